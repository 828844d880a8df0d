/*
 * A one-row Swing panel that pairs a label with a decimal field holding a ratio, with a minimum of
 * zero set on the field. Callers push a value in with fill, clear it with empty and read it back
 * with getData. Each constructor changes one global UIManager setting, then lays out the children
 * and attaches the field's focus listener.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

/**
 * Hydrologic panel for entering a non-negative ratio.
 * 
 */
public class HsHydroArtRatioPanel extends EnabledJPanel {
	private static final long serialVersionUID = -3351243332220787973L;
 	private RmaJDecimalField _ratioFld;

	public HsHydroArtRatioPanel() {
		super();
		// This setting is application-wide: a click that closes an open popup menu is passed on to
		// the component under it instead of being swallowed.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildPanel();
		addListeners();
	}

	/**
	 * buildPanel places children with GridBagConstraints, which only lay them out as a grid when
	 * the given layout is a GridBagLayout.
	 */
	public HsHydroArtRatioPanel(LayoutManager layout) {
		super(layout);
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildPanel();
		addListeners();
	}

	private void buildPanel() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
    JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Rat").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.EAST;
		add(label, gbc);
		
		_ratioFld = new RmaJDecimalField();
		// The lower bound of 0.0 keeps the ratio from going negative.
		_ratioFld.setMinValue(0.0);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_ratioFld, gbc);
	}

	private void addListeners() {
		_ratioFld.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
			}
		});
	}
	
	public void empty() {
		// Clearing the text leaves the field blank, which is different from fill(0.0), which shows
		// a zero.
		_ratioFld.setText("");
	}
	
	public void fill(double ratio) {
		_ratioFld.setValue(ratio);
	}

	public double getData() {
		return _ratioFld.getValue();
	}
}

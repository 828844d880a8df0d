/*
 * Tab panel that edits the high and low outlier thresholds of an FFAAnalysis through two decimal
 * fields inside a titled sub-panel. fillPanel caches the analysis and shows its thresholds.
 * savePanel writes both fields back into that cached analysis, not into its argument, so it only
 * has effect after a fillPanel call that received an FFAAnalysis. When fillPanel gets another
 * type, nothing is cleared, so the fields keep what they showed before.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

/**
 * {@link AbstractHelpPanel} that allows the user to edit Flood Frequency outliers.
 *
 */
public class FfaOutliersPanel extends AbstractHelpPanel {

	private String _tabName = SSPI18n.getI18n("FfaOutliersPanel.TabName").getText();
	private RmaJDecimalField _highFld;
	private RmaJDecimalField _lowFld;
	private FFAAnalysis _ffa;

	public FfaOutliersPanel() {
		super(new GridBagLayout());
		buildControls();
	}

	protected void buildControls() {
		String title = SSPI18n.getI18n("FfaOutliersPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));

		JPanel panel = new JPanel(new GridBagLayout());
		title = SSPI18n.getI18n("FfaOutliersPanel.Name").getText();
		panel.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// The inner panel takes cell (0,0) of this panel and stretches only horizontally; the
		// labels and fields below go into the inner panel's own grid.
		add(panel, gbc);

		// The constraints object is reused; each add resets every field because GridBagLayout
		// copies the constraints when a component is added.
		JLabel label = SSPI18n.getI18n("FfaOutliersPanel.HighLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		_highFld = new RmaJDecimalField();
		_highFld.setChangeColor(Color.BLUE);
		// Ties the label to the field, so the label's mnemonic moves focus to the field.
		label.setLabelFor(_highFld);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_highFld, gbc);

		label = SSPI18n.getI18n("FfaOutliersPanel.LowLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		_lowFld = new RmaJDecimalField();
		_lowFld.setChangeColor(Color.BLUE);
		label.setLabelFor(_lowFld);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_lowFld, gbc);

		createHelpPanel(1, 1);
	}

	public String getTabname() {
		return _tabName;
	}

	public void fillPanel(NamedType dobj) {
		// The fields are not reset here, so a non-FFAAnalysis input leaves the earlier values on
		// screen.
		if (!(dobj instanceof FFAAnalysis)) {
			_ffa = null;
			return;
		}
		_ffa = (FFAAnalysis) dobj;

		_highFld.setValue(_ffa.getHighOutlierThreshhold());
		_lowFld.setValue(_ffa.getLowOutlierThreshhold());
		setModified(false);
	}

	public boolean savePanel(NamedType dobj) {
		// With no cached analysis, saving does nothing and still reports success.
		if (_ffa == null) return true;

		// Both thresholds are written exactly as the fields report them.
		_ffa.setHighOutlierThreshhold(_highFld.getValue());
		_ffa.setLowOutlierThreshhold(_lowFld.getValue());
		setModified(false);

		return true;
	}

	protected String getHelpIDString() {
		return SSPI18n.getI18n("FfaOutliersPanel.HelpID").getText();
	}
}

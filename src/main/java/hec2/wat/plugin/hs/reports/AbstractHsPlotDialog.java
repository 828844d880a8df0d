/*
 * Abstract base for dialogs that show a read-only header of four fields: alternative name, life
 * cycle, years and events. Each constructor runs the same sequence: buildControls creates the
 * header, then the subclass's addListeners runs, then pack, a fixed 500 by 500 size, and placement
 * relative to the parent. Subclasses fill the fields and any other content through fillPanel,
 * given a HydrologicSamplingAlt and an array of result files. The fields are protected so
 * subclasses can write to them directly.
 */
package hec2.wat.plugin.hs.reports;

import com.rma.io.RmaFile;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;

public abstract class AbstractHsPlotDialog extends RmaJDialog {

	/**
	 * Generated serial id
	 */
	private static final long serialVersionUID = -764427340253610972L;
	
	/**
	 * These header fields stay null until buildControls runs; every constructor calls it before
	 * addListeners, so listener code can rely on them.
	 */
	protected RmaJTextField _altFld;
	protected JLabel _lifeCyLbl;
	protected RmaJIntegerField _lifeCyFld;
	protected JLabel _yearsLbl;
	protected RmaJIntegerField _yearsFld;
	protected JLabel _evsLbl;
	protected RmaJIntegerField _evsFld;

	/**
	 * The order matters: buildControls must create the fields before addListeners touches them.
	 * Because a superclass constructor calls addListeners, a subclass's own instance fields are
	 * not yet initialized when its override runs.
	 */
	public AbstractHsPlotDialog() {
		super();
		
		buildControls();
		addListeners();
		pack();
		// Setting the size after pack replaces the packed size, so the dialog always opens at 500
		// by 500 whatever its contents need.
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractHsPlotDialog(Frame owner) {
		super(owner);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractHsPlotDialog(Dialog owner) {
		super(owner);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractHsPlotDialog(Frame owner, String title) {
		super(owner, title);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractHsPlotDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractHsPlotDialog(Frame owner, boolean modal) {
		super(owner, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractHsPlotDialog(Dialog owner, String title) {
		super(owner, title);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractHsPlotDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractHsPlotDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Called once from each constructor, after buildControls and before pack, so any component it
	 * adds is included in the packed layout.
	 */
	protected abstract void addListeners();
	
	/**
	 * Lays out a two-column grid with one row per header item, gridy 0 to 3. Labels sit in column
	 * 0 with weightx 0 and fields in column 1 with weightx 1, so only the field column grows when
	 * the dialog is resized. A subclass that overrides this must still create the protected fields
	 * if its listeners use them.
	 */
	protected void buildControls() {
		setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();

		JLabel label = HydrologicSamplingI18n.getI18n(
				"HSPlot.Alt").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(label, gbc);

		_altFld = new RmaJTextField();
		// Each header field is display-only; values come from fillPanel, not from the user.
		_altFld.setEditable(false);
		// setLabelFor ties the label to its field, so the label's mnemonic and accessibility info
		// point at the field.
		label.setLabelFor(_altFld);

		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_altFld, gbc);

		_lifeCyLbl = HydrologicSamplingI18n.getI18n(
			"HSPlot.LifeCy").createJLabel();
		gbc.gridx = 0;
		// One constraints object is reused for every cell. Each cell therefore resets every
		// property, and only gridy++ moves to the next row.
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_lifeCyLbl, gbc);

		_lifeCyFld = new RmaJIntegerField();
		_lifeCyFld.setEditable(false);
		_lifeCyLbl.setLabelFor(_lifeCyFld);

		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_lifeCyFld, gbc);
		
		_yearsLbl = HydrologicSamplingI18n.getI18n(
				"HSPlot.Years").createJLabel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_yearsLbl, gbc);

		_yearsFld = new RmaJIntegerField();
		_yearsFld.setEditable(false);
		_yearsLbl.setLabelFor(_yearsFld);

		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_yearsFld, gbc);
		
		_evsLbl = HydrologicSamplingI18n.getI18n(
				"HSPlot.Events").createJLabel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_evsLbl, gbc);

		_evsFld = new RmaJIntegerField();
		_evsFld.setEditable(false);
		_evsLbl.setLabelFor(_evsFld);

		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_evsFld, gbc);
		
	}
	
	/**
	 * Receives the alternative and its file array with no null checks here, so each implementation
	 * handles null or empty input itself.
	 */
	public abstract void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files);
	
}

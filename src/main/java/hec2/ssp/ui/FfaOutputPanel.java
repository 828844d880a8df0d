/*
 * Tab panel that edits where an FFAAnalysis writes its results: a DSS file path and a report file
 * path, each in a file chooser field. fillPanel caches the analysis and shows both stored paths.
 * savePanel copies the chosen paths back into that cached analysis, ignores its argument, and does
 * nothing when the last fillPanel call received another type.
 */
package hec2.ssp.ui;

import com.rma.swing.RmaFileChooserField;

import hec.lang.NamedType;

import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.util.RMAFilenameFilter;

/**
 * {@link AbstractHelpPanel} for editing the DSS File and Report Output File Locations.
 *
 */
public class FfaOutputPanel extends AbstractHelpPanel {

	private RmaFileChooserField _dssFileFld;
	private RmaFileChooserField _reportFileFld;
	private String _tabName = SSPI18n.getI18n("FfaOuputPanel.Tabname").getText();

	private FFAAnalysis _ffa;

	public FfaOutputPanel() {
		super(new GridBagLayout());
		buildControls();
	}

	/**
	 * This panel sets no titled border. Labels sit in column 0 and file fields in column 1, one
	 * row per file, with the help area created last.
	 */
	protected void buildControls() {

		JLabel label = SSPI18n.getI18n("FfaOuputPanel.DssFileLabel").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_dssFileFld = new RmaFileChooserField();
		_dssFileFld.setChangeColor(Color.BLUE);
		Vector v = new Vector();
		// Only the DSS field is given a filter, one for dss files; the report field gets no filter
		// list.
		v.add(new RMAFilenameFilter("dss", "DSS Files"));
		_dssFileFld.setFilters(v);
		label.setLabelFor(_dssFileFld);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_dssFileFld, gbc);

		label = SSPI18n.getI18n("FfaOutputPanel.ReportFileLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_reportFileFld = new RmaFileChooserField();
		_reportFileFld.setChangeColor(Color.BLUE);
		label.setLabelFor(_reportFileFld);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_reportFileFld, gbc);

		createHelpPanel(2, 2);
	}

	public String getTabname() {
		return _tabName;
	}

	/**
	 * The fields are left untouched when dobj is of another type, so they keep the earlier paths.
	 */
	public void fillPanel(NamedType dobj) {
		if (!(dobj instanceof FFAAnalysis)) {
			_ffa = null;
			return;
		}
		_ffa = (FFAAnalysis) dobj;

		// The fields show the stored strings as they are.
		_dssFileFld.setText(_ffa.getOutput());
		_reportFileFld.setText(_ffa.getReportOutput());
		setModified(false);
	}

	public boolean savePanel(NamedType dobj) {
		if (_ffa == null) return true;

		// The values saved come from getPath, not from the text shown in the fields.
		_ffa.setOutput(_dssFileFld.getPath());
		_ffa.setReportOutput(_reportFileFld.getPath());
		setModified(false);

		return true;
	}

	protected String getHelpIDString() {
		return SSPI18n.getI18n("FfaOutputPanel.HelpID").getText();
	}

}

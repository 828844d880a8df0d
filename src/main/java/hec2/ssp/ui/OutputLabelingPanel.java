package hec2.ssp.ui;

import hec2.gfa.model.OutputLabels;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * Shows the parameter name and units of the selected data set and lets the user give the
 * analysis output other labels.
 */
public class OutputLabelingPanel extends JPanel
{
	private RmaJTextField _dssDataNameFld;
	private RmaJTextField _dssDataUnitFld;
	private JCheckBox _changeLabelCheck;
	private RmaJTextField _dataNameFld;
	private RmaJTextField _dataUnitFld;

	public OutputLabelingPanel()
	{
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}

	/**
	 * Build all the components.
	 */
	protected void buildControls()
	{
		String title = SSPI18n.getI18n("OutputLabelingPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));

		// The data set's own name and units are shown but not edited.
		_dssDataNameFld = new RmaJTextField();
		_dssDataNameFld.setEditable(false);
		// The last argument is the left indent. The data set rows use 5, and the output label rows
		// use 20 to sit under the check box.
		addRow(SSPI18n.getI18n("OutputLabelingPanel.Label.DssDataName").createJLabel(), _dssDataNameFld, 0, 5);
		_dssDataUnitFld = new RmaJTextField();
		_dssDataUnitFld.setEditable(false);
		addRow(SSPI18n.getI18n("OutputLabelingPanel.Label.DssDataUnit").createJLabel(), _dssDataUnitFld, 1, 5);

		_changeLabelCheck = SSPI18n.getI18n("OutputLabelingPanel.CheckBox.ChangeLabel").createJCheckBox();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_changeLabelCheck, gbc);

		// The 20-pixel left inset indents the output labels under the check box they depend on.
		_dataNameFld = new RmaJTextField();
		addRow(SSPI18n.getI18n("OutputLabelingPanel.Label.DataName").createJLabel(), _dataNameFld, 3, 20);
		_dataUnitFld = new RmaJTextField();
		addRow(SSPI18n.getI18n("OutputLabelingPanel.Label.DataUnit").createJLabel(), _dataUnitFld, 4, 20);

		// The check box starts unselected, so the output label fields start disabled.
		changeLabelAction();
	}

	private void addRow(JLabel label, RmaJTextField fld, int row, int indent)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// Insets are top, left, bottom, right. Only the left inset varies, by indent.
		gbc.insets = RmaInsets.insets(5, indent, 0, 5);
		add(label, gbc);
		label.setLabelFor(fld);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		// Only the field column takes extra width, so labels keep their preferred size.
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(fld, gbc);
	}

	/**
	 * Add all listeners
	 */
	protected void addListeners()
	{
		_changeLabelCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeLabelAction();
			}
		});
	}

	/**
	 * The output label fields can be edited only while the change label check box is selected.
	 */
	public void changeLabelAction()
	{
		boolean selected = _changeLabelCheck.isSelected();
		_dataNameFld.setEnabled(selected);
		_dataUnitFld.setEnabled(selected);
	}

	/**
	 * Shows the parameter name of the selected data set.
	 */
	public void setDataLabel(String label)
	{
		_dssDataNameFld.setText(label);
	}

	/**
	 * Shows the units of the selected data set.
	 */
	public void setDataUnits(String units)
	{
		_dssDataUnitFld.setText(units);
	}

	/**
	 * @return the parameter name the output uses: the user's label while it is switched on and
	 * not empty, otherwise the data set's name.
	 */
	public String getDataLabel()
	{
		String label = _dataNameFld.getText().trim();
		// A blank or whitespace-only label falls back to the data set's name even while the check
		// box is selected.
		return _changeLabelCheck.isSelected() && label.length() > 0 ? label : _dssDataNameFld.getText();
	}

	/**
	 * @return the units the output uses: the user's units while they are switched on and not
	 * empty, otherwise the data set's units.
	 */
	public String getDataUnits()
	{
		String units = _dataUnitFld.getText().trim();
		return _changeLabelCheck.isSelected() && units.length() > 0 ? units : _dssDataUnitFld.getText();
	}

	/**
	 * Fills the check box and the output label fields from the given labels.
	 */
	public void setOutputLabels(OutputLabels labels)
	{
		// Either stored flag selects the check box. getOuputLabels writes both flags from it, so a
		// stored pair with only one flag set becomes both set on the next save.
		_changeLabelCheck.setSelected(labels.useParameterLabel() || labels.useUnitsLabel());
		_dataNameFld.setText(labels.getParameterLabel());
		_dataUnitFld.setText(labels.getUnitsLabel());
		// setSelected fires no action event, so the enabled state must be refreshed by hand.
		changeLabelAction();
	}

	/**
	 * @return new output labels holding the check box and the output label fields.
	 */
	public OutputLabels getOuputLabels()
	{
		OutputLabels labels = new OutputLabels();
		boolean use = _changeLabelCheck.isSelected();
		labels.setUseParameterLabel(use);
		labels.setUseUnitsLabel(use);
		// Labels are stored trimmed even while unchecked, so typed text survives switching the
		// option off and on.
		labels.setParameterLabel(_dataNameFld.getText().trim());
		labels.setUnitsLabel(_dataUnitFld.getText().trim());
		return labels;
	}
}

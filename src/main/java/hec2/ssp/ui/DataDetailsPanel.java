package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.ssp.editors.DataEditor;
import hec2.ssp.model.Data;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;

@SuppressWarnings("serial")
/**
 * Panel edits the gage details of a Data object: state, stream, drainage area, operator, datums,
 * county, location, USGS number and hydrologic unit code. They are saved with the DSS record's
 * supplemental information.
 */
public class DataDetailsPanel extends AbstractHelpPanel
{
	private RmaJTextField _stateFld;
	private RmaJTextField _streamFld;
	private RmaJTextField _drainageAreaFld;
	private JComboBox<String> _daUnitsCombo;
	private RmaJTextField _operatorFld;
	private RmaJTextField _gageDatumFld;
	private RmaJTextField _verticalDatumFld;
	private RmaJTextField _countyFld;
	private RmaJTextField _locationFld;
	private RmaJIntegerField _usgsNoFld;
	private RmaJTextField _hucFld;

	private String _tabName = SSPI18n.getI18n("DataDetailsPanel.TabName").getText();
	private Data _data;

	public DataDetailsPanel(DataEditor editor)
	{
		super(new GridBagLayout());
		buildControls();
	}

	/**
	 * One label/field pair a row; the labels keep their width and the fields take the rest.
	 */
	protected void buildControls()
	{
		_stateFld = new RmaJTextField();
		addRow(0, "DataDetailsPanel.StateLabel", _stateFld);
		_streamFld = new RmaJTextField();
		addRow(1, "DataDetailsPanel.StreamLabel", _streamFld);
		_drainageAreaFld = new RmaJTextField();
		addRow(2, "DataDetailsPanel.DrainageAreaLabel", _drainageAreaFld);
		// Other units read from a record are kept, so the combo can also be typed into.
		_daUnitsCombo = new JComboBox<String>(new String[]{
			SSPI18n.getI18n("DataDetailsPanel.SquareMiles").getText(),
			SSPI18n.getI18n("DataDetailsPanel.SquareKM").getText()});
		_daUnitsCombo.setEditable(true);
		addRow(3, "DataDetailsPanel.DaUnitsLabel", _daUnitsCombo);
		_operatorFld = new RmaJTextField();
		addRow(4, "DataDetailsPanel.GageOperatorLabel", _operatorFld);
		_gageDatumFld = new RmaJTextField();
		addRow(5, "DataDetailsPanel.GageDatumLabel", _gageDatumFld);
		_verticalDatumFld = new RmaJTextField();
		addRow(6, "DataDetailsPanel.VericalDatumLabel", _verticalDatumFld);
		_countyFld = new RmaJTextField();
		addRow(7, "DataDetailsPanel.CountyLabel", _countyFld);
		_locationFld = new RmaJTextField();
		addRow(8, "DataDetailsPanel.LocationLabel", _locationFld);
		_usgsNoFld = new RmaJIntegerField();
		addRow(9, "DataDetailsPanel.UsgsNoLabel", _usgsNoFld);
		_hucFld = new RmaJTextField();
		addRow(10, "DataDetailsPanel.HucLabel", _hucFld);

		// Row 11 follows the last field row; it and the last-row number tested in addRow must move
		// together if rows are added.
		createHelpPanel(11, 2);
	}

	private void addRow(int row, String labelKey, JComponent field)
	{
		JLabel label = SSPI18n.getI18n(labelKey).createJLabel();
		label.setLabelFor(field);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		// The same constraints are reused for the field, so it shares the label's row, anchor and
		// insets.
		gbc.gridx = 1;
		gbc.weightx = 1;
		// The last row takes the extra height, so the rows stay packed at the top.
		gbc.weighty = row == 10 ? .1 : 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(field, gbc);
	}

	/**
	 * Returns the Tab name of the panel.
	 * @return The name of the tab.
	 */
	public String getTabname()
	{
		return _tabName;
	}

	public void fillPanel(NamedType dobj)
	{
		// A non-Data argument clears _data, so a later savePanel writes nothing back.
		if (!(dobj instanceof Data))
		{
			_data = null;
			return;
		}
		_data = (Data)dobj;
		_stateFld.setText(_data.getState());
		_streamFld.setText(_data.getStream());
		_drainageAreaFld.setText(_data.getDrainageArea());
		_daUnitsCombo.setSelectedItem(_data.getDAUnits());
		_operatorFld.setText(_data.getOperator());
		_gageDatumFld.setText(_data.getGageDatum());
		_verticalDatumFld.setText(_data.getVerticalDatum());
		_countyFld.setText(_data.getCounty());
		_locationFld.setText(_data.getLocation());
		_usgsNoFld.setValue(_data.getUSGSNo());
		_hucFld.setText(_data.getHUC());
		// Cleared after the fields are loaded, so filling the panel is not counted as a user edit.
		setModified(false);
	}

	/**
	 * Updates the Data object given in fillPanel() with the current values from the panel.
	 * @param dobj The DataObject that is being edited.
	 * @return Always returns true.
	 */
	public boolean savePanel(NamedType dobj)
	{
		// if panel has not been filled.
		if (_data == null)
		{
			return true;
		}
		// Texts are stored as typed, without trimming.
		_data.setState(_stateFld.getText());
		_data.setStream(_streamFld.getText());
		_data.setDrainageArea(_drainageAreaFld.getText());
		// Typed units come back as the selected item; with nothing selected the units are saved as
		// null.
		Object units = _daUnitsCombo.getSelectedItem();
		_data.setDAUnits(units == null ? null : units.toString());
		_data.setOperator(_operatorFld.getText());
		_data.setGageDatum(_gageDatumFld.getText());
		_data.setVerticalDatum(_verticalDatumFld.getText());
		_data.setCounty(_countyFld.getText());
		_data.setLocation(_locationFld.getText());
		_data.setUSGSNo(_usgsNoFld.getValue());
		_data.setHUC(_hucFld.getText());
		// These setters leave the Data unmarked, so it is marked here to have the record saved.
		_data.setModified(true);
		setModified(false);
		return true;
	}

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("DataDetailsPanel.HelpID").getText();
	}
}

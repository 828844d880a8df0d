/*
 * Lays out four decimal fields with their labels in a two-by-two grid, northing and easting on the
 * top row and latitude and longitude below, and copies values between those fields and a Data
 * object. fillPanel must run before savePanel: it caches the Data, loads the four fields and
 * clears the modified flag. savePanel writes the field values back into that cached object and
 * then clears the flag again. If fillPanel receives anything other than a Data, the cache is
 * emptied and savePanel changes nothing.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.ssp.model.Data;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

@SuppressWarnings("serial")
/**
 * Panel edits lat/lon and easting/northing for a Data Object.
 */
public class DataLocationPanel extends AbstractHelpPanel
{
	private RmaJDecimalField _northingFld;
    private RmaJDecimalField _eastingFld;
    private RmaJDecimalField _latitudeFld;
    private RmaJDecimalField _longitudeFld;
    
    private String _tabName = SSPI18n.getI18n("DataLocationPanel.TabName").getText();
    /**
     * Set only by fillPanel; savePanel writes to this reference and never reads its own argument.
     */
    private Data _data;
    
	public DataLocationPanel()
	{
		super(new GridBagLayout());
		buildControls();
	}

	/**
	 * Each label goes in an even column with no weight or fill, and its field in the next odd
	 * column with weightx 1 and horizontal fill, so the two fields in a row split any extra width
	 * equally.
	 */
	protected void buildControls()
	{
		JLabel label = SSPI18n.getI18n("DataLocationPanel.NorthingLabel").createJLabel();
		// One constraints object is reused for every add; GridBagLayout copies it on each add, so
		// every block resets each value it relies on.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
	 	gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_northingFld = new RmaJDecimalField();
		_northingFld.setChangeColor(Color.BLUE);
		// Ties the label to its field for accessibility and mnemonic focus.
		label.setLabelFor(_northingFld);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_northingFld, gbc);
		
		label = SSPI18n.getI18n("DataLocationPanel.EastingLabel").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
	 	gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_eastingFld = new RmaJDecimalField();
		_eastingFld.setChangeColor(Color.BLUE);
		label.setLabelFor(_eastingFld);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_eastingFld, gbc);

		label = SSPI18n.getI18n("DataLocationPanel.LatitudeLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
	 	gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_latitudeFld = new RmaJDecimalField();
		_latitudeFld.setChangeColor(Color.BLUE);
		label.setLabelFor(_latitudeFld);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_latitudeFld, gbc);
		
		label = SSPI18n.getI18n("DataLocationPanel.LongitudeLabel").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
	 	gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_longitudeFld = new RmaJDecimalField();
		_longitudeFld.setChangeColor(Color.BLUE);
		label.setLabelFor(_longitudeFld);
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = .1;  // extra vertical space goes to the last row.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_longitudeFld, gbc);
				
       // Called after the grid is complete, once the fields fill rows 0 and 1 and columns 0 to 3.
       createHelpPanel(2, 4);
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
		// instanceof is false for null too, so a null argument also clears the cached Data.
		if (!(dobj instanceof Data))
		{
			_data = null;
			return;
		}
		_data = (Data)dobj;
		_northingFld.setValue(_data.getNorthing());
		_eastingFld.setValue(_data.getEasting());
		_longitudeFld.setValue(_data.getLongitude());
		_latitudeFld.setValue(_data.getLatitude());
		// Runs after all four setValue calls so the values just loaded do not count as user edits.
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
			return true;
		// The target is the Data cached by fillPanel, which may differ from dobj.
		_data.setNorthing(_northingFld.getValue());
		_data.setEasting(_eastingFld.getValue());
		_data.setLongitude(_longitudeFld.getValue());
		_data.setLatitude(_latitudeFld.getValue());
		setModified(false);
		
		return true;
	}
	@Override
	protected String getHelpIDString()
	{
		// The help id is read from the resource bundle, not hard-coded.
		return SSPI18n.getI18n("DataLocationPanel.HelpID").getText();
	}

}

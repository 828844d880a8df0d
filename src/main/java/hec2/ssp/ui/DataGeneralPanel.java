package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.ssp.model.Data;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextArea;

/**
This class implements a general panel to document the data being used
in the model.

<p>The panel has two documentation fields, which may be 
edited by users: 
<ul>
<li> remarks -data description provided (e.g., how was the data gathered,..)
<li> extremes-string showing extreme values, if any
</ul>
*/

public class DataGeneralPanel
    extends hec2.ssp.ui.AbstractHelpPanel
{
    private RmaJTextArea _remarksFld;
    private RmaJTextArea _extremesFld;
    /**
     * The tab name is resolved once when the panel is created, so a later change of language does
     * not update it.
     */
    private String _tabName = SSPI18n.getI18n("DataGeneralPanel.TabName").getText();
  
	/** 
	the <code>Data</code> object shown in this panel, or null if none
	*/
	private Data _data;

	/**
	 * Constructs and initializes the data general panel.
	 */
	public DataGeneralPanel()
	{
		super(new GridBagLayout());
		buildControls();
	}

    /**
	This is where the graphical items of the panel are built:
	<ul>
	<li>labels for remarks and extremes (documentation fields)
	<li> text areas for data to be entered for the two fields
	</ul>
	*/
	protected void buildControls()
	{
		JLabel label = SSPI18n.getI18n("DataGeneralPanel.RemarksLabel").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_remarksFld = new RmaJTextArea();
		_remarksFld.setChangeColor(Color.blue);
		label.setLabelFor(_remarksFld);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JScrollPane(_remarksFld), gbc);

		label = SSPI18n.getI18n("DataGeneralPanel.ExtremesLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_extremesFld = new RmaJTextArea();
		_extremesFld.setChangeColor(Color.blue);
		label.setLabelFor(_extremesFld);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JScrollPane(_extremesFld), gbc);
		
		createHelpPanel(2, 2);

	} 

	
	/**
	returns the tab name for the data general panel 
	@return _tabName string showing the specific data general panel 
	*/
	public String getTabname()
	{
		return _tabName;
	}

	
	/**
	Fills the panel with the extremes and remarks of the given data object.
	If the object is not a <code>Data</code> object, nothing is shown.
	@param dobj A <code>NamedType</code>object
	*/
	public void fillPanel(NamedType dobj)
	{
		// Any non-Data object clears _data so a later save writes nothing, but the text fields
		// keep whatever was shown before.
		if (!(dobj instanceof Data))
		{
			_data = null;
			return;
		}	
		
		_data = (Data)dobj;
		_extremesFld.setText(_data.getExtremes());
		_remarksFld.setText(_data.getRemarks());
		// The modified flag is reset after filling, since setting the text would otherwise count
		// as a user edit.
		setModified(false);
	}

	
	/**
	Saves the extremes and remarks fields into the current data object.
	@param dobj A <code>NamedType</code>object
	@return always true
	*/
	public boolean savePanel(NamedType dobj)
	{
		// With no Data object there is nothing to save; true is still returned so the save is not
		// treated as failed.
		if (_data == null)
			return true;

		// The given argument is ignored; values always go into the object last passed to
		// fillPanel.
		_data.setExtremes(_extremesFld.getText());
		_data.setRemarks(_remarksFld.getText());
		setModified(false);
		return true;
	}

	/**
	 * Returns the help ID associated with this panel.
	 * @return the help ID string
	 */
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("DataGeneralPanel.HelpID").getText();
	}
}

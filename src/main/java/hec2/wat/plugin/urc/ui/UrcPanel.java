/*
 * The URC alternative editor panel: one file chooser for the input template file, limited by a
 * template filter. fillPanel remembers the alternative it is given and shows that alternative's
 * template path. savePanel writes the chooser's path to the alternative passed in, or to the one
 * last filled if the argument is not a UrcAlt.
 */
package hec2.wat.plugin.urc.ui;

import com.rma.swing.RmaFileChooserField;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.urc.model.UrcAlt;
import hec2.wat.plugin.urc.util.UrcI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.util.RMAFilenameFilter;

/**
 *  Contains the graphical components of the UnRG Curve Alternative
 *  Editor 
 */
public class UrcPanel extends AbstractEditorPanel
{
    private String _tabName;
    private RmaFileChooserField _inputTemplateFile;
    /**
     * Set only by fillPanel. savePanel falls back to it when the argument is not a UrcAlt.
     */
    private UrcAlt _alt;

    
    /** Constructor */
    public UrcPanel()
    {
        super( new GridBagLayout() );

        buildControls();
        addListeners();
    }
    
	private void buildControls()
	{
		_tabName = UrcI18n.getI18n("Urc.Editor.Panel.Name").getText();
		
		JLabel label = UrcI18n.getI18n("Urc.Editor.Panel.Label.InputTemplateFile")
		    .createJLabel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_inputTemplateFile = new RmaFileChooserField();
		List filters = new ArrayList();
        filters.add(new RMAFilenameFilter("template", "Input Template File"));
		_inputTemplateFile.setFilters(filters);
		label.setLabelFor(_inputTemplateFile);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		// The only nonzero vertical weight, so the extra height goes to this row and the NORTHWEST
		// anchor keeps the controls at the top.
		gbc.weighty = .001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_inputTemplateFile, gbc);		
		

	}

    /** Add Listeners for controls.  */
	private void addListeners()
	{
	    
	    //Add any watchers here.  Enable and disable controls based on
	    // other controls
	    
	    System.out.println("addListeners TODO implement me");

	}

	public String getTabname()
	{
		return _tabName;
	}

	public void fillPanel(NamedType dobj)
	{

		// Non-UrcAlt input leaves both the field and the remembered alternative unchanged.
		if (!(dobj instanceof UrcAlt)) {
			return;
		}

		_alt = (UrcAlt)dobj;
		
		String file = _alt.getInputTemplateFile();
		// A missing template path is shown as an empty field.
		if(file==null)
			file = "";
		_inputTemplateFile.setText(file);
	}

	public boolean savePanel(NamedType dobj)
	{
	    UrcAlt alt;
	    
		if (dobj instanceof UrcAlt) {
			alt = (UrcAlt)dobj;
		} else 
		    alt = _alt;
		
		// Reached when no UrcAlt was ever filled or passed in. Success is still reported.
		if(alt == null)
		    return true;
		
		// The chooser's path is stored as returned, with no null check, unlike the location panel.
		alt.setInputTemplateFile(_inputTemplateFile.getPath());
		
		return true;
	}
}

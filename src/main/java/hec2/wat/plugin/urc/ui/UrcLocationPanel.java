/*
 * A properties page for the paths of the URC executable and its pre- and postprocessors, laid out
 * as three rows, each with a label and a file chooser. fillPanel copies the plugin's stored paths
 * into the fields. savePanel writes the fields' paths back to the plugin. Both methods fetch the
 * plugin singleton. If it is null, fillPanel leaves the fields as they are and savePanel reports
 * success without storing anything. The command manager is set before the controls are built.
 */
package hec2.wat.plugin.urc.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec2.wat.plugin.urc.UrcPlugin;
import hec2.wat.plugin.urc.util.UrcI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaInsets;

/**
 *  This class provides the GUI for setting the location of the 
 *  UnReg Curve executable program as well as the locations of
 *  any pre and post processors.
 */
public class UrcLocationPanel extends PropertiesPage 
{
	/**
	 * Read once from the i18n bundle in buildControls and returned by getTabName.
	 */
	private String _tabName;
	private RmaFileChooserField _exeChooserFld;
    private RmaFileChooserField _preProcessorChooserFld; 
    private RmaFileChooserField _postProcessorChooserFld; 
    

	/**
	 * Constructs the location panel.  
	 * @param cmdManager
	 */
	public UrcLocationPanel(CommandManager cmdManager)
	{
		// The page uses a GridBagLayout because buildControls places every control with
		// GridBagConstraints.
		super(new GridBagLayout());
		setCommandManager(cmdManager);
		buildControls();
	}

	/**
	 * Each row puts a label in column 0 with no fill and no weight. Its chooser goes in column 1
	 * with weightx 1 and horizontal fill, so all extra width goes to the choosers.
	 */
	protected void buildControls()
	{

		_tabName = UrcI18n.getI18n("Urc.Editor.Panel.Name")
		    .getText();
		
		JLabel label = UrcI18n.getI18n("LocationPanel.Label.Urc.Exe")
             .createJLabel();
        
        // One constraints object is reused for every add; GridBagLayout copies it on add, and each
        // field is set again before every add so no value leaks from the previous control.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        _exeChooserFld = new RmaFileChooserField();
        // Linking the label to its field lets the label's mnemonic move focus to the chooser.
        label.setLabelFor(_exeChooserFld);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_exeChooserFld, gbc);

        label = UrcI18n.getI18n("LocationPanel.Label.Preprocessor.Exe")
            .createJLabel();
       
       gbc.gridx = 0;
       gbc.gridy = 1;
       gbc.weightx = 0.0;
       gbc.weighty = 0.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill = GridBagConstraints.NONE;
       gbc.insets = RmaInsets.INSETS5505;
       add(label, gbc);

       _preProcessorChooserFld = new RmaFileChooserField();
       label.setLabelFor(_preProcessorChooserFld);
       gbc.gridx = 1;
       gbc.gridy = 1;
       gbc.weightx = 1.0;
       gbc.weighty = 0.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS5505;
       add(_preProcessorChooserFld, gbc);
       
      label = UrcI18n.getI18n("LocationPanel.Label.PostProcessor.Exe")
          .createJLabel();
     
     gbc.gridx = 0;
     gbc.gridy = 2;
     gbc.weightx = 0.0;
     gbc.weighty = 0.0;
     gbc.anchor = GridBagConstraints.NORTHWEST;
     gbc.fill = GridBagConstraints.NONE;
     gbc.insets = RmaInsets.INSETS5505;
     add(label, gbc);

     _postProcessorChooserFld = new RmaFileChooserField();
     label.setLabelFor(_postProcessorChooserFld);
     gbc.gridx = 1;
     gbc.gridy = 2;
     gbc.weightx = 1.0;
     // This tiny weighty is the only vertical weight on the page, so all extra height goes to the
     // last row. The NORTHWEST anchor keeps the rows packed at the top.
     gbc.weighty = .001;
     gbc.anchor = GridBagConstraints.NORTHWEST;
     gbc.fill = GridBagConstraints.HORIZONTAL;
     gbc.insets = RmaInsets.INSETS5505;
     add(_postProcessorChooserFld, gbc);

	}

	public void fillPanel(Project project)
	{
		UrcPlugin plugin = UrcPlugin.getPlugin();
		
		if(plugin == null)
			return;
		
		// A null stored path is shown as an empty field rather than left with stale text.
		String app = plugin.getUrcExe();
        if (app != null)
        {
            _exeChooserFld.setText(app);
        }
        else
        {
            _exeChooserFld.setText("");
        }

		app = plugin.getPostprocessor();
        if (app != null)
        {
            _postProcessorChooserFld.setText(app);
        }
        else
        {
            _postProcessorChooserFld.setText("");
        }
        
        app = plugin.getPreprocessor();
        if (app != null)
        {
            _preProcessorChooserFld.setText(app);
        }
        else
        {
            _preProcessorChooserFld.setText("");
        }

	}

	public String getTabName()
	{
		return _tabName;
	}

	/**
	 * Always returns true, whether or not anything was stored.
	 */
	public boolean savePanel(Project project)
	{
		UrcPlugin plugin = UrcPlugin.getPlugin();
		if(plugin == null)
			return true;
		
		
    	// A null path leaves the stored setting unchanged instead of clearing it.
    	String app = _exeChooserFld.getPath();
    	if (app != null)
    	    plugin.setUrcExe(app);
    	
    	app = _postProcessorChooserFld.getPath();
    	if (app != null)
    	    plugin.setPostprocessor(app);

    	app = _preProcessorChooserFld.getPath();
    	if (app != null)
    	    plugin.setPreprocessor(app);

	    return true;
	}





}

package hec2.wat.plugin.urc;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.factories.ModelAltContentNodeFactory;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.lang.ModelLinkingException;
import hec2.wat.plugin.urc.client.UrcMessages;
import hec2.wat.plugin.urc.editors.UrcEditor;
import hec2.wat.plugin.urc.factory.UrcAltObjectFactory;
import hec2.wat.plugin.urc.factory.UrcLocationPageFactory;
import hec2.wat.plugin.urc.model.UrcAlt;
import hec2.wat.plugin.urc.ui.UrcModelAltContentNode;
import hec2.wat.plugin.urc.util.UrcI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.Action;

import rma.util.RMAIO;

/**
 * UrcPlugin is the plugin class for the Urc model.
 */
public class UrcPlugin extends AbstractSelfContainedWatPlugin<UrcAlt> 
    implements WatPlugin, CreatableWatPlugin
{	
    public static final String URC_FILE_EXT = ".uAlt";
    public static final String URC_DIRECTORY = "urc";
    public static final String VERSION = ".1";
    
    private static UrcPlugin _plugin = null;

    static {
        // The location options page factory is registered once, when the class loads.
        OptionsPageFactory.addPropertyPageFactory(new UrcLocationPageFactory());
    }

	/**
	 * Plugin constructor.
	 */
	public UrcPlugin()
	{
	    // The static instance is set first, so getPlugin returns the most recently built plugin,
	    // even if the rest of the constructor throws.
	    _plugin = this;
	    String name = UrcI18n.getI18n(UrcMessages.PLUGIN_NAME).getText();
	    String desc = UrcI18n.getI18n(UrcMessages.PLUGIN_DESCRIPTION).getText();
	    String shortName = UrcI18n.getI18n(UrcMessages.PLUGIN_SHORT_NAME).getText();
	    String iconFile = "Images/wat/urc.gif";
        // The program order item has to exist before registration and before the content node
        // mapping, because both use it.
        setProgramOrderItem(new ProgramOrderItem(name,desc, false, 2,shortName,iconFile));
	    
		setName(name);
		WatPluginManager.register(this);
		ModelAltContentNodeFactory.addMapping(getProgramOrderItem(), UrcModelAltContentNode.class);
	}
	
	/**
	 * Saves any dirty workspace
	 * @return true if successful
	 */
    public boolean saveProject()
    {
        // Only alternatives flagged as modified are written. The result is true whatever saveData
        // does.
        for(int i = 0; i < _altList.size(); i++)
        {
            if(((UrcAlt)_altList.get(i)).isModified())
            {
                ((UrcAlt)_altList.get(i)).saveData();
                
            }
        }
        return true;
    }
    
    /**
	 * Displays the Urc application.
	 * @return true if successful
	 */
    public boolean displayApplication()
    {
    	System.out.println("displayApplication TODO implement me");
        return false;    
	}
    
	/**
	 * Gets version information.
	 * @return the version.
	 */
    public String getVersion()
    {
        return VERSION;
    }
    
    /**
	 * Gets the graphics elements for the model alt chart
	 * @param modelAlt ModelAlternative 
	 * @return List<GraphicElement> the list graphic elements
	 */
	@SuppressWarnings("unused")
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
    {
		List<GraphicElement> elems = new ArrayList<GraphicElement>();
    
		// there aren't any graphic element's for Urc alt
        return elems;
    } 
	/**
	 * Gets the output reports for this model.
	 * @param modelAlt ModelAlternative 
	 * @return List<OutputElement> list of model output reports
	 */
	@SuppressWarnings("unused")
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
    {
    	List<OutputElement> elems = new ArrayList<OutputElement>();
        
    	String lbl = UrcI18n.getI18n(UrcMessages.OUTPUT_REPORT_TEXT).getText();
    	
		// The "outputReport" command here has to match the string checked in displayOutput.
		elems.add(new OutputElementImpl(lbl, getName(), "outputReport"));
			
        return elems;
    }    
    /**
	 * Displays the given graphic's editor.
	 * @param element GraphicElement 
	 * @return true if successful.
	 */
	public boolean displayEditor(GraphicElement element)
    {
		System.out.println("displayEditor TODO implement me");
		return false;
    }
	/**
	 * Displays the given out report.
	 * @param element OutputElement
	 * @return true if successful
	 */
	@SuppressWarnings("unused")
	public boolean displayOutput(OutputElement element, List<ModelAlternative>otherAlts)
    { 
        String action = element.getCommand();
        
        // Both branches return false, so no report is displayed for any command.
        if ("outputReport".equals(action))
        {
        	return false;
        }
        return false;
         	
    }
	   
    /**
     * Returns a list of edit actions available for this model alt.
     *
     * @param modelAlt ModelAlternative
     * @return List<EditAction>
     */ 
    @SuppressWarnings("unused")
	public List<EditAction> getEditActions(ModelAlternative modelAlt)
    { 
        List<EditAction> elems = new ArrayList<EditAction>();
        // there are no "edit" actions for this type of alt
        return elems;
    }
    
    
	/**
	 * Returns a list of global edit actions available for this model. A global edit action can be
     * done on any alt, ie a copy, rename or other non-model specific operation.
	 * @return List<EditAction>
	 */
    public List<EditAction>getGlobalEditActions()
    {
        List<EditAction> elems = new ArrayList<EditAction>();
        // there are no global edit actions for urc
        return elems;
    }
     /**
	  * Handles an edit action by opening the editor for the given model alternative.
	  * @param action String
	  * @param modelAlt ModelAlternative
	  */
    public void editAction(String action, ModelAlternative modelAlt)
    {
    	// Returns quietly when no Urc alternative matches the model alternative.
    	UrcAlt alt = (UrcAlt)getAlt(modelAlt);
    	
    	if (alt == null)
    		return; 
		
		editAlternative(alt);
	
    }
    /**
     * @param modelAlt ModelAlternative
     * @return List<Action>
     */
    @Override
    public List<Action> getActions(ModelAlternative modelAlt)
    {
        List<Action> actions = super.getActions(modelAlt);
        
        // there are no model specific actions
        return actions;
    }
    
    /**
	 * Computes the given alternative.
	 * @param modelAlt ModelAlternative 
	 * @return true if successful
	 */
    public boolean compute(ModelAlternative modelAlt)
    {
        if(modelAlt == null)
        {
        	System.out.println("compute:no ModelAlternative specified.");
            return false;
        }

        ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();   
        
        // This is the root directory of where the model will be run
        co.setRunDirectory(getUrcRunDirectory(co));
        
        UrcAlt alt = (UrcAlt) getSimulationAlt(modelAlt);
       	if(alt == null)
       	{
       		System.out.println("compute:Failed to find ECC Alternative for " + modelAlt);
       		return false;
       	}
       	
       	// pass the plugin's compute listeners on to the alternative
       	for(int i = 0; i < _computeListeners.size(); i++)
       	{
       		alt.addComputeListener((ComputeProgressListener)_computeListeners.get(i));
       	}

       	// The options go to the alternative after the run directory is set, so the alternative
       	// sees the plugin's subdirectory.
       	alt.setComputeOptions(co);
       	boolean rv = alt.compute();
        return rv;
    }
    
    protected String getUrcRunDirectory(ComputeOptions co)
    {
        // parent of the run directory plus the plugin directory
        String dir = RMAIO.getDirectoryFromPath(co.getRunDirectory());
        dir = dir.concat(RmaFile.separator).concat(getPluginDirectory());
        
        return dir;
    }
    /**
	 * Returns the locations of the input data needed or output data produced
     * by the model alternative. Used to find upstream and downstream models
     * for linkage. Direction is 0 for upstream or 1 for downstream.
	 * @param modelAlt ModelAlternative
	 * @param direction int
	 * @return List<DataLocation> containing the locations
	 */

    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
    {
       List<DataLocation> elems = new ArrayList<DataLocation>();
       
       // Direction 0 fills the shared list in place. Direction 1 returns the alternative's own
       // list instead. Any other value, or a missing alternative, yields an empty list.
       if (direction == 0)
       {
    	   UrcAlt alt = (UrcAlt)getAlt(modelAlt);
           if (alt !=  null)
        	   alt.getInputDataLocations(modelAlt, elems);
       }
       else if (direction == 1)
       {
    	   UrcAlt alt = (UrcAlt)getAlt(modelAlt);
           if (alt !=  null)
        	   return alt.getOutputDataLocations(modelAlt);
       }
       
         return elems;
    }
    
    /**
     * Sets the data locations within the model. After a link order is determined, this method
     * will be called to link two models.
     *
     * @param modelAlt ModelAlternative
     * @param dataLocations List<DataLocation>
     * @return boolean
     * @throws ModelLinkingException
     */
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations)
    		throws ModelLinkingException
	{
		// A missing alternative returns false rather than throwing ModelLinkingException.
		UrcAlt alt = (UrcAlt)getAlt(modelAlt);
		if (alt == null)
			return false;
		
		return alt.setDataLocations(dataLocations);
	}

    /**
     * Editor Edit Alternatives
     * @param alt UrcAlt
     */
    @Override
    public void editAlternative(UrcAlt alt)
    {
        // A null alternative falls back to displayApplication, which only prints and returns
        // false.
        if (alt == null)
        {
            displayApplication();
            return;
        }
        // The editor gets the whole alternative list as its selection list, so the user can switch
        // to other alternatives from the same dialog.
        UrcEditor editor = new UrcEditor(Browser.getBrowserFrame(), true);
        editor.setSelectionList(_altList);
        editor.fillForm(alt);
        editor.setVisible(true);
    }

    /**
     * Creates a new UrcAlt.
     * @param fileNameNoExtension String
     * @return UrcAlt
     */
    @Override
	protected UrcAlt newAlternative(String fileNameNoExtension) 
    {
        return new UrcAlt(fileNameNoExtension);
    } 
    
    /**
     * Returns the alternative file extension. 
     * @return String
     */
    public String getAltFileExtension()
    {
        return URC_FILE_EXT;
    }
    
    /**
     * Returns the name of the plugin directory.
     * @return String
     */
    public String getPluginDirectory()
    {
        return URC_DIRECTORY;
    }
    
    /**
     * Returns the UrcAltObjectFactory.
     * @return NewObjectFactory
     */
    protected NewObjectFactory getAltObjectFactory()
    {
        return new UrcAltObjectFactory(this);
    }
    /**
     * gets the model executable or jar file
     * @return String
     */
    public String getUrcExe()
    {
        BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
        // The preferences node is keyed by the localized plugin name, so the stored executable
        // belongs to whichever name the resource bundle supplies.
        Preferences urcNode = prefs.getNode(getName());
        if (urcNode == null)
        	return null;
        
        // Returns null when no executable has been stored yet.
        String exe = urcNode.get("urcExecutable", null);
        
        return exe;
    }
    /**
     * saves the model executable or jar file
     * @param app String
     */
    public void setUrcExe(String app)
    {
        BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
        Preferences urcNode = prefs.getNode(getName());
        if (urcNode == null)
        	return;
        
        // Preferences.put throws NullPointerException on a null value, so a null app cannot be
        // stored this way.
        urcNode.put("urcExecutable", app);
    }
    /**
     * no pre processor is used by this plugin
     * @return null
     */
    public String getPreprocessor()
    {
    	return null;
    }
    /**
     * does nothing; no pre processor is used by this plugin
     * @param app String
     */
    public void setPreprocessor(String app) {}
    /**
     * no post processor is used by this plugin
     * @return null
     */
    public String getPostprocessor()
    {
    	return null;
    }
    /**
     * does nothing; no post processor is used by this plugin
     * @param app String
     */
    public void setPostprocessor(String app){}
    /**
     * does nothing in this plugin
     * @param app String
     */
    public void setEccExe(String app)
    {
    }

    /**
	 * @param args String[]
	 */
	public static void main(String[] args) 
	{
        // The plugin is only built when checkForApp reports that the host application is present.
        // Building it registers it with the plugin manager.
        if (!checkForApp())
            return;
		new UrcPlugin();
	}

	/**
	 * Returns null until a UrcPlugin has been constructed.
	 */
	public static UrcPlugin getPlugin()
	{
        return _plugin;
	}
}

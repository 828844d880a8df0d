/*
 * Runs hydrologic sampling for a model alternative and provides the editor, map points, plots and
 * reports for its results. The constructor registers the plugin with WatPluginManager, creates the
 * alternative list and records itself in a static instance field. compute, cancelCompute and the
 * variable methods share the current alternative field, and each lookup overwrites it. Map
 * elements and report entries carry command strings such as "plotA" or "outputReport", and
 * displayOutput later routes those strings to the matching plot dialog or report viewer. Plots
 * read the current event's DSS file, or the .hsx files found under realization and lifecycle
 * directories.
 */
package hec2.wat.plugin.hs;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.editors.ProjectEditor;
import com.rma.editors.TextEditor;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.ui.ContentTree;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.heclib.dss.HecDataManager;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.OutputVariable;
import hec.watershed.model.ComputationPoint;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.StreamPointElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.wat.factories.ModelContentNodeFactory;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.HydrologicEventPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.hs.factories.HydrologicSamplingAltObjectFactory;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotBDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotCDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotDDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotEDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotFDialog;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.reports.HsFcstPlotDialog;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.reports.AbstractTsPlotDialog;
import hec2.wat.plugin.hs.reports.HsHydroPlotDialog;
import hec2.wat.plugin.hs.ui.HydrologicSamplingModelContentNode;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.lang.ModelLinkingException;
import hec2.wat.ui.ModelAltContentNode;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;

import rma.swing.RmaImage;
import rma.util.RMAIO;

/**
 * Plugin for hydrologic sampling alternatives, built on the self-contained WAT plugin base that
 * keeps the alternative list and looks up alternatives by model alternative.
 */
public class HydrologicSamplingPlugin extends AbstractSelfContainedWatPlugin<HydrologicSamplingAlt> implements WatPlugin, SelfContainedPlugin, CreatableWatPlugin, HydrologicEventPlugin, ConvergencePlugin, SaveFlagPlugin, OutputPlugin, DisplayableWatPlugin {

	private static final long serialVersionUID = 6490698610541621248L;


	/**
	 * Returned unchanged by getVersion.
	 */
	public final static String HS_VERSION = "1.0";
    
    /**
     * Subdirectory name returned by getPluginDirectory.
     */
    public static final String HS_SUBDIR = "hs";
    /**
     * File extension for alternative files, returned by getAltFileExtension.
     */
    public static final String HS_EXTN = ".hs";
    /**
     * Used for the program order item's icon and for the frame icon of the text report editor.
     */
    public final static String HS_ICON_PATH = "Images/wat/hs.gif";

    /**
     * Site string that makes editAlternative open the historical hydrograph panel.
     */
    public static final String HST_HYDRO_DISPLAY = "HYDRO";
    /**
     * Site string that makes editAlternative open the historical forecast panel.
     */
    public static final String HST_FCST_DISPLAY = "FCST";

	/**
	 * Set at the end of the constructor and cleared by unload, so getInstance returns null before
	 * a plugin is built and after it is unloaded.
	 */
	private static HydrologicSamplingPlugin _instance;

    /**
     * Alternative most recently looked up by compute, by computeTrackableVariables or by the
     * available-variable getters; cancelCompute acts on whichever of these set it last.
     */
    private transient HydrologicSamplingAlt _hsAlt;
	/**
	 * Created on first use by editAlternative and reused afterwards; displayApplication builds its
	 * own editor and does not touch this one.
	 */
	private transient HydrologicSamplingEditor _hsEditor;
        
        /**
         * Creates a new instance of HydrologicSamplingPlugin
         */
        public HydrologicSamplingPlugin() {
            // Name, description and short name come from the plugin's i18n bundle, and the icon
            // comes from getIconPath; the other two arguments are passed as given.
            _programOrderItem = new ProgramOrderItem(
                HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText(),
                HydrologicSamplingI18n.getI18n("HSPlugin.POI.Desc").getText(),
                true,
                2,
                HydrologicSamplingI18n.getI18n("HSPlugin.POI.Short").getText(),
                getIconPath());

            setName(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
            // Prints the location from which the system class loader would load WatPluginManager's
            // class file; getSystemResource gives null when the class isn't found there, and then
            // "null" is printed.
            String clsName = WatPluginManager.class.getName().replace('.', '/') + ".class";
            System.out.println("HydrologicSamplingPlugin:" + clsName + " loaded from:" + ClassLoader.getSystemResource(clsName));
            // Registration hands this instance to the plugin manager before the alternative list
            // is created and before the static instance field is set.
            WatPluginManager.register(this);
            
            // Holds the loaded alternatives that saveProject, displayApplication, editAlternative
            // and deleteAction work through.
            _altList = new ArrayList<HydrologicSamplingAlt>();
            
            // build the browser action once the name is set
            Icon icon = getProgramOrderItem().getIcon();
            // The method to call is given by name as a string, so it must keep matching the
            // spelling of displayApplication.
            BrowserAction browserAction = new BrowserAction(getName(), icon, this, "displayApplication");
            browserAction.putValue(Action.SHORT_DESCRIPTION, getName());
            
            // From here on, getInstance returns this plugin until unload is called.
            _instance = this;

            // set up the ContentTree so that the content node will be created for opening this sim trees when opening a projects
            ModelContentNodeFactory.addMapping(getProgramOrderItem(), HydrologicSamplingModelContentNode.class);            
	}        

	/**
	 * Runs one alternative in a fixed order: reset the cancel flag, clear the record caches, find
	 * the alternative and hand it the compute options, then either rebuild events for an earlier
	 * run or check data, attach listeners and compute. Returns false when the alternative is
	 * missing, the data check fails or a cancel is seen between steps.
	 */
	public boolean compute(ModelAlternative modelAlt)
	{
            // Clears any cancel left over from an earlier run, so that stale cancel doesn't stop
            // this run at the first check.
            _cancelCompute = false;

            addComputeMessage("*** Hydrologic Sampling loading alternative " + modelAlt);
            
            // Both caches are static, so they are emptied before each compute and records read for
            // an earlier alternative are not reused.
            DSSRecord.clearCache();
            HsHydroArtShpData.clearCache();

            // Kept in the field so that cancelCompute can reach the alternative while it computes.
            _hsAlt = (HydrologicSamplingAlt)getAlt(modelAlt);
            if(_hsAlt == null)
            {
                addComputeErrorMessage("Failed to find Hydrologic Sampling Alternative " + modelAlt);
                return false;                
            }
            ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
            // The options are handed over before shouldRun, createRTWEvents and compute are
            // called, because all three run on this alternative.
            _hsAlt.setComputeOptions(co);

            // When no new run is needed, the result of rebuilding the RTW events is returned
            // directly. This path skips the data check and the listeners, and it returns before
            // the try block, so the DSS close in the finally step does not run.
            if(!_hsAlt.shouldRun())
            {
                addComputeMessage("*** Hydrologic Sampling previously computed");

                // create RTW events for old run
                return _hsAlt.createRTWEvents();
            }

            // A cancel requested during loading ends the compute here with false, and the flag is
            // reset so the next compute is not affected.
            if(_cancelCompute)
            {
                _cancelCompute = false;
                return false;
            }

            // check data for compute problems
            if(!_hsAlt.getDataOK())
            {
                // check data and save data if all ok
                addComputeMessage("*** Hydrologic Sampling checking data integrity");
                // One-element array used as an output parameter: dataOK puts its error text in
                // err[0], and that text is appended to the localized error message.
                String[] err = new String[1];
                if(!_hsAlt.dataOK(err))
                {
                    addComputeErrorMessage(HydrologicSamplingI18n.getI18n("HSPane.DataErr.Messg").getText() + err[0]);
                    return false;
               }     
                // The alternative is saved to its own file only after it passes the integrity
                // check.
                _hsAlt.saveData(_hsAlt.getFile());
            }
            
            // Second cancel point, after the data check and save and before any listeners are
            // attached or computing starts.
            if(_cancelCompute)
            {
                _cancelCompute = false;
                return false;
            }
                
            // make sure all listeners pass through and save the Sim compute results
            if(_computeListeners != null && !_computeListeners.isEmpty())
            {
                // Passes each listener registered on the plugin to the alternative, so the
                // alternative reports its progress to those listeners.
                for(int i = 0; i < _computeListeners.size(); i++)
                    _hsAlt.addComputeListener((ComputeProgressListener)_computeListeners.get(i));
            }

            addComputeMessage("*** Hydrologic Sampling computing alternative " + modelAlt);
            try
            {
                // The DSS file is closed in the finally step even if compute throws, as long as
                // compute options exist.
                boolean rv = _hsAlt.compute();
                // Writes the same options object back onto the model alternative after the
                // alternative has used it.
                modelAlt.setComputeOptions(co);
                return rv;
            }
            finally
            {
                if(co != null)
                    HecDataManager.close(co.getDssFilename(), true);
            }
	}

    /**
     * Cancel the currently running compute. Will need to stop model specific calculation loops
     * such as Sensitivity Analysis when this is called.
     */
    @Override
    public boolean cancelCompute() 
    {
        // Forwards the cancel to the current alternative field, which may belong to the last
        // variable lookup rather than to a running compute, and then sets the base class's cancel
        // state.
        if(_hsAlt != null)
            _hsAlt.cancelCompute();
        return super.cancelCompute();
    }        

	/**
	 * Opens a new editor each time, lists every alternative in it and fills the form with the
	 * first one when the list is not empty. Always returns true.
	 */
	public boolean displayApplication()
	{
		HydrologicSamplingEditor editor = new HydrologicSamplingEditor(Browser.getBrowserFrame(), false);
		editor.setSelectionList(_altList);
		if(!_altList.isEmpty())
			editor.fillForm((NamedType)_altList.get(0));
		editor.setVisible(true);
		return true;
	}

	/**
	 * Returns null when no model alternative is given, no matching alternative exists or the
	 * alternative returns no locations. The alternative receives a tag built as "SIM:PER:" plus
	 * the program's short WAT name.
	 */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt,int direction)
	{
		if(modelAlt==null)
		{
			System.out.println("getDataLocations:no ModelAlternative specified");
			return null;
		}

		HydrologicSamplingAlt hsAlt = (HydrologicSamplingAlt)getAlt(modelAlt);
		if(hsAlt==null)
		{
			System.out.println("getDataLocations:not a valid alternative");
			return null;
		}

        List<DataLocation> datalocations =  hsAlt.getDataLocations(direction, "SIM:PER:" + PathnameUtilities.getWatShortProgramName(modelAlt.getProgram()));
        if(datalocations==null)
            return null;
        // Each location is stamped with the model alternative that asked for it, so its source can
        // be told apart from the locations of other alternatives.
        for(int i=0;i<datalocations.size();i++){
        	DataLocation dl = datalocations.get(i);
        	dl.setModelAlternative(modelAlt);
        }
        return datalocations;
	}

	/**
	 * Returns false with only a console message when no matching alternative exists; otherwise
	 * returns the alternative's own linking result, and a linking problem can surface as
	 * ModelLinkingException.
	 */
	public boolean setDataLocations( ModelAlternative modelAlt, List<DataLocation> dataLocations )
		throws ModelLinkingException
	{
		HydrologicSamplingAlt alt = (HydrologicSamplingAlt)getAlt( modelAlt );
		if(alt == null){
			System.out.println("Failed to find Hydrologic Sampler Alternative for " + modelAlt );
			return false;
		}

		return alt.setDataLocations(dataLocations);
	}


	public String getVersion()
	{
		return HS_VERSION;
	}

	/**
	 * Writes only alternatives marked as modified, each to its own file, and always returns true
	 * whatever the saves do.
	 */
	public boolean saveProject()
	{
		for(int i = 0; i < _altList.size(); i++)
		{
			HydrologicSamplingAlt hsAlt = (HydrologicSamplingAlt)_altList.get(i);
			if(hsAlt.isModified()){
				hsAlt.saveData(hsAlt.getFile());
			}
		}
		return true;
	}


    /**
     * Returns a list of actions to display in the contents tree.  If any
     * actions are returned for a particular model alternative, a UI node
     * will be created for that alternative.
     */
    @Override
    public List<Action> getActions(ModelAlternative malt) 
    {
        // Returns the base class's actions unchanged, so whether a tree node appears depends only
        // on that list.
        List<Action> actions = super.getActions(malt);
        return actions;
    }

    /**
     * Deletes selected alternative
     */
    public void deleteAction() 
    {
        // Does nothing unless the selected content-tree node is a model alternative node.
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();
        MutableTreeNode selectedNode = cTree.getSelectedNode();
        if(!(selectedNode instanceof ModelAltContentNode))
            return;

        ModelAltContentNode cNode = (ModelAltContentNode)selectedNode;
        ModelAlternative mAlt = cNode.getModelAlternative(); 
        
        // Asks with Yes/No; the message joins the alternative's name with a second line of text
        // about the file, and only Yes continues.
        if(JOptionPane.showConfirmDialog(frame, HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Messg").format(new Object[] {mAlt.getName()}) + "\n" +
                                        HydrologicSamplingI18n.getI18n("HSPane.ConfDelFile.Messg").getText(),
                                        HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Title").getText(),
                                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
            HydrologicSamplingAlt hsAlt = (HydrologicSamplingAlt)getAlt(mAlt);
            // A failed delete is only logged; the alternative is still removed from the list and
            // the tree is refreshed, so its file can stay on disk.
            boolean deleteSuccessful = hsAlt.getFile().delete();
            if(!deleteSuccessful) {
            	System.out.println("deleteAction tried but was not able to delete file:"+hsAlt.getFile());
            }
            _altList.remove(hsAlt);
            frame.getProjectTree().updateContentTree();                                                
        }
    }
        
    /**
     * With no alternative given and no model alternatives present, starts creating a new one
     * instead of opening an empty editor; otherwise opens the editor on the given alternative with
     * no site selected.
     */
    @Override
    public void editAlternative(HydrologicSamplingAlt hs) {
        if(hs==null && getModelAlternatives(null).size()==0)
            createModelAlt();
        else
            editAlternative(hs, null);
    } 
    
    /**
     * Opens up the Hydrologic Sampler Data Input GUI to the correct element
     */
    public void editAlternative(HydrologicSamplingAlt hs, Object site) {
		// Reuses a single editor and refreshes its selection list on every call, so alternatives
		// added since the last call appear in it.
		if(_hsEditor == null)
			_hsEditor = new HydrologicSamplingEditor(Browser.getBrowserFrame(), false);
		_hsEditor.setSelectionList(_altList);

        // A null alternative falls back to the first one in the list; with an empty list, null is
        // passed on to fillForm.
        if(hs == null && _altList.size() > 0)
            hs = (HydrologicSamplingAlt)_altList.get(0);

		_hsEditor.fillForm(hs);

        // The site's type chooses the panel: inflow flow data and local flow data select that
        // site, hyetograph data opens the hyetograph location panel, and the two display strings
        // open the historical panels. A null or unmatched site leaves the editor as fillForm set
        // it.
        if(site instanceof HsHydroArtFlowData)
            _hsEditor.setInfSite((HsHydroArtFlowData)site);
        else if (site instanceof HsHydroArtLFlowData)
            _hsEditor.setLocSite((HsHydroArtLFlowData)site);
        else if (site instanceof HsHydroArtHyetoData)
            _hsEditor.showHyetoLocPanel();
        else if (site instanceof String)
        {
            if (site.equals(HydrologicSamplingPlugin.HST_HYDRO_DISPLAY))
                _hsEditor.showHistHydroPanel();
            else if (site.equals(HydrologicSamplingPlugin.HST_FCST_DISPLAY))
                _hsEditor.showHistFcstPanel();
        }
  
        _hsEditor.setVisible(true);        
    }

	/**
	 * Only builds the plugin when checkForApp allows it; the constructor registers the plugin with
	 * the manager, so no reference to it is kept here.
	 */
	public static void main(String[] args)
	{
		if(!checkForApp())
			return;
		new HydrologicSamplingPlugin();
    }

    /**
     * Displays the editor for the graphical element. For example, if the graphic element
     * is a stream cross section for a 1D stream hydraulic program, display the XS data. 
     * This is called when the user double-clicks the graphic element.
     * <pre>
     * @param element A GraphicElement to display. 
     * @return True if the element was displayed, false if it was not.
     */
    public boolean displayEditor(GraphicElement element)
    {
        // Only stream point elements are handled; any other element type, or a point whose
        // alternative can't be found, returns false so the caller knows nothing was shown.
        if(!(element instanceof StreamPointElement))
            return false;
            
        StreamPointElement spe = (StreamPointElement)element;
        ModelAlternative modelAlt = spe.getModelAlternative();
        HydrologicSamplingAlt alt = (HydrologicSamplingAlt)getAlt(modelAlt);
        if(alt == null)
            return false;
            
        // The element's name picks the site inside the alternative, and that site then chooses the
        // editor panel opened in editAlternative.
        Object site = getLocationFromElement(spe);
        
        editAlternative(alt, site);
        return true;
    }

	 /**
	  * Returns the alternative's location matching the element's name,
	  * or null if there is no name or no alternative.
	  */
	 private Object getLocationFromElement(StreamPointElement spe) 
     {
        // Site lookup uses the element name as the key; whatever the alternative's getLocation
        // returns for that name is passed on unchanged, including null.
        String name = spe.getName();
        if(name == null)
            return null;
        ModelAlternative modelAlt = spe.getModelAlternative();
        HydrologicSamplingAlt hsAlt = (HydrologicSamplingAlt)getAlt(modelAlt);
        if(hsAlt == null)
            return null;
     
        return hsAlt.getLocation(name);
	 }

    /**
     * Creates and display the plot for the passed element.
     */
    public boolean displayOutput(hec2.plugin.action.OutputElement element, List<ModelAlternative> otherAlts) 
    {
        // Sends each command string to its plot or report. plotA and plotAA plot the current
        // event's time series through plotAAction, plotB to plotF read realization output files
        // through plotAction, and outputReport opens the text report. An unknown command returns
        // true without showing anything.
        ModelAlternative modelAlt = element.getModelAlternative();
        if(modelAlt == null)
            return false;

        String action = element.getCommand();
        String loc = null;
        // Report-list entries have no graphic element, so the location stays null; map points pass
        // their own name as the location.
        GraphicElement gElem = element.getGraphicElement();
        if(gElem != null)
            loc = gElem.getName();

		if("plotA".equals(action))
		{
            HsHydroPlotDialog plotDialog = new HsHydroPlotDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotA.Title").getText(), false);
			return plotAAction(plotDialog, modelAlt, loc);
		}
		else if("plotAA".equals(action))
		{
            HsFcstPlotDialog plotDialog = new HsFcstPlotDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotAA.Title").getText(), false);
			return plotAAction(plotDialog, modelAlt, loc);
		}
		else if("plotB".equals(action))
		{
            HsHydroArtPlotBDialog plotDialog = new HsHydroArtPlotBDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotB.Title").getText(), false);
			return plotAction(plotDialog, modelAlt, loc);
		}
		else if("plotC".equals(action))
		{
            HsHydroArtPlotCDialog plotDialog = new HsHydroArtPlotCDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotC.Title").getText(), false);
			return plotAction(plotDialog, modelAlt, loc);
		}
		else if("plotD".equals(action))
		{
            HsHydroArtPlotDDialog plotDialog = new HsHydroArtPlotDDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotD.Title").getText(), false);
			return plotAction(plotDialog, modelAlt, loc);
		}
		else if("plotE".equals(action))
		{
            HsHydroArtPlotEDialog plotDialog = new HsHydroArtPlotEDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotE.Title").getText(), false);
			return plotAction(plotDialog, modelAlt, loc);
		}
		else if("plotF".equals(action))
		{
            HsHydroArtPlotFDialog plotDialog = new HsHydroArtPlotFDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotF.Title").getText(), false);
			return plotAction(plotDialog, modelAlt, loc);
		}
		else if("outputReport".equals(action))
		{
			return displayOutputReport(element, otherAlts);
		}

        return true;
    }

    /**
     * Will provide the program a chance to display an edit action for the alternative. This
     * is similar to the getEditActions but the editor would be launched directly with the 
     * specified action. For example, if the program creates an section of CustomData, it 
     * might have an edit action in the CustomDataEditor tat is specific to that. For example,
     * it might be a Sensitivity Run action or an Optimize action for the data in the editor.
     */
    public void editAction(String action, ModelAlternative modelAlt) 
    {
    }

    /**
     * Returns a list of edit actions to be included in the Edit menu. These will be
     * actions supported by the Plugin that can be applied to the data within the
     * editor. The Plugin is responsible for implementing these properly. For example,
     * StreamData might return 'Adi Interpolation' and 'Conveyance Coefficients' 
     */
    public List<EditAction> getEditActions(ModelAlternative modelAlt) 
    {
        // Always empty: a missing alternative and a found one both return the same new, empty
        // list.
        List<EditAction> actions = new ArrayList<EditAction>();
        HydrologicSamplingAlt alt = (HydrologicSamplingAlt)getAlt(modelAlt);
		if(alt == null)
            return actions;

        return actions;
    }

	 /**
	  * Finds the .hsx output file in each lifecycle directory of each realization directory under
	  * basePath. For a realization entry R and a lifecycle entry L found inside it, the path
	  * checked is L + "/" + plugin name + "/" + fileNameNoExt + ".hsx". Returns null when an input
	  * is null, basePath is missing or no file exists.
	  */
	 private RmaFile[] getXMLFileArray(String basePath, String fileNameNoExt) 
     {
         if (basePath == null || fileNameNoExt == null)
             return null;
         
         File f = new File(basePath);
         if(!f.exists()) {
             System.out.println("getXMLFileArray:" + basePath + " doesn't exist");
             return null;
         }
         
         //<R>
         final String realizationTxt = WatI18n.getI18n("FRM.RealizationTxt").getText();
         // Realization directories are recognized only by a name prefix taken from the localized
         // realization text; null names are rejected.
         FilenameFilter filterR = new FilenameFilter() 
         {
            public boolean accept(File dir, String name) 
            {
             	return (name == null) ? false : name.startsWith(realizationTxt);
            }
         };
         
         //<L>
         final String lifeCycleTxt = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
         // Lifecycle directories are recognized the same way, by the localized lifecycle prefix.
         FilenameFilter filterL = new FilenameFilter() 
         {
            public boolean accept(File dir, String name) 
            {
             	return (name == null) ? false : name.startsWith(lifeCycleTxt);
            }
         };
         
         List<String> fileNameList = new ArrayList<String>();
         String xmlFile = fileNameNoExt + ".hsx";
         
         List<String> subDirListR = FileManagerImpl.getFileManager().list(basePath, filterR);
         // A null listing counts as zero entries, so a base path with no realization directories
         // leads to the empty-result branch below.
         int dirRSize = (subDirListR == null) ? 0 : subDirListR.size();
         for (int i=0; i<dirRSize; i++) {
        	 
             // Each realization entry is listed as a directory path with a trailing slash added.
             List<String> subDirListL = FileManagerImpl.getFileManager().list(subDirListR.get(i) + "/", filterL);
             int dirLSize = (subDirListL == null) ? 0 : subDirListL.size();
             for (int j=0; j<dirLSize; j++) {
                 String fName = subDirListL.get(j) + "/" + HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText()
                     + "/" + xmlFile;
                 
                 f = new File(fName);
                 if(f.exists())
                     fileNameList.add(fName);
             }
         }
         
         // An empty list means no run produced output; returning null here is what plotAction
         // treats as output that is not there.
         if(fileNameList==null || fileNameList.size()==0)
         {
            System.out.println("getXMLFileList:no report files found in " + basePath);
            return null;
         }
         
         // Files keep the order in which the directories were listed, realization first and then
         // lifecycle.
         RmaFile[] files = new RmaFile[fileNameList.size()];
         for(int i=0; i<fileNameList.size(); i++){
             files[i] = FileManagerImpl.getFileManager().getFile(fileNameList.get(i), false);
         }
         
         return files;
    }

	/**
	 * Fills a time-series dialog for the event currently named in the compute options. The
	 * realization number is passed one higher: realization 0 is sent as 1, while lifecycle and
	 * event must already be 1 or more, so realization is read as zero-based and the other two as
	 * one-based.
	 */
	protected boolean plotAAction( AbstractTsPlotDialog plotDialog, ModelAlternative mAlt, String loc )
	{
		ComputeOptions co = (ComputeOptions)mAlt.getComputeOptions();
        if(co == null)
        {
            System.out.println("plotAAction: Compute Options not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build plot.");
            return false;
        }
            
        int realization = co.getCurrentRealizationNumber();
		int lifeCycle = co.getCurrentLifecycleNumber();
        int ev = co.getCurrentEventNumber();
        String fileName = co.getDssFilename();
		boolean rv = true;
		// A missing DSS file doesn't stop the plot; it only makes the method return false after
		// the dialog has been filled.
		if( !FileManagerImpl.getFileManager().fileExists(fileName) )
			rv = false;
        String fPart = co.getFpart();
		HydrologicSamplingAlt hsAlt = (HydrologicSamplingAlt)getAlt(mAlt);

        // Any out-of-range counter, missing file name or F part, or missing alternative shows a
        // generic message and returns false before the dialog is touched.
        if(realization < 0 || lifeCycle <= 0 || ev <= 0 || fileName == null || fPart == null || hsAlt == null)
        {
            System.out.println("plotAAction: Alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build plot.");
            return false;
        }
            
        plotDialog.fillPanel(hsAlt, realization+1, lifeCycle, fileName, fPart, ev, loc);
        return rv;
	}

    /**
     * Fills a dialog from every realization and lifecycle output file found for the alternative.
     * With no compute options or no files it returns false without any message; a missing
     * alternative shows a message and returns false.
     */
    protected boolean plotAction(AbstractHsPlotDialog plotDialog, ModelAlternative mAlt, String loc)
    {
        ComputeOptions co = (ComputeOptions)mAlt.getComputeOptions();
		RmaFile[] files = null;
        if(co != null)
		{
            // The .hsx name's base is taken from the alternative's XML file name for these
            // options, and getXMLFileArray then adds the .hsx extension back.
            String fileNoExt = RMAIO.getFileNameNoExtension(HydrologicSamplingAlt.getXmlFileName(co));
			files = getXMLFileArray(getBasePath(co), fileNoExt);
		}

		if(files == null || files.length == 0)
            return false;	// array is null if the output files are not there

        HydrologicSamplingAlt hsAlt = (HydrologicSamplingAlt)getAlt(mAlt);
        if(hsAlt == null)
        {
            System.out.println("plotAction: Alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build plot.");
            return false;
        }

        // Only the D dialog also receives the clicked location; the other dialogs get the
        // alternative and its files only.
        if(plotDialog instanceof HsHydroArtPlotDDialog)
            ((HsHydroArtPlotDDialog)plotDialog).fillPanel(hsAlt, files, loc);
        else
            plotDialog.fillPanel(hsAlt, files);

        return true;
    }

    /**
     * Builds the directory that holds the realization folders, ending in "/". For an FRM compute
     * whose DSS directory is "/w/run/<R>5" with realization prefix <R>, the cut at lastIdx-1 drops
     * the prefix and the separator before it, giving "/w/run", then "/w/run/". A relative result
     * is prefixed with the workspace path when a workspace exists.
     */
    private String getBasePath(ComputeOptions co)
    {
        String fileName = co.getDssFilename();
        String simDir = RMAIO.getDirectoryFromPath(fileName);
        String simPath;
        if(co.isFrmCompute())
        {
            final String realizationTxt = WatI18n.getI18n("FRM.RealizationTxt").getText();
            // When the directory holds no realization prefix, the DSS directory itself is used, as
            // in a non-FRM compute.
            int lastIdx = simDir.lastIndexOf(realizationTxt);
            if(lastIdx < 0)
                simPath = simDir;
            else
                simPath = simDir.substring(0, lastIdx-1);
        }
        else
            simPath = simDir;

        simPath += "/";
        Workspace workspace = AppDaddy.getWorkspace();
        if(!RMAIO.isFullPath(simPath) && workspace != null)
            simPath = workspace.getWorkspacePath() + "/" + simPath;
        return simPath;
	}

    /**
     * Opens the alternative's text report in the browser's file editor as a read-only view. A
     * missing model alternative shows a message; a missing report file is only logged. Both return
     * false.
     */
    private boolean displayOutputReport(hec2.plugin.action.OutputElement element, List<ModelAlternative> otherAlts)
    {
        ModelAlternative mAlt = element.getModelAlternative();
        if(mAlt==null) {
            System.out.println("displayOutputReport: model alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build report.");
        	return false;
        }
        // The report file name is derived from a clone of the model alternative's compute options.
        hec2.plugin.model.ComputeOptions co = ((hec2.plugin.model.ComputeOptions)mAlt.getComputeOptions()).clone();
        String rptFileName = HydrologicSamplingAlt.getRptFileName(co);
        File rptFile = new File(rptFileName);
        if(!rptFile.exists()) {
            System.out.println("displayOutputReport:file " + rptFileName + " doesn't exist.");
        	return false;
        }

		RmaFile file = FileManagerImpl.getFileManager().getFile( rptFileName , false);
		Browser.getBrowserFrame().openFile(file);
		
		// The editor is looked up after openFile so that it can be marked read-only and given the
		// report title and the plugin icon; the cast assumes the report opened in a text editor.
		ProjectEditor editor = Browser.getBrowserFrame().findOpenFileEditor(file);
		editor.setEditable( false );
		editor.setTitle( HydrologicSamplingI18n.getI18n("Report.OutputReport").getText() );
		editor.setFrameIcon(new ImageIcon(RmaImage.loadURLImage(editor, getIconPath())));
		((TextEditor)editor).setTextFont( new Font("DialogInput", Font.PLAIN, 12) );
		
        return true;
    }

	/**
	 * Wraps a file as a named value, using the file's name as its name and its absolute path as
	 * the second NamedType value.
	 */
	private class FileInfo extends NamedType {
	    private static final long serialVersionUID = 8278162586943611232L;
	    
		private File _file;

		public FileInfo(File file)
		{
			super(file.getName(), file.getAbsolutePath());
			_file = file;
		}

		public File getFile()
		{
			return _file;
		}
	}

	/**
	 * Returns a list of actions which the Plugin provides that are not specific to
	 * any particular alternative.
	 */
	public List<EditAction> getGlobalEditActions()
	{
		// No edit actions apply to all alternatives; the list is created empty with capacity zero.
		return new ArrayList<EditAction>(0);
	}

	/**
	 * Gets a List of GraphicElements, {@link hec2.map.GraphicElement}, representing this 
	 * Plugin object.  For example, for a stream hydraulic model, this would be the stream network.
	 *
	 * @param modelAlt ModelAlternative containing the graphic elements.
	 *
	 * @return a List of GraphicElement that make up this Plugin object
	 */
	public List<GraphicElement> getGraphicElements( ModelAlternative modelAlt ){
		// Returns an empty list for a null or unknown alternative, or when the hydrograph method
		// is unset. Site names are first collected in a set, so a site listed twice yields one map
		// point. A name with no matching computation point in the project is logged and skipped,
		// and the resulting point order follows the set's iteration.
		List<GraphicElement> elements = new ArrayList<GraphicElement>();
		if(modelAlt==null)
			return elements;

		HydrologicSamplingAlt hsAlt = (HydrologicSamplingAlt)getAlt(modelAlt);
		if(hsAlt==null)
			return elements;

		// get location names from Hydro Sampling, 
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		// Computation points are looked up by name in the project's common data list, which is
		// keyed by the ComputationPoint class name.
		CommonDataList compPtDataList = (( CommonDataListContainer )proj).getCommonDataList( "hec.watershed.model.ComputationPoint" );

		// Only the hydrograph and combined types produce points; the hyetograph branch further
		// down adds none.
		if (hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hydrograph ||
			hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both) {
			HsHydrographAlt hsHydro = hsAlt.getHydrographAlt();
            if(hsHydro.getMethod() == null)
                return elements;
            if (hsHydro.getMethod() instanceof HsHydroArt) {
				HsHydroArt hsArt = (HsHydroArt) hsHydro.getMethod();

                Set<String> ccpSet = new HashSet<String>();
                
                List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
                if(infList == null)
                    infList = new ArrayList<HsHydroArtFlowData>();
                
                // Sites come from both the flow-frequency list and the local-flow list; a null
                // list counts as empty.
                for (HsHydroArtFlowData inf : infList) {
                        ccpSet.add(inf.getSiteName());
                }
                
				List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
                if(locList == null)
                    locList = new ArrayList<HsHydroArtLFlowData>();
                
                for (HsHydroArtLFlowData loc : locList) {
                    ccpSet.add(loc.getSiteName());
                }
                
	            for ( String ccpName : ccpSet ) {
    	        	ComputationPoint ccp = (ComputationPoint)compPtDataList.getObject( ccpName );
					if( ccp == null ){
						System.out.println( "getGraphicElements:Failed to find Common Computation Point for " + ccpName );
						continue;
					}
					StreamPointElement pt = new StreamPointElement();
					pt.setElementType(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
					pt.setName(ccp.getName());
					pt.setPoint( ccp.getReferencePt() );
					pt.setProgramName(getName());
					pt.setStreamName(ccp.getStreamName());
					pt.setStreamStation(ccp.getStreamStation());
					pt.setModelAlternative(modelAlt);
					
					// Every point gets the same fill color and the same two actions, plotA and
					// plotD, whose command strings displayOutput routes later.
					pt.setFillColor(Color.CYAN);
                
                    // add actions
                    OutputElementImpl outputElement;
					String lbl = HydrologicSamplingI18n.getI18n("Report.PlotA").getText();

					outputElement = new OutputElementImpl(lbl, getName(), "plotA");
                    pt.addOutputAction(outputElement);

					lbl = HydrologicSamplingI18n.getI18n("Report.PlotD").getText();
                    outputElement = new OutputElementImpl(lbl, getName(), "plotD");
                    pt.addOutputAction(outputElement);

					elements.add(pt);

				}
			} 
            else if(hsHydro.getMethod() instanceof HsHydroHst)
            {
				HsHydroHst hsHst= (HsHydroHst) hsHydro.getMethod();

                Set<String> ccpSet = new HashSet<String>();
                
                // Historical locations come from both the hydrograph list and the forecast list; a
                // null list is replaced by an empty one, so the contains checks below stay valid.
                List<String> hList = hsHst.getHydrographLocs();
                if(hList == null)
                    hList = new ArrayList<String>();
                
                ccpSet.addAll(hList);
                
				List<String> fList = hsHst.getForecastLocs();
                if(fList == null)
                    fList = new ArrayList<String>();

                ccpSet.addAll(fList);

	            for ( String ccpName : ccpSet )
                {
    	        	ComputationPoint ccp = (ComputationPoint)compPtDataList.getObject( ccpName );
					if( ccp == null ){
						System.out.println( "getGraphicElements:Failed to find Common Computation Point for " + ccpName );
						continue;
					}
					StreamPointElement pt = new StreamPointElement();
					pt.setElementType(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
					pt.setName(ccp.getName());
					pt.setPoint( ccp.getReferencePt() );
					pt.setProgramName(getName());
					pt.setStreamName(ccp.getStreamName());
					pt.setStreamStation(ccp.getStreamStation());
					pt.setModelAlternative(modelAlt);
					
					pt.setFillColor(Color.CYAN);
                
                    // add actions
                    OutputElementImpl outputElement;

                    // Actions depend on list membership: hydrograph locations get plotA and
                    // forecast locations get plotAA, so a location in both lists gets both
                    // actions.
                    if(hList.contains(ccpName))
                    {
    					String lbl = HydrologicSamplingI18n.getI18n("Report.PlotA").getText();
    					outputElement = new OutputElementImpl(lbl, getName(), "plotA");
                        pt.addOutputAction(outputElement);
                    }
                    if(fList.contains(ccpName))
                    {
    					String lbl = HydrologicSamplingI18n.getI18n("Report.PlotAA").getText();
                        outputElement = new OutputElementImpl(lbl, getName(), "plotAA");
                        pt.addOutputAction(outputElement);
                    }

					elements.add(pt);
				}
            }
		}
		// The hyetograph case adds nothing to the elements.
		if (hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hyetograph ||
			hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both) {
		}
		return elements;
	}

	/**
	 * Gets a list of OutputElement object showing outputs available from this plugin.
	 * For example, this might be some outputs from a simulation
	 * (ex. Mass Balance output, Most Downstream X/S Stage Hydrograph, Time of Maximum WSE, etc..)
	 * or it might be displaying reports for a given TablePoint element. (ex. display Stage / Flow Hydrographs, @ specified XSs
	 * for these TablePoints.
	 *
	 * @param modelAlt ModelAlternative containing the OutputElements.
	 *
	 * @return List of OutputElements
	 */
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt){
		// Builds the report menu entries. plotA is added first for hydrograph and combined types,
		// even when the hydrograph method is unset. With the artificial method the list ends as A,
		// B, C, D, E, F and the text report, 7 entries; with the historical method it is A, AA and
		// the text report, 3 entries.
		List<OutputElement> reportList = new ArrayList<OutputElement>();
		if(modelAlt==null)
			return reportList;

		HydrologicSamplingAlt hsAlt = (HydrologicSamplingAlt)getAlt(modelAlt);
		if(hsAlt==null)
			return reportList;

		if (hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hydrograph ||
			hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both) {
			String lbl = HydrologicSamplingI18n.getI18n("Report.PlotA").getText();
			OutputElement plotAElem = new OutputElementImpl(lbl, getName(), "plotA");
			reportList.add(plotAElem);

			HsHydrographAlt hsHydro = hsAlt.getHydrographAlt();
            // Returning here leaves only the plotA entry in the list.
            if(hsHydro.getMethod() == null)
                return reportList;
            if (hsHydro.getMethod() instanceof HsHydroArt) {

                lbl = HydrologicSamplingI18n.getI18n("Report.PlotB").getText();
				OutputElement plotBElem = new OutputElementImpl(lbl, getName(), "plotB");
				reportList.add(plotBElem);
				
				lbl = HydrologicSamplingI18n.getI18n("Report.PlotC").getText();
				OutputElement plotCElem = new OutputElementImpl(lbl, getName(), "plotC");
				reportList.add(plotCElem);
				
				lbl = HydrologicSamplingI18n.getI18n("Report.PlotD").getText();
				OutputElement plotDElem = new OutputElementImpl(lbl, getName(), "plotD");
				reportList.add(plotDElem);
				
				lbl = HydrologicSamplingI18n.getI18n("Report.PlotE").getText();
				OutputElement plotEElem = new OutputElementImpl(lbl, getName(), "plotE");
				reportList.add(plotEElem);
			
				lbl = HydrologicSamplingI18n.getI18n("Report.PlotF").getText();
				OutputElement plotFElem = new OutputElementImpl(lbl, getName(), "plotF");
				reportList.add(plotFElem);
													
				lbl = HydrologicSamplingI18n.getI18n("Report.TextOutput").getText();
				OutputElement rptElem = new OutputElementImpl(lbl, getName(), "outputReport");
				reportList.add(rptElem);
			} 
            else if(hsHydro.getMethod() instanceof HsHydroHst)
			{
				lbl = HydrologicSamplingI18n.getI18n("Report.PlotAA").getText();
				OutputElement plotAAElem = new OutputElementImpl(lbl, getName(), "plotAA");
				reportList.add(plotAAElem);
				
				lbl = HydrologicSamplingI18n.getI18n("Report.TextOutput").getText();
				OutputElement rptElem = new OutputElementImpl(lbl, getName(), "outputReport");
				reportList.add(rptElem);
			}
		}
		// The hyetograph case adds no report entries.
		if (hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hyetograph ||
			hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both) {
		}
		return reportList;
	}

    /**
     * Extension that the base class uses for alternative files.
     */
    protected String getAltFileExtension()
    {
        return HS_EXTN;
    }

    /**
     * Returns a new factory bound to this plugin on each call.
     */
    protected NewObjectFactory getAltObjectFactory()
    {
        return new HydrologicSamplingAltObjectFactory(this);
    }

	/**
	 * @see hec2.plugin.selfcontained.SelfContainedPlugin#getPluginDirectory()
	 */
	public String getPluginDirectory(){
		// Folder name under which the self-contained base keeps this plugin's files.
		return HS_SUBDIR;
	}

	@Override
	protected HydrologicSamplingAlt newAlternative(String fileNameNoExtension) 
    {
		// Builds an empty alternative from a file name without its extension.
		return new HydrologicSamplingAlt(fileNameNoExtension);
	}

	public static HydrologicSamplingPlugin getInstance(){
		// May be null before a plugin is constructed or after unload.
		return _instance;
	}

	/**
	 * Shared by the convergence, save-flag and output-variable compute methods: it finds the
	 * alternative, stores it in the shared field, hands it the model alternative's compute options
	 * and lets it fill the given variables. Returns false when no alternative matches.
	 */
	private boolean computeTrackableVariables( List<?> vars, ModelAlternative mAlt )
	{
		_hsAlt = (HydrologicSamplingAlt)getAlt( mAlt );
		if( _hsAlt == null )
			return false;
		_hsAlt.setComputeOptions((ComputeOptions)mAlt.getComputeOptions());
		return _hsAlt.computeTrackableVariables( vars );
	}

	/**
	 * Returns a list of ConvergentVariable objects consisting of the variables
	 * that this plugin is able to track for a max iterations model 
	 * alternative. This method should NOT compute or set anything
	 * in the variables.
	 */
	public List<ConvergenceVariable> getAvailConvVariables( ModelAlternative mAlt )
	{
		// Also replaces the shared current alternative, although nothing is computed; an unknown
		// alternative gives a new empty list.
		_hsAlt = (HydrologicSamplingAlt)getAlt( mAlt );
		if( _hsAlt == null )
			return new ArrayList<ConvergenceVariable>();
		return _hsAlt.getAvailConvVariables();
	}

	/**
	 * Computes the convergence variables for this plugin.
	 */
	public boolean computeConvVariables( List<ConvergenceVariable> cVars, ModelAlternative mAlt )
	{
		// Convergence variables are computed by the same path as save flags and output variables.
		return computeTrackableVariables( cVars, mAlt );
	}

	/**
	 * Returns a list of Save Flag objects consisting of the flags
	 * that this plugin is able to track for a max iterations model 
	 * alternative. This method should NOT compute or set anything
	 * in the flag values.
	 */
	public List<SaveFlagVariable> getAvailSaveFlagVariables( ModelAlternative mAlt )
	{
		// Like the convergence getter, it overwrites the shared alternative field and returns an
		// empty list for an unknown alternative.
		_hsAlt = (HydrologicSamplingAlt)getAlt( mAlt );
		if( _hsAlt == null )
			return new ArrayList<SaveFlagVariable>();
		return _hsAlt.getAvailSaveFlagVariables();
	}

	/**
	 * Computes the save flag variables for this plugin.
	 */
	public boolean computeSaveFlagVariables( List<SaveFlagVariable> fVars, ModelAlternative mAlt )
	{
		// Save flags go through the same shared compute path.
		return computeTrackableVariables( fVars, mAlt );
	}

	/** 
	 * Returns a list of OutputVariables which are the summary variables which this model can compute.
	 * This list is a static list available without the computation of the alternative. 
	 */
	@Override
	public List<OutputVariable> getAvailOutputVariables( ModelAlternative mAlt )
	{
		// Overwrites the shared alternative field as well; an unknown alternative gives an empty
		// list.
		_hsAlt = (HydrologicSamplingAlt)getAlt( mAlt );
		if( _hsAlt == null )
			return new ArrayList<OutputVariable>();
		return _hsAlt.getAvailOutputVariables();
	}

	/**
	 * Computes the output variables for this plugin.
	 */
	public boolean computeOutputVariables( List<OutputVariable> cVars, ModelAlternative mAlt )
	{
		// Output variables use the same shared compute path as the other two variable kinds.
		return computeTrackableVariables( cVars, mAlt ); 
	}

	/**
	 * Determines if the given file should be deleted by the file manager or not.
	 */
	public boolean isDeletable(File file) 
    {
        // only the file named after the plugin is deletable
        String pluginName = getName();
        // Only the bare file name is compared with the plugin name, ignoring case: for a plugin
        // named P, a file named "p" is deletable but "p.hs" is not.
        String filename = file.getName();
		return pluginName.equalsIgnoreCase(filename);
	}

	@Override
	public void unload()
	{
		// Drops the static reference, so getInstance returns null after this.
		_instance = null;
	}

	@Override
	public boolean hasOutputVariables(ModelAlternative mAlt)
	{
		// Any non-null model alternative is reported as having output variables, without checking
		// whether an alternative matches it.
		return mAlt != null;
	}

    /**
     * Static so that the constructor can pass the icon path to the program order item.
     */
    public static String getIconPath()
    {
        return HS_ICON_PATH;
    }
}

package hec2.wat.plugin.com.impl;

import EFMEditor30.EFM;
import EFMEditor30._EFM;
import EFMEditor30.__EFM;

import com.inzoom.comjni.ComJniException;
import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.com.ComPlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.WatFrame;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.factories.EfmPluginPageFactory;
import hec2.wat.plugin.lang.ModelLinkingException;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

import rma.swing.RmaImage;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * The plugin to launch the HEC-EFM program.
 *
 * Works with version 3.0 of EFM.
 *
 */
public class EfmPlugin
        extends ComPlugin
        implements DisplayableWatPlugin {

    /** the list items used to create the 'Tools' menu in the Toolbar. */
    private ProgramOrderItem _programOrderItem;

    /** set toTrue if the EFM application fails to start. */
    private boolean _efmFailedToStart;

    /** the current watershed directory usef to compute the working directory. */
    private String _projectDirectory;
    /**
     * Stays null until startEFM() succeeds. checkEfm() relies on any call on it throwing,
     * including a NullPointerException while it is null, to detect that EFM is not running.
     */
    private EFM _efm;
    /**
     * Top of the compute progress bar. EFM reports progress as a fraction, which is multiplied by
     * this, so 0.25 shows as 25.
     */
    private static final int _COMPUTE_PROGRESS_BAR_MAX = 100;

    /* ************************************************************************ */

    /**
     * Create the EfmPlugin.
     *
     * The plugin is registered and its tools menu item and options page are
     * set up. The 3rd party application is started only when first needed.
     *
     */
    public EfmPlugin() {
        super();
        // The name must be set before line 85, which reads it back through getName() for the menu
        // item.
        setName(WatI18n.getI18n("Plugin.EFM").getText());

        // Registration happens in the constructor, so building an instance is enough to make the
        // plugin known to WAT.
        WatPluginManager.register(this);

        // build the tools toolbar ProgramOrder Item
        String description = WatI18n.getI18n("Plugin.EFM.Description").getText();
        String toolTip = WatI18n.getI18n("Plugin.EFM.ShortName").getText();
        String iconPath = WatI18n.getI18n("Plugin.EFM.Icon").getText();
        ProgramOrderItem poi = new ProgramOrderItem(this.getName(), description, false, 3, toolTip, iconPath);
        // Routed through setProgramOrderItem() so the item lands in the shared tools list.
        setProgramOrderItem(poi);

        OptionsPageFactory.addPropertyPageFactory(new EfmPluginPageFactory());

        addToToolsToolbar();
    }

    /* ************************************************************ */
    /* Private Methods */
    /* ************************************************************ */
    /**
     * Start the EFM application
     *
     * _efmFailedToStart is set to true if the EFM application fails to start.
     *
     */
    protected void startEFM() {
        // start the EFM application
        try {
            // Announced before the COM object is created, so the message appears even if the start
            // fails.
            addMessage(WatI18n.getI18n("Plugin.Server.Starting").format(this.getName()));
            System.out.println("EFM ClassId:" + EFM.ClassID.toString());
            System.out.println("EFM IID:" + _EFM.IID.toString());
            System.out.println("EFM DIID:" + __EFM.DIID.toString());

            // Creating the COM object is what launches EFM. If this throws, _efm keeps its
            // previous value, which is null on the first attempt.
            _efm = new EFM();

        } catch (ComJniException e) {
            System.out.println("startEFM: Error starting EFM. ComJniException " + e);
            e.printStackTrace();
            String msgTxt = WatI18n.getI18n("EfmPlugin.FailedToStart").format(e);
            Message msg = new Message(msgTxt, Color.RED);
            addMessage(msg);
            // Sticky flag. From here on checkEfm() returns false at once and no further start is
            // tried.
            _efmFailedToStart = true;
        }
    }

    /**
     * Calls the application to ensure it is started.
     *
     * if Efm has not been attempted to start then the argument startEfm
     * specifies if a start is to be attempted. If an attempt has been made to
     * start Efm then the result of that attempt is returned without another
     * attempt being made.
     *
     * @param startEfm
     * @return false if Efm is not available
     */
    protected boolean checkEfm(boolean startEfm) {
        // A failed start is never retried for the life of this plugin.
        if (_efmFailedToStart) {
            return false;
        }
        try {
            // Cheap probe of the connection. It throws when _efm is null or the COM server has
            // gone away, and either case falls into the catch.
            _efm.getEFMVersion();
        } catch (Exception e) {
            if (startEfm) {
                // If the start fails, the failure flag is set but the project below is still
                // opened only when _efm exists.
                startEFM();
                // After a fresh start EFM has no workspace, so the browser's current project is
                // reopened to keep EFM in step with WAT.
                Project proj = Browser.getBrowserFrame().getCurrentProject();
                // With no WAT project open there is nothing to load into EFM.
                if (!proj.isNoProject()) {
                    openProject(proj);
                }
            } else {
                // now starting efm only if asked
                return true;
            }
        }

        // After a start attempt, availability is simply whether the COM object was created.
        return _efm != null;
    }

    /**
     * Update the ustd tools menu item array for the app.
     *
     * @param poi
     */
    @Override
    protected void setProgramOrderItem(ProgramOrderItem poi) {
        // if we have a old one - remove it.
        if (_programOrderItem != null) {
            // The old item is removed first so the tools list never holds both the old and the new
            // entry.
            ProgramOrderItem.removeProgramOrderItem(_programOrderItem);
        }
        _programOrderItem = poi;

        // if the new poi is not null - add it to the list of menu items
        if (_programOrderItem != null) {
            ProgramOrderItem.addProgramOrderItem(_programOrderItem);
        }
    }

    /**
     * Returns the tools menu item for the app.
     */
    @Override
    public ProgramOrderItem getProgramOrderItem() {
        return _programOrderItem;
    }

    /**
     * Add the plugin to the Tools toolbar
     */
    protected void addToToolsToolbar() {
        // build the action
        Icon icon = RmaImage.getImageIcon("Images/efm18.gif");
        // The last argument names displayApplication() on this plugin. Keep the two in step if
        // either is renamed.
        BrowserAction action = new BrowserAction("HEC-EFM", icon, this, "displayApplication");
        action.putValue(Action.SHORT_DESCRIPTION, getName());

        // add the action to the menu and toolbar
        Browser.getBrowserFrame().getToolsMenu().insert(action, 2);
        ((WatFrame) Browser.getBrowserFrame()).getToolsToolbarGroup().add(action);
    }

    /* ************************************************************ */
    /* Public Methods */
    /* ************************************************************ */
    /**
     * This method is called to provide the EFM version string.
     *
     * @return String the version string of the application.
     */
    public String getVersion() {
        // Starts EFM if needed. "Unknown" is returned both when EFM is unavailable and when the
        // version call fails.
        if (!checkEfm(true)) {
            return "Unknown";
        }
        String[] version = new String[1];

        try {
            version[0] = _efm.getEFMVersion();
        } catch (ComJniException e) {
            System.out.println("getVersion:ComJniException " + e);
            return "Unknown";
        }

        return version[0];
    }

    /**
     * Displays the EFM application.
     *
     * @return boolean true if EFM was displayed, false otherwise.
     */
    public boolean displayApplication() {
        // A null alternative means EFM is shown without changing its current alternative.
        return displayApplication(null);
    }

    /**
     * Displays the EFM application, first setting the given alternative as
     * current if one is passed.
     *
     * @return boolean true if EFM was displayed, false otherwise.
     */
    @Override
    public boolean displayApplication(ModelAlternative modelAlt) {

        // Starts EFM on demand, so opening the display can be the first thing that launches it.
        if (!checkEfm(true)) {
            return false;
        }

        if (modelAlt != null) {
            // The result is ignored. EFM is displayed even if the alternative could not be set.
            setCurrentAlt(modelAlt);
        }

        try {
            _efm.displayApplication();
        } catch (ComJniException e) {
            System.out.println("displayApplication(EFM):ComJniException " + e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * This method is called to set the current alternative of the application.
     *
     * @param modelAlt
     * @return boolean 'true' if the active file was set, 'false' otherwise.
     */
    @Override
    public boolean setCurrentAlt(ModelAlternative modelAlt) {
        // A null alternative, a null name or an empty name returns false without touching EFM.
        if (modelAlt != null && modelAlt.getName() != null && modelAlt.getName().length() != 0) {
            return setCurrentAlt(modelAlt.getName());
        }

        return false;
    }

    /**
     * This method is called to set the active file of the application this is a
     * compatibility method with RMA2 and may be unnecesary for EFM anyhow.
     *
     * @param modelAltName
     * @return boolean 'true' if the active file was set, 'false' otherwise.
     */
    @Override
    public boolean setCurrentAlt(String modelAltName) {
        String[] altName = {modelAltName};

        if (!checkEfm(true)) {
            return false;
        }

        // A failed save is only logged. The method still returns true once EFM is available.
        try {
            // saveProject to make sure everything is up to date, ...probably not the right thing!
            _efm.saveProject();
        } catch (ComJniException e1) {
            System.out.println("setCurrentAlt: error saving EFM project. ComJniException " + e1);
            e1.printStackTrace();
        }

        return true;
    }

    /**
     * This method is called to determine which project directory files are
     * written to, in so far as the EFM plugin only knows one dir, it always
     * writes here
     *
     * @return String the root directory path.
     */
    @Override
    public String getDirectory() {
        // Null before any openProject(Project) call, and empty after close(). Otherwise it is the
        // efm subfolder of the WAT project.
        return _projectDirectory;
    }

    /**
     * This method is called to get the log file of the application.
     *
     * @return NULL ... for now
     */
    @Override
    public String getLogfile() {
        return null;
    }

    /**
     * This method is called to get the name of the current EFM project.
     *
     * @return The name of the current EFM project.
     */
    @Override
    public String getProjectName() {
        // An empty name stands for both "EFM unavailable" and "call failed".
        if (!checkEfm(true)) {
            return "";
        }

        try {
            return _efm.getGetProjectName();
        } catch (ComJniException e) {
            System.out.println("getProjectName(EFM):ComJniException " + e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This method is called when the project is closed or WAT is exiting.
     *
     * @return false if EFM is not available or could not be released, true otherwise.
     */
    @Override
    public boolean close(boolean watExiting) {
        // Cleared before the availability check, so the directory resets even when EFM is not
        // running.
        _projectDirectory = "";
        // Passes false so that closing never launches EFM just to shut it down.
        if (!checkEfm(false)) {
            return false;
        }

        // The COM connection is released only when WAT itself exits. A plain project close leaves
        // EFM running.
        if (watExiting) {
            // release the COM connection
            try {
                _efm.release();
                return true;
            } catch (Exception e) {
                System.out.println("close(EFM):ComJniException " + e);
                return false;
            }
        }
        return true;
    }

    /**
     * This method is called to save the project - nothing is done for EFM.
     *
     * @return true
     */
    @Override
    public boolean saveProject() {
        return true;
    }

    /**
     * This method is called to open an existing EFM project.
     *
     * @param project
     *
     * @return true on success, false otherwise.
     */
    @Override
    public boolean openProject(Project project) {
        // If this call starts EFM, checkEfm() first opens the browser's current project through
        // this same method before continuing here.
        if (!checkEfm(true)) {
            return false;
        }
        // we save all EFM projects in the efm subdirectory of the wat project
        _projectDirectory = project.getProjectDirectory() + RmaFile.separator + "efm";

        WildCardFileFilter filter = new WildCardFileFilter("*.efm");
        filter.setAcceptDirectories(false);
        // Only regular files matching *.efm are considered; directories are excluded by the
        // filter.
        List<String> files = FileManagerImpl.getFileManager().list(_projectDirectory, filter);

        // Returns false with _projectDirectory already pointing at the efm folder.
        if (files == null || files.isEmpty()) {
            System.out.println("openProject:no EFM project files found in " + _projectDirectory);
            return false;
        }

        // open the file with the same name as the current project
        String wkspPath = null;
        String name = project.getName();
        // The first file whose base name matches the project name, ignoring case, wins. Project
        // "Dam" picks "dam.efm".
        for (int i = 0; i < files.size(); i++) {
            String wkspFilename = RMAIO.getFileNameNoExtension(files.get(i));
            if (name.equalsIgnoreCase(wkspFilename)) {
                wkspPath = files.get(i);
                break;
            }
        }

        // Without a name match, the first file in the order returned by the file manager is
        // opened.
        if (wkspPath == null) {
            // for now if one isn't found just open the first one found
            // TODO there may be times when a workspace should not be opened
            wkspPath = files.get(0);
        }

        return openProject(wkspPath);
    }

    /**
     * This method is called to open an existing EFM project.
     *
     * It actually does the work for the other openProject( method ...
     *
     * @param wkspPath the fully pathed filename of the EFM workspace file.
     *
     * @return true on success, false otherwise.
     */
    private boolean openProject(String wkspPath) {

        System.out.println("openProject(EFM): opening project " + wkspPath);

        String[] wkspPathArr = new String[1];
        wkspPathArr[0] = wkspPath;
        try {
            // Callers must have confirmed EFM through checkEfm(), because _efm is used directly
            // here.
            _efm.openProject(wkspPathArr);
        } catch (ComJniException e) {
            System.out.println("openProject(EFM):ComJniException " + e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * This method is called to create a project - nothing is done for EFM.
     *
     * @param project the fully filled out project object to create.
     *
     * @return true
     *
     */
    @Override
    public boolean createProject(Project project) {
        return true;
    }

    /**
     * This method is called to import data - not supported by EFM
     */
    @Override
    public boolean canImport() {
        return false;
    }

    /**
     * This method is called to import data.
     */
    @Override
    public void importData() {
    }

    /**
     * This method is called to cancel the current compute.
     *
     * @return true if EFM is not available, false otherwise.
     */
    @Override
    public boolean cancelCompute() {
        // The result is inverted from the usual sense: true means EFM was not available to cancel.
        if (!checkEfm(true)) {
            return true;
        }
        try {
            _efm.cancelCompute();
        } catch (ComJniException e) {
            // A failed cancel is only logged and still returns false.
            System.out.println("cancelCompute(EFM):ComJniException " + e);
        }
        return false;
    }

    /**
     * This method is called to compute input data - in the case of EFM we open
     * EFM and let the user compute.
     *
     * @param modelAlt the ModelAlternative whose data to compute.
     */
    @Override
    public boolean compute(final ModelAlternative modelAlt) {
        // Returns false whether or not EFM is available; the run itself is left to the user inside
        // EFM.
        if (!checkEfm(true)) {
            return false;
        }
        __EFM efmListener = new __EFM() {

            @Override
            public void computeComplete() {
                // 100 equals _COMPUTE_PROGRESS_BAR_MAX, so completion fills the bar.
                setComputeProgress(100.f);
                System.out.println("computeComplete(EFM)");
            }

            @Override
            public void computeStatus(float workCompleted) {
                // A fraction is scaled to the bar, so 0.4 becomes 40.
                setComputeProgress(workCompleted * _COMPUTE_PROGRESS_BAR_MAX);
            }

            @Override
            public void statusMessage(String message, boolean error) {
                // The error flag decides between the error channel and the normal message channel.
                if (error) {
                    addComputeErrorMessage(message);
                } else {
                    addComputeMessage(message);
                }
            }

        };

        try {
            _efm.add__EFMListener(efmListener);
        } catch (ComJniException ex) {
            System.out.println("ComJniException " + ex);
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * This method is called to get the data locations of an alternative.
     *
     * @return ArrayList<DataLocation> an empty array list of DataLocation
     * objects.
     */
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
        // Always empty, so no data locations of EFM are offered for linking.
        return new ArrayList<DataLocation>(0);
    }

    /**
     * This method is called to get the paths to the graphics - not implemented.
     *
     */
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
        ArrayList<GraphicElement> graphicElements = new ArrayList<GraphicElement>(0);
        return graphicElements;
    }

    /**
     * This method is called to check if an existing input dss files contain the
     * required data - not implemented
     *
     * @return true if compute needs to be done, false if not.
     */
    public boolean needToCompute(ModelAlternative alternative, HecTime time) {
        // TODO Need to determine if it is OK to just never return true
        return false;
    }

    /**
     * This method is called to set linked locations in the GLOBAL element data.
     *
     * @param dataLocations the locations to link.
     */
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws ModelLinkingException {
        // TODO Need to properly handle this method
        return false;
    }

    /* ********************************************************** */
    /* These are here because we need to implement DisplayableWatPlugin */
    /* ********************************************************** */
    /**
     * This method is called when a new map with this model is added to the
     * schematic.
     *
     * @param mapPath the full pathed filename of the map file.
     */
    @Override
    public void addMap(String mapPath) {
    }

    /**
     * this method is called by the getGlobalEditActions and getEditActions -
     * currently not used
     *
     */
    public boolean displayEditor(GraphicElement element) {
        // TODO need to handle the WAT Map
        return false;
    }

    /**
     * This method is called to display output from modelling.
     *
     * Not right now
     *
     * @param element the graphic object containing the output.
     */
    public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
        return false;
    }

    /**
     * This method is called to perform an edit action - not implemented.
     *
     * @param actionPath the popup menu action path representing the desired
     * action.
     */
    public void editAction(String actionPath, ModelAlternative modelAlt) {
    }

    /**
     * This method is called launch model to edit alternative data - first known
     * implimented method.
     *
     */
    @Override
    public void editAlternative(ModelAlternative modelAlt) {

        // EFM is started before the null check, so a null alternative can still launch EFM.
        if (!checkEfm(true)) {
            return;
        }

        if (modelAlt == null) {
            return;
        }
        // The alternative's filename is used directly as the EFM workspace path.
        String fileName = modelAlt.getFilename();
        // EFM is asked to edit only if the workspace opened. An edit failure is only logged.
        if (openProject(fileName)) {
            try {
                _efm.editAlternative();
            } catch (ComJniException e) {
                System.out.println("editAlternative: ComJniException " + e);
            }
        }

    }

    /* *********************************************************************** */
    /* Unimplemented Methods */
    /* *********************************************************************** */
    /**
     * This method is called to get alternatives available for a project -TODO
     * required for alt
     *
     * return an empty list of ModelAlternative objects.
     */
    public List<ModelAlternative> getModelAlternatives(Condition watershed) {
        ArrayList alts = new ArrayList(0);

        return alts;
    }

    /**
     * This method returns a List of edit actions on the global object - none
     * are registered.
     */
    public List<EditAction> getGlobalEditActions() {
        ArrayList<EditAction> editActions = new ArrayList<EditAction>(0);

        return editActions;
    }

    /**
     * This method returns a List of supported edit actions on the passed input
     * data location - none are supported.
     */
    public List<EditAction> getEditActions(ModelAlternative modelAlt) {
        ArrayList<EditAction> editActions = new ArrayList<EditAction>(0);

        return editActions;
    }

    /**
     * This method returns a List of supported output tables on the results
     * alternative - none are supported.
     */
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
        ArrayList<OutputElement> outputReports = new ArrayList<OutputElement>(0);

        return outputReports;
    }

    /**
     * This method is called when a map with this model is delete from the
     * schematic.
     *
     * @param mapPath the full pathed filename of the map file.
     */
    @Override
    public void removeMap(String mapPath) {
    }

    public static void main(String[] args) {

        // Exits without building the plugin when checkForApp() reports false.
        if (!EfmPlugin.checkForApp()) {
            return;
        }

        // Construction registers the plugin and its menu item but does not launch EFM.
        EfmPlugin test = new EfmPlugin();
    }
}

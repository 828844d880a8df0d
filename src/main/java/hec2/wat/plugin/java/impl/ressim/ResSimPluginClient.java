/*
 * Connects the WAT plugin framework to a ResSim server. The server is created in this JVM when the
 * ResSimPlugin.singleJVM system property is true, and started separately otherwise. A
 * TimeStepMapper holds each alternative's time step and lookback; it is bound to the project on
 * create or open and saved on close. compute copies the run window, applies those values and then
 * hands off to the base class. Watershed imports run on worker threads behind a progress dialog:
 * the server imports a .wksp file, then conditions, study storages, stream alignment, tree and
 * maps are brought up to date. Output and save-flag variables are delegated to a
 * convergence-capable server.
 */
package hec2.wat.plugin.java.impl.ressim;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.ProjectTree;

import hec.heclib.util.HecTime;
import hec.io.AsciiDBFDataStorage;
import hec.io.DataStorage;
import hec.lang.TimeStep;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.util.ProgressDialog;
import hec.watershed.model.Condition;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;
import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.model.CaviVersion;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.ImportOptions;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.PluginException;
import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.event.ImportListener;
import hec2.plugin.java.AbstractJavaServerPlugin;
import hec2.plugin.java.TimeStepInfo;
import hec2.plugin.java.TimeStepMapper;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.editors.SchematicManagerEditor;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatProject;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.SaveProjectAsPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.JavaPluginClient;
import hec2.wat.plugin.java.JavaPluginServer;
import hec2.wat.plugin.java.impl.WorkspaceFileFinder;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.ui.WatStudyManagerContainer;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ComputationPointLayerManager;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.StudyManager;
import hec2.watershed.model.StudyProject;
import hec2.watershed.model.StudyStudyManager;
import hec2.watershed.ui.StudyManagerNode;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreeNode;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Plugin client for the HEC-ResSim application
 */
public class ResSimPluginClient extends JavaPluginClient implements DynamicLinkagePlugin, OutputPlugin,
        SaveFlagPlugin, SaveProjectAsPlugin, NonInteractiveImportablePlugin, BackgroundImportPlugin,
        RestartableComputePlugin
{

    /**
     * Per-alternative time step and lookback store; bound to the project in createProject and
     * openProject, and written in close and saveTimeStepInformation.
     */
    private TimeStepMapper _timeStepMap;
    /**
     * Created on first display and reused afterwards; hidden when the plugin closes.
     */
    private ResSimTimeStepEditor _timeStepEditor;
    /**
     * Result of the last import, written by the listener in importWatershed(Project, File,
     * CaviVersion) just before it releases its latch and read back once the wait ends.
     */
    protected boolean _importSuccess;
    /**
     * Listeners told of import results by fireImportComplete; it is a plain list, so a listener
     * added twice is notified twice.
     */
    private List<ImportListener> _importListeners;
    /**
     * Lifecycle number of the most recent compute; reset to -1 whenever a project is created or
     * opened.
     */
    private int _lastLifeCycleNumber = -1;
    /**
     * Set through setRestartAtEndOfLifeCycle; when true, compute shuts the server down after the
     * first model run of each lifecycle after the first.
     */
    private boolean _restartAtEndOfLifeCycle;
    /** indicates that we're doing a saveProjectAs operation*/
    private boolean _savingProjectAs;

    /**
     * The port goes to the base class before the time step store and listener list are built.
     */
    public ResSimPluginClient(int port)
    {
        super(port);
        _timeStepMap = new TimeStepMapper();
        _importListeners = new ArrayList<ImportListener>();
        setProgramOrderItem(new ProgramOrderItem("ResSim", WatI18n.getI18n("Plugin.ResSim.Description").getText(),
                true, 2, WatI18n.getI18n("Plugin.ResSim.ShortName").getText(), WatI18n.getI18n("Plugin.ResSim.Icon")
                        .getText()));
        setName(WatI18n.getI18n("Plugin.ResSim").getText());
        // Builds the class resource name, such as hec2/wat/plugin/WatPluginManager.class, so the
        // log line shows where the system class loader finds it, or null if that loader cannot
        // find it.
        String clsName = (WatPluginManager.class.getName().replace('.', '/')) + ".class";
        System.out.println("ResSimPluginClient:" + clsName + " loaded from:" + ClassLoader.getSystemResource(clsName));
        // Registration happens before any server is created or started.
        WatPluginManager.register(this);
        // Boolean.getBoolean is true only when the system property ResSimPlugin.singleJVM equals
        // "true", ignoring case; then the server runs in this JVM and a RemoteException while
        // creating it is only logged.
        if (Boolean.getBoolean("ResSimPlugin.singleJVM"))
        {
            try
            {
                _javaServer = new ResSimPluginServer();
            }
            catch (RemoteException e)
            {
                System.out.println("ResSimPluginClient: RemoteException " + e);
            }
        }
        else
        {
            startServer();
        }
    }

    /**
     * Fixed identifier, independent of the localized name passed to setName; it is the plugin name
     * put into the output and edit actions built below.
     */
    @Override
    public String getName()
    {
        return "ResSim";
    }

    @Override
    protected ComputeFeedback createComputeFeedback(RmiComputeFeedbackImpl computeFeedbackImpl)
    {
        return new ResSimComputeFeedback(computeFeedbackImpl);
    }

    /**
     * Adds ResSim output actions to the elements the base class returns; a null or empty list
     * comes back unchanged. Each plot action is built once and cloned for each element that
     * receives it. Reservoirs get the release decision report plus four plots; reaches and
     * diversions get only the plain plot; junctions get the plot and the inflow/outflow plot. Any
     * other element type is left as it was.
     */
    @Override
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
    {
        List<GraphicElement> elements = super.getGraphicElements(modelAlt);
        if ((elements == null) || (elements.size() == 0))
        {
            return elements;
        }
        String reportName = WatI18n.getI18n("ResimPlugin.Plot").getText();
        OutputElement plot = new OutputElementImpl(reportName, getName(), "plot");
        reportName = WatI18n.getI18n("ResSimPlugin.PlotPower").getText();
        OutputElement plotPower = new OutputElementImpl(reportName, getName(), "plotPower");
        reportName = WatI18n.getI18n("ResSimPlugin.PlotReleases").getText();
        OutputElement plotReleases = new OutputElementImpl(reportName, getName(), "plotReleases");
        reportName = WatI18n.getI18n("ResSimPlugin.PlotOperations").getText();
        OutputElement plotOperations = new OutputElementImpl(reportName, getName(), "plotOperations");
        reportName = WatI18n.getI18n("ResSimPlugin.PlotInflowOutflow").getText();
        OutputElement plotInflowOutflow = new OutputElementImpl(reportName, getName(), "plotInflowOutflow");
        int size = elements.size();
        GraphicElement obj;
        for (int i = 0; i < size; ++i)
        {
            obj = elements.get(i);
            if (obj instanceof ReservoirElement)
            {
                // The release decision report is built anew for each reservoir instead of being
                // cloned from a prototype.
                reportName = WatI18n.getI18n("ResSimPlugin.ReleaseDecisionReport").getText();
                obj.addOutputAction(new OutputElementImpl(reportName, getName(), "ReleaseDecisionReport"));
                obj.addOutputAction(plot.clone());
                obj.addOutputAction(plotPower.clone());
                obj.addOutputAction(plotReleases.clone());
                obj.addOutputAction(plotOperations.clone());
            }
            else if (obj instanceof ReachElement)
            {
                obj.addOutputAction(plot.clone());
            }
            else if (obj instanceof JunctionElement)
            {
                obj.addOutputAction(plot.clone());
                obj.addOutputAction(plotInflowOutflow.clone());
            }
            else if (obj instanceof DiversionElement)
            {
                obj.addOutputAction(plot.clone());
            }
        }
        return elements;
    }

    @Override
    public boolean canImport()
    {
        return true;
    }

    /**
     * Resets the lifecycle marker first, and binds the time step store to the project only when
     * the base class reports success.
     */
    @Override
    public boolean createProject(Project project)
    {
        _lastLifeCycleNumber = -1;
        boolean b = super.createProject(project);
        if (b)
        {
            _timeStepMap.setProject(project);
        }
        return b;
    }

    /**
     * Same sequence as createProject: lifecycle marker reset, then the store is bound only if the
     * base open succeeded.
     */
    @Override
    public boolean openProject(Project project)
    {
        _lastLifeCycleNumber = -1;
        boolean b = super.openProject(project);
        if (b)
        {
            _timeStepMap.setProject(project);
        }
        return b;
    }

    /**
     * The base class closes first. The time step store is then saved whatever that returned, and a
     * visible editor is hidden.
     */
    @Override
    public boolean close(boolean watExiting)
    {
        boolean b = super.close(watExiting);
        _timeStepMap.save();

        if ((_timeStepEditor != null) && _timeStepEditor.isVisible())
        {
            _timeStepEditor.setVisible(false);
        }
        return b;
    }

    /**
     * Returns null when the alternative has no mapping; compute treats that as a missing lookback
     * and refuses to run.
     */
    public TimeStepInfo getTimeStepInformation(ModelAlternative malt)
    {
        TimeStepInfo tsi = _timeStepMap.getMapping(malt);
        return tsi;
    }

    /**
     * A null alternative is ignored; null info clears the alternative's mapping.
     */
    public void setTimeStepInformation(ModelAlternative malt, TimeStepInfo tsi)
    {
        if (malt == null)
        {
            return;
        }
        _timeStepMap.setTimeStepInfo(malt, tsi);
    }

    /**
     * Writes the store immediately instead of waiting for close.
     */
    public void saveTimeStepInformation()
    {
        _timeStepMap.save();
    }

    /**
     * "TimeStepMapping", matched ignoring case, is the id of the global action built in
     * getGlobalEditActions; it opens the editor without using the alternative. Every other action
     * goes to the base class.
     */
    public void editAction(String action, ModelAlternative malt)
    {
        if ("TimeStepMapping".equalsIgnoreCase(action))
        {
            displayTimeStepEditor();
            return;
        }
        super.editAction(action, malt);
    }

    /**
     * The editor is built on first use. When it exists but is hidden, its form is refilled from
     * this plugin so it shows the current store. An editor that is already visible is shown
     * without refilling, so entries in progress are kept.
     */
    protected void displayTimeStepEditor()
    {
        if (_timeStepEditor == null)
        {
            _timeStepEditor = new ResSimTimeStepEditor(Browser.getBrowserFrame(), false, this);
        }
        else if (!_timeStepEditor.isVisible())
        {
            _timeStepEditor.fillForm(this);
        }
        _timeStepEditor.setVisible(true);
    }

    @Override
    public List<EditAction> getGlobalEditActions()
    {
        // Appends to the list returned by the base class. The id TimeStepMapping is what
        // editAction looks for, and setNeedsModelAlt(false) marks the action as usable with no
        // alternative selected.
        List<EditAction> editActions = super.getGlobalEditActions();
        EditActionImpl action = new EditActionImpl("Lookback Window...", getName(), "TimeStepMapping");
        action.setNeedsModelAlt(false);
        editActions.add(action);
        return editActions;
    }

    /**
     * Needs a time step entry for the alternative: without one it logs an error and returns false
     * before any compute. With an entry, the copied window gets the entry's time step, its
     * lookback time is set to the original start, and the start moves forward by the lookback
     * length. After the base compute, a requested restart shuts the server down on the first model
     * run of any lifecycle after the first, and the lifecycle number is then recorded.
     */
    @Override
    public boolean compute(ModelAlternative modelAlt)
    {
        if (modelAlt != null)
        {
            RunTimeWindow rtw = modelAlt.getRunTimeWindow();
            // if we modify the time step we don't want to change the time step
            // displayed in the run time window..
            rtw = new RunTimeWindow(rtw);

            // look in our store for a time step, if we don't find one message
            // the user
            TimeStepInfo tsi = getTimeStepInformation(modelAlt);
            HecTime startTime = rtw.getStartTime();
            // A separate HecTime that keeps the start as it was before the shift below; it becomes
            // the window's lookback time.
            HecTime lookback = new HecTime(startTime);
            if (tsi == null)
            {
                String msg = ResSimI18n.getI18n("ComputeMsg.NoLookbackSet").format(modelAlt);
                addComputeErrorMessage(msg);
                return false;
            }
            else
            {
                int origGranularity = startTime.getTimeGranularity();
                rtw.setTimeStep(tsi.getTimeStep());
                // timeAmt is multiplied by the entry's lookback count, and timeIncrement is the
                // unit HecTime.add counts in once it is set with setTimeIncrement. Example: a
                // lookback count of 4 with a timeAmt of 6 gives lookbackLength 24.
                int timeIncrement = TimeStep.getTimeIncrement(tsi.getTimeStep());
                int timeAmt = TimeStep.getTimeStep(tsi.getTimeStep());
                rtw.setLookbackTime(lookback);
                int lookbackLength = tsi.getLookbackLength() * timeAmt;
                String timeStepStr = hec.lang.TimeStep.getTimeStepString(lookbackLength, timeIncrement);
                addComputeMessage(ResSimI18n.getI18n("ComputeMsg.LookbackTimeAmount").format(
                        new Object[]
                    { modelAlt, timeStepStr }));
                // With the increment set, add moves the start by lookbackLength of that unit, 24
                // in the example above. The original granularity is then put back, so the start
                // keeps the resolution it had before setTimeIncrement.
                startTime.setTimeIncrement(timeIncrement);
                startTime.add(lookbackLength);
                startTime.setTimeGranularity(origGranularity);
            }
            // The alternative now carries the copy, with the new step, lookback time and shifted
            // start.
            modelAlt.setRunTimeWindow(rtw);
        }
        // The lifecycle values tested after the base compute are read from this options object.
        ComputeOptions computeOptions = (ComputeOptions) modelAlt.getComputeOptions();
        boolean rv = super.compute(modelAlt);
        // Example: with restart requested, lifecycle 1 never triggers a shutdown, while the first
        // model run of lifecycle 2 or later does, after its result is already held in rv.
        if (_restartAtEndOfLifeCycle && computeOptions.isModelFirstTime() && computeOptions.getCurrentLifecycleNumber() > 1)
        {
            addComputeMessage("Shutting down ResSim...");
            shutdownNow();
        }
        // Recorded whether or not the compute succeeded.
        _lastLifeCycleNumber = computeOptions.getCurrentLifecycleNumber();
        return rv;
    }

    @Override
    public String getAppRegistryName()
    {
        return "ResSim";
    }

    @Override
    protected String getInstalledConfigFileName()
    {
        return "HEC-ResSim.config";
    }

    @Override
    protected String getConfigFileTemplate()
    {
        return "resSimServer.template";
    }

    @Override
    protected boolean shouldUseAppPrefVersionOnly()
    {
        return false;
    }

    /**
     * Lets the user pick a .wksp file; cancelling, or approving with no file selected, imports
     * nothing.
     */
    protected void importWatershed()
    {
        JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(null);
        RMAFilenameFilter filter = new RMAFilenameFilter("wksp", "ResSim Watershed Files");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);

        chooser.setDialogTitle("Select Watershed File to Import From");
        int opt = chooser.showOpenDialog(Browser.getBrowserFrame());
        if (opt != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File f = chooser.getSelectedFile();
        if (f == null)
        {
            return;
        }
        importWatershed(f);
    }


    /**
     * Imports on a worker thread, so the caller returns at once; the progress dialog is hidden
     * when the thread ends. Before importing, the files of the first icon location set and of the
     * first program order manager are renamed to their name plus .sav. The inner finally deletes
     * whatever is at each original path and renames the saved file back, so the pre-import version
     * is what remains. Results reach import listeners through fireImportComplete.
     */
    protected void importWatershed(File wkspToImportFile)
    {
        final ProgressDialog dlg = new ProgressDialog(Browser.getBrowserFrame(), -1, false);
        dlg.setTitle("ResSim Import");
        Thread importThread = new Thread("ResSim Watershed Import")
        {
            public void run()
            {
                File saveIconFile = null;
                File savePmFile = null;
                RmaFile origIconFile = null;
                RmaFile origPmFile = null;
                try
                {
                    List<ManagerProxy> iconProxyList = Project.getCurrentProject().getManagerProxyListForType(
                            "hec.iconlocationset.model.IconLocationSet");
                    // Only the first icon location set is protected; when the project has none,
                    // nothing is saved or restored for it.
                    if (iconProxyList.size() > 0)
                    {
                        origIconFile = iconProxyList.get(0).getFile();
                        saveIconFile = new File(origIconFile.getAbsoluteFile() + ".sav");
                        // A failed rename leaves the original in place and nulls the saved
                        // reference, which skips its restore in the finally block.
                        if (!origIconFile.renameTo(saveIconFile))
                        {
                            System.out.println("ResSim.import:failed to save off Time Series Icon File");
                            saveIconFile = null;
                        }
                    }
                    List<ManagerProxy> pmProxyList = Project.getCurrentProject().getManagerProxyListForType(
                            ProgramOrderManager.class);
                    // Same protection for the first program order manager's file.
                    if (pmProxyList.size() > 0)
                    {
                        origPmFile = pmProxyList.get(0).getFile();
                        savePmFile = new File(origPmFile.getAbsoluteFile() + ".sav");
                        if (!origPmFile.renameTo(savePmFile))
                        {
                            System.out.println("ResSim.import:failed to save off Program Order File");
                            savePmFile = null;
                        }
                    }
                    try
                    {
                        dlg.setStatusMessage("Checking Projects...");
                        StudyProject prj = (StudyProject) Browser.getBrowserFrame().getCurrentProject();

                        List<CommonDataList> cdls = prj.getCommonDataLists();
                        // Starts true and is cleared by the first list showing that the study
                        // already has content.
                        boolean copyProjects = true;
                        // Because && binds tighter than ||, the second test reads (conditions
                        // above 2) or (study folders above 1). Example: one condition, one study
                        // folder and all other lists empty keeps copyProjects true; three
                        // conditions clear it.
                        for (int i = 0; i < cdls.size(); i++)
                        {
                            CommonDataList cdl = cdls.get(i);
                            // if there are projects in the study and that
                            // study is not a condition study or a set of
                            // study folders, do not import them...
                            if ((cdl.getObjectCount() > 0) && !(cdl instanceof ConditionManager)
                                    && !(cdl instanceof StudyStudyManager) && !(cdl instanceof ComputationPointLayerManager))
                            {
                                System.out.println("importData:found " + cdl.toString()
                                        + " projects. not copying Study folder");
                                copyProjects = false;
                                break;
                            }
                            else if ((cdl instanceof ConditionManager) && (cdl.getObjectCount() > 2) || (cdl instanceof StudyStudyManager)
                                    && (cdl.getObjectCount() > 1))
                            {
                                // if there are several conditions or study
                                // folders, do not copy the study folder
                                System.out.println("importData:found multiple conditions. not copying Study folder");
                                copyProjects = false;
                                break;
                            }
                        }
                        // Only when copying is the first condition remembered, so it can be added
                        // back and made current after the import.
                        Condition defaultCondition = null;
                        ConditionManager cm = null;
                        if (copyProjects)
                        {
                            // cm stays null when not copying, which skips the condition restore
                            // after the import.
                            cm = (ConditionManager) prj.getCommonDataList(Condition.class.getName());
                            if ((cm != null) && (cm.getObjectCount() > 0))
                            {
                                defaultCondition = (Condition) cm.getObjects()[0];
                            }
                        }

                        // The server copies the study only when the checks above allowed it;
                        // condition and computation point data are excluded in this path.
                        ImportOptions options = new ImportOptions();
                        options.setWorkspaceFile(wkspToImportFile.getAbsolutePath());
                        options.setCopyProjects(copyProjects);
                        // exclude the common data managers from the import
                        options.addExcludeProject("Condition");
                        options.addExcludeProject("ComputationPointLayer");
                        dlg.setStatusMessage("Importing Watershed...");
                        // Each failure path below shows its message on the event thread through
                        // invokeLater, without waiting, and reports false to import listeners.
                        JavaPluginServer server = getJavaPluginServer();
                        if (server == null)
                        {
                            EventQueue.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                                            "Error in communication with ResSim Application", "Import Failed",
                                            JOptionPane.ERROR_MESSAGE);
                                }
                            });
                            fireImportComplete(false);
                            return;
                        }
                        try
                        {
                            // check that the implementing is running and that
                            // it has a
                            // model project open, if not, try to startup
                            // the implementing application
                            // and open a project.
                            if (!checkProjectOpened())
                            {
                                EventQueue.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                                                "ResSim has failed to open a Project.\nNo Project to import into",
                                                "Import Failed", JOptionPane.ERROR_MESSAGE);
                                    }
                                });
                                fireImportComplete(false);
                                return;
                            }
                            boolean successful = false;
                            // Only an AbstractJavaServerPlugin server is asked to import; any
                            // other server type leaves successful false, and the import is
                            // reported as failed.
                            if (server instanceof AbstractJavaServerPlugin)
                            {
                                AbstractJavaServerPlugin pluginServer = (AbstractJavaServerPlugin) server;
                                successful = pluginServer.importData(options);
                            }
                            if (!successful)
                            {
                                System.out.println("importData: import failed for " + wkspToImportFile);
                                fireImportComplete(false);
                                return;
                            }
                            dlg.setStatusMessage("Updating Projects...");
                            // turn on the correct condition
                            if ((cm != null) && (defaultCondition != null))
                            {
                                // The remembered condition is added back to cm. Each condition
                                // manager whose current condition has the same name is switched to
                                // this object.
                                cm.addNewObject(defaultCondition);
                                List<ConditionManager> smList = prj.getManagerListForType(ConditionManager.class);
                                for (int i = 0; i < smList.size(); i++)
                                {
                                    ConditionManager sm = smList.get(i);
                                    Condition smCond = sm.getCurrentCondition();
                                    if ((smCond != null) && smCond.getName().equals(defaultCondition.getName()))
                                    {
                                        sm.setCurrentCondition(defaultCondition);
                                    }
                                }
                            }
                            // Each study manager backed by AsciiDBFDataStorage is told that its
                            // own file changed after the import wrote to the study.
                            for (int i = 0; i < cdls.size(); i++)
                            {
                                CommonDataList cdl = cdls.get(i);
                                if (cdl instanceof StudyManager)
                                {
                                    DataStorage ds = ((StudyManager) cdl).getDataStorage();
                                    if (ds instanceof AsciiDBFDataStorage)
                                    {
                                        AsciiDBFDataStorage ads = (AsciiDBFDataStorage) ds;
                                        ads.fileChanged(ads.getFile());
                                    }
                                }
                            }
                            // Only the first stream alignment container is reloaded; one still
                            // named Untitled gets the localized default name and is saved.
                            List<ManagerProxy> streamProxies = prj
                                    .getManagerProxyListForType(StreamAlignmentContainer.class);
                            if (streamProxies.size() > 0)
                            {
                                ManagerProxy proxy = streamProxies.get(0);
                                StreamAlignmentContainer align = (StreamAlignmentContainer) proxy.getManager();
                                if (align != null)
                                {
                                    align.reload();
                                    if ("Untitled".equals(align.getName()))
                                    {
                                        align.setName(ProjectI18n.getI18n("StreamAlignment.Information").getText());
                                        align.saveData();
                                    }
                                }
                            }
                            Browser.getBrowserFrame().addMessage("ResSim Import Complete.");
                            WatStudyManagerContainer containernode = (WatStudyManagerContainer) prj
                                    .getContainerNode(WatStudyManagerContainer.class);
                            if (containernode != null)
                            {
                                int cnt = containernode.getChildCount();
                                ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
                                // Walks the container's children from last to first and signals a
                                // structure change on each study manager node, so the project tree
                                // reflects the import.
                                for (int i = cnt - 1; i >= 0; i--)
                                {
                                    TreeNode child = containernode.getChildAt(i);
                                    if (child instanceof StudyManagerNode)
                                    {
                                        tree.nodeStructureChanged((StudyManagerNode) child);
                                    }
                                }
                            }
                            Browser.getBrowserFrame().getProjectTree().revalidate();
                            // Only this fully successful path reports true.
                            fireImportComplete(true);
                            return;
                        }
                        catch (final PluginException e)
                        {
                            // A plugin error shows its message as a warning and reports false.
                            // Other exceptions are printed and fall through to the false report
                            // after the catch.
                            System.out.println("importData:" + e);

                            EventQueue.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), e.getMessage(),
                                            "Import Error", JOptionPane.WARNING_MESSAGE);
                                }
                            });
                            fireImportComplete(false);
                            return;
                        }
                        catch (Exception e)
                        {
                            System.out.println("importData:Exception " + e);
                            e.printStackTrace();
                        }
                        fireImportComplete(false);
                        return;
                    }
                    finally
                    {
                        // The finally block runs after every exit from the inner block, including
                        // the early returns, so the saved files go back before the dialog is
                        // hidden.
                        if (saveIconFile != null)
                        {
                            // Deleting first clears any file the import put at the original path,
                            // so the rename back can succeed.
                            origIconFile.delete();
                            if (!saveIconFile.renameTo(origIconFile))
                            {
                                System.out.println("ResSim.Import:failed to rename " + saveIconFile.getAbsolutePath()
                                        + " to " + origIconFile.getAbsolutePath());
                            }
                        }
                        if (savePmFile != null)
                        {
                            origPmFile.delete();
                            if (!savePmFile.renameTo(origPmFile))
                            {
                                System.out.println("ResSim.Import:failed to rename " + savePmFile.getAbsolutePath()
                                        + " to " + origPmFile.getAbsolutePath());
                            }
                        }
                    }
                }
                finally
                {
                    dlg.setVisible(false);
                }
            }
        };
        importThread.start();
    }

    @Override
    public void importData()
    {
        // "Alternative" maps to YES and is handled by the base class; Cancel or closing the dialog
        // does nothing. "Watershed" lets the user pick a .wksp file and runs importData(File,
        // String), not importWatershed.
        int opt = JOptionPane.showOptionDialog(Browser.getBrowserFrame(),
                "Do you want to import a ResSim alternative or the entire Watershed?", "Import Type",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[]
                    { "Alternative", "Watershed", "Cancel" }, "Watershed");
        if (opt == JOptionPane.YES_OPTION)
        {
            super.importData();
            return;
        }
        if ((opt == JOptionPane.CANCEL_OPTION) || (opt == JOptionPane.CLOSED_OPTION))
        {
            return;
        }
        JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(null);
        RMAFilenameFilter filter = new RMAFilenameFilter("wksp", "ResSim Watershed Files");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);

        chooser.setDialogTitle("Select Watershed File to Import From");
        opt = chooser.showOpenDialog(Browser.getBrowserFrame());
        if (opt != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File f = chooser.getSelectedFile();
        if (f == null)
        {
            return;
        }
        importData(f, "ResSim Import");
    }

    /**
     * import the source cavi version watershed
     *
     * @param destWatershed the destination watershed
     * @param srcWatershedFile the source file (the .wksp file without the .wksp extension)
     */
    public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version)
    {
        // Turns the asynchronous import into a blocking call. A one-shot latch is released by a
        // listener that stores the result in _importSuccess; this thread waits on it, then removes
        // the listener and returns that result. An interrupted wait is printed, and the stored
        // value is returned as it stands.
        CountDownLatch latch = new CountDownLatch(1);
        ImportListener il = new ImportListener()
        {
            @Override
            public void importComplete(boolean successful)
            {
                _importSuccess = successful;
                latch.countDown();
            }
        };
        addImportListener(il);
        // For Cavi3x the source extension is replaced by .wksp, so /data/shed.dss becomes
        // /data/shed.wksp. A path with no dot is used as given, and other versions always use the
        // file as given.
        if (version == CaviVersion.Cavi3x)
        {
            String path = srcWatershedFile.getAbsolutePath();
            int idx = path.lastIndexOf('.');
            File wkspFile = srcWatershedFile;
            if (idx > -1)
            {
                String watershedPath = path.substring(0, idx);
                watershedPath = watershedPath.concat(".wksp");
                wkspFile = FileManagerImpl.getFileManager().getFile(watershedPath);
            }
            importWatershed(wkspFile);
        }
        else
        {
            importWatershed(srcWatershedFile);
        }
        try
        {
            latch.await();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        removeImportListener(il);
        return _importSuccess;
    }

    /**
     * Imports on a worker thread. It first waits for a WAT project to become current, then decides
     * whether to copy the study and records which maps the workspace lists as shown. After the
     * server import succeeds, it restores the default condition, refreshes storages, creates
     * schematic managers for new conditions, reloads the stream alignment, repaints maps and,
     * unless a save-as is running, opens schematic editors. updateMaps then runs whether or not
     * the import reported success. Import listeners are not notified from this path.
     */
    protected void importData(File wkspFile, String dlgTitle)
    {
        final ProgressDialog dlg = new ProgressDialog(Browser.getBrowserFrame(), -1, false);
        dlg.setTitle(dlgTitle);
        System.out.println("ResSim: importData:" + wkspFile);
        Thread importThread = new Thread("ResSim Watershed Import")
        {
            public void run()
            {
                try
                {
                    // Shared only between this thread and the project listener added below.
                    final Object lock = new Object();
                    dlg.setStatusMessage("Checking Projects...");
                    // when we call this method we might not be the 'current'
                    // project yet
                    // we'll wait until we are
                    Project p = null;
                    int cnt = 0;
                    // Each pass where the current project is not a WatProject adds a listener and
                    // waits. The listener notifies lock once a WatProject is opened and then
                    // removes itself. The loop ends when a WatProject is current or after 10
                    // waits.
                    do
                    {
                        p = Browser.getBrowserFrame().getCurrentProject();
                        if (!(p instanceof WatProject))
                        {
                            System.out.println("run:not a WAT project...waiting");
                            Project.addStaticProjectListener(new ProjectAdapter()
                            {
                                public void projectOpened(ProjectEvent e)
                                {
                                    if (Browser.getBrowserFrame().getCurrentProject() instanceof WatProject)
                                    {
                                        synchronized (lock)
                                        {
                                            System.out.println("run:WAT Project opened, notifying...");
                                            lock.notify();
                                            Project.removeStaticProjectListener(this);
                                        }
                                    }
                                }
                            });
                            synchronized (lock)
                            {
                                try
                                {
                                    lock.wait();
                                }
                                catch (InterruptedException e1)
                                {
                                }
                                cnt++;
                            }
                        }
                    }
                    while (!(p instanceof WatProject) && (cnt < 10));

                    System.out.println("ResSim.importData: Project is: " + p);

                    // The current project is read again here instead of reusing p.
                    WatProject prj = (WatProject) Browser.getBrowserFrame().getCurrentProject();

                    List<CommonDataList> cdls = prj.getCommonDataLists();
                    boolean copyProjects = true;
                    // Same copyProjects test as in importWatershed: any other populated list, more
                    // than two conditions or more than one study folder clears it.
                    for (int i = 0; i < cdls.size(); i++)
                    {
                        CommonDataList cdl = cdls.get(i);
                        // if there are projects in the study and that
                        // study is not a condition study or a set of
                        // study folders, do not import them...
                        if ((cdl.getObjectCount() > 0) && !(cdl instanceof ConditionManager)
                                && !(cdl instanceof StudyStudyManager) && !(cdl instanceof ComputationPointLayerManager))
                        {
                            System.out.println("importData:found " + cdl.toString()
                                    + " projects. not copying Study folder");
                            copyProjects = false;
                            break;
                        }
                        else if ((cdl instanceof ConditionManager) && (cdl.getObjectCount() > 2) || (cdl instanceof StudyStudyManager)
                                && (cdl.getObjectCount() > 1))
                        {
                            // if there are several conditions or study
                            // folders, do not copy the study folder
                            System.out.println("importData:found multiple conditions. not copying Study folder");
                            copyProjects = false;
                            break;
                        }
                    }
                    Condition defaultCondition = null;
                    ConditionManager cm = null;
                    if (copyProjects)
                    {
                        // cm stays null when the study is not copied, which skips every condition
                        // step after the import.
                        cm = (ConditionManager) prj.getCommonDataList(Condition.class.getName());
                        if (cm.getObjectCount() > 0)
                        {
                            defaultCondition = ((Condition) cm.getObjects()[0]);
                        }
                    }
                    // Collected before the import, so updateMaps can tell which files in the
                    // project maps folder are new.
                    List<File> existingMaps = null;
                    existingMaps = getWatershedMaps(wkspFile.getAbsolutePath());

                    // Only the first map filter offered by the browser frame is used, cast to
                    // FilenameFilter; with no filters mapFilter stays null.
                    List<FileFilter> mapFileFilters = Browser.getBrowserFrame().getMapFileFilters();
                    // mapsDir is the maps folder under the current project's directory.
                    String mapsPath = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "maps");
                    final RmaFile mapsDir = FileManagerImpl.getFileManager().getFile(mapsPath);
                    FilenameFilter mapFilter = null;
                    if ((mapFileFilters != null) && (mapFileFilters.size() > 0))
                    {
                        mapFilter = (FilenameFilter) mapFileFilters.get(0);
                    }
                    ImportOptions options = new ImportOptions();
                    options.setWorkspaceFile(wkspFile.getAbsolutePath());
                    options.setCopyProjects(copyProjects);
                    // exclude the common data managers from the import
                    boolean importingConditions = true;
                    if ((cm != null) && (cm.getObjectCount() > 1))
                    {
                        options.addExcludeProject("Condition");
                        importingConditions = false;
                    }
                    options.addExcludeProject("ComputationPointLayer");
                    System.out.println("ResSim.importData: asking to import " + options.getWorkspaceFile());
                    dlg.setStatusMessage("Importing Watershed...");
                    JavaPluginServer server = getJavaPluginServer();
                    if (server == null)
                    {
                        return;
                    }
                    try
                    {
                        // check that the implementing is running and that it has a
                        // model project open, if not, try to startup the implementing
                        // application and open a project.
                        if (!checkProjectOpened())
                        {
                            return;
                        }
                        boolean rv = true;
                        try
                        {
                            rv = server.importData(options);
                        }
                        catch (PluginException e)
                        {
                            System.out.println("importData:" + e);
                            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), e.getMessage(), "Import Error",
                                    JOptionPane.WARNING_MESSAGE);
                        }
                        if (!rv)
                        {
                            System.out.println("importData: import failed for " + wkspFile);
                        }
                        else
                        {
                            dlg.setStatusMessage("Updating Projects...");
                            // turn on the correct condition
                            if ((cm != null) && (defaultCondition != null))
                            {
                                cm.addNewObject(defaultCondition);
                                List<SchematicManager> smList = prj.getManagerListForType(SchematicManager.class);
                                for (int i = 0; i < smList.size(); i++)
                                {
                                    SchematicManager sm = smList.get(i);
                                    Condition smCond = sm.getCondition();
                                    if ((smCond != null) && smCond.getName().equals(defaultCondition.getName()))
                                    {
                                        sm.setCondition(defaultCondition);
                                    }
                                }
                            }
                            // Study managers on AsciiDBFDataStorage are told their own file
                            // changed, as in the watershed import.
                            for (int i = 0; i < cdls.size(); i++)
                            {
                                CommonDataList cdl = cdls.get(i);
                                if (cdl instanceof StudyManager)
                                {
                                    DataStorage ds = ((StudyManager) cdl).getDataStorage();
                                    if (ds instanceof AsciiDBFDataStorage)
                                    {
                                        AsciiDBFDataStorage ads = (AsciiDBFDataStorage) ds;
                                        ads.fileChanged(ads.getFile());
                                    }
                                }
                            }
                            // For each condition other than the remembered default, a schematic
                            // manager is created when no existing one has a condition of that
                            // name. Example: conditions Base and Wet, default Base and one
                            // schematic manager for Base add a manager for Wet only.
                            if (importingConditions && (cm != null))
                            {
                                DataStruct[] cmObjs = cm.getObjectArray();
                                List<SchematicManager> smList = prj.getManagerListForType(SchematicManager.class);
                                boolean found = false;
                                for (int i = 0; i < cmObjs.length; i++)
                                {
                                    Condition cond = (Condition) cmObjs[i];
                                    if ((defaultCondition == null) || !cond.getName().equals(defaultCondition.getName()))
                                    {
                                        found = false;
                                        for (int s = 0; s < smList.size(); s++)
                                        {
                                            SchematicManager sm = smList.get(s);
                                            if (sm.getCondition().getName().equals(cond.getName()))
                                            {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found)
                                        {
                                            addNewSchematicManager(cond, cm);
                                        }
                                    }
                                }
                            }
                            // Reloads the first stream alignment and renames and saves one still
                            // called Untitled.
                            List<ManagerProxy> streamProxies = prj
                                    .getManagerProxyListForType(StreamAlignmentContainer.class);
                            if (streamProxies.size() > 0)
                            {
                                ManagerProxy proxy = streamProxies.get(0);
                                StreamAlignmentContainer align = (StreamAlignmentContainer) proxy.getManager();
                                if (align != null)
                                {
                                    align.reload();
                                    if ("Untitled".equals(align.getName()))
                                    {
                                        align.setName(ProjectI18n.getI18n("StreamAlignment.Information").getText());
                                        align.saveData();
                                    }
                                }
                            }
                            Browser.getBrowserFrame().addMessage("ResSim Import Complete.");
                            // The map repaint is queued on the event thread; this thread carries
                            // on without waiting.
                            EventQueue.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
                                    for (int i = 0; i < maps.size(); i++)
                                    {
                                        maps.get(i).paintMap();
                                    }
                                }
                            });
                            // During a save-as no editors open; otherwise an editor is created for
                            // each schematic manager whose condition exists and is not a study
                            // condition.
                            if (!_savingProjectAs)
                            {
                                EventQueue.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        List<SchematicManager> schematicManagers = prj.getManagerListForType(SchematicManager.class);
                                        for (int i = 0; i < schematicManagers.size(); i++)
                                        {   SchematicManager sm = schematicManagers.get(i);
                                            if(sm!=null && sm.getCondition()!=null  && !sm.getCondition().isStudyCondition())
                                            {
                                                new SchematicManagerEditor(Browser.getBrowserFrame(),sm);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        // Runs after the import whether rv was true or false, and blocks this
                        // thread until the event thread has finished it.
                        updateMaps(existingMaps, mapFilter, mapsDir, dlg);
                    }
                    catch (RemoteException e)
                    {
                        System.out.println("importData:RemoteException " + e);
                    }
                    catch (Exception e)
                    {
                        System.out.println("importData:Exception " + e);
                        e.printStackTrace();
                    }
                }
                finally
                {
                    // Cleared on every exit, including the early returns, so a later import is not
                    // treated as a save-as.
                    _savingProjectAs = false;
                    dlg.setVisible(false);
                }
            }
        };
        importThread.start();
    }

    /**
     * Builds a schematic manager for the condition, attached to the first stream alignment of the
     * current project, or to null when there is none. Its file goes in the project's wat folder,
     * named by getManagerFileName from the condition name with the sch extension. The manager is
     * then added to the project.
     */
    private void addNewSchematicManager(Condition condition, ConditionManager cmgr)
    {
        Project prj = Project.getCurrentProject();
        List<ManagerProxy> streamProxies = prj.getManagerProxyListForType(StreamAlignmentContainer.class);
        StreamAlignmentContainer align = null;
        if (streamProxies.size() > 0)
        {
            ManagerProxy proxy = streamProxies.get(0);
            align = (StreamAlignmentContainer) proxy.getManager();
        }
        SchematicManager schematic = new SchematicManager(cmgr, condition);
        schematic.setAlignment(align);
        String filename = RMAIO.concatPath(prj.getProjectDirectory(), "wat");
        filename = prj.getManagerFileName(filename, RMAIO.userNameToFileName(condition.getName()), "sch");
        RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
        schematic.setFile(file);
        prj.addManager(schematic);
    }

    protected void updateMaps(final List<File> existingMapsList, final FilenameFilter mapFilter,
            final File mapsDir, final ProgressDialog dlg)
    {
        try
        {
            // Runs on the event thread and blocks the caller until it finishes. Files in mapsDir
            // accepted by mapFilter, minus those in existingMapsList, are added to the browser as
            // new maps. A null listing, as when the folder is missing or unreadable, adds nothing.
            EventQueue.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // update maps
                    File[] mapsAfterImport = mapsDir.listFiles(mapFilter);
                    dlg.setStatusMessage("Updating Maps...");
                    if (mapsAfterImport != null)
                    {
                        List<File> mapsAfterImportList = new ArrayList<File>(Arrays.asList(mapsAfterImport));
                        // A modifiable copy is used so removeAll can drop the maps that were
                        // already in the watershed.
                        mapsAfterImportList.removeAll(existingMapsList);
                        // Sized after removal, so the status count is the number of new maps.
                        // Example: maps holding a.shp and b.shp, with a.shp already listed, gives
                        // one map to add, b.shp. Matching uses File.equals, so paths must be in
                        // the same form to count as existing.
                        File[] mapsToAdd = new File[mapsAfterImportList.size()];
                        dlg.setStatusMessage("Adding " + mapsToAdd.length + " Maps to watershed");
                        mapsAfterImportList.toArray(mapsToAdd);
                        // A failure to add the maps is logged, and the final status message still
                        // appears.
                        SelectedMapsList sml = new SelectedMapsList(mapsToAdd, false);
                        try
                        {
                            Browser.getBrowserFrame().addMaps(sml);
                        }
                        catch (Exception e)
                        {
                            System.out.println("updateMaps:error adding Maps Error:" + e);
                        }

                    }
                    else
                    {
                        dlg.setStatusMessage("No new maps found");
                    }
                    dlg.setStatusMessage("Done updating maps.");
                }
            });
        }
        catch (InvocationTargetException | InterruptedException e)
        {
            // A failure or interruption while waiting on the event thread is only printed.
            e.printStackTrace();
        }
    }

    /**
     * reads through the map sections of the watershed file.
     * @param wkspPath - the path of the watershed file
     * @return the list of shown map files
     */
    protected List<File> getWatershedMaps(String wkspPath)
    {
        // Relative map paths in the file are resolved against this folder.
        String wkspFolder = RMAIO.getDirectoryFromPath(wkspPath);
        RmaFile wkspFile = FileManagerImpl.getFileManager().getFile(wkspPath);
        BufferedReader reader = wkspFile.getBufferedReader();
        List<File> mapFiles = new ArrayList<File>();
        String line;
        if (reader != null)
        {
            try
            {
                while ((line = reader.readLine()) != null)
                {
                    line = line.trim();
                    // A line containing MapBegin hands the reader to readMap, which consumes lines
                    // up to MapEnd, so block contents are not scanned again here. A null reader
                    // gives an empty list, and an IOException is logged with the maps found so far
                    // returned; the result is never null.
                    if (line.indexOf("MapBegin") > -1)
                    {
                        String mapPath = readMap(reader, wkspFolder);
                        if (mapPath != null)
                        {
                            mapFiles.add(new File(mapPath));
                        }
                    }
                }
            }
            catch (IOException ioe)
            {
                System.out.println("getWatershedMaps:error reading " + wkspFile.getAbsolutePath() + " Error:" + ioe);
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e)
                    {
                    }
                }

            }

        }
        return mapFiles;
    }

    /**
     * Reads one map block line by line, taking type and value from each line with = as the
     * separator. A repeated Path keeps the last value; a relative one is resolved against the
     * workspace folder. Shown follows Boolean.valueOf, so only "true" in any case counts. Reading
     * stops at a line holding MapEnd or at end of file. Example: Path=maps/river.shp then
     * Shown=true gives that path resolved against the workspace folder; with Shown=false or no
     * Shown line the result is null.
     */
    private String readMap(BufferedReader reader, String wkspFolder)
            throws IOException
    {
        String line;
        String path = null;
        boolean shown = false;
        while ((line = reader.readLine()) != null)
        {
            String type = RMAIO.getType(line, "=");
            String param = RMAIO.getParam(line, "=");
            if (line.indexOf("MapEnd") > -1)
            {
                break;
            }
            else if (type.compareTo("Path") == 0)
            {
                if (RMAIO.isFullPath(param))
                {
                    path = param;
                }
                else
                {
                    path = RMAIO.makeAbsolutePath(wkspFolder, param);
                }
            }
            else if (type.compareTo("Shown") == 0)
            {
                shown = Boolean.valueOf(param);
            }
        }
        return (shown) ? path : null;
    }

    /**
     * Starts a standalone client on port 1900, but only when checkForApp returns true.
     */
    public static void main(String[] args)
    {
        if (!ResSimPluginClient.checkForApp())
        {
            return;
        }
        new ResSimPluginClient(1900);
    }

    @Override
    public List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt)
    {
        // Only a ResSimConvergenceVariablePluginServer is asked; any other server, or a
        // RemoteException, gives an empty list.
        JavaPluginServer pluginServer = getJavaPluginServer();
        if (!(pluginServer instanceof ResSimConvergenceVariablePluginServer))
        {
            return new ArrayList<OutputVariable>(0);
        }
        try
        {
            List<OutputVariable> returnVars = ((ResSimConvergenceVariablePluginServer) _javaServer)
                    .getAvailOutputVariables(mAlt);
            return returnVars;
        }
        catch (RemoteException e)
        {
            System.out.println("getAvailOutputVariables:RemoteException " + e);
        }
        return new ArrayList<OutputVariable>(0);
    }

    @Override
    public boolean computeOutputVariables(List<OutputVariable> cVars, ModelAlternative mAlt)
    {
        // Returns false without touching cVars when the server is not a convergence server or the
        // remote call throws.
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (!(pluginServer instanceof ResSimConvergenceVariablePluginServer))
        {
            return false;
        }
        try
        {
            List<OutputVariable> returnVars = new ArrayList<OutputVariable>(((ResSimConvergenceVariablePluginServer) _javaServer)
                    .computeOutputVariables(cVars, mAlt));
            // cVars is filled in place with a copy of the server's results (a server in this JVM hands back cVars).
            cVars.clear();
            cVars.addAll(returnVars);
            return true;
        }
        catch (RemoteException e)
        {
            System.out.println("computeOutputVariables: RemoteException " + e);
            return false;
        }
    }

    @Override
    public boolean hasOutputVariables(ModelAlternative mAlt)
    {
        // Reports output variables for any non-null alternative, without asking the server.
        return mAlt != null;
    }

    @Override
    public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative mAlt)
    {
        // Same guard as getAvailOutputVariables: a server of any other type, or a RemoteException,
        // yields an empty list.
        JavaPluginServer pluginServer = getJavaPluginServer();
        if (!(pluginServer instanceof ResSimConvergenceVariablePluginServer))
        {
            return new ArrayList<SaveFlagVariable>();
        }
        try
        {
            return ((ResSimConvergenceVariablePluginServer) _javaServer).getAvailSaveFlagVariables(mAlt);
        }
        catch (RemoteException e)
        {
            System.out.println(getName() + ".getAvailSaveFlagVariables:RemoteException " + e);
        }
        return new ArrayList<SaveFlagVariable>();
    }

    @Override
    public boolean computeSaveFlagVariables(List<SaveFlagVariable> fVars, ModelAlternative mAlt)
    {
        // Returns false without touching fVars when the server is not a convergence server.
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (!(pluginServer instanceof ResSimConvergenceVariablePluginServer))
        {
            return false;
        }
        try
        {
            List<SaveFlagVariable> returnVars = new ArrayList<SaveFlagVariable>(((ResSimConvergenceVariablePluginServer) _javaServer)
                    .computeSaveFlagVariables(fVars, mAlt));
            // Replaced only on success, by a copy (a server in this JVM hands back fVars); on failure fVars is left unchanged.
            fVars.clear();
            fVars.addAll(returnVars);
            return true;
        }
        catch (RemoteException e)
        {
            System.out.println(getName() + ".computeSaveFlagVariables:RemoteException " + e);
            return false;
        }
    }

    @Override
    public boolean isDeletable(File file)
    {
        // TODO Implement this method
        System.out.println("isDeletable TODO implement me");
        return false;
    }

    @Override
    public boolean saveProjectAs(final Project currentProject, final Project saveAsProject)
    {
        // Finds the current project's .wksp file in its directory and imports it through
        // importData(File, String) with the save-as flag set, which keeps the schematic editors
        // closed. Returns true once the import thread has started, before the import completes. No
        // server, a lookup error or no workspace file gives false without setting the flag.
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (pluginServer == null)
        {
            return false;
        }
        String dir = currentProject.getProjectDirectory();
        WildCardFileFilter filter = new WildCardFileFilter("*.wksp");
        filter.setAcceptDirectories(false);
        String wkspPath = null;
        try
        {
            wkspPath = WorkspaceFileFinder.findWorkspaceFile(currentProject.getName(), dir, filter);
        }
        catch (PluginException e)
        {
            e.printStackTrace();
            return false;
        }
        if (wkspPath == null)
        {
            return false;
        }
        File f = new File(wkspPath);
        _savingProjectAs = true;
        importData(f, "ResSim Save Project As...");
        return true;
    }

    public void removeImportListener(ImportListener listener)
    {
        // Removes the first matching entry only.
        _importListeners.remove(listener);
    }

    public void addImportListener(ImportListener listener)
    {
        // No duplicate check; each added entry is notified separately.
        _importListeners.add(listener);
    }

    protected void fireImportComplete(boolean successful)
    {
        // Walks from the last listener to the first, so a listener that removes itself during its
        // callback does not cause another to be skipped.
        for (int i = _importListeners.size() - 1; i >= 0; i--)
        {
            _importListeners.get(i).importComplete(successful);
        }
    }

    @Override
    public void setRestartAtEndOfLifeCycle(boolean restart)
    {
        // Read by compute after each run.
        _restartAtEndOfLifeCycle = restart;
    }

    /**
     * Attempt to shut down the application.
     */
    @Override
    public boolean shutdownNow()
    {
        // Closes the plugin, then pings the server up to 5 times, 500 ms apart. A RemoteException
        // from a ping is taken as shutdown, and the method returns true. A server still answering
        // after five pings, or no server assigned at the start, gives false. Either way the
        // finally block drops the server reference and requests garbage collection three times.
        try
        {
            close(true);
            try
            {
                int cnt = 0;
                System.out.println("compute:waiting for server shutdown");
                while ((cnt < 5) && (_javaServer != null))
                {
                    _javaServer.ping();
                    cnt++;
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
            catch (RemoteException re)
            {
                System.out.println("compute:server appears to be shutdown");
                return true;
            }
        }
        finally
        {
            _javaServer = null;
            System.gc();
            System.gc();
            System.gc();
        }
        return false;
    }

}

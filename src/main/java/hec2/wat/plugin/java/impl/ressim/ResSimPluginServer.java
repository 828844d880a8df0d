/*
 * Runs the ResSim client inside a plugin server so a host program can create, open, save, import
 * and close ResSim workspaces, compute alternatives, and show their networks, editors, plots and
 * reports. Each constructor starts ResSim on the Swing event thread and trims its frame. checkApp
 * and checkWksp then guard most calls, restarting the app while _rss is null. compute copies an
 * alternative and its DSS inputs into a run area and hands a ComputeInfo to the "autorss" child
 * workspace that openProject registers; later calls find the produced .rssrun files through
 * getRssRun. Model linking reads and writes input and output DataLocations against the
 * alternative's time series proxies and its input TSDataSet.
 */
package hec2.wat.plugin.java.impl.ressim;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.dbf.DbfFile;
import hec.lang.ModelReference;
import hec.lang.UserId;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.model.ComputeInfo;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.OutputVariable;
import hec.model.PreferencesManager;
import hec.model.RunTimeWindow;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.model.UserInterface;
import hec.model.WkspExportOptions;
import hec.rss.client.ImportAlternativeDialog;
import hec.rss.client.RSS;
import hec.rss.client.RSSDecisionSummaryReport;
import hec.rss.client.RSimNetworkMode;
import hec.rss.client.RSimPopupMenuHandler;
import hec.rss.client.ResSimReportsFactory;
import hec.rss.client.RssSimEditDialog;
import hec.rss.client.RssSummaryJFrame;
import hec.rss.client.reports.UserReportViewerFrame;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpRule;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.SimulationExtractModel;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;
import hec.util.ExportResults;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.GeoLocation;
import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroupImpl;
import hec2.plugin.action.SubmenuOutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.java.AbstractJavaPluginServer;
import hec2.wat.plugin.java.impl.WorkspaceFileFinder;
import hec2.wat.plugin.lang.NoWatershedOpenedException;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import rma.lang.NestingException;
import rma.swing.WindowUtilities;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Host-facing entry point for ResSim. The convergence-variable methods near the end return empty
 * lists, while save-flag and output variables are delegated to ResSimAlternativeVariableFactory.
 */
public class ResSimPluginServer extends AbstractJavaPluginServer
   implements ResSimConvergenceVariablePluginServer {

  /**
   * Passed to the superclass constructor as this server's name.
   */
  public static final String NAME = "ResSim";
  /**
   * Mode title that selectNetworkMode asks the frame to switch to.
   */
  private static final String NETWORK_MODE = "Reservoir Network";
  /**
   * Key under which each user plot item stores its element type bitmask as an Integer.
   */
  private static final String ELEMENT_ID = "ElementId";

  /**
   * Handle to the running ResSim app. It is null until startResSim's event-thread task assigns it,
   * and checkApp restarts ResSim while it stays null.
   */
  private RSS _rss;
  /**
   * Holds the path as given to createProject, or openProject's directory plus "/rss". closeProject
   * clears it and getDirectory returns it.
   */
  private String _projectDirectory;
  /**
   * Set by cancelCompute and reset at the start of each compute. compute checks it between stages
   * and returns true early when it is set.
   */
  private boolean _computeCanceled;
  /**
   * Progress bridge for the compute in flight. It is non-null only around computeAlternative, so
   * cancelCompute can forward a cancel only during that call.
   */
  private ResSimRmiProgressImpl _progress;
  /**
   * Created with a count of zero, so every await returns at once and each countDown leaves the
   * count at zero. The await/countDown pairs in createProject, openProject and importData
   * therefore never block, including the openProject calls nested inside importData.
   */
  final CountDownLatch _projectLatch = new CountDownLatch(0);
  /**
   * Set once buildUserDefinedPlotMenu has scanned the plot type folders. Nothing here resets it,
   * so _userPlotActions is filled only once for the life of the server.
   */
  private boolean _userDefinedMenuBuilt;
  /**
   * Every user plot item found by getPlotTypes, each tagged with an ELEMENT_ID bitmask.
   * buildUserDefinedPlotMenu filters this list per element.
   */
  private List<OutputElementImpl> _userPlotActions = new ArrayList();

  public ResSimPluginServer() throws RemoteException {
    // The property is set before startResSim, so it is already present while ResSim starts up.
    System.setProperty("Codebase.MonitorFile","true");
    startResSim(null);
  }

  public ResSimPluginServer(int port) throws RemoteException {
    super(port, NAME);
    System.setProperty("Codebase.MonitorFile","true");
    startResSim(null);
  }

  public ResSimPluginServer(Integer port) throws RemoteException {
    super(port, NAME);
    System.setProperty("Codebase.MonitorFile","true");
    startResSim(null);
  }

  /**
   * Starts ResSim on the Swing event thread and waits for that task to finish. A null args gives
   * the single argument "noframe" and any other value gives no arguments; every caller here passes
   * null. Interrupts and task failures are only printed. If the failure came before _rss was
   * assigned, _rss stays null and the next checkApp tries again.
   */
  private void startResSim(String args) {
    String[] cmdArgs;

    if(args == null) {
      cmdArgs = new String[] { "noframe" };
    } else {
      cmdArgs = new String[0];
    }
    
    try {
      EventQueue.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          ClientApp.setCanExitJVM(false);
          RSS.startResSim(cmdArgs);
          _rss = RSS.rssApp();
          _rss.setBaseWkspDirectory("");

          // The mode list is read before selectNetworkMode runs, so modules[0] is the first mode
          // in ResSim's own order, whichever mode ends up current.
          ClientMode[] modules = ClientApp.frame().getModes();
          selectNetworkMode();

          // remove the first mode unless ResSimServer.KeepWatershedSetup is set
          boolean b = Boolean.getBoolean("ResSimServer.KeepWatershedSetup");
          if(!b) {
            if(modules != null && modules.length > 0) {
              ClientApp.frame().removeMode(modules[0]);
            }
          }

          // disable the first two File menu items and hide the trailing menu items
          JMenuBar menuBar = ClientApp.frame().getJMenuBar();
          // Assumes a menu at index 0 with at least two components. Otherwise getMenuComponent
          // throws, and invokeAndWait reports that as an InvocationTargetException, which is
          // printed below.
          JMenu fileMenu = menuBar.getMenu(0);
          Component menuItem = fileMenu.getMenuComponent(0);
          menuItem.setEnabled(false);
          menuItem = fileMenu.getMenuComponent(1);
          menuItem.setEnabled(false);
          int cnt = fileMenu.getMenuComponentCount();

          // Walks upward from the last component and stops at the first one that is not a
          // JMenuItem, such as a JSeparator. Only the trailing block of items is hidden.
          for(int i=cnt-1; i>=0; --i) {
            if(fileMenu.getMenuComponent(i) instanceof JMenuItem) {
              fileMenu.getMenuComponent(i).setVisible(false);
            } else {
              break;
            }
          }

          System.out.println("startResSim:checking for App callback availability....");
          startClientCheckIn();
          System.out.println("startResSim:done checking for App callback availability....");
        }
      });
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   * Restarts ResSim when _rss is null, then reports whether an app handle now exists.
   */
  private boolean checkApp() {
    if(_rss == null) {
      startResSim(null);
    }

    return _rss != null;
  }

  /**
   * True only when the app is available and RSS.Workspace() has an open workspace; otherwise it
   * prints a warning and returns false.
   */
  private boolean checkWksp() {
    if(!checkApp()) {
      return false;
    }

    boolean wkspOpened = RSS.Workspace() != null;
    if(!wkspOpened) {
      System.out.println("checkWksp:WARNING..No Watershed opened!");
      return false;
    }

    return true;
  }

  /**
   * Creates a ResSim workspace one directory above the given path. _projectDirectory keeps the
   * path as given, while newWorkspace receives its parent. The title and workspace view are
   * refreshed only when creation succeeds, and units and gmtOffset pass straight through.
   */
  public boolean createProject(String name, String projectDirectory,
      int units, int gmtOffset) {
    
    try {
      _projectLatch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    
    try {
      System.out.println("createProject:creating workspace " + name + " in " + projectDirectory);

      _projectDirectory = projectDirectory;

      projectDirectory = RMAIO.getDirectoryFromPath(projectDirectory); // strip off the watershed directory to get ResSim project directory
      boolean rv = ClientApp.app().newWorkspace(projectDirectory, name, "", units, gmtOffset);
      if(rv) {
        ClientApp.frame().updateTitle();
        ClientApp.frame().resetWorkspace();
      }
      return rv;
    }
    finally {
      _projectLatch.countDown();
    } 
  }

  /**
   * Opens the workspace called name under projectDirectory, locating its file through
   * WorkspaceFileFinder with a *.wksp filter that excludes directories. When that workspace is
   * already the open one, nothing is reopened and true is returned. A missing app, or a null name
   * or directory, throws PluginException.
   */
  public boolean openProject(String name, String projectDirectory)  throws PluginException {

    if(!checkApp()) {
      throw new PluginException("No Application");
    }
    if(name != null && projectDirectory != null) {
      System.out.println("openProject:>*****");
      System.out.println("openProject:name=" + name + " dir=" + projectDirectory);

      WildCardFileFilter filter = new WildCardFileFilter("*.wksp");
      filter.setAcceptDirectories(false);
      String wkspPath = WorkspaceFileFinder.findWorkspaceFile(name, projectDirectory, filter);
      ClientWorkspace wksp = RSS.Workspace();

      System.out.println("openProject:wksp=" + wksp);

      // This is set before any open is tried, so it changes even when the open then fails.
      _projectDirectory = projectDirectory + "/rss"; // need to append project directory with "rss" folder

      try {
        _projectLatch.await();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      try {

        // only open the workspace when it isn't already the open one
        if(wksp == null || !RMAIO.pathsEqual(wksp.getWorkspacePath(), wkspPath)) {

          // A successful open registers ResSimPluginRmiWorkspaceImpl under "autorss". compute and
          // getRssRun look that child workspace up by the same key and give up when it is absent.
          boolean rv = _rss.openWorkspace(new Identifier(wkspPath), true);
          if(rv) {
              
            try {
              RSS.Workspace().getData().addWorkspaceMapping("autorss", ResSimPluginRmiWorkspaceImpl.class.getName());
            } catch (RemoteException re) {
              // An RMI failure while adding the mapping is only printed, so rv still reports the
              // open as successful.
              System.out.println("openProject:RMI Error " + re);
            }
            StreamAlignment alignment = getAlignment(); // make sure the alignment is read/only
            if(alignment != null) {
              alignment.setReadOnly(true);
            }
          }

          System.out.println("openProject:<*****");
          return rv;
        }
      } finally {
        _projectLatch.countDown();
      } 

      System.out.println("openProject:<*****");
      return true;
    }

    System.out.println("openProject:missing name (" + name + ") or directory (" + projectDirectory + ")");
    throw new PluginException("Missing name or directory to open");
  }

  /**
   * Opens the "stream.align" manager of the "main" child workspace, or returns null when no
   * workspace is open. Unlike getStreamAlignment, it never creates or saves a manager.
   */
  private StreamAlignment getAlignment() {
    if(!checkWksp()) {
      return null;
    }

    StreamAlignment align = (StreamAlignment)ClientApp.Workspace().openManager("main", "stream.align");
    return align;
  }

  /**
   * Returns false without saving when no workspace is open. Otherwise both read-only flags are set
   * first, so the save leaves those parts alone, and the result of saveWorkspace(false) is
   * returned.
   */
  public synchronized boolean saveProject() {

    if(!checkWksp()) {
      return false;
    }

    StreamAlignment alignment = getAlignment(); // make sure the alignment is read/only so ResSim doesn't
                                                // save the alignment
    if(alignment != null) {
      alignment.setReadOnly(true);
    }
    // turn on read only, so ResSim doesn't save the selected state variable sets
    ClientApp.Workspace().getDataListContainer().setReadOnly(true);

    return ClientApp.Workspace().saveWorkspace(false);
  }

  /**
   * Lists the RssAlt proxies of the "rss" child workspace. It keeps only those whose file sits
   * directly in the workspace's "rss" folder, comparing directories with RMAIO.pathsEqual. Returns
   * an empty list when no workspace is open; conditionName plays no part in the selection.
   */
  public List<ModelAlternative> getModelAlternatives(String conditionName) {
    if(!checkWksp()) {
      return new ArrayList(0);
    }
    List<ManagerProxy> altList = RSS.Workspace().getManagerProxyList("rss", RssAlt.class.getName());
    int size = altList.size();
    List<ModelAlternative> modelAltList = new ArrayList(size);

    String wkspPath = ClientApp.Workspace().getWorkspacePath() + "/rss"; // need to append project directory with "rss" folder

    System.out.println("getModelAlternatives:wksp path=" + wkspPath);

    for(int i=0; i<size;++i) {
      ManagerProxy proxy = altList.get(i);

      String path = proxy.getId().getPath();
      path = RMAIO.getDirectoryFromPath(path);
      System.out.println("getModelAlternatives:alt dir=" + path);
      if(RMAIO.pathsEqual(wkspPath, path)) {

        ModelAlternative modelAlt = new ModelAlternative();

        modelAlt.setName(proxy.getName());
        modelAlt.setDescription(proxy.getDescription());
        modelAlt.setFilename(proxy.getId().getPath());
        modelAlt.setProgram("ResSim");

        modelAltList.add(modelAlt);
      }
    }

    return modelAltList;
  }


  /**
   * Saves and closes the open workspace, then clears its DSS file manager. Does nothing when there
   * is no frame or no open workspace.
   */
  public synchronized void closeProject() {
    if(ClientApp.frame() != null && checkWksp()) {
      _projectDirectory = "";
      System.out.println("closeProject:closing " + ClientApp.Workspace().getTitleName());

      StreamAlignment alignment = getAlignment(); // make sure the alignment is read/only so ResSim doesn't
                                                  // save the alignment
      if(alignment != null) {
        alignment.setReadOnly(true);
      }
      // turn on read only, so ResSim doesn't save the selected state variable sets
      ClientApp.Workspace().getDataListContainer().setReadOnly(true);

      // The save comes before closeWorkspace, so the read-only flags set just above apply to it.
      ClientApp.Workspace().saveWorkspace(false);

      // need to get this before the close
      DSSManager dssFileManager = ClientApp.Workspace().getDssFileManager();
      
      ClientApp.frame().closeWorkspace();
      // Clearing the static workspace makes later checkWksp calls fail until a project is opened
      // again.
      ClientApp.setWorkspace(null); 
      try {
        // Uses the manager captured before the close; an RMI failure is printed and the close
        // still counts as done.
        dssFileManager.closeAndClear();
      } catch (RemoteException e) {
        System.out.println("RemoteException caught from DSSManager.closeAndClear.");
        e.printStackTrace();
      }

    }
  }


  /**
   * Runs one ResSim alternative for the host. It maps the run directory onto a sibling "rss"
   * folder, extracts boundary and initial DSS data, copies referenced DSS files, saves a copy of
   * the alternative there, and calls computeAlternative on the "autorss" workspace. Returns true
   * on success and also when cancelled between stages. Returns false when the child workspace,
   * alternative or extraction is missing or the compute fails, and throws
   * NoWatershedOpenedException when no workspace is open.
   */
  public synchronized boolean compute(ModelAlternative modelAlt,
      ComputeProgressListener listener) {

    if(!checkWksp()) {
      throw new NoWatershedOpenedException("No watershed opened");
    }

    try {
      System.out.println("compute:**************************************");
      System.out.println("compute:starting compute for " + modelAlt);
      System.out.println("compute:options:" + modelAlt.getComputeOptions());
      System.out.println("compute:**************************************");

      // This is the child workspace that openProject registers; without it nothing is computed.
      ResSimPluginRmiWorkspaceImpl wksp = (ResSimPluginRmiWorkspaceImpl)RSS.Workspace().getChildWorkspace("autorss");
      if(wksp == null) {
        System.out.println("compute:failed to find ResSim workspace");
        return false;
      }

      _computeCanceled = false;

      // Worked example: "/w/run/ResSim/" ends with "ResSim/", so len drops by 7, leaving
      // "/w/run/", and concatPath then gives "/w/run/rss". A run directory that does not end in
      // "ResSim" is used unchanged.
      String computeDir = modelAlt.getRunDirectory(); //should be ".../wkspdir/ResSim/fname"
      int len = computeDir.length();

      if(computeDir.endsWith("ResSim/") || computeDir.endsWith("ResSim\\")) {
        len -= 7; // 7 is length of "ResSim/" or "ResSim\"
      } else if(computeDir.endsWith("ResSim")) {
        len -= 6; // 6 is length of "ResSim"
      } else {
        len = -1; // couldn't find "ResSim"
      }

      if(len > 0) {
        // up one level from "ResSim" and add "rss"
        computeDir = computeDir.substring(0, len);
        computeDir = RMAIO.concatPath(computeDir, "rss");

        listener.addMessage("Compute Directory now " + computeDir);
      }

      // watershedRunDir becomes the parent of computeDir, so "/w/run/rss" gives "/w/run". It stays
      // null when computeDir holds no separator at all.
      String watershedRunDir = null;
      
      // The trailing separator is dropped first, so lastIndexOf finds the parent and not the end
      // of the string.
      if(computeDir.endsWith("/") || computeDir.endsWith("\\")) {
        computeDir = computeDir.substring(0, computeDir.length()-1);
      }

      // Forward slashes are tried first and backslashes only when no forward slash exists, so a
      // mixed path splits at its last forward slash.
      int idx = computeDir.lastIndexOf("/");
      if(idx < 0) {
        idx = computeDir.lastIndexOf("\\");
      }

      if(idx >= 0) {
        watershedRunDir = computeDir.substring(0, idx);
      }

      RssAlt alt = getRssAlt(modelAlt);

      if(alt == null) {
        return false;
      }

      RunTimeWindow rtw = modelAlt.getComputeOptions().getRunTimeWindow();

      listener.addMessage("ResSim Runtime Window:");
      listener.addMessage(" Lookback time:" + rtw.getLookbackTimeString());
      listener.addMessage(" Start time:" + rtw.getStartTimeString());
      listener.addMessage(" End time:" + rtw.getEndTimeString());
      listener.addMessage("");


      // Pending edits are saved before anything is copied, so the extracted and saved alternative
      // includes them.
      ClientApp.Workspace().saveAllModifiedManagers();

      listener.setComputePosition(0);
      
      listener.addMessage("Computing ResSim alternative " + alt.getName());

      // The ResSim workspace path is kept for two uses: restoring it after the alternative is
      // moved to watershedRunDir below, and making DSS file names absolute against it.
      String oldWkspPath = ((RmiWorkspaceImpl)alt.getWorkspace().getRemote()).getWorkspacePath();

      TSDataSet tsdata = alt.getInputTSDataSet();
      List tsRecords = tsdata != null ? tsdata.getTSRecords() : null;


      listener.addMessage("Copying ResSim alternative files to simulation "); // extract the alternative

      // extract the Boundary and Initial Condition DSS data to watershed directory
      //   then rewrite the alternative to the compute directory
      SimulationExtractModel extractModel = new SimulationExtractModel(ClientApp.Workspace());
      TSDataSet uniqueTSRecords = new TSDataSet();

      listener.addMessage("Extracting DSS data...");

      // Cancel checks return true, so a cancelled compute reports the same result as a successful
      // one.
      if(_computeCanceled) {
        return true;
      }

      Pattern pattern = Pattern.compile(".*:.*:.*"); // exclude records whose F-part has two or more colons
      extractModel.setFPartExcludeFilter(pattern);
      // Extraction fills uniqueTSRecords with the records to copy. When it fails, control skips to
      // the error message at the end and false is returned.
      if(extractModel.extractAlternative(alt, uniqueTSRecords, modelAlt.getRunTimeWindow().getStartTime())) {
        // copy any referenced DSS files and timeseries recs
        String dssFile = modelAlt.getDssFilename();
        // dssRecManagerFrom stays null when the RMI lookup fails, and it is still passed to
        // copyTsDataSet in that case.
        DSSManager dssRecManagerTo = ClientApp.Workspace().getDssFileManager();
        DSSManager dssRecManagerFrom = null;  

        try {
          dssRecManagerFrom = (DSSManager)alt.getProxyList().getWorkspace().getDSSFileManager().getRemote();
        } catch (RemoteException e) {
          System.out.println("compute: RemoteException getting DSSManager " + e);
        }

        listener.addMessage("Copying DSS data to Simulation DSS file...");
        extractModel.copyTsDataSet(rtw, dssFile, uniqueTSRecords, dssRecManagerTo, dssRecManagerFrom);


        //now copy the other DSS files
        Set<String> copiedDssFiles = new HashSet<String>();
        DSSPathname dssPathname = new DSSPathname();
        // Iterates the alternative's own input records. A null tsdata skips the loop, and a cancel
        // stops it early.
        for(int z=0; tsdata != null && z < tsRecords.size() && !_computeCanceled; z++) {
          TSRecord tsRecord = (TSRecord)tsRecords.get(z);
          String dssFileName = tsRecord.getDSSFilename();
          String pathname = tsRecord.getDSSPathname();

          dssPathname.setPathname(pathname);

          // Records whose F part isWatFPart accepts are left alone; only the other records need
          // their DSS file carried into the run area.
          if(!ResSimPluginRun.isWatFPart(dssPathname.getFPart())) {

            // Not on the watershed side
            // need to copy the file from ResSim dir to the watershed dir

            String relativeDssFileName = RMAIO.getRelativePath(oldWkspPath, dssFileName);

            //convert from possible relative path to absolute
            dssFileName = RMAIO.makeAbsolutePath(oldWkspPath, relativeDssFileName);


            // The relative path is re-rooted at watershedRunDir, so oldWkspPath/data/in.dss
            // becomes watershedRunDir/data/in.dss. When both names are equal, nothing is copied.
            String newDssFileName = RMAIO.makeAbsolutePath(watershedRunDir, relativeDssFileName);
            if(!newDssFileName.equals(dssFileName) && !copiedDssFiles.contains(dssFileName)) {
              RmaFile srcFile = FileManagerImpl.getFileManager().getFile(dssFileName);
              RmaFile destFile = FileManagerImpl.getFileManager().getFile(newDssFileName);

              listener.addLogMessage("Copying (for extract) ResSim DSS file " +
                  srcFile.getAbsolutePath() + " to " + destFile.getAbsolutePath());

              if(FileManagerImpl.getFileManager().copyFile(srcFile, destFile)) {
                copiedDssFiles.add(dssFileName); // add if copied correctly
              }
            }
          }
        }
        copiedDssFiles.clear();

        if(_computeCanceled) {
          return true;
        }

        listener.addMessage("Copying Network to compute area...");

        // Run-area proxies left in the alternative's proxy list are unloaded, released and removed
        // before the save; see cleanProxyList.
        cleanProxyList(alt.getProxyList());
        // move to the watershed directory so references to the DSS files in the alternative are correct
        ((RmiWorkspaceImpl)alt.getWorkspace().getRemote()).setWorkspacePath(watershedRunDir);  // move one directory up in the workspace hierarchy

        // save as the computed alternative in the compute directory
        Manager m = alt.saveManagerAs(computeDir, ""); 
        // saveManagerAs returns the new copy, and from here on alt refers to that copy and not to
        // the workspace alternative.
        alt = (RssAlt)m;

        System.out.println("compute:alternative=" + alt);

        // The copy is reloaded from disk, and its network is reloaded too while that network still
        // carries the name "Untitled".
        alt.reLoadFile();

        RssSystem system = alt.getSystem();

        if(system != null) {
          if("Untitled".equals(system.getName())) {
            system.reLoadFile(); // make sure we have the network files read in.
          }
        }

        System.out.println("compute:alternative=" + alt);

        ((RmiWorkspaceImpl)alt.getWorkspace().getRemote()).setWorkspacePath(oldWkspPath); // change back to ResSim workspace directory

        // The child workspace works from watershedRunDir, or from computeDir when no parent could
        // be split off.
        wksp.setWorkingDirectory(watershedRunDir != null ? watershedRunDir : computeDir);
        wksp.updateWorkspace();

        listener.addMessage("Setting up for compute...");

        // altPath points at the saved copy inside computeDir, using the file name from its
        // identifier.
        String altPath = RMAIO.concatPath(computeDir, RMAIO.getFileFromPath(alt.getIdentifier().getPath()));

        ComputeInfo ci = new ComputeInfo();

        ci.altname = altPath;
        // The model reference ties this compute to the "autorss" child workspace registered in
        // openProject.
        ci.modelRef = new ModelReference(alt.getIndex(), RssAlt.class.getName(), "autorss");
        ci.doCompute = true;
        ci.forecastpath = computeDir; // local path
        ci.modelAltComputeTime = 0;

        ci.modelAltname = modelAlt.getFpart();

        // use the RunTimeWindow directly from the modelAlt
        ci.runTimeWindow = new RunTimeWindow(modelAlt.getRunTimeWindow());

        // Precondition: the compute options are a hec2.wat.model.ComputeOptions, since this cast
        // supplies the FRM flag and both random seeds below.
        ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();

        ResSimAdditionalComputeOptions rssCo = new ResSimAdditionalComputeOptions();

        // the dynamic linkages and seeding info are passed as additional compute options
        rssCo.dynLinkages = modelAlt.getDynamicLinkages();
        rssCo.isSeededCompute = co.isFrmCompute();
        rssCo.simulationEventRandomSeed = co.getEventRandom();
        rssCo.simulationRealizationRandomSeed = co.getRealizationRandom();
        rssCo.seededIterationNumber = 1;

        ci.additionalOptions = rssCo;

        // _progress exists only for the remote compute and is cleared in the finally block.
        _progress = new ResSimRmiProgressImpl(listener);
        ci.uiWrapper = new RemoteWrapper(_progress);

        // fall back to a 1 HOUR time step when the alternative doesn't define one
        int timeStep = alt.getTimestep();
        int timeStepInc = alt.getTimestepIncrement();
        if(timeStep == -1 || timeStepInc == -1) {
          timeStep = 1;
          timeStepInc = 2;
        }

        ci.runTimeWindow.setTimeStep(timeStep, timeStepInc);

        ci.altIndex = alt.getIndex();
        ci.user = System.getProperty("user.name");
        ci.clientDisplay = null;
        ci.modelPosition = 1;
        ci.programName = "rss";
        ci.nameMultiplier = modelAlt.getFpart().length();
        ci.inputPosition = 0;

        ci.computeType = 2;

        ci.outputDSSFileName = modelAlt.getDssFilename();

        // rv starts at 2, the value treated as failure below, so it only changes when
        // computeAlternative actually returns.
        int rv = 2;

        if(_computeCanceled) {
          return true;
        }

        ci.print();
       
        try {
          // The listener becomes the workspace's UserInterface only when it implements that
          // interface.
          if(listener instanceof UserInterface) {
            wksp.setUserInterface((UserInterface)listener);
          }

          rv = wksp.computeAlternative(ci);

          System.out.println("compute:returned " + rv);

          // Any return other than 2 counts as success.
          return rv != 2;
        } catch (NestingException ne) {
          System.out.println("compute:Exception during ResSim compute " + ne);
          return false;
        } catch (RemoteException re) {
          System.out.println("compute:RMI Exception during ResSim compute " + re);
          return false;
        } finally {
          // This cleanup runs on every exit from the compute call, including the NestingException
          // and RemoteException returns. It closes all DSS files, releases run-area Op.dbf files,
          // and only then closes the output file.
          _progress = null;
          
          // close the output DSS file so the watershed side can read it
          DSSManager dssManager = ClientApp.Workspace().getDssFileManager();
          HecDSSFileDataManager dm = new HecDSSFileDataManager();
          dm.closeAllFiles();
          this.cleanDbfFiles();

          try {
            dssManager.close(ci.outputDSSFileName);
          } catch (RemoteException e) {
          }
          
          // drop the compute workspace managers in a separate thread
          Thread t = new Thread() {
            public void run() {
              try {
                wksp.getManagers().dropAllManagers();
              } catch (Exception e) {
              }
            }
          };
          t.start();
        }
      }

      System.out.println("compute: failed to extract the DSS data for alt " + alt);
      listener.addErrorMessage("Failed to extract DSS data for ResSim alt " + alt);
      return false;

    } finally {
      // Logged on every return path, including the early cancel returns and the thrown
      // NoWatershedOpenedException is before this block.
      System.out.println("compute:**************************************");
      System.out.println("compute:Ending compute for " + modelAlt);
      System.out.println("compute:**************************************");
    }
  }
  
  /**
   * Releases every file in the file manager's table whose path lies under the workspace's "runs"
   * folder and ends with "Op.dbf". Both the user's reference and the file entry are removed. A
   * missing table or an RMI failure ends the work quietly; compute calls this after each run.
   */
  private void cleanDbfFiles() {
    RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
       
    String dir = ClientApp.Workspace().getWorkspacePath();
    
    dir = RMAIO.concatPath(dir, "runs");
    
    Map filesTable = null;
    
    try { 
      filesTable = fm.getFileWrappersTable();
    } catch (RemoteException e1) {
    }
    if(filesTable == null) {
      return;
    }
    
    Set keys = filesTable.keySet();
    Iterator iter = keys.iterator();
    String user = UserId.getUserId();
    
    // release and remove the operation dbf files under the runs directory
    while(iter.hasNext()) {
      String name = (String)iter.next();
    
      if(RMAIO.isRelativePathTo(dir, name) && (name.endsWith("Op.dbf"))) {
        Identifier id = new Identifier(name);

        try {
          fm.removeReference(id, user);
          fm.removeFile(user, id);
        } catch (RemoteException re) {
        }
      }
    }
  }

  /**
   * Handles each proxy in proxyList whose path lies under the workspace's "runs" folder. It
   * unloads the proxy's manager, releases the two operation dbf files of an RssSystem, removes the
   * matching proxy from the owning workspace's "rss" list, drops it from proxyList and releases
   * its file. That workspace is saved only when its own list changed, and each RMI failure is
   * ignored step by step.
   */
  private void cleanProxyList(ManagerProxyList proxyList) {
    if(proxyList == null) {
      return;
    }
    String dir = ClientApp.Workspace().getWorkspacePath();
    dir = RMAIO.concatPath(dir, "runs");

    RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();

    String userId = UserId.getUserId();

    RmiWorkspace wksp = proxyList.getWorkspace();
    
    ManagerProxyList wkspProxies = null;
    
    wkspProxies = ((RmiWorkspaceImpl)wksp).getManagerProxyList("rss");
    boolean modified = false;
    // Walks backwards so that proxyList.remove(i) shifts only entries that have already been
    // visited.
    for(int i=proxyList.size()-1; i >= 0; --i) {
      ManagerProxy proxy = (ManagerProxy)proxyList.get(i);
      if(RMAIO.isRelativePathTo(dir, proxy.getPath())) {

        Manager manager = proxy.getManager();
        // unload the manager to prevent memory leak
        if(manager != null) {

          DbfFile dbfFile1 = null;
          DbfFile dbfFile2 = null;

          // The dbf paths are read before manager.unloading() and released only after it.
          if(RssSystem.class.getName().equals(proxy.getClassName())) {

            RssSystem system = (RssSystem)manager;
            dbfFile1 = system.getResOpDbfFile();
            dbfFile2 = system.getResSysOpDbfFile();

          }

          manager.unloading();

          if(dbfFile1 != null) {
            Identifier id = new Identifier(dbfFile1.getPath());
            try {
              fm.removeReference(id, userId);
              fm.removeFile(userId, id);
            } catch (RemoteException re) {
            }
          }

          if(dbfFile2 != null) {
            Identifier id = new Identifier(dbfFile2.getPath());
            try {
              fm.removeReference(id, userId);
              fm.removeFile(userId, id);
            } catch (RemoteException re) {
            }
          }

          
        }

        // indexOf depends on ManagerProxy equality to find the same entry in the workspace's own
        // list.
        int idx = wkspProxies.indexOf(proxy);
        if(idx > -1) {
          ManagerProxy wkspProxy = (ManagerProxy) wkspProxies.get(idx);
          manager = proxy.getManager();
          // unload the manager to prevent memory leak
          if(manager != null) {
            manager.unloading();
          }

          // remove the proxy that shouldn't have been in the wrong Workspace
          wkspProxies.remove(idx);
          modified = true;
        }
        // remove the proxy in the wrong Workspace
        proxyList.remove(i);

        try {
          fm.removeReference(proxy.getId(), userId);
          fm.removeFile(userId, proxy.getId());
        } catch (RemoteException re) {
        }

      }
    }
    System.out.println("cleanProxyList:");

    try {
      if(modified) {
        // Saved under the current user id, and only when a workspace proxy was removed.
        wksp.saveWorkspace(userId);
      }
    } catch (RemoteException e) {
    }

  }
  /**
   * Loads the ResSim alternative through the "rss" child workspace, using the model alternative's
   * file name and setting its name on the identifier. Returns null for a null argument or when no
   * workspace is open.
   */
  public RssAlt getRssAlt(ModelAlternative modelAlt) {

    if(modelAlt == null) {
      return null;
    }

    if(checkApp() && checkWksp()) {
      
      String name = modelAlt.getName();
      String path = modelAlt.getFilename();
      Identifier id = new Identifier(path);
      id.setName(name);
      RssAlt alt = (RssAlt)ClientApp.Workspace().loadManager("rss", RssAlt.class.getName(), id);
      return alt;
    }
    return null;
  }

  /**
   * Network of the alternative, or null when the alternative can't be loaded.
   */
  public RssSystem getRssSystem(ModelAlternative modelAlt) {
    RssAlt alt = getRssAlt(modelAlt);
    if(alt == null) {
      return null;
    }
    RssSystem network = alt.getSystem();

    System.out.println("getRssSystem:got network " + network + " for " + alt.getName());

    return network;
  }

  /**
   * Turns the alternative's network into map graphics: reservoirs with their diverted outlets and
   * a "User Plots" group, plus junctions, reaches and diversions. Every graphic is tagged with
   * program "ResSim" and priority 5, and other element kinds are skipped. Returns an empty list
   * when the network can't be found.
   */
  public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
    RssSystem network = getRssSystem(modelAlt);

    if(network == null) {
      return new ArrayList(0);
    }

    List elements = network.getElementVector();
    List<GraphicElement> l = new ArrayList(elements.size());

    // The alignment resolves reservoir stream segments and reach stream names. getStreamAlignment
    // may create it on first use.
    StreamAlignment alignment = getStreamAlignment();
    RssAlt alt = getRssAlt(modelAlt);
    Element elem;

    for(int i=0;i<elements.size();++i) {
      elem = (Element)elements.get(i);

      if(elem instanceof ReservoirElement) {
        ReservoirElement res = (ReservoirElement)elem;
        hec2.map.graphicElements.ReservoirElement re = new hec2.map.graphicElements.ReservoirElement();

        re.setName(res.getName());
        re.setDescription(res.getDescription());
        re.setPriority(5);
        re.setProgramName("ResSim");
        re.setRegion(res.getRegion());

        re.setStreamSegmentList(res.getStreamSegmentVector(), alignment);
        l.add(re);

        List divList = res.getDivertedOutlets();
        for(int k=0;k<divList.size();++k) {
          DivertedOutletElement divOutlet = (DivertedOutletElement)divList.get(k);
          hec2.map.graphicElements.DivertedOutletElement doe = new hec2.map.graphicElements.DivertedOutletElement();
          doe.setName(divOutlet.getName());
          doe.setDescription(divOutlet.getDescription());
          doe.setReservoirName(res.getName());
          doe.setPriority(5);
          doe.setProgramName("ResSim");
          doe.setLine(divOutlet.getLine());
          l.add(doe);
        }

        // Only reservoirs get a user plot group, and only when at least one plot type matches
        // their element type.
        List<OutputElement> userPlots = getUserPlotsForElem(res);

        if(userPlots.size() > 0) {
          OutputElementGroupImpl userPlotGroup = new OutputElementGroupImpl("User Plots", "ResSim");
          re.addOutputAction(userPlotGroup);
          for(int u=0; u<userPlots.size(); ++u) {
            userPlotGroup.addOutputElement(userPlots.get(u));
          }
        }

      } else if (elem instanceof JunctionElement) {
        JunctionElement junc = (JunctionElement)elem;
        hec2.map.graphicElements.JunctionElement je = new hec2.map.graphicElements.JunctionElement();
        je.setName(junc.getName());
        je.setDescription(junc.getDescription());
        StreamElement stream = junc.getStream();
        if(stream != null) {
          je.setStreamName(stream.getName());
        }
        je.setStreamStation(junc.getStreamStation());
        je.setPoint(junc.getReferencePt());

        je.setPriority(5);
        je.setProgramName("ResSim");

        Vector localFlows = junc.getLocalFlowVector();
        // A junction with local flows gets a halo, and one named by a selected downstream-control
        // rule gets a square.
        if(localFlows != null && localFlows.size() > 0) {
          je.setHasHalo(true);
        }

        if(junctionHasDownStreamControl(junc, alt)) {
          je.setHasSquare(true);
        }

        l.add(je);

      } else if (elem instanceof ReachElement) {
        ReachElement reach = (ReachElement)elem;
        hec2.map.graphicElements.ReachElement re = new hec2.map.graphicElements.ReachElement();
        re.setName(reach.getName());
        re.setDescription(reach.getDescription());
        RssNode node = reach.getDownstreamNode();

        // The reach's stream comes from the alignment by the downstream node's stream index, and
        // its stations come from both end nodes.
        StreamElement stream = alignment.getReach(node.getStreamIndex());
        if(stream != null) {
          re.setStreamName(stream.getName());
        }
        re.setDownstreamStation(node.getStreamStation());
        node = reach.getUpstreamNode();
        re.setUpstreamStation(node.getStreamStation());
        re.setPriority(5);
        re.setProgramName("ResSim");
        l.add(re);
      } else  if(elem instanceof DiversionElement) {
        DiversionElement div = (DiversionElement)elem;
        hec2.map.graphicElements.DiversionElement de = new hec2.map.graphicElements.DiversionElement();
        de.setName(div.getName());
        de.setDescription(div.getDescription());
        de.setPriority(5);
        de.setProgramName("ResSim");
        de.setLine(div.getLine());
        l.add(de);
      }
    }

    return l;

  }


  /**
   * Returns the user plot items whose ELEMENT_ID mask covers the element's type id. A type id of
   * zero or less gives an empty list. The BitSet is new on each call, so the bs.get check always
   * passes and buildUserDefinedPlotMenu runs every time.
   */
  public List<OutputElement> getUserPlotsForElem(Element elem)
  {
    BitSet bs = new  BitSet(4);

    List  <OutputElement> oeList = new ArrayList();
    int id = elem.getElementTypeId() ;

    --id ;  /* Element  IDs start at one, not zero */
    if (id < 0) 
      return (oeList) ;

    if (bs.get(id) == false)
    {
      buildUserDefinedPlotMenu(oeList, elem) ;
      bs.set(id);
    }

    return oeList;
  }


  /**
   * On its first call, scans preference locations 0 through 3, under a subfolder named after the
   * app type, for *.plotType files; later calls reuse _userPlotActions. It then adds every item
   * whose mask holds all bits of the element's type id. Example: mask 6 (binary 110) matches type
   * 2 because 6 & 2 == 2, but not type 1 because 6 & 1 == 0.
   */
  void buildUserDefinedPlotMenu(List<OutputElement> userReports, Element elem)
  {

    if (userReports == null)
      return;


    if (_userDefinedMenuBuilt == false)
    {
      String subDir = "/".concat(RSS.app().getAppType());
      // Clearing first keeps a rebuild from duplicating entries.
      _userPlotActions.clear();

      getPlotTypes(_userPlotActions, subDir, 0, elem);
      getPlotTypes(_userPlotActions, subDir, 1, elem);
      getPlotTypes(_userPlotActions, subDir, 2, elem);
      getPlotTypes(_userPlotActions, subDir, 3, elem);
      _userDefinedMenuBuilt = true;
    }


    // A null element still lets the first call build the cache before returning.
    if (elem == null)
      return;


    int elementTypeId = elem.getElementTypeId() ;
    int plotElementType ;

    for (int i=0; i < _userPlotActions.size(); i++)
    {
      OutputElementImpl userPlot = _userPlotActions.get(i);
      // The mask is the Integer that getPlotTypes stored under ELEMENT_ID.
      plotElementType = ((Integer)userPlot.getValue(ELEMENT_ID)).intValue() ;


      if ((plotElementType & elementTypeId) == elementTypeId)  {
        userReports.add(userPlot);
      }
    }

  }


  /**
   * Lists *.plotType files in one preference location plus subDir, and adds an OutputElementImpl
   * for each valid file to _userPlotActions, which is the same list the caller passes in. File
   * names follow "typeId-name.plotType": "3-Gate Plot.plotType" gives type 3 and the label "Gate
   * Plot", and a name of "default" is labelled "Plot". Names without a dash, or with a type that
   * doesn't parse, are skipped. The file's path is stored in LongDescription.
   */
  void getPlotTypes(List<OutputElementImpl> userPlotActions, String subDir, int loc, Element elem)
  {
    Identifier id;
    String name, path, elementTypeStr;
    String wild;
    int     elementType ;
    int     sepIdx;
    OutputElementImpl  menuItem ;

    path = PreferencesManager.getDirectoryForLocation(loc);

    if (path == null)
      return;

    path = path.concat(subDir);
    wild = "*.plotType" ;

    List idList = null;
    RmiFileManager fm = (RmiFileManager)RSS.app().getFileManager().getRemote();
    try
    {
      // Any failure while listing the folder ends the scan of this location quietly.
      idList = fm.getRemoteFileIDList(UserId.getUserId(), path, wild);
    }
    catch (Exception e)
    {
      System.out.println("getPlotTypes: RMI Error with FileManager " + e);
      return;
    }

    if (idList == null)
      return;

    for (int i = 0; i < idList.size(); ++i)
    {
      id = (Identifier)idList.get(i);
      name = id.getName();
      if (name.endsWith(".plotType"))
      {
        name = name.substring(0, name.indexOf(".plotType"));
      }

      // plotType files have the name of their associated ElementType in the name.
      // format is "ElementTypeId-name.plotType"
      sepIdx = name.indexOf("-");
      if (sepIdx == -1)
      {
        System.out.println("getPlotTypes: invalid plottype name " + name);
        continue;
      }

      elementTypeStr = name.substring(0,sepIdx);
      name = name.substring(sepIdx + 1);
      // parseInt falls back to -1, so a prefix that is not a number, or is literally -1, is
      // rejected by the check below.
      elementType = RMAIO.parseInt(elementTypeStr, -1);
      if (elementType == -1)
      {
        System.out.println("getPlotTypes: invalid element type id " +elementType + " for " + id.getName());
        continue;
      }

      if ("default".equals(name))
      {
        menuItem = new OutputElementImpl("Plot", "ResSim", "userPlot");
        menuItem.putValue(ELEMENT_ID, elementType) ;
      } 
      else
      {
        menuItem = new OutputElementImpl(name, "ResSim", "userPlot");
        menuItem.putValue(ELEMENT_ID, elementType) ;
      } 
      menuItem.putValue("LongDescription", id.getPath()) ;

      _userPlotActions.add(menuItem) ;
    }
  }



  /**
   * True when any reservoir's selected operation set holds a downstream-control rule whose control
   * node touches je. For each node, the upstream element is checked first and then the downstream
   * one, and je is compared by identity. A rule naming an unknown node is logged and skipped.
   */
  private boolean junctionHasDownStreamControl(JunctionElement je, RssAlt alt)
  {    
    if((je == null) || (alt == null)){
      return false;
    }

    RssSystem system = alt.getSystem();

    //build list of reservoirs and determine if any has rules with this junction downstream
    Vector<ReservoirElement>  reservoirList;

    reservoirList = system.getElementVectorByClass(ReservoirElement.class);

    for(int r = 0; r < reservoirList.size(); r++){
      ReservoirElement reservoir = reservoirList.get(r);
      int opid = alt.getResOpSetSelection(reservoir.getIndex());

      Vector ruleVec = new Vector();  //selected rule(s) are returned in this vector
      reservoir.getDownstreamRules(opid, ruleVec);

      int ruleCount = ruleVec.size();
      OpRule rule;
      DownstreamCntrlOpRule drule;
      int dnodeId;	
      RssNode dnode;
      JunctionElement jn;

      for(int ruleIdx = 0; ruleIdx < ruleCount; ruleIdx++){
        rule=(OpRule) ruleVec.elementAt(ruleIdx);
        if(rule instanceof DownstreamCntrlOpRule){
          drule = (DownstreamCntrlOpRule) rule;
          dnodeId = drule.getDownstreamControlLocationID();
          dnode = system.getNode(dnodeId);

          jn = null;
          if(dnode == null){
            System.out.println("Error -  Reservoir: "	+	reservoir.getName() + ", Rule: " + rule.getName() + ", stream node ID: " + dnodeId + "  is not valid.");
          } else {
            if(dnode.getUpstreamElement() instanceof JunctionElement){
              jn = (JunctionElement) dnode.getUpstreamElement();
            } else if(dnode.getDownstreamElement() instanceof JunctionElement){
              jn = (JunctionElement) dnode.getDownstreamElement();
            }

            if(jn==je)
              return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Returns the workspace's first StreamAlignment manager. When none exists, it creates one named
   * "Stream Alignment" backed by <workspace>/stream.align, reads that file if it is already there,
   * and saves the manager. Returns null when an existing id fails to open or the first id is null.
   */
  protected StreamAlignment getStreamAlignment() {
    ClientWorkspace wksp = ClientApp.Workspace();

    List<Identifier> idlist = wksp.getManagerIDList(StreamAlignment.class.getName());
    StreamAlignment alignment = null;

    //look for existing managers
    if(idlist.size() <= 0) {

      // no existing alignment manager, create a new one
      alignment = (StreamAlignment)wksp.newManager(StreamAlignment.class.getName());

      alignment.setName("Stream Alignment");
      Identifier id = alignment.getIdentifier();
      id.setName("Stream Alignment");
      id.setPath(wksp.getWorkspacePath() + "/stream.align");

      try {
        RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
        if(fm.fileExists(id.getPath())) {
          System.out.println("found existing stream.align file.  reading...");

          Identifier newId = fm.openFile(ClientApp.app().getUser(), id);
          if(newId != null) {
            alignment.readFile(newId);
          }
        }
      } catch (RemoteException re) {
        System.out.println("openStreamAlignment: error reading stream.align file " + re);
      }
      wksp.saveManager(alignment);
    } else {
      Identifier id = idlist.get(0);
      if(id != null) {
        alignment = (StreamAlignment)wksp.openManager(id);
        if(alignment == null) {
          System.out.println("Failed to Open Stream Alignment");
          return null;
        }
      }
    }

    return alignment;
  }

  /**
   * Builds the fixed list of reports, each carrying a command string that displayOutput dispatches
   * on, then adds a "User Reports" submenu built from the workspace's rss/reports folder. Returns
   * an empty list when no workspace is open.
   */
  public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
    ArrayList<OutputElement> reports = new ArrayList();
    if(!checkWksp()) {
      return reports;
    }

    String pluginName = WatI18n.getI18n("Plugin.ResSim").getText();
    String reportName = WatI18n.getI18n("ResSimPlugin.ReservoirSummary").getText();

    OutputElement report = new OutputElementImpl(reportName, pluginName, "ReservoirSummary");
    reports.add(report);

    reportName = WatI18n.getI18n("ResSimPlugin.FlowrSummary").getText();

    report = new OutputElementImpl(reportName, pluginName, "FlowSummary");
    reports.add(report);

    reportName = WatI18n.getI18n("ResSimPlugin.PowerSummary").getText();

    report = new OutputElementImpl(reportName, pluginName, "PowerSummary");
    reports.add(report);

    reportName = WatI18n.getI18n("ResSimPlugin.GatesSummary").getText();

    report = new OutputElementImpl(reportName, pluginName, "GatesSummary");
    reports.add(report);

    reportName = WatI18n.getI18n("ResSimPlugin.StageSummary").getText();

    report = new OutputElementImpl(reportName, pluginName, "StageSummary");
    reports.add(report);

    reportName = WatI18n.getI18n("ResSimPlugin.ReleaseDecisionReport").getText();

    report = new OutputElementImpl(reportName, pluginName, "ReleaseDecisionReport");
    reports.add(report);

    // "User Reports" menu

    JMenu menu = new JMenu();
    // The JMenu only collects the items buildUserReportMenu creates. Each item's text becomes a
    // label, and its component name goes into LongDescription for displayOutput's "userReport"
    // branch.
    String dir = ClientApp.Workspace().getWorkspacePath() + "/rss/reports";

    ResSimReportsFactory.buildUserReportMenu(dir, menu, null);

    SubmenuOutputElement reportsMenu = new SubmenuOutputElement("User Reports");
    for(int i = 0; i<menu.getMenuComponentCount(); ++i) {
      JMenuItem menuItem = (JMenuItem)menu.getMenuComponent(i);

      report = new OutputElementImpl(menuItem.getText(), pluginName, "userReport");

      report.putValue("LongDescription", menuItem.getName());
      reportsMenu.addOutputElement(report);
    }

    reports.add(reportsMenu);

    return reports;
  }

  /**
   * Opens ResSim's editor for a map element in network mode, after loading the network of the
   * element's model alternative. Diverted outlets are addressed as "reservoir-outlet", e.g.
   * "Dam-Spill". Returns false for a null element, alternative or network, and true otherwise,
   * even when the element kind has no editor branch.
   */
  public boolean displayEditor(GraphicElement element) {
    if(element == null) {
      System.out.println("ResSimPluginServer.displayEditor: The element is null");
      return false;
    }
    if(element.getModelAlternative() == null) {
      System.out.println("ResSimPluginServer.displayEditor: The ModelAlternative is missing");
      return false;
    }
    System.out.println("ResSimPluginServer.displayEditor: The ModelAlternative= " + element.getModelAlternative());

    RssSystem network = getRssSystem(element.getModelAlternative());

    if(network == null) {
      System.out.println("ResSimPluginServer.displayEditor: The RssSystem is missing");
      return false;
    }

    RSimNetworkMode mode = selectNetworkMode();
    mode.setNetwork(network);

    if(element instanceof hec2.map.graphicElements.ReachElement) {
      mode.editReach(element.getName());
    } else if(element instanceof hec2.map.graphicElements.ReservoirElement) {
      mode.editReservoir(element.getName());
    } else if(element instanceof hec2.map.graphicElements.JunctionElement) {
      mode.editJunction(element.getName());
    } else if(element instanceof hec2.map.graphicElements.DivertedOutletElement) {
      hec2.map.graphicElements.DivertedOutletElement doe = (hec2.map.graphicElements.DivertedOutletElement)element;
      mode.editDivertedOutlet(doe.getReservoirName() + "-" + element.getName());
    } else if(element instanceof hec2.map.graphicElements.DiversionElement) {
      mode.editDiversion(element.getName());
    }

    return true;
  }

  /**
   * Shows a plot or report for an output element over the run of its alternative plus the runs of
   * otherAlts. Each run is found by its F part in the "rss" folder derived from that alternative's
   * run directory, is given that alternative's DSS output file, and is added only once. When the
   * element has no alternative, the first collected run becomes primary. Returns false when no run
   * or target element is found, or the command is unknown.
   */
  public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
    if(element == null) {
      return false;
    }

    if(!checkApp()) {
      return false;
    }

    GraphicElement gelem = element.getGraphicElement();
    ModelAlternative alt = element.getModelAlternative();

    // The runs are in the "rss" folder beside the run directory, where compute put them.
    String dir = alt != null ? RMAIO.concatPath(RMAIO.getDirectoryFromPath(alt.getRunDirectory()), "rss") : null;

    // Precondition: otherAlts is not null, since size() is called on it here.
    if(alt == null && otherAlts.size() == 0) {
      System.out.println("displayOutput:no modelAlternatives to display");
      return false;
    }

    RssRun primaryRun = null;
    String action = element.getCommand();

    if(alt != null) {
      String altName = RMAIO.userNameToFileName(alt.getFpart());
      System.out.println("displayOutput:fpart=" + altName);

      // A missing primary run ends the call, even when otherAlts would have runs.
      primaryRun = getRssRun(altName, dir);

      if(primaryRun == null) {
        return false;
      }
    }

    //collect primary rss run and any other runs.
    Vector<RssRun> runs = new Vector(1 + otherAlts.size());
    if(primaryRun != null) {
      primaryRun.setDSSOutputFile(alt.getComputeOptions().getDssFilename());
      runs.add(primaryRun);
    }

    for(int i=0; i<otherAlts.size(); ++i) {
      ModelAlternative otherAlt = otherAlts.get(i);

      String altName = RMAIO.userNameToFileName(otherAlt.getFpart());

      RssRun otherRun = getRssRun(altName, RMAIO.concatPath(RMAIO.getDirectoryFromPath(otherAlt.getRunDirectory()), "rss"));

      // runs.contains keeps a run found for two alternatives from being listed twice.
      if(otherRun != null && !runs.contains(otherRun)) {
        otherRun.setDSSOutputFile(otherAlt.getComputeOptions().getDssFilename());
        runs.add(otherRun);
      }
    }

    if(primaryRun == null && runs.size() > 0) {
      primaryRun = runs.get(0);
      alt = otherAlts.get(0);
    }

    if(primaryRun == null) {
      System.out.println("displayOutput:no Primary Run found");
      return false;
    }

    // The plotted window spans all runs: the earliest lookback and start times and the latest end
    // time. With one run ending a month before another, the plot ends with the later run.
    HecTime startTime = getStartTime(runs);
    HecTime lookback = getLookbackTime(runs);
    HecTime endTime = getEndTime(runs);

    System.out.println("displayOutput:run timewindow is " + lookback + " to " + endTime);

    // "plot" looks the target up in the primary run's alternative. The plotPower, plotReleases,
    // plotOperations and plotInflowOutflow branches use getRssAlt(alt) instead, and each accepts
    // only certain element kinds.
    if("plot".equalsIgnoreCase(action)) {
      if(gelem == null) {
        System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
        return false;
      }

      RssAlt rssalt = primaryRun.getAlternative();

      if(rssalt == null) {
        return false;
      }

      RssSystem network = rssalt.getSystem();
      if(network == null) {
        System.out.println("displayOutput:failed to find System for " + rssalt.getName());
        return false;
      }

      Object target = null;

      if(gelem instanceof hec2.map.graphicElements.DiversionElement) {
        target = network.findDiversion(gelem.getName());
      } else if (gelem instanceof hec2.map.graphicElements.JunctionElement) {
        target = network.findJunction(gelem.getName());
      } else if (gelem instanceof hec2.map.graphicElements.ReachElement) {
        target = network.findReach(gelem.getName());
      } else if (gelem instanceof hec2.map.graphicElements.ReservoirElement) {
        target = network.findReservoir(gelem.getName());
      }

      if(target == null) {
        System.out.println("displayOutput:failed to find element " + gelem.getName());
        return false;
      }

      Vector<Element> selectedElements = new Vector(1);
      selectedElements.add((Element)target);
      RSimPopupMenuHandler.plotElement((Element)target, "", runs, lookback, startTime, endTime, primaryRun.getGmtOffset(), null, selectedElements);

      return true;

    } else if("plotPower".equalsIgnoreCase(action)) {
      Element elem = null;
      if(gelem == null) {
        System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
        return false;
      }

      RssAlt rssalt = getRssAlt(alt);

      if(rssalt == null) {
        return false;
      }

      RssSystem network = rssalt.getSystem();
      if(network == null) {
        System.out.println("displayOutput:failed to find System for " + rssalt.getName());
        return false;
      }


      if (gelem instanceof hec2.map.graphicElements.ReservoirElement) {
        elem = network.findReservoir(gelem.getName());
      }

      if(elem == null) {
        System.out.println("displayOutput:failed to find element " + gelem.getName() + " for plotting power");
        return false;
      }

      Vector<Element> selectedElements = new Vector(1);
      selectedElements.add(elem);
      RSimPopupMenuHandler.plotElement(elem, "Plot Power", runs, lookback, startTime, endTime, primaryRun.getGmtOffset(), null, selectedElements);
      return true;

    } else if("plotReleases".equalsIgnoreCase(action)) {
      Element elem = null;
      if(gelem == null) {
        System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
        return false;
      }

      RssAlt rssalt = getRssAlt(alt);

      if(rssalt == null) {
        return false;
      }

      RssSystem network = rssalt.getSystem();
      if(network == null) {
        System.out.println("displayOutput:failed to find System for " + rssalt.getName());
        return false;
      }


      if (gelem instanceof hec2.map.graphicElements.ReservoirElement) {
        elem = network.findReservoir(gelem.getName());
      }

      if(elem == null) {
        System.out.println("displayOutput:failed to find element " + gelem.getName() + " for plotting releases");
        return false;
      }

      Vector<Element> selectedElements = new Vector(1);
      selectedElements.add(elem);
      RSimPopupMenuHandler.plotElement(elem, "Plot Releases", runs, lookback, startTime, endTime, primaryRun.getGmtOffset(), null, selectedElements);
      return true;

    } else if("plotOperations".equalsIgnoreCase(action)) {
      Object target = null;
      if(gelem == null) {
        System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
        return false;
      }

      RssAlt rssalt = getRssAlt(alt);

      if(rssalt == null) {
        return false;
      }

      RssSystem network = rssalt.getSystem();
      if(network == null) {
        System.out.println("displayOutput:failed to find System for " + rssalt.getName());
        return false;
      }


      if (gelem instanceof hec2.map.graphicElements.ReservoirElement) {
        target = network.findReservoir(gelem.getName());
      } else if (gelem instanceof hec2.map.graphicElements.JunctionElement) {
        target = network.findJunction(gelem.getName());
      }

      if(target == null) {
        System.out.println("displayOutput:failed to find element " + gelem.getName() + " for plotting operations");
        return false;
      }

      Vector<Element> selectedElements = new Vector(1);
      selectedElements.add((Element)target);
      RSimPopupMenuHandler.plotElement((Element)target, "Plot Operations", runs, lookback, startTime, endTime, primaryRun.getGmtOffset(), null, selectedElements);
      return true;

    } else if("plotInflowOutflow".equalsIgnoreCase(action)) {
      JunctionElement junction = null;
      if(gelem == null) {
        System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
        return false;
      }

      RssAlt rssalt = getRssAlt(alt);

      if(rssalt == null) {
        return false;
      }

      RssSystem network = rssalt.getSystem();
      if(network == null) {
        System.out.println("displayOutput:failed to find System for " + rssalt.getName());
        return false;
      }


      if (gelem instanceof hec2.map.graphicElements.JunctionElement) {
        junction = network.findJunction(gelem.getName());
      }

      if(junction == null) {
        System.out.println("displayOutput:failed to find element " + gelem.getName() + " for plotting inflow/outflow");
        return false;
      }

      Vector<Element> selectedElements = new Vector(1);
      selectedElements.add(junction);
      RSimPopupMenuHandler.plotElement(junction, "Plot Inflow-Outflow", runs, lookback, startTime, endTime, primaryRun.getGmtOffset(), null, selectedElements);
      return true;

    } else if("ReservoirSummary".equalsIgnoreCase(action)) {

      // The integer argument picks which summary RssSummaryJFrame shows; the summary branches
      // below differ only in that value.
      RssSummaryJFrame report;
      report = new RssSummaryJFrame(runs, element.getSimulationDirectory(),
                                    0, null);
      report.setLocation();
      WindowUtilities.toFront(report);
      report.setVisible(true);
      return true;

    } else if("FlowSummary".equalsIgnoreCase(action)) {

      RssSummaryJFrame report;
      report = new RssSummaryJFrame(runs, element.getSimulationDirectory(),
                                    1, null);
      report.setLocation();
      WindowUtilities.toFront(report);
      report.setVisible(true);
      return true;

    } else if("PowerSummary".equalsIgnoreCase(action)) {

      RssSummaryJFrame report;
      report = new RssSummaryJFrame(runs, element.getSimulationDirectory(),
                                    4, null);
      report.setLocation();
      WindowUtilities.toFront(report);
      report.setVisible(true);
      return true;

    } else if("GatesSummary".equalsIgnoreCase(action)) {

      RssSummaryJFrame report;
      report = new RssSummaryJFrame(runs, element.getSimulationDirectory(),
                                    7, null);
      report.setLocation();
      WindowUtilities.toFront(report);
      report.setVisible(true);
      return true;

    } else if("StageSummary".equalsIgnoreCase(action)) {

      RssSummaryJFrame report;
      report = new RssSummaryJFrame(runs, element.getSimulationDirectory(),
                                    2, null);
      report.setLocation();
      WindowUtilities.toFront(report);
      report.setVisible(true);
      return true;

    } else if("ReleaseDecisionReport".equalsIgnoreCase(action)) {
      RssAlt rssAlt = getRssAlt(alt);

      if(rssAlt == null) {
        return false;
      }

      String resname = null;
      GraphicElement elem = element.getGraphicElement();
      if(elem != null) {
        resname = elem.getName();
      }

      // Built from the first run. resname stays null when the output element has no map element.
      RSSDecisionSummaryReport rpt = new RSSDecisionSummaryReport(rssAlt.getSystem(), rssAlt, runs.get(0), resname);

      return rpt != null;

    } else if("userReport".equalsIgnoreCase(action)) {
      // The report file comes from LongDescription as set in getOutputReports. When no viewer is
      // produced, control falls through to return false.
      UserReportViewerFrame rpt = ResSimReportsFactory.displayUserReport(runs, (String)element.getValue("LongDescription"), true);
      if(rpt != null) {
        WindowUtilities.toFront(rpt);
        return true;
      }
    }

    return false;
  }

  /**
   * Latest end time across runs, starting from the first run's end. Null times are skipped, and an
   * empty vector gives a new HecTime.
   */
  private HecTime getEndTime(Vector<RssRun> runs) {
    int size = runs.size();
    if(size == 0) {
      return new HecTime();
    }

    RssRun run = runs.get(0);
    HecTime end = run.getRunTimeWindow().getEndTime();
    for(int i=1;i<size;++i) {
      run = runs.get(i);

      HecTime tmp = run.getRunTimeWindow().getEndTime();

      if(tmp != null && tmp.greaterThan(end)) {
        end = tmp;
      }
    }

    return end;
  }

  /**
   * Earliest lookback time across runs, with the same null and empty handling as getEndTime.
   */
  private HecTime getLookbackTime(Vector<RssRun> runs) {
    int size = runs.size();
    if(size == 0) {
      return new HecTime();
    }

    RssRun run = runs.get(0);
    HecTime start = run.getRunTimeWindow().getLookbackTime();
    for(int i=1;i<size;++i) {
      run = runs.get(i);

      HecTime tmp = run.getRunTimeWindow().getLookbackTime();

      if(tmp != null && tmp.lessThan(start)) {
        start = tmp;
      }
    }

    return start;
  }

  /**
   * Earliest start time across runs, with the same null and empty handling as getEndTime.
   */
  private HecTime getStartTime(Vector<RssRun> runs) {
    int size = runs.size();
    if(size == 0) {
      return new HecTime();
    }

    RssRun run = runs.get(0);
    HecTime start = run.getRunTimeWindow().getStartTime();
    for(int i=1;i<size;++i) {
      run = runs.get(i);

      HecTime tmp = run.getRunTimeWindow().getStartTime();

      if(tmp != null && tmp.lessThan(start)) {
        start = tmp;
      }
    }

    return start;
  }

  /**
   * Title of the open ResSim workspace, or null when none is open.
   */
  public String getProjectName() {
    if(ClientApp.Workspace() == null) {
      return null;
    }
    return ClientApp.Workspace().getTitleName();
  }

  /**
   * Returns the current network mode, switching to the "Reservoir Network" mode first when another
   * mode is current. Returns null when the app is missing, the switch fails, or the mode after
   * switching is not an RSimNetworkMode.
   */
  protected RSimNetworkMode selectNetworkMode() {
    if(!checkApp()) {
      return null;
    }
    ClientMode mode = RSS.frame().getCurrentMode();
    if(!(mode instanceof RSimNetworkMode)) {
      if(!RSS.frame().selectMode(NETWORK_MODE)) {
        return null;
      }
      mode = RSS.frame().getCurrentMode();
    }
    if(!(mode instanceof RSimNetworkMode)) {
      System.out.println("selectNetworkMode: failed to select network mode. got " + mode + " instead.");
      return null;
    }

    return (RSimNetworkMode)mode;

  }

  /**
   * Shows the ResSim frame in network mode, first loading the alternative's system into it. A
   * different network that is already open is saved before the switch. Always returns true.
   */
  public boolean displayApplication(ModelAlternative malt) {

    RSimNetworkMode mode = selectNetworkMode();

    if(malt != null) {
      RssAlt alt = getRssAlt(malt);
      if(alt != null) {
        RssSystem system = alt.getSystem();
        if(mode != null) {
          RssSystem openSystem = mode.getNetwork();
          if(openSystem != null && openSystem != system) {
            mode.saveNetwork();
          }
          mode.setNetwork(system);
        }
      }
    }

    ClientApp.frame().setVisible(true);
    ClientApp.frame().getMapPanel().paintMap();

    // invokeLater runs this after events already waiting on the Swing thread.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        ClientApp.frame().toFront();
      }});


    return true;
  }

  /**
   * Opens the run info editor once network mode is confirmed. A null alternative, a missing app or
   * no network mode end the call, the latter two with a log line.
   */
  public void editAlternative(ModelAlternative modelAlt) {
    if(modelAlt == null) {
      return;
    }
    if(!checkApp()) {
      System.out.println("editAlternative:no ClientApp");
      return;
    }

    RSimNetworkMode mode = selectNetworkMode();
    if(mode == null) {
      System.out.println("editAlternative:failed to select network mode");
      return;
    }

    displayRunInfoEditor(modelAlt);
  }

  /**
   * Sets the flag that compute checks between stages and, while a remote compute is running, asks
   * its progress object to cancel. Returns that object's answer, or false when no compute call is
   * in progress.
   */
  public boolean cancelCompute() {
    _computeCanceled = true;

    if(_progress != null) {
      return _progress.setComputeCanceled();
    }

    return false;
  }

  public List<EditAction> getGlobalEditActions() {
    return new ArrayList(0);
  }

  /**
   * Returns the edit commands that editAction dispatches on. The alternatives editor is offered
   * only when a model alternative is given.
   */
  public List<EditAction> getEditActions(ModelAlternative modelAlt) {
    List<EditAction> actions = new ArrayList();

    String pluginName = WatI18n.getI18n("Plugin.ResSim").getText();
    String actionName = WatI18n.getI18n("ResSimPlugin.EditReservoirs").getText();
    EditActionImpl action = new EditActionImpl(actionName, pluginName, "EditReservoir");
    actions.add(action);

    actionName = WatI18n.getI18n("ResSimPlugin.EditReaches").getText();
    action = new EditActionImpl(actionName, pluginName, "EditReaches");
    actions.add(action);

    actionName = WatI18n.getI18n("ResSimPlugin.EditJunctions").getText();
    action = new EditActionImpl(actionName, pluginName, "EditJunctions");
    actions.add(action);

    actionName = WatI18n.getI18n("ResSimPlugin.EditDiversions").getText();
    action = new EditActionImpl(actionName, pluginName, "EditDiversions");
    actions.add(action);

    actionName = WatI18n.getI18n("ResSimPlugin.EditStateVariables").getText();
    action = new EditActionImpl(actionName, pluginName, "editStateVariables");
    actions.add(action);

    if(modelAlt != null) {
      actionName = WatI18n.getI18n("ResSimPlugin.EditAlternatives").getText();
      action = new EditActionImpl(actionName, pluginName, "editAlternatives");
      actions.add(action);
    }

    actionName = WatI18n.getI18n("ResSimPlugin.EditRunInfo").getText();
    action = new EditActionImpl(actionName, pluginName, "editRunInfo");
    actions.add(action);

    return actions;
  }


  /**
   * Loads the alternative's network into network mode and runs the editor named by action.
   * "EditReservoir" and "EditReaches" must match exactly, while the rest ignore case, so
   * "EditDiversions" from getEditActions reaches the diversion editor. Any other command shows the
   * application. Does nothing when the app, alternative or network mode is missing.
   */
  public void editAction(String action, ModelAlternative modelAlt) {
    if(!checkApp()) {
      return;
    }
    if(modelAlt == null) {
      return;
    }
    RSimNetworkMode netMode = selectNetworkMode();
    if(netMode == null) {
      return;
    }
    RssAlt alt = getRssAlt(modelAlt);
    if(alt == null) {
      return;
    }
    netMode.setNetwork(alt.getSystem());

    if("EditReservoir".equals(action)) {
      netMode.editReservoir();
    } else if("EditReaches".equals(action)) {
      netMode.editReach();
    } else if("EditJunctions".equalsIgnoreCase(action)) {
      netMode.editJunction();
    } else if("editDiversions".equalsIgnoreCase(action)) {
      netMode.editDiversion();
    } else if("editStateVariables".equalsIgnoreCase(action)) {
      netMode.editStateVariables();
    } else if("editAlternatives".equalsIgnoreCase(action)) {
      netMode.displayAlternativeEditor();
    } else if("editRunInfo".equalsIgnoreCase(action)) {
      displayRunInfoEditor(modelAlt);
    }  else {
      displayApplication(modelAlt);
    }
  }

  /**
   * Opens a non-modal run editor filled with the alternative and its run from the "rss" folder
   * derived from the run directory; the run is null when none can be found. The network is loaded
   * into network mode first.
   */
  private void displayRunInfoEditor(ModelAlternative modelAlt) {
    //display rss edit dialog

    RssAlt alt = getRssAlt(modelAlt);

    if(alt != null) {
      RSimNetworkMode mode = selectNetworkMode();
      RssSystem network = alt.getSystem();
      System.out.println("displayRunInfoEditor:setting Network to " + network);
      mode.setNetwork(network);

      RssSimEditDialog dialog = new RssSimEditDialog(ClientApp.frame(), false);

      String altName = RMAIO.userNameToFileName(modelAlt.getFpart());

      String dir = RMAIO.concatPath(RMAIO.getDirectoryFromPath(modelAlt.getRunDirectory()), "rss");
      dialog.fillForm(alt, getRssRun(altName, dir));
      
      WindowUtilities.toFront(dialog);
      dialog.setVisible(true);
      
    } else {
      System.out.println("displayRunInfoEditor:no ResSim alternative found for " + modelAlt);
    }

  }

  /**
   * Lists *.rssrun files in dir and opens the first one whose file name, without extension, starts
   * with altName. Because this is a prefix match, "Alt1" also matches "Alt10" when that file is
   * listed first. An empty listing posts an error dialog and returns null, while no match just
   * returns null.
   */
  public RssRun getRssRun(String altName, String dir) {

    System.out.println("getRssRun:directory=" + dir);
    List runIds = ClientApp.Workspace().getFileList(dir, "*.rssrun");

    Identifier id = null;

    boolean found = false;

    if(runIds == null || runIds.size() == 0) {
      System.out.println("getRssRun:no Runs found in " + dir);
      ClientApp.app().postError("No ResSim runs found for " + altName, "Error");
      return null;
    }

    for(int i=0;i<runIds.size();++i) {
      id = (Identifier)runIds.get(i);

      String runName = id.getName();

      runName = RMAIO.getFileNameNoExtension(runName);

      System.out.println("getRssRun:runName=" + runName);

      if(runName.startsWith(altName)) {
        found = true;
        break;
      }
    }

    if(!found) {
      System.out.println("displayOutput:failed to find RssRun for " + altName);
      return null;
    }

    System.out.println("displayOutput:found run " + id + " for alt " + altName);

    return getRssRun(id);
  }


  /**
   * Opens a run file through the "autorss" child workspace. The child's working directory is first
   * set two levels above the run file, so "/w/rss/runs/a.rssrun" gives "/w/rss". The file is then
   * opened through the file manager and as a manager, and a run still named "Untitled" is
   * reloaded. Returns null when any step fails.
   */
  public RssRun getRssRun(Identifier id) {

    ResSimPluginRmiWorkspaceImpl wksp = (ResSimPluginRmiWorkspaceImpl)RSS.Workspace().getChildWorkspace("autorss");
    if(wksp == null) {
      return null;
    }

    String wkspdir = RMAIO.getDirectoryFromPath(id.getPath()); // strip off the run path

    wkspdir = RMAIO.getDirectoryFromPath(wkspdir);

    wksp.setWorkingDirectory(wkspdir);
    wksp.updateWorkspace();

    Identifier openedRunId = null;

    String rssRunPath = id.getPath();

    Identifier runId = new Identifier(rssRunPath);
    System.out.println("getRssRun:runpath=" + runId.getPath());

    RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
    try {
      openedRunId = fm.openFile(ClientApp.app().getUser(), runId);
    } catch (RemoteException re) {
      System.out.println("RemoteException opening " + rssRunPath + " error " + re);
      ClientApp.app().postError("Error opening ResSim run file " + rssRunPath, "Error");
      return null;
    }
    if(openedRunId == null) {
      System.out.println("getRssRun:Failed to open ResSim run file for " + rssRunPath +
          ". Alternative probably hasn't been computed.");
      return null;
    }

    RssRun rssRun = (RssRun)wksp.openManager(openedRunId);

    if(rssRun == null) {
      System.out.println("getRssRun:failed to open RssRun for " + rssRunPath);
      return null;
    }

    if("Untitled".equals(rssRun.getName())) {
      rssRun.reLoadFile();
    }
    String dssfile = rssRun.getDSSOutputFile();


    // load the alternative's network and input time series
    RssAlt alt = rssRun.getAlternative();

    if(alt != null) {
      RssSystem system = alt.getSystem();
      TSDataSet tsdata = alt.getInputTSDataSet();
    } else {
      System.out.println("getRssRun:failed to get Alternative for run" + rssRun);
    }
    System.out.println("getRssRun:opened RssRun for " + rssRunPath);
    return rssRun;
  }


  /**
   * Reports that a compute is needed unless the run folder exists with at least one *.rssrun file
   * and the alternative file is not newer than lastComputeTime. The folder is the run directory
   * passed through RMAIO.replace from "ResSim" to "rss". An RMI error in that check skips it and
   * falls through to the time comparison.
   */
  public boolean needToCompute(ModelAlternative modelAlt,
      HecTime lastComputeTime) {
    if(!checkApp()) {
      return true;
    }

    if(modelAlt == null || lastComputeTime == null) {
      return true;
    }

    if(ClientApp.Workspace() == null) {
      return true;
    }

    String computeDir = modelAlt.getRunDirectory();

    if(computeDir != null) {
      computeDir = RMAIO.replace(computeDir, "ResSim", "rss"); //directory alternative compute files are localized to

      RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();

      try {
        if(!fm.fileExists(computeDir)) {
          System.out.println("needToCompute:no compute dir " + computeDir);
          return true;
        }
        List runIds = ClientApp.Workspace().getFileList(computeDir, "*.rssrun");
        if(runIds == null || runIds.size() == 0) {
          System.out.println("needToCompute:no runs found in dir " + computeDir);
          return true;
        }
      } catch (RemoteException e) {
        System.out.println("needToCompute: RemoteException " + e);
      }
    }

    RssAlt alt = getRssAlt(modelAlt);
    if(alt == null) {
      System.out.println("needToCompute:no alternative found for " + modelAlt);
      return true;
    }

    long lastModTime = alt.getLastModifiedTime();

    Date dt = new Date(lastModTime);

    // Minutes and seconds are unpadded, and pattern letter k gives hours 1 to 24 in the default
    // time zone. This text is then parsed by HecTime.
    SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy k:m:s");

    String date = sdf.format(dt);

    System.out.println("needToCompute:date=" + date);

    HecTime modDate = new HecTime(date);

    System.out.println("needToCompute:alt=" + modelAlt + " lastMod=" + modDate + " lastCompute=" + lastComputeTime);

    return modDate.greaterThan(lastComputeTime);
  }

  /**
   * Opens the map file through the workspace, adds it to the map list and refreshes the frame.
   * Returns silently on a null path, no app, no workspace or a failed open.
   */
  public void addMap(String mapPath) {
    if(!checkApp()) {
      return;
    }
    if(mapPath == null) {
      return;
    }
    if(!checkWksp()) {
      return;
    }
    Identifier id = new Identifier(mapPath);
    Identifier openId = ClientApp.Workspace().openFile(id, false);
    if(openId == null) {
      return;
    }
    MapIdentifier mapId = new MapIdentifier(openId);

    ClientApp.Workspace().addMap(mapId);
    ClientApp.frame().updateWorkspace();
  }

  /**
   * Mirrors addMap: the file is opened to get the workspace's identifier for it, and the map with
   * that identifier is removed.
   */
  public void removeMap(String mapPath) {
    if(!checkApp()) {
      return;
    }
    if(mapPath == null) {
      return;
    }
    if(!checkWksp()) {
      return;
    }
    Identifier id = new Identifier(mapPath);
    Identifier openId = ClientApp.Workspace().openFile(id, false);
    if(openId == null) {
      return;
    }
    MapIdentifier mapId = new MapIdentifier(openId);
    ClientApp.Workspace().removeMap(mapId);
    ClientApp.frame().updateWorkspace();
  }

  public void importData() {
    //opens a dialog for importing scenarios from another workspace
    ImportAlternativeDialog importDlg = new ImportAlternativeDialog(ClientApp.frame(), false);
    WindowUtilities.toFront(importDlg);
    importDlg.setVisible(true);
  }

  /**
   * Imports another workspace into the open one. It notes the current path and title, opens the
   * import workspace, exports it back into the original path with overwrite and the "rss" child
   * workspace included, and then reopens the original. Every failure path reopens the original
   * before throwing PluginException, apart from a failed reopen after opening the same workspace.
   * Returns false for missing options or a missing file.
   */
  @Override
  public boolean importData(ImportOptions options) throws PluginException {

    if(options == null) {
      System.out.println("importData:no import options specified");
      return false;
    }

    String file = options.getWorkspaceFile();

    if(file == null) {
      System.out.println("importData:no workspace file specified");
      return false;
    }
    
    try {
      _projectLatch.await(); // wait to get permission to proceed
    } catch (InterruptedException e1) {
      e1.printStackTrace();
    }
    
    try {
      
      // makes sure ResSim has a Workspace open
      ClientApp.Workspace().getWorkspaceConfigFile("");
      String currWkspPath = ClientApp.Workspace().getWorkspacePath();
      String name = ClientApp.Workspace().getTitleName();
  
      // Backslashes become forward slashes before the identifier is built, and its name is the
      // file name without extension.
      file = file.replace('\\', '/'); // replace back slashes with forward
      Identifier id = new Identifier(file);
  
      id.setName(RMAIO.getFileNameNoExtension(file));
  
      System.out.println("importData:opening import from watershed " + id.getPath());
      boolean rv = ClientApp.app().openWorkspace(id, true);
  
      ClientWorkspace wksp = ClientApp.Workspace();
  
      if(wksp == null) {
        openProject(name, currWkspPath); // can't reopen import result
        throw new PluginException("Failed to open watershed " + id.getPath());
      }
  
      // When the import file is the workspace already open, the original is reopened; if that
      // reopen fails, PluginException is thrown.
      if(RMAIO.pathsEqual(currWkspPath, wksp.getWorkspacePath())) {
        // opened the same workspace, reopen the original workspace
        boolean reopened = openProject(name, currWkspPath);
  
        if(!reopened) {
          throw new PluginException("Opening of watershed " + id.getPath() + " failed.");
        }
      }
  
      if(!rv) {
        System.out.println("importData:error open import watershed " + id.getPath());
        openProject(name, currWkspPath); // can't reopen import result
        throw new PluginException("Import Error. Failed to open import watershed " + id.getPath());
      } else {
        // export the opened workspace into the original one
        WkspExportOptions exportoptions = new WkspExportOptions();
        exportoptions.setWkspName(name);
        exportoptions.setWkspDirectory(currWkspPath);
        exportoptions.setExistingOk(true); // overwrite existing projects

        // see if the user wants other projects copied as well
        exportoptions.setCopyStudyDirectory(options.shouldCopyProjects());

        List<String> excludedProjects = options.getExcludedProjects();
        
        exportoptions.setExcludedProjects(excludedProjects);
        // The "rss" child workspace is named for copying along with the export.
        exportoptions.addChildWorkspaceToCopy("rss");
  
        ExportResults results = ClientApp.Workspace().export(exportoptions);
  
        // On success the original is reopened, and the result of that reopen is returned.
        if(results.wasSuccessful()) {
          rv = openProject(name, currWkspPath);
          return rv;
        }
  
        // A failure with messages logs them all and throws with the first. A failure without
        // messages reopens the original and returns the reopen result.
        List<String> messages = results.getMessages();
        if(messages.size() > 0) {
          for(int i=0;i<messages.size();++i) {
            System.out.println("importData:"+messages.get(i));
          }
          openProject(name, currWkspPath); // can't reopen import result
          throw new PluginException("Import Error. " + messages.get(0));
        }
        
  
        System.out.println("importData:reopening original watershed " + name);
        rv = openProject(name, currWkspPath);
        System.out.println("importData:opened watershed " + (rv ? "successfully" : "failed"));
  
        return rv;
      }
  
    } finally {
      _projectLatch.countDown();
    } 
  }


  /**
   * Writes linked DSS paths into the alternative's input TSDataSet. Each DataLocation is matched
   * to active input proxies by element name and variable name. A match with a downstream
   * DssDataLocation gets both path and file; one with another downstream type gets only the path.
   * Missing records are gathered into one ModelLinkingException, which is thrown after the data
   * set is saved, together with any save failure.
   */
  public boolean setDataLocations(ModelAlternative modelAlt,
      List<DataLocation> locations) throws ModelLinkingException {

    if(modelAlt == null) {
      System.out.println("setDataLocations:no ModelAlternative specified");
      return false;
    }

    // Precondition: locations is not null, since its size is read here.
    System.out.println("setDataLocations:saving datalocations for " + modelAlt + " have " + locations.size() + " locations.");

    RssAlt alt = getRssAlt(modelAlt);
    if(alt == null) {
      System.out.println("setDataLocations:failed to find RssAlt for " + modelAlt);
      return false;
    }

    RssSystem system = alt.getSystem();

    if(system == null) {
      System.out.println("setOutputDataLocations:failed to get Network from RssAlt " + alt);
      return false;
    }

    List outputTSProxyVec = system.getActiveTSProxies(null, 1, 0);
    int size = outputTSProxyVec.size();



    TSDataSet dataSet = alt.getInputTSDataSet();

    if(dataSet == null) {
      System.out.println("setDataLocations:failed to get Input TSDataSet from " + alt);
      return false;
    }

    TSRecord tsrec;

    TSRecordProxy tsr;

    ModelLinkingException mle = null;
    
    for(int j=0; j<locations.size();++j) {
      DataLocation dl = locations.get(j);

      String dlName = dl.getName(); // has linked location name
      String dlParam = dl.getParameter();

      // set turns true only when a DSS file name was also written, so a path-only match still logs
      // the failure line.
      boolean set = false;

      for(int i=0; i<size; ++i) {
        tsr = (TSRecordProxy)outputTSProxyVec.get(i);

        if(tsr != null) {
          String name = system.getNameForKeyString(tsr.getName());
          String varId = RssModelVariableSet.getVariableName(tsr.getVariableId());

          if(dlName.equals(name) && dlParam.equals(varId)) {

            tsrec = dataSet.getTSRecord(tsr.getName(), tsr.getVariableId());

            if(tsrec == null) {
              System.out.println("setDataLocations:failed to find TSRecord for " + name + " " + varId);

              if(mle == null) {
                Object[] args = {
                    name,varId };
                mle = new ModelLinkingException(WatI18n.getI18n("Plugin.Msg.ModelLinkError").format(args));
              } else {
                Object[] args = {
                    name,varId };
                mle.addMessage(WatI18n.getI18n("Plugin.Msg.ModelLinkError").format(args));
              }

            } else {
              DataLocation dndl = dl.getDownStreamLocation();
              if(dndl != null) {
                String path = dndl.getDssPath();

                if(path != null) {
                  tsrec.setDSSPathname(path);

                  // set the filename if any exists
                  if(dndl instanceof DssDataLocation) {
                    tsrec.setDSSFilename(((DssDataLocation)dndl).get_dssFile());
                    set = true;
                  }
                }
              }
            }
          }
        }
      }
      if(!set) {
        System.out.println("setDataLocations:failed to set DataLocation for " +
            dlName + " param " + dlParam);
      }
    }

    // The data set is saved even when some locations failed, so the links that did succeed are
    // stored before the exception is thrown.
    boolean rv = dataSet.saveManager();

    if(!rv) {
      String msg = WatI18n.getI18n("Plugin.Msg.ModelLinkSaveMgrError").format(dataSet.getName());
      if(mle == null) {
        mle = new ModelLinkingException(msg);
      } else {
        mle.addMessage(msg);
      }
    }
    
    if(mle != null) {
      throw mle;
    }
    
    return rv;
  }


  /**
   * Returns an empty list for a null alternative, a missing RssAlt, or any direction other than 0
   * or 1.
   */
  public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
    List<DataLocation> list = new ArrayList();

    if(modelAlt == null) {
      System.out.println("getDataLocations:no ModelAlternative specified");
      return list;
    }

    RssAlt alt = getRssAlt(modelAlt);

    if(alt == null) {
      System.out.println("getDataLocations:failed to find RssAlt for " + modelAlt);
      return list;
    }

    if(0 == direction) {
      // input linkages
      return getInputDataLocations(modelAlt, alt, list);
    } else if (1 == direction) {
      // output linkages
      return getOutputDataLocations(modelAlt, alt, list);
    }

    return list;
  }

  /**
   * Lists each active output proxy once per "name-variable" key, after fillDssPaths has rewritten
   * the proxies' DSS paths for this F part. It then appends the locations listed in the
   * alternative's .csv file.
   */
  protected List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt, RssAlt alt, List<DataLocation> list) {

    RssSystem system = alt.getSystem();

    if(system == null) {
      System.out.println("getOutputDataLocations:failed to get Network from RssAlt " + alt);
      return list;
    }

    List outputTSProxyVec = system.getActiveTSProxies(null, 0, 0);
    int size = outputTSProxyVec.size();

    List<String> uniqueTSProxies = new ArrayList(size);
    TSRecordProxy tsr;

    // Paths are filled in place on the proxies, before the loop below reads them.
    fillDssPaths(outputTSProxyVec, alt, modelAlt.getFpart());

    DataLocation dl;

    DSSPathname pathname = new DSSPathname();
    String name;
    for(int i=0; i<size; ++i) {
      tsr = (TSRecordProxy)outputTSProxyVec.get(i);

      if(tsr != null) {
        name = system.getNameForKeyString(tsr.getName());
        String varId = RssModelVariableSet.getVariableName(tsr.getVariableId());
        // Key example: element "Dam" with variable "Flow" gives "Dam-Flow", and later proxies with
        // the same key are skipped.
        String key = name + "-" + varId;

        if(!uniqueTSProxies.contains(key)) {

          dl = new DataLocation(modelAlt, name, varId);

          dl.setDssPath(tsr.getDSSPathname());
          uniqueTSProxies.add(key);
          list.add(dl);
        }
      }
    }

    // add additional timeseries output locations that are recorded in
    // the *.csv file
    getAdditionalDataLocations(alt, list, modelAlt);
    return list;
  }

  /**
   * Reads the alternative's *.csv file, if any, and adds the output locations
   * listed in it to the list.
   *
   * @param alt
   * @param dlList
   * @param modelAlt
   */
  private void getAdditionalDataLocations(RssAlt alt, List<DataLocation> dlList,
      ModelAlternative modelAlt) {

    String filename = alt.getIdentifier().getPath();
    System.out.println("getAdditionalDataLocations:alt file =" + filename);

    if(filename == null || filename.isEmpty()) {
      System.out.println("getAdditionalDataLocations:no alternative filename for " + modelAlt);
      return;
    }

    // The .csv sits beside the alternative file, so "/w/rss/a.alt" gives "/w/rss/a.csv". A name
    // without a dot is used unchanged.
    int idx = filename.lastIndexOf('.');
    String csvpath = filename;
    if(idx > -1) {
      csvpath = filename.substring(0, idx) + ".csv";
    }

    System.out.println("getAdditionalDataLocations:checking for additional output TimeSeries file " + csvpath);

    // Use RMA File/FileManager to get the file from the watershed side regardless if remote or local.
    RmaFile csvFile = FileManagerImpl.getFileManager().getFile(csvpath);

    if(csvFile == null || !csvFile.exists()) {
      return;
    }

    // FRM computes use a different F-part prefix on every path below.
    boolean isFrm = false;
    hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
    if(co instanceof ComputeOptions) {
      isFrm = ((ComputeOptions)co).isFrmCompute();

    }

    System.out.println("getAdditionalDataLocations:reading " + csvFile.getAbsolutePath());

    BufferedReader reader = csvFile.getBufferedReader();
    String line;
    String[] tokens;
    int locationIdx;
    int paramIdx;
    int pathnameIdx;
    int cnt = 0;
    DataLocation datalocation;

    DSSPathname pathname = new DSSPathname();
    String location;
    String name = modelAlt.getName();
    try {
      while((line = reader.readLine()) != null) {
        
        // Split on commas with no quoting. Three fields mean location, parameter and pathname. Two
        // fields, or more than three, mean parameter then pathname, with the location taken from
        // the path's B part. For example, "Flow,/A/Dam/FLOW//1HOUR/X/" gives location "Dam" and
        // parameter "Flow".
        tokens = line.split(",");
        
        if(tokens == null || tokens.length < 2) {
          System.out.println("getAdditionalDataLocations: invalid line '" + line + "'");
        } else {
          
          if(tokens.length == 3) {
            locationIdx = 0;
            paramIdx = 1;
            pathnameIdx = 2;
          } else {
            locationIdx = -1;
            paramIdx = 0;
            pathnameIdx = 1;
          }
          
          if(tokens[pathnameIdx] == null || tokens[pathnameIdx].length() == 0) {
            System.out.println("getAdditionalDataLocations: no pathname for line '" + line + "'");
          } else {
            // The F part is replaced with the simulation form built from this model alternative's
            // name, whatever the file held.
            pathname.setPathname(tokens[pathnameIdx]);
            
            if(isFrm) {
              pathname.setFPart("c000000:sim:alt:ResSim-" + name);
            } else {
              pathname.setFPart("sim:alt:ResSim-" + name);
            }
  
            if(locationIdx > -1) {
              location = tokens[locationIdx];
            } else {
              location = pathname.getBPart();
            }
            datalocation = new DataLocation(modelAlt, location, tokens[paramIdx]);
            datalocation.setDssPath(pathname.getPathname());
          
            dlList.add(datalocation);
            ++cnt;
          }
        }
      }
    } catch (IOException ioe) {
      System.out.println("getOutputDataLocations:error reading " + csvFile.getAbsolutePath() + " Error:" + ioe);
    } finally {
      System.out.println("getAdditionalDataLocations:added " + cnt + " additional locations");
      try {
        reader.close();
      } catch (IOException ioe) {
      }
    }
  }


  /**
   * Refreshes the network's proxy list and builds one input DataLocation per unique
   * "name-variable" key. Each location takes its path from the input TSDataSet when that holds a
   * record, and from the proxy otherwise. "~" keyed names also get a map point from their
   * top-level element. The number of colons in the path decides which downstream location is
   * attached.
   */
  protected List<DataLocation> getInputDataLocations(ModelAlternative modelAlt, RssAlt alt, List<DataLocation> list) {
    RssSystem system = alt.getSystem();

    if(system == null) {
      System.out.println("getInputDataLocations:failed to get Network from RssAlt " + alt);
      return list;
    }

    try {
      // make sure TS Proxy list is up-to-date.
      system.updateTSProxyList();
    } catch (Exception e) {
      System.out.println("getInputDataLocations:exception updating TS Proxy list " + e);
    }

    // get all time series inputs
    List reqTSProxyVec = system.getActiveTSProxies(null, 1);
    if(reqTSProxyVec == null) {
      System.out.println("getInputDataLocations: failed to find TS Proxies for " + system);
      return list;
    }

    int size = reqTSProxyVec.size();

    List<String> uniqueTSProxies = new ArrayList(size);
    TSRecordProxy tsr;
    String name;

    WorldPt wpt = null;



    DSSPathname pathname = new DSSPathname();

    for(int i=0; i<size; ++i) {
      tsr = (TSRecordProxy)reqTSProxyVec.get(i);
      if(tsr != null) {
        name = tsr.getName();
        // Names starting with "~" are key strings; they are swapped for a readable name and
        // resolved to an object that supplies the location.
        if(name.startsWith("~")) {
          // element name or function, ie reservoir elev, JunctionOutflow, etc.
          // use the reference point of the top level element
          name = system.getNameForKeyString(tsr.getName());

          Object obj = system.getObjectForKeyString(tsr.getName());

          if(obj instanceof Element) {
            Element elem = (Element)obj;
            // Climbs to the outermost parent, so nested elements share the top-level element's
            // reference point.
            while(elem.getParent() != null) {
              elem = elem.getParent();
            }
            wpt = elem.getReferencePt();
          } else if (obj instanceof Function) {
            Function func = (Function)obj;
            Element elem = func.getElement();
            while(elem.getParent() != null) {
              elem = elem.getParent();
            }
            wpt = elem.getReferencePt();
          } else {
            wpt = null;
          }

        } else {
          wpt = null;
        }

        String varId = RssModelVariableSet.getVariableName(tsr.getVariableId());
        String key = name + "-" + varId;

        if(!uniqueTSProxies.contains(key)) {
          uniqueTSProxies.add(key);
          DataLocation dl = new DataLocation(modelAlt, name, varId);

          // prefer the path from the input TSDataSet over the proxy's path
          String path = getPathForLocation(tsr, alt);

          if(path == null) {
            path = tsr.getDSSPathname();
          }

          dl.setDssPath(path);

          int idx;
          int colonCnt;

          if(wpt != null) {
            dl.setGeoLocation(new GeoLocation(wpt.e, wpt.n));
          }

          // A path with fewer than two colons links to a plain DSS file, using the record's DSS
          // file name. With two or more colons, the text after the last colon names the model:
          // "...:sim:Model2/" gives "Model2/", then "Model2" without the slash, then "Model" with
          // one trailing digit removed.
          idx = path.lastIndexOf(":");

          colonCnt = RMAIO.countCharacters(path, ':');

          if(colonCnt < 2) {
            dl.setModelToLinkTo("DSS File");
            DssDataLocation dndl = new DssDataLocation(getFileForLocation(tsr, alt), path);

            dl.setDownstreamLocation(dndl);
          } else {

            // the model to link to is the last F-part segment, without a trailing digit
            String model1 = RMAIO.removeChar(path.substring(idx+1), '/');

            if(Character.isDigit(model1.charAt(model1.length()-1))){
              model1 = model1.substring(0, model1.length()-1);
            }

            dl.setModelToLinkTo(model1);
            
            dl.setDssPath(path); // storing upstream path now

            // get both upstream and downstream locations
            pathname.setPathname(path);
            name = pathname.getBPart();

            // The downstream location is built from the same path's B and C parts, with no model
            // alternative.
            DataLocation dndl = new DataLocation(null, name, pathname.getCPart());
            dndl.setDssPath(path);
            dl.setDownstreamLocation(dndl);
          }

          list.add(dl);
        }
      }
    }

    return list;
  }



  /**
   * DSS path of the input record matching the proxy's name and variable id, or null when the data
   * set or the record is missing.
   */
  private String getPathForLocation(TSRecordProxy tsr, RssAlt alt) {
    TSDataSet tsDataSet = alt.getInputTSDataSet();

    if(tsDataSet == null) {
      return null;
    }

    TSRecord record = tsDataSet.getTSRecord(tsr.getName(), tsr.getVariableId());

    if(record == null) {
      return null;
    }

    return record.getDSSPathname();
  }


  /**
   * DSS file name of the input record matching the proxy, or null when no record exists.
   */
  private String getFileForLocation(TSRecordProxy tsr, RssAlt alt) {
    TSDataSet tsDataSet = alt.getInputTSDataSet();
    TSRecord record = tsDataSet.getTSRecord(tsr.getName(), tsr.getVariableId());
    if(record == null) {
      return null;
    }
    return record.getDSSFilename();
  }

  /**
   * Builds a temporary RssRun over the alternative, with F part fpart placed at position 0 and a
   * multiplier of 1. It then sets each proxy's DSS pathname to the path that run constructs for
   * it. A null fpart gives a zero-length F part, and the time step falls back the same way as in
   * compute when the alternative has none.
   */
  void fillDssPaths(List locations, RssAlt alt, String fpart) {
    // need to fake the RssRun for the alt
    RssRun run = new RssRun();
    run.setRunId(fpart);
    run.setName(alt.getName());
    run.setWorkspace(alt.getWorkspace());
    run.setProxyList(alt.getProxyList());
    run.setAltPath(alt.getIdentifier().getPath());
    run.setFpartMultiplier(1);

    if(null == fpart) {
      run.setFpartPos(0, 0);
    } else {
      run.setFpartPos(0, fpart.length());
    }
    run.updateOutputFPart();

    RssAlt tmpAlt = run.getAlternative();

    int timeStep = alt.getTimestep();
    int timeStepInc = alt.getTimestepIncrement();
    if(timeStep == -1 || timeStepInc == -1) {
      // for now, just set it to 1 HOUR
      timeStep = 1;
      timeStepInc = 2;
      System.out.println("fillDssPaths:set ResSim alt " + alt + " timestep to 1 HOUR");
    }

    run.getRunTimeWindow().setTimeStep(timeStep, timeStepInc);

    RssSystem net = run.getNetwork(); // loads the network
    TSRecordProxy proxy;
    int size = locations.size();

    for(int i=0;i<size;++i) {
      proxy = (TSRecordProxy)locations.get(i);
      proxy.setDSSPathname(run.constructTSRecordProxyDssPath(proxy, ""));
    }
  }

  /**
   * Returns the "shortVersion" property from ResSim's version properties, or an empty string when
   * that key is absent. Returns the localized unknown-version text when the app or the properties
   * are missing.
   */
  public String getVersion() {

    if(!checkApp()) {
      return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
    }

    Properties properties = RMAIO.getAppVersionProperties(RSS.class);
    String version = null;
    if(properties != null) {
      version = properties.getProperty("shortVersion", "");
    }

    if(version == null) {
      return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
    }
    return version;
  }

  public String getDirectory() throws RemoteException {
    return _projectDirectory;
  }

  /**
   * Convergence variables are not provided: this method and computeConvVariables both return empty
   * lists.
   */
  @Override
  public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative modelAlt)
    throws RemoteException {
    System.out.println("getAvailConvVariables: TODO not implemented yet");
    return new ArrayList(0);
  }

  @Override
  public List<ConvergenceVariable> computeConvVariables(List<ConvergenceVariable> cVars,
      ModelAlternative modelAlt) throws RemoteException {
    System.out.println("computeConvVariables: TODO not implemented yet");
    return new ArrayList(0);
  }

  /**
   * Delegates to the factory with the alternative's F part, or returns an empty list when the
   * alternative can't be loaded.
   */
  @Override
  public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative modelAlt)
    throws RemoteException {
    
    RssAlt alt = getRssAlt(modelAlt);
    if(alt != null) {
      return ResSimAlternativeVariableFactory.getSaveFlagVariables(this, alt, modelAlt.getFpart());
    }
    
    return new ArrayList(0);
  }

  /**
   * Fills the given variables from the computed run found in the "rss" folder that replaces the
   * "ResSim" part of the run directory, so "/w/runs/ResSim/alt" gives "/w/runs/rss". svvList holds
   * the same objects as sVars, so values the factory sets on them show in the returned sVars. With
   * no open workspace or no run, sVars comes back untouched.
   */
  @Override
  public List<SaveFlagVariable> computeSaveFlagVariables(List<SaveFlagVariable> sVars,
      ModelAlternative modelAlt) throws RemoteException {
    if(!checkWksp()) {
      return sVars;
    }
    String altName = modelAlt.getName();

    String runDir = modelAlt.getRunDirectory(); //should be ".../wkspdir/ResSim/fname"

    int idx = runDir.lastIndexOf("ResSim");

    // When "ResSim" is not found past position 0, the whole run directory is kept and "rss" goes
    // beneath it.
    if(idx > 0) {
      // up one level from "ResSim" and add "rss"
      runDir = runDir.substring(0, idx);
    }

    String dir = RMAIO.concatPath(runDir, "rss");

    String fpart = RMAIO.userNameToFileName(modelAlt.getFpart());


    RssRun run = getRssRun(fpart, dir);

    SaveFlagVariable item;
    List<SaveFlagVariable> svvList = new ArrayList<SaveFlagVariable>();

    for(Iterator<SaveFlagVariable> iter = sVars.iterator(); iter.hasNext(); ) {
      item = iter.next();
      svvList.add(item);
    }

    if(run != null) {
      ResSimAlternativeVariableFactory.fillSaveFlagVariables(run, svvList, modelAlt);
    }

    return sVars;
  }

  /**
   * Same as the other getAvailSaveFlagVariables, limited to one map element.
   */
  @Override
  public List<GraphicElementSaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative mAlt,
      GraphicElement ge) throws RemoteException {
    RssAlt alt = getRssAlt(mAlt);
    if(alt != null) {
      return ResSimAlternativeVariableFactory.getSaveFlagVariables(this, alt, ge, mAlt.getFpart());
    }
    
    return new ArrayList(0);
  }

  @Override
  public List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt)
    throws RemoteException {
    RssAlt alt = getRssAlt(modelAlt);
    if(alt != null) {
      return ResSimAlternativeVariableFactory.getOutputVariables(this, alt, modelAlt.getFpart());
    }
    
    return new ArrayList(0);
  }

  /**
   * Uses the same folder rule and list handling as computeSaveFlagVariables, filling trackable
   * output variables instead.
   */
  @Override
  public List<OutputVariable> computeOutputVariables(List<OutputVariable> oVars,
      ModelAlternative modelAlt) throws RemoteException {
    if(!checkWksp()) {
      return oVars;
    }
    String altName = modelAlt.getName();

    String runDir = modelAlt.getRunDirectory(); //should be ".../wkspdir/ResSim/fname"

    int idx = runDir.lastIndexOf("ResSim");

    if(idx > 0) {
    //up one level from "ResSim" and add "rss"
      runDir = runDir.substring(0, idx);
    }

    String dir = RMAIO.concatPath(runDir, "rss");

    String fpart = RMAIO.userNameToFileName(modelAlt.getFpart());


    RssRun run = getRssRun(fpart, dir);

    List<OutputVariable> ovvList = new ArrayList<OutputVariable>();

    for(OutputVariable outputVariable : oVars) {
      ovvList.add(outputVariable);
    }

    if(run != null) {
      ResSimAlternativeVariableFactory.fillTrackableVariables(run, ovvList, modelAlt);
    }

    return oVars;
  }

  /**
   * Opens the destination project, or keeps it if already open. It then imports the source
   * workspace file, srcProjectDirectory plus srcProjectName as a file name with ".wksp", without
   * copying other projects. PluginExceptions are printed and reported as false.
   */
  public boolean saveProjectAs(String srcProjectName, String srcProjectDirectory, String destProjectName,
      String destProjectDirectory) {
    try {
      // open the new project file
      if(!openProject(destProjectName, destProjectDirectory)) {
        return false;
      }
    } catch (PluginException e1) {
      e1.printStackTrace();
      return false;
    }
    // import the original project into the new one
    String filename = RMAIO.userNameToFileName(srcProjectName).concat(".wksp");
    String wkspFile = RMAIO.concatPath(srcProjectDirectory, filename);

    ImportOptions options = new ImportOptions();
    options.setCopyProjects(false);
    options.setWorkspaceFile(wkspFile);
    try {
      return importData(options);
    } catch (PluginException e) {
      e.printStackTrace();
      return false;
    }
  }
 

  /**
   * Prints where a class resource resolves from, along with the JVM version and class paths. It
   * then either runs ResSim as a standalone client when the first argument is "standalone", or
   * starts the plugin server through init with the port from getRmiPort.
   */
  public static void main(String[] args) {
    URL  url = ResSimPluginServer.class.getClassLoader().getResource("hec/rss/plugins/montecarlo/model/MCAltPluginData.class");
    System.out.println("main:" + url);

    System.out.println("AbstractBasicJavaPluginServer:java version=" + System.getProperty("java.runtime.version"));
    System.out.println("AbstractBasicJavaPluginServer:classpath=" + System.getProperty("java.class.path"));
    System.out.println("AbstractBasicJavaPluginServer:boot classpath=" + System.getProperty("sun.boot.class.path"));

    //check for standalone client
    if(args.length > 0 && "standalone".equalsIgnoreCase(args[0])) {
      String cmdArgs[] = new String[0];
      RSS.main(cmdArgs);
      return;
    }
    init(getRmiPort(args, 1900), "hec2.wat.plugin.java.impl.ressim.ResSimPluginServer");
  }
 
}

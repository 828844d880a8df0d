package hec2.wat.plugin.ras;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.client.MapSchematic;
import com.rma.editors.TextEditorDialog;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.Identifier;
import hec.io.PairedDataContainer;
import hec.lang.ImportException;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.WorldLine;
import hec.model.OutputVariable;
import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.CaviVersion;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.ClientServerPlugin;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.com.impl.RASPluginPageFactory;
import hec2.plugin.com.impl.RasDebugger;
import hec2.plugin.event.ImportListener;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.io.ProcessOutputReader;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SaveProjectAsPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.EditActionImpl;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import rma.swing.ProgressIndicator;
import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WaterDepthColorContour;
import rma.util.WildCardFileFilter;

/**
 * A class that runs in the Client Virtual Machine and communicates with
 * a RAS Compute Server<BR>
 */
public class RasPluginClient extends AbstractComputablePlugin implements
    DisplayableWatPlugin, ComputablePlugin, BackgroundImportPlugin,
    NonInteractiveImportablePlugin, ClientServerPlugin, RasDebugger,
    RestartableComputePlugin, RasWatPlugin, OutputPlugin,
    DynamicLinkagePlugin, SaveProjectAsPlugin
{
  /** method name for calling to RASServer */
  private static final String SEND_METHOD_NAME = "sendCommand";
  /** name of the Javacompute exe */
  private static final String RAS_EXE = "javaServer.exe";
  /** subdirectory in a WAT workspace where RAS model files are located */
  private static final String RAS_DIR = "ras";
  /**
   * Maximum tries to open RMI connection when starting RAS after startup
   */
  private static final int MAX_LOOKUP_TRIES = 10;

  /** backdoor link to RAS model computation */
  private RasPluginServer _server;
  /** Utility class to aid in creating XML Messages to model */
  private XmlPluginUtils _xmlUtils;
  /** flag for showing model xml */
  private boolean _debugXml = false;
  /** record of time last RAS Process was started */
  private long _lastStartTime;
  /** Process the RAS Compute Server is running in */
  private Process _proc;
  /** object to recieve callbacks from RAS Compute Server */
  private CallbackMessengerImpl _computeCallback;
  /** port to use to get RMI connection from */
  private int _requestedPort = 5901;
  /** BackgroundImportPlugin & NonInteractiveImportablePlugin */
  private List<ImportListener> _importListeners = new ArrayList<ImportListener>();

  /** Flag to restart RAS after this compute */
  private boolean _restartAtEndOfLifecycle;

  /**
   * Constructor
   */
  public RasPluginClient()
  {
    super();
    _xmlUtils = new XmlPluginUtils("WAT");
    BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
    Preferences node = prefs.getNode("RasPluginClient");
    // The debugXml preference survives restarts; setDebugXml writes it back.
    _debugXml = node.getBoolean("debugXml", false);
    // Nothing is set up or registered when the server cannot be started or found; the plugin then
    // never registers with WatPluginManager.
    if(startRasServer()) {
      setProgramOrderItem(new ProgramOrderItem("RAS", //
          RasPluginI18n.getI18n("Plugin.RAS.Description").getText(), // tooltip
          true, 3, // Stand alone Plugin,
          RasPluginI18n.getI18n("Plugin.RAS.ShortName").getText(),//
          RasPluginI18n.getI18n("Plugin.RAS.Icon").getText()));
      setName(RasPluginI18n.getI18n("Plugin.RAS").getText());
      System.out.println("RASPlugin:RAS started" );
      WatPluginManager.register(this);

      OptionsPageFactory.addPropertyPageFactory(new RASPluginPageFactory(this));
      
      // On JVM exit an Exit command is sent (close with forcedClose true) so the server process
      // does not outlive the client.
      Runtime.getRuntime().addShutdownHook(new Thread() {
        /**
         * Tells the RAS server to exit when the application shuts down
         */
        public void run()
        {
          close(true);
        }
      });
    }
  }

  /**
   * Spawn a new process to run the RAS model compuatation.
   * 
   * @return true if an RAs process was founded or started
   */
  private boolean startRasServer()
  {
    String dir;
    int cnt;
    boolean debuggingServer = Boolean.getBoolean("DEBUG_RASSERVERS");
    // In debug mode the fixed requested port is used to reach a server started by hand. Otherwise
    // getRmiPort moves _requestedPort past ports already in use before the server is told which
    // port to use.
    int port = (debuggingServer ? _requestedPort : getRmiPort()); // update
    // port #

    if(!debuggingServer) { // when debugging, an already running server is used
      // start server
      dir = System.getProperty("RasPlugin.exe.dir");
      if(dir == null) {
        dir = System.getProperty("user.dir");
      }

      // Three fixed arguments (exe, config, port), plus one when a check-in URL has to be passed
      // on.
      cnt = 3;
      String url = System.getProperty("ClientCheckInURL");
      if(url != null) {
        // pass the check in URL on to the server
        cnt++;
      }

      // Argument order matters: the exe comes first, then the optional -D property, then the
      // config switch, then the port.
      String exePath[] = new String[cnt];
      int i = 0;
      exePath[i++] = RMAIO.concatPath(dir, RAS_EXE);
      if(url != null) {
        exePath[i++] = "-DClientCheckInURL=" + url;
      }
      exePath[i++] = "-crasplugin.config";
      exePath[i++] = String.valueOf(_requestedPort);

      ProcessBuilder builder = new ProcessBuilder(exePath);
      try {
        System.out.println("startRasServer:starting RAS server "
            + Arrays.toString(exePath));
        _proc = builder.start();
      }
      catch(IOException ioe) {
        System.out.println("startRasServer:failed to start RAS server " + ioe);
        String msgTxt = RasPluginI18n.getI18n("RasPlugin.FailedToStart").format(ioe);
        Message msg = new Message(msgTxt, Color.RED);
        Browser.getBrowserFrame().addMessage(msg);
        postError(msgTxt, "");
        return false;
      }
      // Recorded so the waiter thread can tell whether the process crashed right after launch.
      _lastStartTime = System.currentTimeMillis();

      // Both stdout and stderr are drained by readers. A child process whose pipes are never read
      // can block once the buffers fill.
      BufferedReader reader1 = new BufferedReader(new InputStreamReader(_proc.getErrorStream()));
      new ProcessOutputReader(reader1, true, _proc).start();

      BufferedReader reader2 = new BufferedReader(new InputStreamReader(_proc.getInputStream()));
      new ProcessOutputReader(reader2, false, _proc).start();

      Thread t = new Thread("RAS Process Waiter") {
        public void run()
        {
          // test process
          int rv;
          try {
            rv = _proc.waitFor();
            if(rv != 0) {
              long elapsed = System.currentTimeMillis() - _lastStartTime;
              // Relaunches only after a nonzero exit, and only when the process ran longer than 3
              // s. A server that dies right away is not restarted in a tight loop.
              if(elapsed > 3000) { // allow 3 seconds
                // before
                // relaunching
                if(startRasServer()) {
                  // After a relaunch the open WAT project is reopened, so the new server has the
                  // same project loaded as the one that died.
                  if(!Project.getCurrentProject().isNoProject()) {
                    openProject(Project.getCurrentProject());
                  }
                }
              }
            }
          } catch(InterruptedException e) {
          }

        }
      };

      try {
        System.out.println("startRasServer:waiting for RAS Server startup...");
        // Gives the new process 2 s to create its RMI registry before lookups begin.
        Thread.sleep(2000); // sleep for two seconds
      } catch(InterruptedException e) {
      }

      // The waiter is started only after the startup pause. It blocks on waitFor for as long as
      // the server lives.
      t.start(); // just let this run in the background
    }
    else {
      // debugging server
      System.out.println("startRasServer:debugging RAS server looking for existing RAS server");

    }

    if(!lookupServer(MAX_LOOKUP_TRIES)) {
      System.out.println("startRasServer:failed to find RAS server");
      Message msg = new Message("Failed to find RAS Server.", Color.RED);
      Browser.getBrowserFrame().addMessage(msg);
      if(debuggingServer) {
        postError("Failed to find RAS Server. Debugging flag set.", "RAS Server Not Found");
      }
      else {
        postError("Failed to find RAS server. RAS Plugin not loaded", "RAS Plugin Error");
      }
      return false;
    }
    
    String msg = "RAS Plugin Server started";
    Browser.getBrowserFrame().addMessage(msg);

    // Also runs after a relaunch from compute or callRas, so the server always has the current
    // project open.
    if(!Project.getCurrentProject().isNoProject()) {
      openProject(Project.getCurrentProject());
    }

    return true;
  }

  /**
   * Look to see if a RAS Compute Server is running and assign _server
   * 
   * @param maxTries
   *          number of tries to perform when looking
   * @return true if server was found and _server was updated
   */
  private boolean lookupServer(int maxTries)
  {
    String overrideHost;
    String waitMillisStr;
    int waitMillis;
    Registry registry;
    Remote remote;
    int cnt = 0;
    System.out.println("lookupServer:checking for RAS Server...");
    overrideHost = System.getProperty("java.rmi.server.hostname");
    waitMillisStr = System.getProperty("RasPlugin.ServerWaitMs","750");
    // A missing or unparsable RasPlugin.ServerWaitMs falls back to 750 ms.
    waitMillis = RMAIO.parseInt(waitMillisStr, 750);
    System.out.println("lookupServer:wait millis is " + waitMillis);
    // Tries at most maxTries times. Each failed pass waits waitMillis (750 ms by default), plus 1
    // s more when the registry itself cannot be reached. With 10 tries and the default, that is
    // about 7.5 to 17.5 s before giving up.
    do {
      System.out.println("startServer(RAS):locating RMI Registry on port "
          + (overrideHost != null ? overrideHost + ":" : "") + _requestedPort);
      registry = null;
      try {
        // An empty hostname is treated the same as an unset one, so the local registry is used.
        if(overrideHost==null || overrideHost.isEmpty()) {
          registry = LocateRegistry.getRegistry(_requestedPort);
        }
        else {
          registry = LocateRegistry.getRegistry(overrideHost,_requestedPort);          
        }
      }
      catch(RemoteException e1) {
        try {
          Thread.sleep(1000); // sleep for a second
        } catch(InterruptedException e2) {
        }
      }
      if(registry != null) {
        try {
          remote = registry.lookup("RasPluginServer"); // get server
          // The reference only counts as found once it has the expected type and answers a ping; a
          // stale binding left by a dead server keeps the loop going.
          if(remote instanceof RasPluginServer) {
            _server = (RasPluginServer) remote;
            if(pingServer()) {
              // we have a working RAS Plugin Server!!!
              return true;
            }
          }
        }
        catch(RemoteException|NotBoundException e) {
          System.out.println("startRasServer:haven't found RAS server on " + cnt
              + " of "
              + maxTries + " tries");
        }
      }
      try {
        Thread.sleep(waitMillis);
      } catch(InterruptedException e2) {
      }
    } while(++cnt < maxTries);
    return false;
  }
  
  /**
   * check to see if RAS Server is up and running
   * @return boolean
   */
  private boolean pingServer()
  {
    Document doc;
    Element root;

    doc = _xmlUtils.createRequestDocument(RasCommandType.Ping.toString());
    root = doc.getRootElement();
    // A ping is sent without restarting and with no retry (see the false below), so checking for a
    // live server can never launch a new one.
    addRestartFlag(root,false);
    try {
      Document responseDoc = callRas(doc,false);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc,true);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.createProject: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Create a RAS Project at specified folder bearing the same name as the WAT
   * Project
   * 
   * @param proj
   *          to create RAS Project for
   * @return true if the command was successful
   */
  public boolean createProject(Project proj)
  {
    Document doc;
    Element root;
    Element element;

    doc = _xmlUtils.createRequestDocument(RasCommandType.CreateProject.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    element = new Element("ProjectName");
    element.setText(proj.getName());
    root.addContent(element);
    element = new Element("ProjectDirectory");
    element.setText(RMAIO.concatPath(proj.getProjectDirectory(), RAS_DIR));
    root.addContent(element);
    try {
      Document responseDoc = callRas(doc, true);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.createProject: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Open a RAS Project <BR>
   * 
   * @param proj
   *          to open
   * @return true if the command was successful
   */
  public boolean openProject(Project proj)
  {
    // With no project there is nothing to open on the server, so it is never contacted.
    if(proj.isNoProject()) {
      return false;
    }
    System.out.println("openProject:opening " + proj);
    Document doc = _xmlUtils.createRequestDocument(RasCommandType.OpenProject.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addProject(root, proj);
    try {
      Document responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.openProject: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }
  
  /**
   * Close the current project
   * 
   * @return success
   */
  @Override
  public boolean close(boolean forcedClose)
  {
    Document doc;
    // A forced close shuts the whole server down; a normal close only closes the project.
    if(forcedClose) {
      doc = _xmlUtils.createRequestDocument(RasCommandType.Exit.toString());
    }
    else {
      doc = _xmlUtils.createRequestDocument(RasCommandType.CloseProject.toString());
    }
    Element root = doc.getRootElement();
    addRestartFlag(root, false);
    try {
      Document responseDoc = callRas(doc, true);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.close: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }
  /**
   * Get the current RAS Project name or file. This is called after a user
   * input command is executed to update the WAT Model
   * 
   * @return the title of the current RAS Project
   */
  @Override
  public String getProjectName()
  {
    Element root;
    Document doc;
    Document responseRv;
    String projectName = "";
    // With no project open, the server is never asked and "" is returned.
    if(Project.getCurrentProject().isNoProject()) {
      return projectName;
    }
    doc = _xmlUtils.createRequestDocument(RasCommandType.GetProjectName.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);

    String s = _xmlUtils.getXmlString(doc);

    try {
      responseRv = callRas(doc);
      if(_xmlUtils.getReturnStatusAsBoolean(responseRv, false)) {
        root = responseRv.getRootElement();
        projectName = root.getChildText("ProjectName");
        // A reply without ProjectName gives "" rather than null.
        if(projectName == null) {
          projectName = "";
        }
      }
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getProjectName: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }

    return projectName;
  }

  /**
   * Save the current RAS Project or file
   * 
   * @return true if successful
   */
  @Override
  public boolean saveProject()
  {
    Document doc;
    Element root;

    doc = _xmlUtils.createRequestDocument(RasCommandType.SaveProject.toString());
    root = doc.getRootElement();
    addRestartFlag(root, false);
    try {
      Document responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.saveProject: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Get the logfile of the current RAS Project or file
   * 
   * @return a path to a valid RAS logfile
   */
  @Override
  public String getLogfile()
  {
    Document doc;
    Element root;
    Element element;

    doc = _xmlUtils.createRequestDocument(RasCommandType.GetLogfile.toString());
    root = doc.getRootElement();
    addRestartFlag(root, false);
    try {
      String name = null;
      Document responseDoc = callRas(doc);
      if(_xmlUtils.getReturnStatusAsBoolean(responseDoc, true)) {
        root = responseDoc.getRootElement();
        element = root.getChild("LogFileName");
        if(element != null) {
          name = element.getText();
        }
      }
      return name;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getLogfile: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return "";
  }

  /**
   * Display the RAS Application interface
   * 
   * @return true if successful
   */
  @Override
  public boolean displayApplication()
  {
    return displayApplication(null);
  }

  /**
   * get the version of this plugin
   * 
   * @return version as a string
   */
  public String getVersion()
  {
    Document doc;
    Element root;
    Element verElement;
    String version;

    doc = _xmlUtils.createRequestDocument(RasCommandType.GetVersion.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);

    try {
      Document responseDoc = callRas(doc);
      // A failed status or a missing Version gives "unknown"; a transport failure gives an empty
      // string.
      if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true)) {
        return "unknown";
      }

      Element rvRoot = responseDoc.getRootElement();
      verElement = rvRoot.getChild("Version");
      if(verElement == null) {
        return "unknown";
      }
      version = verElement.getTextTrim();
      return version;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getVersion: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return "";
  }

  /**
   * Get the default running directory for this plugin from the adapters point
   * of view
   * 
   * @return running directory
   */
  @Override
  public String getDirectory()
  {
    Project project = Project.getCurrentProject();
    String directory = RMAIO.concatPath(project.getProjectDirectory(), RAS_DIR);
    return directory;
  }

  /**
   * Gets a list of preconfigured Graphic Element objects that can be added to
   * the schematic by the RASPlugin.
   * 
   * @return list of Graphic Elements that can be added to the schematic
   */
  @Override
  public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
  {
    Document doc;
    Element root;

    doc = _xmlUtils.createRequestDocument(RasCommandType.GetGraphicElements.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    ComputeOptions co = modelAlt.getComputeOptions();

    List<GraphicElement> graphicElementList = new ArrayList<GraphicElement>();

    // output elements are built once here and cloned for each graphic element
    String pluginName = RasPluginI18n.getI18n("Plugin.RAS").getText();
    String profPlotName = RasPluginI18n.getI18n("RasPlugin.ProfilePlot").getText();
    String profTableName = RasPluginI18n.getI18n("RasPlugin.TableProfile").getText();
    OutputElement profPlot = new OutputElementImpl(profPlotName,//
        pluginName, "ProfilePlot");
    profPlot.setModelAlternative(modelAlt);
    OutputElement profTable = new OutputElementImpl(profTableName,//
        pluginName, "ProfileTable");
    profTable.setModelAlternative(modelAlt);
    String plotName = RasPluginI18n.getI18n("RasPlugin.XYX3dPlot").getText();
    OutputElement plotXYZ = new OutputElementImpl(plotName,//
        pluginName, "PlotXYZ");
    plotName = RasPluginI18n.getI18n("RasPlugin.Plot").getText();
    OutputElement plotCrossSection = new OutputElementImpl(plotName,//
        pluginName, "CrossSectionPlot");
    plotCrossSection.setModelAlternative(modelAlt);
    String tableName = RasPluginI18n.getI18n("RasPlugin.TableXSection").getText();
    OutputElement tableCrossSection = new OutputElementImpl(tableName,//
        pluginName, "CrossSectionTable");
    tableCrossSection.setModelAlternative(modelAlt);

    plotXYZ.setModelAlternative(modelAlt);
    String plotLabel = RasPluginI18n.getI18n("RasPlugin.StageFlowHydrograph").getText();
    OutputElement plotStageFlowHydro = new OutputElementImpl(plotLabel,//
        pluginName, "StageFlowHydroGraph");
    plotStageFlowHydro.setModelAlternative(modelAlt);

    try {
      Document responseDoc = callRas(doc);
      Map<String, ReachElement> reaches = new HashMap<String, ReachElement>();

      if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true)) {
        return graphicElementList;
      }
      Element rvRoot = responseDoc.getRootElement();
      Element parent = rvRoot.getChild("GraphicElements");
      if(parent != null) {
        List<Element> elementList = parent.getChildren();
        String programName = getName();
        // A Reach must come before its cross sections in the reply, or the sections cannot find it
        // in the map and get a null reach.
        for(int i = 0; i < elementList.size(); i++) {
          Element element = elementList.get(i);
          if("Reach".equals(element.getName())) {
            ReachElement reach = new ReachElement();
            XMLUtilities.loadNamedType(element, reach);
            String streamName = XMLUtilities.getChildElementAsString(element,
                "Stream", null);
            reach.setStreamName(streamName);

            double dnStation = XMLUtilities.getChildElementAsDouble(element,
                "DownstreamStation", 0.);
            reach.setDownstreamStation(dnStation);

            double upStation = XMLUtilities.getChildElementAsDouble(element,
                "UpstreamStation", 0.);
            reach.setUpstreamStation(upStation);

            WorldLine line = new WorldLine();
            XMLUtilities.loadWorldLine(element, line);
            reach.setLine(line);

            reach.setModelAlternative(modelAlt);
            reach.setProgramName(programName);

            // we have a reach defined outputs that are always
            // available. We now add them.
            OutputElement profPlotClone = profPlot.clone();
            profPlotClone.setModelAlternative(modelAlt);
            reach.addOutputAction(profPlotClone);
            OutputElement profTableClone = profTable.clone();
            profTableClone.setModelAlternative(modelAlt);
            reach.addOutputAction(profTableClone);
            OutputElement plotXYZClone = plotXYZ.clone();
            plotXYZClone.setModelAlternative(modelAlt);
            reach.addOutputAction(plotXYZClone);

            reach.setAllowsEditing(false);
            // reaches is a hash table keyed on name. It is used
            // to lookup reaches when cross sections are
            // instantiated.
            reaches.put(reach.getName(), reach);

            graphicElementList.add(reach);
          }
          else if("XSection".equals(element.getName())) {
            XSectionElement xs = new XSectionElement();
            XMLUtilities.loadNamedType(element, xs);

            String reachName = XMLUtilities.getChildElementAsString(element,
                "Reach", null);
            if(reachName != null) {
              ReachElement reach = reaches.get(reachName);
              xs.setReach(reach);
            }
            double station = XMLUtilities.getChildElementAsDouble(element,
                "StreamStation", 0.);
            xs.setStreamStation(station);

            WorldLine line = new WorldLine();
            XMLUtilities.loadWorldLine(element, line);
            xs.setLine(line);

            xs.setModelAlternative(modelAlt);
            xs.setProgramName(programName);

            // we have a cross section for this run output may be
            // available
            OutputElement plotCrossSectionClone = plotCrossSection.clone();
            plotCrossSectionClone.setModelAlternative(modelAlt);
            xs.addOutputAction(plotCrossSectionClone);

            OutputElement tableCrossSectionClone = tableCrossSection.clone();
            tableCrossSectionClone.setModelAlternative(modelAlt);
            xs.addOutputAction(tableCrossSectionClone);

            OutputElement plotStageFlowHydroClone = plotStageFlowHydro.clone();
            plotStageFlowHydroClone.setModelAlternative(modelAlt);
            xs.addOutputAction(plotStageFlowHydroClone);

            graphicElementList.add(xs);
          }
        }
      }
    }
    catch(InvocationTargetException e) {
      System.out.println("HmsRtsAdapter.getGraphicElements: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }

    return graphicElementList;
  }

  /**
   * Gets a list of Output Elements that can be added to the schematic by the
   * RASPlugin.
   * 
   * @param modelAlt
   *          the model alternative the output elements belong to
   * @return list of Graphic Elements that can be added to the schematic
   */
  @Override
  public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
  {
    OutputElementImpl oe;
    String plugin;
    String command;
    String description;

    Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetOutputReports.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    ComputeOptions co = modelAlt.getComputeOptions();
    _xmlUtils.addComputeOptions(root, (hec2.wat.model.ComputeOptions) co);

    List<OutputElement> oeList = new ArrayList<OutputElement>();

    try {
      Document responseDoc = callRas(doc);
      if(_xmlUtils.getReturnStatusAsBoolean(responseDoc, true)) {
        plugin = getName();

        Element rvRoot = responseDoc.getRootElement();
        Element outputElems = rvRoot.getChild("OutputElements");
        if(outputElems != null) {
          List<Element> elementList = outputElems.getChildren("OutputElement");
          for(Element outputElement : elementList) {
            String label = outputElement.getTextTrim();
            command = outputElement.getChildText("Command");
            oe = new OutputElementImpl(label, plugin, command);

            description = outputElement.getChildText("Description");
            oe.putValue("LongDescription", description);

            oe.setModelAlternative(modelAlt);
            oeList.add(oe);
          }
        }
      }
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getOutputReports: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }

    return oeList;
  }

  /**
   * Signal the RAS Server to display a dialog in the victim user interface.
   * 
   * @param element
   *          Graphic Element the signal is being called from
   * @return boolean if the UI was displayed
   */
  @Override
  public boolean displayEditor(GraphicElement element)
  {
    Document doc;
    Element root;
    Element geElem;
    Element typeElem;
    ModelAlternative modelAlt;

    doc = _xmlUtils.createRequestDocument(RasCommandType.DisplayElementEditor.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    geElem = new Element("GraphicElement");
    geElem.setText(element.getName());
    root.addContent(geElem);

    typeElem = new Element("Type");
    geElem.addContent(typeElem);
    typeElem.setText(element.getElementType());

    if(element instanceof XSectionElement) {
      XSectionElement xs = (XSectionElement) element;
      addXSectionInfo(geElem, xs);
    }

    modelAlt = (ModelAlternative) element.getModelAlternative();
    if(modelAlt != null) {
      _xmlUtils.addModelAlt(modelAlt, root);
      ComputeOptions co = modelAlt.getComputeOptions();
    }
    try {
      Document responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.displayEditor: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /* add the XSectionInfo to the request doc */
  private void addXSectionInfo(Element geElem, XSectionElement xs)
  {
    Element reachElem;
    Element stationElem;

    ReachElement rch = xs.getReach();
    reachElem = new Element("Reach");
    geElem.addContent(reachElem);
    reachElem.setAttribute("Name", rch.getName());
    reachElem.setAttribute("StreamName", rch.getStreamName());

    stationElem = new Element("StreamStation");
    geElem.addContent(stationElem);
    stationElem.setText(String.valueOf(xs.getStreamStation()));
  }

  private void addReachInfo(Element geElem, ReachElement rch)
  {
    Element reachElem;
    reachElem = new Element("Reach");
    geElem.addContent(reachElem);
    reachElem.setAttribute("Name", rch.getName());
    reachElem.setAttribute("StreamName", rch.getStreamName());
  }

  /**
   * Signal the Victim to create a output UI specific to the command in the
   * outputReport.
   * 
   * @param element
   *          OutputElement that is being displayed
   * @param otherAlts
   *          additional model alternatives to include, may be null
   * @return boolean if the display moved forward
   */
  @Override
  public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)
      throws OutputException
  {
    Document doc;
    Element root;
    Element geElem;
    Element typeElem;
    Element oeElem;
    ModelAlternative modelAlt;

    String action = element.getCommand();

    // These two commands are handled on the client; all others go to the server as DisplayOutput.
    if("viewMapData".equals(action)) {
      modelAlt = element.getModelAlternative();
      return mapDataAction(element, modelAlt);
    }
    else if(action != null && action.startsWith("computeLog")) {
      // Commands look like "computeLog-<path>": everything after the first '-' is the log file
      // path. Without a '-' past index 0, nothing is shown.
      int idx = action.indexOf("-");
      if(idx > 0) {
        String wcfLog = action.substring(idx + 1);
        Identifier id = new Identifier(wcfLog);
        RmaFile file = FileManagerImpl.getFileManager().getFile(wcfLog);
        id.setFile(file);
        TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);
        editor.setSize(700, 600);
        editor.setLocationRelativeTo(editor.getParent());
        editor.setVisible(true);
        return true;
      }
      return false;
    }

    doc = _xmlUtils.createRequestDocument(RasCommandType.DisplayOutput.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    oeElem = new Element("OutputElement");
    oeElem.setText(action);
    root.addContent(oeElem);

    GraphicElement ge = element.getGraphicElement();
    if(ge != null) {
      geElem = new Element("GraphicElement");
      geElem.setText(ge.getName());
      oeElem.addContent(geElem);

      typeElem = new Element("Type");
      geElem.addContent(typeElem);
      typeElem.setText(ge.getElementType());

      if(ge instanceof XSectionElement) {
        XSectionElement xs = (XSectionElement) ge;
        addXSectionInfo(geElem, xs);
      }
      else if(ge instanceof ReachElement) {
        ReachElement rch = (ReachElement) ge;
        addReachInfo(geElem, rch);
      }

    }
    modelAlt = (ModelAlternative) element.getModelAlternative();
    if(modelAlt != null) {
      _xmlUtils.addModelAlt(modelAlt, root);
    }
    // Other alternatives go under one OtherAlternatives element so the server can tell them apart
    // from the main one.
    if(otherAlts!=null && !otherAlts.isEmpty()) {
      Element otherAltsElem = new Element("OtherAlternatives");
      root.addContent(otherAltsElem);
      int size = otherAlts.size();
      for(int i=0; i<size; i++) {
        _xmlUtils.addModelAlt(otherAlts.get(i), otherAltsElem);
      }
    }
    try {
      Document responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.displayOutput: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Display one of RAS's output grids in a map window
   * 
   * @param element
   *          OutputElement that is being displayed
   * @param modelAlt
   *          ModelAlternative for the output
   * @return boolean true if map is displayed
   */
  private boolean mapDataAction(OutputElement element, ModelAlternative modelAlt)
  {
    boolean bFound;
    String strName;
    String runDir = modelAlt.getRunDirectory();
    WatFrame frame = WAT.getBrowserFrame();
    WatSimulation simulation = frame.getActiveSimulation();

    List<MapSchematic> msList = Browser.getBrowserFrame().getMapSchematicsContainingManager(simulation);
    String filename = (String) element.getValue("LongDescription");
    String fpart = modelAlt.getFpart();
    // the description holds the map file name, which cannot
    // contain the ":" character of the fpart
    fpart = fpart.replace(':', '_');
    filename = RMAIO.replace(filename, "%FPART%", fpart);

    String outputPart = RMAIO.getRelativePath(
        Project.getCurrentProject().getProjectDirectory(), filename);
    String gridPath;

    // A relative output path is resolved against the alternative's run directory.
    if(!RMAIO.isFullPath(outputPart)) {
      gridPath = RMAIO.concatPath(runDir, outputPart);
    }
    else {
      gridPath = filename;
    }
    // Check if this file exists.
    RmaFile file =
        FileManagerImpl.getFileManager().getFile(gridPath);
    if(!file.exists()) {
      // Fallback: the raw fpart in the path is replaced with the alternative's name and that file
      // is tried instead.
      gridPath =
          RMAIO.replace(gridPath, modelAlt.getFpart(), modelAlt.getName());
      System.out.println("mapDataAction:failed to find file "
          + file.getAbsolutePath());
      file =
          FileManagerImpl.getFileManager().getFile(gridPath);
      System.out.println("mapDataAction:so instead trying "
          + file.getAbsolutePath());
    }
    if(!file.exists()) {
      System.out.println("mapDataAction:failed to find file "
          + file.getAbsolutePath());
      return false;
    }

    MapIdentifier mapId = new MapIdentifier(gridPath);
    mapId.setFile(file);

    // With no map window open for the simulation, it is displayed first so there is a map to draw
    // in.
    if(msList.isEmpty() && simulation != null) {
      // loads simulation if not already loaded
      frame.displayManager(simulation);
      msList = Browser.getBrowserFrame().getMapSchematicList();
    }

    MapObject mapObj =
        MapObjectFactory.newMapObject(Project.getCurrentProject(), mapId);
    if(mapObj == null) {
      System.out.println("mapDataAction:failed to create MapObject for "
          + gridPath);
      return false;
    }

    try {
      mapObj.load();
    } catch (IOException e) {
      System.out.println("mapDataAction:failed to load output map " + gridPath + " Exception:" + e);
      return false;
    }
    mapId = mapObj.getMapIdentifier();


    // make an ElevationGlyphDataRecord if there isn't one
    GlyphDataRecord dataRecord = mapId.getGlyphDataRecord();
    // Grids loaded without a glyph record get an elevation record, so the depth colouring below
    // applies to them.
    if(dataRecord == null) {
      dataRecord = new ElevationGlyphDataRecord();
      mapId.setGlyphDataRecord(dataRecord);
    }

    if(dataRecord instanceof ElevationGlyphDataRecord) {
      ElevationGlyphDataRecord egDataRecord = (ElevationGlyphDataRecord) dataRecord;
      ColorContour cc = new WaterDepthColorContour();
      // The colour scale covers the grid's full elevation range, half transparent so the base map
      // shows through.
      cc.setMinValue(((ElevationMap) mapObj).getMinimumElevation());
      cc.setMaxValue(((ElevationMap) mapObj).getMaximumElevation());
      egDataRecord.setColorContour(cc);
      egDataRecord.setAspectEnabled(false);
      egDataRecord.setAlpha(0.5f);
    }

    // The grid is added to the first map panel that does not already show a map with this path. It
    // returns after one panel, so a grid is never added twice.
    for(MapSchematic map : msList) {
      MapGlyph glyph = MapGlyphFactory.newMapGlyph(map.getMapPanel(), mapObj);
      if(glyph != null) {
        // check to see if this grid was already loaded as a
        // manager map
        List<MapGlyph> glyphList =
            map.getMapPanel().findGlyphsOfClass(glyph.getClass().getName());
        bFound = false;
        for(MapGlyph aGlyph : glyphList) {
          strName = aGlyph.getMap().getName();
          if(strName.equals(gridPath)) {
            bFound = true;
            break;
          }
        }
        if(!bFound) {
          glyph.setShown(true);
          map.getMapPanel().addManagerMap(mapObj, glyph, true);
          map.getMapPanel().paintMap();
          return true;
        }
      }
    }

    System.out.println("mapDataAction:failed to place map in map window");
    return false;
  }

  /**
   * Provide an RAS Alternative to be edited in the RAS Interface
   * 
   * @param modelAlt
   *          the alternative to edit in the RAS interface
   */
  @Override
  public void editAlternative(ModelAlternative modelAlt)
  {
    Document doc;
    Element root;
    Document responseDoc;
    boolean success;

    doc = _xmlUtils.createRequestDocument(RasCommandType.EditAlternative.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);

    try {
      responseDoc = callRas(doc);
      success = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.editAlternative: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Get a list of Preconfigured Editing actions that can be added to the
   * schematic by the RASPlugin.
   * 
   * @param modelAlt
   *          context that these actions may be triggered from
   * @return a list of preconfigured actions that can be executed against a RAS
   *         alternative
   */
  @Override
  public List<EditAction> getEditActions(ModelAlternative modelAlt)
  {
    EditActionImpl action;
    String plugin = RasPluginI18n.getI18n("Plugin.RAS").getText();
    List<EditAction> actions = new ArrayList<EditAction>();
    String name = getName();

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.GeoData").getText(),//
        plugin, "editGeometricData"); // id & menu item
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.SteadyFlow").getText(),//
        plugin, "editSteadyFlow");
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.QuasiSteadyFlow").getText(),//
        plugin, "editQuasiSteadyFlow");
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.UnsteadyFlow").getText(),//
        plugin, "editUnsteadyFlow");
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.SedimentData").getText(),//
        plugin, "editSediment");
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.WaterQuality").getText(),//
        plugin, "editWaterQuality");
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.PlanData").getText(), // display
        // name
        plugin, // an id & toolTip
        "editPlan"); // menu id & menu item
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.RasMapper").getText(), // display
        // name
        plugin, // an id & toolTip
        "displayRasMapper"); // menu id & menu item
    actions.add(action);
    
    action = new EditActionImpl("Breach Locations",plugin,"viewBreachLocations");
    // Restart file actions are only offered for alternatives with tab type 3.
    if(modelAlt.getTabType() == 3) {
      action = new EditActionImpl("Copy Restart Files",plugin,"copyRestartFiles");
      actions.add(action);
      action = new EditActionImpl("Select Restart File",plugin,"selectRestartFileAction");
      actions.add(action);
    }

    return actions;
  }
  
  /**
   * the action to be preformed by the compliant plugin
   * 
   * @param action
   *          string identifying the action to be taken
   * @param modelAlt
   *          the model alternative context associated with the command or null
   *          if not any context
   */
  @Override
  public void editAction(String action, ModelAlternative modelAlt)
  {
    Document doc;
    Element root;
    Element actionElem;
    Document responseDoc;
    boolean success;
    
    // Opens the import dialog; the action is then still sent to the server like any other.
    if("importBreachLocations".equals(action)) {
      importBreachLocationsAction();
    }

    doc = _xmlUtils.createRequestDocument(RasCommandType.EditAction.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    actionElem = new Element("Action");
    actionElem.setText(action);
    root.addContent(actionElem);
    if(modelAlt != null) {
      _xmlUtils.addModelAlt(modelAlt, root);
    }
    try {
      responseDoc = callRas(doc);
      success = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.editAction: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }    
  }
  
  /**
   * import the breach locations file
   */
  public void importBreachLocationsAction()
  {
    ImportBreachLocationsDlg dlg = new ImportBreachLocationsDlg(Browser.getBrowserFrame(),this);
    dlg.setVisible(true);
  }
  
  /**
   * copy the specified file to the new location
   * @param srcPath the file to copy
   * @param destPath the destination file path
   * @return true if copy was successful
   */
  private boolean copyFile(String srcPath,String destPath)
  {
    RmaFile src = FileManagerImpl.getFileManager().getFile(srcPath);
    RmaFile dest = FileManagerImpl.getFileManager().getFile(destPath);
    return FileManagerImpl.getFileManager().copyFile(src,dest);
  }

  /**
   * determine the restart file information file name given a model alternative
   * @param modelAlt the model alternative
   * @return the restart file information path
   */
  private String getRestartFile(ModelAlternative modelAlt)
  {
    if(modelAlt ==  null) {
      return null;
    }
    String filename = modelAlt.getFilename();
    if(filename==null) {
      filename = getPlanFile(modelAlt);
      if(filename==null) {
        System.out.println("getRestartFile:no file for modelAlt:" + modelAlt);
        return null;        
      }
    }
    ComputeOptions co = modelAlt.getComputeOptions();
    if(co!=null) {
      // With compute options, the file is moved to the run directory's ras folder and keeps only
      // its name.
      filename = RMAIO.getFileFromPath(filename);
      String dir = RMAIO.concatPath(co.getRunDirectory(), RAS_DIR);
      filename = RMAIO.concatPath(dir, filename);
    }
    // The suffix is added straight to the file name, with no dot. For example, "plan.p01" becomes
    // "plan.p01rstInfo".
    String restartPath = filename + "rstInfo";

    return restartPath;
  }
  
  /**
   * load the restart information for the specified model alternative
   * @param modelAlt the model alternative
   * @return the restart file information path if it exists, null otherwise
   */
  private String loadRestartFileInformation(ModelAlternative modelAlt)
  {
    // does the restart file definition exist
    String filename = modelAlt.getFilename();
    if(filename==null) {
      filename = getPlanFile(modelAlt);
      if(filename==null) {
        System.out.println("loadRestartFileInformation:no file for modelAlt:" + modelAlt);
        return null;        
      }
    }
    filename = getRestartFile(modelAlt);

    String restartPath = filename;
    if(FileManagerImpl.getFileManager().fileExists(restartPath)) {
      RmaFile restartFile = FileManagerImpl.getFileManager().
        getFile(restartPath);
      Document doc = XMLUtilities.loadDocument(restartFile);
      Element root = doc.getRootElement();
      // The root element name is compared without regard to case; any other root gives null.
      if("RestartInfo".equalsIgnoreCase(root.getName())) {
        Element fileElem = root.getChild("RestartFile");
        if(fileElem !=  null) {
          String relPath = fileElem.getText();
          if(relPath!=null && !relPath.isEmpty()) {
            ComputeOptions co = modelAlt.getComputeOptions();
            // A relative restart path is resolved against the run directory's ras folder and must
            // exist there. Without compute options it is resolved against the project instead,
            // with no existence check.
            if(!RMAIO.isFullPath(relPath)) {
              if(co!=null) {
                String rasDir = RMAIO.concatPath(co.getRunDirectory(), RAS_DIR);
                String rstPath = RMAIO.makeAbsolutePath(rasDir,relPath);
                if(FileManagerImpl.getFileManager().fileExists(rstPath)) {
                  return rstPath;                
                }
                else {
                  return null;
                }
              }
              else {
                return Project.getCurrentProject().getAbsolutePath(relPath);
              }
            }
            else {
              return relPath;
            }
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Get the actual path to the plan file (*.pXX)
   * @param modelAlt alternative to finde the file for
   * @return the path to the plan file or null if it could not be found
   */
  @Override
  public String getPlanFile(ModelAlternative modelAlt)
  {
    Document doc;
    Document responseDoc;
    Element root;

    doc = _xmlUtils.createRequestDocument(RasCommandType.GetModelAlternatives.toString());
    root = doc.getRootElement();
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt,root);
    
    try {
      responseDoc = callRas(doc);
      if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true)) {
        return null;
      }
      // The Filename of the plan named as the alternative; null when there is no such plan.
      List<Element> alternativeList = responseDoc.getRootElement().getChildren("Alternative");
      for(Element alternativeElement : alternativeList) {
        if(String.valueOf(modelAlt.getName()).equals(alternativeElement.getChildText("Name"))) {
          return alternativeElement.getChildText("Filename");
        }
      }
      return null;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getPlanFile: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  
  /**
   * add a map given a file name
   * @param mapPath
   */
  @Override
  public void addMap(String mapPath)
  {
    Document doc;
    Document responseDoc;
    Element root;
    Element mapPathElem;
    
    doc = _xmlUtils.createRequestDocument(RasCommandType.AddMap.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    mapPathElem = new Element("MapPath");
    mapPathElem.setText(mapPath);
    root.addContent(mapPathElem);    

    try {
      responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.addMap: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }    
  }
  
  /**
   * remove a map given a file name
   * @param mapPath
   */
  @Override
  public void removeMap(String mapPath)
  {
    Document doc;
    Document responseDoc;
    Element root;
    Element mapPathElem;
    
    doc = _xmlUtils.createRequestDocument(RasCommandType.RemoveMap.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    mapPathElem = new Element("MapPath");
    mapPathElem.setText(mapPath);
    root.addContent(mapPathElem);    

    try {
      responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.removeMap: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }    
  }
  

  /**
   * Import a model that is in the RAS format into this project
   * 
   * @param destWatershed
   *          Project to import to
   * @param srcWatershedFile
   *          base folder of system to import
   * @param version
   *          CaviVersion of where the original model came from
   * @return boolean true if successful
   */
  @Override
  public boolean importWatershed(Project destWatershed,
      File srcWatershedFile,
      CaviVersion version)
    throws ImportException
  {
    // model is not actually in the watershed path, but under
    // the ras folder below watersheds
    String wkspFolder = srcWatershedFile.getParent();
    String hmsFolder = RMAIO.concatPath(wkspFolder, RAS_DIR);
    File f = new File(hmsFolder);
    RMAFilenameFilter filter = new RMAFilenameFilter(new String[] { "prj" });
    filter.setAcceptDirectories(false);
    File[] rasPrjFiles = f.listFiles(filter);
    // Fails when the source ras folder has no .prj files. When there are several, only the first
    // one listed is imported.
    if(rasPrjFiles == null || rasPrjFiles.length == 0) {
      throw new ImportException("No RAS Project files found in "
          + f.getAbsolutePath());
    }
    Document doc =
        _xmlUtils.createRequestDocument(RasCommandType.ImportData.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root, true);
    Element sourceElement = new Element("ProjectFileName");
    sourceElement.setText(rasPrjFiles[0].getAbsolutePath());
    root.addContent(sourceElement);

    String projectDirectory = Project.getCurrentProject().getProjectDirectory();
    // Checked before the call, since the destination path is built from the project directory.
    if(projectDirectory == null) {
      String text =
          "Project directory is not defined. Cannot import RAS project to undefined directory.";
      Message message = new Message(text, XmlPluginUtils.ERROR_COLOR);
      addMessage(message);
      return false;
    }
    String directory = getDirectory();

    Element dirElem = new Element("DestinationProjectFile");
    String destPath =
        RMAIO.concatPath(projectDirectory, RAS_DIR);
    RmaFile prjFile = Project.getCurrentProject().getProjectFile();
    // The destination .prj takes its name from the WAT project file. For example, "proj.wat" leads
    // to ras/proj.prj.
    String fileName =
        RMAIO.getFileNameNoExtension(prjFile.getAbsolutePath());
    destPath = RMAIO.concatPath(destPath,
        fileName.concat(".prj"));
    dirElem.setText(destPath);
    root.addContent(dirElem);
    boolean success = false;
    try {
      Document responseDoc = callRas(doc);
      success = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.importData: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
      success = false;
    }

    return success;
  }

  /**
   * Remove a listener from the Importable Plugin implementer
   * 
   * @param listener
   *          to remove
   */
  @Override
  public void removeImportListener(ImportListener listener)
  {
    _importListeners.remove(listener);
  }

  /**
   * Add an Listener to the Importable Plugin implementer
   * 
   * @param listener
   *          to add
   */
  @Override
  public void addImportListener(ImportListener listener)
  {
    _importListeners.add(listener);
  }

  /**
   * Execute the Model represented by this item
   * 
   * @param modelAlt
   *          the model alternative the compute should be performed for.
   * @return boolean true if the compute operation was successful
   */
  @Override
  public boolean compute(ModelAlternative modelAlt)
  {
    Document request;
    Element root;
    Element breachElevsElem;
    hec2.wat.model.ComputeOptions co;

    request = _xmlUtils.createRequestDocument(RasCommandType.Compute.toString());
    root = request.getRootElement();
    addRestartFlag(root, true);
    // Tells the server whether to restart after this compute; the value is set through
    // setRestartAtEndOfLifeCycle.
    XMLUtilities.addChildContent(root, "RestartAtEndOfLifecycle", _restartAtEndOfLifecycle);
    
    breachElevsElem = new Element("BreachElevations");
    root.addContent(breachElevsElem);
    // FRM computes set the breach trigger elevations from the linked data
    co = (hec2.wat.model.ComputeOptions)modelAlt.getComputeOptions();
    // Only FRM computes read trigger elevations from linked DSS data. Any missing link data stops
    // the compute before the server is contacted.
    if(co.isFrmCompute()) {
      List<DataLocation> breachDataLocs = loadLinkedBreachLocs(modelAlt);
      if(!addBreachElevs(modelAlt, breachElevsElem, breachDataLocs)) {
        return false;
      }
    }

    // make sure server is still up
    if(!lookupServer(1)) {
      if(!startRasServer()) {
        addComputeErrorMessage("Failed to restart RAS server");
        return false;
      }
      if(!openProject(Project.getCurrentProject())) {
        addComputeErrorMessage("Failed to open RAS project");
        return false;
      }
    }

    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);

    // Get the callback and add it to the server
    try {
      // A new callback object is registered for every compute so the server can report progress
      // back to this client.
      _computeCallback = new CallbackMessengerImpl(this);
      _server.addCallback(_computeCallback);
    }
    catch(RemoteException e) {
      if(_debugXml) {
        e.printStackTrace();
      }
      addComputeErrorMessage("Failed to add Compute Callback to RAS server. Error:"
          +e);
      return false;
    }

    try {
      Document responseDoc = callRas(request);
      boolean success = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
      if(success) {
        // Progress is forced to 100 only on success. A failure reports the server's reason as a
        // second message.
        setComputeProgress(100f);
        String message = "Finished RAS compute";
        addComputeMessage(message);
      }
      else {
        String reason = _xmlUtils.getReturnReason(responseDoc);
        String message = "RAS compute failed";
        addComputeErrorMessage(message);
        addComputeErrorMessage(reason);
      }
      
      return success;
    }
    catch(InvocationTargetException e) {
      addComputeErrorMessage("Error during Compute. error:"+e);
      System.out.println("RasPluginClient.compute: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * Set a flag that tells the plugin to restart RAS at the end of the lifecycle
   * @param restart - flag to send to RAS server
   */
  public void setRestartAtEndOfLifeCycle(boolean restart)
  {
    _restartAtEndOfLifecycle = restart;
  }
  
  /**
   * Gets a list of the alternatives that this watershed uses
   * 
   * @param schematic
   *          to use to look up model alternatives for
   * @return a list of alternatives that this watershed uses
   */
  @Override
  public List<ModelAlternative> getModelAlternatives(Condition schematic)
  {
    Document doc;
    
    List<Element> alternativeList;
    Element element;
    Element root;
    Element rvRoot;
    
    String name;
    String description;
    ModelAlternative modelAlt;
    List<ModelAlternative> modelAltList = new ArrayList<ModelAlternative>();
    Document responseDoc;

    Project project = Project.getCurrentProject();
    if(project.isNoProject()) {
      return modelAltList;
    }

    doc = _xmlUtils.createRequestDocument(RasCommandType.GetModelAlternatives.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    String directory =
        RMAIO.concatPath(project.getProjectDirectory(), RAS_DIR);
    element = new Element("ProjectDirectory");
    element.setText(directory);
    root.addContent(element);

    try {
      responseDoc = callRas(doc);
      if(responseDoc == null) {
        return modelAltList;
      }

      if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, false)) {
        return modelAltList;
      }
      rvRoot = responseDoc.getRootElement();
      alternativeList = rvRoot.getChildren("Alternative");
      for(Element alternativeElement : alternativeList) {
        modelAlt = new ModelAlternative();
        modelAlt.setProgram(getName());

        name =
            XMLUtilities.getChildElementAsString(alternativeElement, "Name",
                null);
        // Alternatives with no name are dropped.
        if(name == null || name.isEmpty()) {
          continue;
        }
        modelAlt.setName(name);

        description =
            XMLUtilities.getChildElementAsString(alternativeElement,
                "Description", null);
        if(description != null) {
          modelAlt.setDescription(description);
        }

        String filename =
            XMLUtilities.getChildElementAsString(alternativeElement, "Filename",
                null);
        if(filename != null) {
          modelAlt.setFilename(filename);
        }
        modelAltList.add(modelAlt);
      }
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getModelAlternatives: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }

    return modelAltList;
  }

  /**
   * cancel this compute inside of the RAS Compute Server if this is the model
   * currently being computed.
   */
  @Override
  public boolean cancelCompute()
  {
    Document doc;
    Element root;
    Document responseDoc;

    doc =
        _xmlUtils.createRequestDocument(RasCommandType.CancelCompute.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);

    String s = _xmlUtils.getXmlString(doc);

    try {
      responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.cancelCompute: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Check to see if a model needs to be computed with a specified
   * ModelAlternative. Certain optimizations can be made to speed up this
   * process by comparing dates.
   * 
   * @param malt
   *          Model Alternative
   * @param lastComputeTime
   *          the HecTime of the most recent compute
   * @return booolean if the model needs to be computed
   */
  @Override
  public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime)
  {
    Document doc;
    Element root;
    Document responseDoc;
    boolean need;
    Element rvRoot;
    Element timeElem;

    doc = _xmlUtils.createRequestDocument(RasCommandType.NeedToCompute.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(malt, root);

    timeElem = new Element("LastComputeTime");
    // The time goes in the HecTime string format so the server can compare it with its own file
    // times.
    timeElem.setText(lastComputeTime.toString());
    root.addContent(timeElem);

    need = false;
    String need_txt;
    try {
      responseDoc = callRas(doc);
      if(_xmlUtils.getReturnStatusAsBoolean(responseDoc)) {
        rvRoot = responseDoc.getRootElement();
        need_txt = rvRoot.getChildText("NeedToCompute");
        // When the reply is missing or fails, a recompute is not needed (false).
        if(need_txt != null) {
          need = need_txt.equalsIgnoreCase("true");
        }
      }
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.needToCompute: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }

    return need;
  }

  /**
   * Lookup a list of possible data locations that will satisfy this use case.
   * Some results may be counter intuitive when alternative types are different.
   * 
   * @param modelAlt
   *          the model alternative we need datalocations for.
   * @param direction
   *          0 for input locations, anything else for output locations
   * @return a list of possible Data Locations that will satisfy this use case.
   */
  @Override
  public List<DataLocation> getDataLocations(ModelAlternative modelAlt,int direction)
  {
    Document doc;
    Element root;
    Element rvRoot;
    Element dirElem;
    List<DataLocation> dataLocationList;
    String dirString;
    Document responseDoc;
    // Direction 0 means input; any other value means output.
    boolean isInput = (direction == 0);

    doc = _xmlUtils.createRequestDocument(RasCommandType.GetDataLocations.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);

    dirElem = new Element("Direction");
    dirString =
        (isInput ? "Input" : "Output");
    dirElem.setText(dirString);
    root.addContent(dirElem);

    // non-compute version
    ComputeOptions co = modelAlt.getComputeOptions();
    // With no compute options, the server is given the project's ras directory.
    if(co == null) {
      Element directory = new Element("ProjectDirectory");
      directory.setText(getDirectory());
      root.addContent(directory);
    }

    dataLocationList = new ArrayList<DataLocation>();
    try {
      responseDoc = callRas(doc);
      if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc)) {
        return dataLocationList;
      }

      rvRoot = responseDoc.getRootElement();
      if(isInput) {
        DataLocationUtilities.loadDataLocations(rvRoot,
            dataLocationList, modelAlt);
        // add breach locations as data locations
        List<BreachLocation> breachLocs = getBreachLocations(modelAlt);
        List<DataLocation> breachDataLocs = new ArrayList<DataLocation>();
        String parameter = RasPluginI18n.getI18n("BreachLoc.Parameter").getText();
        for(int i=0; breachLocs != null && i<breachLocs.size(); i++) {
          BreachLocation breachLoc  = breachLocs.get(i);
          if(breachLoc==null) {
            continue;
          }
          RasDataLocation dataLoc = new RasDataLocation(modelAlt,breachLoc.toString(),parameter);
          dataLoc.setBreachLocation(breachLoc);
          String desc = RasPluginI18n.getI18n("BreachLoc.Description").format(breachLoc);
          dataLoc.setDescription(desc);
          breachDataLocs.add(dataLoc);
        }
        loadBreachDataLocations(modelAlt,breachDataLocs);
        dataLocationList.addAll(breachDataLocs);
      }
      else {
        DataLocationUtilities.loadOutputDataLocations(rvRoot,
            dataLocationList, modelAlt);
      }
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getDataLocations: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }

    return dataLocationList;
  }

  /**
   * Set all desired Data locations. All data locations are passed in, even
   * those that have not been changed.
   * 
   * @param modelAlt
   *          the model alternative we need datalocations for.
   * @param dataLocations
   *          list of all desired data locations for this map
   * @throws ModelLinkingException
   *           for linking issues
   */
  @Override
  public boolean setDataLocations(ModelAlternative modelAlt,
      List<DataLocation> dataLocations)
          throws ModelLinkingException
  {
    Document doc;
    Element root;
    Element breachLocRoot;
    Document responseDoc;

    doc = _xmlUtils.createRequestDocument(RasCommandType.SetDataLocations.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    ComputeOptions co = modelAlt.getComputeOptions();

    // separate breach location links from model links
    List<DataLocation> dataLocationsCopy = new ArrayList<DataLocation>();
    dataLocationsCopy.addAll(dataLocations);

    // iterate over datalocations to find the breach locations
    Iterator<DataLocation> iter = dataLocationsCopy.iterator();
    List<DataLocation> breachLocations = new ArrayList<DataLocation>();
    DataLocation dl;
    while(iter.hasNext()) {
      dl = iter.next();
      // RasDataLocation entries are breach links; they are taken out of the model links and saved
      // to the .blLinks file.
      if(dl instanceof RasDataLocation) {
        iter.remove();
        breachLocations.add(dl);
      }
    }
    DataLocationUtilities.saveDataLocations(root, dataLocationsCopy);
    breachLocRoot = new Element("BreachLocationDataLocations");
    DataLocationUtilities.saveDataLocations(breachLocRoot, breachLocations);
    
    // A failed .blLinks save is only logged; the model links are still sent.
    boolean rv = saveBreachDataLocations(modelAlt, breachLocations);
    if(!rv) {
      System.out.println("setDataLocations:failed to save .blLinks file for " + modelAlt);
      System.out.println("setDataLocations:breach linkages:" + breachLocations);      
    }

    try {
      responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.setDataLocations: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }
  
  /* load the breach data locations that may be specified in the model alternative's .blLinks file */
  private boolean loadBreachDataLocations(ModelAlternative modelAlt,
      List<DataLocation> breachDataLocs)
  {
    RmaFile bDataLocFile = getBreachDataLocFile(modelAlt);
    // Returns false only when there is no file object; a file that fails to load leaves the list
    // unchanged and still returns true.
    if(bDataLocFile == null) {
      return false;
    }
    Document doc = XMLUtilities.loadDocument(bDataLocFile);
    if(doc != null) {
      List<DataLocation> dataLocsFromFile = new ArrayList<DataLocation>();
      DataLocationUtilities.loadDataLocations(doc.getRootElement(),
          dataLocsFromFile, modelAlt);
      // Each breach location built from the server is replaced by its equal entry from the
      // .blLinks file, so saved links carry over. Entries not found in the file are kept as they
      // are.
      for(int i = 0; i < breachDataLocs.size(); i++) {
        DataLocation dl = breachDataLocs.get(i);
        int idx = dataLocsFromFile.indexOf(dl);
        if(idx > -1) {
          dl = dataLocsFromFile.get(idx);
          if(dl != null) {
            breachDataLocs.set(i, dl);
          }
        }
        else {
          System.out.println("loadBreachDataLocations:failed to find existing linkage for "+dl);          
        }
      }
    }
    return true;
  }

  /* load the list of linked breach Data locations */
  private List<DataLocation> loadLinkedBreachLocs(ModelAlternative modelAlt)
  {
    List<DataLocation> linkedDataLocs = new ArrayList<DataLocation>();
    RmaFile bDataLocFile = getBreachDataLocFile(modelAlt);
    if(bDataLocFile == null) {
      return linkedDataLocs;
    }
    Document doc = XMLUtilities.loadDocument(bDataLocFile);
    if(doc != null) {
      List<DataLocation> dataLocsFromFile = new ArrayList<DataLocation>();
      DataLocationUtilities.loadDataLocations(doc.getRootElement(),
          dataLocsFromFile, modelAlt);
      DataLocation dl;
      for(int i = 0; i < dataLocsFromFile.size(); i++) {
        dl = dataLocsFromFile.get(i);
        // Only entries actually linked to a source are returned, so unlinked breaches get no
        // trigger.
        if(dl!=null && dl.getLinkedToLocation()!= null) {
          linkedDataLocs.add(dl);
        }
      }
    }
    return linkedDataLocs;
  }

  /*save the breach data locations specified for this model alternative in a .blLinks file */
  private boolean saveBreachDataLocations(ModelAlternative modelAlt,
      List<DataLocation> breachLocations)
  {
    RmaFile bDataLocFile = getBreachDataLocFile(modelAlt);
    if(bDataLocFile == null) {
      return false;
    }
    Element root = new Element("BreachDataLocations");
    DataLocationUtilities.saveDataLocations(root,breachLocations);
    Document doc = new Document(root);
    System.out.println("saveBreachDataLocations:saving breach datalocations for "
        +modelAlt+" to "+bDataLocFile.getAbsolutePath());
    return XMLUtilities.saveDocument(doc,bDataLocFile);
  }

  /*
   * gets the breach data location file. suffix .blLinks (breach location links)
   */
  private RmaFile getBreachDataLocFile(ModelAlternative modelAlt)
  {
    String planFile = modelAlt.getFilename();
    // A relative plan file name is resolved against the project. The link file sits beside it, for
    // example "x.p01" gives "x.p01.blLinks".
    if(!RMAIO.isFullPath(planFile)) {
      planFile = Project.getCurrentProject().getAbsolutePath(planFile);
    }
    String breachFile = planFile.concat(".blLinks");
    RmaFile bDataLocFile = FileManagerImpl.getFileManager().getFile(breachFile);
    return bDataLocFile;
  }

  /**
   * whether or not this {@link hec2.plugin.ImportablePlugin} can be imported
   * @return <code>true</code> always for RAS
   */
  @Override
  public boolean canImport()
  {
    return true;
  }

  /**
   * a convenience method for launching import dialogs, in case they're modal,
   * and cannot be imported elsewhere because of the GUI freeze.
   */
  @Override
  public void importData()
  {
    String projectDirectory = Project.getCurrentProject().getProjectDirectory();
    if(projectDirectory == null) {
      String text =
          "Project directory is not defined. Cannot import RAS project to undefined directory.";
      Message message = new Message(text, XmlPluginUtils.ERROR_COLOR);
      addMessage(message);
      return;
    }
    String directory = getDirectory();
    JFileChooser chooser =
        Browser.getBrowserFrame().getFileChooser(projectDirectory);
    RMAFilenameFilter filter = new RMAFilenameFilter("prj", "RAS Project Files");
    chooser.setFileFilter(filter);
    chooser.setDialogTitle("Select RAS project to import from");
    int rv = chooser.showOpenDialog(Browser.getBrowserFrame());
    if(rv != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File f = chooser.getSelectedFile();
    if(f == null) {
      return;
    }
    importData(f,projectDirectory,true);
  }

  /* import the Data from the specified file into the current project directory */
  private void importData(final File f,final String projectDirectory, boolean runInBackground)
  {
    ProgressIndicator pi = null;
    final Document doc =
        _xmlUtils.createRequestDocument(RasCommandType.ImportData.toString());
    final Element root = doc.getRootElement();
    addRestartFlag(root, true);
    if(runInBackground) {
      pi =
          new ProgressIndicator(Browser.getBrowserFrame(), 100L, "Importing RAS....");
      pi.setIndeterminate(true);
      pi.setLocationRelativeTo(Browser.getBrowserFrame());
    }
    final ProgressIndicator fPi = pi;

    // The request elements are built inside the runnable so the work happens on whichever thread
    // runs it: the progress indicator's, or the caller's when not in the background.
    Runnable runner = new Runnable() {
      @Override
      public void run()
      {
        Element srcElem = new Element("ProjectFileName");
        srcElem.setText(f.getAbsolutePath());
        root.addContent(srcElem);

        Element dirElem = new Element("DestinationProjectFile");
        String destPath = RMAIO.concatPath(projectDirectory, RAS_DIR);
        RmaFile prjFile = Project.getCurrentProject().getProjectFile();
        String fileName =
            RMAIO.getFileNameNoExtension(prjFile.getAbsolutePath());
        destPath =
            RMAIO.concatPath(destPath,
                fileName.concat(".prj"));
        dirElem.setText(destPath);
        root.addContent(dirElem);
        boolean statusRv = false;
        try {
          Document resonseDoc = callRas(doc);
          statusRv = _xmlUtils.getReturnStatusAsBoolean(resonseDoc);
          Browser.getBrowserFrame().addMessage("RAS import "+(statusRv?"successful":"failed"));
        }
        catch(InvocationTargetException e) {
          System.out.println("RasPluginClient.importData: InvocationTargetException "
              + e);
          e.printStackTrace();
          return;
        }
        finally {
          if(fPi != null) {
            fPi.setVisible(false);
          }
          fireImportComplete(statusRv);
        }
      }
    };
    if(pi != null) {
      pi.setRunnable(runner);
      pi.setVisible(true);
    } else {
    runner.run();
    }
  }

  /**
   * notify listeners that the import method completed
   * 
   * @param success
   */
  protected void fireImportComplete(boolean success)
  {
    // Runs backwards so a listener that removes itself during its callback does not make the loop
    // skip another one.
    for(int i = _importListeners.size() - 1; i >= 0; i--) {
      _importListeners.get(i).importComplete(success);
    }
  }

  /**
   * Signal the victim to display its UI to user
   * 
   * @param modelAlt
   *          ModelAlternative that is being displayed
   * @return boolean if the display moved forward
   */
  @Override
  public boolean displayApplication(ModelAlternative modelAlt)
  {
    Document doc;
    Element root;

    doc =
        _xmlUtils.createRequestDocument(RasCommandType.DisplayUserInterface.toString());
    root = doc.getRootElement();
    addRestartFlag(root, true);
    _xmlUtils.addCurrentProject(root);

    if(modelAlt != null) {
      _xmlUtils.addModelAlt(modelAlt, root);
    }
    else {
      Project project = Project.getCurrentProject();

      Element element = new Element("ProjectName");
      element.setText(project.getName());
      root.addContent(element);

      String directory = project.getProjectDirectory();
      directory =
          RMAIO.concatPath(directory, RAS_DIR);
      element = new Element("ProjectDirectory");
      element.setText(directory);
      root.addContent(element);

    }
    try {
      Document responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
      return b;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.displayApplication: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * adds the specified flag to the given parent document <RestartRas> true/false
   * </RestartRas>
   * 
   * @param parent
   *          the xml element to add the restart flag to
   * @param restart
   *          flag that indicates if the RAS server should be restarted
   */
  private void addRestartFlag(Element parent, boolean restart)
  {
    // Every request tells the server whether it may restart RAS while handling it. Pings, closes
    // and output queries send false.
    Element restartRas = new Element("RestartRas");
    restartRas.setText(String.valueOf(restart));
    parent.addContent(restartRas);
  }

  /**
   * adds the debug flag to the given document return
   * 
   * @param parent
   *          the element to add the flag to
   */
  private void addDebugFlag(Element parent)
  {
    Element restartRas = new Element("DebugXml");
    restartRas.setText(String.valueOf(_debugXml));
    parent.addContent(restartRas);
  }

  /**
   * get the global (not model plugin specific) operations
   * 
   * @return a list of EditActions that request global operations be performed
   */
  @Override
  public List<EditAction> getGlobalEditActions()
  {
    List<EditAction> actions = new ArrayList<EditAction>(0);
    // The global import does not need an alternative to run.
    EditActionImpl eai = new EditActionImpl("Import Breach Locations...",getName(),"importBreachLocations");
    eai.setNeedsModelAlt(false);
    actions.add(eai);
    return actions;
  }

  /**
   * this is the workhorse of making the Call to the RAS Server and collecting
   * the results.
   * 
   * @param requestDoc
   *          XML Document that explains what should be done
   * @return Document contain the XML Document representing the results
   * @throws InvocationTargetException
   */
  private Document callRas(Document requestDoc)
      throws InvocationTargetException
  {
    return callRas(requestDoc, true);
  }

  /**
   * this is the workhorse of making the Call to the RAS Server and collecting
   * the results. If the server cannot be reached it may be restarted and the
   * call retried once.
   * 
   * @param requestDoc
   *          XML Document that explains what should be done
   * @param startRasServer if true RAS server will startup on error
   * @return Document contain the XML Document representing the results
   * @throws InvocationTargetException
   */
  private Document callRas(Document requestDoc,boolean startRasServer)
      throws InvocationTargetException
  {
    Element root;

    Exception ee = null;
    root = requestDoc.getRootElement();
    // The debug flag is added to every request here, so the server sees the client's current debug
    // setting on each call.
    addDebugFlag(root);

    String xmlStr = _xmlUtils.getXmlString(requestDoc);
    if(_debugXml) {
      System.out.println("Call(RAS):" + xmlStr);
    }

    try {
      // Each request is one XML string sent over RMI. The reply string is parsed back into a
      // Document; any parse or transport failure ends up in the catch blocks below.
      String rvXml = _server.sendCommand(xmlStr);
      if(_debugXml) {
        System.out.println("Return(RAS):" + rvXml);
      }
      return XMLUtilities.loadDocument(rvXml);
    }
    catch(IllegalArgumentException e) {
      System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):"
          + "IllegalArgumentException " + e);
      if(_debugXml) {
        e.printStackTrace();
      }
      ee = e;
    }
    catch(IllegalAccessException e) {
      System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):"
          + "IllegalAccessException " + e);
      if(_debugXml) {
        e.printStackTrace();
      }
      ee = e;
    }
    catch(InvocationTargetException e) {
      System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):"
          + "InvocationTargetException " + e.getCause());
      if(_debugXml) {
        e.getCause().printStackTrace();
      }
      // server may have been terminated
      if(!lookupServer(1) && startRasServer) {
        if(startRasServer()) {
        return callRas(requestDoc,false);          
        }
      }
      ee = e;
    }
    catch(RemoteException e) {
      System.out.println("callRas:RemoteException " + e);
      // server may have been terminated
      if(!lookupServer(1) && startRasServer) {
        if(startRasServer()) {
        return callRas(requestDoc,false);
        }
      }
    }
    catch(Exception e) {
      System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):"
          + "Exception " + e);
      if(_debugXml) {
        e.printStackTrace();
      }
      ee = e;
    }

    throw new InvocationTargetException(ee,
        "failed in call sendCommand for " + _xmlUtils.getCommand(requestDoc));

  }

  public void setDebugXml(boolean debug)
  {
    _debugXml = debug;
    if(Browser.getBrowserFrame() != null) {
      BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
      Preferences node = prefs.getNode("RasPluginClient");
      node.putBoolean("debugXml", debug);
    }
  }

  public boolean isDebugXml()
  {
    return _debugXml;
  }

  /**
   * @param args
   */
  public static void main(String[] args)
  {
    if(!checkForApp()) {
      return;
    }
    RasPluginClient t = new RasPluginClient();
  }

  /**
   * true if the server is up and alive as far as we know
   * 
   * @return boolean
   */
  public boolean isServerAlive()
  {
    return pingServer();
  }

  /**
   * startup the server, failing if the startup fails.
   * @return true if the server was found or started
   */
  public boolean startServer()
  {
    return startRasServer();
  }

  /**
   * the port that this client talks to the RAS Compute Server through
   * 
   * @return int
   */
  public int getServerPort()
  {
    return _requestedPort;
  }

  /**
   * get the Class that contains the xml utilities
   * 
   * @return XmlPluginUtilities shared by the RasPluginClient & RASPluginServer
   */
  XmlPluginUtils getXmlUtilities()
  {
    return _xmlUtils;
  }

  /**
   * what port to use, this method finds the first free port, stepping by 100
   * 
   * @return int
   */
  protected int getRmiPort()
  {
    Registry registry;
    Socket sock;
    boolean found;

    found = false;
    // Steps the port up by 100 while anything answers on it, whether an RMI registry or a plain
    // socket. Starting from 5901 with a live registry there, it tries 6001 next, and so on,
    // stopping at the first port where nothing answers.
    do {
      try {
        registry = LocateRegistry.getRegistry(_requestedPort);
        if(registry != null) { // see if there is an object
          registry.list(); // test access
          found = true;
          _requestedPort += 100;
        }
      }
      catch(RemoteException e) {
        found = false;
        // we didn't find a RAS Server, try to connect another
        // way
        sock = null;

        try {
          // Falls back to a raw socket because a non-RMI listener on the port would not show up as
          // a registry but would still stop the server from binding.
          sock = new Socket("localhost", _requestedPort);
          found = true;
          _requestedPort += 100;
        }
        catch(UnknownHostException e1) {
          found = false;
          System.out.println("getRmiPort" + getName()
              + ":UnknownHostException " + e1);
        }
        catch(ConnectException ce) {
          found = false;

        }
        catch(IOException e1) {
          found = false;
          System.out.println("getRmiPort" + getName() + ":IOException " + e1);
        }
        // The probe socket is only used to test the port, so it is closed at once.
        if(sock != null) {
          try {
            sock.close();
          }
          catch(IOException e1) {} // ignore
        }
      }
    } while(found);

    return _requestedPort;
  }

  // used to monitor the status of a compute
  private class RasComputeController implements Observer
  {
    RasPluginClient _rasPlugin;
    boolean _done;
    boolean _successful;

    RasComputeController(RasPluginClient adapter)
    {
      _rasPlugin = adapter;
      _done = false;
      _successful = false;
    }

    void startCompute(String command)
        throws InvocationTargetException
    {
      Document doc =
          _xmlUtils.createRequestDocument(command);
      _rasPlugin.callRas(doc);
      // Both flags are reset only after the request returns.
      _done = false;
      _successful = false;
    }

    boolean isComputeDone()
    {
      return _done;
    }

    boolean isComputeSuccessful()
    {
      return _successful;
    }

    @Override
    public void update(Observable o,Object arg)
    {
      // receives messages as the compute process runs, as well as
      // when it ends.
      // Messages are org.jdom.Document
      String docType;
      String text;
      String success;

      if(arg instanceof Document) {
        Element root = ((Document) arg).getRootElement();
        docType = root.getName();
        if("Notification".equals(docType)) {
          Element type = root.getChild("NotificationType");
          text = type.getText();

          if("EndCompute".equals(text)) {
            success = type.getChildText("Success");
            if(success != null) {
              _successful = Boolean.parseBoolean(success);
            }
            _done = true;
          }
        }
        else {
          return;
        }

      }
      else {
        return;
      }

    }// end update

  }// end class RasComputeController

  /**
   * Obtain a list of the BreachLocations associated with a Model Alternative
   * 
   * @param modelAlt
   *          the Model Alternative to get BreachLocations for
   * @return a collection of breach locations
   */
  @Override
  public List<BreachLocation> getBreachLocations(ModelAlternative modelAlt)
  {
    List<BreachLocation> list = new ArrayList<BreachLocation>();

    // A null alternative or a failed request gives null; a reply with no breach list gives an
    // empty list.
    if(modelAlt == null) {
      return null;
    }

    Element root = getBreachXML(modelAlt);
    if(root == null) {
      return null;
    }

    String xmlTxt = (new XMLOutputter()).outputString(root);
    if(isDebugXml()) {
      System.out.println("getBreachLocations:recieved " + xmlTxt);
    }

    Element breachLocations = root.getChild("BreachLocations");
    if(breachLocations == null) {
      System.out.println("getBreachLocations:no breach locations found in document");
      return list;
    }

    // Elements that BreachLocation cannot parse are skipped.
    List breaches = breachLocations.getChildren();
    for(int i = 0; i < breaches.size(); i++) {
      Element breachElem = (Element) breaches.get(i);

      BreachLocation bl = new BreachLocation();
      if(bl.setXMLElement(breachElem)) {
        list.add(bl);
      }
    }

    return list;
  }

  /*
   * load the breach element that specifies all the breach locations for this
   * plan information
   */
  private Element getBreachXML(ModelAlternative modelAlt)
  {
    Document doc =
        _xmlUtils.createRequestDocument(RasCommandType.GetBreachXML.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root, false);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);

    try {
      Document responseDoc = callRas(doc, true);
      if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true)) {
        return null;
      }

      Element responseRoot = responseDoc.getRootElement();
      Element planInfoElem = responseRoot.getChild("RASPlanInformation");
      return planInfoElem;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getBreachXML: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
      return null;
    }
  }

  /**
   * Write or use the Provided input to set the elevations at ALL the compatible
   * Breaches locations.
   * 
   * @param simName
   *          the WAT/CAVI simulation
   * @param rasPlanName
   *          the modelAlternate name
   * @param elevations
   *          a list of input values for the events
   */
  @Override
  public boolean setBreachElevations(String simName, String rasPlanName,
      List<BreachLocation> elevations)
  {
    return true;
  }

  private boolean addBreachElevs(ModelAlternative modelAlt,
      Element breachElevsElem, List<DataLocation> breachDataLocs)
  {
    ComputeOptions ci = modelAlt.getComputeOptions();
    String dssFile = ci.getDssFilename();
    DSSIdentifier dssId = new DSSIdentifier();
    dssId.setFileName(dssFile);

    DataContainer dataContainer;
    PairedDataContainer pdc;
    hec2.wat.model.ComputeOptions watCi =
        (hec2.wat.model.ComputeOptions) ci;
    int lifeCycle;
    int event;
    double[] lifecycleYCurve;

    List<BreachLocation> breachLocs =  getBreachLocations(modelAlt);

    for(int i = 0; i < breachDataLocs.size(); i++) {
      DataLocation dl = breachDataLocs.get(i);
      if(dl instanceof RasDataLocation) {
        RasDataLocation rasDl = (RasDataLocation) dl;
        DataLocation linkedDl = rasDl.getLinkedToLocation();
        if(linkedDl != null) {
          String dssPath = linkedDl.getDssPath();
          dssPath =
              fixDynamicLinkage(dssPath,
                  modelAlt.getDynamicLinkages(),
                  modelAlt.getComputeOptions());
          // A missing path fails the whole compute, not just this breach.
          if(dssPath == null) {
            addComputeErrorMessage("Missing linked DSS Path for Location "
                + rasDl);
            return false;
          }
          BreachLocation breachLoc = rasDl.getBreachLocation();
          if(breachLoc == null) {
            addComputeErrorMessage("Missing Breach Location for Location "
                + rasDl);
            return false;
          }
          // The enabled state reported by the server overrides the state stored in the link file,
          // matched by BreachLocation equality.
          if(breachLocs != null) {
            for(int b = 0; b < breachLocs.size(); b++) {
              BreachLocation bl = breachLocs.get(b);
              if(breachLoc.equals(bl)) {
                breachLoc.setEnabled(bl.isEnabled());
                break;
              }
            }
          }

          dssPath = fixFPart(dssPath, ci); // set static
          // interation and dates
          // to computing.
          dssId.setDSSPath(dssPath);
          dataContainer = //
              DssFileManagerImpl.getDssFileManager().readDataContainer(dssId);
          if(dataContainer instanceof PairedDataContainer) {
            pdc = (PairedDataContainer) dataContainer;
            // Lifecycle and event numbers are 1-based in the compute options and converted to
            // 0-based here.
            lifeCycle = watCi.getCurrentLifecycleNumber() - 1; // zero
            // based
            event = watCi.getCurrentEventNumber() - 1;
            if(pdc.yOrdinates != null) {
              // use the first valid value of the first curve
              lifecycleYCurve = pdc.yOrdinates[0];
              if(lifecycleYCurve != null && lifecycleYCurve.length > 0) {
                for(int l = 0; l < lifecycleYCurve.length; l++) {
                  if(RMAConst.isValidValue(lifecycleYCurve[l])) {
                    double d = lifecycleYCurve[l];
                    String msg = "Set  Water Surface Trigger elevation for "+breachLoc+" to "+d;
                    addComputeMessage(msg);
                    breachLoc.setTriggerWS(d);
                    // Each breach gets one trigger element at most, thanks to the break below, and
                    // only once a valid value is found. A curve with no valid values adds nothing
                    // and does not fail.
                    breachElevsElem.addContent(breachLoc.getXMLElement());
                    break;
                  }
                }
              }
            }
          }
          else if(dataContainer == null) {
            addComputeErrorMessage("Missing Trigger Water Surface DSS record for "
                + rasDl);
            addComputeErrorMessage("DSS File:" + dssId.getFileName());
            addComputeErrorMessage("DSS Path:" + dssId.getDSSPath());
            return false;
          }
        }
      }
    }
    return true;
  }

  private String fixDynamicLinkage(String dssPath,
      List<DynamicLinkage> dynamicLinkages,
      ComputeOptions computeOptions)
  {
    // With no dynamic linkages the linked path is used unchanged.
    if(dynamicLinkages == null || dynamicLinkages.size() == 0) {
      return dssPath;
    }
    String newFpart = computeOptions.getFpart();
    // drop the final portion of the fpart
    int idx = newFpart.lastIndexOf(':');
    if(idx > -1) {
      newFpart = newFpart.substring(0, idx);
    }

    String path = fixFPart(dssPath, dynamicLinkages, newFpart);
    if(path != null) {
      return path;

    }
    return dssPath;
  }

  private String fixFPart(String dssPath,

      List<DynamicLinkage> linkages, String newFpart)
  {

    DSSPathname pathname = new DSSPathname(dssPath);
    String fpart = pathname.fPart();
    int idx = fpart.lastIndexOf(':');
    if(idx > -1) {
      // The suffix keeps its leading ':' so joining it to newFpart restores the separator. For
      // example, newFpart "A:B" with fpart "X:Y" gives "A:B:Y". With no ':' in the fpart, null is
      // returned and the caller keeps the original path.
      fpart = fpart.substring(idx);
      fpart = newFpart.concat(fpart);
      // The first linkage that rewrites the fpart wins, and the change is logged. When none match,
      // the joined fpart is used as it is.
      String tmpFPart = fixupFpart(fpart, linkages);
      if(tmpFPart != null) {
        String msg =
            "Changed FPart for path " + pathname.toString() + " to "
                + tmpFPart;
        addComputeLogMessage(msg);
        fpart = tmpFPart;
      }

      pathname.setFPart(fpart);
      return pathname.getPathname();
    }
    return null;
  }

  /**
   * @return a new set of Fparts if one or more of the linkages fixed them
   * @param linkages
   */
  protected String fixupFpart(String fpart,List<DynamicLinkage> linkages)
  {
    if(linkages == null) {
      return null;
    }
    // Linkages are tried in list order; the first non-null rewrite is returned.
    for(int i = 0; i < linkages.size(); i++) {
      Object obj = linkages.get(i);
      if(obj instanceof DynamicLinkage) {
        DynamicLinkage dl = (DynamicLinkage) obj;
        String newFpart = dl.fixPathPart(fpart);
        if(newFpart != null) {
          return newFpart;
        }
      }
    }
    return null;
  }

  /**
   * replace the leading part of the path's fpart with the compute's fpart
   * @param dssPath
   * @param ci
   * @return the updated path
   */
  private String fixFPart(String dssPath, ComputeOptions ci)
  {
    DSSPathname pathname = new DSSPathname(dssPath);
    String fpart = pathname.getFPart();
    String myfpart = ci.getFpart();

    // make the fpart match
    int idx = myfpart.lastIndexOf(':');
    // Both fparts are expected to contain ':'. The compute fpart keeps everything before its last
    // ':', and the path fpart gives everything from its last ':' on. For example, compute "A:B:C"
    // with path fpart "X:Y" gives "A:B:Y".
    myfpart = myfpart.substring(0, idx);
    idx = fpart.lastIndexOf(':');
    fpart = fpart.substring(idx);
    String computeFpart = myfpart.concat(fpart);
    pathname.setFPart(computeFpart);
    return pathname.getPathname();
  }

  /**
   * Return a collection of Output Variables This is used to interact in the
   * variable selector
   * 
   * @param modelAlt
   *          the context to find output variables for
   * @return a collection of output variables
   */
  @Override
  public List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt)
  {
    Document doc =
        _xmlUtils.createRequestDocument(RasCommandType.GetOutputVariables.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root, false);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    int unitSys = Project.getCurrentProject().getUnitSystem();
    XMLUtilities.addChildContent(root, "UnitSys", unitSys);

    List<OutputVariable> outputVars = new ArrayList<OutputVariable>();

    try {
      Document responseDoc = callRas(doc, true);
      if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true)) {
        return outputVars;
      }
      Element responseRoot = responseDoc.getRootElement();

      Element outputVariableElem = responseRoot.getChild("OutputVariables");
      if(outputVariableElem == null) {
        System.out.println("getAvailOutputVariables:failed to find the OutputVariables Element in the return");
        return outputVars;
      }
      List outputVarElems = outputVariableElem.getChildren();
      for(int i = 0; i < outputVarElems.size(); i++) {
        Element ovarElem = (Element) outputVarElems.get(i);
        if(ovarElem == null) {
          continue;
        }
        OutputVariableImpl ovar =
            _xmlUtils.retrieveOutputVariable(ovarElem, getName());
        if(ovar != null) {
          outputVars.add(ovar);
        }
      }
      return outputVars;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getAvailOutputVariables: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
      return outputVars;
    }
  }

  /**
   * This method is called when a group of output variables are about to be
   * computed. All of the output variables in list outputVars belong to this
   * plugin. The computed value for each variable returned by the server is
   * stored with the matching variable.
   * 
   * @param outputVars
   * @param modelAlt
   * @return flag indicating the success of the request
   */
  @Override
  public boolean computeOutputVariables(List<OutputVariable> outputVars,
      ModelAlternative modelAlt)
  {
    Document doc =
        _xmlUtils.createRequestDocument(RasCommandType.ComputeOutputVariables.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root, false);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    int unitSys = Project.getCurrentProject().getUnitSystem();
    XMLUtilities.addChildContent(root, "UnitSys", unitSys);
    Document responseDoc;

    Element outputVarsElem = new Element("OutputVariables");
    root.addContent(outputVarsElem);
    // Null entries are skipped, so they never reach the server.
    for(int i = 0; i < outputVars.size(); i++) {
      OutputVariable ovar = outputVars.get(i);
      if(ovar == null) {
        continue;
      }
      Element ovarElem = _xmlUtils.storeOutputVariable(ovar);
      outputVarsElem.addContent(ovarElem);
    }

    try {
      responseDoc = callRas(doc, true);
      Element responseRoot = responseDoc.getRootElement();
      Element outputVariableElem = responseRoot.getChild("OutputVariables");
      if(outputVariableElem == null) {
        System.out.println("computeOutputVariables:failed to find the OutputVariables Element in the return");
        return false;
      }
      List outputVarElems = outputVariableElem.getChildren();
      for(int i = 0; i < outputVarElems.size(); i++) {
        Element ovarElem = (Element) outputVarElems.get(i);
        if(ovarElem == null) {
          continue;
        }
        String name =
            XMLUtilities.getChildElementAsString(ovarElem, "Name", null);
        if(name == null) {
          continue;
        }
        // Values are matched back to the request by name, with the first match winning; names the
        // caller did not ask for are ignored.
        OutputVariable ovar = findOutputVar(name, outputVars);
        if(ovar != null) {
          double value =
              XMLUtilities.getChildElementAsDouble(ovarElem, "Value",
                  Double.NEGATIVE_INFINITY);
          ((OutputVariableImpl) ovar).setValue(value);
        }
      }
      return true;
    }
    catch(InvocationTargetException e) {
      System.out.println("computeOutputVariables: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
      return false;
    }
  }

  /**
   * find the output variable with the specified name in the given list
   * 
   * @param name
   *          the output variable name to find
   * @param outputVars
   *          the list to find the ouput var in
   * 
   * @return the OutputVariable if found, otherwise null
   */
  private OutputVariable findOutputVar(String name,
      List<OutputVariable> outputVars)
  {
    OutputVariable ovar;
    int size;

    if(name == null) {
      return null;
    }

    size = outputVars.size();
    for(int i = 0; i < size; i++) {
      ovar = outputVars.get(i);
      if(name.equals(ovar.getName())) {
        return ovar;
      }
    }

    return null;
  }
  
  /**
   * Check to see if there are any available output variables for this Model alternative
   * Does a cheap test to see if there might be outputs for this alternative
   * @param modelAlt the model alternative to see if there model alternative is available
   * @return true if the plugin determines it can identify any plugins
   */
  public boolean hasOutputVariables(ModelAlternative modelAlt)
  {
    Document doc =
        _xmlUtils.createRequestDocument(RasCommandType.HasOutputVariables.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root, false);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);

    try {
      Document responseDoc = callRas(doc, true);
      if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true)) {
        return false;
      }
      Element responseRoot = responseDoc.getRootElement();
      boolean hasOutputVariables =
          XMLUtilities.getChildElementAsBoolean(responseRoot,"HasOutputVariables", false);

      return hasOutputVariables;
    }
    catch(InvocationTargetException e) {
      System.out.println("RasPluginClient.getAvailOutputVariables: InvocationTargetException "
          + e);
      if(_debugXml) {
        e.printStackTrace();
      }
      return false;
    }
   
  }
  
  /**
   * Save the current Project as the specified new Project. 
   * No project files need be saved yet
   * @param currentProject the project currently open
   * @param saveAsProject the project to save the data as (the destination paths)
   * @return true if the project saved successfully
   */
  @Override
  public boolean saveProjectAs(Project currentProject,Project saveAsProject)
  {
    String currentWkspPath = getWorkspacePath(currentProject);
    if(currentWkspPath == null) {
      return true;
    }
    File currentFile = new File(currentWkspPath);
    String dir = saveAsProject.getProjectDirectory();
    // Re-imports the current RAS workspace into the new project's ras folder in the foreground, so
    // it has finished before this returns. The result is not checked.
    importData(currentFile,dir,false);
    return true;
  }
  
  /**
   * retrieve the specific RAS workspace file for this project
   * by matching the project name, otherwise the first prj file found
   * @param project
   * @return the prj file for this project
   */
  private String getWorkspacePath(Project project)
  {
    String projectDirectory = project.getProjectDirectory() + RmaFile.separator + RAS_DIR;
    WildCardFileFilter filter = new WildCardFileFilter("*.prj");
    filter.setAcceptDirectories(false);
    List<String> l = FileManagerImpl.getFileManager().list(projectDirectory, filter);
    // Returns null when the ras folder has no .prj files.
    if(l.size() == 0 ) {
      System.out.println("getWorkspacePath:no RAS workspace files found in "+projectDirectory);
      return null;
    }
    String wkspPath = null;
    String name = project.getName();
    String wkspFilename;
    for(int  i=0; i<l.size(); i++) {
      wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
      // Names are matched without regard to case or extension; when none match, the first .prj
      // listed is used.
      if(name.equalsIgnoreCase(wkspFilename)) {
        wkspPath = l.get(i);
        break;
      }
    }
    if(wkspPath == null) {
     // possibly not correct, but pick the first prj found in the ras folder.
      wkspPath = l.get(0);
    }
    return wkspPath;
  }
  
  /**
   * get the current RAS properties
   * @return java.util.Properties list of strings
   */
  public Properties getProperties()
  {
    Document doc =
        _xmlUtils.createRequestDocument(RasCommandType.GetProperties.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root, false);    
    Properties props = new Properties();
    
    try {
      Document responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      if(b) {
        root = responseDoc.getRootElement();
        Element propsElem = root.getChild("Properties");
        // Assumes a Properties element is present whenever the status is true.
        List children = propsElem.getChildren();
        for(int i=0; i<children.size(); i++) {
          Element kid = (Element)children.get(i);
          String key = XMLUtilities.getChildElementAsString(kid,"Key", null);
          String value = XMLUtilities.getChildElementAsString(kid,"Value", null);
          // Entries missing a key or a value are skipped.
          if(key!=null && value!=null) {
            props.setProperty(key, value);
          }
        }
      }
    }
    catch(InvocationTargetException e) {
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return props;
  }  

  /**
   * tell the RAS server to shut down now
   * @return true if the server reported success
   */
  public boolean shutdownNow()
  {
    Document doc =
        _xmlUtils.createRequestDocument(RasCommandType.ShutdownRas.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root, false);    
    Properties props = new Properties();
    
    boolean b = false;
    try {
      Document responseDoc = callRas(doc);
      b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch(InvocationTargetException e) {
      if(_debugXml) {
        e.printStackTrace();
      }
    }
    return b;
  }
}

/*
 * Carries out each XML request from the client against one RAS controller: sendCommand parses and
 * checks the request, doCommand routes it, and doLockedCommand handles the project commands and
 * then the plan commands. doCommand hands most types that have a registered command object to that
 * object, and answers Ping, ShutdownRas, CancelCompute, AddMap and RemoveMap itself without the
 * RAS lock. Every other command runs under the RAS lock, and plan commands need their plan made
 * current first. The shared state is _ras (null while RAS is shut down), _projectFile (reopened on
 * restart), _maps (kept across restarts) and _callback (set by addCallback and used up by the next
 * Compute, so each Compute needs its own addCallback first).
 */
package hec2.wat.plugin.ras;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;
import com.rma.util.XMLUtilities;

import hec.csinterface.RmiProgress;
import hec.model.OutputVariable;
import hec.rmi.Naming;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.wat.plugin.com.impl.RASVariableFactory;
import hec2.wat.plugin.ras.commands.AbstractRasCommand;
import hec2.wat.plugin.ras.commands.DisplayRasCmd;
import hec2.wat.plugin.ras.commands.ExitRasCmd;
import hec2.wat.plugin.ras.commands.GetDataLocationsRasCmd;
import hec2.wat.plugin.ras.commands.GetGraphicElementsRasCmd;
import hec2.wat.plugin.ras.commands.GetModelAlternativesRasCmd;
import hec2.wat.plugin.ras.commands.OpenRasProjectCmd;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;

/**
 * The RAS compute server: a program of its own (started by javaServer.exe with the port as its last
 * argument) that binds itself in an RMI registry on that port of this machine as
 * "RasPluginServer" and carries out the client's commands through its RAS controller. The
 * commands with a class of their own run through it; the others are done here.
 * <p>
 * Each request may say whether RAS may be restarted for it (RestartRas): after ShutdownRas, RAS is
 * not running until a request that allows it, which starts RAS again and reopens the project
 * that was open. DebugXml makes the server print each request and its reply.
 */
public class RasPluginServerImpl implements RasPluginServer
{
	/**
	 * Sub-folder of a compute's run directory that receives the RAS output and holds the compute
	 * report.
	 */
	private static final String RAS_DIR = "ras";
	/**
	 * Set by each constructor call, so getInstance returns the last server built, or null before
	 * one is built.
	 */
	private static RasPluginServerImpl _instance;

	private final XmlPluginUtils _xmlUtils = new XmlPluginUtils("RAS");
	private final RasWcfUtilities _rasUtility = new RasWcfUtilities();
	/**
	 * One command object per type; EnumMap.put replaces an earlier object of the same type, so the
	 * last one registered for a type wins.
	 */
	private final Map<RasCommandType, AbstractRasCommand> _commands = new EnumMap<>(RasCommandType.class);
	/**
	 * Map paths in the order added, without duplicates; they are not cleared when RAS restarts.
	 */
	private final List<String> _maps = new ArrayList<>();
	private HECRASController _ras;
	/** The project that was open when RAS was shut down, opened again when it restarts. */
	private String _projectFile;
	/**
	 * Set by addCallback and cleared at the end of each compute.
	 */
	private RmiProgress _callback;
	/**
	 * Set by Exit and never reset, so every later request is refused.
	 */
	private boolean _exiting;

	public RasPluginServerImpl()
	{
		_instance = this;
		_ras = new HECRASController();
		// The anonymous DisplayRasCmd subclasses give one display class the other display types;
		// each object is registered under its own getCommandType.
		for (AbstractRasCommand cmd : new AbstractRasCommand[] {new OpenRasProjectCmd(), new GetModelAlternativesRasCmd(),
				new GetGraphicElementsRasCmd(), new GetDataLocationsRasCmd(), new DisplayRasCmd(), new ExitRasCmd(),
				new DisplayRasCmd(RasCommandType.DisplayElementEditor) {}, new DisplayRasCmd(RasCommandType.DisplayOutput) {},
				new DisplayRasCmd(RasCommandType.EditAlternative) {}, new DisplayRasCmd(RasCommandType.EditAction) {}})
		{
			_commands.put(cmd.getCommandType(), cmd);
		}
	}

	public static RasPluginServerImpl getInstance()
	{
		return _instance;
	}

	/** The RAS controller; null while RAS is not running. */
	public HECRASController getRas()
	{
		return _ras;
	}

	public XmlPluginUtils getXmlUtilities()
	{
		return _xmlUtils;
	}

	public RasWcfUtilities getRasUtility()
	{
		return _rasUtility;
	}

	/**
	 * The RAS project file of the project: &lt;folder&gt;/&lt;name&gt;.prj, else the first .prj file of
	 * the folder; null when there is none.
	 *
	 * @param modelAlt the alternative asked for (the project's file serves all of them)
	 * @param projName the project's name
	 * @param projDir the project's RAS folder
	 */
	public String getProjectFile(ModelAlternative modelAlt, String projName, String projDir)
	{
		if (projDir == null)
			return null;
		// The file named after the project wins; for example, projName "Levee" with Levee.prj in
		// the folder returns that path even when other .prj files exist.
		File file = new File(projDir, projName + ".prj");
		if (file.isFile())
			return file.getPath();
		// Matches the extension in any letter case; listFiles gives null when projDir is not a
		// readable folder.
		File[] files = new File(projDir).listFiles((dir, name) -> name.toLowerCase().endsWith(".prj"));
		if (files == null || files.length == 0)
			return null;
		// Sorting makes the fallback choice independent of the order the folder lists its files.
		java.util.Arrays.sort(files);
		return files[0].getPath();
	}

	@Override
	public void addCallback(RmiProgress callback)
	{
		_callback = callback;
	}

	@Override
	public String sendCommand(String xml) throws IllegalAccessException, InvocationTargetException
	{
		if (_exiting)
			throw new IllegalAccessException("The RAS server is shutting down");
		Document request = XMLUtilities.loadDocument(xml);
		// A request that does not parse is rejected here, outside the try below, so it reaches the
		// client as an IllegalArgumentException and not an InvocationTargetException.
		if (request == null)
			throw new IllegalArgumentException("Not an XML request: " + xml);
		Element root = request.getRootElement();
		boolean debug = XMLUtilities.getChildElementAsBoolean(root, "DebugXml", false);
		if (debug)
			System.out.println("RasPluginServer request:" + xml);
		// An unknown command name makes valueOf throw IllegalArgumentException, which is also not
		// wrapped.
		RasCommandType type = RasCommandType.valueOf(_xmlUtils.getCommand(request));
		String reply;
		try
		{
			// Runtime failures of a command are wrapped as InvocationTargetException naming the
			// command, as the interface declares; COM failures are already turned into Failed
			// replies inside doCommand.
			reply = doCommand(type, request);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			throw new InvocationTargetException(e, type + " failed");
		}
		if (debug)
			System.out.println("RasPluginServer reply:" + reply);
		return reply;
	}

	private String doCommand(RasCommandType type, Document request)
	{
		Element root = request.getRootElement();
		Document response = _xmlUtils.createResponseDocument(request);
		// Marked before dispatch, so the Exit request itself still runs.
		if (type == RasCommandType.Exit)
			_exiting = true;
		// While RAS is down, only Ping, Exit and ShutdownRas pass; any other request fails with a
		// Failed reply unless it sets RestartRas, which starts RAS and reopens the last project
		// first.
		if (_ras == null && type != RasCommandType.Ping && type != RasCommandType.Exit && type != RasCommandType.ShutdownRas)
		{
			if (!XMLUtilities.getChildElementAsBoolean(root, "RestartRas", false))
				return reply(response, CommandStatus.Failed, "RAS is not running");
			startRas();
		}
		AbstractRasCommand cmd = _commands.get(type);
		// EditAction with the importBreachLocations action skips the registered EditAction command
		// and falls through to the locked import in doLockedCommand.
		if (cmd != null && !(type == RasCommandType.EditAction && "importBreachLocations".equals(root.getChildText("Action"))))
			return cmd.doCommand(request);
		if (type == RasCommandType.Ping)
			return reply(response, CommandStatus.Ok, "");
		if (type == RasCommandType.ShutdownRas)
			return shutdownRas(response);
		if (type == RasCommandType.CancelCompute)
		{
			// Done outside the RAS lock, so a cancel is not refused with the lock error while a
			// Compute holds the lock.
			_ras.compute_Cancel();
			return reply(response, CommandStatus.Ok, "Compute canceled");
		}
		if (type == RasCommandType.AddMap || type == RasCommandType.RemoveMap)
		{
			// Without a MapPath nothing changes, and the reply still counts the maps; adding the
			// same path twice leaves one entry and replies "1 maps".
			String map = root.getChildText("MapPath");
			if (map != null && type == RasCommandType.AddMap && !_maps.contains(map))
				_maps.add(map);
			else if (map != null && type == RasCommandType.RemoveMap)
				_maps.remove(map);
			return reply(response, CommandStatus.Ok, _maps.size() + " maps");
		}
		// tryLock does not wait: a busy lock gives an immediate Failed reply.
		if (!_rasUtility.tryLock())
			return reply(response, CommandStatus.Failed, "Failed to acquire RAS lock");
		try
		{
			return doLockedCommand(type, root, response);
		}
		catch (ComJniException e)
		{
			// COM errors become Failed replies carrying the command and message; the finally block
			// releases the lock on every path.
			return reply(response, CommandStatus.Failed, type + ": " + e.getMessage());
		}
		finally
		{
			_rasUtility.unlock();
		}
	}

	/** The commands that work on the RAS controller while holding the RAS lock. */
	private String doLockedCommand(RasCommandType type, Element root, Document response) throws ComJniException
	{
		Element rvRoot = response.getRootElement();
		// May be null; only the plan commands below check it.
		ModelAlternative modelAlt = _xmlUtils.getModelAlt(root);
		switch (type)
		{
			case CreateProject:
			{
				String dir = _xmlUtils.getProjectDirectory(root);
				File file = new File(dir, _xmlUtils.getProjectName(root) + ".prj");
				new File(dir).mkdirs();
				// An existing .prj is opened and not overwritten by a new project.
				if (file.isFile())
					_ras.project_Open(file.getPath());
				else
					_ras.project_New(_xmlUtils.getProjectName(root), file.getPath());
				return reply(response, CommandStatus.Ok, "Created " + file);
			}
			case CloseProject:
				_ras.project_Close();
				return reply(response, CommandStatus.Ok, "");
			case SaveProject:
				_ras.project_Save();
				return reply(response, CommandStatus.Ok, "Saved " + _ras.currentProjectFile());
			case ImportData:
			{
				File src = new File(root.getChildText("ProjectFileName"));
				File dest = new File(root.getChildText("DestinationProjectFile"));
				try
				{
					dest.getAbsoluteFile().getParentFile().mkdirs();
					// When source and destination are the same file nothing is copied and the
					// project is just opened.
					if (!src.getAbsoluteFile().equals(dest.getAbsoluteFile()))
						Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				catch (IOException e)
				{
					return reply(response, CommandStatus.Failed, "Failed to copy " + src + " to " + dest + ": " + e);
				}
				_ras.project_Open(dest.getPath());
				return reply(response, CommandStatus.Ok, "Imported " + src + " to " + dest);
			}
			case GetProjectName:
				XMLUtilities.addChildContent(rvRoot, "ProjectName", _ras.currentProjectTitle());
				return reply(response, CommandStatus.Ok, "");
			case GetVersion:
				XMLUtilities.addChildContent(rvRoot, "Version", _ras.rasVersion());
				return reply(response, CommandStatus.Ok, "");
			case GetLogfile:
				XMLUtilities.addChildContent(rvRoot, "LogFileName", _ras.plan_ReportFile());
				return reply(response, CommandStatus.Ok, "");
			case GetProperties:
			{
				Element props = new Element("Properties");
				// Three fixed key/value pairs; Maps is the map paths joined by ';', an empty
				// string when there are none.
				String[][] values = {{"Version", _ras.rasVersion()}, {"ProjectFile", _ras.currentProjectFile()}, {"Maps", String.join(";", _maps)}};
				for (String[] kv : values)
				{
					Element prop = new Element("Property");
					XMLUtilities.addChildContent(prop, "Key", kv[0]);
					XMLUtilities.addChildContent(prop, "Value", kv[1]);
					props.addContent(prop);
				}
				rvRoot.addContent(props);
				return reply(response, CommandStatus.Ok, "");
			}
			case EditAction:
				// Only the importBreachLocations action reaches here; other EditAction requests
				// went to the registered command.
				return importBreachLocations(root, response);
			default:
				break;
		}
		// the commands of a plan
		if (modelAlt == null || !_ras.plan_SetCurrent(new String[] {modelAlt.getName()}))
			return reply(response, CommandStatus.Failed, "No plan " + (modelAlt == null ? "named" : modelAlt.getName()) + " in the RAS project");
		switch (type)
		{
			case SetDataLocations:
				return setDataLocations(root, modelAlt, response);
			case GetBreachXML:
			{
				Element planInfo = new Element("RASPlanInformation");
				Element breaches = new Element("BreachLocations");
				// Each row is name, river, reach, station, trigger, enabled; for example
				// {"B1","Main","Upper","1200","","true"} gives an enabled breach with an undefined
				// trigger.
				for (String[] b : _ras.breach_List())
				{
					BreachLocation bl = new BreachLocation(b[0], b[1], b[2], b[3]);
					bl.setTriggerWS(b[4].isEmpty() ? RMAConst.UNDEFINED_DOUBLE : Double.parseDouble(b[4]));
					bl.setEnabled(Boolean.parseBoolean(b[5]));
					breaches.addContent(bl.getXMLElement());
				}
				planInfo.addContent(breaches);
				rvRoot.addContent(planInfo);
				return reply(response, CommandStatus.Ok, "");
			}
			case GetOutputReports:
			{
				Element elems = new Element("OutputElements");
				Element oe = new Element("OutputElement");
				oe.setText("Compute Report");
				// The report command is "computeLog-" followed by the report's full path from
				// reportFile.
				XMLUtilities.addChildContent(oe, "Command", "computeLog-" + reportFile(modelAlt));
				XMLUtilities.addChildContent(oe, "Description", "The plan's compute messages, peak flows and stages and breaches");
				elems.addContent(oe);
				rvRoot.addContent(elems);
				return reply(response, CommandStatus.Ok, "");
			}
			case NeedToCompute:
			{
				File report = new File(reportFile(modelAlt));
				// A compute is needed when the report is missing or the project file was changed
				// after the report was written.
				boolean need = !report.exists() || new File(_ras.currentProjectFile()).lastModified() > report.lastModified();
				XMLUtilities.addChildContent(rvRoot, "NeedToCompute", need);
				return reply(response, CommandStatus.Ok, "");
			}
			case GetOutputVariables:
			case HasOutputVariables:
			{
				List<DataLocation> locs = outputLocations(modelAlt);
				if (type == RasCommandType.HasOutputVariables)
				{
					XMLUtilities.addChildContent(rvRoot, "HasOutputVariables", !locs.isEmpty());
					return reply(response, CommandStatus.Ok, "");
				}
				// Defaults to 1 when the request gives no UnitSys.
				int unitSys = XMLUtilities.getChildElementAsInt(root, "UnitSys", 1);
				Element vars = new Element("OutputVariables");
				for (OutputVariable ovar : RASVariableFactory.getAvailOutputVariables(modelAlt, unitSys, locs, modelAlt.getProgram()))
					vars.addContent(_xmlUtils.storeOutputVariable(ovar));
				rvRoot.addContent(vars);
				return reply(response, CommandStatus.Ok, "");
			}
			case ComputeOutputVariables:
			{
				if (modelAlt.getComputeOptions() == null || modelAlt.getComputeOptions().getRunTimeWindow() == null)
					return reply(response, CommandStatus.Failed, "Output variables are computed from a compute's results");
				List<OutputVariable> list = new ArrayList<>();
				Element in = root.getChild("OutputVariables");
				// A missing OutputVariables element gives an empty list; entries that
				// retrieveOutputVariable cannot read (null) are skipped.
				for (Object o : in == null ? new ArrayList<>() : in.getChildren())
				{
					OutputVariable ovar = _xmlUtils.retrieveOutputVariable((Element) o, modelAlt.getProgram());
					if (ovar != null)
						list.add(ovar);
				}
				// Fills the variables of the list in place; the same list is then written into the
				// reply.
				RASVariableFactory.computeOutputVariables(list, modelAlt);
				Element vars = new Element("OutputVariables");
				for (OutputVariable ovar : list)
					vars.addContent(_xmlUtils.storeOutputVariable(ovar));
				rvRoot.addContent(vars);
				return reply(response, CommandStatus.Ok, "");
			}
			case Compute:
				return compute(root, modelAlt, response);
			default:
				return reply(response, CommandStatus.Failed, "Unknown command " + type);
		}
	}

	/**
	 * Computes the plan: its breaches' trigger elevations from the request, the window, DSS file, F
	 * part and report folder (&lt;run folder&gt;/ras) of the compute options, then RAS's compute,
	 * its progress and messages told to the callback. RAS is restarted afterwards when asked.
	 */
	private String compute(Element root, ModelAlternative modelAlt, Document response) throws ComJniException
	{
		ComputeOptions co = modelAlt.getComputeOptions();
		if (co == null || co.getRunTimeWindow() == null)
			return reply(response, CommandStatus.Failed, "No compute options for " + modelAlt.getName());
		// Trigger elevations are set before the run; an undefined trigger is passed to RAS as NaN.
		Element elevs = root.getChild("BreachElevations");
		for (Object o : elevs == null ? new ArrayList<>() : elevs.getChildren())
		{
			BreachLocation bl = new BreachLocation();
			if (bl.setXMLElement((Element) o))
				_ras.breach_Set(bl.getName(), bl.getRiver(), bl.getReach(), bl.getStation(), RMAConst.isValidValue(bl.getTriggerWS()) ? bl.getTriggerWS() : Double.NaN, bl.isEnabled());
		}
		_ras.plan_SetRun(co.getRunTimeWindow().getStartTime().dateAndTime(4), co.getRunTimeWindow().getEndTime().dateAndTime(4),
				co.getDssFilename(), co.getFpart(), new File(co.getRunDirectory(), RAS_DIR).getPath());
		// Copied to a local so the progress listener and the messages below use the callback this
		// compute started with.
		RmiProgress callback = _callback;
		// A progress report that fails over RMI is printed and does not stop the compute.
		_ras.setComputeProgressListener(p -> {
			try
			{
				if (callback != null)
					callback.setProgress(p);
			}
			catch (RemoteException e)
			{
				System.out.println("compute(RAS):progress not told: " + e);
			}
		});
		int[] nmsg = new int[1];
		SafeArray[] msgs = new SafeArray[1];
		boolean success;
		try
		{
			success = _ras.compute_CurrentPlan(nmsg, msgs);
		}
		finally
		{
			// The listener is removed even when the compute throws, so it does not outlive this
			// compute.
			_ras.setComputeProgressListener(null);
		}
		try
		{
			for (int i = 0; callback != null && i < nmsg[0]; i++)
			{
				// On failure only the last message goes as an error; for example, three messages
				// of a failed run give two printMessage calls and one printErrorMessage.
				if (success || i < nmsg[0] - 1)
					callback.printMessage(msgs[0].getString(i));
				else
					callback.printErrorMessage(msgs[0].getString(i));
			}
			if (callback != null)
				callback.runComplete(success);
		}
		catch (RemoteException e)
		{
			System.out.println("compute(RAS):messages not told: " + e);
		}
		// The callback serves this compute only; the next compute reports nowhere unless
		// addCallback is called again.
		_callback = null;
		// The reply's reason is RAS's last message, or empty when RAS gave none.
		String reason = nmsg[0] > 0 ? msgs[0].getString(nmsg[0] - 1) : "";
		if (XMLUtilities.getChildElementAsBoolean(root, "RestartAtEndOfLifecycle", false))
		{
			// Passing null gives no reply to build; startRas then reopens the project remembered
			// by the shutdown.
			shutdownRas(null);
			startRas();
		}
		return reply(response, success ? CommandStatus.Ok : CommandStatus.Failed, reason);
	}

	/** Gives each reach of the plan the inflow hydrograph its input is linked to (none for an input not linked), and saves the project. */
	private String setDataLocations(Element root, ModelAlternative modelAlt, Document response) throws ComJniException
	{
		List<DataLocation> locs = new ArrayList<>();
		DataLocationUtilities.loadDataLocations(root, locs, modelAlt);
		SafeArray[] rivers = new SafeArray[1];
		SafeArray[] reaches = new SafeArray[1];
		// Only the river and reach arrays are read; the other arrays are filled by the call and
		// not used.
		_ras.schematic_ReachPoints(rivers, reaches, new SafeArray[1], new SafeArray[1], new SafeArray[1], new SafeArray[1]);
		int linked = 0;
		for (DataLocation dl : locs)
		{
			// A location matches a reach by its name prefix: "Main Upper RS 1200" matches river
			// "Main", reach "Upper".
			for (int i = 0; i < rivers[0].getSize(); i++)
			{
				String river = rivers[0].getString(i);
				String reach = reaches[0].getString(i);
				if (dl.getName() == null || !dl.getName().startsWith(river + " " + reach + " RS "))
					continue;
				DataLocation to = dl.getLinkedToLocation();
				// An input not linked gives a null path and an empty file, and is not counted as
				// linked.
				String path = to == null ? null : to.getDssPath();
				String file = to instanceof DssDataLocation ? ((DssDataLocation) to).get_dssFile() : "";
				// the client writes a DSS file in the project relative to the project's folder
				if (!file.isEmpty() && !new File(file).isAbsolute())
					file = new File(new File(_xmlUtils.getProjectDirectory(root)).getParentFile(), file).getPath();
				// For example, with the request's project folder "/study/ras" and the file
				// "data/in.dss", RAS gets "/study/data/in.dss".
				_ras.plan_SetInflow(river, reach, file, path);
				if (path != null)
					linked++;
			}
		}
		// Saved even when no input matched a reach.
		_ras.project_Save();
		return reply(response, CommandStatus.Ok, linked + " inflows linked");
	}

	/**
	 * The breach locations of the import file that ImportBreachLocationsDlg wrote in the project's
	 * RAS folder, each added to the plans it names; the project is saved.
	 */
	private String importBreachLocations(Element root, Document response) throws ComJniException
	{
		File file = new File(_xmlUtils.getProjectDirectory(root), ImportBreachLocationsDlg.IMPORT_FILE);
		Document doc = XMLUtilities.loadDocument(new com.rma.io.RmaFile(file.getPath()));
		// A missing or unreadable import file gives a Failed reply and changes no plan.
		if (doc == null)
			return reply(response, CommandStatus.Failed, "No breach locations to import in " + file);
		int count = 0;
		for (Object o : doc.getRootElement().getChildren("Plan"))
		{
			Element planElem = (Element) o;
			// The first plan not in the project ends the import with Failed; breaches already set
			// in earlier plans are not saved here and the file is kept.
			if (!_ras.plan_SetCurrent(new String[] {planElem.getAttributeValue("Name")}))
				return reply(response, CommandStatus.Failed, "No plan " + planElem.getAttributeValue("Name") + " in the RAS project");
			for (Object b : planElem.getChildren("BreachLocation"))
			{
				BreachLocation bl = new BreachLocation();
				// Breach elements that do not read are skipped and not counted.
				if (!bl.setXMLElement((Element) b))
					continue;
				_ras.breach_Set(bl.getName(), bl.getRiver(), bl.getReach(), bl.getStation(), RMAConst.isValidValue(bl.getTriggerWS()) ? bl.getTriggerWS() : Double.NaN, bl.isEnabled());
				count++;
			}
		}
		_ras.project_Save();
		// Deleted after the save, so repeating the action without a new file gets the Failed reply
		// above.
		file.delete();
		return reply(response, CommandStatus.Ok, "Imported " + count + " breach locations");
	}

	private List<DataLocation> outputLocations(ModelAlternative modelAlt) throws ComJniException
	{
		List<DataLocation> locs = new ArrayList<>();
		_rasUtility.getOutputDataLocation(modelAlt, locs, _ras.currentProjectFile(), "");
		return locs;
	}

	/** The plan's compute report in the compute's run folder (in the project's folder without compute options). */
	private String reportFile(ModelAlternative modelAlt) throws ComJniException
	{
		ComputeOptions co = modelAlt.getComputeOptions();
		// Only the report's file name is kept; for example "plan.rep" with a run directory "/run"
		// becomes "/run/ras/plan.rep".
		String report = new File(_ras.plan_ReportFile()).getName();
		String dir = co == null || co.getRunDirectory() == null ? new File(_ras.currentProjectFile()).getAbsoluteFile().getParent() : new File(co.getRunDirectory(), RAS_DIR).getPath();
		return new File(dir, report).getPath();
	}

	/** Ends RAS, remembering its project; reply to the response when there is one. */
	private String shutdownRas(Document response)
	{
		HECRASController ras = _ras;
		// Cleared before quitting, so RAS counts as not running even when quitRas fails.
		_ras = null;
		if (ras != null)
		{
			try
			{
				// If this call fails, _projectFile keeps the project remembered at an earlier
				// shutdown.
				_projectFile = ras.currentProjectFile();
				ras.quitRas();
			}
			catch (ComJniException e)
			{
				System.out.println("shutdownRas:" + e);
			}
			// Released whether or not the quit succeeded.
			ras.release();
		}
		return response == null ? null : reply(response, CommandStatus.Ok, "RAS shut down");
	}

	/** Starts RAS and opens the project it had open. */
	private void startRas()
	{
		_ras = new HECRASController();
		System.out.println("RasPluginServer:RAS restarted");
		if (_projectFile != null && !_projectFile.isEmpty())
		{
			try
			{
				// A failed reopen is only printed; RAS stays running with no project open.
				_ras.project_Open(_projectFile);
			}
			catch (ComJniException e)
			{
				System.out.println("RasPluginServer:cannot reopen " + _projectFile + ": " + e);
			}
		}
	}

	private String reply(Document response, CommandStatus status, String reason)
	{
		// Adds the status and reason to the response, then returns it as the XML string sent back.
		_xmlUtils.addResponseStatus(response, status, reason);
		return _xmlUtils.getXmlString(response);
	}

	/**
	 * Starts the server: binds it as "RasPluginServer" in an RMI registry of its own on the port
	 * (the last argument) of this machine's loopback address; ends when the port is taken.
	 */
	public static void main(String[] args)
	{
		// The port is the last argument; a missing or non-numeric argument throws here, outside
		// the try.
		int port = Integer.parseInt(args[args.length - 1]);
		try
		{
			// The object is exported first so that the registry binds its RMI stub.
			Remote stub = Naming.exportObject(new RasPluginServerImpl());
			// The socket factory binds the registry to the loopback address with a backlog of 50,
			// so it accepts connections from this machine only.
			LocateRegistry.createRegistry(port, null, p -> new ServerSocket(p, 50, InetAddress.getLoopbackAddress())).rebind("RasPluginServer", stub);
			System.out.println("RasPluginServer:bound on port " + port);
		}
		catch (RemoteException e)
		{
			System.out.println("RasPluginServer:cannot serve on port " + port + ": " + e);
			// A port that is taken, or any other RMI failure, ends the program with status 1.
			System.exit(1);
		}
	}
}

// Stand-in for the simulation host's simulation: a time window and one model alternative of each plug-in, in program order, computed through the registered compute engine.
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.AbstractComputableManager;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.progress.ComputeProgressHandler2;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngine;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * The simulation file (XML): a WatSimulation element with Name and Seed attributes, a Description,
 * a TimeWindow (Start, End as "ddMMMyyyy, HHmm") and a ModelAlternative element (Program, Name, and
 * File, relative to the project folder, for an alternative that names its file)
 * for each model, in program order.
 * <p>
 * A compute writes under the project: the simulation folder runs/&lt;simulation&gt;/ holds the DSS
 * file &lt;simulation&gt;.dss (made when the compute starts) that every model writes to and reads its linked inputs from, and the
 * compute log &lt;simulation&gt;.log; each model alternative runs in runs/&lt;simulation&gt;/&lt;program&gt;
 * with the F part "&lt;simulation&gt;:&lt;program&gt;-&lt;alternative&gt;".
 */
public class WatSimulation extends AbstractComputableManager implements MapObjectInterface
{
	public static final String RUNS_DIRECTORY = "runs";

	private RunTimeWindow _timeWindow = new RunTimeWindow();
	private final List<ModelAlternative> _modelAlts = new ArrayList<>();
	private long _seed = System.currentTimeMillis();
	private volatile boolean _canceled;
	private volatile WatPlugin _computingPlugin;
	private MapIdentifier _mapIdentifier;

	public RunTimeWindow getRunTimeWindow()
	{
		return _timeWindow;
	}

	public void setRunTimeWindow(RunTimeWindow rtw)
	{
		_timeWindow = rtw;
		setModified(true);
	}

	/** The model alternatives, in program order. */
	public List<ModelAlternative> getModelAlternativeList()
	{
		return Collections.unmodifiableList(_modelAlts);
	}

	/** Sets the model alternatives, ordered as their plug-ins registered (the program order). */
	public void setModelAlternatives(List<ModelAlternative> alts)
	{
		List<ModelAlternative> ordered = new ArrayList<>();
		for (SimpleWatPlugin p : WatPluginManager.getPlugins())
		{
			for (ModelAlternative ma : alts)
			{
				if (p.getName() != null && p.getName().equals(ma.getProgram()) && !ordered.contains(ma))
					ordered.add(ma);
			}
		}
		for (ModelAlternative ma : alts)
		{
			if (!ordered.contains(ma))
				ordered.add(ma);
		}
		_modelAlts.clear();
		_modelAlts.addAll(ordered);
		setModified(true);
	}

	/** The program order items of the simulation's models. */
	public List<ProgramOrderItem> getProgramOrderItemList()
	{
		List<ProgramOrderItem> list = new ArrayList<>();
		for (ModelAlternative ma : _modelAlts)
		{
			SimpleWatPlugin p = WatPluginManager.getPlugin(ma.getProgram());
			if (p instanceof WatPlugin && ((WatPlugin) p).getProgramOrderItem() != null)
				list.add(((WatPlugin) p).getProgramOrderItem());
		}
		return list;
	}

	/** The project, which holds the program order of its simulations. */
	public WatProject getContainerParent()
	{
		return (WatProject) getProject();
	}

	/*---------------- on a map: its name and its models' graphic elements (hec2.wat.map.WatSimulationGlyph), no extent of its own ----------------*/

	public WorldRect getExtent()
	{
		return new WorldRect();
	}

	public MapIdentifier getMapIdentifier()
	{
		return _mapIdentifier;
	}

	public void setMapIdentifier(MapIdentifier id)
	{
		_mapIdentifier = id;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return getProject().getCoordinateReferenceSystem();
	}

	public long getSeed()
	{
		return _seed;
	}

	/** The seed that the compute's random values are drawn from. */
	public void setSeed(long seed)
	{
		_seed = seed;
		setModified(true);
	}

	/*---------------- the run folder ----------------*/

	/**
	 * The simulation's folder of results: runs/&lt;simulation&gt; under the project; a simulation
	 * named &lt;alternative&gt;-&lt;analysis period&gt; has runs/&lt;alternative&gt;/&lt;analysis period&gt;.
	 */
	public String getSimulationDirectory()
	{
		String dir = RMAIO.concatPath(getProject().getProjectDirectory(), RUNS_DIRECTORY);
		return RMAIO.concatPath(dir, RMAIO.userNameToFileName(getName()).replaceFirst("-", "/"));
	}

	public String getRunDirectory()
	{
		return getSimulationDirectory();
	}

	/** The DSS file that the models of the simulation write to. */
	public String getTopSimultionDssFile()
	{
		return RMAIO.concatPath(getSimulationDirectory(), RMAIO.userNameToFileName(getName()) + ".dss");
	}

	public String getLogFile()
	{
		return RMAIO.concatPath(getSimulationDirectory(), RMAIO.userNameToFileName(getName()) + WatI18n.getI18n("LogFile.Extension").getText());
	}

	/** The F part that the model alternative writes its results under. */
	public String getFpart(ModelAlternative modelAlt)
	{
		return getName() + ":" + modelAlt.getProgram() + "-" + modelAlt.getName();
	}

	/**
	 * The options of the model alternative's compute in this simulation: its run folder, the
	 * simulation's DSS file, its F part, the time window, no realization, lifecycle or event, and
	 * the random values drawn from the simulation's seed.
	 */
	public ComputeOptions getComputeOptions(ModelAlternative modelAlt)
	{
		ComputeOptions co = new ComputeOptions();
		co.setSimulationName(getName());
		co.setRunDirectory(RMAIO.concatPath(getSimulationDirectory(), RMAIO.userNameToFileName(modelAlt.getProgram())));
		co.setDssFilename(getTopSimultionDssFile());
		co.setFpart(getFpart(modelAlt));
		co.setRunTimeWindow(_timeWindow.clone());
		co.setSimulationTimeWindow(_timeWindow.clone());
		Random random = new Random(_seed);
		co.setRandoms(random.nextDouble(), random.nextDouble(), random.nextDouble());
		return co;
	}

	/*---------------- the compute ----------------*/

	/** Computable when it has a model alternative and a time window that ends after it starts. */
	public boolean isComputable()
	{
		return !_modelAlts.isEmpty() && _timeWindow.getStartTime().isDefined() && _timeWindow.getEndTime().greaterThan(_timeWindow.getStartTime());
	}

	public int getModelCount()
	{
		return _modelAlts.size();
	}

	/** The options of the simulation's computes: one, of no lifecycles, for a simulation of one run. */
	protected List<WatSimOptions> getSimOptions()
	{
		List<WatSimOptions> list = new ArrayList<>();
		list.add(new WatSimOptions(this));
		return list;
	}

	/**
	 * Computes the simulation through the current compute engine, with its messages in the main
	 * window and in the simulation's log; false when it is not computable or a model fails.
	 */
	public boolean compute()
	{
		_canceled = false;
		PrintWriter log = null;
		String error = WatI18n.getI18n("Simulation.NotComputableMsg").format(getName());
		if (isComputable())
		{
			new RmaFile(getLogFile()).getAbsoluteFile().getParentFile().mkdirs();
			new hec.heclib.dss.HecDataManager().setDSSFileName(getTopSimultionDssFile(), false);
			try
			{
				log = new PrintWriter(new FileWriter(getLogFile()));
			}
			catch (IOException e)
			{
				error = getLogFile() + ": " + e;
			}
		}
		LogListener listener = new LogListener(log);
		addComputeListener(listener);
		try
		{
			if (log == null)
			{
				addComputeErrorMessage(error);
				computeComplete(false);
				return false;
			}
			SimulationComputeEngine engine = SimulationComputeEngineManagerPlugin.getInstance().getManager().getCurrentComputeEngine();
			HecTime now = new HecTime();
			now.setCurrent();
			addComputeMessage(WatI18n.getI18n("Simulation.ComputingMsg").format(getName(), engine.getTitle(), now.dateAndTime(4)));
			boolean rv = engine.computeRealizations(this, getSimOptions());
			addComputeMessage(WatI18n.getI18n(rv ? "Simulation.ComputedMsg" : "Simulation.ComputeFailedMsg").format(getName()));
			computeComplete(rv);
			return rv;
		}
		finally
		{
			removeComputeProgressListener(listener);
			if (log != null)
				log.close();
		}
	}

	/** What the compute reports goes through it to the simulation's listeners. */
	protected ComputeProgressHandler createComputeProgressHandler()
	{
		return new ComputeProgressHandler2(false);
	}

	/** The listener through which the compute reports to the simulation's listeners (which getListeners() lists). */
	public ComputeProgressListener getComputeProgressListener()
	{
		return (ComputeProgressListener) getComputeProgressHandler();
	}

	/** An error reported from outside the models' compute (such as another machine's), shown with the compute's messages. */
	public void addErrorMessage(String msg)
	{
		addComputeErrorMessage(msg);
	}

	public void addWarningMessage(String msg)
	{
		addComputeWarningMessage(msg);
	}

	/** A line for the compute's log only. */
	public void addLogMessage(String msg)
	{
		getComputeProgressListener().addLogMessage(msg);
	}

	/** Tells the listeners that the compute ended. */
	public void computeComplete(boolean successful)
	{
		getComputeProgressHandler().computeComplete(successful);
	}

	/** Whether the compute is to stop: it was canceled or what was computed so far failed. */
	public boolean shouldStopComputing(boolean computedSoFar)
	{
		return _canceled || !computedSoFar;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** Stops the compute after the model computing now, which is asked to stop too, as is the compute engine. */
	public boolean cancelCompute()
	{
		if (_canceled)
			return true;
		_canceled = true;
		SimulationComputeEngineManagerPlugin.getInstance().getManager().getCurrentComputeEngine().cancelCompute();
		WatPlugin plugin = _computingPlugin;
		if (plugin != null)
			plugin.cancelCompute();
		addComputeWarningMessage(WatI18n.getI18n("Simulation.CanceledMsg").format(getName()));
		return true;
	}

	/** Set by WatSimOptions while the plug-in computes, so that a cancel reaches it. */
	void setComputingPlugin(WatPlugin plugin)
	{
		_computingPlugin = plugin;
	}

	/** Records the outcome of a lifecycle's compute (0 computed, else failed) in the compute's messages. */
	public void saveResults(int lifecycle, int computeStatus)
	{
		addComputeMessage(WatI18n.getI18n(computeStatus == 0 ? "Simulation.LifecycleComputedMsg" : "Simulation.LifecycleFailedMsg").format(lifecycle));
	}

	/** Writes each message to the log (when there is one); the main window's compute shows them in its message area. */
	private static class LogListener extends ComputeProgressAdapter
	{
		private final PrintWriter _log;

		LogListener(PrintWriter log)
		{
			_log = log;
		}

		private void show(String msg, Color color)
		{
			addLogMessage(msg);
		}

		public void addMessage(String msg)
		{
			show(msg, Color.BLACK);
		}

		public void addErrorMessage(String msg)
		{
			show(msg, Color.RED);
		}

		public void addWarningMessage(String msg)
		{
			show(msg, Color.ORANGE.darker());
		}

		public void addLogMessage(String msg)
		{
			if (_log == null)
				return;
			_log.println(msg);
			_log.flush();
		}

		public void addImage(String imagePath)
		{
			if (Browser.getBrowserFrame() != null)
				Browser.getBrowserFrame().addImage(imagePath);
		}
	}

	/*---------------- the file ----------------*/

	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
			return false;
		Element root = doc.getRootElement();
		XMLUtilities.loadNamedType(root, this);
		try
		{
			_seed = Long.parseLong(root.getAttributeValue("Seed", String.valueOf(_seed)));
		}
		catch (NumberFormatException e)
		{
			System.out.println("WatSimulation:bad seed in " + getFile());
		}
		Element tw = root.getChild("TimeWindow");
		if (tw != null)
			_timeWindow = new RunTimeWindow(new HecTime(tw.getAttributeValue("Start", "")), new HecTime(tw.getAttributeValue("End", "")), null);
		_modelAlts.clear();
		for (Object o : root.getChildren("ModelAlternative"))
		{
			Element e = (Element) o;
			ModelAlternative ma = new ModelAlternative(e.getAttributeValue("Name"), e.getAttributeValue("Program"));
			if (e.getAttributeValue("File") != null)
				ma.setFilename(getProject() == null ? e.getAttributeValue("File") : getProject().getAbsolutePath(e.getAttributeValue("File")));
			_modelAlts.add(ma);
		}
		return true;
	}

	public boolean saveData(RmaFile file)
	{
		Element root = new Element("WatSimulation");
		XMLUtilities.saveNamedType(root, this);
		root.setAttribute("Seed", String.valueOf(_seed));
		Element tw = new Element("TimeWindow");
		tw.setAttribute("Start", _timeWindow.getStartTime().dateAndTime(4));
		tw.setAttribute("End", _timeWindow.getEndTime().dateAndTime(4));
		root.addContent(tw);
		for (ModelAlternative ma : _modelAlts)
		{
			Element e = new Element("ModelAlternative");
			e.setAttribute("Program", ma.getProgram());
			e.setAttribute("Name", ma.getName());
			if (ma.getFilename() != null)
				e.setAttribute("File", getProject() == null ? ma.getFilename() : getProject().getRelativePath(ma.getFilename()));
			root.addContent(e);
		}
		saveSettings(root);
		return writeXMLFile(new Document(root), file);
	}

	/** Adds to the file's root what a kind of simulation keeps beyond its window and models. */
	protected void saveSettings(Element root)
	{
	}
}

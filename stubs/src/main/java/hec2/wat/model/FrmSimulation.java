// Stand-in for the simulation host's risk-analysis simulation: a simulation computed over realizations, lifecycles and events.
package hec2.wat.model;

import com.rma.model.ComputeProgressHandler;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.progress.ComputeProgressHandler2;
import hec2.wat.model.progress.FrmComputeProgressListener;
import hec2.wat.model.tracking.DSSSaveFlagVariable;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Each realization holds lifecycles, numbered on through the realizations (realization 2 of 3
 * lifecycles each holds lifecycles 4 to 6); each lifecycle runs over the simulation's time window.
 * The models whose plug-in makes events (a HydrologicEventPlugin) compute first, once for the
 * lifecycle, and the time windows they leave in their compute options' event list are the
 * lifecycle's events; with no such model the window is split into the simulation's count of events,
 * of equal length. Each event then computes the other models in program order (see FrmSimOptions).
 * <p>
 * The models of a lifecycle write to its DSS file
 * runs/&lt;simulation&gt;/Realization &lt;n&gt;/Lifecycle &lt;n&gt;/&lt;simulation&gt;.dss. A model's compute
 * of the lifecycle runs in Realization &lt;n&gt;/Lifecycle &lt;n&gt;/&lt;program&gt; with the F part
 * "&lt;simulation&gt;:&lt;program&gt;-&lt;alternative&gt;", its compute of an event in
 * Realization &lt;n&gt;/Lifecycle &lt;n&gt;/Event &lt;n&gt;/&lt;program&gt; with the F part
 * "C:&lt;event, six digits&gt;|&lt;simulation&gt;:&lt;program&gt;-&lt;alternative&gt;" (the words are the
 * texts FRM.RealizationTxt, FRM.LifeCycleTxt and FRM.EventTxt). The compute options number the
 * realization from 0, lifecycles and events from 1 (the event -1 in a compute of the lifecycle).
 * Their random values come from the simulation's seed: one a realization, drawn in turn from the
 * seed; one a lifecycle, drawn in turn from its realization's value; one an event, drawn from its
 * lifecycle's; so a lifecycle computed again, alone or on another machine, draws the same numbers.
 * The file keeps the counts as attributes Realizations, Lifecycles (of a realization) and Events
 * (of a lifecycle), and a SaveFlag element for each save-flag variable chosen (class, plugin,
 * name, statistic, comparison, reference).
 */
public class FrmSimulation extends WatSimulation
{
	private int _realizations = 1;
	private int _lifecycles = 1;
	private int _events = 1;
	private List<Integer> _specifiedLifecycles;
	private List<SaveFlagVariable> _saveFlags = new ArrayList<>();
	private transient OutputTracker _outputTracker;

	public int getNumberRealizations()
	{
		return _realizations;
	}

	public int getLifecyclesPerRealization()
	{
		return _lifecycles;
	}

	public int getEventsPerLifecycle()
	{
		return _events;
	}

	/** Each count at least 1. */
	public void setCounts(int realizations, int lifecyclesPerRealization, int eventsPerLifecycle)
	{
		_realizations = Math.max(1, realizations);
		_lifecycles = Math.max(1, lifecyclesPerRealization);
		_events = Math.max(1, eventsPerLifecycle);
		setModified(true);
	}

	/** The whole years of the time window, at least one. */
	public int getYearsInLifecycle()
	{
		return Math.max(1, (int) Math.round(getRunTimeWindow().getNumberOfYearsWithFraction()));
	}

	/** The lifecycles of all realizations. */
	public int getNumberLifeCycles()
	{
		return _realizations * _lifecycles;
	}

	/** The realization (from 1) that holds the lifecycle. */
	public int getRealizationForLifeCycle(Integer lifecycle)
	{
		return (lifecycle - 1) / _lifecycles + 1;
	}

	/** The model alternatives of the whole compute, in program order: those of the simulation. */
	public List<ModelAlternative> getAllModelAlternativeList()
	{
		return getModelAlternativeList();
	}

	/** The next compute computes only these lifecycles (a part of the compute that another machine was given); null or none: all. */
	public void setSpecifiedLifeCyclesToRun(List<Integer> lifecycles)
	{
		_specifiedLifecycles = lifecycles;
	}

	/** The options of each realization, holding its lifecycles (those specified, else all). */
	protected List<WatSimOptions> getSimOptions()
	{
		Map<Integer, ArrayList<Integer>> byRealization = new TreeMap<>();
		for (int lc = 1; lc <= getNumberLifeCycles(); lc++)
		{
			if (_specifiedLifecycles == null || _specifiedLifecycles.isEmpty() || _specifiedLifecycles.contains(lc))
				byRealization.computeIfAbsent(getRealizationForLifeCycle(lc), r -> new ArrayList<>()).add(lc);
		}
		List<WatSimOptions> list = new ArrayList<>();
		for (Map.Entry<Integer, ArrayList<Integer>> e : byRealization.entrySet())
			list.add(new FrmSimOptions(this, e.getKey(), e.getValue()));
		return list;
	}

	/** A compute tracks the output variables anew and at its end writes their frequency curves; the plug-ins that restart their model programs do so at the end of each lifecycle. */
	public boolean compute()
	{
		_outputTracker = new OutputTracker(this);
		for (ModelAlternative ma : getModelAlternativeList())
		{
			SimpleWatPlugin p = WatPluginManager.getPlugin(ma.getProgram());
			if (p instanceof RestartableComputePlugin)
				((RestartableComputePlugin) p).setRestartAtEndOfLifeCycle(true);
		}
		try
		{
			boolean rv = super.compute();
			_outputTracker.saveAllFrequency();
			return rv;
		}
		finally
		{
			_specifiedLifecycles = null;
		}
	}

	/** The tracker of the output variables that the models compute. */
	public OutputTracker getOutputTracker()
	{
		if (_outputTracker == null)
			_outputTracker = new OutputTracker(this);
		return _outputTracker;
	}

	/** The tracker that tells whether the compute has converged. */
	public hec2.wat.model.tracking.ConvergenceTracker getConvergenceTracker()
	{
		return new hec2.wat.model.tracking.ConvergenceTracker();
	}

	protected ComputeProgressHandler createComputeProgressHandler()
	{
		return new ComputeProgressHandler2(true);
	}

	public FrmComputeProgressListener getComputeProgressListener()
	{
		return (FrmComputeProgressListener) getComputeProgressHandler();
	}

	/** Tells the listeners how far the compute is, in percent. */
	public void setComputePosition(int percent)
	{
		getComputeProgressListener().setComputePosition(percent);
	}

	/** Tells the listeners how many of the compute's parts have been computed. */
	public void setRealizationPosition(int computed)
	{
		getComputeProgressListener().setStatusMessage(WatI18n.getI18n("Simulation.RealizationPositionMsg").format(computed, getNumberLifeCycles()));
	}

	/** The save-flag variables chosen (each names its plug-in), with their comparisons. */
	public List<SaveFlagVariable> getSaveFlagVariables()
	{
		return _saveFlags;
	}

	public void setSaveFlagVariables(List<SaveFlagVariable> vars)
	{
		_saveFlags = new ArrayList<>(vars);
		setModified(true);
	}

	/**
	 * Has the plug-ins compute the chosen save-flag variables of their model alternatives' last
	 * compute of the lifecycle (of the realization, from 1), which sets their flags, and tells each;
	 * when none is set, the results of the lifecycle's events (their folders) are removed, its DSS
	 * file kept. True when the lifecycle's results are kept (always, with no variable chosen).
	 */
	public boolean checkSaveFlags(int realization, int lifecycle)
	{
		if (_saveFlags.isEmpty())
			return true;
		boolean keep = false;
		for (ModelAlternative ma : getModelAlternativeList())
		{
			SimpleWatPlugin p = WatPluginManager.getPlugin(ma.getProgram());
			List<SaveFlagVariable> vars = new ArrayList<>();
			for (SaveFlagVariable v : _saveFlags)
				if (p != null && String.valueOf(p.getName()).equals(v.getPlugin()))
					vars.add(v);
			if (vars.isEmpty() || !(p instanceof SaveFlagPlugin) || !((SaveFlagPlugin) p).computeSaveFlagVariables(vars, (ModelAlternative) ma.clone()))
				continue;
			for (SaveFlagVariable v : vars)
			{
				addComputeMessage(WatI18n.getI18n("Simulation.SaveFlagMsg").format(lifecycle, v.getName(), String.valueOf(v.getValue()), v.getComparison(), String.valueOf(v.getReference()),
					WatI18n.getI18n(v.getFlag() ? "Simulation.SaveFlagSet" : "Simulation.SaveFlagNotSet").getText()));
				keep |= v.getFlag();
			}
		}
		if (!keep)
		{
			addComputeMessage(WatI18n.getI18n("Simulation.SaveFlagsNotSetMsg").format(lifecycle));
			File[] events = new File(getLifecycleDirectory(realization, lifecycle)).listFiles(
				f -> f.isDirectory() && f.getName().startsWith(WatI18n.getI18n("FRM.EventTxt").getText() + " "));
			for (int i = 0; events != null && i < events.length; i++)
				RMAIO.deleteDirectory(events[i]);
		}
		return keep;
	}

	/** Stops the model programs of the simulation's plug-ins that restart theirs. */
	public void shutdownRestartablePlugins()
	{
		for (ModelAlternative ma : getModelAlternativeList())
		{
			SimpleWatPlugin p = WatPluginManager.getPlugin(ma.getProgram());
			if (p instanceof RestartableComputePlugin)
				((RestartableComputePlugin) p).shutdownNow();
		}
	}

	/** Options of the whole risk analysis (for its output): the simulation's DSS file and F part, the lifecycle's years. */
	public ComputeOptions getComputeOptions(ModelAlternative modelAlt)
	{
		ComputeOptions co = super.getComputeOptions(modelAlt);
		co.setFrmCompute(true);
		co.setYearsInLifeCycle(getYearsInLifecycle());
		co.setNumberLifecycles(_realizations * _lifecycles);
		return co;
	}

	/**
	 * Fills the model alternative's options for its compute of the event (-1: of the whole
	 * lifecycle) of the lifecycle of the realization (from 1), over the window.
	 */
	public void fillComputeOptions(ComputeOptions co, ModelAlternative modelAlt, int realization, int lifecycle, int event, RunTimeWindow window)
	{
		co.setCurrentRealizationNumber(realization - 1);
		co.setCurrentLifecycleNumber(lifecycle);
		co.setCurrentEventNumber(event);
		co.setInitialLifecycleNumber((realization - 1) * _lifecycles + 1);
		co.setNumberLifecycles(_lifecycles);
		co.setDssFilename(getLifecycleDssFile(realization, lifecycle));
		String dir = getLifecycleDirectory(realization, lifecycle);
		String fpart = getFpart(modelAlt);
		if (event > 0)
		{
			dir = RMAIO.concatPath(dir, WatI18n.getI18n("FRM.EventTxt").getText() + " " + event);
			fpart = String.format("C:%06d|", event) + fpart;
		}
		co.setFpart(fpart);
		co.setRunDirectory(RMAIO.concatPath(dir, RMAIO.userNameToFileName(modelAlt.getProgram())));
		co.setRunTimeWindow(window.clone());
		double realizationRandom = draw(getSeed(), realization);
		double lifecycleRandom = draw(Double.doubleToLongBits(realizationRandom), lifecycle - (realization - 1) * _lifecycles);
		co.setRandoms(realizationRandom, lifecycleRandom, draw(Double.doubleToLongBits(lifecycleRandom), Math.max(event, 0) + 1));
	}

	/** The n-th value (from 1) of the generator seeded with the seed. */
	private static double draw(long seed, int n)
	{
		Random random = new Random(seed);
		double value = 0;
		for (int i = 0; i < n; i++)
			value = random.nextDouble();
		return value;
	}

	/** The folder of the realization's results in the simulation's folder. */
	public String getRealizationDirectory(int realization)
	{
		return RMAIO.concatPath(getSimulationDirectory(), WatI18n.getI18n("FRM.RealizationTxt").getText() + " " + realization);
	}

	/** The folder of the lifecycle's results in its realization's folder. */
	public String getLifecycleDirectory(int realization, int lifecycle)
	{
		return RMAIO.concatPath(getRealizationDirectory(realization), WatI18n.getI18n("FRM.LifeCycleTxt").getText() + " " + lifecycle);
	}

	/** The DSS file that the models of the lifecycle write to. */
	public String getLifecycleDssFile(int realization, int lifecycle)
	{
		return RMAIO.concatPath(getLifecycleDirectory(realization, lifecycle), RMAIO.userNameToFileName(getName()) + ".dss");
	}

	/** The lifecycle's events: the time window split in equal parts. */
	public List<RunTimeWindow> getEventWindows()
	{
		List<RunTimeWindow> list = new ArrayList<>();
		int start = getRunTimeWindow().getStartTime().value();
		long span = getRunTimeWindow().getEndTime().value() - start;
		for (int k = 0; k < _events; k++)
			list.add(new RunTimeWindow(new HecTime((int) (start + span * k / _events)), new HecTime((int) (start + span * (k + 1) / _events)), null));
		return list;
	}

	protected boolean loadDocument(Document doc)
	{
		if (!super.loadDocument(doc))
			return false;
		Element root = doc.getRootElement();
		_realizations = Math.max(1, com.rma.util.XMLUtilities.getAttributeValueAsInt(root, "Realizations", 1));
		_lifecycles = Math.max(1, com.rma.util.XMLUtilities.getAttributeValueAsInt(root, "Lifecycles", 1));
		_events = Math.max(1, com.rma.util.XMLUtilities.getAttributeValueAsInt(root, "Events", 1));
		_saveFlags = new ArrayList<>();
		for (Object o : root.getChildren("SaveFlag"))
		{
			Element e = (Element) o;
			try
			{
				SaveFlagVariable v = (SaveFlagVariable) Class.forName(e.getAttributeValue("class")).getDeclaredConstructor().newInstance();
				v.setName(e.getAttributeValue("name"));
				v.setPlugin(e.getAttributeValue("plugin"));
				v.setComparison(e.getAttributeValue("comparison"));
				v.setReference(RMAIO.parseDouble(e.getAttributeValue("reference"), 0));
				if (v instanceof DSSSaveFlagVariable && e.getAttributeValue("statistic") != null)
					((DSSSaveFlagVariable) v).setStatistic(e.getAttributeValue("statistic"));
				_saveFlags.add(v);
			}
			catch (ReflectiveOperationException | RuntimeException ex)
			{
				System.out.println("FrmSimulation:" + getName() + ": save flag " + e.getAttributeValue("name") + ": " + ex);
			}
		}
		return true;
	}

	protected void saveSettings(Element root)
	{
		root.setAttribute("Realizations", String.valueOf(_realizations));
		root.setAttribute("Lifecycles", String.valueOf(_lifecycles));
		root.setAttribute("Events", String.valueOf(_events));
		for (SaveFlagVariable v : _saveFlags)
		{
			Element e = new Element("SaveFlag");
			e.setAttribute("class", v.getClass().getName());
			e.setAttribute("plugin", String.valueOf(v.getPlugin()));
			e.setAttribute("name", String.valueOf(v.getName()));
			e.setAttribute("comparison", String.valueOf(v.getComparison()));
			e.setAttribute("reference", String.valueOf(v.getReference()));
			if (v instanceof DSSSaveFlagVariable)
				e.setAttribute("statistic", String.valueOf(((DSSSaveFlagVariable) v).getStatistic()));
			root.addContent(e);
		}
	}
}

// Stand-in for the simulation host's options of a risk-analysis simulation's compute: the lifecycles of one realization.
package hec2.wat.model;

import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.HydrologicEventPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.util.ArrayList;
import java.util.List;

/**
 * Computing the options computes the realization's lifecycles in turn: the models whose plug-in
 * makes events compute for the whole lifecycle, then each event computes the other models in
 * program order, their inputs linked to the outputs of the models before them (those of the event
 * models under the event's F part). Each model keeps one compute options object through the
 * compute, filled anew for each lifecycle and event; it is first in the lifecycle at its first
 * event. The simulation's model alternatives hold these options too. The run window that a model
 * leaves in its options is the run window of the models after it in the event. After each event
 * the output tracker takes the values of the models' output variables, written at the end of each
 * lifecycle, when the simulation also checks its save flags. The simulation's listener is told of
 * the end of each model, event, lifecycle and realization.
 */
public class FrmSimOptions extends WatSimOptions
{
	private final int _realization;

	public FrmSimOptions(FrmSimulation sim)
	{
		this(sim, 1, new ArrayList<>());
	}

	/** @param realization from 1 */
	public FrmSimOptions(FrmSimulation sim, int realization, ArrayList<Integer> lifecycles)
	{
		super(sim);
		_realization = realization;
		setLifecyclesToCompute(lifecycles);
		for (int lifecycle : lifecycles)
			addDssFilename(sim.getLifecycleDssFile(realization, lifecycle));
	}

	public int getRealization()
	{
		return _realization;
	}

	/** False at the first model that fails, or when the simulation is canceled. */
	public boolean compute(WatSimulation sim)
	{
		FrmSimulation frm = (FrmSimulation) sim;
		List<ModelAlternative> listed = sim.getModelAlternativeList();
		List<ComputeOptions> options = new ArrayList<>();
		for (ModelAlternative ma : listed)
			options.add(frm.getComputeOptions(ma));
		boolean rv = true;
		for (int lifecycle : getLifecyclesToCompute())
		{
			sim.addComputeMessage(WatI18n.getI18n("Simulation.ComputingLifecycleMsg").format(_realization, lifecycle));
			rv = computeLifecycle(frm, listed, options, lifecycle);
			rv &= frm.getOutputTracker().saveRealization(_realization);
			if (rv)
				frm.checkSaveFlags(_realization, lifecycle);
			frm.getComputeProgressListener().lifecycleComputeComplete(lifecycle, rv);
			if (!rv)
				break;
		}
		frm.getComputeProgressListener().realizationComputeComplete(_realization, rv);
		return rv;
	}

	private boolean computeLifecycle(FrmSimulation frm, List<ModelAlternative> listed, List<ComputeOptions> options, int lifecycle)
	{
		List<ModelAlternative> done = new ArrayList<>();
		List<List<DataLocation>> doneOutputs = new ArrayList<>();
		List<RunTimeWindow> events = null;
		for (int i = 0; i < listed.size(); i++)
		{
			if (!isEventModel(listed.get(i)))
				continue;
			ComputeOptions co = options.get(i);
			frm.fillComputeOptions(co, listed.get(i), _realization, lifecycle, -1, frm.getRunTimeWindow());
			co.setEventList(null);
			co.setModelFirstTime(true);
			if (!computeModel(frm, listed.get(i), co, done, doneOutputs))
				return false;
			if (events == null)
				events = new ArrayList<>(co.getEventList());
		}
		if (events == null)
			events = frm.getEventWindows();
		for (int event = 1; event <= events.size(); event++)
		{
			frm.addComputeMessage(WatI18n.getI18n("Simulation.ComputingEventMsg").format(_realization, lifecycle, event));
			done.clear();
			doneOutputs.clear();
			boolean rv = true;
			RunTimeWindow window = events.get(event - 1);
			for (int i = 0; i < listed.size() && rv; i++)
			{
				ComputeOptions co = options.get(i);
				frm.fillComputeOptions(co, listed.get(i), _realization, lifecycle, event, window);
				if (isEventModel(listed.get(i)))
				{
					ModelAlternative modelAlt = (ModelAlternative) listed.get(i).clone();
					modelAlt.setComputeOptions(co);
					List<DataLocation> outputs = ((HydrologicEventPlugin) WatPluginManager.getPlugin(modelAlt.getProgram())).getDataLocations(modelAlt, DataLocation.OUTPUT_LOCATIONS);
					done.add(modelAlt);
					doneOutputs.add(outputs == null ? new ArrayList<>() : outputs);
					continue;
				}
				co.setEventList(new ArrayList<>(events));
				co.setModelFirstTime(event == 1);
				rv = computeModel(frm, listed.get(i), co, done, doneOutputs);
				window = co.getRunTimeWindow();
			}
			if (rv)
				frm.getOutputTracker().trackEvent(done, _realization, lifecycle, event);
			frm.getComputeProgressListener().eventComputeComplete(event, rv);
			if (!rv)
				return false;
		}
		return true;
	}

	/** Computes the model alternative with the options after the models done; the simulation's alternative holds the options. */
	private boolean computeModel(FrmSimulation frm, ModelAlternative listed, ComputeOptions co, List<ModelAlternative> done, List<List<DataLocation>> doneOutputs)
	{
		listed.setComputeOptions(co);
		ModelAlternative modelAlt = (ModelAlternative) listed.clone();
		modelAlt.setComputeOptions(co);
		boolean rv = computeAfter(frm, modelAlt, done, doneOutputs);
		frm.getComputeProgressListener().modelComputeComplete(co.getCurrentRealizationNumber(), co.getCurrentLifecycleNumber(), co.getCurrentEventNumber(),
			modelAlt.getProgram(), co.getRunTimeWindow(), rv);
		return rv;
	}

	private static boolean isEventModel(ModelAlternative modelAlt)
	{
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(modelAlt.getProgram());
		return plugin instanceof HydrologicEventPlugin;
	}
}

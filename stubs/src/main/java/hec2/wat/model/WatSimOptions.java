// Stand-in for the simulation host's options of a simulation compute: which simulation, which lifecycles, and the compute of its models in program order.
package hec2.wat.model;

import com.rma.model.ComputeProgressListener;

import hec.heclib.dss.DSSPathname;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Computing the options runs each model alternative of the simulation in program order: it is
 * given its compute options, its input data locations linked to the outputs of the models before
 * it, and the simulation's listeners, then its plug-in computes it. The compute stops at the first
 * model that fails or when the simulation is canceled.
 */
public class WatSimOptions implements Serializable, Cloneable
{
	private final String _simName;
	private final String _projectDir;
	private final String _projectFile;
	private ArrayList<Integer> _lifecyclesToCompute = new ArrayList<>();
	private List<String> _dssFilenames = new ArrayList<>();

	public WatSimOptions(WatSimulation sim)
	{
		_simName = sim.getName();
		_projectDir = sim.getProject().getProjectDirectory();
		_projectFile = sim.getProject().getProjectFile().getAbsolutePath();
		_dssFilenames.add(sim.getTopSimultionDssFile());
	}

	public String getSimName()
	{
		return _simName;
	}

	public String getProjectDir()
	{
		return _projectDir;
	}

	public String getProjectFile()
	{
		return _projectFile;
	}

	/** The lifecycles that the options compute; none for a simulation of one run. */
	public List<Integer> getLifecyclesToCompute()
	{
		return _lifecyclesToCompute;
	}

	public void setLifecyclesToCompute(ArrayList<Integer> lifecycles)
	{
		_lifecyclesToCompute = lifecycles;
	}

	/** The DSS files that the compute writes. */
	public List<String> getDssFilenames()
	{
		return _dssFilenames;
	}

	public void addDssFilename(String file)
	{
		if (!_dssFilenames.contains(file))
			_dssFilenames.add(file);
	}

	/** The options of the model alternative's compute. */
	protected ComputeOptions getComputeOptions(WatSimulation sim, ModelAlternative modelAlt)
	{
		return sim.getComputeOptions(modelAlt);
	}

	/**
	 * Computes the simulation's models in program order; false when one fails or the compute is
	 * canceled. The run window that a model leaves in its options (a time window modifier's) is
	 * the run window of the models after it.
	 */
	public boolean compute(WatSimulation sim)
	{
		List<ModelAlternative> done = new ArrayList<>();
		List<List<DataLocation>> doneOutputs = new ArrayList<>();
		RunTimeWindow window = null;
		for (ModelAlternative listed : sim.getModelAlternativeList())
		{
			ModelAlternative modelAlt = (ModelAlternative) listed.clone();
			ComputeOptions co = getComputeOptions(sim, modelAlt);
			if (window != null)
				co.setRunTimeWindow(window.clone());
			modelAlt.setComputeOptions(co);
			if (!computeAfter(sim, modelAlt, done, doneOutputs))
				return false;
			window = co.getRunTimeWindow();
		}
		return !sim.isCanceled();
	}

	/**
	 * Computes the model alternative with the compute options it holds, its inputs linked to the
	 * outputs of the models done before it, which it then joins; false when it fails or the
	 * compute is canceled.
	 */
	protected boolean computeAfter(WatSimulation sim, ModelAlternative modelAlt, List<ModelAlternative> done, List<List<DataLocation>> doneOutputs)
	{
		if (sim.isCanceled())
			return false;
		SimpleWatPlugin sp = WatPluginManager.getPlugin(modelAlt.getProgram());
		if (!(sp instanceof WatPlugin))
		{
			sim.addComputeErrorMessage(WatI18n.getI18n("Simulation.NoPluginMsg").format(modelAlt.getProgram(), modelAlt.getName()));
			return false;
		}
		WatPlugin plugin = (WatPlugin) sp;
		new java.io.File(modelAlt.getRunDirectory()).mkdirs();
		sim.addComputeMessage(WatI18n.getI18n("Simulation.ComputingModelMsg").format(modelAlt.getProgram(), modelAlt.getName()));
		try
		{
			List<DataLocation> inputs = plugin.getDataLocations(modelAlt, DataLocation.INPUT_LOCATIONS);
			if (inputs != null && !inputs.isEmpty())
			{
				linkDataLocations(inputs, done, doneOutputs);
				plugin.setDataLocations(modelAlt, inputs);
			}
		}
		catch (ModelLinkingException e)
		{
			sim.addComputeErrorMessage(e.getMessage());
			return false;
		}
		boolean rv = computeModel(sim, plugin, modelAlt);
		sim.addComputeMessage(WatI18n.getI18n(rv ? "Simulation.ModelComputedMsg" : "Simulation.ModelFailedMsg").format(modelAlt.getProgram(), modelAlt.getName()));
		if (!rv)
			return false;
		done.add(modelAlt);
		List<DataLocation> outputs = plugin.getDataLocations(modelAlt, DataLocation.OUTPUT_LOCATIONS);
		doneOutputs.add(outputs == null ? new ArrayList<>() : outputs);
		return true;
	}

	/** Runs the plug-in's compute with the simulation's listeners as the plug-in's compute listeners. */
	private static boolean computeModel(WatSimulation sim, WatPlugin plugin, ModelAlternative modelAlt)
	{
		List<ComputeProgressListener> listeners = sim.getComputeProgressHandler().getListeners();
		if (plugin instanceof AbstractComputablePlugin)
		{
			for (ComputeProgressListener l : listeners)
				((AbstractComputablePlugin) plugin).addComputeListener(l);
		}
		sim.setComputingPlugin(plugin);
		try
		{
			return plugin.compute(modelAlt);
		}
		catch (RuntimeException e)
		{
			sim.addComputeErrorMessage(modelAlt.getName() + ": " + e);
			e.printStackTrace();
			return false;
		}
		finally
		{
			sim.setComputingPlugin(null);
			if (plugin instanceof AbstractComputablePlugin)
			{
				for (ComputeProgressListener l : listeners)
					((AbstractComputablePlugin) plugin).removeComputeProgressListener(l);
			}
		}
	}

	/**
	 * Links each input to the output of the nearest model before it that has a matching location
	 * (same parameter, names alike; DataLocation.equals), looking only at the model that the input
	 * names as its model to link to when it names one. The input is given a copy of that output
	 * whose DSS path carries the F part of the upstream model's compute, the upstream program as
	 * its model to link to and the upstream model's place in the program order (from 1). Inputs
	 * linked to a record of a DSS file keep their link; inputs with no match stay unlinked.
	 *
	 * @param upstream the model alternatives computed before, in program order, with their compute options
	 * @param upstreamOutputs the output locations of each of them
	 */
	public static void linkDataLocations(List<DataLocation> inputs, List<ModelAlternative> upstream, List<List<DataLocation>> upstreamOutputs)
	{
		for (DataLocation input : inputs)
		{
			if (input == null || input.getLinkedToLocation() instanceof DssDataLocation)
				continue;
			String model = input.getModelToLinkTo();
			boolean anyModel = model == null || model.isEmpty() || "Dss File".equalsIgnoreCase(model) || "Extract List".equalsIgnoreCase(model);
			for (int j = upstream.size() - 1; j >= 0; j--)
			{
				ModelAlternative up = upstream.get(j);
				if (!anyModel && !model.equals(up.getProgram()))
					continue;
				DataLocation match = null;
				for (DataLocation output : upstreamOutputs.get(j))
				{
					if (output != null && input.equals(output))
					{
						match = output;
						break;
					}
				}
				if (match != null)
				{
					DataLocation linked = (DataLocation) match.clone();
					if (linked.getDssPath() != null && up.getFpart() != null)
					{
						DSSPathname path = new DSSPathname(linked.getDssPath());
						path.setFPart(up.getFpart());
						linked.setDssPath(path.getPathname());
					}
					input.setLinkedToLocation(linked);
					input.setModelToLinkTo(up.getProgram());
					input.setPrevModelIndex(j + 1);
					break;
				}
			}
		}
	}

	/** A copy computing the same lifecycles, into copies of the lists (for a part of the compute run elsewhere). */
	public WatSimOptions clone() throws CloneNotSupportedException
	{
		WatSimOptions wso = (WatSimOptions) super.clone();
		wso._lifecyclesToCompute = new ArrayList<>(_lifecyclesToCompute);
		wso._dssFilenames = new ArrayList<>(_dssFilenames);
		return wso;
	}

	/** The lifecycles in runs of consecutive numbers, such as "1-3,7,9-10". */
	public static String summarizeLifecycleList(List<Integer> lifecycles)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; lifecycles != null && i < lifecycles.size(); i++)
		{
			int j = i;
			while (j + 1 < lifecycles.size() && lifecycles.get(j + 1) == lifecycles.get(j) + 1)
				j++;
			sb.append(sb.length() == 0 ? "" : ",").append(lifecycles.get(i));
			if (j > i)
				sb.append('-').append(lifecycles.get(j));
			i = j;
		}
		return sb.toString();
	}

	public String toString()
	{
		return _simName + " " + _lifecyclesToCompute;
	}
}

// Stand-in for the simulation host's tracker of output variables: the values that the plug-ins compute for each event of a risk-analysis compute, kept by realization in the simulation's DSS file, and their frequency curves.
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.Const;
import hec.model.OutputVariable;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The variables tracked are those that the simulation's model alternatives offer through their
 * plug-ins (OutputPlugin). After each event of a compute each plug-in sets its variables' values.
 * A realization's values of a variable are the paired data record at buildDSSPathname in the
 * collection of the realization (F part "C:&lt;realization - 1, six digits&gt;|..."), in the
 * simulation's DSS file: x the event numbers, a curve for each lifecycle of the realization, the
 * value at each event (the missing-value flag where the lifecycle has no such event); it is written
 * at the end of each lifecycle. The frequency curve of a realization (D part Frequency) holds its
 * event values from the greatest down against their exceedance probability, rank / (count + 1).
 */
public class OutputTracker
{
	private final FrmSimulation _sim;
	private List<List<OutputVariable>> _variables;
	/** The realizations' records read or computed, by pathname. */
	private final Map<String, PairedDataContainer> _records = new HashMap<>();

	public OutputTracker(FrmSimulation sim)
	{
		_sim = sim;
	}

	/** The variables that each model alternative of the simulation offers, in program order (none where its plug-in offers none). */
	public List<List<OutputVariable>> getVariablesToTrack(FrmSimulation sim)
	{
		List<List<OutputVariable>> list = new ArrayList<>();
		for (ModelAlternative ma : sim.getAllModelAlternativeList())
		{
			SimpleWatPlugin p = WatPluginManager.getPlugin(ma.getProgram());
			List<OutputVariable> vars = p instanceof OutputPlugin && ((OutputPlugin) p).hasOutputVariables(ma) ? ((OutputPlugin) p).getAvailOutputVariables(ma) : null;
			list.add(vars == null ? new ArrayList<>() : vars);
		}
		return list;
	}

	/** The pathname of the values of the model alternative's variable (without the collection of a realization). */
	public DSSPathname buildDSSPathname(FrmSimulation sim, ModelAlternative modelAlt, OutputVariable var)
	{
		DSSPathname path = new DSSPathname();
		path.setAPart(sim.getName());
		path.setBPart(var.getName());
		path.setCPart("Event-Value");
		path.setDPart("Output Variable");
		path.setFPart(sim.getFpart(modelAlt));
		return path;
	}

	private String realizationPath(DSSPathname path, int realization)
	{
		path.setFPart(String.format("C:%06d|", realization - 1) + path.getFPart());
		return path.getPathname();
	}

	/**
	 * Has the plug-ins set their variables' values of the event (the model alternatives, in
	 * program order, hold the event's compute options) and keeps them in the records of the
	 * realization (from 1).
	 */
	public void trackEvent(List<ModelAlternative> modelAlts, int realization, int lifecycle, int event)
	{
		if (_variables == null)
			_variables = getVariablesToTrack(_sim);
		for (int i = 0; i < modelAlts.size() && i < _variables.size(); i++)
		{
			List<OutputVariable> vars = _variables.get(i);
			SimpleWatPlugin p = WatPluginManager.getPlugin(modelAlts.get(i).getProgram());
			if (vars.isEmpty() || !(p instanceof OutputPlugin) || !((OutputPlugin) p).computeOutputVariables(vars, modelAlts.get(i)))
				continue;
			for (OutputVariable var : vars)
			{
				Object value = var instanceof AbstractTrackableVariable ? ((AbstractTrackableVariable) var).getValue() : null;
				if (value instanceof Number)
					setValue(record(realizationPath(buildDSSPathname(_sim, modelAlts.get(i), var), realization)),
						lifecycle - (realization - 1) * _sim.getLifecyclesPerRealization(), event, ((Number) value).doubleValue());
			}
		}
	}

	/** The record of the pathname: the one kept, else the one in the file, else an empty one. */
	private PairedDataContainer record(String path)
	{
		PairedDataContainer pdc = _records.get(path);
		if (pdc == null)
			pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(_sim.getTopSimultionDssFile(), path));
		if (pdc == null)
		{
			pdc = new PairedDataContainer();
			pdc.fullName = path;
			pdc.xOrdinates = new double[0];
			pdc.yOrdinates = new double[_sim.getLifecyclesPerRealization()][0];
			pdc.numberCurves = pdc.yOrdinates.length;
			pdc.xparameter = "Event";
			pdc.yparameter = "Value";
		}
		pdc.fileName = _sim.getTopSimultionDssFile();
		_records.put(path, pdc);
		return pdc;
	}

	/** Sets the value of the event (from 1) on the curve of the lifecycle (from 1), widening the record to the event. */
	private static void setValue(PairedDataContainer pdc, int curve, int event, double value)
	{
		if (event > pdc.numberOrdinates)
		{
			pdc.xOrdinates = Arrays.copyOf(pdc.xOrdinates, event);
			for (int i = pdc.numberOrdinates; i < event; i++)
				pdc.xOrdinates[i] = i + 1;
			for (int c = 0; c < pdc.numberCurves; c++)
			{
				pdc.yOrdinates[c] = Arrays.copyOf(pdc.yOrdinates[c], event);
				Arrays.fill(pdc.yOrdinates[c], pdc.numberOrdinates, event, Const.UNDEFINED_DOUBLE);
			}
			pdc.numberOrdinates = event;
		}
		pdc.yOrdinates[curve - 1][event - 1] = value;
	}

	/** Writes the realization's records to the simulation's DSS file; false when one is not written. */
	public boolean saveRealization(int realization)
	{
		boolean rv = true;
		String collection = String.format("C:%06d|", realization - 1);
		for (PairedDataContainer pdc : _records.values())
		{
			if (new DSSPathname(pdc.fullName).getFPart().startsWith(collection))
				rv &= DssFileManagerImpl.getDssFileManager().write(pdc) == 0;
		}
		return rv;
	}

	/** Reads the records of the realizations 1 to count from the simulation's DSS file. */
	public void loadRealizations(FrmSimulation sim, int count)
	{
		List<List<OutputVariable>> vars = getVariablesToTrack(sim);
		List<ModelAlternative> alts = sim.getAllModelAlternativeList();
		for (int i = 0; i < alts.size(); i++)
		{
			for (OutputVariable var : vars.get(i))
			{
				for (int r = 1; r <= count; r++)
				{
					String path = realizationPath(buildDSSPathname(sim, alts.get(i), var), r);
					_records.remove(path);
					record(path);
				}
			}
		}
	}

	/** Writes the frequency curve of each realization of each variable to the simulation's DSS file; false when one is not written. */
	public boolean saveAllFrequency()
	{
		loadRealizations(_sim, _sim.getNumberRealizations());
		boolean rv = true;
		for (PairedDataContainer pdc : new ArrayList<>(_records.values()))
		{
			double[] values = new double[0];
			for (double[] curve : pdc.yOrdinates)
			{
				for (int i = 0; i < pdc.numberOrdinates; i++)
				{
					if (Const.isValid(curve[i]))
					{
						values = Arrays.copyOf(values, values.length + 1);
						values[values.length - 1] = curve[i];
					}
				}
			}
			if (values.length == 0)
				continue;
			Arrays.sort(values);
			PairedDataContainer freq = new PairedDataContainer();
			DSSPathname path = new DSSPathname(pdc.fullName);
			path.setCPart("Probability-Value");
			path.setDPart("Frequency");
			freq.fileName = pdc.fileName;
			freq.fullName = path.getPathname();
			freq.numberOrdinates = values.length;
			freq.numberCurves = 1;
			freq.xOrdinates = new double[values.length];
			freq.yOrdinates = new double[1][values.length];
			for (int i = 0; i < values.length; i++)
			{
				freq.xOrdinates[i] = (i + 1.0) / (values.length + 1);
				freq.yOrdinates[0][i] = values[values.length - 1 - i];
			}
			freq.xparameter = "Probability";
			freq.yparameter = "Value";
			rv &= DssFileManagerImpl.getDssFileManager().write(freq) == 0;
		}
		return rv;
	}
}

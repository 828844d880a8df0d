// Stand-in for the simulation host's options of a risk-analysis simulation's compute: the lifecycles of one realization.
package hec2.wat.model;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.util.WatI18n;

import java.util.ArrayList;

/** Computing the options computes each lifecycle's events in turn, each event running the models in program order. */
public class FrmSimOptions extends WatSimOptions
{
	private final int _realization;
	private int _lifecycle;
	private int _event;

	public FrmSimOptions(FrmSimulation sim)
	{
		this(sim, 1, new ArrayList<>());
	}

	public FrmSimOptions(FrmSimulation sim, int realization, ArrayList<Integer> lifecycles)
	{
		super(sim);
		_realization = realization;
		setLifecyclesToCompute(lifecycles);
		addDssFilename(sim.getRealizationDssFile(realization));
	}

	public int getRealization()
	{
		return _realization;
	}

	/** False at the first event that fails, or when the simulation is canceled. */
	public boolean compute(WatSimulation sim)
	{
		FrmSimulation frm = (FrmSimulation) sim;
		for (int lifecycle : getLifecyclesToCompute())
		{
			for (int event = 1; event <= frm.getEventsPerLifecycle(); event++)
			{
				_lifecycle = lifecycle;
				_event = event;
				sim.addComputeMessage(WatI18n.getI18n("Simulation.ComputingEventMsg").format(_realization, lifecycle, event));
				if (!super.compute(sim))
					return false;
			}
		}
		return true;
	}

	protected ComputeOptions getComputeOptions(WatSimulation sim, ModelAlternative modelAlt)
	{
		return ((FrmSimulation) sim).getComputeOptions(modelAlt, _realization, _lifecycle, _event);
	}
}

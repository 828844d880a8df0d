// Stand-in for the simulation host's convergence tracking of a risk-analysis compute.
package hec2.wat.model.tracking;

import hec2.wat.model.FrmSimulation;

/**
 * The host's simulations here set no convergence criteria, so a compute never converges early: it
 * computes every lifecycle. The realizations' tracked values are read as the host reads them.
 */
public class ConvergenceTracker
{
	/** Reads the tracked values of the realizations 1 to count. */
	public void loadRealizations(FrmSimulation sim, int count)
	{
		sim.getOutputTracker().loadRealizations(sim, count);
	}

	/** False: there are no convergence criteria to meet. */
	public boolean hasConverged()
	{
		return false;
	}
}

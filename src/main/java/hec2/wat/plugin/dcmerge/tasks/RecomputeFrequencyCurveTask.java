/*
 * Recomputes frequency curves by asking the simulation's output tracker to save all frequency
 * results, returning the tracker's answer as the task's success.
 */
package hec2.wat.plugin.dcmerge.tasks;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.tracking.OutputTracker;

import java.util.logging.Logger;

public class RecomputeFrequencyCurveTask implements MergeTask
{

    private static final Logger logger = Logger.getLogger(RecomputeFrequencyCurveTask.class.getName());
    private FrmSimulation simulation;

    public RecomputeFrequencyCurveTask(FrmSimulation frmSim)
    {
        simulation = frmSim;
    }

    @Override
    public String toString()
    {
        return "Recompute Frequency Curves";
    }

    @Override
    public Boolean call() throws Exception
    {
        // Without an output tracker nothing is recomputed and the task counts as successful.
        boolean retval = true;
        OutputTracker outTracker = simulation.getOutputTracker();
        if (outTracker != null)
        {
            logger.finer("Starting to recomputing frequency curves.");
            // Exceptions from saveAllFrequency are not caught and reach the caller.
            retval = outTracker.saveAllFrequency();
            logger.finer("Completed recomputing frequency curves.");
        }

        return retval;
    }

}

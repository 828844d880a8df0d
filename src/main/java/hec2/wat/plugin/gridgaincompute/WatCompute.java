/*
 * Runs one named simulation of the open project as a Future that yields whether the compute
 * succeeded. run() first calls afterLoaded on the caller's thread, which finds the simulation,
 * sets the lifecycles to run and registers listeners; it then starts a SwingWorker whose
 * background task calls compute and returns the value held in a ValueLatch. The inner completion
 * listener fills that latch, and after each lifecycle it appends the simulation's DSS filename to
 * the shared WatSimOptions, which the caller later reads to find the results folders. The Future
 * methods delegate to the worker, so run() must come before get().
 */
package hec2.wat.plugin.gridgaincompute;

import com.rma.client.Browser;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimOptions;
import hec2.wat.model.progress.AbstractFrmComputeProgressListener;
import hec2.wat.model.progress.ComputeProgressHandler2;
import hec2.wat.model.progress.FrmComputeProgressListener;
import hec2.wat.plugin.gridgaincompute.concurrent.ValueLatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * This class has the responsibility of invoking the computes on a Wat Simulation
 * It is invoked by SimOptionComputer
 */
public class WatCompute implements RunnableFuture<Boolean> {

    private static final long serialVersionUID = 6768412844285901143L;
    /**
     * Carries the result to the background task: FALSE from afterLoaded when no simulation is
     * found, otherwise the flag from computeComplete.
     */
    private ValueLatch<Boolean> watReturnVal = new ValueLatch<Boolean>();
    private WatSimOptions _wso;
    private FrmComputeProgressListener _cpl;
    private MyComputeCompleteListener computeListener = new MyComputeCompleteListener();
    private SwingWorker<Boolean, Void> _worker;
    /**
     * Stays null until afterLoaded; it is written on run()'s thread and read by the worker thread
     * and by cancel.
     */
    private FrmSimulation _sim = null;

    public WatCompute(WatSimOptions wso, FrmComputeProgressListener cpl) {
        _wso = wso;
        _cpl = cpl;

        // The worker is only created here; it does not start until run() calls execute.
        _worker = new SwingWorker<Boolean, Void>() {

            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    Logger.getLogger(WatCompute.class.getName()).log(Level.INFO, "WatComputeRunnable run() starting the compute for:{0}, isEDT{1}",
                            new Object[]{_wso.toString(), SwingUtilities.isEventDispatchThread()});

                    // _sim is set by afterLoaded, which run() calls before execute(). If no
                    // simulation was found, _sim is null here and the result recorded by
                    // afterLoaded is returned.
                    if (_sim == null) {
                        return watReturnVal.getValue();
                    }
                    _sim.compute();
                    Boolean retval = watReturnVal.getValue();
                    //all done and out.
                    _sim.shutdownRestartablePlugins();
                    return retval;
                } finally {
                    // Detaches the listeners added in afterLoaded, even if compute throws, so
                    // later computes of the same simulation stop reporting to this instance.
                    if (_sim != null) {
                        if (_cpl != null) {
                            _sim.removeComputeProgressListener(_cpl);
                        }
                        _sim.removeComputeProgressListener(computeListener);
                    }
                }
            }
        };

    }

    /**
     * Must run before the worker starts, because doInBackground relies on _sim and on any FALSE
     * result set here.
     */
    protected void afterLoaded() {
        //TODO: this is not manager-resilient

        _sim = getCurrentSimuation();

        if (_sim != null) {
            //TODO: can't support this list like this because we should support checking version
            //and skipping
            List<Integer> lifeCycleList = new ArrayList<Integer>();
            // Copies the requested lifecycles into a fresh list before handing it to the
            // simulation.
            lifeCycleList.addAll(_wso.getLifecyclesToCompute());

            _sim.setSpecifiedLifeCyclesToRun(lifeCycleList);

            if (_cpl != null) {
                _sim.addComputeListener(_cpl);
            }
            _sim.addComputeListener(computeListener);
            // Clearing earlier ProgressLoggers first leaves exactly one, this instance's,
            // registered on the simulation.
            removeExistingProgressLoggers();
            ProgressLogger progressLogger = new ProgressLogger() {
                @Override
                public Computable getComputable() {
                    return _sim;
                }
            };
            _sim.addComputeListener(progressLogger);
        } else {
            // No simulation: the latch gets FALSE, so the worker returns without computing.
            watReturnVal.setValue(Boolean.FALSE);
        }
    }

    /**
     * During computation, ongoing state is reported to a log file using a ProgressLogger.
     * When a computation starts we check to see if there are ProgressLoggers registered already, if so we
     * remove them and register this instance.
     */
    public void removeExistingProgressLoggers() {
        // Requires _sim to be non-null; afterLoaded only calls this after that check.
        List<ProgressLogger> alreadyListening = getProgressLoggers(_sim);
        //remove the already-listening progress loggers, 
        //we will add ours.
        for (ProgressLogger progressLogger : alreadyListening) {
            _sim.removeComputeProgressListener(progressLogger);
        }
    }

    public List<ProgressLogger> getProgressLoggers(FrmSimulation sim) {
        List<ProgressLogger> alreadyListening = new ArrayList<ProgressLogger>();
        // Only a ComputeProgressHandler2 is searched; any other listener type, or a null list of
        // listeners, gives an empty result.
        FrmComputeProgressListener computeProgressListener = sim.getComputeProgressListener();
        //I know it is a ComputeProgressHandler2
        if (computeProgressListener instanceof ComputeProgressHandler2) {
            ComputeProgressHandler2 computeProgressHandler2 = (ComputeProgressHandler2) computeProgressListener;
            List<ComputeProgressListener> progressListeners = computeProgressHandler2.getListeners();
            if (progressListeners != null) {
                for (ComputeProgressListener progressListener : progressListeners) {
                    if (progressListener instanceof ProgressLogger) {
                        ProgressLogger progressLogger = (ProgressLogger) progressListener;
                        alreadyListening.add(progressLogger);
                    }

                }
            }
        }
        return alreadyListening;
    }

    private FrmSimulation getCurrentSimuation() {
        FrmSimulation sim = null;
        Browser.getBrowserFrame();
        Project p = Project.getCurrentProject();

        // While no real project is open, retries nine times (i = 1 to 9), sleeping six seconds
        // each, so at most 54 seconds; once a project appears the remaining passes do nothing. An
        // interrupt restores the flag, so every later sleep throws at once and the remaining
        // retries run without waiting.
        for (int i = 1; i < 10; i++) {
            if (null == p || Project.getNoProject().equals(p)) {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                p = Project.getCurrentProject();
                Logger.getLogger(WatCompute.class.getName()).log(Level.INFO, "Was null or No Project. "
                        + "Re-fetched for the " + i + " times.  Just got:" + p);
            }
        }
        Manager manager = p.getManager(_wso.getSimName(),
                "hec2.wat.model.FrmSimulation");

        // A null manager or one of another type leaves sim null; null is logged as a warning,
        // another type only at INFO level.
        if (manager instanceof FrmSimulation) {
            sim = (FrmSimulation) manager;
        } else {
            String msg = "Failed to find Simulation " + _wso.getSimName() + " currentProject was:" + p;
            if (manager == null) {
                msg += " returned manager was null.";
                Logger.getLogger(WatCompute.class.getName()).log(Level.WARNING, msg);
            } else {
                msg += " returned manager was " + manager.getClass().getName();
                Logger.getLogger(WatCompute.class.getName()).log(Level.INFO, msg);
            }
        }
        return sim;
    }

    /**
     * This inner concrete class enables implementation of a the updateDssFileNameInSimOptions
     * which needs to be called on the instance of WatSimOptions that was serialized from client
     */
    public class MyComputeCompleteListener extends AbstractFrmComputeProgressListener implements Serializable {

        private static final long serialVersionUID = 4883015410135043724L;

        /**
         * The flag is stored through invokeLater, so it is set on the event dispatch thread after
         * events already queued there.
         */
        @Override
        public void computeComplete(boolean successful) {
            Logger.getLogger(WatCompute.class.getName()).log(Level.FINE, "WatCompute for {0} received computeComplete({1}).",
                    new Object[]{_wso.toString(), successful});

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    watReturnVal.setValue(successful);
                }
            });
        }

        /**
         * Looks the simulation up again by name in the current project and adds its first
         * non-empty DSS filename; nothing is added when the manager is not an FrmSimulation.
         */
        protected void updateDssFileNameInSimOptions() {

            Browser.getBrowserFrame();
            Project currentProject = Project.getCurrentProject();
            Manager manager = currentProject.getManager(_wso.getSimName(),
                    "hec2.wat.model.FrmSimulation");
            if (manager instanceof FrmSimulation) {
                FrmSimulation sim = (FrmSimulation) manager;
                //TODO: When we support multiple resulting DSS files (e.g. Cascade) then add here.
                _wso.addDssFilename(getDssFileName(sim));
            }

        }

        /**
         * Fires once per lifecycle, so a run of three lifecycles adds a filename three times;
         * repeated folders are merged later by the LinkedHashSet in getResultsDirs.
         */
        @Override
        public void lifecycleComputeComplete(int lifeCycleNum, boolean successful
        ) {
            updateDssFileNameInSimOptions();
        }
    }

    /**
     * Asks the simulation to stop first, then cancels the worker and returns the worker's answer.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (_sim != null) {
            _sim.cancelCompute();
        }
        return _worker.cancel(mayInterruptIfRunning);
    }

    /**
     * Returns the first non-empty DSS filename among the model alternatives, or null if none has
     * one. Example: alternatives [null, options with "", options with "a.dss", options with
     * "b.dss"] give "a.dss".
     */
    public String getDssFileName(FrmSimulation sim) {

        String dssFileName = null;
        List<ModelAlternative> modelAlternativeList = sim.getModelAlternativeList();
        if (modelAlternativeList != null && !modelAlternativeList.isEmpty()) {
            for (ModelAlternative modelAlternative : modelAlternativeList) {
                if (modelAlternative != null) {
                    ComputeOptions computeOptions = (ComputeOptions) modelAlternative.getComputeOptions();
                    if (computeOptions != null) {
                        String coDssFilename = computeOptions.getDssFilename();
                        if (coDssFilename != null && !coDssFilename.isEmpty()) {
                            dssFileName = coDssFilename;
                            break;
                        }
                    }
                }
            }
        }

        return dssFileName;
    }

    @Override
    public boolean isCancelled() {
        return _worker.isCancelled();
    }

    @Override
    public boolean isDone() {
        return _worker.isDone();
    }

    /**
     * Blocks until the worker finishes; if run() was never called the worker never starts and this
     * never returns.
     */
    @Override
    public Boolean get() throws InterruptedException, ExecutionException {
        return _worker.get();
    }

    @Override
    public Boolean get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return _worker.get(timeout, unit);
    }

    /**
     * afterLoaded completes on this thread before execute submits the worker, so the background
     * task sees the _sim and latch state it set.
     */
    @Override
    public void run() {
        afterLoaded();
        _worker.execute();
    }
}

/*
 * Progress listener that runs on a compute node and forwards compute events to the node that
 * started the task. FrmComputeJob creates it with the task node's id, sends its own start message
 * through log and adds it to the SimOptionComputer. Lifecycle and event completions become INFO
 * FrmComputeMessages, while model completions go out as ModelComputeCompleteMessage objects, all
 * on the logging topic.
 */
package hec2.wat.plugin.gridgaincompute;

import hec.model.RunTimeWindow;

import hec2.wat.model.progress.AbstractFrmComputeProgressListener;

import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteException;
import org.apache.ignite.IgniteMessaging;
import org.apache.ignite.cluster.ClusterNode;
import org.apache.ignite.lang.IgnitePredicate;

public class JobProgressLogger extends AbstractFrmComputeProgressListener {

    private UUID taskNodeId;
    private Ignite grid;

    public JobProgressLogger(UUID taskNodeId, Ignite grid) {
        this.taskNodeId = taskNodeId;
        this.grid = grid;
    }

    @Override
    public void lifecycleComputeComplete(int lifeCycleNum, boolean successful) {
        super.lifecycleComputeComplete(lifeCycleNum, successful);
        log(Level.INFO, "lifecycleComputeComplete[" + lifeCycleNum + "]:" + successful);
    }

    @Override
    public void eventComputeComplete(int eventNum, boolean successful) {
        super.eventComputeComplete(eventNum, successful);
        log(Level.INFO, "eventComputeComplete[" + eventNum + "]:" + successful);
    }

    @Override
    public void modelComputeComplete(int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw, boolean successful) {
        super.modelComputeComplete(realization, lifecycle, eventNum, modelProgram, rtw, successful);
        ModelComputeCompleteMessage obj = new ModelComputeCompleteMessage(
                realization, lifecycle, eventNum, modelProgram, rtw, successful);
        sendObjectToTaskOriginator(obj);    
    }

    public void sendObjectToTaskOriginator(Object msg) {

        try {
            //can use this predicate to filter only to our originating node            
            IgniteMessaging rmtMsg = grid.message(grid.cluster().forNodeId(taskNodeId));
            String topic = "logging";
            rmtMsg.send(topic, msg);        
        } catch (IgniteException ex) {
            // Send failures are only logged, so a lost progress message does not stop the compute.
            Logger.getLogger(FrmComputeJob.class.getName()).log(Level.WARNING, "Caught GridException", ex);
        }
    }

    /**
     * Send a message to the task originator so that it can be logged at that
     * location.
     *
     * @param level the level of the message
     * @param message the message text
     */
    public void log(Level level, String message) {
        FrmComputeMessage msg = new FrmComputeMessage(level, message);
        sendObjectToTaskOriginator(msg);
    }

}

/*
 * Carries a log level and text from a compute node back to the originating VM, where operate files
 * the text on the simulation according to its severity.
 */
package hec2.wat.plugin.gridgaincompute;

import hec2.wat.model.WatSimulation;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FrmComputeMessage implements Serializable, GridMessageSimOperation {

    private static final Logger logger = Logger.getLogger(FrmComputeMessage.class.getName());
    private static final long serialVersionUID = -7186143910692267335L;
    public final Level _level;
    public final String _msg;

    public FrmComputeMessage(Level fine, String msg) {
        this._level = fine;
        _msg = msg;
    }

    @Override
    public String toString() {
        return String.format("%s:%s", _level, _msg);
    }

    @Override
    public void operate(WatSimulation sim, String computeNodeNick) {
        String msg = String.format("%s reports %s", computeNodeNick, _msg);

        logger.finest(msg);
        int level = _level.intValue();
        // The levels are compared as java.util.logging int values: SEVERE (1000) and above becomes
        // an error, WARNING (900) and above a warning, and anything lower, for example FINE at
        // 500, a plain log message.
        if (level >= Level.SEVERE.intValue()) {
            sim.addErrorMessage(msg);
        } else if (level >= Level.WARNING.intValue()) {
            sim.addWarningMessage(msg);
        } else if (level >= Level.INFO.intValue()) {
            sim.addLogMessage(msg);
        } else {
            //all lower levels are propagated as log messages too
            sim.addLogMessage(msg);
        }

    }
}

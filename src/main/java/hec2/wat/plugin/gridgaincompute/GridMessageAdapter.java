/*
 * Turns messages arriving from grid nodes into simulation output. The sender's id is resolved to a
 * nickname. GridMessageSimOperation objects, such as FrmComputeMessage, apply themselves to the
 * simulation, and any other non-null object is logged by its toString and added as a log message.
 * Null messages are dropped.
 */
package hec2.wat.plugin.gridgaincompute;

import hec2.wat.model.WatSimulation;

import java.util.UUID;

import org.apache.ignite.IgniteLogger;
import org.apache.ignite.internal.managers.communication.GridMessageListener;

public class GridMessageAdapter implements GridMessageListener {

    private NicknameProvider provider;
    private IgniteLogger _logger;
    private WatSimulation _taker;

    public GridMessageAdapter(NicknameProvider nameProvider, IgniteLogger logger, WatSimulation sim) {
        this.provider = nameProvider;
        _logger = logger;
        _taker = sim;
    }

    @Override
    public void onMessage(UUID nodeId, Object obj, byte plc) {
        String nodenick = provider.getNickname(nodeId);
        if (obj instanceof GridMessageSimOperation) {
            GridMessageSimOperation wso = (GridMessageSimOperation) obj;
            wso.operate(_taker, nodenick);
        } else if (null != obj){
            //Just log the thing
            String msg = String.format("%s reports %s", nodenick, obj.toString());
            if (_logger.isInfoEnabled()) {
                _logger.info(msg);
            }
            _taker.addLogMessage(msg);
        }
    }
}

package hec2.wat.plugin.gridgaincompute;

import hec2.wat.model.WatSimulation;

/**
 * GridMessageSimOperation is serialized back to the local (calling) VM and
 * performed on the local instance. Operates on the WatSimulation.
 */
interface GridMessageSimOperation {

    /**
     *
     * @param sim Simulation to be operated on.
     * @param computeNodeNick the name of the compute node
     * @see NicknameProvider
     */
    void operate(WatSimulation sim, final String computeNodeNick);

}

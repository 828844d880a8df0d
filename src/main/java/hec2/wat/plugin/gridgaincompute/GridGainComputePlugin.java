/*
 * Plugs an Apache Ignite grid into the simulation compute manager as a distributed engine. A
 * single eagerly built instance registers itself with SimulationComputeEngineManagerPlugin. Each
 * node-count query or compute builds a configuration, starts a grid, does its work and then stops
 * the default Ignite instance in a finally block. computeRealizations sends an FrmComputeTask to
 * the remote nodes and keeps its future in a field, so that cancelCompute can cancel the running
 * task.
 */
package hec2.wat.plugin.gridgaincompute;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimOptions;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.gridgaincompute.ui.GridGainSettingsPanel;
import hec2.wat.plugin.simulationcompute.DistributedComputeEngine;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCompute;
import org.apache.ignite.IgniteException;
import org.apache.ignite.Ignition;
import org.apache.ignite.cluster.ClusterGroup;
import org.apache.ignite.cluster.ClusterNode;
import org.apache.ignite.compute.ComputeTaskFuture;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.logger.java.JavaLogger;
import org.apache.ignite.internal.marshaller.optimized.OptimizedMarshaller;
import org.apache.ignite.spi.collision.fifoqueue.FifoQueueCollisionSpi;
import org.springframework.beans.BeansException;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import rma.util.RMAIO;

/**
 * FrmSimulation compute plugin for Apache Ignite. 
 */
public class GridGainComputePlugin implements DistributedComputeEngine, Serializable {

    public static final String NAME = "GridGainComputePlugin";
    public static final String CONFIG_KEY = "configFile";
    public static final String WORKING_DIR_KEY = "workingDir";
    public static final Logger _logger = Logger.getLogger(GridGainComputePlugin.class.getName());
    private static final long serialVersionUID = 8921240128834098028L;
    private static boolean _registered = false;
    /**
     * Built when the class loads, so the constructor's registration with the manager happens as
     * soon as the class is first used; getInstance and main only read this field.
     */
    private static GridGainComputePlugin _instance = new GridGainComputePlugin();

    /**
     * Set by computeRealizations and read by cancelCompute; it is not cleared after a compute
     * finishes.
     */
    private ComputeTaskFuture<Boolean> future = null;
    public static final String XML_PATH = "hec2/wat/plugin/gridgaincompute/wat.xml";

    protected GridGainComputePlugin() {
        // The static flag makes registration happen at most once across all instances. If the
        // manager has no instance yet, the flag is still set, so this engine is not registered by
        // a later construction.
        if (!_registered) {
            SimulationComputeEngineManagerPlugin managerInstance = SimulationComputeEngineManagerPlugin.getInstance();
            if (managerInstance != null) {
                managerInstance.addComputeEngine(this);
            }
            _registered = true;
        }
    }

    public static GridGainComputePlugin getInstance() {
        return _instance;
    }

    public static void main(String[] args) {
        getInstance();

    }

    @Override
    public GridGainSettingsPanel getSettingsPanel() {
        return new GridGainSettingsPanel(this);
    }

    @Override
    public String getTitle() {
        return "Distributed Computing";
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public String getTip() {
        return null;
    }

    /**
     * Tries to startup Ignite grid and gather up the number of nodes found.
     *
     * @return count of active nodes, null if the grid could not be started.
     */
    public Integer getNodeCount() {
        // Null is returned both when starting fails and when the cluster gives no node collection;
        // the finally block stops the grid whichever way the method leaves.
        Integer retval = null;
        try {
            Ignite grid = startGrid();

            Collection<ClusterNode> allNodes = grid.cluster().nodes();
            if (null != allNodes) {
                retval = allNodes.size();
            }
        } catch (IgniteException e) {
            //swallow exceptions
            e.printStackTrace();
            return retval;
        } finally {
            // Passing true cancels jobs still running on the instance instead of waiting for them.
            Ignition.stop(true);
        }
        return retval;
    }

    /**
     *
     * @throws IgniteException
     * @return the started Ignite instance
     */
    protected Ignite startGrid() throws IgniteException {
        IgniteConfiguration cfg = getIgniteConfiguration();

        Ignite grid = Ignition.start(cfg);
        return grid;
    }

    /**
     * Obtain GridGain configuation from file if it exists, or use compiled
     * configuration otherwise.
     *
     * @return the Ignite configuration
     */
    protected IgniteConfiguration getIgniteConfiguration() {
        IgniteConfiguration cfg = null;

        //configPath will default to system property if defined, or
        //otherwise XML_PATH
        String configPath;
        // For example, running with -DGridGainComputePlugin.configFile=cfg.xml makes that file the
        // config. With no property, the relative XML_PATH is checked against the process's current
        // directory.
        if (null != System.getProperty(NAME + "." + CONFIG_KEY)) {
            configPath = System.getProperty(NAME + "." + CONFIG_KEY);
        } else {
            configPath = XML_PATH;
        }

        File configFile = new File(configPath);

        if (configFile.exists()) {

            try {
                AbstractApplicationContext ctx
                        = new FileSystemXmlApplicationContext(configPath);
                _logger.log(Level.INFO, "Using gridgain configuation {0}", configFile.getAbsolutePath());
                // The Spring file must define a bean named grid.cfg of type IgniteConfiguration.
                // If reading fails, the warning below is logged and cfg is returned as null.
                cfg = ctx.getBean("grid.cfg", IgniteConfiguration.class);
            } catch (BeansException ex) {
                _logger.log(Level.WARNING, "Error encountered reading config from Xml file", ex);
            }
        } else {

            Logger.getLogger(GridGainComputePlugin.class.getName()).log(Level.INFO,
                    "Using compiled configuation.");
            IgniteConfiguration igniteConfig = new IgniteConfiguration();
            // discovery and communication on this machine only, as wat.xml sets them
            igniteConfig.setLocalHost("127.0.0.1");
            igniteConfig.setMarshaller(new OptimizedMarshaller());
            //log metrics once an hour
            igniteConfig.setMetricsLogFrequency(3600000);
            //allow only one concurrent job per node
            FifoQueueCollisionSpi colSpi = new FifoQueueCollisionSpi();
            colSpi.setParallelJobsNumber(1);
            igniteConfig.setCollisionSpi(colSpi);

            JavaLogger gridLogger = new JavaLogger();
            igniteConfig.setGridLogger(gridLogger);

            // The cast lets the working-dir String be stored in the map; a fresh map is used when
            // the configuration has none.
            Map<String, Object> userAttributes = (Map<String, Object>) igniteConfig.getUserAttributes();
            if (null == userAttributes) {
                userAttributes = new HashMap<>();
            }
            String workingDir;
            // With no GridGainComputePlugin.workingDir property, the dir defaults to
            // GridGainWorkingDir under java.io.tmpdir.
            if (null != System.getProperty(NAME + "." + WORKING_DIR_KEY)) {
                workingDir = System.getProperty(NAME + "." + WORKING_DIR_KEY);
            } else {
                workingDir = RMAIO.concatPath(System.getProperty("java.io.tmpdir"), "GridGainWorkingDir");
            }
            // A node started with this configuration advertises this attribute, and
            // FrmComputeJob.getWorkingDir reads it from the local node. That method's own temp-dir
            // default is used only when the attribute is absent.
            userAttributes.put(FrmComputeJob.WORKING_DIR_ATTR_NAME, workingDir);
            igniteConfig.setUserAttributes(userAttributes);

            cfg = igniteConfig;

        }
        return cfg;
    }

    /**
     * Dispatches a group of simulation runs to the remote nodes and blocks
     * until they complete.
     *
     * @param sim An frm sim used to report model progress messages
     * @param options The options to compute
     * @return whether the compute succeeded
     */
    @Override
    public boolean computeRealizations(WatSimulation sim, Collection<WatSimOptions> options) {
        boolean retval = false;
        // Any other simulation type gets false back and no computeComplete call.
        if (sim instanceof FrmSimulation) {
            FrmSimulation frmSim = (FrmSimulation) sim;
            try {
                Ignite grid = startGrid();

                // forRemotes leaves out the node started here, so jobs run only on other nodes of
                // the cluster.
                ClusterGroup forRemotes = grid.cluster().forRemotes();
                _logger.log(Level.FINE, "GG.doFrmComputeNonGridify.");
                FrmComputeTask task = new FrmComputeTask();
                task.setSimulation(frmSim);
                //if async then return val from future.get is the return from reduce

                IgniteCompute withAsync = grid.compute(forRemotes).withAsync();
                // On the async compute, execute returns at once and the task's future is then
                // fetched from withAsync. FrmComputeTask receives the whole options collection as
                // its argument.
                withAsync.execute(task, options);
                future = withAsync.future();
                Boolean retval1 = Boolean.FALSE;
                try {
                    // An IgniteException thrown while waiting, such as from a failed or cancelled
                    // task, leaves retval1 at FALSE.
                    retval1 = future.get();//will block thread on the GridCompute.execute side

                } catch (IgniteException e) {
                    e.printStackTrace();
                }
                retval = retval1;

            } catch (IgniteException e) {
                e.printStackTrace();
            } finally {
                // The grid is stopped before computeComplete, so the simulation is told the result
                // only after the grid work has ended.
                Ignition.stop(true);
            }

            // Reached on success, on failure and after an exception alike; retval stays false
            // unless the task's reduced result was true.
            frmSim.computeComplete(retval);
        }
        return retval;
    }

    @Override
    public void cancelCompute() {

        _logger.log(Level.FINE, "GridGainCompute cancelCompute");
        // Cancel failures are printed, not rethrown. If no compute has been started, this does
        // nothing.
        if (future != null) {
            try {
                future.cancel();
            } catch (IgniteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public String getLogFile(FrmSimulation sim) {
        // The log path is the simulation directory joined with the file-safe form of the
        // simulation name, followed by the localized LogFile.Extension text.
        String logFilePath = sim.getSimulationDirectory();
        logFilePath = RMAIO.concatPath(logFilePath,
                RMAIO.userNameToFileName(sim.getName()));
        logFilePath = logFilePath.concat(WatI18n.getI18n("LogFile.Extension").getText());
        return logFilePath;
    }

    @Override
    public boolean hasComputeOptions() {
        // Reports no options, matching getComputeOptionsPanel returning null.
        return false;
    }

    @Override
    public Component getComputeOptionsPanel() {
        return null;
    }

}

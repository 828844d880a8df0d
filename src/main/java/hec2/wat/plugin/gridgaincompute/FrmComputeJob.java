package hec2.wat.plugin.gridgaincompute;

import hec.lang.UserId;

import hec2.wat.model.WatSimOptions;
import hec2.wat.plugin.gridgaincompute.synch.CopierFactory;
import hec2.wat.plugin.gridgaincompute.synch.FileSyncDetails;
import hec2.wat.plugin.gridgaincompute.synch.rmi.RmiCopierFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCluster;
import org.apache.ignite.IgniteException;
import org.apache.ignite.IgniteLogger;
import org.apache.ignite.cluster.ClusterNode;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.ComputeJobContext;
import org.apache.ignite.compute.ComputeJobFailoverException;
import org.apache.ignite.compute.ComputeTaskSession;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.resources.IgniteInstanceResource;
import org.apache.ignite.resources.JobContextResource;
import org.apache.ignite.resources.LoggerResource;
import org.apache.ignite.resources.TaskSessionResource;
import org.apache.ignite.spi.collision.CollisionSpi;
import org.apache.ignite.spi.collision.fifoqueue.FifoQueueCollisionSpi;

import rma.util.RMAIO;

/**
 * An Ignite compute job that runs one WatSimOptions on the node it lands on and returns an
 * FrmComputeJobResult. Only one of these jobs may run at a time per node, enforced through a
 * counter kept in the node's user attributes.
 */
public class FrmComputeJob implements ComputeJob {

    private static final long serialVersionUID = -2102539488819075884L;
    public static final String WORKING_DIR_ATTR_NAME = "ggComputeWorkingDir";
    public static final String DEFAULT_WORKING_DIR = "IgniteGainWorkingDir";

    @LoggerResource
    private IgniteLogger _logger;
    private Map<String, FileSyncDetails> _filesAndChecksum;
    final String _rmiUrl;
    final String _userId;
    @IgniteInstanceResource
    private Ignite grid;
    @TaskSessionResource
    private ComputeTaskSession taskSession;
    @JobContextResource
    private ComputeJobContext jobContext;
    /**
     * Set only once execute has built the task, so a cancel that arrives before then does nothing.
     */
    private Future<Boolean> _computeFuture = null;
    private WatSimOptions _simOptions;
    private String masterProjectDir;

    public FrmComputeJob(final Map<String, FileSyncDetails> filesAndChecksum,
            final String rmiUrl, final String userId, final WatSimOptions wso, final String masterProject) {
        _filesAndChecksum = filesAndChecksum;
        _rmiUrl = rmiUrl;
        _userId = userId;
        _simOptions = wso;
        masterProjectDir = masterProject;
    }

    @Override
    public void cancel() {
        if (_computeFuture != null) {
            _logger.warning("cancelling job " + toString(), new Throwable());
            // Passing true interrupts the thread running the task; execute then sees a
            // CancellationException from get.
            _computeFuture.cancel(true);
        }
    }

    @Override
    public Object execute() throws IgniteException {

        IgniteConfiguration configuration = grid.configuration();
        // The counter lives in the node configuration's user attributes, so every job on this node
        // shares it and it outlives a single job.
        String key = "frmJobCount";
        AtomicInteger ai = new AtomicInteger();
        Object obj;
        synchronized (configuration) {
            // Read inside the lock, so a job that waited sees the counter the first one stored.
            Map userAttributes = configuration.getUserAttributes();
            obj = userAttributes.get(key);
            if (obj == null) {
                // The attribute map is copied and set again instead of being changed in place, so this
                // also works when the returned map cannot be modified.
                Map<String, Serializable> newMap = new HashMap<>(userAttributes);
                newMap.put(key, ai);
                configuration.setUserAttributes(newMap);
                userAttributes = configuration.getUserAttributes();
            }
            // Read back after the set, so every job uses the one instance stored in the configuration
            // rather than its own new one.
            obj = userAttributes.get(key);
        }
        if (obj instanceof AtomicInteger) {
            ai = (AtomicInteger) obj;
        } else {
            // If the stored value is not an AtomicInteger, a private counter is used, and nothing
            // then stops jobs from running together.
            System.out.println("retrieve frmJobCount was not AI");
        }
        // Only the job that moves the counter from 0 to 1 may run. Every other job fails over so
        // Ignite can try it on another node.
        boolean goAhead = ai.compareAndSet(0, 1);
        //jobs are gridified. we should execute only one at a time.
        //if we get past this check then no other job is running
        //at the same time. 
        if (!goAhead) {
            String msg = "******* Multiple jobs in progress. Failing Over ************************";
            System.out.println(msg);
            _logger.warning(msg);
            throw new ComputeJobFailoverException("Multiple simultaneous frm job execution was attempted.");
        }

        try {

            // Progress messages go back to the node that started the task, not to this node.
            UUID nodeId = taskSession.getTaskNodeId();
            JobProgressLogger pl = new JobProgressLogger(nodeId, grid);
            pl.log(Level.INFO, "Now Starting compute for:" + _simOptions);

            CollisionSpi collisionSpi = grid.configuration().getCollisionSpi();
            //collisionSpi is expected to be FifoQueueCollisionSpi
            if (_logger.isInfoEnabled()) {
                if (collisionSpi instanceof FifoQueueCollisionSpi) {
                    FifoQueueCollisionSpi fifo = (FifoQueueCollisionSpi) collisionSpi;
                    int parallelJobsNumber = fifo.getParallelJobsNumber();
                    _logger.info("FifoQueueCollisionSpi used with parallelJobsNumber:" + parallelJobsNumber);
                } else {
                    _logger.info("CollisionSpi is not FifoQueueCollisionSpi but:" + collisionSpi.getClass().getSimpleName());
                }
            }

            // The first 8 characters of the task node id keep RMI user ids apart for different
            // originating nodes.
            CopierFactory factory = buildCopierFactory(_userId, nodeId.toString().substring(0, 8), _rmiUrl);
            String workingProjectDir = getWorkingProjectDir(FrmComputeJob.getWorkingDir(grid.cluster()), _simOptions);
            SimOptionComputer computer = new SimOptionComputer(workingProjectDir, _simOptions,
                    factory, _filesAndChecksum, masterProjectDir);

            Boolean retval = null;
            try {
                computer.addComputeListener(pl);
                FutureTask<Boolean> task = new FutureTask<>(computer);
                if (_logger.isInfoEnabled()) {
                    _logger.info("FrmComputeJob.execute " + _simOptions.getLifecyclesToCompute());
                }
                _computeFuture = task;
                // Runs on this thread, so get returns at once unless the task was cancelled or
                // threw.
                task.run();
                retval = _computeFuture.get();

            } catch (InterruptedException e) {
                e.printStackTrace();
                // re-enable the interrupted flag in case the hosting thread-pool 
                // wants to do something with the interrupted state.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                e.printStackTrace();
                //wrap the ExecutionException and rethrow it
                throw new IgniteException(e);
            } catch (CancellationException e) {
                //we have been cancelled
                _logger.info("Caught CancellationException while waiting on future.get().  "
                        + "Another thread must have cancelled the future.");
            } finally {
                computer.removeComputeProgressListener(pl);
                // The factory is disposed whether the compute succeeded, failed or was cancelled.
                factory.disposeFactory();
            }
            if (_logger.isInfoEnabled()) {
                _logger.info("FrmComputeJob complete. retval:" + retval);
            }

            Logger.getLogger(FrmComputeJob.class.getName()).log(Level.FINE, "FrmComputeJob complete. retval:" + retval);
            Collection<String> resultsDirs = SimOptionComputer.getResultsDirs(_simOptions, workingProjectDir);
            // retval stays null when the wait was interrupted or cancelled.
            return new FrmComputeJobResult(retval, resultsDirs);
        } finally {
            // Resets the counter to 0 for the next job; this runs only for the job that won the
            // compareAndSet.
            ai.decrementAndGet();
        }

    }

    /**
     *
     * @param workingDir {@link #getWorkingDir(IgniteCluster) } retrieves local
     * working dir
     * @param simOptions the sim being computed
     * @return the working project dir for compute
     */
    static public String getWorkingProjectDir(final String workingDir, WatSimOptions simOptions) {
        String projectDir = simOptions.getProjectDir();
        // The name keeps its leading separator. For example, "C:\\w\\Proj" gives "\\Proj", which
        // is then added under the working dir. If there is no separator, lastIndexOf gives -1 and
        // substring throws.
        String projectName = projectDir.substring(projectDir.lastIndexOf(File.separatorChar));
        String workingProjectDir = RMAIO.concatPath(workingDir, projectName);
        return workingProjectDir;
    }

    /**
     * Returns the parent directory of the file at workingDir plus relativePath, or null when that
     * file does not exist.
     */
    static public File getResultsDir(final String workingDir, final String relativePath) {
        File retval = null;
        String dssPath = RMAIO.concatPath(workingDir, relativePath);
        File dssFile = new File(dssPath);
        if (dssFile.exists()) {
            retval = dssFile.getParentFile();
        }
        return retval;
    }

    /**
     * Performs simple validation of configured working dir. Canonicalizes the
     * configured dir if it exists; if none is configured, falls back to a
     * default dir under the system temp dir, creating it if it does not exist.
     *
     * @param iCluster the cluster to interrogate
     * @return the setting from the environment.
     */
    static public String getWorkingDir(final IgniteCluster iCluster) {
        String attr = null;
        if (iCluster != null) {
            ClusterNode localNode = iCluster.localNode();
            attr = localNode.attribute(WORKING_DIR_ATTR_NAME);
            if (attr != null) {
                File dir = new File(attr);
                // A configured dir that does not exist is returned exactly as configured and is
                // not created.
                if (dir.exists()) {
                    String canonical = null;
                    try {
                        canonical = dir.getCanonicalPath();
                        if (!attr.equals(canonical)) {
                            attr = canonical;
                        }

                    } catch (IOException ex) {
                        Logger.getLogger(FrmComputeJob.class.getName()).log(Level.WARNING, "Caught IOException", ex);
                    }
                }
            }
        }

        if (attr == null) {
            File sysTempDir = new File(System.getProperty("java.io.tmpdir"));
            File dir = new File(sysTempDir, DEFAULT_WORKING_DIR);
            if (!dir.exists()) {
                // The result of mkdir is ignored, so the path returned may not exist.
                dir.mkdir();
            }
            attr = dir.getAbsolutePath();
            try {
                // If canonicalisation fails, the absolute path set just above is kept.
                attr = dir.getCanonicalPath();
            } catch (IOException ex) {
                Logger.getLogger(FrmComputeJob.class.getName()).log(Level.WARNING, "Caught IOException", ex);
            }
            Logger.getLogger(FrmComputeJob.class.getName()).warning(
                    "ggComputeWorkingDir attribute was not set!  Trying to use:" + attr);

        }

        return attr;
    }

    /**
     * Creates the and configures the physical {@link CopierFactory} that this
     * compute job will use. This will be a
     * {@link RmiCopierFactory} currently but some other factory could just have
     * easily been built.
     *
     * @param userId Used to identify the user requesting the compute.
     * @param nodeIdStr Used to differentiate the nodes where the requst
     * originated.
     * @param rmiUrl The registry URL to use.
     * @return the built drivng copier.
     */
    public static CopierFactory buildCopierFactory(final String userId, final String nodeIdStr,
            final String rmiUrl) {
        String rmiUserId = buildRmiUserId(userId, nodeIdStr);

        //set up a pseudo UserId for the current thread
        UserId userIDObj = UserId.getUserIDObj();
        // These values are read only to log the user id before and after the switch.
        String userId1 = UserId.getUserId();
        Logger.getLogger(FrmComputeJob.class.getName()).fine(
                " userId:" + userId
                + " getUserId:" + userId1
                + " getUserIdObj:" + userIDObj
                + " going to use:" + rmiUserId);
        // Sets the per-thread user id that the RMI copier sees, with a one-second timeout.
        UserId.buildUserId(false);
        long timeoutSec = 1L;
        UserId.setUserId(rmiUserId, timeoutSec);
        Logger.getLogger(FrmComputeJob.class.getName()).fine(
                " userId:" + userId
                + " getUserId:" + UserId.getUserId()
                + " getUserIdObj:" + UserId.getUserIDObj()
        );
        RmiCopierFactory factory = new RmiCopierFactory(rmiUrl, rmiUserId);
        return factory;
    }

    /**
     *
     * @return the simulation to be computed.
     */
    public WatSimOptions getSimOptions() {
        return _simOptions;
    }

    /**
     * Builds the id passed to {@link UserId#setUserId(java.lang.String, long)}.
     *
     * @param userId the requesting user
     * @param nodeIdStr the originating node
     * @return is used to identify this to the {@link UserId}
     */
    public static String buildRmiUserId(String userId, final String nodeIdStr) {
        // For example, user "bob" and node "1a2b3c4d" give "bob_1a2b3c4d".
        return userId + "_" + nodeIdStr;
    }

    @Override
    public String toString() {
        return "FrmComputeJob[" + _simOptions + "]";
    }

}

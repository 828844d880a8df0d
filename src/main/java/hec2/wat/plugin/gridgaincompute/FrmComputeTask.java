/*
 * Runs a simulation compute on an Ignite grid by feeding jobs to the cluster one at a time and
 * merging each job's DSS output as it returns. map() calls split(), which starts an RMI file
 * manager, builds a filtered checksum map of the project files and turns the options into one job
 * per lifecycle or per realization; map() then sends one job per node through the continuous
 * mapper. Each call to result() sends the next job, picks a policy (wait, failover or reduce),
 * merges the job's DSS files into the project, tracks failures per node and checks convergence.
 * reduce() re-summarizes plugin results, recomputes frequency curves, ANDs every job's return
 * value and shuts down the file manager. setSimulation() must be called before the task runs,
 * since split, result and reduce all use _sim.
 */
package hec2.wat.plugin.gridgaincompute;

import com.rma.io.FileManagerImpl;
import com.rma.model.ComputeProgressListener;

import hec.lang.UserId;
import hec.server.RmiFileManagerImpl;

import hec2.model.ProgramOrderItem;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimOptions;
import hec2.wat.model.tracking.ConvergenceTracker;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.plugin.MergeResultsPlugin;
import hec2.wat.plugin.MergeResultsTask;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.gridgaincompute.filters.IsAFileFilter;
import hec2.wat.plugin.gridgaincompute.filters.LogicalAndFilter;
import hec2.wat.plugin.gridgaincompute.filters.LogicalNotFilter;
import hec2.wat.plugin.gridgaincompute.filters.RegexFilter;
import hec2.wat.plugin.gridgaincompute.synch.FileSyncDetails;
import hec2.wat.plugin.gridgaincompute.synch.FileSyncUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCluster;
import org.apache.ignite.IgniteException;
import org.apache.ignite.IgniteLogger;
import org.apache.ignite.IgniteMessaging;
import org.apache.ignite.cluster.ClusterNode;
import org.apache.ignite.cluster.ClusterTopologyException;
import org.apache.ignite.compute.ComputeExecutionRejectedException;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.ComputeJobFailoverException;
import org.apache.ignite.compute.ComputeJobResult;
import org.apache.ignite.compute.ComputeJobResultPolicy;
import org.apache.ignite.compute.ComputeTaskAdapter;
import org.apache.ignite.compute.ComputeTaskContinuousMapper;
import org.apache.ignite.compute.ComputeTaskNoResultCache;
import org.apache.ignite.compute.ComputeUserUndeclaredException;
import org.apache.ignite.lang.IgniteBiPredicate;
import org.apache.ignite.resources.IgniteInstanceResource;
import org.apache.ignite.resources.LoggerResource;
import org.apache.ignite.resources.TaskContinuousMapperResource;

import rma.util.RMAIO;

/**
 * Ignite task that splits a simulation compute into jobs, hands them out to
 * the grid one at a time through the continuous mapper, merges the DSS results
 * of each finished job locally and stops early once convergence is detected.
 */
@ComputeTaskNoResultCache
public class FrmComputeTask
         extends ComputeTaskAdapter<Collection<WatSimOptions>, Boolean> {

  /**
   * JDK logger used by the static helpers, which cannot reach the injected Ignite logger.
   */
  private static final Logger logger =
          Logger.getLogger(FrmComputeTask.class.getName());
  private static final long serialVersionUID = -2456910135378026551L;
  public static final String NO_SERVER_SIDE_SECURITY = "noServerSideSecurity";
  /**
   * A node is reported once its count of consecutive failed-over jobs exceeds this, so from the
   * third failover in a row.
   */
  private static final int RESTART_LIMIT = 2;
  public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
  /**
   * System property naming the split mode; it defaults to "realization", and a String "split"
   * attribute on the local node overrides it.
   */
  public static final String SPLIT_PROPERTY = "splitBy";
  public static final String RETRIES_PROPERTY = "retryCount";
  public static final String SAVE_MERGE = "saveMerge";
  /**
   * Topic that remote nodes publish log messages on; addListeners subscribes to it both
   * cluster-wide and locally.
   */
  static final String LOGGING_TOPIC = "logging";
  /**
   * Injected by Ignite, so it is only available once the task has been deployed into the grid.
   */
  @LoggerResource
  private IgniteLogger _logger;
  @IgniteInstanceResource
  private Ignite grid;
  /**
   * Lets jobs be sent after map() returns; sendNext() uses it for both the first wave and every
   * later job.
   */
  @TaskContinuousMapperResource
  private ComputeTaskContinuousMapper mapper;
  /**
   * Cached on first use by getCluster().
   */
  private  IgniteCluster cluster;
  /**
   * Built once in split() and handed to every job, so all jobs share the same view of the local
   * files.
   */
  private Map<String, FileSyncDetails> _filesAndChecksum;
  /**
   * Started in split() and shut down at the end of reduce().
   */
  private RmiFileManagerImpl _rfmi = null;
  /**
   * Every job produced by split(); its lifecycle numbers are the total against which progress and
   * convergence are measured.
   */
  private Collection<FrmComputeJob> jobList;
  /**
   * Cursor over jobList shared by map() and result(); each sendNext() call moves it forward by one
   * job.
   */
  Iterator<? extends FrmComputeJob> iter;
  /**
   * Every job handed to the mapper; it is only read for the fine-level progress log.
   */
  private Collection<ComputeJob> sentToMapper = new HashSet<>();
  /**
   * Results kept by result() for every outcome not failed over; reduce() falls back to them
   * because no-result-cache tasks receive empty result lists.
   */
  private List<ComputeJobResult> results = new ArrayList<>();
  /**
   * Number of failovers already granted to each job after it reported failure.
   */
  private Map<FrmComputeJob, Integer> retryCount = new HashMap<>();
  /**
   * Jobs whose outcome is final (success, or failure with no retry left); failed-over jobs are
   * left out.
   */
  private List<FrmComputeJob> completedJobList = new ArrayList<>();
  private FrmSimulation _sim;
  /**
   * Consecutive failover count per node, reset to zero on any other outcome.
   */
  private Map<ClusterNode, Integer> _statusMap = new HashMap<>();
  @SuppressWarnings("FieldMayBeFinal")
  private Map<String, Set<ClusterNode>> _nameToNodes = new HashMap<>();
  @SuppressWarnings("FieldMayBeFinal")
  private Set<ClusterNode> _knownNodes = new HashSet<>();

  public FrmComputeTask() {
    super();
  }

  /**
   * Must be set before map() runs; most methods here dereference _sim without a null check.
   */
  public void setSimulation(FrmSimulation frmSim) {
    _sim = frmSim;
  }

  public ComputeProgressListener getComputeProgressListener() {
    return _sim.getComputeProgressListener();
  }

  /**
   * Listeners are registered first so remote log messages reach the simulation while jobs are
   * built. When the collection is null or empty nothing is built, and the current jobList is
   * returned unchanged.
   */
  protected Collection<FrmComputeJob> split(int gridSize, Collection<WatSimOptions> collection) throws IgniteException {
    addListeners();
    if (collection != null && !collection.isEmpty()) {
      IgniteLogger logger = getLogger();
      if (logger.isDebugEnabled()) {
        logger.debug("Split gridSize:" + gridSize + ", WatSimOptions collection size:" + collection.size());
      }
      String rmiUrl = null;
      String rmiUserId = getRmiUserId();
      try {
        logger.info("starting rmiFileManager for user:" + rmiUserId);
        // The file manager must be started before getRmiUrl(), which reads its URL and returns
        // null if none exists.
        _rfmi = FrmComputeTask.startFileManager(rmiUserId);
        _rfmi.setStartedFromMain(false);
        rmiUrl = getRmiUrl();
      } catch (RemoteException e) {
        logger.warning("Caught RemoteException trying to startFileManager", e);
        // Wrapping the RemoteException in an IgniteException makes map() fail, so no jobs are sent
        // without a file server.
        throw new IgniteException(e);
      }

      String projectDir = getProjectDir(collection);
      addBuildingMessage(projectDir);

      long startMillisL = System.currentTimeMillis();
      // The file map must exist before jobs are built, because every job is constructed with it.
      this._filesAndChecksum = FrmComputeTask.buildFileMap(projectDir);
      addPostBuildingMessage(startMillisL);

      jobList = getJobList(collection,
              rmiUrl,
              gridSize,
              _filesAndChecksum,
              rmiUserId); // adds messages about jobs to simulation.
      _sim.addComputeMessage("Compute mapped to " + jobList.size()
              + " jobs.  Grid currently contains " + gridSize + " nodes.");
    }
    return jobList;
  }

  /**
   * Only the first option is consulted, so every option is assumed to share its project directory;
   * an empty collection makes next() throw NoSuchElementException.
   */
  public String getProjectDir(Collection<WatSimOptions> collection) {
    //Get the projectDir from the first option
    WatSimOptions firstOption = collection.iterator().next();
    String optionProjectDir = firstOption.getProjectDir();
    return optionProjectDir;
  }

  /**
   * Given a project directory, build and return a map of relative filenames to
   * their FileSyncDetails
   *
   * @param projectDir the highest level dir to search from
   * @return a map of relative filenames to their FileSyncDetails
   */
  public static Map<String, FileSyncDetails> buildFileMap(String projectDir) {
    //make sure plugins release their files
    FileSyncUtils.closeDssFiles();
    // The filter's path patterns are built from projectDir, so it must be the same directory that
    // is scanned.
    FilenameFilter filter = buildFilter(projectDir);
    Map<String, FileSyncDetails> map = FileSyncUtils.getFilesAndChecksum(projectDir, filter);
    return map;
  }

  private void addBuildingMessage(String projectDir) {
    DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    String dateStr = dateFormat.format(new Date());
    _sim.addComputeMessage(
            dateStr + ": Building structure of local files in :" + projectDir);
  }

  private void addPostBuildingMessage(long startTimeMillis) {
    DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    String dateStr = dateFormat.format(new Date());
    // Elapsed wall time in seconds, for example 2500 ms gives 2.5.
    double seconds = (System.currentTimeMillis() - startTimeMillis) / 1000.0;

    String msg = dateStr + ": Done..Building structure of local files.  Took " + seconds + " seconds.";
    _sim.addComputeMessage(msg);
  }

  /**
   * Nicknames are resolved only for nodes present when this runs, so a node that joins later has
   * no entry in the provider's map.
   */
  private void addListeners() {
    Map<UUID, String> nicknames = new HashMap<>();
    Collection<ClusterNode> nodes = getCluster().nodes();
    for (ClusterNode node : nodes) {
      UUID id = node.id();
      String nickname = getNickname(node);
      nicknames.put(id, nickname);
    }
    IgniteMessaging messaging = getGrid().message(getCluster());
    // Registers an always-true listener on every node of the cluster for the logging topic.
    messaging.remoteListen(LOGGING_TOPIC, new AlwaysTrueBiPredicate());
    final SimpleNicknameProvider namer = new SimpleNicknameProvider(nicknames);
    final GridMessageAdapter gridlistener =
            new GridMessageAdapter(namer, getLogger(), _sim);
    // The local listener forwards each message received on the logging topic to
    // GridMessageAdapter, which reports it through the simulation and logger.
    messaging.localListen(LOGGING_TOPIC,
            new IgniteBiPredicate<UUID, Object>() {

      @Override
      public boolean apply(UUID nodeId, Object msg) {
        gridlistener.onMessage(nodeId, msg, (byte) 0);
        // Returning true keeps the listener subscribed; returning false would unregister it after
        // the first message.
        return true;
      }
    });
  }

  /**
   * Return a file name filter that accepts only files and skips backups, rss
   * temp files, hms access files and anything under the runs directory.
   *
   * @param directory The directory remote executions will search
   * @return a filter to screen files in the directory.
   */
  public static FilenameFilter buildFilter(String directory) {
    // All five filters are ANDed, so a file is kept only if it is a regular file and none of the
    // exclusion patterns match.
    FilenameFilter isAFile = new IsAFileFilter();
    FilenameFilter notBak = new LogicalNotFilter(new RegexFilter(".*[.]bak"));
    FilenameFilter notRssTmp = new LogicalNotFilter(new RegexFilter(".*rss.*[.]tmp"));
    // Pattern.quote keeps separators and dots in the directory literal; for example, a directory
    // of C:\proj only excludes .access files under C:\proj\hms\.
    String hmsRegex = Pattern.quote(directory + File.separatorChar + "hms" + File.separatorChar) + "(.*)[.]access";
    FilenameFilter notHMSAccess = new LogicalNotFilter(new RegexFilter(hmsRegex));

    // Excludes every path that begins with the directory, a separator and "runs", which covers the
    // runs directory and everything beneath it.
    String runsRegex = Pattern.quote(directory + File.separatorChar) + "(runs)(.*)";
    FilenameFilter notRuns = new LogicalNotFilter(new RegexFilter(runsRegex));
    FilenameFilter filter = new LogicalAndFilter(Arrays.asList(isAFile, notBak, notRssTmp, notRuns, notHMSAccess));
    return filter;
  }

  /**
   * Given a list of filesystem targets for the compute, determine a list of
   * individual FrmComputeJobs, split either by lifecycle or by realization
   * depending on the split system property or the local node's split
   * attribute.
   *
   * @param collection - a collection of filesystem targets for the compute
   * @param rmiUrl the name of the rmi server that will be required for file
   * transfers
   * @param gridSize the number of nodes in the compute grid
   * @param filesAndChecksum a map of local files and their checksum details
   * @param rmiUserID the userID of the rmiserver
   * @return a list of individual FrmComputeJobs
   */
  public List<FrmComputeJob> getJobList(Collection<WatSimOptions> collection,
          String rmiUrl, int gridSize,
          Map<String, FileSyncDetails> filesAndChecksum,
          String rmiUserID) {
    // Every job gets the same file map, RMI URL and user id, plus the project directory of the
    // first option.
    List<FrmComputeJob> computeJobList = new ArrayList<>();

    @SuppressWarnings("LocalVariableHidesMemberVariable")
    String type = System.getProperty(SPLIT_PROPERTY, "realization");
    String masterProjectDir = getProjectDir(collection);

    if (getCluster() != null) {
      ClusterNode localNode = getCluster().localNode();
      if (localNode != null) {
        Object attribute = localNode.attribute("split");
        if (attribute instanceof String) {
          type = (String) attribute;
        }
      }
    }
    // Any mode other than "lifecycle", compared ignoring case, falls through to the realization
    // split; for example, an option with lifecycles 1 to 10 gives ten jobs in lifecycle mode.
    if ("lifecycle".equalsIgnoreCase(type)) {
      String msg = "Lifecycle split option detected, splitting task into "
              + "1 lifecycle per job.";
      getLogger().info(msg);
      _sim.addComputeMessage(msg);
      for (WatSimOptions option : collection) {
        Collection<WatSimOptions> flattened = groupAsLifecyclePerJob(option, gridSize);
        for (WatSimOptions flatOption : flattened) {
          FrmComputeJob job = new FrmComputeJob(filesAndChecksum, rmiUrl, rmiUserID, flatOption, masterProjectDir);
          computeJobList.add(job);
        }
      }
    } else {
      String msg = "Lifecycle split option NOT detected, splitting task into "
              + "1 realization per job.";
      getLogger().info(msg);
      _sim.addComputeMessage(msg);
      for (WatSimOptions option : collection) {
        Collection<WatSimOptions> flattened = groupByRealization(option, gridSize);
        for (WatSimOptions flatOption : flattened) {
          FrmComputeJob job = new FrmComputeJob(filesAndChecksum, rmiUrl, rmiUserID, flatOption, masterProjectDir);
          computeJobList.add(job);
        }
      }
    }
    return computeJobList;
  }

  /**
   * Summaries and frequency curves are rebuilt from the merged files before the job results are
   * combined.
   */
  @Override
  public Boolean reduce(List<ComputeJobResult> results) throws IgniteException {
    Boolean retval = Boolean.TRUE;
    if (getLogger().isDebugEnabled()) {
      getLogger().debug("All jobs have completed, reducing results");
    }
    DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    String dateStr = dateFormat.format(new Date());
    _sim.addComputeMessage(dateStr + ": All jobs have completed.");

    resummarizeResults();

    recomputeFrequencyCurves();
    // With @ComputeTaskNoResultCache Ignite passes an empty list here, so the results kept by
    // result() are used instead.
    if (results == null || results.isEmpty()) {
      results = this.results;
    }
    for (ComputeJobResult jobResult : results) {
      Object obj = jobResult.getData();
      if (obj instanceof FrmComputeJobResult) {
        FrmComputeJobResult frmResult = (FrmComputeJobResult) obj;
        Boolean result = frmResult.getRetval();
        if (null == result) {
          if (getLogger().isDebugEnabled()) {
            getLogger().debug("FrmComputeJobResult contained a null retval, assuming failed.");
          }
          result = Boolean.FALSE;
        }
        // A null return value counts as failure, and a single false makes the whole task false;
        // for example, true, null and true reduce to false. Data that is not an
        // FrmComputeJobResult is skipped.
        retval = retval && result;
      }
    }
    try {
      // A RemoteException during shutdown is only logged, and the combined value is still
      // returned.
      _rfmi.shutdown(1, 1);
    } catch (RemoteException e) {
      getLogger().warning("Caught RemoteException calling RmiFileManagerImpl.shutdown(SDT_WHEN_AVAILABLE,1)", e);
    }
    return retval;
  }

  /**
   * Does nothing when no simulation is set, and only warns when the simulation directory is null
   * or empty.
   */
  public void resummarizeResults() {
    String runDirectory = null;
    if (_sim != null) {
      runDirectory = _sim.getSimulationDirectory();
      if (runDirectory != null && !runDirectory.isEmpty()) {
        getLogger().info("FrmComputeTask: Resumarizing directory : " + runDirectory);
        File results = new File(runDirectory);
        resummarizeResults(results);
      } else {
        getLogger().warning("FrmComputeTask: Resumarizing simulation directory, but the directory is undefined.");
      }
    }
  }

  /**
   * Only plugins that are WatPlugins, whose program order item is in the simulation's list and
   * that implement MergeResultsPlugin, get to merge. A single-thread pool runs their tasks one at
   * a time, and invokeAll blocks until each plugin's batch has finished.
   */
  public void resummarizeResults(File resultsDirectory) {
    List<ProgramOrderItem> programOrderItemList = _sim.getProgramOrderItemList();
    @SuppressWarnings("LocalVariableHidesMemberVariable")
    ExecutorService service = Executors.newFixedThreadPool(1);
    List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
    List<Future> futures = new ArrayList<>();
    _sim.addComputeMessage("Summarizing data from all jobs....");
    for (SimpleWatPlugin plugin : plugins) {
      if (!(plugin instanceof WatPlugin)) {
        continue;
      }

      WatPlugin wp = (WatPlugin) plugin;
      if ((programOrderItemList.contains(wp.getProgramOrderItem())) && plugin instanceof MergeResultsPlugin) {
        _sim.addComputeMessage("Summarizing data from : " + plugin.getName());
        List<MergeResultsTask> findMergeActions = ((MergeResultsPlugin) plugin).findMergeActions(resultsDirectory);
        try {
          futures.addAll(service.invokeAll(findMergeActions));
        } catch (InterruptedException ex) {
          Logger.getLogger(FrmComputeTask.class.getName()).log(Level.SEVERE, null, ex);
          // An interruption abandons the remaining plugins and skips the final message.
          return;
        }
      }
    }
    // The futures are already done after invokeAll; get() only brings out task exceptions, which
    // are logged without stopping the loop.
    for (Future future : futures) {
      try {
        future.get();
      } catch (InterruptedException ex) {
        Logger.getLogger(FrmComputeTask.class.getName()).log(Level.SEVERE, null, ex);
      } catch (ExecutionException ex) {
        Logger.getLogger(FrmComputeTask.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    _sim.addComputeMessage("Summarizing data from all jobs....");
  }

  public void recomputeFrequencyCurves() {
    OutputTracker outTracker = _sim.getOutputTracker();
    if (outTracker != null) {
      outTracker.saveAllFrequency();
    }
  }

  /**
   * Start and bind a remote file manager and register the supplied user id.
   *
   * @param userId the user id to register
   * @return the remote file manager
   * @throws RemoteException
   */
  public static RmiFileManagerImpl startFileManager(String userId) throws RemoteException {

    // Defaults noServerSideSecurity to "false" only when the property is unset, so an explicit
    // setting is kept.
    String property = System.getProperty(NO_SERVER_SIDE_SECURITY);
    if (property == null) {
      System.setProperty(NO_SERVER_SIDE_SECURITY, Boolean.FALSE.toString());
    }

    RmiFileManagerImpl rfmi = null;
    String rmiUrl = null;

    rfmi = new RmiFileManagerImpl();
    logger.info("built rmiFileManagerImpl");
    rmiUrl = rfmi.getServerUrl();
    logger.info("rmiUrl is " + rmiUrl);
    // Binds the manager at its own server URL, so the URL returned later is the one jobs must
    // contact.
    rfmi.rebindServer(rmiUrl);
    logger.info("rebinding");

    UserId.buildUserId(false);
    UserId.setUserId(userId, 1L);
    return rfmi;
  }

  /**
   * Returns null when no file manager has been started.
   */
  private String getRmiUrl() throws RemoteException {
    String retval = null;
    if (null != _rfmi) {
      retval = _rfmi.getServerUrl();
      // This is only a warning: the loopback URL is still returned and used for the jobs.
      if (isLocalhost(_rfmi.getHost())) {
        _sim.addComputeMessage("The RMI FileManager Url:" + retval
                + " appears to use localhost or a loopback address."
                + "It is highly unlikely that this will work.  The default wat.config file includes the "
                + "following property setting that should be removed for Distributed Compute "
                + "to function properly:\" -Djava.rmi.server.hostname=127.0.0.1\".  "
                + "This warning will also be triggered if another process"
                + " is already utilizing the rmi port.");
      }
    }
    return retval;
  }

  private String getRmiUserId() {
    return UserId.getUserId();
  }

  /**
   *
   * @param res - a result from a remote execution. The result
   *              should also contain the ComputeJob itself so additional
   *              information may be retrieved.
   * @param rcvd - List of other ComputeJobResults that may be relevant.
   * @return the policy telling the grid how to continue
   * @throws IgniteException
   */
  @Override
  @SuppressWarnings("ThrowableInitCause")
  public ComputeJobResultPolicy result(ComputeJobResult res, List<ComputeJobResult> rcvd) throws IgniteException {
    // Starts at WAIT, meaning accept this result and keep waiting for the others. sendNext() runs
    // first on every result, whatever its outcome, so each returned job releases one more until
    // jobList runs out.
    ComputeJobResultPolicy retval = ComputeJobResultPolicy.WAIT;
    ComputeJob justSent = sendNext();

    IgniteException e = res.getException();
    // Rejection, topology changes and failover requests are retried on another node. Otherwise the
    // undeclared-exception wrapper is unwrapped, an ExecutionException cause is failed over too,
    // and any other exception gets the adapter's default policy.
    if (e != null) {
      if ((e instanceof ComputeExecutionRejectedException)
              || (e instanceof ClusterTopologyException)
              || e.hasCause(ComputeJobFailoverException.class)) {
        retval = ComputeJobResultPolicy.FAILOVER;
      } else {
        Throwable cause = e.getCause();
        if (cause instanceof ComputeUserUndeclaredException) {
          ComputeUserUndeclaredException guue = (ComputeUserUndeclaredException) cause;
          cause = guue.getCause();
        }
        //catch exceptions that are unrecoverable
        if (cause instanceof java.util.concurrent.ExecutionException) {
          retval = ComputeJobResultPolicy.FAILOVER;
        } else {
          retval = super.result(res, rcvd);
        }
      }
    }
    ClusterNode executedOn = res.getNode();

    ComputeJob job = res.getJob();
    if (job instanceof FrmComputeJob) {
      FrmComputeJob frmJob = (FrmComputeJob) job;
      Object resultData = res.getData();
      // A result that carries no FrmComputeJobResult, such as one with no data, is failed over at
      // the else branch below.
      if (resultData instanceof FrmComputeJobResult) {
        FrmComputeJobResult frmResult = (FrmComputeJobResult) resultData;
        // 1 = failed, 0 = success
        int status = 1;
        Boolean boolVal = frmResult.getRetval();
        if (boolVal != null && boolVal) {
          status = 0;
        }
        // A null or false return value counts as failure, and handleFailed() chooses between
        // retrying, accepting the result or stopping.
        if (1 == status) {
          retval = handleFailed(frmJob);
        }

        try {
          // Failed-over jobs are not recorded, so a job only counts as completed once its outcome
          // is final.
          if (ComputeJobResultPolicy.FAILOVER != retval) {
            completedJobList.add(frmJob);
            results.add(res);
          }

          // These are sets of lifecycle numbers, so the difference is the work still outstanding;
          // for example, all {1..5} with {1,2,4} completed leaves 2.
          SortedSet<Integer> completed = getRealizations(completedJobList);
          SortedSet<Integer> allJobs = getRealizations(jobList);
          Set<Integer> difference = new HashSet<>(allJobs);
          difference.removeAll(completed);

          WatSimOptions simOptions = frmJob.getSimOptions();
          List<Integer> realizationsRun = new ArrayList<>(simOptions.getLifecyclesToCompute());
          String lifecyclesStr = WatSimOptions.summarizeLifecycleList(realizationsRun);
          String executedOnStr = executedOn.attribute("COMPUTERNAME");
          String ips = getAddresses(executedOn);
          DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
          String dateStr = dateFormat.format(new Date());
          String message = String.format("%s: Compute for %s completed on %s %s, return was %b. %d lifecycles remain.  "
                  + " %n",
                  dateStr, lifecyclesStr, executedOnStr, ips, boolVal, difference.size());
          if (logger.isLoggable(Level.FINE)) {
            logger.fine(String.format("Jobs total:%d, completed:%d, sent:%d, last sent:%s",
                    jobList.size(), completedJobList.size(), sentToMapper.size(), justSent));
          }
          if (getLogger().isDebugEnabled()) {
            getLogger().debug(message);
          }
          _sim.addComputeMessage(message);

          String fileName = RMAIO.userNameToFileName(_sim.getName());
          Collection<String> resultDirs = frmResult.getResultDirs();
          String projectDir = simOptions.getProjectDir();

          // Synchronizing on the task makes merges from concurrently delivered results run one at
          // a time.
          synchronized (this) {
            int mergeRV = mergeDssFiles(resultDirs, projectDir, fileName);
            if (mergeRV != 0) {
              message = String.format(
                      "Error merging dss files for %s. rv=%d, resultsdir:%s, projectDir:%s, filename:%s",
                      lifecyclesStr, mergeRV, resultDirs, projectDir, fileName);
              getLogger().warning(message);
              _sim.addComputeMessage(message);
            } else {
              // Boolean.getBoolean is true only when the system property equals "true"; otherwise
              // the toMerge inputs are deleted, and only after a merge that returned 0.
              boolean shouldSave = Boolean.getBoolean("GridGainComputePlugin.saveMerge");
              String msgFormat;
              if (!shouldSave) {
                msgFormat = "Dss merge for %s completed successfully. Deleting merged temp files.";
              } else {
                msgFormat = "Dss merge for %s completed successfully.";
              }
              message = String.format(msgFormat, lifecyclesStr);
              getLogger().info(message);
              _sim.addComputeMessage(message);
              //DELETE AFTER MERGE
              if (!shouldSave) {
                deleteToMerge(resultDirs, projectDir);
              }
            }
          }
          // Results are saved for every lifecycle of the job, but once one reports convergence the
          // || short-circuits and later lifecycles are not checked.
          if (!Boolean.getBoolean("NoComputeConvergenceCheck")) {
            boolean converged = false;
            for (Integer realization : realizationsRun) {
              _sim.saveResults(realization, status);
              converged = converged || hasConverged(realization, allJobs, completed);
            }
            if (converged) {
              if (getLogger().isDebugEnabled()) {
                getLogger().debug("Convergence detected, returning ComputeJobResultPolicy.REDUCE to stop outstanding tasks and start reducing");
              }
              _sim.addComputeMessage("Convergence Detected.");
              // REDUCE replaces whatever policy was chosen earlier, including FAILOVER, and makes
              // Ignite stop the outstanding jobs.
              retval = ComputeJobResultPolicy.REDUCE;
            }
          }
          _sim.setRealizationPosition(completed.size());

          @SuppressWarnings({"LocalVariableHidesMemberVariable", "NumericOverflow"})
          int percent = (100 * completed.size()) / allJobs.size();
          _sim.setComputePosition(percent);
          // The final policy is tracked, so a result turned into REDUCE resets the node's failure
          // count.
          trackNodeStatus(retval, executedOn);
        } catch (Exception ex) {
          getLogger().warning("Caught exception trying to reduce result", ex);
        }
      } else {
        retval = ComputeJobResultPolicy.FAILOVER;
      }
    }
    return retval;
  }

  /**
   * When the simulation is set to stop on error, the whole task goes to reduce. Otherwise the
   * retry limit comes from GridGainComputePlugin.retryCount and defaults to 0, so a first failure
   * is accepted as final with WAIT.
   */
  private ComputeJobResultPolicy handleFailed(FrmComputeJob frmJob) {
    ComputeJobResultPolicy retval;
    if (_sim.shouldStopComputing(false)) {
      getLogger().info("Compute error detected and options configured to stop on error. returning ComputeJobResultPolicy.REDUCE to stop outstanding tasks and start reducing.");
      retval = ComputeJobResultPolicy.REDUCE;
    } else {
      @SuppressWarnings("LocalVariableHidesMemberVariable")
      Integer count = Integer.getInteger("GridGainComputePlugin.retryCount", 0);
      Integer retried = retryCount.get(frmJob);
      if (retried == null) {
        retried = 0;
      }
      // a negative retry count means unlimited retries
      if (count >= 0 && retried >= count) {
        retval = ComputeJobResultPolicy.WAIT;
      } else {
        // Postfix increment: retried becomes the old count plus one and is stored. With a limit of
        // 2, the first two failures fail over with stored counts 1 and 2, and the third returns
        // WAIT.
        Integer integer = retried++;
        retryCount.put(frmJob, retried);
        retval = ComputeJobResultPolicy.FAILOVER;
      }
    }
    return retval;

  }

  /**
   * Joins the node's addresses with ", " for messages.
   */
  public static String getAddresses(ClusterNode executedOn) {
    Collection<String> addresses = executedOn.addresses();
    String sep = ", ";
    return join(sep, addresses);
  }

  /**
   * Returns an empty string for null or empty input; for example, ["a", "b"] with ", " gives "a,
   * b".
   */
  public static String join(String sep, Collection<String> strings) {
    if (strings != null && !strings.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      Iterator<String> iter = strings.iterator();
      if (iter.hasNext()) {
        String first = iter.next();
        sb.append(first);
        while (iter.hasNext()) {
          sb.append(sep).append(iter.next());
        }
      }
      return sb.toString();
    }
    return "";
  }

  /**
   * Counts only consecutive failovers per node; any other policy resets the count to zero, and a
   * message is logged on every failover past RESTART_LIMIT.
   */
  private void trackNodeStatus(ComputeJobResultPolicy retval, ClusterNode executedOn) {

    Integer count = _statusMap.get(executedOn);
    if (count == null) {
      count = 0;
    }
    if (retval == ComputeJobResultPolicy.FAILOVER) {
      count++;
    } else {
      count = 0;
    }
    if (count > RESTART_LIMIT) {
      //TODO: get correct logger
      String executedOnStr = executedOn.attribute("COMPUTERNAME");
      String ips = getAddresses(executedOn);
      logger.log(Level.INFO, "Node {0} {1} has failed {2} consecutive jobs and should probably be restarted.",
              new Object[]{executedOnStr, ips, count});
    }
    _statusMap.put(executedOn, count);
  }

  /**
   * A node that has left the cluster resolves to null, and the result is then "Unknown node".
   */
  public String getNickname(UUID nodeId) {
    ClusterNode node = getCluster().node(nodeId);
    return getNickname(node);
  }

  /**
   * Uses the computer name if no other known node shares it, otherwise the node's addresses, then
   * its id, and "Unknown node" when the node is null.
   */
  public String getNickname(ClusterNode node) {

    String retval = "Unknown node";
    String nodeComputeName = null;
    if (node != null) {
      retval = node.id().toString();

      String ips = getAddresses(node);
      if (ips != null && !ips.isEmpty()) {
        retval = ips;
      }
      nodeComputeName = node.attribute("COMPUTERNAME");

    }
    //the name lookup is synchronized and only inspects nodes not seen before.
    boolean nameIsUnique = nameUniqueOnGrid(nodeComputeName);
    if (nameIsUnique) {
      retval = nodeComputeName;
    }
    return retval;

  }

  /**
   * Every file is attempted even after a failure; the status of the last failing merge is
   * returned, and 0 when all succeed or nothing is found.
   */
  public static int mergeDssFiles(Collection<String> resultsDirs, String projectDir, String simName, IgniteLogger logger) {
    int status = 0;
    List<String> filenames = getFilesToMerge(resultsDirs, projectDir, simName);
    if (!filenames.isEmpty()) {
      for (String name : filenames) {
        @SuppressWarnings("LocalVariableHidesMemberVariable")
        int mergeStatus = mergeFile(name, logger);
        if (mergeStatus != 0) {
          if (logger != null && logger.isInfoEnabled()) {
            logger.info("mergeFile(" + name + ") returned " + mergeStatus + ", a non-zero return code.");
          }
          status = mergeStatus;
        }
      }
    }
    return status;
  }

  public int mergeDssFiles(Collection<String> resultsDirs, String projectDir, String simName) {
    return mergeDssFiles(resultsDirs, projectDir, simName, getLogger());
  }

  /**
   * For each results directory, lists the .dss files in projectDir/resultsDir/toMerge.
   */
  public static List<String> getFilesToMerge(Collection<String> resultsDirs, String projectDir, String simName) {
    //FIXME: this should have been a LogicalAndFilter consisting of a filter from simName and a file filter.
    String regex = ".*[.]dss";
    FilenameFilter filter = new RegexFilter(regex);
    FileManagerImpl fm = (FileManagerImpl) FileManagerImpl.getFileManager();
    List<String> filenames = new ArrayList<>();
    for (String resultsDir : resultsDirs) {
      String directory = RMAIO.concatPath(RMAIO.concatPath(projectDir, resultsDir), "toMerge");
      List<String> list = fm.list(directory, filter, false);
      filenames.addAll(list);
    }

    return filenames;
  }

  /**
   * A null name is never unique. Nodes are only ever added to the mapping, so a node that has left
   * still counts towards its name.
   */
  private boolean nameUniqueOnGrid(String nodeComputeName) {
    boolean retval = false;
    if (nodeComputeName != null) {
      Map<String, Set<ClusterNode>> nameToNodesMap = getNameToNodesMapping();
      Set<ClusterNode> nodesWithNameInQuestion = nameToNodesMap.get(nodeComputeName);

      retval = nodesWithNameInQuestion.size() <= 1;
    }
    return retval;
  }

  /**
   * Adds only nodes not seen before and logs each one once; the live map is returned, not a copy.
   */
  private synchronized Map<String, Set<ClusterNode>> getNameToNodesMapping() {
    if (getCluster() != null) {
      IgniteCluster grid = getCluster();
      Collection<ClusterNode> nodes = grid.nodes();
      if (nodes != null && !nodes.isEmpty()) {

        Set<ClusterNode> unknownNodes = new HashSet<>(nodes);
        unknownNodes.removeAll(_knownNodes);

        for (ClusterNode node : unknownNodes) {
          String computerName = node.attribute("COMPUTERNAME");
          _knownNodes.add(node);
          Set<ClusterNode> set = _nameToNodes.get(computerName);
          if (set == null) {
            set = new HashSet<>();
            _nameToNodes.put(computerName, set);
          }
          set.add(node);
          String ips = getAddresses(node);
          getLogger().info("Node:" + node.id() + " is named:" + computerName + " and at:" + ips);

        }
      }
    }
    return _nameToNodes;

  }

  /**
   * Check the simulation's convergence tracker, but only once every job up to
   * and including the given realization has completed.
   *
   * @param realizationToRun the realization that just completed
   * @param allJobs a collection containing all jobs numbers in this grid
   * FrmComputeTask (it must not be a subset)
   * @param completed the collection of jobs that have completed for the
   * calculation of whether or not convergence has been detected
   * @return true if all jobs up to the given realization are completed and
   * the convergence tracker reports convergence.
   */
  private boolean hasConverged(int realizationToRun, SortedSet<Integer> allJobs, SortedSet<Integer> completed) {
    // The tracker is consulted only once every lifecycle up to this one has completed, so
    // convergence is never judged with gaps in the data.
    boolean converged = false;
    if (currentlyCalculatable(realizationToRun, allJobs, completed)) {
      ConvergenceTracker convergenceTracker = _sim.getConvergenceTracker();
      convergenceTracker.loadRealizations(_sim, realizationToRun);
      converged = convergenceTracker.hasConverged();
    }
    return converged;
  }

  /**
   * Walk both sorted sets together and report whether the completed set
   * matches all jobs without gaps up to and including the given realization.
   *
   * @param realizationToRun the realization to check up to
   * @param allJobs all job numbers, sorted
   * @param completed the completed job numbers, sorted
   * @return true if every job up to realizationToRun has completed
   */
  private boolean currentlyCalculatable(int realizationToRun, SortedSet<Integer> allJobs, SortedSet<Integer> completed) {
    // Walks both sorted sets in step. For example, with all {1,2,3,4} and completed {1,2,4},
    // realization 2 gives true at the second pair, while realization 4 gives false when 4 meets 3.
    // An empty completed set, or a realization missing from allJobs, gives false.
    @SuppressWarnings("LocalVariableHidesMemberVariable")
    Iterator<Integer> completedIter = completed.iterator();
    Iterator<Integer> allIter = allJobs.iterator();
    while (completedIter.hasNext()) {
      Integer completedRealization = completedIter.next();
      if (!allIter.hasNext()) { //if shorter, fail
        return false;
      }
      Integer allRealization = allIter.next();
      if (!completedRealization.equals(allRealization)) {
        return false;
      }
      if(allRealization.equals(realizationToRun)){
        return true;
      }
    }
    return false;
  }

  /**
   * Collects the lifecycle numbers of every job into one sorted set, so duplicates collapse.
   */
  private SortedSet<Integer> getRealizations(Collection<FrmComputeJob> jobs) {
    SortedSet<Integer> realizations = new TreeSet<>();
    for (FrmComputeJob job : jobs) {
      realizations.addAll(job.getSimOptions().getLifecyclesToCompute());
    }
    return realizations;
  }

  /**
   * One cloned option per lifecycle; if cloning fails that lifecycle is logged and left out, so no
   * job runs it.
   */
  public static Collection<WatSimOptions> groupAsLifecyclePerJob(WatSimOptions option, int gridSize) {
    Collection<WatSimOptions> retval = new ArrayList<>();
    List<Integer> lifecycles = option.getLifecyclesToCompute();
    for (Integer lifecycle : lifecycles) {
      try {
        WatSimOptions newOption = option.clone();
        ArrayList<Integer> newList = new ArrayList<>(1);
        newList.add(lifecycle);
        newOption.setLifecyclesToCompute(newList);
        retval.add(newOption);
      } catch (CloneNotSupportedException e) {
        logger.log(Level.WARNING, "Caught CloneNotSupportedException trying to flatten WatSimOptions.", e);
      }
    }
    return retval;
  }

  /**
   * Chunk size is lifecycles per node: 4 or fewer becomes 1, above 50 is capped at 50, and above
   * four times the grid size is quartered. For example, 100 lifecycles on 4 nodes gives 25, which
   * exceeds 16 and becomes 6, so there are 16 jobs of 6 and a last job of 4.
   */
  public static Collection<WatSimOptions> flatten2(WatSimOptions option, int gridSize) {
    Collection<WatSimOptions> retval = new ArrayList<>();
    List<Integer> lifecyclesToCompute = option.getLifecyclesToCompute();
    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    int lifecyclesPerJob = lifecyclesToCompute.size() / gridSize;
    if (lifecyclesPerJob <= 4) {
      lifecyclesPerJob = 1;
    } else if (lifecyclesPerJob > 50) {
      lifecyclesPerJob = 50;
    } else if (lifecyclesPerJob > gridSize * 4) {
      lifecyclesPerJob /= 4;
    }

    for (int i = 0; i < lifecyclesToCompute.size(); i += lifecyclesPerJob) {
      try {
        WatSimOptions newOption = option.clone();
        ArrayList<Integer> newList = new ArrayList<>(lifecyclesPerJob);
        int toIndex = i + lifecyclesPerJob;
        if (toIndex > lifecyclesToCompute.size()) {
          toIndex = lifecyclesToCompute.size();
        }
        newList.addAll(lifecyclesToCompute.subList(i, toIndex));
        newOption.setLifecyclesToCompute(newList);
        retval.add(newOption);
      } catch (CloneNotSupportedException e) {
        logger.log(Level.WARNING, "Caught CloneNotSupportedException trying to flatten WatSimOptions.", e);
      }
    }
    return retval;
  }

  /**
   * Group the lifecycles of the option by realization, producing one
   * WatSimOptions per realization. Relies on the FrmSimulation to map a
   * lifecycle number to its realization number.
   *
   * @param option the options holding the lifecycles to compute
   * @param gridSize the number of nodes in the compute grid
   * @return one WatSimOptions per realization
   */
  public Collection<WatSimOptions> groupByRealization(WatSimOptions option, int gridSize) {
    // Realizations come out in ascending order with their lifecycles sorted; for example, if the
    // simulation places lifecycles 1 to 3 in realization 1 and 4 to 6 in realization 2, two
    // options result. A null or empty lifecycle list gives no options.
    Collection<WatSimOptions> retval = new ArrayList<>();
    List<Integer> lifecyclesToRun = option.getLifecyclesToCompute();
    Map<Integer, TreeSet<Integer>> rToLCMap = getRealizationToLifecycleMap(lifecyclesToRun);
    Set<Integer> keySet = rToLCMap.keySet();
    @SuppressWarnings("UnusedAssignment")
    int size = keySet.size();
    for (Integer realizationNumber : keySet) {
      try {
        WatSimOptions clone = option.clone();
        TreeSet<Integer> treeSet = rToLCMap.get(realizationNumber);
        clone.setLifecyclesToCompute(new ArrayList<>(treeSet));
        retval.add(clone);
      } catch (CloneNotSupportedException e) {
        logger.log(Level.WARNING, "Caught CloneNotSupportedException", e);
      }
    }
    return retval;
  }

  /**
   * The TreeMap keeps realizations sorted, and each TreeSet keeps its lifecycles sorted without
   * duplicates.
   */
  private Map<Integer, TreeSet<Integer>> getRealizationToLifecycleMap(List<Integer> lifecyclesToRun) {
    Map<Integer, TreeSet<Integer>> map = new TreeMap<>();
    if (lifecyclesToRun != null && !lifecyclesToRun.isEmpty()) {
      for (Integer lc : lifecyclesToRun) {
        @SuppressWarnings("LocalVariableHidesMemberVariable")
        int realizationNum = _sim.getRealizationForLifeCycle(lc);
        TreeSet<Integer> lcSet = map.get(realizationNum);
        if (lcSet == null) {
          lcSet = new TreeSet<>();
          map.put(realizationNum, lcSet);
        }
        lcSet.add(lc);
      }
    }
    return map;
  }

  /**
   * The target is the file of the same name in the directory four levels up; for example,
   * tw/r1/lc0001/toMerge/out.dss merges into tw/out.dss. The merger's status is returned
   * unchanged.
   */
  public static int mergeFile(String path, IgniteLogger logger) {
    //TIME WINDOW/REALIZATION/LIFECYCLE####/TOMERGE
    File dssFile = new File(path);
    String dssFileName = dssFile.getName();
    File toMergeDir = dssFile.getParentFile();
    File lifecycleDir = toMergeDir.getParentFile();
    File realizationDir = lifecycleDir.getParentFile();
    File timeWindowDir = realizationDir.getParentFile();
    String pathname = RMAIO.concatPath(timeWindowDir.getAbsolutePath(), dssFileName);
    File toFile = new File(pathname);

    if (logger != null && logger.isDebugEnabled()) {
      logger.debug("Need to merge from:" + path + " to:" + toFile.getAbsolutePath());
    }
    int mergeStatus = DssMerger.mergeFile(toFile.getAbsolutePath(), path);
    return mergeStatus;

  }

  public IgniteLogger getLogger() {
    return _logger;
  }

  /**
   * Replace the injected logger.
   *
   * @param logger the logger to use
   */
  public void setLogger(IgniteLogger logger) {
    this._logger = logger;
  }

  /**
   * Caches the cluster on first use, which requires the Ignite instance to have been injected
   * already.
   */
  public IgniteCluster getCluster() {
    if (cluster == null) {
      cluster = getGrid().cluster();
    }
    return cluster;
  }

  public Ignite getGrid() {
    return grid;
  }

  @Override
  public String toString() {
    // Reports the first job's simulation name and project file, followed by the lifecycle
    // summaries of every job appended with no separator.
    WatSimOptions first = null;
    if (jobList != null && !jobList.isEmpty()) {
      Iterator<FrmComputeJob> iterator = jobList.iterator();
      FrmComputeJob firstJob = iterator.next();
      if (firstJob != null) {
        first = firstJob.getSimOptions();
      }
    }
    String simName = "";
    String projFile = "";
    StringBuilder lcSum = new StringBuilder();
    if (first != null) {
      simName = first.getSimName();
      projFile = first.getProjectFile();
    }
    lcSum = summarizeLifecycleList(lcSum);
    return String.format("FrmComputeTask[sim:%s, projectFile:%s, jobs:%s]", simName, projFile, lcSum.toString());
  }

  private StringBuilder summarizeLifecycleList(StringBuilder sb) {
    if (jobList != null && !jobList.isEmpty()) {
      for (FrmComputeJob frmComputeJob : jobList) {
        if (frmComputeJob != null) {
          WatSimOptions simOptions = frmComputeJob.getSimOptions();
          String summarizedLifecycleList = WatSimOptions.summarizeLifecycleList(simOptions.getLifecyclesToCompute());
          sb.append(summarizedLifecycleList);
        }
      }
    }
    return sb;
  }

  /**
   * Each toMerge directory is deleted first, and its parent is removed only if that leaves it
   * empty, so other results in the parent are kept.
   */
  private void deleteToMerge(Collection<String> resultsDirs, String projectDir) {
    @SuppressWarnings("LocalVariableHidesMemberVariable")
    FileManagerImpl fm = (FileManagerImpl) FileManagerImpl.getFileManager();
    Set<String> containingDirs = new HashSet<>();
    for (String resultsDir : resultsDirs) {
      String containingDir = RMAIO.concatPath(projectDir, resultsDir);
      containingDirs.add(containingDir);
      String toMergeDir = RMAIO.concatPath(containingDir, "toMerge");
      fm.deleteDirectory(new File(toMergeDir));
    }
    //remove the containing directory if it is now empty.
    if (!containingDirs.isEmpty()) {
      for (String containingDir : containingDirs) {
        File containing = new File(containingDir);
        if (containing.isDirectory()
                && containing.list().length == 0) {
          if (_logger.isDebugEnabled()) {
            _logger.debug("After removing the toMerge directories, the containing directory "
                    + containingDir + " was now found to be empty and will also be removed.");
          }
          fm.deleteDirectory(containing);
        }
      }
    }
  }

  private static boolean isLocalhost(String host) {
    boolean retval = false;
    if (host != null && !host.isEmpty()) {
      retval = host.contains("127.0.0.1") || host.contains("localhost") || host.startsWith("169.254");
    }
    return retval;

  }

  /**
   * Sends one job per node in the subgrid, and result() sends one more for each result after that.
   * If there are fewer jobs than nodes, the extra sendNext() calls send nothing. Returning null is
   * allowed because all jobs go through the continuous mapper.
   */
  @Override
  public Map<? extends ComputeJob, ClusterNode> map(List<ClusterNode> subgrid, Collection<WatSimOptions> arg) throws IgniteException {
    jobList = split(subgrid.size(), arg);
    iter = jobList.iterator();
    for (int i = 0; i < subgrid.size(); i++) {
      sendNext();
    }
    return null;
  }

  /**
   * Returns the job just sent, or null once every job has been sent.
   */
  private ComputeJob sendNext() throws IgniteException {
    ComputeJob retval = null;
    if (iter.hasNext()) {
      retval = iter.next();
      mapper.send(retval);
      sentToMapper.add(retval);
    }
    return retval;
  }
}

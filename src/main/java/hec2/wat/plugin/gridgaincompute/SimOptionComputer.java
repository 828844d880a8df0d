package hec2.wat.plugin.gridgaincompute;

import com.rma.io.FileManagerImpl;
import com.rma.model.ComputeProgressListener;

import hec.heclib.dss.HecDSSUtilities;

import hec2.wat.model.WatSimOptions;
import hec2.wat.model.progress.FrmComputeProgressHandler;
import hec2.wat.model.progress.FrmComputeProgressListener;
import hec2.wat.plugin.gridgaincompute.filters.RegexFilter;
import hec2.wat.plugin.gridgaincompute.synch.CopierFactory;
import hec2.wat.plugin.gridgaincompute.synch.DirectoryPuller;
import hec2.wat.plugin.gridgaincompute.synch.DirectoryPusher;
import hec2.wat.plugin.gridgaincompute.synch.FileSyncDetails;
import hec2.wat.plugin.gridgaincompute.synch.FileSyncUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.rmi.NotBoundException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * The heart of this grid compute plugin.  This class is responsible for 
 *    1.) synchronizing project files with the master.
 *    2.) Calling watCompute
 *    3.) Pushing project results to the master.
 * @see SimComputer class for information on how the grid-gain map/reduce process
 * works and the role of this class in the process.
 * @see #computeInWat(java.lang.String, hec2.wat.model.WatSimOptions, hec2.wat.model.progress.FrmComputeProgressListener) 
 *        computeInWat is where Wat itself is invoked
 */

public class SimOptionComputer implements Callable<Boolean>, Serializable {

	private static final Logger logger = Logger.getLogger(SimOptionComputer.class.getName());
    private static final int DEF_COPY_THREADS = 2;
    public static final String GRID_GAIN_COMPUTE_COPY_THREADS = "GridGainComputeCopyThreads";
    
    private static final long serialVersionUID = -188730802992388093L;
    public static final String DONT_DELETE_RUNS = "DontDeleteRuns";
    private String _workingDir;
	private String projectDir;
    private WatSimOptions _simOptions;
    CopierFactory _factory;
    private Map<String, FileSyncDetails> _filesAndChecksum;
    private FrmComputeProgressHandler _cph = new FrmComputeProgressHandler();

    public SimOptionComputer(String workingDir, WatSimOptions simOptions, CopierFactory factory, Map<String, FileSyncDetails> filesAndChecksum, String project) {
        this._workingDir = workingDir;
        this._simOptions = simOptions;
        this._factory = factory;
        this._filesAndChecksum = filesAndChecksum;
        this.projectDir = project;
    }

	/**
	 * Does the real work calls:
	 * <ol>
	 * <li> synchronizeFiles()
	 * <li> computeInWat()
	 * <li> pushResultsToServer()
	 * </ol>
	 * Who does the real work. Internal RMI calls used to transfer files from
	 * master to slave can throw NoSuchAlgorithmException IOException
	 * NotBoundException
	 */
    @Override
    public Boolean  call() throws InterruptedException, NotBoundException, IOException, NoSuchAlgorithmException {
        
		// Files are pulled before the compute, so WAT opens the copy of the project that matches
		// the master's checksums.
		synchronizeFiles(this._factory, this._workingDir, this._filesAndChecksum,
				this.projectDir);

        logger.log(Level.FINE, "FrmComputeJob: Calling computeInWat for:{0}", this._simOptions.toString() );
        Boolean retval = Boolean.FALSE;

        
        // A failed compute does not stop the push below; whatever results were written are still
        // sent to the master, and the compute result is what gets returned.
        Boolean computeSuccess = computeInWat(this._workingDir, this._simOptions, this._cph);
        
        logger.log(Level.FINE, "computeInWat Returned {0}", computeSuccess);

        // Exceptions from the push, including a failed copy of a results folder, propagate out of
        // call() even when the compute itself succeeded.
        pushResultsToServer(this._factory, this._workingDir, this._simOptions, this.projectDir);
        
        retval = computeSuccess;

       
        
        return retval;
    }

	/**
	 * Synchronize files of a local working directory with the files in
	 * master-foler of the running application.
	 * <p>
	 * This is done by reading the list of checksums of the files at the 
	 * master-folder and calculate the ones that are missing or altered in
	 * the local working directory. Then calcuate the reverse: the files that
	 * are in the working directory but not on master. Finally, request the
	 * altered, removed or newer files from the master running application.
     * 
     * @param copierFactory is used to grab files and checksums.
     * @param localDir - myWatPlugins/ComputeProject
     * @param filesAndChecksums to be sync'ed
     * @param projectDir from masterBrowser.
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws java.rmi.NotBoundException
     * 
     * @see FileSyncUtils
     * @see DirectoryPuller
     * @see SimSlave
     * @see FileFinder
     * @see FileSyncDetails
	 */
    public static void synchronizeFiles(
            CopierFactory copierFactory,
            final String localDir,
            Map<String, FileSyncDetails> filesAndChecksums,
            final String projectDir
    ) throws InterruptedException, NoSuchAlgorithmException, IOException, NotBoundException {

        logger.log(Level.INFO, "Working Dir:{0} projectDir:{1}", new Object[]{localDir, projectDir});
        DirectoryPuller puller = new DirectoryPuller(copierFactory);
        ExecutorService copierPool = null;
        try {
            // The copy thread count comes from the system property named by
            // GRID_GAIN_COMPUTE_COPY_THREADS and falls back to 2 when it is unset or not an
            // integer.
            Integer threadCount = Integer.getInteger(GRID_GAIN_COMPUTE_COPY_THREADS, SimOptionComputer.DEF_COPY_THREADS);
            copierPool = Executors.newFixedThreadPool(threadCount);
            logger.log(Level.INFO, "Synchronizing {0} files. Using {1} threads to copy files from master.", new Object[]{filesAndChecksums.size(), threadCount});

            // Boolean.getBoolean is true only when the property
            // "GridGainComputePlugin.DontDeleteRuns" equals "true" (case ignored), so by default
            // the local runs folder is wiped before every pull.
            Boolean dontDeleteRuns = Boolean.getBoolean("GridGainComputePlugin.DontDeleteRuns");
            if (!dontDeleteRuns) {
                // The runs folder is deleted before pulling, so results from an earlier compute on
                // this node cannot be pushed back as if they were new.
                SimOptionComputer.deleteRunsDir(localDir, projectDir);
            }

            long startOfCopying = System.currentTimeMillis();
            long bytesCopied = puller.pull(
                    copierPool,
                    localDir,
                    projectDir,
                    filesAndChecksums);
            long endOfCopying = System.currentTimeMillis();
            // Elapsed time is logged in seconds with a fraction; for example 2500 ms is logged as
            // 2.5.
            logger.log(Level.INFO, "Copied {0} bytes in {1} seconds.", new Object[]{bytesCopied, (endOfCopying - startOfCopying) / 1000.0});

        } finally {
            if (copierPool != null) {
                // shutdown() lets copy tasks already submitted finish but accepts no new ones; it
                // runs even when the pull throws, so the pool threads are not left alive.
                copierPool.shutdown();
            }
        }
    }

    /**
     * Removes <localDir>/runs (localDir being the local copy of the project) when it exists; a
     * missing project or runs folder is a no-op.
     */
    public static void deleteRunsDir(String localDir, String projectDir) {
        File localProjectDir = new File(localDir);

        if (localProjectDir.exists()) {
            File localRuns = new File(localProjectDir, "runs");

            if (localRuns.exists()) {
                FileManagerImpl fm = (FileManagerImpl) FileManagerImpl.getFileManager();
                fm.deleteDirectory(localRuns);
            }
        }
    }

    /**
     * Opens the project under workingDirectory and runs the simulation described by watSO. Any
     * failure is logged and reported as FALSE instead of thrown.
     */
    public static Boolean computeInWat(
            String workingDirectory,
            WatSimOptions watSO,
            FrmComputeProgressListener cpl) {

        logger.log(Level.INFO, "Starting up Wat for {0}", watSO.toString());
        System.out.flush();

        // The project file is given relative to its project dir so that ProjectOpener can resolve
        // it against the local working directory instead of the master's path.
        String relativeProjectFile = RMAIO.getRelativePath(watSO.getProjectDir(),watSO.getProjectFile());
        WatCompute computer = new WatCompute(watSO, cpl);

        Callable<Boolean> openner = new ProjectOpener<>(workingDirectory, relativeProjectFile, computer);
        Callable<Boolean> runner = new WatRunner<>(openner);


        Boolean retval = Boolean.FALSE;

        try {
            retval = runner.call();
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "Caught InterruptedException calling WatRunner.", e);
            //swallow interrupted, but digest so that things calling this status can see it.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            logger.log(Level.WARNING, "Caught Exception calling WatRunner.", e);
        }

        return retval;
    }

	/**
	 * Pushes every results folder named by the sim options' DSS files back to the master project
	 * dir.
	 */
	private static void pushResultsToServer(CopierFactory factory,
			String workingDir, WatSimOptions simOptions, String masterProjectDir)
			throws InterruptedException {
        Collection<String> resultsDirs = getResultsDirs(simOptions, workingDir);

        logger.log(Level.INFO, "resultsDirs are:{0}, workingDir:{1} masterProj:{2}",
				new String[] { resultsDirs.toString(), workingDir,
						masterProjectDir });
		pushDirsToServer(factory, workingDir, simOptions, resultsDirs,
				masterProjectDir);
	}

    /**
     * Prepares the DSS files of the last results folder for merging and then pushes the latest results
     * from the working (local) folder to the running application (master).
     * @param factory
     * @param localDir the local folder at the slave machine
     * @param simOptions
     * @param resultsDirs list of relative new calculated results folders
     * @throws InterruptedException
     * @see DirectoryPusher
     */
	protected static void pushDirsToServer(CopierFactory factory,
			final String localDir, WatSimOptions simOptions,
			Collection<String> resultsDirs, final String masterProjectDir)
			throws InterruptedException {
        // Only the last folder in iteration order is prepared for merging; getResultsDirs keeps
        // insertion order, so this is the folder of the last DSS file that was added.
        String lastResultDir = null;
        for (String resultsDir : resultsDirs) {
            lastResultDir = resultsDir; 
        }
        if (lastResultDir != null) {
            // copyFilesToMerge runs before any push, so the toMerge copies are sent along with the
            // results. It can throw IllegalArgumentException when DSS files fail the integrity
            // check, and then nothing is pushed.
            copyFilesToMerge(localDir,lastResultDir,RMAIO.userNameToFileName(simOptions.getSimName()));
        }
		DirectoryPusher pusher = new DirectoryPusher(factory);
        ExecutorService copierPool = null;
        try {
            Integer threadCount = Integer.getInteger(SimOptionComputer.GRID_GAIN_COMPUTE_COPY_THREADS, SimOptionComputer.DEF_COPY_THREADS);
            copierPool = Executors.newFixedThreadPool(threadCount);


			for (String resultsDir : resultsDirs) {
            	try {
				pusher.push(copierPool, masterProjectDir, localDir, resultsDir);
			} catch (ExecutionException e) {
				logger.log(Level.WARNING,
						"Caught ExecutionException", e);
				throw new IllegalStateException("Pushing " + resultsDir + " to the master failed.", e);
			}
			}

		} finally {
			if (copierPool != null) {
                copierPool.shutdown();
            }
        }
	}

    /**
     * Returns the distinct parent folders of the non-empty DSS filenames, relative to
     * workingProjectDir, in first-seen order. For example, runs/a/r1/x.dss and runs/a/r1/y.dss
     * together yield the single entry runs/a/r1.
     */
    public static Collection<String> getResultsDirs(
            WatSimOptions simOptions,
            String workingProjectDir) {

        List<String> paths = new ArrayList<String>();
        List<String> dssFilenames = simOptions.getDssFilenames();
        for (String filename : dssFilenames) {
            if (filename != null && !filename.isEmpty()) {
                paths.add(RMAIO.getRelativePath(workingProjectDir, filename));
            }
        }
        List<String> dssRelativePaths = paths;
        Set<String> resultsDirs = new LinkedHashSet<String>(); //add everything to this, no duplicates.

        for (String path : dssRelativePaths) {
            String resultDir = RMAIO.getDirectoryFromPath(path);
            resultsDirs.add(resultDir);

        }
        return resultsDirs;
    }

	/**
	 * Squeezes and integrity-checks every .dss file found directly in the folder two levels above
	 * resultsDir (the results folder's grandparent), then copies them into resultsDir/toMerge
	 * under the same relative names.
	 */
	private static void copyFilesToMerge(String localWorkingDir, String resultsDir, String simFileName) {
        String resultsDirPath = RMAIO.makeAbsolutePath(localWorkingDir, resultsDir);
        String toMergeDirPath = RMAIO.makeAbsolutePath(resultsDirPath, "toMerge");
        File mergeDir = new File(toMergeDirPath);
        if (!mergeDir.exists()) {
            // mkdir creates only the last level; resultsDir itself has to exist already.
            mergeDir.mkdir();
        }
        File results = new File(resultsDirPath);
        File realizationDir = results.getParentFile();
        File analysisPeriodDir = realizationDir.getParentFile();
        String regex = ".*[.]dss";
        FilenameFilter filter = new RegexFilter(regex);
        FileManagerImpl fm = (FileManagerImpl) FileManagerImpl.getFileManager();
        // Only the top level is searched, so DSS files in the realization subfolders are not
        // picked up here.
        boolean recurse = false;
        String analAbsolute = analysisPeriodDir.getAbsolutePath();
        List<String> filenames = fm.list(analAbsolute, filter, recurse);
        if (null == filenames ) {
            return;
        }
        if (filenames.isEmpty()) {
            logger.log(Level.INFO, "RegexFilter({0}) matched no files in {1}", new Object[]{regex, analAbsolute});
            return;
        }
        logger.log(Level.INFO, "Found {0} files that need to be merged. Verifying DSS integrity.", filenames.size());
        List<String> filesWithErrors = new ArrayList<String>();        
        int totalErrors = 0;
        for (String filename : filenames) {
            logger.log(Level.INFO, "Squeezing DSS File {0}", filename);
            System.out.println("Squeezing DSS File "+filename);
            HecDSSUtilities simFileDM = new HecDSSUtilities();
            simFileDM.setDSSFileName(filename);
            simFileDM.squeeze();
            // The check level comes from the system property Merge.IntegrityLevel and defaults to
            // 11.
            Integer checkLevel = Integer.getInteger("Merge.IntegrityLevel", 11);
            int errorCount = DssMerger.integrityCheck(filename, checkLevel);
            if (errorCount > 0) {
                totalErrors += errorCount;
                logger.log(Level.WARNING,"File {0} was found to contain {1} DSS integrity errors.",new Object[] {filename, errorCount});
                filesWithErrors.add(filename);
            }
        }
        if (totalErrors > 0) {
            // All files are checked before failing, so the message lists every file with errors
            // and not just the first one.
            throw new IllegalArgumentException("DSS files found to contain errors:"+filesWithErrors);
        }
        
        logger.log(Level.INFO, "Found {0} files that need to be merged. Asking to closeAllFiles.", filenames.size());
        // DSS files are closed before copying and again afterwards, so the copies are not taken
        // from, or left held by, handles that are still open.
        FileSyncUtils.closeDssFiles();
        for (String name : filenames) {
            String asRelativePath = RMAIO.getRelativePath(analAbsolute, name);
            String pathname = RMAIO.makeAbsolutePath(mergeDir.getAbsolutePath(),asRelativePath);
            boolean succeeded = copyFile(fm, name, pathname);
            if (!succeeded) {
                logger.log(Level.WARNING, "FileManager.copyFile({0}, {1}) failed.", new Object[]{name, pathname});
            }
        } 
        FileSyncUtils.closeDssFiles();
    }

    /**
     * Copies name over pathname, replacing any existing file. It returns false and logs the error
     * instead of throwing on IOException.
     */
    public static boolean copyFile(FileManagerImpl fm, String name, String pathname) {

        boolean succeeded = false;
        try {
            Path fromPath = Paths.get(name);
            Path toPath = Paths.get(pathname);
            Files.copy(fromPath, toPath, StandardCopyOption.REPLACE_EXISTING);
            succeeded = true;
        } catch (IOException ex) {
            logger.log(Level.SEVERE, null, ex);
        }

        return succeeded;
    }

    public void addComputeListener(ComputeProgressListener listener) {
        _cph.addComputeListener(listener);
    }
    
    public void removeComputeProgressListener(ComputeProgressListener listener) {
        _cph.removeComputeProgressListener(listener);
    }
}

/*
 * Uploads every file under the local results directory to the server once the server-side results
 * directory has been emptied. push first submits the factory's emptier, then lists the local files
 * recursively and turns them into paths relative to the working directory. It builds one
 * BackoffCallable pusher per path and waits on the emptier before submitting any pusher. The
 * pushers run on the caller's pool through a CompletionService, and push returns once all of them
 * finish, logging progress and the elapsed time.
 */
package hec2.wat.plugin.gridgaincompute.synch;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec2.wat.plugin.gridgaincompute.concurrent.BackoffCallable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class DirectoryPusher {
	
	public final static Logger _logger = Logger.getLogger(DirectoryPusher.class.getName());

	private CopierFactory _factory;

	public DirectoryPusher(CopierFactory factory) {
		_factory = factory;
	}

	/**
	 * Accepts every name, so the listing keeps all files under the results directory.
	 */
	private static final FilenameFilter alwaysAccept = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			return true;
		}
	};

	public void push(ExecutorService newFixedThreadPool, String projectDir, String workingDir,
			String resultsDir) throws InterruptedException, ExecutionException {
		long startOfCopying = System.currentTimeMillis();
		Logger.getLogger(DirectoryPusher.class.getName()).log(Level.FINE, "Pushing results to server.  projDir:{0}, working{1}, results:{2}", new Object[]{projectDir, workingDir, resultsDir});
		Callable<Long> emptier = _factory.buildEmptier(projectDir, resultsDir);
		// The emptier starts running at once and overlaps with the local listing and the building
		// of the callables.
		Future<Long> emptierFuture = newFixedThreadPool.submit(emptier);
		FileManager localFileManager = FileManagerImpl.getFileManager();
		String localResutsDir = RMAIO.concatPath(workingDir, resultsDir);
		// When there is no file manager, nothing is pushed and the emptier is never awaited.
		if (localFileManager == null) {
			_logger.warning("file manager was null?!?!");
		} else {
			List<String> localFiles = localFileManager.list(localResutsDir, alwaysAccept, true);
			List<String> relativePaths = FileSyncUtils.getAsRelativePaths(workingDir, localFiles);
			Logger.getLogger(DirectoryPusher.class.getName()).log(Level.FINE, "Found {0} files to push.  Emptying results dir on server.", relativePaths.size());
			ScheduledExecutorService backoffExecutor = Executors.newScheduledThreadPool(1);
			try {
				List<Callable<Long>> pushers = new ArrayList<Callable<Long>>();
				for (String relativePath : relativePaths) {
					Callable<Long> pusherCallable = _factory.buildPusher(projectDir, workingDir, relativePath);
					// All pushers share one single-thread scheduler, which the finally block shuts
					// down even when waiting fails.
					BackoffCallable<Long> bc = new BackoffCallable<Long>(backoffExecutor, pusherCallable, 2, 3000L);
					pushers.add(bc);
				}
				//make sure we don't clobber our own files
				emptierFuture.get();
				List<Future<Long>> copiers = new ArrayList<Future<Long>>();
				Logger.getLogger(DirectoryPusher.class.getName()).log(Level.FINE, "Starting to copy results.");
				CompletionService<Long> copierService = new ExecutorCompletionService<Long>(newFixedThreadPool);
				for (Callable<Long> pusher : pushers) {
					copiers.add(copierService.submit(pusher));
				}
				long bytesCopied = 0;
				int count = copiers.size();
				// Each of the count futures is taken once. The first ExecutionException from a
				// pusher propagates out of push and stops the wait.
				for(int i = 0; i < count; i++) {
					Future<Long> future = copierService.take();
					if(future == null) {
						_logger.warning("copierService.take returned a null future.");
					} else {
						Long copied = future.get();
						if(copied == null) {
							_logger.warning("DirectoryPusher.push copied was null.");
						} else {
							bytesCopied += copied;
						}
						possiblyDisplayMessage(i, count, bytesCopied);
					}
				}
			} finally {
				backoffExecutor.shutdown();
			}
			long endOfCopying = System.currentTimeMillis();
			// Measured from entry, so the time includes emptying and listing; for example, 2500 ms
			// is logged as 2.5.
			double pushSeconds = (endOfCopying - startOfCopying) / 1000.0;
			Logger.getLogger(DirectoryPusher.class.getName()).log(Level.FINE, "Push to server complete.  Took {0}", pushSeconds);
		}
	}
	private void possiblyDisplayMessage(int i, int count, long bytesCopied) {
		// Uses the same throttling as DirectoryPuller: about nine lines per run, or every file
		// when count is below 9, logged at FINE.
		int fraction = count / 9;
		if(fraction == 0) {
			fraction = 1;
		}
		if(i % fraction == 0 || i == count) {
			_logger.log(Level.FINE, "Copied " + (i + 1) + "/" + count + ", " + bytesCopied + " bytes.");
		}
	}

	
}

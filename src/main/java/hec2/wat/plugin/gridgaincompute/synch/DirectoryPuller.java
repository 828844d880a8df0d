/*
 * Brings a local working directory in line with a set of remote files described by
 * FileSyncDetails, and returns the number of bytes copied. pull sorts the files into three groups
 * in a fixed order: missing locally, present with the wrong size, and right-sized but with a
 * differing MD5 sum. It starts a copy for each file through the CopierFactory as soon as the
 * file's group is known. Every copy goes through one CompletionService, so copies already run
 * while later groups are still being checked, and pull then waits for them in completion order.
 * One single-thread scheduler, shared by every BackoffCallable wrapper, is shut down when pull
 * ends.
 */
package hec2.wat.plugin.gridgaincompute.synch;

import hec2.wat.plugin.gridgaincompute.concurrent.BackoffCallable;

import java.io.IOException;
import java.rmi.NotBoundException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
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

public class DirectoryPuller {

	/**
	 * Name of the system property that, when set to an integer, replaces the computed MD5 thread
	 * count in getMD5ExecutorService.
	 */
	private static final String GRID_GAIN_MD5_THREADS = "GridGainMd5Threads";
	
	public final static Logger _logger = Logger.getLogger(DirectoryPuller.class.getName());
	/**
	 * Supplies a fresh pull callable for each file in startCopying.
	 */
	private CopierFactory _factory;

	public DirectoryPuller(CopierFactory factory) {
		_factory = factory;
	}

	/**
	 * Blocks until every started copy finishes and returns the sum of the non-null byte counts
	 * they report. The first copy failure ends the wait and is rethrown without its
	 * ExecutionException wrappers.
	 */
	public long pull(ExecutorService executorService, String workingDir, String projectDir,
			Map<String, FileSyncDetails> filesAndChecksum) throws InterruptedException,
					IOException, NotBoundException, NoSuchAlgorithmException {

		long bytesCopied = 0;
		CompletionService<Long> copierService = new ExecutorCompletionService<Long>(executorService);

		List<Future<Long>> copiers = new ArrayList<Future<Long>>();
		ScheduledExecutorService backoffExecutor = Executors.newScheduledThreadPool(1);
		try {
			//Build list of files that don't exist on the local machine
			List<FileSyncDetails> existingFiles = new ArrayList<FileSyncDetails>();
			// existingFiles starts empty, is filled by this call and is then read by
			// getWrongSized, which in turn fills rightSized for the MD5 stage, so the three stages
			// must run in this order.
			List<FileSyncDetails> nonExisting = FileSyncUtils.getNonExisting(workingDir,
					filesAndChecksum, existingFiles);

			_logger.log(Level.INFO, "{0} files were missing and will be copied immediately.", nonExisting.size());

			for (FileSyncDetails fileSyncDetails : nonExisting) {
				Future<Long> size = startCopying(workingDir, projectDir, copierService,
						fileSyncDetails.getPath(), backoffExecutor);
				copiers.add(size);
			}

			List<FileSyncDetails> rightSized = new ArrayList<FileSyncDetails>();
			List<FileSyncDetails> wrongSized = FileSyncUtils.getWrongSized(workingDir, filesAndChecksum,
					existingFiles, rightSized);

			_logger.log(Level.INFO, "{0} files had the wrong size and will be copied immediately.", wrongSized.size());

			for (FileSyncDetails fileSyncDetails : wrongSized) {
				Future<Long> size = startCopying(workingDir, projectDir, copierService,
						fileSyncDetails.getPath(), backoffExecutor);
				copiers.add(size);
			}

			// Hashing runs on its own pool, so it does not occupy threads of executorService,
			// which runs the copies.
			ExecutorService md5Threads = getMD5ExecutorService();
			try {
				List<Future<Long>> wrongMD5SumFutures = copyWrongMD5Sum(workingDir, filesAndChecksum,
						projectDir, copierService, rightSized, md5Threads, backoffExecutor);
				copiers.addAll(wrongMD5SumFutures);
				_logger.log(Level.INFO, "{0} files had the wrong MD5 sum and copying has begun.", wrongMD5SumFutures.size());

			} finally {
				// After shutdown the pool accepts no new sums. copyWrongMD5Sum has already taken
				// every sum future unless it was interrupted.
				md5Threads.shutdown();
			}

			int count = copiers.size();
			_logger.log(Level.INFO, "In total {0} files, were found that needed copying. Waiting for copies to complete.", count);
			
			// take() is called exactly count times, once for each future in copiers, because
			// copierService receives nothing else.
			for (int i = 0; i < count; i++) {
				Future<Long> future = copierService.take();
				try {
					Long copied = future.get();
					if (copied == null) {
						_logger.log(Level.INFO, "DirectoryPuller:pull copied was null.");
					} else {
						bytesCopied += copied;
					}
					possiblyDisplayMessage(i, count, bytesCopied);
				} catch (ExecutionException e) {
					/**
					 * Unwrap russian dolls of nested ExecutionException so we
					 * don't just throw an ExecutionException at the caller
					 */
					Throwable cause = e.getCause();
					// Example: an IOException wrapped in two nested ExecutionExceptions is
					// rethrown as the IOException itself.
					while (cause instanceof ExecutionException)
						cause = cause.getCause();
					if (cause instanceof IOException)
						throw (IOException) cause;
					else if (cause instanceof NotBoundException)
						throw (NotBoundException) cause;
					else if (cause instanceof NoSuchAlgorithmException)
						throw (NoSuchAlgorithmException) cause;
					else if (cause instanceof RuntimeException)
						throw (RuntimeException) cause;
					else if (cause instanceof Error)
						throw (Error) cause;
					else
						throw new AssertionError(cause);
				}
			}
		} finally {
			backoffExecutor.shutdown();
		}
		return bytesCopied;
	}

	/**
	 * This method defines the thread pool used to calculate MD5s.
	 * By default there will be cores - 1 threads with a min of 1 and a max of 8.
	 * 
	 * The system property named by GRID_GAIN_MD5_THREADS overrides this count.
	 * @return ExecutorService
	 */
	protected ExecutorService getMD5ExecutorService() {
		// Example: 4 cores give 3 threads, 1 core gives 0, which is raised to 1, and 16 cores give
		// 15, which is capped at 8.
		int cores = Runtime.getRuntime().availableProcessors();
		Integer md5ThreadCount = cores - 1;
		if(md5ThreadCount <= 0) {
			md5ThreadCount = 1;
		} else if(md5ThreadCount > 8) {
			md5ThreadCount = 8;
		}
		// Integer.getInteger keeps the computed value when the property is absent or not a valid
		// integer. A value that is set skips the 1 to 8 bounds.
		md5ThreadCount =
				Integer.getInteger(GRID_GAIN_MD5_THREADS, md5ThreadCount);
		Logger.getLogger(DirectoryPuller.class.getName()).log(Level.FINE, "Getting a new {0} thread pool for md5 calculations", md5ThreadCount);
		ExecutorService md5Threads = Executors.newFixedThreadPool(md5ThreadCount);
		return md5Threads;
	}

	private void possiblyDisplayMessage(int i, int count, long bytesCopied) {
		// Logs about nine lines per run. With count 20, fraction is 2, so lines appear for i = 0,
		// 2, 4 and so on. Counts below 9 give a fraction of 0, which is raised to 1 so the modulo
		// cannot divide by zero, and then every file is logged.
		int fraction = count / 9;
		if(fraction == 0) {
			fraction = 1;
		}
		if (i % fraction == 0 || i == count) {
			_logger.log(Level.INFO, "Copied {0}/{1}, {2} bytes.", new Object[]{i + 1, count,
				bytesCopied});
		}
	}

	/**
	 * Iterates over files that exist on the local machine and calculates their md5 Sum.
	 * If the md5 sum does not equal the md5 sum for that file on the server, the file is copied.
	 * 
	 * This method uses a thread pool to calculate the sums for the files.
	 * Failed sum calculations are logged and the file is not copied.
	 * @param workingDir
	 * @param filenamesAndChecksum
	 * @param projectDir
	 * @param copierService
	 * @param rightSized
	 * @param md5SumExectutor
	 * @param backoffExecutor
	 * @return List of Future<Long>s of the copies started for files whose MD5Sum
	 * differs or is missing.
	 */
	private List<Future<Long>> copyWrongMD5Sum(String workingDir,
			Map<String, FileSyncDetails> filenamesAndChecksum, String projectDir,
			CompletionService<Long> copierService, List<FileSyncDetails> rightSized,
			ExecutorService md5SumExectutor, ScheduledExecutorService backoffExecutor) {
		// bytesSummed and totalToSum are used only for the progress log.
		long bytesSummed = 0;
		long totalToSum = 0;
		List<Future<Long>> wrongMD5Futures = new ArrayList<Future<Long>>();

		// Check checksum
		CompletionService<FileSyncDetails> md5sumService = new ExecutorCompletionService<FileSyncDetails>(md5SumExectutor);
		List<Future<FileSyncDetails>> sums = new ArrayList<Future<FileSyncDetails>>(rightSized.size());

		_logger.log(Level.INFO, "Creating callable objects");
		for(FileSyncDetails rightSizedDetail : rightSized) {
			Callable<FileSyncDetails> checksum =
					FileSyncUtils.getChecksum(workingDir, rightSizedDetail);
			// Every sum is submitted before any is awaited, so the pool hashes files in parallel
			// while the results are consumed in completion order.
			Future<FileSyncDetails> future = md5sumService.submit(checksum);
			sums.add(future);
			totalToSum += rightSizedDetail.getSize();
		}

		_logger.log(Level.INFO, "Created and submitted {0} callables.", sums.size());

		try {
			int n = sums.size();
			for (int i = 0; i < n; i++) {
				try {
					Future<FileSyncDetails> future = md5sumService.take();
					FileSyncDetails localDetails = future.get();
					// The result is matched back to its remote entry by path, because completion
					// order differs from submission order.
					FileSyncDetails remoteDetails = filenamesAndChecksum.get(localDetails.getPath());

					bytesSummed += localDetails.getSize();
					// A missing checksum on either side counts as a
					// difference, so the file is copied immediately
					boolean isDifferent = (localDetails.getChecksum() == null
							|| remoteDetails.getChecksum() == null
							|| !Arrays.equals(remoteDetails.getChecksum(), localDetails.getChecksum()));

					// A copy starts as soon as a mismatch is seen, before the remaining sums
					// finish.
					if (isDifferent) {
						Future<Long> copyFuture = startCopying(workingDir, 
								projectDir, copierService,
								localDetails.getPath(), backoffExecutor);
						wrongMD5Futures.add(copyFuture);
					}
					possiblyDisplayMessage(i, n, bytesSummed, totalToSum, wrongMD5Futures.size());
				} catch (ExecutionException e) {
					// A failed sum is logged and its file is left uncopied, and the loop moves on
					// to the next result.
					_logger.log(Level.WARNING, "ExecutionException caught while copying files that had incorrect MD5Sums.", e);
				}
			}
		} catch(InterruptedException e) {
			_logger.log(Level.WARNING, "InterruptedException caught while copying files that had incorrect MD5Sums.", e);
			// Restoring the flag and returning the partial list means the take() loop in pull then
			// throws InterruptedException.
			Thread.currentThread().interrupt();
		}

		return wrongMD5Futures;
	}

	private void possiblyDisplayMessage(int i, int count, long bytesSummed, long totalToSum, int size) {
		int fraction = count / 9;
		if(fraction == 0) {
			fraction = 1;
		}
		if (i % fraction == 0 || i == count) {
			_logger.log(Level.INFO, "MD5Sum calculated for {0}/{1} files.  {2}/{3} bytes.  Detected {4} differences ",
					new Object[]{i + 1, count, bytesSummed, totalToSum, size});
		}
	}

	protected Future<Long> startCopying(String workingDir, String projectDir,
			CompletionService<Long> copierService, String filename,
			ScheduledExecutorService backoffExecutor) {
		// Each file gets a new callable from the factory, wrapped in a BackoffCallable on the
		// shared backoffExecutor. It is submitted through copierService so that pull's wait loop
		// counts it.
		Callable<Long> copier = _factory.buildPuller(projectDir, workingDir, filename);
		BackoffCallable<Long> backoff = new BackoffCallable<Long>(backoffExecutor, 
				copier, 3, 3000L);
		Future<Long> size = copierService.submit(backoff);
		return size;
	}
}

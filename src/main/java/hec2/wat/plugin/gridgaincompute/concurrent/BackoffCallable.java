package hec2.wat.plugin.gridgaincompute.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class extends <code>RetryingCallable</code> and backs off based on an exponential random scheme every time
 * it tries to retry the callable.
 *
 */
public class BackoffCallable<T> extends RetryingCallable<T> {

	private long _maxBackoff = 3000;

	private ScheduledExecutorService _executor;

	public BackoffCallable(ScheduledExecutorService executor, Callable<T> delegate, int retries) {
		super(delegate, retries);
		_executor = executor;
	}

	/**
	 *
	 * @param max the maximum amount of time to wait before trying again.
	 */
	public BackoffCallable(ScheduledExecutorService executor, Callable<T> delegate, int retries, long max) {
		super(delegate, retries);
		_executor = executor;
		_maxBackoff = max;
	}

	@Override
	protected T retry(int attempt) throws Exception {
		T retval;
		// Attempt 0 runs the delegate directly on the calling thread, with no delay.
		if(attempt == 0) {	//just execute normally on first try
			retval = super.retry(attempt);
		} else {  //otherwise backoff and try again
			long backoff = calculateDelay(attempt);

			Logger.getLogger(BackoffCallable.class.getName()).log(Level.INFO, "{2}: retry {0} backoff {1}", new Object[] { attempt, backoff, _delegate.toString() } );

			// Later attempts run on the executor after the delay; get blocks until then, and a
			// failure reaches the retry loop wrapped in an ExecutionException.
			ScheduledFuture<T> scheduledFuture = _executor.schedule(_delegate, backoff, TimeUnit.MILLISECONDS);
			retval = scheduledFuture.get();
		}
		return retval;

	}

	/**
	 * This method calculates the length of time to wait before trying again.
	 * The amount of time to wait is calculated as a random number between 0 and
	 * 10 * 16^attempt milliseconds, capped at maxBackoff when maxBackoff is positive.
	 *
	 * @param attempt which contains the number of retries
	 * @return the number of milliseconds to wait between retries
	 */
	public long calculateDelay(int attempt) {
		long backoff = 0;

		double random = Math.random();  //a number between 0 and 1.
		double max = Math.pow(16, attempt);  //16 ^ attempt
		// Attempt 1 gives 0 to 160 ms and attempt 2 gives 0 to 2560 ms; with the default cap of
		// 3000, attempt 3 and later are limited to 3000 ms.
		backoff = (long)(10* random * max);  //number in milliseconds

		//never wait longer than the configured maximum, if one is set
		if(_maxBackoff > 0) {
			backoff = Math.min(backoff, _maxBackoff);
		}

		return backoff;
	}

}

/*
 * Calls a delegate Callable up to a set number of times and stops at the first call that returns
 * without throwing; subclasses change how each attempt runs by overriding retry.
 */
package hec2.wat.plugin.gridgaincompute.concurrent;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RetryingCallable<T> implements Callable<T> {

    private int _retries;
    protected Callable<T> _delegate;

    public RetryingCallable(Callable<T> delegate, int retries) {
        _delegate = delegate;
        _retries = retries;
    }

	@Override
	public T call() throws Exception {
		T retval = null;
		Exception thisException = null;
		boolean success = false;

		// With 3 retries and a delegate that fails once, attempt 0 throws, attempt 1 succeeds, and
		// the loop stops.
		for(int i = 0; i < _retries && !success; ++i) {
			try {
				retval = retry(i);
				success = true;
			} catch (Exception e) {
				success = false;
				thisException = e;
				Logger.getLogger(RetryingCallable.class.getName()).log(Level.FINEST, "Caught ", e);
			}

		}

		if(!success) {
			Logger.getLogger(RetryingCallable.class.getName()).log(Level.INFO, "{1}:retried {0} times but still failed ", new Object[] { _retries, _delegate.toString() } );
			// Only the last failure is rethrown; earlier ones are only logged at FINEST.
			throw thisException;
		}

		return retval;

	}

	protected T retry(int attempt) throws Exception {
		return _delegate.call();
	}

}

/*
 * Wraps another RunnableFuture and passes run, cancel, the status checks and both get variants
 * straight to it, so results and cancellation come from the wrapped instance.
 */
package hec2.wat.plugin.gridgaincompute.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DelegatingRunnableFuture<T> implements RunnableFuture<T> {

    private RunnableFuture<T> _runnable;

    /**
     * Leaves the wrapped future unset, so setRunnableFuture must be called before any other
     * method; each one forwards to the field and would throw NullPointerException while it is
     * null.
     */
    public DelegatingRunnableFuture() {

    }

    public DelegatingRunnableFuture(RunnableFuture<T> runnable) {
        _runnable = runnable;
    }

    /**
     * Lets a subclass supply or replace the wrapped future after construction; later calls forward
     * to the new one.
     */
    protected void setRunnableFuture(RunnableFuture<T> runnable) {
    	_runnable = runnable;
    }

	/* (non-Javadoc)
	 * @see java.util.concurrent.Future#cancel(boolean)
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return _runnable.cancel(mayInterruptIfRunning);
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.RunnableFuture#run()
	 */
	@Override
	public void run() {
		_runnable.run();
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.Future#isCancelled()
	 */
	@Override
	public boolean isCancelled() {
		return _runnable.isCancelled();
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.Future#isDone()
	 */
	@Override
	public boolean isDone() {
		return _runnable.isDone();
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.Future#get()
	 */
	@Override
	public T get() throws InterruptedException, ExecutionException {
		return _runnable.get();
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.Future#get(long, java.util.concurrent.TimeUnit)
	 */
	@Override
	public T get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		return _runnable.get(timeout, unit);
	}

}

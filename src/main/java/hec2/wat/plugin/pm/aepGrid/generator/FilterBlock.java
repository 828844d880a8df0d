/*
 * Generic pipeline stage that passes on, in queue order, only the items every filter accepts; an
 * empty filter list passes everything. It stops after forwarding the POISON_GEOM marker, so the
 * marker reaches the next stage after all accepted items.
 */
package hec2.wat.plugin.pm.aepGrid.generator;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

public class FilterBlock<T> {

	private final List<Filter<T>> mFilters;
	private final BlockingQueue<T> mInputQueue;
	private final BlockingQueue<T> mOutputQueue;


	public FilterBlock(List<Filter<T>> filters, BlockingQueue<T> inputQueue, BlockingQueue<T> outputQueue) {
		mFilters = filters;
		mInputQueue = inputQueue;
		mOutputQueue = outputQueue;
	}

	private class FilterCallable implements Callable {

		public FilterCallable() {
		}

		@Override
		public Object call() throws Exception {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					T complexObject = mInputQueue.take();
					// The marker is compared by reference with the Geometry marker, whatever T is.
					if( complexObject != PoisonPillGenerator.POISON_GEOM ){
						process(complexObject);
					}else{
						mOutputQueue.put(complexObject);
						return "";
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					continue;
				}
			}
			//catch edge cases, poison pill
			LinkedList<T> remainingObjects = new LinkedList<T>();
			mInputQueue.drainTo(remainingObjects);
			for( T complexObject : remainingObjects ){
				process(complexObject);
			}
			System.out.println("finished");
			return "";
		}

	}

	public Callable createCallable(){
		return new FilterCallable();
	}

	private void process( T g ) throws InterruptedException{
		boolean filtered = false;
		for (Filter<T> mFilter : mFilters) {
			// Filters run in list order, and the first rejection skips the rest.
			if (!mFilter.accept(g)) {
				filtered = true;
				break;
			}
		}
		if( !filtered ){//only pass on items accepted by every filter.
			mOutputQueue.put(g);
		}
	}

}

/*
 * Final pipeline stage: takes GridCells off the input queue and marks the cell at each one's
 * easting and northing as wet in the AEP table. It stops when the POINT_CELL marker arrives. The
 * cell's value is not read.
 */
package hec2.wat.plugin.pm.aepGrid.generator;

import hec.map.WorldPt;

import hec2.wat.map.aep.AEPTable;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * Marks each received GridCell as wet in the AEP table for one realization, lifecycle and event.
 */
public class AepGridWriter{

	private final int mRealization;
	private final AEPTable mAepTable;
	private final int mLifecycleNum;
	private final int mEventNum;
	private final BlockingQueue<GridCell> mInput;

	public AepGridWriter(AEPTable aepTable, int realization, int lifecycleNum, int eventNum, BlockingQueue<GridCell> input) {
		mAepTable = aepTable;
		mRealization = realization;
		mLifecycleNum = lifecycleNum;
		mEventNum = eventNum;
		mInput = input;
	}

	public Callable createCallable(){
		return new Writer();
	}

	private class Writer implements Callable<Object>  {

		public Writer() {
		}

		@Override
		public Object call() throws Exception {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					GridCell complexObject = mInput.take();
					if( complexObject != PoisonPillGenerator.POINT_CELL ){
						process(complexObject );
					}else{
						return "";
					}
				} catch (InterruptedException e) {
					// Restoring the flag ends the loop; cells still queued are then drained and
					// marked before returning.
					Thread.currentThread().interrupt();
					continue;
				}
			}
			//catch edge cases, poison pill
			LinkedList<GridCell> remainingObjects = new LinkedList<>();
			mInput.drainTo(remainingObjects);
			for( GridCell complexObject : remainingObjects ){
				process(complexObject);
			}
			return "";
		}

		//reduce allocations..
		WorldPt wp = new WorldPt();

		private void process(GridCell gridCell) {// this could be optimized quite a bit
			wp.init( gridCell.getEasting(), gridCell.getNorthing() );
			mAepTable.markCellAsWet(wp, mRealization, mLifecycleNum, mEventNum);
		}

	}

}

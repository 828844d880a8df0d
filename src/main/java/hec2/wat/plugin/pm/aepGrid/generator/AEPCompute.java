/*
 * Pipeline stage that takes geometries off the input queue and gathers them into batches of at
 * most MAX_CELLS. It samples the elevation map at each centroid with one call per batch. For every
 * point whose value is valid and not the map's no-data value, it puts a GridCell on the output
 * queue. When POISON_GEOM arrives, the partial batch is flushed before POINT_CELL is forwarded, so
 * the next stage sees every cell before the end marker.
 */
package hec2.wat.plugin.pm.aepGrid.generator;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import hec.map.ElevationMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

public class AEPCompute {

	private final BlockingQueue<GridCell> mOutput;
	private final BlockingQueue<Geometry> mInputCells;
	private final ElevationMap mElevationMap;
	private static final int MAX_CELLS = 1000;

	public AEPCompute(BlockingQueue<Geometry> inputCells, BlockingQueue<GridCell> output, ElevationMap elevationMap) {
		mInputCells = inputCells;
		mOutput = output;
		mElevationMap = elevationMap;
	}

	public Callable createCallable(){
		return new ComputeValues();
	}


	private class ComputeValues implements Callable<Object> {

		public ComputeValues() {
		}

		@Override
		public Object call() throws Exception {
			List<Geometry> geometries = new ArrayList<>(MAX_CELLS);
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Geometry complexObject = mInputCells.take();
					if (complexObject != PoisonPillGenerator.POISON_GEOM){
						geometries.add(complexObject);
						if (geometries.size() == MAX_CELLS){
							process(geometries);
							geometries.clear();
						}
					} else {
						process(geometries);
						geometries.clear();
						mOutput.put(PoisonPillGenerator.POINT_CELL);
						return "";
					}

				} catch (InterruptedException e) {
					// Restoring the flag ends the while loop; the queue is then drained and
					// processed, but no end marker is sent on that path.
					Thread.currentThread().interrupt();
					continue;
				}
			}
			mInputCells.drainTo(geometries);
			process(geometries);
			return "";
		}


	}

	private void process(List<Geometry> inputCells) {
		double[] xlocations = new double[ inputCells.size() ];
		double[] ylocations = new double[ inputCells.size() ];
		int idx = 0;
		for( Geometry inputCell : inputCells ){
			Point centroid = inputCell.getCentroid();
			xlocations[ idx ] = centroid.getX();
			ylocations[ idx++ ] = centroid.getY();
		}
		float[] elevation = mElevationMap.getElevation(ylocations, xlocations);
		idx = 0;
		for( float f : elevation ){
			// Unlike GridMapUtil.isWet, zero and negative values are kept here.
			if( f != mElevationMap.getNoDataValue() && RMAConst.isValidValue( f )){
				try {
					mOutput.put( new GridCell( xlocations[ idx ], ylocations[ idx ], f ) );
				} catch (InterruptedException ex) {
					Logger.getLogger(AEPCompute.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			idx++;
		}
	}

}

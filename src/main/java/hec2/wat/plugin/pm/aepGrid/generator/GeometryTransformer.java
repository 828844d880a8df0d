package hec2.wat.plugin.pm.aepGrid.generator;

import com.vividsolutions.jts.geom.Geometry;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reprojects each geometry from crs to crs2 and forwards it.
 */
public class GeometryTransformer {

	private final BlockingQueue<Geometry> mInputQueue;
	private final BlockingQueue<Geometry> mOutputQueue;
	private Transform mTransform = null;
	hec2.wat.plugin.pm.aepGrid.generator.util.GeometryTransformer gt;

	/** Set the input / output queue.
	 *
	 * @param input
	 * @param output
	 * @param crs
	 * @param crs2
	 */
	public GeometryTransformer(BlockingQueue<Geometry> input, BlockingQueue<Geometry> output, CoordinateReferenceSystem crs, CoordinateReferenceSystem crs2) {
		mInputQueue = input;
		mOutputQueue = output;
		try {
			// When findTransform returns null, mTransform stays null and geometries pass through
			// unchanged; a transform that cannot be created is an error.
			mTransform = CRS.getDefault().findTransform(crs, crs2, true);
			gt = new hec2.wat.plugin.pm.aepGrid.generator.util.GeometryTransformer();
			gt.setMathTransform(mTransform);
		} catch (CRSException ex) {
			Logger.getLogger(GeometryTransformer.class.getName()).log(Level.SEVERE, "Error creating math transform in Geometry Transformer", ex);
			throw new IllegalArgumentException(ex);
		}
	}


	/** return a callable using this as the basis.
	 *
	 * @return
	 */
	public Callable createCallable(){
		return new TransformCallable();
	}

	private class TransformCallable implements Callable {

		public TransformCallable() {
		}

		@Override
		public Object call() throws Exception {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Geometry complexObject = mInputQueue.take();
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
			LinkedList<Geometry> remainingObjects = new LinkedList<>();
			mInputQueue.drainTo(remainingObjects);
			for( Geometry complexObject : remainingObjects ){
				process(complexObject);
			}
			System.out.println("finished");
			return "";
		}

	}

	/**
	 * A geometry that fails to transform is logged and dropped; later geometries are still
	 * processed.
	 */
	private void process( Geometry g ) throws InterruptedException{
		if( mTransform != null ){
			try{
				g = gt.transform( g );
			}catch (CRSException ex) {
				Logger.getLogger(GeometryTransformer.class.getName()).log(Level.SEVERE, null, ex);
				return;
			}
		}
		mOutputQueue.put(g);
	}

}

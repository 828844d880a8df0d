/*
 * Builds a regular grid of rectangular cells from a lower-left origin, cell sizes and row and
 * column counts. It optionally reprojects each cell's corners from one coordinate reference system
 * to another. Each cell becomes a JTS polygon and is written to the inherited output queue through
 * writeCell. After the last cell it writes the poison pill, which tells a consumer to stop.
 * createCallable supplies the task that a caller runs on an executor.
 */
package hec2.wat.plugin.pm.aepGrid.generator;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

public class SimpleInputCellProvider extends InputCellProvider<Geometry>
{
    private final int mNumColumns;
    private final int mNumRows;
    /**
     * Easting and northing of the grid's lower-left corner, in source coordinate units.
     */
    private final double mLowerLeftE;
    private final double mLowerLeftN;
    private final double mCellSizeY;
    private final double mCellSizeX;
    private final CoordinateReferenceSystem mFromCrs;
    private final CoordinateReferenceSystem mToCrs;

    public SimpleInputCellProvider(BlockingQueue<Geometry> outputDataQueue, double lowerLeftE, double lowerLeftN, int numRows, int numColumns, double cellSizeX, double cellSizeY, CoordinateReferenceSystem fromCrs, CoordinateReferenceSystem toCrs)
    {
        super(outputDataQueue);
        this.mLowerLeftN = lowerLeftN;
        this.mLowerLeftE = lowerLeftE;
        this.mNumRows = numRows;
        this.mNumColumns = numColumns;
        this.mCellSizeX = cellSizeX;
        this.mCellSizeY = cellSizeY;
        this.mFromCrs = fromCrs;
        this.mToCrs = toCrs;
    }

    public Callable createCallable()
    {
        return new SimpleCellGenerator();
    }
    
    private class SimpleCellGenerator implements Callable
    {
        GeometryFactory gf = new GeometryFactory();
        
        @Override
        public Object call() throws Exception
        {
            // The transform is looked up once per call and reused for every cell; a null result
            // means cells are emitted untransformed.
            Transform tx = CRS.getDefault().findTransform(mFromCrs, mToCrs, true);
            
            Envelope e = new Envelope();
            double[] srcXValues = new double[2];
            double[] srcYValues = new double[2];
            double[] dstXValues = new double[2];
            double[] dstYValues = new double[2];
            // With no transform, the destination arrays alias the source arrays, so the corners
            // written below reach e.init without any copying.
            if (tx == null)
            {
                // Without a transform the cells keep the source coordinates, as in
                // GeometryTransformer.
                dstXValues = srcXValues;
                dstYValues = srcYValues;
            }
            
            // Columns are the outer loop, so cells go out column by column, bottom to top within
            // each column. Cell positions are computed from integer indices, so the cell count
            // matches the grid dimensions exactly.
            for (int col = 0; col < mNumColumns; col++)
            {
                // Example: lowerLeftE 1000 and cellSizeX 50 give column 2 an lle of 1100, so its
                // cells span 1100 to 1150 in x.
                double lle = mLowerLeftE + col * mCellSizeX;
                for (int row = 0; row < mNumRows; row++)
                {
                    double lln = mLowerLeftN + row * mCellSizeY;
                    srcXValues[0] = lle;
                    srcXValues[1] = lle + mCellSizeX;
                    srcYValues[0] = lln;
                    srcYValues[1] = lln + mCellSizeY;
                    if (tx != null)
                    {
                        // Only the lower-left and upper-right corners are transformed. The cell is
                        // then the axis-aligned box spanned by those two projected points, not the
                        // projected shape of the full rectangle.
                        tx.transform(srcXValues, srcYValues, 0, dstXValues, dstYValues, 0, srcXValues.length);
                    }
                    // Envelope.init takes the min and max of each pair, so corners that swap order
                    // after projection still give a valid envelope.
                    e.init(dstXValues[0], dstXValues[1], dstYValues[0], dstYValues[1]);
                    
                    // toGeometry gives a polygon for a box with area; a zero cell size yields a
                    // point or line instead.
                    writeCell(gf.toGeometry(e));
                }
            }
            
            // Only one pill is written, after every cell, so it stops exactly one consumer.
            writeCell(PoisonPillGenerator.POISON_GEOM);
            return "";
        }
                
    }
}

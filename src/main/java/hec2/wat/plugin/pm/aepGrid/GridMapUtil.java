/*
 * Turns a GridMap's extent and cell size into x coordinates per column and y coordinates per row.
 * It samples elevations along a whole column or row through getElevation. On top of that it finds
 * the first and last wet column or row, tests a map for any wet cell, and renders the grid as a
 * grayscale image. A cell is wet in isWet only when its value differs from the map's no-data
 * value, passes RMAConst.isValidValue and is above zero. Cell counts come from truncating extent
 * over cell size, so the coordinate arrays and loops agree on the number of cells.
 */
package hec2.wat.plugin.pm.aepGrid;

import hec.map.GridMap;
import hec.map.WorldRect;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

public class GridMapUtil {

	private static final Logger logger = Logger.getLogger( GridMapUtil.class.getName() );

	/**
	 * Samples one full column: every point shares column i's western-edge x, and the y values run
	 * through all row edges from the south. Returns null for a null map; an i outside
	 * 0..numCellsX-1 fails with an index exception inside fillInCoordinatesForColumn.
	 */
	public static float[] getColumn( GridMap gmap, int i ){
		double xcells[];
		double ycells[];
		float[] retval = null;
		if( gmap != null){
			int numCellsY = getNumCellsY( gmap );
			xcells = new double[ numCellsY ];
			ycells = new double[ numCellsY ];

			fillInCoordinatesForColumn( gmap, i, xcells, ycells );
			// getElevation takes y before x, so the arrays are passed in that order.
			retval = gmap.getElevation(ycells, xcells );
		}
		return retval;
	}

	/**
	 * Fills arrays the caller owns, so they can be reused across columns; both must already have
	 * length numCellsY. With a null map the arrays are left untouched and nothing is checked.
	 */
	public static void fillInCoordinatesForColumn( GridMap gmap, int i, double xcells[], double ycells[]){
		if( gmap != null ){
			double[] yRows = getYRowCoordinates( gmap );
			double[] xColumns = getXColumnCoordinates( gmap );

			int numCellsY = getNumCellsY( gmap );
			if( xcells == null ){
				throw new IllegalArgumentException("X dimensional array cannot be null");
			}
			if( xcells.length != numCellsY ){
				throw new IllegalArgumentException("X dimensional array must be correctly sized. "+xcells.length+"!="+numCellsY );
			}
			if( ycells == null ){
				throw new IllegalArgumentException("Y dimensional array cannot be null");
			}
			if( ycells.length != numCellsY ){
				throw new IllegalArgumentException("Y dimensional array must be correctly sized. "+ycells.length+"!="+numCellsY );
			}
			// Example: with cells of 1, an extent.s of 0 and three rows, ycells becomes {0, 1, 2}
			// and xcells holds xColumns[i] three times.
			Arrays.fill( xcells, xColumns[ i ] );
			System.arraycopy( yRows, 0, ycells, 0, numCellsY);
		}
	}

	/**
	 * Row counterpart of getColumn: y is fixed at row i's edge and x runs through every column
	 * edge, so both arrays have length numCellsX.
	 */
	public static float[] getRow( GridMap gmap, int i ){
		double xcells[];
		double ycells[];
		float[] retval = null;
		if( gmap != null){
			int numCellsX = getNumCellsX( gmap );
			ycells = new double[ numCellsX ];
			xcells = new double[ numCellsX ];

			fillInCoordinatesForRow( gmap, i, xcells, ycells );
			retval = gmap.getElevation(ycells, xcells );
		}
		return retval;
	}

	public static void fillInCoordinatesForRow( GridMap gmap, int i, double xcells[], double ycells[]){
		if( gmap != null ){
			double[] yRows = getYRowCoordinates( gmap );
			double[] xColumns = getXColumnCoordinates( gmap );

			int numCellsX = getNumCellsX( gmap );
			if( xcells == null ){
				throw new IllegalArgumentException("X dimensional array cannot be null");
			}
			if( xcells.length != numCellsX ){
				throw new IllegalArgumentException("X dimensional array must be correctly sized. "+xcells.length+"!="+numCellsX );
			}
			if( ycells == null ){
				throw new IllegalArgumentException("Y dimensional array cannot be null");
			}
			if( ycells.length != numCellsX ){
				throw new IllegalArgumentException("Y dimensional array must be correctly sized. "+ycells.length+"!="+numCellsX );
			}
			// Row 0 is the southern edge, since getYRowCoordinates starts from extent.s.
			Arrays.fill( ycells, yRows[ i ] );
			System.arraycopy( xColumns, 0, xcells, 0, numCellsX);
		}
	}

	/**
	 * Column edges run from extent.w in steps of one cell width. The count is truncated, so a
	 * width of 10.5 with cells of 1 gives 10 columns, and the loop fills exactly that many
	 * edges.
	 */
	public static double[] getXColumnCoordinates( GridMap gmap ){
		WorldRect extent = gmap.getExtent();
		WorldRect gridCellSize = gmap.getGridCellSize();
		double resolutionX = gridCellSize.width();
		//Number of columns.
		int numCellsX = (int)( extent.width() / resolutionX );

		double[] xcells = new double[ numCellsX ];
		int idx = 0;
		for( double x = extent.w; idx < numCellsX ;x+=resolutionX, idx++ ){
			xcells[ idx ] = x;
		}
		return xcells;
	}

	/**
	 * Row edges start at extent.s and rise by the cell height, so index 0 is the southernmost row.
	 * The count is truncated the same way as in getNumCellsY.
	 */
	public static double[] getYRowCoordinates( GridMap gmap ){
		WorldRect extent = gmap.getExtent();
		WorldRect gridCellSize = gmap.getGridCellSize();
		double resolutionY = gridCellSize.height();
		//Number of rows.
		int numCellsY = (int)( extent.height() / resolutionY );

		double[] ycells = new double[ numCellsY ];
		int idx = 0;
		for( double y = extent.s; idx < numCellsY  ;y+=resolutionY, idx++ ){
			ycells[ idx ] = y;
		}
		return ycells;
	}

	/**
	 * Must truncate the same way as getXColumnCoordinates, because fillInCoordinatesForRow checks
	 * array lengths against this count and copies that many column edges.
	 */
	public static int getNumCellsX( GridMap gmap ){
		int num = 0;
		//Notice this is the bounding box of the shapes
		WorldRect extent = gmap.getExtent();
		WorldRect gridCellSize = gmap.getGridCellSize();
		//Square cells
		double resolutionX = gridCellSize.width();
		//Number of columns.
		num = (int)( extent.width() / resolutionX );
		return num;
	}

	/**
	 * Scans columns west to east and returns the first index holding a wet cell. It returns -1 for
	 * a null map or when no column is wet. Each step samples a whole column, so a fully dry map
	 * costs one getElevation call per column.
	 */
	public static int getMinXWet( GridMap gmap ) {
		int retval = -1;
		if( gmap != null ){
			int numCellsX = getNumCellsX( gmap );
			for( int i = 0; i < numCellsX;i++ ){
				float[] elevations = getColumn( gmap, i );
				boolean hasWet = hasWetCells( elevations, gmap.getNoDataValue() );
				if( hasWet ){
					retval = i;
					break;
				}
			}
		}
		return retval;

	}

	/**
	 * Same scan over rows, starting at index 0 (the southern row) and moving north; returns -1
	 * when no row is wet.
	 */
	public static int getMinYWet( GridMap gmap ) {
		int retval = -1;
		if( gmap != null ){
			int numCellsY = getNumCellsY( gmap );
			for( int i = 0; i < numCellsY;i++ ){
				float[] elevations = getRow( gmap, i );
				boolean hasWet = hasWetCells( elevations, gmap.getNoDataValue() );
				if( hasWet ){
					retval = i;
					break;
				}
			}
		}
		return retval;

	}

	/**
	 * Scans from the eastern column back to index 0, so the result is the last wet column;
	 * together with getMinXWet it bounds the wet span.
	 */
	public static int getMaxXWet( GridMap gmap ) {
		int retval = -1;//TODO: Use this minus value to pick up if we have failed to calculate the max.
		if( gmap != null ){
			int numCellsX = getNumCellsX( gmap );
			for( int i = numCellsX - 1; i >= 0;i-- ){
				float[] elevations = getColumn( gmap, i );
				boolean hasWet = hasWetCells( elevations, gmap.getNoDataValue() );
				if( hasWet ){
					retval = i;
					break;
				}
			}
		}
		return retval;

	}

	/**
	 * Mirror of getMaxXWet over rows, starting from the northernmost row index.
	 */
	public static int getMaxYWet( GridMap gmap ) {
		int retval = -1;
		if( gmap != null ){
			int numCellsY = getNumCellsY( gmap );
			for( int i = numCellsY - 1; i >= 0;i-- ){
				float[] elevations = getRow( gmap, i );
				boolean hasWet = hasWetCells( elevations, gmap.getNoDataValue() );
				if( hasWet ){
					retval = i;
					break;
				}
			}
		}
		return retval;

	}

	public static int getNumCellsY( GridMap gmap ){
		int num = 0;
		//Notice this is the bounding box of the shapes
		WorldRect extent = gmap.getExtent();
		WorldRect gridCellSize = gmap.getGridCellSize();
		//Square cells
		double resolutionY= gridCellSize.height();
		//Number of rows.
		num = (int)( extent.height() / resolutionY );
		return num;
	}

	/**
	 * Stops at the first wet value; an empty array yields false.
	 */
	public static boolean hasWetCells( float[] elevations, double noDataValue ) {
		boolean hasWet = false;
		int e = 0;
		while( !hasWet && e < elevations.length ){
			float f = elevations[e];
			hasWet = isWet( f, noDataValue );
			e++;
		}
		return hasWet;
	}

	public static boolean isWet( float f, double noDataValue ){
		boolean isWet = false;
		// The f > 0 test makes zero and negative values dry even when they are valid data.
		if( noDataValue != f && RMAConst.isValidValue( f ) && f > 0){
			isWet = true;
		}
		return isWet;
	}

	/**
	 * Walks rows from extent.n southward, samples each full row, and stops at the first row with a
	 * wet value. Rows are taken while y stays above extent.s: with n = 10, s = 7 and a step of 1,
	 * the rows at 10, 9 and 8 are sampled and 7 is not. x positions start at extent.w and step by
	 * resolutionX, which is read from the cell height.
	 */
	public static boolean hasWetCells( GridMap gmap ){
		boolean hasWet = false;
		if( gmap != null ){

			//Notice this is the bounding box of the shapes
			WorldRect extent = gmap.getExtent();
			WorldRect gridCellSize = gmap.getGridCellSize();
			//Square cells
			double resolutionX = gridCellSize.height();
			//Number of rows.
			int numCellsY = (int)( extent.height() / resolutionX );

			double resolutionY= gridCellSize.width();
			//Number of columns.
			int numCellsX = (int)( extent.width() / resolutionY );

			logger.log( Level.FINE, "numCellsY:"+numCellsY+" numCellsX:"+numCellsX );

			//Define the x coordinates for all of the x values.
			double[] xcells = new double[ numCellsX ];
			double[] ycells = new double[ numCellsX ];
			{
				int idx = 0;
				for( double x = extent.w; idx < numCellsX ;x+=resolutionX, idx++ ){
					xcells[ idx ] = x;
				}
			}
			//now loop over the y
			{
				int i = 0;
				for( double y = extent.n ; y > extent.s  ;y-=resolutionY, i++ ){

					// Only the fixed y changes between getElevation calls; the same ycells and
					// xcells arrays are reused for every row.
					Arrays.fill(ycells, y );
					float[] elevations = gmap.getElevation(ycells, xcells);
					hasWet = hasWetCells( elevations, gmap.getNoDataValue() );
					if (hasWet) {
						break;
					}
				}
			}
		}
		return hasWet;
	}

	/**
	 * Draws one byte-gray pixel per cell, with image row i taken from grid row i as laid out by
	 * fillInCoordinatesForRow, so image row 0 holds the southern row. Elevations are truncated to
	 * int, so 12.7 becomes 12. A value equal to noData is kept as noData, and negative or invalid
	 * values become 0.
	 */
	public static RenderedImage getAsBufferedImage( GridMap gmap, double noData ){
		WorldRect extent = gmap.getExtent();
		WorldRect gridCellSize = gmap.getGridCellSize();
		int numCellsX = getNumCellsX(gmap);
		int numCellsY = getNumCellsY( gmap );

		BufferedImage ti = new BufferedImage(numCellsX, numCellsY, BufferedImage.TYPE_BYTE_GRAY);
		Raster data = ti.getData();
		// getData returns a copy, so samples go into a fresh compatible raster that setData then
		// writes back into the image.
		WritableRaster writable = data.createCompatibleWritableRaster();

		double[] xcellsForRow = new double[numCellsX]; //Add all the x over and over again
		double[] ycellsForRow = new double[numCellsX]; // Add each y at a time.
		for( int i = 0; i < numCellsY; i++ ){
			//Add the coordinate information.
			fillInCoordinatesForRow(gmap, i, xcellsForRow, ycellsForRow);
			float[] elevations = gmap.getElevation(ycellsForRow, xcellsForRow);
			for( int j = 0; j < elevations.length; j++ ){
				int valToSet = (int) elevations[j];
				if( noData == valToSet ){
					valToSet = (int)noData;
				}else if( valToSet < 0 || !RMAConst.isValidValue( valToSet ) ){
					valToSet = 0;
				}
				writable.setSample(j, i, 0, valToSet);
			}
		}
		ti.setData(writable);
		return ti;
	}
}

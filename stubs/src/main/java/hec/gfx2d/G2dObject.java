// Stand-in for the plotting library's plottable object: what a glyph needs to place its data on a viewport.
package hec.gfx2d;

import hec.geometry.WorldRect;

/** Axis type codes: 0 linear, 1 time, 3 log, 4 probability. */
public interface G2dObject
{
	String getName();

	void load();

	void unload();

	/** World extent of the data: x from w to e, y from s to n. */
	WorldRect getBounds();

	int getCurveCount();

	String getXAxisName();

	String getYAxisName();

	int getXAxisType();

	int getYAxisType();

	boolean canSwapXYValues();

	boolean swapXYValues();
}

// Stand-in for the plotting library's simple paired values data set: one curve of x-y pairs, whose pairs can be replaced after it is plotted.
package hec.gfx2d;

import hec.model.PairedValues;

/**
 * Plots the pairs of the paired values last set (none until then, or after null is set);
 * with x and y switched, the x values go up the y axis.
 */
public class SimplePairedValuesData extends G2dData
{
	private final boolean _switchXY;

	public SimplePairedValuesData(boolean switchXY)
	{
		_switchXY = switchXY;
	}

	public void setData(PairedValues pv)
	{
		double[] x = pv == null ? new double[0] : pv.getXArray();
		double[] y = pv == null ? new double[0] : pv.getYArray();
		xdata = _switchXY ? y : x;
		ydata = new double[][] {_switchXY ? x : y};
		bounds = null;
	}
}

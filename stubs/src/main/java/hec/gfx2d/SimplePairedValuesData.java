// Stand-in for the plotting library's simple paired values data set: one curve of x-y pairs, whose pairs can be replaced after it is plotted.
package hec.gfx2d;

import hec.model.PairedValues;

/**
 * Plots the pairs of the paired values last set (none until then, or after null is set);
 * with x and y switched, the x values go up the y axis.
 */
public class SimplePairedValuesData extends G2dData
{
	/** The legend name of the curve; the data set's name when not set. */
	public String name;
	private final boolean _switchXY;
	private int _yParameterId = -1;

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

	/** Takes the pairs away: nothing is plotted until new ones are set. */
	public void resetData()
	{
		setData(null);
	}

	@Override
	public String getName()
	{
		return name != null ? name : super.getName();
	}

	/** The parameter of the y values (a hec.data.Parameter id, -1 for none). */
	public void setYParameterId(int id)
	{
		_yParameterId = id;
	}
}

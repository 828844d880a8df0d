// Stand-in for the plotting library's paired data set: the curves of a paired data container.
package hec.gfx2d;

import hec.io.PairedDataContainer;

/**
 * xdata and ydata are the container's own arrays, so a change to one shows in the other; a
 * container of one curve whose x and y are to be switched is drawn with its y values as x.
 */
public class PairedDataSet extends G2dData
{
	public PairedDataContainer _pairedData;

	public PairedDataSet(PairedDataContainer pdc)
	{
		setData(pdc);
	}

	public void setData(PairedDataContainer pdc)
	{
		_pairedData = pdc;
		xdata = pdc.xOrdinates != null ? pdc.xOrdinates : new double[0];
		ydata = pdc.yOrdinates != null ? pdc.yOrdinates : new double[0][];
		if (pdc.switchXyAxis && ydata.length == 1 && pdc.xOrdinates != null)
		{
			xdata = ydata[0];
			ydata = new double[][] {pdc.xOrdinates};
		}
		xunits = pdc.xunits;
		yunits = pdc.yunits;
		bounds = null;
	}

	/** Unless set, the name is the container's location, y parameter and version. */
	public String getName()
	{
		return _name != null ? _name : join(_pairedData.location, _pairedData.yparameter, _pairedData.version);
	}

	/** The name followed by the container's label of the curve. */
	public String getCurveLabel(int curve)
	{
		String[] labels = _pairedData.labels;
		return join(getName(), labels != null && curve < labels.length ? labels[curve] : null);
	}

	public String getXAxisName()
	{
		return axisName(_pairedData.xparameter, _pairedData.xunits);
	}

	public String getYAxisName()
	{
		return axisName(_pairedData.yparameter, _pairedData.yunits);
	}

	public int getXAxisType()
	{
		return axisType(_pairedData.xtype);
	}

	/** On a probability axis, x values given as percents (any of them above 1) are drawn as fractions. */
	public double[] getXValues()
	{
		if (getXAxisType() == 4)
			for (double x : xdata)
				if (x > 1)
				{
					double[] f = new double[xdata.length];
					for (int i = 0; i < f.length; i++)
						f[i] = xdata[i] / 100;
					return f;
				}
		return xdata;
	}

	public int getYAxisType()
	{
		return axisType(_pairedData.ytype);
	}

	static String axisName(String parameter, String units)
	{
		return join(parameter, units != null && units.length() > 0 ? "(" + units + ")" : null);
	}
}

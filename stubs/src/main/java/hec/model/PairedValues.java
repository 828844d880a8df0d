// Stand-in for the data library's paired values: a list of x-y pairs with their parameters, unit system and curve label.
package hec.model;

import hec.data.Parameter;
import hec.io.PairedDataContainer;

import java.util.ArrayList;
import java.util.List;

public class PairedValues
{
	private final List<ValuePair> _pairs = new ArrayList<>();
	private int _unitSystem;
	private int _paramXId = -1;
	private int _paramYId = -1;
	private String _curveLabel = "";

	public void addPair(double x, double y)
	{
		_pairs.add(new ValuePair(x, y));
	}

	public int getPairCount()
	{
		return _pairs.size();
	}

	public int size()
	{
		return _pairs.size();
	}

	public double getXValue(int index)
	{
		return _pairs.get(index).xval;
	}

	public double getYValue(int index)
	{
		return _pairs.get(index).yval;
	}

	/**
	 * The x value where the pairs (in order of increasing y) reach the y value, by linear
	 * interpolation; the first or last x outside their range.
	 */
	public double interpolateY(double y)
	{
		int n = _pairs.size();
		if (n == 0)
			return Double.NaN;
		if (y <= getYValue(0))
			return getXValue(0);
		for (int i = 1; i < n; i++)
		{
			if (y <= getYValue(i))
				return getXValue(i - 1) + (y - getYValue(i - 1)) * (getXValue(i) - getXValue(i - 1)) / (getYValue(i) - getYValue(i - 1));
		}
		return getXValue(n - 1);
	}

	/** A copy with its own pairs. */
	public PairedValues clone()
	{
		PairedValues pv = new PairedValues();
		for (ValuePair p : _pairs)
			pv.addPair(p.xval, p.yval);
		pv._unitSystem = _unitSystem;
		pv._paramXId = _paramXId;
		pv._paramYId = _paramYId;
		pv._curveLabel = _curveLabel;
		return pv;
	}

	public ValuePair getValuePair(int index)
	{
		return _pairs.get(index);
	}

	public double[] getXArray()
	{
		double[] x = new double[_pairs.size()];
		for (int i = 0; i < x.length; i++)
			x[i] = _pairs.get(i).xval;
		return x;
	}

	public double[] getYArray()
	{
		double[] y = new double[_pairs.size()];
		for (int i = 0; i < y.length; i++)
			y[i] = _pairs.get(i).yval;
		return y;
	}

	/** The pairs of the container's first curve, labelled with its first label. */
	public void setData(PairedDataContainer pdc)
	{
		_pairs.clear();
		int n = pdc.xOrdinates == null || pdc.yOrdinates == null || pdc.yOrdinates.length == 0 ? 0
			: Math.min(pdc.xOrdinates.length, pdc.yOrdinates[0].length);
		for (int i = 0; i < n; i++)
			addPair(pdc.xOrdinates[i], pdc.yOrdinates[0][i]);
		setCurveLabel(pdc.labels != null && pdc.labels.length > 0 ? pdc.labels[0] : null);
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public void setParamXId(int id)
	{
		_paramXId = id;
	}

	public void setParamYId(int id)
	{
		_paramYId = id;
	}

	public void setCurveLabel(String label)
	{
		_curveLabel = label == null ? "" : label;
	}

	/** One curve of the pairs, with parameters and units of the set ids and unit system. */
	public PairedDataContainer getPairedDataContainer()
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.numberCurves = 1;
		pdc.numberOrdinates = _pairs.size();
		pdc.xOrdinates = getXArray();
		pdc.yOrdinates = new double[][] {getYArray()};
		pdc.labels = new String[] {_curveLabel};
		pdc.labelsUsed = !_curveLabel.isEmpty();
		pdc.xparameter = Parameter.getParamString(_paramXId);
		pdc.yparameter = Parameter.getParamString(_paramYId);
		pdc.xunits = Parameter.getUnitsStringForSystem(_paramXId, _unitSystem);
		pdc.yunits = Parameter.getUnitsStringForSystem(_paramYId, _unitSystem);
		return pdc;
	}
}

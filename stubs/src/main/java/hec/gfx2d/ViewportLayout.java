// Stand-in for the plotting library's viewport description: curves on named axes, axis settings and marker lines.
package hec.gfx2d;

import hec.geometry.Axis;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Axes are named X1 (bottom), X2 (top), Y1 (left) and Y2 (right); curves go on X1 unless named.
 * Containers are wrapped in data sets as they are added. An axis type not set here follows the
 * first data on the axis, and X2 or Y2 without data follow X1 or Y1.
 */
public class ViewportLayout
{
	static final String[] AXES = {"X1", "X2", "Y1", "Y2"};

	private final List<Object[]> _curves = new ArrayList<Object[]>();
	private final Map<String, String> _labels = new HashMap<String, String>();
	private final Map<String, String> _names = new HashMap<String, String>();
	private final Map<String, String> _types = new HashMap<String, String>();
	private final Set<String> _reversed = new HashSet<String>();
	private final List<G2dMarkerProperties> _markers = new ArrayList<G2dMarkerProperties>();

	public void addCurve(String yAxis, Object data)
	{
		addCurve("X1", yAxis, data, (List<G2dLineProperties>)null);
	}

	/** The one set of properties is used for every curve of the data. */
	public void addCurve(String yAxis, Object data, G2dLineProperties props)
	{
		addCurve("X1", yAxis, data, props);
	}

	public void addCurve(String yAxis, Object data, List<G2dLineProperties> props)
	{
		addCurve("X1", yAxis, data, props);
	}

	public void addCurve(String xAxis, String yAxis, Object data, G2dLineProperties props)
	{
		G2dObject obj = toObject(data);
		addCurve(xAxis, yAxis, obj, props == null ? null : Collections.nCopies(Math.max(obj.getCurveCount(), 1), props));
	}

	public void addCurve(String xAxis, String yAxis, Object data, List<G2dLineProperties> props)
	{
		_curves.add(new Object[] {xAxis.toUpperCase(), yAxis.toUpperCase(), toObject(data), props});
	}

	private static G2dObject toObject(Object data)
	{
		if (data instanceof G2dObject)
			return (G2dObject)data;
		if (data instanceof PairedDataContainer)
			return new PairedDataSet((PairedDataContainer)data);
		if (data instanceof TimeSeriesContainer)
			return new TimeSeriesDataSet((TimeSeriesContainer)data);
		throw new IllegalArgumentException("cannot plot " + (data == null ? "null" : data.getClass().getName()));
	}

	/** The data on Y1 against the given x axis, in the order added. */
	public List<Object> getY1Data(String xAxis)
	{
		List<Object> data = new ArrayList<Object>();
		for (Object[] c : _curves)
			if (c[0].equals(xAxis.toUpperCase()) && c[1].equals("Y1"))
				data.add(c[2]);
		return data;
	}

	public boolean hasY1Data(String xAxis)
	{
		return !getY1Data(xAxis).isEmpty();
	}

	public void setAxisLabel(String axis, String label)
	{
		_labels.put(axis.toUpperCase(), label);
	}

	public void setAxisName(String axis, String name)
	{
		_names.put(axis.toUpperCase(), name);
	}

	/** "Linear", "Log", "Probability", "Time" or "Seasonal" (a time axis of the days of a season, labelled without the year). */
	public void setAxisType(String axis, String type)
	{
		_types.put(axis.toUpperCase(), type);
	}

	public void setAxisReversed(String axis, boolean reversed)
	{
		if (reversed)
			_reversed.add(axis.toUpperCase());
		else
			_reversed.remove(axis.toUpperCase());
	}

	/** A straight line across the plot at one value of the axis. */
	public void addMarkerLine(String axis, double value, G2dMarkerProperties props)
	{
		G2dMarkerProperties m = props.copy();
		m.markerValue = value;
		m.drawOnAxis = Arrays.asList("X1", "Y1", "X2", "Y2").indexOf(axis.toUpperCase());
		_markers.add(m);
	}

	/** Sets up the axes of a new viewport and adds the curves and markers to it. */
	@SuppressWarnings("unchecked")
	void build(Viewport vp)
	{
		for (String a : AXES)
		{
			boolean used = a.endsWith("1") || _labels.containsKey(a) || _names.containsKey(a) || _types.containsKey(a) || first(a) != null;
			if (!used)
				continue;
			Axis axis = Axis.create(a, type(a));
			if ("Seasonal".equalsIgnoreCase(_types.get(a)))
				axis.setNumTicLabelLevels(1);
			String label = _labels.containsKey(a) ? _labels.get(a) : _names.get(a);
			G2dObject data = first(a);
			if (label == null && data != null)
				label = a.startsWith("X") ? data.getXAxisName() : data.getYAxisName();
			axis.setLabel(label);
			axis.setReversed(_reversed.contains(a));
			vp.setAxis(a, axis);
		}
		for (Object[] c : _curves)
			vp.addData((G2dObject)c[2], (String)c[0], (String)c[1], (List<G2dLineProperties>)c[3]);
		for (G2dMarkerProperties m : _markers)
			vp.addAxisMarker(m);
	}

	private G2dObject first(String axis)
	{
		for (Object[] c : _curves)
			if (c[0].equals(axis) || c[1].equals(axis))
				return (G2dObject)c[2];
		return null;
	}

	private int type(String axis)
	{
		String t = _types.get(axis);
		if (t != null)
			return t.equalsIgnoreCase("Log") ? Axis.LOG : t.equalsIgnoreCase("Probability") ? Axis.PROBABILITY
				: t.equalsIgnoreCase("Time") || t.equalsIgnoreCase("Seasonal") ? Axis.TIME : Axis.LINEAR;
		G2dObject data = first(axis);
		if (data != null)
			return axis.startsWith("X") ? data.getXAxisType() : data.getYAxisType();
		return axis.endsWith("2") ? type(axis.charAt(0) + "1") : Axis.LINEAR;
	}
}

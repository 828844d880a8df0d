// Stand-in for the data library's time-series table model: the rows of a time series container, edited and written back.
package hec.dataTable;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Columns: ordinate, then date and time (two columns) or date/time (one), then value. Header rows,
 * when set, show the units (first) and the type (second) in the value column. A regular series
 * (interval above 0) takes its times from the start time; an irregular one has them typed in.
 */
public class TimeSeriesDataModel extends AbstractTableModel
{
	private TimeSeriesContainer _tsc = new TimeSeriesContainer();
	private final List<Integer> _times = new ArrayList<>();
	private final List<Double> _values = new ArrayList<>();
	boolean _twoColumns;
	int _headerRows;
	int _blankRows;
	boolean _editable;
	int _dateStyle = 4;

	void load(TimeSeriesContainer tsc)
	{
		_tsc = tsc;
		_times.clear();
		_values.clear();
		for (int i = 0; i < tsc.numberValues; i++)
		{
			_times.add(tsc.times[i]);
			_values.add(tsc.values[i]);
		}
		fireTableStructureChanged();
	}

	TimeSeriesContainer getContainer()
	{
		return _tsc;
	}

	/** A regular series gets the times of its rows from its start time and interval. */
	void initializeTimes()
	{
		for (int i = 0; _tsc.interval > 0 && i < _times.size(); i++)
			_times.set(i, _tsc.startTime + i * _tsc.interval);
		if (_tsc.interval == 0 && _times.isEmpty() && _tsc.startTime != 0)
		{
			_times.add(_tsc.startTime);
			_values.add(null);
		}
		fireTableDataChanged();
	}

	/** Writes the rows holding both a time and a value into the container; firstError gets the first row lacking one (row, column, 1), or -1s. */
	void store(int[] firstError)
	{
		java.util.Arrays.fill(firstError, -1);
		List<int[]> rows = new ArrayList<>();
		for (int i = 0; i < _values.size(); i++)
		{
			Integer t = time(i);
			Double v = _values.get(i);
			if (t != null && v != null)
				rows.add(new int[] {i});
			else if ((t != null || v != null) && firstError[0] < 0 && firstError.length >= 3)
			{
				firstError[0] = i + _headerRows;
				firstError[1] = t == null ? 1 : valueColumn();
				firstError[2] = 1;
			}
		}
		_tsc.numberValues = rows.size();
		_tsc.times = new int[rows.size()];
		_tsc.values = new double[rows.size()];
		for (int k = 0; k < rows.size(); k++)
		{
			_tsc.times[k] = time(rows.get(k)[0]);
			_tsc.values[k] = _values.get(rows.get(k)[0]);
		}
		if (!rows.isEmpty())
		{
			_tsc.startTime = _tsc.times[0];
			_tsc.endTime = _tsc.times[rows.size() - 1];
		}
	}

	private Integer time(int i)
	{
		return _tsc.interval > 0 ? Integer.valueOf(_tsc.startTime + i * _tsc.interval) : i < _times.size() ? _times.get(i) : null;
	}

	int valueColumn()
	{
		return _twoColumns ? 3 : 2;
	}

	public int getColumnCount()
	{
		return valueColumn() + 1;
	}

	public String getColumnName(int column)
	{
		if (column == 0)
			return "Ordinate";
		if (column == valueColumn())
			return "Value\n" + (_tsc.units == null ? "" : _tsc.units);
		return _twoColumns ? (column == 1 ? "Date" : "Time") : "Date / Time";
	}

	public int getRowCount()
	{
		return _headerRows + _values.size() + _blankRows;
	}

	public boolean isCellEditable(int row, int column)
	{
		return _editable && row >= _headerRows && column > 0 && (column == valueColumn() || _tsc.interval <= 0);
	}

	public Object getValueAt(int row, int column)
	{
		if (row < _headerRows)
			return column == 0 ? (row == 0 ? "Units" : "Type") : column == valueColumn() ? (row == 0 ? _tsc.units : _tsc.type) : "";
		int i = row - _headerRows;
		if (column == 0)
			return String.valueOf(i + 1);
		if (column == valueColumn())
		{
			Double v = i < _values.size() ? _values.get(i) : null;
			return v == null || !Const.isValid(v) ? (v == null ? "" : "M") : v;
		}
		Integer t = i < _values.size() || _tsc.interval > 0 ? time(i) : null;
		if (t == null)
			return "";
		HecTime h = new HecTime(t);
		return !_twoColumns ? h.date(_dateStyle) + ", " + h.time() : column == 1 ? h.date(_dateStyle) : h.time();
	}

	/** A blank value or "M" is missing; a row past the data adds a row. */
	public void setValueAt(Object value, int row, int column)
	{
		int i = row - _headerRows;
		String s = value == null ? "" : value.toString().trim();
		while (_values.size() <= i)
		{
			_times.add(null);
			_values.add(null);
		}
		if (column == valueColumn())
		{
			try
			{
				_values.set(i, s.isEmpty() ? null : s.equalsIgnoreCase("M") ? Const.UNDEFINED_DOUBLE : Double.valueOf(s));
			}
			catch (NumberFormatException e)
			{
				return;
			}
		}
		else
		{
			HecTime h = _times.get(i) == null ? new HecTime() : new HecTime(_times.get(i));
			int ok = !_twoColumns ? h.set(s) : column == 1 ? h.setDate(s) : h.isDefined() ? h.setTime(s) : -1;
			if (ok == 0)
				_times.set(i, h.value());
		}
		fireTableDataChanged();
	}
}

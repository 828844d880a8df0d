// Stand-in for the data library's time-series access: writes a series to a DSS file and reads it back, whole or over a time window.
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class HecTimeSeries extends HecTimeSeriesBase
{
	/**
	 * Reads the series into the container, over the time window unless all times are asked for or
	 * the window is undefined; trimMissing drops missing values at both ends. 0, or -1 when the
	 * record does not exist.
	 */
	public int read(TimeSeriesContainer tsc, boolean trimMissing)
	{
		Record r = find(_pathname.getPathname());
		if (r == null || r.type >= PAIRED)
			return -1;
		boolean window = !_retrieveAllTimes && _startTime.isDefined() && _endTime.isDefined();
		List<double[]> rows = new ArrayList<>();
		for (double[] row : r.rows)
		{
			if (!window || (row[0] >= _startTime.value() && row[0] <= _endTime.value()))
				rows.add(row);
		}
		while (trimMissing && !rows.isEmpty() && !Const.isValid(rows.get(0)[1]))
			rows.remove(0);
		while (trimMissing && !rows.isEmpty() && !Const.isValid(rows.get(rows.size() - 1)[1]))
			rows.remove(rows.size() - 1);
		getCommon(r, tsc);
		tsc.numberValues = rows.size();
		tsc.times = new int[rows.size()];
		tsc.values = new double[rows.size()];
		for (int i = 0; i < rows.size(); i++)
		{
			tsc.times[i] = (int) rows.get(i)[0];
			tsc.values[i] = rows.get(i)[1];
		}
		tsc.startTime = rows.isEmpty() ? _startTime.value() : tsc.times[0];
		tsc.endTime = rows.isEmpty() ? _endTime.value() : tsc.times[rows.size() - 1];
		tsc.interval = Math.max(0, getIntervalFromEPart(new DSSPathname(r.pathname).ePart()));
		tsc.units = r.attrs.getOrDefault("units", "");
		tsc.type = r.attrs.getOrDefault("type", "");
		if (!rows.isEmpty())
		{
			DSSPathname p = new DSSPathname(r.pathname);
			p.setDPart(new HecTime(tsc.times[0], HecTime.MINUTE_GRANULARITY).date(104));
			tsc.fullName = p.getPathname();
		}
		return 0;
	}

	/**
	 * Writes the container under its fullName (this pathname when blank); values already stored at
	 * other times are kept and those at the same times replaced. 0, or -1 when it cannot be written.
	 */
	public int write(TimeSeriesContainer tsc)
	{
		if (tsc.fullName != null && tsc.fullName.trim().length() > 0)
			setPathname(tsc.fullName);
		TreeMap<Integer, Double> values = new TreeMap<>();
		for (int i = 0; i < tsc.numberValues; i++)
			values.put(tsc.times[i], tsc.values[i]);
		Record r = new Record();
		putCommon(r, tsc);
		r.attrs.put("units", tsc.units == null || tsc.units.isEmpty() ? _units : tsc.units);
		r.attrs.put("type", tsc.type == null || tsc.type.isEmpty() ? _type : tsc.type);
		return store(r, values, false);
	}

	/**
	 * Writes count values at the interval of the E part from the start time (months and years step
	 * by the calendar); replaceAll drops the values stored before, otherwise they are merged.
	 */
	public int write(double[] values, int count, boolean replaceAll)
	{
		int interval = getIntervalFromEPart(_pathname.ePart());
		if (interval <= 0 || !_startTime.isDefined())
			return -1;
		TreeMap<Integer, Double> map = new TreeMap<>();
		HecTime t = new HecTime(_startTime);
		LocalDateTime base = LocalDateTime.of(t.year(), t.month(), t.day(), 0, 0);
		int months = interval % 525600 == 0 ? 12 * (interval / 525600) : interval % 43200 == 0 ? interval / 43200 : 0;
		for (int i = 0; i < count; i++)
		{
			int time = _startTime.value() + i * interval;
			if (months > 0)
			{
				LocalDateTime d = base.plusMonths((long) i * months);
				t.setYearMonthDay(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), _startTime.minutesSinceMidnight());
				time = t.value();
			}
			map.put(time, values[i]);
		}
		Record r = new Record();
		r.attrs.put("units", _units);
		r.attrs.put("type", _type);
		return store(r, map, replaceAll);
	}

	private int store(Record r, TreeMap<Integer, Double> values, boolean replaceAll)
	{
		Record old = find(_pathname.getPathname());
		if (old != null && old.type < PAIRED && !replaceAll)
		{
			for (double[] row : old.rows)
				values.putIfAbsent((int) row[0], row[1]);
			for (String key : old.attrs.keySet())
			{
				if (r.attrs.getOrDefault(key, "").isEmpty())
					r.attrs.put(key, old.attrs.get(key));
			}
		}
		if (values.isEmpty())
			return -1;
		r.type = _pathname.ePart().toUpperCase().startsWith("IR-") ? IRREGULAR_TS : REGULAR_TS;
		DSSPathname p = new DSSPathname(_pathname.getPathname());
		// The library splits a regular series into block records, each with the block's start date
		// as its D part (a year of 1DAY values, for instance); this stub keeps the whole series in
		// one record, dated by its first value.
		p.setDPart(new HecTime(values.firstKey(), HecTime.MINUTE_GRANULARITY).date(104));
		r.pathname = p.getPathname();
		for (java.util.Map.Entry<Integer, Double> e : values.entrySet())
			r.rows.add(new double[] {e.getKey(), e.getValue()});
		return put(r);
	}
}

// Stand-in for the model framework's run time window: the start, end and lookback of a compute and its time step.
package hec.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;

public class RunTimeWindow implements Serializable, Cloneable
{
	private HecTime _start;
	private HecTime _end;
	private HecTime _lookback;
	private int _timeStep;
	private int _timeIncrement;

	public RunTimeWindow()
	{
		this(new HecTime(), new HecTime(), null);
	}

	/** @param lookback the time before the start that a model may look back to; null for none */
	public RunTimeWindow(HecTime start, HecTime end, HecTime lookback)
	{
		_start = start == null ? new HecTime() : new HecTime(start);
		_end = end == null ? new HecTime() : new HecTime(end);
		_lookback = lookback == null ? null : new HecTime(lookback);
	}

	/** A copy of the window. */
	public RunTimeWindow(RunTimeWindow other)
	{
		this(other._start, other._end, other._lookback);
		setTimeStep(other._timeStep, other._timeIncrement);
	}

	public HecTime getStartTime()
	{
		return _start;
	}

	public HecTime getEndTime()
	{
		return _end;
	}

	/** The lookback time; the start time when none was given. */
	public HecTime getLookbackTime()
	{
		return _lookback == null ? _start : _lookback;
	}

	public void setStartTime(HecTime start)
	{
		_start = new HecTime(start);
	}

	public void setEndTime(HecTime end)
	{
		_end = new HecTime(end);
	}

	public void setLookbackTime(HecTime lookback)
	{
		_lookback = lookback == null ? null : new HecTime(lookback);
	}

	/** @param timeStep the step in minutes */
	public void setTimeStep(int timeStep)
	{
		setTimeStep(hec.lang.TimeStep.getTimeStep(timeStep), hec.lang.TimeStep.getTimeIncrement(timeStep));
	}

	/** @param timeStep the amount of the increment's unit; @param increment the unit (a hec.lang.TimeStep increment: minutes, hours or days) */
	public void setTimeStep(int timeStep, int increment)
	{
		_timeStep = timeStep;
		_timeIncrement = increment;
	}

	public int getTimeStep()
	{
		return _timeStep;
	}

	public int getTimeIncrement()
	{
		return _timeIncrement;
	}

	/** The start date as ddMMMyyyy. */
	public String getStartDateString()
	{
		return _start.date(4);
	}

	/** The start time of day as HHmm. */
	public String getStartHrMinString()
	{
		return _start.time();
	}

	public String getStartTimeString()
	{
		return _start.dateAndTime(4);
	}

	public String getEndTimeString()
	{
		return _end.dateAndTime(4);
	}

	public String getLookbackTimeString()
	{
		return getLookbackTime().dateAndTime(4);
	}

	/**
	 * The length of the window in years of 365.25 days, from the beginning of the start's day: a
	 * start within a day ("01Jan2000, 0100", the end of the day's first hour) holds that day's first
	 * time step, so 01Jan2000, 0100 to 31Dec2003, 2400 is 4 years, as is 31Dec1999, 2400 to it.
	 */
	public double getNumberOfYearsWithFraction()
	{
		return (_end.value() - (_start.value() - Math.floorMod(_start.value(), 1440))) / (365.25 * 1440.);
	}

	public RunTimeWindow clone()
	{
		RunTimeWindow rtw = new RunTimeWindow(_start, _end, _lookback);
		rtw.setTimeStep(_timeStep, _timeIncrement);
		return rtw;
	}

	public String toString()
	{
		return getStartTimeString() + " - " + getEndTimeString();
	}
}

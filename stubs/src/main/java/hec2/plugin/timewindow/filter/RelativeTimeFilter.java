// Stand-in for the host's time-window library: a time relative to a series' peak, in days, hours, minutes and seconds.
package hec2.plugin.timewindow.filter;

public class RelativeTimeFilter
{
	private final int _days;
	private final int _hours;
	private final int _minutes;
	private final int _seconds;

	public RelativeTimeFilter(int days, int hours, int minutes, int seconds)
	{
		_days = days;
		_hours = hours;
		_minutes = minutes;
		_seconds = seconds;
	}

	public int getDays()
	{
		return _days;
	}

	public int getHours()
	{
		return _hours;
	}

	public int getMinutes()
	{
		return _minutes;
	}

	public int getSeconds()
	{
		return _seconds;
	}

	/** The offset in whole minutes (the seconds' part of a minute dropped). */
	public int getOffsetMinutes()
	{
		return (_days * 24 + _hours) * 60 + _minutes + _seconds / 60;
	}
}

// Stand-in for the data library's date and time: an int count of minutes, parsed, formatted, added and compared.
package hec.heclib.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A time is minutes since 31Dec1899 0000 (01Jan1900 0000 is 1440); UNDEFINED_TIME (-777777) marks no time.
 * Midnight is shown as 2400 of the day before (the day ends at 2400) unless
 * showTimeAsBeginningOfDay(true); year, month and day follow the same rule, but for a time of a
 * coarser granularity than minutes (a day), which stays its day. A date given with no time means
 * 2400 of that day. Date styles: 4 "05Aug1843", 104 "05AUG1843", 7 "05 Aug 1843",
 * -101 "8/5/1843" (its date and time "8/5/1843, 24:00");
 * set(String) reads those, "8/5/1843", "1843-08-05", "Aug 5, 1843" and "Aug1843", each optionally
 * followed by a time "2400", "24:00" or "24:00:00"; a day and month alone ("01Mar", a season day)
 * fall in the leap year 2000.
 */
public class HecTime implements Comparable<HecTime>, java.io.Serializable
{
	public static final int UNDEFINED_TIME = -777777;
	public static final int MINUTE_GRANULARITY = 1;
	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
	private static final Pattern TIME = Pattern.compile("^(.*?)[,\\s]*\\b(\\d{1,2}):?(\\d{2})(?::\\d{2})?$");
	private static final Pattern DMY = Pattern.compile("(\\d{1,2})\\s*([A-Za-z]{3,})\\s*(\\d{2,4})");
	private static final Pattern MDY = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{2,4})");
	private static final Pattern YMD = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
	private static final Pattern MONDY = Pattern.compile("([A-Za-z]{3,})\\s+(\\d{1,2}),?\\s*(\\d{4})");
	private static final Pattern MY = Pattern.compile("([A-Za-z]{3,})\\s*(\\d{4})");
	private static final Pattern DM = Pattern.compile("(\\d{1,2})\\s*([A-Za-z]{3,})");

	private int _value = UNDEFINED_TIME;
	private int _granularity = MINUTE_GRANULARITY;
	private int _increment = 1;
	private boolean _beginningOfDay;

	public HecTime()
	{
	}

	/** The time of a value in minutes. */
	public HecTime(int minutes)
	{
		_value = minutes;
	}

	/** Times are kept in minutes whatever the granularity; it only decides the day of a midnight shown. */
	public HecTime(int value, int granularity)
	{
		_granularity = granularity;
		_value = value;
	}

	public HecTime(String dateAndTime)
	{
		set(dateAndTime);
	}

	/** Times are kept in minutes whatever the granularity; it only decides the day of a midnight shown. */
	public HecTime(String dateAndTime, int granularity)
	{
		_granularity = granularity;
		set(dateAndTime);
	}

	public HecTime(String date, String time)
	{
		set(date, time);
	}

	public HecTime(HecTime other)
	{
		set(other);
	}

	/** Times are kept in minutes whatever the granularity; it only decides the day of a midnight shown. */
	public void setTimeGranularity(int granularity)
	{
		_granularity = granularity;
	}

	public int getTimeGranularity()
	{
		return _granularity;
	}

	/** The unit that add counts in: a hec.lang.TimeStep increment (minutes, hours or days). */
	public void setTimeIncrement(int increment)
	{
		_increment = increment;
	}

	/** Adds the count of the time increment's unit (see setTimeIncrement). */
	public void add(int count)
	{
		if (isDefined())
			_value += hec.lang.TimeStep.getMinutes(count, _increment);
	}

	public void showTimeAsBeginningOfDay(boolean beginning)
	{
		_beginningOfDay = beginning;
	}

	public boolean isDefined()
	{
		return _value != UNDEFINED_TIME;
	}

	public boolean isDateDefined()
	{
		return isDefined();
	}

	public boolean isTimeDefined()
	{
		return isDefined();
	}

	/** The day shown, counted from 31Dec1899 (01Jan1900 is 1). */
	public int julian()
	{
		return (int) (localDate().toEpochDay() - BASE.toLocalDate().toEpochDay());
	}

	public void setJulian(int julian, int minutesPastMidnight)
	{
		_value = julian * 1440 + minutesPastMidnight;
	}

	public void setUndefined()
	{
		_value = UNDEFINED_TIME;
	}

	public int value()
	{
		return _value;
	}

	public void set(int minutes)
	{
		_value = minutes;
	}

	public void setMinutes(int minutes)
	{
		_value = minutes;
	}

	public void set(HecTime other)
	{
		_value = other == null ? UNDEFINED_TIME : other._value;
		if (other != null)
		{
			_granularity = other._granularity;
			_beginningOfDay = other._beginningOfDay;
		}
	}

	/** Sets date and time from text; returns 0, or -1 (leaving the time undefined) when it cannot be read. */
	public int set(String dateAndTime)
	{
		String s = dateAndTime == null ? "" : dateAndTime.trim();
		Matcher m = TIME.matcher(s);
		if (m.matches() && parseDate(m.group(1)) != null)
			return set(m.group(1), m.group(2) + m.group(3));
		return set(s, "2400");
	}

	public int set(String date, String time)
	{
		LocalDate d = parseDate(date);
		int t = parseTime(time);
		if (d == null || t < 0)
		{
			_value = UNDEFINED_TIME;
			return -1;
		}
		_value = minutesOf(d) + t;
		return 0;
	}

	/** Sets the date and keeps the time of day (2400 when undefined). */
	public int setDate(String date)
	{
		LocalDate d = parseDate(date);
		if (d == null)
			return -1;
		_value = minutesOf(d) + (isDefined() ? minutesSinceMidnight() : 1440);
		return 0;
	}

	/** Sets the time of day on the date shown; "2400" is the end of that day. An undefined time stays undefined. */
	public int setTime(String time)
	{
		int t = parseTime(time);
		if (t < 0 || !isDefined())
			return -1;
		LocalDate d = localDate();
		_value = minutesOf(d) + t;
		return 0;
	}

	public void setYearMonthDay(int year, int month, int day)
	{
		setYearMonthDay(year, month, day, isDefined() ? minutesSinceMidnight() : 1440);
	}

	/** Day numbers past the end of the month carry into the next month, month numbers past 12 into the next year. */
	public void setYearMonthDay(int year, int month, int day, int minutesPastMidnight)
	{
		_value = minutesOf(LocalDate.of(year, 1, 1).plusMonths(month - 1).plusDays(day - 1)) + minutesPastMidnight;
	}

	public void setCurrent()
	{
		LocalDateTime now = LocalDateTime.now();
		_value = minutesOf(now.toLocalDate()) + now.getHour() * 60 + now.getMinute();
	}

	public void addMinutes(int minutes)
	{
		if (isDefined())
			_value += minutes;
	}

	/** Steps count intervals of the given minutes; intervals of whole months (43200 a month) step by the calendar. */
	public void increment(int count, int intervalMinutes)
	{
		if (isDefined() && intervalMinutes % 43200 == 0)
		{
			LocalDateTime t = BASE.plusMinutes(_value).plusMonths((long) count * (intervalMinutes / 43200));
			_value = (int) java.time.Duration.between(BASE, t).toMinutes();
		}
		else
			addMinutes(count * intervalMinutes);
	}

	public void addDays(int days)
	{
		addMinutes(days * 1440);
	}

	public void subtractDays(int days)
	{
		addMinutes(-days * 1440);
	}

	/** Minutes past midnight of the day shown: 1 to 1440, or 0 to 1439 when shown as beginning of day. */
	public int minutesSinceMidnight()
	{
		int m = Math.floorMod(_value, 1440);
		return m == 0 && !_beginningOfDay ? 1440 : m;
	}

	public int year()
	{
		return localDate().getYear();
	}

	public int month()
	{
		return localDate().getMonthValue();
	}

	public int day()
	{
		return localDate().getDayOfMonth();
	}

	/** Day of the year, 1 for 01Jan. */
	public int dayOfYear()
	{
		return localDate().getDayOfYear();
	}

	public static boolean isLeap(int year)
	{
		return java.time.Year.isLeap(year);
	}

	/** The whole intervals of the given minutes from this time to the other (negative when the other is earlier). */
	public int computeNumberIntervals(HecTime other, int intervalMinutes)
	{
		return (other._value - _value) / intervalMinutes;
	}

	/**
	 * The whole periods of a series' interval (minutes, as HecTimeSeriesBase.getIntervalFromEPart gives
	 * it) from the first day and minute to the second; a month (43200) or year (525600) interval counts
	 * calendar months or years.
	 */
	public static int nopers(int intervalMinutes, int julian1, int minutes1, int julian2, int minutes2)
	{
		if (intervalMinutes % 43200 == 0)
		{
			LocalDateTime t1 = BASE.plusMinutes(julian1 * 1440L + minutes1), t2 = BASE.plusMinutes(julian2 * 1440L + minutes2);
			return (int) (java.time.temporal.ChronoUnit.MONTHS.between(t1, t2) / (intervalMinutes / 43200));
		}
		if (intervalMinutes % 525600 == 0)
		{
			LocalDateTime t1 = BASE.plusMinutes(julian1 * 1440L + minutes1), t2 = BASE.plusMinutes(julian2 * 1440L + minutes2);
			return (int) (java.time.temporal.ChronoUnit.YEARS.between(t1, t2) / (intervalMinutes / 525600));
		}
		return ((julian2 - julian1) * 1440 + minutes2 - minutes1) / intervalMinutes;
	}

	public long getTimeInMillis()
	{
		return BASE.plusMinutes(_value).toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	public String date()
	{
		return date(4);
	}

	public String date(int style)
	{
		if (!isDefined())
			return "";
		LocalDate d = localDate();
		String mon = d.getMonth().getDisplayName(TextStyle.SHORT, Locale.US);
		String day = String.format("%02d", d.getDayOfMonth());
		if (style == 7)
			return day + " " + mon + " " + d.getYear();
		if (style == -101)
			return d.getMonthValue() + "/" + d.getDayOfMonth() + "/" + d.getYear();
		if (style == 104)
			mon = mon.toUpperCase();
		return day + mon + d.getYear();
	}

	public String time()
	{
		if (!isDefined())
			return "";
		int m = minutesSinceMidnight();
		return String.format("%02d%02d", m / 60, m % 60);
	}

	public String dateAndTime(int style)
	{
		if (style == -101 && isDefined())
			return date(style) + ", " + time().substring(0, 2) + ":" + time().substring(2);
		return isDefined() ? date(style) + ", " + time() : "";
	}

	public String dateAndTime()
	{
		return dateAndTime(4);
	}

	public int compareTimes(HecTime other)
	{
		return Integer.compare(_value, other._value);
	}

	public int compareTo(HecTime other)
	{
		return compareTimes(other);
	}

	public boolean greaterThan(HecTime other)
	{
		return _value > other._value;
	}

	public boolean greaterThanEqualTo(HecTime other)
	{
		return _value >= other._value;
	}

	public boolean lessThan(HecTime other)
	{
		return _value < other._value;
	}

	public boolean lessThanEqualTo(HecTime other)
	{
		return _value <= other._value;
	}

	public boolean equalTo(HecTime other)
	{
		return _value == other._value;
	}

	public boolean equals(Object o)
	{
		return o instanceof HecTime && ((HecTime) o)._value == _value;
	}

	public int hashCode()
	{
		return _value;
	}

	public String toString()
	{
		return dateAndTime(4);
	}

	/** The date and time in the date style. */
	public String toString(int style)
	{
		return dateAndTime(style);
	}

	/** The day shown: midnight belongs to the day before unless shown as beginning of day (but at a coarser granularity). */
	private LocalDate localDate()
	{
		int shift = minutesSinceMidnight() == 1440 || _granularity != MINUTE_GRANULARITY && Math.floorMod(_value, 1440) == 0 ? 1 : 0;
		return BASE.toLocalDate().plusDays(Math.floorDiv(_value, 1440) - shift);
	}

	private static int minutesOf(LocalDate d)
	{
		return (int) (d.toEpochDay() - BASE.toLocalDate().toEpochDay()) * 1440;
	}

	private static int parseTime(String time)
	{
		String t = time == null ? "" : time.trim().replace(":", "");
		if (t.length() > 4)
			t = t.substring(0, 4);
		if (!t.matches("\\d{3,4}"))
			return -1;
		int v = Integer.parseInt(t);
		int m = v / 100 * 60 + v % 100;
		return v % 100 < 60 && m <= 1440 ? m : -1;
	}

	private static LocalDate parseDate(String date)
	{
		String s = date == null ? "" : date.trim();
		try
		{
			Matcher m;
			if ((m = DMY.matcher(s)).matches())
				return LocalDate.of(year(m.group(3)), month(m.group(2)), Integer.parseInt(m.group(1)));
			if ((m = MDY.matcher(s)).matches())
				return LocalDate.of(year(m.group(3)), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
			if ((m = YMD.matcher(s)).matches())
				return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
			if ((m = MONDY.matcher(s)).matches())
				return LocalDate.of(Integer.parseInt(m.group(3)), month(m.group(1)), Integer.parseInt(m.group(2)));
			if ((m = MY.matcher(s)).matches())
				return LocalDate.of(Integer.parseInt(m.group(2)), month(m.group(1)), 1);
			if ((m = DM.matcher(s)).matches())
				return LocalDate.of(2000, month(m.group(2)), Integer.parseInt(m.group(1)));
		}
		catch (RuntimeException e)
		{
			// not a date
		}
		return null;
	}

	/** A two-digit year is taken in 1900 to 1999. */
	private static int year(String y)
	{
		int v = Integer.parseInt(y);
		return y.length() <= 2 ? 1900 + v : v;
	}

	private static int month(String name)
	{
		String n = name.substring(0, 3).toLowerCase();
		int i = "janfebmaraprmayjunjulaugsepoctnovdec".indexOf(n);
		if (i < 0 || i % 3 != 0)
			throw new IllegalArgumentException(name);
		return i / 3 + 1;
	}
}

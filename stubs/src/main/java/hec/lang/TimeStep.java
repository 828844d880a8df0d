// Stand-in for the data library's time step: a step in minutes told as an amount of minutes, hours or days.
package hec.lang;

public class TimeStep
{
	public static final int MINUTE_INCREMENT = 1;
	public static final int HOUR_INCREMENT = 2;
	public static final int DAY_INCREMENT = 3;

	/** The largest unit (a *_INCREMENT) of which the minutes are a whole number. */
	public static int getTimeIncrement(int minutes)
	{
		if (minutes > 0 && minutes % 1440 == 0)
			return DAY_INCREMENT;
		if (minutes > 0 && minutes % 60 == 0)
			return HOUR_INCREMENT;
		return MINUTE_INCREMENT;
	}

	/** The minutes as an amount of their unit (getTimeIncrement). */
	public static int getTimeStep(int minutes)
	{
		return minutes / getMinutes(1, getTimeIncrement(minutes));
	}

	/** The minutes of the amount of the unit. */
	public static int getMinutes(int amount, int increment)
	{
		switch (increment)
		{
			case DAY_INCREMENT:
				return amount * 1440;
			case HOUR_INCREMENT:
				return amount * 60;
			default:
				return amount;
		}
	}

	/** The amount of the unit as a DSS interval, such as 1HOUR, 15MIN or 2DAY. */
	public static String getTimeStepString(int amount, int increment)
	{
		switch (increment)
		{
			case DAY_INCREMENT:
				return amount + "DAY";
			case HOUR_INCREMENT:
				return amount + "HOUR";
			default:
				return amount + "MIN";
		}
	}

	/** The minutes of a DSS interval such as 1HOUR, 15MIN or 1DAY; 0 when it is none. */
	public static int getMinutes(String interval)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\s*(MIN|HOUR|DAY)").matcher(interval == null ? "" : interval.toUpperCase());
		if (!m.find())
			return 0;
		int amount = Integer.parseInt(m.group(1));
		return "DAY".equals(m.group(2)) ? amount * 1440 : "HOUR".equals(m.group(2)) ? amount * 60 : amount;
	}
}

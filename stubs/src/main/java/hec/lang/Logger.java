// Stand-in for the data library's logger switch: whether debug output is on for a subject (system property "debug", a comma list or "all").
package hec.lang;

public final class Logger
{
	private Logger()
	{
	}

	public static boolean canDebug(String subject)
	{
		String on = System.getProperty("debug", "");
		for (String s : on.split(","))
		{
			if (s.trim().equalsIgnoreCase(subject) || s.trim().equalsIgnoreCase("all"))
				return true;
		}
		return false;
	}
}

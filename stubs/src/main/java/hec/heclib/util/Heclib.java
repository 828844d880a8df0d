// Stand-in for the data library's native routines: numbered output units (files or the standard output) and the library's parameters.
package hec.heclib.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/** Unit 6 is the standard output; other units write to the file opened on them. MUNIT (default 6) is the unit messages go to. */
public class Heclib
{
	private static final Map<Integer, PrintWriter> _units = new HashMap<>();
	private static final Map<String, Integer> _params = new HashMap<>();

	/** Opens the file for writing on the unit; 0, or -1 when it cannot be opened. */
	public static synchronized int fortranOpen(String fileName, int unit)
	{
		fortranClose(unit);
		try
		{
			_units.put(unit, new PrintWriter(new FileWriter(fileName), true));
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	/** Writes the line to the unit (nothing for a unit not open, but 6). */
	public static synchronized void fortranWrite(String line, int unit)
	{
		PrintWriter out = _units.get(unit);
		if (out != null)
			out.println(line);
		else if (unit == 6)
			System.out.println(line);
	}

	public static synchronized void fortranClose(int unit)
	{
		PrintWriter out = _units.remove(unit);
		if (out != null)
			out.close();
	}

	/** Sets a parameter (MUNIT the message unit, MAXERROR ...) to its number. */
	public static synchronized void zset(String param, String cval, int ival)
	{
		_params.put(param.toUpperCase(), ival);
	}

	/** The number of a parameter; MUNIT is 6 until set. */
	public static synchronized int zinqir(String param)
	{
		Integer v = _params.get(param.toUpperCase());
		return v != null ? v : "MUNIT".equalsIgnoreCase(param) ? 6 : -1;
	}
}

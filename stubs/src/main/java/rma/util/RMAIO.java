// Stand-in for the widget library's I/O and text helpers: number parsing and formatting, padding, "key:value" lines, path pieces.
package rma.util;

import com.rma.client.Browser;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Properties;

import javax.swing.JOptionPane;

import hec.data.ParamDouble;

/**
 * Parsing never throws: text that is blank or not a number gives RMAConst.UNDEFINED_DOUBLE or
 * RMAConst.UNDEFINED_INT (or the default given). Formatting uses '.' as decimal separator, so
 * what is written parses back.
 */
public class RMAIO
{
	public static double parseDouble(String s)
	{
		return parseDouble(s, RMAConst.UNDEFINED_DOUBLE);
	}

	public static double parseDouble(String s, double defaultValue)
	{
		if (s == null)
		{
			return defaultValue;
		}
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** A number (or ParamDouble) gives its value, anything else is parsed from its text. */
	public static double parseDouble(Object o)
	{
		if (o instanceof Number)
		{
			return ((Number) o).doubleValue();
		}
		if (o instanceof ParamDouble)
		{
			return ((ParamDouble) o).doubleValue();
		}
		return o == null ? RMAConst.UNDEFINED_DOUBLE : parseDouble(o.toString());
	}

	/** "true" or "false" in any case; anything else gives the default. */
	public static boolean parseBoolean(String s, boolean defaultValue)
	{
		String t = s == null ? "" : s.trim();
		return t.equalsIgnoreCase("true") ? true : t.equalsIgnoreCase("false") ? false : defaultValue;
	}

	public static int parseInt(String s)
	{
		return parseInt(s, RMAConst.UNDEFINED_INT);
	}

	/** Text such as "12.0" gives 12; anything that is not a whole number gives the default. */
	public static int parseInt(String s, int defaultValue)
	{
		if (s == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			double d = parseDouble(s);
			return RMAConst.isUndefinedValue(d) || d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE
					? defaultValue : (int) d;
		}
	}

	public static int parseInt(Object o)
	{
		if (o instanceof Number || o instanceof ParamDouble)
		{
			double d = parseDouble(o);
			return RMAConst.isValidValue(d) ? (int) Math.round(d) : RMAConst.UNDEFINED_INT;
		}
		return o == null ? RMAConst.UNDEFINED_INT : parseInt(o.toString());
	}

	/** Gives Long.MIN_VALUE for text that is not a whole number. */
	public static long parseLong(String s)
	{
		try
		{
			return Long.parseLong(s.trim());
		}
		catch (NullPointerException | NumberFormatException e)
		{
			return Long.MIN_VALUE;
		}
	}

	/** The value with exactly precision decimals (half up); the undefined value gives "". */
	public static String setPrecision2(double value, int precision)
	{
		if (RMAConst.isUndefinedValue(value) || Double.isNaN(value) || Double.isInfinite(value))
		{
			return RMAConst.isUndefinedValue(value) ? "" : String.valueOf(value);
		}
		return BigDecimal.valueOf(value).setScale(Math.max(0, precision), RoundingMode.HALF_UP).toPlainString();
	}

	/** The number of decimals needed to show the value exactly, at most 10. */
	public static int findPrecision(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return 0;
		}
		return Math.max(0, Math.min(10, BigDecimal.valueOf(value).stripTrailingZeros().scale()));
	}

	/** Writes the text as one line; false when the write fails. */
	public static boolean fout(BufferedWriter out, String text)
	{
		try
		{
			out.write(text);
			out.newLine();
			return true;
		}
		catch (IOException e)
		{
			System.out.println("RMAIO.fout:" + e);
			return false;
		}
	}

	/** The key of a "key:value" line: the text before the first separator, trimmed; the whole line if none. */
	public static String getType(String line, String separator)
	{
		int i = line.indexOf(separator);
		return (i < 0 ? line : line.substring(0, i)).trim();
	}

	/** The value of a "key:value" line: the text after the first separator, trimmed; "" if none. */
	public static String getParam(String line, String separator)
	{
		int i = line.indexOf(separator);
		return i < 0 ? "" : line.substring(i + separator.length()).trim();
	}

	/** The text padded with spaces on the right to the width (longer text is kept whole). */
	public static StringBuffer leftJustify(int width, String s)
	{
		StringBuffer b = new StringBuffer(s);
		while (b.length() < width)
		{
			b.append(' ');
		}
		return b;
	}

	/** The text padded with spaces on the left to the width (longer text is kept whole). */
	public static StringBuffer rightJustify2(int width, String s)
	{
		return fillString(width - s.length(), ' ').append(s);
	}

	/** The text centred in the width, the rest filled with the fill character. */
	public static StringBuffer center(int width, String s, char fill)
	{
		int room = Math.max(0, width - s.length());
		return fillString(room / 2, fill).append(s).append(fillString(room - room / 2, fill));
	}

	public static StringBuffer fillString(int length, char c)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < length; i++)
		{
			b.append(c);
		}
		return b;
	}

	/** Removes the character from the end (trailing) or from the start of the text. */
	public static String trim(String s, char c, boolean trailing)
	{
		int start = 0;
		int end = s.length();
		if (trailing)
		{
			while (end > 0 && s.charAt(end - 1) == c)
			{
				end--;
			}
		}
		else
		{
			while (start < end && s.charAt(start) == c)
			{
				start++;
			}
		}
		return s.substring(start, end);
	}

	public static String removeChar(String s, char c)
	{
		return s.replace(String.valueOf(c), "");
	}

	public static String replace(String s, String target, String replacement)
	{
		return s.replace(target, replacement);
	}

	/** Text for a tool tip: html-escaped, line breaks as <br>. */
	public static String toHtmlString(String s)
	{
		String t = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html>" + t.replace("\n", "<br>") + "</html>";
	}

	/** A user's name made fit for a file name: characters other than letters, digits, '.', '-' and '_' become '_'; "" for none. */
	public static String userNameToFileName(String name)
	{
		return name == null ? "" : name.trim().replaceAll("[^A-Za-z0-9._\\-]", "_");
	}

	/** Whether a and b are within tolerance: 0 if so, else -1 or 1 as a is below or above b. */
	public static int compareTo(double a, double b, double tolerance)
	{
		return Math.abs(a - b) <= tolerance ? 0 : (a < b ? -1 : 1);
	}

	/** True when both arrays have the same length and every pair is within tolerance. */
	public static boolean compareArrays(double[] a, double[] b, double tolerance)
	{
		if (a == null || b == null || a.length != b.length)
		{
			return a == b;
		}
		for (int i = 0; i < a.length; i++)
		{
			if (compareTo(a[i], b[i], tolerance) != 0)
			{
				return false;
			}
		}
		return true;
	}

	public static boolean isFullPath(String path)
	{
		return path != null && (new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\")
				|| path.matches("^[A-Za-z]:[/\\\\].*"));
	}

	private static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/** The path as it is when it is full, else the path in the directory. */
	public static String makeAbsolutePath(String dir, String path)
	{
		return isFullPath(path) ? path : concatPath(dir, path);
	}

	/** The directory part, without trailing separator; "" when the path has none. */
	public static String getDirectoryFromPath(String path)
	{
		if (path == null)
		{
			return "";
		}
		int i = lastSeparator(path);
		return i < 0 ? "" : path.substring(0, i);
	}

	public static String getFileFromPath(String path)
	{
		return path.substring(lastSeparator(path) + 1);
	}

	/** The extension with its dot (".txt"); "" when the file name has none. */
	public static String getFileExtension(String path)
	{
		String file = getFileFromPath(path);
		int i = file.lastIndexOf('.');
		return i < 0 ? "" : file.substring(i);
	}

	/** The file name without directory and extension. */
	public static String getFileNameNoExtension(String path)
	{
		String file = getFileFromPath(path);
		return file.substring(0, file.length() - getFileExtension(file).length());
	}

	public static String getPathNoExtension(String path)
	{
		return path.substring(0, path.length() - getFileExtension(path).length());
	}

	public static String concatPath(String dir, String file)
	{
		if (dir == null || dir.isEmpty())
		{
			return file;
		}
		boolean ends = dir.endsWith("/") || dir.endsWith("\\");
		return ends ? dir + file : dir + File.separator + file;
	}

	/** The path relative to the directory when it lies in it ("" for the directory itself); else the path as given. */
	public static String getRelativePath(String dir, String path)
	{
		if (dir == null || path == null)
			return path;
		java.nio.file.Path d = new File(dir).getAbsoluteFile().toPath().normalize();
		java.nio.file.Path p = new File(path).getAbsoluteFile().toPath().normalize();
		return p.startsWith(d) ? d.relativize(p).toString() : path;
	}

	/** Whether the path lies in the folder (or is it). */
	public static boolean isRelativePathTo(String dir, String path)
	{
		if (dir == null || path == null)
		{
			return false;
		}
		return new File(makeAbsolutePath(dir, path)).getAbsoluteFile().toPath().normalize().startsWith(new File(dir).getAbsoluteFile().toPath().normalize());
	}

	/** Deletes the folder with all it holds; false when something was left. */
	public static boolean deleteDirectory(File dir)
	{
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				deleteDirectory(files[i]);
			}
			else
			{
				files[i].delete();
			}
		}
		return dir.delete();
	}

	/** How many times the character occurs in the text. */
	public static int countCharacters(String s, char c)
	{
		int n = 0;
		for (int i = 0; s != null && i < s.length(); i++)
		{
			if (s.charAt(i) == c)
			{
				n++;
			}
		}
		return n;
	}

	/** Same file once both paths are made absolute and normal; names compare without case on Windows. */
	public static boolean pathsEqual(String a, String b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		String pa = new File(a).getAbsoluteFile().toPath().normalize().toString();
		String pb = new File(b).getAbsoluteFile().toPath().normalize().toString();
		return File.separatorChar == '\\' ? pa.equalsIgnoreCase(pb) : pa.equals(pb);
	}

	/**
	 * The program's version settings: the resource "version.properties" beside the program's
	 * class (keys such as fullVersion and versionDate); empty when there is none.
	 */
	public static Properties getAppVersionProperties(Class<?> appClass)
	{
		Properties properties = new Properties();
		try (InputStream in = appClass.getResourceAsStream("version.properties"))
		{
			if (in != null)
			{
				properties.load(in);
			}
		}
		catch (IOException e)
		{
			System.out.println("RMAIO.getAppVersionProperties:" + e);
		}
		return properties;
	}

	/**
	 * The running program's version stamp: its version.properties' fullVersion and versionDate (the
	 * class of the program's splash information); null when the program has none.
	 */
	public static String[] getVersionStamp()
	{
		Browser browser = Browser.getBrowser();
		if (browser == null || browser.getSplashInformation() == null)
		{
			return null;
		}
		Properties p = getAppVersionProperties(browser.getSplashInformation().clientAppClass);
		return p.isEmpty() ? null : new String[] {p.getProperty("fullVersion") + " " + p.getProperty("versionDate")};
	}

	public static void postError(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void postWarning(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
	}
}

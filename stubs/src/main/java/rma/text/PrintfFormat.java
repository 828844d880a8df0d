// Stand-in for the widget library's PrintfFormat: C-style formatting of one value with a format such as "%2.3f " or "%-12.12s ".
package rma.text;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The value is fitted to the conversion of the format: a whole-number conversion (d) takes a
 * floating value rounded, a floating one (f, e, g) takes a whole number as it is.
 */
public class PrintfFormat
{
	private static final Pattern CONVERSION = Pattern.compile("%[-#+ 0,(]*\\d*(\\.\\d+)?([a-zA-Z])");

	private final String _format;

	public PrintfFormat(String format)
	{
		_format = format;
	}

	public String sprintf(Object value)
	{
		Matcher m = CONVERSION.matcher(_format);
		if (m.find() && value instanceof Number)
		{
			char c = Character.toLowerCase(m.group(2).charAt(0));
			Number n = (Number) value;
			if ((c == 'd' || c == 'x' || c == 'o') && !(value instanceof Integer || value instanceof Long))
			{
				value = Math.round(n.doubleValue());
			}
			else if ((c == 'f' || c == 'e' || c == 'g') && !(value instanceof Double || value instanceof Float))
			{
				value = n.doubleValue();
			}
		}
		return String.format(Locale.US, _format, value);
	}
}

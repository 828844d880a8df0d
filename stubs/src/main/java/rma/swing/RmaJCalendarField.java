// Stand-in for the widget library's calendar field: a text field that parses a typed date and shows it in its date format (such as DDMMMYYYY, 01Jan2000).
package rma.swing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The format names the day DD, the month MMM and the year YYYY. Typed dates are read in that form
 * (any case, one-digit days, with or without spaces, '-' or '/'), or as M/D/YYYY or YYYY-MM-DD
 * when the format has a year, and shown again in the format when the field loses focus. Text that
 * is no date is put back to the last good text.
 */
public class RmaJCalendarField extends RmaJTextField
{
	private final String _pattern;
	private final boolean _hasYear;

	public RmaJCalendarField(String format, String text)
	{
		super();
		_pattern = format.replace("DD", "dd").replace("YYYY", "yyyy").replace("YY", "yy");
		_hasYear = _pattern.contains("y");
		setCheck(t -> {
			Date date = parse(t);
			if (date != null)
			{
				String shown = new SimpleDateFormat(_pattern, Locale.US).format(date);
				if (!shown.equals(getText()))
				{
					setText(shown);
				}
			}
			return date != null;
		});
		setText(text);
		setModified(false);
	}

	/** The typed date, or null when the text is no date. */
	Date parse(String text)
	{
		String t = text.trim();
		String[] patterns = _hasYear
				? new String[] {_pattern, "d MMM yyyy", "d-MMM-yyyy", "d/MMM/yyyy", "M/d/yyyy", "yyyy-M-d"}
				: new String[] {_pattern + "yyyy", "d MMM yyyy", "d-MMM yyyy", "d/MMM yyyy"};
		for (String pattern : patterns)
		{
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			f.setLenient(false);
			try
			{
				// A format without year is read in a leap year, so 29Feb passes.
				return f.parse(_hasYear ? t : t + (pattern.equals(_pattern + "yyyy") ? "" : " ") + "2000");
			}
			catch (ParseException e)
			{
				// try the next form
			}
		}
		return null;
	}
}

// Stand-in for the widget library's wild-card file filter: takes the names that match a pattern of '*' and '?', for directory listings.
package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/** Matching ignores case; folders whose names match are taken too unless told otherwise. */
public class WildCardFileFilter implements FilenameFilter
{
	private final Pattern _pattern;
	private boolean _acceptDirectories = true;

	public WildCardFileFilter(String wildCard)
	{
		StringBuilder regex = new StringBuilder();
		for (char c : wildCard.toCharArray())
		{
			regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		_pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}

	public void setAcceptDirectories(boolean accept)
	{
		_acceptDirectories = accept;
	}

	public boolean accept(File dir, String name)
	{
		if (!_acceptDirectories && new File(dir, name).isDirectory())
		{
			return false;
		}
		return _pattern.matcher(name).matches();
	}
}

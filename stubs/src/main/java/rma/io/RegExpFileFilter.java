// Stand-in for the widget library's regular expression file filter: accepts a file whose whole path matches one of the expressions.
package rma.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RegExpFileFilter implements FilenameFilter
{
	private final List<Pattern> _patterns = new ArrayList<>();

	public RegExpFileFilter(List<String> regexes)
	{
		for (String regex : regexes)
			_patterns.add(Pattern.compile(regex));
	}

	public boolean accept(File dir, String name)
	{
		String path = new File(dir, name).getPath();
		for (Pattern p : _patterns)
		{
			if (p.matcher(path).matches())
				return true;
		}
		return false;
	}
}

/*
 * Accepts a name when the regular expression matches the whole canonical path of the entry, not
 * just the name.
 */
package hec2.wat.plugin.gridgaincompute.filters;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexFilter implements FilenameFilter {

	private Pattern _pattern;
	
	public RegexFilter(String regex) {
		_pattern = Pattern.compile(regex);
	}
	
	@Override
	public boolean accept(File dir, String name) {
		boolean retval = false;
		
		try {
			String fullpath = dir.getCanonicalPath()+File.separatorChar + name;
			Matcher matcher = _pattern.matcher(fullpath);
			retval = matcher.matches();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return retval;
	}

}

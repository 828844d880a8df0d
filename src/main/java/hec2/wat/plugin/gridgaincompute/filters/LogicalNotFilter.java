/*
 * Inverts the wrapped filter, accepting exactly the names it rejects and rejecting those it
 * accepts.
 */
package hec2.wat.plugin.gridgaincompute.filters;

import java.io.File;
import java.io.FilenameFilter;

public class LogicalNotFilter implements FilenameFilter {

	private FilenameFilter _filter;
	
	public LogicalNotFilter(FilenameFilter filter) {
		_filter = filter;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		return !_filter.accept(dir, name);
	}

}

/*
 * Combines a list of filename filters so that a name passes only if every one accepts it, checking
 * them in insertion order and stopping at the first rejection.
 */
package hec2.wat.plugin.gridgaincompute.filters;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LogicalAndFilter implements FilenameFilter {

	private List<FilenameFilter> _filters = new ArrayList<FilenameFilter>();
	
	public LogicalAndFilter(Collection<FilenameFilter> filters) {
		_filters.addAll(filters);
	}
	
	public LogicalAndFilter(FilenameFilter filter1, FilenameFilter filter2) {		
		_filters.add(filter1);
		_filters.add(filter2);
	}
	
	/**
	 * Appends to the current filters and returns this so calls can be chained; a null array is
	 * ignored.
	 */
	public LogicalAndFilter add(FilenameFilter... filters) {
		if(filters != null) {
			_filters.addAll(Arrays.asList(filters));
		}
		return this;
	}
	
	public void setFilenameFilters(Collection<FilenameFilter> filters) {
		_filters.clear();
		_filters.addAll(filters);
	}
	
	@Override
	public boolean accept(File dir, String name) {
		// With no filters the result stays true, so an empty filter accepts every name.
		boolean retval = true;
	
		FilenameFilter[] array = _filters.toArray(new FilenameFilter[_filters.size()]);
	
		for(int i = 0 ; i < array.length && retval; ++i) {
			FilenameFilter filter = array[i];
			retval = retval && filter.accept(dir, name);
		}
		
		return retval;
	}

}

package hec2.wat.plugin.gridgaincompute.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class iterates through all files and directory names of a directory and returns true if any of them 
 * match the delegate filter.
 * 
 *
 */
public class MatchChildFilter implements FilenameFilter {
	
	private FilenameFilter delegate;
	
	public MatchChildFilter(FilenameFilter delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		boolean retval = false;
		
		if(delegate != null && dir != null) {
			// The child path is treated as a directory whose entries are tested against the
			// delegate.
			File f = new File(dir.getPath() + File.separator + name);
			String[] names = f.list();
			
			// An entry that is not a directory, cannot be read, or is empty gives false.
			if(names != null && names.length != 0) {
				//iterate through all the names of files and/or directories until one match
				//the provided delegate
				
				for(int i = 0; i < names.length && !retval; ++i) {
					retval = delegate.accept(f, names[i]);					
				}
			}			
		}
		
		return retval;
	}

}

package hec2.wat.plugin.gridgaincompute.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This filter applies the delegate filter to the directory passed in, using its
 * parent directory and its own name.
 * 
 *
 */
public class MatchParentFilter implements FilenameFilter {
	
	private FilenameFilter delegate;
	
	public MatchParentFilter(FilenameFilter delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		boolean retval = false;
		
		if(delegate != null && dir != null) {
			// The name argument is ignored; only dir itself is judged by the delegate.
			File parentFile = dir.getParentFile();
			
			// A root dir has no parent, so it is always rejected.
			if(parentFile != null) {
				String dirName = dir.getName();
				retval = delegate.accept(parentFile, dirName);				
			} 
		}
		
		return retval;
	}

}

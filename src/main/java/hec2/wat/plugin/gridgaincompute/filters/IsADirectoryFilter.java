/*
 * Accepts a name only when the parent directory exists and the name resolves there to an existing
 * directory.
 */
package hec2.wat.plugin.gridgaincompute.filters;

import java.io.File;
import java.io.FilenameFilter;

public class IsADirectoryFilter implements FilenameFilter {


	@Override
	public boolean accept(File dir, String name) {
		boolean retval = false;
		
		if(dir != null && dir.exists()) {
			File file = new File(dir, name);
			retval = file.exists() && file.isDirectory();			
		}
		
		return retval;
	}

}

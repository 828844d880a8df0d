/*
 * Supplies a filename filter for files to exclude.
 */
package hec2.wat.plugin.vcs;

import java.io.FilenameFilter;

public interface VCSWatPlugin
{
	public FilenameFilter getExcludeFileFilter();
}

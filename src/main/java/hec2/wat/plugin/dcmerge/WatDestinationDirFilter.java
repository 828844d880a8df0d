/*
 * Limits a file chooser to entries accepted by a delegate that pairs a directory test with the
 * runs-name regex wrapped in two MatchParentFilter layers; accept passes the candidate's parent
 * and name to it and rejects null.
 */
package hec2.wat.plugin.dcmerge;

import hec2.wat.plugin.gridgaincompute.filters.IsADirectoryFilter;
import hec2.wat.plugin.gridgaincompute.filters.LogicalAndFilter;
import hec2.wat.plugin.gridgaincompute.filters.MatchParentFilter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

import rma.io.RegExpFileFilter;

public class WatDestinationDirFilter extends FileFilter {

    /**
     * Matches text ending in the platform separator followed by runs, such as c:\wat\runs on
     * Windows.
     */
    private static final String regex = ".*" + Pattern.quote(File.separator + "runs");
    private FilenameFilter delegate = new LogicalAndFilter(
            new IsADirectoryFilter(),
            new MatchParentFilter(new MatchParentFilter(new RegExpFileFilter(Arrays.asList(regex)))));

    @Override
    public boolean accept(File pathname) {
        boolean accepted = false;
        if (pathname != null)
            accepted = delegate.accept(pathname.getParentFile(), pathname.getName());
        return accepted;
    }

    @Override
    public String getDescription() {
        return "Wat Results Destination Directory";
    }
}

package hec2.wat.plugin.dcmerge;

import hec2.wat.plugin.dcmerge.tasks.MergeTask;

import java.io.File;
import java.util.Collection;

/**
 * Contract for deciding merge work from a directory. The result is one MergeTask, whatever mix of
 * lifecycle, consequence, run or DSS-file actions is found.
 */
public interface MergeActionFactory
{

    /**
     * Find all tasks required to merge the files in a directory based on their logical names. Note that there
     * could be actions invoked for the lifecycle directory, consequence directory, a single rundir, or a single dss file.
     *
     * @param directory root directory to start search from
     * @param autoMaxDataSources the datasources that you would like auto-max treatment
     * @return the MergeTask representing the work to be done
     */
    public MergeTask findMergeActions(File directory, Collection<File> autoMaxDataSources);
}

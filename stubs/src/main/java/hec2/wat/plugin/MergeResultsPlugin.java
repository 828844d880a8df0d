// Stand-in for the simulation host's interface of plug-ins that summarize results computed in parts (by other machines) once they are merged.
package hec2.wat.plugin;

import java.io.File;
import java.util.List;

public interface MergeResultsPlugin
{
	/** The tasks that summarize the plug-in's results found under the simulation's results folder. */
	List<MergeResultsTask> findMergeActions(File resultsDirectory);
}

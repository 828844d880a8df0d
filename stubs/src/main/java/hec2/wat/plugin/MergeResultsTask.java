// Stand-in for the simulation host's task of a plug-in that summarizes merged results.
package hec2.wat.plugin;

import java.util.concurrent.Callable;

public interface MergeResultsTask extends Callable<Boolean>
{
}

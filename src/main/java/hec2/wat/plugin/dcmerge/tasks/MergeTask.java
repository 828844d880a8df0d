/*
 * Common type for merge steps: a Callable whose Boolean result reports success.
 */
package hec2.wat.plugin.dcmerge.tasks;

import java.util.concurrent.Callable;

public interface MergeTask
        extends Callable<Boolean>
{
}

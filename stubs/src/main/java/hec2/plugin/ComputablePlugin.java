// Stand-in for the host's interface of plug-ins that tell whether a model alternative needs computing again.
package hec2.plugin;

import hec.heclib.util.HecTime;

import hec2.plugin.model.ModelAlternative;

public interface ComputablePlugin
{
	/** Whether the alternative's inputs or model changed since its compute at the time given. */
	boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime);
}

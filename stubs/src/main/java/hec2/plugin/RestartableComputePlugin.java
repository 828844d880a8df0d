// Stand-in for the host's interface of plug-ins whose model program the host can stop and restart between lifecycles.
package hec2.plugin;

public interface RestartableComputePlugin
{
	/** Whether the plug-in restarts its model program at the end of each lifecycle. */
	void setRestartAtEndOfLifeCycle(boolean restart);

	/** Stops the model program now. */
	boolean shutdownNow();
}

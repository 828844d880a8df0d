// Stand-in for the simulation host's interface of plug-ins whose model alternatives the host lets the user create.
package hec2.wat.plugin;

public interface CreatableWatPlugin
{
	/** Asks the user for a new alternative and makes it. */
	void createModelAlt();
}

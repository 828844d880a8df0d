// Stand-in for the host's edit action: an item a plug-in offers on its model alternatives, handed back to its editAction.
package hec2.plugin.action;

public interface EditAction
{
	/** The label shown to the user. */
	String getName();

	/** The name of the plug-in whose editAction takes the action. */
	String getProgram();

	/** The action handed to the plug-in's editAction. */
	String getCommand();
}

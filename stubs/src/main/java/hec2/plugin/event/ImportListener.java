// Stand-in for the host's listener told when a plug-in's background import ends.
package hec2.plugin.event;

public interface ImportListener
{
	void importComplete(boolean successful);
}

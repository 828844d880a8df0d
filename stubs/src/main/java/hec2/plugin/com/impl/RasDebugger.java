// Stand-in for the host's interface of plug-ins whose messages to their server can be shown for debugging.
package hec2.plugin.com.impl;

public interface RasDebugger
{
	/** Whether each request and reply is printed; kept in the user's preferences. */
	void setDebugXml(boolean debug);

	boolean isDebugXml();
}

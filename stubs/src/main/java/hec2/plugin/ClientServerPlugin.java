// Stand-in for the host's interface of plug-ins whose model runs in a server program of their own.
package hec2.plugin;

public interface ClientServerPlugin
{
	boolean isServerAlive();

	/** A map of the project was added; the server is told its file. */
	void addMap(String mapPath);

	void removeMap(String mapPath);
}

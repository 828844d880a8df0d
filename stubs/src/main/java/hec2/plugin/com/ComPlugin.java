// Stand-in for the host's base of plug-ins that drive a model program through its COM server.
package hec2.plugin.com;

import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.model.ModelAlternative;

public abstract class ComPlugin extends AbstractComputablePlugin
{
	/** Makes the alternative the program's current one; false when it cannot. */
	public abstract boolean setCurrentAlt(ModelAlternative modelAlt);

	/** Makes the alternative of the name the program's current one; false when it cannot. */
	public abstract boolean setCurrentAlt(String modelAltName);

	/** A map of the project was added; the program is told its file. */
	public abstract void addMap(String mapPath);

	public abstract void removeMap(String mapPath);
}

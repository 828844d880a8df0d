// Stand-in for the host's alternative of a self-contained plug-in: a computable XML manager kept in the plug-in's folder of the project.
package hec2.plugin.selfcontained;

import com.rma.model.AbstractComputableManager;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.io.BufferedWriter;
import java.util.List;

import org.jdom.Element;

public abstract class SelfContainedPluginAlt extends AbstractComputableManager implements Cloneable
{
	private transient ComputeOptions _computeOptions;

	public SelfContainedPluginAlt()
	{
	}

	public SelfContainedPluginAlt(String name)
	{
		setName(name);
	}

	/** The options of the compute to come; set by the plug-in before compute. */
	public void setComputeOptions(ComputeOptions co)
	{
		_computeOptions = co;
	}

	public ComputeOptions getComputeOptions()
	{
		return _computeOptions;
	}

	/** Takes the input locations with their links; false for an alternative that has none. */
	public boolean setDataLocations(List<DataLocation> locations)
	{
		return false;
	}

	/** Writes what the alternative changes in its model's input for a run in the folder; an alternative that changes nothing writes nothing. */
	public boolean writeChangesBuffer(String dir, BufferedWriter writer)
	{
		return true;
	}

	/** Writes the input locations into the element. */
	protected void saveDataLocations(Element elem, List<DataLocation> locations)
	{
		DataLocationUtilities.saveDataLocations(elem, locations);
	}

	/** Reads the input locations kept in the element into the list. */
	protected void loadDataLocations(Element elem, List<DataLocation> locations)
	{
		DataLocationUtilities.loadDataLocations(elem, locations, null);
	}

	/** The model alternative of this alternative: its name, and the program of the plug-in that keeps it; null when none does. */
	public ModelAlternative getModelAlt()
	{
		for (SimpleWatPlugin p : WatPluginManager.getPlugins())
		{
			if (p instanceof AbstractSelfContainedWatPlugin && ((AbstractSelfContainedWatPlugin<?>) p).getAlternativeList().contains(this))
				return new ModelAlternative(getName(), p.getName());
		}
		return null;
	}

	public SelfContainedPluginAlt clone() throws CloneNotSupportedException
	{
		return (SelfContainedPluginAlt) super.clone();
	}
}

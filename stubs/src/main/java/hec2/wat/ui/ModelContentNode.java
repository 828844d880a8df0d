// Stand-in for the simulation host's content tree node of a model of a simulation: it holds a node for each of the model's output reports (not the separators between groups of them; a group of reports as a node holding theirs).
package hec2.wat.ui;

import com.rma.ui.DefaultContentNode;

import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroupImpl;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.SeparatorOutputElement;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.List;

public class ModelContentNode extends DefaultContentNode
{
	private final ModelAlternative _modelAlt;

	/** @param modelAlt the model alternative of the simulation, with the options of its compute in the simulation */
	public ModelContentNode(WatSimulation sim, ModelAlternative modelAlt)
	{
		super(modelAlt.getProgram() + ": " + modelAlt.getName());
		_modelAlt = modelAlt;
		SimpleWatPlugin p = WatPluginManager.getPlugin(modelAlt.getProgram());
		if (p instanceof WatPlugin)
		{
			WatPlugin plugin = (WatPlugin) p;
			setIcon(plugin.getProgramOrderItem() == null ? null : plugin.getProgramOrderItem().getIcon());
			addOutputNodes(sim, plugin, modelAlt, plugin.getOutputReports(modelAlt));
		}
	}

	/** Adds a node for each of the reports (called by the constructor). */
	protected void addOutputNodes(WatSimulation sim, WatPlugin plugin, ModelAlternative modelAlt, List<OutputElement> reports)
	{
		addOutputNodes(this, sim, plugin, modelAlt, reports);
	}

	/** A group of reports is a node of its name holding those of its reports. */
	private static void addOutputNodes(DefaultContentNode parent, WatSimulation sim, WatPlugin plugin, ModelAlternative modelAlt, List<OutputElement> reports)
	{
		for (int i = 0; reports != null && i < reports.size(); i++)
		{
			if (reports.get(i) instanceof OutputElementGroupImpl)
			{
				DefaultContentNode group = new DefaultContentNode(reports.get(i).getName());
				parent.add(group);
				addOutputNodes(group, sim, plugin, modelAlt, ((OutputElementGroupImpl) reports.get(i)).getOutputElements());
			}
			else if (!(reports.get(i) instanceof SeparatorOutputElement))
				parent.add(new WatProject.OutputNode(sim, plugin, modelAlt, reports.get(i)));
		}
	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}
}

// Stand-in for the simulation host's content tree node of a model alternative: its menu holds the plug-in's actions on it.
package hec2.wat.ui;

import com.rma.ui.DefaultContentNode;

import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The menu: the actions of a self-contained plug-in (edit, rename, save as, delete), or an edit
 * item for a plug-in that shows its own editor, then the plug-in's edit actions, each handed back
 * to its editAction.
 */
public class ModelAltContentNode extends DefaultContentNode
{
	private final ModelAlternative _modelAlt;

	public ModelAltContentNode(ModelAlternative modelAlt)
	{
		super(modelAlt);
		_modelAlt = modelAlt;
		SimpleWatPlugin plugin = getPlugin();
		if (plugin instanceof WatPlugin && ((WatPlugin) plugin).getProgramOrderItem() != null)
			setIcon(((WatPlugin) plugin).getProgramOrderItem().getIcon());
	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	/** The plug-in of the alternative (its program). */
	public SimpleWatPlugin getPlugin()
	{
		return WatPluginManager.getPlugin(_modelAlt.getProgram());
	}

	public JPopupMenu buildPopupMenu(JPopupMenu popup)
	{
		popup = super.buildPopupMenu(popup);
		SimpleWatPlugin plugin = getPlugin();
		if (plugin instanceof AbstractSelfContainedWatPlugin)
		{
			List<Action> actions = ((AbstractSelfContainedWatPlugin<?>) plugin).getActions(_modelAlt);
			for (int i = 0; actions != null && i < actions.size(); i++)
				popup.add(actions.get(i));
		}
		else if (plugin instanceof DisplayableWatPlugin)
		{
			JMenuItem item = new JMenuItem(com.rma.client.BrowserI18n.getI18n("ManagerNode.EditMenu").getText());
			item.addActionListener(e -> ((DisplayableWatPlugin) plugin).editAlternative(_modelAlt));
			popup.add(item);
		}
		if (plugin instanceof WatPlugin)
		{
			List<EditAction> edits = ((WatPlugin) plugin).getEditActions(_modelAlt);
			for (int i = 0; edits != null && i < edits.size(); i++)
			{
				EditAction ea = edits.get(i);
				JMenuItem item = new JMenuItem(ea.getName());
				item.addActionListener(e -> ((WatPlugin) plugin).editAction(ea.getCommand(), _modelAlt));
				popup.add(item);
			}
		}
		return popup;
	}
}

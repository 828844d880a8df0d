package hec2.wat.plugin.hydsim.ui;

import com.rma.client.BrowserI18n;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.hydsim.HydSimPlugin;
import hec2.wat.plugin.hydsim.client.HydSimMessages;
import hec2.wat.plugin.hydsim.util.HydSimI18n;
import hec2.wat.ui.ModelAltContentNode;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The plugin gives the host no actions of its own (HydSimPlugin.getActions), so the alternative's
 * menu is built here: edit, then rename, save as and delete of the plugin's alternatives.
 */
@SuppressWarnings("serial")
public class HydSimModelAltContentNode extends ModelAltContentNode
{
	public HydSimModelAltContentNode(ModelAlternative modelAlt)
	{
		super(modelAlt);
	}

	@Override
	public JPopupMenu buildPopupMenu(JPopupMenu popup)
	{
		popup=super.buildPopupMenu(popup);
		// The plugin is looked up once, when the menu is built, and the actions below call that
		// instance.
		HydSimPlugin plugin=HydSimPlugin.getPlugin();
		// Edit acts on this node's alternative; rename, save as and delete are called with no
		// alternative.
		addItem(popup,HydSimI18n.getI18n(HydSimMessages.EDIT_MENU).getText(),()->plugin.editAction(HydSimMessages.EDIT_MENU,getModelAlternative()));
		addItem(popup,BrowserI18n.getI18n("BrowserFrame.RenameMenu").getText(),plugin::renameAction);
		addItem(popup,BrowserI18n.getI18n("BrowserFrame.SaveAsMenu").getText(),plugin::saveAsAction);
		addItem(popup,BrowserI18n.getI18n("BrowserFrame.DeleteMenu").getText(),plugin::deleteAction);
		return popup;
	}

	private static void addItem(JPopupMenu popup,String text,Runnable action)
	{
		JMenuItem item=new JMenuItem(text);
		// Each click runs the action.
		item.addActionListener(e->action.run());
		popup.add(item);
	}
}

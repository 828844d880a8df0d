/*
 * Tree node for a model alternative whose right-click popup lists the edit actions that the
 * PMPlugin singleton returns for that alternative.
 */
package hec2.wat.plugin.pm.ui;

import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.pm.PMPlugin;
import hec2.wat.ui.ModelAltContentNode;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * PMModelContentNode
 */
public class PMModelContentNode
	extends ModelAltContentNode
{
	public PMModelContentNode(ModelAlternative modelAlt)
	{
		super(modelAlt);
	}
	public void displayPopupMenu(JTree tree, MouseEvent e)
	{
		JPopupMenu menu = new JPopupMenu();
		PMPlugin instance = PMPlugin.getInstance();
		List<EditAction> reports = instance.getEditActions(getModelAlternative());
		// A null list means no popup is shown. Each entry is cast to Action, so the list must hold
		// only Actions.
		if (reports == null) return;
		for (int i=0; i < reports.size(); i++)
		{
			menu.add((Action)reports.get(i));
		}
		menu.show(tree, e.getX(), e.getY());
	}
	
}

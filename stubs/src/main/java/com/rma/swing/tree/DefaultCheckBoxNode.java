// Stand-in for the framework's check box tree node: a tree node of a JTree that is ticked or not, with its children.
package com.rma.swing.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import rma.swing.tree.CheckBoxNode;

/**
 * Ticking a node ticks its children; a node with children is ticked when all its check box
 * children are. The tree's model is told of each change.
 */
public class DefaultCheckBoxNode extends DefaultMutableTreeNode implements CheckBoxNode
{
	private final JTree _tree;
	private boolean _selected;

	public DefaultCheckBoxNode(Object userObject, JTree tree)
	{
		super(userObject);
		_tree = tree;
	}

	public boolean isSelected()
	{
		boolean hasChecks = false;
		for (int i = 0; i < getChildCount(); i++)
		{
			if (getChildAt(i) instanceof CheckBoxNode)
			{
				hasChecks = true;
				if (!((CheckBoxNode) getChildAt(i)).isSelected())
					return false;
			}
		}
		return hasChecks || _selected;
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
		for (int i = 0; i < getChildCount(); i++)
		{
			if (getChildAt(i) instanceof CheckBoxNode)
				((CheckBoxNode) getChildAt(i)).setSelected(selected);
		}
		if (_tree != null && _tree.getModel() instanceof DefaultTreeModel)
			((DefaultTreeModel) _tree.getModel()).nodeChanged(this);
	}
}

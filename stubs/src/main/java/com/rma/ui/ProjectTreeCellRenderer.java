// Stand-in for the framework's project tree renderer: node names, icons, tool tips and fonts.
package com.rma.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer
{
	private final ProjectTree _tree;

	public ProjectTreeCellRenderer(ProjectTree tree)
	{
		_tree = tree;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
		boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setFont(tree.getFont());
		setToolTipText(null);
		if (value instanceof ManagerNode)
		{
			ManagerNode node = (ManagerNode) value;
			if (node.getIcon() != null)
				setIcon(node.getIcon());
			setToolTipText(node.getToolTipText());
		}
		else if (value instanceof AbstractContainerNode && ((AbstractContainerNode) value).getIcon() != null)
			setIcon(((AbstractContainerNode) value).getIcon());
		additionalRenderering(tree, value, sel, expanded, leaf, row, hasFocus, this);
		return this;
	}

	/** Hook for further styling of a rendered node. */
	protected void additionalRenderering(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
		int row, boolean hasFocus, Component c)
	{
	}

	protected Font getNormalFont(Component c)
	{
		return _tree.getFont().deriveFont(Font.PLAIN);
	}

	/** The font of the node whose editor is in front. */
	protected Font getActiveFont(Component c)
	{
		return _tree.getFont().deriveFont(Font.BOLD);
	}
}

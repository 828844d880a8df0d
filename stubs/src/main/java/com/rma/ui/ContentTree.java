// Stand-in for the framework's content tree: shows the content nodes of the node selected in the project tree.
package com.rma.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class ContentTree extends JTree
{
	public ContentTree()
	{
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new DefaultTreeCellRenderer()
		{
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
			{
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				if (value instanceof ContentTreeNode && ((ContentTreeNode) value).getIcon() != null)
				{
					setIcon(((ContentTreeNode) value).getIcon());
				}
				return this;
			}
		});
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				popup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				popup(e);
			}
		});
	}

	private void popup(MouseEvent e)
	{
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (e.isPopupTrigger() && path != null && path.getLastPathComponent() instanceof ContentTreeNode)
		{
			setSelectionPath(path);
			JPopupMenu popup = ((ContentTreeNode) path.getLastPathComponent()).buildPopupMenu(new JPopupMenu());
			if (popup.getComponentCount() > 0)
				popup.show(ContentTree.this, e.getX(), e.getY());
		}
	}

	/** The selected node; null when none is. */
	public MutableTreeNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		return path == null ? null : (MutableTreeNode) path.getLastPathComponent();
	}

	/** Shows the content nodes of a project tree node (none for nodes that have none). */
	public void showContentsOf(Object node)
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		List nodes = node instanceof ManagerNode ? ((ManagerNode) node).getContentNodes()
			: node instanceof HasContentNode ? ((HasContentNode) node).getContentNodes() : null;
		for (int i = 0; nodes != null && i < nodes.size(); i++)
		{
			root.add((DefaultMutableTreeNode) nodes.get(i));
		}
		setModel(new DefaultTreeModel(root));
		for (int i = 0; i < getRowCount(); i++)
		{
			expandRow(i);
		}
	}
}

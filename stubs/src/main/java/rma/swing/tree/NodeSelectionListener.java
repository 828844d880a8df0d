// Stand-in for the widget library's mouse listener that checks and unchecks the check box nodes of a tree.
package rma.swing.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import rma.swing.event.NodeSelectedListener;

/** A click on a check box node turns it over and tells the listeners. */
public class NodeSelectionListener extends MouseAdapter
{
	private final JTree _tree;
	private final List<NodeSelectedListener> _listeners = new ArrayList<>();

	public NodeSelectionListener(JTree tree)
	{
		_tree = tree;
	}

	public void addNodeSelectedListener(NodeSelectedListener listener)
	{
		_listeners.add(listener);
	}

	public void mouseClicked(MouseEvent e)
	{
		TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
		Object node = path == null ? null : path.getLastPathComponent();
		if (!(node instanceof CheckBoxNode))
			return;
		CheckBoxNode box = (CheckBoxNode) node;
		box.setSelected(!box.isSelected());
		_tree.repaint();
		for (NodeSelectedListener l : _listeners)
			l.nodeSelected(box);
	}
}

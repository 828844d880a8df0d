// Stand-in for the framework's project tree: the project's folders and a node for each manager.
package com.rma.ui;

import com.rma.event.ProjectManagerListener;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ProjectTree extends JTree implements ProjectManagerListener
{
	protected TreeCellRenderer _cellRenderer;
	private final DefaultTreeModel _model = new DefaultTreeModel(new DefaultMutableTreeNode());
	private Project _project;
	private final ContentTree _contentTree;

	public ProjectTree(final ContentTree contentTree)
	{
		_contentTree = contentTree;
		setModel(_model);
		setCellRenderer(createCellRenderer());
		ToolTipManager.sharedInstance().registerComponent(this);
		addTreeSelectionListener(e -> contentTree.showContentsOf(getSelectedNode()));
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

			public void mouseClicked(MouseEvent e)
			{
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (e.getClickCount() == 2 && path != null && path.getLastPathComponent() instanceof ManagerNode)
				{
					((ManagerNode) path.getLastPathComponent()).editManager();
				}
			}
		});
	}

	private void popup(MouseEvent e)
	{
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (!e.isPopupTrigger() || path == null)
		{
			return;
		}
		if (!isPathSelected(path))
		{
			setSelectionPath(path);
		}
		Object node = path.getLastPathComponent();
		JPopupMenu popup = node instanceof ManagerNode ? ((ManagerNode) node).buildPopupMenu()
			: node instanceof AbstractContainerNode ? ((AbstractContainerNode) node).buildPopupMenu() : null;
		if (popup != null && popup.getComponentCount() > 0)
		{
			popup.show(this, e.getX(), e.getY());
		}
	}

	protected TreeCellRenderer createCellRenderer()
	{
		_cellRenderer = new ProjectTreeCellRenderer(this);
		return _cellRenderer;
	}

	/** Builds the tree of a project: its folders, and in them a node for each manager. */
	public void setProject(Project project)
	{
		if (_project != null)
		{
			_project.removeManagerListener(this);
		}
		_project = project;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(project == null ? "" : project.getName());
		_model.setRoot(root);
		if (project == null)
		{
			return;
		}
		List containers = project.getContainerList();
		for (int i = 0; i < containers.size(); i++)
		{
			AbstractContainerNode c = (AbstractContainerNode) containers.get(i);
			for (int j = c.getChildCount() - 1; j >= 0; j--)
			{
				if (c.getChildAt(j) instanceof ManagerNode)
					c.remove(j);
			}
			if (!(c.getParent() instanceof AbstractContainerNode))
			{
				root.add(c);
			}
		}
		for (ManagerProxy proxy : project.getManagerProxyList())
		{
			addNode(proxy, false);
		}
		_model.reload();
		for (int i = 0; i < getRowCount(); i++)
		{
			expandRow(i);
		}
		project.addManagerListener(this);
	}

	private void addNode(ManagerProxy proxy, boolean notify)
	{
		AbstractContainerNode container = null;
		Class cls;
		try
		{
			cls = Class.forName(proxy.getClassName());
		}
		catch (ClassNotFoundException e)
		{
			return;
		}
		for (Object c : _project.getContainerList())
		{
			if (((AbstractContainerNode) c).canHoldManager(cls))
			{
				container = (AbstractContainerNode) c;
				break;
			}
		}
		ManagerNode node = container == null ? null : ProjectNodeFactory.createNode(proxy);
		if (node != null)
		{
			int idx = container.insertSorted(node);
			if (notify)
			{
				_model.nodesWereInserted(container, new int[] {idx});
				scrollPathToVisible(new TreePath(node.getPath()));
			}
		}
	}

	public Class getManagerClass()
	{
		return null;
	}

	public void managerAdded(ManagerProxy proxy)
	{
		addNode(proxy, true);
	}

	public void managerDeleted(ManagerProxy proxy)
	{
		for (ManagerNode node : getManagerNodes())
		{
			if (node.getManagerProxy() == proxy)
			{
				_model.removeNodeFromParent(node);
			}
		}
	}

	private List<ManagerNode> getManagerNodes()
	{
		List<ManagerNode> nodes = new ArrayList<>();
		Enumeration e = ((DefaultMutableTreeNode) _model.getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object n = e.nextElement();
			if (n instanceof ManagerNode)
				nodes.add((ManagerNode) n);
		}
		return nodes;
	}

	public ManagerNode getNodeForManager(Manager mgr)
	{
		for (ManagerNode node : getManagerNodes())
		{
			ManagerProxy p = node.getManagerProxy();
			if (p != null && p.getManager() == mgr)
				return node;
		}
		return null;
	}

	/** The selected nodes, in selection order. */
	public List getSelectedNodes()
	{
		List nodes = new ArrayList();
		TreePath[] paths = getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++)
		{
			nodes.add(paths[i].getLastPathComponent());
		}
		return nodes;
	}

	public TreeNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		return path == null ? null : (TreeNode) path.getLastPathComponent();
	}

	/** Shows the contents of the selected node again in the content tree. */
	public void updateContentTree()
	{
		_contentTree.showContentsOf(getSelectedNode());
	}

	public void nodeChanged(TreeNode node)
	{
		_model.nodeChanged(node);
	}

	/** Shows the node's children anew. */
	public void nodeStructureChanged(TreeNode node)
	{
		_model.nodeStructureChanged(node);
	}
}

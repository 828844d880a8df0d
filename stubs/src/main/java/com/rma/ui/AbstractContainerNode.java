// Stand-in for the framework's project tree folder that holds the managers of one type.
package com.rma.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.model.Manager;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractContainerNode extends DefaultMutableTreeNode
{
	/** Whether sorted children ignore case. */
	protected boolean _caseInsensitiveSort;
	/** The New item of the popup, made by createNewMenu. */
	protected JMenuItem _newMenuItem;

	public AbstractContainerNode(String name)
	{
		super(name);
	}

	/** The folder's icon; null for the tree's folder icon. */
	public Icon getIcon()
	{
		return null;
	}

	/** The class name of the managers this folder holds (or their superclass). */
	public abstract String getManagerType();

	/** Whether managers of this class go in this folder. */
	public boolean canHoldManager(Class mgrClass)
	{
		try
		{
			return getManagerType() != null && Class.forName(getManagerType()).isAssignableFrom(mgrClass);
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	public boolean canHoldManager(Manager mgr)
	{
		return canHoldManager(mgr.getClass());
	}

	protected boolean shouldSort()
	{
		return false;
	}

	/** Puts a child in name order when the folder sorts, else at the end; returns its index. */
	public int insertSorted(DefaultMutableTreeNode child)
	{
		int i = getChildCount();
		if (shouldSort())
		{
			String name = child.toString();
			for (i = 0; i < getChildCount(); i++)
			{
				String other = getChildAt(i).toString();
				if ((_caseInsensitiveSort ? other.compareToIgnoreCase(name) : other.compareTo(name)) > 0)
					break;
			}
		}
		insert(child, i);
		return i;
	}

	/** The factory that makes new managers for this folder. */
	public NewObjectFactory getFactory()
	{
		return NewObjectFactoryList.getFactory(getManagerType());
	}

	protected JPopupMenu buildPopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();
		createNewMenu();
		if (_newMenuItem != null)
		{
			popup.add(_newMenuItem);
		}
		createMenus(popup);
		return popup;
	}

	/** Makes the New item. */
	protected void createNewMenu()
	{
		_newMenuItem = BrowserI18n.getI18n("ContainerNode.NewMenu").createMenuItem();
		_newMenuItem.addActionListener(e -> createNewObject());
	}

	/** Adds further items to the popup. */
	protected void createMenus(JPopupMenu popup)
	{
	}

	public void createNewObject()
	{
		createNewObject(BrowserI18n.getI18n("ContainerNode.NewTitle").format(toString()));
	}

	/** Asks the folder's factory for a new object through its panel in a dialog. */
	protected void createNewObject(String title)
	{
		NewObjectFactory factory = getFactory();
		if (factory == null)
		{
			return;
		}
		JComponent panel = factory.createNewObjectPanel();
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), panel, title, JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE);
		if (opt == JOptionPane.OK_OPTION)
		{
			factory.createObject(panel);
		}
	}
}

// Stand-in for the framework's plain content node: a label with an optional icon and children.
package com.rma.ui;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultContentNode extends DefaultMutableTreeNode implements ContentTreeNode
{
	private Icon _icon;
	private boolean _isLeaf = true;

	public DefaultContentNode(Object obj)
	{
		super(obj);
	}

	public Icon getIcon()
	{
		return _icon;
	}

	public void setIcon(Icon icon)
	{
		_icon = icon;
	}

	public void setIsLeaf(boolean isLeaf)
	{
		_isLeaf = isLeaf;
	}

	public boolean isLeaf()
	{
		return _isLeaf && getChildCount() == 0;
	}

	public JPopupMenu buildPopupMenu(JPopupMenu popup)
	{
		return popup == null ? new JPopupMenu() : popup;
	}
}

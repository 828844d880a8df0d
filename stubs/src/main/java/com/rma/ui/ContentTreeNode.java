// Stand-in for the framework's content node: a node of the lower tree that shows what the selected manager holds.
package com.rma.ui;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public interface ContentTreeNode
{
	Icon getIcon();

	/** Adds the node's own items to the popup and returns it. */
	JPopupMenu buildPopupMenu(JPopupMenu popup);
}

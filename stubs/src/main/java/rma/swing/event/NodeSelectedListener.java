// Stand-in for the widget library's listener to a check box node of a tree being checked or unchecked.
package rma.swing.event;

import rma.swing.tree.CheckBoxNode;

public interface NodeSelectedListener
{
	void nodeSelected(CheckBoxNode node);
}

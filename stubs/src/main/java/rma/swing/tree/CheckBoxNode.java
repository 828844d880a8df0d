// Stand-in for the widget library's tree node with a check box.
package rma.swing.tree;

public interface CheckBoxNode
{
	boolean isSelected();

	void setSelected(boolean selected);

	/** What the node shows. */
	Object getUserObject();
}

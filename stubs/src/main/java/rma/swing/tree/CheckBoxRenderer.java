// Stand-in for the widget library's renderer of tree nodes with check boxes: a check box with the node's text.
package rma.swing.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CheckBoxRenderer extends DefaultTreeCellRenderer
{
	private final JCheckBox _box = new JCheckBox();

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		if (!(value instanceof CheckBoxNode))
			return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		_box.setText(String.valueOf(value));
		_box.setSelected(((CheckBoxNode) value).isSelected());
		_box.setOpaque(false);
		return _box;
	}
}

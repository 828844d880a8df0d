// Stand-in for the widget library's check box tree editor: edits a check box node of an editable tree with a check box.
package rma.swing.tree;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;

/** The node is ticked as the box when the edit stops; the node keeps what it shows. */
public class CheckBoxEditor extends DefaultCellEditor
{
	private CheckBoxNode _node;

	public CheckBoxEditor()
	{
		super(new JCheckBox());
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row)
	{
		JCheckBox box = (JCheckBox) getComponent();
		_node = value instanceof CheckBoxNode ? (CheckBoxNode) value : null;
		box.setText(String.valueOf(_node == null ? value : _node.getUserObject()));
		box.setSelected(_node != null && _node.isSelected());
		return box;
	}

	public Object getCellEditorValue()
	{
		if (_node == null)
			return super.getCellEditorValue();
		_node.setSelected(((JCheckBox) getComponent()).isSelected());
		return _node.getUserObject();
	}
}

// Stand-in for the widget library's check box header renderer: a column header drawn as a check box; clicking it sets the column's check boxes in every row.
package rma.swing.table.editableheader;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class EditableHeaderCheckboxRenderer extends JCheckBox implements TableCellRenderer
{
	public EditableHeaderCheckboxRenderer(String text, JTable table)
	{
		super(text);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setBorderPainted(true);
		if (table.getTableHeader() != null)
		{
			table.getTableHeader().addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					int index = table.getTableHeader().columnAtPoint(e.getPoint());
					if (index < 0)
					{
						return;
					}
					TableColumn column = table.getColumnModel().getColumn(index);
					if (column.getHeaderRenderer() == EditableHeaderCheckboxRenderer.this)
					{
						setSelected(!isSelected());
						for (int r = 0; r < table.getRowCount(); r++)
						{
							table.setValueAt(isSelected(), r, index);
						}
						table.getTableHeader().repaint();
					}
				}
			});
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		return this;
	}
}

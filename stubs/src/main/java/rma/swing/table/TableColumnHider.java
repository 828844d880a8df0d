// Stand-in for the widget library's column hider: hides a table's columns by header text and shows them again in their old place.
package rma.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The hider learns the table's columns when made. With the header menu on, a right click on the
 * table header lists every column, checked while shown, to hide or show it.
 */
public class TableColumnHider
{
	private final JTable _table;
	private final List<TableColumn> _all = new ArrayList<>();

	public TableColumnHider(JTable table)
	{
		this(table, true);
	}

	public TableColumnHider(JTable table, boolean headerMenu)
	{
		_table = table;
		TableColumnModel cm = table.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++)
		{
			_all.add(cm.getColumn(i));
		}
		if (headerMenu && table.getTableHeader() != null)
		{
			table.getTableHeader().addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					menu(e);
				}

				public void mouseReleased(MouseEvent e)
				{
					menu(e);
				}
			});
		}
	}

	private void menu(MouseEvent e)
	{
		if (!e.isPopupTrigger())
		{
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		for (TableColumn c : _all)
		{
			String name = String.valueOf(c.getHeaderValue());
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(name, isShown(c));
			item.addActionListener(a -> {
				if (item.isSelected())
				{
					show(name);
				}
				else
				{
					hide(name);
				}
			});
			popup.add(item);
		}
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	private boolean isShown(TableColumn column)
	{
		TableColumnModel cm = _table.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++)
		{
			if (cm.getColumn(i) == column)
			{
				return true;
			}
		}
		return false;
	}

	private TableColumn find(String name)
	{
		for (TableColumn c : _all)
		{
			if (name.equals(String.valueOf(c.getHeaderValue())))
			{
				return c;
			}
		}
		return null;
	}

	public void hide(String name)
	{
		TableColumn c = find(name);
		if (c != null && isShown(c))
		{
			_table.getColumnModel().removeColumn(c);
		}
	}

	/** Shows the column again after the shown columns that came before it. */
	public void show(String name)
	{
		TableColumn c = find(name);
		if (c == null || isShown(c))
		{
			return;
		}
		TableColumnModel cm = _table.getColumnModel();
		int place = 0;
		for (TableColumn before : _all.subList(0, _all.indexOf(c)))
		{
			place += isShown(before) ? 1 : 0;
		}
		cm.addColumn(c);
		cm.moveColumn(cm.getColumnCount() - 1, place);
	}
}

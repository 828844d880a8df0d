// Stand-in for the widget library's groupable table header: a JTableHeader that draws column groups as extra header rows above the columns they span.
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Draws column groups as extra header rows. The UI walks the columns left to right and paints each
 * group in a column's chain once, at the group's total width, stacked above that column; it then
 * paints the column header in the height that is left. Column reordering is switched off, and
 * updateUI always installs this UI in place of the look-and-feel's.
 */
public class GroupableTableHeader extends JTableHeader
{
	private final List<ColumnGroup> _groups = new ArrayList<>();

	public GroupableTableHeader(TableColumnModel model)
	{
		super(model);
		setReorderingAllowed(false);
	}

	@Override
	public void updateUI()
	{
		setUI(new GroupableUI());
	}

	/** Adds a top-level group; adding one already there does nothing. */
	public void addColumnGroup(ColumnGroup group)
	{
		if (!_groups.contains(group))
		{
			_groups.add(group);
		}
		resizeAndRepaint();
	}

	public void removeColumnGroup(ColumnGroup group)
	{
		_groups.remove(group);
		resizeAndRepaint();
	}

	public void removeAllColumnGroups()
	{
		_groups.clear();
		resizeAndRepaint();
	}

	private List<ColumnGroup> groupsOf(TableColumn column)
	{
		for (ColumnGroup g : _groups)
		{
			List<ColumnGroup> path = g.pathTo(column);
			if (!path.isEmpty())
			{
				return path;
			}
		}
		return new ArrayList<>();
	}

	private TableCellRenderer columnRenderer(TableColumn column)
	{
		return column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getDefaultRenderer();
	}

	/** Paints each group once, above its columns, and the column headers below the groups. */
	private class GroupableUI extends BasicTableHeaderUI
	{
		private int groupRowHeight()
		{
			int h = 0;
			for (ColumnGroup g : _groups)
			{
				h = Math.max(h, g.getHeaderComponent(getTable(), getDefaultRenderer()).getPreferredSize().height);
			}
			return h;
		}

		@Override
		public void paint(Graphics g, JComponent c)
		{
			TableColumnModel cm = getColumnModel();
			int rowHeight = groupRowHeight();
			Set<ColumnGroup> painted = new HashSet<>();
			int x = 0;
			for (int i = 0; i < cm.getColumnCount(); i++)
			{
				TableColumn column = cm.getColumn(i);
				int y = 0;
				for (ColumnGroup group : groupsOf(column))
				{
					if (painted.add(group))
					{
						paintCell(g, group.getHeaderComponent(getTable(), getDefaultRenderer()),
								new Rectangle(x, y, group.getWidth(cm), rowHeight));
					}
					y += rowHeight;
				}
				Component comp = columnRenderer(column).getTableCellRendererComponent(getTable(),
						column.getHeaderValue(), false, false, -1, i);
				paintCell(g, comp, new Rectangle(x, y, column.getWidth(), getHeight() - y));
				x += column.getWidth();
			}
		}

		private void paintCell(Graphics g, Component comp, Rectangle r)
		{
			rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
		}

		@Override
		public Dimension getPreferredSize(JComponent c)
		{
			TableColumnModel cm = getColumnModel();
			int levels = 0;
			int columnHeight = 0;
			long width = 0;
			for (int i = 0; i < cm.getColumnCount(); i++)
			{
				TableColumn column = cm.getColumn(i);
				levels = Math.max(levels, groupsOf(column).size());
				Component comp = columnRenderer(column).getTableCellRendererComponent(getTable(),
						column.getHeaderValue(), false, false, -1, i);
				columnHeight = Math.max(columnHeight, comp.getPreferredSize().height);
				width += column.getPreferredWidth();
			}
			return new Dimension((int) Math.min(width, Integer.MAX_VALUE), levels * groupRowHeight() + columnHeight);
		}
	}
}

// Stand-in for the widget library's filter table panel: an RmaJTable with a row of choosers above it, one a column, that show only the rows holding the chosen values.
package rma.swing.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaJTable;

/** Each chooser lists "All" and the values found in its column; "All" lets every row through. */
public class FilterTablePanel extends JPanel
{
	private static final String ALL = "All";

	private final RmaJTable _table = new RmaJTable(this);
	private final JPanel _filters = new JPanel(new GridLayout(1, 0));
	private final List<JComboBox<String>> _choosers = new ArrayList<>();

	public FilterTablePanel()
	{
		super(new BorderLayout());
		add(_filters, BorderLayout.NORTH);
		add(_table.getScrollPane(), BorderLayout.CENTER);
	}

	public void setModel(TableModel model)
	{
		_table.setModel(model);
		_table.setRowSorter(new TableRowSorter<>(model));
		model.addTableModelListener(e -> updateChoices());
		updateChoices();
	}

	/** Refills the choosers from the column values, keeping what is chosen where it is still there. */
	private void updateChoices()
	{
		TableModel model = _table.getModel();
		while (_choosers.size() < model.getColumnCount())
		{
			JComboBox<String> chooser = new JComboBox<>(new String[] {ALL});
			chooser.addActionListener(e -> applyFilter());
			_choosers.add(chooser);
			_filters.add(chooser);
		}
		for (int c = 0; c < _choosers.size(); c++)
		{
			JComboBox<String> chooser = _choosers.get(c);
			Object chosen = chooser.getSelectedItem();
			TreeSet<String> values = new TreeSet<>();
			for (int r = 0; c < model.getColumnCount() && r < model.getRowCount(); r++)
			{
				Object v = model.getValueAt(r, c);
				if (v != null && !v.toString().isEmpty())
				{
					values.add(v.toString());
				}
			}
			chooser.removeAllItems();
			chooser.addItem(ALL);
			values.forEach(chooser::addItem);
			chooser.setSelectedItem(values.contains(chosen) ? chosen : ALL);
		}
		_filters.revalidate();
	}

	private void applyFilter()
	{
		if (!(_table.getRowSorter() instanceof TableRowSorter))
		{
			return;
		}
		List<RowFilter<Object, Object>> filters = new ArrayList<>();
		for (int c = 0; c < _choosers.size(); c++)
		{
			Object chosen = _choosers.get(c).getSelectedItem();
			if (chosen != null && !ALL.equals(chosen))
			{
				int column = c;
				filters.add(new RowFilter<Object, Object>()
				{
					public boolean include(Entry<?, ?> entry)
					{
						return chosen.equals(entry.getStringValue(column));
					}
				});
			}
		}
		((TableRowSorter<?>) _table.getRowSorter()).setRowFilter(filters.isEmpty() ? null : RowFilter.andFilter(filters));
	}

	/** Sets every chooser back to "All". */
	public void resetFilterSelections()
	{
		for (JComboBox<String> chooser : _choosers)
		{
			chooser.setSelectedItem(ALL);
		}
	}

	/** Widens the view to the columns' total width and refreshes the choosers. */
	public void updateTableWidth()
	{
		int width = 0;
		for (int c = 0; c < _table.getColumnCount(); c++)
		{
			width += _table.getColumnModel().getColumn(c).getPreferredWidth();
		}
		Dimension d = _table.getPreferredScrollableViewportSize();
		_table.setPreferredScrollableViewportSize(new Dimension(width, d.height));
		updateChoices();
		revalidate();
	}

	public void setColumnWidths(int[] widths)
	{
		for (int c = 0; c < widths.length && c < _table.getColumnCount(); c++)
		{
			_table.setColumnWidth(c, widths[c]);
		}
	}

	public void setCheckBoxCellEditor(int column)
	{
		_table.setCheckBoxCellEditor(column);
	}

	public void setIntegerCellEditor(int column)
	{
		_table.setIntegerCellEditor(column);
	}

	public void setAddRemoveEnabled(boolean enabled)
	{
		_table.setAddRemoveEnabled(enabled);
	}

	public void setHorizontalAlignment(int alignment, int column)
	{
		_table.setHorizontalAlignment(alignment, column);
	}

	public void deleteCells()
	{
		_table.deleteCells();
	}
}

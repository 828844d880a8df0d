// Stand-in for the data library's data table: a Swing table over a time series container for viewing and entering values.
package hec.dataTable;

import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class HecDataTable extends JTable
{
	private final TimeSeriesDataModel _model = new TimeSeriesDataModel();
	private JScrollPane _scrollPane;
	private int[] _widths;
	private boolean _editBackground;

	/** parent is the window the table is shown in. */
	public HecDataTable(Component parent)
	{
		setModel(_model);
		JPopupMenu popup = new JPopupMenu();
		JMenuItem clear = new JMenuItem("Clear");
		clear.addActionListener(e -> clearPerformed());
		popup.add(clear);
		setComponentPopupMenu(popup);
	}

	/** readOnly stops editing; blankRows empty rows follow the data for typing. */
	public void setData(TimeSeriesContainer tsc, boolean readOnly, int blankRows)
	{
		_model._editable = !readOnly;
		_model._blankRows = blankRows;
		_model.load(tsc);
		applyWidths();
	}

	/** The Clear command: empties the table. */
	public void clearPerformed()
	{
		setData(new TimeSeriesContainer(), !_model._editable, _model._blankRows);
	}

	public void allowSort(boolean allow)
	{
		setAutoCreateRowSorter(allow);
	}

	public void setColumnWidths(int[] widths)
	{
		_widths = widths.clone();
		applyWidths();
	}

	private void applyWidths()
	{
		for (int c = 0; _widths != null && c < _widths.length && c < getColumnModel().getColumnCount(); c++)
			getColumnModel().getColumn(c).setPreferredWidth(_widths[c]);
	}

	public JScrollPane getScrollPane()
	{
		if (_scrollPane == null)
			_scrollPane = new JScrollPane(this);
		return _scrollPane;
	}

	/** 0, 1 (units) or 2 (units and type) rows above the data. */
	public void setNumberHeaderRows(int rows)
	{
		_model._headerRows = rows;
		_model.fireTableDataChanged();
	}

	public void setExtendable(boolean extendable, int blankRows)
	{
		_model._blankRows = extendable ? blankRows : 0;
		_model.fireTableDataChanged();
	}

	/** Column titles show their line breaks. */
	public void setMlHeaderRenderer()
	{
		getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row, int col)
			{
				JLabel l = (JLabel) super.getTableCellRendererComponent(t, value, sel, focus, row, col);
				l.setText("<html><center>" + String.valueOf(value).replace("\n", "<br>") + "</center></html>");
				l.setHorizontalAlignment(JLabel.CENTER);
				l.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				return l;
			}
		});
	}

	/** The HecTime date style of the date column. */
	public void setDateStyle(int style)
	{
		_model._dateStyle = style;
		_model.fireTableDataChanged();
	}

	public void setEditable(boolean editable)
	{
		_model._editable = editable;
	}

	/** Editable cells get a light background. */
	public void setEditBackground(boolean on)
	{
		_editBackground = on;
		repaint();
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		if (!isRowSelected(row))
			c.setBackground(_editBackground && isCellEditable(row, column) ? new Color(255, 255, 225) : getBackground());
		return c;
	}

	public void setDateTimeAsTwoColumns(boolean two)
	{
		_model._twoColumns = two;
		_model.fireTableStructureChanged();
		applyWidths();
	}

	public boolean getDateTimeAsTwoColumns()
	{
		return _model._twoColumns;
	}

	/** Sets the times of the rows from the container's start time (and interval). */
	public void initializeEntryStartTime()
	{
		_model.initializeTimes();
	}

	/** Writes the rows back into the container; see TimeSeriesDataModel for firstError. */
	public void updateContainers(int[] firstError)
	{
		if (isEditing())
			getCellEditor().stopCellEditing();
		_model.store(firstError);
	}

	public void updateSelection(int row, int column, boolean toggle, boolean extend)
	{
		changeSelection(row, column, toggle, extend);
	}
}

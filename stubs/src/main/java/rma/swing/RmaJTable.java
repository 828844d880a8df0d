// Stand-in for the widget library's table: a JTable with typed cell editors, per-column precision, row and cell colours, an edit menu, row editing, printing and modified tracking.
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import hec.data.ParamDouble;
import hec.data.Parameter;
import rma.lang.Modifiable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaTableModel;
import rma.swing.table.TablePrintManager;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAConst;

/**
 * Built with column names, the table holds an RmaTableModel whose columns are all editable. Rows
 * are added and removed through the row commands of an AbstractRmaTableModel (or those of a
 * DefaultTableModel). Editors,
 * precisions, alignments and enabled flags are kept by model column and survive a new model,
 * except the enabled flags, which belong to the model. A cell the user edits is shown in the
 * modified colour. The decimal and integer editors give back a number, or text where the cell
 * held text when the edit began. Edits made by the user (typing, paste, clear, fill, row commands) mark the
 * table and the editor above it modified and are reported to the TableChangeListeners.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RmaJTable extends JTable implements Modifiable
{
	private static final Color MODIFIED_COLOR = Color.BLUE;
	private static final Color DISABLED_COLOR = new Color(235, 235, 235);

	private final Component _parent;
	private final ModifiedState _state = new ModifiedState(this);
	private final List<TableChangeListener> _changeListeners = new ArrayList<>();
	private final List<CellEditorListener> _editorListeners = new ArrayList<>();
	private final List<TableModelListener> _modelListeners = new ArrayList<>();
	private final Map<Integer, TableCellEditor> _editors = new HashMap<>();
	private final Map<Integer, TableCellRenderer> _renderers = new HashMap<>();
	private final Map<Integer, Integer> _precisions = new HashMap<>();
	private final Map<Integer, Integer> _alignments = new HashMap<>();
	private final Set<Integer> _disabledColumns = new HashSet<>();
	private final Set<String> _disabledCells = new HashSet<>();
	private final Map<Integer, Color> _rowBackgrounds = new HashMap<>();
	private final Map<Integer, Color> _rowForegrounds = new HashMap<>();
	private final Map<String, Color> _cellForegrounds = new HashMap<>();
	private final Map<String, Color> _cellBackgrounds = new HashMap<>();
	private final Map<Integer, TableColumn> _hiddenColumns = new HashMap<>();
	private final JPopupMenu _popup = new JPopupMenu();
	private final List<JMenuItem> _rowItems = new ArrayList<>();
	private JMenuItem _insertItem;
	private JMenuItem _appendItem;
	private JMenuItem _fillItem;
	private JMenuItem _sumItem;
	private JScrollPane _scrollPane;
	private final Map<Integer, JButton> _buttons = new HashMap<>();
	private boolean _editable = true;
	private boolean _pasteAddsRows = true;
	private boolean _alternating;
	private Color _alternatingColor = new Color(240, 240, 240);
	private int _precision = -1;
	private int _unitSystem;
	private int[] _columnParameters = new int[0];

	/** One unnamed column to start with, which callers group under their headers before the data comes. */
	public RmaJTable(Component parent)
	{
		this(parent, new String[] {""});
	}

	public RmaJTable(Component parent, String[] headers)
	{
		super(new RmaTableModel(headers, new Object[0][0], allTrue(headers.length)));
		_parent = parent;
		NumberRenderer renderer = new NumberRenderer();
		setDefaultRenderer(Object.class, renderer);
		setDefaultRenderer(Number.class, renderer);
		setDefaultRenderer(Double.class, renderer);
		setDefaultRenderer(Float.class, renderer);
		setSurrendersFocusOnKeystroke(true);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		buildPopup();
		getActionMap().put("paste", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				paste();
			}
		});
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "rmaClear");
		getActionMap().put("rmaClear", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				clearCells();
			}
		});
	}

	private static boolean[] allTrue(int n)
	{
		boolean[] b = new boolean[n];
		java.util.Arrays.fill(b, true);
		return b;
	}

	// ---- the scroll pane, the model and its listeners

	/** The scroll pane that shows this table (made on first use). */
	public JScrollPane getScrollPane()
	{
		if (_scrollPane == null)
		{
			_scrollPane = new JScrollPane(this);
			_scrollPane.getViewport().addMouseListener(popupListener());
		}
		return _scrollPane;
	}

	@Override
	public void setModel(TableModel model)
	{
		TableModel old = getModel();
		if (_modelListeners != null)
		{
			for (TableModelListener l : _modelListeners)
			{
				old.removeTableModelListener(l);
				model.addTableModelListener(l);
			}
			_disabledColumns.clear();
			_disabledCells.clear();
		}
		super.setModel(model);
	}

	/** Listens to the model, now and after a new model is set. */
	public void addTableModelListener(TableModelListener listener)
	{
		_modelListeners.add(listener);
		getModel().addTableModelListener(listener);
	}

	public void addTableChangeListener(TableChangeListener listener)
	{
		_changeListeners.add(listener);
	}

	/** Told when any cell edit of this table stops or is cancelled. */
	public void addCellEditorListener(CellEditorListener listener)
	{
		_editorListeners.add(listener);
	}

	// ---- modified tracking

	public boolean isModified()
	{
		return _state.isModified();
	}

	public void setModified(boolean modified)
	{
		_state.set(modified);
	}

	/** A change made by the user: marks the table modified and tells the change listeners. */
	private void userChanged()
	{
		_state.changed();
		TableUpdateEvent event = new TableUpdateEvent(this);
		for (TableChangeListener l : new ArrayList<>(_changeListeners))
		{
			l.tableDataChanged(event);
		}
	}

	@Override
	public void editingStopped(ChangeEvent e)
	{
		int row = getEditingRow();
		int column = getEditingColumn();
		super.editingStopped(e);
		if (row >= 0 && column >= 0 && !isEditing())
		{
			_cellForegrounds.put(key(row, convertColumnIndexToModel(column)), MODIFIED_COLOR);
			userChanged();
		}
		for (CellEditorListener l : new ArrayList<>(_editorListeners))
		{
			l.editingStopped(e);
		}
	}

	@Override
	public void editingCanceled(ChangeEvent e)
	{
		super.editingCanceled(e);
		for (CellEditorListener l : new ArrayList<>(_editorListeners))
		{
			l.editingCanceled(e);
		}
	}

	/** Ends an edit in progress: keeps the typed value (commit true) or drops it. */
	public void commitEdit(boolean commit)
	{
		if (isEditing() && !(commit && getCellEditor().stopCellEditing()))
		{
			getCellEditor().cancelCellEditing();
		}
	}

	// ---- editing permissions

	public void setEditable(boolean editable)
	{
		_editable = editable;
	}

	/** Enables a model column for editing; the flag belongs to the current model. */
	public void setColumnEnabled(boolean enabled, int column)
	{
		if (getModel() instanceof RmaTableModel)
		{
			((RmaTableModel) getModel()).setColEnabled(enabled, column);
		}
		if (enabled)
		{
			_disabledColumns.remove(column);
		}
		else
		{
			_disabledColumns.add(column);
		}
		repaint();
	}

	public void setCellEnabled(boolean enabled, int row, int column)
	{
		if (enabled)
		{
			_disabledCells.remove(key(row, column));
		}
		else
		{
			_disabledCells.add(key(row, column));
		}
		repaint();
	}

	private boolean isEnabledCell(int row, int modelColumn)
	{
		return !_disabledColumns.contains(modelColumn) && !_disabledCells.contains(key(row, modelColumn));
	}

	/** A read-only table still lets its check box (Boolean) columns be ticked, as a choice rather than a data edit. */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		return (_editable || getColumnClass(column) == Boolean.class) && isEnabledCell(row, convertColumnIndexToModel(column)) && super.isCellEditable(row, column);
	}

	private static String key(int row, int column)
	{
		return row + "," + column;
	}

	// ---- editors and renderers

	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		TableCellEditor editor = _editors.get(convertColumnIndexToModel(column));
		return editor != null ? editor : super.getCellEditor(row, column);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		TableCellRenderer renderer = _renderers.get(convertColumnIndexToModel(column));
		return renderer != null ? renderer : super.getCellRenderer(row, column);
	}

	/** A decimal editor for every column. */
	public void setDoubleCellEditor()
	{
		setDoubleCellEditor(0, Math.max(0, getModel().getColumnCount() - 1));
	}

	/** A decimal editor for every column; emptyOk says whether a cell may be left empty. */
	public void setDoubleCellEditor(boolean emptyOk)
	{
		for (int c = 0; c < getModel().getColumnCount(); c++)
		{
			setDoubleCellEditor(c).setEmptyOk(emptyOk);
		}
	}

	/** A decimal editor for the model columns first to last. */
	public void setDoubleCellEditor(int first, int last)
	{
		for (int c = first; c <= last; c++)
		{
			setDoubleCellEditor(c);
		}
	}

	/** A decimal editor for the model column; the field returned sets its limits. */
	public RmaJDecimalField setDoubleCellEditor(int column)
	{
		RmaJDecimalField field = new RmaJDecimalField();
		field.setEmptyOk(true);
		_editors.put(column, new FieldEditor(field)
		{
			Object value()
			{
				double d = field.getValueUndefined();
				return RMAConst.isUndefinedValue(d) ? "" : _heldText ? (Object) field.getText().trim() : (Object) d;
			}
		});
		return field;
	}

	public void setIntegerCellEditor(int column)
	{
		RmaJIntegerField field = new RmaJIntegerField();
		_editors.put(column, new FieldEditor(field)
		{
			Object value()
			{
				int i = field.getValue();
				return RMAConst.isUndefinedValue(i) ? "" : _heldText ? (Object) field.getText().trim() : (Object) i;
			}
		});
	}

	/** A date editor; the format is that of RmaJCalendarField, such as DDMMMYYYY. */
	public void setDateCellEditor(int column, String format)
	{
		_editors.put(column, new FieldEditor(new RmaJCalendarField(format, "")));
	}

	/** A time editor taking HHMM times. */
	public void setTimeCellEditor(int column)
	{
		_editors.put(column, new FieldEditor(new RmaJ24HourTimeField()));
	}

	public void setCheckBoxCellEditor(int column)
	{
		JCheckBox box = new JCheckBox();
		box.setHorizontalAlignment(JLabel.CENTER);
		_editors.put(column, new DefaultCellEditor(box));
		TableCellRenderer check = getDefaultRenderer(Boolean.class);
		_renderers.put(column, (t, v, sel, focus, r, c) -> check.getTableCellRendererComponent(t, Boolean.TRUE.equals(v), sel, focus, r, c));
	}

	/**
	 * Each cell of the model column is drawn as a button with the cell's text; a click on a cell
	 * selects its row and presses the button returned, even where the column is not editable.
	 */
	public JButton setButtonCellEditor(int column)
	{
		JButton face = new JButton();
		_renderers.put(column, (t, v, sel, focus, r, c) -> {
			face.setText(v == null ? "" : v.toString());
			return face;
		});
		if (_buttons.isEmpty())
		{
			addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					int row = rowAtPoint(e.getPoint()), col = columnAtPoint(e.getPoint());
					JButton button = col < 0 ? null : _buttons.get(convertColumnIndexToModel(col));
					if (row >= 0 && button != null)
					{
						setRowSelectionInterval(row, row);
						button.doClick();
					}
				}
			});
		}
		JButton button = new JButton();
		_buttons.put(column, button);
		return button;
	}

	public void setComboBoxEditor(int column, Object[] items)
	{
		_editors.put(column, new DefaultCellEditor(new JComboBox(items)));
	}

	/** The column's cells are chosen from the items, or also typed when the combo box is editable. */
	public void setComboBoxEditor(int column, Object[] items, boolean editable)
	{
		JComboBox combo = new JComboBox(items);
		combo.setEditable(editable);
		_editors.put(column, new DefaultCellEditor(combo));
	}

	/** The column's cells are chosen from the items; returns the combo box that edits them. */
	public JComboBox setComboBoxEditor(int column, Vector items)
	{
		JComboBox combo = new JComboBox(items);
		_editors.put(column, new DefaultCellEditor(combo));
		return combo;
	}

	/** Shows every column header in lines split at "\n" (or the renderer's separator). */
	public MleHeadRenderer setMlHeaderRenderer()
	{
		MleHeadRenderer renderer = new MleHeadRenderer();
		getTableHeader().setDefaultRenderer(renderer);
		for (int c = 0; c < getColumnCount(); c++)
		{
			getColumnModel().getColumn(c).setHeaderRenderer(renderer);
		}
		return renderer;
	}

	/** Decimals shown for number cells of every column without a precision of its own. */
	public void setPrecision(int precision)
	{
		_precision = precision;
		repaint();
	}

	public void setColumnPrecision(int column, int precision)
	{
		_precisions.put(column, precision);
		repaint();
	}

	/** The unit system of the program's display, kept for the table's users. */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	/** The parameter (a hec.data.Parameter id, -1 for none) of each column, whose units setUnitsHeaderRenderer shows. */
	public void setColumnParameters(int[] parameters)
	{
		_columnParameters = parameters.clone();
	}

	/**
	 * Shows every column header in lines, with the units of the column's parameter below its
	 * name, in the table's display unit system (else that of the program's windows).
	 */
	public void setUnitsHeaderRenderer()
	{
		UnitsHeaderRenderer renderer = new UnitsHeaderRenderer();
		int system = _unitSystem != 0 ? _unitSystem : RmaJFrame.getUnitSystem();
		for (int c = 0; c < getColumnCount(); c++)
		{
			TableColumn column = getColumnModel().getColumn(c);
			String units = c < _columnParameters.length ? Parameter.getUnitsStringForSystem(_columnParameters[c], system) : "";
			if (!units.isEmpty())
			{
				column.setHeaderValue(column.getHeaderValue() + "\n" + units);
			}
			column.setHeaderRenderer(renderer);
		}
	}

	/** The alignment (SwingConstants.LEFT, CENTER, RIGHT) of the model column's cells. */
	public void setHorizontalAlignment(int alignment, int column)
	{
		_alignments.put(column, alignment);
		repaint();
	}

	// ---- colours

	public void setRowBackground(int row, Color color)
	{
		_rowBackgrounds.put(row, color);
		repaint();
	}

	public void setRowForeground(int row, Color color)
	{
		_rowForegrounds.put(row, color);
		repaint();
	}

	public void clearRowBackgrounds()
	{
		_rowBackgrounds.clear();
		repaint();
	}

	/** Drops every row and cell colour, the modified colour of edited cells included. */
	public void clearColors()
	{
		_rowBackgrounds.clear();
		_rowForegrounds.clear();
		_cellForegrounds.clear();
		_cellBackgrounds.clear();
		repaint();
	}

	public void setCellBackground(int row, int column, Color color)
	{
		_cellBackgrounds.put(key(row, column), color);
		repaint();
	}

	/** Null drops the cell's own colour. */
	public void setCellForeground(int row, int column, Color color)
	{
		if (color == null)
		{
			_cellForegrounds.remove(key(row, column));
		}
		else
		{
			_cellForegrounds.put(key(row, column), color);
		}
		repaint();
	}

	/** The cell's own colour, else its row's, else the table's. */
	public Color getCellForeground(int row, int column)
	{
		Color c = _cellForegrounds.get(key(row, column));
		c = c != null ? c : _rowForegrounds.get(row);
		return c != null ? c : getForeground();
	}

	/** The colour of cells the user edited. */
	public Color getModifiedForegroundColor()
	{
		return MODIFIED_COLOR;
	}

	/** Every other row in the alternating colour. */
	public void setAlternatingReportBackground(boolean alternating)
	{
		_alternating = alternating;
		repaint();
	}

	public void setAlternatingReportBackgroundColor(Color color)
	{
		_alternatingColor = color;
		repaint();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		int modelColumn = convertColumnIndexToModel(column);
		if (!isCellSelected(row, column))
		{
			Color bg = _cellBackgrounds.get(key(row, modelColumn));
			bg = bg != null ? bg : _rowBackgrounds.get(row);
			if (bg == null && !isEnabledCell(row, modelColumn) && _editable)
			{
				bg = DISABLED_COLOR;
			}
			if (bg == null && _alternating && row % 2 == 1)
			{
				bg = _alternatingColor;
			}
			if (bg != null || renderer instanceof NumberRenderer)
			{
				c.setBackground(bg != null ? bg : getBackground());
			}
			Color fg = _cellForegrounds.get(key(row, modelColumn));
			fg = fg != null ? fg : _rowForegrounds.get(row);
			if (fg != null || renderer instanceof NumberRenderer)
			{
				c.setForeground(fg != null ? fg : getForeground());
			}
		}
		Integer alignment = _alignments.get(modelColumn);
		if (alignment != null && c instanceof JLabel)
		{
			((JLabel) c).setHorizontalAlignment(alignment);
		}
		return c;
	}

	// ---- columns

	public String getColumnLabel(int column)
	{
		return String.valueOf(getColumnModel().getColumn(column).getHeaderValue());
	}

	public void setColumnLabel(int column, String label)
	{
		getColumnModel().getColumn(column).setHeaderValue(label);
		if (getTableHeader() != null)
		{
			getTableHeader().repaint();
		}
	}

	public void setColumnWidths(int[] widths)
	{
		for (int c = 0; c < widths.length && c < getColumnCount(); c++)
		{
			setColumnWidth(c, widths[c]);
		}
	}

	/** Gives the model the count of editable columns, keeping the rows and the names of the columns kept. */
	public void setNumColumns(int count)
	{
		TableModel old = getModel();
		String[] headers = new String[count];
		Object[][] data = new Object[old.getRowCount()][count];
		for (int c = 0; c < count; c++)
		{
			headers[c] = c < old.getColumnCount() ? old.getColumnName(c) : "";
			for (int r = 0; r < data.length; r++)
			{
				data[r][c] = c < old.getColumnCount() ? old.getValueAt(r, c) : "";
			}
		}
		setModel(new RmaTableModel(headers, data, allTrue(count)));
	}

	public void setColumnWidth(int column, int width)
	{
		TableColumn c = getColumnModel().getColumn(column);
		c.setPreferredWidth(width);
		c.setWidth(width);
	}

	/**
	 * Takes the column shown at the index out of view (callers count the columns already hidden
	 * out), or puts the model column of that index back in its place among the shown columns, at
	 * the width given.
	 */
	public void setColumnVisible(int index, boolean visible, int width)
	{
		if (!visible)
		{
			if (index < getColumnCount())
			{
				TableColumn shown = getColumnModel().getColumn(index);
				_hiddenColumns.put(shown.getModelIndex(), shown);
				getColumnModel().removeColumn(shown);
			}
			return;
		}
		TableColumn column = _hiddenColumns.remove(index);
		if (column == null)
		{
			return;
		}
		int place = 0;
		while (place < getColumnCount() && getColumnModel().getColumn(place).getModelIndex() < index)
		{
			place++;
		}
		getColumnModel().addColumn(column);
		getColumnModel().moveColumn(getColumnCount() - 1, place);
		column.setPreferredWidth(width);
	}

	/** Sizes each column to its widest cell or header, plus the margin. */
	public void adjustAllColumnsWidthToFitData(int margin)
	{
		for (int c = 0; c < getColumnCount(); c++)
		{
			TableColumn column = getColumnModel().getColumn(c);
			TableCellRenderer hr = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
					: getTableHeader() != null ? getTableHeader().getDefaultRenderer() : null;
			int width = hr == null ? 0
					: hr.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, c).getPreferredSize().width;
			for (int r = 0; r < getRowCount(); r++)
			{
				width = Math.max(width, prepareRenderer(getCellRenderer(r, c), r, c).getPreferredSize().width);
			}
			column.setPreferredWidth(width + margin);
		}
	}

	// ---- rows

	/** Selects exactly the given rows. */
	public void setSelectedIndices(int[] rows)
	{
		clearSelection();
		for (int row : rows)
		{
			if (row >= 0 && row < getRowCount())
			{
				addRowSelectionInterval(row, row);
			}
		}
	}

	public int getNumRows()
	{
		return getRowCount();
	}

	public Object getCell(int row, int column)
	{
		return getValueAt(row, column);
	}

	/** Sets the cell of the model, adding rows up to it when needed. */
	public void setCell(Object value, int row, int column)
	{
		while (getModel().getRowCount() <= row)
		{
			int before = getModel().getRowCount();
			appendRow();
			if (getModel().getRowCount() == before)
			{
				break;
			}
		}
		getModel().setValueAt(value, row, column);
	}

	public void appendRow()
	{
		appendRow(new Vector());
	}

	public void appendRow(Vector row)
	{
		if (getModel() instanceof AbstractRmaTableModel)
		{
			((AbstractRmaTableModel) getModel()).addRow(row);
		}
		else
		{
			insertModelRow(getModel().getRowCount(), row);
		}
	}

	public void appendRows(int count)
	{
		for (int i = 0; i < count; i++)
		{
			appendRow();
		}
	}

	/** Adds blank rows or drops rows from the end until the table has the count. */
	public void setNumRows(int count)
	{
		if (getModel() instanceof AbstractRmaTableModel)
		{
			((AbstractRmaTableModel) getModel()).setRowCount(count);
			return;
		}
		while (getModel().getRowCount() < count && getModel() instanceof DefaultTableModel)
		{
			appendRow();
		}
		while (getModel().getRowCount() > count && removeModelRow(getModel().getRowCount() - 1))
		{
		}
	}

	/** Replaces the values of a row, cell by cell. */
	public void setRow(int row, Vector values)
	{
		for (int c = 0; c < values.size() && c < getModel().getColumnCount(); c++)
		{
			getModel().setValueAt(values.get(c), row, c);
		}
	}

	public void removeLastRow()
	{
		if (getModel().getRowCount() > 0)
		{
			removeModelRow(getModel().getRowCount() - 1);
		}
	}

	/** Removes every row. */
	public void deleteCells()
	{
		commitEdit(false);
		while (getModel().getRowCount() > 0 && removeModelRow(getModel().getRowCount() - 1))
		{
		}
		_cellForegrounds.clear();
	}

	/** Puts the values down the model column from the first row, adding rows when needed. */
	public void fillColumn(Object[] values, int column)
	{
		for (int r = 0; r < values.length; r++)
		{
			if (r >= getModel().getRowCount())
			{
				appendRow();
			}
			if (r >= getModel().getRowCount())
			{
				return;
			}
			getModel().setValueAt(values[r], r, column);
		}
	}

	private void insertModelRow(int index, Vector row)
	{
		TableModel m = getModel();
		if (m instanceof AbstractRmaTableModel)
		{
			((AbstractRmaTableModel) m).insertRow(index, row);
		}
		else if (m instanceof DefaultTableModel)
		{
			((DefaultTableModel) m).insertRow(index, row);
		}
	}

	/** False when the model keeps the row. */
	private boolean removeModelRow(int index)
	{
		TableModel m = getModel();
		int before = m.getRowCount();
		if (m instanceof AbstractRmaTableModel)
		{
			((AbstractRmaTableModel) m).deleteRow(index);
		}
		else if (m instanceof DefaultTableModel)
		{
			((DefaultTableModel) m).removeRow(index);
		}
		return m.getRowCount() < before;
	}

	// ---- row numbers

	/** Shows or hides the row numbers (from 1) in the scroll pane's row header. */
	public void setRowHeaderEnabled(boolean enabled)
	{
		setAutoRowHeaders(enabled, 1);
	}

	/** Numbers the rows in the scroll pane's row header, from first, while on. */
	public void setAutoRowHeaders(boolean on, int first)
	{
		if (!on)
		{
			getScrollPane().setRowHeaderView(null);
			return;
		}
		JList list = new JList();
		list.setFixedCellHeight(getRowHeight());
		list.setFixedCellWidth(40);
		list.setBackground(getTableHeader() != null ? getTableHeader().getBackground() : getBackground());
		Runnable refresh = () -> {
			Vector numbers = new Vector();
			for (int i = 0; i < getRowCount(); i++)
			{
				numbers.add(String.valueOf(first + i));
			}
			list.setListData(numbers);
		};
		refresh.run();
		addTableModelListener(e -> refresh.run());
		getScrollPane().setRowHeaderView(list);
	}

	// ---- the edit menu

	public JPopupMenu getPopupMenu()
	{
		return _popup;
	}

	/** Whether the menu click shows the edit menu. */
	public void setPopupMenuEnabled(boolean enabled)
	{
		_popup.setEnabled(enabled);
	}

	public void addPopupItem(JMenuItem item, int index)
	{
		_popup.insert(item, index);
	}

	/** Turns the row commands (insert, append, delete) on or off. */
	public void setAddRemoveEnabled(boolean enabled)
	{
		for (JMenuItem item : _rowItems)
		{
			item.setEnabled(enabled);
		}
	}

	/** Whether a paste that runs past the last row adds rows for the rest. */
	public void setPasteAddsRows(boolean adds)
	{
		_pasteAddsRows = adds;
	}

	public void removePopuMenuFillOptions()
	{
		_popup.remove(_fillItem);
	}

	public void removePopupMenuSumOptions()
	{
		_popup.remove(_sumItem);
	}

	public void removePopupMenuInsertAppendOnly()
	{
		_popup.remove(_insertItem);
		_popup.remove(_appendItem);
	}

	public void removePopupMenuRowEditingOptions()
	{
		for (JMenuItem item : _rowItems)
		{
			_popup.remove(item);
		}
	}

	private void buildPopup()
	{
		JMenuItem copy = new JMenuItem("Copy");
		copy.addActionListener(e -> TransferHandler.getCopyAction().actionPerformed(
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "copy")));
		_popup.add(copy);
		menuItem("Paste", this::paste);
		menuItem("Clear", this::clearCells);
		_fillItem = menuItem("Fill Down", this::fillDown);
		_sumItem = menuItem("Sum", this::showSum);
		_insertItem = menuItem("Insert Row", () -> {
			int r = getSelectedRow();
			insertModelRow(r < 0 ? 0 : convertRowIndexToModel(r), new Vector());
			userChanged();
		});
		_appendItem = menuItem("Append Row", () -> {
			appendRow();
			userChanged();
		});
		JMenuItem delete = menuItem("Delete Rows", this::deleteRow);
		_rowItems.add(_insertItem);
		_rowItems.add(_appendItem);
		_rowItems.add(delete);
		menuItem("Print", this::printData);
		addMouseListener(popupListener());
	}

	private JMenuItem menuItem(String text, Runnable action)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		_popup.add(item);
		return item;
	}

	private MouseAdapter popupListener()
	{
		return popupTrigger(_popup);
	}

	/** Shows the menu where the platform's menu click happens on an enabled component. */
	static MouseAdapter popupTrigger(JPopupMenu popup)
	{
		return new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				show(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				show(e);
			}

			private void show(MouseEvent e)
			{
				if (e.isPopupTrigger() && e.getComponent().isEnabled() && popup.isEnabled())
				{
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
	}

	/** The value a cleared cell of the model column gets. */
	protected Object getClearedCellValue(int column)
	{
		return "";
	}

	/** Clears the selected editable cells. */
	public void clearCells()
	{
		commitEdit(false);
		boolean changed = false;
		for (int r : getSelectedRows())
		{
			for (int c : getSelectedColumns())
			{
				if (isCellEditable(r, c))
				{
					setValueAt(getClearedCellValue(convertColumnIndexToModel(c)), r, c);
					changed = true;
				}
			}
		}
		if (changed)
		{
			userChanged();
		}
	}

	/** Pastes tab- and line-separated text from the clipboard, starting at the selected cell. */
	public void paste()
	{
		String text;
		try
		{
			text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (Exception e)
		{
			return;
		}
		commitEdit(true);
		int top = Math.max(0, getSelectedRow());
		int left = Math.max(0, getSelectedColumn());
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++)
		{
			int r = top + i;
			if (r >= getRowCount())
			{
				if (!_pasteAddsRows)
				{
					break;
				}
				appendRow();
				if (r >= getRowCount())
				{
					break;
				}
			}
			String[] cells = lines[i].split("\t", -1);
			for (int j = 0; j < cells.length && left + j < getColumnCount(); j++)
			{
				if (isCellEditable(r, left + j))
				{
					setValueAt(cells[j].trim(), r, left + j);
				}
			}
		}
		userChanged();
	}

	private void fillDown()
	{
		int[] rows = getSelectedRows();
		if (rows.length < 2)
		{
			return;
		}
		for (int c : getSelectedColumns())
		{
			Object value = getValueAt(rows[0], c);
			for (int i = 1; i < rows.length; i++)
			{
				if (isCellEditable(rows[i], c))
				{
					setValueAt(value, rows[i], c);
				}
			}
		}
		userChanged();
	}

	private void showSum()
	{
		double sum = 0;
		int count = 0;
		for (int r : getSelectedRows())
		{
			for (int c : getSelectedColumns())
			{
				double d = rma.util.RMAIO.parseDouble(getValueAt(r, c));
				if (RMAConst.isValidValue(d))
				{
					sum += d;
					count++;
				}
			}
		}
		JOptionPane.showMessageDialog(_parent != null ? _parent : this, "Sum of " + count + " values: " + sum);
	}

	/** Deletes the selected rows (the edit menu's Delete Rows). */
	public void deleteRow()
	{
		commitEdit(false);
		int[] rows = getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--)
		{
			removeModelRow(convertRowIndexToModel(rows[i]));
		}
		if (rows.length > 0)
		{
			userChanged();
		}
	}

	/** A change of rows or cells made for the user: marks the table modified and tells the change listeners. */
	public void fireTableChangeEvent(int type, int firstRow, int firstColumn, int lastRow, int lastColumn)
	{
		userChanged();
	}

	// ---- printing

	/** Prints the table through Swing's table printing, after the print dialog. */
	public void printData()
	{
		commitEdit(true);
		new TablePrintManager(this).print();
	}

	// ---- cell rendering and editing helpers

	/** Shows numbers with the column's (or table's) decimals; the undefined value shows empty. */
	private class NumberRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
		{
			setBackground(null);
			setForeground(null);
			Integer p = _precisions.get(convertColumnIndexToModel(column));
			int precision = p != null ? p : _precision;
			if (value instanceof Number && !(value instanceof Integer || value instanceof Long))
			{
				double d = ((Number) value).doubleValue();
				setHorizontalAlignment(RIGHT);
				if (RMAConst.isUndefinedValue(d))
				{
					value = "";
				}
				else if (precision >= 0 && !Double.isNaN(d) && !Double.isInfinite(d))
				{
					value = BigDecimal.valueOf(d).setScale(precision, RoundingMode.HALF_UP).toPlainString();
				}
			}
			else
			{
				setHorizontalAlignment(value instanceof Number || value instanceof ParamDouble ? RIGHT : LEFT);
			}
			return super.getTableCellRendererComponent(table, value, selected, focus, row, column);
		}
	}

	/** An editor on one of the library's text fields; the value is the field's text unless value() says else. */
	private class FieldEditor extends DefaultCellEditor
	{
		private final RmaJTextField _field;
		/** Whether the cell held text when its edit began: a number typed there is given back as text too. */
		boolean _heldText;

		FieldEditor(RmaJTextField field)
		{
			super(field);
			_field = field;
			field.setBorder(javax.swing.BorderFactory.createLineBorder(Color.BLACK));
			setClickCountToStart(1);
		}

		Object value()
		{
			return _field.getText().trim();
		}

		@Override
		public Object getCellEditorValue()
		{
			return value();
		}

		/** Text the field's check refuses keeps the edit open; an empty cell is fine unless a decimal field says no. */
		@Override
		public boolean stopCellEditing()
		{
			boolean empty = _field.getText().trim().isEmpty();
			if (!(empty && !(_field instanceof RmaJDecimalField) || _field.passesCheck()))
			{
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
			return super.stopCellEditing();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
		{
			Component c = super.getTableCellEditorComponent(table, value, selected, row, column);
			_heldText = value instanceof String;
			_field.setText(value == null ? "" : value.toString());
			return c;
		}
	}
}

// Stand-in for the data library's table window: each time series or paired data container in a tab, viewed or edited and saved to its DSS file.
package hec.dataTable;

import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class HecDataTableFrame extends JFrame implements SavableDataFrame
{
	private final JTabbedPane _tabs = new JTabbedPane();
	private final JButton _editButton = new JButton("Edit");
	private final JButton _saveButton = new JButton("Save");
	private final List<DataContainer> _containers = new ArrayList<>();
	private final List<Object> _tables = new ArrayList<>();
	private boolean _twoColumns;
	private boolean _editing;

	public HecDataTableFrame(Window owner)
	{
		super("Tabulate");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_editButton);
		buttons.add(_saveButton);
		JButton close = new JButton("Close");
		buttons.add(close);
		getContentPane().add(_tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		_editButton.addActionListener(e -> editData(!_editing));
		_saveButton.addActionListener(e -> {
			if (save() != 0)
				JOptionPane.showMessageDialog(this, "The data could not be saved.");
		});
		close.addActionListener(e -> dispose());
		allowEditing(false);
		setSize(600, 500);
	}

	public void setDateTimeAsTwoColumnsState(boolean two)
	{
		_twoColumns = two;
	}

	/** Shows each container in a tab; other kinds of containers are left out. */
	public void setData(List containers)
	{
		_tabs.removeAll();
		_containers.clear();
		_tables.clear();
		for (Object o : containers)
		{
			if (o instanceof TimeSeriesContainer)
			{
				HecDataTable t = new HecDataTable(this);
				t.setData((TimeSeriesContainer) o, true, 0);
				t.setDateTimeAsTwoColumns(_twoColumns);
				t.setMlHeaderRenderer();
				add((DataContainer) o, t, t.getScrollPane());
			}
			else if (o instanceof PairedDataContainer)
			{
				PairedDataContainer pdc = (PairedDataContainer) o;
				Object[] names = new Object[pdc.numberCurves + 1];
				names[0] = pdc.xparameter + " " + pdc.xunits;
				for (int c = 0; c < pdc.numberCurves; c++)
					names[c + 1] = pdc.labels != null && c < pdc.labels.length ? pdc.labels[c] : pdc.yparameter + " " + (c + 1);
				DefaultTableModel m = new DefaultTableModel(names, pdc.numberOrdinates)
				{
					public boolean isCellEditable(int row, int column)
					{
						return _editing;
					}
				};
				for (int r = 0; r < pdc.numberOrdinates; r++)
				{
					m.setValueAt(pdc.xOrdinates[r], r, 0);
					for (int c = 0; c < pdc.numberCurves; c++)
						m.setValueAt(pdc.yOrdinates[c][r], r, c + 1);
				}
				JTable t = new JTable(m);
				add(pdc, t, new JScrollPane(t));
			}
		}
	}

	private void add(DataContainer dc, Object table, java.awt.Component view)
	{
		_containers.add(dc);
		_tables.add(table);
		_tabs.addTab(dc.fullName, view);
	}

	/** Shows or hides the Edit and Save buttons. */
	public void allowEditing(boolean allow)
	{
		_editButton.setVisible(allow);
		_saveButton.setVisible(allow);
	}

	/** Turns editing of the values on or off. */
	public void editData(boolean edit)
	{
		_editing = edit;
		_editButton.setText(edit ? "View" : "Edit");
		for (Object t : _tables)
		{
			if (t instanceof HecDataTable)
				((HecDataTable) t).setEditable(edit);
		}
	}

	/** Writes every container, with the values in its table, to its DSS file; 0, or -1 when one fails. */
	public int save()
	{
		int rv = 0;
		for (int i = 0; i < _containers.size(); i++)
		{
			Object t = _tables.get(i);
			if (t instanceof HecDataTable)
				((HecDataTable) t).updateContainers(new int[3]);
			else
			{
				JTable jt = (JTable) t;
				if (jt.isEditing())
					jt.getCellEditor().stopCellEditing();
				PairedDataContainer pdc = (PairedDataContainer) _containers.get(i);
				for (int r = 0; r < pdc.numberOrdinates; r++)
				{
					pdc.xOrdinates[r] = Double.parseDouble(jt.getValueAt(r, 0).toString());
					for (int c = 0; c < pdc.numberCurves; c++)
						pdc.yOrdinates[c][r] = Double.parseDouble(jt.getValueAt(r, c + 1).toString());
				}
			}
			DataContainer dc = _containers.get(i);
			HecTimeSeries ts = new HecTimeSeries();
			HecPairedData pd = new HecPairedData();
			if (dc instanceof TimeSeriesContainer ? ts.setDSSFileName(dc.fileName) != 0 || ts.write((TimeSeriesContainer) dc) != 0
				: pd.setDSSFileName(dc.fileName) != 0 || pd.write((PairedDataContainer) dc) != 0)
				rv = -1;
		}
		return rv;
	}
}

// Stand-in for the data library's paired-data entry panel: pathname, units, types, curve labels and a table of x and y values, saved to the manager's DSS file.
package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/** The first table row holds the curve labels; the rows below it the x and y values. */
public class PairedDataEntryPanel extends JPanel
{
	private final CombinedDataManager _dataManager;
	private final TimeSeriesPathnameEditor _pathEditor = new TimeSeriesPathnameEditor(new DSSPathname());
	private final JTextField[] _unitsAndTypes = {new JTextField(), new JTextField("LINEAR"), new JTextField(), new JTextField("LINEAR")};
	private final JSpinner _curves = new JSpinner(new SpinnerNumberModel(1, 1, 50, 1));
	private final DefaultTableModel _model = new DefaultTableModel();
	private final JTable _table = new JTable(_model);
	private boolean _saved;

	public PairedDataEntryPanel(PairedDataContainer pdc, Frame frame, CombinedDataManager dataManager)
	{
		super(new BorderLayout(5, 5));
		_dataManager = dataManager;
		JPanel fields = new JPanel(new GridLayout(5, 2, 5, 2));
		String[] names = {"X units:", "X type:", "Y units:", "Y type:"};
		for (int i = 0; i < 4; i++)
		{
			fields.add(new JLabel(names[i]));
			fields.add(_unitsAndTypes[i]);
		}
		fields.add(new JLabel("Number of curves:"));
		fields.add(_curves);
		JPanel top = new JPanel(new BorderLayout());
		top.add(_pathEditor, BorderLayout.NORTH);
		top.add(fields, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(_table), BorderLayout.CENTER);
		JPanel rows = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton addRows = new JButton("Add Rows");
		addRows.addActionListener(e -> _model.setRowCount(_model.getRowCount() + 10));
		rows.add(addRows);
		add(rows, BorderLayout.SOUTH);
		_curves.addChangeListener(e -> setCurves((Integer) _curves.getValue()));
		setCurves(1);
		_model.setRowCount(21);
		if (pdc != null)
			setData(pdc);
	}

	/** Asked after a save: true keeps the entry screen, false closes the window it is in. */
	protected boolean returnToDataEntryScreen()
	{
		return JOptionPane.showConfirmDialog(this, "The data was saved. Enter more data?", "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public void setNumOfCurvesChangeAllowed(boolean allowed)
	{
		_curves.setEnabled(allowed);
	}

	private void setCurves(int curves)
	{
		Object[] names = new Object[curves + 1];
		names[0] = "X";
		for (int c = 1; c <= curves; c++)
			names[c] = "Y" + c;
		_model.setColumnIdentifiers(names);
	}

	private void setData(PairedDataContainer pdc)
	{
		_pathEditor.setPathname(pdc.fullName);
		String[] v = {pdc.xunits, pdc.xtype, pdc.yunits, pdc.ytype};
		for (int i = 0; i < 4; i++)
			_unitsAndTypes[i].setText(v[i]);
		_curves.setValue(Math.max(1, pdc.numberCurves));
		_model.setRowCount(pdc.numberOrdinates + 11);
		for (int c = 0; c < pdc.numberCurves; c++)
			_model.setValueAt(pdc.labels != null && c < pdc.labels.length ? pdc.labels[c] : "", 0, c + 1);
		for (int r = 0; r < pdc.numberOrdinates; r++)
		{
			_model.setValueAt(pdc.xOrdinates[r], r + 1, 0);
			for (int c = 0; c < pdc.numberCurves; c++)
				_model.setValueAt(pdc.yOrdinates[c][r], r + 1, c + 1);
		}
	}

	/** The paired data of the fields and of the table rows whose x and y values are all numbers. */
	public PairedDataContainer getData()
	{
		if (_table.isEditing())
			_table.getCellEditor().stopCellEditing();
		int curves = _model.getColumnCount() - 1;
		List<double[]> rows = new ArrayList<>();
		for (int r = 1; r < _model.getRowCount(); r++)
		{
			double[] row = new double[curves + 1];
			try
			{
				for (int c = 0; c <= curves; c++)
					row[c] = Double.parseDouble(String.valueOf(_model.getValueAt(r, c)).trim());
				rows.add(row);
			}
			catch (NumberFormatException e)
			{
				// a row that is not all numbers is left out
			}
		}
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fileName = _dataManager.DSSFileName();
		pdc.fullName = _pathEditor.getDSSPathname().getPathname();
		pdc.setNamesFromPathname();
		pdc.xunits = _unitsAndTypes[0].getText().trim();
		pdc.xtype = _unitsAndTypes[1].getText().trim();
		pdc.yunits = _unitsAndTypes[2].getText().trim();
		pdc.ytype = _unitsAndTypes[3].getText().trim();
		pdc.numberCurves = curves;
		pdc.numberOrdinates = rows.size();
		pdc.xOrdinates = new double[rows.size()];
		pdc.yOrdinates = new double[curves][rows.size()];
		pdc.labels = new String[curves];
		for (int c = 0; c < curves; c++)
		{
			Object l = _model.getValueAt(0, c + 1);
			pdc.labels[c] = l == null ? "" : l.toString();
			pdc.labelsUsed |= !pdc.labels[c].isEmpty();
		}
		for (int r = 0; r < rows.size(); r++)
		{
			pdc.xOrdinates[r] = rows.get(r)[0];
			for (int c = 0; c < curves; c++)
				pdc.yOrdinates[c][r] = rows.get(r)[c + 1];
		}
		return pdc;
	}

	/** Writes the paired data to the manager's file; isDataSaved tells whether it was written. */
	public void saveData()
	{
		PairedDataContainer pdc = getData();
		HecPairedData pd = new HecPairedData();
		_saved = pdc.numberOrdinates > 0 && pd.setDSSFileName(pdc.fileName) == 0 && pd.write(pdc) == 0;
		if (!_saved)
		{
			JOptionPane.showMessageDialog(this, "The data could not be saved to " + pdc.fileName);
			return;
		}
		if (!returnToDataEntryScreen())
		{
			Window w = SwingUtilities.getWindowAncestor(this);
			if (w instanceof javax.swing.JDialog)
				w.setVisible(false);
		}
	}

	public boolean isDataSaved()
	{
		return _saved;
	}
}

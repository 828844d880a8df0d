// Stand-in for the data library's time-series entry panel: pathname, units, type, start time and a table of values, saved to the manager's DSS file.
package hec.dssgui;

import hec.dataTable.HecDataTable;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TimeSeriesDataEntryPanel extends JPanel
{
	protected final Frame _frame;
	protected final CombinedDataManager _dataManager;
	private final TimeSeriesPathnameEditor _pathEditor = new TimeSeriesPathnameEditor(new DSSPathname());
	private final JTextField _unitsFld = new JTextField();
	private final JTextField _typeFld = new JTextField("INST-VAL");
	private final JTextField _startFld = new JTextField();
	private HecDataTable _table;
	private TimeSeriesContainer _tsc = new TimeSeriesContainer();

	public TimeSeriesDataEntryPanel(Frame frame, CombinedDataManager dataManager)
	{
		super(new BorderLayout(5, 5));
		_frame = frame;
		_dataManager = dataManager;
	}

	/** The table of values; subclasses may give their own. */
	protected HecDataTable createTable()
	{
		return new HecDataTable(this);
	}

	/** Asked after a save: YES_OPTION keeps the entry screen, any other answer closes the window it is in. */
	protected int askReturnToDataEntryScreen()
	{
		return JOptionPane.showConfirmDialog(this, "The data was saved. Enter more data?", "", JOptionPane.YES_NO_OPTION);
	}

	public void build()
	{
		JPanel fields = new JPanel(new GridLayout(3, 2, 5, 2));
		fields.add(new JLabel("Units:"));
		fields.add(_unitsFld);
		fields.add(new JLabel("Type:"));
		fields.add(_typeFld);
		fields.add(new JLabel("Start date and time (e.g. 01Jan2000 2400):"));
		fields.add(_startFld);
		JPanel top = new JPanel(new BorderLayout());
		top.add(_pathEditor, BorderLayout.NORTH);
		top.add(fields, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		_table = createTable();
		_table.setData(_tsc, false, 2);
		_table.setDateTimeAsTwoColumns(true);
		_table.setMlHeaderRenderer();
		add(_table.getScrollPane(), BorderLayout.CENTER);
		_startFld.addActionListener(e -> setStartTime(new HecTime(_startFld.getText())));
	}

	public void setDSSPathname(String pathname)
	{
		_pathEditor.setPathname(pathname);
	}

	public void setData(TimeSeriesContainer tsc)
	{
		_tsc = tsc;
		if (tsc.fullName != null && tsc.fullName.length() > 0)
			setDSSPathname(tsc.fullName);
		_unitsFld.setText(tsc.units);
		if (_table != null)
			_table.setData(tsc, false, 2);
	}

	public void setUnits(String units)
	{
		_unitsFld.setText(units);
	}

	/** The time of the first value; a regular series takes the times of its rows from it. */
	public void setStartTime(HecTime start)
	{
		_startFld.setText(start.isDefined() ? start.date(4) + " " + start.time() : "");
		if (start.isDefined() && _table != null)
		{
			_tsc.startTime = start.value();
			_tsc.interval = Math.max(0, HecTimeSeriesBase.getIntervalFromEPart(_pathEditor.getDSSPathname().ePart()));
			_table.initializeEntryStartTime();
		}
	}

	/** The container with the fields and the values of the table. */
	public TimeSeriesContainer getContainer()
	{
		DSSPathname p = _pathEditor.getDSSPathname();
		_tsc.interval = Math.max(0, HecTimeSeriesBase.getIntervalFromEPart(p.ePart()));
		_table.updateContainers(new int[3]);
		if (_tsc.numberValues > 0)
			p.setDPart(new HecTime(_tsc.startTime).date(104));
		_tsc.fileName = _dataManager.DSSFileName();
		_tsc.fullName = p.getPathname();
		_tsc.setNamesFromPathname();
		_tsc.units = _unitsFld.getText().trim();
		_tsc.type = _typeFld.getText().trim();
		return _tsc;
	}

	/** Writes the series to the manager's file; true when it was written. */
	public boolean saveData()
	{
		TimeSeriesContainer tsc = getContainer();
		if (tsc.numberValues == 0 || _dataManager.writeData(tsc) != 0)
		{
			JOptionPane.showMessageDialog(this, "The data could not be saved to " + _dataManager.DSSFileName());
			return false;
		}
		if (askReturnToDataEntryScreen() != JOptionPane.YES_OPTION)
		{
			Window w = SwingUtilities.getWindowAncestor(this);
			if (w instanceof javax.swing.JDialog)
				w.setVisible(false);
		}
		return true;
	}
}

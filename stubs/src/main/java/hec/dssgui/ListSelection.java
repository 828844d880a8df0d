// Stand-in for the data library's DSS data browser window: the catalogue of a DSS file, filtered, whose chosen data is tabulated.
package hec.dssgui;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ListSelection extends JFrame
{
	private final SelectionAndFilterPanel _panel;
	private final JLabel _fileLbl = new JLabel();
	private final CombinedDataManager _dataManager = new CombinedDataManager(false);

	/** The last two flags (startup options of the full browser) are not used here. */
	public ListSelection(String title, int viewState, boolean flag1, boolean flag2)
	{
		super(title);
		_panel = new SelectionAndFilterPanel(viewState, true);
		_panel._setTimeWindowButton.setVisible(false);
		JPanel top = new JPanel(new BorderLayout(5, 0));
		JButton open = new JButton("Open...");
		top.add(_fileLbl, BorderLayout.CENTER);
		top.add(open, BorderLayout.EAST);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton tabulate = new JButton("Tabulate");
		JButton close = new JButton("Close");
		buttons.add(tabulate);
		buttons.add(close);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		open.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(_dataManager.DSSFileName());
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				setDSSFilename(fc.getSelectedFile().getPath());
		});
		tabulate.addActionListener(e -> tabulateAction());
		close.addActionListener(e -> dispose());
		setSize(700, 600);
	}

	public void setDSSFilename(String fileName)
	{
		_fileLbl.setText(fileName);
		if (_dataManager.setDSSFileName(fileName, true) != 0)
		{
			_panel.setPathnameList(new String[0], _dataManager);
			return;
		}
		_panel.setCondensedCatalog(_dataManager.getCondensedCatalog().toArray(new CondensedReference[0]), _dataManager);
		_panel.newTableView(2, true, fileName);
	}

	public void setDssFilename(String fileName)
	{
		setDSSFilename(fileName);
	}

	public void setFilter(String filter)
	{
		_panel.setFilter(filter);
	}

	/** Reads each chosen data set (a time series over its time window) and shows them in a table window. */
	private void tabulateAction()
	{
		Vector<Object> containers = new Vector<>();
		for (int i = 0; i < _panel.getSelectionList().getModel().getSize(); i++)
		{
			DataReference ref = (DataReference) _panel.getSelectionList().getModel().getElementAt(i);
			for (int j = 0; j < ref.size(); j++)
			{
				if (_dataManager.recordType(ref.pathname(j)) == HecTimeSeries.PAIRED)
				{
					HecPairedData pd = new HecPairedData();
					PairedDataContainer pdc = new PairedDataContainer();
					pd.setDSSFileName(ref.getFilename());
					pd.setPathname(ref.pathname(j));
					if (pd.read(pdc) == 0)
						containers.add(pdc);
					continue;
				}
				HecTimeSeries ts = new HecTimeSeries();
				TimeSeriesContainer tsc = new TimeSeriesContainer();
				HecTime start = new HecTime();
				HecTime end = new HecTime();
				ref.getTimeWindow(start, end);
				ts.setDSSFileName(ref.getFilename());
				ts.setPathname(ref.pathname(j));
				ts.setTimeWindow(start, end);
				if (ts.read(tsc, false) == 0)
					containers.add(tsc);
			}
		}
		TableFrame frame = new TableFrame(null);
		frame.setDateTimeAsTwoColumnsState(true);
		frame.setData(containers);
		frame.setLocationRelativeTo(this);
		frame.setVisible(true);
	}
}

// Stand-in for the data library's USGS retrieval panel: a DSS file, a table of stations, and the retrieval of their annual peaks into the file.
package hec.plugins.usgs;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Only the first data type, annual peaks, can be retrieved (see UsgsStation for where they are
 * read from). A state code and Enter lists that state's stations. A checked row with a station
 * number is retrieved; a number shorter than eight digits gets leading zeros.
 */
public class UsgsControlPanel extends JPanel
{
	protected final boolean _startedFromDssVue;
	protected final Frame _appFrame;
	protected JPanel _topPanel;
	protected StationTable _stationTable;
	protected UsgsTableModel _stationTableModel;
	protected JButton _selectAllButton;
	protected JButton _deSelectAllButton;
	protected JButton _availableDatesButton;
	protected JButton _importButton;
	private JTextField _fileFld;
	private JTextField _stateFld;
	private JComboBox<String> _dataTypeCombo;
	private JLabel _statusLbl;
	private UsgsStationList _retrieved = new UsgsStationList();
	private final Preferences _prefs = Preferences.userRoot().node("hec/plugins/usgs");

	public UsgsControlPanel(boolean startedFromDssVue, Frame appFrame)
	{
		super(new BorderLayout(5, 5));
		_startedFromDssVue = startedFromDssVue;
		_appFrame = appFrame;
		buildControls();
		_fileFld.setText(_prefs.get("DssFile", ""));
		_stateFld.setText(_prefs.get("State", ""));
	}

	protected void buildControls()
	{
		_topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		_fileFld = new JTextField(30);
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(getFilename());
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
				setFileName(fc.getSelectedFile().getPath());
		});
		_stateFld = new JTextField(4);
		_stateFld.addActionListener(e -> listStationsAction());
		_dataTypeCombo = new JComboBox<>(createDataTypes());
		_dataTypeCombo.addActionListener(e -> dataTypeComboAction());
		row(0, new JLabel("DSS File:"), _fileFld, browse, gbc);
		row(2, new JLabel("State:"), _stateFld, null, gbc);
		row(3, new JLabel("Data Type:"), _dataTypeCombo, null, gbc);
		add(_topPanel, BorderLayout.NORTH);

		JPanel tablePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		createTable(tablePanel, gbc);
		add(tablePanel, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		_selectAllButton = new JButton("Select All");
		_deSelectAllButton = new JButton("Deselect All");
		_availableDatesButton = new JButton("Available Dates");
		_importButton = new JButton(getImportButtonText());
		_statusLbl = new JLabel(" ");
		for (JButton b : new JButton[] {_selectAllButton, _deSelectAllButton, _availableDatesButton, _importButton})
			buttons.add(b);
		buttons.add(_statusLbl);
		add(buttons, BorderLayout.SOUTH);
		_selectAllButton.addActionListener(e -> check(true));
		_deSelectAllButton.addActionListener(e -> check(false));
		_availableDatesButton.addActionListener(e -> availableDatesAction());
		_importButton.addActionListener(e -> retrieveAction());
	}

	private void row(int y, JLabel label, java.awt.Component field, java.awt.Component extra, GridBagConstraints gbc)
	{
		gbc.gridy = y;
		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		_topPanel.add(label, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_topPanel.add(field, gbc);
		if (extra != null)
		{
			gbc.gridx = 2;
			gbc.weightx = 0;
			_topPanel.add(extra, gbc);
		}
	}

	/** Puts the station table into the panel and sets _stationTable and _stationTableModel. */
	protected void createTable(JPanel panel, GridBagConstraints gbc)
	{
		_stationTableModel = new UsgsTableModel(new String[] {"Import", "Station", "A Part", "B Part", "F Part"}, new boolean[] {true, true, true, true, true});
		_stationTableModel.setNumRows(10);
		class Table extends JTable implements StationTable
		{
			Table()
			{
				super(_stationTableModel);
			}
		}
		Table table = new Table();
		_stationTable = table;
		panel.add(new JScrollPane(table), gbc);
	}

	protected String getImportButtonText()
	{
		return "Retrieve";
	}

	protected String[] createDataTypes()
	{
		return new String[] {"Annual Peak Data"};
	}

	protected UsgsStation createStation(String name)
	{
		return new UsgsStation(name);
	}

	/** Retrieval is offered for the annual peak data type only. */
	public void dataTypeComboAction()
	{
		boolean peaks = _dataTypeCombo.getSelectedIndex() == 0;
		_importButton.setEnabled(peaks);
		_statusLbl.setText(peaks ? " " : "Only annual peak data can be retrieved.");
	}

	public String getFilename()
	{
		return _fileFld.getText().trim();
	}

	public void setFileName(String fileName)
	{
		_fileFld.setText(fileName);
	}

	public String getState()
	{
		return _stateFld.getText().trim();
	}

	public void saveSettings()
	{
		_prefs.put("DssFile", getFilename());
		_prefs.put("State", getState());
	}

	private void check(boolean on)
	{
		for (int r = 0; r < _stationTableModel.getRowCount(); r++)
			_stationTableModel.setValueAt(on, r, 0);
	}

	/** The stations of the checked rows, each with the A, B and F parts of its row. */
	private List<Object[]> checkedRows()
	{
		if (_stationTable instanceof JTable && ((JTable) _stationTable).isEditing())
			((JTable) _stationTable).getCellEditor().stopCellEditing();
		List<Object[]> rows = new ArrayList<>();
		for (int r = 0; r < _stationTableModel.getRowCount(); r++)
		{
			String id = text(r, 1);
			if (Boolean.TRUE.equals(_stationTableModel.getValueAt(r, 0)) && !id.isEmpty())
			{
				while (id.matches("\\d{1,7}"))
					id = "0" + id;
				rows.add(new Object[] {createStation(id), text(r, 2), text(r, 3), text(r, 4)});
			}
		}
		return rows;
	}

	private String text(int row, int column)
	{
		Object o = column < _stationTableModel.getColumnCount() ? _stationTableModel.getValueAt(row, column) : null;
		return o == null ? "" : o.toString().trim();
	}

	/** True when there is a DSS file and a station; otherwise the user is told. */
	protected boolean isReadyForRetrieval(List stationList)
	{
		String msg = getFilename().isEmpty() ? "Enter the DSS file to store the data in." : stationList.isEmpty() ? "Check a station to retrieve." : null;
		if (msg != null)
			JOptionPane.showMessageDialog(this, msg);
		return msg == null;
	}

	private void retrieveAction()
	{
		List<Object[]> rows = checkedRows();
		List<UsgsStation> stations = new ArrayList<>();
		for (Object[] row : rows)
			stations.add((UsgsStation) row[0]);
		if (!isReadyForRetrieval(stations))
			return;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		_retrieved = new UsgsStationList();
		StringBuilder errors = new StringBuilder();
		for (Object[] row : rows)
		{
			UsgsStation s = (UsgsStation) row[0];
			try
			{
				if (s.retrieve(getFilename(), (String) row[1], (String) row[2], (String) row[3]) > 0)
					_retrieved.add(s);
				else
					errors.append(s._stationId).append(": no peaks\n");
			}
			catch (IOException e)
			{
				errors.append(s._stationId).append(": ").append(e.getMessage()).append('\n');
			}
		}
		setCursor(Cursor.getDefaultCursor());
		_statusLbl.setText(_retrieved.size() + " of " + rows.size() + " stations retrieved");
		if (errors.length() > 0)
			JOptionPane.showMessageDialog(this, errors.toString(), "USGS Retrieval", JOptionPane.WARNING_MESSAGE);
		retrievalComplete(!_retrieved.isEmpty());
	}

	/** Lists the stations of the state typed (RDB site text at hec.plugins.usgs.stateAddress, {state} its code), unchecked. */
	private void listStationsAction()
	{
		try
		{
			List<java.util.Map<String, String>> sites = UsgsStation.readRdb(UsgsStation.address("hec.plugins.usgs.stateAddress", "").replace("{state}", getState()), new ArrayList<>());
			_stationTableModel.setRowCount(0);
			for (java.util.Map<String, String> site : sites)
				_stationTableModel.addRow(new Object[] {Boolean.FALSE, site.get("site_no"), "", "", ""});
			_statusLbl.setText(sites.size() + " stations in " + getState());
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot list the stations of " + getState() + ": " + e.getMessage());
		}
	}

	/** Called when a retrieval ends; dataRetrieved tells whether any station was stored. */
	protected void retrievalComplete(boolean dataRetrieved)
	{
	}

	/** Shows the first and last peak date of each checked station. */
	private void availableDatesAction()
	{
		StringBuilder b = new StringBuilder();
		for (Object[] row : checkedRows())
		{
			UsgsStation s = (UsgsStation) row[0];
			try
			{
				List<double[]> peaks = s.readPeaks(new ArrayList<>());
				b.append(s._stationId).append(": ").append(peaks.isEmpty() ? "no peaks" : new hec.heclib.util.HecTime((int) peaks.get(0)[0]).date(4)
					+ " - " + new hec.heclib.util.HecTime((int) peaks.get(peaks.size() - 1)[0]).date(4) + " (" + peaks.size() + " peaks)").append('\n');
			}
			catch (IOException e)
			{
				b.append(s._stationId).append(": ").append(e.getMessage()).append('\n');
			}
		}
		JOptionPane.showMessageDialog(this, b.length() == 0 ? "Check a station." : b.toString());
	}

	/** The stations stored by the last retrieval. */
	public UsgsStationList getSelectedStationList()
	{
		return _retrieved;
	}

	/** The pathnames written by the last retrieval. */
	public List getRetrievedDssPathnames()
	{
		List<Object> paths = new ArrayList<>();
		for (UsgsStation s : _retrieved)
			paths.addAll(s._pathnameList);
		return paths;
	}

	public void clearTable()
	{
		_stationTableModel.setRowCount(0);
		_stationTableModel.setRowCount(3);
	}

	public void updateTable()
	{
		revalidate();
		repaint();
	}
}

// Stand-in for the data library's catalogue panel: the pathnames of a DSS file in a filtered table, and a list of the data chosen from it.
package hec.dssgui;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * View states: 1 shows the six parts in columns, any other a pathname column. A filter that starts
 * with "/" matches part by part (a blank part matches any), other text anywhere in the pathname.
 * With the Add button shown, Add and Replace put the chosen rows into the selection list; with it
 * (or the whole button panel) hidden the list follows the rows chosen in the table. A double click
 * adds the rows too.
 */
public class SelectionAndFilterPanel extends JPanel
{
	public JButton _addPathnamesButton = new JButton("Add");
	public JButton _replacePathnamesButton = new JButton("Replace");
	public JButton _setTimeWindowButton = new JButton("Time Window...");

	private final Notifier _notifier = new Notifier();
	private final JTextField _filterFld = new JTextField();
	private final DefaultTableModel _tableModel = new DefaultTableModel()
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	private final JTable _table = new JTable(_tableModel);
	private final DefaultListModel<DataReference> _listModel = new DefaultListModel<>();
	private final JList<DataReference> _list = new JList<>(_listModel);
	private final JPanel _buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JSplitPane _split;
	private final boolean _searchByParts;
	private int _viewState;
	private String _fileName = "";
	private List<CondensedReference> _refs = new ArrayList<>();
	private final List<CondensedReference> _shown = new ArrayList<>();

	private static class Notifier extends Observable
	{
		void send(Object source, String command)
		{
			setChanged();
			notifyObservers(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	public SelectionAndFilterPanel(int viewState, boolean searchByParts)
	{
		super(new BorderLayout(5, 5));
		_viewState = viewState;
		_searchByParts = searchByParts;
		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(new JLabel(searchByParts ? "Filter (text or /A/B/C/D/E/F/):" : "Filter:"), BorderLayout.WEST);
		top.add(_filterFld, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		_buttonsPanel.add(_addPathnamesButton);
		_buttonsPanel.add(_replacePathnamesButton);
		_buttonsPanel.add(_setTimeWindowButton);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(_buttonsPanel, BorderLayout.NORTH);
		bottom.add(new JScrollPane(_list), BorderLayout.CENTER);
		_split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_table), bottom);
		_split.setResizeWeight(0.7);
		add(_split, BorderLayout.CENTER);
		_filterFld.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e) { showRows(); }
			public void removeUpdate(DocumentEvent e) { showRows(); }
			public void changedUpdate(DocumentEvent e) { showRows(); }
		});
		_table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && followsTable())
				putInList(true, "selectionUpdated");
		});
		_table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					putInList(followsTable(), "runDefaultSelection");
					_notifier.send(SelectionAndFilterPanel.this, "selectionUpdated");
				}
			}
		});
		_addPathnamesButton.addActionListener(e -> putInList(false, "selectionUpdated"));
		_replacePathnamesButton.addActionListener(e -> putInList(true, "selectionUpdated"));
		_setTimeWindowButton.addActionListener(e -> setTimeWindowAction());
		newTableView(viewState, false, "");
	}

	private boolean followsTable()
	{
		return !_buttonsPanel.isVisible() || !_addPathnamesButton.isVisible();
	}

	public void addObserver(Observer observer)
	{
		_notifier.addObserver(observer);
	}

	public void addListSelectionListener(ListSelectionListener listener)
	{
		_list.addListSelectionListener(listener);
	}

	public void setSelectionButtonsPanelVisible(boolean visible)
	{
		_buttonsPanel.setVisible(visible);
	}

	/** The list of chosen data; its entries are DataReference. */
	public JList getSelectionList()
	{
		return _list;
	}

	public int getSelectionListSize()
	{
		return _listModel.size();
	}

	public void clearSelection()
	{
		_table.clearSelection();
		_listModel.clear();
		_notifier.send(this, "selectionUpdated");
	}

	/** The record pathnames of the chosen data (in this store a record keeps its name when copied, so both forms agree). */
	public VectorSet getSelectedPathnames(boolean asWritten)
	{
		VectorSet set = new VectorSet();
		for (int i = 0; i < _listModel.size(); i++)
		{
			for (int j = 0; j < _listModel.get(i).size(); j++)
				set.add(_listModel.get(i).pathname(j));
		}
		return set;
	}

	public VectorSet getSelectedPathnames()
	{
		return getSelectedPathnames(true);
	}

	public int getSelectedPathnamesSize()
	{
		return getSelectedPathnames().size();
	}

	public int getDividerLocation()
	{
		return _split.getDividerLocation();
	}

	public void setDividerLocation(int location)
	{
		_split.setDividerLocation(location);
	}

	public void setFilter(String filter)
	{
		_filterFld.setText(filter == null ? "" : filter);
	}

	public void resetSearchString()
	{
		setFilter("");
	}

	/** Every pathname of the catalogue, shown or not. */
	public String[] getPathnameList()
	{
		String[] p = new String[_refs.size()];
		for (int i = 0; i < p.length; i++)
			p[i] = _refs.get(i).getPathname();
		return p;
	}

	public int getPathnamesDisplayedSize()
	{
		return _shown.size();
	}

	public void setPathnameList(String[] pathnames, CombinedDataManager manager)
	{
		List<CondensedReference> refs = new ArrayList<>();
		for (String p : pathnames)
			refs.add(new CondensedReference(p, new String[] {p}));
		setCatalog(refs, manager);
	}

	public void setCondensedCatalog(CondensedReference[] refs, CombinedDataManager manager)
	{
		setCatalog(java.util.Arrays.asList(refs), manager);
	}

	private void setCatalog(List<CondensedReference> refs, CombinedDataManager manager)
	{
		_refs = new ArrayList<>(refs);
		if (manager != null)
			_fileName = manager.DSSFileName();
		showRows();
	}

	/** Shows the catalogue of the file in the view state's columns (1: the six parts; other: the pathname). */
	public void newTableView(int viewState, boolean keepSelection, String fileName)
	{
		_viewState = viewState;
		_fileName = fileName == null ? "" : fileName;
		_tableModel.setColumnIdentifiers(viewState == 1 ? new Object[] {"A", "B", "C", "D", "E", "F"} : new Object[] {"Pathname"});
		if (!keepSelection)
			_listModel.clear();
		showRows();
	}

	private void showRows()
	{
		String filter = _filterFld.getText().trim().toUpperCase();
		DSSPathname want = new DSSPathname(filter);
		_shown.clear();
		_tableModel.setRowCount(0);
		for (CondensedReference r : _refs)
		{
			String p = r.getPathname().toUpperCase();
			DSSPathname path = new DSSPathname(p);
			boolean match = !filter.startsWith("/") ? p.contains(filter) : true;
			for (int i = 0; filter.startsWith("/") && i < 6; i++)
				match &= path.getPart(i).contains(want.getPart(i));
			if (match)
			{
				_shown.add(r);
				Object[] row = {r.getPathname()};
				if (_viewState == 1)
				{
					DSSPathname parts = new DSSPathname(r.getPathname());
					row = new Object[6];
					for (int c = 0; c < 6; c++)
						row[c] = parts.getPart(c);
				}
				_tableModel.addRow(row);
			}
		}
		_notifier.send(this, "pathnamesShownUpdated");
	}

	private void putInList(boolean replace, String command)
	{
		if (replace)
			_listModel.clear();
		for (int row : _table.getSelectedRows())
		{
			DataReference ref = new DataReference(_fileName, _shown.get(_table.convertRowIndexToModel(row)));
			boolean listed = false;
			for (int i = 0; i < _listModel.size(); i++)
				listed |= _listModel.get(i).getPathname().equals(ref.getPathname());
			if (!listed)
				_listModel.addElement(ref);
		}
		_notifier.send(this, command);
	}

	/** Sets the time window of the chosen time series, as the D part "start - end". */
	private void setTimeWindowAction()
	{
		String s = JOptionPane.showInputDialog(this, "Time window (for example 01JAN1950 - 31DEC2000):");
		String[] d = s == null ? new String[0] : s.split("\\s+-\\s+");
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		if (d.length != 2 || start.set(d[0].trim(), "0000") != 0 || end.set(d[1].trim(), "2400") != 0)
			return;
		for (int i = 0; i < _listModel.size(); i++)
		{
			DataReference ref = _listModel.get(i);
			DSSPathname p = new DSSPathname(ref.getPathname());
			String[] paths = new String[ref.size()];
			for (int j = 0; j < paths.length; j++)
				paths[j] = ref.pathname(j);
			p.setDPart(start.date(104) + " - " + end.date(104));
			_listModel.set(i, new DataReference(ref.getFilename(), new CondensedReference(p.getPathname(), paths)));
		}
		_notifier.send(this, "selectionUpdated");
	}
}

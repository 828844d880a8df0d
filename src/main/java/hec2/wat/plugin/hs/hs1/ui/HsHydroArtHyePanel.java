/*
 * Keeps an editable list of HsHydroArtHyetoData entries, shown as a two-column table of names and
 * override areas with Add, Rename, Save-As and Delete buttons. The panel works on its own copies:
 * a sorted name list whose index i matches table row i, and a map from name to data object.
 * fillPanel clones the caller's entries in, and savePanel writes edited rows back in name-list
 * order. Each change first copies table cells into the map (saveToTable), then alters the name
 * list, then redraws rows from the map (loadFromTable), which keeps rows and list aligned.
 * Name-list changes are also pushed to a parent HsHydroArtTabbedPane.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.NewObjectDialog;
import com.rma.editors.RenameDlg;
import com.rma.editors.SaveAsDialog;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.factories.HsHydroArtHyeObjectFactory;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class HsHydroArtHyePanel extends EnabledJPanel
{
	private static final long		serialVersionUID	= 8845959739165303701L;

	// Elements of panel – Hyetos
	private RmaJButton			_hyeNewBtn;		//Add
	private RmaJButton			_hyeRenBtn;		//Rename
	private RmaJButton			_hyeSasBtn;		//Save-As
	private RmaJButton			_hyeDelBtn;		//Delete

	private RmaJTable			_hyeJTbl;		//List of selected Hyetos

	/**
	 * Passed to the table model as its starting row count; loadFromTable later resizes the table
	 * to the number of names.
	 */
	private static final int		MIN_HYETO_ROWS		= 10;

	/**
	 * Name of the currently selected row, cached by tableSelectionChangedAction; rename, save-as
	 * and delete act on this name.
	 */
	private String			_selectedHye;
	/**
	 * Hyeto names in display order: entry i is the name shown in table row i, so row-based reads
	 * and writes depend on this list not changing between them.
	 */
	private List<String>		_selectedHyeList;
	/**
	 * Working copies keyed by name; removing a name from the list leaves its map entry, but
	 * savePanel only walks the list, so such entries are not written out.
	 */
	private Map<String, HsHydroArtHyetoData> _hyeTable;

	public HsHydroArtHyePanel()
	{
		super();
		_selectedHyeList	= new ArrayList<String>();
		_hyeTable	= new HashMap<String, HsHydroArtHyetoData>();
		// Sets a global Swing default: a click that closes a popup menu is also passed on to the
		// component beneath it.
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
		// Controls must exist before addListeners attaches handlers to them.
		buildControls();
		addListeners();
	}

	public HsHydroArtHyePanel(LayoutManager layout)
	{
		// buildControls replaces this layout with a GridBagLayout, so the argument does not decide
		// the final layout.
		super(layout);
		_selectedHyeList	= new ArrayList<String>();
		_hyeTable	= new HashMap<String, HsHydroArtHyetoData>();
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
		buildControls();
		addListeners();
	}

	/**
	 * Get the selected Hyeto
	 * @return Selected Hyeto String
	 */
	public String getSelectedHye()
	{
		// Commits any open cell edit before reading the selection.
		if (_hyeJTbl.isEditing())
		{
			_hyeJTbl.getCellEditor().stopCellEditing();
		}
		int hyeIdx = _hyeJTbl.getSelectedRow();
		// A selected row past the end of the name list has no entry and yields null.
		if (hyeIdx < 0 || hyeIdx >= _selectedHyeList.size())
		{
			return null;
		}
		return _selectedHyeList.get(hyeIdx);
	}

	/**
	 * Get the selected Hyeto list
	 * @return Selected Hyeto String list
	 */
	public List<String> getSelectedHyeList()
	{
		// Sorts in place and returns the live field, so a caller that changes the list changes the
		// panel's rows too.
		Collections.sort(_selectedHyeList);
		return _selectedHyeList;
	}

	/**
	 * add a Hyeto
	 * @param hyeData hyeto
	 * @param overwrite whether to overwrite a previous
	 */
	public void addHye(HsHydroArtHyetoData hyeData,
					   boolean overwrite)
	{
		// Runs before the list changes so pending cell edits are copied into the map while rows
		// still match list indices.
		saveToTable();
		if (hyeData == null)
		{
			return;
		}
		String hyeName = hyeData.getName();
		// The name is appended without checking whether it is already listed.
		_selectedHyeList.add(hyeName);
		Collections.sort(_selectedHyeList);
		hyeTableChangedAction();
		// Without overwrite, an existing entry keeps its object identity and takes the new values
		// through set; with overwrite the new object replaces it.
		if (!overwrite)
		{
			if (_hyeTable.containsKey(hyeName))
			{
				HsHydroArtHyetoData hye = _hyeTable.get(hyeName);
				hye.set(hyeData);
				hyeData = hye;
			}
		}
		_hyeTable.put(hyeName, hyeData);
		// _selectedHye is left unchanged, so the previous selection is restored after the redraw.
		loadFromTable();
	}

	/**
	 * Add listeners to the form
	 */
	private void addListeners()
	{
		_hyeNewBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				newHyeAction();
			}
		});
		_hyeRenBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				renHyeAction();
			}
		});
		_hyeSasBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sasHyeAction();
			}
		});
		_hyeDelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				delHyeAction();
			}
		});
		_hyeJTbl.addCellEditorListener(new CellEditorListener()
		{
			public void editingStopped(ChangeEvent e)
			{
				int row = _hyeJTbl.getSelectedRow();
				Object overObj = _hyeJTbl.getValueAt(row, 1);
				if (overObj instanceof Boolean)
				{
					_hyeJTbl.setCellEnabled((Boolean) overObj, row, 2);
				}
				_hyeJTbl.repaint();
			}

			public void editingCanceled(ChangeEvent e)
			{
			}
		});
		_hyeJTbl.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				tableSelectionChangedAction();
			}
		});
	}

	protected void tableSelectionChangedAction()
	{
		int hyeIdx = _hyeJTbl.getSelectedRow();
		// Buttons that act on a single entry are enabled only when the row maps to a listed name.
		boolean selHye = !(hyeIdx < 0 || hyeIdx >= _selectedHyeList.size());
		_selectedHye = null;
		if (selHye)
		{
			_selectedHye = _selectedHyeList.get(hyeIdx);
		}
		_hyeRenBtn.setEnabled(selHye);
		_hyeSasBtn.setEnabled(selHye);
		_hyeDelBtn.setEnabled(selHye);
	}

	/**
	 * Add a new Hyeto
	 */
	protected void newHyeAction()
	{
		NewObjectDialog dlg = new NewObjectDialog(Browser.getBrowserFrame(),
												  new HsHydroArtHyeObjectFactory(this));
		dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		dlg.setVisible(true);
	}

	protected void renHyeAction()
	{
		if (!_hyeTable.containsKey(_selectedHye))
		{
			return;
		}
		HsHydroArtHyetoData hye = null;
		try
		{
			// Works on a clone so a cancelled dialog leaves the stored entry untouched.
			hye = _hyeTable.get(_selectedHye).clone();
			RenameDlg dlg = new RenameDlg(Browser.getBrowserFrame(),
										  hye,
										  HydrologicSamplingI18n.getI18n("HSPanel.Label.HyeTblSite").getText(),
										  new ArrayList<String>(_selectedHyeList));
			dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
			dlg.setVisible(true);
			if (!dlg.isCanceled())
			{
				// Table values must be saved before the old name is removed, otherwise saveToTable
				// would pair rows with the wrong list indices.
				saveToTable();
				_selectedHyeList.remove(_selectedHye);
				// Redraws so rows match the shortened list before addHye runs saveToTable again;
				// the renamed clone is then added under its new name.
				loadFromTable();
				addHye(hye, true);
			}
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println("renHyeAction:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
		}
	}

	protected void sasHyeAction()
	{
		if (!_hyeTable.containsKey(_selectedHye))
		{
			return;
		}
		HsHydroArtHyetoData hye = null;
		try
		{
			// The original entry stays; the edited clone is added as a separate entry under the
			// name typed in the dialog.
			hye = _hyeTable.get(_selectedHye).clone();
			SaveAsDialog dlg = new SaveAsDialog(Browser.getBrowserFrame(),
												hye,
												"",
												new ArrayList<String>(_selectedHyeList))
			{
				private static final long	serialVersionUID	= 1L;

				// Copies the typed name and description onto the clone and marks it modified.
				protected void saveForm()
				{
					_namedType.setName(_nameTxt.getText());
					_namedType.setDescription(_descriptionTxt.getText());
					_namedType.setModified(true);
				}
			};
			dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
			dlg.setTitle(
						  BrowserI18n.getI18n("SaveAsDialog.Title").format(
																			HydrologicSamplingI18n.getI18n("HSPanel.Label.HyeTblSite").getText()));
			dlg.setVisible(true);
			if (!dlg.isCanceled())
			{
				addHye(hye, true);
			}
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println("sasHyeAction:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
		}
	}

	protected void delHyeAction()
	{
		if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(),
										  HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Messg").format(
																										 new Object[] { _selectedHye }),
										  HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Title").getText(),
										  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		// Saving before removal keeps row i matched with list entry i during the copy.
		saveToTable();
		_selectedHyeList.remove(_selectedHye);
		hyeTableChangedAction();
		_selectedHye	= null;
		// After deletion the first remaining name, if any, becomes the selection.
		if (!_selectedHyeList.isEmpty())
		{
			_selectedHye = _selectedHyeList.get(0);
		}
		loadFromTable();
	}

	/**
	 * Build the UI
	 */
	protected void buildControls()
	{
		// The same GridBagConstraints object is reused for each add; GridBagLayout keeps its own
		// copy at add time, so every field is reset before each call.
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		_hyeJTbl = new RmaJTable(this);
		String[] colHeaders = new String[]
		{ HydrologicSamplingI18n.getI18n("HSPanel.Label.HyeTblSite").getText(),
		 HydrologicSamplingI18n.getI18n("HSPanel.Label.HyeTblOvAr").getText() };
		boolean[] editable = new boolean[]
		{ false, true };
		int[] widths = new int[]
		{ 400, 50 };
		RmaTableModel tableModel = new RmaTableModel(colHeaders, MIN_HYETO_ROWS, editable, null);
		_hyeJTbl.setModel(tableModel);
		_hyeJTbl.setColumnWidths(widths);
		_hyeJTbl.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_hyeJTbl.setAddRemoveEnabled(false);
		// Gives column 1, the override area, a numeric editor.
		_hyeJTbl.setDoubleCellEditor(1);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		// The table takes all extra height; the button row below gets none.
		gbc.weighty = 1.0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(_hyeJTbl.getScrollPane(), gbc);

		JPanel btnPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(btnPanel, gbc);

		_hyeNewBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.HyeNew").getText());
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Equal weightx on all four buttons spreads them evenly across the row.
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_hyeNewBtn, gbc);

		_hyeRenBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.HyeRen").getText());
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_hyeRenBtn, gbc);

		_hyeSasBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.HyeSas").getText());
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_hyeSasBtn, gbc);

		_hyeDelBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.HyeDel").getText());
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_hyeDelBtn, gbc);
	}

	/**
	 * Fill the panel with data
	 * @param hyeList List of Hyetos
	 */
	public void fillPanel(List<HsHydroArtHyetoData> hyeList)
	{
		_hyeTable.clear();
		_selectedHye	= null;
		_selectedHyeList.clear();
		if (hyeList == null)
		{
			return;
		}
		// Sorts the caller's list in place so the first row is the first name in sort order.
		Collections.sort(hyeList);
		for (int i = 0; i < hyeList.size(); ++i)
		{
			HsHydroArtHyetoData hye = hyeList.get(i);
			_selectedHyeList.add(hye.getName());
			HsHydroArtHyetoData hyeClone = null;
			try
			{
				// Stores a clone, so edits in the panel do not touch the caller's objects until
				// savePanel.
				hyeClone = hye.clone();
				_hyeTable.put(hye.getName(), hyeClone);
			}
			catch (CloneNotSupportedException e)
			{
				System.out.println("fillPanel:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
			}
		}
		if (!hyeList.isEmpty())
		{
			_selectedHye = hyeList.get(0).getName();
		}
		// Rows are drawn before the parent is told about the new names.
		loadFromTable();
		hyeTableChangedAction();
	}

	/**
	 * Load panel from internal structures
	 */
	protected void loadFromTable()
	{
		_hyeJTbl.clearCells();
		int size = _selectedHyeList.size();
		_hyeJTbl.setNumRows(size);
		for (int i = 0; i < size; ++i)
		{
			String siteName = _selectedHyeList.get(i);
			HsHydroArtHyetoData hLoc = _hyeTable.get(siteName);
			// The override flag decides whether the area cell in this row can be edited.
			boolean over = hLoc.getOverride();
			Double ovAr = hLoc.getOverrideArea();
			_hyeJTbl.setValueAt(siteName, i, 0);
			// An area that RMAConst.isValidValue rejects is shown as an empty cell.
			_hyeJTbl.setValueAt((RMAConst.isValidValue(ovAr.doubleValue()) ? ovAr.toString() : ""), i, 1);
			_hyeJTbl.setCellEnabled(over, i, 1);
		}
		int selIdx = _selectedHyeList.indexOf(_selectedHye);
		// If the selected row is already the wanted one, setting it again would fire no selection
		// event, so the button state is refreshed directly.
		if (selIdx == _hyeJTbl.getSelectedRow())
		{
			tableSelectionChangedAction();
		}
		else
		{
			_hyeJTbl.setSelectedIndices(new int[] { selIdx });
		}
	}

	/**
	 * 	Save list of Hyeto
	 */
	public boolean savePanel(List<HsHydroArtHyetoData> hyeList)
	{
		// Pending edits are copied into the map even when the target list is null, in which case
		// false is returned.
		saveToTable();	
		if (hyeList == null)
		{
			return false;
		}	
		hyeList.clear();
		for (int i = 0; i < _selectedHyeList.size(); ++i)
		{
			// Adds the panel's own map objects, not copies.
			hyeList.add(_hyeTable.get(_selectedHyeList.get(i)));
		}
		return true;
	}

	/**
	 * Save Hyetos to Table
	 */
	protected void saveToTable()
	{
		if (_hyeJTbl.isEditing())
		{
			// Commits an open edit so the model holds the value being typed.
			_hyeJTbl.getCellEditor().stopCellEditing();
		}
		for (int i = 0; i < _selectedHyeList.size(); ++i)
		{
			Object nameObj = _hyeJTbl.getValueAt(i, 0);
			// Override is taken from the existing entry, since the table has no override column to
			// read it from.
			Object overObj = _hyeTable.get(_selectedHyeList.get(i)).getOverride();
			Object ovArObj = _hyeJTbl.getValueAt(i, 1);
			if (nameObj instanceof String
				&& overObj instanceof Boolean
				&& ovArObj instanceof String)
			{
				String name = (String) nameObj;
				boolean over = (Boolean) overObj;
				// Column 1 holds the area as text, since loadFromTable writes it as a string.
				double ovAr = RMAIO.parseDouble((String) ovArObj);
				// Each saved row gets a fresh object copied from the previous entry, with the
				// override and area then set from the row.
				HsHydroArtHyetoData hLoc = new HsHydroArtHyetoData(name);
				hLoc.set(_hyeTable.get(_selectedHyeList.get(i)));
				hLoc.setOverride(over);
				hLoc.setOverrideArea(ovAr);
				_hyeTable.put(_selectedHyeList.get(i), hLoc);
			}
		}
	}

	/**
	 * Hyeto Table change action
	 */
	protected void hyeTableChangedAction()
	{
		Container parentPanel = getParent();
		// Only a direct parent of this type is notified, and it receives the live name list rather
		// than a copy.
		if (parentPanel instanceof HsHydroArtTabbedPane)
		{
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
			artPanel.updateHyeSites(_selectedHyeList);
		}
	}
}

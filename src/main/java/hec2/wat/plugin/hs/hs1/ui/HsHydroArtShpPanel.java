/*
 * Edits a collection of named shape sets, each holding a description, an empirical-probability
 * filter range, a weight and a per-site map from site name to a DSS file and its A, B, C, E and F
 * pathname parts. fillPanel must run first: it clones the collection's sets into _shpTable keyed
 * by name and fills _selectedShpSet with the sorted names, which stay null until then. The set
 * combo picks _selectedShp, and shpComboChangedAction saves the outgoing set through saveToTable
 * before loading the new one into the fields and the site table. The table's rows come from the
 * primary, secondary and hyetograph lists given to setInfList, setLocList and setHyeList, each of
 * which saves before rebuilding. savePanel saves the controls, prunes or pads every set's site map
 * to match those lists, and writes the sets back into the collection. Buttons plot, tabulate or
 * pick DSS records for the selected rows, using static helpers that resolve relative file names
 * against the workspace path.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.NewObjectDialog;
import com.rma.editors.RenameDlg;
import com.rma.editors.SaveAsDialog;
import com.rma.io.DssFileManagerImpl;

import hec.appInterface.AppDaddy;
import hec.client.AbstractTimeSeriesPanel;
import hec.client.ClientApp;
import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;
import hec.dssgui.DataReference;
import hec.dssgui.TableFrame;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.factories.HsHydroArtShpObjectFactory;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * The HsHydroArtShpPanel class facilitates editing an HsHydroArtShpColData object in the UI
 *
 */
public class HsHydroArtShpPanel extends EnabledJPanel
{

	private static final long serialVersionUID = 3901054349883775961L;
	private RmaJComboBox _locEPCombo;
	private RmaJButton _shpNewBtn;
	private RmaJButton _shpRenBtn;
	private RmaJButton _shpSasBtn;
	private RmaJButton _shpDelBtn;
	private RmaJComboBox _shpCombo;
	private JPanel _descPanel;
	private RmaJDescriptionField _descTxt;
	private JPanel _selPanel;
	private RmaJDecimalField _shpEPMinFld;
	private RmaJDecimalField _shpEPMaxFld;
	private RmaJDecimalField _shpWgtFld;
	/**
	 * Read-only display of the sum of the weights of every set named in _selectedShpSet, filled by
	 * refreshProb.
	 */
	private RmaJDecimalField _shpTWgtFld;
	/**
	 * Read-only display of the current set's weight divided by that total.
	 */
	private RmaJDecimalField _shpProbFld;	
	private RmaJTable _shpSelTable;
	private JPanel _selBtnPanel;
	private RmaJButton _selPltBtn;
	private RmaJButton _selTabBtn;	
	private RmaJButton _selDSSBtn;		
	/**
	 * Created on first use by selectDSSAction and reused afterwards; hidden again when this panel
	 * is removed from its ancestor.
	 */
	protected DSSListSelector _selectFrame;
	/**
	 * Sum of the set weights, recomputed from _shpTable by refreshProb and saveToTable;
	 * saveToTable leaves out infinite and NaN weights.
	 */
	private double _totalWeight;
	
	/**
	 * Shown in the Type column of the site table for rows from the primary, secondary and
	 * hyetograph site lists respectively.
	 */
	private static final String LABEL_HW = "Primary";
	private static final String LABEL_LF = "Secondary";
	private static final String LABEL_HF = "Hyetograph";
	
	/**
	 * Inner time series panel whose fill does nothing and whose two save methods both report
	 * false.
	 */
	public class ShpInfSeriesPanel extends AbstractTimeSeriesPanel
	{

		private static final long serialVersionUID = 2757945849018777491L;

		@Override
		public void fillPanel(NamedType dobj)
		{
			
		}

		@Override
		public boolean savePanel()
		{
			return false;
		}

		@Override
		public boolean savePanel(NamedType dobj)
		{
			return false;
		}
	}

	/**
	 * Site names for the three row groups of the site table; the setters replace them with the
	 * caller's lists, and the size helpers treat null as empty.
	 */
	private List<String> _selectedInfList;
	private List<String> _selectedLocList;
	private List<String> _selectedHyeList;
	/**
	 * Chosen endpoint location, read from _locEPCombo and written into the collection by
	 * savePanel.
	 */
	private String       _selectedLocEP;	
	/**
	 * Name of the set shown in the controls, or null when none is selected; saveToTable writes the
	 * controls into the _shpTable entry under this name.
	 */
	private String       _selectedShp;
	/**
	 * Sorted names of the sets; drives the set combo, the total weight and the order in which
	 * savePanel writes sets back.
	 */
	private SortedSet<String> _selectedShpSet;
	/**
	 * Working copies of the sets keyed by name; fillPanel stores clones here, so edits reach the
	 * caller's collection only through savePanel.
	 */
	private Map<String, HsHydroArtShpData> _shpTable;
	/**
	 * Companion panel that is told to reload its list and contents whenever sets are added,
	 * removed or changed here.
	 */
	private HsHydroArtShpTPanel _shpTPanel;
	
	/**
	 * Constructor
	 */
	public HsHydroArtShpPanel()
	{
		super();
		
		_selectedInfList = new ArrayList<String>();
		_selectedLocList = new ArrayList<String>();
		_selectedHyeList = new ArrayList<String>();
		_shpTable = new HashMap<String, HsHydroArtShpData>();
		// Global Swing default: the click that closes a popup menu is passed on to the component
		// under it instead of being swallowed.
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
		// Created before buildControls because it is handed this panel, and the set actions later
		// refresh it.
		_shpTPanel = new HsHydroArtShpTPanel(this);
		
		// buildControls ends by calling shpComboChangedAction, so the collections above must exist
		// first; listeners are attached only afterwards, so building the controls fires none of
		// them.
		buildControls();
		addListeners();
	}

	/**
	 * Constructor with a specified layout manager
	 * @param lm The specified layout manager.
	 */
	public HsHydroArtShpPanel( LayoutManager lm )
	{
		super(lm);
		
		_selectedInfList = new ArrayList<String>();
		_selectedLocList = new ArrayList<String>();
		_selectedHyeList = new ArrayList<String>();
		_shpTable = new HashMap<String, HsHydroArtShpData>();
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
		// Same sequence as the default constructor, with the layout manager also handed to the
		// companion panel; buildControls later replaces this panel's own layout with a
		// GridBagLayout.
		_shpTPanel = new HsHydroArtShpTPanel(lm, this);
		
		buildControls();
		addListeners();
	}
	
	/**
	 * @return the selected shape
	 */
	public String getSelectedShape()
	{
		return _selectedShp;
	}

	/**
	 * @return the shpTable
	 */
	public Map<String, HsHydroArtShpData> getShpTable()
	{
		return _shpTable;
	}

	/**
	 * @return the _shpTPanel
	 */
	public HsHydroArtShpTPanel getShpTPanel()
	{
		return _shpTPanel;
	}

	/**
	 * Sets the primary site list and refreshes the site table
	 */
	public void setInfList(List<String> siteList)
	{
		// Save the current set's controls first; buildSiteTable replaces the table model, so
		// unsaved cell edits would otherwise be lost.
		saveToTable();
		_selectedInfList = siteList;
		fillLocEPCombo();
		buildSiteTable();
		fillSiteTable();
		
		// Target index is the first set if any exist, else none. Setting the combo to the index it
		// already has fires no item event, so in that case the refresh is called directly; e.g.
		// with a set already selected at index 0, shpComboChangedAction runs here to load the new
		// rows.
		int idx = -1;
		if (_selectedShpSet != null && !_selectedShpSet.isEmpty())
			idx = 0;
		if (_shpCombo.getSelectedIndex() == idx)
			shpComboChangedAction();
		else
			_shpCombo.setSelectedIndex(idx);
	}

	/**
	 * Sets the secondary site list and refreshes the site table
	 */
	public void setLocList(List<String> siteList)
	{
		// Same steps as setInfList, applied to the secondary rows.
		saveToTable();
		_selectedLocList = siteList;
		fillLocEPCombo();
		buildSiteTable();
		fillSiteTable();
		
		int idx = -1;
		if (_selectedShpSet != null && !_selectedShpSet.isEmpty())
			idx = 0;
		if (_shpCombo.getSelectedIndex() == idx)
			shpComboChangedAction();
		else
			_shpCombo.setSelectedIndex(idx);
	}

	/**
	 * Sets the hyetograph site list and refreshes the site table
	 */
	public void setHyeList(List<String> siteList)
	{
		// Same steps as setInfList, applied to the hyetograph rows.
		saveToTable();
		_selectedHyeList = siteList;
		fillLocEPCombo();
		buildSiteTable();
		fillSiteTable();
		
		int idx = -1;
		if (_selectedShpSet != null && !_selectedShpSet.isEmpty())
			idx = 0;
		if (_shpCombo.getSelectedIndex() == idx)
			shpComboChangedAction();
		else
			_shpCombo.setSelectedIndex(idx);
	}

	private int selectedInfListSize()
	{
		// A null list counts as zero rows.
		if (_selectedInfList == null)
			return 0;
		return _selectedInfList.size();
	}
	
	private int selectedLocListSize()
	{
		if (_selectedLocList == null)
			return 0;
		return _selectedLocList.size();
	}
	
	private int selectedHyeListSize()
	{
		if (_selectedHyeList == null)
			return 0;
		return _selectedHyeList.size();
	}

	/**
	 * Builds the site table with one row per primary, secondary and hyetograph site
	 */
	private void buildSiteTable()
	{
		// Row count is the sum of the three lists, laid out primary first, then secondary, then
		// hyetograph; e.g. 2, 1 and 3 sites give 6 rows, with the secondary site at row 2 and the
		// hyetographs at rows 3 to 5.
		int sizeI = selectedInfListSize();
		int sizeL = selectedLocListSize();
		int sizeH = selectedHyeListSize();
		String[] colHeaders = {HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblSite").getText(),
							   HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblType").getText(),
							   HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblFile").getText(),
							   HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblA").getText(),
							   HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblB").getText(),
							   HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblC").getText(),
							   HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblE").getText(),
							   HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblF").getText()};
		// Site and Type columns are read-only; columns 2 to 7 hold the DSS file and the A, B, C, E
		// and F pathname parts.
		boolean[] editable = {false, false, true, true, true, true, true, true};
		int[] widths = {100, 50, 150, 50, 50, 50, 50, 50};
		RmaTableModel tableModel = new RmaTableModel(colHeaders, (sizeI + sizeL + sizeH), editable, null);
		_shpSelTable.setModel(tableModel);
		_shpSelTable.setColumnWidths(widths);
		// Rows follow the site lists, so users may not add or remove them.
		_shpSelTable.setAddRemoveEnabled(false);
		_shpSelTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_shpSelTable.setMlHeaderRenderer();
	}

	/**
	 * Fills the site table with site names, types, files and DSS pathname parts
	 */	
	private void fillSiteTable()
	{
		// Cells are cleared first so rows whose site has no stored entry show blanks rather than
		// values left over from another set.
		_shpSelTable.clearCells();
		HsHydroArtShpData shp = _shpTable.get(_selectedShp);
		
		// Without a selected set, or one with no entry, only the Site and Type columns get filled.
		Map<String, String[]> shpTblData = null;
		if (shp != null)
			shpTblData = shp.getShpTable();
		int sizeI = selectedInfListSize();
		for (int i = 0; i < sizeI; ++i)
		{
			_shpSelTable.setValueAt(_selectedInfList.get(i), i, 0);
			_shpSelTable.setValueAt(LABEL_HW, i, 1);
			if (shpTblData != null)
			{
				// Stored arrays are ordered file, A, B, C, E, F and map to columns 2 to 7; arrays
				// with fewer than six entries are skipped, leaving that row's DSS cells blank.
				String[] dssData = shpTblData.get(_selectedInfList.get(i));
				if (dssData != null && dssData.length >= 6)
				{
					//  Remove project path for portability.
					String fileName = dssData[0];
					String relFileName = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(fileName);
					_shpSelTable.setValueAt(relFileName, i, 2);
					_shpSelTable.setValueAt(dssData[1], i, 3);
					_shpSelTable.setValueAt(dssData[2], i, 4);				
					_shpSelTable.setValueAt(dssData[3], i, 5);
					_shpSelTable.setValueAt(dssData[4], i, 6);
					_shpSelTable.setValueAt(dssData[5], i, 7);
				}
			}
		}
		int sizeL = selectedLocListSize();
		for (int i = 0; i < sizeL; ++i)
		{
			// Secondary rows start after the sizeI primary rows.
			_shpSelTable.setValueAt(_selectedLocList.get(i), sizeI + i, 0);
			_shpSelTable.setValueAt(LABEL_LF, sizeI + i, 1);
			if (shpTblData != null)
			{
				String[] dssData = shpTblData.get(_selectedLocList.get(i));
				if (dssData != null && dssData.length >= 6)
				{
					//  Remove project path for portability.
					String fileName = dssData[0];
					String relFileName = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(fileName);
					_shpSelTable.setValueAt(relFileName, sizeI + i, 2);
					_shpSelTable.setValueAt(dssData[1], sizeI + i, 3);
					_shpSelTable.setValueAt(dssData[2], sizeI + i, 4);				
					_shpSelTable.setValueAt(dssData[3], sizeI + i, 5);
					_shpSelTable.setValueAt(dssData[4], sizeI + i, 6);
					_shpSelTable.setValueAt(dssData[5], sizeI + i, 7);
				}
			}
		}
		int sizeH = selectedHyeListSize();
		for (int i = 0; i < sizeH; ++i)
		{
			// Hyetograph rows start after both earlier groups, at sizeI + sizeL.
			_shpSelTable.setValueAt(_selectedHyeList.get(i), sizeI + sizeL + i, 0);
			_shpSelTable.setValueAt(LABEL_HF, sizeI + sizeL + i, 1);
			if (shpTblData != null)
			{
				String[] dssData = shpTblData.get(_selectedHyeList.get(i));
				if (dssData != null && dssData.length >= 6)
				{
					//  Remove project path for portability.
					String fileName = dssData[0];
					String relFileName = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(fileName);
					_shpSelTable.setValueAt(relFileName, sizeI + sizeL + i, 2);
					_shpSelTable.setValueAt(dssData[1], sizeI + sizeL + i, 3);
					_shpSelTable.setValueAt(dssData[2], sizeI + sizeL + i, 4);				
					_shpSelTable.setValueAt(dssData[3], sizeI + sizeL + i, 5);
					_shpSelTable.setValueAt(dssData[4], sizeI + sizeL + i, 6);
					_shpSelTable.setValueAt(dssData[5], sizeI + sizeL + i, 7);
				}
			}
		}
	}

	/**
	 * @return the selected shapefile set
	 */
	public SortedSet<String> getSelectedShpSet()
	{
		return _selectedShpSet;
	}
	
	/**
	 * Adds shape file set to the hydro art shape panel
	 * @param shpData the shape file set
	 * @param overwrite true to replace an existing shape set of the same name instead of updating it
	 */
	public void addShp(HsHydroArtShpData shpData, boolean overwrite)
	{
		// Commit the current set's controls before the combo model is replaced and selection moves
		// to the added set.
		saveToTable();
		if (shpData == null)
			return;
		
		String shpName = shpData.getName();
		_selectedShpSet.add(shpName);
		// Without overwrite, an existing set of the same name is updated in place through set, and
		// that same instance stays in the table; with overwrite, the passed object replaces it.
		if (!overwrite && _shpTable.containsKey(shpName))
		{
			HsHydroArtShpData shp = _shpTable.get(shpName);
			shp.set(shpData);
			shpData = shp;
		}
		_shpTable.put(shpName, shpData);

		// reset combo and select added shape
		RmaListModel shpModel = new RmaListModel(false, new ArrayList<String>(_selectedShpSet));
		_shpCombo.setModel(shpModel);
		_shpCombo.setModifiable(true);

		_shpTPanel.setShpList();
		
		// Select the added set; if it is already the selected item no item event fires, so the
		// refresh is called directly.
		if (shpName != null && _selectedShpSet.contains(shpName))
		{
			if (shpName.equals(_shpCombo.getSelectedItem()))
				shpComboChangedAction();
			else
				_shpCombo.setSelectedItem(shpName);
		}
		else if (_shpCombo.getSelectedIndex() == -1)
			shpComboChangedAction();
		else
			_shpCombo.setSelectedIndex(-1);
		
		_shpTPanel.fillPanel();
	}
	
	/**
	 * Adds listeners to the panel controls
	 */
	private void addListeners()
	{	
		// Attached after buildControls, so control setup fires none of these handlers.
		_locEPCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				locEPComboChangedAction();
			}
		});
		_shpNewBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				newShpAction();	
			}
		});
		_shpRenBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				renShpAction();	
			}
		});	
		_shpSasBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sasShpAction();	
			}
		});
		_shpDelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				delShpAction();	
			}
		});
		_shpCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				shpComboChangedAction();
			}	
		});
		// Each numeric field writes its value into the selected set when it loses focus, so typed
		// values reach _shpTable and the companion panel without an explicit save.
		_shpEPMinFld.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent arg0)
			{
				
			}
			public void focusLost(FocusEvent arg0)
			{
				saveEPMinToTable(_selectedShp, _shpEPMinFld.getValue());
			}
		});
		_shpEPMaxFld.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent arg0)
			{
				
			}
			public void focusLost(FocusEvent arg0)
			{
				saveEPMaxToTable(_selectedShp, _shpEPMaxFld.getValue());
			}
		});
		_shpWgtFld.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent arg0)
			{
				
			}
			public void focusLost(FocusEvent arg0)
			{
				saveWeightToTable(_selectedShp, _shpWgtFld.getValue());
			}
		});
		_shpSelTable.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent arg0)
			{
				// Plot, table and DSS buttons are enabled only while row selection is allowed,
				// which _selPanel ties to its own enabled state.
				if (_shpSelTable.getRowSelectionAllowed())
					_selBtnPanel.setEnabled(true);
			}
			public void focusLost(FocusEvent arg0)
			{
				// Leaving the table pushes its cells into the selected set.
				saveToTable();
			}
		});
		
		_shpSelTable.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double-click runs autoFillTable from the selected row.
				if (e.getClickCount() == 2)
					autoFillTable();
			}

			public void mouseEntered(MouseEvent e)
			{
				
			}

			public void mouseExited(MouseEvent e)
			{
				
			}

			public void mousePressed(MouseEvent e)
			{
				
			}

			public void mouseReleased(MouseEvent e)
			{
				
			}
			
		});
		
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent arg0)
			{
				
			}
			public void ancestorMoved(AncestorEvent arg0)
			{
				
			}
			public void ancestorRemoved(AncestorEvent arg0)
			{
				// hide the select frame.
				if (_selectFrame != null && _selectFrame.isVisible())
					_selectFrame.setVisible(false);
			}
			
		});		
		
		_selPltBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				plotDSSAction();
			}
		});
		_selTabBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				tabulateDSSAction();
			}
		});
		
		_selDSSBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				selectDSSAction();
			}
		});
		
	}

	/**
	 * When you double click on a table cell, this function copies the file name and data parts of the nearest
	 * filled row above into the following rows, using each row's site name as the B part
	 */
	protected void autoFillTable()
	{
		// Find the nearest row at or above the selected row with a B part
		int row = _shpSelTable.getSelectedRow(), col=4;
		// Search upward from the selected row for one with a non-empty B part (column 4). No
		// selection gives -1, which skips the loop and returns; if the selected row itself has a B
		// part, nothing is copied.
		int curRow;
		for (curRow=row; curRow >= 0; --curRow)
		{
			String curLoc = (String)_shpSelTable.getCell(curRow, col);
			if (curLoc != null && curLoc.length() > 0)
				break;
		}
		if (curRow < 0)
			return; 
		
		// get file and data parts at the current row
		String dssFile = (String)_shpSelTable.getValueAt(curRow, 2);
		// Template values from the found row; only B changes for each target row.
		String apart = (String)_shpSelTable.getValueAt(curRow, 3);
		String bpart = (String)_shpSelTable.getValueAt(curRow, 4); 
		String cpart = (String)_shpSelTable.getValueAt(curRow, 5);
		String epart = (String)_shpSelTable.getValueAt(curRow, 6); 
		String fpart = (String)_shpSelTable.getValueAt(curRow, 7);
		
		// Example: row 4 selected, row 2 filled, rows 3 and 4 blank. Rows 3 and 4 each get row 2's
		// file, A, C, E and F, with their own site name from column 0 as B, but only when that
		// record is a time series that exists; other rows are left as they were.
		while (curRow < row)
		{
			++curRow;
			bpart = (String)_shpSelTable.getValueAt(curRow, 0);
			// D part is passed as empty, matching the table, which stores no D part.
			DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart, "", epart, fpart);
			if (tsDss.isTS() && tsDss.exist())
			{
				_shpSelTable.setValueAt(dssFile, curRow, 2);
				_shpSelTable.setValueAt(apart, curRow, 3);
				_shpSelTable.setValueAt(bpart, curRow, 4);
				_shpSelTable.setValueAt(cpart, curRow, 5);
				_shpSelTable.setValueAt(epart, curRow, 6);
				_shpSelTable.setValueAt(fpart, curRow, 7);
	
				System.out.println("AUTO-FILL location=" + bpart + ". Dss record added.");
			}
			else
				System.out.println("AUTO-FILL location=" + bpart + ". Dss ts record not found.");
		}		
	}		
	/**
	 * Custom method for saving selected shape empirical probability data to table
	 * @param shpName the shape name
	 * @param epMin the shape's minimum empirical probability
	 */
	protected void saveEPMinToTable(String shpName, double epMin)
	{
		// Names outside the current set list, and sets with no table entry, are ignored.
		if (!_selectedShpSet.contains(shpName))
			return;
		
		HsHydroArtShpData shp = _shpTable.get(shpName);
		if (shp == null)
			return;
		
		// Non-finite input falls back to 0.0, the same value the field reports for empty text.
		if (Double.isInfinite(epMin) || Double.isNaN(epMin))
			epMin = 0.0;
		shp.setFilterEPMin(epMin);
		// Companion panel is refilled so it reflects the new filter.
		getShpTPanel().fillPanel();
	}
	
	/**
	 * Custom method for saving selected shape empirical probability data to table
	 * @param shpName the shape name
	 * @param epMax the shape's maximum empirical probability
	 */
	protected void saveEPMaxToTable(String shpName, double epMax)
	{
		if (!_selectedShpSet.contains(shpName))
			return;
		
		HsHydroArtShpData shp = _shpTable.get(shpName);
		if (shp == null)
			return;
		
		// Non-finite input falls back to 1.0, the same value the field reports for empty text.
		if (Double.isInfinite(epMax) || Double.isNaN(epMax))
			epMax = 1.0;
		shp.setFilterEPMax(epMax);
		getShpTPanel().fillPanel();
	}
	
	/**
	 * Custom method for saving weight data to table
	 * @param shpName the shape name
	 * @param weight the shape's weight
	 */
	protected void saveWeightToTable(String shpName, double weight)
	{
		if (!_selectedShpSet.contains(shpName))
			return;
		
		HsHydroArtShpData shp = _shpTable.get(shpName);
		if (shp == null)
			return;
		
		// A non-finite weight counts as 0.0; refreshProb then recomputes the total and this set's
		// share.
		if (Double.isInfinite(weight) || Double.isNaN(weight))
			weight = 0.0;
		shp.setWeight(weight);
		refreshProb();
		getShpTPanel().fillPanel();
	}
	
	/**
	 * Fills shape empirical probabilty minimum field with shape empirical probabilty minimum value
	 */
	protected void fillEPMin()
	{
		// Empty text is shown when no set is selected or it has no entry; the field's getValue
		// override reads that back as 0.0.
		if (_selectedShp == null)
			_shpEPMinFld.setText("");
		else
		{
			HsHydroArtShpData shp = _shpTable.get(_selectedShp);
			if (shp == null)
				_shpEPMinFld.setText("");
			else
				_shpEPMinFld.setValue(shp.getFilterEPMin());
		}
	}
	
	/**
	 * Fills shape empirical probabilty maximum field with shape empirical probabilty maximum value
	 */
	protected void fillEPMax()
	{
		// Empty text here reads back as 1.0 through the field's getValue override.
		if (_selectedShp == null)
			_shpEPMaxFld.setText("");
		else
		{
			HsHydroArtShpData shp = _shpTable.get(_selectedShp);
			if (shp == null)
				_shpEPMaxFld.setText("");
			else
				_shpEPMaxFld.setValue(shp.getFilterEPMax());
		}
	}
	
	/**
	 * Fills weight field with weight value
	 */
	protected void fillWeight()
	{
		if (_selectedShp == null)
			_shpWgtFld.setText("");
		else
		{
			HsHydroArtShpData shp = _shpTable.get(_selectedShp);
			if (shp == null)
				_shpWgtFld.setText("");
			else
				_shpWgtFld.setValue(shp.getWeight());
		}
		// Total and probability depend on the weight just shown, so they are recomputed after it.
		refreshProb();
	}
	
	/**
	 * refresh the weight and probability field for each shape
	 */
	protected void refreshProb()
	{
		// Sums the stored weights of every named set. Example: weights 1 and 3 give a total of 4,
		// and with the weight field showing 1 the probability shown is 0.25.
		_totalWeight = 0.0;
		Iterator<String> iter = _selectedShpSet.iterator();
		while (iter.hasNext())
		{
			HsHydroArtShpData shp = _shpTable.get(iter.next());
			if (shp != null)
				_totalWeight += shp.getWeight();
		}
		_shpTWgtFld.setValue(_totalWeight);
		
		// The share uses the weight field rather than the stored value, so it follows what is on
		// screen.
		double weight = _shpWgtFld.getValue();
		if (Double.isInfinite(weight) || Double.isNaN(weight))
			weight = 0.0;
		// A total of zero or less shows a probability of 0 instead of dividing.
		_shpProbFld.setValue(_totalWeight <= 0.0 ? 0.0 : weight / _totalWeight);
	}
	
	/**
	 * Custom method for creating a new shape
	 */
	protected void newShpAction()
	{
		// The dialog is given a factory bound to this panel; what it creates is handled by that
		// factory, not here.
		NewObjectDialog dlg = new NewObjectDialog(Browser.getBrowserFrame(), new HsHydroArtShpObjectFactory(this));
		dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		dlg.setVisible(true);
		
	}
	
	/**
	 * Custom method for renaming a shape
	 */
	protected void renShpAction()
	{
		// Nothing to rename without a selected set that has a table entry.
		if (!_shpTable.containsKey(_selectedShp))
			return;
		
		HsHydroArtShpData shp = null;
		try
		{
			// A clone goes to the dialog so cancelling leaves the stored set untouched; the
			// existing names are passed along with it.
			shp = _shpTable.get(_selectedShp).clone();
			RenameDlg dlg = new RenameDlg(Browser.getBrowserFrame(), shp, 
										  HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblShpe").getText(), 
										  new ArrayList<String>(_selectedShpSet));
			dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
			dlg.setVisible(true);
			if (!dlg.isCanceled())
			{
				// The old name is dropped from the set list before addShp; its map entry stays in
				// _shpTable, but savePanel only writes names in _selectedShpSet. Overwrite is true
				// so the clone replaces any entry under its name.
				_selectedShpSet.remove(_selectedShp);
				addShp(shp, true);
			}
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println("renShpAction:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
		}
	}	
	
	/**
	 * Custom method for saving as a shape
	 */
	protected void sasShpAction()
	{
		if (!_shpTable.containsKey(_selectedShp))
			return;
		
		HsHydroArtShpData shp = null;
		try
		{
			// Works on a clone; the original keeps its name and entry, and on confirm the clone is
			// added as another set.
			shp = _shpTable.get(_selectedShp).clone();
			SaveAsDialog dlg = new SaveAsDialog(Browser.getBrowserFrame(), 
												shp, "", new ArrayList<String>(_selectedShpSet))
			{
				private static final long serialVersionUID = 1L;
				// saveForm is overridden to copy only the name and description onto the clone and
				// mark it modified.
				protected void saveForm()
				{
					_namedType.setName(_nameTxt.getText());
					_namedType.setDescription(_descriptionTxt.getText());
					_namedType.setModified(true);
				}
			};
			dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
			dlg.setTitle(BrowserI18n.getI18n("SaveAsDialog.Title").format(
						 HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblShpe").getText()));
			dlg.setVisible(true);
			if (!dlg.isCanceled())
				addShp(shp, true);
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println("sasShpAction:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
		}
	}	
	
	/**
	 * Custom method for deleting a shape
	 */
	protected void delShpAction()
	{
		if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), 
										  HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Messg").format(new Object[] {_selectedShp}), 
										  HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Title").getText(), 
										  JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			// saveToTable runs before removal so any open cell edit is ended while the set still
			// exists.
			setModified(true);
			saveToTable();
			_selectedShpSet.remove(_selectedShp);
			_shpTable.remove(_selectedShp);
			RmaListModel shpModel = new RmaListModel(false, new ArrayList<String>(_selectedShpSet));
			_shpCombo.setModel(shpModel);

			// Cleared before the selection changes; otherwise the next saveToTable, which creates
			// entries for missing names, would recreate the deleted set.
			_selectedShp = null;
			_shpTPanel.setShpList();
			
			// Select the first remaining set, or none if the list is now empty; a same-index
			// selection fires no event, so the refresh is called directly.
			int idx = 0;
			if (_selectedShpSet.isEmpty())
				idx = -1;
			if (_shpCombo.getSelectedIndex() == idx)
				shpComboChangedAction();
			else
				_shpCombo.setSelectedIndex(idx);
			
			_shpTPanel.fillPanel();
		}
	}
	
	/**
	 * Custom method for selecting a different endpoint location
	 */
	protected void locEPComboChangedAction()
	{
		_selectedLocEP = (String)_locEPCombo.getSelectedItem();
	}

	/**
	 * Custom method for selecting a different shape
	 */
	protected void shpComboChangedAction()
	{
		// Write the outgoing set's controls before _selectedShp changes; in the other order the
		// old values would be saved into the newly chosen set.
		saveToTable();
		
		_selectedShp = (String)_shpCombo.getSelectedItem();
		
		// Index -1 means no set, which disables the description, the rename, save-as and delete
		// buttons, and the site panel.
		boolean selShp = (_shpCombo.getSelectedIndex() >= 0);
		_descPanel.setEnabled(selShp);
		_shpRenBtn.setEnabled(selShp);
		_shpSasBtn.setEnabled(selShp);
		_shpDelBtn.setEnabled(selShp);
		_selPanel.setEnabled(selShp);
		// Total and probability are read-only, so they keep the disabled background even when the
		// panel is enabled.
		_shpTWgtFld.setBackground(UIManager.getColor("TextField.disabledBackground"));
		_shpProbFld.setBackground(UIManager.getColor("TextField.disabledBackground"));
		_selBtnPanel.setEnabled(_shpSelTable.getSelectedRow() >= 0 && _shpSelTable.getRowSelectionAllowed());
		
		if (selShp)
			_shpSelTable.setBackground(Color.WHITE);
		else
			_shpSelTable.setBackground(UIManager.getColor("TextField.disabledBackground"));
		
		//  If the parent is a tabbed pane update the shape set combo box in the other tabs.
		Container parentPanel  = getParent();
		// During construction the parent is still null, so the other tabs are updated only once
		// the panel sits in a tabbed pane of this type.
		if (parentPanel instanceof HsHydroArtTabbedPane)
		{
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane)parentPanel;
			if (_selectedShpSet != null)
				artPanel.updateShpSets(new ArrayList<String>(_selectedShpSet));
		}
		
		if (_shpTable == null)
			return;
		
		// HashMap accepts a null key, so with no selection this lookup returns null and every
		// field and cell is cleared.
		if (_shpTable.get(_selectedShp) == null)
		{
			_descTxt.setText("");
			_shpEPMinFld.setText("");
			_shpEPMaxFld.setText("");
			_shpWgtFld.setText("");
			_shpTWgtFld.setText("");
			_shpProbFld.setText("");
			_shpSelTable.clearCells();
		}
		else
		{
			HsHydroArtShpData shp = _shpTable.get(_selectedShp);
			_descTxt.setText(shp.getDescription());
			// fillWeight also refreshes the total and probability fields.
			fillEPMin();
			fillEPMax();
			fillWeight();
			fillSiteTable();		
		}
	}
	
	/**
	 * plot time series data
	 */
	@SuppressWarnings("unchecked")
	protected void plotDSSAction()
	{
		// getSelectedData never returns null; an empty result has already shown a message, so
		// nothing opens.
		Vector<?> v = getSelectedData();
		if (v.size() == 0)
			return;
		
		// Non-modal plot with no owner frame; the cast is unchecked because the result is held as
		// Vector<?>.
		G2dDialog plot = new G2dDialog((Frame)null, "", false, (Vector<TimeSeriesContainer>)v);
		plot.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		plot.setVisible(true);
	}
	
	/**
	 * tabulate time series data
	 */
	@SuppressWarnings("unchecked")
	protected void tabulateDSSAction()
	{
		Vector<?> v = getSelectedData();
		if (v.size() == 0)
			return;
	
		TableFrame table = new TableFrame(ClientApp.frame());
		table.setData((Vector<TimeSeriesContainer>)v);
		table.setVisible(true);
	}
	
	/**
	 * Custom method for select DSS file
	 */
	protected void selectDSSAction()
	{
		try
		{
			// The wait cursor is restored in the finally block even if opening the selector
			// throws.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean networked = AppDaddy.getApp().isNetworked();
			// Commit an edit in progress so a file name just typed into the row is what gets read
			// below.
			_shpSelTable.commitEdit(true);
			int row  = _shpSelTable.getSelectedRow();
			boolean created = false;
			// The selector is created once with DssPathSelectionListener as its callback and
			// reused on later clicks.
			if (_selectFrame == null)
			{
				_selectFrame = new DSSListSelector(new DssPathSelectionListener(), "Select Pathname",
						1, false, networked);
				created = true;
			}
			
			// Without a selected row the selector opens with whatever file or directory it last
			// had.
			if (row > -1)
			{
				String dssFile = (String)_shpSelTable.getValueAt(row,2);
				if (dssFile != null && dssFile.length() > 0)
				{
					// Relative names, as stored in the table, are resolved against the workspace
					// path; an empty file cell opens the workspace directory instead.
					if (!RMAIO.isFullPath(dssFile))
						dssFile = AppDaddy.getWorkspace().getWorkspacePath() + "/" + dssFile;
					_selectFrame.setDSSFilename(dssFile);
				}
				else
					_selectFrame.setDirectory(AppDaddy.getWorkspace().getWorkspacePath());
					
			}
			_selectFrame.setVisible(true);
			// Always-on-top is set only when the window was just created.
			if (created)
				RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);
		}
		finally
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
		}
	}

	/**
	 * This is the interface this class implements to get the selection from the 
	 * Select DSS file Dialog
	 */
	class DssPathSelectionListener implements DSSListSelectorParent
	{
		/**
		 * Determines which rows are selected on the table. Then populates them with the file and location.
		 * Precondition: file has been selected that points to a HEC-DSS file and 
		 * location has been selected that exists within that file
		 */
		public void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog) 
		{
			// Closing with no pathnames chosen changes nothing.
			Vector<?> dssPaths = theChildDialog.getSelectionList();
			if ( (dssPaths == null) || (dssPaths.size() < 1) )
			{
				return;
			}

			int[] rows = _shpSelTable.getSelectedRows();		
			// Paths need a target: without selected rows, or while row selection is disabled, an
			// error is posted over the selector if it exists, else over this panel's window.
			if (rows == null || rows.length == 0 ||!_shpSelTable.getRowSelectionAllowed())
			{
				Window w = SwingUtilities.windowForComponent(HsHydroArtShpPanel.this);
				Component parent = w;
				if (_selectFrame != null)
					parent = _selectFrame;
				RMAIO.postError(parent, "Please Select a Time Series Location to paste path to" );
				return;
			}
		
			_shpSelTable.commitEdit(true);
			for (int i = 0; i < rows.length; ++i)
			{
				// Row i takes path i, or the last path once paths run out; e.g. 3 rows and 2 paths
				// give paths 0, 1, 1, and a single path fills every selected row.
				DataReference dr = (DataReference)dssPaths.elementAt(Math.min(i, dssPaths.size() - 1));				
			
				//  remove project path for portability
				String relFleName = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(dr.getFilename());
				DSSPathname dssPathName = new DSSPathname(dr.pathname());
				
				_shpSelTable.setValueAt(relFleName, rows[i], 2);
				_shpSelTable.setValueAt(dssPathName.aPart(), rows[i], 3);
				_shpSelTable.setValueAt(dssPathName.bPart(), rows[i], 4);				
				_shpSelTable.setValueAt(dssPathName.cPart(), rows[i], 5);
				_shpSelTable.setValueAt(dssPathName.ePart(), rows[i], 6);
				_shpSelTable.setValueAt(dssPathName.fPart(), rows[i], 7);			
				setModified(true);
			}
			// Pasted values go straight into the selected set.
			saveToTable();			
		}
	}
	
	public void setModified(boolean modified)
	{
		// true marks the containers above as modified; false clears the flag on the components
		// below.
		if (modified)
			RMAUtil.setParentModified(this);
		else
			RMAUtil.setChildrenUnmodified(this);
	}	
	
	/**
	 * Called after action performed on selTabBtn or selPltBtn
	 * @return Vector of results
	 */
	protected Vector<TimeSeriesContainer> getSelectedData()
	{
		Vector<TimeSeriesContainer> v = new Vector<TimeSeriesContainer>();
		// End any edit so the rows read below hold the typed values.
		_shpSelTable.commitEdit(true);
		int[] rows = _shpSelTable.getSelectedRows();

		if (rows == null || rows.length == 0)
		{
			System.out.println("DssPathAction: No rows selected.");
			return v;
		}

		for (int i = 0; i < rows.length; ++i)
		{
			// read time series data
			String dssFile = (String)_shpSelTable.getValueAt(rows[i], 2);
			String apart = (String)_shpSelTable.getValueAt(rows[i], 3);
			String bpart = (String)_shpSelTable.getValueAt(rows[i], 4); 
			String cpart = (String)_shpSelTable.getValueAt(rows[i], 5);
			String epart = (String)_shpSelTable.getValueAt(rows[i], 6); 
			String fpart = (String)_shpSelTable.getValueAt(rows[i], 7);
			
			// Rows whose record is missing or has no values are skipped, so the vector may be
			// shorter than the selection.
			DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart, "", epart, fpart);
			TimeSeriesContainer tsData = tsDss.getTS();
			if (tsData != null && tsData.values != null && tsData.values.length != 0)
				v.add(tsData);
		}

		// v is never null here; the message shows only when no selected row yielded data.
		if (v == null || v.size() == 0)
			JOptionPane.showMessageDialog(this, "Failed to find DSS ts Records.");
		
		return v;
	}	
	
	
/***********************************************************
IO Functions - can be used by other classes to read DSS Data
***********************************************************/

	protected static boolean dssTSExist(String dssFile, DSSPathname pathname)
	{
		// Relative file names are taken as relative to the workspace path.
		if (dssFile != null && dssFile.length() > 0 && !RMAIO.isFullPath(dssFile))
			dssFile = AppDaddy.getWorkspace().getWorkspacePath() + "/" + dssFile;
		
		DSSIdentifier dssId = new DSSIdentifier(dssFile, pathname.getPathname());
							
		HecTime[] times = null;						
		HecDataManager dataManager = new HecDataManager(dssId.getFileName());
		HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());

		// Only a time series record supplies its own time range; times[0] and times[1] become the
		// start and end.
		if (((Object)dssDataSet) instanceof HecTimeSeries)
			times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);


		// Otherwise a fixed wide window is used so the existence check still has a range.
		if (times == null)
		{
			dssId.setStartTime(new HecTime("01Jan1900 0000"));
			dssId.setEndTime(new HecTime("01Jan2100 0000"));
		}
		else
		{
			dssId.setStartTime(times[0]);
			dssId.setEndTime(times[1]);
		}
		
		return DssFileManagerImpl.getDssFileManager().exists(dssId);		
	}
	
	protected static TimeSeriesContainer getTSData(String dssFile, DSSPathname pathname)
	{
		// Same path resolution and time window as dssTSExist; returns null when the record does
		// not exist.
		TimeSeriesContainer tsData = null;
		if (dssFile != null && dssFile.length() > 0 && !RMAIO.isFullPath(dssFile))
			dssFile = AppDaddy.getWorkspace().getWorkspacePath() + "/" + dssFile;
		
		DSSIdentifier dssId = new DSSIdentifier(dssFile, pathname.getPathname());
							
		HecTime[] times = null;						
		HecDataManager dataManager = new HecDataManager(dssId.getFileName());
		HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());

		if (((Object)dssDataSet) instanceof HecTimeSeries)
			times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);


		if (times == null)
		{
			dssId.setStartTime(new HecTime("01Jan1900 0000"));
			dssId.setEndTime(new HecTime("01Jan2100 0000"));
		}
		else
		{
			dssId.setStartTime(times[0]);
			dssId.setEndTime(times[1]);
		}
		
		if (!DssFileManagerImpl.getDssFileManager().exists(dssId))
			return tsData;						

		System.out.println("DssPathAction: data " + dssId.getDSSPath() + " from " + dssId.getFileName());

		tsData = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
		
		return tsData;
	}

	/**
	 * Saves controls to the shape data tables
	 */
	protected void saveToTable()
	{
		// The endpoint is recorded even when no set is selected.
		_selectedLocEP = (String)_locEPCombo.getSelectedItem();
		// Stop an edit in progress so its value is in the model before the cells are copied.
		if (_shpSelTable.isEditing())
			_shpSelTable.getCellEditor().stopCellEditing();
		
		if (_shpTable == null)
			return;
		
		if (_selectedShp == null)
			return;

		// A selected name with no entry gets a new empty set, which is why delShpAction clears
		// _selectedShp before the selection moves.
		if (_shpTable.get(_selectedShp) == null)
			_shpTable.put(_selectedShp, new HsHydroArtShpData());
		
		HsHydroArtShpData shp = _shpTable.get(_selectedShp);
		
		shp.setName(_selectedShp);
		shp.setDescription(_descTxt.getText());
		// The EP fields report 0.0 and 1.0 for empty text, so blanks save as the full range.
		shp.setFilterEPMin(_shpEPMinFld.getValue());
		shp.setFilterEPMax(_shpEPMaxFld.getValue());
		shp.setWeight(_shpWgtFld.getValue());
	
		// Until buildSiteTable has set the eight-column model there are no DSS cells to copy.
		if (_shpSelTable.getModel().getColumnCount() < 8)
			return;
		
		for (int i = 0; i < _shpSelTable.getNumRows(); ++i)
		{
			String siteName = (String)_shpSelTable.getValueAt(i, 0);
			String dssFile = (String)_shpSelTable.getValueAt(i, 2);
			String dssA = (String)_shpSelTable.getValueAt(i, 3);
			String dssB = (String)_shpSelTable.getValueAt(i, 4);
			String dssC = (String)_shpSelTable.getValueAt(i, 5);
			String dssE = (String)_shpSelTable.getValueAt(i, 6);
			String dssF = (String)_shpSelTable.getValueAt(i, 7);
			
			// Rows are keyed by site name and rows with no name are skipped; entries for sites no
			// longer listed remain until cleanFlowTables prunes them in savePanel.
			if (siteName != null && !siteName.isEmpty())
				shp.getShpTable().put(siteName, new String[] {dssFile, dssA, dssB, dssC, dssE, dssF});
		}
		
		// Unlike refreshProb, this total leaves out infinite and NaN weights.
		_totalWeight = 0.0;
		Iterator<String> iter = _selectedShpSet.iterator();
		while (iter.hasNext())
		{
			HsHydroArtShpData shape = _shpTable.get(iter.next());
			if (shape != null)
			{
				double weight = shape.getWeight();
				if (!Double.isInfinite(weight) && !Double.isNaN(weight))
					_totalWeight += weight;
			}
		}
	}
	
	/**
	 * Builds controls
	 */
	protected void buildControls()
	{
		this.setLayout(new GridBagLayout());
		// One constraints object is reused for every component, so each block sets all of its
		// fields again.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		JPanel shpPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(shpPanel, gbc);
		
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpSet").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.EAST;
		shpPanel.add(label, gbc);

		_shpCombo = new RmaJComboBox();
		label.setLabelFor(_shpCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		shpPanel.add(_shpCombo, gbc);
		
		_descPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_descPanel, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpDes").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.WEST;
		_descPanel.add(label, gbc);
		_descTxt = new RmaJDescriptionField();
		label.setLabelFor(_descTxt);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_descPanel.add(_descTxt, gbc);
		
		JPanel btnPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(btnPanel, gbc);
				
		_shpNewBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpNew").getText());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_shpNewBtn, gbc);
		
		_shpRenBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpRen").getText());
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_shpRenBtn, gbc);
		
		_shpSasBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpSas").getText());
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_shpSasBtn, gbc);
		
		_shpDelBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpDel").getText());
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_shpDelBtn, gbc);
		
		JSeparator sep = new JSeparator();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(sep, gbc);

		// setEnabled is overridden so the Site and Type columns stay disabled in either state and
		// row selection follows the panel's enabled state; the table focus listener and
		// shpComboChangedAction read that flag to enable the buttons below.
		_selPanel = new EnabledJPanel(new GridBagLayout())
		{
			private static final long serialVersionUID = -6165502286656706831L;
		
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				_shpSelTable.setColumnEnabled(false, 0);
				_shpSelTable.setColumnEnabled(false, 1);
				_shpSelTable.setRowSelectionAllowed(enabled);
			}
		};
	
		gbc.gridx = 0;
		// Placed at grid row 6, below the separator at row 3.
		gbc.gridy = 6;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(_selPanel, gbc);
		
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpLocEP").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(label, gbc);
		
		_locEPCombo = new RmaJComboBox();
		label.setLabelFor(_locEPCombo);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(_locEPCombo, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpFiltr").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		_selPanel.add(label, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPMax").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		_selPanel.add(label, gbc);
		
		// Empty text reads as 1, the top of its 0 to 1 range, so a blank maximum saves as the
		// widest filter.
		_shpEPMaxFld = new RmaJDecimalField()
		{
			private static final long serialVersionUID = -2219046715353379982L;
	
			@Override
			public double getValue()
			{
				if (getText() == null || getText().isEmpty())
					return 1;				
				return super.getValue();
			}
		};		
		_shpEPMaxFld.setMinValue(0.0);
		_shpEPMaxFld.setMaxValue(1.0);
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(_shpEPMaxFld, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPMin").createJLabel();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		_selPanel.add(label, gbc);
		
		// Empty text reads as 0.0, the bottom of its 0 to 1 range.
		_shpEPMinFld = new RmaJDecimalField()
		{
			private static final long serialVersionUID = -2219046715353379982L;
	
			@Override
			public double getValue()
			{
				if (getText() == null || getText().isEmpty())
					return 0.0;				
				return super.getValue();
			}
		};
		_shpEPMinFld.setMinValue(0.0);
		_shpEPMinFld.setMaxValue(1.0);
		gbc.gridx = 5;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(_shpEPMinFld, gbc);
		
		sep = new JSeparator();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(sep, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpWgt").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		_selPanel.add(label, gbc);
		
		_shpWgtFld = new RmaJDecimalField();
		// Weight has a lower bound of 0 but no upper bound.
		_shpWgtFld.setMinValue(0.0);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(_shpWgtFld, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTWgt").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		_selPanel.add(label, gbc);
		
		_shpTWgtFld = new RmaJDecimalField();
		_shpTWgtFld.setEditable(false);
		gbc.gridx = 3;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(_shpTWgtFld, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpPrb").createJLabel();
		gbc.gridx = 4;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		_selPanel.add(label, gbc);
		
		_shpProbFld = new RmaJDecimalField();
		_shpProbFld.setEditable(false);
		gbc.gridx = 5;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(_shpProbFld, gbc);
		
		_shpSelTable = new RmaJTable(this);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		_selPanel.add(_shpSelTable.getScrollPane(), gbc);
		
		_selBtnPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(_selBtnPanel, gbc);
				
		_selPltBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpPlot").getText());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;		
		_selBtnPanel.add(_selPltBtn, gbc);

		_selTabBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpTab").getText());
	
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;		
		_selBtnPanel.add(_selTabBtn, gbc);

		_selDSSBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpDSS").getText());
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;		
		_selBtnPanel.add(_selDSSBtn, gbc);			
		
		// Sets the controls' initial state for no selection; at this point _selectedShpSet is
		// still null and no listener is attached.
		shpComboChangedAction();
	}
	
	/**
	 * fill the endpoint location combo box
	 */
	public void fillLocEPCombo()
	{
		// Entries are the primary sites plus one extra slot when any hyetographs exist; secondary
		// sites are never offered.
		int sizeI = selectedInfListSize();
		int sizeH = selectedHyeListSize() == 0 ? 0 : 1;
		Object[] locEPs = new Object[sizeI + sizeH];
		for (int i = 0; i < sizeI; ++i)
			locEPs[i] = _selectedInfList.get(i);
		
		//  If hyetographs exist, the watershed is added as an endpoint and selected
		if (selectedHyeListSize() > 0)
		{
			_selectedLocEP = "WATERSHED";
			locEPs[sizeI] = _selectedLocEP;
		}
		
		RmaListModel locEPModel = new RmaListModel(false, locEPs);
		_locEPCombo.setModel(locEPModel);
		_locEPCombo.setModifiable(true);	
		_locEPCombo.setSelectedItem(_selectedLocEP);
	}	
	
	/**
	 * @param shpCol the shape set collection
	 */
	public void fillPanel(HsHydroArtShpColData shpCol)
	{
		// Reset before the null check, so a null collection leaves the panel with no sets.
		_shpTable.clear();
		_selectedShp = null;
		_selectedShpSet = new TreeSet<String>();
		
		if (shpCol == null)
			return;

		_locEPCombo.setSelectedItem(shpCol.getLocEP());
		
		List<HsHydroArtShpData> shpList = shpCol.getShpSets();
		if (shpList == null)
			return;
		// Sorts the caller's own list in place, using HsHydroArtShpData's natural order.
		Collections.sort(shpList);
		
		Object[] shpSets = new Object[shpList.size()];
		_selectedShpSet = new TreeSet<String>();
		for (int i = 0; i < shpList.size(); ++i)
		{
			HsHydroArtShpData shp = shpList.get(i);
			shpSets[i] = shp.getName();
			_selectedShpSet.add(shp.getName());
			HsHydroArtShpData shpClone = null;
			try
			{
				// Clones are stored so edits stay local until savePanel; if cloning fails the name
				// is still listed but has no entry.
				shpClone = shp.clone();
				_shpTable.put(shp.getName(), shpClone);
			}
			catch (CloneNotSupportedException e)
			{
				System.out.println("fillPanel:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
			}
		}
		RmaListModel shpModel = new RmaListModel(false, shpSets);
		_shpCombo.setModel(shpModel);
		
		getShpTPanel().setShpList();
		getShpTPanel().fillPanel();
		
		int index = -1;
		if (!shpList.isEmpty())
			index = 0;
		
		// Selects the first set, calling the refresh directly when the combo already sits there.
		if (_shpCombo.getSelectedIndex() == index)
			shpComboChangedAction();
		else
			_shpCombo.setSelectedIndex(index);
		
		// Re-saving the shown weight runs refreshProb and refills the companion panel, so the
		// total and probability are current after loading.
		if (index >= 0)
			saveWeightToTable(_selectedShp, _shpWgtFld.getValue());
	}

	/**
	 * 
	 * @param shpCol shape set collection to fill from panel
	 * @return successful save
	 */
	public boolean savePanel(HsHydroArtShpColData shpCol)
	{
		// Order matters: controls are saved, site maps are reconciled with the lists, then the
		// sets are written.
		saveToTable();
		
		cleanFlowTables();
		
		if (shpCol == null)
			return false;
		
		shpCol.setLocEP(_selectedLocEP);
		
		List<HsHydroArtShpData> shpList = shpCol.getShpSets();
		if (shpList == null)
			return false;
		// Replaces the caller's list contents with the panel's own working objects, in sorted name
		// order.
		shpList.clear();
		Iterator<String> iter = _selectedShpSet.iterator();
		while (iter.hasNext())
			shpList.add(_shpTable.get(iter.next()));
		
		return true;
	}
	
	/**
	 * Remove any site names not in the current primary, secondary or hyetograph lists and 
	 * add sites from those lists if missing.
	 */
	private void cleanFlowTables()
	{
		if (_shpTable == null)
			return;
		// Every entry in _shpTable is reconciled, including ones no longer named in
		// _selectedShpSet.
		Set<String>  shapeNames = _shpTable.keySet();
		for (String shpName : shapeNames)
		{
			HsHydroArtShpData shp = _shpTable.get(shpName);
			if (shp == null)
				continue;
			
			Map<String, String[]> flowTable = shp.getShpTable();
			if (flowTable == null)
				continue;
			
			// Iterates over a copy of the keys so entries can be removed from the map during the
			// loop.
			List<String> flowNames = new ArrayList<String>(flowTable.keySet());
			for (int j = (flowNames.size() - 1); j >= 0; j--)
			{
				String flowName = flowNames.get(j);
				if ( !_selectedInfList.contains(flowName) && !_selectedLocList.contains(flowName) && !_selectedHyeList.contains(flowName) )
					flowTable.remove(flowName);
			}
			
			// Each listed site missing from the map gets six empty strings, matching the file, A,
			// B, C, E, F layout. Example: lists {S1, S2} and map {S1, S3} become {S1, S2}, with S2
			// blank.
			for (String selFlowName : _selectedInfList)
			{
				if (!flowTable.containsKey(selFlowName))
					flowTable.put(selFlowName, new String[] {"", "", "", "", "", ""});
			}
			for (String selFlowName : _selectedLocList)
			{
				if (!flowTable.containsKey(selFlowName))
					flowTable.put(selFlowName, new String[] {"", "", "", "", "", ""});
			}
			for (String selFlowName : _selectedHyeList)
			{
				if (!flowTable.containsKey(selFlowName))
					flowTable.put(selFlowName, new String[] {"", "", "", "", "", ""});
			}			
		}
	}
}

package hec2.wat.plugin.pm.aep.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.gui.MoverDialog;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataStruct;

import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.aep.AepPlugin;
import hec2.wat.plugin.pm.aep.model.AepAlt;
import hec2.wat.plugin.pm.aep.model.AepLoc;
import hec2.wat.plugin.pm.aep.util.AepI18n;
import hec2.wat.plugin.pm.ui.PMEPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAUtil;

/**
 * Allows user to configure AEP computations.
 */
public class AepPanel extends JPanel implements PMEPanel
{
	private static final long serialVersionUID = -5769873048126219144L;

	/** The AEP plugin. */
	private AepPlugin		_plugin;

	/** The name fo the panel tab. */
	private String 			_tabName;
	/** "Compute AEP and LTR" checkbox. */
	private JCheckBox 		_computeCheck;
	/** Number of AEP bins text field. */
	private RmaJIntegerField _numAepBinsFld;
	/** Number of LTR bins text field. */
	private RmaJIntegerField _numLtrBinsFld;
	/** "select locations" button. */
	private RmaJButton 		_selLocButton;
	/** Table used to select locations. */
	private RmaJTable 		_locTbl;
	/** The old, original AEP plugin that was loaded into the panel. */
	private AepAlt 			_originalAlt;

	/**
	 * Constructor.
	 * @param plugin AEP plugin.
	 */
	public AepPanel(AepPlugin plugin)
	{
		super(new GridBagLayout());
		// This is a global UIManager setting, so it affects popup menus throughout the application
		// and not just this panel.
		UIManager.put("PopupMenu.consumeEventOnClose", false);

		_plugin = plugin;
		buildControls();
		addListeners();
	}

	/**
	 * Build the main panel.
	 */
	protected void buildControls()
	{
		_tabName = AepI18n.getI18n("AEPPlugin.POI.Name").getText();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		_computeCheck 	= AepI18n.getI18n("AEPPanel.Compute").createJCheckBox();
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 0.0; gbc.gridwidth = 2; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE; gbc.insets = RmaInsets.INSETS5505;
		add(_computeCheck, gbc);
		
		JSeparator sep = new JSeparator();
		gbc.gridx = 0; gbc.gridy++; gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.gridwidth = 2; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(sep, gbc);
		
		JLabel label = AepI18n.getI18n("AEPPanel.Label.NumABins").createJLabel();
		gbc.gridx = 0; gbc.gridy++; gbc.weightx = 0.0; gbc.weighty = 0.0; gbc.gridwidth = 1; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.WEST;
		add(label, gbc);
		
		_numAepBinsFld = new RmaJIntegerField();
		// A bin count of at least 1 is enforced by the field itself.
		_numAepBinsFld.setMinValue(1);
		_numAepBinsFld.setMinimumSize(new Dimension(80, 20));
		_numAepBinsFld.setPreferredSize(new Dimension(80, 20));
		label.setLabelFor(_numAepBinsFld);
		gbc.gridx = 1; gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.gridwidth = 1; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.WEST;
		add(_numAepBinsFld, gbc);
		
		label = AepI18n.getI18n("AEPPanel.Label.NumLBins").createJLabel();
		gbc.gridx = 0; gbc.gridy++; gbc.weightx = 0.0; gbc.weighty = 0.0; gbc.gridwidth = 1; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.WEST;
		add(label, gbc);
		
		_numLtrBinsFld = new RmaJIntegerField();
		_numLtrBinsFld.setMinValue(1);
		_numLtrBinsFld.setMinimumSize(new Dimension(80, 20));
		_numLtrBinsFld.setPreferredSize(new Dimension(80, 20));
		label.setLabelFor(_numLtrBinsFld);
		gbc.gridx = 1; gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.gridwidth = 1; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.WEST;
		add(_numLtrBinsFld, gbc);

		_selLocButton 	= new RmaJButton(AepI18n.getI18n("AEPPanel.Label.SelLocs").getText());
		gbc.gridx = 0; gbc.gridy++; gbc.weightx = 0.0; gbc.weighty = 0.0; gbc.gridwidth = 2; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.WEST;
		add(_selLocButton, gbc);
		
		_locTbl 		= new RmaJTable(this);
		_locTbl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_locTbl.setAddRemoveEnabled(false);
		_locTbl.setRowHeaderEnabled(false);
		gbc.gridx = 0; gbc.gridy++; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.gridwidth = 2; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
		add(_locTbl.getScrollPane(), gbc);
	}
	
	/**
	 * Add (action) listeners to the panel.
	 */
	private void addListeners()
	{
		_computeCheck.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				enableAction(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		_selLocButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				selLocAction();
			}
		});
	}
	
	/**
	 * Called when the user checks and unchecks the "Compute" checkbox.
	 * @param enabled		If true, enable the controls. If false, disable them.
	 */
	protected void enableAction(boolean enabled)
	{
		_numAepBinsFld.setEnabled(enabled);
		_numLtrBinsFld.setEnabled(enabled);
		_selLocButton.setEnabled(enabled);
		_locTbl.setEnabled(enabled);
	}
	
	/**
	 * Called when the user presses the "Select Locations" button.
	 */
	protected void selLocAction()
	{
		List<String> compPtList;

		Project p = Browser.getBrowserFrame().getCurrentProject();
		if (p != null && !p.isNoProject())
		{
			CommonDataListContainer proj = (CommonDataListContainer) p;
			CommonDataList compPtDataList = proj.getCommonDataList("hec.watershed.model.ComputationPoint");
			// The computation points are shown by their toString text, and those strings are what
			// get matched against the names already in the table.
			DataStruct[] compPtArray = compPtDataList.getObjectArray();
			compPtList = new ArrayList<>(compPtArray.length);
			
			for (int i = 0; i < compPtArray.length; i++)
			{
				compPtList.add(i, compPtArray[i].toString());
			}
		}
		else
			compPtList = new ArrayList<>(0);
		
		// The names are sorted so the available list shows in alphabetical order; an empty list
		// after the sort means there are no computation points, which is reported and ends the
		// action.
		Collections.sort(compPtList);
		
		if (compPtList.size() == 0)
		{
			JOptionPane.showMessageDialog(this, AepI18n.getI18n("AEPPane.NoCcp.Messg").getText(), 
					AepI18n.getI18n("AEPPane.NoCcp.Title").getText(), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		List<AepLoc> locs = new ArrayList<>();
		fillLocsFromTable(locs);
		
		List<String> locList = new ArrayList<>();
		for (int i = 0; i < locs.size(); i++)
			locList.add(locs.get(i).getLocName());
		
		MoverDialog movCPtsDialog = new MoverDialog(Browser.getBrowserFrame(), true);
		movCPtsDialog.setDesc(AepI18n.getI18n("AEPPanel.Label.SelLocs").getText());
		movCPtsDialog.setAvailableListLabel(AepI18n.getI18n("AEPPanel.Label.AvlbLocs").getText());
		movCPtsDialog.setSelectedListLabel(AepI18n.getI18n("AEPPanel.Label.SeldLocs").getText());
		movCPtsDialog.setSortEnabled(true);

		movCPtsDialog.setData(compPtList, locList);
		movCPtsDialog.setVisible(true);
		
		if (movCPtsDialog.isCanceled())
			return;
		
		Object[] selLocs = movCPtsDialog.getSelectedObjects();
		movCPtsDialog.dispose();
		
		// The selected names are sorted so the table rows always come out in alphabetical order.
		Arrays.sort(selLocs);
		List<AepLoc> newLocs = new ArrayList<>();
		for (int i = 0; i < selLocs.length; i++)
		{
			String selLoc = (String) selLocs[i];
			// A location that was already in the table keeps its AepLoc object and target stage;
			// only newly chosen names get a fresh AepLoc and mark the parent modified.
			int idx = locList.indexOf(selLoc);
			AepLoc loc;
			
			if (idx < 0)
			{
				loc = new AepLoc(selLoc);
				RMAUtil.setParentModified(this);
			}
			else
				loc = locs.get(idx);
			
			newLocs.add(loc);
		}
		
		loadLocsToTable(newLocs);
	}
	
	/*
	 * Load the alternative data into the panel (non-Javadoc)
	 * @see hec2.wat.plugin.pm.ui.PMEPanel#load(hec2.wat.plugin.pm.PMAlternative)
	 */
	@Override
	public void load(PMAlternative pmAlt)
	{
		_originalAlt = (AepAlt) pmAlt.getAlternative(_plugin.getName());
		loadOriginalAlt(pmAlt);
	}
	
	/**
	 * Loads the original AEP plugin into the panel.  If there is none, a new one is created.
	 * @param pmAlt The parent Alternative of the AEP.
	 */
	protected void loadOriginalAlt(PMAlternative pmAlt)
	{		
		AepAlt alt = _originalAlt;
		
		// With no stored alternative a default one is created and added to pmAlt immediately, so
		// save later finds the plugin present and updates this same object.
		if (alt == null)
		{
			alt = new AepAlt(_plugin);
			_originalAlt = alt;
			pmAlt.addPlugin(alt, _plugin);
		}

		_computeCheck.setSelected(alt.shouldCompute());
		_numAepBinsFld.setValue(alt.getNumberAepBins());
		_numLtrBinsFld.setValue(alt.getNumberLtrBins());
		
		List<AepLoc> locs = alt.getAepLocs();
		loadLocsToTable(locs);
		
		// Control enablement follows the loaded checkbox state, because setSelected may not fire
		// the item listener when the state does not change.
		enableAction(_computeCheck.isSelected());
	}
	
	/**
	 * Loads locations into the table.
	 * @param locs The locations to load in.
	 */
	protected void loadLocsToTable(List<AepLoc> locs)
	{
		// A null list gives an empty table with just the headers and editors.
		int size = locs == null ? 0 : locs.size();
		String[] colHeaders = new String[] {AepI18n.getI18n("AEPPanel.Label.LocName").getText(), 
							AepI18n.getI18n("AEPPanel.Label.TargStg").getText()};
		boolean[] editable = new boolean[] {false, true};
		int[] widths = new int[] {200, 100};

		_locTbl.setNumColumns(2);
		// The model is rebuilt on every load, so the stage editor and column widths have to be set
		// again after setModel.
		RmaTableModel tableModel = new RmaTableModel(colHeaders, size, editable, null);
		_locTbl.setModel(tableModel);
		_locTbl.setColumnWidths(widths);
		
		RmaJDecimalField stageEditor = _locTbl.setDoubleCellEditor(1);
		// Target stages below zero are refused by the cell editor.
		stageEditor.setMinValue(0.);
		
		for (int i = 0; i < size; i++)
		{
			AepLoc loc = locs.get(i);
			_locTbl.setValueAt(loc.getLocName(), i, 0);
			_locTbl.setValueAt(loc.isTargetStageLinked() ? "" : String.valueOf(loc.getTargetStageValue()), i, 1);
		}
	}

	/* 
	 * Save the panel data to the alternative. (non-Javadoc)
	 * @see hec2.wat.plugin.pm.ui.PMEPanel#save(hec2.wat.plugin.pm.PMAlternative)
	 */
	@Override
	public boolean save(PMAlternative pmAlt)
	{
		// A fresh alternative is filled first so the data can be checked before anything stored is
		// touched.
		AepAlt alt = new AepAlt(_plugin);
		fillAltDataFromPanel(alt);
		
		// Handle bad data here.
		int save = JOptionPane.YES_OPTION;
		String[] err = new String[1];
		// The prompt only appears when dataOK fails; valid data goes straight on to the save with
		// save left at YES_OPTION.
		if (!alt.dataOK(err))
			save = JOptionPane.showConfirmDialog(this, AepI18n.getI18n("AEPPane.DataErr.Messg").getText() +
					err[0] + AepI18n.getI18n("AEPPane.DataErrS.Messg").getText(),
					AepI18n.getI18n("AEPPane.DataErrS.Title").getText(), JOptionPane.YES_NO_OPTION);

		// Closing the confirm dialog gives CLOSED_OPTION, which goes back to fixing the data as
		// CANCEL does.
		if (save == JOptionPane.CANCEL_OPTION || save == JOptionPane.CLOSED_OPTION)
			return false;
		
		// Handle a reset.
		if (save == JOptionPane.NO_OPTION)
		{
			loadOriginalAlt(pmAlt);
			return true;
		}
		
		// When the alternative already holds this plugin, the panel data is copied into the
		// existing _originalAlt so references to it stay valid; the temporary alt built above is
		// then discarded.
		if (pmAlt.containsPlugin(_plugin) && _originalAlt != null) // Plugin already in the alternative?
			fillAltDataFromPanel(_originalAlt);
		else	// Plugin not yet in the alternative. Add one.
			pmAlt.addPlugin(alt, _plugin);
		
		return true;
	}
	
	/**
	 * Fills the Alternative with data from the panel.
	 * @param alt The alternative to save here.
	 */
	protected void fillAltDataFromPanel(AepAlt alt)
	{
		if (alt == null)
			return;
		
		alt.setShouldCompute(_computeCheck.isSelected());
		alt.setNumberAepBins(_numAepBinsFld.getValue());
		alt.setNumberLtrBins(_numLtrBinsFld.getValue());
		
		List<AepLoc> locs = new ArrayList<>();
		fillLocsFromTable(locs);
		alt.setAepLocs(locs);
	}
	
	/**
	 * Loads the locations from the panel's table into a List for this alternative.
	 * @param locs A list of locations from the table.
	 */
	protected void fillLocsFromTable(List<AepLoc> locs)
	{
		// An edit still open in the table is committed first, otherwise the value being typed
		// would be missed when the rows are read.
		if (_locTbl.isEditing())
			_locTbl.getCellEditor().stopCellEditing();
		
		int size = _locTbl.getNumRows();
		for (int i = 0; i < size; i++)
		{
			// The name column holds Strings; the stage column is read as text, since its decimal
			// editor gives back a number.
			String locName = (String) _locTbl.getValueAt(i, 0);
			
			// Rows without a location name are skipped, so they never become AepLoc entries.
			if (locName == null || locName.isEmpty())
				continue;
			
			AepLoc loc = new AepLoc(locName);
			
			String strTargStg = _locTbl.getValueAt(i, 1) == null ? null : String.valueOf(_locTbl.getValueAt(i, 1));
			// An empty target stage cell means the stage is linked: it is saved as linked with a
			// value of 0, which is why loadLocsToTable shows linked locations as an empty cell
			// instead of their stored number.
			if (strTargStg == null || strTargStg.isEmpty())
			{
				loc.setTargetStageLinked(true);
				loc.setTargetStageValue(0.);
			}
			else
			{
				loc.setTargetStageLinked(false);
				// A non-empty cell must parse as a double; text that does not parse throws
				// NumberFormatException out of save or selLocAction.
				loc.setTargetStageValue(Double.valueOf(strTargStg));
			}
			
			locs.add(loc);
		}
	}

	/**
	 * Gets the name of the panel tab.
	 */
	@Override
	public String getTabName()
	{
		return _tabName;
	}
}

/*
 * Edits one fragility curve alternative: its random type and, for each failure location (a
 * computation point), an elevation–probability table that is plotted as a fragility curve and as a
 * density derived by finite differences. fillPanel loads the alternative's location list into
 * _table under the alternative's name. Picking a levee filters the project's computation points
 * into the location combo. Picking a location loads that location's PairedValues into the one
 * shared table model. saveToTable copies the model back into the location's entry before every
 * switch, and savePanel writes the random type and the list to the alternative and saves its file.
 * A check for locations missing from the project runs once per alternative, deferred to the event
 * queue.
 */
package hec2.wat.plugin.fc;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.data.Parameter;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.ViewportLayout;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataStruct;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;
import hec.watershed.model.Levee;
import hec.watershed.model.StreamSegmentIdentifier;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.watershed.model.ComputationPointLayerManager;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;

/**
 * Editor panel for a fragility curve alternative. The user selects a random
 * type, a levee and a failure location (a computation point), and defines the
 * relation between elevation and failure probability for that location in a
 * table. The table is plotted as a fragility curve.
 */

public class FragilityCurvePanel2 extends AbstractEditorPanel {

	/**
	 * Starting row count of the table. It is also the number of blank rows appended when a loaded
	 * table has a single row, and the grid height of the plot panel.
	 */
	private static final int MIN_ROWS = 10;

	private RmaJComboBox<String> _rdmCombo;
	private RmaJComboBox<Levee> _leveeCombo;
	private RmaJComboBox<ComputationPoint> _fLocCombo;
	private RmaJTable _fragilityTable;
	private G2dPanel _pdfPanel;
	private G2dPanel _fcPanel;

	private PairedValuesTableModel _tableModel;
	/**
	 * Keyed by alternative name. For the current alternative, fillPanel stores the list returned
	 * by getFailureCurveLocations, and saveToTable and fLocComboChangedAction add new location
	 * entries to it.
	 */
	private Map<String, List<FragilityCurveFailLocation>> _table = new HashMap<String, List<FragilityCurveFailLocation>>();
	private FragilityCurveAlt _currentFcAlt;
	/**
	 * Compared by identity in leveeComboChangedAction. setFailureLocation selects it so that every
	 * computation point can be searched.
	 */
	private Levee _notSelectedLevee; // shown in the levee combobox; selecting it
										// lists all computation points

	private Levee _selectedLevee;
	private ComputationPoint _selectedCCP;
	/**
	 * Location whose values are currently in _tableModel; saveToTable writes back to it, and null
	 * means there is nothing to write.
	 */
	private ComputationPoint _selectedFLoc;
	private boolean _savedToTable;
	private FragilityCurveEditor _parent;
	/**
	 * Alternatives already checked for missing locations, so the missing-location dialog appears
	 * at most once per alternative for this panel instance.
	 */
	private Set<FragilityCurveAlt> _haveRunCheckSet = new HashSet<FragilityCurveAlt>();

	public FragilityCurvePanel2(FragilityCurveEditor parent) {
		super();
		_parent = parent;
		// Lets the click that closes an open popup also reach the component under the mouse, so
		// one click can close a combo list and press another control.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}

	protected void buildControls() {
		setLayout(new GridBagLayout());
		JSeparator sep = new JSeparator();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(sep, gbc);

		JLabel label = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.Rand").createJLabel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		List<String> rdmTypeList = new ArrayList<String>();
		rdmTypeList.add("Event");
		rdmTypeList.add("LifeCycle");
		rdmTypeList.add("Realization");

		RmaListModel<String> rdmTypeModel = new RmaListModel<String>(false, rdmTypeList);
		_rdmCombo = new RmaJComboBox<String>(rdmTypeModel);
		_rdmCombo.setModifiable(true);
		label.setLabelFor(_rdmCombo);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_rdmCombo, gbc);

		// Levee
		sep = new JSeparator();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(sep, gbc);

		label = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.Levee").createJLabel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_leveeCombo = new RmaJComboBox<Levee>();
		label.setLabelFor(_leveeCombo);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_leveeCombo, gbc);

		// Comp Point Combo
		label = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.FLoctn").createJLabel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_fLocCombo = new RmaJComboBox<ComputationPoint>();
		label.setLabelFor(_fLocCombo);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_fLocCombo, gbc);

		// Table
		_fragilityTable = new RmaJTable(this);
		// Columns 0 (elevation) and 1 (probability) both get double editors.
		_fragilityTable.setNumRows(MIN_ROWS);
		_fragilityTable.setDoubleCellEditor(0, 1);

		// Initial model data: the X column is elevation in the current project's unit system.
		// fLocComboChangedAction later replaces it through setPairedValues.
		PairedValues pv = new PairedValues();
		pv.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
		pv.setParamXId(Parameter.PARAMID_ELEV);
		pv.setParamYId(-1);

		String[] headers = {FragilityCurveI18n.getI18n("FragilityCurvePanel.Heading.Elev").getText(),
				FragilityCurveI18n.getI18n("FragilityCurvePanel.Heading.Prob").getText() };

		boolean[] editable = { true, true };
		_tableModel = new PairedValuesTableModel(headers, pv, editable);
		_fragilityTable.setModel(_tableModel);
		_fragilityTable.setUnitsHeaderRenderer();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_fragilityTable.getScrollPane(), gbc);

		// Column 2, spanning MIN_ROWS grid rows from row 1, holds the plot beside the selectors
		// and the table.
		JPanel panel = new JPanel(new GridBagLayout());
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = MIN_ROWS;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(panel, gbc);

		// PDF Curve
		_pdfPanel = new G2dPanel();
		_pdfPanel.setIgnorePopupPlotEvents(true);

		// FC Curve
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.ipadx = 100;
		gbc.ipady = 100;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		_fcPanel = new G2dPanel();
		_fcPanel.setIgnorePopupPlotEvents(true);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_fcPanel, gbc);

		// Built before fillLeveeCombo, because that method appends it to the levee list.
		_notSelectedLevee = new Levee();
		String name = FragilityCurveI18n.getI18n("Levee.NotSelected").getText();
		_notSelectedLevee.setName(name);

		// Runs before addListeners, so this initial selection triggers no change action.
		fillLeveeCombo();
	}

	private void addListeners() {
		_leveeCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// A combo selection change fires a DESELECTED event for the old item and a
				// SELECTED event for the new one. Ignoring DESELECTED makes each change run its
				// action once.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				leveeComboChangedAction();
			}
		});

		_fLocCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				fLocComboChangedAction();
			}
		});

		_fragilityTable.addCellEditorListener(new CellEditorListener() {

			// Plots are redrawn only when an edit is committed; a cancelled edit changes nothing.
			public void editingStopped(ChangeEvent e) {
				updatePlots();
			}

			public void editingCanceled(ChangeEvent e) {

			}
		});
	}

	protected void leveeComboChangedAction() {
		// Suppresses modified events while the location list is rebuilt, so a levee switch alone
		// does not mark the editor dirty; the finally block always restores them.
		setIgnoreModifiedEvents(true);
		try {
			// Saves the values of the previously selected location before the selection changes.
			saveToTable();

			int index = -1;
			_leveeCombo.setEnabled(true);
			_selectedLevee = (Levee) _leveeCombo.getSelectedItem();
			fLocComboChangedAction();
			if (_selectedLevee == null) {
				_leveeCombo.grabFocus();
				RmaListModel fLocModel = new RmaListModel();
				_fLocCombo.setModel(fLocModel);
			} else {
				String strmName = _selectedLevee.getStreamName();
				List<StreamSegmentIdentifier> ssiList = _selectedLevee.getStreamSegmentList();
				double stationStart = 0;
				double stationEnd = 0;
				// Station range of the levee runs from the start of its first segment to the end
				// of its last. Without segments both bounds stay 0, so only points at station 0
				// can match.
				if (ssiList != null && !ssiList.isEmpty()) {
					stationStart = ssiList.get(0).startStation;
					stationEnd = ssiList.get(ssiList.size() - 1).endStation;
				}
				CommonDataListContainer proj = (CommonDataListContainer) Browser.getBrowserFrame().getCurrentProject();

				ComputationPointLayerManager compPtLayerDataList = (ComputationPointLayerManager) proj
						.getCommonDataList(ComputationPointLayer.class.getName());

				List<ComputationPointLayer> compPtLayerList = compPtLayerDataList.getCompPointLayers(false);

				Vector<ComputationPoint> fLocList = new Vector<ComputationPoint>();
				for (int i = 0; i < compPtLayerList.size(); i++) {
					ComputationPointLayer layer = compPtLayerList.get(i);
					List<ComputationPoint> compPts = layer.getCompPts();
					for (int c = 0; c < compPts.size(); c++) {
						ComputationPoint compPt = compPts.get(c);
						if (compPt != null) {
							if (_selectedLevee != _notSelectedLevee) {

								if (compPt.getStreamName() != null && compPt.getStreamName().equals(strmName)) {
									double station = compPt.getStreamStation();
									// Bounds are inclusive. For example, with segments running
									// from 100 to 500, points on the same stream at 100, 250 or
									// 500 are listed and a point at 600 is not.
									if (stationStart <= station && station <= stationEnd) {
										fLocList.add(compPt);
									}
								}
							} else {
								fLocList.add(compPt);
							}
						}
					}
				}
				if (fLocList.size() != 0) {
					index = 0;
				}
				RmaListModel fLocModel = new RmaListModel(true, fLocList);
				_fLocCombo.setModel(fLocModel);
				if (fLocModel.getSize() > 0) {
					_fLocCombo.setSelectedIndex(0);
				} else {
					_fLocCombo.setSelectedIndex(-1);
				}

				// Called explicitly so the table is refreshed even when setting the selection
				// fires no SELECTED event, such as for an empty list.
				fLocComboChangedAction();
			}
		} finally {
			setIgnoreModifiedEvents(false);
		}
	}

	protected void fLocComboChangedAction() {
			// Saves first, because the branches below overwrite _selectedFLoc and the table model.
			saveToTable();
			// Without a levee or an alternative, the location combo, the table and the plots are
			// disabled, and the table is reset to MIN_ROWS empty rows.
			if (_selectedLevee == null || _currentFcAlt == null) {
				_selectedCCP = null;
				_fLocCombo.setEnabled(false);
				_fragilityTable.setNumRows(MIN_ROWS);
				_fragilityTable.clearCells();
				_fragilityTable.setEnabled(false);
				_fragilityTable.setCellSelectionEnabled(false);
				_pdfPanel.setEnabled(false);
				_fcPanel.setEnabled(false);
				updatePlots();
			} else {

				_fLocCombo.setEnabled(true);

				_fragilityTable.setEnabled(true);

				if (_fLocCombo.getSelectedIndex() > -1) {
					_selectedFLoc = _fLocCombo.getItemAt(_fLocCombo.getSelectedIndex());
					String fcLocName = _currentFcAlt.getName();
					// The entry is looked up by location name under the current alternative. A
					// location with no entry yet gets one seeded with a single (-infinity,
					// -infinity) pair, and it is added to the list so later saves find it.
					List<FragilityCurveFailLocation> fcLocsList = _table.get(fcLocName);
					if (fcLocsList == null) {
						fcLocsList = new ArrayList<FragilityCurveFailLocation>();
						_table.put(fcLocName, fcLocsList);
					}

					FragilityCurveFailLocation selectedFcLoc = findFLoc(_selectedFLoc.getName(), fcLocsList);
					PairedValues pv = null;
					if (selectedFcLoc == null) {
						selectedFcLoc = new FragilityCurveFailLocation(_selectedFLoc.getName());
						pv = new PairedValues();
						pv.setParamXId(Parameter.PARAMID_ELEV);
						pv.setUnitSystem(Project.getCurrentProject().getUnitSystem());
						pv.addPair(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
						selectedFcLoc.setFragTable(pv);
						fcLocsList.add(selectedFcLoc);
					}
					pv = selectedFcLoc.getFragTable();
					_tableModel.setPairedValues(pv);
				} else {

					// With no location selected, the table shows a seeded PairedValues that
					// belongs to no entry, and saveToTable then skips it because _selectedFLoc is
					// null.
					_selectedFLoc = null;
					PairedValues pv = new PairedValues();
					pv.setUnitSystem(Project.getCurrentProject().getUnitSystem());
					pv.setParamXId(Parameter.PARAMID_ELEV);
					pv.addPair(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
					_tableModel.setPairedValues(pv);
				}

				// A table holding one row, such as a freshly seeded location, gets MIN_ROWS blank
				// rows appended so there is room to type values.
				if (_tableModel.getRowCount() == 1) {
					for (int i = 0; i < MIN_ROWS; i++) {
						_fragilityTable.appendRow();
					}
				}
				updatePlots();
			}
	}

	/**
	 * Linear search returning the first entry whose name equals flocName. It returns null when
	 * either argument is null or when nothing matches.
	 */
	private FragilityCurveFailLocation findFLoc(String flocName, List<FragilityCurveFailLocation> fcLocsList) {
		if (flocName == null || fcLocsList == null) {
			return null;
		}
		for (int i = 0; i < fcLocsList.size(); i++) {
			FragilityCurveFailLocation fcLoc = fcLocsList.get(i);
			if (flocName.equals(fcLoc.getFLocName())) {
				return fcLoc;
			}
		}
		return null;
	}

	/**
	 * Must run before _selectedFLoc or _currentFcAlt changes. Otherwise the shown values would be
	 * filed under the wrong location or alternative. It assumes _currentFcAlt is set whenever
	 * _selectedFLoc is.
	 */
	private void saveToTable() {
		if (_selectedFLoc == null) {
			return;
		}
		String fLocName = _selectedFLoc.getName();
		// Commits any cell still being edited, so a value typed but not yet confirmed is included
		// in the stored data.
		_fragilityTable.commitEdit(true);
		List<FragilityCurveFailLocation> fLocList = _table.get(_currentFcAlt.getName());
		if (fLocList == null) {
			fLocList = new ArrayList<FragilityCurveFailLocation>();
			_table.put(_currentFcAlt.getName(), fLocList);
		}
		FragilityCurveFailLocation selectedFLoc = findFLoc(fLocName, fLocList);
		if (selectedFLoc == null) {
			selectedFLoc = new FragilityCurveFailLocation(fLocName);
			fLocList.add(selectedFLoc);
		}

		// The entry's fragility table is replaced by a new PairedValues filled from the model, not
		// merged with the old one.
		PairedValues pv = new PairedValues();
		_tableModel.storeData(pv);
		selectedFLoc.setFragTable(pv);
		pv = new PairedValues();
		_tableModel.storeData(pv);
	}

	/**
	 * Rebuilds both plots from the current table contents. Column 1 (probability) is read as X and
	 * column 0 (elevation) as Y, so elevation runs up the vertical axis.
	 */
	protected void updatePlots() {
		SimpleJTableData fcData = new SimpleJTableData();
		fcData.setData(_fragilityTable, 1, 0);
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(false);
		layout.setTitle("Fragility Curve");
		ViewportLayout vlayout = layout.addViewport();
		vlayout.addCurve("Y1", fcData, new G2dLineProperties());
		vlayout.setAxisLabel("X1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());
		vlayout.setAxisLabel("Y1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.Elev").getText());
		_fcPanel.buildComponents(layout);
		_fcPanel.setTitle("Fragility Curve");
		_fcPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
		_fcPanel.paintGfx();

		SimpleJTableData pdfData = new SimpleJTableData();
		pdfData.setData(_fragilityTable, 1, 0);
		fcData.getPairedDataContainer().labels = new String[] { "PDF Curve" };
		double[] stageVal = fcData.ydata[0];
		double[] probaVal = fcData.xdata[0];
		int numRows = stageVal == null ? 0 : stageVal.length;

		layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(false);
		vlayout = layout.addViewport();

		// PDF from finite differences of the fragility curve
		if (numRows == 1) {
			int i = 0;
			pdfData.setYDataElement(i, 0);
		} else if (numRows > 1) {
			int i = 0;
			pdfData.setXDataElement(i, (probaVal[i + 1] - probaVal[i]) / (stageVal[i + 1] - stageVal[i]));

			for (i = 1; i < numRows - 1; i++) {
				pdfData.setXDataElement(i, (probaVal[i + 1] - probaVal[i - 1]) / (stageVal[i + 1] - stageVal[i - 1]));
			}

			i = numRows - 1;
			pdfData.setXDataElement(i, (probaVal[i] - probaVal[i - 1]) / (stageVal[i] - stageVal[i - 1]));
		}
		vlayout.addCurve("Y1", pdfData, new G2dLineProperties());
		vlayout.setAxisLabel("X1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.PdfProb").getText());
		vlayout.setAxisLabel("Y1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.Elev").getText());
		_pdfPanel.buildComponents(layout);
		_pdfPanel.setTitle("PDF Curve");
		_pdfPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
		_pdfPanel.paintGfx();
	}

	public String getTabname() {
		return "";
	}

	public void fillPanel(NamedType dobj) {
		// Resetting _selectedFLoc before the new alternative is stored keeps saveToTable from
		// filing the old location's values under the new alternative's name.
		_leveeCombo.setSelectedIndex(-1);
		_selectedLevee = null;
		_selectedFLoc = null;
		_currentFcAlt = (FragilityCurveAlt) dobj;
		if (_currentFcAlt != null) {
			String rdmType = _currentFcAlt.getRandomType();
			_rdmCombo.setSelectedItem(rdmType);

			List<FragilityCurveFailLocation> fcFailLocList = _currentFcAlt.getFailureCurveLocations();
			_table.put(_currentFcAlt.getName(), fcFailLocList);

			// Deferred so the missing-location dialog appears after the panel has been filled and
			// the current event has finished.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					checkFCLocs(_currentFcAlt);
				}
			});

			// The first levee is selected only when the alternative already has locations;
			// otherwise nothing is selected and the table stays disabled.
			if (_currentFcAlt.getFailureCurveLocations().size() > 0) {
				_leveeCombo.setSelectedIndex(0);
			}
		}
		// Called last, so loading the alternative does not count as a user edit.
		setModified(false);
	}

	private void checkFCLocs(FragilityCurveAlt alt) {
		// An alternative is marked as checked only after its list is found, so a call made before
		// fillPanel stores the list can still run the check later.
		if (_haveRunCheckSet.contains(alt)) {
			return;
		}
		List<FragilityCurveFailLocation> fcFailLocList = _table.get(alt.getName());
		if (fcFailLocList == null) {
			return;
		}
		_haveRunCheckSet.add(alt);

		WatProject proj = (WatProject) Project.getCurrentProject();
		CommonDataList compPtDL = proj.getCommonDataList(ComputationPoint.class.getName());
		List<FragilityCurveFailLocation> missingLocs = new ArrayList<FragilityCurveFailLocation>();
		for (int i = 0; i < fcFailLocList.size(); i++) {
			FragilityCurveFailLocation fcLoc = fcFailLocList.get(i);

			if (fcLoc != null) {
				String fcLocName = fcLoc.getFLocName();
				// A location counts as missing when its name is not found in the project's
				// computation point list.
				if (compPtDL.getObject(fcLocName) == null) {
					missingLocs.add(fcLoc);
				}
			}
		}

		if (missingLocs.size() > 0) {
			MissingLocDialog dlg = new MissingLocDialog(_parent, _currentFcAlt, missingLocs);
			dlg.setVisible(true);
			// Cancelling keeps every location. Otherwise the locations picked in the dialog are
			// removed from both the panel's list and the alternative, and both are marked
			// modified.
			if (dlg.isCanceled()) {
				return;
			}
			List<FragilityCurveFailLocation> locs2Remove = dlg.getSelectedLocations();
			if (locs2Remove != null) {
				fcFailLocList.removeAll(locs2Remove);
				_currentFcAlt.removeFailureCurveLocations(locs2Remove);
				_currentFcAlt.setModified(true);
				setModified(true);
			}
		}
	}

	protected void fillLeveeCombo() {
		WatProject proj = (WatProject) Project.getCurrentProject();
		CommonDataList leveeCDL = proj.getCommonDataList(Levee.class.getName());
		// Levees keep the project's order, because sorting is turned off before the placeholder is
		// appended as the last item. Index 0 is therefore the first project levee, or the
		// placeholder when the project has none.
		DataStruct[] levees = leveeCDL.getObjectArray();
		RmaListModel leveeModel = new RmaListModel(true, levees);
		leveeModel.setEnableSort(false);
		leveeModel.addElement(_notSelectedLevee);
		_leveeCombo.setModel(leveeModel);
		_leveeCombo.setSelectedIndex(0);
	}

	public boolean savePanel(NamedType dobj) {

		// With no alternative loaded there is nothing to save, and it reports success.
		if (_currentFcAlt == null) {
			return true;
		}

		// Saves the values on screen first, so the list handed to the alternative includes the
		// latest edits.
		saveToTable();
		_currentFcAlt.setRandomType((String) _rdmCombo.getSelectedItem());

		List<FragilityCurveFailLocation> fcLocList = _table.get(_currentFcAlt.getName());

		_currentFcAlt.setFailureCurveLocations(fcLocList);

		String[] err = new String[1];
		// dataOK puts its message in err[0]. Answering No cancels the save and returns false. Yes
		// or closing the dialog goes on to save the data despite the error.
		if (!_currentFcAlt.dataOK(err)) {
			int save = JOptionPane.showConfirmDialog(this,
					FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr.Messg").getText() + err[0]
							+ FragilityCurveI18n.getI18n("FragilityCurvePane.DataErrS.Messg").getText(),
					FragilityCurveI18n.getI18n("FragilityCurvePane.DataErrS.Title").getText(), JOptionPane.YES_NO_OPTION);
			if (save == JOptionPane.NO_OPTION) {
				return false;
			}
		}

		// The result is whatever saveData reports for the alternative's own file.
		return _currentFcAlt.saveData(_currentFcAlt.getFile());
	}

	/**
	 * given a ModelAlternative, get (if it exists) the corresponding
	 * ModelAlternative from its plugin
	 */
	private ModelAlternative getModelAltFromPlugin(ModelAlternative malt) {
		// Returns the plugin's alternative with the same name, taking the first match. The
		// argument itself is returned when it is null, when the plugin is not a WatPlugin, when
		// the plugin has no alternatives list, or when no name matches.
		if (malt == null) {
			return malt;
		}

		String program = malt.getProgram();
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
		if (plugin instanceof WatPlugin) {
			WatPlugin wplugin = (WatPlugin) plugin;
			List<ModelAlternative> modelAlts = wplugin.getModelAlternatives(null);
			if (modelAlts == null) {
				return malt;
			}
			for (int i = 0; i < modelAlts.size(); i++) {
				ModelAlternative modelAlt = modelAlts.get(i);
				if (modelAlt != null && modelAlt.getName().equals(malt.getName())) {
					return modelAlt;
				}
			}
		}

		return malt;
	}

	public void setFailureLocation(final FragilityCurveFailLocation loc) {
		// Selecting the placeholder rebuilds the location combo with every computation point, so
		// any location can be found. If the placeholder was already selected, no event fires and
		// the full list is already shown.
		_leveeCombo.setSelectedItem(_notSelectedLevee);
		// The search runs later on the event queue and selects the first point whose name equals
		// the location's name. A null location, or a name that matches nothing, leaves the
		// selection unchanged.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < _fLocCombo.getItemCount(); i++) {
					ComputationPoint cp = _fLocCombo.getItemAt(i);
					if (loc != null && cp != null && cp.getName().equals(loc.getFLocName())) {
						_fLocCombo.setSelectedIndex(i);
						break;
					}
				}
			}
		});
	}

}

/*
 * Edits per-shape exceedance-probability limits and weights for the shapes selected in an owning
 * shape panel, and derives each shape's probability. The data is not held here: the selected names
 * and the shape map are fetched from _shpPanel on every call, so without a shape panel most
 * methods return at once. fillPanel writes the model into table rows, then
 * refreshTableEditableFields totals the weights, has the shape panel refill itself, redraws the
 * plot and rebuilds the range combo, which resets to its first entry and recomputes probabilities.
 * Edits go back through saveToTable when a cell edit stops or after a paste, followed by the same
 * refresh. Rows are created only by setShpList, sized to the selection at that moment.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.gfx2d.G2dDataWrapper;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.services.ServiceLookup;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaTableModel;

/**
 * Hydrologic panel for shape table attributes
 * 
 */
public class HsHydroArtShpTPanel extends EnabledJPanel{

	private static final long serialVersionUID = -2577474994126012363L;
	private RmaJDecimalField _shpTWgtFld;
	private RmaJComboBox _epRangeCombo;
	private RmaJTable _shpTTbl;
	private G2dPanelFixShp _plotPanel;
	private RmaJButton _plotButton;
	private HsHydroArtShpPanel _shpPanel;
	private double _totalWeight;
	/**
	 * Distinct range endpoints in descending order, always including 0.0 and 1.0; combo entry i
	 * (for i from 1) is the range from element i-1 down to element i.
	 */
	private Double[] _rangeEPArray;
	/**
	 * The selected range is encoded in these two values: NaN in both means "no interval", the two
	 * infinities mean the whole 1.0 to 0.0 span, and anything else gives the bounds of one
	 * sub-range.
	 */
	private double _rangeEPMax = 1.0;
	private double _rangeEPMin = 0.0;

	/**
	 * Constructors
	 */
	public HsHydroArtShpTPanel() {
		// The cast is needed because a bare null would match both one-argument constructors.
		this((HsHydroArtShpPanel) null);
	}

	public HsHydroArtShpTPanel(HsHydroArtShpPanel shpPanel) {
		super();
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		_shpPanel = shpPanel;
		buildControls();
		addListeners();
	}

	public HsHydroArtShpTPanel(LayoutManager lm) {
		// buildControls replaces this layout with its own GridBagLayout, so the argument has no
		// lasting effect.
		this(lm, null);
	}

	public HsHydroArtShpTPanel(LayoutManager lm, HsHydroArtShpPanel shpPanel) {
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		_shpPanel = shpPanel;
		buildControls();
		addListeners();
	}

	/*
	 * Setters and getters
	 */
	/**
	 * causes shape tab to use the shape panel's shape data
	 * @param shpPanel The shape panel
	 */
	public void setShpPanel(HsHydroArtShpPanel shpPanel) {
		_shpPanel = shpPanel;
	}
	
	/**
	 * @return Map of shape data from shape panel
	 */
	public Map<String, HsHydroArtShpData> getShpTable() {
		if (_shpPanel == null) {
			return null;
		}
		return _shpPanel.getShpTable();
	}
	
	public SortedSet<String> getSelectedShpSet() {
		if (_shpPanel == null) {
			return null;
		}
		return _shpPanel.getSelectedShpSet();
	}
	
	public void setShpList() {
		
		// A missing shape panel gives a table with zero rows.
		int size = (getSelectedShpSet() == null) ? 0 : getSelectedShpSet().size();
		String colHeaders[] = new String[] {
				HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblShpe").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblEPMax").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblEPMin").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblWgt").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblPrb").getText() };
		// The shape-name and probability columns are read-only; the probability column is filled
		// by refreshTableProbs.
		boolean[] editable = new boolean[] { false, true, true, true, false };
		int[] width = new int[] { 100, 100, 100, 100, 100 };
		_shpTTbl.setNumColumns(5);
		RmaTableModel tableModel = new RmaTableModel(colHeaders, size, editable, null);
		_shpTTbl.setModel(tableModel);
		_shpTTbl.setColumnWidths(width);
		
		// Both probability-limit columns are held to 0..1; the weight column only has a lower
		// bound of 0.
		RmaJDecimalField epMinEditor = _shpTTbl.setDoubleCellEditor(1);
		epMinEditor.setMinValue(0.);
		epMinEditor.setMaxValue(1.);
		RmaJDecimalField epMaxEditor = _shpTTbl.setDoubleCellEditor(2);
		epMaxEditor.setMinValue(0.);
		epMaxEditor.setMaxValue(1.);
		RmaJDecimalField weightEditor = _shpTTbl.setDoubleCellEditor(3);
		weightEditor.setMinValue(0.);
		_shpTTbl.getColumnModel().getColumn(4).setCellRenderer(new DecimalCellRenderer(3));
		
		_shpTTbl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Rows can't be added or removed, so row i stays tied to the i-th name in the sorted
		// selection, which every loop over the table relies on.
		_shpTTbl.setAddRemoveEnabled(false);
    _shpTTbl.setMlHeaderRenderer();
	}

	/**
	 * add action listeners
	 */
	private void addListeners() {
		_epRangeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				epRangeComboChangedAction();
			}

		});

		_shpTTbl.addCellEditorListener(new CellEditorListener() {
			public void editingCanceled(ChangeEvent e) {
			}

			// Finishing an edit commits the whole table to the model and then recomputes totals,
			// the plot and the probabilities.
			public void editingStopped(ChangeEvent e) {
				saveToTable();
				refreshTableEditableFields();
			}

		});
		
		_shpTTbl.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			// Leaving the table ends any open edit, so a value still being typed is committed
			// through editingStopped.
			public void focusLost(FocusEvent e) {
				if (_shpTTbl.isEditing()) {
					_shpTTbl.getCellEditor().stopCellEditing();
				}
			}
		});
		
		_plotButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				plotAction();
			}
			
		});
	}
	
	/**
	 * plot button action
	 */
	private void plotAction() {
		_plotPanel.showPopupPlot();
	}

	/**
	 * build shape tab contents
	 */
	protected void buildControls() {
		// The panel installs its own GridBagLayout here, overriding any layout given to a
		// constructor.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTWgt").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		add(label, gbc);

		_shpTWgtFld = new RmaJDecimalField();
		_shpTWgtFld.setMinimumSize(new Dimension(100, 20));
		// The total-weight field is read-only and shows the sum computed in
		// refreshTableEditableFields.
		_shpTWgtFld.setEditable(false);
		_shpTWgtFld.setBackground(UIManager.getColor("TextField.disabledBackground"));
		label.setLabelFor(_shpTWgtFld);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		add(_shpTWgtFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPRg").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		_epRangeCombo = new RmaJComboBox();
		label.setLabelFor(_epRangeCombo);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		add(_epRangeCombo, gbc);

		// Pasting bypasses the cell editor, so the override pushes the pasted values to the model
		// and refreshes as an edit would.
		_shpTTbl = new RmaJTable(this) {
			public void paste() {
				super.paste();
				// after pasting, update other model values, such as number of items and plots
				commitEdit(true);
				saveToTable();
				refreshTableEditableFields();
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		add(_shpTTbl.getScrollPane(), gbc);

		_plotPanel = new G2dPanelFixShp();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		add(_plotPanel, gbc);

		_plotButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.Plot").getText());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_plotButton, gbc);
	}

	/**
	 * save the editable values from the table back to the model
	 */
	protected void saveToTable() {
		// The open editor is stopped first so that its pending value is in the table before the
		// cells are read.
		if (_shpTTbl.isEditing()) {
			_shpTTbl.getCellEditor().stopCellEditing();
		}
		if (getSelectedShpSet() == null) {
			return;
		}
		if (getShpTable() == null) {
			return;
		}
		// Rows are paired with shape names by position in the sorted selection set.
		Iterator<String> iter = getSelectedShpSet().iterator();
		for (int i = 0; i < getSelectedShpSet().size(); i++) {
			String shpName = iter.next();
			// The cells are cast to String because fillPanel writes them with String.valueOf. A
			// blank limit falls back to 1.0 for the maximum and 0.0 for the minimum, and a blank
			// weight falls back to 0.0.
			String strEPMax = (String) _shpTTbl.getValueAt(i, 1);
			double epMax = (strEPMax == null || strEPMax.isEmpty()) ? 1.0 : Double.valueOf(strEPMax);
			String strEPMin = (String) _shpTTbl.getValueAt(i, 2);
			double epMin = (strEPMin == null || strEPMin.isEmpty()) ? 0.0 : Double.valueOf(strEPMin);
			String strWeight = (String) _shpTTbl.getValueAt(i, 3);
			double weight = (strWeight == null || strWeight.isEmpty()) ? 0.0 : Double.valueOf(strWeight);
			HsHydroArtShpData shp = getShpTable().get(shpName);
			// Names with no entry in the shape map are skipped.
			if (shp != null) {
				shp.setFilterEPMin(epMin);
				shp.setFilterEPMax(epMax);
				shp.setWeight(weight);
			}
		}
	}

	/**
	 * refresh editable fields in the table from the model
	 */
	protected void refreshTableEditableFields() {
		if (getSelectedShpSet() == null) {
			return;
		}
		if (getShpTable() == null) {
			return;
		}

		Iterator<String> iter = getSelectedShpSet().iterator();
		int size = getSelectedShpSet().size();
		// The total is reset before summing, and NaN or infinite weights count as 0. For example,
		// weights 2, NaN and 3 give 5.0.
		_totalWeight = 0.;
		for (int i = 0; i < size; i++) {
			String shpName = iter.next();
			HsHydroArtShpData shp = getShpTable().get(shpName);
			double weight = shp.getWeight();
			if (Double.isInfinite(weight) || Double.isNaN(weight)) {
				weight = 0.0;
			}
			_totalWeight += weight;
		}
		_shpTWgtFld.setValue(_totalWeight);
		// The range combo is rebuilt last, so the probabilities it triggers use the limits just
		// saved.
		_shpPanel.fillEPMin();
		_shpPanel.fillEPMax();
		_shpPanel.fillWeight();
		redrawPlot();
		refreshEPRangeCombo();
	}
	
	/**
	 * updates the probability ranges in the combo box
	 * select a probability range to show probabilities assigned to each shape in that range
	 */
	protected void refreshEPRangeCombo() {
		if (getSelectedShpSet() == null) {
			return;
		}
		if (getShpTable() == null) {
			return;
		}
		// Seeding the set with 0.0 and 1.0 makes the sub-ranges span the whole interval, and the
		// set drops repeated limits. For example, shapes with limits 1.0–0.5 and 0.5–0.0 yield
		// 1.0, 0.5, 0.0 after sorting.
		Set<Double> epRangeSet = new HashSet<Double>();
		epRangeSet.add(0.0);
		epRangeSet.add(1.0);
		Iterator<String> iter = getSelectedShpSet().iterator();
		int size = getSelectedShpSet().size();
		for (int i = 0; i < size; i++) {
			String shpName = iter.next();
			HsHydroArtShpData shp = getShpTable().get(shpName);
			//add epmax and epmin to set of ep values
			double ep = shp.getFilterEPMax();
			epRangeSet.add(ep);
			ep = shp.getFilterEPMin();
			epRangeSet.add(ep);
		}
		
		// sort the ep range values in descending order
		_rangeEPArray = epRangeSet.toArray(new Double[0]);
		Arrays.sort(_rangeEPArray, Collections.reverseOrder());
		
		// create descriptions of ep ranges for combo box
		int sizeEP = _rangeEPArray.length;
		// When only 0.0 and 1.0 are present there is just one sub-range, equal to the total, so no
		// sub-range entries are listed and the combo holds two entries. With three endpoints the
		// labels are: total, "1.0-0.5", "0.5-0.0", no-interval.
		if (sizeEP <= 2) {
			sizeEP = 1;
		}
		String[] epLabels = new String[sizeEP +1];
		epLabels[0] = "Total probability 1.0-0.0";
		for (int i=1; i < sizeEP; i++) {
			epLabels[i] = _rangeEPArray[i-1] + "-" + _rangeEPArray[i];
		}
		epLabels[sizeEP] = "No-interval probability";
		
		// add ranges to combo
		RmaListModel epRangeModel = new RmaListModel(false, epLabels);
		_epRangeCombo.setModel(epRangeModel);

		// The first entry is selected directly if the new model already has it selected; otherwise
		// the selection change reaches the same action through the item listener. Either way the
		// view returns to total probability after each rebuild.
		if (_epRangeCombo.getSelectedIndex() == 0) {
			epRangeComboChangedAction();
		} else {
			_epRangeCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Called when combo for probability range changes
	 */
	protected void epRangeComboChangedAction() {
		int idx = _epRangeCombo.getSelectedIndex();
		int size = _epRangeCombo.getItemCount();
		// set max and min for selected combo range
		if (idx == size - 1) {
			// no interval
			_rangeEPMax = Double.NaN;
			_rangeEPMin = Double.NaN;
		} else if (idx == 0) {
			// whole interval
			_rangeEPMax = Double.POSITIVE_INFINITY;
			_rangeEPMin = Double.NEGATIVE_INFINITY;
		} else {
			// For example, with endpoints 1.0, 0.5, 0.0, index 1 gives a maximum of 1.0 and a
			// minimum of 0.5.
			_rangeEPMax = _rangeEPArray[idx - 1];
			_rangeEPMin = _rangeEPArray[idx];
		}
		refreshTableProbs();
	}

	/**
	 * Redistributes shape weights based on selected probability range
	 */
	protected void refreshTableProbs() {
		if (getSelectedShpSet() == null) {
			return;
		}
		if (getShpTable() == null) {
			return;
		}
		
		Iterator<String> iter = getSelectedShpSet().iterator();
		int size = getSelectedShpSet().size();
		double weights[] = new double[size];
		double epMaxs[] = new double[size];
		double epMins[] = new double[size];
		//load arrays with shape weights and probability ranges from the model
		for (int i=0; i < size; i++) {
			String shpName = iter.next();
			HsHydroArtShpData shp = getShpTable().get(shpName);
			epMaxs[i] = shp.getFilterEPMax();
			epMins[i] = shp.getFilterEPMin();
			double weight = shp.getWeight();
			if (Double.isInfinite(weight) || Double.isNaN(weight)) {
				weight = 0.0;
			}
			weights[i] = weight;
		}
		
		// variables for shape probabilities
		double probs[] = new double[size];
		double totProb;

		// No interval: each probability is the shape's weight over the total weight. For example,
		// weights 1 and 3 give 0.25 and 0.75. If every weight is zero, totProb stays 0.
		if (Double.isNaN(_rangeEPMax) && Double.isNaN(_rangeEPMin)) {
			//selected range is no interval
			// distribute probability by weight across all shapes
			totProb = 0.0;
			double totWeight = 0.0;
			for (int i=0; i < size; i++) {
				totWeight += weights[i];
			}
			if (totWeight > 0.0) {
				for (int i=0; i < size; i++) {
					probs[i] = weights[i]/totWeight;
				}
				totProb = 1.0;
			}
		} else if (Double.isInfinite(_rangeEPMax) && Double.isInfinite(_rangeEPMin)) {
			//selected range is whole interval
			// distribute each sub-range by weight among the shapes covering it
			
			for (int i=0; i < size; i++) {
				// Whole interval: each sub-range's width is shared by weight among the shapes
				// whose limits cover it, and a shape's probability is the sum over the sub-ranges.
				// For example, A covering 1.0–0.5 and B covering 1.0–0.0, both with weight 1, give
				// A 0.25 and B 0.25 + 0.5 = 0.75.
				probs[i] = 0.0;
			}
			totProb = 0.0;
			int sizeEP = _rangeEPArray.length;
			for (int j=1; j < sizeEP; j++) {
				double rangeMax = _rangeEPArray[j-1];
				double rangeMin = _rangeEPArray[j];
				double range = rangeMax - rangeMin;
				double totWeight = 0.0;
				for (int i=0; i < size; i++) {
					if (epMaxs[i] >= rangeMax && epMins[i] <=rangeMin){
						totWeight += weights[i];
					}
				}
				if (totWeight > 0.0) {
					for (int i=0; i < size; i++) {
						if (epMaxs[i] >= rangeMax && epMins[i] <=rangeMin){
							probs[i] += range * weights[i]/totWeight;
						}
					}
					// Only sub-ranges with some covering weight add their width, so an uncovered
					// gap leaves totProb below 1.
					totProb += range;
				}
			}
		} else {
			//selected range is within the interval
			// distribute probability by weight among the shapes covering the range
			totProb = 0.0;
			// Single sub-range: the shapes whose limits contain it split a probability of 1 by
			// weight.
			double totWeight = 0.0;
			for (int i=0; i < size; i++) {
				double epMax = epMaxs[i];
				double epMin = epMins[i];
				if (epMax >= _rangeEPMax && epMin <= _rangeEPMin){
					totWeight += weights[i];
				}
			}
			if (totWeight > 0.0) {
				for (int i=0; i < size; i++) {
					double epMax = epMaxs[i];
					double epMin = epMins[i];
					if (epMax >= _rangeEPMax && epMin <= _rangeEPMin){
						probs[i] = weights[i]/totWeight;
					}
				}
				totProb = 1.;
			}
		}
		//update probability table; change fonts to red for unassigned probabilities
		for (int i=0; i < size; i++) {
			// The threshold allows for rounding. If any probability is left unassigned, every row
			// shows 0.0 in red rather than a partial split.
			if (totProb < 0.9999999999) {
				_shpTTbl.setCellForeground(i, 4, Color.RED);
				_shpTTbl.setValueAt(0.0, i, 4);
			} else {
				_shpTTbl.setCellForeground(i, 4, Color.BLACK);
				_shpTTbl.setValueAt(probs[i], i, 4);
			}
		}
	}
	
	/**
	 * update visible and editable table with shape data from the model
	 */
	public void fillPanel() {
		SortedSet<String> shpSetNames = getSelectedShpSet();
		Map<String, HsHydroArtShpData> shpTable = getShpTable() ;
		if (shpSetNames == null || shpTable == null) {
			return;
		}
		// Cells are cleared and then rewritten as strings, the form that saveToTable reads back.
		_shpTTbl.clearCells();
		Iterator<String> iter = shpSetNames.iterator();
		for (int i = 0; i < shpSetNames.size(); i++) {
			String shpName = iter.next();
			_shpTTbl.setValueAt(shpName, i, 0);
			HsHydroArtShpData shp = shpTable.get(shpName);
			if (shp != null) {
				_shpTTbl.setValueAt(String.valueOf(shp.getFilterEPMax()), i, 1);
				_shpTTbl.setValueAt(String.valueOf(shp.getFilterEPMin()), i, 2);
				_shpTTbl.setValueAt(String.valueOf(shp.getWeight()), i, 3);
			}
		}
		refreshTableEditableFields();
	}
	
	/**
	 * redraw shape probability plot
	 */
	private void redrawPlot() {
		// An empty curve is added only to create the viewport; the shapes themselves reach the
		// plot panel through setShapes before buildComponents.
		G2dDataWrapper noData = new G2dDataWrapper(null);
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(false);

		ViewportLayout vLayout = layout.addViewport();
		// add an empty curve to create an initial viewport
		vLayout.addCurve("Y1", noData, new G2dLineProperties());
		vLayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFProb").getText());
		vLayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPAxis").getText());
		vLayout.setAxisType("X1", "Probability");
		vLayout.setAxisType("Y1", "Linear");
		// The probability-limit axis is reversed so that larger values sit at the bottom.
		vLayout.setAxisReversed("Y1", true);
		_plotPanel.setShapes(getSelectedShpSet(), getShpTable());
		_plotPanel.buildComponents(layout);
		_plotPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPPlot").getText());
		_plotPanel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
	}

	public boolean savePanel() {
		// Returns true without doing anything, since edits already reach the model through
		// saveToTable.
		return true;
	}
}

package hec2.wat.plugin.hs.hs1.ui;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.model.ArraySorting;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import rma.stats.EmpiricalDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * Panel for controlling empirical distribution of flow before clipping
 * 
 */
public class HsHydroArtFlowEmpiricalPanel extends HsHydroArtFlowDistribPanel {

	private static final long serialVersionUID = -1453681268131232057L;
	private RmaJRadioButton _linearRadio;
	private RmaJRadioButton _stepRadio;
	private RmaJTable _empirTable;

	private static final int MIN_EMPIR_ROWS = 8;

	/**
	 * Constructor
	 * 
	 */
	public HsHydroArtFlowEmpiricalPanel(HsHydroArtFlowPlotPanel plotPanel) {
		super(plotPanel);
	}

	/**
	 * Constructor
	 * 
	 */
	public HsHydroArtFlowEmpiricalPanel(GridBagLayout layout, HsHydroArtFlowPlotPanel plotPanel) {
		super(layout, plotPanel);
	}

	/* (non-Javadoc)
	 * @see hec2.wat.plugin.hs.hs1.ui.HsHydroArtFlowDistribPanel#addListeners()
	 */
	protected void addListeners() {
		ActionListener paramListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paramsChangedAction();			}
		};
		_linearRadio.addActionListener(paramListener);
		_stepRadio.addActionListener(paramListener);
		_empirTable.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				paramsChangedAction();
			}
			public void editingCanceled(ChangeEvent e) {
			}
		});
		_empirTable.addTableChangeListener(new TableChangeListener() {
			public void tableDataChanged(TableUpdateEvent event) {
				paramsChangedAction();
			}
		});
	}

	/**
	 * extract values from table into array (side effect)
	 * 
	 * This method provides a generalized compaction operation that
	 * removes misformatted and empty rows from consideration.  One
	 * could even compress the table, outputing only the good data.
	 *
	 * @param exceedFlowArray output
	 */
	private void getTableArrays(double[][] exceedFlowArray) {
		// The caller must pass an array of at least two slots; slot 0 receives exceedances and
		// slot 1 flows, of equal length.
		if ((exceedFlowArray == null) || (exceedFlowArray.length < 2))
		{
			return;
		}

		List<Double> exceedList = new ArrayList<Double>();
		List<Double> flowList = new ArrayList<Double>();

		int size = _empirTable.getNumRows();
		for (int i = 0; i < size; i++) {
			Object eVal = _empirTable.getValueAt(i, 0);
			Object fVal = _empirTable.getValueAt(i, 1);
			double exceed = Double.NaN;
			double flow = Double.NaN;

			// NOTE: subsequent sorting may not allow something in middle
			if (((eVal instanceof String)
						&& (eVal != null)
						&& (!((String)eVal).isEmpty()))
					|| (eVal instanceof ParamDouble))
			{
				exceed =
					(eVal instanceof String)
					? RMAIO.parseDouble(eVal)
					: ((ParamDouble)eVal).getValue();

				// If the flow cell is empty, flow stays NaN and the row is rejected below.
				if (((fVal instanceof String)
							&& (fVal != null)
							&& (!((String)fVal).isEmpty()))
						|| (fVal instanceof ParamDouble))
				{
					flow =
						(fVal instanceof String)
						?(RMAIO.parseDouble(fVal))
						:(((ParamDouble)fVal).getValue());
				}

				if ((!Double.isNaN(exceed))
						&& (!Double.isInfinite(exceed))
						&& (!Double.isNaN(flow))
						&& (!Double.isInfinite(flow)))
				{
					exceedList.add(exceed);
					flowList.add(flow);
				}
			}
		}

		size = exceedList.size();
		exceedFlowArray[0] = new double[size];
		exceedFlowArray[1] = new double[size];
		for (int i=0; i<size; ++i)
		{
			exceedFlowArray[0][i] = exceedList.get(i);
			exceedFlowArray[1][i] = flowList.get(i);
		}
	}

	/**
	 * Handle change in distribution parameters
	 * Uses only subset that is valid
	 * Will order if needed, but only if valid
	 * 
	 */
	protected void paramsChangedAction() {
		double[][] efArray = { null, null };
		getTableArrays(efArray);
		// At least two valid points are needed to define a distribution; fewer clears the plot.
		if ((efArray == null) || (efArray.length < 2)
				|| (efArray[0] == null) || (efArray[0].length < 2))
		{
			clearPlot();
			return;
		}

		double[] excdArray = efArray[0];
		double[] flowArray = efArray[1];
		// Exceedance must descend so that 1 - exceedance ascends; an ascending exceedance column
		// is reversed, flows with it, to keep each pair together.
		int order = ArraySorting.getArrayOrder(excdArray, -1);
		if (order >= 1) {
			excdArray =	ArraySorting.invertArray(excdArray);
			flowArray = ArraySorting.invertArray(flowArray);
		}

		if (_linearRadio.isSelected())
			redrawLinearPlot(excdArray, flowArray);
		else if (_stepRadio.isSelected())
			redrawStepPlot(excdArray, flowArray);
		else
			clearPlot();
	}

	/**
	 * redraw linear plot
	 * 
	 * @param exceedArray
	 * @param flowArray
	 */
	protected void redrawLinearPlot(double[] exceedArray, double[] flowArray) {
		redrawPlot(EmpiricalDist.InterpType.LINEAR, exceedArray, flowArray);
	}

	/**
	 * redraw stepped plot
	 * 
	 * @param exceedArray
	 * @param flowArray
	 */
	protected void redrawStepPlot(double[] exceedArray, double[] flowArray) {
		redrawPlot(EmpiricalDist.InterpType.STEP, exceedArray, flowArray);
	}

	/**
	 * redraw plot
	 * 
	 * @param interp
	 * @param exceedArray
	 * @param flowArray
	 * note that cumulative distributions are strictly increasing, but exceedance are not
	 * meaning all values of exceedance array must be converted to cumulative prob
	 */
	protected void redrawPlot(EmpiricalDist.InterpType interp, double[] exceedArray, double[] flowArray) {
		int size = exceedArray.length;
		double[] cumProbArray = new double[size];
		// Converts exceedance to non-exceedance; for example exceedances 0.9, 0.5, 0.1 become
		// cumulative 0.1, 0.5, 0.9.
		for (int i = 0; i < size; i++) {
			cumProbArray[i] = 1 - exceedArray[i];
		}
		EmpiricalDist d = new EmpiricalDist(interp, cumProbArray, flowArray);
		redrawPlot(d);
	}

	/* (non-Javadoc)
	 * @see hec2.wat.plugin.hs.hs1.ui.HsHydroArtFlowDistribPanel#buildControls()
	 */
	protected void buildControls() {

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText()));

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpIntr").createJLabel();
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0; gbc.weighty = 0; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		// The interpolation choice is hidden, so linear, selected here and on empty, is what users
		// normally get.
		label.setVisible(false);

		_linearRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Linear").getText());
		_linearRadio.setSelected(true);
		gbc.gridx = 1; gbc.weightx = 0; gbc.weighty = 0; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_linearRadio, gbc);
		_linearRadio.setVisible(false);

		_stepRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Step").getText());
		_stepRadio.setSelected(false);
		gbc.gridx = 2; gbc.weightx = 1; gbc.weighty = 0; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_stepRadio, gbc);
		_stepRadio.setVisible(false);

		ButtonGroup bg = new ButtonGroup();
		bg.add(_linearRadio);
		bg.add(_stepRadio);

		// The table keeps at least MIN_EMPIR_ROWS rows so there are blank rows to type into.
		_empirTable = new RmaJTable(this);
		// section to set tables model, set units header renderer, and
		// define cell editors and formatting for particular numeric columns
		_empirTable.setNumRows(MIN_EMPIR_ROWS);
		// set the model
		String[] headers = new String[] {
				HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpExcd").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpFlow").getText() };
		boolean[] editable = new boolean[] { true, true };
		RmaTableModel empirModel = new RmaTableModel(headers, MIN_EMPIR_ROWS, editable, null);
		_empirTable.setModel(empirModel);
		// set units header renderrer
		_empirTable.setColumnParameters(new int[] { -1, Parameter.PARAMID_FLOW });
		_empirTable.setUnitsHeaderRenderer();
		// set cell editors and formatting
		RmaJDecimalField probEditor = _empirTable.setDoubleCellEditor(0);
		// Exceedance is a probability, limited to 0 through 1; flow may not be negative.
		probEditor.setMinValue(0);
		probEditor.setMaxValue(1);
		RmaJDecimalField flowEditor = _empirTable.setDoubleCellEditor(1);
		flowEditor.setMinValue(0);

		gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1; gbc.weighty = 1; gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
		add(_empirTable.getScrollPane(), gbc);

		// Called at the end so the panel starts with linear selected and a blank table of eight
		// rows.
		empty();
	}

	/**
	 * Clear the panel of all data.
	 * 
	 */
	public void empty() {
		_linearRadio.setSelected(true);
		_empirTable.clearCells();
		_empirTable.setNumRows(MIN_EMPIR_ROWS);
		super.empty();
	}

	/**
	 * Populate the panel with data.
	 * 
	 * @param flowData
	 */
	public void fillPanel(HsHydroArtFlowData flowData) {
		if (flowData == null)
			flowData = new HsHydroArtFlowData();
		HsHydroArtFlowData flowDataClone = null;
		try {
			// Works on a copy so forcing the distribution type to Empirical does not change the
			// caller's data.
			flowDataClone = flowData.clone();
		} catch (CloneNotSupportedException e) {
			// won't fail to clone if actual class is cloneable
			e.printStackTrace();
		}
		if (HsHydroArtFlowData.DistribType.Empirical != flowDataClone.getDistribution())
			flowDataClone.setDistribution(HsHydroArtFlowData.DistribType.Empirical);
		super.fillPanel(flowDataClone);
		_empirTable.clearCells();
		double[] exceedArray = flowDataClone.getExcdArrEmpir();
		double[] flowArray = flowDataClone.getFlowArrEmpir();
		int size = exceedArray.length;
		// The table grows to hold all stored points but never drops below the minimum row count.
		_empirTable.setNumRows(Math.max(size, MIN_EMPIR_ROWS));
		for (int i = 0; i < size; i++) {
			_empirTable.setValueAt(Double.toString(exceedArray[i]), i, 0);
			_empirTable.setValueAt(Double.toString(flowArray[i]), i, 1);
		}
		// Redraws from the table text, so only rows that read back as valid appear on the plot.
		paramsChangedAction();
	}

	/**
	 * Update data behind the panel from what's shown.
	 * Input verifiers should make sure data is not out of bounds.
	 * 
	 * @param flowData to save to
	 * @return Boolean true if successfully saved
	 */
	public boolean savePanel(HsHydroArtFlowData flowData) {
		if (super.savePanel(flowData)) {
			if (_linearRadio.isSelected()) {
					flowData.setEmpirType(EmpiricalDist.InterpType.LINEAR);
			}
			else if (_stepRadio.isSelected()) {
					flowData.setEmpirType(EmpiricalDist.InterpType.STEP);
			}
			// An edit still in progress is committed first, otherwise the value being typed would
			// be missed by the save.
			if (_empirTable.isEditing()) {
				TableCellEditor editor = _empirTable.getCellEditor();
				editor.stopCellEditing();
			}
			double[][] efArray = { null, null };
			getTableArrays(efArray);
			// Saved arrays hold only valid rows in table order, unsorted, unlike the reversed
			// arrays used for plotting.
			flowData.setExcdArrEmpir(efArray[0]);
			flowData.setFlowArrEmpir(efArray[1]);
			return true;
		}
		return false;
	}

}

/*
 * Swing panel for editing a seasonal empirical distribution as a table of cumulative probability
 * and date rows, with a choice of linear or step interpolation. buildControls creates the radio
 * buttons and the table, and addListeners uses those fields, so it needs buildControls to have run
 * first. Any radio click or committed cell edit reruns paramsSsnChangedAction, which reads the
 * valid rows, turns the dates into julian values, builds an EmpiricalDist and passes it to the
 * inherited plot redraw. fillPanel copies a HsHydrographAlt into the controls and redraws;
 * savePanel writes the valid rows and the interpolation choice back into it.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.swing.DateSelectorTextField;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.model.HsHydrographAlt;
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
import javax.swing.table.TableColumn;

import rma.stats.EmpiricalDist;
import rma.stats.EmpiricalDist.InterpType;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class HsHydroArtEveEmpiricalPanel extends HsHydroArtEveDistribPanel
{
	private static final long serialVersionUID = 1567547765408518187L;
	private RmaJRadioButton _linearRadio;
	private RmaJRadioButton _stepRadio;
	private RmaJTable _empirTable;
    /**
     * Minimum table height; fillPanel adds rows beyond this only when the alternative holds more
     * points.
     */
    private static final int MIN_EMPIR_ROWS = 8;
    
    //--------------------------------------------------------------------------
	public HsHydroArtEveEmpiricalPanel(HsHydroArtEvePlotPanel plotPanel)
	{
		super(plotPanel);
	}

	//--------------------------------------------------------------------------
	public HsHydroArtEveEmpiricalPanel(GridBagLayout layout, HsHydroArtEvePlotPanel plotPanel)
	{
		super(layout, plotPanel);
	}
	
	//--------------------------------------------------------------------------
	@Override
	protected void addListeners() 
	{
		// One listener serves both radio buttons, so any change of interpolation redraws from the
		// current table contents.
		ActionListener paramListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				paramsSsnChangedAction();
			}
		};
		_linearRadio.addActionListener(paramListener);
		_stepRadio.addActionListener(paramListener);
		// Only committed edits redraw; a cancelled edit leaves the table as it was, so nothing
		// changes.
		_empirTable.addCellEditorListener(new CellEditorListener() {
			@Override public void editingStopped(ChangeEvent e) { paramsSsnChangedAction(); }
			@Override public void editingCanceled(ChangeEvent e) { }
		});
	}

    //--------------------------------------------------------------------------
	protected void paramsSsnChangedAction() 
	{
		// Get data for empirical distribution
		// Only rows with both a cumulative probability and a date in the table control
		List<Double> cumlList = new ArrayList<Double>();
		List<HecTime> dateList = new ArrayList<HecTime>();
		int size = _empirTable.getNumRows();
		// Row dates are parsed into year 1900, so with this seed the first valid row never counts
		// as earlier and is never shifted.
		HecTime prevDate = new HecTime("01Jan1900",3);
		for (int i = 0; i < size; ++i) {
			// Don't add if either value is missing or not valid
			Object cVal = _empirTable.getValueAt(i,0);
			Object dVal = _empirTable.getValueAt(i,1);
			// The instanceof checks already exclude null; a row counts only if both cells are
			// non-empty strings.
			if (cVal instanceof String && cVal != null && !((String)cVal).isEmpty()
				&& dVal instanceof String && dVal != null && !((String)dVal).isEmpty()) {
				double cuml = RMAIO.parseDouble(cVal);
				HecTime date = new HecTime((String)dVal+"1900",3);
				// Rows with an invalid probability or an unparseable date are dropped silently,
				// and later rows move up in the arrays.
				if (RMAConst.isValidValue(cuml) && date.isDefined()) {
					cumlList.add(cuml);
					// A date earlier than the previous one wraps into the next year
					if (date.lessThan(prevDate))
						date.addDays(365);
					// Example: rows 01Nov then 15Feb give 01Nov1900, then 15Feb1900, which is
					// earlier and becomes 15Feb1901.
					dateList.add(date);
					// prevDate keeps the shifted date, so a third row 01Mar1900 is compared with
					// 15Feb1901 and also moves to 01Mar1901.
					prevDate.set(date);
				}
			}
		}
		
		// Get the data into arrays
		size = cumlList.size();
		double[] cumlArray = new double[size];
		HecTime[] dateArray = new HecTime[size];
		for (int i = 0; i < size; ++i) {
			cumlArray[i] = cumlList.get(i);
			dateArray[i] = dateList.get(i);
		}
		
		// A distribution needs at least two points, so with zero or one valid row the plot is
		// cleared.
		if (size <= 1) {
			clearPlot();
		}
		else {
		  	if (_linearRadio.isSelected()) {
				redrawLinearPlot(cumlArray, dateArray);
	    	}
	    	else if (_stepRadio.isSelected()) {
				redrawStepPlot(cumlArray, dateArray);
	    	}
	    	else {
	    		// Reached only when neither radio button is selected.
	    		clearPlot();
	    	}
		}
	}

    //--------------------------------------------------------------------------
	@Override
	public void redrawPlot() {
		// Recomputes everything from the table, so redraws always reflect the current edits.
		paramsSsnChangedAction();
	}

    //--------------------------------------------------------------------------
	protected void redrawLinearPlot(double[] cumProbArray, HecTime[] dateArray) {
		redrawPlot(InterpType.LINEAR, cumProbArray, dateArray);
	}
   	
    //--------------------------------------------------------------------------
	protected void redrawStepPlot(double[] cumProbArray, HecTime[] dateArray) {
		redrawPlot(InterpType.STEP, cumProbArray, dateArray);
	}
   	
    //--------------------------------------------------------------------------
	protected void redrawPlot(InterpType interp, double[] cumProbArray, HecTime[] dateArray) {
		// Since HecTime is not double, have to separately get double version of date
		int size = cumProbArray.length;
		// Callers in this class only pass two or more points; an empty array would fail at the
		// size-1 index below.
		double[] dateValArray = new double[size];
		for (int i = 0; i < size; ++i) {
			// Julian day numbers give the dates a numeric scale for the distribution's values.
			dateValArray[i] = dateArray[i].julian();
		}
		// Special case: increment the last point so it has value higher than the first point,
		// creating a valid function instead of a single point
		dateValArray[size-1] += 1.;
		
		// Use probability to establish the empirical distribution using the date value
		EmpiricalDist d = new EmpiricalDist(interp, cumProbArray, dateValArray);
		// The plot range uses the unmodified first and last HecTime, not the incremented julian
		// value.
		redrawPlot(d, dateArray[0], dateArray[size-1]);
	}
   	
    //--------------------------------------------------------------------------
	@Override
	protected void buildControls() 
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight	= 1;						// 1 line in each grid cell
		gbc.insets		= RmaInsets.INSETS5505;		// Normal space around item
		
		// Set the titled border of this panel
		setBorder(BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpirSeason").getText()
				));

		// Create radio buttons for linear or step interpolation
		JLabel interpLabel = HydrologicSamplingI18n.getI18n("HSPanel.Label.InterpSeason").createJLabel();
		
		// Row 0 holds the label and the two radios; only the step radio has weightx 1, so extra
		// width goes to the last column.
		gbc.gridx=0; gbc.gridy=0; gbc.weightx=0.; gbc.weighty=0.; gbc.gridwidth=1; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL;
		add(interpLabel, gbc);
		_linearRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Linear").getText());
		// Linear is the default; fillPanel changes it only when the alternative holds LINEAR or
		// STEP.
		_linearRadio.setSelected(true);
		gbc.gridx=1; gbc.weightx=0.; gbc.weighty=0.; gbc.gridwidth=1; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL;
		add(_linearRadio, gbc);
		_stepRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Step").getText());
		_stepRadio.setSelected(false);
		gbc.gridx=2; gbc.weightx=1.; gbc.weighty=0.; gbc.gridwidth=1; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL;
		add(_stepRadio, gbc);
		// The group keeps the two choices mutually exclusive, which paramsSsnChangedAction and
		// savePanel rely on.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_linearRadio);
		bg.add(_stepRadio);
		
		// Create table for empirical data
		_empirTable = new RmaJTable(this);
		_empirTable.setNumRows(MIN_EMPIR_ROWS);
		String[] headers = new String[2];
		headers[0]			= HydrologicSamplingI18n.getI18n("HSPanel.Label.CumlSeason").getText();
		headers[1]			= HydrologicSamplingI18n.getI18n("HSPanel.Label.DateSeason").getText();
		boolean[] editable 	= {true, true};
        String[] toolTips	= null;
        // The model is sized to the same minimum as the table above.
        RmaTableModel empirModel = new RmaTableModel(headers, MIN_EMPIR_ROWS, editable, toolTips);
		_empirTable.setModel(empirModel);
		
		// Set editor columns
		RmaJDecimalField probEditor = _empirTable.setDoubleCellEditor(0);
        // Probabilities are limited to the range 0 to 1 by the editor.
        probEditor.setMinValue(0.);
        probEditor.setMaxValue(1.);
        DateSelectorTextField df = new DateSelectorTextField(5);
        df.setCurrentTime(new HecTime("01Jan2000",3));
        // Dates are edited through a date selector wrapped as the cell editor for column 1.
        RmaCellEditor dcf = new RmaCellEditor(df);
        TableColumn tc = _empirTable.getColumnModel().getColumn(1);
        tc.setCellEditor(dcf);
        
        _empirTable.setMlHeaderRenderer();
		
		// The table spans all three columns and takes all spare space in both directions.
		gbc.gridx=0; gbc.gridy=1; gbc.weightx=1.; gbc.weighty=1.; gbc.gridwidth=3; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.BOTH;
		// Add to the empirical distribution frame
		add(_empirTable.getScrollPane(), gbc);
	}
   	
   	/** Fill in the panel based on the alternative */
    //--------------------------------------------------------------------------
	@Override
	public void fillPanel(HsHydrographAlt hAlt)
	{
		// A null alternative is replaced by a default one, so the controls reset to its values
		// instead of failing.
		if (hAlt == null) hAlt = new HsHydrographAlt();

		InterpType interp = hAlt.getEmpirTypeSeason();
		if (interp == InterpType.LINEAR) {
			_linearRadio.setSelected(true);
		}
		else if (interp == InterpType.STEP) {
			_stepRadio.setSelected(true);
		}
		
		// Clears old rows so that a shorter list from this alternative does not leave stale points
		// behind.
		_empirTable.clearCells();
		double[] cumlArray = hAlt.getCumlArrSeason();
		String[] dateArray = hAlt.getDateArrSeason();
		int size = cumlArray.length;
		_empirTable.setNumRows(Math.max(size,MIN_EMPIR_ROWS));
		for (int i = 0; i < size; ++i) {
			// Probabilities are stored as strings because the readers in this class accept only
			// String cells.
			_empirTable.setValueAt(Double.toString(cumlArray[i]), i, 0);
			_empirTable.setValueAt(dateArray[i], i, 1);
		}
		
		// Redraws right away so the plot matches the loaded values.
		paramsSsnChangedAction();
	}

   	/** Save the panel as altered */
    //--------------------------------------------------------------------------
	@Override
	public boolean savePanel(HsHydrographAlt hydroAlt) 
	{
		// Nothing is saved without an alternative.
		if (hydroAlt == null) return false;
		
		// Set interpolation type for empirical distribution sampling for season
		if (_linearRadio.isSelected()) {
			hydroAlt.setEmpirTypeSeason(InterpType.LINEAR);
		}
		else if (_stepRadio.isSelected()) {
			hydroAlt.setEmpirTypeSeason(InterpType.STEP);
		}
		
		// Set points for empirical distribution sampling for season
		if (_empirTable.isEditing()) {
			// Commits a value that was typed but not confirmed, so the loop below reads it from
			// the model.
			_empirTable.getCellEditor().stopCellEditing();
		}
		
		// Only rows with both a cumulative probability and a date in the table control
		List<Double> cumlList = new ArrayList<Double>();
		List<String> dateList = new ArrayList<String>();
		int size = _empirTable.getNumRows();
		for (int i = 0; i < size; ++i) {
			// Don't add if either value is missing or not valid
			Object cVal = _empirTable.getValueAt(i,0);
			Object dVal = _empirTable.getValueAt(i,1);
			if (cVal instanceof String && cVal != null && !((String)cVal).isEmpty()
				&& dVal instanceof String && dVal != null && !((String)dVal).isEmpty()) {
				double cuml = RMAIO.parseDouble(cVal);
				// The date is parsed only to check it; the raw cell text is saved without year or
				// wrap shift, and the wrap is applied again at each redraw.
				HecTime date = new HecTime((String)dVal+"1900",3);
				if (RMAConst.isValidValue(cuml) && date.isDefined()) {
					cumlList.add(cuml);
					dateList.add((String)dVal);
				}
			}
		}
		
		// Get the data into arrays
		size = cumlList.size();
		double[] cumlArray = new double[size];
		String[] dateArray = new String[size];
		for (int i = 0; i < size; ++i) {
			cumlArray[i] = cumlList.get(i);
			dateArray[i] = dateList.get(i);
		}
		// The saved arrays replace any earlier points; they are empty when no row is valid.
		hydroAlt.setCumlArrSeason(cumlArray);
		hydroAlt.setDateArrSeason(dateArray);
		
		// True for any non-null alternative, even when no rows were valid.
		return true;
	}
}

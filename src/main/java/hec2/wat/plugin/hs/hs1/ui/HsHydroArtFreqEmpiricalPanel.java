/*
 * Lets the user type exceedance-probability and precipitation pairs into a table and plots an
 * empirical distribution built from them. Table edits and interpolation radio changes all lead to
 * paramsChangedAction. It reads the complete numeric rows, reverses both columns together when the
 * order check calls for it, converts exceedance to cumulative probability and hands an
 * EmpiricalDist to the base redraw. fillPanel loads a copy of the model into the radios and table,
 * then redraws. savePanel commits any open cell edit and writes the interpolation type and table
 * pairs back, after the base class has saved clip limits and particular probabilities.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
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
 * Precipitation empirical frequency distribution panel.
 * Holds a table of exceedance / precipitation pairs and plots the resulting distribution.
 */
public class HsHydroArtFreqEmpiricalPanel extends HsHydroArtFreqDistribPanel {
  
  private static final long serialVersionUID = -3142824791232208035L;
  
  /**
   * These fields have no initializers because buildControls assigns them while the base
   * constructor runs. An explicit initializer, even = null, would run afterwards and wipe them.
   */
  private RmaJRadioButton _linearRadio;
  private RmaJRadioButton _stepRadio;
  private RmaJTable _empirTable;
  /**
   * Smallest row count the table shows. fillPanel adds rows for longer data, but neither fillPanel
   * nor empty goes below this.
   */
  private static final int MIN_EMPIR_ROWS = 8;
  
  /**
   * 
   * @param plotPanel
   */
  public HsHydroArtFreqEmpiricalPanel(HsHydroArtFreqPlotPanel plotPanel) {
    super(plotPanel);
  }
  
  /**
   * 
   * @param layout
   * @param plotPanel
   */
  public HsHydroArtFreqEmpiricalPanel(GridBagLayout layout, HsHydroArtFreqPlotPanel plotPanel) {
    super(layout, plotPanel);
  }
  
  /**
   *
   */
  @Override
  protected void addListeners() {
    // up to three change events:  1) RMA table cell editor removed, 2) radio Button selection change, 3) tableChanged code
    
    // radio listener
    ActionListener paramListener = new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        paramsChangedAction();
      }
    };
    // This version replaces the base one without calling it, so the base clip-panel wiring does
    // not happen for this panel. It runs from the base constructor right after buildControls, when
    // both radios and the table already exist.
    _linearRadio.addActionListener(paramListener);
    _stepRadio.addActionListener(paramListener);
    
    // table model listeners
    _empirTable.addCellEditorListener(new CellEditorListener() {

      @Override
      public void editingStopped(ChangeEvent e) {
        paramsChangedAction();
      }

      @Override
      public void editingCanceled(ChangeEvent e) {
        // no-op
      }
      
    });
    
    // The three sources can overlap, so a single change may recompute the plot more than once;
    // each run rereads the whole table.
    _empirTable.addTableChangeListener(new TableChangeListener() {
      public void tableDataChanged(TableUpdateEvent event) {
        paramsChangedAction();
      }
    });
  }
  
  /**
   * 
   * @param exceedPrcpArray
   */
  private void getTableArrays(double[][] exceedPrcpArray) {
    // Fills the caller's two-slot array in place: slot 0 gets exceedance values and slot 1
    // precipitation values, both in table order. A null or shorter array is left untouched.
    if (exceedPrcpArray == null || exceedPrcpArray.length < 2) return;
    
    List<Double> exceedList = new ArrayList<Double>();
    List<Double> prcpList = new ArrayList<Double>();

    int size = _empirTable.getNumRows();
    for (int i=0; i<size; i++) {
      Object eVal = _empirTable.getValueAt(i,0);
      Object rVal = _empirTable.getValueAt(i,1);
      double exceed = Double.NaN;
      double prcp = Double.NaN;
      
      // skip the row if the exceedance field is empty
      if (!(eVal instanceof String && eVal != null && !((String)eVal).isEmpty()) &&
          !(eVal instanceof ParamDouble)) {
        continue;
      }
      // String cells are parsed with RMAIO.parseDouble, and ParamDouble cells give their stored
      // value.
      exceed = (eVal instanceof String) ? RMAIO.parseDouble(eVal) : ((ParamDouble)eVal).getValue();
      
      // precipitation may be a ParamDouble or a String entered in the table
      if ((rVal instanceof String && rVal != null && !((String)rVal).isEmpty()) ||
          rVal instanceof ParamDouble) {
        prcp = (rVal instanceof String) ? RMAIO.parseDouble(rVal) : ((ParamDouble)rVal).getValue();
      }
      
      // An empty precipitation cell, or one of another type, leaves prcp as NaN, so that row is
      // dropped here too. For example, rows ("0.1","5"), ("0.5","") and ("","7") yield exceedance
      // [0.1] and precipitation [5.0].
      if (Double.isNaN(exceed) || Double.isInfinite(exceed) || 
          Double.isNaN(prcp) || Double.isInfinite(prcp)) { 
        continue;  // skip partial rows without all columns filled in
      }
      
      exceedList.add(exceed);
      prcpList.add(prcp);
    }
    
    // With no complete rows, both slots become zero-length arrays, never null.
    size = exceedList.size();
    exceedPrcpArray[0] = new double[size];
    exceedPrcpArray[1] = new double[size];
    
    for (int i=0; i<size; i++) {
      exceedPrcpArray[0][i] = exceedList.get(i);
      exceedPrcpArray[1][i] = prcpList.get(i);
    }
  }
  
  /**
   *
   */
  @Override
  protected void paramsChangedAction() {
    double[][] erArray = new double[][] {null, null};  // excd, prcp
    
    getTableArrays(erArray);
    // Fewer than two complete rows clears the plot instead of building a distribution; for
    // example, a table with one filled row shows nothing.
    if (erArray == null || erArray.length < 2 || 
        erArray[0] == null || erArray[0].length < 2) {
      // not enough to process - clear the plot
      clearPlot();
      return;
    }
    double[] excdArray = erArray[0];
    double[] prcpArray = erArray[1];
    
    // ensure input arrays are sorted ascending
    if (ArraySorting.getArrayOrder(excdArray,-1) >= 1) {
      // Reversing both arrays keeps each exceedance value paired with its precipitation value by
      // index.
      excdArray = ArraySorting.invertArray(excdArray);   // invert both excdArray and prcpArray
      prcpArray = ArraySorting.invertArray(prcpArray);
    }
    
    if (_linearRadio.isSelected()) {
      redrawLinearPlot(excdArray, prcpArray);
    } else if (_stepRadio.isSelected()) {
      redrawStepPlot(excdArray, prcpArray);
    } else {
      // If neither radio is selected, the plot is cleared rather than drawn with a default
      // interpolation.
      clearPlot(); // no radio button is selected
      return;
    }
  }
  
  /**
   * 
   * @param exceedArray
   * @param flowArray
   */
  protected void redrawLinearPlot(double[] exceedArray, double[] flowArray) {
    redrawPlot(EmpiricalDist.InterpType.LINEAR, exceedArray, flowArray);
  }

  /**
   * 
   * @param exceedArray
   * @param flowArray
   */
  protected void redrawStepPlot(double[] exceedArray, double[] flowArray) {
    redrawPlot(EmpiricalDist.InterpType.STEP, exceedArray, flowArray);
  }
  
  /**
   *
   * @param interp
   * @param exceedArray
   * @param flowArray
   */
  protected void redrawPlot(EmpiricalDist.InterpType interp, double[] exceedArray, double[] flowArray) {
    // The EmpiricalDist class uses a cdf, although interface labels and other variables consistently
    // use excdArray.  Convert the array before setting up the plot:
    int size = exceedArray.length;
    // Each exceedance p becomes cumulative probability 1 - p; for example, exceedance [0.1, 0.5,
    // 0.9] becomes [0.9, 0.5, 0.1]. flowArray is passed on unchanged, so the pairs stay aligned by
    // index.
    double[] cumProbArray = new double[size];
    for (int i=0; i<size; i++) {
      cumProbArray[i] = 1.0-exceedArray[i];
    }
    EmpiricalDist d = new EmpiricalDist(interp, cumProbArray, flowArray);
    redrawPlot(d);
  }

  @Override
  protected void buildControls() {
    
    // One constraints object is reused for every add, so each placement sets again the fields it
    // depends on before calling add.
    GridBagConstraints gbc = new GridBagConstraints();
    
    gbc.gridheight = 1;
    gbc.insets = RmaInsets.INSETS5505;
    
    // Row 0
    setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText()));
    // The interpolation label and both radios are laid out but hidden, so the user cannot change
    // the choice here. It comes from the model in fillPanel or from the linear default set by
    // empty.
    JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpIntr").createJLabel();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL; 
    add(label, gbc);
    label.setVisible(false);    
    
    _linearRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Linear").getText());
    _linearRadio.setSelected(true);
    gbc.gridx = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL; 
    add(_linearRadio, gbc);
    _linearRadio.setVisible(false);  
    
    _stepRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Step").getText());
    _stepRadio.setSelected(false);
    gbc.gridx = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL; 
    add(_stepRadio, gbc);
    _stepRadio.setVisible(false);  
    
    // The group makes the two radios mutually exclusive.
    ButtonGroup bg = new ButtonGroup();
    bg.add(_linearRadio);
    bg.add(_stepRadio);
    
    // Row 1
    _empirTable = new RmaJTable(this);
    _empirTable.setNumRows(MIN_EMPIR_ROWS);
    String[] headers = { 
        HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpExcd").getText(), 
        HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpPrec").getText()};
    boolean[] editable = { true, true};
    RmaTableModel empirModel = new RmaTableModel(headers, MIN_EMPIR_ROWS, editable, null);
    
    _empirTable.setModel(empirModel);
    // -1 leaves the exceedance column without a parameter, while the precipitation column is tied
    // to Parameter.PARAMID_PRECIP; the units header renderer is installed afterwards.
    _empirTable.setColumnParameters(new int[] { -1, Parameter.PARAMID_PRECIP});
    _empirTable.setUnitsHeaderRenderer();
    
    RmaJDecimalField probEditor = _empirTable.setDoubleCellEditor(0);
    // The exceedance editor accepts values from 0 to 1; precipitation has only a lower limit of 0.
    probEditor.setMinValue(0.0);
    probEditor.setMaxValue(1.0);
    
    RmaJDecimalField flowEditor = _empirTable.setDoubleCellEditor(1);
    flowEditor.setMinValue(0.0);
    
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH; 
    // The table's scroll pane spans all three columns of row 1 and, with weights of 1, takes all
    // extra space.
    add(_empirTable.getScrollPane(), gbc);
    
    // Starts from the default state. During construction the plot panel is not stored yet, so only
    // the controls, and any clip panel, are reset here.
    empty();
  }
  
  /**
   * 
   */
  @Override
  public void empty() {
    // Restores linear interpolation and a blank table of MIN_EMPIR_ROWS rows before the base class
    // resets the clip and plot panels.
    _linearRadio.setSelected(true);
    _empirTable.clearCells();
    _empirTable.setNumRows(MIN_EMPIR_ROWS);

    super.empty();
  }
  
  @Override
  public void fillPanel(HsHydroArtFreqData freqData) {
    if (freqData == null) {
      freqData = new HsHydroArtFreqData();
    }
    
    HsHydroArtFreqData freqDataClone = null;
    try {
      freqDataClone = freqData.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    
    // clone off model data so that the panel does not change the model's state
    if (HsHydroArtFreqData.DistribType.Empirical != freqDataClone.getDistribution()) {
      freqDataClone.setDistribution(HsHydroArtFreqData.DistribType.Empirical);
    }
    
    // fill in super-class components first
    super.fillPanel(freqDataClone);
    
    // An interpolation type other than LINEAR or STEP leaves the radios as they were.
    EmpiricalDist.InterpType interp = freqDataClone.getEmpirType();
    if (interp == EmpiricalDist.InterpType.LINEAR) {
      _linearRadio.setSelected(true);
    } else if (interp == EmpiricalDist.InterpType.STEP) {
      _stepRadio.setSelected(true);
    }

    // fill table
    _empirTable.clearCells();
    double exceedArray[] = freqDataClone.getExcdArrEmpir();
    double flowArray[] = freqDataClone.getPrecArrEmpir();
    // The precipitation array is read at the same indices, so it must be at least as long as the
    // exceedance array.
    int size = exceedArray.length;
    // For example, 3 pairs give 8 rows with 5 left blank, and 12 pairs give 12 rows.
    _empirTable.setNumRows(Math.max(size, MIN_EMPIR_ROWS)); // expand to a min n for display
    for (int i=0; i<size; i++) {
      // Values are stored as strings, which getTableArrays reads back through its String branch.
      _empirTable.setValueAt(Double.toString(exceedArray[i]), i, 0);
      _empirTable.setValueAt(Double.toString(flowArray[i]), i, 1);
    }
    
    // Redraws from the table just filled, not from the model.
    paramsChangedAction();
  }
  
  @Override
  public boolean savePanel(HsHydroArtFreqData freqData) {
    // The base save returns false only for a null model, and then nothing is written here either.
    if (super.savePanel(freqData)) {
      // If neither radio is selected, the model's interpolation type is left as it was.
      if (_linearRadio.isSelected()) {
        freqData.setEmpirType(EmpiricalDist.InterpType.LINEAR);
      } else if (_stepRadio.isSelected()) {
        freqData.setEmpirType(EmpiricalDist.InterpType.STEP);
      }

      if (_empirTable.isEditing()) {
        // Committing an open edit first puts a value still being typed into the saved pairs. It
        // also fires editingStopped, which redraws the plot.
        _empirTable.getCellEditor().stopCellEditing();
      }
      double[][] erArray = new double[][] {null, null};  // excd, prcp
      getTableArrays(erArray);

      // Only complete rows are saved. A single row, or an empty table as zero-length arrays, is
      // saved as it stands, even though the plot needs at least two rows.
      freqData.setExcdArrEmpir(erArray[0]);
      freqData.setPrecArrEmpir(erArray[1]);
      return true;
    }
    return false;
  }

}

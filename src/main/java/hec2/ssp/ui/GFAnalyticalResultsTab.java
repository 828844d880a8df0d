/*
 * Shows the results of a general frequency analysis in three tables (frequency curve, sample
 * statistics and event counts) next to a distribution info panel. fillPanel(NamedType) takes an
 * analysis. Without results it seeds the percent column from the input frequencies; with results
 * it delegates to fillPanel(AnalysisResult), which fills statistics and events and reads the
 * computed and user-statistics curves from DSS paired data. After each fill, expected-probability
 * column visibility, the two-level grouped headers and the confidence-limit headers are rebuilt,
 * so column indices depend on whether expected probability is shown. A precision change reported
 * by ResultsDisplay triggers a full refill.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.gfa.model.SampleStatistics;
import hec2.gfa.model.SkewParameters;
import hec2.gfa.model.SkewType;
import hec2.ssp.client.Bulletin17BTablePrinter2;
import hec2.ssp.editors.GeneralFrequencyEditor;
import hec2.ssp.model.Data;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.TablePrintProperties;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class GFAnalyticalResultsTab extends AbstractAnalysisResultsPanel
  implements ChangeListener, ResultsDisplayListener {

  private LogTransDistInfoPanel _infoPanel;
  private GeneralFrequencyAnalysis _analysis;
  /**
   * Top header group over the user-adjusted curve columns; rebuilt by setupColumnHeaders whenever
   * column visibility changes.
   */
  private ColumnGroup _userAllCg;
  /**
   * Nested group holding the two user confidence-limit columns; its column headers are rewritten
   * by updateConfidenceLimits.
   */
  private ColumnGroup _userConfLimitsCg;
  private GeneralFrequencyEditor _editor;
  /**
   * Results last shown; null when the analysis has none, which also hides the out-of-date label.
   */
  private AnalysisResult _results;
  private JButton _printBtn;
  /**
   * Obtained lazily in fillPanel(AnalysisResult), where this tab also registers once as its
   * listener.
   */
  private ResultsDisplay _resultsDisplay;
  
  /**
   * The editor supplies fallback parameter name and units for headers and controls the print
   * button state.
   */
  public GFAnalyticalResultsTab(GeneralFrequencyEditor editor) {
    _editor = editor;
    // addListeners dereferences _printBtn, so buildControls must already have created the button
    // when this runs.
    addListeners();
  }
  
  protected void buildControls() {
    super.buildControls();

    // Column groups and fills address frequency-table columns by fixed index, so letting users
    // drag columns would misplace headers and values.
    _freqCurveTable.getTableHeader().setReorderingAllowed(false);
      
    // Placed at column 3 of the lower panel, taking a fifth of the extra width.
    _infoPanel = new LogTransDistInfoPanel(true);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.weightx = 0.2;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    
    _lowerPanel.add(_infoPanel, gbc);
    
    // The button label comes from the browser's print menu resource.
    _printBtn = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
    gbc.gridx = 0;
    gbc.gridy=10;
    gbc.weightx = 1.0;
    gbc.weighty = 0.01;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
  }
  
  protected void addListeners() {
    _printBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        printTablesAction();
      }
    });
  }
    
  /**
   * Print the frequency, statistics and events tables.
   */
    public void printTablesAction() {
        // The printer gets the tables in getTables order: frequency table first, then statistics,
        // then events.
        Bulletin17BTablePrinter2 printer = new Bulletin17BTablePrinter2();
        TablePrintProperties properties = new TablePrintProperties();
        properties.useDefaultPrintHeader = false;
        // The header uses _analysis.getName(), so an analysis must have been filled before
        // printing.
        properties.header = getTabname() + " " + _analysis.getName();
        properties.orientation = TablePrintProperties.LANDSCAPE;
        printer.setPrintProperties(properties);
        List<RmaJTable> tables = getTables();
        printer.setFrequencyTable(tables.get(0));
        printer.setStatisticsTable(tables.get(1));
        printer.setEventsTable(tables.get(2));
        printer.printTables();
    }
  
  protected String[] getTableHeaders() {
    // The two empty arguments fill the name and units placeholders; updateTableHeader later
    // reformats these headers with real values.
    Object[] args = new Object[]{"", ""};
    // Nine headers: the percent column, then computed curve, expected probability and two
    // confidence limits for the data curve, then the same four for the user-adjusted curve.
    String[] headers=new String[]{
         SSPI18n.getI18n("Bulletin17BResultsPanel.PercentChangeCol").getText(),
         SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ComputedCurveCol").format(args),
         SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ExpectedProbCol").format(args),
         SSPI18n.getI18n("Bulletin17BResultsPanel.05PercentCol").getText(),
         SSPI18n.getI18n("Bulletin17BResultsPanel.95PercentCol").getText(),
         SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ComputedCurveCol").format(args),
         SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ExpectedProbCol").format(args),
         SSPI18n.getI18n("Bulletin17BResultsPanel.05PercentCol").getText(),
         SSPI18n.getI18n("Bulletin17BResultsPanel.95PercentCol").getText()
    };
    return headers;
  }
  
  protected void setupStatsTableColumnGroups() {
    TableColumnModel cm = _statsTable.getColumnModel();
    _statsTable.setTableHeader(new GroupableTableHeader(cm));
    
    // Puts the first two statistics columns under one shared header.
    ColumnGroup top = new ColumnGroup(SSPI18n.getI18n("Bulletin17BResultsPanel.SystemStatsHeader").getText());
    top.add(cm.getColumn(0));
    top.add(cm.getColumn(1));
    GroupableTableHeader header = (GroupableTableHeader)_statsTable.getTableHeader();
    header.addColumnGroup(top);
  }
  
  protected void setupColumnHeaders() {
    GroupableTableHeader header = (GroupableTableHeader)_freqCurveTable.getTableHeader();
    TableColumnModel cm = _freqCurveTable.getColumnModel();
    
    
    _gLimitsCg = new ColumnGroup(new UnitsHeaderRenderer(),
                                 SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ConfidenceLimitsCol").getText());
    // With expected probability shown, the model columns are 0 percent, 1 computed, 2 expected,
    // 3-4 limits, 5 user computed, 6 user expected, 7-8 user limits; hidden, every column after 1
    // shifts left, so the data limits are at 2-3.
    int col = 3;
    if (!_expectedProbCurveVisible) col--;
    _gLimitsCg.add(cm.getColumn(col++));
    _gLimitsCg.add(cm.getColumn(col));
                                 
    _allCg = new ColumnGroup("Curve based on Data");
    _allCg.add(cm.getColumn(1));  // Computed curve based on data
    if (_expectedProbCurveVisible)
      _allCg.add(cm.getColumn(2));
    
    _allCg.add(_gLimitsCg);
    header.addColumnGroup(_allCg);
    
    _userConfLimitsCg = new ColumnGroup(new UnitsHeaderRenderer(),
                                        SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ConfidenceLimitsCol").getText());
    // User limits sit at 7-8, or at 5-6 when both expected-probability columns are hidden.
    col = 7;
    if (!_expectedProbCurveVisible) {
      col--;
      col--;
    }
    
    _userConfLimitsCg.add(cm.getColumn(col++));
    _userConfLimitsCg.add(cm.getColumn(col));
    
    _userAllCg = new ColumnGroup("Curve based on User-Adjusted Statistics");
    // User computed curve is column 5, or 4 when the data expected-probability column is hidden.
    col = 5;
    if (!_expectedProbCurveVisible) col--;
    _userAllCg.add(cm.getColumn(col++));  // user computed curve
    if (_expectedProbCurveVisible)
      _userAllCg.add(cm.getColumn(col));
    _userAllCg.add(_userConfLimitsCg);
    
    header.addColumnGroup(_userAllCg);
    
  }
  
  public void setComputesExpectedProbability(boolean computesIt) {
    // setupColumnHeaders adds fresh groups at the end, so the old ones are removed first to avoid
    // duplicates.
    _groupableHeader.removeAllColumnGroups();
    _freqCurveTable.getColumnModel();
  
    // Toggles the data expected-probability column only when the requested state differs from the
    // current one.
    if (_expectedProbCurveVisible != computesIt) {
      _freqCurveTable.setColumnVisible(2, computesIt, 97);
      if (computesIt) {
        _freqCurveTable.setDoubleCellEditor(2);
        _freqCurveTable.setColumnPrecision(2, 1);
      }
    }
    if (_expectedProbCurveVisible != computesIt) {
      // Indexes are counted after column 2 has been toggled: turning off, the user expected column
      // has shifted from 6 to 5; turning on, it is back at 6.
      int col = 5;
      if (computesIt) col++;
      _freqCurveTable.setColumnVisible(col, computesIt, 97);
      // The flag changes only here, so both blocks test the same old value.
      _expectedProbCurveVisible = computesIt;
      if (computesIt) {
        _freqCurveTable.setDoubleCellEditor(col);
        _freqCurveTable.setColumnPrecision(col, 1);
      }
    }
    setupColumnHeaders();
    _freqCurveTable.repaint();
  }
  
  public void fillPanel(NamedType dobj) {
    
    // Any other object clears the analysis and leaves the tables as they were.
    if (!(dobj instanceof GeneralFrequencyAnalysis)) {
      _analysis = null;
      return;
    }
    _analysis = (GeneralFrequencyAnalysis)dobj;
    
    Data data = _analysis.getDataSet();
    if (data != null)
      _allCg.setHeaderValue(SSPI18n.getI18n("Bulletin17BResultsPanel.FreqCurveTopHeader").format(data));
      
    FrequencyAnalysisInput input = _analysis.getFrequencyAnalysisInput();
    
    // Without results the table shows only the requested nonstandard frequencies in column 0, or
    // five blank rows when none are set.
    if (!_analysis.hasResults()) {
      _results = null;
      double[] freqArray = input.getFrequencyCurveParameters().getNonStandardFrequencyArray();
      _freqCurveTable.deleteCells();
      int units = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
      if (freqArray != null) {
        _freqCurveTable.appendRows(freqArray.length);
        for (int i=0; i<freqArray.length; i++) {
          ParamDouble pd = new ParamDouble(freqArray[i], Parameter.PARAMID_FLOW, units);
          _freqCurveTable.setValueAt(pd, i, 0);
        }
      }
      else 
        _freqCurveTable.appendRows(5);
    }
    else {
      // fillFreqTable inside this call sets expected-probability visibility from the curve data;
      // the call below then applies the input's setting, which wins.
      fillPanel(_analysis.getResults());
    }
    
    boolean computesIt = input.isComputeExpectedProbability();
    // Returns immediately when there are no results, so headers keep their previous labels.
    updateConfidenceLimits(input);
    setComputesExpectedProbability(computesIt);
    AnalysisResult results = _analysis.getResults();
    if (results != null) {
      DataSet dataset = results.getDataSet();
      if (dataset != null) {
        FrequencyCurve computedCurve = dataset.getSampleFrequencyCurve();
        // Relabels headers with the computed curve's parameter and units.
        updateTableHeader(computedCurve);
      }
    }    
  }

  protected void fillPanel(AnalysisResult results) {
    _results = results;
    Project proj = Browser.getBrowserFrame().getCurrentProject();

    // Registration happens once, on the first fill with or without results.
    if (_resultsDisplay == null) {
      _resultsDisplay = ResultsDisplay.getInstance();
      _resultsDisplay.addResultsDisplayListener(this);
    }
    int precision = _resultsDisplay.getPrecisionForParam(-1);
    // A -1 precision falls back to 3 decimal places.
    if (precision == -1) precision = 3;
    
    if (results != null) {
      DataSet dataSet = results.getDataSet();
      SkewParameters skewParameters = dataSet.getSkewParameters();
      SampleStatistics stats = results.getSampleStatistics();

      // Fill the sample statistics table
      String paramName = stats.getParameterName();
      Parameter param=null;
      // The statistics parameter name is tried as a parameter name, then as a units string; if
      // both fail, values are formatted as flow.
      try {
        param = new Parameter(paramName);
      } catch(Exception e) {System.out.println("fillPanel:"+e);
          param = Parameter.getParameterForUnitsString(paramName);
      }
      int paramId = Parameter.PARAMID_FLOW;
      int unitSys = proj.getUnitSystem();
      if (param != null)
        paramId = param.getParameterId();
      
      ParamDouble pd = new ParamDouble(stats.getMean(), paramId, unitSys, precision);
      _statsTable.setValueAt(pd, 0, 1);
      
      pd = new ParamDouble(stats.getStandardDeviation(), paramId, unitSys, precision);
      _statsTable.setValueAt(pd, 1, 1);
      
      pd = new ParamDouble(stats.getStationSkew(), paramId, unitSys, precision);
      _statsTable.setValueAt(pd, 2, 1);
      // Regional and weighted skew rows are blanked when skew is station-only or no skew
      // parameters exist.
      if (skewParameters == null || skewParameters.getSkewType().equals(SkewType.STATION)) {
        _statsTable.setValueAt("", 3, 1);
        _statsTable.setValueAt("", 4, 1);
      }
      else {
        pd = new ParamDouble(stats.getRegionalSkew(), paramId, unitSys, precision);
        _statsTable.setValueAt(pd, 3, 1);
        
        pd = new ParamDouble(stats.getWeightedSkew(), paramId, unitSys, precision);
        _statsTable.setValueAt(pd, 4, 1);
      }
      pd = new ParamDouble(stats.getAdoptedSkew(), paramId, unitSys, precision);
      _statsTable.setValueAt(pd, 5, 1);
      
      // fill the events table
      _numEventsTable.setValueAt(String.valueOf(stats.getNumberHistoricEvents()), 0, 1);
      // Rows 0-4 hold historic events, high outliers, low outliers, missing plus zero values
      // combined, and systematic events.
      _numEventsTable.setValueAt(String.valueOf(stats.getNumberHighOutliers()), 1, 1);
      _numEventsTable.setValueAt(String.valueOf(stats.getNumberLowOutliers()), 2, 1);
      _numEventsTable.setValueAt(String.valueOf(stats.getNumberMissing() + stats.getNumberZero()), 3, 1);
      _numEventsTable.setValueAt(String.valueOf(stats.getNumberSystematicEvents()), 4, 1);
      
      int hp = stats.getHistoricPeriod();
      // A historic period of zero or less shows as blank.
      _numEventsTable.setValueAt(hp <= 0 ? "" : String.valueOf(hp), 5, 1);
    }

    fillFreqTable(results);
    int displayUnits = Browser.getBrowserFrame().getDisplayUnitSystem();
    _freqCurveTable.setDisplayUnitsSystem(displayUnits);
    _statsTable.setDisplayUnitsSystem(displayUnits);
    // Display units are applied before the out-of-date check, and the table is rebuilt even for
    // null results.
    checkOutOfDate();
  }
  
    @Override
    protected String getHelpIDString() {
        return SSPI18n.getI18n("GfAnalyticalTab.HelpID").getText();
    }
    /**
     * Fills the frequency curve table from the paired data of the
     * computed curve and the user-statistics curve.
     */
    protected void fillFreqTable(AnalysisResult results) {
        // Cleared first so null results or a failed read leave an empty table.
        _freqCurveTable.deleteCells();
        if (results == null)
            return;
        DataSet dataset = results.getDataSet();
        int unitSys = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();

        try {
            int[] paramIds = new int[_freqCurveTable.getColumnCount()];
            paramIds[0] = Parameter.PARAMID_PERCENT;

            String dssFile = dataset.getDssFileName();
            FrequencyCurve computedCurve = dataset.getSampleFrequencyCurve();
            String dssPath = computedCurve.getPathname();
            DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
            // The computed curve's paired data supplies the percent values and the data columns;
            // the user-statistics curve is read only when present.
            DSSPairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);

            FrequencyCurve userCurve = dataset.getUserStatsFrequencyCurve();
            DSSPairedDataContainer fcUserStats = null;
            if (userCurve != null) {
                dssId = new DSSIdentifier(dssFile, userCurve.getPathname());
                fcUserStats = DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
            }
            if (pdc != null) {
                DSSPathname pathname = new DSSPathname(pdc.getDSSPath());
                // The y parameter is the C part after its first hyphen, lowercased; for example
                // FREQ-FLOW gives flow.
                String param = pathname.cPart();
                int idx = param.indexOf("-");
                if (idx > -1) {
                    param = param.substring(idx + 1);
                }
                param = param.toLowerCase();
                Parameter yparam = null;
                try {
                    yparam = new Parameter(param);
                } catch (Exception e) {
                    System.out.println("fillFreqTable:Exception creating y parameter for " + param + " path=" + pathname.getPathname() + " Error:" + e);
                }

                doubleArrayContainer xdata = pdc.xdata;
                Vector ydata = pdc.ydata;
                Vector userYdata = null;

                // Four y series mean computed, expected probability and two limits; three mean
                // expected probability was not computed.
                boolean computesExpected=(ydata.size() == 4);
                setComputesExpectedProbability(computesExpected);
                
                int flowPrecision = 3;
                int paramId = Parameter.PARAMID_FLOW;
                if (yparam != null) {
                    // Value precision comes from the results display for the curve's parameter;
                    // without a parsed parameter it stays 3 and values are formatted as flow.
                    flowPrecision = _resultsDisplay.getPrecisionForParam(yparam.getParameterId());
                    paramId = yparam.getParameterId();
                }
                for (int x = 0; x < xdata.length; x++) {
                    int size = ydata.size() + 1;
                    if (fcUserStats != null) {
                        size += fcUserStats.ydata.size();
                        userYdata = fcUserStats.ydata;
                    }
                    Vector row = new Vector(size);
                    int precision = CCAnalysisGeneralTab.findPrecision(xdata.array[x]);
                    // Each percent value gets a precision chosen for its magnitude; above one
                    // decimal, '0' characters are trimmed.
                    String num = RMAIO.setPrecision2(xdata.array[x], precision);
                    if (precision > 1)
                        num = RMAIO.trim(num, '0', true);
                    row.add(num);
                    for (int y = 0; y < ydata.size(); y++) {
                        // Without expected probability, a "0" placeholder is inserted after the
                        // computed value so later values still land in their model columns.
                        if (y == 1 && !computesExpected) {
                            //noinspection unchecked
                            row.add("0");
                        }
                        doubleArrayContainer yDataRow = (doubleArrayContainer) ydata.get(y);
                        double data = yDataRow.array[x];
                        ParamDouble pd = new ParamDouble(data, paramId, unitSys, flowPrecision);
                        //noinspection unchecked
                        row.add(pd);
                    }
                    if (fcUserStats != null) {
                        for (int u = 0; u < userYdata.size(); u++) {
                            // The same placeholder keeps the user-curve values aligned with the
                            // user limit columns.
                            if (u == 1 && !computesExpected) {
                            //noinspection unchecked
                                row.add("0");
                            }
                            doubleArrayContainer yDataRow = (doubleArrayContainer) userYdata.get(u);
                            double data = yDataRow.array[x];
                            ParamDouble pd = new ParamDouble(data, paramId, unitSys, flowPrecision);
                            //noinspection unchecked
                            row.add(pd);
                        }
                    }
                    _freqCurveTable.appendRow(row);
                }
            }
        }
        catch (Exception e) {
            // Any failure while reading or parsing is only printed, leaving whatever rows were
            // already appended.
            System.out.println("fillFreqTable:Exception " + e);
        }
    }

  private void updateTableHeader(FrequencyCurve computedCurve) {
    String paramName = null;
    String paramUnits = null;
    if (computedCurve != null) {
      paramName = computedCurve.getParameterLabel();
      paramUnits = computedCurve.getUnitsLabel();
    }
    // Missing labels from the curve fall back to the editor's data type and units.
    if (paramName == null && _editor != null)
      paramName = _editor.getDataType();
    if (paramUnits == null && _editor != null)
      paramUnits = _editor.getDataUnits();
    
    Object[] args = new Object[]{paramName, paramUnits};
    
    updateTableHeader(args, _allCg);
    updateTableHeader(args, _userAllCg);
    
    // The user confidence-limit group header is formatted with the same name and units.
    _userConfLimitsCg.setHeaderValue(SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ConfidenceLimitsCol").format(args));
  }

  private void updateTableHeader(Object[] args, ColumnGroup topMost) {
    Vector columns = topMost.getTableColumns();
    TableColumn tc = (TableColumn)columns.get(0);
    String header = SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ComputedCurveCol").format(args);
    tc.setHeaderValue(header);

    // A group has two direct columns only while expected probability is visible.
    if (columns.size() == 2) {
      header = SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ExpectedProbCol").format(args);
      tc = (TableColumn)columns.get(1);
      tc.setHeaderValue(header);
    }
    List columnGroups = _allCg.getColumnGroups();
    if (columnGroups.size() > 0) {
      ColumnGroup confLimitGroup = (ColumnGroup) columnGroups.get(0);

      header = SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ConfidenceLimitsCol").format(args);
      confLimitGroup.setHeaderValue(header);

      System.out.println("updateTableHeader:");

    }
  }


  protected void updateConfidenceLimits(FrequencyAnalysisInput input) {
    if (!_analysis.hasResults())
      return;
    double upper = input.getUpperConfidenceLevel();
    double lower=input.getLowerConfidenceLevel();
    // 0 selects default confidence levels, 1 user-specified ones.
    int confType = input.isUseDefaultConfidenceLevel() ? 0 : 1;
    
    // Returns before this when there are no results, so headers are only changed for computed
    // analyses.
    updateConfidenceLimits(confType, lower, upper);
  }
  
  protected void updateConfidenceLimits(FrequencyCurve curve) {
    double upper = curve.getUpperConfidenceLevel();
    double lower=curve.getLowerConfidenceLevel();
    // Levels stored on a curve are always treated as user-specified.
    int confType = 1;
    
    updateConfidenceLimits(confType, lower, upper);
  }
  
  void updateConfidenceLimits(int confType, double upper, double lower) {
    super.updateConfidenceLimits(confType, upper, lower);
    _freqCurveTable.getColumnModel();
    
    Vector columns = _userConfLimitsCg.getTableColumns();
    // Numeric header values are used only for user-specified levels that are both valid; otherwise
    // the default labels from the 05PercentCol and 95PercentCol keys are restored.
    if ( confType==1 &&
        RMAConst.isValidValue(upper) &&
        RMAConst.isValidValue( lower) ){
      // The second argument becomes the second column's header and the third argument the first's.
      TableColumn tc = (TableColumn)columns.get(1);
      tc.setHeaderValue(new Double(upper));
      tc = (TableColumn)columns.get(0);
      tc.setHeaderValue(new Double( lower));
    }
    else {
      TableColumn tc = (TableColumn)columns.get(1);
      tc.setHeaderValue(SSPI18n.getI18n("Bulletin17BResultsPanel.95PercentCol").getText());
      tc = (TableColumn)columns.get(0);
      tc.setHeaderValue(SSPI18n.getI18n("Bulletin17BResultsPanel.05PercentCol").getText());
    }
    _freqCurveTable.getTableHeader().repaint();
  }
  
  /**
   * Both branches forward the flag to the info panel unchanged.
   */
  public void logTransformChanged(boolean logTransformOn) {
    if (logTransformOn) {
        _infoPanel.setLogTransform(logTransformOn);
    }
    else {
      _infoPanel.setLogTransform(logTransformOn);
    }
  }
  
  public void setDistribution(String distType) {
    _infoPanel.setDistribution(distType);
  }
  
  protected boolean hasHistoricEvents() {
    return true;
  }
  
  /**
   * Nothing is written to the object; saving only refreshes the out-of-date label and always
   * reports success.
   */
  public boolean savePanel(NamedType dobj) {
    checkOutOfDate();
    return true;
  }
  
  protected void checkOutOfDate() {
    if (_analysis != null && _results != null) {
      long modTime = _analysis.getLastModifiedTime();
      long compTime = _results.getDataSet().getComputeTime();
      // The label appears when the analysis was modified after the results were computed.
      _outofDateLabel.setVisible(modTime > compTime);
    }
    else
      _outofDateLabel.setVisible(false);
  }

  /**
   * Order matters: printTablesAction takes index 0 as frequency, 1 as statistics and 2 as events.
   */
  public List<RmaJTable> getTables() {
    List<RmaJTable> tables = new ArrayList<RmaJTable>();
    tables.add(_freqCurveTable);
    tables.add(_statsTable);
    tables.add(_numEventsTable);
    return tables;
  }

  public void stateChanged(ChangeEvent e) {
    // Printing is enabled only when the editor's analytical tab is selected and this tab is its
    // selected subtab.
    _editor.setPrintButtonEnabled(_editor.getSelectedTab() == _editor.getAnalyticalTab() &&
        _editor.getAnalyticalTab().getSelectedTab() == this);
  }

  public void resultsPrecisionChanged(ResultsPrecision obj) {
    // Modified events are suppressed so the refill is not treated as a user edit; finally restores
    // them even if filling throws.
    setIgnoreModifiedEvents(true);
    try {
      fillPanel(_analysis);
    }
    finally {
      setIgnoreModifiedEvents(false);
    }
  }
}

/*
 * Shows the outcome of a Bulletin 17B analysis in three tables: statistics and skews, event
 * counts, and the frequency curve. fillPanel(NamedType) either fills the curve table with the
 * analysis's frequency ordinates when nothing has been computed, or loads stored results.
 * fillPanel(Bulletin17bResults) then writes the statistics and event counts and reads the curve
 * from the stored paired data. The panel registers once with the shared ResultsDisplay, and every
 * precision change re-fills it from the kept results. savePanel only refreshes the confidence
 * limits and the out-of-date label.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.model.Bulletin17bResults;
import hec2.gfa.model.Bulletin17bStatistics;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.gfa.model.Sample;
import hec2.gfa.model.SkewParameters;
import hec2.gfa.model.SkewType;
import hec2.ssp.client.Bulletin17BTablePrinter2;
import hec2.ssp.editors.AbstractFrequencyEditor;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.StatisticsAndLimitsMethod;
import hec2.ssp.util.SSPI18n;

import java.util.Vector;

import javax.swing.JOptionPane;

import rma.util.DoubleVector;

/**
 * Shows the results of the Bulletin17B analysis:
 * <ul>
 * <li>Statistics and skew values</li>
 * <li>Event counts, including high and low outliers</li>
 * <li>The frequency curve table</li>
 * </ul>
 */
public class Bullentin17bResultsPanel extends AbstractAnalysisResultsPanel implements ResultsDisplayListener
{
    /**
     * Set by fillPanel(NamedType); null when the last filled object was not a Bulletin17BAnalysis.
     */
    private Bulletin17BAnalysis _analysis;
    private AbstractFrequencyEditor _parent;
    /**
     * The results last shown. resultsPrecisionChanged re-fills from them, and checkOutOfDate
     * compares their compute time against the analysis's last change.
     */
    private Bulletin17bResults _results;
    /**
     * Obtained on first use in fillPanel(Bulletin17bResults), which also registers this panel as
     * its listener exactly once.
     */
    private ResultsDisplay _resultsDisplay;

    public Bullentin17bResultsPanel(AbstractFrequencyEditor parent)
    {
        super();
        _parent = parent;
    }
      
    @Override
    protected String getHelpIDString()
    {
        return SSPI18n.getI18n("Bulletin17BResultsPanel.HelpID").getText();
    }
    
    public void fillPanel(NamedType dobj)
    {
        if(!(dobj instanceof Bulletin17BAnalysis))
        {
            _analysis = null;
            return;
        }
        _analysis = (Bulletin17BAnalysis)dobj;
        Data data = _analysis.getDataSet();
        if (data != null)
        {
            // The frequency-curve header is formatted with the data set; with no data set it keeps
            // its previous text.
            String str = SSPI18n.getI18n("Bulletin17BResultsPanel.FreqCurveTopHeader").format(data);
            _allCg.setHeaderValue(str);
        }
        if (!_analysis.hasResults())
        {
            // we haven't computed any results.  Just fill in the blanks.
            _results = null;
            // Without results, the table gets one row per frequency ordinate, with only column 0
            // filled. For example, 5 ordinates give 5 rows and empty curve columns.
            DoubleVector dv = _analysis.getFrequencyOrdinates();
            _freqCurveTable.deleteCells();
            _freqCurveTable.appendRows(dv.size());
            for (int i=0; i<dv.size(); ++i)
            {
                ParamDouble pd = new ParamDouble(dv.get(i), Parameter.PARAMID_FLOW, 1);
                _freqCurveTable.setValueAt(pd, i, 0);
            }
        }
        else
        {
            // Stored results are reopened from the analysis's XML file every time the panel is
            // filled, so they reflect what is on disk.
            Bulletin17bResults results = new Bulletin17bResults(_analysis.getXMLFilename());
            fillPanel(results);
            checkOutOfDate();
        }
        // fill in the conf limits and compute expected prob.
        updateConfidenceLimits();
        // A value of 0 for getComputeExpectedProb is treated as meaning the expected probability
        // is computed; any other value turns it off.
        boolean computesIt = _analysis.getComputeExpectedProb() == 0;
        setComputesExpectedProbability(computesIt);
    }
    
    @Override
    protected void checkOutOfDate()
    {
        // The label shows only when the analysis changed after the results were computed. For
        // example, a compute time of 1000 and a modify time of 1200 shows it, while equal times
        // hide it.
        if (_results != null &&  _analysis != null)
        {
            long compTime = _results.getComputedTime();
            long modTime = _analysis.getLastModifiedTime();
            _outofDateLabel.setVisible(modTime > compTime);
        }
        else
        {
            _outofDateLabel.setVisible(false);
        }
    }

    /**
     * If the statistics cannot be read, a message is shown and nothing else is filled; _results
     * keeps its previous value.
     */
    protected void fillPanel(Bulletin17bResults results)
    {
        Bulletin17bStatistics stats = null;
        try
        {
            stats = results.getStatistics();
        }
        catch (Exception e)
        {
            System.out.println("fillPanel:Exeption " + e);
            e.printStackTrace();
            String title = 
                SSPI18n.getI18n("Bulletin17BResultsPanel.FailedToGetStatsMsg").format(e);
            JOptionPane.showMessageDialog(this, title);
            return;
        }
        if (_resultsDisplay == null)
        {
            _resultsDisplay = ResultsDisplay.getInstance();                    
            _resultsDisplay.addResultsDisplayListener(this); 
        }
        // A parameter id of -1 is used both for the precision lookup and for every statistics
        // cell.
        int paramId = -1;
        int precision = _resultsDisplay.getPrecisionForParam(paramId);    
        _results = results;
        int units = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
        DataSet dataSet = null;
        try
        {
            dataSet = results.getAnalysis().getDataSet();
        }
        catch (Exception e)
        {
            System.out.println("fillPanel:failed to get DataSet from results " + e);
        }
        StatisticsAndLimitsMethod statsAndLimits = null;
        SkewParameters skewParameters = null;
        // Without a data set, statsAndLimits stays null. The 17B-only high outlier count is then
        // blank, and this class's own row headers are used.
        if (dataSet != null)
        {
            Sample sample = dataSet.getDataSample();
            statsAndLimits = sample.getStatsAndLimitsMethod();
            skewParameters = dataSet.getSkewParameters();
        }
        if (stats != null)
        {
            ParamDouble pd = new ParamDouble(stats.mean, paramId, units, precision);
            _statsTable.setValueAt(pd, 0, 1);
            
            pd = new ParamDouble(stats.standardDeviation, paramId, units, precision);
            _statsTable.setValueAt(pd, 1, 1);
            
            // station Skew - always filled
            pd = new ParamDouble(stats.stationSkew, paramId, units, precision);
            _statsTable.setValueAt(pd, 2, 1);

            // regional and weighted skew - only filled if the
            // skewParameters skew type is not STATION.
            if (skewParameters != null && !skewParameters.getSkewType().equals(SkewType.STATION))
            {
                pd = new ParamDouble(stats.regionalSkew, paramId, units, precision);
                _statsTable.setValueAt(pd, 3, 1);
                pd = new ParamDouble(stats.weightedSkew, paramId, units, precision);
                _statsTable.setValueAt(pd, 4, 1);
            }
            else
            {
                _statsTable.setValueAt("", 3, 1);
                _statsTable.setValueAt("", 4, 1);
            }
            
            // adopted skew.
            pd = new ParamDouble(stats.adoptedSkew, paramId, units, precision);
            _statsTable.setValueAt(pd, 5, 1);
            _numEventsTable.setValueAt(String.valueOf(stats.numberHistoricEvents), 0, 1);// number historic events
            
            /*
             * The high outlier count is only shown when the statistics
             * and limits method is 17B; otherwise the cell is left blank.
             */
            if(StatisticsAndLimitsMethod.METHODS_17B == statsAndLimits)
            {
                _numEventsTable.setValueAt(String.valueOf(stats.numberHighOutliers), 1, 1);// number high outliers
            }
            else
            {
                _numEventsTable.setValueAt("", 1, 1);// number high outliers
            }
            _numEventsTable.setValueAt(String.valueOf(stats.numberLowOutliers), 2, 1); // low outliers
            // Missing and zero flows are reported together as one count.
            _numEventsTable.setValueAt(String.valueOf(stats.numberMissing + stats.numberZero), 3, 1);// missing events
            _numEventsTable.setValueAt(String.valueOf(stats.numberSystematicEvents), 4, 1);// systematic events            
            int hp = stats.historicPeriod;
            // A historic period of zero or less shows as an empty cell instead of a number.
            _numEventsTable.setValueAt(hp <= 0 ? "" : String.valueOf(hp), 5, 1);// historic period
        }

        /*
         * In 17B mode use the superclass row headers, otherwise this class's.
         */
        if(StatisticsAndLimitsMethod.METHODS_17B == statsAndLimits)
        {
            super.fillNumEventsTableRowHeaders();
        }
        else
        {
            fillNumEventsTableRowHeaders();
        }
        fillFreqTable(results);
        // now that the tables are filled, apply the display unit system
        int displayUnits = Browser.getBrowserFrame().getDisplayUnitSystem();
        _freqCurveTable.setDisplayUnitsSystem(displayUnits);
        _statsTable.setDisplayUnitsSystem(displayUnits);
    }
    
    /**
     * Writes six labels into rows 0 to 5, covering historic events through historic period. Rows
     * are appended only when the table has fewer than 4.
     */
    @Override
    protected void fillNumEventsTableRowHeaders()
    {
        // the superclass behavior is overridden here
        if (_numEventsTable.getRowCount() < 4)
        {
            _numEventsTable.appendRows(4);
        }
        int row = 0;
        String s = SSPI18n.getI18n("Bulletin17BResultsPanel.Events.Historic").getText();
        _numEventsTable.setValueAt(s, row++, 0);
        s = SSPI18n.getI18n("Bulletin17BResultsPanel.Events.HighOutliers").getText();
        // Both cells of the high-outliers row take the panel background, so that row looks
        // different from the others in this mode.
        _numEventsTable.setCellBackground(1, 0, getBackground());
        _numEventsTable.setCellBackground(1, 1, getBackground());
         
        _numEventsTable.setValueAt(s, row++, 0);
        s = SSPI18n.getI18n("Bulletin17BResultsPanel.Events.LowOutliersMissingFlows").getText();
        _numEventsTable.setValueAt(s, row++, 0);
        s = SSPI18n.getI18n("Bulletin17BResultsPanel.Events.Missing").getText();
        _numEventsTable.setValueAt(s, row++, 0);
        s = SSPI18n.getI18n("Bulletin17BResultsPanel.Events.Systematic").getText();
        _numEventsTable.setValueAt(s, row++, 0);
        s = SSPI18n.getI18n("Bulletin17BResultsPanel.Events.HistoricPeriod").getText();
        _numEventsTable.setValueAt(s, row++, 0);
    }

    /**
     * The table is cleared first, so any exception while reading leaves it empty; the exception is
     * only printed.
     */
    protected void fillFreqTable(Bulletin17bResults results)
    {
        _freqCurveTable.deleteCells();
        try
        {
            String dssFile = results.getDssFileName();
            String dssPath = results.getFrequencyCurvePathname();
            DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
            DSSPairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
            int units = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
            if (pdc != null)
            {
                DSSPathname pathname = new DSSPathname(pdc.getDSSPath());
                // The parameter is taken from the C part after its first hyphen and lower-cased.
                // For example, "A-FLOW" gives "flow", which sets the precision for the curve
                // values.
                String param = pathname.getCPart();
                int idx = param.indexOf("-");
                if (idx > -1)
                {
                    param = param.substring(idx + 1);
                }
                param = param.toLowerCase();
                Parameter parameter = new Parameter(param);
                int precision = _resultsDisplay.getPrecisionForParam(parameter.getParameterId());
                doubleArrayContainer xdata = pdc.xdata;
                Vector ydata = pdc.ydata;
                
                // Four curves mean the expected-probability column is present; any other count is
                // treated as computed without it.
                boolean computesExpected = ydata.size() == 4;
                setComputesExpectedProbability(computesExpected);
                for (int x=0; x<xdata.length; ++x)
                {
                    Vector row = new Vector(ydata.size() + 1);
                    row.add(Float.valueOf((float)xdata.array[x]));
                    for (int y=0; y<ydata.size(); ++y)
                    {
                        // Without expected probability, a "0" cell is added before the second
                        // curve so the later columns stay in their places. For example, 3 curves
                        // give x, curve 0, "0", curve 1, curve 2, which is five cells, as with 4
                        // curves.
                        if (y == 1 && !computesExpected)
                        {
                            row.add("0");
                        }
                        doubleArrayContainer yDataRow = (doubleArrayContainer)ydata.get(y);
                        double data = yDataRow.array[x];
                        ParamDouble pd = new ParamDouble(data, Parameter.PARAMID_FLOW, units, precision);
                        row.add(pd);
                    }
                    _freqCurveTable.appendRow(row);
                }
                // With a curve present, the limits come from the stored statistics, with 1 as the
                // limit type.
                double lowerconfLevel = results.getStatistics().lowerConfidenceLevel;
                double upperconfLevel = results.getStatistics().upperConfidenceLevel;                
                updateConfidenceLimits(1, lowerconfLevel, upperconfLevel);
            }
        }
        catch (Exception e)
        {
            System.out.println("fillFreqTable:Exception " + e);
        }
    }
    
    /**
     * Uses the analysis's own limit settings only before results exist; once results exist,
     * fillFreqTable has already set the limits from the statistics.
     */
    protected void updateConfidenceLimits()
    {
        if (_analysis.hasResults())
        {
            return;
        }
        double upper = _analysis.getConfidenceUpperLimit();
        double lower = _analysis.getConfidenceLowerLimit();
        updateConfidenceLimits(_analysis.getConfidenceLimitType(), lower, upper);
    }

    /**
     * Writes nothing to the analysis. It only refreshes the confidence limits and the out-of-date
     * label after edits elsewhere.
     */
    public boolean savePanel(NamedType dobj)
    {
        if (_analysis == null)
        {
            return true;
        }
        // check for change in the conf limits...
        updateConfidenceLimits();
        checkOutOfDate();
        return true;
    }

    public void printPanel()
    {
        // The printer prints the three tables as they are currently filled, including blank cells.
        Bulletin17BTablePrinter2 printer = new Bulletin17BTablePrinter2();
        printer.setFrequencyTable(_freqCurveTable);
        printer.setEventsTable(_numEventsTable);
        printer.setStatisticsTable(_statsTable);
        printer.printTables();
    }

    // implement ResultsDisplayListener
    @Override
    public void resultsPrecisionChanged(ResultsPrecision obj)
    {
        // re-fill the panel.
        setIgnoreModifiedEvents(true);
        // Modified events are suppressed while re-filling, so that redisplaying at the new
        // precision does not mark the panel as edited. The finally block re-enables them even if
        // filling throws.
        try
        {
            if (_results != null)
            {
                fillPanel(_results);
            }
        }
        finally
        {
            setIgnoreModifiedEvents(false);
        }        
    }
}

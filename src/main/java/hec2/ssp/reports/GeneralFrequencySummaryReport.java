/*
 * Writes a plain-text summary report for a list of general frequency analyses to
 * GeneralFrequencySummary.rpt under the current project's GeneralFrequencyResults folder. All the
 * work happens in the constructor. It first measures name widths and gathers each analysis's
 * results, then writes three tables in a fixed order: sample statistics, sample frequency curve
 * ordinates, and user statistics with their curve ordinates. The curve tables read paired data
 * from DSS files. Table 3 reuses the frequency list and precision that Table 2 leaves in fields,
 * so Table 2 must be written first.
 */
package hec2.ssp.reports;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.SampleStatistics;
import hec2.gfa.model.UserStatistics;
import hec2.ssp.model.Data;
import hec2.ssp.model.GeneralFrequencyAnalysis;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.text.PrintfFormat;
import rma.util.RMAIO;

/**
 * Creates a general frequency analysis summary report.
 *
 */
@SuppressWarnings("unused")
public class GeneralFrequencySummaryReport
{
  /**
   * Analyses in report order; every table walks this list, so each analysis gets one row in each
   * table.
   */
  private List<GeneralFrequencyAnalysis> _analysisList;
  private ResultsDisplay _resultsDisplay;
  /**
   * Length of the longest analysis name, found in init; sets the width of the analysis-name column
   * in every table.
   */
  private int _aNameLen;
  /**
   * Length of the longest data set name among analyses that have a data set; stays 0 if none do.
   */
  private int _dNameLen;
  /**
   * Left-justified printf formats that both pad and cut a name to the column width plus a trailing
   * space. For example, a longest name of 9 characters gives "%-9.9s ".
   */
  private String _anameFormat;
  private String _dnameFormat;
  /**
   * Holds only analyses whose results were non-null in init. Tables 1 and 2 treat an absent entry
   * as a row with no values.
   */
  private Map<GeneralFrequencyAnalysis,AnalysisResult> _resultsMap = new HashMap<GeneralFrequencyAnalysis,AnalysisResult>();
  private RmaFile _file;
  /**
   * Display precision for curve ordinates. It is set from the first curve Table 2 reads and is
   * then reused by Table 3; it stays 0 if no curve is read.
   */
  private int _precision;
  /**
   * Every distinct x value found across the sample curves, sorted descending by Table 2. Its index
   * order defines the frequency columns of Tables 2 and 3.
   */
  private List<Double> _frequencies = new ArrayList<Double>();
  /**
   * Frequency header labels padded to column widths; each curve table rebuilds it before writing
   * its header.
   */
  private String _freqBuf;
  
  /**
   * Create a GeneralFrequencySummaryReport.
   * @param gfaList
   */
  public GeneralFrequencySummaryReport( List<GeneralFrequencyAnalysis> gfaList )
  {
    // The steps must run in this order: init builds the name formats and results map that
    // generateReport needs, and cleanup then drops them. _file is kept, so getReportFile still
    // works after construction.
    _analysisList = gfaList;
    init();
    generateReport();
    cleanup();
  }//end GeneralFrequencySummaryReport constructor
  
  /**
   * Makes one pass over the analyses to find the widest names and collect non-null results. An
   * analysis without results is logged and left out of the map, so its rows later show only names.
   */
  private void init() {
    for ( int i = 0; i < _analysisList.size(); i++ ) {
      GeneralFrequencyAnalysis analysis = _analysisList.get( i );
      if ( analysis.getName().length() > _aNameLen ) {
        _aNameLen = analysis.getName().length();
      }
      Data data = analysis.getDataSet();
      if ((data != null) && (data.getName().length() > _dNameLen)) {
        _dNameLen = data.getName().length();
      }
      AnalysisResult results = analysis.getResults();
      if ( results == null ) {
        System.out.println("generateReport:no output XML file for "+analysis.getName());
      }
      else {
        _resultsMap.put( analysis, results );
      }
    }
    // With an empty analysis list both lengths stay 0, but then no table row ever uses these
    // formats.
    _anameFormat = "%-"+_aNameLen+"."+_aNameLen+"s ";
    _dnameFormat = "%-"+_dNameLen+"."+_dNameLen+"s ";
  }//end init
  
  /**
   * Releases the results map and the display reference once the report is written. _frequencies
   * and _file are not cleared here.
   */
  private void cleanup() {
    _resultsMap.clear();
    _resultsDisplay=null;
  }//end cleanup
  
  /**
   * Opens the report file and writes a dated banner followed by the three tables, separated by
   * blank lines. An IOException stops the remaining output and is only logged. The writer is
   * closed in all cases, and a failure while closing is ignored.
   */
  @SuppressWarnings("rawtypes")
  protected void generateReport() {
    Project proj = Browser.getBrowserFrame().getCurrentProject();
    // The path is the project directory, then GeneralFrequencyResults, then
    // GeneralFrequencySummary.rpt, each joined with the platform separator.
    String dir = proj.getProjectDirectory().concat( RmaFile.separator ).concat("GeneralFrequencyResults");
    dir = dir.concat(RmaFile.separator).concat("GeneralFrequencySummary.rpt");
    
    _file = FileManagerImpl.getFileManager().getFile(dir);

    BufferedWriter writer = _file.getBufferedWriter();
    // Must be set before the table writers run, because each of them asks it for a display
    // precision.
    _resultsDisplay = ResultsDisplay.getInstance();
    try {
      writer.write("-------------------------------");
      writer.newLine();
      writer.write("General Frequency Summary Report");
      writer.newLine();
      writer.write(new Date().toString());
      writer.newLine();
      writer.write("-------------------------------");
      writer.newLine();
      writer.newLine();
      writer.newLine();
  
      writeStatsSummaryTable( writer );

      writer.newLine();
      writer.newLine();
      writer.newLine();
      writer.newLine();
      
      // The curve table must come before the user statistics table: it fills _frequencies and
      // _precision, which that table depends on.
      writeFreqCurveSummaryTable( writer );
      
      writer.newLine();
      writer.newLine();
      writer.newLine();
      writer.newLine();
      
      writeUserStatsSummaryTable( writer );
    }
    catch ( IOException ioe ) {
      System.out.println("generateReport:IOException "+ioe);
    }
    finally {
      if ( writer != null ) {
        try { writer.close(); } catch ( IOException ioe ) {}
      }
    }


  }//end generateReport



  
  /**
   * Writes Table 1: two header lines, then one row per analysis with mean, standard deviation,
   * four skew values and event counts from the sample statistics. All statistics use one
   * precision, looked up with id -1, not a per-parameter precision.
   */
  protected void writeStatsSummaryTable(BufferedWriter writer) throws IOException {
    int paramId = -1;
    int precision = _resultsDisplay.getPrecisionForParam(paramId);
    
    writer.write("Table 1 Summary of Statistics");
    writer.newLine();
    String s;
    
    // Divider width is six cells of precision plus fixed padding, the two name widths, and
    // constant spacing. For example, precision 2 with name lengths 9 and 8 gives 12 + 36 + 17 + 20
    // + 12 = 97.
    int len = (precision*6) + 6+6+6+6+6 +6 + _aNameLen + _dNameLen + 20 + 2+2+2+2+2+2;
    System.out.println("writeStatsSummaryReport:len="+len);
    StringBuffer buf = RMAIO.leftJustify(len,"-");
    String divider = buf.toString();
    // The padded string's spaces become dashes, producing a solid divider line.
    divider = divider.replace(' ','-');
    writer.write(divider);
    writer.newLine();
  
    
    buf = RMAIO.rightJustify2(_aNameLen,"Analysis");
    writer.write(buf.toString());
    writer.write("  ");
    buf = RMAIO.rightJustify2(_dNameLen,"Data");
    writer.write(buf.toString());
    
    writer.write("  ");
    buf = RMAIO.leftJustify(precision+4,"Mean");
    // len keeps the combined width of the Mean and Std cells, so the second header line's "Dev"
    // cell spans both. The four skew labels then fall under the four dotted Skew cells above them.
    len = buf.length();
    writer.write(buf.toString());
    buf = RMAIO.leftJustify(precision+6," Std");
    len += buf.length();
    writer.write(buf.toString());
    buf = RMAIO.leftJustify(precision+6,"....");
    writer.write(buf.toString());
    buf = RMAIO.leftJustify(precision+6,"Skew");
    writer.write(buf.toString().replace(' ','.'));    
    buf = RMAIO.leftJustify(precision+6,"....");
    writer.write(buf.toString().replace(' ','.'));
    buf = RMAIO.leftJustify(precision+6,"....");
    writer.write(buf.toString().replace(' ','.'));
    writer.write(" Hist Outlier Zero/ Syst  Hist");
    writer.newLine();
    
    buf = RMAIO.rightJustify2(_aNameLen,"Name");
    writer.write(buf.toString());
    writer.write("  ");
    buf = RMAIO.rightJustify2(_dNameLen,"Name");
    writer.write(buf.toString());
    writer.write("  ");
    buf = RMAIO.leftJustify(len,"Dev");
    writer.write(buf.toString());
    buf = RMAIO.leftJustify(precision+6," Stn");
    writer.write(buf.toString());
    buf = RMAIO.leftJustify(precision+6,"Rgnl");
    writer.write(buf.toString());
    buf = RMAIO.leftJustify(precision+6,"Wght");
    writer.write(buf.toString());
    buf = RMAIO.leftJustify(precision+6,"Adpt");
    writer.write(buf.toString());
    writer.write(" Evnt  Hi  Lo");
    writer.write(" Msng  Evnt  Perd");
    
    writer.newLine();
    writer.write(divider);
    writer.newLine();
    
    for ( int i = 0; i < _analysisList.size(); i++ ) {
      GeneralFrequencyAnalysis analysis = _analysisList.get( i );
      writer.write( new PrintfFormat(_anameFormat).sprintf(analysis.getName()));
      writer.write(" ");
      Data data = analysis.getDataSet();
      String dataName;
      if ( data != null ) {
        dataName = data.getName();
        writer.write( new PrintfFormat(_dnameFormat).sprintf(dataName));
        writer.write(" ");
        
        AnalysisResult results = _resultsMap.get(analysis);
        // An analysis with a data set but no stored results gets only its two names on the row.
        if ( results == null ) {
          writer.newLine();
        }
        else {
          try {
            SampleStatistics stats = results.getSampleStatistics();
            // Each value is printed with the shared precision and a trailing space, then padded to
            // precision+5. For example, a mean of 3.14159 at precision 2 becomes "3.14 " padded to
            // 7.
            s = new PrintfFormat("%2."+precision+"f ").sprintf(stats.getMean());
            writer.write( RMAIO.leftJustify(precision+5,s).toString());
            writer.write(" ");
            s = new PrintfFormat("%2."+precision+"f ").sprintf(stats.getStandardDeviation());
            writer.write(RMAIO.leftJustify(precision+5,s).toString());
            
            writer.write(" ");
            s = new PrintfFormat("%2."+precision+"f ").sprintf(stats.getStationSkew());
            writer.write(RMAIO.leftJustify(precision+5,s).toString());
            writer.write(" ");
            s = new PrintfFormat("%2."+precision+"f ").sprintf(stats.getRegionalSkew());
            writer.write(RMAIO.leftJustify(precision+5,s).toString());
            
            writer.write(" ");
            s = new PrintfFormat("%2."+precision+"f ").sprintf(stats.getWeightedSkew());
            writer.write(RMAIO.leftJustify(precision+5,s).toString());
            
            writer.write(" ");
            s = new PrintfFormat("%2."+precision+"f ").sprintf(stats.getAdoptedSkew());
            writer.write(RMAIO.leftJustify(precision+5,s).toString());
  
            writer.write(" ");
            s = new PrintfFormat("%3d ").sprintf(stats.getNumberHistoricEvents());
            writer.write(RMAIO.leftJustify(4,s).toString());
            writer.write(" ");
            s = new PrintfFormat("%2d ").sprintf(stats.getNumberHighOutliers());
            writer.write(RMAIO.leftJustify(3,s).toString());
            writer.write(" ");
            s = new PrintfFormat("%2d").sprintf(stats.getNumberLowOutliers());
            writer.write(RMAIO.leftJustify(0,s).toString());
            writer.write(" ");
            s = new PrintfFormat("%2d").sprintf(stats.getNumberZero());
            writer.write(RMAIO.leftJustify(4,s).toString());
            writer.write(" ");
            s = new PrintfFormat("%2d").sprintf(stats.getNumberSystematicEvents());
            writer.write(RMAIO.leftJustify(5,s).toString());
              writer.write(" ");
            // A historic period of -1 or less leaves that last column empty.
            if ( stats.getHistoricPeriod() > -1 ) {
              s = new PrintfFormat("%2d").sprintf(stats.getHistoricPeriod());
              writer.write(RMAIO.leftJustify(5,s).toString());
            }

            writer.newLine();
          }
          catch( Exception e ) {
            writer.newLine();
            System.out.println("Exception getting stats for "+analysis.getName()+
                             " Error:"+e);
          }
        }
      }
      else {
        // An analysis with no data set shows "N/A" in place of the data name and gets no
        // statistics.
        dataName = "N/A";
        writer.write( new PrintfFormat(_dnameFormat).sprintf(dataName));
        writer.newLine();
        
      }
      
    
    }
    
  }//end writeStatsSummaryTable
  
  /**
   * Writes Table 2 in three passes. The first reads each analysis's sample frequency curve from
   * DSS and collects every distinct frequency. The second finds the widest formatted ordinate per
   * frequency column. The third writes header lines and one row per analysis, placing each
   * ordinate in its frequency's column.
   */
  @SuppressWarnings("rawtypes")
  protected void writeFreqCurveSummaryTable( BufferedWriter writer ) throws IOException {
    DSSIdentifier dssId = new DSSIdentifier();
    Map<GeneralFrequencyAnalysis, DSSPairedDataContainer> pdcMap = new HashMap<GeneralFrequencyAnalysis, DSSPairedDataContainer>();
    DSSPairedDataContainer pdc;
    boolean first=true;
    for ( int i = 0; i < _analysisList.size(); i++ ) {
      GeneralFrequencyAnalysis analysis = _analysisList.get( i );
      AnalysisResult results = _resultsMap.get(analysis);
      if (results!=null) {
        try {
          DataSet dataset = results.getDataSet();
          
          String dssFile = dataset.getDssFileName();
          FrequencyCurve computedCurve = dataset.getSampleFrequencyCurve();
          if ( computedCurve != null ) {
            String dssPath = computedCurve.getPathname();
            dssId = new DSSIdentifier( dssFile, dssPath );
            pdc = DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
            if (pdc != null ) {
              pdcMap.put( analysis, pdc );
              
              doubleArrayContainer xdata = pdc.xdata;
              
              for ( int x = 0; x < xdata.length; x++ ) {
                Double freq = new Double(xdata.array[x]);
                // contains compares Double values exactly, so two curves share a column only when
                // their x values are identical.
                if ( !_frequencies.contains(freq) ) {
                  _frequencies.add(freq);
                }
              }
              
              // Only the first curve read sets _precision, so every ordinate in Tables 2 and 3
              // uses that curve's parameter precision.
              if ( first ) {
                DSSPathname pathname = new DSSPathname( pdc.getDSSPath());
                String param = pathname.cPart();
                
                // Keeps the text after the first dash of the DSS C part, lowercased, as the
                // parameter name. For example, "FREQ-FLOW" becomes "flow".
                int idx = param.indexOf("-");
                if ( idx > -1 ) {
                  param = param.substring(idx+1);
                }
                param = param.toLowerCase();
                Parameter yparam = new Parameter(param);
                int paramId = Parameter.PARAMID_FLOW;
                if ( yparam != null ) {
                  paramId = yparam.getParameterId();
                }
                _precision = _resultsDisplay.getPrecisionForParam(paramId);
                
                first=false;
              }
            }
          }
        }
        catch ( Exception e ) {
          System.out.println("writeFreqCurveSummaryTable:Exception getting FreqCurve for "+analysis+" Exception:"+e);
          e.printStackTrace();
        }
      }
    }
    List<Integer> colWidths = new ArrayList<Integer>();

    // sort the frequencies in descending order
    Collections.sort(_frequencies);
    // After sorting and reversing, frequencies of 0.2, 1, 50 and 99 become the column order 99,
    // 50, 1, 0.2.
    Collections.reverse(_frequencies);
    for ( int i = 0; i < _frequencies.size(); i++ ) {
      colWidths.add(0);
    }
    /*
     *  First, find max length for a freq. curve cell for precision
     *  for each freq col
     */
    
    for ( int i = 0; i < _analysisList.size(); i++ ) { // loop thru analysis results
      int currPlace = 0;
      
      GeneralFrequencyAnalysis analysis = _analysisList.get( i );
      pdc = pdcMap.get(analysis);
      if ((pdc==null)||(pdc.ydata==null)||(pdc.ydata.size()==0)) {
        continue;
      }
      // Only the first y row of the paired data is reported.
      @SuppressWarnings("unchecked")
      doubleArrayContainer yDataRow = (doubleArrayContainer)pdc.ydata.get( 0 );
      doubleArrayContainer xdata = pdc.xdata;
      // Walking xdata from its last entry matches the descending _frequencies. When a curve's x
      // values are ascending, each matched column index is therefore larger than the one before.
      for ( int x = xdata.length-1; x >=0; x-- ) { //loop thru freqs for analysis
        Double freq = new Double( xdata.array[x] );
        int idx = _frequencies.indexOf(freq);
        if ( idx != -1 ) {
          freq = new Double(yDataRow.array[x]);
          // A cell is the value at _precision plus a trailing space, with two more characters
          // added. For example, 12345.678 at precision 0 gives "12346 ", which is widened to 8.
          String s = new PrintfFormat("%."+_precision+"f ").sprintf(freq.doubleValue());
          s = RMAIO.leftJustify(s.length()+2,s).toString();
          // Every frequency has a width entry; each analysis widens the entry at the frequency's index.
          int width = Math.max(colWidths.get(idx), s.length());
          colWidths.set(idx,width);
        }
      } //end for int x
      System.out.println("writeFreqCurveSummaryTable:column widths="+colWidths);
    } //end for i 
    
    StringBuffer buf = new StringBuffer();
    /*
     * Get the frequencies only
     */
    for ( int i = 0; i < _frequencies.size(); i++ ) {
      Double freq = _frequencies.get(i);
      String s;
      // Frequencies below 1.0 get one decimal place and the rest get none. Each label is padded to
      // its column width so it sits above the ordinates.
      if ( freq < 1.0 ) {
        s = RMAIO.setPrecision2(freq,1);
      }
      else {
        s = RMAIO.setPrecision2(freq,0);
      }
      buf.append(RMAIO.leftJustify(colWidths.get(i),s).toString());
    }
    _freqBuf = buf.toString();
    String pceStr = "Percent Change Exceedance";
    // The title is centred over the full width of the frequency labels and filled with dashes.
    pceStr = RMAIO.center(buf.length(),pceStr,'-').toString();
    
    writer.write("Table 2 Summary of Frequency Curve Ordinates");
    writer.newLine();
    
    StringBuffer headerbuf = new StringBuffer();
    headerbuf.append(RMAIO.rightJustify2(_aNameLen,"Analysis").toString());
    headerbuf.append("  ");
    headerbuf.append(RMAIO.rightJustify2(_dNameLen,"Data").toString());
    headerbuf.append("       ");
    headerbuf.append(pceStr);
    // The padded spaces are turned into dashes, so the divider matches the first header line's
    // length.
    String dashes = RMAIO.rightJustify2(headerbuf.length(),"-").toString();
    dashes = dashes.replace(' ','-');
    writer.write(dashes);
    writer.newLine();
    writer.write(headerbuf.toString());
    writer.newLine();
    writer.write(RMAIO.rightJustify2(_aNameLen,"Name").toString());
    writer.write("  ");
    writer.write(RMAIO.rightJustify2(_dNameLen,"Name").toString());
    writer.write("     ");
    writer.write(_freqBuf);
    writer.newLine();
    writer.write(dashes);
    writer.newLine();
    int freqCount = _frequencies.size();
    
    for ( int i = 0; i < _analysisList.size(); i++ ) { // loop thru analysis results
      int currPlace = -1;
      GeneralFrequencyAnalysis analysis = _analysisList.get( i );
      writer.write( new PrintfFormat(_anameFormat).sprintf(analysis.getName()));
      writer.write(" ");
      Data data = analysis.getDataSet();
      String dataName;
      if ( data != null ) {
        dataName = data.getName();
        writer.write( new PrintfFormat(_dnameFormat).sprintf(dataName));
        writer.write(" ");

        DSSPairedDataContainer pdc1 = pdcMap.get(analysis);
        // An analysis whose curve could not be read keeps its names and an otherwise empty row.
        if ((pdc1 == null)||(pdc1.ydata==null)||(pdc1.ydata.size()==0)) {
          writer.newLine();
          continue;
        }
        writer.write("    ");
        @SuppressWarnings("unchecked")
        doubleArrayContainer yDataRow = (doubleArrayContainer)pdc1.ydata.get( 0 );
        doubleArrayContainer xdata = pdc1.xdata;
        for ( int x = xdata.length-1; x >=0; x-- ) { //loop thru freqs for analysis
          Double freq = new Double( xdata.array[x] );
          int idx = _frequencies.indexOf(freq);
          if (idx != -1) {
            freq = new Double(yDataRow.array[x]);
            // currPlace starts at -1. Each column skipped between the previous value and this one
            // is padded with blanks of that column's width.
            for ( int c = currPlace+1; c < idx; c++ ) { // account for missing values for freqs
              writer.write(RMAIO.leftJustify(colWidths.get(c)," ").toString());
            }
            
            // The width is taken from the column at the frequency's index.
            int colWidth = colWidths.get(idx);
            String s = new PrintfFormat("%."+_precision+"f ").sprintf(freq.doubleValue());
            s = RMAIO.leftJustify(colWidth,s).toString();
            writer.write(s);
            currPlace=idx;
          }
        }
        writer.newLine();
      }
      else {
        dataName = "N/A";
        writer.write( new PrintfFormat(_dnameFormat).sprintf(dataName));
        writer.newLine();
      }
                
    }
    
  }
  /**
   * Writes Table 3: user-entered statistics (mean, standard deviation, skew and years), followed
   * by the user-statistics frequency curve ordinates placed under the frequency columns collected
   * for Table 2. It reads the user curves from DSS twice, once to size columns and once while
   * writing rows. Ordinates use _precision from Table 2.
   */
  protected void writeUserStatsSummaryTable( BufferedWriter writer ) throws IOException {
    DataSet dataset;
    StringBuffer buf = new StringBuffer();
    Map<GeneralFrequencyAnalysis, DSSPairedDataContainer> pdcMap = new HashMap<GeneralFrequencyAnalysis, DSSPairedDataContainer>();
    int paramId = -1;
    // As in Table 1, the statistics use the precision looked up with id -1.
    int statsPrecision = _resultsDisplay.getPrecisionForParam(paramId);
    FrequencyCurve userCurve;
    DSSIdentifier dssId;
    DSSPairedDataContainer fcUserStats = null;
    for ( int i = 0; i < _analysisList.size(); i++ ) {
      GeneralFrequencyAnalysis analysis = _analysisList.get( i );
      
      AnalysisResult results = analysis.getResults();
      
      // Each analysis lacking results or a data set adds a blank line to the output here, before
      // the table title.
      if (results==null) {
        writer.newLine();
        continue;
      }

      dataset = results.getDataSet();
      if ( dataset == null ) {
        writer.newLine();
        continue;
      }
      analysis.getDataSet();
      userCurve = dataset.getUserStatsFrequencyCurve();
      if ( userCurve != null ) {
        String dssFile = dataset.getDssFileName();
        dssId = new DSSIdentifier( dssFile, userCurve.getPathname());
        fcUserStats = DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
        if ( fcUserStats != null ) {
          pdcMap.put( analysis, fcUserStats );
        }
      }
    }

    /*
     * First, find max length for a freq. curve cell for precision (user stats)
     */
    List<Integer> colWidths = new ArrayList<Integer>();
    for ( int i = 0; i < _frequencies.size(); i++ ) {
      colWidths.add(0);
    }
    // Column widths are indexed by Table 2's frequency list. A user-curve frequency not found in
    // that list gets no column and is never written.
    for ( int i = 0; i < _analysisList.size(); i++ ) { // loop thru analysis results
      int currPlace = 0;

      GeneralFrequencyAnalysis analysis = _analysisList.get( i );
      fcUserStats = pdcMap.get(analysis);
      
      if ((fcUserStats==null)||(fcUserStats.ydata==null)||(fcUserStats.ydata.size()==0)) {
        continue;
      }
  
      @SuppressWarnings("unchecked")
      doubleArrayContainer yDataRow = (doubleArrayContainer)fcUserStats.ydata.get( 0 );
      doubleArrayContainer xdata = fcUserStats.xdata;
      for ( int x = xdata.length-1; x >=0; x-- ) { //loop thru freqs for analysis
        Double freq = new Double( xdata.array[x] );
        int idx = _frequencies.indexOf(freq);
        if ( idx != -1 ) {
          freq = new Double(yDataRow.array[x]);
          String s = new PrintfFormat("%."+_precision+"f ").sprintf(freq.doubleValue());
          s = RMAIO.leftJustify(s.length()+2,s).toString();
          int width = Math.max(colWidths.get(idx), s.length());
          colWidths.set(idx,width);
        }
      } //end for int x
      System.out.println("writeUserStatsSummaryTable:column widths="+colWidths);
    } //end for i 
    
    // Columns with no user-curve value get a default width of 10.
    for ( int i = 0; i < colWidths.size(); i++ ) {
      if ( colWidths.get(i) == 0 ) {
        colWidths.set(i,10);
      }
    }
    
    /*
     * Get the frequencies only
     */
    for ( int i = 0; i < _frequencies.size(); i++ ) {
      Double freq = _frequencies.get(i);
      String s;
      if ( freq < 1.0 ) {
        s = RMAIO.setPrecision2(freq,1);
      }
      else {
        s = RMAIO.setPrecision2(freq,0);
      }
      buf.append(RMAIO.leftJustify(colWidths.get(i),s).toString());
    }
    _freqBuf = buf.toString();
    buf.setLength(0);
    String pceStr = "Percent Change Exceedance";
    // The dashed title is centred over the width of this table's frequency labels, which can
    // differ from Table 2 because of the defaults above.
    pceStr = RMAIO.center(_freqBuf.length(),pceStr,'-').toString();
    
    writer.write("Table 3 Summary of User Statistics and Frequency Curve Ordinates");
    writer.newLine();

    buf.append(RMAIO.rightJustify2(_aNameLen,"Analysis").toString());
    buf.append("  ");
    buf.append(RMAIO.rightJustify2(_dNameLen,"Data").toString());
    buf.append("      ");

    int len = 0;
    // Each heading's padded length is kept so the data rows can pad values, or blanks, to the same
    // width. For example, statsPrecision 2 gives widths 6, 8, 8 and 9.
    String s = RMAIO.leftJustify(statsPrecision+4,"Mean").toString();
    len = s.length();
    int meanLen = s.length();
    buf.append(s);
    
    s = RMAIO.leftJustify(statsPrecision+6," Std").toString();
    len += s.length();
    int stdLen = s.length();
    buf.append(s);

    s = RMAIO.leftJustify(statsPrecision+6,"Adpt").toString();
    len += s.length();
    int adptLen = s.length();
    buf.append(s);

    
    s = RMAIO.leftJustify(statsPrecision+7,"Years").toString();
    len += s.length();
    int yearsLen = s.length();
    buf.append(s);

    // This length covers the names and statistics headings. On the second header line, after
    // subtracting the name widths and their five separator characters, it becomes a blank run that
    // pushes the frequency labels past the statistics columns.
    int lenWoPceStr = buf.length();
    
    buf.append("  ");
    buf.append(pceStr);
    String dashes = RMAIO.rightJustify2(buf.length(),"-").toString();
    dashes = dashes.replace(' ','-');
    writer.write(dashes);
    writer.newLine();
    writer.write(buf.toString());
    writer.newLine();
    writer.write(RMAIO.rightJustify2(_aNameLen,"Name").toString());
    writer.write("  ");
    writer.write(RMAIO.rightJustify2(_dNameLen,"Name").toString());
    writer.write("   ");
    lenWoPceStr -= (_aNameLen+_dNameLen+5);
    writer.write(RMAIO.leftJustify(lenWoPceStr," ").toString());
    writer.write(_freqBuf.toString());
    writer.newLine();
    writer.write(dashes);
    writer.newLine();
    
    for ( int i = 0; i < _analysisList.size(); i++ ) {
      GeneralFrequencyAnalysis analysis = _analysisList.get( i );
      writer.write( new PrintfFormat(_anameFormat).sprintf(analysis.getName()));
      writer.write(" ");
      Data data = analysis.getDataSet();
      String dataName;
      if ( data != null ) {
        dataName = data.getName();
        writer.write( new PrintfFormat(_dnameFormat).sprintf(dataName));
        
        // A row stops after the names when the analysis has no input, no user statistics, no
        // results or no data set.
        FrequencyAnalysisInput input = analysis.getFrequencyAnalysisInput();
        if ( input == null ) {
          writer.newLine();
          continue;
        }
        UserStatistics stats = input.getUserStatistics();
        if ( stats == null ) {
          writer.newLine();
          continue;
        }
        AnalysisResult results = analysis.getResults();
        if ( results == null ) {
          writer.newLine();
          continue;
        }
        dataset = results.getDataSet();
        if ( dataset == null ) {
          writer.newLine();
        }
        else {
          writer.write("     ");
          // A statistic whose use flag is off is written as blanks of the same width, so the
          // columns after it stay aligned.
          if ( stats.useMean() ) {
            s = new PrintfFormat("%2."+statsPrecision+"f ").sprintf(stats.getMean());
            writer.write( RMAIO.leftJustify(meanLen,s).toString());
          }
          else {
            writer.write(RMAIO.leftJustify(meanLen," ").toString());
          }
          writer.write(" "); 
          if ( stats.useStandardDeviation() ) {
            s = new PrintfFormat("%2."+statsPrecision+"f ").sprintf(stats.getStandardDeviation());
            writer.write( RMAIO.leftJustify(stdLen,s).toString());
          }
          else {
            writer.write(RMAIO.leftJustify(stdLen," ").toString());
          }
          
          writer.write(" ");
          
          if ( stats.useSkew() ) {
            s = new PrintfFormat("%2."+statsPrecision+"f ").sprintf(stats.getSkew());
            writer.write( RMAIO.leftJustify(adptLen,s).toString());
          }
          else {
            writer.write(RMAIO.leftJustify(adptLen," ").toString());
          }
          
          writer.write(" ");
          if ( stats.useNumberYears()) {
            s = new PrintfFormat("%2d").sprintf(stats.getNumberYears());
            writer.write( RMAIO.leftJustify(yearsLen,s).toString());
          }
          else {
            writer.write(RMAIO.leftJustify(yearsLen," ").toString());
          }
          writer.write(" ");
          String dssFile = dataset.getDssFileName();
          // The user curve is read from DSS again rather than taken from the map built above.
          userCurve = dataset.getUserStatsFrequencyCurve();
          if ( userCurve != null ) {
            dssId = new DSSIdentifier( dssFile, userCurve.getPathname());
            fcUserStats = DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
          }
          else {
            fcUserStats = null;
          }
          
          if ( fcUserStats != null && fcUserStats.ydata != null && fcUserStats.ydata.size() != 0 ) {
            @SuppressWarnings("unchecked")
            doubleArrayContainer yDataRow = (doubleArrayContainer)fcUserStats.ydata.get( 0 );
            doubleArrayContainer xdata = fcUserStats.xdata;
            int currPlace = -1;
            for ( int x = xdata.length-1; x >=0; x-- ) { //loop thru freqs for analysis
              Double freq = new Double( xdata.array[x] );
              int idx = _frequencies.indexOf(freq);
              if (idx != -1) {
                freq = new Double(yDataRow.array[x]);
                // As in Table 2, each skipped frequency column is padded with blanks of its width.
                for ( int c = currPlace+1; c < idx; c++ ) { // account for the skipped freqs for a row
                  writer.write(RMAIO.leftJustify(colWidths.get(c)," ").toString());
                }
                s = new PrintfFormat("%."+_precision+"f ").sprintf(freq.doubleValue());
                int colWidth = colWidths.get(idx);
                s = RMAIO.leftJustify(colWidth,s).toString();
                writer.write(s);
                currPlace=idx;
              }
            } //end for x
          }
          writer.newLine();
        }
      }
      else {
        dataName = "N/A";
        writer.write( new PrintfFormat(_dnameFormat).sprintf(dataName));
        writer.newLine();
      }
      
    
    }
    
  }//end writeUserStatsSummaryTable
  
  /**
   * Returns the report file set during construction, so a caller can locate the report once the
   * constructor returns.
   */
  public RmaFile getReportFile() {
    return _file;
  }
}

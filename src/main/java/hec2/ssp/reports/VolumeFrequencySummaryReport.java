/*
 * Writes a plain-text volume frequency summary report for a list of volume frequency analyses into
 * the current project's directory. All work runs inside the constructor. First init loads each
 * analysis's result and measures name widths, then generateReport writes a banner and three
 * tables, and finally cleanup drops the loaded results. Each table prints one row per duration
 * data set of an analysis, or a row with only the names when its result could not be loaded. The
 * second table builds the shared descending frequency list, column widths and frequency header
 * that the third table reuses, so the tables must be written in that order.
 */
package hec2.ssp.reports;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.SampleStatistics;
import hec2.gfa.model.VolumeDurationAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.VolumeFrequencyAnalysis;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.text.PrintfFormat;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * The report file is written by the time the constructor returns; getReportFile then gives its
 * location.
 */
public class VolumeFrequencySummaryReport
{
  /**
   * Analyses in report order; every table walks them in this order, and an analysis missing from
   * _resultsMap still gets a name-only row.
   */
  private List<VolumeFrequencyAnalysis> _analysisList;
  private ResultsDisplay _resultsDisplay;
  /**
   * Longest analysis name and longest data set name, measured in init; they set the name column
   * widths in every table. Data set names count only for analyses that have a data set.
   */
  private int _aNameLen;
  private int _dNameLen;
  /**
   * Printf patterns that left-justify a name in its column width, cut it to that width and add one
   * space; for example, a width of 11 gives "%-11.11s ".
   */
  private String _anameFormat;
  private String _dnameFormat;
  /**
   * Holds only analyses whose result loaded without an exception and was not null; the write
   * methods treat a missing entry as a name-only row.
   */
  private Map<VolumeFrequencyAnalysis, AnalysisResult> _resultsMap =
    new HashMap<VolumeFrequencyAnalysis, AnalysisResult>();
  private RmaFile _file;
  /**
   * Display precision for the volume parameter, used for the frequency ordinate values in Tables 2
   * and 3.
   */
  private int _precision;
  /**
   * Union of the frequency ordinates read from the DSS curves, with one entry per value distinct
   * under Double.equals. After writeFreqCurveSummaryTable it runs from largest to smallest, and a
   * value's index is its column.
   */
  private List<Double> _frequencies =
    new ArrayList<Double>();
  /**
   * Frequency header row built by Table 2 and reused by Table 3; its length also sets the width of
   * the centered banner above it.
   */
  private String _freqBuf;
  /**
   * Column width per frequency, matched by index with _frequencies; zero means no value was
   * measured, and such entries are later set to 10.
   */
  private List<Integer> _colWidths =
    new ArrayList<Integer>();
  
  /**
   * init must run before generateReport because it builds the formats, widths and results map that
   * every table reads; cleanup runs last to release the results.
   */
  public VolumeFrequencySummaryReport(List<VolumeFrequencyAnalysis> gfaList)
  {
    super();
    this._analysisList = gfaList;
    init();
    generateReport();
    cleanup();
  }
  
  private void init()
  {
    // For each analysis, widen the name columns, then try to load its result from the analysis's
    // XML file.
    for (int i=0; i < _analysisList.size(); ++i)
    {
      VolumeFrequencyAnalysis analysis = _analysisList.get(i);
      if (analysis.getName().length() > _aNameLen)
      {
        _aNameLen = analysis.getName().length();
      }
      Data data = analysis.getDataSet();
      if (data != null && data.getName().length() > _dNameLen)
      {
        _dNameLen = data.getName().length();
      }
      
      VolumeDurationAnalysis vdanalysis = new VolumeDurationAnalysis();
      AnalysisResult results;
      try
      {
        // A failing load is printed and skipped with continue, so that analysis stays out of
        // _resultsMap and gets name-only rows later.
        results = vdanalysis.getResult(analysis.getXMLFilename());
      } catch (Exception e)
      {
        System.out.println("init: Exception " + e);
        e.printStackTrace();
        continue;
      }
      if (results == null)
      {
        System.out.println("generateReport:no output XML file for "
                           + analysis.getName());
      }
      else
      {
        _resultsMap.put(analysis, results);
      }
    }
   
    // Built after the loop so the widths cover every name; an empty list leaves both widths at
    // zero.
    _anameFormat = "%-" + _aNameLen + "." + _aNameLen + "s ";
    _dnameFormat = "%-" + _dNameLen + "." + _dNameLen + "s ";
    /*
     * Get the Volume precision
     */
    _precision = ResultsDisplay.getInstance()
                               .getPrecisionForParam(Parameter.PARAMID_VOLUME);
    
  }
  
  /**
   * Releases the loaded results and the display reference. _frequencies, _colWidths and _freqBuf
   * keep their values.
   */
  private void cleanup()
  {
    _resultsMap.clear();
    _resultsDisplay = null;
  }
  
  protected void generateReport()
  {
    // The report path is fixed: the project directory, then VolumeFrequencyAnalysisResults, then
    // VolumeFrequencySummary.rpt.
    Project proj = Browser.getBrowserFrame().getCurrentProject();
    String dir = proj.getProjectDirectory()
                   .concat(RmaFile.separator)
                   .concat("VolumeFrequencyAnalysisResults")
                   .concat(RmaFile.separator)
                   .concat("VolumeFrequencySummary.rpt");
    _file = FileManagerImpl.getFileManager().getFile(dir);
    
    BufferedWriter writer = _file.getBufferedWriter();
    
    // Set before any table is written, because writeStatsSummaryTable and
    // writeUserStatsSummaryTable read their precision from it.
    _resultsDisplay = ResultsDisplay.getInstance();

    try
    {
      writer.write("-------------------------------");
      writer.newLine();
      writer.write("Volume Frequency Summary Report");
      writer.newLine();
      Date date = new Date();
      writer.write(date.toString());
      writer.newLine();
      writer.write("-------------------------------");
      writer.newLine();
      writer.newLine();
      writer.newLine();
      
      writeStatsSummaryTable(writer);

      writer.newLine();
      writer.newLine();
      writer.newLine();
      writer.newLine();
      // Table 2 must come before Table 3, since it fills _frequencies, _colWidths and _freqBuf,
      // which Table 3 uses for its header and columns.
      writeFreqCurveSummaryTable(writer);
      writer.newLine();
      writer.newLine();
      writer.newLine();
      writer.newLine();
      writeUserStatsSummaryTable(writer);

    }
    catch (IOException ioe)
    {
      // An I/O failure skips the remaining tables; the finally block still closes the writer.
      System.out.println("generateReport:IOException " + ioe);
    }
    finally
    {
      if (writer != null)
      {
        try
        {
          // A failure on close is silently ignored.
          writer.close();
        } catch (IOException e)
        {
        }
      }
    }
  }
  
  /**
   * Write the statistics summary 
   * @param writer
   * @throws IOException
   */
  protected void writeStatsSummaryTable(BufferedWriter writer) 
    throws IOException
  {
    int len;
    int paramId = -1;
    // Precision fetched for parameter id -1; it sets the width of every statistics cell in this
    // table.
    int precision = _resultsDisplay.getPrecisionForParam(paramId);
    writer.write("Table 1 Summary of Statistics");
    writer.newLine();
    
    // Width of the dashed rule. For example, precision 2 with name widths 10 and 12 gives 12 + 42
    // + 26 + 10 + 12 + 10 = 112.
    len = precision * 6 + 42 + 26
            + _aNameLen   // analysis and data name
            + _dNameLen   // width
            + 10;
    
    System.out.println("writeStatsSummaryReport:len=" + len);
    
    // leftJustify pads a single dash with spaces out to len, and the replace turns that padding
    // into dashes, giving a rule len characters wide.
    String divider = RMAIO.leftJustify(len,"-").toString();
    divider = divider.replace(' ','-');
    writer.write(divider);
    writer.newLine();
    
    //
    //First line of Multi-Line header
    writer.write(RMAIO.rightJustify2(_aNameLen,"Analysis").toString());
    writer.write("  ");
    writer.write(RMAIO.rightJustify2(_dNameLen,"Data").toString());
    writer.write("  ");
    writer.write("Duration");
    writer.write("  ");
    
    // len is reused here to collect the widths of the Mean and Std header cells, so that the
    // second line's Dev cell can span both.
    String s = RMAIO.leftJustify(precision + 4, "Mean").toString();
    len = s.length();
    writer.write(s);
    
    s = RMAIO.leftJustify(precision + 6, " Std").toString();
    len += s.length();
    writer.write(s);

    // The four cells after Std form a dotted banner over the Stn, Rgnl, Wght and Adpt skew columns
    // of the next header line.
    writer.write(RMAIO.leftJustify(precision + 6, "....").toString());
    writer.write(RMAIO.leftJustify(precision + 6, "Skew").toString()
                      .replace(' ', '.'));
    writer.write(RMAIO.leftJustify(precision + 6, "....")
                      .toString().replace(' ', '.'));
    writer.write(RMAIO.leftJustify(precision + 6, "....")
                      .toString().replace(' ', '.'));
    writer.write(" Hist Outlier Zero/ Syst  Hist");

    writer.newLine();

    //
    //Second line of Multi-Line header
    //
    writer.write(RMAIO.rightJustify2(_aNameLen,"Name").toString());
    writer.write("  ");
    writer.write(RMAIO.rightJustify2(_dNameLen,"Name").toString());
    writer.write("   ");
    writer.write("          " );
    // The second line's lead-in is three spaces plus ten (13), one more than the first line's two
    // spaces, Duration and two spaces (12), so len drops by one to keep the following columns
    // aligned. With precision 2, Mean and Std cells of 6 and 8 give a Dev cell of 13.
    len--;
    writer.write(RMAIO.leftJustify(len,"Dev").toString());
    writer.write(RMAIO.leftJustify(precision + 6, " Stn").toString());
    writer.write(RMAIO.leftJustify(precision + 6, "Rgnl").toString());
    writer.write(RMAIO.leftJustify(precision + 6, "Wght").toString());
    writer.write(RMAIO.leftJustify(precision + 6, "Adpt").toString());
    writer.write(" Evnt  Hi  Lo");
    writer.write( " Msng  Evnt  Perd");
    writer.newLine();
    
    writer.write(divider);
    writer.newLine();
    
    //Finished with the table header
    //Iterate through the results
    for (int i=0; i < _analysisList.size(); ++i)
    {
      VolumeFrequencyAnalysis analysis = _analysisList.get(i);
      AnalysisResult results = _resultsMap.get(analysis);
      // With no loaded result, only the padded analysis and data names are written, with N/A when
      // there is no data set.
      if (results == null)
      {
        writer.write(new PrintfFormat(_anameFormat).sprintf(analysis.getName()));
        writer.write(" ");
        Data data = analysis.getDataSet();
        String dataName;
        if (data != null)
        {
          dataName = data.getName();
          writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
          writer.newLine();
        }
        else
        {
          dataName = "N/A";
          writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
          writer.newLine();
        }
      }
      else
      {
        List<DurationDataSet> durationDataList = results.getDurationData();
        // One row per duration data set; an empty list writes nothing for this analysis.
        for (int d=0; d < durationDataList.size(); ++d)
        {
          /*
           * Print Analysis and Data info
           */
          writer.write(new PrintfFormat(_anameFormat).sprintf(analysis.getName()));
          writer.write(" ");
          Data data = analysis.getDataSet();
          String dataName;
          if (data != null)
          {
            dataName = data.getName();
            writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
            writer.write(" ");
            DurationDataSet dataSet = durationDataList.get(d);
            // Duration is shown as a count of days with a -Day suffix, right-justified to 8
            // characters.
            writer.write(RMAIO.rightJustify2(8,
                             String.valueOf(dataSet.getDuration()) + "-Day")
                       .toString());
            writer.write("  ");
            
            try
            {
              SampleStatistics stats = dataSet.getSampleStatistics();
              
              // Each value is formatted with the chosen precision and a trailing space, padded to
              // precision+5 and followed by one space, so the cell is precision+6 wide like the
              // skew headers. For example, precision 2 and skew 0.1234 give "0.12 ", padded to 7,
              // then the separator.
              s = new PrintfFormat("%2." + precision + "f ").sprintf(stats.getMean());
              writer.write(RMAIO.leftJustify(precision + 5, s).toString());
              writer.write(" ");
              
              s = new PrintfFormat("%2." + precision + "f ").sprintf(stats.getStandardDeviation());
              writer.write(RMAIO.leftJustify(precision + 5, s).toString());
              writer.write(" ");
              
              double skew = stats.getStationSkew();
              // Station, regional and weighted skew are written as blanks of the cell width when
              // RMAConst reports the value as invalid, so later columns stay aligned; adopted skew
              // is always printed.
              if (RMAConst.isValidValue(skew))
              {
                s = new PrintfFormat("%2." + precision + "f ").sprintf(skew);
                writer.write(RMAIO.leftJustify(precision + 5, s).toString());
              }
              else
              {
                writer.write(RMAIO.leftJustify(precision + 5," ").toString());
              }
              writer.write(" ");
              skew = stats.getRegionalSkew();
              if (RMAConst.isValidValue(skew))
              {
                s = new PrintfFormat("%2." + precision + "f ")
                        .sprintf(skew);
                writer.write(RMAIO.leftJustify(precision + 5, s).toString());
              }
              else
              {
                writer.write(RMAIO.leftJustify(precision + 5, " ").toString());
              }
              writer.write(" ");
              
              skew = stats.getWeightedSkew();
              if (RMAConst.isValidValue(skew))
              {
                  s = new PrintfFormat("%2." + precision + "f ")
                  .sprintf(stats.getWeightedSkew());
                  writer.write(RMAIO.leftJustify(precision + 5, s).toString());
              }
              else
              {
                writer.write(RMAIO.leftJustify(precision + 5, " ").toString());
              }
              writer.write(" ");
              
              s = new PrintfFormat("%2." + precision + "f ")
              .sprintf(stats.getAdoptedSkew());
              writer.write(RMAIO.leftJustify(precision + 5, s).toString());
              writer.write(" ");
              
              s = new PrintfFormat("%3d ")
              .sprintf(stats.getNumberHistoricEvents());
              writer.write(RMAIO.leftJustify(4, s).toString());
              writer.write(" ");
              
              s = new PrintfFormat("%2d ")
              .sprintf(stats.getNumberHighOutliers());
              writer.write(RMAIO.leftJustify(3, s).toString());
              writer.write(" ");
              
              s = new PrintfFormat("%2d")
              .sprintf(stats.getNumberLowOutliers());
              writer.write(RMAIO.leftJustify(0, s).toString());
              writer.write(" ");
              
              s = new PrintfFormat("%2d")
              .sprintf(stats.getNumberZero());
              writer.write(RMAIO.leftJustify(4, s).toString());
              writer.write(" ");
              
              s = new PrintfFormat("%2d")
              .sprintf(stats.getNumberSystematicEvents());
              writer.write(RMAIO.leftJustify(5, s).toString());
              writer.write(" ");
              
              // The historic period is written only when it is above -1; otherwise the row ends
              // after the systematic count.
              if ( stats.getHistoricPeriod() > -1)
              {
                s = new PrintfFormat("%2d").sprintf(stats.getHistoricPeriod());
                writer.write(RMAIO.leftJustify(5, s).toString());
              }

              writer.newLine();
            }
            catch (Exception e)
            {
              // Any failure while reading or formatting statistics ends the row where it stopped
              // and is logged to the console, so later rows and analyses still print.
              writer.newLine();
              System.out.println("Exception getting stats for "
                                + analysis.getName() + " Error:" + e);
            }
          }
          else
          {
            // Without a data set, each duration row carries only the names, with N/A for the data
            // name.
            dataName = "N/A";
            writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
            writer.newLine();
          }
        }
      }
    }
  }
  
  /**
   * Write the frequency curve summary table
   * @param writer
   * @throws IOException
   */
  protected void writeFreqCurveSummaryTable(BufferedWriter writer)
    throws IOException
  {

    DSSIdentifier dssId = new DSSIdentifier();
    
    // Paired-data container read for each analysis in the first pass, kept so the width pass can
    // reuse it without reading DSS again.
    Map<VolumeFrequencyAnalysis, DSSPairedDataContainer> pdcMap =
      new HashMap<VolumeFrequencyAnalysis, DSSPairedDataContainer>();
    
    FrequencyCurve fc;
    String dssPath, dssFile;
    DSSPairedDataContainer pdc;
    /*
     * Collect the frequency ordinates from all the dss records
     */
    for (int i=0; i < _analysisList.size(); ++i)
    {
      VolumeFrequencyAnalysis analysis = _analysisList.get(i);
      AnalysisResult results = _resultsMap.get(analysis);
      if (results == null)
      {
        continue;
      }
      try
      {
        List<DurationDataSet> durationDataList = results.getDurationData();
        // Only the first duration data set of each analysis adds ordinates. Its user-stats curve
        // is preferred, and the sample curve is used when that is null.
        DurationDataSet dataSet = durationDataList.get(0);
        
        fc = dataSet.getUserStatsFrequencyCurve();
        if (fc == null)
        {
          fc = dataSet.getSampleFrequencyCurve();
        }
        dssPath = fc.getPathname();
        dssFile = fc.getDssFileName();
        dssId = new DSSIdentifier(dssFile, dssPath);
        // Reads the curve's paired data from the curve's own DSS file; a null container leaves the
        // analysis out of pdcMap and out of the union.
        pdc = DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
        if (pdc != null)
        {
          pdcMap.put(analysis, pdc);
          /*
           * Merge in the frequency ordinates
           */
          hec.heclib.util.doubleArrayContainer xdata = pdc.xdata;
          // The x values are the frequencies. A value is added only if no equal Double is already
          // present, so the list holds distinct values across all analyses.
          for (int x=0; x < xdata.length; ++x)
          {
            Double freq = xdata.array[x];
            if ( !(_frequencies.contains(freq)) )
            {
              _frequencies.add(freq);
            }
          }
        }
      }
      catch(Exception e)
      {
        // An exception here, such as an empty duration list or no curve at all, is logged, and
        // that analysis adds no ordinates.
        System.out.println(
               "writeFreqCurveSummaryReport:Exception getting FreqCurve for"
               + " " + analysis + " Exception:" + e);
      }
    }
    /*
     * Sort the collected frequencies
     */
    RMASort.quickSort(_frequencies, false);
    // Every column starts at width zero so that the max below can only grow it.
    for (int i=0; i < _frequencies.size(); ++i)
    {
      _colWidths.add(0);
    }
    /*
     * Find out how wide each column must be to show the
     * largest value for each frequency
     */
    for (int i=0; i < _analysisList.size(); ++i)
    {
      int currPlace = 0;
      VolumeFrequencyAnalysis analysis = _analysisList.get(i);
      pdc = pdcMap.get(analysis);
      // Analyses without a container or y data add nothing to the widths.
      if (pdc == null || pdc.ydata == null || pdc.ydata.size() == 0)
      {
        continue;
      }
      hec.heclib.util.doubleArrayContainer yDataRow 
              = (hec.heclib.util.doubleArrayContainer) pdc.ydata.get(0);
      hec.heclib.util.doubleArrayContainer xdata = pdc.xdata;
      // Only the first y curve is measured. Each value is formatted with the volume precision and
      // a trailing space, then padded by two; for example, precision 0 and 12345.4 give "12345 "
      // of length 6, padded to 8.
      for (int x=xdata.length-1; x >= 0; --x)
      {
        Double freq = new Double(xdata.array[x]);
        int idx = _frequencies.indexOf(freq);
        if (idx != -1)
        {
          freq = new Double(yDataRow.array[x]);
          String s = 
            new PrintfFormat("%." + _precision + "f ").sprintf(freq.doubleValue());
          s = RMAIO.leftJustify(s.length() + 2, s).toString();
          // Every frequency has a width entry; each analysis widens the entry at the frequency's
          // index.
          _colWidths.set(idx, Math.max(_colWidths.get(idx), s.length()));
        }
      }
      System.out.println("writeFreqCurveSummaryTable:column widths="
                         + _colWidths);
    } //End of find column widths
    //Default widths for columns where no width was found
    for (int i=0; i < _colWidths.size(); ++i)
    {
      // Frequencies for which no analysis supplied a value get a default width of 10.
      if (_colWidths.get(i) == 0)
      {
        _colWidths.set(i, 10);
      }
    }                        
    
    // After this sort and the reverse below, frequencies run from largest to smallest, and that
    // order is the column order for the header and every row.
    Collections.sort(_frequencies);

    /*
     * Formulate the buffer for the table column header
     */
    Collections.reverse(_frequencies);
    StringBuffer buf = new StringBuffer();
    for (int i=0; i < _frequencies.size(); ++i)
    {
      Double freq = _frequencies.get(i);
      String s;
      // Labels below 1 keep one decimal place and the others keep none.
      if (freq < 1.0)
      {
        s = RMAIO.setPrecision2(freq, 1);
      }
      else
      {
        s = RMAIO.setPrecision2(freq, 0); //no decimal places
      }
      buf.append(RMAIO.leftJustify(_colWidths.get(i),s).toString());
    }
    _freqBuf = buf.toString();
    String pceStr = "Percent Change Exceedance";
    // The banner title is centered over the full width of the frequency header and padded with
    // dashes.
    pceStr = RMAIO.center(buf.length(), pceStr, '-').toString();
    writer.write("Table 2 Summary of Frequency Curve Ordinates");
    writer.newLine();

    // The first header line is built in a buffer so that the dashed rule can match its exact
    // length.
    StringBuffer headerbuf = new StringBuffer();
    
    //First Header Line
    headerbuf.append(RMAIO.rightJustify2(_aNameLen,"Analysis").toString());
    headerbuf.append("  ");
    headerbuf.append(RMAIO.rightJustify2(_dNameLen,"Data").toString());
    headerbuf.append("  ");
    headerbuf.append("Duration");
    headerbuf.append("     ");
    headerbuf.append(pceStr);
    String dashes = RMAIO.rightJustify2(headerbuf.length(), "-").toString();
    dashes = dashes.replace(' ', '-');
    writer.write(dashes);
    writer.newLine();
    
    //Write Header
    writer.write(headerbuf.toString());
    writer.newLine();
    
    //Second header line
    writer.write(RMAIO.rightJustify2(_aNameLen,"Name").toString());
    writer.write("  ");
    writer.write(RMAIO.rightJustify2(_dNameLen,"Name").toString());
    writer.write("              ");

    writer.write(_freqBuf);
    writer.newLine();
    writer.write(dashes);
    writer.newLine();
    
    //Write the frequency ordinate lines
    int numFreqs = _frequencies.size();
    // Analyses without a loaded result get a name-only row; the others get one row per duration
    // plus a trailing blank line.
    for (int i=0; i < _analysisList.size(); ++i)
    {
      int currPlace = 0;
      VolumeFrequencyAnalysis analysis = _analysisList.get(i);
      AnalysisResult results = _resultsMap.get(analysis);
      if (results == null)
      {
        writer.write(new PrintfFormat(_anameFormat).sprintf(analysis.getName()));
        writer.write(" ");
        Data data = analysis.getDataSet();
        String dataName;
        if (data != null)
        {
          dataName = data.getName();
          writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
          writer.newLine();
        }
        else
        {
          dataName = "N/A";
          writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
          writer.newLine();
        }
      }
      else
      {
        List<DurationDataSet> durationDataList = results.getDurationData();
        // These rows read each duration's sample curve, while the first pass preferred the
        // user-stats curve of the first duration.
        for (int d=0; d < durationDataList.size(); ++d)
        {
          writer.write(new PrintfFormat(_anameFormat).sprintf(analysis.getName()));
          writer.write(" ");
          Data data = analysis.getDataSet();
          String dataName;
          if (data != null)
          {
            dataName = data.getName();
            String s = new PrintfFormat(_dnameFormat).sprintf(dataName);
            writer.write(s);
            writer.write(" ");
            DurationDataSet dataSet = durationDataList.get(d);
            s = 
            RMAIO.rightJustify2(8, String.valueOf(dataSet.getDuration())
                          + "-Day").toString();
            writer.write(s);

            fc = dataSet.getSampleFrequencyCurve();
            if (fc == null)
            {
              writer.newLine();
            }
            else
            {
              dssPath = fc.getPathname();
              dssFile = fc.getDssFileName();
              dssId = new DSSIdentifier(dssFile, dssPath);
              DSSPairedDataContainer pdc1 = 
                DssFileManagerImpl.getDssFileManager()
                                  .readPDContainer(dssId);
              if (pdc1 != null)
              {
                writer.write(" ");
                // With no y data, the row ends after the duration and the loop moves on to the
                // next duration.
                if (pdc1.ydata == null || pdc1.ydata.size() == 0)
                {
                  writer.newLine();
                  continue;
                }
                writer.write("    ");
                hec.heclib.util.doubleArrayContainer yDataRow = 
                  (hec.heclib.util.doubleArrayContainer) pdc1.ydata.get(0);

                hec.heclib.util.doubleArrayContainer xdata = 
                  pdc1.xdata;
                // Starting at -1 means blanks are written from column 0 when the first matched
                // frequency is not the first column.
                currPlace = -1;
                // Walks the ordinates from last to first and skips frequencies that are not in
                // _frequencies. For example, columns [99, 50, 10, 1] with widths [10, 9, 10, 8]
                // and a curve holding only 50 and 1 write 10 blanks, the 50 value in 9, 10 blanks,
                // then the 1 value in 8.
                for (int x=xdata.length-1; x >= 0; --x)
                {
                  Double freq = new Double(xdata.array[x]);
                  int idx = _frequencies.indexOf(freq);
                  if (idx != -1)
                  {
                    freq = new Double(yDataRow.array[x]);
                    // Each skipped frequency column is padded with blanks of its width, and the
                    // value takes the width of its own frequency's column.
                    for (int c = currPlace + 1; c < idx; ++c)
                    {
                      writer.write(RMAIO.leftJustify(_colWidths.get(c), " ").toString());
                    }
                    int colWidth = _colWidths.get(idx);
                    s = new PrintfFormat("%." + _precision + "f ").sprintf(freq.doubleValue());
                    s = RMAIO.leftJustify(colWidth, s).toString();
                    writer.write(s);
                    currPlace = idx;
                  }
                }
                writer.newLine();
              }
            }
          }
          else
          {
            dataName = "N/A";
            writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
            writer.newLine();
          }
        }
        // A blank line follows the rows of each loaded analysis.
        writer.newLine();  //At the end of line for an analysis
      }
    }
  }

  /**
   * Write the User Stats Summary Tables
   * @param writer
   * @throws IOException
   */
  protected void writeUserStatsSummaryTable(BufferedWriter writer)
    throws IOException
  {
    StringBuffer buf = new StringBuffer();
    
    int paramId = -1;
    // Statistics precision comes from parameter id -1, as in Table 1; the ordinates still use the
    // volume precision.
    int statsPrecision = _resultsDisplay.getPrecisionForParam(paramId);

    String pceStr = "Percent Change Exceedance";
    // _freqBuf is set by writeFreqCurveSummaryTable, so that method must run first; the banner is
    // centered over the same width as Table 2's frequency header.
    pceStr = RMAIO.center(_freqBuf.length(), pceStr, '-').toString();
    writer.write("Table 3 Summary of User Statistics and Frequency Curve Ordinates");
    writer.newLine();

    //First Line
    buf.append(RMAIO.rightJustify2(_aNameLen,"Analysis").toString());
    buf.append("  ");
    buf.append(RMAIO.rightJustify2(_dNameLen,"Data").toString());
    buf.append("  ");
    buf.append("Duration");
    buf.append("  ");
    buf.append(RMAIO.leftJustify(statsPrecision + 4, "Mean").toString());
    buf.append(RMAIO.leftJustify(statsPrecision + 6, " Std").toString());
    buf.append(RMAIO.leftJustify(statsPrecision + 6, "Adpt").toString());
    //Keep track of width so far
    int lenWoPceStr = buf.length();
    // lenWoPceStr has just captured the header width through the Adpt cell, before this divider
    // and the banner.
    buf.append("  ");  //must include the divider
    buf.append(pceStr);
    String dashes = RMAIO.rightJustify2(buf.length(), "-").toString();
    dashes = dashes.replace(' ', '-');
    writer.write(dashes);
    writer.newLine();
    //Write the header buffer
    writer.write(buf.toString());
    writer.newLine();

    //Second Line
    writer.write(RMAIO.rightJustify2(_aNameLen,"Name").toString());
    writer.write("  ");
    writer.write(RMAIO.rightJustify2(_dNameLen,"Name").toString());
    writer.write("   ");
    writer.write(" ");
    /*
     * Write out a buffer equal to the length of the partial header
     */
    lenWoPceStr -= _aNameLen + _dNameLen + 5;
    writer.write(RMAIO.leftJustify(lenWoPceStr, " ").toString());
    writer.write(_freqBuf.toString());
    writer.newLine();
    writer.write(dashes);
    writer.newLine();
    //Finished with the table header
    //Iterate through the results
    for (int i=0; i < _analysisList.size(); ++i)
    {
      VolumeFrequencyAnalysis analysis = _analysisList.get(i);
      AnalysisResult results = _resultsMap.get(analysis);
      if (results == null)
      {
        writer.write(new PrintfFormat(_anameFormat).sprintf(analysis.getName()));
        writer.write(" ");
        Data data = analysis.getDataSet();
        String dataName;
        if (data != null)
        {
          dataName = data.getName();
          writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
          writer.newLine();
        }
        else
        {
          dataName = "N/A";
          writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
          writer.newLine();
        }
      }
      else
      {
        List<DurationDataSet> durationDataList = results.getDurationData();
        for (int d=0; d < durationDataList.size(); ++d)
        {
          /*
           * Print Analysis and Data info
           */
          writer.write(new PrintfFormat(_anameFormat).sprintf(analysis.getName()));
          writer.write(" ");
          Data data = analysis.getDataSet();
          String dataName;
          if (data != null)
          {
            dataName = data.getName();
            writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
            writer.write(" ");
            DurationDataSet dataSet = durationDataList.get(d);
            writer.write(RMAIO.rightJustify2(8,
                                             String.valueOf(dataSet.getDuration())
                                             + "-Day").toString());
            // A duration without a user-stats curve ends its row after the duration.
            FrequencyCurve ufc = dataSet.getUserStatsFrequencyCurve();
            if (ufc == null)
            {
              writer.newLine();
            }
            else
            {
              String s;
              writer.write("  ");
              // Mean, standard deviation and skew of the user curve, each in a cell of precision+5
              // followed by a space.
              s = new PrintfFormat("%2." + statsPrecision + "f ")
                        .sprintf(ufc.getMean());
              writer.write(RMAIO.leftJustify(statsPrecision + 5, s).toString());
              writer.write(" ");
              s = new PrintfFormat("%2." + statsPrecision + "f ")
                        .sprintf(ufc.getStandardDeviation());
              writer.write(RMAIO.leftJustify(statsPrecision + 5, s).toString());
              writer.write(" ");
              s = new PrintfFormat("%2." + statsPrecision + "f ")
                        .sprintf(ufc.getSkew());
              writer.write(RMAIO.leftJustify(statsPrecision + 5, s).toString());
              writer.write(" ");
              // The ordinates are read from the duration data set's DSS file, using the user
              // curve's pathname.
              String dssFile = dataSet.getDssFileName();
              
              FrequencyCurve userCurve = dataSet.getUserStatsFrequencyCurve();
              DSSPairedDataContainer fcUserStats = null;
              if (userCurve != null)
              {
                DSSIdentifier dssId =
                        new DSSIdentifier(dssFile, userCurve.getPathname());
                fcUserStats =
                        DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
              }
              // A missing or empty container leaves the row with the statistics only.
              if (fcUserStats != null && fcUserStats.ydata != null
                  && fcUserStats.ydata.size() != 0)
              {
                hec.heclib.util.doubleArrayContainer yDataRow =
                   (hec.heclib.util.doubleArrayContainer) fcUserStats.ydata.get(0);
                hec.heclib.util.doubleArrayContainer xdata =
                  fcUserStats.xdata;
                int currPlace = -1;
                // Columns are placed as in Table 2: skipped columns are padded with blanks of
                // their widths, and each value fills its own column's width.
                for (int x=xdata.length-1; x >= 0; --x)
                {
                  Double freq = new Double(xdata.array[x]);
                  int idx = _frequencies.indexOf(freq);
                  if (idx != -1)
                  {
                    freq = new Double(yDataRow.array[x]);
                    for (int c = currPlace + 1; c < idx; ++c)
                    {
                      writer.write(RMAIO.leftJustify(_colWidths.get(c), " ").toString());
                    }
                    s = new PrintfFormat("%." + _precision + "f ").sprintf(freq.doubleValue());
                    s = RMAIO.leftJustify(_colWidths.get(idx), s).toString();
                    writer.write(s);
                    currPlace = idx;
                  }
                }
              }
              writer.newLine();
            }
          }
          else
          {
            dataName = "N/A";
            writer.write(new PrintfFormat(_dnameFormat).sprintf(dataName));
            writer.newLine();
          }
        }
      }
    }
  }

  /**
   * Returns the file the constructor wrote; it is set when generateReport starts.
   */
  public RmaFile getReportFile()
  {
    return _file;
  }
}

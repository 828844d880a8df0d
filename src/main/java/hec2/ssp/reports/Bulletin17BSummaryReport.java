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

import hec2.gfa.model.Bulletin17bResults;
import hec2.gfa.model.Bulletin17bStatistics;
import hec2.gfa.model.ResultsDisplay;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.Data;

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
****************************************************************************
**
**
**A class to create a report summarizing the statistics and frequency curve 
**ordinates for a set of Bulletin17B analyses.
**
*****************************************************************************
*/

public class Bulletin17BSummaryReport
{
	
	/**
	A list of Bulletin17BAnalysis objects for which to generate the report
	 */
	private List<Bulletin17BAnalysis>	_analysisList;
	
	/**
	A ResultsDisplay
	 */
	private ResultsDisplay				_resultsDisplay;
	
	/**
	The file that the report is written to.
	 */
	private RmaFile						_file;

	/**
	A map whose keys are Bulletin17BAnalysis objects and whose values are
	Bulletin17bResults objects.
	 */
	private Map<Bulletin17BAnalysis, Bulletin17bResults> _resultsMap = new HashMap();

	/**
	An Integer that is the length of the longest Analysis name
	 */
	private int							_aNameLen;

	/**
	An Integer that is the length of the longest Data name
	 */
	private int							_dNameLen;

	/**
	A String format that restricts the width of an Analysis field(name)
	 */
	private String						_anameFormat;

	/**
	A String format that restricts the width of a Data field(name)
	 */
	private String						_dnameFormat;

	/**
	 * 
	 * @param list 
	 * A List containing the Bulletin17BAnalysis objects for which to generate
	 * the report.
	 */
	public Bulletin17BSummaryReport( List<Bulletin17BAnalysis> list)
	{
		// The whole report is built during construction. init must run first because
		// generateReport reads the results map and name widths it fills. cleanup then drops the
		// parsed results, leaving only the file returned by getReportFile.
		_analysisList = list;

		init();

		generateReport();

		cleanup();
	}

	/**
	 * Does some initialization, such as creating a map of Bulletin17BAnalysis
	 * to Bulletin17bResults and finding the longest Analysis and Data name.
	 */
	private void init()
	{
		Bulletin17BAnalysis analysis;
		Data data;
		String xmlFile;
		// An analysis whose XML output file is missing gets no entry in _resultsMap, so its row in
		// both tables ends after the two names.
		for (int i = 0; i < _analysisList.size(); i++)
		{
			analysis = _analysisList.get(i);
			if (analysis.getName().length() > _aNameLen)
			{
				_aNameLen = analysis.getName().length();
			}
			
			data = analysis.getDataSet();
			// Analyses without a data set do not count toward the data-name column width.
			if (data != null && data.getName().length() > _dNameLen)
			{
				_dNameLen = data.getName().length();
			}
			
			xmlFile = analysis.getXMLFilename();
			if (!FileManagerImpl.getFileManager().fileExists(xmlFile))
			{
				System.out.println("generateReport:no output XML file for " +
										analysis.getName());
			}
			else
			{
				Bulletin17bResults results;
				results = new Bulletin17bResults( xmlFile );
				_resultsMap.put( analysis, results);
			}
		}
		
		// Left-justified, cut to the longest name, then one space; a longest name of 12 gives
		// "%-12.12s ". With the extra space written after each name, rows put two spaces between
		// fields, as the headings do.
		_anameFormat = "%-" + _aNameLen + "." + _aNameLen + "s ";
		_dnameFormat = "%-" + _dNameLen + "." + _dNameLen + "s ";
	}

	/**
	 * Clean up some global stuff
	 */
	private void cleanup()
	{
		_resultsMap.clear();
		_resultsDisplay = null;
	}
	
	/**
	 * Generate the report by writing it to a file.
	 */
	protected void generateReport()
	{
	Project proj;
	proj = Browser.getBrowserFrame().getCurrentProject();
	// The report always goes to Bulletin17bResults/Bulletin17bSummary.rpt under the current
	// project directory.
	String dir  = proj.getProjectDirectory().concat( 
		RmaFile.separator).concat("Bulletin17bResults").concat(
		RmaFile.separator).concat("Bulletin17bSummary.rpt");
	_file = FileManagerImpl.getFileManager().getFile( dir);
	BufferedWriter writer = _file.getBufferedWriter();
	// Both table writers read display precision from this, so it must be set before they run.
	_resultsDisplay = ResultsDisplay.getInstance();
	try
		{
		writer.write("-------------------------------");writer.newLine();
		writer.write("Bulletin 17B Summary Report");writer.newLine();
		writer.write(new Date().toString());writer.newLine();
		writer.write("-------------------------------");writer.newLine();
		writer.newLine();writer.newLine();
		
		writeStatsSummaryReport( writer);
		writer.newLine();writer.newLine();writer.newLine();writer.newLine();
		
		writeFreqCurveSummaryReport( writer);

		}
	catch( IOException ioe)
		{
		// A write failure is only logged, and the file may be left partly written.
		System.out.println("generateReport:IOException " + ioe);
		}
	finally
		{
		if( writer != null)
			{
			try
				{
				// Close is attempted even after a failure; an error while closing is ignored.
				writer.close();
				}
			catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Writes the statistics summary portion of the report
	 * @param writer
	 * @throws IOException
	 * If an exception occurs during writing, an IOException is thrown.
	 */
	protected void writeStatsSummaryReport(BufferedWriter writer)
		throws IOException
	{
		String s;
		Bulletin17BAnalysis analysis;
		Data data;
		Bulletin17bStatistics stats;
		int aName;
		int dName;
		int paramId;
		int precision;
		int len;
		Bulletin17bResults results;
		String dataName;
		
		paramId = -1;
		// The statistics columns use the precision registered for parameter id -1.
		precision = _resultsDisplay.getPrecisionForParam( paramId);
		aName = 0; dName = 0;
		//write title
		writer.write("Table 1 Summary of Statistics");writer.newLine();
		
		//write field names. first need to calculate the length of the
		// dashed line to use, which is the total length of all fields
		// summed plus two spaces in between each field.
		//get the length of the fields and sum them. Add 1 for
		// the spaces that should occur between each field and 
		// sum them.
		len = precision * 6 //mean, std, station skew, regional skew, weighted skew, adopted skew
				+ (13 + 13 // #hist events + #outliers
				+ 4 // #zeroes
				+ 7 // #systematic events
				+ 5) // hist period
				+ 26
				+ _aNameLen + _dNameLen;
		// With precision 2 the fixed part is 2*6 + 42 + 26 = 80 characters, to which both name
		// widths are added.
		System.out.println("writeStatsSummaryReport:len=" + len);
		s = RMAIO.leftJustify(len, "-").toString();
		// leftJustify pads the single dash with spaces to len, so replacing the spaces yields a
		// solid rule exactly len characters long.
		String divider = s.replace(' ', '-');
		writer.write( divider);
		writer.newLine();

		s = RMAIO.rightJustify2(_aNameLen, "Analysis").toString();
		writer.write( s);
		writer.write("  ");
		s = RMAIO.rightJustify2( _dNameLen, "Data").toString();
		writer.write( s);writer.write("  ");
		
		// len keeps the combined width of the Mean and Std headings so the second row can place
		// "Dev" under them. With precision 2 that is 6 + 8 = 14, and "Dev" is padded to 13 after
		// one extra leading space.
		s = RMAIO.leftJustify(precision+4,"Mean").toString();
		len = s.length();
		writer.write(s);
		s = RMAIO.leftJustify(precision+6," Std").toString();
		len += s.length();
		writer.write(s);
		s = RMAIO.leftJustify(precision+6,"....").toString();
		writer.write(s);
		// The dotted "Skew" banner spans the skew columns, and the second heading row labels each
		// one.
		s = RMAIO.leftJustify(precision+6,"Skew").toString();
		s = s.replace(' ','.');
		writer.write(s);
		s = RMAIO.leftJustify(precision+6,"....").toString();
		s = s.replace(' ','.');
		writer.write(s);
		s = RMAIO.leftJustify(precision+6,"....").toString();
		s = s.replace(' ','.');
		writer.write(s);
		s = " Hist";writer.write(s);
		s = " Outlier";writer.write(s);
		s = " Zero/";writer.write(s);
		s = " Syst";writer.write(s);
		s = "  Hist";writer.write(s);
		writer.newLine();

		s = RMAIO.rightJustify2(_aNameLen, "Name").toString();
		writer.write( s);
		writer.write("  ");
		s = RMAIO.rightJustify2( _dNameLen, "Name").toString();
		writer.write( s);
		writer.write("   ");
		s = RMAIO.leftJustify(len-1,"Dev").toString();
		writer.write(s);
		s = RMAIO.leftJustify(precision+6," Stn").toString();
		writer.write(s);
		s = RMAIO.leftJustify(precision+6,"Rgnl").toString();
		writer.write(s);
		s = RMAIO.leftJustify(precision+6,"Wght").toString();
		writer.write(s);
		s = RMAIO.leftJustify(precision+6,"Adpt").toString();
		writer.write(s);
		s = " Evnt";writer.write(s);
		s = "  Hi";writer.write(s);
		s = "  Lo";writer.write(s);
		s = " Msng";writer.write(s);
		s = "  Evnt";writer.write(s);
		s = "  Perd";writer.write(s);

		
		writer.newLine();
		writer.write(divider);
		writer.newLine();

		//write data
		for( int jj=0; jj < _analysisList.size(); jj++)
			{
			analysis = _analysisList.get(jj);
			s = new PrintfFormat( _anameFormat).sprintf(analysis.getName());
			writer.write(s); writer.write(" ");
			data = analysis.getDataSet();
			if (data == null)
			{
				dataName = "N/A";
				s = new PrintfFormat( _dnameFormat).sprintf(dataName);
				writer.write(s); writer.newLine();
			}
			else
			{
				dataName = data.getName();
				s = new PrintfFormat( _dnameFormat).sprintf(dataName);
				writer.write(s); writer.write(" ");
				results = _resultsMap.get( analysis);
				// With no parsed results the row ends after the two names.
				if (results == null)
				{
					writer.newLine();
				}
				else
				{
					try
					{
						
						stats = results.getStatistics();
						
						// Each value is padded to precision+5 and followed by a space, so every
						// column is precision+6 wide, the width used in the headings. With
						// precision 2, 0.45 becomes "0.45 " padded to 7, plus the separator.
						s = new PrintfFormat( "%2." + precision + "f ").sprintf(
								stats.mean);
						s = RMAIO.leftJustify(precision+5, s).toString();
						writer.write(s); writer.write(" ");
						
						s = new PrintfFormat( "%2." + precision + "f ").sprintf(
								stats.standardDeviation);
						s = RMAIO.leftJustify(precision+5, s).toString();
						writer.write(s); writer.write(" ");
						
						s = new PrintfFormat( "%2." + precision + "f ").sprintf(
								stats.stationSkew);
						s = RMAIO.leftJustify(precision+5, s).toString();
						writer.write(s); writer.write(" ");
						
						s = new PrintfFormat( "%2." + precision + "f ").sprintf(
								stats.regionalSkew);
						s = RMAIO.leftJustify(precision+5, s).toString();
						writer.write(s); writer.write(" ");
						
						s = new PrintfFormat( "%2." + precision + "f ").sprintf(
								stats.weightedSkew);
						s = RMAIO.leftJustify(precision+5, s).toString();
						writer.write(s); writer.write(" ");
						
						s = new PrintfFormat( "%2." + precision + "f ").sprintf(
								stats.adoptedSkew);
						s = RMAIO.leftJustify(precision+5, s).toString();
						writer.write(s); writer.write(" ");
						
						s = new PrintfFormat( "%3d ").sprintf(
								stats.numberHistoricEvents);
						s = RMAIO.leftJustify(4, s).toString();
						writer.write(s); writer.write(" ");
						
						s = new PrintfFormat( "%2d ").sprintf(
								stats.numberHighOutliers);
						s = RMAIO.leftJustify(3, s).toString();
						writer.write(s); writer.write(" ");

						s = new PrintfFormat( "%2d").sprintf(
								stats.numberLowOutliers);
						s = RMAIO.leftJustify(0, s).toString();
						writer.write(s); writer.write(" ");

						s = new PrintfFormat( "%2d").sprintf(
								stats.numberZero);
						s = RMAIO.leftJustify(4, s).toString();
						writer.write(s); writer.write(" ");

						s = new PrintfFormat( "%2d").sprintf(
								stats.numberSystematicEvents);
						s = RMAIO.leftJustify(5, s).toString();
						writer.write(s); writer.write(" ");

						// The historic period column stays blank when the value is -1 or less.
						if (stats.historicPeriod > -1)
						{
							s = new PrintfFormat( "%2d").sprintf(
								stats.historicPeriod);
							s = RMAIO.leftJustify(5, s).toString();
						writer.write(s); 
						}
						
						writer.newLine();
						
					}
					catch( Exception e)
					{
					// A failure reading statistics ends the row and is logged, so the remaining
					// analyses are still written.
					writer.newLine();
					System.out.println("Exception getting stats for "
						+ analysis.getName() 
						+ " Error:" +  e);
					}
				}
			}
			
			}
	}
	
	/**
	 * Write the frequency curve summary portion of the report
	 * @param writer
	 * @throws IOException
	 */
	protected void writeFreqCurveSummaryReport( BufferedWriter writer)
	throws IOException
	{
		String s;
		int i;
		int x;
		Bulletin17BAnalysis analysis;
		Data data;
		DSSPairedDataContainer pdc;
		int precision;
		int len;
		doubleArrayContainer yDataRow, xdata;
		int idx;
		Bulletin17bResults results;
		String dssPath;
		String dssFile;
		List<Double> frequencies;
		DSSIdentifier dssId;
		Map<Bulletin17BAnalysis, DSSPairedDataContainer> pdcMap;
		Double freq;
		List<Integer>	colWidths;
		int	colWidth;
		String dataName;
		
		// Curve ordinates use the precision set for flow, independent of the statistics table.
		precision = _resultsDisplay.getPrecisionForParam( 
			Parameter.PARAMID_FLOW);

		frequencies = new ArrayList<Double>();
		dssId = new DSSIdentifier();


		//first, get the complete list of all frequencies from 
		//the Analyses' frequency curve data
		pdcMap = new HashMap<Bulletin17BAnalysis, DSSPairedDataContainer>();
		for( int ii=0; ii < _analysisList.size(); ii++)
			{
			analysis = _analysisList.get(ii);
			results = _resultsMap.get(analysis);
			if (results != null)
			{
				try
				{
					// The identifier is reused for every analysis, so both path and file name are
					// reset each time.
					dssFile = results.getDssFileName();
					dssPath = results.getFrequencyCurvePathname();

					dssId.setDSSPath(dssPath);
					dssId.setFileName(dssFile);
					pdc = DssFileManagerImpl.getDssFileManager().
						readPDContainer(dssId);
					// Only curves that were read go into pdcMap. A failed read is logged, and that
					// analysis gets no curve columns.
					if (pdc != null)
					{
						pdcMap.put( analysis, pdc); 
						xdata = pdc.xdata;
						for (x=0; x < xdata.length; x++)
						{
							freq = new Double( xdata.array[x]);
							// Frequencies are merged into one list of distinct values across all
							// curves. Matching uses Double equality, so values that differ in any
							// bit become separate columns.
							if (!frequencies.contains( freq))
							{
								frequencies.add(freq);
							}
						}
					}
				}
				catch (Exception e)
				{
					System.out.println("writeFreqCurveSummaryReport:Exception getting FreqCurve for " +
						analysis + " Exception:" + e);
				}
				
			}
			}//foreach analysis in _analysisList
			
		//The frequencies are probably not in the right order(low to high)
		//for our purposes, so sort them
		Collections.sort(frequencies);
		//Now reverse them so they are high to low freq values
		Collections.reverse( frequencies);
		
		//now get the max width for each column:
		colWidths = new ArrayList<Integer>();
		for (i=0; i < frequencies.size(); i++)
		{
			colWidths.add(0);
		}
		for (i=0; i < _analysisList.size(); i++)
		{
			int currPlace = 0; 
			analysis = _analysisList.get(i);
			pdc = pdcMap.get( analysis);
			if (pdc != null && pdc.ydata != null && pdc.ydata.size() != 0)
			{
				// Only the first row of y values is reported.
				yDataRow = (doubleArrayContainer)pdc.ydata.get(0);
				xdata = (doubleArrayContainer)pdc.xdata;
				// Each point widens the column of its frequency. A value is formatted with a
				// trailing space plus two more characters; at precision 0, 12345 gives "12345 "
				// and a width of 8.
				for (x=xdata.length-1; x >= 0; x--)
				{
					freq = new Double(xdata.array[x]);
					idx = frequencies.indexOf( freq);
					// The first pass added every x value of these curves, so the lookup always
					// finds a match here.
					if( idx != -1)
						{
						freq = new Double(yDataRow.array[x]);
						s = new PrintfFormat( "%." + precision + "f ").sprintf(
							freq.doubleValue());
						s = RMAIO.leftJustify(s.length()+2, s).toString();
						colWidths.set(idx,
							Math.max( colWidths.get(idx).intValue(), 
								s.length()));
						}
				}//for each x value
				System.out.println("writeFreqCurveSummaryReport:colwidths=" +
					colWidths);
			}
		}

		//build up the column headings from the frequencies
		StringBuffer buf = new StringBuffer();
		for (i=0; i < frequencies.size(); i++)
			{
			freq = frequencies.get(i);
			// Frequencies below 1 are shown with one decimal place, the rest with none.
			if( freq < 1.0)
				{
				s = RMAIO.setPrecision2(freq.doubleValue(), 1);
				}
				else
				{
				s = RMAIO.setPrecision2(freq.doubleValue(), 0);
				}
			// Heading i takes the width of column i, so colWidths needs an entry for every
			// distinct frequency.
			s = RMAIO.leftJustify(colWidths.get(i).intValue(),s).toString();
			buf.append(s);
			}

		
		len = 0;
		StringBuffer headerBuf;
		headerBuf = new StringBuffer();
		String pceStr = "Percent Change Exceedance";
		// The title is centered over the full width of the frequency headings and filled with
		// dashes.
		pceStr = RMAIO.center( buf.length(), pceStr , '-').toString();
		
		//write title
		writer.write("Table 2 Summary of Frequency Curve Ordinates");writer.newLine();

		//write table header
		headerBuf.append(RMAIO.rightJustify2(_aNameLen, "Analysis").toString());
		headerBuf.append("  ");
		headerBuf.append( RMAIO.rightJustify2( _dNameLen, "Data").toString());
		headerBuf.append("      ");
		headerBuf.append( pceStr);
		// This dashed rule matches the header width and is written again below the column names.
		s = RMAIO.fillString(headerBuf.length(), '-').toString();
		writer.write(s);writer.newLine();
		writer.write(headerBuf.toString());writer.newLine();

		//write  column names
		writer.write( RMAIO.rightJustify2(_aNameLen, "Name").toString());
		writer.write("  ");
		writer.write( RMAIO.rightJustify2( _dNameLen, "Name").toString());

		// Six spaces match the data rows: the name format and the extra space give two, and four
		// more are written before the first value.
		writer.write("      ");
		writer.write(buf.toString());
		
		writer.newLine();
		writer.write(s);
		writer.newLine();
		
		int colCnt;
		colCnt = frequencies.size();

		//write data
		for( i=0; i < _analysisList.size(); i++)
			{
			int currPlace = -1; 
			analysis = _analysisList.get(i);
			s = new PrintfFormat( _anameFormat).sprintf(analysis.getName());
			writer.write(s); writer.write(" ");
			data = analysis.getDataSet();
			if (data == null)
			{
				dataName = "N/A";
				s = new PrintfFormat( _dnameFormat).sprintf(dataName);
				writer.write(s); writer.newLine();
			}
			else
			{
				dataName = data.getName();
				s = new PrintfFormat( _dnameFormat).sprintf(dataName);
				writer.write(s); writer.write(" ");
				pdc = pdcMap.get(analysis);
				if( pdc == null || pdc.ydata == null || pdc.ydata.size() == 0)
					{
					writer.newLine();
					}
					else
					{
					writer.write("    ");
					yDataRow = (doubleArrayContainer)pdc.ydata.get(0);
					xdata = (doubleArrayContainer)pdc.xdata;
					// Going from the last x value down emits values in the same descending order
					// as the headings, provided each curve stores its frequencies ascending.
					for (x=xdata.length-1; x >= 0; x--)
						{
						freq = new Double(xdata.array[x]);
						idx = frequencies.indexOf( freq);
						if( idx != -1)
							{
							freq = new Double(yDataRow.array[x]);
							// currPlace starts at -1 for each row. Each frequency column that the
							// curve skips between the previous value and this one is padded with
							// blanks of that column's width.
							for (int c = currPlace+1; c < idx; c++)
								{
								writer.write(
									RMAIO.leftJustify(
									colWidths.get(c).intValue(), " ").toString());
								}
							s = new PrintfFormat( "%." + precision + 
								"f").sprintf(freq.doubleValue());
							// Each value takes the width measured for its frequency's column.
							colWidth = colWidths.get(idx).intValue();
							s = RMAIO.leftJustify(colWidth,s).toString();
							System.out.println("writeFreqCurveSummaryReport:s=[" + s +
								"] len=" + s.length() + " expected length=" + colWidth);
							writer.write(s);
							currPlace = idx;
							}
						}//for each x value
					writer.newLine();
					}
			}
			
			}//grand for - each analysis

		writer.newLine();
	}

	/**
	 * Returns the RmaFile that contains the report.
	 * @return
	 * RmaFile
	 */
	public RmaFile getReportFile()
	{
	return _file;
	}

	}

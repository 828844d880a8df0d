/*
 * Writes the text report for a curve combination analysis to the PrintWriter supplied by the
 * inherited Report. writeHeading prints a centred title and run time between two rule lines, and
 * writeInputData echoes the analysis settings. The three write...Curve methods each print one
 * fixed-width table of frequencies and ordinates. Each table is drawn by one of three nested
 * layout classes, which build header, data and divider rows from TableField columns whose widths
 * add up to the class's TABLE_WIDTH. Ordinates and confidence limits share one number format whose
 * fraction digits come from getNumberFractionDigits, or from the ordinates when that setting is
 * negative, and undefined values print as three dashes.
 */
package hec2.gfa.model;

import hec2.gfa.GfaException;
import hec2.gfa.Util;
import hec2.gfa.util.GFAI18n;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import rma.util.RMAConst;

/**
 * Each write method fetches its writer with getReportWriter and only prints to it; none of them
 * closes or flushes the writer.
 */
public class CurveCombinationReport extends Report
{
	/**
	 * Layout for a three-column table of frequency, ordinate and ordinate weight; the weight
	 * column is always drawn and holds dashes when the curve has no weights.
	 */
	class IndividualCurveTable
	{
		/**
		 * Column widths in characters; TABLE_WIDTH and dividedLine are derived from these
		 * constants, so a change here moves the rules and the row separators together.
		 */
		static final int FREQUENCY_WIDTH = 11;
		static final int ORDINATE_WIDTH = 13;
		static final int ORD_WEIGHT_WIDTH = 10;
		
		TableField _frequencyField = new TableField(FREQUENCY_WIDTH);		// Exceedance Probability in percent
		TableField _ordinateField = new TableField(ORDINATE_WIDTH);			// Actual ordinate value
		TableField _ordWeightField = new TableField(ORD_WEIGHT_WIDTH);		// Weight (if applicable)
		
		
		/**
		 * The extra 10 is four bar characters plus one padding space on each side of three
		 * columns: 11+13+10+10 = 44, the length of dividedLine's output.
		 */
		static final int TABLE_WIDTH = FREQUENCY_WIDTH + ORDINATE_WIDTH + ORD_WEIGHT_WIDTH + 10;


		/**
		 * Unbroken rule across the full table width, printed once above the header rows.
		 */
		String topLine()
		{
			return getDashes(TABLE_WIDTH);
		}
		
		/**
		 * Each segment is the column width plus 2, so the bars line up with the " | " separators
		 * of header and data rows, which put one space on each side of a field.
		 */
		String dividedLine()
		{
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append('|').append(getDashes(FREQUENCY_WIDTH + 2));
			line.append('|').append(getDashes(ORDINATE_WIDTH + 2 ));
			line.append('|').append(getDashes(ORD_WEIGHT_WIDTH + 2 )).append('|');
	
			return line.toString();
		}

		
		/**
		 * Header cells go through putStringCenter, while fillLine uses putStringRight, so headings
		 * and numbers are placed differently within the same field widths.
		 */
		String fillHeader(String frequency, String ordinate, String ordWeight)
		{
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
				
			line.append("| ");
			line.append(_frequencyField.putStringCenter(frequency)).append(" | ");
			line.append(_ordinateField.putStringCenter(ordinate)).append(" | ");
			line.append(_ordWeightField.putStringCenter(ordWeight)).append(" | ");;
			
			return line.toString();
        }

		/**
		 * Takes already formatted text; the caller does all number formatting and substitutes
		 * dashes for missing values.
		 */
		String fillLine(String percent, String ordinate, String ordWeight)
		{
			StringBuffer line = new StringBuffer(TABLE_WIDTH);

			line.append("| ");
			line.append(_frequencyField.putStringRight(percent)).append(" | ");
			line.append(_ordinateField.putStringRight(ordinate)).append(" | ");
			line.append(_ordWeightField.putStringRight(ordWeight)).append(" | ");;
			
			return line.toString();
		}
	}	
	
	/**
	 * Six-column variant that adds upper and lower confidence limits and a confidence weight to
	 * the three individual-curve columns.
	 */
	class IndividualCurveTableWithConfidenceLimits
	{
		static final int FREQUENCY_WIDTH = 11;
		static final int ORDINATE_WIDTH = 13;
		static final int ORD_WEIGHT_WIDTH = 10;
		static final int UPPER_CONF_WIDTH = 13;
		static final int LOWER_CONF_WIDTH = 13;
		static final int CONF_WEIGHT_WIDTH = 10;
		
		TableField _frequencyField = new TableField(FREQUENCY_WIDTH);		// Exceedance Probability in percent
		TableField _ordinateField = new TableField(ORDINATE_WIDTH);			// Actual ordinate value
		TableField _ordWeightField = new TableField(ORD_WEIGHT_WIDTH);		// Weight (if applicable)
		TableField _upperConfField = new TableField(UPPER_CONF_WIDTH);		// Upper confidence limit value (if applicable)
		TableField _lowerConfField = new TableField(LOWER_CONF_WIDTH);		// Lower confidence limit value (if applicable)
		TableField _confWeightField = new TableField(CONF_WEIGHT_WIDTH);	// Confidence limits weight (if applicable)
		
		
		/**
		 * Seven bars plus two padding spaces for each of six columns give 19, so 70+19 = 89
		 * characters, matching dividedLine and the rows built by fillHeader and fillLine.
		 */
		static final int TABLE_WIDTH = FREQUENCY_WIDTH + ORDINATE_WIDTH + ORD_WEIGHT_WIDTH + 
			UPPER_CONF_WIDTH + LOWER_CONF_WIDTH + CONF_WEIGHT_WIDTH + 19;


		String topLine()
		{
			return getDashes(TABLE_WIDTH);
		}
		
		String dividedLine()
		{
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append('|').append(getDashes(FREQUENCY_WIDTH + 2));
			line.append('|').append(getDashes(ORDINATE_WIDTH + 2 ));
			line.append('|').append(getDashes(ORD_WEIGHT_WIDTH + 2 ));
			line.append('|').append(getDashes(UPPER_CONF_WIDTH + 2 ));
			line.append('|').append(getDashes(LOWER_CONF_WIDTH + 2 ));
			line.append('|').append(getDashes(CONF_WEIGHT_WIDTH + 2 )).append('|');
	
			return line.toString();
		}

		
		/**
		 * The last separator is " |" with no trailing space, so the row ends exactly at
		 * TABLE_WIDTH: 2+70+5*3+2 = 89.
		 */
		String fillHeader(String frequency, String ordinate, String ordWeight, String upperConf, String lowerConf, String confWeight)
		{
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
				
			line.append("| ");
			line.append(_frequencyField.putStringCenter(frequency)).append(" | ");
			line.append(_ordinateField.putStringCenter(ordinate)).append(" | ");
			line.append(_ordWeightField.putStringCenter(ordWeight)).append(" | ");;
			line.append(_upperConfField.putStringCenter(upperConf)).append(" | ");;
			line.append(_lowerConfField.putStringCenter(lowerConf)).append(" | ");;
			line.append(_confWeightField.putStringCenter(confWeight)).append(" |");;
			
			return line.toString();
        }

		String fillLine(String percent, String ordinate, String ordWeight, String upperConf, String lowerConf, String confWeight)
		{
			StringBuffer line = new StringBuffer(TABLE_WIDTH);

			line.append("| ");
			line.append(_frequencyField.putStringRight(percent)).append(" | ");
			line.append(_ordinateField.putStringRight(ordinate)).append(" | ");
			line.append(_ordWeightField.putStringRight(ordWeight)).append(" | ");;
			line.append(_upperConfField.putStringRight(upperConf)).append(" | ");;
			line.append(_lowerConfField.putStringRight(lowerConf)).append(" | ");;
			line.append(_confWeightField.putStringRight(confWeight)).append(" |");;
			
			return line.toString();
		}
	}	

	/**
	 * Four-column layout for the combined curve: frequency, ordinate and the upper and lower
	 * confidence limits, with no weight columns.
	 */
	class CombinedCurveTable
	{
		static final int FREQUENCY_WIDTH = 11;
		static final int ORDINATE_WIDTH = 13;
		static final int UPPER_CONF_WIDTH = 13;
		static final int LOWER_CONF_WIDTH = 13;
		
		TableField _frequencyField = new TableField(FREQUENCY_WIDTH);		// Exceedance Probability in percent
		TableField _ordinateField = new TableField(ORDINATE_WIDTH);			// Actual ordinate value
		TableField _upperConfField = new TableField(UPPER_CONF_WIDTH);		// Upper confidence limit value (if applicable)
		TableField _lowerConfField = new TableField(LOWER_CONF_WIDTH);		// Lower confidence limit value (if applicable)
				
		
		/**
		 * Five bars plus 2 padding spaces for each of four columns make 13, so the table is 50+13
		 * = 63 characters wide.
		 */
		static final int TABLE_WIDTH = FREQUENCY_WIDTH + ORDINATE_WIDTH + UPPER_CONF_WIDTH +
			LOWER_CONF_WIDTH + 13;


		String topLine()
		{
			return getDashes(TABLE_WIDTH);
		}
		
		String dividedLine()
		{
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append('|').append(getDashes(FREQUENCY_WIDTH + 2));
			line.append('|').append(getDashes(ORDINATE_WIDTH + 2 ));
			line.append('|').append(getDashes(ORDINATE_WIDTH + 2 ));
			line.append('|').append(getDashes(ORDINATE_WIDTH + 2 )).append('|');;
	
			return line.toString();
		}

		
		String fillHeader(String frequency, String ordinate, String upperConf, String lowerConf)
		{
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
				
			line.append("| ");
			line.append(_frequencyField.putStringCenter(frequency)).append(" | ");
			line.append(_ordinateField.putStringCenter(ordinate)).append(" | ");
			line.append(_upperConfField.putStringCenter(upperConf)).append(" | ");;
			line.append(_lowerConfField.putStringCenter(lowerConf)).append(" |");;
			
			return line.toString();
		}

		String fillLine(String percent, String ordinate, String upperConf, String lowerConf)
		{
			StringBuffer line = new StringBuffer(TABLE_WIDTH);

			line.append("| ");
			line.append(_frequencyField.putStringRight(percent)).append(" | ");
			line.append(_ordinateField.putStringRight(ordinate)).append(" | ");
			line.append(_upperConfField.putStringRight(upperConf)).append(" | ");;
			line.append(_lowerConfField.putStringRight(lowerConf)).append(" |");;
			
			return line.toString();
		}
	}	

	
	/**
	 * Package-private; the ReportFormat is handed unchanged to Report.
	 */
	CurveCombinationReport(ReportFormat format)
	{
		super(format);
	}
	
	/**
	 * Centres the title and the date under the first line by left-padding each with half the
	 * leftover width; for an 80-character line and a 20-character title that is (80-20)/2 = 30
	 * spaces, and a text longer than the line gets no padding.
	 */
	@Override
	void writeHeading(long analysisTime) throws GfaException
	{
		PrintWriter report = getReportWriter();

		String line = GFAI18n.getI18n("Gfa.Heading.Line").getText();			// get report top line
		report.println(line);
		
		String title = GFAI18n.getI18n("Gfa.CurveCombination").getText(); 		// print title centered over the line
		int spaces = (line.length() - title.length())/2;
		if (spaces < 0)
			spaces = 0;
		report.println(getSpaces(spaces) + title);
		
		// hh with a gives a 12-hour clock with an AM/PM marker; analysisTime is read as
		// milliseconds since the epoch, as Date requires, and formatted in the default time zone
		// and locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy   hh:mm a");
		String date = dateFormat.format(new Date(analysisTime));														// same with the exec date
		spaces = (line.length() - date.length())/2;
		if (spaces < 0)
			spaces = 0;
		report.println(getSpaces(spaces) + date);
		report.println(line);
		report.println();
	}
	
/**
 * Echoes the analysis settings from control between a begin-input heading and the fraction-digit
 * line; labels come from GFAI18n and each value follows its label after one space.
 */
void writeInputData(CurveCombinationInput control)
	{
		try
		{
			PrintWriter report = getReportWriter();
			
			report.println();
			report.println(GFAI18n.getI18n("Gfa.Input.BeginInput").getText());
			report.println();
			
			// analysis-specific attributes
			report.print(GFAI18n.getI18n("Gfa.Input.AnalysisName").getText());
			// A null name or description still prints the label, followed by a bare line end
			// instead of a value.
			if (control.getAnalysisName() != null)
				report.println(" " + control.getAnalysisName());
			else
				report.println();
			report.print(GFAI18n.getI18n("Gfa.Input.Description").getText());
			if (control.getDescription() != null)
				report.println(" " + control.getDescription());
			else
				report.println();

	
			report.println();
			
			// The project path line is left out when the path is null or empty, while the report,
			// result and DSS file names below are printed unconditionally.
			if (control.getProjectPath() != null &&	control.getProjectPath().length() > 0)
				report.println(GFAI18n.getI18n("Gfa.Input.ProjectPath").getText() + " " + control.getProjectPath());
			
			report.println(GFAI18n.getI18n("Gfa.Input.ReportFileName").getText() + " " + control.getReportFileName());
			report.println(GFAI18n.getI18n("Gfa.Input.ResultFileName").getText() + " " + control.getResultFileName());
	

			report.println();
			
			report.println(GFAI18n.getI18n("Gfa.Input.DSSFilename").getText() + " " + control.getDssFileName());
	

			report.println();
			
			ConfidenceLimitType clOption = control.getConfidenceLimitOption();
			
			report.println(GFAI18n.getI18n("Gfa.ConfidenceLimitMethod").getText() + " " + clOption.displayString()); 

			report.println();
			
			// The significant-digit count appears only when rounding is switched on; the
			// fraction-digit line is always written and shows a negative count when that setting
			// is unspecified.
			if (control.isRoundOrdinateValues())
			{
				String sigDigits = Integer.toString(control.getNumberSignificantDigits());
				report.println(GFAI18n.getI18n("Gfa.Input.RoundOrdinates").format(sigDigits));
			}
			String decimalPlaces = Integer.toString(getNumberFractionDigits());
			
			report.println(GFAI18n.getI18n("Gfa.Input.FractionDigits").format(decimalPlaces));
		}
		catch(GfaException e)
		{
		}
	}
	
	/**
	 * Writes an individual curve data table (Frequency, Parameter Value, Weight)
	 * @param curve
	 * @throws GfaException
	 */
	protected void writeIndividualCurve(CurveCombinationCurve curve) throws GfaException
	{
		// Prints three header rows, a divider, one row per frequency and a closing divider; the
		// header rows stack column titles, e.g. the frequency title over the percent label over a
		// blank cell.
		PrintWriter report = getReportWriter();

		report.println();

		String frequencyStr = "";
		String valueStr = "";	
        String ordWeightStr = "";
				
		IndividualCurveTable table = new IndividualCurveTable();

		report.println(table.topLine());
		
		frequencyStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Frequency").getText();	// First column header line
		// A null parameter name falls back to the ordinate label, and null units below fall back
		// to an empty cell, so fillHeader never receives null here.
		valueStr = curve.getParameterName();
		if (valueStr == null)
			valueStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Ordinate").getText();
										
		ordWeightStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Ordinate").getText();
			
		String header = table.fillHeader(frequencyStr, valueStr, ordWeightStr);
		report.println(header);

		
		frequencyStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Percent").getText();		// Second header line
		valueStr = curve.getParameterUnits();
		if (valueStr == null)
			valueStr = "";

		ordWeightStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Weight").getText();
		
		header = table.fillHeader(frequencyStr, valueStr, ordWeightStr);
		report.println(header);
		
		frequencyStr = "";		// Empty header line
		valueStr = "";
		ordWeightStr = "";
		
		// The third header row is blank in this table; in the confidence-limit table it carries
		// the Limit labels.
		header = table.fillHeader(frequencyStr, valueStr, ordWeightStr);
		report.println(header);
	
		report.println(table.dividedLine());

		
		// ordinates and, when present, ordWeights are indexed by the same i as frequencies, so
		// each must have at least frequencies.length entries or the loop throws
		// ArrayIndexOutOfBoundsException.
		double[] frequencies = curve.getFrequencies();
		double[] ordinates = curve.getOrdinates();
		double[] ordWeights = curve.getOrdinateWeights();
		
		// Setting maximum and minimum to the same count fixes the fraction digits, so with
		// precision 2 a frequency of 5 prints as 5.00; NumberFormat.getInstance follows the
		// default locale for separators and grouping.
		int precision = Util.getPrecision(frequencies, 7);		// Number digits for frequencies
		NumberFormat freqFmt = NumberFormat.getInstance();
		freqFmt.setMaximumFractionDigits(precision);
		freqFmt.setMinimumFractionDigits(precision);

		precision = getNumberFractionDigits();			// Number digits for ordinates
		if (precision < 0)								// unspecified
		{
			// With no report-wide setting the digits are derived from the ordinates, with 5 as
			// getPrecision's second argument, where the frequencies use 7 and the weights 4.
			precision = Util.getPrecision(ordinates, 5);
		}
		NumberFormat valueFmt = NumberFormat.getInstance();
		valueFmt.setMaximumFractionDigits(precision);
		valueFmt.setMinimumFractionDigits(precision);
		
		NumberFormat ordWeightFmt = NumberFormat.getInstance();
		// With no weights this formatter keeps its defaults and is never used, because the column
		// keeps its placeholder.
		if (ordWeights != null)
		{
			precision = Util.getPrecision(ordWeights, 4);
			ordWeightFmt.setMaximumFractionDigits(precision);
			ordWeightFmt.setMinimumFractionDigits(precision);
		}
		
		// Replaces the blank left from the third header row, so a curve without weights shows
		// dashes in every row rather than empty cells.
		ordWeightStr = "---";
		
		for(int i = 0; i < frequencies.length; i++)
		{
			frequencyStr = freqFmt.format(frequencies[i]);
            
			double value = ordinates[i];
			// Values flagged by RMAConst.isUndefinedValue print as dashes instead of a formatted
			// number.
			if (RMAConst.isUndefinedValue(value))
				valueStr = "---";
			else
				valueStr = valueFmt.format(value);
		
			if (ordWeights != null)
			{
				value = ordWeights[i];
				if (RMAConst.isUndefinedValue(value))
					ordWeightStr = "---";
				else
					ordWeightStr = ordWeightFmt.format(value);
			}
			String line = table.fillLine(frequencyStr, valueStr, ordWeightStr);
			report.println(line);
		}
		
		report.println(table.dividedLine());

	}	
	
	/**
	 * Same layout as writeIndividualCurve with three extra columns; the header rows stack Upper,
	 * Confidence and Limit over the upper column, Lower, Confidence and Limit over the lower
	 * column, and Confidence and Weight over the last one.
	 */
	protected void writeIndividualCurveWithConfidenceLimits(CurveCombinationCurve curve) throws GfaException
	{
		PrintWriter report = getReportWriter();

		report.println();

		String frequencyStr = "";
		String valueStr = "";	
        String ordWeightStr = "";
        String upperStr = "";
        String lowerStr = "";
        String confWeightStr = "";
		
		IndividualCurveTableWithConfidenceLimits table = new IndividualCurveTableWithConfidenceLimits();
		
		report.println(table.topLine());

		frequencyStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Frequency").getText();	// First column header line
		valueStr = curve.getParameterName();
		if (valueStr == null)
			valueStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Ordinate").getText();
		
		ordWeightStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Ordinate").getText();
        
	    upperStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Upper").getText();
        lowerStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Lower").getText();
        confWeightStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Confidence").getText();

		
		
		String header = table.fillHeader(frequencyStr, valueStr, ordWeightStr, upperStr, lowerStr, confWeightStr);
		report.println(header);

		
		frequencyStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Percent").getText();		// Second header line
		valueStr = curve.getParameterUnits();
		if (valueStr == null)
			valueStr = "";

		ordWeightStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Weight").getText();
		
		upperStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Confidence").getText();
		lowerStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Confidence").getText();
		confWeightStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Weight").getText();
		
		header = table.fillHeader(frequencyStr, valueStr, ordWeightStr, upperStr, lowerStr, confWeightStr);
		report.println(header);
		
		frequencyStr = "";		// Empty header line
		valueStr = "";
		ordWeightStr = "";
		
		upperStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Limit").getText();
		lowerStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Limit").getText();
		confWeightStr = "";
		
		header = table.fillHeader(frequencyStr, valueStr, ordWeightStr, upperStr, lowerStr, confWeightStr);
		report.println(header);
	
		report.println(table.dividedLine());

		
		double[] frequencies = curve.getFrequencies();
		double[] ordinates = curve.getOrdinates();
		// Each of these four arrays may be null; only the frequency and ordinate arrays are
		// dereferenced unconditionally, and any non-null array needs at least frequencies.length
		// entries.
		double[] ordWeights = curve.getOrdinateWeights();
		double[] upperLimits = curve.getUpperConfidenceValues();
		double[] lowerLimits = curve.getLowerConfidenceValues();
		double[] confWeights = curve.getConfidenceWeights();
		
		int precision = Util.getPrecision(frequencies, 7);		// Number digits for frequencies
		NumberFormat freqFmt = NumberFormat.getInstance();
		freqFmt.setMaximumFractionDigits(precision);
		freqFmt.setMinimumFractionDigits(precision);

		precision = getNumberFractionDigits();			// Number digits for ordinates and upper/lower limits
		if (precision < 0)								// unspecified
		{
			precision = Util.getPrecision(ordinates, 5);
		}
		// The limits reuse this ordinate format, so with 2 fraction digits an ordinate and both
		// its limits all print with exactly 2 decimals.
		NumberFormat valueFmt = NumberFormat.getInstance();
		valueFmt.setMaximumFractionDigits(precision);
		valueFmt.setMinimumFractionDigits(precision);
		
		NumberFormat ordWeightFmt = NumberFormat.getInstance();
		if (ordWeights != null)
		{
			precision = Util.getPrecision(ordWeights, 4);
			ordWeightFmt.setMaximumFractionDigits(precision);
			ordWeightFmt.setMinimumFractionDigits(precision);
		}
		
		// Confidence weights get their own precision, again with 4 as getPrecision's second
		// argument, independent of the ordinate weights.
		NumberFormat confWeightFmt = NumberFormat.getInstance();
		if (confWeights != null)
		{
			precision = Util.getPrecision(confWeights, 4);
			confWeightFmt.setMaximumFractionDigits(precision);
			confWeightFmt.setMinimumFractionDigits(precision);
		}
		// These reset the header text still held in the variables; without them, a curve lacking
		// upper limits would print the Limit label in every row.
		ordWeightStr = "---";
		confWeightStr = "---";
		upperStr = "---";
		lowerStr = "---";
		
		for(int i = 0; i < frequencies.length; i++)
		{
			frequencyStr = freqFmt.format(frequencies[i]);
            
			double value = ordinates[i];
			if (RMAConst.isUndefinedValue(value))
				valueStr = "---";
			else
				valueStr = valueFmt.format(value);
		
			if (ordWeights != null)
			{
				value = ordWeights[i];
				if (RMAConst.isUndefinedValue(value))
					ordWeightStr = "---";
				else
					ordWeightStr = ordWeightFmt.format(value);
			}
			
			if (upperLimits != null)
			{
				value = upperLimits[i];
				if (RMAConst.isUndefinedValue(value))
					upperStr = "---";
				else
					upperStr = valueFmt.format(value);
			}

			if (lowerLimits != null)
			{
				value = lowerLimits[i];
				if (RMAConst.isUndefinedValue(value))
					lowerStr = "---";
				else
					lowerStr = valueFmt.format(value);
			}
			
			if (confWeights != null)
			{
				value = confWeights[i];
				if (RMAConst.isUndefinedValue(value))
					confWeightStr = "---";
				else
					confWeightStr = confWeightFmt.format(value);
			}
			
			String line = table.fillLine(frequencyStr, valueStr, ordWeightStr, upperStr, lowerStr, confWeightStr);
			report.println(line);
		}
		
		report.println(table.dividedLine());
	}	

	
	/**
	 * Prints the combined curve under its own title in four columns; unlike the individual tables
	 * it has no weight columns and first passes the curve's DSS pathname to setParamId.
	 */
	protected void writeCombinedCurve(CurveCombinationCurve curve) throws GfaException
	{
		PrintWriter report = getReportWriter();
		
		setParamId(curve.getDssPathname());		// Identify the combined curve by its DSS pathname
		
		report.println();
		report.println();

		report.println(GFAI18n.getI18n("Gfa.Combination.CombinedCurve").getText());
		report.println();

		
		String frequencyStr = "";
		String valueStr = "";

        String upperStr = "";
        String lowerStr = "";
		
		CombinedCurveTable table = new CombinedCurveTable();
		
		report.println(table.topLine());

		frequencyStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Frequency").getText();	// First column header line
		// Name and units go to fillHeader as returned, without the null fallbacks that the
		// individual tables apply.
		valueStr = curve.getParameterName();
	    upperStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Upper").getText();
        lowerStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Lower").getText();
		
		String header = table.fillHeader(frequencyStr, valueStr, upperStr, lowerStr);
		report.println(header);

		
		frequencyStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Percent").getText();		// Second header line
		valueStr = curve.getParameterUnits();
		upperStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Confidence").getText();
		lowerStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Confidence").getText();
		
		header = table.fillHeader(frequencyStr, valueStr, upperStr, lowerStr);
		report.println(header);
		
		frequencyStr = "";		// Empty header line
		valueStr = "";
		
		upperStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Limit").getText();
		lowerStr = GFAI18n.getI18n("Gfa.CombinationCurveTable.Limit").getText();
		
		header = table.fillHeader(frequencyStr, valueStr, upperStr, lowerStr);
		report.println(header);
	
		report.println(table.dividedLine());

		
		// upperLimits and lowerLimits may be null, which leaves dashes in their columns; ordinates
		// must have at least frequencies.length entries.
		double[] frequencies = curve.getFrequencies();
		double[] ordinates = curve.getOrdinates();
		double[] upperLimits = curve.getUpperConfidenceValues();
		double[] lowerLimits = curve.getLowerConfidenceValues();
		
		int precision = Util.getPrecision(frequencies, 7);		// Number digits for frequencies
		NumberFormat freqFmt = NumberFormat.getInstance();
		freqFmt.setMaximumFractionDigits(precision);
		freqFmt.setMinimumFractionDigits(precision);

		// A negative setting means unspecified, as in the individual tables; the precision is then
		// taken from the ordinates themselves.
		precision = getNumberFractionDigits();			// Number digits for ordinates and upper/lower limits
		if (precision < 0)								// unspecified
		{
			precision = Util.getPrecision(ordinates, 5);
		}
		
		NumberFormat valueFmt = NumberFormat.getInstance();
		valueFmt.setMaximumFractionDigits(precision);
		valueFmt.setMinimumFractionDigits(precision);
		
		// Overwrites the Limit labels left from the third header row, so absent limit arrays print
		// dashes rather than header text.
		upperStr = "---";
		lowerStr = "---";
	
		for(int i = 0; i < frequencies.length; i++)
		{
			frequencyStr = freqFmt.format(frequencies[i]);
            
			double value = ordinates[i];
			if (RMAConst.isUndefinedValue(value))
				valueStr = "---";
			else
				valueStr = valueFmt.format(value);
		
			if (upperLimits != null)
			{
				value = upperLimits[i];
				if (RMAConst.isUndefinedValue(value))
					upperStr = "---";
				else
					upperStr = valueFmt.format(value);
			}

			if (lowerLimits != null)
			{
				value = lowerLimits[i];
				if (RMAConst.isUndefinedValue(value))
					lowerStr = "---";
				else
					lowerStr = valueFmt.format(value);
			}
			
			String line = table.fillLine(frequencyStr, valueStr, upperStr, lowerStr);
			report.println(line);
		}
		
		report.println(table.dividedLine());
	}	
}

/*
 * Writes the plain-text report of a balanced hydrograph analysis through the writer obtained from
 * the parent Report. writeHeading prints a framed title with a centred analysis date.
 * writeInputData echoes the analysis options and prints one frequency table per duration through
 * writePairedValueTable. writeBalancedHydrograph prints, for each duration of one hydrograph, its
 * index range and its base, required and final average flows, then a separator. The inner
 * PairedValueTable and DurationTable build fixed-width lines with TableField and the inherited
 * getSpaces and getDashes helpers, keeping no state beyond their widths; most labels come from
 * GFAI18n keys and numbers use NumberFormat in the default locale.
 */
package hec2.gfa.model;

import hec.heclib.util.HecTime;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Each writing method fetches the shared writer with getReportWriter before printing, so the
 * report's sections appear in the order the methods are called.
 */
public class BalancedHydrographReport extends Report {

/**
 * constructs BalancedHydrographReport
 * @param format - ReportFormat
 */
public BalancedHydrographReport(ReportFormat format) {
	super(format);
}

/**
 * Write heading for Balanced Hydrograph Report.
 * Put BalancedHydrograph on second line.
 * @param analysisTime - milliseconds since the epoch
 * @throws GfaException
 */
@Override
void writeHeading(long analysisTime) throws GfaException {
	PrintWriter report = getReportWriter();
	// The heading rule is printed both above and below the title, and its length also sets how far
	// the date is indented.
	String line = GFAI18n.getI18n("Gfa.Heading.Line").getText();
	report.println(line);
	report.println(GFAI18n.getI18n("Gfa.BalancedHydrograph").getText());
	// Twelve-hour clock with an AM/PM marker; month abbreviations follow the default locale.
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy   hh:mm a");
	String date = dateFormat.format(new Date(analysisTime));
	// Centres the date under the rule: a 60-character rule and a 22-character date give (60-22)/2
	// = 19 leading spaces; a date longer than the rule is clamped to none.
	int spaces = (line.length()-date.length())/2;
	if (spaces < 0) spaces = 0;
	report.println(getSpaces(spaces)+date);

	report.println(line);
	report.println();
}

/**
 * writeInputData - write analysis options to report file
 * @param control - BalancedHydrographInput object containing analysis options
 */
public void writeInputData(BalancedHydrographInput control) {
	try {
		PrintWriter report = getReportWriter();

		report.println();
		report.println(GFAI18n.getI18n("Gfa.Input.BeginInput").getText());
		report.println();
		report.print(GFAI18n.getI18n("Gfa.Input.AnalysisName").getText());
		// A null name or description still prints its label, followed by a bare line end, so the
		// layout stays the same.
		if ((control.getAnalysisName() != null))
			report.println(" "+control.getAnalysisName());
		else
			report.println();
		report.print(GFAI18n.getI18n("Gfa.Input.Description").getText());
		if ((control.getDescription() != null))
			report.println(" "+control.getDescription());
		else
			report.println();

		report.println();
		String dataSetName = control.getDataSetName();
		// The data set name line is printed only when a name is set, while the DSS file and
		// pathname lines always appear.
		if (dataSetName != null) {
			report.println(GFAI18n.getI18n("Gfa.Input.DataSetName").getText()+" "+control.getDataSetName());
		}
		report.println(GFAI18n.getI18n("Gfa.Input.DSSFilename").getText()+" "+control.getDataSetDssFileName());
		report.println(GFAI18n.getI18n("Gfa.Input.DSSPathname").getText()+" "+control.getDataSetPathname());
		report.println();
		report.print(GFAI18n.getI18n("Gfa.Input.StartTime").getText());
		// Start and end times are printed in HecTime style 7 only when defined; the label line is
		// ended either way.
		if ((control.getStartTime().isDefined()))
			report.print(" "+control.getStartTime().dateAndTime(7));
		report.println();
		report.print(GFAI18n.getI18n("Gfa.Input.EndTime").getText());
		if ((control.getEndTime().isDefined()))
			report.print("   "+control.getEndTime().dateAndTime(7));
		report.println();
		report.println();

		// The project path line is skipped when the path is null or empty.
		if ((control.getProjectPath() != null) && (control.getProjectPath().length() > 0))
			report.println(GFAI18n.getI18n("Gfa.Input.ProjectPath").getText()+" "+control.getProjectPath());
		report.println(GFAI18n.getI18n("Gfa.Input.ReportFileName").getText()+" "+control.getReportFileName());
		report.println(GFAI18n.getI18n("Gfa.Input.ResultFileName").getText()+" "+control.getResultFileName());

		report.println();
		// output volume frequency curves
		Map<Double, PairedValueFunction> volumeCurveTable = control.getDurationFrequencyCurveTable();
		// One curve is looked up per duration, keyed by the same double value, so every duration
		// returned by getDurations needs a matching key in the curve table.
		double[] durationArray = control.getDurations();

		// label and units for freq-flow curves
		String parameterLabel = control.getOutputLabels().getParameterLabel();
		// A missing or empty parameter label falls back to the localized flow label; the units
		// label is used as given.
		if ((parameterLabel == null) || (parameterLabel.length() == 0))
			parameterLabel = GFAI18n.getI18n("Gfa.Input.Flow").getText();
		String unitsLabel = control.getOutputLabels().getUnitsLabel();

		for (double duration: durationArray) {
			PairedValueFunction volumeCurve = volumeCurveTable.get(new Double(duration));
			// Axis names and units are set on each curve just before printing, because
			// writePairedValueTable reads its two header rows from them.
			volumeCurve.setXParameterName(GFAI18n.getI18n("Gfa.Input.Exceedance").getText());
			volumeCurve.setXUnits(GFAI18n.getI18n("Gfa.Input.Percent").getText());
			volumeCurve.setYParameterName(parameterLabel);
			volumeCurve.setYUnits(unitsLabel);

			String durString = formatFraction(duration);
			String title =  GFAI18n.getI18n("Gfa.Input.FlowFrequencyCurve").format(durString);
			writePairedValueTable(title, volumeCurve);
		}


		report.println();
		report.println(GFAI18n.getI18n("Gfa.Input.EndInput").getText());
		report.println();
	} catch (GfaException e) {
	}
} // writeInputData

/**
 * hydrograph - write hydrograph data to report window or file
 * @param hydrograph - hydrograph
 * @throws GfaException 
 */
protected void writeBalancedHydrograph(BalancedHydrograph hydrograph) throws GfaException {
	PrintWriter report = getReportWriter();
	report.println();
	double probability = hydrograph.getProbability();

	StringBuilder line = new StringBuilder();
	// The probability is appended as a plain double, and the dash rules above and below are sized
	// to the summary line's length.
	line.append(probability);
	line.append(GFAI18n.getI18n("Gfa.Balanced.Summary").getText());
	int size = line.length();
	report.println(getDashes(size));
	report.println(line.toString());
	report.println(getDashes(size));

	// One DurationTable formats every duration block, as it holds only constants.
	DurationTable table = new DurationTable();
	double[] durationArray = hydrograph.getDurations();
	for (double duration: durationArray) {
		BalancedHydrograph.AverageFlowData data = hydrograph.getFlowData(duration);

		report.println();
		report.println(table.fillDurationHeader(duration));
		report.println(table.fillIndexLine(GFAI18n.getI18n("Gfa.Balanced.StartIndex").getText(), data.getStartIndex(), data.getStartTime()));
		report.println(table.fillIndexLine(GFAI18n.getI18n("Gfa.Balanced.EndIndex").getText(), data.getEndIndex(), data.getEndTime()));
		report.println();

		String parameter = hydrograph.getParameterLabel();
		report.println(table.fillFlowHeader(parameter, hydrograph.getUnitsLabel()));
		double desiredVolume = data.getDesiredAverageFlow();
		double adjustedVolume = data.getAdjustedAverageFlow();
		// Relative error of the final against the required average flow: required 1000 and final
		// 1010 give 0.01, which fillFlowLine shows as 1.00%.
		double error = (adjustedVolume-desiredVolume)/desiredVolume;
		report.println(table.fillFlowLine(GFAI18n.getI18n("Gfa.Balanced.Base").getText(), data.getOriginalAverageFlow()));
		report.println(table.fillFlowLine(GFAI18n.getI18n("Gfa.Balanced.Required").getText(), desiredVolume));
		report.println(table.fillFlowLine(GFAI18n.getI18n("Gfa.Balanced.Final").getText(), adjustedVolume, error));
		report.println();

		// Final over base average flow: base 800 and final 1010 give a ratio of 1.2625.
		double ratio = data.getAdjustedAverageFlow()/data.getOriginalAverageFlow();
		report.println(table.fillRatioLine(ratio));
	}
	report.println();
	line = new StringBuilder("   ");
	// Unlike the other lines, this sentence is built from fixed English text rather than a GFAI18n
	// key.
	line.append("Balanced Hydrograph was computed using ");
	line.append(Integer.toString(hydrograph.getIterationsUsed()));
	line.append(" iterations.");
	report.println(line);
	writeSeparator();
} // writeBalancedHydrograph

/**
 * write PairedValueTable to report window or file
 * @param title - header for table
 * @param freqCurve - PairedValueFunction defining table
 * @throws GfaException
 */
void writePairedValueTable(String title, PairedValueFunction freqCurve) throws GfaException {
	PrintWriter report = getReportWriter();

	report.println();
	report.println();

	report.println(title);
	report.println();

	PairedValueTable table = new PairedValueTable();
	report.println(table.topLine());
	String header = table.fillHeader(freqCurve.getXParameterName(), freqCurve.getYParameterName());
	report.println(header);
	header = table.fillHeader(freqCurve.getXUnits(), freqCurve.getYUnits());
	report.println(header);
	report.println(table.dividedLine());

	String frequencyStr = "";
	String valueStr = "";

	double[] frequencies = freqCurve.getXArray();
	double[] values = freqCurve.getYArray();
	int numberValues = values.length;
	// Long curves are thinned: above 100 points the step becomes n/20, so 250 points step by 12
	// and print indices 0, 12, ..., 240, while 100 or fewer print every row.
	int increment = 1;
	if (numberValues > 100) {
		int desiredNumberEntries = 20;
		increment = numberValues/desiredNumberEntries;
	}

	// get number of fraction digits to output
	int numberFractionDigits = getNumberFractionDigits(values, table._rightWidth);
	NumberFormat valueForm = NumberFormat.getInstance();
	valueForm.setMinimumFractionDigits(numberFractionDigits);
	valueForm.setMaximumFractionDigits(numberFractionDigits);

	// figure out how much precision is needed for frequencies
	int freqPrecision = getPrecision(frequencies, 3);
	NumberFormat freqForm = NumberFormat.getInstance();
	freqForm.setMinimumFractionDigits(freqPrecision);
	freqForm.setMaximumFractionDigits(freqPrecision);

	// Frequencies are read at the same indices as values, so the X array must be at least as long
	// as the Y array.
	for (int i=0; i<numberValues; i += increment) {
		frequencyStr = freqForm.format(frequencies[i]);
		valueStr = valueForm.format(values[i]);
		String line = table.fillLine(frequencyStr, valueStr);
		report.println(line);
	}

	// in case there is a leftover value at the end not covered by 'increment'
	if (((numberValues-1) % increment) != 0) {
		int i = numberValues-1;
		frequencyStr = freqForm.format(frequencies[i]);
		valueStr = valueForm.format(values[i]);
		String line = table.fillLine(frequencyStr, valueStr);
		report.println(line);
	}

	String line = table.dividedLine();
	report.println(line);
	// The note, filled with the point count and the step, appears only when rows were skipped.
	if (increment > 1) {
		Object[] args = {numberValues, increment};
		String note = GFAI18n.getI18n("Gfa.Coincident.PairedValueTable.Note").format(args);
		report.println(note);
	}

	report.println();
	report.println();
} // writePairedValueTable

	/**
	 * Lays out a two-column bordered table; with 13-character columns each line totals 33
	 * characters, 2 + 13 + 3 + 13 + 2 from the borders and fields, when each field yields exactly
	 * its width.
	 */
	class PairedValueTable {
		private int _leftWidth;
		private int _rightWidth;
		Report.TableField _leftField;
		Report.TableField _rightField;
		private int _tableWidth;

		PairedValueTable() {
			_leftWidth = 13;
			_rightWidth = 13;
			_leftField  = new Report.TableField(_leftWidth);
			_rightField = new Report.TableField(_rightWidth);
			_tableWidth = _leftWidth + _rightWidth + 7;
		} // PairedValueTable

		String topLine() {
			return getDashes(_tableWidth);
		} // topLine

		/**
		 * Border row of three bars around two runs of width+2 dashes: 1+15+1+15+1 = 33 characters,
		 * the same as topLine.
		 */
		String dividedLine() {
			StringBuffer line = new StringBuffer(_tableWidth);
			line.append('|').append(getDashes(_leftWidth+2));
			line.append('|').append(getDashes(_rightWidth+2)).append('|');
			return line.toString();
		} // dividedLine()

		/**
		 * Header cells are centred in their fields, whereas data cells in fillLine are
		 * right-aligned so digits line up.
		 */
		String fillHeader(String frequency, String value) {
			StringBuffer line = new StringBuffer(_tableWidth);
			line.append("| ");
			line.append(_leftField.putStringCenter(frequency)).append(" | ");
			line.append(_rightField.putStringCenter(value)).append(" |");
			return line.toString();
		} // fillHeader


		String fillLine(String percent, String value) {
			StringBuffer line = new StringBuffer(_tableWidth);
			line.append("| ");
			line.append(_leftField.putStringRight(percent)).append(" | ");
			line.append(_rightField.putStringRight(value)).append(" |");
			return line.toString();
		} // fillLine()

		/**
		 * determine column width needed to display info in table without losing info
		 * @param headerLength - minimum column width dictated by header length
		 * @param values - the values that can fill the column
		 * @param precision - desired number of digits after decimal place
		 * @return length of field
		 */
		int determineColumnWidth(int headerLength, double[] values, int precision) {
			int width = headerLength;
			for (int i=0; i<values.length; i++) {
				double x = Math.abs(values[i]);
				// Zeros and NaN fail this test and are skipped, avoiding log10 of zero; an empty
				// array returns headerLength unchanged.
				if (x > 0) {
					// Integer digits plus point plus precision: for 12345.6 with precision 2,
					// (int)log10 is 4, giving 4+2+2 = 8. Below 1 the cast truncates toward zero,
					// so 0.5 also gives precision+2; a minus sign is not counted.
					int nc = (int)Math.log10(x)+precision+2;
					width = Math.max(width, nc);
				}
			}
			return width;
		} // determineColumnWidth
	} // PairedValueTable

/**
 * DurationTable - class used to write hydrographs
 */
class DurationTable {
	static final int DURATION_INDENT = 3;
	static final int TABLE_INDENT = 7;
	static final int FLOW_INDENT = 9;
	static final int INDEX_LABEL_WIDTH = 12;
	static final int INDEX_VALUE_WIDTH = 4;
	static final int FLOW_LABEL_WIDTH = 10;
	static final int FLOW_VALUE_WIDTH = 10;
	
	DurationTable() { }

	String fillDurationHeader(double duration) {
		StringBuilder line = new StringBuilder(getSpaces(DURATION_INDENT));
		line.append(formatFraction(duration));
		line.append("-day Duration");
		return line.toString();
	} // fillDurationHeader

	String fillIndexLine(String label, int index, HecTime time) {
		TableField labelField = new TableField(INDEX_LABEL_WIDTH);
		TableField indexField = new TableField(INDEX_VALUE_WIDTH);
		// After a 7-space indent the label goes in a 12-wide left-aligned field and the index in a
		// 4-wide right-aligned field; the time follows only when defined.
		StringBuilder line = new StringBuilder(getSpaces(TABLE_INDENT));
		line.append(labelField.putStringLeft(label));
		line.append(indexField.putStringRight(Integer.toString(index)));

		if (time.isDefined()) {
			line.append(";   ");
			line.append(time.dateAndTime(7));
		}

		return line.toString();
	} // fillIndexLine()

	String fillFlowHeader(String parameter, String units) {
		StringBuilder line = new StringBuilder(getSpaces(TABLE_INDENT));
		line.append(GFAI18n.getI18n("Gfa.Balanced.Average").getText());
		line.append(" ");
		line.append(parameter);
		line.append(" (");
		line.append(units);
		line.append(")");
		return line.toString();
	} // fillFlowHeader

	String fillFlowLine(String label, double flow) {
		TableField labelField = new TableField(FLOW_LABEL_WIDTH);
		TableField flowField = new TableField(FLOW_VALUE_WIDTH);
		StringBuilder line = new StringBuilder(getSpaces(FLOW_INDENT));
		line.append(labelField.putStringLeft(label));
		// The integer format rounds half-even and groups digits per the default locale, so 1234.5
		// becomes 1,234 in an English locale.
		NumberFormat flowFormat = NumberFormat.getIntegerInstance();
		line.append(flowField.putStringRight(flowFormat.format(flow)));
		return line.toString();
	} // fillFlowLine

	String fillFlowLine(String label, double flow, double error) {
		// Builds the plain flow line first, then appends the error as a percentage with exactly
		// two decimals, so 0.01234 prints as 1.23%.
		StringBuilder line = new StringBuilder(fillFlowLine(label, flow));
		line.append("   ");
		NumberFormat errFormat = NumberFormat.getPercentInstance();
		errFormat.setMinimumFractionDigits(2);
		errFormat.setMaximumFractionDigits(2);
		line.append(errFormat.format(error));
		line.append(" ");
		line.append(GFAI18n.getI18n("Gfa.Balanced.Error").getText());
		return line.toString();
	} // fillFlowLine

	String fillRatioLine(double ratio) {
		StringBuilder line = new StringBuilder(getSpaces(TABLE_INDENT));
		line.append(GFAI18n.getI18n("Gfa.Balanced.FinalBaseRatio").getText());
		line.append(" ");
		NumberFormat ratioFormat = NumberFormat.getInstance();
		// Up to five decimals with no minimum, so 1.2625 prints unchanged and 1.234567 prints as
		// 1.23457.
		ratioFormat.setMaximumFractionDigits(5);
		line.append(ratioFormat.format(ratio));
		return line.toString();
	} // fillRatioLine
} // DurationTable
} // BalancedHydrographReport

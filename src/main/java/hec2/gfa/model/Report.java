/*
 * Produces a fixed-width plain-text analysis report. Nested table classes turn label and value
 * strings into padded, bar-separated rows of known width. The write methods pull results from
 * frequency curves, sample statistics, event lists and EMA data, format them with NumberFormat,
 * and print those rows. Every write goes through getReportWriter, which opens the file lazily at
 * the path stored by setFilePath, so setFilePath must run before the first write and closeFile
 * after the last. Shared state is the writer, the data-set name and missing value from
 * initializeVariables, and the parameter id from setParamId, which picks the decimal precision for
 * ordinate values; subclasses supply writeHeading.
 */
package hec2.gfa.model;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;

import hec2.gfa.GfaException;
import hec2.gfa.Util;
import hec2.gfa.ema.EmaData;
import hec2.gfa.util.B17bI18n;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.model.LowOutlierTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import rma.util.RMAConst;

/**
 * Abstract class for defining report functionality
 */
public abstract class Report {
	// separator width, wide enough for the frequency and plotting position tables
	protected static int REPORT_WIDTH = Math.max(FreqTable.TABLE_WIDTH, PlotPositionTable.TABLE_WIDTH);
	
	/**
	 * Class for formatting table fields
	 *
	 */
	class TableField {
		/**
		 * Target width of the padded text. The put methods pad up to it but never truncate, so a
		 * string longer than _width comes back whole and widens its row.
		 */
		int _width;
		
		TableField(int width) {
			_width = width;
		}
		
		/**
		 * Builds one field that spans two adjacent fields plus the nSpaces gap between them, so a
		 * heading can be centered over both. For example, two 11-wide confidence columns with a
		 * one-space gap give a 23-wide span.
		 */
		TableField(TableField left, int nSpaces, TableField right) {
			_width = left._width+nSpaces+right._width;
		}
		
		/**
		 * Center string in table field
		 * @param string The string
		 * @return Formatted string
		 */
		String putStringCenter(String string) {
			StringBuffer buffer = new StringBuffer(_width);
			// Left padding is half the free space, rounded down. For width 11 and "Curve" (5
			// characters), (11-5)/2 = 3 spaces go before the word.
			int nSpaces = Math.max(0,_width-string.length())/2;
			buffer.append(getSpaces(nSpaces)).append(string);
			// The second pad fills up to _width from what is already written, so an odd leftover
			// space lands on the right; "Curve" in width 11 ends with 3 spaces. An overflowing
			// string gets no padding on either side.
			nSpaces = Math.max(0, _width-buffer.length());
			buffer.append(getSpaces(nSpaces));
			return buffer.toString();
		}
		
		/**
		 * Put string on right side of table field
		 * @param string The string
		 * @return Formatted string
		 */
		String putStringRight(String string) {
			StringBuffer buffer = new StringBuffer(_width);
			// All free space goes on the left, so the last character sits in the field's last
			// column. The trailing pad that follows adds nothing when the string fits, because the
			// buffer already reaches _width.
			int nSpaces = Math.max(0,_width-string.length());
			buffer.append(getSpaces(nSpaces)).append(string);
			nSpaces = Math.max(0, _width-buffer.length());
			buffer.append(getSpaces(nSpaces));
			return buffer.toString();
		}
		
		/**
		 * Put string on right side of table field
		 * @param string The string
		 * @param padRight Number of spaces to pad on right side of string	
		 * @return Formatted string
		 */
		String putStringRight(String string, int padRight) {
			StringBuffer buffer = new StringBuffer(_width);
			// padRight columns are held back on the right. For width 11, padRight 3 and "50.0",
			// the field is 4 spaces, the text, then 3 trailing spaces, so the value ends three
			// columns short of the field edge.
			int nSpaces = Math.max(0,_width-padRight-string.length());
			buffer.append(getSpaces(nSpaces)).append(string);
			nSpaces = Math.max(0, _width-buffer.length());
			buffer.append(getSpaces(nSpaces));
			return buffer.toString();
		}
		
		/**
		 * Put string on left side of table field
		 * @param string The string
		 * @return Formatted string
		 */
		String putStringLeft(String string) {
			StringBuffer buffer = new StringBuffer(_width);
			// The text is written first and trailing spaces fill to _width, so labels start at the
			// field's first column.
			buffer.append(string);
			int nSpaces = Math.max(0, _width-buffer.length());
			buffer.append(getSpaces(nSpaces));
			return buffer.toString();
		}
	}
	
	/**
	 * Layout of the frequency-curve table: three bar-separated groups holding the computed and
	 * second-value columns, the percent column, and the two confidence-limit columns. Every row
	 * method writes the same sequence of field widths and separators, so all lines align with
	 * dividedLine.
	 */
	class FreqTable {
		static final int COMPUTED_WIDTH = 11;	// width of the computed column field
		static final int EXPECTED_WIDTH = 11;	// width of the expected column field
		static final int EXCEEDANCE_WIDTH = 11;	// width of the exceedance column
		static final int UP_CON_WIDTH = 11;		// width of upper confidence limit column
		static final int LOW_CON_WIDTH = 11;	// width of lower confidence limit column
		
		
		TableField _computedField = new TableField(COMPUTED_WIDTH);
		TableField _expectedField = new TableField(EXPECTED_WIDTH);
		TableField _exceedanceField = new TableField(EXCEEDANCE_WIDTH);
		TableField _upperConfField = new TableField(UP_CON_WIDTH);
		TableField _lowerConfField = new TableField(LOW_CON_WIDTH);	
		
		/**
		 * Group widths include one-space gaps and the space on each side of a bar: LEFT is
		 * 11+1+11+2 = 25, MIDDLE 11+2 = 13 and RIGHT 25. TABLE_WIDTH adds the four bars,
		 * 1+25+1+13+1+25+1 = 67.
		 */
		static final int LEFT_WIDTH = COMPUTED_WIDTH+1+EXPECTED_WIDTH+2;
		static final int MIDDLE_WIDTH = EXCEEDANCE_WIDTH+2;
		static final int RIGHT_WIDTH = UP_CON_WIDTH+1+LOW_CON_WIDTH+2;
		static final int TABLE_WIDTH = 1+LEFT_WIDTH+1+MIDDLE_WIDTH+1+RIGHT_WIDTH+1;
		
		String topLine() {
			return getDashes(TABLE_WIDTH);  
		}
		
		/**
		 * Puts bars at the same columns the rows use: bar, 25 dashes, bar, 13, bar, 25, bar, 67
		 * characters in all.
		 */
		String dividedLine() {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append('|').append(getDashes(LEFT_WIDTH));
			line.append('|').append(getDashes(MIDDLE_WIDTH));
			line.append('|').append(getDashes(RIGHT_WIDTH)).append('|');
			return line.toString();
		}
		
		/**
		 * First heading row. The conLimits text is centered across a 23-wide field covering both
		 * confidence columns and their gap.
		 */
		String fillHeader1(String computed, String expected, String percent, String conLimits) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_computedField.putStringCenter(computed)).append(" ");
			line.append(_expectedField.putStringCenter(expected)).append(" | ");
			line.append(_exceedanceField.putStringCenter(percent)).append(" | ");
			TableField confField = new TableField(_upperConfField,1,_lowerConfField);
			line.append(confField.putStringCenter(conLimits)).append(" |");
			return line.toString();
		}
		
		/**
		 * Second heading row. The upper and lower level labels are right-aligned in their own
		 * 11-wide fields, so they sit directly above the numbers printed by fillLine.
		 */
		String fillHeader2(String curve, String probability, String chance, String upLimit, String lowLimit) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_computedField.putStringCenter(curve)).append(" ");
			line.append(_expectedField.putStringCenter(probability)).append(" | ");
			line.append(_exceedanceField.putStringCenter(chance)).append(" | ");
			line.append(_upperConfField.putStringRight(upLimit)).append(" ");
	        line.append(_lowerConfField.putStringRight(lowLimit)).append(" |");
			return line.toString();
		}
		
		/**
		 * The units are appended as "parameter, units" only when they are non-null and non-empty.
		 * The same string is centered over the computed and second-value pair (23 wide) and again
		 * over the two confidence columns (23 wide).
		 */
		String fillHeader3(String parameter, String units, String exceedance) {
			String parameterString;
			if (units==null || units.length()<=0)
				parameterString = parameter;
			else
				parameterString = parameter + ", " + units;
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			TableField field = new TableField(_computedField, 1, _expectedField);
			line.append(field.putStringCenter(parameterString)).append(" | ");
			line.append(_exceedanceField.putStringCenter(exceedance)).append(" | ");
			field = new TableField(_upperConfField, 1, _lowerConfField);
			line.append(field.putStringCenter(parameterString)).append(" |");
			return line.toString();
		}
		
		/**
		 * Data row with every value right-aligned. The exceedance is held 3 columns back from its
		 * edge through the padRight overload. The pieces 2+11+1+11+3+11+3+11+1+11+2 total 67,
		 * matching dividedLine.
		 */
		String fillLine(String computed, String expected, String exceedance, String upLimit, String lowLimit) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_computedField.putStringRight(computed)).append(" ");
			line.append(_expectedField.putStringRight(expected)).append(" | ");
			line.append(_exceedanceField.putStringRight(exceedance,3)).append(" | ");
			line.append(_upperConfField.putStringRight(upLimit)).append(" ");
	        line.append(_lowerConfField.putStringRight(lowLimit)).append(" |");
			return line.toString();
		}
	}
	
	
	/**
	 * Same layout as FreqTable, but a single 14-wide value column replaces the computed and second
	 * columns. That gives LEFT_WIDTH 16 and TABLE_WIDTH 1+16+1+13+1+25+1 = 58.
	 */
	class UserDefinedFreqTable {
		static final int DEFINED_WIDTH = 14;	// width of the user-defined column field
		static final int EXCEEDANCE_WIDTH = 11;	// width of the exceedance column
		static final int UP_CON_WIDTH = 11;		// width of upper confidence limit column
		static final int LOW_CON_WIDTH = 11;	// width of lower confidence limit column
			
		TableField _definedField = new TableField(DEFINED_WIDTH);
		TableField _exceedanceField = new TableField(EXCEEDANCE_WIDTH);
		TableField _upperConfField = new TableField(UP_CON_WIDTH);
		TableField _lowerConfField = new TableField(LOW_CON_WIDTH);	
		
		static final int LEFT_WIDTH = DEFINED_WIDTH+2;
		static final int MIDDLE_WIDTH = EXCEEDANCE_WIDTH+2;
		static final int RIGHT_WIDTH = UP_CON_WIDTH+1+LOW_CON_WIDTH+2;
		static final int TABLE_WIDTH = 1+LEFT_WIDTH+1+MIDDLE_WIDTH+1+RIGHT_WIDTH+1;
		
		String topLine() {
			return getDashes(TABLE_WIDTH);  
		}
		
		String dividedLine() {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append('|').append(getDashes(LEFT_WIDTH));
			line.append('|').append(getDashes(MIDDLE_WIDTH));
			line.append('|').append(getDashes(RIGHT_WIDTH)).append('|');
			return line.toString();
		}
		
		/**
		 * Takes no second-column label because this table has only the one value column before the
		 * percent column.
		 */
		String fillHeader1(String computed, String percent, String conLimits) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_definedField.putStringCenter(computed)).append(" | ");
			line.append(_exceedanceField.putStringCenter(percent)).append(" | ");
			TableField confField = new TableField(_upperConfField,1,_lowerConfField);
			line.append(confField.putStringCenter(conLimits)).append(" |");
			return line.toString();
		}
		
		String fillHeader2(String curve, String probability, String chance, String upLimit, String lowLimit) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_definedField.putStringCenter(curve)).append(" | ");
			line.append(_exceedanceField.putStringCenter(chance)).append(" | ");
			line.append(_upperConfField.putStringRight(upLimit)).append(" ");
	        line.append(_lowerConfField.putStringRight(lowLimit)).append(" |");
			return line.toString();
		}
		
		String fillHeader3(String parameter, String units, String exceedance) {
			String parameterString;
			if (units==null || units.length()<=0)
				parameterString = parameter;
			else
				parameterString = parameter + ", " + units;
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_definedField.putStringCenter(parameterString)).append(" | ");
			line.append(_exceedanceField.putStringCenter(exceedance)).append(" | ");
			TableField field = new TableField(_upperConfField, 1, _lowerConfField);
			line.append(field.putStringCenter(parameterString)).append(" |");
			return line.toString();
		}
		
		/**
		 * The row is 2+14+3+11+3+11+1+11+2 = 58 characters, the same as dividedLine, with the
		 * exceedance held 3 columns back as in FreqTable.
		 */
		String fillLine(String computed, String exceedance, String upLimit, String lowLimit) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_definedField.putStringRight(computed)).append(" | ");
			line.append(_exceedanceField.putStringRight(exceedance,3)).append(" | ");
			line.append(_upperConfField.putStringRight(upLimit)).append(" ");
	        line.append(_lowerConfField.putStringRight(lowLimit)).append(" |");
			return line.toString();
		}
	}
	
	/**
	 * Two-sided table pairing a statistic label and value on the left with an event-count label
	 * and number on the right. LEFT_SIDE_WIDTH is 15+1+10+4 = 30 and RIGHT_SIDE_WIDTH 19+1+7+4 =
	 * 31, where the 4 covers the two spaces on each side of a bar. TABLE_WIDTH is 30+3+31 = 64.
	 */
	class StatTable {
		static final int STAT_LABEL_WIDTH = 15;
		static final int STAT_WIDTH = 10;
		static final int NUMBER_LABEL_WIDTH = 19;
		static final int NUMBER_WIDTH = 7;
		
		TableField _statLabelField = new TableField(STAT_LABEL_WIDTH);
		TableField _statField = new TableField(STAT_WIDTH);
		TableField _numberLabelField = new TableField(NUMBER_LABEL_WIDTH);
		TableField _numberField = new TableField(NUMBER_WIDTH);
		
		static final int LEFT_SIDE_WIDTH = STAT_LABEL_WIDTH+1+STAT_WIDTH+4;
		static final int RIGHT_SIDE_WIDTH = NUMBER_LABEL_WIDTH+1+NUMBER_WIDTH+4;
		static final int TABLE_WIDTH = LEFT_SIDE_WIDTH+3+RIGHT_SIDE_WIDTH;
		
		String topLine() {
			return getDashes(TABLE_WIDTH);
		}
		
		String dividedLine() {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append('|').append(getDashes(LEFT_SIDE_WIDTH));
			line.append('|').append(getDashes(RIGHT_SIDE_WIDTH)).append('|');
			return line.toString();
		}
		
		/**
		 * Each label is centered across its side's label field, value field and gap: 26 columns on
		 * the left and 27 on the right. The rows open with "|  " and close with "  |" to match
		 * dividedLine.
		 */
		String fillHeader(String label1, String label2) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("|  ");
			TableField field = new TableField(_statLabelField, 1, _statField);
			line.append(field.putStringCenter(label1)).append("  |  ");
			field = new TableField(_numberLabelField, 1, _numberField);
			line.append(field.putStringCenter(label2)).append("  |");
			return line.toString();
		}
		
		/**
		 * Labels are left-aligned and values right-aligned. offset pulls the count that many
		 * columns in from the right edge of its 7-wide field. For example, "12" with offset 0 is 5
		 * spaces and the digits; with offset 3 it is 2 spaces, the digits, then 3 spaces.
		 */
		String fillLine(String label1, String value1, String label2, String value2, int offset) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("|  ");
			line.append(_statLabelField.putStringLeft(label1)).append(" ");
			line.append(_statField.putStringRight(value1)).append("  |  ");
			line.append(_numberLabelField.putStringLeft(label2)).append(" ");
			line.append(_numberField.putStringRight(value2,offset)).append("  |");
			return line.toString();
		}
	}
	
	/**
	 * Two-sided table with the date and value on the left, and rank, analysis year, value, an
	 * outlier marker and the plotting position on the right. LEFT_SIDE_WIDTH is 27,
	 * RIGHT_SIDE_WIDTH 38 and TABLE_WIDTH 27+3+38 = 68, the larger of the two widths REPORT_WIDTH
	 * compares.
	 */
	class PlotPositionTable {
		static final int DAY_WIDTH = 3;
		static final int MONTH_WIDTH = 3;
		static final int YEAR_WIDTH = 4;
		static final int VALUE1_WIDTH = 11;
		static final int RANK_WIDTH = 4;
		static final int ANALYSIS_YEAR_WIDTH = 8;
		static final int VALUE2_WIDTH = 11;
		static final int PLOT_POS_WIDTH = 8;
		
		TableField _dayField = new TableField(DAY_WIDTH);
		TableField _monthField = new TableField(MONTH_WIDTH);
		TableField _yearField = new TableField(YEAR_WIDTH);
		TableField _value1Field = new TableField(VALUE1_WIDTH);
		TableField _rankField = new TableField(RANK_WIDTH);
		TableField _analysisYearField = new TableField(ANALYSIS_YEAR_WIDTH);
		TableField _value2Field = new TableField(VALUE2_WIDTH);
		TableField _plotPosField = new TableField(PLOT_POS_WIDTH);
		
		static final int LEFT_SIDE_WIDTH = DAY_WIDTH+1+MONTH_WIDTH+1+YEAR_WIDTH+4+VALUE1_WIDTH;
		static final int RIGHT_SIDE_WIDTH = RANK_WIDTH+1+ANALYSIS_YEAR_WIDTH+1+VALUE2_WIDTH+2+PLOT_POS_WIDTH+3;
		/**
		 * Column reached just after the right-side value field: 27+3+4+1+8+1+11+1 = 56. fillLine
		 * writes the outlier marker at this column, and outlierNote indents its text by the same
		 * count so the note's asterisk sits under the marker.
		 */
		static final int END_VALUE2 = LEFT_SIDE_WIDTH+3+RANK_WIDTH+1+ANALYSIS_YEAR_WIDTH+1+VALUE2_WIDTH+1;
		static final int TABLE_WIDTH = LEFT_SIDE_WIDTH+3+RIGHT_SIDE_WIDTH;
		/**
		 * The date field spans day, month and year plus their gaps, 3+1+3+1+4 = 12 columns, so one
		 * formatted date string right-aligns as a single piece.
		 */
		TableField _dateField = new TableField(_dayField,1,
							    new TableField(_monthField,1,_yearField));
		
		String topLine() {
			return getDashes(TABLE_WIDTH);
		}
		
		/**
		 * Puts bars where the rows have them: bar, 27 dashes, bar, 38 dashes, bar, 68 characters
		 * in all.
		 */
		String bottomLine() {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append('|').append(getDashes(LEFT_SIDE_WIDTH));
			line.append('|').append(getDashes(RIGHT_SIDE_WIDTH)).append('|');
			return line.toString();
		}
		
		/**
		 * Spanning heading row. label1 is centered over the date and first value (12+1+11 = 24
		 * columns), and label2 over rank through plotting position (4+1+8+1+11+2+8 = 35).
		 */
		String fillHeader(String label1, String label2) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			TableField field = new TableField(_dateField, 1, _value1Field);
			line.append(field.putStringCenter(label1)).append("  |  ");
			field = new TableField(_rankField, 1,
						new TableField(_analysisYearField, 1,
								new TableField(_value2Field, 2, _plotPosField)));
			line.append(field.putStringCenter(label2)).append(" |");
			return line.toString();
		}
		
		/**
		 * Column-label row. The single value argument is written into both value columns, so the
		 * left and right halves carry the same parameter or units label.
		 */
		String fillHeader(String day, String month, String year,
				String value, String rank, String analysisYear, String plotPos) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_dayField.putStringRight(day)).append(" ");
			line.append(_monthField.putStringRight(month)).append(" ");
			line.append(_yearField.putStringRight(year)).append(" ");
			line.append(_value1Field.putStringRight(value)).append("  |  ");
			line.append(_rankField.putStringCenter(rank)).append(" ");
			line.append(_analysisYearField.putStringRight(analysisYear)).append(" ");
			line.append(_value2Field.putStringRight(value)).append("  ");
			line.append(_plotPosField.putStringCenter(plotPos)).append(" |");
			return line.toString();
		}
		
		/**
		 * The rank is held back one column. outlier is appended straight after value2 with no
		 * field of its own, so it must be exactly one character for the plotting position and
		 * closing bar to stay in their columns.
		 */
		String fillLine(String date, String value1, String rank, String analysisYear,
				String value2, String outlier, String plotPos) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_dateField.putStringRight(date)).append(" ");
			line.append(_value1Field.putStringRight(value1)).append("  |  ");
			line.append(_rankField.putStringRight(rank,1)).append(" ");
			line.append(_analysisYearField.putStringRight(analysisYear)).append(" ");
			line.append(_value2Field.putStringRight(value2)).append(outlier).append(" ");
			line.append(_plotPosField.putStringCenter(plotPos)).append(" |");
			return line.toString();
		}
		
		/**
		 * Right-aligns a note inside the bars so it ends one space before the closing bar. For a
		 * 20-character note: the bar, 68-1-2-20 = 45 spaces and the note make 66 characters, then
		 * 1 space and the bar make 68.
		 */
		String fillLine(String note) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append('|');
			int numberSpaces = Math.max(0, TABLE_WIDTH - line.length()-2-note.length());
			line.append(getSpaces(numberSpaces)).append(note);
			numberSpaces = Math.max(0, TABLE_WIDTH - line.length()-1);
			line.append(getSpaces(numberSpaces)).append('|');
			return line.toString();
		}
		
		/**
		 * Has no bars. The 56 leading spaces put the note's first character in the outlier-marker
		 * column of the rows above.
		 */
		String outlierNote(String note) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			int numberSpaces = Math.max(0, END_VALUE2);
			line.append(getSpaces(numberSpaces)).append(note);
			return line.toString();
		}
	}
	
	/**
	 * Table of EMA input rows: year and observed value, lower and upper value bounds, lower and
	 * upper thresholds, and a type code. The group widths are 19, 26, 25 and 6; with five bars
	 * TABLE_WIDTH is 81.
	 */
	class EmaDataTable {  
		static final int YEAR_WIDTH = 4;
		static final int OBS_Q_WIDTH = 11;
		static final int Q_LOWER_WIDTH = 11;
		static final int Q_UPPER_WIDTH = 11;
		static final int THRESHOLD_LOWER_WIDTH = 11;
		static final int THRESHOLD_UPPER_WIDTH = 11;
		static final int Q_TYPE_WIDTH = 4;

		TableField _yearField = new TableField(YEAR_WIDTH);
		TableField _obsField = new TableField(OBS_Q_WIDTH);
		TableField _qLowerField = new TableField(Q_LOWER_WIDTH);
		TableField _qUpperField = new TableField(Q_UPPER_WIDTH);	
		TableField _thresholdLowerField = new TableField(THRESHOLD_LOWER_WIDTH);	
		TableField _thresholdUpperField = new TableField(THRESHOLD_UPPER_WIDTH);	
		TableField _typeField  = new TableField(Q_TYPE_WIDTH);
		
		static final int DATA_COL_WIDTH = YEAR_WIDTH+OBS_Q_WIDTH+4;
		static final int FLOW_COL_WIDTH = Q_LOWER_WIDTH+Q_UPPER_WIDTH+4;
		static final int THRESHOLD_COL_WIDTH = THRESHOLD_LOWER_WIDTH+THRESHOLD_UPPER_WIDTH+3;
		static final int TYPE_COL_WIDTH = Q_TYPE_WIDTH+2;
		static final int TABLE_WIDTH = DATA_COL_WIDTH+FLOW_COL_WIDTH+THRESHOLD_COL_WIDTH+5+TYPE_COL_WIDTH;// ends with |

		
		String topLine() {
			return getDashes(TABLE_WIDTH);
		}
		
		String dividedLine() {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append('|').append(getDashes(DATA_COL_WIDTH));
			line.append('|').append(getDashes(FLOW_COL_WIDTH));
			line.append('|').append(getDashes(THRESHOLD_COL_WIDTH));
			line.append('|').append(getDashes(TYPE_COL_WIDTH)).append('|');
			return line.toString();
		}
		
		/**
		 * The value heading is centered over both bound columns and their 2-space gap (24 wide).
		 * The threshold heading is centered over both threshold columns and their 1-space gap (23
		 * wide).
		 */
		String fillHeader1(String year, String peak, String value, String threshold, String type) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_yearField.putStringCenter(year)).append("  ");
			line.append(_obsField.putStringCenter(peak)).append(" | ");
			TableField valueField = new TableField(_qLowerField,2,_qUpperField);
			line.append(valueField.putStringCenter(value)).append(" | ");
			TableField thresholdField = new TableField(_thresholdLowerField,1,_thresholdUpperField);
			line.append(thresholdField.putStringCenter(threshold)).append(" | ");
			line.append(_typeField.putStringCenter(type)).append(" | ");
			return line.toString();
		}
		
		String fillHeader2(String year, String peak, String lowValue, String highValue,
				String lowThreshold, String highThreshold, String type) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("| ");
			line.append(_yearField.putStringCenter(year)).append("  ");
			line.append(_obsField.putStringCenter(peak)).append(" | ");
			line.append(_qLowerField.putStringCenter(lowValue)).append("  ");
			line.append(_qUpperField.putStringCenter(highValue)).append(" | ");
			line.append(_thresholdLowerField.putStringCenter(lowThreshold)).append(" ");
			line.append(_thresholdUpperField.putStringCenter(highThreshold)).append(" | ");
			line.append(_typeField.putStringCenter(type)).append(" | ");
			return line.toString();
		}
		
		/**
		 * The row pieces 2+4+1+11+5+11+1+11+3+11+1+11+3+4+2 total 81, matching dividedLine. The
		 * type code is centered in its 4-wide field.
		 */
		String fillLine(String analysisYear, String obsFlow, String qLower, String qUpper,
				 String thresholdLower, String thresholdUpper, String type) {
			StringBuilder line = new StringBuilder(TABLE_WIDTH);
			line.append("| ");
			line.append(_yearField.putStringRight(analysisYear)).append(" ");
			line.append(_obsField.putStringRight(obsFlow)).append("  |  ");
			line.append(_qLowerField.putStringRight(qLower)).append(" ");
			line.append(_qUpperField.putStringRight(qUpper)).append(" | ");
			line.append(_thresholdLowerField.putStringRight(thresholdLower)).append(" ");
			line.append(_thresholdUpperField.putStringRight(thresholdUpper)).append(" | ");
			line.append(_typeField.putStringCenter(type)).append(" |");
			return line.toString();
		}
	}
	
	/**
	 * Borderless table: a 45-wide left-aligned label followed by four 10-wide numeric columns.
	 * Each column is preceded by two spaces and the row ends with two more, 97 characters in all.
	 */
	class EmaMomentTable {
		static final int LABEL_WIDTH = 45;
		static final int MEAN_WIDTH = 10;
		static final int VARIANCE_WIDTH = 10;
		static final int STD_DEV_WIDTH = 10;
		static final int SKEW_WIDTH = 10;
		static final int TABLE_WIDTH = 2+LABEL_WIDTH+2+MEAN_WIDTH+2+VARIANCE_WIDTH+2+STD_DEV_WIDTH+2+SKEW_WIDTH+2;  // ends with spaces
		
		TableField _labelField = new TableField(LABEL_WIDTH);
		TableField _meanField = new TableField(MEAN_WIDTH);
		TableField _varianceField = new TableField(VARIANCE_WIDTH);
		TableField _stdDevField = new TableField(STD_DEV_WIDTH);
		TableField _skewField = new TableField(SKEW_WIDTH);
		
		String topLine() {
			return getDashes(TABLE_WIDTH);
		}
		
		String fillHeader(String label, String mean, String variance, String stdDev, String skew) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("  ");
			line.append(_labelField.putStringLeft(label)).append("  ");
			line.append(_meanField.putStringCenter(mean)).append("  ");
			line.append(_varianceField.putStringCenter(variance)).append("  ");
			line.append(_stdDevField.putStringCenter(stdDev)).append("  ");
			line.append(_skewField.putStringCenter(skew)).append("  ");
			return line.toString();
		}
		
		String fillLine(String label, String mean, String variance, String stdDev, String skew) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("  ");
			line.append(_labelField.putStringLeft(label)).append("  ");
			line.append(_meanField.putStringRight(mean)).append("  ");
			line.append(_varianceField.putStringRight(variance)).append("  ");
			line.append(_stdDevField.putStringRight(stdDev)).append("  ");
			line.append(_skewField.putStringRight(skew)).append("  ");
			return line.toString();
		}
	}
	
	/**
	 * Borderless label-value table, 2+45+2+10+2 = 61 columns wide, with the label left-aligned and
	 * the value right-aligned.
	 */
	class EmaStatsTable {
		static final int LABEL_WIDTH = 45;
		static final int VALUE_WIDTH = 10;
		static final int TABLE_WIDTH = 2 + LABEL_WIDTH + 2 + VALUE_WIDTH + 2;  // ends with spaces
		
		TableField _labelField = new TableField(LABEL_WIDTH);
		TableField _valueField = new TableField(VALUE_WIDTH);
				
		String topLine() {
			return getDashes(TABLE_WIDTH);
		}
		
		String fillHeader(String label, String value) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("  ");
			line.append(_labelField.putStringLeft(label)).append("  ");
			line.append(_valueField.putStringCenter(value)).append("  ");
			return line.toString();
		}
		
		String fillLine(String label, String value) {
			StringBuffer line = new StringBuffer(TABLE_WIDTH);
			line.append("  ");
			line.append(_labelField.putStringLeft(label)).append("  ");
			line.append(_valueField.putStringRight(value)).append("  ");
			return line.toString();
		}
	}
	
	
	/**
	 * Stays null until getReportWriter first opens the file; after that every write method shares
	 * this one writer.
	 */
	private PrintWriter _reportWriter = null;
	private ReportFormat _reportFormat;
	private String _parameterLabel;
	
	/**
	 * Stays -1 until a parameter type is recognized. It is passed to ResultsDisplay to choose the
	 * fraction digits for ordinate values.
	 */
	private int _paramId = -1;
	private String _filePath;
	/**
	 * Printed under each table title. Set by initializeVariables or setDataSetName.
	 */
	private String dataSetName;
	/**
	 * Value that writePlottingPositions prints as "---" on an exact match. initializeVariables
	 * sets it only for frequency-analysis input.
	 */
	private double missingValue;

    /**
     * Outlier and skew-weighting lines pad their labels and values so the text ends at column 65.
     */
    private static final int LINE_WIDTH = 65;	// length of line for printing output to the report

	/**
	 * Constructor
	 * @param format Report format object
	 */
	Report(ReportFormat format) {
		_reportFormat = format;
	}

	protected ReportFormat getReportFormat() {
		return _reportFormat;
		
	}
	
	/**
	 * Write the report header
	 * @param runTime Run time of analysis
	 */
	abstract void writeHeading (long runTime) throws GfaException;
	
	/**
	 * Uses the generic frequency-curve title from the resource bundle and delegates to the
	 * two-argument form.
	 */
	void writeFrequencyCurve (FrequencyCurve freqCurve) throws GfaException {
		String title =  GFAI18n.getI18n("Gfa.FreqTable.FrequencyCurve").getText();
		writeFrequencyCurve(freqCurve, title);
	}
	
	/**
	 * Write the frequency curve results tables
	 * @param freqCurve The frequency Curve object
	 * @param title The title for the frequency curve (eg unadjusted, adjusted)
	 * @exception GfaException
	 */
	void writeFrequencyCurve (FrequencyCurve freqCurve, String title)
											throws GfaException {
		// Prints blank lines, the title, the data-set name, three heading rows, then one row per
		// frequency. The loop indexes the computed, upper and lower confidence arrays by the
		// frequency index, so each must be at least as long as the frequency array. The
		// expected-value and variance arrays may be null, in which case those cells print "---".
		PrintWriter report = getReportWriter();
		
		report.println();
		report.println();
				
		report.println(title);
		
		report.println(getDataSetName());
		
		boolean roundValues = _reportFormat.isRoundOrdinateValues();
		
		// For EMA curves the second column shows the EMA variance instead of expected values. Its
		// labels change in both heading rows to match.
		boolean isEMA = freqCurve.isEMA();
		
        FreqTable table = new FreqTable();
		report.println(table.topLine());
		
        String computed =  GFAI18n.getI18n("Gfa.FreqTable.Computed").getText();
        String col2Label;
        if (isEMA)
        	col2Label =  GFAI18n.getI18n("Gfa.FreqTable.Variance").getText();
        else
        	col2Label =  GFAI18n.getI18n("Gfa.FreqTable.Expected").getText();
        String percent =  GFAI18n.getI18n("Gfa.FreqTable.Percent").getText();
        String confLimits =  GFAI18n.getI18n("Gfa.FreqTable.ConfidenceLimits").getText();
        
		report.println(table.fillHeader1(computed, col2Label, percent, confLimits));
		
		String curve =  GFAI18n.getI18n("Gfa.FreqTable.Curve").getText();
		if (isEMA)
			col2Label =  GFAI18n.getI18n("Gfa.FreqTable.LogEMA").getText();
		else
	        col2Label =  GFAI18n.getI18n("Gfa.FreqTable.Probability").getText();
        
        String chance;
        // The chance label depends on whether the curve describes high events (exceedance) or low
        // events (non-exceedance).
        if (freqCurve.useHighEvents())
        	chance =  GFAI18n.getI18n("Gfa.FreqTable.Chance").getText();
        else
        	chance =  GFAI18n.getI18n("Gfa.FreqTable.ChanceNon").getText();
        
        // Confidence levels are shown with 2 to 3 fraction digits and become the limit column
        // headings. In an English locale 0.05 prints as "0.05" and 0.025 as "0.025".
        NumberFormat form = NumberFormat.getInstance();
        form.setMinimumFractionDigits(2);
        form.setMaximumFractionDigits(3);
        String upLimit = form.format(freqCurve.getUpperConfidenceLevel());
        String lowLimit = form.format(freqCurve.getLowerConfidenceLevel());
        
        report.println(table.fillHeader2(curve, col2Label, chance, upLimit, lowLimit));
        
        String exceedance =  GFAI18n.getI18n("Gfa.FreqTable.Exceedance").getText();
        report.println(table.fillHeader3(freqCurve.getParameterLabel(),
                                         freqCurve.getUnitsLabel(),
                                         exceedance));
        
        report.println(table.dividedLine());
        
        double[] computedValues = freqCurve.getComputedValues();
		// The digit count comes only from the precision ResultsDisplay keeps for the current
		// parameter id. It applies alike to the computed, expected and confidence columns, so they
		// line up on the decimal point.
		int numberFractionDigits = getNumberFractionDigits(computedValues, FreqTable.COMPUTED_WIDTH);
		NumberFormat valueForm = NumberFormat.getInstance();
		valueForm.setMinimumFractionDigits(numberFractionDigits);
		valueForm.setMaximumFractionDigits(numberFractionDigits);
		
		// allocate the string to be used if there is no value associated
		// with a calculated value
		String nanString = "---";

        double[] frequencies = freqCurve.getFrequencies();
	    double[] expectedValues = freqCurve.getExpectedValues();
	    double[] upperConfidenceValues = freqCurve.getUpperConfidenceValues();
	    double[] lowerConfidenceValues = freqCurve.getLowerConfidenceValues();
	    double[] variance = null;
	    NumberFormat varianceForm = NumberFormat.getInstance();
	    if (isEMA) {
		    variance = freqCurve.getEmaVariance();
		    // Variances get a fixed 5 fraction digits. They are never passed through the
		    // significant-digit rounding used for the other columns.
		    numberFractionDigits = 5;
		    varianceForm.setMinimumFractionDigits(numberFractionDigits);
		    varianceForm.setMaximumFractionDigits(numberFractionDigits);
	    }

		
		// Fraction digits for the percent column come from Util.getPrecision with 3 as
		// maxPrecision. They are fixed for the whole column, so every exceedance value shows the
		// same number of decimals.
		int freqPrecision = getPrecision(frequencies, 3);
		NumberFormat freqForm = NumberFormat.getInstance();
		freqForm.setMinimumFractionDigits(freqPrecision);
		freqForm.setMaximumFractionDigits(freqPrecision);
        int freqCount = frequencies.length;
        
		// When rounding is on, each ordinate goes through Util.round with this count before
		// formatting. Both the rounding and the fixed fraction digits then shape the printed
		// number.
		int numberSignificantDigits = getNumberSignificantDigits();
        for (int i=0; i<freqCount; i++) {
			// Each row reuses the heading variables computed, col2Label, exceedance, upLimit and
			// lowLimit. A NaN computed value prints as "---" instead of being formatted.
			if (Double.isNaN(computedValues[i]))
				computed = nanString;
			else {
				double value = computedValues[i];
				if (roundValues)
					value = Util.round(value, numberSignificantDigits);
				computed = valueForm.format(value);
			}
			
			if (isEMA) {
				if (variance == null || Double.isNaN(variance[i]))
					col2Label = nanString;
				else {
					double value = variance[i];
					col2Label = varianceForm.format(value);
				}
			} else {
				if (expectedValues == null || Double.isNaN(expectedValues[i]))
					col2Label = nanString;
				else {
					double value = expectedValues[i];
					if (roundValues)
						value = Util.round(value, numberSignificantDigits);
					col2Label = valueForm.format(value);
				}
			}
			
			
			// Frequencies go through Util.round with 4 before formatting, whatever the roundValues
			// setting.
			double value = Util.round(frequencies[i], 4);
			exceedance = freqForm.format(value);
			
			// The upper and lower limits follow the same NaN, rounding and formatting rules as the
			// computed value.
			if (Double.isNaN(upperConfidenceValues[i]))
				upLimit = nanString;
			else {
				value = upperConfidenceValues[i];
				if (roundValues)
					value = Util.round(value, numberSignificantDigits);
				upLimit = valueForm.format(value);
			}
				
			if (Double.isNaN(lowerConfidenceValues[i]))
				lowLimit = nanString;
			else {
				value = lowerConfidenceValues[i];
				if (roundValues)
					value = Util.round(value, numberSignificantDigits);
				lowLimit = valueForm.format(value);
			}
				
			report.println(table.fillLine(computed, col2Label, exceedance, upLimit, lowLimit));
        }
        
        // The table closes with a divided line, not the solid line used at the top.
        report.println(table.dividedLine());
	}
	
	/**
	 * Write the frequency curve results tables for a user-defined frequency curve
	 * and its confidence intervals
	 * @param freqCurve The frequency Curve object
	 * @param title The title for the frequency curve (eg unadjusted, adjusted)
	 * @exception GfaException
	 */
	void writeUserDefinedFrequencyCurve (GraphicalFrequencyCurve freqCurve, String title)
			throws GfaException {
		// Follows the same order as writeFrequencyCurve for a graphical curve: title, data-set
		// name, three heading rows, then one row per frequency. There is a single value column and
		// no expected or variance column. The computed, upper and lower arrays are indexed by the
		// frequency index.
		PrintWriter report = getReportWriter();
		report.println();
		report.println();
		report.println(title);
		report.println(getDataSetName());
		boolean roundValues = _reportFormat.isRoundOrdinateValues();

		UserDefinedFreqTable table = new UserDefinedFreqTable();
		report.println(table.topLine());

		String defined = GFAI18n.getI18n("Gfa.FreqTable.UserDefined").getText();
		String percent = GFAI18n.getI18n("Gfa.FreqTable.Percent").getText();
		String confLimits = GFAI18n.getI18n("Gfa.FreqTable.ConfidenceLimits").getText();
		report.println(table.fillHeader1(defined, percent, confLimits));

		String curve = GFAI18n.getI18n("Gfa.FreqTable.Curve").getText();
		String probability = GFAI18n.getI18n("Gfa.FreqTable.Probability").getText();
		String chance;
		if (freqCurve.useHighEvents()) {
			chance = GFAI18n.getI18n("Gfa.FreqTable.Chance").getText();
		} else {
			chance = GFAI18n.getI18n("Gfa.FreqTable.ChanceNon").getText();
		}

		NumberFormat form = NumberFormat.getInstance();
		form.setMinimumFractionDigits(2);
		form.setMaximumFractionDigits(3);
		String upLimit = form.format(freqCurve.getUpperConfidenceLevel());
		String lowLimit = form.format(freqCurve.getLowerConfidenceLevel());

		report.println(table.fillHeader2(curve, probability, chance, upLimit, lowLimit));

		String exceedance = GFAI18n.getI18n("Gfa.FreqTable.Exceedance").getText();
		report.println(table.fillHeader3(freqCurve.getParameterLabel(),
				freqCurve.getUnitsLabel(),
				exceedance));

		report.println(table.dividedLine());

		double[] computedValues = freqCurve.getComputedValues();
		// As in writeFrequencyCurve, the digit count is the parameter's display precision, shared
		// by the curve and both limit columns.
		int numberFractionDigits = getNumberFractionDigits(computedValues, FreqTable.COMPUTED_WIDTH);
		NumberFormat valueForm = NumberFormat.getInstance();
		valueForm.setMinimumFractionDigits(numberFractionDigits);
		valueForm.setMaximumFractionDigits(numberFractionDigits);

		// allocate the string to be used if there is no value associated
		// with a calculated value
		String nanString = "---";

		double[] frequencies = freqCurve.getFrequencies();
		double[] upperConfidenceValues = freqCurve.getUpperConfidenceValues();
		double[] lowerConfidenceValues = freqCurve.getLowerConfidenceValues();


		int freqPrecision = getPrecision(frequencies, 3);
		NumberFormat freqForm = NumberFormat.getInstance();
		freqForm.setMinimumFractionDigits(freqPrecision);
		freqForm.setMaximumFractionDigits(freqPrecision);
		int freqCount = frequencies.length;

		int numberSignificantDigits = getNumberSignificantDigits();
		// defined, upLimit and lowLimit held heading labels before this loop and are overwritten
		// with cell text on each row. NaN cells print "---" and rounding follows roundValues.
		for (int i = 0; i < freqCount; i++) {
			if (Double.isNaN(computedValues[i])) {
				defined = nanString;
			} else {
				double value = computedValues[i];
				if (roundValues) {
					value = Util.round(value, numberSignificantDigits);
				}
				defined = valueForm.format(value);
			}

			double value = Util.round(frequencies[i], 4);
			exceedance = freqForm.format(value);

			if (Double.isNaN(upperConfidenceValues[i])) {
				upLimit = nanString;
			} else {
				value = upperConfidenceValues[i];
				if (roundValues) {
					value = Util.round(value, numberSignificantDigits);
				}
				upLimit = valueForm.format(value);
			}

			if (Double.isNaN(lowerConfidenceValues[i])) {
				lowLimit = nanString;
			} else {
				value = lowerConfidenceValues[i];
				if (roundValues) {
					value = Util.round(value, numberSignificantDigits);
				}
				lowLimit = valueForm.format(value);
			}

			report.println(table.fillLine(defined, exceedance, upLimit, lowLimit));
		}
		report.println(table.dividedLine());
	}
	
	/**
	 * Write plotting positions results to a report file
	 * @param dataSet The data set object
	 * @param ppType The type of plotting position used in the statistics computations
	 * @exception GfaException
	 */
	void writePlottingPositions(DataSet dataSet, PlottingPositionType ppType)
														throws GfaException {
		// Prints two listings of the sample events side by side: by date on the left, and ranked
		// by value with plotting positions on the right. Optional historic-weighting and outlier
		// notes follow the table.
		PrintWriter report = getReportWriter();
		EventList eventList = dataSet.getSampleEventList();
		report.println();
		
		report.println(B17bI18n.getI18n("B17b.PPTable.PlottingPositions").getText());
		
		report.println(getDataSetName());
		
		NumberFormat ppForm = NumberFormat.getInstance();
		ppForm.setMinimumFractionDigits(2);
		ppForm.setMaximumFractionDigits(2);
		NumberFormat yrForm = NumberFormat.getInstance();
		yrForm.setMinimumIntegerDigits(4);
		NumberFormat intForm = NumberFormat.getInstance();
		
		int eventCount = eventList.size();
        PlotPositionTable table = new PlotPositionTable();
		report.println(table.topLine());		

        String label1 = B17bI18n.getI18n("B17b.PPTable.EventsAnalyzed").getText();
        String label2 = B17bI18n.getI18n("B17b.PPTable.OrderedEvents").getText();
				
		report.println(table.fillHeader(label1, label2));
		
		String parameter = eventList.getParameterName();
		// Keeps only the text before the first dash, so "FLOW-PEAK" becomes "FLOW". A dash at
		// index 0 leaves the name unchanged.
		int dash = parameter.indexOf('-');
		if (dash > 0)
			parameter = parameter.substring(0, dash);
		String units = eventList.getParameterUnits();
		String day="", month="", year="", rank="";
		String analysisYear="";
		// The analysis-year column heading follows the data set's year type. A type not listed
		// leaves it blank.
		switch (dataSet.getAnalysisYearType()) {
			case CALENDAR:
				analysisYear = GFAI18n.getI18n("Gfa.PPTable.Calendar").getText();
				break;
			case WATER_YEAR:
				analysisYear = GFAI18n.getI18n("Gfa.PPTable.Water").getText();
				break;
			case OTHER:
				analysisYear = GFAI18n.getI18n("Gfa.PPTable.Analysis").getText();
				break;
			default:
				break;
		}
		
		String plotPos = "";
		// The plotting-position column heading names the method used. A type not listed leaves it
		// blank.
		switch (ppType) {
			case HAZEN:
				plotPos = B17bI18n.getI18n("B17b.PPTable.Hazen").getText();
				break;
			case WEIBULL:
				plotPos = B17bI18n.getI18n("B17b.PPTable.Weibull").getText();
				break;
			case MEDIAN:
				plotPos = B17bI18n.getI18n("B17b.PPTable.Median").getText();
				break;
			case HIRSCH_STEDINGER:
				plotPos = B17bI18n.getI18n("B17b.PPTable.HirschStedinger").getText();
				break;
			case OTHER:
				plotPos = B17bI18n.getI18n("B17b.PPTable.Other").getText();
				break;
			default:
				break;
		}
		
		// The first column-label row passes blanks for day, month, year and rank, and puts the
		// parameter name over both value columns.
		report.println(table.fillHeader(day, month, year, parameter, rank, analysisYear, plotPos));
		

        day = B17bI18n.getI18n("B17b.PPTable.Day").getText();
        month = B17bI18n.getI18n("B17b.PPTable.Month").getText();
        year = B17bI18n.getI18n("B17b.PPTable.Year").getText();
        rank = B17bI18n.getI18n("B17b.PPTable.Rank").getText();
        analysisYear = B17bI18n.getI18n("B17b.PPTable.Year").getText();
        plotPos = B17bI18n.getI18n("B17b.PPTable.PlotPosition").getText();
        
		// The second label row reuses the same variables, now holding the day, month, year and
		// rank words, with the units over both value columns.
		report.println(table.fillHeader(day, month, year, units, rank, analysisYear, plotPos));        
		
		report.println(table.bottomLine());
		
		// timeList is built from eventList before eventList is reordered by value. Each row's left
		// half is therefore the index-th event by date and its right half the index-th largest
		// value, so the two halves usually describe different events.
		EventList timeList = new EventList(eventList);
		timeList.sortByDateAscending();
		
		eventList.sortByValueDescending();
		

		// determine number of digits to display
		Event event = eventList.get(0);
        double value = event.getValue();
		int numberFractionDigits = getNumberFractionDigits(value, PlotPositionTable.VALUE1_WIDTH);
		NumberFormat valueForm = NumberFormat.getInstance();
		valueForm.setMinimumFractionDigits(numberFractionDigits);
		valueForm.setMaximumFractionDigits(numberFractionDigits);

		// The pattern gives day, abbreviated month and four-digit year in the default locale; this
		// is right-aligned in the 12-wide date field.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		Calendar calendar = Calendar.getInstance();
		
		int numberSignificantDigits = getNumberSignificantDigits();
		boolean roundValues = _reportFormat.isRoundOrdinateValues();

		SampleStatistics stats = dataSet.getSampleStatistics();
		// Copy of the field set by initializeVariables. A value exactly equal to it, or one
		// RMAConst reports as undefined, prints "---" on either side.
		double missingValue = getMissingValue();
		
		for (int index=0; index<eventCount; index++) {
			Event timeEvent = timeList.get(index);
			calendar.setTimeInMillis(timeEvent.getTime().getTimeInMillis());
			String date = dateFormat.format(calendar.getTime());
			
			value = timeEvent.getValue();
			String value1;
			if (value == missingValue || RMAConst.isUndefinedValue(value))
				value1 = "---";
			else {
				if (roundValues)
					value = Util.round(value, numberSignificantDigits);
				value1 = valueForm.format(value);
			}
				
			event = eventList.get(index);
			
			// Ranks are 1-based, so the largest value is ranked 1.
			rank = intForm.format(index+1);
			
			analysisYear = Integer.toString(event.getAnalysisYear());
			
			value = event.getValue();
			String value2;
			if (value == missingValue || RMAConst.isUndefinedValue(value)) {
				value2 = "---";
			}
			else {
				if (roundValues)
					value = Util.round(value, numberSignificantDigits);
				value2 = valueForm.format(value);
			}
			
			String outlier;
			// Outlier events get an asterisk just after value2; the note written under the table
			// explains it.
			if (event.isOutlier())
				outlier = "*";
			else
				outlier = " ";
				
			// Plotting positions that RMAConst rejects as invalid print "---". Valid ones get
			// exactly 2 fraction digits, so 4.1666 prints as "4.17".
			value = event.getPlotPosition();
			if (RMAConst.isValidValue(value) )
				plotPos = ppForm.format(event.getPlotPosition());
            else
            	plotPos = "---";
				
			report.println(table.fillLine(date, value1, rank, analysisYear, value2, outlier, plotPos));
		}
		report.println(table.bottomLine());
		
		// report historic period weighting
		if (stats.getHistoricPeriod()>0 && stats.getSystematicWeight()!=1.) {
			// Written only when there is a historic period and the systematic events carry a
			// weight other than 1. The three notes give the period length, the count of historic
			// events plus high outliers, and the weight with up to 4 fraction digits. Each is
			// right-aligned inside the bars, and a solid line closes the block.
			String note = B17bI18n.getI18n("B17b.PPTable.Note1").getText()+" "+
							Integer.toString(stats.getHistoricPeriod());
			report.println(table.fillLine(note));
			int number = stats.getNumberHistoricEvents() + stats.getNumberHighOutliers();
			note = B17bI18n.getI18n("B17b.PPTable.Note2").getText()+" "+
					Integer.toString(number);
			report.println(table.fillLine(note));
			NumberFormat form = NumberFormat.getInstance();
			form.setMaximumFractionDigits(4);
			note = B17bI18n.getI18n("B17b.PPTable.Note3").getText()+" "+
							form.format(stats.getSystematicWeight());
			report.println(table.fillLine(note));
			report.println(table.topLine());
		}
		
		// The asterisk note appears when either outlier count is positive. outlierNote places it
		// under the marker column.
		if (stats.getNumberHighOutliers()>0 || stats.getNumberLowOutliers()>0) {
			String note = "* "+B17bI18n.getI18n("B17b.PPTable.Outlier").getText();
			report.println(table.outlierNote(note));
		}

		// Hirsch-Stedinger runs get a further asterisk note at the left margin, whatever the
		// outlier counts.
		if (ppType.equals(PlottingPositionType.HIRSCH_STEDINGER)) {
			String note = "* "+GFAI18n.getI18n("Gfa.PPTable.HSOutlierNote").getText();
			report.println(note);
		}
		report.println();
	}
	
	/**
	 * Write report of statistics
	 * @param distribution The sample distribution
	 * @param stats Sample statistics
	 * @exception GfaException
	 */
	void writeStatistics(SampleDistribution distribution, SampleStatistics stats)
																throws GfaException {
		// Two-column statistics table: the moments or distribution parameters on the left, and
		// event counts on the right, one count per row in a fixed order.
		PrintWriter report = getReportWriter();
		
		report.println();
		report.println();
		
		DistributionType distributionType = distribution.getType();

		// Only Pearson III output gets a subtitle, chosen by statistic type codes 1 to 4; any
		// other code prints none.
		if (distributionType.equals(DistributionType.PEARSON3)) {
			switch (stats.getStatisticType()) {
			case 1:
				report.println(B17bI18n.getI18n("B17b.StatTable.SystematicStatistics").getText());
				break;
			case 2:
				report.println(B17bI18n.getI18n("B17b.StatTable.AdjustedStatistics").getText());
				break;
			case 3:
				report.println(B17bI18n.getI18n("B17b.StatTable.SyntheticStatistics").getText());
				break;
			case 4:
				report.println(B17bI18n.getI18n("B17b.StatTable.ConditionalStatistics").getText());
				break;
			default:
				break;
			}
		}
		
		report.println(getDataSetName());
        StatTable table = new StatTable();
		report.println(table.topLine());
		
		// Log-transformed statistics get an extra heading row above the parameter heading, with an
		// empty right-hand label.
		if (stats.isUseLogTransform()) {
			String label1 = B17bI18n.getI18n("B17b.StatTable.LogTransform").getText();
			String label2 = "";
			report.println(table.fillHeader(label1, label2));			
		}
					
		String label1 = stats.getParameterName()+", "+stats.getUnits();
		String label2 = B17bI18n.getI18n("B17b.StatTable.NumberEvents").getText();
		
		report.println(table.fillHeader(label1, label2));
		
		report.println(table.dividedLine());
		
		NumberFormat statForm = NumberFormat.getInstance();
		int precision = getNumberStatsFractionDigits();
		statForm.setMinimumFractionDigits(precision);
		statForm.setMaximumFractionDigits(precision);
		NumberFormat intForm = NumberFormat.getInstance();
		intForm.setMaximumFractionDigits(0);
		
		String value1;
		String value2;
		
		String[] parameterLabels = distribution.getParameterNames();
		double[] parameterValues = distribution.getParameterValues();
		int parameterCount = parameterLabels.length;
		int lineCount = 0;
		// PEARSON3, NORMAL and NONE show the mean, standard deviation and station skew in the
		// first three rows. Other distributions list their own parameter names and values in
		// order, using lineCount as the index and printing blanks once the parameters run out.
		if (distributionType.equals(DistributionType.PEARSON3) ||
				distributionType.equals(DistributionType.NORMAL) ||
				distributionType.equals(DistributionType.NONE)) {
			label1 = B17bI18n.getI18n("B17b.StatTable.Mean").getText();
			value1 = statForm.format(stats.getMean());
		}
		else {
			if (lineCount<parameterCount) {
				label1 = parameterLabels[lineCount];
				value1 = statForm.format(parameterValues[lineCount]);
			}
			else {
				label1 ="";
				value1="";
			}
		}
		label2 = B17bI18n.getI18n("B17b.StatTable.HistoricEvents").getText();
		value2 = intForm.format(stats.getNumberHistoricEvents());
		report.println(table.fillLine(label1, value1, label2, value2, 0));
		lineCount++;

		if (distributionType.equals(DistributionType.PEARSON3) ||
				distributionType.equals(DistributionType.NORMAL) ||
				distributionType.equals(DistributionType.NONE)) {
			label1 = B17bI18n.getI18n("B17b.StatTable.StandardDeviation").getText();
			value1 = statForm.format(stats.getStandardDeviation());
		}
		else {
			if (lineCount<parameterCount) {
				label1 = parameterLabels[lineCount];
				value1 = statForm.format(parameterValues[lineCount]);
			}
			else {
				label1 ="";
				value1="";
			}
		}
		label2 = B17bI18n.getI18n("B17b.StatTable.HighOutliers").getText();
		value2 = intForm.format(stats.getNumberHighOutliers());
		// This row and the next three count rows pass offset 3, so their counts sit 3 columns in
		// from the edge of the 7-wide field. The first row and the systematic-events row use 0.
		report.println(table.fillLine(label1, value1, label2, value2, 3));
		lineCount++;

		if (distributionType.equals(DistributionType.PEARSON3) ||
				distributionType.equals(DistributionType.NORMAL) ||
				distributionType.equals(DistributionType.NONE)) {
			label1 = B17bI18n.getI18n("B17b.StatTable.StationSkew").getText();
			value1 = statForm.format(stats.getStationSkew());
		}
		else {
			if (lineCount<parameterCount) {
				label1 = parameterLabels[lineCount];
				value1 = statForm.format(parameterValues[lineCount]);
			}
			else {
				label1 ="";
				value1="";
			}
		}
		label2 = B17bI18n.getI18n("B17b.StatTable.LowOutliers").getText();
		value2 = intForm.format(stats.getNumberLowOutliers());
		report.println(table.fillLine(label1, value1, label2, value2, 3));
		lineCount++;

		// From the fourth row on, only PEARSON3 has fixed skew rows. NORMAL and NONE fall into the
		// parameter branch, so they show parameterLabels[3] and later entries if the distribution
		// has that many, and blanks otherwise.
		if (distributionType.equals(DistributionType.PEARSON3)) {
			label1 = B17bI18n.getI18n("B17b.StatTable.RegionalSkew").getText();
			double regionalSkew = stats.getRegionalSkew();
			// A regional skew that is NaN or infinite prints "---". The weighted and adopted skews
			// below print "---" only for NaN.
			if (!Double.isNaN(regionalSkew) && !Double.isInfinite(regionalSkew))
				value1 = statForm.format(regionalSkew);
			else
				value1 = "---";
		}
		else {
			if (lineCount<parameterCount) {
				label1 = parameterLabels[lineCount];
				value1 = statForm.format(parameterValues[lineCount]);
			}
			else {
				label1 ="";
				value1="";
			}
		}
		label2 = B17bI18n.getI18n("B17b.StatTable.ZeroEvents").getText();
		value2 = intForm.format(stats.getNumberZero());
		report.println(table.fillLine(label1, value1, label2, value2, 3));
		lineCount++;

		
		if (distributionType.equals(DistributionType.PEARSON3)) {
			label1 = B17bI18n.getI18n("B17b.StatTable.WeightedSkew").getText();
			if (Double.isNaN( stats.getWeightedSkew()))
				value1 = "---";
			else
				value1 = statForm.format(stats.getWeightedSkew());
		}
		else {
			if (lineCount<parameterCount) {
				label1 = parameterLabels[lineCount];
				value1 = statForm.format(parameterValues[lineCount]);
			}
			else {
				label1 ="";
				value1="";
			}
		}
		label2 = B17bI18n.getI18n("B17b.StatTable.MissingEvents").getText();
		value2 = intForm.format(stats.getNumberMissing());
		report.println(table.fillLine(label1, value1, label2, value2, 3));
		lineCount++;


		if (distributionType.equals(DistributionType.PEARSON3)) {
			label1 = B17bI18n.getI18n("B17b.StatTable.AdoptedSkew").getText();
			if (Double.isNaN(stats.getAdoptedSkew()))
				value1 = "---";
			else
				value1 = statForm.format(stats.getAdoptedSkew());
		}
		else {
			if (lineCount<parameterCount) {
				label1 = parameterLabels[lineCount];
				value1 = statForm.format(parameterValues[lineCount]);
			}
			else {
				label1 ="";
				value1="";
			}
		}
		
		label2 = B17bI18n.getI18n("B17b.StatTable.SystematicEvents").getText();
		value2 = intForm.format(stats.getNumberSystematicEvents());
		report.println(table.fillLine(label1, value1, label2, value2, 0));
		lineCount++;
					
		// The historic-period row appears only when the period is longer than the systematic event
		// count, and it has an empty left side.
		if (stats.getHistoricPeriod()>stats.getNumberSystematicEvents()) {
			label1 = "";
			value1="";
			label2 = B17bI18n.getI18n("B17b.StatTable.HistoricPeriod").getText();
			value2 = intForm.format(stats.getHistoricPeriod());
			
			report.println(table.fillLine(label1, value1, label2, value2, 0));
		}
		
		report.println(table.dividedLine());
		
	}
	
	/**
	 * Same table shape as writeStatistics, but the values come from user-entered statistics. Each
	 * value prints "---" unless its use flag is set, and the equivalent-event count sits beside
	 * the mean.
	 */
	void writeUserStatistics(FrequencyAnalysisInput control, UserStatistics userStats, SampleStatistics stats)
																throws GfaException {
		PrintWriter report = getReportWriter();
		
		report.println();
		report.println();
		
		report.println(GFAI18n.getI18n("Gfa.Stat.Table.User.Statistics").getText());
		
		report.println(getDataSetName());
		
        StatTable table = new StatTable();
		report.println(table.topLine());
		
		if (stats.isUseLogTransform()) {
			String label1 = B17bI18n.getI18n("B17b.StatTable.LogTransform").getText();
			String label2 = "";
			report.println(table.fillHeader(label1, label2));			
		}
					
		String parameterName = stats.getParameterName();
		String units = stats.getUnits();
		// override the data set parameter name and units if the user defined values are to used
		if (userStats.useParameterName()) {
			parameterName = userStats.getParameterName();
		}
		if (userStats.useUnits()) {
			units = userStats.getUnits();
		}
		String label1 = parameterName+", "+units;
		String label2 = B17bI18n.getI18n("B17b.StatTable.NumberEvents").getText();
		
		report.println(table.fillHeader(label1, label2));
		
		report.println(table.dividedLine());
		
		NumberFormat statForm = NumberFormat.getInstance();
		int precision = getNumberStatsFractionDigits();
		statForm.setMinimumFractionDigits(precision);
		statForm.setMaximumFractionDigits(precision);
		NumberFormat intForm = NumberFormat.getInstance();
		intForm.setMaximumFractionDigits(0);
		
		String value1;
		String value2;
		
		label1 = GFAI18n.getI18n("Gfa.Stat.Table.Mean").getText();
		if (userStats.useMean()) {
			value1 = statForm.format(userStats.getMean());
		}
		else {
			value1 = "---";
		}
		label2 = GFAI18n.getI18n("Gfa.Stat.Table.Equiv.Number.Events").getText();
		if (userStats.useNumberYears()) {
			value2 = intForm.format(userStats.getNumberYears());
		}
		else {
			value2 = "---";
		}
		report.println(table.fillLine(label1, value1, label2, value2, 0));
		
		label1 = GFAI18n.getI18n("Gfa.Stat.Table.Std.Dev").getText();
		if (userStats.useStandardDeviation()) {
			value1 = statForm.format(userStats.getStandardDeviation());
		}
		else {
			value1 = "---";
		}
		label2 = "";
		value2 = "";
		report.println(table.fillLine(label1, value1, label2, value2, 0));
		
		label1 = GFAI18n.getI18n("Gfa.Stat.Table.User.Skew").getText();
		if (userStats.useSkew()) {
			value1 = statForm.format(userStats.getSkew());
		}
		else {
			value1 = "---";
		}
		label2 = "";
		value2 = "";
		report.println(table.fillLine(label1, value1, label2, value2, 0));

		
		report.println(table.dividedLine());
		
		// A user skew combined with a NORMAL distribution adds a warning after the table through
		// writeWarning.
		if (userStats.useSkew() && control.getDistributionType().equals(DistributionType.NORMAL)) {
			String message = GFAI18n.getI18n("Gfa.Stat.Table.User.Skew.Warning").getText();
			writeWarning(message);
		}
		
	}
	
	
	
	/**
	 * Get the current print writer, or open a new one
	 * @return The report print writer
	 * @throws GfaException
	 */
	protected PrintWriter getReportWriter() throws GfaException {
		// Opens the file on the first call only. Later calls return the same writer, so output
		// from all write methods goes to one file in call order.
		if (_reportWriter == null)
			openFile();
		return _reportWriter;
	}
	
	/**
	 * Define the report pathname
	 * @param path The project directory
	 * @param fileName The report file name
	 * @exception GfaException
	 */
	public void setFilePath(String path, String fileName) throws GfaException {
		// A null or empty file name is rejected with a GfaException before any path is built.
		if (fileName == null || fileName.length() == 0) {
			String message = GFAI18n.getI18n("Gfa.Error").getText() +
			  			" " + GFAI18n.getI18n("Gfa.Error.Undefined_Report_Filename").getText();
			throw new GfaException(message);
		}
		
		File f = new File(fileName);
		// An absolute file name is used as given and path is ignored. A relative one needs a
		// non-empty project path and is resolved against it, so "/proj" and "run.rpt" give
		// "/proj/run.rpt".
		if (f.isAbsolute())
			_filePath = f.getAbsolutePath();
		else if (path == null || path.length()==0) {
			String message = GFAI18n.getI18n("Gfa.Error").getText() +
			  			" " + GFAI18n.getI18n("Gfa.Error.Undefined_Project_Path").getText();
			throw new GfaException(message);
		}
		else
			_filePath = new File(path, fileName).getAbsolutePath();
	}
	
	/**
	 * Open the report file with a print writer
	 * @exception GfaException
	 */
	private void openFile() throws GfaException {
		
		// Reads _filePath, so setFilePath must have succeeded first. A missing file is created; a
		// failed creation or an unwritable file raises GfaException with the path in the message.
		FileManager fileManager = FileManagerImpl.getFileManager();
		RmaFile file = fileManager.getFile(_filePath);
		
		if (!file.exists()) {
			try {
				file.createNewFile();
			}
			catch (IOException ioe) {
				String message = GFAI18n.getI18n("Gfa.Error").getText() +
								   " " + GFAI18n.getI18n("Gfa.FileCreationError").getText() +
								   " " + _filePath;
				throw new GfaException (message);
			}
		}
		
		if (!file.canWrite()) {
			String message = GFAI18n.getI18n("Gfa.Error").getText() +
			   				   " " + GFAI18n.getI18n("Gfa.FileWriteError").getText() +
			   				   " "+ _filePath;
			throw new GfaException (message);
		}
		
		try {
			// FileWriter without the append flag truncates an existing file, so each newly opened
			// report starts empty.
			_reportWriter = new PrintWriter(new FileWriter(file));
		}
		catch (IOException ioe) {
			// An IOException from opening is rethrown as GfaException carrying only the localized
			// message.
			throw new GfaException(ioe.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Close the report file.
	 */
	public void closeFile() {
		// Does nothing when no writer was ever opened.
		if (_reportWriter != null)
			_reportWriter.close();
	}
	
	
	public void initializeVariables(AnalysisInput input) {
		// Frequency-analysis input sets both the data-set name and the missing value. Duration
		// input sets only the name and leaves missingValue as it was; other input types change
		// nothing.
		if (input instanceof FrequencyAnalysisInput) {
			FrequencyAnalysisInput control = (FrequencyAnalysisInput)input;
			setDataSetName(control.getDataSetName());
			setMissingValue(control.getMissingValue());
		}
		else if (input instanceof DurationAnalysisInput) {
			DurationAnalysisInput control = (DurationAnalysisInput)input;
			setDataSetName(control.getDataSetName());
		}
	}
	

	/**
	 * Callers clamp counts with Math.max(0, ...) because a negative count would make the
	 * StringBuffer constructor throw NegativeArraySizeException.
	 */
	public static String getSpaces(int count){
		StringBuffer buffer = new StringBuffer(count);
		for (int i=0; i<count; i++)
			buffer.append(' ');
		return buffer.toString();
	}

	
	public static String getDashes(int count) {
		StringBuffer buffer = new StringBuffer(count);
		for (int i=0; i<count; i++)
			buffer.append('-');
		return buffer.toString();
	}
	

	public static String getEquals(int count) {
		StringBuffer buffer = new StringBuffer(count);
		for (int i=0; i<count; i++)
			buffer.append('=');
		return buffer.toString();
	}
	

	public void writeMessage(String message) throws GfaException {
		PrintWriter report = getReportWriter();
		report.println (message);
	}
	

	/**
	 * Errors, warnings and notes are framed by blank lines and prefixed with the localized label
	 * and a space.
	 */
	public void writeError(String message) throws GfaException {
		PrintWriter report = getReportWriter();
		report.println();
		report.println (GFAI18n.getI18n("Gfa.Error").getText() +" "+message);
		report.println();
	}
	
	public void writeWarning(String message) throws GfaException {
		PrintWriter report = getReportWriter();
		report.println();
		report.println (GFAI18n.getI18n("Gfa.Warning").getText() +" "+message);
		report.println();
	}
	
	public void writeNote(String message) throws GfaException {
		PrintWriter report = getReportWriter();
		report.println();
		report.println (GFAI18n.getI18n("Gfa.Note").getText() +" "+message);
		report.println();
	}
	
	/**
	 * Separators are REPORT_WIDTH characters, 68, the width of the plotting-position table.
	 */
	public void writeSeparator() throws GfaException {
		PrintWriter report = getReportWriter();
		report.println (getDashes(REPORT_WIDTH));
	}
		
	public void writeDoubleSeparator() throws GfaException {
		PrintWriter report = getReportWriter();
		report.println (getEquals(REPORT_WIDTH));
	}
	
	public String getParameterLabel() {
		return _parameterLabel;
	}

	public void setParameterLabel(String param) {
		_parameterLabel = param;
	}
	
	int getParamId() {
		return _paramId;
	}
	
	void setParamId(int paramId) {
		_paramId = paramId;
	}
	
    /**
     * Takes the parameter from a DSS pathname's C part when the string contains a slash, otherwise
     * from the whole string, lower-cased. Substrings are tested in the order flow, precip, stage,
     * vol, and the first hit wins, so "/A/B/STAGE-FLOW/D/E/F/" yields the flow id. A null string,
     * or no match, leaves -1.
     */
    void setParamId(String pathname) {
    	int paramId = -1;
    	if (pathname != null) {
    		String param;
    		if (pathname.contains("/")) {
    			DSSPathname path = new DSSPathname(pathname);
    			param = path.cPart().toLowerCase();
    		}
    		else
    			param = pathname.toLowerCase();
    		// An empty or null C part is handled here and keeps the id at -1, the same as an
    		// unrecognized name.
    		if (param == null || param.length()==0)
    			paramId = -1;
    		else if (param.contains("flow"))
    			paramId = Parameter.PARAMID_FLOW;
    		else if (param.contains("precip"))
    			paramId = Parameter.PARAMID_PRECIP;
    		else if (param.contains("stage"))
    			paramId = Parameter.PARAMID_STAGE;
    		else if (param.contains("vol"))
    			paramId = Parameter.PARAMID_VOLUME;
    	}
    	setParamId(paramId);
    }
    
	/**
	 * Fraction digits for ordinate values come from the shared ResultsDisplay precision for the
	 * current parameter id. With the default id -1 this is the same precision used for statistics.
	 */
	int getNumberFractionDigits() {
		int numberDigits = ResultsDisplay.getInstance().getPrecisionForParam(getParamId());
		return numberDigits;
	}
	
	/**
	 * Both overloads ignore their arguments and return the parameter precision from the
	 * no-argument form.
	 */
	int getNumberFractionDigits(double[] values, int nCols) {
		return getNumberFractionDigits();
	}
	
	int getNumberFractionDigits(double value, int nCols) {
		return getNumberFractionDigits();
	}
	
	protected int getPrecision(double[] array, int maxPrecision) {
		return Util.getPrecision(array, maxPrecision);
	}
	
	/**
	 * Statistics always use the precision for id -1, whatever the current parameter.
	 */
	int getNumberStatsFractionDigits() {
		int numberDigits = ResultsDisplay.getInstance().getPrecisionForParam(-1);
		return numberDigits;
	}
	
	/**
	 * The significant-digit count used by the rounding steps comes from the report format given to
	 * the constructor.
	 */
	int getNumberSignificantDigits() {
		return _reportFormat.getNumberSignificantDigits();
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public double getMissingValue() {
		return missingValue;
	}

	public void setMissingValue(double missingValue) {
		this.missingValue = missingValue;
	}
	
	/**
	 * Write results for the high and low outlier computations
	 * @param stats The data set sample statistics
	 * @param control The frequency analysis input data object
	 * @param highFirst Flag indicating if the high outlier results are written first
	 * @param isMaximumData Flag indicating if the data set is a maximum type
	 * @exception GfaException
	 */
	void writeOutlierResults(SampleStatistics stats, FrequencyAnalysisInput control, boolean highFirst,
			                 boolean isMaximumData) throws GfaException {
		
		// Brackets both outlier sections between 65-dash lines. highFirst decides which section
		// comes first, and the low section is written in every case.
		PrintWriter report = getReportWriter();
		report.println();

        String longDivider = getDashes(LINE_WIDTH);
	        
        report.println( GFAI18n.getI18n("Gfa.Report.OutlierTests").getText());
        report.println(longDivider);
        
        if (highFirst)
        	writeHighOutlierInfo(stats, control, isMaximumData);
        writeLowOutlierInfo(stats, control, isMaximumData);
        if (!highFirst)
        	writeHighOutlierInfo(stats, control, isMaximumData);
		
		report.println(longDivider);
	}
	
	/**
	 * Write results for the high outlier computations
	 * @param stats The data set sample statistics
	 * @param control The frequency analysis input data object
	 * @param isMaximumData Flag indicating if the data set is a maximum type
	 * @exception GfaException
	 */
	protected void writeHighOutlierInfo(SampleStatistics stats, FrequencyAnalysisInput control,
			                            boolean isMaximumData) throws GfaException {
		
		PrintWriter report = getReportWriter();
		String highOutlierTest = GFAI18n.getI18n("Gfa.Report.HighOutlierTest").getText();
		// The divider is as long as the title, so it overlines and underlines it exactly.
		String shortDivider = getDashes(highOutlierTest.length());
		
		report.println();
		report.println();
		
		report.println(shortDivider);
		report.println (highOutlierTest);
		report.println(shortDivider);
		
		// setup high outlier decimal format object for the high outlier test
		NumberFormat form = NumberFormat.getInstance();
		form.setMaximumFractionDigits(3);
		
		String sampleSize = Integer.toString(stats.getHighOutlierTestSampleSize());
		String label = GFAI18n.getI18n("Gfa.Report.HighOutlierDeviate").format(sampleSize);
		
		String value = form.format(stats.getHighOutlierTestDeviate());
		// Right-aligns label and value to column 65. A 40-character label and "1.234" get
		// 65-40-5-1 = 19 leading spaces; a pair that is too long gets none.
		int numberSpaces = Math.max(0,LINE_WIDTH-label.length()-value.length()-1);
		report.println(getSpaces(numberSpaces)+label+" "+value);
		
		// The same formatter is reused for the test value and the threshold or count line, now
		// allowing one more fraction digit than the parameter precision.
		form.setMaximumFractionDigits(getNumberFractionDigits()+1);
		
		label = GFAI18n.getI18n("Gfa.Report.HighOutlierTestValue").getText();
		value = form.format(stats.getHighOutlierTestValue());
		numberSpaces = Math.max(0,LINE_WIDTH-label.length()-value.length()-1);
		report.println(getSpaces(numberSpaces)+label+" "+value);
		
		report.println();
		
		int numberHighOutliers = stats.getNumberHighOutliers();
		String highOutliers = Integer.toString(numberHighOutliers);

		// A user threshold is reported only when it is enabled and positive; otherwise the
		// computed test value is shown beside the count.
		if (control.isUseHighOutlierThreshold() && control.getHighOutlierThreshold()>0.) {
			label = GFAI18n.getI18n("Gfa.Report.HighOutliersThreshold").format(highOutliers);
			value = form.format(control.getHighOutlierThreshold());
			numberSpaces = Math.max(0,LINE_WIDTH-label.length()-value.length()-1);
			report.println(getSpaces(numberSpaces)+label+" "+value);
		}
		else {
			label = GFAI18n.getI18n("Gfa.Report.HighOutliers").format(highOutliers);
			value = form.format(stats.getHighOutlierTestValue());
			numberSpaces = Math.max(0,LINE_WIDTH-label.length()-value.length()-1);
			report.println(getSpaces(numberSpaces)+label+" "+value);
		}
		
		// write notes relative to high outliers for maximum data set values
		if (isMaximumData && numberHighOutliers>0) {
			report.println();
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL0").getText();
			// The indent centers the first note line, and the same indent is reused for the
			// following lines. They therefore start at the same column instead of each being
			// centered.
			numberSpaces = Math.max(0, LINE_WIDTH-label.length()) / 2;
			report.println(getSpaces(numberSpaces)+label);
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL1").getText();
			report.println(getSpaces(numberSpaces)+label);
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL2").getText();
			report.println(getSpaces(numberSpaces)+label);
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL3").getText();
			report.println(getSpaces(numberSpaces)+label);
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL0").getText();
			report.println(getSpaces(numberSpaces)+label);
		}
		
		// write notes for high outlier test results
		if (numberHighOutliers > 0 || (isMaximumData && stats.getNumberHistoricEvents()>0)) {
			// The first note appears for any high outliers, or for maximum data with historic
			// events. The second appears only for maximum data with historic events, right-aligned
			// to column 65.
			report.println();
			
			label = GFAI18n.getI18n("Gfa.Report.HighOutlierNote1").format(highOutliers);
			numberSpaces = Math.max(0,LINE_WIDTH-label.length());
			report.println(getSpaces(numberSpaces)+label);
		}
		
		// write historic period note
		if (isMaximumData && stats.getNumberHistoricEvents()>0) {
			String historicEvents = Integer.toString(stats.getNumberHistoricEvents());
			label = GFAI18n.getI18n("Gfa.Report.HighOutlierNote2").format(historicEvents);
			numberSpaces = Math.max(0,LINE_WIDTH-label.length());
			report.println(getSpaces(numberSpaces)+label);
		}
	}
	
	/**
	 * Write results for the low outlier computations
	 * @param stats The data set sample statistics
	 * @param control The frequency analysis input data object
	 * @param isMaximumData Flag indicating if the data set is a maximum type
	 * @exception GfaException
	 */	
	protected void writeLowOutlierInfo(SampleStatistics stats, FrequencyAnalysisInput control,
									   boolean isMaximumData) throws GfaException {
		
		PrintWriter report = getReportWriter();
		
		String lowOutlierTest = GFAI18n.getI18n("Gfa.Report.LowOutlierTest").getText();
		String shortDivider = getDashes(lowOutlierTest.length());
		
		report.println();
		report.println();
		report.println(shortDivider);
		report.println(lowOutlierTest);
		report.println(shortDivider);
		
		NumberFormat form = NumberFormat.getInstance();
		form.setMaximumFractionDigits(3);

		// The deviate line appears only for the single Grubbs-Beck test; other test types start
		// with the test value.
		if (LowOutlierTest.SingleGrubbsBeck.equals(control.getLowOutlierTestType())) {
			String sampleSize = Integer.toString(stats.getLowOutlierTestSampleSize());
	        String label = GFAI18n.getI18n("Gfa.Report.LowOutlierDeviate").format(sampleSize);
	        
	        String value = form.format(stats.getLowOutlierTestDeviate());
	        int numberSpaces = Math.max(LINE_WIDTH-label.length()-value.length()-1, 0);
	        report.println(getSpaces(numberSpaces) + label + " " + value);
		}
        
        int numberLowOutliers = stats.getNumberLowOutliers();
        String lowOutliers = Integer.toString(numberLowOutliers);
        double computedTestValue = stats.getLowOutlierTestValue(); 
		form.setMaximumFractionDigits(getNumberFractionDigits()+1);
        String label = GFAI18n.getI18n("Gfa.Report.LowOutlierTestValue").getText();
        String value = form.format(computedTestValue);
        int numberSpaces = Math.max(0,LINE_WIDTH-label.length()-value.length()-1);
        report.println(getSpaces(numberSpaces)+label+" "+value);
        
        report.println();
        double inputTestValue = control.getLowOutlierThreshold();
		// Mirrors the high test: an enabled, positive user threshold is shown, otherwise the
		// computed test value.
		if (control.isUseLowOutlierThreshold() && inputTestValue>0.) {
			label = GFAI18n.getI18n("Gfa.Report.LowOutliersThreshold").format(numberLowOutliers);
			value = form.format(inputTestValue);
			numberSpaces = Math.max(0,LINE_WIDTH-label.length()-value.length()-1);
			report.println(getSpaces(numberSpaces)+label+" "+value);
		}
		else {
			label = GFAI18n.getI18n("Gfa.Report.LowOutliers").format(numberLowOutliers);
			value = form.format(stats.getLowOutlierTestValue());
			numberSpaces = Math.max(0,LINE_WIDTH-label.length()-value.length()-1);
			report.println(getSpaces(numberSpaces)+label+" "+value);
		}
		
		report.println();
		
		// Zero and incomplete-or-missing counts share one message whose two placeholders receive
		// the counts as strings. It prints at the left margin when either count is positive.
		if (stats.getNumberZero() > 0 || stats.getNumberIncompleteMissing()>0) {
            Object[] args = new Object[2];
            
            args[0] = Integer.toString(stats.getNumberZero());
            args[1] = Integer.toString(stats.getNumberIncompleteMissing());
            
            label = GFAI18n.getI18n("Gfa.Report.Low.ZeroMissingNote").format(args);
            report.println(label);
        }
		
		// write outlier notes for minimum data to describe log data transform
		if (!isMaximumData && numberLowOutliers>0) {
			// These notes print for minimum data, the reverse of the high-outlier block, with the
			// same centered-first-line indent.
			report.println();
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL0").getText();
			numberSpaces = Math.max(0, LINE_WIDTH-label.length()) / 2;
			report.println(getSpaces(numberSpaces)+label);
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL1").getText();
			report.println(getSpaces(numberSpaces)+label);
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL2").getText();
			report.println(getSpaces(numberSpaces)+label);
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL3").getText();
			report.println(getSpaces(numberSpaces)+label);
			
			label = GFAI18n.getI18n("Gfa.Report.OutlierNoteL0").getText();
			report.println(getSpaces(numberSpaces)+label);
		}
        
        // write low outlier notes
		if (stats.getNumberLowOutliers() > 0 || (!isMaximumData && stats.getNumberHistoricEvents()>0)) {
			report.println();
			label = GFAI18n.getI18n("Gfa.Report.LowOutlierNote1").format(lowOutliers);
			numberSpaces = Math.max(0,LINE_WIDTH-label.length());
			report.println(getSpaces(numberSpaces)+label);
		}
		
		// The historic-event note here applies to minimum data, as the high section's note applies
		// to maximum data.
		if (!isMaximumData && stats.getNumberHistoricEvents()>0) {
			String historicEvents = Integer.toString(stats.getNumberHistoricEvents());
			label = GFAI18n.getI18n("Gfa.Report.LowOutlierNote2").format(historicEvents);
			numberSpaces = Math.max(0,LINE_WIDTH-label.length());
			report.println(getSpaces(numberSpaces)+label);
		}
	}
    
    /**
     * Write skew weighting results to report
     * @param stats The data set sample statistics
     * @param control The frequency analysis input data object
     */
    void writeSkewWeighting(SampleStatistics stats, FrequencyAnalysisInput control) throws GfaException {
    	// Returns before writing anything when no skew type is set, so no heading or dividers
    	// appear.
    	if (control.getSkewParameters().getSkewType().equals(SkewType.NONE))
    		return;
    	
        PrintWriter report = getReportWriter();
        
        report.println();
        report.println();

        String longDivider = getDashes(LINE_WIDTH);
        report.println(GFAI18n.getI18n("Gfa.Report.SkewWeighting").getText());
        report.println(longDivider);
        
        NumberFormat form = NumberFormat.getInstance();
        form.setMaximumFractionDigits(3);
        
        String sampleSize = Integer.toString(stats.getStationSkewSampleSize());
        String label = GFAI18n.getI18n("Gfa.Report.StationSkewMSE").format(sampleSize);
        String value = form.format(stats.getStationSkewMSE());
        // The label is on the left and the value right-aligned to end at column 65. At least one
        // space separates them even when the pair is too long.
        int numberSpaces = Math.max(LINE_WIDTH-label.length()-value.length(), 1);
        report.println(label + getSpaces(numberSpaces) + value);
        
        double mse = control.getRegionalSkewMSE();
        
        // A regional MSE that is NaN or equals the input's missing value prints an undefined
        // message instead of a number.
        if (Double.isNaN(mse) || mse == control.getMissingValue()) {
        	report.println(GFAI18n.getI18n("Gfa.Report.RegionalSkewMSEUndefined").getText());
        }
        else {
	        label = GFAI18n.getI18n("Gfa.Report.RegionalSkewMSE").getText();
	        value = form.format(control.getRegionalSkewMSE());
	        numberSpaces = Math.max(LINE_WIDTH-label.length()-value.length(), 1);
	        report.println(label + getSpaces(numberSpaces) + value);
        }
        
        report.println(longDivider);
    }
    
    /**
     * Writes a list of messages from the analysis computations
     * @param messageList The list of messages
     */
    protected void writeMessageLog(List<String> messageList) throws GfaException{
    	// Prints a blank line, then each message on its own line in list order; an empty list
    	// leaves only the blank line.
    	PrintWriter report = getReportWriter();
    	report.println();
    	for (String message : messageList)
    		report.println(message);
    }
	
	/**
	 * Writes a data table of the input EMA data
	 * @param emaData The input EMA data
	 * @throws GfaException 
	 */
	public void writeEmaData(EmaData emaData) throws GfaException {
		// Writes three tables in order: the input rows, the moments and the EMA statistics. The
		// emaData arrays are read by row index up to the water-year count, so each must be at
		// least that long.
		PrintWriter report = getReportWriter();
		report.println();
		report.println();
		report.println(GFAI18n.getI18n("Gfa.Report.EmaData.Title").getText());
		report.println(getDataSetName());
		
		// write the data table
		EmaDataTable dataTable = new EmaDataTable();
		
		// The first heading row leaves year, peak and type blank, so only the value and threshold
		// words appear, centered over their column pairs.
		String year="";
		String peak="";
		String valueStr = GFAI18n.getI18n("Gfa.Report.EmaData.Value").getText();
		String thresholdStr = GFAI18n.getI18n("Gfa.Report.EmaData.Threshold").getText();
		String typeStr = "";
		report.println(dataTable.topLine());
		report.println(dataTable.fillHeader1(year, peak, valueStr, thresholdStr, typeStr));
		
		year = GFAI18n.getI18n("Gfa.Report.EmaData.Year").getText();
		peak = GFAI18n.getI18n("Gfa.Report.EmaData.Peak").getText();
		typeStr = GFAI18n.getI18n("Gfa.Report.EmaData.Type").getText();
		String lowValueStr = GFAI18n.getI18n("Gfa.Report.EmaData.Low").getText();
		String highValueStr = GFAI18n.getI18n("Gfa.Report.EmaData.High").getText();
		// The same low and high words head both the bound pair and the threshold pair.
		String lowThresholdStr = GFAI18n.getI18n("Gfa.Report.EmaData.Low").getText();
		String highThresholdStr = GFAI18n.getI18n("Gfa.Report.EmaData.High").getText();
		report.println(dataTable.fillHeader2(year, peak, lowValueStr, highValueStr,
				lowThresholdStr, highThresholdStr, typeStr));
		
		report.println(dataTable.dividedLine());
		
		String qType[];
		String obsFlow;
		String qLower;
		String qUpper;
		String thresholdLower;
		String thresholdUpper;	
		int waterYear[] = emaData.getWaterYear();
		double obsFlows[] = emaData.getObservedQ();
		double lowerFlows[] = emaData.getModifiedQl();
		double upperFlows[] = emaData.getModifiedQu();
		double lowerThresholds[] = emaData.getModifiedTl();
		double upperThresholds[] = emaData.getModifiedTu();
		qType = emaData.getEventType();
		int numberFractionDigits = getNumberFractionDigits(obsFlows, EmaDataTable.OBS_Q_WIDTH);
		NumberFormat valueForm = NumberFormat.getInstance();
		valueForm.setMinimumFractionDigits(numberFractionDigits);
		valueForm.setMaximumFractionDigits(numberFractionDigits);
		double value;
		
		int count = waterYear.length;
		for (int i=0; i<count; i++) {
			year = Integer.toString(waterYear[i]);
			// A negative observed value prints "---"; any other value gets the parameter
			// precision.
			if (obsFlows[i] < 0.) {
				obsFlow = "---";
			}
			else {
				obsFlow = valueForm.format(obsFlows[i]);
			}
			value = lowerFlows[i];
			// Bounds below 0.1, and those above 1e9 further down, use Double.toString: 0.0 becomes
			// "0.0" and 1e10 becomes "1.0E10". With 2 fixed fraction digits, 1e10 would print as
			// "10,000,000,000.00" in an English locale, far wider than the 11-character field.
			if (value<0.1)
				qLower = Double.toString(value);
			else
				qLower = valueForm.format(value);
			value = upperFlows[i];
			if (value > 1e9)
				qUpper = Double.toString(value);
			else
				qUpper = valueForm.format(value);
			value = lowerThresholds[i];
			if (value<0.1)
				thresholdLower = Double.toString(value);
			else
				thresholdLower = valueForm.format(value);
			value = upperThresholds[i];
			if (value > 1e9)
				thresholdUpper = Double.toString(value);
			else
				thresholdUpper = valueForm.format(value);
			report.println(dataTable.fillLine(year, obsFlow, qLower, qUpper, thresholdLower,
					thresholdUpper, qType[i]));
		}
		
		report.println(dataTable.dividedLine());
		report.println();
		report.println();
		
		// write the moments table
		EmaMomentTable momentTable = new EmaMomentTable();
		
		report.println(momentTable.topLine());
		
		String label = GFAI18n.getI18n("Gfa.Report.EmaMoments.Title").getText();
		String meanStr = GFAI18n.getI18n("Gfa.Report.EmaMoments.Mean").getText();
		String varianceStr = GFAI18n.getI18n("Gfa.Report.EmaMoments.Variance").getText();
		String stdDevStr = GFAI18n.getI18n("Gfa.Report.EmaMoments.StdDev").getText();
		String skewStr = GFAI18n.getI18n("Gfa.Report.EmaMoments.Skew").getText();
		report.println(momentTable.fillHeader(label, meanStr, varianceStr, stdDevStr, skewStr));
		
		report.println(momentTable.topLine());
		
		// All moments print with exactly 6 fraction digits.
		NumberFormat momentForm = NumberFormat.getInstance();
		momentForm.setMinimumFractionDigits(6);
		momentForm.setMaximumFractionDigits(6);
		// Each moment array holds the mean, variance and skew at indices 0 to 2. The
		// standard-deviation column is the square root of the variance, so 0.04 prints as
		// "0.200000".
		double moments[] = emaData.getAtSiteMoments();
		label = GFAI18n.getI18n("Gfa.Report.EmaMoments.AtSite").getText();
		meanStr = momentForm.format(moments[0]);
		varianceStr = momentForm.format(moments[1]);
		stdDevStr = momentForm.format(Math.sqrt(moments[1]));
		skewStr = momentForm.format(moments[2]);
		report.println(momentTable.fillLine(label, meanStr, varianceStr, stdDevStr, skewStr));
		
		moments = emaData.getRegionalMomentsB17Skew();
		label = GFAI18n.getI18n("Gfa.Report.EmaMoments.RegionalB17b").getText();
		meanStr = momentForm.format(moments[0]);
		varianceStr = momentForm.format(moments[1]);
		stdDevStr = momentForm.format(Math.sqrt(moments[1]));
		skewStr = momentForm.format(moments[2]);
		report.println(momentTable.fillLine(label, meanStr, varianceStr, stdDevStr, skewStr));
		
		moments = emaData.getRegionalMomentsSpecifiedSkew();
		label = GFAI18n.getI18n("Gfa.Report.EmaMoments.RegionalSpec").getText();
		meanStr = momentForm.format(moments[0]);
		varianceStr = momentForm.format(moments[1]);
		stdDevStr = momentForm.format(Math.sqrt(moments[1]));
		skewStr = momentForm.format(moments[2]);
		report.println(momentTable.fillLine(label, meanStr, varianceStr, stdDevStr, skewStr));
		
		report.println(momentTable.topLine());
		
		report.println();
		report.println();
		
		// write the stats table
		EmaStatsTable statsTable = new EmaStatsTable();
		
		// A new formatter with 6 fixed fraction digits replaces the one used for the data table.
		valueForm = NumberFormat.getInstance();
		valueForm.setMinimumFractionDigits(6);
		valueForm.setMaximumFractionDigits(6);
		
		label = GFAI18n.getI18n("Gfa.Report.EmaStats.EmaEstMseSkew").getText();
		value = emaData.getEmaMseSkew();
		// A value that is zero or negative prints "---"; the same rule applies to all four
		// statistics below.
		if (value > 0.)
			valueStr = valueForm.format(value);
		else
			valueStr = "---";
		report.println(statsTable.fillLine(label, valueStr));
		
		label = GFAI18n.getI18n("Gfa.Report.EmaStats.SystMseSkew").getText();
		value = emaData.getSystematicMseSkew();
		if (value > 0.)
			valueStr = valueForm.format(value);
		else
			valueStr = "---";
		report.println(statsTable.fillLine(label, valueStr));
		
		label = GFAI18n.getI18n("Gfa.Report.EmaStats.EfectiveRecordLength").getText();
		value = emaData.getEffectiveRecordLength();
		if (value > 0.)
			valueStr = valueForm.format(value);
		else
			valueStr = "---";
		report.println(statsTable.fillLine(label, valueStr));
		
		label = GFAI18n.getI18n("Gfa.Report.EmaStats.CriticalValue").getText();
		value = emaData.getGBCriticalValue();
		if (value > 0.)
			valueStr = valueForm.format(value);
		else
			valueStr = "---";
		report.println(statsTable.fillLine(label, valueStr));
	}
	
	/**
	 * Format number with minimum digits to represent the fraction 
	 * @param number The number
	 * @return Formatted number
	 */
	public static String formatFraction(double number) {
		// For 0 < |x| < 1, it multiplies by 10 until the value is an integer within 1e-10, giving
		// the fewest fraction digits, at most 9. 0.125 reaches 125 on the third step, so 3 digits.
		// The tolerance absorbs binary error, since 0.3*10 gives 3.0000000000000004.
		int fractionDigits = 0;
		double fraction = Math.abs(number);
		if (fraction < 1. && fraction > 0.) {
			fractionDigits = 9;
			for (int i=0; i<9; i++) {
				fraction *= 10.;
				if (Math.abs(fraction-(int)fraction) < 1.e-10) {
					fractionDigits = i+1;
					break;
				}
			}
		}
		// Setting the minimum also raises the maximum when needed. With 0 digits the formatter's
		// default maximum applies, so 2.5 still prints as "2.5".
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(fractionDigits);
		String string = format.format(number);
		return string;
	}
	
	/**
	 * Write a batch log file entry into the report
	 * @param logFileName the name of the batch log file
	 */
	public void copyLogFile(String logFileName) {
		// Appends a blank line, the log file name, another blank line and every line of the log. A
		// null, empty or nonexistent name writes nothing. Errors are printed as stack traces and
		// not thrown, so the rest of the report can still be written.
		FileReader log = null;
		try {
			if (logFileName != null && logFileName.length()>0) {
					File file = new File(logFileName);
					if (file.exists()) {
						log = new FileReader(logFileName);
						BufferedReader reader = new BufferedReader(log);
						PrintWriter report = getReportWriter();
						report.println();
						report.println(logFileName);
						report.println();
						String line;
						while ((line=reader.readLine()) != null)
							report.println(line);
						reader.close();
					}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GfaException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally, so the file handle is released even when reading or opening the
			// report writer fails.
			if (log != null)
				try {
					log.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}
}

/*
 * Writes the plain-text coincident frequency report through the base report's writer: a heading,
 * then an input section echoing the analysis settings, curves and the frequency index table. Two
 * inner helper classes build the fixed-width ASCII tables, one with two columns for paired-value
 * curves and one with four columns for the index table. writeInputData drives the input section.
 * It calls writePairedValueTable for each curve and writeFrequencyIndexTable once, and each of
 * those builds a new table helper per call. Curve tables are thinned to about 20 rows when a curve
 * has more than 100 points, and a note says so.
 */
package hec2.gfa.model;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Class used to create the coincident frequency report.
 *
 */
public class CoincidentFrequencyReport extends Report {

    /**
     * Two-column table used for paired-value curves; each instance keeps its own column widths and
     * fields, so one is created per table written.
     */
    class PairedValueTable {
        private int _leftWidth = 13;
        private int _rightWidth = 13;
        TableField _leftField = new TableField(_leftWidth);
        TableField _rightField = new TableField(_rightWidth);
        /**
         * The 7 counts the characters around the two fields, "| " + " | " + " |" = 2 + 3 + 2, so
         * 13 + 13 + 7 = 33 characters, the length of every line this class builds.
         */
        private int _tableWidth = _leftWidth + _rightWidth + 7;

        /**
         * Create a top line for the table.
         *
         * @return The top line is returned.
         */
        String topLine() {
            return getDashes(_tableWidth);
        }

        /**
         * Create a divided line to separate the sections of the table.
         *
         * @return The dashed line is returned.
         */
        String dividedLine() {
            StringBuffer line = new StringBuffer(_tableWidth);
            // Each segment is the field width plus 2 dashes for the spaces beside the field,
            // giving 1 + 15 + 1 + 15 + 1 = 33, which lines up with the bars in fillHeader and
            // fillLine.
            line.append('|').append(getDashes(_leftWidth + 2));
            line.append('|').append(getDashes(_rightWidth + 2)).append('|');
            return line.toString();
        }

        /**
         * Header cells are centered in their columns, while fillLine right-aligns data cells so
         * numbers line up on their last digit.
         */
        String fillHeader(String frequency, String value) {
            StringBuffer line = new StringBuffer(_tableWidth);
            line.append("| ");
            line.append(_leftField.putStringCenter(frequency)).append(" | ");
            line.append(_rightField.putStringCenter(value)).append(" |");
            return line.toString();
        }

        String fillLine(String percent, String value) {
            StringBuffer line = new StringBuffer(_tableWidth);
            line.append("| ");
            line.append(_leftField.putStringRight(percent)).append(" | ");
            line.append(_rightField.putStringRight(value)).append(" |");
            return line.toString();
        }

        /**
         * Determine the column width needed to show the given values with the given
         * number of decimal places.
         *
         * @param headerLength The length of the header (column header string).
         * @param values An array of values.
         * @param precision The desired number of decimals to show.
         * @return The maximum number of characters needed is returned.
         */
        int determineColumnWidth(int headerLength, double[] values, int precision) {
            // Starts from the header length so the column is never narrower than its title.
            int width = headerLength;
            for (int i = 0; i < values.length; ++i) {
                double x = Math.abs(values[i]);
                // Zero is skipped because log10(0) is negative infinity; a zero value never widens
                // the column.
                if (x > 0.) {
                    // The integer part of log10 plus 1 gives the digit count before the decimal
                    // point, and the extra 1 plus precision covers the point and decimals. For
                    // example, 1234.5 with precision 2 gives (int) 3.09 = 3, so 3 + 2 + 2 = 7
                    // characters, matching "1234.50". Signs are not counted because the absolute
                    // value is used.
                    int nc = (int) Math.log10(x) + precision + 2;
                    width = Math.max(width, nc);
                }
            }

            return width;
        }
    }

    /**
     * Four-column table for the coincident frequency index table: percent occurrence, index value,
     * exceedance break point and assigned exceedance.
     */
    class FrequencyIndexTable {
        static final int FREQUENCY_WIDTH = 11;
        static final int INDEX_WIDTH = 13;
        static final int BREAKPOINT_WIDTH = 11;
        static final int ASSIGNED_WIDTH = 11;
        TableField _frequencyField = new TableField(FREQUENCY_WIDTH);
        TableField _indexValueField = new TableField(INDEX_WIDTH);
        TableField _breakPointField = new TableField(BREAKPOINT_WIDTH);
        TableField _assignedField = new TableField(ASSIGNED_WIDTH);
        /**
         * The 13 is the separator text around four fields, 2 + 3 + 3 + 3 + 2, so the total is 11 +
         * 13 + 11 + 11 + 13 = 59, the same as dividedLine's 4 bars plus fields plus 8 padding
         * dashes.
         */
        static final int TABLE_WIDTH = FREQUENCY_WIDTH + INDEX_WIDTH + BREAKPOINT_WIDTH + ASSIGNED_WIDTH + 13;

        /**
         * Create a top line for the table.
         *
         * @return The top line is returned.
         */
        String topLine() {
            return getDashes(TABLE_WIDTH);
        }

        /**
         * Create a divided line to separate the sections of the table.
         *
         * @return The dashed line is returned.
         */
        String dividedLine() {
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            line.append('|').append(getDashes(FREQUENCY_WIDTH + 2));
            line.append('|').append(getDashes(INDEX_WIDTH + 2));
            line.append('|').append(getDashes(BREAKPOINT_WIDTH + 2));
            line.append('|').append(getDashes(ASSIGNED_WIDTH + 2)).append('|');
            return line.toString();
        }

        String fillHeader(String frequency, String index, String breakPoint, String assigned) {
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            line.append("| ");
            line.append(_frequencyField.putStringCenter(frequency)).append(" | ");
            line.append(_indexValueField.putStringCenter(index)).append(" | ");
            line.append(_breakPointField.putStringCenter(breakPoint)).append(" | ");
            line.append(_assignedField.putStringCenter(assigned)).append(" |");
            return line.toString();
        }

        String fillLine(String percent, String indexValue, String breakPoint, String assigned) {
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            line.append("| ");
            line.append(_frequencyField.putStringRight(percent)).append(" | ");
            line.append(_indexValueField.putStringRight(indexValue)).append(" | ");
            line.append(_breakPointField.putStringRight(breakPoint)).append(" | ");
            line.append(_assignedField.putStringRight(assigned)).append(" |");
            return line.toString();
        }
    }

    /**
     * Constructor
     *
     * @param format Format of the output file.
     */
    public CoincidentFrequencyReport(ReportFormat format) {
        super(format);
    }

    /**
     * Formats and writes a heading for the report.
     *
     * @param analysisTime The time used in the heading to signify the run time of this
     * analysis.
     */
    @Override
    void writeHeading(long analysisTime) throws GfaException {
        PrintWriter report = getReportWriter();

        String line = GFAI18n.getI18n("Gfa.Heading.Line").getText();
        report.println(line);

        report.println(GFAI18n.getI18n("Gfa.CoincidentFrequency").getText());
        // Uses a 12-hour clock with an AM/PM marker. Month names come from the default locale, so
        // the date string's length can vary.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy   hh:mm a");
        String date = dateFormat.format(new Date(analysisTime));
        // Centers the date under the heading rule. A 22-character date under a 60-character rule
        // gets (60 - 22) / 2 = 19 leading spaces. A date longer than the rule gets 0 spaces rather
        // than a negative count.
        int spaces = (line.length() - date.length()) / 2;
        if (spaces < 0) {
            spaces = 0;
        }
        report.println(getSpaces(spaces) + date);

        report.println(line);
        report.println();
    }

    /**
     * Formats and writes the input data for the analysis to the report.
     *
     * @param control The control data object for the analysis.
     */
    void writeInputData(CoincidentFrequencyInput control) {
        try {
            PrintWriter report = getReportWriter();

            report.println();
            report.println(GFAI18n.getI18n("Gfa.Input.BeginInput").getText());
            report.println();

            report.print(GFAI18n.getI18n("Gfa.Input.AnalysisName").getText());
            if (control.getAnalysisName() != null) {
                report.println(" " + control.getAnalysisName());
            } else {
                report.println();
            }

            report.print(GFAI18n.getI18n("Gfa.Input.Description").getText());
            if (control.getDescription() != null) {
                report.println(" " + control.getDescription());
            } else {
                report.println();
            }

            report.println();
            if (control.getProjectPath() != null && control.getProjectPath().length() > 0) {
                report.println(GFAI18n.getI18n("Gfa.Input.ProjectPath").getText()
                        + " " + control.getProjectPath());
            }
            report.println(GFAI18n.getI18n("Gfa.Input.ReportFileName").getText()
                     + " " + control.getReportFileName());
            report.println(GFAI18n.getI18n("Gfa.Input.ResultFileName").getText()
                     + " " + control.getResultFileName());

            report.println();
            report.println(GFAI18n.getI18n("Gfa.Input.DSSFilename").getText()
                     + " " + control.getDssFileName());
            report.println();

            // The significant-digit line is printed only when ordinate rounding is on.
            if (control.isRoundOrdinateValues()) {
                String sigDigits = Integer.toString(control.getNumberSignificantDigits());
                report.println(GFAI18n.getI18n("Gfa.Input.RoundOrdinates").format(sigDigits));
            }

            report.print(GFAI18n.getI18n("Gfa.Input.YAxisScale").getText());
            report.println(" " + control.getYAxisScale().displayString());
            report.println();
            // This is the report's own fraction-digit setting. It is separate from the per-table
            // precision that the table writers compute from their values.
            String decimalPlaces = Integer.toString(getNumberFractionDigits());
            report.println(GFAI18n.getI18n("Gfa.Input.FractionDigits").format(decimalPlaces));

            // The setters on the input clear one flag when the other is set, so at most one of
            // these branches runs. When neither flag is set, no frequency curve tables are
            // written.
            if (control.isMarginal()) {
                PairedValueFunction marginalCurveA = control.getMarginalFrequencyCurve();
                // These setters change the curve objects held by the input itself, so its axis
                // names and units stay changed after the report is written. The marginal curve
                // getter creates an empty curve if none was set, so this branch always has a curve
                // to print.
                marginalCurveA.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
                marginalCurveA.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
                marginalCurveA.setYParameterName(control.getVariableALabels().getParameterLabel());
                marginalCurveA.setYUnits(control.getVariableALabels().getUnitsLabel());
                String title = GFAI18n.getI18n("Gfa.Coincident.MarginalFrequency").getText();
                writePairedValueTable(title, marginalCurveA);
            } else if (control.isConditional()) {
                // The getter returns an empty list rather than null, so an analysis with no
                // conditional curves simply writes nothing here. Titles are numbered from 1.
                List<PairedValueFunction> conditionalCurveList = control.getConditionalFrequencyCurveList();
                int count = conditionalCurveList.size();
                for (int i = 0; i < count; ++i) {
                    PairedValueFunction conditionalCurve = conditionalCurveList.get(i);
                    conditionalCurve.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
                    conditionalCurve.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
                    conditionalCurve.setYParameterName(control.getVariableALabels().getParameterLabel());
                    conditionalCurve.setYUnits(control.getVariableALabels().getUnitsLabel());
                    String number = Integer.toString(i + 1);
                    String title = GFAI18n.getI18n("Gfa.Coincident.ConditionalFrequency").format(number);
                    writePairedValueTable(title, conditionalCurve);
                }
            }

            // The index table is written for every analysis type, after any marginal or
            // conditional curve tables.
            CFFrequencyIndexTable cfTable = control.getFrequencyIndexTable();
            report.println();
            report.println(GFAI18n.getI18n("Gfa.Coincident.IndexValueTable").getText());
            writeFrequencyIndexTable(cfTable);

            List<ResponseCurve> responseCurveList = control.getResponseCurveList();
            int count = responseCurveList.size();
            // One table per response curve. The X axis takes variable A's units, and the Y axis
            // takes the analysis output units.
            for (int i = 0; i < count; ++i) {
                ResponseCurve responseCurve = responseCurveList.get(i);
                PairedValueFunction function = responseCurve.getCurveValues();
                // Limits the index value shown in the title to at most 3 decimals; 2.34567 would
                // appear as 2.346.
                NumberFormat valueFormat = NumberFormat.getInstance();
                valueFormat.setMaximumFractionDigits(3);
                String number = Integer.toString(i + 1);
                function.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.VariableA").getText());
                function.setXUnits(control.getVariableALabels().getUnitsLabel());
                function.setYParameterName(GFAI18n.getI18n("Gfa.Coincident.CIsFunctionOfAB").format(number));
                function.setYUnits(control.getOutputLabels().getUnitsLabel());
                // The two arguments fill the localized title pattern in order: the curve number,
                // then the formatted index value.
                Object args[] = new Object[] { number, valueFormat.format(responseCurve.getIndexValue()) };
                String title = GFAI18n.getI18n("Gfa.Coincident.ResponseCurve").format(args);
                writePairedValueTable(title, function);
            }

            report.println();
            report.println(GFAI18n.getI18n("Gfa.Input.EndInput").getText());
            report.println();

        } catch (GfaException e) {
        }
    }

    /**
     * Writes a Coincident Frequency Index Value Table to the report file, located within
     * the class' platform text stream.
     *
     * @param cfTable Coincident Frequency Index Value Table containing relevant table
     * information to be written to the report file.
     * @throws GfaException Throws the GFA Exception
     */
    void writeFrequencyIndexTable(CFFrequencyIndexTable cfTable) throws GfaException {
        PrintWriter report = getReportWriter();
        report.println();
        // The table is built as three centered header rows and a divider, then alternating data
        // and break-point rows, then a closing divider.
        String frequencyStr = "", indexStr = "", breakStr = "", assignedStr = "";
        int indexValuePrecision;
        FrequencyIndexTable table = new FrequencyIndexTable();
        report.println(table.topLine()); // line with dashes

        // header rows
        // row 1
        frequencyStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Occurrance").getText();
        indexStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Index").getText();
        breakStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Exceedance").getText();
        assignedStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Assigned").getText();
        String header = table.fillHeader(frequencyStr, indexStr, breakStr, assignedStr);
        report.println(header);
        // row 2
        frequencyStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Frequency").getText();
        indexStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Value").getText();
        breakStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.BreakPoint").getText();
        assignedStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Exceedance").getText();
        header = table.fillHeader(frequencyStr, indexStr, breakStr, assignedStr);
        report.println(header);
        // row 3
        frequencyStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Percent").getText();
        // Row 3 holds units. The index column uses the units stored on the index table itself, and
        // the other three columns are percentages.
        indexStr = cfTable.getIndexValueUnits();
        breakStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Percent").getText();
        assignedStr = GFAI18n.getI18n("Gfa.Coincident.IndexValueTable.Percent").getText();
        header = table.fillHeader(frequencyStr, indexStr, breakStr, assignedStr);
        report.println(header);

        report.println(table.dividedLine()); // line with |'s at columns and dashes

        double[] frequencies = cfTable.getPercentOccurrence();
        double[] indexValues = cfTable.getIndexValues();
        double[] breakPoints = cfTable.getBreakPoints();
        double[] assignedFreq = cfTable.getAssignedFrequencies();
        // Only the rows with break points are written (none of a table not yet generated).
        int numberValues = Math.min(cfTable.getNumberIndexValues(), assignedFreq.length);

        // One precision is used for all index values, chosen by the inherited helper from the
        // values and the index column width, so the decimal points line up.
        indexValuePrecision = getNumberFractionDigits(indexValues, table.INDEX_WIDTH);

        NumberFormat valueForm = NumberFormat.getInstance();
        valueForm.setMinimumFractionDigits(indexValuePrecision);
        valueForm.setMaximumFractionDigits(indexValuePrecision);
        // leading break point line of 100 percent
        breakStr = Double.toString(100.);
        // The first break point is printed as the fixed value 100, so breakPoints[0] itself is
        // never printed.
        String line = table.fillLine("", "", breakStr, "");
        report.println(line);

        // Row i is followed by breakPoints[i + 1]. The occurrences and index values need
        // numberValues entries.
        for (int i = 0; i < numberValues; ++i) {
            // add a line;
            frequencyStr = Double.toString(frequencies[i]);
            indexStr = valueForm.format(indexValues[i]);
            assignedStr = Double.toString(assignedFreq[i]);
            line = table.fillLine(frequencyStr, indexStr, "", assignedStr);
            report.println(line);
            // add break point line
            breakStr = Double.toString(breakPoints[i + 1]);
            line = table.fillLine("", "", breakStr, "");
            report.println(line);
        }
        line = table.dividedLine(); // line with |'s at columns and dashes
        report.println(line);

        report.println();
    }

    /**
     * Writes a Paired Value Function Table to the report file that is located within the
     * class' platform text stream.
     *
     * @param title Optional title to be written to the report.
     * @param freqCurve Designated Paired Value Function from the CF input control or CF output
     * control objects.
     * @throws GfaException Throws the GFA Exception.
     */
    void writePairedValueTable(String title, PairedValueFunction freqCurve)
        throws GfaException {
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

        String frequencyStr = "", valueStr = "";
        // X holds exceedance frequencies and Y holds values. The row count comes from the Y array,
        // so the X array must be at least as long.
        double[] frequencies = freqCurve.getXArray();
        double[] values = freqCurve.getYArray();
        int numberValues = values.length;
        int increment = 1;
        // Curves with up to 100 points are printed in full. Longer curves print every increment-th
        // point, aiming for about 20 rows; 250 points gives an increment of 250 / 20 = 12.
        if (numberValues > 100) {
            int desiredNumberEntries = 20;
            increment = numberValues / desiredNumberEntries;
        }
        // Value decimals depend on the values and the right column width. Frequency decimals are
        // computed separately with an argument of 3.
        int numberFractionDigits = getNumberFractionDigits(values, table._rightWidth);
        NumberFormat valueForm = NumberFormat.getInstance();
        valueForm.setMinimumFractionDigits(numberFractionDigits);
        valueForm.setMaximumFractionDigits(numberFractionDigits);

        int freqPrecision = getPrecision(frequencies, 3);
        NumberFormat freqForm = NumberFormat.getInstance();
        freqForm.setMinimumFractionDigits(freqPrecision);
        freqForm.setMaximumFractionDigits(freqPrecision);

        // With 250 points and an increment of 12, this prints indices 0, 12, 24 and so on up to
        // 240.
        for (int i = 0; i < numberValues; i += increment) {
            // add a line;
            frequencyStr = freqForm.format(frequencies[i]);
            valueStr = valueForm.format(values[i]);
            String line = table.fillLine(frequencyStr, valueStr);
            report.println(line);
        }
        // Makes sure the last point is always shown. For 250 points, (249) % 12 = 9, so index 249
        // is added after 240. For 241 points, 240 % 12 = 0, so index 240 was already printed and
        // nothing is added. With an increment of 1 this test is always false.
        if ((numberValues - 1) % increment != 0) {
            // add final line if not already done.
            int i = numberValues - 1;
            frequencyStr = freqForm.format(frequencies[i]);
            valueStr = valueForm.format(values[i]);
            String line = table.fillLine(frequencyStr, valueStr);
            report.println(line);
        }
        String line = table.dividedLine();
        report.println(line);
        // The note is printed only when rows were skipped, and it reports the total point count
        // and the step used.
        if (increment > 1) {
            Object[] args = new Object[] {
                numberValues, increment };
            String note =
                GFAI18n.getI18n("Gfa.Coincident.PairedValueTable.Note").format(args);
            report.println(note);
        }
        report.println();
        report.println();
    }
}

/*
 * Writes the plain-text report of a duration analysis to the writer supplied by the Report base
 * class, and fills it with the analysis heading, an echo of the user inputs, a section title,
 * counts and extremes for each data partition, and exceedance and bin tables. The two inner table
 * classes build fixed-width rows bordered by pipe characters, and each column is padded by a
 * Report.TableField of the matching width. Every write method fetches the writer through
 * getReportWriter, so the lines land in the output in the order the caller invokes these methods.
 * When the manual method is selected, writeInputData also records the parameter name through
 * setParamId.
 */
package hec2.gfa.model;

import hec2.gfa.GfaException;
import hec2.gfa.Util;
import hec2.gfa.util.GFAI18n;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import rma.util.RMAConst;

/**
 * <p>
 * Title: DurationAnalysisReport
 * </p>
 *
 * <p>
 * Description: Prints the results of a Duration Analysis to an output file.
 * </p>
 */

public class DurationAnalysisReport
    extends Report
{
    /**
     * <p>
     * Description: Formats and prints a table of exceedance values.
     * </p>
     */
    class ExceedanceTable
    {
        /** Width of component fields */
        static final int EXCEEDANCE_WIDTH = 13;
        /**
         * Both columns are 13 characters wide, and the widths derived below depend on these two
         * constants.
         */
        static final int PARAMETER_WIDTH = 13;
        /** Meta data for columns */
        Report.TableField _exceedanceField; 
        /**
         * Created once per table and reused for every row, so the header and data cells share one
         * column width.
         */
        Report.TableField _parameterField;
        /** Width components data columns */
        static final int LEFT_WIDTH = EXCEEDANCE_WIDTH + 2;
        /**
         * The +2 leaves one space on each side of a 13-character cell, so each side is 15
         * characters between its pipes.
         */
        static final int RIGHT_WIDTH = PARAMETER_WIDTH + 2;
        /**
         * The +3 counts the three pipe characters, so the table is 15 + 15 + 3 = 33 characters
         * wide, the length topLine draws.
         */
        static final int TABLE_WIDTH = LEFT_WIDTH + RIGHT_WIDTH + 3;
        /**
         *  Constructor
         */
        ExceedanceTable()
        {
            // Each field is sized to its column constant, so a cell pads to the same width as the
            // dashes in dividedLine.
            _exceedanceField = new Report.TableField(EXCEEDANCE_WIDTH);
            _parameterField = new Report.TableField(PARAMETER_WIDTH);

        }
        /**
         * Get head and foot line
         */
        String topLine()
        {
            // A plain run of dashes with no pipe characters, used above the header.
            return getDashes (TABLE_WIDTH);
        }
        /**
         * Get line separating header from data, or data from data
         */
        String dividedLine()
        {
            // The buffer capacity is only a size hint, and the dashes plus pipes add up to exactly
            // TABLE_WIDTH.
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            // Here '|' plus 15 dashes, then '|' plus 15 dashes plus '|', gives 33 characters,
            // which matches topLine.
            line.append('|').append(getDashes(LEFT_WIDTH));
            line.append('|').append(getDashes(RIGHT_WIDTH)).append('|');
            return line.toString();
        }
        /**
         * Get first row of header
         */
        String fillHeader1 (String percent, String parameter)
        {
            // Row layout is "| " + 13 + " | " + 13 + " |", which is 2 + 13 + 3 + 13 + 2 = 33
            // characters when each field fills its width.
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            line.append("| ");
            // Header text is centered in its cell, while data rows in fillLine use the
            // right-aligning call.
            line.append(_exceedanceField.putStringCenter(percent)).append(" | ");
            line.append(_parameterField.putStringCenter(parameter)).append(" |");
            return line.toString();
        }
        /**
         *  Get second row of header
         */
        String fillHeader2 (String timeExceeded, String units)
        {
            // Second header row, placed under fillHeader1, that carries the rest of the column
            // captions.
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            line.append("| ");
            line.append(_exceedanceField.putStringCenter(timeExceeded)).append(" | ");
            line.append(_parameterField.putStringCenter(units)).append(" | ");
            return line.toString();
        }
        /**
         * Get line of exceednace values and parameter values
         */
        String fillLine (String percent, String parameterValue)
        {
            // Each value arrives already formatted as text, so this method only pads and borders
            // it.
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            line.append("| ");
            // The right-aligning call lines up the numeric values in the column.
            line.append(_exceedanceField.putStringRight(percent)).append(" | ");
            line.append(_parameterField.putStringRight(parameterValue)).append(" |");
            return line.toString();
        }
    }

    /**
     * <p>
     * Description: Formats and prints a table of bin counts and exceedance values.
     * </p>
     */
    class BinTable
    {
        /**
         * Width of the 1-based bin number column.
         */
        static final int BIN_WIDTH = 6;
        /**
         * Width of the bin lower-limit column.
         */
        static final int LIMIT_WIDTH = 13;
        /**
         * Width of the count-in-bin column.
         */
        static final int COUNT_WIDTH = 8;
        /**
         * The accumulated count uses the same width as the per-bin count, because both are
         * integers of the same kind.
         */
        static final int ACCUM_WIDTH = COUNT_WIDTH;
        /**
         * Width of the percent-exceeded column, which is formatted to three decimals in
         * writeBinTable.
         */
        static final int EXCEEDANCE_WIDTH = 10;
        /**
         * The 16 counts 6 pipes plus two padding spaces for each of the five columns, so the width
         * is 6 + 13 + 8 + 8 + 10 + 16 = 61.
         */
        static final int TABLE_WIDTH = BIN_WIDTH + LIMIT_WIDTH + COUNT_WIDTH + 
            ACCUM_WIDTH + EXCEEDANCE_WIDTH + 16;

        /**
         * One padding field per column, each built from the matching width constant in the
         * constructor.
         */
        Report.TableField _binField; 
        Report.TableField _limitField;
        Report.TableField _countField;
        Report.TableField _accumField;
        Report.TableField _exceedanceField;

                
        /**
         * Builds the five column fields, and the fill methods then reuse them for every row.
         */
        BinTable()
        {   
            _binField = new Report.TableField(BIN_WIDTH);
            _limitField = new Report.TableField(LIMIT_WIDTH);
            _countField = new Report.TableField(COUNT_WIDTH);
            _accumField = new Report.TableField(ACCUM_WIDTH);
            _exceedanceField = new Report.TableField(EXCEEDANCE_WIDTH);
        }

        /**
         * Dashes only, spanning all 61 characters, drawn above the first header row.
         */
        String topLine()
        {
            return getDashes (TABLE_WIDTH);
        }
        
        /**
         * Separates the header from the data and closes the table at the end.
         */
        String dividedLine()
        {
            // The capacity is a hint only, and the appended pieces below total TABLE_WIDTH.
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            // Each segment is a column width plus 2, matching the space on each side of a cell in
            // the filled rows.
            line.append('|').append(getDashes(BIN_WIDTH+2)); 
            line.append('|').append(getDashes(LIMIT_WIDTH+2));
            line.append('|').append(getDashes(COUNT_WIDTH+2));
            line.append('|').append(getDashes(ACCUM_WIDTH+2));
            // Here 8 + 15 + 10 + 10 + 12 dashes plus 6 pipes come to 61 characters, which matches
            // topLine.
            line.append('|').append(getDashes(EXCEEDANCE_WIDTH+2)).append('|');
            return line.toString();
        }

        /**
         * writeBinTable calls this three times to stack three words per column header, and an
         * empty string leaves a cell blank.
         */
        String fillHeader (String bin, String limit, String count, String accum,
                           String exceedance)
        {
            // Cells are joined with " | ", so each column is padded by one space on either side of
            // its field.
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            line.append("| ");
            line.append(_binField.putStringCenter(bin)).append(" | ");
            line.append(_limitField.putStringCenter(limit)).append(" | ");
            line.append(_countField.putStringCenter(count)).append(" | ");
            line.append(_accumField.putStringCenter(accum)).append(" | ");
            line.append(_exceedanceField.putStringCenter(exceedance)).append(" |");
            return line.toString();
        }        
        
        /**
         * Data row with all five cells right-aligned, so numbers of different lengths share a
         * right edge.
         */
        String fillLine (String bin, String limit, String count, String accum, 
            String exceedance)
        {
            // All five cells arrive as preformatted strings, so any number formatting is done by
            // the caller.
            StringBuffer line = new StringBuffer(TABLE_WIDTH);
            line.append("| ");
            line.append(_binField.putStringRight(bin)).append(" | ");
            line.append(_limitField.putStringRight(limit)).append(" | ");
            line.append(_countField.putStringRight(count)).append(" | ");
            line.append(_accumField.putStringRight(accum)).append(" | ");
            line.append(_exceedanceField.putStringRight(exceedance)).append(" |");
            return line.toString();
        }

    }

    /**
     *  Constructor
     */
    DurationAnalysisReport(ReportFormat format)
    {
        // All formatting choices, such as rounding and fraction digits, come from the ReportFormat
        // held by the base class.
        super(format);
    }

    /**
     * Prints the heading for a Duration Analysis report to the output file.
     *
     * @param analysisTime - the time when the analysis was performed.
     * 
     * @throws GfaException
     */
    @Override
    void writeHeading(long analysisTime)
        throws GfaException
    {
        // getReportWriter may throw GfaException, which propagates out of this method before
        // anything is written.
        PrintWriter report = getReportWriter();
        // The heading line is kept in a variable because its length also centers the date below.
        String line = GFAI18n.getI18n("Gfa.Heading.Line").getText();
        report.println(line);
        report.println(GFAI18n.getI18n("Gfa.DurationAnalysis").getText());
        // The pattern gives a 12-hour time with an AM/PM marker, and the month text follows the
        // default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy   hh:mm a");
        String date = dateFormat.format(new Date(analysisTime));
        // Centers the date under the heading line. With an English locale the date is 22
        // characters, so a 70-character line gives (70 - 22) / 2 = 24 leading spaces.
        int spaces = (line.length() - date.length())/2;
        // If the date is longer than the line, the clamp stops getSpaces from receiving a negative
        // count.
        if(spaces < 0)
            spaces = 0;
        report.println(getSpaces(spaces) + date);
        report.println(line);
        report.println();
    }

    /**
     * Prints the user inputs from the DurationAnalysisInput object to the
     * output file
     *
     * @param control Used by the user to define the current duration analysis
     */
    void writeInputData(DurationAnalysisInput control)
    {
        // Any GfaException thrown in this block ends the remaining input echo, and the method
        // returns normally without rethrowing it.
        try 
        {
            PrintWriter report = getReportWriter();
            report.println();
            report.println(GFAI18n.getI18n("Gfa.Input.BeginInput").getText());
            report.println();
            
            report.print(GFAI18n.getI18n("Gfa.Input.AnalysisName").getText());
            // A null name still ends the label's line, so the description that follows starts on a
            // new line.
            if (control.getAnalysisName() != null) {
                report.println(" " + control.getAnalysisName());
            }
            else {
                report.println();
            }
            report.print(GFAI18n.getI18n("Gfa.Input.Description").getText());
            // Same null handling as the analysis name: the label is printed alone when there is no
            // description.
            if (control.getDescription() != null) {
                report.println(" " + control.getDescription());
            }
            else {
                report.println();
            }
            report.println();
            
            String dataSetName = control.getDataSetName();
            // The data set name line is skipped entirely when it is null, but the DSS file name
            // line is always printed.
            if (dataSetName != null) {
                report.println(GFAI18n.getI18n("Gfa.Input.DataSetName").
                               getText() + " " + dataSetName);
            }
            report.println(GFAI18n.getI18n("Gfa.Input.DSSFilename").getText() + 
                           " " + control.getDssFileName());
                           
            String pathname = control.getDataSetPathname();                           
            // The pathname line appears only when a pathname is set, which the DSS file name line
            // does not require.
            if (pathname != null) {
                report.println(GFAI18n.getI18n("Gfa.Input.DSSPathname").getText() + 
                               " " + control.getDataSetPathname());
            }
            report.println();
            
            // Start and end dates are printed only when the user chose them. An undefined date
            // prints its label with nothing after it.
            if (control.useUserStartDate()) {
                report.print(GFAI18n.getI18n("Gfa.Input.StartDate").getText());
                if (control.getUserStartDate().isDefined()) {
                    report.print(" " + control.getUserStartDate().date(7));
                }
                report.println();
            }
            if (control.useUserEndDate()) {
                report.print(GFAI18n.getI18n("Gfa.Input.EndDate").getText());
                if (control.getUserEndDate().isDefined()) {
                    // This path uses three spaces where the start date uses one, so the two date
                    // values start in different columns.
                    report.print("   " + control.getUserEndDate().date(7));
                }
                report.println();
            }
            report.println();
            
            // Both a null path and an empty path suppress the project path line.
            if ((control.getProjectPath() != null) && (control.getProjectPath().length() > 0) ) {
                report.println(GFAI18n.getI18n("Gfa.Input.ProjectPath").getText() + 
                            " " + control.getProjectPath());
            }
            report.println(GFAI18n.getI18n("Gfa.Input.ReportFileName").getText() + 
                            " " + control.getReportFileName());
            report.println(GFAI18n.getI18n("Gfa.Input.ResultFileName").getText() + 
                            " " + control.getResultFileName());
            report.println();
            
            // List the analysis method
            report.print(GFAI18n.getI18n("Gfa.Input.DurationAnalysisMethod").getText());
            // Every method prints its display string here, and the method then decides which of
            // the blocks below apply.
            report.println(" " + control.getDurationAnalysisMethod().displayString());
            
            // If user selected a bin analysis, write the bin limits
            if(control.getDurationAnalysisMethod().equals(
                DurationAnalysisMethod.BIN)){
                report.println(GFAI18n.getI18n("Gfa.Input.DurationBinLimits").
                               getText());
                // The default-locale number format shows bin limits with grouping, and each value
                // is right-aligned in a 10-character field indented by 3 spaces.
                NumberFormat format = NumberFormat.getNumberInstance();
                Report.TableField field = new Report.TableField(10);
                double[] binLimits = control.getBinLimits();
                // A null array prints a "not set" message instead of a list, so a bin analysis
                // with no limits still gets a line under its heading.
                if (binLimits != null) {
                    for(int i = 0; i < binLimits.length; i++)
                    {
                        String valueString = field.putStringRight(
                            format.format(binLimits[i]));
                        report.println("   " + valueString);
                    }
                }
                else {
                    report.println("   " + GFAI18n.getI18n("Gfa.Input.DurationBinLimitsNotSet").
                                   getText());
                }
                report.println();
            }
            report.println();

            // The plot position method is echoed only for the standard method.
            if(control.getDurationAnalysisMethod().equals(
                DurationAnalysisMethod.STANDARD)){
                report.println(GFAI18n.getI18n("Gfa.Input.DurationPlotPositionMethod").getText() +
                               " " + control.getDurationPlotPositionMethod().displayString());
                report.println();
            }

            // Both axis scales are echoed whatever the analysis method is.
            report.print(GFAI18n.getI18n("Gfa.Input.XAxisScale").getText());
            report.println(" " + control.getXAxisScale().displayString());
            report.println();
            report.print(GFAI18n.getI18n("Gfa.Input.YAxisScale").getText());
            report.println(" " + control.getYAxisScale().displayString());
            report.println();

            if(control.getDurationAnalysisMethod().equals(
                DurationAnalysisMethod.MANUAL))
            {
                // In manual mode no duration period is printed; the manual parameter name, when it
                // is present, is passed to setParamId instead.
                String parameter = control.getManualEntryParameterName();
                if (parameter != null) {
                    setParamId(parameter);
                }
            }
            else
            {
                // List the duration period
                report.print(GFAI18n.getI18n("Gfa.Input.DurationPeriod").getText());
                report.println(" " + control.getDurationPeriod().displayString());
                // Only a user-defined period lists its individual time periods, numbered from 1.
                if (control.getDurationPeriod().
                        equals(DurationPeriod.USER_DEFINED)) {
                    Iterator<TimePeriod> iter = control.getTimePeriodList().iterator();
                    // The counter gives each period a 1-based number for its label.
                    int count = 0;
                    while(iter.hasNext()){
                        TimePeriod timePeriod = iter.next();
                        count++;
                        report.print(GFAI18n.getI18n(
                                     "Gfa.Duration.DurationPeriod").getText());
                        // Periods 1 to 9 get one extra space, so their numbers line up with
                        // two-digit numbers: count 3 prints "  3", count 12 prints " 12".
                        if (count < 10) {
                            report.print(" ");
                        }
                        report.print(" " + Integer.toString(count) + "   ");
                        // Only the first five characters of the date text are kept, so date(4)
                        // must return at least five characters or substring throws.
                        report.print(timePeriod.getStartDate().date(4).substring(0,5));
                        report.print("  -  ");
                        report.print(timePeriod.getEndDate().date(4).substring(0,5));
                        report.println();

                    }
                }
                report.println();
            }

            // Write where the exceedance values come from            
            if (control.useStandardPercentExceedance()) {
                report.println(GFAI18n.getI18n("Gfa.Input.UseStandardPercentExceedance").getText());
            }
            else {
                report.println(GFAI18n.getI18n("Gfa.Input.UseUserDefinedPercentExceedance").getText());
                // Each user value is printed by plain double-to-string concatenation, so 0.5
                // prints as "0.5" without locale formatting.
                double[] exceedanceArray = control.getNonStandardPercentExceedanceArray();
                int count = exceedanceArray.length;
                for(int i = 0; i < count; i++){
                    report.println(GFAI18n.getI18n("Gfa.Input.PercentExceedance").getText() +
                        " " + exceedanceArray[i]);
                }
            }
            report.println();

            // The significant-digits line appears only when rounding is enabled, but the
            // fraction-digits line below is always printed.
            if(control.isRoundOrdinateValues()){
                String sigDigits = Integer.toString(control.getNumberSignificantDigits());
                report.println(GFAI18n.getI18n("Gfa.Input.RoundOrdinates").format(sigDigits));
            }
            
            // The message text is filled with the digit count through format, not appended after
            // it.
            String decimalPlaces = Integer.toString(getNumberFractionDigits());
            report.println(GFAI18n.getI18n("Gfa.Input.FractionDigits").format(decimalPlaces));

            
            report.println();
            // The end marker closes the input echo that opened with the begin marker.
            report.println(GFAI18n.getI18n("Gfa.Input.EndInput").getText());
            report.println();
        }
        catch (GfaException e) {
        }

    }// End method


    /**
     * Prints the title of a section in the output file. i.e. the title for the
     * Exceedance table.
     *
     * @param title Something like "Exceedance Table"
     *
     * @param partition Partition of which the data in the section is derrived
     * from.
     *
     * @throws GfaException
     */
    public void writeTitle(String title, DurationDataPartition partition)
        throws GfaException
    {
        // A GfaException from getReportWriter propagates to the caller, unlike in writeInputData.
        PrintWriter report = getReportWriter();
        report.println();
        // The section is framed by a blank line, the separator and another blank line before the
        // title.
        writeSeparator();
        report.println();
        report.println(title);
        String dataSetName = getDataSetName();
        // The data set name line is skipped when the base class has no name.
        if(dataSetName != null) {
            report.println(getDataSetName());
        }
        // A null partition prints a title without any time-period line.
        if (partition != null) {
           report.println();
           report.print(GFAI18n.getI18n("Gfa.Duration.TimePeriod").getText());
           // The start and end dates are each cut to their first five characters, as in the
           // user-defined period list, so each date text must be at least that long.
           report.print(" " + partition.getStartDate().date(4)
               .substring(0,5));
           report.println(" - " + partition.getEndDate().
                          date(4).substring(0,5));
        }
    }

    /**
     * Prints the valid and missing value counts of a partition as two lines whose values end in
     * the same column.
     */
    public void writeNumberValues(DurationDataPartition partition)
        throws GfaException
    {
        PrintWriter report = getReportWriter();
        report.println();
        // Values are right-aligned against a 30-character span that follows the leading space.
        int lineWidth = 30;
        String label;
        String value;
        int numberSpaces;

        label = GFAI18n.getI18n("Gfa.Duration.NumberValidValues").getText();
        value = Integer.toString(partition.getNumberValidValues());

        // Padding is 30 minus the label, the value and the separating space. For a 20-character
        // label and value "8760", this gives 30 - 20 - 4 - 1 = 5 spaces, so the line is 31
        // characters and the value ends at column 31. A longer label clamps the padding to 0.
        numberSpaces = Math.max(0, lineWidth - label.length() - value.length() - 1);
        report.println(" " + label + getSpaces(numberSpaces) + " " + value);

        // The missing-value line uses the same padding rule, so its count ends in the same column
        // as the valid count.
        label = GFAI18n.getI18n("Gfa.Duration.NumberMissingValues").getText();
        value = Integer.toString(partition.getNumberMissingValues());

        numberSpaces = Math.max(0, lineWidth - label.length() - value.length() - 1);
        report.println(" " + label + getSpaces(numberSpaces) + " " + value);
    }

    /**
     * Prints the minimum and maximum of the partition, aligned the same way as writeNumberValues.
     */
    public void writeExtremeValues(DurationDataPartition partition)
        throws GfaException
    {
        PrintWriter report = getReportWriter();
        report.println();
        NumberFormat format;
        int lineWidth = 30;
        String label;
        String value;
        int numberSpaces;

        // Minimum and maximum fraction digits are set equal, so both extremes show exactly the
        // report's number of decimals, with trailing zeros kept.
        format = java.text.NumberFormat.getInstance();
        int numberDigits = getNumberFractionDigits();
        format.setMinimumFractionDigits(numberDigits);
        format.setMaximumFractionDigits(numberDigits);

        label = GFAI18n.getI18n("Gfa.Duration.MinimumValue").getText();
        // An undefined minimum, as RMAConst judges it, prints "---" instead of a number.
        value = RMAConst.isUndefinedValue(partition.getMinimumValue()) ? "---" : format.format(partition.getMinimumValue());
        numberSpaces = Math.max(0, lineWidth - label.length() - value.length() - 1);
        report.println(" " + label + getSpaces(numberSpaces) + " " + value);

        label = GFAI18n.getI18n("Gfa.Duration.MaximumValue").getText();
        // The maximum gets the same undefined check and the same 30-character alignment as the
        // minimum.
        value = RMAConst.isUndefinedValue(partition.getMaximumValue()) ? "---" : format.format(partition.getMaximumValue());
        numberSpaces = Math.max(0, lineWidth - label.length() - value.length() - 1);
        report.println(" " + label + getSpaces(numberSpaces) + " " + value);
    }

    /**
     * Prints a table of:
     *
     * <tabel>
     * % of TIME        INPUT
     * EXCEEDED	        "Parameter" and "Units"
     * ----------------------
     * 0.0001	        3.100
     * </table>
     *
     * @param partition the DurationDataPartition that the exceedance table is
     * derived from.
     * @throws GfaException
     */
    public void writeExceedanceTable(DurationDataPartition partition)
        throws GfaException
    {
        // The table is built from the interpolated duration curve of the partition, not from its
        // raw values.
        DurationCurve durationCurve = partition.getInterpolatedDurationCurve();
        
        double[] computedValues = durationCurve.getDataValues();
        double[] percent = durationCurve.getPercentExceedance();
        String parameterName = durationCurve.getParameterName();
        String parameterUnits = durationCurve.getParameterUnits();
        // The arrays are passed in this order: the percent values first, then the computed values.
        // The overload below writes one row per percent value.
        writeExceedanceTable(parameterName, parameterUnits, percent, 
            computedValues);
    }// End method

    /**
     * Writes the exceedance table from parallel arrays: one row per element of percent, with
     * computedValues read at the same index, so computedValues must be at least as long as
     * percent.
     */
    public void writeExceedanceTable(String parameterName, String parameterUnits, 
        double[] percent, double[] computedValues)
        throws GfaException
    {
        PrintWriter report = getReportWriter();
        report.println();
        report.println();

        
        // The rounding flag is read once from the report format and applies to every row.
        boolean roundValues = getReportFormat().isRoundOrdinateValues();

        // Format strings for header
        String percentOf = GFAI18n.getI18n("Gfa.ExceedanceTable.PercentOf").getText();        
        String timeExceeded = GFAI18n.getI18n("Gfa.ExceedanceTable.TimeExceeded").getText();

        // A new table object is made for each call. The four lines after it form a 33-character
        // frame: the top line, two header rows and a divider.
        ExceedanceTable table = new ExceedanceTable();
        report.println(table.topLine());
        String header = table.fillHeader1(percentOf, parameterName);
        report.println(header);
        header = table.fillHeader2(timeExceeded, parameterUnits);
        report.println(header);
        report.println(table.dividedLine());

        // Write table rows
        String nanString = "---";

        // Format Parameter
        int numberFractionDigits = getNumberFractionDigits(computedValues, ExceedanceTable.PARAMETER_WIDTH);
        // Minimum and maximum fraction digits are fixed to the same count, so the decimals line up
        // down the column.
        NumberFormat parameterFormat = java.text.NumberFormat.getInstance();
        parameterFormat.setMinimumFractionDigits(numberFractionDigits);
        parameterFormat.setMaximumFractionDigits(numberFractionDigits);

        // Format Probability
        int thousandths = 3;
        NumberFormat probabilityFormat;            
        // The percent precision comes from the base-class helper, given the percent array and the
        // value 3.
        int precision = getPrecision(percent, thousandths);
        probabilityFormat = NumberFormat.getInstance();
        probabilityFormat.setMinimumFractionDigits(precision);
        probabilityFormat.setMaximumFractionDigits(precision);
            

        double value;

        int valueCount = percent.length;     
        // The number of significant digits is fetched once outside the loop and is used only when
        // rounding is on.
        int numberSignificantDigits = getNumberSignificantDigits();
        for(int i = 0; i < valueCount; i++)
        {
            String parameter;
            // Both NaN and the RMAConst undefined marker print "---", so gaps in the curve show as
            // dashes instead of numbers.
            if (Double.isNaN(computedValues[i]) || RMAConst.isUndefinedValue(computedValues[i])) {
                parameter = nanString;
            }
            else {
                value = computedValues[i];
                if (roundValues) {
                    // Rounding to significant digits happens before formatting, so the formatter
                    // then only pads or trims the decimals of the rounded value.
                    value = Util.round(value,numberSignificantDigits);
                }
                parameter = parameterFormat.format(value);
            }
            // The percent is rounded by Util.round with 4 before it is formatted at the chosen
            // precision.
            value = Util.round(percent[i],4);
            String exceedance = probabilityFormat.format(value);
            report.println(table.fillLine(exceedance, parameter));
        }
        // The closing divider is drawn with pipes, not the plain dashes used at the top.
        report.println(table.dividedLine());
    }
   
    /**
     * Prints a table of bin data.
     *
     * @param partition The partition of which the bin table is derived from.
     * @throws GfaException
     */
    public void writeBinTable(DurationDataPartition partition)
        throws GfaException
    {
        // Writes the bin table from the partition's parallel bin arrays, one row per bin limit.
        PrintWriter report = getReportWriter();
        report.println();
        String binStr;
        String limitStr;
        String countStr;
        String accumStr;
        String exceedanceStr;

        report.println();
        
        BinTable table = new BinTable();
        report.println(table.topLine());
        // The first header row leaves the bin and accumulated-count cells blank. Each column's
        // caption is read top to bottom across the three header rows.
        binStr = "";
        limitStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Lower").getText();
        countStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Number").getText();
        accumStr = "";
        exceedanceStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Percent").getText();
        report.println(table.fillHeader(binStr, limitStr, countStr, accumStr,
            exceedanceStr));

        // The second header row gives both the bin-number column and the limit column the same
        // "Bin" caption.
        binStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Bin").getText();
        limitStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Bin").getText();
        countStr = GFAI18n.getI18n("Gfa.Duration.BinTable.In").getText();
        accumStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Accum").getText();
        exceedanceStr = GFAI18n.getI18n("Gfa.Duration.BinTable.EqualOr").getText();
        report.println(table.fillHeader(binStr, limitStr, countStr, accumStr,
            exceedanceStr));

        // The third header row finishes each caption. The "Bin" key here falls in the count
        // column, so that column reads from top to bottom as its three stacked words.
        binStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Number").getText();
        limitStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Limit").getText();
        countStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Bin").getText();
        accumStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Number").getText();
        exceedanceStr = GFAI18n.getI18n("Gfa.Duration.BinTable.Exceeded").getText();
        report.println(table.fillHeader(binStr, limitStr, countStr, accumStr,
            exceedanceStr));
        
        report.println(table.dividedLine());
        
        NumberFormat limitFormat;
        NumberFormat percentFormat ;        

        // Limits use the report's fraction digits, the same setting printed in the input echo.
        limitFormat = NumberFormat.getInstance();
        int fractionDigits = getNumberFractionDigits();
        limitFormat.setMinimumFractionDigits(fractionDigits);
        limitFormat.setMaximumFractionDigits(fractionDigits);
        percentFormat = NumberFormat.getInstance();
        // Percent exceedance is always shown with exactly three decimals.
        percentFormat.setMinimumFractionDigits(3);
        percentFormat.setMaximumFractionDigits(3);
        
        // The loop runs over binLimit.length, so the count, accumulated-count and exceedance
        // arrays must be at least that long.
        double[] binLimit = partition.getBinLimits();
        int[] binCount = partition.getBinCount();
        int[] accumCount = partition.getBinAccumCount();
        double[] exceedance = partition.getBinPercentExceedance();
        for(int bin = 0; bin < binLimit.length; bin++)
        {
            // Bin numbers are printed 1-based, so index 0 prints as bin 1.
            binStr = Integer.toString(bin+1);
            limitStr = limitFormat.format(binLimit[bin]);
            countStr = Integer.toString(binCount[bin]);
            accumStr = Integer.toString(accumCount[bin]);
            exceedanceStr = percentFormat.format(exceedance[bin]);
            report.println(table.fillLine(binStr, limitStr, countStr,
                accumStr, exceedanceStr));
        }
        // The table ends with a divider row, not with the plain-dash top line.
        report.println(table.dividedLine());
    }// End method

}// End class

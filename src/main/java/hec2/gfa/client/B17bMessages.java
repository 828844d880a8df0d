/*
 * Maps symbolic message keys to text for reports and diagnostics, with the text held in a
 * ResourceBundle. The bundle is loaded once, when the class is first initialized, and every call
 * shares it. getString looks a key up in the bundle and returns the matching text. For a key the
 * bundle lacks, it returns the key wrapped in exclamation marks instead of throwing. The public
 * String constants are the keys themselves, grouped as errors, notes, warnings, heading, input
 * echo, frequency table, plotting-position table, statistics table and report text; callers pass
 * them to getString rather than writing literal key strings.
 */
package hec2.gfa.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
  * B17b messages
  *
  */
public class B17bMessages {
    
    /**
     * ResourceBundle resolves this base name as a fully qualified name on the class path, so a
     * matching bundle such as B17b.properties, or a locale variant such as B17b_fr.properties,
     * must sit in the hec2/gfa/client package directory. Moving the class or renaming the file
     * without changing this string makes the lookup fail.
     */
    private static final String         BUNDLE_NAME = "hec2.gfa.client.B17b";

    /**
     * The bundle is fetched with the default locale during static initialization, so the locale in
     * effect when the class is first touched fixes the message language for as long as the class
     * stays loaded. If no bundle is found, getBundle throws MissingResourceException. The class
     * then fails to initialize and every later use of it fails as well, including reads of the key
     * constants that are not compile-time inlined.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Retrieves the message text for the given key from the resource
     * bundle.
     * @param key The message key
     * @return The text, or the key enclosed in '!' if it is missing
     */
    public static String getString(String key) {
        // Only the missing-key case is caught here. ResourceBundle.getString throws
        // NullPointerException for a null key and ClassCastException when the stored object is not
        // a String, and both of these still reach the caller.
        try {
            // Before a key counts as missing, the lookup falls back along the locale chain, for
            // example from a fr_CA bundle to fr and then to the base bundle. A key therefore only
            // needs to be defined in the base file to be found in every locale.
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // The char '!' is joined to key by string concatenation because key is a String, so
            // the result is text rather than a numeric sum. For example, an absent key "B17b.Foo"
            // gives "!B17b.Foo!", so a missing entry appears visibly in the output instead of
            // stopping report generation.
            return '!' + key + '!';
        }
    }

    // Errors
    public static final String B17B_ERROR = "B17b.Error";
    /**
     * Each constant's value must match a bundle key exactly, including case and punctuation. A
     * mismatch is not caught at compile time; it only shows up at run time as the key wrapped in
     * exclamation marks.
     */
    public static final String B17B_ERROR_INSUFFICIENT_DATA = "B17b.Error.InsufficientData";
    public static final String B17B_ERROR_INSUFFICIENT_DATA_ZERO = "B17b.Error.InsufficientDataZero";
    public static final String B17B_ERROR_XML_WRITE = "B17b.Error.XMLWrite";
    public static final String B17B_ERROR_XML_FILE_NOT_SET = "B17b.Error.XMLFileNotSet";
    public static final String B17B_ERROR_PP_DIVISOR = "B17b.Error.PPDivisor";
    public static final String B17B_ERROR_DEFINED_FREQUENCY = "B17b.Error.DefinedFrequency";
    public static final String B17B_ERROR_UNDEFINED_REGIONAL_SKEW = "B17b.Error.UndefinedRegionalSkew";
    /**
     * These two keys put FileCreationError and FileWriteError directly after "B17b." without the
     * ".Error." segment used by the keys above, so their bundle entries must be named the same
     * way.
     */
    public static final String B17B_FILE_CREATION_ERROR = "B17b.FileCreationError";
    public static final String B17B_FILE_WRITE_ERROR = "B17b.FileWriteError";

    // Notes
    public static final String B17B_NOTE = "B17b.Note";
    /**
     * The note keys share the "B17b.Note." prefix, and B17B_NOTE above holds the bare "B17b.Note"
     * key alongside them.
     */
    public static final String B17B_NOTE_SKEW_EQUALS_STATION_SKEW = "B17b.Note.SkewEqualsStationSkew";
    public static final String B17B_NOTE_OUTLIER_BASE_IS_HISTORIC_VALUE = "B17b.Note.OutlierBaseIsHistoricValue";
    /**
     * Unlike its neighbours, this value ends in ".label", so the bundle entry has to carry that
     * suffix as well.
     */
    public static final String B17B_NOTE_HISTORIC_VALUE_NOT_USED = "B17b.Note.HistoricValueNotUsed.label";

    // Warnings
    public static final String B17B_WARNING = "B17b.Warning";
    public static final String B17B_WARNING_LESS_THAN_TEN_EVENTS = "B17b.Warning.LessThanTenEvents";
    /**
     * The percent sign is a literal character of the key. A properties file needs no escape for
     * it, but the entry must spell the key the same way.
     */
    public static final String B17B_WARNING_MISSING_25_PERCENT = "B17b.Warning.Missing25%";
    /**
     * The less-than sign here and the greater-than sign in the next key are literal parts of the
     * key strings, matched character for character against the bundle.
     */
    public static final String B17B_WARNING_OUTLIER_SAMPLE_LT_3 = "B17b.Warning.OutlierSample<3";
    public static final String B17B_WARNING_OUTLIER_SAMPLE_GT_147 = "B17b.Warning.OutlierSample>147";
    public static final String B17B_WARNING_TRUNCATED_EVENTS = "B17b.Warning.TruncatedEvents";

    // Heading of B17B patterns
    public static final String B17B_HEADING = "B17b.Heading";
    /**
     * This key sits with B17B_HEADING under the "B17b.Heading" prefix, so the two are looked up as
     * separate bundle entries.
     */
    public static final String B17B_HEADING_LINE = "B17b.Heading.Line";

    // Input patterns
    public static final String B17B_BEGIN_INPUT = "B17b.BeginInput";
    /**
     * The input keys label each echoed input setting between the begin and end input markers.
     * Their values must stay unique, because a duplicated string would make two settings show the
     * same text.
     */
    public static final String B17B_END_INPUT = "B17b.EndInput";
    public static final String B17B_INPUT_ANALYSIS_NAME = "B17b.Input.AnalysisName";
    public static final String B17B_INPUT_DESCRIPTION = "B17b.Input.Description";
    public static final String B17B_INPUT_DSS_FILENAME = "B17b.Input.DSSFilename";
    public static final String B17B_INPUT_DSS_PATHNAME = "B17b.Input.DSSPathname";
    public static final String B17B_INPUT_DATA_SET_NAME = "B17b.Input.DataSetName";
    public static final String B17B_INPUT_PROJECT_PATH = "B17b.Input.ProjectPath";
    public static final String B17B_INPUT_REPORT_FILENAME = "B17b.Input.ReportFileName";
    public static final String B17B_INPUT_XML_FILENAME = "B17b.Input.XMLFileName";
    public static final String B17B_INPUT_SKEW_OPTION = "B17b.Input.SkewOption";
    public static final String B17B_INPUT_USE_STATION_SKEW = "B17b.Input.UseStationSkew";
    public static final String B17B_INPUT_USE_REGIONAL_SKEW = "B17b.Input.UseRegionalSkew";
    public static final String B17B_INPUT_USE_WEIGHTED_SKEW = "B17b.Input.UseWeightedSkew";
    public static final String B17B_INPUT_REGIONAL_SKEW = "B17b.Input.RegionalSkew";
    public static final String B17B_INPUT_REGIONAL_SKEW_MSE = "B17b.Input.RegionalSkewMSE";
    public static final String B17B_INPUT_ROUND_SKEW_TO_TENTH = "B17b.Input.RoundSkewToTenth";
    public static final String B17B_INPUT_PLOTTING_POSITION_TYPE = "B17b.Input.PlottingPositionType";
    /**
     * These four keys give the labels for the plotting-position type choices. They use the
     * "B17b.PPType." prefix, which is distinct from the "B17b.PPTable." keys further down that
     * head table columns.
     */
    public static final String B17B_PP_TYPE_HAZEN = "B17b.PPType.Hazen";
    public static final String B17B_PP_TYPE_MEDIAN = "B17b.PPType.Median";
    public static final String B17B_PP_TYPE_WEIBULL = "B17b.PPType.Weibull";
    public static final String B17B_PP_TYPE_OTHER = "B17b.PPType.Other";
    public static final String B17B_INPUT_PP_CONSTANT_A = "B17b.Input.PPConstantA";
    public static final String B17B_INPUT_PP_CONSTANT_B = "B17b.Input.PPConstantB";
    public static final String B17B_INPUT_UPPER_CONFIDENCE_LEVEL = "B17b.Input.UpperConfidenceLevel";
    public static final String B17B_INPUT_LOWER_CONFIDENCE_LEVEL = "B17b.Input.LowerConfidenceLevel";
    public static final String B17B_INPUT_USE_HIGH_THRESHOLD = "B17b.Input.UseHighThreshold";
    public static final String B17B_INPUT_HIGH_THRESHOLD = "B17b.Input.HighThreshold";
    public static final String B17B_INPUT_USE_LOW_THRESHOLD = "B17b.Input.UseLowThreshold";
    public static final String B17B_INPUT_LOW_THRESHOLD = "B17b.Input.LowThreshold";
    public static final String B17B_INPUT_USE_HISTORIC_DATA = "B17b.Input.UseHistoricData";
    public static final String B17B_INPUT_HISTORIC_START_YEAR = "B17b.Input.HistoricStartYear";
    public static final String B17B_INPUT_HISTORIC_END_YEAR = "B17b.Input.HistoricEndYear";
    public static final String B17B_INPUT_YEAR = "B17b.Input.Year";
    public static final String B17B_INPUT_VALUE = "B17b.Input.Value";
    public static final String B17B_INPUT_USE_NON_STANDARD_FREQUENCY = "B17b.Input.UseNonStandardFrequency";
    public static final String B17B_INPUT_FREQUENCY = "B17b.Input.Frequency";
    public static final String B17B_INPUT_ROUND_ORDINATES = "B17b.Input.RoundOrdinates";
    public static final String B17B_INPUT_FRACTION_DIGITS = "B17b.Input.FractionDigits";

    // Frequency table
    public static final String B17B_FREQ_TABLE_FREQUENCY_CURVE = "B17b.FreqTable.FrequencyCurve";
    /**
     * The frequency-table keys hold separate words such as percent, chance and exceedance rather
     * than whole column titles, so a heading can be split across several table lines.
     */
    public static final String B17B_FREQ_TABLE_COMPUTED = "B17b.FreqTable.Computed";
    public static final String B17B_FREQ_TABLE_CURVE = "B17b.FreqTable.Curve";
    public static final String B17B_FREQ_TABLE_EXPECTED = "B17b.FreqTable.Expected";
    public static final String B17B_FREQ_TABLE_PROBABILITY = "B17b.FreqTable.Probability";
    public static final String B17B_FREQ_TABLE_PERCENT = "B17b.FreqTable.Percent";
    public static final String B17B_FREQ_TABLE_CHANCE = "B17b.FreqTable.Chance";
    public static final String B17B_FREQ_TABLE_EXCEEDANCE = "B17b.FreqTable.Exceedance";
    public static final String B17B_FREQ_TABLE_CONF_LIMITS = "B17b.FreqTable.ConfidenceLimits";

    // Plotting position table
    public static final String B17B_PP_TABLE_PLOTTING_POSITIONS = "B17b.PPTable.PlottingPositions";
    /**
     * The plotting-position table keys cover the column headings, one label per plotting-position
     * formula and three numbered notes, each of which is fetched separately.
     */
    public static final String B17B_PP_TABLE_EVENTS_ANALYZED = "B17b.PPTable.EventsAnalyzed";
    public static final String B17B_PP_TABLE_ORDERED_EVENTS = "B17b.PPTable.OrderedEvents";
    public static final String B17B_PP_TABLE_DAY = "B17b.PPTable.Day";
    public static final String B17B_PP_TABLE_MONTH = "B17b.PPTable.Month";
    public static final String B17B_PP_TABLE_YEAR = "B17b.PPTable.Year";
    public static final String B17B_PP_TABLE_RANK = "B17b.PPTable.Rank";
    public static final String B17B_PP_TABLE_WATER = "B17b.PPTable.Water";
    public static final String B17B_PP_TABLE_PLOT_POSITION = "B17b.PPTable.PlotPosition";
    public static final String B17B_PP_TABLE_HAZEN = "B17b.PPTable.Hazen";
    public static final String B17B_PP_TABLE_HIRSCH_STEDINGER = "B17b.PPTable.HirschStedinger";
    public static final String B17B_PP_TABLE_MEDIAN = "B17b.PPTable.Median";
    public static final String B17B_PP_TABLE_WEIBULL = "B17b.PPTable.Weibull";
    public static final String B17B_PP_TABLE_OTHER = "B17b.PPTable.Other";
    public static final String B17B_PP_TABLE_OUTLIER = "B17b.PPTable.Outlier";
    public static final String B17B_PP_TABLE_NOTE_1 = "B17b.PPTable.Note1";
    public static final String B17B_PP_TABLE_NOTE_2 = "B17b.PPTable.Note2";
    public static final String B17B_PP_TABLE_NOTE_3 = "B17b.PPTable.Note3";

    // Statistics table
    public static final String B17B_STAT_TABLE_SYSTEMATIC_STATISTICS = "B17b.StatTable.SystematicStatistics";
    /**
     * The statistics-table keys name the section titles first, then one row label per statistic or
     * event count.
     */
    public static final String B17B_STAT_TABLE_SYNTHETIC_STATISTICS = "B17b.StatTable.SyntheticStatistics";
    public static final String B17B_STAT_TABLE_CONDITIONAL_STATISTICS = "B17b.StatTable.ConditionalStatistics";
    public static final String B17B_STAT_TABLE_ADJUSTED_STATISTICS = "B17b.StatTable.AdjustedStatistics";
    public static final String B17B_STAT_TABLE_LOG_TRANSFORM = "B17b.StatTable.LogTransform";
    public static final String B17B_STAT_TABLE_MEAN = "B17b.StatTable.Mean";
    public static final String B17B_STAT_TABLE_STD_DEV = "B17b.StatTable.StandardDeviation";
    public static final String B17B_STAT_TABLE_STATION_SKEW = "B17b.StatTable.StationSkew";
    public static final String B17B_STAT_TABLE_REGIONAL_SKEW = "B17b.StatTable.RegionalSkew";
    public static final String B17B_STAT_TABLE_WEIGHTED_SKEW = "B17b.StatTable.WeightedSkew";
    public static final String B17B_STAT_TABLE_ADOPTED_SKEW = "B17b.StatTable.AdoptedSkew";
    public static final String B17B_STAT_TABLE_NUMBER_EVENTS = "B17b.StatTable.NumberEvents";
    public static final String B17B_STAT_TABLE_HISTORIC_EVENTS = "B17b.StatTable.HistoricEvents";
    public static final String B17B_STAT_TABLE_HIGH_OUTLIERS = "B17b.StatTable.HighOutliers";
    public static final String B17B_STAT_TABLE_LOW_OUTLIERS = "B17b.StatTable.LowOutliers";
    public static final String B17B_STAT_TABLE_ZERO_EVENTS = "B17b.StatTable.ZeroEvents";
    public static final String B17B_STAT_TABLE_MISSING_EVENTS = "B17b.StatTable.MissingEvents";
    public static final String B17B_STAT_TABLE_SYSTEMATIC_EVENTS = "B17b.StatTable.SystematicEvents";
    public static final String B17B_STAT_TABLE_HISTORIC_PERIOD = "B17b.StatTable.HistoricPeriod";

    // Report
    public static final String B17B_REPORT_PRELIMINARY_RESULTS = "B17b.Report.PreliminaryResults";
    /**
     * The report keys mark where preliminary and final results begin and end, and supply the note
     * lines and labels for the outlier tests and skew weighting. Multi-line notes are split across
     * numbered keys, so adding a line means adding both a key here and its bundle entry.
     */
    public static final String B17B_REPORT_END_PRELIMINARY_RESULTS = "B17b.Report.EndPreliminaryResults";
    public static final String B17B_REPORT_FINAL_RESULTS = "B17b.Report.FinalResults";
    public static final String B17B_REPORT_CONDITIONAL_ORDINATES = "B17b.Report.ConditionalOrdinates";
    public static final String B17B_REPORT_INFO_NOTE_A1 = "B17b.Report.Info.NoteA1";
    public static final String B17B_REPORT_INFO_NOTE_A2 = "B17b.Report.Info.NoteA2";
    public static final String B17B_REPORT_INFO_NOTE_A3 = "B17b.Report.Info.NoteA3";
    public static final String B17B_REPORT_INFO_NOTE_B1 = "B17b.Report.Info.NoteB1";
    public static final String B17B_REPORT_INFO_NOTE_B2 = "B17b.Report.Info.NoteB2";
    public static final String B17B_REPORT_OUTLIER_TESTS = "B17b.Report.OutlierTests";
    public static final String B17B_REPORT_HIGH_OUTLIER_TEST = "B17b.Report.HighOutlierTest";
    public static final String B17B_REPORT_HIGH_OUTLIER_DEVIATE = "B17b.Report.HighOutlierDeviate";
    public static final String B17B_REPORT_HIGH_OUTLIER_TEST_VALUE = "B17b.Report.HighOutlierTestValue";
    public static final String B17B_REPORT_HIGH_OUTLIER_THRESHOLD = "B17b.Report.HighOutlierThreshold";
    public static final String B17B_REPORT_HIGH_THRESHOLD_DEFAULT = "B17b.Report.HighThresholdDefault";
    public static final String B17B_REPORT_HIGH_OUTLIERS = "B17b.Report.HighOutliers";
    public static final String B17B_REPORT_HIGH_OUTLIER_NOTE_L1 = "B17b.Report.HighOutlierNoteL1";
    public static final String B17B_REPORT_HIGH_OUTLIER_NOTE_L2 = "B17b.Report.HighOutlierNoteL2";
    public static final String B17B_REPORT_HIGH_OUTLIER_NOTE_L3 = "B17b.Report.HighOutlierNoteL3";
    public static final String B17B_REPORT_HIGH_OUTLIER_NOTE1 = "B17b.Report.HighOutlierNote1";
    public static final String B17B_REPORT_HIGH_OUTLIER_NOTE2 = "B17b.Report.HighOutlierNote2";
    public static final String B17B_REPORT_LOW_OUTLIER_TEST = "B17b.Report.LowOutlierTest";
    public static final String B17B_REPORT_LOW_OUTLIER_DEVIATE = "B17b.Report.LowOutlierDeviate";
    public static final String B17B_REPORT_LOW_OUTLIER_TEST_VALUE = "B17b.Report.LowOutlierTestValue";
    public static final String B17B_REPORT_LOW_OUTLIERS = "B17b.Report.LowOutliers";
    public static final String B17B_REPORT_LOW_ZERO_MISSING_NOTE = "B17b.Report.Low.ZeroMissingNote";
    public static final String B17B_REPORT_LOW_OUTLIER_NOTE = "B17b.Report.LowOutlierNote";
    public static final String B17B_REPORT_SKEW_WEIGHTING = "B17b.Report.SkewWeighting";
    public static final String B17B_REPORT_STATION_SKEW_MSE = "B17b.Report.StationSkewMSE";
    public static final String B17B_REPORT_REGIONAL_SKEW_MSE = "B17b.Report.RegionalSkewMSE";

}

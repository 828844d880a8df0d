/*
 * Resolves the symbolic keys declared here to localized text for the GFA client, using one
 * resource bundle that is loaded when the class is initialized and then shared by every later
 * call. Callers pass one of the key constants to getString, which looks the key up in that bundle
 * and returns its text. The bundle reflects the default locale at the moment of class
 * initialization; later locale changes are not picked up. A key with no entry does not raise an
 * error: it comes back framed in exclamation marks, so a gap in the properties shows up in the
 * output.
 */
package hec2.gfa.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class manages error messages and strings for the GFA client.
 * String values are loaded from properties associated with the
 * default locale.
 *
 * @see java.util.ResourceBundle
 * @see java.util.PropertyResourceBundle
 * 
 */
public class GFAMessages {
	/** The path and name of the resource bundle. */
	private static final String BUNDLE_NAME = "hec2.gfa.client.GFA";

	/**
	 * The bundle containing properties associated with
	 * the GFA client.
   */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Every constant from here on is a lookup key, not display text; the text lives in the bundle
     * and is fetched through getString. These are static final String fields set from literals, so
     * they are compile-time constants that Java copies into each calling class, and a changed key
     * value reaches a caller only once that caller is recompiled. GFA_ERROR, GFA_WARNING and
     * GFA_NOTE are short top-level keys; the longer Gfa.Error, Gfa.Warning and Gfa.Note keys below
     * only share their text as a prefix.
     */
    public static final String GFA_ERROR = "Gfa.Error";
    public static final String GFA_WARNING = "Gfa.Warning";
    public static final String GFA_NOTE = "Gfa.Note";
    /**
     * These two keys sit directly under the Gfa prefix rather than under Gfa.Error, so their
     * properties entries must read Gfa.FileCreationError and Gfa.FileWriteError exactly; an entry
     * filed as Gfa.Error.FileWriteError would not match, and getString would return
     * !Gfa.FileWriteError!.
     */
    public static final String GFA_FILE_CREATION_ERROR =
        "Gfa.FileCreationError";
    public static final String GFA_FILE_WRITE_ERROR = "Gfa.FileWriteError";
    /**
     * Spelling styles are mixed in this group: this key joins its words in camel case
     * (UndefinedAnalysisName), while the next several separate words with underscores
     * (Undefined_Project_Path). Bundle lookup compares keys character for character, including
     * case and underscores, so the properties file must repeat each form exactly as written here.
     */
    public static final String GFA_ERROR_UNDEFINED_ANALYSIS_NAME =
        "Gfa.Error.UndefinedAnalysisName";
    public static final String GFA_ERROR_UNDEFINED_PROJECT_PATH =
        "Gfa.Error.Undefined_Project_Path";
    public static final String GFA_ERROR_UNDEFINED_DSS_FILENAME =
        "Gfa.Error.Undefined_DSS_Filename";
    public static final String GFA_ERROR_UNDEFINED_DSS_PATHNAME =
        "Gfa.Error.Undefined_DSS_Pathname";
    public static final String GFA_ERROR_UNDEFINED_REPORT_FILENAME =
        "Gfa.Error.Undefined_Report_Filename";
    public static final String GFA_ERROR_UNDEFINED_RESULT_FILENAME =
        "Gfa.Error.Undefined_Result_Filename";
    public static final String GFA_ERROR_UNDEFINED_PARAMETER_NAME =
        "Gfa.Error.Undefined_Parameter_Name";
    /**
     * The plain and log-transformed cases use two distinct keys, so each can carry its own text,
     * and each needs its own properties entry; a lookup of one does not fall back to the other.
     */
    public static final String GFA_ERROR_DISTRIBUTION_NOT_SUPPORTED =
        "Gfa.Error.DistributionNotSupported";
    public static final String GFA_ERROR_LOG_DISTRIBUTION_NOT_SUPPORTED =
        "Gfa.Error.LogDistributionNotSupported";
    /**
     * InsufficientData and InsufficientDataZero are separate entries, and ResourceBundle does no
     * prefix or partial matching, so a missing InsufficientDataZero entry yields
     * !Gfa.Error.InsufficientDataZero! rather than the text of the shorter key.
     */
    public static final String GFA_ERROR_INSUFFICIENT_DATA =
        "Gfa.Error.InsufficientData";
    public static final String GFA_ERROR_INSUFFICIENT_DATA_ZERO =
        "Gfa.Error.InsufficientDataZero";
    public static final String GFA_ERROR_RESULT_WRITE =
        "Gfa.Error.ResultWrite";
    public static final String GFA_ERROR_RESULTS_FILE_NOT_FOUND =
        "Gfa.Error.ResultsFileNotFound";
    public static final String GFA_ERROR_USER_ORDINATE_MISMATCH =
        "Gfa.Error.UserOrdinateMismatch";
    /**
     * These two keys differ only by the User segment. Picking the wrong constant still returns
     * real text, just the other message, so such a mix-up does not show up as a !key! marker and
     * has to be caught by reading the output.
     */
    public static final String GFA_ERROR_LOG_ZERO_USER_ORDINATE =
        "Gfa.Error.LogZeroUserOrdinate";
    public static final String GFA_ERROR_LOG_ZERO_ORDINATE =
        "Gfa.Error.LogZeroOrdinate";
    public static final String GFA_ERROR_NO_START_DATE =
        "Gfa.Error.NoStartDate";
    public static final String GFA_ERROR_SEASON_END_DATE =
        "Gfa.Error.SeasonEndDate";
    /**
     * The threshold keys below name the first-threshold, end-year and start-year cases separately,
     * followed by two keys for missing-data cases; each is an independent properties entry.
     */
    public static final String GFA_ERROR_INVALID_FIRST_THRESHOLD =
        "Gfa.Error.InvalidFirstThreshold";
    public static final String GFA_ERROR_INVALID_THRESHOLD_END_YEAR =
        "Gfa.Error.InvalidThresholdEndYear";
    public static final String GFA_ERROR_INVALID_THRESHOLD_START_YEAR =
        "Gfa.Error.InvalidThresholdStartYear";
    public static final String GFA_ERROR_MISSING_THRESHOLD_FOR_MISSING_DATA =
        "Gfa.Error.MissingThresholdForMissingData";
    public static final String GFA_ERROR_MISSING_FLOW_RANGE_FOR_MISSING_DATA =
        "Gfa.Error.MissingFlowRangeForMissingData";
    public static final String GFA_ERROR_INSUFFICIENT_PARTIAL_DURATION_DATA =
        "Gfa.Error.InsufficientPartialDurationData";
    public static final String GFA_ERROR_CONDITIONAL_ADJUSTMENT_FAILED =
        "Gfa.Error.ConditionalAdjustmentFailed";
    /**
     * The EMA error keys keep EMA in capitals inside the key string (NoValidDataForEMA,
     * EMACalculations), while report keys further down spell it Ema; properties entries must
     * follow whichever casing the key uses.
     */
    public static final String GFA_ERROR_NO_VALID_DATA_FOR_EMA =
        "Gfa.Error.NoValidDataForEMA";
    public static final String GFA_ERROR_EMA_CALCULATIONS =
        "Gfa.Error.EMACalculations";
    public static final String GFA_ERROR_HS_PLOT_POSITION_NOT_ALLOWED =
        "Gfa.Error.HSPlotPositionNotAllowed";
    /**
     * Warning keys use the Gfa.Warning prefix and note keys the Gfa.Note prefix. ResourceBundle
     * keys are flat strings, so the dotted prefix is only part of the name: no text is inherited
     * from Gfa.Warning by Gfa.Warning.InterpolatedOrdinate or from Gfa.Note by the note keys.
     */
    public static final String GFA_WARNING_INTERPOLATED_ORDINATE =
        "Gfa.Warning.InterpolatedOrdinate";
    public static final String GFA_WARNING_CANNOT_COMPUTE_CONFIDENCE_LIMITS =
        "Gfa.Warning.CannotComputeConfidenceLimits";
    public static final String GFA_NOTE_APPLIED_CONDITIONAL_ADJUSTMENT =
        "Gfa.Note.AppliedConditionalAdjustment";
    public static final String GFA_NOTE_NO_USER_ORDINATES =
        "Gfa.Note.NoUserOrdinates";
    public static final String GFA_NOTE_HIGH_OUTLIER_BASE_IS_HISTORIC_VALUE =
        "Gfa.Note.HighOutlierBaseIsHistoricValue";
    public static final String GFA_NOTE_LOW_OUTLIER_BASE_IS_HISTORIC_VALUE =
        "Gfa.Note.LowOutlierBaseIsHistoricValue";
    /**
     * These keys are single segments directly under Gfa, as are GFA_VOLUME_DURATION and
     * GFA_COINCIDENT_FREQUENCY further down; they are not nested under any section prefix.
     */
    public static final String GFA_GENERAL_FREQUENCY = "Gfa.GeneralFrequency";
    public static final String GFA_BALANCED_HYDROGRAPH =
        "Gfa.BalancedHydrograph";
    public static final String GFA_CURVE_COMBINATION =
        "Gfa.CurveCombination";
    public static final String GFA_DURATION_ANALYSIS =
        "Gfa.DurationAnalysis";

    public static final String GFA_VOLUME_DURATION = "Gfa.VolumeDuration";
    public static final String GFA_HEADING_LINE = "Gfa.Heading.Line";
    /**
     * GFA_BEGIN_INPUT and GFA_END_INPUT resolve to a matched pair of keys under Gfa.Input; both
     * need entries for the pair to print without markers.
     */
    public static final String GFA_BEGIN_INPUT = "Gfa.Input.BeginInput";
    public static final String GFA_END_INPUT = "Gfa.Input.EndInput";
    /**
     * The Gfa.Input keys from here on name input items, and their casing must be copied exactly:
     * GFA_INPUT_REPORT_FILENAME resolves Gfa.Input.ReportFileName with a capital N, while
     * GFA_INPUT_DSS_FILENAME resolves Gfa.Input.DSSFilename with a lower-case n.
     */
    public static final String GFA_INPUT_ANALYSIS_NAME =
        "Gfa.Input.AnalysisName";
    public static final String GFA_INPUT_DESCRIPTION = "Gfa.Input.Description";
    public static final String GFA_INPUT_DSS_FILENAME = "Gfa.Input.DSSFilename";
    public static final String GFA_INPUT_DSS_PATHNAME = "Gfa.Input.DSSPathname";
    public static final String GFA_INPUT_DATA_SET_NAME =
        "Gfa.Input.DataSetName";
    public static final String GFA_INPUT_PROJECT_PATH =
        "Gfa.Input.ProjectPath";
    public static final String GFA_INPUT_REPORT_FILENAME =
        "Gfa.Input.ReportFileName";
    public static final String GFA_INPUT_RESULT_FILENAME =
        "Gfa.Input.ResultFileName";
    public static final String GFA_INPUT_PARTIAL_DURATION_ANALYSIS =
        "Gfa.Input.PartialDurationAnalysis";
    public static final String GFA_INPUT_PARTIAL_DURATION_PERIOD_OF_RECORD =
        "Gfa.Input.PartialDurationPeriodOfRecord";
    public static final String GFA_INPUT_ANALYZE_MAXIMUMS =
        "Gfa.Input.AnalyzeMaximums";
    public static final String GFA_INPUT_ANALYZE_MINIMUMS =
        "Gfa.Input.AnalyzeMinimums";
    /**
     * The three year types that follow (CalendarYear, OtherYear, WaterYear) are sibling keys at
     * the same Gfa.Input level as AnalysisYear itself, not entries nested beneath it.
     */
    public static final String GFA_INPUT_ANALYSIS_YEAR =
        "Gfa.Input.AnalysisYear";
    public static final String GFA_INPUT_CALENDAR_YEAR =
        "Gfa.Input.CalendarYear";
    public static final String GFA_INPUT_OTHER_YEAR =
        "Gfa.Input.OtherYear";
    public static final String GFA_INPUT_WATER_YEAR =
        "Gfa.Input.WaterYear";
    public static final String GFA_INPUT_ANALYSIS_YEAR_START_DAY =
        "Gfa.Input.AnalysisYearStartDay";
    public static final String GFA_INPUT_SEASON_START_DAY =
        "Gfa.Input.SeasonStartDay";
    public static final String GFA_INPUT_SEASON_END_DAY =
        "Gfa.Input.SeasonEndDay";
    /**
     * Three pairs of date keys and one pair of time keys follow; each start key has an end partner
     * with the same middle segment, for example Gfa.Input.UserStartDate and Gfa.Input.UserEndDate.
     */
    public static final String GFA_INPUT_RECORD_START_DATE =
        "Gfa.Input.RecordStartDate";
    public static final String GFA_INPUT_RECORD_END_DATE =
        "Gfa.Input.RecordEndDate";
    public static final String GFA_INPUT_USER_START_DATE =
        "Gfa.Input.UserStartDate";
    public static final String GFA_INPUT_USER_END_DATE =
        "Gfa.Input.UserEndDate";
    public static final String GFA_INPUT_START_DATE = "Gfa.Input.StartDate";
    public static final String GFA_INPUT_END_DATE = "Gfa.Input.EndDate";
    public static final String GFA_INPUT_START_TIME = "Gfa.Input.StartTime";
    public static final String GFA_INPUT_END_TIME = "Gfa.Input.EndTime";
    public static final String GFA_INPUT_USE_DEFAULT_DURATIONS =
        "Gfa.Input.UseDefaultDurations";
    public static final String GFA_INPUT_USER_SPECIFIED_DURATIONS =
        "Gfa.Input.UserSpecifiedDurations";
    public static final String GFA_INPUT_DURATION = "Gfa.Input.Duration";
    /**
     * Singular and plural forms are kept as two keys, so the caller chooses which one to fetch;
     * getString applies no pluralization of its own.
     */
    public static final String GFA_INPUT_DAY = "Gfa.Input.Day";
    public static final String GFA_INPUT_DAYS = "Gfa.Input.Days";
    public static final String GFA_INPUT_PROBABILITY = "Gfa.Input.Probability";
    public static final String GFA_INPUT_EXCEEDANCE = "Gfa.Input.Exceedance";
    public static final String GFA_INPUT_PERCENT = "Gfa.Input.Percent";
    public static final String GFA_INPUT_FLOW_FREQUENCY_CURVE =
        "Gfa.Input.FlowFrequencyCurve";
    public static final String GFA_INPUT_FLOW = "Gfa.Input.Flow";
    public static final String GFA_INPUT_DISTRIBUTION_TYPE =
        "Gfa.Input.DistributionType";
    /**
     * The Gfa.Distribution keys are a family separate from Gfa.Input.DistributionType.
     * GFA_DISTRIBUTION_GENERALIZED_EXTREME_VALUE_L resolves a key ending in LMoment, a longer
     * segment than the constant's trailing L, and the properties entry must use the key's form.
     */
    public static final String GFA_DISTRIBUTION_BETA =
        "Gfa.Distribution.Beta";
    public static final String GFA_DISTRIBUTION_EXPONENTIAL =
        "Gfa.Distribution.Exponential";
    public static final String GFA_DISTRIBUTION_GAMMA =
        "Gfa.Distribution.Gamma";
    public static final String GFA_DISTRIBUTION_GENERALIZED_EXTREME_VALUE_L =
        "Gfa.Distribution.GeneralizedExtremeValueLMoment";
    public static final String GFA_DISTRIBUTION_GENERALIZED_LOGISTIC =
        "Gfa.Distribution.GeneralizedLogistic";
    public static final String GFA_DISTRIBUTION_GENERALIZED_PARETO =
        "Gfa.Distribution.GeneralizedPareto";
    public static final String GFA_DISTRIBUTION_GUMBEL =
        "Gfa.Distribution.Gumbel";
    public static final String GFA_DISTRIBUTION_LOGISTIC =
        "Gfa.Distribution.Logistic";
    public static final String GFA_DISTRIBUTION_NONE =
        "Gfa.Distribution.None";
    public static final String GFA_DISTRIBUTION_NORMAL =
        "Gfa.Distribution.Normal";
    public static final String GFA_DISTRIBUTION_PEARSON3 =
        "Gfa.Distribution.Pearson3";
    public static final String GFA_INPUT_USE_LOG_TRANSFORM =
        "Gfa.Input.UseLogTransform";
    public static final String GFA_INPUT_COMPUTE_EXPECTED_PROBABILITY =
        "Gfa.Input.ComputeExpectedProbability";
    /**
     * Gfa.Input.SkewOption is its own key beside the three UseStationSkew, UseRegionalSkew and
     * UseWeightedSkew keys; the option key does not combine or select among them inside this
     * class.
     */
    public static final String GFA_INPUT_SKEW_OPTION = "Gfa.Input.SkewOption";
    public static final String GFA_INPUT_USE_STATION_SKEW =
        "Gfa.Input.UseStationSkew";
    public static final String GFA_INPUT_USE_REGIONAL_SKEW =
        "Gfa.Input.UseRegionalSkew";
    public static final String GFA_INPUT_USE_WEIGHTED_SKEW =
        "Gfa.Input.UseWeightedSkew";
    public static final String GFA_INPUT_REGIONAL_SKEW =
        "Gfa.Input.RegionalSkew";
    public static final String GFA_INPUT_REGIONAL_SKEW_MSE =
        "Gfa.Input.RegionalSkewMSE";
    public static final String GFA_INPUT_ROUND_SKEW_TO_TENTH =
        "Gfa.Input.RoundSkewToTenth";
    public static final String GFA_INPUT_ROUND_ADOPTED_SKEW =
        "Gfa.Input.RoundAdoptedSkew";
    public static final String GFA_INPUT_DURATION_PLOT_POSITION_METHOD =
        "Gfa.Input.DurationPlotPositionMethod";
    public static final String GFA_INPUT_PLOTTING_POSITION_TYPE =
        "Gfa.Input.PlottingPositionType";
    /**
     * The Gfa.PPType keys are a separate prefix from the Gfa.PPTable keys further down; the two
     * families share only the leading Gfa segment.
     */
    public static final String GFA_PP_TYPE_HAZEN = "Gfa.PPType.Hazen";
    public static final String GFA_PP_TYPE_HIRSCH_STEDINGER =
        "Gfa.PPType.HirschStedinger";
    public static final String GFA_PP_TYPE_MEDIAN = "Gfa.PPType.Median";
    public static final String GFA_PP_TYPE_WEIBULL = "Gfa.PPType.Weibull";
    public static final String GFA_PP_TYPE_OTHER = "Gfa.PPType.Other";
    /**
     * The A and B constant keys are independent entries whose final segments differ by one letter;
     * swapping the constants still returns text, so a mix-up is not flagged by a marker.
     */
    public static final String GFA_INPUT_PP_CONSTANT_A =
        "Gfa.Input.PPConstantA";
    public static final String GFA_INPUT_PP_CONSTANT_B =
        "Gfa.Input.PPConstantB";
    public static final String GFA_INPUT_UPPER_CONFIDENCE_LEVEL =
        "Gfa.Input.UpperConfidenceLevel";
    public static final String GFA_INPUT_LOWER_CONFIDENCE_LEVEL =
        "Gfa.Input.LowerConfidenceLevel";
    /**
     * Each Use key pairs with one or more value keys: UseHighThreshold with HighThreshold,
     * UseLowThreshold with LowThreshold, and UseHistoricData with the historic start-year,
     * end-year and events keys that follow.
     */
    public static final String GFA_INPUT_USE_HIGH_THRESHOLD =
        "Gfa.Input.UseHighThreshold";
    public static final String GFA_INPUT_HIGH_THRESHOLD =
        "Gfa.Input.HighThreshold";
    public static final String GFA_INPUT_USE_LOW_THRESHOLD =
        "Gfa.Input.UseLowThreshold";
    public static final String GFA_INPUT_LOW_THRESHOLD =
        "Gfa.Input.LowThreshold";
    public static final String GFA_INPUT_USE_HISTORIC_DATA =
        "Gfa.Input.UseHistoricData";
    public static final String GFA_INPUT_HISTORIC_START_YEAR =
        "Gfa.Input.HistoricStartYear";
    public static final String GFA_INPUT_HISTORIC_END_YEAR =
        "Gfa.Input.HistoricEndYear";
    public static final String GFA_INPUT_HISTORIC_EVENTS =
        "Gfa.Input.HistoricEvents";
    public static final String GFA_INPUT_YEAR = "Gfa.Input.Year";
    public static final String GFA_INPUT_VALUE = "Gfa.Input.Value";
    public static final String GFA_INPUT_USE_DEFAULT_FREQUENCIES =
        "Gfa.Input.UseDefaultFrequencies";
    public static final String GFA_INPUT_USER_SPECIFIED_FREQUENCY =
        "Gfa.Input.UserSpecifiedFrequency";
    public static final String GFA_INPUT_USE_NON_STANDARD_FREQUENCY =
        "Gfa.Input.UseNonStandardFrequency";
    public static final String GFA_INPUT_FREQUENCY =
        "Gfa.Input.Frequency";
    public static final String GFA_INPUT_USE_STANDARD_PERCENT_EXCEEDANCE =
        "Gfa.Input.UseStandardPercentExceedance";
    public static final String GFA_INPUT_USE_USER_DEFINED_PERCENT_EXCEEDANCE =
        "Gfa.Input.UseUserDefinedPercentExceedance";
    public static final String GFA_INPUT_PERCENT_EXCEEDANCE =
        "Gfa.Input.PercentExceedance";
    /**
     * Two parallel sets of user statistic keys follow: UserMean, UserStdDev, UserSkew and
     * UserNumberYears, then UserSampleMean, UserSampleStdDev, UserAdoptedSkew and UserSampleSize.
     * They are separate entries, so editing the text of one set leaves the other unchanged.
     */
    public static final String GFA_INPUT_USE_USER_STATISTICS =
        "Gfa.Input.UseUserStatistics";
    public static final String GFA_INPUT_USER_MEAN =
        "Gfa.Input.UserMean";
    public static final String GFA_INPUT_USER_STD_DEV =
        "Gfa.Input.UserStdDev";
    public static final String GFA_INPUT_USER_SKEW =
        "Gfa.Input.UserSkew";
    public static final String GFA_INPUT_USER_NUMBER_YEARS =
        "Gfa.Input.UserNumberYears";
    public static final String GFA_INPUT_USER_PARAMETER_NAME =
        "Gfa.Input.UserParameterName";
    public static final String GFA_INPUT_USER_UNITS =
        "Gfa.Input.UserUnits";
    public static final String GFA_INPUT_USER_SAMPLE_MEAN =
        "Gfa.Input.UserSampleMean";
    public static final String GFA_INPUT_USER_SAMPLE_STD_DEV =
        "Gfa.Input.UserSampleStdDev";
    public static final String GFA_INPUT_USER_ADOPTED_SKEW =
        "Gfa.Input.UserAdoptedSkew";
    public static final String GFA_INPUT_USER_SAMPLE_SIZE =
        "Gfa.Input.UserSampleSize";
    public static final String GFA_INPUT_ROUND_ORDINATES =
        "Gfa.Input.RoundOrdinates";
    public static final String GFA_INPUT_FRACTION_DIGITS =
        "Gfa.Input.FractionDigits";
    /**
     * This key adds an extra dotted level (Gfa.Systematic.Data) rather than joining its words, and
     * the properties entry needs both dots.
     */
    public static final String GFA_SYSTEMATIC_DATA =
        "Gfa.Systematic.Data";
    public static final String GFA_NAME_DAY = "Gfa.Name.Day";
    public static final String GFA_NAME_MAX = "Gfa.Name.Max";
    public static final String GFA_NAME_MIN = "Gfa.Name.Min";
    /**
     * The high and low outlier keys mirror each other segment for segment (Test, Deviate,
     * TestValue, ThresholdDefault, Outliers, OutliersThreshold, Note1, Note2), and the properties
     * file needs an entry for each side.
     */
    public static final String GFA_REPORT_OUTLIER_TESTS =
        "Gfa.Report.OutlierTests";
    public static final String GFA_REPORT_HIGH_OUTLIER_TEST =
        "Gfa.Report.HighOutlierTest";
    public static final String GFA_REPORT_HIGH_OUTLIER_DEVIATE =
        "Gfa.Report.HighOutlierDeviate";
    public static final String GFA_REPORT_HIGH_OUTLIER_TEST_VALUE =
        "Gfa.Report.HighOutlierTestValue";
    public static final String GFA_REPORT_HIGH_THRESHOLD_DEFAULT =
        "Gfa.Report.HighThresholdDefault";
    public static final String GFA_REPORT_HIGH_OUTLIERS =
        "Gfa.Report.HighOutliers";
    public static final String GFA_REPORT_HIGH_OUTLIERS_THRESHOLD =
        "Gfa.Report.HighOutliersThreshold";
    public static final String GFA_REPORT_HIGH_OUTLIER_NOTE1 =
        "Gfa.Report.HighOutlierNote1";
    public static final String GFA_REPORT_HIGH_OUTLIER_NOTE2 =
        "Gfa.Report.HighOutlierNote2";
    public static final String GFA_REPORT_LOW_OUTLIER_TEST =
        "Gfa.Report.LowOutlierTest";
    public static final String GFA_REPORT_LOW_OUTLIER_DEVIATE =
        "Gfa.Report.LowOutlierDeviate";
    public static final String GFA_REPORT_LOW_OUTLIER_TEST_VALUE =
        "Gfa.Report.LowOutlierTestValue";
    public static final String GFA_REPORT_LOW_THRESHOLD_DEFAULT =
        "Gfa.Report.LowThresholdDefault";
    public static final String GFA_REPORT_LOW_OUTLIERS =
        "Gfa.Report.LowOutliers";
    public static final String GFA_REPORT_LOW_OUTLIERS_THRESHOLD =
        "Gfa.Report.LowOutliersThreshold";
    /**
     * GFA_REPORT_LOW_ZERO_MISSING_NOTE resolves Gfa.Report.Low.ZeroMissingNote, with a dot after
     * Low, unlike the LowOutlier keys around it that join the words; the entry must be written
     * with that dot.
     */
    public static final String GFA_REPORT_LOW_ZERO_MISSING_NOTE =
        "Gfa.Report.Low.ZeroMissingNote";
    public static final String GFA_REPORT_LOW_OUTLIER_NOTE1 =
        "Gfa.Report.LowOutlierNote1";
    public static final String GFA_REPORT_LOW_OUTLIER_NOTE2 =
        "Gfa.Report.LowOutlierNote2";
    /**
     * Four numbered note keys, L0 to L3, each fetched separately; if one entry is absent only that
     * line is replaced, for example by !Gfa.Report.OutlierNoteL2!, while the other three still
     * return text.
     */
    public static final String GFA_REPORT_OUTLIER_NOTE_L0 =
        "Gfa.Report.OutlierNoteL0";
    public static final String GFA_REPORT_OUTLIER_NOTE_L1 =
        "Gfa.Report.OutlierNoteL1";
    public static final String GFA_REPORT_OUTLIER_NOTE_L2 =
        "Gfa.Report.OutlierNoteL2";
    public static final String GFA_REPORT_OUTLIER_NOTE_L3 =
        "Gfa.Report.OutlierNoteL3";
    public static final String GFA_REPORT_SKEW_WEIGHTING =
        "Gfa.Report.SkewWeighting";
    public static final String GFA_REPORT_STATION_SKEW_MSE =
        "Gfa.Report.StationSkewMSE";
    public static final String GFA_REPORT_REGIONAL_SKEW_MSE =
        "Gfa.Report.RegionalSkewMSE";
    /**
     * RegionalSkewMSEUndefined is a separate key from RegionalSkewMSE, not a variant produced from
     * it; getString does not derive one from the other.
     */
    public static final String GFA_REPORT_REGIONAL_SKEW_MSE_UNDEFINED =
        "Gfa.Report.RegionalSkewMSEUndefined";
    public static final String GFA_REPORT_END_ANALYTICAL_FREQUENCY_CURVE =
        "Gfa.Report.EndAnalyticalFrequencyCurve";
    public static final String GFA_REPORT_END_GRAPHICAL_FREQUENCY_CURVE =
        "Gfa.Report.EndGraphicalFrequencyCurve";

    /**
     * The Gfa.Report.EmaData keys share one prefix; Low and High are keys of their own, separate
     * from Threshold, and each must be present in the bundle.
     */
    public static final String GFA_REPORT_EMA_DATA_TITLE =
        "Gfa.Report.EmaData.Title";
    public static final String GFA_REPORT_EMA_DATA_YEAR =
        "Gfa.Report.EmaData.Year";
    public static final String GFA_REPORT_EMA_DATA_PEAK =
        "Gfa.Report.EmaData.Peak";
    public static final String GFA_REPORT_EMA_DATA_VALUE =
        "Gfa.Report.EmaData.Value";
    public static final String GFA_REPORT_EMA_DATA_THRESHOLD =
        "Gfa.Report.EmaData.Threshold";
    public static final String GFA_REPORT_EMA_DATA_LOW =
        "Gfa.Report.EmaData.Low";
    public static final String GFA_REPORT_EMA_DATA_HIGH =
        "Gfa.Report.EmaData.High";
    public static final String GFA_REPORT_EMA_DATA_TYPE =
        "Gfa.Report.EmaData.Type";
    public static final String GFA_REPORT_EMA_MOMENTS_TITLE =
        "Gfa.Report.EmaMoments.Title";
    public static final String GFA_REPORT_EMA_MOMENTS_AT_SITE =
        "Gfa.Report.EmaMoments.AtSite";
    /**
     * The two regional moment keys end in RegionalB17b and RegionalSpec; their case, including the
     * lower-case b, must match the properties entries exactly.
     */
    public static final String GFA_REPORT_EMA_MOMENTS_REGIONAL_B17B =
        "Gfa.Report.EmaMoments.RegionalB17b";
    public static final String GFA_REPORT_EMA_MOMENTS_REGIONAL_SPEC =
        "Gfa.Report.EmaMoments.RegionalSpec";
    public static final String GFA_REPORT_EMA_MOMENTS_MEAN =
        "Gfa.Report.EmaMoments.Mean";
    public static final String GFA_REPORT_EMA_MOMENTS_VARIANCE =
        "Gfa.Report.EmaMoments.Variance";
    public static final String GFA_REPORT_EMA_MOMENTS_STD_DEV =
        "Gfa.Report.EmaMoments.StdDev";
    public static final String GFA_REPORT_EMA_MOMENTS_SKEW =
        "Gfa.Report.EmaMoments.Skew";
    public static final String GFA_REPORT_EMA_STATS_EMA_EST_MSE_SKEW =
        "Gfa.Report.EmaStats.EmaEstMseSkew";
    public static final String GFA_REPORT_EMA_STATS_SYST_MSE_SKEW =
        "Gfa.Report.EmaStats.SystMseSkew";

    /**
     * GFA_REPORT_EMA_STATS_ERL resolves Gfa.Report.EmaStats.EfectiveRecordLength, spelled exactly
     * as written here; the properties entry has to use this same spelling or getString returns the
     * key framed in exclamation marks.
     */
    public static final String GFA_REPORT_EMA_STATS_ERL =
        "Gfa.Report.EmaStats.EfectiveRecordLength";
    public static final String GFA_REPORT_EMA_STATS_CRITICAL_VALUE =
        "Gfa.Report.EmaStats.CriticalValue";
    /**
     * The Gfa.FreqTable keys that follow share one prefix; they are looked up independently, so a
     * table that uses several of them shows a !key! marker only in the places whose entry is
     * absent.
     */
    public static final String GFA_FREQ_TABLE_FREQUENCY_CURVE =
        "Gfa.FreqTable.FrequencyCurve";
    public static final String GFA_FREQ_TABLE_INTERP_GRAPHICAL_FREQUENCY_CURVE =
        "Gfa.FreqTable.InterpGraphicalFrequencyCurve";
    public static final String GFA_FREQ_TABLE_USER_GRAPHICAL_FREQUENCY_CURVE =
        "Gfa.FreqTable.UserGraphicalFrequencyCurve";
    public static final String GFA_FREQ_TABLE_USER_FREQUENCY_CURVE =
        "Gfa.FreqTable.UserFrequencyCurve";
    public static final String GFA_FREQ_TABLE_USER_DEFINED =
        "Gfa.FreqTable.UserDefined";
    public static final String GFA_FREQ_TABLE_COMPUTED =
        "Gfa.FreqTable.Computed";
    public static final String GFA_FREQ_TABLE_CURVE =
        "Gfa.FreqTable.Curve";
    public static final String GFA_FREQ_TABLE_EXPECTED =
        "Gfa.FreqTable.Expected";
    public static final String GFA_FREQ_TABLE_PROBABILITY =
        "Gfa.FreqTable.Probability";
    public static final String GFA_FREQ_TABLE_PERCENT =
        "Gfa.FreqTable.Percent";
    public static final String GFA_FREQ_TABLE_CHANCE =
        "Gfa.FreqTable.Chance";
    public static final String GFA_FREQ_TABLE_CHANCE_NON =
        "Gfa.FreqTable.ChanceNon";
    public static final String GFA_FREQ_TABLE_EXCEEDANCE =
        "Gfa.FreqTable.Exceedance";
    public static final String GFA_FREQ_TABLE_CONF_LIMITS =
        "Gfa.FreqTable.ConfidenceLimits";
    public static final String GFA_FREQ_TABLE_VARIANCE =
        "Gfa.FreqTable.Variance";
    public static final String GFA_FREQ_TABLE_LOG_EMA =
        "Gfa.FreqTable.LogEMA";
    /**
     * The Gfa.PPTable keys that follow are a prefix family distinct from the Gfa.PPType keys
     * above.
     */
    public static final String GFA_PP_TABLE_ANALYSIS =
        "Gfa.PPTable.Analysis";
    public static final String GFA_PP_TABLE_CALENDAR =
        "Gfa.PPTable.Calendar";
    public static final String GFA_PP_TABLE_WATER =
        "Gfa.PPTable.Water";
    public static final String GFA_PP_TABLE_HS_OUTLIER_NOTE =
        "Gfa.PPTable.HSOutlierNote";
    /**
     * These keys put a dot between every word (for example Gfa.Stat.Table.Std.Dev) instead of
     * joining words in camel case, and each dot is part of the key that must appear in the
     * properties file.
     */
    public static final String GFA_STAT_TABLE_USER_STATISTICS =
        "Gfa.Stat.Table.User.Statistics";
    public static final String GFA_STAT_TABLE_MEAN =
        "Gfa.Stat.Table.Mean";
    public static final String GFA_STAT_TABLE_STD_DEV =
        "Gfa.Stat.Table.Std.Dev";
    public static final String GFA_STAT_TABLE_USER_SKEW =
        "Gfa.Stat.Table.User.Skew";
    public static final String GFA_STAT_TABLE_EQUIV_NUMBER_EVENTS =
        "Gfa.Stat.Table.Equiv.Number.Events";
    public static final String GFA_STAT_TABLE_USER_SKEW_WARNING =
        "Gfa.Stat.Table.User.Skew.Warning";
    /**
     * The Gfa.Stats error keys carry a further segment after Stats (PT3, Statlib, StdNormal,
     * StudentsT), and the properties entries must copy these segments exactly.
     */
    public static final String GFA_STATS_PT3_ERROR_DIFFERENCE_10_50 =
        "Gfa.Stats.PT3.Error.Difference10_50";
    public static final String GFA_STATS_STATLIB_ERROR_CONFIDENCE_LEVEL =
        "Gfa.Stats.Statlib.Error.ConfidenceLevel";
    public static final String GFA_STATS_STD_NORMAL_ERROR_PROBABILITY =
        "Gfa.Stats.StdNormal.Error.Probability";
    public static final String GFA_STATS_STUDENTST_ERROR_DEGREES_OF_FREEDOM =
        "Gfa.Stats.StudentsT.Error.DegreesOfFreedom";
    public static final String GFA_STATS_STUDENTST_ERROR_PROBABILITY =
        "Gfa.Stats.StudentsT.Error.Probability";
    /**
     * The Gfa.VolDur keys use dotted sub-segments in some places (Duration.Heading,
     * Undefined.Interval, Invalid.Type) and joined words in others (MissingYears,
     * EventsNearSeasonStart); each key must be copied as written.
     */
    public static final String GFA_VOLDUR_BROKEN_RECORD =
        "Gfa.VolDur.BrokenRecord";
    public static final String GFA_VOLDUR_DURATION_HEADING =
        "Gfa.VolDur.Duration.Heading";
    public static final String GFA_VOLDUR_MAXIMUM =
        "Gfa.VolDur.Maximum";
    public static final String GFA_VOLDUR_MINIMUM =
        "Gfa.VolDur.Minimum";
    public static final String GFA_VOLDUR_UNDEFINED_INTERVAL =
        "Gfa.VolDur.Undefined.Interval";
    public static final String GFA_VOLDUR_INVALID_TYPE =
        "Gfa.VolDur.Invalid.Type";
    public static final String GFA_VOLDUR_INTERVAL_WARNING =
        "Gfa.VolDur.Interval.Warning";
    public static final String GFA_VOLDUR_MISSING_YEARS =
        "Gfa.VolDur.MissingYears";
    public static final String GFA_VOLDUR_EVENTS_NEAR_SEASON_START =
        "Gfa.VolDur.EventsNearSeasonStart";
    public static final String GFA_VOLDUR_EVENTS_NEAR_YEAR_START =
        "Gfa.VolDur.EventsNearYearStart";
    public static final String GFA_VOLDUR_SUGGEST_ALTER_YEAR_SPEC =
        "Gfa.VolDur.SuggestAlterYearSpec";

    public static final String GFA_INPUT_DURATION_ANALYSIS_METHOD =
        "Gfa.Input.DurationAnalysisMethod";
    public static final String GFA_INPUT_DURATION_BIN_LIMITS =
        "Gfa.Input.DurationBinLimits";
    public static final String GFA_INPUT_DURATION_BIN_LIMITS_NOT_SET =
        "Gfa.Input.DurationBinLimitsNotSet";
    public static final String GFA_INPUT_DURATION_PERIOD =
        "Gfa.Input.DurationPeriod";
    public static final String GFA_INPUT_X_AXIS_SCALE =
        "Gfa.Input.XAxisScale";
    public static final String GFA_INPUT_Y_AXIS_SCALE =
        "Gfa.Input.YAxisScale";
    public static final String GFA_DURATION_ANALYSIS_METHOD_BIN =
        "Gfa.Duration.AnalysisMethodBin";
    public static final String GFA_DURATION_ANALYSIS_METHOD_MANUAL =
        "Gfa.Duration.AnalysisMethodManual";
    public static final String GFA_DURATION_ANALYSIS_METHOD_STANDARD =
        "Gfa.Duration.AnalysisMethodStandard";
    /**
     * The Gfa.Duration.Error keys follow. GFA_DURATION_ERROR_ERRORS_IN_INPUT resolves a key ending
     * in ErrorsInInputData, with a trailing Data the constant name lacks, and the balanced,
     * coincident and combination ErrorsInInput constants below follow the same pattern under their
     * own prefixes.
     */
    public static final String GFA_DURATION_ERROR_BIN_LIMITS_NOT_DEFINED =
        "Gfa.Duration.Error.BinLimitsNotDefined";
    public static final String GFA_DURATION_ERROR_BIN_LIMITS_NOT_INCREASING =
        "Gfa.Duration.Error.BinLimitsNotIncreasing";
    public static final String GFA_DURATION_ERROR_DURATION_PERIOD_NOT_DEFINED =
        "Gfa.Duration.Error.DurationPeriodNotDefined";
    public static final String GFA_DURATION_ERROR_ERRORS_IN_INPUT =
        "Gfa.Duration.Error.ErrorsInInputData";
    public static final String GFA_DURATION_ERROR_EXCEEDANCE_VALUES_NOT_DEFINED =
        "Gfa.Duration.Error.ExceedanceValuesNotDefined";
    public static final String GFA_DURATION_ERROR_HIGH_BIN_LIMIT =
        "Gfa.Duration.Error.HighBinLimit";
    public static final String GFA_DURATION_ERROR_INVALID_NUMBER_MANUAL_ENTRY_VALUES =
        "Gfa.Duration.Error.InvalidNumberManualEntryValues";
    public static final String GFA_DURATION_ERROR_LOW_BIN_LIMIT =
        "Gfa.Duration.Error.LowBinLimit";
    public static final String GFA_DURATION_ERROR_MANUAL_ENTRY_VALUES_NOT_DEFINED =
        "Gfa.Duration.Error.ManualEntryValuesNotDefined";
    public static final String GFA_DURATION_ERROR_OUTSIDE_BIN_LIMITS =
        "Gfa.Duration.Error.OutsideBinLimits";
    public static final String GFA_DURATION_ERROR_TOO_FEW_BIN_LIMITS =
        "Gfa.Duration.Error.TooFewBinLimits";
    public static final String GFA_DURATION_ERROR_UNDEFINED_MANUAL_ENTRY_PARAMETER =
        "Gfa.Duration.Error.UndefinedManualEntryParameter";
    public static final String GFA_DURATION_ERROR_UNDEFINED_MANUAL_ENTRY_UNITS =
        "Gfa.Duration.Error.UndefinedManualEntryUnits";
    public static final String GFA_DURATION_ERROR_USER_EXCEEDANCES_NOT_DECREASING =
        "Gfa.Duration.Error.UserExceedancesNotDecreasing";
    public static final String GFA_DURATION_ERROR_USER_EXCEEDANCES_NOT_DEFINED =
        "Gfa.Duration.Error.UserExceedancesNotDefined";
    /**
     * Month and Monthly, like Quarter and Quarterly, are separate keys that the caller picks
     * between; GFA_DURATION_PERIOD_USER resolves DurationPeriodUserDefined, a longer segment than
     * its constant name.
     */
    public static final String GFA_DURATION_PERIOD =
        "Gfa.Duration.DurationPeriod";
    public static final String GFA_DURATION_PERIOD_ANNUAL =
        "Gfa.Duration.DurationPeriodAnnual";
    public static final String GFA_DURATION_PERIOD_MONTH =
        "Gfa.Duration.DurationPeriodMonth";
    public static final String GFA_DURATION_PERIOD_MONTHLY =
        "Gfa.Duration.DurationPeriodMonthly";
    public static final String GFA_DURATION_PERIOD_QUARTER =
        "Gfa.Duration.DurationPeriodQuarter";
    public static final String GFA_DURATION_PERIOD_QUARTERLY =
        "Gfa.Duration.DurationPeriodQuarterly";
    public static final String GFA_DURATION_PERIOD_USER =
        "Gfa.Duration.DurationPeriodUserDefined";
    /**
     * RankOverN and RankOverNPlus1 are two distinct entries; choosing the wrong constant still
     * returns real text, so the error is not flagged by a marker.
     */
    public static final String GFA_DURATION_RANK_OVER_N =
        "Gfa.Duration.RankOverN";
    public static final String GFA_DURATION_RANK_OVER_NPLUS1 =
        "Gfa.Duration.RankOverNPlus1";
    public static final String GFA_DURATION_MINIMUM_VALUE =
        "Gfa.Duration.MinimumValue";
    public static final String GFA_DURATION_MAXIMUM_VALUE =
        "Gfa.Duration.MaximumValue";
    public static final String GFA_DURATION_TIME_PERIOD =
        "Gfa.Duration.TimePeriod";
    public static final String GFA_DURATION_NUMBER_MISSING_VALUES =
        "Gfa.Duration.NumberMissingValues";
    public static final String GFA_DURATION_NUMBER_VALID_VALUES =
        "Gfa.Duration.NumberValidValues";

    public static final String GFA_DURATION_BIN_TABLE_ACCUM =
        "Gfa.Duration.BinTable.Accum";
    public static final String GFA_DURATION_BIN_TABLE_BIN =
        "Gfa.Duration.BinTable.Bin";
    public static final String GFA_DURATION_BIN_TABLE_EQUAL_OR =
        "Gfa.Duration.BinTable.EqualOr";
    public static final String GFA_DURATION_BIN_TABLE_EXCEEDED =
        "Gfa.Duration.BinTable.Exceeded";
    public static final String GFA_DURATION_BIN_TABLE_IN =
        "Gfa.Duration.BinTable.In";
    public static final String GFA_DURATION_BIN_TABLE_LIMIT =
        "Gfa.Duration.BinTable.Limit";
    public static final String GFA_DURATION_BIN_TABLE_LOWER =
        "Gfa.Duration.BinTable.Lower";
    public static final String GFA_DURATION_BIN_TABLE_NUMBER =
        "Gfa.Duration.BinTable.Number";
    public static final String GFA_DURATION_BIN_TABLE_PERCENT =
        "Gfa.Duration.BinTable.Percent";
    /**
     * GFA_EXCEEDANCE_TABLE is itself a key (Gfa.ExceedanceTable) and also the text prefix of the
     * two keys after it. In a flat bundle a parent key and its children are independent entries,
     * so each needs its own line.
     */
    public static final String GFA_EXCEEDANCE_TABLE = "Gfa.ExceedanceTable";
    public static final String GFA_EXCEEDANCE_TABLE_PERCENT_OF =
        "Gfa.ExceedanceTable.PercentOf";
    public static final String GFA_EXCEEDANCE_TABLE_TIME_EXCEEDED =
        "Gfa.ExceedanceTable.TimeExceeded";
    public static final String GFA_AXIS_SCALE_LINEAR =
        "Gfa.AxisScaleLinear";
    public static final String GFA_AXIS_SCALE_LOGARITHMIC =
        "Gfa.AxisScaleLogarithmic";
    public static final String GFA_AXIS_SCALE_LOG_PROBABILITY =
        "Gfa.AxisScaleLogProbability";
    public static final String GFA_AXIS_SCALE_NORMAL_PROBABILITY =
        "Gfa.AxisScaleNormalProbability";
    public static final String GFA_BALANCED_AVERAGE =
        "Gfa.Balanced.Average";
    public static final String GFA_BALANCED_BASE =
        "Gfa.Balanced.Base";
    public static final String GFA_BALANCED_END_INDEX =
        "Gfa.Balanced.EndIndex";
    public static final String GFA_BALANCED_ERROR =
        "Gfa.Balanced.Error";
    public static final String GFA_BALANCED_FINAL =
        "Gfa.Balanced.Final";
    public static final String GFA_BALANCED_FINAL_BASE_RATIO =
        "Gfa.Balanced.FinalBaseRatio";
    public static final String GFA_BALANCED_FLOW =
        "Gfa.Balanced.Flow";
    public static final String GFA_BALANCED_REQUIRED =
        "Gfa.Balanced.Required";
    public static final String GFA_BALANCED_START_INDEX =
        "Gfa.Balanced.StartIndex";
    public static final String GFA_BALANCED_SUMMARY =
        "Gfa.Balanced.Summary";
    /**
     * The Gfa.Balanced.Error keys sit one level below the plain Gfa.Balanced.Error key; as with
     * the other families, the shorter key and the longer ones are unrelated entries.
     */
    public static final String GFA_BALANCED_ERROR_DECREASING_FLOW =
        "Gfa.Balanced.Error.DecreasingFlow";
    public static final String GFA_BALANCED_ERROR_DURATION_FLOW_INCREASING =
        "Gfa.Balanced.Error.DurationFlowIncreasing";
    public static final String GFA_BALANCED_ERROR_ERRORS_IN_INPUT =
        "Gfa.Balanced.Error.ErrorsInInputData";
    public static final String GFA_BALANCED_ERROR_HYDROGRAPH_TOO_SHORT =
        "Gfa.Balanced.Error.HydrographTooShort";
    public static final String GFA_BALANCED_ERROR_INCREASING_FLOW =
        "Gfa.Balanced.Error.IncreasingFlow";
    public static final String GFA_BALANCED_ERROR_MISSING_FLOW =
        "Gfa.Balanced.Error.MissingFlow";
    public static final String GFA_BALANCED_ERROR_NUMBER_MISSING =
        "Gfa.Balanced.Error.NumberMissing";
    public static final String GFA_BALANCED_ERROR_PROBABILITY_OUTSIDE_TABLE =
        "Gfa.Balanced.Error.ProbabilityOutsideTable";
    public static final String GFA_BALANCED_ERROR_READ_HYDROGRAPH =
        "Gfa.Balanced.Error.ReadHydrograph";
    public static final String GFA_BALANCED_ERROR_TIME_STEP_TOO_LARGE =
        "Gfa.Balanced.Error.TimeStepTooLarge";
    public static final String GFA_COINCIDENT_ERROR_ERRORS_IN_INPUT =
        "Gfa.Coincident.Error.ErrorsInInputData";
    public static final String GFA_COINCIDENT_ERROR_INVALID_NUMBER_INDEX_POINTS =
        "Gfa.Coincident.Error.InvalidNumberIndexPoints";
    /**
     * This constant lacks ERROR in its name, but its key sits under Gfa.Coincident.Error like the
     * keys around it; the key string, not the constant name, is what the properties file must
     * contain.
     */
    public static final String GFA_COINCIDENT_INVALID_NUMBER_RESPONSE_CURVES =
        "Gfa.Coincident.Error.InvalidNumberResponseCurves";
    public static final String GFA_COINCIDENT_ERROR_NO_DURATION_DATA =
        "Gfa.Coincident.Error.NoDurationData";
    public static final String GFA_COINCIDENT_ERROR_UNDEFINED_VARIABLE_A_FREQUENCIES =
        "Gfa.Coincident.Error.UndefinedVariableAFrequencies";
    public static final String GFA_COINCIDENT_ERROR_UNDEFINED_VARIABLE_A_ORDINATE =
        "Gfa.Coincident.Error.UndefinedVariableAOrdinate";
    public static final String GFA_COINCIDENT_ERROR_UNDEFINED_RESPONSE_CURVE_INDEX =
        "Gfa.Coincident.Error.UndefinedResponseCurveIndex";
    public static final String GFA_COINCIDENT_ERROR_UNDEFINED_RESPONSE_CURVE_PROBABILITY =
        "Gfa.Coincident.Error.UndefinedResponseCurveProbability";
    /**
     * The constant name contains UNDEFINED_INVALID, but the key it resolves is
     * Gfa.Coincident.Error.InvalidResponseCurveProbability, without an Undefined segment.
     */
    public static final String GFA_COINCIDENT_ERROR_UNDEFINED_INVALID_RESPONSE_CURVE_PROBABILITY =
        "Gfa.Coincident.Error.InvalidResponseCurveProbability";
    public static final String GFA_COINCIDENT_ERROR_MARGINAL_FREQUENCY_RANGE_TOO_NARROW =
        "Gfa.Coincident.Error.MarginalFrequencyRangeTooNarrow";
    public static final String GFA_COINCIDENT_ERROR_MAXIMUM_RESPONSE_CURVE_VALUE =
        "Gfa.Coincident.Error.MaximumResponseCurveValue";
    public static final String GFA_COINCIDENT_ERROR_MINIMUM_RESPONSE_CURVE_VALUE=
        "Gfa.Coincident.Error.MinimumResponseCurveValue";
    public static final String GFA_COINCIDENT_ACCURATE_RANGE =
        "Gfa.Coincident.AccurateRange";
    public static final String GFA_COINCIDENT_C_IS_FUNCTION_OF_AB =
        "Gfa.Coincident.CIsFunctionOfAB";
    public static final String GFA_COINCIDENT_COMPUTED_CURVE =
        "Gfa.Coincident.ComputedCurve";
    public static final String GFA_COINCIDENT_CONDITIONAL_FREQUENCY =
        "Gfa.Coincident.ConditionalFrequency";
    /**
     * GFA_COINCIDENT_FREQUENCY resolves Gfa.CoincidentFrequency, one joined segment with no dot,
     * unlike the Gfa.Coincident keys around it.
     */
    public static final String GFA_COINCIDENT_FREQUENCY = "Gfa.CoincidentFrequency";
    public static final String GFA_COINCIDENT_INTERMEDIATE_CONDITIONAL_FREQUENCY =
        "Gfa.Coincident.IntermediateConditionalFrequency";
    public static final String GFA_COINCIDENT_INTERMEDIATE_RESPONSE_FREQUENCY =
        "Gfa.Coincident.IntermediateResponseFrequency";
    public static final String GFA_COINCIDENT_INTERPOLATED_CURVE =
        "Gfa.Coincident.InterpolatedCurve";
    public static final String GFA_COINCIDENT_MARGINAL_FREQUENCY =
        "Gfa.Coincident.MarginalFrequency";
    public static final String GFA_COINCIDENT_EXCEEDANCE =
        "Gfa.Coincident.Exceedance";
    public static final String GFA_COINCIDENT_PERCENT =
        "Gfa.Coincident.Percent";
    public static final String GFA_COINCIDENT_RESPONSE_CURVE =
        "Gfa.Coincident.ResponseCurve";
    public static final String GFA_COINCIDENT_VARIABLE_A =
        "Gfa.Coincident.VariableA";
    /**
     * GFA_COINCIDENT_INDEX_VALUE_TABLE is itself a key and also the text prefix of the
     * Gfa.Coincident.IndexValueTable keys after it, which need entries of their own.
     */
    public static final String GFA_COINCIDENT_INDEX_VALUE_TABLE =
        "Gfa.Coincident.IndexValueTable";
    public static final String GFA_COINCIDENT_INDEX_VALUE_TABLE_ASSIGNED =
        "Gfa.Coincident.IndexValueTable.Assigned";
    public static final String GFA_COINCIDENT_INDEX_VALUE_TABLE_BREAK_POINT =
        "Gfa.Coincident.IndexValueTable.BreakPoint";
    public static final String GFA_COINCIDENT_INDEX_VALUE_TABLE_EXCEEDANCE =
        "Gfa.Coincident.IndexValueTable.Exceedance";
    public static final String GFA_COINCIDENT_INDEX_VALUE_TABLE_FREQUENCY =
        "Gfa.Coincident.IndexValueTable.Frequency";
    public static final String GFA_COINCIDENT_INDEX_VALUE_TABLE_INDEX =
        "Gfa.Coincident.IndexValueTable.Index";
    public static final String GFA_COINCIDENT_INDEX_VALUE_TABLE_OCCURRANCE =
        "Gfa.Coincident.IndexValueTable.Occurrance";
    public static final String GFA_COINCIDENT_INDEX_VALUE_TABLE_PERCENT =
        "Gfa.Coincident.IndexValueTable.Percent";
    public static final String GFA_COINCIDENT_INDEX_VALUE_TABLE_VALUE =
        "Gfa.Coincident.IndexValueTable.Value";
    public static final String GFA_COINCIDENT_PAIRED_VALUE_TABLE_NOTE =
        "Gfa.Coincident.PairedValueTable.Note";
    /**
     * Gfa.ConfidenceLimitMethod is a single joined key, while the choices after it use the dotted
     * Gfa.ConfidenceLimit prefix; GFA_CONFIDENCE_LIMIT_USER resolves UserSpecified.
     */
    public static final String GFA_CONFIDENCE_LIMIT_METHOD =
        "Gfa.ConfidenceLimitMethod";
    public static final String GFA_CONFIDENCE_LIMIT_NONE =
        "Gfa.ConfidenceLimit.None";
    public static final String GFA_CONFIDENCE_LIMIT_ORDER_STATISTICS =
        "Gfa.ConfidenceLimit.OrderStatistics";
    public static final String GFA_CONFIDENCE_LIMIT_USER =
        "Gfa.ConfidenceLimit.UserSpecified";
    public static final String GFA_CONFIDENCE_LIMIT_USER_WEIGHTS =
        "Gfa.ConfidenceLimit.UserWeights";
    public static final String GFA_COMBINATION_ERROR_ERRORS_IN_INPUT =
        "Gfa.Combination.Error.ErrorsInInputData";
    public static final String GFA_COMBINATION_ERROR_CONFIDENCE_WEIGHTS_NOT_SET =
        "Gfa.Combination.Error.ConfidenceWeightsNotSet";
    public static final String GFA_COMBINATION_ERROR_CURVES_NOT_DEFINED =
        "Gfa.Combination.Error.CurvesNotDefined";
    public static final String GFA_COMBINATION_ERROR_CURVE_WEIGHTS_NOT_SET =
        "Gfa.Combination.Error.CurveWeightsNotSet";
    public static final String GFA_COMBINATION_ERROR_FREQUENCY_NOT_MONOTONIC =
        "Gfa.Combination.Error.FrequencyNotMonotonic";
    public static final String GFA_COMBINATION_ERROR_FREQUENCY_TOO_LARGE =
        "Gfa.Combination.Error.FrequencyTooLarge";
    public static final String GFA_COMBINATION_ERROR_FREQUENCY_TOO_SMALL =
        "Gfa.Combination.Error.FrequencyTooSmall";
    public static final String GFA_COMBINATION_ERROR_INVALID_CONFIDENCE_LEVEL =
        "Gfa.Combination.Error.InvalidConfidenceLevel";
    public static final String GFA_COMBINATION_ERROR_INVALID_NUMBER_CONFIDENCE_WEIGHTS =
        "Gfa.Combination.Error.InvalidNumberConfidenceWeights";
    public static final String GFA_COMBINATION_ERROR_INVALID_NUMBER_CURVE_WEIGHTS =
        "Gfa.Combination.Error.InvalidNumberCurveWeights";
    public static final String GFA_COMBINATION_ERROR_INVALID_OS_PARAMETER =
        "Gfa.Combination.Error.InvalidOSParameter";
    public static final String GFA_COMBINATION_ERROR_LOWER_CONFIDENCE_LEVEL_NOT_SET =
        "Gfa.Combination.Error.LowerConfidenceLevelNotSet";
    public static final String GFA_COMBINATION_ERROR_LOWER_CONFIDENCE_LIMITS_NOT_SET =
        "Gfa.Combination.Error.LowerConfidenceLimitsNotSet";
    public static final String GFA_COMBINATION_ERROR_PARAMETER_LABEL_NOT_SET =
        "Gfa.Combination.Error.ParameterLabelNotSet";
    public static final String GFA_COMBINATION_ERROR_PARAMETER_UNITS_NOT_SET =
        "Gfa.Combination.Error.ParameterUnitsNotSet";
    public static final String GFA_COMBINATION_ERROR_SUM_ORDINATE_WEIGHTS_NOT_ONE =
        "Gfa.Combination.Error.SumOrdinateWeightsNotOne";
    public static final String GFA_COMBINATION_ERROR_SUM_CONFIDENCE_WEIGHTS_NOT_ONE =
        "Gfa.Combination.Error.SumConfidenceWeightsNotOne";
    public static final String GFA_COMBINATION_ERROR_UNDEFINED_LOWER_CONFIDENCE_LIMIT =
        "Gfa.Combination.Error.UndefinedLowerConfidenceLimit";
    public static final String GFA_COMBINATION_ERROR_UNDEFINED_UPPER_CONFIDENCE_LIMIT =
        "Gfa.Combination.Error.UndefinedUpperConfidenceLimit";
    public static final String GFA_COMBINATION_ERROR_UNDEFINED_YEARS_OF_RECORD =
        "Gfa.Combination.Error.UndefinedYearsOfRecord";
    public static final String GFA_COMBINATION_ERROR_UPPER_CONFIDENCE_LEVEL_NOT_SET =
        "Gfa.Combination.Error.UpperConfidenceLevelNotSet";
    public static final String GFA_COMBINATION_ERROR_UPPER_CONFIDENCE_LIMITS_NOT_SET =
        "Gfa.Combination.Error.UpperConfidenceLimitsNotSet";
    public static final String GFA_COMBINATION_ERROR_YEARS_LESS_THAN_FIVE =
        "Gfa.Combination.Error.YearsLessThanFive";
    public static final String GFA_COMBINATION_ERROR_BREAKPOINTS_NOT_SET =
        "Gfa.Combination.Error.BreakPointsNotSet";
    /**
     * GFA_COMBINATION_ERROR_PROBS_NOT_SET resolves Gfa.Combination.Error.TableNotSet; the key, not
     * the constant name, is what the properties file must contain.
     */
    public static final String GFA_COMBINATION_ERROR_PROBS_NOT_SET =
        "Gfa.Combination.Error.TableNotSet";
    public static final String GFA_COMBINATION_COMBINED_CURVE =
        "Gfa.Combination.CombinedCurve";
    /**
     * The combination table keys use the joined prefix Gfa.CombinationCurveTable, not the dotted
     * Gfa.Combination prefix used by the keys just above.
     */
    public static final String GFA_COMBINATION_CURVE_TABLE_FREQUENCY =
        "Gfa.CombinationCurveTable.Frequency";
    public static final String GFA_COMBINATION_CURVE_TABLE_UPPER =
        "Gfa.CombinationCurveTable.Upper";
    public static final String GFA_COMBINATION_CURVE_TABLE_LOWER =
        "Gfa.CombinationCurveTable.Lower";
    public static final String GFA_COMBINATION_CURVE_TABLE_PERCENT =
        "Gfa.CombinationCurveTable.Percent";
    public static final String GFA_COMBINATION_CURVE_TABLE_CONFIDENCE =
        "Gfa.CombinationCurveTable.Confidence";
    public static final String GFA_COMBINATION_CURVE_TABLE_LIMIT =
        "Gfa.CombinationCurveTable.Limit";
    public static final String GFA_COMBINATION_CURVE_TABLE_ORDINATE =
        "Gfa.CombinationCurveTable.Ordinate";
    public static final String GFA_COMBINATION_CURVE_TABLE_WEIGHT =
        "Gfa.CombinationCurveTable.Weight";
    /**
     * The graphical and order-statistics cases use two separate keys with the same final segment,
     * so each prefix needs its own entry.
     */
    public static final String GFA_GRAPHICAL_ERROR_LESS_THAN_THREE_POINTS =
        "Gfa.Graphical.Error.LessThanThreePoints";
    public static final String GFA_ORDERSTATS_ERROR_LESS_THAN_THREE_POINTS =
        "Gfa.OrderStats.Error.LessThanThreePoints";
    /**
     * These three constants drop the GFA_ prefix from their names but still resolve keys under
     * Gfa.EmaDataType; getString uses only the string value.
     */
    public static final String EMA_DATA_TYPE_SYST="Gfa.EmaDataType.Systematic";
    public static final String EMA_DATA_TYPE_HIST="Gfa.EmaDataType.Historical";
    public static final String EMA_DATA_TYPE_CENS="Gfa.EmaDataType.Censored";

	/**
	 * Returns the string with the specified key.
	 *
	 * @param key the name of the string
   * @return the string associated with <code>key</code> or
   *   '!<code>key</code>!' if the string cannot be found.
	 */
	public static String getString(String key) {
		// The try covers only the lookup. ResourceBundle.getString throws MissingResourceException
		// when neither the chosen locale's bundle nor its parent bundles hold the key, and that is
		// the only failure turned into a return value. A null key raises NullPointerException and
		// a non-String value stored under the key raises ClassCastException; neither is caught
		// here, and both reach the caller.
		try {
			// The bundle was fixed at class initialization, so a later change to the default
			// locale does not change what this returns. If no bundle named hec2.gfa.client.GFA
			// could be found then, ResourceBundle.getBundle threw during initialization and this
			// line is never reached: the first use of the class fails with
			// ExceptionInInitializerError and later uses with NoClassDefFoundError.
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A char plus a String concatenates to a String, so the result is the key framed by
			// exclamation marks; for example, a missing Gfa.Note entry returns !Gfa.Note!.
			// Returning the framed key instead of null or an exception lets callers format it like
			// any message while the gap stays visible in the output.
			return '!' + key + '!';
		}
	}
}

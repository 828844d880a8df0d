package hec2.gfa.model;

/**
 * This class contains the statistical results and parameter information from an
 * analysis, which are returned to the GUI for output on the results panels of
 * the application.
 */
public class Bulletin17bStatistics
{
	/**
	 * The name of the parameter being analyzed. This should correspond to the
	 * name of a parameter used by HEC-DSS.
	 */
	public String parameter = "";

	/**
	 * The name of the units associated with the parameter. This should
	 * correspond to the name of a units known in HEC-DSS.
	 */
	public String units = "";

	/**
	 * The upper confidence probability level used in the graphic.
	 */
	public double upperConfidenceLevel;

	/**
	 * The lower confidence probability level used in the graphic.
	 */
	public double lowerConfidenceLevel;

	/**
	 * True if the plots input units are logarithmic and the values were
	 * transformed to create the statistical moments.
	 */
	public boolean useLogTransform;

	/**
	 * The mean value of the ordinates.
	 */
	public double mean;

	/**
	 * The standard deviation of the point ordinates.
	 */
	public double standardDeviation;

	/**
	 * The station skew coefficient computed from the event point ordinates.
	 */
	public double stationSkew;

	/**
	 * The mean square error of the station skew coefficient.
	 */
	public double stationSkewMSE;

	/**
	 * The sample size for the station skew coefficient.
	 */
	public int stationSkewSampleSize;

	/**
	 * The regional skew coefficient computed from a general or generalized skew
	 * map.
	 */
	public double regionalSkew;

	/**
	 * The weighted skew coefficient computed from an application of Bulletin 17b
	 * procedures that optimally fits a LP3 curve to the ordinates.
	 */
	public double weightedSkew;

	/**
	 * The final skew coefficient used to define a LP3 curve.
	 */
	public double adoptedSkew;

	/**
	 * Weight factor used to compute the systematic statistical moments.
	 */
	public double systematicWeight = 1.0;

	/**
	 * The outlier test's statistical deviate k.
	 */
	public double highOutlierTestDeviate;

	/**
	 * The low outlier test's statistical deviate k.
	 */
	public double lowOutlierTestDeviate;

	/**
	 * The high outlier test's deviate adjusted to log units. This is the
	 * threshold above which an event will be flagged as an outlier.
	 */
	public double highOutlierTestValue;

	/**
	 * The low outlier test deviate adjusted to log units. This is the
	 * threshold below which an event will be flagged as an outlier.
	 */
	public double lowOutlierTestValue;

	/**
	 * The high outlier test's sample size.
	 */
	public int highOutlierTestSampleSize;

	/**
	 * The low outlier test's sample size.
	 */
	public int lowOutlierTestSampleSize;

	/**
	 * The total number of historic length events above the perception threshold.
	 */
	public int numberHistoricEvents;

	/**
	 * The total number of high outliers in the ordinates. High outliers may
	 * include high outliers and historic length events within and/or above the
	 * historic period.
	 */
	public int numberHighOutliers;

	/**
	 * The total number of low outliers in the ordinates. Low outliers may
	 * include historic length events falling within the historic period but not
	 * above the perception threshold.
	 */
	public int numberLowOutliers;

	/**
	 * The number of zero values in the ordinates.
	 */
	public int numberZero;

	/**
	 * The number of missing values in the ordinates.
	 */
	public int numberMissing;

	/**
	 * The number of systematic gaged events.
	 */
	public int numberSystematicEvents;

	/**
	 * The number of events in the data set used to create statistical curve.
	 */
	public int numberValidEvents;

	/**
	 * The historic period i.e. the number of years used.
	 */
	public int historicPeriod;

	/**
	 * The type of data used to create the statistical moments for defining the
	 * LP3 frequency curve. This will be "systematic", "adjusted", "synthetic"
	 * or "conditional".
	 */
	public int statisticType = SYSTEMATIC;

	/**
	 * Codes for statisticType. They are plain ints, so nothing stops statisticType from holding
	 * another value.
	 */
	public final static int
	SYSTEMATIC = 1,
	ADJUSTED = 2,
	SYNTHETIC = 3,
	CONDITIONAL = 4;
	
	
	
	
	/**
	 * Set the name of the parameter being analyzed. This should correspond to a
	 * parameter name used by HEC-DSS.
	 */
	public void setParameter(String parameter)
	{
		// A null argument replaces the empty-string default with null; setUnits behaves the same.
		this.parameter = parameter;
	}

	/**
	 * Set the name of the units label. This should correspond to a units name
	 * used by HEC-DSS.
	 */
	public void setUnits(String units)
	{
		this.units = units;
	}

	/**
	 * Create the statistical moments used to define a LP3 curve.
	 */
	StatisticalMoments
		getMoments()
	{
		// Only mean, standard deviation and the adopted skew are carried over; the station,
		// regional and weighted skews, counts, confidence levels and log-transform flag are not.
		StatisticalMoments moments = new StatisticalMoments();

		moments.setMean(mean);
		moments.setStandardDeviation(standardDeviation);
		moments.setSkew(adoptedSkew);

		return moments;
	}
}

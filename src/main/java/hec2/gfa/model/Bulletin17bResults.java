package hec2.gfa.model;

import hec2.gfa.GfaException;
import hec2.gfa.util.B17bI18n;

/**
 * This class provides Bulletin17b specific methods and encapsulates the
 * necessary classes to do an analysis and allow access to functionality for
 * accessing the results.
 */
public class Bulletin17bResults
{
	/**
	 * Filled from the XML results file on first use; until then it holds no results.
	 */
	private Analysis _analysis = new Bulletin17bAnalysis();
    private String _xmlPath;
	private String _xmlFileName;
	
	
	/**
	 * Constructs a Bulletin17bResults object to encapsulate the necessary
	 * functionality for doing a Bulletin 17b analysis.
	 * 
	 * @param xmlFileName
	 *            the name of the xml file in the projectDirectory where the
	 *            results are written.
	 */
	public Bulletin17bResults(String xmlFileName)
	{
		// A null path is passed through to the analysis when the results are read.
		this(null, xmlFileName);
	}

    /**
     * Constructs a Bulletin17Results object to encapsulate the necessary
     * functionality for doing a Bulletin 17b analysis.
     *
     * @param path the path where the xml file is stored.
     * @param xmlFileName
     *            the name of the xml file in the projectDirectory where the
     *            results are written.
     *
     */
	public Bulletin17bResults(String path, String xmlFileName)
	{
		_xmlFileName = xmlFileName;
        _xmlPath = path;
		_haveContent = false;
	}

	/**
	 * Set only after the read succeeds, so a failed load is retried on the next call.
	 */
	private boolean _haveContent;

	private void
		loadContent()
		throws Exception
	{
		// Rejects a null or empty file name before any read is tried.
		if(_xmlFileName == null || _xmlFileName.length() == 0)
		{
			throw new GfaException(B17bI18n.getI18n("B17b.Error.XMLFileNotSet").getText());
		}
        _analysis.getResult(_xmlPath, _xmlFileName);
        _haveContent = true;
	}

	/**
	 * Return data extracted from the _analysis.
	 * 
	 * @return the statistical results of the analysis
	 * @exception Exception
	 *                if the xml file hasn't been set or the results could not
	 *                be read from it.
	 */
	public Bulletin17bStatistics
		getStatistics()
		throws Exception
	{
		// Load errors propagate here, unlike getComputedTime and getAnalysis, which swallow them.
		if(!_haveContent)
		{
			loadContent();
		}
		// Station skew MSE, the outlier test fields, numberValidEvents and systematicWeight are
		// not filled here and keep their defaults.
		Bulletin17bStatistics stats = new Bulletin17bStatistics();

		FrequencyCurve freqCurve = _analysis.getDataSet().getSampleFrequencyCurve();

		stats.parameter = freqCurve.getParameterName();
		stats.units = freqCurve.getUnitsLabel();
		stats.upperConfidenceLevel = freqCurve.getUpperConfidenceLevel();
		stats.lowerConfidenceLevel = freqCurve.getLowerConfidenceLevel();
		stats.useLogTransform = freqCurve.useLogTransform();

		SampleStatistics sampleStats = _analysis.getDataSet().getSampleStatistics();

		stats.statisticType = sampleStats.getStatisticType();
		stats.mean = sampleStats.getMean();
		stats.standardDeviation = sampleStats.getStandardDeviation();
		stats.stationSkew = sampleStats.getStationSkew();

		stats.regionalSkew = sampleStats.getRegionalSkew();
		stats.weightedSkew = sampleStats.getWeightedSkew();
		stats.adoptedSkew = sampleStats.getAdoptedSkew();

		stats.numberHistoricEvents = sampleStats.getNumberHistoricEvents();
		stats.numberHighOutliers = sampleStats.getNumberHighOutliers();
		stats.numberLowOutliers = sampleStats.getNumberLowOutliers();
		stats.numberZero = sampleStats.getNumberZero();
		// The missing count is taken from the incomplete-missing count of the sample statistics.
		stats.numberMissing = sampleStats.getNumberIncompleteMissing();
		stats.numberSystematicEvents = sampleStats.getNumberSystematicEvents();
		stats.historicPeriod = sampleStats.getHistoricPeriod();

		return stats;

	}

	/**
	 * Returns the computed time of the statistics.
	 * 
	 * @return time the last analysis was run, or 0 if the results could not
	 *         be loaded.
	 */
	public long
		getComputedTime()
	{
		if(!_haveContent)
		{
			try
			{
				loadContent();
			}
			catch(Exception e)
			{
				// Any load failure, including an unset file name, is reported as time 0.
				return 0;
			}
		}
		return _analysis.getAnalysisTime();
	}

	/**
	 * Return the analysis for this Bulletin17b results, or null if the results
	 * could not be loaded.
	 */
	public Analysis
		getAnalysis()
		throws Exception
	{
		if(!_haveContent)
		{
			try
			{
				loadContent();
			}
			catch(Exception e)
			{
				// Failures give null rather than an exception, despite the throws clause.
				return null;
			}
		}
		return _analysis;

	}

	/**
	 * Returns the name of the dss file containing the data.
	 * 
	 * @throws Exception
	 */
	public String getDssFileName() throws Exception
	{
		if(!_haveContent)
		{
			loadContent();
		}

		return _analysis.getDataSet().getDssFileName();
	}
	
	/**
	 * Returns the pathname of the frequency curve.
	 * 
	 * @throws Exception
	 */
	public String getFrequencyCurvePathname() throws Exception
	{
		if(!_haveContent)
		{
			loadContent();
		}

		return _analysis.getDataSet().getSampleFrequencyCurve().getPathname();
	}

	/**
	 * Returns the pathname of the plot data and the plot point calculations.
	 * 
	 * @throws Exception
	 */
	public String
		getPlotPointPathname()
		throws Exception
	{

		if(!_haveContent)
		{
			loadContent();
		}

		return _analysis.getDataSet().getPlotPositionPathname();
	}

	/**
	 * Returns the pathname of the perception threshold range calculations.
	 * 
	 * @throws Exception
	 */
	public String
		getPerceptionRangePathname()
		throws Exception
	{
		if(!_haveContent)
		{
			loadContent();
		}
		return _analysis.getDataSet().getPerceptionRangePathname();
	}

}

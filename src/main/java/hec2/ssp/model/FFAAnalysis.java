/*
 * Keeps the settings of one flow frequency analysis together with the station statistics computed
 * for it, and saves and loads them as a line-based text file of "Key: value" records. saveData
 * writes each setting in a fixed order, and readData matches each line's key and passes its value
 * to the matching setter, so a key renamed in one method must also be renamed in the other. Most
 * choice settings are int indexes into string tables. The *AsString getters map an out-of-range
 * index to a default, and the String setters map a name back to its index, falling back to a
 * default when no name matches. The data set is held by name and looked up from the project's data
 * store only when first needed.
 */
package hec2.ssp.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.heclib.util.HecTime;

import hec2.gfa.model.Event;
import hec2.gfa.model.PlottingPositionType;
import hec2.gfa.model.SkewType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.DoubleVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Holds the input data, the configuration data and the computed statistics
 * of a flow frequency analysis.
 *
 */
public class FFAAnalysis extends AbstractManager
{
	/**
	 * Index 0 is LOG_TRANSFORM and index 1 is NO_TRANSFORM. The text, not the index, is what gets
	 * saved, so changing a string means files written earlier no longer match it, and
	 * setLogTransform(String) then falls back to index 0.
	 */
	public static final String[] TRANSFORMATION_STRINGS = { "Base 10", "None"};
	/**
	 * Order must match the distribution constants below: Log Pearson III is 0, EMA is 1, Gumbel is
	 * 2 and Gumbel Extreme is 3.
	 */
	public static final String[] DISTRIBUTION_STRINGS = { "Log Pearson III", "EMA", "Gumbel", "Gumbel Extreme"};

	// plotting position methods
	public static final int WEIBULL_PLOT_POSITION = PlottingPositionType.WEIBULL.ordinal();
	/**
	 * These values are PlottingPositionType ordinals, yet the same int is also used as an index
	 * into AnalysisConfigStrings.PLOTTING_POSITION_STRINGS, so the enum order and that table's
	 * order have to agree.
	 */
	public static final int MEDIAN_PLOT_POSITION = PlottingPositionType.MEDIAN.ordinal();
	public static final int HAZEN_PLOT_POSITION = PlottingPositionType.HAZEN.ordinal();
	public static final int HIRSCH_STEDINGER_PLOT_POSITION = PlottingPositionType.HIRSCH_STEDINGER.ordinal();
	public static final int OTHER_PLOT_POSITION = PlottingPositionType.OTHER.ordinal();

	// transformation methods
	public static final int LOG_TRANSFORM = 0;
	/**
	 * Resolves to 1.
	 */
	public static final int NO_TRANSFORM = LOG_TRANSFORM + 1;

	// distribution methods
	public static final int LOG_PEARSON_3_DISTRIBUTION = 0;
	public static final int EMA_DISTRIBUTION = LOG_PEARSON_3_DISTRIBUTION + 1;
	/**
	 * Each constant is the previous one plus one, so GUMBEL_DISTRIBUTION is 2 and
	 * GUMBEL_EXTREME_DISTRIBUTION is 3, matching their positions in DISTRIBUTION_STRINGS.
	 */
	public static final int GUMBEL_DISTRIBUTION = EMA_DISTRIBUTION + 1;
	public static final int GUMBEL_EXTREME_DISTRIBUTION = GUMBEL_DISTRIBUTION + 1;

	// skew methods
	public static final int STATION_SKEW = SkewType.STATION.ordinal();
	/**
	 * SkewType ordinals, also used as indexes into AnalysisConfigStrings.SKEW_STRINGS.
	 */
	public static final int WEIGHTED_SKEW = SkewType.WEIGHTED.ordinal();
	public static final int REGIONAL_SKEW = SkewType.REGIONAL.ordinal();

	// compute expected probability methods
	public static final int COMPUTE_EXPECTED_PROB = 0;
	/**
	 * Resolves to 1.
	 */
	public static final int DO_NOT_COMPUTE_EXPECTED_PROB = COMPUTE_EXPECTED_PROB + 1;

	// confidence limits methods
	public static final int DEFAULT_CONFIDENCE_LIMITS = 0;
	/**
	 * Resolves to 1.
	 */
	public static final int USER_ENTERED_CONFIDENCE_LIMITS = DEFAULT_CONFIDENCE_LIMITS + 1;

	/**
	 * Holds an index into PLOTTING_POSITION_STRINGS, not the enum itself.
	 */
	private int _plottingPosition = WEIBULL_PLOT_POSITION; // default
	/**
	 * NEGATIVE_INFINITY marks the value as unset. Neither this field nor _otherB is written by
	 * saveData or read by readData.
	 */
	private double _otherA = Double.NEGATIVE_INFINITY;
	private double _otherB = Double.NEGATIVE_INFINITY;
	/**
	 * Starts at 0, which is LOG_TRANSFORM.
	 */
	private int _logTransform; // default
	/**
	 * Starts at 0, which is LOG_PEARSON_3_DISTRIBUTION.
	 */
	private int _distribution; // default
	/**
	 * MIN_VALUE marks the skew as unset. getSkewAsString treats any negative value as out of range
	 * and uses index 1.
	 */
	private int _skew = Integer.MIN_VALUE;
	/**
	 * Saved and loaded under the key "Generalized", not "Mse".
	 */
	private double _mse = Double.NEGATIVE_INFINITY;
	private double _regionalSkew = Double.NEGATIVE_INFINITY;
	/**
	 * Starts at 0, which is COMPUTE_EXPECTED_PROB.
	 */
	private int _computeExpectedProb; // default
	private int _confidenceLimit; // default
	private double _confidenceUpperLimit = Double.NEGATIVE_INFINITY;
	private double _confidenceLowerLimit = Double.NEGATIVE_INFINITY;
	/**
	 * The two use-threshold flags are not saved. Only the threshold values below are written to
	 * the file.
	 */
	private boolean _useHighOutlierThreshold; // default
	private boolean _useLowOutlierThreshold; // default
	private double _highOutlierThreshhold = Double.NEGATIVE_INFINITY;
	private double _lowOutlierThreshhold = Double.NEGATIVE_INFINITY;
	private boolean _useHistoricData; // default
	/**
	 * Raw list whose elements are cast to Event when saved. The public getter and setter copy its
	 * contents in and out rather than sharing the list itself.
	 */
	protected List _historicFlows = new ArrayList(); // of Event
	private int _historicStartYear = Integer.MIN_VALUE;
	private int _historicEndYear = Integer.MIN_VALUE;
	private boolean _useNonStandardValues; // default
	/**
	 * Filled with the defaults by the constructor. readData clears it and rebuilds it from the
	 * "Freq Ord" records.
	 */
	protected DoubleVector _freqOrdinates = new DoubleVector();

	/**
	 * This field and the eleven after it are computed station statistics, saved under keys that
	 * start with "S ". This flag is saved as the text Yes or No.
	 */
	private boolean _applyStationStatistics; // default
	private int _systematicRecord;
	private double _mean;
	private double _stddev;
	private double _computedSkew;
	private double _adoptedSkew;
	private int _historicPeriod;
	private int _numberOfEvents;
	private int _highOutliers;
	private int _lowOutliers;
	private int _zeroOrMissingCnt;

	/**
	 * An empty value means getOutput returns the project's study DSS file.
	 */
	private String _dssOutput = ""; // default
	/**
	 * Saved as "S Regional Skew", a key separate from the "Regional Skew" setting held in
	 * _regionalSkew.
	 */
	private double _generalizedRegionalSkew;
	private String _reportOutput = "";

	// not persisted
	protected transient Data _data;

	// these are persisted
	protected String _dataSetName;
	/**
	 * The use flags are always saved. Each date is saved only when it is defined.
	 */
	protected boolean _useStartDate;
	protected HecTime _startDate = new HecTime();
	protected boolean _useEndDate;
	protected HecTime _endDate = new HecTime();

	/**
	 * A new analysis starts with EMA_17C, but readData sets METHODS_17B when a loaded file has no
	 * StatsAndLimitsMethod record.
	 */
	protected StatisticsAndLimitsMethod _statsAndLimitsMethod = StatisticsAndLimitsMethod.EMA_17C;
	protected LowOutlierTest _lowOutliersTest = LowOutlierTest.SingleGrubbsBeck;

	/**
	 * Fills the twelve default ordinates so a new analysis has a frequency list before any file is
	 * read.
	 */
	public FFAAnalysis()
	{
		fillDefaultFrequencies();
	}

	/**
	 * Clears the list first, so calling this again replaces the ordinates instead of adding
	 * duplicates. The values run in ascending order from 0.2 to 99.
	 */
	protected void fillDefaultFrequencies()
	{
		// initialize with the default frequencies
		_freqOrdinates.clear();
		_freqOrdinates.add(0.2);
		_freqOrdinates.add(0.5);
		_freqOrdinates.add(1.0);
		_freqOrdinates.add(2.0);
		_freqOrdinates.add(5.0);
		_freqOrdinates.add(10.0);
		_freqOrdinates.add(20.0);
		_freqOrdinates.add(50.0);
		_freqOrdinates.add(80.0);
		_freqOrdinates.add(90.0);
		_freqOrdinates.add(95.0);
		_freqOrdinates.add(99.0);
	}

	/**
	 * Writes every record and returns true only when the writer closes cleanly. A null file or
	 * writer returns false before anything is written.
	 */
	@Override
	public boolean saveData(RmaFile file)
	{
		if (file == null) return false;

		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null) return false;

		System.out.println("saveData:writing " + file.getAbsolutePath());

		// The Node record goes first. readData rejects any file whose Node value is not FFA.
		RMAIO.fout(writer, "Node: " + getNodeType());
		RMAIO.fout(writer, "Name: " +getName());

		String desc = getDescription();
		if (desc == null) desc = "";
		// Splits a multi-line description into one "Description:" record per line, and readData
		// joins them back with newlines. StringTokenizer skips empty tokens, so blank lines are
		// lost: "a\n\nb" reads back as "a\nb".
		StringTokenizer token = new StringTokenizer(desc, "\n");
		while (token.hasMoreTokens())
		{
			RMAIO.fout(writer, "Description:" + token.nextToken());
		}

		RMAIO.fout(writer, "OutFile: " + getReportOutput());
		// getOutput returns the study DSS file when no path is set, so that path is written out.
		// On reading, setOutput sees it equals the study file and stores nothing, which keeps the
		// default.
		RMAIO.fout(writer, "DSS:" + getOutput());
		// When there is no data set name, no Data record is written, and readData leaves
		// _dataSetName as it was.
		if (getDataSetName() != null)
		{
			RMAIO.fout(writer, "Data:" + getDataSetName());
		}

		// Choice settings are written as their display strings, and an out-of-range index is
		// written as the default string.
		RMAIO.fout(writer, "Plotting Position: " + getPlottingPositionAsString());
		RMAIO.fout(writer, "Log Transform: " + getLogTransformAsString());
		RMAIO.fout(writer, "Distribution: " + getDistributionAsString());
		RMAIO.fout(writer, "Skew: " + getSkewAsString());
		RMAIO.fout(writer, "Generalized: " + getMse());
		RMAIO.fout(writer, "Regional Skew: " + getRegionalSkew());
		RMAIO.fout(writer, "High Outlier Threshhold: " + getHighOutlierThreshhold());
		RMAIO.fout(writer, "Low Outlier Threshhold: " + getLowOutlierThreshhold());
		RMAIO.fout(writer, "Historic Start Year: " + getHistoricStartYear());
		RMAIO.fout(writer, "Historic End Year: " + getHistoricEndYear());

		StatisticsAndLimitsMethod slm = getStatsAndLimitsMethod();
		// name() is the exact text readData later passes to valueOf, so the method must not be
		// null here.
		RMAIO.fout(writer, "StatsAndLimitsMethod: "+slm.name());

		LowOutlierTest lot = getLowOutlierTestType();
		RMAIO.fout(writer, "LowOutlierTest: "+lot.name());

		// Each historic flow is one record of date and value separated by a comma. readData splits
		// the record at the comma back into a time and a value.
		for (int i = 0; i < _historicFlows.size(); i++)
		{
			Event hflow = (Event)_historicFlows.get(i);
			RMAIO.fout(writer, "Historic Flow: " + hflow.getTime().date() + ", " + hflow.getValue());
		}

		// One record for each ordinate, in the order they are stored.
		for (int i = 0; i < _freqOrdinates.size(); i++)
		{
			RMAIO.fout(writer, "Freq Ord: " + _freqOrdinates.get(i));
		}

		// Written as Yes or No. readData treats any value other than Yes, in any letter case, as
		// false.
		RMAIO.fout(writer, "Apply Station Statistics: " + (isApplyStationStatistics() ? "Yes" : "No"));
		RMAIO.fout(writer, "S Systematic Record: " + getSystematicRecord());
		RMAIO.fout(writer, "S Mean: " + getMean());
		RMAIO.fout(writer, "S Std Dev: " + getStdDev());
		RMAIO.fout(writer, "S Computed Skew: " + getComputedSkew());
		RMAIO.fout(writer, "S Regional Skew: " + getGeneralizedRegionalSkew());
		RMAIO.fout(writer, "S Adopted Skew: " + getAdoptedSkew());
		RMAIO.fout(writer, "S Historic Period: " + getHistoricPeriod());
		RMAIO.fout(writer, "S Historic Events: " + getNumberOfEvents());
		RMAIO.fout(writer, "S High Outliers: " + getHighOutliers());
		RMAIO.fout(writer, "S Low Outliers: " + getLowOutliers());
		RMAIO.fout(writer, "S Zero: " + getZeroOrMissingCount());

		// Dates are written in HecTime's format 4, and readData rebuilds them by passing that text
		// to the HecTime(String) constructor.
		RMAIO.fout(writer, "Use Start Date:" + _useStartDate);
		if (_startDate.isDateDefined())
		{
			RMAIO.fout(writer, "StartDate:" + (_startDate.date(4)));
		}

		RMAIO.fout(writer, "Use End Date:" + _useEndDate);
		if (_endDate.isDateDefined())
		{
			RMAIO.fout(writer, "EndDate:" + (_endDate.date(4)));
		}

		// A close error means the data may not have been written, so the modified flag is kept.
		try {writer.close();} catch (IOException e)
		{
			System.out.println("saveData:error closing " + file.getAbsolutePath() + " " + e);
			return false;
		}
		// Reached only after a clean close, so the saved message and the cleared modified flag are
		// never reported for a failed write.
		managerSavedMessage(true);
		setModified(false);
		return true;
	}

	/**
	 * Reads the manager's own file, sending each "Key: value" line to the matching setter or
	 * field. Keys are matched without regard to letter case, except StatsAndLimitsMethod and
	 * LowOutlierTest, which must match exactly. Lines with unknown keys are ignored. Historic
	 * flows are added to the current list, not replacing it. Returns false on a wrong node type or
	 * an IOException, and true otherwise.
	 */
	public boolean readData()
	{
		RmaFile file = getFile();
		if (file == null)
			return false;
		BufferedReader reader = file.getBufferedReader();
		if (reader == null)
			return false;

		// If the file has no "Freq Ord" records, the list stays empty and the defaults are not
		// restored.
		_freqOrdinates.clear();
		String line;
		String type;
		String param;
		// Setters called while loading would otherwise mark the analysis as modified. The finally
		// block turns this back off on every path out of the loop, including the early return.
		setIgnoreModifiedEvents(true);
		// Records whether the file named a method, so files without one can be given the older
		// defaults after the loop.
		boolean statsAndLimitsMethodSet = false;
		try
		{
			while((line = reader.readLine()) != null)
			{
				// look for values
				type = RMAIO.getType(line, ":");
				// Splits each line at the first ':' into a key (type) and a value (param).
				param = RMAIO.getParam(line, ":");
				if ("Node".equalsIgnoreCase(type))
				{
					// Returning here leaves every value read so far in place. The finally block
					// still resets the ignore flag and closes the reader.
					if (!"FFA".equalsIgnoreCase(param))
					{
						System.out.println("readData:Invalid Node type (" +  param + ") for FFA Analysis");
						return false; // error
					}
				}
				else if ("Name".equalsIgnoreCase(type))
					setName(param);
				else if ("Description".equalsIgnoreCase(type))
				{
					// Joins successive Description records with newlines, reversing the split done
					// in saveData.
					String desc = getDescription();
					if (desc == null || desc.length() == 0)
						desc = param;
					else
						desc = desc.concat("\n").concat(param);
					setDescription(desc);
				}
				else if ("Data".equalsIgnoreCase(type))
				{
					_dataSetName = param;
					// The object is cleared so that getDataSet looks up the new name in the
					// project's data store on its next call.
					_data = null; // will be resolved later
				}
				else if ("OutFile".equalsIgnoreCase(type))
					setReportOutput(param);
				else if ("DSS".equalsIgnoreCase(type))
					setOutput(param);
				else if ("Plotting Position".equalsIgnoreCase(type))
					setPlottingPosition(param);
				else if ("Log Transform".equalsIgnoreCase(type))
					setLogTransform(param);
				else if ("Distribution".equalsIgnoreCase(type))
					setDistribution(param);
				else if ("Skew".equalsIgnoreCase(type))
					setSkew(param);
				else if ("Generalized".equalsIgnoreCase(type))
					setMse(RMAIO.parseDouble(param, 0));
				else if ("Regional Skew".equalsIgnoreCase(type))
					setRegionalSkew(RMAIO.parseDouble(param, 0));
				else if ("High Outlier Threshhold".equalsIgnoreCase(type))
					setHighOutlierThreshhold(RMAIO.parseDouble(param, 0));
				else if ("Low Outlier Threshhold".equalsIgnoreCase(type))
					setLowOutlierThreshhold(RMAIO.parseDouble(param, 0));
				else if ("Historic Start Year".equalsIgnoreCase(type))
					setHistoricStartYear(RMAIO.parseInt(param, 0));
				else if ("Historic End Year".equalsIgnoreCase(type))
					setHistoricEndYear(RMAIO.parseInt(param, 0));
				else if ("Historic Flow".equalsIgnoreCase(type))
				{
					// Reuses type and param to hold the date text and the value text. A value that
					// cannot be parsed becomes 0.
					type = RMAIO.getType(param, ",");
					param = RMAIO.getParam(param, ",");
					Event hflow = new Event(new HecTime(type), RMAIO.parseDouble(param, 0));
					_historicFlows.add(hflow);
				}
				else if ("Freq Ord".equalsIgnoreCase(type))
				{
					// Has no default value, so an entry that cannot be parsed gives an undefined
					// value and is skipped instead of being stored as 0.
					double d = RMAIO.parseDouble(param);
					if (!RMAConst.isUndefinedValue(d))
					{
						_freqOrdinates.add(d);
					}
				}
				else if ("Apply Station Statistics".equalsIgnoreCase(type))
				{
					boolean b = "Yes".equalsIgnoreCase(param); // default == false
					setApplyStationStatistics(b);
				}
				else if ("S Systematic Record".equalsIgnoreCase(type))
					setSystematicRecord(RMAIO.parseInt(param, 0));
				else if ("S Mean".equalsIgnoreCase(type))
					setMean(RMAIO.parseDouble(param, 0));
				else if ("S Std Dev".equalsIgnoreCase(type))
					setStdDev(RMAIO.parseDouble(param, 0));
				else if ("S Computed Skew".equalsIgnoreCase(type))
					setComputedSkew(RMAIO.parseDouble(param, 0));
				else if ("S Regional Skew".equalsIgnoreCase(type))
					setGeneralizedRegionalSkew(RMAIO.parseDouble(param, 0));
				else if ("S Adopted Skew".equalsIgnoreCase(type))
					setAdoptedSkew(RMAIO.parseDouble(param, 0));
				else if ("S Historic Period".equalsIgnoreCase(type))
					setHistoricPeriod(RMAIO.parseInt(param, 0));
				else if ("S Historic Events".equalsIgnoreCase(type))
					setNumberOfEvents(RMAIO.parseInt(param, 0));
				else if ("S High Outliers".equalsIgnoreCase(type))
					setHighOutliers(RMAIO.parseInt(param, 0));
				else if ("S Low Outliers".equalsIgnoreCase(type))
					setLowOutliers(RMAIO.parseInt(param, 0));
				else if ("S Zero".equalsIgnoreCase(type))
					setZeroOrMissingCount(RMAIO.parseInt(param, 0));
				else if ("Use Start Date".equalsIgnoreCase(type))
					_useStartDate = Boolean.parseBoolean(param);
				else if ("StartDate".equalsIgnoreCase(type))
					_startDate.set(new HecTime(param));
				else if ( "Use End Date".equalsIgnoreCase(type) )
					_useEndDate = Boolean.parseBoolean(param);
				else if ( "EndDate".equalsIgnoreCase(type))
					_endDate.set(new HecTime(param));
				else if ("StatsAndLimitsMethod".equals(type))
				{
					// valueOf throws IllegalArgumentException for a name it does not know. The
					// catch below handles only IOException, so that exception leaves readData,
					// after finally has run.
					_statsAndLimitsMethod = StatisticsAndLimitsMethod.valueOf(param);
					statsAndLimitsMethodSet = true;
				}
				else if ("LowOutlierTest".equals(type))
				{
					_lowOutliersTest = LowOutlierTest.valueOf(param);
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("IOException " + e);
			return false;
		}
		finally
		{
			setIgnoreModifiedEvents(false);
			try
			{
				reader.close();
			}
			catch (IOException e1){}
		}

		// files without a stored method fall back to 17B
		if (!statsAndLimitsMethodSet)
		{
			// Gives a file with no stored method the older method and the single Grubbs-Beck test,
			// even if a LowOutlierTest record was read.
			_statsAndLimitsMethod = StatisticsAndLimitsMethod.METHODS_17B;
			_lowOutliersTest = LowOutlierTest.SingleGrubbsBeck;
		}

		// Loading clears the modified flag, so a freshly read analysis is not treated as changed.
		setModified(false);
		return true; // ok
	}

	/**
	 * @return the plotting position as a String
	 */
	protected String getPlottingPositionAsString()
	{
		// A negative or too-large index maps to entry 0. For example, a position of 7 in a
		// five-entry table gives the string at index 0.
		int pos = getPlottingPosition();
		if (pos < 0 || pos >= AnalysisConfigStrings.PLOTTING_POSITION_STRINGS.length)
			pos = 0; // default
		return AnalysisConfigStrings.PLOTTING_POSITION_STRINGS[pos];
	}

	/**
	 * @return the position
	 */
	public int getPlottingPosition()
	{
		return _plottingPosition;
	}

	public double getOtherA()
	{
		return _otherA;
	}

	public double getOtherB()
	{
		return _otherB;
	}

	/**
	 * @return the transform as a String
	 */
	private String getLogTransformAsString()
	{
		// Out-of-range indexes map to "Base 10".
		int pos = getLogTransform();
		if (pos < 0 || pos >= TRANSFORMATION_STRINGS.length)
			pos = 0; // default
		return TRANSFORMATION_STRINGS[pos];
	}

	public int getLogTransform()
	{
		return _logTransform;
	}

	/**
	 * @return the distribution as String
	 */
	private String getDistributionAsString()
	{
		// Out-of-range indexes map to "Log Pearson III".
		int pos = getDistribution();
		if (pos < 0 || pos >= DISTRIBUTION_STRINGS.length)
			pos = 0; // default
		return DISTRIBUTION_STRINGS[pos];
	}

	/**
	 * @return the distribution
	 */
	public int getDistribution()
	{
		return _distribution;
	}

	/**
	 * @param plottingPosition the plottingPosition to set
	 */
	public void setPlottingPosition(int plottingPosition)
	{
		_plottingPosition = plottingPosition;
	}

	/**
	 * @param plottingPosition the plottingPosition to set
	 */
	public void setPlottingPosition(String plottingPosition)
	{
		// Compares names case-insensitively and stops at the first match. A name that is null or
		// not in the table gives WEIBULL_PLOT_POSITION.
		for (int i = 0; i < AnalysisConfigStrings.PLOTTING_POSITION_STRINGS.length; i++)
		{
			if (AnalysisConfigStrings.PLOTTING_POSITION_STRINGS[i].equalsIgnoreCase(plottingPosition))
			{
				setPlottingPosition(i);
				return;
			}
		}
		setPlottingPosition(WEIBULL_PLOT_POSITION);
	}

	public void setOtherA(double value)
	{
		_otherA = value;
	}

	public void setOtherB(double value)
	{
		_otherB = value;
	}

	/**
	 * @param logTransform the transform to set
	 */
	public void setLogTransform(int logTransform)
	{
		_logTransform = logTransform;
	}

	/**
	 * @param logTransform the transform to set
	 */
	public void setLogTransform(String logTransform)
	{
		// A name with no match gives LOG_TRANSFORM.
		for (int i = 0; i < TRANSFORMATION_STRINGS.length; i++)
		{
			if (TRANSFORMATION_STRINGS[i].equalsIgnoreCase(logTransform))
			{
				setLogTransform(i);
				return;
			}
		}
		setLogTransform(LOG_TRANSFORM);
	}

	/**
	 * @param distribution the distribution to set
	 */
	public void setDistribution(int distribution)
	{
		_distribution = distribution;
	}

	/**
	 * @param distribution the distribution to set
	 */
	public void setDistribution(String distribution)
	{
		// A name with no match gives LOG_PEARSON_3_DISTRIBUTION.
		for (int i = 0; i < DISTRIBUTION_STRINGS.length; i++)
		{
			if (DISTRIBUTION_STRINGS[i].equalsIgnoreCase(distribution))
			{
				setDistribution(i);
				return;
			}
		}
		setDistribution(LOG_PEARSON_3_DISTRIBUTION);
	}

	public int getSkew()
	{
		return _skew;
	}

	public String getSkewAsString()
	{
		// The fallback here is index 1, while setSkew(String) falls back to 0. An unset skew
		// (MIN_VALUE) is therefore saved as the string at index 1 and reads back as 1.
		int pos = getSkew();
		if (pos < 0 || pos >= AnalysisConfigStrings.SKEW_STRINGS.length)
			pos = 1; // default
		return AnalysisConfigStrings.SKEW_STRINGS[pos];
	}

	public void setSkew(String skew)
	{
		for (int i = 0; i < AnalysisConfigStrings.SKEW_STRINGS.length; i++)
		{
			if (AnalysisConfigStrings.SKEW_STRINGS[i].equalsIgnoreCase(skew))
			{
				setSkew(i);
				return;
			}
		}
		// A name with no match gives index 0.
		setSkew(0);
	}
	public void setSkew(int skew)
	{
		_skew = skew;
	}

	public double getMse()
	{
		return _mse;
	}

	public void setMse(double value)
	{
		_mse = value;
	}

	public double getRegionalSkew()
	{
		return _regionalSkew;
	}

	public void setRegionalSkew(double value)
	{
		_regionalSkew = value;
	}

	public double getHighOutlierThreshhold()
	{
		return _highOutlierThreshhold;
	}

	public void setHighOutlierThreshhold(double value)
	{
		_highOutlierThreshhold = value;
	}

	public void setUseHighOutlierThreshold( boolean useHighOutlier )
	{
		_useHighOutlierThreshold = useHighOutlier;
	}

	public void setUseLowOutlierThreshold( boolean useLowOutlier )
	{
		_useLowOutlierThreshold = useLowOutlier;
	}

	public boolean useHighOutlierThreshold()
	{
		return _useHighOutlierThreshold;
	}

	public boolean useLowOutlierThreshold()
	{
		return _useLowOutlierThreshold;
	}

	public double getLowOutlierThreshhold()
	{
		return _lowOutlierThreshhold;
	}

	public void setLowOutlierThreshhold(double value)
	{
		_lowOutlierThreshhold = value;
	}

	public void setUseHistoricData(boolean useHistoricData)
	{
		_useHistoricData = useHistoricData;
	}

	public boolean useHistoricData()
	{
		return _useHistoricData;
	}

	public int getHistoricStartYear()
	{
		return _historicStartYear;
	}

	public void setHistoricStartYear(int value)
	{
		_historicStartYear = value;
	}

	public int getHistoricEndYear()
	{
		return _historicEndYear;
	}

	public void setHistoricEndYear(int value)
	{
		_historicEndYear = value;
	}

	public List getHistoricFlows()
	{
		// Returns a new list, so adding or removing entries in it does not change this analysis,
		// though the Event objects are shared.
		List flows = new ArrayList(_historicFlows.size());
		flows.addAll(_historicFlows);
		return flows;
	}

	public void setHistoricFlows(List flows)
	{
		// Clearing first means a null argument leaves the analysis with no historic flows.
		_historicFlows.clear();
		if (flows == null)
			return;
		_historicFlows.addAll(flows);
	}

	public void setUseNonStandardValues(boolean usethem)
	{
		_useNonStandardValues = usethem;
	}

	public boolean useNonStandardValues()
	{
		return _useNonStandardValues;
	}

	public void setFrequencyOrdinates(DoubleVector dv)
	{
		// Clears first, so passing null empties the ordinates.
		_freqOrdinates.clear();
		if (dv == null)
			return;
		_freqOrdinates.addAll(dv);
	}

	public DoubleVector getFrequencyOrdinates()
	{
		// Returns a new vector sized to the current count, so changes made by the caller do not
		// reach the stored ordinates.
		DoubleVector dv = new DoubleVector(_freqOrdinates.size());
		dv.addAll(_freqOrdinates);
		return dv;
	}

	public boolean isApplyStationStatistics()
	{
		return _applyStationStatistics;
	}

	public void setApplyStationStatistics(boolean b)
	{
		_applyStationStatistics = b;
	}

	public int getSystematicRecord()
	{
		return _systematicRecord;
	}

	public void setSystematicRecord(int value)
	{
		_systematicRecord = value;
	}

	public double getMean()
	{
		return _mean;
	}

	public void setMean(double value)
	{
		_mean = value;
	}

	public double getStdDev()
	{
		return _stddev;
	}

	public void setStdDev(double value)
	{
		_stddev = value;
	}

	public double getComputedSkew()
	{
		return _computedSkew;
	}

	public void setComputedSkew(double value)
	{
		_computedSkew = value;
	}

	public double getAdoptedSkew()
	{
		return _adoptedSkew;
	}

	public void setAdoptedSkew(double value)
	{
		_adoptedSkew = value;
	}

	public int getHistoricPeriod()
	{
		return _historicPeriod;
	}

	public void setHistoricPeriod(int value)
	{
		_historicPeriod = value;
	}

	public int getNumberOfEvents()
	{
		return _numberOfEvents;
	}

	public void setNumberOfEvents(int value)
	{
		_numberOfEvents = value;
	}

	public void setHighOutliers(int value)
	{
		_highOutliers = value;
	}

	public int getHighOutliers()
	{
		return _highOutliers;
	}

	public int getLowOutliers()
	{
		return _lowOutliers;
	}

	public void setLowOutliers(int value)
	{
		_lowOutliers = value;
	}

	public int getZeroOrMissingCount()
	{
		return _zeroOrMissingCnt;
	}

	public void setZeroOrMissingCount(int value)
	{
		_zeroOrMissingCnt = value;
	}

	public void setOutput(String path)
	{
		// Needs a project that is an SSPProject, because of the cast. When the absolute path
		// equals the study DSS file, the method returns without touching _dssOutput, so any path
		// set earlier stays in place.
		path = getProject().getAbsolutePath(path);
		if (RMAIO.pathsEqual(((SSPProject)getProject()).getStudyDssFile(), path)) // path is saved as absolute
			return;
		_dssOutput = path;
	}

	public String getOutput()
	{
		// A null or empty value falls back to the project's study DSS file, so the result is never
		// the empty default.
		if (_dssOutput == null || _dssOutput.length() == 0)
			return ((SSPProject)getProject()).getStudyDssFile();
		return _dssOutput;
	}

	public double getGeneralizedRegionalSkew()
	{
		return _generalizedRegionalSkew;
	}

	public void setGeneralizedRegionalSkew(double skew)
	{
		_generalizedRegionalSkew = skew;
	}

	public String getReportOutput()
	{
		return _reportOutput;
	}

	public void setReportOutput(String path)
	{
		_reportOutput = path;
	}

	public void setDataSet(Data data)
	{
		// Keeps the name in step with the object. Passing null clears both.
		_data = data;
		if (_data != null)
			_dataSetName = _data.getName();
		else
			_dataSetName = null;
	}

	public String getDataSetName()
	{
		return _dataSetName;
	}

	public Data getDataSet()
	{
		// Looks up the data set by name only when no object is held. If the data store returns
		// null, the lookup is tried again on the next call.
		if (_data == null)
		{
			SSPProject proj = (SSPProject)getProject();
			_data = proj.getDataStore().getData(_dataSetName);
		}
		return _data;
	}

	public String getNodeType()
	{
		return "FFA";
	}

	public void setComputeExpectedProb(int prob)
	{
		_computeExpectedProb = prob;
	}

	public void setComputeExpectedProb(String probString)
	{
		// A name with no match gives COMPUTE_EXPECTED_PROB.
		for (int i = 0; i < AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS.length; i++)
		{
			if (AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS[i].equalsIgnoreCase(probString))
			{
				setComputeExpectedProb(i);
				return;
			}
		}
		setComputeExpectedProb(COMPUTE_EXPECTED_PROB);
	}

	public int getComputeExpectedProb()
	{
		return _computeExpectedProb;
	}

	public String getComputeExpectedProbAsString()
	{
		// Out-of-range values map to the entry for COMPUTE_EXPECTED_PROB, which is index 0.
		int pos = getComputeExpectedProb();
		if (pos < 0 || pos >= AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS.length)
			pos = COMPUTE_EXPECTED_PROB; // default
		return AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS[pos];
	}

	public void setConfidenceLimitType(int type)
	{
		_confidenceLimit = type;
	}

	public void setConfidenceLimitType(String type)
	{
		// A name with no match gives DEFAULT_CONFIDENCE_LIMITS.
		for (int i = 0; i < AnalysisConfigStrings.CONFIDENCE_LIMITS_STRINGS.length; i++)
		{
			if (AnalysisConfigStrings.CONFIDENCE_LIMITS_STRINGS[i].equalsIgnoreCase(type))
			{
				setConfidenceLimitType(i);
				return;
			}
		}
		setConfidenceLimitType(DEFAULT_CONFIDENCE_LIMITS);
	}

	public int getConfidenceLimitType()
	{
		return _confidenceLimit;
	}

	protected String getConfidenceLimitTypeAsString()
	{
		int pos = getConfidenceLimitType();
		// Out-of-range values map to the entry for DEFAULT_CONFIDENCE_LIMITS, which is index 0.
		if (pos < 0 || pos >= AnalysisConfigStrings.CONFIDENCE_LIMITS_STRINGS.length)
			pos = DEFAULT_CONFIDENCE_LIMITS; // default
		return AnalysisConfigStrings.CONFIDENCE_LIMITS_STRINGS[pos];
	}

	public void setConfidenceUpperLimit(double upperLimit)
	{
		_confidenceUpperLimit = upperLimit;
	}

	public double getConfidenceUpperLimit()
	{
		return _confidenceUpperLimit;
	}

	public void setConfidenceLowerLimit(double lowerLimit)
	{
		_confidenceLowerLimit = lowerLimit;
	}

	public double getConfidenceLowerLimit()
	{
		return _confidenceLowerLimit;
	}

	public void setUseStartDate(boolean useStartDate)
	{
		_useStartDate = useStartDate;
	}

	public boolean isUsingStartDate()
	{
		return _useStartDate;
	}

	public void setStartDate(HecTime userStartDate)
	{
		// Sets the value of the HecTime this analysis already holds instead of replacing the
		// field.
		_startDate.set(userStartDate);
	}

	/**
	 * Note: this should not be accessed unless isUsingStartDate() returns true
	 */
	public HecTime getStartDate()
	{
		// Returns the held instance itself, so changes the caller makes to it change this
		// analysis' start date.
		return _startDate;
	}

	public void setUseEndDate(boolean useEndDate)
	{
		_useEndDate = useEndDate;
	}

	public boolean isUsingEndDate()
	{
		return _useEndDate;
	}

	public void setEndDate(HecTime userEndDate)
	{
		_endDate.set(userEndDate);
	}

	/**
	 * Note: this should not be accessed unless isUsingEndDate() returns true
	 */
	public HecTime getEndDate()
	{
		// Returns the held instance itself, so changes the caller makes to it change this
		// analysis' end date.
		return _endDate;
	}

	/**
	 * Gets the user-specified statsAndLimitsMethod parameter
	 */
	public StatisticsAndLimitsMethod getStatsAndLimitsMethod()
	{
		return _statsAndLimitsMethod;
	}

	/**
	 * Sets the user-specified statsAndLimitsMethod parameter
	 * @param statsAndLimitsMethod the parameter method to set
	 */
	public void setStatsAndLimitsMethod( StatisticsAndLimitsMethod statsAndLimitsMethod )
	{
		// saveData calls name() on this value, so setting null makes the next save fail.
		_statsAndLimitsMethod = statsAndLimitsMethod;
	}

	/**
	 * Sets the user-specified low-outlier test distribution
	 * @param lowOutlierTestType the type to use in the low outlier test
	 */
	public void setLowOutlierTestType( LowOutlierTest lowOutlierTestType )
	{
		// saveData calls name() on this value as well, so it must not be null when saving.
		_lowOutliersTest = lowOutlierTestType;
	}

	/**
	 * Gets the user-specified low-outlier test distribution
	 */
	public LowOutlierTest getLowOutlierTestType()
	{
		return _lowOutliersTest;
	}
}

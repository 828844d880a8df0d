/*
 * Holds the settings of one Bulletin 17B flow-frequency analysis, stores them as "Key: value"
 * lines in the analysis file, and runs the compute. readData parses each line into inherited
 * settings, the perception thresholds and an embedded DataValues block, and saveData writes the
 * same keys back so that a later readData restores them. compute, also reached through run, wraps
 * computeAnalysis. computeAnalysis copies the settings into a Bulletin17bInput, checks them with
 * isValidCompute, creates the output directory and hands the input to a Bulletin17bAnalysis.
 * Progress and messages flow through the shared _computeHandler, and every output path is built
 * from the project directory and the analysis name.
 */
package hec2.ssp.model;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.gfa.GfaException;
import hec2.gfa.model.Bulletin17bAnalysis;
import hec2.gfa.model.Bulletin17bInput;
import hec2.gfa.model.Event;
import hec2.gfa.model.EventList;
import hec2.gfa.model.PlottingPositionType;
import hec2.gfa.model.SkewType;
import hec2.ssp.util.SSPI18n;
import hec2.ssp.util.SSPUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.DoubleVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Analysis for Bulletin 17B statistics
 *
 */
public class Bulletin17BAnalysis extends FFAAnalysis implements Computable, SSPAnalysis, PerceptionThresholdAnalysis 
{
	/**
	 * Marked transient, so it is not part of the serialized state. It collects the compute
	 * listeners, messages and the progress that compute and computeAnalysis report.
	 */
	private transient ComputeProgressHandler _computeHandler = new ComputeProgressHandler();
	
	/**
	 * The list instance itself is never replaced: readData and setPerceptionThresholds clear and
	 * refill it, so the list returned by getPerceptionThresholds stays live.
	 */
	private List<PerceptionThreshold> _perceptionThresholds = new ArrayList<PerceptionThreshold>();
	/**
	 * Stays null until a DataValuesStart block is read or setPerceptionDataValues is called.
	 * saveData writes the block only when it is non-null.
	 */
	private DataValues _dataValues;
	
	
	public Bulletin17BAnalysis()
	{
		super();
		// Defaults are median plotting position and no statistics method. readData falls back to
		// METHODS_17B when the file has no StatsAndLimitsMethod key. An expected-probability value
		// of 1 makes computeAnalysis send computeExpectedProbability as false.
		setPlottingPosition(MEDIAN_PLOT_POSITION);
		setStatsAndLimitsMethod(null);
		setComputeExpectedProb(1);
	}


	/* (non-Javadoc)
	 * @see hec2.ssp.model.FFAAnalysis#getNodeType()
	 */
	@Override
	public String getNodeType()
	{
		return "Bulletin17B";
	}

	/**
	 * Returns false when there is no file or reader, when a Node line names another type, or on an
	 * IOException. Unknown keys are ignored. For repeated keys the last value wins, except that
	 * Description lines are joined and Historic Flow, Freq Ord and PerceptionThreshold lines
	 * accumulate.
	 */
	@Override
	public boolean readData()
	{
		RmaFile file = getFile();
		if (file == null)
		{
			return false;
		}
		BufferedReader reader = file.getBufferedReader();
		if (reader == null)
			return false;
		
		// Keeps the setter calls below from marking the analysis as modified. The finally block
		// turns events back on and closes the reader on every exit path.
		setIgnoreModifiedEvents(true);
		_freqOrdinates.clear();
		_perceptionThresholds.clear();
		boolean statsAndLimitsSet = false;
		String desc = null;
		try
		{
			String line;
			while((line = reader.readLine()) != null)
			{
				String type = RMAIO.getType(line, ":");
				String param = RMAIO.getParam(line, ":");
				// Only a Node line with a different type aborts the read; a file with no Node line
				// at all is still accepted.
				if ("Node".equalsIgnoreCase(type) && !"Bulletin17B".equalsIgnoreCase(param))
				{
					System.out.println("readData:Invalid File type (" + param + ") for Bulletin17BAnalysis");
					return false;
				}
				
				if ("Name".equalsIgnoreCase(type))
				{
					setName(param);
				}
				else if ("Description".equalsIgnoreCase(type))
				{
					// For example, lines "Description:a" and "Description:b" produce the
					// description "a\nb".
					desc = (desc == null) ? param : desc + "\n" + param;
					setDescription(desc);
				}
				else if ("LastModified".equalsIgnoreCase(type))
				{
					setLastModifiedTime(RMAIO.parseLong(param));
				}
				else if ("FlowDataSet".equalsIgnoreCase(type))
				{
					_dataSetName = param;
					// Only the data set name is kept here; _data is cleared so it no longer refers
					// to an earlier data set object.
					_data = null;
				}
				else if ("ReportFile".equalsIgnoreCase(type))
				{
					setReportOutput(param);
				}
				else if ("DSSFileName".equalsIgnoreCase(type))
				{
					setOutput(param);
				}
				else if ("SkewType".equalsIgnoreCase(type))
				{
					setSkew(param);
				}
				else if ("RegionalSkew".equalsIgnoreCase(type))
				{
					setRegionalSkew(RMAIO.parseDouble(param));
				}
				else if ("RegSkewMSE".equalsIgnoreCase(type))
				{
					setMse(RMAIO.parseDouble(param));
				}
				else if ("ExpectedProbablyCurve".equalsIgnoreCase(type))
				{
					setComputeExpectedProb(param);
				}
				else if ("PlottingPosition".equalsIgnoreCase(type))
				{
					setPlottingPosition(param);
				}
				else if ("PlottingConstantA".equalsIgnoreCase(type))
				{
					setOtherA(RMAIO.parseDouble(param));
				}
				else if ("PlottingConstantB".equalsIgnoreCase(type))
				{
					setOtherB(RMAIO.parseDouble(param));
				}
				else if ("ConfidenceLimit".equalsIgnoreCase(type))
				{
					setConfidenceLimitType(param);
				}
				else if ("UpperLimit".equalsIgnoreCase(type))
				{
					setConfidenceUpperLimit(RMAIO.parseDouble(param));
				}
				else if ("LowerLimit".equalsIgnoreCase(type))
				{
					setConfidenceLowerLimit(RMAIO.parseDouble(param));
				}
				else if ("UseHighOutlierThreshold".equalsIgnoreCase(type))
				{
					// Only the text "true", in any letter case, enables the flag; any other value
					// disables it.
					setUseHighOutlierThreshold("true".equalsIgnoreCase(param));
				}
				else if ("HighOutlierThreshold".equalsIgnoreCase(type))
				{
					setHighOutlierThreshhold(RMAIO.parseDouble(param));
				}
				else if ("UseLowOutlierThreshold".equalsIgnoreCase(type))
				{
					setUseLowOutlierThreshold("true".equalsIgnoreCase(param));
				}
				else if ("LowOutlierThreshold".equalsIgnoreCase(type))
				{
					setLowOutlierThreshhold(RMAIO.parseDouble(param));
				}
				else if ("UseHistoricData".equalsIgnoreCase(type))
				{
					setUseHistoricData("true".equalsIgnoreCase(param));
				}
				else if ("HistoricStartYear".equalsIgnoreCase(type))
				{
					setHistoricStartYear(RMAIO.parseInt(param));
				}
				else if ("HistoricEndYear".equalsIgnoreCase(type))
				{
					setHistoricEndYear(RMAIO.parseInt(param));
				}
				else if ("Historic Flow".equalsIgnoreCase(type))
				{
					// The parameter is split at the first comma into a date and a flow, matching
					// what saveData writes. A flow that does not parse becomes 0.0.
					type = RMAIO.getType(param, ",");
					param = RMAIO.getParam(param, ",");
					Event hflow = new Event(new HecTime(type), RMAIO.parseDouble(param, 0.0));
					_historicFlows.add(hflow);
				}
				else if ("UseNonStandardValues".equalsIgnoreCase(type))
				{
					setUseNonStandardValues("true".equalsIgnoreCase(param));
				}
				else if ("Freq Ord".equalsIgnoreCase(type))
				{
					double d = RMAIO.parseDouble(param);
					// Undefined ordinates are dropped, so a bad Freq Ord line simply adds nothing.
					if (!RMAConst.isUndefinedValue(d))
						_freqOrdinates.add(d);
				}
				else if ("Use Start Date".equalsIgnoreCase(type))
				{
					_useStartDate = Boolean.parseBoolean(param);
				}
				else if ("StartDate".equalsIgnoreCase(type))
				{
					_startDate.set(new HecTime(param));
				}
				else if ("Use End Date".equalsIgnoreCase(type))
				{
					_useEndDate = Boolean.parseBoolean(param);
				}
				else if ("EndDate".equalsIgnoreCase(type))
				{
					_endDate.set(new HecTime(param));
				}
				else if ("StatsAndLimitsMethod".equals(type))
				{
					// These keys are matched case-sensitively, and valueOf needs an exact enum
					// constant name. An unknown name throws IllegalArgumentException, which the
					// IOException handler below does not catch.
					_statsAndLimitsMethod = StatisticsAndLimitsMethod.valueOf(param);
					statsAndLimitsSet = true;
				}
				else if ("LowOutlierTest".equals(type))
				{
					_lowOutliersTest = LowOutlierTest.valueOf(param);
				}
				else if ("PerceptionThreshold".equals(type))
				{
					PerceptionThreshold pt = new PerceptionThreshold();
					pt.parseOutputString(param);
					_perceptionThresholds.add(pt);
				}
				else if ("DataValuesStart".equals(type))
				{
					_dataValues = new DataValues();
					// loadData reads its block from the same reader, so those lines are consumed
					// before this loop takes the next line.
					_dataValues.loadData(reader);										
				}
			}
			if (!statsAndLimitsSet)
			{
				_statsAndLimitsMethod = StatisticsAndLimitsMethod.METHODS_17B;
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
			try { reader.close(); } catch (IOException e1) { }
		}
		
		// Reached only after a complete parse, so a failed read leaves the modified flag
		// unchanged.
		setModified(false);
		return true;
	}


	/* (non-Javadoc)
	 * @see hec2.ssp.model.SSPAnalysis#saveData(com.rma.io.RmaFile)
	 */
	@Override
	public boolean saveData(RmaFile file)
	{
		if (file == null)
			return false;
		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null)
			return false;
		System.out.println("saveData:writing " + file.getAbsolutePath());
		// Node is written first; readData checks it before any other key.
		RMAIO.fout(writer, "Node: " + getNodeType());
		RMAIO.fout(writer, "Name: " + getName());
		
		// handle multi-line descriptions
		String desc = getDescription();
		if (desc == null) desc = "";
		// Each line of the description goes out as its own Description entry; empty lines are
		// dropped by the tokenizer, and readData joins the entries again.
		StringTokenizer token = new StringTokenizer(desc, "\n");
		while(token.hasMoreTokens())
		{
			// Each non-empty description line becomes its own Description entry, which readData
			// joins back together.
			RMAIO.fout(writer, "Description:" + token.nextToken());
		}

		RMAIO.fout(writer, "LastModified:" + getLastModifiedTime());
		
		Data dataSet = getDataSet();
		if (dataSet != null)
			RMAIO.fout(writer, "FlowDataSet:" + dataSet.getName());

		String output = getOutput();
		if (output != null)
			RMAIO.fout(writer, "DSSFileName:" + getProject().getRelativePath(output));

		output = this.getReportOutput();
		if (output != null)
			RMAIO.fout(writer, "ReportFile:" + getProject().getRelativePath(output));

		RMAIO.fout(writer, "SkewType:" + getSkewAsString());
		RMAIO.fout(writer, "RegionalSkew:" + getRegionalSkew());
		RMAIO.fout(writer, "RegSkewMSE:" + getMse());
		RMAIO.fout(writer, "ExpectedProbablyCurve:" + getComputeExpectedProbAsString());
		RMAIO.fout(writer, "PlottingPosition:" + getPlottingPositionAsString());
		RMAIO.fout(writer, "PlottingConstantA:" + getOtherA());
		RMAIO.fout(writer, "PlottingConstantB:" + getOtherB());
		RMAIO.fout(writer, "ConfidenceLimit:" + getConfidenceLimitTypeAsString());
		RMAIO.fout(writer, "UpperLimit:" + getConfidenceUpperLimit());
		RMAIO.fout(writer, "LowerLimit:" + getConfidenceLowerLimit());
		RMAIO.fout(writer, "UseHighOutlierThreshold:" + useHighOutlierThreshold());
		RMAIO.fout(writer, "HighOutlierThreshold:" + getHighOutlierThreshhold());
		RMAIO.fout(writer, "UseLowOutlierThreshold:" + useLowOutlierThreshold());
		RMAIO.fout(writer, "LowOutlierThreshold:" + getLowOutlierThreshhold());
		RMAIO.fout(writer, "UseHistoricData:" + useHistoricData());
		RMAIO.fout(writer, "HistoricStartYear:" + getHistoricStartYear());
		RMAIO.fout(writer, "HistoricEndYear:" + getHistoricEndYear());
		List historicFlows = getHistoricFlows();
		for (int i=0; i<historicFlows.size(); i++)
		{
			Event hflow = (Event)historicFlows.get(i);
			// Writes the date in HecTime format 4, then a comma and the value, which is the form
			// readData splits at the comma.
			RMAIO.fout(writer, "Historic Flow:" + hflow.getTime().date(4) + ", " + hflow.getValue());			
		}
		RMAIO.fout(writer, "UseNonStandardValues:" + useNonStandardValues());
		DoubleVector freqOrdinates = getFrequencyOrdinates();
		for (int i=0; i<freqOrdinates.size(); i++)
		{
			RMAIO.fout(writer, "Freq Ord: " + freqOrdinates.get(i));
		}
		RMAIO.fout(writer, "Use Start Date:" + _useStartDate);
		// The use flags are always written, but the dates are written only when defined, so an
		// undefined date stays at its default after a reload.
		if (_startDate.isDateDefined())
		{
			RMAIO.fout(writer, "StartDate:" + _startDate.date(4));
		}
		RMAIO.fout(writer, "Use End Date:" + _useEndDate);
		if (_endDate.isDateDefined())
		{
			RMAIO.fout(writer, "EndDate:" + _endDate.date(4));
		}
		
		StatisticsAndLimitsMethod slm = this.getStatsAndLimitsMethod();
		if (slm != null)
		{
			RMAIO.fout(writer, "StatsAndLimitsMethod: " + slm.name());
		}

		LowOutlierTest lot = this.getLowOutlierTestType();
		if (lot != null)
		{
			RMAIO.fout(writer, "LowOutlierTest: " + lot.name());
		}
		
		for (int i=0; i<_perceptionThresholds.size(); i++)
		{
			RMAIO.fout(writer, "PerceptionThreshold:" + _perceptionThresholds.get(i).getOutputString());
		}
		if (_dataValues != null)
		{
			// The data values block is written last, after all single-line keys.
			_dataValues.saveData(writer);
		}
		
		// A close error means the data may not have been written, so the modified flag is kept.
		try { writer.close(); }
		catch (IOException e)
		{
			System.out.println("saveData:error closing " + file.getAbsolutePath() + " " + e);
			return false;
		}
		// Runs only after a successful close; a close error returns false and keeps the modified
		// flag set.
		managerSavedMessage(true);

		setModified(false);
		return true;
	}

	public boolean hasResults()
	{
		// Results count as present only when the XML output file exists at the path from
		// getXMLFilename.
		return FileManagerImpl.getFileManager().fileExists(getXMLFilename());
	}
	
	/**
	 * Runs the Bulletin 17B compute.
	 * @return  Error message or null
	 */
	public String computeAnalysis()
	{
		Bulletin17bInput input = new Bulletin17bInput();
		input.analysisName = getName();
		// A value of 0 means the expected probability curve is computed. The constructor's value
		// of 1 leaves it off.
		input.computeExpectedProbability = getComputeExpectedProb() == 0;
		// Type 1 sends the user's confidence levels. Type 0 instead sets useDefaultConfidenceLevel
		// further down.
		if (getConfidenceLimitType() == 1)
		{
			input.upperConfidenceLevel = getConfidenceUpperLimit();
			input.lowerConfidenceLevel = getConfidenceLowerLimit();
		}
		input.dataSetName = getDataSetName();
		Data data = getDataSet();
		if (data != null)
		{
			DSSPathname pathname = new DSSPathname(getDataSet().getStudyDSSPath());
			// The D part of the study pathname is replaced with a fixed start date before the
			// pathname goes to the compute.
			pathname.setDPart("01jan1900");
			input.dataSetPathname = pathname.pathname();
			input.description = getDescription();
			input.dssFileName = ((SSPProject)getProject()).getStudyDssFile();
			input.freqCurvePathname = getFreqCurvePathname();
			input.highOutlierThreshold = getHighOutlierThreshhold();

			List flows = getHistoricFlows();
			if (flows.size() > 0)
			{
				input.historicEventList = new EventList();
				for (int i=0; i<flows.size(); i++)
				{
					Event evt = (Event)flows.get(i);
					// Each historic flow is wrapped in a new Event, and the list is created only
					// when there is at least one flow.
					input.historicEventList.add(new Event(evt));
				}
			}
			// Using historic data always switches the high outlier threshold on for the compute.
			// Otherwise useHighOutlierThreshold is not set here.
			if (useHistoricData())
			{
				input.historicPeriodStartYear = getHistoricStartYear();
				input.historicPeriodEndYear = getHistoricEndYear();
				input.highOutlierThreshold = getHighOutlierThreshhold();
				input.useHighOutlierThreshold = true;
			}
			input.lowOutlierThreshold = getLowOutlierThreshhold();
			input.nonStandardFrequencyArray = getFrequencyOrdinates().toArray();
			// Each plotting-position constant maps to its PlottingPositionType. A value that
			// matches none leaves the input's field unchanged.
			int pos = getPlottingPosition();
			if (pos == FFAAnalysis.WEIBULL_PLOT_POSITION)
			{
				input.plottingPositionType = PlottingPositionType.WEIBULL;
			}
			else if (pos == HAZEN_PLOT_POSITION)
			{
				input.plottingPositionType = PlottingPositionType.HAZEN;
			}
			else if (pos == MEDIAN_PLOT_POSITION)
			{
				input.plottingPositionType = PlottingPositionType.MEDIAN;
			}
			else if (pos == OTHER_PLOT_POSITION)
			{
				input.plottingPositionType = PlottingPositionType.OTHER;
			}
			else if (pos == HIRSCH_STEDINGER_PLOT_POSITION)
			{
				input.plottingPositionType = PlottingPositionType.HIRSCH_STEDINGER;
			}
			input.ppConstantA = getOtherA();
			input.ppConstantB = getOtherB();
			input.regionalSkew = getRegionalSkew();
			input.regionalSkewMSE = getMse();
			input.reportFileName = getReportFileName();
			// Skew types map the same way; a value that matches none leaves skewType unset.
			int skew = getSkew();
			if (skew == STATION_SKEW)
			{
				input.skewType = SkewType.STATION;
			}
			else if (skew == WEIGHTED_SKEW)
			{
				input.skewType = SkewType.WEIGHTED;
			}
			else if (skew == REGIONAL_SKEW)
			{
				input.skewType = SkewType.REGIONAL;
			}
			input.useDefaultConfidenceLevel = getConfidenceLimitType() == 0;
			input.useHistoricData = useHistoricData();
			// A log-transform setting of 0 means the log transform is used.
			input.useLogTransform = (getLogTransform() == 0);
			input.useLowOutlierThreshold = useLowOutlierThreshold();
			input.useNonStandardFrequencies = useNonStandardValues();
			input.xmlFileName = getXMLFilename();
			input.setLowOutlierTestType(_lowOutliersTest);
			
			//--- set the Perception Threshold stuff...
			input.setStatsAndLimitsMethod(_statsAndLimitsMethod);
			// The filtered values are cloned before the undefined-high replacement below, so
			// writing 1.0e99 never changes the stored _dataValues that saveData writes back to the
			// file. Without data values (no flow ranges entered) null goes to the compute, which
			// then sets no perception values.
			DataValues dataValues = _dataValues == null ? null : filterDataValues(_dataValues).clone();
			// replace undefined high values (-901) with a very large value
			Iterator<Integer> years = dataValues == null ? new ArrayList<Integer>().iterator() : dataValues.getYears();
			// For example, a year whose high value is -901.0 gets 1.0e99 in the cloned copy, and
			// its user-set flag is kept. When there are no data values, an empty iterator skips
			// the loop.
			while (years.hasNext())
			{
				int year = years.next();
				@SuppressWarnings("unused")
				double low = dataValues.getLowValue(year);
				double high = dataValues.getHighValue(year);
				if (high == -901.0)
				{
					high = 1.0e99;
					dataValues.addHighValue(year, high, dataValues.isUserSetHighValue(year));
				}
			}
			input.setPerceptionDataValues(dataValues);
			input.setPerceptionThresholds(_perceptionThresholds);
			
			input.setStartDate(getStartDate());
			input.setEndDate(getEndDate());

			String dir = getOutputDirectoryName();
			// The output directory is created before validation. If mkdirs fails, an error message
			// is returned and the compute is never attempted.
			if (!FileManagerImpl.getFileManager().fileExists(dir))
			{
				RmaFile file = FileManagerImpl.getFileManager().getFile(dir);
				if (!file.mkdirs())
				{
					System.out.println("compute:failed to create output directory " + dir);
					return "Failed to create output directory";
				}
			}
			Bulletin17bAnalysis compute = new Bulletin17bAnalysis();
			// A validation failure returns its message without calling the compute or notifying
			// the compute handler.
			String msg = isValidCompute(input);
			if (msg != null) return msg;
			boolean rv = false;
			try
			{
				// Success returns null. The finally block then reports 100 percent progress and
				// completion, with rv true only when compute returned normally.
				compute.compute(input);
				_computeHandler.setModelProgress(100);
				rv = true;
				return null;
			}
			catch(GfaException e)
			{
				System.out.println("compute:GfaException " + e);
				e.printStackTrace();
				_computeHandler.addComputeErrorMessage(e.getMessage());
				return e.getMessage();
			}
			finally
			{
				_computeHandler.setModelProgress(100);
				_computeHandler.computeComplete(rv);
			}
		}
		// Reached only when getDataSet() returns null.
		System.out.println("compute:no DataSet defined.");
		return "No DataSet Selected";
	}

	/**
	 * Internal method to restrict the data values to the start and end
	 * dates when either date is in use.
	 */
	private DataValues filterDataValues(DataValues dataValues)
	{
		if (_useEndDate || _useStartDate)
		{
			// The filter is applied when either date flag is on, and both stored dates are passed
			// to it.
			return dataValues.filter(_startDate, _endDate);
		}
		return dataValues;
	}

	/**
	 * Returns the message of the failing check, or null when the input is usable. Regional and
	 * weighted skew need a defined regional skew and a mean square error above zero. At least one
	 * perception threshold is required. EMA 17C needs consistent flow ranges, and the thresholds
	 * after the first must not overlap.
	 */
	private String isValidCompute(Bulletin17bInput input)
	{
		String msg = null;
		if (input == null)
		{
			msg = SSPI18n.getI18n("Bulletin17B.NoInputMsg").getText();
		}
		if (input.skewType == SkewType.REGIONAL || input.skewType == SkewType.WEIGHTED)
		{
			if (RMAConst.isUndefinedValue(input.regionalSkew) || RMAConst.isUndefinedValue(input.regionalSkewMSE))
			{
				msg = SSPI18n.getI18n("Bulletin17B.InvalidSkewMsg").getText();
			}
			if (msg == null && input.regionalSkewMSE <= 0.)
			{
				msg = SSPI18n.getI18n("Bulletin17B.InvalidSkewMseMsg").getText();
			}
		}

		// check Perception Threshold Dates...
		String dssPath = input.dataSetPathname;
		String dssFile = ((SSPProject)getProject()).getStudyDssFile();
		DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
		List<PerceptionThreshold> pts = input.getPerceptionThresholds();
		if (pts.size() == 0)
		{
			// This message is returned even when a skew message was already set, because at least
			// one threshold is needed for the year range checked below.
			return "No Perception Thresholds defined";
		}
		PerceptionThreshold pt = pts.get(0);
		int startYear = pt.getStartYear();
		int endYear = pt.getEndYear();
		
		// The study time series is read from the data set pathname; it supplies peaks for years
		// that lack one.
		TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
		// Low, high and peak consistency is checked only for the EMA 17C method, and only for
		// years inside the first threshold's range; the first bad year stops the scan. EMA needs
		// the flow ranges, which are missing when no data values are set.
		if (input.getStatsAndLimitsMethod() == StatisticsAndLimitsMethod.EMA_17C)
		{
			DataValues dvs = input.getPerceptionDataValues();
			if (dvs == null) return "No flow ranges defined for the perception thresholds";
			Iterator<Integer> years = dvs.getYears();
			while (years.hasNext())
			{
				int year = years.next();
				// Only years inside the first threshold's start and end years are checked.
				if (year < startYear || year > endYear) continue;
				double high = dvs.getHighValue(year);
				double low = dvs.getLowValue(year);
				double peak = dvs.getPeakValue(year);
				if (RMAConst.isUndefinedValue(peak))
				{
					// A peak missing from the data values is taken from the study time series, and
					// the isValidValue checks below decide whether it is usable.
					peak = getPeakFromPdc(tsc, year);
				}
				// For example, low 5000 and high 3000 for 1950 produce the first message. After
				// that, any msg set in this loop stops the scan.
				if (low > high)
				{
					msg = "The input Low value (" + low + ") for " + year + " is higher than the High value (" + high + ")";
				}
				else if (high < low)
				{
					msg = "The input High value (" + high + ") for " + year + " is lower than the Low value (" + low + ")";						
				}
				else if (RMAConst.isValidValue(peak) && high < peak && high != -901.0)
				{
					msg = "The input High value (" + high + ") for " + year + " is lower than the Peak value (" + peak + ")";						
				}
				else if (RMAConst.isValidValue(peak) && low > peak && low != -901.0)
				{
					msg = "The input Low value (" + low + ") for " + year + " is higher than the Peak value (" + peak + ")";						
				}
				if (msg != null) break;
			}					
		}
		
		if (msg == null)
		{
			// The overlap check runs only when no earlier check has failed.
			msg = hasOverLappingThresholdYears(input);
		}
		return msg;
	}

	/**
	 * Scans the series in order and returns the first value whose time's year, plus the offset
	 * from SSPUtils.determineAnalysisYear with first month 10, equals the given year. A null or
	 * empty series, or no match, gives negative infinity.
	 */
	private double getPeakFromPdc(TimeSeriesContainer tsc, int year)
	{
		if (tsc == null || tsc.numberValues == 0) return Double.NEGATIVE_INFINITY;
		int yearFirstMonth = 10;
		HecTime time = new HecTime();
		for (int i=0; i<tsc.times.length; i++)
		{
			time.set(tsc.times[i]);
			int yearMod = SSPUtils.determineAnalysisYear(yearFirstMonth, time);
			int timeYear = time.year();
			timeYear += yearMod;
			if (timeYear == year)
			{
				return tsc.values[i];
			}
		}
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * Each threshold period runs from 01Oct of its start year at 0000 to 30Sep of its end year at
	 * 2400. Every pair with i < j is compared, and a period whose times are undefined is skipped.
	 * For example, 1900 to 1950 and 1940 to 1960 overlap, because 01Oct1940 lies inside the first
	 * period.
	 */
	private String hasOverLappingThresholdYears(Bulletin17bInput input)
	{
		List<PerceptionThreshold> thresholds = input.getPerceptionThresholds();
		if (thresholds == null || thresholds.size() < 2) return null;
		HecTime currStart = new HecTime();
		HecTime currEnd = new HecTime();
		HecTime nextStart = new HecTime();
		HecTime nextEnd = new HecTime();
		String startString = "01Oct";
		String endString = "30Sep";
		int size = thresholds.size();
		for (int i=1; i<size; i++) // Note: start with 1 to skip 1st threshold period.
		{
			PerceptionThreshold currThreshold = thresholds.get(i);
			String s = startString.concat(String.valueOf(currThreshold.getStartYear()));
			String e = endString.concat(String.valueOf(currThreshold.getEndYear()));
			currStart.set(s, "0000");
			currEnd.set(e, "2400");
			if (!currStart.isDefined() || !currEnd.isDefined()) continue; // skip undefined periods
			for (int j=i+1; j<size; j++)
			{
				PerceptionThreshold nextThreshold = thresholds.get(j);
				s = startString.concat(String.valueOf(nextThreshold.getStartYear()));
				nextStart.set(s, "0000");
				e = endString.concat(String.valueOf(nextThreshold.getEndYear()));
				nextEnd.set(e, "2400");
				if (!nextStart.isDefined() || !nextEnd.isDefined()) continue; // skip undefined periods
				// An overlap is found when the later threshold's start lies in [currStart,
				// currEnd) or its end lies in [currStart, currEnd].
				if ((nextStart.greaterThanEqualTo(currStart) && nextStart.lessThan(currEnd)) ||
				    (nextEnd.greaterThanEqualTo(currStart) && nextEnd.lessThanEqualTo(currEnd)))
				{
					return "Overlapping threshold periods are not allowed.\nPlease correct the input thresholds";
				}
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see hec2.ssp.model.SSPAnalysis#getOutputDirectoryName()
	 */
	@Override
	public String getOutputDirectoryName()
	{
		// The result is the project directory, then the localized run directory name, then the
		// analysis name converted to a file name, joined with the file separator.
		String name = RMAIO.userNameToFileName(getName());
		String runDir = SSPI18n.getI18n("Bulletin17b.Output.Directory").getText();
		String topDir = getProject().getProjectDirectory();
		topDir = topDir.concat(RmaFile.separator).concat(runDir).concat(RmaFile.separator);
		topDir = topDir.concat(name);
		return topDir;
	}

	/* (non-Javadoc)
	 * @see hec2.ssp.model.SSPAnalysis#getXMLFilename()
	 */
	@Override
	public String getXMLFilename()
	{
		String outputDir = getOutputDirectoryName();
		String name = RMAIO.userNameToFileName(getName());	
		// The XML results file is named after the analysis and sits inside the output directory.
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".xml");
		return outputDir;
	}

	/* (non-Javadoc)
	 * @see hec2.ssp.model.SSPAnalysis#getReportFileName()
	 */
	@Override
	public String getReportFileName()
	{
		String outputDir = getOutputDirectoryName();
		String name = RMAIO.userNameToFileName(getName());
		// The report file uses the same base name as the XML file, with the extension .rpt.
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".rpt");
		return outputDir;
	}

	private String getFreqCurvePathname()
	{
		// Builds a DSS pathname whose A part is the project name, B part the analysis name, C part
		// FREQ-FLOW and F part MAX ANALYTICAL; the D and E parts are empty.
		return "/" + getProject().getName() + "/" + getName() + "/FREQ-FLOW/MAX ANALYTICAL///";
	}

	public boolean isComputable()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.rma.model.Computable#addComputeListener(com.rma.model.ComputeProgressListener)
	 */
	@Override
	public void addComputeListener(ComputeProgressListener listener)
	{
		_computeHandler.addComputeListener(listener);
	}

	/* (non-Javadoc)
	 * @see com.rma.model.Computable#removeComputeProgressListener(com.rma.model.ComputeProgressListener)
	 */
	@Override
	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_computeHandler.removeComputeProgressListener(listener);
	}

	public int getModelCount()
	{
		return 1;
	}

	public boolean cancelCompute()
	{
		// A running compute cannot be cancelled; this always returns false.
		return false;
	}

	public String getLogFile()
	{
		// The log file path is derived from the report path by replacing the text after its last
		// dot, so name.rpt becomes name.log.
		String rptFile = getReportFileName();
		int idx = rptFile.lastIndexOf(".");
		String logFile = rptFile.substring(0, idx);
		logFile = logFile.concat(".log");
		return logFile;
	}

	public void run()
	{
		compute();
	}

	public boolean compute()
	{
		// Wraps computeAnalysis and turns a returned message or any thrown Exception into error
		// messages. It always reports 100 percent progress and completion and returns true only
		// when no message came back.
		_computeHandler.addComputeMessage("Computing " + getName());
		boolean rv = false;
		try
		{
			String msg = computeAnalysis();
			if (msg!=null)	_computeHandler.addComputeErrorMessage(msg);
			rv = (msg == null);
			if (rv)
			{
				_computeHandler.addComputeMessage("Compute complete");
			}
			else
			{
				_computeHandler.addComputeErrorMessage("Compute Failed");
			}
		}
		catch(Exception e)
		{
			_computeHandler.addComputeErrorMessage(e.getMessage());
			_computeHandler.addComputeErrorMessage("Compute Failed");
			rv = false;
		}
		finally
		{
			_computeHandler.setModelProgress(100);
			_computeHandler.computeComplete(rv);
		}
		return rv;
	}

	/**
	 * Return if the model needs to be calculated.
	 * @return always <code>false</code>
	 */
	public boolean needToCompute()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see hec2.ssp.model.PerceptionThresholdAnalysis#getPerceptionThresholds()
	 */
	@Override
	public List<PerceptionThreshold> getPerceptionThresholds()
	{
		return _perceptionThresholds;
	}
	
	/* (non-Javadoc)
	 * @see hec2.ssp.model.PerceptionThresholdAnalysis#setPerceptionThresholds(java.util.List)
	 */
	@Override
	public void setPerceptionThresholds(List<PerceptionThreshold> thresholds)
	{
		// The existing list is cleared and then filled from the argument, and null leaves it
		// empty. Passing the list returned by getPerceptionThresholds also leaves it empty,
		// because it is cleared before addAll.
		_perceptionThresholds.clear();
		if (thresholds == null) return;
		_perceptionThresholds.addAll(thresholds);			
	}

	@Override
	public void setPerceptionDataValues(DataValues dv)
	{
		// The reference is stored as given; computeAnalysis works on a filtered clone, so the
		// compute never changes this object.
		_dataValues = dv;
	}

	@Override
	public DataValues getPerceptionDataValues()
	{
		return _dataValues;
	}

}

/*
 * Holds the user's options for a duration analysis, stores them as "Key:value" text lines, and
 * runs the computation by passing a DurationAnalysisInput to hec2.gfa.model.DurationAnalysis.
 * compute() first fills that input with the analysis name, the description and file paths built
 * from getName() and the project directory, then calls analyze. Progress and messages go to
 * listeners through one ComputeProgressHandler. The data set is kept by name and looked up in the
 * project's data store on first request. Results are kept in _result, or loaded on demand from the
 * XML file named by getXMLFilename(). saveData and readData must use the same key names, and
 * readData collects repeated keys into arrays that it applies after the loop.
 */
package hec2.ssp.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;

import hec2.gfa.GfaException;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.DurationAnalysisInput;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.gfa.model.DurationPeriod;
import hec2.gfa.model.DurationPlotPositionMethod;
import hec2.gfa.model.OutputLabels;
import hec2.gfa.model.TimePeriod;
import hec2.gfa.model.VolumeDurationTimeSpecs;
import hec2.ssp.util.SSPI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.DoubleArray;
import rma.util.RMAIO;

/**
 * 
 * Collects and interprets user options for the Duration analysis method
 * 
 */
public class DurationAnalysis extends AbstractManager implements Computable, SSPAnalysis
{
	// the data set used by this analysis
	protected transient Data _data;
	/**
	 * Keeps the data set's name so getDataSet can find the Data object again after readData clears
	 * _data; setDataSet and readData write it.
	 */
	protected String _dataSetName;
	private String _reportOutput;
	/**
	 * A null or empty value means the project's study DSS file (see getOutput); setOutput stores
	 * null when the chosen path equals that file.
	 */
	private String _dssOutput;
	
	// the input model collecting data parameters
	private transient DurationAnalysisInput _inputData = new DurationAnalysisInput();;
	
	// time specifications for the volume duration
	private transient VolumeDurationTimeSpecs _timeSpecs = new VolumeDurationTimeSpecs();
	// the duration analysis output
	private transient AnalysisResult _result;
	
	// manages the notification of computational progress
	private transient ComputeProgressHandler _computeProgHandler = new ComputeProgressHandler(); 
	
	// private members used for storage
	private int[] _durations;
	private boolean _userDefinedDurations;
	private boolean _maximumAnalysis = true;
	/**
	 * Static fields are initialised when the class loads, before any instance exists, so this
	 * starts as 0 even though EVENLY_SPACED_BINS is declared further down; saveData writes it as
	 * "BinType:" and readData parses it back as an integer.
	 */
	private int _binType = EVENLY_SPACED_BINS;
	
	// flags for type of bins used in computation
	public static int EVENLY_SPACED_BINS = 0;
	public static int USER_DEFINED_BINS = 1;
		
	// =====================================================================	
	// Data Set Info
	// =====================================================================
	
	/**
	 * Sets the data set model used by this analysis
	 */
	public void setDataSet(Data data)
	{
		//TODO: track mod to dataset
		_data = data;
		// TODO intelligent handling of possibility dataset and its datasetName are out of alignment
		if (_data != null)
		{
			// The name is copied here so that a later getDataSet call can still resolve the set
			// after _data has been cleared.
			_dataSetName = _data.getName();
		}
		else
		{ 
			_dataSetName = null;
		}
	}
	
	public String getDataSetName()
	{
		return _dataSetName;
	}
	
	public Data getDataSet()
	{
		// Lookup is lazy; readData sets _data to null, so the first call after a load resolves
		// _dataSetName through the project's data store.
		if (_data == null)
		{	
			// the data set is looked up only when requested 
			SSPProject proj = (SSPProject)getProject();
			_data = proj.getDataStore().getData(_dataSetName);
		}
		return _data;
	}
	
	public String getNodeType()
	{
		// saveData writes this string as the "Node:" line and readData rejects any file whose Node
		// value differs (case ignored), so changing it makes saved files unreadable.
		return "DurationAnalysis"; 
	}

	public void setBinType(int binType)
	{
		_binType = binType;
	}
	
	public int getBinType()
	{
		return _binType;
	}
	
	public boolean needToCompute()
	{
		// Always false here, whatever the inputs or results.
		return false;
	}

	// =====================================================================	
	// Computable Info
	// =====================================================================

	public boolean isComputable()
	{
		return true;
	}

	public void run()
	{
		// The boolean from compute() is dropped; callers learn the outcome through computeComplete
		// on the listeners.
		compute();
	}

	/**
	 * Computes the duration analysis results
	 */
	public boolean compute()
	{
		// Stays false unless analyze returns without throwing; the finally block passes this value
		// to computeComplete.
		boolean ok = false;

		hec2.gfa.model.DurationAnalysis compute = new hec2.gfa.model.DurationAnalysis();
		try
		{
			// getDurationAnalysisInput returns the shared _inputData, so the settings made below
			// stay on the stored input after the compute.
			DurationAnalysisInput inputData = getDurationAnalysisInput();
			SSPProject proj = (SSPProject)getProject();
			
			inputData.setAnalysisName(getName());
			inputData.setDescription(getDescription());
			inputData.setProjectPath(proj.getProjectDirectory());
			inputData.setReportFileName(getReportFileName());
			inputData.setResultFileName(getXMLFilename());
			inputData.setDssFileName(getOutput());
			Data data = getDataSet();
			// Only the MANUAL method may compute without a data set; every other method stops here
			// with an error message.
			if (data == null && inputData.getDurationAnalysisMethod() != DurationAnalysisMethod.MANUAL)
			{
				_computeProgHandler.addComputeErrorMessage(SSPI18n.getI18n("ComputeMsg.NoDataSet").getText());
				// Returning inside the try still runs the finally block, so listeners see progress
				// 100 and computeComplete(false).
				return false; // no data no compute
			}
			if (data != null)
			{
				inputData.setDataSetPathname(data.getStudyDSSPath());
			}
			
			_computeProgHandler.addComputeMessage("Computing " + getName());
			
			// If analyze throws, this assignment never happens and _result keeps whatever it held
			// before.
			_result = compute.analyze(_inputData);
			
			if (_result != null){
				// The result's message log is forwarded after a header line; a null result simply
				// produces no messages.
				List<String> msgs = _result.getMessageLog();
				if (msgs != null && msgs.size() > 0){
					_computeProgHandler.addComputeMessage(SSPI18n.getI18n("Compute.Msgs").getText());
					for (int i = 0; i < msgs.size(); ++i)
					{
						_computeProgHandler.addComputeMessage(msgs.get(i));
					}
				}
			}
			ok = true;
		}
		catch (GfaException e)
		{
			System.out.println("computeAction:GfaException " + e);
			e.printStackTrace();

			// On failure the analyzer's own log is forwarded instead, with no header line.
			List<String> msgs = compute.getMessageLog();
			if (msgs != null && msgs.size() > 0)
			{
				for (int i = 0; i < msgs.size(); ++i)
				{
					_computeProgHandler.addComputeMessage(msgs.get(i));
				}
			}//TODO:output to java log
		}
		finally
		{			
			_computeProgHandler.setModelProgress(100);
			_computeProgHandler.computeComplete(ok);
		}
		return ok;
	}
	
	/**
	 * Fully specified report filename, 
	 * assumed to be in form "fullOutputDirectoryPathName/mangledDSName.rpt"
	 * @return the report filename
	 */
	@Override
	public String getReportFileName()
	{
		// Builds <project>/<run directory>/<mangled name>/<mangled name>.rpt, with both name parts
		// from RMAIO.userNameToFileName(getName()).
		String outputDir = getOutputDirectoryName();

		// all will write to dir/mangledName.rpt
		String name = RMAIO.userNameToFileName(getName());
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".rpt"); 
			
		return outputDir;
	}
	
	/**
	 * Fully specified output filename, 
	 * assumed to be in form "fullOutputDirectoryPathName/mangledDSName.xml"
	 * @return the result filename
	 */
	@Override
	public String getXMLFilename()
	{
		String outputDir = getOutputDirectoryName();
		String name;
		// A MANUAL analysis uses a fixed base name, but it still sits inside the directory named
		// after this analysis, so separate manual analyses do not share a file.
		if (getDurationAnalysisInput().getDurationAnalysisMethod() == DurationAnalysisMethod.MANUAL)
		{
			name = RMAIO.userNameToFileName("Manual-Entry Duration");
		}
		else
		{	
			name = RMAIO.userNameToFileName(getName());
		}
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".xml");
		
		// Every comma is removed from the whole path, directory part included; getReportFileName
		// does not do this, so the two paths can differ when the name keeps a comma.
		outputDir = RMAIO.removeChar(outputDir, ',');
		
		return outputDir;
	}
	
	@Override
	public String getOutputDirectoryName()
	{
		// Result is projectDir + separator + localized run directory + separator + mangled
		// analysis name, with no trailing separator.
		String name = RMAIO.userNameToFileName(getName());
		String runDir = SSPI18n.getI18n("DurationAnalysis.Output.Directory").getText();
		String topDir = getProject().getProjectDirectory();
		topDir = topDir.concat(RmaFile.separator).concat(runDir).concat(RmaFile.separator);
		topDir = topDir.concat(name);
		
		return topDir;
	}
	
	public String getOutput(){
		
		// Null and empty are both treated as "not set", so the study DSS file is the default
		// target.
		if (_dssOutput == null || _dssOutput.length() == 0) {
			return ((SSPProject)getProject()).getStudyDssFile();
		} else {
			return _dssOutput;
		}
	}
	
	public void setOutput(String path){
		
		// The path is made absolute before comparing, so the relative path that readData passes in
		// matches the study file too.
		path = getProject().getAbsolutePath(path);
		
		// Storing null instead of the path keeps this analysis following the project's study file
		// if that file changes.
		if (RMAIO.pathsEqual(((SSPProject)getProject()).getStudyDssFile(), path)){
			_dssOutput = null;
		} else {
			_dssOutput = path;
		}
	}

	public boolean cancelCompute()
	{
		// No cancel is supported; this always reports that nothing was cancelled.
		return false; // did we cancel?
	}

	public int getModelCount()
	{
		return 1;
	}

	public String getLogFile()
	{
		// TODO:return output and errors when exist
		return getReportFileName();
	}

	@Override
	public void addComputeListener(ComputeProgressListener listener)
	{
		_computeProgHandler.addComputeListener(listener);
	}

	@Override
	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_computeProgHandler.removeComputeProgressListener(listener);
	}

	// =====================================================================	
	// Data I/O Functions
	// =====================================================================
	@Override
	public boolean saveData(RmaFile file)
	{
		// A null file or a missing writer reports a failed save and leaves the modified flag
		// untouched.
		if (file == null)
		{
			managerSavedMessage(false);
			return false;
		}
		
		BufferedWriter writer = file.getBufferedWriter();
		if(writer==null)
		{
			managerSavedMessage(false);
			return false;
		}
		
		System.out.println("saveData:writing " + file.getAbsolutePath());
		
		// Every line is "Key:value"; readData splits each line at the first ':' through
		// RMAIO.getType and getParam.
		RMAIO.fout(writer, "Node: " + getNodeType());
		RMAIO.fout(writer, "Name: " + getName()); 

		String desc = getDescription();
		if (desc == null)
		{
			desc = "";
		}
		// A multi-line description becomes one Description line per line of text, and readData
		// joins them again with "\n"; StringTokenizer skips empty tokens, so blank lines in the
		// description are lost.
		StringTokenizer token = new StringTokenizer(desc , "\n");
		while (token.hasMoreTokens())
		{
			RMAIO.fout(writer, "Description:" + token.nextToken());
		}
		RMAIO.fout(writer, "LastModified:" + getLastModifiedTime());
		
		// This may trigger the lazy data-store lookup; no DataSet line is written when the set
		// cannot be resolved.
		Data dataSet = getDataSet();
		if (dataSet != null)
		{
			RMAIO.fout(writer, "DataSet:" + dataSet.getName());
		}
		String output = getOutput();
		if (output != null)
		{
			// Written relative to the project; readData passes it to setOutput, which makes it
			// absolute again.
			RMAIO.fout(writer, "DSSFileName:" + getProject().getRelativePath(output));
		}

		// Write the duration input values
		DurationAnalysisInput input = getDurationAnalysisInput();
		if (input != null)
		{
			// Enum names are read back with valueOf, which throws on an unknown name and makes
			// readData fail as a whole.
			RMAIO.fout(writer, "AnalysisMethod:" + input.getDurationAnalysisMethod().name() );
			RMAIO.fout(writer, "XAxisScale:" + input.getXAxisScale().name());
			RMAIO.fout(writer, "YAxisScale:" + input.getYAxisScale().name());
			
			RMAIO.fout(writer, "UseUserStartDate:" + input.useUserStartDate());
			HecTime time = input.getUserStartDate();
			if (time != null && time.isDefined())
			{
				// Written with HecTime.date(104) and read back with new HecTime(param); an
				// undefined time writes no line, so the date is left unset on reload.
				RMAIO.fout(writer, "UserStartDate:" + time.date(104));
			}
			RMAIO.fout(writer, "UseUserEndDate:" + input.useUserEndDate());
			time = input.getUserEndDate();
			if (time != null && time.isDefined())
			{
				RMAIO.fout(writer, "UserEndDate:" + time.date(104));
			}
			
			if (input.getDurationPeriod() != null)
			{
				RMAIO.fout(writer, "DurationPeriod:" + input.getDurationPeriod().name());
			}
			
			List<TimePeriod> list = input.getTimePeriodList();
			if (list != null)
			{	
				for (int i=0;i<list.size();++i)
				{
					TimePeriod tp = list.get(i);
					if (tp != null)
					{
						// Start and end are joined with ';', which readData splits to rebuild each
						// TimePeriod; null entries are skipped.
						RMAIO.fout(writer, "TimePeriod:" + tp.getStartDate() +";" + tp.getEndDate());
					}
				}
			}
			if (input.getDurationPlotPositionMethod() != null)
			{
				RMAIO.fout(writer, "PlotPositionMethod:" + input.getDurationPlotPositionMethod().name() );
			}
			
			RMAIO.fout(writer, "UseStandardPercentExceedance:" + input.useStandardPercentExceedance());
			double[] array = input.getNonStandardPercentExceedanceArray();
			if (array != null)
			{
				for (int i=0;i<array.length;++i)
				{
					// Each element goes on its own line in order; readData collects them into one
					// array again.
					RMAIO.fout(writer, "NonStandardExceedanceArray:" + array[i]);
				}
			}
			OutputLabels labels = input.getOutputLabels();
			if (labels != null)
			{
				RMAIO.fout(writer, "ParameterLabel:" + labels.getParameterLabel());
				RMAIO.fout(writer, "UnitsLabel:" + labels.getUnitsLabel());
				RMAIO.fout(writer, "UseParameterLabel:" + labels.useParameterLabel());
				RMAIO.fout(writer, "UseUnitsLabel:" + labels.useUnitsLabel());
			}
			
			RMAIO.fout(writer, "BinType:" + _binType);
			RMAIO.fout(writer, "BinNumber:" + input.getRequestedNumberOfBins());
			// An empty bin-limit array writes no lines, so on reload the input keeps its existing
			// bin limits.
			if (input.getBinLimits() != null && input.getBinLimits().length > 0)
			{
				double[] binArray = input.getBinLimits();
				if (binArray != null)
				{
					for (int i=0;i<binArray.length;++i)
					{
						RMAIO.fout(writer, "BinArray:" + binArray[i]);
					}
				}
			}
			
			String manualName = input.getManualEntryParameterName();
			if (manualName != null)
			{
				RMAIO.fout(writer, "ManualEntryName:" + manualName);
			}
			
			String manualUnits = input.getManualEntryParameterUnits();
			if (manualUnits != null)
			{
				RMAIO.fout(writer, "ManualEntryUnits:" + manualUnits);
			}
			
			// Manual values are written whatever the method, so they survive switching methods
			// back and forth.
			double[] values = input.getManualEntryValues();
			if (values != null)
			{
				for (int i=0;i<values.length;++i)
				{
					RMAIO.fout(writer, "ManualEntryArray:" + values[i]);
				}
			}
		}
			
		// An error on close means the data may not have been written, so the save is reported as
		// failed and the modified flag is kept.
		try
		{
			// An exception from flush goes to the same catch as one from close.
			writer.flush();
			writer.close();
		}
		catch (IOException e)
		{
			System.out.println("saveData:error closing " + file.getAbsolutePath() + " " + e);
			managerSavedMessage(false);
			return false;
		}
		
		setModified(false);
		managerSavedMessage(true);
		
		return true;
	}
	
	public boolean readData()
	{
		// Reads from the file reported by getFile(); a null file or a missing reader returns false
		// before any state is changed.
		RmaFile file = getFile();
		if (file == null)
		{
			return false;
		}
		
		BufferedReader reader = file.getBufferedReader();
		if (reader == null)
		{
			return false;
		}
		
		// Suppresses modified events while the setters below run; the finally block turns them
		// back on on every exit path.
		setIgnoreModifiedEvents(true);
		DurationAnalysisInput input = getDurationAnalysisInput();
		
		String line, type, param;
		try
		{
			// Repeated keys collect here and are applied only after the whole file is read, so an
			// array is replaced only if the file holds at least one line for it.
			List<TimePeriod> timePeriods = new ArrayList<TimePeriod>();
			DoubleArray nonstandardArray = new DoubleArray();
			DoubleArray binArray = new DoubleArray();
			DoubleArray manualArray = new DoubleArray();
			StringBuilder description = new StringBuilder();
			
			while ((line = reader.readLine()) != null)
			{
				type = RMAIO.getType(line, ":");
				param = RMAIO.getParam(line, ":");
				
				// Node is the first line saveData writes, so a mismatch normally returns before
				// any other field has been set.
				if ("Node".equalsIgnoreCase(type))
				{	
					if (!this.getNodeType().equalsIgnoreCase(param))
					{
						System.out.println("readData:Invalid File type (" + param
								+ ") for GeneralFrequencyAnalysis");
						return false;
					}
				}
				else if ("Name".equalsIgnoreCase(type))
				{
					setName(param);
				}
				else if ("Description".equalsIgnoreCase(type))
				{
					// Rebuilds a multi-line description from consecutive Description lines, adding
					// "\n" between them but not before the first.
					if (description.length() > 0)
					{
						description.append("\n");
					}
					description.append(param);
				}
				else if ("LastModified".equalsIgnoreCase(type))
				{
					setLastModifiedTime(RMAIO.parseLong(param));
				}
				else if ("DataSet".equalsIgnoreCase(type))
				{
					// The set is resolved later by getDataSet, after the project's data store is
					// available.
					_dataSetName = param;
					_data = null;// looked up again when requested
				}
				else if ("ReportFile".equalsIgnoreCase(type))
				{
					// no-op, ignore value, will be calculated
				}
				else if ("DSSFileName".equalsIgnoreCase(type))
				{
					// setOutput turns the stored relative path into an absolute one and clears it
					// when it equals the study file.
					setOutput(param);
				}
				else if ("AnalysisMethod".equalsIgnoreCase(type))
				{
					input.setDurationAnalysisMethod(DurationAnalysisMethod.valueOf(param));
				}
				else if ("XAxisScale".equalsIgnoreCase(type))
				{
					input.setXAxisScale(AxisScaleType.valueOf(param));
				}
				else if ("YAxisScale".equalsIgnoreCase(type))
				{
					input.setYAxisScale(AxisScaleType.valueOf(param));
				}
				else if ("UseUserStartDate".equalsIgnoreCase(type))
				{
					input.setUseUserStartDate(Boolean.parseBoolean(param));
				}
				else if ("UserStartDate".equalsIgnoreCase(type))
				{
					HecTime time = new HecTime(param);
					input.setUserStartDate(time);
				}
				else if ("UseUserEndDate".equalsIgnoreCase(type))
				{
					input.setUseUserEndDate(Boolean.parseBoolean(param));
				}
				else if ("UserEndDate".equalsIgnoreCase(type))
				{
					HecTime time = new HecTime(param);
					input.setUserEndDate(time);
				}
				else if ("DurationPeriod".equalsIgnoreCase(type))
				{
					input.setDurationPeriod(DurationPeriod.valueOf(param));
				}
				else if ("TimePeriod".equalsIgnoreCase(type))
				{					
					// Splits "start;end" at the first ';'; each half is parsed by HecTime.
					String start = RMAIO.getType(param,";");
					String end = RMAIO.getParam(param,";");
					TimePeriod tp = new TimePeriod(new HecTime(start), new HecTime(end));
					timePeriods.add(tp);
				}
				else if ("PlotPositionMethod".equalsIgnoreCase(type))
				{
					input.setDurationPlotPositionMethod(DurationPlotPositionMethod.valueOf(param));
				}
				else if ("UseStandardPercentExceedance".equalsIgnoreCase(type))
				{
					input.setUseStandardPercentExceedance(Boolean.parseBoolean(param));
				}
				else if ("NonStandardExceedanceArray".equalsIgnoreCase(type))
				{ 
					nonstandardArray.add(RMAIO.parseDouble(param));
				}
				else if ("ParameterLabel".equalsIgnoreCase(type))
				{ 
					// Each of the four label keys creates the OutputLabels object on demand, so
					// the keys may appear in any order.
					OutputLabels labels = input.getOutputLabels();
					if (labels == null)
					{
						labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setParameterLabel(param);
				}
				else if ("UnitsLabel".equalsIgnoreCase(type))
				{ 
					OutputLabels labels = input.getOutputLabels();
					if (labels == null)
					{
						labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setUnitsLabel(param);
				}
				else if ("UseParameterLabel".equalsIgnoreCase(type))
				{ 
					OutputLabels labels = input.getOutputLabels();
					if (labels == null)
					{
						labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setUseParameterLabel(Boolean.parseBoolean(param));
				}
				else if ("UseUnitsLabel".equalsIgnoreCase(type))
				{ 
					OutputLabels labels = input.getOutputLabels();
					if (labels == null)
					{
						labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setUseUnitsLabel(Boolean.parseBoolean(param));
				}
				else if ("BinType".equalsIgnoreCase(type))
				{ 
					// A non-integer value throws NumberFormatException, which the generic catch
					// turns into a failed read.
					_binType = Integer.parseInt(param);
				}
				else if ("BinNumber".equalsIgnoreCase(type))
				{ 
					input.setRequestedNumberOfBins(Integer.parseInt(param));
				}
				else if ("BinArray".equalsIgnoreCase(type))
				{ 
					binArray.add( Double.parseDouble(param));
				}
				else if ("ManualEntryName".equalsIgnoreCase(type))
				{ 
					input.setManualEntryParameterName(param);
				}
				else if ("ManualEntryUnits".equalsIgnoreCase(type))
				{ 
					input.setManualEntryParameterUnits(param);
				}
				else if ("ManualEntryArray".equalsIgnoreCase(type))
				{ 
					manualArray.add( RMAIO.parseDouble(param));
				}
			}
			if (nonstandardArray.size() > 0)
			{
				input.setNonStandardPercentExceedanceArray(nonstandardArray.toArray());
			}
			if (binArray.size() > 0)
			{
				input.setBinLimits(binArray.toArray());
			}
			if (manualArray.size() > 0)
			{
				input.setManualEntryValues(manualArray.toArray());
			}
			if (description.length() > 0)
			{
				setDescription(description.toString());
			}
			// The time-period list is always replaced, even with an empty list when the file has
			// no TimePeriod lines.
			input.setTimePeriodList(timePeriods);
		}
		catch (IOException ex)
		{
			System.out.println("IOException " + ex);
			return false;
		}
		catch (Exception ex)
		{
			// Any parse error ends the read with false; fields already set stay set, and the
			// modified flag is not reset.
			System.out.println("readData:Exception reading "  + file +  " Error:" + ex);
			return false;
		}
		finally
		{
			setIgnoreModifiedEvents(false);
			try
			{
				reader.close();
			}
			catch(IOException e)
			{
				//ignored
			}
		}
		// Reached only on success, so a load that succeeds leaves the analysis marked as
		// unmodified.
		setModified(false);
		return true;
	}
	
	public DurationAnalysisInput getDurationAnalysisInput()
	{
		return _inputData;
	}
	
	public AnalysisResult getResults()
	{
		// Tries to load saved results only while nothing is cached; a load that throws returns
		// null and leaves _result null, so the next call tries again.
		if (_result == null)
		{
			String xmlFile = getXMLFilename();
			if (FileManagerImpl.getFileManager().fileExists(xmlFile))
			{
				hec2.gfa.model.DurationAnalysis danalysis = new hec2.gfa.model.DurationAnalysis();
				try
				{
					AnalysisResult result = danalysis.getResult(getXMLFilename());
					_result = result;
				}
				catch (Exception e)
				{
					return null;
				}
			}
		}
		return _result;
	}
	
	public boolean hasResults()
	{
		// Checks only that the XML file exists without parsing it, so this can be true while
		// getResults returns null.
		if (_result != null)
		{
			return true;
		}
		String xmlFile = getXMLFilename();
		return FileManagerImpl.getFileManager().fileExists(xmlFile);
	}	
	
}

/*
 * Wraps a coincident frequency computation as a project node. It gathers settings into a
 * CoincidentFrequencyInput, passes them to the gfa-model CoincidentFrequencyAnalysis in compute,
 * and reports progress and messages through a ComputeProgressHandler. Settings persist as a
 * line-oriented "Key:value" text file: saveData writes it and readData parses it back into the
 * same input object and this class's own flags. Report, XML result and DSS paths are derived from
 * the project directory and the node's name, so renaming the node moves where results are written
 * and looked for. getResults returns the in-memory result or reloads it from the XML file that
 * compute names as its result file.
 */
package hec2.ssp.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec2.gfa.GfaException;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.CFFrequencyIndexTable;
import hec2.gfa.model.CoincidentFrequencyInput;
import hec2.gfa.model.OutputLabels;
import hec2.gfa.model.PairedValueFunction;
import hec2.gfa.model.ResponseCurve;
import hec2.ssp.util.SSPI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.DoubleArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class CoincidentFrequencyAnalysis
	extends AbstractManager
	implements Computable, SSPAnalysis
{

	/**
	 * Data associated with this CoincidentFrequencyAnalysis.
	 */
	protected transient Data _data;
	
	/**
	 * The name of the data being analyzed
	 */
	protected String _dataSetName;
	
	private String _reportOutput;
	
	/**
	 * Null or empty means the study DSS file is used. setOutput stores null when given that file,
	 * so getOutput reads the study file fresh each time.
	 */
	private String _dssOutput;
	
	/**
	 * Single input object shared by compute, saveData and readData. readData fills it in place
	 * rather than replacing it.
	 */
	private transient CoincidentFrequencyInput _inputData = new CoincidentFrequencyInput();
	
	/**
	 * Caches the last analysis result. It stays null until compute runs or getResults loads it
	 * from the XML file.
	 */
	private transient AnalysisResult _result;
	
	/**
	 * Listeners added through addComputeListener receive compute messages and the completion flag
	 * from here.
	 */
	private transient ComputeProgressHandler _computeProgHandler = new ComputeProgressHandler();
	
	private int[] _durations;
	
	private boolean _userDefinedDurations;
	
	/**
	 * Persisted as the UseSameVariableA line and restored by readData.
	 */
	private boolean _useSameVariableA = true;
	
	private boolean _maximumAnalysis = true;
	
	// Used for Auto generated condicional frequency
	private int _numberOfIndex = 3;

	private boolean _useExistingStudyAnalysis = false;
	
	/**
	 * Four flags describing how the conditional frequency index table is defined. Each setter
	 * changes only its own flag and none clears the others.
	 */
	private boolean _isDefinedAutomaticly   = true;
	private boolean _isDefinedFromIndexPoints  = false;
	private boolean _isDefinedFromProbabilities = false;
	private boolean _isUserSpecifiedIndexPoints = false;
	
	/**
	 * Empty rather than null by default, so saveData writes an empty value for a node that never
	 * set these names.
	 */
	private String _durationAnalysisName = "";
	private String _existingAnalysisName = "";
	
	/**
	 * Duration curve stored as two rows: row 0 holds percents and row 1 holds values at matching
	 * positions. saveData walks both rows by the length of row 0.
	 */
	private double [][] _dc;
	private String _durationCurvbeLabel;
	private String _existingAnalysisType;
	
	public CoincidentFrequencyAnalysis(){
		
	}
	
	/**
	 * Keeps the name alongside the reference because only the name is persisted. A null data set
	 * clears both.
	 */
	public void setDataSet(Data dataSet){
		_data = dataSet;
		if (_data != null){
			_dataSetName = _data.getName();
		}
		else{
			_dataSetName = null;
		}
	}
	
	public String getDataSetName(){
		return _dataSetName;
	}
	
	/**
	 * Lazily resolves the transient reference by name from the project's data store, which
	 * requires getProject() to be an SSPProject. If the lookup yields null, it is repeated on the
	 * next call.
	 */
	public Data getDataSet(){
		if (_data == null){
			SSPProject proj = (SSPProject) getProject();
			_data = proj.getDataStore().getData(_dataSetName);
		}
		return _data;
		
	}
	
	/**
	 * Written as the Node line and checked case-insensitively by readData, so changing this text
	 * makes earlier files unreadable.
	 */
	public String getNodeType() {
		return "CoincidentFrequencyAnalysis";
	}
	
	public boolean useSameVariableA(){
		return _useSameVariableA;
	}

	public void setUseSameVariableA(boolean use){
		_useSameVariableA = use;
	}

	/**
	 * Stores the caller's array itself, so later edits to that array show up here and in saved
	 * files.
	 */
	public void setDurationCurve(double [][] dc){
		_dc = dc;
	}
	
	public double [][] getDurationCurve(){
		return _dc;
	}

	public void setDurationCurveLabel(String label){
		_durationCurvbeLabel = label;
	}
	
	public String getDurationCurveLabel(){
		return _durationCurvbeLabel;
	}
	
	public boolean needToCompute(){
		return false;
	}
	
	public void setExistingAnalysisName(String name){
		_existingAnalysisName = name;
	}
	
	public void setExistingAnalysisType(String type){
		_existingAnalysisType = type;
	}
	
	public String getExistingAnalysisType(){
		return _existingAnalysisType;
	}
	
	public void setDurationAnalysisName(String name){
		_durationAnalysisName = name;
	}
	
	public String getExistingAnalysisName(){
		return _existingAnalysisName;
	}
	
	public String getDurationAnalysisName(){
		return _durationAnalysisName;
	}

	// Used for Auto generated condicional frequency
	public int getNumberOfIndex(){
		return _numberOfIndex;
	}
	
	public void setNumberOfIndex(int index){
		_numberOfIndex = index;
	}
	
	public void setUserSpecifiedIndexPoints(boolean set){
		_isUserSpecifiedIndexPoints  = set;
	}

	public void setDefinedAutomaticly(boolean set){
		_isDefinedAutomaticly = set;
	}

	public void setDefinedFromIndexPoints(boolean set){
		_isDefinedFromIndexPoints = set;
	}
	
	public void setDefinedFromProbabilities(boolean set){
		_isDefinedFromProbabilities = set;
		
	}
	
	public boolean isDefinedAutomaticly(){
		return _isDefinedAutomaticly;
	}

	public boolean isDefinedFromIndexPoints(){
		return _isDefinedFromIndexPoints;
	}
	
	public boolean isDefinedFromProbabilities(){
		return _isDefinedFromProbabilities;
	}
	
	public boolean isUserSpecifiedIndexPoints(){
		return _isUserSpecifiedIndexPoints;
	}
	
	public boolean isComputable(){
		return true;
	}
	
	/**
	 * Returns the live input object rather than a copy. Changes made through it are what compute
	 * analyses and saveData writes.
	 */
	public CoincidentFrequencyInput getInputData(){
		return _inputData;
	}
	
	/**
	 * The success flag from compute is dropped here. Listeners still receive it through
	 * computeComplete.
	 */
	public void run() {
		compute();
	}
	
	/**
	 * Stamps the project path, report, XML result and DSS file names, and the node name onto the
	 * shared input, then runs the gfa-model analysis on it. Returns true only when analyze returns
	 * without throwing. The result's message log goes to listeners as normal messages, while on
	 * failure the engine's own log goes out as error messages.
	 */
	public boolean compute(){
		// Created per call and declared before the try because both catch blocks read its message
		// log.
		hec2.gfa.model.CoincidentFrequencyAnalysis analysis = new hec2.gfa.model.CoincidentFrequencyAnalysis();
		CoincidentFrequencyInput inputData = getInputData();
		AnalysisResult result = null;
		inputData.setProjectPath(getProject().getProjectDirectory());
		inputData.setReportFileName(getReportFileName());
		inputData.setResultFileName(getXMLFilename());
		inputData.setDssFileName(getOutput());
		inputData.setAnalysisName(getName());

		_computeProgHandler.addComputeMessage("Computing " + this.getName());
		boolean rv = false;
		try {
			// Overwrites any cached result, even with null if analyze returns null; rv still
			// becomes true in that case.
			_result = analysis.analyze(inputData);
			if(_result != null) {
				List<String> msgs = _result.getMessageLog();
				if(msgs != null && msgs.size() > 0) {
					// A localized header line precedes the engine's messages, and only when there
					// are any.
					_computeProgHandler.addComputeMessage(SSPI18n.getI18n("Compute.Msgs").getText());
					for(int i = 0; i < msgs.size(); i++) {
						_computeProgHandler.addComputeMessage(msgs.get(i));
					}
				}
			}
			rv = true;
		}
		catch (GfaException e) {
			System.out.println(e.getMessage());
			List<String> msgs = analysis.getMessageLog();
			if(msgs != null && msgs.size() > 0) {
				for(int i=0; i<msgs.size(); i++)
					_computeProgHandler.addComputeErrorMessage(msgs.get(i));
			}
		}
		catch (Exception ee) {
			rv = false;
			System.out.println(ee);
			ee.printStackTrace();
			List<String> msgs = analysis.getMessageLog();
			if(msgs != null) {
				if(msgs.size() == 0) {
					_computeProgHandler.addComputeErrorMessage(ee.toString());
				}
				for(int i=0; i<msgs.size(); i++)
					_computeProgHandler.addComputeErrorMessage(msgs.get(i));
			}
			else
				_computeProgHandler.addComputeErrorMessage(ee.getMessage());
		}
		finally {
			// Runs on every path, so listeners always get a completion call carrying the final rv.
			_computeProgHandler.setModelProgress(100);
			_computeProgHandler.computeComplete(rv);
		}
		return rv;
	}
	
	/**
	 * Compute cannot be interrupted, so every cancel request is refused.
	 */
	public boolean cancelCompute(){
		return false;
	}

	public int getModelCount(){
		return 1;
	}
	
	/**
	 * The report file doubles as the log.
	 */
	public String getLogFile() {
		return getReportFileName();
	}
	
	/**
	 * The path ends up as projectDir/outputFolder/name/name.rpt. Here "name" is the node name
	 * after RMAIO.userNameToFileName, used once by getOutputDirectoryName and once here.
	 */
	public String getReportFileName() {
		String outputDir = getOutputDirectoryName();
		String name = RMAIO.userNameToFileName(getName());
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".rpt");
		return outputDir;
	}

	/**
	 * Uses the same folder and base name as the report with .xml appended. Commas are then removed
	 * from the whole path, folders included. compute and getResults both call this method, so they
	 * agree on the file.
	 */
	public String getXMLFilename() {
		String outputDir = getOutputDirectoryName();
		String name = RMAIO.userNameToFileName(getName());
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".xml");
		outputDir = RMAIO.removeChar(outputDir, ',');
		return outputDir;
	}

	/**
	 * The middle folder comes from localized resource text, so the path depends on that text. The
	 * node name gives the last folder.
	 */
	public String getOutputDirectoryName() {
		String name = RMAIO.userNameToFileName(this.getName());
		String runDir = SSPI18n.getI18n("Coincident.Frequency.Analysis.Output.Directory").getText();
		String topDir = this.getProject().getProjectDirectory();
		topDir = topDir.concat(RmaFile.separator).concat(runDir).concat(RmaFile.separator);
		topDir = topDir.concat(name);
		return topDir;
	}

	/**
	 * Falls back to the study DSS file whenever no separate file is stored. Requires the project
	 * to be an SSPProject.
	 */
	public String getOutput() {
		if (_dssOutput == null || _dssOutput.length() == 0){
			return ((SSPProject)getProject()).getStudyDssFile();
		}
		else{
			return _dssOutput;
		}
	}
	
	/**
	 * Makes the path absolute against the project first. A path equal to the study DSS file is
	 * stored as null, so save writes the study path and a reload stores null again.
	 */
	public void setOutput(String path)	{
		path = getProject().getAbsolutePath(path);
		if (RMAIO.pathsEqual(((SSPProject) getProject()).getStudyDssFile(), path)){
			_dssOutput = null;
		}
		else{
			_dssOutput = path;
		}
	}

	public boolean useExistingStudyAnalysis(){
		return _useExistingStudyAnalysis;
	}
	
	public void setUseExistingStudyAnalysis(boolean use){
		_useExistingStudyAnalysis = use;
	}
	
	public void addComputeListener(ComputeProgressListener listener){
		_computeProgHandler.addComputeListener(listener);
	}
	
	public void removeComputeProgressListener(ComputeProgressListener listener){
		_computeProgHandler.removeComputeProgressListener(listener);
	}
	
	/**
	 * Writes one "Key:value" line per setting. Freq Ord lines precede the
	 * ConditionalFrequencyCurve lines, which readData pairs with the ordinates already read.
	 * Returns false and reports a failed save when the file or writer is missing or closing fails;
	 * otherwise it clears the modified flag.
	 */
	public boolean saveData(RmaFile file){
		if (file == null){
			managerSavedMessage(false);
			return false;
		}
		
		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null){
			managerSavedMessage(false);
			return false;
		}
		System.out.println("saveData:writing " + file.getAbsolutePath());
		
		RMAIO.fout(writer,"Node: " + this.getNodeType());
		RMAIO.fout(writer,"Name: " + this.getName());
		String desc = getDescription();
		if (desc == null) desc = "";
		// A multi-line description becomes several Description lines, which readData joins with
		// newlines. Blank lines are lost because StringTokenizer skips empty tokens.
		StringTokenizer token = new StringTokenizer(desc, "\n");
		while (token.hasMoreTokens()){
			RMAIO.fout(writer,"Description:" + token.nextToken());
		}
		RMAIO.fout(writer,"LastModified:" + this.getLastModifiedTime());
		// Goes through getDataSet, which may query the project's data store, so saving needs the
		// project set.
		Data dataSet = getDataSet();
		if (dataSet != null) RMAIO.fout(writer,"DataSet:" + dataSet.getName());
		String output = getOutput();
		// Stored relative to the project; readData makes it absolute again through setOutput.
		if (output != null) RMAIO.fout(writer,"DSSFileName:" + getProject().getRelativePath(output));
		CoincidentFrequencyInput input = this.getInputData();
		if (input != null){
			// The enum constant name is read back with AxisScaleType.valueOf, so renaming a
			// constant breaks earlier files.
			RMAIO.fout(writer,"YAxisScale:" + input.getYAxisScale().name());
			RMAIO.fout(writer,"IsMarginal:" + input.isMarginal());
			RMAIO.fout(writer,"IsConditional:" + input.isConditional());
			RMAIO.fout(writer,"IndexNumber:" + this.getNumberOfIndex());
			
			OutputLabels labels = input.getOutputLabels();
			
			if (labels != null){
				RMAIO.fout(writer,"ParameterLabel:" + labels.getParameterLabel());
				RMAIO.fout(writer,"UnitsLabel:" + labels.getUnitsLabel());
				RMAIO.fout(writer,"UseParameterLabel:" + labels.useParameterLabel());
				RMAIO.fout(writer,"UseUnitsLabel:" + labels.useUnitsLabel());
			}
			RMAIO.fout(writer,"UseDefaultFrequencies:" + input.useStandardFrequencies());
			// User frequencies take precedence over defaults. Either list is written as Freq Ord
			// lines, so after a reload the defaults come back as user-specified frequencies.
			double [] freqOrdinates = input.getUserSpecifiedFrequencies();
			if (freqOrdinates == null){
				freqOrdinates = input.getDefaultFrequencies();
			}
			if (freqOrdinates != null){
				for (int i=0; i<freqOrdinates.length; ++i){
					RMAIO.fout(writer,"Freq Ord: " + freqOrdinates[i]);
				}
			}
			RMAIO.fout(writer,"UseExistingStudyAnalysis:" + _useExistingStudyAnalysis);

			labels = null;
			labels = input.getVariableALabels();
			if (labels != null){
				RMAIO.fout(writer,"ParameterALabel:" + labels.getParameterLabel());
				RMAIO.fout(writer,"UnitsALabel:" + labels.getUnitsLabel());
			}
			// Only one curve kind is written, chosen by isMarginal. A marginal curve is written
			// one y value per line; its x values are the frequency ordinates written above.
			if (input.isMarginal()){
				PairedValueFunction pdf = input.getMarginalFrequencyCurve();
				double [] userValues = pdf.getYArray();
				for (int i=0; i<userValues.length; ++i){
					RMAIO.fout(writer,"MarginalFrequencyCurve:" + Double.toString(userValues[i]));
				}
				RMAIO.fout(writer,"ExistingStudyAnalysis:" + _existingAnalysisName);
				RMAIO.fout(writer,"ExistingStudyAnalysisType:" + _existingAnalysisType);
			}else{
				// Each conditional curve becomes one comma-terminated line of y values. readData
				// pairs them by position with the ordinates: Freq Ord 0.5 and 0.1 followed by
				// ConditionalFrequencyCurve:3.0,4.0, give the pairs (0.5,3.0) and (0.1,4.0).
				List<PairedValueFunction> list =input.getConditionalFrequencyCurveList();
				for (int c = 0; c<list.size(); ++c){
					PairedValueFunction pdf = list.get(c);
					String values = "";
					double [] yData =pdf.getYArray();
					for (int r=0; r<yData.length; ++r){
						values = values + Double.toString(yData[r]) + ",";
					}
					RMAIO.fout(writer,"ConditionalFrequencyCurve:" + values);
					
				}
			}
			
			RMAIO.fout(writer, "IsDefinedFromIndexPoints:"   	+ Boolean.toString(_isDefinedFromIndexPoints));
			RMAIO.fout(writer, "IsDefinedAutomaticly:"  	+ Boolean.toString(_isDefinedAutomaticly));
			RMAIO.fout(writer, "IsDefinedFromProbabilities:"   + Boolean.toString(_isDefinedFromProbabilities)); 
			RMAIO.fout(writer, "IsUserSpecifiedIndexPoints:"   + Boolean.toString(_isUserSpecifiedIndexPoints));
			RMAIO.fout(writer, "DurationAnalysisName:"   + _durationAnalysisName);
			RMAIO.fout(writer, "DurationCurveLabel:"   + _durationCurvbeLabel);
			// Row 1 is indexed over the length of row 0, so it must be at least as long.
			if (_dc != null && _dc.length > 0){
				double [] percents = _dc[0];
				double [] values = _dc[1];
				String percentString = "DurationCurvePercents:";
				String valueString = "DurationCurveValues:";
				for (int i=0; i<percents.length; ++i){
					percentString += Double.toString(percents[i]) + ",";
					valueString += Double.toString(values[i]) + ",";
				}
				RMAIO.fout(writer, percentString);
				RMAIO.fout(writer, valueString);
			}
			// Nothing is written when there is no table or the table has no index values.
			if (input.getFrequencyIndexTable() == null)
				;
			else if (input.getFrequencyIndexTable() != null && input.getFrequencyIndexTable().getIndexValues() != null) {

				double []  indexes = input.getFrequencyIndexTable().getIndexValues();
				double []  breakPoints = input.getFrequencyIndexTable().getBreakPoints();
				double []  probs = input.getFrequencyIndexTable().getPercentOccurrence();

				String indexesString = "CFFrequencyTableIndexes:";
				String breakPointsString = "CFFrequencyTableBreakPoints:";
				String probsString = "CFFrequencyTableProbs:";

				// Probabilities are written over the index count, so the percent-occurrence array
				// must be at least as long as the index values. Breakpoints use their own length.
				for (int i=0; i<indexes.length; ++i){
					indexesString += Double.toString(indexes[i]) + ",";
					probsString  += Double.toString(probs[i]) +",";
				}


				for (int i=0; i<breakPoints.length; ++i){

					breakPointsString  += Double.toString(breakPoints[i]) +",";
				}

				RMAIO.fout(writer, indexesString);
				RMAIO.fout(writer, breakPointsString);
				RMAIO.fout(writer, probsString);
			}
			RMAIO.fout(writer, "UseSameVariableA:"   + Boolean.toString(this._useSameVariableA));
			// Each response curve goes on one line, with the probability multiplied by 100. For
			// example, x 1,2, y 10,20, index 5 and probability 0.25 give
			// "ResponseCurve:X:1.0,2.0,;Y:10.0,20.0,;Index:5.0;Prob:25.0".
			List<ResponseCurve> list = input.getResponseCurveList();
			for (int c=0; c<list.size(); ++c){
				ResponseCurve rc = list.get(c);
				PairedValueFunction pvf = rc.getCurveValues();
				String xValuesString = "";
				String yValuesString = "";
				double [] yData =pvf.getYArray();
				double [] xData = pvf.getXArray();
				for (int r=0; r<yData.length; ++r){					
					yValuesString += Double.toString(yData[r]) + ",";
					xValuesString += Double.toString(xData[r]) + ",";
				}
				RMAIO.fout(writer, "ResponseCurve:X:" + xValuesString + ";Y:" + yValuesString + ";Index:" + rc.getIndexValue() + ";Prob:" + (rc.getIndexValueProbability()*100));
			}
		}
		
		// A failure to flush or close means the data may not have been written, so the save is
		// reported as failed and the modified flag is kept.
		try{
			writer.flush();
			writer.close();
		}
		catch(IOException e){
			System.out.println("saveData:error closing " + file.getAbsolutePath() + " " + e);
			managerSavedMessage(false);
			return false;
		}
		// Only a completed write clears the modified flag.
		setModified(false);
		
		managerSavedMessage(true);
		return true;
	}
	
	public void setModified(boolean mod){
		super.setModified(mod);
	}
	
	/**
	 * Reads the file written by saveData line by line, splitting each line on ':' with
	 * RMAIO.getType and getParam and dispatching on the key. Frequency ordinates, marginal values
	 * and duration rows collect in local arrays and are applied after the loop. Response and
	 * conditional curves are appended to the input's existing lists. Returns false for a missing
	 * file or reader, a Node line naming another type, or any exception.
	 */
	public boolean readData(){
		RmaFile file = getFile();
		if (file == null){
			return false;
		}
		BufferedReader reader = file.getBufferedReader();
		if (reader == null){
			return false;
		}
		
		// Setters called while loading would otherwise mark the node modified. The finally block
		// turns events back on for every exit path.
		setIgnoreModifiedEvents(true);
		
		CoincidentFrequencyInput input = getInputData();
		// A fresh table keeps index-table lines from this file from mixing with a previous table.
		input.setFrequencyIndexTable(new CFFrequencyIndexTable());
		
		try{
			List<ResponseCurve> responseCurveList = new ArrayList<ResponseCurve>();
			List<PairedValueFunction> conditionalFrequencyCurveList = new ArrayList<PairedValueFunction>();
			DoubleArray nonstandardArray = new DoubleArray();
			DoubleArray marginalFrequencyArray = new DoubleArray();
			DoubleArray durationCurvePercent = new DoubleArray();
			DoubleArray durationCurveData = new DoubleArray();
			String desc = null;
			String line;
			while ((line = reader.readLine()) != null){
				String type     = RMAIO.getType(line, ":");
				String param	= RMAIO.getParam(line, ":");
				// Keys up to ExistingStudyAnalysisType are matched case-insensitively. From
				// ConditionalFrequencyCurve on, keys must match exactly.
				if ("Node".equalsIgnoreCase(type)){
					if (!this.getNodeType().equalsIgnoreCase(param)){
						
						System.out.println("readData:Invalid File type (" + param + ") for CoincidentFrequencyAnalysis");
						// Returning here still runs the finally block, which restores modified
						// events and closes the reader.
						return false;
					}
				}
				else if ("Name".equalsIgnoreCase(type)){
					setName(param);
				}
				else if ("Description".equalsIgnoreCase(type)){
					// Repeated Description lines rebuild the multi-line text that saveData split
					// apart.
					desc = (desc == null) ? param : desc + "\n" + param;
					setDescription(desc);
				}
				else if ("LastModified".equalsIgnoreCase(type)){
					setLastModifiedTime(RMAIO.parseLong(param));
				}
				else if ("YAxisScale".equalsIgnoreCase(type)){
					_inputData.setYAxisScale(AxisScaleType.valueOf(param));
				}
				else if ("DataSet".equalsIgnoreCase(type)){
					// Only the name is kept. Clearing the reference makes getDataSet look the data
					// set up again.
					_dataSetName = param;
					_data = null;
				}
				else if ("ReportFile".equalsIgnoreCase(type)){
					
				}
				else if ("DSSFileName".equalsIgnoreCase(type)){
					// Goes through setOutput, so a path equal to the study DSS file is stored as
					// null.
					setOutput(param);
				}
				else if ("IndexNumber".equalsIgnoreCase(type)){
					// Integer.parseInt throws on malformed text, which ends the read through the
					// outer catch.
					this.setNumberOfIndex(Integer.parseInt(param));
				}
				else if ("ParameterLabel".equalsIgnoreCase(type)){
					// The four label lines may come in any order; whichever arrives first creates
					// the OutputLabels object.
					OutputLabels labels = input.getOutputLabels();
					if (labels == null){
						labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setParameterLabel(param);
				}
				else if ("UnitsLabel".equalsIgnoreCase(type)){
					OutputLabels labels = input.getOutputLabels();
					if (labels == null){
						labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setUnitsLabel(param);
				}
				else if ("UseParameterLabel".equalsIgnoreCase(type)){
					OutputLabels labels = input.getOutputLabels();
					if (labels == null){
						labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setUseParameterLabel(Boolean.parseBoolean(param));
					
				}
				else if ("UseUnitsLabel".equalsIgnoreCase(type)){
					OutputLabels labels = input.getOutputLabels();
					if (labels == null){
						labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setUseUnitsLabel(Boolean.parseBoolean(param));
					
				}
				else if ("UseDefaultFrequencies".equalsIgnoreCase(type)){
					input.setUseStandardFrequencies(Boolean.parseBoolean(param));
				}
				else if ("Freq Ord".equalsIgnoreCase(type)){
					// Collected rather than applied at once, because later curve lines pair
					// against these values.
					nonstandardArray.add(RMAIO.parseDouble(param));
				}
				else if ("UseExistingStudyAnalysis".equalsIgnoreCase(type)){
					_useExistingStudyAnalysis = Boolean.parseBoolean(param);
				}
				else if ("ParameterALabel".equalsIgnoreCase(type)){
					// Relies on getVariableALabels returning an object; none is created here,
					// unlike the output labels above.
					OutputLabels labels = input.getVariableALabels();
					labels.setParameterLabel(param);
				}
				else if ("UnitsALabel".equalsIgnoreCase(type)){
					OutputLabels labels = input.getVariableALabels();
					labels.setUnitsLabel(param);
				}
				else if ("ExistingStudyAnalysis".equalsIgnoreCase(type)){
					this.setExistingAnalysisName(param);
				}
				else if ("ExistingStudyAnalysisType".equalsIgnoreCase(type)){
					this.setExistingAnalysisType(param);
				}
				else if ("ConditionalFrequencyCurve".equals(type)){
					
					// Each line adds one curve directly to the input's own list.
					List<PairedValueFunction> list = input.getConditionalFrequencyCurveList();
					StringTokenizer token = new StringTokenizer(param, ",");
					
					
					PairedValueFunction pdf = new PairedValueFunction();
					int count = 0;
					
					// y values pair with the frequency ordinates read so far
					while (token.hasMoreTokens())
					{
						String value = token.nextToken(",");
						double yValue = RMAIO.parseDouble(value);
						// Y values beyond the number of Freq Ord lines read so far are dropped.
						// For example, with three ordinates and five values, only the first three
						// pairs are kept.
						if (count < nonstandardArray.size())
						{
							double xValue = nonstandardArray.get(count);
							pdf.addPair(xValue,yValue);
						}
						++count;
					}
					list.add(pdf);	
				}
				//ConditionalFrequencyCurve:0.0,4.25977,6.35245,7.65135,8.57781,9.32057,100.0,
				else if ("MarginalFrequencyCurve".equals(type)){
					// One value per line; all of them are paired with the frequency ordinates
					// after the loop ends.
					marginalFrequencyArray.add(RMAIO.parseDouble(param));
				}
				else if ("IsConditional".equals(type)){
					input.setIsConditional(Boolean.parseBoolean(param));
				}
				else if ("IsMarginal".equals(type)){
					input.setIsMarginal(Boolean.parseBoolean(param));
				}
				else if ("IsDefinedFromIndexPoints".equals(type)){
					_isDefinedFromIndexPoints = Boolean.parseBoolean(param);
				}
				else if ("IsDefinedAutomaticly".equals(type)){
					_isDefinedAutomaticly  = Boolean.parseBoolean(param);
				}
				else if ("IsDefinedFromProbabilities".equals(type)){ 
					_isDefinedFromProbabilities = Boolean.parseBoolean(param);
				}
				else if ("IsUserSpecifiedIndexPoints".equals(type)){
					
					_isUserSpecifiedIndexPoints  = Boolean.parseBoolean(param);
				}
				else if ("DurationAnalysisName".equals(type)){
					_durationAnalysisName = param;
				}
				else if ("DurationCurveLabel".equals(type)){
					_durationCurvbeLabel = param;
				}
				else if ("DurationCurvePercents".equals(type)){
					StringTokenizer token = new StringTokenizer(param, ",");
					while (token.hasMoreTokens())
					{
						String value = token.nextToken(",");
						double dValue = RMAIO.parseDouble(value);
						// Values that RMAConst.isValidValue rejects are skipped, so the percents
						// and values rows can end up different lengths.
						if (RMAConst.isValidValue(dValue)) durationCurvePercent.add(dValue);					
					}
				}
				else if ("DurationCurveValues".equals(type)){
					StringTokenizer token = new StringTokenizer(param, ",");
					while (token.hasMoreTokens())
					{
						String value = token.nextToken(",");
						double dValue = RMAIO.parseDouble(value);
						if (RMAConst.isValidValue(dValue)) durationCurveData.add(dValue);					
					}
				}
				else if ("CFFrequencyTableIndexes".equals(type)){
					StringTokenizer token = new StringTokenizer(param, ",");

					DoubleArray array = new DoubleArray();
					while (token.hasMoreTokens())
					{
						String value = token.nextToken(",");
						double dValue = RMAIO.parseDouble(value);
						if (RMAConst.isValidValue(dValue)) array.add(dValue);					
					}
					input.getFrequencyIndexTable().setIndexValues(array.toArray());

				}
				else if ("CFFrequencyTableBreakPoints".equals(type)){
					StringTokenizer token = new StringTokenizer(param, ",");
					DoubleArray array = new DoubleArray();
					while (token.hasMoreTokens())
					{
						String value = token.nextToken();
						// Double.parseDouble throws on malformed text, which ends the read through
						// the outer catch.
						double dValue = Double.parseDouble(value);
						if (RMAConst.isValidValue(dValue)) array.add(dValue);					
					}
					input.getFrequencyIndexTable().setBreakPoints((array.toArray()));
				}
				else if ("CFFrequencyTableProbs".equals(type)){
					StringTokenizer token = new StringTokenizer(param, ",");
					DoubleArray array = new DoubleArray();
					while (token.hasMoreTokens())
					{
						String value = token.nextToken(",");
						double dValue = RMAIO.parseDouble(value);
						if (RMAConst.isValidValue(dValue)) array.add(dValue);					
					}
					input.getFrequencyIndexTable().setPercentOccurrence(array.toArray());
					// The index count comes from the number of valid probabilities read, not from
					// the IndexNumber line.
					input.getFrequencyIndexTable().setNumberIndexValues(array.size());
				}
				else if ("UseSameVariableA".equals(type)){
					this._useSameVariableA = Boolean.parseBoolean(param);
				}
				else if ("ResponseCurve".equals(type)){
					
					// The value "X:1.0,2.0,;Y:10.0,20.0,;Index:5.0;Prob:25.0" splits on ';' into
					// four parts. In each part, the first token up to ',' or ':' names the part. X
					// and Y parts feed their remaining numbers into xData or yData; Index and Prob
					// parts read one number.
					List<ResponseCurve> list = input.getResponseCurveList();
					ResponseCurve rc = new ResponseCurve();
					StringTokenizer token = new StringTokenizer(param, ";");
					
					
					PairedValueFunction pdf = new PairedValueFunction();
					DoubleArray yData = new DoubleArray();
					DoubleArray xData = new DoubleArray();
					DoubleArray data;
					boolean isY = false;
					double index = 0;
					double prob  = 0;
					while (token.hasMoreTokens()){						
						StringTokenizer token2 = new StringTokenizer(token.nextToken());
						String value = token2.nextToken(",:");
						// Tags are matched with contains, and any part not matching X, Y or Index
						// is read as the probability.
						if (value.contains("X")){
							data = xData;
						}else if (value.contains("Y")){
							data = yData;
						}else if (value.contains("Index")){
							index = RMAIO.parseDouble(token2.nextToken());
							continue;
						}
						else{
							prob = RMAIO.parseDouble(token2.nextToken());
							continue;
						}
						while (token2.hasMoreElements()){
							value = token2.nextToken();
							data.add(RMAIO.parseDouble(value));
						}					
					}
					// The Prob number is passed on as read; saveData wrote it as
					// getIndexValueProbability times 100.
					pdf.setArrays(xData.toArray(), yData.toArray());
					rc.setCurveValues(pdf);
					rc.setIndexValue(index);
					rc.setIndexValueFrequency(prob);
					list.add(rc);	
				}
			}
			// Applied after the loop, so the position of these lines in the file does not matter.
			// Marginal values pair by position with the frequency ordinates.
			if (nonstandardArray.size() > 0){
				input.setUserSpecifiedFrequencies(nonstandardArray.toArray());
			}
			if (conditionalFrequencyCurveList.size() > 0){
				input.setConditionalFrequencyCurveList(conditionalFrequencyCurveList);
			}
			if (marginalFrequencyArray.size() > 0){
				input.setMarginalFrequencyCurve(nonstandardArray.toArray(), marginalFrequencyArray.toArray());
			}
			// Both rows are needed. If either has no valid values, any earlier duration curve is
			// kept unchanged.
			if (durationCurvePercent.size() > 0 && durationCurveData.size() > 0){
				_dc = new double [2][durationCurvePercent.size()];
				_dc[0] = durationCurvePercent.toArray();
				_dc[1] = durationCurveData.toArray();
			}
			
			
		}
		catch(Exception e){
			System.out.println("readData:Exception reading " + file + " Error:" + e);
			return false;
		}
		finally{
			setIgnoreModifiedEvents(false);
			// Close errors are ignored, so they never change the returned result.
			try{
			reader.close();
			}
			catch(IOException e){
				
			}
		}	
		return true;
	}
	
	/**
	 * Returns the cached result, or loads it from the file named by getXMLFilename when nothing is
	 * cached and that file exists. Returns null when loading throws or no file exists, and a later
	 * call tries again.
	 */
	public AnalysisResult getResults(){

		if (_result == null){
			String xmlFile = this.getXMLFilename();
			if (FileManagerImpl.getFileManager().fileExists(xmlFile)){
				hec2.gfa.model.CoincidentFrequencyAnalysis danalysis = new hec2.gfa.model.CoincidentFrequencyAnalysis();
				try{
					AnalysisResult result = danalysis.getResult(this.getXMLFilename());	
					_result = result;
				}
				catch (Exception e){
					return null;
				}
			}
		}
		return _result;
	}
}

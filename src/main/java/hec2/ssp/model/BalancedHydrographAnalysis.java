package hec2.ssp.model;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import hec2.gfa.GfaException;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.BalancedHydrographInput;
import hec2.gfa.model.OutputLabels;
import hec2.ssp.util.SSPI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.DoubleArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Project manager for a balanced hydrograph analysis. It keeps its settings in a "Type: value"
 * line file, builds a BalancedHydrographInput from them, runs the gfa analysis and caches the
 * AnalysisResult.
 */
public class BalancedHydrographAnalysis extends AbstractManager implements Computable, SSPAnalysis{

	
	private transient ComputeProgressHandler _computeProgHandler = new ComputeProgressHandler();
	
	private Data _data ;
	private String _dataSetName;
	private String _dssOutput;
	private String _reportOutput;
	private OutputLabels _outputLabels= new OutputLabels();
	
	private List<Double> _durationDays = new ArrayList<Double>();
	
	private HecTime _startDate = new HecTime();
	private HecTime _endDate = new HecTime();

		// User-Specified Probabilities
	private List<Double> _userSpecFreqInPercent = new ArrayList<Double>(); 
	private boolean _useDefaultFrequencies; //control for displaying the non-standard Probabilities rather an the default ones
	private double[] _nonStandardFreqs = new double[0];	

	private BalancedHydrographInput _analysisInput;
	private AnalysisResult _results;

	private List<FreqCurveData> _freqCurveData = new ArrayList<FreqCurveData>();
	
	private boolean _endDateOverridden;
	private boolean _startDateOverridden;
	
	
	/**
	 * sets the data set for this analysis
	 * @param data
	 */
	public void setDataSet(Data data) {
		_data = data;
		if(_data != null)
			_dataSetName = _data.getName();
		else
			_dataSetName = null;

	}
	
	
	/**
	 * gets the data set name for this analysis
	 * @return	the data set name for this analysis
	 */
	public String getDataSetName(){
		return _dataSetName;
	}
	
	
	/**
	 * gets the data set for this analysis
	 * @return	the data set for this analysis
	 */
	public Data getDataSet(){
		// The data set is resolved lazily by name from the project data store, so readData only
		// needs to record the name. The project must be an SSPProject.
		if(_data == null){
			SSPProject proj = (SSPProject)getProject();
			_data = proj.getDataStore().getData(_dataSetName);
		}
		return _data;
	}
	
	
	/**
	 * read the data for this manager from its file
	 * @return	true if the file was successfully read otherwise false
	 */
	public boolean readData(){
		RmaFile file = getFile();
		if (file==null)
			return false;
		
		BufferedReader reader = file.getBufferedReader();
		if (reader==null){
			return false;
		}
		// Suppresses modified events while setters run during loading. The finally block restores
		// them, even on the early return for a wrong Node type.
		setIgnoreModifiedEvents(true);
		
		String line, type, param;
		DoubleArray freqOrd = new DoubleArray();	
		StringBuilder descBuf = new StringBuilder();
		// These lists are cleared so a reload does not append to old values. Durations are
		// replaced only when a Durations line is read, and non-standard frequencies only when at
		// least one Freq Ord line is read.
		_userSpecFreqInPercent.clear();
		_freqCurveData.clear();
		
		try{
			while ((line = reader.readLine()) != null) {
				type = RMAIO.getType(line, ":");
				param = RMAIO.getParam(line, ":");
				// The file must declare this manager's node type, otherwise loading stops and
				// returns false.
				if ("Node".equalsIgnoreCase(type)) {
					if (getNodeType().equalsIgnoreCase(param) == false) {
						System.out.println("readData:Invalid File type (" + param + ") for GeneralFrequencyAnalysis");
						return false;
					}
				}
				else if ("Name".equalsIgnoreCase(type)) {
					setName(param);
				}
				else if ("Description".equalsIgnoreCase(type)) {
					if (descBuf.length() > 0) {
						descBuf.append("\n");
					}
					descBuf.append(param);
					setDescription(descBuf.toString());
				}
				else if ("LastModified".equalsIgnoreCase(type)) {
					setLastModifiedTime(RMAIO.parseLong(param));
				}
	            else if ("UseUserStartDate".equalsIgnoreCase(type)) { // boolean
	                _startDateOverridden = Boolean.parseBoolean(param);
	            }
	            else if ("UseUserEndDate".equalsIgnoreCase(type)) { // boolean
	            	_endDateOverridden = Boolean.parseBoolean(param);
	            }	
	            else if ("DataSet".equalsIgnoreCase(type)) {
					// Dropping the cached Data forces getDataSet to look up the newly named set.
					_dataSetName = param;
					_data = null;
				}
				else if ("ReportFile".equalsIgnoreCase(type)) {
					setReportOutput(param);
				}
				else if ("DSSFileName".equalsIgnoreCase(type)) {
					setOutput(param);
				}
				else if ("Durations".equalsIgnoreCase(type)) {
					parseDurations(param);
				}
				else if ("ParameterLabel".equalsIgnoreCase(type)) {
					// Labels may have been set to null through setOutputLabels, so they are
					// created on demand before each label field is applied.
					OutputLabels labels = getOutputLabels();
					if(labels == null){
						labels = new OutputLabels();
						setOutputLabels(labels);
					}
					labels.setParameterLabel(param);
				}
				else if ("UnitsLabel".equalsIgnoreCase(type)) {
					OutputLabels labels = getOutputLabels();
					if(labels == null){
						labels = new OutputLabels();
						setOutputLabels(labels);
					}
					labels.setUnitsLabel(param);
				}
				else if ("UseParameterLabel".equalsIgnoreCase(type)) {
					OutputLabels labels = getOutputLabels();
					if(labels == null){
						labels = new OutputLabels();
						setOutputLabels(labels);
					}
					labels.setUseParameterLabel(Boolean.parseBoolean(param));
				}
				else if ("UseUnitsLabel".equalsIgnoreCase(type)) {
					OutputLabels labels = getOutputLabels();
					if(labels == null){
						labels = new OutputLabels();
						setOutputLabels(labels);
					}
					labels.setUseUnitsLabel(Boolean.parseBoolean(param));
				}
				else if ("UserStartDate".equalsIgnoreCase(type)) {
					_startDate = new HecTime(param);
				}
				else if ("UserEndDate".equalsIgnoreCase(type)) {
					_endDate = new HecTime(param);
				}
				else if ("UseDefaultFrequencies".equalsIgnoreCase(type)) {
					setUseDefaultFrequencies(Boolean.parseBoolean(param));
				}
				else if ("Freq Ord".equalsIgnoreCase(type)) {
					double d = RMAIO.parseDouble(param);
					if ( !RMAConst.isUndefinedValue( d ) ) {
						freqOrd.add(d);
					}
				}
				else if ("User Prob Ord".equalsIgnoreCase(type)) {
					double d = RMAIO.parseDouble(param);
					if ( !RMAConst.isUndefinedValue( d ) ) {
						_userSpecFreqInPercent.add(d);
					}
				}
				else if("FreqCurveData".equalsIgnoreCase(type)){
					// The header value is the duration day. The FreqCurveData then reads its own
					// block from the same reader, so that block must follow its header directly.
					FreqCurveData fcd = new FreqCurveData(RMAIO.parseDouble(param));
					fcd.readData(reader);
					_freqCurveData.add(fcd);
				}
			}
		}
		catch(IOException ex) {
			System.out.println("IOException " + ex);
			return false;
		}
		finally{
			setIgnoreModifiedEvents(false);
			try {
				reader.close();
			} catch (IOException e1) {
			}
		}	

		if(freqOrd.size()>0)
			setNonStandardFrequencyArray(freqOrd.toArray());
		
		// Loading goes through setters, so the node is marked unchanged only after every line has
		// been applied.
		setModified(false); // turn off "Changes need to be Saved" on node
		return true;
	}
	
	
	/**
	 * Parses the string of comma separated duration values into a list of doubles
	 * @param durations
	 */
	private void parseDurations(String durations){
		// A null string leaves the current durations untouched. StringTokenizer skips empty
		// fields, and 0.0 is passed as the fallback for a token that does not parse. For example,
		// "1,,3,x" gives [1.0, 3.0, 0.0].
		if(durations == null)
			return;
		StringTokenizer token = new StringTokenizer(durations, ",");
		int size = token.countTokens();
		_durationDays.clear();
		for (int i = 0; i < size; ++i){
			_durationDays.add(RMAIO.parseDouble(token.nextToken(), 0.0));
		}
	}
	/**
	 * Runs the compute
	 */
	public void run() {
		compute();
	}

	
	/**
	 * Method which returns the name of the xml file for this analysis.
	 * @return String which is the name of the xml file for this analysis
	 */
	@Override
	public String getXMLFilename(){
		String outputDir = getOutputDirectoryName();
		String name = RMAIO.userNameToFileName(getName());
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".xml");
		// Commas are removed from the whole path, directory included. The report file name keeps
		// them, so the two names can differ by more than their extension.
		outputDir = RMAIO.removeChar( outputDir, ',' );
		return outputDir;
	}
	
	
	/**
	 * Method which returns the report file name given the name of this analysis
	 * and the output directory for this analysis.
	 * @return String which is the report file name
	 */
	@Override
	public String getReportFileName(){
		String outputDir = getOutputDirectoryName();
		String name = RMAIO.userNameToFileName(getName());
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".rpt");
		return outputDir;
	}
	
	
	/**
	 * Sets the Report File Output Path
	 * @param String reportFile - the String path of the report file
	 */
	public void setReportOutput(String reportFile){
		_reportOutput = reportFile;
	}
	
	
	/**
	 * Returns the Report File Output Path
	 * @return String the output path of the report file
	 */
	public String getReportOutput() {
		return _reportOutput;
	}

	
	/**
	 * Sets the DSSOutput path
	 * @param String path
	 */
	public void setOutput(String path) {
		// A path equal to the study DSS file is stored as null. getOutput then falls back to the
		// study file, so saving never records it as a separate output.
		path = getProject().getAbsolutePath(path);
		if (RMAIO.pathsEqual(((SSPProject)getProject()).getStudyDssFile(), path)) {
			_dssOutput = null;
		}
		else {
			_dssOutput = path;
		}
	}
	

	/**
	 * Returns the DSSOutput path, or the study DSS file if none is set
	 * @return
	 */
	public String getOutput() {
		if (_dssOutput == null || _dssOutput.length() == 0) {
			return ((SSPProject)getProject()).getStudyDssFile();
		}
		return _dssOutput;
	}
	
	
	/**
	 * Method which returns the name of the output directory for this analysis's outputs
	 * @return String which is the name of the output directory for this analysis
	 */
	@Override
	public String getOutputDirectoryName(){
		String name = RMAIO.userNameToFileName(getName());
		String runDir = SSPI18n.getI18n( "BalancedHydrograph.Output.Directory" ).getText();
		String topDir = getProject().getProjectDirectory();
		topDir = topDir.concat(RmaFile.separator).concat(runDir).concat(RmaFile.separator);
		topDir = topDir.concat(name);
		return topDir;
	}
	
	
	/**
	 *This manager is always computable
	 *@return boolean which is true
	 */
	public boolean isComputable() { return true; }
	
	
	/**
	* adds a compute listener for this manager
	* @param	listener the ComputeProgressListener for this manager
	*/
	@Override
	public void addComputeListener(ComputeProgressListener listener){
		_computeProgHandler.addComputeListener(listener);
	}
	
	

	/**
	* removes a compute listener for this manager
	* @param	listener the ComputeProgressListener for this manager
	*/
	@Override
	public void removeComputeProgressListener(ComputeProgressListener listener){
		_computeProgHandler.removeComputeProgressListener(listener);
	}
	
	
	/**
	 * Runs the analysis and reports errors to the compute listeners
	 * @return boolean whether compute was completed or not
	 */
	public boolean compute(){
		boolean rv = true;
		try{
			String s = computeAnalysis();
			if (s != null) {
				_computeProgHandler.addComputeErrorMessage(s);
				rv = false;
			}
		}
		finally{
			// Listeners always get 100% progress and a completion call, including when
			// computeAnalysis throws an unchecked exception.
			_computeProgHandler.setModelProgress(100);
			_computeProgHandler.computeComplete(rv);
		}
		return rv;
	}
	/**
	 * This does the actual computation
	 * @return null if the compute succeeded, otherwise the error message
	 */
	public String computeAnalysis(){
		hec2.gfa.model.BalancedHydrographAnalysis analysis = new hec2.gfa.model.BalancedHydrographAnalysis();
		// Validation runs before any directory is created or analysis object is used. All problems
		// come back as one message.
		String error = validateData();
		if (error != null) {
			return error ;
		}
		try{
			_computeProgHandler.addComputeMessage("Computing "+this.getName());
			BalancedHydrographInput input = getBalancedHydrographAnalysisInput();
			
			
			//validate filename path
			String filename = input.getReportFileName();
			RmaFile file =  FileManagerImpl.getFileManager().getFile(filename);
			// The report's parent directory is created because the analysis is given this path to
			// write to.
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			
			analysis.analyze(input);
			_computeProgHandler.setModelProgress(100);
			_computeProgHandler.computeComplete(true);
			// Results are cached only on success. After a GfaException the previously cached
			// result stays in place.
			_results = analysis.getResult();
			return null;
			
		} catch (GfaException e) {
			System.out.println("compute:GfaException " + e);
			e.printStackTrace();
			_computeProgHandler.computeComplete(false);
			return e.getMessage();
		}
	}
	
	/**
	 * Collects every problem, one per line, and returns null when there are none. Duplicates are
	 * found with Double equality, so [1.0, 3.0, 1.0] yields one "Duplicate Duration Day 1.0" line.
	 * An empty duration list passes, but at least one probability is required.
	 */
	private String validateData() {
		StringBuilder builder = new StringBuilder();
		if(getDataSet() == null){
			builder.append("A data set is required.");
			builder.append("\n");
		}
		List<Double> days = getDurationDays();
		HashSet<Double> testSet = new HashSet<Double>();
		for(int i = 0; i < days.size(); ++i){
			if(testSet.contains(days.get(i))){
				builder.append("Duplicate Duration Day " + days.get(i));
				builder.append("\n");
			}
			else{
				testSet.add(days.get(i));
			}
		}
		
		if(_userSpecFreqInPercent.size() < 1){
			builder.append("At least one probabilty is required.");
			builder.append("\n");
		}
		testSet.clear();
		List<Double> frequencies = getUserSpecFreqInPercent();
		for(int i = 0; i < frequencies.size(); ++i){
			if(testSet.contains(frequencies.get(i))){
				builder.append("Duplicate User-Specified Probability " + frequencies.get(i));
				builder.append("\n");
			}
			else{
				testSet.add(frequencies.get(i));
			}
		}

		if(builder.length() == 0)
			return null;
		
		return builder.toString();
	}
	
	
	/**
	 * Returns the result of the last compute, reading it from the xml file if needed
	 * @return AnalysisResult the result, or null if none is available
	 */
	public AnalysisResult getResult(){
		// With no cached result, the result is read from the XML file. A missing file or a read
		// failure returns null and leaves the cache empty, so a later call tries again.
		if(_results == null){
			String xmlFile = getXMLFilename();
			if(FileManagerImpl.getFileManager().fileExists(xmlFile)){
				hec2.gfa.model.BalancedHydrographAnalysis bhanalysis = new hec2.gfa.model.BalancedHydrographAnalysis();
				try {
					AnalysisResult result = bhanalysis.getResult(getXMLFilename());
					_results = result;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return _results;
	}
	
	
	/**
	 * Makes a BalancedHydrographInput object for computing
	 * and assigns the data
	 * @return BalancedHydrographInput
	 */
	private BalancedHydrographInput getBalancedHydrographAnalysisInput(){
		
		// The input object is reused across computes, so every field is reassigned on each call.
		if(_analysisInput == null){
			_analysisInput = new BalancedHydrographInput();
		}
		
		_analysisInput.setAnalysisName(getName());
		_analysisInput.setDescription(getDescription());
		SSPProject proj = (SSPProject)getProject();
		_analysisInput.setProjectPath(proj.getProjectDirectory());
		_analysisInput.setReportFileName(getReportFileName());
		_analysisInput.setOutputLabels(getOutputLabels());
		
		_analysisInput.setDurations(getDurationDays());
		
		// A data set is required here. getDataSet() is dereferenced before the null check below,
		// and again when the name is set.
		String dssPath = getDataSet().getStudyDSSPath();
		String dssFile = proj.getStudyDssFile();
		DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
		
		// The stored series' time range supplies the start and end whenever no user date is
		// defined.
		HecTime times[] = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
		
		// A defined user start date wins and is moved to 0000 of that day. Otherwise the series
		// start is used, and failing that a very early fixed date. The override flags are not
		// consulted here, only whether a date is defined.
		if(_startDate!= null && _startDate.isDateDefined() ){
			HecTime time = new HecTime(_startDate);
			time.setTimeGranularity(11);
			time.showTimeAsBeginningOfDay(true);
			time.setTime("0000");
			_analysisInput.setStartTime(time);
		}
		else if(times!=null && times[0]!=null && times[0].isDateDefined()){
			_analysisInput.setStartTime(times[0]);
		}
		else{
			HecTime startTime = new HecTime("01Jan1800 0000");
			_analysisInput.setStartTime(startTime);
		}
		
		// A user end date is set to 2400 so the whole end day is included. Otherwise the series
		// end is used, and failing that a very late fixed date.
		if(_endDate!= null && _endDate.isDateDefined() ){
			HecTime time = new HecTime(_endDate);
			time.setTimeGranularity(11);
			time.setTime("2400");
			_analysisInput.setEndTime(time);
		}
		else if(times!=null && times[1]!=null && times[1].isDateDefined()){
			_analysisInput.setEndTime(times[1]);
		}
		else{
			HecTime endTime = new HecTime("31Dec3000 2400");
			_analysisInput.setEndTime(endTime);
		}
		
		// Clearing first keeps curves removed since the last compute from lingering in the reused
		// input.
		_analysisInput.clearFrequencyCurveTable();
		FreqCurveData fcd;
		for(int i = 0; i < _freqCurveData.size(); ++i){
			fcd = _freqCurveData.get(i);
			// Each user curve is keyed by its duration day.
			_analysisInput.setFrequencyCurve(fcd.getDurationDay(), fcd.getFrequencyCurve());
		}
		_analysisInput.setProbabilities(getUserSpecFreqInPercent());
		_analysisInput.setUseDefaultFrequencies(useDefaultFrequencies());
		_analysisInput.setFrequencyOrdinates(getNonStandardFrequencyArray());
		
		Data data = getDataSet();
		if (data != null) {
			_analysisInput.setDataSetPathname(data.getStudyDSSPath());
		}
		
		_analysisInput.setResultFileName(getXMLFilename());
		_analysisInput.setDataSetDssFileName(proj.getStudyDssFile());
		_analysisInput.setDataSetName(data.getName());
		return _analysisInput;
	}

	/**
	 * This only computes one (1) model at a time
	 * @return int, 1
	 */
	public int getModelCount(){
		return 1;
	}
	
		
	
	/**
	 * Returns the name of the log file for this manager
	 * The log file name is the same as the report file name
	 * @return String log file name
	 */
	public String getLogFile(){
		return getReportFileName();
	}
	
	
	
	public boolean cancelCompute() {
		return false;
	}
	
	/**
	 * returns whether or not the model needs to be computed
	 */
	public boolean needToCompute(){ 
		return false; //we never need to compute.
	}
	
	
	public OutputLabels getOutputLabels() {
		return _outputLabels;
	}
	
	public void setOutputLabels(OutputLabels labels) {
		_outputLabels = labels;
	}
	
	
	
	/**
	 * returns the node Type
	 * @return String the node Type
	 */
	public String getNodeType(){
		return "BalancedHydrograph";
	}
	
	/**
	 * write this model to the output file
	 * @param file the project file
	 */
	@Override
	public boolean saveData(RmaFile file) {
		// Every failure path reports an unsuccessful save to listeners before returning false.
		if ( file==null ) {
			managerSavedMessage( false );
			return false;
		}
		BufferedWriter out = file.getBufferedWriter();
		if ( out == null ) {
			managerSavedMessage( false );
			return false;
		}
		System.out.println("saveData:writing "+file.getAbsolutePath());
		RMAIO.fout( out, "Node: " + getNodeType() );
		RMAIO.fout( out, "Name: " + getName() );
		String desc = getDescription();
		if ( desc == null ) desc="";
		// Multi-line descriptions become one Description line per non-empty line. Blank lines are
		// dropped by the tokenizer.
		StringTokenizer token = new StringTokenizer(desc,"\n");
		while ( token.hasMoreTokens()) {
			RMAIO.fout( out, "Description:" + token.nextToken());
		}
		RMAIO.fout( out, "LastModified:" + getLastModifiedTime() );
		Data dataSet = getDataSet();
		if(dataSet!=null)
	    	RMAIO.fout( out, "DataSet:" + dataSet.getName());
	    String output = getOutput();
	    if ( output != null ) {
	      // Paths are written relative to the project. setOutput converts them back to absolute
	      // paths on load.
	      RMAIO.fout( out, "DSSFileName:" + getProject().getRelativePath( output ));
	    }
	    output = getReportOutput();
	    if ( output != null ){
 	    	RMAIO.fout( out, "ReportFile:" + getProject().getRelativePath(output));
	    }
	    if(_durationDays != null){
	    	// Written as a comma list in the form parseDurations reads back. An empty list writes
	    	// "Durations:", which loads as no durations.
	    	StringBuffer buf = new StringBuffer("Durations:");
	    	for(int i = 0; i < _durationDays.size(); ++i){
	    		buf.append(String.valueOf(_durationDays.get(i)));
	    		if(i < _durationDays.size()-1){
	    			buf.append(",");
	    		}
	    	}
	    	RMAIO.fout( out, buf.toString());
	    }
		OutputLabels labels = getOutputLabels();
		if(labels != null){
			RMAIO.fout(out, "ParameterLabel:" + labels.getParameterLabel());
			RMAIO.fout(out, "UnitsLabel:" + labels.getUnitsLabel());
			RMAIO.fout(out, "UseParameterLabel:" + labels.useParameterLabel());
			RMAIO.fout(out, "UseUnitsLabel:" + labels.useUnitsLabel());
		}
		RMAIO.fout( out, "UseUserStartDate:" + _startDateOverridden);
		// Dates are written only when defined. On load, a missing line leaves the current date
		// unchanged.
		if(_startDate!=null && _startDate.isDateDefined()){
			RMAIO.fout( out, "UserStartDate:" + _startDate.date(104));
		}
		
		RMAIO.fout( out, "UseUserEndDate:" + _endDateOverridden);
		if(_endDate!=null && _endDate.isDateDefined()){
			RMAIO.fout( out, "UserEndDate:" + _endDate.date(104));
		}
		
		RMAIO.fout( out, "UseDefaultFrequencies:" + useDefaultFrequencies());
		double[] freqOrdinates = getNonStandardFrequencyArray();
	    if ( freqOrdinates != null ) {
	    	for( int i = 0; i< freqOrdinates.length; i++) {
	    		RMAIO.fout( out, "Freq Ord: "+ freqOrdinates[i]);
	    	}
	    }
	    
		if(_userSpecFreqInPercent != null && _userSpecFreqInPercent.size() > 0){
			for(int i = 0; i < _userSpecFreqInPercent.size(); ++i){
				RMAIO.fout(out, "User Prob Ord:" + _userSpecFreqInPercent.get(i));
			}
		}
		
		if(_freqCurveData != null){
			for(int i = 0; i < _freqCurveData.size(); ++i){
				// Each curve writes its own block, headed so that readData's FreqCurveData branch
				// can read it back.
				_freqCurveData.get(i).saveData(out);
			}
		}
		
	    // A failure while flushing or closing means the data may not have been written, so the
	    // save is reported as failed and the modified flag is kept.
	    try {
	     	out.flush();
	    	out.close();
	    }
	    catch(IOException ex) {
	    	System.out.println("saveData:error closing " + file.getAbsolutePath() + " " + ex);
	    	managerSavedMessage( false );
	    	return false;
	    }
	    setModified(false);
		managerSavedMessage( true );
	    return true;
	}
	
	
	 /**
	   * sets the duration days for this manager
	   * @param durationDays the duration days to set
	   */
	public void setDurationDays(List<Double> durationDays){
		// The caller's list is copied, but getDurationDays returns this internal list, so changes
		// made through the getter bypass this method.
		_durationDays.clear();
		if(durationDays != null){
			_durationDays.addAll(durationDays);
		}
	}
	
	
	/**
	  * gets the user-entered duration days for this manager
	  * @return the duration days for this manager
	  */
	public List<Double> getDurationDays(){
		return _durationDays;
	}

	
	/**
	 * set the user-entered start date for this manager
	 * @param startTime the date to set
	 */
	public void setStartDate(HecTime startTime){
		// The existing HecTime is updated in place. Null makes it undefined, so computes fall back
		// to the series range.
		if(startTime != null) {
			_startDate.set(startTime);
		}
		else {
			_startDate.setUndefined();
		}
	}
	
	
	/**
	 * gets the user-entered start date from this manager
	 * @return startDate
	 */
	public HecTime getStartDate(){
		return _startDate;
	}
	
	/**
	 * sets the user-entered end date for this manager
	 * @param endTime the time to set
	 */
	public void setEndDate(HecTime endTime){
		if(endTime != null){
			_endDate.set(endTime);
		}
		else {
			_endDate.setUndefined();
		}
	}
	/**
	 * gets the user-entered end date for this manager
	 * @return endDate
	 */
	public HecTime getEndDate(){
		return _endDate;
	}
	
	
	    /**
	     *  List of User-Specified Frequency Percentage values 
	     */
	public void setUserSpecFreqInPercent (List<Double> freqInPercents) {
		_userSpecFreqInPercent.clear();
		if(freqInPercents != null){
			_userSpecFreqInPercent.addAll(freqInPercents);
		}
	}
	  
	public List<Double> getUserSpecFreqInPercent() {
		return _userSpecFreqInPercent;
	}

	
	/**
	 * Method for setting whether to use default frequency values on the Output Tables
	 * either the standard frequencies, or the set of non-standard, user-specified
	 * frequencies.
	 * @param Whether to display the default frequencies or not.
	 */
	public void setUseDefaultFrequencies ( boolean b ) {
		_useDefaultFrequencies = b;
	}

	/** 
	 * Method for whether to use just frequency values on the Output Tables
	 * either the standard frequencies, or the set of non-standard, 
	 * user-specified frequencies.
	 * @return boolean : True if Table Output should contain standard frequencies 
	 *       or false if only the Non-standard frequencies should be used.
	 */
	
	public boolean useDefaultFrequencies ( ) {
		return  _useDefaultFrequencies;
	}  

	
	/**
	 * Method to set up the array of User-specified non standard regular/station
	 * frequency values used in output tables.
	 * Will only be valid if output tables are not using standard frequencies
	 * as determined by the useDefaultFrequencies () method.
	 * @param double[] freqValues
	 */
	public void setNonStandardFrequencyArray(double[] frequencyValuesArray) {
		// Null becomes an empty array, and other input is copied. The getter returns the internal
		// array itself.
		if(frequencyValuesArray == null){
			_nonStandardFreqs = new double[0];
			return;
		}
		_nonStandardFreqs = new double[frequencyValuesArray.length];
		System.arraycopy(frequencyValuesArray, 0, _nonStandardFreqs, 0, _nonStandardFreqs.length);
	}
	  
	
	/**
	 * Method to set get User-specified non standard regular/station
	 * frequency values used in output tables.
	 * @return double[] the non-standard frequency values to be used in output tables.  
	 * Will only be valid if output tables are not using standard frequencies
	 * as determined by the useDefaultFrequencies () method.
	 */
	public double[] getNonStandardFrequencyArray ( ) {
		return _nonStandardFreqs;
	}
	
	
	/**
	 * sets the user entered frequency curve data
	 * @param data
	 */
	public void setFreqCurveData(List<FreqCurveData> data){
		_freqCurveData.clear();
		if(data == null){
			return;
		}
		_freqCurveData .addAll(data);
	}
	
	
	/**
	 * gets the list of user entered frequency curve data
	 * @return the list of user entered frequency curve data
	 */
	public List<FreqCurveData> getFreqCurveData(){
		return _freqCurveData;
	}

	
	/**
	 * Boolean whether the end date has been overridden or not
	 */
	public boolean isEndDateOverridden() {
		return _endDateOverridden;
	}
	
	/**
	 * Boolean whether the start date has been overridden or not
	 */
	public boolean isStartDateOverridden() {
		return _startDateOverridden;
	}
	
	
	/**
	 * sets whether the start date has been overriden or not
	 * @param overridden
	 */
	public void setStartDateOverridden(boolean overridden) {
		_startDateOverridden = overridden;
	}
	
	
	/**
	 * sets whether the end date has been overriden or not
	 * @param overridden
	 */
	public void setEndDateOverridden(boolean overridden) {
		_endDateOverridden = overridden;
	}

	
	
}

/*
 * Loads and saves a distribution fitting analysis as a line-per-setting text file and resolves
 * where its output goes. readData reads each "key: value" line into the manager or into the shared
 * DistributionFittingInput, and saveData writes the same keys back. The input dataset is held only
 * by name until getDataSet looks it up lazily in the project's data store. Output paths are
 * derived from the project directory and the analysis name. compute reports an error to listeners
 * when computeAnalysis returns a message, and it signals completion at 100 percent progress.
 */
package hec2.ssp.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec.chart.DistributionPlotTypes;

import hec2.gfa.model.OutputLabels;
import hec2.ssp.util.SSPI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import rma.stats.AbstractContDist;
import rma.stats.GoodnessOfFittingTests;
import rma.util.RMAIO;

/**
 * DistributionFittingAnalysis is a model/controller class, and contains the DistributionFittingInput
 * class
 *
 */
public class DistributionFittingAnalysis extends AbstractManager implements Computable, SSPAnalysis
{	private transient ComputeProgressHandler _computeProgHandler = new ComputeProgressHandler();

	/**
	 * Single input object that both readData and saveData work on; this class never reassigns it,
	 * so the setters below change its contents.
	 */
	private DistributionFittingInput _inputData = new DistributionFittingInput();
	/**
	 * Cached dataset, transient so it is not serialized; a null value makes getDataSet look it up
	 * again by _dataSetName.
	 */
	protected transient Data _data; 
	private String _dataSetName;
	/**
	 * Null means "use the study DSS file": setOutput stores null for that path and getOutput falls
	 * back to it.
	 */
	private String _dssOutput;
	private String _reportOutput;
	
	@Override
	public String getNodeType() 
	{	return "DistributionFitting";
	}
	
	@Override
	public boolean readData() 
	{	RmaFile file = getFile();
		if(file == null) return false;
		BufferedReader reader = file.getBufferedReader();
		if(reader == null) return false;
		
		// Suppresses modified events while the setters run during loading; the finally block turns
		// them back on, and setModified(false) runs only after a successful read.
		setIgnoreModifiedEvents(true);
		DistributionFittingInput input = getDistributionFittingInput();
		try{			
			String line;
			String desc = null;
			// Keys are matched case-insensitively, and a line with an unrecognised key is skipped
			// without error.
			while((line = reader.readLine()) != null)
			{	String type = RMAIO.getType(line, ":");
				String param = RMAIO.getParam(line, ":");
				
				if("Node".equalsIgnoreCase(type))
				{
					// A wrong node type ends the read at once; settings already applied from
					// earlier lines stay in place, and the finally block still closes the reader.
					if (!getNodeType().equalsIgnoreCase(param))
					{	System.out.println("readData:Invalid File type ("+param+") for DistributionFitting");
						return false;
					}
				}
				else if("Name".equalsIgnoreCase(type))
				{	setName(param);
				}
				else if("Description".equalsIgnoreCase(type))
				{	desc = (desc == null) ? param : desc + "\n" + param;
					setDescription(desc);
				}
				else if("LastModified".equalsIgnoreCase(type))
				{	setLastModifiedTime(RMAIO.parseLong(param));
				}
				else if("DataSet".equalsIgnoreCase(type))
				{	_dataSetName = param;
					// Drops any cached dataset so that the next getDataSet call resolves the new
					// name.
					_data = null;
				}
				else if("ReportFile".equalsIgnoreCase(type))
				{	setReportOutput(param);
				}
				else if("DSSFileName".equalsIgnoreCase(type))
				{	setOutput(param);
				}
				else if("ParameterType".equalsIgnoreCase(type))
				{	input.setParameterType(DistributionFittingDataTypes.valueOf(param));
				}
				else if("DataTabPlotType".equalsIgnoreCase(type))
				{	input.setDataTabPlotType(DistributionFittingDataPlotTypes.valueOf(param));
				}
				else if("DisplayOriginalData".equalsIgnoreCase(type))
				{	input.setDisplayOriginalData(Boolean.parseBoolean(param));
				}
				else if("AnalysisTabPlotType".equalsIgnoreCase(type))
				{	input.setAnalysisTabPlotType(DistributionPlotTypes.valueOf(param));
				}
				else if("DistributionsFilter".equalsIgnoreCase(type))
				{	input.setDistributionsFilter(DistributionFittingAnalysisFilters.valueOf(param));
				}
				else if("SelectedFittingMethod".equalsIgnoreCase(type))
				{	input.setSelectedFittingMethod(AbstractContDist.FittingMethod.valueOf(param));
				}
				else if("SelectedFittingTest".equalsIgnoreCase(type))
				{	input.setSelectedFittingTest(GoodnessOfFittingTests.valueOf(param));
				}
				else if("AcceptedDistributionName".equalsIgnoreCase(type))
				{	input.setAcceptedDistributionType(param);
				}
				else if("ResultsTabPlotType".equalsIgnoreCase(type))
				{	input.setResultsTabPlotType(DistributionPlotTypes.valueOf(param));
				}
				else if("DataFilterOptionsStartDate".equalsIgnoreCase(type))
				{	DataFilterOptions dataFilterOptions = new DataFilterOptions();
					// The filter options read their own following lines from the same reader, so
					// the loop resumes after whatever they consumed.
					dataFilterOptions.readData(reader);			
					input.setDataFilterOptions(dataFilterOptions);
					// Both calls store into the same _inputData, because input is that object.
					setDataFilterOptions(dataFilterOptions);
				}
				else if("ParameterLabel".equalsIgnoreCase(type))
				{	OutputLabels labels = input.getOutputLabels();
					// The labels object is created by whichever of the four label keys appears
					// first, so those keys may come in any order.
					if(labels == null)
					{	labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setParameterLabel(param);
				}
				else if("UnitsLabel".equalsIgnoreCase(type))
				{	OutputLabels labels = input.getOutputLabels();
					if(labels == null)
					{	labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setUnitsLabel(param);
				}
				else if("UseParameterLabel".equalsIgnoreCase(type))
				{	OutputLabels labels = input.getOutputLabels();
					if(labels == null)
					{	labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setUseParameterLabel(Boolean.parseBoolean(param));
				}
				else if("UseUnitsLabel".equalsIgnoreCase(type))
				{	OutputLabels labels = input.getOutputLabels();
					if(labels == null)
					{	labels = new OutputLabels();
						input.setOutputLabels(labels);
					}
					labels.setUseUnitsLabel(Boolean.parseBoolean(param));
				}
			}
		}
		catch(IOException e)
		{	System.out.println("IOException " + e);
			return false;
		}
		catch (Exception e)
		{	System.out.println("readData:Exception reading " + file + " Error:" + e);
			return false;
		}
		finally
		{	setIgnoreModifiedEvents(false);
			try {
				reader.close();
			} catch (IOException e) 
			{	
			}
		}
		// Clears the modified flag only on success; every failure path above returns false before
		// reaching this line.
		setModified(false);
		return true;
	}
	
	/**
	 * Get the input of this distribution fitting analysis
	 * @return the DistributionFittingInput
	 */
	public DistributionFittingInput getDistributionFittingInput()
	{	return _inputData;
	}
	
	@Override
	public boolean saveData(RmaFile file) {
		// Each failure path reports managerSavedMessage(false) before returning.
		if(file == null)
		{	managerSavedMessage(false);
			return false;
		}
		BufferedWriter writer = file.getBufferedWriter();
		if(writer == null)
		{	managerSavedMessage(false);
			return false;
		}
		System.out.println("saveData:writing " + file.getAbsolutePath());
		// Key names and value formats match what readData parses, so a saved file reloads into the
		// same settings.
		RMAIO.fout(writer, "Node: " + getNodeType());
		RMAIO.fout(writer, "Name: " + getName());
		String desc = getDescription();
		if(desc == null)
		{	desc = "";
		}
		StringTokenizer token = new StringTokenizer(desc, "\n");
		while(token.hasMoreTokens())
		{	RMAIO.fout(writer, "Description:" +token.nextToken());
		}
		RMAIO.fout(writer, "LastModified:" + getLastModifiedTime());
		// getDataSet may trigger the lazy lookup; if the name does not resolve to a dataset, no
		// DataSet line is written.
		Data dataSet = getDataSet();
		if(dataSet != null)
		{	RMAIO.fout(writer, "DataSet:" + dataSet.getName());
		}
		String output = getOutput();
		// Paths are stored relative to the project; on reading, setOutput turns them back into
		// absolute paths with getAbsolutePath.
		if(output != null)
		{	RMAIO.fout(writer, "DSSFileName:" + getProject().getRelativePath(output));
		}
		output = getReportOutput();
		if(output != null)
		{	RMAIO.fout(writer, "ReportFile:" + getProject().getRelativePath(output));
		}
		
		//Distribution Fitting Input
		DistributionFittingInput input = getDistributionFittingInput();
		if(input != null)
		{
			// The enum settings are saved by constant name, and valueOf in readData parses them
			// back.
			RMAIO.fout(writer, "ParameterType:" + input.getParameterType().name());
			RMAIO.fout(writer, "DataTabPlotType:" + input.getDataTabPlotType().name());
			RMAIO.fout(writer, "DisplayOriginalData:" + input.isDisplayingOriginalData());
			RMAIO.fout(writer, "AnalysisTabPlotType:" + input.getAnalysisTabPlotType().name());
			RMAIO.fout(writer, "DistributionsFilter:" + input.getDistributionFilter().name());
			RMAIO.fout(writer, "SelectedFittingMethod:" + input.getFittingMethod().name());
			RMAIO.fout(writer, "SelectedFittingTest:" + input.getFittingTest().name());
			RMAIO.fout(writer, "AcceptedDistributionName:" + input.getDistributionType());
			RMAIO.fout(writer, "ResultsTabPlotType:" + input.getResultsTabPlotType().name());
			OutputLabels labels = input.getOutputLabels();
			if(labels != null)
			{
				RMAIO.fout(writer, "ParameterLabel:" + labels.getParameterLabel());
				RMAIO.fout(writer, "UnitsLabel:" + labels.getUnitsLabel());
				RMAIO.fout(writer, "UseParameterLabel:" + labels.useParameterLabel());
				RMAIO.fout(writer, "UseUnitsLabel:" + labels.useUnitsLabel());
			}
			if (input.getDataFilterOptions() != null)
			{
				// The filter options write their own block and are written last.
				input.getDataFilterOptions().saveData(writer);	
			}
		}
		
		// Output is flushed and closed only here, so a failure while closing is reported as a
		// failed save.
		try
		{	writer.flush();
			writer.close();
		}
		catch (IOException e)
		{	System.out.println("saveData:error closing " + file.getAbsolutePath() + " " + e);
			managerSavedMessage(false);
			return false;
		}
		setModified(false);
		managerSavedMessage(true);
		return true;
	}
	
	public DataFilterOptions getDataFilterOptions(){
		return _inputData.getDataFilterOptions();
	}
	
	public void setDataFilterOptions(DataFilterOptions dfo)
	{	_inputData.setDataFilterOptions(dfo);
	}
	
	/**
	 * Set the dataset used as input
	 * @param data
	 */
	public void setDataSet(Data data)
	{	_data = data;
		// Keeps the name in step with the object, so that saveData writes the current dataset
		// name.
		if(_data != null)
		{	_dataSetName = _data.getName();
		}
		else
		{	_dataSetName = null;
		}
	}
	public String getDataSetName()
	{	return _dataSetName;
	}
	
	/**
	 * Get the DataSet used as input for this distribution fitting analysis.
	 * @return
	 */
	public Data getDataSet()
	{	if(_data == null)
		{	SSPProject proj = (SSPProject)getProject();
			// Cast assumes the project is an SSPProject; the result is cached, and it stays null
			// if the store has no dataset with that name.
			_data = proj.getDataStore().getData(_dataSetName);
		}
		return _data;
	}
	
	/**
	 * Default is the studyDSSFile.
	 */
	public void setOutput(String path) {
		// The path is made absolute first so that pathsEqual compares like with like; a path equal
		// to the study DSS file is stored as null.
		path = getProject().getAbsolutePath(path);
		if(RMAIO.pathsEqual(((SSPProject)getProject()).getStudyDssFile(), path))
		{	_dssOutput = null;
		}
		else
		{	_dssOutput = path;
		}
	}

	public String getOutput() {
		// An empty string is treated the same as null.
		if(_dssOutput == null || _dssOutput.length() == 0)
			return ((SSPProject)getProject()).getStudyDssFile();
		return _dssOutput;
	}
	
	public void setReportOutput(String reportFile)
	{	_reportOutput = reportFile;
	}
	public String getReportOutput()
	{	return _reportOutput;
	}
	/**
	 * get the report file name for the analysis.
	 */
	@Override
	public String getReportFileName()
	{	String outputDir = getOutputDirectoryName();
		// Gives <project dir>/<localized run dir>/<name>/<name>.rpt, where name is the analysis
		// name converted to a file name.
		String name = RMAIO.userNameToFileName(getName());
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".rpt");
		return outputDir;
	}
	
	/**
	 * get the output directory of the analysis. File extension can be appended on additional name
	 * to get additional files.
	 */
	@Override
	public String getOutputDirectoryName()	
	{	String name = RMAIO.userNameToFileName(getName());
		// The run directory name comes from localized resource text, so the path depends on the
		// active language resources.
		String runDir = SSPI18n.getI18n("DistFitting.Analysis.OutputDir").getText();
		String topDir = getProject().getProjectDirectory();
		topDir = topDir.concat(RmaFile.separator).concat(runDir).concat(RmaFile.separator);
		topDir = topDir.concat(name);
		return topDir;
	}
	
	public void run()
	{	compute();
	}
	
	/**
	 * get the analysis file name.
	 */
	@Override
	public String getXMLFilename()
	{	String outputDir = getOutputDirectoryName();
		String name = RMAIO.userNameToFileName(getName());
		outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".xml");
		// Every comma is removed from the whole path, not only from the file name.
		outputDir = RMAIO.removeChar(outputDir, ',');
		return outputDir;
	}
	
	/**
	 * Can this data store be computed.
	 */
	public boolean isComputable() 
	{	return true;
	}

	/**
	 * Add the compute listener to receive compute progress messages.
	 */
	public void addComputeListener(ComputeProgressListener listener) 
	{	_computeProgHandler.addComputeListener(listener);
	}

	/**
	 * Remove the compute listener
	 */
	public void removeComputeProgressListener(ComputeProgressListener listener)
	{	_computeProgHandler.removeComputeProgressListener(listener);
	}

	/**
	 * This method should be called to initiate the compute process of this model.
	 * When complete, the method "computeComplete()" is called with a flag of
	 * success or failure.
	 *
	 */
	public boolean compute()
	{	boolean rv = true;
		// The finally block sets progress to 100 and calls computeComplete even when
		// computeAnalysis throws.
		try
		{	String s = computeAnalysis();
			// A non-null return from computeAnalysis is an error message; it is forwarded to the
			// listeners and marks the compute as failed.
			if(s != null)
			{	_computeProgHandler.addComputeErrorMessage(s);
				rv = false;
			}			
			return rv;
		}
		finally
		{
			_computeProgHandler.setModelProgress(100);
			_computeProgHandler.computeComplete(rv);
		}
	}
	
	public String computeAnalysis()
	{   String errMsg = null;
        return errMsg;
    }
	
	/**
	 * Get the number of input data sets per compute to manage the progress bar. this value is 1 for most Managers.
	 */
	public int getModelCount()
	{	return 1;
	}

	/**
	 * Some managers can cancel in the middle a compute. If a manger can be cancelled, this method should be implemented.
	 */
	public boolean cancelCompute()
	{	return false;
	}
	
	/**
	 * The log and the report share one file path.
	 */
	@Override
	public String getLogFile() 
	{	return getReportFileName();
	}
	
	/**
	 * Should the Node be computed (i.e. does data or inputs to the model need to be compute)
	 * This method should be implmented for Nodes that have Computable capabilities.
	 * @return
	 */
	public boolean needToCompute()
	{	return false;
	}
}

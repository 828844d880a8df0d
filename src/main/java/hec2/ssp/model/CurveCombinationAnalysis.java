/*
 * Keeps one curve-combination study for a project: its input curves, probable maximum flood (PMF)
 * settings, confidence-limit options and output labels. It also resolves the report, XML and DSS
 * output paths under the project directory. compute copies the shared _input, adjusts the curve
 * weights on the copy, adds the output paths and hands it to the gfa engine. The engine writes the
 * result XML, which getResults and hasResults later look for. saveData writes the settings as
 * "Key:value" lines and readData parses them back into the same _input. The project must be set
 * before any path method or compute is called, because each of them asks getProject for
 * directories.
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
import hec2.gfa.model.ConfidenceLimitType;
import hec2.gfa.model.CurveCombinationCurve;
import hec2.gfa.model.CurveCombinationInput;
import hec2.gfa.model.OutputLabels;
import hec2.ssp.util.SSPI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.DoubleArray;
import rma.util.IntArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This class is responsible for creating a
 * CurveCombinationAnalysis objects.
 * 
 * @see hec2.ssp.model.SSPAnalysis
 * @see hec2.gfa.model.CurveCombinationAnalysis
 * @see hec2.gfa.model.CurveCombinationInput
 * @see hec2.gfa.model.AnalysisResult
 */
public class CurveCombinationAnalysis extends AbstractManager implements Computable, SSPAnalysis
{
    /**
     * Not saved; readData and setDataSet keep it in step with _dataSetName, and getDataSet looks
     * it up by that name when it is null.
     */
    protected transient Data _data; //Reference to the data set for this analysis
    /**
     * The only link to the data set that survives a save and reload; readData restores it from the
     * DataSet key.
     */
    protected String _dataSetName; //The data set for this analysis
    private String _reportOutput; //Name of report output file
    /**
     * Null or empty means the project's study DSS file is used; setOutput stores null whenever the
     * chosen path is that file.
     */
    private String _dssOutput; //Name of DSS file (dataset)
    /**
     * Cached result, set by compute or loaded on demand from the XML file by getResults.
     */
    private transient AnalysisResult _result; //Holds the analysisResult object, this is transient does not get written to disk
    /**
     * Collects compute messages and progress and passes them to the listeners added through
     * addComputeListener.
     */
    private transient ComputeProgressHandler _computeProgHandler = new ComputeProgressHandler();
    private int[] _durations; //Array of integer durations
    private boolean _userDefinedDurations; //Indicates if durations are user defined
    private boolean _maximumAnalysis = true; //Controls use of maximum analysis (true) or minimum analysis (false)
    /**
     * The single input object edited by the setters and readData and written by saveData; compute
     * works on a copy of it, never on this object.
     */
    private transient CurveCombinationInput _input = new CurveCombinationInput(); //Used for calling the compute engine
    /**
     * saveData writes this and the PMF values below, and readData restores each of them by its
     * key.
     */
    private boolean _computeFrequencyOfPMF; //True if the probability of the parameter at regional maximum precipitation is computed
    private double _pMFDepth; //Depth for PMF analysis
    private double _maxRegPrecip; //Maximum Regional Precipitation for PMF analysis
    private double _lowEndPMFRange; //Low end of PMF range for PMF analysis
    private double _highEndPMFRange; //High end of PMF range for PMF analysis
    private double _computedPMFValue; //Computed frequency of PMF value
    /**
     * Stored as an int under the key UseDefaultConfidenceLimitType.
     */
    private int _defaultConfidenceLimitType; //Indicates the type of default confidence limit use
    /**
     * Saved as IsFlow; readData matches that key with case-sensitive equals, unlike the other
     * keys.
     */
    private boolean _isFlow = true; //Indicates whether to display flow or stage
    
    /**
     * Sets the data set and its name
     */
    public void setDataSet(Data dataSet)
    {
        // The name is updated together with the reference, so saving and the lazy lookup in
        // getDataSet both see the same data set; null clears both.
        _data=dataSet;
        if(_data!=null)
        {
            _dataSetName=_data.getName();
        }
        else
        {
            _dataSetName=null;
        }
    }
    
    /**
     * Returns the data set name
     */
    public String getDataSetName()
    {
        return _dataSetName;
    }
    
    /**
     * Returns the data set
     */
    public Data getDataSet()
    {
        // Lazy lookup by the saved name, which needs the project to be an SSPProject; after
        // readData this is how the reference is rebuilt.
        if(_data==null)
        {
            SSPProject proj = (SSPProject) this.getProject();
            _data = proj.getDataStore().getData(_dataSetName);
        }
        return _data;
    }
    
    /**
     * Returns the type of tree node for this class
     */
    public String getNodeType()
    {
        // saveData writes this string as the first "Node:" line and readData rejects any file
        // whose Node value differs, ignoring case; changing it stops existing files from loading.
        return "CurveCombinationAnalysis";
    }
    
    /**
     * Returns the input used by this analysis
     * 
     * @return the CurveCombinationInput
     */
    public CurveCombinationInput getInput()
    {
        return _input;
    }
    
    /**
     * Returns the fully qualified path of the report file
     * 
     */
    public String getReportFileName()
    {
        // Result is the output directory plus separator plus the converted study name plus ".rpt",
        // so with output folder D and converted name fn it gives D/fn.rpt.
        String temp = getOutputDirectoryName();
        String fn=RMAIO.userNameToFileName(getName());
        temp=temp.concat(RmaFile.separator).concat(fn).concat(".rpt");
        return temp;
    }
    
    /**
     * returns the fully qualified path name
     * for the output folder i.e. the concatenation
     * of the Project Directory + curve combination output directory + study name
     */
    public String getOutputDirectoryName()
    {
        String fn = RMAIO.userNameToFileName(getName());
        // The folder name comes from a localized text resource, so the path depends on that
        // resource's value.
        String runDir = SSPI18n.getI18n("Curve.Combination.Analysis.Output.Directory").getText();
        //Now append project directory + output directory
        String temp=getProject().getProjectDirectory();
        // Builds projectDir/runDir/fn with no trailing separator, which is why callers add a
        // separator before the file name.
        temp=temp.concat(RmaFile.separator).concat(runDir).concat(RmaFile.separator);
        temp=temp.concat(fn);
        
        return temp;
    }
    
    public String getOutput()
    {
        // An unset or empty DSS path falls back to the project's study DSS file.
        if(_dssOutput==null || _dssOutput.length()==0)
        {
            //Use default File Name
            return ((SSPProject)this.getProject()).getStudyDssFile();
        }
        else
        {
            return _dssOutput;
        }
    }
    
    /**
     * Sets the fully qualified path of the DSS file to use for outputting data from the study
     */
    public void setOutput(String path)
    {
        // The path is made absolute before the comparison, so relative and absolute forms of the
        // study file both lead to the default.
        path=getProject().getAbsolutePath(path);
        
        if(RMAIO.pathsEqual(((SSPProject)getProject()).getStudyDssFile(),path))
        {
            // Storing null rather than the path lets getOutput keep following the project's study
            // file.
            _dssOutput=null;
        }
        else
        {
            _dssOutput=path;
        }
        
    }
    
    /**
     * Returns the fully qualified path of the XML file for this output
     * @return the path
     */
    public String getXMLFilename()
    {
        // Same folder and base name as the report file, with the .xml extension.
        String temp = getOutputDirectoryName();
        String fn=RMAIO.userNameToFileName(getName());
        temp=temp.concat(RmaFile.separator).concat(fn).concat(".xml");
        //Now take out any commas
        temp = RMAIO.removeChar(temp, ',');
        return temp;
    }
    
    /**
     * Returns the result for this analysis
     * Null means no result is avaliable as of yet
     */
    public AnalysisResult getResults()
    {
        // Loads the result from the XML file only when nothing is cached; a missing file leaves
        // the method returning null.
        if(_result==null)
        {
            //Try and read in the file
            String xmlFile=getXMLFilename();
            if(FileManagerImpl.getFileManager().fileExists(xmlFile))
            {
                hec2.gfa.model.CurveCombinationAnalysis analysis = new hec2.gfa.model.CurveCombinationAnalysis();
                try
                {
                    // A parse failure returns null without caching anything, so the next call
                    // tries the file again.
                    AnalysisResult result = analysis.getResult(getXMLFilename());
                    _result=result;
                }
                catch(Exception e)
                {
                    return null;
                }
            }
        }
        return _result;
    }
    
    /**
     * Returns true if analysis has been computed
     */
    public boolean hasResults()
    {
        // A cached result or an existing XML file counts as computed; the file is not parsed here,
        // so a damaged file still gives true while getResults gives null.
        if(_result!=null) // null means no result
        {
            return true;
        }
        //See if file exists, no error handling for corrupted xml files
        String xmlFile=getXMLFilename();
        if(!FileManagerImpl.getFileManager().fileExists(xmlFile))
        {
            // no result file exists
            return false;
        }
        // result exists
        return true;
    }
    
    public void setComputeFrequencyOfPMF(boolean val)
    {
        _computeFrequencyOfPMF=val;
    }
    
    public boolean getComputeFrequencyOfPMF()
    {
        return _computeFrequencyOfPMF;
    }
    
    public void setIsFlow(boolean val){
        _isFlow = val;
    }
    
    public boolean isFlow(){
        return _isFlow;
    }
    
    public void setPMFDepth(double val)
    {
        _pMFDepth=val;
    }
    
    public double getPMFDepth()
    {
        return _pMFDepth;
    }
    
    public void setMaxRegPrecip(double val)
    {
        _maxRegPrecip=val;
    }
    public double getMaxRegPrecip()
    {
        return _maxRegPrecip;
    }
    
    public void setLowEndPMFRange(double val)
    {
        _lowEndPMFRange=val;
    }
    public double getLowEndPMFRange()
    {
        return _lowEndPMFRange;
    }
    
    public void setHighEndPMFRange(double val)
    {
        _highEndPMFRange=val;
    }
    public double getHighEndPMFRange()
    {
        return _highEndPMFRange;
    }
    
    public double getComputeFrequencyOfPMFValue()
    {
        return _computedPMFValue;
    }
    
    public void setComputeFrequencyOfPMFValue(double val)
    {
        _computedPMFValue=val;
    }
    
    /**
     * Sets the default confidence limit type
     */
    public void setDefaultConfidenceLimitType(int val)
    {
        _defaultConfidenceLimitType=val;
    }
    
    public int getDefaultConfidenceLimitType()
    {
        return _defaultConfidenceLimitType;
    }
    
    /**
     * Returns true if compute() needs to be called to get a new
     * result for this model. Returns false if a previous compute
     * is valid.
     */
    public boolean needToCompute()
    {
        // Always false, so callers are never told that the previous compute has gone stale.
        return false;
    }
    
    /**
     * Returns true if this model can be computed.
     */
    public boolean isComputable()
    {
        return true;
    }
    
    /**
     * Runs compute. Very similar to compute.
     */
    public void run()
    {
        // Delegates to compute and discards its success flag; failures reach listeners only
        // through the progress handler.
        compute();
    }
    
    /**
     * Compute requires the remainder of input object to be set up correctly
     */
    public boolean compute()
    {
        // The engine object is created fresh on each call; its message log is read in the catch
        // blocks when analyze throws.
        hec2.gfa.model.CurveCombinationAnalysis analysis = new hec2.gfa.model.CurveCombinationAnalysis();
        boolean rv = false;
        CurveCombinationInput inputData = getInput();
        
        //Clone input
        inputData = new CurveCombinationInput(inputData);
        
        //Fix Curves
        fixCurves(inputData);
        //Call compute on gfa
        AnalysisResult result = null;
        //Load up input data with current project file + study specific information
        inputData.setProjectPath(getProject().getProjectDirectory());
        // Report, XML and DSS paths come from this study's name and project, so renaming the study
        // changes where output goes.
        inputData.setReportFileName(getReportFileName());
        inputData.setResultFileName(getXMLFilename());
        inputData.setDssFileName(getOutput());
        inputData.setAnalysisName(getName());
        
        int i = 0;
        
        // Sent before the engine runs, so listeners see which study started even if it fails.
        _computeProgHandler.addComputeMessage("Computing " + getName());
        // add messages to handler
        try
        {
            // On an exception this assignment is skipped and any earlier _result stays cached.
            _result = analysis.analyze(inputData);
            if(_result!=null)
            {
                // Engine messages from a successful run are forwarded as plain messages after a
                // localized heading; none are sent if the log is null or empty.
                List <String> msgs = _result.getMessageLog();
                if(msgs!=null && msgs.size()>0)
                {
                    _computeProgHandler.addComputeMessage(SSPI18n.getI18n("Compute.Msgs").getText());
                    for(i=0; i<msgs.size(); i++)
                    {
                        _computeProgHandler.addComputeMessage(msgs.get(i));
                    }
                }
            }
            rv = true;
        }
        catch(GfaException efe)
        {
            System.out.println(efe.getMessage());
            //get error messages from analysis
            List <String> msgs = analysis.getMessageLog();
            if(msgs!=null && msgs.size()>0)
            {
                for(i=0; i<msgs.size(); i++)
                {
                    _computeProgHandler.addComputeErrorMessage(msgs.get(i));
                }
            }
            rv =  false;
        }
        catch(Exception ee)
        {
            System.out.println(ee);
            ee.printStackTrace();
            // For other exceptions an empty log reports the exception's text and a null log
            // reports its message, so at least one error message is sent.
            List <String> msgs = analysis.getMessageLog();
            if(msgs != null)
            {
                if (msgs.size() == 0)
                {
                    _computeProgHandler.addComputeErrorMessage(ee.toString());
                }
                else 
                {
                    for(i=0; i<msgs.size(); i++)
                    {
                        _computeProgHandler.addComputeErrorMessage(msgs.get(i));
                    }
                }
            }
            else 
            {
                _computeProgHandler.addComputeErrorMessage(ee.getMessage());
            }

            rv =  false;
        }
        finally
        {
            // Runs on every path, so listeners always get 100% progress and the success flag, even
            // after an exception.
            _computeProgHandler.setModelProgress(100);
            _computeProgHandler.computeComplete(rv);
        }
        return rv;
    }
    
    /**
     * Copies the curves and replaces undefined ordinate weights with -Float.MAX_VALUE.
     */
    private void fixCurves(CurveCombinationInput inputData)
    {
        // A null input is left alone and no curves are touched.
        if(inputData==null)
        {
            return;
        }
        
        List <CurveCombinationCurve> curves = inputData.getCurveList();
        IntArray indexsToKeep = new IntArray();
        List <CurveCombinationCurve> newCurves = new ArrayList<CurveCombinationCurve>(curves.size());
        
        for(int i = 0; i < curves.size(); i++)
        {
            //Get curve and check its ordinate weights
            indexsToKeep.clear();
            CurveCombinationCurve curve = curves.get(i);
            // Each curve is copied and the copy is what gets adjusted and placed in the new list.
            CurveCombinationCurve newCurve = new CurveCombinationCurve(curve);
            
            //Add new curve to list
            newCurves.add(newCurve);
            
            for(int o = 0; o < newCurve.getOrdinateWeights().length; o++)
            {
                // The check reads the weight from the source curve and writes the replacement into
                // the copy's array.
                if(RMAConst.isUndefinedValue(curve.getOrdinateWeights()[o]))
                {
                    // Undefined weights become -Float.MAX_VALUE; for example weights [0.5,
                    // undefined] become [0.5, -3.4028235E38] on the copy.
                    newCurve.getOrdinateWeights()[o] = -Float.MAX_VALUE;
                }
            }
        }
        
        // The copied input gets the new list, in the same order and with the same count as the
        // original.
        inputData.setCurveList(newCurves);
    }
    
    /**
     * Always false; a running compute cannot be cancelled through this class.
     */
    public boolean cancelCompute()
    {
        return false;
    }
    
    public int getModelCount()
    {
        // One study is one model for progress counting.
        return 1;
    }
    
    public String getLogFile()
    {
        // The report file written by the engine is also the log file.
        return this.getReportFileName();
    }
    
    
    public void addComputeListener(ComputeProgressListener listener)
    {
        _computeProgHandler.addComputeListener(listener);
    }
    
    public void removeComputeProgressListener(ComputeProgressListener listener)
    {
        _computeProgHandler.removeComputeProgressListener(listener);
    }
    
    /**
     * Writes one "Key:value" line per setting, in the order readData expects for curve blocks:
     * header, fields, then an end marker.
     */
    public boolean saveData(RmaFile file)
    {
        
        // A null file or writer reports a failed save to the manager and leaves the modified flag
        // as it is.
        if(file == null)
        {
            managerSavedMessage(false);
            return false;
        }
        BufferedWriter sl = file.getBufferedWriter();
        if(sl == null){
            managerSavedMessage(false);
            return false;
        }

        System.out.println("saveData:writing "+file.getAbsolutePath());
        RMAIO.fout(sl,"Node: "+getNodeType());
        RMAIO.fout(sl,"Name: "+this.getName());
        String descrip = this.getDescription();
        if(descrip==null)
        {
            descrip="";
        }
        // A multi-line description becomes one Description line per line; StringTokenizer drops
        // empty lines, and an empty description writes none.
        StringTokenizer token = new StringTokenizer(descrip,"\n");
        while(token.hasMoreTokens())
        {
            RMAIO.fout(sl,"Description:"+token.nextToken());
        }
        RMAIO.fout(sl,"LastModified:"+String.valueOf(getLastModifiedTime()));
        // May trigger the lazy lookup by name; with no data set found, the DataSet line is left
        // out.
        Data dataSet = getDataSet();
        if(dataSet!=null)
        {
            RMAIO.fout(sl,"DataSet:"+dataSet.getName());
        }
        CurveCombinationInput input=getInput();
        if(input!=null)
        {
            OutputLabels labels = input.getOutputLabels();
            if(labels!=null)
            {
                RMAIO.fout(sl, "ParameterLabel:"+labels.getParameterLabel());
                RMAIO.fout(sl, "UnitsLabel:"+labels.getUnitsLabel());
                RMAIO.fout(sl, "UseParameterLabel:"+labels.useParameterLabel());
                RMAIO.fout(sl, "UseUnitsLabel:"+labels.useUnitsLabel());
            }
            RMAIO.fout(sl,"IsFlow:"+isFlow());
            RMAIO.fout(sl,"ParamID:"+input.getParamID());
            // Written as the enum constant name so readData can restore it with
            // AxisScaleType.valueOf.
            RMAIO.fout(sl,"AxisScaleType:"+input.getYAxisScaleType().name());
            RMAIO.fout(sl,"ConfidenceLimitType:"+input.getConfidenceLimitOption().toString());
            // Only the first value is written here, under the same key that curve blocks use;
            // readData tells them apart because curve keys are read inside the block loop.
            int eyor[] = this._input.getEquivalentYearsOfRecord();
            if(eyor != null && eyor.length > 0)
            {
                RMAIO.fout(sl,"EquivalentYearsOfRecord:"+eyor[0]) ;
            }
            RMAIO.fout(sl,"ComputeFrequencyOfPMF:"+this.getComputeFrequencyOfPMF()) ;
            RMAIO.fout(sl,"PMFDepth:"+this.getPMFDepth()) ;
            RMAIO.fout(sl,"MaxRegPrecip:"+this.getMaxRegPrecip()) ;
            RMAIO.fout(sl,"LowEndPMFRange:"+this.getLowEndPMFRange()) ;
            RMAIO.fout(sl,"HighEndPMFRange:"+this.getHighEndPMFRange()) ;
            RMAIO.fout(sl,"ComputeFrequencyOfPMFValue:"+this.getComputeFrequencyOfPMFValue()) ;
            RMAIO.fout(sl,"UseDefaultConfidenceLimitType:"+this.getDefaultConfidenceLimitType());
            // Negative infinity means no level is set, and the line is left out, so readData keeps
            // the input's current value.
            if(input.getUpperConfidenceLevel() != Double.NEGATIVE_INFINITY)
            {
                RMAIO.fout(sl, "ConfidenceUpperLimit:"+input.getUpperConfidenceLevel());
            }
            if(input.getLowerConfidenceLevel() != Double.NEGATIVE_INFINITY)
            {
                RMAIO.fout(sl, "ConfidenceLowerLimit:"+input.getLowerConfidenceLevel());
            }            
            RMAIO.fout(sl, "UseDefaultFrequencies:"+input.useDefaultFrequencies());
            double[] values = input.getUserSpecifiedFrequencies();
            if(values != null)
            {
                for(int i = 0; i < values.length; ++i)
                {
                    RMAIO.fout(sl, "Freq Ord: "+values[i]);
                }
            }
            // The whole array is written again under the key ConfidenceLimitEquivelentYears,
            // spelled exactly as readData matches it.
            int[] intValues = input.getEquivalentYearsOfRecord();
            if(intValues != null)
            {
                for(int i = 0; i < intValues.length; ++i)
                {
                    RMAIO.fout(sl, "ConfidenceLimitEquivelentYears: "+intValues[i]);
                }
            }
            values = input.getUserLowerConfidenceLimits();
            if(values != null)
            {
                for(int i = 0; i < values.length; ++i)
                {
                    RMAIO.fout(sl, "UserLowerConfidenceLimit: "+values[i]);
                }
            }
            values = input.getUserUpperConfidenceLimits();
            if(values != null)
            {
                for(int i = 0; i < values.length; ++i)
                {
                    RMAIO.fout(sl, "UserUpperConfidenceLimit: "+values[i]);
                }
            }
            // Each curve is written as a block; readData rebuilds the curves in the same order.
            List<CurveCombinationCurve> curves = input.getCurveList();
            for(int i = 0; i < curves.size(); ++i)
            {
                CurveCombinationCurve curve = curves.get(i);
                // The header's value, for example "Curve1", is not used by readData; only the key
                // starts a block.
                RMAIO.fout(sl, "CurveCombinationCurve: Curve"+(i+1));
                RMAIO.fout(sl, "IsManualEntry:"+curve.isManualEntry());
                RMAIO.fout(sl, "EquivalentYearsOfRecord:"+curve.getEquivalentYearsOfRecord());
                // The existing-analysis link is written only for curves not entered by hand that
                // have a name; the class is written with it even if null, as the text "null".
                if(!curve.isManualEntry() && curve.getExistingAnalysisName() != null)
                {
                    RMAIO.fout(sl, "ExistingStudyAnalysisName:"+curve.getExistingAnalysisName());
                    RMAIO.fout(sl, "ExistingStudyAnalysisClass:"+curve.getExistingAnalysisClass());
                }
                
                RMAIO.fout(sl, "IsManualEntryConfidenceLimit:"+curve.isManualEntryConfidenceLimits());
                RMAIO.fout(sl, "ComputeUsingOrderStats:"+curve.computeUsingOrderStatistics());
                double[] freqCurve =curve.getFrequencies();
                if(freqCurve != null)
                {
                    for(int j=0; j< freqCurve.length; ++j)
                    {
                        RMAIO.fout(sl, "FrequencyCurve:"+freqCurve[j]);
                    }
                }
                values = curve.getOrdinates();
                if(values != null)
                {
                    for(int j = 0; j < values.length; ++j)
                    {
                        RMAIO.fout(sl, "Ordinates:"+values[j]);
                    }
                }
                values = curve.getOrdinateWeights();
                if(values != null)
                {
                    for(int j = 0; j < values.length; ++j)
                    {
                        RMAIO.fout(sl, "OrdinateWeights:"+values[j]);
                    }
                }
                

                values = curve.getConfidenceWeights();
                if(values != null)
                {
                    for(int j = 0; j < values.length; ++j)
                    {
                        RMAIO.fout(sl, "ConfidenceWeights:"+values[j]);
                    }
                }
                values = curve.getUpperConfidenceValues();
                if(values != null)
                {
                    for(int j = 0; j < values.length; ++j)
                    {
                        RMAIO.fout(sl, "UpperConfidenceLimit:"+values[j]);
                    }
                }
                values = curve.getLowerConfidenceValues();
                if(values != null)
                {
                    for(int j = 0; j < values.length; ++j)
                    {
                        RMAIO.fout(sl, "LowerConfidenceLimit:"+values[j]);
                    }
                }
                // End marker that tells readData to finish the current curve and add it to the
                // list.
                RMAIO.fout(sl, "CurveCombinationCurveEnd");
            }
        }


        // The writer is closed here. A failing flush or close means the data may not have been
        // written, so the save is reported as failed and the modified flag is kept.
        try
        {
            sl.flush();
            sl.close();
        }
        catch(IOException e)
        {
            System.out.println("saveData:error closing "+file.getAbsolutePath()+" "+e);
            managerSavedMessage(false);
            return false;
        }

        // The modified flag is cleared only after the writer has been flushed and closed without
        // error.
        this.setModified(false);

        managerSavedMessage(true);
        return true;
    }
    
    public boolean readData()
    {
        // Reads back the file written by saveData; a null file or reader returns false before any
        // state changes.
        RmaFile file = this.getFile();
        if(file==null)return false;

        BufferedReader sl = file.getBufferedReader();
        if(sl==null) return false;



        String line;
        // Setters fire no modified events during loading, so a fresh load does not look like an
        // edit; the finally block turns events back on.
        setIgnoreModifiedEvents(true);
        String type;
        String param;

        // The live input is filled in place, and curves are appended to whatever its curve list
        // already holds.
        CurveCombinationInput input = getInput();
        try
        {
            List<Integer> eyor = new ArrayList<Integer>();
            List<Double> usersConfidence = new ArrayList<Double>();
            DoubleArray nonstandardArray = new DoubleArray();
            IntArray equivelentYears = new IntArray();
            DoubleArray userLowerCL = new DoubleArray();
            DoubleArray userUpperCL = new DoubleArray();
            // Starts at Integer.MIN_VALUE and changes only when a top-level
            // EquivalentYearsOfRecord line is read; it is checked with RMAConst.isValidValue after
            // the loop.
            int eyorval = Integer.MIN_VALUE;
            String desc = null;
            while((line = sl.readLine()) !=null)
            {


                // The key is the text before the first colon, so "Freq Ord: 0.01" gives key "Freq
                // Ord".
                type=RMAIO.getType(line,":");
                param=RMAIO.getParam(line,":");

                if("Node".equalsIgnoreCase(type))
                {
                    // Reading stops on the first mismatched Node value; the finally block still
                    // turns events back on and closes the reader.
                    if(!this.getNodeType().equalsIgnoreCase(param))
                    {
                        System.out.println("readData:Invalid File type ("+param+") for CoincidentFrequencyAnalysis");
                        return false;
                    }
                    continue;
                }
                else if("Name".equalsIgnoreCase(type))
                {
                    setName(param);
                    continue;
                }
                else if("Description".equalsIgnoreCase(type))
                {
                    // Description lines are joined back with "\n", so "a" then "b" gives "a\nb".
                    desc = (desc == null) ? param : desc + "\n" + param;
                    setDescription(desc);
                    continue;
                }
                else if("LastModified".equalsIgnoreCase(type))
                {
                    setLastModifiedTime(RMAIO.parseLong(param));
                    continue;
                }
                else if("DataSet".equalsIgnoreCase(type))
                {
                    _dataSetName = param;
                    // Clearing the reference makes getDataSet look the data set up again under the
                    // new name.
                    _data = null;
                    continue;
                }
                else if("ReportFile".equalsIgnoreCase(type))
                {
                    // These keys are accepted and skipped; saveData does not write them.
                    continue;
                }
                else if("DSSFileName".equalsIgnoreCase(type))
                {
                    continue;
                }
                else if("ParamID".equalsIgnoreCase(type))
                {
                    input.setParamID(RMAIO.parseInt(param));
                    continue;
                }
                else if("ParameterLabel".equalsIgnoreCase(type))
                {
                    // Labels are created by whichever of the four label keys comes first, so their
                    // order in the file does not matter.
                    OutputLabels labels = input.getOutputLabels();
                    if(labels == null)
                    {
                        labels = new OutputLabels();
                        input.setOutputLabels(labels);
                    }
                    labels.setParameterLabel(param);
                    continue;
                }
                else if("UnitsLabel".equalsIgnoreCase(type))
                {
                    OutputLabels labels = input.getOutputLabels();
                    if(labels == null)
                    {
                        labels = new OutputLabels();
                        input.setOutputLabels(labels);
                    }
                    labels.setUnitsLabel(param);
                    continue;
                }
                else if("UseParameterLabel".equalsIgnoreCase(type))
                {
                    OutputLabels labels = input.getOutputLabels();
                    if(labels == null)
                    {
                        labels = new OutputLabels();
                        input.setOutputLabels(labels);
                    }
                    labels.setUseParameterLabel(Boolean.parseBoolean(param));
                    continue;
                }
                else if("UseUnitsLabel".equalsIgnoreCase(type))
                {
                    OutputLabels labels = input.getOutputLabels();
                    if(labels == null)
                    {
                        labels = new OutputLabels();
                        input.setOutputLabels(labels);
                    }
                    labels.setUseUnitsLabel(Boolean.parseBoolean(param));
                    continue;
                }
                else if("AxisScaleType".equalsIgnoreCase(type))
                {
                    // Enum.valueOf throws on an unknown name, and the outer catch then makes the
                    // whole read return false.
                    input.setYAxisScaleType(AxisScaleType.valueOf(param));
                    continue;
                }
                else if("ConfidenceLimitType".equalsIgnoreCase(type))
                {
                    input.setConfidenceLimitOption(ConfidenceLimitType.fromString(param));
                    continue;
                }
                else if("ComputeFrequencyOfPMF".equalsIgnoreCase(type))
                {
                    this.setComputeFrequencyOfPMF(Boolean.parseBoolean(param));
                    continue;
                }
                else if("IsFlow".equals(type)){
                    setIsFlow(Boolean.parseBoolean(param));
                    continue;
                }
                else if("PMFDepth".equalsIgnoreCase(type))
                {
                    this.setPMFDepth(RMAIO.parseDouble(param));
                    continue;
                }
                else if("MaxRegPrecip".equalsIgnoreCase(type))
                {
                    this.setMaxRegPrecip(RMAIO.parseDouble(param));
                    continue;
                }
                else if("LowEndPMFRange".equalsIgnoreCase(type))
                {
                    this.setLowEndPMFRange(RMAIO.parseDouble(param));
                    continue;
                }
                else if("HighEndPMFRange".equalsIgnoreCase(type))
                {
                    this.setHighEndPMFRange(RMAIO.parseDouble(param));
                    continue;
                }
                else if("ComputeFrequencyOfPMFValue".equalsIgnoreCase(type))
                {
                    setComputeFrequencyOfPMFValue(RMAIO.parseDouble(param));
                    continue;
                }
                else if("UseDefaultConfidenceLimitType".equalsIgnoreCase(type))
                {
                    this.setDefaultConfidenceLimitType(RMAIO.parseInt(param));
                    continue;
                }
                else if("ConfidenceUpperLimit".equalsIgnoreCase(type))
                {
                    input.setUpperConfidenceLevel(RMAIO.parseDouble(param));
                    continue;
                }
                else if("ConfidenceLowerLimit".equalsIgnoreCase(type))
                {
                    input.setLowerConfidenceLevel(RMAIO.parseDouble(param));
                    continue;
                }
                else if("UseDefaultFrequencies".equalsIgnoreCase(type))
                {
                    input.setUseDefaultFrequencies(Boolean.parseBoolean(param));
                    continue;
                }
               else if("Freq Ord".equalsIgnoreCase(type))
                {
                    // The frequency and confidence lists are collected during the loop and copied
                    // into the input only after the file has been read.
                    nonstandardArray.add(RMAIO.parseDouble(param));
                    continue;
                }
                else if("ConfidenceLimitEquivelentYears".equalsIgnoreCase(type))
                {
                    equivelentYears.add(RMAIO.parseInt(param));
                    continue;
                }
                else if("UserLowerConfidenceLimit".equalsIgnoreCase(type))
                {
                    userLowerCL.add(RMAIO.parseDouble(param));
                    continue;
                }
                else if("UserUpperConfidenceLimit".equalsIgnoreCase(type))
                {
                    userUpperCL.add(RMAIO.parseDouble(param));
                    continue;
                }
                else if("EquivalentYearsOfRecord".equalsIgnoreCase(type))
                {
                    // Reached only for the top-level key; inside a curve block the inner loop
                    // handles the same key for the curve.
                    eyorval = RMAIO.parseInt(param);
                    continue;
                }
                else if("CurveCombinationCurve".equalsIgnoreCase(type))
                {
                    // Reads the curve's lines until the end marker or the next header; if the file
                    // ends first, the curve is not added.
                    CurveCombinationCurve curve = new CurveCombinationCurve();
                    DoubleArray frequencyCurve = new DoubleArray();
                    DoubleArray weights = new DoubleArray();
                    DoubleArray ordinates = new DoubleArray();
                    DoubleArray uppers = new DoubleArray();
                    DoubleArray lowers = new DoubleArray();
                    DoubleArray confidenceWeights = new DoubleArray();
                    while((line = sl.readLine())!= null)
                    {
                        type=RMAIO.getType(line,":");
                        param=RMAIO.getParam(line,":");
                        if("CurveCombinationCurveEnd".equalsIgnoreCase(type) || "CurveCombinationCurve".equalsIgnoreCase(type))
                        {
                            // The arrays are copied into the curve only when the block closes, so
                            // values repeated within a block all add up, in file order.
                            curve.setFrequencies(frequencyCurve.toArray());
                            curve.setOrdinates(ordinates.toArray());
                            curve.setOrdinateWeights(weights.toArray());
                            curve.setUpperConfidenceValues(uppers.toArray());
                            curve.setLowerConfidenceValues(lowers.toArray());
                            curve.setConfidenceWeights(confidenceWeights.toArray());
                            input.getCurveList().add(curve);
                            break;
                        }
                        if("IsManualEntry".equalsIgnoreCase(type))
                        {
                            curve.setIsManualEntry(Boolean.parseBoolean(param));
                            continue;
                        }
                        if("ExistingStudyAnalysisName".equalsIgnoreCase(type))
                        {
                            // The literal text null, which string concatenation writes for a null
                            // value, leaves the field unset.
                            if(param.equalsIgnoreCase("null"))
                            {
                                continue;
                            }
                            curve.setExistingStudyAnalysisName(param);
                            continue;
                        }
                        if("ExistingStudyAnalysisClass".equalsIgnoreCase(type))
                        {
                            if(param.equalsIgnoreCase("null"))
                            {
                                continue;
                            }
                            curve.setExistingStudyAnalysisClass(param);
                            continue;
                        }
                        if("IsManualEntryConfidenceLimit".equalsIgnoreCase(type))
                        {
                            curve.setIsManualEntryConfidenceLimits(Boolean.parseBoolean(param));
                            continue;
                        }
                        if("ComputeUsingOrderStats".equalsIgnoreCase(type))
                        {
                            curve.setComputeUsingOrderStatistics(Boolean.parseBoolean(param));
                            continue;
                        }
                        if("EquivalentYearsOfRecord".equalsIgnoreCase(type))
                        {
                            if(param.equalsIgnoreCase("null"))
                            {
                                continue;
                            }
                            // RMAIO.parseInt turns the saved text back into this curve's
                            // equivalent years of record.
                            curve.setEquivalentYearsOfRecord(RMAIO.parseInt(param));
                            continue;
                        }
                        if("FrequencyCurve".equalsIgnoreCase(type))
                        {
                            frequencyCurve.add(RMAIO.parseDouble(param));
                            continue;
                        }
                        if("OrdinateWeights".equalsIgnoreCase(type))
                        {
                            weights.add(RMAIO.parseDouble(param));
                            continue;
                        }
                        if("Ordinates".equalsIgnoreCase(type))
                        {
                            ordinates.add(RMAIO.parseDouble(param));
                            continue;
                        }
                        if("UpperConfidenceLimit".equalsIgnoreCase(type))
                        {
                            uppers.add(RMAIO.parseDouble(param));
                            continue;
                        }
                        if("LowerConfidenceLimit".equalsIgnoreCase(type))
                        {
                            lowers.add(RMAIO.parseDouble(param));
                            continue;
                        }
                        if("ConfidenceWeights".equalsIgnoreCase(type))
                        {
                            confidenceWeights.add(RMAIO.parseDouble(param));
                            continue;
                        }
                    }
                }
            }
            if(RMAConst.isValidValue(eyorval))
            {
                // Gives every user frequency the same value; for example eyorval 30 with three
                // Freq Ord lines gives [30, 30, 30].
                int[] eyorArray = new int[nonstandardArray.size()];
                Arrays.fill(eyorArray, eyorval);
                input.setEquivalentYearsOfRecord(eyorArray);
            }
            // Keys that never appeared give empty arrays, not null.
            input.setUserSpecifiedFrequencies(nonstandardArray.toArray());
            input.setEquivalentYearsOfRecord(equivelentYears.toArray());
            input.setUserLowerConfidenceLimits(userLowerCL.toArray());
            input.setUserUpperConfidenceLimits(userUpperCL.toArray());
            
            
            // Reaching the end of the file counts as success, even if some keys were missing.
            return true;
        }
        catch(Exception e)
        {
            // Any parse or read error returns false; fields already set stay as loaded.
            System.out.println("readData:Exception reading Curve Combination Data: "+file+" Error:"+e);
            return false;
        }
        finally
        {
            // Events are turned back on before the reader is closed, and an error on close is
            // ignored.
            setIgnoreModifiedEvents(false);
            try
            {
                sl.close();
            }
            catch(IOException e)
            {

            }
        }

    }
    
}

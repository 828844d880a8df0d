/*
 * Holds the settings of a volume-duration frequency analysis tied to one named data set, saves and
 * reads them as "Key:value" text lines, and runs the computation through VolumeDurationAnalysis.
 * readData fills the shared _inputData and _timeSpecs objects. compute adds project paths and
 * names to that same input, loads duration data from the XML results file, checks skew settings
 * and analyzes. When the analysis reports insufficient data or a missing results file, compute
 * extracts duration data from the study DSS file and retries once. Results are cached in _result,
 * and one ComputeProgressHandler carries the messages of compute, computeGraphicalAnalysis and
 * extract.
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
import hec2.gfa.model.AnalysisYearType;
import hec2.gfa.model.DataSetSpecification;
import hec2.gfa.model.DistributionType;
import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.DurationExtractionSpecs;
import hec2.gfa.model.Event;
import hec2.gfa.model.EventList;
import hec2.gfa.model.GraphicalFrequencyMethod;
import hec2.gfa.model.HistoricData;
import hec2.gfa.model.OutputLabels;
import hec2.gfa.model.PlottingPositionParameters;
import hec2.gfa.model.PlottingPositionType;
import hec2.gfa.model.SkewParameters;
import hec2.gfa.model.SkewType;
import hec2.gfa.model.UserStatistics;
import hec2.gfa.model.VolumeDurationAnalysis;
import hec2.gfa.model.VolumeDurationAnalysisInput;
import hec2.gfa.model.VolumeDurationTimeSpecs;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.util.SSPI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import rma.util.DoubleArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class VolumeFrequencyAnalysis extends AbstractManager implements Computable, SSPAnalysis, PerceptionThresholdAnalysis
{
    /**
     * Resolved lazily by name in getDataSet; transient, so only _dataSetName is kept across
     * serialization.
     */
    protected transient  Data _data;
    /**
     * Key used to look the data set up in the project's data store; readData sets it from the
     * "DataSet" line.
     */
    protected String _dataSetName;
    
    /**
     * Stored as given; saveData writes it relative to the project directory.
     */
    private String _reportOutput;
    /**
     * Null means "use the project's study DSS file"; setOutput stores null when given that same
     * file, so getOutput keeps following the project setting.
     */
    private String _dssOutput;
    /**
     * Shared settings object: readData fills it, saveData writes it, and compute and
     * computeGraphicalAnalysis add run data to it before analyzing.
     */
    private transient VolumeDurationAnalysisInput _inputData = new VolumeDurationAnalysisInput();
    private transient VolumeDurationTimeSpecs _timeSpecs = new VolumeDurationTimeSpecs();
    /**
     * Last analysis result, replaced by each successful analyze and loaded lazily from the XML
     * file by getResults.
     */
    private transient AnalysisResult _result;
    /**
     * One handler for messages, progress and completion events from compute,
     * computeGraphicalAnalysis and extract.
     */
    private transient ComputeProgressHandler _computeProgHandler = new ComputeProgressHandler();
    /**
     * When null or empty, extract falls back to the default durations from the SSPI18n resource.
     */
    private int[] _durations;
    /**
     * Persisted under the key "DefaultFlowDurations" by saveData and readData.
     */
    private boolean _userDefinedDurations;
    /**
     * Besides choosing maximum or minimum extraction, this flag decides how the low and high
     * outlier use flags are mapped on save and read.
     */
    private boolean _maximumAnalysis = true;
    /**
     * When true, compute reports an insufficient-data error instead of extracting duration data
     * and retrying.
     */
    private boolean _allowDurationTableEditing;
    /**
     * The list object is never replaced; setPerceptionThresholds and readData change its contents
     * in place.
     */
    private List<PerceptionThreshold> _perceptionThresholds = new ArrayList<PerceptionThreshold>();
    private DataValues _dataValues;
    /**
     * Guards compute's extract-and-retry path so the recursive retry happens at most once per
     * top-level call.
     */
    private transient boolean _retryingAfterExtract;

    
    public void setDataSet(Data data)
    {
        // Both the object and its name are cached; passing null clears both.
        _data = data;
        if (_data !=null)
        {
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
        // Looks the data set up only when it isn't cached, and requires the project to be an
        // SSPProject because of the cast.
        if (_data == null)
        {
            SSPProject proj = (SSPProject) getProject();
            _data = proj.getDataStore().getData(_dataSetName);
        }
        return _data;
    }
    
    public String getNodeType()
    {
        // Written as the "Node:" line by saveData and compared, case-insensitively, by readData to
        // reject files of another type.
        return "VolumeFrequency";        
    }


    @Override
    public boolean saveData(RmaFile file)
    {
        // A null file or writer reports a failed save and leaves the modified flag unchanged.
        if (file ==null)
        {
            managerSavedMessage(false);
            return false;
        }
        BufferedWriter writer = file.getBufferedWriter();
        if (writer == null)
        {
            managerSavedMessage(false);
            return false;
        }
        System.out.println("saveData:writing " + file.getAbsolutePath());
        RMAIO.fout(writer, "Node: " + getNodeType());
        RMAIO.fout(writer, "Name: " + getName());
        String desc = getDescription();
        if (desc == null)
        {
            desc = "";
        }
        // A multi-line description becomes one "Description:" line per text line, and readData
        // joins them again with "\n"; a null or empty description writes no Description line.
        StringTokenizer token = new StringTokenizer(desc, "\n");
        while (token.hasMoreTokens())
        {
            RMAIO.fout(writer, "Description:" + token.nextToken());
        }
        RMAIO.fout(writer, "LastModified:" + getLastModifiedTime());
        // getDataSet may query the data store here; the line is written only when the data set
        // resolves.
        Data dataSet = getDataSet();
        if (dataSet != null)
        {
            RMAIO.fout(writer, "DataSet:" + dataSet.getName());
        }
        // getOutput falls back to the study DSS file when no output was set, so this line is
        // written whenever the project reports a study file; setOutput turns the relative path
        // back into an absolute one on read.
        String output = getOutput();
        if (output != null)
        {
            RMAIO.fout(writer, "DSSFileName:" + getProject().getRelativePath(output));
        }
        output = getReportOutput();
        if (output != null)
        {
            RMAIO.fout(writer, "ReportFile:" + getProject().getRelativePath(output));
        }
        // Returns the _inputData field, which is created with the object and not reassigned in
        // this class.
        VolumeDurationAnalysisInput input = getVolumnDurationAnalysisInput();
        RMAIO.fout(writer, "AllowDurationTableEditing:" + _allowDurationTableEditing);
        if (input !=null)
        {
            RMAIO.fout(writer, "UseLogTransform:" + input.isUseLogTransform());
            PlottingPositionParameters ppparams = input.getPlottingPositionParameters();
            RMAIO.fout(writer,"PlottingPosition:" + ppparams.getPlottingPositionType().name());
            RMAIO.fout(writer, "PlottingConstantA:" + ppparams.getPpConstantA());
            RMAIO.fout(writer, "PlottingConstantB:" + ppparams.getPpConstantB());
            RMAIO.fout(writer, "DistributionType:" + input.getDistributionType().name());
            // The flag is stored as one of the two PROBABILITY_CURVE_STRINGS; readData treats any
            // text other than element 0 as false.
            RMAIO.fout(writer, "ExpectedProbablyCurve:" + (input.isComputeExpectedProbability() ? AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS[0] :
                AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS[1]));
            OutputLabels labels = input.getOutputLabels();
            if (labels != null)
            {
                RMAIO.fout(writer, "ParameterLabel:" + labels.getParameterLabel());
                RMAIO.fout(writer, "UnitsLabel:" + labels.getUnitsLabel());
                RMAIO.fout(writer, "UseParameterLabel:" + labels.useParameterLabel());
                RMAIO.fout(writer, "UseUnitsLabel:" + labels.useUnitsLabel());
            }
            saveUserStats(input, writer);            
            RMAIO.fout(writer, "SkewType:" + input.getSkewType().name());
            saveSkewTable(input, writer);
            RMAIO.fout(writer, "UseDefaultFrequencies:" + input.useDefaultFrequencies());
            // Each non-standard frequency is written on its own "Freq Ord" line, and readData
            // gathers them back into one array in file order.
            double[] freqOrdinates = input.getNonStandardFrequencyArray();
            if (freqOrdinates !=null)
            {
                for (int i=0; i < freqOrdinates.length; i++)
                {
                    RMAIO.fout(writer, "Freq Ord: " + freqOrdinates[i]);
                }
            }
            
        }
        // This line comes before the outlier use flags below; readData relies on that order
        // because it maps those flags by the _maximumAnalysis value in force when they are read.
        RMAIO.fout(writer, "UseMaximumAnalysis:" + _maximumAnalysis);
        if (_durations !=null)
        {
            // For durations {1, 3, 7} this builds "Durations:1,3,7", which parseDurations splits
            // on the commas.
            StringBuffer buf = new StringBuffer("Durations:");
            for (int i=0; i < _durations.length; i++)
            {
                buf.append(String.valueOf(_durations[i]));
                if (i < _durations.length-1)
                {
                    buf.append(",");
                }
            }
            RMAIO.fout(writer, buf.toString());
        }
        RMAIO.fout(writer, "DefaultFlowDurations:" + _userDefinedDurations);
        VolumeDurationTimeSpecs timeSpecs = getTimeSpecs();
        if (timeSpecs !=null)
        {
            // All dates in this block are written with HecTime.date(104) and read back by the
            // HecTime(String) constructor in readData.
            AnalysisYearType yearType = timeSpecs.getYearType();
            RMAIO.fout(writer, "YearType:" + yearType.name());
            HecTime time = timeSpecs.getAnalysisYearStartDay();
            if (time !=null && time.isDateDefined())
            {                
                RMAIO.fout(writer, "AnalysisStartDate:" + time.date(104));
            }
            RMAIO.fout(writer, "UseSeasonal:" + timeSpecs.isUseSeason());
            time = timeSpecs.getSeasonStartDay();
            if (time !=null && time.isDefined())
            {
               RMAIO.fout(writer, "SeasonalStartDate:" + time.date(104));
            }
            time = timeSpecs.getSeasonEndDay();
            if (time !=null && time.isDefined())
            {
                RMAIO.fout(writer, "SeasonalEndDate:" + time.date(104));
            }
            RMAIO.fout(writer, "UseUserStartDate:" + timeSpecs.useUserStartDate());
            time = timeSpecs.getUserStartDate();
            if (time !=null && time.isDefined())
            {
                RMAIO.fout(writer, "UserStartDate:" + time.date(104));
            }
            RMAIO.fout(writer, "UseUserEndDate:" + timeSpecs.useUserEndDate());
            time = timeSpecs.getUserEndDate();
            if (time !=null && time.isDefined())
            {
                RMAIO.fout(writer, "UserEndDate:" + time.date(104));
            }
        }
        // Written between begin and end marker lines, one "key=values" line per duration, and read
        // back by readGraphicalOrdinateMap.
        java.util.Map<Integer, double[]> graphOrdMap = input.getGraphicalOrdinateMap();
        if (graphOrdMap !=null && graphOrdMap.size() > 0)
        {            
            RMAIO.fout(writer, "GraphicalOrdinateMapBegin");
            Set<Integer> set = graphOrdMap.keySet();
            Iterator<Integer> iter = set.iterator();
            StringBuffer buf = new StringBuffer();
            while (iter.hasNext())
            {
                Integer key = iter.next();
                double[] values = graphOrdMap.get(key);
                if (key !=null && values !=null)
                {
                    buf.append(key);
                    buf.append("=");
                    // Every value, the last included, is followed by a comma, so key 5 with {0.1,
                    // 0.2} writes "5=0.1,0.2,"; on read, String.split drops the trailing empty
                    // field.
                    for (int i=0; i < values.length; i++)
                    {
                        buf.append(values[i]);
                        if (i < values.length)
                        {
                            buf.append(",");
                        }
                    }
                    RMAIO.fout(writer, buf.toString());
                    // The buffer is reused for each entry and emptied after each line is written.
                    buf.setLength(0);
                }
            }
            RMAIO.fout(writer, "GraphicalOrdinateMapEnd");
        }
        HistoricData hd = input.getHistoricData();
        RMAIO.fout(writer, "UseHistoricData:" + hd.isUseHistoricData());
        RMAIO.fout(writer, "HistoricStartYear:" + hd.getHistoricPeriodStartYear());
        RMAIO.fout(writer, "HistoricEndYear:" + hd.getHistoricPeriodEndYear());
        // for a minimum analysis the low and high threshold flags are written swapped
        if (useMaximumAnalysis())
        {
            RMAIO.fout(writer, "UseLowOutlierThreshold:" + input.isUseLowOutlierThreshold());
            RMAIO.fout(writer, "UseHighOutlierThreshold:" + input.isUseHighOutlierThreshold());
        }
        else
        {
            // readData applies the same swap when _maximumAnalysis is false, so the flags
            // round-trip as long as UseMaximumAnalysis is read first.
            RMAIO.fout(writer, "UseLowOutlierThreshold:" + input.isUseHighOutlierThreshold());
            RMAIO.fout(writer, "UseHighOutlierThreshold:" + input.isUseLowOutlierThreshold());
        }        
        // Each map entry becomes one "LowOutlier:duration,value" or "HighThreshold:duration,value"
        // line.
        java.util.Map<Integer, Double> map = input.getLowOutlierThresholdMap();
        writeMap(writer, map, "LowOutlier:");
        map = input.getHighThresholdMap();
        writeMap(writer, map, "HighThreshold:");
        java.util.Map<Integer, EventList> thresholdMap = input.getHistoricEventMap();
        if (thresholdMap !=null && thresholdMap.size() > 0)
        {
            Set<Integer> keyset = thresholdMap.keySet();
            Iterator<Integer> iter = keyset.iterator();
            while(iter.hasNext())
            {
                Integer key = iter.next();
                EventList list = thresholdMap.get(key);
                for(int i=0; i < list.size(); i++)
                {
                    Event hflow = list.get(i);
                    // Each event is written as "duration,date, value"; readData splits on the
                    // first two commas to recover the three parts.
                    RMAIO.fout(writer,"Historic Flow:" + key + "," + hflow.getTime().date(4) + ", " + hflow.getValue());
                }
            }
        }
        for (int i=0; i < _perceptionThresholds.size(); i++)
        {
            // Each threshold serializes itself, and readData rebuilds it with
            // PerceptionThreshold.parseOutputString.
            RMAIO.fout(writer, "PerceptionThreshold:" + _perceptionThresholds.get(i).getOutputString());
        }
        if (_dataValues !=null)
        {
            // DataValues writes its own block; readData hands the reader to DataValues.loadData
            // when it meets "DataValuesStart".
            _dataValues.saveData(writer);
        }
        StatisticsAndLimitsMethod slm = input.getStatsAndLimitsMethod();
        // readData falls back to METHODS_17B when this line is absent.
        RMAIO.fout(writer, "StatsAndLimitsMethod: " + slm.name());
        try
        {
            // A close failure means the data may not have been written, so the save is reported
            // as failed and the modified flag is kept.
            writer.flush();
            writer.close();
        }
        catch (IOException e)
        {
            System.out.println("saveData:error closing " + file.getAbsolutePath() + " " + e);
            managerSavedMessage(false);
            return false;
        }
        // The modified flag is cleared only after a successful flush and close.
        setModified(false);
        managerSavedMessage(true);
        return true;
    }
    
    private void writeMap(BufferedWriter writer, java.util.Map<Integer, Double> map, String tag)
    {
        // The map must be non-null. Entries are written in the map's key iteration order.
        if (map.size() > 0)
        {
            Set<Integer> keySet = map.keySet();            
            Iterator<Integer> iter = keySet.iterator();
            while(iter.hasNext())
            {
                int key = iter.next().intValue();
                double value = map.get(key).doubleValue();
                RMAIO.fout(writer,tag + key + "," + value);
            }
        }
    }

    private void saveSkewTable(VolumeDurationAnalysisInput input, BufferedWriter writer)
    {
        java.util.Map<Integer, SkewParameters> map = input.getSkewParameterMap();
        // Only durations with a non-null SkewParameters entry get a block, and undefined skew or
        // MSE values are left out. Those values then keep the defaults of a new SkewParameters
        // when readSkewParam reads the block back.
        if (map.size() == 0)
        {
            return;
        }
        Set<Integer> keys = map.keySet();
        Iterator<Integer> iter = keys.iterator();
        // Blank lines bracket the skew blocks; readData ignores them because they match no key.
        RMAIO.fout(writer, "");
        while (iter.hasNext())
        {
            Integer key = iter.next();
            SkewParameters params = map.get(key);
            if (params == null)
            {
                continue;
            }
            
            RMAIO.fout(writer, "SkewParamBegin");
            RMAIO.fout(writer, "Duration:" + key);
            double value = params.getRegionalSkew();
            if (RMAConst.isValidValue(value))
            {
                RMAIO.fout(writer, "RegionalSkew:" + value);
            }
            value = params.getRegionalSkewMSE();
            if (RMAConst.isValidValue(value))
            {
                RMAIO.fout(writer, "RegSkewMSE:" + value);
            }
            RMAIO.fout(writer, "SkewParamEnd");
        }
        RMAIO.fout(writer, "");
    }
    
    private void saveUserStats(VolumeDurationAnalysisInput input, BufferedWriter writer)
    {
        // Each statistic is written as "value,useFlag", for example "Mean:2.5,true", and
        // readUserStat splits the two parts at the comma.
        java.util.Map<Integer, UserStatistics> map = input.getUserStatisticMap();
        if (map.size() == 0)
        {
            return;
        }
        Set<Integer> keys = map.keySet();
        Iterator<Integer> iter = keys.iterator();
        RMAIO.fout(writer, "");
        while (iter.hasNext())
        {
            Integer key = iter.next();
            UserStatistics stats = map.get(key);
            if (stats == null)
            {
                continue;
            }
            
            RMAIO.fout(writer, "UserStatsBegin");
            RMAIO.fout(writer, "Duration:" + key);
            double value = stats.getMean();
            if (RMAConst.isValidValue(value))
            {
                RMAIO.fout(writer, "Mean:" + value + "," + stats.isUseMean());
            }
            value = stats.getStandardDeviation();
            if (RMAConst.isValidValue(value))
            {
                RMAIO.fout(writer, "StdDev:" + value + "," + stats.isUseStandardDeviation());
            }
            value = stats.getSkew();
            if (RMAConst.isValidValue(value))
            {
                RMAIO.fout(writer, "Skew:" + value + "," + stats.isUseSkew());
            }
            RMAIO.fout(writer, "UserStatsEnd");
        }
        RMAIO.fout(writer, "");
    }

    public void setOutput(String path)
    {
        // The path is made absolute before comparing, so a relative path from the project file and
        // an absolute path chosen in the program are treated alike.
        path = getProject().getAbsolutePath(path);
        if (RMAIO.pathsEqual(((SSPProject) getProject()).getStudyDssFile(), path))
        {
            _dssOutput = null;
            return;
        }
        _dssOutput = path;
    }

    public String getOutput()
    {
        // An empty string is treated like null and also falls back to the study DSS file.
        if (_dssOutput == null || _dssOutput.length() == 0)
        {
            return ((SSPProject) getProject()).getStudyDssFile();
        }
        else
        {
            return _dssOutput;
        }
    }

    @Override
    public String getOutputDirectoryName()
    {
        // Builds <projectDir>/<localized run directory>/<analysis name as file name>, the folder
        // used for both the report and the XML results.
        String name = RMAIO.userNameToFileName(getName());
        String runDir = SSPI18n.getI18n("VolumeFreqAnalysis.Output.Directory").getText();
        String topDir = getProject().getProjectDirectory();
        topDir = topDir.concat(RmaFile.separator).concat(runDir).concat(RmaFile.separator);
        topDir = topDir.concat(name);
        return topDir;
    }

    @Override
    public String getReportFileName()
    {
        // The report is <outputDir>/<name>.rpt, inside the folder from getOutputDirectoryName.
        String outputDir = getOutputDirectoryName();
        String name = RMAIO.userNameToFileName(getName());
        outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".rpt");
        return outputDir;
    }
    
    @Override
    public String getXMLFilename()
    {
        // Same pattern as the report path with ".xml", and every comma in the whole path is
        // removed. This path is the results file used by compute, extract, getResults and
        // getDurationDataList.
        String outputDir = getOutputDirectoryName();
        String name = RMAIO.userNameToFileName(getName());
        outputDir = outputDir.concat(RmaFile.separator).concat(name).concat(".xml");
        outputDir = RMAIO.removeChar(outputDir, ',');
        return outputDir;
    }

    public void setReportOutput(String reportFile)
    {
        _reportOutput = reportFile;
    }

    public String getReportOutput()
    {
        return _reportOutput;
    }

    /**
     * Parses the file line by line as "Key:value" pairs and ignores unknown keys. Most keys match
     * case-insensitively, but PerceptionThreshold, DataValuesStart and StatsAndLimitsMethod use
     * exact equals.
     */
    public boolean readData()
    {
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
        // Suppresses modified events while the setters below run, and the finally block turns them
        // back on on every exit.
        setIgnoreModifiedEvents(true);
        VolumeDurationAnalysisInput input = getVolumnDurationAnalysisInput();
        VolumeDurationTimeSpecs timeSpecs = getTimeSpecs();
        String line;
        // Outlier maps, historic events and frequency ordinates are collected locally and
        // installed only after the loop completes without an IOException.
        DoubleArray freqOrd = new DoubleArray();
        HistoricData hd = input.getHistoricData();
        java.util.Map<Integer,Double> lowOutlierMap = new HashMap<Integer,Double>();
        java.util.Map<Integer,Double> highOutlierMap = new HashMap<Integer,Double>();
        java.util.Map<Integer,EventList> hEventList = new HashMap<Integer,EventList>();
        try
        {
            boolean statsAndLimitsSet = false;
            String desc = null;
            while ((line = reader.readLine()) != null)
            {
                String type = RMAIO.getType(line, ":");
                String param = RMAIO.getParam(line, ":");
                if ("Node".equalsIgnoreCase(type))
                {
                    // A wrong node type stops reading at once and returns false; the collected
                    // maps are not installed.
                    if (!getNodeType().equalsIgnoreCase(param))
                    {
                        System.out.println("readData:Invalid File type (" + param + ") for GeneralFrequencyAnalysis");
                        return false;
                    }
                    continue;
                }
                if ("Name".equalsIgnoreCase(type))
                {
                    setName(param);
                    continue;
                }
                if ("Description".equalsIgnoreCase(type))
                {
                    // Successive Description lines are rejoined with "\n", undoing the split done
                    // by saveData.
                    desc = (desc == null) ? param : desc + "\n" + param;
                    setDescription(desc);
                    continue;
                }
                if ("LastModified".equalsIgnoreCase(type))
                {
                    setLastModifiedTime(RMAIO.parseLong(param));
                    continue;
                }
                if ("AllowDurationTableEditing".equalsIgnoreCase(type))
                {
                    _allowDurationTableEditing = Boolean.parseBoolean(param);
                    continue;
                }
                if ("DataSet".equalsIgnoreCase(type))
                {
                    _dataSetName = param;
                    // Clearing the cached object makes the next getDataSet look the data set up
                    // again under the new name.
                    _data=null;
                    continue;
                }
                if ("ReportFile".equalsIgnoreCase(type))
                {
                    setReportOutput(param);
                    continue;
                }
                if ("DSSFileName".equalsIgnoreCase(type))
                {
                    // setOutput makes the saved relative path absolute and stores null when it
                    // names the study DSS file.
                    setOutput(param);
                    continue;
                }
                if ("UseLogTransform".equalsIgnoreCase(type))
                {
                    input.setUseLogTransform(Boolean.parseBoolean(param));
                    continue;
                }
                else if ("PlottingPosition".equalsIgnoreCase(type))
                {
                    PlottingPositionParameters ppparams = input.getPlottingPositionParameters();
                    // An unrecognized name makes valueOf throw IllegalArgumentException, which the
                    // IOException handler does not catch; the finally block still runs before it
                    // propagates.
                    ppparams.setPlottingPositionType(PlottingPositionType.valueOf(param));
                    continue;
                }
                else if ("PlottingConstantA".equalsIgnoreCase(type))
                {                   
                    PlottingPositionParameters ppparams = input.getPlottingPositionParameters();
                    ppparams.setPpConstantA(RMAIO.parseDouble(param));
                    continue;
                }
                else if ("PlottingConstantB".equalsIgnoreCase(type))
                {
                    PlottingPositionParameters ppparams = input.getPlottingPositionParameters();
                    ppparams.setPpConstantB(RMAIO.parseDouble(param));
                    continue;
                }
                else if ("DistributionType".equalsIgnoreCase(type))
                {
                    input.setDistributionType(DistributionType.valueOf(param));
                    continue;
                }
                else if ("UseMaximumAnalysis".equalsIgnoreCase(type))
                {
                    _maximumAnalysis = Boolean.parseBoolean(param);
                    continue;
                }
                else if ("ExpectedProbablyCurve".equalsIgnoreCase(type))
                {
                    // Only a case-insensitive match of the first probability-curve string turns
                    // expected probability on; any other text turns it off.
                    if (AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS[0].equalsIgnoreCase(param))
                    {
                        input.setComputeExpectedProbability(true);
                    }
                    else
                    {
                        input.setComputeExpectedProbability(false);
                    }
                    continue;
                }
                if ("ParameterLabel".equalsIgnoreCase(type))
                {
                    // The labels object is created on first use, because any of the four label
                    // keys may be the first one found.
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
                else if ("DataUnits".equalsIgnoreCase(type))
                {
                    input.setParameterUnits(param);                    
                }
                else if ("DataLabel".equalsIgnoreCase(type))
                {
                    input.setParameterLabel(param);                  
                }
                else if ("SkewType".equalsIgnoreCase(type))
                {
                    input.setSkewType(SkewType.valueOf(param));                   
                }
                else if ("SkewParamBegin".equalsIgnoreCase(type))
                {
                    // readSkewParam consumes lines from the same reader up to "SkewParamEnd", and
                    // the main loop then resumes after the block.
                    readSkewParam(reader, input);
                }
                else if ("UserStatsBegin".equalsIgnoreCase(type))
                {
                    readUserStat(reader, input);
                }
                else if ("YearType".equalsIgnoreCase(type))
                {
                    timeSpecs.setAnalysisYearType(AnalysisYearType.valueOf(param));
                }
                else if ("AnalysisStartDate".equalsIgnoreCase(type))
                {
                    HecTime time = new HecTime(param);
                    timeSpecs.setAnalysisYearStartDay(time);                    
                }
                else if ("UseSeasonal".equalsIgnoreCase(type))
                {
                    timeSpecs.setUseSeason(Boolean.valueOf(param));
                }
                else if ("SeasonalStartDate".equalsIgnoreCase(type))
                {
                    HecTime time = new HecTime(param);
                    timeSpecs.setSeasonStartDay(time);
                }
                else if ("SeasonalEndDate".equalsIgnoreCase(type))
                {
                    HecTime time = new HecTime(param);
                    timeSpecs.setSeasonEndDay(time);   
                }               
                else if ("UseUserStartDate".equalsIgnoreCase(type))
                {
                    timeSpecs.setUseUserStartDate(Boolean.valueOf(param));                    
                }
                else if ("UserStartDate".equalsIgnoreCase(type))
                {
                    HecTime time = new HecTime(param);
                    timeSpecs.setUserStartDate(time);    
                }
                else if ("UseUserEndDate".equalsIgnoreCase(type))
                {
                    timeSpecs.setUseUserEndDate(Boolean.valueOf(param));   
                }
                else if ("UserEndDate".equalsIgnoreCase(type))
                {
                    HecTime time = new HecTime(param);
                    timeSpecs.setUserEndDate(time);    
                }
                else if ("GraphicalOrdinateMapBegin".equalsIgnoreCase(type))
                {
                    // Reads up to the "GraphicalOrdinateMapEnd" line and replaces the input's
                    // ordinate map.
                    readGraphicalOrdinateMap(reader, input);                    
                }
                else if ("Durations".equalsIgnoreCase(type))
                {
                    // Replaces _durations with a new array parsed from the comma list.
                    parseDurations(param);
                }
                else if ("DefaultFlowDurations".equalsIgnoreCase(type))
                {
                    _userDefinedDurations = Boolean.parseBoolean(param);
                }
                else if ("UseDefaultFrequencies".equalsIgnoreCase(type))
                {
                    input.setUseDefaultFrequencies(Boolean.parseBoolean(param));                   
                }
                else if ("Freq Ord".equalsIgnoreCase(type))
                {
                    double d = RMAIO.parseDouble(param);
                    // Undefined ordinates are dropped, so they never reach the non-standard
                    // frequency array.
                    if (!RMAConst.isUndefinedValue(d))
                    { 
                        freqOrd.add(d);
                    }
                }
                else if ("UseHistoricData".equalsIgnoreCase(type))
                {
                    // Only the text "true", in any letter case, enables historic data.
                    hd.setUseHistoricData("true".equalsIgnoreCase(param));
                }
                else if ("HistoricStartYear".equalsIgnoreCase(type))
                {
                    hd.setHistoricPeriodStartYear(RMAIO.parseInt(param));
                }
                else if ("HistoricEndYear".equalsIgnoreCase(type))
                {
                    hd.setHistoricPeriodEndYear(RMAIO.parseInt(param));
                }
                else if ("UseLowOutlierThreshold".equalsIgnoreCase(type))
                {
                    // The mapping depends on _maximumAnalysis, which is correct only because the
                    // UseMaximumAnalysis line comes earlier in the file.
                    if (useMaximumAnalysis())
                    {
                        input.setUseLowOutlierThreshold(Boolean.valueOf(param));
                    }
                    else
                    {
                        input.setUseHighOutlierThreshold(Boolean.valueOf(param));
                    }
                }
                else if ("UseHighOutlierThreshold".equalsIgnoreCase(type))
                {
                    if (useMaximumAnalysis())
                    {
                        input.setUseHighOutlierThreshold(Boolean.valueOf(param));
                    }
                    else
                    {
                        input.setUseLowOutlierThreshold(Boolean.valueOf(param));
                    }
                }
                else if ("LowOutlier".equalsIgnoreCase(type))
                {
                    // For "LowOutlier:7,125.0" this gives duration 7 and value 125.0. A line where
                    // either part fails validation is skipped.
                    String durStr = RMAIO.getType(param, ",");
                    String valStr = RMAIO.getParam(param, ",");
                    int dur = RMAIO.parseInt(durStr);
                    double val = RMAIO.parseDouble(valStr);
                    if (RMAConst.isValidValue(dur) && RMAConst.isValidValue(val))
                    {
                        lowOutlierMap.put(dur, val);
                    }
                }
                else if ("HighThreshold".equalsIgnoreCase(type))
                {
                    String durStr = RMAIO.getType(param, ",");
                    String valStr = RMAIO.getParam(param, ",");
                    int dur = RMAIO.parseInt(durStr);
                    double val = RMAIO.parseDouble(valStr);
                    if (RMAConst.isValidValue(dur) && RMAConst.isValidValue(val))
                    {
                        highOutlierMap.put(dur, val);
                    }
                }
                else if ("Historic Flow".equalsIgnoreCase(type))
                {
                    // Splits "duration,date, value" in three steps, reusing type and param as
                    // temporaries. An unparseable value becomes 0.0, and events with the same
                    // duration are collected into one EventList.
                    int duration=RMAIO.parseInt(RMAIO.getType(param, ","));
                    param = RMAIO.getParam(param, ",");
                    type = RMAIO.getType(param, ",");
                    param = RMAIO.getParam(param, ",");
                    Event hflow = new Event(new HecTime(type), RMAIO.parseDouble(param,0.0));
                    EventList elist = hEventList.get(duration);
                    if (elist ==null)
                    {
                        elist = new EventList();
                        hEventList.put(duration, elist);
                    }
                    elist.add(hflow);
                }
                else if ("PerceptionThreshold".equals(type))
                {
                    PerceptionThreshold pt = new PerceptionThreshold();
                    pt.parseOutputString(param);
                    // Thresholds are appended to the existing list, which is not cleared first, so
                    // reading into an object that already holds thresholds adds to them.
                    _perceptionThresholds.add(pt);                    
                }
                else if ("DataValuesStart".equals(type))
                {
                    _dataValues = new DataValues();
                    // DataValues.loadData reads its own block from the shared reader before this
                    // loop continues.
                    _dataValues.loadData(reader);
                }
                else if ("StatsAndLimitsMethod".equals(type))
                {
                    input.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.valueOf(param));
                    statsAndLimitsSet = true;
                }
            }
            // These calls replace the input's maps outright, so outliers or historic events absent
            // from the file end up empty.
            input.setLowOutlierThresholdMap(lowOutlierMap);
            input.setHighThresholdMap(highOutlierMap);
            input.setHistoricEventMap(hEventList);
            // Files written without a StatsAndLimitsMethod line get METHODS_17B.
            if (!statsAndLimitsSet)
            {
                input.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.METHODS_17B);
            }
        }
        catch (IOException e)
        {
            System.out.println("IOException " + e);
            // Settings applied to the input before the failure stay applied.
            return false;
        }
        finally
        {
            setIgnoreModifiedEvents(false);
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
            }
        }
        // Without any "Freq Ord" lines, the input keeps its previous non-standard frequency array.
        if (freqOrd.size() > 0)
        {
            input.setNonStandardFrequencyArray(freqOrd.toArray());
        }
        // Cleared last, so a successful load starts unmodified even though setters ran.
        setModified(false);
        return true;
    }
    
    private void parseDurations(String durations)
    {
        if (durations == null)
        {
            return;
        }
        // "1,3,7" gives {1, 3, 7}. An unparseable token becomes 0, and an empty string gives a
        // zero-length array, which extract treats as "use the defaults".
        StringTokenizer token = new StringTokenizer(durations,",");
        int size = token.countTokens();
        _durations = new int[size];
        for (int i=0; i < size; i++)
        {
            _durations[i] = RMAIO.parseInt(token.nextToken(), 0);
        }
    }

    private void readGraphicalOrdinateMap(BufferedReader reader, VolumeDurationAnalysisInput input) throws IOException
    {
        java.util.Map<Integer, double[]> ordMap = new HashMap<Integer, double[]>();
        String line;
        // Stops at the end marker or at end of file. Either way the input's map is replaced, even
        // by an empty one.
        while ((line = reader.readLine()) != null)
        {
            String type = RMAIO.getType(line, "=");
            String param = RMAIO.getParam(line, "=");
            if ("GraphicalOrdinateMapEnd".equalsIgnoreCase(type))
            {
                break;
            }
            int ord = RMAIO.parseInt(type);           
            String[] valArray = param.split(",");
            double[] values = new double[valArray.length];
            for (int i=0; i < valArray.length; i++)
            {
                // Each comma-separated value is parsed on its own, and the array length equals the
                // number of non-empty fields.
                values[i] = RMAIO.parseDouble(valArray[i]);
            }
            ordMap.put(ord,values);
        }
        input.setGraphicalOrdinateMap(ordMap);
    }

    private void readSkewParam(BufferedReader reader, VolumeDurationAnalysisInput input) throws IOException
    {
        // -1 marks "no duration read yet"; a block without a Duration line is consumed but stores
        // nothing.
        int key =-1;
        SkewParameters params = new SkewParameters();
        String line;
        while ((line = reader.readLine()) != null)
        {
            String type = RMAIO.getType(line, ":");
            String param = RMAIO.getParam(line, ":");
            if ("Duration".equalsIgnoreCase(type))
            {
                key = RMAIO.parseInt(param);
                if (!RMAConst.isValidValue(key))
                {
                    // An invalid duration returns before the end marker, so the rest of the block
                    // goes back to readData's loop, where its keys match nothing and are ignored.
                    return;
                }
            }
            else if ("RegionalSkew".equalsIgnoreCase(type))
            {
                double value = RMAIO.parseDouble(param);
                if (RMAConst.isValidValue(value))
                {
                    params.setRegionalSkew(value);
                }
            }
            else if ("RegSkewMSE".equalsIgnoreCase(type))
            {
                double value = RMAIO.parseDouble(param);
                if (RMAConst.isValidValue(value))
                {
                    params.setRegionalSkewMSE(value);
                }                
            }
            else if ("SkewParamEnd".equalsIgnoreCase(type))
            {
                break;
            }
        }
        if (key > -1)
        {
            java.util.Map<Integer, SkewParameters> skewMap = input.getSkewParameterMap();
            // Stored into the input's existing map, so a duplicate duration overwrites the earlier
            // entry and other entries stay.
            skewMap.put(new Integer(key), params);
        }
    }

    private void readUserStat(BufferedReader reader, VolumeDurationAnalysisInput input) throws IOException
    {
        int key =-1;
        UserStatistics stats = new UserStatistics();
        String line;
        while ((line = reader.readLine()) != null)
        {
            String type = RMAIO.getType(line, ":");
            String param = RMAIO.getParam(line, ":");
            // Every line is split at the comma into value and use flag, but the Duration line
            // below parses the whole param instead.
            String valueStr = RMAIO.getType(param, ",");
            String useIt = RMAIO.getParam(param, ",");
            if ("Duration".equalsIgnoreCase(type))
            {
                key = RMAIO.parseInt(param);
                if (!RMAConst.isValidValue(key))
                {
                    return;
                }
            }
            else if ("Mean".equalsIgnoreCase(type))
            {
                double value = RMAIO.parseDouble(valueStr);
                if (RMAConst.isValidValue(value))
                {
                    // The use flag is set only with a valid value, so a statistic with an invalid
                    // number keeps its defaults.
                    stats.setUseMean(Boolean.parseBoolean(useIt));
                    stats.setMean(value);
                }
            }
            else if ("StdDev".equalsIgnoreCase(type))
            {
                double value = RMAIO.parseDouble(valueStr);
                if (RMAConst.isValidValue(value))
                {
                    stats.setUseStandardDeviation(Boolean.parseBoolean(useIt));
                    stats.setStandardDeviation(value);
                }                
            }
            else if ("Skew".equalsIgnoreCase(type))
            {
                double value = RMAIO.parseDouble(valueStr);
                if (RMAConst.isValidValue(value))
                {
                    stats.setUseSkew(Boolean.parseBoolean(useIt));
                    stats.setSkew(value);
                }                
            }
            else if ("UserStatsEnd".equalsIgnoreCase(type))
            {
                break;
            }
        }
        // Duration 0 is accepted, because only the -1 sentinel is rejected.
        if (key > -1)
        {
            java.util.Map<Integer, UserStatistics> statMap = input.getUserStatisticMap();
            statMap.put(new Integer(key), stats);
        }
    }

    public VolumeDurationAnalysisInput getVolumnDurationAnalysisInput()
    {
        // The same instance is returned on every call, so changes made through it show up in
        // saveData and compute.
        return _inputData;
    }
    
    public VolumeDurationTimeSpecs getTimeSpecs()
    {
        return _timeSpecs;
    }
    
    public List<DurationDataSet> getDurationDataList()
    {
        // Loads duration data from the XML results file; any exception, including a missing file,
        // yields an empty list.
        VolumeDurationAnalysis analysis = new VolumeDurationAnalysis();
        AnalysisResult results = null;
        try
        {
            String resultsFile = getXMLFilename();            
            results = analysis.getResult(resultsFile);
        }
        catch (Exception e)
        {
            return new ArrayList<DurationDataSet>(0);
        }
        return results.getDurationData();        
    }
    
    public boolean compute()
    {
        // Run data is written into the shared input before each analysis, so the input always
        // carries the current name, description and file paths.
        VolumeDurationAnalysisInput inputData = getVolumnDurationAnalysisInput();
        inputData.setDurationData(getDurationDataList());
        SSPProject proj = (SSPProject)getProject();      
        inputData.setAnalysisName(getName());
        inputData.setDescription(getDescription());
        inputData.setProjectPath(proj.getProjectDirectory());
        inputData.setReportFileName(getReportFileName());
        inputData.setResultFileName(getXMLFilename());
        // The low outlier test is set to SingleGrubbsBeck on every compute, whatever the input
        // held before.
        inputData.setLowOutlierTestType(LowOutlierTest.SingleGrubbsBeck);
        boolean rv = false;
        // A validation failure throws here, before the try block, so no progress 100 or
        // computeComplete is sent for it.
        String msg = isValidCompute(inputData);
        if (msg !=null)
        {
            _computeProgHandler.addComputeErrorMessage(msg);
            throw new RuntimeException(msg);            
        }
        _computeProgHandler.addComputeMessage("Computing " + getName());
        try
        {
            VolumeDurationAnalysis vdanalysis = new VolumeDurationAnalysis();
            // Replaces the cached result, and the analysis message log is passed on to the
            // progress listeners.
            _result = vdanalysis.analyze(inputData);
            if (_result !=null)
            {            
                List<String> msgs = _result.getMessageLog();
                if (msgs !=null && msgs.size() > 0)
                {
                    _computeProgHandler.addComputeMessage(SSPI18n.getI18n("Compute.Msgs").getText());
                    for (int i=0; i < msgs.size(); i++)
                    {
                        _computeProgHandler.addComputeMessage(msgs.get(i));
                    }
                }
            }
            // rv is set before returning so the finally block reports success.
            rv = true;
            return true;
        }
        catch (GfaException ge)
        {
            System.out.println("computeAction:GfaException " + ge);
            String message = GFAI18n.getI18n("Gfa.Error.InsufficientData").getText();
            // no duration data yet (no result file, or too few events): extract it from the data set and compute again
            if ((message.equals(ge.getMessage()) || String.valueOf(ge.getMessage()).startsWith(GFAI18n.getI18n("Gfa.Error.ResultsFileNotFound").getText()))
                && !_allowDurationTableEditing && !_retryingAfterExtract)
            {
                _computeProgHandler.addComputeMessage("Extracting ...");
                // extract uses the XML results path as its result file. The returned list is only
                // tested for null, and the retried compute loads duration data again through
                // getDurationDataList.
                List<DurationDataSet> durationList = extract(getDataSet(), getTimeSpecs(), _durations, useMaximumAnalysis(), getXMLFilename());
                if (durationList != null)
                {
                    // The retry is recursive and is attempted only once per compute. Each level
                    // also fires computeComplete again in its finally block.
                    _retryingAfterExtract = true;
                    try
                    {
                        rv = compute();
                    }
                    finally
                    {
                        // Reset even when the retry throws, so a later top-level compute can retry
                        // again.
                        _retryingAfterExtract = false;
                    }
                    return rv;
                }
            }
            // Reached when the error is of another kind, when editing is allowed, when already
            // retrying, or when extraction returned null.
            _computeProgHandler.addComputeErrorMessage(ge.getMessage());
            return false;
        }
        catch (Exception e)
        {
            System.out.println("computeAction:Exception " + e);
            _computeProgHandler.addComputeErrorMessage(e.getMessage());
            e.printStackTrace();
            return false;
        }
        finally
        {
            // Runs on every exit from the try block, so listeners always get progress 100 and a
            // completion event with the final rv.
            _computeProgHandler.setModelProgress(100);
            _computeProgHandler.computeComplete(rv);
        }    
    }
    
    /**
     * Returns null when the input passes and a localized message otherwise. Only regional and
     * weighted skew types are checked.
     */
    private String isValidCompute(VolumeDurationAnalysisInput input)
    {
        String msg = null;
        if (input == null)
        {
            msg = SSPI18n.getI18n("Bulletin17B.NoInputMsg").getText();
        }
        // There must be one skew entry per duration data set. For example, 3 durations with 2 skew
        // entries fail at once with the invalid-skew message.
        if (input.getSkewType() == SkewType.REGIONAL || input.getSkewType() == SkewType.WEIGHTED)
        {
            java.util.Map<Integer, SkewParameters> paramMap = input.getSkewParameterMap();
            Set<Integer> keys = paramMap.keySet();
            if (keys.size() != input.getDurationData().size())
            {
                msg = SSPI18n.getI18n("Bulletin17B.InvalidSkewMsg").getText();
                return msg;
            }
            Iterator<Integer> iter = keys.iterator();
            while (iter.hasNext())
            {
                Integer key = iter.next();        
                SkewParameters skewParam = paramMap.get(key);
                if (skewParam == null)
                {
                    msg = SSPI18n.getI18n("Bulletin17B.InvalidSkewMsg").getText();                    
                    continue;
                }
                // An entry with undefined skew or MSE sets the invalid-skew message even if an MSE
                // message was set by an earlier entry, because the loop continues.
                if (RMAConst.isUndefinedValue((skewParam.getRegionalSkew())) || RMAConst.isUndefinedValue(skewParam.getRegionalSkewMSE()))
                {
                    msg = SSPI18n.getI18n("Bulletin17B.InvalidSkewMsg").getText();
                    continue;
                }
                // The MSE check applies only while no message is set; an MSE of 0 or less gives
                // the MSE-specific message.
                if (msg==null && skewParam.getRegionalSkewMSE() <= 0)
                {
                    msg = SSPI18n.getI18n("Bulletin17B.InvalidSkewMseMsg").getText();
                }
            }
            if (msg !=null)
            {
                return msg;
            }
        }
        return null;
        
    }

    /**
     * Runs the analysis with user-defined graphical ordinates. Unlike compute, it does no
     * validation, sets no low outlier test and never retries through extraction.
     */
    public boolean computeGraphicalAnalysis(java.util.Map<Integer, double[]> ordinates)
    {
        VolumeDurationAnalysisInput inputData = getVolumnDurationAnalysisInput();
        inputData.getFrequencyCurveParameters().setGraphicalMethod(GraphicalFrequencyMethod.USER_DEFINED);
        java.util.Map<Integer, double[]> ordinateMap = inputData.getGraphicalOrdinateMap();
        // The input's existing map is emptied and refilled, not replaced, so a null argument
        // leaves it empty; saveData will later write these ordinates.
        ordinateMap.clear();
        if (ordinates !=null)
        {
            ordinateMap.putAll(ordinates);
        }
        inputData.setDurationData(getDurationDataList());
        SSPProject proj = (SSPProject)getProject();      
        inputData.setAnalysisName(getName());
        inputData.setDescription(getDescription());
        inputData.setProjectPath(proj.getProjectDirectory());
        inputData.setReportFileName(getReportFileName());
        inputData.setResultFileName(getXMLFilename());
        
        boolean rv = false;
        _computeProgHandler.addComputeMessage("Computing Graphical Analysis " + getName());
        try
        {
            VolumeDurationAnalysis vdanalysis = new VolumeDurationAnalysis();
            _result = vdanalysis.analyze(inputData);
            rv = true;
            return true;
        }
        catch (GfaException ge)
        {
            System.out.println("computeAction:GfaException " + ge);
            ge.printStackTrace();
            _computeProgHandler.addComputeErrorMessage(ge.getMessage());
            return false;
        }
        catch (Exception e)
        {
            System.out.println("computeAction:Exception " + e);
            _computeProgHandler.addComputeErrorMessage(e.getMessage());
            e.printStackTrace();
            return false;
        }
        finally
        {
            _computeProgHandler.setModelProgress(100);
            _computeProgHandler.computeComplete(rv);
        }
    }
    
    public AnalysisResult getResults()
    {
        if (_result==null)
        {
            // Loads the result only when none is cached and the XML file exists. A failed load
            // returns null and leaves _result null, so the next call tries again.
            String xmlFile = getXMLFilename();
            if (FileManagerImpl.getFileManager().fileExists(xmlFile))
            {
                VolumeDurationAnalysis vdanalysis = new VolumeDurationAnalysis();
                try
                {
                    AnalysisResult result = vdanalysis.getResult(getXMLFilename());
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
    
    @Override
    public void addComputeListener(ComputeProgressListener listener)
    {
        _computeProgHandler.addComputeListener(listener);
    }

    public boolean cancelCompute()
    {
        // Always returns false: compute has no cancellation point.
        return false;
    }

    public String getLogFile()
    {
        // The report file written by the analysis serves as the log.
        return getReportFileName();
    }

    public int getModelCount()
    {
        // The analysis counts as one model.
        return 1;
    }

    public boolean isComputable()
    {
        return true;
    }

    public boolean needToCompute()
    {
        // Always false, so no need to compute is ever signalled.
        return false;
    }

    @Override
    public void removeComputeProgressListener(ComputeProgressListener listener)
    {
        _computeProgHandler.removeComputeProgressListener(listener);
    }

    public void run()
    {
       // The boolean result is dropped; a validation RuntimeException from compute still
       // propagates to the caller.
       compute(); 
    }

    public AnalysisResult getResult()
    {
        // Returns only the cached result, unlike getResults, which may load it from the XML file.
        return _result;
    }

    public void setDurations(int[] durations)
    {
        // The array is kept as given, not copied, so later changes by the caller show through in
        // saveData and extract.
        _durations = durations;
    }

    public int[] getDurations()
    {
       return _durations;
    }
    
    public void setUsingUserDefinedDurations(boolean userDefined)
    {
        // Persisted by saveData under the "DefaultFlowDurations" key.
        _userDefinedDurations = userDefined;
    }
    
    public boolean isUsingUserDefineDurations()
    {
        return _userDefinedDurations;
    }
    
    public void setUseMaximumAnalysis(boolean useMax)
    {
        // Changes the extraction direction and how saveData and readData map the low and high
        // outlier use flags.
        _maximumAnalysis = useMax;
    }
    
    public boolean useMaximumAnalysis()
    {
        return _maximumAnalysis;
    }

    public List<DurationDataSet> extract(Data data, VolumeDurationTimeSpecs timeSpec, int[] durations, boolean usingMaximum, String xmlFile)
    {
        // Missing data or time specs are reported to the progress handler and yield null, which
        // makes compute report the original error.
        if (data == null)
        {
            System.out.println("extract:no Data object specified");
            if (_computeProgHandler !=null)
            {
                _computeProgHandler.addComputeErrorMessage("No Data object specified during extract");
            }
            return null;
        }
        if (timeSpec == null)
        {
            System.out.println("extract:no TimeSpec specified");
            if (_computeProgHandler !=null)
            {
                _computeProgHandler.addComputeErrorMessage("No TimeSpec object specified during extract");
            }            
            return null;
        }
        if (durations == null || durations.length==0)
        {
            // The defaults replace only the local parameter; _durations is left unchanged.
            int[] values = SSPI18n.getI18n("SkewPanel.Table.DefaultDurationValues").getIntArray();
            durations = values;
            System.out.println("extract:no durations specified, using defaults");
            if (_computeProgHandler !=null)
            {
                _computeProgHandler.addComputeMessage("No durations specified during extract, using defaults");
            }
            
        }
        VolumeDurationAnalysis analysis = new VolumeDurationAnalysis();
        analysis.setName(getName());        
        DataSetSpecification dataSetSpec = new DataSetSpecification();        
        dataSetSpec.setDataSetName(data.getName());
        SSPProject proj = (SSPProject)getProject();
        // Extraction always reads the study DSS file, not the analysis's own DSS output from
        // getOutput.
        String dssFile = proj.getStudyDssFile();
        dataSetSpec.setDssFileName(dssFile);
        dataSetSpec.setDataPathname(data.getStudyDSSPath());
        DurationExtractionSpecs extractionSpecs = new DurationExtractionSpecs();
        extractionSpecs.setDurations(durations);
        extractionSpecs.setDataSetSpecs(dataSetSpec);
        extractionSpecs.setTimeSpecs(timeSpec); 
        extractionSpecs.setUseMaximum(usingMaximum);
        extractionSpecs.setResultFilePath(xmlFile);
        try
        {
            // Any failure is reported to the progress handler and returns null instead of
            // throwing.
            List<DurationDataSet> durationDataList = analysis.extractDurationData(extractionSpecs);
            return durationDataList;
        }
        catch(Exception e)
        {
            if (_computeProgHandler !=null)
            {
                _computeProgHandler.addComputeErrorMessage(e.getMessage());
            }
            e.printStackTrace();
            return null;
        }
    }

    public void setAllowDurationTableEditing(boolean enabled)
    {
        // When enabled, compute reports insufficient-data errors instead of extracting fresh
        // duration data.
        _allowDurationTableEditing = enabled;        
    }
    
    public boolean allowsDurationTableEditing()
    {
        return _allowDurationTableEditing;
    }

    // Perception threshold stuff
    @Override
    public List<PerceptionThreshold> getPerceptionThresholds()
    {
        // Returns the live list, so changes made by callers are saved by saveData.
        return _perceptionThresholds;
    }

    @Override
    public void setPerceptionThresholds(List<PerceptionThreshold> thresholds)
    {
        // The field is cleared first, so passing back the list returned by getPerceptionThresholds
        // leaves it empty; a null argument also leaves it empty.
        _perceptionThresholds.clear();
        if (thresholds==null)
        {            
            return;
        }
        _perceptionThresholds.addAll(thresholds);
    }

    @Override
    public void setPerceptionDataValues(DataValues dv)
    {
        // Replaces the values saveData writes as their own block; null means no block is written.
        _dataValues  = dv;
    }

    @Override
    public DataValues getPerceptionDataValues()
    {
        return _dataValues;
    }
}

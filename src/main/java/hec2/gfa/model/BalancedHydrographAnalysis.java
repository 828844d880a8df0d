package hec2.gfa.model;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.GfaException;
import hec2.gfa.GfaInputException;
import hec2.gfa.util.GFAI18n;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import rma.stats.LogPearson3Dist;
import rma.util.RMAConst;

/**
 * Main data object for a Balanced Hydrograph analysis. It provides methods for
 * loading time series, computing frequency curves, and computing balanced
 * hydrographs.
 *
 */
public class BalancedHydrographAnalysis extends Analysis {
	
        //Local Variables
	private HydrographDataSet _dataSet = null;

	/**
	 * Created on first access. Analyze and loadResultContent each clear it and then
	 * refills it.
	 */
	private List<BalancedHydrograph> _balancedHydrographList;

        //Constants
	private static int MINUTES_PER_DAY = 24 * 60;
	
	

	/**
	 * Provide access to the analysis type. This is used by the parent.
	 */
	@Override
	protected AnalysisType analysisType(){

	    return( AnalysisType.BALANCED_HYDROGRAPH );

	}
	/**
	 * Provide access to the list of balancedHydrographs.
	 * 
	 * @return the balancedHydrographList
	 */
	public List<BalancedHydrograph> getBalancedHydrographList() {
		// Created lazily so callers never receive null.
		if (_balancedHydrographList == null) {
			_balancedHydrographList = new ArrayList<BalancedHydrograph>();
		}
		return _balancedHydrographList;
	}
	
        /**
         * Perform a balanced hydrograph analysis.
         * @param inputData the input control object
         * @return the analysis result
         */
	public AnalysisResult analyze(final BalancedHydrographInput inputData) 
			throws GfaException {

		setAnalysisTime();
		setControl(inputData);

		// The control stored by setControl is read back and cast, because the base class holds a
		// general input type.
		final BalancedHydrographInput control = 
				(BalancedHydrographInput)getControl();

		setParameterLabel(control);
		setUnitsLabel(control);
		
		final AnalysisResult result = getResult();

		// Done before getReport, which reuses any report it already holds and only builds one from
		// the current control when none is held.
		resetReport();

		BalancedHydrographReport report = null;
		
		try {
                    //Get the Report
                    report = (BalancedHydrographReport) getReport();
                    report.setParameterLabel( getParameterLabel());
                    report.setParamId( control.getDataSetPathname() );
	
                    report.writeHeading(getAnalysisTime());
                    report.writeInputData(control);
	
                    //Validate the input data
		
                    clearMessageLog();

                    // Null means no errors were found. The log is written to the report before
                    // throwing so that each individual message reaches the report.
                    final String msg = checkInputData(control);
                    if (msg != null) {
                        report.writeMessageLog(getMessageLog());
                        throw new GfaInputException(msg);
                    }

                    OutputLabels labels = control.getOutputLabels();

                    final HydrographDataSet dataSet = createDataSet(control);
                    final TimeSeriesContainer tsc = dataSet.getHydrograph();

                    HecTime startTime = control.getStartTime();
                    HecTime endTime = control.getEndTime();
                    // The interval is compared with durations converted to minutes, so it is taken
                    // to be in minutes.
                    int timeInterval = tsc.interval;

                    List<BalancedHydrograph> balancedHydrographList = getBalancedHydrographList();
                    balancedHydrographList.clear();

                    // getDurations returns the control's own array, so the in-place sort below
                    // also reorders the control's durations. At least one duration is required,
                    // because the checks below read the first and last entries.
                    final double[] durations = control.getDurations();

                    //Sort durations in ascending order
                    Arrays.sort(durations);
		
                    int longestDuration;
                    int minutesDuration;
		
                    String message;

                    //The shortest duration must not be shorter than the time step
                    if((int)(durations[0] * MINUTES_PER_DAY + 0.5) < timeInterval) {
                        // Durations are in days and are rounded to the nearest minute before
                        // comparing with the interval. For example, 0.04 days is 57.6 minutes,
                        // which rounds to 58; that is shorter than a 60-minute step and is
                        // rejected.
                        message = GFAI18n.getI18n("Gfa.Balanced.Error.TimeStepTooLarge")
							.getText();
                        throw new GfaException(message);
                    }

                    //Check the hydrograph length
                    minutesDuration = endTime.value() - startTime.value(); // Length in minutes
		
                    //Get My Longest Duration
                    longestDuration = (int)(durations[durations.length-1] * MINUTES_PER_DAY + 0.5); // Longest Duration
		
                    // The hydrograph window must span the longest duration. For example, a 3-day
                    // duration is 4320 minutes, so the end time must be at least 4320 minutes
                    // after the start time.
                    if(longestDuration > minutesDuration) {
                        message = GFAI18n.getI18n("Gfa.Balanced.Error.HydrographTooShort")
							.getText();
                        throw new GfaException(message);
                    }

			// For Each User Probability
                    final double[] probabilities = control.getProbabilities();

                    // One hydrograph is built per probability. Each is added to the list before it
                    // is computed, so a failure part-way leaves the earlier entries and the
                    // failing one in the list.
                    for(final double probability : probabilities){
                        // Create a Balanced Hydrograph
                        BalancedHydrograph hydrograph;
                        hydrograph = new BalancedHydrograph(probability, durations, this);

                        // Attach a Balanced Hydrograph
                        balancedHydrographList.add(hydrograph);

                        //If User Specified
                        if (labels.useParameterLabel())
                            hydrograph.setParameterLabel(labels.getParameterLabel());
                        
                        if (labels.useUnitsLabel())
                            hydrograph.setUnitsLabel(labels.getUnitsLabel());

                        // Attach Its Desired Flow
                        for( double duration : durations ) {
                            // Each duration must be an exact key of this table. Keys are Double
                            // values, so 1.0 and 1.0000001 are different durations.
                            final Map<Double, PairedValueFunction> tbl = control.getDurationFrequencyCurveTable();
                            final double flow = getDesiredAverageFlow(tbl, probability, duration);
                            hydrograph.setDesiredAverageFlow(duration, flow);
                        }

                        hydrograph.setDssFileName(control.getDataSetDssFileName());
                        hydrograph.setPathname(tsc.fullName);
                        hydrograph.setUnits(tsc.units);
                        hydrograph.setDataType(tsc.type);
                        
                        //Add the Time Parameters
                        hydrograph.setStartTime(startTime);
                        hydrograph.setEndTime(endTime);
                        hydrograph.setTimeInterval(timeInterval);
                        
                        //Add in the Double Values
                        hydrograph.setBasisFlow(tsc.values);

                        //Compute the Balanced Hydrograph
                        hydrograph.compute();

                        //Write out the results to the report
                        report.writeBalancedHydrograph(hydrograph);
                    }
                    
                    //Save the content
                    try{
                        // Saved only after every hydrograph has been computed and written to the
                        // report.
                        result.setResultFilePath(control.getProjectPath(), control.getResultFileName());
                        result.saveContent();
                    }catch(final IOException ioe){
                        message = GFAI18n.getI18n("Gfa.Error.ResultWrite")
							.getText() +
							" " + control.getResultFileName();
                        _report.writeError(message);
                        throw new GfaException(message);
                    }
		} catch (final GfaException e) {
                    // The report is null when getReport itself threw.
                    if (report != null)  {
                        report.writeError(e.getLocalizedMessage());
                    }
                    throw e;
		} finally {
			if (report != null) {
				// Closes the report whether the run succeeded or threw, including for exceptions
				// that are not GfaException.
				report.closeFile();
			}
		}

		return result;
	}
        
    /**
     * Get Desired Average Flow for a Specified Duration and Probability.
     *
     * @param durationFrequencyCurveTable frequency curves keyed by duration
     * @param probability
     * @param duration
     * @return Desired average flow
     */
    private double getDesiredAverageFlow(Map<Double, PairedValueFunction>
                    durationFrequencyCurveTable, double probability,
                    double duration) throws GfaException {

        // Lookup is by exact Double equality with the requested duration.
        PairedValueFunction freqCurve = durationFrequencyCurveTable.get
                                        (duration);

        // Check to be sure my probability is within the
        // requested probability range.
        if ((probability < freqCurve.getMinimumX() ) ||
                        (probability > freqCurve.getMaximumX() ) ) {
            // Probabilities outside the curve's x range are rejected rather than extrapolated.
            String probString = formatFraction(probability);

            String message = GFAI18n.getI18n("Gfa.Balanced.Error.ProbabilityOutsideTable")
										.format(probString);
            throw new GfaException(message);
        }

        // Get Y From Table with probability
        freqCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY );
        // These scale types are set on the curve object held in the control's table, so the change
        // stays on that curve after this call.
        freqCurve.setYAxisScaleType(AxisScaleType.LOGARITHMIC);

        double flow = freqCurve.interpolateY(probability);

        return(flow);

    }

    private String formatFraction(double number) {

        return( Report.formatFraction(number) );

    }

    /**
     * Compute a frequency curve from the parameters of a log-Pearson-3
     * distribution.
     *
     * @param mean the mean of the frequency distribution.
     * @param stdDev the standard deviation of the frequency distribution.
     * @param skew the skew coefficient of the frequency distribution.
     * @param frequencies the exceedance frequencies, in percent, at which
     * the curve is evaluated.
     * @return a frequency curve created using the input data 
     * as parameters to a log-Pearson-3 distribution. 
     */
    public PairedValueFunction computeFrequencyCurve( double mean, 
                            double stdDev, double skew, double[] frequencies ) {

        //=== MEAN / SD / SKEW
        LogPearson3Dist dist = new LogPearson3Dist(mean, stdDev, skew);

        //=== COMPUTED ORDINATES
        double[] computedOrdinates = new double[ frequencies.length ];

        for (int i = 0; i < frequencies.length; i++) {

            //Convert exceedance percent to non-exceedance probability
            double probability = 1 - (frequencies[i]/100);

            computedOrdinates[i] = (dist).invCDF(probability);
        }

        PairedValueFunction curve = new PairedValueFunction();
        // The x values stay in exceedance percent, not the converted probabilities.
        curve.setArrays(frequencies, computedOrdinates);
        curve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY );
        curve.setYAxisScaleType(AxisScaleType.LOGARITHMIC);

        return(curve);

    }

    /**
     * Verify the duration-frequency curve table passed to a Balanced
     * Hydrograph analysis.
     * 
     * @param inputData a BalancedHydrographInput object.
     * 
     * @return String with an error message. Return null if no error.
     */
    private String checkInputData( 
                            final BalancedHydrographInput inputData ) {
        
        String msg = null;

        //Check for missing values and for flows that do not
        //vary consistently with frequency
        int numberErrors = 0;
        // The missing count is never reset between curves. Once any missing value has been
        // counted, in this curve or an earlier one, the ordering checks below are skipped for all
        // remaining points.
        int numberMissing = 0;
        
        final Map<Double, PairedValueFunction> durationFrequencyCurveTable;
        durationFrequencyCurveTable = inputData.getDurationFrequencyCurveTable();

        final Set<Double> keySet = durationFrequencyCurveTable.keySet();
        
        // The map is a HashMap, so curves, and therefore log messages, come in no fixed order.
        for( final Double duration : keySet) {
            //Get This Curve
            final PairedValueFunction curve = durationFrequencyCurveTable.get(duration);

            //X is frequency, Y is flow
            double[] xArray = curve.getXArray();
            double[] yArray = curve.getYArray();

            for (int i = 0; i < yArray.length; i++) {

                //Is Missing
                if( RMAConst.isUndefinedValue(yArray[i]) ) {
				
                    numberMissing++;
                    
                    Object[] args  = new Object[2];
                    args[0] = xArray[i];
                    args[1] = formatFraction(duration);

                    String errMsg  = GFAI18n.getI18n("Gfa.Balanced.Error.MissingFlow").getText();
                    errMsg = MessageFormat.format(errMsg, args);

                    addErrorMessageToLog( errMsg );					
                    numberErrors++;
				
                    //Test that flows do not increase with frequency
                } else if (i > 0 && numberMissing == 0) {
				  
                    // Each point is compared only with the one before it. Flow must not rise as
                    // exceedance frequency rises. For example, x 1 to 2 with y 500 to 600 is an
                    // error, and equal x or equal y values pass.
                    if (xArray[i] > xArray[i-1] && yArray[i] > yArray[i-1]) {

                        Object[] args  = new Object[3];
                        args[0] = xArray[i];
                        args[1] = xArray[i-1];
                        args[2] = formatFraction(duration);

                        String errMsg  = GFAI18n.getI18n("Gfa.Balanced.Error.IncreasingFlow").getText();
                        errMsg = MessageFormat.format(errMsg, args);
						addErrorMessageToLog( errMsg );
                        
                        numberErrors++;	

                    } else if (xArray[i] < xArray[i-1] && yArray[i] < yArray[i-1]) {

                        Object[] args  = new Object[3];
                        args[0] = xArray[i];
                        args[1] = xArray[i-1];
                        args[2] = formatFraction(duration);

                        String errMsg  = GFAI18n.getI18n("Gfa.Balanced.Error.DecreasingFlow").getText();
                        errMsg = MessageFormat.format(errMsg, args);
						addErrorMessageToLog( errMsg );
                        
                        numberErrors++;
                            
                    }
                }
            }//for length of the Y array
        }//(keySet is a list of durations)

        // A missing-value message takes precedence over the error count. Every individual message
        // remains in the log either way.
        if (numberMissing > 0) {
            msg =  GFAI18n.getI18n("Gfa.Balanced.Error.NumberMissing")
							.format(numberMissing);
        } else if(numberErrors > 0){
			
            //Warn User
            msg = GFAI18n.getI18n("Gfa.Balanced.Error.ErrorsInInputData").
                                    format(Integer.toString(numberErrors));

        }

        return(msg);

    }	

    /**
     * Provide access to the report object for this analysis.
     * 
     * @return a Report object
     */
    @Override
    public Report getReport() throws GfaException {

        // Built once from the current control and then reused for later calls.
        if( _report == null ) {

            BalancedHydrographInput control = (BalancedHydrographInput)getControl();

            _report = new BalancedHydrographReport( getControl().getReportFormat() );
            _report.initializeVariables(control);
            _report.setFilePath(getControl().getProjectPath(), 
                getControl().getReportFileName() );

        }

        return _report;
    }

    /**
     * Provide access to the DataSet object for output from this analysis.
     * 
     * Note: This method exists only to satisfy the abstract interface
     * defined by the parent Analysis class.
     * 
     * @throws UnsupportedOperationException always
     */
    @Override
    public DataSet getDataSet(){
        throw new UnsupportedOperationException();
    }

    /**
     * Get the Duration Data for this analysis.
     * @return always null for a balanced hydrograph analysis
     */

    @Override
    public List<DurationDataSet> getDurationData() {

        // Returns null, not an empty list.
        return(null);

    }	

    /**
     * These element names must match the ones read in loadResultContent.
     */
    @Override
    void saveResultContent( final Element parent ){

        // Analysis Data
        final Element analysisElement = new Element("BalancedHydrographAnalysis");
        parent.addContent( analysisElement );

        //Add Analysis Time
        final Date date = new Date(getAnalysisTime());
        // A newly constructed Date is never null, so the analysis time is always written.
        if (date != null){
            Element element = new Element("AnalysisTime");
            element.addContent(formatResultDate(date));
            analysisElement.addContent(element);
        }

        //Add Name
        Element element = new Element("Name");
        element.addContent(getName());
        analysisElement.addContent(element);

        //Add Description
        element = new Element("Description");
        element.addContent(getDescription());
        analysisElement.addContent(element);

        //Add project path
        element = new Element("ProjectPath");
        element.addContent(getProjectPath());
        analysisElement.addContent(element);

        //Add report path
        element = new Element("ReportFilePath");
        element.addContent(getReportFilePath());
        analysisElement.addContent(element);

        //Add parameter label
        element = new Element("ParameterLabel");
        element.addContent(getParameterLabel());
        analysisElement.addContent(element);

        //Add units label
        element = new Element("UnitsLabel");
        element.addContent(getUnitsLabel());
        analysisElement.addContent(element);

        //Balanced Hydrographs
        final List<BalancedHydrograph> balancedHydrographList = getBalancedHydrographList();

        for( final BalancedHydrograph hydrograph: balancedHydrographList ){

            element = new Element("BalancedHydrograph");
            analysisElement.addContent(element);

            hydrograph.saveResultContent(element);

        }//For each balanced hydrograph
    }

    /**
     * A missing child element leaves the current value unchanged. Hydrographs are rebuilt in the
     * order they appear in the file.
     */
    @Override
    void loadResultContent( final Element parent ){

        // Analysis Data
        final Element analysisElement = parent.getChild("BalancedHydrographAnalysis");

        if( analysisElement != null ){

            Element element = analysisElement.getChild("AnalysisTime");
            if( element != null ){
                final Date date = parseResultDate(element.getText());
                setAnalysisTime(date);
            }

            element = analysisElement.getChild("Name");
            if( element != null ){
                setName(element.getText());
            }

            element = analysisElement.getChild("Description");
            if( element != null ){
                setDescription(element.getText());
            }

            element = analysisElement.getChild("ProjectPath");
            if( element != null ){
                setProjectPath(element.getText());
            }

            element = analysisElement.getChild("ReportFilePath");
            if( element != null ){
                setReportFilePath(element.getText());
            }

            element = analysisElement.getChild("ParameterLabel");
            if( element != null ){
                setParameterLabel(element.getText());
            }

            element = analysisElement.getChild("UnitsLabel");
            if( element != null ){
                setUnitsLabel(element.getText());
            }

            final List<BalancedHydrograph> hydrographList = getBalancedHydrographList();
            hydrographList.clear();

            final List<Element> elementList = analysisElement.getChildren("BalancedHydrograph");

            for( final Element elem : elementList ){

                final BalancedHydrograph hydrograph = new BalancedHydrograph(this);
                hydrograph.loadResultContent(elem);

                hydrographList.add(hydrograph);

            }//for each hydrograph element

        }//if analysisElement is not null
    }

    /**
     * Creates and sets up a new HydrographDataSet object. Information from the
     * control object is used to initialize the attributes of the HydrographDataSet 
     * object.
     * 
     * @return a newly created HydrographDataSet
     */

    private HydrographDataSet createDataSet( 
                            final BalancedHydrographInput control ) {
        
        // A null control returns whatever data set was created before, which may be null.
        if (control != null) {
        
            // Create new dataset
            _dataSet = new HydrographDataSet(this);
            
            // Set up dataset with control information
            _dataSet.setName( control.getDataSetName() );
            _dataSet.setDssFileName( control.getDataSetDssFileName() );
            _dataSet.setDssPathname( control.getDataSetPathname() );
            
            //Time Parameters
            _dataSet.setStartTime( control.getStartTime() );
            _dataSet.setEndTime( control.getEndTime() );

        }

        return(_dataSet);

    }
}

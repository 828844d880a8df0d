package hec2.gfa.model;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.GfaException;
import hec2.gfa.GfaInputException;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.util.SSPI18n;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Computes flow duration curves either from a DSS time series split into partitions by the
 * duration period, or from manually entered values. It also saves and loads its results as XML.
 */
public class DurationAnalysis extends Analysis
{

	private DurationAnalysisMethod _analysisMethod;

	private DurationPeriod _durationPeriod;
	
	private List<DurationDataPartition> _partitionList;
	
	private HecTime _startTime;
	
	private HecTime _endTime;
	
	private DurationCurve _manualEntryDurationCurve;

	/**
	 * {@inheritDoc}
	 * 
	 * @see hec2.gfa.model.Analysis#analysisType()
	 */
	@Override
	protected AnalysisType analysisType()
	{
		return AnalysisType.DURATION;
	}

	/**
	 * Determine the limits for the bins required by the bin method analysis
	 * 
	 * @param inputData the input data naming the data set and bin options
	 * 
	 * @return returns bin limits array. Array size is one greater than the
	 *         requested number of bins.
	 * @throws GfaException if the DSS file name or pathname is undefined
	 */
	public double[] extractBinLimits( DurationAnalysisInput inputData ) throws GfaException
	{

		// Number of bins desired
		int numberBins = inputData.getRequestedNumberOfBins();
		// A requested count below one falls back to 10 bins, so the array always has at least two
		// limits.
		if ( numberBins < 1 ) numberBins = 10;

		// Location of the data set
		String pathname = inputData.getDataSetPathname();
		String dssFileName = inputData.getDssFileName();
		if (dssFileName == null || dssFileName.length() <= 0){
			String msg = GFAI18n.getI18n( "Gfa.Error.Undefined_DSS_Filename" ).getText();
			throw new GfaException( msg);
		}
		if (pathname == null || pathname.length() <= 0){
			String msg = GFAI18n.getI18n( "Gfa.Error.Undefined_DSS_Pathname" ).getText();
			throw new GfaException( msg);
		}


		// Read the data set
		HecTimeSeries dataTS = new HecTimeSeries();
		dataTS.setDSSFileName( dssFileName );
		dataTS.setPathname( pathname );
		dataTS.setRetrieveAllTimes( true );
		HecTime undefinedTime = new HecTime();
		// With all times retrieved and an undefined window, this first read covers the whole
		// record, which is needed to find its first and last times.
		dataTS.setTimeWindow( undefinedTime, undefinedTime );
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		dataTS.read( tsc, false );

		// Get the date of the first record and the last record
		HecTime recordStartTime = new HecTime();
		recordStartTime.set( tsc.startTime );
		HecTime recordEndTime = new HecTime();
		recordEndTime.set( tsc.endTime );

		// Check whether the user wants the analysis to start later or end earlier
		HecTime startDate = new HecTime( recordStartTime );
		HecTime endDate = new HecTime( recordEndTime );
		if ( inputData.useUserStartDate() && inputData.getUserStartDate().isDefined()
		     ) startDate.set( inputData.getUserStartDate() );
		if ( inputData.useUserEndDate() && inputData.getUserEndDate().isDefined()
		     ) endDate.set( inputData.getUserEndDate() );

		// The second read is limited to the record span, narrowed by the user dates when they are
		// set and defined. Bin limits come only from values inside that window.
		tsc = new TimeSeriesContainer ();
		dataTS.setStartTime( startDate );
		dataTS.setEndTime( endDate );
		dataTS.read( tsc, false );

		double[] binLimits = new double[numberBins + 1];

		if ( inputData. getBinLimitOption().equals( BinLimitOption.EVEN_SPACE_LINEAR)){
			double minValue = tsc.minimumValue();
			// Adding 0.001 puts the largest value strictly below the top limit. For example, with
			// min 0, max 99.999 and 10 bins, the top limit is 100, delta is 10 and the limits are
			// 0, 10, ..., 100.
			double maxValue = tsc.maxmimumValue() + 0.001;
			double delta = (maxValue - minValue)/numberBins;
			binLimits[0] = minValue;
			for (int bin=1; bin<binLimits.length; bin++){
				binLimits[bin] = binLimits[bin-1] + delta;
			}
		}

		else if ( inputData. getBinLimitOption().equals( BinLimitOption.EVEN_SPACE_LOG)){
			// The logarithm of zero or a negative number is undefined, so the lower limit is
			// raised to at least 0.001 before taking the log.
			double minValue = Math.max( 0.001, tsc.minimumValue() );
			minValue = Math. log ( minValue );
			double maxValue = Math. log ( tsc.maxmimumValue() + 0.001 );
			// Limits are evenly spaced in log space and converted back by exp, so they grow
			// geometrically. For example, with min 1, max 999.999 and 3 bins, the log range 0 to
			// 6.9078 has delta 2.3026, giving limits 1, 10, 100, 1000.
			double delta = ( maxValue - minValue ) / numberBins;
			binLimits[0] = minValue;
			for ( int bin = 1; bin < binLimits.length; bin++){ binLimits[bin] = binLimits[bin - 1] + delta; }
			//exp of logs
			for ( int i = 0; i < binLimits.length; i++ ){
				binLimits[i] = Math.exp( binLimits[i] );
			}
		}

		// For any other bin limit option, every limit is left at 0.0.
		return binLimits;

	}

	/**
	 * Runs the duration analysis, writing the report and the result file.
	 * 
	 * @param inputData
	 *            the input data for the computation
	 * @return returns the analysis result.
	 * @throws GfaException 
	 */
	public AnalysisResult analyze( DurationAnalysisInput inputData ) throws GfaException {
		
		// Save the time the analysis started.
		setAnalysisTime();
		
		clearMessageLog();
		
		// Validate the input data.
		String msg = validateInputData( inputData );
		// Validation failures are thrown before the report is opened, so they reach only the
		// message log and never the report file. validateInputData has already logged each
		// individual error.
		if ( msg != null ) throw new GfaInputException( msg );
		
		setControl( inputData );
		
		DurationAnalysisInput control = (DurationAnalysisInput) getControl();
		
		AnalysisResult result = new AnalysisResult( this );
		
		// getReport builds a new writer only while _report is null, so the reset must come before
		// it for the report to follow the current control.
		resetReport();
		DurationAnalysisReport report = null;
		
		// Initialize report writer for this model.
		try{
			report = (DurationAnalysisReport) getReport();
			report.setParameterLabel( getParameterLabel() );
			report.setParamId( control.getDataSetPathname() );
			report.writeHeading( getAnalysisTime() );
			report.writeInputData( control );

			setAnalysisMethod( control.getDurationAnalysisMethod() );

			/*
			 * The manual entry method builds a single curve from the entered values,
			 * writes it to DSS and reports its exceedance table.
			 */
			if ( getAnalysisMethod().equals( DurationAnalysisMethod.MANUAL ) ){
				String title = GFAI18n.getI18n( "Gfa.Duration.AnalysisMethodManual" ).getText()
									+ " "
									+ GFAI18n.getI18n( "Gfa.DurationAnalysis" ).getText();
				report.writeTitle( title, null );
				DurationCurve curve = getManualEntryDurationCurve();
				String parameter = control.getManualEntryParameterName();
				String units = control.getManualEntryParameterUnits();
				curve.setParameterName( parameter );
				curve.setParameterUnits( units );
				// With standard exceedances, the curve keeps its own percent exceedance array.
				// validateInputData checks that array's length against the manual values.
				if (!control.useStandardPercentExceedance() ){
					curve.setPercentExceedance( control.getNonStandardPercentExceedanceArray() );
				}
				curve.setDataValues( control.getManualEntryValues() );
				curve.setXAxisScale( control.getXAxisScale() );
				curve.setYAxisScale( control.getYAxisScale() );
				curve.setDssFileName( control.getDssFileName() );
				// Only the C part of the six-part DSS pathname is set here. Parameter "FLOW" gives
				// "///FLOW////".
				String pathname = "///" +  parameter + "////";
				String fPart = "Duration " + control.getAnalysisName();
				curve.setPathname( pathname, parameter, fPart );
				curve.writeToDss( "Manual" );
				report.writeExceedanceTable( parameter, units, curve.getPercentExceedance(), curve.getDataValues() );
			}
			/*
			 * For all other methods, a curve is computed for each partition of the data
			 * set according to the duration period.
			 */
			else{
				setDurationPeriod( control.getDurationPeriod() );
				computeDurationCurves();
			}
			
			// Write the result file.
			try {
				result.setResultFilePath( control.getProjectPath(), control.getResultFileName() );
				result.saveContent();
			}
			catch ( IOException ioe ) {
				String message = GFAI18n.getI18n( "Gfa.Error.ResultWrite" ).getText()
											+ " "
											+ control.getResultFileName();
				_report.writeError( message );
				throw new GfaException( message );
			}
		}  // end try
		
		// Write the error to the report and message log
		catch ( GfaException e ) {
			addErrorMessageToLog( e.getLocalizedMessage() );
			if ( report != null )
				report.writeError( e.getLocalizedMessage() );
			throw e;
		}
		finally{
			// Add closing statements to the report.
			if ( report != null )
				report.closeFile();
		}

		return result;
	}

	public DurationAnalysisMethod getAnalysisMethod() {
		return _analysisMethod;
	}
	
	private void setAnalysisMethod( DurationAnalysisMethod method ){
		_analysisMethod = method;
	}
	
	public DurationPeriod getDurationPeriod(){
		return _durationPeriod;
	}
	private void setDurationPeriod( DurationPeriod period ){
		_durationPeriod = period;
	}

	public List<DurationDataPartition> getPartitionList() {
		// Created on first use, so callers never receive null.
		if ( _partitionList == null ){
			_partitionList = new ArrayList< DurationDataPartition >();
		}
		return _partitionList;
	}
	
	/**
	 * This is an object of type DurationCurve; but it
	 * is being used the same way as the curve for a
	 * partition of the data set.  It allows common
	 * code to be used in several places.
	 * 
	 * @return the duration curve for the manual entry method
	 */
	public DurationCurve getManualEntryDurationCurve(){
		if ( _manualEntryDurationCurve == null ){
			_manualEntryDurationCurve = new DurationCurve();
		}
		return _manualEntryDurationCurve;
	}
	
	// Used to pick month strings for pathnames
	private static final String MONTH[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	
	// Number of individual days in month, arranged to map to MONTHS
	private static final int DAYS_IN_MONTH[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	
	/*
	 * For all methods except manual entry, the data set is split into partitions
	 * according to the duration period and a curve is computed for each partition.
	 * The data is read between the record dates, limited by the user dates if set.
	 */
	private void computeDurationCurves() throws GfaException {
		
		// This method depends on the partition list being empty at the outset.
		getPartitionList().clear();

		DurationAnalysisInput control = (DurationAnalysisInput) getControl();
		

		/*
		 * Query the underlying data set to get the period in the data set from
		 * which the computations are made.
		 */
		String pathname = control.getDataSetPathname();
		String dssFileName = control.getDssFileName();
		HecTimeSeries dataTS = new HecTimeSeries();
		dataTS.setDSSFileName( dssFileName );
		dataTS.setPathname( pathname );
		dataTS.setRetrieveAllTimes( true );
		HecTime undefinedTime = new HecTime();
		dataTS.setTimeWindow( undefinedTime, undefinedTime );
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		dataTS.read( tsc, false );

		// Get the date of the first record and the last record
		HecTime recordStartTime = new HecTime();
		recordStartTime.set( tsc.startTime );
		HecTime recordEndTime = new HecTime();
		recordEndTime.set( tsc.endTime );

		// Check whether the user wants the analysis to start later or end earlier
		HecTime startDate = new HecTime( recordStartTime );
		HecTime endDate = new HecTime( recordEndTime );
		if ( control.useUserStartDate() && control.getUserStartDate().isDefined()
		     ) startDate.set( control.getUserStartDate() );
		if ( control.useUserEndDate() && control.getUserEndDate().isDefined()
		     ) endDate.set( control.getUserEndDate() );

		// actual start and end date for each partitioned dataset may not match this
		tsc = new TimeSeriesContainer ();
		dataTS.setStartTime( startDate );
		dataTS.setEndTime( endDate );
		dataTS.read( tsc, false );
		
		// This becomes the time range over which the result time series output paths run.
		setStartTime( startDate);
		setEndTime( endDate );
		
		DurationDataPartition partition;
		// Different calculations based on time period partition method
		
		String analysisName = control.getAnalysisName();
		
		// validateInputData rejects a null period for non-manual methods. Switching on a null enum
		// would throw NullPointerException.
		switch ( control.getDurationPeriod() ){
		
			case ANNUAL:

				partition = new DurationDataPartition( this );
				setPartitionParameters( partition, control, tsc );
				partition.setDisplayName( GFAI18n.getI18n( "Gfa.Duration.DurationPeriodAnnual" ).getText() );
				// The annual partition takes every value read. The 1900 dates only mark a whole
				// calendar year.
				partition.setStartDate( new HecTime ( "01Jan1900") );
				partition.setEndDate( new HecTime ( "31Dec1900" ) );
				partition.setDssPathname( pathname, tsc.parameter, analysisName, "Annual" );

				// Compute the duration curve
				partition.computeDurationCurve( tsc.values, tsc.numberValues );
				getPartitionList().add( partition );
				
				break;
		
			case QUARTERLY:
	
				// Analyze each of the four quarters separately
				for ( int i = 0; i < 4; i++ ){
					int quarter = i + 1;
					partition = new DurationDataPartition( this );
					setPartitionParameters( partition, control, tsc );
					partition.setDisplayName( GFAI18n.getI18n( "Gfa.Duration.DurationPeriodQuarter" ).getText()
												+ " "
												+ Integer.toString( quarter ) );
					partition.setDssPathname( pathname, tsc.parameter, analysisName, "Quarter " + Integer.toString( quarter ) );


					// Collect the values in the current quarter
					double[] dataArray = new double[tsc.numberValues];
					int count = 0;
					// Quarter q covers months 3q-2 through 3q. For example, quarter 2 runs from
					// April (4) to June (6), dated 01Apr2000 to 30Jun2000.
					int startMonth = (quarter - 1)*3 + 1;
					int endMonth = quarter*3;
					// Saves the start date and end date for the year 2000, which is just for ordering and interpreting the quarters
					String dateString = "01" + MONTH[startMonth-1] + "2000";
					partition.setStartDate( new HecTime ( dateString) );
					dateString = Integer.toString( DAYS_IN_MONTH[endMonth-1] ) + MONTH[endMonth-1] +  "2000";
					partition.setEndDate( new HecTime ( dateString) );
					HecTime time = new HecTime();
					for (int j = 0; j < tsc.numberValues; j++){
						time.set( tsc.times[j] );
						// The month is compared with 1 through 12, matching the MONTH and
						// DAYS_IN_MONTH indexes after subtracting one.
						int month = time.month();
						if ( startMonth <= month  && month <= endMonth ){
							dataArray[count] = tsc.values[j];
							count++;
						}
					}

					// Compute the duration curve
					partition.computeDurationCurve( dataArray, count );
					getPartitionList().add( partition );
				}
				
				break;
				
			case MONTHLY:
	
				// Analyze each of the twelve months separately
				String displayName = "";
				for ( int i = 0; i < 12; i++ ){
					int month = i + 1;
					partition = new DurationDataPartition( this );
					setPartitionParameters( partition, control, tsc );
	
					// Sets the display name for the reports
					switch ( month ){
						case 1: displayName = SSPI18n.getI18n( "Month.January" ).getText(); break;
						case 2: displayName = SSPI18n.getI18n( "Month.February" ).getText(); break;
						case 3: displayName = SSPI18n.getI18n( "Month.March" ).getText(); break;
						case 4: displayName = SSPI18n.getI18n( "Month.April" ).getText(); break;
						case 5: displayName = SSPI18n.getI18n( "Month.May" ).getText(); break;
						case 6: displayName = SSPI18n.getI18n( "Month.June" ).getText(); break;
						case 7: displayName = SSPI18n.getI18n( "Month.July" ).getText(); break;
						case 8: displayName = SSPI18n.getI18n( "Month.August" ).getText(); break;
						case 9: displayName = SSPI18n.getI18n( "Month.September" ).getText(); break;
						case 10: displayName = SSPI18n.getI18n( "Month.October" ).getText(); break;
						case 11: displayName = SSPI18n.getI18n( "Month.November" ).getText(); break;
						case 12: displayName = SSPI18n.getI18n( "Month.December" ).getText(); break;
					}
					partition.setDisplayName( displayName );
					
					// The localized month name also becomes part of the DSS pathname, so the
					// pathname depends on the display language.
					partition.setDssPathname( pathname, tsc.parameter, analysisName, displayName );
	
	
					// Saves the start date and end date for each month for year 2000 (arbitrary)
					String dateString = "01" + MONTH[month-1] +  "2000";
					partition.setStartDate( new HecTime ( dateString) );
					dateString = Integer.toString( DAYS_IN_MONTH[month-1] ) + MONTH[month-1] +  "2000";
					partition.setEndDate( new HecTime ( dateString) );
					// Collect the values in the current month
					double[] dataArray = new double[tsc.numberValues];
					int count = 0;
					HecTime time = new HecTime();
					for (int j = 0; j < tsc.numberValues; j++){
						time.set( tsc.times[j] );
						int dataMonth = time.month();
						if ( dataMonth == month ){
							dataArray[count] = tsc.values[j];
							count++;
						}
					}
	
					// Compute the duration curve
					partition.computeDurationCurve( dataArray, count );
					getPartitionList().add( partition );
				}
				break;
				
			case USER_DEFINED:
				
				// Analyze each user-defined time period separately
				Iterator<TimePeriod> iter = control.getTimePeriodList().iterator();
				// Periods are numbered from 1 in list order for display names and pathnames. An
				// empty list produces no partitions.
				int period = 0;
				while ( iter.hasNext() ){
					TimePeriod timePeriod = iter.next();
					period++;
					partition = new DurationDataPartition( this );
					setPartitionParameters( partition, control, tsc );
					partition.setStartDate( timePeriod.getStartDate() );
					partition.setEndDate( timePeriod.getEndDate() );

					partition.setDisplayName( GFAI18n.getI18n( "Gfa.Duration.DurationPeriod" ).getText() + " " + Integer.toString( period ) );
					partition.setDssPathname( pathname, tsc.parameter, analysisName, "Period " + Integer.toString( period ) );
	
					// Collect the values in the current period
					double[] dataArray = new double[tsc.numberValues];
					int count = 0;
					HecTime time = new HecTime();
					for (int j = 0; j < tsc.numberValues; j++){
						time.set( tsc.times[j] );
						// A value whose time lies in more than one period is counted in each of
						// them.
						if ( timePeriod.contains( time ) ){
							dataArray[count] = tsc.values[j];
							count++;
						}
					}
	
					// Compute the duration curve
					partition.computeDurationCurve( dataArray, count );
					getPartitionList().add( partition );
				}
				break;
			
			default:
				throw new GfaException( "Duration Period Method " + control.getDurationPeriod()
								+ " is not implemented" );
		}

	}
	
	/**
	 * Copies the shared settings into a partition. The plot position method is set only for the
	 * STANDARD method, while bin limits are copied for every method.
	 */
	private void setPartitionParameters( DurationDataPartition partition, DurationAnalysisInput control, TimeSeriesContainer tsc ){
		DurationAnalysisMethod method = control.getDurationAnalysisMethod();
		partition.setDurationAnalysisMethod( method );
		if ( method.equals( DurationAnalysisMethod.STANDARD) ){
			partition.setPlotPositionMethod( control.getDurationPlotPositionMethod() );
		}
		partition.setDssFileName( control.getDssFileName() );
		partition.setBinLimits( control.getBinLimits() );
		partition.setXAxisScale( control.getXAxisScale() );
		partition.setYAxisScale( control.getYAxisScale() );
		if (!control.useStandardPercentExceedance() ){
			// Non-standard exceedances go to the partition's interpolated curve. Otherwise that
			// curve keeps its own values.
			partition.getInterpolatedDurationCurve().setPercentExceedance( control.getNonStandardPercentExceedanceArray() );
		}
		partition.setParameterName( tsc.parameter );
		partition.setParameterUnits( tsc.units );
		partition.setParameterLabel( control.getOutputLabels().getParameterLabel() );
		partition.setUnitsLabel( control.getOutputLabels().getUnitsLabel() );
	}

	@Override
	public DataSet getDataSet () { return null; }
	
	@Override
	public List < DurationDataSet > getDurationData(){ return null; }

	
	/**
	 * Return the report writer for this analysis. Creates the report writer if
	 * no report already exists for the analysis.
	 * 
	 * @return the populated report.
	 * @throws GfaException
	 */
	@Override
	public Report getReport() throws GfaException {
		if ( _report == null ) {
			_report = new DurationAnalysisReport( getControl().getReportFormat() );
			_report.initializeVariables ( getControl() );
			_report.setFilePath( getControl().getProjectPath(), getControl().getReportFileName() );
		}
		return _report;
	}
	

	private String getDssFileName(){
		DurationAnalysisInput control = (DurationAnalysisInput) getControl();
		return control.getDssFileName();
	}
	private String getDataPathname(){
		DurationAnalysisInput control = (DurationAnalysisInput) getControl();
		return control.getDataSetPathname();
	}
	public HecTime getEndTime() {
		return _endTime;
	}
	private void setEndTime( HecTime end ) {
		this._endTime = end;
	}

	public HecTime getStartTime() {
		return _startTime;
	}
	
	private void setStartTime( HecTime start ) {
		this._startTime = start;
	}
	/**
	 * Reads back what saveResultContent writes. Missing child elements leave the matching fields
	 * unchanged. Partitions are appended to whatever the list already holds.
	 */
	@Override
	void loadResultContent( org.jdom.Element parent ){
		
		Element analysisElement = parent.getChild( "DurationAnalysis" );
		if ( analysisElement != null ){
			Element element;
			
			// Get the analysis time
			element = analysisElement.getChild( "AnalysisTime" );
			if ( element != null ){
				Date date = parseResultDate( element.getText() );
				setAnalysisTime( date );
			}

			// Name
			element = analysisElement.getChild( "Name" );
			if ( element != null )
				setName( element.getText() );

			// Description
			element = analysisElement.getChild( "Description" );
			if ( element != null )
				setDescription( element.getText() );
			
			// Get the project file path.
			element = analysisElement.getChild( "ProjectPath" );
			if ( element != null ){
				setProjectPath( element.getText() );
			}

			// Report file path
			element = analysisElement.getChild( "ReportFilePath" );
			if ( element != null ){
				setReportFilePath( element.getText() );
			}
			
			// Start date
			element = analysisElement.getChild( "StartDate" );
			// Start and end dates are written only for non-manual methods, in the form produced by
			// HecTime.date(4).
			if ( element != null ){
				HecTime date = new HecTime();
				date.set( element.getText() );
				setStartTime( date );
			}
			
			// End date
			element = analysisElement.getChild( "EndDate" );
			if ( element != null ){
				HecTime date = new HecTime();
				date.set( element.getText() );
				setEndTime( date );
			}
			
			// Analysis method
			element = analysisElement.getChild( "AnalysisMethod" );
			if ( element != null ){
				setAnalysisMethod( DurationAnalysisMethod.fromString( element.getText() ) );
			}
			
			// Manual entry duration curve
			if ( getAnalysisMethod().equals( DurationAnalysisMethod.MANUAL ) ){
				element = analysisElement.getChild( "ManualEntryDurationCurve" );
				if ( element != null ){
					getManualEntryDurationCurve().loadResultContent( element );
				}
			}

			// Duration period
			element = analysisElement.getChild( "DurationPeriod" );
			if ( element != null ){
				setDurationPeriod( DurationPeriod.fromString( element.getText() ) );
			}

			// Load the duration partitions
			List<Element> elementList = analysisElement.getChildren( "Partition" );
			List<DurationDataPartition> partitionList = getPartitionList();
			Iterator<Element> elementIter = elementList.iterator();
			while (elementIter.hasNext() ){
				element = elementIter.next();
				DurationDataPartition partition = new DurationDataPartition ( this );
				partition.loadResultContent( element );
				partitionList.add( partition );
			}
		}

	}

	/**
	 * Writes a DurationAnalysis element. For non-manual methods, start and end times must already
	 * be set by a computation or a load, because they are read without a null check.
	 */
	@Override
	void saveResultContent( org.jdom.Element parent ){
		
		Element analysisElement = new Element ( "DurationAnalysis" );
		parent.addContent( analysisElement );

		// Analysis time
		Date date = new Date( getAnalysisTime() );
		if ( date != null ){
			Element element = new Element( "AnalysisTime" );
			element.addContent( formatResultDate( date) );
			analysisElement.addContent( element );
		}

		// Name
		Element element = new Element( "Name" );
		element.addContent( getName() );
		analysisElement.addContent( element );
		
		// Description
		element = new Element( "Description" );
		element.addContent( getDescription() );
		analysisElement.addContent( element );
		
		// Project path
		element = new Element( "ProjectPath" );
		element.addContent( getProjectPath() );
		analysisElement.addContent( element );
		
		// Report file path
		element = new Element( "ReportFilePath" );
		element.addContent( getReportFilePath() );
		analysisElement.addContent( element );
		
		// DSS file name
		element = new Element( "DssFileName" );
		element.addContent( getDssFileName() );
		analysisElement.addContent( element );
		
		// Data set pathname
		element = new Element( "DataPathname" );
		element.addContent( getDataPathname() );
		analysisElement.addContent( element );
		
		// Analysis method
		element = new Element( "AnalysisMethod" );
		element.addContent( getAnalysisMethod().toString() );
		analysisElement.addContent( element );
		
		// Manual results hold only the single entered curve. Other methods store the window, the
		// period and one element per partition, in list order.
		if ( getAnalysisMethod().equals( DurationAnalysisMethod.MANUAL) ){
			
			// Save the duration curve for the manual entry method
			element = new Element( "ManualEntryDurationCurve" );
			analysisElement.addContent( element );
			getManualEntryDurationCurve().saveResultContent( element );
			
		}
		else{
			
			// Start date
			if ( getStartTime().isDefined() ){
				element = new Element( "StartDate" );
				element.addContent( getStartTime().date( 4 ) );
				analysisElement.addContent( element );
			}
			
			// End date
			if ( getEndTime().isDefined() ){
				element = new Element( "EndDate" );
				element.addContent( getEndTime().date( 4 ) );
				analysisElement.addContent( element );
			}
			
			// Duration period
			element = new Element( "DurationPeriod" );
			element.addContent( getDurationPeriod().toString() );
			analysisElement.addContent( element );
			

			// Save the duration partitions
			Iterator<DurationDataPartition> iter = getPartitionList().iterator();
			while ( iter.hasNext() ){
				DurationDataPartition partition = iter.next();

				partition.saveResultContent( analysisElement );
			}
		}

	}

	/**
	 * Validate the input data, logging each error found
	 * 
	 * @param inputData the input data for the computation
	 * @return an error message if the input data is missing or invalid, otherwise null
	 */
	private String validateInputData( DurationAnalysisInput inputData ) {
		String msg = null;

		if ( inputData == null )
			msg = SSPI18n.getI18n( "Bulletin17B.NoInputMsg" ).getText();
		else {
			int numberErrors = 0;
			
			String path = inputData.getProjectPath();
			if ( path == null || path.length() <= 0 ){
				String errMsg = GFAI18n.getI18n( "Gfa.Error.Undefined_Project_Path" ).getText();
				addErrorMessageToLog( errMsg );
				numberErrors++;
			}
			
			String fileName = inputData.getReportFileName();
			if ( fileName == null || fileName.length() <= 0 ){
				String errMsg = GFAI18n.getI18n( "Gfa.Error.Undefined_Report_Filename" ).getText();
				addErrorMessageToLog( errMsg );
				numberErrors++;
			}

			fileName = inputData.getResultFileName();
			if ( fileName == null || fileName.length() <= 0 ){
				String errMsg = GFAI18n.getI18n( "Gfa.Error.Undefined_Result_Filename" ).getText();
				addErrorMessageToLog( errMsg );
				numberErrors++;
			}

			fileName = inputData.getDssFileName();
			if ( fileName == null || fileName.length() <= 0 ){
				String errMsg = GFAI18n.getI18n( "Gfa.Error.Undefined_DSS_Filename" ).getText();
				addErrorMessageToLog( errMsg );
				numberErrors++;
			}
			
			// These are not applicable for the manual methods
			if (!inputData.getDurationAnalysisMethod().equals( DurationAnalysisMethod.MANUAL ) ){
				String pathname = inputData.getDataSetPathname();
				if ( pathname == null || pathname.length() <= 0 ){
					String errMsg = GFAI18n.getI18n( "Gfa.Error.Undefined_DSS_Pathname" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;
				}
				DurationPeriod durationPeriod = inputData.getDurationPeriod();
				if ( durationPeriod == null ){
					String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.DurationPeriodNotDefined" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;
				}
			}
			
			if (!inputData.useStandardPercentExceedance() ){
				double[] exceedance = inputData.getNonStandardPercentExceedanceArray();
				if ( exceedance == null ){
					String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.UserExceedancesNotDefined" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;					
				}
				else{
					// User exceedances must strictly decrease. For example, {99, 90, 50, 10}
					// passes, while {99, 99} or {50, 90} fails. Any violation counts as one error.
					boolean notDecreasing = false;
					for ( int i=1; i<exceedance.length; i++ ){
						if ( exceedance[i] >= exceedance[i-1]){
							notDecreasing = true;
						}
					}
					if ( notDecreasing ){
						String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.UserExceedancesNotDecreasing" ).getText();
						addErrorMessageToLog( errMsg );
						numberErrors++;
					}
				}
			}

			if ( inputData.getDurationAnalysisMethod().equals( DurationAnalysisMethod.BIN ) ){
				double[] binLimits =  inputData.getBinLimits();
				if ( binLimits == null ){
					String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.BinLimitsNotDefined" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;
				}
				else if ( binLimits.length < 2 ){
					String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.TooFewBinLimits" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;					
				}
				else{
					// Bin limits must strictly increase. Any equal or descending pair counts as
					// one error.
					boolean notIncreasing = false;
					for ( int i=1; i<binLimits.length; i++ ){
						if ( binLimits[i] <= binLimits[i-1]){
							notIncreasing = true;
						}
					}
					if ( notIncreasing ){
						String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.BinLimitsNotIncreasing" ).getText();
						addErrorMessageToLog( errMsg );
						numberErrors++;
					}
				}
			}
			else if ( inputData.getDurationAnalysisMethod().equals( DurationAnalysisMethod.MANUAL) ){
				double[] exceedance;
				// For the manual method the exceedances come from the manual curve's own array
				// unless non-standard values are used. Their count must equal the number of
				// entered values.
				if ( inputData.useStandardPercentExceedance() )
					exceedance = getManualEntryDurationCurve().getPercentExceedance();
				else exceedance = inputData.getNonStandardPercentExceedanceArray();
				if ( exceedance == null ){
					String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.ExceedanceValuesNotDefined" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;
				}
				
				double[] values = inputData.getManualEntryValues();
				if ( values == null ){
					String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.ManualEntryValuesNotDefined" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;
				}
				else if ( exceedance != null && exceedance.length != values.length ){
					String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.InvalidNumberManualEntryValues" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;
				}
				
				String name = inputData.getManualEntryParameterName();
				if ( name == null || name.length() <= 0 ){
					String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.UndefinedManualEntryParameter" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;					
				}
				
				String units = inputData.getManualEntryParameterUnits();
				if ( units == null || units.length() <= 0 ){
					String errMsg = GFAI18n.getI18n( "Gfa.Duration.Error.UndefinedManualEntryUnits" ).getText();
					addErrorMessageToLog( errMsg );
					numberErrors++;					
				}
			}
			
			if ( numberErrors > 0  )
				msg = GFAI18n.getI18n( "Gfa.Duration.Error.ErrorsInInputData" ).format( Integer.toString( numberErrors ) );
			
		}

		return msg;
	}

}

package hec2.gfa.model;

import hec.heclib.util.HecTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Input control for a balanced hydrograph analysis. It holds durations in days, probabilities,
 * frequency ordinates and one frequency curve per duration.
 */
public class BalancedHydrographInput extends AnalysisInput {

        /**
         * Hydrograph Data Set Specs.
         */
        private DataSetSpecification _dataSetSpec;
        
        /**
         * Output DSS file for the balanced hydrographs. It is separate from the input data set's
         * DSS file, which is held in _dataSetSpec.
         */
        private String _dssFileName;

        private HecTime _startTime;	
        private HecTime _endTime;
        
        //Durations
        double[] _durations;
        
        //Probabilities for Balanced Hydrographs
        double[] _probabilities;

        //User input frequency ordinates
        double[] _userFrequencies; 
        
        /** If default frequency ordinates should be used */
        private boolean _useDefaultFrequencies;
        
        /**
         * Exceedance frequencies in percent. getFrequencies returns this shared static array
         * itself, so changing it would change the defaults for every instance.
         */
        private static final double[] _defaultFrequencies = { 
            0.2, 0.5, 1.0, 2.0, 5.0, 10.0, 20.0, 50.0, 80.0, 90.0, 95.0, 99.0 
        };

        /**
        * Frequency Curve Table for Balanced Hydrograph Generation,
        * keyed by duration
        */
        private Map<Double, PairedValueFunction> _durationFrequencyCurveTable;

    /**
     * Define a default constructor for this input control object.
     */
    public BalancedHydrographInput( ) {
        
        //Data Set (HydrographDataSet)
        _dataSetSpec  = new DataSetSpecification();			
        // Keyed by duration in days; lookups need exactly equal double values.
        _durationFrequencyCurveTable = new HashMap<Double, PairedValueFunction>();//Frequency Curve Table for Balanced Hydrograph Generation
        _dssFileName = "";
        _startTime = new HecTime();
        _endTime = new HecTime();
        
    }	

    /**
     * Define a copy constructor for the input control object for a 
     * Balanced Hydrograph analysis.
     *
     * @param input the input control object for a Balanced Hydrograph 
     * analysis.
     *
     */
    public BalancedHydrographInput( 
        final BalancedHydrographInput input ) {
        
        //Create the Base Class
        super(input);
        
        //Data Set (HydrographDataSet)
        _dataSetSpec = new DataSetSpecification(input._dataSetSpec);			
        
        //Frequency Curve Table for Balanced Hydrograph Generation
        _durationFrequencyCurveTable = new HashMap<Double, PairedValueFunction>();

        // The map is new, but each curve is the same object held by the source. A change to a
        // curve in either input therefore shows in both.
        final Map<Double, PairedValueFunction> inputTable = 
                input.getDurationFrequencyCurveTable();
        
        final Set<Double> keySet = inputTable.keySet();
  
        for( final Double key: keySet ) {
            setFrequencyCurve( key, inputTable.get(key) );
        }
        
        // Durations, probabilities and frequencies the source lacks stay unset in the copy. The
        // copy's use-default flag is not set here, so it uses the source's active frequency list
        // through its user frequencies.
        _startTime = new HecTime( input.getStartTime() );
        _endTime   = new HecTime( input.getEndTime() );
        _dssFileName = input.getOutputDssFileName();
        
        //Durations
        if( input.getDurations() != null ) {
            setDurations( input.getDurations() );
        }
        
        //Probabilities for Balanced Hydrographs
        if( input.getProbabilities() != null ) {
            setProbabilities( input.getProbabilities() );
        }
        
        //Frequency ordinates
        if( input.getFrequencies() != null ) {
            setFrequencyOrdinates(input.getFrequencies());
        }

    }
    
    //---------------------
    // Hydrograph Data Set
    //---------------------
    /**
     * Provide access to the hydrograph data set name.
     * 
     * @return the hydrograph data set name
     */
    public String getDataSetName() {
            
        return(_dataSetSpec.getDataSetName());
        
    }

    /**
     * Provide access to the hydrograph data set name.
     * 
     * @param dataSetName the hydrograph data set name
     */
    public void setDataSetName( final String dataSetName ) {
            
        _dataSetSpec.setDataSetName(dataSetName);
        
    }

    /**
     * Provide access to the hydrograph data set pathname.
     * 
     * @return the hydrograph data set pathname
     */

    public String getDataSetPathname() {
            
        return(_dataSetSpec.getDataPathname());
        
    }

    /**
     * Provide access to the Hydrograph data set pathname.
     * 
     * @param dataSetPathname the hydrograph data set pathname
     */
    public void setDataSetPathname( final String dataSetPathname ) {
            
        _dataSetSpec.setDataPathname(dataSetPathname);
        
    }


    /**
     * Provide access to the hydrograph DSS file name.
     * 
     * @return the hydrograph DSS file name
     */
    public String getDataSetDssFileName() {
            
        return(_dataSetSpec.getDssFileName());
        
    }

    /**
     * Provide access to the hydrograph DSS file name.
     * 
     * @param dssFileName the hydrograph DSS file name
     */
    public void setDataSetDssFileName( final String dssFileName ) {
            
        _dataSetSpec.setDssFileName(dssFileName);
        
    }

    //----------------------
    // Balanced Hydrograph
    //----------------------
    /**
     * Provide access to the Balanced Hydrograph output DSS file name.
     * 
     * @return the Balanced Hydrograph output DSS file name
     */
        
    public String getOutputDssFileName() {
        return _dssFileName;
    }
        
    /**
     * Set the Balanced Hydrograph DSS file.
     */
    public void setOutputDssFileName( final String fileName ) {
        _dssFileName = fileName;
    }

    
    //Time parameters
    public HecTime getStartTime(){

        // Returns the stored instance, so a change made through it alters this input.
        return(_startTime);
        
    }
    
    public void setStartTime(final HecTime start){

        // Stores a copy, so later changes to the argument do not reach this input.
        _startTime = new HecTime(start);
        
    }
    
    public HecTime getEndTime(){

        return(_endTime);
        
    }    
    
    public void setEndTime(final HecTime end){

        _endTime = new HecTime(end);
        
    }

   //Get Durations
   public double[] getDurations() {
       
        // Returns the internal array; analyze sorts it in place.
        return(_durations);
        
    }	
   
   //Set Durations
   public void setDurations( final double[] durations ) {

        // Copies the argument; a null array throws NullPointerException.
        _durations = new double[durations.length];
        System.arraycopy(durations, 0, _durations, 0, durations.length);
        
    }	

   /**
    * Set the durations used to look up the duration-frequency
    * curves for the balanced hydrographs.
    */
   public void setDurations( final List<Double> durationList ) {
 
        final int size = durationList.size();
        _durations = new double[size];
       
        for(int i=0;i<size;i++){
            
            // A null element throws NullPointerException when it is unboxed.
            _durations[i] = durationList.get(i);
            
        }
       
    }

    /**
     * Get array of probabilities for creating balanced hydrographs
     *
     * @return the probabilities
     */
    public double[] getProbabilities(){
        return(_probabilities);
    }	

    /**
     * Set the probabilities for getting the balanced hydrograph
     * 
     * @param prob
     */
    public void setProbabilities( final double[] prob ){

        _probabilities = new double[prob.length];
        System.arraycopy(prob, 0, _probabilities, 0, prob.length);

    }

   /**
    * Set the probabilities for getting the balanced hydrograph
    * from a list.
    */
	public void setProbabilities( final List<Double> probabilityList ) {
 
            final int size = probabilityList.size();
            _probabilities = new double[size];

            for(int i=0;i<size;i++){
                _probabilities[i] = probabilityList.get(i);
            }
	}

   //Get Non Standard Frequencies
   public double[] getNonStandardFrequencyArray(){

       return(_userFrequencies);
       
   }       
   
   //Set Non Standard Frequencies
   public void setNonStandardFrequencyArray( final double[] nonStandardFrequencyArray ) {

       // Stores the caller's array itself, unlike setFrequencyOrdinates, which copies. Both write
       // the same field.
       _userFrequencies = nonStandardFrequencyArray;       
    }	
   
	/**
	 * Returns the frequency ordinates to be used when calculating the result 
	 * 
	 * @return  If use default frequencies selected return default list of frequency 
	 * ordinates. Otherwise, return the customer input list of ordinates.
	 */
	public double[] getFrequencies() {

            double[] frequencies;

            // The flag defaults to false, so the user list is returned until the flag is set. That
            // list is null if it was never set.
            if( useDefaultFrequencies() ) {
                    frequencies = _defaultFrequencies;
            } else {
                    frequencies = _userFrequencies;
            }

            return( frequencies );

	}

    /**
     * Sets the frequencies
     * 
     * @param frequencies
     */
    public void setFrequencyOrdinates( final double[] frequencies ) {

        _userFrequencies = new double[frequencies.length] ;
        System.arraycopy(frequencies, 0, _userFrequencies, 0, frequencies.length);

    }

    /**
     * Sets whether default frequencies are used
     * 
     * @param useDefault true to use the default frequency ordinates
     */
    public void setUseDefaultFrequencies( final boolean useDefault ) {    

        _useDefaultFrequencies = useDefault;

    }

	/**
	 * Returns if the hard coded GFA default frequency ordinate list is used
	 * instead of customer input frequency ordinates.
	 * 
	 * @return If default frequencies selected returns true. If customer input frequencies
	 * specified returns false.
	 */
	public boolean useDefaultFrequencies() {

            return(_useDefaultFrequencies);

	}

	/**
	 * Provide access to the frequency curve table that defines the
	 * duration-frequency info. 
	 * @return the frequency curves keyed by duration
	 */
    protected Map<Double, PairedValueFunction> getDurationFrequencyCurveTable() {
        
        // Returns the live map, so changes made through it alter this input.
        return( _durationFrequencyCurveTable );
        
    }
    
	/**
	 * Define the frequency curve for a duration
	 * 
	 * @param durationDays
	 * @param freqCurve
	 */
    public void setFrequencyCurve( 
        final double durationDays,
        final PairedValueFunction freqCurve  ){
        
        // Boxed as the map key; a later duration must be exactly equal to this value to find the
        // curve.
        final Double duration = new Double(durationDays);
        
        // Replaces any curve already stored for the same duration.
        _durationFrequencyCurveTable.put(duration, freqCurve);
    }
    
	/**
	 * Clear all frequency curve tables
	 */
	public void clearFrequencyCurveTable( ){
		
           _durationFrequencyCurveTable.clear();

	}
}

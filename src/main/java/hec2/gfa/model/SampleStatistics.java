package hec2.gfa.model;

import java.text.NumberFormat;

import org.jdom.Element;

/**
 * Result statistics for one Sample, with XML save and load. Doubles start as NaN and counts as -1,
 * so a value that was never set stays apart from a real zero and is still written out as NaN or
 * -1.
 */
public class SampleStatistics
{
    /**
     * Held only to ask whether the record is broken; getNumberMissing depends on it, so the sample
     * must not be null when that is called.
     */
    private Sample _sample;
    
    private String   _parameterName        = "";
    private String   _units                = "";
    private boolean  _useLogTransform      = false;
    
    /**
     * NaN means "not computed"; format writes it as NaN rather than as a number with 52 fraction
     * digits.
     */
    private double _mean              = Double.NaN;             
    private double _standardDeviation = Double.NaN;       
    private double _stationSkew       = Double.NaN;             
    private double _stationSkewMSE    = Double.NaN;
    /**
     * A size of -1 means the count was never set.
     */
    private int _stationSkewSampleSize = -1;
    private double _regionalSkew      = Double.NaN;
    private double _weightedSkew      = Double.NaN;            
    private double _adoptedSkew       = Double.NaN;             
    private double _systematicWeight  = Double.NaN;      
    private double _highOutlierTestDeviate = Double.NaN;
    private double _lowOutlierTestDeviate = Double.NaN;
    private double _highOutlierTestValue = Double.NaN;
    private double _lowOutlierTestValue = Double.NaN;
    private int _highOutlierTestSampleSize = -1;
    private int _lowOutlierTestSampleSize = -1;
    private int      _numberHistoricEvents = -1;
    private int      _numberHighOutliers = -1;
    private int      _numberLowOutliers = -1;
    private int      _numberZero = -1;
    private int      _numberMissing = -1;
    private int      _numberIncompleteMissing = -1;
    private int      _numberSystematicEvents = -1;
    private int      _numberValidEvents = -1;
    private int      _historicPeriod = -1;
    
    /**
     * Must be one of the four constants below. Any other value saves an empty StatisticsType
     * element, which loads back as SYSTEMATIC.
     */
    private int _statisticType = SYSTEMATIC;
    
    public static final int SYSTEMATIC = 1;
    public static final int ADJUSTED = 2;
    public static final int SYNTHETIC = 3;
    public static final int CONDITIONAL = 4;
    
    /**
     * Package-private, so only classes in this package create statistics for a sample.
     */
    SampleStatistics( Sample sample)
    {
        _sample = sample;
    }
    
    private boolean isBrokenRecord()
    {
    	return _sample.isBrokenRecord();
    }
    
    /**
     * Returns the mean, standard deviation and skew for the sample.
     * @return the mean, standard deviation and skew for the sample.
     */
    StatisticalMoments getMoments()
    {
        StatisticalMoments moments = new StatisticalMoments();
        moments.setMean(getMean());
        moments.setStandardDeviation(getStandardDeviation());
        moments.setSkew(getAdoptedSkew());
        return moments;
    }

    /**
     * Returns the adopted skew.
     * @return the adopted skew.
     */
    public double getAdoptedSkew()
    {
        return _adoptedSkew;
    }

    /**
     * Sets the adopted skew.
     * @param adoptedSkew The adopted skew.
     */
    public void setAdoptedSkew( double adoptedSkew )
    {
        _adoptedSkew = adoptedSkew;
    }
    
    /**
     * Returns the high outlier deviate
     * @return the high outlier deviate
     */
    public double getHighOutlierTestDeviate()
    {
    	return _highOutlierTestDeviate;
    }

    /**
     * Sets the high outlier deviate.
     * @param deviate The high outlier deviate.
     */
    public void setHighOutlierTestDeviate(double deviate)
    {
    	_highOutlierTestDeviate = deviate;
    }
    
    /**
     * Returns the number of values included in performing the high 
     * outlier test
     * @return the number of values included in performing the high 
     * outlier test
     */
    public int getHighOutlierTestSampleSize()
    {
    	return _highOutlierTestSampleSize;
    }

    /**
     * Sets the number of values included in performing the high outlier  
     * test.
     * @param sampleSize the number of values included in performing the  
     * high outlier test.
     */
    public void setHighOutlierTestSampleSize( int sampleSize )
    {
    	_highOutlierTestSampleSize = sampleSize;
    }
        
    /**
     * Returns the high outlier test value
     * @return the high outlier test value
     */
    public double getHighOutlierTestValue()
    {
    	return _highOutlierTestValue;
    }

    /**
     * Sets the high outlier test value
     * @param value The high outlier test value
     */
    public void setHighOutlierTestValue(double value )
    {
    	_highOutlierTestValue = value;
    }
    
    /**
     * Returns the historic period.
     * @return the historic period.
     */
    public int getHistoricPeriod()
    {
        return _historicPeriod;
    }

    /**
     * Sets the historic period. 
     * @param historicPeriod The historic period.
     */
    public void setHistoricPeriod( int historicPeriod )
    {
        _historicPeriod = historicPeriod;
    }
    
    /**
     * Returns the low outlier deviate
     * @return the low outlier deviate
     */
    public double getLowOutlierTestDeviate()
    {
    	return _lowOutlierTestDeviate;
    }

    /**
     * Sets the low outlier deviate.
     * @param deviate The low outlier deviate.
     */
    public void setLowOutlierTestDeviate(double deviate)
    {
    	_lowOutlierTestDeviate = deviate;
    }
    
    /**
     * Returns the number of values included in performing the low 
     * outlier test
     * @return the number of values included in performing the low 
     * outlier test
     */
    public int getLowOutlierTestSampleSize()
    {
    	return _lowOutlierTestSampleSize;
    }

    /**
     * Sets the number of values included in performing the low outlier  
     * test.
     * @param sampleSize the number of values included in performing the  
     * low outlier test.
     */
    public void setLowOutlierTestSampleSize( int sampleSize )
    {
    	_lowOutlierTestSampleSize = sampleSize;
    }
    
    /**
     * Returns the low outlier test value
     * @return the low outlier test value
     */
    public double getLowOutlierTestValue()
    {
    	return _lowOutlierTestValue;
    }

    /**
     * Sets the low outlier test value
     * @param value The low outlier test value
     */
    public void setLowOutlierTestValue(double value )
    {
    	_lowOutlierTestValue = value;
    }

    /**
     * Returns the mean.
     * @return the mean.
     */
    public double getMean()
    {
        return _mean;
    }

    /**
     * Sets the mean.
     * @param mean The mean.
     */
    public void setMean( double mean )
    {
        _mean = mean;
    }

    /**
     * Returns the number of high outliers.
     * @return the number of high outliers.
     */
    public int getNumberHighOutliers()
    {
        return _numberHighOutliers;
    }

    /**
     * Sets the number of high outliers.
     * @param numberHighOutliers The number of high outliers.
     */
    public void setNumberHighOutliers( int numberHighOutliers )
    {
        _numberHighOutliers = numberHighOutliers;
    }

    /**
     * Returns the number of historic events.
     * @return the number of historic events.
     */
    public int getNumberHistoricEvents()
    {
        return _numberHistoricEvents;
    }

    /**
     * Sets the number of historic events.
     * @param numberHistoricEvents The number of historic events.
     */
    public void setNumberHistoricEvents( int numberHistoricEvents )
    {
        _numberHistoricEvents = numberHistoricEvents;
    }

    /**
     * Returns the number of low outliers.
     * @return the number of low outliers.
     */
    public int getNumberLowOutliers()
    {
        return _numberLowOutliers;
    }

    /**
     * Sets the number of low outliers.
     * @param numberLowOutliers The number of low outliers.
     */
    public void setNumberLowOutliers( int numberLowOutliers )
    {
        _numberLowOutliers = numberLowOutliers;
    }
    
    /**
     * Return the number missing.  For a broken record, this is the stored
     * number missing. For a non-broken record, this is the number of incomplete missing values.
     * @return the number missing.
     */
    public int getNumberMissing()
    {
    	if (isBrokenRecord())
    		return _numberMissing;
    	else
    		return _numberIncompleteMissing;
    }

    /**
     * Sets the number missing.
     * @param numberMissing The number missing.
     */
    public void setNumberMissing( int numberMissing )
    {
        _numberMissing = numberMissing;
    }
    
    /**
     * Returns the number of incomplete missing values.
     * @return the number of incomplete missing.
     */
    public int getNumberIncompleteMissing()
    {
        return _numberIncompleteMissing;
    }

    /**
     * Sets the number of incomplete missing values.
     * @param numberMissing The incomplete number missing.
     */
    public void setNumberIncompleteMissing( int numberMissing )
    {
        _numberIncompleteMissing = numberMissing;
    }
    
    /**
     * Returns the number of systematic events.
     * @return the number of systematic events.
     */
    public int getNumberSystematicEvents()
    {
        return _numberSystematicEvents;
    }

    /**
     * Sets the number of systematic events.
     * @param numberSystematicEvents The number of systematic events.
     */
    public void setNumberSystematicEvents( int numberSystematicEvents )
    {
        _numberSystematicEvents = numberSystematicEvents;
    }
    
    /**
     * Returns the number of valid events.
     * @return the number of valid events.
     */
    public int getNumberValidEvents()
    {
        return _numberValidEvents;
    }

    /**
     * Sets the number of valid events.
     * @param numberValidEvents The number of valid events.
     */
    public void setNumberValidEvents( int numberValidEvents )
    {
        _numberValidEvents = numberValidEvents;
    }

    /**
     * Returns the number of zero events.
     * @return the number of zero events.
     */
    public int getNumberZero()
    {
        return _numberZero;
    }

    /**
     * Sets the number of zero events.
     * @param numberZero The number of zero events.
     */
    public void setNumberZero( int numberZero )
    {
        _numberZero = numberZero;
    }

    /**
     * Returns the regional skew value.
     * @return the regional skew value.
     */
    public double getRegionalSkew()
    {
        return _regionalSkew;
    }

    /**
     * Sets the regional skew.
     * @param regionalSkew The regional skew.
     */
    public void setRegionalSkew( double regionalSkew )
    {
        _regionalSkew = regionalSkew;
    }

    /**
     * Returns the standard deviation for the sample.
     * @return the standard deviation for the sample.
     */
    public double getStandardDeviation()
    {
        return _standardDeviation;
    }

    /**
     * Sets the standard deviation for the sample.
     * @param standardDeviation Standard deviation for the sample.
     */
    public void setStandardDeviation( double standardDeviation )
    {
        _standardDeviation = standardDeviation;
    }

    /**
     * Returns the station skew.
     * @return the station skew.
     */
    public double getStationSkew()
    {
        return _stationSkew;
    }

    /**
     * Sets the station skew value.
     * @param stationSkew The station skew value.
     */
    public void setStationSkew( double stationSkew )
    {
        _stationSkew = stationSkew;
    }
    
    /**
     * Returns the station MSE.
     * @return the station MSE.
     */
    public double getStationSkewMSE()
    {
        return _stationSkewMSE;
    }

    /**
     * Sets the station MSE.
     * @param stationSkewMSE The station MSE.
     */
    public void setStationSkewMSE( double stationSkewMSE )
    {
        _stationSkewMSE = stationSkewMSE;
    }
    /**
     * Returns the number of values included in the calculation 
     * of the station skew
     * @return the number of values included in the calculation 
     * of the station skew
     */
    public int getStationSkewSampleSize()
    {
    	return _stationSkewSampleSize;
    }

    /**
     * Sets the number of values included in the calculation of 
     * the station skew
     * @param sampleSize the number of values included in the  
     * calculation of the station skew
     */
    public void setStationSkewSampleSize( int sampleSize )
    {
    	_stationSkewSampleSize = sampleSize;
    }
    
    /**
     * Returns the systematic weight.
     * @return the systematic weight.
     */
    public double getSystematicWeight()
    {
        return _systematicWeight;
    }

    /**
     * Sets the systematic weight.
     * @param systematicWeight The systematic weight.
     */
    public void setSystematicWeight( double systematicWeight )
    {
        _systematicWeight = systematicWeight;
    }
    
    /**
     * Returns the weighted skew.
     * @return the weighted skew.
     */
    public double getWeightedSkew()
    {
        return _weightedSkew;
    }

    /**
     * Sets the weighted skew.
     * @param weightedSkew The weighted skew.
     */
    public void setWeightedSkew( double weightedSkew )
    {
        _weightedSkew = weightedSkew;
    }

    /**
     * Sets the mean, standard deviation and station skew of the sample.
     * @param moments The mean, standard deviation and station skew of the sample.
     */
    void setMoments( StatisticalMoments moments )
    {
        this.setMean(moments.getMean());
        this.setStandardDeviation(moments.getStandardDeviation());
        this.setStationSkew(moments.getSkew());
    }
    
    /**
     * Returns the parameter name.
     * @return The parameter name.
     */
    public String getParameterName()
    {
        return _parameterName;
    }
    
    /**
     * Sets the parameter name.
     * @param parameter The parameter name.
     */
    public void setParameterName( String parameter )
    {
        _parameterName = parameter;
    }
    
    /**
     * Returns the units for the parameter.
     * @return The units for the parameter.
     */
    public String getUnits()
    {
        return _units;
    }
    
    /**
     * Sets the parameter units name.
     * @param units The units for the parameter.
     */
    public void setUnits( String units )
    {
        _units = units;
    }
    
    public boolean isUseLogTransform()
    {
        return _useLogTransform;
    }
    
    public void setUseLogTransform( boolean useLogTransform )
    {
        _useLogTransform = useLogTransform;
    }
    
    public int getStatisticType()
    {
    	return _statisticType;
    }
    
    public void setStatisticType( int statisticType )
    {
    	_statisticType = statisticType;
    }
    
    /**
     * Writes a Statistics element and a NumberOfEvents element as siblings under parent.
     * loadResultContent reads both from the same parent, so their names and placement must match
     * there.
     */
    void saveResultContent( Element parent )
    {
        Element statistics = new Element("Statistics");
        parent.addContent(statistics);
        
        Element element = new Element("StatisticsType");
        // Values outside the four constants add no text, so the element is written empty.
        switch (getStatisticType())
        {
        case SYSTEMATIC:
        	element.addContent("Systematic");
        	break;
        case ADJUSTED:
        	element.addContent("Adjusted");
        	break;
        case SYNTHETIC:
        	element.addContent("Synthetic");
        	break;
        case CONDITIONAL:
        	element.addContent("Conditional");
        	break;
        }
        statistics.addContent(element);
        
        element = new Element("UseLogTransform");
        element.addContent(Boolean.toString(isUseLogTransform()));
        statistics.addContent(element);
        
        // 52 fraction digits so the saved decimal text keeps full double precision.
        int numberDigits = 52;
        element = new Element("Mean");
        element.addContent(format(getMean(), numberDigits));
        statistics.addContent(element);
        element = new Element("StandardDeviation");
        element.addContent(format(getStandardDeviation(), numberDigits));
        statistics.addContent(element);
        element = new Element("StationSkew");
        element.addContent(format(getStationSkew(), numberDigits));
        statistics.addContent(element);
        element = new Element("RegionalSkew");
        element.addContent(format(getRegionalSkew(), numberDigits));
        statistics.addContent(element);
        element = new Element("WeightedSkew");
        element.addContent(format(getWeightedSkew(), numberDigits));
        statistics.addContent(element);
        element = new Element("AdoptedSkew");
        element.addContent(format(getAdoptedSkew(), numberDigits));
        statistics.addContent(element);
        
        Element numbers = new Element("NumberOfEvents");
        parent.addContent(numbers);
        
        element = new Element("NumberHistoricEvents");
        element.addContent(Integer.toString(getNumberHistoricEvents()));
        numbers.addContent(element);
        
        element = new Element("NumberHighOutliers");
        element.addContent(Integer.toString(getNumberHighOutliers()));
        numbers.addContent(element);
        
        element = new Element("NumberLowOutliers");
        element.addContent(Integer.toString(getNumberLowOutliers()));
        numbers.addContent(element);
        
        element = new Element("NumberZero");
        element.addContent(Integer.toString(getNumberZero()));
        numbers.addContent(element);
        
        // Both the incomplete and the resolved missing counts are saved. For a non-broken record
        // the two elements hold the same number.
        element = new Element("NumberIncompleteMissing");
        element.addContent(Integer.toString(getNumberIncompleteMissing()));
        numbers.addContent(element);
        
        // Written through getNumberMissing, so the value saved depends on whether the record is
        // broken at save time.
        element = new Element("NumberMissing");
        element.addContent(Integer.toString(getNumberMissing()));
        numbers.addContent(element);
        
        element = new Element("NumberSystematicEvents");
        element.addContent(Integer.toString(getNumberSystematicEvents()));
        numbers.addContent(element);
        
        element = new Element("HistoricPeriod");
        element.addContent(Integer.toString(getHistoricPeriod()));
        numbers.addContent(element);
    }
    
    /**
     * Formats with the default locale, so the grouping and decimal separators follow the platform
     * locale. Reading the text back relies on AnalysisResult.parseDouble accepting that form.
     */
    String format(double value, int numberDigits)
    {
    	// NaN bypasses NumberFormat and is written as the literal "NaN".
    	if (Double.isNaN(value))
    		return Double.toString(value);
    	else
    	{
            NumberFormat form = NumberFormat.getInstance();
            form.setMinimumFractionDigits(numberDigits);
            form.setMaximumFractionDigits(numberDigits);
            return form.format(value);
    	}
    }
    
    /**
     * Missing elements leave the current values untouched, so a partial document only overwrites
     * the fields it contains.
     */
    void loadResultContent( Element parent )
    {
        Element element, statistics = parent.getChild("Statistics");
        if (statistics != null)
        {
        	element = statistics.getChild("StatisticsType");
        	if (element != null)
        	{
        		String type = element.getText();
        		// Matching ignores case. Unknown text, including the empty text written for an
        		// unmatched type, leaves the current type unchanged.
        		if (type.equalsIgnoreCase("Adjusted"))
        			setStatisticType(ADJUSTED);
        		else
            		if (type.equalsIgnoreCase("Conditional"))
            			setStatisticType(CONDITIONAL);
        		else
                		if (type.equalsIgnoreCase("Synthetic"))
                			setStatisticType(SYNTHETIC);
                else
                    		if (type.equalsIgnoreCase("Systematic"))
                    			setStatisticType(SYSTEMATIC);
        	}
        	
        	element = statistics.getChild("UseLogTransform");
        	if (element != null)
        		setUseLogTransform(Boolean.parseBoolean(element.getText()));
        	
	        element = statistics.getChild("Mean");
	        if (element != null)
	            setMean(parseDouble(element.getText()));
	        element = statistics.getChild("StandardDeviation");
	        if (element != null)
	            setStandardDeviation(parseDouble(element.getText()));
	        element = statistics.getChild("StationSkew");
	        if (element != null)
	            setStationSkew(parseDouble(element.getText()));
	        element = statistics.getChild("RegionalSkew");
	        if (element != null)
	            setRegionalSkew(parseDouble(element.getText()));
	        element = statistics.getChild("WeightedSkew");
	        if (element != null)
	            setWeightedSkew(parseDouble(element.getText()));
	        element = statistics.getChild("AdoptedSkew");
	        if (element != null)
	            setAdoptedSkew(parseDouble(element.getText()));
        }
        
        Element numbers = parent.getChild("NumberOfEvents");
        if (numbers != null)
        {
	        element = numbers.getChild("NumberHistoricEvents");
	        if (element != null)
	            setNumberHistoricEvents(parseInt(element.getText()));
	        element = numbers.getChild("NumberHighOutliers");
	        if (element != null)
	            setNumberHighOutliers(parseInt(element.getText()));
	        element = numbers.getChild("NumberLowOutliers");
	        if (element != null)
	            setNumberLowOutliers(parseInt(element.getText()));
	        element = numbers.getChild("NumberZero");
	        if (element != null)
	            setNumberZero(parseInt(element.getText()));
	        element = numbers.getChild("NumberIncompleteMissing");
	        if (element != null)
	            setNumberIncompleteMissing(parseInt(element.getText()));
	        element = numbers.getChild("NumberMissing");
	        if (element != null)
	            setNumberMissing(parseInt(element.getText()));
	        element = numbers.getChild("NumberSystematicEvents");
	        if (element != null)
	            setNumberSystematicEvents(parseInt(element.getText()));
	        element = numbers.getChild("HistoricPeriod");
	        if (element != null)
	            setHistoricPeriod(parseInt(element.getText()));
        }
    }
    
    private double parseDouble(String string)
    {
    	return AnalysisResult.parseDouble( string );
    }
    
    private int parseInt(String string)
    {
    	return AnalysisResult.parseInt( string );
    }
}

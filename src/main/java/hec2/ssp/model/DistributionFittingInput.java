/*
 * Holds the choices a user makes for one distribution fitting run, such as the data type, fitting
 * method, goodness-of-fit test, accepted distribution, per-tab plot types and filters. The
 * no-argument constructor fills in defaults. The copy constructor duplicates another instance,
 * passing it to super so the base AnalysisInput state is copied too. The remaining methods are
 * plain setters and getters with no validation, so any value, null included, is stored as given.
 */
package hec2.ssp.model;

import hec.chart.DistributionPlotTypes;

import hec2.gfa.model.AnalysisInput;

import java.io.Serializable;

import rma.stats.AbstractContDist.FittingMethod;
import rma.stats.GoodnessOfFittingTests;

/**
 * This class represents the 'record' of all of the parameters, user inputs
 * and options an end user has made as part of doing a distribution fitting 
 * analysis.
 */

public class DistributionFittingInput extends AnalysisInput implements Serializable
{
	/**
	 * Starts as OTHER, whose getDistributionSet() returns six distributions.
	 */
	private DistributionFittingDataTypes _parameterType;       //precip, flow, etc.
	private FittingMethod _fittingMethod;               //moments, etc.
	private GoodnessOfFittingTests _fittingTest;     
	/**
	 * Kept as a plain name string rather than a DistributionTypes value. It is null until a
	 * distribution has been accepted.
	 */
	private String _distributionType;                   //normal, genextreme, etc.
	private DistributionFittingDataPlotTypes _dataTabPlotType;  //histogram, etc.
	private DistributionPlotTypes _analysisTabPlotType;  //PDF, CDF etc
	private DistributionPlotTypes _resultsTabPlotType;  //PDF, CDF etc
	private DistributionFittingAnalysisFilters _distributionFilter;
	private boolean _displayOriginalData;
	private boolean _useHistogramMax;
	private boolean _useHistogramMin;
	
	/**
	 * Null by default, so getDataFilterOptions() returns null until setDataFilterOptions is
	 * called.
	 */
	private DataFilterOptions _dataFilterOptions;

	/**
	 * default constructor:
	 */
	public DistributionFittingInput()
	{		
		//Some defaults
		_parameterType = DistributionFittingDataTypes.OTHER;
		// The defaults are product moments fitting scored with the AKAIKEIC test, a histogram on
		// the data tab and PDF on both the analysis and results tabs. All distributions are
		// considered, and the original data is displayed.
		_fittingMethod = FittingMethod.ProductMoments;
		_fittingTest = GoodnessOfFittingTests.AKAIKEIC;
		_distributionType = null;
		_dataFilterOptions = null;
		_dataTabPlotType = DistributionFittingDataPlotTypes.HISTOGRAM;
		_analysisTabPlotType = DistributionPlotTypes.PDF;
		_resultsTabPlotType = DistributionPlotTypes.PDF;
		_distributionFilter = DistributionFittingAnalysisFilters.USEALLDISTRIBUTIONS;
		_displayOriginalData = true;
		_useHistogramMax = false;
		_useHistogramMin = false;		
	}
	
	/**
	 * Copies field by field with plain assignments, so changing a setting on the copy later does
	 * not change the source's fields.
	 */
	public DistributionFittingInput(DistributionFittingInput otherDistributionFittingInput)
	{
	    super(otherDistributionFittingInput);
	    
        _parameterType = otherDistributionFittingInput._parameterType;      
        _fittingMethod = otherDistributionFittingInput._fittingMethod;             
        _fittingTest = otherDistributionFittingInput._fittingTest;     
        _distributionType = otherDistributionFittingInput._distributionType;            
        _dataTabPlotType = otherDistributionFittingInput._dataTabPlotType;           
        _analysisTabPlotType = otherDistributionFittingInput._analysisTabPlotType;   
        _resultsTabPlotType = otherDistributionFittingInput._resultsTabPlotType;  
        _distributionFilter = otherDistributionFittingInput._distributionFilter;
        _displayOriginalData = otherDistributionFittingInput._displayOriginalData;
        _useHistogramMax = otherDistributionFittingInput._useHistogramMax;
        _useHistogramMin = otherDistributionFittingInput._useHistogramMin;       
        // Copies the reference, so the copy and the source share one DataFilterOptions object and
        // changes made through either are seen by both.
        _dataFilterOptions = otherDistributionFittingInput._dataFilterOptions;   
	}
	
	/**
	 * Leaves the accepted distribution as it was; nothing here checks it against the new type's
	 * getDistributionSet().
	 */
	public void setParameterType(DistributionFittingDataTypes parameterType)
	{
		_parameterType = parameterType;
	}
	
    public void setDataFilterOptions(DataFilterOptions dfo)
    {
        _dataFilterOptions = dfo;
    }
    
	public void setDataTabPlotType(DistributionFittingDataPlotTypes distributionFittingDataPlotTypes)
	{
	    _dataTabPlotType = distributionFittingDataPlotTypes;
	}
	
	public void setAnalysisTabPlotType(DistributionPlotTypes plotType)
	{
	    _analysisTabPlotType = plotType;
	}
	
    public void setResultsTabPlotType(DistributionPlotTypes plotType)
    {
        _resultsTabPlotType = plotType;
    }

	public void setUseHistogramMax(boolean useHistogramMax)
	{
	    _useHistogramMax = useHistogramMax;
	}

	public void setUseHistogramMin(boolean useHistogramMin)
	{
	    _useHistogramMin = useHistogramMin;
	}
	
	public void setDisplayOriginalData(boolean displayOriginalData)
	{
	    _displayOriginalData = displayOriginalData;
	}
	
	public void setDistributionsFilter(DistributionFittingAnalysisFilters distributionFilter)
	{
	    _distributionFilter = distributionFilter;
	}
	
	public void setSelectedFittingMethod(FittingMethod fittingMethod)
	{
	    _fittingMethod = fittingMethod;
	}
	
    public void setSelectedFittingTest(GoodnessOfFittingTests fittingTest)
    {
        _fittingTest = fittingTest;
    }
	
	/**
	 * Stores the name as given; passing null returns getDistributionType() to its default of null.
	 */
	public void setAcceptedDistributionType(String acceptedDistributionType)
	{	  
	    _distributionType = acceptedDistributionType;
	}
	
	public DistributionFittingDataTypes getParameterType()
	{
		return _parameterType;
	}

    public DataFilterOptions getDataFilterOptions()
    {
        return _dataFilterOptions;
    }
    
	public FittingMethod getFittingMethod()
	{
		return _fittingMethod;
	}
	
    public GoodnessOfFittingTests getFittingTest()
    {
        return _fittingTest;
    }
    
	public String getDistributionType()
	{
		return _distributionType;
	}

    public DistributionFittingDataPlotTypes getDataTabPlotType()
    {
        return _dataTabPlotType;
    }
    
	
    public DistributionPlotTypes getAnalysisTabPlotType()
    {
        return _analysisTabPlotType;
    }
    
    public DistributionPlotTypes getResultsTabPlotType()
    {
        return _resultsTabPlotType;
    }

    public DistributionFittingAnalysisFilters getDistributionFilter()
    {
        return _distributionFilter;
    }
    
    public boolean isDisplayingOriginalData()
    {
        return _displayOriginalData;
    }
    
    public boolean isUsingHistogramMax()
    {
        return _useHistogramMax;
    }
    
    public boolean isUsingHistogramMin()
    {
        return _useHistogramMin;
    }
}

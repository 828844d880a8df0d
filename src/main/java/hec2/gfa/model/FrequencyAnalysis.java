package hec2.gfa.model;

import hec.heclib.util.HecTime;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.util.SSPI18n;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 * Defines frequency analysis on the basis of a standard probability distribution--normal or log-normal, but also including exponential, gamma, generalized
 * extreme value, generalized logistic, and generalized Pareto.
 */
public class FrequencyAnalysis extends Analysis
{
  /**
   * Built lazily by getDataSet and replaced on every analyze or load.
   */
  DataSet dataSet = null;

  @Override
	protected AnalysisType analysisType()
  {
	  return AnalysisType.GENERAL_FREQUENCY;
  }
  
  @Override
  public DataSet getDataSet()
  {
  	if (dataSet == null)
  	{
  		// Nothing is created while the control is null, so this can still return null.
  		createDataSet((FrequencyAnalysisInput)getControl());
  	}
  	return dataSet;
  }

  @Override
  public List<DurationDataSet> getDurationData()
  {
  	return null;
  }
  
  /**
   * Performs frequency analysis based on the parameters in <code>inputData</code> ({@link FrequencyAnalysisInput}). Performs analysis and returns result.
   * 
   * @param inputData - Collection of input data to calculation frequency analysis.
   * @return Structure containing result of frequency analysis.
   * @throws GfaException if an error occurs in performing frequency analysis
   */
  public AnalysisResult analyze(FrequencyAnalysisInput inputData) throws GfaException 
  {
  	setAnalysisTime();
    setControl(inputData);
    FrequencyAnalysisInput control = (FrequencyAnalysisInput)getControl();
  	// The high outlier threshold is used only when historic data is on and the threshold is
  	// positive.
  	control.setUseHighOutlierThreshold(control.isUseHistoricData() && control.getHighOutlierThreshold() > 0.);
    // Only Pearson III keeps a skew setting; every other distribution is forced to no skew before
    // validation.
    if (!control.getDistributionType().equals(DistributionType.PEARSON3))
    {
    	control.setSkewType(SkewType.NONE);
    }
    
    AnalysisResult result = new AnalysisResult(this);
    // The report is reset before getReport, so each run builds a new report from the control set
    // just above.
    resetReport();
    GeneralFrequencyReport report = null;
    try
    {
      report = (GeneralFrequencyReport)getReport();
      report.setParameterLabel(getParameterLabel());
      report.setParamId(control.getDataSetPathname());
    	report.writeHeading(getAnalysisTime());
      report.writeInputData(control);
      checkInputData();
    	// This local shadows the field. The field is still assigned inside createDataSet, so
    	// getDataSet later returns the same object.
    	DataSet dataSet = createDataSet(control);
      HecTime startDate = new HecTime(control.getStartDate());
      HecTime endDate = new HecTime(control.getEndDate());
      EventList eventList = dataSet.getEventList(control.getDssFileName(), control.getDataSetPathname(), startDate, endDate);
      Sample sample = dataSet.getDataSample(eventList, startDate, endDate);
      // Fewer than three sampled events stops the run before isValidCompute and before anything is
      // written.
      if (sample.getEventList().size() < 3)
      {
        String message = GFAI18n.getI18n("Gfa.Error.InsufficientData").getText();
				getReport().writeError(message);
        throw new GfaException(message);
      }

      // Skew checks come after the data sample is built, so data errors are reported first.
      String msg = isValidCompute(inputData);
      if (msg != null)
      {
        throw new GfaException(msg);                    
      }      
     
      dataSet.analyze(sample);
      
      try
      {
        result.setResultFilePath(control.getProjectPath(), control.getResultFileName());
        result.saveContent();
      }
  	  catch (IOException ioe)
  	  {
  	    String message = GFAI18n.getI18n("Gfa.Error.ResultWrite").getText() + " " + control.getResultFileName();
				_report.writeError(message);
	      throw new GfaException(message);
  	  }
      
    }
    catch (GfaException e)
    {
    	// A GfaException is written to the report when one exists and is then rethrown. Any other
    	// exception is replaced by a generic GfaException and its cause is dropped. The report
    	// file is closed on every path.
    	if (report != null) {
    		report.writeError(e.getLocalizedMessage());
    	}
      throw e;
    } catch (Exception ex) {
		ex.printStackTrace();
		String message = "An exception occurred during the compute";
		throw new GfaException(message);
	} finally {
    	if (report != null) report.closeFile();
    }
	
    return result;
  }

  /**
   * Returns the report object, creating it if it does not exist yet
   */
  @Override
	public Report getReport() throws GfaException
  {
		if (_report == null) {
			_report = new GeneralFrequencyReport(getControl().getReportFormat());
			_report.initializeVariables((FrequencyAnalysisInput)getControl());
			_report.setFilePath(getControl().getProjectPath(),
					getControl().getReportFileName());
		}
    return _report;
  }

  /**
   * Test if the given input data is valid for performing a frequency analysis.
   * @return String value containing describing the invalid result. If the input data is valid, then return null.
   */
  private String isValidCompute(FrequencyAnalysisInput inputData)
  {
    String msg = null;
    
    if (inputData == null)
    {
      msg = SSPI18n.getI18n("Bulletin17B.NoInputMsg").getText();
    }
    else if (inputData.getSkewType() == SkewType.REGIONAL || inputData.getSkewType() == SkewType.WEIGHTED)
    {
      if (RMAConst.isUndefinedValue(inputData.getRegionalSkew()) ||
        RMAConst.isUndefinedValue(inputData.getRegionalSkewMSE()) )
      {
        msg =  SSPI18n.getI18n("Bulletin17B.InvalidSkewMsg").getText();
      }
      // The MSE sign is checked only after both values are known to be defined, so only one
      // message is returned.
      if (msg == null && inputData.getRegionalSkewMSE() <= 0.)
      {
        msg =  SSPI18n.getI18n("Bulletin17B.InvalidSkewMseMsg").getText();
      }
      
    }
   
    return msg;
  }
  
  /**
   * Throws exception if input data (ie the control settings) are missing or incompatible.
   *
   */
  private void checkInputData() throws GfaException
  {
    FrequencyAnalysisInput data = (FrequencyAnalysisInput)getControl();
    
    if (data.getProjectPath() == null)
    {
      String message = GFAI18n.getI18n("Gfa.Error.Undefined_Project_Path").getText();
      throw new GfaException(message);
    }
    if (data.getDssFileName() == null || data.getDssFileName().length() < 1)
    {
      String message = GFAI18n.getI18n("Gfa.Error.Undefined_DSS_Filename").getText();
      throw new GfaException(message);
    }
    
    //--- determine if input distribution is supported
    DistributionType distributionType = data.getDistributionType();
    // Log space allows only normal, logistic, Pearson III or none. Real space allows a longer
    // list, and any other type throws with its display string.
    if (data.isUseLogTransform())
    {
      switch(distributionType)
      {
        case NORMAL:
        case LOGISTIC:
        case PEARSON3:
        case NONE:
          break;
        default:
        {
          String message = GFAI18n.getI18n("Gfa.Error.LogDistributionNotSupported").getText();
          Object[] args = new Object[1];
          args[0] = distributionType.displayString();
          message = MessageFormat.format(message, args);
          throw new GfaException(message);
        }
      }
    } 
    else
    {
      switch(distributionType)
      {
        case NORMAL:
        case LOGISTIC:
        case EXPONENTIAL:
        case GUMBEL:
        case GENERALIZEDLOGISTIC:
        case GENERALIZEDPARETO:
        case GAMMA:
        case PEARSON3:
        case GENERALIZEDEXTREMEVALUE_L:
        case BETA:
        case NONE:
          break;
        default:
        {
          String message = GFAI18n.getI18n("Gfa.Error.DistributionNotSupported").getText();
          Object[] args = new Object[1];
          args[0] = distributionType.displayString();
          message = MessageFormat.format(message, args);
          throw new GfaException(message);
        }
      }
    }
   
  }

  /**
   * Create a <code>dataSet</code> based on the control parameters and returns the object.
   * @param control {@link FrequencyAnalysisInput} from which the data set is derived.
   * @return {@link DataSet} derived from <code>control</code> data.
   */
  DataSet createDataSet(FrequencyAnalysisInput control)
  {
  	if (control != null)
  	{
	  	dataSet = new DataSet(this);
	  	dataSet.setRetrieveEventsFromDSS(true);
	    dataSet.setDataSetName(control.getDataSetName());
	    dataSet.setDssFileName(control.getDssFileName());
	    dataSet.setDataPathname(control.getDataSetPathname());
	    // The period of record is set only for partial-duration samples.
	    dataSet.setIsPartialDuration(control.getDataSampleType().equals(DataSampleType.PARTIAL_DURATION));
	    if (dataSet.isPartialDuration())
	    {
	  		dataSet.setPeriodOfRecord(control.getPeriodOfRecord());
	    }
	    dataSet.setUseLogTransform(control.isUseLogTransform());
			dataSet.setAnalysisYearFirstMonth(control.getWaterYearFirstMonth());
  	}
    return dataSet;
  }

  /**
   * Writes the frequency analysis content to the given XML element.
   * @param parent Element containing analysis content
   */
  @Override
  void saveResultContent(Element parent)
  {
    Element analysisElement = new Element("FrequencyAnalysis");
    parent.addContent(analysisElement);

    Date date = new Date(getAnalysisTime());
    // The date is never null here, so the AnalysisTime element is always written.
    if (date != null)
    {
      Element element = new Element("AnalysisTime");
      element.addContent(formatResultDate(date));
      analysisElement.addContent(element);
    }

    Element element = new Element("Name");
    element.addContent(getName());
    analysisElement.addContent(element);

    element = new Element("Description");
    element.addContent(getDescription());
    analysisElement.addContent(element);

    element = new Element("ProjectPath");
    element.addContent(getProjectPath());
    analysisElement.addContent(element);

    element = new Element("ReportFilePath");
    element.addContent(getReportFilePath());
    analysisElement.addContent(element);

		// Calling getDataSet may build a data set from the current control if none exists yet.
		DataSet dataSet = getDataSet();
		dataSet.saveResultContent(analysisElement);
  }
  
  /**
   * Loads the frequency analysis content from the given XML element.
   * @param parent Element containing analysis content
   */
  @Override
  void loadResultContent(Element parent)
  {
    Element analysisElement = parent.getChild("FrequencyAnalysis");
    if (analysisElement != null)
    {
    	// Get analysis time, which may not exist
      Element element = analysisElement.getChild("AnalysisTime");
    	if (element != null)
    	{
    		Date date = parseResultDate(element.getText());
    		setAnalysisTime(date);
    	}

      element = analysisElement.getChild("Name");
      if (element != null)
      {
        setName(element.getText());
      }

      element = analysisElement.getChild("Description");
      if (element != null)
      {
        setDescription(element.getText());
      }

      element = analysisElement.getChild("ProjectPath");
      if (element != null)
      {
        setProjectPath(element.getText());
      }

      element = analysisElement.getChild("ReportFilePath");
      if (element != null)
      {
        setReportFilePath(element.getText());
      }

			// The data set is replaced only when a FrequencyAnalysis element is present; otherwise
			// the earlier one is kept.
			dataSet = new DataSet(this);
			dataSet.loadResultContent(analysisElement);
    }
  }

}

package hec2.gfa.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import rma.util.RMAConst;

/**
 * Defines a collection of {@link Event}s for a common data parameter (e.g., stage, flow, etc.). It is typically defined either as  annual maximum flow or stage or as partial duration data.<P>
 */
public class EventList implements Iterable<Event>
{
	private List<Event> _eventList;
	private String _dssFileName;
	private String _perceptionRangePathname;
	private String _plotPositionPathname;
	private AxisScaleType _plotPositionProbabilityAxisType;
	private String _timeSeriesPathname;
	private String _parameterName;
	private String _parameterUnits;
	private boolean _useLogTransform;

	/** 
	 * Defines the type of event list data, generally defined as annual max or partial duration 
	 */
	private boolean _peakEvents = true;
	
	/** 
	 * Flag to indicate if the event list is a broken record.
	 */
	private boolean _isBrokenRecord = false;
	
  /**
   * Orders events by their time as compared by compareTimes on the event times;
   * sortByDateAscending and writeTimeSeries rely on it.
   */
  static class EventDateComparator implements Comparator<Event>
  {	
		@Override
    public int compare(Event event1, Event event2)
		{
			return event1.getTime().compareTimes(event2.getTime());
		}
  }

  /**
   * Orders events by plot position, smallest first. An undefined plot position is compared by its
   * numeric value like any other.
   */
  static class PlotPositionComparator implements Comparator<Event>
  {	
		@Override
    public int compare(Event event1, Event event2)
		{
			// Equal plot positions compare as 0, so Collections.sort keeps their existing relative
			// order because the sort is stable.
			int result;
			double pp1 = event1.getPlotPosition();
			double pp2 = event2.getPlotPosition();
			if (pp1 > pp2)
			{
				result = 1;
			}
			else if (pp1 < pp2)
			{
				result = -1;
			}
			else
				{
				result = 0;
				}
			return result;
		}
  }

	
	/**
	 * Constructor
	 */
	public EventList()
	{
		_eventList = new ArrayList<Event>();
		_plotPositionProbabilityAxisType = AxisScaleType.NORMAL_PROBABILITY;
		_parameterName = "";
		_parameterUnits = "";
	}
	
	/**
	 * Copy constructor that does a deep copy of the events and copies the parameter, file, pathname and
	 * transform settings.
	 * @param list
	 */
	public EventList(EventList list)
	{
		// The events are copied, so later flag changes on this list leave the source list's events
		// untouched.
		_eventList = new ArrayList<Event>();
		final int eventCount = list.size();
	  for (int index = 0; index < eventCount; index++)
	  {
	  	Event event = list.get(index);
	  	_eventList.add(new Event(event));
	  }
	  // _timeSeriesPathname and _isBrokenRecord are not copied here. The copy keeps null and false
	  // for them until they are set again.
	  _parameterName = list._parameterName;
	  _parameterUnits = list._parameterUnits;
	  _dssFileName =list._dssFileName;
	  _perceptionRangePathname = list._perceptionRangePathname;
	  _plotPositionPathname = list._plotPositionPathname;
	  _plotPositionProbabilityAxisType = list._plotPositionProbabilityAxisType;
	  _useLogTransform = list._useLogTransform;
	  _peakEvents = list._peakEvents;
	}

	/**
	 * Returns an iterator of the events in the collection 
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
  public Iterator<Event> iterator()
	{
		return _eventList.iterator();
	}

	/**
	 * Adds an event to the collection
	 * @param event  Event to add to the collection
	 */
  public void add(Event event)
  {
  	_eventList.add(event);
  }
  
  /**
   * Adds a historic event to the event list. It tests for a duplicate event. If the current event was previously added to the list,
   * then the existing event is retained, but tagged as a historic event.
   * 
   * @param historicEvent historic event to add to event list
   */
  public void addHistoricEvent(Event historicEvent)
  {
  	// A stored event counts as a duplicate only when both its analysis year and its value match
  	// exactly. The value test uses double equality, so a value that differs by rounding is added
  	// as a new event.
  	Event myEvent = null;
  	int historicYear = historicEvent.getAnalysisYear();
  	double historicValue = historicEvent.getValue();
  	for (Event event : _eventList)
  	{
  		if (event.getAnalysisYear() == historicYear && event.getValue() == historicValue)
  		{
  			myEvent = event;
  			break;
  		}
    }
  	
  	// For a duplicate, the stored instance is flagged and the argument is dropped. Otherwise a
  	// copy is stored, so the caller's object is never held by the list.
  	if (myEvent != null)
  	{
  		myEvent.setHistoric(true);
  	}
  	else
  	{
			_eventList.add(new Event(historicEvent));
		}
  	
  }
  
  /**
   * returns a specific event from the collection based on it's position
   * @param index  Zero-based index of the event to fetch
   * @return  {@link Event} at the specified index.
   */
  public Event get(int index)
  {
    return _eventList.get(index);
  }

  /**
   * returns the event from event list that has the requested analysis year
   * @param year requested year
   * @return requested event for year. null, if no event for the requested date
   */
  public Event getEventForYear(int year)
  {
  	// Returns the first event in the current list order. If several events share the year, which
  	// one comes back depends on the last sort.
  	for (Event event : _eventList)
  	{
  		if (year == event.getAnalysisYear())
  		{
  			return event;
  		}
    }
    
    return null;
  }

  /**
   * 
   * @return the number of events in the collection
   */
  public int size()
  {
    return _eventList.size();
  }
  
  /**
   * Returns the number of valid events in the list
   * 
   * @return the number of valid events in the list
   */
  public int getNumberValidEvents()
  {
  	int eventCount = size();
  	int count = 0;
  	for (int index = 0; index < eventCount; index++)
  	{
  		Event event = get(index);
  		if (event.isValid())
  		{
  			count++;
  		}
  	}
    return count;
  }
  
  /**
   * Returns the number of events of type {@link EventType#SYSTEMATIC}
   * @return Number of systematic events in the list. 
   */
  public int getNumberSystematicEvents()
  {
  	int eventCount = size();
  	int count = 0;
  	for (int index = 0; index < eventCount; index++)
  	{
  		Event event = get(index);
  		if (event.isSystematic())
  		{
  			count++;
  		}
  	}
    return count;
  }
  
  /**
   * Removes all events from the list.
   */
  public void clearEventList()
  {
  	_eventList.clear();
  }
  
  /**
   * Sorts the collection of events, by data value in ascending order 
   */
  public void sortByValueAscending()
  {
    // Uses the natural ordering of Event, so maximumValue, minimumValue and both value sorts all
    // follow Event's compareTo.
    Collections.sort(_eventList);
  }
  
  /**
   * Sorts the collection of events, by data value in descending order
   */
  public void sortByValueDescending()
  {
    Collections.sort(_eventList, Collections.reverseOrder());
  }
  
  /**
   * Sorts the collection of events, by date in ascending order 
   */
  public void sortByDateAscending()
  {
    Collections.sort(_eventList, new EventDateComparator());
  }
  
  /**
   * Sorts the collection of events, by calculated plot-position in ascending order
   */
  public void sortByPlotPosition()
  {
    Collections.sort(_eventList, new PlotPositionComparator());
  }

  /**
   * Determines the maximum value accounting for all events in the list.
   * @return  double value
   */
  public double maximumValue()
  {
  	// Collections.max and Collections.min throw NoSuchElementException on an empty list.
  	Event maxEvent = Collections.max(_eventList);
  	return maxEvent.getValue();
  }
  
  /**
   * Determines the minimum value accounting for all events in the list.
   * @return double value
   */
  public double minimumValue()
  {
  	Event minEvent = Collections.min(_eventList);
  	return minEvent.getValue();
  }
  
  /**
   * Sets the path/filename of the DSS database to contain the data
   * @param fileName - Path/filename of the DSS data base
   */
  public void setDssFileName(String fileName)
  {
    _dssFileName = fileName;
  }
  
  /**
   * Returns the path name of the perception range for this event list.
   * @return The perception range pathname for this event list if frequency analysis.
   */
  protected String getPerceptionRangePathname()
  {
  	return _perceptionRangePathname;
  }
  
  /**
   * Sets the perception-range pathname, with the same A and B pathname parts as
   * the baseline pathname, C-part "FREQ-" followed by the parameter name, and F-part equal to "fPart".
   * @param defaultPathname 
   * @param fPart 
   */
  void setPerceptionRangePathname(String defaultPathname, String fPart)
  {
    // Only the A, B, C and F parts are set; the D and E parts of the baseline pathname are left
    // empty in the result. This reads _parameterName, so setParameter must run before this for the
    // C-part to carry the name.
    DSSPathname path = new DSSPathname();
    DSSPathname temp = new DSSPathname(defaultPathname);
    path.setAPart(temp.aPart());
    path.setBPart(temp.bPart());
    path.setCPart("FREQ-" + _parameterName);
    path.setFPart(fPart);
    _perceptionRangePathname = path.getPathname();
  }

  /**
   * Sets the perception-range pathname. If the "isAbsolute" parameter is true, the given pathname is used as is;
   * otherwise, the pathname is derived from the given pathname with " EVENT RANGE" appended to its F-part.
   * @param pathname 
   * @param isAbsolute 
   */
  void setPerceptionRangePathname(String pathname, boolean isAbsolute)
  {
  	if (isAbsolute)
  	{
  		_perceptionRangePathname = pathname;
  	}
  	else
  		{
  		DSSPathname temp = new DSSPathname(pathname);
  		// For example, an F-part "RUN1" gives "RUN1 EVENT RANGE", and the result then goes through
  		// the A/B/C rebuild above.
  		final String fPart = temp.fPart() + " EVENT RANGE";
  		setPerceptionRangePathname(pathname, fPart);
  	}
  }
  
  /**
   * Returns the path name of the plot position for this event list
   * @return The plot position pathname for this event list if frequency analysis.
   */
  protected String getPlotPositionPathname()
  {
  	return _plotPositionPathname;
  }
  
  void setTimeSeriesPathname(String pathname)
  {
     _timeSeriesPathname = pathname;
  }
  
  /**
   * Constructs and sets the plot-position pathname, with the same A and B pathname parts as
   * the baseline pathname, C-part "FREQ-" followed by the parameter name, and F-part equal to "fPart".
   * @param defaultPathname 
   * @param fPart 
   */
  void setPlotPositionPathname(String defaultPathname, String fPart)
  {
    // Same part layout as the perception-range pathname; only the F-part suffix tells the two
    // records apart.
    DSSPathname path = new DSSPathname();
    DSSPathname temp = new DSSPathname(defaultPathname);
    path.setAPart(temp.aPart());
    path.setBPart(temp.bPart());
    path.setCPart("FREQ-" + _parameterName);
    path.setFPart(fPart);
    _plotPositionPathname = path.getPathname();
  }

  /**
   * Sets the plot position  pathname. If the "isAbsolute" parameter is true, the given pathname is used as is;
   * otherwise, the pathname is derived from the given pathname with " EVENTS" appended to its F-part.
   * @param pathname
   * @param isAbsolute
   */
  void setPlotPositionPathname(String pathname, boolean isAbsolute)
  {
  	if (isAbsolute)
  	{
  		_plotPositionPathname = pathname;
  	}
  	else
  		{
  		DSSPathname temp = new DSSPathname(pathname);
  		// For example, an F-part "RUN1" becomes "RUN1 EVENTS".
  		final String fPart = temp.fPart() + " EVENTS";
  		setPlotPositionPathname(pathname, fPart);
  	}
  }
  
  /**
   * Returns the probability axis type associated with the plot-position pathname for this event list.
   * @return The probability axis type for plot-position pathname for this event list
   */
  private AxisScaleType getPlotPositionProbabilityAxisType()
  {
  	return _plotPositionProbabilityAxisType;
  }
  
  /**
   * Sets the probability axis type for the plot-position pathname for this event list
   * @param type - probability axis type
   */
  void setPlotPositionProbabilityAxisType(AxisScaleType type)
  {
    _plotPositionProbabilityAxisType = type;
  }
  
	/**
	 * Sets the parameter name for the dataset, dropping anything from the first dash on. Probably stage or flow, but could be any parameter
	 * @param parameter data parameter
	 */
	public void setParameter(String parameter) 
	{
		// Only a dash after the first character splits the name. For example, "FLOW-ANNUAL"
		// becomes "FLOW", while "-X", whose dash is at 0, is kept whole. A null parameter throws.
		final int dash = parameter.indexOf('-');
		if (dash > 0)
		{
			_parameterName = parameter.substring(0, dash);
		}
		else
			{
			_parameterName = parameter;
		}
	}

	/**
	 * Defines the units associated with the {@link #_parameterName} for the data set. Generally CFS, FT, etc.
	 * @param units data units
	 */
	public void setParameterUnits(String units) 
	{
		_parameterUnits = units;
	}
	
	/**
	 * Set flag to perform analysis in log space
	 * @param useLogTransform true, perform analysis in log space; otherwise, perform analysis in real space
	 */
	public void setUseLogTransform(boolean useLogTransform)
	{
		_useLogTransform = useLogTransform;
	}
	
	/**
	 * returns the type of parameter for the dataset. Probably stage or flow, but could be any parameter
	 * @return parameter name
	 */
	public String getParameterName() 
	{
		return _parameterName;
	}

	/**
	 * Defines the units associated with the {@link #_parameterName} for the data set. Generally CFS, FT, etc.
	 * @return units for the {@link #_parameterName} data set.
	 */
	public String getParameterUnits() 
	{
		return _parameterUnits;
	}

	/**
	 * Writes the plot-position values and the corresponding data values to the dss database. These are
	 * stored as a paired-data 
	 * record in the specified pathname. Note that the plot-position values must represent non-exceedance probabilities defined
	 * over the range of {0, 100} if "normal", or over the range {0, infinity} if "Log Y/1-Y".
	 * @param plotPositionType 
	 */
	public void writePlottingPositionsToDss(PlottingPositionType plotPositionType)
	{
    // This sorts the shared list in place, so callers that depend on the list order see it changed
    // after this call.
    PairedDataContainer pdc = new PairedDataContainer();
    
    pdc.fullName = getPlotPositionPathname();
    AxisScaleType scaleType = getPlotPositionProbabilityAxisType();
    if (scaleType.equals(AxisScaleType.NORMAL_PROBABILITY))
    {
    	pdc.xunits = "Percent";
    	pdc.xparameter = "Frequency";
    	pdc.xtype = "PROB";    	
    }
    else
    	{
    	pdc.xunits = "";
    	pdc.xparameter = "Exceedance";
      pdc.xtype = "Log";    	
    }
    pdc.yparameter = _parameterName;
    pdc.yunits = _parameterUnits;
    if (_useLogTransform)
    {
    	pdc.ytype = "LOG";
    }
    else
    	{
    	pdc.ytype = "UNT";
    }
    
    int eventCount = _eventList.size();
    double[] plottingPositions = new double[eventCount];
    double[] values = new double[eventCount];
    double[] historicValues = new double[eventCount];
    double[] highOutliers = new double[eventCount];
    double[] lowOutliers = new double[eventCount];
    
    for (int i = 0; i < eventCount; i++)
    {
    	// This is the negative of the largest float value, used to fill every slot. Each index
    	// then gets a real value in exactly one of the four curves, so all curves keep the length
    	// of the x-ordinates.
    	values[i] = -Float.MAX_VALUE;
    	historicValues[i] = -Float.MAX_VALUE;
    	highOutliers[i] = -Float.MAX_VALUE;
    	lowOutliers[i] = -Float.MAX_VALUE;
    }
    
    // Sort the event list by event value, descending for peak events and ascending otherwise
    if (isPeakEvents())
    {
    	// Peak events are written largest first and the others smallest first.
    	sortByValueDescending();  		
    }
    else
    {
    	sortByValueAscending();
    }
    
    // Build the arrays for recording purposes. All arrays must have the same dimension. 
    //		x-values (plot-position value) with y-values as observed, historic, high outlier and low outlier values, each undefined where not applicable
    for (int index = 0; index < eventCount; index++)
    {
    	Event event = _eventList.get(index);
    	plottingPositions[index] = event.getPlotPosition(); 
    	// The historic flag takes priority, so a historic outlier is written only as historic. A
    	// high outlier takes priority over a low outlier.
    	if (event.isHistoric())
    	{
    		historicValues[index] = event.getValue();
    	}
    	else
    	{
    		if (event.isHighOutlier())
    		{
    			highOutliers[index] = event.getValue();
    		}
    		else if (event.isLowOutlier())
    		{
    			lowOutliers[index] = event.getValue();
    		}
    		else
    		{
    			values[index] = event.getValue();
    		}
    	}
    }
    
    // The curve count has to match the rows of yOrdinates and the four labels below.
    final int numberCurves = 4;
    pdc.xOrdinates = plottingPositions;
    double[][] yOrdinates = {values, historicValues, highOutliers, lowOutliers};
    pdc.yOrdinates = yOrdinates;
    pdc.numberOrdinates = eventCount;
    pdc.numberCurves = numberCurves;
    
    // assign labels corresponding to each computes plot-position curve 
    pdc.labels = new String[numberCurves];
    // Every listed type only changes the label of the first curve. A null type throws
    // NullPointerException from the switch.
    switch (plotPositionType)
    {
    case HAZEN:
    	pdc.labels[0] = "Observed Events (Hazen plotting positions)";
    	break;
    case HIRSCH_STEDINGER:
    	pdc.labels[0] = "Observed Events (Hirsch-Stedinger plotting positions)";
    	break;
    case MEDIAN:
    	pdc.labels[0] = "Observed Events (Median plotting positions)";
    	break;
    case OTHER:
    	pdc.labels[0] = "Observed Events (Other plotting positions)";
    	break;
    case WEIBULL:
    	pdc.labels[0] = "Observed Events (Weibull plotting positions)";
    	break;
  	default:
  		throw new IllegalArgumentException("Unknown plotting posiotion type: " + plotPositionType);
    }
    pdc.labels[1] = "Historic Data";
    pdc.labels[2] = "High Outlier";
    pdc.labels[3] = "Low Outlier";
    pdc.labelsUsed = true;

    HecPairedData pairedData = new HecPairedData();
    pairedData.setDSSFileName(_dssFileName);
    pairedData.write(pdc);
  }

  /**
   * Writes the perception range for the plot-position values and the corresponding data values to 
   * the dss database. These are stored as a multiple curve paired-data record in the specified pathname. 
   * Note that the plot-position values must represent non-exceedance probabilities defined
   * over the range of {0, 100} if "normal", or over the range {0, infinity} if "Log Y/1-Y".
   */
	public void writePerceptionRangeToDss()
	{
    PairedDataContainer pdc = new PairedDataContainer();
    pdc.fullName = getPerceptionRangePathname();
    AxisScaleType scaleType = getPlotPositionProbabilityAxisType();
    if (scaleType.equals(AxisScaleType.NORMAL_PROBABILITY))
    {
    	pdc.xunits = "Percent";
    	pdc.xparameter = "Frequency";
    	pdc.xtype = "PROB";    	
    }
    else
    	{
    	pdc.xunits = "";
    	pdc.xparameter = "Exceedance";
      pdc.xtype = "Log";
    }
    pdc.yparameter = _parameterName;
    pdc.yunits = _parameterUnits;
    if (_useLogTransform)
    {
    	pdc.ytype = "LOG";
    }
    else
    	{
    	pdc.ytype = "UNT";
    }
    
    int eventCount = _eventList.size();
    double[] plottingPositions = new double[eventCount];
    double[] lowValues = new double[eventCount];
    double[] highValues = new double[eventCount];
    
    for (int i = 0; i < eventCount; i++)
    {
    	// Slots that the loop below skips keep this fill value in both x and y.
    	plottingPositions[i] = -Float.MAX_VALUE;
    	lowValues[i] = -Float.MAX_VALUE;
    	highValues[i] = -Float.MAX_VALUE;
    }
    
    // Sort the event list to be in ascending order of plot position
    sortByPlotPosition();  		
    
    // An event with an undefined plot position gets no x-ordinate and no range. One whose lower
    // bound is not positive, or whose bounds are equal, keeps its x-ordinate but gets no range.
    for (int index = 0; index < eventCount; index++)
    {
    	Event event = _eventList.get(index);
    	double pposition = event.getPlotPosition();
    	if (!RMAConst.isUndefinedValue(pposition))
    	{
    		plottingPositions[index] = pposition; 
    		double low = event.getLowerPerceptionValue();
    		double high = event.getUpperPerceptionValue();
    		if (low <= 0. || low == high)
    		{
    			continue;
    		}
    		lowValues[index] = low;
    		highValues[index] = high;
    	}
    }
    
    final int numberCurves = 2;
    pdc.xOrdinates = plottingPositions;
    double[][] yOrdinates = {lowValues, highValues};
    pdc.yOrdinates = yOrdinates;
    pdc.numberOrdinates = eventCount;
    pdc.numberCurves = numberCurves;
    
    // assign labels corresponding to each computes plot-position curve 
    pdc.labels = new String[numberCurves];
    pdc.labels[0] = "Lower Value";
    pdc.labels[1] = "Upper Value";
    pdc.labelsUsed = true;

    HecPairedData pairedData = new HecPairedData();
    pairedData.setDSSFileName(_dssFileName);
    pairedData.write(pdc);
  }

  /**
	 * Writes the peak event data as a time series to the specified time series pathname
	 */
	void writeTimeSeries()
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = _timeSeriesPathname;
    int eventCount = _eventList.size();
	  double[] values = new double[eventCount];
	  int[] times = new int[eventCount];
	  
	  // Sort event list to be in date order
	  sortByDateAscending();
	  
		for (int index = 0; index < eventCount; index++)
		{
	    Event event = _eventList.get(index);
	    values[index] = event.getValue(); 
	    // Uses the integer value of the event's time. The values come out in date order because of
	    // the sort above.
	    times[index] = event.getTime().value();
		}
	  tsc.values = values;
	  tsc.numberValues = values.length;
	  tsc.times = times;
	  tsc.units = getParameterUnits();
	  HecTimeSeries ts = new HecTimeSeries();
	  ts.setDSSFileName(_dssFileName);
	  ts.write(tsc);
	}
	
	
	/**
	 * Resets the "high outlier" and "low outlier" flags for all the events in the event list
	 */
	public void resetOutlierFlag()
	{
		int eventCount = _eventList.size();
	  for (int index = 0; index < eventCount; index++)
	  {
	  	Event event = _eventList.get(index);
	  	event.setHighOutlier(false);
	  	event.setLowOutlier(false);
	  }
	}
	
	/**
	 * Recompute the analysis year for each event in the event list, using the given first month of the analysis year.
   * @param analysisYearFirstMonth
	 */
	public void determineAnalysisYear(int analysisYearFirstMonth)
	{
		int eventCount = _eventList.size();
	  for (int index = 0; index < eventCount; index++)
	  {
	  	Event event = _eventList.get(index);
	  	event.determineAnalysisYear(analysisYearFirstMonth);
	  }
	}
	
	/**
	 * 
	 * @return true perform analysis in log space; otherwise, perform analysis in real space
	 */
	public boolean useLogTransform()
	{
		return _useLogTransform;
	}

	/**
	 * 
	 * @return true, annual max events; otherwise, partial duration events
	 */
	public boolean isPeakEvents()
	{
		return _peakEvents;
	}

	/**
	 * Set the type of events in the event list. If true, then the event list is interpreted as annual maxima flood
	 * events; otherwise, the event list is interpreted as partial duration minima events.
	 *  
	 * @param peak true, annual max events; otherwise, partial duration events
	 */
	public void setPeakEvents(boolean peak)
	{
		_peakEvents = peak;
	}

	/**
	 * @return the _isBrokenRecord
	 */
	public boolean isBrokenRecord()
	{
		return _isBrokenRecord;
	}

	/**
	 * @param isBroken the _isBrokenRecord to set
	 */
	public void setIsBrokenRecord(boolean isBroken)
	{
		_isBrokenRecord = isBroken;
	}

}

package hec2.gfa.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * Represents a single event as would exist in a time series. In addition to
 * containing a HecTime and a data value, several properties designed to makes
 * life a little simpler on the user have been included in this class.  
 */
public class Event
    implements Comparable, Serializable
{
  /**
   * Default constructor method.
   */
  public Event() {
  }

  /**
   * Create a new primary date time and value using a HecTime object.
   */
  public Event(HecTime time, double value) {
    // The time is copied, so later changes to the caller's HecTime do not move this event.
    _time = new HecTime(time);
    _value = value;
  }

  /**
   * Copy constructor method.
   */
  public Event(Event event) {
    // Copies every field. The time is copied as a new object rather than shared.
    _isHistoric = event._isHistoric;
    _isSystematic = event._isSystematic;
    _isHighOutlier = event._isHighOutlier;
    _isLowOutlier = event._isLowOutlier;
    _isValid = event._isValid;
    _isUsedForEMA = event._isUsedForEMA;
    _lowerPerceptionValue = event._lowerPerceptionValue;
    _upperPerceptionValue = event._upperPerceptionValue;
    _emaDataType = event._emaDataType;
    _plotPosition = event._plotPosition;
    _time = new HecTime(event._time);
    _value = event._value;
    _analysisYear = event._analysisYear;
  }

  /**
   * Orders events by value, then by time.
   */
  @Override
  public int compareTo(Object o) {
    // Throws ClassCastException for a non-Event. Equal values are ordered by time, so an ascending
    // sort breaks ties chronologically. A NaN value fails both tests and is ordered by time alone.
    Event event = (Event) o;
    if (_value < event._value)
      return -1;
    else if (_value > event._value)
      return 1;
    return _time.compareTimes(event._time);
  }

  //
  // public Functions
  //

  /*
   * Determines if an event is an outlier
   *
   * @return boolean true if the event is an outlier
   */
  public boolean isOutlier() {
    return (_isHighOutlier || _isLowOutlier);
  }


  /**
   * Sets the analysis year of this event for an analysis year starting in
   * the given month.
   */
  public void determineAnalysisYear(int yearFirstMonth)
  {
    // For first months 7 to 12, months on or after the first month count toward the next year:
    // with 10, Nov 2000 gives 2001 and Sep 2000 gives 2000. For 2 to 6, earlier months count
    // toward the previous year: with 4, Feb 2001 gives 2000. A first month of 1, or any value
    // outside 1 to 12, leaves the calendar year unchanged.
    int year = _time.year();

    if (yearFirstMonth != 1) {
      if (yearFirstMonth > 6) {
        if (_time.month() >= yearFirstMonth) {
          year = year + 1;
        }
      }
      else if (yearFirstMonth < 7) {
        if (_time.month() < yearFirstMonth) {
          year = year - 1;
        }
      }
    }

    setAnalysisYear(year);
  }


  /**
   * Same rule as determineAnalysisYear. Keep the two in step.
   */
  public static int getAnalysisYear(HecTime time, int yearFirstMonth)
  {
    int year = time.year();

    if (yearFirstMonth != 1) {
      if (yearFirstMonth > 6) {
        if (time.month() >= yearFirstMonth) {
          year = year + 1;
        }
      }
      else if (yearFirstMonth < 7) {
        if (time.month() < yearFirstMonth) {
          year = year - 1;
        }
      }
    }

    return year;
  }


  //
  // Basic get/set methods
  //

  /*
   * Get method for whether an event is a systematic event
   *
   * @return boolean true if it is a systematic event
   */
  public boolean isSystematic() {
    return _isSystematic;
  }

  /*
   * Set method for whether an event is a systematic event
   *
   * @param isSystematic boolean determines whether an event is systematic
   */
  public void setSystematic(boolean isSystematic) {
    // Systematic and historic are mutually exclusive. Setting one true clears the other, but
    // setting false leaves the other unchanged.
    _isSystematic = isSystematic;
    if (isSystematic) {
      _isHistoric = false;
    }
  }

  /*
   * Get method for whether an event is a high outlier
   *
   * @return boolean true if it is a high outlier
   */
  public boolean isHighOutlier() {
    return _isHighOutlier;
  }

  /*
   * Set method for whether an event is a high outlier
   *
   * @param isHighOutlier boolean determines whether an event is a high outlier
   */
  public void setHighOutlier(boolean isHighOutlier) {
    _isHighOutlier = isHighOutlier;
  }

  /*
   * Get method for whether an event is a historic event
   *
   * @return boolean true if it is a historic event
   */
  public boolean isHistoric() {
    return _isHistoric;
  }

  /*
   * Set method for whether an event is a historic event
   *
   * @param isHistoric boolean determines whether an event is a historic event
   */
  public void setHistoric(boolean isHistoric) {
    // Setting historic true clears systematic. Setting false leaves systematic unchanged.
    _isHistoric = isHistoric;
    if (isHistoric) {
      _isSystematic = false;
    }
  }

  /*
   * Get method for whether an event is a low outlier
   *
   * @return boolean true if it is a low outlier
   */
  public boolean isLowOutlier() {
    return _isLowOutlier;
  }

  /*
   * Set method for whether an event is a low outlier
   *
   * @param isLowOutlier boolean determines whether an event is a low outlier
   */
  public void setLowOutlier(boolean isLowOutlier) {
    _isLowOutlier = isLowOutlier;
  }

  /*
   * Get method for whether an event is a valid event
   *
   * @return boolean true if it is a valid event
   */
  public boolean isValid() {
    return _isValid;
  }

  /*
   * Set method for whether an event is a valid event
   *
   * @param isValid boolean determines whether an event is a valid event
   */
  public void setValid(boolean isValid) {
    _isValid = isValid;
  }

  /*
   * Get method for plot position
   *
   * @return double the event's plot position along x-axis
   */
  public double getPlotPosition() {
    return _plotPosition;
  }

  /*
   * Set plot position
   *
   * @param plotPosition double the event's plot position along x-axis
   */
  public void setPlotPosition(double plotPosition) {
    _plotPosition = plotPosition;
  }

  /*
   * Get method for analysisYear
   *
   * @return the event's analysis year
   */
  public int getAnalysisYear() {
    return _analysisYear;
  }

  /*
   * Set analysis year
   *
   * @param year the analysis year for the event occurance
   */
  public void setAnalysisYear(int year) {
    _analysisYear = year;
  }

  /*
   * Get method for the time of event occurrence
   *
   * @return the time of the event occurrence
   */
  public HecTime getTime() {
    // Returns the held HecTime. Changing it changes this event and its place in compareTo
    // ordering.
    return _time;
  }

  /*
   * Set the time of the event occurrence
   *
   * @param time int the event time occurrence in HEC format
   */
  public void setTime(int time) {
    // A default-constructed event has no time yet, so one is created here. After that the held
    // HecTime is updated in place, and any reference from getTime sees the change.
    if (_time == null)
    {
      _time = new HecTime();
    }
    _time.set(time);
  }

  /*
   * Set the time of the event occurrence
   *
   * @param time the event time occurrence
   */
  protected void setTime(HecTime time) {
    // Stores a copy, unlike setTime(int), which updates the held object in place.
    _time = new HecTime(time);
  }

  /**
   * Get value method for an event
   *
   * @return the event value
   */
  public double getValue() {
    return _value;
  }

  /**
   * Set value method for an event
   *
   * @param value double a value for an event
   */
  public void setValue(double value) {
    _value = value;
  }

  /*
   * Get lower perception value. All values greater than this value to the upper
   * perception uncertainties value are considered the same value
   *
   * @return double the lower perception uncertainties value
   */
  public double getLowerPerceptionValue() {
    return _lowerPerceptionValue;
  }

  /*
   * Set the lower perception uncertainties value.
   *
   * @param value double the lower perception uncertainties value
   */
  public void setLowerPerceptionValue(double value) {
    // Nothing here checks that the lower perception value does not exceed the upper one.
    _lowerPerceptionValue = value;
  }

  /*
   * Get the upper perception uncertainties value. All values greater than the
   * value lower perception value to this value are considered the same value
   *
   * @return double the upper perception uncertainties value
   */
  public double getUpperPerceptionValue() {
    return _upperPerceptionValue;
  }

  /*
   * Set the upper perception uncertainties value.
   *
   * @param value double the upper perception uncertainties value
   */
  public void setUpperPerceptionValue(double value) {
    _upperPerceptionValue = value;
  }

  /*
   * Get event data type
   *
   * @return the event data type
   */
  public EmaDataType getEmaDataType() {
    return _emaDataType;
  }

  /*
   * Set the event data type.
   *
   * @param emaDataType the event data type
   */
  public void setEmaDataType(EmaDataType emaDataType) {
    _emaDataType = emaDataType;
  }

  /*
   * Determines if a event value will be used in the EMA analysis
   *
   * @return boolean true if the event value will be used
   */
  public boolean isUsedForEMA() {
    return _isUsedForEMA;
  }

  /*
   * Set method for whether the event value is used in the EMA analysis
   *
   * @param isUsedForEMA boolean determines whether the event value is used in
   * the EMA analysis
   */
  public void setUsedForEMA(boolean isUsedForEMA) {
    _isUsedForEMA = isUsedForEMA;
  }

  ///////////////////////////////////////////////////////////////////////////////

  /**
   * The event time of occurrence.
   */
  private HecTime _time;

  /**
   * The data value for the event.
   */
  private double _value;

  /**
   * The lower value for perception uncertainties. Values greater than this
   * value to the upper perception value are considered the same value
   */
  private double _lowerPerceptionValue;

  /**
   * The upper value for perception uncertainties. Values greater than the
   * lower perception value to this value are considered the same value
   */
  private double _upperPerceptionValue;

  /**
   * There are three possible data types: systematic, historical and censored
   */
  private EmaDataType _emaDataType;

  /**
   * Whether the event value will be used in the EMA analysis.
   */
  private boolean _isUsedForEMA;

  /*
   * The data value's position on the x-axis of the plot
   */
  private double _plotPosition;

  /*
   * Determines if the event is considered a systematic event
   */
  private boolean _isSystematic = false;

  /*
   * Determines if the event is considered a historic event
   */
  private boolean _isHistoric = false;

  /**
   * Determines if the event value is an outlier
   */
  private boolean _isHighOutlier = false;

  /*
   * Boolean to flag a low outlier
   */
  private boolean _isLowOutlier = false;

  /*
   * Determines if the event value is within the range specified by the user
   */
  private boolean _isValid = true;
  
  /*
   * The analysis year in which the event occurred.
   */
  private int _analysisYear;
}

/*
 * Holds the time window settings for a volume-duration analysis and turns them into concrete
 * analysis-year and season bounds. It stores the record's first and last times, optional user
 * start and end dates with flags to enable them, the analysis year type with a custom start day
 * for OTHER, and an optional season. getInitialStartTime finds the first analysis-year start on or
 * after the chosen start, getYearEndTime gives the matching year end, and adjustForSeason narrows
 * that pair in place to the season. saveResultContent and loadResultContent write these settings
 * to and read them from a TimeSpecs XML element.
 */
package hec2.gfa.model;

import hec.heclib.util.HecTime;

import hec2.gfa.GfaException;

import org.jdom.Element;

public class VolumeDurationTimeSpecs {
  //	 time specs
  private HecTime recordStartTime;
  private HecTime recordEndTime;
  private boolean _useUserStartDate;
  private HecTime _userStartDate;
  private boolean _useUserEndDate;
  private HecTime _userEndDate;
  private AnalysisYearType yearType; //water, calendar or other
  // This is the other analysis year start day, not the user start date.
  private HecTime _analysisYearStartDay;
  private boolean _useSeason;
  private HecTime _seasonStartDay;
  private HecTime _seasonEndDay;

  /**
   * Every HecTime field is created here so that setters can write into the existing object with
   * set instead of replacing it; the default year type is WATER_YEAR.
   */
  public VolumeDurationTimeSpecs()
  {
    recordStartTime = new HecTime();
    recordEndTime = new HecTime();
    _useUserStartDate = false;
    _useUserEndDate = false;
    _userStartDate = new HecTime();
    _userEndDate = new HecTime();
    yearType = AnalysisYearType.WATER_YEAR;
    _analysisYearStartDay = new HecTime();
    _useSeason = false;
    _seasonStartDay = new HecTime();
    _seasonEndDay = new HecTime();
  }

  /**
   * Builds a new HecTime for each time field instead of sharing the source's objects, so later set
   * calls on one instance write only into its own objects.
   */
  public VolumeDurationTimeSpecs(VolumeDurationTimeSpecs specs)
  {
    recordStartTime = new HecTime(specs.recordStartTime);
    recordEndTime = new HecTime(specs.recordEndTime);
    _useUserStartDate = specs._useUserStartDate;
    _useUserEndDate = specs._useUserEndDate;
    _userStartDate = new HecTime(specs._userStartDate);
    _userEndDate = new HecTime(specs._userEndDate);
    yearType = specs.yearType;
    _analysisYearStartDay = new HecTime(specs._analysisYearStartDay);
    _useSeason = specs._useSeason;
    _seasonStartDay = new HecTime(specs._seasonStartDay);
    _seasonEndDay = new HecTime(specs._seasonEndDay);
  }

  /**
   * Returns a new HecTime on each call: 1 January (CALENDAR) or 1 October (WATER_YEAR) in 1900 at
   * minute 1, or for OTHER a HecTime set from the stored start day.
   */
  public HecTime getAnalysisYearStartDay() {
    HecTime startDay = new HecTime();
    switch(getAnalysisYearType()) {
      case CALENDAR:
        startDay.setYearMonthDay(1900, 1, 1, 1);
        break;
      case OTHER:
        startDay.set(_analysisYearStartDay);
        break;
      case WATER_YEAR:
        startDay.setYearMonthDay(1900, 10, 1, 1);
        break;
      default:
        break;
    }
    return startDay;
  }
  public void setAnalysisYearStartDay(HecTime analysisYearStartDay)
  {
    _analysisYearStartDay.set(analysisYearStartDay);
  }

  /**
   * Returns the stored object itself, so changing the result changes these specs; the other
   * HecTime getters behave the same way.
   */
  public HecTime getUserEndDate() {
    return _userEndDate;
  }

  /**
   * The time is forced to 2400 so the end date reaches the end of its day, while start dates are
   * set to 0001; the season setters follow the same pattern.
   */
  public void setUserEndDate(HecTime endDate)
  {
    _userEndDate.set(endDate);
    _userEndDate.setTime("2400");
  }

  public void setUseUserEndDate(boolean useEndDate)
  {
    _useUserEndDate = useEndDate;
  }
  public boolean useUserEndDate()
  {
    return _useUserEndDate;
  }
  public HecTime getSeasonEndDay() {
    return _seasonEndDay;
  }
  public void setSeasonEndDay(HecTime seasonEndDay) {
    _seasonEndDay.set(seasonEndDay);
    _seasonEndDay.setTime("2400");
  }
  public HecTime getSeasonStartDay() {
    return _seasonStartDay;
  }
  public void setSeasonStartDay(HecTime seasonStartDay) {
    _seasonStartDay.set(seasonStartDay);
    _seasonStartDay.setTime("0001");
  }

  public HecTime getUserStartDate() {
    return _userStartDate;
  }

  public void setUseUserStartDate(boolean useStartDate)
  {
    _useUserStartDate = useStartDate;
  }
  public boolean useUserStartDate()
  {
    return _useUserStartDate;
  }
  public void setUserStartDate(HecTime startDate)
  {
    _userStartDate.set(startDate);
    _userStartDate.setTime("0001");
  }
  /**
   * Alias of useSeason.
   */
  public boolean isUseSeason() {
    return useSeason();
  }
  public boolean useSeason() {
    return _useSeason;
  }
  public void setUseSeason(boolean useSeason) {
    _useSeason = useSeason;
  }
  public AnalysisYearType getAnalysisYearType() {
    return yearType;
  }
  public void setAnalysisYearType(AnalysisYearType yearType) {
    this.yearType = yearType;
  }
  public HecTime getRecordEndTime() {
    return recordEndTime;
  }
  public void setRecordEndTime(HecTime recordEndTime) {
    this.recordEndTime.set(recordEndTime);
  }
  public HecTime getRecordStartTime() {
    return recordStartTime;
  }
  public void setRecordStartTime(HecTime recordStartTime) {
    this.recordStartTime.set(recordStartTime);
  }

  /**
   * Reads and writes the same field as getAnalysisYearType and setAnalysisYearType.
   */
  public AnalysisYearType getYearType() {
    return yearType;
  }
  public void setYearType(AnalysisYearType yearType) {
    this.yearType = yearType;
  }

  /**
   * Takes the user start date when its flag is set, otherwise the record start, and keeps that
   * time's year and time of day while swapping in the month and day of the analysis year start.
   */
  public HecTime getInitialStartTime() {
    HecTime startTime;
    if (useUserStartDate())
    { // overwrite
      startTime = new HecTime(_userStartDate);
    }
    else // get from record
    {
      startTime = new HecTime(recordStartTime);
    }
    
    System.out.println( "getInitialStartTime -   startTime: "+startTime.toString());

    int day = startTime.day();
    int month = startTime.month();
    int year = startTime.year();
    int minutes = startTime.minutesSinceMidnight();
    // A year type outside the three cases keeps the start's own month and day.
    switch(yearType) {
      case CALENDAR:
        day = 1;
        month = 1;
        break;
      case OTHER:
        day = _analysisYearStartDay.day();
        month = _analysisYearStartDay.month();
        break;
      case WATER_YEAR:
        day = 1;
        month = 10;
        break;
      default:
        break;
    }
    HecTime myStartTime = new HecTime(startTime);
    myStartTime.setYearMonthDay(year, month, day, minutes);
    // For WATER_YEAR, a start of 15 Mar 1950 gives 1 Oct 1950, which is not earlier and is kept. A
    // start of 15 Nov 1950 also gives 1 Oct 1950, which is earlier, so it moves to 1 Oct 1951.
    if (myStartTime.lessThan(startTime))
    {
      // year of start date day is before start time of start date
      // it doesn't capture the start time of the start date
      // move on to next year
      incrementYear(myStartTime);
    }
    
    System.out.println( "getInitialStartTime - myStartTime: "+myStartTime.toString());
    
    return myStartTime;
  }

  /**
   * The end is one year after the start minus one day, at the same time of day; for example 1 Oct
   * 1950 gives 30 Sep 1951. startTime itself is left unchanged.
   */
  public HecTime getYearEndTime(HecTime startTime)
  {
    HecTime endTime = new HecTime(startTime);
    incrementYear(endTime);
    endTime.subtractDays(1);
    
    System.out.println( "getYearEndTime - startTime: "+startTime.toString());
    System.out.println( "getYearEndTime -   endTime: "+endTime.toString());
    
    return endTime;
  }

  /**
   * Changes both arguments in place, and does nothing when the season is off.
   */
  public void adjustForSeason(HecTime startTime, HecTime endTime) throws GfaException {
    if (_useSeason)
    {

      int year = startTime.year();
      int month = startTime.month();
      int day = startTime.day();
      int minutes = startTime.minutesSinceMidnight();
      // adjust start time to the season start day, keeping the start time of day
      int startDay = _seasonStartDay.day();
      int startMonth = _seasonStartDay.month();
      HecTime seasonStart = new HecTime();
      seasonStart.setYearMonthDay(year, startMonth, startDay, minutes);
      // With startTime 1 Oct 1950 and a season from 1 Apr, the candidate 1 Apr 1950 is earlier, so
      // the season starts 1 Apr 1951.
      if (seasonStart.lessThan(startTime))
      {
        incrementYear(seasonStart);
      }
      startTime.set(seasonStart);

      // adjust end time -  the season end day and time may not get generated from series
      // in which case use the Day and time from the yearEndDate
      year = startTime.year();
      // The end takes the adjusted start's year and keeps endTime's own time of day.
      minutes = endTime.minutesSinceMidnight();
      int endDay ;
      int endMonth ;
      // When no season end day is defined, the month and day come from endTime itself, so only its
      // year can change.
      if (_seasonEndDay.isDefined())
      {
        endDay = _seasonEndDay.day();
        endMonth = _seasonEndDay.month();
      }
      else
      {
        endDay = endTime.day();
        endMonth = endTime.month();
      }
      HecTime seasonEnd = new HecTime();
      seasonEnd.setYearMonthDay(year, endMonth, endDay, minutes);
      // A season running across the new year, say 1 Dec to 28 Feb, first gets 28 Feb 1950 against
      // a 1 Dec 1950 start and is moved to 28 Feb 1951.
      if (seasonEnd.lessThan(seasonStart))
      {
        incrementYear(seasonEnd);
      }
      endTime.set(seasonEnd);
    }
  }

  /**
   * Rebuilds the date one year later with the same month, day and minutes of the day; callers rely
   * on it changing the object they pass in.
   */
  public void incrementYear(HecTime date)
  {
    int day = date.day();
    int month = date.month();
    int year = date.year();
    int minutes = date.minutesSinceMidnight();
    year++;
    date.setYearMonthDay(year, month, day, minutes);
  }

  /**
   * Makes the same choice as getAnalysisYearStartDay but returns only the month; 10 is the
   * fallback when no case matches.
   */
  int getAnalysisYearStartMonth() {
    int month = 10;
    switch(yearType) {
      case CALENDAR:
        month = 1;
        break;
      case OTHER:
        month = _analysisYearStartDay.month();
        break;
      case WATER_YEAR:
        month = 10;
        break;
      default:
        break;
    }

    return month;
  }

  /**
   * Appends one TimeSpecs child to parent. The day attributes keep only the first five characters
   * of the date(4) text, while record and user dates are written in full.
   */
  void saveResultContent(Element parent)
  {
    Element timeSpecElement = new Element("TimeSpecs");
    parent.addContent(timeSpecElement);

    Element element = new Element("AnalysisYearType");
    element.addContent(getAnalysisYearType().name());
    if (getAnalysisYearType().equals(AnalysisYearType.OTHER))
    {
      element.setAttribute("FirstDay", getAnalysisYearStartDay().date(4).substring(0,5));
    }
    timeSpecElement.addContent(element);

    element = new Element("UseSeason");
    element.addContent(Boolean.toString(useSeason()));
    if (useSeason())
    {
      HecTime day = getSeasonStartDay();
      if (day.isDateDefined())
      {
        element.setAttribute("StartDay", day.date(4).substring(0,5));
      }
      day = getSeasonEndDay();
      if (day.isDateDefined())
      {
        element.setAttribute("EndDay", day.date(4).substring(0,5));
      }
    }
    timeSpecElement.addContent(element);

    element = new Element("RecordStartDate");
    element.addContent(getRecordStartTime().date(4));
    timeSpecElement.addContent(element);
    element = new Element("RecordEndDate");
    element.addContent(getRecordEndTime().date(4));
    timeSpecElement.addContent(element);
    // The user start date element is written only when that date is defined.
    if (getUserStartDate().isDefined())
    {
      element = new Element("UserStartDate");
      element.addContent(getUserStartDate().date(4));
      timeSpecElement.addContent(element);
    }
  }

  /**
   * A null element leaves every setting unchanged, and each missing child leaves its own setting
   * as it was, except for the user dates.
   */
  void loadResultContent(Element timeSpecElement)
  {
    if (timeSpecElement != null)
    {
      // analysis year type
      Element element = timeSpecElement.getChild("AnalysisYearType");
      if (element != null)
      {
        // valueOf throws IllegalArgumentException if the text is not an exact constant name.
        AnalysisYearType type = AnalysisYearType.valueOf(element.getText());
        setAnalysisYearType(type);
        if (type.equals(AnalysisYearType.OTHER))
        {
          String value = element.getAttributeValue("FirstDay");
          if (value != null && value.length() > 0)
          {
            setAnalysisYearStartDay(new HecTime(value));
          }
        }
      }
      // season for the year
      element = timeSpecElement.getChild("UseSeason");
      if (element != null)
      {
        setUseSeason(Boolean.parseBoolean(element.getText()));
        // Season days are read only when UseSeason is true, which matches how saveResultContent
        // writes them.
        if (useSeason())
        {
          String value = element.getAttributeValue("StartDay");
          if (value != null && value.length() > 0)
          {
            setSeasonStartDay(new HecTime(value));
          }
          value = element.getAttributeValue("EndDay");
          if (value != null && value.length() > 0)
          {
            setSeasonEndDay(new HecTime(value));
          }
        }
      }
      // Record start and end dates
      element = timeSpecElement.getChild("RecordStartDate");
      if (element != null)
      {
        setRecordStartTime(new HecTime(element.getText()));
      }
      element = timeSpecElement.getChild("RecordEndDate");
      if (element != null)
      {
        setRecordEndTime(new HecTime(element.getText()));
      }
      // The user start and end dates are always reset: a missing child passes a new default
      // HecTime, which the setters then give times of 0001 and 2400.
      HecTime date = new HecTime();
      element = timeSpecElement.getChild("UserStartDate");
      if (element != null)
      {
        date.set(element.getText());
      }
      setUserStartDate(date);
      date = new HecTime();
      element = timeSpecElement.getChild("UserEndDate");
      if (element != null)
      {
        date.set(element.getText());
      }
      setUserEndDate(date);

    }
  }
}

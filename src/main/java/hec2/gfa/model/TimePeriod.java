package hec2.gfa.model;

import hec.heclib.util.HecTime;

/**
 * Represents a time period.
 */
public class TimePeriod
{
    private HecTime _startDate;
    private HecTime _endDate;
	/**
	 * Always true, with no setter, so contains compares month and day only and ignores the year.
	 */
	private boolean compareMonthAndDay = true;
    
    /**
     * Creates a period whose start and end dates are both unset.
     */
    public TimePeriod( )
    {
        _startDate = new HecTime();
        _endDate = new HecTime();
    }
    
    public TimePeriod( HecTime start, HecTime end )
    {
        // Copies the given times so later changes to the arguments do not affect the period.
        _startDate = new HecTime(start);
        _endDate = new HecTime(end);
    }
    
    /**
     * Returns the start date.
     * @return the start date.
     */
    public HecTime getStartDate()
    {
        return _startDate;
    }
    
    /**
     * Sets the start date.
     * @param date The start date.
     */
    public void setStartDate( HecTime date )
    {
        // Copies into the existing object instead of keeping the caller's reference.
        _startDate.set(date);
    }
    
    /**
     * Returns the end date.
     * @return the end date.
     */
    public HecTime getEndDate()
    {
        return _endDate;
    }
    
    /**
     * Sets the end date.
     * @param date The end date.
     */
    public void setEndDate( HecTime date )
    {
        _endDate.set(date);
    };
    
    /**
     * Returns true if the date is within the period.
     * @param time The date to check.
     * @return true if the date is within the period.
     */
    public boolean contains( HecTime time )
    {
    	boolean isContained = false;

    	// Month and day comparison with both ends inclusive. A start later than the end wraps over
    	// the new year; for example Oct 1 to Mar 31 contains Dec 15 and Feb 2 but not Jun 1.
    	if ( compareMonthAndDay )
    	{
            HecTime startTime = new HecTime(getStartDate());
            HecTime endTime =   new HecTime(getEndDate());
            int month;
            int day;                
            int startMonth = startTime.month();
            int startDay = startTime.day();
            int endMonth = endTime.month();
            int endDay = endTime.day();
            month = time.month();
            day = time.day();
            // Same month with start day later than end day covers every day except the gap; for
            // example Jan 20 to Jan 10 excludes only Jan 11 to Jan 19.
            if ( startMonth == endMonth )
            {
                if ( startDay <= endDay ) 
                {
                    if (( month == startMonth ) && ( startDay <= day ) && ( day <= endDay ))
                        isContained = true;
                }
                else
                {
                    // Period wraps around the year within the same month
                    if (( month != startMonth ) || ( day >= startDay ) || ( endDay >= day ))
                        isContained = true;
                }
            }
            else if ( startMonth < endMonth )
            {
                if (( startMonth < month ) && ( month < endMonth )) 
                    isContained = true;
                else if (( month == startMonth ) && ( startDay <= day )) 
                    isContained = true;
                else if (( month == endMonth ) && ( day <= endDay )) 
                    isContained = true;
            }
            else if (( startMonth < month ) || ( month < endMonth ))
            {
                isContained = true;
            }
            else if (( month == startMonth ) && ( startDay <= day )) 
            {
                isContained = true;
            }
            else if (( month == endMonth ) && ( day <= endDay ))
            {
                isContained = true;
            }
        }
        else
	    {
            HecTime startTime = getStartDate();
            HecTime endTime = getEndDate();
	        if ( startTime.lessThanEqualTo( time ) && time.lessThanEqualTo( endTime ) )
	            isContained = true;
	    }
        return isContained;
    }
}

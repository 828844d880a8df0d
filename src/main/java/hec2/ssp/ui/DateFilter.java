/*
 * Row filter that keeps a row when the integer year in column 0, taken as 1 October 00:00 of that
 * year, falls between the start and end dates; an undefined bound does not limit that side.
 */
package hec2.ssp.ui;

import hec.heclib.util.HecTime;

import javax.swing.RowFilter;

import rma.util.RMAIO;

public class DateFilter extends RowFilter
{
    private HecTime _endTime = new HecTime();
    private HecTime _startTime = new HecTime();
    private HecTime _testTime = new HecTime();
    
	public DateFilter()
	{
	}

    public void setEndDate( HecTime endTime )
    {
    	if ( endTime == null ) {
    		_endTime.setUndefined();
    	}
    	else {
    		_endTime.set(endTime);
    		// Time 2400 makes the whole end day count as inclusive.
    		_endTime.setTime("2400");
    	}
    }
    
    public void setStartDate( HecTime startTime )
    {
    	if ( startTime == null ) {
    		_startTime.setUndefined();
    	}
    	else {
    		_startTime.set(startTime);
    		_startTime.setTime("0000");
    	}
    }
	
	@Override
	public boolean include(Entry entry)
	{
		String value = entry.getStringValue(0);
		return filter( RMAIO.parseInt(value ) );
	}
	
	public boolean filter( int year  )
	{
		// Each test uses 1 October of the given year; for example, 1995 passes a start of 1 Oct
		// 1995.
		_testTime.setYearMonthDay(year, 10, 1 );
		_testTime.setTime("0000");
		boolean ok = true;
		if ( _startTime.isDateDefined() ) ok = _startTime.lessThanEqualTo(_testTime);
		if ( ok && _endTime.isDateDefined() ) ok = _testTime.lessThanEqualTo(_endTime);
		return ok;
	}

}

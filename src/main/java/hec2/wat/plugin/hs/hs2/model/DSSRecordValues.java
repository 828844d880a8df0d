package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.model.DSSRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A convenience extension of DSSRecord for HS methods wanting to use value data as opposed to event data.
 * @see DSSRecordEvents
 */
public class DSSRecordValues extends DSSRecord {
	
	private String _dateSeasonStart;
	private String _dateSeasonEnd;
	private String[] _times;
	private Map<Integer, double[]> _yearToValuesMap;
	
	/**
	 * Create a single-value DSS record
	 * 
	 * @param fileName - String, path to the DSS file on disk
	 * @param partA - String, DSS record part A
	 * @param partB - String, DSS record part B
	 * @param partC - String, DSS record part C
	 * @param partD - String, DSS record part D
	 * @param partE - String, DSS record part E
	 * @param partF - String, DSS record part F
	 * @param dateSeasonStart - String, season start date
	 * @param dateSeasonEnd - String, season end date
	 */
	public DSSRecordValues(
			String fileName, 
			String partA, String partB, String partC, String partD, String partE, String partF,
			String dateSeasonStart, String dateSeasonEnd) {
		super(fileName, partA, partB, partC, partD, partE, partF);
		_dateSeasonStart = dateSeasonStart;
		_dateSeasonEnd = dateSeasonEnd;
	}
	
	/**
	 * Set array of date strings to request specific values (which are then retrieved by season year)
	 * @param times - String[], array of date strings, the first one matched against the first five characters of a value's date
	 */
	public void setTimes(String[] times) {
		_times = times;
	}
	
	/**
	 * Provides the number of values (entries in the _times array)
	 * @return int, the number of entries from setTimes(times)
	 */
	public int getNumValues() {
		if (_times == null || _times.length == 0) {
			return -1;
		} else {
			return _times.length;
		}
	}
	
	/**
	 * Provides the number of years for which contains data (generally 1 for a single synthetic year)
	 * @return int, the number of years of value data
	 */
	public int getNumYears() {
		// make sure the values data is loaded
		if (_yearToValuesMap == null) {
			getValuesData();
			if (_yearToValuesMap == null) {
				// no data
				return -1;
			}
		}
		// return the number of data sets we have
		return _yearToValuesMap.size();
	}
	
	/**
	 * Provides a list of season years with data
	 * @return List (Integer), list of season years having data
	 */
	public List<Integer> getYearList() {
		// make sure the values data is loaded
		if (_yearToValuesMap == null) {
			getValuesData();
			if (_yearToValuesMap == null) {
				// no data
				return null;
			}
		}
		// return a list of year-keys
		return new ArrayList<Integer>(_yearToValuesMap.keySet());
	}
	
	/**
	 * Provides the list of season years with data as an array of integer values
	 * @return int[], list of season years having data as an array of integer values
	 */
	public int[] getYearArray() {
		// get the list of year-keys
		List<Integer> yearList = getYearList();
		if (yearList == null) {
			return null;
		}
		// convert it to an array for easier use
		int size = yearList.size();
		int[] yearArr = new int[size];
		for (int i = 0; i < size; i++) {
			yearArr[i] = yearList.get(i);
		}
		return yearArr;
	}
	
	/**
	 * Provides the array of values for the given season year
	 * @param year - int, season year
	 * @return double[], the values for that year, or null if there are none
	 */
	public double[] getValArray(int year) {
		// make sure the values data is loaded
		if (_yearToValuesMap == null) {
			getValuesData();
			if (_yearToValuesMap == null) {
				// no data
				return null;
			}
		}
		// return the value array for the given year
		return _yearToValuesMap.get(year);
	}
	
	/**
	 * Returns the array of values for the "first" year of data - this is useful for synthetic data, which generally only has one year
	 * @return double[], the values array for the first year of this DSS record's data
	 */
	public double[] getFirstYearValArray() {
		// get the list of years
		List<Integer> yearList = getYearList();
		if (yearList == null || yearList.isEmpty()) {
			// none
			return null;
		}
		// load the values for the first year
		return getValArray(yearList.get(0));
	}
	
	
	/**
	 * Pulls the values based on array of times and known location and duration parts and puts the data into {year, value[]} pairs
	 */
	private void getValuesData() {
		// The map is created before any early return, so after one call it is never null again and
		// later getters do not reload; a missing record or empty times list leaves it empty for
		// good.
		_yearToValuesMap = new HashMap<Integer, double[]>();
		DSSIdentifier dssId = getDSSId();
		if (! (isTS(dssId) && exist(dssId))) {
			return;
		}
		
		TimeSeriesContainer tsc = getTS(dssId);
		int tscSize = tsc.numberValues;
		int[] tscTimes = tsc.times;
		double[] tscValues = tsc.values;
		if (tscTimes == null || tscValues == null) {
			return;
		}
		
		// we have some data so loop through the day/time and values and subdivide it
		// by season year
		int valSize = getNumValues();
		// getNumValues() returns -1 rather than 0 when no times were set, so this covers both the
		// null and the empty case.
		if (valSize <= 0) {
			return;
		}
		int year = 0;
		int yearSeason = 0;
		int[] timeArr = new int[valSize];
		double[] valArr = null;
		int tscIdx = 0, valIdx = 0;
		while (tscIdx < tscSize) {
			// valIdx 0 means no season is open yet, so each series point is tested as a possible
			// first date of a new season.
			if (valIdx == 0) {
				// we are looking for the first value for the season date
				HecTime time = new HecTime(tscTimes[tscIdx], 1);
				time.addDays(tsc.julianBaseDate);
				time.showTimeAsBeginningOfDay(true);
				// Dates after the 15th are stepped back one day before matching, and the target
				// dates below are stepped forward one day from the 15th on; the two shifts must
				// stay paired or the first date and the later targets stop lining up.
				if (time.day() > 15) {
					time.subtractDays(1);
				}
				int msmn = time.minutesSinceMidnight();
				String dateStr = time.date(4).substring(0, 5);
				// Only a point one minute past midnight on the first requested month-day starts a
				// season; any other point is skipped.
				if (msmn == 1 && dateStr.equalsIgnoreCase(_times[0])) {
					// this is the first value we're looking for
					valArr = new double[valSize];
					valArr[valIdx] = tscValues[tscIdx];
					valIdx++;
					year = time.year();
					yearSeason = getSeasonYear(time);
					
					// build the date array for this year - this is how we'll know
					// which values are in the season
					for (int j = 0; j < valSize; j++) {
						// The first date is rebuilt in the start year with the same shift, so
						// timeArr[0] is produced on the same basis as the rest of the array.
						HecTime date = new HecTime(_times[j] + String.valueOf(year) + " 0000");
						date.showTimeAsBeginningOfDay(true);
						if (date.day() >= 15) {
							date.addDays(1);
						}
						// Dates must rise; a date earlier than the one before means the season
						// crossed 31 December, so it is rebuilt in the next year.
						if (j > 0 && date.value() < timeArr[j - 1]) {
							// past the change of year, bump up the year
							date = new HecTime(_times[j] + String.valueOf(year + 1) + " 0000");
							date.showTimeAsBeginningOfDay(true);
							if (date.day() >= 15) {
								date.addDays(1);
							}
						}
						// The +1 gives the same one-minute offset the first point was matched on,
						// so stored series times can be compared for equality.
						timeArr[j] = date.value() + 1;
					}
				}
				// move to the next tscValue in any case
				tscIdx++;
				
			} else if (tscTimes[tscIdx] == timeArr[valIdx]) {
				// this is the next value for this season
				valArr[valIdx] = tscValues[tscIdx];
				// move up in both
				valIdx++;
				tscIdx++;
			} else if (tscTimes[tscIdx] < timeArr[valIdx]) {
				// we're on the way up to our next value, move up in the tscValues
				tscIdx++;
			} else {
				// we missed our value in the sequence, we don't have a full season's data
				valIdx = 0;
			}
			if (valIdx >= valSize) {
				// we've got a set from the season
				_yearToValuesMap.put(yearSeason, valArr);
				year = 0;
				valIdx = 0;
			}
		}
	}
	
	/**
	 * Provides the season year by determining what day of year it would be relative to season start and end dates
	 *  
	 * @param t - HecTime for which to determine the year
	 * @return int, year to record this for which will not include any data past the _dateSeasonEnd value 
	 */
	private int getSeasonYear(HecTime t) {
		if (_dateSeasonStart != null && _dateSeasonEnd != null) {
			// take the year from the time
			t.showTimeAsBeginningOfDay(true);
			int year = t.year();
			// Mapping the date into 1900 gives a fixed non-leap day-of-year to compare against the
			// season bounds, which are mapped the same way.
			HecTime t0 = new HecTime(t.dateAndTime(4).substring(0, 5) + "1900", 11);
			t0.showTimeAsBeginningOfDay(true);
			int day = t0.dayOfYear();
			HecTime seasonStart = new HecTime(_dateSeasonStart + "1900", 13);
			int daySeasonStart = seasonStart.dayOfYear();
			HecTime seasonEnd = new HecTime(_dateSeasonEnd + "1900", 13);
			int daySeasonEnd = seasonEnd.dayOfYear();
			if (daySeasonEnd < daySeasonStart) {
				// season crosses the calendar year, move the end into the next year
				daySeasonEnd += 365;
			}
			if (day < daySeasonStart) {
				// need to look at following calendar year
				day += 365;
				// A date before the season start belongs to the season that began the previous
				// calendar year, so its day moves into the extended range and the year drops by
				// one.
				year--;
			}
			if (day > daySeasonEnd) {
				// this data is past our out-of-season date
				return -1;
			} else {
				// is in season, return the year
				return year + (daySeasonEnd <= 365 ? 0 : 1);
			}
		}
		// With no season bounds every date is put under -1, so at most one season survives in the
		// map.
		return -1;
	}

}

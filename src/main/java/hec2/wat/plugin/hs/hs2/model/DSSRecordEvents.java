package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.model.DSSRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DSSRecordEvents  extends DSSRecord {

	// Convention: 
	// * start Event index is the first non-missing value within a season
	// * end Event index is the last non-missing value within the same season
	// * iEnd Event is the first value past the season end (if the event ends at the season end)
	//   or the end Event (otherwise).
	private int[] _startEvents;
	private int[] _peakEvents;
	private int[] _endEvents;
	private int[] _iEndEvents;
	private String _dateSeasonStart;
	private String _dateSeasonEnd;

	public DSSRecordEvents(String fileName, String partA, String partB,
			String partC, String partD, String partE, String partF,
	                    String dateSeasonStart, String dateSeasonEnd ) {
		super(fileName, partA, partB, partC, partD, partE, partF);
		_dateSeasonStart = dateSeasonStart;
		_dateSeasonEnd = dateSeasonEnd;
	}

	/**
	 * Returns an integer signifying the number of events found 
	 * @return the number of events 
	 */
	public int getNumEvents(){
		// The four event arrays are filled together by getEventData, so if any of them is null the
		// events are worked out again. -1 means the record is not a time series or does not exist.
		if ( _startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
			getEventData();
			if ( _startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
				return -1;
			}
		}
		return _startEvents.length;
	}

	/**
	 * Returns an array of event numbers
	 * @return the event numbers 
	 */
	public int[] getEventArray(){
		int totEv = getNumEvents(); 		
		if(totEv < 0) { 
			return null;
		}
		int[] evArr = new int[totEv];
		for (int ev=0; ev<totEv; ev++) {
			evArr[ev] = ev;
		}
		return evArr;
	}

	/**
	 * Returns an list of event numbers
	 * @return list of event numbers
	 */
	public List<Integer> getEventList(){
		int totEv = getNumEvents(); 		
		if(totEv < 0) { 
			return null;
		}
		List<Integer> evList = new ArrayList<Integer>();
		for (int ev=0; ev<totEv; ev++) {
			evList.add(ev);
		}
		return evList;
	}

	/**
	 * Returns an array of event start indexes (indexes into time series)
	 * @return An array of event start indexes
	 */
	public int[] getEventStartIdxs(){
		if (_startEvents == null || _peakEvents == null || 
			_endEvents == null || _iEndEvents == null) {
			getEventData();
			if ( _startEvents == null || _peakEvents == null || 
				_endEvents == null || _iEndEvents == null) {
				return null;
			}
		}
		return _startEvents;
	}

	/**
	 * Returns an array of event peak start indexes (indexes into time series)
	 * @return An array of event peak indexes
	 */
	public int[] getEventPeakIdxs(){
		if (_startEvents == null || _peakEvents == null || 
				_endEvents == null || _iEndEvents == null) {
				getEventData();
				if ( _startEvents == null || _peakEvents == null || 
					_endEvents == null || _iEndEvents == null) {
					return null;
				}
		}
		return _peakEvents;
	}

	/**
	 * Returns an array of event end indexes (indexes into time series)
	 * @return An array of event end indexes
	 */
	public int[] getEventEndIdxs(){
		if (_startEvents == null || _peakEvents == null || 
				_endEvents == null || _iEndEvents == null) {
				getEventData();
				if ( _startEvents == null || _peakEvents == null || 
					_endEvents == null || _iEndEvents == null) {
					return null;
				}
		}
		return _endEvents;
	}

	/**
	 * Returns an array of event iEnd indexes (indexes into time series)
	 * @return An array of event iEnd indexes
	 */
	public int[] getEventIEndIdxs(){
		if (_startEvents == null || _peakEvents == null || 
				_endEvents == null || _iEndEvents == null) {
				getEventData();
				if ( _startEvents == null || _peakEvents == null || 
					_endEvents == null || _iEndEvents == null) {
					return null;
				}
		}
		return _iEndEvents;
	}

	/**
	 * Returns an event start index (index into time series)
	 * @param evNum: the zero-based number of the event
	 * @return the event start index (index into time series)
	 */
	public int getEventStartIdx(int evNum) {
		if (_startEvents == null || _peakEvents == null || 
				_endEvents == null || _iEndEvents == null) {
				getEventData();
				if ( _startEvents == null || _peakEvents == null || 
					_endEvents == null || _iEndEvents == null) {
					return -1;
				}
		}
		if (evNum < 0 || evNum >= _startEvents.length){
			return -1;
		}
		return _startEvents[evNum];
	}

	/**
	 * Returns an event peak index (index into time series)
	 * @param evNum: the zero-based number of the event
	 * @return the event peak index (index into time series)
	 */
	public int getEventPeakIdx(int evNum) {
		if (_startEvents == null || _peakEvents == null || 
				_endEvents == null || _iEndEvents == null) {
				getEventData();
				if ( _startEvents == null || _peakEvents == null || 
					_endEvents == null || _iEndEvents == null) {
					return -1;
				}
		}
		if (evNum < 0 || evNum >= _peakEvents.length){
			return -1;
		}
		return _peakEvents[evNum];
	}

	/**
	 * Returns an event end index (index into time series)
	 * @param evNum: the zero-based number of the event
	 * @return the event end index (index into time series)
	 */
	public int getEventEndIdx(int evNum) {
		if (_startEvents == null || _peakEvents == null || 
				_endEvents == null || _iEndEvents == null) {
				getEventData();
				if ( _startEvents == null || _peakEvents == null || 
					_endEvents == null || _iEndEvents == null) {
					return -1;
				}
		}
		if (evNum < 0 || evNum >= _endEvents.length){
			return -1;
		}
		return _endEvents[evNum];
	}

	/**
	 * Returns an event iEnd index (index into time series)
	 * @param evNum: the zero-based number of the event
	 * @return the event iEnd index (index into time series)
	 */
	public int getEventIEndIdx(int evNum) {
		if (_startEvents == null || _peakEvents == null || 
				_endEvents == null || _iEndEvents == null) {
				getEventData();
				if ( _startEvents == null || _peakEvents == null || 
					_endEvents == null || _iEndEvents == null) {
					return -1;
				}
		}
		if (evNum < 0 || evNum >= _iEndEvents.length){
			return -1;
		}
		return _iEndEvents[evNum];
	}

	/**
	 * Returns an event start time 
	 * @param evNum: the zero-based number of the event
	 * @return A HecTime object describing the start time of the specified event
	 */
	public HecTime getEventStartTime(int evNum){
		TimeSeriesContainer tsc = null;
		int start = getEventStartIdx(evNum);		
		if(start < 0) { 
			return null;
		}
		tsc = getTS();
		if(tsc == null){
			return null;
		}
		int periodShift = 0;  //translate data to beginning of period
		// A shift of 0 leaves the start time on the stored value time.
		HecTime t = new HecTime(tsc.times[start]-periodShift,11); // 11 = HecTime time granularity minutes
		t.addDays(tsc.julianBaseDate);
		t.showTimeAsBeginningOfDay(true);
		return t;
	}

	/**
	 * Returns an event peak time 
	 * @param evNum: the zero-based number of the event
	 * @return A HecTime object describing the peak time of the specified event
	 */
	public HecTime getEventPeakTime(int evNum){
		TimeSeriesContainer tsc = null;
		int peak = getEventPeakIdx(evNum);		
		if(peak < 0) { 
			return null;
		}
		tsc = getTS();
		if(tsc == null){
			return null;
		}
		HecTime t = new HecTime(tsc.times[peak],11); // 11 = HecTime time granularity minutes
		t.addDays(tsc.julianBaseDate);
		t.showTimeAsBeginningOfDay(true);
		return t;
	}

	/**
	 * Returns an event end time 
	 * @param evNum: the zero-based number of the event
	 * @return A HecTime object describing the end time of the specified event
	 */
	public HecTime getEventEndTime(int evNum){
		TimeSeriesContainer tsc = null;
		int end = getEventEndIdx(evNum);		
		if(end < 0) { 
			return null;
		}
		tsc = getTS();
		if(tsc == null){
			return null;
		}
		HecTime t = new HecTime(tsc.times[end],11); // 11 = HecTime time granularity minutes
		t.addDays(tsc.julianBaseDate);
		t.showTimeAsBeginningOfDay(true);
		return t;
	}



	/**
	 * Returns an array of event start times 
	 * @return A HecTime array of start times 
	 */
	public HecTime[] getEventStartTimes(){
		TimeSeriesContainer tsc = null;
		// Unlike the single-event getters, this checks only its own array; getEventData fills all
		// four or none.
		if (_startEvents == null) {
			getEventData();
			if (_startEvents == null) {
				return null;
			}
		}
		tsc = getTS();
		if(tsc == null){
			return null;
		}
		int periodShift = 0;  //translate data to beginning of period
		int totEv = _startEvents.length;
		HecTime[] startTimes = new HecTime[totEv];
		for (int i=0; i<totEv; i++) {
			HecTime t = new HecTime(tsc.times[_startEvents[i]]-periodShift,11); 
			t.addDays(tsc.julianBaseDate);
			t.showTimeAsBeginningOfDay(true);
			startTimes[i] = t;
		}
		return startTimes;
	}


	/**
	 * Returns an array of event peak times 
	 * @return A HecTime array of peak times 
	 */
	public HecTime[] getEventPeakTimes(){
		TimeSeriesContainer tsc = null;
		if (_peakEvents == null) {
			getEventData();
			if (_peakEvents == null) {
				return null;
			}
		}
		tsc = getTS();
		if(tsc == null){
			return null;
		}
		int totEv = _peakEvents.length;
		HecTime[] peakTimes = new HecTime[totEv];
		for (int i=0; i<totEv; i++) {
			HecTime t = new HecTime(tsc.times[_peakEvents[i]],11); 
			t.addDays(tsc.julianBaseDate);
			t.showTimeAsBeginningOfDay(true);
			peakTimes[i] = t;
		}
		return peakTimes;
	}

	/**
	 * Returns an array of event end times 
	 * @return A HecTime array of end times 
	 */
	public HecTime[] getEventEndTimes(){
		TimeSeriesContainer tsc = null;
		if (_endEvents == null) {
			getEventData();
			if (_endEvents == null) {
				return null;
			}
		}
		tsc = getTS();
		if(tsc == null){
			return null;
		}
		int totEv = _endEvents.length;
		HecTime[] endTimes = new HecTime[totEv];
		for (int i=0; i<totEv; i++) {
			HecTime t = new HecTime(tsc.times[_endEvents[i]],11); 
			t.addDays(tsc.julianBaseDate);
			t.showTimeAsBeginningOfDay(true);
			endTimes[i] = t;
		}
		return endTimes;
	}

	/**
	 * Returns an array of event iEnd times 
	 * @return A HecTime array of iEnd times 
	 */
	public HecTime[] getEventIEndTimes(){
		TimeSeriesContainer tsc = null;
		if (_iEndEvents == null) {
			getEventData();
			if (_iEndEvents == null) {
				return null;
			}
		}
		tsc = getTS();
		if(tsc == null){
			return null;
		}
		int totEv = _iEndEvents.length;
		HecTime[] iEndTimes = new HecTime[totEv];
		for (int i=0; i<totEv; i++) {
			HecTime t = new HecTime(tsc.times[_iEndEvents[i]],11); 
			t.addDays(tsc.julianBaseDate);
			t.showTimeAsBeginningOfDay(true);
			iEndTimes[i] = t;
		}
		return iEndTimes;
	}

	/**
	 * Returns a TimeSeriesContainer for the specified event. This assumes a valid
	 * time series and returns the TimeSeriesContainer object of the record. 
	 * @param evNum: the zero-based event number
	 * @return the TimeSeriesContainer for the specified event
	 */
	public TimeSeriesContainer getEventTS(int evNum) {
		TimeSeriesContainer tsc = null;
		int start = getEventStartIdx(evNum);
		int end = getEventEndIdx(evNum);

		if (start < 0 || end < 0) {
			return tsc;
		}

		tsc = getTS();
		if (tsc == null) {
			return tsc;
		}

		// The event covers start through end inclusive, so start 10 and end 14 keep 5 values.
		int length = end - start + 1;
		int[] newTimes = new int[length];
		System.arraycopy(tsc.times, start, newTimes, 0, length);
		// The arrays returned by getTS are replaced in this container, and the times, values,
		// quality, count and bounds all describe the event slice.
		tsc.times = newTimes;
		double[] newValues = new double[length];
		System.arraycopy(tsc.values, start, newValues, 0, length);
		tsc.values = newValues;
		if (tsc.quality != null) {
			int[] newQuality = new int[length];
			System.arraycopy(tsc.quality, start, newQuality, 0, length);
			tsc.quality = newQuality;
		}
		tsc.numberValues = length;
		tsc.startTime = newTimes[0];
		tsc.endTime = newTimes[length - 1];

		return tsc;		
	}

	/**
	 * Returns an integer array of water years, one per event, for this record
	 * @return the integer array of water years of the events
	 */
	public int[] getEventsWYs(){
		if (_dateSeasonStart == null || _dateSeasonEnd == null) return null;
		int totEv = getNumEvents();
		if(totEv < 0) return null;
		if(totEv == 0) return new int[0];

		HecTime[] peakTimes = getEventPeakTimes();
		if (peakTimes == null) return null;
		int[] evWYs = new int[totEv];
		for(int ev = 0; ev < totEv; ev++){
			// Each event is assigned to a water year by the season year of its peak, which is -1
			// when the peak lies outside the season.
			evWYs[ev] = getSeasonYear(peakTimes[ev]);
		}
		return evWYs;
	}
	
	/**
	 * Returns an integer array of water years for this record
	 * @return the integer array of water years for this record
	 */
	public int[] getWYs(){
		// Using the hash set guarantees uniqueness
		int[] evWYs = getEventsWYs();
		if (evWYs == null) return null;
		Set<Integer> wySet = new HashSet<Integer>();
		int totEvs = evWYs.length;

		for(int ev = 0; ev < totEvs; ev++){
			Integer year = evWYs[ev];
			wySet.add(year);
		}

		// Event wyear == -1 -> event out of defined season
		wySet.remove(-1);

		
		Integer[] wyArray = wySet.toArray(new Integer[0]); 
		int totWY = wyArray.length;
		int[] wys = new int[totWY];
		for (int i=0; i<totWY; i++) wys[i] = wyArray[i];
		Arrays.sort(wys);
		return wys;
	}

	
	/**
	 * Returns a map with key = water year and value = list of event numbers
	 * for this record
	 * @return the map with key = water year and value = list of event numbers
	 * for this record
	 */
	public Map<Integer, List<Integer>> getWYtoEventMap(){
		int[] evWYs = getEventsWYs();
		if (evWYs == null) return null;
		Map<Integer, List<Integer>> evMap = new HashMap<Integer, List<Integer>>();
		int totEvs = evWYs.length;

		for(int ev = 0; ev < totEvs; ev++){
			Integer year = evWYs[ev];
			// Unlike getWYs, events with season year -1 are kept here under the key -1.
			if(!evMap.containsKey(year)){
				evMap.put(year, new ArrayList<Integer>());
			}
			List<Integer> evList = evMap.get(year);
			evList.add(ev);
		}

		return evMap;
	}

	private void getEventData() {
		DSSIdentifier dssId = getDSSId();
		if (isTS(dssId) && exist(dssId)) {
			TimeSeriesContainer tsc = getTS(dssId); 
			List<Integer> startList = new ArrayList<Integer>();
			List<Integer> peakList = new ArrayList<Integer>();
			List<Integer> endList = new ArrayList<Integer>();
			List<Integer> iEndList = new ArrayList<Integer>();
			int[] interval;
			int idx = 0;
			while(true) {
				interval = findNextValidInterval(tsc, idx);
				if (interval[0] < 0) break;
				startList.add(interval[0]);
				peakList.add(interval[1]);
				endList.add(interval[2]);
				iEndList.add(interval[3]);
				// Each search restarts just past the previous event end, so events never overlap
				// and the loop ends once no further in-season value is found.
				idx = interval[2];
				idx++;
			}
			_startEvents = new int[startList.size()] ;
			for(int i=0;i<startList.size();i++) _startEvents[i] = startList.get(i).intValue();

			_peakEvents = new int[peakList.size()] ;
			for(int i=0;i<peakList.size();i++) _peakEvents[i] = peakList.get(i).intValue();
				
			_endEvents = new int[endList.size()] ;
			for(int i=0;i<endList.size();i++) _endEvents[i] = endList.get(i).intValue();

			_iEndEvents = new int[iEndList.size()] ;
			for(int i=0;i<iEndList.size();i++) _iEndEvents[i] = iEndList.get(i).intValue();
		}
	}

	// Finds the next event starting at idx: it begins at the first non-missing
	// value within a season and ends before the next missing value or the
	// season end, whichever comes first.
	protected int[] findNextValidInterval(TimeSeriesContainer tsc,int idx){
		int[] interval = new int[4];
		interval[0] = -1;
		interval[1] = -1;
		interval[2] = -1;
		interval[3] = -1;

		double peak = Double.NEGATIVE_INFINITY;
		int pkix = -1;
		HecTime t;
		HecTime seasonEndTime = null;
		for(int i=idx;i < tsc.values.length;i++){
			// Only exact matches with the DSS missing value are skipped; a value outside the
			// season is skipped as well, so an event always starts inside a season.
			if(tsc.values[i] != -Float.MAX_VALUE){ // DSS missing value
				t = new HecTime(tsc.times[i],11); // 11 = HecTime time granularity minutes
				t.addDays(tsc.julianBaseDate);
				t.showTimeAsBeginningOfDay(true);
				seasonEndTime = getSeasonEndTime(t);
				if (seasonEndTime != null) {
					interval[0] = i;
					pkix = i;
					peak = tsc.values[i];
					break;
				}					
			}
		}
		if(interval[0] < 0){
			return interval;
		}
		for(int i=interval[0];i < tsc.values.length;i++){

			double val = tsc.values[i];
			if (tsc.values[i] == -Float.MAX_VALUE) {
				// treat this as end of previous which may have been valid
				interval[2] = i - 1;
				// When a missing value cuts the event, iEnd equals end.
				interval[3] = i - 1;
				break;				
			}
			t = new HecTime(tsc.times[i],11); // 11 = HecTime time granularity minutes
			t.addDays(tsc.julianBaseDate);
			t.showTimeAsBeginningOfDay(true);
			if (t.greaterThanEqualTo(seasonEndTime)) {
				// hit end of season: event ends at previous value
				interval[2] = i - 1;
				// When the season ends, iEnd is the first value on or after the season end, one
				// past end.
				interval[3] = i;
				break;				
			}
			if(val > peak) {
				pkix = i;
				peak = val;
			} 
		}
		if (interval[2] < 0) {
			// event runs to the end of the data set
			interval[2] = tsc.values.length - 1;
			interval[3] = tsc.values.length - 1;
		}
		interval[1] = pkix;
		return interval;
	}

	private HecTime getSeasonEndTime(HecTime time) {
		int sYear = getSeasonYear(time);
		if (sYear == -1) return null; // outside season
		// season year is the calendar year in which the season ends
		return  new HecTime(_dateSeasonEnd + sYear + " 24:00", 11);
	}
	
	private int getSeasonYear(HecTime t) {
		if (_dateSeasonStart == null || _dateSeasonEnd == null) return -1;
		
		t.showTimeAsBeginningOfDay(true);
		int year = t.year();

		//shrink down to mm/dd and convert to day of year
		HecTime t0 = new HecTime(t.dateAndTime(4).substring(0, 5) + "1900", 11);
		t0.showTimeAsBeginningOfDay(true);
		int day = t0.dayOfYear();
		HecTime seasonStart = new HecTime(_dateSeasonStart + "1900", 13);
		int daySeasonStart = seasonStart.dayOfYear();
		HecTime seasonEnd = new HecTime(_dateSeasonEnd + "1900", 13);
		int daySeasonEnd = seasonEnd.dayOfYear();
		// 1900 is not a leap year, so both days and the 365 offset use a 365-day year; a season
		// from 01Oct to 30Sep gives start 274 and end 273 + 365 = 638.
		if(daySeasonEnd < daySeasonStart) daySeasonEnd += 365; //season overlaps calendar years
		if (day < daySeasonStart) {
			// A date before the season start falls in the season that started the year before, so
			// it is moved forward by 365 days and the year is taken back by one.
			day += 365; // season overlaps calendar years
			year = year - 1;
		}
		
		if (day > daySeasonEnd) {
			return -1;
		}

		// For a season that crosses into the next year the season year is the later calendar year;
		// for example, 15Nov1994 with an 01Oct to 30Sep season gives 1995.
		return (daySeasonEnd <= 365) ?   // season is a single calendar year
				year : year + 1;  //use calendar year of season end
	}
}

package hec2.ssp.ui;

import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Data model class for displaying original values and processed values.
 */

public class DataContainerTableModel extends AbstractRmaTableModel
{
    /** original un-processed data */
    private DataContainer _originalDC;
    /** this container holds the data processed by utilities, and possibly user entered data */
    private DataContainer _processedDC;
    /** for holding string-formatted time, getting recycled. */
    private HecTime _time;

    /** keep track of which paired ordinate values have been overridden, 1st = xValue, 2nd = yValue.  */
    private Map<Double, Double> _pdcUserEnteredValues = new HashMap<Double, Double>();
    /** keep track of which time-series date/values have been overridden, 1st = date, 2nd = yValue.  */
    private Map<Integer, Double> _tscUserEnteredValues = new HashMap<Integer, Double>();

    /** The dates of data after extract annual max values. */	
    private Integer[] _filteredTSDates;
    
    /** The dates that the user excluded for consideration. */	
    private Integer[] _userExludedDates;

    /**
     * Columns are headers[0..]; getValueAt answers columns 0 to 2 only. One HecTime is reused to
     * format every time cell.
     */
    public DataContainerTableModel(String[] headers)
    {
        m_columnNames =headers;
        _time = new HecTime();
    }

    // ------------- TableModel methods ---------

    public int getRowCount()
    {
        // Rows always follow the original container. Until setOriginalData is called the table is
        // empty.
        if(_originalDC == null)
            return 0;

        if(_originalDC instanceof PairedDataContainer)
        {
            PairedDataContainer dc = (PairedDataContainer)_originalDC;
            // Only the first y curve is shown, so the row count is that curve's length, not
            // xOrdinates.length.
            return dc.yOrdinates[0].length;
        }

        // numberValues is the row count, so array slots beyond it are never shown.
        return ((TimeSeriesContainer)_originalDC).numberValues;
    }


    public Object getValueAt(int row, int col)
    {
        if(_originalDC == null)
            return null;

        if(_originalDC instanceof PairedDataContainer)
        {
            double xOrdinate = ((PairedDataContainer)_originalDC).xOrdinates[row];

            if(col == 0)
            {
                //ordinate value
                return xOrdinate;
            }


            else if(col == 1)
            {
                //data value
                double value = ((PairedDataContainer)_originalDC).yOrdinates[0][row];
                if(RMAConst.isUndefinedValue(value))
                    return "";
                else
                    return value;
            }

            else if(col == 2)
            {
                //user-entered value
                Double userEnteredVal = _pdcUserEnteredValues.get(xOrdinate);
                // Overrides are keyed by the x ordinate value, not the row. They survive a reorder
                // of the processed data, and rows sharing an x ordinate share one override.
                if(userEnteredVal != null)
                {
                    return userEnteredVal;
                }
                else if(_processedDC != null && row < ((PairedDataContainer)_processedDC).yOrdinates[0].length)
                {
                    // this has original values, plus any processor values
                    double value = ((PairedDataContainer)_processedDC).yOrdinates[0][row];
                    // The processed container is read at the same row index as the original and
                    // may be shorter. Rows past its end, or undefined there, fall through to the
                    // original value.
                    if(!RMAConst.isUndefinedValue(value))
                        return value;
                    else
                    {
                        // fall down and return original value
                    }
                }

                double value = ((PairedDataContainer)_originalDC).yOrdinates[0][row];
                if(RMAConst.isUndefinedValue(value))
                    return "";
                else
                    return value;
            }
        }
        else // it's Time Series
        {
            // Time-series overrides are keyed by this int time, so they follow the time rather
            // than the row.
            int time = ((TimeSeriesContainer)_originalDC).times[row];

            if(col == 0)
            {
                //time value
                _time.set(time);
                // _time is set before each use because the same HecTime serves every row.
                return _time.dateAndTime(-101);
            }
            else if(col == 1)
            {
                //data value
                double value = ((TimeSeriesContainer)_originalDC).values[row];
                if(RMAConst.isUndefinedValue(value))
                    return "";
                else
                    return value;
            }
            else if(col == 2)
            {
                //user-entered value
                Double userEnteredVal = _tscUserEnteredValues.get(time);
                // Column 2 priority is user override, then processed value, then original value;
                // undefined shows as "".
                if(userEnteredVal != null)
                {
                    return userEnteredVal;
                }
                else if(_processedDC != null && row < ((TimeSeriesContainer)_processedDC).values.length)
                {
                    // this has original values, plus any processor values
                    double value = ((TimeSeriesContainer)_processedDC).values[row];
                    if(!RMAConst.isUndefinedValue(value))
                        return value;
                    else
                    {
                        // fall down and return original value
                    }
                }

                double value = ((TimeSeriesContainer)_originalDC).values[row];
                if(RMAConst.isUndefinedValue(value))
                    return "";
                else
                    return value;
            }
        }

        // Reached only for columns other than 0 to 2.
        return null;
    }


    /**
     * User can only edit column 2, user-entered values
     */
    public void setValueAt(Object obj, int row, int col)
    {
        // Without original data there is no row key to store an override under.
        if(_originalDC == null)
            return;

        // the only editable column is 2, so put the value
        // into the correct map so that it shows up again
        // when the table is redisplayed.

        if(_originalDC instanceof PairedDataContainer)
        {
            double xOrdinate = ((PairedDataContainer)_originalDC).xOrdinates[row];
            // Blanking the cell removes the override, so the cell falls back to the processed or
            // original value.
            if(obj == null || "".equals(obj))
            {
                // if it was originally entered but now they blank it
                _pdcUserEnteredValues.remove(xOrdinate);
                return;
            }
            // Putting under an existing x ordinate replaces that override.
            _pdcUserEnteredValues.put(xOrdinate, RMAIO.parseDouble(obj));
        }
        else // it's Time Series
        {
            int time = ((TimeSeriesContainer)_originalDC).times[row];
            if(obj == null || "".equals(obj))
            {
                // if it was originally entered but now they blank it
                _tscUserEnteredValues.remove(time);
                return;
            }
            _tscUserEnteredValues.put(time, RMAIO.parseDouble(obj));
        }

        fireTableCellUpdated(row, col);
    }


    /**
     * User can only edit  user-entered values
     */
    public boolean isCellEditable(int row, int col)
    {
        // Only column 2 is editable; setValueAt assumes this and does not check col.
        return (col == 2);
    }


    /// set the original data
    public void setOriginalData(DataContainer dc)
    {
        // No table event is fired here and the override maps are kept. Overrides whose x ordinate
        // or time matches the new data apply to it.
        _originalDC = dc;
    }

    /// set the processed data
    public void setProcessedData(DataContainer dc)
    {
        // in this case, since we do not totaly destroy the old user-entered
        // values, just set the new order and data
        _processedDC = dc;
        // Existing overrides are kept and reapplied by key to the new processed data.
        fireTableDataChanged();
    }

    /**
     *
     * Returns container with the original data, and the order and modified values per processed data
     * and user entered data.
     */
    public DataContainer getProcessedData()
    {
        // Returns null when there is no original data, or when there is neither processed data nor
        // any override.
        if(_originalDC == null || (_processedDC == null && _pdcUserEnteredValues.size() < 1 &&
                                   _tscUserEnteredValues.size() < 1) )
        {
            return null;
        }

        if(_originalDC instanceof PairedDataContainer)
        {
            // A new container is filled by clone, so the source container's arrays are not written
            // by the override loop.
            PairedDataContainer processedDc = new PairedDataContainer();

            if(_processedDC != null)
            {
                // if we have a processedDC start from a copy of it
                ((PairedDataContainer)_processedDC).clone(processedDc);

                // now put user entered values in selected spots in array
                for(int i=0; i < ((PairedDataContainer)_processedDC).yOrdinates[0].length; i++)
                {
                    // Lookup uses the processed container's x ordinates, so an override lands on
                    // its ordinate even if processing reordered the rows.
                    Double value = _pdcUserEnteredValues.get(((PairedDataContainer)_processedDC).xOrdinates[i]);
                    if(value != null)
                    {
                        processedDc.yOrdinates[0][i] = value;
                    }
                }

            }
            else // put original data in to begin with
            {
                ((PairedDataContainer)_originalDC).clone(processedDc);

                for(int i=0; i < ((PairedDataContainer)_originalDC).yOrdinates[0].length; i++)
                {
                    Double value = _pdcUserEnteredValues.get(((PairedDataContainer)_originalDC).xOrdinates[i]);
                    if(value != null)
                    {
                        processedDc.yOrdinates[0][i] = value;
                    }
                }

            }
            // The merged copy becomes the processed data, so column 2 shows it afterwards.
            // Repeated calls reapply the same overrides to values already holding them.
            _processedDC = processedDc;
            return processedDc;
        }
        else // it's Time Series
        {
            TimeSeriesContainer processedDc = new TimeSeriesContainer();

            if(_processedDC != null)
            {
                // if we have processedDC start from a copy of it
                ((TimeSeriesContainer)_processedDC).clone(processedDc);

                // now put user entered values in selected spots in array
                for(int i=0; i < ((TimeSeriesContainer)_processedDC).numberValues; i++)
                {
                    // Loop bound is numberValues of the processed data, not its array length.
                    Double value = _tscUserEnteredValues.get(((TimeSeriesContainer)_processedDC).times[i]);
                    if(value != null)
                    {
                        processedDc.values[i] = value;
                    }
                }

            }
            else // put original data in to begin with
            {
                ((TimeSeriesContainer)_originalDC).clone(processedDc);

                for(int i=0; i < ((TimeSeriesContainer)_originalDC).numberValues; i++)
                {
                    Double value = _tscUserEnteredValues.get(((TimeSeriesContainer)_originalDC).times[i]);
                    if(value != null)
                    {
                        processedDc.values[i] = value;
                    }
                }
            }
            _processedDC = processedDc;
            return processedDc;
        }
    }

	/**
	 * Returns the dates of the annual maximum values.
	 *
     * @param yearStartDate a date whose month and day mark the start of each year.
	*/
	public Integer[] getAnnualMaximumsDates(Date yearStartDate)
	{
        // Works on the processed data only. Returns null, and clears the stored filter, when that
        // is null or paired data.
        if (_processedDC instanceof TimeSeriesContainer)
        {
            TimeSeriesContainer tsData = (TimeSeriesContainer) _processedDC;

            // Create a start-of-year calendar object
            Calendar cal = new GregorianCalendar();
            cal.setTime(yearStartDate);
            int startDay = cal.get(Calendar.DATE);
            // Calendar months are zero-based; adding 1 gives 1 to 12.
            int startMonth = cal.get(Calendar.MONTH)+1;

            int numRecords = tsData.numberValues;
            int[] times = tsData.times;
            double[] values = tsData.values;

            int year = Integer.MIN_VALUE;
            double maxValue = Double.NEGATIVE_INFINITY;
            int maxDate = 0;

            List<Integer> maxDates = new ArrayList<Integer>();

            // Extract annual maximums
            for (int i = 0; i < numRecords; i++) {
                double value = values[i];

                // Determine which year this record belongs to
                HecTime dataTime = new HecTime(times[i], 1);
                int dataYear = dataTime.year();
                int dataDay = dataTime.day();
                int dataMonth = dataTime.month();

                // month*31+day orders dates within a year, since no day exceeds 31. With a start
                // of Oct 1 the key is 10*31+1 = 311. Sep 30 gives 9*31+30 = 309, so it counts
                // toward the previous year.
                if (dataMonth*31+dataDay < startMonth*31+startDay)
                    dataYear = dataYear-1;

                // Records are taken in array order. A record whose year is not greater than the
                // current one is folded into the current year, and years with no records produce
                // no entry.
                if (dataYear > year) { // Start of a new year's data
                    // Save max from previous year's data
                    if (year != Integer.MIN_VALUE)
                        maxDates.add(maxDate);

                    year = dataYear;
                    maxValue = Double.NEGATIVE_INFINITY;
                }

                // Strict comparison keeps the earliest time when a year has equal maxima.
                if (value > maxValue) {
                    maxDate = times[i];
                    maxValue = value;
                }
            }

            // Save max from previous year's data
            if (year != Integer.MIN_VALUE)
                maxDates.add(maxDate);

            // One date per year that has records, in the order the years were met.
            _filteredTSDates = maxDates.toArray(new Integer[0]);
        }
        else
        {
            _filteredTSDates = null;
        }

        return _filteredTSDates;
	}

	/**
	 * Returns the dates of the values by partial duration.
	*/
	public Integer[] getPartialDurationsDates(double minFlowThreshold, int numDaysBetweenPeaks)
	{
        // Works on the processed data only. Returns null, and clears the stored filter, when that
        // is null or paired data.
        if (_processedDC instanceof TimeSeriesContainer)
        {
            TimeSeriesContainer tsData = (TimeSeriesContainer) _processedDC;

            // Times are compared in minutes; 7 days gives 7*24*60 = 10080.
            int numMinsBetweenPeaks = numDaysBetweenPeaks * 24 * 60;

            int numRecords = tsData.numberValues;
            int[] times = tsData.times;
            double[] values = tsData.values;

            // Extract partial duration values. We will do this by first finding any localized
			// flow peaks and storing them in a SortedSet of SimpleEntry objects. The SortedSet
			// will be sorted in ascending order of peak values. Then, we go through the list in
			// reverse order starting from the highest peak value, and keep the highest peaks that
			// aren't within x days of any previously kept peak. When we are done, we will have a
			// sorted flow list of peaks that are > x days apart.
            SortedSet<AbstractMap.SimpleEntry<Integer, Double>> candidatePeaks =
                    new TreeSet<AbstractMap.SimpleEntry<Integer, Double>>
                            (new Comparator<AbstractMap.SimpleEntry<Integer, Double>>() {
                                @Override
                                public int compare(final AbstractMap.SimpleEntry<Integer, Double> entry1, final AbstractMap.SimpleEntry<Integer, Double> entry2) {
                                    int result = Double.compare(entry1.getValue(), entry2.getValue());
                                    // equal peak values at different times must both be kept
                                    return result != 0 ? result : entry1.getKey().compareTo(entry2.getKey());
                                }
                            });

            // Find local peaks > minFlowThreshold
            for (int i = 0; i < numRecords; i++) {
                double value = values[i];
                // Missing neighbours at either end count as negative infinity, so the first or
                // last record can be a peak.
                double prevVal = (i == 0)? Double.NEGATIVE_INFINITY : values[i-1];
                double nextVal = (i == numRecords-1)? Double.NEGATIVE_INFINITY : values[i+1];

                // All comparisons are strict, so a flat top gives no peak. In 5, 8, 8, 5 neither 8
                // exceeds both neighbours.
                if (value > minFlowThreshold && value > prevVal && value > nextVal) {
                    candidatePeaks.add(new AbstractMap.SimpleEntry<Integer, Double>(times[i], value));
                }
            }

            // Get rid of any values that are within x number of days of their neighbors
            SortedMap<Integer, Double> peaks = new TreeMap<Integer, Double>();
            // The array is in ascending value order, ties by ascending time.
            Object[] candidatePeaksArray = candidatePeaks.toArray();
            int numCandidatePeaks = candidatePeaksArray.length;
            for (int i = numCandidatePeaks-1; i >= 0; i--) { // Do from the highest peak to the lowest.
                AbstractMap.SimpleEntry<Integer, Double> candidatePeak = (AbstractMap.SimpleEntry<Integer, Double>) candidatePeaksArray[i];
                int candidateTime = candidatePeak.getKey();
                double candidateValue = candidatePeak.getValue();

                SortedMap<Integer, Double> precedingPeaksMap = peaks.headMap(candidateTime);
                // headMap excludes candidateTime and tailMap includes it.
                SortedMap<Integer, Double> followingPeaksMap = peaks.tailMap(candidateTime);

                // The gap must exceed the window. With 3 days (4320 minutes), two peaks exactly
                // 4320 minutes apart keep only the higher one.
                if ((precedingPeaksMap.isEmpty() ||
                     candidateTime - precedingPeaksMap.lastKey() > numMinsBetweenPeaks) &&
                    (followingPeaksMap.isEmpty() ||
                     followingPeaksMap.firstKey() - candidateTime > numMinsBetweenPeaks))
                {
                    peaks.put(candidateTime, candidateValue);
                }
            }

            // TreeMap keys give the dates in ascending time order.
            _filteredTSDates = peaks.keySet().toArray(new Integer[0]);
        }
        else
        {
            _filteredTSDates = null;
        }

		return _filteredTSDates;
	}

    public Integer[] getUserExludedDates() {
        return _userExludedDates;
    }
}

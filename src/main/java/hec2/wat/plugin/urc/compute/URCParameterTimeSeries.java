/*
 * Holds one forecast parameter series for a location and forecast period as a step-like time
 * series of integer time values and doubles in tsc. The series is filled either from text lines
 * (addDataLine) or from a DSS record (fromDss), and both leave tsc.times sorted, because the
 * lookups depend on binary search. getFCParameter and getFCParameterChangeDates read values and
 * change dates, and deriveForecastTSFromSeasonal builds a new instance for another month range
 * from this primary one, average monthly volumes and observed flows. The text and DSS writers all
 * clip to the static startTimeForWrite/endTimeForWrite window, which every instance shares.
 */
package hec2.wat.plugin.urc.compute;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;

public class URCParameterTimeSeries {
    
    /**
     * Compared case-insensitively with the first label of each data line in addDataLine, and
     * copied into tsc.location on read and write.
     */
    private String location;
    /**
     * Parsed as start month, hyphen, end month using the abbreviations in myMonths; a leading
     * "DATE" makes getMonthIndex return 0 for the start, which selects the non-fixed branch of
     * deriveForecastTSFromSeasonal and the interpolating lookup in getFCParameter.
     */
    private String forecastPeriod;
    /**
     * Built only by the four-argument constructor as location/period(units)[type]; it is used in
     * exception text.
     */
    private String identifier;
    private String parameterType;
    /**
     * Times must be ascending for the Arrays.binarySearch calls, and addDataLine re-sorts after
     * every append.
     */
    protected TimeSeriesContainer tsc;
    /**
     * Starts false; deriveForecastTSFromSeasonal throws unless a caller has set it with
     * setPrimary(true).
     */
    protected boolean isPrimaryPeriod;
    /**
     * Set to true only at the end of a successful fromDss.
     */
    protected boolean wasReadFromDataFile;
    
    /**
     * The list index equals the calendar month number 1 to 12, and index 0 holds "DATE". This lets
     * myMonths.get(month) format a HecTime month directly, and lets getMonthIndex and indexOf turn
     * a name back into a month number.
     */
    private static final ArrayList<String> myMonths;
    
    protected static boolean writeMonthlyTStoDSS = false;
    /**
     * Shared by every instance. Once a date is defined here, it replaces each series' own start
     * and end in toTextFile and the DSS writers, and endTimeForWrite also caps insertDuplicates.
     */
    protected static HecTime startTimeForWrite = new HecTime();
    protected static HecTime endTimeForWrite = new HecTime();
    
    static {
        // Starting undefined makes the isDateDefined checks fall back to each series' own tsc
        // range until a caller sets a window.
        startTimeForWrite.setUndefined();
        endTimeForWrite.setUndefined();
    }
    
    static {
        myMonths = new ArrayList<String>();
        myMonths.add(0, "DATE");
        myMonths.add(1, "JAN");
        myMonths.add(2, "FEB");
        myMonths.add(3, "MAR");
        myMonths.add(4, "APR");
        myMonths.add(5, "MAY");
        myMonths.add(6, "JUN");
        myMonths.add(7, "JUL");
        myMonths.add(8, "AUG");
        myMonths.add(9, "SEP");
        myMonths.add(10, "OCT");
        myMonths.add(11, "NOV");
        myMonths.add(12, "DEC");
    }
    
    /**
     * Leaves tsc null, so an instance made this way needs fromDss, which assigns a new container,
     * before any method that reads tsc.
     */
    public URCParameterTimeSeries() {

        this.location = new String();
        this.forecastPeriod = new String();
        this.parameterType = new String();
        this.identifier = new String();
        this.isPrimaryPeriod = false;
        this.wasReadFromDataFile = false;
       
    }
    
    public URCParameterTimeSeries(String location, String period, String units, 
                                  String parameterType) {
    
        this.location = location;
        this.forecastPeriod = period;
        this.parameterType = parameterType;
        this.wasReadFromDataFile = false;
        
        this.isPrimaryPeriod = false;
        
        // For location "ABC", period "APR-JUL", units "KAF" and type "R", the identifier is
        // "ABC/APR-JUL(KAF)[R]".
        this.identifier = location + '/' + period + '(' + units + ')' +
                          '[' + this.parameterType + ']';
            
        tsc = new TimeSeriesContainer();
        tsc.units = units;
        tsc.type = "INST-VAL";
        tsc.interval = -1;
        // With zero values the container is empty until addDataLine appends points or fromDss
        // replaces it.
        tsc.numberValues = 0;
        tsc.location = location;
        
    }
    
    public String getIdentifier() {
        return this.identifier;
    }
    
    public String getLocation() {
        return this.location;
    }
    
    public String getForecastPeriod() {
        return this.forecastPeriod;
    }
    
    public boolean isPrimary() {
        return this.isPrimaryPeriod;
    }
    
    public void setPrimary(boolean status) {
        this.isPrimaryPeriod = status;      
    }
    
    public String getParameterType() {
        return this.parameterType;
    }
    
    /**
     * Returns the value in effect at dateValue. For periods starting with "DATE" it interpolates
     * linearly between the bracketing points; otherwise it holds the value of the last point at or
     * before the date. forecastPeriod needs at least four characters for the substring check.
     */
    public double getFCParameter(int dateValue)
        throws URCParameterDataException {
        boolean isResid = false;
        if (this.forecastPeriod.substring(0,4).compareToIgnoreCase("DATE") == 0) {
            isResid=true;
        }
        
        HecTime theDate = new HecTime();
        theDate.set(dateValue);

        // A date outside the first and last stored times gives 0.0 unless the year test below
        // throws.
        if (dateValue < tsc.times[0] ||
            dateValue > tsc.times[tsc.times.length - 1]) {
            
            //Dealing with a date that preceeds the start of the time series
            //array or follows its end.
            
            HecTime startDate = new HecTime();
            startDate.set(tsc.startTime);
            HecTime endDate = new HecTime();
            endDate.set(tsc.endTime);
            
            // Example: with a series starting in 2000, a date in 1998 throws (1998 < 1999), while
            // a date in 1999 or any date after the end returns 0.0. A later date's year is never
            // below the start year minus one, so only early dates reach the exception.
            if (theDate.year() < (startDate.year() - 1) &&
                ( theDate.year() != endDate.year() ) ) {
                String exceptionText = 
                    "The date " + theDate.date(8) + " (" + dateValue + ") ";
                if (theDate.year() < (startDate.year() - 1)) {
                    theDate.set(tsc.times[0]);
                    exceptionText += "preceeds " +
                        theDate.date(8) + ", the first date in range for " +
                        this.identifier + ".";
                } else {
                    theDate.set(tsc.times[tsc.times.length - 1]);
                    exceptionText += "follows " +
                        theDate.date(8) + ", the last date in range for " +
                        this.identifier + ".";
                }
                throw new URCParameterDataException(exceptionText);
            }
            return 0.0;
        }       
       
        // When the date is absent, binarySearch returns -(insertion point) - 1, so -i - 2 is the
        // index of the last earlier point. Example: times {10, 20, 30} and date 25 give -3, and
        // -(-3) - 2 = 1 selects time 20.
        int i = Arrays.binarySearch(tsc.times, dateValue);
        if (i >= 0) {
           return tsc.values[i];
        } else {
            if (!isResid) {
                i = -1 * i - 2;
                return tsc.values[i];
            } else {                
                // Continuing the example, x1 = 20, x2 = 30 and the result is y1 + (y2 - y1) * 5 /
                // 10, halfway between the two values.
                double y1 = tsc.values[-i - 2];
                // A zero at the earlier point stays zero until the next point, with no ramp toward
                // the following value.
                if (y1 == 0.0) {
                    return 0.0;
                } else {                
                    int x1 = tsc.times[-i - 2];
                    int x2 = tsc.times[-i - 1];
                    double y2 = tsc.values[-i - 1];
                    // Equal neighbouring times would divide by zero, so the midpoint of the two
                    // values is returned instead.
                    if (x1 == x2) {
                        return (y1 + (y2 - y1) / 2.0);
                    }
                    return (y1 + (y2 - y1) * (dateValue - x1) / (x2 - x1));
                }
                
            }
        }                    
    }
            
    /**
     * Returns the stored times that fall in the power year's window. The window runs from the
     * first of September in powerYear - 1 to the first of September in powerYear when the period
     * ends in AUG, and otherwise from the first of August to the first of August. A point exactly
     * at the start is included and one exactly at the end is excluded.
     */
    public int[] getFCParameterChangeDates(int powerYear)
        throws URCParameterDataException {
        
        HecTime dateTime = new HecTime();
        int i = 0;
        int startTimeValue;
        int endTimeValue;
                
        if (this.forecastPeriod.endsWith("AUG")) {
            dateTime.setYearMonthDay(powerYear - 1, 9, 1, 1);
            startTimeValue = dateTime.value();
            dateTime.setYearMonthDay(powerYear, 9, 1, 1);
            endTimeValue = dateTime.value();
        }
        else {
            dateTime.setYearMonthDay(powerYear - 1, 8, 1, 1);
            startTimeValue = dateTime.value();
            dateTime.setYearMonthDay(powerYear, 8, 1, 1);
            endTimeValue = dateTime.value();
        }
        
        int pos1 = Arrays.binarySearch(tsc.times, startTimeValue);
        int pos2 = Arrays.binarySearch(tsc.times, endTimeValue);
        
        // pos2 == -1 means the window ends before the first point, and pos1 == -length - 1 means
        // it starts after the last point. Either case throws.
        if (pos2 == -1 || 
            pos1 == (-1 * tsc.times.length - 1)) {                                     
            throw new URCParameterDataException (
                "Power year " + powerYear + " is outside of the range of available data.");
        }
        
        // Each position is turned into its insertion index, so pos1..pos2-1 covers the points
        // inside the window.
        if (pos1 < 0) {
            pos1 = -pos1 -1;
        }
 
        if (pos2 < 0) {
            pos2 = -pos2 -1;
        }
        
        if (pos2 <= pos1) {
            throw new URCParameterDataException ( 
                "No forecasts found in power year " + powerYear + ".");
        }
        
        // A window holding a single point at the end of the array returns the last two stored
        // times instead. When pos1 is the last index, pos2 equals the array length, and the answer
        // is still times[length-2] and times[length-1].
        if ((pos2 - pos1) == 1 &&
           (pos1 == (tsc.times.length - 1) || pos2 == (tsc.times.length -1))) {
            int[] answer = new int[2];
            answer[0] = tsc.times[tsc.times.length - 2];
            answer[1] = tsc.times[tsc.times.length - 1];
            return answer;      
        }

        int[] workingArray = new int[pos2 - pos1];
        
        while (pos1 < pos2) {
            workingArray[i++] = tsc.times[pos1++];
        }
        
        // i ends equal to pos2 - pos1, so the copy has the same length as workingArray.
        int[] answer = Arrays.copyOf(workingArray, i);
        return answer;
        
    }
                
    /**
     * Builds a series for derivedForecastPeriod from this primary series. Each primary value is a
     * volume over its own month range; months the derived range has beyond that range are added as
     * averageFlows scaled by value / basePeriodAverage, and primary months it lacks are
     * subtracted. Months before the primary start use observed volumes where available and
     * averages where not. averageFlows is indexed by month 1 to 12, so it needs at least 13
     * entries.
     */
    public URCParameterTimeSeries deriveForecastTSFromSeasonal ( 
        String derivedForecastPeriod, double[] averageFlows,
        TimeSeriesContainer observedFlows)
        throws URCParameterDataException {
                
        // averageFlows holds average monthly volumes indexed by month
        //    (1 = JAN through 12 = DEC).
        // observedFlows holds observed monthly volumes, with times at the
        //    end of each month.
    
        URCParameterTimeSeries derivedTS = 
            new URCParameterTimeSeries( 
                this.location, derivedForecastPeriod, tsc.units, 
                this.parameterType); 
        
        // The check comes after derivedTS is built, so a secondary series still throws here before
        // anything is computed.
        if (!this.isPrimaryPeriod) {
            throw new URCParameterDataException (
                "Attempted to derive from a secondary forecast.");
        }   

        int hyphenAt = derivedForecastPeriod.indexOf("-");
        int endIndexDerived = -1;
        int startIndexDerived = -1;
        
        // hyphenAt > 2 requires at least three characters before the hyphen, so "APR-SEP" and
        // "DATE-JUL" parse but a string without a hyphen leaves both indices at -1.
        if (hyphenAt > 2) {
            String startMonthDerived = derivedForecastPeriod.substring(0, hyphenAt);
            String endMonthDerived = derivedForecastPeriod.substring(hyphenAt+1);
            endIndexDerived = getMonthIndex(endMonthDerived);
            startIndexDerived = getMonthIndex(startMonthDerived); 
        }

        // getMonthIndex returns -1 for any name not in myMonths, which lands here.
        if (startIndexDerived < 0 || endIndexDerived < 0) {
            throw new URCParameterDataException (
                "Can't derive forecast for period \"" + derivedForecastPeriod + "\".");
        }
        
        int endIndexPrimary = -1;
        int startIndexPrimary = -1;
        hyphenAt = getForecastPeriod().indexOf("-");

        if (hyphenAt > 2) {
            
            String startMonthPrimary = getForecastPeriod().substring(0, hyphenAt);
            String endMonthPrimary = getForecastPeriod().substring(hyphenAt+1);
            endIndexPrimary = getMonthIndex(endMonthPrimary);
            startIndexPrimary = getMonthIndex(startMonthPrimary); 
        }

        // A "DATE" start maps to index 0 and selects the branch where each point's own month is
        // its start.
        boolean isFixedPeriod = true;
        if (startIndexDerived == 0) {
            isFixedPeriod = false;
        }
        
        // Example: a derived period OCT-JUL against a primary APR-JUL gives 10 > 7, so the derived
        // range wraps through December into the previous year.
        boolean spansEOY = false;
        if (startIndexDerived > endIndexPrimary) {
            spansEOY = true;
        }
        
        derivedTS.tsc.interval = -1;
        derivedTS.tsc.type = "INST-VAL";
        derivedTS.tsc.location = this.location;
        derivedTS.tsc.endTime = tsc.endTime;
        derivedTS.tsc.startTime = tsc.startTime;
        derivedTS.tsc.numberValues = 0;

        HecTime theTime = new HecTime();
        HecTime indexTime = new HecTime();

        // The scaling ratio for each primary forecast value is taken
        // against the total average volume of the primary period.

        double basePeriodAverage = 0.0;
        int i;

        // Example: primary APR-JUL with averages 100 each for months 4 to 7 gives
        // basePeriodAverage 400, so a primary value of 200 has a scaling ratio of 0.5.
        for (i = startIndexPrimary; i <= endIndexPrimary; i++) {
            basePeriodAverage += averageFlows[i];
        }
        
        if (basePeriodAverage == 0.0) {
            throw new URCParameterDataException ("Can't calculate derived forecast. "
                + " Average volume for period " + this.getForecastPeriod() +
                " is zero.");
            
        }
        
        // Each source value adds at most two entries, or one entry and up to eleven monthly fill
        // entries, and at most two zeros follow, so twelve times the input count plus two is
        // enough room.
        int[] derivedTimes = new int[ 12 * tsc.numberValues + 2];
        double[] derivedValues = new double[ 12 * tsc.numberValues + 2];
        
        // The year of the first point anchors the first pair of period-end boundaries.
        theTime.set(tsc.times[0]);
        int thisYear = theTime.year();
        
        int primaryForecastEndIndex;
        int derivedForecastEndIndex;
        
        // If the first point's month is past the derived end month, the current periods end in the
        // next calendar year, so both boundaries use thisYear + 1. Each boundary is the first of
        // the month after its period's end month.
        if (theTime.month() > endIndexDerived) {
            
            theTime.setYearMonthDay(thisYear+1, endIndexPrimary+1, 1, 0);
            primaryForecastEndIndex = theTime.value();
            
            theTime.setYearMonthDay(thisYear+1, startIndexPrimary+1, 1, 0);
            theTime.value();
            theTime.setYearMonthDay(thisYear+1, endIndexDerived+1, 1, 0);
            derivedForecastEndIndex = theTime.value();
            
        } else {
            
            theTime.setYearMonthDay(thisYear, endIndexPrimary+1, 1, 0);
            primaryForecastEndIndex = theTime.value();
            
            theTime.setYearMonthDay(thisYear, startIndexPrimary+1, 1, 0);
            theTime.value();
            theTime.setYearMonthDay(thisYear, endIndexDerived+1, 1, 0);
            derivedForecastEndIndex = theTime.value();
        }
        
        // Taken from the last boundary set above and advanced each time the loop below crosses
        // into the next year's periods; the wrapping sums read averages and observed volumes from
        // the year before it.
        int waterYear = theTime.year();

        int derivedValueCnt = 0;

        // The fixed branch handles a derived period with a named start month: each primary value
        // yields one derived value at the same time.
        if (isFixedPeriod) {
 
           for (i = 0; i < tsc.numberValues; i++) {

                theTime.set(tsc.times[i]);
                int thisMonth = theTime.month();
                thisYear = theTime.year();
                
               //Past the end of both forecast periods: close the derived
               //series with a zero and move on to the next year's periods.
               if (theTime.value() > primaryForecastEndIndex && 
                   theTime.value() > derivedForecastEndIndex) {
                   
                   // The closing zero sits one time unit past the derived end boundary, so the
                   // derived value stops there in step lookups.
                   derivedTimes[derivedValueCnt] = derivedForecastEndIndex + 1;
                   derivedValues[derivedValueCnt] = 0.0;
                   derivedValueCnt++;
                   
                   // recompute primaryForecastEndTime and 
                   //  derivedForecastEndTime values 
                   waterYear++;
                   theTime.setYearMonthDay(thisYear+1, endIndexPrimary+1, 1, 0);
                   primaryForecastEndIndex = theTime.value();
                   
                   theTime.setYearMonthDay(thisYear+1, endIndexDerived+1, 1, 0);
                   derivedForecastEndIndex = theTime.value();

                   // theTime was used to compute the new boundaries, so it is reset to the current
                   // point before its month and year are used again.
                   theTime.set(tsc.times[i]);                   
               }               
               
               //Force the first value in the derived forecast to match the
               //time value from the primary forecast.
               
               derivedTimes[derivedValueCnt] = tsc.times[i];              
               
               // Zero values and points past the derived end leave the time slot written but
               // uncounted, so the next point overwrites it.
               if (tsc.values[i] == 0.0 ||
                  tsc.times[i] > derivedForecastEndIndex) {
                   continue;
               }
               
               double scalingRatio = tsc.values[i] / basePeriodAverage;
               double workingValue = tsc.values[i];

               // first pass includes whole months
               if (endIndexDerived < endIndexPrimary) {

                   // Example: derived APR-MAY against primary APR-JUL subtracts (avg[6] + avg[7])
                   // * ratio; with averages 100 and ratio 0.5 that removes 100 from the value.
                   for (int j = (endIndexDerived + 1); 
                       j <= endIndexPrimary; j++) {
                       
                           workingValue -= averageFlows[j] * scalingRatio;
                   }
               } else if (endIndexDerived > endIndexPrimary){

                   // Example: derived APR-SEP against primary APR-JUL adds (avg[8] + avg[9]) *
                   // ratio; with averages 50 and 30 and ratio 0.5, a value of 200 becomes 240.
                   for (int j = (endIndexPrimary + 1); 
                       j <= endIndexDerived; j++) {
                   
                           workingValue += averageFlows[j] * scalingRatio;
                   }
               }
               // inflows from actuals            
               if (startIndexDerived < startIndexPrimary || spansEOY) {
                   
                   int j = startIndexDerived;
                   
                   if (spansEOY) {
                       
                       endTimes:
                       for (; j < 13; j++) {
                           // Observed flow times mark month ends, so the lookup time is moved to
                           // the last day of month j in the year before waterYear.
                           indexTime.setYearMonthDay(waterYear - 1, j, 5, 1440);
                           setToEndOfMonth(indexTime);
                           // Falls back to the month's average when that month has not yet passed
                           // for a forecast in an earlier year, when observed data are absent, or
                           // when the month end lies outside the observed range.
                           if ((j >= thisMonth && thisYear != waterYear) || 
                               observedFlows == null ||
                               indexTime.value() >
                                   observedFlows.times[
                                   observedFlows.times.length - 1] ||
                               indexTime.value() < observedFlows.times[0]) {

                               workingValue += averageFlows[j];
                                   continue endTimes;
                           }
                           // An exact match uses that observation; otherwise the insertion index
                           // picks the next later observation. The range test above ensures that
                           // index exists.
                           int k = Arrays.binarySearch(observedFlows.times, 
                               indexTime.value());
                           if (k >= 0) {
                               workingValue += observedFlows.values[k];
                           } else {
                                   k = -1 * k - 1;
                                   workingValue += observedFlows.values[k];
                           } 
                       }
                       // After December the walk continues from January up to the month before the
                       // primary start.
                       j = 1;
                   }
                   
                   startTimes:
                   for (; j < startIndexPrimary; j++) {
                       indexTime.setYearMonthDay(thisYear, j, 5, 1440);
                       setToEndOfMonth(indexTime);
                       // Months not yet reached by this forecast's month, or outside the observed
                       // data, use averages instead of observations.
                       if (j >= thisMonth || 
                            observedFlows == null ||
                            indexTime.value() >
                                observedFlows.times[
                                observedFlows.times.length - 1] ||
                            indexTime.value() < observedFlows.times[0]) {

                            workingValue += averageFlows[j];
                                continue startTimes;
                        }

                        //Observed flows give complete monthly inflows

                        int k = Arrays.binarySearch(observedFlows.times, 
                            indexTime.value());
                        if (k >= 0) {
                            workingValue += observedFlows.values[k];
                        }else{
                            k = -1 * k - 1;
                            workingValue += observedFlows.values[k];
                        }                    
                    }
                } else if (startIndexDerived > startIndexPrimary &&
                           startIndexDerived < endIndexPrimary){

                    //fill in with observed flow (start at beginning of primary 
                    // volume calculation month and end and month preceeding
                    // starting month of derived forecast

                    endTimes:
                    for (int j = startIndexPrimary; j
                        < startIndexDerived; j++) {
                        indexTime.setYearMonthDay(thisYear, j, 5);
                        setToEndOfMonth(indexTime);
                        if (j >= thisMonth ||
                            observedFlows == null ||
                            indexTime.value() >
                            observedFlows.times[observedFlows.times.length - 1] 
                            || indexTime.value() < observedFlows.times[0]) {

                            workingValue -= averageFlows[j] * scalingRatio;
                            continue endTimes;
                        }
                        int k = Arrays.binarySearch(observedFlows.times, 
                            indexTime.value());
                        if (k >= 0) {
                            workingValue -= observedFlows.values[k];
                        }else{
                            k = -1 * k - 1;
                            workingValue -= observedFlows.values[k];
                        }
                    }
                }
                
                derivedValues[derivedValueCnt] = workingValue;
                derivedValueCnt++;
                
            }

            // Closes the series with a zero at the first of the month after the derived end,
            // unless the last processed point is already past that month.
            if (theTime.month() <= endIndexDerived) {
                theTime.setYearMonthDay(theTime.year(), endIndexDerived+1, 1, 1);
                derivedTimes[derivedValueCnt] = theTime.value();
                derivedValues[derivedValueCnt] = 0.0;
                derivedValueCnt++;
            }
        } else {
            
             // The non-fixed branch handles a "DATE" start: each point's own month is the start of
             // its remaining-volume forecast.
             derivedValueCnt = 0;
             
             boolean skipCalculation = false;
                     
             for (i = 0; i < tsc.numberValues; i++) {
                                  
                theTime.set(tsc.times[i]);
                thisYear = theTime.year();
                
                //check if we have reached the end of the derived
                //forecast time period.
               if (theTime.value() >= derivedForecastEndIndex) { 
                   
                   derivedTimes[derivedValueCnt] = derivedForecastEndIndex + 1;
                   derivedValues[derivedValueCnt] = 0.0;
                   derivedValueCnt++;
                   
                   // recompute primaryForecastEndTime and 
                   //  derivedForecastEndTime values                    

                   theTime.setYearMonthDay(thisYear+1, endIndexPrimary+1, 1, 0);
                   primaryForecastEndIndex = theTime.value();
                   theTime.setYearMonthDay(thisYear+1, endIndexDerived+1, 1, 0);
                   derivedForecastEndIndex = theTime.value();
                   
                   //reset theTime to current time.
                   theTime.set(tsc.times[i]);
                   
                   skipCalculation = true;

               }
                               
               // Skipping ends only at a zero immediately followed by a positive value; the zero
               // itself is still skipped, and the positive value after it is the first point
               // processed.
               if (skipCalculation) {
                   if (i < (tsc.numberValues - 1) &&
                       tsc.values[i] == 0.0 && tsc.values[i+1] > 0.0) {
                       skipCalculation = false;
                   }
                   continue;
               }
               
               
               // A leading zero is copied as is. A leading non-zero value is stamped on day one of
               // its month, so the derived series starts at the beginning of that month.
               if (i == 0) {
                   if (tsc.values[i] == 0.0) {
                       derivedValues[0] = tsc.values[0];
                       derivedTimes[0] = tsc.times[0];
                       derivedValueCnt = 1;
                       continue;
                   }
                   else {
                       theTime.set(tsc.times[0]);
                       theTime.setYearMonthDay(theTime.year(), theTime.month(), 1, 1);
                       derivedTimes[i] = theTime.value();
                   }
               }else{
                    derivedTimes[derivedValueCnt] = tsc.times[i];              
                    theTime.set(derivedTimes[derivedValueCnt]);
               }
               
               double workingValue = tsc.values[i];
               
               //If the current value is zero, fall back to the most recent
               //non-zero value.
               int j = 1;
               // Example: values {5, 0} at i = 1 take 5 from i - 1. If every earlier value is zero
               // too, j passes i and the method throws.
               while (workingValue == 0.0) {
                   if (j > i) {
                       throw new URCParameterDataException 
                           (
                            "Zero forecast during forecast period"
                           );
                   }
                   workingValue = tsc.values[i - j];
                   j++;
               }
                              
               double scalingRatio = workingValue / basePeriodAverage;
                             

               // first pass includes whole months
               if (endIndexDerived < endIndexPrimary) {

                   for (j = (endIndexDerived + 1); 
                       j <= endIndexPrimary; j++) {
                       
                           workingValue -= averageFlows[j] * scalingRatio;
                   }
               } else if (endIndexDerived > endIndexPrimary){

                   for (j = (endIndexPrimary + 1); 
                       j <= endIndexDerived; j++) {
                   
                           workingValue += averageFlows[j] * scalingRatio;
                   }
               }

               // The point's own month decides which months still have to be added or removed.
               int movingIndex = theTime.month();

               // Example: a point in October with the primary starting in April adds avg[10..12]
               // and avg[1..3]. Those months come before the primary period, so they are added
               // unscaled.
               if (movingIndex > endIndexPrimary) {
                   
                   //Leg from previous water year has no primary forecast calc.
                   //use average flows 
                   
                   for (j = movingIndex; j <= 12; j++) {                       
                       workingValue += averageFlows[j];
                   }
                   for (j = 1; j < startIndexPrimary; j++) {
                       workingValue += averageFlows[j];
                   }
                   
               } else if (movingIndex < startIndexPrimary ) {

                   for (j = movingIndex; j < startIndexPrimary; j++) {
                       workingValue += averageFlows[j];
                   }
                   
               } else if (movingIndex > startIndexPrimary &&
                           movingIndex <= endIndexPrimary){                
                   
                   // inflows from actuals
                   endTimes:
                   for (j = startIndexPrimary; j
                        < movingIndex; j++) {
                        indexTime.setYearMonthDay(thisYear, j, 5);
                        setToEndOfMonth(indexTime);
                        if (j >= movingIndex ||
                            observedFlows == null ||
                            indexTime.value() >
                            observedFlows.times[observedFlows.times.length - 1] 
                            || indexTime.value() < observedFlows.times[0]) {

                            workingValue -= averageFlows[j] * scalingRatio;
                            continue endTimes;
                        }
                        int k = Arrays.binarySearch(observedFlows.times, 
                            indexTime.value());
                        if (k >= 0) {
                            workingValue -= observedFlows.values[k];
                        }else{
                            k = -1 * k - 1;
                            workingValue -= observedFlows.values[k];
                        }
                   }
               }
                              
               derivedValues[derivedValueCnt] = workingValue;
               derivedValueCnt++;
               
               //While the next primary value is zero, add a monthly entry
               //for each month remaining before the end of the derived period.
               
               if ((i < (tsc.numberValues - 1)) &&
                    tsc.values[i] != 0.0 && endIndexDerived > theTime.month()) {
                   
                   // indexTime is the first of the month after the derived end. The loop adds one
                   // entry per month while the next primary value is zero, removing each month's
                   // observed volume, or its scaled average, from the running value.
                   indexTime.setYearMonthDay(thisYear, endIndexDerived + 1, 1, 1);
                   while (indexTime.month() - theTime.month() > 1  &&
                          tsc.values[i+1] == 0.0) {

                       theTime.setYearMonthDay(thisYear, theTime.month() + 1, 1, 1);
                       if (observedFlows == null ||
                         theTime.value() > observedFlows.times[observedFlows.times.length - 1] 
                         || theTime.value() < observedFlows.times[0]) {
                        workingValue -= averageFlows[theTime.month()] * scalingRatio;
                       }else{
                           // The search uses one unit before the first of the month, and the
                           // insertion index again picks the next later observation when there is
                           // no exact match.
                           int k = Arrays.binarySearch(observedFlows.times, 
                                theTime.value() - 1);
                           if (k >= 0) {
                               workingValue -= observedFlows.values[k];
                           }else{
                               k = -1 * k - 1;
                               workingValue -= observedFlows.values[k];
                           }
                       }
                       
                       derivedTimes[derivedValueCnt] = theTime.value();
                       derivedValues[derivedValueCnt] = workingValue;

                       derivedValueCnt++;
                       
                   }
               }       
               
            }

            // endYear is the year of the last time handled by the loop, and the closing entries
            // below use it.
            int endYear = theTime.year();
            
            // A last value that is not zero gets a zero at the first of the month after the
            // derived end in endYear.
            if (derivedValues[derivedValueCnt -1] != 0.0) {
                
                derivedValues[derivedValueCnt] = 0.0;
                theTime.set(derivedTimes[derivedValueCnt -1]);                 

                theTime.setYearMonthDay(endYear, endIndexDerived+1, 1, 1);

                derivedTimes[derivedValueCnt] = theTime.value();
                
                derivedValueCnt++;

            }


            //Create 0 entry for the end of the derived period (12/31/endYear)

            theTime.setYearMonthDay(endYear + 1, 1, 1, 0);

            // The year-end zero is added only when it is later than the last entry, so times stay
            // ascending.
            if (derivedTimes[derivedValueCnt - 1] < theTime.value()) {  

                derivedTimes[derivedValueCnt] = theTime.value();
                derivedValues[derivedValueCnt] = 0.0;
                derivedValueCnt++;
            }               
        }
        
        // Trims the working arrays to the filled count; start and end come from the first and last
        // entries.
        derivedTS.tsc.values = Arrays.copyOf(derivedValues, derivedValueCnt);
        derivedTS.tsc.times = Arrays.copyOf(derivedTimes, derivedValueCnt);
        derivedTS.tsc.numberValues = derivedValueCnt;
        derivedTS.tsc.startTime = derivedTS.tsc.times[0];
        derivedTS.tsc.endTime = derivedTS.tsc.times[derivedTS.tsc.numberValues - 1];
        
        return derivedTS;
    }
    
    
    /**
     * Scans myMonths from 12 down to 0 case-insensitively, returning the month number, 0 for
     * "DATE", or -1 when nothing matches. Example: "jul" returns 7.
     */
    private static int getMonthIndex (String month) {
        
        int index = 12;
        
        while (index >= 0) {
            
            if (myMonths.get(index).equalsIgnoreCase(month)) {
                break;
            }
            index--;
        }
        
        return index;
    }
    
    private static HecTime timeAt(int timeValue) {
        HecTime theTime = new HecTime();
        theTime.set(timeValue);
        return theTime;
    }
    
    /**
     * Leaves undefined dates unchanged. December is set straight to the 31st; any other month goes
     * to the first of the next month and back one day, so HecTime supplies the month length,
     * including leap-year February.
     */
    static protected void setToEndOfMonth(HecTime theTime) {
        if (theTime.isDateDefined()) {
            if (theTime.month() == 12) {
                theTime.setYearMonthDay(theTime.year(), 12, 31, 1440);
            } else {
                theTime.setYearMonthDay(theTime.year(), theTime.month() + 1, 1, 1440);
                theTime.addDays(-1);
            }
        }
    }
    
    /**
     * Writes one line per year, from startYear to endYear of the write window (or the series
     * range). Each line holds the identifier part, the bracketed type, the year, and then a value,
     * day and month for each change date. A year without data makes getFCParameterChangeDates
     * throw, which stops the write.
     */
    public void toTextFile 
    ( 
        Writer writer, 
        String extendedID  // e.g.,"FOL951/24JUL(KSFD)[R]"
    )
    throws IOException,
    URCParameterDataException {
        
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        HecTime theTime = new HecTime();
        
        if (startTimeForWrite.isDateDefined()) {
            startTime.set(startTimeForWrite);
        } else {
            startTime.set(tsc.startTime);
        }
        if (endTimeForWrite.isDateDefined()) {
            endTime.set(endTimeForWrite);
        } else {
            endTime.set(tsc.endTime);
        }
        
        theTime.set(startTime.value());
        int startYear = startTime.year();
        // A start after July counts toward the next year, matching change-date windows that begin
        // in August or September of the previous year.
        if (startTime.month() > 7) {
            startYear++;
        }
        
        int endYear = endTime.year();
        
        writer.write('\n');
        
        for (int theYear = startYear;
            theYear <= endYear; theYear++ ) {
            
            // extendedID must contain '['. The text between '[' and the last character is the
            // type, so the closing bracket is dropped.
            int index = extendedID.indexOf('[');
            String outputLine = String.format("%-21s%-5s%4d", 
                extendedID.substring(0, index),
                extendedID.substring(index + 1, extendedID.length() - 1),
                theYear);
                                   
            int[] changeDates = getFCParameterChangeDates(theYear);
            
            for (int i = 0; i < changeDates.length; i++) {               
                theTime.set(changeDates[i]);
               
                double theValue = getFCParameter(changeDates[i]);
                // Zero values are left out only when units are KAF. Example: value 1234.4 on the
                // 1st of April appends "   1234 1APR".
                if (theValue > 0.0 || !tsc.units.equalsIgnoreCase("KAF")) {
                    outputLine += String.format(" %6.0f%2d%3s",
                        theValue,
                        theTime.day(), myMonths.get(theTime.month()));

                }
            }
            writer.write(outputLine + '\n');
        }
    }
    
    /**
     * With toKsfd set, only KAF series are converted; any other units throw. Without it the series
     * is written in its own units.
     */
    public void toDss(String dssFileName, String path, boolean toKsfd) 
        throws URCParameterDataException {
        
        if (toKsfd) {
            if (tsc.units.equalsIgnoreCase("KAF")) {
                toDssInKsfd(dssFileName, path);
            }else{
                String msg = 
                    "Cannot convert " + tsc.units + " to KSFD on output of "
                    + "parameter series " + this.identifier;
                URCParameterDataException ue = 
                    new URCParameterDataException(msg);
                throw ue;
            }
        }else{
            toDss(dssFileName, path);
        }
    }
       
    /**
     * Writes the step-expanded copy from insertDuplicates to the given pathname, inside the write
     * window or the series' own range. Statuses from 0 to 9 are accepted, and any other status
     * throws.
     */
    protected void toDss(String dssFileName, String path) 
        throws URCParameterDataException {
        
        TimeSeriesContainer tscOut;
        HecTimeSeries ts = new HecTimeSeries();
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
       
        if (startTimeForWrite.isDateDefined()) {
            startTime.set(startTimeForWrite);
        } else {
            startTime.set(tsc.startTime);
        }
        if (endTimeForWrite.isDateDefined()) {
            endTime.set(endTimeForWrite);
        } else {
            endTime.set(tsc.endTime);
        }
        
        tscOut = insertDuplicates();       
        tscOut.fullName = path;
        File file = new File(dssFileName);
        String dssFileAbsolutePath = file.getAbsolutePath();
        ts.setDSSFileName(dssFileAbsolutePath, false);
        tscOut.fileName = dssFileAbsolutePath;
        ts.setPathname(path);
       
        ts.setTimeWindow(startTime, endTime);
        int status = ts.write(tscOut);
        
        if (status < 0 || status >=10) {
           String msg = "DSS write to path " + ts.pathname() + 
                    " failed.\n\tStatus = " + status;
            URCParameterDataException ue = new URCParameterDataException(msg);
            throw ue;
        }
        ts.done();        
    }
       
    /**
     * Samples getFCParameter once per month across the write window into a monthly PER-AVER
     * record, then writes a second record with E part "IR-DECADE". It reads startTimeForWrite and
     * endTimeForWrite directly, so both must be set. It also sets tsc.fullName on this series.
     */
    protected void toDssMonthly(String dssFileName, String path) 
        throws URCParameterDataException {
        
        HecTimeSeries ts = new HecTimeSeries();
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        TimeSeriesContainer tscOut;
        boolean duplicateOldStyleOutput = true;

        if (startTimeForWrite.isDateDefined()) {
            startTime.set(startTimeForWrite);
        } else {
            startTime.set(tsc.startTime);
        }
        if (endTimeForWrite.isDateDefined()) {
            endTime.set(endTimeForWrite);
        } else {
            endTime.set(tsc.endTime);
        }
        
        tsc.fullName = path;

        HecTime theTime = new HecTime();

        theTime.set(startTimeForWrite);
        int startYear = theTime.year();
        int startMonth = theTime.month();
        
        theTime.set(endTimeForWrite);
        int endYear = theTime.year();
        int endMonth = theTime.month();
        
        tscOut = new TimeSeriesContainer();
        tscOut = (TimeSeriesContainer)tsc.clone();  
        tscOut.interval = 43200;
        
        int i = 0;
        
        // The count is twelve more than the months from start to end inclusive. Example: March
        // 2000 to February 2001 gives 2 * 12 + 2 - 3 + 1 = 24 slots for 12 months, and i records
        // how many are filled.
        int numMonths = ((endYear - startYear) + 1) * 12 +
                         endMonth - startMonth + 1;
                             
        double[] valuesM = new double[numMonths];
        int[] timesM = new int[numMonths];
        
        boolean isResid = false;
        if (this.forecastPeriod.substring(0,4).compareToIgnoreCase("DATE") == 0) {
            isResid=true;
        }

        // The last three characters of the period name its end month.
        int endMonthIndex = getMonthIndex(forecastPeriod.substring(
            forecastPeriod.length() - 3));
        
        rowLoop:
        for (int y = startTime.year(); y <= endTime.year(); y++) {
            
            for (int m = 1; m <= 12; m++) {
                
                // Only the first month written starts at startMonth; later years begin in January.
                if (i == 0) {
                    m = startMonth;
                }
                
                if (!isResid) {
                    
                    theTime.setYearMonthDay(y, m, 1, 0);
                    theTime.increment(1, 43200);  
                    
                }else {
                   
                   //used when the primary forecast is a residual
                   //eliminates problem of rounding to 24:00 of a different
                   //month...
                   theTime.setYearMonthDay(y, m, 1, 1);
                }
                
                if (theTime.value() > endTimeForWrite.value()) {
                    break;
                }  
                
                // In the period's end month the sample moves one unit earlier.
                if (theTime.month() == endMonthIndex) {
                    theTime.set(theTime.value() - 1);
                }
                
                try {
                    // The value is stamped at the first of the following month, so each monthly
                    // entry carries the time at the end of its month.
                    valuesM[i] = getFCParameter (theTime.value());
                    
                    if (m < 12) {
                        theTime.setYearMonthDay(y, m + 1, 1, 0);
                    }
                    if (m == 12) {
                        theTime.setYearMonthDay(y + 1, 1 , 1, 0);
                    }
                    timesM[i++] = theTime.value();
                } catch (URCParameterDataException e) {
                    break;
                } catch (Exception e) {
                    String msg = e.toString();
                    URCParameterDataException ue =
                        new URCParameterDataException
                        ( "Caught exception: " + msg);
                    ue.setStackTrace(e.getStackTrace());
                    throw ue;
                }    
                
                if (y == endYear && m == endMonth) {
                    break;
                }
                
            }
            // Stops the year loop once every allocated slot is filled.
            if (i >= numMonths) {
                break rowLoop;
            }
        }
        
        tscOut.numberValues = i;
        tscOut.startTime = timesM[0];
        tscOut.endTime = timesM[i-1];
        tscOut.type = "PER-AVER";        
        
        tscOut.values = Arrays.copyOf(valuesM, i);
        tscOut.times = Arrays.copyOf(timesM, i);
      
        ts = new HecTimeSeries();
        
        File file = new File(dssFileName);
        String dssFileAbsolutePath = file.getAbsolutePath();
        ts.setDSSFileName(dssFileAbsolutePath, false);       
        
        ts.setPathname(path);
        ts.setEPart("1MON");
        ts.setType("PER-AVER");
        
        if (startTimeForWrite.isDateDefined()) {
            startTime.set(startTimeForWrite);
        } else {
            startTime.set(tscOut.times[0]);
        }
        if (endTimeForWrite.isDateDefined()) {
            endTime.set(endTimeForWrite);
        } else {
            endTime.set(tscOut.times[i -1]);
        }
        
        ts.setTimeWindow(startTime, endTime);
        int status = ts.write(tscOut);
        
        if (status < 0 || status >=10) {
            String msg = "DSS write to path " + ts.pathname() + 
                    " failed.\n\tStatus = " + status;
            URCParameterDataException ue = new URCParameterDataException(msg);
            throw ue;
        }
        
        ts.done();
        // The flag is a local set to true, so the IR-DECADE record is always written after the
        // monthly one.
        if (duplicateOldStyleOutput) {
            
            HecTimeSeries ts2 = new HecTimeSeries();
            ts2.setDSSFileName(dssFileAbsolutePath, false);  
            
            ts2.setPathname(path);
            ts2.setEPart("IR-DECADE");
            ts2.setType("PER-AVER");
            
            ts2.setTimeWindow(startTime, endTime);
            
            int endTimeIndex = endTime.value();
            
            TimeSeriesContainer irTsc; 
            
            // For periods starting with "DATE", this series' own tsc is reworked and written as
            // INST-VAL, so its times and values are replaced by the expanded arrays.
            if (isResid) {
                
                irTsc = tsc;                
                
                theTime.set(irTsc.times[irTsc.numberValues - 1]);
                endMonthIndex = getMonthIndex(this.forecastPeriod.substring(5));
                
                // Each point adds at most two entries, so doubling the count is enough room.
                int[] moreTimes = new int[irTsc.numberValues * 2];
                double[] moreValues = new double[irTsc.numberValues * 2];
                
                int thisMonth = 13;
                i = 0;
                for (int j = 0; j < irTsc.numberValues; j++) {
                    
                    if (irTsc.times[j] > endTimeIndex) {
                        i--;
                        break;
                    }
                    
                    thisMonth++;
                    moreTimes[i] = irTsc.times[j];
                    moreValues[i] = irTsc.values[j];
                    theTime.set(moreTimes[i]);
                    thisMonth = theTime.month();
                    i++;
                    // After a zero, a second zero is placed one unit before the next point, so the
                    // zero holds until that point. Example: a zero at 100 with the next point at
                    // 200 adds a zero at 199. The second zero takes the zero's own time when the
                    // next point is less than one unit away, and falls one unit past the zero when
                    // it is the last point.
                    if (moreValues[i-1] == 0.0) {
                        
                        moreValues[i] = 0.0;
                        if (j < irTsc.numberValues - 1) {
                            if (moreTimes[i-1] > irTsc.times[j + 1] -1 ) {
                                moreTimes[i] = moreTimes[i - 1];
                            } else {
                                moreTimes[i] = irTsc.times[j + 1] -1;
                            }
                        } else {
                            moreTimes[i] = irTsc.times[j] + 1;
                        }
                        theTime.set(moreTimes[i]);
                        thisMonth = theTime.month();
                        i++;
                    }                
                }
                
                irTsc.numberValues = i;
                irTsc.endTime = moreTimes[i - 1];
                
                irTsc.times = Arrays.copyOf(moreTimes, i);
                irTsc.values = Arrays.copyOf(moreValues, i);                
                
                ts2.setType("INST-VAL");

            } else {

                // Other periods write the monthly container again, with interval set to 0.
                irTsc = tscOut;
                tscOut.interval = 0;
            }
            
            irTsc.fullName = ts2.pathname();
            
            status = ts2.write(irTsc);
        
            if (status < 0 || status >=10) {
                String msg = "DSS write to path " + ts2.pathname() + 
                        " failed.\n\tStatus = " + status;
                URCParameterDataException ue = new URCParameterDataException(msg);
                throw ue;
            }

        ts2.done();
        }
    }
    
    /**
     * A KSFD series is written unchanged. Otherwise a step-expanded copy has every value
     * multiplied by the fixed factor and is written with units KSFD, leaving tsc untouched.
     */
    protected void toDssInKsfd (String dssFileName, String path) 
        throws URCParameterDataException {
        
        if (tsc.units.equalsIgnoreCase("KSFD")) {

            toDss(dssFileName, path);

        } else {
            
            HecTimeSeries ts = new HecTimeSeries();
            HecTime startTime = new HecTime();
            HecTime endTime = new HecTime();

            TimeSeriesContainer tscKsfd = insertDuplicates();       
            tscKsfd.units = "KSFD";
            final double ksfdConversionFactor = 0.5041666666666667;
        
            for (int i = 0; i < tscKsfd.numberValues; i++) {                
                tscKsfd.values[i] = tscKsfd.values[i] * ksfdConversionFactor;                   
            }

            if (startTimeForWrite.isDateDefined()) {
                startTime.set(startTimeForWrite);
            } else {
                startTime.set(tscKsfd.startTime);
            }
            if (endTimeForWrite.isDateDefined()) {
                endTime.set(endTimeForWrite);
            } else {
                endTime.set(tscKsfd.endTime);
            }

            tscKsfd.fullName = path;
            File file = new File(dssFileName);
            String dssFileAbsolutePath = file.getAbsolutePath();
            ts.setDSSFileName(dssFileAbsolutePath, false);
            ts.setPathname(path);
            ts.setTimeWindow(startTime, endTime);

            int status = ts.write(tscKsfd);

            if (status < 0 || status >=10) {
                String msg = "DSS write to path " + ts.pathname() + 
                        " failed.\n\tStatus = " + status;
                URCParameterDataException ue = new URCParameterDataException(msg);
                throw ue;
            }

            ts.close();
        }
    }
    
   /**
    * A KAF series is written unchanged. Otherwise a step-expanded copy is scaled by the fixed
    * factor and written as KAF, leaving tsc untouched.
    */
   protected void toDssInKaf(String dssFileName, String path) 
        throws URCParameterDataException {
        
        if (tsc.units.equalsIgnoreCase("KAF")) {
            
            toDss(dssFileName, path);
            
        } else {

            HecTimeSeries ts = new HecTimeSeries();
            HecTime startTime = new HecTime();
            HecTime endTime = new HecTime();

            TimeSeriesContainer tscKaf = insertDuplicates();       
            tscKaf.units = "KAF";
            final double kafConversionFactor = 1.9834710743801653;
        
            for (int i = 0; i < tscKaf.numberValues; i++) {
                tscKaf.values[i] = tscKaf.values[i] * kafConversionFactor;                 
            }

            if (startTimeForWrite.isDateDefined()) {
                startTime.set(startTimeForWrite);
            } else {
                startTime.set(tscKaf.startTime);
            }
            if (endTimeForWrite.isDateDefined()) {
                endTime.set(endTimeForWrite);
            } else {
                endTime.set(tscKaf.endTime);
            }

            tscKaf.fullName = path;
            File file = new File(dssFileName);
            String dssFileAbsolutePath = file.getAbsolutePath();
            ts.setDSSFileName(dssFileAbsolutePath, false);
            ts.setPathname(path);
            ts.setTimeWindow(startTime, endTime);

            int status = ts.write(tscKaf);

            if (status < 0 || status >=10) {
                String msg = "DSS write to path " + ts.pathname() + 
                        " failed.\n\tStatus = " + status;
                URCParameterDataException ue = new URCParameterDataException(msg);
                throw ue;
            }

            ts.close();
        }
    }
    
    /**
     * Returns a copy of tsc in step form, in which each value is repeated one unit before the next
     * point's time, so readers of the record see it held flat. Points past the write end (or the
     * series end) are dropped. Example: times {100, 200} and values {5, 0}, with end 200, give
     * {100:5, 199:5, 200:0}.
     */
    private TimeSeriesContainer insertDuplicates() {
        
        TimeSeriesContainer tscDup = new TimeSeriesContainer();
        tsc.clone(tscDup);
        tscDup.fileName="";
        tscDup.fullName="";
        tscDup.location = location;
        HecTime theTime = new HecTime();
        // Each point adds at most two entries, and the closing end point needs one more slot, so
        // three times the count is enough.
        double[] newValues = new double[tscDup.numberValues * 3];
        int[] newTimes = new int[tscDup.numberValues * 3];        
        int newIndex = 0;
        int endTimeIndex;
        
        if (endTimeForWrite.isDefined()) {
            endTimeIndex = endTimeForWrite.value();
        } else {
            endTimeIndex = tsc.endTime;
        }

        newIndex = 0;
        int i;
        samples:
        for (i = 0; i < tscDup.numberValues - 1; i++) {
            
            // Points past the end are not copied, and i stays at the first such point.
            if (tscDup.times[i] > endTimeIndex) break;
            
            theTime.set(tscDup.times[i]);
            //hold each value until one time step before the next value.
            newTimes[newIndex] = tscDup.times[i];
            newValues[newIndex] = tscDup.values[i];
            newIndex++;
            // No hold entry is added when the next point is exactly one unit later, since there is
            // no gap to fill.
            if (tscDup.times[i+1] > tscDup.times[i] + 1) {
                newTimes[newIndex] = tscDup.times[i+1] - 1;
                newValues[newIndex] = tscDup.values[i];
                newIndex++;
            }
         }
         // The last point in range is written but not yet counted. It is counted only in the
         // branch below, when it is the first point or falls one step after the previous point,
         // and is not past the end.
         newTimes[newIndex] = tscDup.times[i];
         newValues[newIndex] = tscDup.values[i];
         theTime.set(newTimes[newIndex]);

         if ( newIndex == 0 || newTimes[newIndex] == newTimes[newIndex - 1] + 1 ) {
             
            // In the example the last point at 200 equals the end and is counted; a last point
            // before the end also gets a copy of its value at the end time.
            if ( newTimes[newIndex] <  endTimeIndex)  {
                
               newIndex++;
               newTimes[newIndex] = endTimeIndex;
               newValues[newIndex] = newValues[newIndex - 1];
               newIndex++;
            } else if ( newTimes[newIndex] == endTimeIndex) {
               newIndex++;
            }

            // A last entry past the end is pulled back onto the end time.
            if ( newTimes[newIndex - 1] > endTimeIndex) {
                
                newTimes[newIndex - 1] = endTimeIndex;
            }
        } else {
            if (newTimes[newIndex - 1] > endTimeIndex) {
                newTimes[newIndex] = endTimeIndex;
            }
        }
         
        // Only the first newIndex entries are kept.
        tscDup.numberValues = newIndex;
        tscDup.values = new double[newIndex];
        tscDup.times = new int[newIndex];
         
        for ( i = 0; i < newIndex; i++) {
            tscDup.values[i] = newValues[i];
            tscDup.times[i] = newTimes[i];
        }
        
        return tscDup;
    }
        
   
    /**
     * Reads a DSS record into a new tsc, retrying other pathname forms when the record is not
     * found. It then rebuilds the points into step form with zeros at the forecast period ends and
     * sets the type to INST-VAL. A final status other than 0 throws IOException.
     */
    public void fromDss(String dssFileName, String path, 
        HecTime startTime, HecTime endTime)           
    throws IOException {
        
        HecTimeSeries ts = new HecTimeSeries();
        
        tsc = new TimeSeriesContainer();
        
        // When either time value equals -777777, every time in the record is retrieved instead of
        // a window.
        if ((endTime.value() == -777777) || (startTime.value() == -777777)) {

            ts.setRetrieveAllTimes(true);
            
        } else {

            ts.setStartTime(startTime);
            ts.setEndTime(endTime);
            
            // A date without a time gets time 0 on the start date and 1440 on the end date, so the
            // window covers both whole days.
            if (!startTime.isTimeDefined()) {
                startTime.setJulian(startTime.julian(), 0);
            }
            if (!endTime.isTimeDefined()) {
                endTime.setJulian(endTime.julian(), 1440);
            }
        }
      
        ts.setDSSFileName(dssFileName, true);
        ts.setPathname(path);
       
        ts.setStartTime(startTime);
        ts.setEndTime(endTime);
        
        
        // The message level is lowered for the reads and restored after them, retries included.
        int msgLevel = hec.heclib.dss.HecTimeSeries.getMessageLevel();
        hec.heclib.dss.HecTimeSeries.setMessageLevel(1);
        
        int status = ts.read(tsc, false);

        if (status == -2) {
            
            // Record not found: retry with alternative forms of the C part.
            
           String modCpart = ts.cPart();
           int index2 = modCpart.indexOf(']');
           if (index2 > -1 && modCpart.length() > index2 + 1) {
               // The first retry removes the single character right after the first ']' in the C
               // part.
               modCpart = modCpart.substring(0,index2 + 1) + modCpart.substring(index2 + 2);
               ts.setCPart(modCpart);
               status = ts.read(tsc, false);
            }
            if (status == -2) {
                modCpart = ts.cPart();
                index2 = modCpart.indexOf(']');
                if (index2 > -1 && modCpart.length() > index2 + 1) {
                    // The second retry moves the text after ']' into the A part, keeps the C part
                    // up to ']', and sets the E part to IR-DECADE.
                    ts.setAPart(modCpart.substring(index2 + 1));
                    modCpart = modCpart.substring(0,index2 + 1);
                    ts.setCPart(modCpart);
                    ts.setEPart("IR-DECADE");
                    status = ts.read(tsc, false);
                    
                } 
            }
        }
        hec.heclib.dss.HecTimeSeries.setMessageLevel(msgLevel);
        
        
       
        if (status == 0) {

            ts.done();
            
        } else {

            String msg = "DSS status " + status + " for " + dssFileName + ":" + path + ".";            
            throw new IOException(msg);
        }


        // Each read point adds at most two entries.
        double[] newValues = new double[tsc.numberValues * 2];
        int[] newTimes = new int[tsc.numberValues * 2];
        HecTime theTime = new HecTime();
        theTime.set(tsc.times[tsc.numberValues - 1]);
        // forecastYear starts at the year of the last read point; it is used for the closing zero
        // if no later step changes it.
        int forecastYear = theTime.year();
        int endMonthIndex = -1;
       
        int newIndex = 0;
        // endMonthIndex stays -1 when the period has no hyphen after its third character.
        int hyphenAt  = forecastPeriod.indexOf('-');
        
        if (hyphenAt > 2) {
            endMonthIndex = getMonthIndex(this.getForecastPeriod().substring(
                hyphenAt+1));
        }               
        

        // For period-type records each non-zero value is moved back to start one unit after the
        // previous point's time, so it holds across the interval that precedes its own time.
        if (tsc.type.substring(0,3).equalsIgnoreCase("PER")) {
            
            int i = 0;
            
            // Leading zeros collapse into slot 0, which keeps the last of them.
            while ( tsc.values[i] == 0.0) {
                newTimes[0] = tsc.times[i];
                newValues[0] = tsc.values[i];
                i++;
                newIndex = 1;
            }
            
            // A non-zero first value is stamped one interval before its own time, so it covers the
            // interval ending at its stored time.
            if (i == 0) {
                if (tsc.interval != 0) {
                    newTimes[0] = tsc.times[0] - tsc.interval;
                    newValues[0] = tsc.values[0];
                    i = 1;
                }else{
                    theTime.set(tsc.times[0]);
                    theTime.setYearMonthDay(theTime.year(), theTime.month(), 1, 1);                
                    newTimes[0] = tsc.times[0] - tsc.interval;
                    newValues[0] = tsc.values[0];
                    i = 1;
                }
            }
            
            newIndex = 1;
            
            for (; i < tsc.times.length; i++) {
                if (tsc.values[i] != 0.0) {
                    newTimes[newIndex] = tsc.times[i - 1] + 1;
                    newValues[newIndex] = tsc.values[i];
                    newIndex++;
                } else {
                    
                    //value == 0... is this the first one we encountered
                    //within the forecast period?

                    theTime.set(tsc.times[i]);
                    forecastYear = theTime.year();                   
                    
                    // A zero in or after the end month adds a zero at the first of the following
                    // month if the last stored value was not zero. Otherwise, when the next value
                    // is non-zero, it stores the zero one unit after the previous time.
                    if (theTime.month() >= (endMonthIndex)) {

                        if (newValues[newIndex - 1] != 0.0) {

                            theTime.setYearMonthDay(theTime.year(), (endMonthIndex+1), 1, 1);
                            newTimes[newIndex] = theTime.value();
                            newValues[newIndex] = 0.0;
                            newIndex++;

                        } 
                        
                        else if ( i < tsc.times.length - 1 && tsc.values[i + 1] != 0) {
                            newTimes[newIndex] = tsc.times[i - 1] + 1;
                            newValues[newIndex] = tsc.values[i];
                            newIndex++;
                        }
                    }                                        
                }               
            }
            
        } else {
            
            //Set the initial value and time to the first value in
            //the set of values read in from DSS.

            newTimes[0] = tsc.times[0];
            newValues[0] = tsc.values[0];
            newIndex=1;

            theTime.set(newTimes[0]);
            forecastYear = theTime.year();
            // A first point after the end month belongs to the next year's forecast, and
            // valueOfForecastEndTime becomes the first of the month after the end month.
            if (theTime.month() > endMonthIndex) {
                forecastYear++;
            }            
            theTime.setYearMonthDay(forecastYear, endMonthIndex+1, 1, 0);
            
            int valueOfForecastEndTime = theTime.value();

            for (int i = 1; i < tsc.numberValues - 1; i++) {   

                // A point is skipped when it repeats the previous value and the next point is one
                // unit later or it sits on the period boundary. A zero inside the period following
                // a positive stored value is skipped too.
                theTime.set(tsc.times[i]);

                //Append a value of zero at the appropriate time when we 
                //hit a zero value within our period or if we cross the
                //boundary into the next year's forecast time window.

                if ( (tsc.values[i] == tsc.values[i-1] &&
                        ( tsc.times[i+1] == tsc.times[i] + 1 ||
                         tsc.times[i] == valueOfForecastEndTime)) ||

                    (tsc.values[i] == 0.0 && 
                    newValues[newIndex - 1] > 0.0 &&   
                        theTime.month() <= endMonthIndex)) { 

                    // Ignore this point ..
                }else {
                    
                    // Crossing the boundary adds a zero one unit past it when needed. Zero values
                    // there are dropped, and the boundary moves to the year of the current point.
                    if (tsc.times[i] > valueOfForecastEndTime) {
                       
                        //Add a zero value if we have started a new water year
                        //but haven't added a zero value for the beginning of
                        //the new array.

                        if (newValues[newIndex - 1] != 0.0) {

                            newValues[newIndex] = 0.0;
                            newTimes[newIndex] = valueOfForecastEndTime + 1;
                            newIndex++;
                        }
                        
                        if (tsc.values[i] == 0.0) continue;
                        
                        forecastYear = theTime.year();                    
                        if (theTime.month() > endMonthIndex) {
                            forecastYear++;
                        }                    

                        theTime.setYearMonthDay(forecastYear, endMonthIndex+1, 1, 0);                
                        valueOfForecastEndTime = theTime.value();
                    }

                    newTimes[newIndex] = tsc.times[i];                               
                    newValues[newIndex] = tsc.values[i];
                    newIndex++;
                }
            }                       
        }

        // Closes the rebuilt series with a zero at the first of the month after the end month in
        // forecastYear when the data stop before it.
        if (newIndex > 0) {                

            theTime.setYearMonthDay(forecastYear, endMonthIndex+1, 1, 1);

            // append a zero at the end of the forecast period if the data stop before it
            if (newTimes[newIndex - 1] < theTime.value()) {                    
                newTimes[newIndex] = theTime.value();
                newValues[newIndex] = 0.0;
                newIndex++;
            }
            //Reset tsc times and values with newIndex records.               
            tsc.numberValues = newIndex;
            tsc.values = new double[newIndex];
            tsc.times = new int[newIndex];
            
            for (int i = 0; i < newIndex; i++) {
                tsc.values[i] = newValues[i];
                tsc.times[i] = newTimes[i];
            }  
        }
                
        // Records that this series came from a file read.
        wasReadFromDataFile = true;
        
        tsc.fileName="";
        tsc.fullName="";
        tsc.location = location;
        tsc.type = "INST-VAL";
        // The rebuilt times are ascending, so the first and last entries give the range.
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[tsc.times.length - 1];
        
    }
    
    /**
     * Parses one text line. Its first field is location/period(units). The field after the one
     * equal to parameterType is the year, and after that come value and day-month pairs such as
     * "120 1APR". The points are appended with a leading zero and a closing zero, and then sorted.
     */
    public void addDataLine(String line) throws URCParameterDataException {
        
        int year = 0;
        int month = 0;
        int day = 0;
        
        // Fields split on whitespace, so leading blanks give an empty first field and fail the
        // format check.
        String[] fields = line.split("\\s+");
        String[] labels;
        // Example: "ABC/APR-JUL(KAF)" splits on '/', '(' and ')' into "ABC", "APR-JUL" and "KAF".
        // String.split drops trailing empty strings, so the count is 3.
        labels = fields[0].split("[/()]");

        if (labels.length != 3) {

            throw new URCParameterDataException (
                "First field in data line:\n" + '\t' + line + '\n' +
                "does not match expected format: location/period(units)");
        }
        
        if (labels[0].compareToIgnoreCase(this.location) != 0) {
            
            throw new URCParameterDataException (
                "Location field " + '"' + labels[0] + '"' + " in line:\n" + '\t'
                + line + '\n' + "does not match location of Forecast " + 
                "Time Series " + this.identifier);
        }
        
        if (labels[1].compareToIgnoreCase(this.forecastPeriod) != 0) {
            
            throw new URCParameterDataException (
                "Forecast period field " + '"' + labels[1] + '"' + " in line:\n" + '\t'
                + line + '\n' + "does not match forecast period of Forecast " + 
                "Time Series " + this.identifier);
        }
        
        // A series with empty units takes its units from the first line that names them, and later
        // lines must match them.
        if (!tsc.units.isEmpty()) {
            
            if (tsc.units.compareToIgnoreCase(labels[2]) != 0) {
            
                throw new URCParameterDataException (
                    "Units field " + '"' + labels[2] + '"' + " in line:\n" + '\t'
                    + line + '\n' + "does not match the units (" + '"' + 
                    tsc.units + '"' + ") of Forecast " + 
                    "Time Series " + this.identifier); 
            }
        }else{
            
            if (!labels[2].isEmpty()) {
                tsc.units = labels[2];
            }
        }
        
        int inFieldCnt = fields.length;
        int[] inTimes = new int[inFieldCnt];
        double[] inValues = new double[inFieldCnt];

        // The year is the field right after the one equal to parameterType, compared
        // case-insensitively.
        int i = 0;
        for (i = 0; i < inFieldCnt; i++) {
            if(fields[i].compareToIgnoreCase(this.parameterType) == 0) {
                i++;
                break;
            } 
        }
                
        try {
            year = Integer.valueOf(fields[i]);
        } catch (NumberFormatException e) {
            throw new URCParameterDataException (
                    "Year field " + '"' + fields[i] + '"' + " is " +
                    "incorrectly formatted in line:\n" + '\t' + line);
        }
        
        i++;
        
        HecTime hecTime = new HecTime();
        String valSt = "", dayMonSt = "", monthSt = "";
        int firstMonth = 0, j = 0, k = 0;
       
        // Fields after the year are read two at a time, as a value and then a day-month.
        while (i < inFieldCnt) {
            
            valSt = fields[i++];
            dayMonSt = fields[i++];
 
           try {
                // The day is everything before the last three characters. indexOf is
                // case-sensitive, so month names must match the upper-case entries in myMonths.
                k = dayMonSt.length() - 3;
                day = Integer.valueOf(dayMonSt.substring(0, k));
                monthSt = dayMonSt.substring(k);
                month = myMonths.indexOf(monthSt);
                // No later pair may be in a month before the first pair's month.
                if (firstMonth == 0) {
                    firstMonth = month;
                } else if (month < firstMonth) {
                    throw new URCParameterDataException 
                        ("Months out of sequence in line \n\t" + line);
                }
                
                // The first pair also gets a zero on its own day at time 0, just before its value.
                // Example: year 2020 and "120 1APR 95 15MAY" give a zero on April 1, then 120 and
                // 95 at time 1 of their days, and then the closing zero.
                if (j == 0) {                    
                    hecTime.setYearMonthDay(year, month, day, 0);
                    inTimes[j] = hecTime.value();
                    inValues[j] = 0.0;
                    j++;
                }
                hecTime.setYearMonthDay(year, month, day, 1);
                inTimes[j] = hecTime.value();
                inValues[j] = Double.valueOf(valSt);

                j++;  
                
           } catch (NumberFormatException e) {
               
               throw new URCParameterDataException (
                   "Value/date pair " + '"' + fields[i - 2] + ' ' +
                   fields[i - 1] + '"' +
                   " is incorrectly formatted in line:\n" +
                   '\t' + line);
               
           }
        }
        // zero at the start of the month following the forecast period
       k = this.forecastPeriod.length();
       // The closing zero goes at the first of the month after the period's end month; j is not
       // advanced, and the slot is counted through the + 1 below.
       monthSt = this.forecastPeriod.substring(k - 3,k);
       if  (myMonths.contains(monthSt)) {
           month = myMonths.indexOf(monthSt);
           hecTime.setYearMonthDay(year, month + 1, 1, 1);
           inTimes[j] = hecTime.value();
           inValues[j] = 0.0;
       }
       
       // append incoming values to tsc, then sort by time.
       
       int oldCnt = tsc.numberValues;
       // j + 1 counts the parsed points plus the closing zero slot.
       int newCnt = oldCnt + j + 1;
       
       if (oldCnt > 0) {
           int[] allTimes = Arrays.copyOf(tsc.times, tsc.numberValues + j + 1);
           double[] allValues = Arrays.copyOf(tsc.values, tsc.numberValues + j + 1);
           tsc.times = allTimes;
           tsc.values = allValues;
       } else {
           tsc.times = new int[newCnt];
           tsc.values = new double[newCnt];
       }
       
       i = oldCnt;
       j = 0;
       
       while (i < newCnt) {
           tsc.times[i] = inTimes[j];
           tsc.values[i] = inValues[j];
           i++;
           j++;  
       }
       
       // Appended points may be earlier than existing ones, so sorting restores the order the
       // binary searches need.
       tsc.makeAscending();
       
       tsc.numberValues = newCnt;
       tsc.startTime = tsc.times[0];
       tsc.endTime = tsc.times[newCnt - 1];
       
    }
    
    /**
     * Prints to standard output.
     */
    protected void displayRawValues() throws URCParameterDataException {
        
        displayRawValues(System.out);
    } 
    
    /**
     * Prints two lines per calendar year, the day and month of each point and then its value,
     * starting a new pair when the year changes. The series must hold at least one point.
     */
    protected void displayRawValues(PrintStream stream) throws URCParameterDataException {
       
       int i = 0;
       HecTime fcTime = new HecTime();
       fcTime.set(tsc.times[0]);
       int lastYear = fcTime.year();       
       int thisYear = lastYear;

       
       stream.println("For location: " + this.getLocation() +
           " and forecast period: " + this.getForecastPeriod() + "\n\t" + "the values are:");
       
       String displayLine1 = String.format("%4d:  ", thisYear);
       String displayLine2 = "      ";
       
       for (i = 0; i < tsc.numberValues; i++) {
           fcTime.set(tsc.times[i]);
           String monSt = myMonths.get(fcTime.month());
           thisYear = fcTime.year();
           
           if (thisYear != lastYear) {
               
               stream.println(displayLine1);
               stream.println(displayLine2);
               stream.println();
               
               displayLine1 = String.format("%4d:  ", thisYear);
               displayLine2 = "      ";
               lastYear = thisYear;
           }
           
           displayLine1 += String.format("   %2d %s ", fcTime.day(), monSt);
           displayLine2 += String.format("   %7.1f", tsc.values[i]);
           
           
       }
       stream.println(displayLine1);
       stream.println(displayLine2);
    }
}

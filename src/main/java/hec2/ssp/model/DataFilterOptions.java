/*
 * Holds the settings used to filter a data record: an overall start/end date window, minimum and
 * maximum thresholds each paired with an on/off flag, a season window, an annual-maximum filter
 * with its year start date, and a partial-duration filter with a minimum flow and a spacing
 * between peaks. saveData writes each setting as one key:value line and readData reads them back,
 * so both must use the same key names. Dates travel as the millisecond value from Date.getTime().
 * The date fields start non-null and the setters keep them so, which lets saveData call getTime()
 * without checks.
 */
package hec2.ssp.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import rma.util.RMAIO;

// Holds DataFilter options
public class DataFilterOptions implements Serializable
{

    /**
     * The getters for this and the other Date fields return the stored instance itself, so
     * changing a returned Date changes this option.
     */
    private Date _startDate;
    private Date _endDate;

    /**
     * Each threshold value is kept and saved even while its Used flag is false, so it is still
     * there when the flag is turned back on.
     */
    private double _minThreshold;
    private double _maxThreshold;
    private boolean _minThresholdUsed;
    private boolean _maxThresholdUsed;
    private boolean _filteredBySeason;
    private Date  _seasonStartDate;
    private Date  _seasonEndDate;
    private boolean _filteredByAnnualMaxes;
    private Date _yearStartDate;
    /**
     * The minimum flow and peak spacing are saved and read alongside this flag and default to
     * zero.
     */
    private boolean _filteredByPartialDuration;
    private double _minFlowThreshold;
    private int _numberOfRecordsBetweenPeaks;

    /**
     * All five dates start at the construction time so none is null; flags, thresholds and peak
     * spacing keep Java defaults (false, 0.0, 0).
     */
    public DataFilterOptions()
    {
        _startDate = new Date();
        _endDate=new Date();
        _seasonStartDate=new Date();
        _seasonEndDate=new Date();
        _yearStartDate=new Date();
    }

    public Date getStartDate() { return _startDate;  }

    public Date getEndDate() {return _endDate;}

    public boolean isMinThresholdUsed()
    {
        return _minThresholdUsed;
    }

    public double getMinThreshhold()
    {
        return _minThreshold;
    }

    public boolean isMaxThresholdUsed()
    {
        return _maxThresholdUsed;
    }

    public double getMaxThreshhold()
    {
        return _maxThreshold;
    }

    public boolean isFilteredBySeason(){
        return _filteredBySeason;
    }

    public Date getSeasonStartDate(){
        return _seasonStartDate;
    }

    public Date getSeasonEndDate(){
        return _seasonEndDate;
    }

    public boolean isFilteredByAnnualMaxes(){
        return _filteredByAnnualMaxes;
    }

    public double getMinFlowThreshold(){
        return _minFlowThreshold;
    }

    public int getNumberOfRecordsBetweenPeaks(){
        return _numberOfRecordsBetweenPeaks;
    }

    public void setMinThresholdUsed(boolean minThresholdUsed)
    {
        _minThresholdUsed=minThresholdUsed;
    }

    public void setMinThreshhold(double minThreshold)
    {
        _minThreshold = minThreshold;
    }

    public void setMaxThresholdUsed(boolean MaxThresholdUsed)
    {
        _maxThresholdUsed=MaxThresholdUsed;
    }

    public void setMaxThreshhold(double maxThreshold)
    {
        _maxThreshold = maxThreshold;
    }

    public void setFilteredBySeason(boolean filterBySeason){
        _filteredBySeason = filterBySeason;
    }

    public void setSeasonStartDate(Date seasonStartDate)
    {
        // A null argument is ignored and the previous date kept; a non-null one is copied, so
        // later changes to the caller's Date do not reach this object. The other date setters
        // follow the same rule.
        if(seasonStartDate != null){
            _seasonStartDate = new Date(seasonStartDate.getTime());
        }
    }
    public void setSeasonEndDate(Date seasonEndDate){
        if(seasonEndDate != null){
            _seasonEndDate = new Date(seasonEndDate.getTime());
        }
    }

    public void setYearStartDate(Date yearStartDate){

        if (yearStartDate != null) {
            _yearStartDate = new Date(yearStartDate.getTime());
        }
    }

    public void setFilteredByAnnualMaxes(boolean filterByAnnualMaxs){
        _filteredByAnnualMaxes = filterByAnnualMaxs;
    }

    public void setFilteredByPartialDuration(boolean filterByPartialDuration){
        _filteredByPartialDuration = filterByPartialDuration;
    }

    public void setMinFlowThreshold(double minFlowThreshold){
        _minFlowThreshold = minFlowThreshold;
    }

    public void setNumberOfRecordsBetweenPeaks(int numRecsBetweenPeaks){
        _numberOfRecordsBetweenPeaks = numRecsBetweenPeaks;
    }

    public void setStartDate(Date startDate) {

        if(startDate != null){
            _startDate = new Date(startDate.getTime());
        }
    }

    public void setEndDate(Date endDate) {

        if(endDate != null){
            _endDate = new Date(endDate.getTime());
        }
    }

    public void saveData(BufferedWriter writer)
    {
        // A null writer makes this a no-op, and the writer is never closed here. Each setting
        // becomes one line of key, colon and value, for example
        // DataFilterOptionsMinThresholdValue:12.5 or DataFilterOptionsSeasonal:true; doubles use
        // Java's default text form and dates their millisecond value.
        if (writer == null)
            return;

        RMAIO.fout(writer,"DataFilterOptionsStartDate" + ":" + _startDate.getTime());
        RMAIO.fout(writer,"DataFilterOptionsEndDate" + ":" + _endDate.getTime());
        RMAIO.fout(writer,"DataFilterOptionsMinThreshold" + ":" + Boolean.toString(_minThresholdUsed) );
        RMAIO.fout(writer,"DataFilterOptionsMinThresholdValue" + ":" + _minThreshold);
        RMAIO.fout(writer,"DataFilterOptionsMaxThreshold" + ":" + Boolean.toString(_maxThresholdUsed) );
        RMAIO.fout(writer,"DataFilterOptionsMaxThresholdValue" + ":" + _maxThreshold);
        RMAIO.fout(writer,"DataFilterOptionsSeasonal" + ":" + Boolean.toString(_filteredBySeason) );
        RMAIO.fout(writer,"DataFilterOptionsSeasonalStartDate" + ":" + _seasonStartDate.getTime());
        RMAIO.fout(writer,"DataFilterOptionsSeasonalEndDate" + ":" + _seasonEndDate.getTime());
        RMAIO.fout(writer,"DataFilterOptionsFilterToAnnualMaxes" + ":" + Boolean.toString(_filteredByAnnualMaxes) );
        RMAIO.fout(writer,"DataFilterOptionsFilterToAnnualMaxesYearStart" + ":" + _yearStartDate.getTime());
        RMAIO.fout(writer,"DataFilterOptionsFilterToPartialDuration" + ":" + Boolean.toString(_filteredByPartialDuration) );
        RMAIO.fout(writer,"DataFilterOptionsFilterToPartialDurationMinFlowThreshold" + ":" + _minFlowThreshold);
        RMAIO.fout(writer,"DataFilterOptionsFilterToPartialDurationNumRecsBetweenPeaks" + ":" + _numberOfRecordsBetweenPeaks);

    }

    public void readData(BufferedReader reader)
    {
        // Consumes the reader to its end, so any lines after the option lines are read here too.
        // Keys are compared whole and ignoring case, so DataFilterOptionsMinThreshold does not
        // also match DataFilterOptionsMinThresholdValue; unknown keys are skipped, absent keys
        // leave current values unchanged, and line order does not matter.
        if (reader == null)
            return;
        String line;
        String type;
        String param;

        try
        {
            double[] xArray = null;

            while ((line = reader.readLine()) != null)
            {
                // type is the key saveData writes before the ':' and param is the value text after
                // it.
                type = RMAIO.getType(line, ":");
                param = RMAIO.getParam(line, ":");

                if ("DataFilterOptionsStartDate".equalsIgnoreCase(type))
                {
                    long startTime = RMAIO.parseLong(param);
                    _startDate = new Date(startTime);
                }
                 else if ("DataFilterOptionsEndDate".equalsIgnoreCase(type))
                {
                    long endTime = RMAIO.parseLong(param);
                    _endDate = new Date(endTime);
                } else if ("DataFilterOptionsMinThreshold".equalsIgnoreCase(type))
            {
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text sets the flag false.
                _minThresholdUsed = Boolean.parseBoolean(param);
            } else if ("DataFilterOptionsMinThresholdValue".equalsIgnoreCase(type))
            {
                _minThreshold = RMAIO.parseDouble(param);

            } else if ("DataFilterOptionsMaxThreshold".equalsIgnoreCase(type))
            {
                _maxThresholdUsed = Boolean.parseBoolean(param);
            } else if ("DataFilterOptionsMaxThresholdValue".equalsIgnoreCase(type))
            {
                _maxThreshold = RMAIO.parseDouble(param);

            }else if("DataFilterOptionsSeasonal".equalsIgnoreCase(type)){
                _filteredBySeason = Boolean.parseBoolean(param);

                }else if("DataFilterOptionsSeasonalStartDate".equalsIgnoreCase(type)){
                long startTime = RMAIO.parseLong(param);
                _seasonStartDate = new Date(startTime);

            }else if("DataFilterOptionsSeasonalEndDate".equalsIgnoreCase(type)){
                long endTime = RMAIO.parseLong(param);
                _seasonEndDate = new Date(endTime);

            }else if("DataFilterOptionsFilterToAnnualMaxes".equalsIgnoreCase(type)){
                _filteredByAnnualMaxes = Boolean.parseBoolean(param);

            }else if("DataFilterOptionsFilterToAnnualMaxesYearStart".equalsIgnoreCase(type)){
                long startTime = RMAIO.parseLong(param);
                _yearStartDate = new Date(startTime);

            }else if("DataFilterOptionsFilterToPartialDuration".equalsIgnoreCase(type)){
                _filteredByPartialDuration = Boolean.parseBoolean(param);

            }else if("DataFilterOptionsFilterToPartialDurationMinFlowThreshold".equalsIgnoreCase(type)){
                _minFlowThreshold = RMAIO.parseDouble(param);

            }else if("DataFilterOptionsFilterToPartialDurationNumRecsBetweenPeaks".equalsIgnoreCase(type)){
                _numberOfRecordsBetweenPeaks = RMAIO.parseInt(param);
                }
            }

        }
        catch (IOException ioe)
        {
            // A read error is printed and ends the loop; fields already assigned from earlier
            // lines keep their new values.
            System.out.println("readData:IOException "+ioe);
        }
    }

    public Date getYearStartDate() {
        return _yearStartDate;
    }

    public boolean isFilteredByPartialDuration() {
        return _filteredByPartialDuration;
    }
}

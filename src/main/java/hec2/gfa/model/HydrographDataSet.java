/*
 * Describes where one hydrograph lives in a DSS file (file name, pathname, start and end time) and
 * reads that time window into a TimeSeriesContainer on request.
 */
package hec2.gfa.model;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;

import java.text.MessageFormat;

public class HydrographDataSet{

    private String _name;
    private String _dssFileName;
    private String _dssPathname;
    private HecTime _startTime;
    private HecTime _endTime;

    /**
     * The argument is not stored, so every field starts as null until its setter is called.
     */
    public HydrographDataSet(BalancedHydrographAnalysis balancedopt){ 
    }

    protected void setName( String dataSetName){
        _name = dataSetName;
    }

     private String getDssFileName(){
        return _dssFileName;
    }

    protected void setDssFileName( String dssFileName){
        _dssFileName = dssFileName;
    }

    private String getDssPathname(){
        return _dssPathname;
    }

    protected void setDssPathname( String pathname){
        _dssPathname = pathname;
    }

    private HecTime getStartTime(){
        return _startTime;
    }

    protected void setStartTime( HecTime startTime){
        _startTime = startTime;
    }

    private HecTime getEndTime(){
        return _endTime;
    }
    
    protected void setEndTime( HecTime endTime){
        _endTime = endTime;
    }

    /**
     * All four setters should be called first, because the private getters pass whatever was
     * stored straight into the HecTimeSeries.
     */
    protected TimeSeriesContainer getHydrograph() throws GfaException {
        HecTimeSeries ts = new HecTimeSeries();
        ts.setDSSFileName(getDssFileName());
        ts.setPathname(getDssPathname());
        ts.setStartTime(getStartTime());
        ts.setEndTime(getEndTime());

        TimeSeriesContainer tsc = new TimeSeriesContainer();
        int status = ts.read( tsc, false);
        // A negative read status turns into a GfaException, so callers get either a filled
        // container or an exception.
        if(status < 0) {
            String message = GFAI18n.getI18n( "Gfa.Balanced.Error.ReadHydrograph").getText();
            // These values fill the placeholders of the localized message template through
            // MessageFormat, in the order file, pathname, start time, end time.
            Object[] args = {ts.DSSFileName(), ts.pathname(), ts.startTime().dateAndTime(7), ts.endTime().dateAndTime(7)};

            message = MessageFormat.format( message, args);
            throw new GfaException( message);
        }

        return tsc;
    }
}

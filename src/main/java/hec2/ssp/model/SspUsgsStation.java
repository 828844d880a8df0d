/*
 * Adapts the inherited USGS station to an SSP project. Downloaded series are converted to the
 * project's unit system. When the inherited container list holds null for a pathname, that
 * pathname is read from the project's study DSS file instead, with its D part replaced. The
 * store-stage and store-flow flags are plain fields behind setters. loadSupplementalInfo copies
 * ";"-separated "type:param" entries from a container's supplemental info into the inherited
 * station fields.
 */
package hec2.ssp.model;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.plugins.usgs.UsgsStation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAIO;

public class SspUsgsStation extends UsgsStation
{
    private int _projectUnits;
    private boolean _storeStage;
    private boolean _storeFlow;
    
    public SspUsgsStation()
    {
        super();
        // The no-argument constructor takes the unit system from the current project; the other
        // constructor takes it from its caller.
        _projectUnits = Project.getCurrentProject().getUnitSystem();
    }
    
    
    public SspUsgsStation(String station, int units)
    {
        super(station);
        _projectUnits = units;
    }
    
    
    // unit system 2 is metric, 1 is english
    protected TimeSeriesMath convertData(TimeSeriesMath tsMath)
    {
        // Converts only when the data's system differs from the project's; otherwise, and when
        // conversion throws, the original tsMath is returned unchanged.
        try
        {
            if (tsMath.isEnglish() && _projectUnits == 2)
            {
                return (TimeSeriesMath) tsMath.convertToMetricUnits();
            }
            else if (tsMath.isMetric() && _projectUnits == 1)
            {
                return (TimeSeriesMath) tsMath.convertToEnglishUnits();
            }
        }
        catch (HecMathException hme)
        {
            System.out.println("convertData:Failed to convert data " +
                hme);
        }
        return tsMath;
    }
    
    
    /**
     * Walks the inherited container list in step with _pathnameList, so entry idx of each must
     * describe the same series.
     */
    public List<TimeSeriesContainer> getTimeSeriesContainers()
    {
        List<TimeSeriesContainer> containers = super.getTimeSeriesContainers();
        Iterator<TimeSeriesContainer> iter = containers.iterator();
        List<TimeSeriesContainer> tscList =
            new ArrayList<TimeSeriesContainer>(containers.size());
        int idx = 0;
        while (iter.hasNext())
        {
            TimeSeriesContainer tsc = iter.next();
            if (tsc == null)
            {
                // Requires the browser's current project to be an SSPProject; any other project
                // throws a ClassCastException here.
                SSPProject proj = (SSPProject) Browser.getBrowserFrame().
                    getCurrentProject();
                DSSPathname pathname = new DSSPathname((String) _pathnameList.get(idx));
                // The D part is set to a fixed date before the study DSS file is searched.
                pathname.setDPart("01jan1900");
                DSSIdentifier dssId = new DSSIdentifier(proj.getStudyDssFile(),
                    pathname.getPathname());
                try
                {
                    tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId,
                        false);
                }
                catch (Exception e)
                {
                    // A failed read is only printed; tsc stays null and the entry is skipped
                    // below.
                    System.out.println("getTimeSeriesContainers:Exception " +
                        "loading " + dssId);
                }
            }
            // Entries still null after the fallback are dropped, so the result can be shorter than
            // the inherited list.
            if ( tsc !=  null)
            {
                tscList.add(tsc);
            }
            // idx advances for every entry, null or not, so it stays in line with _pathnameList.
            idx++;
        }
        return tscList;
    }
    
    protected boolean shouldStoreStage()
    {
        return _storeStage;
    }
    
    protected boolean shouldStoreFlow()
    {
        return _storeFlow;
    }
    
    public void setShouldStoreFlow(boolean storeFlow)
    {
        _storeFlow = storeFlow;
    }
    
    
    public void setShouldStoreStage(boolean storeStage)
    {
        _storeStage = storeStage;
    }
    
    private void loadSupplementalInfo(TimeSeriesContainer tsc)
    {
        // Returns without changes when the container or its supplemental info is null.
        if (tsc == null)
        {
            return;
        }
        
        if (tsc.supplementalInfo == null)
        {
            return;
        }
        System.out.println("loadSupplementalInfo:info=" + 
            tsc.supplementalInfo);
        StringTokenizer tokenizer = new StringTokenizer(tsc.supplementalInfo,
            ";");
        
        while (tokenizer.hasMoreTokens())
        {
            String line = tokenizer.nextToken();
            // RMAIO splits each ";" token on ":" into a type and a param. Types are matched
            // ignoring case; DataLocation, Remarks and unknown types change nothing.
            String type = RMAIO.getType(line, ":");
            String param = RMAIO.getParam(line, ":");
            
            if ("State".equalsIgnoreCase(type))
            {
                _stateCode = param;
            }
            else if ("Stream".equalsIgnoreCase(type))
            {
                _streamName = param;
            } 
            else if ("DrainageArea".equalsIgnoreCase(type))
            {
                _drainageArea = param;
            } 
            else if ("Operator".equalsIgnoreCase(type))
            {
                _agency = param;
            } 
            else if ("GageDatum".equalsIgnoreCase(type))
            {
                _gageDatum= param;
            } 
            else if ("VerticalDatum".equalsIgnoreCase(type))
            {
                _elevationDatum = param;
            }
            else if ("County".equalsIgnoreCase(type))
            {
                _county = param;
            }
            else if ("DataLocation".equalsIgnoreCase(type))
            {
            }
            else if ("DAUnits".equalsIgnoreCase(type))
            {
                _drainageUnits = param;
            }
            else if ("USGS No".equalsIgnoreCase(type))
            {
                _stationId = param;
            }
            else if ("HUC".equalsIgnoreCase(type))
            {
                _huc = param;
            }
            else if ("Remarks".equalsIgnoreCase(type))
            {
            }
        }
    }
}

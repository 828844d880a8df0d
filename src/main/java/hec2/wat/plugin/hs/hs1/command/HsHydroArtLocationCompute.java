/*
 * Holds the per-location state of one sampled artificial event (headwater inflow, local flow, or
 * hyetograph) and turns a sampled magnitude into a time series written to DSS. A
 * computeOne*Location or computeAVGHyeLocation call sets the location's name, type, durations and
 * basin area, and for inflows and the basin average draws a Latin-hypercube normal deviate into
 * _nSample. A sample* method then maps a correlated deviate through a distribution into
 * _magnitude. addFlowEvent or addPrecipEvent shifts a shape series to the event date, writes one
 * record per event and merges it into a running total series. computeTrackableVar, writeReport and
 * the XML methods report the stored magnitudes, the per-duration maxima and the DSS record.
 */
package hec2.wat.plugin.hs.hs1.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.model.ScalarDataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.DssOutputVariableImpl;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jdom.Element;

import rma.stats.ClipDist;
import rma.stats.ContDist;
import rma.stats.EmpiricalClipDist;
import rma.stats.NormalDist;
import rma.util.RMAIO;

/**
 * One instance is reused across events, and each compute call overwrites the fields it owns;
 * fields a call does not touch keep their values from earlier calls.
 */
public class HsHydroArtLocationCompute
{
    /**
     * The type decides which compute, sample and add methods apply, and it is written as a
     * six-column tag in writeReport.
     */
    public static enum LocTypeEnum
    {
        HdWtr,
        Local,
        Hyeto
    };

    /**
     * Serves as the average hyetograph's location name and as part of its random-stream keys.
     */
    public static final String AVG_HYETO_LOC_NAME = "BASIN AVERAGE";

    private String _locName;
    private LocTypeEnum _locType = LocTypeEnum.HdWtr;
    private HsDuration _computeDuration = new HsDuration();
    /**
     * A peak or duration-average flow for HdWtr and Local locations, and a total precipitation for
     * hyetographs, since samplePrecipAVGHye sets it from series sums.
     */
    private double _magnitude;
    /**
     * Filled by addFlowEvent and addPrecipEvent with the file and pathname of the last written
     * record, so tracked variables can point at it.
     */
    private String _dssFile = "";
    private String _dssPath = "";
    /**
     * These three lists are parallel: entry i of the labels and magnitudes belongs to duration i,
     * and computeTrackableVar, writeXML and addFlowEvent index them together.
     */
    private List<HsDuration> _durOutputList = new ArrayList<HsDuration>();
    private List<String> _durPostFixLabelList = new ArrayList<String>();
    private List<Double> _durMagOutputList = new ArrayList<Double>();

    /**
     * A normal deviate drawn from one Latin-hypercube stratum; it stays 0 for local and
     * single-hyetograph locations.
     */
    private double _nSample;
    /**
     * Index in the inflow list of the headwater a local location links to, or -1 when there is
     * none.
     */
    private int _linkIdx;
    private double _basinArea;

    /**
     * Number of equal-probability strata; genPerm expects perm arrays with at least this many
     * slots.
     */
    public static final int LAT_HCUBE_DIVISIONS = 20;

    public String getLocName()
    {
        return _locName;
    }

    public LocTypeEnum getLocType()
    {
        return _locType;
    }

    public HsDuration.DuratGranul getDurGranul()
    {
        return _computeDuration.getDuratGranul();
    }
    
    public double getDurVal()
    {
        return _computeDuration.getDuratVal();
    }
    
    public double getMagnitude()
    {
        return _magnitude;
    }

    public void setMagnitude(double mag)
    {
    	_magnitude = mag;
    }
    
    /**
     * Fails only when there is no element or no name. Postfix labels are not written because
     * readXML rebuilds them from each duration.
     */
    public boolean writeXML(Element elem)
    {
        if(elem == null || _locName == null || _locName.equals(""))
        {
            return false;
        }
        elem.setAttribute("Name", _locName);
        elem.setAttribute("LocType", _locType.name());
        elem.setAttribute("DssFile", _dssFile);
        elem.setAttribute("DssPath", _dssPath);
        elem.setAttribute("DurationGranul", _computeDuration.getDuratGranul().name());
        elem.setAttribute("DurationValue", String.valueOf(_computeDuration.getDuratVal()));
        elem.setAttribute("Magnitude", String.valueOf(_magnitude));

        Element doTableElem = new Element("DurationOutputList");
        int size, i;
        Element entryDurOutputElem; 
        // Each entry also reads _durMagOutputList at the same index, so that list must be at least
        // as long as _durOutputList.
        size = (_durOutputList == null) ? 0 : _durOutputList.size();
        for (i = 0; i < size; ++i)
        {
        	entryDurOutputElem = new Element("Entry");
        	entryDurOutputElem.setAttribute("Granul", _durOutputList.get(i).getDuratGranul().name());
        	entryDurOutputElem.setAttribute("Value", String.valueOf(_durOutputList.get(i).getDuratVal()));
        	entryDurOutputElem.setAttribute("Magnitude", String.valueOf(_durMagOutputList.get(i)));
        	doTableElem.addContent(entryDurOutputElem);        	
        }
        elem.addContent(doTableElem);
        return true;
    }

    /**
     * A missing LocType defaults to HdWtr, a missing granularity to Peak and a missing value to
     * 1.0; a name no enum constant matches makes valueOf throw IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public boolean readXML(Element elem)
    {
        if(elem == null)
        {
            return false;
        }
        String s, granulStr;
        s = elem.getAttributeValue("Name");
        _locName = s;
        s = elem.getAttributeValue("LocType", LocTypeEnum.HdWtr.name());
        _locType = LocTypeEnum.valueOf(s);
        s = elem.getAttributeValue("DssFile");
        _dssFile = s;
        s = elem.getAttributeValue("DssPath");
        _dssPath = s;
        granulStr = elem.getAttributeValue("DurationGranul");
        _computeDuration.setDuratGranul((granulStr == null) ? HsDuration.DuratGranul.Peak : HsDuration.DuratGranul.valueOf(granulStr));
        _computeDuration.setDuratVal(XMLUtilities.getAttributeValueAsDouble(elem, "DurationValue", 1.0));
        // Backwards Compatible with MaxDuration
        s = elem.getAttributeValue("MaxDuration");
        // An old MaxDuration attribute overrides the duration read above: avg_N_day becomes N Days
        // and any other value becomes Peak with value 0.
        if (s != null)
        {
        	HsHydroArtFlowData.MaxDurType locMaxDur = HsHydroArtFlowData.MaxDurType.valueOf(s);
        	switch (locMaxDur) {
        	case avg_1_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(1.0);
        		break;
        	case avg_2_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(2.0);
        		break;
        	case avg_3_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(3.0);
        		break;
        	case avg_4_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(4.0);
        		break;
        	case avg_5_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(5.0);
        		break;
        	case avg_6_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(6.0);
        		break;
        	case avg_7_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(7.0);
        		break;
        	default:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Peak);
                _computeDuration.setDuratVal(0.0);
        	}
        }
        _magnitude = XMLUtilities.getAttributeValueAsDouble(elem, "Magnitude", 0.0);

        // All three lists are cleared and refilled together so they stay the same length;
        // magnitudes come back from the file rather than being recomputed.
        _durOutputList.clear();
        _durPostFixLabelList.clear();
        _durMagOutputList.clear();
        Element doTableElem = elem.getChild("DurationOutputList");
        if (doTableElem != null)
        {
	        List entryDurOutputElemList = doTableElem.getChildren();
	        Element entryDurOutputElem; 
	        int sizeDO = (entryDurOutputElemList == null) ? 0 : entryDurOutputElemList.size();
	        int i;
	        
	        for (i = 0; i < sizeDO; ++i)
	        {
	        	entryDurOutputElem = (Element) entryDurOutputElemList.get(i);
	        	String doGranStr = entryDurOutputElem.getAttributeValue("Granul");
	        	HsDuration.DuratGranul granul = (doGranStr == null) ? HsDuration.DuratGranul.Peak : HsDuration.DuratGranul.valueOf(doGranStr);
	        	double value = XMLUtilities.getAttributeValueAsDouble(entryDurOutputElem, "Value", 1.0);
	        	double mag = XMLUtilities.getAttributeValueAsDouble(entryDurOutputElem, "Magnitude", 0.0);
	        	HsDuration dur = new HsDuration(granul, value);
	        	_durOutputList.add(dur);
	        	_durPostFixLabelList.add(getDurPostFixLabel(dur));
	        	_durMagOutputList.add(mag);	        	
	        }
	    }
        return true;
    }

    /**
     * Writes one fixed-width line: the type in 7 columns, the name in 17, then the magnitude
     * formatted by RMAIO.setPrecision2 with 2 as its second argument.
     */
    public boolean writeReport(BufferedWriter writer)
    throws IOException
    {
        // Write One Line to the Report
    	String locStr = _locName;
    	// Names longer than 16 characters are cut and shorter ones padded, so the name always uses
    	// 17 columns; "BASIN AVERAGE" (13 chars) gets four spaces.
    	if (locStr.length() > 16)
    	{
    		locStr = locStr.substring(0, 16);
    	}
    	while (locStr.length() < 17)
    	{
    		locStr += " ";
    	}
    	// All three type names are five characters, so they are padded with two spaces and never
    	// cut.
    	String typeStr = _locType.name();
    	if (typeStr.length() > 6)
    	{
    		typeStr = typeStr.substring(0, 6);
    	}
    	while (typeStr.length() < 7)
    	{
    		typeStr += " ";
    	}
    	writer.write(typeStr);
    	writer.write(locStr);
    	writer.write(RMAIO.setPrecision2(_magnitude,2));
        writer.newLine();
        return true;
    }

    /**
     * Fills perm[0..19] with a random permutation of 0..19. Each outer pass overwrites the same
     * twenty slots with fresh draws, so the final values come from the last pass while the earlier
     * passes advance rdm by twenty draws each; eventCnt 45 gives three passes (e = 0, 20, 40).
     * Slot k holds a code in [0, 20-k). The second stage decodes the codes by taking the code-th
     * still-unused number.
     */
    public static void genPerm(int[] perm, Random rdm, int eventCnt)
    {
        int e, k, i, rem;

        for (e = 0; e <= eventCnt; e += LAT_HCUBE_DIVISIONS)
        {
            for (k = 0; k < LAT_HCUBE_DIVISIONS; ++k)
            {
                perm[k] = (int)Math.floor((LAT_HCUBE_DIVISIONS - k) * rdm.nextDouble());
            }
        }
        // Example decoding: codes 3, 3, 0 pick 3 from 0..19, then 4 (the fourth of 0,1,2,4,...),
        // then 0.
        List<Integer> nList = new ArrayList<Integer>(LAT_HCUBE_DIVISIONS);
        for (i = 0; i < LAT_HCUBE_DIVISIONS; ++i)
        {
            nList.add(i);
        }
        for (i = 0; i < LAT_HCUBE_DIVISIONS; ++i)
        {
            rem = perm[i];
            perm[i] = nList.get(rem);
            // rem is an int, so this is remove(int index) and drops the picked position, not the
            // value rem.
            nList.remove(rem);
        }
    }

    /**
     * Sets up a headwater inflow location from inf and draws its normal deviate; lhRow must hold
     * at least LAT_HCUBE_DIVISIONS slots and is overwritten by genPerm.
     */
    public boolean computeOneInfLocation(AbstractComputableManager cm, ComputeOptions co, Randomizer rdmzr, int wyNumber, int evNumber, HsHydroArtFlowData inf, int eventCnt, int[] lhRow)
    {
        int i;
        Random rdm;

        _locName = inf.getSiteName();
        _locType = LocTypeEnum.HdWtr;
        _computeDuration.setDuratGranul(inf.getDurationGranul());
        _computeDuration.setDuratVal(inf.getDurationVal());

        // The label list is rebuilt and the magnitudes reset to 0.0 so both have one entry per
        // duration for addFlowEvent to set.
        _durOutputList = inf.getDurOutputList();
        int doSize = (_durOutputList == null) ? 0 : _durOutputList.size();
        HsDuration dur;
        
        _durPostFixLabelList.clear();
        _durMagOutputList.clear();
        for (i = 0; i < doSize; ++i)
        {
        	dur = _durOutputList.get(i);
        	_durPostFixLabelList.add(getDurPostFixLabel(dur));
        	_durMagOutputList.add(0.0);
        }
        
        _linkIdx = -1;
        _basinArea = 0;

        // The hypercube stream is keyed only by location, so every event at a location draws from
        // it, while the peak stream below is keyed by water year, event number and location.
        rdm = rdmzr.get("HS_ART_HypCub" + _locName);
        genPerm(lhRow, rdm, eventCnt);
        NormalDist n = new NormalDist();
        // Registers the life-cycle random under the event-specific key and fetches it back by that
        // same key.
        rdmzr.put("HS_ART_PkFlow" + wyNumber + ":" + evNumber + ":" + _locName, co.getLifeCycleRandom());
        rdm = rdmzr.get("HS_ART_PkFlow" + wyNumber + ":" + evNumber + ":" + _locName);

        // eventCnt modulo 20 picks the stratum from the permutation and a uniform draw places the
        // point inside it: stratum 7 with draw 0.5 gives probability (7+0.5)/20 = 0.375, about
        // -0.32 on the normal.
        _nSample = n.invCDF((lhRow[eventCnt % LAT_HCUBE_DIVISIONS] + rdm.nextDouble()) / LAT_HCUBE_DIVISIONS);

        return true;
    }

    /**
     * Local locations take no random draw; their magnitude comes later from sampleFlowPeakLoc.
     */
    public boolean computeOneLocLocation(AbstractComputableManager cm, ComputeOptions co, HsHydroArtLFlowData loc, List<HsHydroArtFlowData> infList)
    {
        _locName = loc.getSiteName();
        _locType = LocTypeEnum.Local;
        HsHydroArtFlowData inf;

        _nSample = 0;
        _basinArea = 0;
        _linkIdx = -1;

        // With no linked inflow, _linkIdx stays -1 and the duration and output lists keep whatever
        // earlier calls left in them.
        inf = getInfForLoc(loc, infList);
        if (inf != null)
        {
        	int i;
        	_linkIdx = infList.indexOf(inf);
            _computeDuration.setDuratGranul(inf.getDurationGranul());
            _computeDuration.setDuratVal(inf.getDurationVal());
            _durOutputList = inf.getDurOutputList();
            int doSize = (_durOutputList == null) ? 0 : _durOutputList.size();
            HsDuration dur;
            _durMagOutputList.clear();
            _durPostFixLabelList.clear();
            for (i = 0; i < doSize; ++i)
            {
            	dur = _durOutputList.get(i);
            	_durPostFixLabelList.add(getDurPostFixLabel(dur));
            	_durMagOutputList.add(0.0);
            }
        }
        return true;
    }

    /**
     * Returns the first inflow whose site name equals the local location's link name, so duplicate
     * names resolve to the earliest entry; a null location, list or link name, or no match, gives
     * null.
     */
    public final static HsHydroArtFlowData getInfForLoc(HsHydroArtLFlowData loc, List<HsHydroArtFlowData> infList)
    {
        HsHydroArtFlowData inf;
        if (loc != null && infList != null)
        {
            String linkName = loc.getLinkName();
            if (linkName == null)
            {
                return null;
            }
            for (int k = 0; k < infList.size(); k++)
            {
                inf = infList.get(k);
                String infName = inf.getSiteName();
                if (linkName.equals(infName))
                {
                    return inf;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Sets up one hyetograph location with no random draw and a fixed Peak duration.
     */
    public boolean computeOneHyeLocation(AbstractComputableManager cm, ComputeOptions co, HsHydroArtHyetoData hye, List<DataLocation> inputDataLocs)
    {
        _locName = hye.getName();
        _locType = LocTypeEnum.Hyeto;
        _computeDuration.setDuratGranul(HsDuration.DuratGranul.Peak);
        _computeDuration.setDuratVal(0);
        _durOutputList.clear();
        _durPostFixLabelList.clear();
        _durMagOutputList.clear();
        _nSample = 0;
        _linkIdx = -1;
        _basinArea = 0;
        // The override area wins; otherwise the area is the value of the location's PRECIP-INC
        // input when that input is scalar, and stays 0 when it is not.
        if (hye.getOverride())
        {
        	_basinArea = hye.getOverrideArea();
        }
        else
        {
        	DataLocation dl;
        	dl = HydrologicSamplingCompute.getInputDataLocation(_locName, "PRECIP-INC", inputDataLocs);
        	if (dl instanceof ScalarDataLocation)
        	{
        		ScalarDataLocation sdl = (ScalarDataLocation)dl;
        		_basinArea = sdl.getValue();
        	}
        }
        return true;
    }

    /**
     * Must run before samplePrecipAVGHye, which weights each hyetograph by its share of the
     * _basinArea summed here.
     */
    public boolean computeAVGHyeLocation(AbstractComputableManager cm, ComputeOptions co, Randomizer rdmzr, int wyNumber, int evNumber, int eventCnt, int[] lhRow, double[] basinAreas)
    {        
        _locName = AVG_HYETO_LOC_NAME;
        _locType = LocTypeEnum.Hyeto;
        _computeDuration.setDuratGranul(HsDuration.DuratGranul.Peak);
        _computeDuration.setDuratVal(0);
        _linkIdx = -1;
        _basinArea = 0;
        int k;
        // The last slot of basinAreas is left out of the sum because that index is the average
        // hyetograph itself: areas {10, 30, x} give 40.
        int size = basinAreas.length-1;
        for (k = 0; k < size; ++k)
        {
        	_basinArea += basinAreas[k];
        }

        // Same stratified draw as computeOneInfLocation, but on streams keyed by the basin-average
        // name and by the "HS_ART_AvPrcp" prefix.
        Random rdm = rdmzr.get("HS_ART_HypCub" + _locName);
        genPerm(lhRow, rdm, eventCnt);
        NormalDist n = new NormalDist();
        rdmzr.put("HS_ART_AvPrcp" + wyNumber + ":" + evNumber + ":" + _locName, co.getLifeCycleRandom());
        rdm = rdmzr.get("HS_ART_AvPrcp" + wyNumber + ":" + evNumber + ":" + _locName);

        _nSample = n.invCDF((lhRow[eventCnt % LAT_HCUBE_DIVISIONS] + rdm.nextDouble()) / LAT_HCUBE_DIVISIONS);

        return true;
    }

    /**
     * @return the linkIdx
     */
    public int getLinkIdx()
    {
        // -1 marks a location with no linked inflow.
        return _linkIdx;
    }

    /**
     * @return the basinArea
     */
    public double getBasinArea()
    {
        // Zero for flow locations and for hyetographs whose area could not be found.
        return _basinArea;
    }

    /**
     * @return the nSample
     */
    public double getNSample()
    {
        return _nSample;
    }

    /**
     * @param inf
     * @param flowDistrib
     * @param corrN
     */
    public void sampleFlowPeakInf(HsHydroArtFlowData inf, ClipDist flowDistrib, double corrN)
    {
        double corrU, peakPlusError = 0;

        ContDist normal = new NormalDist();

        // corrN is a normal deviate; corrU is its cumulative probability.
        corrU = normal.getCDF(corrN);

        // An empirical distribution is given the deviate itself and its result is treated as a
        // base-10 logarithm: an invCDF of 3.2 gives about 1585. Other distributions take the
        // probability and return the value directly.
        if (flowDistrib instanceof EmpiricalClipDist)
        {
            peakPlusError = Math.pow(10, flowDistrib.invCDF(corrN));
        }
        else
        {
            peakPlusError = flowDistrib.invCDF(corrU);
        }

        _magnitude = peakPlusError;
    }

    /**
     * @param loc
     * @param inf
     * @param infCompute
     * @param locDistrib
     * @param corrN
     */
    public void sampleFlowPeakLoc(HsHydroArtLFlowData loc, HsHydroArtFlowData inf, HsHydroArtLocationCompute infCompute, ClipDist locDistrib, double corrN)
    {
        double corrU, peakPlusErrorLoc = 0;
        double ratio;

        // Any type other than RatioPeak or FreqCurve leaves the magnitude at 0.
        HsHydroArtLFlowData.LocFlowType type = loc.getLocType();

        if (type == HsHydroArtLFlowData.LocFlowType.RatioPeak)
        {
            ratio = loc.getRatioOfPeak();

            // Depends on the linked inflow's magnitude being sampled first: an inflow peak of 1000
            // with ratio 0.25 gives 250.
            peakPlusErrorLoc = infCompute._magnitude * ratio;

        }
        else if (type == HsHydroArtLFlowData.LocFlowType.FreqCurve)
        {
            ContDist normal = new NormalDist();

            corrU = normal.getCDF(corrN);

            if (locDistrib instanceof EmpiricalClipDist)
            {
                peakPlusErrorLoc = Math.pow(10, locDistrib.invCDF(corrN));
            }
            else
            {
                peakPlusErrorLoc = locDistrib.invCDF(corrU);
            }
        }
        _magnitude = peakPlusErrorLoc;
    }

    /**
     * @param shp
     * @param tsMath
     * @throws HecMathException
     */
    public boolean samplePrecipHye(HsHydroArtShpData shp, TimeSeriesMath tsMath)
    throws HecMathException
    {
        String[] dssData;
        TimeSeriesContainer tsc;
        
        // Looks up this location's shape record and loads it into tsMath; false means no shape
        // values were found.
        dssData = shp.getShpTable().get(_locName);
        tsc = HsHydroArtShpData.getDSSRecTS(dssData);
        if (tsc == null || tsc.values == null || tsc.values.length == 0)
        {
        	System.out.println("Failed to find Shape Data for " + _locName);
        	return false;
        }
        tsMath.setData(tsc);
        return true;
    }

    /**
     * @param basinAreas
     * @param tsMathHyetos
     * @param precipDistrib
     * @param precipN
     * @param tmpLocs
     * @throws HecMathException
     */
    public void samplePrecipAVGHye(double[] basinAreas, TimeSeriesMath[] tsMathHyetos, HsHydroArtFreqData freq, ClipDist precipDistrib, double precipN, List<HsHydroArtLocationCompute> tmpLocs)
    throws HecMathException
    {
    	TimeSeriesMath tsMathWeighed;
    	double corrU;
    	double peakPlusError = 0;
    	int j, size;
    	TimeSeriesContainer tsc;
    	
    	// The final slot of both arrays is the basin average; the loop builds it as the
    	// area-weighted sum of the others.
    	size = basinAreas.length-1;
    	for (j = 0; j < size; ++j)
    	{
    		// A zero total area gives weight 0 instead of a division by zero.
    		tsMathWeighed = (TimeSeriesMath) tsMathHyetos[j].multiply(_basinArea == 0 ? 0 : basinAreas[j]/_basinArea);
    		// An empty average slot takes the first weighted series as its data; later ones are
    		// added to it.
    		if (tsMathHyetos[size].getContainer() == null)
    		{
    			tsc = tsMathWeighed.getContainer();
    			tsMathHyetos[size].setData(tsc);
    		}
    		else
    		{
    			tsMathHyetos[size] = (TimeSeriesMath) tsMathHyetos[size].add(tsMathWeighed); 
    		}
    	}
    	ContDist normal = new NormalDist();
        corrU = normal.getCDF(precipN);
        
        // Unlike the flow samplers, the empirical result is used as is, with no power of ten.
        if (precipDistrib instanceof EmpiricalClipDist)
        {
            peakPlusError = precipDistrib.invCDF(precipN);
        }
        else
        {
            peakPlusError = precipDistrib.invCDF(corrU);
        }
        
        _magnitude = peakPlusError;
		double shapeSetMagnitude = tsMathHyetos[size].sum();
        double sampledMagnitude = _magnitude;
        // Every hyetograph, the average included, is scaled by one factor so the average's total
        // equals the sampled magnitude: areas 10 and 30 with totals 2 and 4 give an average of
        // 3.5, and a sample of 7 gives factor 2 and totals 4, 8 and 7.
        double factor = shapeSetMagnitude == 0 ? 0 : sampledMagnitude/shapeSetMagnitude;
        // tmpLocs must line up index for index with tsMathHyetos, average last, so each location
        // receives its own scaled total.
        for (j = 0; j < size+1; ++j)
        {
        	tsMathHyetos[j] = (TimeSeriesMath) tsMathHyetos[j].multiply(factor); 
        	tmpLocs.get(j).setMagnitude(tsMathHyetos[j].sum());
        }
    }
    
    /**
     * Returns the largest mean over any run of durationMinutes, or -Double.MAX_VALUE (not divided)
     * when the interval or the period count is not positive or the data type is neither PER-AVER
     * nor INST-VAL.
     */
    public static double getMaxDurationAverage(TimeSeriesMath tsMath, int durationMinutes)
    {
    	double maxSum = -Double.MAX_VALUE;
    	int i, j, numberPeriods;
    	double[] values;
    	TimeSeriesContainer tsc = tsMath.getContainer();
    	if (tsc.interval <= 0)
    	{
    		return maxSum;
    	}
    	// Integer division: 120 minutes at a 60-minute interval is 2 periods, and a duration
    	// shorter than one interval gives 0.
    	numberPeriods = durationMinutes / tsc.interval;
    	if (numberPeriods <= 0)
    	{
    		return maxSum;
    	}
    	values = tsc.values;
    	int valuesLength = values.length;
    	// Windows slide from one that ends at the first value to one that starts at the last
    	// value; indices outside the data are skipped, but partial windows are still divided by
    	// the full period count.
    	int searchLength = valuesLength + numberPeriods - 1;
    	double sum;
    	// Period averages sum directly, skipping the missing-value marker: values [1,4,2] over 2
    	// periods give window sums 1, 5, 6, 2, so the result is 6/2 = 3.
    	if (tsc.type.equalsIgnoreCase("PER-AVER"))
    	{
    		for (j = 0; j < searchLength; ++j)
    		{
    			sum = 0.0;
    			for (i = j - numberPeriods + 1; i <= j; ++i)
    			{
    				if (i < 0 || i >= valuesLength)
    				{
    					continue;
    				}
    				if (values[i] == Float.MAX_VALUE * -1)
    				{
    					continue;
    				}
    				sum += values[i];
    			}
    			if (sum > maxSum)
    			{
    				maxSum = sum;
    			}
    		}
    	}
    	else if (tsc.type.equalsIgnoreCase("INST-VAL"))
    	{
    		// Instantaneous values are integrated with the trapezoid rule, each step adding half
    		// of each end: values [0,4,0] over 2 periods peak at a window sum of 4, giving 2.
    		for (j = 0; j < searchLength; ++j)
    		{
    			sum = 0.0;
    			for (i = j - numberPeriods + 1; i <= j; ++i)
    			{
    				if (i >= 0 && i < valuesLength)
    				{
    					if (values[i] != Float.MAX_VALUE * -1)
    					{
    						sum += 0.5 * values[i];
    					}
    				}
    				if (i+1 >= 0 && i+1 < valuesLength)
    				{
    					if (values[i+1] != Float.MAX_VALUE * -1)
    					{
    						sum += 0.5 * values[i+1];
    					}
    				}
    			}
    			if (sum > maxSum)
    			{
    				maxSum = sum;
    			}
    		}
    	}
    	else
    	{
    		return maxSum;
    	}
    	// When every value is missing the largest sum is 0, so the result is 0 rather than the
    	// sentinel.
    	return maxSum / numberPeriods;
    }

    /**
     * @param shp
     * @param eventCnt
     * @throws HecMathException
     */
    public boolean addFlowEvent(AbstractComputableManager cm, ComputeOptions co, HecTime dateSeasonStart, HecTime dateSeasonEnd, HsHydroArtShpData shp, int dTimeBk, HecTime eventDate, int eventCnt, TimeSeriesMath tsFinal)
    throws HecMathException
    {
        String[] dssData;
        TimeSeriesContainer tsc;
        DSSPathname pathname;
        int time;
        double maxValue = 1.0;
        TimeSeriesMath tsMath;
        String fileName = co.getDssFilename();
        String fPart = co.getFpart();

        // Requires a prior sample so that _magnitude is set; the shape is looked up by location
        // name.
        dssData = shp.getShpTable().get(_locName);
        tsc = HsHydroArtShpData.getDSSRecTS(dssData);
        if (tsc == null || tsc.values == null || tsc.values.length == 0)
        {
        	System.out.println("Failed to find Shape Data for " + _locName);
        	return false;
        }
        tsMath = new TimeSeriesMath(tsc);
        tsMath = (TimeSeriesMath) tsMath.abs();
        // Shifting by minus (first valid time plus dTimeBk) and then by the event date makes the
        // shape start dTimeBk before eventDate.
        time = tsMath.firstValidDate() + dTimeBk;
        if (time == Integer.MIN_VALUE)
        {
        	System.out.println("Failed to find Shape Data for " + _locName);
        	return false;
        }
        tsMath = (TimeSeriesMath) tsMath.shiftInTime(-time);
        tsMath = (TimeSeriesMath) tsMath.shiftInTime(eventDate);

        // A zero-minute duration means Peak, so the shape is scaled by its maximum; otherwise it
        // is scaled by its largest duration average.
        int durMinutes = HsHydroArtFlowData.getDurationInMinutes(_computeDuration);
        if (durMinutes == 0)
        {
        	maxValue = tsMath.max();
        }
        else
        {
        	maxValue = getMaxDurationAverage(tsMath, durMinutes);
        }
        // A non-positive reference, from an all-zero shape or the sentinel, becomes 1 so the
        // scaling below never divides by zero or flips sign.
        if (maxValue <= 0)
        {
        	maxValue = 1.0;
        }
        // Makes the chosen statistic equal the magnitude: a shape peak of 500 with magnitude 2000
        // is multiplied by 4.
        tsMath = (TimeSeriesMath) tsMath.multiply(_magnitude / maxValue);

        HsDuration dur;
        int doSize = (_durOutputList == null) ? 0 : _durOutputList.size();
        // Each output duration is measured on the scaled series; set(i) needs _durMagOutputList to
        // have been sized by a compute call.
        for (int i = 0; i < doSize; ++i)
        {
        	dur = _durOutputList.get(i);
        	durMinutes = HsHydroArtFlowData.getDurationInMinutes(dur);
            if (durMinutes == 0)
            {
            	maxValue = tsMath.max();
            }
            else
            {
            	maxValue = getMaxDurationAverage(tsMath, durMinutes);
            }
            _durMagOutputList.set(i, maxValue);        	
        }
        
        // The record keeps the shape's E part, takes this location as B, FLOW as C and the
        // options' F part, and uses the event count plus one as collection sequence so each event
        // gets its own record.
        tsc = tsMath.getContainer();
        pathname = new DSSPathname(tsc.fullName);
        pathname.setAPart("");
        pathname.setBPart(_locName);
        pathname.setCPart("FLOW");
        pathname.setFPart(fPart);
        pathname.setCollectionSequence(eventCnt+1);
        tsc.fileName = fileName;
        tsc.fullName = pathname.getPathname();
        tsc.location = pathname.bPart();
        tsc.version = pathname.fPart();
        tsc.interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());
        // Recorded before the write so tracked variables and the XML point at this event's record.
        _dssFile = tsc.fileName;
        _dssPath = tsc.fullName;
        
        if (!onlySave(tsMath))
        {
        	System.out.println("Failed to write record to DSS");
        	cm.addComputeWarningMessage("Failed to write record to DSS");
        	return false;
        }
        // The first event seeds the running series under the pathname without the collection
        // sequence; later events are merged in and snapped back onto the running series' interval.
        if (tsFinal != null)
        {
        	if (tsFinal.getContainer() == null)
        	{
        		pathname.setCollectionSequence(null);
            	tsc.fullName = pathname.getPathname();
            	tsc.version = pathname.fPart();
            	tsFinal.setData(tsc);
        	}
        	else
        	{
        		
        		int interval = tsFinal.getContainer().interval;
        		// The merge result is copied back into the caller's object.
        		TimeSeriesMath merged = (TimeSeriesMath) tsFinal.mergeTimeSeries(tsMath);
        		merged = (TimeSeriesMath) merged.snapToRegularInterval(HecTimeSeriesBase.getEPartFromInterval(interval), "", "0MIN", "0MIN");
        		tsFinal.setData(merged.getContainer());
        	}
        }
        return true;
    }

    /**
     * @param cm
     * @param tsHyeto
     * @param eventCnt
     * @throws HecMathException
     */
    public boolean addPrecipEvent(AbstractComputableManager cm, ComputeOptions co, HecTime dateSeasonStart, HecTime dateSeasonEnd, int dTimeBk, HecTime eventDate, int eventCnt, TimeSeriesMath tsHyeto, TimeSeriesMath tsFinal)
    throws HecMathException
    {
        TimeSeriesContainer tsc;
        DSSPathname pathname;
        int time;
        String fileName = co.getDssFilename();
        String fPart = co.getFpart();

        // Reassigning the parameter only rebinds the local reference; the hyetograph was already
        // scaled by samplePrecipAVGHye, so it is shifted and saved without rescaling.
        tsHyeto = (TimeSeriesMath) tsHyeto.abs();
        time = tsHyeto.firstValidDate() + dTimeBk;
        if (time == Integer.MIN_VALUE)
        {
        	System.out.println("Failed to find Shape Data for " + _locName);
        	return false;
        }
        tsHyeto = (TimeSeriesMath) tsHyeto.shiftInTime(-time);
        tsHyeto = (TimeSeriesMath) tsHyeto.shiftInTime(eventDate);

        tsc = tsHyeto.getContainer();
        pathname = new DSSPathname(tsc.fullName);
        pathname.setAPart("");
        pathname.setBPart(_locName);
        // Same pathname pattern as flows but with C part PRECIP-INC.
        pathname.setCPart("PRECIP-INC");
        pathname.setFPart(fPart);
        pathname.setCollectionSequence(eventCnt+1);
        tsc.fileName = fileName;
        tsc.fullName = pathname.getPathname();
        tsc.location = pathname.bPart();
        tsc.version = pathname.fPart();
        tsc.interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());
        _dssFile = tsc.fileName;
        _dssPath = tsc.fullName;
        if (!onlySave(tsHyeto))
        {
        	System.out.println("Failed to write record to DSS");
        	cm.addComputeWarningMessage("Failed to write record to DSS");
        	return false;
        }
        if (tsFinal != null)
        {
        	if (tsFinal.getContainer() == null)
        	{
        		pathname.setCollectionSequence(null);
            	tsc.fullName = pathname.getPathname();
            	tsc.version = pathname.fPart();
            	tsFinal.setData(tsc);
        	}
        	else
        	{
        		int interval = tsFinal.getContainer().interval;
        		TimeSeriesMath merged = (TimeSeriesMath) tsFinal.mergeTimeSeries(tsHyeto);
        		merged = (TimeSeriesMath) merged.snapToRegularInterval(HecTimeSeriesBase.getEPartFromInterval(interval), "", "0MIN", "0MIN");
        		tsFinal.setData(merged.getContainer());
        	}
        }
        return true;
    }

    /**
     * Pads the series out to the season bounds and fills interior gaps before writing; an empty or
     * missing series counts as success with nothing written.
     */
    protected boolean interpAndSave(TimeSeriesMath tsMath, HecTime dateSeasonStart, HecTime dateSeasonEnd)
    {
        int time, numNewValues;
        double value;
        TimeSeriesContainer tsc;

        try
        {
        	int firstTime, lastTime;
        	firstTime = Integer.MAX_VALUE;
        	lastTime = Integer.MIN_VALUE;
        	if (tsMath != null && tsMath.getContainer() != null)
        	{
        		firstTime = tsMath.firstValidDate();
        		lastTime = tsMath.lastValidDate();
        	}
        	// Both bounds still at their starting extremes means no data container was present.
        	if (firstTime == Integer.MAX_VALUE && lastTime == Integer.MIN_VALUE)
        	{
        		return true;
        	}
        	firstTime = Math.min(firstTime, dateSeasonStart.value());
        	lastTime = Math.max(lastTime, dateSeasonEnd.value());
            time = tsMath.firstValidDate();
            value = tsMath.firstValidValue();
            tsc = tsMath.getContainer();
            // Leading padding repeats the first valid value on the series interval: first valid
            // 600, season start 360, interval 60 gives 4 values at 360, 420, 480 and 540.
            numNewValues = (time - firstTime) / tsc.interval;
            int[] newTimes = new int[(numNewValues + tsc.times.length)];
            int k;
            for (k = 0; k < numNewValues; ++k)
            {
            	newTimes[k] = firstTime + k * tsc.interval;
            }
            System.arraycopy(tsc.times, 0, newTimes, numNewValues, tsc.times.length);
            double[] newValues = new double[(numNewValues + tsc.values.length)];
            Arrays.fill(newValues, 0, numNewValues, value);
            System.arraycopy(tsc.values, 0, newValues, numNewValues, tsc.values.length);
            tsc.numberValues = numNewValues + tsc.times.length;
            tsc.quality = new int[(numNewValues + tsc.times.length)];
            Arrays.fill(tsc.quality, 1);
            tsc.times = newTimes;
            tsc.values = newValues;
            tsc.startTime = tsc.times[0];

            time = tsMath.lastValidDate();
            value = tsMath.lastValidValue();
            tsc = tsMath.getContainer();
            // Trailing padding is filled backwards from the season end: last valid 900, end 1080,
            // interval 60 gives 960, 1020 and 1080.
            numNewValues = (lastTime - time) / tsc.interval;
            newTimes = new int[(tsc.times.length + numNewValues)];
            System.arraycopy(tsc.times, 0, newTimes, 0, tsc.times.length);
            for (k = 0; k < numNewValues; ++k)
            {
            	// k = 0 writes lastTime into the final slot and each later k steps one interval
            	// earlier.
            	newTimes[tsc.times.length + numNewValues - 1 - k] = lastTime - k * tsc.interval;
            }
            newValues = new double[numNewValues + tsc.values.length];
            System.arraycopy(tsc.values, 0, newValues, 0, tsc.values.length);
            Arrays.fill(newValues, tsc.values.length, tsc.values.length + numNewValues, value);
            tsc.numberValues = tsc.times.length + numNewValues;
            tsc.quality = new int[(tsc.times.length + numNewValues)];
            Arrays.fill(tsc.quality, 1);
            tsc.times = newTimes;
            tsc.values = newValues;
            tsc.endTime = tsc.times[tsc.times.length - 1];

            int idxGapStart, idxGapEnd, idx;
            idxGapStart = -1;
            idxGapEnd = -1;
            double slope;
            // A gap starts at the value before the first missing marker and ends at the next valid
            // value; a gap still open at the end, or a missing value at index 0, is not filled.
            for (idx = 1; idx < tsc.values.length; ++idx)
            {
                if (idxGapStart == -1)
                {
                    if (tsc.values[idx] == Float.MAX_VALUE * -1)
                    {
                        idxGapStart = idx - 1;
                        idxGapEnd = -1;
                    }
                }
                else
                {
                    if (tsc.values[idx] != Float.MAX_VALUE * -1)
                    {
                        idxGapEnd = idx;
                        // Linear fill across the gap: [2, M, M, 8] has slope 2 and becomes [2, 4,
                        // 6, 8].
                        slope = (tsc.values[idxGapEnd] - tsc.values[idxGapStart]) / (idxGapEnd - idxGapStart);
                        for (k = idxGapStart + 1; k < idxGapEnd; ++k)
                        {
                            tsc.values[k] = tsc.values[idxGapStart] + (k - idxGapStart) * slope;
                        }
                        idxGapStart = -1;
                        idxGapEnd = -1;
                    }
                }
            }
            tsc = tsMath.getContainer();
            // The DSS manager's write returns 0 on success.
            int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
            if(saveOK != 0)
            {
                System.out.println("Error saving event to DSS");
                return false;
            }
            else
            {
                return true;
            }
        }
        catch(HecMathException ce)
        {
            System.out.println("Exception saving event to DSS");
            ce.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the series unchanged; an absent series or container counts as success.
     */
    protected boolean onlySave(TimeSeriesMath tsMath)
    {
        if (tsMath == null || tsMath.getContainer() == null)
        {
        	return true;
        }
        TimeSeriesContainer tsc = tsMath.getContainer();
        int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
        if(saveOK != 0)
        {
            System.out.println("Error saving event to DSS");
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Matches the variable's name against this location's names; peak names get _magnitude,
     * duration names get the stored duration maximum, and DSS variables also receive the last
     * written record.
     */
    public boolean computeTrackableVar(PairedDataVariable var)
    {
        if (_locName == null || var == null)
        {
            return false;
        }
        String name = var.getName();
        int i, doSize;
        
        // "<name> - MAX FLOW" and the bare name both map to the sampled magnitude.
        if ((_locName + " - MAX FLOW").equals(name) || _locName.equals(name))
        {
            var.setValue(_magnitude);
            if (var instanceof DssOutputVariableImpl)
            {
                ((DssOutputVariableImpl)var).setDssFilename(_dssFile);
                ((DssOutputVariableImpl)var).setDssPath(_dssPath);
            }
            return true;
        }
        // Labels are built by getDurPostFixLabel: location "A" with a 1-day duration matches "A -
        // AVG 1 DAY MAX".
        doSize = _durOutputList.size();
        for (i = 0; i < doSize; ++i)
        {
        	if ((_locName + _durPostFixLabelList.get(i)).equals(name))
        	{
        		var.setValue(_durMagOutputList.get(i));
        		if (var instanceof DssOutputVariableImpl)
	            {
	                ((DssOutputVariableImpl)var).setDssFilename(_dssFile);
	                ((DssOutputVariableImpl)var).setDssPath(_dssPath);
	            }
	            return true;
        	}
        }
        return false;
    }    
    
    /**
     * Returns an empty string for a null duration or granularity; a Peak or unknown granularity
     * gives " - PEAK FLOW MAX".
     */
    public static final String getDurPostFixLabel(HsDuration dur)
    {
    	String label;
    	if (dur == null || dur.getDuratGranul() == null)
    	{
    		return "";
    	}
    	double val = dur.getDuratVal();
    	// Whole values print without decimals and others in full: 2.0 gives "2" and 1.5 gives
    	// "1.5".
    	String valStr = (val == (long)val) ? String.format("%d", (long)val) : String.format("%s", val);
    	switch (dur.getDuratGranul())
        {
            case Days:
                label = "AVG " + valStr + " DAY";
            break;
            case Hours:
                label = "AVG " + valStr + " HOUR";
            break;
            case Minutes:
                label = "AVG " + valStr + " MIN";
            break;
            case Peak:
            default:
                label = "PEAK FLOW";
            break;
        }
    	return " - " + label + " MAX";
    }
    
}

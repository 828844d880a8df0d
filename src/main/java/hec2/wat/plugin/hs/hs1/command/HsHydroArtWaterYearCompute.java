/*
 * Builds one synthetic water year of events and holds it for XML storage, reporting and run-window
 * lookup. computeOneWaterYear sets the season window from start and end day numbers shifted for
 * leap years, draws how many events to generate, and seeds a one-segment season CDF. It then has
 * HsHydroArtEventCompute compute each event, keeps the valid ones, and passes the shared
 * time-series arrays to interpAndSave. interpAndSave pads each series to the season span, fills
 * missing runs and writes the results to DSS. The static invPWLinExcl and updatePWLinExcl pick a
 * day from the remaining allowed day segments and cut a separation window around it.
 */
package hec2.wat.plugin.hs.hs1.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jdom.Element;

import rma.stats.ClipDist;
import rma.stats.ContDist;
import rma.stats.EmpiricalDist;
import rma.stats.NormalDist;
import rma.stats.PoissonDist;
import rma.stats.ShiftedGammaDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

/**
 * State is a zero-based water year index, the season start and end times, and the list of kept
 * events, filled either by computeOneWaterYear or by readXML.
 */
public class HsHydroArtWaterYearCompute {
    
    /**
     * Zero-based; writeXML and writeReport add 1, and readXML subtracts 1, so the stored value
     * round-trips.
     */
    private int                                _waterYearNum;
    private HecTime                            _seasonStart, _seasonEnd;
    /**
     * computeOneWaterYear appends to this list without clearing it, while readXML clears it before
     * loading.
     */
    private List<HsHydroArtEventCompute>       _events = new ArrayList<HsHydroArtEventCompute>();    
    /**
     * Count of valid events from the last compute, or of events loaded by readXML.
     */
    private int                                _numEvents = 0;
    
    public HsHydroArtWaterYearCompute() {
    }
    
    public List<HsHydroArtEventCompute> getEvents() {
        return _events;
    }
    
    /**
     * Returns false for a null element or as soon as an event fails to write; in that case the
     * attributes are already set but the Events child has not been added.
     */
    public boolean writeXML(Element elem) {
        if (elem == null) return false;
        
        elem.setAttribute("WaterYearNum", String.valueOf(_waterYearNum+1));
        // String.valueOf turns an unset season time into the text "null".
        elem.setAttribute("DateStart", String.valueOf(_seasonStart));
        elem.setAttribute("DateEnd", String.valueOf(_seasonEnd));
        Element evList = new Element("Events");
        for (int i=0; i<_events.size(); i++) {
            HsHydroArtEventCompute evr = _events.get(i);
            Element child = new Element("Event");
            if (!evr.writeXML(child)) return false;
            evList.addContent(child);
        }
        elem.addContent(evList);
        
        return true;
    }
    
    public boolean readXML(Element elem) {
        if (elem == null) return false;
        
        // A missing attribute defaults to 1, which becomes index 0 after the decrement below.
        _waterYearNum = XMLUtilities.getAttributeValueAsInt(elem, "WaterYearNum", 1); 
        _waterYearNum--;
        _seasonStart = new HecTime(elem.getAttributeValue("DateStart"), 3);
        _seasonEnd = new HecTime(elem.getAttributeValue("DateEnd"), 3);
        
        _events.clear();
        Element evList = elem.getChild("Events");
        if (evList != null) {
            List<?> children = evList.getChildren();
            for (int i=0; i<children.size(); i++) {
                Element child = (Element) children.get(i);
                HsHydroArtEventCompute evr = new HsHydroArtEventCompute();
                // Children that fail to parse are dropped, so the event count can be lower than
                // the number of child elements.
                if (evr.readXML(child)) {
                    _events.add(evr);
                }
            }
        }
        _numEvents = _events.size();
        
        return true;
    }
    
    /**
     * Writes the year header lines indented by one tab. The column header appears only when there
     * are events, each event then writes its own row, and the closing rule is always written.
     */
    public boolean writeReport(BufferedWriter writer) throws IOException {
        // 1 tab
        writer.write("\t");
        writer.write("Water Year: ");
        writer.write(String.valueOf(_waterYearNum+1));
        writer.newLine();
        writer.write("\t");
        writer.write("Start: ");
        writer.write(_seasonStart.toString());
        writer.newLine();
        writer.write("\t");
        writer.write("End: ");
        writer.write(_seasonEnd.toString());
        writer.newLine();
        writer.write("\t");
        writer.write("Number of Events: ");
        writer.write(String.valueOf(_events.size()));
        writer.newLine();
        if (_events == null) return false;
        if (_events.size() > 0) {
            // 1 tab
            writer.write("\t");
            writer.write("=============================================================================================");
            writer.newLine();
            writer.write("\t");
            writer.write("Start Date&Time  End Date&Time    Exc.Prb. Shape Set        Type   Location         Magnitude");
            writer.newLine();
            writer.write("\t");
            writer.write("=============================================================================================");
            writer.newLine();
        }
        for (int i=0; i<_events.size(); i++) {
            _events.get(i).writeReport(writer);
        }
        // 1 tab
        writer.write("\t");
        writer.write("=============================================================================================");
        writer.newLine();

        return true;
    }    
    
    /**
     * Returns false as soon as an event compute or a DSS save fails, and events already added stay
     * in the list. eventCnt is the running event number before this year; each event gets eventCnt
     * plus the count of valid events so far.
     */
    public boolean computeOneWaterYear(AbstractComputableManager cm, ComputeOptions co, List<DataLocation> inputDataLocs, Randomizer rdmzr,  
                    int wyNumber, ContDist distrib, int dayStart, int dayEnd, int year, HsHydrographAlt.RateType rateMod, double rate, 
                    int sepr, HsHydrographAlt.SsnType ssn, double[][] chol, List<HsHydroArtFlowData> infList, List<HsHydroArtLFlowData> locList, 
                    HsHydroArtFreqData freq, List<HsHydroArtHyetoData> hyeList, HsHydroArtShpColData shpCol,
                    ClipDist[] flowDistribArr, ClipDist[] locDistribArr, int[][] lhPerm, ClipDist precipDistrib, int[] lhPermPrecip, int eventCnt) {
        
        _waterYearNum = wyNumber;
        
        // Day numbers are counted from 1 January of year and shifted by one past February in leap
        // years. For example, dayStart 60 becomes 61 when year is a leap year.
        int dayStartEvent = adjustLeap(dayStart, year);
        int dayEndEvent   = adjustLeap(dayEnd,   year);
        ContDist distribEvent = adjustLeap(distrib, year);
        
        HecTime dateSeasonStart, dateSeasonEnd;
        // The start is 0000 on 1 January plus dayStartEvent-1 days. The end uses 2400, so it
        // covers the whole last day: dayEnd 365 in a common year ends at 2400 on 31 December.
        dateSeasonStart = new HecTime("01JAN" + year + " 0000");
        dateSeasonStart.showTimeAsBeginningOfDay(true);
        dateSeasonStart.addDays(dayStartEvent-1);
        dateSeasonEnd = new HecTime("01JAN" + year + " 2400");
        dateSeasonEnd.showTimeAsBeginningOfDay(true);
        dateSeasonEnd.addDays(dayEndEvent-1);
        _seasonStart = dateSeasonStart;
        _seasonEnd   = dateSeasonEnd;
        // The message shows the calendar year, not the water year number.
        cm.addComputeMessage("Computing Water Year " + year);
        
        // Compute number of events
        int nEvents = 1;
        // Only the Partial rate type draws a Poisson count with mean rate; any other type keeps
        // exactly one event. The random stream is stored under a key unique to this water year and
        // read back at once, so the draw comes from that keyed stream.
        if (rateMod == HsHydrographAlt.RateType.Partial) {
            rdmzr.put("HS_ART_NumEvs" + wyNumber, co.getLifeCycleRandom());
            Random rdm = rdmzr.get("HS_ART_NumEvs" + wyNumber);
            PoissonDist poi = new PoissonDist(rate);
            nEvents = poi.invCDF(rdm.nextDouble());
        }
        
        // Setup to select events
        List<Integer> xInit = new ArrayList<Integer>(), xEnd = new ArrayList<Integer>();
        List<Double> pInit = new ArrayList<Double>(), pEnd = new ArrayList<Double>();
        // The season starts as the single segment [dayStartEvent, dayEndEvent]. Its probability
        // bounds are CDF(dayStart) and CDF(dayEnd+1), so the mass of the whole last day is
        // included.
        generateSeasonCDF(xInit, xEnd, pInit, pEnd, distribEvent, dayStartEvent, dayEndEvent);
        
        // Intermediate arrays for storing time series outputs of events
        boolean saveLcDss = false;
        // Both arrays are sized to the flow and local lists but their entries stay null here;
        // interpAndSave skips entries that are still null or have no container.
        TimeSeriesMath[] tsFinalInf = null, tsFinalLoc=null;
        if (!infList.isEmpty()) {
            tsFinalInf = new TimeSeriesMath[infList.size()];
            tsFinalLoc = new TimeSeriesMath[locList.size()];
            if (saveLcDss) {
                for (int j=0; j<infList.size(); j++) {
                    tsFinalInf[j] = new TimeSeriesMath();
                }
                for (int j=0; j<locList.size(); j++) {
                    tsFinalLoc[j] = new TimeSeriesMath();
                }
            }
        }
        TimeSeriesMath[] tsFinalHye = null;
        if (!hyeList.isEmpty()) {
            // One slot more than the number of hyetograph entries.
            tsFinalHye = new TimeSeriesMath[hyeList.size()+1];
            if (saveLcDss) {
                for (int j=0; j<hyeList.size()+1; j++) {
                    tsFinalHye[j] = new TimeSeriesMath();
                }
            }
        }
        // Iterate over events
        _numEvents = 0;
        for (int i=0; i<nEvents; i++) {
            HsHydroArtEventCompute evCompute = new HsHydroArtEventCompute();
            // A false return aborts the whole year at once, before any DSS save.
            if (!evCompute.computeOneEvent(cm, co, inputDataLocs, rdmzr, wyNumber, i, sepr, distribEvent, 
                            dateSeasonStart, dateSeasonEnd, xInit, xEnd, pInit, pEnd, chol, 
                            infList, locList, freq, hyeList, shpCol, 
                            flowDistribArr, locDistribArr, lhPerm, precipDistrib, lhPermPrecip, eventCnt+_numEvents, year, 
                            tsFinalInf, tsFinalLoc, tsFinalHye)) {
                return false;
            }
            // Events that compute without error but are not valid are dropped and not counted.
            if (evCompute.isValid()) {
                _events.add(evCompute);
                _numEvents++;
            }
        }
        if (!infList.isEmpty()) {
            // Flow and local series are joined into one array so a single interpAndSave call pads,
            // fills and writes both.
            TimeSeriesMath[] tsFinal = new TimeSeriesMath[tsFinalInf.length + tsFinalLoc.length];
            System.arraycopy(tsFinalInf, 0, tsFinal, 0, tsFinalInf.length);
            System.arraycopy(tsFinalLoc, 0, tsFinal, tsFinalInf.length, tsFinalLoc.length);
            if (!interpAndSave(tsFinal, dateSeasonStart, dateSeasonEnd, eventCnt+_numEvents)) {
                System.out.println("Failed to write record to DSS");
                cm.addComputeWarningMessage("Failed to write record to DSS");
                return false;
            }
        }
        if (!hyeList.isEmpty()) {
            if (!interpAndSave(tsFinalHye, dateSeasonStart, dateSeasonEnd, eventCnt+_numEvents)) {
                System.out.println("Failed to write record to DSS");
                cm.addComputeWarningMessage("Failed to write record to DSS");
                return false;
            }
        }
                
        return true;
    }
    
    public int getNumEventsComputed() {
        return _numEvents;
    }
    
    /**
     * All or nothing: returns null if any stored event, or its run-time window, is null; otherwise
     * returns one window per event in list order.
     */
    public List<RunTimeWindow> getRTWEvents(int dt, int inc) {
        if (_events == null) return null;
        
        int size = _events.size();
        List<RunTimeWindow> evList = new ArrayList<RunTimeWindow>();
        
        for (int i=0; i<size; i++) {
            HsHydroArtEventCompute ev = _events.get(i);
            if (ev == null) return null;
            RunTimeWindow rtwEv = ev.getRTWEvent(dt, inc);
            if (rtwEv == null) return null;
            evList.add(rtwEv);
        }
        
        return evList;
    }
    
    /**
     * Day numbers may run past 365 into the next year. In a leap yyyy, days after 59 (28 February)
     * move up one to keep their calendar date: 60, which is 1 March in a common year, becomes 61.
     * If instead yyyy+1 is leap, days after 424 (365+59) move up one. Only one branch applies, so
     * the shift is at most 1.
     */
    private static final int adjustLeap (int nDays, int yyyy) {
        if (HecTime.isLeap(yyyy) && nDays > 59) {
            return nDays + 1;
        } else if (HecTime.isLeap(yyyy + 1) && nDays > 424) {
            return nDays + 1;
        } else {
            return nDays;
        }
    }
    
    /**
     * Rebuilds the distribution with its location values passed through adjustLeap, keeping shape,
     * scale and standard deviation. Each location value is cast to int first, so 59.7 becomes 59
     * and is not shifted. Any distribution type not listed yields null.
     */
    private static final ContDist adjustLeap(ContDist distrib, int yyyy) {
        ContDist adjustedDist = null;
        if ( distrib instanceof UnifDist) {
            UnifDist unif = (UnifDist) distrib;
            adjustedDist = new UnifDist(adjustLeap((int)unif.getLeft(), yyyy), adjustLeap((int)unif.getRight(), yyyy));
        } else if (distrib instanceof TriangDist) {
            TriangDist triang = (TriangDist) distrib;
            adjustedDist = new TriangDist(adjustLeap((int)triang.getLeft(), yyyy), adjustLeap((int)triang.getPeak(), yyyy), adjustLeap((int)triang.getRight(), yyyy));
        } else if (distrib instanceof NormalDist) {
            NormalDist normal = (NormalDist) distrib;
            adjustedDist = new NormalDist(adjustLeap((int)normal.getMean(), yyyy), normal.getStdv());
        } else if (distrib instanceof ShiftedGammaDist) {
            ShiftedGammaDist gamma = (ShiftedGammaDist) distrib;
            adjustedDist = new ShiftedGammaDist(gamma.getShape(), gamma.getScale(), adjustLeap((int)gamma.getShift(), yyyy));
        } else if (distrib instanceof EmpiricalDist) {
            EmpiricalDist empir = (EmpiricalDist) distrib;
            // The day values are rewritten in the array returned by getValues before the new
            // empirical distribution is built from it.
            double[] dayArr = empir.getValues();
            for (int i=0; i<dayArr.length; i++) {
                dayArr[i] = adjustLeap((int)dayArr[i], yyyy);
            }
            adjustedDist = new EmpiricalDist(empir.getInterpType(), empir.getCumProbs(), dayArr);
        }
        return adjustedDist;
    }

    
    /**
     * Appends one segment to the four parallel lists: day bounds in xInit and xEnd, CDF bounds in
     * pInit and pEnd.
     */
    public static void generateSeasonCDF(List<Integer> xInit, List<Integer> xEnd, List<Double> pInit, List<Double> pEnd, ContDist distrib, int dayStart, int dayEnd) {
        xInit.add(dayStart);
        xEnd.add(dayEnd);
        pInit.add(distrib.getCDF(dayStart));
        pEnd.add(distrib.getCDF(dayEnd+1));
    }
    
    /**
     * p is a uniform draw in [0,1] and is scaled by the total mass left in all segments. Returns
     * -1 once that mass drops below 1e-8, meaning no day is left to pick. Otherwise the segments
     * are walked in order: a scaled p at or below the running total returns that segment's start
     * day, and a p inside a segment inverts the CDF at pi plus the remainder, floored to a day.
     * For example, take segments [100,150] with p 0.2–0.5 and [170,200] with p 0.6–0.7, so the
     * total is 0.4. A draw of 0.9 scales to 0.36, which passes the first segment (0.3) and inverts
     * at 0.6+0.06=0.66. The chosen day is then cut out before returning.
     */
    public static int invPWLinExcl(List<Integer> xInit, List<Integer> xEnd, List<Double> pInit, List<Double> pEnd, ContDist distrib, double p, int eventSeparation) {
        int n = xInit.size();
        double cummP = 0.0;
        for (int i=0; i<n; i++) {
            double pi = pInit.get(i);
            double pe = pEnd.get(i);
            double m = pe - pi;
            cummP += m;
        }
        p *= cummP;
        if (cummP < 0.00000001) {
            return -1;
        }
        cummP = 0.0;
        for (int i=0; i<n; i++) {
            double pi = pInit.get(i);
            double pe = pEnd.get(i);
            double m = pe - pi;
            if (p <= cummP) {
                int idx = xInit.get(i);
                updatePWLinExcl(xInit, xEnd, pInit, pEnd, distrib, idx, eventSeparation);
                return idx;
            } else if (p <= cummP + m) {
                int idx = (int) Math.floor(distrib.invCDF(pi + p - cummP));
                updatePWLinExcl(xInit, xEnd, pInit, pEnd, distrib, idx, eventSeparation);
                return idx;
            }
            cummP += m;
        }
        // Reached only when rounding leaves p above every segment; falls back to the last
        // segment's end day.
        int idx = xEnd.get(xEnd.size()-1);
        updatePWLinExcl(xInit, xEnd, pInit, pEnd, distrib, idx, eventSeparation);
        return idx;
    }
    
    /**
     * Removes the open window (xDrop-sep, xDrop+sep) from every segment, walking from the last
     * index down so inserts at i+1 and removals at i leave unvisited indices unchanged. A segment
     * entirely inside is deleted, a segment spanning the window is split in two, and a segment
     * overlapping one edge is trimmed. For example, [100,200] with xDrop 150 and sep 10 becomes
     * [100,140] and [160,200], with new CDF bounds taken at 140 and 160.
     */
    public static void updatePWLinExcl(List<Integer> xInit, List<Integer> xEnd, List<Double> pInit, List<Double> pEnd, ContDist distrib, int xDrop, int eventSeparation) {
        // With zero or negative separation the segments stay as they are, so later picks may land
        // on the same day.
        if (eventSeparation <= 0.0) return;
        int n = xInit.size();
        int xDropi = xDrop-eventSeparation, xDrope = xDrop+eventSeparation;
        for (int i=n-1; i>=0; i--) {
            int xi = xInit.get(i);
            int xe = xEnd.get(i);
            if (xi > xDropi && xe < xDrope) {
                xInit.remove(i);
                xEnd.remove(i);
                pInit.remove(i);
                pEnd.remove(i);
            } else if (xi <= xDropi && xe >= xDrope) {
                xInit.add(i+1, xDrope);
                xEnd.add(i+1,  xe);
                pInit.add(i+1, distrib.getCDF(xDrope));
                pEnd.add(i+1,  pEnd.get(i));
                xEnd.set(i,  xDropi);
                pEnd.set(i,  distrib.getCDF(xDropi));
            } else if (xi <= xDropi && xe > xDropi) {
                xEnd.set(i, xDropi);
                pEnd.set(i, distrib.getCDF(xDropi));
            } else if (xi < xDrope && xe >= xDrope) {
                xInit.set(i, xDrope);
                pInit.set(i, distrib.getCDF(xDrope));
            }
        }
    }
    
    /**
     * Finds the earliest first valid time and latest last valid time over all non-null series,
     * widened to the season bounds. Each series is padded at the front with its first valid value
     * and at the end with its last valid value, then interior runs of missing values are filled by
     * linear interpolation, and the series is written to DSS. Returns true without writing when no
     * series has data. Returns false on the first nonzero write status or a HecMathException, by
     * which point earlier series are already written.
     */
    protected boolean interpAndSave(TimeSeriesMath[] tsFinal, HecTime dateSeasonStart, HecTime dateSeasonEnd, int eventCnt) {
        try {      
            int firstTime = Integer.MAX_VALUE;
            int lastTime = Integer.MIN_VALUE;
            DSSPathname dssPath = new DSSPathname();
            DecimalFormat FmtCounter = new DecimalFormat("000000");
            for (int j=0; j<tsFinal.length; j++) {
                TimeSeriesMath tsm = tsFinal[j];
                if (tsm != null && tsm.getContainer() != null) {
                    int time = tsm.firstValidDate();
                    if (time < firstTime) {
                        firstTime = time;
                    }
                    time = tsm.lastValidDate();
                    if (time > lastTime) {
                        lastTime = time;
                    }
                }
            }
            if (firstTime == Integer.MAX_VALUE && lastTime == Integer.MIN_VALUE) {
                return true;
            }
            // Widening to the season bounds makes every padded series cover at least the whole
            // season.
            firstTime = Math.min(firstTime, dateSeasonStart.value());
            lastTime  = Math.max(lastTime, dateSeasonEnd.value());

            for (int j=0; j<tsFinal.length; j++) {
                if (tsFinal[j]==null || tsFinal[j].getContainer() == null) {
                    continue;
                }
                int time=tsFinal[j].firstValidDate();
                double value=tsFinal[j].firstValidValue();
                TimeSeriesContainer tsc = tsFinal[j].getContainer();
                // Integer division by the series interval gives the number of leading points. For
                // example, firstTime 1000, first valid 1300 and interval 60 add 5 points at 1000
                // to 1240.
                int numNewValues = (time-firstTime)/tsc.interval;
                int[] newTimes = new int[numNewValues + tsc.times.length];
                for (int k=0; k<numNewValues; k++) {
                    newTimes[k] = firstTime + k*tsc.interval;
                }
                System.arraycopy(tsc.times, 0, newTimes, numNewValues, tsc.times.length);
                double[] newValues = new double[numNewValues + tsc.values.length];
                Arrays.fill(newValues, 0, numNewValues, value);
                System.arraycopy(tsc.values, 0, newValues, numNewValues, tsc.values.length);

                // Quality is reset to 1 for every point, replacing any earlier flags.
                tsc.numberValues = numNewValues + tsc.times.length;
                tsc.quality = new int[numNewValues + tsc.times.length];
                Arrays.fill(tsc.quality, 1);

                tsc.times = newTimes;
                tsc.values = newValues;
                tsc.startTime = tsc.times[0];

                time=tsFinal[j].lastValidDate();
                value=tsFinal[j].lastValidValue();
                tsc = tsFinal[j].getContainer();
                // Trailing points are placed backward from lastTime so the final time equals
                // lastTime. For example, last valid 2000, lastTime 2180 and interval 60 add 2060,
                // 2120 and 2180.
                numNewValues = (lastTime-time)/tsc.interval;
                newTimes = new int[tsc.times.length + numNewValues];
                System.arraycopy(tsc.times, 0, newTimes, 0, tsc.times.length);
                for (int k=0; k<numNewValues; k++) {
                    newTimes[tsc.times.length+numNewValues-1-k] = lastTime - k*tsc.interval;
                }
                newValues = new double[numNewValues + tsc.values.length];
                System.arraycopy(tsc.values, 0, newValues, 0, tsc.values.length);
                Arrays.fill(newValues, tsc.values.length, tsc.values.length + numNewValues, value);

                tsc.numberValues = tsc.times.length + numNewValues;
                tsc.quality = new int[tsc.times.length + numNewValues];
                Arrays.fill(tsc.quality, 1);

                tsc.times = newTimes;
                tsc.values = newValues;
                tsc.endTime = tsc.times[tsc.times.length-1];
                
                // idxGapStart holds the last index before a run of -Float.MAX_VALUE, and the run
                // is filled once the next non-missing value appears. Values 2, missing, missing, 8
                // give slope 2 and fill 4 and 6. A run reaching the end of the series has no
                // closing value and stays missing.
                int idxGapStart=-1, idxGapEnd=-1;
                for (int idx=1; idx<tsc.values.length; idx++) {
                    if (idxGapStart == -1) {
                        if (tsc.values[idx] == -Float.MAX_VALUE) {
                            idxGapStart = idx-1;
                            idxGapEnd   = -1;
                        }
                    } else {
                        if (tsc.values[idx] != -Float.MAX_VALUE) {
                            idxGapEnd = idx;
                            // Interpolate between idxGapStart and idxGapEnd
                            double slope = (tsc.values[idxGapEnd]-tsc.values[idxGapStart])/(idxGapEnd-idxGapStart);
                            for (int k=idxGapStart+1; k<idxGapEnd; k++) {
                                tsc.values[k] = tsc.values[idxGapStart] + (k-idxGapStart)*slope;
                            }
                            idxGapStart = -1;
                            idxGapEnd   = -1;
                        }
                    }
                }

                // The container written is the one returned by getData, and any status other than
                // 0 is treated as a failed write.
                tsc = (TimeSeriesContainer) tsFinal[j].getData();
                int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
                if (saveOK != 0) {
                    System.out.println("Error saving water year to DSS");
                    return false;
                }
            }
        } catch (HecMathException ce) {
            System.out.println("Exception saving water year to DSS");
            ce.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Returns false for a missing list, an index outside the stored events or a null event;
     * otherwise the result comes from that event's own computeTrackableVars.
     */
    public boolean computeTrackableVars(List<?> vars, int wyEvent) {
        if (_events == null || wyEvent < 0 || wyEvent >= _events.size()) return false;
        HsHydroArtEventCompute eventCompute = _events.get(wyEvent);
        if (eventCompute == null) return false;
        
        return eventCompute.computeTrackableVars(vars);
    }

}

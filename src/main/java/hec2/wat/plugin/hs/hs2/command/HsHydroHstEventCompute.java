/*
 * Holds one sampled historical event: its start and end times, its season year, and one compute
 * object per hydrograph location. computeOneEvent fills this state during a run. It shifts the
 * event times, drops events whose peak falls outside the run window, registers the event window
 * with the compute options, and builds the location list. writeXML and readXML store and restore
 * the same state, writeReport prints it as aligned text columns, and computeTrackableVars asks the
 * locations whether they computed the tracked variables.
 */
package hec2.wat.plugin.hs.hs2.command;

import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.model.RunTimeWindow;

import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class HsHydroHstEventCompute {

    private HecTime _eventDateStart = null;
    private HecTime _eventDateEnd = null;
    /**
     * Stays -1 until computeOneEvent or readXML sets it. getSeasonYear also returns -1 when the
     * peak lies outside the season.
     */
    private int _eventDataYear = -1;

    private List<HsHydroHstHydroLocCompute> _hydroLocs;

    public HsHydroHstEventCompute() {
        _hydroLocs = new ArrayList<HsHydroHstHydroLocCompute>();
    }

    public void setEventDateStart(HecTime evDateStart) {
        _eventDateStart = evDateStart;
    }

    public HecTime getEventDateStart() {
        return _eventDateStart;
    }

    public void setEventDateEnd(HecTime evDateEnd) {
        _eventDateEnd = evDateEnd;
    }

    public HecTime getEventDateEnd() {
        return _eventDateEnd;
    }

    public void setEventDataYear(int evDataYr) {
        _eventDataYear = evDataYr;
    }

    public int getEventDataYear() {
        return _eventDataYear;
    }

    public List<HsHydroHstHydroLocCompute> getHydroLocs() {
        return _hydroLocs;
    }

    /**
     * True only after both event dates have been set, either by computeOneEvent (for a kept event)
     * or by readXML.
     */
    public boolean isValid() {
        return (_eventDateStart != null && _eventDateEnd != null && _hydroLocs != null);
    }

    /**
     * Dates are written as attributes first. The result is true only if at least one location
     * wrote itself into the Hydrographs element; a location whose write fails is left out.
     */
    public boolean writeXML(Element elem) {

        if (elem == null) {
            return false;
        }

        // Event Data Members
        elem.setAttribute("EventDateStart", _eventDateStart.dateAndTime(4));
        elem.setAttribute("EventDateEnd", _eventDateEnd.dateAndTime(4));
        elem.setAttribute("EventDataYear", String.valueOf(_eventDataYear));
        
        Element hydros = new Element("Hydrographs");
        elem.addContent(hydros);
        for (int i = 0; i < _hydroLocs.size(); i++) {
            HsHydroHstHydroLocCompute lcr = _hydroLocs.get(i);
            Element child = new Element("Location");
            if (lcr.writeXML(child)) {
                hydros.addContent(child);
            }
        }
        if (hydros.getChildren().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Locations whose readXML fails are skipped, and the method still returns true even when no
     * location loads.
     */
    public boolean readXML(Element elem) {

        if (elem == null) {
            return false;
        }
        _eventDateStart = new HecTime(elem.getAttributeValue("EventDateStart"));
        _eventDateStart.showTimeAsBeginningOfDay(true);
        _eventDateEnd = new HecTime(elem.getAttributeValue("EventDateEnd"));
        _eventDateEnd.showTimeAsBeginningOfDay(true);
        _eventDataYear = XMLUtilities.getAttributeValueAsInt(elem, "EventDataYear", -1);
        
        // Clears the existing list so that a repeated read replaces the locations instead of
        // adding to them.
        _hydroLocs.clear();
        Element hydros = elem.getChild("Hydrographs");
        List<?> children = hydros.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.get(i);
            HsHydroHstHydroLocCompute lcr = new HsHydroHstHydroLocCompute();
            if (lcr.readXML(child)) {
                _hydroLocs.add(lcr);
            }
        }
        return true;
    }

    /**
     * Only the first location's row carries the start date, end date and year; later rows put
     * spaces in those columns. With no locations nothing is written and true is still returned.
     */
    public boolean writeReport(BufferedWriter writer) throws IOException {
        // Write the Event
        String dateSStr = _eventDateStart.dateAndTime(4);
        // Each date is cut to 16 characters and padded to 17, so it fills a fixed-width column
        // followed by at least one space.
        if (dateSStr.length() > 16) {
            dateSStr = dateSStr.substring(0, 16);
        }
        while (dateSStr.length() < 17) {
            dateSStr = dateSStr + " ";
        }
        String dateEStr = _eventDateEnd.dateAndTime(4);
        if (dateEStr.length() > 16) {
            dateEStr = dateEStr.substring(0, 16);
        }
        while (dateEStr.length() < 17) {
            dateEStr = dateEStr + " ";
        }
        String dataYStr = String.valueOf(_eventDataYear);
        if (dataYStr.length() > 8) {
            dataYStr = dataYStr.substring(0, 8);
        }
        // The year is right-aligned in 8 characters plus two spaces. For example, -1 becomes six
        // spaces, "-1", then two spaces.
        while (dataYStr.length() < 8) {
            dataYStr = " " + dataYStr;
        }
        dataYStr = dataYStr + "  ";
        
        for (int i = 0; i < _hydroLocs.size(); i++) {
            writer.write("\t");
            if (i == 0) {
                writer.write(dateSStr);
                writer.write(dateEStr);
                writer.write(dataYStr);
            } else {
                writer.write("                                            ");
            }
            writer.write("Hydrograph  ");
            _hydroLocs.get(i).writeReport(writer);
        }
        return true;
    }

    /**
     * Returns true for a computed event and also for an event dropped because of its peak time; it
     * returns false only when a location fails. tsFinalHydro is indexed in parallel with
     * hydroLocList, so element j belongs to location j.
     */
    public boolean computeOneEvent(AbstractComputableManager cm, ComputeOptions co, Randomizer rdmzr, Object hydroObj, 
            int event, HecTime dateSeasonStart, HecTime dateSeasonEnd, HecTime unshiftedDateStart, HecTime unshiftedDatePeak,
            HecTime unshiftedDateEnd, int timeShift, int timeLeapOffset, 
            List<String> hydroLocList, int eventCnt, TimeSeriesMath[] tsFinalHydro) {

        cm.addComputeMessage("  Computing Event " + (eventCnt + 1));

        // check whether the peak value date is within the core run time window
        HecTime eventDatePeak = new HecTime(unshiftedDatePeak);
        // All event times are shifted by timeShift minutes from their unshifted values. The season
        // year comes from the unshifted peak.
        eventDatePeak.addMinutes(timeShift);
        eventDatePeak.showTimeAsBeginningOfDay(true);
        _eventDataYear = getSeasonYear(unshiftedDatePeak, dateSeasonStart, dateSeasonEnd);
        if (eventDatePeak.lessThan(co.getRunTimeWindow().getStartTime())
                || eventDatePeak.greaterThan(co.getRunTimeWindow().getEndTime())) {
            int year = eventDatePeak.year();
            cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSCompute.DropEv1.Messg").format(
                    new Object[] { String.valueOf(eventCnt + 1),
                                   String.valueOf(year) }));
            cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSCompute.DropEv2.Messg").getText());
            // A dropped event returns early, after _eventDataYear has been updated, so its dates,
            // location list and run window list keep their previous values.
            return true;
        }

        // set the event start and end date/time
        _eventDateStart = new HecTime(unshiftedDateStart);
        _eventDateStart.addMinutes(timeShift);
        _eventDateStart.showTimeAsBeginningOfDay(true);
        _eventDateEnd = new HecTime(unshiftedDateEnd);
        // Only the end time also gets timeLeapOffset added, so the window can stretch to cover
        // that offset.
        _eventDateEnd.addMinutes(timeShift + timeLeapOffset);
        _eventDateEnd.showTimeAsBeginningOfDay(true);
        
        // add the event date/time window to the list of event data windows
        RunTimeWindow rtw = new RunTimeWindow(_eventDateStart, _eventDateEnd, null);
        rtw.setTimeStep(co.getRunTimeWindow().getTimeStep(), co.getRunTimeWindow().getTimeIncrement());
        co.getEventList().add(rtw);
        
        // A new list replaces the previous one. If a location fails, the list holds only the
        // locations computed before it.
        _hydroLocs = new ArrayList<HsHydroHstHydroLocCompute>();
        int hydroLocSize = hydroLocList.size();
        try {
            for (int j = 0; j < hydroLocSize; j++) {
                String locName = hydroLocList.get(j);
                HsHydroHstHydroLocCompute locCompute = new HsHydroHstHydroLocCompute();
                if (!locCompute.computeOneHydroLocation(cm, co, rdmzr, hydroObj, locName, dateSeasonStart, dateSeasonEnd, event, eventCnt, 
                        tsFinalHydro[j], timeShift, timeLeapOffset)) {
                    return false;
                }
                _hydroLocs.add(locCompute);
            }
        } catch (HecMathException ce) {
            System.out.println("Exception computing event " + (eventCnt + 1) + ce);
            ce.printStackTrace();
            cm.addComputeErrorMessage("Exception computing event " + (eventCnt + 1));
            return false;
        }

        return true;
    }
    
    public RunTimeWindow getRTWEvent(int dt, int inc) {
        if (_eventDateStart != null && _eventDateEnd != null) {
            RunTimeWindow rtw = new RunTimeWindow(_eventDateStart, _eventDateEnd, null);
            rtw.setTimeStep(dt, inc);
            return rtw;
        }
        return null;
    }

    /**
     * Returns the year the season ends in, or -1 when t is outside the season. Day-of-year values
     * are compared in the single year 1900. For example, with season start day 274 and end day 274
     * the last season day is 273, and 273+365=638. A peak on day 30 of 2010 becomes day 395 in
     * year 2009, and 2009+1=2010 is returned.
     */
    private static int getSeasonYear(HecTime t, HecTime dateSeasonStart, HecTime dateSeasonEnd) {
        int year = t.year();
        HecTime t0 = new HecTime(t.dateAndTime(4).substring(0, 5)+"1900", 11);
        int day = t0.dayOfYear();
        HecTime seasonStart = new HecTime(dateSeasonStart.dateAndTime(4).substring(0, 5)+"1900", 13);
        int daySeasonStart = seasonStart.dayOfYear();
        HecTime seasonEnd = new HecTime(dateSeasonEnd.dateAndTime(4).substring(0, 5)+"1900", 13);
        // The season end is exclusive, hence the -1. An end before the start means the season
        // wraps past the end of the year, so 365 is added.
        int daySeasonEnd = seasonEnd.dayOfYear()-1;
        if (daySeasonEnd < daySeasonStart) {
            daySeasonEnd += 365;
        }
        // A day before the season start belongs to the season that began in the previous year.
        if (day < daySeasonStart) {
            day += 365;
            year--;
        }
        if (day > daySeasonEnd) {
            return -1;
        }
        // Adds one when the season wraps, so a wrapping season is numbered by the year in which it
        // ends.
        return year + (daySeasonEnd <= 365 ? 0 : 1);
    }

    /**
     * True only if every variable is a PairedDataVariable that at least one location computes; the
     * search stops at the first location that succeeds. An empty list gives true.
     */
    public boolean computeTrackableVars(List<?> vars) {

        boolean allVarsComputed = true;
        for (Object var : vars) {
            // assume var was not computed
            boolean varComputed = false;
            if (var instanceof PairedDataVariable) {
                // evaluate whether var was computed
                List<HsHydroHstHydroLocCompute> locs = _hydroLocs;
                for (HsHydroHstHydroLocCompute locCompute : locs) {
                    if (locCompute != null && locCompute.computeTrackableVar((PairedDataVariable) var)) {
                        // var was computed
                        varComputed = true;
                        break;
                    }
                }
            }
            // &= keeps looping through all variables even after one fails, so each location still
            // gets the chance to compute the variables that follow.
            allVarsComputed &= varComputed;
        }

        return allVarsComputed;
    }

}

/*
 * Stores forecast-location settings keyed by location name. dataOK builds one season window from
 * the wyStart and wyEnd strings in the non-leap reference year 1900, and moves the end into 1901
 * when the season wraps past the year end. Every location then checks itself against that window.
 * saveData writes the locations sorted by name under a ForecastLocTable element, and loadData
 * builds a new table from those entries, keying each by the location name it read back.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public class HsHydroHstSettFcstData implements Cloneable {

    private Map<String, HsHydroHstSettFcstLoc> _locTable = new HashMap<String, HsHydroHstSettFcstLoc>();


    public void clear(){
        _locTable.clear();
    }

    public List<String> getLocs() {
        Map<String, HsHydroHstSettFcstLoc> table = getLocTable();
        if (table == null) {
            return null;
        }
        // A copy of the names in the map's unspecified order; changing it does not alter the
        // table.
        return new ArrayList<String>(table.keySet());
    }

    public int getLocCount() {
        Map<String, HsHydroHstSettFcstLoc> table = getLocTable();
        if (table == null) {
            return 0;
        }
        // Counts through the copied key list, so the result equals the table's size.
        List<String> locs = getLocs();
        if (locs == null) {
            return 0;
        }
        return locs.size();
    }

    public void setLocTable(Map<String, HsHydroHstSettFcstLoc> table) {
        _locTable = table;
    }

    public Map<String, HsHydroHstSettFcstLoc> getLocTable() {
        return _locTable;
    }

    /**
     * Each location is cloned as well, so edits to the copy's locations don't reach the original.
     */
    public HsHydroHstSettFcstData clone() throws CloneNotSupportedException {
        HsHydroHstSettFcstData clonedSF;
        clonedSF = (HsHydroHstSettFcstData) super.clone();

        clonedSF.setLocTable(new HashMap<String, HsHydroHstSettFcstLoc>());
        String[] keyArray = getLocTable().keySet().toArray(new String[]{});
        for (int i = 0; i < keyArray.length; i++) {
            clonedSF.getLocTable().put(keyArray[i], getLocTable().get(keyArray[i]).clone());
        }

        return clonedSF;
    }

    public boolean dataOK(String[] error, String wyStart, String wyEnd) {
        if (error == null || error.length < 1) {
            return false;
        }
        // season dates use the non-leap year 1900

        HecTime dateSeasonStart = new HecTime(wyStart+"1900"+" 0000");
        dateSeasonStart.showTimeAsBeginningOfDay(true); // season start includes this time

        HecTime dateSeasonEnd = new HecTime(wyEnd+"1900"+" 2400");
        dateSeasonEnd.showTimeAsBeginningOfDay(false); // season end exludes this time


        // For a season that runs from late in the year into the next, the end falls on or before
        // the start in 1900, so the end is moved into 1901 to keep the window forward in time.
        if (dateSeasonEnd.lessThanEqualTo(dateSeasonStart)) {
            dateSeasonEnd = new HecTime(wyEnd+"1901"+" 2400");
            dateSeasonEnd.showTimeAsBeginningOfDay(true);
        }

        boolean locsOK = true;

        if (getLocTable() != null) {
            Set<String> keys = getLocTable().keySet();
            Iterator<String> it = keys.iterator();
            while(it.hasNext()) {
                String locName = it.next();
                HsHydroHstSettFcstLoc locData = getLocTable().get(locName);
                if (locData == null) {
                    continue;
                }
                // Using &= rather than stopping early lets every location append its own errors
                // even after one has failed.
                locsOK  &= locData.dataOK(error, dateSeasonStart, dateSeasonEnd);
            }
        }

        return locsOK;
    }

	public boolean saveData(Element shElem) {

        Element entryTableElem = new Element("ForecastLocTable");
        shElem.addContent(entryTableElem);

        Map<String, HsHydroHstSettFcstLoc> table = getLocTable();
        String[] locArray = table.keySet().toArray(new String[]{});
        if (locArray == null) {
            return true;
        }


        // Sorting by name gives a stable order in the saved output, independent of hash order.
        Arrays.sort(locArray);
        for (int i = 0; i < locArray.length; i++) {
            if (locArray[i] == null) {
                continue;
            }
            HsHydroHstSettFcstLoc floc = table.get(locArray[i]);
            if (floc != null) {
                Element entryElem = new Element("ForecastLocEntry");
                // A location is only added to the table element when its own save reports success.
                if (floc.saveData(entryElem)) {
                    entryTableElem.addContent(entryElem);
                }
            }
        }
        return true;
    }


    public boolean loadData(Element shElem) {

        // A new map replaces the old table before any entry is read, so earlier locations never
        // carry over.
        Map<String, HsHydroHstSettFcstLoc> table = new HashMap<String, HsHydroHstSettFcstLoc>();
        setLocTable(table);

        Element entryTableElem = shElem.getChild("ForecastLocTable");

		@SuppressWarnings({ "rawtypes" })
		List entries = entryTableElem.getChildren();
        if (entries == null) {
            return true;
        }

        for (int i = 0; i < entries.size(); i++) {
            Element entryElem = (Element) entries.get(i);
            if (entryElem != null) {
                HsHydroHstSettFcstLoc floc = new HsHydroHstSettFcstLoc();
                floc.loadData(entryElem);
                String locName = floc.getLocation();
                // Entries are keyed by the location name read from the entry itself; entries with
                // no name are dropped, and a repeated name keeps the last one.
                if (locName != null) {
                    table.put(locName, floc);
                }
            }
        }
        return true;
    }


}

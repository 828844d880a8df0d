/*
 * Keeps an incremental probability override for each water year, keyed by water-year name, plus a
 * flag recording whether the override was verified. The getCompWY methods first apply the
 * water-year window to the historical hydrology data. They then build a computed distribution of
 * water years from the ranking location's record, the ranking duration and the synthetic-year
 * list. dataOK checks the stored overrides against that computed list: each listed year needs a
 * probability in [0,1], and the total must be 1 within a tolerance that grows with the year count.
 * saveData and loadData write the flag and the table to a JDOM element and read them back.
 */
package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.hs2.command.HsHydroHstIncrProbCompute;
import hec2.wat.plugin.hs.hs2.command.ParseableWaterYear;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import rma.stats.DiscreteDist;

public class HsHydroHstIncrProbData implements Cloneable {

    /**
     * Reset to false by clear() and persisted as the VerifiedIPOverride attribute; dataOK only
     * consults it when asked to check verification.
     */
    private boolean _verifiedIPOverride = false;

    /**
     * Maps water-year name to its override probability; setIncrProbs stores the caller's map
     * reference directly, so later changes through either side are shared.
     */
    private Map<String, Double> _incrProbs = new HashMap<String, Double>();


    public static final int PRECISION = 6;

    /**
     * Allowance per water year on the probability total, 1e-6 here; with 50 years the sum may
     * differ from 1 by up to 5e-5.
     */
    public static final double TOLERANCE = Math.pow(10, -PRECISION);

   /**
    *  clear all the data
    */
    public void clear()  {
        _verifiedIPOverride = false;
        getIncrProbs().clear();
    }

    public boolean verifiedIPOverride()  {
        return _verifiedIPOverride;
    }

    public void setVerifiedIPOverride(boolean verifiedIPOverride)  {
        _verifiedIPOverride = verifiedIPOverride;
    }


    public List<String> getWYNames() {
        // A fresh list of the keys, in the map's unspecified iteration order.
        return new ArrayList<String>(getIncrProbs().keySet());
    }

    public int getWYCount() {
        return getIncrProbs().size();
    }

    public void setIncrProbs(Map<String, Double> incrProbs) {
        _incrProbs = incrProbs;
    }

    public Map<String, Double> getIncrProbs() {
        return _incrProbs;
    }

    public Double getIncrProb(String wyName) {
        return getIncrProbs().get(wyName);
    }

    public void putIncrProb(String wyName, double incrProb) {
        getIncrProbs().put(wyName, incrProb);
    }

    public DiscreteDist<ParseableWaterYear> getCompWYDist(String wyStart,
                                                          String wyEnd,
                                                          String rankLoc,
                                                          int rankDur,
                                                          HsHydroHstHistHydroData hydroHist,
                                                          List<HsHydroHstSynthYrData> synthList) {
        // When hydroHist is null nothing else happens; otherwise the window is set on hydroHist
        // before the other arguments are checked, so that side effect occurs even when null is
        // then returned.
        if (hydroHist == null) {
            return null;
        }

        hydroHist.setWYStartEnd(wyStart, wyEnd);

        if (rankLoc == null || rankDur <= 0 || synthList == null) {
            return null;
        }

        DSSRecordEvents histDssRecEv = hydroHist.getDSSRecEv(rankLoc);
        DiscreteDist<ParseableWaterYear> compWYDist;
        compWYDist = HsHydroHstIncrProbCompute.getWaterYearComputedDistribution(histDssRecEv, rankDur, synthList);
        return compWYDist;
    }

    public List<ParseableWaterYear> getCompWYList(String wyStart,
                                                  String wyEnd,
                                                  String rankLoc,
                                                  int rankDur,
                                                  HsHydroHstHistHydroData hydroHist,
                                                  List<HsHydroHstSynthYrData> synthList) {
        DiscreteDist<ParseableWaterYear> compWYDist;
        compWYDist = getCompWYDist(wyStart, wyEnd, rankLoc, rankDur, hydroHist, synthList);
        if (compWYDist == null) {
            return null;
        }
        List<ParseableWaterYear> parsWYList = compWYDist.getValueList();
        if (parsWYList == null) {
            return null;
        }
        // Sorted in place by ParseableWaterYear's natural ordering, unlike getCompWYStrList, which
        // returns the distribution's string list unsorted.
        Collections.sort(parsWYList);
        return parsWYList;
    }

    public List<String> getCompWYStrList(String wyStart,
                                         String wyEnd,
                                         String rankLoc,
                                         int rankDur,
                                         HsHydroHstHistHydroData hydroHist,
                                         List<HsHydroHstSynthYrData> synthList) {

        DiscreteDist<ParseableWaterYear> compWYDist;
        compWYDist = getCompWYDist(wyStart, wyEnd, rankLoc, rankDur, hydroHist, synthList);
        if (compWYDist == null) {
            return null;
        }
        return compWYDist.getParsedValueList();
    }

    /**
     * super.clone copies the verified flag; the map is rebuilt so the clone and the original don't
     * share one, and the Double values can be shared because they are immutable.
     */
    public HsHydroHstIncrProbData clone() throws CloneNotSupportedException {
        HsHydroHstIncrProbData clonedIP;
        clonedIP = (HsHydroHstIncrProbData) super.clone();

        clonedIP.setIncrProbs(new HashMap<String, Double>());
        String[] keyArray = getIncrProbs().keySet().toArray(new String[]{});
        for (int i = 0; i < keyArray.length; i++) {
            clonedIP.putIncrProb(keyArray[i], getIncrProb(keyArray[i]));
        }

        return clonedIP;
    }

    public boolean dataOK(String[] error,
                          boolean checkVerified,
                          String wyStart,
                          String wyEnd,
                          String rankLoc,
                          int rankDur,
                          HsHydroHstHistHydroData hydroHist,
                          List<HsHydroHstSynthYrData> synthList) {

        List<String> compWYStrList = getCompWYStrList(wyStart, wyEnd, rankLoc, rankDur, hydroHist, synthList);
        return dataOK(error, checkVerified, compWYStrList);
    }


    /**
     * Appends every problem found to error[0] rather than stopping at the first, and returns false
     * if any check failed; when checkVerified is set, an unverified override also fails.
     */
    public boolean dataOK(String[] error, boolean checkVerified, List<String> compWYStrList) {
        // With no slot to append messages to, the check fails at once.
        if (error == null || error.length < 1) {
            return false;
        }

        String ipString = HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOver").getText();

        boolean vrfOK = !checkVerified || verifiedIPOverride();
        if (!vrfOK) {
            error[0] += ipString + ":" + HydrologicSamplingI18n.getI18n("HSPane.IPVErr.Messg").getText();
        }
        boolean datOK = true;
        boolean ipoOK = true;
        boolean iptOK = true;
        double totIP = 0;
        int size = 0;

        // A null or empty computed list fails here; since the total then stays 0, the sum check
        // below also fails and adds its own message.
        if (compWYStrList == null || compWYStrList.isEmpty() || getIncrProbs() == null) {
            datOK = false;
            error[0] += ipString + ":" + HydrologicSamplingI18n.getI18n("HSPane.IPDErr.Messg").getText();
        }

        if (compWYStrList != null) {
            size = compWYStrList.size();
        }
        // Only years in the computed list are checked, so overrides stored for other years are
        // ignored.
        for (int i = 0; i < size; i++) {
            String wyName = compWYStrList.get(i);

            Double overIP = getIncrProb(wyName);
            if (overIP == null || overIP < 0 || overIP > 1) {
                ipoOK = false;
                error[0] += ipString + ":" + wyName + ":" +
                            HydrologicSamplingI18n.getI18n("HSPane.IPOErr.Messg").getText();
            }
            // Missing values count as 0 toward the total, while out-of-range values are still
            // added.
            if (overIP != null) {
                totIP += overIP;
            }
        }
        // Example: four years at 0.25 each total 1 and pass; if each were 0.2500005, the total
        // 1.000002 is within 4 × 1e-6 and still passes.
        if (Math.abs(totIP - 1) > (size * TOLERANCE)) {
            iptOK = false;
            error[0] += ipString + ":" + HydrologicSamplingI18n.getI18n("HSPane.IPTErr.Messg").getText();
        }
        return vrfOK && datOK && ipoOK && iptOK;
    }


    public boolean saveData(Element ipElem) {

        // Written as an attribute on the given element; the entries go into a new IncrProbTable
        // child.
        ipElem.setAttribute("VerifiedIPOverride", String.valueOf(verifiedIPOverride()));

        Element entryTableElem = new Element("IncrProbTable");
        ipElem.addContent(entryTableElem);

        List<String> wyNames = getWYNames();
        if (wyNames == null) {
            return true;
        }

        // Entries follow the map's iteration order, and years with a null probability are left
        // out.
        for (int i = 0; i < wyNames.size(); i++) {
            String wyName = wyNames.get(i);
            Double incrProb = getIncrProb(wyName);
            if (incrProb != null) {
                Element entryElem = new Element("Entry");
                entryElem.setAttribute("WaterYear", wyName);
                entryElem.setAttribute("IncrProb", Double.toString(incrProb));
                entryTableElem.addContent(entryElem);
            }
        }
        return true;
    }


    public boolean loadData(Element ipElem) {

        // Clearing first keeps entries from an earlier load from surviving into this one.
        clear();
        setVerifiedIPOverride(XMLUtilities.getAttributeValueAsBoolean(ipElem, "VerifiedIPOverride", false));

        Element entryTableElem = ipElem.getChild("IncrProbTable");

        @SuppressWarnings("rawtypes")
		List entries = entryTableElem.getChildren();
        if (entries == null) {
            return true;
        }

        for (int i = 0; i < entries.size(); i++) {
            Element entryElem = (Element) entries.get(i);
            if (entryElem != null) {
                String wyName = entryElem.getAttributeValue("WaterYear");
                // The 0 passed here is the fallback for an entry that lacks an IncrProb attribute.
                Double incrProb = XMLUtilities.getAttributeValueAsDouble(entryElem, "IncrProb", (double)0);
                // Entries without a WaterYear attribute are dropped; a repeated name keeps the
                // last value read.
                if (wyName != null) {
                    putIncrProb(wyName, incrProb);
                }
            }
        }

        return true;
    }


}

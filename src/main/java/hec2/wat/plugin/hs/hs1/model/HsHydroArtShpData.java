package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.jdom.Element;

/**
 * Hydrologic Sampling HydroArt: Shape Data class.
 * <p>
 * This class retrieves and stores all the shape data for a
 * HydroArt Shape Alternative in Hydrologic Sampling.
 * <p>
 * As part of the HydroArt shape data it stores a map with the name(s) used to
 * refer information related to components points in the shape (e.g. "Precip").
 * This map also contains all the required information to read a HEC-DSS
 * pathname entry, e.g. the HEC-DSS file name, and the DSS A, B, C, E and F
 * parts (the D part is not stored because it is always an empty string).
 * These entries are then used to retrieve the computing point time series.
 */
public class HsHydroArtShpData extends NamedType implements Cloneable {
	private static final long serialVersionUID = 7801420519030461708L;
	/**
     * Minimum EP values to filter too low values.
     */
    private double _filterEPMin;
    /**
     * Maximum EP values to filter too high values.
     */
    private double _filterEPMax;
    /**
     * The shape weight value.
     */
    private double _weight;
    /**
     * Map with the shape DSS entries where each entry is a String array used to
     * access the correct DSS TimeSeriesContainer at run time: the first value
     * is the DSS file name and the next 5 values correspond to the DSS A, B, C,
     * E and F Parts. The Map keys are the names used in the shape to refer to
     * each component point.
     */
    private Map<String, String[]> _shpTable;

    /**
     * Creates a default HydroArt shape data object without a name.
     */
    public HsHydroArtShpData() {
        // Defaults give an open EP window of 0.0 to 1.0 and a weight of 1.0, which pass every
        // range check in dataOK.
        super();
        _filterEPMin = 0.0;
        _filterEPMax = 1.0;
        _weight = 1.0;
        _shpTable = new HashMap<>();
    }

    /**
     * Creates a HydroArt shape data object with the given name.
     *
     * @param name the shape name
     */
    public HsHydroArtShpData(String name) {
        super(name);
        _filterEPMin = 0.0;
        _filterEPMax = 1.0;
        _weight = 1.0;
        _shpTable = new HashMap<>();
    }

    /**
     * Sets the HydroArt EP min filter value.
     *
     * @param filterEPMin the HydroArt EP min filter value
     */
    public void setFilterEPMin(double filterEPMin) {
        this._filterEPMin = filterEPMin;
    }

    /**
     * Gets the HydroArt EP min filter value.
     *
     * @return the HydroArt EP min filter value
     */
    public double getFilterEPMin() {
        return _filterEPMin;
    }

    /**
     * Sets the HydroArt EP max filter value.
     *
     * @param filterEPMax the HydroArt EP max filter value
     */
    public void setFilterEPMax(double filterEPMax) {
        this._filterEPMax = filterEPMax;
    }

    /**
     * Gets the HydroArt EP max filter value.
     *
     * @return the HydroArt EP max filter value
     */
    public double getFilterEPMax() {
        return _filterEPMax;
    }

    /**
     * Sets the weight of the Shape.
     *
     * @param weight the HydroArt Shape weight
     */
    public void setWeight(double weight) {
        this._weight = weight;
    }

    /**
     * Gets the weight of the Shape.
     *
     * @return the HydroArt Shape weight
     */
    public double getWeight() {
        return _weight;
    }

    /**
     * Sets the shape component points DSS entries.
     *
     * @param table the HydroArt shape DSS entries map
     */
    public void setShpTable(Map<String,String[]> table) {
        // The map is stored as given, not copied, so later changes by the caller show through
        // here; a null map makes clone and saveData throw.
        this._shpTable = table;
    }

    /**
     * Gets the shape DSS entries in a map where each entry is a String array
     * used to access the correct DSS TimeSeriesContainer at run time:
     * the first value is the DSS file name and the next 5 values correspond
     * to the DSS A, B, C, E and F Parts. The map key is the name used in the
     * shape to refer to each component point.
     *
     * @return the shape DSS entries map
     */
    public Map<String,String[]> getShpTable() {
        return _shpTable;
    }

    /**
     * Clone a shape object.
     *
     * @return the cloned object
     * @throws CloneNotSupportedException
     */
    @Override
    public HsHydroArtShpData clone() throws CloneNotSupportedException {
        // super.clone() copies field references only, so the map is rebuilt below; without that
        // the clone and the original would share and edit the same arrays.
        HsHydroArtShpData clonedShp = (HsHydroArtShpData) super.clone();
        clonedShp.setName(this.getName());
        clonedShp.setDescription(this.getDescription());

        clonedShp.setFilterEPMin(this.getFilterEPMin());
        clonedShp.setFilterEPMax(this.getFilterEPMax());
        clonedShp.setWeight(this.getWeight());

        Map<String, String[]> clonedShpTable = new HashMap<>();

        String[] keyArray = this.getShpTable().keySet().toArray(new String[0]);
        for (int i = 0; i < keyArray.length; i++) {
            // Each String[] is cloned so editing a DSS part on the clone leaves the original
            // alone; the strings themselves are immutable and can be shared.
            clonedShpTable.put(keyArray[i], this.getShpTable().get(keyArray[i]).clone());
        }
        clonedShp.setShpTable(clonedShpTable);

        return clonedShp;
    }

    /**
     * Copies the name, description, filter, weight and the records of the other shape into
     * this one; the record table is a copy of the other's.
     */
    public void set(HsHydroArtShpData other) {
        try {
            HsHydroArtShpData copy = other.clone();
            setName(copy.getName());
            setDescription(copy.getDescription());
            setFilterEPMin(copy.getFilterEPMin());
            setFilterEPMax(copy.getFilterEPMax());
            setWeight(copy.getWeight());
            setShpTable(copy.getShpTable());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Verifies that all the shape data is correct, if not returns an
     * appropriate declaration of the errors found.
     *
     * @param error            String array where error messages to display are added
     * @param stepMap          map with all the DSS CompPtMap used to verify they have
     *                         all the same time interval frequency
     * @param shpDTime         integer array where the value of the length of time of the
     *                         DSS CompPtMap is saved
     * @return 'true' if there is not error, 'false' if there is at least
     * one error found
     */
    public boolean dataOK(String[] error, Map<String, String> stepMap, int[] shpDTime) {
    	// Messages are appended to error[0], so the caller must pass at least one slot; a starting
    	// null in error[0] gets "null" prepended by string concatenation.
    	if (error == null || error.length < 1) {
    		return false;
    	}
        String shpString = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapesPanel").getText();
        boolean mainOK = true;

        // filter EP Min
        boolean filterOK = true;
        if (getFilterEPMin() < 0.0) {
            filterOK = false;
            error[0] += shpString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.FMinErr.Messg").getText();
        }
        // filter EP Max
        if (getFilterEPMax() > 1.0) {
            filterOK = false;
            error[0] += shpString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.FMaxErr.Messg").getText();
        }
        // filter EP order
        if (getFilterEPMin() >= getFilterEPMax()) {
            filterOK = false;
            error[0] += shpString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.FOrdErr.Messg").getText();
        }
        if (filterOK == false) {
            mainOK = false;
        }

        // weight
        boolean weightOK = true;
        if (getWeight() < 0.0) {
            weightOK = false;
            error[0] += shpString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.WgErr.Messg").getText();
        }
        if (weightOK == false) {
            mainOK = false;
        }

        boolean dssOK = true;
        boolean dssIStepOK = true;
        boolean dssTimeOK = true;
        int dTime = -1;
        String ePart = null;
        if (getShpTable() != null) {
            Set<String> keys = (getShpTable()).keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String infName = it.next();
                String[] dssData = getShpTable().get(infName);

                // Every entry must hold at least six values, file then A, B, C, E and F parts; a
                // shorter array throws ArrayIndexOutOfBoundsException here.
                String dssFile = dssData[0];
                String apart = dssData[1];
                String bpart = dssData[2];
                String cpart = dssData[3];
                String epart = dssData[4];
                String fpart = dssData[5];

                // The first entry's E part becomes the reference; each later entry whose E part
                // differs, ignoring case, adds a message and sets mainOK to false.
                if (ePart != null) {
                    if (!ePart.equalsIgnoreCase(epart)) {
                        mainOK = false;
                        error[0] += shpString + ":" + getName() + ":" + ":" + infName + ":" +
                            HydrologicSamplingI18n.getI18n("HSPane.EpartErr.Messg").format(new Object[] {ePart, epart});
                    }
                }
                else {
                    ePart = epart;
                }

                // The D part is passed as an empty string so the record spans the whole stored
                // series rather than one block.
                DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart, "", epart, fpart);
                if (!tsDss.isTS() || !tsDss.exist()) {
                    dssOK = false;
                    error[0] += shpString + ":" + getName() + ":" + infName + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText();
                }
                else {
                    // stepMap is shared across calls, so the first shape to name a component point
                    // fixes its E part and later shapes using that name are checked against it.
                    if (stepMap.get(infName) == null) {
                        stepMap.put(infName, dssData[4]);
                    }
                    else if (dssIStepOK) {
                        if (!stepMap.get(infName).equalsIgnoreCase(dssData[4])) {
                            dssIStepOK = false;
                            error[0] += shpString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSSErr.Messg").getText();
                        }
                    }
                    DSSIdentifier dssId = tsDss.getDSSId();
                    if (dTime < 0) {
                        // The span is end minus start of the first valid record, for example 2000
                        // - 1000 gives 1000; it is returned through shpDTime[0] and every later
                        // record must match it.
                        dTime = (dssId.getEndTime().value() - dssId.getStartTime().value());
                        shpDTime[0] = dTime;
                    }
                    else if (dssTimeOK) {
                        if (dTime != (dssId.getEndTime().value() - dssId.getStartTime().value())) {
                            dssTimeOK = false;
                            error[0] += shpString + ":" + getName() + ":" + infName + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSTErr.Messg").getText();
                        }
                    }
                }
            }
        }

        if (dssOK == false) {
            mainOK = false;
        }
        if (dssIStepOK == false) {
            mainOK = false;
        }
        if (dssTimeOK == false) {
            mainOK = false;
        }
        return mainOK;
    }

    /**
     * Stores all the HydroArt shape specific data.
     * <p>
     * Saves to the Hydrologic Sampling file all the HydroArt shape related
     * data. It does not write name of the shape or name of the method.
     * Such information is written by the parent HydrologicSamplingAlt object.
     *
     * @param shpElem the HydrologicSamplingAlt shapes element
     * @return 'true' if all data was written correctly, 'false' if there
     * was an error
     */
    public boolean saveData(Element shpElem) {
        // Name and description go through saveNamedType, then the numeric settings become
        // attributes on the same element.
        XMLUtilities.saveNamedType(shpElem, this);

        shpElem.setAttribute("FilterEPMin",
                             String.valueOf(getFilterEPMin()));
        shpElem.setAttribute("FilterEPMax",
                             String.valueOf(getFilterEPMax()));
        shpElem.setAttribute("Weight", String.valueOf(getWeight()));

        // CompPtTable is always written, even when empty, so loadData can read it without a null
        // check.
        Element entryTableElem = new Element("CompPtTable");
        shpElem.addContent(entryTableElem);

        String[] cpArray = getShpTable().keySet().toArray(new String[0]);

        if (cpArray == null) {
            return true;
        }

        // Keys are sorted so the file lists entries in the same order on every save; null or empty
        // keys are skipped.
        Arrays.sort(cpArray);
        for (int i = 0; i < cpArray.length; i++) {
            if (cpArray[i] != null && cpArray[i].length() >= 1) {
                String[] dssData = getShpTable().get(cpArray[i]);
                String dssFile = dssData[0];
                String dssA = dssData[1];
                String dssB = dssData[2];
                String dssC = dssData[3];
                String dssE = dssData[4];
                String dssF = dssData[5];

                // Null parts are written as empty strings because a null attribute value cannot be
                // stored on the element.
                if (dssFile == null) {
                    dssFile = "";
                }
                if (dssA == null) {
                    dssA = "";
                }
                if (dssB == null) {
                    dssB = "";
                }
                if (dssC == null) {
                    dssC = "";
                }
                if (dssE == null) {
                    dssE = "";
                }
                if (dssF == null) {
                    dssF = "";
                }

                Element entryElem = new Element("Entry");
                entryElem.setAttribute("CompPt", cpArray[i]);
                // The DSS path is stored relative to the project so the project can be moved;
                // loadData resolves it back with getAbsolutePath.
                String relDssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(dssFile);
                entryElem.setAttribute("DSSFile", relDssFile);
                entryElem.setAttribute("DSSPartA", dssA);
                entryElem.setAttribute("DSSPartB", dssB);
                entryElem.setAttribute("DSSPartC", dssC);
                entryElem.setAttribute("DSSPartE", dssE);
                entryElem.setAttribute("DSSPartF", dssF);
                entryTableElem.addContent(entryElem);
            }
        }
        return true;
    }

    /**
     * Retrieves all the HydroArt shape specific data previously stored.
     * <p>
     * Obtains from a Hydrologic Sampling file all the HydroArt shape related
     * data. It does not read name of the shape or name of the method.
     * Such information is read by the parent HydrologicSamplingAlt object.
     *
     * @param shpElem the HydrologicSamplingAlt shapes element
     * @return 'true' if all data was read correctly, 'false' if there
     * was an error
     */
    public boolean loadData(Element shpElem) {
        // The table is replaced with a new map so entries from a previous load do not remain.
        setShpTable(new HashMap<>());
        XMLUtilities.loadNamedType(shpElem, this);
        setFilterEPMin(XMLUtilities.getAttributeValueAsDouble(
            shpElem, "FilterEPMin", 0.0));
        setFilterEPMax(XMLUtilities.getAttributeValueAsDouble(
            shpElem, "FilterEPMax", 1.0));
        // A missing Weight attribute loads as 0, not the constructor default of 1.0.
        setWeight(XMLUtilities.getAttributeValueAsDouble(
            shpElem, "Weight", (double) 0));

        Element entryTableElem = shpElem.getChild("CompPtTable");
        // A missing CompPtTable element makes getChild return null and this line throw; saveData
        // always writes it.
        List<?> entries = entryTableElem.getChildren();

        if (entries == null) {
            return true;
        }

        for (int i = 0; i < entries.size(); i++) {
            Element entryElem = (Element) entries.get(i);
            if (entryElem != null) {
                String compPt = entryElem.getAttributeValue("CompPt");
                String relDssFile = entryElem.getAttributeValue("DSSFile");
                String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
                String dssA = entryElem.getAttributeValue("DSSPartA");
                String dssB = entryElem.getAttributeValue("DSSPartB");
                String dssC = entryElem.getAttributeValue("DSSPartC");
                String dssE = entryElem.getAttributeValue("DSSPartE");
                String dssF = entryElem.getAttributeValue("DSSPartF");

                // Entries without a CompPt name are dropped; a repeated name keeps only the last
                // entry read.
                if (compPt != null) {
                    getShpTable().put(compPt, new String[] {dssFile, dssA, dssB, dssC, dssE, dssF});
                }
            }
        }
        return true;
    } // end loadData method

    /**
     * Compares this shape name with the specified shape name for
     * order. Returns a negative integer, zero, or a positive integer as
     * this object is less than, equal to, or greater than the specified
     * object.
     *
     * @param anotherSHP the shape name to compare against
     * @return a negative integer, zero, or a positive integer as this
     * object is less than, equal to, or greater than the specified
     * object
     */
    public int compareTo(Object anotherSHP) {
        // Anything other than this class is rejected with ClassCastException; ordering is by name
        // only and throws if either name is null.
        if (!(anotherSHP instanceof HsHydroArtShpData)) {
            throw new ClassCastException("A shp object expected.");
        }
        return ((String) this.getName()).compareTo((String) ((HsHydroArtShpData) anotherSHP).getName());
    }

    /**
     * Keys are held weakly and values through WeakReference, so entries can be dropped under
     * memory pressure and a lookup may find nothing.
     */
    private static Map<DSSRecord, WeakReference<TimeSeriesContainer>> tscCache = new WeakHashMap<>();
    public static void clearCache() {
        tscCache.clear();
    }
    /**
     * Gets a TimeSeriesContainer from a DSS file using the given String array,
     * where the first value is the DSS file name and the next 5 values
     * correspond to DSS path A, B, C, E and F Parts.
     *
     * @param dssData the DSS CompPtMap used used to create the TS container
     * @return The TimeSeriesContainer object or null if does not exists
     */
    public static TimeSeriesContainer getDSSRecTS(String[] dssData) {
    	TimeSeriesContainer tsData = null;
    	// Arrays with fewer than six values return null instead of throwing.
    	if(dssData.length>=6) {
        String dssFile = dssData[0];
        String apart = dssData[1];
        String bpart = dssData[2];
        String cpart = dssData[3];
        String epart = dssData[4];
        String fpart = dssData[5];
        DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart, "", epart, fpart);
        // try to cache class to avoid excessive reads
        WeakReference<TimeSeriesContainer> ref = tscCache.get(tsDss);
        if (ref != null) {
        	tsData = ref.get();
        	if (tsData != null) {
        		tsData = (TimeSeriesContainer) tsData.clone();
        	}
        }

        if (tsData == null) {
            // The cache holds a clone, and the caller gets the freshly read object, so the caller
            // can change it without altering the cached copy; a later cache hit returns a copy of
            // the cached object.
            tsData = tsDss.getTS();
            if(tsData != null) {
            	tscCache.put(tsDss, new WeakReference<TimeSeriesContainer>((TimeSeriesContainer) tsData.clone()));
            }
        }
    	}
    	return tsData;
    }
}

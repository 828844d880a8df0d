/*
 * Holds one segment number and its elevation, and copies them through cloning and to and from the
 * "Segment" and "Elevation" attributes of an XML element. Because equality looks only at the
 * segment number, a list's contains check treats two entries with the same segment as one entry,
 * whatever their elevations.
 */
package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

/**
 * @brief Object model of initial elevation data
 * 
 */

public class IESegmentData implements Cloneable {
    private int _segment;
    private double _elevation;
    
    public IESegmentData(int segment, double elevation) {
        _segment = segment;
        _elevation = elevation;
    }
    
    /**
     * The elevation keeps its default of 0.0 until it is set or read.
     */
    public IESegmentData(int segment) {
        _segment = segment;
    }
    
    @Override
    public boolean equals(Object obj) {
        // The elevation is ignored, so segment 3 at 100.0 equals segment 3 at 95.5; any other
        // object type falls back to identity comparison.
        if(obj instanceof IESegmentData) {
            IESegmentData otherData = (IESegmentData) obj;
            return getSegment() == otherData.getSegment();
        } else {
            return super.equals(obj);
        }
    }     
    
    /**
     * @return the _segment
     */
    public int getSegment() {
        return _segment;
    }

    /**
     * @param segment the _segment to set
     */
    public void setSegment(int segment) {
        _segment = segment;
    }
    
    /**
     * @return the _elevation
     */
    public double getElevation() {
        return _elevation;
    }

    /**
     * @param elevation the _elevation to set
     */
    public void setElevation(double elevation) {
        _elevation = elevation;
    }

    @Override
    public IESegmentData clone() throws CloneNotSupportedException {
        // super.clone already copies both primitive fields, so the assignments below repeat that
        // copy.
        IESegmentData clonedData = (IESegmentData) super.clone();
        
        clonedData._segment = _segment;
        clonedData._elevation = _elevation;
        
        return clonedData;
    }

    /**
     * @brief Save the data to xml
     * @param seElem
     * @return 
     */
    public boolean saveData(Element seElem) {
        if(seElem == null) { return false; }
        
        seElem.setAttribute("Segment", String.valueOf(getSegment()));
        // String.valueOf writes a double such as 100.0 as "100.0".
        seElem.setAttribute("Elevation", String.valueOf(getElevation()));
        
        return true;
    }
    
    /**
     * @brief Reads the data from xml
     * @param seElem
     * @return 
     */
    
    public boolean readData(Element seElem) {
        if(seElem == null) {
            return false;
        }
        
        // The helper is given 0 and 0.0 as default values for segment and elevation.
        setSegment(XMLUtilities.getAttributeValueAsInt(
                        seElem,
                        "Segment",
                        0));
        setElevation(XMLUtilities.getAttributeValueAsDouble(
                        seElem,
                        "Elevation",
                        0.0));

        // Any non-null element counts as success, whatever attributes it holds.
        return true;
    }
}

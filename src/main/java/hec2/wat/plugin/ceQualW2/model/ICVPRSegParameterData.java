package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

/**
 * @brief Data model for segment vertical profile parameter data
 * 
 */

public class ICVPRSegParameterData implements Cloneable {
    /**
     * Segment number, with no range check in this class; the XML read defaults it to 1 if absent.
     */
    private int _segment;
    private String _vprFile;
    private double _val1;
    private double _val2;

    public ICVPRSegParameterData() {
    }
    
    public ICVPRSegParameterData(int segment, 
                                String vprFile, double val1, double val2) {
        _segment = segment;
        _vprFile = vprFile;
        _val1 = val1;
        _val2 = val2;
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
     * @return the _vprFile
     */
    public String getVPRFile() {
        return _vprFile;
    }

    /**
     * @param vprFile the _vprFile to set
     */
    public void setVPRFile(String vprFile) {
        _vprFile = vprFile;
    }
    
    /**
     * @return the _val1
     */
    public double getVal1() {
        return _val1;
    }

    /**
     * @param val1 the _val1 to set
     */
    public void setVal1(double val1) {
        _val1 = val1;
    }

    /**
     * @return the _val2
     */
    public double getVal2() {
        return _val2;
    }

    /**
     * @param val2 the _val2 to set
     */
    public void setVal2(double val2) {
        _val2 = val2;
    }

    @Override
    public ICVPRSegParameterData clone() throws CloneNotSupportedException {
        ICVPRSegParameterData clonedData = (ICVPRSegParameterData) super.clone();

        // These copies repeat what super.clone() already did; the fields are primitives or an
        // immutable String, so a shallow copy is enough.
        clonedData._segment = _segment;
        clonedData._vprFile = _vprFile;
        clonedData._val1 = _val1;
        clonedData._val2 = _val2;
        
        return clonedData;
    }
    
    /**
     * @brief Saves the data to the current segment element
     * @param segElem
     * @return 
     */
    public boolean saveData(Element segElem) {
        if(segElem == null) { return false; }
        
        segElem.setAttribute("Segment", String.valueOf(getSegment()));
        // The attribute call does not accept a null value, so a null VPR file is not written.
        if(getVPRFile() != null) {
            segElem.setAttribute("VPRFile", getVPRFile());
        }
        segElem.setAttribute("Value1", String.valueOf(getVal1()));
        segElem.setAttribute("Value2", String.valueOf(getVal2()));
        
        return true;
    }
    
    /**
     * @brief Reads the data from the current segment element
     * @param segElem
     * @return 
     */    
    public boolean readData(Element segElem) {
        if(segElem == null) {
            return false;
        }

        // A missing Segment attribute gives segment 1, whereas the water body class defaults to 0.
        setSegment(XMLUtilities.getAttributeValueAsInt(
                        segElem, 
                        "Segment",
                        1));
        // The VPR file stays null when the attribute is missing, so a later save then hits the
        // null case.
        setVPRFile(segElem.getAttributeValue("VPRFile"));
        setVal1(XMLUtilities.getAttributeValueAsDouble(
                                segElem,
                                "Value1",
                                0.0));
        setVal2(XMLUtilities.getAttributeValueAsDouble(
                                segElem,
                                "Value2",
                                0.0));

        return true;
    }
}

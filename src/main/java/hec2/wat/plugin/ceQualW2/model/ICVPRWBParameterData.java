package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

/**
 * @brief Data model for water body vertical profile parameter data
 * 
 */
public class ICVPRWBParameterData implements Cloneable {
    /**
     * Water body number; the XML read defaults it to 0 if absent.
     */
    private int _waterBody;
    private String _vprFile;
    private double _val1;
    private double _val2;

    public ICVPRWBParameterData() {
    }
    
    public ICVPRWBParameterData(int waterBody,
                                String vprFile, double val1, double val2) {
        _waterBody = waterBody;
        _vprFile = vprFile;
        _val1 = val1;
        _val2 = val2;
    }

    /**
     * @return the _waterBody
     */
    public int getWaterBody() {
        return _waterBody;
    }

    /**
     * @param waterBody the _waterBody to set
     */
    public void setWaterBody(int waterBody) {
        _waterBody = waterBody;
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
    public ICVPRWBParameterData clone() throws CloneNotSupportedException {
        ICVPRWBParameterData clonedData = (ICVPRWBParameterData) super.clone();

        // Redundant after super.clone(); all fields are values or an immutable String.
        clonedData._waterBody = _waterBody;
        clonedData._vprFile = _vprFile;
        clonedData._val1 = _val1;
        clonedData._val2 = _val2;
        
        return clonedData;
    }
    
    /**
     * @brief Saves the data to the current water body element
     * @param wbElem
     * @return 
     */
    public boolean saveData(Element wbElem) {
        if(wbElem == null) { return false; }
        
        wbElem.setAttribute("WaterBody", String.valueOf(getWaterBody()));
        // The attribute call does not accept a null value, so a null VPR file is not written.
        if(getVPRFile() != null) {
            wbElem.setAttribute("VPRFile", getVPRFile());
        }
        wbElem.setAttribute("Value1", String.valueOf(getVal1()));
        wbElem.setAttribute("Value2", String.valueOf(getVal2()));
        
        return true;
    }

    /**
     * @brief Reads from the current water body element
     * @param wbElem
     * @return 
     */    
    public boolean readData(Element wbElem) {
        if(wbElem == null) {
            return false;
        }
        
        // A missing WaterBody attribute gives 0, whereas the segment class defaults to 1.
        setWaterBody(XMLUtilities.getAttributeValueAsInt(
                                wbElem,
                                "WaterBody",
                                0));
        // The VPR file stays null if the attribute is absent.
        setVPRFile(wbElem.getAttributeValue("VPRFile"));
        setVal1(XMLUtilities.getAttributeValueAsDouble(
                                wbElem,
                                "Value1",
                                0.0));
        setVal2(XMLUtilities.getAttributeValueAsDouble(
                                wbElem,
                                "Value2",
                                0.0));

        return true;
    }
}

package hec2.wat.plugin.ceQualW2.model;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * @brief Data object for the VPR Parameters
 * 
 */

public class ICVPRParameterData implements Cloneable {
    /**
     * toString gives a display label, so persistence must use name() and valueOf(), never
     * toString(), or a saved type could not be read back.
     */
    public static enum ICVPRType {
        WATER_BODY, SEGMENT;
        
        @Override
        public String toString() {
            switch (this) {
                case WATER_BODY:
                    return "Water Body";
                case SEGMENT:
                    return "Segment";
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
    // vertical profile parameter
    private ICVPRType _vprType;
    
    /**
     * Either list may hold entries whatever the VPR type is; nothing here clears the list that the
     * current type does not use.
     */
    private List<ICVPRWBParameterData> _wbParamList;
    private List<ICVPRSegParameterData> _segParamList;

    /**
     * New data defaults to the water body type, with both lists empty.
     */
    public ICVPRParameterData() {
        _vprType = ICVPRType.WATER_BODY;
        
        _wbParamList = new ArrayList<>();
        _segParamList = new ArrayList<>();
    }
    
    /**
     * @return the _vprType
     */
    public ICVPRType getVPRType() {
        return _vprType;
    }

    /**
     * @param vprType the _vprType to set
     */
    public void setVPRType(ICVPRType vprType) {
        _vprType = vprType;
    }
    
    /**
     * @return the _wbParamList
     */
    public List<ICVPRWBParameterData> getWBParamList() {
        // Returns the live list, not a copy, so callers' changes show up directly in this object.
        return _wbParamList;
    }

    /**
     * @param wbParamList the _wbParamList to set
     */
    public void setWBParamList(List<ICVPRWBParameterData> wbParamList) {
        // Stores the caller's list as is; passing null makes the add and count methods throw,
        // though the lookups treat null as empty.
        _wbParamList = wbParamList;
    }
    
    /**
     * @brief Add data the water body vertical profiles
     * @param wbParamData 
     */
    public void addVPRWBParamData(ICVPRWBParameterData wbParamData) {
        _wbParamList.add(wbParamData);
    }
    
    /**
     * @brief Get the number of water body parameter data
     * @return 
     */
    public int getNumberOfWBParams() {
        return _wbParamList.size();
    }
    
    /**
     * @brief Find the parameter data by the water body
     * @param wb
     * @return will return the parameter data of the water body, null if not found
     */
    public ICVPRWBParameterData getWBParamFromWB(int wb) {
        List<ICVPRWBParameterData> wbParamList = getWBParamList();
        // A null list counts as zero entries, so the lookup returns null instead of throwing.
        int num = wbParamList == null ? 0 : wbParamList.size();
        
        // Linear scan that returns the first match, so if a water body appears twice the later
        // entry is never found.
        for (int i = 0; i < num; ++i) {
            ICVPRWBParameterData wbParam = wbParamList.get(i);
            if(wbParam != null && wbParam.getWaterBody() == wb) {
                return wbParam;
            }
        }
        
        return null;
    }
    
    /**
     * @return the _segParamList
     */
    public List<ICVPRSegParameterData> getSegParamList() {
        return _segParamList;
    }

    /**
     * @param segmentList the _segParamList to set
     */
    public void setSegParamList(List<ICVPRSegParameterData> segmentList) {
        _segParamList = segmentList;
    }
    
    /**
     * @brief Add data the segment vertical profiles
     * @param segParamData 
     */
    public void addVPRSegParamData(ICVPRSegParameterData segParamData) {
        _segParamList.add(segParamData);
    }
    
    /**
     * @brief Get the number of segment parameter data
     * @return 
     */
    public int getNumberOfSegParams() {
        return _segParamList.size();
    }
    
    /**
     * @brief Find the parameter data by the segment
     * @param seg
     * @return will return the parameter data of the segment, null if not found
     */
    public ICVPRSegParameterData getSegParamFromSeg(int seg) {
        // Same rule as the water body lookup: a null list acts as empty, and the first matching
        // segment wins.
        List<ICVPRSegParameterData> segParamList = getSegParamList();
        int num = segParamList == null ? 0 : segParamList.size();
        
        for (int i = 0; i < num; ++i) {
            ICVPRSegParameterData segParam = segParamList.get(i);
            if(segParam != null && segParam.getSegment() == seg) {
                return segParam;
            }
        }
        
        return null;
    }
    
    @Override
    public ICVPRParameterData clone() throws CloneNotSupportedException {
        // super.clone() copies the list references, so both lists are replaced below; otherwise
        // the copy and the original would share lists.
        ICVPRParameterData clonedData = (ICVPRParameterData) super.clone();
        
        clonedData._vprType = _vprType;
        
        // clone water body parameter data
        clonedData._wbParamList = new ArrayList<>();
        int num = getNumberOfWBParams();
        for(int i=0; i < num; ++i) {
            // A null entry in the list makes this throw, even though saveData skips null entries.
            clonedData._wbParamList.add(_wbParamList.get(i).clone());
        }
        
        // clone segment parameter data
        clonedData._segParamList = new ArrayList<>();
        num = getNumberOfSegParams();
        for(int i=0; i < num; ++i) {
            clonedData._segParamList.add(_segParamList.get(i).clone());
        }
        
        return clonedData;
    }
    
    /**
     * @brief Saves the water body and segment vertical profile parameters to xml
     * @param vprElem
     * @return 
     */
    public boolean saveData(Element vprElem) {
        if(vprElem == null) { 
            return false; 
        }
        
        // Stored by enum name, such as WATER_BODY, to match valueOf in readData.
        vprElem.setAttribute("VPRType", getVPRType().name());
        
        // save water body List
        int num = getNumberOfWBParams();
        List<ICVPRWBParameterData> wbList = getWBParamList();
        // The list element is written even when it is empty, because readData expects both list
        // children to be there.
        Element wbListElem = new Element("WaterBodyList");
        for(int i = 0; i < num; ++i) {
            ICVPRWBParameterData wb = wbList.get(i);
            if(wb != null) {
                Element wbElem = new Element("WaterBody");
                // An entry is only written if its own save succeeds; the method still returns
                // true.
                if(wb.saveData(wbElem)) {
                    wbListElem.addContent(wbElem);
                }
            }
        }
        vprElem.addContent(wbListElem);
        
        // save segment List
        num = getNumberOfSegParams();
        List<ICVPRSegParameterData> segList = getSegParamList();
        Element segListElem = new Element("SegmentList");
        for(int i = 0; i < num; ++i) {
            ICVPRSegParameterData seg = segList.get(i);
            if(seg != null) {
                Element segElem = new Element("Segment");
                if(seg.saveData(segElem)) {
                    segListElem.addContent(segElem);
                }
            }
        }
        vprElem.addContent(segListElem);
        
        return true;
    }
    
    /**
     * @brief Reads the water body and segment vertical profile parameters from xml
     * @param vprElem
     * @return 
     */    
    public boolean readData(Element vprElem) {
        if(vprElem == null) {
            return false;
        }
        
        // A missing attribute falls back to WATER_BODY, but an unknown name makes valueOf throw
        // IllegalArgumentException.
        setVPRType(ICVPRType.valueOf(vprElem.getAttributeValue("VPRType", 
                                                        ICVPRType.WATER_BODY.name())));
        
        List<ICVPRWBParameterData> wbList = getWBParamList();
        // The existing lists are cleared in place, so any caller holding them sees the reloaded
        // contents.
        wbList.clear();
        Element wbListElem = vprElem.getChild("WaterBodyList");
        // If WaterBodyList is missing, getChild returns null and this line throws
        // NullPointerException.
        List<?> listWBElem = wbListElem.getChildren();
        int num = listWBElem == null ? 0 : listWBElem.size();
        for(int i = 0; i < num; ++i) {
            ICVPRWBParameterData wb = new ICVPRWBParameterData();
            // Entries whose read fails are dropped, so the loaded list can be shorter than the
            // XML.
            if(wb.readData((Element) listWBElem.get(i))) {
                wbList.add(wb);
            }
        }
        
        List<ICVPRSegParameterData> segList = getSegParamList();
        segList.clear();
        Element segListElem = vprElem.getChild("SegmentList");
        // Same rule here: a missing SegmentList element throws NullPointerException.
        List<?> listSegElem = segListElem.getChildren();
        num = listSegElem == null ? 0 : listSegElem.size();
        for(int i = 0; i < num; ++i) {
            ICVPRSegParameterData seg = new ICVPRSegParameterData();
            if(seg.readData((Element) listSegElem.get(i))) {
                segList.add(seg);
            }
        }

        return true;
    }
}

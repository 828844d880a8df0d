package hec2.wat.plugin.ceQualW2.model;

import hec2.wat.plugin.ceQualW2.io.InitialElevationControlFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * @brief Data object for initial elevation model
 * 
 */

public class InitialElevationData implements Cloneable {   
    private List<IESegmentData> _segElevationList;

    public InitialElevationData () {
        _segElevationList = new ArrayList<>();
    }
    
    /**
     * @return the _segElevationList
     */
    public List<IESegmentData> getSegElevationList() {
        return _segElevationList;
    }

    /**
     * @param segElevationList the _segElevationList to set
     */
    public void setSegElevationList(List<IESegmentData> segElevationList) {
        _segElevationList = segElevationList;
    }
    
    /**
     * @brief Return number of segments
     * @return number of segments
     */
    public int getNumberOfSegments() {
        return _segElevationList.size();
    }
    
    /**
     * @brief Add segment data to this model
     * @param seg IESegmentData to be added
     */
    public void addSegmentData(IESegmentData seg) {
        _segElevationList.add(seg);
    }
    
    @Override
    public InitialElevationData clone() throws CloneNotSupportedException {
        InitialElevationData clonedData = (InitialElevationData) super.clone();
        
        // clone the segment elevation data
        clonedData._segElevationList = new ArrayList<>();
        int num = getNumberOfSegments();
        
        for(int i=0; i < num; ++i) {
            clonedData._segElevationList.add(_segElevationList.get(i).clone());
        }
        
        return clonedData;
    }
    
    /**
     * @brief Save this data model including segments
     * @param ieElem
     * @return 
     */
    public boolean saveData(Element ieElem) {
        if(ieElem == null) { return false; }
        
        // save the segment elevation list
        int num = getNumberOfSegments();
        List<IESegmentData> seList = getSegElevationList();
        Element seListElem = new Element("SegmentElevationList");
        for(int i = 0; i < num; ++i) {
            IESegmentData se = seList.get(i);
            if(se != null) {
                Element seElem = new Element("SegmentElevation");
                if(se.saveData(seElem)) {
                    seListElem.addContent(seElem);
                }
            }
        }
        ieElem.addContent(seListElem);
        
        return true;
    }

    /**
     * @brief Writes this data to the control file buffer
     * @param dir directory to save the file in
     * @param writer buffer writer to save the file's contents
     * @return 
     */
    public boolean writeChangesBuffer(String dir, BufferedWriter writer) throws IOException {
        // create an InitialElevationControlFile and use its method to write a buffer
        InitialElevationControlFile hfile = new InitialElevationControlFile();
        hfile.setData(this);
               
        return hfile.writeControlBuffer(dir, writer);
    }

    /**
     * @brief Reads this object and its segments from xml
     * @param ieElem
     * @return 
     */
    public boolean readData(Element ieElem) {
        if(ieElem == null) {
            return false;
        }
        // get the Segment Elevation List
        List<IESegmentData> seList = getSegElevationList();
        seList.clear();
        Element seListElem = ieElem.getChild("SegmentElevationList");
        // A missing SegmentElevationList element throws NullPointerException.
        List<?> listSEElem = seListElem.getChildren();
        int num = listSEElem == null ? 0 : listSEElem.size();
        
        for(int i=0; i < num; ++i) {
            // placeholder segment number, replaced by readData
            IESegmentData se = new IESegmentData(0);
            if(se.readData((Element)listSEElem.get(i))) {
                 seList.add(se); 
            }                       
        }
            
        return true;
    }
    
    /**
     * 
     * @brief Merge the segments of another object into this one
     * @param anotherIE the other initial elevation object to be merged w/ this
     * @return 
     */
    public boolean mergeChanges(InitialElevationData anotherIE) {
        if(anotherIE == null) {
            return false;
        }
        
        List<IESegmentData> seList = getSegElevationList();
        int num = anotherIE.getNumberOfSegments();
        
        List<IESegmentData> anotherSEList = anotherIE.getSegElevationList();
        
        boolean modified = false;
        
        for(int i = 0; i < num; ++i) {
            IESegmentData anotherSE = anotherSEList.get(i);
            
            // Matches by segment number only, through IESegmentData.equals. A segment already here
            // keeps its own elevation, so the other object's elevation for that segment is
            // dropped.
            if(!seList.contains(anotherSE)) {
                // The instance is shared with anotherIE, not copied.
                seList.add(anotherSE);
                modified = true;
            }
        }
        
        return modified;
    }
}

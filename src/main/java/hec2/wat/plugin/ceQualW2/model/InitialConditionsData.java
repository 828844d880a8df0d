package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.ceQualW2.io.InitialConditionsControlFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * @brief Initial Conditions' object model
 * 
 */

public class InitialConditionsData implements Cloneable {
    private boolean _edit;
    
    /**
     * Lookup is by parameter name; duplicate names are not blocked, and getParamData returns the
     * first.
     */
    private List<ICParameterData> _paramList;
    
    public InitialConditionsData() {
        _edit = false;
        
        _paramList = new ArrayList<>();
    }
    
    /**
     * @return the _edit
     */
    public boolean isEdit() {
        return _edit;
    }

    /**
     * @param edit the _edit to set
     */
    public void setEdit(boolean edit) {
        _edit = edit;
    }
    
    /**
     * @return the _paramList
     */
    public List<ICParameterData> getParamList() {
        return _paramList;
    }

    /**
     * @param paramList the _paramList to set
     */
    public void setParamList(List<ICParameterData> paramList) {
        _paramList = paramList;
    }
    
    /**
     * @brief Add an initial conditions parameter to this data model
     * @param icParam 
     */
    public void addICParamData(ICParameterData icParam) {
        _paramList.add(icParam);
    }
    
    /**
     * @brief Returns the number of parameters in this data model
     * @return 
     */
    public int getNumberOfParameters() {
        return _paramList.size();
    }
    
    /**
     * @brief Returns the initial condition parameter data by using the parameter
     * name
     * @param param
     * @return 
     */
    public ICParameterData getParamData(String param) {
        if(param == null) {
            return null;
        }
        
        int num = getNumberOfParameters();
        List<ICParameterData> paramList = getParamList();
        for(int i = 0; i < num; ++i) {
            ICParameterData paramData = paramList.get(i);
            // param.equals is called on the argument, so a parameter with a null name cannot
            // match; but a null list entry throws here.
            if(param.equals(paramData.getParam())) {
                return paramData;
            }
        }
        
        return null;
    }

    /**
     * @brief Add's the parameter data to this object
     * @param paramData 
     */
    public void addParamData(ICParameterData paramData) {
        // Same effect as addICParamData, going through the getter.
        this.getParamList().add(paramData);
    }
    
    @Override
    public InitialConditionsData clone() throws CloneNotSupportedException {
        InitialConditionsData clonedData = (InitialConditionsData) super.clone();
        
        clonedData._edit = _edit;
                
        // clone all the parameter data in the list
        clonedData._paramList = new ArrayList<>();
        int num = getNumberOfParameters();
        
        for(int i=0; i < num; ++i) {
            clonedData._paramList.add(_paramList.get(i).clone());
        }
        
        return clonedData;
    }
    
    /**
     * @brief Saves the edit flag as an attribute and the parameters as a
     * ParameterList child element
     * @param icElem
     * @return 
     */
    public boolean saveData(Element icElem) {
        if(icElem == null) { return false; }
        
        icElem.setAttribute("Edit", String.valueOf(isEdit()));
        
        // save the parameter list
        int num = getNumberOfParameters();
        List<ICParameterData> pList = getParamList();
        Element pListElem = new Element("ParameterList");
        for(int i = 0; i < num; ++i) {
            ICParameterData p = pList.get(i);
            if(p != null) {
                Element pElem = new Element("Parameter");
                if(p.saveData(pElem)) {
                    pListElem.addContent(pElem);
                }
            }
        }
        icElem.addContent(pListElem);
        
        return true;
    }
    
    /**
     * @brief Writes this data to the control file buffer
     * @param dir directory to save the file in
     * @param writer buffer writer to save the file's contents
     */
    public boolean writeChangesBuffer(String dir, BufferedWriter writer) throws IOException {
        // create an InitialConditionsControlFile and use its method to write a buffer
        InitialConditionsControlFile icfile = new InitialConditionsControlFile();
        // The control file reads its content from this object, so setData must come before
        // writing.
        icfile.setData(this);
        
        return icfile.writeControlBuffer(dir, writer);
    }
    
    /**
     * @brief Reads this object and its parameters from xml
     * @param icElem
     * @return 
     */

    public boolean readData(Element icElem) {
        if(icElem == null) {
            return false;
        }

        setEdit(XMLUtilities.getAttributeValueAsBoolean(
                    icElem, 
                    "Edit",
                    false));
        // get the Parameter List
        List<ICParameterData> pList = getParamList();
        pList.clear();
        Element pListElem = icElem.getChild("ParameterList");
        // A missing ParameterList element makes this throw NullPointerException, not return false.
        List<?> listPElem = pListElem.getChildren();
        int num = listPElem == null ? 0 : listPElem.size();
        
        for(int i = 0; i < num; ++i) {
            ICParameterData p = new ICParameterData();
            if(p.readData((Element)listPElem.get(i))) {
                pList.add(p);
            }
        }
        
        return true;
    }
    
    /**
     * 
     * @brief Merge the initial conditions data of another object to this
     * object
     * @param anotherIC the other initial condition object
     * @return 
     */
    public boolean mergeChanges(InitialConditionsData anotherIC) {
        if(anotherIC == null) {
            return false;
        }
        
        List<ICParameterData> parameterList = getParamList();
        int num = anotherIC.getNumberOfParameters();
        
        List<ICParameterData> anotherParameterList = anotherIC.getParamList();
        
        boolean modified = false;
        
        for(int i = 0; i < num; ++i) {
            ICParameterData anotherP = anotherParameterList.get(i);
            
            // contains relies on ICParameterData.equals; only parameters not already present are
            // added, and existing entries are never overwritten.
            if(!parameterList.contains(anotherP)) {
                // Adds the other object's instance itself, not a clone, so the two objects then
                // share it.
                parameterList.add(anotherP);
                modified = true;
            }
        }
        
        return modified;
    }
}

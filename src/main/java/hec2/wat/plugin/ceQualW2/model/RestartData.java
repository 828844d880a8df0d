package hec2.wat.plugin.ceQualW2.model;

import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;

import java.io.BufferedWriter;
import java.io.IOException;

import org.jdom.Element;

/**
 * @brief Object model of the restart data
 * 
 */

public class RestartData implements Cloneable {
 
    private String _restartFile;

    /**
     * @return the _restartFile
     */
    public String getRestartFile() {
        return _restartFile;
    }

    /**
     * @param restartFile the _restartFile to set
     */
    public void setRestartFile(String restartFile) {
        _restartFile = restartFile;
    }
    
    @Override
    public RestartData clone() throws CloneNotSupportedException {
        RestartData clonedData = (RestartData) super.clone();
        
        clonedData._restartFile = _restartFile;

        return clonedData;
    }
    
    /**
     * @brief Save the object to xml
     * @param reElem
     * @return 
     */
    public boolean saveData(Element reElem) {
        if(reElem == null) { return false; }
        
        // A null file is stored as an empty string, which readData reads back as no restart file.
        reElem.setAttribute("RestartFile", getRestartFile() == null ? "" : getRestartFile());
        
        return true;
    }

    /**
     * @brief Writes the restart section of the control file
     * @param dir directory to save the file in
     * @param writer buffer writer to save the file's contents
     * @return 
     */
    public boolean writeChangesBuffer(String dir, BufferedWriter writer) throws IOException {
        // write the restart file portion
        String restartFile = getRestartFile();
        // Both null and empty mean no restart input, so RSIC is written as OFF and the file block
        // is left out.
        boolean fileOK = restartFile != null && !restartFile.isEmpty();
        
        writer.write("\"RESTART\",\"RSOC\",\"NRSO\",\"RSIC\"");
        writer.newLine();
        // RSOC is always OFF with NRSO 0; only RSIC depends on whether a restart file is set.
        writer.write(",\"OFF\", 0,\"" + ((fileOK) ? "ON" : "OFF") + "\"");
        writer.newLine();
        if(fileOK) {
            writer.write("\"RSI FILE\",\"RSIFN\"");
            writer.newLine();
            // The stored path is resolved to an absolute path through the plugin before it is
            // written.
            writer.write(", \"" + CeQualW2Plugin.getPlugin().getAbsolutePath(restartFile) + "\"");
            writer.newLine();
        }
        
        return true;
    }
    
    /**
     * @brief Reads the object from xml
     * @param reElem
     * @return 
     */
    public boolean readData(Element reElem) {
        if(reElem == null) {
            return false;
        }
        
        setRestartFile(reElem.getAttributeValue("RestartFile"));
        
        return true;
    }
    
}

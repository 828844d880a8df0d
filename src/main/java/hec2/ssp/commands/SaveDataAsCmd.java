/*
 * Saves a Data manager to a new file and creates a new manager of the same class, which reads that
 * file. Records in the study DSS file that match the original data's pathname are duplicated under
 * new pathnames whose F part is "Save Data As: " followed by the new name. The new data is pointed
 * at those records. When the number of duplicated records differs from the number found, a red
 * warning is shown in the browser.
 */
package hec2.ssp.commands;

import com.rma.client.Browser;
import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Manager;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;

import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.util.Vector;

/**
 * SaveDataAsCmd.java
 */
public class SaveDataAsCmd extends SaveManagerAsCmd
{
  /**
   *  Constructor of the command object
   */
  public SaveDataAsCmd(Manager mgr, String name, String description,
      RmaFile file)
  {
    super(mgr, name, description, file);
  }

  /**
   * doCommand()
   * Saves this instance of Data, but also duplicates
   * all DSS records to new locations.  Sets the
   * data of the newly saved Data object.
   */
  public boolean doCommand()
  {
  	SSPProject proj = (SSPProject)_manager.getProject();
    // Nothing else happens unless the original manager first saves successfully to the new file.
    if (_manager.saveData(_newFile))
    {
    	_newManager = _manager.getProject().createManager(
       		_manager.getClass().getName(), _newName, _newDescription);
       	// Only Data managers have their DSS records duplicated and get their name, description and
       	// project set.
       	if (_newManager instanceof Data)
       	{
       		Data data = (Data)_newManager;
        	Data origData = (Data) _manager;
        	data.setFile(_newFile);
        	data.readData();

        	// Two copies of the original path are made: one becomes the search pattern, and the
        	// other becomes the new data's own pathname with the new F part.
        	String path = origData.getStudyDSSPath();
        	DSSPathname pathname = new DSSPathname(path);
        	DSSPathname newPathname = new DSSPathname(pathname.getPathname());
        			
        	// Setting the D part to "@" lets the search match the record at every D part.
        	pathname.setDPart("@");
        	newPathname.setFPart(
        		"Save Data As: " + _newName);
          fixPathname(pathname);		// user comma (,) as end in pathname but dss doesn't need it/want it
        	String scanString = pathname.getPathnameParts();
        	// set the new data's pathname
        	data.setStudyDSSPath(newPathname.getPathname());
        	Vector<String> oldPathnames = new Vector<>();
        

    		String file = ((SSPProject)_manager.getProject()).getStudyDssFile();

    		DSSIdentifier dssId = new DSSIdentifier(file
    				);

    		// The search may return null, and the code handles this by leaving both pathname lists
    		// empty.
    		Vector<String> paths = DssFileManagerImpl.getDssFileManager().
    			searchDSSPaths(dssId, scanString);
    		Vector<String> newPathnames = new Vector<>();
    		if (paths != null) {
    			oldPathnames.addAll(paths);
    			DSSPathname recordPathname = new DSSPathname();
    			// Each path found keeps all of its parts except F, so index i in newPathnames is
    			// the copy of index i in oldPathnames.
    			for (int i = 0; i < paths.size(); i++) {
    				recordPathname.setPathname(paths.get(i));
    				recordPathname.setFPart(
    						"Save Data As: " + _newName);
    				newPathnames.add(recordPathname.getPathname());	
    			}
    		}
          int recCnt = DssFileManagerImpl.getDssFileManager().duplicateRecords(
      				proj.getStudyDssFile(), oldPathnames, newPathnames);
          // recCnt is the count returned by duplicateRecords; for example, 3 paths found but 2
          // duplicated triggers the warning with 2, 3 and the new name.
          int pathCnt = paths == null ? 0 : paths.size();
          if (recCnt != pathCnt) {
  		     String txt = SSPI18n.getI18n("SaveDssRecords.Msg.Warning")
  		     	.format(new Object[]{Integer.valueOf(recCnt), 
  		     		Integer.valueOf(pathCnt), _newName});
  		     Message msg= new Message(txt, Color.RED);
  			  Browser.getBrowserFrame().addMessage(msg);
          }
        	data.setProject(origData.getProject());
        	data.setName(_newName);
        	data.setDescription(_newDescription);
        	_manager.getProject().addManager(_newManager);
        	// The success flag is set only when this final save of the new data works.
        	if (data.saveData()) {
          	_savedSuccessfully = true;
        	}
       	}
  	}
    return false;
  }

  private void fixPathname(DSSPathname pathname) {
    pathname.setAPart(fixPart(pathname.aPart()));
    pathname.setBPart(fixPart(pathname.bPart()));
    pathname.setFPart(fixPart(pathname.fPart()));
  }

  /**
   * Cuts a part at its first comma and replaces the rest with a wildcard.
   */
  private String fixPart(String part)
  {
  	// For example, "FLOW,DAILY" becomes "FLOW@", while a part with no comma is returned unchanged.
  	int idx = part.indexOf(',');
  	if (idx > -1) {
  		part = part.substring(0, idx);
  		part = part.concat("@");
  	}
  	return part;

  }
}

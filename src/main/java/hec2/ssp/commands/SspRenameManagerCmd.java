package hec2.ssp.commands;

import com.rma.commands.RenameManagerCmd;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.ssp.model.SSPAnalysis;

import java.io.File;

import rma.util.RMAIO;

/**
 * Renames a manager and, for analyses, also renames the output
 * directory and the output files named after the analysis.
 */
public class SspRenameManagerCmd extends RenameManagerCmd
{
  /**
   * This is set only if the output directory existed before the rename. Null means there is
   * nothing to move.
   */
  private RmaFile _origOutputDir = null;
  
  public SspRenameManagerCmd(Manager manager, String newName,
    String newDesc, String newFile)
  {
    super(manager, newName, newDesc, newFile);
  }
  
  protected void startCommand() {
	  if (_manager instanceof SSPAnalysis) {
	    	SSPAnalysis analysis = (SSPAnalysis)_manager;
	    	// This is read before the rename takes effect. finishCommand reads it again to get the
	    	// new location.
	    	String dir = analysis.getOutputDirectoryName();
	    	RmaFile origDir = FileManagerImpl.getFileManager().getFile(dir);
	    	if (origDir.exists()) {
	    		_origOutputDir = origDir;
	    	}
	    }
  }
  protected void finishCommand() {
	  if (_origOutputDir != null && _manager instanceof SSPAnalysis) {
		  SSPAnalysis analysis = (SSPAnalysis)_manager;
		  String dir = analysis.getOutputDirectoryName();
		  RmaFile newDir = FileManagerImpl.getFileManager().getFile(dir);
		  // Files inside are renamed only if the directory move succeeded.
		  if (_origOutputDir.renameTo(newDir)) {
			  File[] files = newDir.listFiles();
			  String origName = RMAIO.userNameToFileName(_origName);
			  if (files != null) {
				  for (int i = 0; i < files.length; i++) {
					  // Files are matched by the file-safe form of the old name used as a prefix.
					  if (files[i].getName().startsWith(origName)) {
						  renameFile(files[i], origName);
					  }
				  }
			  }
		  }
	  }
  }

  /**
   * Renames the file, putting the new manager name in place of the old name at its start.
   */
  private void renameFile(File file, String origName)
  {
	  
	  String newName = RMAIO.userNameToFileName(_newName);
	  String dir = file.getParent();
	  // Only the matched prefix is replaced by the new name; the rest of the file name is kept.
	  String newPath = RMAIO.concatPath(dir, newName.concat(file.getName().substring(origName.length())));
	  RmaFile newFile = FileManagerImpl.getFileManager().getFile(newPath);
      file.renameTo(newFile);

  }
}

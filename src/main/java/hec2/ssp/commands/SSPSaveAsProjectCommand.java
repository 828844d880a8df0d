/*
 * After the base copy of a project finishes, this command replaces the DSS file the copy left at
 * the new project's study DSS path with the copy of the original study DSS file. It then changes
 * the A part of every record carrying the original project name to the new name. It points each
 * general and volume frequency analysis at the new file and saves it. The open flag is cleared
 * before the base handling runs, and openProject is called only after all of this DSS work is
 * done.
 */
package hec2.ssp.commands;

import com.rma.client.Browser;
import com.rma.commands.SaveAsProjectCommand;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;

import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.VolumeFrequencyAnalysis;

import java.io.FilenameFilter;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 *  SSPSaveAsProjectCommand is a class that extends
 *  SaveAsProjectCommand.
 *  It saves a project instance to a file selected by
 *  the user.
 */
public class SSPSaveAsProjectCommand extends SaveAsProjectCommand
{
	/**
	 * The base command is given this filter for excluding files, so files with the extensions rpt,
	 * bak, tmp and xml are matched by it.
	 */
	protected FilenameFilter getExcludeFilter() {
		RMAFilenameFilter filter = new RMAFilenameFilter(
				new String[]{"rpt", "bak", "tmp", "xml"});
		return filter;
	}

	public void copyFinished(int copyResult)
	{
		_openProject = false;
		super.copyFinished(copyResult);
		// don't create a bunch of corrupt dss's 
		// fix the new one to be a new dss file!!
		String origDssPath = ((SSPProject)_origProject).getStudyDssFile();
		String origDssFilename = RMAIO.getFileFromPath(origDssPath);
		String newDssPath = ((SSPProject)_saveAsProject).getStudyDssFile();
		// The original DSS file was copied under its own name into the new directory; for example,
		// an original "old/Study.dss" and a new "new/NewStudy.dss" give a copied path of
		// "new/Study.dss".
		String copiedDssPath = RMAIO.getDirectoryFromPath(newDssPath) 
					+ RmaFile.separator + origDssFilename;
		DssFileManagerImpl.getDssFileManager().close(newDssPath);
		RmaFile newDssFile = FileManagerImpl.getFileManager().getFile(
				newDssPath);
		// The DSS file at the new study path is removed so that the copied original can be renamed
		// onto that name.
		deleteDssFile(newDssFile);
		DssFileManagerImpl.getDssFileManager().close(copiedDssPath);
		RmaFile copiedDssFile = FileManagerImpl.getFileManager().getFile(
				copiedDssPath);
		DssFileManagerImpl.getDssFileManager().close(
				copiedDssFile.getAbsolutePath());
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		// If the rename fails, the target is deleted again and the rename is tried once more; a
		// second failure is reported but the method carries on.
		if (!copiedDssFile.renameTo(newDssFile)) {
			
			deleteDssFile(newDssFile);
			if (!copiedDssFile.renameTo(newDssFile)) {
				System.out.println("copyFinished:failed to rename " 
						+ copiedDssFile + " to " + newDssFile);
				JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
						"Failed to rename DSS file " + copiedDssFile + " to " + newDssFile, 
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	
		DSSIdentifier dssId = new DSSIdentifier(
				newDssPath, "");

		// rename the A part of all records from the original project name
		String scanString = "A=" + _origProject.getName();
		Vector<String> origPaths = DssFileManagerImpl.getDssFileManager()
			.searchDSSPaths(dssId, scanString);

		Vector<String> newPaths = new Vector<>(origPaths.size());
		DSSPathname pathname = new DSSPathname();
		// A single pathname object is reused, and only its A part changes; newPaths keeps the same
		// index order as origPaths so that renameRecords can pair each old path with its new one.
		for (int i = 0; i < origPaths.size(); i++) {
			pathname.setPathname(origPaths.get(i));
			pathname.setAPart(_saveAsProject.getName());

			newPaths.add(pathname.getPathname());
		}
		DssFileManagerImpl.getDssFileManager().renameRecords(
				newDssPath, origPaths, newPaths);
		
			
	//GeneralFrequency Analysis
		List<GeneralFrequencyAnalysis> genFreq = _saveAsProject
				.getManagerListForType(GeneralFrequencyAnalysis.class);	
		// Each analysis's output is set to the new DSS path and then saved to disk.
		for (int i = 0; i < genFreq.size(); i++) {
			GeneralFrequencyAnalysis gfa = 
				genFreq.get(i);
			gfa.setOutput(newDssPath);
			gfa.saveData();
		}

	 //volume Frequency Analysis
		List<VolumeFrequencyAnalysis> volFreq = _saveAsProject
				.getManagerListForType(VolumeFrequencyAnalysis.class);
		for (int i = 0; i < volFreq.size(); i++) {
			VolumeFrequencyAnalysis vfa = 
				volFreq.get(i);
			vfa.setOutput(newDssPath);	
			vfa.saveData();
		}
		
		openProject();
	}

	/**
	 * The file is closed before the delete, and any failure is shown on the console and in an
	 * error dialog.
	 */
	private void deleteDssFile(RmaFile newDssFile)
	{
		DssFileManagerImpl.getDssFileManager().close(newDssFile
			.getAbsolutePath());
		if (!newDssFile.delete()) {
			System.out.println("deleteDssFile:failed to delete DSS file "
					+ newDssFile.getAbsolutePath());
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
					"Failed to delete DSS file " + newDssFile.getAbsolutePath(), 
					"Error", JOptionPane.ERROR_MESSAGE);

		}
		// if the file still exists, save it with a - added
		if (newDssFile.exists()) {
			System.out.println("deleteDssFile:deleted DSS file " + newDssFile
					+ " still exists");
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
					"Deleted DSS file " + newDssFile.getAbsolutePath() + " still exists ", 
					"Error", JOptionPane.ERROR_MESSAGE);
			// When the file survives the delete, it is renamed with "-" appended, for example
			// "Study.dss" to "Study.dss-", so that its name is freed.
			String newDssPathSave = newDssFile.getAbsolutePath().concat("-");
	    	RmaFile newDssFileSave = FileManagerImpl.getFileManager().
	    			getFile(newDssPathSave);
	    	newDssFile.renameTo(newDssFileSave);
		}
	}
}

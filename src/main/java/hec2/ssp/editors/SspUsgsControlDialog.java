/*
 * Opens the USGS data retrieval frame inside an SSP project and turns every retrieved record into
 * a new project data item. Once retrieval finishes, the panel calls saveDataSets. That method
 * strips the D part from each retrieved DSS pathname and drops duplicates. It gives each unique
 * record a unique name and adds it to the project's data store and managers, then reports the
 * count. The frame's size and location are restored on construction and saved whenever it is
 * hidden.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.heclib.dss.DSSPathname;
import hec.plugins.usgs.UsgsControlFrame;
import hec.plugins.usgs.UsgsControlPanel;

import hec2.ssp.client.SSPFrame;
import hec2.ssp.model.Data;
import hec2.ssp.model.DataStore;
import hec2.ssp.model.DssDataLocation;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class SspUsgsControlDialog extends UsgsControlFrame {

	public SspUsgsControlDialog(SSPFrame frame, boolean modal) {
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "UsgsDialog");
	}
	@Override
	protected void buildControls()
	{
		// Set before the superclass builds its controls, so the panel made in createControlPanel
		// is created in the non-DSSVue mode.
		_startedFromDssVue = false;
		super.buildControls();
	}

	protected UsgsControlPanel createControlPanel()
	{
		_usgsPanel = new UsgsControlPanel(_startedFromDssVue, this)
		{
			protected void retrievalComplete(boolean dateRetrieved)
			{
				saveDataSets();
			}
			
			@Override
			public String getFilename() 
			{
				String filename = super.getFilename();
				Project proj = Browser.getBrowserFrame().getCurrentProject();
				// Relative names are resolved against the current project's folder, so retrieved
				// data lands in a file inside the project.
				String absoluteFile = proj.getAbsolutePath(filename);
				if (!absoluteFile.equals(filename))
					setFileName(filename);
				return absoluteFile;
			}
		};
		return _usgsPanel;
	}

	protected void saveDataSets()
	{
		// Blanking the D part makes pathnames that differ only in that part equal, so each record
		// produces one data item, not one per retrieved block.
		List pathnames = _usgsPanel.getRetrievedDssPathnames();
		DSSPathname pathname = new DSSPathname();
		List   uniquePathnames = new ArrayList(pathnames.size());
		for (int i = 0; i < pathnames.size(); i++) {
			String dsspath = (String) pathnames.get(i);
			pathname.setPathname(dsspath);
			pathname.setDPart("");
			dsspath = pathname.getPathname();
			if (!uniquePathnames.contains(dsspath))
				uniquePathnames.add(dsspath);
		}

		String         dssFilename = _usgsPanel.getFilename();
		SSPProject 		proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		DataStore		ds = proj.getDataStore();
		I18n newDataMsg = SSPI18n.getI18n("NewDataAdded.Msg");
		int size = uniquePathnames.size();
		for (int i = 0; i < size; i++) {
			String         dsspath = (String) uniquePathnames.get(i);
			Data data = new Data();
			DssDataLocation location = new DssDataLocation();
			
			data.setProject(proj);
			location.setLocation(dssFilename);
			pathname.setPathname(dsspath);
			location.setPathname(dsspath);
			// The data set reads its record by this pathname from the project's study DSS file.
			data.setStudyDSSPath(location.getPathname());
			// create a name for the data item
			String name = pathname.getBPart() + "-" + pathname.getCPart();
			// While a data item with the name already exists, the next counter value is appended
			// to the current name, and this repeats until the name is free.
			int cntr = 1;
			while (ds.getData(name) != null)
				name = name + cntr++;
			data.setName(name); // set the name and add it
			data.setFile(ds.getFile());
			// One status message per added data item, then a single dialog below with the total;
			// size counts unique pathnames, not raw retrieved ones.
			Browser.getBrowserFrame().addMessage(newDataMsg.format(data.getName()));
			ds.addData(data);
			proj.addManager(data);
		}

		// notify user how many data sets have been added to the project
		JOptionPane.showMessageDialog(this, SSPI18n.getI18n("DataSetsImported.Msg").format(String.valueOf(size)));
	}

	@Override
	public void setVisible(boolean visible) {
		if (!visible) {
			// Saved under the same key that the constructor reads, so the next dialog reopens
			// where this one was closed.
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "UsgsDialog");
		}
		super.setVisible(visible);
	}
	
	public void closeDialog() {
		// Settings are saved before hiding, and hiding in turn stores the window size and
		// location.
		saveSettings();
		setVisible(false);		
	}
	
}

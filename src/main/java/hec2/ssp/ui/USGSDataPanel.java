package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;
import hec.plugins.usgs.UsgsStation;
import hec.plugins.usgs.UsgsStationList;

import hec2.ssp.client.CountyCodeToName;
import hec2.ssp.commands.NewDataCommand;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.FormManagementListener;
import rma.swing.RmaInsets;
import rma.util.RMAIO;

/**
 * Tab that imports USGS station data. Saving happens when retrieval completes, not through
 * savePanel.
 */
public class USGSDataPanel extends AbstractHelpPanel
	implements FormManagementListener
{
	private String _tabName;
	private SspUsgsControlPanel _usgsPanel;
	private List <String>_dssPathname;
	private String _dssFilename;
	private DataSourcePanel _parent;

	/**
	 * @gui
	 */
	protected void buildControls()
	{		
		// panel border
		setBorder(BorderFactory.createTitledBorder(_tabName));
		
		// retrievalComplete ignores its flag, so every completed retrieval triggers saveDataSets.
		_usgsPanel = new SspUsgsControlPanel(false,  Browser.getBrowserFrame(), _parent)
		{
			protected void retrievalComplete(boolean dateRetrieved)
			{
				saveDataSets();
			}
			
			/**
			 * important hook to rectify any file paths.
			 * here because importing usgs data is the only situation
			 * that would rely on this auto data save at the SSPProject level. 
			 * 
			 */
			public String getFilename()
			{
				String filename = super.getFilename();
				Project proj = Browser.getBrowserFrame().getCurrentProject();
				String absoluteFile = proj.getAbsolutePath(filename);
				// Callers always get the path resolved against the current project.
				if (!absoluteFile.equals(filename))
					setFileName(filename);
				return absoluteFile;
			}
		};
		
		GridBagConstraints gbc;
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(new JScrollPane(_usgsPanel), gbc);		
	}

	public USGSDataPanel(DataSourcePanel parent)
	{
		super(new GridBagLayout());  // keep this line for proper help
		
		_parent = parent;
		_tabName = SSPI18n.getI18n("UsgsDataPanel.TabName").getText();
		
		buildControls();
	}

	public String getTabname()
	{
		return _tabName;
	}

	/**
	 * @gui because no controls to work with
	 */
	public void fillPanel(NamedType dobj)
	{
		System.out.println(
			"USGSDataPanel.fillPanel TODO implement me");

	}

	/**
	 * @gui not necessary because actual Data object set
	 * in method saveDataSets().
	 */
	public boolean savePanel(NamedType dobj)
	{
		System.out.println(
		"USGSDataPanel.savePanel TODO implement me");
		return false;
	}

	/**
	 * to satisfy abstract requirements in AbstractHelpPanel
	 */
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("UsgsDataPanel.HelpID").getText();
	}
	
	
	/**
	 * save the data sets just retrieved from USGS.
	 * 
	 * This is the critical operation to save data sets.
	 * Also.. instead of the normal ui behavior for data sets,
	 * it retrieves a flow and stage to a separate named data, none of
	 * this is reflected on the data panel
	 * 
	 * - get the flow and stage data sets
	 * - ssp has one data set per window
	 *
	 */
	@SuppressWarnings("unchecked")
	protected void saveDataSets()
	{

		UsgsStationList stations = _usgsPanel.getSelectedStationList();
		if ((stations == null) || (stations.size() == 0))
		{
			return;
		}
		// The capacity is only a starting size, since the list is cleared and refilled for each
		// station.
		Vector <TimeSeriesContainer> tscList = new Vector<TimeSeriesContainer>(stations.size()*3);
		TimeSeriesContainer tsc = null;

		SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		
		// directory of the project's data store
		String dir = proj.getDataStore().getFile().getParent();

		RmaFile dirFile = FileManagerImpl.getFileManager().getFile(dir);

		_dssFilename = _usgsPanel.getFilename();

		Data newData = null;


		CountyCodeToName ccn = new CountyCodeToName();
		// This flag is shared by all stations, so at most one notice appears after the loop.
		boolean _haveCodes = false;
		
		// map the single stations into multiple pairwise data
		for (int i=0; i < stations.size(); i++)
		{
			boolean select = false;
			if (i >= stations.size()-1)
			{	// always select
				select = true;
			}
			tscList.clear();
			UsgsStation station = (UsgsStation)stations.get(i);
			tscList.addAll(station.getTimeSeriesContainers());

			// retrieve the list of all paths
			List pathnames = new ArrayList(tscList.size());
			for (int j=0; j < tscList.size(); j++)
			{
				tsc = tscList.get(j);
				if (tsc != null)
					pathnames.add(tsc.fullName);
			}
			if (tscList.size() == 0)
				continue;

			DSSPathname pathname = new DSSPathname();
			
			// find all the unique pathnames minus the D part
			List uniquePathnames = new ArrayList(pathnames.size());
			// Blanking the D part merges records of one series that differ only in that part. For
			// example, two block records of the same flow series become one entry.
			for (int d=0; d<pathnames.size(); d++)
			{
				String dsspath = (String)pathnames.get(d);
				pathname.setPathname(dsspath);
				pathname.setDPart("");
				dsspath = pathname.getPathname();
				if (!uniquePathnames.contains(dsspath))
				{
					uniquePathnames.add(dsspath);
				}
			}
			if (uniquePathnames.size() == 0)
			{
				continue;
			}
		
			// find the timeseries with Annual Peak in the C part.
			// if none is found, fall back to any C part starting
			// with FLOW or STAGE
			_dssPathname = new ArrayList();
			// First pass: prefer annual-peak series. CODE- paths set the codes flag. A path is
			// added only if its C part also contains FLOW or STAGE and that kind was requested.
			for (int k=0; k<uniquePathnames.size(); k++)
			{
				String dsspath = (String)uniquePathnames.get(k);
				pathname.setPathname(dsspath);
				if ( pathname.cPart().startsWith("FLOW-ANNUAL PEAK") ||
					pathname.cPart().startsWith("STAGE-ANNUAL PEAK") ||
					pathname.cPart().startsWith("CODE-")
					)
				{
					if (pathname.cPart().startsWith("CODE-"))
						_haveCodes = true;
					if (_usgsPanel.shouldGetFlow() && (pathname.cPart().indexOf("FLOW") > -1))
						_dssPathname.add(dsspath);
					if (_usgsPanel.shouldGetStage() && (pathname.cPart().indexOf("STAGE") > -1))
						_dssPathname.add(dsspath);
				}
			}
			// Second pass, only when the first found nothing: accept any C part starting with FLOW
			// or STAGE.
			if (_dssPathname.size() == 0)
			{	// workaround for poorly labelled plugin response
				for (int k=0; k<uniquePathnames.size(); k++)
				{
					String dsspath = (String)uniquePathnames.get(k);
					pathname.setPathname(dsspath);
					if (
						pathname.cPart().startsWith("FLOW") ||
						pathname.cPart().startsWith("STAGE") ||
						pathname.cPart().startsWith("CODE-")
						)
					{
						if (_usgsPanel.shouldGetFlow() && (pathname.cPart().indexOf("FLOW") > -1))
							_dssPathname.add(dsspath);
						if (_usgsPanel.shouldGetStage() && (pathname.cPart().indexOf("STAGE") > -1))
							_dssPathname.add(dsspath);
					}
					if (pathname.cPart().startsWith("CODE-"))
						_haveCodes = true;
				}
			}			

			if (_dssPathname.size() == 0)
			{
				System.out.println("saveDataSets:no Flow or Stage Annual-Peak timeseries found for " + station);
				continue;
			}
			
			// at this point we have a pathname with a timeseries
			
			// create or reuse the data objects
			boolean found = false;
			for (int d=0; d<_dssPathname.size(); d++)
			{
				// see if there is a timeseries that matches the name
				// we need
				for (int t=0; t < tscList.size(); t++)
				{
					tsc = tscList.get(t);
					pathname.setPathname(tsc.fullName);
					pathname.setDPart("");
					String dsspath = pathname.getPathname();
					// The D part is blanked here too, so the container path compares in the same
					// form as the selected path, ignoring case.
					if (dsspath.equalsIgnoreCase(_dssPathname.get(d)))
					{
						found = true;
						break;
					}
				}
				pathname.setPathname(_dssPathname.get(d));

				// for the first station, set the data into the current
				// data object if it has no data yet
				if (i == 0 &&
					_parent.getData() != null &&
					_parent.getData().getDataContainer() == null)
				{
					newData = _parent.getData();
					if (stations.size() > 1)
					{
						String name = getNameFromPath(pathname, proj);
						newData.setName(name);
					}
				}
				else
				{
					String name = getNameFromPath(pathname, proj);
					NewDataCommand dataCmd = new NewDataCommand(proj, name,
						"Downloaded from USGS website. Station "+station._stationId, dirFile, false);
					CommandManager.getInstance(NewDataCommand.class).invokeCommand(dataCmd);
					pathname.setPathname(_dssPathname.get(d));

					// If the command produced no Data, newData is null and the station values
					// below are skipped.
					newData = (Data)dataCmd.getManager();
				}
				
				if (newData != null)
				{
					newData.setStudyDSSPath(_dssPathname.get(d));
					// the data time series
					if (found)
					{
						if (tsc != null)
							newData.setDataContainer(tsc);
					}

					// station-specific values
					int stateCode = RMAIO.parseInt(station._stateCode, -1);
					int countyCode = RMAIO.parseInt(station._county, - 1);
					
					newData.setState(_usgsPanel.getState());
					newData.setUSGSNo(RMAIO.parseInt(station._stationId));
					newData.setStream(station._streamName);
					newData.setDrainageArea(station._drainageArea);
					newData.setOperator(station._agency);
					newData.setGageDatum(station._gageDatum);
					newData.setVerticalDatum(station._elevationDatum);
					newData.setCounty(ccn.getCountyName(stateCode, countyCode));
					newData.setLocation(station._stationName);
					newData.setDAUnits(station._drainageUnits);
					newData.setHUC(station._huc);
					
					newData.setModified(true);
				}
			}
		}
		if (_haveCodes)
		{
			JOptionPane.showMessageDialog(this, "USGS Qualification Codes are available","",JOptionPane.INFORMATION_MESSAGE);
		}
		// The editor form is cleared once, after all stations are processed.
		_parent.getDataEditorParent().clearForm();
	}
	
	public SspUsgsControlPanel getControlPanel()
	{
		return _usgsPanel;
	}

	/**
	 * handle the event when the operator clicks on a 'clear' button
	 * in the data editor container panel.
	 *
	 * other operators may be to reset the ui.
	 */
	public void clearPerformed()
	{
		_usgsPanel.clearTable();
		// Dropping the filename makes the next save ask the control panel for it again.
		_dssFilename = null;
	}		
}

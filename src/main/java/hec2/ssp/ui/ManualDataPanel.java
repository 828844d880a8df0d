/*
 * Lets the user type time-series or paired data into one of two entry panels and write it into the
 * current project's study DSS file. The two panels sit as cards in a CardLayout, and _dataType
 * decides which card is shown and which panel's container every later method reads. The import
 * button calls dssImportAction. It converts the container through the parent panel, asks before
 * overwriting an existing pathname, saves through the active entry panel, and on success registers
 * a new data manager through NewDataCommand. _dataImported records that success: savePanel and
 * wasDataImported report it, and clearPerformed resets it.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.dataTable.HecDataTable;
import hec.dssgui.CombinedDataManager;
import hec.dssgui.PairedDataEntryPanel;
import hec.dssgui.TimeSeriesDataEntryPanel;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.ssp.commands.NewDataCommand;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.FormManagementListener;
import rma.swing.RmaInsets;

/**
 * Displays a panel which allows the user to enter data manually and store it into the study DSS
 * File.
 * 
 */
public class ManualDataPanel extends AbstractHelpPanel implements TimeSeriesPanel,
	FormManagementListener
{
	public static final String TIME_SERIES = "TimeSeries";
	public static final String PAIRED_DATA = "PairedData";

	private String _tabName;

	private CombinedDataManager _dataManager;
	private boolean _dataImported;
	private TimeSeriesDataEntryPanel _tsEntryPanel;
	private PairedDataEntryPanel _pdEntryPanel;
	private DataSourcePanel _parent;
	private JButton _importToDssBtn;
	private HecDataTable _datatable;
	private JPanel _cardPanel;
	private String _dataType = TIME_SERIES;
	
	/**
	 * Create a new ManualDataPanel.
	 * 
	 * @param parent the data source panel that owns this panel.
	 */
	public ManualDataPanel(DataSourcePanel parent)
	{
		super(new GridBagLayout());
		_tabName = SSPI18n.getI18n("ManualDataPanel.TabName").getText();
		_parent = parent;
		buildControls();
		addListeners();
	}

	/**
	 * Build all the components.
	 */
	protected void buildControls()
	{

		// One data manager is shared by both entry panels and pointed at the study DSS file; the
		// cast requires the current project to be an SSPProject.
		_dataManager = new CombinedDataManager(false);
		SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
		_dataManager.setDSSFileName(proj.getStudyDssFile());
		_tsEntryPanel = new TimeSeriesDataEntryPanel(Browser.getBrowserFrame(), _dataManager)
		{
			// Returns a fixed 1 rather than any value chosen at run time.
			protected int askReturnToDataEntryScreen()
			{
				return 1;
			}

			// The created table is kept in _datatable so that clearPerformed can reset it later;
			// _datatable stays null until the superclass calls this method.
			protected HecDataTable createTable()
			{
				// The table's own clearPerformed is overridden with an empty body; this panel's
				// clearPerformed does the resetting instead.
				ManualDataPanel.this._datatable = new HecDataTable(_parent)
				{
					public void clearPerformed()
					{
					}
				};
				return ManualDataPanel.this._datatable;

			}

		};
		_tsEntryPanel.build();
		_tsEntryPanel.setDSSPathname("/////IR-CENTURY//");

		_pdEntryPanel = new PairedDataEntryPanel(null, Browser.getBrowserFrame(), _dataManager)
		{
			protected boolean returnToDataEntryScreen()
			{
				return true;
			}
		};
		_pdEntryPanel.setNumOfCurvesChangeAllowed(false);

		// The card names are the TIME_SERIES and PAIRED_DATA constants, and setDataType uses them
		// as keys when it calls show.
		_cardPanel = new JPanel(new CardLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_cardPanel, gbc);
		
		_cardPanel.add(TIME_SERIES, new JScrollPane(_tsEntryPanel,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));

		_cardPanel.add(PAIRED_DATA, new JScrollPane(_pdEntryPanel,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));

		_importToDssBtn = new JButton("Import to Study DSS File");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_importToDssBtn, gbc);

	}

	/**
	 * Add all listeners.
	 */
	private void addListeners()
	{

		_importToDssBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dssImportAction(true);
			}
		});
	}

	/**
	 * Return the name of the tab to give this panel.
	 * 
	 * @return the name to be displayed as the tab name.
	 */
	public String getTabname()
	{
		return _tabName;
	}
	
	/**
	 * @param dataType TIME_SERIES or PAIRED_DATA
	 */
	public void setDataType(String dataType)
	{
		_dataType = dataType;
		// Only the card choice ignores case, and any value other than PAIRED_DATA, including null,
		// shows the time-series card. dssImportAction and getTimeSeriesContainers compare the
		// stored value exactly with TIME_SERIES, so callers should pass the constants.
		if (PAIRED_DATA.equalsIgnoreCase(dataType))
		{
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, PAIRED_DATA);
		}
		else
		{
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, TIME_SERIES);
		}
	}
	/**
	 * Clear the panel and mark it as not modified.
	 * 
	 * @param dobj
	 */
	public void fillPanel(NamedType dobj)
	{
		Data data = (Data) dobj;
		// The data object is not read; filling only resets the entry and clears the modified flag.
		clearPerformed();
		setModified(false);
	}

	public boolean savePanel(NamedType dobj)
	{
		Data data = (Data) dobj;
		setModified(false);
		// Reports whether an import succeeded since the last clear; saving here writes nothing.
		return _dataImported;
	}


	public void clearPerformed()
	{
		// The time-series table is reset only after a successful import, so entries that were
		// never imported stay on screen; the flag is cleared in either case.
		if (_dataImported)
		{
			_tsEntryPanel.setDSSPathname("/////IR-CENTURY//");
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			// The table gets an empty container first, and its display settings are applied again
			// after that.
			_datatable.setData(tsc, false, 0);
			_datatable.setDateTimeAsTwoColumns(true);
			_datatable.setNumberHeaderRows(0);
			_datatable.setExtendable(true, 2);
			_datatable.setEditable(false);
			_datatable.setEditBackground(true);
			_datatable.setMlHeaderRenderer();
			_datatable.setDateStyle(4);
			_tsEntryPanel.setData(tsc);
			_tsEntryPanel.setUnits("");
			_tsEntryPanel.setStartTime(new HecTime());
		}
		_dataImported = false;
	}

	/**
	 * Return the helpid string associated with this tab panel.
	 * 
	 * @return the help id string.
	 */
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("ManualDataPanel.HelpID").getText();
	}

	/**
	 * Set the data list. Nothing is done with it here.
	 * 
	 * @param data
	 */
	public void setData(List data)
	{
		if (data != null && data.size() != 0)
		{
			return;
		}
	}

	public void dssImportAction(boolean importToDss)
	{

		DataContainer dc;
		// The active panel's container is converted by the parent before the same object is used
		// for the existence check, the save and the new data manager.
		if (TIME_SERIES.equals(_dataType))
		{
			TimeSeriesContainer tsc = _tsEntryPanel.getContainer();
			_parent.convertData(tsc);
			dc = tsc;
		}
		else
		{
			PairedDataContainer pdc = _pdEntryPanel.getData();
			_parent.convertData(pdc);
			dc = pdc;
		}
		// The identifier pairs the container's DSS file name with its full pathname, to test
		// whether that record is already stored.
		DSSIdentifier dssId = new DSSIdentifier(dc.fileName, dc.fullName);
		// check to see if path exists already if it does, ask if you should overwrite it
		if (DssFileManagerImpl.getDssFileManager().exists(dssId))
		{
			int opt = JOptionPane.showConfirmDialog(this, "Path " + dc.fullName
				+ " already exists.\n Do you want to overrwrite?", "", JOptionPane.YES_NO_OPTION);
			// Any answer but Yes, including closing the dialog, stops the import before saving,
			// and the parent form is not cleared.
			if (opt != JOptionPane.YES_OPTION)
			{
				return;
			}
		}
		
		boolean rv;
		if (TIME_SERIES.equals(_dataType))
		{
			rv = _tsEntryPanel.saveData();
		}
		else 
		{
			// The paired-data save returns nothing, so its result is read afterwards through
			// isDataSaved.
			_pdEntryPanel.saveData();
			rv = _pdEntryPanel.isDataSaved();
		}
			
		if (rv)
		{
			Project proj = Browser.getBrowserFrame().getCurrentProject();
			// The new data manager's file goes in the directory that holds the project's data
			// store file.
			String dir = ((SSPProject) proj).getDataStore().getFile().getParent();
			RmaFile dirFile = FileManagerImpl.getFileManager().getFile(dir);
			DSSPathname pathname = new DSSPathname(dc.fullName);
			String name = getNameFromPath(pathname, proj);
			// new data manager name based on the pathname.

			NewDataCommand dataCmd = new NewDataCommand(proj, name, "Manual Data Entry ", dirFile, false);
			CommandManager.getInstance(NewDataCommand.class).invokeCommand(dataCmd);

			Data newData = (Data) dataCmd.getManager();
			// The command may yield no manager; _dataImported is still set because the DSS write
			// already succeeded.
			if (newData != null)
			{
				newData.setStudyDSSPath(pathname.getPathname());
				newData.setDataContainer(dc);
			}
			_dataImported = true;
		}
		// The parent form is cleared after both a failed and a successful save, but not when the
		// overwrite is declined.
		_parent.getDataEditorParent().clearForm();
	}

	public boolean wasDataImported()
	{
		return _dataImported;
	}

	@Override
	public Vector getTimeSeriesContainers()
	{
		// The vector holds one container from the active panel, so for paired data it holds a
		// PairedDataContainer.
		Vector v = new Vector(1);
		if (TIME_SERIES.equals(_dataType))
		{
			v.add(_tsEntryPanel.getContainer());
		}
		else
		{
			v.add(_pdEntryPanel.getData());
		}
		return v;
	}
}

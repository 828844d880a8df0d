/*
 * Plugs the time window modifier into the simulation framework. The constructor builds its program
 * order entry from the message bundle, names the plugin and registers it with WatPluginManager, so
 * each construction registers an instance. Saving writes only the alternatives marked modified. A
 * compute looks up the alternative for the model alternative, moves the run directory to the
 * plugin's folder, lends it the plugin's progress listeners and computes it. Data locations carry
 * only the alternative's input series. Editor, output and graphic hooks return empty lists or
 * false.
 */
package hec2.wat.plugin.timewindowmod;

import com.rma.client.Browser;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.timewindowmod.editors.TimeWindowModEditor;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import rma.util.RMAIO;

/**
 * The time window modifier plugin: its alternatives (<project>/timewindowmod/<name>.twm) set the
 * run window of the models after them in a simulation from the peak of a series that a model
 * before them computes.
 */
public class TimeWindowModPlugin extends AbstractSelfContainedWatPlugin<TimeWindowModAlt>
	implements WatPlugin, CreatableWatPlugin
{
	/**
	 * Appended to the file name of each new alternative in createObject and returned by
	 * getAltFileExtension.
	 */
	public static final String TWM_FILE_EXT = ".twm";
	/**
	 * Returned as is by getVersion.
	 */
	public static final String VERSION = ".1";

	public TimeWindowModPlugin()
	{
		String name = TimeWindowModI18n.getI18n("Plugin.Name").getText();
		// The name, description and short name come from the message bundle; only the icon path is
		// fixed here.
		setProgramOrderItem(new ProgramOrderItem(name, TimeWindowModI18n.getI18n("Plugin.Description").getText(), false, 2,
			TimeWindowModI18n.getI18n("Plugin.ShortName").getText(), "Images/wat/timewindowmod.gif"));
		setName(name);
		WatPluginManager.register(this);
	}

	public static void main(String[] args)
	{
		if (!checkForApp())
			return;
		new TimeWindowModPlugin();
	}

	public boolean saveProject()
	{
		// Unmodified alternatives are skipped, and saveData's result is not checked: the method
		// returns true whatever each save did.
		for (TimeWindowModAlt alt : _altList)
		{
			if (alt.isModified())
				alt.saveData();
		}
		return true;
	}

	public boolean displayApplication()
	{
		return false;
	}

	public String getVersion()
	{
		return VERSION;
	}

	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
	{
		return new ArrayList<GraphicElement>();
	}

	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		return new ArrayList<OutputElement>();
	}

	public boolean displayEditor(GraphicElement element)
	{
		return false;
	}

	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)
	{
		return false;
	}

	public List<EditAction> getEditActions(ModelAlternative modelAlt)
	{
		return new ArrayList<EditAction>();
	}

	public List<EditAction> getGlobalEditActions()
	{
		return new ArrayList<EditAction>();
	}

	public void editAction(String action, ModelAlternative modelAlt)
	{
		// The action string is not read: any action opens the editor on the alternative for
		// modelAlt, and editAlternative ignores a null one.
		editAlternative(getAlt(modelAlt));
	}

	/** Computes the alternative in the plugin's folder of the simulation's run directory. */
	public boolean compute(ModelAlternative modelAlt)
	{
		TimeWindowModAlt alt = getSimulationAlt(modelAlt);
		if (alt == null)
		{
			System.out.println("compute:Failed to find Time Window Modifier Alternative for " + modelAlt);
			return false;
		}
		ComputeOptions co = (ComputeOptions) modelAlt.getComputeOptions();
		// Keeps the directory part of the current run directory and appends the plugin's folder
		// name from the bundle. This changes the model alternative's own options object, which is
		// then handed to the alternative.
		co.setRunDirectory(RMAIO.concatPath(RMAIO.getDirectoryFromPath(co.getRunDirectory()), getPluginDirectory()));
		// Listeners are attached on every compute; the finally block clears the alternative's
		// progress handler whether compute returns or throws.
		for (int i = 0; i < _computeListeners.size(); i++)
			alt.addComputeListener((ComputeProgressListener) _computeListeners.get(i));
		// Must come before compute, which reads the run window and DSS file name from these
		// options.
		alt.setComputeOptions(co);
		try
		{
			return alt.compute();
		}
		finally
		{
			alt.getComputeProgressHandler().clear();
		}
	}

	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		List<DataLocation> elems = new ArrayList<DataLocation>();
		TimeWindowModAlt alt = getAlt(modelAlt);
		// Output requests always get an empty list; for input, the alternative adds its one
		// location, tied to modelAlt.
		if (alt != null && direction == DataLocation.INPUT_LOCATIONS)
			alt.getInputDataLocations(modelAlt, elems);
		return elems;
	}

	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations)
	{
		TimeWindowModAlt alt = getAlt(modelAlt);
		// False when no alternative matches, without calling setDataLocations.
		return alt != null && alt.setDataLocations(dataLocations);
	}

	public void editAlternative(TimeWindowModAlt alt)
	{
		if (alt == null)
			return;
		// Opened with isModal true; the selection list holds every alternative of the plugin, so
		// the editor can move between them.
		TimeWindowModEditor editor = new TimeWindowModEditor(Browser.getBrowserFrame(), true);
		editor.setSelectionList(_altList);
		editor.fillForm(alt);
		editor.setVisible(true);
	}

	protected TimeWindowModAlt newAlternative(String fileNameNoExtension)
	{
		return new TimeWindowModAlt(fileNameNoExtension);
	}

	public String getAltFileExtension()
	{
		return TWM_FILE_EXT;
	}

	public String getPluginDirectory()
	{
		// The folder name that compute appends to the run directory.
		return TimeWindowModI18n.getI18n("Plugin.Directory").getText();
	}

	/** A new alternative of the name and description asked for, edited, then saved in the plugin's folder. */
	protected NewObjectFactory getAltObjectFactory()
	{
		return new AbstractNewObjectFactory(TimeWindowModI18n.getI18n("NewAlt.Name"))
		{
			public JComponent createNewObjectPanel()
			{
				GenericNewObjectPanel panel = new GenericNewObjectPanel();
				// File fields are hidden because createObject builds the file name from the chosen
				// name.
				panel.setFileComponentsVisible(false);
				// Gives the panel the current alternatives so it can check the new name against
				// them.
				panel.setExistingNamesList(_altList);
				panel.setDirectory(getDirectory());
				return panel;
			}

			public Object createObject(JComponent op)
			{
				GenericNewObjectPanel panel = (GenericNewObjectPanel) op;
				TimeWindowModAlt alt = new TimeWindowModAlt(panel.getSelectedName());
				alt.setDescription(panel.getSelectedDescription());
				// The file is <directory>/<name as a file name>.twm, e.g. a name N gives N's
				// file-name form with ".twm" appended.
				alt.setFile(new RmaFile(RMAIO.concatPath(getDirectory(), RMAIO.userNameToFileName(alt.getName()) + TWM_FILE_EXT)));
				alt.setProject(Project.getCurrentProject());
				// Added before editing so the editor's selection list includes it, and saved after
				// editing so the file holds the edits.
				addAlternative(alt);
				editAlternative(alt);
				alt.saveData();
				return alt;
			}

			public JComponent createOpenObjectPanel()
			{
				// There is no panel for opening an existing alternative, and openObject does
				// nothing.
				return null;
			}

			public void openObject(JComponent op)
			{
			}
		};
	}
}

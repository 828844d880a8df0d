package hec2.wat.plugin.fc;

import com.rma.client.Browser;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import rma.util.RMAIO;

/**
 * The fragility curve plugin: its alternatives (<project>/fc/<name>.fc) sample the breach
 * elevations of levee failure locations from their fragility curves in a simulation's compute.
 * A compute writes the samples to the DSS file, the report (.fcr) and the alternative as computed
 * (.fcx); its outputs are the plot of the curves with the samples and the report.
 */
public class FragilityCurvePlugin extends AbstractSelfContainedWatPlugin<FragilityCurveAlt>
	implements WatPlugin, CreatableWatPlugin
{
	public static final String FC_FILE_EXT = ".fc";
	public static final String FC_DIRECTORY = "fc";
	/**
	 * Returned by getVersion.
	 */
	public static final String VERSION = ".1";

	public FragilityCurvePlugin()
	{
		String name = FragilityCurveI18n.getI18n(FragilityCurveMessages.FC_PLUGIN_POI_NAME).getText();
		setProgramOrderItem(new ProgramOrderItem(name, FragilityCurveI18n.getI18n(FragilityCurveMessages.FC_PLUGIN_POI_DESC).getText(), false, 2,
			FragilityCurveI18n.getI18n(FragilityCurveMessages.FC_PLUGIN_POI_SHORT).getText(), "Images/wat/fc.gif"));
		setName(name);
		// Each construction hands the new instance to WatPluginManager.
		WatPluginManager.register(this);
	}

	public static void main(String[] args)
	{
		// main builds the plugin only when checkForApp returns true.
		if (!checkForApp())
			return;
		new FragilityCurvePlugin();
	}

	public boolean saveProject()
	{
		for (FragilityCurveAlt alt : _altList)
		{
			// Only modified alternatives are written, and the result is true even if nothing was
			// saved.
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

	public boolean displayEditor(GraphicElement element)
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
		// The action string is ignored: every edit action opens the editor on the alternative.
		editAlternative(getAlt(modelAlt));
	}

	/** Edit, rename, save as, delete and plot of the alternative selected in the content tree. */
	public List<Action> getActions(ModelAlternative modelAlt)
	{
		List<Action> actions = new ArrayList<Action>();
		actions.add(action(FragilityCurveMessages.FC_PLUGIN_ACTN_EDIT, this::editAltAction));
		actions.add(action(FragilityCurveMessages.FC_PLUGIN_ACTN_RENAME, this::renameAction));
		actions.add(action(FragilityCurveMessages.FC_PLUGIN_ACTN_SAVEAS, this::saveAsAction));
		actions.add(action(FragilityCurveMessages.FC_PLUGIN_ACTN_DELETE, this::deleteAction));
		actions.add(action(FragilityCurveMessages.FC_PLUGIN_ACTN_PLOT, this::plotAction));
		return actions;
	}

	/**
	 * Wraps a Runnable as a Swing action labelled with the text of the key.
	 */
	private static Action action(String key, Runnable r)
	{
		return new AbstractAction(FragilityCurveI18n.getI18n(key).getText())
		{
			public void actionPerformed(ActionEvent e)
			{
				r.run();
			}
		};
	}

	/** Plots the fragility curves of the selected alternative. */
	public void plotAction()
	{
		FragilityCurveAlt alt = getSelectedAlt();
		if (alt != null)
			plot(alt, null);
	}

	/**
	 * A null samples plots the curves alone.
	 */
	private void plot(FragilityCurveAlt alt, DSSIdentifier samples)
	{
		FragilityCurvePlotDialog dlg = new FragilityCurvePlotDialog(Browser.getBrowserFrame(),
			FragilityCurveI18n.getI18n(FragilityCurveMessages.FC_PLOT_DLGTITLE).getText());
		dlg.fillPanel(alt, samples);
		dlg.setVisible(true);
	}

	/** The run folder of the plugin in the simulation's run folder. */
	private String getFcRunDirectory(ComputeOptions co)
	{
		// The folder part of the compute's run directory joined with the plugin folder, "fc".
		return RMAIO.concatPath(RMAIO.getDirectoryFromPath(co.getRunDirectory()), getPluginDirectory());
	}

	/** Samples the breach elevations, then keeps the alternative as computed beside its report. */
	public boolean compute(ModelAlternative modelAlt)
	{
		FragilityCurveAlt alt = getSimulationAlt(modelAlt);
		if (alt == null)
		{
			System.out.println("compute:" + FragilityCurveI18n.getI18n(FragilityCurveMessages.COMPUTE_MSG_CANT_FIND_ALT).format(modelAlt));
			return false;
		}
		ComputeOptions co = (ComputeOptions) modelAlt.getComputeOptions();
		// The run directory is replaced in place before the alternative gets co, so its report and
		// .fcx names resolve under the fc folder. displayOutput does the same so it finds them.
		co.setRunDirectory(getFcRunDirectory(co));
		// The plugin's listeners are passed to the alternative on every compute.
		for (int i = 0; i < _computeListeners.size(); i++)
			alt.addComputeListener((ComputeProgressListener) _computeListeners.get(i));
		alt.setComputeData(co);
		boolean rv = alt.compute();
		// The computed copy is written only on success; a failed compute leaves any earlier one as
		// it was.
		if (rv)
			alt.saveData(new RmaFile(FragilityCurveAlt.getXmlFileName(co, alt.getName())));
		return rv;
	}

	/** The breach elevations of the failure locations, in a simulation; none outside one. */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		FragilityCurveAlt alt = getAlt(modelAlt);
		// A null modelAlt gives no locations rather than an exception, and only output locations
		// exist.
		ComputeOptions co = modelAlt == null ? null : (ComputeOptions) modelAlt.getComputeOptions();
		if (alt == null || co == null || direction != DataLocation.OUTPUT_LOCATIONS)
			return new ArrayList<DataLocation>();
		return alt.getOutputDataLocations(co.getSimulationName(), co.getFpart());
	}

	/** The alternative has no inputs. */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations)
	{
		// The locations are ignored; the result tells only whether the alternative is known.
		return getAlt(modelAlt) != null;
	}

	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		List<OutputElement> elems = new ArrayList<OutputElement>();
		// The commands "plot" and "textOutput" must match the ones displayOutput checks.
		elems.add(new OutputElementImpl(FragilityCurveI18n.getI18n(FragilityCurveMessages.REPORT_PLOT).getText(), getName(), "plot"));
		elems.add(new OutputElementImpl(FragilityCurveI18n.getI18n(FragilityCurveMessages.REPORT_TEXT_OUTPUT).getText(), getName(), "textOutput"));
		return elems;
	}

	/**
	 * The report of the simulation's compute, or one chosen in its folder (a risk-analysis
	 * compute reports each event); the plot of the alternative's curves, with the samples of the
	 * lifecycle whose DSS file is chosen in a risk-analysis simulation's folder.
	 */
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)
	{
		ModelAlternative modelAlt = element.getModelAlternative();
		FragilityCurveAlt alt = getAlt(modelAlt);
		if (alt == null)
			return false;
		ComputeOptions co = (ComputeOptions) modelAlt.getComputeOptions();
		co.setRunDirectory(getFcRunDirectory(co));
		if ("textOutput".equals(element.getCommand()))
		{
			File report = new File(FragilityCurveAlt.getRptFileName(co, alt.getName()));
			// When no report is in the compute folder, the user picks an .fcr file; a cancel
			// returns false.
			if (!report.isFile())
				report = choose(element.getSimulationDirectory(), "fcr");
			if (report == null)
				return false;
			Browser.getBrowserFrame().openFile(new RmaFile(report.getPath()));
			return true;
		}
		if (!"plot".equals(element.getCommand()))
			return false;
		DSSIdentifier samples = null;
		List<DataLocation> outputs = alt.getOutputDataLocations(co.getSimulationName(), co.getFpart());
		// A lifecycle DSS file is asked for only in a risk-analysis compute with at least one
		// output location. Otherwise, or on a cancel, the plot shows no samples.
		File lifecycle = co.isFrmCompute() && !outputs.isEmpty() ? choose(element.getSimulationDirectory(), "dss") : null;
		if (lifecycle != null)
		{
			DSSPathname path = new DSSPathname(outputs.get(0).getDssPath());
			// F part "SIM" becomes "C:000000|SIM": the prefix is "C:", then 0 padded to six
			// digits, then "|".
			path.setFPart(String.format("C:%06d|", 0) + co.getFpart());
			samples = new DSSIdentifier(lifecycle.getPath(), path.getPathname());
		}
		plot(alt, samples);
		return true;
	}

	/** A file of the extension chosen in the folder; null when none is. */
	private static File choose(String dir, String extension)
	{
		// The title is the report title even when a DSS file is being chosen.
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle(FragilityCurveI18n.getI18n(FragilityCurveMessages.CHOOSE_REPORT_TITLE).getText());
		chooser.setFileFilter(new FileNameExtensionFilter("*." + extension, extension));
		return chooser.showOpenDialog(Browser.getBrowserFrame()) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public void editAlternative(FragilityCurveAlt alt)
	{
		if (alt == null)
			return;
		FragilityCurveEditor editor = new FragilityCurveEditor(Browser.getBrowserFrame(), true);
		editor.setSelectionList(_altList);
		editor.fillForm(alt);
		editor.setVisible(true);
	}

	protected FragilityCurveAlt newAlternative(String fileNameNoExtension)
	{
		return new FragilityCurveAlt(fileNameNoExtension);
	}

	public String getAltFileExtension()
	{
		return FC_FILE_EXT;
	}

	public String getPluginDirectory()
	{
		return FC_DIRECTORY;
	}

	/** A new alternative of the name and description asked for, edited, then saved in the plugin's folder. */
	protected NewObjectFactory getAltObjectFactory()
	{
		return new AbstractNewObjectFactory(FragilityCurveI18n.getI18n(FragilityCurveMessages.FC_NEW_ALT_NAME))
		{
			public JComponent createNewObjectPanel()
			{
				GenericNewObjectPanel panel = new GenericNewObjectPanel();
				panel.setFileComponentsVisible(false);
				panel.setExistingNamesList(_altList);
				panel.setDirectory(getDirectory());
				return panel;
			}

			public Object createObject(JComponent op)
			{
				GenericNewObjectPanel panel = (GenericNewObjectPanel) op;
				FragilityCurveAlt alt = new FragilityCurveAlt(panel.getSelectedName());
				alt.setDescription(panel.getSelectedDescription());
				// The file name comes from userNameToFileName of the alternative's name, plus
				// ".fc", in the plugin's folder.
				alt.setFile(new RmaFile(RMAIO.concatPath(getDirectory(), RMAIO.userNameToFileName(alt.getName()) + FC_FILE_EXT)));
				alt.setProject(Project.getCurrentProject());
				addAlternative(alt);
				editAlternative(alt);
				// The alternative is saved after the editor closes, so its file exists.
				alt.saveData();
				return alt;
			}

			public JComponent createOpenObjectPanel()
			{
				// Opening existing objects is not supported, so there is no open panel.
				return null;
			}

			public void openObject(JComponent op)
			{
			}
		};
	}
}

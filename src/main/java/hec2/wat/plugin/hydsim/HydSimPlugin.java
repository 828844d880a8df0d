/*
 * Connects HydSim alternatives to the WAT host. The constructor sets the program order item,
 * registers the plugin and maps its content node, and each new instance replaces the one held for
 * static lookup. compute moves the run directory into the plugin directory on the model
 * alternative's compute options, adds any dynamic linkages and the plugin's compute listeners,
 * then has the matching HydSimAlt run. Three output elements carry commands that displayOutput
 * turns into fixed file names under the alternative's output directory. Executable and processor
 * paths live in the browser preferences node named after the plugin.
 */
package hec2.wat.plugin.hydsim;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.editors.ProjectEditor;
import com.rma.editors.TextEditor;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.factories.ModelAltContentNodeFactory;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.hydsim.editors.HydSimEditor;
import hec2.wat.plugin.hydsim.factory.HydSimAltObjectFactory;
import hec2.wat.plugin.hydsim.factory.HydSimLocationPageFactory;
import hec2.wat.plugin.hydsim.model.HydSimAlt;
import hec2.wat.plugin.hydsim.ui.HydSimModelAltContentNode;
import hec2.wat.plugin.hydsim.util.HydSimI18n;
import hec2.wat.plugin.lang.ModelLinkingException;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.Action;

import rma.util.RMAIO;

/**
 *
 * WAT plugin for working with HydSim
 * 
 *
 */
public class HydSimPlugin extends AbstractSelfContainedWatPlugin<HydSimAlt> implements WatPlugin, CreatableWatPlugin
{
	//plugin constants
	public static final String HYDSIM_FILE_EXT = ".hAlt";
	/**
	 * File names that displayOutput picks for the outputReport, preProcessorLog and
	 * postProcessorLog commands; each is looked up in the alternative's output directory.
	 */
	public static final String HYDSIM_OUTPUT_FILE = "HYDSIM.PRT";
	public static final String HYDSIM_PRE_PROCESSOR_LOG = "pre_debug.log";
	public static final String HYDSIM_POST_PROCESSOR_LOG = "post_debug.log";

	/**
	 * Returned by getVersion.
	 */
	public static final String VERSION = ".1";
	public static final String FS_HYDSIM_DAT_FILE="fs_hydsim.dat";

	private static final long serialVersionUID = -2429644369293925693L;

	//i18n
	private static final String PLUGIN_DIR=HydSimI18n.getI18n("Plugin.Directory").getText();

	static{
		// Runs once when the class loads, so the HydSim location options page is registered before
		// any plugin instance exists.
		OptionsPageFactory.addPropertyPageFactory(new HydSimLocationPageFactory());
	}
	/**
	 * Each constructor call overwrites this, so getPlugin returns the most recently built
	 * instance.
	 */
	private static HydSimPlugin _plugin;
	

	/**
	 * The program order item must be set before addMapping reads it back through
	 * getProgramOrderItem. The name set here is also the preferences node key that the executable
	 * and processor getters and setters use.
	 */
	public HydSimPlugin()
	{
		_plugin=this;
		
		String name=HydSimI18n.getI18n("Plugin.Name").getText();
		String desc=HydSimI18n.getI18n("Plugin.Description").getText();
		String shortName=HydSimI18n.getI18n("Plugin.ShortName").getText();
		
		//build program order item
		setProgramOrderItem(new ProgramOrderItem(name,
				desc, 
				true,
				2, shortName, "Images/wat/hydsim.gif"));

		setName(name);

		//register CreatableWatPlugin with the plugin manager
		WatPluginManager.register(this);
		
		//add to model alt content node factory
		ModelAltContentNodeFactory.addMapping(getProgramOrderItem(), HydSimModelAltContentNode.class);
	}
	
	/*
	 * For testing
	 */
	public static void main(String[] args) 
	{
		// The plugin is built, and so registers itself, only when checkForApp returns true.
		if(!checkForApp()) return;
		
		new HydSimPlugin();
	}
	

	
	protected NewObjectFactory getAltObjectFactory()
	{
		return new HydSimAltObjectFactory(this);
	}

	/**
	 * Only alternatives whose modified flag is set are saved. saveData's outcome is not checked,
	 * and the method returns true in every case.
	 */
	public boolean saveProject()
	{
		for(int i=0;i<_altList.size();i++)
		{
			if(_altList.get(i).isModified())
			{
				_altList.get(i).saveData();
			}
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

	/**
	 * The plugin adds no map elements; each call returns a new empty list.
	 */
	public List<hec2.map.GraphicElement> getGraphicElements(ModelAlternative modelAlt)
	{
		List<hec2.map.GraphicElement> elems=new ArrayList<hec2.map.GraphicElement>();
		return elems;
	}

	//Output nodes
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		// The third argument is the command string that displayOutput dispatches on. The labels
		// come from i18n, but the commands must stay matched with displayOutput.
		List<OutputElement> elems=new ArrayList<OutputElement>();
		String lbl=HydSimI18n.getI18n("Output.Report.Text").getText();
		elems.add(new OutputElementImpl(lbl,getName(),"outputReport"));
		lbl=HydSimI18n.getI18n("Output.PreProcessor.Text").getText();
		elems.add(new OutputElementImpl(lbl,getName(),"preProcessorLog"));
		lbl=HydSimI18n.getI18n("Output.PostProcessor.Text").getText();
		elems.add(new OutputElementImpl(lbl,getName(),"postProcessorLog"));

		return elems;
	}

	public boolean displayEditor(GraphicElement element)
	{
		return false;
	}

	/**
	 * equals is called on the literal, so a null command falls through to false and does not
	 * throw. Any unknown command also returns false.
	 */
	public boolean displayOutput(OutputElement element,List<ModelAlternative> otherAlts)
	{
		String action=element.getCommand();
		if("outputReport".equals(action))
		{
			return displayOutputReport(element,HYDSIM_OUTPUT_FILE);
		}
		else if("preProcessorLog".equals(action))
		{
			return displayOutputReport(element,HYDSIM_PRE_PROCESSOR_LOG);
		}
		else if("postProcessorLog".equals(action))
		{
			return displayOutputReport(element,HYDSIM_POST_PROCESSOR_LOG);
		}
		return false;
	}

	/**
	 * Returns true only when the file exists and has been opened. A null model alternative, a
	 * missing HydSim alternative, an empty file name or a missing file each give false.
	 */
	private boolean displayOutputReport(OutputElement element,String outputFilename)
	{
		ModelAlternative modelAlt=element.getModelAlternative();
		if(modelAlt==null)
		{
			System.out.println("compute:no ModelAlternative specified.");
			return false;
		}
		HydSimAlt alt=(HydSimAlt)getSimulationAlt(modelAlt);
		if(alt==null)
			return false;

		if(outputFilename!=null&&!outputFilename.isEmpty())
		{
			String altdir=alt.getOutputDirectory();
			// The path is nested as concatPath(simulation directory, concatPath(plugin directory,
			// output directory)), and then the file name is added.
			altdir=RMAIO.concatPath(getPluginDirectory(), altdir);
			String path=RMAIO.concatPath(element.getSimulationDirectory(),altdir);

			String lisPath=RMAIO.concatPath(path, outputFilename);
			RmaFile f=FileManagerImpl.getFileManager().getFile(lisPath);
			if(f!=null&&f.exists())
			{
				// openFile must come first so that findOpenFileEditor can find the editor. The
				// title is then prefixed: title T becomes "Base - T" for a model alternative named
				// Base. The DialogInput logical font is monospaced, so the columns in a report
				// line up.
				Browser.getBrowserFrame().openFile(f);
				ProjectEditor editor=Browser.getBrowserFrame().findOpenFileEditor(f);
				String title=editor.getTitle();
				editor.setTitle(
					element.getModelAlternative().getName().concat(" - ").concat(title));
				((TextEditor)editor).setTextFont(new Font("DialogInput", Font.PLAIN, 12));
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;		
	}
	public List<EditAction> getEditActions(ModelAlternative modelAlt)
	{
		List<EditAction> elems=new ArrayList<EditAction>();
		//no options yet.
		return elems;
	}

	public List<EditAction> getGlobalEditActions()
	{
		List<EditAction> elems=new ArrayList<EditAction>();
		return elems;
	}

	/**
	 * The action string is ignored: any command opens the editor for the matching alternative. A
	 * model alternative with no HydSim alternative does nothing.
	 */
	public void editAction(String action,ModelAlternative modelAlt)
	{
		HydSimAlt alt=(HydSimAlt)getAlt(modelAlt);
		if(alt==null)
			return;

		editAlternative(alt);
	}

	@Override
	public List<Action> getActions(ModelAlternative modelAlt)
	{
		return null;
	}

	/**
	 * Order matters. The run directory is rewritten before the options reach the alternative, and
	 * the listeners and dynamic linkages are attached before alt.compute runs.
	 */
	public boolean compute(ModelAlternative modelAlt)
	{
		if(modelAlt==null)
		{
			System.out.println("compute:no ModelAlternative specified.");
			return false;}
		
		ComputeOptions co=(ComputeOptions)modelAlt.getComputeOptions();
		co.setRunDirectory(getHydSimRunDirectory(co));
		
		HydSimAlt alt=(HydSimAlt)getSimulationAlt(modelAlt);
		if(alt==null)
		{
			System.out.println("compute:Failed to find HydSim Alternative for "+modelAlt);
			return false;}
		
		// Every plugin-level compute listener is added to the alternative again on each compute
		// call.
		for(int i=0;i<_computeListeners.size();i++)
			alt.addComputeListener((ComputeProgressListener)_computeListeners.get(i));
		
		if(modelAlt.hasDynamicLinkage())
			co.setDynamicLinkages(modelAlt.getDynamicLinkages());
		
		alt.setComputeOptions(co);
		boolean rv=alt.compute();
		
		
		return rv;
	}
	//run directory has to be pluginDir.
	protected String getHydSimRunDirectory(ComputeOptions co)
	{
		String dir=RMAIO.getDirectoryFromPath(co.getRunDirectory());
		dir=dir.concat(RmaFile.separator).concat(getPluginDirectory());
		return dir;
	}
	
	/**
	 * Direction 0 fills the new list with input locations. Direction 1 returns the alternative's
	 * own output list in place of the new one. Any other direction, or a missing alternative,
	 * gives an empty list.
	 */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		List<DataLocation> elems=new ArrayList<DataLocation>();
		//check the direction. 0=left side 1=right side
		if(direction==0)
		{
			HydSimAlt alt=(HydSimAlt)getAlt(modelAlt);
			if(alt!=null)
				alt.getInputDataLocations(modelAlt,elems);
		}
		else if(direction==1)
		{
			HydSimAlt alt=(HydSimAlt)getAlt(modelAlt);
			if(alt!=null)
				return alt.getOutputDataLocations(modelAlt);
		}
		return elems;
	}

	/**
	 * Returns false when no alternative matches; otherwise it passes on the alternative's result.
	 * ModelLinkingException is declared for the caller to handle.
	 */
	public boolean setDataLocations(ModelAlternative modelAlt,List<DataLocation> dataLocations) throws ModelLinkingException
	{
		HydSimAlt alt=(HydSimAlt)getAlt(modelAlt);
		if(alt==null)
			return false;

		return alt.setDataLocations(dataLocations);
	}
	
	/**
	 * A null alternative falls back to displayApplication, which only returns false. The editor
	 * gets the plugin's full alternative list for selection and is filled before it is made
	 * visible.
	 */
	@Override
	public void editAlternative(HydSimAlt alt)
	{
		if(alt==null)
		{
			displayApplication();
			return;
		}
		HydSimEditor editor=new HydSimEditor(Browser.getBrowserFrame(),true);
		editor.setSelectionList(_altList);
		editor.fillForm(alt);
		editor.setVisible(true);
	}
	
    //Executable
	public String getHydSimExe()
	{
		BrowserPreferences prefs=Browser.getBrowserFrame().getPreferences();
		Preferences hydsimNode=prefs.getNode(getName());
		if(hydsimNode==null)
			return null;

		String exe = hydsimNode.get("hydsimExecutable", null);
		return exe;
	}

	public void setHydSimExe(String app)
	{
		BrowserPreferences prefs=Browser.getBrowserFrame().getPreferences();
		Preferences hydsimNode=prefs.getNode(getName());
		if(hydsimNode==null)
			return;

		// java.util.prefs Preferences.put throws NullPointerException for a null value, so app
		// must not be null. A missing node makes the setter skip silently.
		hydsimNode.put("hydsimExecutable",app);
	}

    //Pre-Processor
	public String getPreprocessor()
	{
		BrowserPreferences prefs=Browser.getBrowserFrame().getPreferences();
		Preferences hydsimNode=prefs.getNode(getName());
		if(hydsimNode==null)
			return null;

		// Uses the same node lookup as getHydSimExe, under the key hydsimPreprocessor.
		String exe = hydsimNode.get("hydsimPreprocessor", null);
		return exe;
	}

	public void setPreprocessor(String app)
	{
		BrowserPreferences prefs=Browser.getBrowserFrame().getPreferences();
		Preferences hydsimNode=prefs.getNode(getName());
		if(hydsimNode==null)
			return;

		hydsimNode.put("hydsimPreprocessor",app);
	}
	
    //Post-Processor
	public String getPostprocessor()
	{
		BrowserPreferences prefs=Browser.getBrowserFrame().getPreferences();
		Preferences hydsimNode=prefs.getNode(getName());
		if(hydsimNode==null)
			return null;

		// Uses the same node lookup as getHydSimExe, under the key hydsimPostprocessor.
		String exe = hydsimNode.get("hydsimPostprocessor", null);
		return exe;
	}

	public void setPostprocessor(String app)
	{
		BrowserPreferences prefs=Browser.getBrowserFrame().getPreferences();
		Preferences hydsimNode=prefs.getNode(getName());
		if(hydsimNode==null)
			return;

		hydsimNode.put("hydsimPostprocessor",app);
	}

	/**
	 * The name passed in has no extension; the alternative files carry the .hAlt extension that
	 * getAltFileExtension returns.
	 */
	@Override
	protected HydSimAlt newAlternative(String fileNameNoExtension)
	{
		return new HydSimAlt(fileNameNoExtension);
	}

	public String getAltFileExtension()
	{
		return HYDSIM_FILE_EXT;
	}

	/**
	 * The value comes from the Plugin.Directory i18n entry, which is read once when the class
	 * loads. It is used both in the compute run directory and in output file paths.
	 */
	public String getPluginDirectory()
	{
		return PLUGIN_DIR;
	}

	/**
	 * Null until the first HydSimPlugin has been constructed.
	 */
	public static HydSimPlugin getPlugin()
	{
		return _plugin;
	}

	
}

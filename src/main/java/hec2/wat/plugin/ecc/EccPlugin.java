/*
 * Connects an ECC model to the WAT framework through EccAlt alternatives, which the inherited
 * alternative list holds and which newAlternative creates. The constructor registers each new
 * instance with WatPluginManager and stores it as the static instance that getPlugin returns.
 * compute points the framework's ComputeOptions at an "ecc" subdirectory, adds the compute
 * listeners and any dynamic linkages, and hands them to the matching EccAlt before running it.
 * Report display reads fs_ecc.dat in the alternative's output folder to learn which listing file
 * to open in a text editor. Paths to the preprocessor, executable and postprocessor are kept in
 * browser preferences, in a node named after the plugin.
 */
package hec2.wat.plugin.ecc;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.editors.ProjectEditor;
import com.rma.editors.TextEditor;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.ComputeProgressListener;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.factories.ModelAltContentNodeFactory;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.ecc.editors.EccEditor;
import hec2.wat.plugin.ecc.factory.EccAltObjectFactory;
import hec2.wat.plugin.ecc.factory.EccLocationPageFactory;
import hec2.wat.plugin.ecc.model.EccAlt;
import hec2.wat.plugin.ecc.ui.EccModelAltContentNode;
import hec2.wat.plugin.ecc.util.EccI18n;
import hec2.wat.plugin.lang.ModelLinkingException;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.Action;

import rma.util.RMAIO;

public class EccPlugin extends
		AbstractSelfContainedWatPlugin<EccAlt> implements 
		WatPlugin, CreatableWatPlugin, DynamicLinkagePlugin
{
	public static final String ECC_FILE_EXT = ".eAlt";
	public static final String ECC_DIRECTORY = "ecc";
	public static final String VERSION = ".1";
	/**
	 * Index file that getOutputLisFile reads to find the name of the listing file to display.
	 */
	public static final String FS_ECC_DAT_FILE = "fs_ecc.dat";
	public static final String PLANT_FILE = "hec2/wat/plugin/ecc/plants.csv";

	/**
	 * Each constructor call overwrites this, so it holds the most recently built instance and is
	 * null before the first one.
	 */
	private static EccPlugin _plugin;
	
	static {
		// Runs once when the class loads, so the location options page factory is registered
		// before any plugin instance exists.
		OptionsPageFactory.addPropertyPageFactory(new EccLocationPageFactory());
	}
	
	public	EccPlugin() {
		super();
		_plugin = this;
		// Name, description and short name all come from EccI18n; the name is also passed to
		// setName, which makes it the key of the preferences node used by the getters and setters
		// below.
		String name = EccI18n.getI18n("Plugin.Name").getText();
		String desc = EccI18n.getI18n("Plugin.Description").getText();
		String 	shortName = EccI18n.getI18n("Plugin.ShortName").getText();
		setProgramOrderItem(new ProgramOrderItem(name, desc,false, 2, shortName, "Images/wat/ecc.gif"));

		setName(name);
		// Registration comes after setName and setProgramOrderItem, so the manager sees a fully
		// named instance.
		WatPluginManager.register(this);

		ModelAltContentNodeFactory.addMapping(getProgramOrderItem(),EccModelAltContentNode.class);
	}
	
	@Override
	public boolean saveProject() {
		// Only alternatives that report themselves as modified are written, and the method returns
		// true whatever saveData does.
		for (int i = 0; i < _altList.size(); ++i) {
			if (_altList.get(i).isModified()) {
				_altList.get(i).saveData();
			}
		}
		return true;
	}	

	/**
	 * Display the external ECC application 
	 * Returns true if displayed and if it needs to be tracked in that 
	 * you could run the tool outside the Browser and would need to
	 * wait for the application to exit before updating display of
	 * computed results
	 *
	 */
	public boolean displayApplication() {

		System.out.println("displayApplication TODO implement me");
		return false;
	}

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Return list of graphic elements to display on this model alternative
	 */
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
		List<GraphicElement> elems = new ArrayList<GraphicElement>();
		return elems;
	}

	public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
		List<OutputElement> elems = new ArrayList<OutputElement>();

		String lbl = EccI18n.getI18n("Output.Report.Text").getText();
		// The command "outputReport" given here is the string that displayOutput matches, so both
		// must change together.
		elems.add(new OutputElementImpl(lbl,getName(),"outputReport"));
		
		return elems;
	}

	public boolean displayEditor(GraphicElement element) {

		System.out.println("displayEditor TODO implement me"); 
		return false;
	}

	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
		
		String action = element.getCommand();
		// Any command other than "outputReport" is ignored and reported as not displayed.
		if ("outputReport".equals(action)) {
			return displayOutputReport(element, otherAlts);
		}
		return false;
	}
	
	private boolean displayOutputReport(OutputElement element, List<ModelAlternative> otherAlts) {
		
		// The output path is simulation directory / plugin directory / model alternative name
		// converted to a file name, so it must match where the compute writes its files.
		String path = RMAIO.concatPath(element.getSimulationDirectory(),getPluginDirectory());
		path = RMAIO.concatPath(path,RMAIO.userNameToFileName(element.getModelAlternative().getName()));
		// A null name means fs_ecc.dat is missing or unreadable, or has no ECC.LIS line, so there
		// is nothing to open.
		String outputLisFile = getOutputLisFile(path);
		if (outputLisFile == null) {
			return false;
		}
		
		String lisPath = RMAIO.concatPath(path, outputLisFile);
		RmaFile f = FileManagerImpl.getFileManager().getFile(lisPath);
		if (f == null || f.exists() == false) {
			return false;
		}
		// The file must be opened before findOpenFileEditor can return its editor, whose title is
		// then prefixed with the alternative name, for example "Alt1 - " followed by the old
		// title.
		Browser.getBrowserFrame().openFile(f);
		ProjectEditor editor = Browser.getBrowserFrame().findOpenFileEditor(f);

		String	title = editor.getTitle();
		editor.setTitle(element.getModelAlternative().getName().concat(" - ").concat(title));

		((TextEditor) editor).setTextFont(new Font("DialogInput",Font.PLAIN,12));

		return true;
	}
	
	private String getOutputLisFile(String path) {
		String fsFilename = RMAIO.concatPath(path, FS_ECC_DAT_FILE);
		RmaFile fsFile = FileManagerImpl.getFileManager().getFile(fsFilename);
		// Missing file yields null, and the caller then reports the output as not displayed.
		if (fsFile.exists() == false) {
			return null;
		}
		BufferedReader reader = fsFile.getBufferedReader();
		if (reader == null) {
			return null;
		}
		String line;
		try {
			
			// fs_ecc.dat output looks like the following
			// on the first ECC.LIS line, the text from column 21 on is the file to display in the editor
			/*
CM-----------------------------------------------------------------------
OPR/W----ERO-TEN  0011117101910231027102820512053205720879888888888888888
OPR/W----GAL-TEN  0021127102010261032103321202125212921959888888888888888
CM-----------------------------------------------------------------------
ECC.LIS.DP        00531    CAUTION-PRE-APP-SG-EXCEEDS-SG-LIMIT.DATE=35286    
GAL.LIS.DP        07049    final dssf output values followa                   
ECC.LIS.DP        22208    PLANT IS CYCLING- OPERATING RULE 4                 
*/
// 12345678901234567890123456789012345678901234567890123456789012345678
			while ((line = reader.readLine()) != null) {
				// Blank lines and comment lines starting with CM or cm are passed over before the
				// ECC.LIS test.
				if (line.length() == 0)
					continue;
				if (line.startsWith("CM") || line.startsWith("cm"))
					continue;
				// Only all-upper or all-lower prefixes match, so a mixed-case line such as
				// "Ecc.lis" is skipped.
				if (line.startsWith("ECC.LIS") == false &&
						line.startsWith("ecc.lis") == false)
					continue;
				// The first matching line wins; the text from index 20 (the 21st character) to the
				// end, trimmed, is returned as the listing file name, and later ECC.LIS lines are
				// never read.
				return line.substring(20).trim();
			}
		} catch (IOException ioe) {
			System.out.println("getOutputLisFile:Error reading file " +fsFilename+" Error:"+ioe);
			Message msg = new Message("Error reading file " +fsFilename+" Error:"+ioe);
			// Besides the console print, the read error is queued as a plugin message, and null
			// tells the caller there is nothing to show.
			addMessage(msg);
			return null;
		} finally {
			// The reader is closed on every path, including the early return from inside the loop.
			try {reader.close();} catch (IOException ioe) {}
		}
		
		return null;
	}

	public List<EditAction> getEditActions(ModelAlternative modelAlt) {
		List<EditAction> elems = new ArrayList<EditAction>();
		return elems;
	}

	public List<EditAction> getGlobalEditActions() {
		List<EditAction> elems = new ArrayList<EditAction>();
		return elems;
	}
	
	// pass actions from model alternative content frame to this object
	public void editAction(String action,ModelAlternative modelAlt) {
		
		// The action string is not examined; any action on a known alternative opens its editor,
		// and an unknown alternative does nothing.
		EccAlt alt = getAlt(modelAlt);
		if (alt == null) {
			return;
		}
		
		editAlternative(alt);
	}

	@Override
	public List<Action> getActions(ModelAlternative modelAlt) {
		List<Action> actions = super.getActions(modelAlt);
		return actions;
	}
	

	/**
	 * Run the model alternative
	 */
	public boolean compute(ModelAlternative modelAlt) {
		
		// A null alternative fails before any compute options are touched.
		if (modelAlt == null) {
			System.out.println("compute:no ModelAlternative specified.");
			return false;
		}
		
		// get run directory from ModelAlternative
		ComputeOptions co = modelAlt.getComputeOptions();

		// set the ECC compute directory
		co.setRunDirectory(getEccRunDirectory(co));

		EccAlt alt = getSimulationAlt(modelAlt);
		if (alt == null) {
			System.out.println("compute:Failed to find ECC Alternative for "+modelAlt);
			return false;
		}
		
		// Every listener registered with the plugin is added to the alternative on each compute
		// call.
		for (int i = 0; i < _computeListeners.size(); ++i) {
			alt.addComputeListener((ComputeProgressListener) _computeListeners.get(i));
		}

		// set the new list of data locations to use for this compute from modelAlt
		if (modelAlt.hasDynamicLinkage()) {
			// get dynamic linkage items and set in Alternative for compute
			co.setDynamicLinkages(modelAlt.getDynamicLinkages());
		}
		// The options must be set before alt.compute runs, since they carry the run directory and
		// linkages built above.
		alt.setComputeOptions(co);
		
		boolean rv = alt.compute();
		
		return rv;
	}

	/**
	 * build a unique ecc run directory from the compute option's run directory
	 * @param co : compute options
	 * @return unique ecc run directory
	 */
	protected String getEccRunDirectory(ComputeOptions co) {
		
		// Example: if the directory part of the run path is "/sims/a", the result is "/sims/a/ecc"
		// on a system whose separator is "/".
		String dir = RMAIO.getDirectoryFromPath(co.getRunDirectory());
		dir = dir.concat(RmaFile.separator).concat(getPluginDirectory());

		return dir;
	}


	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
		List<DataLocation> elems = new ArrayList<DataLocation>();

		// 0 = input locations, 1 = output locations
		if (direction == 0) {
			EccAlt alt = getAlt(modelAlt);
			if (alt != null) {
				alt.getInputDataLocations(modelAlt, elems);
			}
		} else if (direction == 1) {
			EccAlt alt = getAlt(modelAlt);
			if (alt != null) {
				return alt.getOutputDataLocations(modelAlt);
			}
		}

		return elems;
	}
	
	private void initDataLocations(ModelAlternative malt, List<DataLocation> elems) {
		InputStream stream = getClass().getClassLoader().getResourceAsStream(PLANT_FILE);
		if (stream == null) {
			System.out.println("initDataLocations:failed to get stream for "+PLANT_FILE);
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0)
					continue;
					
				String[] parts = line.split(",");
				if (parts == null || parts.length < 3) {
					System.out.println("initDataLocations:failed to parse line "+line);
					continue;
				}
				DataLocation loc = new DataLocation(malt,parts[0]+"-"+parts[1],parts[2]);
				elems.add(loc);
			}
		} catch (IOException ioe) {
			System.out.println("initDataLocations:error reading "+PLANT_FILE+" Error:"+ioe);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {
					
				}
			}
		}
		
	}
	
	public boolean setDataLocations(
			ModelAlternative modelAlt, 
			List<DataLocation> dataLocations) throws ModelLinkingException {
		
		// An unknown alternative makes linking fail with false instead of throwing.
		EccAlt alt = getAlt(modelAlt);
		if (alt == null) {
			return false;
		}

		return alt.setDataLocations(dataLocations);
	}


	@Override
	public void editAlternative(EccAlt alt) {

		// With no alternative the call falls back to displayApplication, which only prints a
		// notice and returns false.
		if (alt == null) {
			displayApplication();
			return;
		}
		
		EccEditor editor = new EccEditor(Browser.getBrowserFrame(), true);

		// The editor receives the full alternative list as its selection list, and then the chosen
		// one is loaded into the form before it is shown.
		editor.setSelectionList(_altList);

		// fill in any gui controls
		editor.fillForm(alt);

		editor.setVisible(true);
	}

	@Override
	protected EccAlt newAlternative(String fileNameNoExtension) {

		// The name passed in has no extension; ECC_FILE_EXT from getAltFileExtension supplies
		// ".eAlt".
		return new EccAlt(fileNameNoExtension);
	}


	public String getAltFileExtension() {
		return ECC_FILE_EXT;
	}


	public String getPluginDirectory() {

		// This name is both the output subfolder used by displayOutputReport and the run subfolder
		// built by getEccRunDirectory.
		return ECC_DIRECTORY;
	}

	/**
	 * Return a NewObjectFactory for object of type "EccAlt"
	 */
	protected NewObjectFactory getAltObjectFactory() {

		return new EccAltObjectFactory(this);
	}
	
	public static void main(String[] args) {
        // The plugin is built, and so registered, only when checkForApp returns true.
        if (!checkForApp())
            return;

		new EccPlugin();
	}
	
	/**
	 * Return singleton of plugin
	 * @return EccPlugin initialized in constructor
	 */
	public static EccPlugin getPlugin() {
		
		return _plugin;
	}
	
	/**
	 * Return the File path of the pre-processor
	 */
	public String getPreprocessor() {
		
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		
		// The preferences node is keyed by the plugin name set in the constructor, and get returns
		// null when no preprocessor path has been stored.
		Preferences eccNode = prefs.getNode(getName());
		if (eccNode == null)  {
			return null;
		}
		String exe = eccNode.get("eccPreprocessor", null);
		return exe;
	}

	public void setPreprocessor(String app) {
		
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		
		Preferences eccNode = prefs.getNode(getName());
		if (eccNode == null)  {
			return;
		}
		// Writes to the same node and key that getPreprocessor reads, so a later get returns this
		// value.
		eccNode.put("eccPreprocessor", app);
	}
	
	/**
	 * Return the File path of the ECC Executable
	 */
	public String getEccExe() {
		
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		
		Preferences eccNode = prefs.getNode(getName());
		if (eccNode == null)  {
			return null;
		}
		// Key "eccExecutable" is shared with setEccExe; an unset value yields null.
		String exe = eccNode.get("eccExecutable", null);
		return exe;
	}

	public void setEccExe(String app) {
		
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		
		Preferences flo2dNode = prefs.getNode(getName());
		if (flo2dNode == null)  {
			return;
		}
		// Stores under the plugin-named node, the same one getEccExe reads.
		flo2dNode.put("eccExecutable", app);
	}

	/**
	 * Return the File path of the post-processor
	 */
	public String getPostprocessor() {
		
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		
		Preferences eccNode = prefs.getNode(getName());
		if (eccNode == null)  {
			return null;
		}
		// Key "eccPostprocessor" matches setPostprocessor; null means no path has been saved.
		String exe = eccNode.get("eccPostprocessor", null);
		return exe;
	}

	public void setPostprocessor(String app) {
		
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		
		Preferences eccNode = prefs.getNode(getName());
		if (eccNode == null)  {
			return;
		}
		// A missing node makes this a silent no-op, with nothing stored.
		eccNode.put("eccPostprocessor", app);
	}
}

package hec2.wat.plugin.simulationcompute;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;
import com.rma.util.PlugInLoader;

import hec2.plugin.AbstractComputablePlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.io.Serializable;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class SimulationComputeEngineManagerPlugin extends AbstractComputablePlugin implements SimpleWatPlugin, Serializable {
	private static final long serialVersionUID = -4229605944986608959L;
	private static final String MAIN_CLASS = "WatCompEngineMain";

	private SimulationComputeEngineManager _manager = new SimulationComputeEngineManagerImpl();

	private JMenuItem _menu;
	private JMenuItem _managerMenu;

	/**
	 * The singleton is built during class initialization, so the constructor registers it with
	 * WatPluginManager as soon as the class loads.
	 */
	private static SimulationComputeEngineManagerPlugin _instance = new SimulationComputeEngineManagerPlugin();

	protected SimulationComputeEngineManagerPlugin() {
		super();
		setName("Simulation Compute Engine Manager");
		WatPluginManager.register(this);
	}

	protected void addMenuItems() {
		Icon icon = null;
		SimulationComputeEngineManagerPlugin plugin = getInstance();
		String name = plugin.getName();
		// The last argument names the method the action invokes on the plugin by reflection. It
		// must stay spelled exactly as displaySimulationComputeEngineManger.
		BrowserAction action = new BrowserAction(name.concat("..."), icon, plugin, "displaySimulationComputeEngineManger");
		action.putValue(Action.SHORT_DESCRIPTION, name);
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		if (browserFrame != null) {
			JMenu toolsMenu = browserFrame.getToolsMenu();
			if (toolsMenu != null) {
				// At position 10, or at the end of a Tools menu of fewer entries.
				_managerMenu = toolsMenu.insert(action, Math.min(10, toolsMenu.getItemCount()));
			}
		}
	}

	protected static void removeMenuItems() {
	}

	public static SimulationComputeEngineManagerPlugin getInstance(){
		// The serial engine is added first, so later calls see engines and skip plugin loading.
		// PlugInLoader runs at most once unless every engine is removed.
		if(!_instance.hasComputeEngines()){
			_instance.addComputeEngine(new SingleThreadedSequentialEngine());
			System.out.println("SimComEngManager calling loadPlugIns..");
			PlugInLoader.loadPlugIns(MAIN_CLASS);
		}
		return _instance;
	}

	public static void main(String[] args) {
		if (!checkForApp()) {
			return;
		}
		SimulationComputeEngineManagerPlugin instance = getInstance();
		System.out.println("Loaded Compute Engine Manager plugin:" + instance.getName());
	}


	public boolean createProject(Project project) {
		return true;
	}

	public boolean openProject(Project project) {
		return true;
	}

	public boolean saveProject() {
		return true;
	}

	/**
	 * 
	 * @param watExiting
	 * @return true if the plugin application allows the project to close,
	 *         otherwise false.
	 */
	public boolean close(boolean watExiting) {
		return true;
	}

	/**
	 * 
	 * @return The filename of the plugin application's project.
	 */
	public String getProjectName() {
		return null;
	}

	/**
	 * 
	 * @return The filename of the plugin application's logfile.
	 */
	public String getLogfile() {
		return null;
	}

	/**
	 * 
	 * @return true if the plugin application successfully displayed, otherwise
	 *         false.
	 */
	public boolean displayApplication() {
		return false;
	}

	public String getVersion() {
		return null;
	}

	/**
	 * 
	 * @return The directory where the plugin application is executed.
	 */
	public String getDirectory() {
		return null;
	}

	public void addComputeEngine(SimulationComputeEngine engine){
		_manager.addComputeEngine(engine);
		System.out.println("SimulationComputeEngineManager added compute engine:" + engine.getTitle());
		// Menu setup is scheduled for each engine added while the menu is missing, so an engine
		// added after the serial one has been checked (as the host loads them) still adds it.
		if(_managerMenu == null){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
				    SimulationComputeEngine[] engines = _manager.getComputeEngines();
					for(int index = 0; index < engines.length; index++){
						// The menu is added once, for the first engine that is not the serial one.
						if(_managerMenu == null && ! (engines[index] instanceof SingleThreadedSequentialEngine)){
							// if we've added a non-Serial engine, then let's display the main menu
							addMenuItems();
							break; // then jump out
						}
					}
				}
			});
		}
	}
	
	public void removeComputeEngine(SimulationComputeEngine engine){
		boolean hadEngines = _manager.hasComputeEngines();
		_manager.removeComputeEngine(engine);
		// Teardown runs only when the last engine is removed.
		if(hadEngines && !_manager.hasComputeEngines()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					removeMenuItems();
				}
			});
		}
	}
	
	public SimulationComputeEngine[] getComputeEngines(){
		return _manager.getComputeEngines();
	}
	
	public boolean hasComputeEngines(){
		return _manager.hasComputeEngines();
	}
	
	/**
	 * The dialog is built on the event dispatch thread, so this is safe to call from any thread.
	 */
	public void displaySimulationComputeEngineManger(){
		Runnable doRun = new Runnable() {
			public void run() {
				final SimulationComputeEngineSettingsDialog dialog = new SimulationComputeEngineSettingsDialog();
				dialog.setVisible(true);
			}
		};
		SwingUtilities.invokeLater(doRun);
	}
	
	public SimulationComputeEngineManager getManager(){
		return _manager;
	}
}

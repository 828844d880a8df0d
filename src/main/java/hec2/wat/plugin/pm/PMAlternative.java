/*
 * Keeps an ordered list of plugin containers, each pairing a performance-metrics plugin with its
 * own alternative, and fans each model-level request out over that list: compute, reports, output
 * display, convergence, output and save-flag variables, data locations and graphic elements. Most
 * loops first call loadPlugin with the model alternative, skip a container that fails to load or
 * lacks a plugin or alternative, and act only on alternatives whose shouldCompute is true. The
 * list order, taken from the saved document or from addPlugin calls, is the order plugins compute
 * and contribute results. Shared state ties the calls together: cancelCompute sets a flag that
 * stops compute and the variable and graphic loops, and compute keeps the running alternative in a
 * field so a cancel can reach it. Data locations leave tagged with the plugin name and come back
 * matched by that name.
 */
package hec2.wat.plugin.pm;

import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.util.XMLUtilities;

import hec.model.OutputVariable;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.SeparatorOutputElement;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The Class PMAlternative.
 */
public class PMAlternative extends SelfContainedPluginAlt
{
	private static final long serialVersionUID = -3718990695318828330L;

	/** The plugin containers. */
	private List<PluginContainer> _plugins = new ArrayList<PluginContainer>();

	/**
	 * Set by cancelCompute and reset only at the start of compute, so after a cancel the variable
	 * and graphic-element getters keep returning empty or partial lists until the next compute
	 * begins.
	 */
	private transient boolean _computeCanceled;
	/**
	 * Passed unchanged to every alternative's compute; it stays null until setComputeInfo is
	 * called.
	 */
	private transient ComputeOptions _computeInfo;
	/**
	 * Holds the alternative compute is working on so cancelCompute can forward the cancel; it is
	 * cleared when the loop ends but left as is when compute returns false early.
	 */
	private PMComputeAlternative _currentComputingAlt;


	public PMAlternative() {}

	public PMAlternative(String name) {
		setName(name);
	}

	/*************************************************************
	 **
	 **							METHODS
	 **
	 *************************************************************
	 */
	/**
	 * can you compute me?
	 *
	 * @return true, if compute is allowed
	 */
	public boolean isComputable() {
		// Reports computable whatever the plugin list holds, including an empty one.
		return true;
	}
	
	/**
	 * set the compute options.
	 *
	 * @param ci the compute information
	 */
	public void setComputeInfo(ComputeOptions ci) {
        _computeInfo = ci;
	}

	/**
	 * compute each enabled plugin alternative in turn, passing the compute
	 * listeners on to the alternative while it computes.
	 *
	 * @return true if all okay
	 */
	public boolean compute()
	{
        // Clearing the flag first keeps a cancel from an earlier run from stopping this one.
        _computeCanceled = false;
		// The cancel flag is checked before each container, so a cancel during one alternative's
		// compute stops the loop before the next container.
		for (int i = 0; i < _plugins.size() && !_computeCanceled; i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			// A load failure only warns and moves on, while a missing plugin or alternative below
			// ends the whole compute with false.
			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				addComputeWarningMessage("Failed to load Performance Metrics Plugin for " + 
						pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			
			if (plugin == null) 
			{
				addComputeErrorMessage("Failed to get Performance Metrics Plugin for " + 
								pluginContainer.getName());
				return false;
			}
			
			// Stored in the field before computing so a cancelCompute call during this
			// alternative's compute can reach it.
			_currentComputingAlt = pluginContainer.getAlternative();
			if (_currentComputingAlt == null) 
			{
				addComputeErrorMessage("Failed to get Performance Metrics Plugin Alternative for " + 
									   pluginContainer.getName());
				return false;
			}
			
			if (_currentComputingAlt.shouldCompute())
			{
				// Checked again because loading the plugin and alternative above happens after the
				// loop condition was tested.
				if (_computeCanceled) return false;
	            
				// Each listener on this alternative's progress handler is added to the plugin
				// alternative so its progress reaches the same listeners; the finally block
				// removes them so they do not pile up across repeated computes.
				List<ComputeProgressListener> listeners = getComputeProgressHandler().getListeners();
	            for (int l = 0; l < listeners.size(); l++)
	            {
	            	ComputeProgressListener listener = listeners.get(l);
	                _currentComputingAlt.addComputeListener(listener);
	            }
	            
	            try
	            {
	            	addComputeMessage("Computing Metric's " + _currentComputingAlt);
	            	// A false result stops the remaining plugins from computing, yet the finally
	            	// block still detaches the listeners first.
	            	if (!_currentComputingAlt.compute(_computeInfo))
	            		return false;
	            }
	            catch (Exception e)
	            {
	            	// Any exception from the plugin is reported as a compute error, printed, and
	            	// ends the whole compute with false.
	            	addComputeErrorMessage("Error computing Performance Metrics " + plugin.getName() + " Error:" + e);
	            	e.printStackTrace();
	        		return false;
	            }
	            finally
	            {
		            for (int l = 0; l < listeners.size(); l++)
		            {
		            	ComputeProgressListener listener = listeners.get(l);
		            	_currentComputingAlt.removeComputeListener(listener);
		            }
	            }
			}
			else
			{
				// A disabled alternative only produces two warnings; the loop goes on with the
				// next container.
				addComputeWarningMessage("Not computing Performance Metrics Plugin Alternative for " + 
									   pluginContainer.getName());
				addComputeWarningMessage("\tThe Alternative has been disabled.");
			}
		}
		
		// Reached both when every container was visited and when a cancel ended the loop, so
		// compute returns true in either case.
		_currentComputingAlt = null;

		return true;
	}
	
	public int getModelCount() {
		return _plugins.size();
	}
	
	/**
	 * Sets the flag that the loops test and forwards the cancel to the alternative now computing,
	 * if any; the result is always true.
	 */
	public boolean cancelCompute() {
		_computeCanceled = true;
		if(_currentComputingAlt != null)
			_currentComputingAlt.cancelCompute();
		return true;
	}

	public String getLogFile() {
		return null;
	}

	protected boolean loadDocument(Document document)
	{
		if (document == null) return false;

		// Clearing first makes a load replace the plugin list rather than append to it.
		_plugins.clear();

		Element pmElement = document.getRootElement();

		XMLUtilities.loadNamedType(pmElement, this);

		// go after the Plugins element
		Element pluginsElem = pmElement.getChild("Plugins");
		// A document without a Plugins element leaves the list empty and still counts as loaded;
		// otherwise each child becomes one container, in document order.
		if (pluginsElem != null)
		{
			List<?> plugins = pluginsElem.getChildren();
			for (int i = 0; i < plugins.size(); i++)
			{
				PluginContainer pc = new PluginContainer((Element)plugins.get(i));
				_plugins.add(pc);
			}
		}
		return true;
	}

	public boolean saveData(RmaFile file)
	{
		if (file == null) return false;
		
		// A fresh document is built on every save, with one entry per container under Plugins; the
		// result is whatever saveDocument reports.
		Element pmElement = new Element("PerformanceMetricsAlt");
		Document pmDoc = new Document(pmElement);
		XMLUtilities.saveNamedType(pmElement, this);
		
		Element pluginsElem = new Element("Plugins");
		pmElement.addContent(pluginsElem);
		for(int i = 0; i < _plugins.size(); i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);
			pluginContainer.saveData(pluginsElem, getModelAlt());
		}
		return XMLUtilities.saveDocument(pmDoc, file);
	}
	
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		List<OutputElement> reports = new ArrayList<OutputElement>();
		for (int i = 0; i < _plugins.size(); i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();		
			if (plugin == null) continue;

			PMComputeAlternative alt = pluginContainer.getAlternative();
			if (alt.shouldCompute())
			{
			    // A separator goes in before a plugin's reports only when the list already holds
			    // something, e.g. enabled plugins giving 2, 0 and 1 reports yield a1, a2,
			    // separator, separator, c1.
			    if (reports.size() > 0) reports.add(new SeparatorOutputElement());
				reports.addAll(plugin.getOutputReports(modelAlt, this));				
			}
		}

		return reports;
	}
	
	public boolean displayOutput(OutputElement element, List<PMAlternative> pmAlts)
	{
		// Only the first container whose name equals the element's alternative name is used; a
		// missing name, no match or a failed load all give false.
		String altName = element.getAlternativeName();
		if (altName == null) 
		{
			System.out.println("displayOutput:no plugin name defined for " + element);
			return false;
		}

		for (int i = 0; i < _plugins.size(); i++)
		{
			PluginContainer pc = _plugins.get(i);
			if (altName.equals(pc.getName()))
			{
				if (!pc.loadPlugin(getModelAlt()))
				{
					return false;
				}

				PMComputePlugin plugin = pc.getPlugin();
				PMComputeAlternative alt = pc.getAlternative();
				return plugin.displayOutput(alt, element, pmAlts);
			}
		}

		// we should have return an answer by now
		return false;
	}
	
	/*
	 * checks whether a plugin with the same name is already in the list
	 */
	public boolean containsPlugin(PMComputePlugin pmplugin)
	{		
		if (pmplugin == null) return false;

		// Duplicates are decided by name alone, so two plugin objects returning the same getName
		// count as the same plugin.
		String name = pmplugin.getName();
		for (int i = 0; i < _plugins.size(); i++)
		{
			PluginContainer pc = _plugins.get(i);
			if (name.equals(pc.getName()))
			{
				return true;
			}
		}		

		return false;
	}


	/**
	 * add a new plugin to the list.
	 *
	 * @param alt - the plugin's alternative
	 * @param pmplugin - the new plugin
	 */
	public void addPlugin(PMComputeAlternative alt, PMComputePlugin pmplugin)
	{
		// Either argument being null makes the call do nothing; no duplicate check is made here,
		// which containsPlugin offers separately.
		if (alt == null || pmplugin == null) return;

		// save the alternative into a temporary parent element
		Element dummyElem = new Element("temp");
		// The alternative writes itself under a throwaway parent, and the element it returns
		// becomes the new container's stored element.
		Element jElem = alt.save(dummyElem);

		PluginContainer pc = new PluginContainer(jElem);
		pc.setPlugin(pmplugin);
		pc.setAlternative(alt);

		_plugins.add(pc);
	}

	public Element getPluginElement(String pluginName)
	{
		// Returns the stored element of the first container with that name without loading its
		// plugin, or null on no match.
		if (pluginName == null) return null;

		for (int i = 0; i < _plugins.size(); i++)
		{
			PluginContainer pc = _plugins.get(i);
			if (pluginName.equals(pc.getName()))
			{
				return pc.getElement();
			}
		}		

		// we should have return an answer by now
		return null;
	}
	
	public PMComputeAlternative getAlternative(String altName) {
		if (altName == null) 
			return null;
		for (int i = 0; i < _plugins.size(); i++)
		{
			PluginContainer pc = _plugins.get(i);
			// A container whose name matches but whose plugin fails to load is passed over, so the
			// result is null unless a later container matches and loads.
			if (altName.equals(pc.getName()) && pc.loadPlugin(getModelAlt()))
			{
				return pc.getAlternative();
			}
		}
		return null;
	}
	
	/**
	 * Collects variables from each enabled alternative in list order; containers that fail to load
	 * or lack a plugin or alternative are skipped with a console message.
	 */
	public List<ConvergenceVariable> getAvailConvVariables() {
		List<ConvergenceVariable> vars = new ArrayList<ConvergenceVariable>();
		for (int i = 0; i < _plugins.size() && !_computeCanceled; i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				System.out.println("Failed to load Performance Metrics Plugin for " + 
						pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			if (plugin == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin for " + 
								pluginContainer.getName());
				continue;
			}
						
			PMComputeAlternative cAlt = pluginContainer.getAlternative();
			if (cAlt == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin Alternative for " + 
									   pluginContainer.getName());
				continue;
			}				
			
			if (cAlt.shouldCompute()) {
				vars.addAll(cAlt.getAvailConvVariables());
			}
		}
		
		return vars;		
	}
	
	/**
	 * The same list is handed to each enabled alternative in turn; a false from one is logged and
	 * the rest still run, so any non-null list gives true.
	 */
	public boolean computeConvergenceVariables(List<ConvergenceVariable> cVars) {
		if (cVars == null)
		{
			System.out.println("computeConvergenceVariables:not a valid variable list");
			return false;
		}
		
		for (int i = 0; i < _plugins.size() && !_computeCanceled; i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				System.out.println("Failed to load Performance Metrics Plugin for " + 
						pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			if (plugin == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin for " + 
								pluginContainer.getName());
				continue;
			}
						
			PMComputeAlternative cAlt = pluginContainer.getAlternative();
			if (cAlt == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin Alternative for " + 
									   pluginContainer.getName());
				continue;
			}				
			
			if (cAlt.shouldCompute()) {
				if (!cAlt.computeConvergenceVariables(cVars)) {
					System.out.println("Failed to compute Convergence Variables for " + pluginContainer.getName());
					continue;					
				}
			}
		}
		
		return true;		
	}

	/**
	 * Same pattern as getAvailConvVariables, gathering output variables instead.
	 */
	public List<OutputVariable> getAvailOutputVariables() {
		List<OutputVariable> vars = new ArrayList<OutputVariable>();
		for (int i = 0; i < _plugins.size() && !_computeCanceled; i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				System.out.println("Failed to load Performance Metrics Plugin for " + 
						pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			if (plugin == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin for " + 
								pluginContainer.getName());
				continue;
			}
						
			PMComputeAlternative cAlt = pluginContainer.getAlternative();
			if (cAlt == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin Alternative for " + 
									   pluginContainer.getName());
				continue;
			}				
			
			if (cAlt.shouldCompute()) {
				vars.addAll(cAlt.getAvailOutputVariables());
			}
		}
		
		return vars;		
	}
	
	/**
	 * Same pattern as computeConvergenceVariables: failures are logged and skipped, and any
	 * non-null list gives true.
	 */
	public boolean computeOutputVariables(List<OutputVariable> oVars) {
		if (oVars == null)
		{
			System.out.println("computeOutputVariables:not a valid variable list");
			return false;
		}
		
		for (int i = 0; i < _plugins.size() && !_computeCanceled; i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				System.out.println("Failed to load Performance Metrics Plugin for " + 
						pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			if (plugin == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin for " + 
								pluginContainer.getName());
				continue;
			}
						
			PMComputeAlternative cAlt = pluginContainer.getAlternative();
			if (cAlt == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin Alternative for " + 
									   pluginContainer.getName());
				continue;
			}				
			
			if (cAlt.shouldCompute()) {
				if (!cAlt.computeOutputVariables(oVars)) {
					System.out.println("Failed to compute Output Variables for " + pluginContainer.getName());
					continue;					
				}
			}
		}
		
		return true;		
	}

	/**
	 * Same pattern as getAvailConvVariables, gathering save-flag variables instead.
	 */
	public List<SaveFlagVariable> getAvailSaveFlagVariables() {
		List<SaveFlagVariable> vars = new ArrayList<SaveFlagVariable>();
		for (int i = 0; i < _plugins.size() && !_computeCanceled; i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				System.out.println("Failed to load Performance Metrics Plugin for " + 
						pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			if (plugin == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin for " + 
								pluginContainer.getName());
				continue;
			}
						
			PMComputeAlternative cAlt = pluginContainer.getAlternative();
			if (cAlt == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin Alternative for " + 
									   pluginContainer.getName());
				continue;
			}				
			
			if (cAlt.shouldCompute()) {
				vars.addAll(cAlt.getAvailSaveFlagVariables());
			}
		}
		
		return vars;		
	}
	
	/**
	 * Same pattern as computeConvergenceVariables, applied to save-flag variables.
	 */
	public boolean computeSaveFlagVariables(List<SaveFlagVariable> sVars) {
		if (sVars == null)
		{
			System.out.println("computeSaveFlagVariables:not a valid variable list");
			return false;
		}
		
		for (int i = 0; i < _plugins.size() && !_computeCanceled; i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				System.out.println("Failed to load Performance Metrics Plugin for " + 
						pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			if (plugin == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin for " + 
								pluginContainer.getName());
				continue;
			}
						
			PMComputeAlternative cAlt = pluginContainer.getAlternative();
			if (cAlt == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin Alternative for " + 
									   pluginContainer.getName());
				continue;
			}				
			
			if (cAlt.shouldCompute()) {
				if (!cAlt.computeSaveFlagVariables(sVars)) {
					System.out.println("Failed to compute SaveFlag Variables for " + pluginContainer.getName());
					continue;					
				}
			}
		}
		
		return true;		
	}

	/**
	 * Unlike the variable getters, this loop does not test the cancel flag, so it always visits
	 * every container.
	 */
	public List<DataLocation> getDataLocations(ModelAlternative alt, int direction)
	{
		List<DataLocation> locations = new ArrayList<DataLocation>();
		for (int i = 0; i < _plugins.size(); i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				System.out.println("Failed to load Performance Metrics Plugin for " + pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			if (plugin == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin for " + pluginContainer.getName());
				continue;
			}
			
			String pluginName     = plugin.getName();
            
			PMComputeAlternative cAlt = pluginContainer.getAlternative();
			if (cAlt == null) {
				System.out.println("Failed to get Performance Metrics Plugin Alternative for " +  pluginContainer.getName());
				continue;
			}
            
			if (cAlt.shouldCompute())
			{
				// get the datalocations for the plugin but add some extra info 
				// so we know who owns the datalocation on the way back in
				List<DataLocation> pluginDataLocs = cAlt.getDataLocations(direction);
                // A null list from the plugin is treated as empty.
                if (pluginDataLocs == null) pluginDataLocs = new ArrayList<DataLocation>();
                
				for (int j = 0; j < pluginDataLocs.size(); j++) {
					DataLocation dataLoc = pluginDataLocs.get(j);
					// Each location is tagged with the given model alternative and the plugin's
					// name; setDataLocations uses that name to route the location back to its
					// plugin.
					dataLoc.setModelAlternative(alt);
					dataLoc.setAlternativeName(pluginName);
				}
				locations.addAll(pluginDataLocs);
			}
		}
        
		return locations;
	}
	
	/**
	 * Every loaded alternative receives its filtered list whether or not it is enabled, an empty
	 * list when no location carries its name; the alternative is then saved and the result is
	 * always true.
	 */
	public boolean setDataLocations(List<DataLocation> dataLocations) {

		for (int i = 0; i < _plugins.size(); i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				System.out.println("Failed to load Performance Metrics Plugin for " + pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			if (plugin == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin for " + pluginContainer.getName());
				continue;
			}
						
			PMComputeAlternative cAlt = pluginContainer.getAlternative();
			if (cAlt == null) {
				System.out.println("Failed to get Performance Metrics Plugin Alternative for " + pluginContainer.getName());
				continue;
			}
			
			// extract the datalocations for the individual plugin from the list
			List<DataLocation> pluginLocations = getDataLocationsFor(dataLocations, plugin.getName());			
			cAlt.setDataLocations(pluginLocations);
		}	
		
		saveData();
		return true;
	}
	
	/**
	 * Keeps the locations whose alternative name equals the given name, in their original order.
	 */
	private List<DataLocation> getDataLocationsFor(List<DataLocation> dataLocations, String name)
	{
		List<DataLocation> dlList = new ArrayList<DataLocation>();
		for (int i = 0; i < dataLocations.size(); i++)
		{
			DataLocation dl = dataLocations.get(i);
			if (name.equals(dl.getAlternativeName())) {
				dlList.add(dl);
			}
		}
		return dlList;
	}

	/**
	 * Same pattern as getAvailConvVariables, gathering graphic elements from each enabled
	 * alternative and stopping once canceled.
	 */
	public List<GraphicElement> getGraphicElements()
	{
		List<GraphicElement> gElements = new ArrayList<GraphicElement>();
		for (int i = 0; i < _plugins.size() && !_computeCanceled; i++)
		{
			PluginContainer pluginContainer = _plugins.get(i);

			if (!pluginContainer.loadPlugin(getModelAlt()))
			{
				System.out.println("Failed to load Performance Metrics Plugin for " + 
						pluginContainer.getName());
				continue;
			}

			PMComputePlugin plugin = pluginContainer.getPlugin();
			if (plugin == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin for " + 
								pluginContainer.getName());
				continue;
			}
						
			PMComputeAlternative cAlt = pluginContainer.getAlternative();
			if (cAlt == null) 
			{
				System.out.println("Failed to get Performance Metrics Plugin Alternative for " + 
									   pluginContainer.getName());
				continue;
			}				
			
			if (cAlt.shouldCompute()) {
				gElements.addAll(cAlt.getGraphicElements());
			}
		}
		
		return gElements;		
	}
}

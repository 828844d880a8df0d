/*
 * Keeps one static registry of PMComputePlugins: register skips null and any plugin already
 * present by equals, and getPlugin returns the first name match, ignoring case.
 */
package hec2.wat.plugin.pm;

import com.rma.client.Browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PMPluginManager {
	
  private static List<PMComputePlugin> _plugins = new ArrayList<PMComputePlugin>();
    
   
  public static void register(PMComputePlugin plugin) {
  	if( plugin == null )
  		return;
  	
  	if( _plugins.contains( plugin ) ) {
  		return;
  	}
  	
    _plugins.add(plugin);
    
    if (Browser.getBrowserFrame() != null) {
    }
  }
  
  
	/**
	 * Retrieves the ComputePlugin given the name.
	 */
  public static PMComputePlugin getPlugin( String pluginName ) {
  	if( pluginName == null )
  		return null;
  	
  	for( int i=0; i<_plugins.size(); ++i ) {
  		PMComputePlugin plugin = _plugins.get( i );
  		// Registration order decides which plugin is found when two names differ only in case.
  		if( pluginName.equalsIgnoreCase( plugin.getName() ) ) {
  			return plugin;
  		}
  	}
  	
  	return null;
  }
  
  
  /**
   * Returns an immutable List of PMComputePlugin objects.
   */
  public static List<PMComputePlugin> getPlugins() {
  	return Collections.unmodifiableList( _plugins );
  }
}

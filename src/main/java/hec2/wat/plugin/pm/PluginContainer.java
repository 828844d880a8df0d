package hec2.wat.plugin.pm;

import hec2.plugin.model.ModelAlternative;

import org.jdom.Element;

/**
 * Container class of a PMComputePlugin.  It holds the Element the
 * PMComputePlugin's alternative is loaded from.
 */
public class PluginContainer {
  private Element _element;
  private PMComputePlugin _plugin;
  private PMComputeAlternative _alt;

  public PluginContainer(Element element) {
    _element = element;
  }

  public String getName() {
  	PMComputePlugin plugin = this.getPlugin();
  	if( plugin == null ) {
  		// Until a plugin is resolved, the XML element's name serves as the plugin name. It must
  		// match a registered plugin name, ignoring case.
  		return _element.getName();
  	}
  	else {
  		return plugin.getName();
  	}
  }

  /**
   * Returns the PMComputePlugin associated with this container.  The PMComputePlugin
   * field is NULL until loadPlugin( ModelAlternative ) is called.
   */
  public PMComputePlugin getPlugin() {
    return _plugin;
  }

  /**
   * Loads the plugin specified by the getName() method if the plugin is
   * not yet loaded.  Returns whether an alternative is available.
   */
  public boolean loadPlugin(ModelAlternative mAlt) {
  	PMComputePlugin plugin = getPlugin();
    // The lookup runs only while no plugin is set. After a failed lookup the field stays null, so
    // every call retries it.
    if( plugin == null ) {
      // Look up the plugin in the plugin manager
      _plugin = PMPluginManager.getPlugin(getName());
      if (_plugin != null) {
      	// Generate the PMComputeAlternative so it can load the data
        _alt = _plugin.getAlternative(_element, mAlt);
        if( _alt == null )
        	return false;
        else
        	return true;
      }
      else {
        System.out.println("loadPlugin:failed to load plugin " + getName());
      }
    }
    
    // If the plugin was set earlier, including through setPlugin, this reports whether an
    // alternative exists without creating one.
    return _alt != null;
  }

	/**
	 * Saves the PMComputePlugin's alternative into the given element
	 */
  public void saveData(Element pluginElement, ModelAlternative mAlt) {
  	// Loading may happen here for the first time, so a container that was never opened can still
  	// save its data.
  	if( loadPlugin( mAlt ) ) {
  		_alt.save( pluginElement );
  	}
  	else {
  		// If the plugin couldn't be loaded, write back a copy of the original element
      pluginElement.addContent( (Element)_element.clone() );
    }
  }
  
  public void setPlugin(PMComputePlugin pmplugin) {
    _plugin = pmplugin;
  }
  
  public Element getElement() {
    return _element;
  }
  
  public PMComputeAlternative getAlternative() {
  	return _alt;
  }
  
  public void setAlternative(PMComputeAlternative alt) {
  	_alt = alt;
  }
}

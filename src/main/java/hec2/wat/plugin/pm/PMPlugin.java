/*
 * Connects performance-metric alternatives to the WAT host: the constructor registers the plugin
 * with WatPluginManager and records it as the static instance. Almost every host request first
 * maps a ModelAlternative to its PMAlternative through getAlt, then either forwards the work or
 * logs a failure and returns null, false or an empty list. Variables and graphic elements that
 * come back are stamped with this plugin's name before they are returned. compute keeps the
 * running alternative in _currentAlt so that cancelCompute can reach it, and attaches the shared
 * compute listeners only for that call. One editor is held in _editor and dropped when it is
 * hidden or when the plugin closes.
 */
package hec2.wat.plugin.pm;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.factories.NewObjectFactory;
import com.rma.model.ComputeProgressListener;
import com.rma.ui.ContentTree;
import com.rma.util.PlugInLoader;

import hec.model.OutputVariable;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.wat.model.tracking.AbstractTrackableVariable;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.lang.ModelLinkingException;
import hec2.wat.plugin.pm.editors.PMEditor;
import hec2.wat.plugin.pm.factories.PMAltObjectFactory;
import hec2.wat.ui.ModelAltContentNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;

public class PMPlugin extends AbstractSelfContainedWatPlugin<PMAlternative> 
	implements SelfContainedPlugin, CreatableWatPlugin,
	ConvergencePlugin, SaveFlagPlugin, OutputPlugin, DisplayableWatPlugin {
  /**
   * Returned by getPluginDirectory.
   */
  public static final String PM_SUBDIR = "pm";
  /**
   * Returned by getAltFileExtension, which the base class uses when it creates a new alternative
   * file.
   */
  public static final String PM_EXTN = ".pm";
  
  /**
   * Non-null only while compute is running; cancelCompute uses it to reach the alternative being
   * computed.
   */
  private PMAlternative _currentAlt;
  /**
   * The shared editor used by editAlternative; it is set back to null when the editor is hidden or
   * the plugin closes, so the next edit builds a new one.
   */
  private PMEditor _editor;
  
  /**
   * Set by the constructor, so it holds the most recently constructed plugin and stays null until
   * one is built.
   */
  private static PMPlugin _instance;

  /**
   * The program order item is set first because both setName and the icon read further down depend
   * on its values.
   */
  public PMPlugin() {
    // initialize our superClass
    setProgramOrderItem(new ProgramOrderItem(PMI18n.getI18n("PMPlugin.POI.Name").getText(),
      PMI18n.getI18n("PMPlugin.POI.Desc").getText(), false, 2,
      PMI18n.getI18n("PMPlugin.POI.Short").getText(),
      "Images/wat/pm.gif"));
    setName(PMI18n.getI18n("PMPlugin.POI.Name").getText());

    // register the plugin
    String clsName = hec2.wat.plugin.WatPluginManager.class.getName().replace('.','/') + ".class";
    // Prints where the system class loader finds WatPluginManager's class file; getSystemResource
    // gives null when the class is not on the system class path, and null is then printed.
    System.out.println("PMPlugin:" + clsName + " loaded from:" + ClassLoader.getSystemResource(clsName));
    // Registration runs before the alternative list is created and before _instance is assigned.
    WatPluginManager.register(this);

    _altList = new ArrayList<PMAlternative>();
    Icon icon = getProgramOrderItem().getIcon();
    // The action names displayApplication as a string, so that method's name and signature must
    // stay in step with it.
    BrowserAction action = new BrowserAction(getName(), icon,
      this, "displayApplication");
    action.putValue(Action.SHORT_DESCRIPTION, getName());
    _instance = this;
    
    // Load any PMComputePlugins found in the classpath.
    PlugInLoader.loadPlugIns("PMPlugin");
  }
  
  /**
   * Implemented from OutputPlugin
   */
  public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
  	PMAlternative pmAlt = (PMAlternative)getAlt(modelAlt);
  	if( pmAlt == null ) {
  		// Returns an empty list, not null, when no alternative matches.
  		return new ArrayList<OutputElement>( 0 );
  	}
  	
  	return pmAlt.getOutputReports( modelAlt );
  }
  
  
  /**
   * Implemented from OutputPlugin
   */
  public boolean displayEditor(GraphicElement element) {
  	// Returns false for a null element or an element with no model alternative; otherwise it opens
  	// the editor for that alternative and returns true.
  	if( element == null )
  		return false;
  	
  	ModelAlternative modelAlt = element.getModelAlternative();
  	if( modelAlt == null ) {
  		return false;
  	}
  	
  	editAlternative( modelAlt );
  	return true;
  }
  
  
  /**
   * Implemented from OutputPlugin
   */
  public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
  	if( element == null )
  		return false;
  	
  	PMAlternative currentAlt = (PMAlternative)getAlt( element.getModelAlternative() );
  	if( currentAlt == null ) {
  		return false;
  	}
  	// Other alternatives that have no matching PMAlternative are dropped: with three others and
  	// one unmatched, two are passed on.
  	List<PMAlternative> alts = new ArrayList<PMAlternative>( otherAlts.size() );
		for( int i=0; i<otherAlts.size(); ++i ) {
			ModelAlternative malt = otherAlts.get( i );
			PMAlternative oAlt = (PMAlternative)getAlt( malt );
			if( oAlt != null ) {
				alts.add( oAlt );
			}
		}
  
		return currentAlt.displayOutput(element, alts );
  }
  
  
  /**
   * Implemented from ContentPlugin
   */
  public List<EditAction> getEditActions(ModelAlternative modelAlt) {
  	// A new empty mutable list each call, so callers may add to it.
  	List<EditAction> actions = new ArrayList<EditAction>();
  	return actions;
  }
  
  
  /**
   * Implemented from ContentPlugin
   */
  public List<EditAction> getGlobalEditActions() {
  	return new ArrayList<EditAction>(0);
  }
  
  
  /**
   * Implemented from ContentPlugin
   */
  public void editAction(String action, ModelAlternative modelAlt) {
  	System.out.println("editAction TODO implement me");
  }
  
  
  /**
   *  Implemented from the ComputablePlugin
   */  
  public boolean compute(ModelAlternative modelAlt) {
    // Stays false if either lookup fails, so the host sees a failed compute along with the
    // recorded error message.
    boolean rv = false;
    _currentAlt = (PMAlternative)getAlt(modelAlt);
    if (_currentAlt == null) {
      addComputeErrorMessage("Failed to find Performance Metrics Alternative for " + modelAlt);
    } else {
      // we've identified the alternative, let's compute
      ComputeOptions co = modelAlt.getComputeOptions();
      // Only the WAT ComputeOptions subtype carries what setComputeInfo needs; any other options
      // type is reported as an error.
      if( co instanceof hec2.wat.model.ComputeOptions ) {
	      hec2.wat.model.ComputeOptions computeOptions = (hec2.wat.model.ComputeOptions)co;
      	_currentAlt.setComputeInfo(computeOptions);
  			// Add our compute listeners so the PMAlternative in-turn can inform them.
  			for(int i=0; i<_computeListeners.size(); ++i) {
  				_currentAlt.addComputeListener((ComputeProgressListener)_computeListeners.get(i));
  			}
  			
  			// perform the compute
  			try {
  				rv = _currentAlt.compute();
  			}
  			finally { // remove the listeners afterward
	  			for(int i=0; i<_computeListeners.size(); ++i) {
	  				_currentAlt.removeComputeProgressListener((ComputeProgressListener)_computeListeners.get(i));
	  			}
  			}
      }
      else {
      	addComputeErrorMessage("Failed to find Performance Metrics ComputeOptions for " + modelAlt);
      }
    }
    
		// Cleared after every compute that returns, so a later cancelCompute does not reach an
		// alternative that has already finished.
		_currentAlt = null;
    return rv;
  }
  
  
  /**
   *  Implemented from the SaveableWatPlugin
   */  
  public boolean saveProject() {
		// Each alternative is written to its own file; an IllegalArgumentException is logged and
		// the loop moves on to the rest, and the method returns true in every case.
		for( int i=0; i<_altList.size(); ++i ) {
			PMAlternative pmAlt = (PMAlternative)_altList.get( i );
			try {
				pmAlt.saveData( pmAlt.getFile() );
			}
			catch( IllegalArgumentException e ) {
				System.out.println( "Failed to saveData for " + pmAlt.toString() + ".  Caught: " + e.getMessage() );
				e.printStackTrace();
			}
		}
		
  	return true;
  }
  
  
  /**
   * Builds a separate editor on each call and does not touch the shared _editor.
   */
  public boolean displayApplication() {
    PMEditor editor = new PMEditor(Browser.getBrowserFrame(), this);
    editor.fillForm();
    editor.setVisible(true);
    return true;
  }
  public String getVersion() {
    return "1.0";
  }
  
  
	@Override
	public List<Action> getActions(ModelAlternative modelAlt) {
  	List<Action> actions = super.getActions(modelAlt);
  	return actions;
  }
  
  
  /**
   * Does nothing unless the selected content-tree node is a model alternative node; when the user
   * confirms, it deletes the alternative's file, removes it from the list and refreshes the
   * content tree.
   */
  public void deleteAction() {
    BrowserFrame frame = Browser.getBrowserFrame();
    ContentTree cTree = frame.getContentTree();
    MutableTreeNode selectedNode = cTree.getSelectedNode();
    if( !(selectedNode instanceof ModelAltContentNode) )
      return;
    
    ModelAltContentNode cNode = (ModelAltContentNode)selectedNode;
    ModelAlternative mAlt = cNode.getModelAlternative();
    
    if (JOptionPane.showConfirmDialog(frame, 
    		PMI18n.getI18n(PMMessages.PM_PANE_CONFDEL_MESSG).format(new Object[] { mAlt.getName() }),
    		PMI18n.getI18n(PMMessages.PM_PANE_CONFDEL_TITLE).getText(), JOptionPane.YES_NO_OPTION)
        == JOptionPane.YES_OPTION) {

    	PMAlternative pmAlt = (PMAlternative) getAlt(mAlt);
    	pmAlt.getFile().delete();
    	_altList.remove(pmAlt);
    	frame.getProjectTree().updateContentTree();
    }
  }
  
  
	/**
	 * Displays the editor without requiring the calling method to know the editor's class.
	 */
  @Override
  public void editAlternative( PMAlternative pmAlt ) {
  	// A null alternative with no alternatives in the project starts the creation flow instead of
  	// opening an empty editor.
  	if( pmAlt == null && this.getModelAlternatives(null).size() == 0 ) {
  		createModelAlt();
  		return;
  	}
  	
  	if( _editor == null ) {
  		// The anonymous subclass clears _editor when it is hidden, so a closed editor is never
  		// reused.
  		_editor = new PMEditor(Browser.getBrowserFrame(), this) {
  			@Override
  			public void setVisible(boolean visible) {
  				super.setVisible(visible);
  				if( visible == false ) {
  					_editor = null;
  				}
  			}
  		};
  	}
  	else { // must reset the alt
  		// An already open editor gets checkSaveAlternative before its selected alternative is
  		// switched.
  		_editor.checkSaveAlternative();
  	}
  	
  	// The method name is spelled setSelectedAlterative as it stands.
  	_editor.setSelectedAlterative(pmAlt);
    _editor.fillForm();
    _editor.setVisible(true);
  }
  
  
  
  /** Creates a new PMAlternative object.
   *  @param fileNameNoExtension File name without the extension of
   *  the PM alternative file.
   */
	@Override
	protected PMAlternative newAlternative(String fileNameNoExtension) {
		return new PMAlternative( fileNameNoExtension );
	}

	
	/** Get the plugin's file extension used when creating a new
	 *  PMAlternative.
	 */
	@Override
	protected String getAltFileExtension() {
		return PMPlugin.PM_EXTN;
	}
	
	
	public String getPluginDirectory() {
		return PMPlugin.PM_SUBDIR;
	}
	
	
	@Override
	protected NewObjectFactory getAltObjectFactory() {
		// Each call returns a new factory bound to this plugin.
		return new PMAltObjectFactory( this );
	}

	
	/**
	 * Checks if PMPlugin can delete the alt file specifed. 
	 */
  public boolean isDeletable(File file) {
  	String pluginName = getName();
  	
  	// get only the file name( minus path )
  	String filename = file.getName();
  	
  	// True only when the bare file name equals the plugin name, ignoring case: a plugin named
  	// Metrics accepts metrics but rejects metrics.pm.
  	return pluginName.equalsIgnoreCase(filename);
  }
  
  
  /**
   * Null until a PMPlugin has been constructed.
   */
  public static PMPlugin getInstance() {
  	return _instance;
  }

	

	/**
	 * Returns the avaliable Convergence Variables
	 */
	public List<ConvergenceVariable> getAvailConvVariables( ModelAlternative mAlt ) {
		// Same pattern in each variable method below: an alternative that cannot be found is
		// logged, and the method returns null (for lists) or false (for computes).
		PMAlternative alt = (PMAlternative)getAlt( mAlt );
		if( alt == null ) {
			System.out.println("Failed to find Performance Metrics Alternative for " + mAlt );
			return null;
		}
		
		List<ConvergenceVariable> altVars = alt.getAvailConvVariables();
		if( altVars == null ) {
			return null;
		}
		
		// Set the associated plugin
		Iterator<ConvergenceVariable> iter = altVars.iterator();
		// Each non-null variable in the list the alternative returned is stamped with this
		// plugin's name.
		while( iter.hasNext() ) {
			ConvergenceVariable variable = iter.next();
			if( variable != null ) {
				variable.setPlugin( this.getName() );
			}
		}
		
		return altVars;
	}


	/**
	 * Computes the value for the given Convergence Variables
	 */
	public boolean computeConvVariables( List<ConvergenceVariable> cVars, ModelAlternative mAlt ) {
		PMAlternative alt = (PMAlternative)getAlt( mAlt );
		if( alt == null ) {
			System.out.println("Failed to find Performance Metrics Alternative for " + mAlt );
			return false;
		}
		
		// The result comes directly from the alternative; this plugin adds nothing to it.
		return alt.computeConvergenceVariables( cVars );
	}


	/**
	 * Returns the avaliable Output Variables
	 */
	public List<OutputVariable> getAvailOutputVariables( ModelAlternative mAlt ) {
		PMAlternative alt = (PMAlternative)getAlt( mAlt );
		if( alt == null ) {
			System.out.println("Failed to find Performance Metrics Alternative for " + mAlt );
			return null;
		}
		
		List<OutputVariable> altVars = alt.getAvailOutputVariables();
		if( altVars == null ) {
			return null;
		}
		
		// Set the associated plugin
		Iterator<OutputVariable> iter = altVars.iterator();
		while( iter.hasNext() ) {
			OutputVariable variable = iter.next();
			// Only AbstractTrackableVariable instances can take the plugin name; other output
			// variables pass through unchanged, and the instanceof test already rules out null.
			if( variable != null && variable instanceof AbstractTrackableVariable) {
				((AbstractTrackableVariable)variable).setPlugin( this.getName() );
			}
		}
		
		return altVars;
	}


	/**
	 * Computes the value for the given Output Variables
	 */
	public boolean computeOutputVariables( List<OutputVariable> oVars, ModelAlternative mAlt ) {
		PMAlternative alt = (PMAlternative)getAlt( mAlt );
		if( alt == null ) {
			System.out.println("Failed to find Performance Metrics Alternative for " + mAlt );
			return false;
		}
		
		return alt.computeOutputVariables( oVars );
	}


	/**
	 * Returns the avaliable Save Flag Variables
	 */
	public List<SaveFlagVariable> getAvailSaveFlagVariables( ModelAlternative mAlt ) {
		PMAlternative alt = (PMAlternative)getAlt( mAlt );
		if( alt == null ) {
			System.out.println("Failed to find Performance Metrics Alternative for " + mAlt );
			return null;
		}
		
		List<SaveFlagVariable> altVars = alt.getAvailSaveFlagVariables();
		if( altVars == null ) {
			return null;
		}
		
		// Set the associated plugin
		Iterator<SaveFlagVariable> iter = altVars.iterator();
		while( iter.hasNext() ) {
			SaveFlagVariable variable = iter.next();
			if( variable != null ) {
				variable.setPlugin( this.getName() );
			}
		}
		
		return altVars;
	}


	/**
	 * Computes the value for the given Save Flag Variables
	 */
	public boolean computeSaveFlagVariables( List<SaveFlagVariable> sVars, ModelAlternative mAlt ) {
		PMAlternative alt = (PMAlternative)getAlt( mAlt );
		if( alt == null ) {
			System.out.println("Failed to find Performance Metrics Alternative for " + mAlt );
			return false;
		}
		
		return alt.computeSaveFlagVariables( sVars );
	}
	
	
	
	/**
	 * Returns the DataLocations for the specified ModelAlternative
	 */
	public List<DataLocation> getDataLocations( ModelAlternative modelAlt, int direction ) {
		PMAlternative alt = (PMAlternative)getAlt( modelAlt );
		if( alt == null ) {
			System.out.println( "Failed to find Performance Metrics Alternative for " + modelAlt );
			return null;
		}
		
		// Direction is passed through unchanged; its meaning belongs to the alternative.
		return alt.getDataLocations( modelAlt, direction );
	}



	/**
	 * Sets the DataLocation object for the specified ModelAlternative
	 */
	public boolean setDataLocations( ModelAlternative modelAlt, List<DataLocation> dataLocations ) throws ModelLinkingException {
		PMAlternative alt = (PMAlternative)getAlt( modelAlt );
		if( alt == null ) {
			System.out.println( "Failed to find Performance Metrics Alternative for " + modelAlt );
			return false;
		}
		
		// A ModelLinkingException from the alternative propagates to the caller.
		return alt.setDataLocations( dataLocations );
	}
	
	
  
  
	/**
	 * Returns the GraphicElements of the PMAlternative for the given ModelAlternative.
	 */
	@SuppressWarnings("unchecked")
	public List<GraphicElement> getGraphicElements( ModelAlternative modelAlt ) {
		PMAlternative alt = (PMAlternative)getAlt( modelAlt );
		if( alt == null ) {
			System.out.println( "Failed to find Performance Metrics Alternative for " + modelAlt );
			return null;
		}
		
		List<GraphicElement> gElements = alt.getGraphicElements();
		if( gElements == null ) {
			return null;
		}
		
		// Set the associated plugin
		for( GraphicElement gElmt: gElements ) {
			gElmt.setModelAlternative( modelAlt );
			gElmt.setProgramName( this.getName() );
		}
		
		return gElements;

	}
  
	
	/**
	 * Cancels the compute of the currently running ModelAlternative
	 */
	@Override
	public boolean cancelCompute( ) {
		// The base class is cancelled first, then the running alternative if there is one; the
		// method returns true in every case.
		super.cancelCompute();
		if( _currentAlt != null ) {
			_currentAlt.cancelCompute();
		}
		
		return true;
	}
	
	
	
  /**
   *  Implemented from the WatPlugin interface
   *  
   *  Closes the plugin and drops the open editor.
   */
  @Override
  public boolean close( boolean watExiting ) {
    // The editor reference is dropped whatever the base class returns.
    boolean closed = super.close( watExiting );
    _editor = null;
    
    return closed; 
  }
  
  
  
	
	public static void main(String[] args) {
    // Returns without building the plugin when checkForApp fails.
    if(!checkForApp()) {
      return;
    }

		new PMPlugin();
	}

	/**
	 * Any existing ModelAlternative is reported as having output variables.
	 */
  public boolean hasOutputVariables(ModelAlternative mAlt) {
  	// True for any non-null alternative, without asking the alternative itself.
  	return mAlt != null;
  }
}

/*
 * Adds a Repository toolbar menu to the browser frame and tracks which models the user has
 * changed, so those names can be offered for submission to a depot. The constructor builds the
 * actions and registers listeners on projects, desktop frames, map editing, modifiable managers
 * and the VCS preference node. It then loads the saved default connection from preferences. Edits
 * reach editModel, which fills _editList and sets _changes; each project save runs checkSubmit,
 * and submitAction removes the names that were submitted. Sync, history, locking, project listing
 * and submitting models are protected or public methods that do nothing or return empty results
 * here, so a subclass supplies the repository work.
 */
package hec2.wat.plugin.vcs;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.client.MapSchematic;
import com.rma.client.PropertiesPage;
import com.rma.client.ToolBarGroup;
import com.rma.commands.CommandManager;
import com.rma.event.ModifiableListener;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.factories.OptionsPageFactory;
import com.rma.factories.ProjectPropertiesPageFactory;
import com.rma.factories.PropertyPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.map.MapGlyph;

import hec2.map.GraphicElement;
import hec2.model.EditListener;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.map.GraphicElementMouseHandler;
import hec2.wat.model.WatSimulation;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import rma.lang.Modifiable;
import rma.swing.RmaImage;
import rma.swing.action.ActionGroup;
import rma.util.RMAFilenameFilter;

/**
 * Serves as the options-page factory for its own settings page, as the edit listener for map
 * graphic elements and plugins, and as the modifiable listener for managers and the open project.
 */
public class AbstractVersionControlPlugin implements PropertyPageFactory, EditListener, ModifiableListener {
	/**
	 * Name of the preferences child node that holds the "enabled" flag, the "default" connection
	 * string and one child node per saved connection.
	 */
	public static final String VCS_PREF_NODE = "VCS";
	
	private static AbstractVersionControlPlugin _vcs;
	
	private ActionGroup _group;
	private Action _syncToHeadAction;
	/**
	 * Submenu that checkEditStatus rebuilds, with one entry per program-order item of the
	 * simulations on the active map.
	 */
	private ActionGroup _editAction;
	private Action _submitAction;
	private Action _statusAction;
	private Action _filesInRepoAction;
	/**
	 * True while _editList holds unsubmitted names; submitAction resets it only once the list is
	 * empty.
	 */
	private boolean _changes;
	private char[] _password;
	private String _user;
	private int _port;
	private String _host;
	/**
	 * Connection made current by load or by the settings page's savePanel; null until one is set.
	 */
	private ConnectionInfoData _connectionInfo;
	/**
	 * Names of edited models, each held once; editModel adds to it and submitAction removes from
	 * it.
	 */
	private List<String> _editList = new ArrayList<String>();
	private RMAFilenameFilter _excludeFilter;
	private AbstractAction _historyAction;
    /**
     * Mirrors the "enabled" preference and decides whether the toolbar group is enabled and
     * whether checkSubmit prompts.
     */
    private boolean _enabled;


	/**
	 * The order matters: buildControls creates _group and _editAction, which the listeners added
	 * by addListeners use, and load then reads _enabled and the default connection from
	 * preferences.
	 */
	public AbstractVersionControlPlugin() {
		buildControls();
		addListeners();
		load();
	}
	
	protected void buildControls() {
		// Puts the settings page into project properties and installs a project locker factory
		// that is given this plugin.
		ProjectPropertiesPageFactory.addPropertyPageFactory(new VCSPluginPageFactory());
		Project.setProjectLockerFactory(new VCSProjectLockerFactory(this));
		
		_group = new ActionGroup("VCS", 'V');
		ImageIcon icon = RmaImage.getImageIcon("Images/smallLock.gif");
		_group.putValue(Action.LARGE_ICON_KEY, icon);
		_group.putValue(Action.SMALL_ICON, icon);
		_group.putValue(Action.SHORT_DESCRIPTION, "Repository");
		
		_syncToHeadAction = new AbstractAction("Sync") {
			public void actionPerformed(ActionEvent e) {
				syncToHeadAction();
			}
		};
		_group.addAction(_syncToHeadAction);
		
		// Stays empty until checkEditStatus fills it from the active map window.
		_editAction = new ActionGroup("Lock for Editing", 'E');
		_group.addAction(_editAction);
				
		_submitAction = new AbstractAction("Submit Changes") {
			public void actionPerformed(ActionEvent e) {
				submitAction();
			}			
		};
		// Stays disabled until editModel records the first change.
		_submitAction.setEnabled(false);		
		_group.addAction(_submitAction);
		
		_statusAction = new AbstractAction("Status") {
			public void actionPerformed(ActionEvent e) {
				statusAction();
			}
		};
		_group.addAction(_statusAction);
		
		_historyAction = new AbstractAction("History") {
			public void actionPerformed(ActionEvent e) {
				historyAction();
			}
		};
		_group.addAction(_historyAction);

		_filesInRepoAction = new AbstractAction("Files in Repository") {
			public void actionPerformed(ActionEvent e) {
				filesInRepoAction();
			}
		};
		_group.addAction(_filesInRepoAction);
		
		ToolBarGroup toolbar = new ToolBarGroup("Repository");
		toolbar.add(_group);
		Browser.getBrowserFrame().addToolBarGroup(toolbar);
	}
	
	
	
	/**
	 * Does nothing here, so the Files in Repository item has no effect unless a subclass overrides
	 * it.
	 */
	protected void filesInRepoAction() {
	}

	protected void statusAction() {
		VcsStatusDialog dlg = new VcsStatusDialog(Browser.getBrowserFrame(), this);
		dlg.setVisible(true);
	}

	/**
	 * Passes a null repository path; revisionHistory does nothing in this class.
	 */
	protected void historyAction() {
		revisionHistory(Browser.getBrowserFrame(), null);
	}

	protected void addListeners() {
		Project.addStaticProjectListener(new ProjectAdapter() {
			public void projectOpened(ProjectEvent evt) {
				// Null projects and the placeholder no-project disable the whole menu instead of
				// setting up listeners.
				if (evt.getProject() != null && !evt.getProject().isNoProject()) {
					_group.setEnabled(isEnabled());
					// The modifiable listener is registered through the AWT event queue rather
					// than inline in this handler.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							evt.getProject().addModifiableListener(AbstractVersionControlPlugin.this);				
						}
					});
					AbstractVersionControlPlugin.this.projectLoaded(evt.getProject());
				} else {
					_group.setEnabled(false);
				}
			}
			
			@Override
			public void projectSaved(ProjectEvent evt) {
				// Runs on every save; checkSubmit itself decides whether to prompt.
				checkSubmit();
			}
		});
		Browser.getBrowserFrame().getDesktop().addInternalFrameListener(new InternalFrameListener() {
			
			@Override
			public void internalFrameOpened(InternalFrameEvent e) {
				// On open, the edit menu is rebuilt later on the event queue; on activation and
				// close it is rebuilt at once.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						checkEditStatus(e);	
					}
				});				
			}			
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
			}
			@Override
			public void internalFrameIconified(InternalFrameEvent e) {
			}
			@Override
			public void internalFrameDeiconified(InternalFrameEvent e) {
			}
			@Override
			public void internalFrameDeactivated(InternalFrameEvent e) {
			}
			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				checkEditStatus(e);				
			}			
			@Override
			public void internalFrameActivated(InternalFrameEvent e) {
				checkEditStatus(e);
			}
		});
		// These three registrations route map edits, plugin edits and manager modifications into
		// editModel.
		OptionsPageFactory.addPropertyPageFactory(this);
		GraphicElementMouseHandler.addEditListener(this);
		ManagerProxy.addStaticModifiableListener(this);	
		
		BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
		Preferences vcsNode = bprefs.getNode(VCS_PREF_NODE);
		// Only the "enabled" key is acted on; a null new value, as when the key is removed, parses
		// to false.
		vcsNode.addPreferenceChangeListener(new PreferenceChangeListener() {
			@Override
			public void preferenceChange(PreferenceChangeEvent evt) {
				String key = evt.getKey();
				if("enabled".equals(key)) {
					enabledStateChanged(Boolean.parseBoolean(evt.getNewValue()));
				}				
			}
		});
	}

	protected void enabledStateChanged(boolean enabled) {
		_enabled = enabled;		
		_group.setEnabled(_enabled);
	}

	public boolean isEnabled() {
		return _enabled;
	}
	
	/**
	 * Takes the "enabled" preference, then looks for the saved connection whose toString matches
	 * the "default" preference and makes it current. Returns quietly with no connection set if the
	 * node, its children or the default are missing.
	 */
	protected void load() {
		BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
		Preferences vcsNode = bprefs.getNode(VCS_PREF_NODE);
		ConnectionInfoData current = null;
		ConnectionInfoData selectedConnection = null;
		String[] hostNodeNames;
		if(vcsNode == null) {
			return;
		}
		// Read before the child nodes, so the enabled flag is set even when no connection becomes
		// current.
		_enabled = vcsNode.getBoolean("enabled", false);
		try {
			hostNodeNames = vcsNode.childrenNames();
		} catch (BackingStoreException e) {
			System.out.println("fillPanel: " + "BackingStoreException " + e);
			return;
		}
		if(hostNodeNames == null) {
			return;
		}
		String defaultConnection = vcsNode.get("default", null);
		if(defaultConnection == null) {
			return;
		}
		defaultConnection = defaultConnection.replace('~', '/');
		// The first child that matches wins; if none matches, _connectionInfo is left unchanged.
		// Example: host svr, port 1666, path depot gives "svr:1666/depot", which matches a stored
		// default of "svr:1666/depot".
		for(int i = 0; i < hostNodeNames.length; ++i) {
			Preferences connectionNode = vcsNode.node(hostNodeNames[i]);
			if(connectionNode != null) {
				String host = connectionNode.get("host", "");
				int port = connectionNode.getInt("port", 0);
				String path = connectionNode.get("path", "");
				String user = connectionNode.get("user", "");
				ConnectionInfoData cid = new ConnectionInfoData(host, port, path, user);
				// The stored default has already had '~' turned back into '/', as
				// DefaultVersionControlPage does.
				if(cid.toString().equals(defaultConnection)) {
					setConnectionInfo(cid);
					return;
				}				
			}
		}				
	}

	/**
	 * Runs on each real project open, after the menu state is set; it is empty here.
	 */
	protected void projectLoaded(Project project) {
	}

	/**
	 * Rebuilds the submenu from scratch on each call; the event argument is not read.
	 */
	protected void checkEditStatus(InternalFrameEvent e) {
		_editAction.removeAllActions();
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if(map == null) {
			_editAction.setEnabled(false);
			return;
		}
		// Each glyph's map object is cast to Manager, and only WatSimulation managers add entries;
		// items from several simulations are all added, so the same name can appear more than
		// once.
		List mgrGlyphList = map.getMapPanel().managerGlyphList();
		if(mgrGlyphList == null || mgrGlyphList.size() == 0) {
			_editAction.setEnabled(false);
			return;
		}
		for(int i = 0; i < mgrGlyphList.size(); ++i) {
			MapGlyph glyph = (MapGlyph)mgrGlyphList.get(i);
			Manager mgr = (Manager)glyph.getMap();
			if(mgr instanceof WatSimulation) {
				WatSimulation sim = (WatSimulation)mgr;
				ProgramOrder poi = sim.getContainerParent().getProgramOrder();
				if(poi != null) {
					List<ProgramOrderItem> pitems = poi.getProgramOrderItemList();
					for(int j = 0; j < pitems.size(); ++j) {
						// The menu text doubles as the model name: when chosen, the action reads
						// its own NAME back and passes it to editModel.
						Action action = new AbstractAction(pitems.get(j).getName()) {
							public void actionPerformed(ActionEvent e) {
								editModel((String)getValue(NAME));
							}
						};
						_editAction.addAction(action);
					}
				}
			}
		}
		// Enabled only when at least one entry was added; for example, a map whose glyphs hold no
		// simulations leaves the submenu disabled.
		_editAction.setEnabled(_editAction.getActionCount() > 0);
	}

	/**
	 * A name already in the list is ignored, so editing the same model again prints nothing and
	 * changes no state.
	 */
	protected void editModel(String model) {
		if(!_editList.contains(model)) {
			_editList.add(model);
			_changes = true;
			System.out.println("editModel:" + model);
			_submitAction.setEnabled(true);
		}
	}	
	
	/**
	 * Called after every project save; it prompts only when edits are pending and the repository
	 * is in use.
	 */
	protected void checkSubmit() {
		if(hasChanges() && isEnabled()) {
			int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), "Do you want to submit the changes to the " + Browser.getBrowser().getProjectLabel() + " to the depot?", "Submit Changes", JOptionPane.YES_NO_OPTION);
			if(opt == JOptionPane.YES_OPTION) {
				submitAction();
			}
		}
		
	}
	private boolean hasChanges() {
		
		return _changes;
	}

	/**
	 * The dialog receives the live _editList, and only the names the user picks are submitted and
	 * removed. For example, with [A, B] pending and [A] submitted, [B] stays and _changes remains
	 * true.
	 */
	protected void submitAction() {
		VcsSubmitDialog dlg = new VcsSubmitDialog(Browser.getBrowserFrame(), _editList);
		dlg.setVisible(true);
		if(dlg.isCanceled()) {
			return;
		}
		List<String> models = dlg.getModelsToSubmit();
		submitModels(models, dlg.getComments());
		_editList.removeAll(models);
		if(_editList.size() == 0) {
			_changes = false;
			_submitAction.setEnabled(false);
		}
	}

	protected void submitModels(List<String> models, String comments) {
	}

	/**
	 * One dialog serves two modes: on the model-sync tab the chosen folders are synced in a single
	 * call; otherwise each chosen project path is synced in turn.
	 */
	protected void syncToHeadAction() {
		Project prj = Browser.getBrowserFrame().getCurrentProject();
		VcsSyncDialog syncDlg = new VcsSyncDialog(Browser.getBrowserFrame(), prj, this);
		syncDlg.setVisible(true);
		if(syncDlg.isCanceled()) {
			return;
		}
		
		if(syncDlg.isModelSyncTabSelected()) {
			List<SyncFolder> folders = syncDlg.getFoldersToSync();
			syncToHeadAction(folders);		
		} else {
			List<String> projects = syncDlg.getProjectsToSync();
			for(int i = 0; i < projects.size(); ++i) {
				syncProject(projects.get(i));
			}
		}
	}

	protected void syncProject(String projectRepoPath) {
	}

	protected void syncToHeadAction(List<SyncFolder> folders) {
		
	}

	/**
	 * Each call builds a new settings page bound to this plugin.
	 */
	public PropertiesPage createPropertyPage(CommandManager cmdManager) {
		return new DefaultVersionControlPage(this, cmdManager);
	}

	/**
	 * Creates the plugin only when the running browser is a WAT, keeping the instance in a static
	 * field.
	 */
	public static void main(String[] args) {
		if(Browser.getBrowser() instanceof WAT) {
			_vcs = new AbstractVersionControlPlugin();
		}
	}

	/**
	 * Only sets the field; savePanel writes the preferences itself.
	 */
	public void setConnectionInfo(ConnectionInfoData cid) {
		_connectionInfo = cid;
		System.out.println("setConnectionInfo:connection set to:" + cid);
	}	
		
	public ConnectionInfoData getConnectionInfo() {
		return _connectionInfo;
	}

	@Override
	public void editingElement(GraphicElement graphicElement) {
		// A null element is ignored; otherwise the element's program name is recorded as the
		// edited model.
		if(graphicElement == null) {
			return;
		}
		String programName = graphicElement.getProgramName();
		editModel(programName);		
	}

	@Override
	public void editingPlugin(String pluginName) {
		if(pluginName == null) {
			return;
		}
		editModel(pluginName);		
	}

	@Override
	public void modifiedStateChanged(Modifiable obj, boolean modified) {
		// Only changes to the modified state count. A model alternative is recorded under its
		// toString, a transitory manager is ignored, and any other non-null object, including
		// other managers, counts as a change to "Study".
		if(modified) {
			if(obj instanceof ModelAlternative) {
				editModel(obj.toString());
			} else if(obj instanceof Manager) {
				Manager mgr = (Manager)obj;
				if(mgr.isTransitory()) {
					return;
				}
				editModel("Study");
			} else if(obj != null) {
				editModel("Study");
			}
		}		
	}
	
	/**
	 * Returns false without showing the password dialog when cinfo is null or lacks a host or
	 * user; otherwise it returns true unless the dialog is canceled.
	 */
	protected boolean getPasswordFromUser(ConnectionInfoData cinfo) {
		if(cinfo == null) {
			return false;
		}
		if(cinfo.host == null || cinfo.user == null) {
			createPropertyPage(null);
			return false;
		}
		

		PasswordDialog dialog = new PasswordDialog(Browser.getBrowserFrame(), cinfo);
		dialog.setVisible(true);
		if(dialog.isCanceled()) {
			return false;
		}
		return true;	
	}

	/**
	 * Returns the project directory first, then every accepted subdirectory depth first, with each
	 * parent listed before its children.
	 */
	protected List<File> getDirectoriesInProject() {
		String dir = Browser.getBrowserFrame().getCurrentProject().getProjectDirectory();
		List<File> directories = new ArrayList<File>();
		RmaFile directory = FileManagerImpl.getFileManager().getFile(dir);
		directories.add(directory);
		getDirectories(directory, directories);
		return directories;
	}

	/**
	 * A directory that acceptDirectory rejects is skipped together with its whole subtree, and
	 * plain files are ignored; a null from listFiles ends that branch.
	 */
	private void getDirectories(File parent, List<File> directories) {
		File[] files = parent.listFiles();
		if(files == null || files.length == 0) {
			return;
		}
		for(int i = 0; i < files.length; ++i) {
			if(files[i].isDirectory() && acceptDirectory(files[i])) {
				directories.add(files[i]);
				getDirectories(files[i], directories);				
			} 
		}		
		
	}

	/**
	 * Accepts every directory; overriding it prunes subtrees from getDirectoriesInProject.
	 */
	protected boolean acceptDirectory(File file) 
	{
		return true;
	}

	/**
	 * Built on the first call and reused after that; it is set up with four extensions and with
	 * directories not accepted.
	 */
	protected FilenameFilter getDefaultExcludeFilter() {
		if(_excludeFilter == null) {
			_excludeFilter = new RMAFilenameFilter(new String[] {"bak", "tmp", "svn", "lck"});
			_excludeFilter.setAcceptDirectories(false);
		}
		return _excludeFilter;
	}

	public void revisionHistory(Window parent, String repoPath) 
	{
		
	}

	/**
	 * Base version tracks no locks.
	 */
	public List<VCSLock> getLocks() {
		return new ArrayList<VCSLock>(0);
	}

	/**
	 * Nothing counts as locked in this class.
	 */
	public boolean isLocked(String string) {
		return false;
	}

	public void unlockModel(String model) {
		
	}

	public List<String> getProjects() {
		return new ArrayList<String>(0);
	}
}

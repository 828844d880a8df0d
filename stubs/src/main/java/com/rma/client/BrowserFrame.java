// Stand-in for the framework's main window: menus, tool bar, project tree, desktop of editors and message area.
package com.rma.client;

import com.rma.commands.CommandManager;
import com.rma.commands.SaveAsProjectCommand;
import com.rma.editors.ProjectEditor;
import com.rma.editors.TextEditor;
import com.rma.factories.OptionsPageFactory;
import com.rma.factories.ProjectPropertiesPageFactory;
import com.rma.factories.PropertyPageFactory;
import com.rma.factories.SaveProjectAsFactory;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.message.Message;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.MapManager;
import com.rma.model.Project;
import com.rma.ui.AnalysisTab;
import com.rma.ui.BrowserToolBar;
import com.rma.ui.ContentTree;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.ui.ManagerNode;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;
import com.rma.util.I18n;
import com.rma.util.XMLUtilities;

import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAFilenameFilter;

/**
 * The menu bar is read from the XML resource that getMenuBarConfigFilename names (or, when there is
 * none, from com/rma/client/BrowserMenus.xml): MenuBar holds Menu elements (key, optional bundle),
 * which hold Menu, Separator and Item elements; an Item names the method its action calls
 * (action) and, for a method with no BrowserAction, the text (key, optional bundle).
 */
public class BrowserFrame extends JFrame implements MapApplicationFrame
{
	private final Desktop _desktop = new Desktop();
	private final ProjectTab _projectTab;
	private final BrowserToolBar _toolBar = new BrowserToolBar();
	private final JTextPane _messages = new JTextPane();
	private Project _project;
	private int _displayUnitSystem = 1;
	private HelpBroker _helpBroker;

	/** The desktop of the editors; its internal frame listeners are given every editor added. */
	public static class Desktop extends JDesktopPane
	{
		private final List<InternalFrameListener> _listeners = new ArrayList<>();

		public void addInternalFrameListener(InternalFrameListener l)
		{
			_listeners.add(l);
			for (JInternalFrame f : getAllFrames())
				f.addInternalFrameListener(l);
		}

		public JInternalFrame getActiveWindow()
		{
			return getSelectedFrame();
		}
	}

	public BrowserFrame()
	{
		super(Browser.getBrowser() == null ? "" : Browser.getBrowser().getAppType());
		_projectTab = createProjectTab();
		buildFrameActions();
		buildApplicationActions();
		JMenuBar mbar = buildMenuBar();
		setJMenuBar(mbar);
		buildHelpMenu(mbar);
		_toolBar.addButtonPanel(action("BrowserFrame.NewProjectMenu", "newProjectAction"),
			action("BrowserFrame.OpenProjectMenu", "openProjectAction"), action("BrowserFrame.SaveProjectMenu", "saveProjectAction"),
			action("BrowserFrame.SaveProjectAsMenu", "saveProjectAsAction"), action("BrowserFrame.CloseProjectMenu", "closeProjectAction"));
		_toolBar.addButtonPanel(action("ManagerNode.EditMenu", "editSelectedAction"),
			action("BrowserFrame.DeleteMenu", "deleteSelectedAction"), action("BrowserFrame.ComputeMenu", "computeAction"));
		buildApplicationToolbar();

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(BrowserI18n.getI18n("BrowserFrame.ProjectTab").getText(), _projectTab);
		AnalysisTab analysisTab = createAnalysisTab();
		if (analysisTab != null)
			tabs.addTab(BrowserI18n.getI18n("BrowserFrame.AnalysisTab").getText(), analysisTab);
		_messages.setEditable(false);
		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _desktop, new JScrollPane(_messages));
		right.setResizeWeight(0.85);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, right);
		split.setDividerLocation(260);
		getContentPane().add(_toolBar, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		addOptionsPageFactories();
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exitAction();
			}
		});
		setSize(1000, 750);
		loadPreferenceState();
		setProject(null);
	}

	private BrowserAction action(String key, String method)
	{
		BrowserAction a = BrowserAction.findAction("", method);
		return a != null && BrowserAction.getActions(this).contains(a) ? a : BrowserAction.getAction(BrowserI18n.getI18n(key), this, method);
	}

	private void buildFrameActions()
	{
		String[][] frameActions = {{"BrowserFrame.NewProjectMenu", "newProjectAction"}, {"BrowserFrame.OpenProjectMenu", "openProjectAction"},
			{"BrowserFrame.SaveProjectMenu", "saveProjectAction"}, {"BrowserFrame.SaveProjectAsMenu", "saveProjectAsAction"},
			{"BrowserFrame.CloseProjectMenu", "closeProjectAction"}, {"BrowserFrame.ExitMenu", "exitAction"},
			{"ManagerNode.EditMenu", "editSelectedAction"}, {"BrowserFrame.RenameMenu", "renameSelectedAction"},
			{"BrowserFrame.DeleteMenu", "deleteSelectedAction"}, {"BrowserFrame.ComputeMenu", "computeAction"},
			{"BrowserFrame.NewMapMenu", "newMapWindowAction"}, {"BrowserFrame.OptionsMenu", "optionsAction"},
			{"BrowserFrame.HelpContentsMenu", "helpContentsAction"}, {"BrowserFrame.AddMapMenu", "addMapAction"},
			{"BrowserFrame.RemoveMapMenu", "removeMapAction"}, {"BrowserFrame.ProjectPropertiesMenu", "projectPropertiesAction"}};
		for (int i = 0; i < frameActions.length; i++)
		{
			BrowserAction a = action(frameActions[i][0], frameActions[i][1]);
			a.setNeedsProject(i != 0 && i != 1 && i != 5 && i != 11 && i != 12);
		}
	}

	/*---------------- hooks for the program ----------------*/

	protected void buildApplicationActions()
	{
	}

	protected void buildHelpMenu(JMenuBar mbar)
	{
	}

	protected void buildApplicationToolbar()
	{
	}

	protected ProjectTab createProjectTab()
	{
		return new ProjectTab();
	}

	protected AnalysisTab createAnalysisTab()
	{
		return null;
	}

	protected void addOptionsPageFactories()
	{
	}

	protected Class getComputableClass()
	{
		return null;
	}

	protected Class[] getComputableClasses()
	{
		return getComputableClass() == null ? new Class[0] : new Class[] {getComputableClass()};
	}

	protected MapSchematic createNewMapSchematic(String title)
	{
		return new MapSchematic(title);
	}

	protected void addDefaultManagers(MapSchematic mapSchematic)
	{
	}

	protected boolean shouldOpenDefaultMapWindow()
	{
		return true;
	}

	protected String getApplicationHelpSetName()
	{
		return null;
	}

	protected JMenuItem getAppOverviewHelpMenu()
	{
		return null;
	}

	protected String getAppOverviewHelpFilename()
	{
		return null;
	}

	protected String getMenuBarConfigFilename()
	{
		return null;
	}

	protected String getDefaultLayoutFilename()
	{
		return "._lastLayout." + Browser.getBrowser().getUser();
	}

	/** Turns the Edit menu's items on when the selected node can take them. */
	protected void editMenuSelected()
	{
		ManagerNode node = getSelectedManagerNode();
		BrowserAction.findAction("", "editSelectedAction").setEnabled(node != null && node.hasEditor());
		BrowserAction.findAction("", "renameSelectedAction").setEnabled(node != null && node.canRename());
		BrowserAction.findAction("", "deleteSelectedAction").setEnabled(node != null && node.canDelete());
	}

	/** Brings the menus' items up to date with what is selected. */
	public void updateMenus()
	{
		editMenuSelected();
	}

	/** Gives the window its saved size and place. */
	protected void loadPreferenceState()
	{
		getPreferences().setWindowSizeLocation(this, "MainWindow");
	}

	/** Centres the window on the screen. */
	protected void setLocation()
	{
		setLocationRelativeTo(null);
	}

	/*---------------- menus ----------------*/

	private JMenuBar buildMenuBar()
	{
		JMenuBar mbar = new JMenuBar();
		String name = getMenuBarConfigFilename();
		InputStream in = name == null ? null : getClass().getClassLoader().getResourceAsStream(name);
		if (in == null)
			in = BrowserFrame.class.getResourceAsStream("BrowserMenus.xml");
		Document doc = XMLUtilities.loadDocument(new InputStreamReader(in));
		for (Object o : doc.getRootElement().getChildren("Menu"))
			mbar.add((JMenu) buildItem((Element) o));
		JMenu help = getHelpMenu(mbar);
		JMenuItem overview = getAppOverviewHelpMenu();
		if (help != null && overview != null)
		{
			overview.addActionListener(e -> showHelp(getAppOverviewHelpFilename()));
			help.add(overview);
		}
		return mbar;
	}

	private JMenuItem buildItem(Element e)
	{
		String bundle = e.getAttributeValue("bundle", BrowserI18n.BUNDLE_NAME);
		I18n text = I18n.getI18n(e.getAttributeValue("key", ""), bundle);
		if ("Menu".equals(e.getName()))
		{
			final JMenu menu = text.createMenu();
			for (Object o : e.getChildren())
			{
				Element c = (Element) o;
				if ("Separator".equals(c.getName()))
					menu.addSeparator();
				else
					menu.add(buildItem(c));
			}
			if (e.getAttributeValue("key", "").equals("BrowserFrame.EditMenu"))
				menu.addMenuListener(new EditMenuListener());
			return menu;
		}
		String method = e.getAttributeValue("action");
		BrowserAction a = BrowserAction.findAction("", method);
		return new JMenuItem(a != null && BrowserAction.getActions(this).contains(a) ? a : BrowserAction.getAction(text, this, method));
	}

	private class EditMenuListener implements MenuListener
	{
		public void menuSelected(MenuEvent e)
		{
			editMenuSelected();
		}

		public void menuDeselected(MenuEvent e)
		{
		}

		public void menuCanceled(MenuEvent e)
		{
		}
	}

	/** The top menu whose text is the one given; null if there is none. */
	public JMenu getTopMenu(String text)
	{
		JMenuBar mbar = getJMenuBar();
		for (int i = 0; mbar != null && i < mbar.getMenuCount(); i++)
		{
			if (mbar.getMenu(i) != null && text.equals(mbar.getMenu(i).getText()))
				return mbar.getMenu(i);
		}
		return null;
	}

	private JMenu getHelpMenu(JMenuBar mbar)
	{
		String text = BrowserI18n.getI18n("BrowserFrame.HelpMenu").getText();
		for (int i = 0; i < mbar.getMenuCount(); i++)
		{
			if (text.equals(mbar.getMenu(i).getText()))
				return mbar.getMenu(i);
		}
		return null;
	}

	public JMenu getHelpMenu()
	{
		return getTopMenu(BrowserI18n.getI18n("BrowserFrame.HelpMenu").getText());
	}

	public JMenu getToolsMenu()
	{
		return getTopMenu(BrowserI18n.getI18n("BrowserFrame.ToolsMenu").getText());
	}

	public BrowserToolBar getToolBar()
	{
		return _toolBar;
	}

	public void addToolBarGroup(ToolBarGroup group)
	{
		_toolBar.add(group);
		_toolBar.revalidate();
	}

	/*---------------- parts of the window ----------------*/

	public ProjectTree getProjectTree()
	{
		return _projectTab.getProjectTree();
	}

	public ContentTree getContentTree()
	{
		return _projectTab.getContentTree();
	}

	public Desktop getDesktop()
	{
		return _desktop;
	}

	public BrowserPreferences getPreferences()
	{
		return Browser.getBrowser().getPreferences();
	}

	public JFileChooser getFileChooser(String dir)
	{
		return new JFileChooser(dir != null ? dir : getPreferences().getNode("Files").get("LastDirectory", System.getProperty("user.home")));
	}

	public int getDisplayUnitSystem()
	{
		return _displayUnitSystem;
	}

	public void setDisplayUnitSystem(int unitSystem)
	{
		_displayUnitSystem = unitSystem;
	}

	/** Puts an editor on the desktop (once), in the given layer. */
	public void addEditorToDesktop(JInternalFrame frame, int layer)
	{
		if (frame.getParent() != _desktop)
		{
			_desktop.add(frame, Integer.valueOf(layer));
			for (InternalFrameListener l : _desktop._listeners)
				frame.addInternalFrameListener(l);
			if (frame.getWidth() == 0)
				frame.pack();
		}
	}

	/** Opens the file in a text editor on the desktop, or brings the editor already open on it to the front. */
	public void openFile(RmaFile file)
	{
		ProjectEditor editor = findOpenFileEditor(file);
		if (editor == null)
		{
			editor = new TextEditor(file);
			addEditorToDesktop(editor, 1);
		}
		editor.setVisible(true);
		editor.activate();
	}

	/** The editor open on the desktop on the file; null when there is none. */
	public ProjectEditor findOpenFileEditor(RmaFile file)
	{
		for (JInternalFrame f : _desktop.getAllFrames())
		{
			if (f instanceof ProjectEditor && f.isVisible() && ((ProjectEditor) f).getFile().getAbsoluteFile().equals(file.getAbsoluteFile()))
				return (ProjectEditor) f;
		}
		return null;
	}

	public void addMessage(String msg)
	{
		addMessage(new Message(msg, Color.BLACK));
	}

	public void addMessage(Message msg)
	{
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, msg.getColor() == null ? Color.BLACK : msg.getColor());
		try
		{
			_messages.getDocument().insertString(_messages.getDocument().getLength(), msg.getText() + "\n", attr);
			_messages.setCaretPosition(_messages.getDocument().getLength());
		}
		catch (BadLocationException e)
		{
			System.out.println(msg.getText());
		}
	}

	/** Shows the image (a class path resource) on a line of its own in the message area. */
	public void addImage(String imagePath)
	{
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setIcon(attr, rma.swing.RmaImage.getImageIcon(imagePath));
		try
		{
			_messages.getDocument().insertString(_messages.getDocument().getLength(), " ", attr);
			_messages.getDocument().insertString(_messages.getDocument().getLength(), "\n", null);
		}
		catch (BadLocationException e)
		{
			System.out.println(imagePath);
		}
	}

	/** Whether the manager may be changed (it is not read-only). */
	public boolean canLockManager(ManagerProxy proxy)
	{
		return proxy == null || proxy.getManager() == null || !proxy.getManager().isReadOnly();
	}

	/*---------------- maps ----------------*/

	/** Asks for a map file and adds it to the project's maps. */
	public void addMapAction()
	{
		JFileChooser chooser = getFileChooser(null);
		chooser.setDialogTitle(BrowserI18n.getI18n("BrowserFrame.AddMapMenu").getText());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			addMap(chooser.getSelectedFile().getAbsolutePath());
	}

	/** Asks which of the project's map files to remove. */
	public void removeMapAction()
	{
		ObjectChooser chooser = new ObjectChooser(this, true, _project.getMapFiles());
		chooser.setTitle(BrowserI18n.getI18n("BrowserFrame.RemoveMapMenu").getText());
		chooser.setVisible(true);
		if (!chooser.isCanceled())
		{
			for (Object o : chooser.getSelectedObjects())
				removeMap((String) o);
		}
	}

	public boolean addMap(String path)
	{
		return _project.addMap(path);
	}

	/** The kinds of map files the project's maps may be (shapefiles). */
	public List<FileFilter> getMapFileFilters()
	{
		List<FileFilter> list = new ArrayList<>();
		list.add(new RMAFilenameFilter("shp", "Shapefiles (*.shp)"));
		return list;
	}

	/** Adds the map files to the project's maps. */
	public void addMaps(SelectedMapsList maps)
	{
		for (java.io.File f : maps.getMaps())
			addMap(f.getAbsolutePath());
	}

	/** The map windows open on the desktop. */
	public List<MapSchematic> getMapSchematicList()
	{
		List<MapSchematic> list = new ArrayList<>();
		for (JInternalFrame f : _desktop.getAllFrames())
		{
			if (f instanceof MapSchematic)
				list.add((MapSchematic) f);
		}
		return list;
	}

	public boolean removeMap(String path)
	{
		return _project.removeMap(path);
	}

	public List getMapSchematicsContainingManager(Manager mgr)
	{
		List list = new ArrayList();
		for (JInternalFrame f : _desktop.getAllFrames())
		{
			if (f instanceof MapSchematic && ((MapSchematic) f).containsManager(mgr))
				list.add(f);
		}
		return list;
	}

	/** The map window selected on the desktop; null when the selected window is no map. */
	public MapSchematic getActiveMapWindow()
	{
		return _desktop.getSelectedFrame() instanceof MapSchematic ? (MapSchematic) _desktop.getSelectedFrame() : null;
	}

	/** The map window whose handlers take the map's mouse clicks: the selected one, else the first. */
	public MapMouseHandler getCurrentModule()
	{
		if (_desktop.getSelectedFrame() instanceof MapSchematic)
			return (MapSchematic) _desktop.getSelectedFrame();
		for (JInternalFrame f : _desktop.getAllFrames())
		{
			if (f instanceof MapSchematic)
				return (MapSchematic) f;
		}
		return null;
	}

	/** The map of the map window that takes the map's clicks; null when no map window is open. */
	public MapPanel getMapPanel()
	{
		MapMouseHandler module = getCurrentModule();
		return module instanceof MapSchematic ? ((MapSchematic) module).getMapPanel() : null;
	}

	private void openMapWindow(String title)
	{
		try
		{
			createMapSchematic(title, true);
		}
		catch (RuntimeException e)
		{
			addMessage(new Message("Map window: " + e, Color.RED));
		}
	}

	/** Opens a new map window on the desktop, with the default managers when addDefaultData is set. */
	public MapSchematic createMapSchematic(String title, boolean addDefaultData)
	{
		MapSchematic ms = createNewMapSchematic(title);
		if (addDefaultData)
			addDefaultManagers(ms);
		addEditorToDesktop(ms, 0);
		ms.setVisible(true);
		return ms;
	}

	public void newMapWindowAction()
	{
		openMapWindow(_project.getName());
	}

	public void displayMap(MapManager mgr)
	{
		openMapWindow(mgr.getName());
	}

	/*---------------- help ----------------*/

	/** The help of the help set that getApplicationHelpSetName names; null when there is none. */
	public HelpBroker getApplicationHelp()
	{
		String name = getApplicationHelpSetName();
		if (_helpBroker == null && name != null)
		{
			try
			{
				URL url = HelpSet.findHelpSet(getClass().getClassLoader(), name);
				if (url != null)
					_helpBroker = new HelpSet(getClass().getClassLoader(), url).createHelpBroker();
			}
			catch (Exception e)
			{
				System.out.println("getApplicationHelp:" + e);
			}
		}
		return _helpBroker;
	}

	public void showHelp(String id)
	{
		HelpBroker hb = getApplicationHelp();
		if (hb == null)
		{
			JOptionPane.showMessageDialog(this, BrowserI18n.getI18n("BrowserFrame.NoHelpMsg").format(getApplicationHelpSetName()));
			return;
		}
		try
		{
			if (id != null)
				hb.setCurrentID(id);
		}
		catch (Exception e)
		{
			System.out.println("showHelp:" + e);
		}
		hb.setDisplayed(true);
	}

	public void helpContentsAction()
	{
		showHelp(null);
	}

	/*---------------- projects ----------------*/

	/** The window's project, else the open project (see Project.getCurrentProject); "no project" when none is open. */
	public Project getCurrentProject()
	{
		if (_project != null)
			return _project;
		return Project.getCurrentProject();
	}

	public void setProject(Project project)
	{
		for (JInternalFrame f : _desktop.getAllFrames())
			f.dispose();
		_project = project;
		Project.setCurrentProject(project);
		getProjectTree().setProject(project);
		setTitle(Browser.getBrowser().getAppType() + (project == null ? "" : " - " + project.getName()));
		for (BrowserAction a : BrowserAction.getActions(this))
		{
			if (a.needsProject() && a.isEnableable())
				a.setEnabled(project != null);
		}
		if (project != null && !readLayout() && shouldOpenDefaultMapWindow())
			openMapWindow(project.getName());
	}

	private File getLayoutFile()
	{
		return new File(_project.getProjectDirectory(), getDefaultLayoutFilename());
	}

	/** Writes the open map windows (title and managers shown) to the project's layout file. */
	private void writeLayout()
	{
		Element root = new Element("Layout");
		for (JInternalFrame f : _desktop.getAllFrames())
		{
			if (f instanceof MapSchematic && ((MapSchematic) f).shouldSaveLayout())
				root.addContent(((MapSchematic) f).saveState());
		}
		try (java.io.Writer w = new java.io.FileWriter(getLayoutFile()))
		{
			new org.jdom.output.XMLOutputter().output(new Document(root), w);
		}
		catch (java.io.IOException e)
		{
			System.out.println("writeLayout:" + e);
		}
	}

	/** Opens the map windows of the project's layout file again; false when there is none. */
	private boolean readLayout()
	{
		Document doc = null;
		try (java.io.Reader r = new java.io.FileReader(getLayoutFile()))
		{
			doc = XMLUtilities.loadDocument(r);
		}
		catch (java.io.IOException e)
		{
			return false;
		}
		if (doc == null || doc.getRootElement().getChildren("Map").isEmpty())
			return false;
		for (Object o : doc.getRootElement().getChildren("Map"))
		{
			Element e = (Element) o;
			MapSchematic ms = createNewMapSchematic(e.getAttributeValue("Title", ""));
			addDefaultManagers(ms);
			for (int i = 0; i < XMLUtilities.getAttributeValueAsInt(e, "ManagerCount", 0); i++)
			{
				Element m = e.getChild("Manager" + i);
				try
				{
					Manager mgr = m == null ? null : _project.getManager(m.getAttributeValue("ManagerName"), Class.forName(m.getAttributeValue("ManagerClass")));
					if (mgr instanceof hec.map.MapObjectInterface)
						ms.addManagerMap((hec.map.MapObjectInterface) mgr);
				}
				catch (ClassNotFoundException ex)
				{
					System.out.println("readLayout:" + ex);
				}
			}
			addEditorToDesktop(ms, 0);
			ms.setVisible(true);
		}
		return true;
	}

	private NewBrowserProjectFactory getFactory()
	{
		return Browser.getBrowser().getProjectFactory();
	}

	private JFileChooser getProjectChooser(String title)
	{
		JFileChooser chooser = getFileChooser(null);
		chooser.setDialogTitle(title);
		chooser.setFileFilter(new FileNameExtensionFilter(getFactory().getProjectFileExtensionDescription(), getFactory().getProjectFileExtension()));
		return chooser;
	}

	/** A project file in a folder named after the project: dir/name/name.ext. */
	private RmaFile projectFile(File dir, String name)
	{
		String safe = name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
		return new RmaFile(new File(new File(dir, safe), safe + "." + getFactory().getProjectFileExtension()).getPath());
	}

	/** Asks a name, description and folder for a project; null when the user cancels. */
	private Object[] askProject(String titleKey)
	{
		String title = BrowserI18n.getI18n(titleKey).getText();
		JFileChooser chooser = getFileChooser(null);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showDialog(this, BrowserI18n.getI18n("BrowserFrame.SelectFolder").getText()) != JFileChooser.APPROVE_OPTION)
			return null;
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setDirectory(chooser.getSelectedFile().getAbsolutePath());
		if (JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return null;
		if (panel.getSelectedName().length() == 0)
		{
			JOptionPane.showMessageDialog(this, BrowserI18n.getI18n("NewObject.NoNameMsg").getText());
			return null;
		}
		RmaFile file = projectFile(chooser.getSelectedFile(), panel.getSelectedName());
		if (file.exists())
		{
			JOptionPane.showMessageDialog(this, BrowserI18n.getI18n("BrowserFrame.ProjectExistsMsg").format(file.getPath()));
			return null;
		}
		return new Object[] {panel.getSelectedName(), panel.getSelectedDescription(), file};
	}

	public void newProjectAction()
	{
		Object[] p = askProject("BrowserFrame.NewProjectMenu");
		if (p == null || !closeProject())
			return;
		Project project = getFactory().makeProject((String) p[0], (String) p[1], (RmaFile) p[2]);
		project.saveProject();
		setProject(project);
		project.fireProjectEvent(0);
		addMessage(BrowserI18n.getI18n("BrowserFrame.ProjectCreatedMsg").format(((RmaFile) p[2]).getPath()));
	}

	public void openProjectAction()
	{
		JFileChooser chooser = getProjectChooser(BrowserI18n.getI18n("BrowserFrame.OpenProjectMenu").getText());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			openProject(chooser.getSelectedFile().getAbsolutePath());
	}

	/** Closes the current project and opens the project file. */
	public Project openProject(String path)
	{
		if (!closeProject())
			return null;
		Project project = getFactory().makeProject(null, null, new RmaFile(path));
		if (!project.loadProjectFile())
		{
			JOptionPane.showMessageDialog(this, BrowserI18n.getI18n("BrowserFrame.OpenFailedMsg").format(path));
			return null;
		}
		getPreferences().getNode("Files").put("LastDirectory", new File(path).getAbsoluteFile().getParentFile().getParent());
		setProject(project);
		project.fireProjectEvent(0);
		addMessage(BrowserI18n.getI18n("BrowserFrame.ProjectOpenedMsg").format(path));
		return project;
	}

	/** Opens the project file (as the program does for a file named to it). */
	public void projectOpen(String path)
	{
		openProject(path);
	}

	public void saveProjectAction()
	{
		if (_project.saveProject())
			addMessage(BrowserI18n.getI18n("BrowserFrame.ProjectSavedMsg").format(_project.getProjectFile().getPath()));
	}

	public void saveProjectAsAction()
	{
		Object[] p = askProject("BrowserFrame.SaveProjectAsMenu");
		if (p == null)
			return;
		_project.saveProject();
		SaveAsProjectCommand cmd = SaveProjectAsFactory.createCommand();
		cmd.setSaveAs(_project, (String) p[0], (RmaFile) p[2]);
		CommandManager.getInstance().invokeCommand(cmd);
	}

	/** Closes the project, after asking to save changed managers; false when the user cancels. */
	public boolean closeProject()
	{
		if (_project == null)
			return true;
		boolean modified = false;
		for (ManagerProxy p : _project.getManagerProxyList())
			modified |= p.isModified();
		if (modified)
		{
			int opt = JOptionPane.showConfirmDialog(this, BrowserI18n.getI18n("BrowserFrame.SaveChangesMsg").format(_project.getName()));
			if (opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION)
				return false;
			if (opt == JOptionPane.YES_OPTION)
				_project.saveProject();
		}
		writeLayout();
		Project old = _project;
		setProject(null);
		old.fireProjectEvent(2);
		return true;
	}

	public void closeProjectAction()
	{
		closeProject();
	}

	public void exitAction()
	{
		if (!closeProject())
			return;
		getPreferences().saveWindowSizeLocation(this, "MainWindow");
		if (Browser.canExitJVM())
			System.exit(0);
		setVisible(false);
	}

	public void exitBrowserAction()
	{
		exitAction();
	}

	/*---------------- the selected manager ----------------*/

	private ManagerNode getSelectedManagerNode()
	{
		Object node = getProjectTree().getSelectedNode();
		return node instanceof ManagerNode ? (ManagerNode) node : null;
	}

	public void editSelectedAction()
	{
		ManagerNode node = getSelectedManagerNode();
		if (node != null)
			node.editManager();
	}

	public void renameSelectedAction()
	{
		ManagerNode node = getSelectedManagerNode();
		if (node != null && node.canRename())
			node.renameManager();
	}

	public void deleteSelectedAction()
	{
		ManagerNode node = getSelectedManagerNode();
		if (node != null && node.canDelete())
			node.deleteManager();
	}

	/**
	 * Computes the chosen managers of the computable classes, one after another, off the event thread;
	 * the messages each compute gives its listeners go to the message area, errors in red.
	 */
	public void computeAction()
	{
		List list = new ArrayList();
		for (Class c : getComputableClasses())
			list.addAll(_project.getManagerListForType(c));
		ObjectChooser chooser = new ObjectChooser(this, true, list);
		chooser.setTitle(BrowserI18n.getI18n("BrowserFrame.ComputeMenu").getText());
		chooser.setMultipleSelectionsAllowed(true);
		chooser.setVisible(true);
		if (chooser.isCanceled())
			return;
		final Object[] selected = chooser.getSelectedObjects();
		new Thread(() -> {
			for (Object o : selected)
				compute((Computable) o);
		}, "compute").start();
	}

	/**
	 * The message area as a compute listener: one a frame, as plug-ins add the listeners of a compute
	 * to their alternatives and keep them, so that a new one each compute would show its messages again.
	 */
	private final ComputeProgressListener _shown = new ComputeProgressAdapter()
	{
		public void addMessage(String msg) { showMessage(msg, Color.BLACK); }
		public void addWarningMessage(String msg) { showMessage(msg, Color.BLACK); }
		public void addErrorMessage(String msg) { showMessage(msg, Color.RED); }
	};

	/** Computes the manager (the project tree's Compute too), its messages in the message area; false when it fails. */
	public boolean compute(Computable o)
	{
		o.addComputeListener(_shown);
		boolean ok = false;
		try
		{
			ok = o.compute();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		finally
		{
			o.removeComputeProgressListener(_shown);
		}
		showMessage(BrowserI18n.getI18n(ok ? "BrowserFrame.ComputedMsg" : "BrowserFrame.ComputeFailedMsg").format(o), ok ? Color.BLACK : Color.RED);
		// the selected node's contents again, with the outputs of the compute
		javax.swing.SwingUtilities.invokeLater(() -> getProjectTree().updateContentTree());
		return ok;
	}

	private void showMessage(String msg, Color color)
	{
		javax.swing.SwingUtilities.invokeLater(() -> addMessage(new Message(msg, color)));
	}

	/** Shows the pages of the registered options factories; OK keeps what each page holds. */
	public void optionsAction()
	{
		showPages(OptionsPageFactory.getPropertyPageFactories(), "BrowserFrame.OptionsMenu");
	}

	/** Shows the pages of the project's properties, as the options. */
	public void projectPropertiesAction()
	{
		showPages(ProjectPropertiesPageFactory.getPropertyPageFactories(), "BrowserFrame.ProjectPropertiesMenu");
	}

	private void showPages(List<PropertyPageFactory> factories, String titleKey)
	{
		JTabbedPane tabs = new JTabbedPane();
		List<PropertiesPage> pages = new ArrayList<>();
		for (PropertyPageFactory f : factories)
		{
			PropertiesPage page = f.createPropertyPage(CommandManager.getInstance());
			page.fillPanel(_project);
			pages.add(page);
			tabs.addTab(page.getTabName(), page);
		}
		// wide enough for the pages' file paths
		tabs.setPreferredSize(new java.awt.Dimension(Math.max(560, tabs.getPreferredSize().width), tabs.getPreferredSize().height));
		if (JOptionPane.showConfirmDialog(this, tabs, BrowserI18n.getI18n(titleKey).getText(),
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
		{
			for (PropertiesPage page : pages)
				page.savePanel(_project);
		}
	}
}

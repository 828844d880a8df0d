// Stand-in for the simulation host's base of plug-ins that keep their alternatives as files in the project: <project>/<plug-in folder>/<name><extension>.
package hec2.wat.plugin;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.ContentTree;

import hec.watershed.model.Condition;

import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.map.GraphicElementMouseHandler;
import hec2.wat.model.WatProject;
import hec2.wat.ui.ModelAltContentNode;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

/**
 * Opening a project reads every file of the plug-in's extension in its folder as an alternative;
 * the host's tree lists them through getModelAlternatives, and their menu holds the actions of
 * getActions (edit, rename, save as, delete), which work on the alternative selected in the
 * content tree.
 */
public abstract class AbstractSelfContainedWatPlugin<T extends SelfContainedPluginAlt> extends AbstractComputablePlugin
	implements WatPlugin, CreatableWatPlugin, DisplayableWatPlugin
{
	/** The alternatives of the open project. */
	protected List<T> _altList = new ArrayList<>();
	private Project _project;

	/** A new, empty alternative of the name. */
	protected abstract T newAlternative(String fileNameNoExtension);

	/** The extension of the alternatives' files, with its dot. */
	protected abstract String getAltFileExtension();

	/** The plug-in's folder in the project. */
	public abstract String getPluginDirectory();

	/** The factory of the plug-in's new alternatives. */
	protected abstract NewObjectFactory getAltObjectFactory();

	public abstract void editAlternative(T alt);

	/*---------------- the alternatives ----------------*/

	public List<T> getAlternativeList()
	{
		return _altList;
	}

	/** Adds an alternative to the plug-in's list and shows it in the tree. */
	public void addAlternative(T alt)
	{
		if (!_altList.contains(alt))
			_altList.add(alt);
		updateContentTree();
	}

	/** The alternative of the name; null when the plug-in has none of that name. */
	public T getAlt(String name)
	{
		for (T alt : _altList)
		{
			if (alt.getName() != null && alt.getName().equals(name))
				return alt;
		}
		return null;
	}

	/** The alternative that the model alternative names; null when there is none. */
	public T getAlt(ModelAlternative modelAlt)
	{
		return modelAlt == null ? null : getAlt(modelAlt.getName());
	}

	/** The alternative that a simulation computes for the model alternative. */
	public T getSimulationAlt(ModelAlternative modelAlt)
	{
		return getAlt(modelAlt);
	}

	/** A model alternative for each alternative, in the plug-in's order; the plug-in keeps no conditions. */
	public List<ModelAlternative> getModelAlternatives(Condition condition)
	{
		List<ModelAlternative> list = new ArrayList<>();
		for (T alt : _altList)
		{
			ModelAlternative ma = new ModelAlternative(alt.getName(), getName());
			ma.setDescription(alt.getDescription());
			if (alt.getFile() != null)
				ma.setFilename(alt.getFile().getAbsolutePath());
			list.add(ma);
		}
		return list;
	}

	/*---------------- the project ----------------*/

	public WatProject getWatProject()
	{
		return _project instanceof WatProject ? (WatProject) _project : null;
	}

	/** The plug-in's folder in the open project. */
	public String getDirectory()
	{
		return _project == null ? null : RMAIO.concatPath(_project.getProjectDirectory(), getPluginDirectory());
	}

	public String getProjectName()
	{
		return _project == null ? null : _project.getName();
	}

	/** The plug-in keeps no log of its own; each compute has that of its alternative. */
	public String getLogfile()
	{
		return null;
	}

	public boolean createProject(Project project)
	{
		_project = project;
		_altList.clear();
		return new File(getDirectory()).mkdirs() || new File(getDirectory()).isDirectory();
	}

	/** Reads the alternatives: the files of the plug-in's extension in its folder (and the folders below it when shouldRecurseFoldersForAlts), in name order. */
	public boolean openProject(Project project)
	{
		_project = project;
		_altList.clear();
		for (String path : FileManagerImpl.getFileManager().list(getDirectory(), (dir, name) -> name.endsWith(getAltFileExtension()), shouldRecurseFoldersForAlts()))
		{
			File f = new File(path);
			String name = f.getName().substring(0, f.getName().length() - getAltFileExtension().length());
			T alt = newAlternative(name);
			alt.setFile(new RmaFile(f.getPath()));
			alt.setProject(project);
			if (alt.readData())
				_altList.add(alt);
			else
				System.out.println(getName() + ":cannot read alternative " + f);
		}
		return true;
	}

	/** Whether alternatives' files may lie in folders below the plug-in's folder, as where each model has a folder of its own. */
	protected boolean shouldRecurseFoldersForAlts()
	{
		return false;
	}

	/** The alternatives whose files lie in the folder. */
	public List<T> getAlternativesInModelFolder(String path)
	{
		List<T> alts = new ArrayList<>();
		for (T alt : _altList)
		{
			if (alt.getFile() != null && RMAIO.pathsEqual(path, alt.getFile().getParent()))
				alts.add(alt);
		}
		return alts;
	}

	public boolean close(boolean watExiting)
	{
		_altList.clear();
		_project = null;
		return true;
	}

	/*---------------- what the host shows ----------------*/

	/** Opens the alternative's editor, or the plug-in's program when it has none. */
	public void editAlternative(ModelAlternative modelAlt)
	{
		editAlternative(getAlt(modelAlt));
	}

	public boolean displayApplication(ModelAlternative modelAlt)
	{
		editAlternative(modelAlt);
		return true;
	}

	/** A self-contained plug-in imports nothing: its alternatives are made new. */
	public boolean canImport()
	{
		return false;
	}

	public void importData()
	{
	}

	/** Asks a new alternative through the plug-in's factory and makes it; a plug-in with no factory makes its alternatives by import only. */
	public void createModelAlt()
	{
		NewObjectFactory factory = getAltObjectFactory();
		if (factory == null)
			return;
		JComponent panel = factory.createNewObjectPanel();
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), panel,
			BrowserI18n.getI18n("ContainerNode.NewTitle").format(getName()), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (opt == JOptionPane.OK_OPTION)
		{
			factory.createObject(panel);
			updateContentTree();
		}
	}

	/** The menu of an alternative: edit, rename, save as and delete of the alternative selected in the content tree. */
	public List<Action> getActions(ModelAlternative modelAlt)
	{
		List<Action> actions = new ArrayList<>();
		actions.add(action("ManagerNode.EditMenu", this::editAltAction));
		actions.add(action("BrowserFrame.RenameMenu", this::renameAction));
		actions.add(action("BrowserFrame.SaveAsMenu", this::saveAsAction));
		actions.add(action("BrowserFrame.DeleteMenu", this::deleteAction));
		return actions;
	}

	private static Action action(String key, Runnable r)
	{
		return new AbstractAction(BrowserI18n.getI18n(key).getText())
		{
			public void actionPerformed(ActionEvent e)
			{
				r.run();
			}
		};
	}

	/** The alternative of the model alternative node selected in the content tree; null when none is. */
	protected T getSelectedAlt()
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		ContentTree tree = frame == null ? null : frame.getContentTree();
		Object node = tree == null ? null : tree.getSelectedNode();
		return node instanceof ModelAltContentNode ? getAlt(((ModelAltContentNode) node).getModelAlternative()) : null;
	}

	/** Edits the selected alternative, once the host's edit listeners are told which plug-in's. */
	public void editAltAction()
	{
		T alt = getSelectedAlt();
		if (alt == null)
			return;
		GraphicElementMouseHandler.fireEditingPlugin(getName());
		editAlternative(alt);
	}

	/** Deletes the selected alternative and its file, once the user agrees. */
	public void deleteAction()
	{
		T alt = getSelectedAlt();
		if (alt == null || JOptionPane.showConfirmDialog(Browser.getBrowserFrame(),
			BrowserI18n.getI18n("ManagerNode.DeleteMsg").format(alt.getName()), "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		if (alt.getFile() != null && alt.getFile().exists() && !alt.getFile().delete())
			System.out.println("deleteAction:cannot delete " + alt.getFile());
		_altList.remove(alt);
		updateContentTree();
	}

	/** Renames the selected alternative and its file. */
	public void renameAction()
	{
		T alt = getSelectedAlt();
		String name = alt == null ? null : askNewName(alt, "BrowserFrame.RenameMenu");
		if (name == null)
			return;
		RmaFile file = altFile(alt, name);
		if (alt.getFile() != null && alt.getFile().exists() && !alt.getFile().renameTo(file))
			return;
		alt.setName(name);
		alt.setFile(file);
		alt.saveData();
		updateContentTree();
	}

	/** Saves a copy of the selected alternative under a new name. */
	public void saveAsAction()
	{
		T alt = getSelectedAlt();
		String name = alt == null ? null : askNewName(alt, "BrowserFrame.SaveAsMenu");
		if (name == null)
			return;
		RmaFile file = altFile(alt, name);
		if (!alt.saveData(file))
			return;
		T copy = newAlternative(name);
		copy.setFile(file);
		copy.setProject(alt.getProject());
		copy.readData();
		copy.setName(name);
		copy.saveData();
		addAlternative(copy);
	}

	/** The file of an alternative of the name in the plug-in's folder. */
	protected RmaFile altFile(String name)
	{
		return new RmaFile(RMAIO.concatPath(getDirectory(), RMAIO.userNameToFileName(name) + getAltFileExtension()));
	}

	/** The file of an alternative of the name beside the file of the alternative (its model's folder), else in the plug-in's folder. */
	private RmaFile altFile(T alt, String name)
	{
		if (alt.getFile() == null)
			return altFile(name);
		return new RmaFile(RMAIO.concatPath(alt.getFile().getParent(), RMAIO.userNameToFileName(name) + getAltFileExtension()));
	}

	/** A name that no other alternative has; null when the user cancels. */
	private String askNewName(T alt, String titleKey)
	{
		String name = alt.getName();
		while (true)
		{
			name = (String) JOptionPane.showInputDialog(Browser.getBrowserFrame(), BrowserI18n.getI18n("ManagerNode.NewNameMsg").getText(),
				BrowserI18n.getI18n(titleKey).getText(), JOptionPane.QUESTION_MESSAGE, null, null, name);
			if (name == null || name.trim().isEmpty() || name.trim().equals(alt.getName()))
				return null;
			name = name.trim();
			if (getAlt(name) == null)
				return name;
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), BrowserI18n.getI18n("ManagerNode.NameUsedMsg").format(name));
		}
	}

	/** Shows the plug-in's alternatives again in the host's content tree. */
	protected void updateContentTree()
	{
		if (Browser.getBrowserFrame() != null)
			Browser.getBrowserFrame().getProjectTree().updateContentTree();
	}
}

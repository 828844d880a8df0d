// Stand-in for the framework's project tree node of one manager, with its popup menu, editor and commands.
package com.rma.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.commands.CommandManager;
import com.rma.commands.DeleteManagerCmd;
import com.rma.editors.DataEditor;
import com.rma.editors.TextEditorDialog;
import com.rma.factories.RenameManagerFactory;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.io.RmaFile;
import com.rma.model.Computable;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.MapManager;
import com.rma.model.Project;

import hec.io.Identifier;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class ManagerNode extends DefaultMutableTreeNode implements ActionListener
{
	private ManagerProxy _proxy;

	/** @param obj the manager's proxy (as the tree makes it), the manager, or a placeholder */
	public ManagerNode(Object obj)
	{
		super(obj);
		if (obj instanceof ManagerProxy)
		{
			_proxy = (ManagerProxy) obj;
		}
	}

	/** The editor of the manager; null when it has none. */
	public abstract DataEditor getEditor();

	public ManagerProxy getManagerProxy()
	{
		if (_proxy == null && getUserObject() instanceof Manager && Project.getCurrentProject() != null)
		{
			_proxy = Project.getCurrentProject().getManagerProxy((Manager) getUserObject());
		}
		return _proxy;
	}

	/** The manager, read from its file the first time. */
	public Manager getManager()
	{
		if (getManagerProxy() != null)
		{
			return _proxy.loadManager();
		}
		return getUserObject() instanceof Manager ? (Manager) getUserObject() : null;
	}

	public void setUserObject(Object obj)
	{
		if (!(obj instanceof String) || _proxy == null)
		{
			super.setUserObject(obj);
		}
	}

	public String toString()
	{
		ManagerProxy p = getManagerProxy();
		return p != null ? p.getName() : String.valueOf(getUserObject());
	}

	public Icon getIcon()
	{
		return null;
	}

	public String getToolTipText()
	{
		ManagerProxy p = getManagerProxy();
		return p == null ? null : p.getDescription();
	}

	public boolean hasEditor()
	{
		return false;
	}

	public void closeEditor()
	{
	}

	public List getContentNodes()
	{
		return new ArrayList();
	}

	public boolean canRename()
	{
		return true;
	}

	public boolean canDelete()
	{
		return true;
	}

	public boolean canRemoveFromProject()
	{
		return true;
	}

	public boolean isFreezable()
	{
		return false;
	}

	public boolean isMapDisplayable()
	{
		return getDisplayInMapMenu() != null;
	}

	/** Opens the manager's editor on the desktop and brings it to the front; a map without one opens in a map window. */
	public void editManager()
	{
		DataEditor editor = getEditor();
		if (editor == null)
		{
			if (getManager() instanceof MapManager)
				Browser.getBrowserFrame().displayMap((MapManager) getManager());
			return;
		}
		Browser.getBrowserFrame().addEditorToDesktop(editor, 1);
		editor.setVisible(true);
		editor.activate();
	}

	public void deleteManager()
	{
		Manager mgr = getManager();
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(),
			BrowserI18n.getI18n("ManagerNode.DeleteMsg").format(mgr.getName()), "", JOptionPane.YES_NO_OPTION);
		if (opt == JOptionPane.YES_OPTION)
		{
			closeEditor();
			new DeleteManagerCmd(mgr);
		}
	}

	public void renameManager()
	{
		Manager mgr = getManager();
		String name = askNewName(mgr, "BrowserFrame.RenameMenu");
		if (name != null)
		{
			RmaFile file = newFile(mgr, name);
			CommandManager.getInstance().invokeCommand(RenameManagerFactory.createCommand(mgr, name,
				mgr.getDescription(), file == null ? null : file.getAbsolutePath()));
		}
	}

	/** Saves a copy of the manager under a new name. */
	public void saveManagerAs()
	{
		Manager mgr = getManager();
		String name = askNewName(mgr, "BrowserFrame.SaveAsMenu");
		if (name != null)
		{
			RmaFile file = newFile(mgr, name);
			CommandManager.getInstance().invokeCommand(SaveManagerAsFactory.createCommand(mgr, name,
				mgr.getDescription(), file == null ? mgr.getFile() : file));
			mgr.getProject().writeProjectFile();
		}
	}

	/** A name not yet used by a manager of the same type, or null when the user cancels. */
	private String askNewName(Manager mgr, String titleKey)
	{
		String title = BrowserI18n.getI18n(titleKey).getText();
		String name = mgr.getName();
		while (true)
		{
			name = (String) JOptionPane.showInputDialog(Browser.getBrowserFrame(),
				BrowserI18n.getI18n("ManagerNode.NewNameMsg").getText(), title, JOptionPane.QUESTION_MESSAGE, null, null, name);
			if (name == null || name.trim().length() == 0 || name.trim().equals(mgr.getName()))
			{
				return null;
			}
			name = name.trim();
			if (mgr.getProject().getManagerProxy(name, mgr.getClass()) == null)
			{
				return name;
			}
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), BrowserI18n.getI18n("ManagerNode.NameUsedMsg").format(name));
		}
	}

	/** The manager's file under the new name, or null when other managers share its file. */
	private static RmaFile newFile(Manager mgr, String name)
	{
		RmaFile file = mgr.getFile();
		if (file == null)
		{
			return null;
		}
		for (ManagerProxy p : mgr.getProject().getManagerProxyList())
		{
			if (p.getManager() != mgr && file.equals(p.getFile()))
			{
				return null;
			}
		}
		String ext = file.getName().lastIndexOf('.') > 0 ? file.getName().substring(file.getName().lastIndexOf('.')) : "";
		return new RmaFile(new File(file.getAbsoluteFile().getParentFile(), name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_") + ext).getPath());
	}

	public void computeManager()
	{
		final Manager mgr = getManager();
		if (mgr instanceof Computable)
		{
			new Thread(() -> Browser.getBrowserFrame().compute((Computable) mgr), "compute " + mgr.getName()).start();
		}
	}

	public void viewComputeLog()
	{
		Manager mgr = getManager();
		if (mgr instanceof Computable && ((Computable) mgr).getLogFile() != null)
		{
			TextEditorDialog dlg = new TextEditorDialog(Browser.getBrowserFrame(), false,
				new Identifier(((Computable) mgr).getLogFile()), false);
			dlg.pack();
			dlg.setLocationRelativeTo(Browser.getBrowserFrame());
			dlg.setVisible(true);
		}
	}

	protected JPopupMenu buildPopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();
		buildEditMenus(popup);
		popup.addSeparator();
		addItem(popup, BrowserI18n.getI18n("BrowserFrame.SaveMenu").createMenuItem(), "saveManager");
		addItem(popup, BrowserI18n.getI18n("BrowserFrame.SaveAsMenu").createMenuItem(), "saveManagerAs");
		if (canRename())
			addItem(popup, BrowserI18n.getI18n("BrowserFrame.RenameMenu").createMenuItem(), "renameManager");
		if (canDelete())
			addItem(popup, BrowserI18n.getI18n("BrowserFrame.DeleteMenu").createMenuItem(), "deleteManager");
		if (canRemoveFromProject())
			addItem(popup, BrowserI18n.getI18n("ManagerNode.RemoveMenu").createMenuItem(), "removeManager");
		if (getManager() instanceof Computable)
		{
			popup.addSeparator();
			addItem(popup, BrowserI18n.getI18n("ManagerNode.ComputeMenu").createMenuItem(), "computeManager");
			addItem(popup, BrowserI18n.getI18n("ManagerNode.CancelComputeMenu").createMenuItem(), "cancelCompute");
			addItem(popup, buildViewComputeLogMenuItem(), "viewComputeLog");
		}
		JMenuItem mapItem = getDisplayInMapMenu();
		if (mapItem != null)
		{
			popup.addSeparator();
			addItem(popup, mapItem, "displayInMap");
		}
		return popup;
	}

	private void addItem(JPopupMenu popup, JMenuItem item, String cmd)
	{
		item.setActionCommand(cmd);
		item.addActionListener(this);
		popup.add(item);
	}

	/** Adds the bold Edit item that opens the editor. */
	protected void buildEditMenus(JPopupMenu popup)
	{
		if (hasEditor())
		{
			JMenuItem item = BrowserI18n.getI18n("ManagerNode.EditMenu").createMenuItem();
			item.setFont(item.getFont().deriveFont(Font.BOLD));
			addItem(popup, item, "editManager");
		}
	}

	protected JMenuItem buildViewComputeLogMenuItem()
	{
		return BrowserI18n.getI18n("ManagerNode.ViewLogMenu").createMenuItem();
	}

	/** The item that shows the manager in a map window; null for managers not shown on maps. */
	protected JMenuItem getDisplayInMapMenu()
	{
		return null;
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		Manager mgr = getManager();
		if ("editManager".equals(cmd))
			editManager();
		else if ("saveManager".equals(cmd))
			mgr.saveData();
		else if ("saveManagerAs".equals(cmd))
			saveManagerAs();
		else if ("renameManager".equals(cmd))
			renameManager();
		else if ("deleteManager".equals(cmd))
			deleteManager();
		else if ("removeManager".equals(cmd) && mgr.getProject().removeManager(mgr))
			mgr.getProject().writeProjectFile();
		else if ("computeManager".equals(cmd))
			computeManager();
		else if ("cancelCompute".equals(cmd) && mgr instanceof Computable)
			((Computable) mgr).cancelCompute();
		else if ("viewComputeLog".equals(cmd))
			viewComputeLog();
		else if ("displayInMap".equals(cmd) && mgr instanceof MapManager)
			Browser.getBrowserFrame().displayMap((MapManager) mgr);
	}
}

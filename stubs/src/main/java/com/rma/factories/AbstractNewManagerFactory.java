// Stand-in for the framework's factory of new managers: asks name and description, then runs the new-manager command.
package com.rma.factories;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.commands.AbstractNewManagerCommand;
import com.rma.commands.CommandManager;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public abstract class AbstractNewManagerFactory implements NewObjectFactory
{
	private final I18n _i18n;
	private int _maxNameLength = Integer.MAX_VALUE;

	/** @param i18n the manager type's name */
	public AbstractNewManagerFactory(I18n i18n)
	{
		_i18n = i18n;
	}

	public void setMaximumNameLength(int length)
	{
		_maxNameLength = length;
	}

	protected abstract AbstractNewManagerCommand createCommand(Project proj, String name, String desc, RmaFile dir);

	/** The class of the managers made: that of the command's manager. */
	protected Class getManagerClass()
	{
		try
		{
			return Class.forName(createCommand(Project.getCurrentProject(), "", "", null).getManagerClass());
		}
		catch (ClassNotFoundException e)
		{
			return Manager.class;
		}
	}

	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setDirectory(Browser.getBrowserFrame().getCurrentProject().getProjectDirectory());
		return panel;
	}

	public JComponent createOpenObjectPanel()
	{
		return null;
	}

	/** Makes the manager named in the panel; null when the name is empty, too long or taken. */
	public Object createObject(JComponent objectPanel)
	{
		GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		String name = panel.getSelectedName();
		String error = name.length() == 0 ? "NewObject.NoNameMsg" : name.length() > _maxNameLength ? "NewObject.LongNameMsg"
			: proj.getManagerProxy(name, getManagerClass()) != null ? "NewObject.NameUsedMsg" : null;
		if (error != null)
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), BrowserI18n.getI18n(error).format(name, _maxNameLength));
			return null;
		}
		AbstractNewManagerCommand cmd = createCommand(proj, name, panel.getSelectedDescription(), new RmaFile(panel.getDirectory()));
		CommandManager.getInstance().invokeCommand(cmd);
		return cmd.getManager();
	}

	public String toString()
	{
		return _i18n.getText();
	}
}

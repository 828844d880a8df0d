// Stand-in for the host's base plug-in: a named plug-in that the host program loaded.
package hec2.plugin;

import com.rma.client.Browser;
import com.rma.message.Message;
import com.rma.model.Project;

import hec2.model.ProgramOrderItem;

public abstract class AbstractPlugin
{
	private String _name;
	/** The plug-in's model as it takes its place in simulations; null for a plug-in that has none. */
	protected ProgramOrderItem _programOrderItem;

	/** Whether the host program is running, so that a plug-in's main may make the plug-in. */
	public static boolean checkForApp()
	{
		return Browser.getBrowser() != null;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public ProgramOrderItem getProgramOrderItem()
	{
		return _programOrderItem;
	}

	protected void setProgramOrderItem(ProgramOrderItem poi)
	{
		_programOrderItem = poi;
	}

	/** Shows a message in the host's message area. */
	public void addMessage(Message msg)
	{
		if (Browser.getBrowserFrame() != null)
			Browser.getBrowserFrame().addMessage(msg);
		else
			System.out.println(msg.getText());
	}

	/** Told when the host drops the plug-in; the base keeps nothing to release. */
	public void unload()
	{
	}

	/** The path as the open project's folder gives it: a relative path is taken in that folder. */
	public String getAbsolutePath(String path)
	{
		Project p = Project.getCurrentProject();
		return p == null || p.isNoProject() ? path : p.getAbsolutePath(path);
	}

	/** The path relative to the open project's folder when it lies in it, else as given. */
	public String getRelativePath(String path)
	{
		Project p = Project.getCurrentProject();
		return p == null || p.isNoProject() ? path : p.getRelativePath(path);
	}

	public void addMessage(String msg)
	{
		addMessage(new Message(msg));
	}

	/** Reports an error on the host's error output, after its title when it has one (no dialog holds up the host's start). */
	public void postError(String msg, String title)
	{
		System.err.println(title == null || title.isEmpty() ? msg : title + ": " + msg);
	}

	public String toString()
	{
		return _name;
	}
}

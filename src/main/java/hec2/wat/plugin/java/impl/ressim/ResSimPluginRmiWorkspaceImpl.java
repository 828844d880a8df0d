/*
 * An RMI workspace for ResSim that places each run file under the workspace's "rss" folder and
 * reports ResSimPluginRun as its run class. The three constructors only pass their port or name
 * and identifier to the parent workspace.
 */
package hec2.wat.plugin.java.impl.ressim;

import hec.io.Identifier;
import hec.model.UserInterface;
import hec.rss.server.AutoLoadRssRmiWorkspaceImpl;

import java.rmi.RemoteException;

import rma.util.RMAIO;

public class ResSimPluginRmiWorkspaceImpl extends  AutoLoadRssRmiWorkspaceImpl
{
	UserInterface _userInterface = null;
	
	public ResSimPluginRmiWorkspaceImpl(int port) throws RemoteException {
		super(port);
	}
	
	public ResSimPluginRmiWorkspaceImpl(Integer port) throws RemoteException {
		super(port);
	
	}
	
	public ResSimPluginRmiWorkspaceImpl(String name, Identifier id) throws RemoteException
	{
		super(name, id);
		
	}
	
	public void setUserInterface(UserInterface ui)
	{
		_userInterface = ui;
	}
	
  protected String getRssRunPath(String rssRunName)
  {
    // The path is the workspace path, then "/rss/", then the run name as converted by
    // RMAIO.userNameToFileName, then the ".rssrun" extension.
    return getWorkspacePath() + "/" + "rss" + "/"  + RMAIO.userNameToFileName(rssRunName) + "." + "rssrun";
  }
  
  protected String getRunClassName()
  {
  	return ResSimPluginRun.class.getName();
  }
	
}

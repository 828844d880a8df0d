/*
 * Forwards map add and remove, version and directory requests to the plugin's server in
 * _javaServer, but only when isServerAlive() reports it already running, since that check never
 * asks for a start. Remote and other failures are printed, and each method falls back to doing
 * nothing, a localized unknown-version text, or an empty string.
 */
package hec2.wat.plugin.java;

import hec2.plugin.ClientServerPlugin;
import hec2.plugin.java.AbstractJavaClientPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.util.WatI18n;

import java.rmi.RemoteException;

public abstract class SimpleJavaPluginClient extends AbstractJavaClientPlugin implements ClientServerPlugin, SimpleWatPlugin
{
	/**
	 * 
	 * @param requestedPort - default port number for the server to run on
	 */
	public SimpleJavaPluginClient(int requestedPort)
	{
		super(requestedPort);
	}
	public boolean isServerAlive()
	{
		// Checks liveness without requesting a server start.
		return isServerAlive(false);
	}
	public void addMap(String mapPath)
	{
		if (!isServerAlive()) return;
		try 
		{
			_javaServer.addMap(mapPath);
		} 
		catch (RemoteException e) 
		{
			System.out.println("addMap" +getName()+":RemoteException " + e);
		}
		catch (Exception e) 
		{
			System.out.println("addMap"+getName()+":Exception " + e);
			e.printStackTrace();
		}
	}
	public void removeMap(String mapPath)
	{
		if (!isServerAlive()) return;
		try 
		{
			_javaServer.removeMap(mapPath);
		} 
		catch (RemoteException e) 
		{
			System.out.println("removeMap"+getName()+":RemoteException " + e);
		}
		catch (Exception e) 
		{
			System.out.println("removeMap"+getName()+":Exception " + e);
			e.printStackTrace();
		}
	}
	/**
	 * get the version of the plugin
	 */
	public String getVersion()
	{
		// The same localized text is returned when the server is down and when the remote call
		// fails.
		if (!isServerAlive()) return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText(); //$NON-NLS-1$
		try
		{
			return _javaServer.getVersion();
		} 
		catch (RemoteException e) 
		{
			System.out.println("getVersion"+getName()+":RemoteException " + e);
		} 
		catch (Exception e) 
		{
			System.out.println("getVersion"+getName()+":Exception " + e);
			e.printStackTrace();
		}
	
		return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText(); //$NON-NLS-1$
	}
	
	/**
	 * get the name of the watershed plugin directory
	 * @return name of the watershed plugin directory
	 */
	public String getDirectory()
	{
		// An empty string stands for both a stopped server and a failed remote call.
		if (!isServerAlive()) return "";
		try
		{
			return _javaServer.getDirectory();
		} 
		catch (RemoteException re) 
		{
			System.out.println("getDirectory"+getName()+":RemoteException " + re);
		} 
		catch (Exception e) 
		{
			System.out.println("getDirectory"+getName()+":Exception " + e);
			e.printStackTrace();
		}
		return "";
	}	
}

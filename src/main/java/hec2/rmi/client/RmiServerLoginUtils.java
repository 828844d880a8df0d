/*
 * Finds which login servers an RMI server is registered with. It looks up the remote object at the
 * server's URL, checks that it is a ControllableServer, and asks it for its login server URLs.
 * Every failure posts a message against the parent component and returns null; an empty list also
 * returns null, with no message.
 */
package hec2.rmi.client;

import hec.csinterface.ControllableServer;
import hec.rmi.Naming;

import hec2.rmi.data.RmiServerInfo;

import java.awt.Component;
import java.net.MalformedURLException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class RmiServerLoginUtils
{
	public static List<String> lookupLoginServers(Component parent, RmiServerInfo rmiServerInfo)
	{
		String namedServerUrl = rmiServerInfo.getUrl();
		Remote remote;
		try
		{
			// Malformed URLs and unmarshalling errors have their own messages, and any other
			// lookup failure is reported as unable to locate.
			remote = Naming.lookup(namedServerUrl);
		}
		catch (MalformedURLException e)
		{
			StringBuffer sb = new StringBuffer("Url, ");
			sb.append(namedServerUrl);
			sb.append(", is invalid.");
			RMAIO.postError(parent, sb.toString());
			return null;
		}
		catch(UnmarshalException e)
		{
			StringBuffer sb = new StringBuffer("Incompatible version at ");
			sb.append(namedServerUrl);
			RMAIO.postWarning(parent, sb.toString());
			return null;
		}
		catch (Exception e)
		{
			StringBuffer sb = new StringBuffer("Unable to locate server at ");
			sb.append(namedServerUrl);
			
			RMAIO.postWarning(parent, sb.toString());
			return null;
		}

		if (!(remote instanceof ControllableServer))
		{
			StringBuffer sb = new StringBuffer("Server at ");
			sb.append(namedServerUrl);
			sb.append(" is not a CWMS server.");
			
			RMAIO.postWarning(parent, sb.toString());
			return null;
		}
		
		ControllableServer controllableServer = (ControllableServer) remote;
		List<String> strUrlList;
        try
        {
	        List urlList = controllableServer.getLoginServerUrlsRegisteredWith();
			
			if (urlList == null || urlList.size() < 1) return null;
			strUrlList = new ArrayList<String>();
			// Copies the untyped remote list into a new String list; the elements are assumed to
			// be strings.
			strUrlList.addAll(urlList);
	        
        }
        catch (RemoteException e)
        {
			StringBuffer sb = new StringBuffer("Error retrieving login server list from ");
			sb.append(namedServerUrl);
			
			RMAIO.postWarning(parent, sb.toString());
			return null;
        }
    	return strUrlList;
	
	}
}

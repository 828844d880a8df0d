// Stand-in for the client-server library's RMI naming: lookups and binds handed on to java.rmi.Naming, and remote objects served on this machine only.
package hec.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public class Naming
{
	/** Server sockets on the loopback address only; one instance, so that exported objects share a port. */
	private static final RMIServerSocketFactory LOOPBACK = new RMIServerSocketFactory()
	{
		public ServerSocket createServerSocket(int port) throws IOException
		{
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}
	};

	/** The remote object at the url, e.g. "//localhost:1099/LoginServer". */
	public static Remote lookup(String url) throws MalformedURLException, RemoteException, NotBoundException
	{
		return java.rmi.Naming.lookup(url);
	}

	/** Binds the object at the url, starting a registry on the url's port (on loopback) when none answers there. */
	public static void rebind(String url, Remote obj) throws MalformedURLException, RemoteException
	{
		java.net.URI uri = java.net.URI.create(url.startsWith("//") ? "rmi:" + url : url);
		int port = uri.getPort() < 0 ? Registry.REGISTRY_PORT : uri.getPort();
		try
		{
			java.rmi.Naming.rebind(url, obj);
		}
		catch (java.rmi.ConnectException e)
		{
			setHostName();
			LocateRegistry.createRegistry(port, null, LOOPBACK);
			java.rmi.Naming.rebind(url, obj);
		}
	}

	/** Serves the object over RMI on the loopback address. */
	public static Remote exportObject(Remote obj) throws RemoteException
	{
		setHostName();
		return UnicastRemoteObject.exportObject(obj, 0, null, LOOPBACK);
	}

	/** Stubs name the loopback address, where the objects listen. */
	private static void setHostName()
	{
		if (System.getProperty("java.rmi.server.hostname") == null)
			System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
	}
}

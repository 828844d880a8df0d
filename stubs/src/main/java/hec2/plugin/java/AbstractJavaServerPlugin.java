// Stand-in for the host's base of a plug-in's server object: a named remote object, reached on this machine only, that can import a model's data.
package hec2.plugin.java;

import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public abstract class AbstractJavaServerPlugin extends UnicastRemoteObject
{
	/** Server sockets on the loopback address only; remote references name that address. */
	public static final RMIServerSocketFactory LOOPBACK = new LoopbackSocketFactory();

	private final String _name;

	/**
	 * Exports the server on the port (0: any) of this machine's loopback address.
	 */
	protected AbstractJavaServerPlugin(int port, String name) throws RemoteException
	{
		super(port, null, LOOPBACK);
		_name = name;
	}

	/** The name the server is known by, in the RMI registry among others. */
	public String getName()
	{
		return _name;
	}

	/**
	 * Makes the remote references of this JVM name the loopback address, unless the setting
	 * java.rmi.server.hostname names another; needed before RMI's first use in the JVM.
	 */
	static void nameLoopback()
	{
		if (System.getProperty("java.rmi.server.hostname") == null)
		{
			System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
		}
	}

	/** Imports a model's data as the options say; true when it did. */
	public abstract boolean importData(ImportOptions options) throws PluginException, RemoteException;

	private static class LoopbackSocketFactory implements RMIServerSocketFactory, Serializable
	{
		LoopbackSocketFactory()
		{
			nameLoopback();
		}

		public ServerSocket createServerSocket(int port) throws IOException
		{
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}

		public boolean equals(Object o)
		{
			return o instanceof LoopbackSocketFactory;
		}

		public int hashCode()
		{
			return LoopbackSocketFactory.class.hashCode();
		}
	}
}

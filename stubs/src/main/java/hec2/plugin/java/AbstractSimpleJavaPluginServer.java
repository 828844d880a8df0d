// Stand-in for the host's base of a plug-in's server program: started by the client as its own Java process and bound in an RMI registry on this machine.
package hec2.plugin.java;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public abstract class AbstractSimpleJavaPluginServer extends AbstractJavaServerPlugin implements SimpleJavaPluginServer
{
	/** Set by {@link #init(int, String)} before it makes the server, which may ask for it. */
	private static boolean _startedAsServer;
	private static boolean _watching;
	/** The server of this process, kept while it is bound. */
	private static AbstractSimpleJavaPluginServer _server;

	/** A server made inside the host's JVM: exported on any port, bound nowhere. */
	protected AbstractSimpleJavaPluginServer() throws RemoteException
	{
		super(0, null);
	}

	/**
	 * @param port the port of the server's registry, which the server shares
	 * @param name the name the server is bound under
	 */
	public AbstractSimpleJavaPluginServer(int port, String name) throws RemoteException
	{
		super(port, name);
	}

	/**
	 * The port given as the first argument of the server program (the client passes the port it
	 * chose), else the default.
	 */
	public static int getRmiPort(String[] args, int defaultPort)
	{
		if (args != null && args.length > 0)
		{
			try
			{
				return Integer.parseInt(args[0].trim());
			}
			catch (NumberFormatException e)
			{
				System.out.println("getRmiPort:not a port " + args[0] + ", using " + defaultPort);
			}
		}
		return defaultPort;
	}

	/**
	 * Starts the server program: an RMI registry on the port of this machine, and the server of the
	 * class (made with the port as an Integer) bound in it under its name; the program ends with
	 * the host. A failure ends the program, so that the client sees the server gone.
	 */
	public static void init(int port, String className)
	{
		_startedAsServer = true;
		try
		{
			Registry registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
			_server = (AbstractSimpleJavaPluginServer) Class.forName(className).getConstructor(Integer.class).newInstance(port);
			registry.rebind(_server.getName(), _server);
			System.out.println("init:" + className + " bound as " + _server.getName() + " on port " + port);
			watchClient();
		}
		catch (Exception e)
		{
			System.out.println("init:failed to start " + className + " on port " + port + ": " + e);
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Ends this server program when the host that started it is gone, so that no server outlives
	 * its client; nothing for a server made in the host's JVM, or once it watches already.
	 */
	protected static synchronized void watchClient()
	{
		final java.util.Optional<ProcessHandle> client = ProcessHandle.current().parent();
		if (!_startedAsServer || _watching || !client.isPresent())
		{
			return;
		}
		_watching = true;
		Thread watch = new Thread("client check in")
		{
			public void run()
			{
				client.get().onExit().join();
				System.out.println("watchClient:client " + client.get().pid() + " is gone, exiting");
				System.exit(0);
			}
		};
		watch.setDaemon(true);
		watch.start();
	}

	public void ping()
	{
	}

	public long getProcessId()
	{
		return ProcessHandle.current().pid();
	}
}

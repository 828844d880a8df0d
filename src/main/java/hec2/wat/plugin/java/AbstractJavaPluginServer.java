package hec2.wat.plugin.java;

import hec2.plugin.java.AbstractSimpleJavaPluginServer;

import java.rmi.RemoteException;

/**
 * Base of the servers that {@link JavaPluginClient}s reach: a plugin server with the calls of
 * {@link JavaPluginServer}. The subclass implements those calls.
 */
public abstract class AbstractJavaPluginServer extends AbstractSimpleJavaPluginServer implements JavaPluginServer
{
	/**
	 * A server made inside the host's own JVM, not started as its own process nor bound in a
	 * registry.
	 */
	public AbstractJavaPluginServer() throws RemoteException
	{
		super();
	}

	/**
	 * @param port - port number of the server's RMI registry
	 * @param name - the name the server is bound under in the registry
	 */
	public AbstractJavaPluginServer(int port, String name) throws RemoteException
	{
		super(port, name);
	}

	/**
	 * Watches the host that started this server as its own process, and ends the server when the
	 * host is gone, so no server outlives its client. A server made in the host's JVM does nothing
	 * here.
	 */
	protected void startClientCheckIn()
	{
		if (!isStartedAsServer())
		{
			return;
		}
		final java.util.Optional<ProcessHandle> client = ProcessHandle.current().parent();
		if (!client.isPresent())
		{
			return;
		}
		Thread checkIn = new Thread("client check in")
		{
			public void run()
			{
				client.get().onExit().join();
				System.out.println("startClientCheckIn:client " + client.get().pid() + " is gone, exiting");
				System.exit(0);
			}
		};
		checkIn.setDaemon(true);
		checkIn.start();
	}
}

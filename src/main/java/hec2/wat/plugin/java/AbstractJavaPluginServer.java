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
		// A subclass that overrides this method without calling watchClient loses the watch
		// described above.
		watchClient();
	}
}

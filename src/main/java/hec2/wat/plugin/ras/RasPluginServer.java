package hec2.wat.plugin.ras;

import hec.csinterface.RmiProgress;

import java.lang.reflect.InvocationTargetException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The RAS compute server as the client finds it in the RMI registry under "RasPluginServer": it
 * takes each command as an XML request and answers with an XML reply (XmlPluginUtils).
 */
public interface RasPluginServer extends Remote
{
	/**
	 * @param xml the request
	 * @return the reply
	 * @throws InvocationTargetException when the command failed with an exception of its own
	 * @throws IllegalAccessException when the server no longer takes commands
	 */
	String sendCommand(String xml) throws RemoteException, IllegalAccessException, InvocationTargetException;

	/** The callback that the next compute reports its progress and messages to. */
	void addCallback(RmiProgress callback) throws RemoteException;
}

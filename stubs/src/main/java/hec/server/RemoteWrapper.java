// Stand-in for the server library's remote wrapper: a remote object's stub carried inside serializable data.
package hec.server;

import java.io.Serializable;
import java.rmi.Remote;

public class RemoteWrapper implements Serializable
{
	private final Remote _remote;

	public RemoteWrapper(Remote remote)
	{
		_remote = remote;
	}

	public Remote getRemote()
	{
		return _remote;
	}
}

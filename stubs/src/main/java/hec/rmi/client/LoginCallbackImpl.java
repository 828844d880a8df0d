// Stand-in for the client-server library's login callback: what a login server may tell a logged-on client.
package hec.rmi.client;

import hec.callback.services.ClientCallbackService;

public class LoginCallbackImpl
{
	private final String _userId;
	private final ClientCallbackService _service;

	public LoginCallbackImpl(String userId, ClientCallbackService service)
	{
		_userId = userId;
		_service = service;
	}

	public String toString()
	{
		return "login callback of " + _userId;
	}
}

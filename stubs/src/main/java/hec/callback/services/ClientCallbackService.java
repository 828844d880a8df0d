// Stand-in for the client-server library's client callback service: the notifications a client registers with its login server.
package hec.callback.services;

import hec.rmi.client.LoginCallbackImpl;
import hec.security.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/** The login server stand-in sends no notifications, so attaching only records the callbacks. */
public class ClientCallbackService
{
	private final UserProfile _profile;
	private final List<LoginCallbackImpl> _callbacks = new ArrayList<LoginCallbackImpl>();

	public ClientCallbackService(UserProfile profile)
	{
		_profile = profile;
	}

	public void addCallbackNotification(LoginCallbackImpl callback)
	{
		_callbacks.add(callback);
	}

	public void attachToServer()
	{
		Logger.getLogger(ClientCallbackService.class.getName()).fine(_callbacks + " attached for " + _profile.getUserId());
	}
}

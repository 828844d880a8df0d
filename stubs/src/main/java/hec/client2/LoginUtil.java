// Stand-in for the client library's login helpers.
package hec.client2;

import hec.callback.services.ClientCallbackService;
import hec.security.UserProfile;

public class LoginUtil
{
	/** A callback service for the logged-on user. */
	public static ClientCallbackService createClientCallbackService(UserProfile profile)
	{
		return new ClientCallbackService(profile);
	}
}

// Stand-in for the login library's user profile: who logged on, with the session's user id and key.
package hec.security;

import java.io.Serializable;

public class UserProfile implements Serializable
{
	private final String _userName;
	private final String _password;
	private final String _userId;
	private final long _key;

	public UserProfile(String userName, String password, String userId, long key)
	{
		_userName = userName;
		_password = password;
		_userId = userId;
		_key = key;
	}

	public String getUserName()
	{
		return _userName;
	}

	public String getPassword()
	{
		return _password;
	}

	public String getUserId()
	{
		return _userId;
	}

	public long getKey()
	{
		return _key;
	}
}

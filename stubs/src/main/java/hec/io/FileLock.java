// Stand-in for the data library's file lock: a user's hold on a file that a file server keeps.
package hec.io;

import java.io.Serializable;

public class FileLock implements Serializable
{
	private final String _user;

	public FileLock(String user)
	{
		_user = user;
	}

	public String getUser()
	{
		return _user;
	}
}

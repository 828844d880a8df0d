// Stand-in for the data library's user id: whom remote calls are made for, in the whole client or per server thread.
package hec.lang;

/**
 * buildUserId(true) keeps one id for the whole program (a client); buildUserId(false) keeps one
 * per thread, handed on to the threads it starts (a server running jobs for several users).
 */
public class UserId
{
	private static boolean _clientSide = true;
	private static UserId _programId;
	private static final InheritableThreadLocal<UserId> _threadId = new InheritableThreadLocal<UserId>();

	private final String _userId;
	private final long _key;
	private final String _serverUrl;

	private UserId(String userId, long key, String serverUrl)
	{
		_userId = userId;
		_key = key;
		_serverUrl = serverUrl;
	}

	public static void buildUserId(boolean clientSide)
	{
		_clientSide = clientSide;
	}

	public static void setUserId(String userId, long key)
	{
		setUserId(userId, key, null);
	}

	/** The id and key, as given for the server at the url (null: any server). */
	public static void setUserId(String userId, long key, String serverUrl)
	{
		UserId id = new UserId(userId, key, serverUrl);
		if (_clientSide)
			_programId = id;
		else
			_threadId.set(id);
	}

	public static UserId getUserIDObj()
	{
		return _clientSide ? _programId : _threadId.get();
	}

	/** The id's user, or null when none is set. */
	public static String getUserId()
	{
		UserId id = getUserIDObj();
		return id == null ? null : id._userId;
	}

	public String toString()
	{
		return _userId + " (key " + _key + (_serverUrl == null ? "" : ", " + _serverUrl) + ")";
	}
}

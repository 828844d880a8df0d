// Stand-in for the login library's server entry: a display name, host, port, server name and one extra column.
package hec.login.data;

/**
 * The url is "//host:port" and the serialized form "display name" followed by the url, so that
 * subclasses adding to the url add to the serialized form too.
 */
public class ServerInfo
{
	private String _displayName;
	private String _host;
	private String _port;
	private String _serverName;
	private String _extraColumn1;

	public String getDisplayName()
	{
		return _displayName;
	}

	public void setDisplayName(String displayName)
	{
		_displayName = displayName;
	}

	public String getHost()
	{
		return _host;
	}

	public void setHost(String host)
	{
		_host = host;
	}

	public String getPort()
	{
		return _port;
	}

	public void setPort(String port)
	{
		_port = port;
	}

	public String getServerName()
	{
		return _serverName;
	}

	public void setServerName(String serverName)
	{
		_serverName = serverName;
	}

	public String getExtraColumn1()
	{
		return _extraColumn1;
	}

	public void setExtraColumn1(String value)
	{
		_extraColumn1 = value;
	}

	public String getUrl()
	{
		return "//" + _host + ":" + _port;
	}

	public String toSerializeString()
	{
		return _displayName + getUrl();
	}

	public String toString()
	{
		return _displayName;
	}
}

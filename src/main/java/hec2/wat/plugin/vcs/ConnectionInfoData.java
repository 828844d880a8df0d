package hec2.wat.plugin.vcs;

/**
 * Describes one repository connection. toString gives "host:port/path", which is the key saved as
 * the "default" preference.
 */
public class ConnectionInfoData {
	public String host;
	public int port;
	public String user;
	public char[] password;
	public String path = "";
	

	public ConnectionInfoData(String h, int p, String pth, String u) {
		host = h;
		port = p;
		path = pth;
		user = u;		
	}

	public ConnectionInfoData() {
	}

	@Override
	public String toString() {
		// Example: host "srv", port 1666, path "a/b" gives "srv:1666/a/b". The user and password
		// are not part of it.
		return host + ":" + port + "/" + path;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof ConnectionInfoData)) {
			return false;
		}
		return equals((ConnectionInfoData)obj);
	}
	
	/**
	 * Host, port, path and user must all match; the password is ignored. A null field never equals
	 * anything, unless both are the same instance.
	 */
	public boolean equals(ConnectionInfoData that) {
		// Similar to comparing strings, a null pointer will never equal an empty pointer or a pointer set to "", but an empty pointer will equal its self;
		if(that == null) {
			return false;
		}
		if(this == that) {
			return true;
		}
		if(host == null || !host.equals(that.host)) {
			return false;
		}
		if(port != that.port) {
			return false;
		}
		if(path == null || !path.equals(that.path)) {
			return false;
		}
		if(user == null || !user.equals(that.user)) {
			return false;
		}
		return true;
	}
}

package hec2.rmi.data;

import hec.login.data.ServerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Login Server stores the RmiServerInfo in
 * a serialized string
 *  "SERVER DESCRIPTION//HOST:PORT/SERVERNAME;LOGINSERVERURL"
 * @see java.util.regex.Pattern
 */
public class RmiServerInfo extends ServerInfo {
	/**
	 * The fifth group takes everything after the last ";", so a login server URL containing ";"
	 * would be split wrongly.
	 */
	public final String parsingRegexp = "(.*)//(.*):(.*)/(.*);(.*)";
	public final Pattern parsingPattern = Pattern.compile(parsingRegexp);

	/**
	 * Use this constructor for building the table.  Parsing is done field by field
	 */
	public RmiServerInfo(){
	}

	/**
	 * Use this constructor to pass in a serialized form.  The
	 * server information will be extracted from the string. 
	 * 
	 * @param serializedString
	 */
	public RmiServerInfo(String serializedString) {
		parseString(serializedString);
	}
	
	private void parseString(String serializedString) {
		// A null string throws NullPointerException here, unlike LoginServerInfo, which returns
		// early.
		Matcher m = parsingPattern.matcher(serializedString);
		
		if (   !m.matches() 
			|| m.groupCount()!= 5 ) {
			// A non-matching string leaves every field unset and raises no error.
			return;
		}
			
			String displayName    = m.group(1);
			String host           = m.group(2);
			String port           = m.group(3);
			String serverName     = m.group(4);
			String loginServerUrl = m.group(5);
							
			setDisplayName(displayName);
			setHost(host);
			setPort(port);
			setServerName(serverName);
			// The login server URL is kept in the first extra column; getLoginServerUrl and
			// setLoginServerUrl read and write the same slot.
			setExtraColumn1("null".equals(loginServerUrl) ? null : loginServerUrl);
	}
	
	
	@Override
	public String getUrl() {
		String url = super.getUrl();
		StringBuilder sb = new StringBuilder(url);
		sb.append("/");
		sb.append( getServerName() );
		
		return sb.toString();
	}
	
	@Override
	public String toSerializeString() {
		String serializeString = super.toSerializeString(); 
		
		StringBuilder sb = new StringBuilder(serializeString);
		sb.append(";");
		// Appends ";" and the URL so the result parses back through parsingRegexp; a null URL is
		// written as "null".
		sb.append( getExtraColumn1() );
		return sb.toString();
	}
	
	public String getLoginServerUrl() {
		return getExtraColumn1();
	}
	
	public LoginServerInfo getLoginServerInfo() {
		String loginServerUrl = getLoginServerUrl();
		
		// Some RmiServers might not have a Login Server
		if (loginServerUrl != null) {
			// A URL that does not match the login pattern still yields an object, but with unset
			// fields.
			return new LoginServerInfo(loginServerUrl);
		} else {
			return null;
		}
			
	}
	
	public void setLoginServerUrl(String url) {
		setExtraColumn1(url);
	}

}

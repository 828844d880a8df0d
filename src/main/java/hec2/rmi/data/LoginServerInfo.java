package hec2.rmi.data;

import hec.login.data.ServerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mutable extension of ServerInfo.
 */
public class LoginServerInfo extends ServerInfo {
	/**
	 * Each group is greedy, so a display name containing "//" or a host containing ":" shifts the
	 * split toward the last separator.
	 */
	public final String parsingRegexp = "(.*)//(.*):(.*)/(.*)";
	public final Pattern parsingPattern = Pattern.compile(parsingRegexp);
	
	/**
	 * Expects a String, e.g  "DISPLAY NAME//HOST:PORT/LoginServer"
	 * @param serializedString
	 * where first item is a display name, the second and third are host an port,
	 * and the last item is the server name.
	 */
	public LoginServerInfo(String serializedString) {
		parseString(serializedString);
	}
	
	
	public void parseString(String serializedString) {
		// Null or empty input leaves every inherited field at its default instead of throwing.
		if (serializedString == null || serializedString.isEmpty()) {
			return;
		}
		
		Matcher m = parsingPattern.matcher(serializedString);
		
		if (   !m.matches()
			|| m.groupCount() !=4 ) {
			return;
		}
		
		String displayName = m.group(1);
		String host        = m.group(2);
		String port        = m.group(3);
		String serverName     = m.group(4);
		
		setDisplayName(displayName);
		setHost(host);
		setPort(port);
		// The parsed server name is ignored; the name is always fixed to "LoginServer".
		setServerName("LoginServer");
	}
	
	public String getUrl() {
		String hostPort = super.getUrl();
		// Add the "LoginServer" name to the end
		StringBuilder sb = new StringBuilder(hostPort);
		sb.append("/");
		// The appended name is fixed, matching what parseString stores.
		sb.append("LoginServer");
		
		return sb.toString();
	}
	
	public String toSerializeString() {
		String displayNameUrl = super.toSerializeString(); 
		
		return displayNameUrl;
	}
}

/*
 * Connects the browser to an RMI server and keeps the login state and remembered servers for it.
 * doLogin first tries a silent login with the stored profile's credentials and otherwise shows a
 * modal dialog; both paths end in userLoggedIn. userLoggedIn copies the server, login server and
 * profile out of the login action, sets up user identity and a login callback, then writes the
 * offered servers and the chosen server into preferences. The getPrefs methods read those
 * preference nodes back. The file opener and file manager share one lazily created remote file
 * manager.
 */
package hec2.rmi.client;

import com.rma.client.BrowserPreferences;
import com.rma.io.FileManager;

import hec.appInterface.FileOpener;
import hec.callback.services.ClientCallbackService;
import hec.client2.LoginUtil;
import hec.csinterface.RmiLogin;
import hec.lang.UserId;
import hec.login.data.ServerInfo;
import hec.rmi.client.LoginCallbackImpl;
import hec.security.UserProfile;

import hec2.client.HecBrowser;
import hec2.rmi.action.RmiServerLoginAction;
import hec2.rmi.data.LoginServerInfo;
import hec2.rmi.data.RmiServerInfo;
import hec2.rmi.ui.RmiServerLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Adapts the HecBrowser for RMI server connections.\<br>
 * Provides a means for logging on to RMI servers using a modal dialog.\<br>
 * Manages RMI server, login server and userProfile variable lifetimes.\<br>
 * Provides File Opener object associated with RMI server used for logging on
 * user.
 */
public class RmiServerBrowser extends HecBrowser
{
	/**
	 * Preference node under which the chosen server is kept, one child per server name holding a
	 * single display-name entry.
	 */
	private static final String LAST_SERVER = "LastServer";
	/**
	 * Preference node under which the offered servers are kept, one child per server name with one
	 * entry per display name.
	 */
	private static final String PREFERRED_SERVERS = "PreferredServers";
	
	/**
	 * These three fields are set together only by userLoggedIn and stay null until a login
	 * succeeds.
	 */
	protected RmiServerInfo _rmiServerInfo = null;
	protected RmiLogin _loginServer = null;
	protected UserProfile _userProfile;
	
	/**
	 * Holds the callback registered with the login server, so the object stays referenced after
	 * userLoggedIn returns.
	 */
	private LoginCallbackImpl _loginCallback;
	/**
	 * Created on the first getRemoteFileOpener call and reused after that.
	 */
	private FileOpener _rmiFileOpener;
	
	/**
	 * Constructor
	 * @param args
	 */
	public RmiServerBrowser(String[] args)
	{
		super(args);
	}
	
	/**
	 * Return RmiServerInfo for last server user logged on.
	 * @return RmiServerInfo for last server user logged on. Null if not logged in.
	 */
	public RmiServerInfo getRmiServerInfo() { return _rmiServerInfo; }
	
	/**
	 * Return RmiLogin for currently  logged on server of user.
	 * @param serverInfo LoginServerInfo
	 * @return RmiLogin to currently logged in server.
	 */
	public RmiLogin getLoginServer(LoginServerInfo serverInfo) { return _loginServer; }
	
	/**
	 * Uses the profile's user name after a login and the superclass value before one.
	 */
	@Override
	public String getUser() { if (_userProfile == null) return super.getUser(); return _userProfile.getUserName();}
	private String getPassword() { if (_userProfile == null) return null; return _userProfile.getPassword();}
	/**
	* Returns user profile for current session.
	* @return user profile for current session. If not logged in returns null;
	*/
	public UserProfile getUserProfile(LoginServerInfo selectedServer) {return _userProfile;}
	
	public void logout(LoginServerInfo serverInfo, UserProfile userProfile)
	{
	}

	/**
	 * Logs in user to RMI server. Optionally converts users to UserId and UserProfile
	 * instances used by Hec Control.\<br>
	 * Uses a modal dialog to select server and login.\<br>
	 * @return <code>false</code> if user cancels login dialog.
	 */
	public boolean doLogin(List<ServerInfo> serverInfoList, RmiServerInfo selectedServerInfo)
	{
		// A first call has no profile, so username and password are null here and the silent
		// attempt is skipped.
		String appName = getAppType();
		String username = getUser();
		String password = getPassword();
		// The same action serves the silent attempt and the dialog, so a failed silent attempt
		// still leaves the dialog with a usable action.
		RmiServerLoginAction action = new RmiServerLoginAction();
		if ((username != null) && (password != null))
		{
			action.setAppName(appName);
			action.setUser(username);
			action.setPassword(password);
			action.setServerInfo(selectedServerInfo);
			// Runs the login directly with no event, using the profile's stored credentials.
			action.actionPerformed(null);
			if (action.isSuccessful())
			{
				// Passes null for servers, so a silent login leaves the preferred-server
				// preferences unchanged and only updates the last-server entry.
				userLoggedIn(null, action);
				return true;
			}
		}
		// Pre-filled with the same user, password and app name; after a failed silent attempt the
		// user sees those values again.
		RmiServerLoginDialog loginDialog = new RmiServerLoginDialog();
		loginDialog.setLoginAction(action);
		loginDialog.fillForm(serverInfoList);
		// Servers added in the setup dialog get the server name of those offered.
		if (!serverInfoList.isEmpty())
			loginDialog.setServerName(serverInfoList.get(0).getServerName());
		if (selectedServerInfo != null)
		{
			loginDialog.setSelectedServer(selectedServerInfo);
		}
		loginDialog.setUsername(username);
		loginDialog.setPassword(password);
		loginDialog.setAppName(appName);
		// The dialog is modal, so setVisible returns only after the user confirms or cancels.
		loginDialog.setVisible(true);
		 // blocks here while the user makes selections.
		 if (loginDialog.isCanceled())
			return false;

		// Only the dialog path passes a server list, so only this path rewrites the preferred
		// servers.
		List<ServerInfo> servers = loginDialog.getServers();
		userLoggedIn(servers, action);
		return true;
	}
	
	public void userLoggedIn(List<ServerInfo> servers, RmiServerLoginAction action)
	{
		// Uses the server-specific user id rather than the bAll form.
		userLoggedIn(servers, action, false);
	}
	
	public void userLoggedIn(List<ServerInfo> servers, RmiServerLoginAction action, boolean bAll)
	{
		Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
		// Expects the action to hold a non-null server info, because its login server info and
		// name are read right away.
		_rmiServerInfo = action.getServerInfo();
		LoginServerInfo loginServerInfo = _rmiServerInfo.getLoginServerInfo();
		_loginServer = action.getLoginServer();
		_userProfile = action.getUserProfile();
		
		// register a call back service
		if (_userProfile != null && _loginServer != null && loginServerInfo != null)
		{
			boolean clientSide = true;
			// User id state is built as client-side before any ids are set.
			UserId.buildUserId(clientSide);

			String loginServerUrl = loginServerInfo.getUrl();
			// Ties the profile's id and key to the login server URL first; then bAll chooses
			// between the two-argument setUserId form and one tied to the RMI server URL.
			UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey(),
				loginServerUrl);
			if (bAll)
				UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey());
			else
				UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey(),
					_rmiServerInfo.getUrl());
			// A failure here is only logged, so the preferences below are still saved when the
			// callback cannot be registered.
			try
			{
				String userId = _userProfile.getUserId();
				_rmiServerInfo.getPort();
				ClientCallbackService clientCallbackService = LoginUtil.createClientCallbackService(_userProfile);
				_loginCallback = new LoginCallbackImpl(userId, clientCallbackService);

				String url = _rmiServerInfo.getLoginServerUrl();
				clientCallbackService.addCallbackNotification(_loginCallback);
				// The callback is added before the service attaches to the server.
				clientCallbackService.attachToServer();
				
				logger.finer("Registering login callback with login server at: " +
					url);
			}
			catch (Exception e)
			{
				logger.log(Level.WARNING, "Error creating login server callback.", e);
			}			
		}

		// store server info in user preferences
		BrowserPreferences preferences = getPreferences();
		Preferences preferredServersNode = preferences.getNode(PREFERRED_SERVERS);
		
		if (servers != null)
		{
			// Groups the servers by server name so that each name's node is cleared once. For
			// example, entries "A/x" and "A/y" become one node A with keys x and y. If the node
			// were cleared for each entry instead, y would erase x.
			Map<String, Map<String, String>> prefsMap = new HashMap<String, Map<String, String>>();
			for (ServerInfo serverInfo : servers)
			{
				// Entries of any other ServerInfo type are skipped and not stored.
				if (!(serverInfo instanceof RmiServerInfo)) continue;

				RmiServerInfo rmiServerInfo = (RmiServerInfo) serverInfo;
				String serverName = rmiServerInfo.getServerName();
				String displayName = rmiServerInfo.getDisplayName();
				String serializeString = rmiServerInfo.toSerializeString();
				Map<String, String> serverNameMap;
				serverNameMap = prefsMap.get(serverName);
				if (serverNameMap == null)
				{
					serverNameMap = new HashMap<String, String>();
					prefsMap.put(serverName, serverNameMap);
				}
				// When two entries share both server name and display name, the later one wins.
				serverNameMap.put(displayName, serializeString);
			}
			Set<Map.Entry<String, Map<String, String>>> entrySet = prefsMap.entrySet();
			for (  Map.Entry<String, Map<String, String>> entry: entrySet)
			{
				String serverName = entry.getKey();
				Map<String, String> serverNameMap = entry.getValue();
				
				Preferences serverNameNode = preferredServersNode.node(serverName);
				try
				{
					// Removing the node and then recreating it drops display names that were
					// stored before but are not offered now.
					serverNameNode.removeNode();
				}
				catch (BackingStoreException e)
				{
					logger.log(Level.FINE, "Error removing prefs server name node", e);
				}
				serverNameNode = preferredServersNode.node(serverName);
				Set<Map.Entry<String, String>> infoEntries = serverNameMap.entrySet();
				for (Map.Entry<String, String> infoEntry : infoEntries)
				{
					String displayName = infoEntry.getKey();
					String serializeString = infoEntry.getValue();
					serverNameNode.put(displayName, serializeString);
				}
			}
		}

		// save last RmiServerInfo
		Preferences lastServerNode = preferences.getNode(LAST_SERVER);
		String serverName = _rmiServerInfo.getServerName();
		String displayName = _rmiServerInfo.getDisplayName();
		String serializeString = _rmiServerInfo.toSerializeString();
		Preferences node = lastServerNode.node(serverName);
		try
		{
			// Cleared so that this node holds exactly one key, which getPrefsLastRmiServerInfo
			// reads as the first key.
			node.removeNode();
		}
		catch (BackingStoreException e)
		{
			logger.log(Level.FINE, "Error removing prefs last server name node", e);
		}
		node = lastServerNode.node(serverName);
		node.put(displayName, serializeString);
		
		try
		{
			// Pushes the preferred-server changes to the backing store; a failure is logged at
			// FINE and not reported.
			preferredServersNode.flush();
			preferredServersNode.sync();
		}
		catch (BackingStoreException e)
		{
			logger.log(Level.FINE, "Error storing server info prefs", e);
		}
		
	}
	
	/**
	 * Rebuilds one RmiServerInfo from each stored serialized string under the server name. It
	 * returns an empty list if the node is missing or reading fails, and the order follows the key
	 * order that Preferences gives.
	 */
	public List<ServerInfo> getPrefsServerInfoList(String serverName)
	{
		Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
		BrowserPreferences preferences = getPreferences();
		Preferences preferredServersNode = preferences.getNode(PREFERRED_SERVERS);
		
		try
		{
			boolean nodeExists = preferredServersNode.nodeExists(serverName);
			if (nodeExists)
			{
				List<ServerInfo> serverInfoList = new ArrayList<ServerInfo>();
				Preferences serverNameNode = preferredServersNode.node(serverName);
				String[] displayNames = serverNameNode.keys();
				for (int ii = 0; ii < displayNames.length; ii++)
				{
					String serializeString = serverNameNode.get(displayNames[ii], null);
					if (serializeString != null)
					{
						RmiServerInfo serverInfo = new RmiServerInfo(serializeString);
						serverInfoList.add(serverInfo);
					}
				}
				return serverInfoList;
			}
		}
		catch (BackingStoreException e)
		{
			logger.log(Level.FINE, "Error getting preferred server names list", e);
		}

		return Collections.emptyList();
	}
	
	/**
	 * Returns the single server stored by userLoggedIn for this name, or null if nothing is stored
	 * or reading fails.
	 */
	public RmiServerInfo getPrefsLastRmiServerInfo(String serverName)
	{
		Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
		BrowserPreferences preferences = getPreferences();
		Preferences lastServerPreferences = preferences.getNode(LAST_SERVER);
		
		try
		{
			boolean nodeExists = lastServerPreferences.nodeExists(serverName);
			if (!nodeExists) return null;
			Preferences serverNameNode = lastServerPreferences.node(serverName);
			String[] displayNames = serverNameNode.keys();
			// A node with no keys counts as no remembered server.
			if (displayNames.length < 1) return null;
			String serializeString = serverNameNode.get(displayNames[0], null);
			if (serializeString != null)
			{
				RmiServerInfo serverInfo = new RmiServerInfo(serializeString);
				return serverInfo;
			}
			
		}
		catch (BackingStoreException e)
		{
			logger.log(Level.FINE, "Error getting preferred server names list", e);
		}

		return null;
	}
	
	/**
	 * A connection failure is only logged, so callers may get an opener that is not connected.
	 * Each call calls connect again on the shared instance.
	 */
	public FileOpener getFileOpener(RmiServerInfo rmiServerInfo)
	{
		RemoteFileManagerImpl rmiFileOpener = getRemoteFileOpener(rmiServerInfo);
		
		// made connection
		try
		{
			rmiFileOpener.connect();
		}
		catch (Throwable t)
		{
			Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
			logger.log(Level.WARNING, "Error connecting to network file server.", t);
		}
		
		return rmiFileOpener;
	}
	
	/**
	 * Returns the same shared instance as getFileOpener, connected the same way.
	 */
	public FileManager getFileManager(RmiServerInfo rmiServerInfo)
	{
		RemoteFileManagerImpl rmiFileOpener = getRemoteFileOpener(rmiServerInfo);
		
		// made connection
		try
		{
			rmiFileOpener.connect();
		}
		catch (Throwable t)
		{
			Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
			logger.log(Level.WARNING, "Error connecting to network file server.", t);
		}
		
		return rmiFileOpener;
	}
	
	public RemoteFileManagerImpl getRemoteFileOpener(RmiServerInfo rmiServerInfo)
	{
		// Only the first call's server info is used to build the instance; later arguments are
		// ignored.
		if (_rmiFileOpener == null)
		{
			_rmiFileOpener = new RemoteFileManagerImpl(rmiServerInfo);
		}
		// The cast works because the only value this method stores is a RemoteFileManagerImpl.
		RemoteFileManagerImpl rmiFileOpener = (RemoteFileManagerImpl) _rmiFileOpener;
		
		return rmiFileOpener;
	}
	
	/**
	 * Ignores the argument and gives the same result as getUser().
	 */
	public String getUser(LoginServerInfo loginServerInfo) {return getUser();}
}

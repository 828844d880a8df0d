// Stand-in for the login server: a sign-in service over RMI on this machine that checks users against a file of its own; its main also serves a folder through a file manager.
package hec.server;

import hec.csinterface.RmiLogin;
import hec.rmi.Naming;
import hec.security.EncryptionType;
import hec.security.UserProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import rma.util.RMAIO;

/**
 * The users file holds lines "user=password" (java.util.Properties); it is read at each login.
 * Names and passwords come as plain bytes (CLEAR_TEXT). A wrong user or password gets no profile.
 *
 * main: settings (system properties) hec.server.port, the registry port (1099 when unset),
 * hec.server.users, the users file (users.properties), and hec.server.root, the folder served
 * (the working folder). Binds "//localhost:port/LoginServer" and
 * "//localhost:port/RmiFileManager", which names the login server as the one it takes users from.
 */
public class RmiLoginImpl implements RmiLogin
{
	private final File _usersFile;
	private final Map<String, UserProfile> _sessions = new HashMap<String, UserProfile>();
	private final SecureRandom _random = new SecureRandom();
	private int _count;

	public RmiLoginImpl(File usersFile) throws RemoteException
	{
		_usersFile = usersFile;
		Naming.exportObject(this);
	}

	public EncryptionType getEncryptionType()
	{
		return EncryptionType.CLEAR_TEXT;
	}

	public String getAuthenticationServiceType()
	{
		return "file " + _usersFile;
	}

	public String[] getVersionStamp()
	{
		String[] stamp = RMAIO.getVersionStamp();
		return stamp == null ? new String[] {""} : stamp;
	}

	public synchronized UserProfile login(byte[] user, byte[] password, String appName) throws RemoteException
	{
		String name = new String(user, StandardCharsets.UTF_8);
		String pass = new String(password, StandardCharsets.UTF_8);
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(_usersFile))
		{
			users.load(in);
		}
		catch (IOException e)
		{
			throw new RemoteException("Cannot read the users file " + _usersFile, e);
		}
		if (!pass.equals(users.getProperty(name)))
		{
			System.out.println("LoginServer: " + name + " refused (" + appName + ")");
			return null;
		}
		UserProfile profile = new UserProfile(name, pass, name + "-" + (++_count), _random.nextLong());
		_sessions.put(profile.getUserId(), profile);
		System.out.println("LoginServer: " + name + " logged on as " + profile.getUserId() + " (" + appName + ")");
		return profile;
	}

	public synchronized boolean logout(String userId, String password)
	{
		UserProfile profile = _sessions.get(userId);
		if (profile == null || !profile.getPassword().equals(password))
			return false;
		_sessions.remove(userId);
		System.out.println("LoginServer: " + userId + " logged off");
		return true;
	}

	public static void main(String[] args) throws Exception
	{
		int port = Integer.getInteger("hec.server.port", Registry.REGISTRY_PORT);
		String loginUrl = "//localhost:" + port + "/LoginServer";
		Naming.rebind(loginUrl, new RmiLoginImpl(new File(System.getProperty("hec.server.users", "users.properties"))));
		File root = new File(System.getProperty("hec.server.root", ".")).getAbsoluteFile();
		RmiFileManagerImpl files = new RmiFileManagerImpl(root, "RmiFileManager");
		files._loginServerUrls.add(loginUrl);
		files.rebindServer(files.getServerUrl());
		System.out.println("LoginServer at " + loginUrl + ", files of " + root + " at " + files.getServerUrl());
	}
}

/*
 * Tests the RMI server browser against a login and file server started in this JVM on a free port,
 * and the server lists the browser keeps in its preferences. The first test starts the server,
 * with a users file and a served folder handed over as system properties. Because doLogin does not
 * return until the login ends, a Swing timer answers the login dialog. The test then lists and
 * reads a file through the browser's file manager and logs off. Each test builds its browser
 * through browser(), which records it so dropPreferences can remove the preferences it wrote.
 */
package hec2.rmi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.SplashInformation;

import hec.csinterface.RmiLogin;
import hec.io.Identifier;
import hec.login.data.ServerInfo;
import hec.security.UserProfile;
import hec.server.RmiLoginImpl;

import hec2.rmi.action.RmiServerLoginAction;
import hec2.rmi.action.RmiServerLogoffAction;
import hec2.rmi.data.RmiServerInfo;
import hec2.rmi.ui.RmiServerLoginDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RmiServerBrowserTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by browser() so dropPreferences knows whose preferences to remove; it stays null in a
	 * test that never builds a browser.
	 */
	private RmiServerBrowser _browser;

	/**
	 * Makes a browser with no arguments and splash information taken from this test class; each
	 * call replaces _browser.
	 */
	private RmiServerBrowser browser()
	{
		_browser = new RmiServerBrowser(new String[0]);
		_browser.setSplashInformation(new SplashInformation(RmiServerBrowserTest.class));
		return _browser;
	}

	@After
	public void dropPreferences() throws Exception
	{
		// Removes the node that holds LastServer, so the server lists and last server written by
		// one test do not reach the next; nothing is removed when no browser was built.
		if (_browser != null)
			_browser.getPreferences().getNode("LastServer").parent().removeNode();
	}

	/**
	 * Logs on through the login dialog, where a wrong password is refused and the dialog stays,
	 * then lists and reads a file of the file server and logs off.
	 */
	@Test
	public void logOnReadAFileAndLogOff() throws Exception
	{
		// The timer can only find and answer the login dialog when it really shows, so the test is
		// skipped without a display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		int port;
		// Binding port 0 and closing the socket gives a port that was free a moment ago, for the
		// server to use.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		File users = folder.newFile("users.properties");
		// A properties file with a single user and that user's password, the pair the second login
		// attempt types.
		Files.write(users.toPath(), "alice=secret\n".getBytes(StandardCharsets.UTF_8));
		File served = folder.newFolder("served");
		new File(served, "reports").mkdir();
		Files.write(new File(served, "reports/peaks.txt").toPath(), "5230 cfs\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(served, "reports/notes.md").toPath(), "-\n".getBytes(StandardCharsets.UTF_8));
		// The server's port, users file and served root reach main through these properties; they
		// are cleared as soon as main returns so no later code sees them.
		System.setProperty("hec.server.port", String.valueOf(port));
		System.setProperty("hec.server.users", users.getPath());
		System.setProperty("hec.server.root", served.getPath());
		RmiLoginImpl.main(new String[0]);
		System.clearProperty("hec.server.port");
		System.clearProperty("hec.server.users");
		System.clearProperty("hec.server.root");

		RmiServerBrowser browser = browser();
		// A name, then the file server URL and the login server URL split by a semicolon, both on
		// the port picked above.
		RmiServerInfo server = new RmiServerInfo("Files//localhost:" + port + "/RmiFileManager;//localhost:" + port + "/LoginServer");
		List<String> typed = new ArrayList<>();
		// One-element array so the timer's lambda can store whether the first attempt was refused;
		// typed records each password in the order entered.
		boolean[] refused = new boolean[1];
		// Timer events run on the event thread every 300 ms; any showing login dialog gets the
		// user name and a password, wrong on the first round and right after that.
		Timer typist = new Timer(300, e -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof RmiServerLoginDialog && w.isShowing())
				{
					RmiServerLoginDialog dialog = (RmiServerLoginDialog) w;
					// One password typed so far means the dialog still showing is the one the
					// wrong password was sent to, so its action must report failure.
					if (typed.size() == 1)
						refused[0] = !dialog.getLoginAction().isSuccessful();
					String password = typed.isEmpty() ? "wrong" : "secret";
					typed.add(password);
					dialog.setUsername("alice");
					dialog.setPassword(password);
					press(dialog, "Login");
				}
			}
		});
		typist.start();
		boolean loggedIn = browser.doLogin(List.of(server), null);
		typist.stop();
		assertTrue(loggedIn);
		// Exactly two attempts: the dialog stayed after the wrong password and closed after the
		// right one, before the timer fired again.
		assertEquals(List.of("wrong", "secret"), typed);
		assertTrue(refused[0]);
		UserProfile profile = browser.getUserProfile(null);
		assertEquals("alice", profile.getUserName());
		assertEquals("alice", browser.getUser());

		// The cast needs the browser to hand back its RemoteFileManagerImpl for the server just
		// logged on.
		RemoteFileManagerImpl files = (RemoteFileManagerImpl) browser.getFileManager(browser.getRmiServerInfo());
		// Of the two files only peaks.txt matches *.txt; the returned path is relative to the
		// served root and uses the platform separator.
		List<Identifier> listed = files.getFileList("reports", "*.txt");
		assertEquals(1, listed.size());
		assertEquals("reports" + File.separator + "peaks.txt", listed.get(0).getPath());
		Identifier opened = files.openFile(listed.get(0), false);
		try (DataInputStream in = opened.getFile().getDataInputStream())
		{
			assertEquals("5230 cfs\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		RmiLogin login = browser.getLoginServer(null);
		new RmiServerLogoffAction(login, browser.getRmiServerInfo(), profile).actionPerformed(null);
		// A second logout with the same user id and password returns false, showing the logoff
		// action already ended the session.
		assertFalse(login.logout(profile.getUserId(), profile.getPassword()));
	}

	/**
	 * Searches depth first for the first button whose text equals text, clicks it and returns
	 * true; returns false when no button matches.
	 */
	private static boolean press(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
			{
				((AbstractButton) child).doClick();
				return true;
			}
			if (child instanceof Container && press((Container) child, text))
				return true;
		}
		return false;
	}

	/** The servers offered are kept by server name, each name's list replaced at the next login; the last server is read back. */
	@Test
	public void serversKeptInAndReadFromThePreferences()
	{
		RmiServerBrowser browser = browser();
		RmiServerInfo north = new RmiServerInfo("North//hosta:1099/Files;//hosta:1099/LoginServer");
		RmiServerInfo south = new RmiServerInfo("South//hostb:2099/Files;//hostb:2099/LoginServer");
		RmiServerInfo west = new RmiServerInfo("West//hostc:3099/Other;//hostc:3099/LoginServer");
		RmiServerLoginAction action = new RmiServerLoginAction();
		action.setServerInfo(south);
		// South is the login action's server, so it becomes the last server stored under Files.
		browser.userLoggedIn(List.of(north, south, west), action);
		// Compared as sets, so stored order is ignored; the entries are grouped by the name at the
		// end of each first URL, so west is kept under Other.
		assertEquals(serialized(List.of(north, south)), serialized(browser.getPrefsServerInfoList("Files")));
		assertEquals(south.toSerializeString(), browser.getPrefsLastRmiServerInfo("Files").toSerializeString());
		// The stored last server keeps its login server URL, the part after the semicolon.
		assertEquals("//hostb:2099/LoginServer", browser.getPrefsLastRmiServerInfo("Files").getLoginServerInfo().getUrl());

		action.setServerInfo(north);
		// A later login with north alone replaces the Files list, while the Other list from the
		// first login stays.
		browser.userLoggedIn(List.of(north), action);
		assertEquals(serialized(List.of(north)), serialized(browser.getPrefsServerInfoList("Files")));
		assertEquals(north.toSerializeString(), browser.getPrefsLastRmiServerInfo("Files").toSerializeString());
		assertEquals(serialized(List.of(west)), serialized(browser.getPrefsServerInfoList("Other")));
		// An unknown name gives an empty list and no last server.
		assertTrue(browser.getPrefsServerInfoList("None").isEmpty());
		assertNull(browser.getPrefsLastRmiServerInfo("None"));
	}

	/**
	 * Serialized strings in a set, so lists compare without regard to order.
	 */
	private static Set<String> serialized(List<? extends ServerInfo> servers)
	{
		Set<String> s = new HashSet<>();
		for (ServerInfo info : servers)
			s.add(info.toSerializeString());
		return s;
	}
}

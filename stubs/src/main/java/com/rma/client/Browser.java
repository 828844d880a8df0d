// Stand-in for the framework's program object: holds the main window, the project type and what the whole program shares.
package com.rma.client;

public class Browser
{
	private static Browser _browser;
	private static boolean _noFrameDisplayed;
	private static boolean _canExitJVM = true;

	private BrowserFrame _frame;
	private NewBrowserProjectFactory _projectFactory;
	private SplashInformation _splash;
	private BrowserPreferences _preferences;

	public Browser(String[] args)
	{
		_browser = this;
	}

	public static Browser getBrowser()
	{
		return _browser;
	}

	public static BrowserFrame getBrowserFrame()
	{
		return _browser == null ? null : _browser._frame;
	}

	/** Whether the program runs with its main window hidden (as a plug-in server's program does). */
	public static void setNoFrameDisplayed(boolean noFrame)
	{
		_noFrameDisplayed = noFrame;
	}

	public static boolean isNoFrameDisplayed()
	{
		return _noFrameDisplayed;
	}

	/** Whether leaving the program may end the Java process. */
	public static void setCanExitJVM(boolean canExit)
	{
		_canExitJVM = canExit;
	}

	public static boolean canExitJVM()
	{
		return _canExitJVM;
	}

	public String getUser()
	{
		return System.getProperty("user.name");
	}

	/** What the program calls its projects. */
	public String getProjectLabel()
	{
		return BrowserI18n.getI18n("Browser.ProjectLabel").getText();
	}

	public String getAppType()
	{
		return _splash == null ? "Browser" : _splash.clientAppClass.getSimpleName();
	}

	public BrowserPreferences getPreferences()
	{
		if (_preferences == null)
			_preferences = new BrowserPreferences(getAppType());
		return _preferences;
	}

	public SplashInformation getSplashInformation()
	{
		return _splash;
	}

	public NewBrowserProjectFactory getProjectFactory()
	{
		return _projectFactory;
	}

	public void setSplashInformation(SplashInformation splash)
	{
		_splash = splash;
	}

	public void setNewProjectFactory(NewBrowserProjectFactory factory)
	{
		_projectFactory = factory;
	}

	/** Closes the main window and forgets the program, which may then be started again in this process. */
	public void deinitialize()
	{
		if (_frame != null)
			_frame.dispose();
		_frame = null;
		if (_browser == this)
			_browser = null;
	}

	public void setBrowserFrame(BrowserFrame frame)
	{
		_frame = frame;
	}
}

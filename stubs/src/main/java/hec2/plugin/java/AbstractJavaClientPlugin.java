// Stand-in for the host's base of plug-ins whose program runs as a separate Java server: starts it on this machine, finds it over RMI and passes the host's project calls on to it.
package hec2.plugin.java;

import com.rma.message.Message;
import com.rma.model.Project;

import hec2.model.ProgramOrderItem;
import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.PluginException;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * How the server is started comes from the plug-in's template, a properties resource beside the
 * plug-in's class ({@link #getConfigFileTemplate()}): MainClass, ClassPath, JavaOptions and
 * Arguments, where ${port} is the port chosen and ${name} any other system property of the host
 * (${java.class.path} the host's class path). On the first start the template is installed as the
 * plug-in's config file ({@link #getInstalledConfigFileName()}) in the folder of the setting
 * hec2.plugin.java.configDir (default ~/.hec2/plugins); from then on that file is read, so it may
 * be edited. The server's output goes to a log file in the same folder. The port is the requested
 * one, or the next free one when it is taken; the server is looked up under
 * {@link #getAppRegistryName()} in the registry on that port of this machine.
 */
public abstract class AbstractJavaClientPlugin extends AbstractComputablePlugin
{
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	static
	{
		// the host's own remote objects (the compute feedback) listen on the loopback address too
		AbstractJavaServerPlugin.nameLoopback();
	}

	protected SimpleJavaPluginServer _javaServer;
	private final int _requestedPort;
	private Process _process;
	private ProgramOrderItem _programOrderItem;

	/**
	 * @param requestedPort the port to start the server on, when it is free
	 */
	public AbstractJavaClientPlugin(int requestedPort)
	{
		_requestedPort = requestedPort;
	}

	/** The plug-in's model in the order of a simulation; null for a plug-in that takes no part. */
	public ProgramOrderItem getProgramOrderItem()
	{
		return _programOrderItem;
	}

	protected void setProgramOrderItem(ProgramOrderItem poi)
	{
		_programOrderItem = poi;
	}

	/** The name the server is bound under in the RMI registry. */
	public abstract String getAppRegistryName();

	/** The plug-in's config file, installed from the template. */
	protected abstract String getInstalledConfigFileName();

	/** The template of the config file, a resource beside the plug-in's class. */
	protected abstract String getConfigFileTemplate();

	/**
	 * Whether only the program version named in the program's preferences may serve; there is one
	 * version here, so it is not consulted.
	 */
	protected abstract boolean shouldUseAppPrefVersionOnly();

	/**
	 * Whether the server answers; when it does not and startServer is set, the server is started.
	 */
	public boolean isServerAlive(boolean startServer)
	{
		if (_javaServer != null)
		{
			try
			{
				_javaServer.ping();
				return true;
			}
			catch (RemoteException e)
			{
				System.out.println("isServerAlive:" + getName() + " server not reachable " + e);
				_javaServer = null;
			}
		}
		return startServer && startServer();
	}

	/**
	 * Starts the server program and waits until it is found in its registry (at most the seconds
	 * of the setting hec2.plugin.java.startTimeout, default 120), then has it open the host's
	 * project. Only the server of the program started here counts: when another program of this
	 * machine took the port first (the program then ends), it is started again on the next free
	 * port. When it cannot be started or found, the host is told so and false returned. With the
	 * setting &lt;registry name&gt;Plugin.singleJVM the server is made in this program instead (MainClass,
	 * constructed without arguments).
	 */
	public boolean startServer()
	{
		if (isServerAlive(false))
		{
			return true;
		}
		File configDir = getConfigDir();
		File log = new File(getLogfile());
		try
		{
			Properties config = readConfig(configDir);
			if (Boolean.getBoolean(getAppRegistryName() + "Plugin.singleJVM"))
			{
				// as the plug-in's client makes its first server in this setting
				_javaServer = (SimpleJavaPluginServer) Class.forName(config.getProperty("MainClass")).getConstructor().newInstance();
				checkProjectOpened();
				return true;
			}
			for (int port = choosePort(_requestedPort), tries = 0; tries < 10; port = choosePort(port + 1), tries++)
			{
				List<String> cmd = new ArrayList<>();
				cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
				cmd.addAll(split(fill(config.getProperty("JavaOptions", ""), port)));
				cmd.add("-cp");
				cmd.add(fill(config.getProperty("ClassPath", "${java.class.path}"), port));
				cmd.add(config.getProperty("MainClass"));
				cmd.addAll(split(fill(config.getProperty("Arguments", "${port}"), port)));
				ProcessBuilder pb = new ProcessBuilder(cmd);
				pb.redirectErrorStream(true);
				pb.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
				System.out.println("startServer:" + getName() + ": " + String.join(" ", cmd));
				_process = pb.start();
				long end = System.currentTimeMillis() + 1000L * Integer.getInteger("hec2.plugin.java.startTimeout", 120);
				while (_process.isAlive() && System.currentTimeMillis() < end)
				{
					try
					{
						SimpleJavaPluginServer server = (SimpleJavaPluginServer) LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), port).lookup(getAppRegistryName());
						if (server.getProcessId() == _process.pid())
						{
							_javaServer = server;
							// a server started again (after it ended) opens the host's project the one before had
							checkProjectOpened();
							return true;
						}
					}
					catch (RemoteException | NotBoundException e)
					{
					}
					Thread.sleep(250);
				}
				// on to the next port only when the program ended and another holds its port now
				if (_process.isAlive() || choosePort(port) == port)
				{
					break;
				}
			}
		}
		catch (IOException | InterruptedException | ReflectiveOperationException | RuntimeException e)
		{
			System.out.println("startServer:" + getName() + ": " + e);
		}
		stopServer();
		addMessage(new Message(getName() + ": the server could not be started or reached; see " + log, Color.RED));
		return false;
	}

	/** The requested port when it is free on this machine, else the next free one above it. */
	private static int choosePort(int requested)
	{
		for (int port = requested; port < requested + 100; port++)
		{
			try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getLoopbackAddress()))
			{
				return port;
			}
			catch (IOException e)
			{
			}
		}
		return requested;
	}

	/** The installed config file, installed from the template first when it is not there. */
	private Properties readConfig(File configDir) throws IOException
	{
		File installed = new File(configDir, getInstalledConfigFileName());
		if (!installed.exists())
		{
			try (InputStream in = getClass().getResourceAsStream(getConfigFileTemplate()))
			{
				if (in == null)
				{
					throw new IOException("no template " + getConfigFileTemplate() + " beside " + getClass().getName());
				}
				configDir.mkdirs();
				Files.copy(in, installed.toPath());
			}
		}
		Properties config = new Properties();
		try (Reader r = Files.newBufferedReader(installed.toPath(), StandardCharsets.UTF_8))
		{
			config.load(r);
		}
		if (config.getProperty("MainClass") == null)
		{
			throw new IOException(installed + " names no MainClass");
		}
		return config;
	}

	private static String fill(String text, int port)
	{
		Matcher m = VARIABLE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String value = "port".equals(m.group(1)) ? String.valueOf(port) : System.getProperty(m.group(1), "");
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static List<String> split(String text)
	{
		List<String> list = new ArrayList<>();
		for (String s : text.trim().split("\\s+"))
		{
			if (!s.isEmpty())
			{
				list.add(s);
			}
		}
		return list;
	}

	/** Ends the server program that this client started. */
	private void stopServer()
	{
		if (_process == null)
		{
			return;
		}
		_process.destroy();
		try
		{
			if (!_process.waitFor(10, TimeUnit.SECONDS))
			{
				_process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
			}
		}
		catch (InterruptedException e)
		{
			_process.destroyForcibly();
		}
		_process = null;
	}

	/** Makes the program's project for the host's new project and opens it there. */
	public boolean createProject(Project project)
	{
		if (!isServerAlive(true))
		{
			return false;
		}
		try
		{
			return _javaServer.createProject(project.getName(), project.getProjectDirectory(), project.getUnitSystem(), 0)
				&& _javaServer.openProject(project.getName(), project.getProjectDirectory());
		}
		catch (RemoteException | PluginException e)
		{
			System.out.println("createProject:" + getName() + ": " + e);
		}
		return false;
	}

	/** Opens the program's project of the host's project. */
	public boolean openProject(Project project)
	{
		if (!isServerAlive(true))
		{
			return false;
		}
		try
		{
			return _javaServer.openProject(project.getName(), project.getProjectDirectory());
		}
		catch (RemoteException | PluginException e)
		{
			System.out.println("openProject:" + getName() + ": " + e);
		}
		return false;
	}

	public boolean saveProject()
	{
		if (!isServerAlive(false))
		{
			return false;
		}
		try
		{
			return _javaServer.saveProject();
		}
		catch (RemoteException e)
		{
			System.out.println("saveProject:" + getName() + ": " + e);
		}
		return false;
	}

	/**
	 * Closes the program's project; when the host is exiting, the server program ends too.
	 */
	public boolean close(boolean watExiting)
	{
		if (isServerAlive(false))
		{
			try
			{
				_javaServer.closeProject();
			}
			catch (RemoteException e)
			{
				System.out.println("close:" + getName() + ": " + e);
			}
		}
		if (watExiting)
		{
			stopServer();
		}
		return true;
	}

	/** The name of the program's open project; null when none is open or the server is down. */
	public String getProjectName()
	{
		if (!isServerAlive(false))
		{
			return null;
		}
		try
		{
			return _javaServer.getProjectName();
		}
		catch (RemoteException e)
		{
			System.out.println("getProjectName:" + getName() + ": " + e);
		}
		return null;
	}

	/**
	 * Opens the host's current project in the program when it has none open; false when there is
	 * still none.
	 */
	protected boolean checkProjectOpened()
	{
		if (getProjectName() != null)
		{
			return true;
		}
		Project project = Project.getCurrentProject();
		return project != null && openProject(project) && getProjectName() != null;
	}

	/** The server program's log file. */
	public String getLogfile()
	{
		return new File(getConfigDir(), getAppRegistryName() + "Server.log").getPath();
	}

	private static File getConfigDir()
	{
		return new File(System.getProperty("hec2.plugin.java.configDir", new File(System.getProperty("user.home"), ".hec2/plugins").getPath()));
	}

	/** Shows the program's window with the host's project open, starting the server when needed. */
	public boolean displayApplication()
	{
		if (!isServerAlive(true))
		{
			return false;
		}
		checkProjectOpened();
		try
		{
			return _javaServer.displayApplication(null);
		}
		catch (RemoteException e)
		{
			System.out.println("displayApplication:" + getName() + ": " + e);
		}
		return false;
	}
}

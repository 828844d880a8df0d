// Stand-in for the data library's client program: the running program, its main window and its open workspace.
package hec.client;

import hec.io.Identifier;
import hec.server.RemoteWrapper;
import hec.server.RmiFileManagerImpl;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.util.RMAIO;

/** One client program runs in a Java program; its main window is null until it makes one. */
public class ClientApp
{
	private static ClientApp _app;
	private static ClientFrame _frame;
	private static ClientWorkspace _workspace;
	private static boolean _canExitJVM = true;

	private RemoteWrapper _fileManager;

	protected ClientApp()
	{
		_app = this;
	}

	/** The running program; null when none has started. */
	public static ClientApp app()
	{
		return _app;
	}

	/** The program's main window (null when none is made). */
	public static ClientFrame frame()
	{
		return _frame;
	}

	protected static void setFrame(ClientFrame frame)
	{
		_frame = frame;
	}

	/** The open workspace; null when none is open. */
	public static ClientWorkspace Workspace()
	{
		return _workspace;
	}

	public static void setWorkspace(ClientWorkspace workspace)
	{
		_workspace = workspace;
	}

	/** Whether leaving the program ends the Java program (not so when another program runs it). */
	public static void setCanExitJVM(boolean canExit)
	{
		_canExitJVM = canExit;
	}

	public static boolean canExitJVM()
	{
		return _canExitJVM;
	}

	/** The kind of program, naming its folders of preferences. */
	public String getAppType()
	{
		return "client";
	}

	public String getUser()
	{
		return System.getProperty("user.name");
	}

	/** The program's file manager (a remote file manager serving this machine's files). */
	public RemoteWrapper getFileManager()
	{
		if (_fileManager == null)
		{
			try
			{
				_fileManager = new RemoteWrapper(new RmiFileManagerImpl());
			}
			catch (RemoteException e)
			{
				System.out.println("ClientApp.getFileManager:" + e);
			}
		}
		return _fileManager;
	}

	/** Tells the user of an error, without waiting for the message to be read. */
	public void postError(String msg, String title)
	{
		System.out.println(title + ": " + msg);
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(_frame, msg, title, JOptionPane.ERROR_MESSAGE));
	}

	/**
	 * Makes the workspace &lt;directory&gt;/&lt;name&gt; (its file &lt;name&gt;.wksp and its folder rss)
	 * and opens it; false when its file cannot be written.
	 */
	public boolean newWorkspace(String directory, String name, String description, int units, int gmtOffset)
	{
		File dir = new File(directory, name);
		new File(dir, "rss").mkdirs();
		ClientWorkspace wksp = new ClientWorkspace(new File(dir, RMAIO.userNameToFileName(name) + ClientWorkspace.EXTENSION).getPath());
		wksp.setDescription(description);
		if (!wksp.saveWorkspace(false))
			return false;
		setWorkspace(wksp);
		return true;
	}

	/** Opens the workspace of the file (its .wksp file); false when there is no such file. */
	public boolean openWorkspace(Identifier id, boolean closeCurrent)
	{
		String path = id.getPath();
		if (path == null || !new File(path).isFile())
		{
			System.out.println("ClientApp.openWorkspace:no workspace file " + path);
			return false;
		}
		if (closeCurrent && _frame != null && _workspace != null)
			_frame.closeWorkspace();
		setWorkspace(new ClientWorkspace(path));
		if (_frame != null)
			_frame.resetWorkspace();
		return true;
	}
}

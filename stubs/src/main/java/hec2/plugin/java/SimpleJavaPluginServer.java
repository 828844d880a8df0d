// Stand-in for the host's remote interface of a plug-in's server program: its project, maps, version and window, reached over RMI.
package hec2.plugin.java;

import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;
import hec2.plugin.model.ModelAlternative;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SimpleJavaPluginServer extends Remote
{
	/** Makes the program's project for the host's project of that name and folder. */
	boolean createProject(String name, String projectDirectory, int units, int gmtOffset) throws RemoteException, PluginException;

	/** Opens the program's project of the host's project of that name and folder. */
	boolean openProject(String name, String projectDirectory) throws RemoteException, PluginException;

	boolean saveProject() throws RemoteException;

	void closeProject() throws RemoteException;

	/** The open project's name; null when none is open. */
	String getProjectName() throws RemoteException;

	void addMap(String mapPath) throws RemoteException;

	void removeMap(String mapPath) throws RemoteException;

	String getVersion() throws RemoteException;

	/** The folder the program keeps its project in. */
	String getDirectory() throws RemoteException;

	/** Shows the program's window, on the alternative when one is given. */
	boolean displayApplication(ModelAlternative malt) throws RemoteException;

	/** Imports a model's data as the options say; true when it did. */
	boolean importData(ImportOptions options) throws RemoteException, PluginException;

	/** Answers while the server runs. */
	void ping() throws RemoteException;

	/** The process the server runs in, so that a client knows the server of the program it started. */
	long getProcessId() throws RemoteException;
}

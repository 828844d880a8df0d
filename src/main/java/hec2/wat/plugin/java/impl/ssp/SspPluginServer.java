/*
 * Runs the SSP application inside the plugin server process and answers plugin calls for it. The
 * constructors call startApp, which creates the HecNfServerHandler and launches SSP with no frame
 * shown. Opening, saving, closing, naming, map changes and the directory all go through that
 * handler, so startApp must have run first. createProject instead makes an "ssp/" subdirectory and
 * builds and saves the project on the event dispatch thread through CreateProjectRunner.
 */
package hec2.wat.plugin.java.impl.ssp;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;
import hec2.plugin.java.AbstractSimpleJavaPluginServer;
import hec2.plugin.model.ModelAlternative;
import hec2.ssp.client.SSP;
import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.wat.plugin.java.impl.HecNfPlugin;
import hec2.wat.plugin.java.impl.HecNfServerHandler;
import hec2.wat.util.WatI18n;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

/**
 * This is the server implementation of the SSP plugin.
 * 
 */
public class SspPluginServer extends AbstractSimpleJavaPluginServer implements HecNfPlugin {
	public static final String NAME = WatI18n.getI18n("Plugin.SSP").getText();

	/**
	 * Stays null until startApp runs, and every delegating method uses it.
	 */
	private HecNfServerHandler _nfHandler;

	public SspPluginServer(int port) throws RemoteException {
		super(port, NAME);
		startApp();
	}

	public SspPluginServer(Integer port) throws RemoteException {
		super(port, NAME);
		startApp();		
	}
	
	public void startApp() {
		_nfHandler = new HecNfServerHandler(this);
		String[] args = new String[0];
		// SSP is not allowed to exit the JVM, so closing it does not end this server process;
		// displayApplication shows the frame later.
		Browser.setNoFrameDisplayed(true);
		Browser.setCanExitJVM(false);
		SSP.main(args);
	}

	@Override
	public void closeProject() {
		_nfHandler.closeProject();
	}

	/**
	 * Creates the SSP project in the "ssp/" subdirectory of the given project directory.
	 * The project is created and saved on the event dispatch thread.
	 */
	@Override	
	public synchronized boolean createProject(final String name, String projectDirectory, final int units, final int gmtOffset) throws PluginException {
		final NewSSPProjectFactory factory = new NewSSPProjectFactory();
		// A missing trailing slash is added, so "/work/proj" gives "/work/proj/ssp/".
		if (!projectDirectory.endsWith("/"))
			projectDirectory += "/";
		String fiaDirectory = projectDirectory + "ssp/";
		RmaFile file = FileManagerImpl.getFileManager().getFile(fiaDirectory);
		file.mkdirs();
		final RmaFile dir = FileManagerImpl.getFileManager().getFile(fiaDirectory);
		CreateProjectRunner cpr = new CreateProjectRunner(name, "", units, dir);
		Project proj = cpr.createProject(factory);
		// The runner returns null after an interrupt or after an exception on the dispatch thread,
		// so either case makes this false.
		boolean rv = proj != null;
		return rv;
	}
	
	private class CreateProjectRunner implements Runnable {
		private String _name;
		private String _desc;
		private int _units;
		private RmaFile _dir;
		private NewSSPProjectFactory _factory;
		private Project _proj;

		public CreateProjectRunner(String name, String desc, int units, RmaFile dir) {
			_name = name;
			_desc = desc;
			_units = units;
			_dir = dir;
		}
		
		/**
		 * invokeAndWait blocks the caller until run has finished on the event dispatch thread, so
		 * _proj is already set when it is read below.
		 */
		public Project createProject(final NewSSPProjectFactory factory) {
			_factory = factory;
			try {
				EventQueue.invokeAndWait(this);
			} catch (InterruptedException e) {
				System.out.println("createProject:InterruptedException " + e);
				e.printStackTrace();
				// The interrupt flag is set again so that callers further up can still see it.
				Thread.currentThread().interrupt();
				return null;
			} catch (InvocationTargetException e) {
				System.out.println("createProject:InvocationTargetException " + e.getTargetException());
				e.getTargetException().printStackTrace();
				return null;
			}
			return _proj;
		}
		
		@Override
		public void run() {
			// An exception here, including one from saving a null project, reaches createProject
			// as an InvocationTargetException.
			_proj = _factory.createProject(_name, _desc, _dir);
			_proj.saveProject();
		}
	}
	

	@Override
	public boolean openProject(final String name, String projectDirectory) throws PluginException {
		// The handler looks in the "ssp/" subdirectory for files matching "*.sty".
		Project prj = _nfHandler.openProject(name, projectDirectory, "ssp/", "*.sty");
		return prj != null;
	}

	@Override
	public boolean saveProject() {
		return _nfHandler.saveProject();
	}
	
	@Override
	public String getProjectName() {
		return _nfHandler.getProjectName();
	}

	/**
	 * Adds a map to the opened SSP project.
	 */
	public void addMap(String mapPath) {
		_nfHandler.addMap(mapPath);
	}

	/**
	 * Removes a map from the opened SSP project.
	 */
	public void removeMap(String mapPath) {
		_nfHandler.removeMap(mapPath);
	}

	public static void main(String[] args) {
		init(getRmiPort(args, 1904), SspPluginServer.class.getName());
		System.out.println("main:SSP server up and running");
	}

	@Override
	public boolean displayApplication(ModelAlternative malt) {
		if (!_nfHandler.checkApp())
			return false;
		_nfHandler.checkForFrame();
		Browser.getBrowserFrame().setVisible(true);
		// toFront is queued on the event thread, so it runs after setVisible has been called.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Browser.getBrowserFrame().toFront();
			}
		});
		return true;
	}

	@Override
	public String getVersion() {
		if (!_nfHandler.checkApp())
			return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
		// With no properties file the result is the unknown-version text. A file without
		// "shortVersion" yields an empty string instead.
		Properties properties = RMAIO.getAppVersionProperties(SSP.class);
		String version = null;
		if (properties != null)
			version = properties.getProperty("shortVersion", "");
		if (version == null)
			return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
		return version;
	}

	@Override
	public String getDirectory() throws RemoteException {
		return _nfHandler.getDirectory();
	}

	@Override
	public boolean importData(ImportOptions options) throws PluginException,
			RemoteException {
		// Import is not supported, and this always returns false.
		return false;
	}

}

// Stand-in for the reservoir model's computing workspace: runs the alternatives it is handed and keeps their runs in its folder.
package hec.rss.server;

import hec.csinterface.RmiProgress;
import hec.io.Identifier;
import hec.model.ComputeInfo;
import hec.model.Manager;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;

import java.io.File;
import java.rmi.RemoteException;

import rma.lang.NestingException;
import rma.util.RMAIO;

/** A run is kept in &lt;folder&gt;/rss/&lt;run name as a file name&gt;.rssrun (getRssRunPath). */
public class AutoLoadRssRmiWorkspaceImpl extends RmiWorkspaceImpl
{
	public AutoLoadRssRmiWorkspaceImpl(int port)
	{
		super(port);
	}

	public AutoLoadRssRmiWorkspaceImpl(Integer port)
	{
		super(port);
	}

	public AutoLoadRssRmiWorkspaceImpl(String name, Identifier id)
	{
		super(name, id);
	}

	/** The path of the file of the run of that name. */
	protected String getRssRunPath(String rssRunName)
	{
		return getWorkspacePath() + "/rss/" + RMAIO.userNameToFileName(rssRunName) + ".rssrun";
	}

	/** The class of the runs made (a RssRun). */
	protected String getRunClassName()
	{
		return RssRun.class.getName();
	}

	/** Runs are read as the class of getRunClassName. */
	public Manager openManager(Identifier id)
	{
		if (id.getPath() == null || !id.getPath().endsWith(".rssrun"))
			return super.openManager(id);
		File f = new File(id.getPath()).getAbsoluteFile();
		return addProxy(f.getParentFile().getName(), getRunClassName(), f.getPath()).getManager();
	}

	/**
	 * Computes the alternative of ci.altname as a run named ci.modelAltname over the window, its
	 * results written to ci.outputDSSFileName, progress reported to ci.uiWrapper (an RmiProgress):
	 * 0 when it computed, 1 when canceled, 2 when it failed.
	 */
	public int computeAlternative(ComputeInfo ci) throws NestingException, RemoteException
	{
		RmiProgress progress = ci.uiWrapper == null ? null : (RmiProgress) ci.uiWrapper.getRemote();
		RssAlt alt = new RssAlt();
		alt.setWorkspace(new RemoteWrapper(this));
		if (ci.altname == null || !alt.readFile(new Identifier(ci.altname)))
			throw new NestingException("Cannot read the alternative " + ci.altname);
		RssRun run;
		try
		{
			run = (RssRun) Class.forName(getRunClassName()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new NestingException("Cannot make a run of " + getRunClassName(), e);
		}
		run.setWorkspace(new RemoteWrapper(this));
		run.setName(ci.modelAltname);
		run.setRunId(ci.modelAltname);
		run.setIdentifier(new Identifier(getRssRunPath(ci.modelAltname)));
		run.setAlternative(alt);
		run.setRunTimeWindow(ci.runTimeWindow);
		run.setDSSOutputFile(ci.outputDSSFileName);
		run.setFpartMultiplier(ci.nameMultiplier);
		run.setFpartPos(ci.inputPosition, ci.nameMultiplier);
		run.updateOutputFPart();
		run.setAdditionalComputeOptions(ci.additionalOptions);
		if (!ci.doCompute)
			return run.saveManager() ? 0 : 2;
		int rv = run.compute(progress);
		addProxy("rss", getRunClassName(), new File(run.getIdentifier().getPath()).getAbsolutePath()).setManager(run);
		if (progress != null)
			progress.runComplete(rv == 0 ? "true" : "false");
		return rv;
	}
}

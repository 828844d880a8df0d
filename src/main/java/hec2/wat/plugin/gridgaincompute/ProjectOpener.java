package hec2.wat.plugin.gridgaincompute;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Ensure that the correct project file is loaded, then runs the delegate
 * Runnable or Future.
 * 
 * If a different project is open, close it, and then load 
 * the correct project file.
 * 
 * If nothing is open, just load the requested project file. 
 */
public class ProjectOpener<T> implements Callable<T>, Serializable
{
	/**
	 * Serializable so it can be sent to a compute node and called there.
	 */
	private static final long serialVersionUID = 5084315189663236709L;
	public static final Logger _logger = Logger.getLogger(
			ProjectOpener.class.getName());

	protected RunnableFuture<T> afterRunnable;

	private String _workingDir;
	private String _relativeDir;

	public ProjectOpener(String workingDir, String relativeDir, RunnableFuture<T> loadThenRun)
	{
		this._workingDir = workingDir;
		this._relativeDir = relativeDir;
		this.afterRunnable = loadThenRun;

	}
 
	/* Open the project, as if by double clicking on it, and then wait until it has 
	opened for real. 
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public T call() throws Exception
	{
		T retval=null;
		// The study path is resolved against the working directory; a missing file ends with a
		// null result.
		String studyPath = RMAIO.makeAbsolutePath(_workingDir, _relativeDir);
		File projectFile = new File(studyPath);
		if (projectFile.exists())
		{
			// Canonicalized so it compares equal to the canonical path checked on open.
			String projectPath = projectFile.getCanonicalPath();
			_logger.log(Level.INFO, "Openning " + projectPath);	

				/* Give the browser time to settle before examining the open project. */
				Thread.sleep(5000);
			// Waits up to 240 one-second tries for the browser frame; the result is not used, so a
			// frame still missing after that is not reported.
			getBrowserFrame();

			_logger.log(Level.INFO, "Examining the current project.");	
			
			RunnableFuture<T> toWaitFor = afterRunnable;
			if (Project.hasOpenProject() )
			{
				Project currentProject = Project.getCurrentProject();
				if (isCorrectProject(currentProject, projectPath))
				{
					_logger.log(Level.INFO, "Correct project file was already open.");	
					/* Run the delegate on its own thread; get() below waits for its result. */
					new Thread(afterRunnable).start();

					toWaitFor = afterRunnable;
				}
				else 
				{
					_logger.log(Level.INFO, "A different project file was open.  Closing.");	

					// The close listener, once triggered, runs the open future, which registers
					// for the open and then asks the browser to open the project.
					toWaitFor = new CloseThenDelegateFuture<T>(
							new OpenThenDelegateFuture<T>(projectPath, 
									afterRunnable));
					toWaitFor.run();
				}
			}
			else
			{
				_logger.log(Level.INFO, "Nothing was open. ");	

				toWaitFor = new OpenThenDelegateFuture<T>(projectPath, afterRunnable);
				toWaitFor.run();

			}
			
			System.out.println("ProjectOpener.call, waiting for result of runnable...");
			// Blocks until the delegate finishes; with no matching open or close event, this never
			// returns.
			retval = toWaitFor.get();
			System.out.println("ProjectOpener.call: got " + retval + " as return from afterRunnable.");
		}
		else 
		{
			_logger.log(Level.INFO, "Project file for:"+studyPath+" didn't exist.");	
		}
		return retval;
	}

	/**
	 * Tests whether project is the one at projectPath.
	 */
	private boolean isCorrectProject(Project project, String projectPath)
	{
		boolean retval = false;
		RmaFile projectFile = project.getProjectFile();
		try
		{
			String canonicalPath = projectFile.getCanonicalPath();
			
			_logger.log(Level.FINE,
 "ProjectOpenedFuture received projectOpened for: {0} \n", canonicalPath);
			if (projectPath.equals(canonicalPath)) 
			{
				retval=true;
			}
		}
		catch (IOException e)
		{
			// A failure counts as a different project, which leads to closing and reopening it.
			e.printStackTrace();
		}
		return retval;
	}

	
	protected BrowserFrame getBrowserFrame()
	{
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		int count = 0;
		int maxiterations = 240;
		// At most 240 one-second sleeps, about 4 minutes, after which null is returned.
		while (null == browserFrame && count < maxiterations)
		{
			try
			{
				count++;
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// Restores the flag; later sleep calls then throw at once, so the loop ends
				// quickly.
				Thread.currentThread().interrupt();
			}
				browserFrame = Browser.getBrowserFrame();
		}
		_logger.log(Level.FINE, "Slept {0} times before browserFrame was non-null\n", count);
		return browserFrame;
	}
}

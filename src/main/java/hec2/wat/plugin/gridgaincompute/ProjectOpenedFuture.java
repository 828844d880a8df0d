package hec2.wat.plugin.gridgaincompute;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.wat.plugin.gridgaincompute.concurrent.DelegatingRunnableFuture;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.RunnableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A concurrent proxy for a delegate runnable. Invokes delegate when the project
 * at the given path is opened.
 */
public class ProjectOpenedFuture<T> extends DelegatingRunnableFuture<T> implements
		Serializable, ProjectListener
{

	private static final long serialVersionUID = 7790274930569441648L;

	protected String _projectPath;

	public ProjectOpenedFuture()
	{
		super();
	}

	public ProjectOpenedFuture(String projectPath, RunnableFuture<T> runnable)
	{
		super(runnable);
		_projectPath = projectPath;
	}


	/**
	 * If the right project is opened, stop listening and run the delegate 
	 * on the event thread after a short delay.
	 */
	@Override
	public void projectOpened(ProjectEvent evt)
	{
		Project project=evt.getProject();
		// Events for other projects are logged and ignored; the listener stays registered until
		// the right one opens.
		if (isCorrectProject(project))
		{
			// Removed at once so a second open of the same project does not schedule the delegate
			// twice.
			Project.removeStaticProjectListener(this);
			SwingWorker worker = new SwingWorker(){

				@Override
				protected Object doInBackground() throws Exception
				{
					/* Give the rest of the application time to react to the 
					 * opened project before the delegate runs. 
					 */
						try
						{
							// Waits 5000 ms, that is 5 seconds, off the event thread so the
							// interface stays responsive.
							Thread.sleep(5000);
						}
						catch (InterruptedException e)
						{
							// Restores the interrupt flag; done() still runs, so the delegate
							// still runs after an interrupted wait.
							Thread.currentThread().interrupt();
						}

				return null;
				}
				/** Runs the delegate back on the event thread. */
				@Override
				protected void done( )
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// Calls the delegating run(), not this class's run(), which would only
							// register the listener again.
							ProjectOpenedFuture.super.run();
						}
					});

				}
			};
			worker.execute();
			
		}
		else
		{
			Logger.getLogger(ProjectOpenedFuture.class.getName()).log(Level.FINE,
					"ProjectOpenedFuture Received projectOpened message but it was for "+ project +", waiting for " + _projectPath);
		}
	}

	/**
	 * Tests whether project is the right one. 
	 * Fragile since it just compares a canonicalized java File to a String.  
	 */
	private boolean isCorrectProject(Project project)
	{
		boolean retval = false;
		RmaFile projectFile = project.getProjectFile();
		try
		{
			String canonicalPath = projectFile.getCanonicalPath();
			
			Logger.getLogger(ProjectOpenedFuture.class.getName()).log(Level.FINE,
			 "ProjectOpenedFuture received projectOpened for: {0} \n", canonicalPath);
			// Exact string match, so _projectPath must already be canonical; ProjectOpener passes
			// getCanonicalPath().
			if (_projectPath.equals(canonicalPath)) 
			{
				retval=true;
			}
		}
		catch (IOException e)
		{
			// An IOException counts as not the right project, so the listener keeps waiting.
			Logger.getLogger(ProjectOpenedFuture.class.getName()).log(Level.WARNING,
					"IOException caught getting canonical path for "+projectFile, e);
		}
		return retval;
	}

	@Override
	public void projectLoaded(ProjectEvent evt)
	{
	}

	@Override
	public void projectClosed(ProjectEvent evt)
	{
	}

	@Override
	public void projectSaved(ProjectEvent evt)
	{
	}

	@Override
	public void childProjectOpened(ProjectEvent evt)
	{
	}

	@Override
	public void childProjectClosed(ProjectEvent evt)
	{
	}

	/** 
	 * Stops listening for project events, then cancels the delegate.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		Project.removeStaticProjectListener(this);
		return super.cancel(mayInterruptIfRunning);
	}
	@Override
	public void run()
	{
		// Running only starts listening; the delegate runs once the matching project has opened.
		Project.addStaticProjectListener(this);
	}
	
	public String getProjectPath()
	{
		return _projectPath;
	}

	public void setProjectPath(String projectPath)
	{
		_projectPath = projectPath;
	}
}

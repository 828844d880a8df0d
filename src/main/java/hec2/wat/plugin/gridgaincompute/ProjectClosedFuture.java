/*
 * Defers a delegate runnable until the current project closes. Calling run does not run the
 * delegate; it only registers this object as a static project listener. The next projectClosed
 * event unregisters it and runs the delegate. Cancel also unregisters before cancelling the
 * delegate.
 */
package hec2.wat.plugin.gridgaincompute;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;

import hec2.wat.plugin.gridgaincompute.concurrent.DelegatingRunnableFuture;

import java.io.Serializable;
import java.util.concurrent.RunnableFuture;

/**
 * A concurrent proxy for a delegate runnable. Invokes delegate when the current
 * project is closed.
 */
public class ProjectClosedFuture<T> extends DelegatingRunnableFuture<T> implements
		Serializable, ProjectListener
{

	private static final long serialVersionUID = 7790274930569441648L;

	public ProjectClosedFuture(RunnableFuture<T> runnable)
	{
		super(runnable);
	}

	public ProjectClosedFuture()
	{
		super();
	}

	@Override
	public void projectOpened(ProjectEvent evt)
	{
	}

	@Override
	public void projectClosed(ProjectEvent evt)
	{
		// Unregisters first so a later close cannot run the delegate a second time.
		Project.removeStaticProjectListener(this);
		super.run();

	}

	@Override
	public void projectLoaded(ProjectEvent evt)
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
	/**
	 * Only registers; the delegate runs later, from projectClosed.
	 */
	@Override
	public void run()
	{
		Project.addStaticProjectListener(this);
	}

}

package hec2.wat.plugin.gridgaincompute;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import java.util.concurrent.RunnableFuture;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Extends ProjectOpenedFuture in order to send another message to the BrowserFrame 
 * indicating that a project has been opened.
 * 
 * The message is sent through SwingUtilities.invokeLater so that it is handled 
 * on the event thread after any pending work there.
 */
public class OpenThenDelegateFuture<T> extends ProjectOpenedFuture<T>
{
	public static final Logger _logger = Logger.getLogger(OpenThenDelegateFuture.class.getName());

	private static final long serialVersionUID = -7490980794485939319L;

	public OpenThenDelegateFuture(String projectPath, RunnableFuture<T> runnable)
	{
		super(projectPath, runnable);
	}

	/**
	 * Registers this as a static project listener via super.run(), then asks 
	 * the BrowserFrame to open the project.
	 */
	@Override
	public void run()
	{
		// Registers the project listener before asking for the open, so the projectOpened event
		// cannot arrive before this is listening.
		super.run();

		sendOpenMessage();
	}


	/**
	 * Asks the BrowserFrame, on the event thread, to open the project at _projectPath.
	 */
	protected void sendOpenMessage()
	{
		_logger.fine(	"OpenThenDelegateFuture:invokeLater projectOpen for " + _projectPath);
		
		// Queued on the event thread, so the open always happens after run() returns.
		SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// Assumes the browser frame already exists by the time this runs; a null frame
					// would throw here.
					BrowserFrame browserFrame = Browser.getBrowserFrame();
					_logger.fine("OpenThenDelegateFuture: Now sending projectOpen message for " + _projectPath);
					browserFrame.projectOpen(_projectPath);
				}
			});
		
	}
	
}

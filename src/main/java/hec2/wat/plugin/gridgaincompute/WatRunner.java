package hec2.wat.plugin.gridgaincompute;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec2.wat.WAT;
import hec2.wat.plugin.gridgaincompute.synch.FileSyncUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * This class starts the main Wat GUI if needed, fires off a Callable (afterStartedCallable) and
 * saves and closes the open project once the callable comes back.
 */
public class WatRunner<T> implements Callable<T>, Serializable {

	
	private static final long serialVersionUID = 1538676728190237509L;
	
	private static final int STARTUP_TIME = 4000;
	private static final int SHUTDOWN_TIME = 3000;
	
	protected Callable<T> afterStartedCallable;
	
	/**
	 * Constructor takes a Callable that gets executed once Wat is up and running
	 * 
	 * @param after - the Callable to call after wat starts up
	 */
	public WatRunner(Callable<T> after) {
		this.afterStartedCallable = after;		
	}
	
	
	/**
	 * This method brings up the WAT GUI if it is not already running, calls the
	 * after started Callable and then saves and closes the currently opened project.
	 */
	@Override
	public T call() throws Exception {
				
		T retval = null;
		if (!isWatRunning()) {
			Logger.getLogger(WatRunner.class.getName()).log(Level.FINE, "Wat was not running, starting...");
			startWat();
		} else {
			Logger.getLogger(WatRunner.class.getName()).log(Level.FINE, "Seems Wat was already running.");			
		}
		
		if(afterStartedCallable != null) {
			retval = afterStartedCallable.call();
		}
				
		// The study is saved and closed even when there was no callable, but not when the callable
		// throws.
		closeStudy();			
		
		return retval;		
	}
	
	private boolean isWatRunning() {
		// The GUI counts as running once a browser frame exists; no frame means it must be
		// started.
		boolean isRunning = (null != Browser.getBrowserFrame());
		return isRunning;
	}


	/**
	 * Simply launches Wat and then pauses for a certain amount of time to let
	 * the gui come up. All Wat theme/skin configs should probably be done
	 * prior to this getting called.
	 */
	protected void startWat() {

		Browser.getBrowserFrame();
		// These flags are set before main so the launch shows no frame and cannot end the JVM that
		// hosts this runner.
		WAT.setNoFrameDisplayed(true);
		WAT.setCanExitJVM(false);
		WAT.main(null);

		try {
			// Fixed pause while the GUI comes up; on interrupt the flag is restored and the call
			// goes on without waiting longer.
			Thread.sleep(STARTUP_TIME);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

	
	private void closeStudy() throws InterruptedException, InvocationTargetException {
		Runnable doRun = new Runnable() {
			
			@Override
			public void run() {
				BrowserFrame browserFrame = Browser.getBrowserFrame();
				if (browserFrame != null) {
					browserFrame.saveProjectAction();
					browserFrame.closeProjectAction();
					// give Wat time to release all its folders/files
					try {
						// This pause runs on the event dispatch thread, so the GUI stays blocked
						// for the whole five seconds.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						Logger.getLogger(WatRunner.class.getName()).log(Level.WARNING, "Caught InterruptedException", e);
					}
				}		

			}
		};
		
		// Swing actions run on the event dispatch thread; running inline when already on it avoids
		// invokeAndWait, which throws when called from that thread.
		if(SwingUtilities.isEventDispatchThread()) {
			doRun.run();
		} else {
			SwingUtilities.invokeAndWait(doRun);
		}
		
	}
	

	/**
	 * Exits wat and pauses to let wat completely exit.
	 */
	protected void exitWat() throws InterruptedException, InvocationTargetException {		
		Runnable doRun = new Runnable() {

			@Override
			public void run() {
				Logger.getLogger(ProjectOpener.class.getName()).log(Level.INFO, "Compute Complete...shutting down");
				BrowserFrame browserFrame = Browser.getBrowserFrame();
				if (browserFrame != null) {
					browserFrame.exitBrowserAction();
				}										
			}
			
		};
		
		if(SwingUtilities.isEventDispatchThread()) {
			doRun.run();
		} else {
			SwingUtilities.invokeAndWait(doRun);	
		}
		
		
		try {
			// The exit action gets time to finish before the files are closed and the browser is
			// deinitialized.
			Thread.sleep(SHUTDOWN_TIME);					
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		
		Runnable doRun2 = new Runnable() {
			
			@Override
			public void run() {
				// Files are closed before deinitialize, on the event dispatch thread, once the
				// exit action has had its pause.
				FileSyncUtils.closeDssFiles();
				Browser browser = Browser.getBrowser();
				if(browser != null) {
					browser.deinitialize();
				}				
			}
		};
		
		if(SwingUtilities.isEventDispatchThread()) {
			doRun2.run();
		} else {
			SwingUtilities.invokeAndWait(doRun2);	
		}
		
	}

}

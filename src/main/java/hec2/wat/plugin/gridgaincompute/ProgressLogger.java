/*
 * Abstract progress listener that turns every status, warning, error and compute-complete callback
 * into a log line. Each callback goes through the private log method, which writes to the
 * java.util.logging logger and then to the inherited compute progress log. Every level is reported
 * as INFO.
 */
package hec2.wat.plugin.gridgaincompute;

import com.rma.editors.ComputeProgressLogger;

import hec.model.RunTimeWindow;

import hec2.wat.model.progress.FrmComputeProgressListener;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ProgressLogger extends ComputeProgressLogger implements
		FrmComputeProgressListener
{
	/**
	 * One logger shared by all subclasses and instances.
	 */
	public static final Logger logger = Logger.getLogger(ProgressLogger.class.getName());

	public void setStatusMessage(String msg)
	{
		log(Level.INFO, msg);
	}

	public void addWarningMessage(String msg)
	{
		log(Level.INFO, msg);
	}

	public void addMessage(String msg)
	{
		log(Level.INFO, msg);
	}

	@Override
	public void addLogMessage(String msg)
	{
		log(Level.INFO, msg);
	}

	public void addErrorMessage(String msg)
	{
		log(Level.INFO, msg);
	}
	
	/**
	 * Calls super.addLogMessage, not addLogMessage: the override below routes back here, so
	 * calling it would recurse without end.
	 */
	private void log(final Level level, final String msg)
	{
		logger.log(level, msg);
		super.addLogMessage(msg);

	}

	@Override
	public void modelComputeComplete(int realization, int lifecycle,
			int eventNum, String modelProgram, RunTimeWindow rtw,
			boolean successful)
	{
		// Only failed model computes are logged; a successful one produces no output.
		if (!successful)
		{
			log(Level.INFO, "modelComputeComplete: r:" + realization
					+ " l:" + lifecycle + " e:" + eventNum + " p:" + modelProgram + " ok:" +successful);
		}
	}

	   public void eventComputeComplete( int eventNum, boolean successful)
	   {
			log(Level.INFO, "eventComputeComplete: "+eventNum+" "+successful);
	   }
	   public void lifecycleComputeComplete( int lifeCycleNum, boolean successful)
	   {
			log(Level.INFO, "lifecycleComputeComplete: "+lifeCycleNum+" "+successful);
	   }
	   public void realizationComputeComplete( int realizationNum,  boolean successful) 
	   {
			log(Level.INFO, "realizationComputeComplete: "+realizationNum+" "+successful);
	   }
	   
		@Override
			public void computeComplete(boolean completedSuccessfully)
			{
				log(Level.INFO, "ComputeComplete:"+Boolean.toString(completedSuccessfully));		
				// Delegates after logging so the inherited completion handling still runs.
				super.computeComplete(completedSuccessfully);
			}

}

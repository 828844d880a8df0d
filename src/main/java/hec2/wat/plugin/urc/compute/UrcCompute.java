package hec2.wat.plugin.urc.compute;

import java.util.logging.Logger;

public class UrcCompute
{
	private static Logger _logger = Logger.getLogger( UrcCompute.class.getName() );

	public UrcCompute()
	{
	}

	/**
	 *
	 * @param runDirectory the directory where to execute the run
	 * @param parameterFile the urc computation input file
	 */

	public static void compute( String runDirectory, String parameterFile ) throws URCProgramException
	{

		String[] args = new String[1];
		args[0] = "inputfile=" + runDirectory + "/" + parameterFile;

		/*
		 * Temporarily set user.dir to the run directory while URC runs,
		 * then reset it right back after the run.
		 */
		String currentDir = System.getProperty("user.dir");
		// user.dir is a JVM-wide property, so other threads see the run directory for as long as
		// this call is running.
		System.setProperty("user.dir", runDirectory);
		try
		{
			URC.runURC(args);
		}
		finally
		{
			// The property is restored even when runURC throws.
			System.setProperty("user.dir", currentDir);  // set it right back after the run
		}

	}
}

// Stand-in for the model library's compute information: what a workspace is told to compute, and how.
package hec.model;

import hec.lang.ModelReference;
import hec.server.RemoteWrapper;

import java.io.Serializable;

/** Public fields, set by the one who asks for the compute. */
public class ComputeInfo implements Serializable
{
	/** The path of the alternative's file. */
	public String altname;
	public ModelReference modelRef;
	public boolean doCompute;
	/** The folder the compute works in. */
	public String forecastpath;
	public long modelAltComputeTime;
	/** The name of the run: the F part of its output. */
	public String modelAltname;
	public RunTimeWindow runTimeWindow;
	/** Options of the program that asked, handed on to the run. */
	public Object additionalOptions;
	/** The progress callback (an RmiProgress). */
	public RemoteWrapper uiWrapper;
	public int altIndex;
	public String user;
	public String clientDisplay;
	public int modelPosition;
	public String programName;
	/** The length of the output F part taken from the run's name, from inputPosition on. */
	public int nameMultiplier;
	public int inputPosition;
	public int computeType;
	/** The DSS file the results are written to. */
	public String outputDSSFileName;

	public void print()
	{
		System.out.println("ComputeInfo: alt=" + altname + " run=" + modelAltname + " dir=" + forecastpath + " window=" + runTimeWindow
			+ " lookback=" + (runTimeWindow == null ? null : runTimeWindow.getLookbackTimeString()) + " dss=" + outputDSSFileName
			+ " program=" + programName + " type=" + computeType + " user=" + user);
	}
}

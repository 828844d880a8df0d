/*
 * Runs one W2 model compute in a run directory. runCompute copies the alternative's folder there,
 * then pairs each generated control file with the external program run right after it: dssin.npt,
 * then the DSS import tool; changes.csv, then the parser; then the W2 executable; dssout.npt, then
 * the DSS export tool. It stops at the first failing step. Every program goes through runCommand,
 * which echoes the process output to the console and treats a nonzero exit code as failure. The
 * only instance state is the cancel flag, checked between steps. The remaining static helpers read
 * single-line settings from w2l_filename.csv and miscell.csv.
 */
package hec2.wat.plugin.ceQualW2.command;

import com.rma.io.FileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.wat.event.MessageListener;
import hec2.wat.io.ProcessOutputReader;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.model.W2Flow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.util.RMAIO;

 /**
  * Performs the compute actions for a CeQualW2Alt model.
  */
public class CeQualW2Compute
{
	/**
	 * Bare file names; each writer and reader below resolves them against the directory it is
	 * given.
	 */
	public static final String DSSIN_FILE = "dssin.npt";
	public static final String DSSOUT_FILE = "dssout.npt";
	public static final String CHANGES_FILE = "changes.csv";
	public static final String W2_CON_FILE = "w2_con.npt";
	public static final String W2L_FILENAME_FILE = "w2l_filename.csv";
	public static final String MISCELL_FILE = "miscell.csv";

	/**
	 * Set only by cancelCompute and never cleared, so once cancelled every later runCompute on
	 * this instance returns false at its first check. It is read only between steps, so a process
	 * already running is not stopped.
	 */
	private transient boolean _cancelCompute = false;
    /**
     * Runs the compute actions for the W2 simulation.
     * 
     * @return True if the compute was successful - false if it failed or was cancelled.
     */
    public boolean runCompute(CeQualW2Alt w2Alt, ComputeOptions co)
    {	 
		String runDirPath = co.getRunDirectory();
		File runDir = new File(runDirPath);

		//  check the F part and DSS file name from compute options
		String dssFileName = co.getDssFilename();
		// Both values are needed later: writeDssIn splits the F part at its last colon,
		// writeDssOut stamps it onto each output pathname, and the DSS file name becomes the
		// default source and the export target.
		if (co.getFpart() == null || dssFileName == null)
		{
			w2Alt.addComputeErrorMessage("Compute Options error running compute for "+w2Alt.getName());
			return false;
		}

		// copy W2 files to run dir
		if (_cancelCompute) return false;
        w2Alt.addComputeMessage("*** CeQualW2 copying w2 files to run directory");
		// Copies from the folder holding the alternative's own file; copyW2Files always reports
		// success, so this branch is not reached through it.
		if (!copyW2Files(w2Alt.getFile().getParent(), runDirPath))
		{
			w2Alt.addComputeErrorMessage("Error copying w2 files for "+w2Alt.getName()+" at "+runDir);
			return false;
		}

		// write DSSIN.NPT file (for dss-->w2 model)
		if (_cancelCompute) return false;
        w2Alt.addComputeMessage("*** CeQualW2 writing dssIn data");
		// Each control file is written immediately before the program started in the same
		// directory, so the steps must keep this order. writeDssIn returns false only when its
		// file cannot be opened.
		if (!writeDssIn(w2Alt, runDir, dssFileName, co))
		{
			w2Alt.addComputeErrorMessage("Error writing dssin.csv for "+w2Alt.getName()+" at "+runDir);
			return false;
		}

		// run DSSIN.EXE
		if (_cancelCompute) return false;
        w2Alt.addComputeMessage("*** CeQualW2 executing dssIn");
		if (!runDssIn(runDir))
		{
			w2Alt.addComputeErrorMessage("Error running dssin.exe for "+w2Alt.getName()+" at "+runDir);
			return false;
		}

		// write CHANGES.CSV file (for W2 model)
		if (_cancelCompute) return false;
        w2Alt.addComputeMessage("*** CeQualW2 writing changes data");
		// Unlike the DSS writers, this result comes from the alternative's writeChangesBuffer, so
		// a failed or interrupted write stops the compute here.
		if (!writeChanges(w2Alt, runDir, dssFileName, co))
		{
			w2Alt.addComputeErrorMessage("Error writing changes.csv for "+w2Alt.getName()+" at "+runDir);
			return false;
		}

		// run PARSER.EXE
		if (_cancelCompute) return false;
        w2Alt.addComputeMessage("*** CeQualW2 executing parser");
		if (!runParser(runDir))
		{
			w2Alt.addComputeErrorMessage("Error running parser.exe for " + w2Alt.getName() + " at " + runDir);
			return false;
		}

		// run the w2 model
		if (_cancelCompute) return false;
        w2Alt.addComputeMessage("*** CeQualW2 running w2 simulation");
		if (!runW2(runDir))
		{
			w2Alt.addComputeErrorMessage("Error running Ce-Qual W2 executable for " + w2Alt.getName() + " at " + runDir);
			return false;
		}
		
		// write DSSOUT.NPT file (for w2-->dss model)
		if (_cancelCompute) return false;
        w2Alt.addComputeMessage("*** CeQualW2 writing dssOut data");
		if (!writeDssOut(w2Alt, runDir, dssFileName, co))
		{
			w2Alt.addComputeErrorMessage("Error writing dssout.csv for "+w2Alt.getName()+" at "+runDir);
			return false;
		}

		// run DSSOUT.EXE
		if (_cancelCompute) return false;
        w2Alt.addComputeMessage("*** CeQualW2 executing dssOut");
		if (!runDssOut(runDir))
		{
			w2Alt.addComputeErrorMessage("Error running dssout.exe for "+w2Alt.getName()+" at "+runDir);
			return false;
		}
    	
    	// set compute successful flag
		return true;
    }
    
    /**
     * Always returns true; the flag takes effect at the next check in runCompute.
     */
    public boolean cancelCompute()
    {
		_cancelCompute = true;
		return true;
    }
    
    public static boolean copyW2Files(String srcDir, String destDir)
    {
		// Matches any name containing a literal dot, then any single character, then "w2Alt", e.g.
		// "a.xw2Alt.bak". String.matches tests the whole name, hence the leading and trailing
		// ".*".
		FilenameFilter excludeFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				String excludeRegex = "^.*\\..w2Alt.*";
				return name.matches(excludeRegex);
			}
		};

    	// first delete the destination directory
    	FileManagerImpl.getFileManager().deleteDirectory(new File(destDir));

    	// copy the source directory to the destination
    	FileManagerImpl.getFileManager().copyDirectory(srcDir,destDir,excludeFilter,null);

    	return true;
    }

    /**
     * Starts command with workingDir as the current directory, sends its stderr (prefixed "Error:
     * ") and stdout to System.out, and waits for it to exit. Returns true only on exit code 0.
     * Returns false for a null or empty argument list, a null or empty program name, or an
     * IOException, InterruptedException or NullPointerException.
     */
    public static boolean runCommand(File workingDir, String... command)
    {
		if (command == null || command.length <= 0) return false;
		if (command[0] == null || command[0].isEmpty()) return false;

		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(workingDir);
		Process proc = null;
		try
		{

			// ProcessBuilder.start throws IOException when the program cannot be launched, e.g.
			// when the name does not resolve; that is caught below and yields false.
			proc = builder.start();
			// set up communication between process and java program
			BufferedReader reader1 = null;
			ProcessOutputReader preader1 = null;
			reader1 = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			preader1 = new ProcessOutputReader(reader1, true, proc);
			preader1.addListener(new MessageListener() {
				public void messageRecieved(String msg)
				{
					System.out.println("Error: " + msg);
				}
			});

			BufferedReader reader2 = null;
			ProcessOutputReader preader2 = null;
			reader2 = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			preader2 = new ProcessOutputReader(reader2, false, proc);
			preader2.addListener(new MessageListener() {
				public void messageRecieved(String msg) {
					System.out.println(msg);
				}
			});

			// Both streams are read while the process runs, before waitFor, so a child that writes
			// a lot of output does not block on a full pipe, which would stop waitFor from
			// returning.
			preader1.start();
			preader2.start();

			// run the process and wait for a return value
			int rv = proc.waitFor();
			if (rv != 0) return false;
		} catch (IOException | InterruptedException | NullPointerException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

    public static boolean runParser(File workingDir)
    {
		// Launched through the Windows command interpreter; "/C" runs the named command and exits,
		// so the exit code checked is cmd's.
		return runCommand(workingDir, "cmd", "/C", CeQualW2Plugin.getPlugin().getParserExeFileName());
	}

    public static boolean runDssIn(File workingDir)
    {
		// Run with no arguments in the directory where writeDssIn has just placed dssin.npt.
		return runCommand(workingDir, CeQualW2Plugin.getPlugin().getDssInExeFileName());
	}

    public static boolean runDssOut(File workingDir)
    {
		return runCommand(workingDir, CeQualW2Plugin.getPlugin().getDssOutExeFileName());
	}

    public static boolean runPreW2(File workingDir)
    {
    	String w2ConName = RMAIO.concatPath(workingDir.getAbsolutePath(),W2_CON_FILE);
    	File w2ConFile = new File(w2ConName);
    	String geoRefName = RMAIO.concatPath(workingDir.getAbsolutePath(),"segment_centers.txt");
    	File geoRefFile = new File(geoRefName);

    	// only run the preprocessor if segment_centers.txt does not exist
    	// or the w2_con.npt file is newer than segment_centers.txt
    	if (geoRefFile.exists() && !(w2ConFile.exists() && w2ConFile.lastModified()>geoRefFile.lastModified())) return true;

    	// run the preprocessor
		boolean ok = runCommand(workingDir, CeQualW2Plugin.getPlugin().getPreW2ExeFileName(),"/geo");

    	// print the contents of the pre.err file
    	BufferedReader reader = CeQualW2Plugin.getReader(workingDir.getAbsolutePath(),"pre.err");
    	// When pre.err can be opened, its lines are echoed under the heading regardless of the
    	// exit status; the method still returns the status from runCommand.
    	if (reader==null) return ok;
    	try 
    	{
    		 System.out.println("Error running W2 pre-processor. Error info below.");
    		 String line;
    		 while ((line = reader.readLine()) != null) 
    		 {
				 System.out.println(line);
			 }
    	}
    	catch (IOException e)
    	{
		    e.printStackTrace();
    	}
		finally 
		{
            try 
            {
            	reader.close();
            } 
            catch (IOException e) 
            {
            	System.out.println("IOException " + e);
                e.printStackTrace();
                ok = true;
            }
		}
    	
    	return ok;
	}

    public static boolean runW2(File workingDir)
    {
    	return runCommand(workingDir, CeQualW2Plugin.getPlugin().getW2ExeFileName());
    }

    public static boolean runPostW2(File workingDir, String w2lFileName)
    {
    	// The W2L file name is passed as the only argument; readW2LFileName supplies such a name,
    	// or "" when none is set.
    	return runCommand(workingDir, CeQualW2Plugin.getPlugin().getPostW2ExeFileName(),w2lFileName);
    }

	/**
	 * Writes dssin.npt as labelled lines: a header, the count of DSS files, then for each file its
	 * quoted path without extension, its flow count, the start date and time, and per flow its
	 * pathname, output file name and record count, followed by the combined-file section;
	 * "ENDOFFILE" ends it. An IOException is logged and the method still returns true.
	 */
	public static boolean writeDssIn(CeQualW2Alt w2Alt, File workingDir, String dssFileName, ComputeOptions co) 
	{
		// format start date
		RunTimeWindow tw = co.getRunTimeWindow();
		String startDate = tw.getStartDateString();
		String startHHMM = tw.getStartHrMinString();
		HecTime twStart = tw.getStartTime();
		HecTime twEnd = tw.getEndTime();
		String fPart = co.getFpart();
		int idx = fPart.lastIndexOf(":");
		// f1 is the compute F part up to its last colon. Example: "grp:run" gives "grp", and an F
		// part without a colon gives "".
		String f1 = idx<0?"":fPart.substring(0, idx);

		// get the map of data locations for each W2 flow
		Map<W2Flow,DataLocation> map = w2Alt.getInputDLFlowMap(null);
		// Flows with no data location, or no linked location, are dropped during grouping. The
		// order of DSS files follows HashMap key order, not input order.
		Map<String,List<W2Flow>> dssFileMap = getDssInDssFileMap(map,dssFileName);
		List<String> dssFiles = new ArrayList<>(dssFileMap.keySet());
		int numDssFiles = (dssFiles==null)?0:dssFiles.size();
		
		// open the dssin.npt output file
        BufferedWriter writer = CeQualW2Plugin.getWriter(workingDir.getAbsolutePath(),DSSIN_FILE);
		if (writer == null)return false;

		try
		{
			// write the header information
			writer.write("DSSIN.NPT  INPUT FILE CONTROLLING FILES TO READ IN DSS FLOW RATES MUST BE IN M3/S");
			writer.newLine();
			writer.write("# OF SEPARATE DSS FILES");
			writer.newLine();
			writer.write(String.valueOf(numDssFiles));
			writer.newLine();
			
			// for each dss file needed by this W2 model
			for (int j=0; j<numDssFiles; j++)
			{
				// write the information about the dss file to read from
				String dssFile = dssFiles.get(j);
				List<W2Flow> flows = dssFileMap.get(dssFile);
				int numFlows = (flows==null)?0:flows.size();
				writer.write("DSS FILE NAME");
				writer.newLine();
				writer.write("\""+RMAIO.getPathNoExtension(dssFile)+"\"");
				writer.newLine();
				writer.write("# OF FILES");
				writer.newLine();
				writer.write(String.valueOf(numFlows));
				writer.newLine();
				writer.write("DATE OF START");
				writer.newLine();
				writer.write(startDate);
				writer.newLine();
				writer.write("START TIME");
				writer.newLine();
				writer.write(startHHMM);
				writer.newLine();

				// write the information for each flow
				for (int i=0;i<numFlows;i++)
				{
					W2Flow flow = flows.get(i);
					DataLocation dl = map.get(flow);
					// dl and its linked location are non-null here, because getDssInDssFileMap
					// skipped every flow lacking either.
					DataLocation linkedDL = dl.getLinkedToLocation();
					DSSPathname pathname = new DSSPathname(linkedDL.getDssPath());
					// Outside a framework compute, any collection sequence is removed from the
					// source pathname.
					if (!co.isFrmCompute())pathname.setCollectionSequence(null);
					if (!(linkedDL instanceof DssDataLocation))
					{
						String dummyFPart = pathname.getFPart();
						idx = dummyFPart.lastIndexOf(":");
						String f2 = idx<0?dummyFPart:dummyFPart.substring(idx);
						// For a link that is not a DSS location, the F part becomes f1 plus the
						// location's text from its last colon on, colon included. Example: f1
						// "grp" and location F part "base:y" give "grp:y". With no colon the whole
						// F part is appended, so "y" gives "grpy".
						pathname.setFPart(f1.concat(f2));
					}
					String w2FileName = flow.getPath();
					int cnt = flow.getCount();
					// Per-flow output name built from the flow's file name without extension plus
					// its count. Example: "qin.npt" with count 2 gives "qin_2.npt", which keeps
					// flows that share one W2 file apart.
					String tmpFileName = RMAIO.getFileNameNoExtension(w2FileName)+"_"+String.valueOf(cnt)+".npt";
					int tStepInMinutes =  HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());
					int numSteps = HecTime.nopers(tStepInMinutes, twStart.julian(), twStart.minutesSinceMidnight(),
					twEnd.julian(), twEnd.minutesSinceMidnight());
					writer.write("PATH NAMES OF EACH TIME SERIES (INCLUDE ONE PER LINE) CA,CB,CC,CD,CE,CF");
					writer.newLine();
					writer.write(pathname.getPathname());
					writer.newLine();
					writer.write("CORRESPONDING FILE NAME FOR OUTPUT FILE");
					writer.newLine();
					writer.write(tmpFileName);
					writer.newLine();
					writer.write("# OF DATA RECORDS");
					writer.newLine();
					// nopers counts whole intervals between start and end, and one is added so
					// both ends are included. Example: a daily series over a 10-day window gives
					// 10 periods and 11 records.
					writer.write(String.valueOf(numSteps+1));
					writer.newLine();
				}

				// write the information about combined W2 files
				Map<String,Integer[]> combinedW2FileMap= getDssInW2FileMap(flows);
				int numW2Files = combinedW2FileMap.size();
				writer.write("TOTAL # OF COMBINED OUTPUT FILES TO CREATE - MERGING DATA INO ONE FILE " +
								"WITH MULTIPLE COLUMNS - ENTER 0 IF NONE");
				writer.newLine();
				writer.write(String.valueOf(numW2Files));
				writer.newLine();
				for (String combinedW2FileName : combinedW2FileMap.keySet())
				{
					Integer[] idxArr = combinedW2FileMap.get(combinedW2FileName);
					writer.write("ENTER # of FILES TO COMBINE INTO 1 FILE (ENTER 0 IF NO NEED TO COMBINE FILES)");
					writer.newLine();
					writer.write(String.valueOf(idxArr.length));
					writer.newLine();
					writer.write("ENTER FILE#S to COMBINE)");
					writer.newLine();
					for (int i=0; i<idxArr.length; i++)
					{
						writer.write(String.valueOf(idxArr[i]+1));
						if (i<idxArr.length-1)
						{
							writer.write(",");
						}
					}
					writer.newLine();
					writer.write("ENTER FILENAME OF COMBINED FILE)");
					writer.newLine();
					writer.write(combinedW2FileName);
					writer.newLine();
				}
			}
			writer.write("ENDOFFILE");
			writer.newLine();
		}
		catch (IOException e)
		{
			System.out.println("writeDssIn: IO Exception for file "+DSSIN_FILE);
			System.out.println("Error: "+e);
			w2Alt.addComputeErrorMessage("IO Exception for file "+DSSIN_FILE);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (IOException e)
			{
				System.out.println("IOException " + e);
				e.printStackTrace();
			}
		} 		
		return true;
	}

	/**
	 * Groups flows by the DSS file holding their linked data. A DssDataLocation link uses its own
	 * file name, and any other link uses the compute's dssFileName. Flows with a null location or
	 * link are skipped.
	 */
	private static Map<String,List<W2Flow>> getDssInDssFileMap(Map<W2Flow,DataLocation> map, String dssFileName)
	{
		Map<String,List<W2Flow>> fileMap = new HashMap<>();
		List<W2Flow> flows = new ArrayList<>(map.keySet());
		int numFlows = (flows==null)?0:flows.size();
		for (int i=0; i<numFlows; i++)
		{
			W2Flow flow = flows.get(i);
			DataLocation dl = map.get(flow);
			DataLocation linkedDL = (dl==null)?null:dl.getLinkedToLocation();
			if (linkedDL == null)continue;
			String linkedFileName = null;
			if (linkedDL instanceof DssDataLocation)
			{
				linkedFileName = ((DssDataLocation)linkedDL).get_dssFile();
			}
			else
			{
				linkedFileName = dssFileName;
			}
			List<W2Flow> flowList = fileMap.get(linkedFileName);
			if (flowList==null)
			{
				flowList = new ArrayList<>();
				fileMap.put(linkedFileName, flowList);
			}
			flowList.add(flow);
		}
		return fileMap;
	}

	/**
	 * Maps each W2 file path to an array sized by the getTot of the first flow seen for it, and
	 * puts flow index i in slot getCount()-1. This requires 1 <= count <= total. Example: flows
	 * [A(q.npt, count 2, tot 2), B(q.npt, count 1, tot 2)] give q.npt -> [1,0], written as "2,1".
	 */
	private static Map<String,Integer[]> getDssInW2FileMap(List<W2Flow> flows)
	{
		Map<String,Integer[]> fileMap = new HashMap<>();
		int numFlows = (flows==null)?0:flows.size();
		for (int i=0; i<numFlows; i++)
		{
			W2Flow flow = flows.get(i);
			String fileName = flow.getPath();
			int cnt = flow.getCount();
			int total = flow.getTot();
			if (!fileMap.containsKey(fileName))
			{
				fileMap.put(fileName, new Integer[total]);
			}
			Integer[] flowArr = fileMap.get(fileName);
			flowArr[cnt-1] = i;
		}
		return fileMap;
	}
	
	/**
	 * Writes dssout.npt: a header, the target DSS path without extension, the number of distinct
	 * W2 output files, and the start year. Then, for each file, its name and the B and F parts,
	 * with F replaced by the compute F part. Returns false only when the file cannot be opened.
	 */
	public static boolean writeDssOut(CeQualW2Alt w2Alt, File workingDir, String dssFileName, ComputeOptions co) 
	{
		List<W2Flow> flows = w2Alt.getOutputFlows();
		Set<String> usedW2Files = new HashSet<>();
		List<W2Flow> usedFlows = new ArrayList<>();
		int numFlows = (flows==null)?0:flows.size();
		// Keeps the first flow for each distinct W2 path. Example: paths [t.opt, t.opt, q.opt]
		// leave two entries, and the second t.opt flow's pathname is never used.
		for (int i=0; i<numFlows; i++)
		{
			W2Flow flow = flows.get(i);
			String w2File = flow.getPath();
			if (!usedW2Files.contains(w2File))
			{
				usedW2Files.add(w2File);
				usedFlows.add(flow);
			}
		}
		int numUsedFlows = usedFlows.size();

		RunTimeWindow tw = co.getRunTimeWindow();
		HecTime twStart = tw.getStartTime();
		String fPart = co.getFpart();
		
		// open the dssout.npt output file
        BufferedWriter writer = CeQualW2Plugin.getWriter(workingDir.getAbsolutePath(),DSSOUT_FILE);
		if (writer == null)return false;
		
		try
		{
			// write the dssout header information
			writer.write("DSSOUT.NPT  INPUT FILE CONTROLLING FILES TO READ INTO DSS FROM A W2 SIMULATION");
			writer.newLine();
			writer.write("DSS FILE NAME to CREATE FOR OUTPUT");
			writer.newLine();
			writer.write("\""+RMAIO.getPathNoExtension(dssFileName)+"\"");
			writer.newLine();
			writer.write("# OF FILES to write to dss");
			writer.newLine();
			writer.write(String.valueOf(numUsedFlows));
			writer.newLine();
			writer.write("Year of START");
			writer.newLine();
			writer.write(String.valueOf(twStart.year()));
			writer.newLine();

			// write the information about the flows to be exported from W2
			for (int i=0; i<numUsedFlows; i++)
			{
				W2Flow flow = usedFlows.get(i);
				String w2File = flow.getPath();
				DSSPathname pathname = new DSSPathname(flow.getDssPath());
				pathname.setFPart(fPart);
				writer.write("CORRESPONDING FILE NAME From W2 to write to DSS (repeat series for IFILE)");
				writer.newLine();
				writer.write(w2File);
				writer.newLine();
				writer.write("B DSS descriptor");
				writer.newLine();
				writer.write(pathname.getBPart());
				writer.newLine();
				writer.write("F DSS descriptor");
				writer.newLine();
				writer.write(pathname.getFPart());
				writer.newLine();
			}
			writer.write("ENDOFFILE");
			writer.newLine();
		}
		catch (IOException e)
		{
			System.out.println("writeDssOut: IO Exception for file "+DSSOUT_FILE);
			System.out.println("Error: "+e);
			w2Alt.addComputeErrorMessage("IO Exception for file "+DSSOUT_FILE);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (IOException e)
			{
				System.out.println("IOException " + e);
				e.printStackTrace();
			}
		} 		
		return true;
	}
	
 	public static boolean writeChanges(CeQualW2Alt w2Alt, File workingDir, String dssFileName, ComputeOptions co) 
 	{
 		// define the run time window
  		RunTimeWindow tw = co.getRunTimeWindow();
  		HecTime twStart = tw.getStartTime();
  		twStart.showTimeAsBeginningOfDay(true);
  		HecTime twEnd = tw.getEndTime();

		// get the simulation year from the start date/time
		int year = twStart.year();
		// Start and end are turned into day offsets from midnight on 01 January of the start year.
		// Intervals are counted in minutes, as the division by 24*60 implies. Example: start 02JAN
		// 1200 is 2160 minutes, giving 1.5; an end in the following year gives a value above 365.
		HecTime jan01 = new HecTime("01JAN"+String.valueOf(year)+",0000");
		double tmp = jan01.computeNumberIntervals(twStart, 1);
  		double twStartDay = (tmp/(24.*60.));
		tmp = jan01.computeNumberIntervals(twEnd, 1);
  		double twEndDay = (tmp/(24.*60.));
  		
 		// get the run directory
 		String runDir = workingDir.getAbsolutePath();

 		// open the changes.csv file
        BufferedWriter writer = CeQualW2Plugin.getWriter(runDir,CHANGES_FILE);
 		if (writer == null)return false;
 		// Stays false on an IOException, so the caller sees the failure; otherwise it takes
 		// writeChangesBuffer's result.
 		boolean ok = false;

		try
		{
			// write the time record
			writer.write("\"TIME CON\",\"TMSTRT\",\"TMEND\",\"YEAR\"");
			writer.newLine();
			// The leading comma leaves the "TIME CON" column empty, so the values line up under
			// TMSTRT, TMEND and YEAR.
			writer.write(","+String.valueOf(twStartDay)+","+String.valueOf(twEndDay)+","+String.valueOf(year));
			writer.newLine();

			// write the changes to the file
			ok = w2Alt.writeChangesBuffer(runDir, writer);

		}
		catch (IOException e)
		{
			System.out.println("writeChanges: IO Exception for file "+CHANGES_FILE);
			System.out.println("Error: "+e);
			w2Alt.addComputeErrorMessage("IO Exception for file "+CHANGES_FILE);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (IOException e)
			{
				System.out.println("IOException " + e);
				e.printStackTrace();
			}
		} 		

		return ok;
 	}

 	/**
 	 * Reads only the first line, strips every double quote and trims. Returns that text unless it
 	 * equals "NOT USED" in any case. A missing or empty file, or a read error, yields "".
 	 */
 	public static String readW2LFileName(String dir)
 	{
 		String w2lFileName = "";

		// open the w2l_filename file and read the file name from it
		BufferedReader reader = CeQualW2Plugin.getReader(dir,W2L_FILENAME_FILE);
		if (reader==null)return w2lFileName;
		String line;
		try
		{
			if ((line = reader.readLine()) != null) 
			{
				line = line.replaceAll("\"","");
				line = line.trim();
				if (!"NOT USED".equalsIgnoreCase(line))w2lFileName = line;
			}
		}
		catch (IOException ioe)
		{
			System.out.println("readW2LFile:error reading W2L file name"+ioe);
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException e)
			{
				System.out.println("IOException " + e);
				e.printStackTrace();
			}
		}
 		return w2lFileName;
 	}

	/**
	 * Skips the header line and splits the second line on commas after removing quotes. Each of
	 * the first five fields sets its flag only when it equals "ON" in any case. Example:
	 * "ON,off,On,x,OFF,extra" gives [true,false,true,false,false]. Fewer than five fields, or a
	 * missing file, leaves all false.
	 */
	public static boolean[] readMiscellFlags(String dir)
	{
		boolean[] flags = new boolean[] {false, false, false, false, false};

		// open the miscell file
		BufferedReader reader = CeQualW2Plugin.getReader(dir,MISCELL_FILE);
		if (reader==null)return flags;
		String line;
		try
		{
			// read the first header line (to be skipped)
			line = reader.readLine();

			// read the second line with the flags
			if ((line = reader.readLine()) != null) 
			{
				String[] data = null;
				line = line.replaceAll("\"","");
				line = line.trim();
				data = line.split(",");
				if (data!=null && data.length>=5)
				{
					for (int i=0;i<5;i++)
					{
						if ("ON".equalsIgnoreCase(data[i].trim()))flags[i] = true;
					}
				}
				
			}
		}
		catch (IOException ioe)
		{
			System.out.println("readW2LFile:error reading W2L file name"+ioe);
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException e)
			{
				System.out.println("IOException " + e);
				e.printStackTrace();
			}
		}

		return flags;
	}
}

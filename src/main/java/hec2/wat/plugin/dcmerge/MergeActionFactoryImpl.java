package hec2.wat.plugin.dcmerge;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.DssOutputVariableImpl;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.plugin.dcmerge.tasks.DelegatingMergeTask;
import hec2.wat.plugin.dcmerge.tasks.DssMergerTask;
import hec2.wat.plugin.dcmerge.tasks.FileCopyTask;
import hec2.wat.plugin.dcmerge.tasks.MergeTask;
import hec2.wat.plugin.dcmerge.tasks.MessageTask;
import hec2.wat.plugin.dcmerge.tasks.RecomputeFrequencyCurveTask;
import hec2.wat.plugin.dcmerge.tasks.ResummarizeRealizationTask;
import hec2.wat.plugin.dcmerge.tasks.ResummarizeSimulationTask;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class MergeActionFactoryImpl implements MergeActionFactory {

	/** logger for this class */
	public static final Logger logger = Logger.getLogger( MergeActionFactoryImpl.class.getName() );
	
	/**
     * Returns the found merge tasks.
     *
     * If there are no tasks to perform a single message task 
     * indicating that there are no tasks is generated.
     *
     * @param destDir destination directory for the merge
     * @param inputDirs directories to merge
     * @return a task containing all found merge tasks, or a message task if none were found
     */
	@Override
	public MergeTask findMergeActions( File destDir, Collection<File> inputDirs) {
		List<MergeTask> tasks = new ArrayList<MergeTask>();
		MergeTask retval = null;
		
		if( destDir != null ) {
			if( inputDirs != null && !inputDirs.isEmpty() ) {
				for( File inputDir : inputDirs ) {
					if( inputDir.isDirectory( ) && inputDir.exists( ) ) {
						MergeTask actionsForInputDir = findMergeActions( destDir, inputDir );
						if( actionsForInputDir != null ) 
							tasks.add(actionsForInputDir);
					}
				}
			}
			
			// Summary, max recompute and frequency tasks are appended after all per-directory
			// merge tasks, so they run on the merged data. They are built even when no input dir
			// produced a merge task.
			MergeTask damageSummaryTask = findDamageSummaryTasks( destDir, inputDirs );
			if( damageSummaryTask != null )
				tasks.add( damageSummaryTask );
			
			MergeTask recomputeMax = buildRecomputeSimDss( destDir, inputDirs );
			if( recomputeMax != null )
				tasks.add( recomputeMax );
			
			MergeTask recomputeFrequencyCurves = buildRecomputeFreq(destDir, inputDirs);
			if( recomputeFrequencyCurves != null )
				tasks.add( recomputeFrequencyCurves );
		}
		
		// An empty task list, including a null destDir, always yields a MessageTask. Callers never
		// receive null.
		if( tasks.isEmpty() ) {
			retval = new MessageTask( "No selectable merge tasks found for inputDirs:" + inputDirs );
		}
		else {
			// Reached only with a non-null destDir. inputDirs may still be null here when the
			// summary or recompute steps produced tasks, and then toString throws
			// NullPointerException.
			String title = "Merge from " + inputDirs.toString() + " to " + destDir.getAbsolutePath();
			DelegatingMergeTask dmt = new DelegatingMergeTask( title );
			dmt.addAll( tasks );
			retval= dmt;
		}
		return retval;
	}

	/**
	 * Examine type of inputDir and delegate an appropriate method to build tasks for that directory type.
	 * @param destDir destination directory for the merge tasks
	 * @param inputDir directory to merge
	 * @return a merge task that will merge directory or null if there are no tasks to perform.
	 */
	public MergeTask findMergeActions( File destDir, File inputDir ) {
		MergeTask retval = null;
		if( destDir != null && inputDir != null && 
				inputDir.isDirectory( ) && inputDir.exists( ) ) {
			DirType type = DirType.getDirectoryType(inputDir);
			switch ( type ) {
				case LifecycleDir:
					retval = buildLifecycleMergeTask( destDir, inputDir );
					break;
					
				case AlternativeDir :
					logger.info( "Can't merge runs/alternative directories." );
					break;
				
				case PeriodDir :
					logger.info( " runs/alt/period dir found.  This should be mergeable but isn't currently implemented." );
					break;
				
				case EventDir:
					logger.info( " event dir found.  This should be mergeable but isn't currently implemented." );
					break;
					
				case RunsDir : 
					logger.info( "Can't merge a Runs directory as input. " );
					break;
					
				case RealizationConsequenceDir:
					logger.info( " runs realization=consequence dir found.  This should be mergeable but isn't currently implemented." );
					break;
					
				case LifecycleConsequenceDir:
					logger.info( " runs lc consequence dir found.  This should be mergeable but isn't currently implemented." );
					break;
					
				case RealizationDir:
					logger.info( " runs realization dir found.  This should be mergeable but isn't currently implemented." );
					break;
					
				default:
					logger.info( "Unknown non-mergeable dir found: " + inputDir );
					break;
			}
		}
		return retval;
	}

	public static List<String> getDirectoryParts( File inputDir ) {
		List<String> parts = null;
		if( inputDir != null ) {
			parts = new ArrayList<String>();
			File temp = inputDir;
			while( temp != null ) {
				parts.add( temp.getName( ) );
				String path = temp.getPath();
				temp = temp.getParentFile( );
				
				// reached the root; add its full path as the last part.
				if( temp == null ) {
					parts.add( path );
				}
			}
		}
		return parts;
	}

	/**
	 * Builds the tasks that merge a lifecycle directory into destDir:
	 * 1) copy all files that don't yet exist in destDir.
	 * 2) merge the already existing dss files of inputDir into destDir.
	 * 3) merge all the dss in the toMerge directory of inputDir into destDir as top level dss files.
	 * @param destDir destination directory
	 * @param inputDir lifecycle directory with results to merge.
	 * @return the task that performs the merge
	 */
	public MergeTask buildLifecycleMergeTask( File destDir, File inputDir ) {
		
		String title = String.format( "Merge lifecycle dir %s into %s", inputDir.getAbsolutePath(), destDir.getAbsolutePath() );
		DelegatingMergeTask retval = new DelegatingMergeTask( title );
		// Relative paths are computed against the grandparent of the lifecycle dir, so they keep
		// the "realizationN/lifecycleM/..." prefix and land in the matching place under destDir.
		// inputDir needs at least two ancestors, or this throws NullPointerException.
		File relative = inputDir.getParentFile().getParentFile();
		
		FileManager fileManager = FileManagerImpl.getFileManager();
		List<String> inputList = fileManager.list(inputDir.getPath(), null, true);
		
		// Copies must come first: files absent from destDir are copied as-is, and only files that
		// already exist there need a DSS merge. The two checks both test existence at build time,
		// so every file ends up in exactly one of the two sets.
		DelegatingMergeTask fileCopyTask = buildNonConflictingCopyTask( destDir, relative, inputList, inputDir );
		if( fileCopyTask != null )
			retval.add( fileCopyTask );
		
		Set<String> conflicting = findRelativeConflicting( destDir, relative, inputList );
		Set<String> conflictingDss = findDss( conflicting );
		Set<String> dssInToMerge = findToMergeDss( inputDir, fileManager );
		
		// dss files from the toMerge directory are handled by their own task below.
		conflictingDss.removeAll( getAsRelative( destDir, dssInToMerge) );
		if( !conflictingDss.isEmpty() ) {
			DelegatingMergeTask dssMergeTask = buildMergeExistingDssTask( conflictingDss, destDir, relative );
			retval.add( dssMergeTask );
		}
		
		if( !dssInToMerge.isEmpty() ) {
			DelegatingMergeTask toMergeDssTask = buildToMergeTask( dssInToMerge, destDir );
			retval.add( toMergeDssTask );
		}
		
		return retval;
	}

	private DelegatingMergeTask buildToMergeTask( Set<String> dssInToMerge,	File destDir) {
		String toMergeTitle = String.format( "Merge toMerge Dss files:%s into:%s", dssInToMerge.toString(), destDir.getAbsolutePath() );
		DelegatingMergeTask toMergeDssTask = new DelegatingMergeTask( toMergeTitle );
		
		List<DssMergerTask> tasks = buildDssMergerTasks(dssInToMerge, destDir);
		toMergeDssTask.addAll( tasks );
		return toMergeDssTask;
	}

	private DelegatingMergeTask buildMergeExistingDssTask( Set<String> alreadyExistDSSFiles, File destDir, File inputDir) {
		String dssTitle = String.format( "Merge %s Dss files:%s into:%s", String.valueOf(alreadyExistDSSFiles.size()), alreadyExistDSSFiles.toString(), destDir.getAbsolutePath() );
		DelegatingMergeTask dssMergeTask = new DelegatingMergeTask( dssTitle );
		
		Collection<DssMergerTask> tasks = buildDssMergerTasks( alreadyExistDSSFiles, inputDir, destDir);
		dssMergeTask.addAll( tasks );
		return dssMergeTask;
	}

	public List<DssMergerTask> buildDssMergerTasks( Collection<String> fullFromPaths, File destDir ) {
		
		List<DssMergerTask> tasks = null;
		
		if( fullFromPaths != null) {
			tasks = new ArrayList<DssMergerTask>();
			
			for( String dssFromPath : fullFromPaths ) {
				// toMerge DSS files are flattened to top-level files of destDir by file name. Two
				// toMerge files with the same name in different subfolders target the same
				// destination file.
				String toPath = RMAIO.concatPath(destDir.getPath(), RMAIO.getFileFromPath(dssFromPath) );
				
				DssMergerTask dssMergerTask = new DssMergerTask( dssFromPath, toPath );
				tasks.add( dssMergerTask );
			}
				
		}
		return tasks;
	}

	private Collection<DssMergerTask> buildDssMergerTasks( Collection<String> alreadyExistDSSFiles,	File inputDir, File destDir) {
		Collection<DssMergerTask> tasks = null;
		
		if( alreadyExistDSSFiles != null) {
			tasks = new ArrayList<DssMergerTask>(alreadyExistDSSFiles.size());
			
			for( String relativeExistingDssFile : alreadyExistDSSFiles ) {
				// The paths in the set are relative to the lifecycle dir's grandparent, which the
				// caller passes as inputDir.
				String fromFullPath = RMAIO.concatPath(inputDir.getPath(), relativeExistingDssFile );
				String destFullPath = RMAIO.concatPath( destDir.getPath(), relativeExistingDssFile );
				
				DssMergerTask dssMergerTask = new DssMergerTask(fromFullPath, destFullPath);
				tasks.add( dssMergerTask );
			}
				
		}
		return tasks;
	}
	
	private Set<String> findNonConflicting(File destDir, File relativeStudyDir, List<String> inputList ) {
		Set<String> nonConflicting = new HashSet<String>();
		List<String> relativeInputPaths = getAsRelative( relativeStudyDir, inputList );
		
		for( String relativePath : relativeInputPaths ) {
			String concatPath = RMAIO.concatPath(destDir.getAbsolutePath( ), relativePath );
			File file = new File(concatPath);
			if( !file.exists() ) {
				nonConflicting.add(relativePath);
			}
		}
		return nonConflicting;
	}
	
	private Set<String> findRelativeConflicting(File destDir, File relative, List<String> inputList) {
		Set<String> conflicting = new HashSet<String>();
		List<String> relativeInputPaths = getAsRelative(relative, inputList);
		
		for( String relativePath : relativeInputPaths ) {
			String concatPath = RMAIO.concatPath(destDir.getAbsolutePath( ), relativePath );
			File file = new File(concatPath);
			if( file.exists( ) ) {
				conflicting.add( relativePath );
			}
		}
		return conflicting;
	}

	private Set<String> findDss( Collection<String> conflicting ) {
		Set<String> dssFiles = new HashSet<String>();
		
		for( String path : conflicting ) {
			String fileExtension = RMAIO.getFileExtension(path);
			
			if( ".dss".equalsIgnoreCase(fileExtension) ) {
				dssFiles.add( path );
			}
		}
		return dssFiles;
	}

	public Set<String> findToMergeDss( File inputDir, FileManager fileManager ) {
		List<String> toMerge = new ArrayList<String>( );
		File toMergeDir = new File( inputDir, "toMerge" );
		if( toMergeDir.exists( ) ) {
			toMerge = fileManager.list(toMergeDir.getPath(), null, true);
		}
		Set<String> dssInToMerge = findDss( toMerge );
		return dssInToMerge;
	}

	public List<String> getAsRelative( File basepath, Collection<String> inputList ) {
		List<String> relativeInputPaths = new ArrayList<String>();
		String absolutePath = basepath.getAbsolutePath( );
		for( String path :inputList ) {
			relativeInputPaths.add( RMAIO.getRelativePath(absolutePath, path) );
		}
		return relativeInputPaths;
	}

	public DelegatingMergeTask buildNonConflictingCopyTask(File destDir, File relative, List<String> inputList, File inputDir) {
		DelegatingMergeTask fileCopyTask = null;
		Set<String> files = findNonConflicting( destDir, relative, inputList );
		
		if( files != null && !files.isEmpty( ) ) {
			List<FileCopyTask> tasks = new ArrayList<FileCopyTask>(files.size());
			
			String copyTitle = String.format( "Copy %s Non-conflicting files:%s into:%s", files.size(), files, destDir.getAbsolutePath() );
			fileCopyTask = new DelegatingMergeTask( copyTitle );
			
			for( String filePath : files ) {
				FileCopyTask task = new FileCopyTask(destDir, relative, filePath );
				tasks.add( task );
			}
			fileCopyTask.addAll( tasks );
		}
		return fileCopyTask;
	}

	/**
	 * Builds tasks that resummarize the damages of every existing or pending realization
	 * directory under destDir, followed by a resummary of the simulation.
	 * @param destDir destination directory
	 * @param inputDirs directories to merge
	 * @return the summary task, or null if no realization directories were found
	 */
	private MergeTask findDamageSummaryTasks( File destDir, Collection<File> inputDirs ) {
		DelegatingMergeTask damageSummaryTasks = null;
		
		/**
		 * Compute dirs will be of the type {destDir}/realization*
		 */
		Collection<File> realizationDirs = findExistingOrPendingRealizationDirs(destDir, inputDirs);
		
		if( realizationDirs != null && !realizationDirs.isEmpty() ) {
			damageSummaryTasks = new DelegatingMergeTask("Summarize Accumulated Damages");
			// construct summary/damage array based on realization folders
			for( File realizationDir : realizationDirs ) {
				damageSummaryTasks.add( new ResummarizeRealizationTask( realizationDir ) );
			}
			// construct summary/damage dss based on realization summary/damage
			damageSummaryTasks.add( new ResummarizeSimulationTask(destDir) );
		}
		return damageSummaryTasks;
	}

	/**
     * Find the simulation for the 'destDir'.
     * There is a method to find the simulation based on the passed simulation name
     * but this will derive the simulation name from destDir.
     *
     * The simulation name must be of the form
     * {alternative}-{period} or the simulation will not be found.
     *
     * @param destDir - path of the form {projectDir}/runs/{alternative}/{period}
     * @return the simulation whose name is derived from destDir; otherwise null
     */
	private WatSimulation findSimulation( File destDir ) {
		WatSimulation retval = null;
		
		if( destDir != null ) {
			List<String> directoryParts = getDirectoryParts( destDir );
			// Index 0 is destDir's own name (the period) and index 1 its parent's name (the
			// alternative), giving "{alternative}-{period}". A destDir with no parent makes index
			// 1 the full path, so no simulation name is likely to match.
			String query = directoryParts.get( 1 ) + "-" + directoryParts.get( 0 );
			
			retval = findSimulation( query );
		}
		return retval;
	}

	/**
	 * Find and return the first simulation matching the incoming query. If nothing is found 
	 * a null is returned.
	 * 
	 * @param query simulation name to check for
	 * @return the simulation that matches the query; otherwise null
	 */
	public WatSimulation findSimulation( String query ) {
		WatSimulation retval = null;
		
		List<WatSimulation> simulations = getCurrentSimulations( );
		for( WatSimulation simulation : simulations ) {
			// The first simulation whose name exactly matches wins, and matching is
			// case-sensitive. A null query throws NullPointerException.
			if( query.equals( simulation.getName() ) ) {
				retval = simulation;
				break;
			}
		}
		return retval;
	}

	/**
	 * Get the list of all simulations managed by the current project.
	 * 
	 * @return all simulations
	 */
	public List<WatSimulation> getCurrentSimulations( ) {
		// With no open project, this is an immutable empty list, so callers must not add to it.
		List<WatSimulation> simulations = Collections.emptyList( );
		
		Project currentProject = Project.getCurrentProject();
		if( currentProject != null && !currentProject.isNoProject( ) ) {
			simulations = currentProject.getManagerListForType( WatSimulation.class );
		}
		return simulations;
	}

	private Collection<File> findExistingOrPendingRealizationDirs(File destDir, Collection<File> inputDirs) {
		SortedSet<File> realDirs = null;
		
		Set<File> existing = findExistingRealizationsDirs(destDir);
		String destPeriod = destDir.getName();
		// destDir must be {alternative}/{period}. A destDir with no parent throws
		// NullPointerException here.
		String destAlt = destDir.getParentFile().getName();

		Set<File> pending = findPendingRealizationDirs(inputDirs, destPeriod, destAlt);
		if( pending != null && !pending.isEmpty()) {
			realDirs = new TreeSet<File>();
			for( File pendingDir : pending ) {
				// Pending realization dirs are mapped to the same-named folder under destDir,
				// which may not exist yet. That is why they count as pending.
				realDirs.add( new File(destDir, pendingDir.getName()) );
			}
		}
		
		// Returns null only when destDir does not exist as a directory and no pending dirs were
		// found. The TreeSet sorts realization dirs by path, which orders them lexically, so
		// realization10 comes before realization2.
		if( existing != null ) {
			if( realDirs == null )
				realDirs = new TreeSet<File>();
			
			if( existing != null )
				realDirs.addAll( existing );
		}
		return realDirs;
	}

	private Set<File> findExistingRealizationsDirs(File destDir) {
		Set<File> retval = null;
		if( destDir != null && destDir.exists( ) && destDir.isDirectory( ) ) {
			List<String> realizationFolders = getRealizationFolders( destDir.getAbsolutePath() );
			retval = new HashSet<File>();
			for( String folderPath : realizationFolders ) {
				retval.add( new File(folderPath) );
			}
		}
		return retval;
	}
	
	public static List<String> getLifecycleFolders( String realizationDir) {
		return getFolders( realizationDir, WatI18n.getI18n("FRM.LifeCycleTxt").getText() );
	}
	
	public static List<String> getRealizationFolders( String totalDir) {
		return getFolders( totalDir, WatI18n.getI18n("FRM.RealizationTxt").getText() );
	}

	public static List<String> getFolders( String dir, String startsWith ) {
		List<String> realizationFolders = new ArrayList<String>();
		if( dir != null && startsWith != null ) {
			List<String> computeDirs = FileManagerImpl.getFileManager().list(dir, null);
			if( computeDirs != null && !computeDirs.isEmpty()) {
				for( String computeDir : computeDirs ) {
					File f = new File(computeDir);
					// The match is on the folder name's prefix only, so a folder such as
					// "realizationBackup" also matches.
					if( f.getName().startsWith(startsWith) )  {
						realizationFolders.add( computeDir );
					}
				}
			}
		}
		return realizationFolders;
	}

	/**
	 * Collects the realization directories contained in or containing the input directories.
	 * @param inputDirs directories to merge
	 * @param periodName name of the destination period
	 * @param altName name of the destination alternative
	 * @return the found realization directories, or null if there are no input directories
	 */
	private Set<File> findPendingRealizationDirs(Collection<File> inputDirs, String periodName, String altName) {
		Set<File> retval = null;
		
		if( inputDirs != null && !inputDirs.isEmpty() ) {
			retval = new HashSet<File>();
			for( File inputDir : inputDirs ) {
				Set<File> realizationDirs = findPendingRealizationDirs(inputDir, periodName, altName);
				if( realizationDirs != null ) {
					retval.addAll( realizationDirs );
				}
			}
		}
		return retval;
	}

	private Set<File> findPendingRealizationDirs(File inputDir, String periodName, String altName) {
		Set<File> retval = new HashSet<File>();
		DirType importType = DirType.getDirectoryType(inputDir);
		File temp;
		File altDir;
		File periodDir;
		Collection<File> found;
		
		String startWith = WatI18n.getI18n("FRM.RealizationTxt").getText();
		
		switch( importType ) {
			case UnknownDir: 
				break;

			case AlternativeDir : 
				if( inputDir.exists( ) && inputDir.isDirectory( ) ) {
					periodDir = new File(inputDir, periodName);
					// For an alternative dir, the period folder beneath it is searched for
					// realization folders. The altName argument is not used when selecting
					// folders.
					found = getFoldersStartingWith(periodDir, altName, startWith);
					if( found != null )
						retval.addAll( found );
				}
				
				break;
				
			case PeriodDir:
				if( inputDir.exists( ) && inputDir.isDirectory( ) ) {
					found = getFoldersStartingWith(inputDir, altName, startWith);
					if( found != null )
						retval.addAll( found );
				}
				
				break;

			case EventDir: 
			case LifecycleConsequenceDir:
				// An event or lifecycle-consequence dir sits two levels below its realization dir,
				// and a lifecycle dir one level below.
				temp = inputDir.getParentFile().getParentFile( );
				retval.add( temp );
				break;
				
			case LifecycleDir:
				temp = inputDir.getParentFile();
				retval.add( temp );
				break;
				
			case RealizationDir:
				retval.add(inputDir);
				break;
				
			case RealizationConsequenceDir: 
				retval.add( inputDir.getParentFile() );
				
				break;

			case RunsDir:
				altDir = new File( inputDir, altName );
				if( altDir.exists( ) && altDir.isDirectory( ) ) {
					periodDir = new File( altDir, periodName );
					found = getFoldersStartingWith(periodDir, altName, startWith);
					if( found != null )
						retval.addAll( found );
				}
				break; // runs dir
				
			default:
				// Any DirType constant added later must be handled here, or building the summary
				// fails with an AssertionError.
				throw new AssertionError( importType.name() );
		}
		return retval;
	}

	private Collection<File> getFoldersStartingWith(File periodDir, String destAlt, String startWith) {
		Collection<File> retval = null;
		if( periodDir.exists() && periodDir.isDirectory( ) ) {
			retval = new ArrayList<File>();
			List<String> folders = getFolders(periodDir.getPath(), startWith);
			List<File> files = getAsFiles( folders );
			
			if( files != null )
				retval.addAll( files );
		}
		return retval;
	}

	public static List<File> getAsFiles( Collection<String> inputs ) {
		List<File> retval = null;
		// Returns null, not an empty list, for null or empty input. Callers must check for it.
		if( inputs != null && !inputs.isEmpty( ) ) {
			retval = new ArrayList<File>( inputs.size( ) );
			for( String input : inputs ) {
				retval.add( new File(input ) );
			}
		}
		return retval;
	}

	private Map<String, String[]> pathnamesCache = new HashMap< String,String[] >();
	
	private MergeTask buildRecomputeSimDss(File destDir, Collection<File> inputDirs) {
		MergeTask recomputeTasks = null;

		WatSimulation sim = findSimulation(destDir);

		List<MergeTask> lifecycleTasks = new ArrayList<MergeTask>();
		
		// The cache is replaced on every call and handed by reference to each
		// RecomputeMaxFromCurves task built below. Tasks from one findMergeActions call therefore
		// share one cache. Tasks from an earlier call keep the old one.
		pathnamesCache = new HashMap< String, String[] >( );
		
		if (sim instanceof FrmSimulation) {
			FrmSimulation frmSimulation = (FrmSimulation) sim;
			
			OutputTracker outputTracker = frmSimulation.getOutputTracker();
			// Realizations must be loaded before getVariablesToTrack is asked for the variables of
			// this simulation.
			outputTracker.loadRealizations( frmSimulation, frmSimulation.getNumberRealizations( ) );
			List varListList = outputTracker.getVariablesToTrack( frmSimulation );
			List<ModelAlternative> allModelAlternativeList = frmSimulation.getAllModelAlternativeList();

			// Only LifecycleDir inputs are parsed for lifecycle and realization numbers, matching
			// the inputs that get file-copy tasks. Other input types are skipped here.
			for (File inputDir : inputDirs) {
				if( DirType.getDirectoryType(inputDir) != DirType.LifecycleDir )
					continue;
				
				String nameAndExt = frmSimulation.getName() + ".dss";
				File destFile = new File(destDir, nameAndExt);
				File inputFile = new File(inputDir, nameAndExt);

				int lifecycleNum = getLifecycleNumber(inputDir);
				int realizationNum = getRealizationNumber(inputDir);

				MergeTask mergeLCTask = buildRecomputeSimDss( destFile, inputFile, frmSimulation,
						allModelAlternativeList, outputTracker, varListList,
						realizationNum, lifecycleNum );
				
				if( mergeLCTask != null )
					lifecycleTasks.add( mergeLCTask );
			}
		}
		
		if( !lifecycleTasks.isEmpty() ) {
			recomputeTasks = new DelegatingMergeTask( "Recompute Sim Dss", lifecycleTasks );
		}
		return recomputeTasks;
	}
	
	private MergeTask buildRecomputeSimDss(File destFile, File inputFile,
			FrmSimulation frmSimulation,
			List<ModelAlternative> allModelAlternativeList,
			OutputTracker outputTracker, List varListList, int realizationNum, int lifecycleNum) {
		MergeTask retval = null;
		List<MergeTask> modelMergeTasks = new ArrayList<MergeTask>();
		
		for( int i = 0; i < allModelAlternativeList.size(); i++ ) {
			ModelAlternative ma = allModelAlternativeList.get( i );
			// Variable lists are matched to model alternatives by position. An alternative with no
			// list at its index is skipped rather than failing.
			if( varListList.size() > i ) {
				List ressimVars = (List) varListList.get(i); // output variables tracked for this model alternative
				MergeTask lcTask = buildRecomputeSimDssForModel( destFile, inputFile, frmSimulation, ma, outputTracker, ressimVars, lifecycleNum, realizationNum );
				if( lcTask != null )
					modelMergeTasks.add( lcTask );
			}
		}
		
		if( !modelMergeTasks.isEmpty() ) {
			retval = new DelegatingMergeTask( "Import data from lifecycle " + lifecycleNum, modelMergeTasks );
		}
		return retval;
	}

	private MergeTask buildRecomputeSimDssForModel(File destFile,
			File inputFile, FrmSimulation frmSimulation, ModelAlternative ma, OutputTracker outputTracker,
			List ressimVars, int lifecycleNum, int realizationNumber) {
		MergeTask retval = null;
		List<MergeTask> varMergeTasks = new ArrayList<MergeTask>();
		
		if( ressimVars != null ) {
			for( Object ressimVar : ressimVars ) {
				// Only DSS output variables can be recomputed. Other tracked variable types are
				// silently ignored.
				if( ressimVar instanceof DssOutputVariableImpl ) {
					DssOutputVariableImpl dovi = ( DssOutputVariableImpl ) ressimVar;
					String dssPath = dovi.getDssPath();
					DSSPathname destDssPath = outputTracker.buildDSSPathname(frmSimulation, ma, dovi );
					// The collection sequence is 0-based while realization numbers parsed from
					// folder names are 1-based, so realization5 is written to sequence 4. A
					// realization number of -1 gives -2.
					destDssPath.setCollectionSequence( realizationNumber - 1 );
					int curveNumber = getCurveForLifecycle( frmSimulation, outputTracker, lifecycleNum );
					MergeTask mergeVariableData = buildRecomputeCurve( destFile, inputFile, dssPath, destDssPath, curveNumber, realizationNumber );
					varMergeTasks.add( mergeVariableData );
				}
			}
		}
		
		if( !varMergeTasks.isEmpty() ) {
			retval = new DelegatingMergeTask( "Import Sim Dss variables from " + ma.getProgram() + ":" + ma.getName( ), varMergeTasks );
		}
		return retval;
	}

	/**
	 * Figure out what curve from the destination dss file this incoming lifecycle curve goes into.
	 * TODO: not sure this will work correctly with reproducibility.
	 * @param frmSimulation simulation providing the realization and lifecycle counts
	 * @param outputTracker output tracker of the simulation
	 * @param lifecycleNum number of the incoming lifecycle
	 * @return the curve number within its realization
	 */
	public int getCurveForLifecycle(FrmSimulation frmSimulation,
			OutputTracker outputTracker, int lifecycleNum) {
		int numberRealizations = frmSimulation.getNumberRealizations( );
		int numberLifeCycles = frmSimulation.getNumberLifeCycles( );
		// Integer division of the lifecycle count by the realization count. For example, 20
		// lifecycles over 4 realizations gives 5 lifecycles per realization. If there are more
		// realizations than lifecycles, this is 0 and the modulo below throws ArithmeticException.
		// A realization count of 0 throws here.
		int lifecyclesPerRealization = numberLifeCycles / numberRealizations;
		// Maps a global lifecycle number to a 1-based curve within its realization. With 5 per
		// realization, lifecycle 7 gives 1 + (6 % 5) = 2, and lifecycle 10 gives 5. A lifecycleNum
		// of -1 (no lifecycle part in the name) gives 1 + (-2 % 5) = -1, because Java's % keeps
		// the sign of the dividend.
		return 1 + (lifecycleNum-1) % lifecyclesPerRealization;
	}

	/**
	 * Assume that the input file is a lifecycle dir like:
	 * C:\Temp\direx\runs\base\1984\realization5\lifecycle15 
	 * Based on lifecycle15 return 15
	 * @param inputDir lifecycle directory
	 * @return the lifecycle number, or -1 if the name has no lifecycle part
	 * @throws NumberFormatException
	 */
	public int getLifecycleNumber(File inputDir) throws NumberFormatException {
		int lifecycleNumber = -1;
		List<String> parts = getDirectoryParts( inputDir );
		String lifecyleName = parts.get( 0 );
		
		String startWith = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
		int startsAt = lifecyleName.indexOf( startWith );
		if( startsAt >= 0 ) {
			// Everything after the localized prefix must be digits, apart from surrounding
			// whitespace. Otherwise Integer.parseInt throws NumberFormatException, which aborts
			// building the whole merge. The prefix is matched anywhere in the name, not only at
			// its start.
			String numberPart = lifecyleName.substring( startsAt + startWith.length() ).trim();
			lifecycleNumber = Integer.parseInt(numberPart);
		}
		return lifecycleNumber;
	}

	/**
	 * Assume that the input file is a lifecycle dir like:
	 * C:\Temp\direx\runs\base\1984\realization5\lifecycle15 
	 * based on the realization5 part return 5
	 * @param inputDir incoming file to find realization from name part.
	 * @return the parsed out part of the realization name, or -1 if there is none.
	 * @throws NumberFormatException
	 */
	public int getRealizationNumber(File inputDir ) throws NumberFormatException {
		int realNum = -1;
		
		List<String> parts = getDirectoryParts( inputDir );
		// Index 1 is the parent's name, so inputDir itself must be a lifecycle dir directly under
		// its realization dir. If inputDir is the root, only one part exists and get(1) throws
		// IndexOutOfBoundsException.
		String realizationName = parts.get( 1 );
		
		String startWith = WatI18n.getI18n("FRM.RealizationTxt").getText();
		int startsAt = realizationName.indexOf( startWith );
		if( startsAt >= 0 ) {
			// As with the lifecycle number, a non-numeric suffix throws NumberFormatException.
			String numberPart = realizationName.substring( startsAt + startWith.length() ).trim();
			realNum = Integer.parseInt(numberPart);
		}
		
		return realNum;
	}

	public MergeTask buildRecomputeCurve( File destFile, File inputFile, String dssPath, DSSPathname destDssPath, int lcNum, int realNum ) {
		MergeTask retval = null;
		String from = inputFile.getAbsolutePath();
		String toFile = destFile.getAbsolutePath();
		retval = new RecomputeMaxFromCurves( from, dssPath, toFile, destDssPath, lcNum, realNum, pathnamesCache );
		return retval;
	}

	private MergeTask buildRecomputeFreq(File destDir,
			Collection<File> inputDirs) {
		MergeTask retval = null;

		WatSimulation sim = findSimulation(destDir);

		// Only FRM simulations get a frequency recompute. If no simulation matches, no task is
		// built.
		if (sim instanceof FrmSimulation) {
			retval = new RecomputeFrequencyCurveTask((FrmSimulation) sim);
		}
		
		return retval;
	}

}

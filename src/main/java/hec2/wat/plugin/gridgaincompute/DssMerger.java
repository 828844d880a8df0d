package hec2.wat.plugin.gridgaincompute;

import hec.data.Units;
import hec.dssgui.CombinedDataManager;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecPairedData;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.io.PairedDataContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class DssMerger {
	public static final Logger logger = Logger.getLogger(DssMerger.class.getName());
	public static final String INTEGRITY_LEVEL = "Merge.IntegrityLevel";

	/**
	 * <p>Merge the contents of the DSS file named by 'from' into the file named by 'toFile'. 
	 * Records that exist only in 'from' are copied into 'toFile'. 
	 * In the case of conflicting paired data paths, it does a simple element-wise replacement of the paths from the 
	 * 'from' source into 'toFile' so that no elements in the paired data set are lost. Other conflicting 
	 * records are left unchanged. It's important 
	 * to note that in the case of PairedData it's a completely unit and data type naive merge. There 
	 * is no check to make sure that the units in the from file match the units in the toFile file.</p>
	 * 
	 * <p>Before the merge is attempted both files are integrity checked and the file integrity level 
	 * is set by the system property named by INTEGRITY_LEVEL.</p>
	 * 
	 * <p>If any integrity errors are found the merge will not be attempted.</p>
	 * 
	 * <p>Non-integrity errors are not guaranteed to be captured in the return value.</p>
	 * 
	 * @param from
	 * @param toFile
	 * @return - non-zero on integrity errors and non-success of initial operations. 
	 * 	However, errors encountered in write operations may not be reported by this return 
	 * 	value. Such errors will result in log messages - any clients which expect to catch 
	 * 	such errors must have an appropriate logger configuration in place.
	 */
	public static int mergeFile(String toFile, String from) {
		int status = -1;
		// The property sets the check level and defaults to 11. At 0 or below integrityCheck does
		// nothing and reports no errors, so the merge goes ahead without any check.
		Integer checkLevel = Integer.getInteger(INTEGRITY_LEVEL, 11);
		int fromErrors = integrityCheck(from, checkLevel);
		int toErrors = integrityCheck(toFile, checkLevel);
		// Any error count in either file stops the merge and status stays -1.
		if (fromErrors == 0 && toErrors == 0) {
			HecDSSUtilities toManager = new HecDSSUtilities();
			status = toManager.setDSSFileName(toFile, true);
			if (status != 0) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "  Failed to set the filename for the destination HecDSSUtilites manager:{0}", toFile);
				}
			} else {
				// The destination is closed even if the merge throws.
				try {
					status = mergeFile(from, toManager);
				} finally {
					toManager.close();
				}
			}
		} else {
			logger.log(Level.INFO, "Merge from {0} to {1} is not going to be attempted because errors were detected in the source or destination files.", new Object[]{from, toFile});
		}
		return status;
	}
	
	/**
	 * <p>Merge from the DSS at fromFile into destination referred to by toManager</p>
	 * 
	 * @param from - the file name from which to merge
	 * @param toManager
	 * @return - the 'from' file must exist and be readable. If it is not the return value will 
	 * be non-zero and no other operations will be attempted.
	 */
	public static int mergeFile(String from, HecDSSUtilities toManager) {
		HecDSSUtilities fromManager = new HecDSSUtilities();
		int status = fromManager.setDSSFileName(from, true);
		if (status != 0) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "Failed to set the filename for the source HecDSSUtilites manager:{0}", from);
			}
		} else {
			try {
				status = mergeFile(fromManager, toManager);
			} finally {
				fromManager.close();
			}
		}
		return status;
	}
	
	public static int mergeFile(HecDSSUtilities fromManager, HecDSSUtilities toManager) {
		int status = 0;
		int numberRecords = fromManager.numberRecords();
		if (numberRecords > 0) {
			// Missing write access is only logged; the copy and merge still run and their own
			// status shows any failure.
			if (!toManager.writeAccess()) {
				String message = "No write access to DSS File:" + toManager.DSSFileName();
				if (logger.isLoggable(Level.INFO)) {
					logger.info(message);
				}
			}
			
			// find non-conflicting paths
			Set<String> nonConflicting = findNonConflictingPaths(fromManager, toManager);
			// quick copy with copyRecordsFrom for non-conflicting paths
			copyRecords(nonConflicting, fromManager, toManager);
			
			// the rest of the paths... bucket by data type
			Set<String> collisions = findConflictingPaths(fromManager, toManager);
			// Types are read from the source file, so a path that has one type in the source and
			// another in the destination is bucketed by its source type.
			Map<Integer, Set<String>> pathsByType = sortByType(collisions, fromManager);
			
			// perform the type-based merges with the paths in the bucketed map
			// use a different operation for paired data so we can merge element-wise
			Set<String> pairedData = pathsByType.get(200);
			status = mergePairedDataPaths(toManager, fromManager, pairedData);
		}
		return status;
	}

	private static void copyRecords(Set<String> nonConflicting, HecDSSUtilities fromManager, HecDSSUtilities toManager) {
		if (!nonConflicting.isEmpty()) {
			int count = nonConflicting.size();
			int returned = fromManager.copyRecordsFrom(toManager, new Vector<String>(nonConflicting));
			// A shortfall with a non-negative count is logged at FINE, and a negative return at
			// WARNING. Neither changes the status returned by mergeFile.
			if (returned != count) {
				Level level = Level.FINE;
				if (returned < 0) {
					level = Level.WARNING;
				}
				if (logger.isLoggable(level)) {
					logger.log(level, "Not all the non-conflicting records were copied. Size was {0}, copyRecordsFrom returned {1}", new Object[]{count,returned});
				}
			}
		}
	}

	private static Map<Integer, Set<String>> sortByType(Set<String> collisions, HecDSSUtilities fromManager) {
		Map<Integer, Set<String>> pathsByType = new HashMap<>();
		for (String pathname : collisions) {
			int recordType = fromManager.recordType(pathname);
			Set<String> set = pathsByType.get(recordType);
			if (set == null) {
				set = new HashSet<>();
				pathsByType.put(recordType, set);
			}
			set.add(pathname);
		}
		// always provide a (possibly empty) paired data bucket
		if  (pathsByType.get(200) == null) {
			pathsByType.put(200, new HashSet<String>());
		}
		return pathsByType;
	}

	private static Set<String> findNonConflictingPaths(HecDSSUtilities fromManager, HecDSSUtilities toManager) {
		Set<String> fromSet = DssMerger.getPathnameSet(fromManager);
		Set<String> toSet = DssMerger.getPathnameSet(toManager);
		Set<String> nonConflicting = new HashSet<>(fromSet);
		nonConflicting.removeAll(toSet);
		return nonConflicting;
	}
	
	/**
	 * <p>Get the set of non-conflicting pathnames by opening each of the file names as a 
	 * HecDSSUtilities and getting their paths from the HecDSSUtilties.getPathnameList.</p>
	 * 
	 * <p>The return value is not guaranteed to be the result of reporting errors from the 
	 * HecDSSUtilties in either the opening/initial setting of the manager or in the 
	 * getPathnameList method. If this method returns a non-null set, there is no 
	 * assumption that there were no errors during this invocation.</p>
	 * 
	 * @param from
	 * @param toFile
	 * @return
	 */
	public static Set<String> findNonConflictingPaths(String from, String toFile) {
		Set<String> retval = null;
		HecDSSUtilities toManager = new HecDSSUtilities();
		HecDSSUtilities fromManager = new HecDSSUtilities();
		int status = openManagers(from, fromManager, toFile, toManager);
		// The managers are closed whether or not they opened. In findConflictingPaths below they
		// are closed only after a successful open.
		try {
			if (status != 0) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, " Failed to open both HecDSSUtilites managers: {0}, {1}", 
							new Object[]{from, toFile});
				}
			} else {
				retval = findNonConflictingPaths(fromManager, toManager);
			}
		} finally {
			closeManagers(fromManager, toManager);
		}
		return retval;
	}
	
	public static Set<String> findConflictingPaths(String from, String toFile) {
		Set<String> retval = null;
		HecDSSUtilities toManager = new HecDSSUtilities();
		HecDSSUtilities fromManager = new HecDSSUtilities();
		int status = openManagers(from, fromManager, toFile, toManager);
		if (status != 0) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, " Failed to open both HecDSSUtilites managers: {0}, {1}", 
						new Object[]{from, toFile});
			}
		} else {
			try {
				retval = findConflictingPaths(fromManager, toManager);
			} finally {
				closeManagers(fromManager, toManager);
			}
		}
		return retval;
	}
	
	private static Set<String> findConflictingPaths(HecDSSUtilities fromManager, HecDSSUtilities toManager) {
		Set<String> fromSet = DssMerger.getPathnameSet(fromManager);
		Set<String> toSet = DssMerger.getPathnameSet(toManager);
		// The destination's path set is trimmed in place to the paths it shares with the source;
		// the set is built fresh for each call, so nothing else shares it.
		toSet.retainAll(fromSet);
		return toSet;
	}

	private static Set<String> getPathnameSet(HecDSSUtilities fromManager) {
		String[] pathnameList = fromManager.getPathnameList(false);
		Set<String> fromSet = new HashSet<String>();
		// A null or empty list from the library gives an empty set, so the set operations above
		// never see null.
		if (pathnameList != null && pathnameList.length > 0) {
			fromSet.addAll(Arrays.asList(pathnameList));
		}
		return fromSet;
	}
	
	private static int mergePairedDataPaths(HecDSSUtilities toManager, HecDSSUtilities fromManager, Set<String> pairedData) {
		int firstError = 0;
		if (pairedData != null && !pairedData.isEmpty()) {
			for (String pairedPath : pairedData) {
				int status = mergePairedDataPath(toManager, fromManager, pairedPath);
				if (status != 0) {
					// record that we had an error here!!!!
					logger.log(Level.INFO, "Error attempting to merge {0}:{1} into {2}:{3}.", 
							new String[]{fromManager.DSSFileName(),fromManager.pathname(),toManager.DSSFileName(),toManager.pathname()});
					// Only the first non-zero status is kept and returned, while every failing
					// path is still logged and the loop goes on with the remaining paths.
					if (firstError == 0) {
						firstError = status;
					}
				}
			}
		}
		fromManager.close();
		return firstError;
	}
	
	private static int mergePairedDataPath(HecDSSUtilities toManager, HecDSSUtilities fromManager, String pairedPath) {
		int status = -1;
		HecPairedData toPD = toManager.createPairedDataObject(pairedPath);
		PairedDataContainer toPairedDataContainer = new PairedDataContainer();
		// The destination is read first; if that read fails the source is never read and nothing
		// is written for this path.
		status = toPD.read( toPairedDataContainer );
		if( status == 0 ) {
			PairedDataContainer fromPairedDataContainer = new PairedDataContainer();
			HecPairedData fromPD = fromManager.createPairedDataObject(pairedPath);
			status = fromPD.read( fromPairedDataContainer );
			if (0 == status) {
				status = mergePDC(toPairedDataContainer, fromPairedDataContainer);
				if (0 == status) {
					// The write takes place only after both reads and the in-memory merge have
					// returned zero, so a failure at any earlier step leaves the destination
					// record as it was.
					status = toPD.write( toPairedDataContainer );
					if (0 != status) {
						logger.log(Level.INFO, "HecPairedData:{0} write({1}) returned non-zero status:{2}", new Object[]{toPD,toPairedDataContainer,status});
					}
				} else {
					logger.log(Level.INFO, "mergePDC({0}, {1}) returned non-zero status:{2}", new Object[]{toPairedDataContainer, fromPairedDataContainer,status});
				}
			} else {
				// report a serious problem with the fromPairedDataContainer read attempt
				logger.log(Level.INFO, "Attempt to read PairedDataContainer{0} from source {1} returned non-zero status:{2}", 
						new Object[]{fromPD, fromPairedDataContainer, status});
			}
		} else {
			// report a serious problem with the toPairedDataContainer read attempt
			logger.log(Level.INFO, "Attempt to read destination {0} into PairedDataContainer returned non-zero status:{1}", 
					new Object[]{pairedPath, status});
		}
		return status;
	}
	
	/**
	 * <p>Attempt to merge the toPairedDataContainer with the fromPairedDataContainer. 
	 * The merge is performed by "re-writing" curves in the toPairedDataContainer with the curves at the same index 
	 * in the fromPairedDataContainer that have a defined (not undefined paired data) value in any of their yordinates. 
	 * When such curves are copied the toPairedDataContainer is extended to accommodate them.</p>
	 * 
	 * @param toPairedDataContainer
	 * @param fromPairedDataContainer
	 * @return
	 */
	private static int mergePDC(PairedDataContainer toPairedDataContainer, PairedDataContainer fromPairedDataContainer) {
		int status = -1;
		boolean noProblems = true;
		if (noProblems) {
			status = mergeCurvesByIndex(toPairedDataContainer, fromPairedDataContainer);
		} else {
			logger.fine("Failed checkXOrds.");
		}
		return status;
	}
	
	private static boolean checkXOrdinates(PairedDataContainer toPdc, PairedDataContainer otherPdc) {
		boolean isOkay = true;
		// The lengths must match before comparing by position, or a shorter array would be indexed
		// past its end.
		if (toPdc.xOrdinates.length == otherPdc.xOrdinates.length) {
			// check that the xOrdinates are the same, ignoring undefined values
			loop: for (int i = 0; i < toPdc.xOrdinates.length; i++) {
				if (toPdc.xOrdinates[i] != otherPdc.xOrdinates[i]) {
					// Values differ only where neither side holds the undefined marker; a position
					// undefined on either side never fails the check, so padded or partly filled
					// curves still pass.
					if (otherPdc.xOrdinates[i] != -Float.MAX_VALUE && toPdc.xOrdinates[i] != -Float.MAX_VALUE) {
						isOkay = false;
						break loop;
					}
				}
			}
		} else {
			logger.log(Level.INFO, "xOrdinates had different lengths {0} != {1}.  Path:{2}", new Object[]{toPdc.xOrdinates.length,otherPdc.xOrdinates.length, toPdc.fullName});
			isOkay = false;
		}
		return isOkay;
	}
	
	/**
	 * <p>Look for and merge 'new' curves from the fromPairedDataContainer into the toPairedDataContainer.</p>
	 * 
	 * <p>This method uses the curve indexes to define a matching curve.</p>
	 * 
	 * @param toPairedDataContainer
	 * @param fromPairedDataContainer
	 * @return 
	 */
	private static int mergeCurvesByIndex(PairedDataContainer toPairedDataContainer, PairedDataContainer fromPairedDataContainer) {
		int status = 0;
		List<Integer> nonEmptyFrom = getNonEmptyCurveIndexes(fromPairedDataContainer);
		if (nonEmptyFrom != null && !nonEmptyFrom.isEmpty()) {
			for (Integer curveIndex : nonEmptyFrom) {
				// Curves are matched by index alone, so from-curve i replaces to-curve i whatever
				// its label or units. Destination curves whose index is not in the list are left
				// as they were.
				PairedDataContainer.copyCurve(
						fromPairedDataContainer, curveIndex, 
						toPairedDataContainer, curveIndex);
				// The destination is sized with the source's ordinate count, so a copied curve's
				// y-values are not cut short when the source has more ordinates than the
				// destination.
				PairedDataContainer.ensureCurvesCapacity(toPairedDataContainer, fromPairedDataContainer.numberOrdinates);
			}
		}
		return status;
	}
	
	private static List<Integer> getNonEmptyCurveIndexes(PairedDataContainer pdc) {
		List<Integer> retval = null;
		if (pdc != null) {
			retval = new ArrayList<>();
			for( int i = 0; i < pdc.numberCurves; i++ ) {
				double[] curve = pdc.yOrdinates[i];
				if (curve != null) {
					for (int j = 0; j < curve.length; j++) {
						double d = curve[j];
						// A curve counts as non-empty as soon as one y-ordinate differs from the
						// undefined marker, and the index is added once; an all-undefined or null
						// curve is skipped, so it never overwrites the destination curve at the
						// same index.
						if (-Float.MAX_VALUE != d) {
							retval.add(i);
							break;
						}
					}
				}
			}
		}
		return retval;
	}
	
	private static boolean isCurveEqual(PairedDataContainer toPairedDataContainer, PairedDataContainer fromPairedDataContainer, Integer curveIndex) {
		boolean retval = false;
		if (toPairedDataContainer != null && fromPairedDataContainer != null) {
			retval = labelsMatch(toPairedDataContainer, fromPairedDataContainer, curveIndex);
			if (retval) {
				double[] toYOrds = null;
				// If either container has no curve at this index the result is false even though
				// the labels matched.
				if (toPairedDataContainer.yOrdinates != null  && toPairedDataContainer.yOrdinates.length > curveIndex) {
					toYOrds = toPairedDataContainer.yOrdinates[curveIndex];
					double[] fromYOrds = null;
					if (fromPairedDataContainer.yOrdinates != null && fromPairedDataContainer.yOrdinates.length > curveIndex) {
						fromYOrds = fromPairedDataContainer.yOrdinates[curveIndex];
						retval = firstNEqual(toYOrds, fromYOrds, toPairedDataContainer.numberOrdinates);
					}
				}
			}
		}
		return retval;
	}
	
	public static boolean firstNEqual(double[] a, double[] b, int n) {
		// Callers must pass arrays holding at least n values; this holds only when assertions are
		// enabled, and otherwise a short array throws when indexed.
		assert( a.length >= n && b.length >= n );
		boolean retval = true;
		for (int i = 0; i < n; i++) {
			if( a[i] != b[i] ) {
				retval = false;
				break;
			}
		}
		return retval;
	}
	
	private static boolean labelsMatch(PairedDataContainer toPairedDataContainer, PairedDataContainer fromPairedDataContainer, Integer curveIndex) {
		boolean retval = false;
		if (toPairedDataContainer != null && fromPairedDataContainer != null) {
			// When neither container uses labels the labels count as matching; when only one uses
			// them they never match.
			if (!toPairedDataContainer.labelsUsed && !fromPairedDataContainer.labelsUsed) {
				retval = true;
			} else if (toPairedDataContainer.labelsUsed && fromPairedDataContainer.labelsUsed) {
				String toLabel = null;
				if (toPairedDataContainer.labels != null && toPairedDataContainer.labels.length > curveIndex) {
					toLabel = toPairedDataContainer.labels[curveIndex];
					String fromLabel = null;
					if (fromPairedDataContainer.labels != null && fromPairedDataContainer.labels.length > curveIndex) {
						fromLabel = fromPairedDataContainer.labels[curveIndex];
						// Two null labels match, and a null never matches a non-null label.
						retval = (toLabel == null && fromLabel == null) || 
								(toLabel != null && toLabel.equals(fromLabel));
					}
				}
			}
		}
		return retval;
	}
	
	/**
	 * <p>Open both the fromManager and the toManager at the given from and toFile names respectively.</p>
	 * <p>If the toManager fails to open/create its file non-zero will be
	 * returned and no attempt will be made to open the fromManager. If the fromManager fails, 
	 * non-zero is returned as well.</p>
	 * 
	 * @param from
	 * @param fromManager
	 * @param toFile
	 * @param toManager
	 * @return 
	 */
	public static int openManagers(String from, HecDSSUtilities fromManager, String toFile, HecDSSUtilities toManager) {
		int status = -1;
		// A null manager or a null or empty name returns -1 without opening either file.
		if (toManager != null && fromManager != null && from != null && !from.isEmpty() && toFile != null && !toFile.isEmpty()) {
			// The destination is opened first; if that fails the source is never opened.
			status = toManager.setDSSFileName(toFile, true);
			if (status != 0) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "Failed to set the filename for the destination HecDSSUtilites manager:{0}", toFile);
				}
			} else {
				status = fromManager.setDSSFileName(from, true);
				if (status != 0) {
					if (logger.isLoggable(Level.INFO)) {
						logger.log(Level.INFO, "Failed to set the filename for the source HecDSSUtilites manager:{0}", from);
					}
				}
			}
		}
		return status;
	}
	
	public static void closeManagers(HecDSSUtilities fromManager, HecDSSUtilities toManager) {
		if (fromManager != null) {
			fromManager.close();
		}
		if (toManager != null) {
			toManager.close();
		}
	}

	
	public static CombinedDataManager getDataManager(String dssFileName, TimeZone timeZone, int unitSystem, boolean mustExist) {
		CombinedDataManager dataManager = new CombinedDataManager(false); // viewer=false
		if (timeZone != null) {
			dataManager.setTimeZone(timeZone);
		}
		dataManager.setDisplayUnitSystem(unitSystem);
		stringContainer cleanName = new stringContainer();
		dataManager.cleanDSSFileName( dssFileName, cleanName);
		dssFileName = cleanName.string;
		// Returns null, not a manager, when the file does not exist or fails to open, so callers
		// have to check before using it.
		boolean fileAlreadyExists = dataManager.doesDSSFileExist(dssFileName);
		if( !fileAlreadyExists ) {
			logger.log(Level.INFO, "The file '{0}' does not exist.", dssFileName);
			return null;
		}
		int status = dataManager.setDSSFileName(dssFileName, mustExist);
		if( status != 0 ) {
			return null;
		}
		return dataManager;
	}
	
	public static CombinedDataManager getDataManager(String dssFileName, int unitSystem) {
		return getDataManager(dssFileName, null, unitSystem, true);
	}
	
	static int openLogFile(int unit, String givenName, String prefix, stringContainer finalName) {
		finalName.string = getLogFileName(prefix, givenName);
		// Returns the unit on success, or 6 if the open fails.
		int stat = hec.heclib.util.Heclib.fortranOpen( finalName.string, unit );
		if( stat != 0 ) {
			return 6;
		}
		return unit;
	}
	
	public static String getLogFileName(String prefix, String givenName) {
		String pathSeparator = System.getProperty("file.separator");
		String tempDirectory = System.getProperty("java.io.tmpdir");
		if (!tempDirectory.endsWith(pathSeparator)) {
			tempDirectory = tempDirectory + pathSeparator;
		}
		tempDirectory += "HEC-DSSVue";
        File f = new File(tempDirectory);
		if (!f.isDirectory()){
			f.mkdirs();
		}
		tempDirectory += System.getProperty("file.separator");

		String name = null;
		if( givenName == null ) {
			name = tempDirectory + prefix + ".log";
		} else {
			name = givenName;
		}
		f = new File(name);
		// An existing log is deleted so it can be reused. If it cannot be deleted, up to 100
		// numbered names such as prefix0.log and prefix1.log are tried, and the first one that is
		// missing or can be deleted is taken. If all of them fail, the locked original name is
		// returned.
		if( f.exists() ) {
			boolean deleted = f.delete();
			if( !deleted ) {
				for( int i = 0; i < 100; i++ ) {
					String tryName = tempDirectory + prefix + Integer.toString(i) + ".log";
                    f = new File(tryName);
					if( !f.exists() ) {
						name = tryName;
		                break;
		            } else {
		                deleted = f.delete();
						if( deleted ) {
							name = tryName;
							break;
						}
					}
				}
			}
		}
		return name;
	}
	
	public static int integrityCheck(String filename, Integer level) {
		int numberErrors = 0;
		if(level != null && level > 0) {
			CombinedDataManager dataManager = getDataManager(filename, Units.getUnitSystemForUnits("English"));
			if (dataManager == null) {
				return numberErrors;
			}
			// Check file
			int _messageUnit = dataManager.zinqir( "MUNIT" );
			stringContainer logFile = new stringContainer();
			String name = RMAIO.getFileNameNoExtension(dataManager.DSSFileName());
			openLogFile( 19, null, name, logFile );
			String _fileCheckLogFile = logFile.string;
			HecDataManager.zset( "MUNIT", " ", 19 );
			boolean _operationCanceled = false;

			int _maximumFileCheckErrors = 200;
			hec.heclib.util.Heclib.zset( "MAXERROR", "", _maximumFileCheckErrors );

			hec.heclib.util.Heclib.fortranWrite( " File Check for " + dataManager.DSSFileName(), 19);
			hec.heclib.util.Heclib.fortranWrite( " ", 19);

			dataManager.fileStats();

			hec.heclib.util.Heclib.fortranWrite( " ", 19);
			dataManager.loadFileIntoCache();

			// The checks build on each other: level 3 checks pathnames, level 4 adds address links
			// and level 5 adds indices. Levels 1 and 2 only write stats and load the cache, so
			// they always report zero errors.
			if( level > 2 ) {
				hec.heclib.util.Heclib.fortranWrite( " ", 19);
				hec.heclib.util.Heclib.fortranWrite( " Verifying Records", 19);
				int pathnameErrors = dataManager.checkAllPathnames();
				if( pathnameErrors != 0 ) {
					logger.log(Level.WARNING, "Pathname error found in {0}", filename);
				}
				numberErrors = numberErrors + pathnameErrors;
			}

			if( level > 3 ) {
				hec.heclib.util.Heclib.fortranWrite( " ", 19);
				hec.heclib.util.Heclib.fortranWrite( " Verifying Addresses", 19);
				int addressErrors = dataManager.checkLinks();
				if( addressErrors != 0 ) {
					logger.log(Level.WARNING, "Address error found in {0}", filename);
				}
				numberErrors = numberErrors + addressErrors;
			}

			if( level > 4 ) {
				hec.heclib.util.Heclib.fortranWrite( " ", 19);
				hec.heclib.util.Heclib.fortranWrite( " Verifying Indices", 19);
				int indiciesErrors = dataManager.checkPathnameBins();
				if( indiciesErrors != 0 ) {
					logger.log(Level.WARNING, "Index error found in {0}", filename);
				}
				numberErrors = numberErrors + indiciesErrors;	
			}

			// The message unit is restored and the log closed only when there was a unit to go
			// back to; the log file is deleted when the JVM exits.
			if (_messageUnit > 0) {
				HecDataManager.zset( "MUNIT", " ", _messageUnit);
				hec.heclib.util.Heclib.fortranClose( 19 );
				File file = new File(_fileCheckLogFile);
				file.deleteOnExit();
			}
			dataManager.close();
		}
		return numberErrors;
	}
}

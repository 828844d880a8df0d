/*
 * Rebuilds one curve of a paired-data record in a destination DSS file from time series in a
 * source DSS file. call opens the destination record, resets the curve chosen by the lifecycle
 * number, then finds every source pathname whose non-empty parts match the given pattern, reads
 * each as a time series, and stores its maximum in the column given by that pathname's collection
 * sequence. The source pathname list comes from a map passed in by the caller and filled here on a
 * miss, so tasks sharing the map read each source catalog once. The task reports TRUE only when
 * the updated record is written back with status 0.
 */
package hec2.wat.plugin.dcmerge;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecPairedData;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.dcmerge.tasks.MergeTask;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RecomputeMaxFromCurves implements MergeTask
{
    private static final Logger logger = Logger.getLogger(RecomputeMaxFromCurves.class.getName());

    public static final String NAME = "Recompute Curve";
    protected final String fromFile;
    protected final String fromDSSPath;
    /**
     * Keyed by source file path; entries are added by getPathList and never removed.
     */
    protected final Map<String, String[]> pathnamesCache;
    protected final String toFile;
    protected final DSSPathname destDssPath;
    /**
     * One-based curve index: curve n is stored in yOrdinates[n - 1].
     */
    protected final int curveNum;
    /**
     * Used only in toString.
     */
    protected final int realNum;

    public RecomputeMaxFromCurves(String fromFile, String fromDssPath,
                                  String toFile, DSSPathname destDssPath, int lcNum, int realNum,
                                  Map<String, String[]> pathMap)
    {
        this.fromFile = fromFile;
        this.fromDSSPath = fromDssPath;
        this.toFile = toFile;
        this.destDssPath = destDssPath;
        this.curveNum = lcNum;
        this.realNum = realNum;
        this.pathnamesCache = pathMap;
    }

    @Override
    public String toString()
    {
        return NAME + " r:" + this.realNum + ", curve:" + this.curveNum + ", from:" + this.fromFile + ", " + this.fromDSSPath + ", to:" + this.toFile + ", " + this.destDssPath;
    }

    @Override
    public Boolean call() throws Exception
    {
        int status;
        HecDSSUtilities toManager;

        toManager = new HecDSSUtilities();

        // Open the destination DSS file
        status = -1;
        try
        {
            // Status stays -1 when no destination name is given, so the task then takes the
            // failure branch and returns FALSE without reading anything.
            if (toFile != null && !toFile.isEmpty())
            {
                status = toManager.setDSSFileName(toFile, true);
                if (status != 0 && logger.isLoggable(Level.INFO))
                {
                    logger.info("Failed to set the filename for the destination HecDSSUtilites manager:" + toFile);
                }
            }
            if (status != 0)
            {
                if (logger.isLoggable(Level.INFO))
                {
                    logger.log(Level.INFO, " Failed to open both HecDSSUtilites managers: %s, %s", new Object[]{fromFile, toFile});
                }
            } else
            {
                // The record is read before it is changed, so curves other than curveNum keep
                // their stored values.
                HecPairedData toPD = toManager.createPairedDataObject(destDssPath.getPathname());

                try
                {

                    PairedDataContainer toPDC = new PairedDataContainer();
                    status = toPD.read(toPDC);
                    if (status != 0)
                    {
                        logger.log(Level.INFO, "Attempt to read destination PairedDataContainer returned non-zero status:", new Object[]
                                   {
                                       toPD, toPDC, status
                        });
                    } else
                    {
                        // The matches come back sorted and without duplicates, so curves are
                        // processed in pathname order.
                        Collection<String> pathsToInputCurves = lookForMatchingPaths(getPathList(fromFile), fromDSSPath);

                        // clear:
                        clearCurve(toPDC, curveNum);

                        int inputCurveCount = pathsToInputCurves.size();
                        String[] inputCurves = pathsToInputCurves.toArray(new String[inputCurveCount]);

                        logger.log(Level.FINE, "Found {0} curves matching {1}", new Object[]
                                   {
                                       inputCurves.length, fromDSSPath
                        });
                        for (int i = 0; i < inputCurves.length; ++i)
                        {
                            final String curve = inputCurves[i];

                            // Event n lands in column n - 1, so every event number must lie
                            // between 1 and the record's ordinate count; for curveNum 3 and event
                            // 5 the maximum goes to yOrdinates[2][4] and xOrdinates[4] becomes 5.
                            final int eventNum = getEventNum(curve);

                            // Read in time series
                            DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
                            DSSIdentifier dssId = new DSSIdentifier(fromFile, curve);

                            final TimeSeriesContainer tsc = dssFileManager.readTS(dssId, false);
                            TimeSeriesMath tsm = (TimeSeriesMath) TimeSeriesMath.createInstance(tsc);
                            // If two pathnames carry the same event number, the larger of their
                            // maxima is kept, because the cell only ever increases during the
                            // loop.
                            double max = computeScalar(tsm);

                            if (toPDC.yOrdinates[curveNum - 1][eventNum - 1] < max)
                            {
                                toPDC.yOrdinates[curveNum - 1][eventNum - 1] = max;
                            }
                            toPDC.xOrdinates[eventNum - 1] = eventNum;
                        }

                        // write the changes to the curve back to the .dss file
                        status = toPD.write(toPDC);
                        // Both finally blocks still release the record and the manager before TRUE
                        // is returned.
                        if (status == 0)
                        {
                            return Boolean.TRUE;
                        }
                        logger.log(Level.INFO, "Attempt to write destination PairedDataContainer returned non-zero status: {0}", status);
                    }
                } finally
                {
                    toPD.done();
                }
            }
        } finally
        {
            toManager.done();
        }

        // Reached on a failed open, read or write; an exception from reading or parsing a curve
        // instead propagates after the finally blocks run.
        return Boolean.FALSE;
    }

    /**
     * The value stored for each event: the largest value of the time series as computed by
     * TimeSeriesMath.max.
     */
    public double computeScalar(TimeSeriesMath tsm)
        throws HecMathException
    {
        double max = tsm.max();

        return max;
    }

    /**
     * Parses the collection sequence of a DSS pathname as the event number; returns -1 for a null
     * or empty pathname and throws NumberFormatException when the sequence is not a decimal
     * integer. In call the pathnames are never empty, because the matcher rejects empty ones.
     */
    public static int getEventNum(String curve)
    {
        int retval = -1;

        if (curve != null && !curve.isEmpty())
        {
            String seq = DSSPathname.getCollectionSequence(curve);
            retval = Integer.parseInt(seq);
        }

        return retval;
    }

    /**
     * Takes the one-based curve number and makes sure the zero-based curve exists in the container
     * before filling it; cells for events with no matching pathname keep the fill value when the
     * record is written.
     */
    private void clearCurve(PairedDataContainer pdc, int lcNum)
    {
        PairedDataContainer.ensureCurveExists(pdc, lcNum - 1);

        logger.log(Level.FINE, "clearing curve " + lcNum + " labeled: " + pdc.labels[lcNum - 1] + " isNull:" + (pdc.yOrdinates == null));

        // fill with the lowest float value so any computed max replaces it
        Arrays.fill(pdc.yOrdinates[lcNum - 1], -Float.MAX_VALUE);
    }

    /**
     * Parses the pattern once and keeps each catalog pathname that passes nonemptyPartsMatch,
     * collected in a TreeSet.
     */
    private static Collection<String> lookForMatchingPaths(String[] pathnameList, String dssPath)
    {
        SortedSet<String> retval = new TreeSet<String>();

        DSSPathname lookingFor = new DSSPathname(dssPath);
        for (String pathname : pathnameList)
        {
            if (nonemptyPartsMatch(lookingFor, pathname))
            {
                retval.add(pathname);
            }
        }

        return retval;
    }

    /**
     * for each of the dsspathname parts, if it is nonempty in
     * lookingFor, then compare to the same part of pathname.. It must match
     * ignoring case.
     *
     * @param lookingFor
     * @param pathname
     * @return true if there is a match, false if no match
     */
    private static boolean nonemptyPartsMatch(DSSPathname lookingFor, String pathname)
    {
        boolean matches = false;

        if (lookingFor != null && pathname != null && !pathname.isEmpty())
        {
            DSSPathname path = new DSSPathname(pathname);

            matches = couldMatch(lookingFor.getAPart(), path.getAPart())
                      && couldMatch(lookingFor.getBPart(), path.getBPart())
                      && couldMatch(lookingFor.getCPart(), path.getCPart())
                      && couldMatch(lookingFor.getDPart(), path.getDPart())
                      && couldMatch(lookingFor.getEPart(), path.getEPart());

            if (matches)
            {
                // special handling of F part:
                String fPart = lookingFor.getFPart();
                // Unlike parts A to E, the F part is a suffix test: a pattern F part of run1
                // accepts a pathname whose F part is ALT1-RUN1.
                if (fPart != null && !fPart.isEmpty())
                {
                    // compare F pathname parts with ignorecase
                    matches = path.getFPart().toUpperCase().endsWith(fPart.toUpperCase());
                }
            }
        }
        return matches;
    }

    /**
     * for each of the dsspathname parts, if it is nonempty in
     * lookingFor, then compare to the same part of pathname.. It must match
     * ignoring case.
     *
     * @param lookingFor
     * @param pathname
     * @return the matching pathname or null
     */
    private static DSSPathname getMatchingDSSPathname(DSSPathname lookingFor, String pathname)
    {
        DSSPathname retval = null;

        DSSPathname path = null;
        boolean matches = false;
        // Applies the same part-by-part test as nonemptyPartsMatch but hands back the parsed
        // pathname, or null when the input is null, empty or does not match.
        if (lookingFor != null && pathname != null && !pathname.isEmpty())
        {
            path = new DSSPathname(pathname);

            matches = couldMatch(lookingFor.getAPart(), path.getAPart())
                      && couldMatch(lookingFor.getBPart(), path.getBPart())
                      && couldMatch(lookingFor.getCPart(), path.getCPart())
                      && couldMatch(lookingFor.getDPart(), path.getDPart())
                      && couldMatch(lookingFor.getEPart(), path.getEPart());

            if (matches)
            {
                // special handling of F part:
                String fPart = lookingFor.getFPart();
                if (fPart != null && !fPart.isEmpty())
                {
                    // compare F pathname parts with ignorecase
                    matches = path.getFPart().toUpperCase().endsWith(fPart.toUpperCase());
                }
            }
        }

        if (matches)
        {
            retval = path;
        }

        return retval;
    }

    /**
     * In terms of matching DSS pathname names, consider these potential matches:
     * to1     to2
     * str1    str1    yes
     * a       null    yes
     * null    b       yes
     * null    null    yes
     * a       b       no
     *
     * @param lookingFor
     * @param pathPart
     * @return true if there is a match
     */
    private static boolean couldMatch(String lookingFor, String pathPart)
    {
        boolean couldMatch = true;

        // Only a null or empty pattern part is a wildcard; a non-empty one needs equal text
        // ignoring case, so it fails against a null path part.
        if (lookingFor != null && !lookingFor.isEmpty())
        {
            // looking for some string, must not be empty
            couldMatch = lookingFor.equalsIgnoreCase(pathPart);
        }

        return couldMatch;
    }

    /**
     * @param canonicalPath the absolute path to the DSS filename
     * @return a String array with all the pathnames in the DSS file. Array entries are all unique
     */
    private String[] getPathList(String canonicalPath)
    {
        String[] ret = null;

        if (canonicalPath != null)
        {
            // Looked up by the exact path string, so two spellings of the same file are cached
            // separately.
            ret = this.pathnamesCache.get(canonicalPath);
            if (ret == null)
            {

                HecDSSUtilities fromManager = new HecDSSUtilities();
                int status = fromManager.setDSSFileName(canonicalPath, true);
                if (status != 0 && logger.isLoggable(Level.INFO))
                {
                    logger.info("Failed to set the filename for the source HecDSSUtilites manager:" + canonicalPath);
                }
                // The list is requested even when opening the file failed; only a non-null result
                // is cached, so a failed read is tried again on the next call.
                ret = fromManager.getPathnameList(true);

                if (ret != null)
                {
                    this.pathnamesCache.put(canonicalPath, ret);
                }
            }
        }

        return ret;
    }
}

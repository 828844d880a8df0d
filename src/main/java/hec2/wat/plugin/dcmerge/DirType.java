/*
 * Classifies a directory of a run-results tree by matching its whole path against one regular
 * expression per kind, built from the shared path fragments below. getDirectoryType normalizes the
 * path first, then tries the patterns in a fixed order and returns the first kind that matches. A
 * null directory yields null, and a non-null path that fits no pattern yields UnknownDir.
 */
package hec2.wat.plugin.dcmerge;

import java.io.File;
import java.util.regex.Pattern;

/**
 *
 * Given a directory, look at it's name and path and decide what kind of directory it is.
 */
public enum DirType
{
    UnknownDir,
    RunsDir,
    AlternativeDir,
    PeriodDir,
    RealizationDir,
    RealizationConsequenceDir,
    LifecycleDir,
    LifecycleConsequenceDir,
    EventDir;

    /**
     * The path patterns are written with backslash separators; getDirectoryType matches a path
     * with its separators turned into backslashes.
     */
    final static String driveLetter = "([a-zA-Z]:)";
    /**
     * One backslash followed by a folder name made only of letters, digits, dots, underscores,
     * spaces and hyphens; a folder with any other character, such as a parenthesis, keeps the
     * whole path from matching.
     */
    final static String directoryPart = "(\\\\[.a-zA-Z0-9_ -]+)";
    final static String directories = "(\\\\[.a-zA-Z0-9_ -]+)+"; // ()+ matches one or more times.
    final static String optionalBackslash = "(\\\\)?";
    /**
     * Folder names are written in lower case; getDirectoryType matches a path in lower case, so
     * "Lifecycle 3" matches as "lifecycle 3" does.
     */
    final static String lifecycleDir = "\\\\(lifecycle [0-9]+)";
    final static String realizationDir = "\\\\(realization [0-9]+)";
    final static String runsDir = "\\\\(runs)";
    final static String consequenceDir = "\\\\(consequence)";
    final static String eventDir = "\\\\(event [0-9]+)";
    final static String lifecycleRegex = driveLetter + "?" + directories+ lifecycleDir + optionalBackslash +"$";

    /**
     * Each pattern must match the entire path and ends at the folder that names the kind: RunsDir
     * ends in \runs, AlternativeDir one folder below it and PeriodDir two below, so
     * c:\wat\runs\alt1\per2 is a PeriodDir.
     */
    static final Pattern runsPattern = Pattern.compile(driveLetter + "?" + directories + "?" + runsDir + "$");
    static final Pattern altPattern = Pattern.compile(driveLetter + "?" + directories + "?" + runsDir + directoryPart + "$");
    static final Pattern perPattern = Pattern.compile(driveLetter + "?" + directories + "?" + runsDir + directoryPart + directoryPart + "$");
    static final Pattern realPattern = Pattern.compile(driveLetter + "?" + directories + "?" + realizationDir + "$");
    /**
     * The consequence kinds need a consequence folder directly under a realization or lifecycle
     * folder, e.g. c:\study\realization 2\consequence.
     */
    static final Pattern rcPattern = Pattern.compile(driveLetter + "?" + directories + "?" + realizationDir + consequenceDir + "$");
    static final Pattern lfiePattern = Pattern.compile(driveLetter + "?" + directories + "?" + lifecycleDir + "$");
    static final Pattern lcPattern = Pattern.compile(driveLetter + "?" + directories + "?" + lifecycleDir + consequenceDir + "$");
    static final Pattern eventPattern = Pattern.compile(driveLetter + "?" + directories + "?" + eventDir + "$");

    public static DirType getDirectoryType(File inputDir)
    {
        DirType retval = null;

        if (inputDir != null)
        {
            retval = UnknownDir;
            // Where the separator is '/', this turns c:/Wat/Runs into c:\wat\runs before matching;
            // on Windows only the case changes.
            inputDir = new File(inputDir.getPath().replace(File.separatorChar, '\\').toLowerCase());
            // The first matching test wins, so a path that fits two patterns, such as
            // c:\a\runs\runs, is reported as RunsDir.
            if (runsPattern.matcher(inputDir.getPath()).matches())
                retval = RunsDir;
            else if (altPattern.matcher(inputDir.getPath()).matches())
                retval = AlternativeDir;
            else if (perPattern.matcher(inputDir.getPath()).matches())
                retval = PeriodDir;
            else if (realPattern.matcher(inputDir.getPath()).matches())
                retval = RealizationDir;
            else if (rcPattern.matcher(inputDir.getPath()).matches())
                retval = RealizationConsequenceDir;
            else if (lfiePattern.matcher(inputDir.getPath()).matches())
                retval = LifecycleDir;
            else if (lcPattern.matcher(inputDir.getPath()).matches())
                retval = LifecycleConsequenceDir;
            else if (eventPattern.matcher(inputDir.getPath()).matches())
                retval = EventDir;
        }

        return retval;
    }
};

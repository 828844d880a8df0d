/*
 * Rebuilds a simulation's damage summary from its realizations' existing damages by passing the
 * destination directory's absolute path to
 * FiaDamageAccumulator.resummarizeSimulationFromExistingRealizations. Failures are logged at
 * WARNING and returned as false instead of thrown, so a DelegatingMergeTask holding this task
 * still runs its later sub tasks. Equality and hash depend only on destDir.
 */
package hec2.wat.plugin.dcmerge.tasks;

import hec2.wat.plugin.java.impl.FiaDamageAccumulator;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResummarizeSimulationTask implements MergeTask
{
    /**
     * Must be non-null, since both toString and call dereference it.
     */
    private File destDir;
    public static final Logger logger = Logger.getLogger(ResummarizeSimulationTask.class.getName());
    public ResummarizeSimulationTask(File destDir)
    {
        this.destDir = destDir;
    }

    @Override
    public String toString()
    {
        return String.format("Summarize Simulation Damages for %s from existing realization damages.", destDir.getAbsoluteFile());
    }
    @Override
    public Boolean call() throws Exception
    {
        Boolean retval = false;
        try{
            FiaDamageAccumulator.resummarizeSimulationFromExistingRealizations(destDir.getAbsolutePath());
            // Set only after the accumulator returns normally; a thrown exception leaves false.
            retval = true;
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, "Unexpected Error encountered while attempting to resummarize simulation at:" + destDir, e);
        }

        return retval;
    }

    @Override
    public int hashCode()
    {
        int hash = 3;
        hash = 97 * hash + (this.destDir != null ? this.destDir.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) 
        {
            return false;
        }
        if (getClass() != obj.getClass()) 
        {
            return false;
        }
        final ResummarizeSimulationTask other = (ResummarizeSimulationTask) obj;
        if (this.destDir != other.destDir && (this.destDir == null || !this.destDir.equals(other.destDir))) 
        {
            return false;
        }
        return true;
    }

}

/*
 * Rebuilds a realization's damage summary from its existing lifecycle damages by passing the
 * directory's absolute path to FiaDamageAccumulator.resummarizeRealization. Any exception is
 * logged at WARNING and turned into false instead of being thrown, so a DelegatingMergeTask
 * holding this task still runs its later sub tasks. Equality and hash depend only on the
 * directory.
 */
package hec2.wat.plugin.dcmerge.tasks;

import hec2.wat.plugin.java.impl.FiaDamageAccumulator;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResummarizeRealizationTask implements MergeTask
{
    public static final Logger logger = Logger.getLogger(ResummarizeRealizationTask.class.getName());
    /**
     * Must be non-null, since both toString and call dereference it.
     */
    private File realDir;

    public ResummarizeRealizationTask(File realizationDir)
    {
        this.realDir = realizationDir;
    }

    @Override
    public String toString()
    {
        return String.format("Summarize Realization Damages for %s from existing lifecycle damages.", realDir.getAbsoluteFile());
    }

    @Override
    public Boolean call() throws Exception
    {
        Boolean retval = false;
        try{
            FiaDamageAccumulator.resummarizeRealization(realDir.getAbsolutePath());
            // Reached only when resummarizeRealization returns without throwing; nothing else
            // about its outcome is checked.
            retval = true;
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, "Unexpected Error encountered while attempting to resummarize realization at:" + realDir, e);
        }

        return retval;
    }

    @Override
    public int hashCode()
    {
        int hash = 5;
        hash = 59 * hash + (this.realDir != null ? this.realDir.hashCode() : 0);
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
        final ResummarizeRealizationTask other = (ResummarizeRealizationTask) obj;
        if (this.realDir != other.realDir && (this.realDir == null || !this.realDir.equals(other.realDir))) 
        {
            return false;
        }
        return true;
    }

}

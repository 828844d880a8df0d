/*
 * Copies one file from an input directory to the same relative place under a destination
 * directory. call first makes sure the destination file and its parent directories exist, creating
 * them when missing, then copies with FileUtilities.copyFile and reports true only when that
 * returns 0. Problems creating the destination are logged rather than thrown, and they end in
 * false. Equality and hash use all three fields.
 */
package hec2.wat.plugin.dcmerge.tasks;

import hec.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class FileCopyTask implements MergeTask
{
    private static final Logger logger = Logger.getLogger(FileCopyTask.class
            .getName());

    private final File destDir;
    private final File inputDir;
    /**
     * Relative path resolved against both inputDir and destDir, so source and target share the
     * same sub-path; "a/b.dss" with roots in and out gives in/a/b.dss and out/a/b.dss.
     */
    private final String filePath;

    public FileCopyTask(File destDir, File inputDir, String filePath)
    {
        this.destDir = destDir;
        this.inputDir = inputDir;
        this.filePath = filePath;
    }

    @Override
    public Boolean call() throws Exception
    {
        String fromPath = RMAIO.concatPath(inputDir.getAbsolutePath(), filePath);
        String toPath = RMAIO.concatPath(destDir.getAbsolutePath(), filePath);
        File fromFile = new File(fromPath);
        File toFile = new File(toPath);
        // Stays -1 unless the copy actually runs, so a skipped copy returns false.
        int zeroOnSuccess = -1;

        if (!toFile.exists()) {
            // The destination file may not exist yet, so create it (and its
            // parent directories) here. If that fails, the failure is reported
            // and the copy below is skipped.
            try {
                File parentFile = toFile.getParentFile();
                // Short-circuits, so mkdirs is tried only when the parent directory is missing.
                boolean worked = parentFile.exists() || parentFile.mkdirs();

                if (worked) {
                    // This result is not checked again; the exists test below decides whether the
                    // copy runs.
                    worked = toFile.createNewFile();
                }
                else {
                    logger.log(
                            Level.WARNING,
                            "The parent directory of :"
                            + toFile.getAbsolutePath()
                            + " did not exist and failed to be created.");
                }
            }
            catch (IOException e) {
                logger.log(
                        Level.WARNING,
                        "Destination file:"
                        + toFile.getAbsolutePath()
                        + " did not exist and failed to be created.", e);
                // Logs each ancestor and whether it exists at FINE, from the direct parent up to
                // the root, to show where the path stops existing.
                File parent = toFile.getParentFile();
                while (parent != null) {
                    logger.log(Level.FINE, "file:{0} exists:{1}",
                            new Object[]{parent.getAbsolutePath(),
                                parent.exists()});
                    parent = parent.getParentFile();
                }
            }
        }
        
        // Tested again instead of trusting the block above, so both an already existing target and
        // a freshly created one reach the copy.
        if (toFile.exists())
        {
            zeroOnSuccess = FileUtilities.copyFile(fromFile.getAbsolutePath(), toFile.getAbsolutePath());
        }
        
        
        return 0 == zeroOnSuccess;
    }

    @Override
    public String toString()
    {
        return String.format("Copy %s from %s to %s", RMAIO.getFileFromPath(filePath), inputDir, destDir);
    }

    @Override
    public int hashCode()
    {
        int hash = 5;
        hash = 83 * hash + (this.destDir != null ? this.destDir.hashCode() : 0);
        hash = 83 * hash + (this.inputDir != null ? this.inputDir.hashCode() : 0);
        hash = 83 * hash + (this.filePath != null ? this.filePath.hashCode() : 0);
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
        final FileCopyTask other = (FileCopyTask) obj;
        if (this.destDir != other.destDir && (this.destDir == null || !this.destDir.equals(other.destDir))) 
        {
            return false;
        }
        if (this.inputDir != other.inputDir && (this.inputDir == null || !this.inputDir.equals(other.inputDir))) 
        {
            return false;
        }
        if ((this.filePath == null) ? (other.filePath != null) : !this.filePath.equals(other.filePath)) 
        {
            return false;
        }
        return true;
    }

}

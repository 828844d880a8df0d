/*
 * Runs on one cluster node and compares that node's WAT_HOME/jar directory against the file
 * details sent by the caller. The checks go in stages: missing files, then the size of each file
 * that exists, then the MD5 of each right-sized file. Each stage runs only when the one before it
 * found no differences, and it prints the files that differ. The job returns TRUE when nothing
 * differs, FALSE when something does, and null if cancel was seen between stages.
 */
package hec2.wat.plugin.gridgaincompute;

import com.rma.io.RmaFile;

import hec2.wat.plugin.gridgaincompute.synch.FileSyncDetails;
import hec2.wat.plugin.gridgaincompute.synch.FileSyncUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ignite.IgniteException;
import org.apache.ignite.compute.ComputeJob;

public class CheckJarsJob implements ComputeJob 
{
  private static final long serialVersionUID = 8340822789575690364L;
  
  private Map<String, FileSyncDetails> filesAndChecksum;
  /**
   * Set by cancel but polled only between stages, so a stage already running is not interrupted.
   */
  private boolean isCanceled = false;
  
  public CheckJarsJob(Map<String, FileSyncDetails> filesAndChecksum)
  {
    this.filesAndChecksum = filesAndChecksum;
  }
  
  
  /* (non-Javadoc)
   * @see org.apache.ignite.compute.ComputeJob#cancel()
   */
  @Override
  public void cancel(){
    isCanceled = true;
  }

  /* (non-Javadoc)
   * @see org.apache.ignite.compute.ComputeJob#execute()
   */
  @Override
  public Object execute() throws IgniteException 
  {
    Boolean retval = Boolean.TRUE;
    List<FileSyncDetails> existingFiles = new ArrayList<>();
    
    String workingDir = getWorkingDir();
    // Returning null rather than FALSE still fails the task, because CheckJarsTask.reduce treats
    // any null result as a failure.
    if( isCanceled) return null;
    
    // existingFiles starts empty and is passed here, then to getWrongSized. rightSized likewise
    // goes from the size check to the MD5 check.
    List<FileSyncDetails> nonExisting = FileSyncUtils.getNonExisting(workingDir, filesAndChecksum, existingFiles);
    // A null list counts as empty, meaning no files are missing.
    if( nonExisting == null || nonExisting.isEmpty() )
    {
      //Check size of files
      if( isCanceled) return null;
      List<FileSyncDetails> rightSized = new ArrayList<>();
      List<FileSyncDetails> wrongSized = FileSyncUtils.getWrongSized(workingDir, filesAndChecksum, 
          existingFiles, rightSized);
      if( wrongSized == null || wrongSized.isEmpty())
      {
        //Check md5 of files
        if( isCanceled) return null;
        List<FileSyncDetails> rightMD5 = new ArrayList<>();
        List<FileSyncDetails> wrongMD5 = FileSyncUtils.getWrongMD5(workingDir, filesAndChecksum, rightSized, rightMD5);
        if( wrongMD5 == null || wrongMD5.isEmpty() ){
          //we are done
          System.out.println("No differences detected.");
        }
        else{
          retval = Boolean.FALSE;
          System.out.println(wrongMD5.size() + " files had the wrong md5:\n" + wrongMD5);
        }
      }
      else{   //some files were the wrong size
        retval = Boolean.FALSE;
        System.out.println(wrongSized.size() + " files had the wrong size:\n" + wrongSized);
      }
      
    }
    else{   //some files were missing
      retval = Boolean.FALSE;
      System.out.println(nonExisting.size() + " files were missing:\n" + nonExisting);
    }
    return retval;
  }

  /**
   * @return The full path to the working directory. Example: C:/wat/jar
   */
  private String getWorkingDir()
  {
    // Builds the same path as CheckJars.getJarDir, so both sides compare the same layout under
    // their own WAT_HOME.
    String retval = null;
    String watHome = System.getenv("WAT_HOME");
    String path = watHome + RmaFile.separatorChar + "jar";
    File dir = new File(path);
    try
    {
      retval = dir.getCanonicalPath();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return retval;
  }

}

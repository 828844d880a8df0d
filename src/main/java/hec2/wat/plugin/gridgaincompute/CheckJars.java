/*
 * Checks in the background, on a SwingWorker, that the jars under WAT_HOME/jar match those on each
 * cluster node. doInBackground finds the jar directory, lists the jars in it and builds their
 * checksum details with a six-thread pool. It then starts an Ignite node from wat.xml and runs
 * CheckJarsTask over those details. The Boolean result is stored in jarsValid and returned.
 * Progress is reported as 0, 5, 10 and then 100 percent.
 */
package hec2.wat.plugin.gridgaincompute;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.wat.model.progress.ComputeProgressHandler2;
import hec2.wat.plugin.gridgaincompute.filters.RegexFilter;
import hec2.wat.plugin.gridgaincompute.synch.FileSyncDetails;
import hec2.wat.plugin.gridgaincompute.synch.FileSyncUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCompute;
import org.apache.ignite.IgniteException;
import org.apache.ignite.Ignition;

public class CheckJars extends SwingWorker<Boolean, Void> {
  public static final String CHECKED = "CHECKED";
  
  protected Boolean jarsValid = null;
  protected ComputeProgressHandler2 _handler = new ComputeProgressHandler2(false);

  /* (non-Javadoc)
   * @see javax.swing.SwingWorker#doInBackground()
   */
  @Override
  protected Boolean doInBackground() throws Exception {

    setProgress(0); //0%
    String jarDir = getJarDir();
    
    setProgress(5); //5%
    List<String> filenames = getJarNames(jarDir);
    
    setProgress(10); //10%
    ExecutorService es = Executors.newFixedThreadPool(6);
    // The pool is shut down only after the map has been returned; shutdown accepts no new work.
    Map<String, FileSyncDetails> filesAndChecksum = FileSyncUtils.getFilesAndChecksum(es, jarDir, filenames);
    es.shutdown();
    
    Boolean oldVal = jarsValid;
    jarsValid = checkGrid(filesAndChecksum);
      
    setProgress(100); //100%
    return jarsValid;
  }

  @SuppressWarnings({ "unchecked" })
  protected Boolean checkGrid(Map<String, FileSyncDetails> filesAndChecksum)
  {
    Boolean retval = Boolean.FALSE;
    try 
    {
      // Try-with-resources closes this Ignite instance when the block exits, and the finally below
      // still calls Ignition.stop(true) if start or execute throws.
      try ( Ignite ignite = Ignition.start("hec2/wat/plugin/gridgaincompute/wat.xml"); ) 
      {
          // Take a cluster group.
          ignite.cluster();

          // Broadcast task execution.
          IgniteCompute grid = ignite.compute();
          // execute blocks until CheckJarsTask.reduce returns. The result is TRUE only if no job
          // returned FALSE or null.
          retval = grid.execute(CheckJarsTask.class, filesAndChecksum);
      }

 
    }
    catch( IgniteException e){
      // On an Ignite failure the trace is printed and retval stays FALSE, so a grid error reads
      // the same as mismatched jars.
      e.printStackTrace();
    }
      finally{
          Ignition.stop(true); //stops ALL
      }
    return retval;
    
  }
  
  /**
   * 
   * @param directory The directory to look in for the jars
   * @return The list of relative paths to the directory that are jars...ex. apache-camel-2.12/apache-camel-2.12.jar
   */
  public static List<String> getJarNames(String directory)
  {
    // The pattern matches paths that begin with the directory plus a separator and end in .jar.
    // Quoting makes backslashes or dots in the directory match literally.
    String jarRegex = Pattern.quote(directory + File.separatorChar) + "(.*)[.]jar";
    FilenameFilter filter = new RegexFilter(jarRegex);
    FileManager fm = FileManagerImpl.getFileManager();
    
    List<String> filenames = fm.list(directory, filter, true);
    return filenames;
  }
  
  /**
   * @return The full path to the jar dir..ex. C:/wat/jar
   */
  public static String getJarDir()
  {
    // If WAT_HOME is unset, getenv returns null and concatenation yields the path "null" +
    // separator + "jar", resolved against the current directory.
    String watHome = System.getenv("WAT_HOME");
    String path = watHome + RmaFile.separatorChar + "jar";
    File dir = new File(path);
    String retval = null;
    try
    {
      retval = dir.getCanonicalPath();  //TODO: do we really need the canonical path?
    }
    catch (IOException e)
    {
      // When canonicalization fails, null is returned and is then passed on as the jar directory.
      e.printStackTrace();
    }
    
    return retval;
  }
}

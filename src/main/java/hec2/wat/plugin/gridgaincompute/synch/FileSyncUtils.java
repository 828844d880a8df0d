/*
 * Builds and compares size and MD5 descriptions of a directory tree so that two copies can be
 * synchronized. Matching files are listed, sometimes by walking subdirectories as parallel tasks,
 * then turned into paths relative to the root and stored as FileSyncDetails keyed by that relative
 * path. Comparison helpers check such a map against another directory in one of two ways. One is a
 * single test per file. The other is a staged pipeline in which getNonExisting feeds
 * getWrongSized, which feeds getWrongMD5, through lists the caller supplies. Copy helpers move
 * bytes between local files and HecFile streams and then try to carry over the modification time.
 */
package hec2.wat.plugin.gridgaincompute.synch;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.csinterface.RmiFile;
import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.dss.HecDataManager;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.server.RmiFileImpl;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystemException;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class FileSyncUtils {

  /**
   * Shared by every method here: progress goes out at INFO, read and close failures at WARNING,
   * and timestamp mismatches only at FINE.
   */
  public static final Logger _logger = Logger.getLogger(FileSyncUtils.class.getName());

  /**
   * Passed to MessageDigest.getInstance; the digests stored in FileSyncDetails and compared in
   * hasDifferentMD5 are only comparable if both sides used the same algorithm.
   */
  private static final String CHECKSUM_ALGORITHM = "MD5";

  /**
   * Single-threaded variant that records only each file's length and leaves the checksum null, so
   * getNonExistingOrWrongSized can use it but isDifferent would report every entry as different. A
   * file removed between listing and measuring gets size 0, since File.length returns 0 for a
   * missing file.
   */
  public static Map<String, FileSyncDetails> getFilesAndSizes(String directory, FilenameFilter filter){
    List<String> filenames = getNonExcludedFiles(directory, filter);
    List<String> relatives = getAsRelativePaths(directory, filenames);
    Map<String, FileSyncDetails> retval = new HashMap<>();
    for(String relative: relatives){
      // The map key stays relative; it is joined back onto the directory only to reach the file on
      // disk.
      String pathname = RMAIO.concatPath(directory, relative);
      File file = new File(pathname);
      long length = file.length();
      retval.put(relative, new FileSyncDetails(relative, length, null));
    }
    return retval;
  }

  /**
   * Same as getFilesAndSizes, but doesn't return details for each file,
   * only the relative path of the files.
   */
  public static List<String> getMatchingFilesAsRelativePaths(String directory, FilenameFilter filter){
    List<String> filenames = getNonExcludedFiles(directory, filter);
    List<String> relatives = getAsRelativePaths(directory, filenames);
    return relatives;
  }

  /**
   * Gets a Map<String, FileSyncDetails> that contains the relative path of
   * files in the given directory that match the given filter, and the checksum and file size
   * for each. 
   * @param directory Full pathname of the directory that contains the files under analysis.
   * @param filter null or a filter that specifies which files should be included in the map.
   * @return map of relative path to file details
   */
  public static Map<String, FileSyncDetails> getFilesAndChecksum(String directory, FilenameFilter filter){
    final int NUM_THREADS = 4;
    // The pool is shut down in finally so its threads end even if the listing throws
    // IllegalStateException; shutdown lets already submitted tasks finish.
    ExecutorService es = Executors.newFixedThreadPool(NUM_THREADS);
    Map<String, FileSyncDetails> retval = null;
    try{
      retval = getFilesAndChecksum(es, directory, filter);
    }finally{
      es.shutdown();
    }
    return retval;
  }

  /**
   * Gets a Map<String, FileSyncDetails> that contains the relative path of
   * files in the given directory that match the given filter, and the checksum and file size
   * for each. 
   * 
   * Note that the returned map is a ConcurrentHashMap, so it is safe to update it from any thread.
   * 
   * @param es The ExecutorService that should be used to recursively complete the tasks for this operation.
   * @param directory Full pathname of the directory that contains the files under analysis.
   * @param filter null or a filter that specifies which files should be included in the map.
   * @return map of relative path to file details
   */
  public static Map<String, FileSyncDetails> getFilesAndChecksum(ExecutorService es, String directory, FilenameFilter filter){
    // Uses the parallel walk, so a failing listing task surfaces here as IllegalStateException
    // before any checksum is computed.
    List<String> filenames = getNonExcludedFiles(directory, filter, es);
    _logger.log(Level.INFO, "Found " + filenames.size() + " files to synchronize in:" + directory);
    Map<String, FileSyncDetails> filesAndChecksum = getFilesAndChecksum(es, directory, filenames);
    _logger.log(Level.INFO, "Finished building map of file details.");
    return filesAndChecksum;
  }

  /**
   * Expects full paths under directory, converts them to relative ones and digests each file on
   * es. If the wait is interrupted or a task throws, the loop stops, logs a warning and returns
   * the partly filled map while the remaining tasks keep running on es. Read and algorithm errors
   * are caught inside each task and give a null checksum, not an ExecutionException.
   */
  public static Map<String, FileSyncDetails> getFilesAndChecksum(ExecutorService es, String directory, List<String> filenames){
    List<String> relatives = getAsRelativePaths(directory, filenames);
    Map<String, FileSyncDetails> retval = new ConcurrentHashMap<>(relatives.size());
    // Wrapping es in a completion service lets results be taken as each file finishes, so one
    // large file does not hold back the entries behind it.
    CompletionService<FileSyncDetails> cs = new ExecutorCompletionService<>(es);
    List<Callable<FileSyncDetails>> callables = getDetails(directory, relatives);
    for(Callable<FileSyncDetails> callable: callables){
      cs.submit(callable);
    }
    try{
      // Results arrive in completion order:
      int n = relatives.size();
      // Exactly one take per submitted task, because getDetails makes one callable per relative
      // path and n is the count of those paths.
      for(int i = 0; i < n; ++i){
        Future<FileSyncDetails> future = cs.take();
        FileSyncDetails entry = future.get();
        retval.put(entry.getPath(), entry);
        // i is the zero-based count of results collected so far.
        possiblyDisplayMessage(n, i);
      }
    }catch(InterruptedException e){
      _logger.log(Level.WARNING, "Caught InterruptedException calculating File Details in " + directory, e);
      // Restores the interrupt flag that take or get cleared, so the caller can still see the
      // interruption.
      Thread.currentThread().interrupt();
    }catch(ExecutionException e){
      _logger.log(Level.WARNING, "Caught ExecutionException calculating File Details in " + directory, e);
    }
    return retval;
  }

  // Logs progress about every ninth of the files.
  protected static void possiblyDisplayMessage(int n, int i){
    // Example: n = 100 gives fraction 11, so messages appear at i = 0, 11, 22 … 99, ten in all; n
    // = 5 gives fraction 0, raised to 1, so each file is logged.
    final int j = 9;
    int fraction = n / j;
    if (fraction == 0){
      fraction = 1;
    }
    if (i % fraction == 0){
      _logger.log(Level.INFO, "Calculated MD5Sum for " + (i + 1) + " of " + n + " files.");
    }
  }

  /**
   * Builds one callable per relative path in the same order; nothing runs until the callables are
   * submitted.
   */
  private static List<Callable<FileSyncDetails>> getDetails(String directory, List<String> relatives){
    List<Callable<FileSyncDetails>> retval = new ArrayList<>();
    for(String relative: relatives){
      final Callable<FileSyncDetails> c = getFileDetails(directory, relative);
      retval.add(c);
    }
    return retval;
  }

  /**
   * The returned task does its work only when called. A missing file yields null size and null
   * checksum; an existing file whose digest fails yields its size with a null checksum. The
   * relative path is kept as the entry's path so callers can key the map by it.
   */
  protected static Callable<FileSyncDetails> getFileDetails(String directory, String relative){
    final Callable<FileSyncDetails> c = new Callable<FileSyncDetails>(){
      @Override
      public FileSyncDetails call(){
        String pathname = RMAIO.concatPath(directory, relative);
        File file = new File(pathname);
        Long size = null;
        byte[] md5Checksum = null;
        if (file.exists()){
          // The comparison on the next line expects the extension with its leading dot, so names
          // such as "a.DSS" match regardless of case.
          String ext = RMAIO.getFileExtension(file.getAbsolutePath());
          if (".dss".equalsIgnoreCase(ext)){
            // DSS files are closed through the DSS file manager before the size and digest are
            // read from disk.
            DssFileManagerImpl.getDssFileManager().close(file.getAbsolutePath());
          }

          size = file.length();
          try{
            md5Checksum = createChecksum(pathname);
          }catch(NoSuchAlgorithmException e){
            _logger.log(Level.WARNING, "Caught NoSuchAlgorithmException calculating checksum for " + pathname, e);
          }catch(IOException e){
            _logger.log(Level.WARNING, "Caught IOException calculating checksum for " + pathname, e);
          }
        }
        return new FileSyncDetails(relative, size, md5Checksum);
      }
    };
    return c;
  }

  /**
   * Returns a new List<String> where each item in the given list is relative to the given directory.
   * The items are order identical to the input List
   */
  public static List<String> getAsRelativePaths(String directory, List<String> filenames){
    // A new list is returned in the input order; each entry is computed by RMAIO.getRelativePath
    // against the same directory.
    List<String> retval = new ArrayList<>();
    for(String filename: filenames){
      String relative = RMAIO.getRelativePath(directory, filename);
      retval.add(relative);
    }
    return retval;
  }

  protected static List<String> getNonExcludedFiles(String directory, FilenameFilter filter){
    FileManager fm = FileManagerImpl.getFileManager();
    // Passes true to the file manager, whereas getRecursiveMatches passes false and descends into
    // subdirectories itself.
    List<String> filenames = fm.list(directory, filter, true);
    return filenames;
  }

  /**
   * Tasks queued by getRecursiveMatches add further tasks for subdirectories and all append to the
   * shared retval. The wait loop re-reads futures.size() on every pass so that tasks added while
   * it runs are also counted. The order of names in the result depends on which tasks finish
   * first.
   */
  protected static List<String> getNonExcludedFiles(String directory, FilenameFilter filter, ExecutorService executor){
    FileManager fm = FileManagerImpl.getFileManager();

    // A Vector because listing tasks on several pool threads call addAll on it at the same time;
    // futures is a Vector for the same reason.
    List<String> retval = new Vector<>();

    ExecutorCompletionService<Void> ecs = new ExecutorCompletionService<>(executor);
    List<Future<Void>> futures = new Vector<>();
    
    getRecursiveMatches(directory, fm, filter, futures, retval, ecs);

    try{
      for(int i = 0; i < futures.size(); ++i){
        Future<Void> future = ecs.take();
        future.get();
      }
    }catch(InterruptedException e){
      Logger.getLogger(FileSyncUtils.class.getName()).log(Level.WARNING, "Caught InterruptedException", e);
      System.out.println("Caught InterruptedException");
      // On interruption the flag is restored and whatever names were gathered so far are returned.
      Thread.currentThread().interrupt();
    }catch(ExecutionException e){
      Logger.getLogger(FileSyncUtils.class.getName()).log(Level.WARNING, "Caught ExecutionException", e);
      System.out.println("Caught ExecutionException");
      // A single failed listing task aborts the whole listing, and the task's own exception is
      // kept as the cause.
      throw new IllegalStateException("Could not list the files in " + directory, e.getCause());
    }
    
    return retval;
  }

  /**
    * Submits a task listing the matching files of the given directory, and one task
    * per subdirectory that recurses into it. Every submitted task is added to futures.
    */
  private static void getRecursiveMatches(final String directory, final FileManager fm,
	final FilenameFilter filter, final List<Future<Void>> futures, final List<String> retval,
	final CompletionService<Void> cs){
    // Lists only this directory's own matches; the filter is applied here, while subdirectories
    // below are found with File.list regardless of the filter, so the filter does not prune the
    // walk.
    Callable<Void> runnable1 = new Callable<Void>(){
      @Override
      public Void call() throws Exception{
        List<String> nonRecurse = fm.list(directory, filter, false);
        retval.addAll(nonRecurse);
        return null;
      }
    };
    Future<Void> localTask = cs.submit(runnable1);
    futures.add(localTask);

    File f = new File(directory);
    final String[] filenames;
    // A missing directory still has its listing task queued above but contributes no subdirectory
    // tasks.
    if (f.exists()){
      filenames = f.list();
      for(int i = 0; i < filenames.length; ++i){
        String tempFilename = filenames[i];
        File sub = new File(directory, tempFilename);
        if (sub.isDirectory()){
          Callable<Void> directoryRunnable = new Callable<Void>(){
            @Override
            public Void call() throws Exception{
              // Runs on a pool thread and only submits further tasks without waiting on them, so
              // no pool thread is held while deeper directories are listed.
              getRecursiveMatches(sub.getAbsolutePath(), fm, filter, futures, retval, cs);
              return null;
            }
          };
          Future<Void> recursiveTask = cs.submit(directoryRunnable);
          futures.add(recursiveTask);
        }
      }
    }
  }

  /**
    * Gets the relative filenames from the given Map<String, FileSyncDetails> whose
    * entries DO NOT correlate to a file that exists relative to
    * the given directory OR whose existing file's size does NOT match the size
    * specified in the entry.
    * @param directory
    * @param filenamesAndSize
    * @return list of relative filenames that are missing or have the wrong size
    */
  protected static List<String> getNonExistingOrWrongSized(String directory,
      Map<String, FileSyncDetails> filenamesAndSize){
    // Example: an entry with size 100 whose local file is 120 bytes is listed, a missing file is
    // listed, and an entry whose size is null is never listed when the file exists.
    List<String> retval = new ArrayList<>();
    Set<Map.Entry<String, FileSyncDetails>> entrySet = filenamesAndSize.entrySet();
    for(Map.Entry<String, FileSyncDetails> entry: entrySet){
      String relative = entry.getKey();
      String pathname = RMAIO.concatPath(directory, relative);
      File file = new File(pathname);
      if (file.exists()){
        FileSyncDetails details = entry.getValue();
        // Sizes are compared as long values. A null size counts as matching.
        if (details.getSize() != null && details.getSize().longValue() != file.length()){
          retval.add(relative);
        }
      }else{
        retval.add(relative);
      }
    }
    return retval;
  }

  protected static List<Future<String>> getNonExistingOrWrongChecksum(String directory, 
      Map<String, FileSyncDetails> filenamesAndChecksum){
    // A private pool of four threads is shut down right after the tasks are queued; shutdown still
    // runs queued tasks, so the returned futures complete.
    ExecutorService executor = Executors.newFixedThreadPool(4);
    List<Future<String>> retval = getNonExistingOrWrongChecksum(executor,
        directory, filenamesAndChecksum);
    executor.shutdown();
    return retval;
  }
  /**
   * Each future yields the relative path when isDifferent reports a difference and null otherwise,
   * so callers must skip null results. Futures are in submission order, which follows the map's
   * iteration order rather than completion order. A null map gives an empty list.
   */
  protected static List<Future<String>> getNonExistingOrWrongChecksum(Executor executor,
      String directory, 
      Map<String, FileSyncDetails> filenamesAndChecksum){
    List<Future<String>> retval = new ArrayList<>();

    if (filenamesAndChecksum != null){
      Set<Map.Entry<String, FileSyncDetails>> entrySet = filenamesAndChecksum.entrySet();
      List<Callable<String>> diffCallables = new ArrayList<>();
      
      for(Map.Entry<String, FileSyncDetails> entry: entrySet){
        String relative = entry.getKey();
        FileSyncDetails details = entry.getValue();
        final Callable<String> callable = new Callable<String>(){
          @Override
          public String call() throws Exception{
            String retval = null;
            if (isDifferent(directory, relative, details)){
              retval = relative;
            }
            return retval;
          }
        };
        diffCallables.add(callable);
      }
      
      CompletionService<String> cs = new ExecutorCompletionService<>(executor);
      for(Callable<String> callable: diffCallables){
        retval.add(cs.submit(callable));
      }
    }
    return retval;
  }

  /**
   * Returns false only when details is non-null, the local file exists, the sizes are equal and
   * the digests match; every other case counts as different. The && order means the local digest
   * is computed only after the sizes agree, e.g. a stored size 500 against a local 600 bytes
   * returns true without reading the file.
   */
  public static boolean isDifferent(String directory, String relative, FileSyncDetails details){
    boolean retval = true;
    String localPathname = RMAIO.concatPath(directory, relative);
    if (details != null){
      File localFile = new File(localPathname);
      if (localFile.exists()){
        long localLength = localFile.length();
        if (details.getSize() != null && details.getSize().longValue() == localLength && localLength >= 0 &&
            !hasDifferentMD5(localPathname, details.getChecksum())){
          retval = false;
        }
      }
    }
    return retval;
  }

  /**
   * Reports a difference whenever either digest is missing, including when the local file cannot
   * be read. The local digest is computed only if a reference digest was given.
   */
  private static boolean hasDifferentMD5(String localPathname, byte[] md5sum){
    byte[] localMD5 = null;
    if (md5sum != null){
      try{
        localMD5 = createChecksum(localPathname);
      }catch(NoSuchAlgorithmException e){
        _logger.log(Level.WARNING, "Caught NoSuchAlgorithmException calculating checksum for " + localPathname, e);
      }catch(IOException e){
        _logger.log(Level.WARNING, "Caught IOException calculating checksum for " + localPathname, e);
      }
    }
    return localMD5 == null || md5sum == null || !Arrays.equals(md5sum, localMD5);
  }

  public static long copyFile(HecFile file, String destination) throws IOException {
    File dest = new File(destination);
    return copyFile(file, dest);
  }

  /**
   * Copies a HecFile into a local file and returns the byte count. A missing parent directory or
   * destination file is created, and failures there are only logged; the FileOutputStream then
   * throws if dest still cannot be opened. A null input stream raises FileSystemException. Both
   * streams are closed in finally, and close errors are logged rather than thrown.
   */
  public static long copyFile(HecFile file, File dest) throws IOException {
    FileOutputStream output = null;
    long total = 0;
    DataInputStream input = file.getDataInputStream();
    if (input != null){
      if (!dest.exists()){
        File parentFile = new File(dest.getParent());
        if (!parentFile.exists()){         
          boolean succeeded = parentFile.mkdirs();
          if (!succeeded){
            _logger.warning("Attempting to create " + dest.toString() + ", mkdirs operation for parent " + 
                parentFile.toString() + " reported a failure.");
          }
        }
        boolean created = dest.createNewFile();
        if (!created){
          _logger.warning("Failed to create:" + dest.toString());
        }
      }
      try{
        output = new FileOutputStream(dest);
        total = copyStream(input, output);
        // Make sure that assuming we successfully created dest, the time
        // stamp set on dest should be the same time stamp on the original HecFile:
        attemptToUpdateLastModified(file.lastModified(), dest);
      }finally{
        if (output != null){
          try{
            output.flush();
            output.close();
          }catch(IOException e){
            _logger.log(Level.WARNING, "Caught IOException closing output stream.", e);
          }
        }
        try{
          input.close();
        }catch(IOException e){
          _logger.log(Level.WARNING, "Caught IOException closing input stream.", e);
        }
      }
    }else{
      throw new FileSystemException("Could not retrieve HecFile data input stream.");
    }
    return total;
  }

  /**
   * Reads the local file through a buffer and writes through the HecFile's data output stream; the
   * source timestamp is applied while that stream is still open, before the finally block closes
   * it.
   */
  public static long copyFile(File fromFile, HecFile destFile) throws IOException {
    long bytesCopied = 0;
      InputStream in = null;
      OutputStream out = null;
      FileInputStream fis = null;
      try{
          fis = new FileInputStream(fromFile);
          in = new BufferedInputStream(fis);
          out = destFile.getDataOutputStream();
          bytesCopied = copyStream(in, out);
          // Now we set the lastModified date on the destination file ATTEMPTING to make it equal
          // to that of the properly updated date of fromFile.
          attemptToUpdateLastModified(fromFile.lastModified(), destFile);
      }finally{
        if (in != null){
          try{
            in.close();
          }catch(IOException e){
            _logger.log(Level.WARNING, "Caught IOException closing input stream.", e);
          }
        }
        if (out != null){
          try{
            out.flush();
            out.close();
          }catch(IOException e){
            _logger.log(Level.WARNING, "Caught IOException closing output stream.", e);
          }
        }
      }
    return bytesCopied;
  }

  /**
   * Tries to give destFile the time lastModified and returns only whether the setter reported
   * success. Types are tested in the order shown and the first match wins; any other type leaves
   * worked false and is only logged. The -2 values mark times that were never read.
   */
  public static boolean attemptToUpdateLastModified(long lastModified, Object destFile){
    boolean worked =false;
    String type = "unknown";
    long newModifiedTime = -2;
    long oldModifiedTime = -2;
    if (destFile instanceof File){
      File dest  = (File) destFile;
      oldModifiedTime = dest.lastModified();
      worked = dest.setLastModified(lastModified);
      type = File.class.getName();
      newModifiedTime = dest.lastModified();
    }else if (destFile instanceof HecFileImpl){
      HecFileImpl hfi = (HecFileImpl) destFile;
      oldModifiedTime = hfi.lastModified();
      worked = hfi.setLastModified(lastModified);
      type = HecFileImpl.class.getSimpleName();
      newModifiedTime = hfi.lastModified();
    }else if (destFile instanceof RmiFileImpl){
      RmiFileImpl rfi = (RmiFileImpl)destFile;
      oldModifiedTime = rfi.lastModified();
      worked = rfi.setLastModified(lastModified);
      type = RmiFileImpl.class.getSimpleName();
      newModifiedTime = rfi.lastModified();
    }else if (destFile instanceof RmiFile){
      RmiFile rfi = (RmiFile)destFile;
      try{
        oldModifiedTime = rfi.modifiedTime();
        worked = rfi.setLastModified(lastModified);
        newModifiedTime = rfi.modifiedTime();
      }catch(RemoteException ex){
        // If the remote call throws, worked keeps the value it had before the call that failed.
        Logger.getLogger(FileSyncUtils.class.getName()).log(Level.SEVERE, null, ex);
      }
      type = RmiFile.class.getSimpleName();
    }
    // Example: a requested time of 10000 read back as 12500 differs by 2500 ms and is not logged;
    // a read-back of 13000 differs by 3000 ms and is logged.
    if (!worked || Math.abs(lastModified - newModifiedTime) >= 3000){
        // Logged only at debug level
        _logger.log(Level.FINE, "Failed to set last modified date from {3} to {0} on destination:{1} type {2}, currently reports {4}.", new Object[]{lastModified, destFile, type, oldModifiedTime, newModifiedTime});
    }

    return worked;
  }

  /**
   * Copies in 1 KB chunks until read returns -1 and returns the total; neither stream is closed
   * here, and a read returning 0 adds nothing.
   */
  public static long copyStream(InputStream input, OutputStream output)
          throws IOException{
    long bytesCopied = 0;
    byte[] data = new byte[1024];
    int len = 0;
    len = input.read(data);
    while (len > -1){
      bytesCopied += len;
      output.write(data, 0, len);
      len = input.read(data);
    }
    return bytesCopied;
  }

  /**
   * Opens the file, digests it, and always closes the stream; an IOException is logged at FINE and
   * rethrown, so callers decide how loudly to report it.
   */
  public static byte[] createChecksum(String filename) throws NoSuchAlgorithmException, IOException{
    InputStream is = null;
    byte[] sum = null;
    try{
      FileInputStream in = new FileInputStream(filename);
      is = new BufferedInputStream(in);
      sum = createChecksum(is);
    }catch(IOException e){
      _logger.log(Level.FINE, "Rethrowing IOException detected creating checksum for " + filename + " message was:" + e.getMessage());
      throw e;
    }finally{
      if (is != null){
        try{
          is.close();
        }catch(IOException e){
          _logger.log(Level.WARNING, "Caught IOException closing checksum stream.", e);
        }
      }
    }
    return sum;
  }

  /**
   * Reads to the end of the stream without closing it; an empty stream still yields the digest of
   * no data, 16 bytes for MD5.
   */
  public static byte[] createChecksum(InputStream is) throws NoSuchAlgorithmException, IOException{
    byte[] buffer = new byte[1024];
    MessageDigest checksum = MessageDigest.getInstance(CHECKSUM_ALGORITHM);
    int numRead;
    do{
      numRead = is.read(buffer);
      if (numRead > 0){
        checksum.update(buffer, 0, numRead);
      }
    }while (numRead != -1);
    return checksum.digest();
  }

  /**
   * The returned task digests the local copy of relative's path and keeps relative's path and
   * size; unlike getFileDetails, read errors propagate and reach callers as ExecutionException
   * from Future.get.
   */
  public static Callable<FileSyncDetails> getChecksum(final String workingDir, final FileSyncDetails relative){
    Callable<FileSyncDetails> retval = new Callable<FileSyncDetails>(){

      @Override
      public FileSyncDetails call() throws Exception{
        String localPathname = RMAIO.concatPath(workingDir, relative.getPath());
        byte[] checksum = createChecksum(localPathname);
        return new FileSyncDetails(relative.getPath(), relative.getSize(), checksum);
      }
    };
    return retval;
  }

  /**
   * First stage of the pipeline. Entries whose local file exists are appended to the caller's
   * existingFiles, and the rest are returned. Both lists get fresh details carrying only the path,
   * with null size and checksum. An entry with null details counts as missing even if the file
   * exists. A null map returns an empty list and leaves existingFiles untouched.
   */
  public static List<FileSyncDetails> getNonExisting(String workingDir,
      Map<String, FileSyncDetails> filenamesAndChecksum, 
      List<FileSyncDetails> existingFiles){
    List<FileSyncDetails> retval = new ArrayList<>();
    if (filenamesAndChecksum != null){
      Set<Map.Entry<String, FileSyncDetails>> entrySet = filenamesAndChecksum.entrySet();
      for(Map.Entry<String, FileSyncDetails> entry: entrySet){
        String relative = entry.getKey();
        FileSyncDetails details = entry.getValue();
        boolean exists = false;
        FileSyncDetails localDetails = new FileSyncDetails(relative, null, null);
        String localPathname = RMAIO.concatPath(workingDir, relative);
        if (details != null){
          File localFile = new File(localPathname);
          if (localFile.exists()){
            exists = true;
          }
        }
        if (exists){
          existingFiles.add(localDetails);
        }else{
          retval.add(localDetails);
        }
      }
    }
    return retval;
  }

  /**
   * Second stage. Each existing entry is refreshed with the local file's actual size; those equal
   * to the reference size are appended to rightSized and the rest are returned. Example: reference
   * 2048 and local 2048 goes to rightSized. A null reference size, or a file that vanished since
   * the first stage, counts as wrong-sized. Entries with no reference in the map are dropped from
   * both lists.
   */
  public static List<FileSyncDetails> getWrongSized(String workingDir,
      Map<String, FileSyncDetails> filenamesAndChecksum, 
      List<FileSyncDetails> existingFiles,
      List<FileSyncDetails> rightSized){
    List<FileSyncDetails> retval = new ArrayList<>();
    for(FileSyncDetails existingFile: existingFiles){
      boolean same = false;
      FileSyncDetails details = filenamesAndChecksum.get(existingFile.getPath());
      if (details != null){
        String pathname = RMAIO.concatPath(workingDir, existingFile.getPath());
        File localFile = new File(pathname);
        if (localFile.exists()){
          // Use the actual size of the local file for the comparison:
          existingFile = new FileSyncDetails(existingFile.getPath(), localFile.length(), existingFile.getChecksum());
        }
        // If the local file has vanished, existingFile keeps its null size and is treated as
        // wrong-sized.
        if (details.getSize() != null && existingFile.getSize() != null &&
            existingFile.getSize().longValue() == details.getSize().longValue()){
          rightSized.add(existingFile);
        }else{
          retval.add(existingFile);
        }
      }
    }
    return retval;
  }

  /**
   * Third stage. Entries whose local digest matches the reference checksum are appended to
   * rightMD5, and the rest are returned. A null reference checksum or an unreadable file counts as
   * wrong. Entries with no reference in the map are returned as wrong, whereas getWrongSized drops
   * them.
   */
  public static List<FileSyncDetails> getWrongMD5(String workingDir, 
      Map<String, FileSyncDetails> filenamesAndChecksum,
      List<FileSyncDetails> rightSized, 
      List<FileSyncDetails> rightMD5){
    List<FileSyncDetails> retval = new ArrayList<>();
    for(FileSyncDetails relative: rightSized){
      boolean same = false;
      String path = relative.getPath();
      FileSyncDetails details = filenamesAndChecksum.get(path);
      if (details != null){
        String localPathname = RMAIO.concatPath(workingDir, path);
        if (!hasDifferentMD5(localPathname, details.getChecksum())){
          same = true;
        }
      }

      if (same){
        rightMD5.add(relative);
      }else{
        retval.add(relative);
      }
    }
    return retval;
  }

  public static void closeDssFiles() {
	  // Open files are closed through the static HecDataManager call and then again through a new
	  // HecDSSFileDataManager instance.
	  hec.heclib.dss.HecDataManager.closeAllFiles();
	  hec.heclib.dss.HecDSSFileDataManager dm = new HecDSSFileDataManager();
	  dm.closeAllFiles();
  }
}

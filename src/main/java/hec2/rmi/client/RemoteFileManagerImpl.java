package hec2.rmi.client;

import com.rma.client.Browser;
import com.rma.io.CopyDirProgressCallback;
import com.rma.io.FileListener;
import com.rma.io.FileManager;
import com.rma.io.RmaFile;

import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.rmi.Naming;

import hec2.rmi.data.RmiServerInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * FileManager backed by a remote RmiFileManager. Every operation first calls isConnected, which
 * costs one remote isAlive call. If that check fails, the operation returns null or false without
 * reaching the server. Only the server-info constructor gives connect a URL to look up.
 */
public class RemoteFileManagerImpl implements FileManager
{
  private RmiFileManager _remoteFileMgr;
  private RmiServerInfo _fileManagerServerInfo;

  public RemoteFileManagerImpl( RmiServerInfo fileManagerServerInfo )
  {
    _fileManagerServerInfo = fileManagerServerInfo;
  }

  public RemoteFileManagerImpl( RmiFileManager fm )
  {
    _remoteFileMgr = fm;
  }
  /**
   * Looks up a new stub only when the current one is missing or not answering. Always returns
   * true; a failed lookup surfaces as one of the declared exceptions.
   */
  public boolean connect( ) throws MalformedURLException, RemoteException, NotBoundException
  {
    if ( ! isConnected())
    {
      String fileManagerUrl = getFileManagerUrl( );
      _remoteFileMgr = (RmiFileManager) Naming.lookup(fileManagerUrl);

    }
    return true;
  }

  private RmiFileManager getRemoteFileManager( )
  {
    return _remoteFileMgr;
  }

  private String getFileManagerUrl( )
  {
    return _fileManagerServerInfo.getUrl( );
  }

  /**
   * A RemoteException from isAlive counts as disconnected and is logged only at FINEST.
   */
  public boolean isConnected()
  {
    RmiFileManager rmiFileMgr = getRemoteFileManager( );
    if ( rmiFileMgr != null)
    {
      try
      {
        return rmiFileMgr.isAlive();
      }
      catch (RemoteException e)
      {
        Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
        logger.log(Level.FINEST, "Exception received when checking if file manager is alive.", e);
        return false;
      }
    }
    return false;
  }

  /**
   * Remote calls are made for the user that the global Browser reports, not one held by this
   * class.
   */
  private String getUser( )
  {
    return Browser.getBrowser().getUser();
  }

  /**
   * Returns null both when disconnected and on a RemoteException. That is the same value the
   * server may return, so callers cannot tell the cases apart.
   */
  public Identifier openFile(Identifier fileToOpenId, boolean useCache)
  {
    if ( ! isConnected())
      return null;

    try
    {
      RmiFileManager rmiFileMgr = getRemoteFileManager( );

      Identifier fileID = rmiFileMgr.openFile( getUser( ), fileToOpenId);
      return fileID;
    }
    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error opening file " + fileToOpenId.getPath(), e);
    }
    return null;
  }

  /**
   * Follows the same null-on-failure rule as openFile.
   */
  public Identifier createFile(Identifier fileToCreateId)
  {
    if ( ! isConnected())
      return null;

    try
    {
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      Identifier fileId = rmiFileMgr.newFile( getUser( ), fileToCreateId );
      return fileId;
    }
    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error opening file " + fileToCreateId.getPath(), e);
    }
    return null;
  }

   /**
     * Lock the file for the user
     * @param id identifier of file to lock
     * @param flock FileLock object to use
     * @return true if the file was successfully locked
     */
   public boolean lockFile (Identifier id, FileLock flock)
   {
     if ( ! isConnected())
       return false;

     try
     {
       RmiFileManager rmiFileMgr = getRemoteFileManager( );
       return rmiFileMgr.lockFile(id, flock);
     }
     catch (RemoteException e)
     {
       Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
       logger.log(Level.WARNING, "lockFile:error locking file " + id.getPath(), e);
       return false;
     }

   }

   /**
     * Unlock the file for the user
     * @param id identifier of file to unlock
     * @param flock FileLock object to use
     * @return true if the file was successfully unlocked
     */
   public boolean unlockFile (Identifier id, FileLock flock)
   {
     if ( ! isConnected())
       return false;

     try
     {
       RmiFileManager rmiFileMgr = getRemoteFileManager( );
       return rmiFileMgr.unlockFile(id, flock);
     }
     catch (RemoteException e)
     {
       Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
       logger.log(Level.WARNING, "Error locking file " + id.getPath(), e);
       return false;
     }
   }

  /**
   * Get a list of files within a path that matches the file extension filter
   *
   * @param path name of path to get file list for
   * @param filter file extension to filter file names by
   * @return list of files within path
   */
  public List<Identifier> getFileList( String path, String filter)
  {
    if ( ! isConnected())
      return null;

    try
    {
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      Vector<Identifier> remoteFileIDList = rmiFileMgr.getRemoteFileIDList( Browser.getBrowser().getUser(), path, filter );
      return remoteFileIDList;
    }
    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error getting file list for " + path, e);
      return null;
    }
  }

  /**
   * Get a list of files within a path that matches the file extension filter and recursion
   * flag specified
   *
   * @param path name of path to get file list for
   * @param filter file extension to filter file names by
   * @param includeSubdirs true to recursively get list for subdirectories
   * @return list of files within path
   */
  public List<Identifier> getFileList( String path, String filter, boolean includeSubdirs )
  {
    if ( ! isConnected())
      return null;

    try
    {
      // A null filter becomes an empty filter list rather than a list holding null.
      Vector<String> filters = new Vector<>(  );
      if ( filter != null )
        filters.add(filter);

      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      Vector<Identifier> remoteFileIDList = rmiFileMgr.getRemoteFileIDList( Browser.getBrowser().getUser(), path, filters, includeSubdirs );
      return remoteFileIDList;
    }
    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error getting file list for " + path, e);
      return null;
    }
  }

  /**
   * Get list of drives
   *
   * @return list of drives
   */
  public List<Identifier> getDriveList()
  {
    if ( ! isConnected())
      return null;

    try
    {
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      Vector<Identifier> drives = rmiFileMgr.getRemoteDriveIDList( getUser( ) );
      return drives;
    }
    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error getting drive list", e);
    }
    return null;
  }

  /**
   * Opens a file on the server or creates it if it does not exist
   *
   * @param path name of file to get or create
   * @return always null
   */
  @Override
  public RmaFile getFile( String path)
  {
    // The identifier returned by the server is discarded. The call only opens or creates the file
    // remotely, and the result is null even on success.
    if ( ! isConnected())
      return null;

    try
    {
      Identifier id = new Identifier( path );
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      Identifier openId = rmiFileMgr.openFile( getUser( ), id );
      // Creation is tried only when open returns null. A RemoteException from openFile skips it.
      if ( openId == null)
        openId = rmiFileMgr.newFile( getUser( ), id );
    }
    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error getting file " + path, e);
    }
    return null;
  }

  /**
   * Opens a file on the server or creates it if it does not exist
   *
   * @param path name of file to get or create
   * @param createDirIfNeeded not used
   * @return always null
   */
  @Override
  public RmaFile getFile( String path, boolean createDirIfNeeded)
  {
    // Behaves exactly like getFile(path); createDirIfNeeded is never read.
    if ( ! isConnected())
      return null;

    try
    {
      Identifier id = new Identifier( path );
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      Identifier openId = rmiFileMgr.openFile( getUser( ), id );
      if ( openId == null)
        openId = rmiFileMgr.newFile( getUser( ), id );
    }
    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error getting file " + path, e);
    }
    return null;
  }

  @Override
  public boolean fileExists( String path )
  {
    if ( ! isConnected())
      return false;

    try
    {
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      // The path is sent as a plain string, without an identifier or the user name.
      return rmiFileMgr.fileExists( path );

    }
    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error on fileExists " + path, e);
    }
    return false;
  }

  /**
   * Copies a file to a new file
   *
   * @param src source file
   * @param dest destination file
   * @return true if the file was successfully copied
   */
  public boolean copyFile( RmaFile src, RmaFile dest )
  {
    if ( ! isConnected())
      return false;

    // Only the paths are sent, so both files are addressed on the server. A null file throws
    // NullPointerException instead of returning false.
    Identifier srcId = new Identifier( src.getPath() );
    Identifier destId = new Identifier( dest.getPath() );

    try
    {
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      return rmiFileMgr.copyFile( srcId, destId );
    }

    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error on copyFile " + src, e);
    }
    return false;
  }

  /**
   * Copy a directory from srcDir to destDir
   *
   * @param srcDirname source directory to copy
   * @param destDirname destination directory to copy to
   * @param excludeFilter not used
   * @param callback not used
   * @return true if successful
   */
  public boolean copyDirectory( String srcDirname, String destDirname, FilenameFilter excludeFilter, CopyDirProgressCallback callback )
  {
    if ( ! isConnected())
      return false;

    Identifier srcId = new Identifier( srcDirname );
    Identifier destId = new Identifier( destDirname );

    try
    {
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      // The exclude filter and callback are never sent. The whole directory is copied, with no
      // progress reports.
      boolean rv = rmiFileMgr.copyDirectory( srcId, destId );
      return rv;
    }
    catch (RemoteException e)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error on copy directory " + srcDirname, e);
    }
    return false;
  }

  /**
   * Not supported
   *
   * @param directory directory to list files from
   * @param filter filter file names to include
   *
   * @return never returns normally
   */
  public List<String> list( String directory, FilenameFilter filter )
  {
    throw new UnsupportedOperationException("not supported");
  }

  /**
   * Not supported
   *
   * @param directory top directory
   * @param filter filter file names to include
   * @param includeSubdirs true to get the entire tree from the top directory
   *
   * @return never returns normally
   */
  public List<String> list( String directory, FilenameFilter filter, boolean includeSubdirs )
  {
    throw new UnsupportedOperationException("not supported");
  }

  /**
   * Create a directory
   *
   * @param dirName name of directory to create
   * @return true if successfully created
   */
  @Override
  public boolean createDirectory( String dirName)
  {
    if ( ! isConnected())
      return false;

    try
    {
      String dir;
      // newFile is also used for files, so a separator is appended to mark the path as a
      // directory. For example, "data" is sent as "data/", while "data\" is sent unchanged.
      if (dirName.endsWith("/") || dirName.endsWith("\\"))  // if last character is a slash
        dir = dirName;
      else
        dir = dirName.concat("/");
      Identifier id = new Identifier( dir );
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      Identifier newId = rmiFileMgr.newFile( getUser( ), id );
      return (newId != null );
    }
    catch (RemoteException re)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error creating directory for " + dirName, re);
    }
    return false;
  }

  /**
   * Not supported
   *
   * @param name name of the preferences file
   * @return never returns normally
   */
  public RmaFile getUserPreferencesFile( String name )
  {
    throw new UnsupportedOperationException("not supported");
  }

  /**
   * Listener registration is not supported and always throws.
   */
  public void addFileListener( RmaFile file, FileListener listener )
  {
    throw new UnsupportedOperationException("not supported");
  }

  public void removeFileListener( RmaFile file, FileListener listener )
  {
    throw new UnsupportedOperationException("not supported");
  }

  /**
   * Not supported
   *
   * @param file file to update
   * @param time time to update file to
   *
   */
  public void updateFileTime( RmaFile file, long time )
  {
    throw new UnsupportedOperationException("not supported");

  }

  /**
   * Deletes the specified directory on the server
   *
   * @param path directory to delete
   *
   * @return true if successfully deleted
   */
  public boolean deleteDirectory(File path)
  {
    if ( ! isConnected())
      return false;

    try
    {
      RmiFileManager rmiFileMgr = getRemoteFileManager( );
      // getAbsolutePath resolves a relative path against the client's working directory. With a
      // working directory of C:\work, "runs" is sent as "C:\work\runs".
      boolean rv = rmiFileMgr.deleteDirectory( path.getAbsolutePath() );
      return rv;
    }
    catch (RemoteException re)
    {
      Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName() );
      logger.log(Level.WARNING, "Error deleting directory for " + path.getAbsolutePath(), re);
    }
    return false;
  }

  /**
   * Not supported
   *
   * @param dirToCount directory to count files in
   *
   * @return never returns normally
   */
  public int getFileCount(String dirToCount)
  {
    throw new UnsupportedOperationException("not supported");
  }

}

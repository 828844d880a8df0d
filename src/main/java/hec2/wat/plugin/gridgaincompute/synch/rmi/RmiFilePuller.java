package hec2.wat.plugin.gridgaincompute.synch.rmi;

import hec.csinterface.RmiFileManager;
import hec.io.HecFile;
import hec.io.Identifier;

import hec2.wat.plugin.gridgaincompute.synch.FileSyncUtils;

import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Callable that pulls a file from a remote RMI server into a local working directory.
 */
public class RmiFilePuller extends RmiFileCallable<Long>
{    
    private static final Logger _logger = Logger.getLogger( RmiFilePuller.class.getName() );
    private String _projectDir;
    private String _workingDir;
    private String _filename;

    public RmiFilePuller( RmiCopierFactory rmiCopierFactory, String userId, String projectDir, String workingDir, String path )
    {
        super( rmiCopierFactory, userId );
        _projectDir = projectDir;
        _workingDir = workingDir;
        _filename = path;
    }

    /**
     * Grabs a server side file as a HecFile byte stream and then copies it to the local working directory.
     * Where workingDir + path = the destination in the local file system.
     * @param workingDir The directory the file is to be pulled to.
     * @param projectDir The server side directory the file is pulled from.
     * @param path Must match a server side file path. This is the name of the file to be opened and copied, remote to local.
     * @return the number of bytes copied, or null if nothing was copied
     * @throws java.rmi.NotBoundException
     * @throws java.io.IOException
     */
    protected Long pullFile( String workingDir, String projectDir, String path ) throws IOException, NotBoundException
    {        
        Identifier openFile = null;
        String fullPath = RMAIO.concatPath( projectDir, path );
        Long bytesCopied = null;
        // A lookup failure throws from here. A null manager makes the method return null without
        // copying.
        RmiFileManager fileManager = getRmiFileManager();
        if (fileManager != null){
            try {
                // A RemoteException on open is logged, not thrown. The pull then behaves like a
                // missing file and returns null.
                openFile = fileManager.openFile( _userId, new Identifier(fullPath));
            } catch (RemoteException e) {
                _logger.log( Level.WARNING, "RemoteException caught openning:"+fullPath+" using user:"+_userId, e);
            }
            
            if( openFile != null )
            {
                _logger.fine("Copying " + openFile.getPath() + " remote length: " + openFile.length());
                HecFile file = openFile.getFile();
                // Compression is turned off before the copy reads from the remote file.
                file.setUseCompression( false );

                // The same relative path is used under the local working directory as under the
                // server project directory.
                String destination = RMAIO.concatPath( workingDir, path );
                // The finally block releases the server-side file even when the copy throws. The
                // releases run in order: ref count, then reference, then file. If one of them
                // throws, the later ones are skipped and its exception replaces the copy's.
                try {
                    bytesCopied = FileSyncUtils.copyFile( file, destination );
                } finally {
                    // release this user's reference on the remote file.
                    removeRefCount( file );
                    // clear up the server side
                    fileManager.removeReference( openFile, _userId );
                    fileManager.removeFile( _userId, openFile );
                }
            }
            else{
                _logger.warning("Could not open file:"+fullPath );
            }
        }
        // else could not find a fileManager
        
        return bytesCopied;
    }

    /**
     * Returns null when the manager is null or the file could not be opened.
     */
    @Override public Long call() throws Exception{
        return pullFile(_workingDir, _projectDir, _filename);
    }

    public String getProjectDir()
    {
        return _projectDir;
    }

    public void setProjectDir( String projectDir )
    {
        _projectDir = projectDir;
    }

    public String getWorkingDir()
    {
        return _workingDir;
    }

    public void setWorkingDir( String workingDir )
    {
        _workingDir = workingDir;
    }

    public String getFilename()
    {
        return _filename;
    }

    public void setFilename( String filename )
    {
        this._filename = filename;
    }
}

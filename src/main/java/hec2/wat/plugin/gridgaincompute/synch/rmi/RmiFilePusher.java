package hec2.wat.plugin.gridgaincompute.synch.rmi;

import hec.csinterface.RmiFileManager;
import hec.io.HecFile;
import hec.io.Identifier;

import hec2.wat.plugin.gridgaincompute.synch.FileSyncUtils;

import java.io.File;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Copies a local file to the same relative path under the server project directory, overwriting an
 * existing remote file.
 */
public class RmiFilePusher extends RmiFileCallable<Long>
{
    public static final Logger _logger = Logger.getLogger(RmiFilePusher.class.getName());
    private String _projectDir;
    private String _workingDir;
    private String _filename;

    public RmiFilePusher(RmiCopierFactory rmiCopierFactory, String userId, String projectDir, String workingDir, String filename )
    {
        super( rmiCopierFactory, userId );
        _projectDir = projectDir;
        _workingDir = workingDir;
        _filename = filename;
    }

    /**
     * Uses an RmiFileManager to copy local computer file on to a remote server.
     * @param workingDir The local directory the file is pushed from.
     * @param projectDir Must be a server side path. This is the remote directory the file with the same name will be copied into. Overwriting.
     * @param filename The name of the file, relative to both directories.
     * @return The number of bytes transpored from the local file the remote server.
     * @throws NotBoundException
     * @throws IOException
     */
    protected Long pushFile(String workingDir, String projectDir, String filename) throws IOException, NotBoundException
    {
        Long bytesCopied = null;
        RmiFileManager fileManager = getRmiFileManager();

        // A lookup failure throws from getRmiFileManager. A null manager makes this return null
        // with nothing pushed.
        if( fileManager != null)
        {
            String remotePath = RMAIO.concatPath( projectDir, filename );
            String localPath = RMAIO.concatPath( workingDir, filename );
            bytesCopied = copy( fileManager, localPath, remotePath );
        }
        
        return bytesCopied;
    }
    
    private Long copy( RmiFileManager fileManager, String localPath, String remotePath ) throws IOException
    {
        Long copied = null;
        // Check if the remote File exists. If not, create one.
        Identifier pathId = new Identifier( remotePath);
        Identifier remoteId;
        // An existing remote file is opened and overwritten. Otherwise a new one is created, so
        // both paths leave remoteId ready for writing.
        boolean fileExists = fileManager.fileExists( remotePath );
        if( fileExists )
        {
            remoteId = fileManager.openFile(_userId, pathId);
        }
        else
        {
            remoteId = fileManager.newFile( _userId, pathId );
        }
        HecFile remoteFile = remoteId.getFile();
        // Compression is turned off before the copy writes to the remote file.
        remoteFile.setUseCompression( false );

        // Now copy the local file to the remote file...
        File localFile = new File(localPath);

        try
        {
            _logger.log(Level.FINER, "Pushing {0} to {1}, remote file exists:{2}", new Object[]{localFile, remoteFile, fileExists} );
            copied = FileSyncUtils.copyFile( localFile, remoteFile );
        }
        catch( IOException e)
        {
            _logger.log(Level.FINE, "Caught IOException pushing {0} to {1}.", new Object[]{localFile, remoteFile});
            _logger.log(Level.FINE, "IOException was:", e);
            throw e;
        }
        finally
        {
            // Runs whether or not the copy succeeded. The order is the same as in RmiFilePuller:
            // ref count, reference, then file. An exception here skips the later releases and
            // replaces any copy exception.
            removeRefCount( remoteFile );
            // clear up the server side
            fileManager.removeReference( remoteId, _userId );
            fileManager.removeFile( _userId, remoteId );
        }
        
        return copied;
    }

    @Override
    public Long call() throws Exception
    {
        // Null means no manager was available. Otherwise this is the byte count from
        // FileSyncUtils.copyFile.
        Long copied = pushFile(_workingDir, _projectDir, _filename);
        return copied;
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

    /**
     * Sets the path to the output file to push to the server.
     * @param filename
     */
    public void setFilename( String filename )
    {
        this._filename = filename;
    }
    
}

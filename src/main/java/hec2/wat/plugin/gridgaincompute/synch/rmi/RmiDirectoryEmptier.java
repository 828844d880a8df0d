/*
 * Empties a results folder on the RMI file server. call joins the project and results paths,
 * fetches the factory's shared RmiFileManager, and passes the path to deleteIfExists. That method
 * does nothing if the path is missing, deletes a plain file found there, or deletes each entry
 * listed in the directory while keeping the directory itself. Entries that fail to delete are only
 * logged, so the task finishes even when some remain.
 */
package hec2.wat.plugin.gridgaincompute.synch.rmi;

import hec.csinterface.RmiFileManager;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class RmiDirectoryEmptier extends RmiFileCallable<Long>
{
    public static final Logger _logger = Logger.getLogger(RmiDirectoryEmptier.class.getName());
    private String _projectDir;
    private String _resultsDir;

    public RmiDirectoryEmptier(RmiCopierFactory rmiCopierFactory, String userId, String projectDir, String resultsDir )
    {
        super( rmiCopierFactory, userId );
        _projectDir = projectDir;
        _resultsDir = resultsDir;
    }

    /**
     * Empties the results directory on the server using RmiFileManager calls.
     * @return always null
     * @throws Exception
     */
    @Override
    public Long call() throws Exception
    {
        // The results directory is taken relative to the project directory to form the server
        // path.
        String serverDir =  RMAIO.concatPath( _projectDir, _resultsDir );
        long bytesCopied = 0;
        // A failed lookup throws here after the base class clears the cached manager, so the next
        // task looks the server up again.
        RmiFileManager fileManager = getRmiFileManager();
        if (fileManager != null)
        {
            deleteIfExists(serverDir, fileManager);     
        }
        return null;
    }
    
    /**
     * A missing path is ignored, and the existence, type and delete checks are each a separate
     * call on the manager.
     */
    protected void deleteIfExists(String path, RmiFileManager fileManager) throws RemoteException
    {
        boolean fileExists = fileManager.fileExists(path);
        if( fileExists )
        {
            boolean isDirectory = fileManager.isDirectory( path );
            if( isDirectory )
            {
                deleteDirectoryContents(path, fileManager );
            }
            else
            {
                _logger.log( Level.FINE, "The file {0} exists and is not a directory? deleted...", path );
                fileManager.deleteFile( path );
            }
        }
    }
    
    protected void deleteDirectoryContents(String directoryPath, RmiFileManager fileManager) throws RemoteException
    {
        // Listing entries are names relative to the directory, so each is joined back onto
        // directoryPath before it is queried or deleted.
        String[] directoryListing = fileManager.directoryListing( directoryPath );
        for( String entry : directoryListing )
        {
            String entryPath = RMAIO.concatPath( directoryPath, entry );
            boolean isDirectory = fileManager.isDirectory( entryPath );
            boolean deleted;
            if( isDirectory )
            {
                deleted = fileManager.deleteDirectory( entryPath );
            }
            else
            {
                deleted = fileManager.deleteFile( entryPath );
            }
            
            // A failed delete neither stops the loop nor throws, so the remaining entries are
            // still attempted.
            if( !deleted )
            {

                // this is a problem.
                _logger.log(Level.WARNING, "Problem deleting :{0}, isDirectory {1}", new Object[]{entryPath, isDirectory} );
                if( isDirectory )
                {
                    // For a directory that could not be removed, its remaining contents are logged
                    // to show what was left behind.
                    String[] list = fileManager.list( entryPath );
                    _logger.log(Level.WARNING, "Problem directory contained:" + Arrays.asList( list ));
                }
            }
        }
    }
    
    public String getProjectDir()
    {
        return _projectDir;
    }

    public void setProjectDir( String projectDir )
    {
        _projectDir = projectDir;
    }

    public String getResultsDir()
    {
        return _resultsDir;
    }

    /**
     * Sets the results directory, relative to the project directory, to empty on the server.
     * @param resutlsDir
     */
    public void setResultsDir( String resutlsDir )
    {
        this._resultsDir = resutlsDir;
    }
}

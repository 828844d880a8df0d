package hec2.wat.plugin.gridgaincompute.synch.rmi;

import hec.csinterface.RmiFileManager;
import hec.lang.UserId;
import hec.server.RmiFileManagerImpl;

import hec2.wat.plugin.gridgaincompute.synch.CopierFactory;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds Callables to copy files between a local working directory and a remote RMI server.
 * 
 * All the files to copy are defined with a folder on the file system and a possible subfolder, File.  Folder should
 * be set to the parent folder normally, with File set to something along the lines of 
 * someFolder/myRemoteTestFile.txt" (../path/topFolder/.../.../file.ext).
 */
public class RmiCopierFactory implements CopierFactory {

    private String _userId;
    private String _rmiUrl;
    private RmiFileManager _fileManager = null;

    /**
     * Creates a Local to Rmi file system copier factory.
     * @param rmiUrl the url of the RmiFileManager. Can be named or unamed. See the static method in this class,
     * startFileManager;
     * @param userId the id of the user the FileManager will build file objects for. This only applies to server 
     * side files. 
     */
    public RmiCopierFactory( String rmiUrl, String userId)
    {
        _rmiUrl = rmiUrl;
        _userId = userId;
    }

    /**
     * @see CopierFactory
     */
    @Override
    public Callable<Long> buildPuller( String projectDir, String workingDir, String filename )
    {
        return new RmiFilePuller( this, _userId, projectDir, workingDir, filename );
    }
    
    @Override
    public Callable<Long> buildEmptier(String projectDir, String resultsDir)
    {
        return new RmiDirectoryEmptier(this, _userId, projectDir, resultsDir);
    }

    @Override
    public Callable<Long> buildPusher( String projectDir, String workingDir, String filename )
    {
        return new RmiFilePusher( this, _userId, projectDir, workingDir, filename );
    }

    protected synchronized RmiFileManager getRmiFileManager() throws MalformedURLException, RemoteException, NotBoundException
    {
        if( _fileManager == null)
        {
            // this exists to always be able to recover from a failed conection.
            _fileManager = (RmiFileManager) Naming.lookup(_rmiUrl);
        }
        return _fileManager;
    }
    
    protected synchronized void clearRmiFileManager()
    {
        _fileManager = null;
    }

    /**
     * Needed for upper level callers to clean up
     */
    @Override
    public void disposeFactory()
    {
        RmiFileManager rmiFileManager = null;
        try {
            rmiFileManager = getRmiFileManager();
        } catch (MalformedURLException ex) {
            Logger.getLogger(RmiCopierFactory.class.getName()).log(Level.SEVERE, null, ex);
        } catch (RemoteException ex) {
            Logger.getLogger(RmiCopierFactory.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NotBoundException ex) {
            Logger.getLogger(RmiCopierFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        if( rmiFileManager != null ){
            try {
                rmiFileManager.unlockAll(_userId);
            } catch (RemoteException ex) {
                Logger.getLogger(RmiCopierFactory.class.getName()).log(Level.SEVERE, null, ex);
            }
            clearRmiFileManager();
        }

    }
    
    public static RmiFileManagerImpl startFileManager( String userId ) throws RemoteException
    {
        // Keep server side security on unless the property has already been set.
        String property = System.getProperty("noServerSideSecurity");
        if(property == null)
        {
            System.setProperty("noServerSideSecurity", Boolean.FALSE.toString());
        }
        
        RmiFileManagerImpl rfmi = null;
        String rmiUrl = null;
        rfmi = new RmiFileManagerImpl();
        rmiUrl = rfmi.getServerUrl();
        
        rfmi.rebindServer(rmiUrl);

        // Register the user id that the RMI calls will be made under.
        UserId.buildUserId(false);
        UserId.setUserId(userId, 1L);
        
        return rfmi;
    }
    
    /**
     * Gets the full RMI server url, ie, rmi://host.example:1099/rfm/RmiFileManager_182e923909da_2
     * @param rfmi the RmiFileManagerImpl
     * @return the string url, or null if rfmi is null
     * @throws RemoteException
     */
    public String getRmiUrl( RmiFileManagerImpl rfmi ) throws RemoteException
    {
        String retval = null;
        if( null != rfmi )
        {
            retval = rfmi.getServerUrl();
        }
        
        return retval;
    }
    
    private String getRmiUserId()
    {
        return UserId.getUserId();
    }
}

/*
 * Base for the RMI copy and empty tasks. Each task holds the factory and user id, obtains the
 * shared RmiFileManager through the factory, and can unwrap a HecFile to its remote RmiFile to
 * release this user's reference to it.
 */
package hec2.wat.plugin.gridgaincompute.synch.rmi;

import hec.csinterface.RmiFile;
import hec.csinterface.RmiFileManager;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.server.RemoteWrapper;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.concurrent.Callable;

public abstract class RmiFileCallable<T> implements Callable<T>
{
    protected String _userId;
    protected RmiCopierFactory _factory;
    
    public RmiFileCallable( RmiCopierFactory factory, String userId )
    {
        _factory = factory;
        _userId = userId;
    }
    
    /**
     * Every lookup failure clears the factory's cached manager before rethrowing, so the next call
     * does a fresh Naming lookup rather than reusing a broken stub.
     */
    protected RmiFileManager getRmiFileManager() throws MalformedURLException, RemoteException, NotBoundException
    {
        try
        {
            RmiFileManager rmiFileManager = _factory.getRmiFileManager();
            return rmiFileManager;
        }
        catch( MalformedURLException e )
        {
            _factory.clearRmiFileManager();
            throw e;
        }
        catch( RemoteException e )
        {
            _factory.clearRmiFileManager();
            throw e;
        }
        catch( NotBoundException e )
        {
            _factory.clearRmiFileManager();
            throw e;
        }    
    }    
    
    @Override public abstract T call() throws Exception;
    
    /**
     * Given a HecFile, attempts to return it as an instance of RmiFile. If the contained data is not a RmiFile this 
     * method returns null;
     * @param remoteFile
     * @return the RmiFile, or null
     */
    public RmiFile getRmiFile( HecFile remoteFile )
    {
        // Stays null unless the file is a HecFileImpl whose wrapper holds a remote object that is
        // an RmiFile.
        RmiFile rmiFile = null;

        if( remoteFile instanceof HecFileImpl)
        {
            HecFileImpl hecFile = (HecFileImpl)remoteFile;
            RemoteWrapper fileWrapper = hecFile.getFileWrapper();
            if( fileWrapper != null )
            {
                Remote remote = fileWrapper.getRemote();

                if( remote instanceof RmiFile)
                {
                    rmiFile = (RmiFile)remote;
                }
            }
        }
        return rmiFile;
    }
    
    
    public void removeRefCount( HecFile file )
            throws RemoteException
    {
        // Files that don't unwrap to an RmiFile are skipped without error.
        RmiFile rmiFile = getRmiFile( file );
        if( rmiFile != null )
        {
            rmiFile.removeRefCount(_userId); 
        }
    }
}

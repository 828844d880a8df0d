/*
 * Logs a user into a remote RMI login server as a Swing action, using the server info, user name,
 * password and application name set on it before it fires. Firing runs logUserIn, which looks up
 * the server's login URL through Naming, keeps the remote reference for getLoginServer, and hands
 * it to doLogin. doLogin asks the server for its encryption type, checks version stamps and
 * encrypts credentials for the version-key type, sends raw bytes for clear text, and gives null
 * for any other type. Failures are logged rather than thrown, and a null profile means the login
 * did not succeed.
 */
package hec2.rmi.action;

import hec.client.ClientLoginDialog;
import hec.csinterface.RmiLogin;
import hec.lang.LoginException;
import hec.rmi.Naming;
import hec.rmi.proxy.NotifyUserProxy;
import hec.security.EncryptionType;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;

import hec2.rmi.data.RmiServerInfo;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class RmiServerLoginAction extends AbstractAction
{
  private String _username;
  private String _password;
  private RmiServerInfo _serverInfo;
  private UserProfile _userProfile;
  private String _appName;
  private RmiLogin _loginServer;

  public RmiServerLoginAction( )
  {
  }

  /**
   * Each firing overwrites the previous profile, so a failed retry makes isSuccessful false even
   * after an earlier success.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // log the user into the login server
    _userProfile = logUserIn();
  }

  public UserProfile getUserProfile()
  {
    return _userProfile;
  }

  public void setAppName( String appName )
  {
    _appName = appName;
  }

  public String getAppName( )
  {
    return _appName;
  }

  public void setUser( String username )
  {
    _username = username;
  }

  public String getUser( )
  {
    return _username;
  }

  public void setPassword( String password)
  {
    _password = password;
  }

  public String getPassword( )
  {
    return _password;
  }

  public void setServerInfo( RmiServerInfo serverInfo )
  {
    _serverInfo = serverInfo;
  }

  public RmiServerInfo getServerInfo( )
  {
    return _serverInfo;
  }

  public RmiLogin getLoginServer( )
  {
    return _loginServer;
  }

  /**
   * False before the action has first fired.
   */
  public boolean isSuccessful( )
  {
    return (_userProfile != null);
  }

  private UserProfile logUserIn()
  {
    // Returns before _loginServer is touched, so a reference from an earlier attempt is still
    // returned by getLoginServer.
    if ( _serverInfo == null )
      return null;

    // get the server's login url
    String loginServerUrl = _serverInfo.getLoginServerUrl();
    if ( loginServerUrl == null )
    {
      return null;
    }

    Logger logger = Logger.getLogger(RmiServerLoginAction.class.getName());

    // make sure we can connect to it
    _loginServer = null;

    try
    {
      _loginServer = (RmiLogin)Naming.lookup(loginServerUrl);
      if (_loginServer == null )
      {
        logger.warning("Can't locate login server: " + loginServerUrl);
        return null;
      }
    }
    catch ( Exception e )
    {
      logger.warning("Can't locate login server: " + loginServerUrl);
      return null;
    }

    UserProfile userProfile = null;
    try
    {
      userProfile = doLogin( _appName, _loginServer );
      if ( userProfile == null )
      {
        logger.warning("The Login or Password is incorrect. Please reenter your Login and/or Password.\n" +
                       "Letters must be typed using the correct case. Make sure that Caps Lock is not accidentally on." );
      }
      else
      {
        String user = userProfile.getUserName();
        logger.info("User: " + user + " logged into: " + _serverInfo.getDisplayName() + " login server");
      }

    }
    catch ( LoginException le )
    {
      logger.fine( le.getMessage());
    }
    catch ( RemoteException re )
    {
      logger.fine("Caught RemoteException on logging in " + re);
      logger.warning("Error logging into login server: " + loginServerUrl + "\n" + re.getMessage());
      return null;
    }

    return userProfile;
  }

  /**
   * Reads the _username and _password fields rather than parameters, so setUser and setPassword
   * must be called first; the clear-text branch dereferences both directly.
   */
  protected UserProfile doLogin( String appName, RmiLogin rmiLogin )
    throws RemoteException, LoginException
  {

    UserProfile userProfile;

    EncryptionType encryptionType = rmiLogin.getEncryptionType( );
    rmiLogin.getAuthenticationServiceType( );

    // check if the version stamps is the same
    if ( encryptionType.equals( EncryptionType.VERSION_KEY ))
    {
      String[] remoteVersionStamp = null;
      try
      {
        // Exception display is off only around the version-stamp call, so a failure there becomes
        // a placeholder stamp; it is switched back on below.
        NotifyUserProxy.setDisplayExceptions(false);
        remoteVersionStamp = rmiLogin.getVersionStamp();
      }
      catch ( RemoteException e )
      {
        remoteVersionStamp = new String[1];
        remoteVersionStamp[0] = "Version not available ";
      }

      NotifyUserProxy.setDisplayExceptions(true);
      String[] localVersionStamp = RMAIO.getVersionStamp();

      // Only the first entry of each stamp is compared, and a missing local stamp is treated as a
      // mismatch.
      if ( localVersionStamp == null || ! remoteVersionStamp[0].equals(localVersionStamp[0] ))
      {
        throw new RemoteException("Version mismatch: Remote version is: " + remoteVersionStamp[0] + " Local version is: "
                                  + (localVersionStamp == null ? null : localVersionStamp[0]));
      }
    }

    if ( encryptionType.equals( EncryptionType.VERSION_KEY ))
    {
      // The version check above has passed by now, and both name and password are encrypted with
      // the server's version keys before being sent.
      String[] versionKeys = hec.client.ClientLoginDialog.getServerVersion( rmiLogin );
      byte[] pass = hec.security.PasswordGenerator.getEncryptedPassword( _password, versionKeys );
      byte[] ename = hec.security.PasswordGenerator.getEncryptedPassword( _username, versionKeys );
      userProfile = rmiLogin.login(ename, pass, appName);
    }
    else if ( encryptionType.equals( EncryptionType.CLEAR_TEXT ))
    {
      // String.getBytes() encodes with the platform default charset.
      userProfile = rmiLogin.login(_username.getBytes(), _password.getBytes(), appName);
    }
    else
      userProfile = null;

    return userProfile;

  }
}

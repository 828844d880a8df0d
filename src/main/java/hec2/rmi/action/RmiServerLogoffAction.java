/*
 * Logs out of a remote RMI login server as a Swing action, using the login reference and user
 * profile given to the constructor. Each firing sends the profile's user id and password to
 * logout, and a RemoteException is logged as a warning and not rethrown.
 */
package hec2.rmi.action;

import hec.csinterface.RmiLogin;
import hec.login.data.ServerInfo;
import hec.security.UserProfile;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public class RmiServerLogoffAction extends AbstractAction
{
  private ServerInfo _serverInfo;
  private UserProfile _userProfile;
  private RmiLogin _rmiLogin;

  public RmiServerLogoffAction( RmiLogin rmiLogin, ServerInfo serverInfo, UserProfile userProfile )
  {
    _rmiLogin = rmiLogin;
    _serverInfo = serverInfo;
    _userProfile = userProfile;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    Logger logger = Logger.getLogger(RmiServerLogoffAction.class.getName());
    logger.info("log off");
    // The profile must be non-null, and its credentials are read each time the action fires.
    String userId = _userProfile.getUserId( );
    String password = _userProfile.getPassword( );
    try
    {
      _rmiLogin.logout(userId, password);
    }
    catch (RemoteException e1)
    {
      logger.log(Level.WARNING, "Error logging out", e1);
    }

  }
}

/*
 * Logs in to an RMI server: the selected server and the typed user name and password are handed to
 * a login action that is reused across showings, and the dialog hides itself only when that action
 * reports success. The Setup button opens a server-list editor that is built once and refilled
 * from the shared server list each time it is shown.
 */
package hec2.rmi.ui;

import hec.login.gui.AbstractLoginDialog;

import hec2.rmi.action.RmiServerLoginAction;
import hec2.rmi.data.RmiServerInfo;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class RmiServerLoginDialog extends AbstractLoginDialog 
{
	private
		String _appName;
	private
		RmiServerLoginAction _loginAction;
	private
		boolean _visibleActionsEnabled = true;
	private
		String _serverName; 

	public void setAppName(String appName) {
		_appName = appName;
	}
	public String getAppName() {
		return _appName;
	}
	public void setServerName(String serverName) {
		_serverName = serverName;
	}
	public String getServerName() {
		return _serverName;
	}
	protected boolean isPasswordFieldDisabled() {
		return false;
	}

	protected void actionPerformedCancel(ActionEvent e) {
		cancelDialog();
	}
	protected void enterPressed(){
		// Passes a null event through the same login path the Login button uses, and so on to the
		// login action.
		actionPerformedLogin(null);
	}
	/**
	 * Casts the selection to RmiServerInfo, so the server list must hold that type. The action is
	 * created here only if none was supplied through setLoginAction. A failed login leaves the
	 * dialog open and _canceled untouched.
	 */
	protected void actionPerformedLogin(ActionEvent e) {
		RmiServerInfo selectedServer = (RmiServerInfo)getSelectedServer();
		if (_loginAction == null)
		{
			_loginAction = new RmiServerLoginAction();
		}
		// Note: the logon dialog may be shown multiple times
		// so set this stuff each time
		_loginAction.setUser(getUsername());
		_loginAction.setPassword(getPassword());
		_loginAction.setServerInfo(selectedServer);
		_loginAction.setAppName(getAppName());
		_loginAction.actionPerformed(e);
		boolean successful = _loginAction.isSuccessful();
		if (successful) {
			_canceled = false;
			// With visible actions disabled, a successful login leaves the dialog on screen for
			// the caller to close.
			if (_visibleActionsEnabled){
				setVisible(false);
			}
		} 
	}
	public void setVisibleActionsEnabled(boolean tf) {
		_visibleActionsEnabled = tf;
	}
	/**
	 * The editor is parented to the window holding this dialog and gets _serverName, so rows added
	 * there carry it. _errorDialogOpen is held true only while the editor is shown.
	 */
	protected void actionPerformedSetup(ActionEvent e){
		if (_loginSetup == null){
            Window win = SwingUtilities.windowForComponent(getContentPane());
			_loginSetup = new RmiServerLoginSetup(win, this, "Login Server Setup", _serverName);
			_loginSetup.fillForm(_serverInfoList, RmiServerInfo.class);
			_errorDialogOpen = true;
			_loginSetup.setVisible(true);
			_errorDialogOpen = false;
		} else {
			_errorDialogOpen = true;
			_loginSetup.fillForm(_serverInfoList, RmiServerInfo.class);
			_loginSetup.setVisible(true);			
			_loginSetup.toFront();
			_errorDialogOpen = false;
		}

	}
	public void setServerSetupEnabled(boolean b){
		jButtonLoginSetup.setEnabled(b);
	}
	public void setLoginAction(RmiServerLoginAction action){
		_loginAction = action;
	}
	public RmiServerLoginAction getLoginAction(){
		return _loginAction;
	}
}

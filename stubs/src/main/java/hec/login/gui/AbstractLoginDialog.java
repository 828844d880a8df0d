// Stand-in for the login library's login dialog: a server chooser, user name and password, with Login, Cancel and Setup buttons left to subclasses.
package hec.login.gui;

import hec.login.data.ServerInfo;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal; canceled until a subclass says otherwise. Enter in the password field calls
 * enterPressed unless another dialog of the login is open (_errorDialogOpen); closing the window
 * is a cancel.
 */
public abstract class AbstractLoginDialog extends JDialog implements ServerInfoDelegate
{
	protected boolean _canceled = true;
	protected boolean _errorDialogOpen;
	protected List<ServerInfo> _serverInfoList = new ArrayList<ServerInfo>();
	protected DefaultLoginSetup _loginSetup;
	protected JButton jButtonLoginSetup = new JButton("Setup...");

	private final JComboBox<ServerInfo> _servers = new JComboBox<ServerInfo>();
	private final JTextField _username = new JTextField(18);
	private final JPasswordField _password = new JPasswordField(18);

	public AbstractLoginDialog()
	{
		super((Frame) null, "Login", true);
		JPanel p = new JPanel(new GridBagLayout());
		row(p, 0, "Server:", _servers);
		row(p, 1, "User:", _username);
		row(p, 2, "Password:", _password);
		JButton login = new JButton("Login"), cancel = new JButton("Cancel");
		login.addActionListener(this::actionPerformedLogin);
		cancel.addActionListener(this::actionPerformedCancel);
		jButtonLoginSetup.addActionListener(this::actionPerformedSetup);
		_password.addActionListener(e -> {
			if (!_errorDialogOpen)
				enterPressed();
		});
		JPanel buttons = new JPanel();
		buttons.add(login);
		buttons.add(cancel);
		buttons.add(jButtonLoginSetup);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		p.add(buttons, gbc);
		getContentPane().add(p);
		getRootPane().setDefaultButton(login);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				actionPerformedCancel(null);
			}
		});
		pack();
		setLocationRelativeTo(null);
	}

	private static void row(JPanel p, int y, String label, JComponent field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		p.add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		p.add(field, gbc);
	}

	protected abstract boolean isPasswordFieldDisabled();

	protected abstract void actionPerformedCancel(ActionEvent e);

	protected abstract void enterPressed();

	protected abstract void actionPerformedLogin(ActionEvent e);

	protected abstract void actionPerformedSetup(ActionEvent e);

	public void setVisible(boolean visible)
	{
		if (visible)
			_password.setEnabled(!isPasswordFieldDisabled());
		super.setVisible(visible);
	}

	public void cancelDialog()
	{
		_canceled = true;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public String getUsername()
	{
		return _username.getText();
	}

	public void setUsername(String username)
	{
		_username.setText(username);
	}

	public String getPassword()
	{
		return new String(_password.getPassword());
	}

	public void setPassword(String password)
	{
		_password.setText(password);
	}

	/** The servers offered, in order. */
	public void fillForm(List<ServerInfo> servers)
	{
		_serverInfoList = new ArrayList<ServerInfo>(servers);
		_servers.removeAllItems();
		for (ServerInfo s : _serverInfoList)
			_servers.addItem(s);
	}

	public ServerInfo getSelectedServer()
	{
		return (ServerInfo) _servers.getSelectedItem();
	}

	/** Selects the offered server with the same serialized form, adding the server when none has it. */
	public void setSelectedServer(ServerInfo server)
	{
		for (ServerInfo s : _serverInfoList)
		{
			if (s.toSerializeString().equals(server.toSerializeString()))
			{
				_servers.setSelectedItem(s);
				return;
			}
		}
		_serverInfoList.add(server);
		_servers.addItem(server);
		_servers.setSelectedItem(server);
	}

	/** The servers offered, with the edits of the setup dialog. */
	public List<ServerInfo> getServers()
	{
		return _serverInfoList;
	}

	/** Takes the setup dialog's list, keeping the selected server where it is still there. */
	public void setServerInfoList(List<ServerInfo> servers)
	{
		ServerInfo selected = getSelectedServer();
		fillForm(servers);
		if (selected != null)
			for (ServerInfo s : servers)
				if (s.toSerializeString().equals(selected.toSerializeString()))
					_servers.setSelectedItem(s);
	}
}

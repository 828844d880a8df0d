/*
 * Settings page for the repository connection, built on the host, port, path, user and password
 * fields of AbstractVCSPage. fillPanel reads each saved connection from the VCS preference node
 * into the Recent combo, selects the plugin's current connection, and then selects the stored
 * default, which wins over it. Choosing an entry refills the form. When a host is typed, savePanel
 * writes the fields to a child node named host:port/path with '/' turned into '~', can store that
 * string as the default, saves the enabled flag and makes the connection current on the plugin.
 */
package hec2.wat.plugin.vcs;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class DefaultVersionControlPage extends AbstractVCSPage {
	private RmaJCheckBox _saveAsDefaultCheck;	
	protected RmaJComboBox _recentCombo;
	private AbstractVersionControlPlugin _vcs;
	/**
	 * Connection shown in the form. savePanel edits this object in place, so the combo entry and
	 * the plugin's current connection can be the same object.
	 */
	private ConnectionInfoData _currentConnection;
	/**
	 * Stored default with '~' already turned into '/'; while it is null, fillForm leaves Save As
	 * Default untouched.
	 */
	private String _defaultConnection;
	private RmaJCheckBox _useVersionControlCheck;

	public DefaultVersionControlPage(AbstractVersionControlPlugin vcs, CommandManager cmdManager) {
		super(cmdManager);
		_vcs = vcs;
	}
	
	protected void buildControls() {
		super.buildControls();

		// setEnabled is overridden to do nothing, so no call can disable this box, and the user
		// can always switch the page back on.
		_useVersionControlCheck = new RmaJCheckBox("Use Respository") {
			public void setEnabled(boolean enabled) {
				// Keep the control enabled all the time. 
			}
		};
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 0;
		gbc.weightx = 0;	gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_useVersionControlCheck, gbc);
		
		JLabel label = new JLabel("Recent:");
		gbc.gridx = 0;		gbc.gridy = 1;
		gbc.weightx = 0;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_recentCombo = new RmaJComboBox();
		label.setLabelFor(_recentCombo);
		gbc.gridx = 1;		gbc.gridy = 1;
		gbc.weightx = 1;	gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_recentCombo, gbc);

		
		_saveAsDefaultCheck = new RmaJCheckBox("Save As Default");
		gbc.gridx = 0;		gbc.gridy = 5;
		gbc.weightx = 0;	gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_saveAsDefaultCheck, gbc);
		
		// Applies the box's initial state, which is unselected until fillPanel runs.
		useVersionControlCheckAction();
	}
	
	protected void addListeners() {
		super.addListeners();
		_recentCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; only the second refills the form.
				if(e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				recentComboAction();
			}
		});
		_useVersionControlCheck.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				useVersionControlCheckAction();
			}
		});
	}


	protected void useVersionControlCheckAction() {
		// Enables or disables the page as a whole to follow the check box.
		setEnabled(_useVersionControlCheck.isSelected());
	}

	protected void recentComboAction() {
		ConnectionInfoData cid = (ConnectionInfoData)_recentCombo.getSelectedItem();
		fillForm(cid);
	}
	
	public void fillForm(ConnectionInfoData cid) {
		super.fillForm(cid);
		_currentConnection = cid;
		// The box is ticked when the shown connection's host:port/path equals the default, e.g.
		// "svr:1666/depot" for host svr, port 1666 and path depot.
		if(_defaultConnection != null) {
			_saveAsDefaultCheck.setSelected(_defaultConnection.equals(_currentConnection.toString()));
		}
	}
	
	@Override
	public void fillPanel(Project project) {
		BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
		Preferences vcsNode = bprefs.getNode("VCS");
		RmaListModel newModel = new RmaListModel(true);
		ConnectionInfoData current = null;
		ConnectionInfoData selectedConnection = null;
		// The finally block installs the model built so far even on an early return, so a missing
		// node or a preferences failure leaves an empty or partial list.
		try {
			if(vcsNode == null) {
				return;
			}
			String[] hostNodeNames;
			try {
				hostNodeNames = vcsNode.childrenNames();
			} catch (BackingStoreException e) {
				System.out.println("fillPanel: " + "BackingStoreException " + e);
				return;
			}
			if(hostNodeNames == null) {
				return;
			}
			boolean enabled = vcsNode.getBoolean("enabled", false);
			_useVersionControlCheck.setSelected(enabled);
			_defaultConnection = vcsNode.get("default", null);
			if(_defaultConnection != null) {
				_defaultConnection = _defaultConnection.replace('~', '/'); //~ is used as the node name because / is not allowed.
			}
			for(int i = 0; i < hostNodeNames.length; ++i) {
				Preferences connectionNode = vcsNode.node(hostNodeNames[i]);
				if(connectionNode != null) {
					String host = connectionNode.get("host", "");
					int port = connectionNode.getInt("port", 0);
					String path = connectionNode.get("path", "");
					String user = connectionNode.get("user", "");
					ConnectionInfoData cid = new ConnectionInfoData(host, port, path, user);
					// Matching compares host, port, path and user; on a match the plugin's
					// password is copied onto the rebuilt entry so it is kept.
					if(cid.equals(_vcs.getConnectionInfo())) {
						current = cid;
						cid.password = _vcs.getConnectionInfo().password;
					}
					if(cid.toString().equals(_defaultConnection)) {
						selectedConnection = cid;
					}
					newModel.addElement(cid);
				}
			}
		} finally {
			_recentCombo.setModel(newModel);
			if(current != null) {
				_recentCombo.setSelectedItem(current);
			}
			// The default is selected second, so it wins over the current connection when both
			// exist; each selection fires the item listener and refills the form.
			if(selectedConnection != null) {
				_recentCombo.setSelectedItem(selectedConnection);
			}
			useVersionControlCheckAction();
		}
	}
	
	@Override
	public String getTabName() {
		return "Repository";
	}
	
	@Override
	public boolean savePanel(Project project) {
		BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
		Preferences vcsNode = bprefs.getNode("VCS");
		if(vcsNode == null) {
			return true;
		}
		String host = _hostFld.getText();
		
		String path = _pathFld.getText();
		int port = _portFld.getValue();
		String user = _userFld.getText();
		char[] passwd = _passwordFld.getPassword();
		// When the host field is empty nothing is written at all, not even the enabled flag.
		if(host.length() == 0) {
			return true;// No host specified;
		}
		// Uses the same format as ConnectionInfoData.toString, so the stored default can be
		// matched against the saved entries.
		String hostPath = host + ":" + port + "/" + path;
		if(_saveAsDefaultCheck.isSelected()) {
			vcsNode.put("default", hostPath);
			_defaultConnection = hostPath;
		}
		
		vcsNode.putBoolean("enabled", _useVersionControlCheck.isSelected());
		Preferences hostNode = vcsNode.node(hostPath.replace('/', '~'));/*Replace / with ~ because node names canot contain 
		                                                                 Forward slashes*/
		hostNode.put("host", host);
		hostNode.put("path", path);
		hostNode.putInt("port", port);
		hostNode.put("user", user);
		// With no connection chosen, a new entry is added to the combo and selected; otherwise the
		// chosen object is updated in place.
		if(_currentConnection == null) {
			_currentConnection = new ConnectionInfoData(host, port, path, user);
			_currentConnection.password = passwd;
			((RmaListModel)_recentCombo.getModel()).addElement(_currentConnection);
			_recentCombo.setSelectedItem(_currentConnection);
		} else {
			_currentConnection.host = host;
			_currentConnection.port = port;
			_currentConnection.user = user;
			_currentConnection.path = path;
			_currentConnection.password = passwd;
		}
		
		// Makes the saved connection current on the plugin; every path through this method returns
		// true.
		_vcs.setConnectionInfo(_currentConnection);		
		
		return true;
	}
	
}

package hec2.wat.plugin.vcs;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJPasswordField;
import rma.swing.RmaJTextField;

/**
 * The fields of a repository connection (host and port, path, user and password), in rows 2 to 4
 * of the page. The page keeps nothing itself: the options page keeps its connections in the
 * preferences, the project's repository page shows the project's connection.
 */
public class AbstractVCSPage extends PropertiesPage {
	protected RmaJTextField _hostFld;
	protected RmaJIntegerField _portFld;
	protected RmaJTextField _pathFld;
	protected RmaJTextField _userFld;
	protected RmaJPasswordField _passwordFld;

	public AbstractVCSPage(CommandManager cmdManager) {
		super(new GridBagLayout());
		setCommandManager(cmdManager);
		buildControls();
		addListeners();
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initializers. The fields fill rows 2 to 4 in columns 0 to 3, leaving rows 0 and 1 free.
	 */
	protected void buildControls() {
		_hostFld = new RmaJTextField();
		_portFld = new RmaJIntegerField();
		// Negative ports are refused. An empty form shows 0.
		_portFld.setMinValue(0);
		_pathFld = new RmaJTextField();
		_userFld = new RmaJTextField();
		_passwordFld = new RmaJPasswordField();
		addField("Host:", _hostFld, 0, 2);
		addField("Port:", _portFld, 2, 2);
		addField("Path:", _pathFld, 0, 3);
		addField("User:", _userFld, 0, 4);
		addField("Password:", _passwordFld, 2, 4);
	}

	/**
	 * The label sits in column gridx with no weight. The field in gridx + 1 gets weight 1 and
	 * fills horizontally, so two fields in one row share the spare width equally.
	 */
	private void addField(String text, Component field, int gridx, int gridy) {
		JLabel label = new JLabel(text);
		label.setLabelFor(field);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;		gbc.gridy = gridy;
		gbc.weightx = 0;	gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		gbc.gridx = gridx + 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(field, gbc);
	}

	/**
	 * Hook that runs from the constructor after buildControls, so the fields already exist.
	 */
	protected void addListeners() {
	}

	/**
	 * Shows the connection; null empties the fields.
	 */
	public void fillForm(ConnectionInfoData cid) {
		_hostFld.setText(cid == null ? "" : cid.host);
		_portFld.setValue(cid == null ? 0 : cid.port);
		_pathFld.setText(cid == null ? "" : cid.path);
		_userFld.setText(cid == null ? "" : cid.user);
		// A null password shows as an empty field, the same as a null connection.
		_passwordFld.setText(cid == null || cid.password == null ? "" : new String(cid.password));
	}

	/**
	 * Turns the page and everything on it on or off.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only the direct children are changed.
		for (Component c : getComponents()) {
			c.setEnabled(enabled);
		}
	}

	@Override
	public void fillPanel(Project project) {
	}

	@Override
	public boolean savePanel(Project project) {
		// The page keeps nothing, so there is never anything to refuse.
		return true;
	}

	@Override
	public String getTabName() {
		return "Connection";
	}
}

/*
 * Edits a script run as one string array, with the script path first and its arguments after it.
 * setScript spreads such an array over the file field and the argument table, and getScript
 * rebuilds it. The argument buttons add names picked from EccAlt.SCRIPT_ARGS or remove the
 * selected rows. Both buttons, and getScript, read the table through getArgs, which first commits
 * any cell still being edited. Relative paths come out of getScript only after setAltDirectory has
 * been called.
 */
package hec2.wat.plugin.ecc.ui;

import com.rma.swing.RmaFileChooserField;

import hec.gui.MoverDialog;

import hec2.wat.plugin.ecc.client.EccMessages;
import hec2.wat.plugin.ecc.model.EccAlt;
import hec2.wat.plugin.ecc.util.EccI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

/**
 * A script that a compute runs, with its arguments: whether to run it, the script file and a table
 * of arguments, to which Args... adds the names of the compute's values (EccAlt.SCRIPT_ARGS). A
 * script in the alternative's folder is kept relative to it.
 */
@SuppressWarnings("serial")
public class ScriptPanel extends JPanel {

	private RmaJCheckBox _runScriptCheck;
	private RmaFileChooserField _scriptFld;
	private DefaultTableModel _argsModel;
	private JTable _argsTable;
	/**
	 * Null until setAltDirectory is called; while it is null, getScript returns absolute paths
	 * unchanged.
	 */
	private String _altDirectory;

	public ScriptPanel() {
		super(new GridBagLayout());
		buildControls();
	}

	private void buildControls() {
		_runScriptCheck = new RmaJCheckBox(EccI18n.getI18n(EccMessages.SCRIPT_PANEL_RUNSCRIPT_CHECK).getText());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(_runScriptCheck, gbc);

		JLabel label = EccI18n.getI18n(EccMessages.SCRIPT_PANEL_SCRIPT_FILE_LABEL).createJLabel();
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		add(label, gbc);
		_scriptFld = new RmaFileChooserField();
		label.setLabelFor(_scriptFld);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_scriptFld, gbc);

		// Single column that starts with no rows; each row is one argument, in the order it
		// follows the script path.
		_argsModel = new DefaultTableModel(new Object[] {EccI18n.getI18n(EccMessages.SCRIPT_PANEL_SCRIPT_ARGS_TABLE_HEADER).getText()}, 0);
		_argsTable = new JTable(_argsModel);
		_argsTable.setToolTipText(EccI18n.getI18n(EccMessages.SCRIPT_PANEL_SCRIPT_ARGS_TABLE_TOOLTIP).getText());
		_argsTable.setFillsViewportHeight(true);
		JScrollPane scroll = new JScrollPane(_argsTable);
		scroll.setPreferredSize(new java.awt.Dimension(200, 70));
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(scroll, gbc);

		JPanel buttons = new JPanel();
		JButton argsButton = EccI18n.getI18n(EccMessages.SCRIPT_PANEL_SCRIPT_ARGS_BUTTON).createJButton();
		argsButton.addActionListener(e -> chooseArgs());
		buttons.add(argsButton);
		JButton deleteButton = EccI18n.getI18n(EccMessages.SCRIPT_PANEL_DELETE_ARGS_BUTTON).createJButton();
		deleteButton.addActionListener(e -> deleteArgs());
		buttons.add(deleteButton);
		gbc.gridy = 3;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		add(buttons, gbc);
	}

	/** Adds the names of the compute's values chosen in a mover dialog that the table does not hold yet. */
	private void chooseArgs() {
		List<String> args = getArgs();
		MoverDialog dlg = new MoverDialog(JOptionPane.getFrameForComponent(this), true,
			EccI18n.getI18n(EccMessages.SCRIPT_PANEL_MOVER_DLG_TITLE).getText());
		// Only the offered names already in the table start as chosen; hand-typed arguments that
		// are not among them are not shown in the dialog but stay in the table.
		List<String> chosen = new ArrayList<>(Arrays.asList(EccAlt.SCRIPT_ARGS));
		chosen.retainAll(args);
		dlg.setData(Arrays.asList(EccAlt.SCRIPT_ARGS), chosen);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if (dlg.isCanceled()) {
			return;
		}
		for (Object o : dlg.getSelectedObjects()) {
			// Names already present are skipped, so their rows and order stay the same; a name
			// deselected in the dialog is not removed from the table.
			if (!args.contains(o)) {
				_argsModel.addRow(new Object[] {o});
			}
		}
	}

	/** Deletes the selected arguments once the user agrees. */
	private void deleteArgs() {
		int[] rows = _argsTable.getSelectedRows();
		if (rows.length == 0 || JOptionPane.showConfirmDialog(this, EccI18n.getI18n(EccMessages.SCRIPT_PANEL_DELETE_ARGS_MSG).getText(),
			EccI18n.getI18n(EccMessages.SCRIPT_PANEL_DELETE_ARGS_MSG_TITLE).getText(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		if (_argsTable.isEditing()) {
			_argsTable.getCellEditor().stopCellEditing();
		}
		// Removes rows from the last index backwards because each removal shifts the later rows
		// up; for selected rows {1, 3}, row 3 goes first and then row 1, so both indices stay
		// valid.
		for (int i = rows.length - 1; i >= 0; i--) {
			_argsModel.removeRow(rows[i]);
		}
	}

	private List<String> getArgs() {
		// Committing the edit first means text still being typed in a cell is counted.
		if (_argsTable.isEditing()) {
			_argsTable.getCellEditor().stopCellEditing();
		}
		List<String> args = new ArrayList<>();
		for (int i = 0; i < _argsModel.getRowCount(); i++) {
			Object o = _argsModel.getValueAt(i, 0);
			// Null and blank cells are dropped and the others trimmed, so a cell holding " x "
			// gives "x" and a blank row between two arguments leaves no gap.
			if (o != null && !o.toString().trim().isEmpty()) {
				args.add(o.toString().trim());
			}
		}
		return args;
	}

	/** The folder of the alternative's file, which relative script paths start from. */
	public void setAltDirectory(String dir) {
		_altDirectory = dir;
		_scriptFld.setDefaultPath(dir);
	}

	public void setShouldRunScript(boolean run) {
		_runScriptCheck.setSelected(run);
	}

	public boolean shouldRunScript() {
		return _runScriptCheck.isSelected();
	}

	/** Shows a script and its arguments. */
	public void setScript(String[] script) {
		// A null or empty array clears the field, and the loop's null check then adds no rows,
		// which gives the same state that getScript reports as an empty array.
		_scriptFld.setText(script == null || script.length == 0 ? "" : script[0]);
		// Clears the previous rows so that earlier arguments are not mixed with the new ones.
		_argsModel.setRowCount(0);
		for (int i = 1; script != null && i < script.length; i++) {
			_argsModel.addRow(new Object[] {script[i]});
		}
	}

	/** The script, relative to the alternative's folder when it is in it, and its arguments; none without a script. */
	public String[] getScript() {
		String path = _scriptFld.getPath();
		// With no script the table is ignored, so any arguments are lost from the result.
		if (path.isEmpty()) {
			return new String[0];
		}
		File file = new File(path);
		// Path.startsWith compares whole name elements, so /alt/dir2/x.py is not counted as inside
		// /alt/dir. With folder /alt, /alt/scripts/run.py becomes scripts/run.py, and paths that
		// are already relative are kept as they are.
		if (_altDirectory != null && file.isAbsolute() && file.toPath().startsWith(new File(_altDirectory).toPath())) {
			path = new File(_altDirectory).toPath().relativize(file.toPath()).toString();
		}
		List<String> script = getArgs();
		// The path goes at index 0, the same slot setScript reads the script from.
		script.add(0, path);
		return script.toArray(new String[0]);
	}
}

// Stand-in for the login library's server setup dialog: a table of server entries to add, edit and delete, handed back on OK.
package hec.login.gui;

import hec.login.data.ServerInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import rma.swing.RmaJTable;

/**
 * Modal. fillForm builds the table model (buildTableModel), lets the subclass name its columns
 * (configureTableModel) and set up the table (configureTableRendering), then applies the column
 * widths in _colWidthsList. OK hands the entries to the delegate; Cancel drops the edits.
 */
public class DefaultLoginSetup extends JDialog
{
	protected final List<Integer> _colWidthsList = new ArrayList<Integer>();
	protected LoginSetupTableModel _tableModel;
	protected final RmaJTable _table = new RmaJTable(this);
	private final ServerInfoDelegate _delegate;

	public DefaultLoginSetup(Window parentWindow, ServerInfoDelegate delegate, String title)
	{
		super(parentWindow, title, ModalityType.APPLICATION_MODAL);
		_delegate = delegate;
		_table.setAddRemoveEnabled(false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("Add", () -> _tableModel.addRow(_table.getSelectedRow())));
		buttons.add(button("Delete", () -> {
			if (_table.getSelectedRow() >= 0)
				_tableModel.deleteRow(_table.getSelectedRow());
		}));
		buttons.add(button("OK", () -> {
			_table.commitEdit(true);
			_delegate.setServerInfoList(_tableModel.getServerInfoList());
			setVisible(false);
		}));
		buttons.add(button("Cancel", () -> setVisible(false)));
		getContentPane().add(_table.getScrollPane(), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(720, 260);
		setLocationRelativeTo(parentWindow);
	}

	private static JButton button(String text, Runnable action)
	{
		JButton b = new JButton(text);
		b.addActionListener(e -> action.run());
		return b;
	}

	protected LoginSetupTableModel buildTableModel(Class<? extends ServerInfo> serverInfoClass)
	{
		return new LoginSetupTableModel(serverInfoClass);
	}

	protected void configureTableModel()
	{
	}

	protected void configureTableRendering()
	{
	}

	public void fillForm(List<ServerInfo> servers, Class<? extends ServerInfo> serverInfoClass)
	{
		_tableModel = buildTableModel(serverInfoClass);
		configureTableModel();
		_tableModel.setServerInfoList(servers);
		_table.setModel(_tableModel);
		configureTableRendering();
		for (int c = 0; c < _colWidthsList.size() && c < _table.getColumnCount(); c++)
			_table.setColumnWidth(c, _colWidthsList.get(c));
	}

	/** The entry of the table row, or null for no row. */
	public ServerInfo getServerInfo(int row)
	{
		return row < 0 ? null : _tableModel.getServerInfo(row);
	}
}

/*
 * Edits the list of RMI servers as a five-column table: display name, host, port, login server
 * URL, and a button column. The button asks RmiServerLoginUtils for the login server URLs known to
 * the selected row's server. A single result is written straight into the Login Server cell.
 * Several results open the modal SelectServer chooser, and the chosen URL is written there
 * instead. Rows added to the table are stamped with the server name given to the constructor.
 */
package hec2.rmi.ui;

import hec.login.data.ServerInfo;
import hec.login.gui.ColumnGetterSetter;
import hec.login.gui.DefaultLoginSetup;
import hec.login.gui.LoginSetupColumnInfo;
import hec.login.gui.LoginSetupTableModel;
import hec.login.gui.ServerInfoDelegate;

import hec2.rmi.client.RmiServerLoginUtils;
import hec2.rmi.data.RmiServerInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJTable;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class RmiServerLoginSetup extends DefaultLoginSetup
{
	// Server name given to every row added through the table model; it is read at the moment a row
	// is added.
	private String _serverName;
	
	/** Creates a new instance of RmiServerLoginSetup */
	public RmiServerLoginSetup(Window parentWindow, ServerInfoDelegate delegate, String title, String serverName)
	{
		super(parentWindow, delegate, title);
		_serverName = serverName;
		// A null title falls back to a fixed default title.
		if (title == null)
		{
			setTitle("Network File Manager Setup");
		} else {
			setTitle(title);
		}
	}
		
	// The anonymous model overrides addRow so that each new row gets _serverName on top of
	// whatever defaults the base model fills in.
	protected LoginSetupTableModel buildTableModel(Class<? extends ServerInfo> serverInfoClass){
		LoginSetupTableModel tableModel = new LoginSetupTableModel( (Class) serverInfoClass) {
			@Override
			public ServerInfo addRow(int selectedRow) {
				ServerInfo serverInfo = super.addRow(selectedRow);
				
				serverInfo.setServerName(_serverName);
				
				return serverInfo;
			}
			
		};
		
		return tableModel;
	}
	
	protected void configureTableModel() {
		// format table columns
		_colWidthsList.clear();
		// Widths are listed in column order 0 to 4, one entry for each of the five column infos
		// set below, so adding or removing a column means changing both.
		_colWidthsList.add(Integer.valueOf(140));
		_colWidthsList.add(Integer.valueOf(140));
		_colWidthsList.add(Integer.valueOf(80));
		_colWidthsList.add(Integer.valueOf(240));
		_colWidthsList.add(Integer.valueOf(100));

		// build table model for columns
		_tableModel.clearColumnInfo();
		String column1Header = "Display Name";
		LoginSetupColumnInfo info1 = new LoginSetupColumnInfo(column1Header, String.class);
		_tableModel.putColumnInfo(0, info1);

		String column2Header = "Host Address";
		LoginSetupColumnInfo info2 = new LoginSetupColumnInfo(column2Header, String.class);
		_tableModel.putColumnInfo(1, info2);

		String column3Header = "Port";
		LoginSetupColumnInfo info3 = new LoginSetupColumnInfo(column3Header, Integer.class);
		// Only the Port column is typed as Integer; the others are String.
		_tableModel.putColumnInfo(2, info3);

		String column4Header = "Login Server";
		LoginSetupColumnInfo info4 = new LoginSetupColumnInfo(column4Header, String.class);
		_tableModel.putColumnInfo(3, info4);
		
		String column5Header = "Get Login Servers";
		LoginSetupColumnInfo info5 = new LoginSetupColumnInfo(column5Header, String.class);
		_tableModel.putColumnInfo(4, info5);
		
		// Column 4 holds nothing from the server info: reads return the fixed button label for
		// every row, and writes are ignored, so clicking the button never changes row data.
		ColumnGetterSetter cgs5 = new ColumnGetterSetter() {

			@Override
			public void setColumnValueAt(ServerInfo serverInfo, int column, Object value) {
				// Cannot Change
			}

			@Override
			public Object getColumnValueAt(ServerInfo serverInfo, int column) {
				return "Get Server(s)";
			}
		};
		_tableModel.putColumnGetterSetter(4, cgs5);

	}
	/**
	 * Sets up the button column used to look up the login servers.
	 */
	protected void configureTableRendering() {
		// The button's listener works on the table's selected row, not on any row index carried by
		// the event.
		JButton b = _table.setButtonCellEditor(4);
		b.setText("Get Server(s)");
		b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				lookupLoginServers();
			}
		});
		
		_table.setColumnEnabled(false, 4);
	}
	
	// A null or empty URL list changes nothing. One URL is used without asking. Several URLs open
	// the chooser, and a negative choice means cancel, which leaves the cell as it was.
	protected void lookupLoginServers() {
		int selected = _table.getSelectedRow();
		
		RmiServerInfo serverInfo = (RmiServerInfo) getServerInfo(selected);
		
		List<String> urlList = RmiServerLoginUtils.lookupLoginServers(this, serverInfo);
		
		if (   urlList != null
			&& !urlList.isEmpty()) {
			String selection = "";
			
			if ( urlList.size() == 1 ) {
				selection = urlList.get(0);
			} else {
				// Ask the user to select one of many Login servers
				SelectServer ss = new SelectServer(this, urlList);
				
				// The chooser is modal and is shown from its constructor, so by this line the user
				// has already closed it.
				int item = ss.getSelection();
				
				if (item < 0) {
					// Cancelled
					return;
				}
			
				selection = urlList.get(item);
			}
			
			// Column 3 is the Login Server column; the update event makes the view repaint that
			// cell.
			_tableModel.setValueAt(selection, selected, 3);
			_tableModel.fireTableCellUpdated(selected, 3);
		} 
	}
	
	
	
		


	// Modal chooser with one checkbox row per URL. Its constructor blocks in setVisible(true)
	// until OK finds a checked row or Cancel hides it. selection stays -1 unless OK finds a
	// checked row.
	protected class SelectServer extends JDialog {
		int selection = -1;
		RmaJTable selectionTable;
		JDialog _parent;
		
		public SelectServer(JDialog parent, List<String> urlList) {
			super(parent, "Select the Login Server", true);
			_parent = parent;
			
			build(urlList);
			
			setLocation(100,100);
			setSize(400, 300);
			
			setVisible(true);
		}
		
		
		protected void build(List<String> urlList) {
			GridBagLayout gridBagLayout = new GridBagLayout();
			getContentPane().setLayout( gridBagLayout );
			
			// Column 0 holds the checkbox and column 1 the read-only URL.
			selectionTable = new RmaJTable(this, new String[] {"Select", "URL"} );
			
			selectionTable.setCheckBoxCellEditor(0);
			selectionTable.setAddRemoveEnabled(false);
			selectionTable.setColumnEnabled(false, 1);
			selectionTable.setRowHeight(20);
			selectionTable.setColumnWidths(new int[] {100, 300});
			selectionTable.setPopupMenuEnabled(false);
			selectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			JScrollPane scrollPane = new JScrollPane(selectionTable);
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.BOTH;
			((GridBagLayout)getContentPane().getLayout()).setConstraints(scrollPane, gbc);
			getContentPane().add( scrollPane );
			
			ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
			cmdPanel.setApplyAlwaysOn(true);
			
			gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2,2,2,2);
			((GridBagLayout)getContentPane().getLayout()).setConstraints(cmdPanel, gbc);
			getContentPane().add(cmdPanel);
			
			cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
				public void buttonCmdActionPerformed(ActionEvent evt) {
					// Only these two IDs are handled; any other event from the panel is ignored.
					switch(evt.getID()) {
					case 8:
						okPressed();
						break;
					case 4:
						cancelPressed();
						break;
					default:
						break;
					}
				}		
			});
			
			// URL i goes into row i, so a returned row index maps straight back into urlList.
			for (int i=0; i<urlList.size(); i++) {
				selectionTable.setCell( urlList.get(i), i, 1);
			}
			
			selectionTable.revalidate();
		}
		
		public int getSelection() {
			return selection;
		}

		/**
		 * The first checked row wins, so with several rows checked the lowest index is taken. If
		 * no row is checked, an error is shown and the dialog stays open.
		 */
		protected void okPressed() {
			selection = -1;
			
			for (int i=0; i<selectionTable.getRowCount(); i++) {
				if ( selectionTable.getValueAt(i, 0).equals(Boolean.TRUE) ) {
					selection = i;
					break;
				}
			}
			
			if (selection == -1) {
				JOptionPane.showMessageDialog(_parent, 
                        "No URL selection\nYou must select one URL", 
                        "Invalid Selection", JOptionPane.ERROR_MESSAGE
                        );
			} else {
			setVisible(false);
			}
		}
		
		/**
		 * Resets selection to -1, which lookupLoginServers reads as cancel.
		 */
		protected void cancelPressed() {
			selection = -1;
			
			setVisible(false);
		}
	}
	
}

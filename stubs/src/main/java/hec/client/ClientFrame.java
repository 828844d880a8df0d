// Stand-in for the data library's client frame: a client program's main window with its modes, map and File menu.
package hec.client;

import hec.io.Identifier;
import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JLabel;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The window shows a choice of the modes above the map (the open workspace's maps and what the
 * modes draw) and the current mode's panel below it. File: New Workspace..., Open Workspace...,
 * Save Workspace, Close Workspace, then Exit.
 */
public class ClientFrame extends javax.swing.JFrame
{
	private final String _title;
	private final List<ClientMode> _modes = new ArrayList<>();
	private final JComboBox<ClientMode> _modeBox = new JComboBox<>();
	private final MapPanel _mapPanel = new MapPanel();
	private final JPanel _modePanel = new JPanel(new BorderLayout());
	private ClientMode _current;

	public ClientFrame(String title)
	{
		super(title);
		_title = title;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				exit();
			}
		});
		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(new JLabel(" Mode:"), BorderLayout.WEST);
		top.add(_modeBox, BorderLayout.CENTER);
		_modeBox.addActionListener(e ->
		{
			if (_modeBox.getSelectedItem() != null && _modeBox.getSelectedItem() != _current)
				selectMode(((ClientMode) _modeBox.getSelectedItem()).getName());
		});
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_mapPanel, BorderLayout.CENTER);
		getContentPane().add(_modePanel, BorderLayout.SOUTH);
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(item("New Workspace...", this::newWorkspace));
		file.add(item("Open Workspace...", this::openWorkspace));
		file.add(item("Save Workspace", () ->
		{
			if (ClientApp.Workspace() != null)
				ClientApp.Workspace().saveWorkspace(false);
		}));
		file.add(item("Close Workspace", this::closeWorkspace));
		file.addSeparator();
		file.add(item("Exit", this::exit));
		bar.add(file);
		setJMenuBar(bar);
		setSize(800, 600);
	}

	private static JMenuItem item(String text, Runnable r)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> r.run());
		return item;
	}

	public void addMode(ClientMode mode)
	{
		_modes.add(mode);
		_modeBox.addItem(mode);
		if (_current == null)
			selectMode(mode.getName());
	}

	public ClientMode[] getModes()
	{
		return _modes.toArray(new ClientMode[0]);
	}

	public void removeMode(ClientMode mode)
	{
		_modes.remove(mode);
		_modeBox.removeItem(mode);
		if (_current == mode)
			_current = null;
	}

	public ClientMode getCurrentMode()
	{
		return _current;
	}

	/** Makes the mode of that name the current one; false when there is none. */
	public boolean selectMode(String name)
	{
		for (ClientMode m : _modes)
		{
			if (m.getName().equals(name))
			{
				_current = m;
				_modeBox.setSelectedItem(m);
				_modePanel.removeAll();
				_modePanel.add(m.getPanel(), BorderLayout.CENTER);
				_modePanel.revalidate();
				_mapPanel.paintMap();
				return true;
			}
		}
		return false;
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/** The title: the program's, with the open workspace's name. */
	public void updateTitle()
	{
		setTitle(ClientApp.Workspace() == null ? _title : _title + " - " + ClientApp.Workspace().getTitleName());
	}

	/** Tells the modes of the workspace opened. */
	public void resetWorkspace()
	{
		updateTitle();
		for (ClientMode m : _modes)
			m.workspaceChanged();
		_mapPanel.paintMap();
	}

	/** Shows the workspace's changes (its maps). */
	public void updateWorkspace()
	{
		_mapPanel.paintMap();
	}

	/** Closes the open workspace (without saving it). */
	public void closeWorkspace()
	{
		ClientApp.setWorkspace(null);
		resetWorkspace();
	}

	private void newWorkspace()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showDialog(this, "Folder") != JFileChooser.APPROVE_OPTION)
			return;
		String name = JOptionPane.showInputDialog(this, "Workspace name:");
		if (name != null && !name.trim().isEmpty() && ClientApp.app().newWorkspace(chooser.getSelectedFile().getPath(), name.trim(), "", 0, 0))
			resetWorkspace();
	}

	private void openWorkspace()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Workspaces (*.wksp)", "wksp"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			ClientApp.app().openWorkspace(new Identifier(chooser.getSelectedFile().getPath()), true);
	}

	/** Ends the program when it may end the Java program; else only hides the window. */
	public void exit()
	{
		if (ClientApp.canExitJVM())
			System.exit(0);
		setVisible(false);
	}
}

// Stand-in for the data library's DSS pathname selector: the catalogue of a DSS file, from which data sets are chosen for its parent.
package hec.client;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.SelectionAndFilterPanel;
import hec.heclib.dss.CondensedReference;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A window with the catalogue of the DSS file (Open... picks another, from the folder set), the
 * list of the data sets chosen from it, and OK and Close: both hide the window and tell the
 * parent, which reads the chosen data sets (DataReference) from getSelectionList().
 */
public class DSSListSelector extends JFrame
{
	private final DSSListSelectorParent _parent;
	private final SelectionAndFilterPanel _panel;
	private final CombinedDataManager _dataManager = new CombinedDataManager(false);
	private final JLabel _fileLbl = new JLabel();
	private final int _viewState;
	private String _directory;

	/** The last two flags (startup options of the full selector; networked files) are not used here. */
	public DSSListSelector(DSSListSelectorParent parent, String title, int viewState, boolean flag, boolean networked)
	{
		super(title);
		_parent = parent;
		_viewState = viewState;
		_panel = new SelectionAndFilterPanel(viewState, true);
		_panel._setTimeWindowButton.setVisible(false);
		JPanel top = new JPanel(new BorderLayout(5, 0));
		JButton open = new JButton("Open...");
		top.add(_fileLbl, BorderLayout.CENTER);
		top.add(open, BorderLayout.EAST);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton close = new JButton("Close");
		buttons.add(ok);
		buttons.add(close);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		open.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(_directory != null ? _directory : _dataManager.DSSFileName());
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				setDSSFilename(fc.getSelectedFile().getPath());
		});
		ok.addActionListener(e -> closeSelector(false));
		close.addActionListener(e -> closeSelector(true));
		setSize(700, 600);
	}

	private void closeSelector(boolean closePressed)
	{
		setVisible(false);
		_parent.dssListSelectorClosed(closePressed, this);
	}

	/** Whether one or more data sets may be chosen; every mode here allows several. */
	public void setPathSelectionMode(int mode)
	{
	}

	/** Shows the catalogue of the file. */
	public void setDSSFilename(String fileName)
	{
		_fileLbl.setText(fileName);
		if (_dataManager.setDSSFileName(fileName, true) != 0)
		{
			_panel.setPathnameList(new String[0], _dataManager);
			return;
		}
		_panel.setCondensedCatalog(_dataManager.getCondensedCatalog().toArray(new CondensedReference[0]), _dataManager);
		_panel.newTableView(_viewState, true, fileName);
	}

	/** The folder that Open... starts in. */
	public void setDirectory(String directory)
	{
		_directory = directory;
	}

	/** The chosen data sets, each a hec.dssgui.DataReference. */
	public Vector<Object> getSelectionList()
	{
		Vector<Object> list = new Vector<>();
		for (int i = 0; i < _panel.getSelectionList().getModel().getSize(); i++)
			list.add(_panel.getSelectionList().getModel().getElementAt(i));
		return list;
	}

	public void clearSelection()
	{
		_panel.clearSelection();
	}
}

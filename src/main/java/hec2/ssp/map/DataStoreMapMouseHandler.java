package hec2.ssp.map;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.io.DataContainer;
import hec.lang.NamedType;
import hec.map.LocalPt;

import hec2.ssp.model.Data;
import hec2.ssp.ui.DataNode;
import hec2.ssp.util.SSPI18n;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Class handles mouse clicks in a map for hec2.ssp.model.Data objects.
 */
public class DataStoreMapMouseHandler implements MapMouseHandler, ActionListener
{
	private MapWindow _mapWindow;
	/**
	 * Object last right-clicked or double-clicked. Edit, rename and delete act on it, while plot
	 * and tabulate act on the glyph's current selection instead.
	 */
	private Data _data;

	public DataStoreMapMouseHandler(MapWindow map)
	{
		_mapWindow = map;
	}

	/*------------------------------------*
	 *	MapMouseHandler methods
	 *------------------------------------*/

	/**
	 * Called when a popup menu is requested for the specified object.
	 * @param data the object the popup was requested for.
	 * @param pt the point where the popup was requested.
	 * @return true if a popup menu is returned
     * and this MapMouseHandler is responsible for displaying it.
	 */
	public boolean objectPopupMenu(NamedType data, LocalPt pt){
	 if(!(data instanceof Data))
		 return false;
    _data = (Data) data;
		JPopupMenu menu = new JPopupMenu();
    JMenuItem editMenu = SSPI18n.getI18n("Data.Menu.MetaDataMenu").createMenuItem();
		Font f = editMenu.getFont();
		// The edit item is shown in bold, marking it as the action a double click also performs.
		f = new Font(f.getName(), Font.BOLD, f.getSize());
		editMenu.setFont(f);
    
		editMenu.setActionCommand("edit");
		editMenu.addActionListener(this);
		menu.add(editMenu);

		menu.addSeparator();

		JMenuItem plotMenu = SSPI18n.getI18n("DataEditor.PlotButton").createMenuItem();
		plotMenu.setActionCommand("plot");
		plotMenu.addActionListener(this);
		menu.add(plotMenu);

		JMenuItem tablulateMenu = SSPI18n.getI18n("DataEditor.TabulateButton").createMenuItem();
		tablulateMenu.setActionCommand("tabulate");
		tablulateMenu.addActionListener(this);
		menu.add(tablulateMenu);

    menu.addSeparator();

		JMenuItem renameMenu = BrowserI18n.getI18n("BrowserFrame.RenameMenu").createMenuItem();
		renameMenu.setActionCommand("rename");
		renameMenu.addActionListener(this);
		menu.add(renameMenu);

		JMenuItem deleteMenu = SSPI18n.getI18n("Data.Menu.DeleteMenu").createMenuItem();
		deleteMenu.setActionCommand("delete");
		deleteMenu.addActionListener(this);
		menu.add(deleteMenu);
    
		menu.show(_mapWindow.getMapPanel(), pt.x, pt.y);
		return true;
	}

	/**
	 * Called when the specified object is double-clicked.
	 * @param data the object that was double-clicked.
	 * @param pt the point where the double-click occurred.
	 * @return if true, this MapMouseHandler handled the double-click
     * and no further action is needed.
	 */
	public boolean objectDoubleClick(NamedType data, LocalPt pt)
	{
		if (!(data instanceof Data))
			return false;
		_data = (Data)data;
		return editAction();
	}

	/**
	 * Called when a popup menu is requested for an array of selected objects.
	 * @param data the selected objects.
	 * @param pt the point where the popup was requested.
	 * @return always false; no popup is shown for multiple objects.
	 */
	public boolean objectPopupMenu(NamedType[] data, LocalPt pt)
	{
		return false;
	}

	/*------------------------------------*
	 *	ActionListener methods
	 *------------------------------------*/
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		// Only menu items built in objectPopupMenu carry the commands handled here.
		if (!(obj instanceof JMenuItem))
			return;

		JMenuItem menuItem = (JMenuItem)obj;
		String cmd = menuItem.getActionCommand();

		if ("edit".equalsIgnoreCase(cmd))
		{
			editAction();
		}
		else if ("plot".equalsIgnoreCase(cmd))
		{
			plotAction();
		}
		else if ("tabulate".equalsIgnoreCase(cmd))
		{
			tabulateAction();
		}
		else if ("rename".equalsIgnoreCase(cmd))
		{
			renameAction();
		}
		else if ("delete".equalsIgnoreCase(cmd))
		{
			deleteAction();
		}
	}

	/*-------------------------------*
	 *	action methods
	 *-------------------------------*/
	private void deleteAction()
	{
		DataNode node = getDataNode();
		if (node != null)
		{
			node.deleteManager();
		}
	}

	private void renameAction()
	{
		DataNode node = getDataNode();
		if (node != null)
		{
			node.renameManager();
		}
	}

	private void tabulateAction()
	{
		Vector tscList = getDataContainerList();
		// An empty selection, or one whose items all lack a data container, opens no window.
		if (tscList.size() == 0)
			return;
		HecDataTableFrame table = new HecDataTableFrame(Browser.getBrowserFrame());
		table.setData(tscList);
		table.setVisible(true);
	}

	private void plotAction()
	{
		Vector tscList = getDataContainerList();
		if (tscList.size() == 0)
			return;
		G2dDialog dialog = new G2dDialog(Browser.getBrowserFrame(), "", false, tscList);
		dialog.setVisible(true);
	}

	private boolean editAction()
	{
		DataNode node = getDataNode();
		if (node != null)
		{
			node.editManager();
			return true;
		}
		return false;
	}

	private DataNode getDataNode()
	{
		if (_data == null)
			return null;
		DataNode node = (DataNode) Browser.getBrowserFrame().
			getProjectTree().getNodeForManager(_data);
		return node;
	}

	private List getDataList()
	{
		DataStoreGlyph glyph = (DataStoreGlyph)_mapWindow.getMapPanel().
			findGlyphOfClass(DataStoreGlyph.class.getName());
		// With no DataStoreGlyph on the panel, an empty list is returned so plot and tabulate do
		// nothing.
		if (glyph == null)
			return new ArrayList(0);
		return glyph.getSelectedDataObjects();
	}

	private Vector getDataContainerList()
	{
		List dataList = getDataList();
		int size = dataList.size();
		if (size == 0)
			return new Vector(0);
		Vector tscList = new Vector(size);
		for (int i=0; i<size; i++)
		{
			Data data = (Data)dataList.get(i);
			DataContainer dc = data.getDataContainer();
			// Data without a data container is left out, so the result may be shorter than the
			// selection.
			if (dc != null)
				tscList.add(dc);
		}
		return tscList;
	}
}

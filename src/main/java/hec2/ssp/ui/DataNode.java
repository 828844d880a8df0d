/*
 * Shows one Data object as a node in the project browser tree and links it to map schematics,
 * popup menus and viewers. Each instance registers with the project tree when it is built; when it
 * becomes the selected node, it selects its Data in the DataStoreGlyph of each map schematic that
 * shows the project's data store, and deleting it clears those selections. It offers child content
 * nodes describing the data container, location and coordinate system. Plot, tabulate,
 * show-in-DssVue and metadata menu items are all routed back through actionPerformed by action
 * command. A single DataEditor is created on first request and reused afterwards.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.MapSchematic;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.ManagerNode;

import hec.dataTable.HecDataTableFrame;
import hec.dssgui.ListSelection;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PlotIcon;
import hec.heclib.dss.DSSPathname;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import hec2.ssp.editors.DataEditor;
import hec2.ssp.map.DataStoreGlyph;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.DataStore;
import hec2.ssp.model.DataType;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.StatisticsAndLimitsMethod;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;

import rma.swing.RmaImage;
import rma.util.RMAIO;

public class DataNode 
	extends ManagerNode 
	implements TreeSelectionListener, HasContentNode
{
	/**
	 * The meta data editor for this node.
	 */
	private DataEditor _editor;
	/**
	 * Class-wide icons, loaded once when the class is initialized.
	 */
	private static Icon _dssIcon = RmaImage.getImageIcon("Images/dss.gif");
	private static Icon _excelIcon = RmaImage.getImageIcon("Images/excel.gif");
	private static Icon _textIcon = RmaImage.getImageIcon("Images/text.gif");
	private static Icon _pdIcon = RmaImage.getImageIcon("Images/plot2.gif");

	public DataNode()
	{
		super("");
		// Needs the browser frame and its project tree to exist before any node is built; every
		// node then hears every tree selection change.
		Browser.getBrowserFrame().getProjectTree().addTreeSelectionListener(this);
	}

	/**
	 * Creates the class and sets the user object.
	 * 
	 * @param obj The user object (something whose toString(); reveals desc)
	 */
	public DataNode(Object obj)
	{
		super(obj);
		Browser.getBrowserFrame().getProjectTree().addTreeSelectionListener(this);
	}

	/**
	 * Returns the editor that will be used to edit the meta data for this manager. A call to getEditor
	 * returns the same editor during the life cycle of this object. This insures that there is only one
	 * editor for a given manager -- all calls to edit the manager will show the same editor. 
	 * @return The editor associated with this manager.
	 */

	public com.rma.editors.DataEditor getEditor()
	{
		// Created on first use, so later calls hand back the same editor window.
		if (_editor == null)
		{
			_editor = new DataEditor(true);
			_editor.setTitle("MetaData Editor");
		}
		// Refreshed on every call so a reused editor always shows this node's current Data.
		_editor.setData(getData());
		return _editor;
	}
	
    /**
     * Closes the editor associated with this object. If there is no editor this is a no-op.
     */
    public void closeEditor()
    {
        if (_editor != null)
            _editor.setVisible(false);
    }
   
    /**
	 * Gets the data object associated with this node
	 * @return The data object.
	 */
	public Data getData()
	{
		// The manager must be a Data, or the cast throws ClassCastException.
		return (Data)getManager();
	}
	
	/**
	 * Returns up to three nodes: the container's full name, the location when it is non-empty, and
	 * the coordinate system name when its index is valid. The list is empty when there is no Data
	 * or no container.
	 */
	public java.util.List getContentNodes()
	{
		java.util.List<DefaultContentNode> nodes = new ArrayList<DefaultContentNode>();
		Data data = getData();
		if(data == null)
			return nodes;
		DataContainer dc = data.getDataContainer();
		if(dc != null)
		{
			// This anonymous node always adds "Show in DssVue" and adds "Plot" only for time
			// series; both send their commands to this DataNode's actionPerformed.
			DefaultContentNode plotNode = new DefaultContentNode(dc.fullName)
			{
				public JPopupMenu buildPopupMenu(JPopupMenu popup) {
					popup = super.buildPopupMenu(popup);
					JMenuItem menuItem = new JMenuItem("Show in DssVue");
					menuItem.setActionCommand("showInDssVue");
					menuItem.addActionListener(DataNode.this);
					popup.add(menuItem);
					if(dc instanceof TimeSeriesContainer)
					{
						menuItem = new JMenuItem("Plot");
						menuItem.setActionCommand("plotData");
						menuItem.addActionListener(DataNode.this);
						popup.add(menuItem);
					}
					return popup;
				}
			};
			if(dc instanceof TimeSeriesContainer)
			{
				// Uses a 20 by 20 thumbnail of the series, drawn in blue with 1-pixel points, as
				// the node icon.
				PlotIcon pi = new PlotIcon(new Dimension(20, 20));
				pi.setData((TimeSeriesContainer)dc);
				pi.setDrawPoints(true);
				pi.setPointSize(1);
				Vector v = new Vector(1);
				v.add(Color.BLUE);
				pi.setColors(v);
				plotNode.setIcon(pi);
			}
			nodes.add(plotNode);
			String loc = data.getLocation();
			if(loc != null && loc.length() > 0)
				nodes.add(new DefaultContentNode(data.getLocation()));
			int idx = dc.coordinateSystem;
			String[] coordSystems = {
				SSPI18n.getI18n("CoordinateSystem.NoCoordSystem").getText(),
				SSPI18n.getI18n("CoordinateSystem.LatLong").getText(),
				SSPI18n.getI18n("CoordinateSystem.StatePlaneFips").getText(),
				SSPI18n.getI18n("CoordinateSystem.UTM").getText(),
				SSPI18n.getI18n("CoordinateSystem.LocalOther").getText()
			};
				
			// Index 0 means no coordinate system and gets no node; for example, 3 yields the UTM
			// text, while 5 or a negative index adds nothing.
			if(idx > 0 && idx < coordSystems.length)
			{
				nodes.add(new DefaultContentNode(coordSystems[idx]));
			}
		}
		return nodes;
	}
    
    public Icon getIcon()
	{
    	Data data = getData();
    	// Paired data gets the plot icon; every other data type gets the DSS icon.
    	if (data.getDataType() == DataType.PAIRED_DATA)
    		return _pdIcon;
		return _dssIcon;
	}
    
    
	public void deleteManager()
    {
        // Deletes first, then clears the glyph selection on each map showing the data store and
        // repaints it.
        super.deleteManager();
        // need to update any mapschematics whose relation have been removed.
        SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
        DataStore ds = proj.getDataStore();
        List maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(ds);
        for (int i=0; i<maps.size(); ++i)
        {
            MapSchematic map = (MapSchematic)maps.get(i);
            DataStoreGlyph glyph = (DataStoreGlyph)map.getMapPanel().findGlyphOfClass(DataStoreGlyph.class.getName());
            if (glyph != null)
            {
                glyph.clearSelection();
                map.getMapPanel().paintMap();
            }
        }
    }
	/**
	 * A String arrives when the node is renamed in the tree. '*' is stripped, so "Flow*A" becomes
	 * "FlowA". The rename is silently dropped if a different Data in the store already has that
	 * name, while renaming to the node's own name is allowed.
	 */
	public void setUserObject(Object obj)
	{
		if (obj instanceof Data)
			super.setUserObject(obj);
		else if (obj instanceof String)
		{
			String newName = (String)obj;
			newName = RMAIO.removeChar(newName, '*');  // remove unsupported chars
			Data data = getData();
			Data dd = ((SSPProject)data.getProject()).getDataStore().getData(newName);
			if (dd != null && dd != data)
				return; // name already used, can't change.
			data.setName(newName);
		}
		else
			System.out.println("setUserObject:unknown object type "+obj.getClass());
	}
    
    public boolean hasEditor()
    {
        return true;
    }
    
    public void valueChanged(TreeSelectionEvent e) 
    {
		TreeNode selNode = Browser.getBrowserFrame().getProjectTree().getSelectedNode();
		// Only the selected node acts; every other DataNode ignores the event.
		if (selNode == this)
		{
	        // select this data object on any map schematics showing the data store.
	        SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
	        DataStore ds = proj.getDataStore();
	        List maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(ds);
	        for (int i=0; i<maps.size(); ++i)
	        {
	            MapSchematic map = (MapSchematic)maps.get(i);
	            DataStoreGlyph glyph = (DataStoreGlyph)map.getMapPanel().findGlyphOfClass(DataStoreGlyph.class.getName());
	            if (glyph != null)
	            {
	            	glyph.objectSelect(getData(), false);
	                map.getMapPanel().paintMap();
	            }
	        }
		}
    }
    
    /**
     * Returns the String that will be used to represent it in the tree.
     * @return The short id of the underlying data object, or its name if there is no short id.
     */
    public String toString()
    {
    	// The tree displays this text, so a non-empty short id takes priority over the name.
    	Data data = getData();
    	if (data == null)
    		return super.toString();
    	String shortId = data.getShortId();
    	if (shortId != null && shortId.length() > 0)
    		return shortId;
    	else
    		return data.getName();
    }
    
    protected JPopupMenu buildPopupMenu()
    {
    	// Both items are inserted at index 0, and Plot goes in last, so the menu begins Plot,
    	// Tabulate, then the inherited items.
    	JPopupMenu menu = super.buildPopupMenu();
    	JMenuItem tabMenu = SSPI18n.getI18n("DataEditor.TabulateButton").createMenuItem();
		tabMenu.setActionCommand("tabData");
		tabMenu.addActionListener(this);
		menu.insert(tabMenu, 0);

		JMenuItem plotMenu = SSPI18n.getI18n("DataEditor.PlotButton").createMenuItem();
		plotMenu.setActionCommand("plotData");
		plotMenu.addActionListener(this);
		menu.insert(plotMenu, 0);

		return menu;
    }

    /**
     * Commands are matched ignoring case. Plot and tabulate return at once; after showInDssVue,
     * and for any other command such as editManager, control reaches super.actionPerformed.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
    	Object src = e.getSource();
    	if (src instanceof JMenuItem)
    	{
    		String cmd = ((JMenuItem)src).getActionCommand();
    		if ("plotData".equalsIgnoreCase(cmd))
    		{
    			plotAction();
    			return;
    		}
    		else if ("tabData".equalsIgnoreCase(cmd))
    		{
    			tabulateAction();
    			return;
    		}
    		else if ("showInDssVue".equalsIgnoreCase(cmd))
    			showInDssVueAction();
    	}
    	super.actionPerformed(e);
    }
    
    private void showInDssVueAction()
    {
    	String dssFile = ((SSPProject)Project.getCurrentProject()).getStudyDssFile();
    	Data data = getData();
    	ListSelection dssVue = new ListSelection("HecDssVue", 2, false, false);
    	dssVue.setDssFilename(dssFile);
    	// Clearing the D part lets the DssVue filter match the record whatever its D part holds.
    	DSSPathname pathname = new DSSPathname(data.getStudyDSSPath());
    	pathname.setDPart("");
    	dssVue.setFilter(pathname.getPathname());
    	dssVue.setVisible(true);
    }
	
    public void tabulateAction()
    {
    	// The list holds at most this node's one container; with none, no table opens.
    	Vector tscList = getDataContainerList();
		if (tscList.size() == 0)
			return;

		HecDataTableFrame table = new HecDataTableFrame(Browser.getBrowserFrame())
		{
			// A return value of 0 from save is treated as success, and only then are EMA analyses
			// that use this data reported.
			public int save()
			{
				int rv = super.save();
				if(rv == 0)
				{
					DataNode.this.checkIfDataInUse();
				}
				return rv;
			}
		};

		// Show date and time in separate columns
		table.setDateTimeAsTwoColumnsState(true);
		table.setData(tscList);
		table.allowEditing(true);
		table.editData(false);
		table.setVisible(true);
		table.setLocationRelativeTo(Browser.getBrowserFrame());
    }
    
    protected void checkIfDataInUse(){
    	// Finds Bulletin17BAnalysis managers whose data set is this exact Data object (an identity
    	// check) and whose method is EMA_17C. It lists their names, each on its own HTML line, in
    	// one information dialog, and shows nothing when there are no matches.
    	List<Bulletin17BAnalysis> b17s = Project.getCurrentProject().getManagerListForType(Bulletin17BAnalysis.class);
    	
    	Data thisData = getData();
    	
    	List<String> b17Names = new ArrayList<String>();
    	for(int i = 0; i < b17s.size(); i++){
    		Bulletin17BAnalysis b17 = b17s.get(i);
    		if((b17.getDataSet() == thisData) && 
    		   (b17.getStatsAndLimitsMethod() == StatisticsAndLimitsMethod.EMA_17C)){
    			
    			b17Names.add(b17.getName());
           	}
    	}
    	
    	if(!b17Names.isEmpty()){
    		StringBuilder b17NameStr = new StringBuilder();
    		b17NameStr.append("<html>");
    		for(int i = 0; i < b17Names.size(); i++){
    			b17NameStr.append("<br>");
    			b17NameStr.append(b17Names.get(i));
    		}
    		
    		String msg = SSPI18n.getI18n("Data.Msg.InUseByEma").format(b17NameStr);
    		String title = SSPI18n.getI18n("Data.Msg.InUseByEma.Title").getText();
    		JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
    	}
    	
    }

    public void plotAction()
    {
    	Vector tscList = getDataContainerList();
		// The dialog may come back null, so it is only positioned when one was created.
		G2dDialog plotDialog = DataEditor.plotAction(tscList, getData().getName());
		if(plotDialog != null)
			plotDialog.setLocationRelativeTo(Browser.getBrowserFrame());
    }

	private Vector getDataContainerList()
	{
		Vector v = new Vector(1);
		Data data = getData();
		DataContainer dc = data.getDataContainer();
		if (dc != null)
			v.add(dc);
		return v;
	}    
    
	/**
	 * Returns the tooltip text for this node
	 * @return tooltip text
	 */
	public String getToolTipText()
	{
		// Builds the read-only status line if it applies, then the description, then a blank line
		// and the study DSS path, and converts the result to HTML. For example, a read-only
		// manager with description "X" shows the status, then X, then the path after a blank line.
		ManagerProxy proxy = getManagerProxy();
		if (proxy == null)
			return null;
		Manager mgr = proxy.getManager();
		String s = "";
		if(mgr != null && mgr.isReadOnly()){
			s = BrowserI18n.getI18n("Manager.ReadOnlyStatus").getText();
			s += "\n";
		}
		String desc = proxy.getDescription();
		if (desc == null)
			desc = "";

		Data data = getData();
		String tip = s + desc;
        if (data != null)
        {
        	String dssPath = data.getStudyDSSPath();
        	if (dssPath != null)
                tip += "\n \n"+dssPath;
        }
        tip = RMAIO.toHtmlString(tip);
		return tip;
	}
    
	protected void buildEditMenus(JPopupMenu popup)
	{
		if (hasEditor())
		{
			boolean frozen = false;
			ManagerProxy proxy = getManagerProxy();
			if (isFreezable())
				frozen = proxy.isFrozen();
			JMenuItem menu = null;
			
			// If the browser cannot lock this manager, no metadata menu item is added.
			boolean editable = Browser.getBrowserFrame().canLockManager(proxy);
			if (editable == false)
				return;

			menu = SSPI18n.getI18n("Data.Menu.MetaDataMenu").createMenuItem();
			// The item is shown in bold only when the node cannot be displayed on a map.
			if (!isMapDisplayable())
			{
				Font f = menu.getFont();
				menu.setFont(new Font(f.getName(),Font.BOLD,f.getSize()));
			}
			menu.addActionListener(this);
			menu.setActionCommand("editManager");
			popup.add(menu);
		}
	}
}

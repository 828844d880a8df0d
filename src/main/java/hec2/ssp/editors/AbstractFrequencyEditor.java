/*
 * Builds the shared part of a frequency-analysis editor: a data set combo box, a read-only DSS
 * file field and a read-only report file field on the name/description panel, plus an empty bottom
 * button panel that subclasses fill. The combo box lists project Data whose DSS path E part
 * contains "IR" and which pass allowsPairedData. fillDataCombo loads that list in one pass, and a
 * project listener keeps it current as Data managers are added or deleted. Choosing a data set
 * runs dataSetComboAction, which derives the C part and units and passes them to the
 * updateDataInfo and checkComputeButtonState hooks. A right-click on the data set label opens a
 * popup that plots or tabulates the selection through its project tree node.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.editors.InternalPanelEditor;
import com.rma.event.ProjectManagerListener;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.swing.RmaFileChooserField;

import hec.gui.NameDescriptionPanel;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;

import hec2.ssp.model.Data;
import hec2.ssp.model.DataType;
import hec2.ssp.model.SSPProject;
import hec2.ssp.ui.DataNode;
import hec2.ssp.util.SSPI18n;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTabbedPane;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;

/**
 * Base editor for frequency analyses: data set selection, DSS file and
 * report file fields, and a bottom button panel.
 */
public abstract class AbstractFrequencyEditor extends InternalPanelEditor implements ClosableDialog, ManagerEditor{
	/** Title */
	protected String _title;

	/** Label and combo box for dataset selection */
	protected JLabel _dataSetLabel;
	/**
	 * The project listener casts this combo's model to RmaListModel, so any model set on it must
	 * be one; fillDataCombo installs such a model.
	 */
	protected RmaJComboBox _dataSetCombo;

	/**
	 * Both file fields are read-only text, so a path can only be picked through the chooser.
	 */
	protected RmaFileChooserField _dssFilenameFld;
	protected RmaFileChooserField _reportFileFld;
	
	protected JPanel _buttonPanel;
	
	/**
	 * Cached by dataSetComboAction: _dataType holds the path's C part, and _dataUnits is filled
	 * only for time series data; both are set to empty when no Data is selected.
	 */
	protected String _dataUnits;
	protected String _dataType;
	
	/**
	 * Controls must be built first, because addEditorListeners attaches a mouse listener to
	 * _dataSetLabel, which buildControls creates.
	 */
	public AbstractFrequencyEditor()
	{
		buildControls();
		addEditorListeners();
	}


	protected void buildControls()
	{
		NameDescriptionPanel panel = getNameDescriptionPanel();
		// Names typed in the editor are capped at 30 characters.
		panel.setMaximumNameLength(30);
		
		_dataSetLabel = createDataSetComboLabel();

		// The three new rows sit at grid rows 3 to 5: labels in column 0 with no stretch, fields
		// in column 1 with weightx 1 so they take the extra width.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.weightx = 0.;
		constraints.weighty = 0.;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		panel.add(_dataSetLabel, constraints);

		_dataSetCombo = new RmaJComboBox();
		_dataSetCombo.setModifiable(true);
		_dataSetLabel.setLabelFor(_dataSetCombo);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.weightx = 1.;
		constraints.weighty = 0.;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = RmaInsets.INSETS5500;
		panel.add(_dataSetCombo, constraints);

		JLabel label = SSPI18n.getI18n("FFAEditor.DssFileLabel").createJLabel();
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.weightx = 0.;
		constraints.weighty = 0.;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		panel.add(label, constraints);

		_dssFilenameFld = new RmaFileChooserField();
		_dssFilenameFld.setEditable(false);
		String filterString = BrowserI18n.getI18n("DSS.FileFilter").getText();
		String descString = BrowserI18n.getI18n("DSS.FileFilter.Desc").getText();
		RMAFilenameFilter dssFilter = new RMAFilenameFilter(filterString, descString);
		// A single DSS filter is placed in the Vector that setFilters expects.
		Vector filters = new Vector(1);
		filters.add(dssFilter);
		_dssFilenameFld.setFilters(filters);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.weightx = 1.;
		constraints.weighty = 0.;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = RmaInsets.INSETS5500;
		panel.add(_dssFilenameFld, constraints);
		
		label = SSPI18n.getI18n("FFAEditor.ReportFileLabel").createJLabel();
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.weightx = 0.;
		constraints.weighty = 0.;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		panel.add(label, constraints);

		_reportFileFld = new RmaFileChooserField();
		_reportFileFld.setEditable(false);
		label.setLabelFor(_reportFileFld);

		_dssFilenameFld.setFilters(filters);		

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 5;
		constraints.weightx = 1.;
		// A tiny nonzero weighty lets this last row take leftover height ahead of rows with zero
		// weight, which keeps the rows above it packed at the top.
		constraints.weighty = .0001;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = RmaInsets.INSETS5500;
		panel.add(_reportFileFld, constraints);
		
		//bottom buttons
		_buttonPanel = new JPanel(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.;
		constraints.weighty = 0.;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = RmaInsets.INSETS0000;
		getBottomPanel().add(_buttonPanel, constraints);
	}
	
	protected void addEditorListeners()
	{
		// Registered once, at construction, on whatever project is current then, and only for Data
		// managers.
		Browser.getBrowserFrame().getCurrentProject().addManagerListener(new ProjectManagerListener(){

			public Class getManagerClass()
			{
				return Data.class;
			}

			public void managerAdded(ManagerProxy proxy)
			{
				Manager mgr = proxy.loadManager();
				if(!(mgr instanceof Data)){
					return;
				}
				// The new item goes through the same filterDataList as fillDataCombo, wrapped in a
				// one-element list, and is added only if it survives; for example, an E part of
				// "1DAY" is dropped.
				List<Data> l = new ArrayList<Data>(1);
				l.add((Data)mgr);
				l = filterDataList(l);
				if(l.size() > 0){
					RmaListModel model = (RmaListModel)_dataSetCombo.getModel();
					model.addElement(l.get(0));
				}
			}

			public void managerDeleted(ManagerProxy proxy)
			{
				Manager mgr = proxy.loadManager();
				if(!(mgr instanceof Data)){
					return;
				}
				RmaListModel model = (RmaListModel)_dataSetCombo.getModel();
				model.removeElement(mgr);				
			}
		});
		
		_dataSetLabel.addMouseListener(new MouseAdapter(){

			public void mouseReleased(MouseEvent e)
			{
				// No popup when nothing is selected, so plot and tabulate always start with a
				// selection.
				if(_dataSetCombo.getSelectedIndex() == -1){
					return;
				}
				// Both tests are used because the release event is the popup trigger on some
				// platforms and not on others.
				if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)){
					dataSetPopup(e.getPoint());
				}
			}	
		});
	}
	
	protected void dataSetPopup(Point p)
	{
		JPopupMenu popup = new JPopupMenu();
		
		JMenuItem plotMenu = SSPI18n.getI18n("DataEditor.PlotButton").createMenuItem();
		plotMenu.setActionCommand("plotData");
		plotMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				plotDataAction();
			}
		});
		popup.add(plotMenu);
		
		JMenuItem tabMenu = SSPI18n.getI18n("DataEditor.TabulateButton").createMenuItem();
		tabMenu.setActionCommand("tabData");
		tabMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				tabulateDataAction();
			}
		});
		popup.add(tabMenu);
		
		popup.show(_dataSetLabel, p.x, p.y);
	}
	
	protected void tabulateDataAction()
	{
		Data data = getSelectedData();
		// The node is looked up in the project tree for the selected Data; when no node is found,
		// nothing happens.
		DataNode node = (DataNode)Browser.getBrowserFrame().getProjectTree().getNodeForManager(data);
		if(node != null){
			node.tabulateAction();
		}		
	}
	
	protected void plotDataAction()
	{
		Data data = getSelectedData();
		DataNode node = (DataNode)Browser.getBrowserFrame().getProjectTree().getNodeForManager(data);
		if(node != null){
			node.plotAction();
		}
	}
	
	/**
	 * Overridable so subclasses can change the label; buildControls calls it before placing the
	 * label.
	 */
	protected JLabel createDataSetComboLabel()
	{
		return SSPI18n.getI18n("FFAEditor.DataSetLabel").createJLabel();
	}
	
	protected void setLocation()
	{
		// 780 by 620 is the default; the stored preferences for _title may then replace the size
		// and location.
		setSize(780, 620);
		Browser.getBrowserFrame().getPreferences().setInternalFrameSizeLocation(this, _title);
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible) {
			// Saved on hide under the same _title key that setLocation reads.
			Browser.getBrowserFrame().getPreferences().saveInternalFrameSizeLocation(this, _title);
		}
	}
	
	/** reload this Manager back into memory */
	public boolean load(){
		System.out.println("AbstractFrequencyEditor.load TODO implement me");
		return false;
	}
	
	/** redo a command for this manager */
	public void redo(){
		System.out.println("AbstractFrequencyEditor.redo TODO implement me");
	}

	/** undo a command for this manager */
	public void undo(){
		System.out.println("AbstractFrequencyEditor.undo TODO implement me");
	}

	/** 
	 * Populate combo box with the filtered data of the current project
	 */
	public void fillDataCombo() {
		// Each call installs a fresh model, replacing everything listed before, including items
		// the listener added.
		List<Data> datalist = Browser.getBrowserFrame().getCurrentProject().getManagerListForType(Data.class);
		datalist = filterDataList(datalist);
		RmaListModel newModel = new RmaListModel(true, datalist);
		_dataSetCombo.setModel(newModel);
	}
	
	protected List<Data> filterDataList(List<Data> datalist)
	{
		// keep data whose DSS path E part contains "IR"
		int size = datalist.size();
		// One DSSPathname is reused for every path in the loop.
		List<Data> filteredData = new ArrayList<Data>(size);
		DSSPathname pathname = new DSSPathname();
		
		for(int i = 0; i < size; i++)
		{
			Data data = datalist.get(i);
			if(data == null){
				continue;
			}
			String path = data.getStudyDSSPath();
			if(path == null){
				continue;
			}
			pathname.setPathname(path);
			// Upper-casing makes the test case-insensitive: "ir-month" and "IR-MONTH" both match.
			// Null entries and null paths were skipped above.
			path = pathname.getEPart().toUpperCase();
			if(!path.contains("IR")){
				continue;
			}
			
			if(allowsPairedData(data) == true)
			{
				filteredData.add(data);
			}
		}
		
		return filteredData;
	}
	
	protected boolean allowsPairedData(Data data)
	{
		// Only PAIRED_DATA is rejected here; every other type passes.
		if(data.getDataType() == DataType.PAIRED_DATA)
		{
			System.out.println("allowsPairedData:filtered out Paired Data " + data);
			return false;
		}
		else return true;
	}
	
	public boolean closeDialog()
	{
		// Returns false, which keeps the dialog open, when windowClosing refuses.
		if(!windowClosing()){
			return false;
		}
		return true;
	}
	
	protected void dataSetComboAction()
	{
		// gather DSSIdentifier info
		Data data = null;
		// The combo is modifiable, so a typed string or null is treated as no selection: the cache
		// is cleared and the hooks get empty strings.
		if(_dataSetCombo.getSelectedItem() instanceof Data)
			data = (Data)_dataSetCombo.getSelectedItem();
		else
			data = null;
		
		if(data == null){	
			_dataUnits = "";
			_dataType = "";
			updateDataInfo("", "");
			return;
		}
		
		String dssPath = data.getStudyDSSPath();
		if(dssPath == null){
			dssPath = "";
		}

		DSSPathname pathname = new DSSPathname(dssPath);
		_dataType = pathname.getCPart();
		SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();				
		String dssFile = proj.getStudyDssFile();
		// Starts from the project's study DSS file and the stored path; a search match below may
		// replace the path.
		DSSIdentifier dssId = new DSSIdentifier(dssFile, data.getStudyDSSPath());
		// The search string joins the non-empty parts; for example, parts A "RIVER", B "GAGE1,X",
		// C "FLOW", E "IR-YEAR" with empty D and F give "A=RIVER B=GAGE1@ C=FLOW E=IR-YEAR".
		StringBuffer buf = new StringBuffer();
		String part = pathname.getAPart();
		if(part != null && part.length() > 0){
			buf.append("A="); buf.append(part);
		}
		part = pathname.getBPart();
		if(part != null && part.length() > 0){
			buf.append(" B="); 
			// A comma cuts the B part at the first comma and appends '@'; C, D and E append '*'
			// instead, and F is wrapped in quotes whole.
			int idx = part.indexOf(',');
			if(idx > -1){
				part = part.substring(0, idx);
				part = part.concat("@");
			}
			buf.append(part);
		}
		part = pathname.getCPart();
		if(part != null && part.length() > 0){
			buf.append(" C="); 
			int idx = part.indexOf(',');
			if(idx > -1){
				part = part.substring(0, idx);
				part = part.concat("*");
			}
			buf.append(part);
		}
		part = pathname.getDPart();
		if(part != null && part.length() > 0){
			buf.append(" D="); 
			int idx = part.indexOf(',');
			if(idx > -1){
				part = part.substring(0, idx);
				part = part.concat("*");
			}
			buf.append(part);
		}
		part = pathname.getEPart();
		if(part != null && part.length() > 0){
			buf.append(" E="); 
			int idx = part.indexOf(',');
			if(idx > -1){
				part = part.substring(0, idx);
				part = part.concat("*");
			}
			buf.append(part);
		}
		part = pathname.getFPart();
		if(part != null && part.length() > 0){
			buf.append(" F="); 
			int idx = part.indexOf(',');
			if(idx > -1){
				part = "\"".concat(part).concat("\"");
			}
			buf.append(part);
		}
		String scanString = buf.toString();
		Vector<String> paths = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, scanString);
		// The first matching path replaces the stored one; with no match the stored path is kept.
		if(paths.size() > 0){
			dssId.setDSSPath(paths.get(0));
		}
		// Units are looked up only for time series; other types get empty units.
		if(data.getDataType() == DataType.TIME_SERIES){
			_dataUnits = DssFileManagerImpl.getDssFileManager().getUnits(dssId);
			if(_dataUnits == null){
				_dataUnits = "";
			}
			if(_dataType == null){
				_dataType = "";
			}
		}
		else{
			_dataUnits = "";
		}
		// The hooks run after both cached values are set, so they see the new selection.
		updateDataInfo(_dataType, _dataUnits);
		checkComputeButtonState();

	}
	
	/** hook for subclasses; does nothing here */
	public void checkComputeButtonState(){
		
	}
	/** hook for subclasses; does nothing here */
	protected void updateDataInfo(String cpart, String units){
		
	}
	
	/**
	 * An empty cache triggers a recompute from the current selection; for data that is not time
	 * series, units stay empty, so each call runs dataSetComboAction again.
	 */
	public String getDataUnits()
	{
		if(_dataUnits == null || _dataUnits.length() == 0){
			this.dataSetComboAction();
		}
		return _dataUnits;
	}

	public String getDataType()
	{
		if(_dataType == null || _dataType.length() == 0){
			this.dataSetComboAction();
		}
		return _dataType;
	}
	
	public abstract Manager getManager();

	/**
	 * Does nothing here; subclasses override it.
	 */
	public void updateFrequencyTables() {
	}
	
	protected void addTabbedPane(RmaJTabbedPane tabPane)
	{
		// The tabbed pane is wrapped in a scroll pane and placed at the center of _panelContainer.
		_panelContainer.add(new JScrollPane(tabPane), BorderLayout.CENTER);
	}


	public Data getSelectedData()
	{
		// Returns null when nothing is selected.
		return (Data)_dataSetCombo.getSelectedItem();
	}
	
}

/*
 * Internal-frame editor for a Data item: name and description fields plus a short id and read-only
 * study DSS file and path, a details tab and, unless metadata-only, a source tab with plot and
 * tabulate buttons. The constructor flag picks the value passed to the base editor, whether the
 * source tab and buttons exist, and which title is used. Plot and tabulate both go through
 * getDataContainers, which keeps containers from the selected tab that already hold values and
 * reads the rest from DSS. fillForm and saveForm move values between the fields and the current
 * Data; frame size and DSS panel settings go to preferences on hide, and saveState/loadState keep
 * the selected item and tab in XML.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.editors.InternalPanelEditor;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.dssgui.TableFrame;
import hec.geometry.Axis;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.hecmath.DSSFileException;
import hec.hecmath.DisplayUtilities;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.ui.DataDetailsPanel;
import hec2.ssp.ui.DataSourcePanel;
import hec2.ssp.ui.TimeSeriesPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class DataEditor extends InternalPanelEditor implements ActionListener, ManagerEditor {

    private RmaJTextField _studyDssFileFld;
    private RmaJTextField _studyDssPathFld;
    private RmaJTextField _shortIdFld;
    
    private DataDetailsPanel _detailsPanel;
    private DataSourcePanel _sourcePanel;
    
    private JButton _plotButton;
    private JButton _tabulateButton;
    
    private String _title;
    
    private Data _data;
    /**
     * When true, the next successful saveForm adds _data to the project and its data store, then
     * clears the flag so it is added once.
     */
    private boolean _newDataItem=false;
    
    /**
     * True means there is no source tab and there are no plot or tabulate buttons.
     */
    private boolean _metaDataOnly;
    
    public DataEditor(){
    	this(true);
    }
    
    public DataEditor(boolean metaDataOnly){
    	super(metaDataOnly?14:256);
    	_metaDataOnly = metaDataOnly;
    	buildControls(metaDataOnly);
    	// setLocation must follow buildControls because it uses both _title and _sourcePanel.
    	setLocation();
    }

    protected void buildControls(boolean useMetaData){
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        // This sub-panel sits in column 2 of row 1 of the name/description panel and holds the
        // short id label and field.
        getNameDescriptionPanel().add(panel,gbc);
        
        JLabel label = SSPI18n.getI18n("DataEditor.ShortId").createJLabel();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(label,gbc);
        
        _shortIdFld = new RmaJTextField();
        _shortIdFld.setColumns(10);
        label.setLabelFor(_shortIdFld);
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        panel.add(_shortIdFld,gbc);
        
        label = SSPI18n.getI18n("DataEditor.StudyDssFile").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getNameDescriptionPanel().add(label,gbc);
       
        _studyDssFileFld = new RmaJTextField();
        // Both study DSS fields are read-only; fillForm and getDssFilename set them from the
        // project and the Data item.
        _studyDssFileFld.setEditable(false);
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        getNameDescriptionPanel().add(_studyDssFileFld,gbc);

        label = SSPI18n.getI18n("DataEditor.StudyDssPath").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getNameDescriptionPanel().add(label,gbc);

        _studyDssPathFld = new RmaJTextField();
        _studyDssPathFld.setEditable(false);
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        getNameDescriptionPanel().add(_studyDssPathFld,gbc);
          
        // The source panel is created in both modes because setLocation uses its DSS panel, but it
        // becomes a tab only in the full editor.
        _sourcePanel = new DataSourcePanel(this);
        // The plot and tabulate buttons exist only in the full editor; in metadata-only mode
        // _plotButton stays null, which setPlotTabulateButtonsEnabled checks.
        if (!useMetaData){
    
            JPanel buttonPanel = new JPanel(new GridBagLayout());
            gbc.gridx=0;
            gbc.gridy=0;
            gbc.weightx = 0.01;
            gbc.weighty = 0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS0000;
            getBottomPanel().add(buttonPanel,gbc); 
            
            _plotButton = SSPI18n.getI18n("DataEditor.PlotButton").createJButton();
            gbc.gridx=0;
            gbc.gridy=0;
            gbc.weightx = 0.001;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            buttonPanel.add(_plotButton,gbc);
       
            _tabulateButton = SSPI18n.getI18n("DataEditor.TabulateButton").createJButton();
            gbc.gridx=1;
            gbc.gridy=0;
            gbc.weightx = 0.001;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            buttonPanel.add(_tabulateButton,gbc);
      
            
            _plotButton.addActionListener(new ActionListener() {
            	
            	@Override
            	public void actionPerformed(ActionEvent e) {
            		plotAction();
            	}
            });

            _tabulateButton.addActionListener(new ActionListener() {
            	
            	@Override
            	public void actionPerformed(ActionEvent e) {
            		tabulateAction();
            	}
            });


            addPanel(_sourcePanel);
        }

        
        _detailsPanel = new DataDetailsPanel(this);
        addPanel(_detailsPanel);
        
        if (useMetaData){
          _title = SSPI18n.getI18n("MetaDataEditor.Title").getText(); 
        }
        else{
          _title = SSPI18n.getI18n("DataEditor.Title").getText(); 
        }
        setTitle(_title);
        
        pack();
        // pack lays out the components first; setSize then replaces the packed size with 575 by
        // 650.
        setSize(575, 650);
        fillSelectionList();
    }


    protected void helpAction() {
    }
    
    /**
     * Collects the containers to plot or tabulate from the selected tab. Time series with at least
     * one value, and paired data with at least one curve and one ordinate, are taken as they are
     * and removed from the list the panel returned; every container left is read from DSS by its
     * file and path. Returns an empty vector when no tab is selected or the panel has no list, and
     * null when a remaining container lacks a file or path.
     */
    protected Vector getDataContainers(){
    	Component comp = getTabbedPane().getSelectedComponent();
    	if (comp == null)
    		return new Vector(0);
        // The selected tab must be a TimeSeriesPanel; any other component makes this cast throw
        // ClassCastException.
        TimeSeriesPanel panel = (TimeSeriesPanel) getTabbedPane().getSelectedComponent();
        Vector tscList = panel.getTimeSeriesContainers();
        Vector v = new Vector();
        if (tscList == null)
        {
            return v;
        }
        Iterator iter = tscList.iterator();
        while(iter.hasNext()){
        	DataContainer dc = (DataContainer) iter.next();
        	if (dc instanceof TimeSeriesContainer)
        	{
        		TimeSeriesContainer tsc = (TimeSeriesContainer)dc;
        		if (tsc.numberValues > 0)
        		{
        			v.add(tsc);
        			iter.remove();
        		}
        	}
        	else if (dc instanceof PairedDataContainer)
        	{
        		PairedDataContainer pdc = (PairedDataContainer)dc;
        		if (pdc.numberCurves > 0 && pdc.numberOrdinates > 0)
        		{
        			v.add(pdc);
        			iter.remove();
        		}
        	}
        }
        if (tscList.size() == 0)
        {
        	return v;
        }
        for (int i=0; i<tscList.size(); i++)
        {
        	DataContainer dc = (DataContainer) tscList.get(i);
            String file = dc.fileName;
            String path = dc.fullName;
            // One container without a file or path ends the whole call with null, dropping any
            // containers already collected; both plotAction and tabulateAction test for null.
            if (file.length() == 0 || path.length() == 0)
            {
                return null;
            }
            // A relative file name is resolved against the current project before opening.
            if (!RMAIO.isFullPath(file)){
            	file = Browser.getBrowserFrame().getCurrentProject().getAbsolutePath(file);
            }
	
	        DSSFile dssFile = DSS.open(file);
	
	        HecMath tsdata = null;
	        try {
	            // A very wide time window is set so the read is not clipped to a narrow range of
	            // the record.
	            dssFile.setTimeWindow("Jan1900, 0000","Jan3000, 2400");
		        tsdata = dssFile.read(path);
	        }
	        catch (HecMathException e) {
	            System.out.println("plotAction:Error reading data. HecMathException " + e);
	            JOptionPane.showMessageDialog(this, e.getMessage());
	        }
	        catch (DSSFileException ee) {
	            System.out.println("plotAction:Error reading data. " + ee);
	            JOptionPane.showMessageDialog(this, ee.getMessage());
	        }
	        if (tsdata != null)
	        {
		        DataContainer container = DisplayUtilities.createDisplayObject(tsdata);
		        v.add(container);
	        }
        }
        return v;
    }

    protected void plotAction(){
    	Vector containers = getDataContainers();
        String name = _data != null ? _data.getName() : "";
        plotAction(containers, name);
    }
    
    
    /**
     * Plots only the first container of the list in a new dialog over the browser frame and
     * returns that dialog; a null or empty list returns null without opening anything.
     */
    static public G2dDialog plotAction(Vector tscList, String name)
    {
    	if (tscList == null || tscList.size() == 0)
    		return null;

        PlotLayout layout = new PlotLayout();
        ViewportLayout viewport = layout.addViewport();
        Color color = G2dPanel.getLineColors()[0];
        G2dLineProperties lineProps = new G2dLineProperties();
        lineProps._symbolType = 7;
        lineProps._symbolSize = 5.0f;
        lineProps._drawPoints = false;  // symbols
        lineProps._drawLine = true;    // lines
        
        boolean setYAxisToZero = false;
        if (tscList.get(0) instanceof TimeSeriesContainer)
        {
        	TimeSeriesContainer tsc = (TimeSeriesContainer) tscList.get(0);
        	// Series types beginning with "PER" get step style 1.
        	if (tsc.type.startsWith("PER"))
        		lineProps._lineStepStyle = 1; 
        	DSSPathname pathname = new DSSPathname(tsc.fullName);
        	// E parts beginning with "IR-" are drawn as point symbols instead of a line.
        	if (pathname.ePart().startsWith("IR-"))
        	{
                lineProps._drawPoints = true;  // symbols
                lineProps._drawLine = false;    // lines
        	}
        	// A C part containing FLOW marks the y axis to start at 0; this is applied only after
        	// buildComponents, since the viewports and axes exist only then.
        	if (pathname.cPart().contains("FLOW"))
        		setYAxisToZero = true;
        }
        lineProps._fillColor = color;
        lineProps._pointLineColor = color;
        lineProps._lineColor = color;
        viewport.addCurve("Y1", tscList.get(0), lineProps);
        G2dDialog dialog = new G2dDialog(Browser.getBrowserFrame(), name);
        dialog.getPlotpanel().buildComponents(layout);
        
        if (setYAxisToZero)
        {
        	// Set flow data to start from zero
	        Viewport[] viewports = dialog.getPlotpanel().getViewports();
	        if(viewports != null && viewports.length >0){
	        	Axis yaxis = viewports[0].getAxis("y1");
	        	if (yaxis != null)
	        		yaxis.setActualMinimumValue(0);
	        }
        }
        dialog.setVisible(true);
        return dialog;
    }

    
    
    
    /**
     * Nothing opens when no containers were found or when one lacked a file or path.
     */
    protected void tabulateAction(){
    	Vector containers = getDataContainers();
    	if (containers == null || containers.size() == 0)
    		return;
        TableFrame table = new TableFrame(Browser.getBrowserFrame());
    	table.setData(containers);
        table.setVisible(true);
    }

    protected void setLocation() {
		// Restores the saved frame size and location stored under this title and hands the same
		// preferences node to the DSS panel, which setVisible(false) later writes back.
		Preferences prefs = Browser.getBrowserFrame().getPreferences().setInternalFrameSizeLocation(this, _title);
		_sourcePanel.getDssPanel().loadSettings(prefs);
    }
 
    /**
     * Selects tab 1 before filling the form, then disables tab 0, where there are two tabs.
     */
    public void setData(Data data){
      _data = data;
      if (getTabbedPane() != null && getTabbedPane().getTabCount() > 1){
    	  getTabbedPane().setSelectedIndex(1);
      }
    	fillForm(_data);
      if (getTabbedPane() != null && getTabbedPane().getTabCount() > 1){
    	  getTabbedPane().setEnabledAt(0,false);
      }
    }
    
    public void fillForm(NamedType nt) {
        super.fillForm(nt); //updates the name description fields
    	// The study DSS file always comes from the current project, cast to SSPProject. The path
    	// field is cleared first, so an argument that is not a Data leaves it empty and sets _data
    	// to null.
    	String dssfile = ((SSPProject)Browser.getBrowserFrame().getCurrentProject()).getStudyDssFile();
        _studyDssFileFld.setText(dssfile);
		_studyDssPathFld.setText("");	
        if (nt instanceof Data){
            _shortIdFld.setText(((Data)nt).getShortId());
			_data = (Data) nt;
			_studyDssPathFld.setText(_data.getStudyDSSPath());
        }
        else{
		  _data = null;
        }  
        if (nt != null){
          // The item name is appended directly to the base title, with no separator.
          setTitle(_title + nt.getName());
        }
        else{
          setTitle(_title);
        }     
    }
    
    /**
     * Runs only after the base save succeeds: copies the short id to _data and renames it when the
     * name panel holds a different string. Returns true whenever the base save succeeds, even with
     * no Data loaded.
     */
    public boolean saveForm(){
      if (super.saveForm()){
         Object name = getNameDescriptionPanel().getName();
         if (_data != null){
           _data.setShortId(_shortIdFld.getText());
           // The name panel returns an Object; a non-String value leaves the item's name
           // unchanged.
           if (name instanceof String && !name.equals(_data.getName())){
           		_data.setName((String)name);
           }
           
			if (_newDataItem)
			{
        		SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
				proj.addManager(_data);
				proj.getDataStore().addData(_data);
				_newDataItem=false;
			}
         }
         return true;
      }
      return false;
    }

    public boolean load() {
        System.out.println("DataEditor.load TODO implement me");
        return false;
    }


    public void undo() {
        System.out.println("DataEditor.undo TODO implement me");
    }


    public void redo() {
        System.out.println("DataEditor.redo TODO implement me");
    }


    public Data getData() {
        return _data;
    }
    
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding stores size, location and DSS panel settings under _title, the key setLocation
        // reads; showing schedules a revalidate on the event queue so layout runs after the frame
        // is shown.
        if (!visible) {
            if (_sourcePanel != null) {
				Preferences prefs = Browser.getBrowserFrame().getPreferences().saveInternalFrameSizeLocation(this, _title);
				_sourcePanel.getDssPanel().saveSettings(prefs);
            }
        } else {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    revalidate();
                }
            });
            
        }
    }
    
    @Override
    public void loadState(org.jdom.Element parent) {
        super.loadState(parent);
        fillSelectionList();
        // The item is looked up by name among the project's Data managers; an unknown name leaves
        // the form as it was. A missing SelectedTab attribute selects tab 0.
        org.jdom.Element elem = parent.getChild("DataEditor");
        if (elem != null) {
            String selectedDataItem = elem.getAttributeValue("SelectedDataItem");
            if (selectedDataItem != null) {
                Project proj = Browser.getBrowserFrame().getCurrentProject();
                Data data = (Data)proj.getManager(selectedDataItem, Data.class);
                if (data != null) {
                    fillForm(data);
                }
            }
            if (getTabbedPane() != null) {
                int tabNum = XMLUtilities.getAttributeValueAsInt(elem, "SelectedTab", 0);
                getTabbedPane().setSelectedIndex(tabNum);
            }
        }
    }

    @Override
    public void saveState(org.jdom.Element node) {
        super.saveState(node);
        org.jdom.Element child = new org.jdom.Element("DataEditor");
        node.addContent(child);
        // With no Data loaded the DataEditor element is written without attributes, so loadState
        // selects nothing and falls back to tab 0.
        if (_data != null) {
            child.setAttribute("SelectedDataItem", _data.getName());
            if (getTabbedPane() != null) {
                child.setAttribute("SelectedTab", String.valueOf(getTabbedPane().getSelectedIndex()));
            }
        }
    }
    
    public void fillSelectionList() {
    }

    /**
     * When the field is empty, falls back to the project's study DSS file and writes it into the
     * field so later calls reuse it.
     */
    public String getDssFilename()
    {
    	String txt = _studyDssFileFld.getText();
    	if (txt == null || txt.length() == 0)
    	{
            txt = ((SSPProject)Browser.getBrowserFrame().getCurrentProject()).getStudyDssFile();
            _studyDssFileFld.setText(txt);
    	}
    	return txt;
    }
    
    public TimeSeriesContainer getTimeSeriesContainer()
    {
    	TimeSeriesContainer tsc = new TimeSeriesContainer();
        // File name is the study DSS file and full name is the study DSS path. This needs _data to be
        // non-null.
        tsc.fileName = getDssFilename();
        tsc.fullName = _data.getStudyDSSPath();
        return tsc;
    }
    
    public void managerAdded(ManagerProxy proxy) {
    }

    public void managerDeleted(ManagerProxy proxy) {
    }

    public Class getManagerClass() {
        return Data.class;
    }

    public void actionPerformed(ActionEvent e) {
        
        
    }

    
    public void dataChanged() {
        
    }
    
    
    /**
     * Marking the editor modified is ignored while no Data is loaded; clearing the flag always
     * reaches the base class.
     */
    public void setModified(boolean modified) {
      if (_data == null && modified){
        return;
      }
      super.setModified(modified);
    }

    @Override
    public Manager getManager() {
      return _data;
    }

	/**
	 * The null check covers metadata-only mode, where neither button exists; both are created
	 * together, so checking one is enough.
	 */
	public void setPlotTabulateButtonsEnabled(boolean enabled) {
		if (_plotButton != null)
		{
			_plotButton.setEnabled(enabled);
			_tabulateButton.setEnabled(enabled);
		}
	}
}

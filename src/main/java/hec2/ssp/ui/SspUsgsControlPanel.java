/*
 * Adapts the USGS retrieval panel for a study project: it points the panel at the current
 * project's study DSS file and creates stations as SspUsgsStation objects in the project's unit
 * system. A Flow/Stage checkbox row is added to the top panel. The checkbox state is copied onto
 * each station when it is created, and again in isReadyForRetrieval, so boxes changed after
 * stations were added still take effect. The station table is a FilterStationTable built in
 * createTable. The constructor, clearTable and updateTable cast _stationTable to that type, so
 * createTable must have assigned it before they run.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.plugins.usgs.StationTable;
import hec.plugins.usgs.UsgsControlPanel;
import hec.plugins.usgs.UsgsStation;
import hec.plugins.usgs.UsgsTableModel;

import hec2.ssp.model.SSPProject;
import hec2.ssp.model.SspUsgsStation;
import hec2.ssp.util.SSPI18n;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTableSorter;
import rma.swing.table.FilterTablePanel;

public class SspUsgsControlPanel extends UsgsControlPanel {
	
	private DataSourcePanel _parent;
	private RmaJTableSorter _sorter;
	
	/**
	 * Both checkboxes are created in buildControls, so shouldGetFlow and shouldGetStage throw
	 * NullPointerException if called before it has run; Flow starts checked and Stage unchecked.
	 */
	private RmaJCheckBox _flowCheck;
	private RmaJCheckBox _stageCheck;
	
	
	public SspUsgsControlPanel(boolean startedFromDssVue, Frame appFrame,DataSourcePanel parent) {
		super(true, appFrame);		
		_parent = parent;
		((FilterStationTable)_stationTable).setAddRemoveEnabled(false);
		((FilterStationTable)_stationTable).deleteCells();
	
		// The current project is cast to SSPProject, so any other project type makes this
		// constructor throw ClassCastException.
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		this.setFileName(((SSPProject)proj).getStudyDssFile());
		// Both select-all buttons are hidden, but doClick still fires _selectAllButton's
		// listeners, so its action runs once here, before dataTypeComboAction.
		_selectAllButton.setVisible(false);
		_deSelectAllButton.setVisible(false);
		_selectAllButton.doClick();
		dataTypeComboAction();
		_availableDatesButton.setVisible(false);
		
	
	}
	  /**
     * Build the UI controls.
     */
    protected void buildControls()
    {
       // super.buildControls() runs before the additions below. The new checkbox panel goes into
       // _topPanel at row 1, spanning three columns with zero insets.
       super.buildControls();
       JPanel panel = new JPanel(new GridBagLayout());
       
        
       GridBagConstraints gbc = new GridBagConstraints();
       gbc.gridx = 0;
       gbc.gridy = 1;
       gbc.weightx = 1.0;
       gbc.weighty = 0;
       gbc.gridwidth = 3;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS0000;
       this._topPanel.add(panel, gbc);
       
        // Inside the new panel the label spans both checkbox columns in row 0, and Flow and Stage
        // share row 1. Stage's nonzero weights take the spare space while the NORTHWEST anchor
        // keeps both boxes at the left.
        JLabel label = new JLabel("Retrieve data for:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(7, 5, 0, 5);
        panel.add(label, gbc);
		_flowCheck = new RmaJCheckBox("Flow", true);
		gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_flowCheck,gbc);
		_stageCheck = new RmaJCheckBox("Stage");
		gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 0.1;
        gbc.weighty = 0.1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_stageCheck,gbc);
    }
    
    public boolean shouldGetFlow() {
    	return _flowCheck.isSelected();
    }
    
    public boolean shouldGetStage() {
    	return _stageCheck.isSelected() ;
    }

   protected String getImportButtonText() {
       return SSPI18n.getI18n("DataEntryPanel.ImportButton").getText();
   }
   
   /**
    * Check if the form is ready for retrieval
    * stationList - the list of UsgsStation
    * 
    * Override superclass method to set whether or not to retrieve flow and stage in
    * the UsgsStation objects
    */
   protected boolean isReadyForRetrieval(List stationList) {
	   // Flags are written only when the superclass check passes. Stations of other UsgsStation
	   // types are left alone, while every SspUsgsStation gets the current checkbox values,
	   // overriding those set in createStation.
	   boolean ret = super.isReadyForRetrieval(stationList);
	   if (ret == false) return ret;
	   for (int i=0; i<stationList.size();i++) {
		   UsgsStation station = (UsgsStation)stationList.get(i);
		   if (station instanceof SspUsgsStation ) {
			   SspUsgsStation sspStation = (SspUsgsStation)station;
			   sspStation.setShouldStoreFlow(shouldGetFlow());
			   sspStation.setShouldStoreStage(shouldGetStage());
		   }
		   
	   }
	   
	   
	   return ret;
   }
   
    protected void createTable(JPanel panel,GridBagConstraints gbc) {
    	FilterStationTable table = new FilterStationTable();
    	// Column 0 holds the import checkbox and column 1 the station ID, which gets an integer
    	// cell editor; columns 2 to 4 are left-aligned text with widths taken in order from
    	// colWidths.
    	_stationTableModel = new UsgsTableModel(new String[]{"Import\nData", "USGS\nStation ID's", 
                "Basin Name\n(A Part)", "Location\n(B Part)", "Other Qualifier\n(F Part)"},
				new boolean[]{true, true, true, true, true,true});
    	
    	
    	table.setModel(_stationTableModel);
    	table.setCheckBoxCellEditor(0);
        
    	
    	// The table starts with three empty rows and add/remove enabled; the constructor later
    	// turns add/remove off and calls deleteCells.
    	_stationTableModel.setNumRows(3);
        table.setIntegerCellEditor(1);
        table.setAddRemoveEnabled(true);
        int[] colWidths = {70,80,120,200,100};
    	
        table.setColumnWidths(colWidths);
        table.setHorizontalAlignment(SwingConstants.CENTER,1);
        table.setHorizontalAlignment(SwingConstants.LEFT,2);
        table.setHorizontalAlignment(SwingConstants.LEFT,3);
        table.setHorizontalAlignment(SwingConstants.LEFT,4);
        // Storing the table here is what lets the FilterStationTable casts in the constructor,
        // clearTable and updateTable succeed.
        _stationTable = table;
        panel.add(table, gbc);

    	
    }



	
   protected String[] createDataTypes() {
	   // Supplies the four data-type choices as display labels.
	   return new String[] {"Annual Peak Data", "Daily","IDA - Instantaneous (before Oct 2007)","Real Time"};
   }


   protected UsgsStation createStation(String name){
	  
	  // Stations use the current project's unit system and take the checkbox values at creation
	  // time; isReadyForRetrieval refreshes these before retrieval.
	  int units = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
	  SspUsgsStation station = new SspUsgsStation(name,units);
	  station.setShouldStoreFlow(shouldGetFlow());
	  station.setShouldStoreStage(shouldGetStage());
      return station;
   }
   
   
   public void clearTable() {
	   // A failure in the superclass clear is printed to standard output and swallowed, so the
	   // filter reset below is still queued.
	   try {
		   super.clearTable();
		}
		catch (Exception e) {
			System.out.println("clearTable:error clearing table "+e);
		}
	    // The filter reset is posted to the event queue, so it runs after the current event has
	    // finished rather than inside it.
	    EventQueue.invokeLater(new Runnable() {
			public void run() {
				
				((FilterStationTable) _stationTable).resetFilterSelections();
			}
		});
   }
   
   public void updateTable() {
	   ((FilterStationTable)_stationTable).updateTableWidth();
   }
   
   
   /**
    * Joins the library's filterable table panel with the StationTable interface so it can be held
    * in _stationTable; it adds no behaviour of its own.
    */
   private class FilterStationTable extends FilterTablePanel implements StationTable {
	   public FilterStationTable() {
		   super();
	   }
   }

   


   
}

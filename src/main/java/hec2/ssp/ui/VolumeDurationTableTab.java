/*
 * Shows the extracted highest or lowest series for each analysis duration in a table: a shared
 * Year column, then one date column and one value column per duration. Extraction runs through the
 * stored VolumeFrequencyAnalysis, which returns DurationDataSet entries; each entry's pathname and
 * time window are then read from the project's study DSS file into an inner table model that holds
 * one TimeSeriesContainer per duration. fillPanel has to run first, because it stores the analysis
 * that extraction uses. While the allow-editing checkbox is selected, value cells are editable and
 * extraction is disabled; savePanel writes changed series back to DSS.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.gfa.model.VolumeDurationAnalysis;
import hec2.gfa.model.VolumeDurationTimeSpecs;
import hec2.ssp.editors.VolumeDurationEditor;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;
import hec2.ssp.util.SSPUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAIO;

/**
 * VolumeDurationTableTab extracts a set of time series for each duration being analyzed
 * and shows them in a table.  To prevent casual edits, a checkbox is provided
 * to allow edits; while it is selected, extracting is disabled.
 */
public class VolumeDurationTableTab extends AbstractHelpPanel implements ResultsDisplayListener
{
	/** human-readable title (from resource file, to support possible localization)
	 */
	private String        _tabname;
	private RmaJTable _volumeDurationTable;
	private JButton _extractBtn;
	private VolumeDurationEditor _editor;
	/** list of DurationDataSet objects */
	private List<DurationDataSet> _durationDataList;
	private GroupableTableHeader _header;
	private VolumeDurationTableModel _tableModel;
	private VolumeFrequencyAnalysis _analysis;
    /**
     * Analysis-year first month, taken from the first duration set; it must be set before series
     * are added because the Year column's offsets are computed from it.
     */
    private int _yearFirstMonth;
    /**
     * Obtained on the first fill and registered once; the table model reads value precision from
     * it, so it has to exist before any row is shown.
     */
    private ResultsDisplay _resultsDisplay;
    private JCheckBox _editDataCheck;
	

	public VolumeDurationTableTab(VolumeDurationEditor editor)
	{
		super( new GridBagLayout());
		_editor = editor;
		buildControls();
		// Listeners are attached after buildControls because they need the button and checkbox it
		// creates.
		addListeners();
	}
	
	private void buildControls()
    {
    	_tabname = SSPI18n.getI18n("VolumeDurationTableTab.Title").getText();
    	
		_editDataCheck = SSPI18n.getI18n("VolumeDurationTableTab.Check.AllowEditing").createJCheckBox();

    	GridBagConstraints c = new GridBagConstraints();
        // row 0, column 0
    	c.gridx = 0;
		c.gridy = 0;
		c.weightx = .01;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
        add(_editDataCheck, c);
        
        _volumeDurationTable = new RmaJTable( this);
        _volumeDurationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
    	// A grouped header replaces the default one so that header groups can span several
    	// columns.
    	_header = new GroupableTableHeader(_volumeDurationTable.getColumnModel());
        _volumeDurationTable.setTableHeader( _header);

        String txt = SSPI18n.getI18n("VolumeDurationTableTab.Table.Header1").getText();
        ColumnGroup cg1 = new ColumnGroup( txt);
        // Before any data is loaded, the second-level header is formatted with blank arguments and
        // spans only the first column; createTableHeaders rebuilds the groups once the durations
        // are known.
        String [] args = new String[]{" "," "};
        txt = SSPI18n.getI18n("VolumeDurationTableTab.Table.Header2").format( args);
        ColumnGroup cg2 = new ColumnGroup( txt);
        cg2.add( _volumeDurationTable.getColumnModel().getColumn(0));
        cg1.add(cg2);
        _header.addColumnGroup(cg1);
        
	    // row 1, column 0
	    c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.INSETS5505;
		// The table's scroll pane spans two grid columns and takes all spare space.
		this.add(_volumeDurationTable.getScrollPane(), c);
		
        _extractBtn = SSPI18n.getI18n("VolumeDurationTableTab.Button.Extract").createJButton();
		// row 2, column 0
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = .001;
		c.weighty = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		this.add(_extractBtn, c);
        
    }
	
    private void addListeners()
    {
        _extractBtn.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e)
            {
                extractDataAction();
            }
        });
        _editDataCheck.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e)
            {
                editDataCheckAction();
            }
        });
    }
    
    protected void editDataCheckAction()
    {
        // The repaint lets cells reflect the new editability; extraction stays disabled while
        // editing is allowed, so a new extract cannot replace edited values.
        _volumeDurationTable.repaint();
        _extractBtn.setEnabled( !_editDataCheck.isSelected());
    }

    /**
     * Extract the duration data for the selected data set and show it in the table.
     */
    public boolean extractDataAction()
    {
        // Returns false without touching the table when the editor has no selected data set.
        Data data = _editor.getSelectedData();
        if (data== null)
            return false;
        VolumeDurationTimeSpecs timeSpec = _editor.getGeneralTab().getTimeSpecs();
        // Needs _analysis from fillPanel. Durations come from the options tab; the time window and
        // the maximum-or-minimum choice come from the general tab.
        List<DurationDataSet> durationDataList = _analysis.extract( data, timeSpec, _editor.getOptionsTab().getDurations(), 
                                 _editor.getGeneralTab().usingMaximum(), _editor.getXMLFile() );
        _durationDataList=durationDataList;
      fillExtractResults( _durationDataList);
      return _durationDataList != null;
    }
    
    /**
     * Read the time series of each duration from the study DSS file into the table.
     */
    public void fillExtractResults(  List<DurationDataSet> durationDataList)
    {
        if ( _resultsDisplay == null)
        {
            // Registered here rather than in the constructor, and only once, because the field
            // stays set afterwards.
            _resultsDisplay = ResultsDisplay.getInstance();
            _resultsDisplay.addResultsDisplayListener(this);
        }

        SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
        String dssFile = proj.getStudyDssFile();
        DSSIdentifier dssId = new DSSIdentifier(dssFile);
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        boolean useMax = true;
        // Rows are built from the _durationDataList field; a null list becomes an empty one, so
        // later code sees no durations instead of null.
        if (_durationDataList == null)
            _durationDataList = new ArrayList<DurationDataSet>(0);
        // Direction and analysis-year start are read from the first set only; with no sets the
        // header defaults to highest.
        if (_durationDataList.size()>0)
        {
            DurationDataSet dds = _durationDataList.get(0);
            useMax = dds.useMaximum();
            _yearFirstMonth = dds.getAnalysisYearFirstMonth();
        }
        // A fresh model replaces the old one on every fill, so earlier series are dropped.
        _tableModel = createTableHeaders( useMax);
        HecTime time = new HecTime();
        for (int i=0; i<_durationDataList.size(); ++i)
        {
            DurationDataSet dds = _durationDataList.get(i);
            String path = dds.getDataPathname();
            System.out.println( "extractDataAction:" + path);
            // One identifier is reused, with its path and time window reset for each duration
            // before each read.
            dssId.setDSSPath(path);
            start = dds.getStartTime();
            end = dds.getEndTime();
            dssId.setStartTime(start);
            dssId.setEndTime(end);
            TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, false);
            _tableModel.addTimeSeries(tsc);
        }
        // The edit checkbox is enabled only when rows exist, and clearing the modified flag keeps
        // freshly read data from being written back on the next save.
        _editor.checkComputeButtonState();
        _editDataCheck.setEnabled( _volumeDurationTable.getRowCount() > 0);
        _volumeDurationTable.setModified(false);
    }

    /**
     * Create a new table model with a date and a value column per duration,
     * and group the column headers by duration.
     */
    protected VolumeDurationTableModel createTableHeaders(boolean useMax)
    {
        // Two columns per duration plus Year: three durations give seven headers, Year, Date,
        // value, Date, value, Date, value, with dates at odd indexes and values at even ones.
        int cnt = _durationDataList.size() * 2;
        String [] headers = new String[cnt+1];
        headers[0]="Year";
        String dataName = _editor.getOptionsTab().getDataName();
        String dataUnits = _editor.getOptionsTab().getDataUnits();
        // The value label and units prefer the first set's sample frequency curve, then its
        // user-statistics curve, and otherwise keep the options tab values.
        if ( _durationDataList.size() > 0)
        {
            DurationDataSet dd = _durationDataList.get(0);
            FrequencyCurve fc = dd.getSampleFrequencyCurve();
            if (fc == null)
                fc = dd.getUserStatsFrequencyCurve();
            if (fc != null)
            {
                dataName = fc.getParameterLabel();
                dataUnits = fc.getUnitsLabel();
            }
        }
        for (int i=1; i<cnt+1; ++i)
        {
            if (i % 2 == 0)
                headers[i] = dataName;
            else 
                headers[i] = "Date";
        }
        VolumeDurationTableModel newModel = new VolumeDurationTableModel( headers);
        _volumeDurationTable.setModel(newModel);
        _volumeDurationTable.setDoubleCellEditor();
        TableColumnModel tcm = _volumeDurationTable.getColumnModel();
        // The header is pointed at the new model's columns and its old groups are removed, since
        // they hold columns of the replaced model.
        _header.setColumnModel(tcm);
        _header.removeAllColumnGroups();

        String txt = SSPI18n.getI18n("VolumeDurationTableTab.Table.Header1").getText();
        ColumnGroup top = new ColumnGroup( txt);
        _header.addColumnGroup(top);

        String minMax = "";
        if (useMax)
            minMax = SSPI18n.getI18n("VolumeDurationTableTab.Label.Highest").getText();
        else
            minMax = SSPI18n.getI18n("VolumeDurationTableTab.Label.Lowest").getText();

        // The second-level title combines highest or lowest with the data name and units.
        String [] args = new String[]{minMax, dataName, dataUnits};
        txt = SSPI18n.getI18n("VolumeDurationTableTab.Table.Header2").format( args);
        ColumnGroup next = new ColumnGroup( txt);
        top.add(next);
        DSSPathname pathname = new DSSPathname();

        // Duration i owns columns 2i+1 and 2i+2, so duration index 1 groups columns 3 and 4 under
        // its duration number.
        for (int i=0; i<_durationDataList.size(); ++i)
        {
            DurationDataSet dds = _durationDataList.get(i);
            int duration =dds.getDuration();
            ColumnGroup cg = new ColumnGroup(Integer.toString(duration));
            cg.add( tcm.getColumn(i*2+1));
            cg.add( tcm.getColumn(i*2+2));
            next.add(cg);
        }

        _volumeDurationTable.repaint();
        return newModel;
    }

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("VolumeDurationTableTab.HelpID").getText();
	}

	/**
	 * fill the panel with data from the object
	 */
	public void fillPanel( NamedType dobj)
	{
	    // Any other object type leaves the tab untouched.
	    if ( !(dobj instanceof VolumeFrequencyAnalysis))
	        return;
	    _volumeDurationTable.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
	    _analysis = (VolumeFrequencyAnalysis)dobj;
	    VolumeDurationAnalysis analysis = new VolumeDurationAnalysis();
	    AnalysisResult results=null;
	    try
        {
	        // Stored results are read from the editor's XML file; on an exception the message is
	        // printed and the method returns after _analysis has already been replaced, leaving
	        // the table as it was.
	        String resultsFile = _editor.getXMLFile();
            results = analysis.getResult( resultsFile);
        }
        catch (Exception e)
        {
            System.out.println( "fillPanel:exception " + e);
            return;
        }
	    // The checkbox is restored from the analysis before the table is filled, and
	    // editDataCheckAction then syncs the extract button with it.
	    _editDataCheck.setSelected( _analysis.allowsDurationTableEditing());
	    _durationDataList = results.getDurationData();
	    fillExtractResults(_durationDataList);
	    editDataCheckAction();
	}

	/**
	 * return a human-readable title to be used in a tab.
	 * @return the tab title
	 */
    @Override
    public String getTabname()
    {
        return _tabname;
    }

    /**
	 * save data from the panel in the object, return true on success.<br>
	 * This is called by editors, so this code should unconditionally save data,
	 * not modify any dirty flag.
	 */
	public boolean savePanel( NamedType dobj)
	{
	    VolumeFrequencyAnalysis gfa;
	    // Falls back to the analysis stored by fillPanel; with neither, nothing is saved.
	    if (dobj instanceof VolumeFrequencyAnalysis)
    	    gfa= (VolumeFrequencyAnalysis)dobj;
	    else
	        gfa = _analysis;
	    if (gfa == null)
	        return true;

        // Commits any cell still being edited so its value reaches the model before the modified
        // check; series are written to DSS only when the table was changed.
        _volumeDurationTable.commitEdit(true);
	    if (_volumeDurationTable.isModified())
	        _tableModel.saveTable();
	    
	    // save whether or not editing is allowed for the next time.
	    gfa.setAllowDurationTableEditing( _editDataCheck.isSelected());

	    // Always reports success, including when nothing was written.
	    return true;
	}

    /**
     * @return the durationDataList
     */
    public List<DurationDataSet> getDurationDataList()
    {
        return _durationDataList;
    }

    /**
     * Refiring the data makes every value cell read the precision from the results display again.
     */
    @Override
    public void resultsPrecisionChanged(ResultsPrecision obj)
    {
        ((AbstractRmaTableModel)_volumeDurationTable.getModel()).fireTableDataChanged();
    }


    private class VolumeDurationTableModel extends AbstractRmaTableModel
    {
        /**
         * One series per duration in the order added; index i backs columns 2i+1 and 2i+2.
         */
        private Vector<TimeSeriesContainer> _tscList = new Vector<TimeSeriesContainer>();
        /**
         * Reused for every date conversion instead of allocating one per cell.
         */
        private HecTime _time = new HecTime();
        /**
         * One year offset per row, taken from the first series and added to the calendar year in
         * the Year column.
         */
        private List<Integer> _yearModifiers = new ArrayList<Integer>();
        private ParamDouble _paramDouble;

        public VolumeDurationTableModel( String [] headers)
        {
            m_columnNames = headers;
            _paramDouble = new ParamDouble();
            // The unit system is taken from the current project when the model is created.
            _paramDouble.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
        }

        /**
         * Write the table's time series back to DSS.
         */
        public void saveTable()
        {
            if ( _tscList == null)
                return;
            // Writes every series, not only the ones with edited cells.
            for (int i=0; i<_tscList.size(); ++i)
            {
                TimeSeriesContainer tsc = _tscList.get(i);
                DssFileManagerImpl.getDssFileManager().write(tsc);
            }
        }
        
        /**
         * Return a Vector of TimeSeriesContainer objects, one per duration.
         * @return Vector of TimeSeriesContainer objects
         */
        public Vector<TimeSeriesContainer> getTimeSeriesContainers()
        {
            return _tscList;
        }

        @Override
        public void setValueAt(Object obj, int row, int col)
        {
            // Edits are ignored for negative indexes, an empty model, the Year column and every
            // odd date column.
            if ((row < 0) || (col < 0))
                return;
            if ( _tscList.size() == 0)
                return;
            else if (col == 0)
                return;
            if (col % 2 == 0)
            {
                // this is a data column.  column 2 is index 0
                int idx = (col-1)/2;
                TimeSeriesContainer tsc = _tscList.get(idx);
                // Rows beyond this series' length are ignored, since a shorter series leaves blank
                // cells there.
                if (row >= tsc.numberValues)
                    return;
                // The parsed value replaces the value in the series itself, which saveTable later
                // writes out.
                tsc.values[row] = RMAIO.parseDouble(obj);
                fireTableCellUpdated(row, col);
            }
            // we don't allow editing dates
        }

        /**
         * Get the value for the specified cell.  Date columns return a string.
         * Data columns return a ParamDouble object.
         */
        @Override
        public Object getValueAt(int row, int col)
        {
            if ((row < 0) || (col < 0))
                return null;
            if ( _tscList.size() == 0)
                return null;
            else if (col == 0)
            {
                // The Year column uses the first series' times; e.g. a time in 1995 with offset 1
                // shows "1996", while offset 0 returns the year unchanged.
                TimeSeriesContainer tsc = _tscList.get(0);
                _time.set( tsc.times[row]);
                int mod = _yearModifiers.get(row);
                if (mod != 0)
                {
                	int year = RMAIO.parseInt(_time.year());
                    year += mod;
                    return String.valueOf(year);
                }
                else
                	return _time.year();
            }
            // Both columns of a duration map to the same series: columns 3 and 4 both give index
            // 1.
            int idx = (col - 1) / 2;
            TimeSeriesContainer tsc = _tscList.get(idx);
            if (row >= tsc.numberValues)
                return null;
            if (col % 2 ==0)
            {
                // The parameter id is updated only when the series units match a known parameter,
                // otherwise the previous id stays; precision is always the volume parameter's.
                Parameter param = Parameter.getParameterForUnitsString(tsc.units);
                if (param != null)
                    _paramDouble.setParameterId( param.getParameterId());
                _paramDouble.setValue(tsc.values[row]);
                int precision = _resultsDisplay.getPrecisionForParam( Parameter.PARAMID_VOLUME); 
                _paramDouble.setPrecision( precision);
                try
                {
                    // A clone is returned because the same ParamDouble is reset for every cell.
                    return _paramDouble.clone();
                }
                catch (CloneNotSupportedException e)
                {
                    return _paramDouble;
                }
            }
            // Odd columns show the series time as a date string.
            _time.set( tsc.times[row]);
            return _time.date( -111);
        }

        @Override
        public int getRowCount()
        {
            // Row count follows the first series only; cells of shorter series past their end come
            // back null.
            if ( _tscList.size() == 0)
                return 0;
            TimeSeriesContainer tsc = _tscList.get(0);
            return tsc.numberValues;
        }

        /**
         * Add the time series of one duration to the table.
         */
        public void addTimeSeries(TimeSeriesContainer tsc)
        {
            _tscList.add(tsc);
            fireTableDataChanged();
            // Each time of the first series yields one offset from SSPUtils.determineAnalysisYear
            // using _yearFirstMonth, which therefore must be set before the first add.
            if (_tscList.size() == 1)
            {
                // the first series determines the year modifiers of the Year column
                for (int i=0; i<tsc.times.length; ++i)
                {
                    _time.set( tsc.times[i]);
                    _yearModifiers.add( SSPUtils.determineAnalysisYear( _yearFirstMonth, _time));
                }
            }
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            // Only value columns are editable, and only while the checkbox is selected.
            boolean editable = _editDataCheck.isSelected();
            if ( col > 0 && col % 2 ==0)
                return editable;
            return false;
        }

    }


    /**
     * @return whether editing of the table is allowed
     */
    public boolean allowsEditing()
    {
        // Reads the checkbox directly, so a toggle counts before it is saved to the analysis.
        return _editDataCheck.isSelected();
    }
    

}

/*
 * Shows the results of a balanced hydrograph analysis as a table and a plot side by side.
 * fillPanel accepts an analysis and, on the event thread, builds column headers from each
 * hydrograph's probability. It then calls getPlotLayout, which reads the hydrographs into a shared
 * list and reports their parameter name, and gives that list to a new table model and to the plot
 * panel. The table model takes times from the first series for column 0 and puts one hydrograph in
 * each later column, formatting values with a parameter built from _parameterName and a precision
 * from ResultsDisplay. updatePlotToUserDates then pins the plot's x axis to the analysis dates.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.geometry.Axis;
import hec.geometry.AxisProp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.BalancedHydrograph;
import hec2.gfa.model.BalancedHydrographResult;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.editors.BalancedHydrographEditor;
import hec2.ssp.model.BalancedHydrographAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAIO;

public class BalancedHydroResultsTab extends AbstractHelpPanel
{
	private BalancedHydrographAnalysis _analysis;
	/**
	 * Static, so one value is shared by every tab; it is set in buildControls and read by
	 * getTabname and by the static getPlotLayout, which sees null if no tab has been built yet.
	 */
	private static String _title;
	private RmaJTable _resultsTable; 
	private G2dPanel _plotPanel;
	private BalancedHydrographEditor _parent;
	/**
	 * C part of a hydrograph pathname, set by fillPanel or updateDataInfo;
	 * ResultsTableModel.updateDataInfo turns it into the Parameter used to format cells.
	 */
	private String _parameterName;
	private String _dataUnits;
	private ResultsTableModel _resultsTableModel;
	
    public BalancedHydroResultsTab(BalancedHydrographEditor parent) 
    {
	        super(new GridBagLayout());
	        _parent = parent;
	        buildControls();
	}
	

	/**
	 * Builds a one-column (date) table and an empty plot; fillPanel later swaps in a model sized
	 * to the actual result.
	 */
	protected void buildControls()
    {
		_title = SSPI18n.getI18n("BalancedHydrograph.ResultsTab.Title").getText();
		
		String[] headers = new String[] { SSPI18n.getI18n("BalancedHydrograph.ResultsTab.Header.Date").getText() };
		
		_resultsTableModel = new ResultsTableModel(headers);
		// Read-only table whose scroll pane asks for room for fifteen rows whatever the row count.
		_resultsTable = new RmaJTable(this,headers)
        {
            public boolean isCellEditable(int row, int col)
            {
                return false;
            }
            @Override
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = getRowHeight() * 15;
                return d;
            }
        };
        _resultsTable.setModel(_resultsTableModel);
        MleHeadRenderer renderer = _resultsTable.setMlHeaderRenderer();
        // Header text is split onto separate lines at each "|" character.
        renderer.setSeparatorToken("|");
		
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		// Equal weights on table and plot make them share extra space.
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_resultsTable.getScrollPane(), gbc);
		
        _plotPanel = new G2dPanel();       

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER ends the grid row, so the plot sits to the right of the table in the same row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        
        add(_plotPanel, gbc);
     
    }
	
	@Override
	protected String getHelpIDString() { 
		System.out.println("getHelpIDString TODO implement me");
		return null;
	}

	@Override
	public String getTabname() {
		return _title;
	}

	/**
	 * Objects that are not BalancedHydrographAnalysis are ignored, leaving the previous display in
	 * place.
	 */
	public void fillPanel(final NamedType dobj) {

		if (!(dobj instanceof BalancedHydrographAnalysis))
        {
            return;
        }
		
        _analysis = (BalancedHydrographAnalysis) dobj;
        
        // we can't assume this is called from the swing thread 
        EventQueue.invokeLater(new Runnable()
        {
        	
            public void run()
            {
            	// The result is read when the runnable runs, not when fillPanel is called; any
            	// result that is not a BalancedHydrographResult leaves the table and plot
            	// unchanged.
            	AnalysisResult results = _analysis.getResult();
                if (results instanceof BalancedHydrographResult)
                {
                	List<TimeSeriesContainer> data = new ArrayList<TimeSeriesContainer>();
                	BalancedHydrographResult bhr = (BalancedHydrographResult)results;
                	List<BalancedHydrograph> hydroList = bhr.getBalancedHydrographList();
                	int size = hydroList.size();
                	// One date column plus one per hydrograph; three hydrographs give four
                	// columns.
                	String[] headers = new String[size + 1];
                	headers[0] = SSPI18n.getI18n("BalancedHydrograph.ResultsTab.Header.Date").getText();
                	for (int i = 0; i < size; i++)
                	{
                		BalancedHydrograph bh = hydroList.get(i);
                		headers[i + 1] = SSPI18n.getI18n("BalancedHydrograph.ResultsTab.Header.Hydrograph").format(bh.getProbability());
                	}               	
                	
                	// One-element out parameter: getPlotLayout writes the C part of each
                	// hydrograph's pathname into it, so the last one is kept; it stays null when
                	// there are no hydrographs.
                	String paramName[] = new String[1];
                	PlotLayout playout =  getPlotLayout(_analysis, data, paramName);
                	playout.setHasToolbar(false);
                	_parameterName = paramName[0];

                    
                    // A new model is needed because the column count follows the result; each new
                    // model also registers itself with ResultsDisplay in its constructor.
                    _resultsTableModel = new ResultsTableModel(headers);
                    _resultsTable.setModel(_resultsTableModel);
                	_resultsTable.setDoubleCellEditor(1, size);             	
                	_resultsTable.setHorizontalAlignment(4, 0);
                	// Set again after the model swap so hydrograph headers containing "|" are
                	// drawn over several lines.
                	MleHeadRenderer renderer = _resultsTable.setMlHeaderRenderer();
                	renderer.setSeparatorToken("|");
                    
                	_resultsTableModel.setData(data);
                	
                	
                	// With no hydrographs the built layout is discarded and the plot is cleared
                	// and titled.
                	if (data.size() > 0)
                	{
                		_plotPanel.buildComponents(playout);
                    	_plotPanel.paintGfx();
                    	// Axis limits are applied after buildComponents, since the viewports it
                    	// changes exist only once the plot is built.
                    	updatePlotToUserDates(_plotPanel, _analysis);
                    }
                	else
                	{
                	    _plotPanel.clearPanel();
                	    _plotPanel.setTitle(_analysis.getName().concat(" ").concat(_title));
                	    _plotPanel.paintGfx();
                	}
                }
            }
        });    
	}
	
	/**
	 * Fixes the x axis of the first viewport to the analysis start and end dates. An undefined or
	 * null date leaves that end of the axis automatic.
	 */
	public static void updatePlotToUserDates(final G2dPanel plotPanel, BalancedHydrographAnalysis analysis)
    {
        // Before the plot is built there may be no viewports; then nothing is changed.
        Viewport[] viewports = plotPanel.getViewports();   
        if (viewports != null && viewports.length > 0)
        {
            HecTime clipStart = new HecTime();
            HecTime clipEnd = new HecTime();
            
            HecTime endDate = analysis.getEndDate();
            HecTime startDate = analysis.getStartDate();
            Axis xAxis = viewports[0].getAxis("x1");
            
            AxisProp axisProp = xAxis.getAxisProp();
            // Each end is handled on its own: a defined start with an undefined end fixes the
            // minimum and leaves the maximum automatic.
            if (endDate != null && endDate.isDateDefined())
            {
                clipEnd.set(endDate);
                axisProp.setAutomaticViewMax(false);
                axisProp.setActualMaxScaleValue(clipEnd.value());
            }
            
            if (startDate != null && startDate.isDateDefined())
            {
                clipStart.set(startDate);
                axisProp.setAutomaticViewMin(false);
                axisProp.setActualMinScaleValue(clipStart.value());
            }
            xAxis.setAxisProp(axisProp);
           
            plotPanel.invalidate();
            plotPanel.doLayout();
            plotPanel.paintGfx();
            plotPanel.repaint();
        }       

    }
	
	/**
	 * Appends one renamed series per hydrograph to the caller's list without clearing it, writes
	 * parameterName[0], which needs at least one slot when hydrographs exist, and returns a
	 * one-viewport layout; a result of another type yields an empty viewport.
	 */
	public static PlotLayout getPlotLayout(BalancedHydrographAnalysis analysis, List<TimeSeriesContainer> data, String [] parameterName)
	{
		PlotLayout playout = new PlotLayout();
        ViewportLayout viewport = playout.addViewport();
        
        AnalysisResult results = analysis.getResult();
        Data dataset = analysis.getDataSet();
        if (results instanceof BalancedHydrographResult)
        {			
        	BalancedHydrographResult bhr = (BalancedHydrographResult)results;
        	List<BalancedHydrograph> hydroList = bhr.getBalancedHydrographList();
        	int size = hydroList.size();
        	// Built the same way as in fillPanel, but used here only to name each curve.
        	String[] headers = new String[size + 1];
        	headers[0] = SSPI18n.getI18n("BalancedHydrograph.ResultsTab.Header.Date").getText();
        	for (int i = 0; i < size; i++)
        	{
        		BalancedHydrograph bh = hydroList.get(i);
        		headers[i + 1] = SSPI18n.getI18n("BalancedHydrograph.ResultsTab.Header.Hydrograph").format(bh.getProbability());
        	}   	
        	        	
        	DSSPathname dssPath = new DSSPathname();
        	for (int i = 0; i < size; i++)
        	{
        		
        		BalancedHydrograph bh = hydroList.get(i);
        		TimeSeriesContainer tsc = bh.readHydrograph();
        		// Header to curve name: "|" becomes a space, parentheses are removed, then
        		// everything through the first space is dropped, so a header A|(0.01) becomes A
        		// 0.01 and then 0.01.
        		tsc.version = RMAIO.replace(headers[i + 1], "|", " ");
        		tsc.parameter = "";
        		tsc.location = "";
        		tsc.version = RMAIO.removeChar(tsc.version,'(');
        		tsc.version = RMAIO.removeChar(tsc.version,')');
        		int idx = tsc.version.indexOf(' ');
        		if (idx > -1)
        		{
        			tsc.version = tsc.version.substring(idx + 1);
        		}
        		data.add(tsc);
		        // With several hydrographs, each iteration overwrites the slot, so the last
		        // pathname's C part wins.
		        dssPath.setPathname(tsc.fullName);
		        parameterName[0] = dssPath.cPart();
        	}
        	// The axis label and the dataset curve are added only when at least one hydrograph was
        	// read.
        	if (data.size() > 0)
        	{                     	
                for (int i = 0; i < data.size(); i++)
                {
                    viewport.addCurve("Y1", data.get(i));   
                }
        		
        		playout.setTitle(analysis.getName().concat(" ").concat(_title));
        		// Labels come from the analysis first, then from the dataset's time series when
        		// blank, then fall back to ""; a parameter Flow with blank units and dataset units
        		// cfs gives "Flow in cfs".
        		String param = bhr.getAnalysis().getParameterLabel();
        		String units = bhr.getAnalysis().getUnitsLabel();
        		if (param == null || param.isEmpty())
        		{
        		    DataContainer dc = dataset.getDataContainer();
        		    if (dc instanceof TimeSeriesContainer)
        		    {
        		        param = ((TimeSeriesContainer)dc).parameter;
        		    }
        		}
        		if (units == null || units.isEmpty())
        		{
                    DataContainer dc = dataset.getDataContainer();
                    if (dc instanceof TimeSeriesContainer)
                    {
                        units = ((TimeSeriesContainer)dc).units;
                    }
        		}
        		
        		if (units == null)
                {
    			    units = "";
                }
                if (param == null)
                {
                    param = "";
                }       			
        		String txt = param + " in " + units;
        		viewport.setAxisLabel("Y1", txt);
        		// The dataset's own container goes on the same Y1 axis as the last curve; it is
        		// not in data, so the table does not show it.
        		viewport.addCurve("Y1", dataset.getDataContainer());   		
        	}
        }

        return playout;
	}
	
	public boolean savePanel(NamedType dobj) {
		return true;
	}
	
	/**
	 * Replaces the parameter name, rebuilds the model's Parameter and repaints the table.
	 */
	public void updateDataInfo(String cpart, String units)
    {
        _parameterName = cpart;
        _dataUnits = units;
        _resultsTableModel.updateDataInfo();
        
        _resultsTable.repaint();
        
    }
	/**
	 * Inner class so it can read the tab's _parameterName and _resultsTable; as a ResultsDisplay
	 * listener it repaints when precision changes.
	 */
	class ResultsTableModel extends AbstractRmaTableModel implements ResultsDisplayListener
    {
        private List<TimeSeriesContainer> _data = new ArrayList<TimeSeriesContainer>();
        private HecTime _time = new HecTime();       
        private ParamDouble _paramDouble;
        private int _precision;
        private Parameter _param;
        ResultsTableModel(String[] headers)
        {
            m_columnNames = headers;
            
            _paramDouble = new ParamDouble();          
            // The unit system is read from the current project once, when the model is
            // constructed.
            _paramDouble.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
            ResultsDisplay.getInstance().addResultsDisplayListener(this);
        }

        /**
         * This allows you to change the data in this tab at any time.
         * 
         * @param data The new data, which the caller is responsible
         * for being in a compatible format.
         */
        public void setData(List<TimeSeriesContainer> data)
        {
            _data.clear();
            
            if (data != null)
            {
                _data.addAll(data);
            }
            fireTableDataChanged();
        }

        /**
         * Row count is the number of values in the first series; every other column is read at the
         * same row index, so all hydrographs are expected to have at least that many values.
         */
        public int getRowCount()
        {
        	if (_data.size() == 0)return 0;
        	TimeSeriesContainer tsc = _data.get(0);
        	if (tsc == null)return 0;
            return tsc.numberValues;
        }

        public Object getValueAt(int row, int col)
        {
            //Check the range of the row and column.
            if ((row < 0) || (col < 0)) return null;

            if (col == 0)
            {
            	// Column 0 takes times from the first series; the single shared _time is changed
            	// and returned on each call, so a caller must use it before the next call.
            	TimeSeriesContainer tsc = _data.get(col);
                _time.set(tsc.times[row]);
                return _time;
            }
            	// Column c maps to hydrograph c-1.
            	TimeSeriesContainer tsc = _data.get(col-1);
                double val = tsc.values[row];
                // The Parameter is built lazily on the first value cell.
                if (_param == null)
                {
                	updateDataInfo();
                }
                if (_param != null)
                {
                    _paramDouble.setParameterId(_param.getParameterId());
                    // Precision is per parameter ID; a -1 becomes 3 decimals, and while _param is
                    // null the last precision is reused, starting at 0.
                    _precision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());
                }               
                _paramDouble.setValue(val);
                if (_precision == -1)_precision = 3;
                _paramDouble.setPrecision(_precision);
                
                try
                {
                    // _paramDouble is reused for every cell, so a clone is returned to keep each
                    // cell's value; a failed clone yields an empty cell.
                    return _paramDouble.clone();
                }
                catch (Exception e)
                {
                    return null;
                }
            
        }
        public void updateDataInfo()
        {
            // Without a parameter name there is nothing to build, so _param stays as it was.
            if (_parameterName == null) return;
            try
            {
                _param = new Parameter(_parameterName);
                fireTableDataChanged();
            }
            catch (DataSetIllegalArgumentException e)
            {
                // On failure _param keeps its old value, possibly null, so lookups are retried on
                // later cells. No change is fired, as getValueAt calls this while the table paints.
                System.out.println("updateDataInfo: failed to get Parameter for " + _parameterName);
            }
        }
        /**
         * Repainting makes getValueAt read the new precision for every visible cell.
         */
        @Override
        public void resultsPrecisionChanged(ResultsPrecision obj)
        {
           _resultsTable.repaint();            
        }        
    }
}

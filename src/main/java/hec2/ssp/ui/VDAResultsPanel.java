/*
 * Shows the results of a volume-duration analysis in two read-only tables, one of exceedance
 * values and one of statistics, each with one duration per column under a grouped header, plus a
 * label that appears when the inputs changed after the last compute. The constructor lays out the
 * label and placeholder tables. fillPanel(NamedType) records the analysis, then
 * fillPanel(AnalysisResult) reads one paired-data curve per duration from the project's study DSS
 * file, builds new table models, headers and sorters, and rechecks whether the results are out of
 * date. A non-null result needs the analysis set first, because the header text uses its name.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;
import hec.util.NumericComparator;
import hec.util.ParamDoubleComparator;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.gfa.model.VolumeDurationAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

/**
 * Volume-Duration Analytical results panel.
 */

public class VDAResultsPanel extends AbstractHelpPanel implements ChangeListener, ResultsDisplayListener
{
	private String _tabname;
	private RmaJTable _exceedanceTable;
	private GroupableTableHeader _exceedanceGroupableHeader;
	private ColumnGroup _exceedanceTopCg;
	/**
	 * Replaced by a new model on each non-null fillPanel(AnalysisResult); the stats model is
	 * handled the same way.
	 */
	private VolDurationTableModel _exceedanceTableModel;

	private VolumeDurationAnalyticalTab _parent;
	private JLabel _outofDateLabel;
	
	/**
	 * Set only by fillPanel(NamedType); supplies the header name and the last-modified time for
	 * the out-of-date check.
	 */
	private VolumeFrequencyAnalysis _analysis;
	private AnalysisResult _results;
	
	private boolean _useLogTrans;
	
	/**
	 * Stays null until the first non-null result, so this panel registers as a listener only once.
	 */
	private ResultsDisplay _resultsDisplay;
	
	private TableRowSorter _exceedanceSorter;
	/**
	 * A single instance is reused as the comparator for every duration column each time the sorter
	 * is rebuilt.
	 */
	private ParamDoubleComparator _pdComparator;
	
	private RmaJTable _statsTable;
	private VolDurationStatsTableModel _statsTableModel;
	private GroupableTableHeader _statsGroupableHeader;
	private ColumnGroup _statsTopCg;

	/**
	 * Creates a new VDAResultsPanel
	 */
	public VDAResultsPanel(VolumeDurationAnalyticalTab tab)
	{
		super(new GridBagLayout());
		_parent = tab;
		buildControls();
		addListeners();
	}

	/**
	 * builds the controls and adds them to panel.
	 */
	private void buildControls()
	{
		_tabname = SSPI18n.getI18n("VDA.Analytical.ResultsPanel.Title").getText();
		
		_outofDateLabel = SSPI18n.getI18n("Bulletin17BResultsPanel.OutOfDateLabel").createJLabel();
		_outofDateLabel.setVisible(false);
		
		final GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;		
		add(_outofDateLabel,gbc);
		
		
		// The viewport is fixed at 400 pixels wide and 11 rows high, whatever the model holds.
		_exceedanceTable = new RmaJTable(this)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.width = 400;
	            d.height = 11 * getRowHeight();
	            return(d);
			}
		};

		_exceedanceGroupableHeader = new GroupableTableHeader(_exceedanceTable.getColumnModel());
		_exceedanceTable.setTableHeader(_exceedanceGroupableHeader);
		// Three empty arguments fill the header placeholders until real analysis name, data name
		// and units are known.
		String[] args = new String[]{"","",""};
		String txt = SSPI18n.getI18n("VDA.Analytical.Table.TopHeader").format(args);
		_exceedanceTopCg = new ColumnGroup(txt);
		_exceedanceGroupableHeader.addColumnGroup(_exceedanceTopCg);
		// Only column 0 of the placeholder model is grouped here; fillPanel rebuilds the group
		// over all columns.
		_exceedanceTopCg.add(_exceedanceTable.getColumnModel().getColumn(0));
		
		// The sorter is bound to the current model, so fillPanel builds a new one whenever it
		// swaps the model.
		_exceedanceSorter = new TableRowSorter(_exceedanceTable.getModel());   
		_exceedanceSorter.setComparator(0,new NumericComparator());
		_pdComparator = new ParamDoubleComparator();
		_exceedanceTable.setRowSorter(_exceedanceSorter);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;		
		add(_exceedanceTable.getScrollPane(),gbc);
		
		// Same fixed width as the exceedance table, but 14 rows high.
		_statsTable = new RmaJTable(this)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.width = 400;
	            d.height = 14 * getRowHeight();
	            return(d);
			}
		};

		_statsGroupableHeader = new GroupableTableHeader(_statsTable.getColumnModel());
		_statsTable.setTableHeader(_statsGroupableHeader);
		txt = SSPI18n.getI18n("VDA.Analytical.Table.StatisticsHeader").format(args);
		_statsTopCg = new ColumnGroup(txt);
		_statsGroupableHeader.addColumnGroup(_statsTopCg);
		_statsTopCg.add(_statsTable.getColumnModel().getColumn(0));

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0505;		
		add(_statsTable.getScrollPane(),gbc);
	}

	/**
	 * Adds listeners to components.
	 */
	private void addListeners()
	{
	}

	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("VDA.Analytical.ResultsPanel.HelpID").getText();
	}

	/**
	 * Sets the panel to reflect the contents of the data object.
	 * @param dobj the analysis that this panel represents.
	 */
	public void fillPanel(NamedType dobj)
	{
		// Any other object is ignored, and the previously recorded analysis is kept.
		if (dobj instanceof VolumeFrequencyAnalysis)
		{
			_analysis = (VolumeFrequencyAnalysis)dobj;
		}
	}
	
	public String getTabname()
	{
		return(_tabname);
	}

	/**
	 * Only refreshes the out-of-date label as this panel is read only.
	 * @param dobj the analysis that this panel represents.
	 * @return always <code>true</code>
	 */
	public boolean savePanel(NamedType dobj)
	{
		checkOutOfDate();
		return(true);
	}
	
	public void fillPanel(AnalysisResult result)
	{
		// Clearing comes before the null check, so a null result leaves the exceedance table empty
		// and the remaining state unchanged.
		_exceedanceTable.deleteCells();
		if (result == null)
			return;
		_exceedanceTable.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());

		SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		_results = result;
		// ResultsDisplay.getInstance() is shared, so registering only once avoids repeated
		// precision callbacks.
		if (_resultsDisplay == null)
		{
			_resultsDisplay = ResultsDisplay.getInstance();
			_resultsDisplay.addResultsDisplayListener(this);
		}
		List<DurationDataSet> durationDataList = result.getDurationData();
		int cnt = durationDataList.size();
		
		String dssFile = proj.getStudyDssFile();
		DSSIdentifier dssId = new DSSIdentifier(dssFile);
		
		// Each header array has column 0 for its row label and column i+1 for duration i.
		String[] headers1 = new String[cnt+1];
		headers1[0] = SSPI18n.getI18n("VDA.Analytical.Table.ExodncProbHeader").getText();
		String[] headers2 = new String[cnt+1];
		String[] headers3 = new String[cnt+1];
		
		headers2[0] = SSPI18n.getI18n("VDA.Analytical.Table.StatisticsHeader").getText();
		headers3[0] = SSPI18n.getI18n("VDA.Analytical.Table.UserStatisticsHeader").getText();
		List<PairedDataContainer> pdcList = new ArrayList<PairedDataContainer>(cnt);
		String dataUnits = "";
		String dataName = "";
		
		if (_parent != null)
		{
			_parent.getEditor().getOptionsTab().getDataName();
		}
		
		for (int i=0;i<cnt;i++)
		{
			DurationDataSet dataSet = durationDataList.get(i);
			int duration = dataSet.getDuration();
			String durationText = String.valueOf(duration);
			headers3[i+1] = durationText;
			headers2[i+1] = durationText;
			headers1[i+1] = durationText;
			
			// The user-statistics curve wins over the sample curve, and the first curve found
			// supplies the data name and units.
			FrequencyCurve fc = dataSet.getUserStatsFrequencyCurve();
			if (fc == null)
				fc = dataSet.getSampleFrequencyCurve();
			if (fc != null)
			{
				if (dataName == null || dataName.length()==0)
					dataName = fc.getParameterLabel();
				if (dataUnits == null || dataUnits.length() == 0)
					dataUnits = fc.getUnitsLabel();
			
				String pathname = fc.getPathname();
				// One identifier is reused and its path is overwritten on each pass, so each read
				// targets the current curve in the study DSS file.
				dssId.setDSSPath(pathname);
				PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
				pdcList.add(pdc);
			}
			else
			{
				// A null entry keeps pdcList aligned with durationDataList. With three durations
				// where the second has no curve, the list is [pdc, null, pdc], so column 2 still
				// maps to duration 2.
				pdcList.add(null);
			}
		}
		// Units and name fall back to the editor's options tab only when no curve supplied them.
		if ((dataUnits == null || dataUnits.length()==0) && _parent != null)
		{
			dataUnits = _parent.getEditor().getOptionsTab().getDataUnits();
		}
		if ((dataName == null || dataName.length() == 0) && _parent != null)
		{
			dataName = _parent.getEditor().getOptionsTab().getDataName();
		}
		_exceedanceTableModel = new VolDurationTableModel(headers1,headers2,headers3,pdcList,durationDataList);
		_exceedanceTable.setModel(_exceedanceTableModel);
		
		_statsTableModel = new VolDurationStatsTableModel(headers1,headers2,headers3,pdcList,durationDataList,_statsTable);
		_statsTable.setModel(_statsTableModel);

		// Old groups are removed before the new one is added, so groups do not pile up across
		// refills.
		_exceedanceGroupableHeader.removeAllColumnGroups();
		
		
		// _analysis must already be set by fillPanel(NamedType), or this dereference fails.
		String[] args = new String[]{_analysis.getName(),
									 dataName,
									 dataUnits
									 };
		String txt = SSPI18n.getI18n("VDA.Analytical.Table.TopHeader").format(args);
		_exceedanceTopCg = new ColumnGroup(txt);
		TableColumnModel tcm = _exceedanceTable.getColumnModel();
		for (int i=0;i<tcm.getColumnCount();i++)
		{
			_exceedanceTopCg.add(tcm.getColumn(i));
		}
		_exceedanceGroupableHeader.addColumnGroup(_exceedanceTopCg);
		// Applies to columns 1 through headers1.length-1, which is every duration column; three
		// durations give columns 1 to 3.
		_exceedanceTable.setDoubleCellEditor(1,headers1.length-1);
		_exceedanceTable.setHorizontalAlignment(SwingConstants.CENTER, SwingConstants.CENTER);
		_exceedanceTable.setEditable(false);
		
		// A new sorter is needed because the model was replaced. Column 0 sorts numerically and
		// every later column uses the shared comparator.
		_exceedanceSorter = new TableRowSorter(_exceedanceTable.getModel());
		_exceedanceTable.setRowSorter(_exceedanceSorter);
		_exceedanceSorter.setComparator(0,new NumericComparator());
		for (int i=1;i<_exceedanceTable.getColumnCount();i++)
		{
			_exceedanceSorter.setComparator(i,_pdComparator);			
		}
		
		txt = SSPI18n.getI18n("VDA.Analytical.Table.StatisticsHeader").format(args);
		_statsTopCg = new ColumnGroup(txt);
		tcm = _statsTable.getColumnModel();
		for (int i=0;i<tcm.getColumnCount();i++)
		{
			_statsTopCg.add(tcm.getColumn(i));
		}
		_statsGroupableHeader.addColumnGroup(_statsTopCg);
		_statsTable.setDoubleCellEditor(1,headers1.length-1);
		_statsTable.setHorizontalAlignment(SwingConstants.CENTER, SwingConstants.CENTER);
		_statsTable.setEditable(false);
		
		checkOutOfDate();
	}	
	
	
    /**
     * Shows the label when the later of the analysis modify time and the data's DSS modify time is
     * after the compute time. For example, analysis 100, data 150 and compute 120 give 150 > 120,
     * so the label shows.
     */
    protected void checkOutOfDate()
    {
    	// Without an analysis, a result, or the result's analysis, no comparison can be made, so
    	// the label is hidden.
    	if (_analysis == null || _results == null || _results.getAnalysis() == null)
    	{
    		_outofDateLabel.setVisible(false);
    		return;
    	}
    	long modTime = _analysis.getLastModifiedTime();
    	if (_parent != null)
    	{
    		Data data = _parent.getEditor().getDataSet();
    		if (data != null)
    		{
    			long dataModTime = data.getDssLastModifiedTime();
    			// -1 means the DSS modification time is unknown
    			if (dataModTime != -1L && dataModTime > modTime)
    				modTime = dataModTime;
    		}
    	}
    	// The cast requires the result's analysis to be a VolumeDurationAnalysis.
    	long compTime = ((VolumeDurationAnalysis)_results.getAnalysis()).getComputeTime();
	
    	_outofDateLabel.setVisible(modTime > compTime);
    }      
	/**
	 * The staleness check runs again each time the panel is shown, so edits made elsewhere are
	 * reflected.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		
		if (visible)
			checkOutOfDate();
	}    
	
	public RmaJTable getTable()
	{
		return(_exceedanceTable);
	}
	public void stateChanged(ChangeEvent e) 
	{
		// Printing is enabled only when the parent tab is selected in the editor and this panel is
		// selected within the parent; this requires a non-null _parent.
		boolean enabled = (_parent.getEditor().getSelectedTab() == _parent && _parent.getSelectedTab() == this);

		_parent.getEditor().setPrintButtonEnabled(enabled);
	}

	public void printReportAction()
	{
		// Only the exceedance table is printed.
		_exceedanceTable.printData();
	}
	/**
	 * Firing a data change makes the exceedance cells render again with the new precision.
	 */
	public void resultsPrecisionChanged(ResultsPrecision obj)
	{
		((AbstractRmaTableModel)_exceedanceTable.getModel()).fireTableDataChanged();			
	}	
}

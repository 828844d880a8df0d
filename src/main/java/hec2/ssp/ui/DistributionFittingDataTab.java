/*
 * Shows one data container in a three-column table (date or x ordinate, original value, filtered
 * value) and plots it beside the table as a histogram, a ranked chart or an x-y graph, with a
 * CardLayout panel switching between a HistogramChart and a G2dPanel. Loading an analysis reads a
 * processed record from a DSS file at a pathname built from the data's own pathname and the
 * analysis name, and saving writes the processed data back to that pathname. The filtered data is
 * not computed from the filter options directly. It is rebuilt from the table's rendered cell
 * colours and cached, with two dirty flags that table edits, filter changes and reloads set. Plot
 * actions, edits and reloads all pass through getFilteredData, which queues a replot on the event
 * thread whenever it rebuilds.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.chart.DistributionPlotTypes;
import hec.chart.HistogramChart;
import hec.chart.HistogramOptionsDialog;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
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

import hec2.ssp.editors.DataFilterEditor;
import hec2.ssp.editors.DistributionFittingEditor;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.DataFilterOptionColors;
import hec2.ssp.model.DataFilterOptions;
import hec2.ssp.model.DistributionFittingAnalysis;
import hec2.ssp.model.DistributionFittingDataPlotTypes;
import hec2.ssp.model.DistributionFittingDataTypes;
import hec2.ssp.model.DistributionFittingInput;
import hec2.ssp.util.SSPI18n;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.buttongroup.ButtonGroupUtils;
import rma.swing.table.TableColumnHider;
import rma.util.RMAIO;

/**
 * Panel for the data tab of the distribution fitting editor; the constructor must run
 * buildControls before addListeners, because the listeners attach to the table, model and buttons
 * that buildControls creates.
 */
public class DistributionFittingDataTab extends AbstractHelpPanel{
	
	
	/**
	 * Card names under which the histogram chart and the G2d panel are added to _plotPanel;
	 * CardLayout.show must be given the same strings.
	 */
	private static final String HISTOGRAM_CHART = "histogram";	
	private static final String G2D_CHART = "g2d";
	/**
	 * Static, so every instance of this tab shares one layout; getPlotLayout replaces it, and the
	 * popup plot built in createG2dPlotPanel reads it at the moment the popup opens.
	 */
	private static PlotLayout _plotLayout;
	private RmaJComboBox _dataTypeCombo;
	private String _tabName;
	/**
	 * Set only by fillPanel, and only for a DistributionFittingAnalysis; while it is null the
	 * filter dialog does nothing.
	 */
	private DistributionFittingAnalysis _analysis;
	private JPanel _leftPanel;
	private JPanel _rightPanel;
	private String[] _headers;
	private RmaJTable _dataTable;
	private JPanel _plotPanel;
	private JPanel _plotTypePanel;
	private JRadioButton _rankedRadio;
	private JRadioButton _histogramRadio;
	private JRadioButton _xyRadio;
	private JCheckBox _displayOrigDataCheck;
	private JButton _filterBtn;
	private DistributionFittingEditor _dfe;
	/**
	 * Table model that holds both the original and the processed container; the tooltip code
	 * reassigns this field from the table's current model.
	 */
	private DataContainerTableModel _DataContainerTableModel;
	private HistogramChart _histogramChart;
	/**
	 * Filtered container last produced for the charts; plotAction(DistributionPlotTypes) and the
	 * histogram options dialog do nothing while it is null.
	 */
	private DataContainer _container;
	/**
	 * One-element list wrapping _container, in the form HistogramChart and HistogramOptionsDialog
	 * take; rebuilt each time _container is refreshed with data.
	 */
	private List<DataContainer> _containers;
	private G2dPanel _g2dPlotPanel;
	ButtonGroup _plotTypesbg;
	/**
	 * Original container handed to updateDataInfo; it also backs getProcessedData when the model
	 * has no processed data, and its pathname is the base for the DSS record name.
	 */
	private DataContainer _dc;
	private JButton _advHistOptions;
	HistogramOptionsDialog _histogramOptionsdialog;
	/**
	 * Listener kept in a field so the table's paste override can detach and reattach the same
	 * instance.
	 */
	private TableModelListener _tableModelListener;
	private JMenuItem _includeValueMenuItem;
	private JMenuItem _excludeValueMenuItem;
	private ProcessedDataFilterCellRenderer _pdfcr;
	private TableColumnHider _hider;
	/**
	 * Dirty flags for the two caches below: when set, the next getProcessedData or getFilteredData
	 * call rebuilds its result instead of returning the cached one.
	 */
	private boolean _refreshProcessedData = false;
	private boolean _refreshFilteredData = false;
	/**
	 * Cached results of getProcessedData and getFilteredData; both stay null until data has been
	 * loaded.
	 */
	private DataContainer _processedData;
	private DataContainer _filteredData;
	
	
	 public DistributionFittingDataTab(final DistributionFittingEditor distributionFittingEditor) { 
		        super(new GridBagLayout());
		        _dfe = distributionFittingEditor;
		        
		        // The table model does not exist yet, so this yields null and _containers stays
		        // null until data is loaded. No replot is queued while there is no data.
		        _container = getFilteredData();
		        if(_container != null)
		        {
		        	_containers = new ArrayList<DataContainer>();
			        _containers.add(_container);
		        }
		        
		        // buildControls creates every component and the table model; addListeners attaches
		        // to them, so the order cannot be swapped.
		        buildControls();      
		        addListeners();
	}

	/**
	 * Builds the left side (parameter type combo, data table, show-original check box and filter
	 * button) and the right side (advanced histogram button, card-switched plot area and plot type
	 * radios), each laid out in its own GridBagLayout panel.
	 */
	private void buildControls() {
		
		_tabName = SSPI18n.getI18n("DistFitting.DataTab.Title").getText();
				
		_leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(
 			   GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1, 1.0,
 			   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0);
	     add(_leftPanel, gbc);
	     
	     _rightPanel = new JPanel(new GridBagLayout());
			gbc = new GridBagConstraints(
	 			   GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 2.0, 1.0,
	 			   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0);
		     add(_rightPanel, gbc);
		     
		     
		     //Parameter Type label and combo
		    JLabel label = SSPI18n.getI18n( "DistFitting.AnalysisTab.Label.ParamType").createJLabel();
			gbc = new GridBagConstraints(
		 	   GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
		 	   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
			_leftPanel.add(label, gbc);
		    
			_dataTypeCombo = new RmaJComboBox(DistributionFittingDataTypes.values());
			_dataTypeCombo.setModifiable(true);
			label.setLabelFor(_dataTypeCombo);
			gbc = new GridBagConstraints(
		 	   GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
		 	   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
			_leftPanel.add(_dataTypeCombo, gbc);
			_dataTypeCombo.setSelectedIndex(_dataTypeCombo.getItemCount() - 1);
									
			// The middle header is the literal "Original Data" instead of an i18n text, because
			// the column hider shows and hides that column by exactly this name.
			_headers = new String[]{SSPI18n.getI18n("DistFitting.AnalysisTab.TableHeader.Date").getText(),
					"Original Data", SSPI18n.getI18n("DistFitting.AnalysisTab.TableHeader.Filtered").getText()};
			_dataTable = new RmaJTable(this, _headers) 
			{
				// Sizes the scroll viewport to ten rows: with a row height of 16 the preferred
				// height is 160 pixels, whatever the row count.
				public Dimension getPreferredScrollableViewportSize() {
		            Dimension d = super.getPreferredScrollableViewportSize();
		            d.height = 10 * getRowHeight();
		            return d;
				}
				// Detaches the model listener during the paste, so the cells written one by one do
				// not each trigger a replot, and reattaches it in finally even if the paste
				// throws. The single fireTableDataChanged afterwards sends an UPDATE event, so the
				// listener refreshes the data and plot once. Exceptions from the paste are
				// dropped.
				public void paste(){
					try{
						getModel().removeTableModelListener(_tableModelListener);
						super.paste();
					} catch(Exception e) {	
					} finally{
						getModel().addTableModelListener(_tableModelListener);
					}
					((AbstractTableModel)getModel()).fireTableDataChanged();
				}

				// For the filtered column, the tooltip names the filter state behind the cell's
				// colour: it returns the description of the DataFilterOptionColors entry whose
				// colour is the same instance as the cell's foreground. It returns an empty string
				// when no entry matches.
				public String getToolTipText(MouseEvent e) {
					Point p = e.getPoint();
					  int rowIndex = rowAtPoint(p);
					  int colIndex = columnAtPoint(p);
					  int realColumnIndex = convertColumnIndexToModel(colIndex);
					  int realRowIndex = convertRowIndexToModel(rowIndex);
					  // Model index 2 is the filtered column whatever position the user has
					  // dragged it to.
					  if (realColumnIndex == 2) { // filtered column
					      _DataContainerTableModel = (DataContainerTableModel)getModel();
					      if(_DataContainerTableModel != null && _container != null){
					    	 for(DataFilterOptionColors entry: DataFilterOptionColors.values()){
					    		 if(DistributionFittingDataTab.getTableCellForeground(_dataTable,realRowIndex, colIndex) == entry.getColor()){
					    			 return entry.getDescription();
					    		 }
					    	 }
					    	 // Returned when no colour entry matches, so a filtered cell then
					    	 // shows no tooltip instead of the default one.
					    	 return "";
					      } else return super.getToolTipText(e);
					   } else{
					      return super.getToolTipText(e);
					   }
				}
			};

			// Built with the same headers as the table, so the column names that the hider relies
			// on match.
			_DataContainerTableModel = new DataContainerTableModel(_headers);
			_dataTable.setModel(_DataContainerTableModel);
			_dataTable.setDoubleCellEditor( 1 );
			_dataTable.setHorizontalAlignment(4, 0);
			_dataTable.removePopupMenuSumOptions();
			_dataTable.removePopupMenuInsertAppendOnly();
			// Registered for Object.class, so it draws every cell whose column class has no more
			// specific renderer; the colours it picks are what getFilteredData and the popup menu
			// logic read back.
			_pdfcr = new ProcessedDataFilterCellRenderer();
			_dataTable.setDefaultRenderer(Object.class, _pdfcr);
						
			gbc = new GridBagConstraints(
		    		GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
		    		GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5555, 0, 0);
		    _leftPanel.add(_dataTable.getScrollPane(), gbc);
		    
		    JPanel lowerTablePanel = new JPanel(new GridBagLayout());
		    gbc = new GridBagConstraints(
		    		GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0, 0,
		    		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000, 0, 0);
		    _leftPanel.add(lowerTablePanel, gbc);
		    _displayOrigDataCheck = SSPI18n.getI18n( "DistFitting.AnalysisTab.Checkbox.DisplayOrigData").createJCheckBox();		    
		    gbc = new GridBagConstraints(
		 	   GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.001, 0.0,
		 	   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		    lowerTablePanel.add(_displayOrigDataCheck, gbc);
		    _displayOrigDataCheck.setSelected(true);

		    _filterBtn = SSPI18n.getI18n( "DistFitting.AnalysisTab.Button.Filter").createJButton();
		    gbc = new GridBagConstraints(
			 	   GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.001, 0.0,
			 	   GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		    lowerTablePanel.add(_filterBtn, gbc);
		    
		    _advHistOptions = SSPI18n.getI18n( "DistFitting.AnalysisTab.Button.AdvHistOptions").createJButton();
		    gbc = new GridBagConstraints(
			 	   GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
			 	   GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
		    _rightPanel.add(_advHistOptions, gbc);
		    
		    // CardLayout shows one chart at a time; updateHistogram and createG2dPlotPanel each
		    // switch to their own card by name.
		    _plotPanel = new JPanel(new CardLayout());
		    gbc = new GridBagConstraints(
			 	   GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
			 	   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0);
		    _rightPanel.add(_plotPanel, gbc);
		    
		    _histogramChart=  new HistogramChart();
		    createG2dPlotPanel();
		    // The G2d panel is created here through createG2dPlotPanel, with no data yet, so both
		    // cards exist before any plot action runs.
		    _plotPanel.add(G2D_CHART, _g2dPlotPanel);
		    _plotPanel.add(HISTOGRAM_CHART, _histogramChart);
		 		    
		    // Plot Type
		    _plotTypePanel = new JPanel(new GridBagLayout());
		    String title = SSPI18n.getI18n( "DistFitting.AnalysisTab.Title.PlotType").getText();
		    _plotTypePanel.setBorder(BorderFactory.createTitledBorder(title));
            gbc = new GridBagConstraints(
		 	   GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
		 	   GridBagConstraints.NORTH, GridBagConstraints.NONE, RmaInsets.INSETS0000, 0, 0);
            _rightPanel.add(_plotTypePanel, gbc);

		    _rankedRadio = SSPI18n.getI18n( "DistFitting.AnalysisTab.Radio.Ranked").createJRadioButton();
		    _rankedRadio.setSelected(true);
		    gbc = new GridBagConstraints(
		    		GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
		    		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		    _plotTypePanel.add(_rankedRadio, gbc);
			
		    _histogramRadio = SSPI18n.getI18n( "DistFitting.AnalysisTab.Radio.Histogram").createJRadioButton();
		    gbc = new GridBagConstraints(
		    		GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
		    		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		    _plotTypePanel.add(_histogramRadio, gbc);
			
		    _xyRadio = SSPI18n.getI18n( "DistFitting.AnalysisTab.Radio.TimeSeries").createJRadioButton();
		    gbc = new GridBagConstraints(
		    		GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0001, 0.001,
		    		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		    _plotTypePanel.add(_xyRadio, gbc);
			
			// The group keeps one plot type selected, so selecting the histogram radio below
			// replaces the earlier ranked selection; refreshPlot and savePanel read the plot type
			// from the selected button's text.
			_plotTypesbg = new ButtonGroup();
			_plotTypesbg.add(_rankedRadio);
			_plotTypesbg.add(_histogramRadio);
			_plotTypesbg.add(_xyRadio);
			// Histogram is the starting plot type.
			_histogramRadio.setSelected(true);
	}
	
	/**
	 * Wires every control. Radio clicks run the plot actions, table UPDATE events mark both caches
	 * dirty and replot, and clicks in the filtered column switch the first popup entry between the
	 * include and exclude items.
	 */
	private void addListeners() {
		// Created here and not in buildControls, because it needs the finished table; it finds the
		// original data column by its header text.
		_hider = new TableColumnHider(_dataTable);
		// Shows or hides the original data column to match the check box; setSelected calls
		// elsewhere do not fire this listener.
		_displayOrigDataCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				JCheckBox cb = (JCheckBox)evt.getSource();
				String columnName = "Original Data";
				if(cb.isSelected()) _hider.show(columnName);
				else _hider.hide(columnName);
			}
		});
		
		// Tells the analysis tab which distribution set the chosen parameter type allows, so its
		// choices follow this combo.
		_dataTypeCombo.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt) {
				_dfe.getAnalysisTab().updateDistTypeSet(((DistributionFittingDataTypes)_dataTypeCombo.getSelectedItem()).getDistributionSet());
			}
		});
		
		// Each radio listener runs its plot directly, so doClick(0) on a radio both selects and
		// plots. The advanced options button is on for the ranked and histogram views and off for
		// the x-y view.
		_rankedRadio.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				_advHistOptions.setEnabled(true);
				plotCdfAction();
			}
		});
		
		_histogramRadio.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				_advHistOptions.setEnabled(true);
				plotPdfAction();
			}
		});

		_xyRadio.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				_advHistOptions.setEnabled(false);
				plotXyAction();
			}
		});
		
		_filterBtn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				displayFilterDialog();
			}
		});

		// Does nothing until filtered data exists. The dialog is built once, and later clicks
		// refill it with the current chart and container list before showing it again.
		_advHistOptions.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				if (_container != null){
					if (_histogramOptionsdialog == null)
				        _histogramOptionsdialog = new HistogramOptionsDialog(Browser.getBrowserFrame(), true, 
				        		_histogramChart, _containers, false);
					else 
						_histogramOptionsdialog.fillPanel(_histogramChart, _containers);
				
			        _histogramOptionsdialog.pack();
			        _histogramOptionsdialog.setLocationRelativeTo(Browser.getBrowserFrame());
					_histogramOptionsdialog.setVisible(true);
				}
			}
		});
		
		
		// Reacts only to UPDATE events, which cover cell edits and fireTableDataChanged; inserts
		// and deletes do not replot.
		_tableModelListener = new TableModelListener(){
			@Override
			public void tableChanged(TableModelEvent tme) {
				// Both flags are set so that the next getFilteredData rebuilds the processed and
				// then the filtered container from the edited table.
				if(tme.getType() == TableModelEvent.UPDATE){
					_refreshProcessedData = true;
					_refreshFilteredData = true;
					refreshPlot();
				}
			}
		};
		
		// The paste override relies on this being the same listener instance stored in
		// _tableModelListener.
		_DataContainerTableModel.addTableModelListener(_tableModelListener);
		
		
		// At most one of these two items sits at index 0 of the table popup at a time; the mouse
		// listener below swaps them.
		_includeValueMenuItem = new JMenuItem("Include Value(s)");
		_excludeValueMenuItem = new JMenuItem("Exclude Value(s)");
		// The exclude item is inserted first, so index 0 holds one of the two items before any
		// click.
		_dataTable.getPopupMenu().insert(_excludeValueMenuItem, 0);
		_excludeValueMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				int row = -1;
				// Commits any cell edit in progress before the selection is read; with no selected
				// row the action stops here.
				_dataTable.commitEdit(true);
				if ((row=_dataTable.getSelectedRow())<0) return; // they didn't click on a row 
				int minrow = _dataTable.getSelectionModel().getMinSelectionIndex();
				int maxrow = _dataTable.getSelectionModel().getMaxSelectionIndex();
				
				try{
					Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));				
				} catch(Exception eq){} 
				finally { 
					Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				_dataTable.repaint();
			}
		});		
		
		
		// Prepares the popup for the next right click. A click in view column 2 puts the exclude
		// item first for cells coloured as accepted or user modified, and the include item for any
		// other colour. A click in another column removes whichever of the two items is first.
		_dataTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				int col =  _dataTable.columnAtPoint(e.getPoint());
				if (col == 2) {
					int row = _dataTable.rowAtPoint(e.getPoint());
					// Removes the previous include or exclude item before inserting, so the two
					// never pile up at the top of the menu.
					if(_dataTable.getPopupMenu().getComponent(0) == _excludeValueMenuItem || _dataTable.getPopupMenu().getComponent(0) == _includeValueMenuItem){
						_dataTable.getPopupMenu().remove(0);
					}
					// The colours are compared by reference, as in getFilteredData, so a cell
					// counts only when the renderer gives it the very Color instance held by the
					// enum.
					if(getTableCellForeground(_dataTable, row, col) == DataFilterOptionColors.ACCEPTEDCELLCOLOR.getColor() || getTableCellForeground(_dataTable, row, col) == DataFilterOptionColors.USERMODIFIEDCELLCOLOR.getColor() ){
						_dataTable.getPopupMenu().insert(_excludeValueMenuItem, 0);					
					} else {
						_dataTable.getPopupMenu().insert(_includeValueMenuItem, 0);					
					} 
				} else {
					if(_dataTable.getPopupMenu().getComponent(0) == _excludeValueMenuItem || _dataTable.getPopupMenu().getComponent(0) == _includeValueMenuItem){
						_dataTable.getPopupMenu().remove(0);
					}
				}
			}
		});
	} 

	/**
	 * Each of these three actions shows the wait cursor while it plots and resets the default
	 * cursor in finally; exceptions are printed and not passed on.
	 */
	protected void plotXyAction() {
	      try
		  {
		     Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		     createG2dPlotPanel();
		  }
		  catch(Exception ex)
		  {
		     System.out.println(ex);
		  }
		  finally
		  {
			  Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
		  }
	}

	protected void plotCdfAction() {
	      try
		  {
		     Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			 plotAction(DistributionPlotTypes.CDF);
		  }
		  catch(Exception ex)
		  {
		     System.out.println(ex);
		  }
		  finally
		  {
			  Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
		  }
	}
	
	protected void plotPdfAction() {
	      try
		  {
		     Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		     plotAction(DistributionPlotTypes.PDF);
		  }
		  catch(Exception ex)
		  {
		     System.out.println(ex);
		  }
		  finally
		  {
			  Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
		  }
		
	}
	
	/**
	 * Replots by clicking the selected radio again, which runs that radio's listener.
	 */
	private void refreshPlot() {
		// The selected button's text is trimmed, stripped of all whitespace and uppercased before
		// valueOf, so the radio label has to reduce to a DistributionFittingDataPlotTypes constant
		// name or valueOf throws IllegalArgumentException.
		DistributionFittingDataPlotTypes plotType = DistributionFittingDataPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).trim().replaceAll("\\s","").toUpperCase()); 
		switch(plotType){
			case HISTOGRAM:
				_histogramRadio.setSelected(true);
				_histogramRadio.doClick(0);
				break;
			case RANKED:
				_rankedRadio.setSelected(true);
				_rankedRadio.doClick(0);
				break;
			case XY:
				_xyRadio.setSelected(true);
				_xyRadio.doClick(0);
			default:
				break;
		}
	}

	/**
	 * Opens the filter editor seeded with the analysis's current options and applies the result
	 * unless the user cancels. Before that it shows the original data column, so the user can
	 * compare values while filtering.
	 */
	protected void displayFilterDialog() {
		if(_analysis == null) return;
		
		_displayOrigDataCheck.setSelected(true);
        _hider.show("Original Data");
        
		// Only time series data gets a date range for the dialog; for paired data both dates stay
		// null.
		boolean isTimeSeries = _dc instanceof TimeSeriesContainer;
		
		Date startDate = null; 
		Date endDate = null;
		
		if(isTimeSeries){
			// The first and last table rows are taken as the start and end of the data, parsed as
			// text such as "3/15/2001, 06:00". A parse failure leaves the dates null, or only the
			// end date null when the last row fails.
			SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy, HH:mm");
			// Parse time date string
			String dateInString = _dataTable.getValueAt(0, 0).toString();		  
			
			try {
				startDate = formatter.parse(dateInString);
				dateInString = _dataTable.getValueAt(_dataTable.getRowCount()-1, 0).toString();	
				endDate = formatter.parse(dateInString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		 

		DataFilterEditor editor = 
				new DataFilterEditor(Browser.getBrowserFrame(), isTimeSeries, startDate, endDate);
		
		editor.fillForm(_analysis.getDataFilterOptions());
		editor.setVisible(true);
		// Nothing happens on cancel; otherwise the chosen options are applied to the table.
		if (editor.isCanceled()) {
		 } else {
			 filterTable(editor.getFilterOptions());
		 }
	}
	
	/**
	 * Applying options only recolours the table. The renderer gets the options, the analysis keeps
	 * them for saving, and the filtered cache is marked dirty so the next getFilteredData rebuilds
	 * from the repainted colours.
	 */
	private void filterTable(DataFilterOptions filterOptions) {
		_refreshFilteredData = true;
		_pdfcr.setDataFilterOptions(filterOptions);
		_analysis.setDataFilterOptions(filterOptions);
		_dataTable.repaint();
	}

	@Override
	protected String getHelpIDString() {
		System.out.println("getHelpIDString TODO implement me");
		return null;
	}
	
	@Override
	public String getTabname() {
		return _tabName;
	}

	/**
	 * Loads an analysis into the tab. It restores the plot type, the original data flag and the
	 * parameter type, queues a replot, and when data is present loads the processed record from
	 * DSS and reapplies the saved filters. Objects of any other type are ignored.
	 */
	public void fillPanel(NamedType dobj) {
        if ( !(dobj instanceof DistributionFittingAnalysis) )
            return;

        _analysis = (DistributionFittingAnalysis)dobj;
        DistributionFittingInput input = _analysis.getDistributionFittingInput();

        // doClick(0) after setSelected runs the radio's plot listener at once; if the saved type
        // is none of the three cases, the current selection stays.
        DistributionFittingDataPlotTypes plotType = input.getDataTabPlotType();
        switch (plotType)
        {
        case HISTOGRAM:
        	_histogramRadio.setSelected(true);
  			_histogramRadio.doClick(0);
        	break;

        case RANKED:
        	_rankedRadio.setSelected(true);
  			_rankedRadio.doClick(0);
        	break;
        	
        case XY:
        	_xyRadio.setSelected(true);
  			_xyRadio.doClick(0);
        	break;
        }
        
        // setSelected does not fire the check box's ActionListener, so this line changes the box
        // but not the column hider.
        _displayOrigDataCheck.setSelected(input.isDisplayingOriginalData());
        _dataTypeCombo.setSelectedItem(input.getParameterType());

        // Queued so the plot runs after the current event has finished.
        EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				doPlotAction();
			}});
        
        // Without original data there is nothing to look up, so the processed data and the filters
        // are left untouched.
        if(_dc == null) return;
		_DataContainerTableModel.setOriginalData(_dc);
		
		String file = _dc.fileName;
		// Builds the processed record's pathname by prefixing its last part with "DF-" and the
		// analysis name. For a fullName of "/A/B/C/D/E/F/" and an analysis named "Peak", the
		// trimmed path is "/A/B/C/D/E/F", ind points at the last slash, and the result is
		// "/A/B/C/D/E/DF-Peak-F/".
		String path = _dc.fullName.substring(0, _dc.fullName.length()-1);
		int ind = path.lastIndexOf("/");
		path = new StringBuilder(path).replace(ind, _dc.fullName.length()-1, "/DF-" + _analysis.getName() + "-" + _dc.fullName.substring(ind+1, _dc.fullName.length()-1)).toString() + "/";
		
		// An empty file name or pathname ends the load before the file is opened.
		if(file.length() == 0  || path.length() == 0){
			return;
		}
		// Relative file names are resolved against the current project's directory.
		if (!RMAIO.isFullPath(file)){
			file = Browser.getBrowserFrame().getCurrentProject().getAbsolutePath(file);
		}
		HecMath tsdata;
		DSSFile dssFile = DSS.open(file);
		DataContainer processedDC = null;
		try{
			// The time window spans the years 1900 to 3000, so the read is not cut to a narrower
			// default window.
			dssFile.setTimeWindow("Jan1900, 0000", "Jan3000, 2400");
			tsdata = dssFile.read(path);
			if(tsdata != null)
				processedDC = tsdata.getData();
		} catch(HecMathException e){
		  return;
		} catch (DSSFileException dssEx){
		  return;
		}
		// A record that is not found gives a null processed container here, while a read exception
		// returns above without changing the model or reapplying the filters.
		_DataContainerTableModel.setProcessedData(processedDC);
		filterTable(input.getDataFilterOptions());
	}

	/**
	 * Copies the tab's state into the analysis input and writes the processed data to DSS under
	 * the "DF-" pathname built the same way as in fillPanel. It falls back to the loaded analysis
	 * when given another type, and with no analysis at all it returns true without saving.
	 */
	public boolean savePanel(NamedType dobj) {
		
        DistributionFittingAnalysis gfa;
        if ( dobj instanceof DistributionFittingAnalysis )
        {
             gfa = (DistributionFittingAnalysis)dobj;
        }else {
        	gfa = _analysis;
        }
        if (gfa == null)
        {
            return true;
        }
        
    	DistributionFittingInput input = gfa.getDistributionFittingInput();
    	input.setAnalysisName(gfa.getName());
    	input.setDescription(gfa.getDescription());
    	
    	// The plot type is derived from the radio label in the same way as in refreshPlot.
    	DistributionFittingDataPlotTypes ptype = DistributionFittingDataPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).trim().replaceAll("\\s","").toUpperCase());
    	input.setDataTabPlotType(ptype);
    	    	
    	input.setDisplayOriginalData(_displayOrigDataCheck.isSelected());
    	
    	
    	input.setParameterType((DistributionFittingDataTypes)_dataTypeCombo.getSelectedItem());
    	
		// Without loaded data only the filter options are stored; nothing is written to DSS.
		if(_dc == null){
			input.setDataFilterOptions(gfa.getDataFilterOptions());
			return true;
		}
		// Same derivation as in fillPanel, here using the analysis being saved: "/A/B/C/D/E/F/"
		// becomes "/A/B/C/D/E/DF-name-F/".
		String path = _dc.fullName.substring(0, _dc.fullName.length()-1);
		int ind = path.lastIndexOf("/");
		path = new StringBuilder(path).replace(ind, _dc.fullName.length()-1, "/DF-" + gfa.getName() + "-" + _dc.fullName.substring(ind+1, _dc.fullName.length()-1)).toString() + "/";
		// This renames the processed container itself. When no processed data exists that
		// container is _dc, and its original fullName is put back after the write.
		DataContainer processed = getProcessedData();
		String originalName = processed.fullName;
		processed.fullName = path;
		DssFileManagerImpl.getDssFileManager().write(processed);
		if(processed == _dc) processed.fullName = originalName;
		
		input.setDataFilterOptions(gfa.getDataFilterOptions());	
		
		return true;
	}
	
	/**
	 * Puts a new original container into the tab. The table is cleared first, so a null argument
	 * leaves an empty table and keeps the previous _dc. Otherwise the container becomes both the
	 * original and the processed data, the renderer gets the analysis's filter options and the
	 * time series flag, the filtered data is rebuilt and the plot for the selected radio is
	 * redrawn.
	 */
	public void updateDataInfo(DataContainer dataContainer) 
    {
		_dataTable.deleteCells(); // free up all the currently stored data in the table
	    if (dataContainer == null) return;
	  
	    _dc = dataContainer;
	    
	    // Both model slots start with the same container; a processed record loaded later in
	    // fillPanel replaces the second.
	    _DataContainerTableModel.setOriginalData(_dc);
		_DataContainerTableModel.setProcessedData(_dc);
		
		if(_analysis != null && _analysis.getDataFilterOptions() != null){
			_pdfcr.setDataFilterOptions(_analysis.getDataFilterOptions());
		} else _pdfcr.setDataFilterOptions(null);
		_pdfcr.isTimeSeries(_dc instanceof TimeSeriesContainer);
		
		// On first load both cache fields are still null, so this call builds the processed and
		// filtered data from the table.
		_container = getFilteredData(); // just to make sure we have something good
		// update the histogram
		if(_container!=null)
		{
			_containers = new ArrayList<DataContainer>();
			_containers.add(_container);
		}
		
		// The ranked and histogram views both redraw through updateHistogram; the x-y view
		// rebuilds the G2d panel.
		if (_histogramRadio.isSelected()){
			updateHistogram();
		} else if (_rankedRadio.isSelected()){
			updateHistogram();
		} else if(_xyRadio.isSelected()){
			createG2dPlotPanel();
		}
    }
	
	/**
	 * Refreshes _container and _containers from getFilteredData and returns early when there is
	 * none. It then creates or reinitialises the histogram chart with the editor's plot labels and
	 * plotting positions, switches to the histogram card and plots.
	 */
	private void updateHistogram(){
		_container = getFilteredData(); // just to make sure we have something good
		if (_container == null) return; 
		_containers = new ArrayList<DataContainer>();
		_containers.add(_container);

		//initialize pdf
		if(_histogramChart == null){
			_histogramChart = 
				new HistogramChart(_containers, 1, 0, _dfe.getPlotLabels(), _dfe.getPlottingPositionA(), _dfe.getPlottingPositionB());
		} else{ 
			_histogramChart.init(_containers, 1, 0, _dfe.getPlotLabels(), _dfe.getPlottingPositionA(), _dfe.getPlottingPositionB());
		}
		((CardLayout)_plotPanel.getLayout()).show(_plotPanel, HISTOGRAM_CHART);

		_histogramChart.plot();
		_plotPanel.revalidate();
		
	}
	
	/**
	 * Returns the cached processed container unless it is missing or marked dirty. Otherwise it
	 * takes the model's processed data, or _dc when the model has none, caches it and marks the
	 * filtered cache dirty, because a new processed container makes the old filtered one stale. It
	 * returns null before the model exists.
	 */
	public DataContainer getProcessedData() {
		if(_processedData != null && !_refreshProcessedData) return _processedData;
		if(_DataContainerTableModel == null) return null;
		
		DataContainer processedData = _DataContainerTableModel.getProcessedData();
		if(processedData == null){
			processedData = _dc;
		}
		_processedData = processedData;
		_refreshProcessedData = false;
		_refreshFilteredData = true;
		return _processedData;
	}

	/**
	 * Builds the filtered container from the processed one and caches it. For time series and
	 * paired data that the three-column table shows, it keeps only the rows rendered as accepted
	 * or user modified; any other container is returned as the processed container itself.
	 */
	public DataContainer getFilteredData() {
		// Returning the cache here skips both the rebuild and the queued replot below, which is
		// what stops a plot action that calls back into this method from queuing replots without
		// end.
		if(_filteredData != null && !_refreshFilteredData) return _filteredData;
		_filteredData = getProcessedData(); //the filteredData is the processedData
		_refreshFilteredData = true;
		// Filtering is read back from the rendered table. Only rows whose filtered-column text
		// colour is the accepted or user-modified colour are copied into the new container. This
		// runs only while the table model has all three columns, whether or not the original data
		// column is shown, and gives an empty container when no row qualifies.
		if(_refreshFilteredData && _filteredData != null && _filteredData instanceof TimeSeriesContainer && _dataTable.getModel().getColumnCount() == 3){
			// The new container is a clone of the processed one, so it keeps the same metadata
			// such as pathname and file name; only its values, times and count are replaced below.
			TimeSeriesContainer validTSC = new TimeSeriesContainer();
			// The model's filtered column is mapped to its view position, because
			// getTableCellForeground and getValueAt take view columns.
			int col = _dataTable.convertColumnIndexToView(2);
			_filteredData.clone(validTSC);
			LinkedList<Double> valueslinkedlist = new LinkedList<Double>();
			LinkedList<Integer> timeslinkedlist = new LinkedList<Integer>();
			// Table row n is taken to match index n of the container's times array, so the table
			// must list the same points in the same order. With five rows where only rows 1 and 3
			// pass, the result has values from those two cells, times {times[1], times[3]} and
			// numberValues 2.
			for (int row = 0; row < _dataTable.getRowCount(); row++) {
				if(getTableCellForeground(_dataTable, row, col) == DataFilterOptionColors.ACCEPTEDCELLCOLOR.getColor() || getTableCellForeground(_dataTable, row, col) == DataFilterOptionColors.USERMODIFIEDCELLCOLOR.getColor()){
					valueslinkedlist.add(Double.parseDouble(_dataTable.getValueAt(row, col).toString()));
					timeslinkedlist.add(((TimeSeriesContainer)_filteredData).times[row]);
				}
			}
			
			// The linked lists are copied into primitive arrays because the container fields are
			// plain double[] and int[].
			double[] valuesArray = new double[valueslinkedlist.size()];
			for (int i=0; i < valuesArray.length; i++)
			{
				valuesArray[i] = valueslinkedlist.get(i);
			}
			validTSC.values = valuesArray;
			
			int[] timesArray = new int[timeslinkedlist.size()];
			for (int i=0; i < timesArray.length; i++)
			{
				timesArray[i] = timeslinkedlist.get(i);
			}
			validTSC.times = timesArray;
			validTSC.numberValues = valuesArray.length;
			_filteredData = validTSC;
		} else if (_refreshFilteredData && _filteredData != null && _filteredData instanceof PairedDataContainer && _dataTable.getModel().getColumnCount() == 3){
			// Paired data is filtered the same way: the x ordinates are read from column 0 and the
			// first curve's y values from the filtered column of each passing row.
			PairedDataContainer validPDC = new PairedDataContainer();
			int col = _dataTable.convertColumnIndexToView(2);
			_filteredData.clone(validPDC);
			LinkedList<Double> xOrdinateslinkedlist = new LinkedList<Double>();
			LinkedList<Double> yOrdinateslinkedlist = new LinkedList<Double>();
			LinkedList<Integer> rowslinkedlist = new LinkedList<Integer>();
			for (int row = 0; row < _dataTable.getRowCount(); row++) {
				if(getTableCellForeground(_dataTable, row, col) == DataFilterOptionColors.ACCEPTEDCELLCOLOR.getColor() || getTableCellForeground(_dataTable, row, col) == DataFilterOptionColors.USERMODIFIEDCELLCOLOR.getColor()){
					// Values are parsed from the table's text, so an edited cell counts with its
					// edited value and not with the container's old value.
					xOrdinateslinkedlist.add(Double.parseDouble(_dataTable.getValueAt(row, 0).toString()));
					yOrdinateslinkedlist.add(Double.parseDouble(_dataTable.getValueAt(row, col).toString()));
					rowslinkedlist.add(row);
				}
			}
			
			double[] xValuesArray = new double[xOrdinateslinkedlist.size()];
			for (int i=0; i < xValuesArray.length; i++)
			{
				xValuesArray[i] = xOrdinateslinkedlist.get(i);
			}
			validPDC.xOrdinates = xValuesArray;
			
			double[] yValuesArray = new double[yOrdinateslinkedlist.size()];
			for (int i=0; i < yValuesArray.length; i++)
			{
				yValuesArray[i] = yOrdinateslinkedlist.get(i);
			}
			// The first curve takes the filtered values; any other curves keep the same rows.
			double[][] yCurves = new double[validPDC.yOrdinates.length][];
			yCurves[0] = yValuesArray;
			for (int c=1; c < yCurves.length; c++)
			{
				yCurves[c] = new double[rowslinkedlist.size()];
				for (int i=0; i < yCurves[c].length; i++)
				{
					yCurves[c][i] = validPDC.yOrdinates[c][rowslinkedlist.get(i)];
				}
			}
			validPDC.yOrdinates = yCurves;
			// numberOrdinates becomes the number of passing rows, and the curve count from the
			// clone stays the same.
			validPDC.numberOrdinates = xValuesArray.length;
			_filteredData = validPDC;
		}
		_refreshFilteredData = false;
		// Every call that yields data queues a replot on the event thread, including calls made
		// from inside a plot action.
		if(_filteredData != null)
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				doPlotAction();
			}});
		return _filteredData;
	}
	
	public DistributionFittingDataTypes getParameterType() {
		return (DistributionFittingDataTypes)_dataTypeCombo.getSelectedItem();
	}
	
	/**
	 * Opens a separate G2d dialog for the current data, titled with the filtered container's
	 * pathname, or with an empty title when there is no data.
	 */
	protected void plotAction()
    {
		Vector<DataContainer> containers = getDataContainers();
		String name = getFilteredData() != null ? getFilteredData().fullName : "";
		plotAction(containers, name);
    }
	
    /**
     * Builds the shared static layout from the list and shows it in a new G2d dialog, which it
     * returns; the dialog uses the static _plotLayout field and not the return value of
     * getPlotLayout.
     */
    public static G2dDialog plotAction(Vector<DataContainer> tscList, String name)
    {	 
		  getPlotLayout(tscList);
	      G2dDialog dialog=new G2dDialog(Browser.getBrowserFrame(), name);
		  dialog.getPlotpanel().buildComponents(_plotLayout);
		  dialog.setVisible(true);
	      return dialog;
    }
    
    /**
     * Returns null for a null or empty list. Only the first container is drawn. The layout is kept in a
     * static field shared by every tab and by the popup plot.
     */
    private static PlotLayout getPlotLayout(Vector<DataContainer> tscList) 
    {
    	// On a null or empty list the static layout keeps its earlier value, since the assignment
    	// below is skipped.
    	if(tscList == null || tscList.size() == 0) return null;
    	_plotLayout = new PlotLayout();
    	ViewportLayout viewport = _plotLayout.addViewport();
        
    	Color color = G2dPanel.getLineColors()[0];
    	G2dLineProperties lineProps = new G2dLineProperties();
        lineProps._symbolType = 7;
        lineProps._symbolSize = 5.f;
        lineProps._drawPoints=false;
        lineProps._drawLine=true; 
        
        // A time series whose DSS E part starts with "IR-" is drawn as points only instead of a
        // connected line.
        if(tscList.get(0) instanceof TimeSeriesContainer){
			DSSPathname pathname = new DSSPathname(((TimeSeriesContainer)tscList.get(0)).fullName);
			if(pathname.ePart().startsWith("IR-")){
				lineProps._drawPoints=true;
				lineProps._drawLine=false;
			}
		}
		
        lineProps._fillColor = color;
        lineProps._pointLineColor = color;
        lineProps._lineColor = color;
        
        // Only the first container in the list becomes a curve, on the Y1 axis.
        viewport.addCurve("Y1", tscList.get(0), lineProps);
        return _plotLayout;
	}

	/**
	 * Collects the containers for the x-y plot. The result holds the filtered container followed
	 * by the full record read back from DSS at that container's pathname and converted for
	 * display. An empty vector comes back when there is no data, or when the data has no values or
	 * no curves. Null comes back when the file name or pathname is empty or the read fails.
	 */
	public Vector<DataContainer> getDataContainers(){
		Vector<DataContainer> v = new Vector<DataContainer>();
		DataContainer container = getFilteredData();
		if(container == null) return v; 
		// Any container that is not paired data is treated as a time series in the else branch.
		if (container instanceof PairedDataContainer){
			PairedDataContainer pdc = (PairedDataContainer)getFilteredData();
			if(pdc.numberCurves > 0 && pdc.numberOrdinates > 0){
				v.add(pdc);
			}
			if(v.size() == 0) return v;
			
			pdc = (PairedDataContainer)v.get(0);
			
			String file = pdc.fileName;
			String path = pdc.fullName;

			// Empty names give null here, while missing data gives an empty vector above; callers
			// must handle both.
			if(file.length() == 0  || path.length() == 0) return null;

			if( !RMAIO.isFullPath(file))
			{
				file = Browser.getBrowserFrame().getCurrentProject().getAbsolutePath(file);
			}

			HecMath tsdata;
			DSSFile dssFile = DSS.open(file);
			try
			{
				// Same 1900 to 3000 window as in fillPanel, so the read returns the whole record
				// and not a clipped range.
				dssFile.setTimeWindow("Jan1900, 0000", "Jan3000, 2400");
				tsdata = dssFile.read(path); 

			}
			catch(HecMathException e)
			{
				System.out.println("plotAction:Error reading data. HecMathException " + e);
				JOptionPane.showMessageDialog(this, e.getMessage());
				return null;
			}
			catch (DSSFileException dssEx)
			{
				System.out.println("plotAction:Error reading data. " + dssEx);
				JOptionPane.showMessageDialog(this, dssEx.getMessage());
				return null;
			}
			
			if( tsdata == null )
			{	
				return null;
			}
			// The reread record replaces container, so the vector ends up with the filtered data
			// first and the complete stored data second.
			container = DisplayUtilities.createDisplayObject(tsdata);
			
		}
		else { // time series container
			// The time series branch mirrors the paired branch: it keeps the filtered series only
			// when it has at least one value, then rereads the full record from DSS.
			TimeSeriesContainer tsc = (TimeSeriesContainer)getFilteredData();			
			if(tsc.numberValues > 0){
				v.add(tsc);
			}
			if(v.size() == 0) return v;
			
			tsc = (TimeSeriesContainer)v.get(0);
		
			String file = tsc.fileName;
			String path = tsc.fullName;

			if(file.length() == 0  || path.length() == 0) return null;

			if( !RMAIO.isFullPath(file))
			{
				file = Browser.getBrowserFrame().getCurrentProject().getAbsolutePath(file);
			}

			HecMath tsdata;
			DSSFile dssFile = DSS.open(file);
			try
			{
				dssFile.setTimeWindow("Jan1900, 0000", "Jan3000, 2400");
				tsdata = dssFile.read(path); 

			}
			catch(HecMathException e)
			{
				System.out.println("plotAction:Error reading data. HecMathException " + e);
				JOptionPane.showMessageDialog(this, e.getMessage());
				return null;
			}
			catch (DSSFileException dssEx)
			{
				System.out.println("plotAction:Error reading data. " + dssEx);
				JOptionPane.showMessageDialog(this, dssEx.getMessage());
				return null;
			}
			
			if( tsdata == null )
			{	
				return null;
			}
			container = DisplayUtilities.createDisplayObject(tsdata);
		}
		// Added after the filtered container; getPlotLayout draws only the first entry.
		v.add(container);
		return v;
	}

	
	/**
	 * Rebuilds the x-y card. The G2d panel is created once and then reused, and it is given a new
	 * layout whenever data is present. Without data the old panel content is repainted as it is.
	 */
	private void createG2dPlotPanel() {
        // Assigning the return value clears the static layout when there is no data, unlike the
        // static plotAction.
        _plotLayout = getPlotLayout(getDataContainers());
        // The override makes the panel's popup plot an SSPPlotWindow built from whatever static
        // layout is current when the popup opens.
        if(_g2dPlotPanel == null){
		        _g2dPlotPanel = new G2dPanel()
		        {
		            /*
		            * Subclassed from the parent G2dPanel so the popup plot
		            * is shown in an SSPPlotWindow.
		            */
		            protected G2dDialog createPopupPlot()
		            {
		               SSPPlotWindow plotDialog = new SSPPlotWindow();
		               plotDialog.getPlotpanel().buildComponents(DistributionFittingDataTab._plotLayout);
		               return plotDialog;
		            }
		        };
		        _g2dPlotPanel.buildDefaultComponents();
        }
        // The axis label and name for Y1 come from the editor only after a layout exists, since
        // they are set on its first viewport.
        if(_plotLayout != null){
        	((ViewportLayout)_plotLayout.getViewports().get(0)).setAxisLabel("Y1", _dfe.getPlotLabels());
        	((ViewportLayout)_plotLayout.getViewports().get(0)).setAxisName("Y1", _dfe.getPlotLabels());
        	_g2dPlotPanel.buildComponents(_plotLayout);
        }
        _g2dPlotPanel.paintGfx();
        _g2dPlotPanel.setName( SSPI18n.getI18n("DA.Results.Plot.Tab.Title").getText());
        // Unit display follows the browser frame's current unit system each time the panel is
        // rebuilt.
        _g2dPlotPanel.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
        ((CardLayout)_plotPanel.getLayout()).show(_plotPanel, G2D_CHART);	
        _plotPanel.revalidate();
	}

	/**
	 * Replots according to the selected radio: ranked draws the CDF, histogram the PDF, and any
	 * other state rebuilds the x-y panel.
	 */
	protected void doPlotAction() {
		if (_rankedRadio.isSelected())
		plotCdfAction();
		else if (_histogramRadio.isSelected())
			plotPdfAction();
		else createG2dPlotPanel(); 
	}
	
	/**
	 * Draws the histogram chart as the given distribution plot type. It needs filtered data to
	 * exist, and it first refreshes the chart through updateHistogram so the plot uses the current
	 * containers.
	 */
	public void plotAction(DistributionPlotTypes distPlotType)
	{
		if(_container==null) return;
		updateHistogram();
		_histogramChart.plot(null, distPlotType, null);
	}


	/**
	 * Reads a cell's displayed text colour by preparing its renderer exactly as the table would
	 * for painting. Row and column are view indexes, and the returned Color is the one the
	 * renderer set, which callers compare by reference.
	 */
	public static Color getTableCellForeground(JTable table, int row, int col) 
	{
	  TableCellRenderer renderer = table.getCellRenderer(row, col);
	  Component component = table.prepareRenderer(renderer, row, col);
	  return component.getForeground();
	}
}

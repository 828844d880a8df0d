/*
 * Shows a table of distribution types fitted to the container's data, with one column per
 * goodness-of-fit test for each fitting method, Standard Product Moments (P) and L-Moments (L).
 * The constructor builds a table model from the distribution set, the test set and the container,
 * then builds the layout and attaches listeners. The two check boxes show or hide each method's
 * test columns by name and keep the matching header group in step. The two filter buttons open a
 * mover dialog, then rebuild the model, sorter source and grouped header from the new selection. A
 * double-click marks one row as the plotted distribution, and column 0 tooltips fit the row's
 * distribution both ways on the fly.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.gui.MoverDialog;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import hec2.ssp.model.DistributionFittingDataTypes;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;
import rma.stats.DistributionTypes;
import rma.stats.GoodnessOfFittingTests;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.TableColumnHider;
import rma.swing.table.UnitsHeaderRenderer;

public class DistributionFATAdvancedStatsOptionsPanel extends RmaJPanel {

	private JPanel _leftPanel;

	private JPanel _fittingMethodsPanel;
	private RmaJCheckBox _SPMomentsCB;
	private RmaJCheckBox _LMomentsCB;
	private RmaJTable _distroTable;
	private JButton _filterDistributions;
	private JButton _filterFittingTests;
	/**
	 * Read as a TimeSeriesContainer in the column 0 tooltip; both check box handlers do nothing
	 * while it is null.
	 */
	private DataContainer _container;
	@SuppressWarnings("unused")
	private EnumSet<DistributionTypes> _distTypesSet;
	/**
	 * Starts as every GoodnessOfFittingTests constant. Its iteration order fixes the test column
	 * order within each method block and the names the check boxes look up.
	 */
	private EnumSet<GoodnessOfFittingTests> _testsSet;
	/**
	 * View row currently marked as plotted; -1 means no row has been marked yet.
	 */
	private int _plottedRow = -1;
	private Color _selectedDistributionColor = new Color(255, 255, 165);
	
	/**
	 * Replaced by both filter handlers, and also reassigned from the table's model each time a
	 * column 0 tooltip is built.
	 */
	private DistributionFATAdvancedStatsOptionsDialogTableModel _distTableModel;
	private TableRowSorter<TableModel> _sorter;
	/**
	 * Created once over the original table and used by the check boxes to show or hide columns by
	 * header name.
	 */
	private TableColumnHider _hider;
	private GroupableTableHeader _groupableHeader;
	/**
	 * Header groups for the P and L test columns. The filter handlers replace them with fresh
	 * groups, so the check box handlers always act on the groups of the current header.
	 */
	private ColumnGroup _cgP = new ColumnGroup(new UnitsHeaderRenderer(), "Standard Product Moments");
	private ColumnGroup _cgL = new ColumnGroup(new UnitsHeaderRenderer(), "L-Moments");
	
    /**
     * Double-clicking a row the table allows to be edited at column 0 moves the yellow highlight
     * from the previous plotted row to this one and writes true into column 0. Any other click
     * restores blue-on-white selection colours. The row index is a view index, so after a re-sort
     * _plottedRow may point at a different distribution.
     */
    private MouseListener ml = new MouseAdapter(){
    	@SuppressWarnings("unchecked")
		public void mouseClicked(MouseEvent e) {
    		RmaJTable table = (RmaJTable)e.getComponent();;
            if (e.getClickCount() == 2){
               Point p = e.getPoint();
               int row = table.rowAtPoint(p);
               // Rows failing this test fall through to the default handler and keep the old
               // plotted row.
               if (table.isCellEditable(row, 0)){
	               table.setSelectionBackground(_selectedDistributionColor);
	               table.setSelectionForeground(Color.BLACK);
	               // Only an earlier marked row needs its colours reset; -1 skips this on the
	               // first double-click.
	               if (_plottedRow > -1){
		               table.setRowBackground(_plottedRow, Color.WHITE);
		               table.setRowForeground(_plottedRow, Color.BLACK);
	               }
	               _plottedRow = row;
	               table.setRowBackground(_plottedRow, _selectedDistributionColor);
	               table.setRowForeground(_plottedRow, Color.BLACK);
	               DistributionTypes distributionType = (DistributionTypes)table.getValueAt(row, 0);
	               table.setValueAt(true, _plottedRow, 0);
	    		   try{
	    			   Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    		   }
	    		   catch (Exception e1){
	    			   
	    		   }
	    		   finally{
	    			   Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    		   }
	               table.repaint();
               }
               else{
            	   super.mouseClicked(e);
               }
            }
            else{
	            table.setSelectionBackground(new Color(51, 153, 255));
	            table.setSelectionForeground(Color.WHITE);
	            super.mouseClicked(e);
            }
    	}
    };
    
	/**
	 * The model must exist before buildControls because buildLeftPanel installs it on the table.
	 * addListeners comes last because it needs the table, check boxes and buttons already built.
	 */
	public DistributionFATAdvancedStatsOptionsPanel(EnumSet<DistributionTypes> distTypesSet, DataContainer container) {
		super();
		setLayout(new GridBagLayout());
		_distTypesSet = distTypesSet;
		// Every test is shown at start, so the default column layout has one P and one L column
		// per enum constant.
		_testsSet = EnumSet.allOf(GoodnessOfFittingTests.class);
		_container = container;
		_distTableModel = new DistributionFATAdvancedStatsOptionsDialogTableModel(_container, _distTypesSet, _testsSet);
        buildControls();
        addListeners();
	}

	/**
	 * Lets the left panel take all of this panel's space; everything visible is built into it by
	 * buildLeftPanel.
	 */
	private void buildControls() {
		_leftPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		
		add(_leftPanel, gbc);
		
		buildLeftPanel();
		
	}

	/**
	 * Lays out the fitting method check boxes at the top. Below them go a panel with the two
	 * filter buttons and the scrollable table, 35 pixels under the buttons. It then configures the
	 * table's model, sorter, grouped header, column hider and display options.
	 */
	protected void buildLeftPanel() {
		String title = "Fitting Methods";
		_fittingMethodsPanel = new JPanel(new GridBagLayout());
		_fittingMethodsPanel.setBorder(BorderFactory.createTitledBorder(title));
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		_leftPanel.add(_fittingMethodsPanel, gbc);
		
		
		_SPMomentsCB = new RmaJCheckBox("Standard Product Moments");
		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		_fittingMethodsPanel.add(_SPMomentsCB, gbc);
		
		_LMomentsCB = new RmaJCheckBox("L-Moments");
		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		_fittingMethodsPanel.add(_LMomentsCB, gbc);
		
		// Both methods start selected, matching the table where every P and L column is visible.
		_SPMomentsCB.setSelected(true);
		_LMomentsCB.setSelected(true);

	    JPanel bottomPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;

		_leftPanel.add(bottomPanel, gbc);

		_filterDistributions = new RmaJButton("Filter Distributions");
		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;

		bottomPanel.add(_filterDistributions, gbc);

		_filterFittingTests = new RmaJButton("Filter Goodness of Fit");
		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5,30,5,5);

		bottomPanel.add(_filterFittingTests, gbc);

	    String[] headers = new String[] { "Distributions", "Standard Product Moments", "L-Moments" };
	    
	    // Anonymous subclass that fixes the viewport height and adds per-distribution tooltips.
	    _distroTable = new RmaJTable(this, headers)
	    {
	    	int visibleRows = 16;

	    	// Height is always 16 rows; with a row height of 16 pixels that gives 256. Width
	    	// follows the table's full preferred width.
	    	public Dimension getPreferredScrollableViewportSize()
	    	{
	    		Dimension d = super.getPreferredScrollableViewportSize();
	    		d.height = visibleRows * getRowHeight();
	    		d.width = this.getPreferredSize().width;
	    		return d;
	    	}
	    	
	    	@Override
	    	public String getToolTipText(MouseEvent e) {
	    		Point p = e.getPoint();
	    		int rowIndex = rowAtPoint(p);
	    		int colIndex = columnAtPoint(p);
	    		int realColumnIndex = convertColumnIndexToModel(colIndex);
	    		int realRowIndex = convertRowIndexToModel(rowIndex);
	    		
	    		// Only the distribution column, in model terms, gets a fitted summary; other
	    		// columns keep the default tooltip.
	    		if (realColumnIndex == 0){
		    		_distTableModel = (DistributionFATAdvancedStatsOptionsDialogTableModel) this.getModel();
		    		if (_distTableModel != null && _container != null){
		    			// Fits the distribution to the container's values twice, once by product
		    			// moments and once by linear moments, on every tooltip request. The two
		    			// summaries are joined into one HTML tooltip.
		    			ContDist distribution = ((DistributionTypes) _distTableModel.getValueAt(realRowIndex, 0)).getInstance(((TimeSeriesContainer)_container).values, AbstractContDist.FittingMethod.ProductMoments);
		    			String tooltip = distribution.getSummaryDef("%.2f \n");
		    			distribution = ((DistributionTypes) _distTableModel.getValueAt(realRowIndex, 0)).getInstance(((TimeSeriesContainer)_container).values, AbstractContDist.FittingMethod.LinearMoments);	    			
		    			tooltip = "<html> Standard Product Moments: " + tooltip +  "<br>" + 
		    					"Linear Moments:                  " + distribution.getSummaryDef("%.2f \n") + "</html>";
		    			return tooltip;
		    		}
		    		return super.getToolTipText(e);
	    		}
	    		else
	    			return super.getToolTipText(e);
	    	}
	    };
	    
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(35,5,5,5);

		bottomPanel.add(_distroTable.getScrollPane(), gbc);

	    _distroTable.removePopupMenuSumOptions();
	    _distroTable.removePopuMenuFillOptions();
	    _distroTable.removePopupMenuInsertAppendOnly();
		_distroTable.setCellSelectionEnabled(false);
		_distroTable.setColumnSelectionAllowed(false);
		_distroTable.setRowSelectionAllowed(true);
		// Single-row selection is what the double-click highlight assumes.
		_distroTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		_distroTable.removePopupMenuRowEditingOptions();
		_distroTable.setModel(_distTableModel);
		_distroTable.setMlHeaderRenderer();

        TableColumnModel columnModel = _distroTable.getColumnModel();

        // The sorter is built over the model set just above. When a filter replaces the model, the
        // table and the sorter are given the new model.
        _sorter = new TableRowSorter<TableModel>(_distroTable.getModel());
        _distroTable.setRowSorter(_sorter);
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        // Sorts rows ascending by model column 1, the first P test column.
        int columnIndexToSort = 1;
        sortKeys.add(new RowSorter.SortKey(columnIndexToSort, SortOrder.ASCENDING));
        _sorter.setSortKeys(sortKeys);
        _sorter.sort();
        
        // The grouped header must be installed before columns are added to groups, because the
        // groups are registered on this header.
        _distroTable.setTableHeader(new GroupableTableHeader(columnModel));
        _groupableHeader = (GroupableTableHeader) _distroTable.getTableHeader();
        
		// Columns 1 to 5 go into the P group and 6 to 10 into the L group. The filter handlers
		// derive the same layout for n tests: P at 1..n and L at n+1..2n, which with n = 5 gives
		// these indices.
		_cgP.add(columnModel.getColumn(1));
		_groupableHeader.addColumnGroup(_cgP);
		_cgP.add(columnModel.getColumn(2));
		_groupableHeader.addColumnGroup(_cgP);
		_cgP.add(columnModel.getColumn(3));
		_groupableHeader.addColumnGroup(_cgP);
		_cgP.add(columnModel.getColumn(4));
		_groupableHeader.addColumnGroup(_cgP);
		_cgP.add(columnModel.getColumn(5));
		_groupableHeader.addColumnGroup(_cgP);
		_cgL.add(columnModel.getColumn(6));
		_groupableHeader.addColumnGroup(_cgL);
		_cgL.add(columnModel.getColumn(7));
		_groupableHeader.addColumnGroup(_cgL);
		_cgL.add(columnModel.getColumn(8));
		_groupableHeader.addColumnGroup(_cgL);
		_cgL.add(columnModel.getColumn(9));
		_groupableHeader.addColumnGroup(_cgL);
		_cgL.add(columnModel.getColumn(10));
		_groupableHeader.addColumnGroup(_cgL);

		// Built after the grouped header so that hiding works on the table as now configured.
		_hider = new TableColumnHider(_distroTable, false);
		
		_distroTable.setDoubleCellEditor(2);
	    _distroTable.setEditable(false);
	    _distroTable.setAlternatingReportBackgroundColor(new Color(235,235,235));
	    _distroTable.setAlternatingReportBackground(true);
	    // Sizes every column to its data; the argument is passed to the library as given.
	    _distroTable.adjustAllColumnsWidthToFitData(8);
	    _distroTable.getTableHeader().setReorderingAllowed(false);
	    _groupableHeader.setReorderingAllowed(false);
	}

	private void addListeners() {
		_distroTable.addMouseListener(ml);
		
		// Checking shows each test's P column, found by its name plus the "\n(P)" suffix, and
		// appends it back to the P group. Unchecking hides those columns, drops the group from the
		// header and empties it, so a later re-check rebuilds it from nothing.
		_SPMomentsCB.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if (_container == null)
					return;
				
				// Re-reads the header because a filter may have installed a new
				// GroupableTableHeader since the last toggle.
				TableColumnModel columnModel = _distroTable.getColumnModel();
				_groupableHeader = (GroupableTableHeader) _distroTable.getTableHeader();
				_distroTable.getTableHeader().setReorderingAllowed(false);
				_groupableHeader.setReorderingAllowed(false);
				if (_SPMomentsCB.isSelected()){
					for (GoodnessOfFittingTests test : _testsSet){
						_hider.show(test.toString() + "\n(P)");
						// The set iterates in enum order, so appending keeps the group in enum
						// order after being re-shown.
						_cgP.add(columnModel.getColumn(columnModel.getColumnIndex(test.toString() + "\n(P)")));
						_groupableHeader.addColumnGroup(_cgP);
					}
				}
				else{
					for (GoodnessOfFittingTests test : _testsSet){
						_hider.hide(test.toString() + "\n(P)");
						_groupableHeader.removeColumnGroup(_cgP);
					}
					_cgP.clear();
				}
			}
		});
		
		// Same show, hide and regroup steps as the P handler, for columns named with the "\n(L)"
		// suffix.
		_LMomentsCB.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if (_container == null)
					return;
				
				TableColumnModel columnModel = _distroTable.getColumnModel();
				_groupableHeader = (GroupableTableHeader) _distroTable.getTableHeader();
				_distroTable.getTableHeader().setReorderingAllowed(false);
				_groupableHeader.setReorderingAllowed(false);
				if (_LMomentsCB.isSelected()){
					for (GoodnessOfFittingTests test : _testsSet){
						_hider.show(test.toString() + "\n(L)");
						_cgL.add(columnModel.getColumn(columnModel.getColumnIndex(test.toString() + "\n(L)")));
						_groupableHeader.addColumnGroup(_cgL);
					}
				}
				else{
					for (GoodnessOfFittingTests test : _testsSet){
						_hider.hide(test.toString() + "\n(L)");
						_groupableHeader.removeColumnGroup(_cgL);
					}
					_cgL.clear();
				}
				
			}
		});
		
		// Lets the user pick which distribution types to list. On confirm it replaces the
		// distribution set, builds a new model with the current tests, and points both the table
		// and the sorter at it. It then rebuilds both column groups and the header for the new
		// columns.
		_filterDistributions.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MoverDialog mDlg = new MoverDialog(Browser.getBrowserFrame(), true, "Select Distribution Types to Display");
				mDlg.setDescVisible(false);
				mDlg.setSelectedListLabel("Selected Distributions");
            	mDlg.setAvailableListLabel("Available Distributions");
            	List<DistributionTypes> availableList = new Vector<DistributionTypes>();
            	List<DistributionTypes> selectedList = new Vector<DistributionTypes>();
            	// Offers every distribution in the OTHER category, with the current set
            	// pre-selected.
            	availableList.addAll(DistributionFittingDataTypes.OTHER.getDistributionSet());
            	selectedList.addAll(_distTypesSet);
				mDlg.setData(availableList, selectedList);
				mDlg.setDefaultCloseOperation(MoverDialog.DISPOSE_ON_CLOSE);
				mDlg.setMinimumSize(new Dimension(600, 400));
				mDlg.setVisible(true);
				// Cancelling leaves the set, model and header untouched.
				if (mDlg.isCanceled()){
					return;
				}
				else{				
					// Copies the dialog's selection into a typed array. A selected object that is
					// not a DistributionTypes makes Arrays.copyOf throw ArrayStoreException.
					DistributionTypes[] distributionsArray = Arrays.copyOf(mDlg.getSelectedObjects(), mDlg.getSelectedObjects().length, DistributionTypes[].class);
					// EnumSet.of needs at least one element, so an empty selection becomes an
					// empty set. The first element appears twice in the call, but the set keeps
					// one copy.
					_distTypesSet = distributionsArray.length > 0 
								  ? EnumSet.of(distributionsArray[0], distributionsArray)
								  : EnumSet.noneOf(DistributionTypes.class);
					_distTableModel = new DistributionFATAdvancedStatsOptionsDialogTableModel(_container, _distTypesSet, _testsSet);
					_distroTable.setModel(_distTableModel);
					// The sorter keeps its own model reference, so it must follow the table onto
					// the new model.
					_sorter.setModel(_distTableModel);
					_distroTable.setMlHeaderRenderer();

			        TableColumnModel columnModel = _distroTable.getColumnModel();
					// Fresh groups and a fresh header are needed because the new model produces a
					// new column model. Columns from the old groups would no longer be in the
					// table.
					_cgP = new ColumnGroup(new UnitsHeaderRenderer(), "Standard Product Moments");
			        _cgL = new ColumnGroup(new UnitsHeaderRenderer(), "L-Moments");
			        _distroTable.setTableHeader(new GroupableTableHeader(columnModel));
			        _groupableHeader = (GroupableTableHeader) _distroTable.getTableHeader();
			        // With three tests the loop puts P columns 1, 2, 3 and L columns 4, 5, 6 into
			        // their groups. This relies on the model placing all P columns before all L
			        // columns.
			        int idx = 0;
			        for (GoodnessOfFittingTests test : _testsSet){
						_cgP.add(columnModel.getColumn(idx + 1));
						_groupableHeader.addColumnGroup(_cgP);
						_cgL.add(columnModel.getColumn(idx + _testsSet.size() + 1));
						_groupableHeader.addColumnGroup(_cgL);
						idx++;
			        }				
				}
			}
		});
		
		// Lets the user pick which goodness-of-fit tests get columns. On confirm it rebuilds the
		// model, sorter source, groups and header the same way the distribution filter does. The
		// new test set also sets which names the check boxes look up.
		_filterFittingTests.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MoverDialog mDlg = new MoverDialog(Browser.getBrowserFrame(), true, "Select Goodness of Fitting Tests to Display");
				mDlg.setDescVisible(false);
				mDlg.setSelectedListLabel("Selected Tests");
            	mDlg.setAvailableListLabel("Available Tests");
            	List<GoodnessOfFittingTests> selectedTests = new Vector<GoodnessOfFittingTests>(); 
            	// A null test set falls back to pre-selecting every test.
            	if (_testsSet != null)
            		selectedTests.addAll(_testsSet);
            	else
            		selectedTests = Arrays.asList(GoodnessOfFittingTests.values());
				mDlg.setData(Arrays.asList(GoodnessOfFittingTests.values()), selectedTests);
				mDlg.setDefaultCloseOperation(MoverDialog.DISPOSE_ON_CLOSE);
				mDlg.setMinimumSize(new Dimension(600, 400));
				mDlg.setVisible(true);
				if (mDlg.isCanceled()){
					return;
				}
				else{				
					// Same typed copy and empty-set handling as the distribution filter, for
					// tests.
					GoodnessOfFittingTests[] testsArray = Arrays.copyOf(mDlg.getSelectedObjects(), mDlg.getSelectedObjects().length, GoodnessOfFittingTests[].class);
					_testsSet = testsArray.length > 0 
							  ? EnumSet.of(testsArray[0], testsArray)
							  : EnumSet.noneOf(GoodnessOfFittingTests.class);
					_distTableModel = new DistributionFATAdvancedStatsOptionsDialogTableModel(_container, _distTypesSet, _testsSet);
					_distroTable.setModel(_distTableModel);
					_sorter.setModel(_distTableModel);
					_distroTable.setMlHeaderRenderer();

			        TableColumnModel columnModel = _distroTable.getColumnModel();
					_cgP = new ColumnGroup(new UnitsHeaderRenderer(), "Standard Product Moments");
					_cgL = new ColumnGroup(new UnitsHeaderRenderer(), "L-Moments");
			        _distroTable.setTableHeader(new GroupableTableHeader(columnModel));
			        _groupableHeader = (GroupableTableHeader) _distroTable.getTableHeader();

			        // The column block size is now the size of the new test set, so the L columns
			        // start right after the new P block.
			        int idx = 0;
			        for (GoodnessOfFittingTests test : _testsSet){
						_cgP.add(columnModel.getColumn(idx + 1));
						_groupableHeader.addColumnGroup(_cgP);
						_cgL.add(columnModel.getColumn(idx + _testsSet.size() + 1));
						_groupableHeader.addColumnGroup(_cgL);
						idx++;
			        }				
				}
			}
		});
	
	}
	
	/**
	 * Returns the field itself, not a copy, so callers share the set until a distribution filter
	 * replaces it.
	 */
	public EnumSet<DistributionTypes> getDistributionTypesSet(){
		return _distTypesSet; 
	}
	
	public void fillPanel() {
		
	}

	/**
	 * Always reports success; nothing is written.
	 */
	public boolean savePanel() {
		return true;
	}


}

/*
 * Shows the results of one duration analysis in two stacked read-only tables: a bin table at the
 * top and a percent table below it. fillResults stores the result, then rebuilds the percent table
 * and after it the bin table, each time by swapping in a new model built from that result. The bin
 * table and its panel are shown only when the analysis uses the BIN method. The panel redraws both
 * tables when the results precision changes. When printing, it sends both tables as one job if the
 * bin panel is visible, and otherwise prints just the percent table.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.io.PairedDataContainer;
import hec.util.NumericComparator;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DurationAnalysis;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.gfa.model.DurationDataPartition;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.model.SSPProject;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.MultiTablePrintManager;
import rma.swing.table.TablePrintProperties;

/**
 * Panel showing duration analysis results in a bin table and a percent table.
 */
public class DurationAnalysisResultsTablePanel extends JPanel implements ResultsDisplayListener
{
    /**
     * Last result passed to fillResults. Both update methods read it: with no result the bin table
     * is left alone and the percent table is only cleared.
     */
    private AnalysisResult _results;
    /**
     * Wraps the bin table's scroll pane. printTableAction uses this panel's visibility to decide
     * whether the bin table goes into the printout.
     */
    private JPanel _binPanel;
    private RmaJTable _percentTable;
    private RmaJTable _binTable;
    private DurationAnalysisBinTableModel _binModel;
    /**
     * Replaced on every percent-table rebuild. The percent table's tooltip reads its paired data
     * list, so it has to be the model the table is showing.
     */
    private DurationAnalysisPercentTableModel _percentModel;
    private DurationAnalysisEditor _editor;
    /**
     * Installed on each column of the percent table's row sorter in updatePercentTable.
     */
    private Comparator _tableComparator;
    
    public DurationAnalysisResultsTablePanel(DurationAnalysisEditor editor)
    {
        super(new GridBagLayout());
        _editor = editor;
        buildControls();
    }
    
    private void buildControls()
    {
        setToolTipText("");
        _tableComparator = new NumericComparator();
        
        // The bin panel takes grid row 0 of this panel and the percent table's scroll pane takes
        // row 1. Both rows have vertical weight 1.0, so they share any extra height.
        _binPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        add(_binPanel, gbc);        
        
        // bin intervals table
        _binTable = new RmaJTable(this)
        {
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                // The preferred viewport is ten rows tall and 90 pixels wide; with a 16-pixel row
                // height that gives 160 pixels.
                d.height = getRowHeight() * 10;
                d.width = 90;
                return d;
            }
        };
                
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _binPanel.add(_binTable.getScrollPane(), gbc);
        _binTable.setEditable(false);
        
        // percent table
        _percentTable = new RmaJTable(this)
        {
            // Override to provide this panel's tooltip text if appropriate.
            public String getToolTipText(MouseEvent e) 
            {       
                int col = columnAtPoint(e.getPoint());
                int row = rowAtPoint(e.getPoint());
                
                // Cells with simulated results have a tooltip containing the full-named PDC that was simulated.                            
                if (row != -1 && col > 0 && _percentModel != null)
                {                
                    // alt+shift+ctrl is required to activate the tooltip
                    if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
                    {
                        List<PairedDataContainer> pdcList = _percentModel.getStandardPairedData();
                        col--; // subtract 1 to account for non-pdc col 0
                        // Skips view columns past the end of the paired data list. For example,
                        // column 4 becomes index 3 and needs at least four entries.
                        if (col < pdcList.size())
                        {
                            PairedDataContainer pdc = pdcList.get(col);
                            return pdc.fullName;
                        }
                    }
                }                
                // Cells without a simulated container, and hovers without all three modifier keys,
                // get the table's normal tooltip.
                return super.getToolTipText(e);
            }
            
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = getRowHeight() * 10;
                d.width = 90;
                return d;
            }
        };
        // A first sorter for the initial model. updatePercentTable replaces it with one bound to
        // each new model.
        _percentTable.setRowSorter(new TableRowSorter(_percentTable.getModel())); 
        _percentTable.setEditable(false);
                
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_percentTable.getScrollPane(), gbc); 
    }

    // Shows the class name only while alt+ctrl+shift is held.
    public String getToolTipText(MouseEvent e)
    {
        if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
            return this.getClass().getName();
        else
            return null;
    }
    
    public void setVariableName(String name)
    {
        // the name is not displayed; the table is only repainted
        _percentTable.repaint();
    }

    public void updatePercentTable()
    {          
        SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
        // The cells are cleared first, so a null result or an analysis with no partitions leaves
        // an empty table.
        _percentTable.deleteCells();        
        if (_results == null)
            return;        
        DurationAnalysis analysis = (DurationAnalysis)_results.getAnalysis();
        List<DurationDataPartition> partitionList = analysis.getPartitionList();
        if (partitionList == null || partitionList.size() == 0)
            return;
        // Only the first partition's parameter label names the data. When that label is null, the
        // editor's options tab supplies the name; with no editor the name stays null.
        DurationDataPartition durationData = partitionList.get(0);
        String dataType = durationData.getParameterLabel();
        if (dataType == null)
        {
            if (_editor != null)
                dataType = _editor.getOptionsTab().getDataName();
        }
        
        // The old sorter is removed before the model is swapped, and a sorter bound to the new
        // model is attached afterwards. This way the table never holds a sorter built for a
        // different model.
        _percentTable.setRowSorter(null); 
        _percentModel = new DurationAnalysisPercentTableModel(_results, dataType);
        _percentTable.setModel(_percentModel);
        TableRowSorter sorter = new TableRowSorter(_percentModel);
        // The column count is read after setModel, so it covers the new model's columns.
        for (int i = 0; i < _percentTable.getColumnCount(); i++)
            sorter.setComparator(i, _tableComparator);
        _percentTable.setRowSorter(sorter); 
        _percentTable.setDoubleCellEditor();
    }
    
    void updateBinTable()
    {    
       
        if (_results != null)
        {
            DurationAnalysis analysis = (DurationAnalysis)_results.getAnalysis();
            DurationAnalysisMethod dam = analysis.getAnalysisMethod();
            // For any method other than BIN, the bin table and its panel are hidden. That also
            // makes printTableAction print only the percent table.
            if (dam != DurationAnalysisMethod.BIN)
            {
                _binPanel.setVisible(false);
                _binTable.setVisible(false);
                return;
            }
            // Same order as in updatePercentTable: remove the sorter, then attach the model. The
            // model builds its header only once it is attached to the table.
            _binTable.setRowSorter(null);
            _binModel = new DurationAnalysisBinTableModel(analysis);
            _binTable.setModel(_binModel);
            _binModel.createTableHeader(_binTable);
            _binTable.setEditable(false);
            _binTable.setDoubleCellEditor();
            
            // show the bin table
            _binPanel.setVisible(true);
            _binTable.setVisible(true);           
            // Revalidating lets the layout give space back to a bin panel that an earlier non-BIN
            // result had hidden.
            revalidate();
        }        
    }

    /**
     * Callback to tell us the precision has changed.
     */
    public void resultsPrecisionChanged(ResultsPrecision prec)
    {
        // A bin model exists only after a BIN result has been shown. The percent table's model is
        // told that all its data changed, so every cell is redrawn at the new precision.
        if(_binModel != null)
            _binModel.updatePrecision();
        
        if(_percentTable != null)
            ((AbstractRmaTableModel)_percentTable.getModel()).fireTableDataChanged();
    }
    
    public void fillResults(AnalysisResult result)
    {
        // The result must be stored before either rebuild because both read _results. The percent
        // table is rebuilt before the bin table.
        _results = result;
        updatePercentTable();
        updateBinTable();
    }
    
    public void printTableAction()
    {
        // While the bin panel is visible and a result exists, both tables print as one job. That
        // job is titled with the analysis name and its columns are scaled to the page.
        if (_binPanel.isVisible() && _results != null)
        {
            RmaJTable[] tables = {_binTable, _percentTable};
            MultiTablePrintManager pm = new MultiTablePrintManager(tables);
            TablePrintProperties tpp = new TablePrintProperties();
            tpp.scaleColumnsToPage = true;
            tpp.title = _results.getAnalysis().getName();
            pm.setPrintProperties(tpp);
            pm.printTables();
        }
        else
        {
            _percentTable.printData();
        }
    }
}

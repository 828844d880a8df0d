/*
 * Provides the confidence-limits tab of a curve combination analysis editor, which shows one of
 * two cards: a horizontally scrolling row of per-curve panels, or a single table of frequency,
 * equivalent years and upper/lower limits beside a plot, used for order statistics. The editor
 * sizes the per-curve panels with setCurves, loads an analysis with fillPanel, which also picks
 * the card, and writes values back with savePanel. The compute button builds a
 * CurveCombinationInput from the editor's general and frequency-curves tabs, runs the analysis,
 * copies the computed limits into the table and redraws the plot. fillPanel must run before a
 * compute or getReportFile, because both read _analysis.
 */
package hec2.ssp.ui;

import com.rma.model.Computable;

import hec.data.Parameter;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;
import hec.util.NumericComparator;

import hec2.gfa.GfaException;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.ConfidenceLimitType;
import hec2.gfa.model.CurveCombinationCurve;
import hec2.gfa.model.CurveCombinationInput;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.util.SSPI18n;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class CCAnalysisConfidenceLimitsTab
        extends AbstractHelpPanel
        implements ResultsDisplayListener
{

    /**
     * Card names under which the two panels are added to _cardPanel's CardLayout and later shown
     * by name.
     */
    private static final String FREQUENCY_PANEL= "frequencyPanel";
    private static final String STATS_PANEL = "statsPanel";
    private String _tabname;

    protected JPanel _frequencyPanel;
    protected JPanel _statsPanel;
    public RmaJTable _equivalentTable;
    private G2dPanel _plotPanel;
    private JButton _computeConfidenceButton;
    private JButton _importWeightsButton;
    private CurveCombinationAnalysisEditor _editor;
    private CurveCombinationAnalysis _analysis;
    /**
     * Panel at index i edits curve i of the input, shows the number i + 1 and sits in grid column
     * i of _frequencyPanel.
     */
    private List<CCAConfidenceLimitsPanel> _curvePanels;
    JPanel _cardPanel;
    private JScrollPane _scrollPane;
    /**
     * Numeric comparator installed on every column of the table's row sorter in updateTables.
     */
    private Comparator _tableComparator;


    /**
     * buildControls must run before addListeners, because the listeners are attached to buttons
     * that buildControls creates.
     */
    public CCAnalysisConfidenceLimitsTab(CurveCombinationAnalysisEditor editor)
    {
        super(new GridBagLayout());
        _editor = editor;
        _curvePanels = new ArrayList<>();
        buildControls();
        addListeners();
    }

    protected void buildControls()
    {
        _tableComparator = new NumericComparator();
        _tabname = SSPI18n.getI18n("CC.Analysis.Confidence.Tab.Title").getText();
        _cardPanel = new JPanel(new CardLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        add(_cardPanel, gridBagConstraints);

        _frequencyPanel = new JPanel(new GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS0000;
        // The curve panels are laid out side by side, so only a horizontal scroll bar is allowed.
        _scrollPane = new JScrollPane(_frequencyPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _cardPanel.add(_scrollPane, FREQUENCY_PANEL);


        // Goes in row 1, under the first curve panel; the curve panels all occupy row 0.
        _importWeightsButton = SSPI18n.getI18n("CC.Analysis.Import.Weights.Button").createJButton();
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0000;
        _frequencyPanel.add(_importWeightsButton, gridBagConstraints);

        _statsPanel = new JPanel(new GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS0000;
        _cardPanel.add(_statsPanel, STATS_PANEL);

        // Column order is fixed: 0 frequency, 1 equivalent years, 2 upper limit, 3 lower limit.
        // Every getValueAt and setValueAt in this class uses these indices.
        String[] headers = new String[]
                {
                        SSPI18n.getI18n("CC.Analysis.Frequency.In.Percent").getText(),
                        SSPI18n.getI18n("CC.Analysis.Confidence.Equevilent.Years").getText(),
                        SSPI18n.getI18n("CC.Analysis.Confidence.Upper.Limits").getText(),
                        SSPI18n.getI18n("CC.Analysis.Confidence.Lower.Limits").getText()

                };

        _equivalentTable = new RmaJTable(this, headers)
        {
            // Asks for a viewport ten rows tall and 90 pixels wide instead of the size computed by
            // the parent table.
            @Override
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = getRowHeight() * 10;
                d.width=90;
                return d;
            }
        };
        // Editors match the stored types: years are integers, the other three columns are doubles.
        _equivalentTable.setDoubleCellEditor(0);
        _equivalentTable.setIntegerCellEditor(1);
        _equivalentTable.setDoubleCellEditor(2);
        _equivalentTable.setDoubleCellEditor(3);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS0000;
        _statsPanel.add(_equivalentTable.getScrollPane(), gridBagConstraints);

        // Placed in grid column 1, to the right of the table.
        _plotPanel = new G2dPanel();
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS0000;
        _statsPanel.add(_plotPanel, gridBagConstraints);

        _computeConfidenceButton = SSPI18n.getI18n("CC.Analysis.Confidence.Compute.Confidence.Limits.Button").createJButton();
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0000;
        _statsPanel.add(_computeConfidenceButton, gridBagConstraints);

    }

    /**
     * Grows or shrinks the panel list to curveCount and keeps existing panels with their contents.
     * Example: with 2 panels and a count of 4, panels numbered 3 and 4 are added at grid columns 2
     * and 3; going back to 2 removes index 3 first, then index 2.
     */
    public void setCurves(int curveCount)
    {
        if (curveCount==_curvePanels.size())
        {
            return;
        }
        GridBagConstraints gridBagConstraints;
        // New panels always go at the next free grid column, so column i matches list index i.
        if (curveCount>_curvePanels.size()) {
            for (int i = _curvePanels.size(); i < curveCount; ++i) {
                CCAConfidenceLimitsPanel panel = new CCAConfidenceLimitsPanel(i + 1, _editor);
                _curvePanels.add(panel);
                gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.gridx = i;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.weightx = 1;
                gridBagConstraints.weighty = 1;
                gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.insets = RmaInsets.INSETS0000;
                _frequencyPanel.add(panel, gridBagConstraints);
            }
        }
        else if (curveCount<_curvePanels.size()){
            // Walks down from the end so each removal takes the current last panel, and the layout
            // and the list shrink together.
            for (int i=_curvePanels.size();i>curveCount;--i){
                _frequencyPanel.remove(_curvePanels.get(i-1));
                _curvePanels.remove(i-1);
            }
        }
    }

    /**
     * Fills the frequency column of the tables from the general tab's frequencies.
     */
    public void updateTables()
    {
        // Detaches the sorter so the row indices written below follow the unsorted order, and
        // applies any pending cell edit before rows change.
        _equivalentTable.setRowSorter(null);
        _equivalentTable.commitEdit(true);

        // Without an editor or general tab there are no frequencies to copy, so the table is left
        // as is.
        if ((_editor==null) || (_editor.getGeneralTab()==null))
        {
            return;
        }

        double[] values = _editor.getGeneralTab().getFrequencies();

        // Drops extra trailing rows so the row count does not exceed the number of frequencies.
        // Example: 8 rows and 5 frequencies remove the last 3 rows.
        if (_equivalentTable.getRowCount()>values.length)
        {
            int rowRemove = _equivalentTable.getRowCount()-values.length;
            for (int i=0;i<rowRemove;++i)
            {
                _equivalentTable.removeLastRow();
            }
            _equivalentTable.repaint();
        }

        for (int i=0;i<values.length;++i)
        {
            _equivalentTable.setValueAt(values[i],i,0);
        }

        // Each curve panel refreshes its own frequency column; this method only triggers it.
        for (int i=0;i<_curvePanels.size();++i)
        {
            _curvePanels.get(i).updateTableFrequencyValues();
        }

        // A fresh sorter is attached after all writes are done, so sorting never shifts rows while
        // they are being filled.
        TableRowSorter sorter = new TableRowSorter(_equivalentTable.getModel());
        for (int i=0;i<_equivalentTable.getColumnCount();++i){
            sorter.setComparator(i, _tableComparator);
        }
        _equivalentTable.setRowSorter(sorter);
    }


    protected void addListeners()
    {
        _importWeightsButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent event)
            {
                importWeightsButtonAction();
            }
        });
        _computeConfidenceButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e)
            {
                computeConfidenceButtonAction();
            }
        });
        // Registers for precision changes, which resultsPrecisionChanged forwards to each curve
        // panel.
        ResultsDisplay.getInstance().addResultsDisplayListener(this);
    }

    /**
     * Builds the analysis input entirely from the editor's other tabs plus the equivalent-years
     * column of this table, runs it, and on success fills the limit columns and the plot.
     */
    private void computeConfidenceButtonAction()
    {
        CurveCombinationInput input= new CurveCombinationInput();
        int count = _editor.getGeneralTab().getCurveCount();
        // Every curve gets the same frequency array from the general tab; ordinates and weights
        // come from the frequency-curves tab for curve i.
        for (int i=0;i<count;++i)
        {
            CurveCombinationCurve curve = new CurveCombinationCurve();
            curve.setFrequencies( _editor.getGeneralTab().getFrequencies());
            curve.setOrdinates(_editor.getFrequencyCurvesTab().getOrdinateCurve(i));
            curve.setOrdinateWeights(_editor.getFrequencyCurvesTab().getWeights(i));
            input.getCurveList().add(curve);
        }
        if (_editor.getGeneralTab().isFlow())
        {
            input.setParamID(Parameter.PARAMID_FLOW);
        }
        else
        {
            input.setParamID(Parameter.PARAMID_STAGE);
        }
        if (_editor.getGeneralTab().isYAxisLinear())
        {
            input.setYAxisScaleType(AxisScaleType.LINEAR);
        }
        else
        {
            input.setYAxisScaleType(AxisScaleType.LOGARITHMIC);
        }
        // The confidence-limit method is always order statistics here, whatever option the stored
        // input holds.
        input.setConfidenceLimitOption(ConfidenceLimitType.ORDER_STATISTICS);
        input.setUpperConfidenceLevel(_editor.getGeneralTab().getUpperLimits());
        input.setLowerConfidenceLevel(_editor.getGeneralTab().getLowerLimits());
        // getYears turns blank cells into Integer.MIN_VALUE, the same marker fillStatsPanel treats
        // as blank.
        input.setEquivalentYearsOfRecord(getYears());
        // Dereferences _analysis, which is set only by fillPanel.
        input.setProjectPath(_analysis.getProject().getProjectDirectory());
        String reportFile = _analysis.getReportFileName();
        input.setReportFileName(reportFile);
        input.setUserSpecifiedFrequencies(_editor.getGeneralTab().getFrequencies());
        RMAIO.getFileNameNoExtension(_analysis.getReportFileName());
        String xmlFile = _analysis.getXMLFilename();
        input.setResultFileName(xmlFile);
        input.setDssFileName(_analysis.getOutput());
        input.getOutputLabels().setParameterLabel(_editor.getGeneralTab().getParameterName());
        input.getOutputLabels().setUnitsLabel(_editor.getGeneralTab().getUnits());
        input.setUseDefaultFrequencies(_editor.getGeneralTab().useDefaultFrequencies());

        hec2.gfa.model.CurveCombinationAnalysis analysis = new hec2.gfa.model.CurveCombinationAnalysis();
        AnalysisResult results = null;
        try
        {
            results = analysis.analyze(input);
            CurveCombinationCurve ccurve = analysis.getComputedCurve();
            // Loads the computed curve's paired data, which carries the upper and lower confidence
            // values read on the next two lines.
            ccurve.readFromDss();
            setUpperConfidenceLimits(ccurve.getUpperConfidenceValues());
            setLowerConfidenceLimits(ccurve.getLowerConfidenceValues());
            // Marks the editor as modified so the new limits are saved with the analysis.
            _editor.setModified(true);
            // updatePlot reads the computed curve again for the plot.
            updatePlot(analysis);
        }
        catch (GfaException e)
        {
            List<String> log = analysis.getMessageLog();
            String mg = "An error occured while calculating  Confidence Limits using Order of Statistics: \n" + e.getMessage();

            for (int i=0;i<log.size();++i)
            {
                mg+="\n"+log.get(i);
            }
            System.out.println(mg);

            JOptionPane.showMessageDialog(_editor,mg,"Error Generating Confidence Limits",JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Cuts the name at its last '.' and appends "cl" followed by whatever RMAIO.getFileExtension
     * returns. A name without '.' gives an index of -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    private String fixFileName(String file)
    {
        String ext = RMAIO.getFileExtension(file);
        int idx = file.lastIndexOf('.');
        file = file.substring(0,idx);
        file = file.concat("cl"+ext);
        return file;
    }

    /**
     * Each curve panel pulls its own weight values; this tab only triggers the refresh.
     */
    private void importWeightsButtonAction()
    {
       for (int i=0;i<_curvePanels.size();++i)
       {
           _curvePanels.get(i).updateTableWeightValues();
       }
    }

    /**
     * Sets up the panel's title, legend, scrolling and axes before updatePlot builds its contents.
     * The HotPlotDefaults set here replace the defaults held by PlotDefaultsManager.
     */
    private void configurePlotPanel(G2dPanel gp){
        PlotDefaultsManager.getDefaults();
        PlotDefaultsManager.setDefaults(new HotPlotDefaults());

        G2dPanelProp prop = new G2dPanelProp();
        prop.hasTitle = true;
        prop.hasToolbar = false;
        prop.hasLegend = true;
        prop.titleProp.setLabel("Return Period");

        G2dPlotProp plotprop = new G2dPlotProp();
        plotprop.hasXScroll = true;
        plotprop.hasYScroll = true;
        plotprop.x1AxisProp.name = "Probability";
        plotprop.x1AxisProp.type = 0;
        // The Y axis name follows the general tab's flow or stage choice, the same test that sets
        // the input's parameter ID.
        if (_editor.getGeneralTab().isFlow())
        {
            plotprop.y1AxisProp.name = Parameter.getParamString(Parameter.PARAMID_FLOW);
        }
        else
        {
            plotprop.y1AxisProp.name = Parameter.getParamString(Parameter.PARAMID_STAGE);
        }

        plotprop.x1AxisProp.numTicLabelLayers = 1;
        plotprop.hasX1Label = true;
        // The Y1 axis is reversed and the X axis does not use default limits.
        plotprop.y1AxisProp.isReversed = true;
        plotprop.x1AxisProp.isDefaultLimits = false;
        prop.addPlotProp(plotprop);
        gp.configurePanel(prop);
    }

    /**
     * Checks, row by row, that the weights in column 3 of all curve panels' tables add up to no
     * more than 1.0. Example: 0.6 and 0.5 give 1.1 and fail, while 0.5 and 0.5 give exactly 1.0
     * and pass.
     */
    private boolean checkWeights()
    {
        boolean ok = true;
        Double d = new Double(0);
        int rows = 0;
        // The row count is taken from the first panel; with no panels the loop does not run and
        // the check passes.
        if (_curvePanels.size()>0)
        {
            rows = _curvePanels.get(0)._equivalentTable.getRowCount();
        }
        for (int r=0;r<rows;++r){
            double weightTotal=0;
            for (int i=0;i<_curvePanels.size();++i)
            {
                Object obj = _curvePanels.get(i)._equivalentTable.getValueAt(r,3);

                // Blank string cells add nothing; non-blank strings are parsed, and a non-numeric
                // string throws NumberFormatException.
                if (obj instanceof String){
                    if (((String)obj).isEmpty())
                        continue;
                    d = Double.parseDouble((String)obj);
                }
                else if (obj instanceof Double)
                {
                    d =(Double)obj;
                }
                weightTotal+=d;
                // Returns as soon as a running row total passes 1.0, without looking at the
                // remaining rows.
                if (weightTotal>1.0)
                {
                    return false;
                }
            }
        }
        return ok;
    }

    /**
     * Returns the help ID for this tab.
     */
    @Override
    protected String getHelpIDString(){
        return SSPI18n.getI18n("CC.Analysis.General.Tab.HelpID").getText();
    }

    /**
     * Writes frequencies into column 0 and years into column 1. A missing years array, a shorter
     * array or the Integer.MIN_VALUE marker gives a blank cell. Example: freq of length 3 with
     * years {10} gives 10 in row 0 and blanks in rows 1 and 2.
     */
    public void fillStatsPanel(double[] freq, int[] years,double[] lowerLimits, double[] upperLimits)
    {
        for (int i=0;i<freq.length;++i)
        {
            _equivalentTable.setValueAt(freq[i],i,0);
            if (years!=null && (years.length!=0)&& i<years.length && years[i]!=Integer.MIN_VALUE)
            {
                _equivalentTable.setValueAt(years[i],i,1);
            }
            else
            {
                _equivalentTable.setValueAt("",i,1);
            }
        }
        // Limits go through the setters, which turn NEGATIVE_INFINITY into blank cells and ignore
        // null arrays.
        setUpperConfidenceLimits(upperLimits);
        setLowerConfidenceLimits(lowerLimits);
    }

    /**
     * Draws the computed curve from the analysis's DSS output in a single viewport, with a log Y
     * axis when the data's Y type is LOG.
     */
    private void updatePlot(hec2.gfa.model.CurveCombinationAnalysis analysis)
    {
        CurveCombinationCurve ccurve = analysis.getComputedCurve();
        // Clearing the version field changes only this in-memory container.
        PairedDataContainer pdc = ccurve.readFromDss();
        pdc.version="";

        PlotLayout layout = new PlotLayout();
        ViewportLayout viewport = layout.addViewport();
        layout.setHasToolbar(false);

        analysis.getResult();

        String y1Label = SSPI18n.getI18n("Plot.Y1AxisLabel").format(
                new Object[]{
                        analysis.getParameterLabel(),
                        analysis.getUnitsLabel()
                });
        // The curve types given here are one computed frequency curve and two confidence-limit
        // curves.
        SSPPairedDataSet data = new SSPPairedDataSet(pdc, PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE,
                                                        PlottedCurveTypes.CONFIDENCE_LIMITS,PlottedCurveTypes.CONFIDENCE_LIMITS);
        viewport.addCurve("Y1", data);

        // Adds an empty data set that shares the X type, units and bounds of the real data on axes
        // X2/Y1, so the second X axis lines up with the first.
        PairedDataContainer pdc2 = new PairedDataContainer();
        pdc2.xtype = pdc.xtype;
        pdc2.xunits = pdc.xunits;
        PairedDataSet pds = new PairedDataSet(pdc2);
        pds.bounds = data.getBounds();
        viewport.addCurve("X2","Y1",pds, (G2dLineProperties)null);

        if ("LOG".equalsIgnoreCase(pdc.ytype))
        {
            viewport.setAxisType("Y1", "Log");
        }

        viewport.setAxisLabel("Y1",y1Label);
        String x1Label = "Probability";
        viewport.setAxisLabel("X1",x1Label);
        // The layout is built first, then both helper classes adjust the panel, and only then is
        // it painted.
        _plotPanel.buildComponents(layout);
        VDAPlotPanel.fixPlotPanel(_plotPanel);
        CFAnalysisResultsTab.fixPlotPanel(_plotPanel);
        _plotPanel.paintGfx();
    }

    /**
     * Reads column 1 after committing edits. A blank string becomes Integer.MIN_VALUE, an Integer
     * is kept, and any other cell value leaves 0. A non-numeric string throws
     * NumberFormatException.
     */
    public int[] getYears()
    {
        _equivalentTable.commitEdit(true);
        int[] years = new int[_equivalentTable.getRowCount()];
        for (int i=0;i<years.length;++i)
        {
            Object obj = _equivalentTable.getValueAt(i,1);
            if (obj instanceof String)
            {
                if (((String)obj).isEmpty())
                {
                    years[i]=Integer.MIN_VALUE;
                }
                else
                {
                    years[i] = Integer.parseInt((String)obj);
                }
            }
            else if (obj instanceof Integer)
            {
                years[i]=(Integer)obj;
            }
        }
        return years;
    }

    /**
     * panel is a zero-based list index with no range check, so a value outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public void setEquivelentYears(int panel,int year)
    {
         _curvePanels.get(panel).setYear(year);
    }

    /**
     * Reads column 2. A Double or numeric string is kept; blank or other cells give 0.0, so a
     * NEGATIVE_INFINITY written as blank by setUpperConfidenceLimits reads back as 0.0.
     */
    public double[] getUpperConfidenceLimits()
    {
        _equivalentTable.commitEdit(true);
        double[] upper = new double[_equivalentTable.getRowCount()];
        for (int i=0;i<upper.length;++i)
        {
            Object obj = _equivalentTable.getValueAt(i,2);
            if (obj instanceof Double)
            {
                upper[i]=(Double)obj;
            }
            else if ((obj instanceof String) && !((String) obj).isEmpty()){
                    upper[i]=Double.parseDouble((String)obj);
            }
        }
        return upper;
    }

    /**
     * Same rules as getUpperConfidenceLimits, applied to column 3.
     */
    public double[] getLowerConfigenceLimits()
    {
        _equivalentTable.commitEdit(true);
        double[] lower = new double[_equivalentTable.getRowCount()];
        for (int i=0;i<lower.length;++i)
        {
            Object obj = _equivalentTable.getValueAt(i,3);
            if (obj instanceof Double)
            {
                lower[i]=(Double)obj;
            }
            else if ((obj instanceof String) && !((String) obj).isEmpty()){
                    lower[i]=Double.parseDouble((String)obj);
            }
        }
        return lower;
    }

    /**
     * A null array leaves the column unchanged; NEGATIVE_INFINITY entries become blank cells. Only
     * rows 0 to lower.length-1 are written.
     */
    public void setLowerConfidenceLimits(double[] lower)
    {
        if (lower==null)
            return;
        _equivalentTable.commitEdit(true);
        for (int i=0;i<lower.length;++i)
        {
            if (lower[i]==Double.NEGATIVE_INFINITY)
            {
                _equivalentTable.setValueAt("",i,3);
            }
            else {
                _equivalentTable.setValueAt(lower[i],i, 3);
            }
        }
    }

    public void setUpperConfidenceLimits(double[] upper)
    {
        // Applies any pending edit before the null check, unlike setLowerConfidenceLimits;
        // otherwise it follows the same rules for column 2.
        _equivalentTable.commitEdit(true);
        if (upper==null)
            return;
        for (int i=0;i<upper.length;++i)
        {
            if (upper[i]==Double.NEGATIVE_INFINITY)
            {
                _equivalentTable.setValueAt("", i, 2);
            }
            else
            {
                _equivalentTable.setValueAt(upper[i],i,2);
            }
        }
    }

    /**
     * Anything other than a CurveCombinationAnalysis is ignored and leaves _analysis unchanged.
     */
    public void fillPanel(NamedType dobj)
    {
        if (!(dobj instanceof CurveCombinationAnalysis))
        {
            return;
        }
        _analysis = (CurveCombinationAnalysis)dobj;
        CurveCombinationInput input = _analysis.getInput();
        List<CurveCombinationCurve> cuveList = input.getCurveList();
        // Curve i of the input fills panel i, so the input needs at least as many curves as there
        // are panels (see setCurves).
        for (int i=0;i<_curvePanels.size();++i)
        {
            CCAConfidenceLimitsPanel panel = _curvePanels.get(i);
            CurveCombinationCurve curve = cuveList.get(i);
            panel.fillPanel(curve);
        }

        // The argument order is lower then upper, matching fillStatsPanel's parameters.
        fillStatsPanel(input.getFrequencies(), input.getEquivalentYearsOfRecord(),input.getUserLowerConfidenceLimits(), input.getUserUpperConfidenceLimits());

        configurePlotPanel(_plotPanel);

        // Order statistics shows the table-and-plot card and redraws the plot from the stored
        // results; any other option shows the per-curve card.
        if (_analysis.getInput().getConfidenceLimitOption()==ConfidenceLimitType.ORDER_STATISTICS){
            ((CardLayout)_cardPanel.getLayout()).show(_cardPanel,STATS_PANEL);
            AnalysisResult results=null;

            try
            {
                results =  _analysis.getResults();
                results.getAnalysis();
                updatePlot((hec2.gfa.model.CurveCombinationAnalysis)results.getAnalysis());
            }
            catch (NullPointerException npe)
            {
                System.out.println("fillPanel:exception " + npe);
            }
            _computeConfidenceButton.setEnabled(true);
            _statsPanel.setEnabled(true);
        }
        else
        {
            ((CardLayout)_cardPanel.getLayout()).show(_cardPanel,FREQUENCY_PANEL);
        }
        // Both limit columns use the display precision of flow or of stage, following the
        // analysis's parameter.
        int precision;
        if (_analysis.isFlow())
        {
            precision=ResultsDisplay.getInstance().getPrecisionForParam(Parameter.PARAMID_FLOW);
        }
        else
        {
            precision=ResultsDisplay.getInstance().getPrecisionForParam(Parameter.PARAMID_STAGE);
        }
        _equivalentTable.setColumnPrecision(2,precision);
        _equivalentTable.setColumnPrecision(3,precision);
     }

     /**
      * Makes the frequency column of every per-curve table read-only.
      */
     public void disableFirstColumn()
     {
         for (int p=0;p<_curvePanels.size();++p)
         {
             _curvePanels.get(p)._equivalentTable.setColumnEnabled(false,0);
         }
     }

    @Override
    public String getTabname() {
        return _tabname;
    }

    /**
     * Falls back to the analysis from the last fillPanel when dobj is not a
     * CurveCombinationAnalysis. The branch depends on which card is showing; CardLayout makes only
     * the shown card visible.
     */
    public boolean savePanel(NamedType dobj)
    {
        CurveCombinationAnalysis cca;
        if (dobj instanceof CurveCombinationAnalysis) {
            cca = (CurveCombinationAnalysis)dobj;
        }
        else
        {
            cca = _analysis;
        }

        if (_statsPanel.isVisible())
        {
            cca.getInput().setEquivalentYearsOfRecord(getYears());
            cca.getInput().setUserLowerConfidenceLimits(getLowerConfigenceLimits());
            cca.getInput().setUserUpperConfidenceLimits(getUpperConfidenceLimits());
            if (_editor.getGeneralTab().isFlow())
            {
                cca.getInput().setParamID(Parameter.PARAMID_FLOW);
            }
            else
            {
                cca.getInput().setParamID(Parameter.PARAMID_STAGE);
            }
        }
        else {
            // A failed weight check shows an error, switches the editor to tab index 2 and returns
            // false without saving anything.
            boolean weights = checkWeights();
            if (!weights) {
                String message = "The combined weights for each row in the Confidence Limits tables must be less than or equal to 1!";
                String title = "Weights greater than 1";
                JOptionPane.showMessageDialog(_editor, message, title, JOptionPane.ERROR_MESSAGE);
                _editor.getTabbedPane().setSelectedIndex(2);
                return weights;
            }


            // Without any analysis the weights were still checked, but nothing is written and the
            // save counts as successful.
            if (cca == null) {
                return true;
            }

            CurveCombinationInput input = cca.getInput();
            List<CurveCombinationCurve> cuveList = input.getCurveList();
            // Writes panel i back into curve i, the same index pairing that fillPanel uses.
            for (int i = 0; i < _curvePanels.size(); ++i) {
                CCAConfidenceLimitsPanel panel = _curvePanels.get(i);
                CurveCombinationCurve curve = cuveList.get(i);
                panel.savePanel(curve);
            }
        }
        return true;
    }

    @Override
    public void resultsPrecisionChanged(ResultsPrecision obj) {

        for (int i=0;i<_curvePanels.size();++i)
        {
            _curvePanels.get(i).resultsPrecisionChanged(obj);
        }
    }

    /**
     * On the table card every row gets the same years value and panelNumber is ignored; on the
     * per-curve card an out-of-range panelNumber is ignored.
     */
    public void updateYearsOfRecord(int panelNumber, int yor)
    {
        if (_statsPanel.isVisible())
        {
            int rowCnt = _equivalentTable.getRowCount();
            for (int r=0;r<rowCnt;++r)
            {
                _equivalentTable.setValueAt(yor,r,1);
            }

        }
        else
        {
            if (panelNumber<0 || panelNumber>=_curvePanels.size())
            {
                return;
            }
            _curvePanels.get(panelNumber).setYear(yor);
        }
    }

    /**
     * On the order-statistics card only the years column stays editable; frequency and both limit
     * columns are locked because they come from the general tab or the compute.
     */
    public void setOrderStatistics(boolean orderStats)
    {
        if (orderStats)
        {
            ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, STATS_PANEL);
            _equivalentTable.setColumnEnabled(false,0);
            _equivalentTable.setColumnEnabled(false,2);
            _equivalentTable.setColumnEnabled(false,3);
        }
        else
        {
            ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, FREQUENCY_PANEL);
            // Visibility is also set directly; savePanel's choice of branch depends on it.
            _statsPanel.setVisible(false);
            _frequencyPanel.setVisible(true);
        }
    }

    /**
     * panelNumber is a zero-based index into the curve panels; out-of-range values are ignored, as
     * in setManager.
     */
    public void setIsManual(int panelNumber, boolean isManual)
    {
        if (panelNumber<0 || panelNumber>=_curvePanels.size())
        {
            return;
        }
        _curvePanels.get(panelNumber).setIsManualFrequency(isManual);
    }

    /**
     * Reads _analysis, so it needs a prior fillPanel with a CurveCombinationAnalysis.
     */
    public String getReportFile()
    {
        return _analysis.getReportFileName();
    }

    public void setManager(int panelNumber, Computable mgr)
    {
        if (panelNumber<0 || panelNumber>=_curvePanels.size())
        {
            return;
        }
        _curvePanels.get(panelNumber).setManager(mgr);
    }

}

/*
 * Shows a coincident frequency analysis's interpolated frequency curve in a table, with Print and
 * Close actions. The constructor stores the analysis, builds the widgets, wires their listeners,
 * sizes the frame and then fills it. This order matters because each later step uses fields set by
 * the earlier ones. Filling the form registers the frame with the shared ResultsDisplay so that
 * precision changes repaint the table. It also loads the curve's paired data into the table model.
 */
package hec2.ssp.editors;

import com.rma.client.BrowserI18n;

import hec.io.PairedDataContainer;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.PairedValueFunction;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.ui.CoincidentAnalysisResultsTableModel;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;

/**
 * Frame for viewing the coincident frequency analysis results table.
 *
 */
public class CoincidentAnalysisTable extends RmaJFrame implements ResultsDisplayListener
{
    /**
     * The coincident frequency analysis to display.
     */
    private CoincidentFrequencyAnalysis _analysis;

    /**
     * The results table model.
     */
    private CoincidentAnalysisResultsTableModel _tableModel;

    /**
     * The button cmd panel containing the button(s).
     */
    private ButtonCmdPanel _cmdPanel;

    /**
     * Button used to print the table data.
     */
    private JButton _printButton;

    /**
     * Label used for the title.
     */
    private JLabel _titleTxt;

    /**
     * Table used to show the results curve.
     */
    private RmaJTable _percentTable;

    /**
     * The global ResultsDisplay, a single class to manage any changes to the number of digits
     * displayed.
     */
    private ResultsDisplay _resultsDisplay;

    /**
     * Sole constructor
     *
     * @param analysis
     *            The coincident frequency analysis to show.
     */
    public CoincidentAnalysisTable(CoincidentFrequencyAnalysis analysis)
    {
        // Must be set before buildControls, which formats the window title from the analysis.
        _analysis = analysis;
        buildControls();
        addListeners();
        pack();
        // The heading label is filled here rather than in buildControls, and shows the analysis
        // name.
        _titleTxt.setText(_analysis.getName());
        fillForm();

    }

    /**
     * Populate the UI fields with the data values.
     */
    private void fillForm()
    {
        // Registration happens only on the first fill. Removing before adding ensures the frame is
        // listed at most once, so one precision change causes one repaint.
        if (_resultsDisplay == null)
        {
            _resultsDisplay = ResultsDisplay.getInstance();
            _resultsDisplay.removeResultsDisplayListener(this);
            _resultsDisplay.addResultsDisplayListener(this);
        }

        // With no results the table model gets null, which clears any previous data.
        AnalysisResult results = _analysis.getResults();
        if (results != null)
        {
            // The cast requires the result's analysis to be the gfa coincident type; any other
            // type throws ClassCastException.
            hec2.gfa.model.CoincidentFrequencyAnalysis anAnalysis =
                (hec2.gfa.model.CoincidentFrequencyAnalysis) results.getAnalysis();
            PairedValueFunction interpolatedCurve = anAnalysis.getInterpolatedFrequencyCurve();
            // The curve is reread from DSS on every fill. Its y parameter name becomes the header
            // of column 1.
            PairedDataContainer pdc = interpolatedCurve.readFromDss();
            _tableModel.setData(pdc);
            _percentTable.setColumnLabel(1, pdc.yparameter);
        }
        else
        {
            _tableModel.setData(null);
        }
    }

    /**
     * Create all the controls.
     */
    private void buildControls()
    {
        String title = SSPI18n.getI18n("Bulletin17bTable.Title").format(_analysis);
        setTitle(title);

        getContentPane().setLayout(new GridBagLayout());
        // create title panel
        _titleTxt = new JLabel();
        _titleTxt.setHorizontalAlignment(JLabel.CENTER);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_titleTxt, gbc);

        // create the percent table
        _percentTable = new RmaJTable(this);
        _tableModel = new CoincidentAnalysisResultsTableModel();
        _percentTable.setModel(_tableModel);
        _percentTable.setDoubleCellEditor();
        // The multi-line header renderer breaks column names at each "|" into separate header
        // lines.
        MleHeadRenderer renderer = _percentTable.setMlHeaderRenderer();
        renderer.setSeparatorToken("|");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        add(_percentTable.getScrollPane(), gbc);

        // create a panel to hold the button controls
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        // The constraints object from the table is reused, so every field is reset here. Row 10
        // puts the buttons below the table at row 1, and the unused rows in between take no space.
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.weightx = 1.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(buttonPanel, gbc);

        _printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        buttonPanel.add(_printButton, gbc);

        // 256 selects the close button
        _cmdPanel = new ButtonCmdPanel(256);
        // Column 1 with weightx 1 lets the command panel absorb the extra width, while the print
        // button in column 0 keeps its natural size.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_cmdPanel, gbc);
    }

    /**
     * Add listeners.
     */
    protected void addListeners()
    {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                // Only event ID 256, the close command, is handled; other IDs are ignored.
                switch (e.getID())
                {
                // Close button selected.
                case 256:
                    // The frame is hidden, not disposed, so it stays registered as a
                    // ResultsDisplay listener.
                    setVisible(false);
                    break;
                }
            }

        });
        // Print button selected.
        _printButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                printTableAction();
            }

        });

    }

    /**
     * Print the table data.
     */
    protected void printTableAction()
    {
        _percentTable.printData();
    }

    @Override
    public void resultsPrecisionChanged(ResultsPrecision obj)
    {
        // Called by the shared ResultsDisplay when the number of displayed digits changes. The
        // repaint redraws the cells with the new precision.
        _percentTable.repaint();
    }

}

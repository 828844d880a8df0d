/*
 * Editor dialog for a curve combination analysis: it loads an analysis into four tabs, saves the
 * form back to it, runs its compute and opens plot and report windows for its results.
 * buildControls adds the buttons and tabs, and addListeners wires them to the action methods, so
 * the buttons must exist before the constructor body runs. fillForm and saveForm move data between
 * _analysis and the tabs, and dataChanged creates a new analysis when a name is typed into an
 * empty editor. computeAction saves first, then registers the editor as a compute listener so that
 * error and warning callbacks collect into _messages for one failure dialog. loadState and
 * saveState persist the selected analysis name and tab index in an XML element.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.commands.CommandManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;
import com.rma.util.XMLUtilities;

import hec.gfx2d.PlotLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.ssp.commands.NewCurveCombinationAnalysisCommand;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.ui.CCAnalysisConfidenceLimitsTab;
import hec2.ssp.ui.CCAnalysisFrequencyCurvesTab;
import hec2.ssp.ui.CCAnalysisGeneralTab;
import hec2.ssp.ui.CCAnalysisResultsTab;
import hec2.ssp.ui.CFAnalysisResultsTab;
import hec2.ssp.ui.CurveCombinationAnalysisNode;
import hec2.ssp.ui.LogTransEditor;
import hec2.ssp.ui.VDAPlotPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class CurveCombinationAnalysisEditor extends AbstractFrequencyEditor implements LogTransEditor, ClosableDialog,
        ComputeProgressListener {
    private CurveCombinationAnalysis _analysis;
    private JButton _computeButton;
    private JButton _plotCurveButton;
    private JButton _viewReportButton;
    /**
     * The tabs are package-visible and are built with this editor as their owner, so they can call
     * back into it.
     */
    CCAnalysisGeneralTab _generalTab;
    CCAnalysisFrequencyCurvesTab _frequencyCurvesTab;
    CCAnalysisConfidenceLimitsTab _confidenceLimitsTab;
    CCAnalysisResultsTab _resultsTab;
    /**
     * True from the moment dataChanged creates a new analysis until the first successful saveForm
     * registers it with the project, so the analysis is added to the project at most once.
     */
    private boolean _newAnalysisItem;
    /**
     * Filled by checkDataType with the units of the selected data set's study DSS record, and read
     * lazily through getDataUnits.
     */
    private String _dataUnits;
    private String _dataType;

    /**
     * Filled only by addErrorMessage and addWarningMessage while computeAction has this editor
     * registered as a listener, and cleared before and after each compute.
     */
    private List<String> _messages = new ArrayList<>();
    private JButton _printButton;

    public CurveCombinationAnalysisEditor() {
        addListeners();
        setLocation();
    }

    @Override
    protected void buildControls() {

        _title = SSPI18n.getI18n("Curve.Combination.Analysis.Editor.Title").getText();
        setTitle(_title);
        super.buildControls();

        // The data set combo is hidden, but its selection is still read by saveForm, getDataSet
        // and checkDataType, so it must keep being filled and selected.
        _dataSetCombo.setVisible(false);
        _dataSetLabel.setVisible(false);

        // now add buttons
        _computeButton = SSPI18n.getI18n("Curve.Combination.Analysis.Compute.Button").createJButton();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _buttonPanel.add(_computeButton, gbc);

        _plotCurveButton = SSPI18n.getI18n("Curve.Combination.Analysis.Plot.Butoon").createJButton();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _buttonPanel.add(_plotCurveButton, gbc);

        _viewReportButton = SSPI18n.getI18n("Curve.Combination.Analysis.View.Report.Button").createJButton();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _buttonPanel.add(_viewReportButton, gbc);

        _printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
        // Print starts disabled and is switched only through setPrintButtonEnabled.
        _printButton.setEnabled(false);
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _buttonPanel.add(_printButton, gbc);

        _confidenceLimitsTab = new CCAnalysisConfidenceLimitsTab(this);
        _generalTab = new CCAnalysisGeneralTab(this);
        _frequencyCurvesTab = new CCAnalysisFrequencyCurvesTab(this);
        _resultsTab = new CCAnalysisResultsTab(this);

        // Tabs are added in the order general, frequency curves, confidence limits, results;
        // loadState restores the selection by this index, so reordering changes which tab a saved
        // state reopens.
        addPanel(_generalTab);
        addPanel(_frequencyCurvesTab);

        addPanel(_confidenceLimitsTab);
        // The confidence limits tab is added but disabled.
        _confidenceLimitsTab.setEnabled(false);

        addPanel(_resultsTab);

    }

    private void addListeners() {

        // A temporary focus loss, such as switching to another window, is ignored so that only a
        // real move out of the name field can create a new analysis.
        _nameDescPanel.addNameFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (e.isTemporary()) {
                    return;
                }

                dataChanged();

            }
        });

        _computeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                computeAction();
            }
        });

        _plotCurveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                plotCurveAction();
            }
        });

        _viewReportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                viewReportAction();
            }
        });

        _printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                printReportAction();
            }
        });
        // Every tab switch, whichever tab is chosen, is forwarded to the results tab.
        getTabbedPane().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                tabChangedAction();
            }
        });

    }

    public void setPrintButtonEnabled(boolean enabled) {
        _printButton.setEnabled(enabled);
    }

    protected void printReportAction() {
        getResultsTab().printTableAction();

    }

    protected void viewReportAction() {
        if (_analysis == null) {
            return;
        }
        viewReportAction(_analysis);
    }

    protected void tabChangedAction() {
        // The results tab receives a null event here, so its stateChanged must not depend on the
        // event argument.
        getResultsTab().stateChanged(null);

    }

    static public void viewReportAction(CurveCombinationAnalysis analysis) {
        // The report path is taken from the analysis itself, not from the editor's report field,
        // so it reflects the last saved value.
        String report = analysis.getReportFileName();
        viewReportAction(report);
    }

    static public void viewReportAction(String report) {
        // When the report file does not exist, nothing is shown and no message is given.
        if (FileManagerImpl.getFileManager().fileExists(report)) {
            Identifier id = new Identifier(report);
            id.setFile(FileManagerImpl.getFileManager().getFile(report));

            final com.rma.editors.TextEditorDialog reportDlg = new com.rma.editors.TextEditorDialog(Browser.getBrowserFrame(),
                    false, id, false) {
                /**
                 * The text editor will record the size and location using the given name. It will also record the textfont.
                 */
                @Override
                public void setVisible(boolean b) {
                    // The stored size, location and font are applied before showing and recorded
                    // after hiding, so each reopening restores the last layout under the key
                    // CurveCombinationAnalysisReport.
                    if (b) {
                        setSizeLocationFont();
                    }
                    super.setVisible(b);
                    if (!b) {
                        saveSizeLocationFont();
                    }
                }

                // called in setVisible
                private void setSizeLocationFont() {
                    Preferences prefs = Browser.getBrowserFrame().getPreferences()
                            .setWindowSizeLocation(this, "CurveCombinationAnalysisReport");
                    // The font falls back to the text of the SSP message key when no Font
                    // preference has been stored yet; Font.decode turns that string into a font.
                    String defFontStr = SSPI18n.getI18n("Bulletin17BReport.TextFont").getText();
                    String fontStr = prefs.get("Font", defFontStr);
                    if (fontStr != null) {
                        Font f = Font.decode(fontStr);
                        if (f != null) {
                            setEditorFont(f);
                        }
                    }
                }

                // called in setVisible
                private void saveSizeLocationFont() {
                    Preferences prefs = Browser.getBrowserFrame().getPreferences()
                            .saveWindowSizeLocation(this, "CurveCombinationAnalysisReport");
                    Font f = getEditorFont();
                    // The font is stored as a string so the next setSizeLocationFont can decode it
                    // again.
                    String s = RMAUtil.getFontString(f);
                    prefs.put("Font", s);
                }
            };

            reportDlg.pack();
            reportDlg.setLocationRelativeTo(reportDlg.getParent());
            reportDlg.setVisible(true);

            // Raising the dialog is deferred to the event thread so it runs after the showing
            // events are processed and the report ends above the main browser frame.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    reportDlg.toFront();
                }
            });

        }
    }

    static public void plotCurveAction(List<CurveCombinationAnalysis> analysisList) {

        // A null or empty list returns at once without opening a window.
        if (analysisList == null || analysisList.size() == 0) {
            return;
        }

        // Only entries that are non-null and have results contribute a curve; the result's
        // analysis is cast to the gfa model type that CCAnalysisResultsTab plots.
        List<hec2.gfa.model.CurveCombinationAnalysis> ccaList = new ArrayList<>(analysisList.size());
        for (int i = 0; i < analysisList.size(); i++) {
            CurveCombinationAnalysis analysis = analysisList.get(i);
            if (analysis != null) {
                AnalysisResult results = analysis.getResults();
                if (results != null) {
                    hec2.gfa.model.CurveCombinationAnalysis cca = (hec2.gfa.model.CurveCombinationAnalysis) results.getAnalysis();
                    ccaList.add(cca);
                }
            }
        }
        PlotLayout pl = CCAnalysisResultsTab.getPlotLayout(ccaList);
        StringBuilder title = new StringBuilder("Curve Combination Plot for ");
        // The title lists the name of every entry in the list, joined by a comma and space after
        // all but the last, so A and B give "Curve Combination Plot for A, B".
        for (int i = 0; i < analysisList.size(); i++) {
            title.append(analysisList.get(i).getName());
            if (i < analysisList.size() - 1) {
                title.append(", ");
            }
        }
        // When the results tab cannot build a layout, no window is opened.
        if (pl != null) {
            SSPPlotWindow plot = new SSPPlotWindow();
            pl.setTitle(title.toString());
            plot.getPlotpanel().buildComponents(pl);
            plot.setTitle(title.toString());
            // Both fix-up helpers are applied to the panel after buildComponents, since they work
            // on the components it creates.
            VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());
            CFAnalysisResultsTab.fixPlotPanel(plot.getPlotpanel());
            plot.setLocationRelativeTo(Browser.getBrowserFrame());
            plot.setVisible(true);
        }
    }

    public void plotCurveAction() {
        // Plotting returns quietly when the current analysis has not been computed yet.
        AnalysisResult results = _analysis.getResults();
        if (results == null) {
            return;
        }
        hec2.gfa.model.CurveCombinationAnalysis analysis = (hec2.gfa.model.CurveCombinationAnalysis) results.getAnalysis();

        List<hec2.gfa.model.CurveCombinationAnalysis> ccaList = new ArrayList<>(1);
        CCAnalysisResultsTab.getPlotLayout(ccaList);
        List<hec2.gfa.model.CurveCombinationAnalysis> resultsList = new ArrayList<>(1);
        resultsList.add(analysis);
        PlotLayout pl = CCAnalysisResultsTab.getPlotLayout(resultsList);
        String title = "Curve Combination Plot for " + _analysis.getName();
        if (pl != null) {
            pl.setTitle(title);
            // Unlike the static list version, this single plot turns the toolbar on and is placed
            // relative to this editor rather than the browser frame.
            pl.setHasToolbar(true);
            SSPPlotWindow plot = new SSPPlotWindow();
            plot.setTitle(pl.getTitle());
            plot.getPlotpanel().buildComponents(pl);
            VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());
            CFAnalysisResultsTab.fixPlotPanel(plot.getPlotpanel());
            plot.setTitle(title);
            plot.setLocationRelativeTo(this);
            plot.setVisible(true);
        }
    }

    public void plotAnalyticalCurveAction() {
    }

    public void plotGraphicalCurveAction() {
    }

    public void computeAction() {
        // The form is saved first, so the compute always runs on what is shown; if saving fails
        // nothing is computed.
        if (saveForm()) {
            _messages.clear();
            // The editor listens only for the length of this compute; the finally block
            // unregisters it and clears messages even when the compute throws.
            _analysis.addComputeListener(this);
            try {
                if (computeAction(_analysis)) {
                    // On success the results tab is refilled from the fresh results and the editor
                    // is marked unmodified.
                    AnalysisResult results = _analysis.getResults();
                    _resultsTab.fillResults(results);
                    setModified(false);
                } else {
                    // compute failed
                    if (_messages.size() > 0) {
                        // The collected errors and warnings are joined as HTML, one per line, into
                        // a single error dialog; this comes after the failure dialog
                        // computeAction(analysis) has already shown.
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("<html>");
                        for (int i = 0; i < _messages.size(); i++) {
                            buffer.append(_messages.get(i));
                            buffer.append("<br>");
                        }
                        JOptionPane.showMessageDialog(this, buffer.toString(), "", JOptionPane.ERROR_MESSAGE);
                    }
                }
            } finally {

                _analysis.removeComputeProgressListener(this);
                _messages.clear();
            }
        }
    }

    /**
     * Returns false for a null analysis, and reports every other outcome through a dialog on the
     * browser frame: the exception message when compute throws, the Compute.Failed text when it
     * returns false, and Compute.Complete when it succeeds.
     */
    public boolean computeAction(CurveCombinationAnalysis analysis) {
        if (analysis == null) {
            return false;
        }
        boolean rv = false;

        try {

            rv = analysis.compute();

        } catch (Exception e) {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), e.getMessage());
            return false;
        }
        if (!rv) {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), SSPI18n.getI18n("Compute.Failed").getText());
            return false;
        }
        JOptionPane.showMessageDialog(Browser.getBrowserFrame(), SSPI18n.getI18n("Compute.Complete").getText());

        return true;
    }

    protected boolean checkDataType(boolean showMsg) {
        // Only the selected data set is checked; with nothing selected, false is returned and
        // _dataUnits is left unchanged.
        Data data = (Data) _dataSetCombo.getSelectedItem();
        if (data == null) {
            return false;
        }

        SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
        String dssFile = proj.getStudyDssFile();
        DSSIdentifier dssId = new DSSIdentifier(dssFile, data.getStudyDSSPath());
        // The record type is read from the project's study DSS file at the data set's study path.
        int type = DssFileManagerImpl.getDssFileManager().getRecordType(dssId);
        System.out.println("dataSetComboAction:dss type=" + type);
        // Only the two record types tested here are accepted; any other type returns false before
        // units are read.
        if (type != 100 && type != 105) {
            return false;
        }

        _dataUnits = DssFileManagerImpl.getDssFileManager().getUnits(dssId);

        return true;
    }

    @Override
    public String getDataUnits() {
        // A null or empty units value triggers dataSetComboAction before the field is returned,
        // and the field is returned as it stands afterwards.
        if (_dataUnits == null || _dataUnits.length() == 0) {
            dataSetComboAction();
        }
        return _dataUnits;
    }

    @Override
    public String getDataType() {
        if (_dataType == null || _dataType.length() == 0) {
            dataSetComboAction();
        }
        return _dataType;
    }

    public String getXMLFile() {
        // The XML path is derived from the report field: the extension is dropped, the bare file
        // stem is passed through userNameToFileName, and the result is the report's directory, a
        // separator, that converted stem and ".xml".
        String reportFile = _reportFileFld.getPath();
        String resultsFile = RMAIO.getPathNoExtension(reportFile);

        String file = RMAIO.getFileNameNoExtension(resultsFile);
        file = RMAIO.userNameToFileName(file);
        String dir = RMAIO.getDirectoryFromPath(resultsFile);
        resultsFile = dir + RmaFile.separator + file + ".xml";
        return resultsFile;
    }

    @Override
    protected void updateDataInfo(String cpart, String units) {
        // not used here
    }

    @Override
    public void logTransfromationChanged(boolean logTransOn) {
        // do nothing
    }

    @Override
    public void checkComputeButtonState() {
        // do nothing
    }

    public void setCurveCombinationAnalysis(CurveCombinationAnalysis analysis) {
        // The form and the data combo are reset before anything else, so a previous analysis'
        // values never remain on screen.
        clearForm();
        fillDataCombo();
        // For a null analysis only the plain title is restored; the _analysis field is not changed
        // in this method.
        if (analysis == null) {
            setTitle(_title);
            analysis = null;
            return;
        }
        _analysis = analysis;
        setTitle(_title + " " + analysis.getName());
        Data data = _analysis.getDataSet();
        if (data != null) {
            _dataSetCombo.setSelectedItem(data);
        } else {
            // An analysis without a data set clears the combo selection with index -1.
            _dataSetCombo.setSelectedIndex(-1);
        }
        fillForm(analysis);
    }

    @Override
    public void fillForm(NamedType dobj) {
        // _analysis is cleared before super.fillForm, so getManager returns null while the base
        // class fills, and stays null when the object is not a curve combination analysis.
        _analysis = null;
        super.fillForm(dobj);

        if (dobj instanceof CurveCombinationAnalysis) {
            _analysis = (CurveCombinationAnalysis) dobj;

            _dataSetCombo.setSelectedItem(_analysis.getDataSet());

            _generalTab.fillPanel(_analysis);
            _frequencyCurvesTab.fillPanel(_analysis);
            _confidenceLimitsTab.fillPanel(_analysis);
            _resultsTab.fillPanel(_analysis);

            _dssFilenameFld.setText(_analysis.getOutput());
            _reportFileFld.setText(_analysis.getReportFileName());

        }
        checkComputeButtonState();

        // Clearing the modified flag is deferred to the event thread so it runs after any change
        // events that filling the fields queues.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                setModified(false);

            }
        });
    }

    @Override
    public boolean saveForm(NamedType dobj) {

        // The base save is given _analysis rather than the argument, so the editor's current
        // analysis is always what is written.
        boolean b = super.saveForm(_analysis);

        if (b) {

            Data data = (Data) _dataSetCombo.getSelectedItem();
            // The hidden combo's selection, possibly null, becomes the analysis data set.
            _analysis.setDataSet(data);

            // A freshly created analysis is registered with the current project on its first
            // successful save only, after which the flag is cleared.
            if (_newAnalysisItem) {
                SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
                proj.addManager(_analysis);
                _newAnalysisItem = false;
            }
            // The analysis is flagged as changed for the project while the editor itself is marked
            // unmodified.
            _analysis.setModified(true);

            setModified(false);
        }
        return b;
    }

    public void dataChanged() {
        String name = _nameDescPanel.getName();
        // A new analysis is created only when a name is entered and the editor holds no analysis
        // yet; renaming an existing one does nothing here.
        if (name.length() > 0 && _analysis == null) {
            _newAnalysisItem = true;
            SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
            String file = proj.getProjectDirectory();
            RmaFile dirFile = FileManagerImpl.getFileManager().getFile(file);

            // The command creates the analysis in the project directory with the typed name and an
            // empty description; its result is read back from the command after it has run.
            NewCurveCombinationAnalysisCommand dataCmd = new NewCurveCombinationAnalysisCommand(proj, name, "", dirFile,
                    false);
            CommandManager.getInstance(NewCurveCombinationAnalysisCommand.class).invokeCommand(dataCmd);
            CurveCombinationAnalysis newAnalysis = (CurveCombinationAnalysis) dataCmd.getManager();
            if (newAnalysis != null) {
                fillForm(newAnalysis);
            }
        }
    }

    @Override
    public void loadState(Element parent) {
        super.loadState(parent);

        // The combo is refilled before an analysis is restored so that fillForm can select its
        // data set.
        fillDataCombo();

        Element elem = parent.getChild("CurveCombinationAnalysisEditor");
        if (elem != null) {
            String selectedDataItem = elem.getAttributeValue("SelectedItem");
            if (selectedDataItem != null) {
                // The saved analysis is looked up by name; if none matches, fillForm receives null
                // and the editor stays empty.
                CurveCombinationAnalysis mgr = (CurveCombinationAnalysis) Browser.getBrowserFrame().getCurrentProject()
                        .getManager(selectedDataItem, CurveCombinationAnalysis.class);
                fillForm(mgr);
                // propogate the editor to the tree node
                Object obj = Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
                // The instanceof test also covers a null node, so an analysis missing from the
                // tree is skipped.
                if (obj instanceof CurveCombinationAnalysisNode) {
                    ((CurveCombinationAnalysisNode) obj).setEditor(this);
                }
            }

            // The tab index defaults to 0 when absent, which is the case whenever saveState ran
            // without an analysis.
            int tabNum = XMLUtilities.getAttributeValueAsInt(elem, "SelectedTab", 0);
            getTabbedPane().setSelectedIndex(tabNum);

            setModified(false);
        }
    }

    @Override
    public void saveState(Element node) {
        super.saveState(node);
        Element child = new Element("CurveCombinationAnalysisEditor");
        node.addContent(child);
        // Without an analysis the element is still written but carries no attributes, so loadState
        // restores nothing but the first tab.
        if (_analysis != null) {
            child.setAttribute("SelectedItem", _analysis.getName());
            child.setAttribute("SelectedTab", String.valueOf(getTabbedPane().getSelectedIndex()));
        }
    }

    @Override
    public Data getSelectedData() {
        return (Data) _dataSetCombo.getSelectedItem();
    }

    public CCAnalysisGeneralTab getGeneralTab() {
        return _generalTab;
    }

    public CCAnalysisFrequencyCurvesTab getFrequencyCurvesTab() {
        return _frequencyCurvesTab;
    }

    public CCAnalysisConfidenceLimitsTab getConfidenceLimitsTab() {
        return _confidenceLimitsTab;
    }

    public CCAnalysisResultsTab getResultsTab() {
        return _resultsTab;
    }

    public Data getDataSet() {
        Data data = (Data) _dataSetCombo.getSelectedItem();
        return data;
    }

    @Override
    protected List filterDataList(List datalist) {
        int size = datalist.size();
        // One DSSPathname is reused for every entry by resetting its pathname.
        DSSPathname pathname = new DSSPathname();
        List<Data> filteredData = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Data data = (Data) datalist.get(i);
            String dssPath = data.getStudyDSSPath();
            if (dssPath == null) {
                continue;
            }
            pathname.setPathname(dssPath);
            if (!pathname.getCPart().toUpperCase().contains("PEAK")) {
                filteredData.add(data);
            }
        }
        return filteredData;
    }

    @Override
    public Manager getManager() {
        return _analysis;
    }

    /**
     * Errors and warnings both go to _messages, which computeAction shows together when the
     * compute fails.
     */
    public void addErrorMessage(String msg) {
        _messages.add(msg);
    }

    public void addLogMessage(String msg) {
        // do nothing
    }

    public void addMessage(String msg) {
        // do nothing
    }

    public void addWarningMessage(String msg) {
        _messages.add(msg);
    }

    public void setComputePosition(int computePosition) {
        // not used in this case
    }

    public void setModelPosition(int currentLocation) {
        // not used in this case
    }

    public void setStatusMessage(String msg) {
        // not used in this case
    }

    public void computeComplete(boolean successful) {
        // not used in this case
    }

    @Override
    public void updateFrequencyTables() {
        // The null checks let this run before buildControls has created the tabs.
        if (getFrequencyCurvesTab() != null) {
            getFrequencyCurvesTab().updateTables();
        }
        if (getConfidenceLimitsTab() != null) {
            getConfidenceLimitsTab().updateTables();
        }
    }

    public void addImage(String imageFile) {
        // no image now
    }

}

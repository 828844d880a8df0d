/*
 * Provides a Swing editor for one coincident frequency analysis, built on the base frequency
 * editor with extra buttons and five tabs. fillForm copies an analysis into the fields and tabs,
 * and saveForm writes the fields back and registers a new analysis with the project. Typing a name
 * while no analysis is loaded creates one through a command and fills the form with it.
 * computeAction saves, validates and computes the analysis, then passes its results to the results
 * tab. While a compute runs, the editor listens to the analysis and collects its error and warning
 * messages in a shared list.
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
import hec2.gfa.model.CFFrequencyIndexTable;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.commands.NewCoincidentFrequencyAnalysisCommand;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.ui.AbstractHelpPanel;
import hec2.ssp.ui.CFAnalysisGeneralTab;
import hec2.ssp.ui.CFAnalysisResponseCurvesTab;
import hec2.ssp.ui.CFAnalysisResultsTab;
import hec2.ssp.ui.CFAnalysisVariableATab;
import hec2.ssp.ui.CFAnalysisVariableBTab;
import hec2.ssp.ui.CoincidentFrequencyAnalysisNode;
import hec2.ssp.ui.LogTransEditor;
import hec2.ssp.ui.VDAPlotPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.Component;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class CoincidentFrequencyAnalysisEditor extends AbstractFrequencyEditor
		implements LogTransEditor, ClosableDialog, ComputeProgressListener {
	// --------------------------------------------------------------------------------------------
	private CoincidentFrequencyAnalysis _analysis = null;
	private JButton _computeButton;
	private JButton _plotDurationCurveButton;
	private JButton _viewReportButton;
	private JButton _printButton;
	CFAnalysisGeneralTab _generalTab;
	CFAnalysisVariableATab _variableATab;
	CFAnalysisVariableBTab _variableBTab;
	CFAnalysisResponseCurvesTab _responseCurveTab;
	CFAnalysisResultsTab _resultsTab;
	/**
	 * Set by dataChanged when a name is typed with no analysis loaded. saveForm then adds the
	 * analysis to the project once and clears the flag.
	 */
	private boolean _newAnalysisItem;
	/**
	 * Cached units of the selected DSS record, filled by checkDataType. getDataUnits re-runs
	 * dataSetComboAction while this is null or empty.
	 */
	private String _dataUnits;
	private String _dataType;
	/**
	 * Collects error and warning messages from the analysis during computeAction. It is cleared
	 * before and after each compute, so messages never carry over between runs.
	 */
	private List<String> _messages = new ArrayList<String>();
	/**
	 * True only while fillForm runs. isFillingForm lets the tabs tell programmatic fills from user
	 * edits.
	 */
	private boolean _fillingForm;

	// --------------------------------------------------------------------------------------------
	public CoincidentFrequencyAnalysisEditor() {
		// addListeners dereferences the buttons created in buildControls, so buildControls must
		// already have run when this line executes.
		addListeners();
		setLocation();
	}

	// --------------------------------------------------------------------------------------------
	protected void buildControls() {
		// --Build editor controls ------------------------------------------
		_title = SSPI18n.getI18n("Coincident.Frequency.Analysis.Editor.Title").getText();
		// The bare title is kept in _title so setCoincidentFrequencyAnalysis can rebuild it with
		// the analysis name appended.
		setTitle(_title);

		// --Build Base Editor ------------------------------------------------
		super.buildControls();

		// --Analysis Specific ------------------------------------------------

		_dataSetCombo.setVisible(false);
		// The combo is hidden but still holds the selection that saveForm, checkDataType and
		// getSelectedData read.
		_dataSetLabel.setVisible(false);

		// --Build editor buttons ------------------------------------------------
		_computeButton = SSPI18n.getI18n("FFAEditor.ComputeButton").createJButton();
		// One constraints object is reused for every button, and each field is reset before each
		// add. The buttons take columns 0, 1, 4 and 5 of row 0.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_computeButton, gbc);

		_plotDurationCurveButton = SSPI18n.getI18n("Coincident.Frequency.Analysis.Editor.Plot.Button")
				.createJButton();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_plotDurationCurveButton, gbc);

		_viewReportButton = SSPI18n.getI18n("CFA.Editor.View.Report.Button").createJButton();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_viewReportButton, gbc);

		_printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
		// The print button stays disabled until setPrintButtonEnabled turns it on.
		_printButton.setEnabled(false);
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_printButton, gbc);

		// --Create tab panels ------------------------------------------------
		_generalTab = new CFAnalysisGeneralTab(this);
		_variableATab = new CFAnalysisVariableATab(this);
		_variableBTab = new CFAnalysisVariableBTab(this);
		_responseCurveTab = new CFAnalysisResponseCurvesTab(this);
		_resultsTab = new CFAnalysisResultsTab(this);
		// Tab indices follow this add order. saveState stores the selected index and loadState
		// restores it, so reordering these calls changes which tab is restored.
		addPanel(_generalTab);
		addPanel(_variableATab);
		addPanel(_variableBTab);
		addPanel(_responseCurveTab);
		addPanel(_resultsTab);

	}

	// --------------------------------------------------------------------------------------------
	private void addListeners() {
		// --Add Listeners ---------------------------------------------------
		_nameDescPanel.addNameFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Temporary focus loss, such as switching to another window, is ignored, so only a
				// real move of focus can create a new analysis through dataChanged.
				if (e.isTemporary())
					return;

				dataChanged();
			}
		});

		_computeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				computeAction();
			}
		});

		_plotDurationCurveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				plotAnalyticalCurveAction();
			}
		});

		_viewReportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewReportAction();
			}
		});

		_printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printReportAction();
			}
		});

		// Every tab switch goes through tabChangedAction.
		getTabbedPane().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				tabChangedAction();
			}
		});
	}

	// ------------------------------------------------------------------------------------
	public void setPrintButtonEnabled(boolean enabled) {
		_printButton.setEnabled(enabled);
	}

	// ------------------------------------------------------------------------------------
	protected void printReportAction() {
		getResultsTab().printTableAction();
	}

	// --------------------------------------------------------------------------------------------
	protected void tabChangedAction() {
		getTabbedPane().getSelectedIndex();
		Component comp = getTabbedPane().getSelectedComponent();
		// Tabs that are help panels are told they are opening. The results tab is then refreshed
		// with a null event on every switch, whichever tab was chosen.
		if (comp instanceof AbstractHelpPanel)
			((AbstractHelpPanel) comp).tabOpening();
		getResultsTab().stateChanged(null);
	}

	// --------------------------------------------------------------------------------------------
	public void setCoincidentFrequencyAnalysis(CoincidentFrequencyAnalysis analysis) {
		// The form is cleared and the combo reloaded before the null check, so a null analysis
		// leaves an empty form, the bare title and no current analysis.
		clearForm();
		fillDataCombo();
		if (analysis == null) {
			setTitle(_title);
			_analysis = null;
			return;
		}
		_analysis = analysis;
		setTitle(_title + " " + analysis.getName());

		// data
		Data data = _analysis.getDataSet();
		// A null data set clears the combo selection instead of keeping the previous one.
		if (data != null)
			_dataSetCombo.setSelectedItem(data);
		else
			_dataSetCombo.setSelectedIndex(-1);
		// fillForm resets _analysis to null and then sets it again from its argument.
		fillForm(_analysis);
	}

	// --------------------------------------------------------------------------------------------
	protected void viewReportAction() {
		if (_analysis == null)
			return;
		viewReportAction(_analysis);
	}

	// --------------------------------------------------------------------------------------------
	public static void viewReportAction(final CoincidentFrequencyAnalysis analysis) {

		// The report opens only if its file exists. Otherwise the method returns without any
		// message.
		String report = analysis.getReportFileName();

		if (FileManagerImpl.getFileManager().fileExists(report)) {

			Identifier id = new Identifier(report);
			id.setFile(FileManagerImpl.getFileManager().getFile(report));

			// This anonymous dialog subclass restores its size, location and font from preferences
			// when shown and saves them when hidden, all under the key
			// CoincidentFrequencyAnalysisReport.
			final com.rma.editors.TextEditorDialog reportDlg = new com.rma.editors.TextEditorDialog(
					Browser.getBrowserFrame(), false, id, false) {

				public void setVisible(boolean b) {
					if (b) {
						setSizeLocationFont();
					}

					super.setVisible(b);
					if (!b) {
						saveSizeLocationFont();
					}

				}

				private void setSizeLocationFont() {

					// get preference for window size
					Preferences prefs = Browser.getBrowserFrame().getPreferences()
							.setWindowSizeLocation(this, "CoincidentFrequencyAnalysisReport");

					String defFontStr = SSPI18n.getI18n("Bulletin17BReport.TextFont").getText();
					// A font saved earlier takes precedence over the localized default. The font
					// is applied only when the stored string decodes.
					String fontStr = prefs.get("Font", defFontStr);
					if (fontStr != null) {

						Font f = Font.decode(fontStr);
						if (f != null)
							setEditorFont(f);
					}

				}

				private void saveSizeLocationFont() {

					// save window size
					Preferences prefs = Browser.getBrowserFrame().getPreferences()
							.saveWindowSizeLocation(this, "CoincidentFrequencyAnalysisReport");
					// The current editor font is saved as a string so setSizeLocationFont can
					// decode it the next time the dialog opens.
					Font f = getEditorFont();
					String s = RMAUtil.getFontString(f);
					prefs.put("Font", s);
				}
			};

			reportDlg.pack();
			reportDlg.setLocationRelativeTo(reportDlg.getParent());
			reportDlg.setVisible(true);

			// toFront is deferred to the event queue so it runs after the events already pending
			// from showing the dialog.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					reportDlg.toFront();
				}
			});

		}
	}

	// --------------------------------------------------------------------------------------------
	public void addErrorMessage(String msg) {
		// Error and warning callbacks feed _messages, which computeAction shows after a failed
		// compute. The log, message and image callbacks discard their input.
		_messages.add(msg);
	}

	// --------------------------------------------------------------------------------------------
	public void addLogMessage(String msg) {
	}

	// --------------------------------------------------------------------------------------------
	public void addImage(String imgFile) {
	}

	// --------------------------------------------------------------------------------------------
	public void addMessage(String msg) {
	}

	// --------------------------------------------------------------------------------------------
	public void addWarningMessage(String msg) {
		_messages.add(msg);
	}

	// --------------------------------------------------------------------------------------------
	public void setComputePosition(int computePosition) {
	}

	// --------------------------------------------------------------------------------------------
	public void setModelPosition(int currentLocation) {
	}

	// --------------------------------------------------------------------------------------------
	public void setStatusMessage(String msg) {
	}

	// --------------------------------------------------------------------------------------------
	public void computeComplete(boolean successful) {
	}

	// --------------------------------------------------------------------------------------------
	public static void plotAnalyticalCurveAction(List<CoincidentFrequencyAnalysis> analysisList) {
		// Builds one plot from several analyses. Analyses that are null or have no results
		// contribute no curves.
		if (analysisList == null || analysisList.size() == 0)
			return;
		List<AnalysisResult> resultsList = new ArrayList<AnalysisResult>(analysisList.size());
		for (int i = 0; i < analysisList.size(); i++) {
			CoincidentFrequencyAnalysis analysis = analysisList.get(i);
			if (analysis != null) {
				AnalysisResult results = analysis.getResults();
				if (results != null)
					resultsList.add(results);
			}
		}

		PlotLayout pl = CFAnalysisResultsTab.getPlotLayout(resultsList);
		// Names are joined with a comma and a space. For analyses A and B the title reads
		// "Coincidence Frequency Plot for A, B".
		StringBuilder title = new StringBuilder("Coincidence Frequency Plot for ");
		for (int i = 0; i < analysisList.size(); i++) {
			title.append(analysisList.get(i).getName());
			if (i < analysisList.size() - 1)
				title.append(", ");
		}

		// No window appears when the results tab cannot build a layout from the collected results.
		if (pl != null) {
			SSPPlotWindow plot = new SSPPlotWindow();
			plot.getPlotpanel().buildComponents(pl);
			plot.setTitle(title.toString());
			VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());

			plot.setLocationRelativeTo(Browser.getBrowserFrame());
			plot.setVisible(true);
		}
	}

	// --------------------------------------------------------------------------------------------
	public void plotAnalyticalCurveAction() {

		if (_analysis == null)
			return;
		// Nothing is plotted until the analysis has been computed and holds results.
		AnalysisResult results = _analysis.getResults();
		if (results == null)
			return;
		hec2.gfa.model.CoincidentFrequencyAnalysis analysis = (hec2.gfa.model.CoincidentFrequencyAnalysis) results
				.getAnalysis();
		List<AnalysisResult> resultsList = new ArrayList<AnalysisResult>(1);
		resultsList.add(results);
		PlotLayout pl = CFAnalysisResultsTab.getPlotLayout(resultsList);

		if (pl != null) {
			SSPPlotWindow plot = new SSPPlotWindow();
			// Unlike the multi-analysis version, the window title comes from the layout itself.
			plot.setTitle(pl.getTitle());
			plot.getPlotpanel().buildComponents(pl);
			CFAnalysisResultsTab.fixPlotPanel(plot.getPlotpanel());
			plot.setLocationRelativeTo(this);
			plot.setVisible(true);
		}
	}

	// --------------------------------------------------------------------------------------------
	public void computeAction() {
		// The compute runs only if the form saved and validation passed. The editor listens to the
		// analysis only for the duration of the compute.
		if (saveForm()) {
			if (!isValidData())
				return;
			_messages.clear();
			_analysis.addComputeListener(this);
			try {
				// On success the results tab shows the new results and the editor is marked
				// unmodified. On failure, computeAction(analysis) has already shown its own
				// dialog, and any collected messages follow in a second dialog.
				if (computeAction(_analysis)) {
					AnalysisResult results = _analysis.getResults();
					_resultsTab.fillResults(results);
					setModified(false);
				} else if (_messages.size() > 0) {
					// Messages are joined as HTML lines. For messages x and y the dialog text is
					// "<html>x<br>y<br>".
					StringBuffer buffer = new StringBuffer();
					buffer.append("<html>");
					for (int i = 0; i < _messages.size(); i++) {
						buffer.append(_messages.get(i));
						buffer.append("<br>");
					}
					JOptionPane.showMessageDialog(this, buffer.toString(), "", JOptionPane.ERROR_MESSAGE);
				}
			} finally {
				// The finally block detaches the listener and drops the messages even when the
				// compute throws, so a later compute starts with no stale listener or messages.
				_analysis.removeComputeProgressListener(this);
				_messages.clear();
			}
		}
	}

	// --------------------------------------------------------------------------------------------
	private boolean isValidData() {
		// NAME NOT BLANK
		if (_analysis.getName() == null || _analysis.getName().length() == 0) {
			// Checks run in order and stop at the first failure: name, frequency index table,
			// break points, then the percent occurrence values. Each failure shows its own
			// message.
			String msg = SSPI18n.getI18n("Analysis.ErrorMsg.NameNotSet").getText();
			JOptionPane.showMessageDialog(this, msg);
			return false;
		}

		// FREQUENCY INDEX TABLE SET CORRECTLY
		CFFrequencyIndexTable table = _analysis.getInputData().getFrequencyIndexTable();
		if (table == null) {
			String msg = GFAI18n.getI18n("Gfa.Combination.Error.TableNotSet").getText();
			JOptionPane.showMessageDialog(this, msg);
			return false;
		}

		// BREAK POINTS SET CORRECTLY
		if (table.getBreakPoints() == null || table.getBreakPoints().length == 0
				|| RMAConst.isUndefinedValue(table.getBreakPoints()[0])) {
			// The break points must exist, be non-empty and have a defined first value. Values
			// after the first are not checked here.
			String msg = GFAI18n.getI18n("Gfa.Combination.Error.BreakPointsNotSet").getText();
			JOptionPane.showMessageDialog(this, msg);
			return false;
		}

		// DATA IS IN VALID RANGE
		String msg = CFAnalysisVariableBTab.checkProbabilities(table.getPercentOccurrence());
		// checkProbabilities returns null when the values are acceptable, and otherwise the text
		// to show.
		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg);
			return false;
		}
		return true;
	}

	// --------------------------------------------------------------------------------------------
	public boolean computeAction(CoincidentFrequencyAnalysis analysis) {
		if (analysis == null)
			return false;
		boolean rv = false;
		try {
			// Compute failures surface three ways: a thrown exception shows its message, a false
			// result shows the localized failure text, and success shows a completion dialog. All
			// three dialogs are owned by the browser frame.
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

	// --------------------------------------------------------------------------------------------
	protected boolean checkDataType(boolean showMsg) {
		// Returns false without any message when no data set is selected.
		Data data = (Data) _dataSetCombo.getSelectedItem();
		if (data == null)
			return false;

		SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
		String dssFile = proj.getStudyDssFile();
		DSSIdentifier dssId = new DSSIdentifier(dssFile, data.getStudyDSSPath());
		int type = DssFileManagerImpl.getDssFileManager().getRecordType(dssId);

		System.out.println("dataSetComboAction:dss type=" + type);
		// Only these two DSS record type codes are accepted, and any other type shows the invalid
		// data type message.
		if ((type != 100) && (type != 105)) {
			String msg = SSPI18n.getI18n("VolumeDurationEditor.Msg.InvalidDataTypeSelected").getText();
			JOptionPane.showMessageDialog(this, msg);
			return false;
		}

		// Units are cached only after the type check passes, so a rejected record leaves any
		// earlier units in place.
		_dataUnits = DssFileManagerImpl.getDssFileManager().getUnits(dssId);

		return true;
	}

	// --------------------------------------------------------------------------------------------
	public String getDataUnits() {
		if (_dataUnits == null || _dataUnits.length() == 0)
			dataSetComboAction();
		return _dataUnits;
	}

	// --------------------------------------------------------------------------------------------
	public String getDataType() {
		if (_dataType == null || _dataType.length() == 0)
			dataSetComboAction();
		return _dataType;
	}

	// --------------------------------------------------------------------------------------------
	public String getXMLFile() {
		// Builds the results XML path next to the report. The report path loses its extension, the
		// remaining name is passed through userNameToFileName, and ".xml" is appended in the
		// report's directory.
		String reportFile = _reportFileFld.getPath();
		String resultsFile = RMAIO.getPathNoExtension(reportFile);
		String file = RMAIO.getFileNameNoExtension(resultsFile);
		file = RMAIO.userNameToFileName(file);
		String dir = RMAIO.getDirectoryFromPath(resultsFile);
		resultsFile = dir + RmaFile.separator + file + ".xml";
		return resultsFile;
	}

	// --------------------------------------------------------------------------------------------
	protected void updateDataInfo(String cpart, String units) {
		// do nothing here
	}

	// --------------------------------------------------------------------------------------------
	public void logTransfromationChanged(boolean logTransOn) {
	}

	// --------------------------------------------------------------------------------------------
	public void checkComputeButtonState() {
		// The report file is checked before the DSS file, so when both are empty the tooltip names
		// only the missing report file.
		if (_reportFileFld.getText().length() == 0) {
			String tip = SSPI18n.getI18n("VolumeDurationEditor.Msg.NoReportFileSelected").getText();
			_computeButton.setToolTipText(tip);
			_computeButton.setEnabled(false);
			return;
		}
		if (_dssFilenameFld.getText().length() == 0) {
			String tip = SSPI18n.getI18n("VolumeDurationEditor.Msg.NoDssFileSelected").getText();
			_computeButton.setToolTipText(tip);
			_computeButton.setEnabled(false);
			return;
		}

		_computeButton.setToolTipText(null);
		_computeButton.setEnabled(true);
	}

	// --------------------------------------------------------------------------------------------
	protected JLabel createDataSetComboLabel() {
		return SSPI18n.getI18n("FrequencyEditor.Label.DataSet").createJLabel();
	}

	// --------------------------------------------------------------------------------------------
	public void fillForm(NamedType dobj) {
		// _analysis is cleared first, so during the base fill, and afterwards whenever dobj is not
		// a coincident frequency analysis, getManager returns null.
		_analysis = null;
		_fillingForm = true;
		try {
			super.fillForm(dobj);
			if (dobj instanceof CoincidentFrequencyAnalysis) {
				_analysis = (CoincidentFrequencyAnalysis) dobj;

				_dataSetCombo.setSelectedItem(_analysis.getDataSet());
				_dssFilenameFld.setText(_analysis.getOutput());
				_reportFileFld.setText(_analysis.getReportFileName());
				_generalTab.fillPanel(_analysis);
				_variableATab.fillPanel(_analysis);
				_variableBTab.fillPanel(_analysis);
				_responseCurveTab.fillPanel(_analysis);
				_resultsTab.fillPanel(_analysis);
			}
			// Runs whether or not an analysis was loaded, so the compute button always matches the
			// current file fields.
			checkComputeButtonState();

		} finally {
			// Reset in finally so a failing fill cannot leave the tabs treating later user edits
			// as programmatic.
			_fillingForm = false;
		}

		// The unmodified flag is cleared on the event queue, after any events queued while the
		// fields were set.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				setModified(false);
			}
		});
	}

	// --------------------------------------------------------------------------------------------
	public boolean saveForm(NamedType dobj) {
		// An unmodified editor writes nothing and still reports success, so computeAction can
		// proceed.
		if (!isModified())
			return true;

		// The base class always receives the current analysis, not the argument.
		boolean b = super.saveForm(_analysis);
		if (b) {
			Data data = (Data) _dataSetCombo.getSelectedItem();
			_analysis.setDataSet(data);
			_analysis.setOutput(_dssFilenameFld.getPath());
			String reportFile = _reportFileFld.getPath();
			String resultsFile = RMAIO.getFileNameNoExtension(reportFile);
			resultsFile = resultsFile + ".xml";

			// A new analysis is added to the project only on its first successful save.
			if (_newAnalysisItem) {
				SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
				proj.addManager(_analysis);
				_newAnalysisItem = false;

			}

			// The model is marked modified so the project sees pending changes, while the editor
			// itself becomes unmodified.
			_analysis.setModified(true);
			setModified(false);
		}
		return b;
	}

	// --------------------------------------------------------------------------------------------
	public void dataChanged() {
		String name = _nameDescPanel.getName();
		// Acts only when a name is present and no analysis is loaded. Once fillForm has set
		// _analysis, later name changes never create another analysis.
		if (name.length() > 0 && _analysis == null) {
			_newAnalysisItem = true;
			SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
			String file = proj.getProjectDirectory();
			RmaFile dirFile = FileManagerImpl.getFileManager().getFile(file);
			NewCoincidentFrequencyAnalysisCommand dataCmd = new NewCoincidentFrequencyAnalysisCommand(proj, name, "",
					dirFile, false);
			// The command creates the analysis in the project directory. If it yields none, the
			// form is left as it was.
			CommandManager.getInstance(NewCoincidentFrequencyAnalysisCommand.class).invokeCommand(dataCmd);

			CoincidentFrequencyAnalysis newAnalysis = (CoincidentFrequencyAnalysis) dataCmd.getManager();
			if (newAnalysis != null)
				fillForm(newAnalysis);
		}
	}

	// --------------------------------------------------------------------------------------------
	public void loadState(Element parent) {
		super.loadState(parent);
		fillDataCombo();
		// Without the editor's child element, only the base state and the data combo are restored.
		Element elem = parent.getChild("CoincidentFrequencyAnalysisEditor");
		if (elem != null) {
			String selectedDataItem = elem.getAttributeValue("SelectedItem");
			if (selectedDataItem != null) {
				// The saved analysis is looked up by name in the current project, then its tree
				// node is linked to this editor.
				CoincidentFrequencyAnalysis mgr = (CoincidentFrequencyAnalysis) Browser.getBrowserFrame()
						.getCurrentProject().getManager(selectedDataItem, CoincidentFrequencyAnalysis.class);
				fillForm(mgr);
				Object obj = Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
				if (obj instanceof CoincidentFrequencyAnalysisNode)
					((CoincidentFrequencyAnalysisNode) obj).setEditor(this);

			}
			// The saved tab index defaults to 0 when the attribute is missing.
			int tabNum = XMLUtilities.getAttributeValueAsInt(elem, "SelectedTab", 0);
			getTabbedPane().setSelectedIndex(tabNum);
			setModified(false);
		}

	}

	// --------------------------------------------------------------------------------------------
	public void saveState(Element node) {
		super.saveState(node);
		// The child element is always written, but its attributes only when an analysis is loaded.
		// A reload then finds no selected item and selects the first tab.
		Element child = new Element("CoincidentFrequencyAnalysisEditor");
		node.addContent(child);
		if (_analysis != null) {
			child.setAttribute("SelectedItem", _analysis.getName());
			child.setAttribute("SelectedTab", String.valueOf(getTabbedPane().getSelectedIndex()));
		}
	}

	// --------------------------------------------------------------------------------------------
	public Data getSelectedData() {
		return (Data) _dataSetCombo.getSelectedItem();
	}

	// --------------------------------------------------------------------------------------------
	public CFAnalysisGeneralTab getGeneralTab() {
		return _generalTab;
	}

	// --------------------------------------------------------------------------------------------
	public CFAnalysisVariableATab getVariableATab() {
		return _variableATab;
	}

	// --------------------------------------------------------------------------------------------
	public CFAnalysisVariableBTab getVariableBTab() {
		return _variableBTab;
	}

	// --------------------------------------------------------------------------------------------
	public CFAnalysisResponseCurvesTab getResponseCurvesTab() {
		return _responseCurveTab;
	}

	// --------------------------------------------------------------------------------------------
	public CFAnalysisResultsTab getResultsTab() {
		return _resultsTab;
	}

	// --------------------------------------------------------------------------------------------
	public Data getDataSet() {
		Data data = (Data) _dataSetCombo.getSelectedItem();
		return data;
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * @return list of Data Sources that have a DSS path whose C part does not
	 *         contain PEAK
	 */
	protected List filterDataList(List datalist) {
		int size = datalist.size();
		DSSPathname pathname = new DSSPathname();
		List<Data> filteredData = new ArrayList<Data>(size);
		Data data;
		String dssPath;

		for (int i = 0; i < size; i++) {
			data = (Data) datalist.get(i);
			dssPath = data.getStudyDSSPath();
			// Entries with no study DSS path are dropped as well.
			if (dssPath != null) {
				pathname.setPathname(dssPath);
				// The match ignores case, so a C part of FLOW-Peak is dropped while FLOW is kept.
				if (!pathname.getCPart().toUpperCase().contains("PEAK"))
					filteredData.add(data);
			}
		}

		return filteredData;
	}

	@Override
	public Manager getManager() {
		// Null until an analysis is loaded or created.
		return _analysis;
	}

	public boolean isFillingForm() {
		return _fillingForm;
	}

	@Override
	public void updateFrequencyTables() {
		// check for non-null tabs
		if (getVariableATab() != null) {
			getVariableATab().updateTables();
		}
		if (getResponseCurvesTab() != null) {
			getResponseCurvesTab().updateTable();
		}
	}
}

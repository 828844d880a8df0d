package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec.gfx2d.PlotLayout;
import hec.heclib.dss.DSSPathname;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.ssp.commands.NewDurationAnalysisCommand;
import hec2.ssp.model.Data;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.model.SSPProject;
import hec2.ssp.ui.DurationAnalysisGeneralTab;
import hec2.ssp.ui.DurationAnalysisManualEntryTab;
import hec2.ssp.ui.DurationAnalysisOptionsTab;
import hec2.ssp.ui.DurationAnalysisResultsTab;
import hec2.ssp.util.SSPI18n;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;

/**
 * Editor for a flow-duration analysis: general, options, manual entry and results tabs, with
 * compute, plot, report and print buttons.
 */
public class DurationAnalysisEditor extends AbstractFrequencyEditor
{
	/**
	 * Analysis in the form; null while none is loaded, and compute, plot and report then do
	 * nothing.
	 */
	private DurationAnalysis _analysis;
	private JButton _computeButton;
	private JButton _plotDurationButton;
	private JButton _viewReportButton;
	private JButton _printButton;
	private DurationAnalysisGeneralTab _generalTab;
	private DurationAnalysisOptionsTab _optionsTab;
	private DurationAnalysisManualEntryTab _manualEntryTab;
	private DurationAnalysisResultsTab _resultsTab;
	/**
	 * True from creation in dataChanged until the first save adds the analysis to the project.
	 */
	private boolean _newAnalysisItem;

	/**
	 * super() runs buildControls, so the buttons and tabs exist before addListeners.
	 */
	public DurationAnalysisEditor()
	{
		super();
		addListeners();
		setLocation();
	}

	protected void buildControls()
	{
		// Kept as the base title that setDurationAnalysis appends the analysis name to.
		_title = SSPI18n.getI18n("DurationAnalysisEditor.Title").getText();
		setTitle(_title);
		super.buildControls();

		_computeButton = SSPI18n.getI18n("FFAEditor.ComputeButton").createJButton();
		addButton(_computeButton, 0);
		_plotDurationButton = SSPI18n.getI18n("DurationAnalysisEditor.Button.PlotDuration").createJButton();
		addButton(_plotDurationButton, 1);
		_viewReportButton = SSPI18n.getI18n("FFAEditor.ViewReportButton").createJButton();
		addButton(_viewReportButton, 4);
		_printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
		// Stays disabled until the results tab enables it through setPrintButtonEnabled.
		_printButton.setEnabled(false);
		addButton(_printButton, 5);

		// The general tab pushes its method to the options tab and the manual entry tab names
		// the results tab's variable, so those are built first.
		_optionsTab = new DurationAnalysisOptionsTab(this);
		_resultsTab = new DurationAnalysisResultsTab(this);
		_manualEntryTab = new DurationAnalysisManualEntryTab(this);
		_generalTab = new DurationAnalysisGeneralTab(this);
		addPanel(_generalTab);
		addPanel(_optionsTab);
		addPanel(_manualEntryTab);
		addPanel(_resultsTab);
	}

	private void addButton(JButton button, int x)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(button, gbc);
	}

	private void addListeners()
	{
		// The results tab enables the print button when it is the selected tab.
		getTabbedPane().addChangeListener(_resultsTab);
		_nameDescPanel.addNameFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// A temporary focus loss, such as a menu opening, creates no analysis.
				if (e.isTemporary())
				{
					return;
				}
				// Creates an analysis only when a name is typed while none is loaded.
				dataChanged();
			}
		});
		_dataSetCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dataSetComboAction();
			}
		});
		_computeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				computeAction();
			}
		});
		_plotDurationButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				plotCurveAction();
			}
		});
		_viewReportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (_analysis != null)
				{
					viewReportAction(_analysis);
				}
			}
		});
		_printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_resultsTab.printTableAction();
			}
		});
	}

	protected void dataSetComboAction()
	{
		// The superclass handling runs before the general tab updates its DSS range.
		super.dataSetComboAction();
		// Null while buildControls is still running.
		if (_generalTab != null)
		{
			_generalTab.updateDssRange();
		}
	}

	protected void updateDataInfo(String cpart, String units)
	{
		_optionsTab.updateDataInfo(cpart, units);
	}

	/**
	 * Compute needs a report file and a DSS output file; the first missing one is the tooltip.
	 */
	public void checkComputeButtonState()
	{
		if (_reportFileFld.getText().length() == 0)
		{
			_computeButton.setToolTipText(SSPI18n.getI18n("VolumeDurationEditor.Msg.NoReportFileSelected").getText());
			_computeButton.setEnabled(false);
			return;
		}
		if (_dssFilenameFld.getText().length() == 0)
		{
			_computeButton.setToolTipText(SSPI18n.getI18n("VolumeDurationEditor.Msg.NoDssFileSelected").getText());
			_computeButton.setEnabled(false);
			return;
		}
		_computeButton.setToolTipText(null);
		_computeButton.setEnabled(true);
	}

	protected JLabel createDataSetComboLabel()
	{
		return SSPI18n.getI18n("FrequencyEditor.Label.DataSet").createJLabel();
	}

	/**
	 * Saves the form and computes. A manual entry analysis is computed by its tab from the values
	 * typed in; any other is computed from its data set and its results fill the results tab.
	 */
	public void computeAction()
	{
		// A failed save stops the compute, so an analysis is not computed from unsaved fields.
		if (!saveForm() || _analysis == null)
		{
			return;
		}
		if (_analysis.getDurationAnalysisInput().getDurationAnalysisMethod() == DurationAnalysisMethod.MANUAL)
		{
			// The manual tab shows its own results; the editor only clears its modified flag on
			// success.
			if (_manualEntryTab.computeAction(_analysis))
			{
				setModified(false);
			}
		}
		else if (computeAction(_analysis))
		{
			// The results tab is filled only after a successful compute.
			_resultsTab.fillResults(_analysis.getResults());
			setModified(false);
		}
	}

	/**
	 * Computes the analysis and tells the user the outcome, with the compute's messages.
	 * @return true when the compute succeeded
	 */
	public boolean computeAction(DurationAnalysis analysis)
	{
		boolean rv;
		try
		{
			rv = analysis.compute();
		}
		catch (Exception e)
		{
			// An exception ends the compute with its message and counts as failure.
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), e.getMessage());
			return false;
		}
		if (!rv)
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), SSPI18n.getI18n("Compute.Failed").getText());
			return false;
		}
		AnalysisResult result = analysis.getResults();
		List<String> msgs = result != null ? result.getMessageLog() : null;
		// Compute messages appear in one dialog, one per line, before the completion notice.
		if (msgs != null && msgs.size() > 0)
		{
			StringBuffer buf = new StringBuffer("<html>");
			buf.append(SSPI18n.getI18n("Compute.Msgs").getText()).append("<br><br>");
			for (int i = 0; i < msgs.size(); i++)
			{
				buf.append(msgs.get(i)).append("<br>");
			}
			buf.append("</html>");
			JOptionPane.showMessageDialog(this, buf.toString(), "", JOptionPane.INFORMATION_MESSAGE);
		}
		JOptionPane.showMessageDialog(Browser.getBrowserFrame(), SSPI18n.getI18n("Compute.Complete").getText());
		return true;
	}

	protected void plotCurveAction()
	{
		if (_analysis == null)
		{
			return;
		}
		List<DurationAnalysis> list = new ArrayList<DurationAnalysis>(1);
		list.add(_analysis);
		plotCurveAction(list);
	}

	/**
	 * Opens a plot window with the duration curves of the given analyses: on a probability axis
	 * when any curve is plotted so, otherwise on a linear axis. Analyses without results add no
	 * curve. An empty list opens nothing and returns null.
	 */
	public static SSPPlotWindow plotCurveAction(List<DurationAnalysis> analysisList)
	{
		if (analysisList.size() == 0)
		{
			return null;
		}
		List<AnalysisResult> results = new ArrayList<AnalysisResult>(analysisList.size());
		for (int i = 0; i < analysisList.size(); i++)
		{
			AnalysisResult result = analysisList.get(i).getResults();
			if (result != null)
			{
				results.add(result);
			}
		}
		PlotLayout[] layouts = DurationAnalysisResultsTab.getPlotLayout(results);
		// The probability layout (index 0) wins over the linear one. When both are null the window
		// still opens, empty and untitled.
		PlotLayout layout = layouts[0] != null ? layouts[0] : layouts[1];
		SSPPlotWindow plot = new SSPPlotWindow();
		if (layout != null)
		{
			layout.setHasToolbar(true);
			plot.getPlotpanel().buildComponents(layout);
			plot.setTitle(layout.getTitle());
		}
		plot.setLocationRelativeTo(Browser.getBrowserFrame());
		plot.setVisible(true);
		return plot;
	}

	/**
	 * Shows the report of the analysis, the manual entry report for a manual entry analysis; a
	 * report not written yet shows nothing.
	 */
	public static void viewReportAction(DurationAnalysis analysis)
	{
		String report = analysis.getReportFileName();
		if (analysis.getDurationAnalysisInput().getDurationAnalysisMethod() == DurationAnalysisMethod.MANUAL)
		{
			// A manual entry analysis reports to the file its tab names, not the analysis's own
			// report file.
			report = DurationAnalysisManualEntryTab.getReportFileName(analysis);
		}
		DistributionFittingEditor.viewReport(report, "DurationAnalysisReport");
	}

	public void setDurationAnalysis(DurationAnalysis analysis)
	{
		// The combo is refilled before the analysis's data set is selected, so it can be found.
		clearForm();
		fillDataCombo();
		if (analysis == null)
		{
			// With no analysis, the fields stay as clearForm left them.
			setTitle(_title);
			_analysis = null;
			return;
		}
		setTitle(_title + " " + analysis.getName());
		Data data = analysis.getDataSet();
		if (data != null)
		{
			_dataSetCombo.setSelectedItem(data);
		}
		else
		{
			// -1 clears the selection when the analysis has no data set.
			_dataSetCombo.setSelectedIndex(-1);
		}
		fillForm(analysis);
	}

	public void fillForm(NamedType dobj)
	{
		// Cleared first, so an object of another type, or null, leaves no analysis loaded.
		_analysis = null;
		super.fillForm(dobj);
		if (dobj instanceof DurationAnalysis)
		{
			_analysis = (DurationAnalysis)dobj;
			_dataSetCombo.setSelectedItem(_analysis.getDataSet());
			_dssFilenameFld.setText(_analysis.getOutput());
			_reportFileFld.setText(_analysis.getReportFileName());
		}
		// Runs after the file fields are filled, so the button reflects them.
		checkComputeButtonState();
		// Queued after the change events that filling the fields raises.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				setModified(false);
			}
		});
	}

	/**
	 * The tabs save into the analysis being edited, whatever the argument.
	 */
	public boolean saveForm(NamedType dobj)
	{
		// With no analysis loaded, only the superclass save runs.
		boolean b = super.saveForm(_analysis);
		if (b && _analysis != null)
		{
			Data data = getDataSet();
			// The combo's selection replaces the analysis's data set.
			_analysis.setDataSet(data);
			_analysis.setOutput(_dssFilenameFld.getPath());
			// A new analysis is added to the project once, on its first save.
			if (_newAnalysisItem)
			{
				SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
				proj.addManager(_analysis);
				_newAnalysisItem = false;
			}
			// The unsaved change moves from the editor to the analysis.
			_analysis.setModified(true);
			setModified(false);
		}
		return b;
	}

	/**
	 * Called when the name field loses focus: a name typed while no analysis is loaded creates a
	 * new duration analysis.
	 */
	public void dataChanged()
	{
		String name = _nameDescPanel.getName();
		// Renaming a loaded analysis creates nothing here, and an empty name does nothing either.
		if (name.length() > 0 && _analysis == null)
		{
			// Set before the command runs and cleared only by a save.
			_newAnalysisItem = true;
			SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
			RmaFile dirFile = FileManagerImpl.getFileManager().getFile(proj.getProjectDirectory());
			NewDurationAnalysisCommand cmd = new NewDurationAnalysisCommand(proj, name, "", dirFile, false);
			CommandManager.getInstance(NewDurationAnalysisCommand.class).invokeCommand(cmd);
			DurationAnalysis newAnalysis = (DurationAnalysis)cmd.getManager();
			if (newAnalysis != null)
			{
				// When the command makes no analysis, the form is left as it is.
				fillForm(newAnalysis);
			}
		}
	}

	/**
	 * Regular time series only: no peak records (C part) and no irregular ones (E part).
	 */
	protected List<Data> filterDataList(List<Data> datalist)
	{
		List<Data> filteredData = new ArrayList<Data>(datalist.size());
		DSSPathname pathname = new DSSPathname();
		for (int i = 0; i < datalist.size(); i++)
		{
			Data data = datalist.get(i);
			// Entries without a study path are dropped.
			if (data == null || data.getStudyDSSPath() == null)
			{
				continue;
			}
			pathname.setPathname(data.getStudyDSSPath());
			// These are substring tests that ignore case: a C part such as FLOW-PEAK, or an E part
			// containing IR such as IR-MONTH, drops the record.
			if (!pathname.getCPart().toUpperCase().contains("PEAK") && !pathname.getEPart().toUpperCase().contains("IR"))
			{
				filteredData.add(data);
			}
		}
		return filteredData;
	}

	public Data getDataSet()
	{
		return getSelectedData();
	}

	public void setPrintButtonEnabled(boolean enabled)
	{
		_printButton.setEnabled(enabled);
	}

	public Manager getManager()
	{
		return _analysis;
	}

	public DurationAnalysisGeneralTab getGeneralTab()
	{
		return _generalTab;
	}

	public DurationAnalysisOptionsTab getOptionsTab()
	{
		return _optionsTab;
	}

	public DurationAnalysisResultsTab getResultsTab()
	{
		return _resultsTab;
	}
}

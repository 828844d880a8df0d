/*
 * Edits a volume-frequency analysis built on duration data: a row of six buttons and five tabs,
 * with the buttons bound to compute, plot, report and print actions. Filling the form copies the
 * analysis's data set, DSS output and report paths into the fields, loads duration data into the
 * table tab, and tries to show earlier results read from an XML file beside the report. Computing
 * first saves the form into the analysis, extracts duration data when needed, runs the analysis
 * and passes its result to the analytical and graphical tabs. Most actions work on the shared
 * _analysis field. Typing a name with no analysis held creates one through a project command. The
 * selected analysis and tab are saved to and restored from a VolumeDurationEditor XML element.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.commands.CommandManager;
import com.rma.editors.TextEditorDialog;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.VolumeDurationAnalysis;
import hec2.gfa.model.VolumeDurationAnalysisInput;
import hec2.ssp.commands.NewBullentin17bCommand;
import hec2.ssp.commands.NewVolumeFrequencyCommand;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.ui.LogTransEditor;
import hec2.ssp.ui.OptionsPanel;
import hec2.ssp.ui.OptionsPanelEditor;
import hec2.ssp.ui.VolumeDurationAnalyticalTab;
import hec2.ssp.ui.VolumeDurationGeneralTab;
import hec2.ssp.ui.VolumeDurationOptionsTab;
import hec2.ssp.ui.VolumeDurationTableTab;
import hec2.ssp.ui.VolumeFrequencyNode;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jdom.Element;

import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Editor for a volume-duration curve analysis.
 *
 */
public class VolumeDurationEditor extends AbstractFrequencyEditor 
                                  implements LogTransEditor, ClosableDialog, 
                                             OptionsPanelEditor
{

	/**
	 * The analysis being edited; null until fillForm receives a VolumeFrequencyAnalysis or
	 * dataChanged creates one, and fillForm resets it to null before deciding.
	 */
	private VolumeFrequencyAnalysis _analysis;
	private JButton _computeButton;
	private JButton _plotDurationCurveButton;
	private JButton _plotAnalyticalCurveButton;
	private JButton _plotGraphicalCurveButton;
	private JButton _viewReportButton;
	private VolumeDurationGeneralTab _generalTab;
	private VolumeDurationOptionsTab _optionsTab;
	private VolumeDurationTableTab _durationTableTab;
	private VolumeDurationAnalyticalTab _analyticalTab;
	private VolumeDurationGraphicTab _graphicTab;
	/**
	 * Set by dataChanged when it creates an analysis; the next successful saveForm adds that
	 * analysis to the project and clears the flag, so it is registered once.
	 */
	private boolean _newAnalysisItem;
	/**
	 * DSS units of the selected record, cached by checkDataType when the record type is accepted;
	 * getDataUnits refreshes it through dataSetComboAction when empty.
	 */
	private String _dataUnits;
	private String _dataType;
	private JButton _printReportButton;


	/**
	 * addListeners must follow super(), since it dereferences the buttons and tabs that
	 * buildControls creates.
	 */
	public VolumeDurationEditor()
	{
		super();
		addListeners();
		setLocation();
	}

	/**
	 * The title is set before the base controls are built; the buttons go in row 0 of the base
	 * class's button panel, columns 0 to 5 from left to right.
	 */
	protected void buildControls()
	{	
		_title = SSPI18n.getI18n("VolumeDurationEditor.Title").getText();
		setTitle(_title);
		super.buildControls();
		
		// Build the buttons and the rest of the tabs and add them to the editor
		_computeButton = 
			SSPI18n.getI18n("FFAEditor.ComputeButton").createJButton();
		// One constraints object is reused for every button; each block resets every field it
		// uses, so only gridx really differs between buttons.
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_computeButton, gbc);

		_plotDurationCurveButton = 
			SSPI18n.getI18n("VolumeDurationEditor.Button.PlotDuration").createJButton();

		gbc.gridx = 1; gbc.gridy = 0;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_plotDurationCurveButton, gbc);

		_plotAnalyticalCurveButton = 
			SSPI18n.getI18n("GeneralFreqEditor.Button.PlotAnalyticalCurve").createJButton();

		gbc.gridx = 2; gbc.gridy = 0;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_plotAnalyticalCurveButton, gbc);

		_plotGraphicalCurveButton = 
			SSPI18n.getI18n("GeneralFreqEditor.Button.PlotGraphicalCurve").createJButton();

		gbc.gridx = 3; gbc.gridy = 0;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_plotGraphicalCurveButton, gbc);

		_viewReportButton = 
			SSPI18n.getI18n("FFAEditor.ViewReportButton").createJButton();

		gbc.gridx = 4; gbc.gridy = 0;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_viewReportButton, gbc);
		
		// The print button reuses the browser's print label and stays disabled until
		// setPrintButtonEnabled turns it on.
		_printReportButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
		_printReportButton.setEnabled(false);
		
		gbc.gridx = 5; gbc.gridy = 0;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_printReportButton, gbc);

		_optionsTab = new VolumeDurationOptionsTab();
		_durationTableTab = new VolumeDurationTableTab(this);		
		_analyticalTab = new VolumeDurationAnalyticalTab(this);
		_graphicTab = new VolumeDurationGraphicTab(this);

		// The general tab is built last but added first; the order of these addPanel calls fixes
		// the tab indices that saveState stores as SelectedTab and loadState restores.
		_generalTab = new VolumeDurationGeneralTab(this);
		addPanel(_generalTab);
		addPanel(_optionsTab);
		addPanel(_durationTableTab);
		addPanel(_analyticalTab);
		addPanel(_graphicTab);
	}

	/**
	 * Adds listeners to buttons and combo boxes.
	 * 
	 * 
	 */
	private void addListeners()
	{
		// The analytical results tab is told about every tab switch.
		getTabbedPane().addChangeListener(_analyticalTab.getResultsTab());

		_nameDescPanel.addNameFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					// Temporary focus losses, such as a popup or a switch to another window, are
					// ignored, so only really leaving the name field runs dataChanged, which may
					// create a new analysis.
					if (e.isTemporary())
					{
						return;
					}
					dataChanged();
				}
			});
		
		// A new data set selection is handled by the base class first, and then the general tab
		// refreshes its DSS range to match it.
		_dataSetCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				dataSetComboAction();
				_generalTab.updateDssRange();
			}			
		});
		
		_computeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				computeAction();
			}			
		});
		
		_plotDurationCurveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				plotDurationCurveAction();
			}			
		});	
		
		_plotAnalyticalCurveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				plotAnalyticalCurveAction();
			}			
		});
		
		_plotGraphicalCurveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				plotGraphicalCurveAction();
			}			
		});
		
		_viewReportButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				viewReportAction();
			}			
		});
		
		// Printing is done by the results tab of the analytical tab, which holds the report text.
		_printReportButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				_analyticalTab.getResultsTab().printReportAction();
			}			
		});
	}
	
	protected void viewReportAction()
	{
		viewReportAction(_analysis);
	}
	
	/**
	 * Displays the analysis report file in a text dialog, if the file exists.
	 *
	 */
	public static void viewReportAction(VolumeFrequencyAnalysis analysis)
	{
		// With no analysis, or when the report file does not exist, nothing is shown and no
		// message appears.
		if (analysis == null)
		{
			return;
		}
		String report = analysis.getReportFileName();
		if (FileManagerImpl.getFileManager().fileExists(report))
		{
			Identifier id = new Identifier(report);
			id.setFile(FileManagerImpl.getFileManager().getFile(report));
			// The anonymous dialog subclass keeps its size, location and font in the browser
			// preferences under the key VolumeDurationReport.
			TextEditorDialog reportDlg = new TextEditorDialog(
					Browser.getBrowserFrame(), false, id, false)
			{
				
				/**
				 * Overrides method to restore the size, location and font of the editor
				 * when shown and to save them when hidden.
				 * 
				 * 
				 */
				public void setVisible(boolean b)
				{
					if (b)
					{
						// Settings are restored before showing and saved after hiding, so the
						// stored values are the ones the user left the dialog with.
						setSizeLocationFont();
					}
					super.setVisible(b);
			
					if (!b)
					{
						saveSizeLocationFont();
					}
				}

				/**
				 * Called by setVisible method to restore the size and location of the editor.
				 * 
				 * 
				 */
				private void setSizeLocationFont()
				{
					Preferences prefs = 
						Browser.getBrowserFrame().getPreferences().
						setWindowSizeLocation(this, "VolumeDurationReport");
					
					// When no Font preference was saved, the text font from the Bulletin17BReport
					// resource is used as the default.
					String defFontStr = SSPI18n.getI18n("Bulletin17BReport.TextFont").getText();
					String fontStr = prefs.get("Font", defFontStr);
					if (fontStr != null)
					{
						Font f = Font.decode(fontStr);
						if (f != null)
						{
							setEditorFont(f);
						}
					}
				}

				/**
				 * Called by setVisible method to save the size and location of the editor.
				 * 
				 * 
				 */
				private void saveSizeLocationFont()
				{
					Preferences prefs = 
						Browser.getBrowserFrame().getPreferences().
						saveWindowSizeLocation(this, "VolumeDurationReport");
					
					Font f = getEditorFont();
					String s = RMAUtil.getFontString(f);
					prefs.put("Font", s);
				}
			};
			reportDlg.pack();
			reportDlg.setLocationRelativeTo(reportDlg.getParent());
			reportDlg.setVisible(true);
			// toFront is queued behind the pending events so the report ends up above the browser
			// frame after showing.
			EventQueue.invokeLater(new Runnable(){									
				public void run()
				{
					reportDlg.toFront();
				}
			});
			
		}
	}

	/**
	 * Plots the duration curves in a new plot editor
	 *
	 */
	public void plotDurationCurveAction()
	{
		_analyticalTab.plotDurationData();
	}

	/**
	 * Plots the analytical frequency curves in a new plot editor.
	 * 
	 * @param analysis List of analyses to plot.
	 */
	public static void plotAnalyticalCurveAction(List<VolumeFrequencyAnalysis> analysis)
	{
		// Analyses with null results are skipped, and names are added only alongside their
		// results, so both lists stay parallel; with three analyses whose second has no results,
		// two results and the first and third names are plotted.
		int size = analysis.size();
		List<AnalysisResult> results = new ArrayList<AnalysisResult>(size);
		List<String> analysisNames = new ArrayList<String>(size);
		for (int i = 0; i < size; i++)
		{
			AnalysisResult result = analysis.get(i).getResults();
			if (result != null)
			{
				results.add(result);
				analysisNames.add(analysis.get(i).getName());
			}				
		}
		
		VolumeDurationAnalyticalTab.plotAnalyticalCurveAction(results, analysisNames);
	}

	/**
	 * Plots the analytical frequency curve in a new plot editor.
	 *
	 */
	public void plotAnalyticalCurveAction()
	{
		_analyticalTab.plotAnalyticalCurveAction();
	}

	/**
	 * Plots the graphical frequency points in a new plot editor.
	 *
	 */
	public void plotGraphicalCurveAction()
	{
		_graphicTab.plotGraphicalCurveAction();
	}

	/**
	 * Computes the duration statistics.
	 * 
	 */
	public void computeAction()
	{
		// The form must save successfully before computing; the graphic tab is recomputed and the
		// editor marked clean only when the compute succeeds, so a failure leaves the form dirty.
		if (saveForm())
		{
			if (computeAction(_analysis))
			{
				_graphicTab.computeAction();
				setModified(false);
			}
		}
	}
	
	/**
	 * Computes the analysis. Does not check that the form has been filled out.
	 * 
	 * @param analysis Analysis to compute.
	 * 
	 * @return true for success; false otherwise.
	 * 
	 */
	public boolean computeAction(VolumeFrequencyAnalysis analysis)
	{
		if (analysis == null)
		{
			return false;
		}
		
		// If neither the table tab nor the analysis holds duration data, an extraction is tried,
		// and its failure ends the compute with false and no message here.
		List<DurationDataSet> ddList = analysis.getDurationDataList();
		if (_durationTableTab.getDurationDataList() == null && 
			(ddList == null || ddList.size() == 0) &&
			!_durationTableTab.extractDataAction())
		{
			return false;
		}

		boolean rv = false;
		try
		{
			boolean extractOk = true;
			// A table that can't be edited is re-extracted on every compute, so this can be a
			// second extraction after the check above; an editable table keeps the user's values.
			if (!_durationTableTab.allowsEditing())
			{
				extractOk = _durationTableTab.extractDataAction();
			}
			
			if (extractOk)
			{
				try
				{
					// A false return from compute falls through to the Compute.Failed message
					// below.
					rv = analysis.compute();
					if (rv)
					{
						AnalysisResult result = analysis.getResult();
						List<String> msgs = result.getMessageLog();
						// Log messages from the result are shown one per line in an HTML dialog
						// before the tabs are filled.
						if (msgs != null && msgs.size() > 0)
						{
							StringBuffer buf = new StringBuffer();
							buf.append("<html>");
							buf.append(SSPI18n.getI18n("Compute.Msgs").getText());
							buf.append("<br>");
							buf.append("<br>");
							for (int i = 0; i < msgs.size(); i++)
							{
								buf.append(msgs.get(i));
								buf.append("<br>");
							}
							buf.append("</html>");
							JOptionPane.showMessageDialog(this, buf.toString(), "", 
								JOptionPane.INFORMATION_MESSAGE);
						}
						_analyticalTab.fillResults(result);
						_graphicTab.fillPanel(_analysis);
					}
				}
				catch (Exception e)
				{
					// Exceptions thrown by compute, or while showing results, produce an error
					// dialog titled Compute Failed and return false without the generic failure
					// message.
					System.out.println("computeAction:Exception " + e);
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, e.getMessage(),
						"Compute Failed", JOptionPane.ERROR_MESSAGE);
					return false;		
				}
			}
		}
		catch (Exception e)
		{
			// This outer catch handles exceptions from the extraction step, showing their message
			// over the browser frame.
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), e.getMessage());
			return false;
		}

		// rv stays false when extraction failed, so that case also ends with the Compute.Failed
		// message.
		if (!rv)
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), 
				SSPI18n.getI18n("Compute.Failed").getText());
			return false;
		}
		else
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), 
				SSPI18n.getI18n("Compute.Complete").getText());
		}

		return true;

	}

	/**
	 * Checks if the TS Data in the DSS file is the correct DSS data type.
	 * Allowed data types are:
	 * 	100 - Regular-interval time series
	 *  105 - Regular-interval time series (doubles)
	 *  
	 * @return true if the data is the correct type.
	 */
	protected boolean checkDataType(boolean showMsg)
	{
		// Reads the record type stored at the data set's study DSS path in the project's study DSS
		// file; only the two listed types pass, and a pass also caches the record's units in
		// _dataUnits.
		Data data = (Data)_dataSetCombo.getSelectedItem();
		if (data == null)
		{
			return false;
		}
		SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		String dssFile = proj.getStudyDssFile();
		DSSIdentifier dssId = new DSSIdentifier(dssFile, data.getStudyDSSPath());
		int type = DssFileManagerImpl.getDssFileManager().getRecordType(dssId);
		System.out.println("dataSetComboAction:dss type=" + type);
		if (type != 100 && 
			type != 105)
		{
			String msg = 
				SSPI18n.getI18n("VolumeDurationEditor.Msg.InvalidDataTypeSelected").getText();
			JOptionPane.showMessageDialog(this, msg);
			return false;
		}
		_dataUnits = DssFileManagerImpl.getDssFileManager().getUnits(dssId);
		return true;
	}

	public String getDataUnits()
	{
		if (_dataUnits == null || _dataUnits.length() == 0)
		{
			dataSetComboAction();
		}
		return _dataUnits;
	}
	
	public String getDataType()
	{
		if (_dataType == null || _dataType.length() == 0)
		{
			dataSetComboAction();
		}
		return _dataType;
	}

	/**
	 * Returns the XML filename corresponding to the report file name
	 * 
	 * @return the XML filename corresponding to the report file name
	 */
	public String getXMLFile()
	{
		// Builds the results path from the report path: for /proj/rpt/vd1.txt the extension is
		// dropped, the directory /proj/rpt and base vd1 are split, the base goes through
		// userNameToFileName, and the parts are joined with the separator and .xml.
		String reportFile = _reportFileFld.getPath();
		String resultsFile = RMAIO.getPathNoExtension(reportFile);
		String file = RMAIO.getFileNameNoExtension(resultsFile);
		file = RMAIO.userNameToFileName(file);
		String dir = RMAIO.getDirectoryFromPath(resultsFile);
		resultsFile = dir + RmaFile.separator + file + ".xml";
		return resultsFile;
	}
	
	/**
	 * Called when the Data set selection changes.
	 * 
	 * @param cpart 
	 * @param units
	 */
	protected void updateDataInfo(String cpart, String units)
	{
		_optionsTab.updateDataInfo(cpart, units);
	}
	
	/**
	 * Enables the Compute Button if this is suitable data.
	 * 
	 * 
	 */
	public void checkComputeButtonState()
	{
		// Checks run in order and the first failure sets its tooltip and disables the button;
		// passing every check clears the tooltip. On the graphic tab the button is enabled without
		// any check.
		if (getTabbedPane().getSelectedComponent() == _graphicTab)
		{
			_computeButton.setEnabled(true);
			return;
		}

		if (_dataSetCombo.getSelectedItem() == null)
		{
			String tip = 
				SSPI18n.getI18n("VolumeDurationEditor.Msg.NoDataSetSelected").getText();
			_computeButton.setToolTipText(tip);
			_computeButton.setEnabled(false);
			return;
		}

		if (!checkDataType(false))
		{
			String tip = 
				SSPI18n.getI18n("VolumeDurationEditor.Msg.InvalidDataTypeSelected").getText();
			_computeButton.setToolTipText(tip);
			_computeButton.setEnabled(false);
			return;
		}
		
		if (_reportFileFld.getText().length() == 0)
		{
			String tip = 
				SSPI18n.getI18n("VolumeDurationEditor.Msg.NoReportFileSelected").getText();
			_computeButton.setToolTipText(tip);
			_computeButton.setEnabled(false);
			return;
		}
		
		if (_dssFilenameFld.getText().length() == 0)
		{
			String tip = 
				SSPI18n.getI18n("VolumeDurationEditor.Msg.NoDssFileSelected").getText();
			_computeButton.setToolTipText(tip);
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
	 * Called to set the VolumeFrequencyAnalysis.
	 * 
	 * @param volumeAnalysis
	 */
	public void setVolumeAnalysis(VolumeFrequencyAnalysis volumeAnalysis)
	{
		// The form is cleared and the data combo refilled before anything is selected, so the
		// selection is made against the current project's data sets; a null analysis leaves the
		// plain title and an empty form.
		clearForm();
		fillDataCombo();
		if (volumeAnalysis == null)
		{
			setTitle(_title);
			volumeAnalysis = null;
			return;
		}
		_analysis = volumeAnalysis;
		setTitle(_title + " " + volumeAnalysis.getName());
		Data data = _analysis.getDataSet();
		if (data != null)
		{
			_dataSetCombo.setSelectedItem(data);
		}
		else
		{
			// Index -1 clears the combo selection when the analysis has no data set.
			_dataSetCombo.setSelectedIndex(-1);
		}

		fillForm(volumeAnalysis);
	}
	
	public void fillForm(NamedType dobj)
	{
		// Reset first so that an object other than a VolumeFrequencyAnalysis leaves the editor
		// with no analysis, and the table tab is then filled with null.
		_analysis = null;
		
		super.fillForm(dobj);
		
		if (dobj instanceof VolumeFrequencyAnalysis)
		{
			_analysis = (VolumeFrequencyAnalysis)dobj;
			_dataSetCombo.setSelectedItem(_analysis.getDataSet());
			_dssFilenameFld.setText(_analysis.getOutput());
			_reportFileFld.setText(_analysis.getReportFileName());
		}
		
		_durationTableTab.fillPanel(_analysis);
		List<DurationDataSet> durationList = _durationTableTab.getDurationDataList();
		// Earlier results are read from the XML path only when the table holds duration data; any
		// exception is swallowed, so a missing or unreadable file leaves the analytical tab
		// unchanged.
		if (durationList != null)
		{
			VolumeDurationAnalysis vdanalysis = new VolumeDurationAnalysis();
			try
			{
				AnalysisResult result = vdanalysis.getResult(getXMLFile());
				_analyticalTab.fillResults(result);
			}
			catch (Exception e)
			{
				
			}
		}
		checkComputeButtonState();
		
		// Clearing the modified flag is queued so it runs after the events that filling the fields
		// may fire, which would otherwise mark the editor modified.
		EventQueue.invokeLater(new Runnable(){									
			public void run()
			{
				setModified(false);
			}
		});
	}

	/**
	 * Extracts data from UI widgets and places them in the VolumeFrequencyAnalysis.
	 * @return true if successfully saved; false otherwise.
	 */
	public boolean saveForm(NamedType dobj)
	{
		// The base class saves into _analysis, and on success the selected data set, DSS output
		// path and report path are copied into it.
		boolean b = super.saveForm(_analysis);
		if (b)
		{
			Data data = (Data)_dataSetCombo.getSelectedItem();
			_analysis.setDataSet(data);
			
			String dssFile = _dssFilenameFld.getPath();
			_analysis.setOutput(dssFile);
	
			String reportFile = _reportFileFld.getPath();
			_analysis.setReportOutput(reportFile);
			// The result file name is the report's file name without its extension plus .xml, so
			// report /proj/rpt/vd1.txt gives vd1.xml.
			String resultsFile = RMAIO.getFileNameNoExtension(reportFile);
			resultsFile = resultsFile + ".xml";
			
			if (_newAnalysisItem)
			{
				SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
				proj.addManager(_analysis);
				_newAnalysisItem = false;
			}
			
			VolumeDurationAnalysisInput inputData = _analysis.getVolumnDurationAnalysisInput();

			if (data != null)
			{
				inputData.setDataSetName(data.getName());
			}
			inputData.setReportFileName(reportFile);
			inputData.setResultFileName(resultsFile);
			
			// The analysis is flagged modified for the project to save, while the editor itself is
			// marked clean.
			_analysis.setModified(true);
			setModified(false);
		}
		return b;
	}

	/**
	 * Called when the name field loses focus; creates a new analysis
	 * if none is being edited yet.
	 */
	public void dataChanged()
	{
		// An empty name does nothing, and so does any name once an analysis is held; otherwise a
		// new analysis is created in the project directory with an empty description.
		String name = _nameDescPanel.getName();
		if (name.length() > 0)
		{
			if (_analysis == null)
			{
				// The flag is set before the command runs so the next saveForm registers the new
				// analysis with the project.
				_newAnalysisItem = true;
				SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
				String file = proj.getProjectDirectory();
				RmaFile dirFile = FileManagerImpl.getFileManager().getFile(file);
				NewVolumeFrequencyCommand dataCmd = 
					new NewVolumeFrequencyCommand(proj, name, "", dirFile, false);
				CommandManager.getInstance(NewBullentin17bCommand.class).invokeCommand(dataCmd);
	
				VolumeFrequencyAnalysis newAnalysis = 
					(VolumeFrequencyAnalysis)dataCmd.getManager();
				// When the command yields an analysis, the form is refilled with it, which also
				// makes it the held analysis.
				if (newAnalysis != null)
				{
					fillForm(newAnalysis);
				}
			}
		}
	}

	/**
	 * Passes the log transformation setting on to the analytical and graphical tabs.
	 * 
	 * @param logTransOn true if the log transformation is on.
	 */
	public void logTransfromationChanged(boolean logTransOn)
	{
		_analyticalTab.setLogTransform(logTransOn);
		_graphicTab.setLogTransform(logTransOn);
	}
	
	/**
	 * Loads the editor tree state from XML.
	 * 
	 * @param parent XML element
	 */
	public void loadState(Element parent)
	{
		super.loadState(parent);
		fillDataCombo();
		// Without the VolumeDurationEditor element nothing is restored. A saved analysis name is
		// looked up in the current project and loaded, and a matching project tree node is bound
		// to this editor.
		Element elem = parent.getChild("VolumeDurationEditor");		
		if (elem != null)
		{
			String selectedDataItem = elem.getAttributeValue("SelectedItem");
			if (selectedDataItem != null)
			{
				VolumeFrequencyAnalysis mgr = (VolumeFrequencyAnalysis)
					Browser.getBrowserFrame().getCurrentProject().getManager(selectedDataItem,
						VolumeFrequencyAnalysis.class);
				fillForm(mgr);
				Object obj = Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
				if (obj instanceof VolumeFrequencyNode)
				{
					((VolumeFrequencyNode)obj).setEditor(this);
				}
			}
			// The saved tab index defaults to 0 and is applied only when it is below the tab
			// count, so a state saved with more tabs falls back to the current selection.
			int tabNum = XMLUtilities.getAttributeValueAsInt(elem,"SelectedTab", 0);
			if (tabNum < getTabbedPane().getTabCount())
			{
				getTabbedPane().setSelectedIndex(tabNum);
			}
			setModified(false);		
		}
	}

	/**
	 * Saves the editor tree state to XML.
	 * 
	 * @param node Root node.
	 */
	public void saveState(Element node)
	{
		super.saveState(node);
		// The element is always written, but its attributes only when an analysis is held;
		// loadState then restores no analysis and selects tab 0.
		Element child = new Element("VolumeDurationEditor");
		node.addContent(child);
		if (_analysis != null)
		{
			child.setAttribute("SelectedItem", _analysis.getName());
			child.setAttribute("SelectedTab", 
				String.valueOf(getTabbedPane().getSelectedIndex()));
		}		
	}

	public Data getSelectedData()
	{
		return (Data)_dataSetCombo.getSelectedItem();
	}

	/**
	 * @return the _generalTab
	 */
	public VolumeDurationGeneralTab getGeneralTab()
	{
		return _generalTab;
	}

	/**
	 * @return the _optionsTab
	 */
	public VolumeDurationOptionsTab getOptionsTab()
	{
		return _optionsTab;
	}

	public Data getDataSet()
	{
		Data data = (Data)_dataSetCombo.getSelectedItem();
		return data;
	}
	
	protected List<Data> filterDataList(List<Data> datalist)
	{
		// Keeps data sets with a DSS path whose C part lacks PEAK and whose E part lacks IR,
		// ignoring case; /BASIN/GAGE/FLOW//1DAY/OBS/ is kept, while
		// /BASIN/GAGE/FLOW-PEAK//IR-YEAR/OBS/ is dropped. The match is on substrings, and entries
		// with no path are dropped.
		int size = datalist.size();
		DSSPathname pathname = new DSSPathname();
		List<Data> filteredData = new ArrayList<Data>(size);
		for (int i = 0; i < size; i++)
		{
			Data data = datalist.get(i);
			String dssPath = data.getStudyDSSPath();
			if (dssPath != null)
			{
				pathname.setPathname(dssPath);
				String ePart = pathname.getEPart().toUpperCase();
				String cPart = pathname.getCPart().toUpperCase();
				if (!cPart.contains("PEAK") && !ePart.contains("IR"))
				{
					filteredData.add(data);
				}					
			}
		}
		return filteredData;
	}
	
	public void setPrintButtonEnabled(boolean enabled)
	{
		_printReportButton.setEnabled(enabled);
	}

	/**
	 * Returns the held analysis, which is null when none has been loaded or created.
	 */
	public Manager getManager()
	{
		return _analysis;
	}
	
	public OptionsPanel getOptionsPanel()
	{
		return _optionsTab;
	}

}

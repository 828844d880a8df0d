/*
 * Swing editor for a general frequency analysis. buildControls creates the compute, plot, report
 * and print buttons and four tabs, and addListeners wires them to the action methods here.
 * setGeneralFrequency and fillForm copy a GeneralFrequencyAnalysis into the form, and saveForm
 * writes the combo and file fields back into it. computeAction runs the computation, the plot
 * actions open separate plot windows, and loadState and saveState persist the selected item and
 * tab as XML. The edited analysis sits in _analysis. _newAnalysisItem carries a newly created
 * analysis from dataChanged to saveForm, which adds it to the project.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.util.XMLUtilities;

import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.gfx2d.AxisTics;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.DistributionType;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.GraphicalFrequencyMethod;
import hec2.ssp.commands.NewBullentin17bCommand;
import hec2.ssp.commands.NewGeneralFrequencyCommand;
import hec2.ssp.model.Data;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.model.SSPProject;
import hec2.ssp.ui.GFAnalyticalPlotTab;
import hec2.ssp.ui.GeneralFreqAnalyticalTab;
import hec2.ssp.ui.GeneralFreqGeneralTab;
import hec2.ssp.ui.GeneralFreqGraphicalTab;
import hec2.ssp.ui.GeneralFreqOptionsTab;
import hec2.ssp.ui.GeneralFrequencyNode;
import hec2.ssp.ui.OptionsPanel;
import hec2.ssp.ui.OptionsPanelEditor;
import hec2.ssp.ui.VDAPlotPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jdom.Element;

import rma.swing.RmaInsets;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
   A frequency analysis editor that allows users to input user-defined frequency curves.


*/
public class GeneralFrequencyEditor extends AbstractFrequencyEditor implements OptionsPanelEditor
{
	/**
	 * The analysis being edited. It is null when nothing is loaded, or when a name has not yet
	 * been typed for a new item. The fill, save, compute, plot and state methods all read or
	 * replace it.
	 */
	private GeneralFrequencyAnalysis _analysis;

	/**
	 * Starts disabled; only checkComputeButtonState turns it on, once a data set, a report file
	 * and a DSS file are all present.
	 */
	private JButton 		         _computeButton;
	private JButton                  _plotAnalyticalCurveButton;
	private JButton                  _viewReportButton;
	private JButton                  _plotGraphicalCurveButton;

	private GeneralFreqGeneralTab    _generalTab;
	private GeneralFreqOptionsTab    _optionsTab;
	private GeneralFreqAnalyticalTab _analyticalTab;
	private GeneralFreqGraphicalTab  _graphicalTab;
	/**
	 * Set by dataChanged when it creates an analysis from the typed name. saveForm then adds that
	 * analysis to the project once and clears the flag, so repeated saves do not add it again.
	 */
	private boolean                  _newAnalysisItem;
	private JButton _printButton;


	/**
	 * addListeners uses the buttons and tabs that buildControls creates, so they must already
	 * exist when it runs here.
	 */
	public GeneralFrequencyEditor()
	{
		super();
		addListeners();
		setLocation();
	}

	protected void buildControls()
	{
		_title = SSPI18n.getI18n("GeneralFreqEditor.Title").getText();
		setTitle(_title);

		// The buttons go in grid columns 0, 2, 3, 4 and 5 of the button panel; this method places
		// nothing in column 1.
		super.buildControls();
		_computeButton = SSPI18n.getI18n("FFAEditor.ComputeButton").createJButton();
		_computeButton.setEnabled(false);
		GridBagConstraints gbc = new GridBagConstraints();
		// One GridBagConstraints object is reused for every button, so each block resets all of
		// its fields before adding.
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_computeButton, gbc);

		_plotAnalyticalCurveButton = SSPI18n.getI18n("GeneralFreqEditor.Button.PlotAnalyticalCurve").createJButton();
		gbc.gridx = 2; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_plotAnalyticalCurveButton, gbc);

		_plotGraphicalCurveButton = SSPI18n.getI18n("GeneralFreqEditor.Button.PlotGraphicalCurve").createJButton();
		gbc.gridx = 3; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_plotGraphicalCurveButton, gbc);

		_viewReportButton = SSPI18n.getI18n("FFAEditor.ViewReportButton").createJButton();
		gbc.gridx = 4; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_viewReportButton, gbc);

		_printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
		gbc.gridx = 5; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_printButton, gbc);


		_analyticalTab = new GeneralFreqAnalyticalTab(this);
		_optionsTab = new GeneralFreqOptionsTab(this);
		_graphicalTab = new GeneralFreqGraphicalTab(this);
		_generalTab = new GeneralFreqGeneralTab(this);
		// The order of these addPanel calls fixes the tab indices (General 0, Options 1,
		// Analytical 2, Graphical 3) that saveState stores and loadState restores.
		addPanel(_generalTab);
		addPanel(_optionsTab);
		addPanel(_analyticalTab);
		addPanel(_graphicalTab);
	}

	private void addListeners()
	{
		// Both the graphical tab and the analytical results tab are told when the selected tab
		// changes.
		getTabbedPane().addChangeListener(_graphicalTab);
		getTabbedPane().addChangeListener(_analyticalTab.getResultsTab());

		_printButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {  printReportAction(); }});
		_computeButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {  computeAction(); }});
		// Temporary focus loss, such as switching windows, is ignored, so dataChanged (which may
		// create a new analysis) runs only when focus really leaves the name field.
		_nameDescPanel.addNameFocusListener(new FocusAdapter() { public void focusLost(FocusEvent e) {  if ( e.isTemporary() ) {	return; } dataChanged(); }});
		_dataSetCombo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { dataSetComboAction(); }});
		_viewReportButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) { viewReportAction(); } });
		_plotAnalyticalCurveButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) { plotAnalyticalCurveAction(); } });
		_plotGraphicalCurveButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) { plotGraphicalCurveAction(); } });

		// The compute button state depends on these two fields, so it is checked again each time
		// either one loses focus permanently.
		FocusListener fl = new FocusAdapter() { public void focusLost(FocusEvent e) {  if ( e.isTemporary() ) {	return; } checkComputeButtonState(); }};
		_reportFileFld.addFocusListener(fl);
		_dssFilenameFld.addFocusListener(fl);

	}


	/**
	 * Printing goes through the tables of the analytical results tab.
	 */
	protected void printReportAction()
	{
		_analyticalTab.getResultsTab().printTablesAction();
	}


	/**
	 * The form is saved first, and nothing is computed if the save fails. With the Graphical tab
	 * selected, the graphical tab computes and refills itself. Otherwise the static computeAction
	 * runs, and on success the results panel is filled and the form is marked unmodified.
	 */
	protected void computeAction()
	{
		if (saveForm())
		{
			if (getSelectedTab() == _graphicalTab)
			{
				if (_graphicalTab.compute())
				{
					_graphicalTab.fillPanel(_analysis);
				}
			}
			else
			{
				if (computeAction(_analysis))
				{
					_analyticalTab.fillResultsPanel(_analysis);
					setModified(false);
				}
			}
		}
	}

	protected void dataSetComboAction()
	{
		super.dataSetComboAction();
		// The null check covers calls made before buildControls has created the general tab.
		if (_generalTab != null)
		{
			_generalTab.updateDssRange();
		}
	}

	/**
	 * The conditions are checked in a fixed order: data set, then report file, then DSS file. The
	 * first one that is missing sets the tooltip and disables the button. For example, with no
	 * data set and both files blank, the tooltip mentions only the data set.
	 */
	public void checkComputeButtonState()
	{
		if (_dataSetCombo.getSelectedItem() == null)
		{
			String tip = SSPI18n.getI18n("GeneralFreqEditor.Msg.No_DataSetSelected").getText();
			_computeButton.setToolTipText(tip);
			_computeButton.setEnabled(false);
			return;
		}
		if (_reportFileFld.getText().length() == 0)
		{
			String tip = SSPI18n.getI18n("GeneralFreqEditor.Msg.NoReportFileSelected").getText();
			_computeButton.setToolTipText(tip);
			_computeButton.setEnabled(false);
			return;
		}
		if (_dssFilenameFld.getText().length() == 0)
		{
			String tip = SSPI18n.getI18n("GeneralFreqEditor.Msg.NoDssFileSelected").getText();
			_computeButton.setToolTipText(tip);
			_computeButton.setEnabled(false);
			return;
		}
		_computeButton.setToolTipText(null);
		_computeButton.setEnabled(true);
	}

	protected void updateDataInfo(String cpart, String units)
	{
		// The data's C part and units are passed straight to the options tab.
		_optionsTab.updateDataInfo(cpart, units);
	}

	/**
	 * A static method, so it can compute an analysis without an open editor. It returns false for
	 * a null analysis. Otherwise it forces the graphical method to USER_DEFINED and runs the
	 * computation. A null message means success; a returned message or a thrown exception is shown
	 * in a dialog and gives false. Success also shows a dialog.
	 */
	public static boolean computeAction(GeneralFrequencyAnalysis analysis)
	{
		if (analysis == null) return false;
		String msg = null;
		analysis.getFrequencyAnalysisInput().getFrequencyCurveParameters().setGraphicalMethod(GraphicalFrequencyMethod.USER_DEFINED);
		try
		{
			msg = analysis.computeAnalysis();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), e.getMessage());
			return false;
		}

		if (msg != null)
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg);
			return false;
		}

		JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Compute Complete");
		return true;
	}

	/**
	 * A static method to build the plot layout for the given general frequency analysis
	 * objects and plot their analytical curves.
	 * @param analysis
	 */
	public static void plotAnalticalCurveAction(List<GeneralFrequencyAnalysis> analysis)
	{
		// An empty list opens no window; the loop below needs at least one element because
		// dsList.get(0) is used later.
		if (analysis.size() == 0) return;
		List<DataSet> dsList = new ArrayList<DataSet>(analysis.size());
		List<String>  nameList = new ArrayList<String>(analysis.size());
		String names = "";
		// Builds parallel data-set and name lists, plus a comma-joined title string; for example,
		// analyses named A and B give "A, B".
		for (int i = 0; i < analysis.size(); i++)
		{
			dsList.add(analysis.get(i).getResults().getDataSet());
			if (i > 0)
			{
				names = names.concat(", ");
			}
			names = names.concat(analysis.get(i).getName());
			nameList.add(analysis.get(i).getName());
		}
        PlotLayout layout = GFAnalyticalPlotTab.getPlotLayout(dsList, nameList);
        SSPPlotWindow plot = new SSPPlotWindow(Browser.getBrowserFrame(), "");

        //Add toolbar to plot and then set the plotpanel for the new PlotWindow
        layout.setHasToolbar(true);
        plot.configurePlotLayout(layout);
        // The first viewport is used for the minor grids before the null check below, so that
        // check does not guard these calls.
        Viewport vp = plot.getPlotpanel().getViewports()[0];
  		vp.setMinorGridXVisible(true);
  		vp.setMinorGridYVisible(true);
  		VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());
  		plot.getPlotpanel().setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());

		if(vp != null){
			// Viewport axis 2 gets a label from the first analysis's sample curve, in the form of
			// the parameter label, then " in ", then the units label.
			Axis axis = plot.getPlotpanel().getViewportAxis(vp, 2);
			// now update labels if needed for the axis
			FrequencyCurve sampleCurve = dsList.get(0).getSampleFrequencyCurve();
			if (sampleCurve != null)
			{
				axis.setLabel(sampleCurve.getParameterLabel() +
				              " in " + sampleCurve.getUnitsLabel());
			}
		}

		String title = SSPI18n.getI18n("GeneralFreqEditor.Msg.Plot.Analytical.Title").format(names);
		plot.setTitle(title);
		plot.getPlotpanel().setTitle(title);
		plot.setLocationRelativeTo(Browser.getBrowserFrame());


		// now set the scales
		Axis a = plot.getPlotpanel().getAxisTics(0).getAxis();
		Scale[] scales = plot.getPlotpanel().getScales();
		for (int i = 0; scales != null && i < scales.length; i++)
		{
			scales[i].setAxis(a, 0);
		}

		plot.setVisible(true);
	}


	/**
	 * This plots the closed-form curve (defined either by user and/or by distribution)
	 */
	public void plotAnalyticalCurveAction()
	{
        // The window is built from the analytical tab's own plot layout, with the toolbar turned
        // on.
        PlotLayout layout = getAnalyticalTab().getPlotTab().getPlotLayout();
        layout.setHasToolbar(true);
        layout.setToolbarOn();

        //Add toolbar to plot and then set the plotpanel for the new PlotWindow
        SSPPlotWindow plot = new SSPPlotWindow();
		plot.getPlotpanel().buildComponents(layout);

        Viewport vp = null;
        Viewport[] viewports = plot.getPlotpanel().getViewports();
		// With no viewports, the grid, units and axis-label setup below is skipped.
		if(viewports != null && viewports.length > 0)
        {
	        vp = plot.getPlotpanel().getViewports()[0];
	  		vp.setMinorGridXVisible(true);
	  		vp.setMinorGridYVisible(true);
	  		plot.getPlotpanel().setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());

			if(vp != null)
			{
				DataSet ds = null;
				// The data set is read only when the analysis has results. An exception there is
				// printed, and the axis label is left unchanged.
				if (_analysis != null && _analysis.hasResults())
				{
				  AnalysisResult results = _analysis.getResults();
				  try
				  {
					ds = results.getDataSet();
				  }
				  catch(Exception e)
				  {
					  System.out.println("plotAnalyticalCurveAction:Exception getting DataSet " + e);
				  }
				}

				if(ds != null){
					Axis axis = plot.getPlotpanel().getViewportAxis(vp, 2);
					// now update labels if needed for the axis
					FrequencyCurve sampleCurve = ds.getSampleFrequencyCurve();
					if (sampleCurve != null)
					{
						axis.setLabel(sampleCurve.getParameterLabel() +
						              " in " + sampleCurve.getUnitsLabel());
					}
				}
			}
			VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());
		}

		plot.setLocationRelativeTo( this);

		String name = _analysis != null ? _analysis.getName() : "";
		String title = SSPI18n.getI18n("GeneralFreqEditor.Msg.Plot.Analytical.Title").format(name);
		plot.setTitle(title);
		plot.getPlotpanel().setTitle(title);

		// The window is shown only when tic set 0 exists. If it does not and the analysis's
		// distribution type is NONE, an information dialog explains why. In any other case nothing
		// is shown.
		AxisTics axisTics = plot.getPlotpanel().getAxisTics(0);
		if (axisTics != null)
		{
			// now set the scales
			Axis a = axisTics.getAxis();
			Scale[] scales = plot.getPlotpanel().getScales();
			for (int i = 0; scales != null && i < scales.length; i++)
			{
				scales[i].setAxis(a, 0);
			}

			plot.setVisible(true);

		    // The zoom is applied to the first viewport of the analytical tab's embedded plot, not
		    // to the new window.
		    viewports = getAnalyticalTab().getPlotTab().getPlotPanel().getViewports();
			if(viewports != null && viewports.length > 0)
			{
			    viewports[0].zoomByFactor(1.0);
			}
		}
		else if (_analysis != null && _analysis.getFrequencyAnalysisInput().getDistributionType() == DistributionType.NONE)
		{
			String msg = SSPI18n.getI18n("GeneralFreqEditor.Msg.NoDistributionSelected").getText();
			title = SSPI18n.getI18n("GeneralFreqEditor.Msg.NoDistributionSelected.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
		}
	}



	/**
	 * This plots the user defined/edited frequency curve
	 */
	public void plotGraphicalCurveAction()
	{
		// The new window's panel is set up by the graphical tab from that tab's current results.
		// The panel repaint is queued so it runs after the window has been shown. The final
		// no-argument updatePlot refreshes the tab's own plot.
		final SSPPlotWindow plot = new SSPPlotWindow();
		AnalysisResult results = getGraphicalTab().getResults();
		getGraphicalTab().updatePlot(plot.getPlotpanel());
		getGraphicalTab().fillPlot(results, plot.getPlotpanel());
        Viewport[] viewports = plot.getPlotpanel().getViewports();
        if (viewports != null && viewports.length > 0)
        {
        	Viewport vp = viewports[0];
      		vp.setMinorGridXVisible(true);
      		vp.setMinorGridYVisible(true);
        }

  		VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());
  		plot.setLocationRelativeTo( this);

		// now set the scales
		Axis a = plot.getPlotpanel().getAxisTics(0).getAxis();
		Scale[] scales = plot.getPlotpanel().getScales();
		for (int i = 0; scales != null && i < scales.length; i++)
		{
			scales[i].setAxis(a, 0);
		}

		plot.setVisible(true);
		EventQueue.invokeLater(new Runnable(){ public void run() { plot.getPlotpanel().paintGfx();}});
		getGraphicalTab().updatePlot();
	}

	protected JLabel createDataSetComboLabel()
	{
		return SSPI18n.getI18n("FrequencyEditor.Label.DataSet").createJLabel();
	}


	/**
	 * The form is cleared and the data combo refilled before anything else. A null analysis leaves
	 * the form empty and restores the plain title. Otherwise the title gets the analysis name
	 * appended, and the combo shows the analysis's data, or no selection (index -1) when it has
	 * none.
	 */
	public void setGeneralFrequency(GeneralFrequencyAnalysis analysis)
	{
		clearForm();
		fillDataCombo();
		if (analysis == null)
		{
			setTitle(_title);
			_analysis = null;
			return;
		}
		_analysis = analysis;
		setTitle(_title + " " + analysis.getName());
		Data data = _analysis.getDataSet();
		if (data != null)
		{
			_dataSetCombo.setSelectedItem(data);
		}
		else
		{
			_dataSetCombo.setSelectedIndex(-1);
		}
		fillForm(analysis);
	}


	/**
	   Fills the form with information from the given data item.

	   @param dobj Named Object.
	*/
	public void fillForm(NamedType dobj)
	{
		// _analysis is reset first, so any object that is not a GeneralFrequencyAnalysis leaves
		// the editor with no analysis.
		_analysis = null;
		if (dobj instanceof GeneralFrequencyAnalysis)
		{
			_analysis = (GeneralFrequencyAnalysis)dobj;
			FrequencyAnalysisInput input = _analysis.getFrequencyAnalysisInput();
			_dataSetCombo.setSelectedItem(_analysis.getDataSet());
			// default to the study dss file if none is set
			String dssFile = input.getDssFileName();
			// A null DSS file name falls back to the current project's study DSS file. An empty
			// string is kept as it is, unlike the report file below.
			if (dssFile == null)
			{
				SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
				dssFile = proj.getStudyDssFile();
			}
			_dssFilenameFld.setText(dssFile);

			String reportFile = input.getReportFileName();
			// A null or empty report file name in the input falls back to the report file name
			// held by the analysis itself.
			if (reportFile == null || reportFile.length() == 0)
			{
				reportFile = _analysis.getReportFileName();
			}

			_reportFileFld.setText(reportFile);
		}

		super.fillForm(dobj);

		// The same combo and file-field setup is done again after super.fillForm, so these values
		// are the ones left in the fields after the base class has filled the form.
		if (dobj instanceof GeneralFrequencyAnalysis)
		{
			_analysis = (GeneralFrequencyAnalysis)dobj;
			FrequencyAnalysisInput input = _analysis.getFrequencyAnalysisInput();
			_dataSetCombo.setSelectedItem(_analysis.getDataSet());
			// default to the study dss file if none is set
			String dssFile = input.getDssFileName();
			if (dssFile == null)
			{
				SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
				dssFile = proj.getStudyDssFile();
			}
			_dssFilenameFld.setText(dssFile);

			String reportFile = input.getReportFileName();
			if (reportFile == null || reportFile.length() == 0)
			{
				reportFile = _analysis.getReportFileName();
			}
			_reportFileFld.setText(reportFile);
		}
		// setModified(false) is queued so that it runs after any events already queued by the
		// field changes above.
		checkComputeButtonState();
		EventQueue.invokeLater(new Runnable(){ public void run() { setModified(false);}});
	}




	/**
	   Store data from the form into the given data object.

	   @param dobj Named Object
	*/
	public boolean saveForm(NamedType dobj)
	{
			// The base save is applied to _analysis, and the fields here are stored only when that
			// save succeeds.
			boolean b = super.saveForm(_analysis);
			if (b)
			{

				FrequencyAnalysisInput input = _analysis.getFrequencyAnalysisInput();
				Data data = (Data)_dataSetCombo.getSelectedItem();
				// The data set is replaced only when a different object is selected; its name is
				// copied into the input, or null when the selection is cleared.
				if (data != _analysis.getDataSet())
				{
					_analysis.setDataSet(data);
					if (data != null)
					{
						input.setDataSetName(data.getName());
					}
					else
					{
						input.setDataSetName(null);
					}
				}

				String dssFile = _dssFilenameFld.getPath();
				// The DSS file and the analysis output are updated only when RMAIO.pathsEqual
				// reports a different path, so an unchanged path leaves the output alone.
				if (RMAIO.pathsEqual(input.getDssFileName(), dssFile) == false)
				{
					input.setDssFileName(dssFile);
					_analysis.setOutput(dssFile);
				}

				String reportFile = _reportFileFld.getPath();
				// The report file path is written on every successful save.
				input.setReportFileName(reportFile);


				if (_newAnalysisItem)
				{
					SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
					proj.addManager(_analysis);
					_newAnalysisItem = false;
				}
				setModified(false);
			}
			return b;
	}




	/**
	   Called when the name field loses focus. Creates a new General
	   Frequency Analysis item if a name is entered and no analysis is
	   being edited yet.
	 */
	public void dataChanged()
	{
		// A new analysis is created only when a non-empty name is entered while no analysis is
		// loaded; renaming an existing one does not create another. The command makes the analysis
		// in the project directory, and the result is then loaded into the form.
		String name = _nameDescPanel.getName();

		if (name.length() > 0 && _analysis == null)
		{
			_newAnalysisItem = true;
			SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
			String file =proj.getProjectDirectory();
			RmaFile dirFile = FileManagerImpl.getFileManager().getFile(file);
			NewGeneralFrequencyCommand dataCmd =
				new NewGeneralFrequencyCommand(proj,  name, "", dirFile, false);

			CommandManager.getInstance(NewBullentin17bCommand.class).invokeCommand(dataCmd);
			GeneralFrequencyAnalysis newAnalysis = (GeneralFrequencyAnalysis)dataCmd.getManager();
			if (newAnalysis != null)
			{
				fillForm(newAnalysis);
			}
		}
	}

	public GeneralFreqAnalyticalTab   getAnalyticalTab()      { return _analyticalTab;              }
	public GeneralFreqGraphicalTab    getGraphicalTab()       { return _graphicalTab;               }
	public GeneralFreqOptionsTab      getOptionsTab()         { return _optionsTab;                 }



	protected void viewReportAction()
	{
		// Without an analysis there is no report, so nothing opens.
		if (_analysis == null)
		{
			return;
		}
		viewReportAction(_analysis);
	}

	/**
	   Opens the Report Log File in a text editor and displays it.
	*/
	public static void viewReportAction(GeneralFrequencyAnalysis analysis)
	{
		// The viewer opens only if the report file exists; otherwise the method returns silently.
		String report = analysis.getReportFileName();
		if (FileManagerImpl.getFileManager().fileExists(report))
		{
			Identifier id = new Identifier(report);
			id.setFile(FileManagerImpl.getFileManager().getFile(report));
			com.rma.editors.TextEditorDialog reportDlg = new com.rma.editors.TextEditorDialog(Browser.getBrowserFrame(), false, id, false)
			{

				/**
				 * Called whenever dialog is opened or closed. Override to set and save size/location.
				 *
				 * @param b true if opening dialog, false if closing.
				 */
				public void setVisible(boolean b)
				{
					// The stored size, location and font are applied before the dialog is shown
					// and saved after it is hidden, both under the key "GeneralFrequencyReport".
					if (b)
					{
						setSizeLocationFont();
					}
					super.setVisible(b);
					if (b == false)
					{
						saveSizeLocationFont();
					}
				}

				private void setSizeLocationFont()
				{
					Preferences prefs = Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "GeneralFrequencyReport");
					String defFontStr = SSPI18n.getI18n("Bulletin17BReport.TextFont").getText();
					// When no font has been stored, the default font text from the resource bundle
					// is decoded instead.
					String fontStr = prefs.get("Font",  defFontStr);
					if (fontStr != null)
					{
						Font f = Font.decode(fontStr);
						if (f != null)
						{
							setEditorFont(f);
						}
					}
				}

				private void saveSizeLocationFont()
				{
					Preferences prefs = Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "GeneralFrequencyReport");
					Font f = getEditorFont();
					// The editor font is converted to a string and stored under the "Font" key,
					// which setSizeLocationFont reads back.
					String s = RMAUtil.getFontString(f);
					prefs.put("Font", s);
				}
			};
			reportDlg.pack();
			reportDlg.setLocationRelativeTo(reportDlg.getParent());
			reportDlg.setVisible(true);
			// toFront is queued so it runs after the dialog has been made visible.
			EventQueue.invokeLater(new Runnable(){public void run() { reportDlg.toFront();}});
		}
	}



	/**
	 **********************************************************************************
	 * Load saved state information from the DOM object.
	 * @param parent The parent DOMObject.
	 ***********************************************************************************
	 */
	public void loadState(Element parent)
	{
		super.loadState(parent);
		// The combo is refilled before fillForm so the saved analysis's data set can be selected
		// in it.
		fillDataCombo();
		Element elem = parent.getChild("GeneralFrequencyEditor");
		if (elem != null)
		{
			String selectedDataItem = elem.getAttributeValue("SelectedItem");
			if (selectedDataItem != null)
			{
				// The analysis is looked up by the saved name. If no match is found, fillForm gets
				// null and leaves the editor with no analysis.
				GeneralFrequencyAnalysis mgr = (GeneralFrequencyAnalysis)Browser.getBrowserFrame().getCurrentProject().getManager(
					selectedDataItem, GeneralFrequencyAnalysis.class);
				fillForm(mgr);
				// The project tree node for this analysis is linked back to this editor.
				Object obj = Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
				if (obj instanceof GeneralFrequencyNode)
				{
					((GeneralFrequencyNode)obj).setEditor(this);
				}
			}

			// The tab index defaults to 0 when it was not saved, and the form is then marked
			// unmodified.
			int tabNum = XMLUtilities.getAttributeValueAsInt(elem, "SelectedTab", 0);
			getTabbedPane().setSelectedIndex(tabNum);
			setModified(false);
		}
	}


	/**
	 **********************************************************************************
	 * Saves state information to a DOM object,
	 * @param node The object to save the state to.
	 ***********************************************************************************
	 */
	public void saveState(Element node)
	{
		// SelectedItem and SelectedTab are written only when an analysis is loaded; otherwise
		// loadState finds no item and selects tab 0.
		super.saveState(node);
		Element child = new Element("GeneralFrequencyEditor");
		node.addContent(child);
		if (_analysis != null)
		{
			child.setAttribute("SelectedItem", _analysis.getName());
		    child.setAttribute("SelectedTab", String.valueOf(getTabbedPane().getSelectedIndex()));
		}
	}

	/**
	 * Method to let user-defined tabs know that log transform changed
	 * @param logTransformOn
	 */
	public void logTransformChanged(boolean logTransformOn)
	{
		// Both the analytical and the graphical tab are told about the log-transform change.
		_analyticalTab.logTransformChanged(logTransformOn);
		_graphicalTab.logTransformChanged(logTransformOn);
	}

	/**
	 * @return the data set selected in the combo box
	 */
	public Data getSelectedData()
	{
		// The cast assumes the combo holds only Data items, or null when nothing is selected.
		return (Data)_dataSetCombo.getSelectedItem();
	}

	public void setPrintButtonEnabled(boolean e)
	{
		_printButton.setEnabled(e);
	}

	/* (non-Javadoc)
	 * @see hec2.ssp.ui.OptionsPanelEditor#getManager()
	 */
	public Manager getManager()
	{
		return _analysis;
	}

	/* (non-Javadoc)
	 * @see hec2.ssp.ui.OptionsPanelEditor#getOptionsPanel()
	 */
	public OptionsPanel getOptionsPanel()
	{
		return _optionsTab;
	}

}

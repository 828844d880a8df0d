/*
 * Lets the user type a variable name, units and one value per percent-exceedance row, then
 * computes and plots a manual-entry duration curve. fillPanel loads stored inputs from a
 * DurationAnalysis into the fields and table and replots saved results when a result file exists
 * at the derived path. savePanel writes the fields and the value column back into the analysis
 * input. computeAction validates the entries, builds a fresh MANUAL-method input, runs the
 * analysis and hands the result to buildPlot, which stores it in _results for fixPlot and the
 * popup plot. The exceedance column comes from the editor's options tab through updatePercentTable
 * and setFrequencies, which carry existing values over to the new rows.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.geometry.Axis;
import hec.geometry.ProbabilityAxis;
import hec.geometry.Scale;
import hec.gfx2d.AxisTics;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.GfaException;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.DurationAnalysisInput;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.gfa.model.DurationCurve;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.MleHeadRenderer;
import rma.util.DoubleVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A tab for manual entry of a duration curve. The left side holds the variable
 * name and units and a table of values for each percent exceedance; the right
 * side shows a plot of the computed manual-entry duration curve.
 * 
 * @see AnalysisResult
 * @see DurationAnalysis
 * @see SSPPairedDataSet
 */
public class DurationAnalysisManualEntryTab extends AbstractHelpPanel
{
	private String _tabname;
	private JPanel _rightPanel;
    private RmaJTextField _variableFld;
    private RmaJTextField _unitsFld;
	/**
	 * Column 0 holds exceedance frequencies and is read-only; column 1 holds the user's value for
	 * that frequency, so each row is one point of the curve.
	 */
	public RmaJTable _percentTable;
	public G2dPanel _plotPanel;
	/**
	 * Set only by fillPanel; computeAction reads its name and project, so fillPanel must have run
	 * first.
	 */
	private DurationAnalysis _analysis;
	private DurationAnalysisEditor _editor;
	/**
	 * Last result drawn by buildPlot; fixPlot and the popup plot cast its analysis, so both need a
	 * plot to have been built.
	 */
	private AnalysisResult _results;
	
	/**
	 * Constructor for the Manual Entry tab
	 * @param editor the duration analysis editor
	 */
	public DurationAnalysisManualEntryTab(DurationAnalysisEditor editor) {
		super(new GridBagLayout());
		_editor = editor;
		// Controls are built before listeners are attached, because addListeners registers on
		// fields created here.
		buildControls();
		addListeners();
	}
	
	/**
	 * Build the gui.
	 */
	private void buildControls()
	{
		_tabname = SSPI18n.getI18n("Duration.Analysis.Manual.Enrty.Tab.Title").getText();
		_rightPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		// Despite its name, this panel sits in grid column 0 with no horizontal weight, so the
		// plot in column 1 takes the extra width.
		add(_rightPanel, gbc);
		
		JPanel panel = new JPanel(new GridBagLayout());
		String title = SSPI18n.getI18n("DA.Manual.Entry.Variable.Panel.Title").getText();
		panel.setBorder(BorderFactory.createTitledBorder(title));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_rightPanel.add(panel, gbc);
		
		JLabel label = new JLabel(SSPI18n.getI18n("DA.Manual.Entry.Variable.Name").getText());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		panel.add(label, gbc);
		_variableFld = new RmaJTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		// Pads the field 100 pixels wider than its preferred width so names are readable.
		gbc.ipadx = 100;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0555;
		panel.add(_variableFld, gbc);
		
		label = new JLabel(SSPI18n.getI18n("DA.Manual.Entry.Variable.Units").getText());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		panel.add(label, gbc);
		_unitsFld = new RmaJTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.ipadx = 100;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0555;
		panel.add(_unitsFld, gbc);
		
		String[] headers = {
				SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Percent.Col").getText(),
				" "
			};
		_percentTable = new RmaJTable(this, headers){
			public boolean isCellEditable(int row, int col){
				// Frequencies can only change through setFrequencies, never by typing.
				if(col == 0) return false;
				return super.isCellEditable(row, col);
				
			}
			public void clearPerformed()
			{
				// Clearing the table is disabled
			}
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// The visible area is fixed at 12 rows tall and 90 pixels wide whatever the row
				// count; more rows scroll.
				d.height = (getRowHeight() * 12);
				d.width = 90;
				return d;
			}
		};
		// Pasting cannot add rows, keeping the row count tied to the frequency list.
		_percentTable.setPasteAddsRows(false);
		_percentTable.setColumnEnabled(false, 0);
		_percentTable.setDoubleCellEditor();
		// Empties the table so updatePercentTable starts from no rows, which makes setFrequencies
		// carry no old values.
		_percentTable.deleteCells();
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
		_rightPanel.add(_percentTable.getScrollPane(), gbc);

		// Needs the editor's options tab to exist already, since it supplies the frequencies.
		updatePercentTable();
		
		_plotPanel = new G2dPanel(){
			/**
			 * Builds a popup plot window from the current duration
			 * analysis results.
			 */
			protected G2dDialog createPopupPlot()
			{
				SSPPlotWindow plotDialog = new SSPPlotWindow();
				List<AnalysisResult> resultList = new ArrayList<AnalysisResult>(1);
				// Plots whatever buildPlot last stored, not the current table contents.
				resultList.add(_results);
				hec2.gfa.model.DurationAnalysis analysis = (hec2.gfa.model.DurationAnalysis)_results.getAnalysis();
				String title;
				// A STANDARD method gives the standard title and any other method gives the bin
				// title; either is formatted with this tab's analysis name.
				if(analysis.getAnalysisMethod() == DurationAnalysisMethod.STANDARD){
					title = SSPI18n.getI18n("DA.Results.Plot.Tab.StandardPlotTitle").format(_analysis.getName());
				}
				else{
					title = SSPI18n.getI18n("DA.Results.Plot.Tab.BinPlotTitle").format(_analysis.getName());
				}
				plotDialog.setTitle(title);
				analysis.getAnalysisMethod();
				PlotLayout layout = getPlotLayout(resultList);
				plotDialog.getPlotpanel().buildComponents(layout);
				// Applies the same axis labels as the embedded plot so both views match.
				fixPlot(plotDialog.getPlotpanel());
				return plotDialog;
			}
		};
		_plotPanel.paintGfx();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_plotPanel, gbc);
	}
	public String getVariableName()
	{
		return _variableFld.getText();
	}
    private void addListeners()
    {
        // Pressing Enter in the units field and leaving the variable field both refresh the column
        // header and the results tab.
        _unitsFld.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    variableAction();
                }
            }
        );
        _variableFld.addFocusListener(
        	new FocusAdapter(){
        		public void focusLost(FocusEvent e){
                    variableAction();
        		}
            }
        );
    }
    protected void variableAction()
    {
    	// Column 1's header shows the variable name, so the values column is labelled by what was
    	// entered.
    	_percentTable.setColumnLabel(1, _variableFld.getText());
    	// Update the results tab with the new variable name
		_editor.getResultsTab().setVariableName(_variableFld.getText());
        // Repaints the header so the new label shows at once.
        _percentTable.getTableHeader().repaint();
    }
	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("VolumeDurationOptionsTab.HelpID").getText();
	}
	
	public void fillPanel(NamedType dobj)
	{
		// Any other object is ignored, leaving the fields and _analysis as they were.
		if(!(dobj instanceof DurationAnalysis))
			return;
		
		_analysis = (DurationAnalysis)dobj;
		DurationAnalysisInput inputData = _analysis.getDurationAnalysisInput();
		double[] values = inputData.getManualEntryValues();
		double[] exceedance = inputData.getNonStandardPercentExceedanceArray();
		String paramName = inputData.getManualEntryParameterName();
		String paramUnits = inputData.getManualEntryParameterUnits();
		// Null name or units become blank so the fields never receive null.
		if(paramName == null)
			paramName = "";
        _variableFld.setText(paramName);
        if(paramUnits == null)
        	paramUnits = "";
        _unitsFld.setText(paramUnits);
		// Undefined stored values show as blank cells rather than a sentinel number.
		if(values != null){
			for(int i = 0; i < values.length; ++i){
				if(RMAConst.isUndefinedValue(values[i]))
					_percentTable.setValueAt("", i, 1);
				else
					_percentTable.setValueAt(values[i], i, 1);
			}
		}
		// Stored exceedances overwrite whatever column 0 already held, row by row.
		if(exceedance != null){
			for(int i = 0; i < exceedance.length; ++i){
				if(RMAConst.isUndefinedValue(exceedance[i]))
					_percentTable.setValueAt("", i, 0);
				else
					_percentTable.setValueAt(exceedance[i], i, 0);
			}
		}
		// Pushes the loaded name to the column header and the results tab.
		variableAction();
		// Looks for results at the same derived path computeAction writes to; read errors are only
		// printed, so the plot keeps its previous state.
		String xmlFilename = getXMLFileName(_analysis);
		if(FileManagerImpl.getFileManager().fileExists(xmlFilename)){
			hec2.gfa.model.DurationAnalysis danalysis = new hec2.gfa.model.DurationAnalysis();
			try{
				AnalysisResult result = danalysis.getResult(xmlFilename);
				buildPlot(result);
			}catch(Exception e){
				System.out.println("fillPanel:exception reading manual results " + e);
			}
		}
	}

	@Override
	public String getTabname()
	{
		return _tabname;
	}
	
	/**
	 * Relabels the first viewport's axes 1 and 0 with fixed probability positions; axis 1 shows
	 * each probability as a return period, for example 0.01 labelled "100" and 0.5 labelled "2",
	 * while axis 0 shows the probabilities themselves.
	 */
	public static void fixPlotPanel(G2dPanel plotPanel)
	{
		// Label the first viewport's axes as return periods and exceedance probabilities
		Viewport[] viewports = plotPanel.getViewports();
		if(viewports.length == 0)
			return;
		Axis axis = plotPanel.getViewportAxis(viewports[0], 1);
		Axis axis1 = plotPanel.getViewportAxis(viewports[0], 0);
		double[] values = {
				0.9999, 0.999, 0.99, 0.9, 0.5, 0.2, 0.1, 0.02, 0.01, 0.005, 0.002, 0.001, 0.0001, 1e-05, 1e-06
		};
		if (axis instanceof ProbabilityAxis) {
			ProbabilityAxis paxis = (ProbabilityAxis)axis;
			paxis.setLabel("Return Period");
			String[] labels = {
					"1.0", "", "", "1.1",
					"2", "5", "10",
					"50", "100", "200",
					"500", "1000", "10000",
					"100000", "1000000"
				};
			// Both axes use the same positions and the range 0.0001 to 0.9999, so their labels
			// line up.
			paxis.setProbabilityAxisArrays(labels, values, 0.0001, 0.9999);
		}
		if(axis1 instanceof ProbabilityAxis){
			ProbabilityAxis paxis = (ProbabilityAxis)axis1;
			String[] labels = {
				"0.9999", "0.999", "0.99", "0.9", "0.5", "0.2", "0.1", "0.02", "0.01", "0.005", "0.002", "0.001", "0.0001", "0.00001", "0.000001"
			};
			paxis.setProbabilityAxisArrays(labels, values, 0.0001, 0.9999);
		}
		// Now set the scales to match the first axis tics
		AxisTics at = plotPanel.getAxisTics(0);
		if(at != null){
			Axis scaleAxis = at.getAxis();
            Scale[] scales = plotPanel.getScales();
            for (int i = 0; scales != null && i < scales.length; ++i) {
                scales[i].setAxis(scaleAxis, 0);
            }
		}
		// Show the minor grid lines
		Viewport vp = plotPanel.getViewports()[0];
		if(vp != null){
			vp.setMinorGridXVisible(true);
			vp.setMinorGridYVisible(true);
		}
	}
	public boolean savePanel(NamedType dobj)
	{
		DurationAnalysis da;
		// Falls back to the analysis loaded by fillPanel when the argument is not a
		// DurationAnalysis; with neither there is nothing to write and the save still counts as
		// successful.
		if(dobj instanceof DurationAnalysis){
			da = (DurationAnalysis)dobj;
		}
		else
			da = _analysis;
		
		if(da == null)
			return true; // no analysis to save, just return true.
		
		_percentTable.commitEdit(_modified);
		DurationAnalysisInput inputData = da.getDurationAnalysisInput();
		// The method is forced to MANUAL only when the editor has no data set.
		if(_editor.getDataSet() == null){
			inputData.setDurationAnalysisMethod(DurationAnalysisMethod.MANUAL);
		}
		double[] values = getValues();
		getFrequencies();
		String paramName = _variableFld.getText();
		String paramUnits = _unitsFld.getText();
		// Only the value column, name and units are written here; exceedances are not stored by
		// this method.
		inputData.setManualEntryValues(values);
		inputData.setManualEntryParameterName(paramName);
		inputData.setManualEntryParameterUnits(paramUnits);
		// Marks the analysis as changed and this tab as clean.
		da.setModified(true);
		setModified(false);
		return true;
	}
	
	public void updatePercentTable()
	{
		double[] freq = _editor.getOptionsTab().getFrequencies();
		setFrequencies(freq);
	}
	/**
	 * Sets the fields only; the column header and results tab change when variableAction next
	 * runs.
	 */
	public void updateDataInfo(String cpart, String units)
	{
		_variableFld.setText(cpart);
		_unitsFld.setText(units);
	}
	public String getDataName()
	{
		return _variableFld.getText();
	}
	
	public String getDataUnits()
	{
		return _unitsFld.getText();
	}
	public double[] getFrequencies()
	{
		return getTableValues(0);
	}
	
	public double[] getValues()
	{
		return getTableValues(1);
	}
	/**
	 * Returns one entry per table row so positions stay aligned with the other column; a cell that
	 * parses to an undefined value becomes negative infinity, so rows holding blank and 12.5 give
	 * [-Infinity, 12.5].
	 */
	private double[] getTableValues(int col)
	{
		DoubleVector tmp = new DoubleVector();
		// Commits any cell still being edited so its text is included.
		_percentTable.commitEdit(true);
		
		for(int i = 0; i < _percentTable.getRowCount(); ++i){
			double percent = RMAIO.parseDouble(_percentTable.getValueAt(i, col));
			if(RMAConst.isUndefinedValue(percent)){
				tmp.add(Double.NEGATIVE_INFINITY);
			}
			else{
				tmp.add(percent);
			}
		}
		return tmp.toArray();
	}
	
	/**
	 * Rebuilds the rows for a new frequency list while keeping entered values where possible; if
	 * the new list equals the current column exactly, the table is left untouched.
	 */
	public void setFrequencies(double[] frequencies)
	{
		int rows = _percentTable.getRowCount();
		double[] values = new double[rows];
		double[] oldfreq = new double[rows];
		Arrays.fill(values, Double.NEGATIVE_INFINITY);
		Arrays.fill(oldfreq, Double.NEGATIVE_INFINITY);
		for(int i = 0; i < rows; ++i){
			Object obj = _percentTable.getValueAt(i,0);
			oldfreq[i] = RMAIO.parseDouble(obj);
			obj = _percentTable.getValueAt(i,1);
			values[i] = RMAIO.parseDouble(obj);
		}
		if(Arrays.equals(frequencies, oldfreq)){
			return;
		}
		else{
			_percentTable.deleteCells();
		}
		double value = 0.;
		boolean notSet = true;
		// The old column counts as set if any frequency is valid and nonzero; otherwise values are
		// carried over by row position.
		for(int i = 0; i < oldfreq.length; ++i){
			if(oldfreq[i] == 0.) continue;
			if(RMAConst.isValidValue(oldfreq[i])){
				notSet = false;
			}
		}
		for(int i = 0; i < frequencies.length; ++i){
			Vector row = new Vector(2);
			double freq = frequencies[i];
			boolean found = false;
			if(!notSet){
				// Values follow exact frequency matches: old rows (10, 5), (50, 3), (90, 1) with
				// new frequencies [10, 90] become (10, 5) and (90, 1).
				for(int j = 0; j < oldfreq.length; ++j){
					if(oldfreq[j] == freq){
						value = values[j];
						found = true;
						break;
					}
				}
				if(!found)
					value =Double.NEGATIVE_INFINITY;
			}
			else{
				// With no usable old frequencies, row i keeps the old row i value, and rows past
				// the old count start blank.
				if(i < values.length){
					value = values[i];
				}
				else{
					value = Double.NEGATIVE_INFINITY;
				}
			}
			row.add(Double.valueOf(freq));
			// Unmatched or invalid values appear as blank cells.
			if(RMAConst.isValidValue(value)){
				row.add(Double.valueOf(value));
			}
			else{
				row.add("");
			}
			_percentTable.appendRow(row);
		}
	}
	/**
	 * Validates the entries, runs a manual-entry analysis and plots it; returns false on a
	 * validation or analysis failure.
	 */
	public boolean computeAction(DurationAnalysis analysis)
	{
		double[] values = getValues();
		double[] exceedance = getFrequencies();
		String paramName = _variableFld.getText();
		String paramUnits = _unitsFld.getText();
		String msg = null;
		try{
			// Checks run in order and stop at the first failure; the finally block shows that
			// message before the false return reaches the caller.
			if(paramName == null || paramName.length() == 0){
				System.out.println("computeAction:no parameter name entered;");
				msg = SSPI18n.getI18n("DA.Compute.Msg.NoParameterEntered").getText();
				return false;
			}
			if(paramUnits == null || paramUnits.length() == 0){
				msg = SSPI18n.getI18n("DA.Compute.Msg.NoUnitsEntered").getText();
				System.out.println("computeAction:no parameter units entered;");
				return false;
			}
			// Blank cells become negative infinity rather than being dropped, so this is empty
			// only when the table has no rows.
			if(values == null || values.length == 0){
				msg = SSPI18n.getI18n("DA.Compute.Msg.NoValuesEntered").format(paramName);
				return false;
			}
			if(exceedance == null || exceedance.length == 0){
				System.out.println("computeAction:no exceedance frequency entered");
				msg = SSPI18n.getI18n("DA.Compute.Msg.NoFreqEntered").getText();
				return false;
			}
		}
		finally{
			if(msg != null){
				System.out.println("computeAction:" + msg);
				JOptionPane.showMessageDialog(this, msg);
			}
		}
		// collect analysis input data entered in editor
		DurationAnalysisInput inputData = new DurationAnalysisInput();
		// Name and project come from the analysis loaded by fillPanel, while description, output
		// and report paths come from the argument.
		SSPProject proj = (SSPProject)_analysis.getProject();
		inputData.setAnalysisName(_analysis.getName());
		inputData.setDescription(analysis.getDescription());
		inputData.setProjectPath(proj.getProjectDirectory());
		String reportName = getReportFileName(analysis);
		inputData.setReportFileName(reportName);
		String xmlFilename = getXMLFileName(analysis);
		inputData.setResultFileName(xmlFilename);
		inputData.setDssFileName(analysis.getOutput());
		inputData.setDurationAnalysisMethod(DurationAnalysisMethod.MANUAL);
		// The x-axis scale choice is read from the general tab at compute time.
		AxisScaleType xAxisScale = _editor.getGeneralTab().getXAxisScaleType();
		inputData.setXAxisScale(xAxisScale);
		inputData.setManualEntryValues(values);
		inputData.setNonStandardPercentExceedanceArray(exceedance);
		// Keeps the stored choice of standard or user-specified exceedances.
		inputData.setUseStandardPercentExceedance(analysis.getDurationAnalysisInput().useStandardPercentExceedance());
		inputData.setManualEntryParameterName(paramName);
		inputData.setManualEntryParameterUnits(paramUnits);
		
		hec2.gfa.model.DurationAnalysis da = new hec2.gfa.model.DurationAnalysis();
		AnalysisResult result;
		try{
			result = da.analyze(inputData);
			buildPlot(result);
		}
		catch(GfaException e){
			System.out.println("computeAction:Manual compute failed " + e);
			// On failure the partial result's message log, if any, is shown one message per line
			// in an HTML dialog titled with the exception text.
			result = da.getResult();
			if (result != null) {
				List<String> msgs = result.getMessageLog();
				StringBuilder sb = new StringBuilder();
				sb.append("<html>");
				int size = msgs.size();
				for (int i = 0; i < size; ++i) {
					sb.append(msgs.get(i));
					if (i < size - 1) {
						sb.append("<br>");
					}
				}
				sb.append("</html>");
				JOptionPane.showMessageDialog(this, sb.toString(), e.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
			else{
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
			// Clears the plot so no stale curve remains after a failed compute.
			buildPlot(null);
			return false;
		}
		return true;
	}
	/**
	 * Creates the duration analysis plot and sets it in the plot panel
	 * @param result the duration analysis result, or null to just clear the plot
	 */
	private void buildPlot(AnalysisResult result)
	{
		// Clearing first means a null result leaves an empty plot while _results keeps its earlier
		// value.
		_plotPanel.clearPanel();
		if(result == null)
			return;
		_results = result;
		List<AnalysisResult> results = new ArrayList<AnalysisResult>();
		results.add(_results);
		PlotLayout pl = getPlotLayout(results);
		// The embedded panel has no toolbar; the popup plot builds its own layout.
		pl.setHasToolbar(false);
		AxisScaleType yaxis = _editor.getGeneralTab().getYAxisScaleType();
		// getPlotLayout always sets Y1 to Linear, so a logarithmic choice on the general tab must
		// be applied afterwards here.
		if(yaxis == AxisScaleType.LOGARITHMIC){
			List<ViewportLayout> viewports = pl.getViewports();
			for(int i = 0; i < viewports.size(); ++i){
				viewports.get(i).setAxisType("Y1", "Log");
			}
		}
		_plotPanel.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
		_plotPanel.buildComponents(pl);
		fixPlot(_plotPanel);
		_plotPanel.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
	}
	/**
	 * Sets the value axis label from the manual-entry duration curve and
	 * converts the probability labels on the x axis to percents.
	 */
	public void fixPlot(G2dPanel plotPanel)
	{
		Viewport[] viewports = plotPanel.getViewports();
		if(viewports == null || viewports.length == 0){
			return;
		}
		// Axis 2 of the first viewport gets its label from the _results curve, whichever panel is
		// passed in.
		Axis axis = plotPanel.getViewportAxis(viewports[0], 2);
		hec2.gfa.model.DurationAnalysis analysis = (hec2.gfa.model.DurationAnalysis)_results.getAnalysis();
		DurationCurve curve = analysis.getManualEntryDurationCurve();
		if(curve != null){
			axis.setLabel(curve.getParameterLabel() + " in " + curve.getUnitsLabel());
		}
		// Now that range label is fixed, fix up domain label
        Axis xaxis = plotPanel.getViewportAxis(viewports[0], 0);
        if (xaxis instanceof ProbabilityAxis) {
            ProbabilityAxis paxis = (ProbabilityAxis)xaxis;
            double[] values = paxis.getProbabilityAxisValues();
            String[] labels = paxis.getProbabilityAxisLabels();
            // Each label is converted from a probability to a percent, so "0.5" becomes "50.0";
            // conversion stops at the first label that parses above 1.
            for(int i = 0; i < labels.length; ++i){
            	double labelValue = RMAIO.parseDouble(labels[i]);
				if(labelValue > 1.){
					break;
				}
				labelValue *= 100.;
				labels[i] = String.valueOf(labelValue);
            }
            paxis.setProbabilityAxisArrays(labels, values);
        }
	}
	
	/**
	 * Creates a plot layout with one viewport holding the manual-entry
	 * duration curve of each result. Stops at the first null result.
	 * @param results the duration analysis results to plot
	 * @return the plot layout
	 */
	public static PlotLayout getPlotLayout(List<AnalysisResult> results)
	{
		PlotLayout pl = new PlotLayout();
		ViewportLayout viewport = pl.addViewport();
		int size = results.size();
		StringBuilder names = new StringBuilder();
    	for (int i = 0; i < size; ++i) {
    		AnalysisResult result = results.get(i);
    		if(result == null)
    			return pl;
    		hec2.gfa.model.DurationAnalysis analysis = (hec2.gfa.model.DurationAnalysis)result.getAnalysis();
    		DurationCurve curve = analysis.getManualEntryDurationCurve();
    		PairedDataContainer pd = curve.readFromDss();
    		if(names.length() > 0){
    			names.append(", ");
    		}
    		pd.labelsUsed = true;
    		if(pd.labels != null && pd.labels.length > 0)
    			pd.labels[0] = "";
    		names.append(analysis.getName());
			pd.version = "Manual-Entry Curve";
    		// The location is the analysis name only when several curves share the plot, so a
    		// single curve has no location text.
    		if(size > 1){
    			pd.location = analysis.getName();
    		}
    		else
    			pd.location = "";
			SSPPairedDataSet pds = new SSPPairedDataSet(pd, PlottedCurveTypes.COMPUTED_DURATION_CURVE);
			viewport.addCurve("Y1", pds);
    	}
        viewport.setAxisType("Y1", "Linear");
        viewport.setAxisLabel("X1", "Percent of Time Exceeded");
        viewport.setAxisName("X1", "probability");
        // The title lists every plotted analysis name joined by commas.
        String title = SSPI18n.getI18n("DurationAnalysis.Plot.ManualTitle").format(names);
        pl.setTitle(title);
		return pl;
	}

	/**
	 * Builds the path from the report file's directory, a file-safe form of "Manual-Entry
	 * Duration" and the report file's extension.
	 */
	public static String getReportFileName(DurationAnalysis analysis)
	{
		String reportName = analysis.getReportFileName();
		String dir = RMAIO.getDirectoryFromPath(reportName);
		String ext = RMAIO.getFileExtension(reportName);
		String name = RMAIO.userNameToFileName("Manual-Entry Duration");
		String reportFilename = dir.concat(RmaFile.separator).concat(name).concat(ext);
		return reportFilename;
	}

	/**
	 * Same directory and base name as the report, with the extension of the analysis XML file;
	 * computeAction writes results here and fillPanel looks for them here.
	 */
	public static String getXMLFileName(DurationAnalysis analysis)
	{
		String reportName = analysis.getReportFileName();
		String dir = RMAIO.getDirectoryFromPath(reportName);
		String ext = RMAIO.getFileExtension(analysis.getXMLFilename());
		String name = RMAIO.userNameToFileName("Manual-Entry Duration");
		String xmlFilename = dir.concat(RmaFile.separator).concat(name).concat(ext);
		return xmlFilename;
	}
}

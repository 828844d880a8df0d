/*
 * Displays a general frequency analysis as an exceedance-probability plot, with its computed
 * statistics and a set of user statistic overrides. fillPanel takes a GeneralFrequencyAnalysis and
 * copies its user statistics into the checkboxes and fields. It reads the result data set to fill
 * the read-only computed fields and rebuilds the plot through the static getPlotLayout, which
 * reads paired data from DSS files. savePanel writes the override controls back into the analysis
 * input. A ResultsDisplay listener re-applies number precision, and an out-of-date label is shown
 * whenever the analysis was modified after its results were computed.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.data.ParamDouble;
import hec.geometry.Axis;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.DistributionType;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.gfa.model.UserStatistics;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;

/**
 * Tab panel that pairs the frequency plot with computed and user statistics, and reacts to
 * results-precision changes.
 */
public class GFAnalyticalPlotTab extends AbstractHelpPanel implements ResultsDisplayListener
{
	/**
	 * Inline plot; its anonymous subclass customises the popup window and unit switching.
	 */
	private G2dPanel _plotPanel;
	/**
	 * Info panel whose log-transform and distribution settings are pushed in by
	 * logTransformChanged and setDistribution.
	 */
	private LogTransDistInfoPanel _infoPanel;
	
	/**
	 * Read-only fields for the computed statistics, filled from the results in fillPanel and
	 * reformatted by setFieldsPrecision.
	 */
	private RmaJDecimalField _meanFld;
	private RmaJDecimalField _stdDevFld;
	private RmaJDecimalField _stationSkewFld;
	private RmaJDecimalField _adoptedSkewFld;
	
	/**
	 * User override controls: each checkbox decides whether the matching field beside it is
	 * editable.
	 */
	private JCheckBox _meanCheck;
	private RmaJDecimalField _userMeanFld;
	private RmaJDecimalField _userStdDevFld;
	private JCheckBox _stdDevCheck;
	private RmaJDecimalField _userSkewFld;
	private JCheckBox _skewCheck;
	
	private String _tabname;
	
	private JCheckBox _equivYearsCheck;
	private RmaJIntegerField _userEquivYearsFld;
	
	/**
	 * The analysis most recently passed to fillPanel; savePanel falls back to it, and the popup
	 * title and plot title read its names.
	 */
	private GeneralFrequencyAnalysis _freqAnalysis;
	private JLabel _outofDateLabel;
	/**
	 * Results of the current analysis, or null when it has none; checkOutOfDate and updatePlot
	 * depend on it.
	 */
	private AnalysisResult _results;
	
	/**
	 * Every "of logs" label from both statistics panels, seven in all, so updateOfLogsLabels can
	 * show or hide them together.
	 */
	private List<JLabel> _ofLogsLabels = new ArrayList<JLabel>();
	private GeneralFreqAnalyticalTab _parent;
	/**
	 * Set lazily on the first fillPanel call, which is also when this tab registers as a listener.
	 */
	private ResultsDisplay _resultsDisplay;
	
	public GFAnalyticalPlotTab(GeneralFreqAnalyticalTab generalFreqAnalyticalTab)
	{
		super(new GridBagLayout());
		_parent = generalFreqAnalyticalTab;
		// Controls must exist before addListeners runs, because it attaches listeners to the
		// checkboxes that buildControls creates.
		buildControls();
		addListeners();
	}
	
	protected void buildControls()
	{
		_tabname = SSPI18n.getI18n("AnalyticalPlotTab.Title").getText();
		
		// Hidden until checkOutOfDate finds the analysis newer than its results.
		_outofDateLabel = SSPI18n.getI18n("Bulletin17BResultsPanel.OutOfDateLabel").createJLabel();
		_outofDateLabel.setVisible(false);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_outofDateLabel, gbc);
		
		// The popup plot is built from the instance getPlotLayout, so it reflects the analysis's
		// current results, not whatever the inline panel shows.
		_plotPanel = new G2dPanel() {
			@Override
			protected G2dDialog createPopupPlot() 
			{
				// Legend and toolbar are turned on for the popup only; the static layout builder
				// switches the toolbar off.
				PlotLayout pl = GFAnalyticalPlotTab.this.getPlotLayout();
				
				pl.setHasLegend(true);
				pl.setHasToolbar(true);
				
				SSPPlotWindow plot = new SSPPlotWindow();
				plot.configurePlotLayout(pl);
				addPopupWindow(plot);
				
				plot.setLocationRelativeTo(this);
				
				VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());
				
				// Title arguments are the parent tab name, this tab's name and the analysis name,
				// in that order, matching the placeholders of the localized title pattern.
				Object[] args = new Object[3];
				args[0] = _parent.getTabname();
				args[1] = GFAnalyticalPlotTab.this.getTabname();
				args[2] = _freqAnalysis.getName();
				String title = SSPI18n.getI18n("AnalyticalPlotTab.PlotTitle").format(args);
				plot.setTitle(title);
				
				// The zoom acts on the inline panel's first viewport, so it needs at least one
				// viewport to exist.
				getViewports()[0].zoomByFactor(1.0);
				
				return  plot;
			}

			@Override
			public void setDisplayUnitsSystem(int unitSys) 
			{
				// The panel is hidden while the unit system changes and all data limits are reset,
				// and is shown again only once the limits match the new units.
				setVisible(false);
				super.setDisplayUnitsSystem(unitSys);
				this.resetAllDataLimits();
				setVisible(true);
			}
		};
		
		// Gives the panel default contents until updatePlot builds a layout from real results.
		_plotPanel.buildDefaultComponents();
		
		// The plot takes all spare height and width in row 1; the statistics column to its right
		// gets a smaller horizontal weight and fills only horizontally.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_plotPanel, gbc);
		
		JPanel rightPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = .75;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(rightPanel, gbc);
		buildRightPanel(rightPanel);
	}
	
	protected void buildRightPanel(JPanel panel)
	{	
		// Info panel on top, then the computed statistics, then the user overrides, stacked in
		// rows 0 to 2.
		_infoPanel = new LogTransDistInfoPanel(true);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_infoPanel, gbc);
		
		JPanel computedStatsPanel = buildComputedStatsPanel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(computedStatsPanel, gbc);
		
		JPanel userStatsPanel = buildUserStatsPanel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(userStatsPanel, gbc);
	}
	
	/**
	 * Builds the computed-statistics box: mean, standard deviation, station skew and adopted skew.
	 * Each value sits in a non-editable field followed by an "of logs" label registered in
	 * _ofLogsLabels.
	 */
	protected JPanel buildComputedStatsPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		String title = SSPI18n.getI18n("AnalyticalPlotTab.CompStatsPanel.Title").getText();
		panel.setBorder(BorderFactory.createTitledBorder(title));
		
		JLabel label = SSPI18n.getI18n("AnalyticalPlotTab.Label.Mean").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		
		_meanFld = new RmaJDecimalField();
		_meanFld.setUseDecimalFormatForParameters(true);
		_meanFld.setColumns(5);
		_meanFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_meanFld, gbc);
		
		label = SSPI18n.getI18n("AnalyticalPlotTab.Label.OfLogs").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		// Registering the label lets fillPanel hide it when the sample curve does not use a log
		// transform.
		_ofLogsLabels.add(label);
		
		label = SSPI18n.getI18n("AnalyticalPlotTab.Label.StDev").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		
		_stdDevFld = new RmaJDecimalField();
		_stdDevFld.setEditable(false);
		_stdDevFld.setUseDecimalFormatForParameters(true);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_stdDevFld, gbc);
		
		label = SSPI18n.getI18n("AnalyticalPlotTab.Label.OfLogs").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		_ofLogsLabels.add(label);
		
		label = SSPI18n.getI18n("AnalyticalPlotTab.Label.Skew").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		
		_stationSkewFld = new RmaJDecimalField();
		_stationSkewFld.setEditable(false);
		_stationSkewFld.setUseDecimalFormatForParameters(true);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_stationSkewFld, gbc);
		
		label = SSPI18n.getI18n("AnalyticalPlotTab.Label.OfLogs").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		_ofLogsLabels.add(label);
		
		label = SSPI18n.getI18n("AnalyticalPlotTab.CheckBox.AdoptedSkew").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		
		_adoptedSkewFld = new RmaJDecimalField();
		_adoptedSkewFld.setEditable(false);
		_adoptedSkewFld.setUseDecimalFormatForParameters(true);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_adoptedSkewFld, gbc);
		
		label = SSPI18n.getI18n("AnalyticalPlotTab.Label.OfLogs").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		_ofLogsLabels.add(label);
		
		return panel;
	}
	
	/**
	 * Builds the override box: three checkbox, field and "of logs" rows, plus an equivalent-years
	 * row that has no log label. All fields start read-only until their checkbox is selected. The
	 * titled panel is wrapped in an outer panel with zero insets, and that outer panel is
	 * returned.
	 */
	protected JPanel buildUserStatsPanel()
	{
		JPanel outerPanel = new JPanel(new GridBagLayout());
		
		JPanel panel = new JPanel(new GridBagLayout());
			
		String title = SSPI18n.getI18n("AnalyticalPlotTab.UserStatsPanel.Title").getText();
		panel.setBorder(BorderFactory.createTitledBorder(title));
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		// The same constraints object is reused for the children after the inner panel is added;
		// each block resets every property it needs.
		outerPanel.add(panel, gbc);
		
		_meanCheck = SSPI18n.getI18n("AnalyticalPlotTab.CheckBox.Mean").createJCheckBox();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_meanCheck, gbc);
		
		_userMeanFld = new RmaJDecimalField();
		_userMeanFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_userMeanFld, gbc);
		
		JLabel label = SSPI18n.getI18n("AnalyticalPlotTab.Label.OfLogs").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		_ofLogsLabels.add(label);
		
		_stdDevCheck = SSPI18n.getI18n("AnalyticalPlotTab.CheckBox.StDev").createJCheckBox();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_stdDevCheck, gbc);
		
		_userStdDevFld = new RmaJDecimalField();
		_userStdDevFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_userStdDevFld, gbc);
		
		label = SSPI18n.getI18n("AnalyticalPlotTab.Label.OfLogs").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		_ofLogsLabels.add(label);
		
		_skewCheck = SSPI18n.getI18n("AnalyticalPlotTab.CheckBox.Skew").createJCheckBox();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_skewCheck, gbc);
		
		_userSkewFld = new RmaJDecimalField();
		_userSkewFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_userSkewFld, gbc);
		
		label = SSPI18n.getI18n("AnalyticalPlotTab.Label.OfLogs").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		_ofLogsLabels.add(label);
		
		_equivYearsCheck = SSPI18n.getI18n("AnalyticalPlotTab.CheckBox.EquivYears").createJCheckBox();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_equivYearsCheck, gbc);
		
		_userEquivYearsFld = new RmaJIntegerField();
		_userEquivYearsFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The equivalent-years field gets a larger top inset than the other rows.
		gbc.insets = RmaInsets.insets(15, 5, 0, 5);
		panel.add(_userEquivYearsFld, gbc);
		
		return outerPanel;
	}
	
	/**
	 * Each checkbox action only changes editability of its paired field; values are read from the
	 * fields in savePanel.
	 */
	protected void addListeners()
	{
		_meanCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				meanCheckboxAction();
			}
		});
		
		_stdDevCheck.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				stdDevCheckBoxAction();
			}
		});
		
		_skewCheck.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				skewCheckboxAction();
			}
		});
		
		_equivYearsCheck.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				equivYearsCheckboxAction();
			}
		});
	}

	protected void meanCheckboxAction()
	{
		_userMeanFld.setEditable(_meanCheck.isSelected());
	}
	
	protected void stdDevCheckBoxAction()
	{
		_userStdDevFld.setEditable(_stdDevCheck.isSelected());
	}
	
	/**
	 * A disabled skew checkbox forces the field read-only even if the box is still selected.
	 * setDistribution disables it for the NONE and NORMAL distributions.
	 */
	protected void skewCheckboxAction()
	{
		if (_skewCheck.isEnabled())
			_userSkewFld.setEditable(_skewCheck.isSelected());
		else
			_userSkewFld.setEditable(false);
	}
	
	protected void equivYearsCheckboxAction()
	{
		_userEquivYearsFld.setEditable(_equivYearsCheck.isSelected());
	}
	
	protected String getHelpIDString() 
	{
		return SSPI18n.getI18n("AnalyticalPlotTab.HelpID").getText();
	}

	/**
	 * Registration with ResultsDisplay happens before the type check, so even a non-analysis
	 * object triggers it the first time. For any other type the method returns with all controls
	 * unchanged.
	 */
	public void fillPanel(NamedType dobj) 
	{
		if (_resultsDisplay == null)
		{
			_resultsDisplay = ResultsDisplay.getInstance();
			_resultsDisplay.addResultsDisplayListener(this);
		}
		
		if (!(dobj instanceof GeneralFrequencyAnalysis))
			return;

		// One precision value is used for every computed statistic shown here.
		int precision = _resultsDisplay.getPrecisionForParam(-1);
		_freqAnalysis = (GeneralFrequencyAnalysis)dobj;
		
		FrequencyAnalysisInput input = _freqAnalysis.getFrequencyAnalysisInput();
		UserStatistics stats = input.getUserStatistics();
		
		// The project unit system is stored with each computed value so the fields format it
		// consistently.
		int unitSys = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
		
		_meanCheck.setSelected(stats.useMean());
		_userMeanFld.setValue(stats.getMean());
		
		_stdDevCheck.setSelected(stats.useStandardDeviation());
		_userStdDevFld.setValue(stats.getStandardDeviation());
		
		_skewCheck.setSelected(stats.useSkew());
		_userSkewFld.setValue(stats.getSkew());
		
		_equivYearsCheck.setSelected(stats.useNumberYears());
		_userEquivYearsFld.setValue(stats.getNumberYears());
		
		// Setting the checkbox selection programmatically fires no action event, so editability
		// has to be synced by calling each action explicitly after the values are loaded.
		equivYearsCheckboxAction();
		skewCheckboxAction();
		stdDevCheckBoxAction();
		meanCheckboxAction();
		
		DataSet dataSet = null;		
		// Cleared first so an analysis without results leaves checkOutOfDate hiding the
		// out-of-date label.
		_results = null;
		if (_freqAnalysis.hasResults())
		{
			_results = _freqAnalysis.getResults();
			// If reading the data set throws, the failure is printed and dataSet stays null. The
			// computed fields and plot are then left as they were from the previous fill.
			try {
				dataSet = _results.getDataSet();
			} catch (Exception e) {
				System.out.println("fillPanel:Exception getting DataSet "+ e);
			}
		}
		
		if (dataSet != null)
		{
			// Station skew comes from the sample statistics and is set even when the data set has
			// no sample frequency curve.
			ParamDouble pd = new ParamDouble(_results.getSampleStatistics().getStationSkew(), -1, unitSys, precision);
			_stationSkewFld.setValue(pd);
			
			FrequencyCurve curve = dataSet.getSampleFrequencyCurve();
			if (curve != null)
			{
				// Example: a curve with log transform on shows all seven "of logs" labels; with it
				// off, all are hidden.
				updateOfLogsLabels(curve.useLogTransform());
				pd = new ParamDouble(curve.getMean(), -1, unitSys, precision);
				_meanFld.setValue(pd);
				
				pd = new ParamDouble(curve.getStandardDeviation(), -1, unitSys, precision);
				_stdDevFld.setValue(pd);
				
				pd = new ParamDouble(curve.getSkew(), -1, unitSys, precision);
				_adoptedSkewFld.setValue(pd);
			}
			
			// updatePlot reads _results, which is non-null here because dataSet could only be
			// obtained through it.
			updatePlot(dataSet);
		}
		
		checkOutOfDate();
	}

	// The results display precision changed.
	// Apply that precision to the computed statistics fields.
	private void setFieldsPrecision()
	{
		// Modified events are suppressed so a precision refresh does not mark the panel as
		// changed; the finally block restores them even if an update throws.
		setIgnoreModifiedEvents(true);
		try
		{
			// Only the four computed fields are reformatted; the user override fields keep their
			// own formatting.
			int precision = _resultsDisplay.getPrecisionForParam(-1);

			ParamDouble pd = _meanFld.getParamValue();
			if (pd != null)
			{
				// Each non-null value gets the new precision and is stored back with the field's
				// precision-set flag cleared; an empty field is skipped.
				pd.setPrecision(precision);
				_meanFld.setPrecisionSet(false);
				_meanFld.setValue(pd);
			}

			pd = _stdDevFld.getParamValue();
			if (pd != null)
			{
				pd.setPrecision(precision);
				_stdDevFld.setPrecisionSet(false);
				_stdDevFld.setValue(pd);
			}

			pd = _stationSkewFld.getParamValue();
			if (pd != null)
			{
				pd.setPrecision(precision);
				_stationSkewFld.setPrecisionSet(false);
				_stationSkewFld.setValue(pd);
			}
			
			pd = _adoptedSkewFld.getParamValue();
			if (pd != null)
			{
				pd.setPrecision(precision);
				_adoptedSkewFld.setPrecisionSet(false);
				_adoptedSkewFld.setValue(pd);
			}
		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}
	}
	
	protected void updateOfLogsLabels(boolean visible)
	{
		for (int i=0; i < _ofLogsLabels.size(); i++)
			_ofLogsLabels.get(i).setVisible(visible);
	}
	
	/**
	 * Builds a layout for the single data set, so curve labels are not prefixed with the analysis
	 * name. It then replaces the inline panel's components and labels its value axis. Requires
	 * _results to be non-null.
	 */
	protected void updatePlot(DataSet dataSet)
	{
		List<DataSet> dsList = new ArrayList<DataSet>(1);
		dsList.add(dataSet);
		List<String> names = new ArrayList<String>(1);
		names.add(_results.getAnalysis().getName());
		
		PlotLayout layout = getPlotLayout(dsList, names);
		// The title is set after the static builder runs, which leaves layouts untitled.
		layout.setTitle("Exceedance Probability for "+_freqAnalysis.getDataSetName());
		_plotPanel.buildComponents(layout);
		VDAPlotPanel.fixPlotPanel(_plotPanel);
		
		Viewport vp = _plotPanel.getViewports()[0];
		
		Viewport[] viewports = _plotPanel.getViewports();
		// The display unit system comes from the browser frame, which can differ from the project
		// unit system used for the statistics fields.
		_plotPanel.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
		if (viewports.length > 0)
		{
			// The value-axis label prefers the sample curve and falls back to the user-statistics
			// curve; with neither, the label is left unchanged.
			Axis axis = _plotPanel.getViewportAxis(viewports[0], 2);
			
			FrequencyCurve curve = dataSet.getSampleFrequencyCurve();
			if (curve == null)
				curve = dataSet.getUserStatsFrequencyCurve();
			if (curve != null)
				axis.setLabel(curve.getParameterLabel()+" in "+curve.getUnitsLabel());
		}
		// Minor grid lines are turned on for the first viewport after the rebuild; `vp` was
		// fetched before the viewport-length check.
		vp.setMinorGridXVisible(true);
        vp.setMinorGridYVisible(true);
        vp.zoomByFactor(1.0);
	}

	public String getTabname() 
	{
		return _tabname;
	}

	/**
	 * Writes the override controls into the user statistics of the given analysis, or of the last
	 * filled one when dobj is some other type. It returns true in every case, including when
	 * nothing is modified or there is no analysis to save into.
	 */
	public boolean savePanel(NamedType dobj)
	{
		if (!isModified())
			return true;
		
		GeneralFrequencyAnalysis gfa;
		if (dobj instanceof GeneralFrequencyAnalysis)
			gfa = (GeneralFrequencyAnalysis)dobj;
		else
			gfa = _freqAnalysis;
		
		if (gfa == null)
			return true;
		
		FrequencyAnalysisInput input = gfa.getFrequencyAnalysisInput();
		UserStatistics stats = input.getUserStatistics();
		
		// Update the FrequencyAnalysisInput object
		stats.setUseMean(_meanCheck.isSelected());
		stats.setMean(_userMeanFld.getValue());
		
		stats.setUseStandardDeviation(_stdDevCheck.isSelected());
		stats.setStandardDeviation(_userStdDevFld.getValue());
		
		// If enabled, use the check value and skew value. 
		// If not enabled, temporarily set use skew to false
		if (_skewCheck.isEnabled())
		{
			stats.setUseSkew(_skewCheck.isSelected());
			stats.setSkew(_userSkewFld.getValue());
		}
		else
			stats.setUseSkew(false);
		
		stats.setUseNumberYears(_equivYearsCheck.isSelected());
		stats.setNumberYears(_userEquivYearsFld.getValue());
		
		// Marking the analysis modified updates its modification time, which lets checkOutOfDate
		// show the label if results were computed earlier.
		gfa.setModified(true);
		
		checkOutOfDate();
		// The panel's own modified flag is cleared only after the analysis has been updated.
		setModified(false);
		return true;
	}
	
	/**
	 * Both branches forward the flag unchanged to the info panel.
	 */
	public void logTransformChanged(boolean logTransformOn)
	{
		if (logTransformOn)
			_infoPanel.setLogTransform(logTransformOn);
		else
			_infoPanel.setLogTransform(logTransformOn);
	}
	
	/**
	 * The info panel is updated at once. The skew checkbox is updated later on the event queue by
	 * reading the distribution type from the parent's settings tab, so it sees that panel's state
	 * after the current event completes.
	 */
	public void setDistribution(String distributionString)
	{
		_infoPanel.setDistribution(distributionString);
		EventQueue.invokeLater(new Runnable()
		{
			public void run() 
			{
				DistributionType dt = _parent.getSettingsTab().getLogDistributionPanel().getDistributionType();
				// NONE and NORMAL disable the skew override; every other type enables it. Both
				// paths mark the panel modified, so the next savePanel writes the user statistics.
				if (dt.equals(DistributionType.NONE) || dt.equals(DistributionType.NORMAL))
				{
					_skewCheck.setEnabled(false);
					skewCheckboxAction();
					setModified(true);
				}
				else
				{
					_skewCheck.setEnabled(true);
					skewCheckboxAction();
					setModified(true);
				}
			}
		});
	}
	
	/**
	 *  Returns the plot layout for the tab.
	 *  
	 */
	public PlotLayout getPlotLayout()
	{
		AnalysisResult results = _freqAnalysis.getResults();
		if (results == null)
			return new PlotLayout();
		
		DataSet dataSet = results.getDataSet();
		
		List<DataSet> dataSets = new ArrayList<DataSet>(1);
		dataSets.add(dataSet);
		List<String> names = new ArrayList<String>(1);
		names.add(results.getAnalysis().getName());
		
		PlotLayout layout = GFAnalyticalPlotTab.getPlotLayout(dataSets, names);
		
		Viewport[] viewports = _plotPanel.getViewports();
		_plotPanel.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
		if (viewports.length > 0)
		{
			Axis axis = _plotPanel.getViewportAxis(viewports[0], 2);
			
			FrequencyCurve sampleCurve = dataSet.getSampleFrequencyCurve();
			if (sampleCurve != null)
				axis.setLabel(sampleCurve.getParameterLabel()+" in "+sampleCurve.getUnitsLabel());
		}
		
        layout.setTitle("Exceedance Probability for "+_freqAnalysis.getDataSetName());
		
		return layout;
	}

	/**
	 *  Returns the plot layout for the given data sets.
	 *  @param dataSets the data sets to be plotted.
	 *  @param names the analysis names, one per data set. When more than one data set is plotted,
	 *  each name is prefixed to that data set's curve labels to tell them apart in the legend.
	 */
	public static PlotLayout getPlotLayout(List<DataSet> dataSets, List<String> names)
	{
		PlotLayout layout = new PlotLayout();
		
		// Create the first Viewport in the plot
		ViewportLayout viewport = layout.addViewport();
		
		G2dPanel.getLineColors();
		int colorIdx = 0;
		
		boolean addName = false;
		
		if (dataSets.size() > 1)
			addName = true;
		
		// The shared factory is reset before any line properties are requested for this layout.
		DataTypeFactory.getFactory().reset();

		for (int i=0; i<dataSets.size(); i++)
		{
			DataSet dataSet = dataSets.get(i);
			
			// A missing plotting-position record, where the read returns null, skips the observed
			// points and the sample curve for this data set; the user-statistics curve is still
			// tried.
			String pathname = dataSet.getPlotPositionPathname();
			String fileName = dataSet.getDssFileName();
			DSSIdentifier dssId = new DSSIdentifier(fileName, pathname);
			PairedDataContainer computedPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
			if (computedPdc != null)
				computedPdc.location = "";
			
			if (addName && computedPdc != null)
			{
				for (int l = 0; l < computedPdc.labels.length; l++) 
				{
					computedPdc.labels[l] = names.get(i) + ": " + computedPdc.labels[l];
				}
			}
			
			if (computedPdc != null)
				computedPdc.other = "";
			PlottedCurveTypes[] curveTypes = null;
			
			if (computedPdc != null)
			{			
				// Curve types follow the position of each curve in the record. Example: with 2
				// curves only observed and historic are set; with 5, the fifth entry stays null.
				// Indices 2 and 3 share one outlier type.
				curveTypes = new PlottedCurveTypes[computedPdc.numberCurves];

				if (computedPdc.numberCurves > 0)
					curveTypes[0] = PlottedCurveTypes.OBSERVED_DATA_POINTS;
				if (computedPdc.numberCurves > 1)
					curveTypes[1] = PlottedCurveTypes.HISTORIC_DATA_POINTS;
				if (computedPdc.numberCurves > 2)
					curveTypes[2] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;
				if (computedPdc.numberCurves > 3)
					curveTypes[3] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;


				PairedDataSet pds = new SSPPairedDataSet(computedPdc, curveTypes);
				pds.setName("");
				FrequencyCurve sampleCurve = dataSet.getSampleFrequencyCurve();
				if (sampleCurve != null)
				{
					dssId = new DSSIdentifier(fileName, sampleCurve.getPathname());
					PairedDataContainer fcSampleData = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
					if (fcSampleData != null)
					{
						curveTypes = new PlottedCurveTypes[fcSampleData.numberCurves];

						if (addName)
						{
							for (int l = 0; l < fcSampleData.labels.length; l++) 
							{
								fcSampleData.labels[l] = names.get(i) + ": " + fcSampleData.labels[l];
							}
						}

						List<G2dLineProperties> props = new ArrayList<G2dLineProperties>();
						// Three curves mean computed curve plus two confidence limits; four add an
						// expected-probability curve second. The confidence-limit style is cloned
						// so both limits get their own properties object.
						if (fcSampleData.numberCurves == 3)
						{
							curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
							curveTypes[1] = PlottedCurveTypes.CONFIDENCE_LIMITS;
							curveTypes[2] = PlottedCurveTypes.CONFIDENCE_LIMITS;

							G2dLineProperties lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcSampleData, "Computed Curve", true);
							props.add(lineProps2);
							lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcSampleData, "Confidence Limits", true);
							props.add(lineProps2);
							props.add(lineProps2.clone());
						}
						else if (fcSampleData.numberCurves ==4)
						{
							curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
							curveTypes[1] = PlottedCurveTypes.EXPECTED_PROBABILITY_CURVE;
							curveTypes[2] = PlottedCurveTypes.CONFIDENCE_LIMITS;
							curveTypes[3] = PlottedCurveTypes.CONFIDENCE_LIMITS;

							G2dLineProperties lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcSampleData, "Computed Curve", true);
							props.add(lineProps2);
							lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcSampleData, "Expected Probability", true);
							props.add(lineProps2);
							lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcSampleData, "Confidence Limits", true);
							props.add(lineProps2);
							props.add(lineProps2.clone());
						}

						PairedDataSet pds2 = new SSPPairedDataSet(fcSampleData, curveTypes);
						pds2.setName("");
						// For any other curve count the property list stays empty and the sample
						// curve is not added.
						if (props.size() > 0)
							viewport.addCurve("Y1", pds2, props);	
					}
				}

				// These four properties line up by position with curves 0 to 3: observed events,
				// hand-built historic points, high outlier, low outlier.
				List<G2dLineProperties> props = new ArrayList<G2dLineProperties>(4);

				computedPdc.other = "";
				int labelCnt = 0; 
				G2dLineProperties lineProps2 = new G2dLineProperties();
				lineProps2 = DataTypeFactory.getFactory().getLineProperties(computedPdc, "Observed Events", true);
				props.add(lineProps2);

				// Historic points are cyan symbols with no connecting line; the later symbol-type
				// assignment of 1 is the one that applies.
				lineProps2 = new G2dLineProperties();
				lineProps2. _symbolType = 7;
				lineProps2._symbolSize = 7;
				lineProps2._drawPoints = true;
				lineProps2._drawLine = false;
				lineProps2._fillColor = Color.CYAN;
				lineProps2._symbolType = 1;
				lineProps2._pointLineColor = Color.CYAN;
				lineProps2._pointFillColor = Color.CYAN;
				lineProps2._lineColor = Color.CYAN;
				props.add(lineProps2);

				lineProps2 = DataTypeFactory.getFactory().getLineProperties(computedPdc, "High Outlier", true);
				props.add(lineProps2);	

				lineProps2 = DataTypeFactory.getFactory().getLineProperties(computedPdc, "Low Outlier", true);
				props.add(lineProps2);

				// Plotting positions go on the X2 axis labelled "Return Period"; frequency curves
				// use the default X axis with Y1.
				viewport.addCurve("X2", "Y1", pds, props);
				viewport.setAxisLabel("X2", "Return Period");
				viewport.setAxisName("X2", "Return Period");
			}

			// The user-statistics curve is added even when its curve count is neither 3 nor 4; it
			// then keeps the curveTypes from earlier in the loop and gets an empty property list.
			FrequencyCurve userCurve = dataSet.getUserStatsFrequencyCurve();
			if (userCurve != null)
			{
				dssId = new DSSIdentifier(fileName, userCurve.getPathname());
				PairedDataContainer fcUserStats = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
				if (fcUserStats != null)
				{
					if (addName)
					{
						for (int l = 0; l < fcUserStats.labels.length; l++) 
						{
							fcUserStats.labels[l] = names.get(i) + ": " + fcUserStats.labels[l];
						}
					}

					List<G2dLineProperties> props = new ArrayList<G2dLineProperties>();
					if (fcUserStats.numberCurves == 3)
					{
						curveTypes = new PlottedCurveTypes[3];

						curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
						curveTypes[1] = PlottedCurveTypes.CONFIDENCE_LIMITS;
						curveTypes[2] = PlottedCurveTypes.CONFIDENCE_LIMITS;

						G2dLineProperties lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcUserStats, "Computed Curve", true);
						props.add(lineProps2);
						lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcUserStats, "Confidence Limits", true);
						props.add(lineProps2);
						props.add(lineProps2.clone());
					}
					else if (fcUserStats.numberCurves == 4)
					{
						curveTypes = new PlottedCurveTypes[4];

						curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
						curveTypes[1] = PlottedCurveTypes.EXPECTED_PROBABILITY_CURVE;
						curveTypes[2] = PlottedCurveTypes.CONFIDENCE_LIMITS;
						curveTypes[3] = PlottedCurveTypes.CONFIDENCE_LIMITS;

						G2dLineProperties lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcUserStats, "Computed Curve", true);
						props.add(lineProps2);
						lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcUserStats, "Expected Probability", true);
						props.add(lineProps2);
						lineProps2 = DataTypeFactory.getFactory().getLineProperties(fcUserStats, "Confidence Limits", true);
						props.add(lineProps2);
						props.add(lineProps2.clone());	
					}

					PairedDataSet pds3 = new SSPPairedDataSet(fcUserStats, curveTypes);
					pds3.setName("User Stats");
					viewport.addCurve("Y1", pds3, props);	
				}
			}

			// Axis label and toolbar settings are reapplied on every iteration with the same
			// values.
			viewport.setAxisLabel("X1", SSPI18n.getI18n("VDA.Analytical.Axis.X1").getText());

			layout.setHasToolbar(true);
			layout.setToolbarOff();
		}
		return layout;
	}
	
	/**
	 * The label is shown only when the analysis modification time is strictly later than the data
	 * set's compute time. Example: modified at 2000 and computed at 1500 shows it; equal times
	 * hide it. With no analysis or no results it is hidden.
	 */
	protected void checkOutOfDate()
	{
		if (_freqAnalysis != null && _results != null)
		{
			long modTime = _freqAnalysis.getLastModifiedTime();
			long compTime = _results.getDataSet().getComputeTime();
			
			_outofDateLabel.setVisible(modTime > compTime); 
		}
		else
			_outofDateLabel.setVisible(false);
	}
	
	/**
	 * Re-checked each time the tab is shown, since the analysis may have been modified or
	 * recomputed while it was hidden.
	 */
	@Override
	public void setVisible(boolean visible) 
	{
		super.setVisible(visible);
		if (visible)
			checkOutOfDate();
	}
	
	public G2dPanel getPlotPanel() 
	{
		return _plotPanel;
	}

	/**
	 * Called by ResultsDisplay once fillPanel has registered this tab as a listener.
	 */
	@Override
	public void resultsPrecisionChanged(ResultsPrecision obj) 
	{	
		setFieldsPrecision();
	}
}

/*
 * Shows a distribution fit over a data set's values as a single chart. The analysis tab supplies
 * the accepted distribution and fitting method through updateResultsTab, and the editor supplies
 * the data through updateResultsInfo. Each of these, a click on a plot-type radio, and fillPanel
 * calls plotResults, which redraws one reused HistogramChart from the latest of both. fillPanel
 * and savePanel only move the chosen plot type between the analysis and the radios.
 */
package hec2.ssp.ui;

import hec.chart.DistributionPlotTypes;
import hec.chart.HistogramChart;
import hec.chart.ValidateDataContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.ssp.editors.DistributionFittingEditor;
import hec2.ssp.model.Data;
import hec2.ssp.model.DistributionFittingAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import rma.stats.AbstractContDist;
import rma.stats.DistributionTypes;
import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;

/**
 * Results tab of a distribution fitting analysis: the distribution accepted on the analysis
 * tab, plotted over the filtered data as a PDF, CDF, PP or QQ plot.
 */
public class DistributionFittingResultsTab extends AbstractHelpPanel
{
	/**
	 * PLOT_TYPES and PLOT_TYPE_KEYS are parallel to _plotTypeRadios: radio i shows key i and
	 * selects type i. So index 2 is PP and index 3 is QQ, which updateResultsTab relies on when it
	 * disables those two.
	 */
	private static final DistributionPlotTypes[] PLOT_TYPES = {DistributionPlotTypes.PDF,
		DistributionPlotTypes.CDF, DistributionPlotTypes.PP, DistributionPlotTypes.QQ};
	private static final String[] PLOT_TYPE_KEYS = {"DistFitting.AnalysisTab.Radio.PDF",
		"DistFitting.AnalysisTab.Radio.CDF", "DistFitting.AnalysisTab.Radio.PpPlot", "DistFitting.AnalysisTab.Radio.QqPlot"};

	private String _tabName;
	private DistributionFittingEditor _dfe;
	private DistributionFittingAnalysis _analysis;
	private JLabel _distributionLabel;
	private JRadioButton[] _plotTypeRadios = new JRadioButton[PLOT_TYPES.length];
	private RmaJPanel _plotsPanel;
	/**
	 * Built on the first plot that has data, then re-initialised with init on later redraws rather
	 * than replaced.
	 */
	private HistogramChart _histogramChart;
	/**
	 * The data being plotted, with invalid values already removed; null leaves the plot area
	 * empty.
	 */
	private DataContainer _container;
	private DistributionTypes _acceptedDistribution;
	private AbstractContDist.FittingMethod _fittingMethod;

	public DistributionFittingResultsTab(DistributionFittingEditor distributionFittingEditor)
	{
		super(new GridBagLayout());
		_dfe = distributionFittingEditor;
		buildControls();
		addListeners();
	}

	private void buildControls()
	{
		_tabName = SSPI18n.getI18n("DistFitting.ResultsTab.Title").getText();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(SSPI18n.getI18n("DistFitting.ResultsTab.selectedDistributionLabel").createJLabel(), gbc);
		_distributionLabel = new JLabel();
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_distributionLabel, gbc);

		_plotsPanel = new RmaJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(_plotsPanel, gbc);

		RmaJPanel radioPanel = new RmaJPanel(new GridBagLayout());
		radioPanel.setBorder(BorderFactory.createTitledBorder(SSPI18n.getI18n("DistFitting.AnalysisTab.PlotTypePanel.Title").getText()));
		// gbc still carries gridx 0, gridwidth 2 and weightx 1 from the plots panel row, so the
		// radio row spans both columns.
		gbc.gridy = 2;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		add(radioPanel, gbc);
		ButtonGroup bg = new ButtonGroup();
		GridBagConstraints rbc = new GridBagConstraints();
		rbc.gridy = 0;
		rbc.insets = RmaInsets.INSETS5505;
		for (int i = 0; i < PLOT_TYPES.length; i++)
		{
			_plotTypeRadios[i] = SSPI18n.getI18n(PLOT_TYPE_KEYS[i]).createJRadioButton();
			bg.add(_plotTypeRadios[i]);
			rbc.gridx = i;
			radioPanel.add(_plotTypeRadios[i], rbc);
		}
		// PDF starts selected, and the label starts blank because no distribution has been
		// accepted yet.
		_plotTypeRadios[0].setSelected(true);
		updateDistributionLabel();
	}

	private void addListeners()
	{
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				plotResults();
			}
		};
		for (int i = 0; i < _plotTypeRadios.length; i++)
		{
			_plotTypeRadios[i].addActionListener(al);
		}
	}

	/**
	 * Called by the analysis tab whenever a distribution is accepted or the acceptance is cleared
	 * (null distribution).
	 */
	public void updateResultsTab(DistributionTypes acceptedDistribution, AbstractContDist.FittingMethod fittingMethod)
	{
		_acceptedDistribution = acceptedDistribution;
		_fittingMethod = fittingMethod;
		updateDistributionLabel();
		// The PP and QQ plots need a fitted distribution.
		_plotTypeRadios[2].setEnabled(acceptedDistribution != null);
		_plotTypeRadios[3].setEnabled(acceptedDistribution != null);
		plotResults();
	}

	/**
	 * Called by the editor when this tab is shown or the data changes; the filtered data is
	 * plotted, or the data set's own data while nothing is filtered.
	 */
	public void updateResultsInfo(Data selectedData, DataContainer filteredData)
	{
		// The data set's own container is used only when no filtered data is given. With both
		// null, _container becomes null and the chart is cleared.
		DataContainer dc = filteredData;
		if (dc == null && selectedData != null)
		{
			dc = selectedData.getDataContainer();
		}
		// Only paired-data and time-series containers are cleaned; any other container type is
		// plotted as given.
		if (dc instanceof PairedDataContainer)
		{
			dc = ValidateDataContainer.removeInvalidValues((PairedDataContainer)dc);
		}
		else if (dc instanceof TimeSeriesContainer)
		{
			dc = ValidateDataContainer.removeInvalidValues((TimeSeriesContainer)dc);
		}
		_container = dc;
		plotResults();
	}

	private void updateDistributionLabel()
	{
		if (_acceptedDistribution == null)
		{
			_distributionLabel.setText("");
		}
		else if (_fittingMethod == null)
		{
			_distributionLabel.setText(_acceptedDistribution.toString());
		}
		else
		{
			// A fitting method is shown in parentheses after the distribution, using the toString
			// of each.
			_distributionLabel.setText(_acceptedDistribution + " (" + _fittingMethod + ")");
		}
	}

	private DistributionPlotTypes getPlotType()
	{
		// Returns the type of the first selected radio, or PDF if none is selected.
		for (int i = 0; i < _plotTypeRadios.length; i++)
		{
			if (_plotTypeRadios[i].isSelected())
			{
				return PLOT_TYPES[i];
			}
		}
		return DistributionPlotTypes.PDF;
	}

	/**
	 * Redraws the chart from the current data, with the accepted distribution's curve when there
	 * is one. Without data the chart is left empty.
	 */
	protected void plotResults()
	{
		// The chart is taken out first and added back at the end, so the panel never holds it
		// twice and stays empty when there is no data.
		_plotsPanel.removeAll();
		if (_container == null)
		{
			_plotsPanel.revalidate();
			_plotsPanel.repaint();
			return;
		}
		List<DataContainer> containers = new ArrayList<DataContainer>(1);
		containers.add(_container);
		if (_histogramChart == null)
		{
			_histogramChart = new HistogramChart(containers, 1, 0, _dfe.getPlotLabels(),
				_dfe.getPlottingPositionA(), _dfe.getPlottingPositionB());
		}
		else
		{
			_histogramChart.init(containers, 1, 0, _dfe.getPlotLabels(),
				_dfe.getPlottingPositionA(), _dfe.getPlottingPositionB());
		}
		// A failing plot is only printed. The chart is still added below and shows whatever it
		// drew.
		try
		{
			if (_acceptedDistribution != null)
			{
				_histogramChart.plot(_acceptedDistribution, getPlotType(), _fittingMethod);
			}
			else
			{
				// plot() alone keeps the curve of the distribution this chart plotted last
				_histogramChart.removeDistributionFitting();
				_histogramChart.plot();
			}
		}
		catch (Exception e)
		{
			System.out.println("plotResults:Exception " + e);
		}
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_plotsPanel.add(_histogramChart, gbc);
		_plotsPanel.revalidate();
		_plotsPanel.repaint();
	}

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("DistFitting.ResultsTab.HelpID").getText();
	}

	@Override
	public String getTabname()
	{
		return _tabName;
	}

	/**
	 * Restores the plot type of the analysis. Objects that are not a distribution fitting
	 * analysis are ignored.
	 */
	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof DistributionFittingAnalysis))
		{
			return;
		}
		// Only the plot type is read from the analysis. The accepted distribution reaches this tab
		// through updateResultsTab.
		_analysis = (DistributionFittingAnalysis)dobj;
		DistributionPlotTypes plotType = _analysis.getDistributionFittingInput().getResultsTabPlotType();
		for (int i = 0; i < PLOT_TYPES.length; i++)
		{
			// setSelected(false) on a grouped radio does not deselect it. So a stored type
			// matching no entry leaves the previous choice selected.
			_plotTypeRadios[i].setSelected(PLOT_TYPES[i] == plotType);
		}
		plotResults();
	}

	/**
	 * Stores the plot type in the given analysis, or in the one last filled; always true.
	 */
	public boolean savePanel(NamedType dobj)
	{
		// Saves into dobj when it is a distribution fitting analysis, else into the analysis last
		// filled. With neither, nothing is written.
		DistributionFittingAnalysis dfa = _analysis;
		if (dobj instanceof DistributionFittingAnalysis)
		{
			dfa = (DistributionFittingAnalysis)dobj;
		}
		if (dfa == null)
		{
			return true;
		}
		// Only the plot type is stored; the accepted distribution and method are not written from
		// this tab.
		dfa.getDistributionFittingInput().setResultsTabPlotType(getPlotType());
		return true;
	}
}

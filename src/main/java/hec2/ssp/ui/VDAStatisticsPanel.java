/*
 * Shows the per-duration statistics of a volume-duration result in a grouped table and plots one
 * statistic against another. fillPanel(AnalysisResult) copies the result's duration data sets into
 * a list held by the panel, fills one table row per duration and then redraws the plot. The Update
 * Plot button redraws the plot from that same list with the axes currently chosen in the two combo
 * boxes. getValue is the one place a statistic id (0 to 3, the index into PARAM_KEYS) is turned
 * into a number, so the table and the plot read values the same way.
 */
package hec2.ssp.ui;

import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DistributionType;
import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.SampleStatistics;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAConst;

/**
 * Statistics tab of the volume-duration analytical results: mean, standard deviation and skew of
 * each duration, of the sample and as adjusted by user statistics, and a plot of one of them
 * against another across the durations.
 */
public class VDAStatisticsPanel extends AbstractHelpPanel
{
	/** Duration, mean, standard deviation and skew; the index into these is a statistic's id. */
	private static final String[] PARAM_KEYS = {"AxisParams.Duration", "AxisParams.Mean",
		"AxisParams.StdDev", "AxisParams.Skew"};

	private String _tabname;
	private VolumeDurationAnalyticalTab _parent;
	private LogTransDistInfoPanel _infoPanel;
	private RmaJTable _statsTable;
	private JComboBox<String> _xAxisCombo;
	private JComboBox<String> _yAxisCombo;
	private JButton _updatePlotButton;
	private G2dPanel _plotPanel;
	/**
	 * Starts empty and is replaced on each fillPanel(AnalysisResult), so updatePlot has an empty
	 * list to fall back on before any result arrives.
	 */
	private List<DurationDataSet> _durationData = new ArrayList<DurationDataSet>();

	public VDAStatisticsPanel(VolumeDurationAnalyticalTab tab)
	{
		super(new GridBagLayout());
		_parent = tab;
		buildControls();
		// Listeners are added after buildControls because the Update Plot button only exists once
		// the controls are built.
		addListeners();
	}

	private void buildControls()
	{
		_tabname = SSPI18n.getI18n("VDA.Analytical.StatisticsPanel.Title").getText();
		// The combo items are built in PARAM_KEYS order, so a combo's selected index is the
		// statistic id that getValue expects.
		String[] params = new String[PARAM_KEYS.length];
		for (int i = 0; i < params.length; i++)
		{
			params[i] = SSPI18n.getI18n(PARAM_KEYS[i]).getText();
		}

		_infoPanel = new LogTransDistInfoPanel(true);
		add(_infoPanel, gbc(0, 0, 1, 0, GridBagConstraints.HORIZONTAL));

		// Duration, then the sample and the adjusted mean, standard deviation and skew.
		String[] headers = {params[0], params[1], params[2], params[3], params[1], params[2], params[3]};
		_statsTable = new RmaJTable(this, headers);
		_statsTable.setEditable(false);
		// The grouped header is built on the table's own column model, so the groups below take
		// their columns from that model.
		GroupableTableHeader header = new GroupableTableHeader(_statsTable.getColumnModel());
		_statsTable.setTableHeader(header);
		TableColumnModel tcm = _statsTable.getColumnModel();
		String[] groupKeys = {"VDA.Analytical.StatsPanel.Header.Empty",
			"VDA.Analytical.StatsPanel.Header.SampleStats", "VDA.Analytical.StatsPanel.Header.AdjuStats"};
		for (int g = 0; g < groupKeys.length; g++)
		{
			ColumnGroup cg = new ColumnGroup(SSPI18n.getI18n(groupKeys[g]).getText());
			// Group 0 is the duration column; groups 1 and 2 have three columns each.
			int first = g == 0 ? 0 : 3 * g - 2;
			// For g = 2, first is 3 * 2 - 2 = 4 and last is 6, which are the adjusted mean,
			// standard deviation and skew columns.
			int last = g == 0 ? 0 : first + 2;
			for (int c = first; c <= last; c++)
			{
				cg.add(tcm.getColumn(c));
			}
			header.addColumnGroup(cg);
		}
		add(_statsTable.getScrollPane(), gbc(0, 1, 1, .5, GridBagConstraints.BOTH));

		JPanel plotPanel = new JPanel(new GridBagLayout());
		plotPanel.setBorder(BorderFactory.createTitledBorder(SSPI18n.getI18n("VDA.Analytical.StatsPanel.Title").getText()));
		add(plotPanel, gbc(0, 2, 1, 1, GridBagConstraints.BOTH));
		JPanel axisPanel = new JPanel(new GridBagLayout());
		plotPanel.add(axisPanel, gbc(0, 0, 1, 0, GridBagConstraints.HORIZONTAL));
		JLabel label = SSPI18n.getI18n("VDA.Analytical.StatsPanel.Label.XAxisParam").createJLabel();
		axisPanel.add(label, gbc(0, 0, 0, 0, GridBagConstraints.NONE));
		_xAxisCombo = new JComboBox<String>(params);
		label.setLabelFor(_xAxisCombo);
		axisPanel.add(_xAxisCombo, gbc(1, 0, 0, 0, GridBagConstraints.NONE));
		label = SSPI18n.getI18n("VDA.Analytical.StatsPanel.Label.YAxisParam").createJLabel();
		axisPanel.add(label, gbc(2, 0, 0, 0, GridBagConstraints.NONE));
		_yAxisCombo = new JComboBox<String>(params);
		// With X left at index 0 and Y at index 1, the default plot is the mean against the
		// duration.
		_yAxisCombo.setSelectedIndex(1);
		label.setLabelFor(_yAxisCombo);
		axisPanel.add(_yAxisCombo, gbc(3, 0, 0, 0, GridBagConstraints.NONE));
		_updatePlotButton = SSPI18n.getI18n("VDA.Analytical.StatsPanel.Button.UpdatePlot").createJButton();
		axisPanel.add(_updatePlotButton, gbc(4, 0, 1, 0, GridBagConstraints.NONE));

		_plotPanel = new G2dPanel();
		_plotPanel.buildDefaultComponents();
		plotPanel.add(_plotPanel, gbc(0, 1, 1, 1, GridBagConstraints.BOTH));
	}

	private static GridBagConstraints gbc(int x, int y, double weightx, double weighty, int fill)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = fill;
		gbc.insets = RmaInsets.INSETS5505;
		return gbc;
	}

	private void addListeners()
	{
		_updatePlotButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updatePlot();
			}
		});
	}

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("VDA.Analytical.StatisticsPanel.HelpID").getText();
	}

	@Override
	public String getTabname()
	{
		return _tabname;
	}

	/**
	 * The statistics come from the computed result (fillPanel(AnalysisResult)); the analysis
	 * holds no setting of this panel.
	 */
	public void fillPanel(NamedType dobj)
	{
	}

	public boolean savePanel(NamedType dobj)
	{
		return true;
	}

	public void setLogTransform(boolean logTransOn)
	{
		_infoPanel.setLogTransform(logTransOn);
	}

	public void setDistribution(String distributionString, DistributionType distributionType)
	{
		_infoPanel.setDistribution(distributionString);
	}

	/**
	 * One table row a duration of the result; a null result clears the table and the plot.
	 */
	public void fillPanel(AnalysisResult result)
	{
		// The old rows are removed first, so a null result or a result without duration data
		// leaves an empty table.
		_statsTable.deleteCells();
		_durationData = new ArrayList<DurationDataSet>();
		if (result != null && result.getDurationData() != null)
		{
			_durationData.addAll(result.getDurationData());
		}
		for (int i = 0; i < _durationData.size(); i++)
		{
			DurationDataSet dds = _durationData.get(i);
			Vector<Object> row = new Vector<Object>(7);
			row.add(dds.getDuration());
			// The pass with adjusted = 0 fills columns 1 to 3 with sample values and the pass with
			// adjusted = 1 fills columns 4 to 6, matching the header groups.
			for (int adjusted = 0; adjusted < 2; adjusted++)
			{
				for (int p = 1; p < PARAM_KEYS.length; p++)
				{
					double value = getValue(dds, p, adjusted == 1);
					// An undefined statistic is put in the row as null, so its cell is left blank.
					row.add(RMAConst.isUndefinedValue(value) ? null : Double.valueOf(value));
				}
			}
			_statsTable.appendRow(row);
		}
		// The plot is redrawn with the axes already chosen, so it matches the new table without a
		// button press.
		updatePlot();
	}

	/**
	 * A statistic of one duration: its sample value, or the user-adjusted value, which is
	 * undefined where the duration has no user statistics.
	 */
	private static double getValue(DurationDataSet dds, int param, boolean adjusted)
	{
		// Id 0 gives the duration whether or not adjusted is asked for, so a duration axis is the
		// same for both curves.
		if (param == 0)
		{
			return dds.getDuration();
		}
		if (adjusted)
		{
			FrequencyCurve fc = dds.getUserStatsFrequencyCurve();
			if (fc == null)
			{
				return RMAConst.UNDEFINED_DOUBLE;
			}
			return param == 1 ? fc.getMean() : param == 2 ? fc.getStandardDeviation() : fc.getSkew();
		}
		SampleStatistics ss = dds.getSampleStatistics();
		if (ss == null)
		{
			return RMAConst.UNDEFINED_DOUBLE;
		}
		// The sample skew read here is the adopted skew, not a station skew.
		return param == 1 ? ss.getMean() : param == 2 ? ss.getStandardDeviation() : ss.getAdoptedSkew();
	}

	/**
	 * Plots the Y axis statistic against the X axis statistic over the durations: one curve for
	 * the sample, and one for the adjusted values when every duration has user statistics.
	 */
	protected void updatePlot()
	{
		// The plot is cleared before the empty check, so an empty result leaves a blank plot.
		_plotPanel.clearPanel();
		int cnt = _durationData.size();
		if (cnt == 0)
		{
			return;
		}
		int xParam = _xAxisCombo.getSelectedIndex();
		int yParam = _yAxisCombo.getSelectedIndex();
		// A single duration without user statistics drops the adjusted curve for the whole plot.
		// For example, with three durations where only two have user statistics, curves is 1.
		boolean hasAdjusted = true;
		for (int i = 0; i < cnt; i++)
		{
			hasAdjusted &= _durationData.get(i).getUserStatsFrequencyCurve() != null;
		}
		int curves = hasAdjusted ? 2 : 1;
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.xOrdinates = new double[cnt];
		pdc.yOrdinates = new double[curves][cnt];
		pdc.labels = new String[curves];
		for (int c = 0; c < curves; c++)
		{
			for (int i = 0; i < cnt; i++)
			{
				DurationDataSet dds = _durationData.get(i);
				// X values always come from the sample statistics, so the adjusted curve shares
				// the sample curve's X ordinates. The second pass writes the same X values again.
				pdc.xOrdinates[i] = getValue(dds, xParam, false);
				pdc.yOrdinates[c][i] = getValue(dds, yParam, c == 1);
			}
		}
		// Label 0 is always the sample curve, and label 1 is set only when the adjusted curve
		// exists. This matches the number of label slots.
		pdc.labels[0] = SSPI18n.getI18n("VDA.Analytical.StatsPanel.Header.SampleStats").getText();
		if (hasAdjusted)
		{
			pdc.labels[1] = SSPI18n.getI18n("VDA.Analytical.StatsPanel.Header.AdjuStats").getText();
		}
		pdc.labelsUsed = true;
		pdc.numberOrdinates = cnt;
		pdc.numberCurves = curves;
		pdc.xparameter = (String)_xAxisCombo.getSelectedItem();
		pdc.yparameter = (String)_yAxisCombo.getSelectedItem();

		PlotLayout layout = new PlotLayout();
		ViewportLayout viewport = layout.addViewport();
		viewport.setAxisLabel("X1", pdc.xparameter);
		viewport.setAxisLabel("Y1", pdc.yparameter);
		// The factory is reset before one line style is requested for each curve label.
		DataTypeFactory.getFactory().reset();
		Vector<G2dLineProperties> lines = new Vector<G2dLineProperties>();
		for (int c = 0; c < curves; c++)
		{
			lines.add(DataTypeFactory.getFactory().getLineProperties(pdc, pdc.labels[c], true));
		}
		// Both curves go on the Y1 axis as a single paired data set, so they share the axes
		// labelled with the combo texts.
		viewport.addCurve("Y1", new PairedDataSet(pdc), lines);
		layout.setHasToolbar(false);
		_plotPanel.buildComponents(layout);
	}
}

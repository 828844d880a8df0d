// Stand-in for the charting library's histogram chart: a chart panel of the data's histogram and fitted distributions.
package hec.chart;

import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;
import rma.stats.DistributionTypes;
import rma.util.RMAConst;

/**
 * The values are those of the time series, or of the first curve of paired data. Empirical
 * probabilities are the plotting positions (i - a) / (n + 1 - a - b), i = 1..n over the sorted
 * values. A fitted curve spans the data and the distribution's 0.1 to 99.9 percent quantiles, or,
 * with limits, the quantiles whose exceedance probabilities are the lower and upper limits.
 */
public class HistogramChart extends ChartPanel
{
	private final XYPlot _plot = new XYPlot(null, new NumberAxis(), new NumberAxis(), null);
	private List<DataContainer> _containers;
	private int _binRule = 1, _binCount;
	private String _label = "";
	private double _a, _b;
	private boolean _useLimits;
	private double _upper = 0.001, _lower = 0.999;
	private DistributionTypes _fitType;
	private AbstractContDist.FittingMethod _fitMethod;

	public HistogramChart()
	{
		super(null);
		setChart(new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, _plot, true));
		setPreferredSize(new java.awt.Dimension(440, 330));
	}

	/** binRule 2 takes the square root of the count as number of bins, else Sturges' rule; a positive binCount overrides it. */
	public HistogramChart(List<DataContainer> containers, int binRule, int binCount, String label, double a, double b)
	{
		this();
		init(containers, binRule, binCount, label, a, b);
	}

	public HistogramChart(List<DataContainer> containers, int binRule, int binCount, String label, double a, double b,
		boolean useLimits, double upper, double lower)
	{
		this();
		init(containers, binRule, binCount, label, a, b, useLimits, upper, lower);
	}

	public void init(List<DataContainer> containers, int binRule, int binCount, String label, double a, double b)
	{
		init(containers, binRule, binCount, label, a, b, false, 0.001, 0.999);
	}

	public void init(List<DataContainer> containers, int binRule, int binCount, String label, double a, double b,
		boolean useLimits, double upper, double lower)
	{
		_containers = containers;
		_binRule = binRule;
		_binCount = binCount;
		_label = label == null ? "" : label;
		_a = a;
		_b = b;
		_useLimits = useLimits;
		_upper = upper;
		_lower = lower;
	}

	int getBinCount()
	{
		double[] v = values();
		if (_binCount > 0 || v.length == 0)
			return Math.max(_binCount, 1);
		return _binRule == 2 ? (int)Math.ceil(Math.sqrt(v.length)) : (int)Math.ceil(Math.log(v.length) / Math.log(2)) + 1;
	}

	void setBinCount(int binCount)
	{
		_binCount = binCount;
	}

	/** The valid values of the containers, sorted. */
	double[] values()
	{
		double[] all = new double[0];
		for (DataContainer dc : _containers == null ? List.<DataContainer>of() : _containers)
		{
			double[] v = new double[0];
			if (dc instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer)dc;
				v = Arrays.copyOf(tsc.values, Math.min(tsc.numberValues, tsc.values.length));
			}
			else if (dc instanceof PairedDataContainer && ((PairedDataContainer)dc).numberCurves > 0)
			{
				PairedDataContainer pdc = (PairedDataContainer)dc;
				v = Arrays.copyOf(pdc.yOrdinates[0], Math.min(pdc.numberOrdinates, pdc.yOrdinates[0].length));
			}
			all = java.util.stream.DoubleStream.concat(Arrays.stream(all), Arrays.stream(v)).toArray();
		}
		return Arrays.stream(all).filter(RMAConst::isValidValue).sorted().toArray();
	}

	/** The histogram as a density, with the fitted density of the last plotted distribution. */
	public void plot()
	{
		plot(_fitType, DistributionPlotTypes.PDF, _fitMethod);
	}

	public void removeDistributionFitting()
	{
		_fitType = null;
		_fitMethod = null;
	}

	/** Plots the data the given way, with the distribution fitted to them when a type is given. */
	public void plot(DistributionTypes type, DistributionPlotTypes plotType, AbstractContDist.FittingMethod method)
	{
		_fitType = type;
		_fitMethod = method;
		double[] v = values();
		int n = v.length;
		ContDist dist = type == null || n < 2 ? null
			: type.getInstance(v, method != null ? method : AbstractContDist.FittingMethod.ProductMoments);
		double[] p = new double[n];
		for (int i = 0; i < n; i++)
			p[i] = (i + 1 - _a) / (n + 1 - _a - _b);
		XYSeries data = new XYSeries("Data"), fit = new XYSeries(type == null ? "Fitted" : type.toString());
		HistogramDataset histogram = new HistogramDataset();
		String domain = _label, range;
		switch (plotType)
		{
			case PDF:
				if (n > 0)
					histogram.addSeries("Data", v, getBinCount(), v[0], v[n - 1] > v[0] ? v[n - 1] : v[0] + 1);
				histogram.setType(HistogramType.SCALE_AREA_TO_1);
				range = "Probability Density";
				break;
			case CDF:
				for (int i = 0; i < n; i++)
					data.add(v[i], p[i]);
				range = "Probability";
				break;
			case PP:
				for (int i = 0; dist != null && i < n; i++)
					data.add(p[i], dist.getCDF(v[i]));
				fit.add(0, 0);
				fit.add(1, 1);
				domain = range = "Probability";
				break;
			default:
				for (int i = 0; dist != null && i < n; i++)
					data.add(dist.invCDF(p[i]), v[i]);
				if (n > 0)
				{
					fit.add(v[0], v[0]);
					fit.add(v[n - 1], v[n - 1]);
				}
				range = _label;
		}
		if (dist != null && n > 0 && (plotType == DistributionPlotTypes.PDF || plotType == DistributionPlotTypes.CDF))
		{
			double lo = Math.min(v[0], dist.invCDF(1 - _lower)), hi = Math.max(v[n - 1], dist.invCDF(1 - _upper));
			if (_useLimits)
			{
				lo = dist.invCDF(1 - _lower);
				hi = dist.invCDF(1 - _upper);
			}
			for (int i = 0; i <= 200 && hi > lo; i++)
			{
				double x = lo + (hi - lo) * i / 200;
				double y = plotType == DistributionPlotTypes.PDF ? dist.getPDF(x) : dist.getCDF(x);
				if (!Double.isNaN(y) && !Double.isInfinite(y))
					fit.add(x, y);
			}
		}
		XYBarRenderer bars = new XYBarRenderer();
		bars.setSeriesPaint(0, new Color(120, 160, 220));
		bars.setShadowVisible(false);
		bars.setBarPainter(new StandardXYBarPainter());
		_plot.setDataset(0, histogram);
		_plot.setRenderer(0, bars);
		XYLineAndShapeRenderer lines = new XYLineAndShapeRenderer();
		lines.setSeriesLinesVisible(0, false);
		lines.setSeriesPaint(0, Color.BLUE);
		lines.setSeriesVisibleInLegend(0, plotType != DistributionPlotTypes.PDF);
		lines.setSeriesVisibleInLegend(1, dist != null);
		lines.setSeriesLinesVisible(1, true);
		lines.setSeriesShapesVisible(1, false);
		lines.setSeriesPaint(1, Color.RED);
		lines.setSeriesStroke(1, new BasicStroke(2f));
		XYSeriesCollection xy = new XYSeriesCollection();
		xy.addSeries(data);
		xy.addSeries(fit);
		_plot.setDataset(1, xy);
		_plot.setRenderer(1, lines);
		_plot.getDomainAxis().setLabel(domain);
		_plot.getRangeAxis().setLabel(range);
		_plot.getDomainAxis().setAutoRange(true);
		_plot.getRangeAxis().setAutoRange(true);
		((NumberAxis)_plot.getDomainAxis()).setAutoRangeIncludesZero(false);
		((NumberAxis)_plot.getRangeAxis()).setAutoRangeIncludesZero(plotType == DistributionPlotTypes.PDF);
	}
}

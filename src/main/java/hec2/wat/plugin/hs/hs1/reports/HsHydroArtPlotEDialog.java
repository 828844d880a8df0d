package hec2.wat.plugin.hs.hs1.reports;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtLocationCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtCorData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import org.jdom.Document;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * Plot E: the correlation of the peak flows of each pair of inflow locations, as defined in the
 * alternative and as computed from the peaks sampled in all the events of the report files. The
 * computed value is the rank correlation of the peaks turned into the correlation of normal
 * variables that has it (2 sin(pi r / 6)), so that it compares with the defined one.
 */
public class HsHydroArtPlotEDialog extends AbstractHsPlotDialog
{
	private static final long serialVersionUID = 1L;

	private RmaJTable _corTable;

	public HsHydroArtPlotEDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	@Override
	protected void addListeners()
	{
	}

	@Override
	protected void buildControls()
	{
		super.buildControls();
		_corTable = new RmaJTable(this);
		_corTable.setEditable(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_corTable.getScrollPane(), gbc);
	}

	@Override
	public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files)
	{
		_altFld.setText(hsAlt.getName());
		HsHydroMethod method = hsAlt.getHydrographAlt() == null ? null : hsAlt.getHydrographAlt().getMethod();
		// Without a method of this kind a new HsHydroArtCorData is used, so the code below needs
		// no null check.
		HsHydroArtCorData corData = method instanceof HsHydroArt ? ((HsHydroArt) method).getCorData() : new HsHydroArtCorData();
		List<String> keys = corData.getKeys();
		// Each location's peaks in the order the events are read, across all files;
		// normalCorrelation pairs two of these lists by position.
		Map<String, List<Double>> peaks = new HashMap<String, List<Double>>();
		// Counts of lifecycles (report files read), water years and events, in that order.
		int[] totals = new int[3];
		for (int i = 0; files != null && i < files.length; i++)
		{
			getGenData(files[i], keys, peaks, totals);
		}
		_lifeCyFld.setValue(totals[0]);
		_yearsFld.setValue(totals[1]);
		_evsFld.setValue(totals[2]);

		String[] headers = {HydrologicSamplingI18n.getI18n("HSPlot.Loc").getText(),
			HydrologicSamplingI18n.getI18n("HSPlot.Loc").getText(),
			HydrologicSamplingI18n.getI18n("HSPlotE.CorDef").getText(),
			HydrologicSamplingI18n.getI18n("HSPlotE.CorCmp").getText(),
			HydrologicSamplingI18n.getI18n("HSPlotE.CorDif").getText()};
		DefaultTableModel model = new DefaultTableModel(headers, 0);
		for (int i = 0; i < keys.size(); i++)
		{
			// Starting at i + 1 gives each pair once and never a location with itself, so 4
			// locations give 6 rows.
			for (int j = i + 1; j < keys.size(); j++)
			{
				double def = corData.getCorEntry(keys.get(i), keys.get(j));
				double cmp = normalCorrelation(peaks.get(keys.get(i)), peaks.get(keys.get(j)));
				// The difference is computed minus defined. It is blank whenever the computed
				// value is NaN.
				model.addRow(new Object[] {keys.get(i), keys.get(j), format(def), format(cmp), format(cmp - def)});
			}
		}
		_corTable.setModel(model);
		setVisible(true);
	}

	private static String format(double value)
	{
		// NaN shows as an empty cell rather than the text NaN.
		return Double.isNaN(value) ? "" : String.format("%.3f", value);
	}

	/**
	 * Adds the peaks of the locations in each event of the report to their lists, and counts the
	 * lifecycle, its years and its events.
	 */
	private void getGenData(RmaFile f, List<String> keys, Map<String, List<Double>> peaks, int[] totals)
	{
		Document doc = XMLUtilities.loadDocument(f);
		HydrologicSamplingCompute report = new HydrologicSamplingCompute();
		// A file that cannot be read, or that holds a report of another method, adds nothing, not
		// even to the counts.
		if (doc == null || !report.readXML(doc) || !(report.getHsMethodCompute() instanceof HsHydroArtCompute))
		{
			return;
		}
		totals[0]++;
		for (HsHydroArtWaterYearCompute wy : ((HsHydroArtCompute) report.getHsMethodCompute()).getWaterYears())
		{
			totals[1]++;
			for (HsHydroArtEventCompute ev : wy.getEvents())
			{
				totals[2]++;
				for (HsHydroArtLocationCompute loc : ev.getLocs())
				{
					// Only the locations of the defined pairs are kept.
					if (keys.contains(loc.getLocName()))
					{
						peaks.computeIfAbsent(loc.getLocName(), k -> new ArrayList<Double>()).add(loc.getMagnitude());
					}
				}
			}
		}
	}

	/**
	 * 2 sin(pi r / 6) of the rank correlation r of the paired values; NaN with fewer than 3 pairs.
	 */
	static double normalCorrelation(List<Double> a, List<Double> b)
	{
		// Lists of different sizes cannot be paired, and fewer than 3 pairs are treated as too
		// few.
		if (a == null || b == null || a.size() != b.size() || a.size() < 3)
		{
			return Double.NaN;
		}
		// The rank correlation is the Pearson correlation of the ranks.
		double[] ra = ranks(a), rb = ranks(b);
		double ma = Arrays.stream(ra).average().getAsDouble(), mb = Arrays.stream(rb).average().getAsDouble();
		double sab = 0, saa = 0, sbb = 0;
		for (int i = 0; i < ra.length; i++)
		{
			sab += (ra[i] - ma) * (rb[i] - mb);
			saa += (ra[i] - ma) * (ra[i] - ma);
			sbb += (rb[i] - mb) * (rb[i] - mb);
		}
		// When all values of one list are equal, saa or sbb is 0, r is NaN and the cell is left
		// blank.
		double r = sab / Math.sqrt(saa * sbb);
		// r = 1 gives 2 sin(pi / 6) = 1, and r = 0.5 gives 2 sin(pi / 12) = 0.518.
		return 2 * Math.sin(Math.PI * r / 6);
	}

	/**
	 * The ranks of the values (1 for the smallest), ties given their mean rank.
	 */
	private static double[] ranks(List<Double> values)
	{
		double[] ranks = new double[values.size()];
		for (int i = 0; i < ranks.length; i++)
		{
			int below = 0, equal = 0;
			for (double v : values)
			{
				below += v < values.get(i) ? 1 : 0;
				equal += v == values.get(i) ? 1 : 0;
			}
			// The rank is the count below the value plus the mean of the places its ties take. In
			// 5, 3, 5 each 5 gets 1 + (2 + 1) / 2 = 2.5 and the 3 gets 1.
			ranks[i] = below + (equal + 1) / 2.0;
		}
		return ranks;
	}
}

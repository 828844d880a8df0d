/*
 * Plots, for each shape set of the alternative, the percentage given by its weight beside the
 * percentage of sampled events that used it. fillPanel takes the set names and total weight from
 * the method, then passes each report file to getGenData, which adds to a per-set count array and
 * to the lifecycle, year and event totals. Both arrays are indexed in the same order as the names.
 * It then turns both into percentages at x = 1, 2, … and draws them as two point-only curves on a
 * fixed 0 to 100 axis.
 */
package hec2.wat.plugin.hs.hs1.reports;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;

import rma.swing.RmaInsets;

/**
 * Plot F: the percentage of the events that used each shape set (numbered as the sets are listed
 * in the alternative), as defined by the sets' weights and as computed in the events of the
 * report files.
 */
public class HsHydroArtPlotFDialog extends AbstractHsPlotDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Created in buildControls, which must run before fillPanel uses it.
	 */
	private G2dPanel _pPanel;

	public HsHydroArtPlotFDialog(Frame owner, String title, boolean modal)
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
		_pPanel = new G2dPanel();
		_pPanel.setIgnorePopupPlotEvents(true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_pPanel, gbc);
	}

	@Override
	public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files)
	{
		_altFld.setText(hsAlt.getName());
		HsHydroMethod method = hsAlt.getHydrographAlt() == null ? null : hsAlt.getHydrographAlt().getMethod();
		// When the method is not HsHydroArt the list is empty, so no points are drawn, though the
		// report totals are still counted.
		List<HsHydroArtShpData> shps = method instanceof HsHydroArt ? ((HsHydroArt) method).getShpCol().getShpSets()
			: new ArrayList<HsHydroArtShpData>();
		List<String> names = new ArrayList<String>();
		double totalWeight = 0;
		for (HsHydroArtShpData shp : shps)
		{
			names.add(shp.getName());
			totalWeight += shp.getWeight();
		}
		// Parallel to names: counts[i] is the number of events that used the set names.get(i).
		double[] counts = new double[names.size()];
		// Index 0 counts report files read, 1 their water years, 2 their events.
		int[] totals = new int[3];
		for (int i = 0; files != null && i < files.length; i++)
		{
			getGenData(files[i], names, counts, totals);
		}
		_lifeCyFld.setValue(totals[0]);
		_yearsFld.setValue(totals[1]);
		_evsFld.setValue(totals[2]);

		PairedValues defined = new PairedValues();
		PairedValues computed = new PairedValues();
		for (int i = 0; i < names.size(); i++)
		{
			// The set's share of the total weight, e.g. weights 1 and 3 give 25 and 75; a zero
			// total gives 0 rather than NaN.
			defined.addPair(i + 1, totalWeight == 0 ? 0 : 100 * shps.get(i).getWeight() / totalWeight);
			// Divided by all events, including those whose set name matches no listed set, so the
			// computed points can sum below 100; e.g. 4 of 10 events gives 40.
			computed.addPair(i + 1, totals[2] == 0 ? 0 : 100 * counts[i] / totals[2]);
		}
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(true);
		layout.setHasToolbar(true);
		ViewportLayout vlayout = layout.addViewport();
		vlayout.addCurve("Y1", curve(defined, "HSPlot.LegendU"), points(Color.BLUE));
		vlayout.addCurve("Y1", curve(computed, "HSPlot.LegendC"), points(Color.RED));
		// The list's string form, such as "[A, B]", follows the label so each tic number can be
		// matched to a set name.
		vlayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPlotF.ShpSet").getText() + " " + names);
		vlayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPlotF.PercSS").getText());
		_pPanel.buildComponents(layout);
		_pPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPlotF.Title").getText());
		// a tic at each set, the points inside the frame
		_pPanel.getAxisTics(0).getAxis().setComputeMajorTics(false);
		_pPanel.getAxisTics(0).getAxis().setMajorTicInterval(1.0);
		// Half a unit of margin on each side keeps the end points off the frame, e.g. 0.5 to 3.5
		// for three sets.
		_pPanel.getViewports()[0].getAxis("X1").setViewLimits(0.5, names.size() + 0.5);
		_pPanel.getViewports()[0].getAxis("Y1").setViewLimits(0, 100);
		setVisible(true);
	}

	private static SimplePairedValuesData curve(PairedValues pv, String legendKey)
	{
		SimplePairedValuesData data = new SimplePairedValuesData(false);
		data.setData(pv);
		data.name = HydrologicSamplingI18n.getI18n(legendKey).getText();
		return data;
	}

	private static G2dLineProperties points(Color color)
	{
		G2dLineProperties lp = new G2dLineProperties();
		lp.setLineColor(color);
		lp.setDrawLine(false);
		lp.setDrawPoints(true);
		lp.setSymbolFillColor(color);
		lp.setSymbolLineColor(color);
		return lp;
	}

	/**
	 * Counts the events of the report that used each shape set, and the lifecycle, its years and
	 * its events.
	 */
	private void getGenData(RmaFile f, List<String> names, double[] counts, int[] totals)
	{
		Document doc = XMLUtilities.loadDocument(f);
		HydrologicSamplingCompute report = new HydrologicSamplingCompute();
		// A file that fails to load or parse, or was not computed with this method, is skipped and
		// adds nothing to any total.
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
				// indexOf gives the first set of that name; an event whose set is not listed
				// counts only in the event total.
				int i = names.indexOf(ev.getShapeSetName());
				if (i >= 0)
				{
					counts[i]++;
				}
			}
		}
	}
}

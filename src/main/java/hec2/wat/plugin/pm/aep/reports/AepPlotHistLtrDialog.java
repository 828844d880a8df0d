/*
 * Shows, for an AEP compute, step-plot histograms for one location, with one colored curve per
 * period in AepCompute.LTR_PERIODS and a combo box to pick the location. fillPanel must run first:
 * it builds one curve per period, splits each usable location's bin container into one
 * PairedValues per period, stores these arrays by location name, and loads the names into the
 * combo. A combo change then calls locComboChangedAction, which copies the chosen location's k-th
 * values into the k-th curve. The two-argument fillPanel does the same fill and then selects the
 * named location.
 */
package hec2.wat.plugin.pm.aep.reports;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.pm.aep.command.AepCompute;
import hec2.wat.plugin.pm.aep.command.AepLocCompute;
import hec2.wat.plugin.pm.aep.util.AepI18n;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.services.ServiceLookup;
import rma.swing.RmaColor;
import rma.swing.list.RmaListModel;

public class AepPlotHistLtrDialog
	extends AepPlotAbstractDialog
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1574354478737191199L;

	/** The plot data.*/
	private SimplePairedValuesData[] _histPdf;
	/** A HashMap of the pv's keyed off the location name.*/
	private Map<String,PairedValues[]> _histPvs = new HashMap<>();

	/**
	 * Build an empty AEP Plot Dialog
	 */
	public AepPlotHistLtrDialog()
	{
		super();
		setTitle(AepI18n.getI18n("AEPPlt.Ltr.Title").getText());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Frame)
	 */
	public AepPlotHistLtrDialog(Frame owner)
	{
		super(owner);
		setTitle(AepI18n.getI18n("AEPPlt.Ltr.Title").getText());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Dialog)
	 */
	public AepPlotHistLtrDialog(Dialog owner)
	{
		super(owner);
		setTitle(AepI18n.getI18n("AEPPlt.Ltr.Title").getText());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Frame, boolean)
	 */
	public AepPlotHistLtrDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		setTitle(AepI18n.getI18n("AEPPlt.Ltr.Title").getText());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Dialog, boolean)
	 */
	public AepPlotHistLtrDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		setTitle(AepI18n.getI18n("AEPPlt.Ltr.Title").getText());
	}

	/**
	 * Change the paired values.
	 */
	@Override
	protected void locComboChangedAction()
	{
		// Returns until fillPanel has created the curves, since the base constructors attach the
		// combo listener before any plot data exists.
		if ((_locCombo == null) || (_histPvs == null) || (_histPdf == null)) {
			return;
		}

		String locName = (String)(_locCombo.getSelectedItem());

		// Each stored array has one entry per period, the same length as _histPdf, so indexes k
		// match across both.
		PairedValues hist_pvs[] = _histPvs.get(locName);
		int numHist = hist_pvs.length;
		for (int k=0; k<numHist; ++k) {
			_histPdf[k].setData(hist_pvs[k]);
		}
	}

	/**
	 * Fill the panel with the plots.
	 * @param aepCompute the AepCompute to use.
	 */
	@Override
	public void fillPanel(AepCompute aepCompute)
	{
		if (aepCompute == null) {
			return;
		}

		_yrsFld.setValue(aepCompute.getYearsInRealization());
		_numFld.setValue(aepCompute.getNumberRealizations());

		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(true);
		layout.setHasToolbar(true);
		layout.setTitle(AepI18n.getI18n("AEPPlt.Ltr.Hst").getText());

		ViewportLayout vlayout = layout.addViewport();
		G2dLineProperties lph;
		// One curve per period, kept in the same order as LTR_PERIODS so curve k shows period k.
		_histPdf = new SimplePairedValuesData[AepCompute.LTR_PERIODS.length];
		List<?> colorList = RmaColor.getColorList();
		int numCL = colorList.size();
		double[] ltrPeriods = AepCompute.LTR_PERIODS;
		int numCurves = ltrPeriods.length;
		for (int k=0; k<numCurves; ++k) {
			lph = new G2dLineProperties();
			lph.setLineStepStyle(1);
			lph.setPeriodStepStyle(1);
			// Colors cycle through the color list: with 5 periods and 3 colors, curves 3 and 4
			// reuse colors 0 and 1.
			lph.setLineColor((Color)(colorList.get(k % numCL)));
			lph.setLineTransparency(40);

			_histPdf[k] = new SimplePairedValuesData(false);
			// The legend name comes from the period value, so 10.0 gives "10.0 years".
			_histPdf[k].setName("" + ltrPeriods[k] + " years");
			vlayout.addCurve("Y1", _histPdf[k], lph);
		}

		vlayout.setAxisLabel("X1", AepI18n.getI18n("AEPPlt.Ltr.Axis").getText());
		vlayout.setAxisLabel("Y1", AepI18n.getI18n("AEPPlt.Prb.Axis").getText());

		_hPanel.buildComponents(layout);
		_hPanel.setTitle(AepI18n.getI18n("AEPPlt.Ltr.Hst").getText());
		_hPanel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());

		// Put all the paired value of exceedance probabilities into this one dialog.
		Map<String,AepLocCompute> locComputeMap = aepCompute.getLocComputeMap();
		if (locComputeMap == null) {
			return;
		}
		List<String> locList = new ArrayList<>();
		for (AepLocCompute locCompute : locComputeMap.values()) {
			if (locCompute == null) {
				continue;
			}
			String locName = locCompute.getLocName();

			PairedDataContainer binPdc = locCompute.getBinLtrPdc();
			// The container must hold exactly one curve per period, because curve k reads column k
			// of yOrdinates and labels[k]; a location that fails any check is left out of the
			// combo.
			if ((binPdc == null) || (binPdc.xOrdinates == null) || (binPdc.yOrdinates == null) ||
				(binPdc.yOrdinates.length < 1) || (binPdc.yOrdinates[0] == null) ||
				(numCurves != binPdc.numberCurves)) {
				continue;
			}

			// A step plot of n bins needs n+1 edges; e.g. x {0, 0.1, 0.2} gives edges {0, 0.1,
			// 0.2, 0.3}, and with one bin or none the closing edge is 1.
			int numBins = binPdc.numberOrdinates;
			double binSize = (numBins <= 1) ? 1. : (binPdc.xOrdinates[1] - binPdc.xOrdinates[0]);

			double[] binLim = new double[numBins + 1];
			System.arraycopy(binPdc.xOrdinates, 0, binLim, 0, numBins);
			binLim[numBins] = (numBins <= 1) ? 1. : binLim[numBins-1] + binSize;

			// Each period gets its own container, but all of them share the single binLim array
			// built above.
			PairedValues hist_pvs[] = new PairedValues[numCurves];
			for (int k=0; k<numCurves; ++k) {
				PairedDataContainer hist_pdc = new PairedDataContainer();
				binPdc.clone(hist_pdc);

				// The last bin's value is repeated at the closing edge so that bin has a top: {a,
				// b, c} becomes {a, b, c, c}.
				double[] binPrb = new double[numBins + 1];
				System.arraycopy(binPdc.yOrdinates[k], 0, binPrb, 0, numBins);
				binPrb[numBins] = (numBins == 0) ? 0. : binPrb[numBins-1];

				hist_pdc.xOrdinates = binLim;
				hist_pdc.yOrdinates = new double[][] { binPrb };
				// Keeps only this period's label so the split container describes its single
				// curve.
				hist_pdc.labels = new String[] { binPdc.labels[k] };

				hist_pdc.numberOrdinates = numBins + 1;
				hist_pdc.numberCurves    = 1;

				PairedValues hist_pv = new PairedValues();
				hist_pv.setData(hist_pdc);
				hist_pv.setUnitSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
				hist_pv.setParamXId(-1);
				hist_pv.setParamYId(-1);

				hist_pvs[k] = hist_pv;
			}

			locList.add(locName);
			_histPvs.put(locName, hist_pvs);
		}

		RmaListModel locModel = new RmaListModel(true, locList);
		_locCombo.setModel(locModel);

		// Selecting the first entry lets the item listener load that location's curves; if no
		// location passed the checks, the combo is empty and the curves have no data.
		if (_locCombo.getItemCount() > 0) {
			_locCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Fill the panel with the plots.
	 * @param aepCompute the AepCompute to use.
	 * @param locName the location name to use.
	 */
	@Override
	public void fillPanel(AepCompute aepCompute, String locName)
	{
		// The full rebuild runs first so the combo already holds the new names when the requested
		// one is selected.
		fillPanel(aepCompute);

		if ((_locCombo != null) && (locName != null)) {
			_locCombo.setSelectedItem(locName);
		}
	}
}

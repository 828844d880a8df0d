/*
 * Shows, for an AEP compute, a step plot of one location's binned AEP histogram, with a combo box
 * to pick the location. fillPanel must run first: it builds the single curve, turns each usable
 * location's bin container into a PairedValues stored by location name, and loads those names into
 * the combo. A combo change then calls locComboChangedAction, which puts the stored values for the
 * chosen name into that same curve. The two-argument fillPanel does the same fill and then selects
 * the named location.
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

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.services.ServiceLookup;
import rma.swing.list.RmaListModel;

public class AepPlotHistAepDialog
	extends AepPlotAbstractDialog
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1414423456294772600L;

	/** The plot data.*/
	private SimplePairedValuesData _histPdf;
	/** A HashMap of the pv's keyed off the location name.*/
	private Map<String,PairedValues> _histPvs = new HashMap<>();

	/**
	 * Build an empty AEP Plot Dialog
	 */
	public AepPlotHistAepDialog()
	{
		super();
		setTitle(AepI18n.getI18n("AEPPlt.Aep.Title").getText());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Frame)
	 */
	public AepPlotHistAepDialog(Frame owner)
	{
		super(owner);
		setTitle(AepI18n.getI18n("AEPPlt.Aep.Title").getText());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Dialog)
	 */
	public AepPlotHistAepDialog(Dialog owner)
	{
		super(owner);
		setTitle(AepI18n.getI18n("AEPPlt.Aep.Title").getText());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Frame, boolean)
	 */
	public AepPlotHistAepDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		setTitle(AepI18n.getI18n("AEPPlt.Aep.Title").getText());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Dialog, boolean)
	 */
	public AepPlotHistAepDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		setTitle(AepI18n.getI18n("AEPPlt.Aep.Title").getText());
	}

	/**
	 * Change the paired values.
	 */
	@Override
	protected void locComboChangedAction()
	{
		// Returns until fillPanel has created the curve, since the base constructors attach the
		// combo listener before any plot data exists.
		if ((_locCombo == null) || (_histPvs == null) || (_histPdf == null)) {
			return;
		}

		String locName = (String)(_locCombo.getSelectedItem());

		// Only the curve's data is replaced; the curve and layout built by fillPanel stay in
		// place.
		PairedValues hist_pv = _histPvs.get(locName);
		_histPdf.setData(hist_pv);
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

		// Each call makes a new curve and layout, and buildComponents below puts them into the
		// panel.
		_histPdf = new SimplePairedValuesData(false);
		_histPdf.setName(AepI18n.getI18n("AEPPlt.Aep.Hst").getText());

		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(true);
		layout.setTitle(AepI18n.getI18n("AEPPlt.Aep.Hst").getText());

		ViewportLayout vlayout = layout.addViewport();
		G2dLineProperties lph = new G2dLineProperties();
		lph.setLineStepStyle(1);
		lph.setPeriodStepStyle(1);
		vlayout.addCurve("Y1", _histPdf, lph);

		vlayout.setAxisLabel("X1", AepI18n.getI18n("AEPPlt.Aep.Axis").getText());
		vlayout.setAxisLabel("Y1", AepI18n.getI18n("AEPPlt.Prb.Axis").getText());

		_hPanel.buildComponents(layout);
		_hPanel.setTitle(AepI18n.getI18n("AEPPlt.Aep.Hst").getText());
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

			PairedDataContainer binPdc = locCompute.getBinAepPdc();
			if (binPdc == null) {
				continue;
			}

			// Works on a new container, so replacing its ordinate arrays below leaves the
			// compute's own bin container unchanged.
			PairedDataContainer hist_pdc = new PairedDataContainer();
			binPdc.clone(hist_pdc);

			if ((hist_pdc == null) || (hist_pdc.xOrdinates == null) || (hist_pdc.yOrdinates == null) ||
				(hist_pdc.yOrdinates.length < 1) || (hist_pdc.yOrdinates[0] == null)) {
				continue;
			}

			// A step plot of n bins needs n+1 edges, so the width of the first bin is used to
			// close the last one.
			int numBins = hist_pdc.numberOrdinates;
			double binSize = (numBins <= 1) ? 1. : (hist_pdc.xOrdinates[1] - hist_pdc.xOrdinates[0]);

			// Example: x {0, 0.1, 0.2} gives binSize 0.1 and edges {0, 0.1, 0.2, 0.3}; with one
			// bin the closing edge is set to 1, and with no bins the only edge is 1.
			double[] binLim = new double[numBins + 1];
			System.arraycopy(hist_pdc.xOrdinates, 0, binLim, 0, numBins);
			binLim[numBins] = (numBins <= 1) ? 1. : binLim[numBins-1] + binSize;
			hist_pdc.xOrdinates = binLim;

			// The last bin's probability is repeated at the closing edge so that bin has a top: y
			// {a, b, c} becomes {a, b, c, c}, and with no bins the only value is 0.
			double[] binPrb = new double[numBins + 1];
			System.arraycopy(hist_pdc.yOrdinates[0], 0, binPrb, 0, numBins);
			binPrb[numBins] = (numBins == 0) ? 0. : binPrb[numBins-1];
			hist_pdc.yOrdinates = new double[][] { binPrb };

			hist_pdc.numberOrdinates = numBins + 1;
			hist_pdc.numberCurves    = 1;

			PairedValues hist_pv = new PairedValues();
			hist_pv.setData(hist_pdc);
			hist_pv.setUnitSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
			hist_pv.setParamXId(-1);
			hist_pv.setParamYId(-1);

			// The name and its values are added together, so every name offered by the combo has
			// stored values.
			locList.add(locName);
			_histPvs.put(locName, hist_pv);
		}

		RmaListModel locModel = new RmaListModel(true, locList);
		_locCombo.setModel(locModel);

		// Selecting the first entry lets the item listener load that location's curve; if no
		// location passed the checks, the combo is empty and the curve has no data.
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

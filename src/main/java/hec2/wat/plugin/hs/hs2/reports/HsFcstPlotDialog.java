package hec2.wat.plugin.hs.hs2.reports;

import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractTsPlotDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * Plot AA: the forecasts that the historic method made at a forecast location, one record for
 * each water year of the lifecycle (A part Forecast, C part STOR), as written to the lifecycle's
 * DSS file.
 */
public class HsFcstPlotDialog extends AbstractTsPlotDialog
{
	private static final long serialVersionUID = 1L;

	public HsFcstPlotDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	@Override
	protected List<String> getLocations(HydrologicSamplingAlt hsAlt)
	{
		HsHydroMethod method = hsAlt.getHydrographAlt() == null ? null : hsAlt.getHydrographAlt().getMethod();
		// Other methods have no forecast locations, so nothing is listed.
		return method instanceof HsHydroHst ? ((HsHydroHst) method).getForecastLocs() : new ArrayList<String>();
	}

	@Override
	protected List<String> getPathnames(String loc)
	{
		// The B part is quoted so that location names with spaces match. The F pattern takes any
		// text before "|" followed by _fPart, giving one record per water year.
		return search("A=Forecast B=\"" + loc + "\" C=STOR F=\"C:*|" + _fPart + "\"");
	}

	@Override
	protected String getYAxisLabel()
	{
		return HydrologicSamplingI18n.getI18n("HSPlotAA.Stor.Axis").getText();
	}
}

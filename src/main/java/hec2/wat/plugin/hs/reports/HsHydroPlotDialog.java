package hec2.wat.plugin.hs.reports;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * Plot A: the hydrograph that the compute placed at a location for an event, as written to the
 * lifecycle's DSS file (C part FLOW, the event's member of the compute's collection).
 */
public class HsHydroPlotDialog extends AbstractTsPlotDialog
{
	private static final long serialVersionUID = 1L;

	public HsHydroPlotDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	/**
	 * The inflow and local flow sites of the artificial method, or the hydrograph locations of
	 * the historic one.
	 */
	@Override
	protected List<String> getLocations(HydrologicSamplingAlt hsAlt)
	{
		List<String> locs = new ArrayList<String>();
		// With no hydrograph alternative, or no method, the list is empty and nothing is drawn.
		HsHydroMethod method = hsAlt.getHydrographAlt() == null ? null : hsAlt.getHydrographAlt().getMethod();
		// The inflow sites come first and the local flow sites after them. This order is the
		// combo's order, so the first inflow site is the default.
		if (method instanceof HsHydroArt)
		{
			for (HsHydroArtFlowData inf : ((HsHydroArt) method).getSitePFFs())
			{
				locs.add(inf.getSiteName());
			}
			for (HsHydroArtLFlowData loc : ((HsHydroArt) method).getSiteLOCs())
			{
				locs.add(loc.getSiteName());
			}
		}
		else if (method instanceof HsHydroHst)
		{
			locs.addAll(((HsHydroHst) method).getHydrographLocs());
		}
		return locs;
	}

	@Override
	protected List<String> getPathnames(String loc)
	{
		// For example, location "Site A" and event 3 with the F part "RUN" give B="Site A" C=FLOW
		// F="C:000003|RUN".
		return search("B=\"" + loc + "\" C=FLOW F=\"" + collectionFPart(_event) + "\"");
	}

	@Override
	protected String getYAxisLabel()
	{
		return HydrologicSamplingI18n.getI18n("HSPlotA.Flow.Axis").getText();
	}
}

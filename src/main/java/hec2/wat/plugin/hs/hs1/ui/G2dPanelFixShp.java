package hec2.wat.plugin.hs.hs1.ui;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.ui.G2dPanelFix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The plot of the shape sets: each set is a line across its range of exceedance probability
 * (from its filter minimum to its maximum), at the height of its share of the total weight of
 * the sets shown, so the ranges that sets share and the chance of each are seen together.
 */
public class G2dPanelFixShp extends G2dPanelFix
{
	private static final long serialVersionUID = 1L;

	private List<HsHydroArtShpData> _shapes = new ArrayList<HsHydroArtShpData>();

	/**
	 * The shape sets to draw: those of the names given, from the table of all sets.
	 */
	public void setShapes(Collection<String> shpNames, Map<String, HsHydroArtShpData> shpTable)
	{
		// Replaces the sets shown before. The order follows shpNames, and names missing from the
		// table are skipped.
		_shapes = new ArrayList<HsHydroArtShpData>();
		for (String name : shpNames)
		{
			HsHydroArtShpData shp = shpTable.get(name);
			if (shp != null)
			{
				_shapes.add(shp);
			}
		}
	}

	/**
	 * Adds a curve of each shape set to the first viewport of the layout before it is drawn.
	 */
	@Override
	public void buildComponents(PlotLayout layout)
	{
		List<ViewportLayout> viewports = layout.getViewports();
		// Without a viewport no curves are added, but the layout is still built.
		if (!viewports.isEmpty())
		{
			double totalWeight = 0;
			for (HsHydroArtShpData shp : _shapes)
			{
				totalWeight += shp.getWeight();
			}
			for (HsHydroArtShpData shp : _shapes)
			{
				// The share is of the sets shown, not of all sets in the table. A zero total puts
				// every line at 0.
				double share = totalWeight == 0 ? 0 : shp.getWeight() / totalWeight;
				PairedValues pv = new PairedValues();
				// The probability axis has no place for 0 and 1, so the ends are drawn just inside.
				pv.addPair(Math.max(shp.getFilterEPMin(), 0.0001), share);
				pv.addPair(Math.min(shp.getFilterEPMax(), 0.9999), share);
				SimplePairedValuesData data = new SimplePairedValuesData(false);
				data.setData(pv);
				data.name = shp.getName();
				G2dLineProperties props = new G2dLineProperties();
				props.setLineWidth(3f);
				viewports.get(0).addCurve("Y1", data, props);
			}
		}
		// The curves are added first so that they are part of the layout that super builds.
		super.buildComponents(layout);
	}
}

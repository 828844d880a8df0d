// Stand-in for the plotting library's panel properties: title, toolbar, legend and the plots of a panel.
package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;

public class G2dPanelProp
{
	/** The title's properties; its label is the title text. */
	public static class TitleProp
	{
		public String label = "";

		public void setLabel(String label)
		{
			this.label = label;
		}
	}

	public boolean hasTitle = true;
	public boolean hasToolbar;
	public boolean hasLegend = true;
	public TitleProp titleProp = new TitleProp();
	final List<G2dPlotProp> _plots = new ArrayList<G2dPlotProp>();

	public void addPlotProp(G2dPlotProp plot)
	{
		_plots.add(plot);
	}
}

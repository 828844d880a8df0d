// Stand-in for the plotting library's plot description: title, legend, toolbar and the viewports to build.
package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;

public class PlotLayout
{
	private final List<ViewportLayout> _viewports = new ArrayList<ViewportLayout>();
	private String _title = "";
	private boolean _hasLegend = true;
	private boolean _hasToolbar;
	private boolean _toolbarOn = true;

	public ViewportLayout addViewport()
	{
		ViewportLayout v = new ViewportLayout();
		_viewports.add(v);
		return v;
	}

	public List<ViewportLayout> getViewports()
	{
		return _viewports;
	}

	public String getTitle()
	{
		return _title;
	}

	public void setTitle(String title)
	{
		_title = title == null ? "" : title;
	}

	public boolean hasLegend()
	{
		return _hasLegend;
	}

	public void setHasLegend(boolean hasLegend)
	{
		_hasLegend = hasLegend;
	}

	public void setHasToolbar(boolean hasToolbar)
	{
		_hasToolbar = hasToolbar;
	}

	/** The toolbar is built when the plot has one and shown when it is also switched on. */
	public boolean isToolbarShown()
	{
		return _hasToolbar && _toolbarOn;
	}

	public void setToolbarOn()
	{
		_toolbarOn = true;
	}

	public void setToolbarOff()
	{
		_toolbarOn = false;
	}
}

// Stand-in for the plotting library's data wrapper: a data set that draws no curve but spans the extent of the data it wraps, so an axis gets its scale from that data.
package hec.gfx2d;

import hec.geometry.WorldRect;

public class G2dDataWrapper extends G2dData
{
	private final G2dData _data;

	/** @param data the data whose extent is spanned; null for none */
	public G2dDataWrapper(G2dData data)
	{
		_data = data;
	}

	@Override
	public WorldRect getBounds()
	{
		return _data == null ? new WorldRect() : _data.getBounds();
	}
}

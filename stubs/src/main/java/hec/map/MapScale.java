// Stand-in for the map library's scale: the world rectangle shown and its conversion to and from view pixels.
package hec.map;

/** One world unit is the same number of pixels in x and y; north is up. */
public class MapScale
{
	private double _west, _north, _pixelsPerUnit = 1;
	private int _width = 1, _height = 1;

	/** Shows the whole world rectangle, centred with a 5 percent margin, in a view of the given size. */
	void fit(hec.geometry.WorldRect world, int width, int height)
	{
		_width = Math.max(width, 1);
		_height = Math.max(height, 1);
		double w = Math.max(world.e - world.w, 1e-9), h = Math.max(world.n - world.s, 1e-9);
		_pixelsPerUnit = Math.min(_width / w, _height / h) / 1.1;
		_west = (world.w + world.e) / 2 - _width / 2.0 / _pixelsPerUnit;
		_north = (world.s + world.n) / 2 + _height / 2.0 / _pixelsPerUnit;
	}

	/** Keeps the world point at the top left when the view is resized. */
	void resize(int width, int height)
	{
		_width = Math.max(width, 1);
		_height = Math.max(height, 1);
	}

	double getPixelsPerUnit()
	{
		return _pixelsPerUnit;
	}

	public int e2x(double e)
	{
		return (int)Math.round((e - _west) * _pixelsPerUnit);
	}

	public int n2y(double n)
	{
		return (int)Math.round((_north - n) * _pixelsPerUnit);
	}

	public double x2e(int x)
	{
		return _west + x / _pixelsPerUnit;
	}

	public double y2n(int y)
	{
		return _north - y / _pixelsPerUnit;
	}

	public WorldPt lp2wp(hec.geometry.LocalPt pt)
	{
		return new WorldPt(x2e(pt.x), y2n(pt.y));
	}

	public LocalPt wp2lp(hec.geometry.WorldPt pt)
	{
		return new LocalPt(e2x(pt.e), n2y(pt.n));
	}

	/** The world rectangle the view shows. */
	public WorldRect getWorldRect()
	{
		return new WorldRect(x2e(0), y2n(_height), x2e(_width), y2n(0));
	}

	/** The view in its own pixels. */
	public LocalRect getViewRect()
	{
		return new LocalRect(0, 0, _width, _height);
	}

	/** Shows the part of the world that the pixel rectangle covers now. */
	public void setViewRect(hec.geometry.LocalRect rect)
	{
		fit(new WorldRect(x2e(rect.x1), y2n(rect.y2), x2e(rect.x2), y2n(rect.y1)), _width, _height);
	}
}

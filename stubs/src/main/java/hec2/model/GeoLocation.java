// Stand-in for the host's geographic location of a data location: a point in project coordinates.
package hec2.model;

import java.io.Serializable;

public class GeoLocation implements Serializable, Cloneable
{
	private final double _x;
	private final double _y;

	public GeoLocation(double x, double y)
	{
		_x = x;
		_y = y;
	}

	public GeoLocation(GeoLocation other)
	{
		this(other._x, other._y);
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}

// Stand-in for the map library's transformation of coordinates from one coordinate reference system to another.
package hec.map.crs;

/** Coordinates pass unchanged between the same system, or where a side has no system (its coordinates taken as the other's). */
public class Transform
{
	private final CoordinateReferenceSystem _source;
	private final CoordinateReferenceSystem _target;

	Transform(CoordinateReferenceSystem source, CoordinateReferenceSystem target) throws CRSException
	{
		_source = source;
		_target = target;
		if (!isIdentity())
			throw new CRSException("no transformation from " + source.getName() + " to " + target.getName());
	}

	private boolean isIdentity()
	{
		return _source == null || _target == null || _source.toString().equals(_target.toString());
	}

	/** Transforms n points from the source arrays at srcOff into the destination arrays at dstOff (which may be the same arrays). */
	public void transform(double[] srcX, double[] srcY, int srcOff, double[] dstX, double[] dstY, int dstOff, int n) throws CRSException
	{
		System.arraycopy(srcX, srcOff, dstX, dstOff, n);
		System.arraycopy(srcY, srcOff, dstY, dstOff, n);
	}
}

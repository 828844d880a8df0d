// Stand-in for the plotting library's world rectangle: w/e bound x (w <= e), s/n bound y (s <= n).
package hec.geometry;

public class WorldRect
{
	public double w, s, e, n;

	/** An empty rectangle, which grows to the first point added. */
	public WorldRect()
	{
		w = s = Double.POSITIVE_INFINITY;
		e = n = Double.NEGATIVE_INFINITY;
	}

	/** The rectangle spanned by two corners given in any order. */
	public WorldRect(double x1, double y1, double x2, double y2)
	{
		w = Math.min(x1, x2);
		e = Math.max(x1, x2);
		s = Math.min(y1, y2);
		n = Math.max(y1, y2);
	}

	public WorldRect(WorldRect rc)
	{
		this(rc.w, rc.s, rc.e, rc.n);
	}

	/** The square of half-width tol around a point. */
	public WorldRect(WorldPt pt, double tol)
	{
		this(pt.e - tol, pt.n - tol, pt.e + tol, pt.n + tol);
	}

	public boolean contains(WorldPt pt)
	{
		return pt.e >= w && pt.e <= e && pt.n >= s && pt.n <= n;
	}

	public boolean contains(WorldRect rc)
	{
		return rc.w >= w && rc.e <= e && rc.s >= s && rc.n <= n;
	}

	/** Enlarges the rectangle just enough to hold the point. */
	public void grow(WorldPt pt)
	{
		w = Math.min(w, pt.e);
		e = Math.max(e, pt.e);
		s = Math.min(s, pt.n);
		n = Math.max(n, pt.n);
	}

	public void grow(WorldRect rc)
	{
		grow(new WorldPt(rc.w, rc.s));
		grow(new WorldPt(rc.e, rc.n));
	}

	public boolean isEmpty()
	{
		return !(w <= e && s <= n);
	}

	/** Rectangles with the same bounds are equal, so an unchanged extent fires no property change. */
	public boolean equals(Object o)
	{
		return o instanceof WorldRect && java.util.Arrays.equals(new double[] {w, s, e, n}, new double[] {((WorldRect) o).w, ((WorldRect) o).s, ((WorldRect) o).e, ((WorldRect) o).n});
	}

	public int hashCode()
	{
		return java.util.Arrays.hashCode(new double[] {w, s, e, n});
	}

	public String toString()
	{
		return "[w=" + w + " s=" + s + " e=" + e + " n=" + n + "]";
	}
}

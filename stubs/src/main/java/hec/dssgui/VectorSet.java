// Stand-in for the data library's vector set: a vector of pathnames that holds each one once.
package hec.dssgui;

import java.util.Vector;

public class VectorSet extends Vector<Object>
{
	public synchronized boolean add(Object o)
	{
		return !contains(o) && super.add(o);
	}

	/** The entries as text. */
	public Vector<String> getPathnameSet()
	{
		Vector<String> v = new Vector<>();
		for (Object o : this)
			v.add(String.valueOf(o));
		return v;
	}
}

// Stand-in for the host's dynamic linkage: during a compute, data written under one F part is read under another.
package hec2.plugin;

import java.io.Serializable;

public class DynamicLinkage implements Serializable
{
	private final String _fromFpart;
	private final String _toFpart;

	public DynamicLinkage(String fromFpart, String toFpart)
	{
		_fromFpart = fromFpart;
		_toFpart = toFpart;
	}

	/** The F part to read instead of the one given; null when this linkage does not concern it. */
	public String fixPathPart(String fpart)
	{
		return fpart != null && fpart.equalsIgnoreCase(_fromFpart) ? _toFpart : null;
	}
}

// Stand-in for the map library's line: points in world coordinates joined in order.
package hec.map;

import java.util.ArrayList;
import java.util.List;

public class WorldLine implements java.io.Serializable
{
	/** The points of the line, in order. */
	public final List<WorldPt> pts = new ArrayList<WorldPt>();
}

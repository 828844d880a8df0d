// Stand-in for the host's map element of a reservoir: its pool on the map and the stream reaches it lies on.
package hec2.map.graphicElements;

import hec.model.StreamAlignment;

import java.util.ArrayList;
import java.util.List;

public class ReservoirElement extends CenteredPolygonElement
{
	private int _priority;
	private List<String> _streamSegments = new ArrayList<>();

	/** Drawn above elements of lower priority. */
	public void setPriority(int priority)
	{
		_priority = priority;
	}

	/** @param segments the names of the stream reaches (of the alignment) the reservoir lies on */
	public void setStreamSegmentList(List<String> segments, StreamAlignment alignment)
	{
		_streamSegments = new ArrayList<>();
		for (String s : segments)
			if (alignment == null || alignment.getReachIndex(s) >= 0)
				_streamSegments.add(s);
	}

	public List<String> getStreamSegmentList()
	{
		return _streamSegments;
	}
}

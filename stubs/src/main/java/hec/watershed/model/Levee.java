// Stand-in for the watershed model's levee: a named project along one or more stream segments.
package hec.watershed.model;

import hec.model.DataStruct;

import java.util.ArrayList;
import java.util.List;

public class Levee extends DataStruct
{
	private String _streamName;
	private final List<StreamSegmentIdentifier> _segments = new ArrayList<StreamSegmentIdentifier>();

	/** The stream the levee lies along (that of its first segment). */
	public String getStreamName()
	{
		return _streamName;
	}

	public void setStreamName(String streamName)
	{
		_streamName = streamName;
	}

	/** The segments in the levee's direction. */
	public List<StreamSegmentIdentifier> getStreamSegmentList()
	{
		return _segments;
	}
}

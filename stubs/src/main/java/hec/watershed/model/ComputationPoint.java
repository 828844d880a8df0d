// Stand-in for the watershed model's computation point: a named place on a stream where models exchange results.
package hec.watershed.model;

import hec.geometry.WorldPt;
import hec.model.DataStruct;

public class ComputationPoint extends DataStruct
{
	private final WorldPt _referencePt;
	private final String _streamName;
	private final double _streamStation;

	/** A point known by its name only: no place on the map or on a stream. */
	public ComputationPoint(String name)
	{
		this(name, null, null, Double.NaN);
	}

	public ComputationPoint(String name, WorldPt referencePt, String streamName, double streamStation)
	{
		setName(name);
		_referencePt = referencePt;
		_streamName = streamName;
		_streamStation = streamStation;
	}

	/** Where the point lies on the map. */
	public WorldPt getReferencePt()
	{
		return _referencePt;
	}

	public String getStreamName()
	{
		return _streamName;
	}

	public double getStreamStation()
	{
		return _streamStation;
	}

	public String toString()
	{
		return getName();
	}
}

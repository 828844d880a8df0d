// Stand-in for the watershed model's stream segment: a stretch of a named stream between two stations.
package hec.watershed.model;

public class StreamSegmentIdentifier
{
	public String streamName;
	public double startStation;
	public double endStation;

	public StreamSegmentIdentifier(String streamName, double startStation, double endStation)
	{
		this.streamName = streamName;
		this.startStation = startStation;
		this.endStation = endStation;
	}

	public String toString()
	{
		return String.format("%s %.1f-%.1f", streamName, startStation, endStation);
	}
}

// Stand-in for the reservoir model's network node: where the flow of one element passes to the next.
package hec.rss.model;

public class RssNode
{
	private final int _id;
	private final Element _upstream;
	private final Element _downstream;
	private final int _streamIndex;
	private final double _station;

	public RssNode(int id, Element upstream, Element downstream, int streamIndex, double station)
	{
		_id = id;
		_upstream = upstream;
		_downstream = downstream;
		_streamIndex = streamIndex;
		_station = station;
	}

	public int getId()
	{
		return _id;
	}

	public Element getUpstreamElement()
	{
		return _upstream;
	}

	public Element getDownstreamElement()
	{
		return _downstream;
	}

	/** The index of the stream alignment's reach the node lies on; -1 when none. */
	public int getStreamIndex()
	{
		return _streamIndex;
	}

	public double getStreamStation()
	{
		return _station;
	}
}

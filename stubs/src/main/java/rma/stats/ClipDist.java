// Stand-in for the statistics library's clipped distribution: a continuous distribution whose values are held within its clip limits.
package rma.stats;

public interface ClipDist extends ContDist
{
	ClipData getClipData();

	/** The name of the distribution family. */
	String getType();
}

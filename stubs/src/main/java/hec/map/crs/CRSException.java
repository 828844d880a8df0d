// Stand-in for the map library's error for a coordinate reference system that cannot be read.
package hec.map.crs;

public class CRSException extends Exception
{
	public CRSException(String message)
	{
		super(message);
	}
}

/*
 * Describes one georeferenced segment: its number, a center point, a UTM zone and an outline
 * polygon. Two static parsers build this data from text. parseSegmentTableLine turns one
 * comma-separated table row into a segment. parsePolygon reads a header line and then the listed
 * number of point lines from a reader. Because neither parser can return two values, each hands
 * back the branch number (and the polygon parser also the segment number) through one-element int
 * arrays that the caller supplies. Ordering and equality use only the segment number.
 */
package hec2.wat.plugin.ceQualW2.model;

import hec.map.WorldPt;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rma.util.RMAIO;

public class GeoRefSegment implements Comparable<GeoRefSegment>
{
	private int _segmentNumber;
	private WorldPt _center;
	private int _utmZone;
	List<WorldPt> _polygon = new ArrayList<WorldPt>();
	
	public GeoRefSegment() {}
	
	public GeoRefSegment(int segmentNumber)
	{
		_segmentNumber = segmentNumber;
	}
	
	public GeoRefSegment(int segmentNumber, WorldPt center)
	{
		_segmentNumber = segmentNumber;
		_center = center;
	}
	
	public GeoRefSegment(int segmentNumber, WorldPt center, int utmZone)
	{
		_segmentNumber = segmentNumber;
		_center = center;
		_utmZone = utmZone;
	}
	
	public int getSegmentNumber()
	{
		return _segmentNumber;
	}
	
	public void setSegmentNumber(int segmentNumber)
	{
		_segmentNumber = segmentNumber;
	}

	public WorldPt getCenter()
	{
		return _center;
	}
	
	public void setCenter(WorldPt center)
	{
		_center = center;
	}
	
	public int getUtmZone()
	{
		return _utmZone;
	}
	
	public void setUtmZone(int utmZone)
	{
		_utmZone = utmZone;
	}
	
	public List<WorldPt> getPolygon()
	{
		return _polygon;
	}
	
	public void setPolygon(List<WorldPt> polygon)
	{
		_polygon = polygon;
	}
	
	public static GeoRefSegment parseSegmentTableLine(String line, int[] branchNumber)
	{
		String[] data = null;
		if (line != null)
		{
			// Quotes are stripped before splitting, so quoted fields such as "12" parse the same
			// as 12.
			line = line.replaceAll("\"", "");
			data = line.split(",");
		}
		
		// Needs at least five fields, in the order segment, branch, x, y, zone; extra fields are
		// ignored. For example, 12,2,500.0,4000.0,10 gives segment 12 centered at (500.0, 4000.0)
		// in zone 10, and branchNumber[0] becomes 2.
		if (data == null || data.length < 5)
		{
			return null;
		}
		
		String segmntStr = data[0];
		String branchStr = data[1];
		String xStr = data[2];
		String yStr = data[3];
		String zoneStr = data[4];
		
		int segmnt = RMAIO.parseInt(segmntStr);
		int branch = RMAIO.parseInt(branchStr);
		double x = RMAIO.parseDouble(xStr);
		double y = RMAIO.parseDouble(yStr);
		int zone = RMAIO.parseInt(zoneStr);
		
		GeoRefSegment segment = new GeoRefSegment(segmnt, new WorldPt(x, y), zone);
		// The branch is not stored on the segment; it goes back to the caller through the first
		// slot of the array, which must have at least one element.
		branchNumber[0] = branch;
		return segment;
	}
	
	public static List<WorldPt> parsePolygon(BufferedReader reader, int[] segmentNumber, int[] branchNumber) throws IOException
	{
		List<WorldPt> polygon = new ArrayList<WorldPt>();
		
		// Returns null at end of input, and also when the first line read does not match the
		// header.
		String line = reader.readLine();
		if (line == null)
		{
			return null;
		}
		
		// The header has the form "<count>,1 Segment: <n> Branch: <m>". For example, "4,1 Segment:
		// 7 Branch: 2" gives a point count of 4, segment 7 and branch 2.
		Pattern p = Pattern.compile("(\\d+)(,1\\s*Segment:\\s*)(\\d+)(\\s*Branch:\\s*)(\\d+)");
		Matcher m = p.matcher(line);
		
		if (!m.find())
		{
			return null;
		}
		
		String sizeStr = m.group(1);
		String segmntStr = m.group(3);
		String branchStr = m.group(5);
		
		int size = RMAIO.parseInt(sizeStr);
		// Both output arrays are filled before any point lines are read, so they keep the header
		// values even if a later point line makes the method return null.
		segmentNumber[0] = RMAIO.parseInt(segmntStr);
		branchNumber[0] = RMAIO.parseInt(branchStr);
		
		String[] data = null;
		for (int i = 0; i < size; ++i)
		{
			line = reader.readLine();
			data = line.split(",");
			// Each point line needs at least three comma fields; only the first two are used, as x
			// and y.
			if (data == null || data.length < 3)
			{
				return null;
			}
			
			String xStr = data[0];
			String yStr = data[1];
			double x = RMAIO.parseDouble(xStr);
			double y = RMAIO.parseDouble(yStr);
			
			polygon.add(new WorldPt(x, y));
		}
		
		return polygon;
	}
	
	@Override
	public String toString()
	{
		return "Segment " + getSegmentNumber();
	}
	
	@Override
	public int compareTo(GeoRefSegment o)
	{
        int thisSegment = getSegmentNumber(); 
        // A null argument is treated as Integer.MIN_VALUE; otherwise segments order by number, so
        // segment 7 against segment 4 gives 3.
        int otherSegment = (o == null ? Integer.MIN_VALUE : o.getSegmentNumber());
		return (thisSegment - otherSegment);
	}
	
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof GeoRefSegment)
        {
            return (this.getSegmentNumber() == ((GeoRefSegment)o).getSegmentNumber());
        }
        
        return false;
    }
}

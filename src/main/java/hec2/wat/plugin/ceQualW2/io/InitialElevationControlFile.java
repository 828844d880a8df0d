/*
 * Reads a CSV table of initial water surface elevations per segment into an InitialElevationData
 * model, and writes the model back out as a header line followed by one line of values.
 * readControlFile replaces _data with the parsed result, and writeControlBuffer reads from _data.
 */
package hec2.wat.plugin.ceQualW2.io;

import hec2.wat.plugin.ceQualW2.model.IESegmentData;
import hec2.wat.plugin.ceQualW2.model.InitialElevationData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import rma.util.RMAIO;

public class InitialElevationControlFile extends AbstractControlFile<InitialElevationData>
{
	public static final String INITIAL_ELEVATION_CONTROL_FILE = "table_initial_water_surface_elevation.csv";

	public boolean readControlFile(String dir)
	{
		List<String> lines = readFileLines(dir, INITIAL_ELEVATION_CONTROL_FILE);
		return parseControlLines(lines);
	}

	public boolean parseControlLines(List<String> lines)
	{
		// The model is reset before any checks, so a failed read leaves it empty.
		_data = new InitialElevationData();
		int nlines = lines.size();
		if(nlines<2)
			return false;
		boolean found = false;
		String line = null;
		String[] data;
		int iline = 0;
		for (int i = 0; i < nlines; i++)
		{
			line = lines.get(i);
			data = null;
			if(line!=null)
			{
				line = line.replaceAll("\"","");
				data = line.split(",");
			}
			// Data starts on the line after the first row whose first cell is SEGMENT# in any
			// case.
			if(data!=null && data[0].trim().toUpperCase().equals("SEGMENT#"))
			{
				iline = i + 1;
				found = true;
				break;
			}
		}
		if(!found)
			return false;
		for (int i = iline; i < nlines; i++)
		{
			line = lines.get(i);
			data = null;
			if(line!=null)
			{
				line = line.replaceAll("\"","");
				data = line.split(",");
			}
			// Each row with at least two cells adds a new IESegmentData, in file order.
			if(data!=null && data.length>=2)
			{
				String segStr= data[0];
				String wseStr = data[1];
				int seg = RMAIO.parseInt(segStr);
				double wse = RMAIO.parseDouble(wseStr);
				IESegmentData ieSeg = new IESegmentData(seg,wse);
				_data.addSegmentData(ieSeg);
			}
		}
		return true;
	}

	public boolean writeControlFile(String dir)
	{
		return writeControlFile(dir,INITIAL_ELEVATION_CONTROL_FILE);
	}

	public boolean writeControlBuffer(String dir, BufferedWriter writer) throws IOException
	{
		int numSeg = _data.getNumberOfSegments();
		// When there are no segments, nothing is written and the call still returns true.
		if(numSeg>0)
		{
			writer.write("\"ELWS SEG\",\"ELWSI\",\"ELWSI\",\"ELWSI\",\"ELWSI\",\"ELWSI\",\"ELWSI\"");
			writer.newLine();
			List<IESegmentData> segElevList = _data.getSegElevationList();
			// Segment numbers are not written; only the order of getSegElevationList ties a value
			// to its segment. Every value is prefixed with a comma, so elevations 100.0 and 101.5
			// become the line ", 100.0, 101.5".
			for(int j=0; j<numSeg; j++)
			{
				IESegmentData segElev = segElevList.get(j);
				double wse = segElev.getElevation();
				writer.write(", " + String.valueOf(wse));
			}
			writer.newLine();
		}
		return true;
	}
	
}

// Stand-in for the simulation host's factory of AEP grid tables.
package hec2.wat.map.aep;

import java.io.File;
import java.io.IOException;

public class AEPFactory
{
	/** The table of the file, read when the file exists, else empty (the file is written by its save). */
	public static AEPTable getAEPTable(File file) throws IOException
	{
		AEPTable table = new AEPTable(file.getPath());
		if (file.exists())
			table.read();
		return table;
	}
}

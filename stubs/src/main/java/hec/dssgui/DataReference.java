// Stand-in for the data library's data reference: a catalogue entry chosen from a DSS file, with the file it is in.
package hec.dssgui;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;

public class DataReference extends CondensedReference
{
	private final String _filename;

	public DataReference(String filename, CondensedReference ref)
	{
		super(ref.getPathname(), pathnames(ref));
		_filename = filename;
	}

	private static String[] pathnames(CondensedReference ref)
	{
		String[] p = new String[ref.size()];
		for (int i = 0; i < p.length; i++)
			p[i] = ref.pathname(i);
		return p;
	}

	public String getFilename()
	{
		return _filename;
	}

	/** Sets the window from a D part "01JAN1950 - 31DEC2000" (0000 of the first day to 2400 of the last); false when there is none. */
	public boolean getTimeWindow(HecTime start, HecTime end)
	{
		String[] d = new DSSPathname(getPathname()).dPart().split("\\s+-\\s+");
		return d.length == 2 && start.set(d[0], "0000") == 0 && end.set(d[1], "2400") == 0;
	}
}

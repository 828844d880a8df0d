// Stand-in for the model library's stream alignment manager: the reaches of a watershed's streams, read from its file.
package hec.model;

import hec.geometry.WorldPt;

import java.util.ArrayList;
import java.util.List;

/**
 * The file holds a line "REACH name" for each reach, then its points "x y", one a line, from
 * upstream down (the format of the host's stream alignment file, stream.align).
 */
public class StreamAlignment extends Manager
{
	private final List<StreamElement> _reaches = new ArrayList<>();

	/** The reach at the index (from 0); null when there is none. */
	public StreamElement getReach(int index)
	{
		return index >= 0 && index < _reaches.size() ? _reaches.get(index) : null;
	}

	/** The index of the reach of that name; -1 when there is none. */
	public int getReachIndex(String name)
	{
		for (int i = 0; i < _reaches.size(); i++)
			if (_reaches.get(i).getName().equals(name))
				return i;
		return -1;
	}

	public boolean reLoadFile()
	{
		_reaches.clear();
		String path = getIdentifier().getPath();
		if (path == null || !new java.io.File(path).isFile())
			return false;
		try
		{
			String name = null;
			List<WorldPt> pts = new ArrayList<>();
			for (String line : java.nio.file.Files.readAllLines(new java.io.File(path).toPath()))
			{
				String t = line.trim();
				if (t.startsWith("REACH"))
				{
					if (name != null)
						_reaches.add(new StreamElement(name, pts.toArray(new WorldPt[0])));
					name = t.substring(5).trim();
					pts.clear();
				}
				else if (!t.isEmpty() && name != null)
				{
					String[] f = t.split("\\s+");
					pts.add(new WorldPt(Double.parseDouble(f[0]), Double.parseDouble(f[1])));
				}
			}
			if (name != null)
				_reaches.add(new StreamElement(name, pts.toArray(new WorldPt[0])));
			return true;
		}
		catch (java.io.IOException | RuntimeException e)
		{
			System.out.println("StreamAlignment:" + path + " " + e);
			return false;
		}
	}

	/** Writes the reaches in the file's format; false when read-only. */
	public boolean saveManager()
	{
		if (isReadOnly() || getIdentifier().getPath() == null)
			return false;
		StringBuilder b = new StringBuilder();
		for (StreamElement r : _reaches)
		{
			b.append("REACH ").append(r.getName()).append('\n');
			for (WorldPt p : r.getPoints())
				b.append(p.e).append(' ').append(p.n).append('\n');
		}
		try
		{
			java.nio.file.Files.write(new java.io.File(getIdentifier().getPath()).toPath(), b.toString().getBytes());
			return true;
		}
		catch (java.io.IOException e)
		{
			return false;
		}
	}

	protected void clear()
	{
		_reaches.clear();
	}

	protected void readEntry(Entry e)
	{
	}

	protected void writeEntries(List<Entry> entries)
	{
	}
}

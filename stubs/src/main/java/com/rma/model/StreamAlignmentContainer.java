// Stand-in for the framework's stream alignment: the project's stream reaches, kept in a file of their own.
package com.rma.model;

import com.rma.io.RmaFile;

import hec.geometry.WorldPt;
import hec.model.StreamElement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The file holds per reach a line "REACH name", then a line "x y" per point, upstream first;
 * blank lines and lines starting with "#" are skipped.
 */
public class StreamAlignmentContainer extends AbstractManager
{
	private final List<StreamElement> _reaches = new ArrayList<StreamElement>();

	public List<StreamElement> getReaches()
	{
		return _reaches;
	}

	/** The reach nearest to the point, giving its nearest point in best; null when there are no reaches. */
	public StreamElement findNearestReach(WorldPt pt, WorldPt best)
	{
		StreamElement nearest = null;
		double distance = Double.MAX_VALUE;
		WorldPt onReach = new WorldPt();
		for (StreamElement reach : _reaches)
		{
			reach.getStationByLocation(pt, onReach);
			double d = Math.hypot(pt.e - onReach.e, pt.n - onReach.n);
			if (d < distance)
			{
				distance = d;
				nearest = reach;
				best.init(onReach);
			}
		}
		return nearest;
	}

	/** Reads the reaches again from the file (after another program changed it). */
	public boolean reload()
	{
		return readData();
	}

	public boolean readData()
	{
		_reaches.clear();
		try (BufferedReader in = getFile().getBufferedReader())
		{
			String name = null;
			List<WorldPt> points = new ArrayList<WorldPt>();
			for (String line = in.readLine(); ; line = in.readLine())
			{
				String t = line == null ? null : line.trim();
				if (t != null && (t.isEmpty() || t.startsWith("#")))
					continue;
				if (t == null || t.startsWith("REACH "))
				{
					if (name != null)
						_reaches.add(new StreamElement(name, points.toArray(new WorldPt[0])));
					if (t == null)
						break;
					name = t.substring(6).trim();
					points.clear();
				}
				else
				{
					String[] xy = t.split("\\s+");
					points.add(new WorldPt(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
				}
			}
			setLoaded(true);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			System.out.println("StreamAlignmentContainer.readData: " + getFile() + " " + e);
			return false;
		}
	}

	public boolean saveData(RmaFile file)
	{
		try (BufferedWriter out = file.getBufferedWriter())
		{
			for (StreamElement reach : _reaches)
			{
				out.write("REACH " + reach.getName() + "\n");
				for (WorldPt p : reach.getPoints())
					out.write(p.e + " " + p.n + "\n");
			}
			setModified(false);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			return false;
		}
	}
}

// Stand-in for the host's helper that reads a hydraulics project's data locations through a controller of its own and guards the server's controller with a lock.
package hec2.plugin.com.impl;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.model.ModelAlternative;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The locations are those of the plan that the model alternative names, read from the project
 * file: an input, the flow (parameter "Flow"), at the top cross section of each reach (linked to
 * the plan's inflow hydrograph of the reach), and
 * outputs, the stage and flow ("Stage", "Flow"), at each cross section, named
 * "&lt;river&gt; &lt;reach&gt; RS &lt;station&gt;", whose records the compute writes:
 * /&lt;river&gt; &lt;reach&gt;/&lt;station&gt;/STAGE (or FLOW)//1HOUR/&lt;F part&gt;/.
 */
public class RasWcfUtilities
{
	private final ReentrantLock _lock = new ReentrantLock();

	/** Takes the lock of the server's controller if no other command holds it; false at once when one does. */
	public boolean tryLock()
	{
		return _lock.tryLock();
	}

	public void unlock()
	{
		if (_lock.isHeldByCurrentThread())
			_lock.unlock();
	}

	/**
	 * The plan's inputs, each linked to the plan's inflow hydrograph of its reach when it has one
	 * (a record of a DSS file of its own, else of the compute's); null when the project or its plan
	 * cannot be read.
	 */
	public List<DataLocation> getInputDataLocations(String projectFile, ModelAlternative modelAlt)
	{
		List<DataLocation> list = new ArrayList<>();
		String[][][] inflows = new String[1][][];
		String[][] xs = crossSections(projectFile, modelAlt, inflows);
		if (xs == null)
			return null;
		String reach = null;
		for (String[] x : xs)
		{
			if (!x[0].equals(reach))
			{
				DataLocation dl = new DataLocation(modelAlt, x[0] + " RS " + x[1], "Flow");
				for (String[] in : inflows[0])
				{
					if (!(in[0] + " " + in[1]).equals(x[0]))
						continue;
					DataLocation from = in[2].isEmpty() ? new DataLocation(null, dl.getName(), "Flow") : new DssDataLocation(in[2], in[3]);
					from.setDssPath(in[3]);
					dl.setLinkedToLocation(from);
				}
				list.add(dl);
			}
			reach = x[0];
		}
		return list;
	}

	/**
	 * Adds the plan's outputs to the list and returns it; null when the project or its plan cannot
	 * be read.
	 *
	 * @param fpart the F part of the records; "" for that of the alternative's compute
	 */
	public List<DataLocation> getOutputDataLocation(ModelAlternative modelAlt, List<DataLocation> locations, String projectFile, String fpart)
	{
		String[][] xs = crossSections(projectFile, modelAlt, new String[1][][]);
		if (xs == null)
			return null;
		if (fpart == null || fpart.isEmpty())
			fpart = modelAlt.getFpart() == null ? "" : modelAlt.getFpart();
		for (String[] x : xs)
		{
			for (String param : new String[] {"Stage", "Flow"})
			{
				DataLocation dl = new DataLocation(modelAlt, x[0] + " RS " + x[1], param);
				dl.setDssPath("/" + x[0] + "/" + x[1] + "/" + param.toUpperCase() + "//1HOUR/" + fpart + "/");
				locations.add(dl);
			}
		}
		return locations;
	}

	/**
	 * Each cross section of the plan's project as "&lt;river&gt; &lt;reach&gt;" and station, reach by
	 * reach from upstream down.
	 *
	 * @param inflows set to the plan's inflow hydrographs
	 */
	private static String[][] crossSections(String projectFile, ModelAlternative modelAlt, String[][][] inflows)
	{
		HECRASController ras = new HECRASController();
		try
		{
			ras.project_Open(projectFile);
			if (modelAlt == null || !ras.plan_SetCurrent(new String[] {modelAlt.getName()}))
				return null;
			SafeArray[] rivers = new SafeArray[1];
			SafeArray[] reaches = new SafeArray[1];
			inflows[0] = ras.plan_Inflows();
			ras.schematic_ReachPoints(rivers, reaches, new SafeArray[1], new SafeArray[1], new SafeArray[1], new SafeArray[1]);
			SafeArray[] stations = new SafeArray[1];
			SafeArray[] reachIdx = new SafeArray[1];
			ras.schematic_XSPoints(stations, reachIdx, new SafeArray[1], new SafeArray[1], new SafeArray[1], new SafeArray[1]);
			String[][] xs = new String[stations[0].getSize()][];
			for (int i = 0; i < xs.length; i++)
			{
				int r = reachIdx[0].getInt(i);
				xs[i] = new String[] {rivers[0].getString(r) + " " + reaches[0].getString(r), stations[0].getString(i)};
			}
			return xs;
		}
		catch (ComJniException e)
		{
			System.out.println("RasWcfUtilities:cannot read " + projectFile + ": " + e);
			return null;
		}
		finally
		{
			ras.release();
		}
	}
}

// Stand-in for the reservoir model's alternative: a network with its operation sets chosen, its starting storages, time step and input data.
package hec.rss.model;

import hec.io.Identifier;
import hec.lang.TimeStep;
import hec.model.Manager;
import hec.model.TSDataSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The alternative's file (&lt;name&gt;.rssalt, beside its network's file; see RSS for the entries):
 * Alternative, Network (the network's file name), TimeStep (a DSS interval such as 1HOUR), OpSet
 * and Storage for each reservoir, and an Input for each time series the network takes in.
 */
public class RssAlt extends Manager
{
	private String _network;
	private String _timeStep;
	private final List<Entry> _reservoirEntries = new ArrayList<>();
	private final TSDataSet _inputs = new TSDataSet(this);
	private RssSystem _system;

	protected void clear()
	{
		_network = null;
		_timeStep = null;
		_reservoirEntries.clear();
		_inputs.clear();
		_system = null;
	}

	protected void readEntry(Entry e)
	{
		if ("Alternative".equals(e.key))
			setName(e.value);
		else if ("Network".equals(e.key))
			_network = e.value;
		else if ("TimeStep".equals(e.key))
			_timeStep = e.value;
		else if ("Input".equals(e.key))
			_inputs.readEntry(e);
		else
			_reservoirEntries.add(e);
	}

	protected void writeEntries(List<Entry> entries)
	{
		entries.add(new Entry("Alternative", getName()));
		entries.add(new Entry("Network", _network));
		if (_timeStep != null)
			entries.add(new Entry("TimeStep", _timeStep));
		entries.addAll(_reservoirEntries);
		_inputs.writeEntries(entries);
	}

	/** The network's file name (in the alternative's folder). */
	public String getNetworkName()
	{
		return _network;
	}

	/** The network, read from its file the first time. */
	public RssSystem getSystem()
	{
		if (_system == null && _network != null)
		{
			_system = new RssSystem();
			_system.setWorkspace(getWorkspace());
			if (!_system.readFile(new Identifier(new File(new File(getIdentifier().getPath()).getAbsoluteFile().getParentFile(), _network).getPath())))
				System.out.println("RssAlt:" + getName() + ": cannot read network " + _network);
		}
		return _system;
	}

	/** The records of the time series the network takes in. */
	public TSDataSet getInputTSDataSet()
	{
		return _inputs;
	}

	/** The time step's interval (such as 1HOUR); null when none is set. */
	public String getTimeStepString()
	{
		return _timeStep;
	}

	public void setTimeStepString(String interval)
	{
		_timeStep = interval;
		setModified(true);
	}

	/** The time step as an amount of its unit; -1 when none is set. */
	public int getTimestep()
	{
		int minutes = TimeStep.getMinutes(_timeStep);
		return minutes <= 0 ? -1 : TimeStep.getTimeStep(minutes);
	}

	/** The unit of the time step (a TimeStep increment); -1 when none is set. */
	public int getTimestepIncrement()
	{
		int minutes = TimeStep.getMinutes(_timeStep);
		return minutes <= 0 ? -1 : TimeStep.getTimeIncrement(minutes);
	}

	private Entry reservoirEntry(String key, String reservoir)
	{
		for (Entry e : _reservoirEntries)
			if (key.equals(e.key) && reservoir.equals(e.get("reservoir")))
				return e;
		return null;
	}

	/** The id of the operation set chosen for the reservoir (its index among the network's elements); -1 when none is. */
	public int getResOpSetSelection(int reservoirIndex)
	{
		RssSystem system = getSystem();
		if (system == null || reservoirIndex < 0 || reservoirIndex >= system.getElementVector().size()
			|| !(system.getElementVector().get(reservoirIndex) instanceof ReservoirElement))
			return -1;
		ReservoirElement res = (ReservoirElement) system.getElementVector().get(reservoirIndex);
		Entry e = reservoirEntry("OpSet", res.getName());
		return e == null ? -1 : res.getOpSetId(e.value);
	}

	/** Chooses the operation set of that name for the reservoir. */
	public void setResOpSet(String reservoir, String opSet)
	{
		Entry e = reservoirEntry("OpSet", reservoir);
		if (e != null)
			_reservoirEntries.remove(e);
		_reservoirEntries.add(new Entry("OpSet", opSet).put("reservoir", reservoir));
		setModified(true);
	}

	/** The reservoir's storage at the start (AC-FT); its minimum when none is given. */
	public double getInitialStorage(ReservoirElement res)
	{
		Entry e = reservoirEntry("Storage", res.getName());
		try
		{
			return e == null ? res.getMinimumStorage() : Double.parseDouble(e.value);
		}
		catch (NumberFormatException ex)
		{
			return res.getMinimumStorage();
		}
	}

	public void setInitialStorage(String reservoir, double storage)
	{
		Entry e = reservoirEntry("Storage", reservoir);
		if (e != null)
			_reservoirEntries.remove(e);
		_reservoirEntries.add(new Entry("Storage", storage).put("reservoir", reservoir));
		setModified(true);
	}

	/** Also copies the network's file into the folder, when it is not there. */
	public Manager saveManagerAs(String dir, String name)
	{
		if (_network != null)
		{
			File from = new File(new File(getIdentifier().getPath()).getAbsoluteFile().getParentFile(), _network);
			File to = new File(dir, _network);
			try
			{
				to.getAbsoluteFile().getParentFile().mkdirs();
				if (from.isFile() && !from.getAbsoluteFile().equals(to.getAbsoluteFile()))
					Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			catch (IOException e)
			{
				System.out.println("RssAlt.saveManagerAs:" + e);
			}
		}
		Manager m = super.saveManagerAs(dir, name);
		if (m != null && getProxyList() != null && getWorkspace() != null && getWorkspace().getRemote() instanceof hec.server.RmiWorkspaceImpl)
		{
			hec.server.RmiWorkspaceImpl w = (hec.server.RmiWorkspaceImpl) getWorkspace().getRemote();
			w.addProxy("rss", RssAlt.class.getName(), new File(m.getIdentifier().getPath()).getAbsolutePath()).setManager(m);
		}
		return m;
	}
}

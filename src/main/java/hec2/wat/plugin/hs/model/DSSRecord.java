package hec2.wat.plugin.hs.model;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rma.util.RMAIO;

/**
 * A DSS record named by its file and the six parts of its pathname; a blank D part names a whole
 * time series. A file name that is not a full path is taken in the folder of the open project.
 * What is read is kept in a cache shared by all records until clearCache(), and callers get
 * copies of it. Two records are equal when their files and parts are.
 */
public class DSSRecord
{
	/**
	 * Keyed by record equality, so any record naming the same file and parts finds the entry.
	 * Every use locks on the map.
	 */
	private static final Map<DSSRecord, DataContainer> _cache = new HashMap<DSSRecord, DataContainer>();

	private final String _fileName;
	private final String[] _parts;

	public DSSRecord(String fileName, String partA, String partB, String partC, String partD, String partE,
			String partF)
	{
		// Null names and parts become empty, so equals and hashCode need no null checks.
		_fileName = fileName == null ? "" : fileName;
		_parts = new String[] {partA, partB, partC, partD, partE, partF};
		for (int i = 0; i < _parts.length; i++)
		{
			_parts[i] = _parts[i] == null ? "" : _parts[i];
		}
	}

	/**
	 * Empties the cache of what was read, so that records are read again from their files.
	 */
	public static void clearCache()
	{
		synchronized (_cache)
		{
			_cache.clear();
		}
	}

	/**
	 * The full path of the DSS file.
	 */
	public String getFileName()
	{
		Project project = Project.getCurrentProject();
		if (RMAIO.isFullPath(_fileName) || project == null)
		{
			return _fileName;
		}
		// A relative name resolves against whichever project is current at the call, so equals and
		// hashCode of such a record follow the current project.
		return project.getProjectDirectory() + File.separator + _fileName;
	}

	public String getDSSPath()
	{
		DSSPathname path = new DSSPathname();
		for (int i = 0; i < _parts.length; i++)
		{
			path.setPart(i, _parts[i]);
		}
		return path.getPathname();
	}

	/**
	 * The file and pathname of the record, with the times of the first and last valid values
	 * of a time series as its time window.
	 */
	public DSSIdentifier getDSSId()
	{
		DSSIdentifier id = new DSSIdentifier(getFileName(), getDSSPath());
		// Only a time series gets a time window.
		HecTime[] times = isTS(id) ? DssFileManagerImpl.getDssFileManager().getTSTimeRange(id, 0) : null;
		if (times != null)
		{
			id.setTimeWindow(times[0], times[1]);
		}
		return id;
	}

	public boolean exist()
	{
		return exist(getDSSId());
	}

	protected boolean exist(DSSIdentifier id)
	{
		return DssFileManagerImpl.getDssFileManager().exists(id);
	}

	/**
	 * Whether the record is a time series (regular or irregular).
	 */
	public boolean isTS()
	{
		return isTS(new DSSIdentifier(getFileName(), getDSSPath()));
	}

	protected boolean isTS(DSSIdentifier id)
	{
		int type = DssFileManagerImpl.getDssFileManager().getRecordType(id);
		// DSS record types 100 to 199 are the time series types.
		return type >= 100 && type < 200;
	}

	/**
	 * A copy of the whole time series; null when it cannot be read.
	 */
	public TimeSeriesContainer getTS()
	{
		return getTS(new DSSIdentifier(getFileName(), getDSSPath()));
	}

	protected TimeSeriesContainer getTS(DSSIdentifier id)
	{
		DataContainer dc = cached();
		// An entry of another type, such as paired data for the same record, is read again and
		// replaced.
		if (!(dc instanceof TimeSeriesContainer))
		{
			// A new identifier without a time window, so the whole series is read.
			dc = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(id.getFileName(), id.getDSSPath()), false);
			cache(dc);
		}
		// The cached container is never handed out; callers get a clone.
		return dc instanceof TimeSeriesContainer ? (TimeSeriesContainer) dc.clone() : null;
	}

	/**
	 * A copy of the paired data; null when it cannot be read.
	 */
	public PairedDataContainer getPD()
	{
		DataContainer dc = cached();
		if (!(dc instanceof PairedDataContainer))
		{
			dc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(getFileName(), getDSSPath()));
			cache(dc);
		}
		return dc instanceof PairedDataContainer ? (PairedDataContainer) dc.clone() : null;
	}

	private DataContainer cached()
	{
		synchronized (_cache)
		{
			return _cache.get(this);
		}
	}

	private void cache(DataContainer dc)
	{
		// A failed read is not cached, so the next call tries the file again.
		if (dc != null)
		{
			synchronized (_cache)
			{
				// The key holds the resolved file name, so its hash stays fixed if the current
				// project changes later.
				_cache.put(new DSSRecord(getFileName(), _parts[0], _parts[1], _parts[2], _parts[3], _parts[4], _parts[5]), dc);
			}
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof DSSRecord))
		{
			return false;
		}
		DSSRecord other = (DSSRecord) o;
		return getFileName().equals(other.getFileName()) && Arrays.equals(_parts, other._parts);
	}

	@Override
	public int hashCode()
	{
		return 31 * getFileName().hashCode() + Arrays.hashCode(_parts);
	}

	@Override
	public String toString()
	{
		return getFileName() + ":" + getDSSPath();
	}
}

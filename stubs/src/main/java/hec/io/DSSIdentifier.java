// Stand-in for the data library's DSS identifier: a DSS file, a pathname in it and an optional time window.
package hec.io;

import hec.heclib.util.HecTime;

public class DSSIdentifier extends Identifier
{
	private String _fileName;
	private String _path;
	private HecTime _startTime;
	private HecTime _endTime;

	public DSSIdentifier()
	{
	}

	public DSSIdentifier(String fileName)
	{
		_fileName = fileName;
	}

	public DSSIdentifier(String fileName, String path)
	{
		_fileName = fileName;
		_path = path;
	}

	/** A copy: the same file, pathname and time window. */
	public DSSIdentifier(DSSIdentifier other)
	{
		this(other._fileName, other._path);
		_startTime = other._startTime;
		_endTime = other._endTime;
	}

	public String getFileName()
	{
		return _fileName;
	}

	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}

	public String getDSSPath()
	{
		return _path;
	}

	public void setDSSPath(String path)
	{
		_path = path;
	}

	/** The window start, or null when none is set. */
	public HecTime getStartTime()
	{
		return _startTime;
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}

	public void setStartTime(HecTime start)
	{
		_startTime = start == null ? null : new HecTime(start);
	}

	public void setEndTime(HecTime end)
	{
		_endTime = end == null ? null : new HecTime(end);
	}

	public void setTimeWindow(HecTime start, HecTime end)
	{
		setStartTime(start);
		setEndTime(end);
	}

	public String getPath()
	{
		return _fileName + ":" + _path;
	}
}

// Stand-in for the data library's identifier: the name of a piece of data and the file that holds it.
package hec.io;

import com.rma.io.RmaFile;

import java.io.Serializable;

public class Identifier implements Serializable
{
	private String _name;
	private String _path;
	private RmaFile _file;

	public Identifier()
	{
	}

	/** The name given is the path too, until either is set. */
	public Identifier(String name)
	{
		_name = name;
		_path = name;
	}

	public Identifier(String name, RmaFile file)
	{
		_name = name;
		_path = name;
		_file = file;
	}

	public String getName()
	{
		return _name;
	}

	public RmaFile getFile()
	{
		return _file;
	}

	public void setFile(RmaFile file)
	{
		_file = file;
	}

	public void setName(String name)
	{
		_name = name;
	}

	/** The file's path, or the path given when no file is set. */
	public String getPath()
	{
		return _file != null ? _file.getPath() : _path;
	}

	public void setPath(String path)
	{
		_path = path;
		_file = null;
	}

	/** The length of the file, 0 when no file is set. */
	public long length()
	{
		return _file != null ? _file.length() : 0;
	}

	public String toString()
	{
		return getPath();
	}
}

// Stand-in for the data library's identifier: the name of a piece of data and the file that holds it.
package hec.io;

import com.rma.io.RmaFile;

import java.io.Serializable;

public class Identifier implements Serializable
{
	private String _name;
	private RmaFile _file;

	public Identifier()
	{
	}

	public Identifier(String name)
	{
		_name = name;
	}

	public Identifier(String name, RmaFile file)
	{
		_name = name;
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

	/** The file's path, or the name when no file is set. */
	public String getPath()
	{
		return _file != null ? _file.getPath() : _name;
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

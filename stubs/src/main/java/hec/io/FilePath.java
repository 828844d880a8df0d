// Stand-in for the data library's file path: the path of a local file.
package hec.io;

public class FilePath
{
	private final String _path;

	public FilePath(String path)
	{
		_path = path;
	}

	public String toString()
	{
		return _path;
	}
}

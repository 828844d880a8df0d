// Stand-in for the application interface's workspace: the folder that the program's relative file names are read against.
package hec.appInterface;

public class Workspace
{
	private final String _path;

	public Workspace(String path)
	{
		_path = path;
	}

	public String getWorkspacePath()
	{
		return _path;
	}
}

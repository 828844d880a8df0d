package hec2.wat.plugin.vcs;

/**
 * Pairs a folder path with a sync flag; the project directory is set separately and stays null
 * until setProjectDirectory is called.
 */
public class SyncFolder
{
	// Class to keep track of folders, what to sync
	private String 		_path; 			// Path of the folder
	private boolean 	_sync; 			// Whether it should sync or not
	private String 		_prjDir; 		// the project directory

	public SyncFolder(String path, boolean selected)
	{
		_path = path;
		_sync = selected;
	}
	
	public String toString()
	{
		return "Path=" + _path + " Sync=" + _sync;
	}
	
	public boolean shouldSync()
	{
		return (_sync);
	}
	
	/**
	 * @return the path
	 */
	public String getPath()
	{
		return _path;
	}
	
	/**
	 * @param path the project directory to set
	 */
	public void setProjectDirectory(String path)
	{
		this._prjDir = path;
	}
	
	/**
	 * @return the projectDirectory
	 */
	public String getProjectDirectory()
	{
		return _prjDir;
	}

	
}

package hec2.wat.plugin.vcs;

import java.util.Date;

/**
 * Plain holder for one lock: path, owner and creation date, all null until set.
 */
public class VCSLock
{
	private Date		_creationDate;	// Date lock was created
	private String		_owner;			// Owner of the lock
	private String		_path;			// Path of the locked file
	
	public void setPath(String path)
	{
		_path = path;
	}
	
	public void setOwner(String owner)
	{
		_owner = owner;
	}
	
	public void setCreationDate(Date creationDate)
	{
		_creationDate = creationDate;
	}

	/**
	 * @return the path
	 */
	public String getPath()
	{
		return _path;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate()
	{
		return _creationDate;
	}
	
	/**
	 * @return the owner
	 */
	public String getOwner()
	{
		return _owner;
	}
}

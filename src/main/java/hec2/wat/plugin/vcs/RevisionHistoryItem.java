/*
 * Holds one revision's number, date, author, message and changed files. compareTo orders items by
 * descending revision number.
 */
package hec2.wat.plugin.vcs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class RevisionHistoryItem
	implements Comparable<RevisionHistoryItem>
{
	private Date _date;
	private String _author;
	private String _message;
	private long _revision;
	private List _files = new ArrayList();

	public void setDate(Date date)
	{
		_date = date;
	}
	
	public void setAuthor(String author)
	{
		_author = author;
	}
	
	public void setMessage(String message)
	{
		_message = message;
	}
	
	public void setRevision(long revision)
	{
		_revision = revision;
	}
	
	public long getRevision()
	{
		return _revision;
	}
	
	public Date getDate()
	{
		return _date;
	}
	
	public String getAuthor()
	{
		return _author;
	}
	
	public String getMessage()
	{
		return _message;
	}
	
	public int compareTo(RevisionHistoryItem that)
	{
		// Example: when this is 5 and that is 7, the result is 2, so revision 7 sorts before 5.
		return (int) (that._revision - this._revision);
	}
	
	public void addFiles(Collection values)
	{
		// A null argument is ignored. Otherwise the values are appended, and duplicates are kept.
		if (values == null)
			return;
		
		_files.addAll(values);
	}
	
	public List getFiles()
	{
		// Returns the live internal list, not a copy.
		return _files;
	}
	
}

// Stand-in for the data library's DBF data storage of a file that another program may rewrite: read again when told that its file changed.
package hec.io;

import com.rma.io.RmaFile;

public class AsciiDBFDataStorage extends DBFDataStorage
{
	public AsciiDBFDataStorage(String filename, String className, String indexFilename)
	{
		super(filename, className, indexFilename);
	}

	public RmaFile getFile()
	{
		return new RmaFile(getFilename());
	}

	/** Closes the table and opens it again when the file is this storage's, so its records are read anew. */
	public void fileChanged(RmaFile file)
	{
		if (file != null && file.getAbsoluteFile().equals(getFile().getAbsoluteFile()))
		{
			workspaceClosing();
			init();
		}
	}
}

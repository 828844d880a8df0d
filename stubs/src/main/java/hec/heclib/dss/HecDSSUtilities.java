// Stand-in for the data library's DSS utilities: catalogue, delete and copy the records of a DSS file (all in HecDataManager).
package hec.heclib.dss;

public class HecDSSUtilities extends HecDataManager
{
	private String _pathname = "";

	/** Rewrites the file with only its current records; 0, or -1 when it cannot be read or written. */
	public int squeeze()
	{
		return delete(new java.util.Vector<String>());
	}

	public boolean writeAccess()
	{
		java.io.File f = new java.io.File(DSSFileName());
		return f.isFile() ? f.canWrite() : f.getAbsoluteFile().getParentFile() != null && f.getAbsoluteFile().getParentFile().canWrite();
	}

	/** Copies the records of this file into the other manager's file; the number copied, or -1. */
	public int copyRecordsFrom(HecDSSUtilities to, java.util.Vector<String> pathnames)
	{
		return copyRecordsTo(to.DSSFileName(), pathnames);
	}

	/** The pathname of the last paired-data object made. */
	public String pathname()
	{
		return _pathname;
	}

	/** Access to the paired data of the pathname in this file. */
	public HecPairedData createPairedDataObject(String pathname)
	{
		_pathname = pathname;
		HecPairedData pd = new HecPairedData();
		pd.setDSSFileName(DSSFileName());
		pd.setPathname(pathname);
		pd.setStoreDoubles(true);
		return pd;
	}
}

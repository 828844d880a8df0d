// Stand-in for the model library's time-series record: a location's variable read from a pathname of a DSS file.
package hec.model;

public class TSRecord extends AbstractTSRecord
{
	private final String _paramName;
	private String _dssFilename;

	public TSRecord(String name, int variableId, String paramName)
	{
		_name = name;
		_variableId = variableId;
		_paramName = paramName;
	}

	public String getParamName()
	{
		return _paramName;
	}

	/** The DSS file, as given (relative paths are taken in the workspace folder). */
	public String getDSSFilename()
	{
		return _dssFilename;
	}

	public void setDSSFilename(String file)
	{
		_dssFilename = file;
	}

	public String toString()
	{
		return _name + " " + _paramName + " " + _dssFilename + " " + _dssPathname;
	}
}

// Stand-in for the simulation host's output variable read from a DSS record.
package hec2.wat.model.tracking;

public class DssOutputVariableImpl extends OutputVariableImpl
{
	private String _dssFilename;
	private String _dssPath;

	public String getDssFilename()
	{
		return _dssFilename;
	}

	public void setDssFilename(String file)
	{
		_dssFilename = file;
	}

	public String getDssPath()
	{
		return _dssPath;
	}

	public void setDssPath(String path)
	{
		_dssPath = path;
	}
}

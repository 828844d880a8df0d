// Stand-in for the login library's column description of a server setup table: header and value class.
package hec.login.gui;

public class LoginSetupColumnInfo
{
	private final String _header;
	private final Class<?> _columnClass;

	public LoginSetupColumnInfo(String header, Class<?> columnClass)
	{
		_header = header;
		_columnClass = columnClass;
	}

	public String getHeader()
	{
		return _header;
	}

	public Class<?> getColumnClass()
	{
		return _columnClass;
	}
}

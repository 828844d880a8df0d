// Stand-in for the data library's DSS error report: the code, message and file of a severe error.
package hec.heclib.dss;

public class DSSErrorMessage
{
	public int errorCode;
	public String errorMessage = "";
	public String dssFileName = "";

	public DSSErrorMessage(int errorCode, String errorMessage, String dssFileName)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.dssFileName = dssFileName;
	}
}

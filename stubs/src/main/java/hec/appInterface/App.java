// Stand-in for the data library's running program, as the application registry gives it.
package hec.appInterface;

public class App
{
	/** The program here works on local files only. */
	public boolean isNetworked()
	{
		return false;
	}
}

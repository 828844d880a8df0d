// Stand-in for the client-server library's remote-call proxy that shows remote exceptions to the user.
package hec.rmi.proxy;

public class NotifyUserProxy
{
	private static boolean _displayExceptions = true;

	/** Whether exceptions of remote calls are shown to the user (turned off around calls whose failure is expected). */
	public static void setDisplayExceptions(boolean display)
	{
		_displayExceptions = display;
	}
}

// Stand-in for the data library's client program: its main window.
package hec.client;

import com.rma.client.Browser;

import java.awt.Frame;

public class ClientApp
{
	/** The program's main window (null when none is shown). */
	public static Frame frame()
	{
		return Browser.getBrowserFrame();
	}
}

// Stand-in for the host's browser program object (the framework's Browser, under the host's name).
package hec2.client;

import com.rma.client.Browser;

public class HecBrowser extends Browser
{
	public HecBrowser(String[] args)
	{
		super(args);
	}
}

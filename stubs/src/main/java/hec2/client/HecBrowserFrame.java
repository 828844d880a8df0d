// Stand-in for the host's main window (the framework's BrowserFrame, under the host's name).
package hec2.client;

import com.rma.client.BrowserFrame;

public class HecBrowserFrame extends BrowserFrame
{
}

// Stand-in for the simulation host's main window: the framework's window, whose compute runs the project's simulations.
package hec2.wat.client;

import hec2.client.HecBrowserFrame;
import hec2.wat.model.WatSimulation;

public class WatFrame extends HecBrowserFrame
{
	protected Class getComputableClass()
	{
		return WatSimulation.class;
	}

	protected boolean shouldOpenDefaultMapWindow()
	{
		return false;
	}
}

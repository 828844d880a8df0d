// Stand-in for the reservoir model program: its main window, its workspaces and their reservoir networks, alternatives and runs.
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientFrame;
import hec.client.ClientMode;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.server.RmiWorkspaceImpl;

import java.awt.EventQueue;
import java.util.Arrays;

/**
 * The program's files are plain text, one entry a line: a keyword, "=", a value, then any number of
 * tab-separated attributes key=value (lines starting with # and blank lines are skipped; flows in
 * CFS, storages in AC-FT, times in minutes from 31Dec1899 0000). A workspace is a folder holding
 * &lt;name&gt;.wksp (see hec.client.ClientWorkspace: Workspace, Description, map sections), the stream
 * alignment stream.align (lines "REACH name" then "x y" points from upstream down), and in its
 * folder rss the networks and alternatives:
 * <pre>
 * &lt;network&gt;.rssnet
 *   Network=&lt;name&gt;
 *   Reservoir=&lt;name&gt;  x= y= capacity= minimum= maxRelease= size= stream= station= downstream=&lt;element&gt;
 *   OpSet=&lt;name&gt;      reservoir=&lt;reservoir&gt; release=&lt;flow released&gt;
 *   Rule=&lt;name&gt;       reservoir= opset= control=&lt;junction&gt; maxFlow=&lt;flow allowed there&gt;
 *   Outlet=&lt;name&gt;     reservoir= flow= downstream=   (a diverted outlet)
 *   Junction=&lt;name&gt;   x= y= stream= station= downstream=
 *   LocalFlow=&lt;name&gt;  junction=&lt;junction&gt;        (a local inflow there)
 *   Reach=&lt;name&gt;      downstream=                   (its upstream element names it as downstream)
 *   Diversion=&lt;name&gt;  from=&lt;junction&gt; flow= downstream= (optional)
 *   StateVariable=&lt;name&gt; value=
 * &lt;alternative&gt;.rssalt
 *   Alternative=&lt;name&gt;
 *   Network=&lt;network file name&gt;
 *   TimeStep=&lt;DSS interval, such as 1HOUR&gt;
 *   OpSet=&lt;operation set&gt;  reservoir=
 *   Storage=&lt;storage at the start&gt; reservoir=
 *   Input=&lt;key: ~reservoir, or ~junction:local flow&gt; variable=5 parameter=Flow-Local file=&lt;DSS file, relative to the workspace&gt; path=&lt;pathname&gt;
 * </pre>
 * A run (&lt;run&gt;.rssrun in the rss folder of where it was computed) holds Run, Alternative (its
 * file), DSSFile, RunId (with its output F part), TimeWindow (lookback, with start, end, step and
 * increment), Seeded, and a Decision for each reservoir and step (time, inflow, release, storage,
 * rule). How a run computes: see hec.rss.model.RssRun.
 */
public class RSS extends ClientApp
{
	public static final String NETWORK_MODE = "Reservoir Network";

	static
	{
		RmiWorkspaceImpl.addManagerType(".rssalt", RssAlt.class.getName());
		RmiWorkspaceImpl.addManagerType(".rssnet", RssSystem.class.getName());
		RmiWorkspaceImpl.addManagerType(".rssrun", RssRun.class.getName());
	}

	private String _baseWkspDirectory = "";

	/**
	 * Starts the program with its main window, shown unless the arguments hold "noframe"; call it
	 * on the event thread. Started again in the same Java program (a server made anew there), it
	 * starts afresh, its window before closed.
	 */
	public static void startResSim(String[] args)
	{
		if (frame() != null)
			frame().dispose();
		new RSS();
		ClientFrame frame = new ClientFrame("Reservoir Model");
		setFrame(frame);
		frame.addMode(new ClientMode(frame, "Watershed Setup"));
		frame.addMode(new RSimNetworkMode(frame, NETWORK_MODE));
		frame.addMode(new ClientMode(frame, "Simulation"));
		frame.setLocationRelativeTo(null);
		if (args == null || !Arrays.asList(args).contains("noframe"))
			frame.setVisible(true);
	}

	/** The running program; null before it started. */
	public static RSS rssApp()
	{
		return app() instanceof RSS ? (RSS) app() : null;
	}

	public String getAppType()
	{
		return "rss";
	}

	/** The folder new workspaces are made in by default. */
	public void setBaseWkspDirectory(String dir)
	{
		_baseWkspDirectory = dir;
	}

	/** Runs the program on its own, its window shown. */
	public static void main(String[] args)
	{
		EventQueue.invokeLater(() -> startResSim(args));
	}
}

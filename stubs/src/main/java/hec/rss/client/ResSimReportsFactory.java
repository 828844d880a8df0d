// Stand-in for the reservoir model's reports factory: the user's report definitions and their reports of runs.
package hec.rss.client;

import hec.rss.client.reports.UserReportViewerFrame;
import hec.rss.model.RssRun;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A user report is a file &lt;name&gt;.urpt of a workspace's rss/reports folder: its first line
 * Title=&lt;title&gt; (optional), then a line "&lt;element&gt;,&lt;variable&gt;" for each time series it
 * tabulates (a variable of RssModelVariableSet, such as Storage).
 */
public class ResSimReportsFactory
{
	/** Adds to the menu an item for each report of the folder: its text the report's name, its name the report's file. */
	public static void buildUserReportMenu(String dir, JMenu menu, Object listener)
	{
		File[] files = new File(dir).listFiles((d, n) -> n.toLowerCase().endsWith(".urpt"));
		if (files == null)
			return;
		Arrays.sort(files);
		for (File f : files)
		{
			JMenuItem item = new JMenuItem(f.getName().substring(0, f.getName().length() - 5));
			item.setName(f.getPath());
			menu.add(item);
		}
	}

	/** The report of the file for the runs; shown when asked. */
	public static UserReportViewerFrame displayUserReport(Vector<RssRun> runs, String reportFile, boolean show)
	{
		UserReportViewerFrame frame = new UserReportViewerFrame(runs, reportFile);
		if (show)
			frame.setVisible(true);
		return frame;
	}
}

// Stand-in for the reservoir model's user report viewer: a user's report of the runs' time series, as text.
package hec.rss.client.reports;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.rss.model.Element;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A column for each run and each series of the report (see ResSimReportsFactory), a row for each time. */
public class UserReportViewerFrame extends JFrame
{
	private final JTextArea _text = new JTextArea(24, 100);

	public UserReportViewerFrame(Vector<RssRun> runs, String reportFile)
	{
		super(new File(String.valueOf(reportFile)).getName());
		List<String> header = new ArrayList<>();
		List<TimeSeriesContainer> columns = new ArrayList<>();
		String title = getTitle();
		try
		{
			for (String line : Files.readAllLines(new File(reportFile).toPath()))
			{
				if (line.startsWith("Title="))
				{
					title = line.substring(6);
					continue;
				}
				String[] f = line.split(",");
				if (f.length < 2)
					continue;
				for (RssRun run : runs)
				{
					Element e = run.getNetwork() == null ? null : run.getNetwork().findElement(f[0].trim());
					int var = RssModelVariableSet.getVariableId(f[1].trim());
					TimeSeriesContainer tsc = e == null || var < 0 ? null : run.readResults(e, var);
					if (tsc != null)
					{
						header.add(run.getName() + " " + f[0].trim() + " " + f[1].trim());
						columns.add(tsc);
					}
				}
			}
		}
		catch (IOException e)
		{
			title = "Cannot read " + reportFile + ": " + e;
		}
		setTitle(title);
		TreeMap<Integer, String[]> rows = new TreeMap<>();
		for (int c = 0; c < columns.size(); c++)
			for (int i = 0; i < columns.get(c).numberValues; i++)
				rows.computeIfAbsent(columns.get(c).times[i], t -> new String[header.size()])[c] = String.format("%.2f", columns.get(c).values[i]);
		StringBuilder b = new StringBuilder(title).append("\n\nTime");
		for (String h : header)
			b.append('\t').append(h);
		b.append('\n');
		for (Integer t : rows.keySet())
		{
			b.append(new HecTime(t).dateAndTime(4));
			for (String v : rows.get(t))
				b.append('\t').append(v == null ? "" : v);
			b.append('\n');
		}
		_text.setText(b.toString());
		_text.setEditable(false);
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
	}
}

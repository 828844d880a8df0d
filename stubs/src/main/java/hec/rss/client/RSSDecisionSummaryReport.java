// Stand-in for the reservoir model's release decision report: why each reservoir released what it did at each step of a run.
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.model.Manager.Entry;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A window of text shown when made: for the reservoir named (all, when none is), each step's inflow, release, storage and the rule that decided the release. */
public class RSSDecisionSummaryReport extends JFrame
{
	private final JTextArea _text = new JTextArea(24, 90);

	public RSSDecisionSummaryReport(RssSystem system, RssAlt alt, RssRun run, String reservoirName)
	{
		super("Release Decision Report - " + (reservoirName == null ? alt.getName() : reservoirName));
		StringBuilder b = new StringBuilder("Release decisions of run " + run.getName() + " (alternative " + alt.getName() + ")\n");
		for (ReservoirElement res : system.getElementVectorByClass(ReservoirElement.class))
		{
			if (reservoirName != null && !reservoirName.equals(res.getName()))
				continue;
			b.append("\nReservoir ").append(res.getName()).append(" (capacity ").append(res.getCapacity()).append(" AC-FT, minimum ")
				.append(res.getMinimumStorage()).append(" AC-FT)\n");
			b.append(String.format("%-20s %12s %12s %14s  %s%n", "Time", "Inflow", "Release", "Storage", "Decided by"));
			for (Entry d : run.getDecisions(res.getName()))
				b.append(String.format("%-20s %12.2f %12.2f %14.2f  %s%n", new HecTime((int) d.getDouble("time", 0)).dateAndTime(4), d.getDouble("inflow", 0),
					d.getDouble("release", 0), d.getDouble("storage", 0), d.get("rule")));
		}
		_text.setText(b.toString());
		_text.setEditable(false);
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}

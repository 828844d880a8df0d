// Stand-in for the reservoir model's summary report window: a table of the results of the runs' elements.
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A row for each run, element and variable: its maximum with its time, minimum and mean. The kinds:
 * 0 reservoirs (storage, inflow, release), 1 flows (junctions, reaches, diversions, outlets), 2
 * stages (this model computes no stages: the reservoirs' storages, the pools they come from), 4
 * power (the reservoirs' releases, which power plants take), 7 gates (the releases and the diverted
 * outlets' flows).
 */
public class RssSummaryJFrame extends JFrame
{
	private static final String[] TITLES = {"Reservoir Summary", "Flow Summary", "Stage Summary", "", "Power Summary", "", "", "Gate Summary"};
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Run", "Element", "Variable", "Units", "Maximum", "Time of Maximum", "Minimum", "Mean"}, 0)
	{
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}
	};

	public RssSummaryJFrame(Vector<RssRun> runs, String simulationDirectory, int kind, Object parent)
	{
		super((kind >= 0 && kind < TITLES.length ? TITLES[kind] : "Summary") + (simulationDirectory == null ? "" : " - " + simulationDirectory));
		for (RssRun run : runs)
		{
			RssSystem net = run.getNetwork();
			if (net == null)
				continue;
			for (Element e : net.getElementVector())
			{
				for (int var : variables(e, kind))
					addRow(run, e, var);
				if (e instanceof ReservoirElement && (kind == 1 || kind == 7))
					for (DivertedOutletElement o : ((ReservoirElement) e).getDivertedOutlets())
						addRow(run, o, RssModelVariableSet.FLOW_DIVERTED);
			}
		}
		JTable table = new JTable(_model);
		table.setName("summary");
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		if (kind == 2)
			getContentPane().add(new JLabel(" This model computes no stages; the pools' storages are listed."), BorderLayout.NORTH);
		setSize(760, 360);
	}

	private static List<Integer> variables(Element e, int kind)
	{
		List<Integer> vars = new ArrayList<>();
		if (e instanceof ReservoirElement)
		{
			if (kind == 0 || kind == 2)
				vars.add(RssModelVariableSet.STORAGE);
			if (kind == 0)
				vars.add(RssModelVariableSet.FLOW_IN);
			if (kind == 0 || kind == 4 || kind == 7)
				vars.add(RssModelVariableSet.FLOW_OUT);
		}
		else if (kind == 1 && (e instanceof JunctionElement || e instanceof ReachElement))
			vars.add(RssModelVariableSet.FLOW);
		else if (kind == 1 && e instanceof DiversionElement)
			vars.add(RssModelVariableSet.FLOW_DIVERTED);
		return vars;
	}

	private void addRow(RssRun run, Element e, int var)
	{
		TimeSeriesContainer tsc = run.readResults(e, var);
		if (tsc == null || tsc.numberValues == 0)
			return;
		int iMax = 0;
		double min = tsc.values[0], sum = 0;
		for (int i = 0; i < tsc.numberValues; i++)
		{
			if (tsc.values[i] > tsc.values[iMax])
				iMax = i;
			min = Math.min(min, tsc.values[i]);
			sum += tsc.values[i];
		}
		_model.addRow(new Object[] {run.getName(), e.getName(), RssModelVariableSet.getVariableName(var), RssModelVariableSet.getUnits(var),
			round(tsc.values[iMax]), new HecTime(tsc.times[iMax]).dateAndTime(4), round(min), round(sum / tsc.numberValues)});
	}

	private static double round(double v)
	{
		return Math.round(v * 100) / 100.0;
	}

	/** Puts the window in the middle of the screen. */
	public void setLocation()
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(Math.max(0, (screen.width - getWidth()) / 2), Math.max(0, (screen.height - getHeight()) / 2));
	}
}

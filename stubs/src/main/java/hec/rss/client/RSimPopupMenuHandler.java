// Stand-in for the reservoir model's element popup menu handler: the plots of an element's results over the runs.
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.util.List;
import java.util.Vector;

/**
 * The plot's kind is its name: "" the element's results (a reservoir's storage above its inflow and
 * release; the flow of another element), "Plot Releases" a reservoir's release and its outlets'
 * flows, "Plot Power" a reservoir's release and storage (this model computes no power; those are
 * what a power computation starts from), "Plot Operations" a reservoir's storage with its minimum
 * and capacity above its release, or a junction's flow with the flow limits of the rules that
 * control it, "Plot Inflow-Outflow" a junction's outflow with the flows of the elements above it.
 * Each curve is drawn for each run (the first the primary one).
 */
public class RSimPopupMenuHandler
{
	public static G2dDialog plotElement(Element elem, String plotName, Vector<RssRun> runs, HecTime lookback, HecTime start, HecTime end,
		int gmtOffset, Object parent, Vector<Element> selectedElements)
	{
		String kind = plotName == null ? "" : plotName;
		PlotLayout layout = new PlotLayout();
		layout.setTitle(elem.getName() + (kind.isEmpty() ? "" : " - " + kind));
		ViewportLayout top = layout.addViewport();
		ViewportLayout bottom = null;
		for (RssRun run : runs)
		{
			RssSystem net = run.getNetwork();
			Element e = net == null ? null : net.findElement(elem.getName());
			if (e == null)
				continue;
			if (e instanceof ReservoirElement)
			{
				ReservoirElement res = (ReservoirElement) e;
				if ("Plot Releases".equals(kind))
				{
					add(top, run.readResults(e, RssModelVariableSet.FLOW_OUT));
					for (DivertedOutletElement o : res.getDivertedOutlets())
						add(top, run.readResults(o, RssModelVariableSet.FLOW_DIVERTED));
					continue;
				}
				TimeSeriesContainer storage = run.readResults(e, RssModelVariableSet.STORAGE);
				add(top, storage);
				if ("Plot Operations".equals(kind) && storage != null)
				{
					add(top, level(storage, res.getCapacity(), "capacity"));
					add(top, level(storage, res.getMinimumStorage(), "minimum"));
				}
				if (bottom == null)
					bottom = layout.addViewport();
				if (kind.isEmpty())
					add(bottom, run.readResults(e, RssModelVariableSet.FLOW_IN));
				add(bottom, run.readResults(e, RssModelVariableSet.FLOW_OUT));
			}
			else if (e instanceof JunctionElement)
			{
				TimeSeriesContainer flow = run.readResults(e, RssModelVariableSet.FLOW);
				add(top, flow);
				if ("Plot Inflow-Outflow".equals(kind))
				{
					for (Element up : net.getUpstreamElements(e))
						add(top, run.readResults(up, up instanceof ReservoirElement ? RssModelVariableSet.FLOW_OUT
							: up instanceof DivertedOutletElement || up instanceof DiversionElement ? RssModelVariableSet.FLOW_DIVERTED : RssModelVariableSet.FLOW));
				}
				else if ("Plot Operations".equals(kind) && flow != null)
				{
					for (ReservoirElement res : net.getElementVectorByClass(ReservoirElement.class))
					{
						Vector<OpRule> rules = new Vector<>();
						res.getDownstreamRules(run.getAlternative().getResOpSetSelection(res.getIndex()), rules);
						for (OpRule r : rules)
							if (e.getName().equals(((DownstreamCntrlOpRule) r).getControlJunction()))
								add(top, level(flow, ((DownstreamCntrlOpRule) r).getMaxFlow(), r.getName()));
					}
				}
			}
			else
				add(top, run.readResults(e, e instanceof DiversionElement ? RssModelVariableSet.FLOW_DIVERTED : RssModelVariableSet.FLOW));
		}
		if (!top.hasY1Data("X1"))
		{
			if (ClientApp.app() != null)
				ClientApp.app().postError("No results of " + elem.getName() + " in the runs " + runs, "Plot");
			return null;
		}
		layout.setHasToolbar(true);
		G2dDialog dialog = new G2dDialog(ClientApp.frame(), layout.getTitle(), false);
		dialog.configurePlotLayout(layout);
		dialog.setVisible(true);
		return dialog;
	}

	private static void add(ViewportLayout vp, TimeSeriesContainer tsc)
	{
		if (tsc != null)
			vp.addCurve("Y1", tsc);
	}

	/** A level over the times of the series (such as a reservoir's capacity). */
	private static TimeSeriesContainer level(TimeSeriesContainer like, double value, String name)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		like.clone(tsc);
		tsc.values = new double[like.numberValues];
		java.util.Arrays.fill(tsc.values, value);
		tsc.version = name;
		return tsc;
	}
}

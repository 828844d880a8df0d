package hec2.wat.plugin.hs.ui;

import com.rma.ui.DefaultContentNode;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The node of a Hydrologic Sampling alternative in a simulation's content tree: the plug-in's
 * icon, with a node for each of its output reports. The plots B to F read the results of all
 * lifecycles; the text report and the hydrograph and forecast plots (A, AA) show one lifecycle, so
 * in a risk-analysis simulation they are listed below a node of each lifecycle that has results
 * (the plots open on its first event).
 */
public class HydrologicSamplingModelContentNode extends hec2.wat.ui.ModelContentNode
{
	private static final long serialVersionUID = 1L;

	/** The commands of the reports of one lifecycle. */
	private static final List<String> LIFECYCLE_COMMANDS = Arrays.asList("plotA", "plotAA", "outputReport");

	public HydrologicSamplingModelContentNode(WatSimulation sim, ModelAlternative modelAlt)
	{
		super(sim, modelAlt);
	}

	protected void addOutputNodes(WatSimulation sim, WatPlugin plugin, ModelAlternative modelAlt, List<OutputElement> reports)
	{
		// Outside a risk-analysis simulation, or with no reports, every report is listed flat
		// under the alternative.
		if (!(sim instanceof FrmSimulation) || reports == null)
		{
			super.addOutputNodes(sim, plugin, modelAlt, reports);
			return;
		}
		List<OutputElement> whole = new ArrayList<OutputElement>();
		List<OutputElement> ofLifecycle = new ArrayList<OutputElement>();
		for (OutputElement report : reports)
		{
			(LIFECYCLE_COMMANDS.contains(report.getCommand()) ? ofLifecycle : whole).add(report);
		}
		super.addOutputNodes(sim, plugin, modelAlt, whole);
		FrmSimulation frm = (FrmSimulation) sim;
		// Lifecycles are numbered from 1 to getNumberLifeCycles inclusive. With no lifecycle
		// reports, the loop does not run.
		for (int lifecycle = 1; !ofLifecycle.isEmpty() && lifecycle <= frm.getNumberLifeCycles(); lifecycle++)
		{
			int realization = frm.getRealizationForLifeCycle(lifecycle);
			// Each lifecycle gets its own copy of the alternative, so every node keeps its own
			// compute options and modelAlt itself is not changed.
			ModelAlternative lcAlt = (ModelAlternative) modelAlt.clone();
			ComputeOptions co = frm.getComputeOptions(lcAlt);
			// Event 1 is used, so the plots of a lifecycle open on its first event.
			frm.fillComputeOptions(co, lcAlt, realization, lifecycle, 1, frm.getRunTimeWindow());
			lcAlt.setComputeOptions(co);
			// A lifecycle without its results file gets no node.
			if (!new File(HydrologicSamplingAlt.getXmlFileName(co)).isFile())
			{
				continue;
			}
			DefaultContentNode lcNode = new DefaultContentNode(WatI18n.getI18n("FRM.RealizationTxt").getText() + " " + realization
				+ ", " + WatI18n.getI18n("FRM.LifeCycleTxt").getText() + " " + lifecycle);
			for (OutputElement report : ofLifecycle)
			{
				lcNode.add(new WatProject.OutputNode(sim, plugin, lcAlt, report));
			}
			add(lcNode);
		}
	}
}

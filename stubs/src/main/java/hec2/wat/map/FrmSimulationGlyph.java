// Stand-in for the host's map glyph of a risk-analysis simulation: drawn as a simulation's, its outputs shown for the whole simulation or a lifecycle.
package hec2.wat.map;

import hec.map.MapPanel;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.util.WatI18n;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Each output action of an element is a submenu: the whole simulation (the options of its
 * output reports, realization, lifecycle and event -1), then each lifecycle computed (whose
 * folder is there), with the options of its first event.
 */
public class FrmSimulationGlyph extends WatSimulationGlyph
{
	private final FrmSimulation _frm;

	public FrmSimulationGlyph(MapPanel panel, FrmSimulation sim)
	{
		super(panel, sim);
		_frm = sim;
	}

	protected JMenuItem outputItem(String name, OutputElement element, WatPlugin plugin, ModelAlternative modelAlt)
	{
		JMenu menu = new JMenu(name);
		menu.add(super.outputItem(_frm.getName(), element, plugin, modelAlt));
		for (int lifecycle = 1; lifecycle <= _frm.getNumberLifeCycles(); lifecycle++)
		{
			int realization = _frm.getRealizationForLifeCycle(lifecycle);
			if (!new File(_frm.getLifecycleDirectory(realization, lifecycle)).isDirectory())
				continue;
			ModelAlternative lcAlt = (ModelAlternative) modelAlt.clone();
			ComputeOptions co = _frm.getComputeOptions(lcAlt);
			_frm.fillComputeOptions(co, lcAlt, realization, lifecycle, 1, _frm.getRunTimeWindow());
			lcAlt.setComputeOptions(co);
			menu.add(super.outputItem(WatI18n.getI18n("FRM.RealizationTxt").getText() + " " + realization + ", "
				+ WatI18n.getI18n("FRM.LifeCycleTxt").getText() + " " + lifecycle, element, plugin, lcAlt));
		}
		return menu;
	}
}

// Stand-in for the host's map glyph of a risk-analysis simulation: drawn as a simulation's.
package hec2.wat.map;

import hec.map.MapPanel;

import hec2.wat.model.FrmSimulation;

public class FrmSimulationGlyph extends WatSimulationGlyph
{
	public FrmSimulationGlyph(MapPanel panel, FrmSimulation sim)
	{
		super(panel, sim);
	}
}

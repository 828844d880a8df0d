// Stand-in for the host's map glyph of a simulation: its name on the map.
package hec2.wat.map;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;

import hec2.wat.model.WatSimulation;

import java.awt.Graphics;

public class WatSimulationGlyph extends MapGlyph
{
	public WatSimulationGlyph(MapPanel panel, WatSimulation sim)
	{
		super(panel, sim);
	}

	/** The names of the simulations shown, one under the other at the top left. */
	public void draw(Graphics g, MapScale scale)
	{
		g.drawString(getMap().getName(), 10, 20 + 15 * getMapPanel().glyphList().indexOf(this));
	}
}

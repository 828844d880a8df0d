// Stand-in for the map library's stream alignment glyph: draws the reaches of the project's stream alignment.
package hec.map.streamAlignment;

import com.rma.model.StreamAlignmentContainer;

import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.model.StreamElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class StreamAlignmentGlyph extends MapGlyph
{
	private final StreamAlignmentContainer _alignment;

	public StreamAlignmentGlyph(MapPanel panel, StreamAlignmentContainer alignment)
	{
		super(panel, null);
		_alignment = alignment;
		WorldRect extent = new WorldRect();
		for (StreamElement reach : alignment.getReaches())
			for (WorldPt p : reach.getPoints())
				extent.grow(p);
		if (!extent.isEmpty())
			panel.growRegionExtents(extent);
	}

	public StreamAlignmentContainer getStreamAlignment()
	{
		return _alignment;
	}

	public void draw(Graphics g, MapScale scale)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.BLUE);
		g2.setStroke(new BasicStroke(2f));
		for (StreamElement reach : _alignment.getReaches())
		{
			WorldPt[] p = reach.getPoints();
			for (int i = 0; i + 1 < p.length; i++)
				g2.drawLine(scale.e2x(p[i].e), scale.n2y(p[i].n), scale.e2x(p[i + 1].e), scale.n2y(p[i + 1].n));
			if (p.length > 0)
				g2.drawString(reach.getName(), scale.e2x(p[0].e) + 4, scale.n2y(p[0].n) - 4);
		}
	}
}

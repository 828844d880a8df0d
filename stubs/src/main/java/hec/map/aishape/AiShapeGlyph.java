// Stand-in for the map library's shapefile glyph: draws the shapes of a shapefile layer, the chosen ones highlighted.
package hec.map.aishape;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class AiShapeGlyph extends MapGlyph
{
	private final Set<Integer> _highlighted = new HashSet<Integer>();

	public AiShapeGlyph(MapPanel panel, AiShapeMap map)
	{
		super(panel, map);
	}

	public AiShapeMap getShapeMap()
	{
		return (AiShapeMap) getMap();
	}

	public List<AiShapeObject> getShapes()
	{
		return getShapeMap().getShapes();
	}

	public Vector<AiShapeFieldDescriptor> getFieldDescriptors()
	{
		return getShapeMap().getFieldDescriptors();
	}

	/** The shapefile's shape type (3 polyline, 5 polygon, ...). */
	public int getMapType()
	{
		return getShapeMap().getType();
	}

	/** Highlights the shapes of the indices, and only those, at the next drawing. */
	public void setHighlighted(int[] shapes)
	{
		_highlighted.clear();
		for (int i : shapes)
			_highlighted.add(i);
	}

	public void draw(Graphics g, MapScale scale)
	{
		Graphics2D g2 = (Graphics2D) g;
		List<AiShapeObject> shapes = getShapes();
		for (int s = 0; s < shapes.size(); s++)
		{
			boolean lit = _highlighted.contains(s);
			g2.setColor(lit ? Color.RED : new Color(120, 80, 20));
			g2.setStroke(new BasicStroke(lit ? 4f : 2f));
			for (WorldPt[] part : shapes.get(s).getParts())
				for (int i = 0; i + 1 < part.length; i++)
					g2.drawLine(scale.e2x(part[i].e), scale.n2y(part[i].n), scale.e2x(part[i + 1].e), scale.n2y(part[i + 1].n));
		}
	}
}

// Stand-in for the map library's glyph of a float grid: each cell filled in the colour of its value.
package hec.map.aidem;

import hec.map.ElevationGlyphDataRecord;
import hec.map.GlyphDataRecord;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import rma.util.ColorContour;
import rma.util.LinearColorContour;

/** The colours are those of the colour scale in the map identifier's drawing record (a blue scale without one), up to the grid's highest value, as opaque as the record says; no-data cells are not drawn. */
public class AiDemFltGlyph extends MapGlyph
{
	public AiDemFltGlyph(MapPanel panel, AiDemFltMap map)
	{
		super(panel, map);
	}

	public void draw(Graphics g, MapScale scale)
	{
		AiDemFltMap map = (AiDemFltMap) getMap();
		GlyphDataRecord data = map.getMapIdentifier().getGlyphDataRecord();
		ElevationGlyphDataRecord record = data instanceof ElevationGlyphDataRecord ? (ElevationGlyphDataRecord) data : null;
		ColorContour contour = record == null || record.getColorContour() == null ? new LinearColorContour() : record.getColorContour();
		if (record != null && record.getAlpha() < 1 && g instanceof Graphics2D)
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, record.getAlpha()));
		WorldRect ext = map.getExtent();
		double size = map.getGridCellSize().width();
		int cols = (int) Math.round(ext.width() / size), rows = (int) Math.round(ext.height() / size);
		float[][] values = new float[rows][cols];
		double max = Double.NEGATIVE_INFINITY;
		WorldPt pt = new WorldPt();
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
			{
				pt.init(ext.w + (c + 0.5) * size, ext.n - (r + 0.5) * size);
				values[r][c] = map.getElevation(pt);
				if (values[r][c] != map.getNoDataValue())
					max = Math.max(max, values[r][c]);
			}
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
			{
				if (values[r][c] == map.getNoDataValue())
					continue;
				g.setColor(contour.getColor(values[r][c], max));
				int x = scale.e2x(ext.w + c * size), y = scale.n2y(ext.n - r * size);
				g.fillRect(x, y, scale.e2x(ext.w + (c + 1) * size) - x, scale.n2y(ext.n - (r + 1) * size) - y);
			}
	}

	/** The value of the cell under the mouse. */
	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		AiDemFltMap map = (AiDemFltMap) getMap();
		float value = map.getElevation(wpt);
		return value == map.getNoDataValue() ? null : String.valueOf(value);
	}
}

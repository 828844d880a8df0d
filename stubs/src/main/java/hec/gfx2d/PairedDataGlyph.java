// Stand-in for the plotting library's glyph of a data set: one line for each drawn curve.
package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Curve c takes the c-th line properties the caller gave; a curve without them gets the next
 * colour of the viewport. The legend text is the properties' label, else the curve's label.
 */
public class PairedDataGlyph extends G2dGlyph
{
	private final List<G2dLineProperties> _props = new ArrayList<G2dLineProperties>();
	/** The curves the lines were built from; data given new curves later get new lines when drawn. */
	private double[][] _builtFrom;

	public PairedDataGlyph(Viewport view, G2dObject obj, Scale scl)
	{
		super(view, obj, scl);
	}

	/** Sets the properties of the curves and builds their lines. */
	public void setLineProperties(List<G2dLineProperties> props)
	{
		_props.clear();
		for (int c = 0; c < Math.max(_object.getCurveCount(), props == null ? 0 : props.size()); c++)
		{
			G2dLineProperties p = props != null && c < props.size() ? props.get(c) : null;
			_props.add(p != null ? p : _viewport.nextDefaultProperties());
		}
		update(_object, "properties");
	}

	/** Rebuilds the lines from the data set, e.g. after curves were shown or hidden. */
	public void update(G2dObject obj, String reason)
	{
		_object = obj;
		_glyphLines.clear();
		if (!(obj instanceof G2dData))
			return;
		G2dData data = (G2dData)obj;
		_builtFrom = data.ydata;
		for (int c = 0; c < data.getCurveCount(); c++)
		{
			while (_props.size() <= c)
				_props.add(_viewport.nextDefaultProperties());
			double[] y = data.getYValues(c);
			if (!data.isCurveDrawn(c) || y == null)
				continue;
			G2dLineProperties p = _props.get(c);
			G2dLine line = new G2dLine();
			line.setProperties(p);
			line.addLineData(data.getXValues(), y, Math.min(y.length, data.getXValues().length));
			line.setScale(_scale);
			line.setGlyph(this);
			line.setLabel(p._label != null ? p._label : data.getCurveLabel(c));
			_glyphLines.add(line);
		}
	}

	public void draw(Graphics g)
	{
		if (_object instanceof G2dData && ((G2dData)_object).ydata != _builtFrom)
		{
			update(_object, "data");
			SwingUtilities.invokeLater(() -> _viewport._panel.getLegendPanel().refreshLegendItems());
		}
		super.draw(g);
	}
}

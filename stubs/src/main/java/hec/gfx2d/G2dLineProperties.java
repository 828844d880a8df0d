// Stand-in for the plotting library's line properties: how one curve's line, symbols and fill are drawn.
package hec.gfx2d;

import java.awt.Color;

import rma.util.RmaDrawConst;

public class G2dLineProperties implements Cloneable
{
	public static final float[] DASH_STYLE_PATTERN = RmaDrawConst.DASH_STYLE_PATTERN;

	public float _lineWidth = 1f;
	public Color _lineColor = Color.BLACK;
	/** Dash pattern as java.awt.BasicStroke takes it; null draws a solid line. */
	public float[] _lineStylePattern;
	public boolean _drawLine = true;
	public boolean _drawPoints;
	/** 0 square, 1 open circle, 2 triangle, 3 inverted triangle, 4 diamond, 5 plus, 6 cross, 7 filled circle. */
	public int _symbolType = 1;
	public float _symbolSize = 6f;
	public Color _pointLineColor = Color.BLACK;
	public Color _pointFillColor = Color.BLACK;
	public Color _fillColor = Color.BLACK;
	/** 0 no fill, 1 fill from the line down to the bottom of the plot, 2 from the line up to the top. */
	public int _fillType;
	/** Percent of transparency of the fill. */
	public int _fillTransparency;
	/** 1 draws the line as steps: level until the next point, then up or down. */
	public int _lineStepStyle;
	/** 1 draws period data (values over an interval) as steps; paired data follow _lineStepStyle alone. */
	public int _periodStepStyle;
	/** Percent of transparency of the line. */
	public int _lineTransparency;
	/** Legend text; null takes the curve's own label. */
	public String _label;

	public void setLineColor(Color color)
	{
		_lineColor = color;
	}

	public void setLineWidth(float width)
	{
		_lineWidth = width;
	}

	public void setLineStepStyle(int style)
	{
		_lineStepStyle = style;
	}

	public void setPeriodStepStyle(int style)
	{
		_periodStepStyle = style;
	}

	public void setLineTransparency(int percent)
	{
		_lineTransparency = percent;
	}

	public void setSymbolFillColor(Color color)
	{
		_pointFillColor = color;
	}

	public void setSymbolLineColor(Color color)
	{
		_pointLineColor = color;
	}

	public void setDrawLine(boolean drawLine)
	{
		_drawLine = drawLine;
	}

	public void setDrawPoints(boolean drawPoints)
	{
		_drawPoints = drawPoints;
	}

	public G2dLineProperties clone()
	{
		try
		{
			return (G2dLineProperties)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

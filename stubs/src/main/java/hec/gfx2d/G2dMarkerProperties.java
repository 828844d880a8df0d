// Stand-in for the plotting library's marker properties: a labelled straight line at one value of an axis.
package hec.gfx2d;

import java.awt.Color;

public class G2dMarkerProperties implements Cloneable
{
	public boolean drawLine = true;
	public boolean drawLabel;
	/** Axis the value belongs to: 0 X1 (a vertical line), 1 Y1 (a horizontal line), 2 X2, 3 Y2. */
	public int drawOnAxis;
	public Color lineColor = Color.BLACK;
	public float[] lineStylePattern;
	public float lineWidth = 1f;
	public String markerLabel = "";
	public double markerValue;

	public void setLinePattern(float[] pattern)
	{
		lineStylePattern = pattern;
	}

	G2dMarkerProperties copy()
	{
		try
		{
			return (G2dMarkerProperties)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

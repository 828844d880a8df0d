// Stand-in for the widget library's drawing constants: the dash pattern of a dashed line.
package rma.util;

public class RmaDrawConst
{
	/** Dash and gap lengths, as java.awt.BasicStroke takes them. */
	public static final float[] DASH_STYLE_PATTERN = {8f, 4f};
}

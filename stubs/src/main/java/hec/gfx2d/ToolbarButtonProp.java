// Stand-in for the plotting library's description of an extra toolbar tool: its images, tip and mouse tool class.
package hec.gfx2d;

public class ToolbarButtonProp
{
	/** Resource paths of the button images: normal, pressed, under the mouse and selected. */
	public String up, down, over, on;
	/** Class name of the G2dMouseAdapter that works while the button is selected. */
	public String adapter;
	public String toolTipText;
}

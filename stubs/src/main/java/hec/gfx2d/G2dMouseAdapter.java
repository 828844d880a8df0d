// Stand-in for the plotting library's mouse tool base: a mouse listener working on one viewport.
package hec.gfx2d;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public class G2dMouseAdapter extends MouseInputAdapter
{
	protected Viewport _viewport;

	/** The cursor the viewport shows while this tool is idle. */
	public Cursor getCursor()
	{
		return Cursor.getDefaultCursor();
	}

	protected boolean pressedButton1(MouseEvent e)
	{
		return SwingUtilities.isLeftMouseButton(e);
	}
}

// Stand-in for the widget library's window utilities.
package rma.swing;

import java.awt.Frame;
import java.awt.Window;

public class WindowUtilities
{
	/** Brings the window to the front, restoring a frame made an icon. */
	public static void toFront(Window w)
	{
		if (w == null)
			return;
		if (w instanceof Frame && (((Frame) w).getExtendedState() & Frame.ICONIFIED) != 0)
			((Frame) w).setExtendedState(((Frame) w).getExtendedState() & ~Frame.ICONIFIED);
		w.toFront();
	}
}

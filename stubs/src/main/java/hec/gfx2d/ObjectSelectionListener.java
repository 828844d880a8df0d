// Stand-in for the plotting library's listener to clicks on plotted objects.
package hec.gfx2d;

import java.util.EventListener;

public interface ObjectSelectionListener extends EventListener
{
	void objectSelectionChanged(ObjectSelectionEvent e);
}

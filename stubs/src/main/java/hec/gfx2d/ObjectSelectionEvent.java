// Stand-in for the plotting library's selection event: a plotted object was clicked.
package hec.gfx2d;

import java.util.EventObject;

public class ObjectSelectionEvent extends EventObject
{
	private final Object _selected;

	public ObjectSelectionEvent(Object source, Object selected)
	{
		super(source);
		_selected = selected;
	}

	public Object getSelectedObject()
	{
		return _selected;
	}
}

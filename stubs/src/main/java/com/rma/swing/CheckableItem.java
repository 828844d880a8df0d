// Stand-in for the framework's checkable item: an object with a checked state, as a CheckBoxList shows it.
package com.rma.swing;

public class CheckableItem
{
	private final Object _object;
	private boolean _selected;

	public CheckableItem(Object object)
	{
		_object = object;
	}

	public Object getObject()
	{
		return _object;
	}

	public boolean isSelected()
	{
		return _selected;
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
	}

	@Override
	public String toString()
	{
		return String.valueOf(_object);
	}
}

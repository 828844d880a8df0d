// Stand-in for the widget library's object label: a JLabel that carries an object and shows its text.
package rma.swing;

import javax.swing.JLabel;

public class RmaJObjectLabel extends JLabel
{
	private final Object _object;

	public RmaJObjectLabel(Object object)
	{
		super(String.valueOf(object));
		_object = object;
	}

	public Object getObject()
	{
		return _object;
	}
}

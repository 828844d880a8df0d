// Stand-in for the data library's event of a file chosen in a file chooser field.
package hec.event;

import hec.gui.AbstractFileChooserField;

import java.util.EventObject;

public class FileSelectedEvent extends EventObject
{
	public FileSelectedEvent(AbstractFileChooserField source)
	{
		super(source);
	}

	/** The field whose file was chosen. */
	public AbstractFileChooserField getSource()
	{
		return (AbstractFileChooserField) super.getSource();
	}
}

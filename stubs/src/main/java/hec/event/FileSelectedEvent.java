// Stand-in for the data library's event of a file chosen in a file field.
package hec.event;

import java.util.EventObject;

public class FileSelectedEvent extends EventObject
{
	public FileSelectedEvent(Object source)
	{
		super(source);
	}
}

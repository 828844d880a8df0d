// Stand-in for the widget library's reflective listener of several sources: each source's action calls the method named for it.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class ReflectMultiListener implements ActionListener
{
	private final List<Object[]> _entries = new ArrayList<Object[]>();

	/** Registers the method of the target for actions of the source; returns this listener, to add to the source. */
	public ActionListener add(Object target, Object source, String method)
	{
		_entries.add(new Object[] {target, source, method});
		return this;
	}

	public void actionPerformed(ActionEvent e)
	{
		for (Object[] entry : new ArrayList<Object[]>(_entries))
		{
			if (entry[1] == e.getSource())
				ReflectListener.invoke(entry[0], (String) entry[2]);
		}
	}
}

// Stand-in for the widget library's dialog: a JDialog that its widgets mark modified.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import rma.lang.Modifiable;

public class RmaJDialog extends JDialog implements Modifiable
{
	private boolean _modified;
	private boolean _ignoreModifiedEvents;

	public RmaJDialog()
	{
		super();
	}

	public RmaJDialog(Frame parent)
	{
		super(parent);
	}

	public RmaJDialog(Dialog parent)
	{
		super(parent);
	}

	public RmaJDialog(Dialog parent, String title)
	{
		super(parent, title);
	}

	public RmaJDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}

	public RmaJDialog(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}

	public RmaJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	public RmaJDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
	}

	public RmaJDialog(Frame parent, String title)
	{
		super(parent, title);
	}

	/** The size the dialog opens with. */
	public void setDefaultSize(int width, int height)
	{
		setSize(width, height);
	}

	/** Empties the text fields of the dialog. */
	public void clearForm()
	{
		clear(getContentPane());
	}

	private static void clear(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextComponent)
			{
				((JTextComponent) child).setText("");
			}
			else if (child instanceof Container)
			{
				clear((Container) child);
			}
		}
	}

	/** Whether the dialog's form holds unsaved changes (its widgets mark it when the user changes them). */
	public boolean isModified()
	{
		return _modified;
	}

	/** Changes are not marked while modified events are ignored. */
	public void setModified(boolean modified)
	{
		if (!(modified && _ignoreModifiedEvents))
			_modified = modified;
	}

	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}
}

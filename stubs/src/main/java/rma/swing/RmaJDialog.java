// Stand-in for the widget library's dialog: a plain JDialog.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

public class RmaJDialog extends JDialog
{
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
}

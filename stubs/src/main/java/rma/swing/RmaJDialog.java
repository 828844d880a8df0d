// Stand-in for the widget library's dialog: a plain JDialog.
package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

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
}

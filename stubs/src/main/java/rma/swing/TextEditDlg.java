// Stand-in for the widget library's text dialog: a dialog that shows a text to read or edit.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextEditDlg extends JDialog
{
	private final JTextArea _text = new JTextArea();

	public TextEditDlg(Dialog parent, boolean modal)
	{
		super(parent, modal);
		_text.setLineWrap(true);
		_text.setWrapStyleWord(true);
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
	}

	public void setEditable(boolean editable)
	{
		_text.setEditable(editable);
	}

	public void setText(String text)
	{
		_text.setText(text);
		_text.setCaretPosition(0);
	}
}

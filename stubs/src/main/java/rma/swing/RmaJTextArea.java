// Stand-in for the widget library's text area: a JTextArea that tracks whether its text was changed and tells the editor above.
package rma.swing;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.lang.Modifiable;

public class RmaJTextArea extends JTextArea implements Modifiable
{
	private final ModifiedState _state = new ModifiedState(this);

	public RmaJTextArea()
	{
		this("");
	}

	public RmaJTextArea(int rows, int columns)
	{
		this("");
		setRows(rows);
		setColumns(columns);
	}

	public RmaJTextArea(String text)
	{
		super(text);
		getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				_state.changed();
			}

			public void removeUpdate(DocumentEvent e)
			{
				_state.changed();
			}

			public void changedUpdate(DocumentEvent e)
			{
			}
		});
	}

	public boolean isModified()
	{
		return _state.isModified();
	}

	public void setModified(boolean modified)
	{
		_state.set(modified);
	}

	/** The text colour while the area holds a change. */
	public void setChangeColor(Color color)
	{
		_state.setChangeColor(color);
	}
}

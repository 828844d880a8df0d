// Stand-in for the widget library's text field: a JTextField that tracks whether its text was changed and tells the editor above.
package rma.swing;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.function.Predicate;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import rma.lang.Modifiable;

public class RmaJTextField extends JTextField implements Modifiable
{
	private ModifiedState _state;
	private DocumentListener _listener;
	private String _lastGood = "";
	private Predicate<String> _check;

	public RmaJTextField()
	{
		super();
		_state = new ModifiedState(this);
		_listener = new DocumentListener()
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
		};
		getDocument().addDocumentListener(_listener);
	}

	@Override
	public void setDocument(Document doc)
	{
		Document old = getDocument();
		if (old != null && _listener != null)
		{
			old.removeDocumentListener(_listener);
		}
		super.setDocument(doc);
		if (doc != null && _listener != null)
		{
			doc.addDocumentListener(_listener);
		}
	}

	public boolean isModified()
	{
		return _state.isModified();
	}

	public void setModified(boolean modified)
	{
		_state.set(modified);
	}

	/** Empties the field. */
	public void clearPerformed()
	{
		setText("");
	}

	/** The text colour while the field holds a change. */
	public void setChangeColor(Color color)
	{
		_state.setChangeColor(color);
	}

	/** Whether a change is passed up to the editor. */
	public void setFowardModifiedEvents(boolean forward)
	{
		_state.setForward(forward);
	}

	@Override
	public void setText(String text)
	{
		super.setText(text);
		_lastGood = getText();
	}

	/**
	 * The verifier tells whether the text passes the check (given the trimmed text), changing
	 * nothing, so it may be asked from a document listener. When the field loses focus, text that
	 * fails is replaced by the last text that passed or was set by the program. Emptying a field
	 * that was empty before always passes.
	 */
	void setCheck(Predicate<String> check)
	{
		_check = check;
		setInputVerifier(new InputVerifier()
		{
			public boolean verify(JComponent input)
			{
				return passesCheck();
			}

			public boolean shouldYieldFocus(JComponent source, JComponent target)
			{
				if (passesCheck())
				{
					_lastGood = getText();
				}
				else
				{
					Toolkit.getDefaultToolkit().beep();
					setText(_lastGood);
				}
				return true;
			}
		});
	}

	/** Whether the text passes the field's check (which may also put it in the field's form). */
	boolean passesCheck()
	{
		String text = getText().trim();
		return _check == null || _check.test(text) || text.isEmpty() && _lastGood.trim().isEmpty();
	}
}

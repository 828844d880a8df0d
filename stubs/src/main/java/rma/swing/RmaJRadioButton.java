// Stand-in for the widget library's radio button: a JRadioButton that tracks whether it was changed and tells the editor above.
package rma.swing;

import javax.swing.JRadioButton;

import rma.lang.Modifiable;

public class RmaJRadioButton extends JRadioButton implements Modifiable
{
	private final ModifiedState _state = new ModifiedState(this);

	public RmaJRadioButton()
	{
		this("");
	}

	public RmaJRadioButton(String text)
	{
		super(text);
		addItemListener(e -> _state.changed());
	}

	public boolean isModified()
	{
		return _state.isModified();
	}

	public void setModified(boolean modified)
	{
		_state.set(modified);
	}

	/** Clears the button. */
	public void clearPerformed()
	{
		setSelected(false);
	}

	/** Whether selecting the button counts as a modification. */
	public void setModifiable(boolean modifiable)
	{
		_state.setModifiable(modifiable);
	}
}

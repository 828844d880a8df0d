// Stand-in for the widget library's combo box: a JComboBox that tracks whether its selection was changed and tells the editor above.
package rma.swing;

import java.awt.Color;
import java.awt.event.ItemEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import rma.lang.Modifiable;

public class RmaJComboBox<E> extends JComboBox<E> implements Modifiable
{
	private final ModifiedState _state = new ModifiedState(this);

	public RmaJComboBox()
	{
		super();
		listen();
	}

	public RmaJComboBox(ComboBoxModel<E> model)
	{
		super(model);
		listen();
	}

	public RmaJComboBox(E[] items)
	{
		super(items);
		listen();
	}

	private void listen()
	{
		addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				_state.changed();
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

	/** Whether a change of selection counts as a modification. */
	public void setModifiable(boolean modifiable)
	{
		_state.setModifiable(modifiable);
	}

	/** The text colour while the selection is a change. */
	public void setChangeColor(Color color)
	{
		_state.setChangeColor(color);
	}
}

// Stand-in for the widget library's spinner: a JSpinner that tracks whether its value was changed and tells the editor above.
package rma.swing;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import rma.lang.Modifiable;

public class RmaJSpinner extends JSpinner implements Modifiable
{
	private final ModifiedState _state = new ModifiedState(this);

	public RmaJSpinner(SpinnerModel model)
	{
		super(model);
		addChangeListener(e -> _state.changed());
	}

	public boolean isModified()
	{
		return _state.isModified();
	}

	public void setModified(boolean modified)
	{
		_state.set(modified);
	}
}

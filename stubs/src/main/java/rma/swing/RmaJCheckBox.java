// Stand-in for the widget library's check box: a JCheckBox that tracks whether it was changed and tells the editor above.
package rma.swing;

import javax.swing.JCheckBox;

import rma.lang.Modifiable;

public class RmaJCheckBox extends JCheckBox implements Modifiable
{
	private final ModifiedState _state = new ModifiedState(this);

	public RmaJCheckBox(String text)
	{
		this(text, false);
	}

	public RmaJCheckBox(String text, boolean selected)
	{
		super(text, selected);
		addItemListener(e -> _state.changed());
	}

	/** Names the component that this box labels, for assistive technology. */
	public void setLabelFor(java.awt.Component component)
	{
		putClientProperty("labeledBy", this);
		if (component instanceof javax.swing.JComponent)
		{
			((javax.swing.JComponent) component).putClientProperty("labeledBy", this);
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

	/** Clears the box. */
	public void clearPerformed()
	{
		setSelected(false);
	}
}

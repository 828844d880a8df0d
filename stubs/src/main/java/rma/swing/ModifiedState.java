// Helper of the widget stand-ins (rma.swing): one widget's modified flag, its change colour and the passing of a change to the editor above.
package rma.swing;

import java.awt.Color;

import javax.swing.JComponent;

import rma.util.RMAUtil;

/**
 * A change made to a modifiable widget (by the user or by the program) marks it modified, shows
 * it in the change colour, if one is set, and marks the nearest Modifiable above it (the panel or
 * editor), unless forwarding is off. Clearing the flag brings the normal colour back.
 */
final class ModifiedState
{
	private final JComponent _owner;
	private boolean _modified;
	private boolean _modifiable = true;
	private boolean _forward = true;
	private Color _changeColor;
	private Color _normalColor;

	ModifiedState(JComponent owner)
	{
		_owner = owner;
	}

	void changed()
	{
		if (_modifiable)
		{
			set(true);
		}
	}

	boolean isModified()
	{
		return _modified;
	}

	void set(boolean modified)
	{
		_modified = modified;
		if (_changeColor != null)
		{
			if (modified && !_changeColor.equals(_owner.getForeground()))
			{
				_normalColor = _owner.getForeground();
				_owner.setForeground(_changeColor);
			}
			else if (!modified && _normalColor != null)
			{
				_owner.setForeground(_normalColor);
				_normalColor = null;
			}
		}
		if (modified && _forward)
		{
			RMAUtil.setParentModified(_owner);
		}
	}

	void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}

	void setForward(boolean forward)
	{
		_forward = forward;
	}

	void setChangeColor(Color color)
	{
		_changeColor = color;
	}
}

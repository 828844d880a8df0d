// Stand-in for the data library's named type: an object with a name, a description and a modified state that listeners follow.
package hec.lang;

import hec.event.ModifiableListener;

import java.util.ArrayList;
import java.util.List;

import rma.lang.Modifiable;

public class NamedType implements Modifiable, Comparable
{
	protected String _name = "";
	private String _description = "";
	private boolean _modified;
	private boolean _ignoreModifiedEvents;
	private final List<ModifiableListener> _listeners = new ArrayList<>();

	public NamedType()
	{
	}

	public NamedType(String name)
	{
		_name = name;
	}

	public NamedType(String name, String description)
	{
		_name = name;
		_description = description;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		if (name != null && !name.equals(_name))
		{
			_name = name;
			setModified(true);
		}
	}

	/** Named types are ordered by name. */
	public int compareTo(Object other)
	{
		return getName().compareTo(((NamedType) other).getName());
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		if (description != null && !description.equals(_description))
		{
			_description = description;
			setModified(true);
		}
	}

	public boolean isModified()
	{
		return _modified;
	}

	/** A change of state is told to the listeners; while modified events are ignored, nothing is marked. */
	public void setModified(boolean modified)
	{
		if (modified && _ignoreModifiedEvents)
			return;
		boolean changed = modified != _modified;
		_modified = modified;
		if (changed)
		{
			for (ModifiableListener l : new ArrayList<>(_listeners))
				l.modifiedStateChanged(this, modified);
		}
	}

	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	public void addModifiableListener(ModifiableListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
			_listeners.add(listener);
	}

	public String toString()
	{
		return _name;
	}
}

// Stand-in for the framework's editor: an internal window of the main window's desktop.
package com.rma.editors;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

import org.jdom.Element;

import rma.lang.Modifiable;

public abstract class DataEditor extends JInternalFrame implements Modifiable
{
	private boolean _modified;
	private boolean _ignoreModified;

	public DataEditor()
	{
		super("", true, true, true, true);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** Brings the editor to the front of the desktop and selects it. */
	public void activate()
	{
		try
		{
			if (isIcon())
				setIcon(false);
			toFront();
			setSelected(true);
		}
		catch (PropertyVetoException e)
		{
		}
	}

	public boolean isModified()
	{
		return _modified;
	}

	/** While modified events are ignored (as a form is filled), a change does not mark the editor. */
	public void setModified(boolean modified)
	{
		if (!(modified && _ignoreModified))
			_modified = modified;
	}

	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModified = ignore;
	}

	/** Hook to place the editor (subclasses restore it from the preferences). */
	protected void setLocation()
	{
	}

	public boolean shouldSaveLayout()
	{
		return true;
	}

	/** Restores the bounds that saveState wrote. */
	public void loadState(Element parent)
	{
		Element e = parent.getChild("Bounds");
		if (e != null)
		{
			setBounds(Integer.parseInt(e.getAttributeValue("x", "0")), Integer.parseInt(e.getAttributeValue("y", "0")),
				Integer.parseInt(e.getAttributeValue("w", "400")), Integer.parseInt(e.getAttributeValue("h", "300")));
		}
	}

	public void saveState(Element node)
	{
		Element e = new Element("Bounds");
		e.setAttribute("x", String.valueOf(getX()));
		e.setAttribute("y", String.valueOf(getY()));
		e.setAttribute("w", String.valueOf(getWidth()));
		e.setAttribute("h", String.valueOf(getHeight()));
		node.addContent(e);
	}
}

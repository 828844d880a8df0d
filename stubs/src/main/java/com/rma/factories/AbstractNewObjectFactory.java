// Stand-in for the framework's base factory of new objects of a named type.
package com.rma.factories;

import com.rma.util.I18n;

import javax.swing.JComponent;

public abstract class AbstractNewObjectFactory implements NewObjectFactory
{
	private final I18n _i18n;

	/** @param i18n the object type's name */
	public AbstractNewObjectFactory(I18n i18n)
	{
		_i18n = i18n;
	}

	/** Opens the object picked in the open panel. */
	public abstract void openObject(JComponent objectPanel);

	public String toString()
	{
		return _i18n.getText();
	}
}

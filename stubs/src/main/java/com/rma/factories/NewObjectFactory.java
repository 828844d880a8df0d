// Stand-in for the framework's factory of new objects: a panel to ask for one and the object made from it.
package com.rma.factories;

import javax.swing.JComponent;

public interface NewObjectFactory
{
	JComponent createNewObjectPanel();

	/** A panel to pick an existing object; null when the factory offers none. */
	JComponent createOpenObjectPanel();

	Object createObject(JComponent objectPanel);
}

// Stand-in for the framework's listener to a change of an object's modified state (the data library's, under this name).
package com.rma.event;

import rma.lang.Modifiable;

public interface ModifiableListener extends hec.event.ModifiableListener
{
	void modifiedStateChanged(Modifiable obj, boolean modified);
}

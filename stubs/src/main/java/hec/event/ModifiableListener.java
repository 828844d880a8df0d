// Stand-in for the data library's listener to a change of an object's modified state.
package hec.event;

import rma.lang.Modifiable;

public interface ModifiableListener
{
	void modifiedStateChanged(Modifiable obj, boolean modified);
}

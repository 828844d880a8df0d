// Stand-in for the framework's handler of mouse clicks on the objects of a map.
package com.rma.client;

import hec.lang.NamedType;
import hec.map.LocalPt;

public interface MapMouseHandler
{
	/** @return true when the handler showed a popup menu for the object */
	boolean objectPopupMenu(NamedType data, LocalPt pt);

	boolean objectPopupMenu(NamedType[] data, LocalPt pt);

	/** @return true when the handler dealt with the double click */
	boolean objectDoubleClick(NamedType data, LocalPt pt);
}

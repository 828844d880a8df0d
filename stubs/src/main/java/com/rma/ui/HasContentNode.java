// Stand-in for the framework's interface of tree nodes that list content nodes.
package com.rma.ui;

import java.util.List;

public interface HasContentNode
{
	List getContentNodes();
}

// Stand-in for the framework's folder of working-set managers (maps).
package com.rma.ui;

public abstract class WorkingSetContainerNode extends AbstractContainerNode
{
	public WorkingSetContainerNode(String name)
	{
		super(name);
	}
}

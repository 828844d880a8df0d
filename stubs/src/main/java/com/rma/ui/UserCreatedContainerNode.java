// Stand-in for the framework's folder of managers that the user creates.
package com.rma.ui;

public abstract class UserCreatedContainerNode extends AbstractContainerNode
{
	public UserCreatedContainerNode(String name)
	{
		super(name);
	}
}

/*
 * Tree container node titled from localized text that groups CoincidentAnalysis objects,
 * identified by that class name, and it supplies no factory for creating new objects.
 */
package hec2.ssp.ui;

import com.rma.factories.NewObjectFactory;
import com.rma.ui.AbstractContainerNode;

import hec2.ssp.model.CoincidentAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Container node for Coincidents.
 * 
 */
public class CoincidentContainerNode
	extends AbstractContainerNode
{
	public CoincidentContainerNode()
	{
		super(SSPI18n.getI18n("Coincident.ContainerNode").getText());
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.AbstractContainerNode#getManagerType()
	 */
	public String getManagerType()
	{
		return CoincidentAnalysis.class.getName();
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.AbstractContainerNode#getFactory()
	 */
	public NewObjectFactory getFactory()
	{
		return null;
	}
}

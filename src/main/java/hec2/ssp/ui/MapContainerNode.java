/*
 * Tree container node for Map managers, labelled with the localized map type name, giving a new
 * MapFactory on each getFactory call.
 */
package hec2.ssp.ui;

import com.rma.factories.NewObjectFactory;
import com.rma.ui.WorkingSetContainerNode;

import hec2.ssp.model.Map;
import hec2.ssp.util.SSPI18n;

public class MapContainerNode extends WorkingSetContainerNode
{

	public MapContainerNode()
	{
		super(SSPI18n.getI18n("Map.Type").getText());
	}

	public String getManagerType()
	{
		return Map.class.getName();
	}

	public NewObjectFactory getFactory()
	{
		return new MapFactory();
	}

}

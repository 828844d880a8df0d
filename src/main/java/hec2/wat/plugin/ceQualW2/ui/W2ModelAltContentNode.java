/*
 * Content node for a model alternative; its constructor also looks up that alternative through the
 * plugin and casts the result to the W2 alternative type.
 */
package hec2.wat.plugin.ceQualW2.ui;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.ui.ModelAltContentNode;

public class W2ModelAltContentNode extends ModelAltContentNode
{

	public W2ModelAltContentNode(ModelAlternative modelAlt)
	{
		super(modelAlt);
		
		CeQualW2Alt w2Alt = (CeQualW2Alt) CeQualW2Plugin.getPlugin().getAlt(modelAlt);
	}

}

/*
 * Content node for an ECC model alternative; it passes the alternative to ModelAltContentNode and
 * looks up the matching EccAlt from the plugin singleton.
 */
package hec2.wat.plugin.ecc.ui;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ecc.EccPlugin;
import hec2.wat.plugin.ecc.model.EccAlt;
import hec2.wat.ui.ModelAltContentNode;

@SuppressWarnings("serial")
public class EccModelAltContentNode extends ModelAltContentNode {
	public EccModelAltContentNode(ModelAlternative modelAlt) {
		super(modelAlt);

		EccAlt alt = (EccAlt)EccPlugin.getPlugin().getAlt(modelAlt);
	}

}

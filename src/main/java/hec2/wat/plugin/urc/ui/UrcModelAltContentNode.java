/*
 * A tree node for a model alternative that passes it to the base node, then fetches the plugin's
 * matching alternative.
 */
package hec2.wat.plugin.urc.ui;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.urc.UrcPlugin;
import hec2.wat.plugin.urc.model.UrcAlt;
import hec2.wat.ui.ModelAltContentNode;

public class UrcModelAltContentNode extends ModelAltContentNode
{
    /**
     * Constructor.
     * @param ma The model alternative.
     */
    public UrcModelAltContentNode(ModelAlternative ma)
    {
        super(ma);
        // The cast throws ClassCastException if the plugin returns anything other than a UrcAlt.
        UrcAlt fcAlt = (UrcAlt)UrcPlugin.getPlugin().getAlt(ma);
    }
}

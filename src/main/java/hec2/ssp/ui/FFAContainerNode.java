package hec2.ssp.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 *
 * A ui implementation of {@link AbstractContainerNode} for FfaAnalysis objects.
 *
 */
public class FFAContainerNode extends AbstractContainerNode {

	/**
	 * The node label comes from the localized text under the key FFA.ContainerNode, so changing
	 * that key alters what the tree shows.
	 */
	public FFAContainerNode() {
		super(SSPI18n.getI18n("FFA.ContainerNode").getText());
	}

	/**
	 * Returns the FFAAnalysis class name, so the manager type string always follows a rename of
	 * that class.
	 */
	public String getManagerType() {
		return FFAAnalysis.class.getName();
	}
}

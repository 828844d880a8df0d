package hec2.ssp.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.ssp.model.SSPAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Project tree group that holds the container node of each analysis type (Bulletin 17B,
 * general frequency, volume frequency, ...); the analyses themselves sit in those containers.
 */
public class AnalysesContainerNode extends AbstractContainerNode
{
	/**
	 * The group's title in the project tree comes from the SSP resources.
	 */
	public AnalysesContainerNode()
	{
		super(SSPI18n.getI18n("Analyses.ContainerNode").getText());
	}

	/**
	 * The analyses interface: no manager has it as its class, so no manager is put directly in
	 * this group.
	 */
	public String getManagerType()
	{
		return SSPAnalysis.class.getName();
	}
}

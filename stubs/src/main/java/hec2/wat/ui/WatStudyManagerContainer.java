// Stand-in for the simulation host's project tree folder of the study's managers (StudyManagerNode children).
package hec2.wat.ui;

import com.rma.ui.AbstractContainerNode;

public class WatStudyManagerContainer extends AbstractContainerNode
{
	public WatStudyManagerContainer(String name)
	{
		super(name);
	}

	public String getManagerType()
	{
		return null;
	}
}

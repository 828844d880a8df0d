// Stand-in for the watershed study's project tree node of a study manager's objects.
package hec2.watershed.ui;

import hec2.watershed.model.StudyManager;

import javax.swing.tree.DefaultMutableTreeNode;

public class StudyManagerNode extends DefaultMutableTreeNode
{
	public StudyManagerNode(StudyManager manager)
	{
		super(manager);
	}
}

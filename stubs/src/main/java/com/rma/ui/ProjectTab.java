// Stand-in for the framework's project tab: the project tree above the content tree.
package com.rma.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class ProjectTab extends JPanel
{
	private final ContentTree _contentTree = new ContentTree();
	private final ProjectTree _projectTree;

	public ProjectTab()
	{
		super(new BorderLayout());
		_projectTree = createProjectTree(_contentTree);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_projectTree), new JScrollPane(_contentTree));
		split.setResizeWeight(0.75);
		add(split, BorderLayout.CENTER);
	}

	protected ProjectTree createProjectTree(ContentTree contentTree)
	{
		return new ProjectTree(contentTree);
	}

	public ContentTree getContentTree()
	{
		return _contentTree;
	}

	public ProjectTree getProjectTree()
	{
		return _projectTree;
	}
}

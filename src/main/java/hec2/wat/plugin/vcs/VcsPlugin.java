/*
 * VCSPluginManager opens and syncs these on project load, commits on save, and closes on close.
 */
package hec2.wat.plugin.vcs;

import com.rma.model.Project;

public interface VcsPlugin
{
	public void closeRepository(Project project);

	public boolean openRepository(Project project);
	
	public void syncDirectory(String folder);
	
	public void commitDirectory(String folder);
}

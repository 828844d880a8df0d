// Stand-in for the simulation host's interface of plug-ins told when the project is saved as a copy, to copy their own files.
package hec2.wat.plugin;

import com.rma.model.Project;

public interface SaveProjectAsPlugin
{
	boolean saveProjectAs(Project currentProject, Project saveAsProject);
}

package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Command that creates a duration analysis manager.
 */
public class NewDurationAnalysisCommand extends
		AbstractNewManagerCommand
{
	
	public NewDurationAnalysisCommand(Project project, String name, String descr, RmaFile dir) 
	{
		super(project, name, descr, dir);	
	}
	
	/**
	 * Creates a new Duration Analysis command for adding a new Duration Analysis with <code>project</code>
	 * that can be optionally added to the project.
	 * 
	 * @param project The project the command belongs.
	 * @param name The duration analysis name.
	 * @param descr The duration analysis' description.
	 * @param dir The path to save the duration analysis to.
	 * @param addToProject True if the new duration analysis should be added to <code>project</code>, 
	 * false otherwise.
	 */
	public NewDurationAnalysisCommand(
			Project project, 
			String name, 
			String descr, 
			RmaFile dir,
			boolean addToProject)
	{
		super(project, name, descr, dir);
		// Set after super() so it replaces the parent class default.
		_addToProject = addToProject;
	}

	@Override
	public String getExtension() {
		return SSPI18n.getI18n("Duration.FileExtension").getText();
	}

	@Override
	public String getManagerClass() {
		return DurationAnalysis.class.getName();
	}

	@Override
	public String getManagerType() {
		return SSPI18n.getI18n("Duration.ContainerNode").getText();
	}

}

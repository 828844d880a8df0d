package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Command that creates a general frequency analysis manager.
 */
public class NewGeneralFrequencyCommand extends
		AbstractNewManagerCommand
{	
	public NewGeneralFrequencyCommand(Project project, String name, String descr, RmaFile dir) 
	{
		super(project, name, descr, dir);	
	}
	
	/**
	 * Creates a new General Frequency command for adding a new General Frequency analysis with <code>project</code>
	 * that can be optionally added to the project.
	 * 
	 * @param project The project the command belongs.
	 * @param name The general frequency analysis name.
	 * @param descr The general frequency analysis' description.
	 * @param dir The path to save the general frequency analysis to.
	 * @param addToProject True if the new general frequency analysis should be added to <code>project</code>, 
	 * false otherwise.
	 */
	public NewGeneralFrequencyCommand(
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
	public String getExtension() 
	{
		return SSPI18n.getI18n("General.FileExtension").getText();
	}

	@Override
	public String getManagerClass() 
	{
		return GeneralFrequencyAnalysis.class.getName();
	}

	@Override
	public String getManagerType() 
	{
		return SSPI18n.getI18n("General.ContainerNode").getText();
	}
}

package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.DistributionFittingAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Command that creates a distribution fitting analysis manager.
 */
public class NewDistributionFittingAnalysisCommand extends
		AbstractNewManagerCommand
{

	public NewDistributionFittingAnalysisCommand(Project project, String name, String descr, RmaFile dir) 
	{
		super(project, name, descr, dir);	
	}
	
	/**
	 * Creates a new Distribution Fitting command for adding a new Distribution Fitting manager with <code>project</code>
	 * that can be optionally added to the project.
	 * 
	 * @param project The project the command belongs.
	 * @param name The distribution fitting manager's name.
	 * @param descr The distribution fitting manager's description.
	 * @param dir The path to save the distribution fitting manager to.
	 * @param addToProject True if the new distribution fitting manager should be added to <code>project</code>, 
	 * false otherwise.
	 */
	public NewDistributionFittingAnalysisCommand(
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
		return SSPI18n.getI18n("DistFitting.Analysis.FileExt").getText();
	}

	@Override
	public String getManagerClass() 
	{
		return DistributionFittingAnalysis.class.getName();
	}

	@Override
	public String getManagerType() 
	{
		return SSPI18n.getI18n("DistFitting.ContainerNode").getText();
	}
}

package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Command that creates a coincident frequency analysis manager.
 */
public class NewCoincidentFrequencyAnalysisCommand extends
							AbstractNewManagerCommand
{

	public NewCoincidentFrequencyAnalysisCommand(Project project, String name, String descr, RmaFile dir) 
	{
		super(project, name, descr, dir);	
	}
	
	/**
	 * Creates a new Coincident Frequency Analysis command for adding a new Coincident Frequency Analysis with <code>project</code>
	 * that can be optionally added to the project.
	 * 
	 * @param project The project the command belongs.
	 * @param name The coincident frequency analysis name.
	 * @param descr The coincident frequency analysis' description.
	 * @param dir The path to save the coincident frequency analysis to.
	 * @param addToProject True if the new coincident frequency analysis should be added to <code>project</code>, 
	 * false otherwise.
	 */
	public NewCoincidentFrequencyAnalysisCommand(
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
		return SSPI18n.getI18n("Coincident.Frequency.Analysis.File.Ext").getText();
	}

	@Override
	public String getManagerClass() {
		return CoincidentFrequencyAnalysis.class.getName();
	}

	@Override
	public String getManagerType() {
		return SSPI18n.getI18n("Coincident.Frequency.Analysis.Container.Node.Name").getText();
	}

}

package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Command that creates a curve combination analysis manager.
 */
public class NewCurveCombinationAnalysisCommand extends
		AbstractNewManagerCommand
{

	public NewCurveCombinationAnalysisCommand(Project project, String name, String descr, RmaFile dir) 
	{
		super(project, name, descr, dir);	
	}
	
	/**
	 * Creates a new Curve Combination Analysis command for adding a new Curve Combination Analysis with <code>project</code>
	 * that can be optionally added to the project.
	 * 
	 * @param project The project the command belongs.
	 * @param name The curve combination analysis name.
	 * @param descr The curve combination analysis' description.
	 * @param dir The path to save the curve combination analysis to.
	 * @param addToProject True if the new curve combination analysis should be added to <code>project</code>, 
	 * false otherwise.
	 */
	public NewCurveCombinationAnalysisCommand(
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
		return SSPI18n.getI18n("Curve.Combination.Analysis.File.Ext").getText();
	}

	@Override
	public String getManagerClass() {
		return CurveCombinationAnalysis.class.getName();
	}

	@Override
	public String getManagerType() {
		return SSPI18n.getI18n("Curve.Combination.Analysis.Conatiner.Node").getText();
	}

}

package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.BalancedHydrographAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Command that creates a balanced hydrograph analysis manager, saved with the localized balanced
 * hydrograph file extension.
 */
public class NewBalancedHydrographCommand extends AbstractNewManagerCommand 
{

	/**
	 * Creates a new Balanced Hydrograph command for adding a new balanced hydrograph with <code>project</code>
	 * 
	 * @param project The project the command belongs.
	 * @param name The balanced hydrograph name.
	 * @param descr The balanced hydrograph's description.
	 * @param dir The path to save the balanced hydrograph to.
	 */
	public NewBalancedHydrographCommand(Project project, String name, String descr, RmaFile dir) 
	{
		super(project, name, descr, dir);
	}
	
	/**
	 * Creates a new Balanced Hydrograph command for adding a new balanced hydrograph with <code>project</code>
	 * that can be optionally added to the project.
	 * 
	 * @param project The project the command belongs.
	 * @param name The balanced hydrograph name.
	 * @param descr The balanced hydrograph's description.
	 * @param dir The path to save the balanced hydrograph to.
	 * @param addToProject True if the new balanced hydrograph should be added to <code>project</code>, 
	 * false otherwise.
	 */
	public NewBalancedHydrographCommand(
			Project project, 
			String name, 
			String descr, 
			RmaFile dir,
			boolean addToProject)
	{
		super(project, name, descr, dir);
		// Set after super() so it overrides the parent class default for adding to the project.
		_addToProject = addToProject;
	}

	@Override
	public String getExtension() 
	{
		return SSPI18n.getI18n("BalancedHydrograph.FileExt").getText();
	}

	@Override
	public String getManagerClass() 
	{
		return BalancedHydrographAnalysis.class.getName();
	}

	@Override
	public String getManagerType() 
	{
		return SSPI18n.getI18n("BalancedHydrograph.ContainerNode").getText();
	}

}

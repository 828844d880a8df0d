/*
 * Tells AbstractNewManagerCommand to create a CoincidentAnalysis, with its file extension and
 * container node name read from localized resources; with only a four-argument constructor, the
 * project flag stays as the base class sets it.
 */
package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.CoincidentAnalysis;
import hec2.ssp.util.SSPI18n;

public class NewCoincidentCommand extends AbstractNewManagerCommand 
{

	public NewCoincidentCommand(Project proj, String name, String desc,
			RmaFile file) 
	{
		super(proj, name, desc, file);
	}

	@Override
	public String getExtension() 
	{
		return SSPI18n.getI18n("Coincident.FileExtension").getText();
	}

	@Override
	public String getManagerClass() 
	{
		return CoincidentAnalysis.class.getName();
	}

	@Override
	public String getManagerType() 
	{
		return SSPI18n.getI18n("Coincident.ContainerNode").getText();
	}

}

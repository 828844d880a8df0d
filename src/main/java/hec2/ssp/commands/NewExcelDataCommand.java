/*
 * A new-manager command whose three hooks each print a line to standard output and return null for
 * the extension, the manager class and the manager type.
 */
package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

public class NewExcelDataCommand extends AbstractNewManagerCommand 
{	
	public NewExcelDataCommand(
							Project proj, 
							String name, 
							String desc, 
							RmaFile file) 
	{
		super(proj, name, desc, file);
	}

	@Override
	public String getExtension()
	{
		System.out.println("NewExcelDataCommand.getExtension TODO implement me");
		return null;
	}

	@Override
	public String getManagerClass()
	{
		System.out.println("NewExcelDataCommand.getManagerClass TODO implement me");
		return null;
	}

	@Override
	public String getManagerType()
	{
		System.out.println("NewExcelDataCommand.getManagerType TODO implement me");
		return null;
	}

}

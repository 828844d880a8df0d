/*
 * Gives AbstractNewManagerCommand what it needs to create a Map manager: the class name, plus an
 * extension and a type label read from localized resources.
 */
package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.Map;
import hec2.ssp.util.SSPI18n;

public class NewMapCommand extends AbstractNewManagerCommand
{
	public NewMapCommand( 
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
		return SSPI18n.getI18n("Map.Extension").getText();
	}

	@Override
	public String getManagerClass() 
	{
		return Map.class.getName();
	}

	@Override
	public String getManagerType() 
	{
		return SSPI18n.getI18n("Map.Type").getText();
	}

}

/*
 * Builds a new Repository properties page for each request and passes on the command manager.
 */
package hec2.wat.plugin.vcs;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

public class VCSPluginPageFactory implements PropertyPageFactory 
{
	public PropertiesPage createPropertyPage(CommandManager cmdManager)
	{
		return new VCSPluginPage(cmdManager);
	}
}

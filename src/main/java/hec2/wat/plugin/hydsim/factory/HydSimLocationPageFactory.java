package hec2.wat.plugin.hydsim.factory;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.plugin.hydsim.ui.HydSimLocationPanel;

/**
 * Builds the properties page that edits the plugin-wide program locations.
 */
public class HydSimLocationPageFactory implements PropertyPageFactory
{
	public PropertiesPage createPropertyPage(CommandManager cmdManager)
	{
		// Each call builds a new page bound to the given command manager.
		return new HydSimLocationPanel(cmdManager);
	}
}

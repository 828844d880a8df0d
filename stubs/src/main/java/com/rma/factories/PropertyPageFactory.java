// Stand-in for the framework's factory of a page of the options dialog.
package com.rma.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;

public interface PropertyPageFactory
{
	PropertiesPage createPropertyPage(CommandManager cmdManager);
}

/*
 * Supplies the property page for a location: each request builds a new CeQualW2LocationPanel bound
 * to the given command manager.
 */
package hec2.wat.plugin.ceQualW2.factory;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.plugin.ceQualW2.ui.CeQualW2LocationPanel;

public class CeQualW2LocationPageFactory implements PropertyPageFactory
{
    @Override
    public PropertiesPage createPropertyPage(CommandManager cmdManager)
    {
        return new CeQualW2LocationPanel(cmdManager);
    }
}

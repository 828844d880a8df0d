/*
 * Supplies URC location property pages: each createPropertyPage call builds a new UrcLocationPanel
 * bound to the given command manager.
 */
package hec2.wat.plugin.urc.factory;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.plugin.urc.ui.UrcLocationPanel;

public class UrcLocationPageFactory implements PropertyPageFactory {
	public UrcLocationPageFactory() {}

	public PropertiesPage createPropertyPage(CommandManager cmdManager) {
		return new UrcLocationPanel(cmdManager);
	}

}

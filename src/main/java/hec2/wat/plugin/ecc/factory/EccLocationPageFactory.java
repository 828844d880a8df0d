/*
 * Supplies the property page for the ECC executable, preprocessor and postprocessor paths,
 * building a new EccLocationPanel on the given command manager at each call.
 */
package hec2.wat.plugin.ecc.factory;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.plugin.ecc.ui.EccLocationPanel;

public class EccLocationPageFactory implements PropertyPageFactory {
	public EccLocationPageFactory() {}

	public PropertiesPage createPropertyPage(CommandManager cmdManager) {
		return new EccLocationPanel(cmdManager);
	}

}

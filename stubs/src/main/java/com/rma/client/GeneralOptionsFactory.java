// Stand-in for the framework's General options page: the unit system values are shown in.
package com.rma.client;

import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;
import com.rma.model.Project;

import java.awt.FlowLayout;

import javax.swing.JComboBox;

public class GeneralOptionsFactory implements PropertyPageFactory
{
	public PropertiesPage createPropertyPage(CommandManager cmdManager)
	{
		final JComboBox<String> units = new JComboBox<>(new String[] {
			BrowserI18n.getI18n("Options.English").getText(), BrowserI18n.getI18n("Options.SI").getText()});
		PropertiesPage page = new PropertiesPage(new FlowLayout(FlowLayout.LEFT))
		{
			public void fillPanel(Project project)
			{
				units.setSelectedIndex(Browser.getBrowserFrame().getDisplayUnitSystem() == 2 ? 1 : 0);
			}

			public boolean savePanel(Project project)
			{
				Browser.getBrowserFrame().setDisplayUnitSystem(units.getSelectedIndex() + 1);
				return true;
			}

			public String getTabName()
			{
				return BrowserI18n.getI18n("Options.General").getText();
			}
		};
		page.setCommandManager(cmdManager);
		page.add(BrowserI18n.getI18n("Options.DisplayUnits").createJLabel());
		page.add(units);
		return page;
	}
}

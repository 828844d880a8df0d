// Stand-in for the host's options page of the hydraulics plug-in: whether its messages to the server are shown.
package hec2.plugin.com.impl;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;
import com.rma.model.Project;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;

public class RASPluginPageFactory implements PropertyPageFactory
{
	private final RasDebugger _debugger;

	public RASPluginPageFactory(RasDebugger debugger)
	{
		_debugger = debugger;
	}

	public PropertiesPage createPropertyPage(CommandManager cmdManager)
	{
		JCheckBox debugBox = new JCheckBox("Print the XML requests to the RAS server and its replies");
		PropertiesPage page = new PropertiesPage(new FlowLayout(FlowLayout.LEFT))
		{
			public void fillPanel(Project project)
			{
				debugBox.setSelected(_debugger.isDebugXml());
			}

			public boolean savePanel(Project project)
			{
				_debugger.setDebugXml(debugBox.isSelected());
				return true;
			}

			public String getTabName()
			{
				return "RAS";
			}
		};
		page.add(debugBox);
		page.setCommandManager(cmdManager);
		return page;
	}
}

// Stand-in for the simulation host's options page of the EFM plug-in: where the open project keeps its EFM projects.
package hec2.wat.plugin.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;
import com.rma.model.Project;

import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JLabel;

public class EfmPluginPageFactory implements PropertyPageFactory
{
	public PropertiesPage createPropertyPage(CommandManager cmdManager)
	{
		JLabel folder = new JLabel();
		PropertiesPage page = new PropertiesPage(new FlowLayout(FlowLayout.LEFT))
		{
			public void fillPanel(Project project)
			{
				boolean open = project != null && !project.isNoProject();
				folder.setText(open ? "EFM projects (*.efm) are read from " + new File(project.getProjectDirectory(), "efm") : "No project is open.");
			}

			public boolean savePanel(Project project)
			{
				return true;
			}

			public String getTabName()
			{
				return "EFM";
			}
		};
		page.add(folder);
		page.setCommandManager(cmdManager);
		return page;
	}
}

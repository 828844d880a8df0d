// Stand-in for the framework's options page listing the Java system properties.
package com.rma.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.BorderLayout;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SystemPropertiesPageFactory implements PropertyPageFactory
{
	public PropertiesPage createPropertyPage(CommandManager cmdManager)
	{
		Properties props = System.getProperties();
		TreeSet<String> names = new TreeSet<>(props.stringPropertyNames());
		Object[][] rows = new Object[names.size()][];
		int i = 0;
		for (String n : names)
		{
			rows[i++] = new Object[] {n, props.getProperty(n)};
		}
		final JTable table = new JTable(rows, new Object[] {"Property", "Value"});
		table.setEnabled(false);
		PropertiesPage page = new PropertiesPage(new BorderLayout())
		{
			public void fillPanel(Project project)
			{
			}

			public boolean savePanel(Project project)
			{
				return true;
			}

			public String getTabName()
			{
				return "System";
			}
		};
		page.add(new JScrollPane(table), BorderLayout.CENTER);
		return page;
	}
}

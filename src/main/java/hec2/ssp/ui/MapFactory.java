/*
 * Creates Map managers. createNewObjectPanel builds a NewMapObjectPanel rooted at the current
 * project directory. The base factory runs the NewMapCommand built by createCommand, and
 * createObject then copies the panel's checked maps into the new Map. No panel is offered for
 * opening an existing object.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.ssp.commands.NewMapCommand;
import hec2.ssp.model.Map;
import hec2.ssp.util.SSPI18n;

import java.util.List;

import javax.swing.JComponent;

/**
 * Factory to create new Map objects.
 *
 */
public class MapFactory extends AbstractNewManagerFactory implements 
NewObjectFactory 
{
	/**
	 * Create a new MapFactory 
	 */
	public MapFactory() 
	{
		super(SSPI18n.getI18n("MapFactory"));
	}

	public JComponent createNewObjectPanel()
	{
		NewMapObjectPanel panel = new NewMapObjectPanel();
		panel.setDirectory(Browser.getBrowserFrame().getCurrentProject().getProjectDirectory());
		return panel;
	}
	
	public JComponent createOpenObjectPanel()
	{
		return null;
	}

	protected AbstractNewManagerCommand createCommand(Project proj, String name, String desc, 
		RmaFile file)
	{
		return new NewMapCommand(proj, name, desc, file);
	}
	
	@Override
	public Object createObject(JComponent objectPanel)
	{
		// When the result is a Map, objectPanel must be a NewMapObjectPanel or the cast fails.
		Manager obj = (Manager)super.createObject(objectPanel);
		if (obj instanceof Map)
		{
			Map map = (Map)obj;
			NewMapObjectPanel panel = (NewMapObjectPanel)objectPanel;
			List maps = panel.getSelectedMaps();
			map.setMapsList(maps);
		}
		return obj;
	}
}

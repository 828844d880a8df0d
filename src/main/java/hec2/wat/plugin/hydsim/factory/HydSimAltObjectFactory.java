/*
 * Creates a HydSimAlt from the entries of a new-object panel. createNewObjectPanel shows a panel
 * with no file fields, an empty name, the plugin's existing alternative names, and the plugin's
 * folder inside the current project's folder. createObject then reads that panel back, adds the
 * alternative to the plugin, opens its editor and saves it. Opening an existing object is not
 * offered here.
 */
package hec2.wat.plugin.hydsim.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hydsim.HydSimPlugin;
import hec2.wat.plugin.hydsim.client.HydSimMessages;
import hec2.wat.plugin.hydsim.model.HydSimAlt;
import hec2.wat.plugin.hydsim.util.HydSimI18n;

import javax.swing.JComponent;

/**
 * Creates new alternatives for the plugin in its folder of the project.
 */
public class HydSimAltObjectFactory extends AbstractNewObjectFactory implements NewObjectFactory
{
	private HydSimPlugin _plugin;

	public HydSimAltObjectFactory(HydSimPlugin plugin)
	{
		super(HydSimI18n.getI18n(HydSimMessages.NEW_ALT_NAME));
		_plugin=plugin;
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel=new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		panel.setName("");
		panel.setExistingNamesList(_plugin.getAlternativeList());
		// Folder of the new alternative: the project folder, a separator, then the plugin's
		// folder.
		panel.setDirectory(Project.getCurrentProject().getProjectDirectory()+RmaFile.separator+_plugin.getPluginDirectory());
		return panel;
	}

	@Override
	public Object createObject(JComponent objectPanel)
	{
		GenericNewObjectPanel panel=(GenericNewObjectPanel)objectPanel;
		HydSimAlt alt=new HydSimAlt(panel.getSelectedName());
		alt.setDescription(panel.getSelectedDescription());
		// The file is the chosen folder, a separator, the alternative's name and the plugin's
		// alternative extension, so the name "Base" gives Base plus that extension in that folder.
		alt.setFile(FileManagerImpl.getFileManager().getFile(panel.getSelectedFile().getPath()+RmaFile.separator+alt.getName()+_plugin.getAltFileExtension()));
		alt.setProject(Project.getCurrentProject());
		_plugin.addAlternative(alt);
		_plugin.editAlternative(alt);
		// The alternative is written only after it has been added to the plugin and its editor has
		// been called.
		alt.saveData();
		return alt;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		// No open panel is given, and openObject does nothing.
		return null;
	}

	@Override
	public void openObject(JComponent objectPanel)
	{
	}
}

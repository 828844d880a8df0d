package hec2.wat.plugin.hs.factories;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import javax.swing.JComponent;

/**
 * Creates new Hydrologic Sampling alternatives in the plugin's folder of the project; opening
 * existing objects is not supported by this factory.
 */
public class HydrologicSamplingAltObjectFactory extends AbstractNewObjectFactory
{
	private HydrologicSamplingPlugin _plugin;

	public HydrologicSamplingAltObjectFactory(HydrologicSamplingPlugin plugin)
	{
		super(HydrologicSamplingI18n.getI18n("HSNew.Title.Create"));
		_plugin = plugin;
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		Project p = Project.getCurrentProject();
		// The name field starts empty.
		panel.setName("");
		// The names of the alternatives already there cannot be taken again.
		panel.setExistingNamesList(_plugin.getAlternativeList());
		// The folder is the project folder joined with the plugin folder.
		panel.setDirectory(p.getProjectDirectory() + RmaFile.separator + _plugin.getPluginDirectory());
		return panel;
	}

	/**
	 * The new alternative gets its file in the chosen folder, is added to the plugin, opened in
	 * its editor and saved at once, so that its file exists.
	 */
	@Override
	public Object createObject(JComponent objectPanel)
	{
		GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
		HydrologicSamplingAlt hsAlt = new HydrologicSamplingAlt(panel.getSelectedName());
		hsAlt.setDescription(panel.getSelectedDescription());
		// The alternative's name goes into the file name as entered, followed by HS_EXTN.
		hsAlt.setFile(FileManagerImpl.getFileManager().getFile(panel.getSelectedFile().getPath() + RmaFile.separator
				+ hsAlt.getName() + HydrologicSamplingPlugin.HS_EXTN));
		hsAlt.setProject(Project.getCurrentProject());
		_plugin.addAlternative(hsAlt);
		_plugin.editAlternative(hsAlt);
		hsAlt.saveData();
		return hsAlt;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		// Opening existing objects is not supported, so there is no open panel.
		return null;
	}

	@Override
	public void openObject(JComponent objectPanel)
	{
	}
}

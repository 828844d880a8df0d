/*
 * Creates a new ECC alternative through a name-and-description dialog. createNewObjectPanel
 * prepares the panel: file controls are hidden, the plugin's existing alternative names are
 * supplied, and the default directory is set under the project. createObject reads that same panel
 * back into an EccAlt. The new alternative is registered with the plugin, opened for editing, and
 * then saved.
 */
package hec2.wat.plugin.ecc.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.ecc.EccPlugin;
import hec2.wat.plugin.ecc.model.EccAlt;
import hec2.wat.plugin.ecc.util.EccI18n;

import javax.swing.JComponent;

public class EccAltObjectFactory extends AbstractNewObjectFactory implements NewObjectFactory {
	private EccPlugin _plugin;

	public EccAltObjectFactory(EccPlugin fcp) {
		super(EccI18n.getI18n("Eec.NewAlt.Name"));
		_plugin = fcp;
	}

	@Override
	public JComponent createNewObjectPanel() {
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		Project p = Project.getCurrentProject();
		// set default name
		panel.setName("");
		// set existing names
		panel.setExistingNamesList(_plugin.getAlternativeList());
		// set default selected path
		panel.setDirectory(p.getProjectDirectory() + RmaFile.separator + _plugin.getPluginDirectory());
		
		return panel;
	}

	@Override
	public Object createObject(JComponent objectPanel) {
		// The cast expects the component made by createNewObjectPanel; any other component type
		// throws ClassCastException.
		GenericNewObjectPanel panel = (GenericNewObjectPanel)objectPanel;
		
		EccAlt fc = new EccAlt();
		fc.setName(panel.getSelectedName());
		fc.setDescription(panel.getSelectedDescription());
		// The path is the chosen directory, then the name, then the plugin's extension; for
		// example, directory D, name Res1 and extension X give D/Res1X. The name must already be
		// set above for this to work.
		fc.setFile(FileManagerImpl.getFileManager().getFile(panel.getSelectedFile().getPath() + RmaFile.separator + fc.getName() + _plugin.getAltFileExtension()));
		fc.setProject(Project.getCurrentProject());
		_plugin.addAlternative(fc);
		_plugin.editAlternative(fc);
		// save right away so the alternative file exists on disk
		fc.saveData();
		return fc;
	}

	@Override
	public JComponent createOpenObjectPanel() {
		return null;
	}

	@Override
	public void openObject(JComponent objectPanel) {
	}
}

package hec2.wat.plugin.pm.factories;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.PMI18n;
import hec2.wat.plugin.pm.PMPlugin;

import javax.swing.JComponent;

/**
 * Factory to create a new PM alternative. 
 */
public class PMAltObjectFactory
	extends AbstractNewObjectFactory
{
	private PMPlugin _plugin;
	
	/**
	 * PMAltObjectFactory
	 * @param fcp
	 */
	public PMAltObjectFactory(PMPlugin fcp)
	{
		super(PMI18n.getI18n("PMNew.Title.Create"));
		_plugin = fcp;
	}
	/**
	 * Creates a panel that the user can enter information to create a new 
	 * object.
	 * @return JComponent
	 */
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		Project p = Project.getCurrentProject();
		panel.setName("");
		panel.setExistingNamesList(_plugin.getAlternativeList());
		// Alternatives live in a "pm" folder under the project directory.
		panel.setDirectory(p.getProjectDirectory()+RmaFile.separator+"pm");
		return panel;
	}

	public Object createObject(JComponent objectPanel)
	{
		GenericNewObjectPanel panel = (GenericNewObjectPanel)objectPanel;
		
		PMAlternative pmAlt = new PMAlternative();
		pmAlt.setName(panel.getSelectedName());
		pmAlt.setDescription(panel.getSelectedDescription());
		FileManager fileManager = FileManagerImpl.getFileManager();
		// File name is the alternative name plus ".pm", so the name must be valid as a file name.
		pmAlt.setFile(fileManager.getFile(
								panel.getSelectedFile().getPath() +RmaFile.separator+ pmAlt.getName()+".pm"));

		// Written to disk before being registered and opened in the editor.
		pmAlt.saveData();
		_plugin.addAlternative(pmAlt);
		_plugin.editAlternative(pmAlt);
		return pmAlt;
	}

	/**
	 * This factory doesn't support opening objects.
	 * @return JComponent
	 */
	public JComponent createOpenObjectPanel()
	{
		// Returning null marks that opening existing objects is not offered.
		return null;
	}

	/**
	 * This factory doesn't support opening objects.
	 * @param openObjectPanel
	 */
	public void openObject(JComponent openObjectPanel)
	{
	}

}

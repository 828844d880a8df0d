/*
 * Creates new URC alternatives through the host's new-object flow. createNewObjectPanel builds a
 * name and description panel with its file controls hidden, seeded with the plugin's existing
 * alternative names and the plugin directory under the current project. createObject reads that
 * same panel back, builds a UrcAlt with a file path made from it, registers the alternative with
 * the plugin, opens it for editing, and then saves it. Opening an existing object returns no panel
 * and does nothing.
 */
package hec2.wat.plugin.urc.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.urc.UrcPlugin;
import hec2.wat.plugin.urc.model.UrcAlt;
import hec2.wat.plugin.urc.util.UrcI18n;

import javax.swing.JComponent;

public class UrcAltObjectFactory extends AbstractNewObjectFactory 
    implements NewObjectFactory
{

    private UrcPlugin _plugin;
    
    public UrcAltObjectFactory(UrcPlugin fcp)
    {
        super(UrcI18n.getI18n("Urc.NewAlt.Name"));
        _plugin = fcp;
    }

    @Override
    public JComponent createNewObjectPanel() 
    {
        GenericNewObjectPanel panel = new GenericNewObjectPanel();
        panel.setFileComponentsVisible(false);
        
        Project p = Project.getCurrentProject();
        panel.setName("");
        // The panel gets the names already in use by the plugin's alternatives.
        panel.setExistingNamesList(_plugin.getAlternativeList());
        panel.setDirectory(p.getProjectDirectory() + RmaFile.separator + 
            _plugin.getPluginDirectory());
        return panel;
    }

    @Override
    public Object createObject(JComponent op) 
    {
        // The cast requires op to be the panel built by createNewObjectPanel; any other component
        // throws ClassCastException.
        GenericNewObjectPanel panel = (GenericNewObjectPanel)op;        
        UrcAlt fc = new UrcAlt();
        
        fc.setName(panel.getSelectedName());
        fc.setDescription(panel.getSelectedDescription());
        // The path is directory + separator + name + extension, with no separator before the
        // extension, so directory D, name Base and extension E give D/BaseE.
        fc.setFile(FileManagerImpl.getFileManager().getFile(
            panel.getSelectedFile().getPath() + RmaFile.separator + fc.getName() + 
            _plugin.getAltFileExtension()));
        
        fc.setProject(Project.getCurrentProject());
        
        _plugin.addAlternative(fc);
        
        // The alternative is registered before it is edited, and saveData runs only after
        // editAlternative returns, so it writes the alternative as it stands at that point.
        _plugin.editAlternative(fc);
                
        fc.saveData();
        
        
        return fc;
    }

    @Override
    public JComponent createOpenObjectPanel() 
    {
        return null;
    }

    @Override
    public void openObject(JComponent op) 
    {
        
    }

}

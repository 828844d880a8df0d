/*
 * Groups Bulletin 17B analyses in the project tree under a localized name, sorted
 * case-insensitively. createNewObject opens a new Bullentin17BEditor on the desktop, fills its
 * data list, fills the form with no analysis and then shows it.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.ui.UserCreatedContainerNode;

import hec.lang.NamedType;

import hec2.ssp.editors.AbstractFrequencyEditor;
import hec2.ssp.editors.Bullentin17BEditor;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.util.SSPI18n;

public class Bullentin17bContainerNode extends UserCreatedContainerNode
{

    private AbstractFrequencyEditor _editor;

    public Bullentin17bContainerNode()
    {
        super(SSPI18n.getI18n("Bulletin17B.ContainerNode").getText());
        _caseInsensitiveSort = true;
    }

    /**
     * Used to get the manager types that this group is reponsible for.
     * @return a string of the manager types.
     */
 
    public String getManagerType() {return Bulletin17BAnalysis.class.getName();}


    protected void createNewObject(String title)
    {
    	_editor = new Bullentin17BEditor();
    	Browser.getBrowserFrame().addEditorToDesktop(_editor, 1);
    	_editor.fillDataCombo();
    	_editor.fillForm((NamedType)null);
    	_editor.setVisible(true);	
    }

    protected boolean shouldSort()
    {
        return true;
    }
}

package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.ui.UserCreatedContainerNode;

import hec.lang.NamedType;

import hec2.ssp.editors.BalancedHydrographEditor;
import hec2.ssp.model.BalancedHydrographAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Project tree group holding balanced hydrograph analyses, sorted by name without regard to case.
 */
public class BalancedHydrographAnalysisContainerNode extends UserCreatedContainerNode
{

    private BalancedHydrographEditor _editor;

    /**
     * Construct the container node with its localized name.
     */
    public BalancedHydrographAnalysisContainerNode()
    {
        super(SSPI18n.getI18n("BalancedHydrograph.ContainerNode").getText());
        _caseInsensitiveSort = true;
    }

    /**
     * Used to get the manager types that this group is reponsible for.
     * @return a string of the manager types.
     */
 
    public String getManagerType() {return BalancedHydrographAnalysis.class.getName();}


    /**
     * Return true to sort this groups contents.
     * @return true to sort on display
     */
    
    protected boolean shouldSort()
    {
        return true;
    }
    
    /**
     * Opens a blank editor on the desktop; the title argument is not used. The data combo is
     * filled before fillForm(null) so the empty form has data sets to choose from.
     */
    protected void createNewObject(String title)
    {
    	_editor = new BalancedHydrographEditor();
    	
    	Browser.getBrowserFrame().addEditorToDesktop(_editor, 1);
    	_editor.fillDataCombo();
    	_editor.fillForm((NamedType)null);
    	_editor.setVisible(true);	
    }
}

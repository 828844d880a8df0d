package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.ui.UserCreatedContainerNode;

import hec.lang.NamedType;

import hec2.ssp.editors.CoincidentFrequencyAnalysisEditor;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Project tree container for coincident frequency analyses; its children are sorted by name
 * without regard to case.
 */
public class CoincidentFrequencyAnalysisConatainerNode extends UserCreatedContainerNode
{
    private CoincidentFrequencyAnalysisEditor _editor;

    public CoincidentFrequencyAnalysisConatainerNode()
    {
        super(SSPI18n.getI18n("Coincident.Frequency.Analysis.Container.Node.Name").getText());
        _caseInsensitiveSort = true;
    }
    
    /**
     * Override this to be the type of object that the derived node manages.
     * Should return the class name of the subclass of NamedType associated with the node.
     */
    public String getManagerType() { return CoincidentFrequencyAnalysis.class.getName(); }

    
    public boolean shouldSort()
    {
        return true;
    }

    /**
     * The editor is added to the desktop before it is filled, and a null object makes the form
     * start as a new analysis; the title is not used.
     */
    protected void createNewObject(String title)
    {
        _editor = new CoincidentFrequencyAnalysisEditor();
        Browser.getBrowserFrame().addEditorToDesktop(_editor, 1);
        _editor.fillDataCombo();
        _editor.fillForm((NamedType)null);
        _editor.setVisible(true);
    }
}

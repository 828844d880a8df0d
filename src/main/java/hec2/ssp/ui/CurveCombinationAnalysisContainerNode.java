package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.ui.UserCreatedContainerNode;

import hec.lang.NamedType;

import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Project tree container for curve combination analyses; children are sorted by name without
 * regard to case.
 */
public class CurveCombinationAnalysisContainerNode extends UserCreatedContainerNode
{
    private CurveCombinationAnalysisEditor _editor;

    public CurveCombinationAnalysisContainerNode()
    {
        super(SSPI18n.getI18n("Curve.Combination.Analysis.Conatiner.Node").getText());
        _caseInsensitiveSort = true;
    }
    
    /**
     * Override this to be the type of object that the derived node manages.
     * Should return the class name of the subclass of NamedType associated with the node.
     */
    public String getManagerType() { return CurveCombinationAnalysis.class.getName(); }

    
    public boolean shouldSort()
    {
        return true;
    }

    /**
     * The editor is placed on the desktop before filling, and a null object gives a blank form for
     * a new analysis; the title is not used.
     */
    protected void createNewObject(String title)
    {
        _editor = new CurveCombinationAnalysisEditor();
        Browser.getBrowserFrame().addEditorToDesktop(_editor, 1);
        _editor.fillDataCombo();
        _editor.fillForm((NamedType)null);
        _editor.setVisible(true);
    }
}

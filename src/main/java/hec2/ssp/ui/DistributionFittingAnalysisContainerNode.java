/*
 * Gives the project tree a sortable container, with case-insensitive sorting, for distribution
 * fitting analyses. Creating a new item opens an empty fitting editor on the desktop. The editor
 * is filled with a null object, its data combo is filled, and only then is it made visible.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.ui.UserCreatedContainerNode;

import hec.lang.NamedType;

import hec2.ssp.editors.DistributionFittingEditor;
import hec2.ssp.model.DistributionFittingAnalysis;
import hec2.ssp.util.SSPI18n;

public class DistributionFittingAnalysisContainerNode extends UserCreatedContainerNode {
    private DistributionFittingEditor _editor;

    public DistributionFittingAnalysisContainerNode() {
        super(SSPI18n.getI18n("DistFitting.ContainerNode").getText());
        // This flag is set after super so that it overrides whatever the parent constructor
        // leaves, and shouldSort returning true makes it apply.
        _caseInsensitiveSort = true;
    }

    public String getManagerType() {
        return DistributionFittingAnalysis.class.getName();
    }

    @Override
    protected boolean shouldSort() {
        return true;
    }

    @Override
    protected void createNewObject(String title) {
        // Each create replaces the stored editor, so only the most recent one stays referenced.
        _editor = new DistributionFittingEditor();
        Browser.getBrowserFrame().addEditorToDesktop(_editor, 1);
        _editor.fillForm((NamedType)null);
        _editor.fillDataCombo();
        _editor.setVisible(true); 
    }
}

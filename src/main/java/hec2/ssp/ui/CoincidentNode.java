/*
 * Project tree node for a coincident analysis. It keeps one editor per node, creating it on the
 * first request and handing back the same instance afterwards.
 */
package hec2.ssp.ui;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import hec2.ssp.editors.CoincidentEditor;
import hec2.ssp.model.CoincidentAnalysis;

import java.util.List;

import javax.swing.Icon;

public class CoincidentNode extends ManagerNode
{    
    private CoincidentEditor _editor;

    
    public CoincidentNode()
    {
        super("");
    }
    
    public CoincidentNode(Object obj)
    {
        super(obj);
    }
    
    public DataEditor getEditor()
    {
        if(_editor == null)
        {
            _editor = new CoincidentEditor();
        }

        // Reloads the node's analysis into the editor on every call, whether the editor is new or
        // reused.
        _editor.setCoincidentAnalysis(getCoincident());
        return _editor;
    }

    public CoincidentAnalysis getCoincident()
    {
        // The cast throws ClassCastException if the managed object is not a CoincidentAnalysis.
        return (CoincidentAnalysis)getManager();
    }

    public List getContentNodes() {
        return null;
    }

    public Icon getIcon() {
        return null;
    }

}

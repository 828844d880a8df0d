/*
 * Exposes a curve combination analysis as a project tree node: it lazily creates and reuses one
 * editor, and lists summary child nodes built from the analysis input. The analysis is the node's
 * manager, cast on each read. getEditor and getContentNodes both bring an already visible editor
 * forward instead of rebuilding it, and setEditor lets callers replace the cached editor.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;

import hec.data.Parameter;

import hec2.gfa.model.ConfidenceLimitType;
import hec2.gfa.model.CurveCombinationInput;
import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

public class CurveCombinationAnalysisNode extends SspManagerNode
{
	/**
	 * Loaded once and shared by every instance of this node class.
	 */
	private static Icon _icon = RmaImage.getImageIcon("Images/cc.gif");
	/**
	 * Cached across calls so repeated opens reuse one editor window; closeEditor only hides it and
	 * keeps the reference.
	 */
	private CurveCombinationAnalysisEditor _editor;
	/**
	 * Constructor for the CurveCombinationAnalysisNode object
	 */
	public CurveCombinationAnalysisNode()
	{
		super("");
	}

	public CurveCombinationAnalysisNode(Object obj)
	{
		super(obj);
	}

	public DataEditor getEditor()
	{
		// The wait cursor covers editor construction, and the finally block restores the default
		// cursor even if construction or loading throws.
		Browser.getBrowserFrame().getProjectTree().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
            if(_editor == null)
                _editor = new CurveCombinationAnalysisEditor();
            else if(_editor.isVisible())
            	_editor.activate();
            // Loads the analysis only into a hidden editor, which includes a newly built one; a
            // visible editor was just activated and keeps its current contents.
            if(!_editor.isVisible())
                _editor.setCurveCombinationAnalysis(getCurveCombinationAnalysis());
            return _editor;
        }
        finally
        {
            Browser.getBrowserFrame().getProjectTree().setCursor(Cursor.getDefaultCursor());
        }
	}

    public void closeEditor()
    {
        if(_editor != null)
            _editor.setVisible(false);
    }
    
	public boolean hasEditor()
	{
		return true;
	}

	/**
	 *  Gets the curveCombinationAnalysis object from the manager
	 *
	 * @return    The curveCombinationAnalysis value
	 */
	public CurveCombinationAnalysis getCurveCombinationAnalysis()
	{
		// Throws ClassCastException if the manager is not a CurveCombinationAnalysis.
		return (CurveCombinationAnalysis) getManager();
	}

	public List getContentNodes()
	{
		if(_editor!=null && _editor.isVisible())
		{
			_editor.toFront();
			_editor.activate();
		}
		
		List<ContentTreeNode> nodes = new ArrayList<ContentTreeNode>();
		DefaultContentNode node;
		String label;
		CurveCombinationAnalysis analysis = getCurveCombinationAnalysis();
		CurveCombinationInput input =analysis.getInput();
		label = SSPI18n.getI18n("CC.Analysis.Number.Of.Curves").getText();
		// Each child node text is the localized label, a colon and the value; a label with 3
		// curves gives "<label>:3".
		node = new DefaultContentNode(label+":"+input.getNumberOfCurves());
		nodes.add(node);
		label = SSPI18n.getI18n("CC.Analysis.General.Tab.Data.Type").getText();
		String dataType = hec.data.Parameter.getParamString(input.getParamID());
		node = new DefaultContentNode(label+":"+dataType);
		nodes.add(node);
		label = SSPI18n.getI18n("CC.Analysis.Confidence.Limit.Panel").getText();
		ConfidenceLimitType confType = input.getConfidenceLimitOption();
		node = new DefaultContentNode(label+":"+confType);
		nodes.add(node);
		// The last node reports whether the analysis currently holds results.
		if(analysis.hasResults())
			node = new DefaultContentNode("Computed");
		else
			node = new DefaultContentNode("Not Computed");
		nodes.add(node);
		
		return nodes;
	}
	public Icon getIcon()
	{
		return _icon;
	}

	public void setEditor(CurveCombinationAnalysisEditor editor)
	{
		_editor = editor;
	}
	
}

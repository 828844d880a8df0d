/*
 * Tree node that wraps one FFAAnalysis manager and hands out an editor for it.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;

import hec2.ssp.editors.FFAEditor;
import hec2.ssp.model.FFAAnalysis;

import java.util.List;

import javax.swing.Icon;

/**
 *
 * A ui implementation of {@link ManagerNode} for FfaAnalysis objects.
 *
 */
public class FFANode extends ManagerNode {

	private FFAEditor _editor;

	public FFANode() {
		super("");
	}

	public FFANode(Object manager) {
		super(manager);
	}

	/**
	 * Builds the editor once per node, then on every call reloads it with the current project's
	 * FFAAnalysis list and this node's analysis.
	 */
	public DataEditor getEditor() {
		if (_editor == null) {
			_editor = new FFAEditor();
		}

		Project proj = Browser.getBrowserFrame().getCurrentProject();
		_editor.setSelectionList(proj.getManagerListForType(FFAAnalysis.class));
		_editor.setFFAAnalysis(getFFAAnalysis());
		return _editor;
	}

	public FFAAnalysis getFFAAnalysis() {
		// The cast throws ClassCastException if this node wraps a manager of any other type.
		return (FFAAnalysis) getManager();
	}

	public List getContentNodes() {
		return null;
	}

	public Icon getIcon() {
		return null;
	}
}

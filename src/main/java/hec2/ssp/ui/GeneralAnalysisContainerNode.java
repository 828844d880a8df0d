/*
 * Container node that groups general frequency analyses. Its children are always sorted, ignoring
 * case, and creating a new item opens a blank GeneralFrequencyEditor on the desktop.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.ui.UserCreatedContainerNode;

import hec.lang.NamedType;

import hec2.ssp.editors.GeneralFrequencyEditor;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * This node is a place-holder for the GeneralFrequency editors.
 * 
 * 
 */
public class GeneralAnalysisContainerNode extends UserCreatedContainerNode
{
	private GeneralFrequencyEditor _editor;

	/**
	 * Constructor
	 */
	public GeneralAnalysisContainerNode()
	{
		super(SSPI18n.getI18n("General.ContainerNode").getText());
		// Used together with shouldSort returning true, this orders child names without regard to
		// case.
		_caseInsensitiveSort = true;
	}

	public String getManagerType() 
	{
		return GeneralFrequencyAnalysis.class.getName();
	}
	/**
	 * @see com.rma.ui.UserCreatedContainerNode#shouldSort()
	 */
	public boolean shouldSort()
	{
		return true;
	}

	protected void createNewObject(String title)
	{		
		_editor = new GeneralFrequencyEditor();
		Browser.getBrowserFrame().addEditorToDesktop(_editor, 1);
		// The data combo is loaded first, then the form is filled from null because no analysis
		// exists yet.
		_editor.fillDataCombo();
		_editor.fillForm((NamedType)null);
		_editor.setVisible(true);
	}
}

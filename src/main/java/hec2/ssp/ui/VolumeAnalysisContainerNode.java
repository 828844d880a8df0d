/*
 * Browser tree container for volume frequency analyses, kept in case-insensitive sorted order.
 * Creating a new entry opens an empty VolumeDurationEditor on the desktop instead of building the
 * object directly.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.ui.UserCreatedContainerNode;

import hec.lang.NamedType;

import hec2.ssp.editors.VolumeDurationEditor;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

public class VolumeAnalysisContainerNode extends UserCreatedContainerNode {
	private VolumeDurationEditor _editor;

	public VolumeAnalysisContainerNode() {
		super(SSPI18n.getI18n("Volume.ContainerNode").getText());
		_caseInsensitiveSort = true;
	}

	/**
	 * Identifies the managed objects by the VolumeFrequencyAnalysis class name.
	 */
	public String getManagerType() {
		return VolumeFrequencyAnalysis.class.getName();
	}
	
	protected boolean shouldSort() {
		return true;
	}

	protected void createNewObject(String title) 
	{
		// The editor gets its data choices and an empty form before it is shown.
		_editor = new VolumeDurationEditor();
		Browser.getBrowserFrame().addEditorToDesktop(_editor, 1);
		_editor.fillDataCombo();
		_editor.fillForm((NamedType)null);
		_editor.setVisible(true);
	}
}

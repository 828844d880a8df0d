package hec2.wat.plugin.timewindowmod.editors;

import hec.gui.SelectorPanelEditor;

import hec2.wat.plugin.timewindowmod.ui.TimeWindowModPanel;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.awt.Frame;

/**
 * The dialog that edits a time window modifier alternative: its input parameter, threshold
 * crossing and minimum and maximum windows.
 */
public class TimeWindowModEditor extends SelectorPanelEditor
{
	public TimeWindowModEditor(Frame parent, boolean isModal)
	{
		// The modal flag goes to the dialog, so a modal editor blocks its caller until closed.
		super(parent, isModal);
		setTitle(TimeWindowModI18n.getI18n("Editor.Title").getText());
		addPanel(new TimeWindowModPanel());
		// Sizes the dialog before placing it, so centering over the parent uses the final size.
		pack();
		setLocationRelativeTo(getParent());
	}
}

/*
 * Dialog that edits an alternative through its one HydSimPanel, titled from the HydSim bundle.
 */
package hec2.wat.plugin.hydsim.editors;

import hec.gui.SelectorPanelEditor;

import hec2.wat.plugin.hydsim.client.HydSimMessages;
import hec2.wat.plugin.hydsim.ui.HydSimPanel;
import hec2.wat.plugin.hydsim.util.HydSimI18n;

import java.awt.Frame;

@SuppressWarnings("serial")
public class HydSimEditor extends SelectorPanelEditor
{
	private HydSimPanel _hydSimPanel;

	public HydSimEditor(Frame parent, boolean modal)
	{
		super(parent,modal);
		buildControls();
		pack();
		// The fixed size set after pack replaces the packed size, and the dialog is then centred
		// on its parent.
		setSize(550,250);
		setLocationRelativeTo(getParent());
	}

	private void buildControls()
	{
		setTitle(HydSimI18n.getI18n(HydSimMessages.HYDSIM_EDITOR_TITLE).getText());
		_hydSimPanel=new HydSimPanel();
		addPanel(_hydSimPanel);
	}
}

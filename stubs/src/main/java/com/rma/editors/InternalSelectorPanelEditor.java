// Stand-in for the framework's editor whose top part is a selector panel instead of the name panel.
package com.rma.editors;

import hec.gui.SelectorPanel;

import javax.swing.JComponent;

public class InternalSelectorPanelEditor extends InternalPanelEditor
{
	private SelectorPanel _selectorPanel;

	public SelectorPanel getSelectorPanel()
	{
		return _selectorPanel;
	}

	protected JComponent getTopComponent()
	{
		_selectorPanel = new SelectorPanel();
		return _selectorPanel;
	}
}

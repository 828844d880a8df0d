// Stand-in for the framework's editor whose top part is a selector panel instead of the name panel.
package com.rma.editors;

import hec.gui.SelectorPanel;
import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

public class InternalSelectorPanelEditor extends InternalPanelEditor
{
	private SelectorPanel _selectorPanel;
	private List _selectionList = new ArrayList();

	public SelectorPanel getSelectorPanel()
	{
		return _selectorPanel;
	}

	/** The objects the editor can be switched between. */
	public void setSelectionList(List list)
	{
		_selectionList = list == null ? new ArrayList() : new ArrayList(list);
	}

	public List getSelectionList()
	{
		return _selectionList;
	}

	protected JComponent getTopComponent()
	{
		_selectorPanel = new SelectorPanel();
		return _selectorPanel;
	}

	/** Shows the object edited in the chooser, and its description. */
	public void fillForm(NamedType nt)
	{
		super.fillForm(nt);
		_selectorPanel.setObjects(nt == null ? new ArrayList() : Collections.singletonList(nt));
		_selectorPanel.setDescription(nt == null ? "" : nt.getDescription());
		setModified(false);
	}

	/** Saves the description typed in the selector panel with the rest of the form. */
	public boolean saveForm(NamedType nt)
	{
		_nameDescPanel.setDescription(_selectorPanel.getDescription());
		return super.saveForm(nt);
	}
}

/*
 * Builds a selector dialog that takes its title from the localized editor-title key and adds one
 * EccPanel. It then sizes the dialog and centres it over its parent.
 */
package hec2.wat.plugin.ecc.editors;

import hec.gui.SelectorPanelEditor;

import hec2.wat.plugin.ecc.client.EccMessages;
import hec2.wat.plugin.ecc.ui.EccPanel;
import hec2.wat.plugin.ecc.util.EccI18n;

import java.awt.Dialog;
import java.awt.Frame;

@SuppressWarnings("serial")
public class EccEditor extends SelectorPanelEditor {
	private EccPanel _eccPanel;
	public EccEditor (Dialog parent, boolean modal) {
		super(parent,modal);
		buildControls();
		pack();
		setSize(550,500);
		setLocationRelativeTo(getParent());
	}
	
	public EccEditor (Frame parent, boolean modal) {
		super(parent,modal);
		buildControls();
		pack();
		// Editors owned by a Frame open 150 pixels taller than those owned by a Dialog. Calling
		// setSize after pack overrides the packed size.
		setSize(550,650);
		setLocationRelativeTo(getParent());
	}
	
	private void buildControls () {
		this.setTitle(EccI18n.getI18n(EccMessages.ECC_EDITOR_TITLE).getText());
		_eccPanel = new EccPanel();
		addPanel(_eccPanel);
	}
}

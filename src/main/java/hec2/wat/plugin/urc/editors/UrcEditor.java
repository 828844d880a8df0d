package hec2.wat.plugin.urc.editors;

import hec.gui.SelectorPanelEditor;

import hec2.wat.plugin.urc.ui.UrcPanel;
import hec2.wat.plugin.urc.util.UrcI18n;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * 
 *   This class implements the dialog box created when a alternative is 
 *   edited.  
 * 
 *  Overview:
 *         SelectorPanelEditor
 *           |
 *           - UrcEditor
 *         
 */
public class UrcEditor extends SelectorPanelEditor 
{
    private UrcPanel _urcPanel;

	/** 
	 *  Constructor
	 *  @param parent The parent Component of this object.  
     *  @param isModal Indicates whether the dialog box should be modal.  
	 */
	public UrcEditor( Dialog parent, boolean isModal )
	{
		super(parent, isModal);
		buildControls();
		pack();
		// The fixed 550 by 200 size replaces whatever pack() computed, so the panel gets this size
		// regardless of its preferred size.
		setSize(550, 200);
        // Centering runs after sizing so it uses the final dialog size.
        setLocationRelativeTo(getParent());
	}

	/** 
	 *  Constructor
	 *  @param parent The parent Component of this object.  
     *  @param isModal Indicates whether the dialog box should be modal.  
	 */
    public UrcEditor( Frame parent, boolean isModal )
    {
        super(parent, isModal);
        buildControls();
        pack();
        setSize(550, 200);
        setLocationRelativeTo(getParent());
    }

	/**
	 * Sets up the dialog box.  
	 */
	private void buildControls()
	{
		// The title and the panel must exist before the constructor packs and sizes the dialog.
		setTitle(UrcI18n.getI18n("Urc.Editor.Title")
                .getText());
		_urcPanel = new UrcPanel();
		addPanel(_urcPanel);
	}

}

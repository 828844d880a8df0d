/*
 * Builds a dialog that hosts one FragilityCurvePanel2 and passes a chosen failure location on to
 * it. Each constructor runs the super constructor and then buildControls, which sets the localized
 * title, creates and adds the panel, and sets the icon. Three constructors then pack, size the
 * dialog to 550 by 550 and center it on its parent. setFailureLocation forwards to the panel, so
 * it relies on buildControls having run, which every constructor does.
 */
package hec2.wat.plugin.fc;

import hec.gui.SelectorPanel;
import hec.gui.SelectorPanelEditor;

import java.awt.Dialog;
import java.awt.Frame;

import rma.swing.RmaImage;

/**
* the editor class for FragilityCurvePlugin
*/
public class FragilityCurveEditor extends SelectorPanelEditor
{

    private FragilityCurvePanel2 _fcPanel;

    /**
     * Constructor for FragilityCurveEditor
     * 
     */
    public FragilityCurveEditor(Dialog parent, boolean modal){
        super(parent, modal);
        buildControls();
        pack();
        // pack lays out the panel first, then setSize overrides the packed size, so these dialogs
        // open at 550 by 550 pixels whatever size the panel prefers.
        setSize(550,550);
        setLocationRelativeTo(getParent());
    }


    public FragilityCurveEditor(Frame parent, boolean modal){
        super(parent, modal);
        buildControls();
        pack();
        setSize(550,550);
        setLocationRelativeTo(getParent());
    }


    public FragilityCurveEditor(Dialog parent, boolean modal, SelectorPanel panel){
        super(parent, modal);
        buildControls();
        pack();
        setSize(550,550);
        setLocationRelativeTo(getParent());
    }

    /**
    Creates the FragilityCurvePanel to appear

    */
   private void buildControls()
   {
      setTitle(FragilityCurveI18n.getI18n(FragilityCurveMessages.FC_EDITOR_TITLE).getText());

      _fcPanel = new FragilityCurvePanel2(this);
      addPanel(_fcPanel);
      setIconImage(RmaImage.loadURLImage(this, "Images/wat/fc.gif"));
   }


   /**
    * Constructor for FragilityCurveEditor
    *
    */
   public FragilityCurveEditor(Frame parent, boolean modal, SelectorPanel panel)
   {
       // Like the other constructors, this one calls buildControls so that _fcPanel is built
       // before setFailureLocation is used.
       super(parent, modal, panel);
       buildControls();
   }

   public static void main(String[] args)
   {
       // Launches the editor on its own with a throwaway Frame as parent; because it is non-modal,
       // setVisible returns at once instead of blocking.
       FragilityCurveEditor fce = new FragilityCurveEditor(new Frame(), false);
       fce.setVisible(true);
   }

   public void setFailureLocation(FragilityCurveFailLocation loc)
   {
      _fcPanel.setFailureLocation(loc);
   }
}

/*
 * A dialog that edits a CE-QUAL-W2 alternative. The constructor builds a read-only folder field
 * and five editor panels. fillForm runs the W2 parser on the alternative's folder before the
 * superclass fills the panels. saveForm has each panel write into the alternative, and only a
 * fully successful save fires the save event. The listener for that event then calls saveData on
 * the alternative last filled.
 */
package hec2.wat.plugin.ceQualW2.editor.alternative;

import com.rma.client.Browser;
import com.rma.swing.RmaFileChooserField;

import hec.appInterface.AppDaddy;
import hec.event.SaveEventListener;
import hec.gui.AbstractEditorPanel;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.map.appInterface.MapApplicationFrame;

import hec2.wat.plugin.ceQualW2.command.CeQualW2Compute;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.JLabel;

import rma.swing.RmaInsets;

/**
 * W2AltEditor is a SelectorPanelEditor used to display and edit
 * alternative data.
 */
public class W2AltEditor extends SelectorPanelEditor
{
   private static final long serialVersionUID = -6461920347487644320L;
   /**
    * Set by fillForm, and null when the filled object is not a CeQualW2Alt; the no-argument
    * saveForm and the save listener both act on it.
    */
   private CeQualW2Alt _originalAlt;
   private RmaFileChooserField _folderFld;
   private W2InitialConditionsPanel _initialConditionsPanel;
   private W2HabitatVolumePanel _habitatVolPanel;
   private W2AutoPortSelectionPanel _autoPortPanel;
   private W2InitialElevationPanel _initElevPanel;
   private W2RestartPanel _restartPanel;
   private String _title;

   /**
    * constructor
    * 
    * @param parent
    */
   public W2AltEditor(Frame parent)
   {
      super(parent,false);
      // Controls are built before listeners are attached, and pack runs after both so the dialog
      // is sized to the finished layout.
      createControls();
      addListeners();
      pack();
      setLocationRelativeTo(getParent());
   }

   /**
    * This method creates all the widgets and UI components for our dialog box
    */
   protected void createControls()
   {
      _title = W2I18n.getI18n("AltEditor.Title").getText();
      setTitle(_title);

      JLabel label = W2I18n.getI18n("AltEditor.Label.Folder").createJLabel();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      getSelectorPanel().add(label, gbc);

      _folderFld = new RmaFileChooserField();
      // Not editable because the folder comes from the alternative's file in fillForm.
      _folderFld.setEditable(false);
      label.setLabelFor(_folderFld);
      gbc.gridx = 1;
      gbc.gridy = 2;
      // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the field takes the rest of row
      // 2, and weightx 1.0 lets it take extra width.
      gbc.gridwidth = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      getSelectorPanel().add(_folderFld, gbc);

      // Create all of the panels here and add them to this object
      _initialConditionsPanel = new W2InitialConditionsPanel(this);
      _habitatVolPanel = new W2HabitatVolumePanel(this);
      _autoPortPanel = new W2AutoPortSelectionPanel(this);
      _initElevPanel = new W2InitialElevationPanel(this);
      _restartPanel = new W2RestartPanel(this);

      addPanel(_initialConditionsPanel);
      addPanel(_habitatVolPanel);
      addPanel(_autoPortPanel);
      addPanel(_initElevPanel);
      addPanel(_restartPanel);
   }

   @Override
   public void fillForm(NamedType dobj)
   {
      File altDir = null;
      if(dobj instanceof CeQualW2Alt)
      {
         _originalAlt = (CeQualW2Alt)dobj;
         // The folder is the parent of the alternative's file, so a file at base/alt1/alt1.xml
         // gives base/alt1.
         altDir = _originalAlt.getFile().getParentFile();

         // Run the W2 parser on the alternative's folder
         if(!CeQualW2Compute.runParser(altDir))
         {
            System.out.println("Error running W2-parser for " + _originalAlt.getName() + " in " + getTitle());
            Browser.getBrowserFrame().addMessage("Error running W2-parser for " + _originalAlt.getName() + " in " + getTitle());
         }
      }
      else
         _originalAlt = null;

      // Called after the parser, so anything it writes to the folder exists before the superclass
      // fills the panels.
      super.fillForm(dobj);
      // Only an alternative updates the folder text; any other object leaves the previous text in
      // place.
      if(altDir != null)
      {
         _folderFld.setText(altDir.getAbsolutePath());
      }

   }

   public boolean saveForm()
   {
      return saveForm(_originalAlt);
   }

   public boolean saveForm(NamedType dobj)
   {
      int count = _panelList.size();
      boolean saveOk = true;
      // Every AbstractEditorPanel is asked to save even after one fails, and a single failure
      // makes the whole result false.
      for(int i = 0; i < count; i++)
      {
         // fill the object
         Object obj = _panelList.elementAt(i);
         if(obj instanceof AbstractEditorPanel)
         {
            if(!((AbstractEditorPanel)obj).savePanel(dobj))
               saveOk = false;
         }

      }

      // The modified flag is cleared and the save event fired only when all panels succeeded, so
      // saveData runs only then.
      if(saveOk)
      {
         setModified(false);
         fireSaveEvent();
      }
      // The map is repainted whether or not the save succeeded.
      MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
      if(frame != null && frame.getMapPanel() != null)
         frame.getMapPanel().paintMap();
      return saveOk;
   }

   private void addListeners()
   {
      addSaveListener(new SaveEventListener()
      {
         public void saveActionPerformed(Object source)
         {
            _originalAlt.saveData();
         }
      });
   }

}

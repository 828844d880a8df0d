/*
 * Builds the first wizard step, where the user picks a model's control file and names a folder
 * under the plugin directory to import into. Whenever the folder text changes, the checkbox and
 * list labels are reformatted with the name and the folder's existence on disk is checked. The
 * alternatives already in that folder are then loaded into the list and into _alts, and the wizard
 * passes that same list object to the naming step. The replace checkbox is kept disabled, so the
 * list stays disabled too. isValidPanel requires a chosen file that exists and a non-empty folder
 * name.
 */
package hec2.wat.plugin.ceQualW2.importer;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.gui.WizardPanel;

import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJList;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class SelectW2ModelPanel extends WizardPanel
{
    public final static String PANEL_NAME = "SelectModel";


    //---- user interface components...
    private JLabel _panelTitle;
    /**
     * The path typed or chosen here is what isValidPanel checks and getSelectedModelFilePath
     * returns.
     */
    private RmaFileChooserField _modelFileFld;
    private RmaJTextField _folderNameFld;
    private RmaJCheckBox _replaceModelContentsChk;
    private RmaJList _existingAltsList;
    /**
     * The unformatted MessageFormat pattern is kept so each update formats it again with the
     * current folder name; formatting the checkbox's own text would lose the placeholder after the
     * first edit.
     */
    private String _replaceText;
    private String _existingAltsText;
    private JLabel _existingAltsLabel;

    /**
     * Replaced or cleared on every folder update; getExistingAlternativeList returns this object
     * itself, so clearing it also empties the list the naming step holds.
     */
    private List<CeQualW2Alt> _alts = new ArrayList<CeQualW2Alt>();

    
    /**
    * Constructor...
    */
   public SelectW2ModelPanel ()
   {
       // Listeners are attached after the controls exist, since they reference the fields
       // buildControls creates; fillForm does nothing here.
       super (new GridBagLayout ());
       buildControls ();
       addListeners ();
       fillForm ();
   }

   private void buildControls()
   {
       _panelTitle = W2I18n.getI18n("SelectModelPanel.Title").createJLabel();
       Font f = _panelTitle.getFont();
       _panelTitle.setFont (new Font(f.getName(), Font.BOLD, f.getSize()));
       GridBagConstraints gbc;

       gbc = new GridBagConstraints();
       gbc.gridwidth  = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill   = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.insets(4, 4, 4, 4);
       add(_panelTitle, gbc);

       //---------------------------------------------------------------
       JLabel label = W2I18n.getI18n("SelectModelPanel.Label.W2ModelFile").createJLabel();
       gbc.gridx  = GridBagConstraints.RELATIVE;
       gbc.gridy  = GridBagConstraints.RELATIVE;
       gbc.gridwidth  = 1;
       gbc.weightx = 0.0;
       gbc.weighty = 0.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill   = GridBagConstraints.NONE;
       gbc.insets = RmaInsets.INSETS5505;
       add(label, gbc);

       _modelFileFld = new RmaFileChooserField();
       // The file chooser opens at the current project's directory.
       _modelFileFld.setDefaultPath( Project.getCurrentProject().getProjectDirectory() );
       label.setLabelFor(_modelFileFld);
       String extDesc = W2I18n.getI18n("SelectModelPanel.Alt.FileExt.Description").getText();
       // The filter accepts only files named w2_con.npt, ignoring case, plus directories so the
       // user can browse down to one.
       SimpleFileFilter filter = new SimpleFileFilter("w2_con.npt", extDesc);
       List filters = new ArrayList();
       filters.add(filter);
       _modelFileFld.setFilters(filters);
       _modelFileFld.setSelectedFilter(filter);

       gbc.gridx  = GridBagConstraints.RELATIVE;
       gbc.gridy  = GridBagConstraints.RELATIVE;
       gbc.gridwidth  = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.weighty = 0.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill   = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS5505;
       add(_modelFileFld, gbc);

        //---------------------------------------------------------------
       label = W2I18n.getI18n("SelectModelPanel.Label.FolderName").createJLabel();
       gbc.gridx  = GridBagConstraints.RELATIVE;
       gbc.gridy  = GridBagConstraints.RELATIVE;
       gbc.gridwidth  = 1;
       gbc.weightx = 0.0;
       gbc.weighty = 0.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill   = GridBagConstraints.NONE;
       gbc.insets = RmaInsets.INSETS5505;
       add(label, gbc);

       _folderNameFld = new RmaJTextField();
       label.setLabelFor(_folderNameFld);
       gbc.gridx  = GridBagConstraints.RELATIVE;
       gbc.gridy  = GridBagConstraints.RELATIVE;
       gbc.gridwidth  = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.weighty = 0.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill   = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS5505;
       add(_folderNameFld, gbc);

       //---------------------------------------------------------------
       _replaceText = W2I18n.getI18n("SelectModelPanel.Checkbox.ReplaceContents").getText();
       // The checkbox starts with the raw pattern as its text; updateReplaceCheckBox at the end of
       // buildControls replaces it with formatted text.
       _replaceModelContentsChk = new RmaJCheckBox(_replaceText);
       gbc.gridx  = GridBagConstraints.RELATIVE;
       gbc.gridy  = GridBagConstraints.RELATIVE;
       gbc.gridwidth  = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.weighty = 0.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill   = GridBagConstraints.NONE;
       gbc.insets = RmaInsets.INSETS5505;
       add(_replaceModelContentsChk, gbc);

       //---------------------------------------------------------------
       _existingAltsText = W2I18n.getI18n("SelectModelPanel.Label.ExistingAlternatives").getText();
       _existingAltsLabel = new JLabel(_existingAltsText);
       gbc.gridx  = GridBagConstraints.RELATIVE;
       gbc.gridy  = GridBagConstraints.RELATIVE;
       gbc.gridwidth  = 1;
       gbc.weightx = 0.0;
       gbc.weighty = 0.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill   = GridBagConstraints.NONE;
       // The 20-pixel left inset indents this label under the checkbox above it.
       gbc.insets = RmaInsets.insets(5, 20, 0, 5);
       add(_existingAltsLabel, gbc);

       _existingAltsList = new RmaJList();
       _existingAltsLabel.setLabelFor(_existingAltsList);
       gbc.gridx  = GridBagConstraints.RELATIVE;
       gbc.gridy  = GridBagConstraints.RELATIVE;
       gbc.gridwidth  = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       // With weighty 1.0 and BOTH fill, the alternatives list takes all spare space in the panel.
       gbc.weighty = 1.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill   = GridBagConstraints.BOTH;
       gbc.insets = RmaInsets.INSETS5505;
       add(new JScrollPane(_existingAltsList), gbc);

       // Run once directly, because the listeners are not attached yet; with an empty folder name,
       // path stays null, so the list starts empty and _alts is cleared.
       updateReplaceCheckBox();
       checkForExistingFolder();
   }

   private void addListeners()
   {
       // Each inserted or removed character triggers a full refresh with a disk check, e.g. typing
       // 'Res' refreshes three times.
       _folderNameFld.getDocument().addDocumentListener(
               new DocumentListener()
               {
                   @Override
                   public void insertUpdate(DocumentEvent e)
                   {
                       updateReplaceCheckBox();
                       checkForExistingFolder();
                   }

                   @Override
                   public void removeUpdate(DocumentEvent e)
                   {
                       updateReplaceCheckBox();
                       checkForExistingFolder();
                   }

                   @Override
                   public void changedUpdate(DocumentEvent e) {};
               });

       _replaceModelContentsChk.addItemListener(
               new ItemListener()
               {
                   @Override
                   public void itemStateChanged(ItemEvent ev)
                   {
                       // Toggling the checkbox only changes whether the list and its label are
                       // enabled.
                       updateAltListEnabled();
                   }
               });
   }

   /**
    * Called to enable/disable the replace model contents checkbox based on existance of folder...
    */
   protected void checkForExistingFolder()
   {
       // For an empty name this stays false and path stays null; for any other name both values
       // are computed again below from the same folder path.
       boolean exists = doesExistingModelExist();

       // the replace model check box stays disabled for now.
       String name = _folderNameFld.getText();
       String path = null;
       if (name.isEmpty()==false)
       {
           path = CeQualW2Plugin.getPlugin().getDirectory();
           path = RMAIO.concatPath(path, name);
           exists = FileManagerImpl.getFileManager().fileExists(path);
       }
       _replaceModelContentsChk.setEnabled(false);


       // Passes a null path when the folder name is empty, which clears the list.
       updateExistingAltsList(path, exists);
   }

   private void updateExistingAltsList(String path, boolean exists)
   {
       // The enabled state is set before the model is reset, and it depends only on the checkbox.
       updateAltListEnabled();
       // The list is emptied first, so a folder that no longer exists shows nothing.
       _existingAltsList.setModel(new RmaListModel());

       if (path!=null && exists==true)
       {
           // A '/' is appended before the lookup, e.g. '.../Res' becomes '.../Res/'.
           path = path.concat("/");

           _alts = CeQualW2Plugin.getPlugin().getAlternativesInModelFolder(path);
           RmaListModel newModel = new RmaListModel(true, _alts);
           _existingAltsList.setModel(newModel);
       }
       else
       {
           // Clears the existing list object in place rather than replacing it, so holders of the
           // reference see the empty list.
           _alts.clear();
       }
   }

   private void updateAltListEnabled()
   {
       // The list and its label are enabled only while isReplacingFiles is true.
       boolean enable = isReplacingFiles();
       _existingAltsList.setEnabled(enable);
       _existingAltsLabel.setEnabled(enable);
   }

   private boolean doesExistingModelExist()
   {
       boolean exists = false;
       String name = _folderNameFld.getText();
       if (name.isEmpty()==false)
       {
           String path = CeQualW2Plugin.getPlugin().getDirectory();
           path = RMAIO.concatPath(path, name);
           exists = FileManagerImpl.getFileManager().fileExists(path);
       }
       return exists;
   }

   /**
    * Called to update just the name portion of the check/uncheck existing model files checkbox.
    */
   protected void updateReplaceCheckBox()
   {
       // The raw, untrimmed text fills the placeholder, e.g. 'Res' is formatted into both the
       // checkbox text and the list label.
       String name = _folderNameFld.getText();
       String txt = MessageFormat.format(_replaceText, name);
       _replaceModelContentsChk.setText(txt);

       txt = MessageFormat.format(_existingAltsText, name);
       _existingAltsLabel.setText(txt);
   }

   @Override
   public boolean isValidPanel()
   {
       //---- make sure user selected the W2 model file of the model they wish to import
       String path = _modelFileFld.getPath();
       // An empty path means no model file was chosen; this warns and stops before checking the
       // disk.
       if (path.isEmpty())
       {
           String msg = W2I18n.getI18n("SelectModelPanel.Msg.SelectW2File").getText();
           String title = W2I18n.getI18n("SelectModelPanel.Msg.SelectW2File.Title").getText();
           JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
           return false;
       }
       if (FileManagerImpl.getFileManager().fileExists(path) == false)
       {
           String msg = W2I18n.getI18n("SelectModelPanel.Msg.SelectedW2FileMissing").getText();
           String title = W2I18n.getI18n("SelectModelPanel.Msg.SelectedW2FileMissing.Title").getText();
           JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
           // The focus request is queued so it runs after the current event handling, once the
           // warning dialog has closed.
           EventQueue.invokeLater(new Runnable()
           {
               @Override
               public void run()
               {
                   _modelFileFld.requestFocus();
               }
           });
           return false;
       }

       String folderName = _folderNameFld.getText();
       // Only an empty string is refused here; the folder text is used as typed.
       if (folderName.isEmpty())
       {
           String msg = W2I18n.getI18n("SelectModelPanel.Msg.EnterModelFolder.Msg").getText();
           String title = W2I18n.getI18n("SelectModelPanel.Msg.EnterModelFolder.Msg.Title").getText();
           JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
           EventQueue.invokeLater(new Runnable()
           {
               @Override
               public void run()
               {
                   _folderNameFld.requestFocus();
               }
           });
           return false;
       }

       return true;
   }

   public String getSelectedModelFilePath()
   {
      // The wizard derives the source model directory from this path and shows the path in the
      // summary.
      return _modelFileFld.getPath();
   }

   public String getImportFolderName()
   {
      // Returned untrimmed and used as a path segment under the plugin directory.
      return _folderNameFld.getText();
   }
   
   private void fillForm()
   {

   }

   public String getPanelName()
   {
       return SelectW2ModelPanel.PANEL_NAME;
   }

   public boolean isReplacingFiles()
   {
       // A disabled checkbox counts as not replacing, whatever its selected state;
       // checkForExistingFolder always leaves it disabled, so this returns false.
       if (_replaceModelContentsChk.isEnabled())
       {
           return _replaceModelContentsChk.isSelected();
       }
       return false;
   }

   public List<CeQualW2Alt> getExistingAlternativeList()
   {
       // Returns the live list, which later folder edits replace or clear.
       return _alts;
   }

}

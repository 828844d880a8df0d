/*
 * Runs a three-step wizard dialog that copies a W2 model folder into the plugin's directory and
 * creates a new alternative for it. The steps are model selection, alternative naming and a
 * summary, linked by panel names set as next and back targets. On each panel change,
 * changingPanels hands the model step's replace flag and folder alternative list to the naming
 * step, and it builds the summary text when the summary is reached. dialogFinished asks for
 * confirmation. importModel then deletes the destination folder, copies the source model directory
 * into it, and saves the new alternative there before registering it.
 */
package hec2.wat.plugin.ceQualW2.importer;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.client.SummaryWizardPanel;
import hec.gui.WizardDialog;
import hec.gui.WizardPanel;

import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class ImportWizard extends WizardDialog
{
    //---- the panels...
    private SelectW2ModelPanel _selectModelPanel;
    private CreateAlternativePanel _createAlternativePanel;
    private SummaryWizardPanel _summaryPanel;

    private boolean _canceled;
    private boolean _initializedOk;

    public ImportWizard(Frame parent, boolean modal)
    {
        super(parent, modal);
        // init is a protected hook; in this class it always returns true.
        _initializedOk = init();
    }

    @Override
    protected void buildControls()
    {
        super.buildControls();

        buildSelectModelPanel();
        buildCreateAlternativePanel();
        buildSummaryPanel();


        pack();
        // The fixed size replaces the packed one, and centering comes after so it uses the final
        // 700 by 350 size.
        setSize(700, 350);
        setLocationRelativeTo(this.getParent());

        String title = W2I18n.getI18n("ImportWizard.Title").getText();
        // Calls super.setTitle directly because this class's setTitle discards its argument and
        // shows the step title instead.
        super.setTitle(title);
    }

    protected boolean init()
    {
        return true;
    }

    protected void buildSelectModelPanel()
    {
        _selectModelPanel = new SelectW2ModelPanel();
        // Panels are linked by name strings, so each next or back name must match a panel's
        // getPanelName.
        _selectModelPanel.setNextPanelName(CreateAlternativePanel.PANEL_NAME);
        addWizardPanel(_selectModelPanel);
    }

    protected void buildCreateAlternativePanel()
    {
        //---- control and add createAlternativePanel
        _createAlternativePanel = new CreateAlternativePanel();
        _createAlternativePanel.setBackPanelName(SelectW2ModelPanel.PANEL_NAME);  // back button goes to the model selection panel
        // This literal must equal the name changingPanels compares against to build the summary
        // text.
        _createAlternativePanel.setNextPanelName("Summary");  // next button goes to the summary panel
        addWizardPanel(_createAlternativePanel);
    }

    protected void buildSummaryPanel()
    {
        //---- control and add summary panel...
        _summaryPanel = new SummaryWizardPanel();
        _summaryPanel.setPanelTitle("Import Summary");
        _summaryPanel.setBackPanelName(CreateAlternativePanel.PANEL_NAME);  // back button goes to the create alternative panel
        addWizardPanel(_summaryPanel);
    }


    protected int getCurrentStep()
    {
        WizardPanel panel = getCurrentPanel();
        if (panel == _selectModelPanel)
            return 1;
        if (panel == _createAlternativePanel)
            return 2;
        // Any panel other than the first two, including the summary, counts as step 3.
        return 3;
    }

    /**
     * Set up the panels based on what panel we are moving to.
     *
     * @param goingToPanelName The name of the panel we are going to.
     */
    protected void changingPanels(String goingToPanelName)
    {
        WizardPanel currentPanel = getCurrentPanel();

        try
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (currentPanel == _selectModelPanel)
            {
                // The hand-over happens each time the model step is left, so the naming step
                // checks against the folder chosen last, even after going back and changing it.
                _createAlternativePanel.setReplaceAlt(_selectModelPanel.isReplacingFiles());
                _createAlternativePanel.setExistingAlts(_selectModelPanel.getExistingAlternativeList());
            }

            if ("Summary".equals(goingToPanelName))
            {
                // Built on entry to the summary, so it reflects the current file, folder and name.
                createSummaryText();
            }
        }
        finally
        {
            // Reset in finally, so an exception in the hand-over or the summary code does not
            // leave the wait cursor showing.
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Called when the user cancels the dialog.
     */
    protected void dialogCanceled()
    {
        _canceled = true;
        try
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Called when the user finishes the dialog.
     */
    @Override
    protected void dialogFinished()
    {
        String newName = _createAlternativePanel.getNewAlternativeName();
        String msg = W2I18n.getI18n("ImportWizard.Msg.Proceed").format(newName);
        String title = W2I18n.getI18n("ImportWizard.Msg.Proceed.Title").getText();
        // YES imports and hides the dialog, and NO routes to dialogCanceled; Cancel or closing the
        // prompt does neither here.
        int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
        if (opt == JOptionPane.YES_OPTION)
        {
            // The cursor that was showing is put back, not the default, and this happens even if
            // importModel throws.
            Cursor currentCursor = this.getCursor();
            try
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                importModel();
                setVisible(false);
            }
            finally
            {
                setCursor(currentCursor);
            }
        }
        else if (opt == JOptionPane.NO_OPTION)
        {
            dialogCanceled();
        }
        _canceled = false;
    }

    private void importModel()
    {
        //---- First get file path, import folder, and model folder
        String modelFile = _selectModelPanel.getSelectedModelFilePath();
        // The source is the directory holding the chosen model file, and the whole directory is
        // copied.
        String srcModelFolder = RMAIO.getDirectoryFromPath(modelFile);
        String destModelFolder = getImportIntoPath();

        //---- delete old model contents - then copy the W2 files over
        FilenameFilter excludeFilter = new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                // Because matches needs the whole name to fit, this accepts any name containing
                // '.opt', e.g. 'run.opt' or 'w2.opt.bak' but not 'opt.txt'; copyDirectory decides
                // what acceptance means.
                String excludeRegex = "^.*\\.opt.*";
                return name.matches(excludeRegex);

            }
        };
        // The destination is cleared first, so files left by an earlier import to the same path do
        // not remain alongside the new copy.
        FileManagerImpl.getFileManager().deleteDirectory(new File(destModelFolder));
        FileManagerImpl.getFileManager().copyDirectory(srcModelFolder, destModelFolder, excludeFilter, null);


        //---- now create the new alternative from user's input
        String name = _createAlternativePanel.getNewAlternativeName();
        CeQualW2Alt newAlt = new CeQualW2Alt();
        newAlt.setName(name);

        //---- the alternative file goes into the import folder: importFolder/altName.w2Alt
        String altFileName = RMAIO.userNameToFileName(name).concat(".w2Alt");
        String altFilePath = RMAIO.concatPath(destModelFolder, altFileName);
        RmaFile file = FileManagerImpl.getFileManager().getFile(altFilePath);
        newAlt.setFile(file);

        // Only an alternative that saved successfully is added to the plugin; the copied model
        // files stay either way.
        if (newAlt.saveData()==true)
        {
            CeQualW2Plugin.getPlugin().addAlternative(newAlt);
        }

    }

    /**
     * This pattern is read once when the class loads, and setTitle fills its first argument with
     * the step number.
     */
    private static final String TITLE = W2I18n.getI18n("SelectModelPanel.StepTitle").getText();

    @Override
    public void setTitle(String newTitle)
    {
        String step = String.valueOf(getCurrentStep());
        // The step goes in as a Character, e.g. step 2 becomes '2'; only the first digit is taken,
        // which covers steps 1 to 3.
        newTitle = MessageFormat.format(TITLE, Character.valueOf(step.charAt(0)));
        super.setTitle(newTitle);
    }

    public boolean isCanceled()
    {
        return _canceled;
    }


    //***********************************************************************
    // W2 Plugin specific methods here...
    //***********************************************************************


    private String getImportIntoPath()
    {
        //---- DataDir/someModelFolderName/newAltName
        String importIntoPath = CeQualW2Plugin.getPlugin().getDirectory();
        // The import path is the plugin directory, then the folder name, then the alternative
        // name, e.g. 'Res' and 'Base' under the plugin directory give .../Res/Base.
        importIntoPath = RMAIO.concatPath(importIntoPath, _selectModelPanel.getImportFolderName());
        importIntoPath = RMAIO.concatPath(importIntoPath, _createAlternativePanel.getNewAlternativeName());

        return importIntoPath;
    }

    protected void createSummaryText()
    {
        String importIntoPath = getImportIntoPath();
        // The arguments go to the summary pattern in this order: selected model file, destination
        // path, new alternative name.
        String msg = W2I18n.getI18n("ImportWizard.Msg.Summary").format(new Object[]{_selectModelPanel.getSelectedModelFilePath(),
                                                                       importIntoPath,
                                                                       _createAlternativePanel.getNewAlternativeName()});
        if (_selectModelPanel.isReplacingFiles())
        {
            // The replacing notice is appended only when the model step reports that it is
            // replacing files.
            String msg2 = W2I18n.getI18n("ImportWizard.Msg.Summary2").format(importIntoPath);
            msg = msg.concat(msg2);
        }
        _summaryPanel.setSummaryText(msg);
    }




}

/*
 * Wizard dialog with four panels shown in order: directory selection, action selection, action
 * review and status. buildControls creates the panels, records each through addWizardPanel and
 * then links every panel's next and back names by list position. One shared map carries the wizard
 * data: fillForm copies values into it and hands it to the current panel, and changingPanels hands
 * it to the panel being entered when that panel is a FillFormWizardPanel. Subclasses swap the
 * first panel by overriding buildSelectDirPanel.
 */
package hec2.wat.plugin.dcmerge.ui;

import hec.gui.WizardDialog;
import hec.gui.WizardPanel;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MergeResultsWizardDialog extends WizardDialog
{

    /**
     * The same instance is kept for the dialog's life; FillFormWizardPanel stores the reference it
     * is given, so values a panel writes here are seen by later panels.
     */
    private Map _wizardData = new HashMap();
    private WizardPanel selectDirPanel;
    private WizardPanel selectActionPanel;
    private WizardPanel reviewActionPanel;
    private WizardPanel statusPanel;
    private List<WizardPanel> wizardPanels = new ArrayList<WizardPanel>();

    public MergeResultsWizardDialog()
    {
        super();
        setDefaultSize(500, 400);
    }

    public MergeResultsWizardDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        setDefaultSize(500, 400);
    }

    @Override
    protected void buildControls()
    {
        super.buildControls();
        // Starts from an empty list so the links set below cover only the panels added in this
        // method.
        wizardPanels = new ArrayList<WizardPanel>();
        selectDirPanel = buildSelectDirPanel();
        addWizardPanel(selectDirPanel);
        selectActionPanel = new SelectActionsPanel();
        addWizardPanel(selectActionPanel);
        reviewActionPanel = new ReviewActionsPanel();
        addWizardPanel(reviewActionPanel);
        statusPanel = new StatusPanel();
        addWizardPanel(statusPanel);
        setCurrentPanel(selectDirPanel.getName());
        setValidPanelControlsNextButton(true);
        // Must follow the last addWizardPanel: each panel's next name is read from the entry after
        // it, so a panel added later would leave the previous last panel without a next link.
        usePanelsInOrder();
    }

    public static void main(String[] args)
    {
        try
        {
            // Uses Nimbus when it is installed; otherwise the default look and feel stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            {
                if ("Nimbus".equals(info.getName()))
                {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch (ClassNotFoundException ex)
        {
            // Each look-and-feel failure is only logged, and the dialog still opens.
            Logger.getLogger(MergeResultsWizardDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (InstantiationException ex)
        {
            Logger.getLogger(MergeResultsWizardDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalAccessException ex)
        {
            Logger.getLogger(MergeResultsWizardDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (UnsupportedLookAndFeelException ex)
        {
            Logger.getLogger(MergeResultsWizardDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                JFrame jFrame = new JFrame();
                // Anonymous subclass replaces the first panel with SelectDirAndDirsPanel for this
                // standalone run.
                final MergeResultsWizardDialog dialog = new MergeResultsWizardDialog(jFrame, true)
                {
                    @Override
                    protected WizardPanel buildSelectDirPanel()
                    {
                        return new SelectDirAndDirsPanel();
                    }
                };

                Map map = new HashMap();
                map.put("DestDir", new File("J:\\Temp\\test\\runs\\Without_Project_Conditions\\OneYear"));
                map.put("InputDirs", Arrays.asList(new File[]{new File("J:\\Temp\\mergeTestFiles\\realization 1\\lifecycle 2")}));
                // Prefills DestDir and InputDirs; fillForm copies them into the shared map and
                // passes that map to the current panel.
                dialog.fillForm(map);

                dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                dialog.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent e)
                    {
                        // Closing the window exits the JVM, ending this standalone run.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    private void usePanelsInOrder()
    {
        int size = wizardPanels.size();
        // For index i, next is entry i+1 and back is entry i-1, left null at the ends; with four
        // panels the first gets no back and the last no next.
        for (int i = 0; i < size; i++)
        {
            String prevPanel = null;
            String nextPanel = null;
            if (size > i+1){
                WizardPanel next = wizardPanels.get(i+1);
                if (next != null)
                {
                    nextPanel = next.getPanelName();
                }
            }
            if (i > 0)
            {
                WizardPanel prev = wizardPanels.get(i - 1);
                if (prev != null)
                {
                    prevPanel = prev.getPanelName();
                }
            }
            WizardPanel panel = wizardPanels.get(i);
            panel.setNextPanelName(nextPanel);
            panel.setBackPanelName(prevPanel);
        }
    }

    @Override
    public void addWizardPanel(WizardPanel panel)
    {
        // Registers the panel with the base dialog and records its order locally; usePanelsInOrder
        // relies on the local list.
        super.addWizardPanel(panel);
        wizardPanels.add(panel);
    }

    protected void changingPanels(String goingToPanelName)
    {
        // Panels of any other type receive no wizard data.
        WizardPanel wizardPanel = getWizardPanel(goingToPanelName);
        if (wizardPanel instanceof FillFormWizardPanel)
        {
            ((FillFormWizardPanel) wizardPanel).fillForm(_wizardData);
        }
    }

    public void setStartingPanel(String startingPanel)
    {
        super.setCurrentPanel(startingPanel);
    }

    public void fillForm(Map wizardData)
    {
        // Cleared and refilled rather than replaced, so panels already holding this map see the
        // new values; the caller's map itself is not kept.
        _wizardData.clear();
        _wizardData.putAll(wizardData);
        fillForm();
    }

    public void fillForm()
    {
        WizardPanel wizardPanel = getCurrentPanel();
        if (wizardPanel instanceof FillFormWizardPanel)
        {
            ((FillFormWizardPanel) wizardPanel).fillForm(_wizardData);
        }
    }

    /**
     * Hook for the first panel; main overrides it to use a different panel type.
     */
    protected WizardPanel buildSelectDirPanel()
    {
        return new SelectSimAndDirsPanel();
    }
}

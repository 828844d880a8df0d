/*
 * Builds the main application window for a statistical analysis program on top of a generic
 * browser frame, and registers the program's save-as and rename commands. It creates menu and
 * toolbar actions, keeps them enabled or disabled to match the project tree selection, and routes
 * each action to the analysis or data nodes that are selected or picked in a chooser. Most actions
 * follow one path: read the current project or tree selection, filter it by node or manager type,
 * then call the node, editor or report class that does the work. The frame also acts as a save
 * target for paired-data and time-series containers, passing each to a save-as dialog. Actions
 * built in buildApplicationActions are shared fields that the selection listener reads, so they
 * must exist before the first tree selection event arrives.
 */
package hec2.ssp.client;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserI18n;
import com.rma.client.DssSaveAsDlg;
import com.rma.client.GeneralOptionsFactory;
import com.rma.client.MapSchematic;
import com.rma.client.ObjectChooser;
import com.rma.commands.CommandManager;
import com.rma.commands.DeleteManagerCmd;
import com.rma.editors.DataEditor;
import com.rma.factories.OptionsPageFactory;
import com.rma.factories.RenameManagerFactory;
import com.rma.factories.SaveProjectAsFactory;
import com.rma.factories.SystemPropertiesPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.ui.AnalysisTab;
import com.rma.ui.BrowserToolBar;
import com.rma.ui.ManagerNode;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;

import hec.data.Units;
import hec.dataTable.SavableDataFrame;
import hec.dssgui.ListSelection;
import hec.gfx2d.DataTypeEditor;
import hec.io.DataContainer;
import hec.io.Identifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.plugins.usgs.UsgsControlFrame;

import hec2.client.HecBrowserFrame;
import hec2.ssp.commands.FFAImportCommand;
import hec2.ssp.commands.SSPSaveAsProjectCommand;
import hec2.ssp.commands.SspRenameManagerCmd;
import hec2.ssp.editors.BalancedHydrographEditor;
import hec2.ssp.editors.Bullentin17BEditor;
import hec2.ssp.editors.Bulletin17BTable;
import hec2.ssp.editors.CoincidentAnalysisTable;
import hec2.ssp.editors.CoincidentFrequencyAnalysisEditor;
import hec2.ssp.editors.DataSummaryStatsDialog;
import hec2.ssp.editors.DistributionFittingEditor;
import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.editors.DurationAnalysisTable;
import hec2.ssp.editors.FFAEditor;
import hec2.ssp.editors.GeneralFrequencyEditor;
import hec2.ssp.editors.GeneralFrequencyTable;
import hec2.ssp.editors.ManagerEditor;
import hec2.ssp.editors.PlotProbLineEditor;
import hec2.ssp.editors.SspUsgsControlDialog;
import hec2.ssp.editors.VolumeDurationEditor;
import hec2.ssp.editors.VolumeFrequencyTable;
import hec2.ssp.factories.ResultsDisplayPageFactory;
import hec2.ssp.model.BalancedHydrographAnalysis;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.CoincidentAnalysis;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.DataStore;
import hec2.ssp.model.DistributionFittingAnalysis;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.model.SSPAnalysis;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.reports.Bulletin17BSummaryReport;
import hec2.ssp.reports.GeneralFrequencySummaryReport;
import hec2.ssp.reports.SummaryReport;
import hec2.ssp.reports.VolumeFrequencySummaryReport;
import hec2.ssp.ui.BalancedHydrographAnalysisContainerNode;
import hec2.ssp.ui.BalancedHydrographNode;
import hec2.ssp.ui.Bullentin17BNode;
import hec2.ssp.ui.Bullentin17bContainerNode;
import hec2.ssp.ui.CoincidentContainerNode;
import hec2.ssp.ui.CoincidentFrequencyAnalysisConatainerNode;
import hec2.ssp.ui.CoincidentFrequencyAnalysisNode;
import hec2.ssp.ui.CurveCombinationAnalysisContainerNode;
import hec2.ssp.ui.CurveCombinationAnalysisNode;
import hec2.ssp.ui.DataContainerNode;
import hec2.ssp.ui.DataNode;
import hec2.ssp.ui.DistributionFittingAnalysisContainerNode;
import hec2.ssp.ui.DistributionFittingNode;
import hec2.ssp.ui.DurationAnalysisContainerNode;
import hec2.ssp.ui.DurationAnalysisNode;
import hec2.ssp.ui.GeneralAnalysisContainerNode;
import hec2.ssp.ui.GeneralFrequencyNode;
import hec2.ssp.ui.SspProjectTab;
import hec2.ssp.ui.VolumeAnalysisContainerNode;
import hec2.ssp.ui.VolumeFrequencyNode;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;

import rma.swing.RmaImage;
import rma.swing.action.ActionButton;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Holds one field per menu action plus a few dialogs that are created on first use and reused. The
 * tree selection listener and the action methods below both read these fields, so they form the
 * state shared across the class.
 */
public class SSPFrame extends HecBrowserFrame implements SavableDataFrame {
    /**
     * Listeners are attached only after the superclass constructor has run, because they need the
     * project tree, the top menu bar and the desktop, which that constructor is expected to have
     * built.
     */
    public SSPFrame() {
        addListeners();
    }

    static {
        // Runs once when the class loads, before any frame exists, so later project save-as and
        // analysis rename requests resolve to the program's own command classes rather than the
        // generic ones.
        SaveProjectAsFactory.setSaveAsProjectCmdClass(SSPSaveAsProjectCommand.class);
        RenameManagerFactory.addMapping(SSPAnalysis.class, SspRenameManagerCmd.class.getName());
    }

    /**
     * Wires three listeners: tree selection drives which actions are enabled, opening the Edit
     * menu calls editMenuSelected, and internal-frame activation, deactivation and closing refresh
     * the matching tree node. The other internal-frame events only print a console line.
     */
    protected void addListeners() {
        getProjectTree().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // The whole selection is rescanned on each change, so the enabled state depends
                // only on the nodes selected now and never on earlier selections.
                List nodes = getProjectTree().getSelectedNodes();
                // Both groups start disabled and are switched on by any single matching node, so
                // an empty selection, or one with only container nodes, leaves every listed action
                // off.
                boolean disableResultsMenu = true;
                boolean disableDataMenus = true;
                boolean hasSummaryReport = false;
                for (int i = 0; i < nodes.size(); i++) {
                    Object node = nodes.get(i);
                    // These five node types count as analyses that have a summary report; the next
                    // branch covers analyses that have results but no summary report.
                    if (node instanceof Bullentin17BNode || node instanceof GeneralFrequencyNode
                            || node instanceof VolumeFrequencyNode || node instanceof BalancedHydrographNode
                            || node instanceof DistributionFittingNode) {
                        hasSummaryReport = true;
                        disableResultsMenu = false;
                    } else if (node instanceof DurationAnalysisNode || node instanceof CoincidentFrequencyAnalysisNode
                            || node instanceof CurveCombinationAnalysisNode) {
                        disableResultsMenu = false;
                    } else if (node instanceof DataNode) {
                        disableDataMenus = false;
                    }
                }
                // The four view actions share one flag: one analysis node anywhere in the
                // selection is enough to enable tables, graph, report and summary report together.
                _tablesAction.setEnabled(!disableResultsMenu);
                _graphAction.setEnabled(!disableResultsMenu);
                _reportAction.setEnabled(!disableResultsMenu);
                _summaryReportAction.setEnabled(!disableResultsMenu);
                // The summary report is then turned off again unless a node from the first group
                // was seen. For example, a selection of one DurationAnalysisNode and one DataNode
                // enables tables, graph, report and every data action, but the summary report
                // stays disabled.
                if (!hasSummaryReport) {
                    _summaryReportAction.setEnabled(false);
                }

                // Save, save-as, copy and rename of analyses follow the same flag as the view
                // actions. Delete and open are not touched here, so their enabled state does not
                // depend on the selection.
                _saveAnalysisAction.setEnabled(!disableResultsMenu);
                _saveAnalysisAsAction.setEnabled(!disableResultsMenu);
                _copyAnalysisAction.setEnabled(!disableResultsMenu);
                _renameAnalysisAction.setEnabled(!disableResultsMenu);

                // The data actions depend only on whether a DataNode is selected, independent of
                // any analysis nodes in the same selection.
                _plotDataAction.setEnabled(!disableDataMenus);
                _tabulateDataAction.setEnabled(!disableDataMenus);
                _editDataAction.setEnabled(!disableDataMenus);
                _saveDataAction.setEnabled(!disableDataMenus);
                _saveAsDataAction.setEnabled(!disableDataMenus);
                _renameDataAction.setEnabled(!disableDataMenus);
            }
        });

        // getTopMenu can return null when no menu with that label was built, so the listener is
        // attached only when the menu exists.
        JMenu editMenu = getTopMenu("Edit");
        if (editMenu != null) {
            editMenu.addMenuListener(new MenuListener() {
                public void menuCanceled(MenuEvent e) {
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuSelected(MenuEvent e) {
                    editMenuSelected();
                }
            });
        }
        // Listening on the desktop covers every internal frame it holds. Activation, deactivation
        // and closing all go through checkNodeChanged, so the tree node is refreshed whenever
        // focus leaves or returns to an editor.
        this.getDesktop().addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameOpened(InternalFrameEvent e) {
                System.out.println("internalFrameOpened TODO implement me");
            }

            public void internalFrameIconified(InternalFrameEvent e) {
                System.out.println("internalFrameIconified TODO implement me");
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
                System.out.println("internalFrameDeiconified TODO implement me");
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
                // Deactivation is the point at which edits made in the editor are complete for
                // now, so the node is refreshed then, in addition to activation and closing.
                checkNodeChanged(e.getInternalFrame());
            }

            public void internalFrameClosing(InternalFrameEvent e) {
                System.out.println("internalFrameClosing TODO implement me");
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                checkNodeChanged(e.getInternalFrame());
            }

            public void internalFrameActivated(InternalFrameEvent e) {
                checkNodeChanged(e.getInternalFrame());
            }
        });
    }

    /**
     * Only ManagerEditor frames carry a manager; any other internal frame is ignored. The manager
     * is mapped back to its tree node and the tree is told that node changed, so the tree can
     * redraw it after the editor was used.
     */
    protected void checkNodeChanged(JInternalFrame internalFrame) {
        if (internalFrame instanceof ManagerEditor) {
            ManagerEditor afe = (ManagerEditor) internalFrame;
            Manager mgr = afe.getManager();
            // An editor can be open without a manager yet, and a manager can have no node in the
            // tree; both cases return without touching the tree.
            if (mgr == null) {
                return;
            }
            MutableTreeNode node = getProjectTree().getNodeForManager(mgr);
            if (node != null) {
                getProjectTree().nodeChanged(node);
            }
        }
    }

    /**
     * Sets the project for this frame.
     * 
     * @param newProject
     *            The project.
     */
    public void setProject(Project newProject) {
        // The superclass stores the project first, so getCurrentProject inside the deferred task
        // sees the new project or any project set after it.
        super.setProject(newProject);
        if (newProject != null && !newProject.isNoProject()) {
            // The unit-system update is queued on the event thread instead of run inline, so it
            // happens after the work currently being handled there finishes.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // The project is read again when the task runs rather than captured from the
                    // argument, so if another project (or the empty placeholder project) was set
                    // in the meantime, the task applies that one's units or does nothing.
                    Project proj = getCurrentProject();
                    if ((proj == null) || (proj.isNoProject()))
                        return;
                    int unitSys = proj.getUnitSystem();
                    System.out.println("run:set display units to " + Units.getUnitsStringForUnitsId(unitSys));
                    setDisplayUnitSystem(unitSys);
                }
            });
        }
    }

    protected void loadPreferenceState() {
        // The window size is taken from 90 percent of the screen, capped at 1200 by 1024, before
        // the superclass restores saved preferences, which may override it.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int width = d.width;
        // The compound multiply truncates back to an int. On a 1366 by 768 screen the width
        // becomes 1229, then the cap lowers it to 1200, and the height becomes 691, under its cap
        // of 1024.
        width *= .90;
        int height = d.height;
        height *= .90;

        // this fixes the odd numbers, but also means that 1600x1200 will shrink
        // also
        if (width > 1200)
            width = 1200;
        if (height > 1024)
            height = 1024;

        // The size is applied before setLocation so placement uses the final size, and the
        // superclass call comes last so any stored layout has the final word.
        setSize(width, height);
        setLocation();
        super.loadPreferenceState();
    }

    /**
     * Each action field is assigned once in buildApplicationActions. Several are later toggled by
     * the tree selection listener, which calls methods on them without null checks, so they must
     * be built before that listener first fires.
     */
    private BrowserAction _newDataAction;
    private BrowserAction _selectDataAction;
    private BrowserAction _deleteDataAction;
    private BrowserAction _newCoinAction;

    private BrowserAction _newCurveCombinationAction;
    private BrowserAction _newDurationAnalysisAction;
    private BrowserAction _newCoincidentFrequencyAnalysisAction;
    private BrowserAction _newDistributionFittingAction;
    private BrowserAction _openAnalysisAction;

    private BrowserAction _newFFAAction;
    private BrowserAction _saveAnalysisAction;
    private BrowserAction _saveAnalysisAsAction;
    private BrowserAction _copyAnalysisAction;
    private BrowserAction _deleteAnalysisAction;
    private BrowserAction _renameAnalysisAction;
    private BrowserAction _plotDataAction;
    private BrowserAction _tabulateDataAction;
    private BrowserAction _editDataAction;
    private BrowserAction _saveDataAction;
    private BrowserAction _saveAsDataAction;
    private BrowserAction _renameDataAction;
    private BrowserAction _importFFAAction;
    private BrowserAction _tablesAction;
    private BrowserAction _graphAction;
    private BrowserAction _reportAction;
    private BrowserAction _usersManualAction;
    private BrowserAction _licenseAgreementAction;
    /**
     * Created on first use in multiDataAction and then reused, so the same dialog and its state
     * are shown every later time.
     */
    private UsgsControlFrame _usgsDialog;
    private BrowserAction _exportDssAction;
    /**
     * Replaced with a new dialog on each export call, so it only ever refers to the most recently
     * opened export dialog.
     */
    private DssExporterDialog _exportDssDialog;
    private BrowserAction _newGeneralFAAction;
    private BrowserAction _newVolumeFAAction;
    private BrowserAction _newDurationAnalsisAction;
    private BrowserAction _installExampleStudyAction;
    /**
     * Created once in configurePlotTypes and then reused, so the window keeps its position and
     * state between uses.
     */
    private DataTypeEditor _dataTypeEditor;
    private BrowserAction _defaultLineStylesAction;
    private BrowserAction _summaryReportAction;
    private BrowserAction _plotProbLinesAction;
    private BrowserAction _newBalancedHydrographAction;

    /**
     * Each action pairs a translated label with a method-name string that matches a public method
     * of this frame, such as "newFFAAction" for newFFAAction. Renaming one of those methods
     * without changing the string here breaks the link between them.
     */
    protected void buildApplicationActions() {
        _newFFAAction = BrowserAction.getAction(SSPI18n.getI18n("FFA.ContainerNode"), this, "newFFAAction");
        _newFFAAction.setNeedsProject(true);
        _newGeneralFAAction = BrowserAction.getAction(SSPI18n.getI18n("General.ContainerNode"), this,
                "newGeneralFAAction");
        _newGeneralFAAction.setNeedsProject(true);
        _newVolumeFAAction = BrowserAction.getAction(SSPI18n.getI18n("Volume.ContainerNode"), this,
                "newVolumeFAAction");
        _newVolumeFAAction.setNeedsProject(true);
        _newCoinAction = BrowserAction.getAction(SSPI18n.getI18n("Coincident.ContainerNode"), this,
                "newCoincidenceAction");
        _newCoinAction.setNeedsProject(true);
        // The coincidence action is additionally marked not enableable, so it does not take part
        // in the normal enable and disable handling that the other new-analysis actions get.
        _newCoinAction.setEnableable(false);
        _newDurationAnalysisAction = BrowserAction.getAction(SSPI18n.getI18n("Duration.ContainerNode"), this,
                "newDurationAnalysisAction");
        _newDurationAnalysisAction.setNeedsProject(true);

        _newCurveCombinationAction = BrowserAction.getAction(
                SSPI18n.getI18n("Curve.Combination.Analysis.Conatiner.Node"), this, "newCurveCombinationAction");
        _newCurveCombinationAction.setNeedsProject(true);

        _newCoincidentFrequencyAnalysisAction = BrowserAction.getAction(
                SSPI18n.getI18n("Coincident.Frequency.Analysis.Container.Node.Name"), this,
                "newCoincidentFrequencyAnalysisAction");
        _newCoincidentFrequencyAnalysisAction.setNeedsProject(true);

        _newBalancedHydrographAction = BrowserAction.getAction(SSPI18n.getI18n("BalancedHydrograph.ContainerNode"),
                this, "newBalancedHydrographAction");
        _newBalancedHydrographAction.setNeedsProject(true);

        _newDistributionFittingAction = BrowserAction.getAction(SSPI18n.getI18n("DistFitting.ContainerNode"), this,
                "newDistributionFittingAction");
        _newDistributionFittingAction.setNeedsProject(true);

        _openAnalysisAction = BrowserAction.getAction(SSPI18n.getI18n("Analysis.Menu.OpenMenu"), this,
                "openAnalysisEditorAction");
        _openAnalysisAction.setNeedsProject(true);
        _saveAnalysisAction = BrowserAction.getAction(SSPI18n.getI18n("Analysis.Menu.SaveMenu"), this,
                "saveAnalysisAction");
        _saveAnalysisAction.setNeedsProject(true);
        _saveAnalysisAsAction = BrowserAction.getAction(SSPI18n.getI18n("Analysis.Menu.SaveAsMenu"), this,
                "saveAnalysisAsAction");
        _saveAnalysisAsAction.setNeedsProject(true);
        _copyAnalysisAction = BrowserAction.getAction(SSPI18n.getI18n("Analysis.Menu.CopyMenu"), this,
                "copyAnalysisAction");
        _copyAnalysisAction.setNeedsProject(true);
        _deleteAnalysisAction = BrowserAction.getAction(SSPI18n.getI18n("Data.Menu.DeleteMenu"), this,
                "deleteAnalysisAction");
        _deleteAnalysisAction.setNeedsProject(true);
        _renameAnalysisAction = BrowserAction.getAction(SSPI18n.getI18n("Analysis.Menu.RenameMenu"), this,
                "renameAnalysisAction");
        _renameAnalysisAction.setNeedsProject(true);

        _newDataAction = BrowserAction.getAction(SSPI18n.getI18n("Data.Menu.NewMenu"), this, "newDataAction");
        _newDataAction.setNeedsProject(true);
        _selectDataAction = BrowserAction.getAction(SSPI18n.getI18n("Data.Menu.SelectMenu"), this, "selectDataAction");
        _selectDataAction.setNeedsProject(true);
        _deleteDataAction = BrowserAction.getAction(SSPI18n.getI18n("Data.Menu.DeleteMenu"), this, "deleteDataAction");
        _deleteDataAction.setNeedsProject(true);
        _plotDataAction = BrowserAction.getAction(SSPI18n.getI18n("DataEditor.PlotButton"), this, "plotDataAction");
        _plotDataAction.setNeedsProject(true);
        _tabulateDataAction = BrowserAction.getAction(SSPI18n.getI18n("DataEditor.TabulateButton"), this,
                "tabulateDataAction");
        _tabulateDataAction.setNeedsProject(true);
        _editDataAction = BrowserAction.getAction(SSPI18n.getI18n("Data.Menu.MetaDataMenu"), this, "editDataAction");
        _editDataAction.setNeedsProject(true);
        _saveDataAction = BrowserAction.getAction(BrowserI18n.getI18n("BrowserFrame.SaveMenu"), this, "saveDataAction");
        _saveDataAction.setNeedsProject(true);
        _saveAsDataAction = BrowserAction.getAction(BrowserI18n.getI18n("BrowserFrame.SaveAsMenu"), this,
                "saveDataAsAction");
        _saveAsDataAction.setNeedsProject(true);
        _renameDataAction = BrowserAction.getAction(BrowserI18n.getI18n("BrowserFrame.RenameMenu"), this,
                "renameDataAction");
        _renameDataAction.setNeedsProject(true);
        // The import action reuses the same label key as the new FFA action and differs only in
        // the method it points to, importFFAAction.
        _importFFAAction = BrowserAction.getAction(SSPI18n.getI18n("FFA.ContainerNode"), this, "importFFAAction");
        _importFFAAction.setNeedsProject(true);
        _tablesAction = BrowserAction.getAction(SSPI18n.getI18n("View.Menu.TableMenu"), this, "tableAction");
        _tablesAction.setNeedsProject(true);
        _graphAction = BrowserAction.getAction(SSPI18n.getI18n("View.Menu.GraphMenu"), this, "graphAction");
        _graphAction.setNeedsProject(true);
        _reportAction = BrowserAction.getAction(SSPI18n.getI18n("View.Menu.ReportMenu"), this, "reportAction");
        _reportAction.setNeedsProject(true);
        _summaryReportAction = BrowserAction.getAction(SSPI18n.getI18n("View.Menu.SummaryReportMenu"), this,
                "summaryReportAction");
        _summaryReportAction.setNeedsProject(true);
        // The users manual, example install, line style and probability line actions are not
        // flagged as needing a project, since none of their methods below read the current
        // project.
        _usersManualAction = BrowserAction.getAction(SSPI18n.getI18n("UsersManual.Menu"), this, "usersManualAction");
        _exportDssAction = BrowserAction.getAction(SSPI18n.getI18n("ExportDss.Menu"), this, "exportDssAction");
        _exportDssAction.setNeedsProject(true);
        _installExampleStudyAction = BrowserAction.getAction(SSPI18n.getI18n("SSP.InstallExamplesMenu"), this,
                "installExampleDataAction");

        _defaultLineStylesAction = BrowserAction.getAction(SSPI18n.getI18n("SSP.DefaultLineStylesMenu"), this,
                "configurePlotTypes");

        _plotProbLinesAction = BrowserAction.getAction(SSPI18n.getI18n("PlotProbLinesEditor.Menu"), this,
                "plotProbLinesAction");
    }

    /**
     * Adds an About item to the help menu provided by the superclass. The item's listener calls
     * aboutAction, so the dialog opens each time the item is chosen.
     */
    protected void buildHelpMenu(JMenuBar mbar) {
        JMenu helpMenu = getHelpMenu();

        JMenuItem menuItem = (JMenuItem) SSPI18n.getI18n("SSP.AboutMenu").createMenuItem();
        helpMenu.add(menuItem);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                aboutAction();
            }
        });
    }

    public void aboutAction() {
        SSPAboutDialog about = new SSPAboutDialog(this);
        about.setVisible(true);
    }

    /**
     * Reshapes the toolbar by position, so this depends on the order in which the superclass built
     * its panels and buttons. If that order changes, the wrong buttons are removed or the casts
     * fail.
     */
    protected void buildApplicationToolbar() {
        BrowserToolBar toolbar = getToolBar();
        // drop the fifth button and point the first two buttons at the
        // new/open project actions
        ((JPanel) toolbar.getComponent(0)).remove(4);
        // The first two buttons of the first panel are reused for the new-project and open-project
        // actions, looked up by method name, and given their own icons with their text hidden.
        ActionButton ab = (ActionButton) ((JPanel) toolbar.getComponent(0)).getComponent(0);
        BrowserAction ba = BrowserAction.findAction("", "newProjectAction");
        ba.putValue(BrowserAction.SMALL_ICON, RmaImage.getImageIcon("Images/New.gif"));
        if (ba != null) {
            ab.setAction(ba);
            ab.setShowText(false);
        }
        ab = (ActionButton) ((JPanel) toolbar.getComponent(0)).getComponent(1);
        ba = BrowserAction.findAction("", "openProjectAction");
        ba.putValue(BrowserAction.SMALL_ICON, RmaImage.getImageIcon("Images/OpenStudy.gif"));
        if (ba != null) {
            ab.setAction(ba);
            ab.setShowText(false);
        }

        // remove the first two buttons of the second toolbar panel
        JPanel panel = (JPanel) toolbar.getComponent(1);
        // Removing index 0 twice removes the first two buttons, because after the first removal
        // the former second button moves to index 0. For example, buttons A, B, C become B, C and
        // then C.
        panel.remove(0);
        panel.remove(0);
    }

    /**
     * Installs the example data into a user specified folder.
     */
    public void installExampleDataAction() {
        // A save-type chooser limited to folders lets the user pick, or type, a destination
        // folder. Cancel or close returns without doing anything.
        JFileChooser fileChooser = getFileChooser(null);
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle("Select Folder to Install Examples");
        int opt = fileChooser.showSaveDialog(this);
        if (opt != JFileChooser.APPROVE_OPTION)
            return;

        File f = fileChooser.getSelectedFile();
        // Only an existing folder is used. If the chosen path does not exist as a folder, the
        // method ends silently.
        if (f.isDirectory()) {
            // The installer path is relative to the process working directory. The chosen folder
            // is quoted after -o so paths that contain spaces stay a single argument.
            String cmd = "Examples\\ExampleData.exe -o\"" + f.getAbsolutePath() + "\" " + "-y";
            System.out.println("installExampleDataAction:command is:" + cmd);
            Process proc;
            try {
                proc = Runtime.getRuntime().exec(cmd);

            } catch (IOException e) {
                System.out.println("installExampleDataAction: IOException " + e);
                System.out.println("installExampleDataAction:cmd line is:" + cmd);
                return;
            }
            try {
                // waitFor blocks the calling thread until the installer exits. An interruption is
                // only logged, and the method then returns normally.
                proc.waitFor();
            } catch (InterruptedException e) {
                System.out.println("installExampleDataAction:InterruptedException " + e);
            }
        }
    }

    /**
     * Unlike the new-analysis methods below, this loop has no break, so every DataContainerNode in
     * the project's container list is asked to create a new object.
     */
    public void newDataAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof DataContainerNode) {
                DataContainerNode dcn = (DataContainerNode) obj;
                dcn.createNewObject();
            }
        }
    }

    public void exportDssAction() {
        exportDssAction(null);
    }

    public void exportDssAction(String exportDir) {
        // Assumes the current project is an SSPProject. A new dialog is built on each call from
        // the project's study DSS file.
        SSPProject prj = (SSPProject) getCurrentProject();
        _exportDssDialog = new DssExporterDialog(this, prj.getStudyDssFile());
        // The no-argument overload passes null, which keeps the dialog's own default directory.
        // Callers that pass a path preset the folder shown for export.
        if (exportDir != null) {
            _exportDssDialog.setInitialExportDirectory(exportDir);
        }
        _exportDssDialog.setVisible(true);
    }

    /**
     * Finds the first Bullentin17bContainerNode in the project's container list and lets it create
     * the new analysis. The new* methods that follow use the same first-match-then-break pattern,
     * each for its own container type, and do nothing if no container of that type is present.
     */
    public void newFFAAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof Bullentin17bContainerNode) {
                Bullentin17bContainerNode dcn = (Bullentin17bContainerNode) obj;
                dcn.createNewObject();
                break;
            }
        }
    }

    public void newGeneralFAAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof GeneralAnalysisContainerNode) {
                GeneralAnalysisContainerNode dcn = (GeneralAnalysisContainerNode) obj;
                dcn.createNewObject();
                break;
            }
        }
    }

    public void newVolumeFAAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof VolumeAnalysisContainerNode) {
                VolumeAnalysisContainerNode dcn = (VolumeAnalysisContainerNode) obj;
                dcn.createNewObject();
                break;
            }
        }
    }

    public void newCoincidenceAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof CoincidentContainerNode) {
                CoincidentContainerNode dcn = (CoincidentContainerNode) obj;
                dcn.createNewObject();
                break;
            }
        }
    }

    public void newDurationAnalysisAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof DurationAnalysisContainerNode) {
                DurationAnalysisContainerNode dac = (DurationAnalysisContainerNode) obj;
                dac.createNewObject();
                break;
            }
        }
    }

    public void newDistributionFittingAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof DistributionFittingAnalysisContainerNode) {
                DistributionFittingAnalysisContainerNode dfa = (DistributionFittingAnalysisContainerNode) obj;
                dfa.createNewObject();
                break;
            }
        }
    }

    public void newCoincidentFrequencyAnalysisAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof CoincidentFrequencyAnalysisConatainerNode) {
                CoincidentFrequencyAnalysisConatainerNode cfa = (CoincidentFrequencyAnalysisConatainerNode) obj;
                cfa.createNewObject();
                break;
            }
        }
    }

    public void newCurveCombinationAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof CurveCombinationAnalysisContainerNode) {
                CurveCombinationAnalysisContainerNode cca = (CurveCombinationAnalysisContainerNode) obj;
                cca.createNewObject();
                break;
            }
        }
    }

    public void newBalancedHydrographAction() {
        List l = getCurrentProject().getContainerList();
        for (int i = 0; i < l.size(); i++) {
            Object obj = l.get(i);
            if (obj instanceof BalancedHydrographAnalysisContainerNode) {
                BalancedHydrographAnalysisContainerNode cca = (BalancedHydrographAnalysisContainerNode) obj;
                cca.createNewObject();
                break;
            }
        }
    }

    /**
     * Offers data sets that are in the project's data store but not yet registered as project
     * managers, then adds the chosen ones to the project.
     */
    public void addDataAction() {
        SSPProject proj = (SSPProject) getCurrentProject();
        DataStore ds = proj.getDataStore();
        List l = ds.getDataList();
        List ll = proj.getManagerListForType(Data.class.getName());
        // removeAll drops every entry that is already a Data manager of the project, so the
        // chooser never offers a duplicate. For example, with A, B and C in the store and B
        // already added, only A and C are listed.
        l.removeAll(ll);
        ObjectChooser chooser = new ObjectChooser(this, true, l);
        String title = SSPI18n.getI18n("Data.Add.Chooser.Title").getText();
        chooser.setTitle(title);
        chooser.setMultipleSelectionsAllowed(true);
        chooser.setVisible(true);
        if (chooser.isCanceled())
            return;
        Object[] datas = chooser.getSelectedObjects();
        for (int i = 0; i < datas.length; i++) {
            Data data = (Data) datas[i];
            // Each chosen data set is pointed at the data store's file before it is added, so it
            // is stored in the same file as the store.
            data.setFile(ds.getFile());
            proj.addManager(data);
        }
        // Editors open automatically only when at most one item was chosen. Picking two or more
        // adds them all without opening any editor.
        if (datas.length < 2) {
            ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
            for (int i = 0; i < datas.length; i++) {
                ManagerNode node = (ManagerNode) tree.getNodeForManager((Data) datas[i]);
                if (node != null) {
                    node.editManager();
                }
            }
        }
    }

    /**
     * The dialog is created on the first call and kept in _usgsDialog, so later calls show the
     * same instance again.
     */
    public void multiDataAction() {
        if (_usgsDialog == null)
            _usgsDialog = new SspUsgsControlDialog(this, false);
        _usgsDialog.setVisible(true);
    }

    /**
     * Lists every Data manager in the project for a multi-select chooser, then opens the tree
     * editor for each chosen item that has a node.
     */
    public void selectDataAction() {
        SSPProject proj = (SSPProject) getCurrentProject();
        List l = proj.getManagerListForType(Data.class.getName());
        ObjectChooser chooser = new ObjectChooser(this, true, l);
        String title = SSPI18n.getI18n("Data.Open.Chooser.Title").getText();
        chooser.setTitle(title);
        chooser.setMultipleSelectionsAllowed(true);
        Dimension d = chooser.getSize();
        // The chooser is widened by 200 pixels and made resizable, so a default width of 400
        // becomes 600.
        d.width += 200;
        chooser.setSize(d);
        chooser.setResizable(true);
        chooser.setVisible(true);
        if (chooser.isCanceled())
            return;
        Object[] datas = chooser.getSelectedObjects();

        ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
        for (int i = 0; i < datas.length; i++) {
            ManagerNode node = (ManagerNode) tree.getNodeForManager((Data) datas[i]);
            if (node != null) {
                node.editManager();
            }
        }
    }

    /**
     * Lists FFA, coincident, volume, general, duration, coincident frequency, distribution fitting
     * and curve combination analyses, lets the user pick one, and removes it.
     */
    public void deleteAnalysisAction() {
        List<Manager> l = new ArrayList<Manager>();
        l.addAll(getCurrentProject().getManagerListForType(FFAAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(CoincidentAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(VolumeFrequencyAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(GeneralFrequencyAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(DurationAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(CoincidentFrequencyAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(DistributionFittingAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(CurveCombinationAnalysis.class.getName()));

        // The chooser override takes the icon from the analysis's tree node for the listed model
        // types, and shows no icon for any other type.
        ObjectChooser chooser = new ObjectChooser(this, true, l, 2) {
            public Icon getIconFor(Object obj) {
                if ((obj instanceof Bulletin17BAnalysis) || (obj instanceof GeneralFrequencyAnalysis)
                        || (obj instanceof VolumeFrequencyAnalysis) || (obj instanceof DurationAnalysis)
                        || (obj instanceof CoincidentFrequencyAnalysis) || (obj instanceof CurveCombinationAnalysis)
                        || (obj instanceof DistributionFittingAnalysis)) {
                    // The node lookup result is used without a check, so an analysis of one of
                    // these types must have a node in the tree for the icon lookup to succeed.
                    ManagerNode node = (ManagerNode) getProjectTree().getNodeForManager((Manager) obj);
                    return node.getIcon();
                }
                return null;
            }
        };
        chooser.setTitle(SSPI18n.getI18n("DeleteAnalysis.Chooser.Title").getText());
        chooser.setVisible(true);
        if (chooser.isCanceled())
            return;

        // The tree node is looked up before the delete command is built, and afterwards its
        // editor, if any, is closed.
        Object data = chooser.getSelectedObject();
        ManagerNode node = (ManagerNode) getProjectTree().getNodeForManager((Manager) data);
        new DeleteManagerCmd((Manager) data);
        if (node != null)
            node.closeEditor();
    }

    public void deleteDataAction() {

        List l = new ArrayList();
        l.addAll(getCurrentProject().getManagerListForType(Data.class.getName()));

        ObjectChooser chooser = new ObjectChooser(this, true, l, 2);
        chooser.setTitle(SSPI18n.getI18n("DeleteData.Chooser.Title").getText());
        chooser.setVisible(true);
        if (chooser.isCanceled())
            return;

        Object data = chooser.getSelectedObject();
        // The delete command is built directly from the chosen manager; unlike
        // deleteAnalysisAction, no editor is closed afterwards.
        new DeleteManagerCmd((Manager) data);
    }

    /**
     * Reuses the open-analysis chooser to pick the source, then runs the node's save-as, so the
     * copy is made under whatever new name that prompt collects. Cancelling the chooser returns
     * without copying.
     */
    public void copyAnalysisAction() {
        Manager manager = openAnalysisAction();
        if (manager == null)
            return;
        ManagerNode node = (ManagerNode) getProjectTree().getNodeForManager(manager);
        node.saveManagerAs();
    }

    /**
     * Collects the same eight analysis types as the delete chooser into one list and returns the
     * manager the user picks.
     */
    public Manager openAnalysisAction() {
        List l = new ArrayList();
        l.addAll(getCurrentProject().getManagerListForType(FFAAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(CoincidentAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(GeneralFrequencyAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(VolumeFrequencyAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(DurationAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(CoincidentFrequencyAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(DistributionFittingAnalysis.class.getName()));
        l.addAll(getCurrentProject().getManagerListForType(CurveCombinationAnalysis.class.getName()));

        ObjectChooser chooser = new ObjectChooser(this, true, l) {
            public Icon getIconFor(Object obj) {
                if ((obj instanceof Bulletin17BAnalysis) || (obj instanceof GeneralFrequencyAnalysis)
                        || (obj instanceof VolumeFrequencyAnalysis) || (obj instanceof DurationAnalysis)
                        || (obj instanceof CoincidentFrequencyAnalysis) || (obj instanceof CurveCombinationAnalysis)
                        || (obj instanceof DistributionFittingAnalysis)) {
                    ManagerNode node = (ManagerNode) getProjectTree().getNodeForManager((Manager) obj);
                    return node.getIcon();
                }
                return null;
            }
        };
        chooser.setTitle(SSPI18n.getI18n("OpenAnalysis.Chooser.Title").getText());
        chooser.setVisible(true);
        // Null is the signal for cancel. Callers must test for it, as copyAnalysisAction does;
        // openAnalysisEditorAction relies on null matching none of its type checks.
        if (chooser.isCanceled())
            return null;

        Object data = chooser.getSelectedObject();
        return (Manager) data;
    }

    /**
     * Sends the chosen analysis to an editor. Most types open through their tree node. FFAAnalysis
     * gets a new FFAEditor on the desktop, and CoincidentAnalysis also goes through its node.
     */
    public void openAnalysisEditorAction() {
        Manager data = openAnalysisAction();
        // Because this type test comes first, an analysis that passes both it and the FFAAnalysis
        // test below is opened through its tree node, not a new FFAEditor.
        if ((data instanceof Bulletin17BAnalysis) || (data instanceof GeneralFrequencyAnalysis)
                || (data instanceof VolumeFrequencyAnalysis) || (data instanceof DurationAnalysis)
                || (data instanceof CoincidentFrequencyAnalysis) || (data instanceof CurveCombinationAnalysis)
                || (data instanceof DistributionFittingAnalysis)) {
            ManagerNode node = (ManagerNode) getProjectTree().getNodeForManager(data);
            node.editManager();
        } else if (data instanceof FFAAnalysis) {
            // A new FFAEditor is built on each call and added to the desktop with the value 1
            // before it is made visible.
            DataEditor editor = new FFAEditor();
            ((FFAEditor) editor).setFFAAnalysis((FFAAnalysis) data);
            addEditorToDesktop(editor, 1);
            editor.setVisible(true);
        } else if (data instanceof CoincidentAnalysis) {
            // TODO open coincident analaysis editor here
            ManagerNode node = (ManagerNode) getProjectTree().getNodeForManager(data);
            node.editManager();
        }
    }

    /**
     * Saves the manager of every selected analysis node. Nodes without a manager are skipped.
     */
    public void saveAnalysisAction() {
        List nodes = getSelectedAnalysisNodes();
        if (nodes.size() == 0)
            return;

        for (int i = 0; i < nodes.size(); i++) {
            ManagerNode analysisNode = (ManagerNode) nodes.get(i);
            Manager mgr = analysisNode.getManager();
            if (mgr != null)
                mgr.saveData();
        }
    }

    /**
     * Only the first selected analysis node is saved under a new name; any others in the selection
     * are ignored.
     */
    public void saveAnalysisAsAction() {
        List nodes = getSelectedAnalysisNodes();
        if (nodes.size() == 0)
            return;

        ManagerNode analysisNode = (ManagerNode) nodes.get(0);
        analysisNode.saveManagerAs();
    }

    /**
     * Rename also acts only on the first selected analysis node.
     */
    public void renameAnalysisAction() {
        List nodes = getSelectedAnalysisNodes();
        if (nodes.size() == 0)
            return;
        ManagerNode analysisNode = (ManagerNode) nodes.get(0);
        analysisNode.renameManager();
    }

    /**
     * Asks for an FFA file and imports it as a new analysis through the command manager. It
     * returns the new manager, or null if the user cancels or the file is already in the project.
     */
    public FFAAnalysis importFFAAction() {
        JFileChooser chooser = getFileChooser(null);

        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setDialogTitle(SSPI18n.getI18n("FFAImport.Chooser.Title").getText());
        chooser.addChoosableFileFilter(new RMAFilenameFilter(SSPI18n.getI18n("FFA.FileExtension").getText(), SSPI18n
                .getI18n("FFA.FileExtension.Description").getText()));
        int state = chooser.showOpenDialog(this);
        if (state != JFileChooser.APPROVE_OPTION)
            return null;
        File f = chooser.getSelectedFile();
        if (f == null)
            return null;

        String path = f.getAbsolutePath();
        // The absolute path is the duplicate key. A file already imported as an FFAAnalysis
        // triggers a warning that shows the existing manager's name and the path, and nothing is
        // imported.
        Manager mgr = getCurrentProject().getManagerByPath(path, FFAAnalysis.class);
        if (mgr != null) {
            Object[] args = { mgr.getName(), path };
            JOptionPane.showMessageDialog(this, SSPI18n.getI18n("FFAImport.ManagerExists.Msg").format(args), SSPI18n
                    .getI18n("FFAImport.ManagerExists.Msg.Title").getText(), JOptionPane.WARNING_MESSAGE);
            return null;
        }

        // The import goes through FFAImportCommand and CommandManager instead of adding the
        // manager directly, and the result is read back from the command afterwards.
        RmaFile file = FileManagerImpl.getFileManager().getFile(path);
        FFAImportCommand cmd = new FFAImportCommand(getCurrentProject(), file);
        CommandManager.getInstance().invokeCommand(cmd);
        return cmd.getManager();
    }

    protected boolean shouldOpenDefaultMapWindow() {
        return super.shouldOpenDefaultMapWindow();
    }

    /**
     * The help set name, overview menu item and overview file are all read from the program's
     * translated resources, so changing them needs no code change.
     */
    protected String getApplicationHelpSetName() {
        return SSPI18n.getI18n("SSP.HelpSetName").getText();
    }

    protected JMenuItem getAppOverviewHelpMenu() {
        return SSPI18n.getI18n("SSP.HelpMenu").createMenuItem();
    }

    protected String getAppOverviewHelpFilename() {
        return SSPI18n.getI18n("SSP.OverviewHelpFile").getText();
    }

    /**
     * Creates the tab that is displayed in the project tree panel.
     * 
     * @return SspProjectTab
     */
    protected ProjectTab createProjectTab() {
        return new SspProjectTab();
    }

    /**
     * Classpath-relative resource that holds the menu layout. The action method names above must
     * match the entries that this layout refers to.
     */
    protected String getMenuBarConfigFilename() {
        return "hec2/ssp/client/menusConfig.xml";
    }

    /**
     * The layout file is per user: the prefix is followed by the user's name as converted to a
     * file-name form by RMAIO.userNameToFileName.
     */
    protected String getDefaultLayoutFilename() {
        return "._sspLastLayout." + RMAIO.userNameToFileName(Browser.getBrowser().getUser());
    }

    /**
     * opens the dssVue browser
     */
    public void dssvueAction() {
        // The chooser is preloaded with the study DSS file only when the current project is an
        // SSPProject; otherwise it opens without a preset file.
        ListSelection selectFrame = new ListSelection("HecDssVue", 2, false, false);
        Project proj = getCurrentProject();
        if (proj instanceof SSPProject) {
            selectFrame.setDSSFilename(((SSPProject) proj).getStudyDssFile());
        }
        selectFrame.setVisible(true);
    }

    /**
     * plots the selected objects
     */
    public void graphAction() {
        // handle Bullentin17b plots
        List<Bullentin17BNode> nodes = getSelectedBullentin17BNodes();
        // Each block gathers the selected nodes of one analysis type into a list of their analyses
        // and passes the whole list to that type's static plot method, so all selected analyses of
        // one type go to a single call. The call is made even when the list is empty.
        List<Bulletin17BAnalysis> b17List = new ArrayList<Bulletin17BAnalysis>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            // need to display graph
            Bullentin17BNode b17node = nodes.get(i);
            Bulletin17BAnalysis analysis = b17node.getBulletin17B();
            b17List.add(analysis);
        }
        // The six plot calls run in a fixed order: Bulletin 17B, general frequency, volume,
        // duration, coincident frequency, then balanced hydrograph. The same fixed order is used
        // by reportAction below.
        Bullentin17BEditor.plotAction(b17List);
        // handle general frequency plots
        List<GeneralFrequencyNode> gfnodes = getSelectedGeneralFreqNodes();
        List<GeneralFrequencyAnalysis> gfList = new ArrayList<GeneralFrequencyAnalysis>(gfnodes.size());
        for (int i = 0; i < gfnodes.size(); i++) {
            // need to display graph
            GeneralFrequencyNode gfNode = gfnodes.get(i);
            gfList.add(gfNode.getGeneralFrequency());
        }
        GeneralFrequencyEditor.plotAnalticalCurveAction(gfList);

        // handle volume plots
        List<VolumeFrequencyNode> vfnodes = getSelectedVolumeFreqNodes();
        List<VolumeFrequencyAnalysis> vfList = new ArrayList<VolumeFrequencyAnalysis>(vfnodes.size());
        for (int i = 0; i < vfnodes.size(); i++) {
            // need to display graph
            VolumeFrequencyNode vfNode = vfnodes.get(i);
            vfList.add(vfNode.getVolumeFrequency());
        }
        VolumeDurationEditor.plotAnalyticalCurveAction(vfList);

        // handle duration plots
        List<DurationAnalysisNode> danodes = getSelectedDurationAnalysisNodes();
        List<DurationAnalysis> daList = new ArrayList<DurationAnalysis>(danodes.size());
        for (int i = 0; i < danodes.size(); i++) {
            // need to display graph
            DurationAnalysisNode daNode = danodes.get(i);
            daList.add(daNode.getDurationAnalysis());
        }
        DurationAnalysisEditor.plotCurveAction(daList);

        // handle coincident frequency plots
        List<CoincidentFrequencyAnalysisNode> cfnodes = getSelectedAnalysisNodes(CoincidentFrequencyAnalysisNode.class);
        List<CoincidentFrequencyAnalysis> cfList = new ArrayList<CoincidentFrequencyAnalysis>(cfnodes.size());
        for (int i = 0; i < cfnodes.size(); i++) {
            // need to display graph
            CoincidentFrequencyAnalysisNode cfNode = cfnodes.get(i);
            cfList.add(cfNode.getCoincidentFrequencyAnalysis());
        }
        CoincidentFrequencyAnalysisEditor.plotAnalyticalCurveAction(cfList);

        // handle balanced hydrograph plots
        List<BalancedHydrographNode> bhnodes = getSelectedAnalysisNodes(BalancedHydrographNode.class);
        List<BalancedHydrographAnalysis> bhList = new ArrayList<BalancedHydrographAnalysis>(bhnodes.size());
        for (int i = 0; i < bhnodes.size(); i++) {
            // need to display graph
            BalancedHydrographNode bhNode = bhnodes.get(i);
            bhList.add(bhNode.getBalancedHydrographAnalysis());
        }
        BalancedHydrographEditor.plotFlowFreqAction(bhList);
    }

    /**
     * opens a browser window for each of the selected objects
     */
    public void reportAction() {
        // handle Bullentin17b reports
        List nodes = getSelectedBullentin17BNodes();
        // Unlike graphAction, each analysis gets its own report through that type's
        // viewReportAction, and every report shown sets displayedReport.
        List<Bulletin17BAnalysis> b17List = new ArrayList<Bulletin17BAnalysis>(nodes.size());
        boolean displayedReport = false;
        for (int i = 0; i < nodes.size(); i++) {
            // need to display report
            Bullentin17BNode b17node = (Bullentin17BNode) nodes.get(i);
            Bulletin17BAnalysis analysis = b17node.getBulletin17B();
            b17List.add(analysis);
            Bullentin17BEditor.viewReportAction(analysis);
            displayedReport = true;
        }
        // handle General Frequency Analysis
        nodes = getSelectedGeneralFreqNodes();
        List<GeneralFrequencyAnalysis> gfaList = new ArrayList<GeneralFrequencyAnalysis>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            // need to display report
            GeneralFrequencyNode gfanode = (GeneralFrequencyNode) nodes.get(i);
            GeneralFrequencyAnalysis analysis = gfanode.getGeneralFrequency();
            gfaList.add(analysis);
            GeneralFrequencyEditor.viewReportAction(analysis);
            displayedReport = true;
        }
        // handle Volume Frequency Analysis reports
        nodes = getSelectedVolumeFreqNodes();
        List<VolumeFrequencyAnalysis> vfaList = new ArrayList<VolumeFrequencyAnalysis>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            // need to display report
            VolumeFrequencyNode vfanode = (VolumeFrequencyNode) nodes.get(i);
            VolumeFrequencyAnalysis analysis = vfanode.getVolumeFrequency();
            vfaList.add(analysis);
            VolumeDurationEditor.viewReportAction(analysis);
            displayedReport = true;
        }

        // handle duration reports
        nodes = getSelectedDurationAnalysisNodes();
        List<DurationAnalysis> daList = new ArrayList<DurationAnalysis>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            // need to display report
            DurationAnalysisNode daNode = (DurationAnalysisNode) nodes.get(i);
            DurationAnalysis analysis = daNode.getDurationAnalysis();
            daList.add(analysis);
            DurationAnalysisEditor.viewReportAction(analysis);
            displayedReport = true;
        }

        // handle coincident frequency reports
        nodes = getSelectedAnalysisNodes(CoincidentFrequencyAnalysisNode.class);
        List<CoincidentFrequencyAnalysis> cfList = new ArrayList<CoincidentFrequencyAnalysis>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            // need to display report
            CoincidentFrequencyAnalysisNode cfNode = (CoincidentFrequencyAnalysisNode) nodes.get(i);
            CoincidentFrequencyAnalysis analysis = cfNode.getCoincidentFrequencyAnalysis();
            cfList.add(analysis);
            CoincidentFrequencyAnalysisEditor.viewReportAction(analysis);
            displayedReport = true;
        }

        // handle balanced hydrograph reports
        nodes = getSelectedAnalysisNodes(BalancedHydrographNode.class);
        List<BalancedHydrographAnalysis> bhList = new ArrayList<BalancedHydrographAnalysis>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            // need to display report
            BalancedHydrographNode bhNode = (BalancedHydrographNode) nodes.get(i);
            BalancedHydrographAnalysis analysis = bhNode.getBalancedHydrographAnalysis();
            bhList.add(analysis);
            BalancedHydrographEditor.viewReportAction(analysis);
            displayedReport = true;
        }

        // if none of the above are selected display this message
        /*
         * select the bulletin 17b node in the tree to create a frequency report
         */
        if (!displayedReport) {
            // Shown only when no selected node belonged to any of the six report types, for
            // example when only data nodes are selected.
            String msg = SSPI18n.getI18n("Bulletin17B.NoAnalysisSelected").getText();
            JOptionPane.showMessageDialog(this, msg);
        }
    }

    public void summaryReportAction() {
        // handle Bullentin17b reports
        List nodes = getSelectedBullentin17BNodes();
        // Builds at most one summary report per analysis type, covering every selected analysis of
        // that type, and only for Bulletin 17B, general frequency and volume frequency analyses.
        List<Bulletin17BAnalysis> b17List = new ArrayList<Bulletin17BAnalysis>(nodes.size());
        boolean displayedReport = false;
        for (int i = 0; i < nodes.size(); i++) {
            // need to display report
            Bullentin17BNode b17node = (Bullentin17BNode) nodes.get(i);
            Bulletin17BAnalysis analysis = b17node.getBulletin17B();
            b17List.add(analysis);
            displayedReport = true;
        }
        if (b17List.size() > 0) {
            // The report object writes or provides a file. That file, wrapped in an Identifier
            // keyed by its absolute path, is handed to a new SummaryReport window under a fixed
            // name for this type.
            Bulletin17BSummaryReport report = new Bulletin17BSummaryReport(b17List);
            RmaFile file = report.getReportFile();
            Identifier id = new Identifier(file.getAbsolutePath(), file);
            new SummaryReport(Browser.getBrowserFrame(), false, id, false, "Bulletin17bSummaryReport");
        }
        // handle General Frequency Analysis
        nodes = getSelectedGeneralFreqNodes();
        List<GeneralFrequencyAnalysis> gfaList = new ArrayList<GeneralFrequencyAnalysis>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            // need to display report
            GeneralFrequencyNode gfanode = (GeneralFrequencyNode) nodes.get(i);
            GeneralFrequencyAnalysis analysis = gfanode.getGeneralFrequency();
            gfaList.add(analysis);
        }
        if (gfaList.size() > 0) {
            GeneralFrequencySummaryReport report = new GeneralFrequencySummaryReport(gfaList);
            RmaFile file = report.getReportFile();
            Identifier id = new Identifier(file.getAbsolutePath(), file);
            new SummaryReport(Browser.getBrowserFrame(), false, id, false, "GeneralFrequencySummaryReport");
        }
        // handle Volume Frequency Analysis reports
        nodes = getSelectedVolumeFreqNodes();
        List<VolumeFrequencyAnalysis> vfaList = new ArrayList<VolumeFrequencyAnalysis>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            // need to display report
            VolumeFrequencyNode vfanode = (VolumeFrequencyNode) nodes.get(i);
            VolumeFrequencyAnalysis analysis = vfanode.getVolumeFrequency();
            vfaList.add(analysis);
        }
        if (vfaList.size() > 0) {
            VolumeFrequencySummaryReport report = new VolumeFrequencySummaryReport(vfaList);
            RmaFile file = report.getReportFile();
            Identifier id = new Identifier(file.getAbsolutePath(), file);
            new SummaryReport(Browser.getBrowserFrame(), false, id, false, "VolumeFrequencySummaryReport");
        }

    }

    /**
     * opens a table for each of the selected objects
     */
    public void tableAction() {
        // need to centre one table and then cascade each additional table
        // from the first
        // handle Bullentin17b tables
        List nodes = getSelectedBullentin17BNodes();
        // loc is shared by all six groups. Each group's first window is centered on the frame and
        // resets loc from its own position, so cascading starts again for each analysis type.
        Point loc = null;
        int offset = 50;
        // The bounds of the screen the frame is on are used for the off-screen test, not the
        // combined area of all screens.
        Rectangle screenSize = getGraphicsConfiguration().getBounds();
        for (int i = 0; i < nodes.size(); i++) {
            // need to display table
            Bullentin17BNode b17node = (Bullentin17BNode) nodes.get(i);
            Bulletin17BAnalysis analysis = b17node.getBulletin17B();
            Bulletin17BTable table = new Bulletin17BTable(analysis);
            // getLocation returns a new Point, so the later in-place changes to loc move only the
            // next window placed, not this one.
            if (i == 0) {
                table.setLocationRelativeTo(this);
                loc = table.getLocation();
            } else {
                // cascade
                loc.x += offset;
                // Each extra window steps 50 pixels right and down. For example, first at 300,200,
                // then 350,250, then 400,300.
                loc.y += offset;
                // don't go off screen
                if (!screenSize.contains(loc)) {
                    // Only the top-left corner is tested. Once it leaves the screen bounds, the
                    // next window goes to 0,0 and later ones continue from there, giving 50,50 and
                    // so on.
                    loc.x = 0;
                    loc.y = 0;
                }
                table.setLocation(loc);
            }
            table.setVisible(true);
        }

        // handle general frequency tables
        List<GeneralFrequencyNode> gfnodes = getSelectedGeneralFreqNodes();
        for (int i = 0; i < gfnodes.size(); i++) {
            GeneralFrequencyNode gfNode = gfnodes.get(i);
            GeneralFrequencyAnalysis analysis = gfNode.getGeneralFrequency();
            GeneralFrequencyTable table = new GeneralFrequencyTable(analysis);
            if (i == 0) {
                table.setLocationRelativeTo(this);
                loc = table.getLocation();
            } else {
                // cascade
                loc.x += offset;
                loc.y += offset;
                // don't go off screen
                if (!screenSize.contains(loc)) {
                    loc.x = 0;
                    loc.y = 0;
                }
                table.setLocation(loc);
            }
            table.setVisible(true);
        }
        // handle volume frequency tables
        List<VolumeFrequencyNode> vfnodes = getSelectedVolumeFreqNodes();
        for (int i = 0; i < vfnodes.size(); i++) {
            VolumeFrequencyNode vfNode = vfnodes.get(i);
            VolumeFrequencyAnalysis analysis = vfNode.getVolumeFrequency();
            VolumeFrequencyTable table = new VolumeFrequencyTable(analysis);
            if (i == 0) {
                table.setLocationRelativeTo(this);
                loc = table.getLocation();
            } else {
                // cascade
                loc.x += offset;
                loc.y += offset;
                // don't go off screen
                if (!screenSize.contains(loc)) {
                    loc.x = 0;
                    loc.y = 0;
                }
                table.setLocation(loc);
            }
            table.setVisible(true);
        }
        // handle duration tables
        List<DurationAnalysisNode> danodes = getSelectedDurationAnalysisNodes();
        for (int i = 0; i < danodes.size(); i++) {
            DurationAnalysisNode daNode = danodes.get(i);
            DurationAnalysis analysis = daNode.getDurationAnalysis();
            DurationAnalysisTable table = new DurationAnalysisTable(analysis);
            if (i == 0) {
                table.setLocationRelativeTo(this);
                loc = table.getLocation();
            } else {
                // cascade
                loc.x += offset;
                loc.y += offset;
                // don't go off screen
                if (!screenSize.contains(loc)) {
                    loc.x = 0;
                    loc.y = 0;
                }
                table.setLocation(loc);
            }
            table.setVisible(true);
        }

        // handle coincident tables
        List<CoincidentFrequencyAnalysisNode> canodes = getSelectedCoincidentAnalysisNodes();
        for (int i = 0; i < canodes.size(); i++) {
            CoincidentFrequencyAnalysisNode caNode = canodes.get(i);
            CoincidentFrequencyAnalysis analysis = caNode.getCoincidentFrequencyAnalysis();
            CoincidentAnalysisTable table = new CoincidentAnalysisTable(analysis);
            if (i == 0) {
                table.setLocationRelativeTo(this);
                loc = table.getLocation();
            } else {
                // cascade
                loc.x += offset;
                loc.y += offset;
                // don't go off screen
                if (!screenSize.contains(loc)) {
                    loc.x = 0;
                    loc.y = 0;
                }
                table.setLocation(loc);
            }
            table.setVisible(true);
        }

        // Distribution fitting opens a data summary dialog instead of a table. It takes the
        // original data from the analysis's data set and the filtered data from the node's editor.
        List<DistributionFittingNode> dfnodes = getSelectedDistributionFittingAnalysisNodes();
        for (int i = 0; i < dfnodes.size(); i++) {
            DistributionFittingNode dfNode = dfnodes.get(i);
            DistributionFittingAnalysis analysis = dfNode.getDistributionFitting();
            // The node's editor is cast to DistributionFittingEditor and used without a null
            // check, so this path needs that editor to exist for each selected node.
            DataSummaryStatsDialog dataStatsDlg = new DataSummaryStatsDialog(Browser.getBrowserFrame(),
                    (DistributionFittingEditor) dfNode.getEditor());

            DataContainer dc = analysis.getDataSet().getDataContainer();
            dataStatsDlg.setOriginalData(dc);
            dataStatsDlg.setProcessedData(((DistributionFittingEditor) dfNode.getEditor()).getFilteredData());

            if (i == 0) {
                dataStatsDlg.setLocationRelativeTo(this);
                loc = dataStatsDlg.getLocation();
            } else {
                // cascade
                loc.x += offset;
                loc.y += offset;
                // don't go off screen
                if (!screenSize.contains(loc)) {
                    loc.x = 0;
                    loc.y = 0;
                }
                dataStatsDlg.setLocation(loc);
            }
            dataStatsDlg.setVisible(true);
        }
    }

    /**
     * Each of these helpers returns, in selection order, just the selected nodes of one node type.
     * They return an empty list when nothing of that type is selected.
     */
    private List<Bullentin17BNode> getSelectedBullentin17BNodes() {
        List nodes = getProjectTree().getSelectedNodes();
        Iterator iter = nodes.iterator();
        List<Bullentin17BNode> b17nodes = new ArrayList<Bullentin17BNode>(nodes.size());
        while (iter.hasNext()) {
            Object node = iter.next();
            if (node instanceof Bullentin17BNode) {
                b17nodes.add((Bullentin17BNode) node);
            }
        }
        return b17nodes;
    }

    private List<GeneralFrequencyNode> getSelectedGeneralFreqNodes() {
        List nodes = getProjectTree().getSelectedNodes();
        Iterator iter = nodes.iterator();
        List<GeneralFrequencyNode> gfnodes = new ArrayList<GeneralFrequencyNode>(nodes.size());
        while (iter.hasNext()) {
            Object node = iter.next();
            if (node instanceof GeneralFrequencyNode) {
                gfnodes.add((GeneralFrequencyNode) node);
            }
        }
        return gfnodes;
    }
    
    private List<DistributionFittingNode> getSelectedDistributionFittingAnalysisNodes() {
        List nodes = getProjectTree().getSelectedNodes();
        Iterator iter = nodes.iterator();
        List<DistributionFittingNode> danodes = new ArrayList<DistributionFittingNode>(nodes.size());
        while (iter.hasNext()) {
            Object node = iter.next();
            if (node instanceof DistributionFittingNode) {
                danodes.add((DistributionFittingNode) node);
            }
        }
        return danodes;
    }

    private List<DurationAnalysisNode> getSelectedDurationAnalysisNodes() {
        List nodes = getProjectTree().getSelectedNodes();
        Iterator iter = nodes.iterator();
        List<DurationAnalysisNode> danodes = new ArrayList<DurationAnalysisNode>(nodes.size());
        while (iter.hasNext()) {
            Object node = iter.next();
            if (node instanceof DurationAnalysisNode) {
                danodes.add((DurationAnalysisNode) node);
            }
        }
        return danodes;
    }

    private List<CoincidentFrequencyAnalysisNode> getSelectedCoincidentAnalysisNodes() {
        List nodes = getProjectTree().getSelectedNodes();
        Iterator iter = nodes.iterator();
        List<CoincidentFrequencyAnalysisNode> canodes = new ArrayList<CoincidentFrequencyAnalysisNode>(nodes.size());
        while (iter.hasNext()) {
            Object node = iter.next();
            if (node instanceof CoincidentFrequencyAnalysisNode) {
                canodes.add((CoincidentFrequencyAnalysisNode) node);
            }
        }
        return canodes;
    }

    private List<VolumeFrequencyNode> getSelectedVolumeFreqNodes() {
        List nodes = getProjectTree().getSelectedNodes();
        Iterator iter = nodes.iterator();
        List<VolumeFrequencyNode> vfnodes = new ArrayList<VolumeFrequencyNode>(nodes.size());
        while (iter.hasNext()) {
            Object node = iter.next();
            if (node instanceof VolumeFrequencyNode) {
                vfnodes.add((VolumeFrequencyNode) node);
            }
        }
        return vfnodes;
    }

    /**
     * isAssignableFrom also accepts subclasses of nodeClass. The cast to N is unchecked, but the
     * test just before it guarantees that it holds.
     */
    public <N extends ManagerNode> List<N> getSelectedAnalysisNodes(Class<N> nodeClass) {
        List nodes = getProjectTree().getSelectedNodes();
        Iterator iter = nodes.iterator();
        List<N> mgrNodes = new ArrayList<N>(nodes.size());
        while (iter.hasNext()) {
            Object node = iter.next();
            if (nodeClass.isAssignableFrom(node.getClass())) {
                mgrNodes.add((N) node);
            }
        }
        return mgrNodes;
    }

    /**
     * The eight node types here match those the selection listener treats as enabling the analysis
     * actions. The save, save-as and rename methods act on this list.
     */
    private List<ManagerNode> getSelectedAnalysisNodes() {
        List nodes = getProjectTree().getSelectedNodes();
        Iterator iter = nodes.iterator();
        List<ManagerNode> gfnodes = new ArrayList<ManagerNode>(nodes.size());
        while (iter.hasNext()) {
            Object node = iter.next();
            if ((node instanceof GeneralFrequencyNode) || (node instanceof VolumeFrequencyNode)
                    || (node instanceof Bullentin17BNode) || (node instanceof DurationAnalysisNode)
                    || (node instanceof CoincidentFrequencyAnalysisNode) || (node instanceof BalancedHydrographNode)
                    || (node instanceof DistributionFittingNode) || (node instanceof CurveCombinationAnalysisNode)) {
                gfnodes.add((ManagerNode) node);
            }
        }
        return gfnodes;
    }

    /**
     * Used by the data actions below. It returns the selected DataNode instances in selection
     * order.
     */
    private List<DataNode> getSelectedDataNodes() {
        List nodes = getProjectTree().getSelectedNodes();
        Iterator iter = nodes.iterator();
        List<DataNode> gfnodes = new ArrayList<DataNode>(nodes.size());
        while (iter.hasNext()) {
            Object node = iter.next();
            if (node instanceof DataNode) {
                gfnodes.add((DataNode) node);
            }
        }
        return gfnodes;
    }

    protected Class getComputableClass() {
        return Bulletin17BAnalysis.class;
    }

    /**
     * Eight model classes, starting with whatever getComputableClass returns, so changing that
     * method also changes the first entry here.
     */
    protected Class[] getComputableClasses() {
        Class[] clses = { getComputableClass(), GeneralFrequencyAnalysis.class, VolumeFrequencyAnalysis.class,
                DurationAnalysis.class, CoincidentFrequencyAnalysis.class, BalancedHydrographAnalysis.class,
                CurveCombinationAnalysis.class, DistributionFittingAnalysis.class
        };
        return clses;
    }

    @Override
    protected MapSchematic createNewMapSchematic(String title) {
        // Every new map window is an SSPMapSchematic with the given title.
        return new SSPMapSchematic(title);
    }

    /**
     * No-op when no schematic is given. The data store is added to every new map window, so its
     * data show on the map whether or not the project has a base map.
     */
    protected void addDefaultManagers(MapSchematic mapSchematic) {
        if (mapSchematic == null)
            return;
        SSPProject proj = (SSPProject) getCurrentProject();
        DataStore ds = proj.getDataStore();
        mapSchematic.addManagerMap(ds);
    }

    /**
     * rundll32 with url.dll,FileProtocolHandler asks Windows to open the manual path with its
     * associated program. The path is wrapped in quotes so spaces stay part of one argument.
     */
    protected void usersManualAction() {
        String file = SSPI18n.getI18n("SSP.UsersManualFile").getText();
        try {
            // Any failure to start the process, including on systems without rundll32, is caught,
            // logged and printed, and the method returns normally.
            String[] cmd = { "rundll32", "url.dll,FileProtocolHandler", '\"' +  file + '\"'};
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            System.out.println("usersManualAction:Error running command " + e);
            e.printStackTrace();
        }
    }

    /**
     * Plotting and tabulating act on every selected data node, each through its own node method.
     */
    public void plotDataAction() {
        List<DataNode> nodes = getSelectedDataNodes();
        if (nodes.size() == 0)
            return;

        for (int i = 0; i < nodes.size(); i++) {
            DataNode dataNode = nodes.get(i);
            dataNode.plotAction();
        }
    }

    public void tabulateDataAction() {
        List<DataNode> nodes = getSelectedDataNodes();
        if (nodes.size() == 0)
            return;

        for (int i = 0; i < nodes.size(); i++) {
            DataNode dataNode = nodes.get(i);
            dataNode.tabulateAction();
        }
    }

    /**
     * Editing, save-as and rename act only on the first selected data node; plain save acts on all
     * of them.
     */
    public void editDataAction() {
        List<DataNode> nodes = getSelectedDataNodes();
        if (nodes.size() == 0)
            return;

        DataNode dataNode = nodes.get(0);
        dataNode.editManager();
    }

    public void saveDataAction() {
        List<DataNode> nodes = getSelectedDataNodes();
        if (nodes.size() == 0)
            return;

        for (int i = 0; i < nodes.size(); i++) {
            DataNode dataNode = nodes.get(i);
            dataNode.getManager().saveData();
        }
    }

    public void saveDataAsAction() {
        List<DataNode> nodes = getSelectedDataNodes();
        if (nodes.size() == 0)
            return;

        DataNode dataNode = nodes.get(0);
        dataNode.saveManagerAs();
    }

    public void renameDataAction() {
        List<DataNode> nodes = getSelectedDataNodes();
        if (nodes.size() == 0)
            return;
        DataNode dataNode = nodes.get(0);
        dataNode.renameManager();
    }

    /**
     * No analysis tab is used.
     * 
     * @return null
     */
    protected AnalysisTab createAnalysisTab() {
        return null;
    }

    /**
     * Adds general, system-property and results-display pages to the options dialog, in that
     * order.
     */
    protected void addOptionsPageFactories() {
        OptionsPageFactory.addPropertyPageFactory(new GeneralOptionsFactory());
        OptionsPageFactory.addPropertyPageFactory(new SystemPropertiesPageFactory());
        OptionsPageFactory.addPropertyPageFactory(new ResultsDisplayPageFactory());
    }

    /**
     * Assumes the current project is an SSPProject and lets its map container node create the new
     * map window.
     */
    public void newMapWindowAction() {
        ((SSPProject) getCurrentProject()).getSspMapContainerNode().createNewObject();
    }

    /**
     * Shows the DataTypeEditor.
     */
    public void configurePlotTypes() {
        // The editor is built and placed beside the frame only once, then reused.
        if (_dataTypeEditor == null) {
            _dataTypeEditor = new DataTypeEditor();
            _dataTypeEditor.setLocationRelativeTo(this);
        }
        if (_dataTypeEditor.isVisible()) {
            _dataTypeEditor.toFront();
        } else {
            // The form is refilled only when the window is hidden, so a window already open keeps
            // its current entries and is just brought to the front.
            _dataTypeEditor.fillForm();
        }
        _dataTypeEditor.setVisible(true);
    }

    /**
     * Picks the overload by container type. Containers that are neither paired data nor time
     * series return false and are not saved.
     */
    public boolean save(DataContainer dataContainer) {
        if (dataContainer instanceof PairedDataContainer) {
            return save((PairedDataContainer) dataContainer);
        } else if (dataContainer instanceof TimeSeriesContainer) {
            return save((TimeSeriesContainer) dataContainer);
        } else {
            return false;
        }
    }

    public boolean save(PairedDataContainer pairedDataContainer) {
        DssSaveAsDlg saveas = new DssSaveAsDlg(this, pairedDataContainer);
        // The dialog saves straight away through saveData without being shown, with its overwrite
        // check turned off. The result is true unless the dialog reports a cancel.
        saveas.setCheckOverwrite(false);
        saveas.saveData();
        return !saveas.canceled();
    }

    public boolean save(TimeSeriesContainer timeSeriesContainer) {
        DssSaveAsDlg saveas = new DssSaveAsDlg(this, timeSeriesContainer);
        saveas.setCheckOverwrite(false);
        saveas.saveData();
        return !saveas.canceled();
    }

    /**
     * Each container goes through save(DataContainer) in order. The individual results are not
     * collected, and the method returns 0 in every case.
     */
    public int save(Vector dataContainers) {
        if (dataContainers == null || dataContainers.size() == 0)
            return 0;

        for (int i = 0; i < dataContainers.size(); i++) {
            DataContainer dataContainer = (DataContainer) dataContainers.get(i);
            save(dataContainer);
        }
        return 0;
    }

    /**
     * Same dispatch as save, but the overloads below show the save-as dialog so the user chooses
     * the destination.
     */
    public boolean saveAs(DataContainer dataContainer) {
        if (dataContainer instanceof PairedDataContainer) {
            return saveAs((PairedDataContainer) dataContainer);
        } else if (dataContainer instanceof TimeSeriesContainer) {
            return saveAs((TimeSeriesContainer) dataContainer);
        } else {
            return false;
        }
    }

    /**
     * The paired-data dialog is owned by this frame. Returns false on cancel, otherwise true.
     */
    public boolean saveAs(PairedDataContainer pairedDataContainer) {
        DssSaveAsDlg saveas = new DssSaveAsDlg(this, pairedDataContainer);
        saveas.setVisible(true);

        if (saveas.canceled())
            return false;
        return true;
    }

    public boolean saveAs(TimeSeriesContainer timeSeriesContainer) {
        // The dialog owner is the first active top-level frame of the application, so it appears
        // over whichever window the user is working in.
        Frame[] frames = JFrame.getFrames();
        Frame active = null;
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null && (frames[i].isActive())) {
                active = frames[i];
                break;
            }
        }
        // When no frame is active, for example while the application is in the background, the
        // browser frame becomes the owner.
        if (active == null)
            active = Browser.getBrowserFrame();

        DssSaveAsDlg saveas = new DssSaveAsDlg(active, timeSeriesContainer);
        saveas.setVisible(true);
        if (saveas.canceled())
            return false;

        return true;
    }

    /**
     * Only the first container is passed to saveAs. A null or empty vector returns false with no
     * dialog.
     */
    public boolean saveAs(Vector dataContainers) {
        if (dataContainers == null || dataContainers.size() == 0)
            return false;

        return saveAs((DataContainer) dataContainers.get(0));
    }

    public void plotProbLinesAction() {
        // A new editor is built on every call, and true is passed to its constructor alongside
        // this frame.
        PlotProbLineEditor dlg = new PlotProbLineEditor(this, true);
        dlg.setVisible(true);
    }
}

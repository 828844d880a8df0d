/*
 * Plugs the results merge wizard into the application's Tools menu. A single instance is created
 * when the class loads; main adds the menu item and registers the plugin with the plugin manager
 * only when the HasDCMergeTool system property is true. Choosing the item calls displayMergeTool,
 * which opens the wizard filled with the current project's simulations. The project lifecycle
 * methods do no work and return fixed values.
 */
package hec2.wat.plugin.dcmerge;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec2.plugin.AbstractPlugin;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.dcmerge.ui.MergeResultsWizardDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * This class represents the Plugin for the Results / DSS Merge wizard tool.
 */
public class ResultsMergeToolPlugin extends AbstractPlugin implements SimpleWatPlugin
{

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static ResultsMergeToolPlugin singleton = new ResultsMergeToolPlugin();

    protected ResultsMergeToolPlugin()
    {
        setName("Results Merge Tool");
    }

    /**
     * Return singleton instance of plugin
     *
     * @return Return singleton instance of plugin
     */
    public static ResultsMergeToolPlugin getInstance()
    {
        return singleton;
    }

    /**
     * Adds the menu item and registers the plugin when the HasDCMergeTool system property is set.
     *
     * @param args
     */
    public static void main(String[] args)
    {
        ResultsMergeToolPlugin plugin = ResultsMergeToolPlugin.getInstance();

        // Boolean.getBoolean is true only when the system property exists and equals true ignoring
        // case, e.g. -DHasDCMergeTool=true.
        if (Boolean.getBoolean("HasDCMergeTool"))
        {
            plugin.addMenuItems();

            WatPluginManager.register(plugin);
        }
    }

    /**
     * Project create, open, close and save each report success without doing any work.
     */
    public boolean createProject(Project project)
    {
        return true;
    }

    public boolean openProject(Project project)
    {
        return true;
    }

    public boolean close(boolean appExiting)
    {
        return true;
    }

    public String getProjectName()
    {
        return null;
    }

    public boolean saveProject()
    {
        return true;
    }

    public String getLogfile()
    {
        return null;
    }

    public boolean displayApplication()
    {
        return false;
    }

    public String getVersion()
    {
        return null;
    }

    public String getDirectory()
    {
        return null;
    }

    protected void addMenuItems()
    {

        // The menu is changed on the Swing event thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                String name = getName();
                // The action is bound to this plugin and the method name displayMergeTool, which
                // it calls when the item is chosen.
                BrowserAction a = new BrowserAction(name + "...",
                    ResultsMergeToolPlugin.this, "displayMergeTool");
                a.putValue(Action.SHORT_DESCRIPTION,
                    "Tool for merging distributed compute results");
                BrowserFrame browserFrame = Browser.getBrowserFrame();
                // Without a browser frame or Tools menu nothing is added.
                if (browserFrame != null)
                {
                    JMenu toolsMenu = browserFrame.getToolsMenu();
                    JMenuItem item = new JMenuItem(a);
                    if (toolsMenu != null)
                    {
                        if (!toolsMenu.isMenuComponent(item))
                        {
                            // add the Results / DSS Merge tool menu item to the Tools menu
                            toolsMenu.insert(item, 10);
                        }
                    }
                }
            }
        });
    }

    public void displayMergeTool()
    {
        Runnable doRun = new Runnable()
        {

            @Override
            public void run()

            {
                MergeResultsWizardDialog dialog = new MergeResultsWizardDialog(Browser.getBrowserFrame(), true);
                Map map = new HashMap();
                Project currentProject = Project.getCurrentProject();
                // handle request without an open project
                // The browser main menu "Tools" dropbox and therefore this code, are enabled
                // even when no project is open.
                if (currentProject != null && !currentProject.isNoProject())
                {
                    List<WatSimulation> simulations =
                        currentProject.getManagerListForType(WatSimulation.class);
                    // The simulations go to the wizard under the key Simulations.
                    map.put("Simulations", simulations);
                    dialog.fillForm(map);
                    dialog.setVisible(true);
                }
            }

        };
        // Deferred to the Swing event thread because it builds and shows a dialog.
        SwingUtilities.invokeLater(doRun);
    }
}

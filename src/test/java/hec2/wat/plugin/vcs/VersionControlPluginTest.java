package hec2.wat.plugin.vcs;

import static hec2.wat.plugin.Screens.find;
import static hec2.wat.plugin.Screens.inDialog;
import static hec2.wat.plugin.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.client.PropertiesPage;
import com.rma.client.ToolBarGroup;
import com.rma.commands.CommandManager;
import com.rma.factories.ProjectPropertiesPageFactory;
import com.rma.factories.PropertyPageFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.wat.WAT;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJCheckBox;
import rma.swing.tree.CheckBoxNode;

/** The version control plug-in as the host starts it, on a project with a simulation. */
public class VersionControlPluginTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The connection saved with Use Repository and Save As Default is the plug-in's, and a plug-in
	 * started later reads it back, in use. A project opened then is locked by the plug-in's locker,
	 * which locks the study for editing (the base plug-in holds no locks, so the project says it
	 * is not locked); the project's repository page shows its root. Lock for Editing lists the
	 * models of the simulation on the active map; saving the project asks to submit, and the
	 * submit dialog lists the study and the model locked. The status shows no locks.
	 */
	@Test
	public void lockedForEditingAndSubmittedOnSave() throws Exception {
		Browser.setNoFrameDisplayed(true);
		WAT.main(new String[0]);
		BrowserFrame frame = Browser.getBrowserFrame();
		Preferences vcsNode = frame.getPreferences().getNode(AbstractVersionControlPlugin.VCS_PREF_NODE);
		AtomicInteger prompts = new AtomicInteger();
		Thread answerer = answerNo(prompts);
		AbstractVersionControlPlugin plugin = new AbstractVersionControlPlugin();
		try {
			PropertiesPage page = plugin.createPropertyPage(CommandManager.getInstance());
			page.fillPanel(null);
			List<JTextField> fields = find(page, JTextField.class);
			fields.get(0).setText("depot.local");
			fields.get(1).setText("1666");
			fields.get(2).setText("studies/basin");
			fields.get(3).setText("alice");
			for (RmaJCheckBox box : find(page, RmaJCheckBox.class))
				box.setSelected(true);
			assertTrue(page.savePanel(null));
			assertEquals("depot.local:1666/studies/basin", plugin.getConnectionInfo().toString());
			for (int i = 0; i < 100 && !plugin.isEnabled(); i++)
				Thread.sleep(50);
			assertTrue(plugin.isEnabled());
			plugin = new AbstractVersionControlPlugin();
			assertTrue(plugin.isEnabled());
			assertEquals("depot.local:1666/studies/basin", plugin.getConnectionInfo().toString());

			WatProject proj = (WatProject)Browser.getBrowser().getProjectFactory().makeProject("Basin", "", new RmaFile(new File(folder.getRoot(), "Basin/Basin.wat").getPath()));
			WatSimulation sim = (WatSimulation)proj.createManager(WatSimulation.class.getName(), "Storm", "");
			sim.setFile(new RmaFile(new File(proj.getProjectDirectory(), "Storm.sim").getPath()));
			proj.addManager(sim);
			proj.saveProject();
			proj.setRepositoryRoot("//depot/studies/basin");
			frame.setProject(proj);
			proj.fireProjectEvent(0);
			for (PropertyPageFactory f : ProjectPropertiesPageFactory.getPropertyPageFactories()) {
				PropertiesPage repository = f.createPropertyPage(null);
				repository.fillPanel(proj);
				assertEquals("//depot/studies/basin", find(repository, JTextField.class).get(0).getText());
			}

			SwingUtilities.invokeAndWait(() -> {
				frame.setVisible(true);
				frame.newMapWindowAction();
			});
			MapSchematic map = (MapSchematic)frame.getDesktop().getAllFrames()[0];
			SwingUtilities.invokeAndWait(() -> {
				try {
					map.setSelected(true);
				} catch (java.beans.PropertyVetoException e) {
					throw new AssertionError(e);
				}
			});
			AbstractVersionControlPlugin shown = plugin;
			SwingUtilities.invokeAndWait(() -> {
				List<ToolBarGroup> groups = find(frame, ToolBarGroup.class);
				AbstractButton vcs = find(groups.get(groups.size() - 1), AbstractButton.class).get(0);
				vcs.doClick();
				JMenu lock = null;
				for (Window w : Window.getWindows())
					for (JMenu m : find(w, JMenu.class))
						if ("Lock for Editing".equals(m.getText()) && m.isShowing())
							lock = m;
				assertTrue(lock.isEnabled());
				List<String> models = new ArrayList<String>();
				for (Component c : lock.getMenuComponents())
					models.add(((JMenuItem)c).getText());
				assertTrue(models.toString(), models.contains("Time Window Modifier"));
				for (Component c : lock.getMenuComponents())
					if ("Time Window Modifier".equals(((JMenuItem)c).getText()))
						((JMenuItem)c).doClick();
			});

			proj.saveProject();
			assertTrue(prompts.get() > 0);
			// closing the submit dialog by its window frame submits nothing
			Thread closing = new Thread(() -> shown.submitAction());
			closing.start();
			VcsSubmitDialog closed = showing(VcsSubmitDialog.class);
			SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
			closing.join(10000);
			inDialog(() -> shown.submitAction(), VcsSubmitDialog.class, dlg -> {
				JTable table = find(dlg, JTable.class).get(0);
				List<Object> rows = new ArrayList<Object>();
				for (int r = 0; r < table.getRowCount(); r++)
					rows.add(table.getValueAt(r, 1));
				assertTrue(rows.toString(), rows.contains("study") && rows.contains("Time Window Modifier"));
			});
			VcsStatusDialog status = new VcsStatusDialog(frame, plugin);
			assertEquals(0, find(status, JTable.class).get(0).getRowCount());
			status.dispose();
		} finally {
			// the plug-ins started in this program stop using the repository before it is forgotten
			vcsNode.putBoolean("enabled", false);
			for (int i = 0; i < 100 && plugin.isEnabled(); i++)
				Thread.sleep(50);
			answerer.interrupt();
			vcsNode.removeNode();
			try {
				SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
			} catch (InvocationTargetException e) {
				// the X toolkit can fail to hide a frame that a closed modal dialog blocked ("Window must
				// not be zero"); the test is done by then
			}
		}
	}

	/**
	 * A model checked under the Models node of the sync dialog is a folder to sync, below the
	 * project's. A version control plug-in added to the manager commits the project's folder when
	 * the project is saved.
	 */
	@Test
	public void checkedModelIsAFolderToSync() throws Exception {
		Browser.setNoFrameDisplayed(true);
		WAT.main(new String[0]);
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Basin", "", new RmaFile(new File(folder.getRoot(), "Basin/Basin.wat").getPath()));
		List<String> committed = new ArrayList<String>();
		VcsPlugin vcs = new VcsPlugin() {
			public void closeRepository(Project project) {
			}
			public boolean openRepository(Project project) {
				return true;
			}
			public void syncDirectory(String dir) {
			}
			public void commitDirectory(String dir) {
				committed.add(dir);
			}
		};
		new VCSPluginManager().addVcsPlugin(vcs);
		try {
			proj.saveProject();
		} finally {
			new VCSPluginManager().removeVcsPlugin(vcs);
		}
		assertTrue(committed.toString(), committed.contains(proj.getProjectDirectory()));
		Browser.getBrowserFrame().setProject(proj);
		List<String> folders = new ArrayList<String>();
		String[] model = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			VcsSyncDialog dlg = new VcsSyncDialog(Browser.getBrowserFrame(), proj, new AbstractVersionControlPlugin());
			TreeNode models = ((TreeNode)find(dlg, JTree.class).get(0).getModel().getRoot()).getChildAt(0);
			((CheckBoxNode)models.getChildAt(0)).setSelected(true);
			model[0] = models.getChildAt(0).toString();
			for (SyncFolder f : dlg.getFoldersToSync())
				folders.add(f.toString());
			dlg.dispose();
		});
		assertTrue(folders.toString(), folders.contains("Path=/Basin/" + model[0] + " Sync=true"));
	}

	/** Presses No on every question shown to submit changes, counting them, until interrupted. */
	private static Thread answerNo(AtomicInteger count) {
		Thread t = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing() || find((Container)w, JOptionPane.class).isEmpty())
						continue;
					JOptionPane pane = find((Container)w, JOptionPane.class).get(0);
					if (String.valueOf(pane.getMessage()).contains("submit the changes")) {
						count.incrementAndGet();
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.NO_OPTION));
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}
}

/*
 * Each test starts the host with its plug-ins and opens a new project in its own temporary folder,
 * then drives the plug-in's Swing editor. find walks a container's component tree to reach widgets
 * the editor does not expose, and open editors are found by scanning Window.getWindows() for a
 * visible HydrologicSamplingEditor. Changes to components, saving and hiding run inside
 * SwingUtilities.invokeAndWait, so they happen on the event thread and finish before the
 * assertions after them. Results are checked on the alternative's model and in the saved XML.
 */
package hec2.wat.plugin.hs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.PlugInLoader;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.factories.HydrologicSamplingAltObjectFactory;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstTabbedPane;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.ui.HydrologicSamplingPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A new alternative made through the plug-in's factory as the host's New asks it, shown in the
 * plug-in's editor, its method chosen there and saved to its file.
 */
public class HydrologicSamplingEditorTest
{
	/**
	 * A per-test folder, so each test's startHost makes a fresh project.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth first in component order: a child is tested itself before its descendants, and the
	 * first match is returned, or null when none matches. With several matches only the first is
	 * found, so callers rely on the one they want coming first.
	 */
	static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Set by startHost; alternatives put their .hs files under its folder.
	 */
	File projFile;

	/** The host started with its plug-ins, and a new project open. */
	HydrologicSamplingPlugin startHost() throws Exception
	{
		new WAT(new String[0]).setBrowserFrame(new WatFrame());
		PlugInLoader.loadPlugIns(WAT.PLUGIN_KEY);
		projFile = new File(folder.getRoot(), "Study/Study.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		proj.fireProjectEvent(0);
		return HydrologicSamplingPlugin.getInstance();
	}

	@Test
	public void newAlternativeIsEditedAndSaved() throws Exception
	{
		HydrologicSamplingPlugin plugin = startHost();

		HydrologicSamplingAltObjectFactory factory = new HydrologicSamplingAltObjectFactory(plugin);
		// The panel the host shows for New; its first text field takes the new name.
		GenericNewObjectPanel panel = (GenericNewObjectPanel) factory.createNewObjectPanel();
		find(panel, JTextField.class).setText("Spring Floods");
		// As the assertions below show, createObject registers the alternative, writes hs/Spring
		// Floods.hs and opens the editor.
		SwingUtilities.invokeAndWait(() -> factory.createObject(panel));
		HydrologicSamplingAlt alt = plugin.getAlt("Spring Floods");
		assertNotNull(alt);
		File file = new File(projFile.getParentFile(), "hs/Spring Floods.hs");
		assertTrue(file.isFile());

		HydrologicSamplingEditor editor = null;
		// If several visible editors exist, the last one in the window list is kept.
		for (Window w : Window.getWindows())
		{
			if (w instanceof HydrologicSamplingEditor && w.isVisible())
				editor = (HydrologicSamplingEditor) w;
		}
		assertNotNull(editor);
		HydrologicSamplingPanel hsPanel = find(editor.getContentPane(), HydrologicSamplingPanel.class);
		// The method combo box is private, so it is read by reflection; renaming the field breaks
		// this test.
		Field methodField = HydrologicSamplingPanel.class.getDeclaredField("_methodCombo");
		methodField.setAccessible(true);
		JComboBox<?> methodCombo = (JComboBox<?>) methodField.get(hsPanel);
		assertEquals("Artificial", methodCombo.getSelectedItem());
		HydrologicSamplingEditor shown = editor;
		SwingUtilities.invokeAndWait(() -> {
			// Index 1 selects the historic method, which saveForm must then write as
			// Method="Historic" in the file.
			methodCombo.setSelectedIndex(1);
			assertTrue(shown.saveForm());
			// Hiding the editor keeps it out of later scans, which accept only visible editors.
			shown.setVisible(false);
		});
		assertTrue(alt.getHydrographAlt().getMethod() instanceof HsHydroHst);
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("Method=\"Historic\""));
	}

	/** The first opening of the editor on a historic alternative with locations offers its year tabs. */
	@Test
	public void historicAlternativeOpensWithItsYearTabs() throws Exception
	{
		HydrologicSamplingPlugin plugin = startHost();
		// Built directly rather than through the factory, with one location in its DSS table.
		HydrologicSamplingAlt alt = new HydrologicSamplingAlt("Hist");
		alt.setFile(new RmaFile(new File(projFile.getParentFile(), "hs/Hist.hs").getPath()));
		alt.setProject(Project.getCurrentProject());
		HsHydrographAlt hydro = new HsHydrographAlt();
		HsHydroHst hst = new HsHydroHst();
		Map<String, String[]> table = new HashMap<String, String[]>();
		table.put("GAGE A", new String[] {"input.dss", "BASIN", "GAGE A", "FLOW", "1DAY", "OBS"});
		hst.getHydrographHist().setLocDSSTable(table);
		hst.getHydrographSett().setRankLocation("GAGE A");
		hydro.setMethod(hst);
		alt.setHydrographAlt(hydro);
		plugin.addAlternative(alt);
		// Opened through the plug-in on the event thread, as the host would.
		SwingUtilities.invokeAndWait(() -> plugin.editAlternative(alt));
		HydrologicSamplingEditor editor = null;
		for (Window w : Window.getWindows())
		{
			if (w instanceof HydrologicSamplingEditor && w.isVisible())
				editor = (HydrologicSamplingEditor) w;
		}
		assertNotNull(editor);
		HsHydroHstTabbedPane tabs = find(editor.getContentPane(), HsHydroHstTabbedPane.class);
		HydrologicSamplingEditor shown = editor;
		SwingUtilities.invokeAndWait(() -> {
			// The tab queries also run on the event thread.
			assertEquals("Historic Years", tabs.getTitleAt(1));
			assertTrue(tabs.isEnabledAt(1));
			assertTrue(tabs.isEnabledAt(2));
			shown.setVisible(false);
		});
	}

	/** A local flow keeps its linked inflow when the editor showed a hyetograph alternative before. */
	@Test
	public void localFlowKeepsItsLinkAfterAHyetographAlternative() throws Exception
	{
		HydrologicSamplingPlugin plugin = startHost();
		HydrologicSamplingAlt hyeto = new HydrologicSamplingAlt("Precip");
		// The hyetograph alternative needs only its type and an empty hydrograph; it is opened
		// first so the editor has shown it before the flow alternative.
		hyeto.setType(HydrologicSamplingAlt.HsTypeEnum.Hyetograph);
		hyeto.setHydrographAlt(new HsHydrographAlt());
		HydrologicSamplingAlt alt = new HydrologicSamplingAlt("Flows");
		HsHydrographAlt hydro = new HsHydrographAlt();
		HsHydroArt art = new HsHydroArt();
		art.setSitePFFs(new ArrayList<>(Arrays.asList(new HsHydroArtFlowData("NORTH FORK"))));
		HsHydroArtLFlowData loc = new HsHydroArtLFlowData();
		loc.setSiteName("MOUTH");
		loc.setLinkName("NORTH FORK");
		art.setSiteLOCs(new ArrayList<>(Arrays.asList(loc)));
		hydro.setMethod(art);
		alt.setHydrographAlt(hydro);
		for (HydrologicSamplingAlt a : Arrays.asList(hyeto, alt))
		{
			a.setFile(new RmaFile(new File(projFile.getParentFile(), "hs/" + a.getName() + ".hs").getPath()));
			a.setProject(Project.getCurrentProject());
			plugin.addAlternative(a);
		}
		SwingUtilities.invokeAndWait(() -> plugin.editAlternative(hyeto));
		SwingUtilities.invokeAndWait(() -> plugin.editAlternative(alt));
		// Every visible editor is saved and hidden, which covers the case of one window reused or
		// two windows open.
		for (Window w : Window.getWindows())
		{
			if (w instanceof HydrologicSamplingEditor && w.isVisible())
				SwingUtilities.invokeAndWait(() -> {
					assertTrue(((HydrologicSamplingEditor) w).saveForm());
					w.setVisible(false);
				});
		}
		HsHydroArt saved = (HsHydroArt) alt.getHydrographAlt().getMethod();
		// The saved local flow still links to NORTH FORK.
		assertEquals("NORTH FORK", saved.getSiteLOCs().get(0).getLinkName());
	}
}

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
import hec2.wat.plugin.hs.factories.HydrologicSamplingAltObjectFactory;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.ui.HydrologicSamplingPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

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
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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

	@Test
	public void newAlternativeIsEditedAndSaved() throws Exception
	{
		new WAT(new String[0]).setBrowserFrame(new WatFrame());
		PlugInLoader.loadPlugIns(WAT.PLUGIN_KEY);
		HydrologicSamplingPlugin plugin = HydrologicSamplingPlugin.getInstance();
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		proj.fireProjectEvent(0);

		HydrologicSamplingAltObjectFactory factory = new HydrologicSamplingAltObjectFactory(plugin);
		GenericNewObjectPanel panel = (GenericNewObjectPanel) factory.createNewObjectPanel();
		find(panel, JTextField.class).setText("Spring Floods");
		SwingUtilities.invokeAndWait(() -> factory.createObject(panel));
		HydrologicSamplingAlt alt = plugin.getAlt("Spring Floods");
		assertNotNull(alt);
		File file = new File(projFile.getParentFile(), "hs/Spring Floods.hs");
		assertTrue(file.isFile());

		HydrologicSamplingEditor editor = null;
		for (Window w : Window.getWindows())
		{
			if (w instanceof HydrologicSamplingEditor && w.isVisible())
				editor = (HydrologicSamplingEditor) w;
		}
		assertNotNull(editor);
		HydrologicSamplingPanel hsPanel = find(editor.getContentPane(), HydrologicSamplingPanel.class);
		Field methodField = HydrologicSamplingPanel.class.getDeclaredField("_methodCombo");
		methodField.setAccessible(true);
		JComboBox<?> methodCombo = (JComboBox<?>) methodField.get(hsPanel);
		assertEquals("Artificial", methodCombo.getSelectedItem());
		HydrologicSamplingEditor shown = editor;
		SwingUtilities.invokeAndWait(() -> {
			methodCombo.setSelectedIndex(1);
			assertTrue(shown.saveForm());
			shown.setVisible(false);
		});
		assertTrue(alt.getHydrographAlt().getMethod() instanceof HsHydroHst);
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("Method=\"Historic\""));
	}
}

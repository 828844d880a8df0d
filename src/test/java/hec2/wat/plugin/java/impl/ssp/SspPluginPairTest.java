package hec2.wat.plugin.java.impl.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.plugin.WatPluginManager;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The statistics program's plug-in pair as the host starts it: the server a process of its own, reached over RMI. */
public class SspPluginPairTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void statisticsProgramOpenedFromTheHost() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        String configDir = System.setProperty("hec2.plugin.java.configDir", folder.newFolder("config").getPath());
        WAT host = new WAT(new String[0]);
        WatFrame frame = new WatFrame();
        host.setBrowserFrame(frame);
        SspPluginClient client = null;
        // the client's default port is taken, so its server starts on another one
        ServerSocket taken = null;
        try {
            // Binding the client's default port 1904 on loopback forces its server onto another
            // port. If the bind fails, the port is already taken and the condition holds anyway;
            // taken then stays null.
            taken = new ServerSocket(1904, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            // taken already
        }
        try {
            SspPluginClient.main(new String[0]);
            client = (SspPluginClient) WatPluginManager.getPlugin("SSP");
            assertTrue(client.isServerAlive());
            // Item 1 of the Tools menu is the one the plug-in adds.
            assertEquals("SSP...", frame.getToolsMenu().getItem(1).getText());
            assertEquals(1, frame.getToolsToolbarGroup().getComponentCount());
            assertEquals("1.0", client.getVersion());

            // a new host project makes the program's project in <project>/ssp/ and opens it
            File wat = new File(folder.newFolder("projects"), "Basin/Basin.wat");
            // Builds the project as File > New Project would, so the client reacts as it does to a
            // user's new project.
            Project project = newProject(host, frame, new RmaFile(wat.getPath()));
            File sty = new File(wat.getParentFile(), "ssp/Basin.sty");
            assertTrue(sty.exists());
            assertEquals("Basin", client.getProjectName());
            assertEquals(sty.getParentFile().getPath(), client.getDirectory());
            assertTrue(client.displayApplication());

            // a map added in the host is kept with the program's project when the host saves
            File map = folder.newFile("rivers.shp");
            assertTrue(frame.addMap(map.getPath()));
            assertTrue(project.saveProject());
            // The map is stored in the program's project file as the path given to addMap.
            assertTrue(read(sty).contains("<Map File=\"" + map.getPath() + "\""));

            // closed with the host's project, opened again with it; the map removed
            frame.closeProject();
            // Closing the host's project leaves the client with no project, so its name is null.
            assertEquals(null, client.getProjectName());
            Project opened = frame.openProject(wat.getPath());
            assertEquals("Basin", client.getProjectName());
            assertTrue(frame.removeMap(map.getPath()));
            assertTrue(opened.saveProject());
            assertFalse(read(sty).contains("<Map"));
        } finally {
            // Close only a socket this test bound itself.
            if (taken != null) {
                taken.close();
            }
            if (client != null) {
                client.close(true);
                // close(true) must end the server process.
                assertFalse(client.isServerAlive());
                // WatPluginManager keeps the client in a private static list. Removing it stops
                // later tests in the same JVM from getting this closed client from getPlugin.
                Field plugins = WatPluginManager.class.getDeclaredField("_plugins");
                plugins.setAccessible(true);
                ((List<?>) plugins.get(null)).remove(client);
            }
            frame.dispose();
            if (configDir == null) {
                System.clearProperty("hec2.plugin.java.configDir");
            } else {
                System.setProperty("hec2.plugin.java.configDir", configDir);
            }
        }
    }

    /** A new project as File > New Project makes it once the folder and name are asked. */
    private static Project newProject(WAT host, WatFrame frame, RmaFile file) {
        Project project = host.getProjectFactory().makeProject("Basin", "", file);
        project.saveProject();
        frame.setProject(project);
        project.fireProjectEvent(0);
        return project;
    }
}

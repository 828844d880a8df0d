/*
 * Points the plug-in client at a temporary config folder through the system property
 * hec2.plugin.java.configDir, writes a config whose main class does not exist, and checks that
 * each client call falls back to an empty, false or unknown answer. The property's previous value
 * is restored in finally, or cleared when there was none, so later tests in the same JVM see it
 * unchanged. Errors reach the test through a compute listener, and compute is the one call
 * expected to report one.
 */
package hec2.wat.plugin.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.model.ComputeProgressAdapter;

import hec.heclib.util.HecTime;

import hec2.plugin.model.ModelAlternative;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaPluginClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A server that cannot start (its config names no such program): each call says so and answers empty, false or unknown. */
    @Test
    public void clientAnswersWhenTheServerIsMissing() throws Exception {
        File config = folder.newFolder("config");
        // setProperty returns the previous value, null when it was unset, which the finally block
        // puts back.
        String configDir = System.setProperty("hec2.plugin.java.configDir", config.getPath());
        try {
            missingServer(config);
        } finally {
            if (configDir == null) {
                System.clearProperty("hec2.plugin.java.configDir");
            } else {
                System.setProperty("hec2.plugin.java.configDir", configDir);
            }
        }
    }

    private void missingServer(File config) throws Exception {
        Files.write(new File(config, "Missing.config").toPath(), "MainClass=no.such.Server\n".getBytes());
        // An anonymous subclass ties the client to Missing.config and the registry name Missing.
        JavaPluginClient client = new JavaPluginClient(0) {
            public String getAppRegistryName() {
                return "Missing";
            }

            protected String getInstalledConfigFileName() {
                return "Missing.config";
            }

            protected String getConfigFileTemplate() {
                return "missing.template";
            }

            protected boolean shouldUseAppPrefVersionOnly() {
                return false;
            }
        };
        client.setName("Missing");
        final List<String> errors = new ArrayList<String>();
        // Collects every error message sent to compute listeners.
        client.addComputeListener(new ComputeProgressAdapter() {
            public void addErrorMessage(String msg) {
                errors.add(msg);
            }
        });

        assertFalse(client.isServerAlive(true));
        assertEquals("Unknown version", client.getVersion());
        assertEquals("", client.getDirectory());
        assertNull(client.getProjectName());
        assertTrue(client.getModelAlternatives(null).isEmpty());
        assertTrue(client.getGraphicElements(new ModelAlternative()).isEmpty());
        assertFalse(client.needToCompute(new ModelAlternative(), new HecTime()));
        assertFalse(client.displayApplication());
        assertFalse(client.compute(new ModelAlternative("A", "Missing")));
        // Exactly one message, from compute; the other calls fail without reporting.
        assertEquals("[Failed to get Server for Missing]", errors.toString());
        client.addMap(new File(folder.getRoot(), "map.shp").getPath());
        // close still succeeds with no server running.
        assertTrue(client.close(false));
    }
}

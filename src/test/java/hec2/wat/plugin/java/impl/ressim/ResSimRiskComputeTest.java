package hec2.wat.plugin.java.impl.ressim;

import static hec2.wat.plugin.simulationcompute.SimulationComputeTest.frmSimulation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.plugin.java.TimeStepInfo;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.java.impl.TsDssSaveFlagVariable;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * A risk-analysis simulation of the example watershed's alternative, the ResSim server a program of
 * its own as the host starts it, or made in the host's program (ResSimPlugin.singleJVM): restarted
 * at the end of each lifecycle, its output variables tracked and its save flags checked.
 */
@RunWith(Parameterized.class)
public class ResSimRiskComputeTest {

    /**
     * Each case runs twice: false starts the ResSim server as a program of its own, true makes it
     * in the host's program.
     */
    @Parameterized.Parameters(name = "singleJVM={0}")
    public static List<Boolean> singleJvm() {
        return Arrays.asList(false, true);
    }

    @Parameterized.Parameter
    public boolean singleJvm;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void lifecyclesComputedWithTheServerRestarted() throws Exception {
        // WatFrame needs a display, so the test is skipped on a headless machine.
        assumeFalse(GraphicsEnvironment.isHeadless());
        File config = folder.newFolder("config");
        // setProperty returns the previous value, and the finally block restores it, or clears the
        // property if there was none.
        String configDir = System.setProperty("hec2.plugin.java.configDir", config.getPath());
        String single = System.setProperty("ResSimPlugin.singleJVM", String.valueOf(singleJvm));
        new WAT(new String[0]).setBrowserFrame(new WatFrame());
        SimulationComputeEngineManagerPlugin.getInstance();
        // Unregistered before and again in the finally block, so neither parameter run sees a
        // ResSim plug-in left registered by the other.
        ResSimExample.unregisterResSim();
        try {
            File study = new File(folder.getRoot(), "Study");
            ResSimExample.writeWatershed(study);
            new File(study, "LakeBasin.wksp").delete();
            ResSimPluginClient.main(new String[0]);
            ResSimPluginClient client = (ResSimPluginClient) ResSimExample.resSim();
            assertTrue(client.isServerAlive());
            Project project = ResSimExample.newProject(new File(study, "Study.wat"));
            ModelAlternative base = client.getModelAlternatives(null).get(0);
            client.setTimeStepInformation(base, new TimeStepInfo(60, 2));
            // the schematic's elements come over from the server's program
            assertEquals(5, client.getGraphicElements(base).size());

            // One realization of two lifecycles with two events each, over 0100 to 1200 of one
            // day.
            FrmSimulation sim = frmSimulation(project, "Risk", "01Jan2000, 0100", "01Jan2000, 1200", 1, 2, 2, Arrays.asList(base));
            // A fixed seed keeps the events' windows, and so the asserted times and storages, the
            // same on every run.
            sim.setSeed(7);
            // the lake's largest storage of a lifecycle's last event (2060 AC-FT) is not above 2080:
            // no flag is set, so the results of the lifecycles' events are removed
            List<SaveFlagVariable> offered = client.getAvailSaveFlagVariables(base);
            assertEquals("[Lake: Flow-In, Lake: Flow-Out, Lake: Storage, Irrigation: Flow-Diverted, Lake Outflow: Flow, Canal: Flow-Diverted, Town: Flow]",
                    offered.toString());
            // Index 2 is Lake: Storage in the order asserted just above; the cast relies on that
            // entry being a DSS time-series flag.
            TsDssSaveFlagVariable storage = (TsDssSaveFlagVariable) offered.get(2);
            storage.setStatistic("Max");
            storage.setComparison(">");
            // 2080 lies between the first event's peak (2100) and the second's (2060), so the
            // flag's outcome shows which event is checked.
            storage.setReference(2080);
            sim.setSaveFlagVariables(Arrays.asList((SaveFlagVariable) storage));

            assertTrue(sim.compute());
            String log = read(new File(sim.getSimulationDirectory(), "Risk.log"));
            // the server ended after the first event of the second lifecycle and another one computed the rest,
            // in the host's program when the first was
            assertEquals(log, 1, log.split("Shutting down ResSim", -1).length - 1);
            File serverLog = new File(config, "ResSimServer.log");
            // Out of process the server binds twice, once at start and once after the restart; in
            // the host's program it does not bind, and the log may not exist.
            assertEquals(singleJvm ? 0 : 2, serverLog.exists() ? read(serverLog).split("bound as ResSim", -1).length - 1 : 0);

            // each event from its lookback: the first from 0100 with the first six hours' inflows, the
            // second from 0630 with those of the hours after; each lifecycle alike
            for (int lifecycle = 1; lifecycle <= 2; lifecycle++) {
                String dss = sim.getLifecycleDssFile(1, lifecycle);
                TimeSeriesContainer first = DssFileManagerImpl.getDssFileManager().readTS(
                        new DSSIdentifier(dss, "//Lake/STORAGE//1HOUR/C:000001|Risk:ResSim-Base/"), false);
                // Index 5 of the hourly series from 0100 is 0600, where the first event reaches
                // its 2100 peak.
                assertEquals(2100, first.values[5], 1e-6);
                assertEquals(new HecTime("01Jan2000, 0100").value(), first.times[0]);
                TimeSeriesContainer second = DssFileManagerImpl.getDssFileManager().readTS(
                        new DSSIdentifier(dss, "//Lake/STORAGE//1HOUR/C:000002|Risk:ResSim-Base/"), false);
                assertEquals(new HecTime("01Jan2000, 0630").value(), second.times[0]);
                // Rounding to three decimals lets the array compare as text despite floating-point
                // noise.
                assertEquals("[2030.0, 2050.0, 2060.0, 2060.0, 2050.0, 2040.0]", Arrays.toString(round(second.values)));
                // The event's results are removed because the save flag was not set.
                assertFalse(new File(sim.getLifecycleDirectory(1, lifecycle), "Event 1").exists());
            }
            assertTrue(log, log.contains("Lifecycle 2: save flag Lake: Storage = 2060.0 > 2080.0: not set"));

            // the output variables: each event's peak, a curve per lifecycle
            PairedDataContainer peaks = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(sim.getTopSimultionDssFile(),
                    "/Risk/Lake: Storage peak/Event-Value/Output Variable//C:000000|Risk:ResSim-Base/"));
            assertNotNull(peaks);
            // One curve per lifecycle, with one y value per event: 2100 for the first and 2060 for
            // the second.
            assertEquals("[2100.0, 2060.0]", Arrays.toString(peaks.yOrdinates[0]));
            assertEquals("[2100.0, 2060.0]", Arrays.toString(peaks.yOrdinates[1]));
            // leaving the host ends the server program; a server in the host's program stays with it
            client.close(true);
            assertEquals(singleJvm, client.isServerAlive());
        } finally {
            ResSimExample.unregisterResSim();
            // Restore the property to its value before the test, so later tests in the same JVM
            // see it unchanged.
            if (single == null) {
                System.clearProperty("ResSimPlugin.singleJVM");
            } else {
                System.setProperty("ResSimPlugin.singleJVM", single);
            }
            if (configDir == null) {
                System.clearProperty("hec2.plugin.java.configDir");
            } else {
                System.setProperty("hec2.plugin.java.configDir", configDir);
            }
        }
    }

    /**
     * Rounds half up to three decimals, for example 2049.99996 to 2050.0.
     */
    private static double[] round(double[] values) {
        double[] r = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            r[i] = Math.round(values[i] * 1000) / 1000.0;
        }
        return r;
    }
}

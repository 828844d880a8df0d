/*
 * Drives the ResSim plug-in client end to end inside a live host frame, and checks each result
 * against the files, DSS records and windows it leaves behind. The tests share static state: the
 * client, the project and the simulation. They must run in name order, because the simulation is
 * created in the first test and each later test builds on what the earlier ones computed, saved or
 * linked. Swing work goes through onEdt, which hands results and exceptions back to the test
 * thread. Windows the plug-in opens are found, checked and then disposed so they do not leak into
 * later tests.
 */
package hec2.wat.plugin.java.impl.ressim;

import static hec2.wat.plugin.Screens.button;
import static hec2.wat.plugin.Screens.find;
import static hec2.wat.plugin.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.gfx2d.G2dDialog;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.rss.client.RSSDecisionSummaryReport;
import hec.rss.client.RssSimEditDialog;
import hec.rss.client.RssSummaryJFrame;
import hec.rss.client.reports.UserReportViewerFrame;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.factories.ModelAltContentNodeFactory;
import hec2.wat.factories.ModelContentNodeFactory;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimOptions;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin;
import hec2.wat.ui.ModelAltContentNode;
import hec2.wat.ui.ModelContentNode;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.MarshalledObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The ResSim plug-in pair as the host joins it, its server in the host's own program
 * (ResSimPlugin.singleJVM), on the example watershed of ResSimExample: the jobs in turn (the
 * watershed imported, a compute refused without a lookback, the lookback set, the simulation
 * computed, its schematic elements' plots and reports, the alternative edited), then the rules.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResSimPluginTest {

    /**
     * Made before startHost runs and deleted after stopHost, so every test writes into the same
     * study folder.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set once in startHost and used by every test; its alternatives and time-step mapping carry
     * over from one test to the next.
     */
    private static ResSimPluginClient client;
    private static Project project;
    /**
     * Null until a_watershedImported creates it, so log, values and every later test depend on
     * that test running first.
     */
    private static WatSimulation sim;
    /**
     * Holds whatever value the property had before the class set it, or null, so stopHost can put
     * it back.
     */
    private static String singleJvm;
    /**
     * Acre-feet per CFS held for one hour: 3600 cubic feet over 43560 cubic feet per acre-foot,
     * about 0.0826446. So 121 CFS for an hour is exactly 10 AC-FT.
     */
    private static final double AF = 3600 / 43560.0;

    @BeforeClass
    public static void startHost() throws Exception {
        // Inside @BeforeClass, a failed assumption skips the whole class on a headless machine,
        // where no frames or dialogs can be shown.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Points the plug-in's config directory into the temporary folder, so no config outside
        // the test is read or changed.
        System.setProperty("hec2.plugin.java.configDir", folder.newFolder("config").getPath());
        // setProperty returns the previous value, which is kept so it can be restored after the
        // class.
        singleJvm = System.setProperty("ResSimPlugin.singleJVM", "true");
        new WAT(new String[0]).setBrowserFrame(new WatFrame());
        SimulationComputeEngineManagerPlugin.getInstance();
        // Clears any ResSim registration before the client's main registers a fresh one.
        ResSimExample.unregisterResSim();
        ResSimPluginClient.main(new String[0]);
        client = (ResSimPluginClient) ResSimExample.resSim();
        project = ResSimExample.newProject(new File(folder.getRoot(), "Study/Study.wat"));
    }

    @AfterClass
    public static void stopHost() throws Exception {
        // Unregisters the plug-in first, then closes the windows it opened.
        ResSimExample.unregisterResSim();
        // the windows the program left open (such as its message that an alternative has no runs yet)
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                // Leaves the host's browser frame alone and disposes every other showing window.
                if (w.isShowing() && !(w instanceof com.rma.client.BrowserFrame)) {
                    w.dispose();
                }
            }
        });
        // Restores the property to its state before the class: cleared if it was unset, otherwise
        // given its old value.
        if (singleJvm == null) {
            System.clearProperty("ResSimPlugin.singleJVM");
        } else {
            System.setProperty("ResSimPlugin.singleJVM", singleJvm);
        }
    }

    /**
     * Runs c on the event thread and waits for it. The lambda cannot assign local variables, so
     * the result and any Exception travel back in one-element arrays and are rethrown on the test
     * thread. Errors such as AssertionError are not caught here, so invokeAndWait reports them
     * wrapped in an InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> c) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    private static JMenuItem item(JPopupMenu popup, String text) {
        // Searches only the popup's direct children, so an item inside a submenu is not found.
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static ModelAlternative base() {
        // Lists the client's alternatives with a null argument and picks the one named Base; any
        // other alternatives are ignored.
        for (ModelAlternative alt : client.getModelAlternatives(null)) {
            if ("Base".equals(alt.getName())) {
                return alt;
            }
        }
        throw new AssertionError("no alternative Base");
    }

    private static String log() throws Exception {
        // Reads the whole Sim.log from the simulation's directory; callers pass it as the
        // assertion message, so a failure shows the log.
        return new String(Files.readAllBytes(new File(sim.getSimulationDirectory(), "Sim.log").toPath()), StandardCharsets.UTF_8);
    }

    private static double[] values(String path) {
        // Reads the series at path from the simulation's top DSS file and fails with the path as
        // the message if nothing comes back.
        TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(sim.getTopSimultionDssFile(), path), false);
        assertNotNull(path, tsc);
        return tsc.values;
    }

    @Test
    public void a_watershedImported() throws Exception {
        // the new project's stream alignment, still "Untitled", is the file the watershed's comes in as
        List<StreamAlignmentContainer> aligns = project.getManagerListForType(StreamAlignmentContainer.class);
        assertEquals(1, aligns.size());
        StreamAlignmentContainer align = aligns.get(0);
        assertEquals("Untitled", align.getName());
        File wksp = ResSimExample.writeWatershed(folder.newFolder("LakeBasin"));
        client.importData(wksp, "ResSim Import");
        // Snapshots the live threads and waits up to 30 seconds for the import thread. If that
        // thread has already finished, it is not in the snapshot and nothing waits.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("ResSim Watershed Import".equals(t.getName())) {
                t.join(30000);
            }
        }
        List<ModelAlternative> alts = client.getModelAlternatives(null);
        assertEquals("[Base]", alts.toString());
        assertEquals("Normal operation", alts.get(0).getDescription());
        // the study's data came with it: the inflows the alternative reads, the stream alignment
        assertTrue(new File(folder.getRoot(), "Study/shared/inflows.dss").isFile());
        // The same container object now carries the watershed's reach and name, so the import
        // filled it in rather than adding a second alignment.
        assertEquals("Main River", align.getReaches().get(0).getName());
        assertEquals("Stream Alignment", align.getName());

        sim = (WatSimulation) project.createManager(WatSimulation.class.getName(), "Sim", "");
        sim.setFile(new RmaFile(new File(folder.getRoot(), "Study/Sim.sim").getPath()));
        project.addManager(sim);
        // Hourly values from 0100 to 1200 give the twelve steps the compute tests loop over, with
        // index 0 at 0100.
        sim.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000, 0100"), new HecTime("01Jan2000, 1200"), null));
        sim.setModelAlternatives(new ArrayList<ModelAlternative>(alts));
    }

    @Test
    public void b_computeWithoutLookbackIsRefused() throws Exception {
        // Refused because no lookback is mapped for Base yet; c_lookbackSetInTheFolderEditor sets
        // one, so this order matters.
        assertFalse(sim.compute());
        assertTrue(log(), log().contains("No lookback window is set for the ResSim alternative Base"));
    }

    @Test
    public void c_lookbackSetInTheFolderEditor() throws Exception {
        WatProject.ProgramOrderItemNode node = new WatProject.ProgramOrderItemNode(client);
        // getDeclaredMethod finds the method on AbstractContainerNode whatever its access, and
        // setAccessible lets it be invoked on the node.
        Method build = com.rma.ui.AbstractContainerNode.class.getDeclaredMethod("buildPopupMenu");
        build.setAccessible(true);
        JPopupMenu popup = onEdt(() -> (JPopupMenu) build.invoke(node));
        onEdt(() -> {
            item(popup, "Lookback Window...").doClick();
            return null;
        });
        ResSimTimeStepEditor editor = showing(ResSimTimeStepEditor.class);
        assertNotNull(editor);
        JTable table = find(editor.getContentPane(), JTable.class).get(0);
        // invokeLater returns at once, so the test thread stays free to find and close the message
        // that the OK click brings up.
        EventQueue.invokeLater(() -> {
            table.setValueAt("-2", 0, 2);
            button(editor.getContentPane(), "OK").doClick();
        });
        // a lookback that is no whole number of steps is refused
        javax.swing.JDialog msg = null;
        // Polls up to 50 times, 100 ms apart (about five seconds), for a showing dialog owned by
        // the editor other than the editor itself.
        for (int i = 0; i < 50 && msg == null; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isShowing() && w != editor && w.getOwner() == editor) {
                    msg = (javax.swing.JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(msg);
        msg.dispose();
        onEdt(() -> {
            // A step of 1HOUR with a lookback of 2 steps is saved as TimeStep="60" (minutes) and
            // LookbackLength="2". The editor closing means the form was accepted.
            table.setValueAt("1HOUR", 0, 1);
            table.setValueAt("2", 0, 2);
            button(editor.getContentPane(), "OK").doClick();
            return null;
        });
        assertFalse(editor.isShowing());
        String mapping = new String(Files.readAllBytes(new File(folder.getRoot(), "Study/TimeStepMapping.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(mapping, mapping.contains("Program=\"ResSim\" Name=\"Base\" TimeStep=\"60\" LookbackLength=\"2\""));
    }

    @Test
    public void d_simulationComputedFromTheLinkedInflows() throws Exception {
        assertTrue(log(), sim.compute());
        // The lookback of 2HOUR is the two mapped steps times the one-hour step.
        assertTrue(log().contains("ResSim alternative Base: lookback of 2HOUR before the start."));
        // storage: 2000 AC-FT at the start, changed by inflow less the release of 121 CFS; the pool
        // is full at 2100 from the 6th hour, when the release spills what is more
        double[] storage = values("//Lake/STORAGE//1HOUR/Sim:ResSim-Base/");
        double[] release = values("//Lake/FLOW-OUT//1HOUR/Sim:ResSim-Base/");
        double s = 2000;
        // Replays the reservoir's rule hour by hour and compares each value. Take s 2090 and
        // inflow 300: releasing 121 would give 2090 + 179 × AF, about 2104.8, which is above 2100.
        // So out is 300 + (2090 − 2100)/AF = 300 − 121 = 179, and s rises by 121 × AF = 10 to
        // exactly 2100.
        for (int k = 0; k < 12; k++) {
            double in = ResSimExample.LAKE_INFLOW[k];
            double out = s + (in - 121) * AF > 2100 ? in + (s - 2100) / AF : 121;
            s += (in - out) * AF;
            assertEquals("release " + k, out, release[k], 1e-6);
            assertEquals("storage " + k, s, storage[k], 1e-6);
        }
        assertEquals(2100, storage[5], 1e-6);
        assertEquals(484, release[6], 1e-6);
        // the town: the release less the outlet's 12.1, plus the creek's 24.2, less the canal's 12.1
        assertEquals(release[7], values("//Town/FLOW//1HOUR/Sim:ResSim-Base/")[7], 1e-6);
        assertEquals(12.1, values("//Canal/FLOW-DIVERTED//1HOUR/Sim:ResSim-Base/")[0], 1e-6);

        // the inflows are linked to their DSS file; a model after ResSim links to its outputs
        List<DataLocation> inputs = client.getDataLocations(base(), DataLocation.INPUT_LOCATIONS);
        assertEquals("[Lake Flow-Local, Creek Flow-Local]", names(inputs));
        assertEquals("DSS File", inputs.get(0).getModelToLinkTo());
        assertTrue(inputs.get(0).getLinkedToLocation() instanceof DssDataLocation);
        // A clone of Base given this simulation's compute options, so the outputs listed for it
        // can be matched to this simulation's records, as the linked path below shows.
        ModelAlternative computed = (ModelAlternative) base().clone();
        computed.setComputeOptions(sim.getComputeOptions(computed));
        List<DataLocation> outputs = client.getDataLocations(computed, DataLocation.OUTPUT_LOCATIONS);
        assertEquals("[Lake Flow-In, Lake Flow-Out, Lake Storage, Irrigation Flow-Diverted, Lake Outflow Flow, Canal Flow-Diverted, Town Flow]", names(outputs));
        DataLocation downstream = new DataLocation(null, "Town", "Flow");
        // Links the downstream location by its name and parameter to the matching "Town Flow"
        // output of the computed alternative.
        WatSimOptions.linkDataLocations(Arrays.asList(downstream), Arrays.asList(computed), Arrays.asList(outputs));
        assertEquals("//Town/FLOW//1HOUR/Sim:ResSim-Base/", downstream.getLinkedToLocation().getDssPath());
        assertEquals("ResSim", downstream.getModelToLinkTo());
    }

    /** The element's output action of that name shown for the simulation, as the host's map window shows it. */
    private static boolean display(GraphicElement ge, String action, ModelAlternative computed) throws Exception {
        // Only the first action whose name matches is shown; a missing action fails the test.
        for (OutputElement output : ge.getOutputActions()) {
            if (output.getName().equals(action)) {
                OutputElement element = output.clone();
                // a copy, as RMI hands it to the server's own program
                ((OutputElementImpl) element).setGraphicElement(new MarshalledObject<GraphicElement>(ge).get());
                return new WatProject.OutputNode(sim, client, computed, element).displayOutput();
            }
        }
        throw new AssertionError("no action " + action + " of " + ge);
    }

    @Test
    public void e_schematicElementsPlotsAndReleaseDecisions() throws Exception {
        ModelAlternative computed = (ModelAlternative) base().clone();
        computed.setComputeOptions(sim.getComputeOptions(computed));
        List<GraphicElement> elements = client.getGraphicElements(computed);
        List<String> names = new ArrayList<String>();
        for (GraphicElement ge : elements) {
            names.add(ge.getName());
        }
        assertEquals("[Lake, Irrigation, Lake Outflow, Canal, Town]", names.toString());
        ReservoirElement lake = (ReservoirElement) elements.get(0);
        assertEquals(4, lake.getRegion().pts.size());
        assertEquals("[Release Decision Report, Plot, Plot Power, Plot Releases, Plot Operations]", lake.getOutputActions().toString());
        ReachElement reach = (ReachElement) elements.get(2);
        assertEquals("Main River", reach.getStreamName());
        assertEquals(7236, reach.getUpstreamStation(), 0);
        assertEquals(2236, reach.getDownstreamStation(), 0);
        JunctionElement town = (JunctionElement) elements.get(4);
        assertTrue(town.hasHalo());
        assertFalse(town.hasSquare());
        // the lake's diverted outlet is a diversion: Plot shows what it takes
        GraphicElement outlet = elements.get(1);
        assertEquals("[Plot]", outlet.getOutputActions().toString());
        assertTrue(display(outlet, "Plot", computed));
        G2dDialog outletPlot = null;
        // Keeps the last visible dialog with the matching title, or null if there is none.
        for (G2dDialog d : G2dDialog.getVisibleDialogs()) {
            outletPlot = "Irrigation".equals(d.getTitle()) ? d : outletPlot;
        }
        assertNotNull(outletPlot);
        outletPlot.dispose();

        // the lake's operations: its storage with its capacity and minimum, above its release
        assertTrue(display(lake, "Plot Operations", computed));
        G2dDialog plot = null;
        for (G2dDialog d : G2dDialog.getVisibleDialogs()) {
            plot = "Lake - Plot Operations".equals(d.getTitle()) ? d : plot;
        }
        assertNotNull(plot);
        // Two viewports: storage with its capacity and minimum in one, release in the other.
        assertEquals(2, plot.getViewports().size());
        plot.dispose();

        // each hour's decision, the full pool spilling from the 7th
        assertTrue(display(lake, "Release Decision Report", computed));
        RSSDecisionSummaryReport report = showing(RSSDecisionSummaryReport.class);
        // Collapses runs of spaces so the column padding of the report does not affect the
        // matches.
        String text = find(report.getContentPane(), javax.swing.JTextArea.class).get(0).getText().replaceAll(" +", " ");
        // 0700 is index 6 of the hourly series that starts at 0100, matching release[6] of 484 in
        // the compute test. 0200 is index 1, where the normal 121 CFS is released.
        assertTrue(text, text.contains("01Jan2000, 0700 484.00 484.00 2100.00 Full pool: spill"));
        assertTrue(text.contains("01Jan2000, 0200 121.00 121.00 2000.00 Release of Normal"));
        report.dispose();

        // the simulation's output reports below the model in the content tree, the project's user reports in their group
        ResSimExample.write(new File(folder.getRoot(), "Study/rss/reports/Lake.urpt"), "Title=Lake storage\nLake,Storage\n");
        ModelContentNode node = ModelContentNodeFactory.createNode(client.getProgramOrderItem(), sim, computed);
        // The group of user reports is the node's last child; its first child displays the
        // Lake.urpt written above.
        TreeNode userReports = node.getChildAt(node.getChildCount() - 1);
        assertEquals("User Reports", userReports.toString());
        assertTrue(((WatProject.OutputNode) userReports.getChildAt(0)).displayOutput());
        showing(UserReportViewerFrame.class).dispose();
        assertEquals("Reservoir Summary", node.getChildAt(0).toString());
        assertTrue(((WatProject.OutputNode) node.getChildAt(0)).displayOutput());
        RssSummaryJFrame summary = showing(RssSummaryJFrame.class);
        JTable rows = find(summary.getContentPane(), JTable.class).get(0);
        assertEquals("Lake", rows.getValueAt(0, 1));
        assertEquals("Storage", rows.getValueAt(0, 2));
        // Compared as objects, so the cell must hold a Double equal to 2100.0.
        assertEquals(2100.0, rows.getValueAt(0, 4));
        summary.dispose();
    }

    @Test
    public void f_alternativeEditedAndComputedAgain() throws Exception {
        ModelAltContentNode altNode = ModelAltContentNodeFactory.createNode(client.getProgramOrderItem(), base());
        JPopupMenu popup = onEdt(() -> altNode.buildPopupMenu(new JPopupMenu()));
        // invokeLater here keeps the edit dialog from holding the test thread while showing looks
        // it up.
        EventQueue.invokeLater(() -> item(popup, "Edit...").doClick());
        RssSimEditDialog dialog = showing(RssSimEditDialog.class);
        assertNotNull(dialog);
        onEdt(() -> {
            for (JComboBox<?> box : find(dialog.getContentPane(), JComboBox.class)) {
                // Chooses Flood in each combo box whose model offers it, and leaves the other
                // boxes as they are.
                if (((javax.swing.DefaultComboBoxModel<?>) box.getModel()).getIndexOf("Flood") >= 0) {
                    box.setSelectedItem("Flood");
                }
            }
            for (JTextField field : find(dialog.getContentPane(), JTextField.class)) {
                // The field still showing the starting storage of 2000.0 gets 1995, which the
                // saved alternative records as Storage=1995.0.
                if ("2000.0".equals(field.getText())) {
                    field.setText("1995");
                }
            }
            button(dialog.getContentPane(), "OK").doClick();
            return null;
        });
        String alt = new String(Files.readAllBytes(new File(folder.getRoot(), "Study/rss/Base.rssalt").toPath()), StandardCharsets.UTF_8);
        assertTrue(alt, alt.contains("OpSet=Flood\treservoir=Lake") && alt.contains("Storage=1995.0\treservoir=Lake"));

        // the flood release of 363 CFS is cut so the town gets no more than 300 with the creek's 24.2,
        // and cut again where the pool would go below its minimum of 1990 AC-FT
        assertTrue(log(), sim.compute());
        double[] storage = values("//Lake/STORAGE//1HOUR/Sim:ResSim-Base/");
        double[] release = values("//Lake/FLOW-OUT//1HOUR/Sim:ResSim-Base/");
        double s = 1995;
        // Same replay as the first compute, with a flood rule. The release is capped at 300 −
        // CREEK, which is 275.8 with the creek's 24.2. If that would take the pool below 1990, the
        // release keeps it at 1990 instead: from 1995, the 5 AC-FT above the minimum is 5/AF =
        // 60.5 CFS over one hour.
        for (int k = 0; k < 12; k++) {
            double in = ResSimExample.LAKE_INFLOW[k];
            double out = 300 - ResSimExample.CREEK;
            if (s + (in - out) * AF < 1990) {
                out = in + (s - 1990) / AF;
            }
            s += (in - out) * AF;
            assertEquals("release " + k, out, release[k], 1e-6);
            assertEquals("storage " + k, s, storage[k], 1e-6);
        }
        assertEquals(181.5, release[0], 1e-6);
        // 275.8 is the town cap itself, so by index 5 the minimum no longer cuts the release.
        assertEquals(275.8, release[5], 1e-6);
        ModelAlternative computed = (ModelAlternative) base().clone();
        computed.setComputeOptions(sim.getComputeOptions(computed));
        // After the flood compute every junction reports a square, where the town had none after
        // the normal compute.
        for (GraphicElement ge : client.getGraphicElements(computed)) {
            if (ge instanceof JunctionElement) {
                assertTrue(((JunctionElement) ge).hasSquare());
            }
        }
    }

    @Test
    public void g_linkingRules() throws Exception {
        // an input linked to an upstream model's output reads its path, and its next listing names
        // the model from the path's F part (the part after its last colon, less a trailing digit)
        List<DataLocation> inputs = client.getDataLocations(base(), DataLocation.INPUT_LOCATIONS);
        // The F part "C:000001|Risk:HS-Base2" ends in HS-Base2 after its last colon; dropping the
        // trailing digit names the model HS-Base.
        DataLocation upstream = new DataLocation(null, "Lake Inflow", "FLOW");
        upstream.setDssPath("//Lake Inflow/FLOW//1HOUR/C:000001|Risk:HS-Base2/");
        inputs.get(0).setLinkedToLocation(upstream);
        assertTrue(client.setDataLocations(base(), inputs));
        inputs = client.getDataLocations(base(), DataLocation.INPUT_LOCATIONS);
        assertEquals("HS-Base", inputs.get(0).getModelToLinkTo());
        assertEquals("Lake Inflow", inputs.get(0).getLinkedToLocation().getName());
        assertEquals("FLOW", inputs.get(0).getLinkedToLocation().getParameter());
        assertEquals("//Lake Inflow/FLOW//1HOUR/C:000001|Risk:HS-Base2/", inputs.get(0).getDssPath());
        // The second input was not relinked, so it still reads the shared DSS file.
        assertEquals("DSS File", inputs.get(1).getModelToLinkTo());
        assertEquals("shared/inflows.dss", ((DssDataLocation) inputs.get(1).getLinkedToLocation()).get_dssFile());

        // at a compute the WAT F part takes the prefix of the run's F part (the event's), then the
        // first dynamic linkage that knows it; other records keep theirs; all are read from the run's file
        ResSimPluginRun run = new ResSimPluginRun();
        ResSimAdditionalComputeOptions options = new ResSimAdditionalComputeOptions();
        // Run F part "C:000003|Risk:ResSim-Base". The lake record's "C:000001|Risk:HS-Base2" takes
        // the run's prefix and becomes "C:000003|Risk:HS-Base2". The first linkage does not match,
        // and the second maps it to "C:000001|Wet:HS-Base2". The dam record becomes
        // "C:000003|Risk:HS-Base5", which no linkage maps, so it keeps that path. The OBS record
        // keeps its own path.
        options.dynLinkages = Arrays.asList(new hec2.plugin.DynamicLinkage("C:000007|Risk:Other", "none"),
                new hec2.plugin.DynamicLinkage("C:000003|Risk:HS-Base2", "C:000001|Wet:HS-Base2"));
        run.setAdditionalComputeOptions(options);
        run.setDSSOutputFile("/runs/Risk.dss");
        hec.model.TSDataSet in = new hec.model.TSDataSet();
        String[][] records = {{"~Lake", "//Lake Inflow/FLOW//1HOUR/C:000001|Risk:HS-Base2/"}, {"~Town:Creek", "//CREEK/FLOW-LOCAL//1HOUR/OBS/"},
            {"~Dam", "//Dam/FLOW//1HOUR/C:000001|Risk:HS-Base5/"}};
        for (String[] r : records) {
            hec.model.TSRecord rec = in.createTSRecord(r[0], 5, "Flow-Local");
            rec.setDSSPathname(r[1]);
            in.getTSRecords().add(rec);
        }
        hec.model.TSDataSet read = run.createForecastInputTSData(in, "/runs/Risk.dss", "C:000003|Risk:ResSim-Base");
        assertEquals("//Lake Inflow/FLOW//1HOUR/C:000001|Wet:HS-Base2/", read.getTSRecords().get(0).getDSSPathname());
        assertEquals("//CREEK/FLOW-LOCAL//1HOUR/OBS/", read.getTSRecords().get(1).getDSSPathname());
        assertEquals("//Dam/FLOW//1HOUR/C:000003|Risk:HS-Base5/", read.getTSRecords().get(2).getDSSPathname());
        assertEquals("/runs/Risk.dss", read.getTSRecords().get(2).getDSSFilename());
        assertTrue(ResSimPluginRun.isWatFPart("Risk:x:HS"));
        assertFalse(ResSimPluginRun.isWatFPart("Sim:ResSim-Base"));

        // a location the alternative keeps no record of cannot be linked
        File dry = new File(folder.getRoot(), "Study/rss/Dry.rssalt");
        // Dry has an input record only for ~Lake, so the Creek Flow-Local location taken from Base
        // has nothing to link to.
        ResSimExample.write(dry, "Alternative=Dry\nNetwork=Lake.rssnet\nTimeStep=1HOUR\n"
                + "Input=~Lake\tvariable=5\tparameter=Flow-Local\tfile=shared/inflows.dss\tpath=//LAKE/FLOW-LOCAL//1HOUR/OBS/\n");
        ModelAlternative dryAlt = new ModelAlternative("Dry", "ResSim");
        dryAlt.setFilename(dry.getPath());
        try {
            client.setDataLocations(dryAlt, client.getDataLocations(base(), DataLocation.INPUT_LOCATIONS));
            // Thrown inside the try, but the catch below takes only ModelLinkingException, so this
            // still fails the test.
            throw new AssertionError("linked a location without a record");
        } catch (hec2.plugin.lang.ModelLinkingException e) {
            assertEquals("Failed to link Creek Flow-Local: the alternative has no input record of it.", e.getMessage());
        }
    }

    @Test
    public void h_lookbackOfTheTimeStepMapping() throws Exception {
        // kept in the project's TimeStepMapping.xml: read again when the project opens
        Project opened = ResSimExample.reopenProject(project);
        // After reopening, the 60-minute step and two-step lookback saved in
        // c_lookbackSetInTheFolderEditor are read back from TimeStepMapping.xml.
        hec2.plugin.java.TimeStepInfo tsi = client.getTimeStepInformation(base());
        assertEquals(60, tsi.getTimeStep());
        assertEquals(2, tsi.getLookbackLength());

        // four steps of 30 minutes: the compute's start is two hours after the simulation's, which
        // is the lookback time
        client.setTimeStepInformation(base(), new hec2.plugin.java.TimeStepInfo(30, 4));
        ModelAlternative alt = (ModelAlternative) base().clone();
        alt.setFilename(new File(folder.getRoot(), "Study/rss/Dry.rssalt").getPath());
        alt.setName("Dry");
        // Mapped under another name and file, so Dry's 1440-minute step must stay apart from
        // Base's 30, as the last check shows.
        client.setTimeStepInformation(alt, new hec2.plugin.java.TimeStepInfo(1440, 1));
        // the reopened simulation's alternative names its file, as the plug-in finds it by
        WatSimulation again = (WatSimulation) opened.getManager("Sim", WatSimulation.class);
        ModelAlternative computed = (ModelAlternative) again.getModelAlternativeList().get(0).clone();
        assertEquals(base().getFilename(), computed.getFilename());
        ComputeOptions co = again.getComputeOptions(computed);
        computed.setComputeOptions(co);
        client.compute(computed);
        RunTimeWindow rtw = computed.getRunTimeWindow();
        assertEquals("01Jan2000, 0100", rtw.getLookbackTime().dateAndTime(4));
        assertEquals("01Jan2000, 0300", rtw.getStartTime().dateAndTime(4));
        assertEquals("01Jan2000, 0100", co.getRunTimeWindow().getStartTime().dateAndTime(4));
        String run = new String(Files.readAllBytes(new File(again.getSimulationDirectory(), "rss/Sim_ResSim-Base.rssrun").toPath()), StandardCharsets.UTF_8);
        // The run file's start is 120 minutes after its first time: the four 30-minute lookback
        // steps.
        assertTrue(run, run.contains("TimeWindow=" + ResSimExample.FIRST + "\tstart=" + (ResSimExample.FIRST + 120)));
        assertEquals(1440, client.getTimeStepInformation(alt).getTimeStep());

        // a lookback cleared in the editor keeps none
        ResSimTimeStepEditor editor = onEdt(() -> new ResSimTimeStepEditor(null, false, client));
        JTable table = find(editor.getContentPane(), JTable.class).get(0);
        assertTrue(onEdt(() -> {
            // Clears the lookback cell only in Base's row; saveForm must then succeed and drop
            // Base from the mapping entirely.
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("Base".equals(table.getValueAt(row, 0))) {
                    table.setValueAt("", row, 2);
                }
            }
            return editor.saveForm();
        }));
        assertNull(client.getTimeStepInformation(base()));
        String mapping = new String(Files.readAllBytes(new File(folder.getRoot(), "Study/TimeStepMapping.xml").toPath()), StandardCharsets.UTF_8);
        assertFalse(mapping, mapping.contains("Name=\"Base\""));
        editor.dispose();
    }

    private static String names(List<DataLocation> list) {
        StringBuilder b = new StringBuilder("[");
        for (DataLocation dl : list) {
            // The length is greater than 1 once anything follows the opening bracket, so a comma
            // goes before every entry except the first; an empty list gives "[]".
            b.append(b.length() > 1 ? ", " : "").append(dl.getName()).append(' ').append(dl.getParameter());
        }
        return b.append(']').toString();
    }
}

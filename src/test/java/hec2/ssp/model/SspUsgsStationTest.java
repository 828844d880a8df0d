/*
 * Checks the USGS annual-peak retrieval of SspUsgsStation in two ways: called directly, and
 * through the program's SspUsgsControlDialog. Both tests point the system property
 * hec.plugins.usgs.peakAddress at a folder of local .rdb resources before retrieving, and clear it
 * in finally. The station number takes the place of {site} in that address, as the refusal message
 * naming 07654321_peak.rdb shows.
 */
package hec2.ssp.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;

import hec.io.TimeSeriesContainer;

import hec2.ssp.client.SSP;
import hec2.ssp.client.SSPFrame;
import hec2.ssp.editors.SspUsgsControlDialog;
import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.wat.plugin.Screens;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.table.TableModel;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SspUsgsStationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Annual peaks of a station are stored in the SI units of the project; an unknown station is refused. */
    @Test
    public void peaksOfAStationInProjectUnits() throws Exception {
        File rdb = new File(getClass().getResource("usgs/01234500_peak.rdb").toURI());
        System.setProperty("hec.plugins.usgs.peakAddress", new File(rdb.getParentFile(), "{site}_peak.rdb").getPath());
        try {
            String dss = new File(folder.getRoot(), "study.dss").getPath();
            SspUsgsStation station = new SspUsgsStation("01234500", 2);
            station.setShouldStoreFlow(true);
            station.setShouldStoreStage(false);
            // With flow stored and stage not, retrieve reports 1, which matches the single series
            // it then lists.
            assertEquals(1, station.retrieve(dss, "CREEK", "", ""));
            List<TimeSeriesContainer> series = station.getTimeSeriesContainers();
            assertEquals(1, series.size());
            TimeSeriesContainer flow = series.get(0);
            // The container's D part holds the first peak's date; the data set's study path
            // checked in the other test leaves that part empty.
            assertEquals("/CREEK/01234500/FLOW-ANNUAL PEAK/02APR1971/IR-CENTURY/USGS/", flow.fullName);
            // One foot is 0.3048 m, so a cubic foot is about 0.0283168 m³; the first peak, 3530
            // cfs, is stored as about 99.958 m³/s.
            double cfsToCms = 0.3048 * 0.3048 * 0.3048;
            assertArrayEquals(new double[] {3530 * cfsToCms, 1270 * cfsToCms}, flow.values, 1e-9);

            try {
                new SspUsgsStation("07654321", 1).retrieve(dss, "", "", "");
                fail("a station without peaks must be refused");
            } catch (IOException e) {
                // A refused station must raise an IOException whose message names the peak file it
                // looked for.
                assertEquals(true, e.getMessage().contains("07654321_peak.rdb"));
            }
        } finally {
            // The property is cleared even when an assertion fails, so a later test in the same
            // JVM does not read peaks from this folder.
            System.clearProperty("hec.plugins.usgs.peakAddress");
        }
    }

    /** A station retrieved in the program's USGS window into the study DSS file becomes a data set that reads its peaks. */
    @Test
    public void retrievedStationBecomesADataSet() throws Exception {
        // This test needs a display; Assume marks it skipped rather than failed on a headless
        // machine.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File rdb = new File(getClass().getResource("usgs/01234500_peak.rdb").toURI());
        System.setProperty("hec.plugins.usgs.peakAddress", new File(rdb.getParentFile(), "{site}_peak.rdb").getPath());
        try {
            File sty = new File(folder.newFolder("Alpha"), "Alpha.sty");
            new NewSSPProjectFactory().createProject("Alpha", "", FileManagerImpl.getFileManager().getFile(sty.getPath())).saveProject();
            Browser.setNoFrameDisplayed(true);
            // SSP.main is run only if no SSPFrame is up yet, so a frame started by an earlier test
            // in the JVM is reused.
            if (!(Browser.getBrowserFrame() instanceof SSPFrame))
                SSP.main(new String[0]);
            SSPProject project = (SSPProject) Browser.getBrowserFrame().openProject(sty.getPath());
            SspUsgsControlDialog dialog = new SspUsgsControlDialog((SSPFrame) Browser.getBrowserFrame(), false);
            // The first text field of the dialog takes the target DSS file, and the first table
            // row is ticked and given the station and its A part.
            Screens.find(dialog.getContentPane(), JTextField.class).get(0).setText(project.getStudyDssFile());
            TableModel stations = Screens.find(dialog.getContentPane(), JTable.class).get(0).getModel();
            stations.setValueAt(Boolean.TRUE, 0, 0);
            stations.setValueAt("01234500", 0, 1);
            stations.setValueAt("CREEK", 0, 2);
            // the count of data sets added is told in a message, closed here
            Timer closer = new Timer(100, e -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing())
                        w.dispose();
            });
            closer.start();
            Screens.find(dialog.getContentPane(), JButton.class).stream().filter(b -> "Retrieve".equals(b.getText())).findFirst().get().doClick();
            // It is stopped straight after the retrieval, so it cannot dispose dialogs opened
            // later.
            closer.stop();
            dialog.dispose();
            // The data set's name is the station number and the parameter joined by a hyphen.
            Data data = project.getDataStore().getData("01234500-FLOW-ANNUAL PEAK");
            assertEquals("/CREEK/01234500/FLOW-ANNUAL PEAK//IR-CENTURY/USGS/", data.getStudyDSSPath());
            // Here the peaks read back as 3530 and 1270, without the cfsToCms factor used in the
            // first test.
            assertArrayEquals(new double[] {3530, 1270}, ((TimeSeriesContainer) data.getDataContainer()).values, 1e-9);
        } finally {
            System.clearProperty("hec.plugins.usgs.peakAddress");
        }
    }

}

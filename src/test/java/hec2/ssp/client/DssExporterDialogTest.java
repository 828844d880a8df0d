/*
 * Writes a three-value irregular time series into a study DSS file, opens the exporter dialog on
 * it with a new destination file, then selects the record and exports it. The destination is read
 * back through the DSS file manager. A Swing timer closes the message the export shows when it is
 * done, so the test is not held up by it. The timer is stopped and the dialog disposed in a
 * finally block, even when an assertion fails.
 */
package hec2.ssp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DssExporterDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A record chosen in the study file's table is exported to another DSS file and read back from it. */
    @Test
    public void exportARecordAndReadItBack() throws Exception {
        // The dialog and its message must really show for the table and the timer to work, so the
        // test is skipped without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        String src = new File(folder.getRoot(), "study.dss").getPath();
        String dest = new File(folder.getRoot(), "export.dss").getPath();
        // An irregular-interval record; the same pathname is read from the destination file
        // afterwards.
        String path = "/CREEK/GAGE/FLOW/15MAR1990/IR-CENTURY//";
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = path;
        tsc.numberValues = 3;
        tsc.values = new double[] {1200, 850, 2310};
        tsc.times = new int[3];
        // One value a year, at noon on 15 March from 1990 to 1992, matching the three values.
        for (int i = 0; i < 3; i++)
            tsc.times[i] = new HecTime("15Mar" + (1990 + i), "1200").value();
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(src);
        // A status of 0 from write means the record was stored.
        assertEquals(0, series.write(tsc));

        // the message that the export is done is closed as soon as it shows
        Timer closer = new Timer(200, e -> {
            // Only showing dialogs whose first content component is a JOptionPane are closed, so
            // the exporter dialog stays open.
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                    w.dispose();
        });
        closer.start();
        DssExporterDialog dialog = new DssExporterDialog(new Frame(), src);
        try {
            // Opening the destination must create the file before anything is exported.
            assertTrue(dialog.openDSSFile(dest, false, false, false));
            assertTrue(new File(dest).isFile());
            JTable table = find(dialog.getContentPane(), JTable.class);
            table.setRowSelectionInterval(0, 0);
            // the Export button, which the choice enables
            assertTrue(Arrays.stream(dialog.getContentPane().getComponents()).anyMatch(b -> b instanceof JButton && b.isEnabled()));
            // The export is called directly instead of by clicking, and its message is left to the
            // timer.
            dialog.exportAction();
        } finally {
            closer.stop();
            dialog.dispose();
        }
        // Values are compared with no tolerance and times as ints, so the export must not alter
        // either.
        TimeSeriesContainer back = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(dest, path), false);
        assertArrayEquals(tsc.values, back.values, 0);
        assertArrayEquals(tsc.times, back.times);
    }

    /**
     * Depth first, returns the first component of the type, or null when there is none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            T t = child instanceof Container ? find((Container) child, type) : null;
            if (t != null)
                return t;
        }
        return null;
    }
}

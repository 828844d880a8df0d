/*
 * Saves and reopens SSP projects to check the plot probability lines and the map placement of data
 * sets. Each test builds a project in a temporary folder, saves it, and reads it back through
 * reopen. Reopen makes a new project from the same .sty file and fails the test when loading
 * fails.
 */
package hec2.ssp.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.map.WorldRect;

import hec2.ssp.commands.NewDataCommand;
import hec2.ssp.factories.NewSSPProjectFactory;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The project's probability lines and its data on the map, kept through saving and opening the project. */
public class ProbabilityLinesAndMapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps a java.io.File as the file manager's RmaFile, the type the project factory and
     * commands take.
     */
    private static RmaFile file(File f) {
        return FileManagerImpl.getFileManager().getFile(f.getPath());
    }

    private SSPProject reopen(File sty) {
        // No name or description is passed; they come from the file loadProjectFile reads.
        SSPProject opened = (SSPProject) new NewSSPProjectFactory().createProject(null, null, file(sty));
        assertTrue(opened.loadProjectFile());
        return opened;
    }

    /** Default lines pair a return period T with the exceedance probability 1/T; edited lines come back from the project file. */
    @Test
    public void probabilityLinesSavedAndOpened() throws Exception {
        File sty = new File(folder.newFolder("Lines"), "Lines.sty");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("Lines", "", file(sty));
        PlotProbLinesMgr mgr = project.createPlotProbLinesManager();
        // Return periods are strings; each default value is 1/T within 0.005, so a period of 100
        // pairs with 0.01.
        String[] periods = mgr.getReturnPeriods();
        assertTrue(periods.length > 5);
        for (int i = 0; i < periods.length; i++)
            assertEquals(1 / Double.parseDouble(periods[i]), mgr.getValues()[i], 0.005);

        // Keeps the first two default lines and adds one for a period of 1000 with value 0.001,
        // that is 1/1000, then sets the list back on the manager.
        List<PlotProbLine> lines = mgr.getPlotLines().subList(0, 2);
        PlotProbLine line = new PlotProbLine();
        line.setLabel("0.1");
        line.setReturnPeriod("1000");
        line.setValue(0.001);
        lines.add(line);
        mgr.setPlotLines(lines);
        assertTrue(project.saveProject());

        PlotProbLinesMgr read = reopen(sty).createPlotProbLinesManager();
        assertArrayEquals(mgr.getPlotLabels(), read.getPlotLabels());
        // Only the two kept periods and the added one come back, in that order.
        assertArrayEquals(new String[] {periods[0], periods[1], "1000"}, read.getReturnPeriods());
        assertArrayEquals(mgr.getValues(), read.getValues(), 0);
    }

    /** Data sets with geographic coordinates sit at them on the map, and the data store's extent spans them once opened again. */
    @Test
    public void dataDrawnAtTheirCoordinates() throws Exception {
        File sty = new File(folder.newFolder("Map"), "Map.sty");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("Map", "", file(sty));
        // Coordinates are given as longitude then latitude.
        newData(project, "UPPER", "/B/UPPER/FLOW//IR-CENTURY//", -96.1, 30.8);
        newData(project, "LOWER", "/B/LOWER/FLOW//IR-CENTURY//", -95.1, 29.9);
        assertTrue(project.saveProject());

        DataStore store = reopen(sty).getDataStore();
        WorldRect extent = store.getExtent();
        // The extent in west, south, east, north order: longitudes -96.1 and -95.1, latitudes 29.9
        // and 30.8, the box spanning both points.
        assertArrayEquals(new double[] {-96.1, 29.9, -95.1, 30.8}, new double[] {extent.w, extent.s, extent.e, extent.n}, 1e-9);
        // The glyph's transformed point for UPPER has its easting at that data set's longitude.
        assertEquals(-96.1, hec2.ssp.map.DataStoreGlyph.transform(store.getData("UPPER")).e, 1e-9);
    }

    /**
     * Writes two values with coordinates into the study DSS file, then makes the data set with the
     * new data command in the data store's folder and points it at the path.
     */
    private static void newData(SSPProject project, String name, String path, double lon, double lat) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = path;
        tsc.values = new double[] {120, 80};
        tsc.times = new int[] {new HecTime("15Mar1990", "1200").value(), new HecTime("15Mar1991", "1200").value()};
        tsc.numberValues = 2;
        tsc.coordinateSystem = 1;
        tsc.xOrdinate = lon;
        tsc.yOrdinate = lat;
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(project.getStudyDssFile());
        assertEquals(0, series.write(tsc));
        NewDataCommand cmd = new NewDataCommand(project, name, "", file(project.getDataStore().getFile().getParentFile()), false);
        CommandManager.getInstance(NewDataCommand.class).invokeCommand(cmd);
        ((Data) cmd.getManager()).setStudyDSSPath(path);
    }
}

/*
 * Checks that an SSP project keeps its data sets. It covers the data store and map made with a new
 * project, a data set's DSS values, coordinates and remarks, a save-as copy, and a delete. Each
 * test writes a series into the project's study DSS file with writeSeries and wraps it in a data
 * set with newData. It then saves and reopens the project from its .sty file, or changes it in
 * place. The series is written before newData, so the data set's path names a record that already
 * exists.
 */
package hec2.ssp.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.commands.CommandManager;
import com.rma.commands.DeleteManagerCmd;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.ssp.commands.NewDataCommand;
import hec2.ssp.factories.NewSSPProjectFactory;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SSPProjectDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps a java.io.File as the file manager's RmaFile for the factory and commands.
     */
    private static RmaFile file(File f) {
        return FileManagerImpl.getFileManager().getFile(f.getPath());
    }

    /** A new project with a data set is saved and opened again with its data store, map and data. */
    @Test
    public void newSaveAndOpenProjectWithData() throws Exception {
        File sty = new File(folder.newFolder("Alpha"), "Alpha.sty");
        // A name and description are given here; the reopened project gets its name from the saved
        // file.
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("Alpha", "first", file(sty));
        double[] peaks = {1200, 850, 2310};
        writeSeries(project, "/CREEK/GAGE/FLOW//IR-CENTURY//", peaks);
        Data data = newData(project, "GAGE-FLOW", "/CREEK/GAGE/FLOW//IR-CENTURY//");
        assertTrue(project.getDataStore().getDataList().contains(data));
        assertTrue(project.saveProject());

        // No name or description is passed; loadProjectFile reads them from the .sty.
        SSPProject opened = (SSPProject) new NewSSPProjectFactory().createProject(null, null, file(sty));
        assertTrue(opened.loadProjectFile());
        assertEquals("Alpha", opened.getName());
        // Exactly one map is found in the reopened project.
        assertEquals(1, opened.getManagerListForType(Map.class).size());
        Data read = (Data) opened.getManager("GAGE-FLOW", Data.class);
        assertNotNull(read);
        assertEquals("/CREEK/GAGE/FLOW//IR-CENTURY//", read.getStudyDSSPath());
        // The values come from the study DSS record the data set points at.
        assertArrayEquals(peaks, ((TimeSeriesContainer) read.getDataContainer()).values, 0);
        // The study DSS file lies beside the .sty and is named after the project.
        assertEquals(new File(sty.getParentFile(), "Alpha.dss").getPath(), opened.getStudyDssFile());
    }

    /** A data set's coordinates and remarks come back when the project is opened again. */
    @Test
    public void dataLocationAndRemarksKept() throws Exception {
        File sty = new File(folder.newFolder("Gamma"), "Gamma.sty");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("Gamma", "", file(sty));
        writeSeries(project, "/CREEK/GAGE/FLOW//IR-CENTURY//", new double[] {1200, 850});
        Data data = newData(project, "GAGE-FLOW", "/CREEK/GAGE/FLOW//IR-CENTURY//");
        // The container is found because the series was written before the path was set.
        assertNotNull(data.getDataContainer());
        data.setLatitude(41.25);
        data.setEasting(612400);
        data.setRemarks("gage moved 1962");
        assertTrue(project.saveProject());

        SSPProject opened = (SSPProject) new NewSSPProjectFactory().createProject(null, null, file(sty));
        assertTrue(opened.loadProjectFile());
        Data read = (Data) opened.getManager("GAGE-FLOW", Data.class);
        // Latitude and easting are each checked with no tolerance.
        assertEquals(41.25, read.getLatitude(), 0);
        assertEquals(612400, read.getEasting(), 0);
        assertEquals("gage moved 1962", read.getRemarks());
    }

    /** Save-as copies the records under a new F part; deleting a data set keeps the shared data store file. */
    @Test
    public void dataSaveAsAndDelete() throws Exception {
        File sty = new File(folder.newFolder("Beta"), "Beta.sty");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("Beta", "", file(sty));
        // The F part of this record is OBS, the part the save-as below replaces.
        writeSeries(project, "/RIVER/MILL/FLOW//IR-CENTURY/OBS/", new double[] {40, 50});
        Data data = newData(project, "MILL", "/RIVER/MILL/FLOW//IR-CENTURY/OBS/");

        // Save-as with a new name and description, kept in the same file as the original.
        CommandManager.getInstance().invokeCommand(
            SaveManagerAsFactory.createCommand(data, "MILL COPY", "copy", data.getFile()));
        Data copy = (Data) project.getManager("MILL COPY", Data.class);
        // The copy's F part becomes the text Save Data As: followed by the new name; the other
        // parts stay as they were.
        assertEquals("/RIVER/MILL/FLOW//IR-CENTURY/Save Data As: MILL COPY/", copy.getStudyDSSPath());
        // The copy's record carries the same values as the original.
        assertArrayEquals(new double[] {40, 50}, ((TimeSeriesContainer) copy.getDataContainer()).values, 0);

        assertTrue(project.saveProject());
        // The data set is gone right after the command is constructed, as the asserts below show;
        // the command manager is not used.
        new DeleteManagerCmd(data);
        assertNull(project.getManager("MILL", Data.class));
        assertFalse(project.getDataStore().getDataList().contains(data));
        // The shared data store file stays on disk and the copy is still in the project.
        assertTrue(project.getDataStore().getFile().exists());
        assertNotNull(project.getManager("MILL COPY", Data.class));
    }

    /**
     * One value a year, at noon on 15 March from 1990, so n values span n years; the values are
     * cloned so the series does not use the caller's array.
     */
    private static void writeSeries(SSPProject project, String path, double[] values) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = path;
        tsc.numberValues = values.length;
        tsc.values = values.clone();
        tsc.times = new int[values.length];
        for (int i = 0; i < values.length; i++)
            tsc.times[i] = new HecTime("15Mar" + (1990 + i), "1200").value();
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(project.getStudyDssFile());
        // A status of 0 from write means the record was stored.
        assertEquals(0, series.write(tsc));
    }

    /** A data set made the way the data panels make one: the new data command, then its DSS path. */
    private static Data newData(SSPProject project, String name, String path) {
        // The new data set is placed in the folder of the data store's file.
        RmaFile dir = file(project.getDataStore().getFile().getParentFile());
        NewDataCommand cmd = new NewDataCommand(project, name, "", dir, false);
        CommandManager.getInstance(NewDataCommand.class).invokeCommand(cmd);
        Data data = (Data) cmd.getManager();
        // Setting the path after the command links the data set to the record already written.
        data.setStudyDSSPath(path);
        return data;
    }
}

/*
 * Imports an FFA text file into a new SSP project through the command manager. It checks the
 * fields set by the file's keyed lines, the presence of a folder that can hold FFA analyses, and
 * that the description survives saving and reopening. It then adds a Bulletin 17B analysis and
 * renames it with a rename command, checking that its output folder and files move to the new
 * name. The editor checks come last and are skipped without a display. They need a browser frame
 * holding the project, started through SSP.main when the current frame is not an SSPFrame.
 */
package hec2.ssp.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.ui.AbstractContainerNode;

import hec2.ssp.client.SSP;
import hec2.ssp.client.SSPFrame;
import hec2.ssp.editors.Bullentin17BEditor;
import hec2.ssp.editors.FFAEditor;
import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.model.SSPProject;
import hec2.ssp.ui.Bullentin17bContainerNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FFAImportCommandTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An FFA file becomes an analysis of the project, in the FFA folder, read back with the
     * project, and its editor shows its name and description as the 17B editor does; renaming an
     * analysis moves its output folder and files.
     */
    @Test
    public void importAnFfaFileAndRenameAnAnalysis() throws Exception {
        // The project file study.sty sits in its own temporary folder, which the reopen below
        // reads from.
        File dir = folder.newFolder("study");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        File ffa = folder.newFile("creek.ffa");
        // Each line is a key, a colon and a value; the two Freq Ord lines give two frequency
        // ordinates, and the empty last element ends the file with a newline.
        Files.write(ffa.toPath(), String.join("\n", "Node: FFA", "Name: Creek 1975", "Description:old study",
            "Data:Creek-Flow", "Plotting Position: Median", "Skew: Weighted Skew", "Generalized: 0.302",
            "Regional Skew: -0.2", "Freq Ord: 1.0", "Freq Ord: 50.0", "S Systematic Record: 31",
            "S Mean: 3.412", "S Std Dev: 0.287", "S Adopted Skew: -0.105", "").getBytes());

        FFAImportCommand cmd = new FFAImportCommand(project,
            FileManagerImpl.getFileManager().getFile(ffa.getPath()));
        CommandManager.getInstance().invokeCommand(cmd);
        FFAAnalysis imported = cmd.getManager();
        // The imported analysis is registered under the path of the FFA file it came from.
        assertSame(imported, project.getManagerByPath(ffa.getPath(), FFAAnalysis.class));
        assertEquals("Creek 1975", imported.getName());
        assertEquals("old study", imported.getDescription());
        assertEquals("Creek-Flow", imported.getDataSetName());
        assertEquals(FFAAnalysis.MEDIAN_PLOT_POSITION, imported.getPlottingPosition());
        assertEquals(FFAAnalysis.WEIGHTED_SKEW, imported.getSkew());
        assertEquals(-0.2, imported.getRegionalSkew(), 0);
        // getMse gives the file's Generalized value, 0.302, not the regional skew of -0.2.
        assertEquals(0.302, imported.getMse(), 0);
        assertEquals(2, imported.getFrequencyOrdinates().size());
        assertEquals(31, imported.getSystematicRecord());
        assertEquals(3.412, imported.getMean(), 0);
        assertEquals(-0.105, imported.getAdoptedSkew(), 0);
        // A freshly imported analysis is not marked modified.
        assertFalse(imported.isModified());
        assertTrue(project.getContainerList().stream().anyMatch(c -> ((AbstractContainerNode) c).canHoldManager(FFAAnalysis.class)));
        assertTrue(project.saveProject());
        // Opened from the same .sty with no name or description given; loadProjectFile fills the
        // project from the file.
        SSPProject opened = (SSPProject) new NewSSPProjectFactory().createProject(null, null,
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        assertTrue(opened.loadProjectFile());
        assertEquals("old study", opened.getManager("Creek 1975", FFAAnalysis.class).getDescription());

        Bulletin17BAnalysis analysis = (Bulletin17BAnalysis) project.createManager(
            Bulletin17BAnalysis.class.getName(), "Creek B17", "");
        project.addManager(analysis);
        // a manager goes to the first folder that can hold it, and a 17B analysis is an FFA analysis too
        assertTrue(project.getContainerList().stream().filter(c -> ((AbstractContainerNode) c).canHoldManager(Bulletin17BAnalysis.class))
            .findFirst().get() instanceof Bullentin17bContainerNode);
        // The output folder and two files in it are made by hand, named after the analysis with
        // its space turned into an underscore.
        File output = new File(analysis.getOutputDirectoryName());
        output.mkdirs();
        new File(output, "Creek_B17.rpt").createNewFile();
        new File(output, "Creek_B17.xml").createNewFile();
        CommandManager.getInstance().invokeCommand(new SspRenameManagerCmd(analysis, "Creek 2020", null, null));
        // The old folder is gone and both files are found under Creek_2020, the new name with its
        // space replaced.
        assertFalse(output.exists());
        assertTrue(new File(analysis.getReportFileName()).exists());
        assertTrue(new File(analysis.getXMLFilename()).exists());
        assertTrue(analysis.getReportFileName().endsWith("Creek_2020" + File.separator + "Creek_2020.rpt"));

        // Everything from here needs a display, while the checks above run headless.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Browser.setNoFrameDisplayed(true);
        // A frame left by an earlier test is reused when it is SSP's; only otherwise is SSP
        // started, with its frame not displayed.
        if (!(Browser.getBrowserFrame() instanceof SSPFrame))
            SSP.main(new String[0]);
        Browser.getBrowserFrame().setProject(project);
        FFAEditor editor = new FFAEditor();
        editor.setFFAAnalysis(imported);
        // The first combo box has the analysis itself selected, and some text field shows its
        // description.
        assertSame(imported, all(editor.getContentPane(), JComboBox.class).get(0).getSelectedItem());
        assertTrue(all(editor.getContentPane(), JTextField.class).stream().anyMatch(f -> "old study".equals(f.getText())));
        Bulletin17BAnalysis gage = (Bulletin17BAnalysis) project.createManager(
            Bulletin17BAnalysis.class.getName(), "Gage B17", "gage peaks");
        project.addManager(gage);
        Bullentin17BEditor b17 = new Bullentin17BEditor();
        b17.setBullentin17b(gage);
        // The 17B editor's name and description panel shows the description given at creation.
        assertTrue(all(b17.getNameDescriptionPanel(), JTextField.class).stream().anyMatch(f -> "gage peaks".equals(f.getText())));
    }

    /**
     * Collects every component of the type, depth first, including any inside components that
     * already matched.
     */
    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }
}

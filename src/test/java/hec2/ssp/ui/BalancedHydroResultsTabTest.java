/*
 * Checks that reading cells of BalancedHydroResultsTab's table model fires no table change when
 * the parameter has no display precision. A project is opened in the program first, the tab is
 * given INFLOW in CFS, and its model is reached through the scroll pane's view.
 */
package hec2.ssp.ui;

import static org.junit.Assert.assertEquals;

import com.rma.io.FileManagerImpl;

import hec.io.TimeSeriesContainer;

import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.ssp.model.FrequencyAnalysesTest;
import hec2.ssp.model.SSPProject;

import java.io.File;
import java.util.Collections;

import javax.swing.JScrollPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BalancedHydroResultsTabTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Reading a value of a parameter that has no display precision fires no table change, which would repaint and read again. */
    @Test
    public void readingValuesOfAnUnknownParameterFiresNoChange() throws Exception {
        FrequencyAnalysesTest.openInProgram((SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(folder.newFolder("study"), "study.sty").getPath())));
        // The tab is built only once a project is open in the program.
        BalancedHydroResultsTab tab = new BalancedHydroResultsTab(null);
        tab.updateDataInfo("INFLOW", "CFS");
        BalancedHydroResultsTab.ResultsTableModel model = (BalancedHydroResultsTab.ResultsTableModel)
            ((javax.swing.JTable) ((JScrollPane) tab.getComponent(0)).getViewport().getView()).getModel();
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.numberValues = 1;
        tsc.times = new int[] {0};
        tsc.values = new double[] {1200};
        model.setData(Collections.singletonList(tsc));
        // A one-element array lets the listener lambda count. The listener is added after setData,
        // so any event that setData fires is not counted.
        int[] changes = {0};
        model.addTableModelListener(e -> changes[0]++);
        model.getValueAt(0, 1);
        // The cell is read twice, so a change fired by the first read would show in the count.
        model.getValueAt(0, 1);
        assertEquals(0, changes[0]);
    }
}

/*
 * Drives the DataSourcePanel of the data editor through four sources in turn: manual entry, the
 * text-file import wizard, the Excel panel and a second DSS file. Each source ends in a
 * dssImportAction call. The test then checks that the project's data store holds exactly four data
 * sets with the entered values. Each data set is named by the B and C parts of its pathname, such
 * as MANUAL-FLOW from /CREEK/MANUAL/FLOW//IR-CENTURY//. The helpers find and all walk the
 * component tree, set writes a private text field by reflection, and values reads a data set's
 * container by name.
 */
package hec2.ssp.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;

import hec.dssgui.DataReference;
import hec.dssgui.SelectionAndFilterPanel;
import hec.dssgui.TimeSeriesDataEntryPanel;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.ssp.client.SSP;
import hec2.ssp.editors.DataEditor;
import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataSourcePanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Data sets made in the data editor from manual entry, a text file, an Excel workbook and another DSS file. */
    @Test
    public void dataSetsFromManualEntryTextFileWorkbookAndDssFile() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File sty = new File(folder.newFolder("Alpha"), "Alpha.sty");
        new NewSSPProjectFactory().createProject("Alpha", "", FileManagerImpl.getFileManager().getFile(sty.getPath())).saveProject();
        Browser.setNoFrameDisplayed(true);
        // Unlike the other tests, this one starts the program with no check for a frame that is
        // already running.
        SSP.main(new String[0]);
        SSPProject project = (SSPProject) Browser.getBrowserFrame().openProject(sty.getPath());
        // The first tab of the editor's tabbed pane is the source panel.
        DataSourcePanel source = (DataSourcePanel) new DataEditor(false).getTabbedPane().getComponentAt(0);

        TimeSeriesContainer typed = new TimeSeriesContainer();
        typed.numberValues = 2;
        typed.values = new double[] {1200, 850};
        // Both values are timed at noon on 15 March, in 1990 and in 1991.
        typed.times = new int[] {new HecTime("15Mar1990", "1200").value(), new HecTime("15Mar1991", "1200").value()};
        TimeSeriesDataEntryPanel entry = find(source.getManualPanel(), TimeSeriesDataEntryPanel.class);
        entry.setData(typed);
        entry.setDSSPathname("/CREEK/MANUAL/FLOW//IR-CENTURY//");
        entry.setUnits("CFS");
        source.getManualPanel().dssImportAction(true);

        File text = folder.newFile("peaks.txt");
        Files.write(text.toPath(), "Date, Time, NORTH\n01Jun1970, 1200, 2349\n01Jun1971, 1200, 4858\n".getBytes());
        TextFileDataPanel textPanel = find(source, TextFileDataPanel.class);
        textPanel.startImport();
        // The loop keeps the last showing dialog whose title starts with "Import Time Series". If
        // none is found, wizard stays null and the next line fails.
        JDialog wizard = null;
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Import Time Series"))
                wizard = (JDialog) w;
        find(wizard.getContentPane(), JTextField.class).setText(text.getPath());
        for (AbstractButton b : all(wizard.getContentPane(), AbstractButton.class))
            if ("Import".equals(b.getText()))
                b.doClick();
        // The units and pathname are set after the import. The B part NORTH FORK gives the data
        // set name NORTH FORK-FLOW checked at the end.
        textPanel._dataUnitsFld.setText("CFS");
        textPanel._pathPartsPanel.setPathname("/TEXT/NORTH FORK/FLOW//IR-CENTURY//");
        // Plot and tabulate read the selected source's series.
        source.setSelectedRadio(textPanel.getTabname());
        // The values must match the NORTH column of the text file exactly, with a tolerance of 0.
        assertArrayEquals(new double[] {2349, 4858}, ((TimeSeriesContainer) source.getTimeSeriesContainers().get(0)).values, 0);
        textPanel.dssImportAction(true);

        File xlsx = folder.newFile("peaks.xlsx");
        try (Workbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            Sheet sheet = book.createSheet("Peaks");
            String[][] rows = {{"Date", "Flow"}, {"10Apr1980 1200", "3732"}, {"10Apr1981 1200", "2656"}};
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                row.createCell(0).setCellValue(rows[r][0]);
                // Row 0 holds only the two header strings. Each data row holds a date string in
                // column A and a numeric flow in column B.
                if (r > 0) row.createCell(1).setCellValue(Double.parseDouble(rows[r][1]));
            }
            book.write(out);
        }
        ExcelDataPanel excel = find(source, ExcelDataPanel.class);
        set(excel, "_excelFileFld", xlsx.getPath());
        set(excel, "_worksheetFld", "Peaks");
        set(excel, "_blockFld", "A2:B9");
        excel._dataUnitsFld.setText("CFS");
        excel._pathPartsPanel.setPathname("/EXCEL/XLSX GAGE/FLOW//IR-CENTURY//");
        excel.dssImportAction(false);
        excel.dssImportAction(true);

        String other = new File(folder.getRoot(), "other.dss").getPath();
        // The manual container is reused, so MILL-FLOW must carry the same 1200 and 850.
        typed.fullName = "/RIVER/MILL/FLOW/15MAR1990/IR-CENTURY/OBS/";
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(other);
        series.write(typed);
        source.getDssPanel().setFilename(other);
        DefaultListModel<DataReference> chosen = (DefaultListModel<DataReference>) find(source.getDssPanel(), SelectionAndFilterPanel.class).getSelectionList().getModel();
        // The reference is put straight into the selection list's model, in place of a user's
        // pick.
        chosen.addElement(new DataReference(other, new CondensedReference(typed.fullName, new String[] {typed.fullName})));
        source.getDssPanel().dssImportAction();

        assertArrayEquals(new double[] {1200, 850}, values(project, "MANUAL-FLOW"), 0);
        assertArrayEquals(new double[] {1200, 850}, values(project, "MILL-FLOW"), 0);
        assertArrayEquals(new double[] {2349, 4858}, values(project, "NORTH FORK-FLOW"), 0);
        assertArrayEquals(new double[] {3732, 2656}, values(project, "XLSX GAGE-FLOW"), 0);
        // With four names found and four sets in total, the store holds no data set beyond those
        // four.
        assertTrue(project.getDataStore().getDataList().size() == 4);
    }

    private static double[] values(SSPProject project, String name) {
        return ((TimeSeriesContainer) ((Data) project.getManager(name, Data.class)).getDataContainer()).values;
    }

    /**
     * getDeclaredField looks only at the runtime class, so the field must be declared in that
     * class itself. Otherwise a NoSuchFieldException is thrown.
     */
    private static void set(Object panel, String field, String text) throws Exception {
        Field f = panel.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((JTextField) f.get(panel)).setText(text);
    }

    private static <T> T find(Container c, Class<T> type) {
        // Takes the first match in the walk's order; get(0) throws when the container holds none.
        return all(c, type).get(0);
    }

    /**
     * Walks depth-first and adds each matching child before its descendants, so a match inside a
     * match is listed too.
     */
    private static <T> java.util.List<T> all(Container c, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }
}

/*
 * Tests coincident frequency analyses in two ways. The first computes marginal and conditional
 * analyses, checks them by total probability, and checks that two faulty inputs are refused
 * through messages in the report. The second checks that an output DSS file chosen in the editor
 * comes back after the project is saved and reopened. The helper analysis() builds each analysis
 * with user frequencies FREQ, a two-entry index table at 40 and 60 percent occurrence, and one
 * response curve per array pair. check() recomputes each computed ordinate's exceedance from the
 * responses.
 */
package hec2.ssp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.io.FileManagerImpl;
import com.rma.swing.RmaFileChooserField;

import hec2.gfa.model.CFFrequencyIndexTable;
import hec2.gfa.model.CoincidentFrequencyInput;
import hec2.gfa.model.PairedValueFunction;
import hec2.gfa.model.ResponseCurve;
import hec2.ssp.editors.CoincidentFrequencyAnalysisEditor;
import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.wat.plugin.Screens;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoincidentFrequencyAnalysisTest {

    /**
     * Exceedance percents for the flows in A1 and A2, which both fall as the frequency grows.
     */
    private static final double[] FREQ = {1, 10, 50, 90, 99};
    private static final double[] A1 = {1000, 500, 200, 100, 50};
    private static final double[] A2 = {1000, 800, 500, 200, 50};
    /**
     * The occurrence probabilities of index values 1 and 2, matching the table's 40 and 60
     * percent.
     */
    private static final double[] P = {0.4, 0.6};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Marginal and conditional analyses compute by total probability, P(C > c) = sum of P(Bi)
     * P(A > a) at the a that response curve i gives c from; a response curve reaching below A is
     * refused, and so is an index table saved before it was generated (no break points yet).
     */
    @Test
    public void totalProbabilityOfTheResponse() throws Exception {
        File dir = folder.newFolder("study");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        // Response B1 passes A1's ordinates, B2 those of A2 (conditional) or of A1 (marginal).
        double[][] x1 = {{50, 100, 200, 500, 1000}, {1, 2, 4, 8, 10}};
        // The A values of x2 are exactly A2's ordinates in ascending order.
        double[][] x2 = {{50, 200, 500, 800, 1000}, {2, 4, 8, 10, 12}};
        double[][] x2m = {{50, 100, 200, 500, 1000}, {2, 4, 8, 10, 12}};

        CoincidentFrequencyAnalysis marginal = analysis(project, "marginal", x1, x2m);
        // In the marginal case, one A curve serves both response curves.
        marginal.getInputData().setMarginalFrequencyCurve(FREQ, A1);
        assertTrue(marginal.compute());
        check(marginal, new double[][] {A1, A1}, x1, x2m);

        CoincidentFrequencyAnalysis conditional = analysis(project, "conditional", x1, x2);
        conditional.getInputData().setIsMarginal(false);
        conditional.getInputData().setIsConditional(true);
        // In the conditional case, there is one A curve per index value, in index order.
        conditional.getInputData().getConditionalFrequencyCurveList().addAll(Arrays.asList(curve(FREQ, A1), curve(FREQ, A2)));
        assertTrue(conditional.compute());
        check(conditional, new double[][] {A1, A2}, x1, x2);

        // This response starts at A = 20, below A1's smallest value of 50. It must be refused, and
        // the report names B1.
        CoincidentFrequencyAnalysis below = analysis(project, "below", new double[][] {{20, 1000}, {1, 10}}, x2m);
        below.getInputData().setMarginalFrequencyCurve(FREQ, A1);
        assertFalse(below.compute());
        String report = new String(Files.readAllBytes(new File(below.getReportFileName()).toPath()));
        assertTrue(report.contains("Response curve B1 starts below the smallest value"));

        CoincidentFrequencyAnalysis notGenerated = analysis(project, "not generated", x1, x2m);
        notGenerated.getInputData().setMarginalFrequencyCurve(FREQ, A1);
        // With no break points, the input must show exactly one error.
        notGenerated.getInputData().getFrequencyIndexTable().setBreakPoints(new double[0]);
        assertFalse(notGenerated.compute());
        report = new String(Files.readAllBytes(new File(notGenerated.getReportFileName()).toPath()));
        assertTrue(report.contains("1 error(s) found in the input data"));
    }

    /** An output DSS file other than the study file, chosen in the editor, comes back when the project is opened again. */
    @Test
    public void outputFileKeptOnReopen() throws Exception {
        File sty = new File(folder.newFolder("study"), "study.sty");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(sty.getPath()));
        // Only one response curve here, so only P[0] is used.
        CoincidentFrequencyAnalysis cfa = analysis(project, "kept", new double[][] {{50, 1000}, {1, 10}});
        cfa.getInputData().setMarginalFrequencyCurve(FREQ, A1);
        cfa.setFile(FileManagerImpl.getFileManager().getFile(new File(sty.getParentFile(), "kept.cfa").getPath()));
        String output = new File(sty.getParentFile(), "coincident.dss").getPath();
        FrequencyAnalysesTest.openInProgram(project);
        CoincidentFrequencyAnalysisEditor editor = new CoincidentFrequencyAnalysisEditor();
        editor.fillForm(cfa);
        // The first file chooser field in the editor takes the output path. setModified makes
        // saveForm treat the form as changed.
        Screens.find(editor, RmaFileChooserField.class).get(0).setText(output);
        editor.setModified(true);
        assertTrue(editor.saveForm(cfa));
        assertTrue(project.saveProject());

        // A project created from the existing file, without a name or description, is read back by
        // loadProjectFile.
        SSPProject opened = (SSPProject) new NewSSPProjectFactory().createProject(null, null,
            FileManagerImpl.getFileManager().getFile(sty.getPath()));
        assertTrue(opened.loadProjectFile());
        CoincidentFrequencyAnalysis read = (CoincidentFrequencyAnalysis) opened.getManager("kept", CoincidentFrequencyAnalysis.class);
        assertEquals(output, read.getOutput());
    }

    /**
     * For each computed ordinate c, sums P(Bi) times the exceedance of the A value that response i
     * maps to c. Above a response's range the exceedance is 0, and below it the exceedance is 100.
     * The lookup needs c to be exactly one of the response ordinates, or k is negative. Example,
     * marginal, c = 8: response 1 maps 8 to 500, which is at 10 percent in A1; response 2 maps 8
     * to 200, which is at 50 percent. So p = 0.4 * 10 + 0.6 * 50 = 34.
     */
    private static void check(CoincidentFrequencyAnalysis analysis, double[][] a, double[][]... response) {
        PairedValueFunction computed = ((hec2.gfa.model.CoincidentFrequencyAnalysis) analysis.getResults()
            .getAnalysis()).getComputedFrequencyCurve();
        double[] c = computed.getYArray();
        // Six computed ordinates are expected.
        assertEquals(6, c.length);
        for (int j = 0; j < c.length; j++) {
            double p = 0;
            for (int i = 0; i < 2; i++) {
                double[] x = response[i][0], y = response[i][1];
                int k = Arrays.binarySearch(y, c[j]);
                double exceed = c[j] < y[0] ? 100 : c[j] > y[y.length - 1] ? 0 : FREQ[indexOf(a[i], x[k])];
                p += P[i] * exceed;
            }
            // The computed exceedance must match within 1e-4 percent.
            assertEquals(p, computed.getXArray()[j], 1e-4);
        }
    }

    /**
     * Uses exact equality. A value not found fails the test with an AssertionError carrying that
     * value.
     */
    private static int indexOf(double[] values, double v) {
        for (int i = 0; i < values.length; i++)
            if (values[i] == v) return i;
        throw new AssertionError(v);
    }

    /**
     * Clones the arrays so the curve does not share the caller's arrays.
     */
    private static PairedValueFunction curve(double[] x, double[] y) {
        PairedValueFunction f = new PairedValueFunction();
        f.setArrays(x.clone(), y.clone());
        return f;
    }

    /**
     * Each array pair becomes a response curve with index value i + 1, whose frequency is 100 *
     * P[i] percent.
     */
    private static CoincidentFrequencyAnalysis analysis(SSPProject project, String name, double[][]... response) {
        CoincidentFrequencyAnalysis analysis = (CoincidentFrequencyAnalysis) project.createManager(
            CoincidentFrequencyAnalysis.class.getName(), name, "");
        project.addManager(analysis);
        CoincidentFrequencyInput input = analysis.getInputData();
        input.setIsMarginal(true);
        input.setUseStandardFrequencies(false);
        input.setUserSpecifiedFrequencies(FREQ);
        input.getOutputLabels().setParameterLabel("Stage");
        input.getOutputLabels().setUnitsLabel("ft");
        CFFrequencyIndexTable table = new CFFrequencyIndexTable();
        table.setNumberIndexValues(2);
        table.setIndexValues(new double[] {1, 2});
        table.setPercentOccurrence(new double[] {40, 60});
        // The break points follow from the occurrences: 100 minus 40 gives 60, and 60 minus 60
        // gives 0.
        table.setBreakPoints(new double[] {100, 60, 0});
        input.setFrequencyIndexTable(table);
        for (int i = 0; i < response.length; i++) {
            ResponseCurve rc = new ResponseCurve();
            rc.setCurveValues(curve(response[i][0], response[i][1]));
            rc.setIndexValue(i + 1);
            rc.setIndexValueFrequency(100 * P[i]);
            input.getResponseCurveList().add(rc);
        }
        return analysis;
    }
}

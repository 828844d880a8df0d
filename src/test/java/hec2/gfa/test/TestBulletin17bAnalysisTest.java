/*
 * Runs the main methods of TestBulletin17bAnalysis and hec2.gfa.model.GFATest, each in its own JVM
 * whose working directory is a temporary folder. Before that, the same twenty peaks are written to
 * DSS files at the relative paths those programs read. Afterwards it reads the Statistics element
 * of each XML file they produce and compares mean, standard deviation and adopted skew with log
 * statistics computed here. It also checks one report for the insufficient-data message.
 */
package hec2.gfa.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.util.GFAI18n;

import java.io.File;
import java.nio.file.Files;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The two command-line entry points, run where their j:/ and J:/ folders sit in the working directory. */
public class TestBulletin17bAnalysisTest {

    private static final double[] PEAKS = {1450, 2310, 980, 3120, 1870, 2640, 1190, 4210, 2050, 1630,
        2880, 1340, 5030, 2210, 1760, 3480, 1520, 2470, 1090, 2960};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void entryPointsAnalyseTheSeriesAtTheirPaths() throws Exception {
        File dir = folder.getRoot();
        // Both files hold the same series under the same pathname, one file for each entry point.
        writeSeries(new File(dir, "j:/hecnf/dev/code/hec2/gfa/test/B17bTest.dss"));
        writeSeries(new File(dir, "J:/hecnf/dev/apps/FFA.dss"));
        run(dir, TestBulletin17bAnalysis.class.getName());
        run(dir, "hec2.gfa.model.GFATest");

        int n = PEAKS.length;
        double mean = 0, s2 = 0, s3 = 0;
        for (double q : PEAKS) mean += Math.log10(q) / n;
        for (double q : PEAKS) {
            double d = Math.log10(q) - mean;
            s2 += d * d;
            s3 += d * d * d;
        }
        double sd = Math.sqrt(s2 / (n - 1));
        // This is the sample skew n·Σd³ / ((n - 1)(n - 2)s³); both XML files are expected to adopt
        // it as the skew.
        double skew = n * s3 / ((n - 1.) * (n - 2.) * sd * sd * sd);
        for (String xml : new String[] {"j:/hecnf/dev/code/hec2/gfa/test/Fishkill Creek FFA.xml",
            "J:/hecnf/dev/apps/FFA.xml"}) {
            // Read as plain XML: the results reader would look for the DSS file from this JVM's folder.
            Element stats = (Element) new SAXBuilder().build(new File(dir, xml)).getRootElement()
                .getDescendants(new ElementFilter("Statistics")).next();
            assertEquals(mean, Double.parseDouble(stats.getChildText("Mean")), 1e-9);
            assertEquals(sd, Double.parseDouble(stats.getChildText("StandardDeviation")), 1e-9);
            assertEquals(skew, Double.parseDouble(stats.getChildText("AdoptedSkew")), 1e-9);
        }
        // The other cases name series the file does not hold; their reports say so.
        String report = new String(Files.readAllBytes(
            new File(dir, "j:/hecnf/dev/code/hec2/gfa/test/Floyd River FFA.rpt").toPath()));
        // The message text is looked up through GFAI18n, so the check matches the same localized
        // string the report was written with.
        assertTrue(report.contains(GFAI18n.getI18n("Gfa.Error.InsufficientData").getText()));
    }

    private static void writeSeries(File file) {
        // Creates the nested folders of the relative path before the DSS file is written into
        // them.
        file.getParentFile().mkdirs();
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/Fishkill Creek/Beacon/Flow//IR-CENTURY//";
        tsc.numberValues = PEAKS.length;
        tsc.times = new int[PEAKS.length];
        tsc.values = PEAKS.clone();
        for (int i = 0; i < PEAKS.length; i++)
            tsc.times[i] = new HecTime("10Feb" + (1950 + i), "1200").value();
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(file.getPath());
        series.write(tsc);
    }

    private static void run(File dir, String mainClass) throws Exception {
        // The child JVM reuses this JVM's java executable, native library path and class path, so
        // the entry points and their native code load as they do here.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.library.path=" + System.getProperty("java.library.path"),
            "-cp", System.getProperty("java.class.path"), mainClass)
            .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        int rc = p.waitFor();
        // The exit code must be 0; the captured output is the assert message, so a failed run
        // shows its log.
        assertEquals(new String(Files.readAllBytes(new File(dir, "out.txt").toPath())), 0, rc);
    }
}

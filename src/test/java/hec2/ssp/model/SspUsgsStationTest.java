package hec2.ssp.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.util.List;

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
        // {site} in the address is filled with the station number, so the peaks come from the test
        // resources beside the .rdb file.
        System.setProperty("hec.plugins.usgs.peakAddress", new File(rdb.getParentFile(), "{site}_peak.rdb").getPath());
        try {
            String dss = new File(folder.getRoot(), "study.dss").getPath();
            SspUsgsStation station = new SspUsgsStation("01234500", 2);
            station.setShouldStoreFlow(true);
            station.setShouldStoreStage(false);
            // Only flow is stored, so retrieve reports one series.
            assertEquals(1, station.retrieve(dss, "CREEK", "", ""));
            List<TimeSeriesContainer> series = station.getTimeSeriesContainers();
            assertEquals(1, series.size());
            TimeSeriesContainer flow = series.get(0);
            assertEquals("/CREEK/01234500/FLOW-ANNUAL PEAK/02APR1971/IR-CENTURY/USGS/", flow.fullName);
            // 1 ft = 0.3048 m, so 1 cfs ≈ 0.0283 m³/s; 3530 cfs ≈ 99.96 m³/s.
            double cfsToCms = 0.3048 * 0.3048 * 0.3048;
            assertArrayEquals(new double[] {3530 * cfsToCms, 1270 * cfsToCms}, flow.values, 1e-9);

            try {
                // No resource exists for this station, and the IOException must name the file it
                // looked for.
                new SspUsgsStation("07654321", 1).retrieve(dss, "", "", "");
                fail("a station without peaks must be refused");
            } catch (IOException e) {
                assertEquals(true, e.getMessage().contains("07654321_peak.rdb"));
            }
        } finally {
            // Cleared in finally so later tests never see the test address.
            System.clearProperty("hec.plugins.usgs.peakAddress");
        }
    }
}

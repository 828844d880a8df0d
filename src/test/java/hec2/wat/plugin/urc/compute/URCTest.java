package hec2.wat.plugin.urc.compute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of the URC library and program, against values worked out here from the input. */
public class URCTest {

    /** One forecast parameter; the fall columns keep one space whatever the forecast, the others rise with it. */
    public static final String SRD = "PROJECT: Example Lake\nCBT: EXL\nVERSION: example\nELEVATION-STORAGE: EXL\n"
        + "FULL POOL ELEV: 1100\nMINIMUM POOL ELEV: 1000\nURC: flood control space (kaf)\n"
        + "EXL/APR-AUG(KAF): April to August volume forecast (kaf)\n"
        + "EXL/APR-AUG(KAF) 30SEP 31OCT NOV 10DEC JAN  FEB  MAR  30APR\n"
        + " 5000             0     200   400 900   1000 1000 1000 500\n"
        + "10000             0     200   400 900   2000 2000 2000 1000\n"
        + "REFILL: percent refilled\nYEAR          30APR 31MAY 30JUN 31JUL\nNON-FLOOD-AVG 20    60    90    100\n";
    /** Forecasts of 1996: 9000 from 1 January, 8500 from 1 February, 8000 from 1 March, 7800 from 1 April. */
    public static final String PARAMETERS = "EXL/APR-AUG(KAF) FCST 1996 9000 01JAN 8500 01FEB 8000 01MAR 7800 01APR\n";
    public static final String METADATA = "location: EXL\nprimaryPeriod: APR-AUG\n";
    public static final String ELEVATION_AREA = "Example Lake\n1000 20000\n1050 40000\n1100 60000\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Between two columns the space goes linearly from one date to the next, each column read at
     * the forecast of its own parameter date; from 30 April the refill table takes its share.
     */
    @Test
    public void requiredSpaceInterpolatedAcrossDates() throws Exception {
        StorageReservationDiagram srd = diagram("exl.srd", SRD);
        // 5 December, half way from 30 November (400) to 10 December (900).
        assertEquals(650, srd.getURC(1996, day("05DEC1995")), 1e-9);
        // 31 March: the March column at the March forecast 8000, 1000 + 3000 / 5000 * 1000.
        assertEquals(1600, srd.getURC(1996, day("31MAR1996")), 1e-9);
        // 15 April, half way from the March column at 8000 (1600) to the 30 April column at the
        // April forecast 7800 (500 + 2800 / 5000 * 500 = 780).
        assertEquals(1190, srd.getURC(1996, day("15APR1996")), 1e-9);
        // 30 April: 780, of which 20 percent is refilled.
        assertEquals(780 * 0.8, srd.getURC(1996, day("30APR1996")), 1e-9);
        // A power year without forecasts has no parameter dates to interpolate between.
        try {
            srd.getURC(1998, day("05DEC1997"));
            fail("no forecasts of 1998");
        } catch (StorageReservationDiagramException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Power year 1998"));
        }
    }

    /**
     * Storage of a band is that of a cone whose apex lies d below the band, d such that the area
     * grows with the square of the height: d = (e2 - e1) / (sqrt(a2 / a1) - 1).
     */
    @Test
    public void elevationStorageLookup() throws Exception {
        write("eatest", "Test Lake\n100 100\n110 400\n120 900\n");
        URCElevationStorage table = new URCElevationStorage();
        table.setFileNameDirectory(folder.getRoot().getPath());
        table.loadDataFromTextFile("TEST");
        // Band 100-110: d = 10 / (2 - 1) = 10, storage at 110 (20 * 400 - 10 * 100) / 3 = 2333.33 ac-ft.
        double top1 = (20 * 400 - 10 * 100) / 3.;
        assertEquals(top1 / 1000, table.lookupStorage(110), 1e-12);
        // Band 110-120: d = 10 / (1.5 - 1) = 20; at 115 the area is 900 * 25^2 / 30^2 = 625.
        double at115 = (25 * 625 - 20 * 400) / 3. + top1;
        assertEquals(at115 / 1000, table.lookupStorage(115), 1e-12);
        assertEquals(115, table.lookupElevation(at115 / 1000), 1e-9);
        // The same table with its areas written with signed exponents.
        write("eatest2", "Test Lake\n100 1e+2\n110 4.0e+2\n120 9000e-1\n");
        URCElevationStorage signed = new URCElevationStorage();
        signed.setFileNameDirectory(folder.getRoot().getPath());
        signed.loadDataFromTextFile("TEST2");
        assertEquals(at115 / 1000, signed.lookupStorage(115), 1e-12);
        try {
            table.lookupStorage(99);
            fail("below the table");
        } catch (URCProgramException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("below lowest table elevation"));
        }
    }

    /**
     * The first parameter of a diagram with an upstream space table is lowered by the upstream
     * space: the table's value in thousands (the row of the power year, else the default), or the
     * upstream diagram's space where it says URC, at most the maximum, rounded to hundreds.
     */
    @Test
    public void upstreamSpaceAdjustment() throws Exception {
        StorageReservationDiagram upstream = diagram("upl.srd", SRD.replace("CBT: EXL", "CBT: UPL"));
        write("exl.adj", "Upstream space of Example Lake\n30APR : 31MAR\nYear UPL\n====\n"
            + "Default 0.5\n1996 URC\n1995 2\nMaximum 1.2\n");
        StorageReservationDiagram srd = diagram("exl.srd", SRD.replace(
            "forecast (kaf)\n", "forecast (kaf)\nUPSTREAM SPACE: exl.adj\n"));
        URCUpstreamSpaceFCParameterAdjustment adjustment = new URCUpstreamSpaceFCParameterAdjustment();
        adjustment.loadDataFromTextFile(new File(folder.getRoot(), "exl.adj").getPath(), "exl.adj");
        srd.setUsFcParameterAdjustment(adjustment);
        srd.setUsSRDs(new StorageReservationDiagram[] {srd, upstream});
        String[] names = {"EXL/APR-AUG(KAF)"};

        // 1996 looks up the upstream diagram on 30 April, its parameter taken at the adjust date:
        // 500 + 3000 / 5000 * 500 = 800, under the maximum 1200; the forecast 8000 less 800.
        assertEquals(7200, srd.getFcParameterValuesPossiblyAdjusted(names, 1996, day("15MAR1996"))[0], 1e-9);
        // 1997 has no row: the default 0.5 thousand.
        assertEquals(7500, srd.getFcParameterValuesPossiblyAdjusted(names, 1997, day("16MAR1996"))[0], 1e-9);
        // 1995 asks 2 thousand, held to the maximum 1.2 thousand.
        assertEquals(6800, srd.getFcParameterValuesPossiblyAdjusted(names, 1995, day("17MAR1996"))[0], 1e-9);
        // After 31 March a block that follows it and has no maximum: its default 1.5 thousand, from
        // the April forecast 7800.
        write("exl2.adj", "Upstream space of Example Lake\n30APR : 31MAR\nYear UPL\nDefault 0.5\nMaximum 1.2\n"
            + "31MAY : 30APR\nYear UPL\nDefault 1.5\n");
        adjustment = new URCUpstreamSpaceFCParameterAdjustment();
        adjustment.loadDataFromTextFile(new File(folder.getRoot(), "exl2.adj").getPath(), "exl2.adj");
        srd.setUsFcParameterAdjustment(adjustment);
        assertEquals(6300, srd.getFcParameterValuesPossiblyAdjusted(names, 1996, day("18APR1996"))[0], 1e-9);
        // A diagram without the table keeps the forecast.
        assertEquals(8000, upstream.getFcParameterValuesPossiblyAdjusted(names, 1996, day("15MAR1996"))[0], 1e-9);
    }

    /**
     * With two parameters the second one is bracketed within each group of the first: below a
     * group's first row it takes that row, in the upper group as in the lower one.
     */
    @Test
    public void twoParameterLookupBelowTheUpperGroup() throws Exception {
        StorageReservationDiagram srd = diagram("exl.srd", SRD.replace(
            "EXL/APR-AUG(KAF) 30SEP 31OCT NOV 10DEC JAN  FEB  MAR  30APR\n", "EXL/MAR-JUL(KAF): March to July volume forecast (kaf)\n"
            + "EXL/APR-AUG(KAF) EXL/MAR-JUL(KAF) 30SEP 31OCT NOV 10DEC JAN  FEB  MAR  30APR\n").replace(
            " 5000             0     200   400 900   1000 1000 1000 500\n10000             0     200   400 900   2000 2000 2000 1000\n",
            " 5000 1000 0 200 400 900 1000 1000 1000 500\n 5000 2000 0 200 400 900 1000 1000 1000 500\n"
            + "10000 1000 0 200 400 900 2500 2500 2500 1000\n10000 2000 0 200 400 900 3000 3000 3000 1000\n"));
        write("exl2.par", PARAMETERS + "EXL/MAR-JUL(KAF) FCST 1996 600 01JAN 600 01FEB 600 01MAR 600 01APR\n");
        FloodControlParameters parameters = new FloodControlParameters();
        parameters.loadForecastMetadata(new File(folder.getRoot(), "exl.meta").getPath());
        parameters.addData(new File(folder.getRoot(), "exl2.par").getPath());
        srd.setFCParametersObject(parameters);
        // 31 March, forecasts 8000 and 600: the groups 5000 and 10000 at their first rows (1000
        // and 2500), 1000 + 3000 / 5000 * 1500.
        assertEquals(1900, srd.getURC(1996, day("31MAR1996")), 1e-9);
    }

    /**
     * A residual forecast derived from one primary forecast a year steps down month by month to
     * the derived end: 9000 less August's share (1000 * 9000 / 5000) plus January to March, less
     * each month's share as it passes.
     */
    @Test
    public void residualForecastDerivedFromOneForecastAYear() throws Exception {
        write("exl.meta", METADATA + "averageVolumesByMonth: 1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000\n");
        write("exl.par", "EXL/APR-AUG(KAF) FCST 1996 9000 01JAN\n");
        FloodControlParameters parameters = new FloodControlParameters();
        parameters.loadForecastMetadata(new File(folder.getRoot(), "exl.meta").getPath());
        parameters.addData(new File(folder.getRoot(), "exl.par").getPath());
        parameters.enableDerive(true);
        HecTime march = new HecTime();
        march.setYearMonthDay(1996, 3, 1, 1);
        assertEquals(9000 - 1800 + 3000 - 2 * 1800, parameters.getFCParameter("EXL/DATE-JUL(KAF)", march), 1e-9);
        // With the built-in monthly averages, a forecast equal to the April to August average
        // gives the October to July average, October's 5492.15 included.
        write("tda.par", "TDA/APR-AUG(KAF) FCST 1996 92974.4 01JAN\n");
        parameters.addData(new File(folder.getRoot(), "tda.par").getPath());
        assertEquals(92974.4 - 8478.7 + 5492.15 + 5678.9 + 6187.2 + 6150.4 + 6406.1 + 8470.6,
            parameters.getFCParameter("TDA/OCT-JUL(KAF)", march), 1e-6);
    }

    /**
     * Without a write window a series goes to DSS as steps up to its last point, the closing zero
     * on 1 September; a series of one value is written as that value.
     */
    @Test
    public void parameterSeriesToDssWithoutWriteWindow() throws Exception {
        URCParameterTimeSeries.startTimeForWrite.setUndefined();
        URCParameterTimeSeries.endTimeForWrite.setUndefined();
        write("exl.par", PARAMETERS);
        write("exl.meta", METADATA);
        FloodControlParameters parameters = new FloodControlParameters();
        parameters.loadForecastMetadata(new File(folder.getRoot(), "exl.meta").getPath());
        parameters.addData(new File(folder.getRoot(), "exl.par").getPath());
        String dss = new File(folder.getRoot(), "out.dss").getPath();
        parameters.getParameterTimeSeries("EXL/APR-AUG(KAF)").toDss(dss, "//EXL/VOLUME//IR-CENTURY/T/", false);
        TimeSeriesContainer tsc = read(dss, "//EXL/VOLUME//IR-CENTURY/T/");
        assertEquals(new HecTime("01SEP1996", "0001").value(), tsc.times[tsc.numberValues - 1]);
        assertEquals(0, tsc.values[tsc.numberValues - 1], 0);

        URCParameterTimeSeries one = new URCParameterTimeSeries("EXL", "APR-AUG", "KAF", "FCST");
        one.tsc.times = new int[] {day("01JAN1996")};
        one.tsc.values = new double[] {9000};
        one.tsc.numberValues = 1;
        one.tsc.startTime = one.tsc.endTime = day("01JAN1996");
        one.toDss(dss, "//ONE/VOLUME//IR-CENTURY/T/", false);
        assertEquals(9000, read(dss, "//ONE/VOLUME//IR-CENTURY/T/").values[0], 0);
    }

    private static TimeSeriesContainer read(String dss, String path) {
        HecTimeSeries ts = new HecTimeSeries();
        ts.setDSSFileName(dss, true);
        ts.setPathname(path);
        ts.setRetrieveAllTimes(true);
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        assertEquals(0, ts.read(tsc, false));
        return tsc;
    }

    /** The program refuses an input line that is none of its keywords, naming the line. */
    @Test
    public void runURCRefusesAnUnknownKeyword() throws Exception {
        File bad = write("bad.in", "srd=exl.srd\nstrat=01OCT1995\n");
        try {
            URC.runURC(new String[] {"inputfile=" + bad.getPath()});
            fail("misspelt keyword");
        } catch (URCProgramException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("strat=01OCT1995"));
        }
    }

    /** A diagram read from the folder, with the forecasts and the elevation-storage table. */
    private StorageReservationDiagram diagram(String name, String text) throws Exception {
        write(name, text);
        write("exl.par", PARAMETERS);
        write("exl.meta", METADATA);
        write("eaexl", ELEVATION_AREA);
        StorageReservationDiagram srd = new StorageReservationDiagram();
        srd.loadFromTextFile(new File(folder.getRoot(), name).getPath());
        FloodControlParameters parameters = new FloodControlParameters();
        parameters.loadForecastMetadata(new File(folder.getRoot(), "exl.meta").getPath());
        parameters.addData(new File(folder.getRoot(), "exl.par").getPath());
        srd.setFCParametersObject(parameters);
        URCElevationStorage table = new URCElevationStorage();
        table.setFileNameDirectory(folder.getRoot().getPath());
        table.loadDataFromTextFile(srd.getElevStorTableName());
        srd.setElevationStorage(table);
        return srd;
    }

    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** The end (2400) of the day. */
    private static int day(String date) {
        return new HecTime(date).value();
    }
}

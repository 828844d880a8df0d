/*
 * Runs six Bulletin 17B flood-frequency scenarios, one after another, from main. Each test builds
 * a fresh Bulletin17bAnalysis and Bulletin17bInput and fills the input's public fields: source
 * data set, output file names, skew settings, and optional confidence levels, outlier thresholds
 * or historic data. It then passes the input to compute. No state is shared between tests, so each
 * one depends only on the fields it sets plus whatever defaults Bulletin17bInput supplies.
 */
package hec2.gfa.test;

import hec.heclib.util.HecTime;

import hec2.gfa.GfaException;
import hec2.gfa.model.Bulletin17bAnalysis;
import hec2.gfa.model.Bulletin17bInput;
import hec2.gfa.model.Event;
import hec2.gfa.model.EventList;
import hec2.gfa.model.PlottingPositionType;
import hec2.gfa.model.SkewType;

public class TestBulletin17bAnalysis
{
    /**
     * Tests run in fixed order from 1 to 6. Each test catches only GfaException itself, so any
     * other exception thrown in one test skips all the tests after it.
     */
    public static void main( String[] args )
    {
        try
        {
            testCompute1();
            testCompute2();
            testCompute3();
            testCompute4();
            testCompute5();
            testCompute6();
        }
        catch (Exception e)
        {
            // Only prints the trace, so main still returns normally after a failed run.
            e.printStackTrace();
        }
    }

    public static void testCompute1()
    {
        // A new analysis object per test keeps results from one test out of the next.
        Bulletin17bAnalysis bulletin17bAnalysis = new Bulletin17bAnalysis();
        Bulletin17bInput inputData = new Bulletin17bInput();

        inputData.analysisName = "FFA Test No. 1";
        inputData.description = "WRC Appendix 12, Example 1 - Fitting the Log-Pearson Type III Distribution";
        inputData.dataSetName = "01-3735 Fishkill Creek at Beacon, New York";
        inputData.dssFileName = "j:/hecnf/dev/code/hec2/gfa/test/B17bTest.dss";
        inputData.dataSetPathname = "/Fishkill Creek/Beacon/Flow//IR-CENTURY//";
        inputData.reportFileName = "j:/hecnf/dev/code/hec2/gfa/test/Fishkill Creek FFA.rpt";
        inputData.xmlFileName = "j:/hecnf/dev/code/hec2/gfa/test/Fishkill Creek FFA.xml";
        // Every test turns this on, so the expected-probability path is covered in all six runs.
        inputData.computeExpectedProbability = true;

        // Test 1 never sets skewType, so it runs with the default skew choice of Bulletin17bInput,
        // unlike tests 2 to 6, which request WEIGHTED.
        inputData.regionalSkew = 0.6;
        inputData.regionalSkewMSE = 0.302;

        // The upper level takes the smaller probability and the lower level the larger one. Test 6
        // repeats 0.05 and 0.95, and test 5 widens them to 0.01 and 0.99.
        inputData.upperConfidenceLevel = 0.05;
        inputData.lowerConfidenceLevel = 0.95;

        try
        {
            // The local catch lets main go on to testCompute2 even if this compute throws
            // GfaException.
            bulletin17bAnalysis.compute(inputData);
        }
        catch (GfaException e)
        {
            e.printStackTrace();
        }

    }

    public static void testCompute2()
    {
        Bulletin17bAnalysis bulletin17bAnalysis = new Bulletin17bAnalysis();
        Bulletin17bInput inputData = new Bulletin17bInput();

        inputData.analysisName = "FFA Test No. 2";
        inputData.description = "WRC Appendix 12, Example 2 - Adjusting for a high outlier";
        inputData.dataSetName = "06-6005 Floyd River at James, Iowa";
        inputData.dssFileName = "j:/hecnf/dev/code/hec2/gfa/test/B17bTest.dss";
        inputData.dataSetPathname = "/Floyd River/James IA/Flow//IR-CENTURY//";
        inputData.reportFileName = "j:/hecnf/dev/code/hec2/gfa/test/Floyd River FFA.rpt";
        inputData.xmlFileName = "j:/hecnf/dev/code/hec2/gfa/test/Floyd River FFA.xml";
        inputData.computeExpectedProbability = true;

        inputData.skewType = SkewType.WEIGHTED;
        inputData.regionalSkew = -0.3;
        inputData.regionalSkewMSE = 0.302;
        // The threshold value is set together with its use flag. Test 5 pairs the low-outlier
        // fields the same way.
        inputData.highOutlierThreshold = 70000.0;
        inputData.useHighOutlierThreshold = true;

        // Only the start of the historic period is given and no historicEventList is set. Test 6
        // instead gives an end year and one explicit historic event.
        inputData.historicPeriodStartYear = 1892;
        inputData.useHistoricData = true;

        try
        {
            bulletin17bAnalysis.compute(inputData);
        }
        catch (GfaException e)
        {
            e.printStackTrace();
        }
    }

    public static void testCompute3()
    {
        Bulletin17bAnalysis bulletin17bAnalysis = new Bulletin17bAnalysis();
        Bulletin17bInput inputData = new Bulletin17bInput();

        inputData.analysisName = "FFA Test No. 3";
        inputData.description = "WRC Appendix 12, Example 3 - Testing and Adjusting for a low outlier";
        inputData.dataSetName = "01-6140 Back Creek near Jones Springs, WV";
        inputData.dssFileName = "j:/hecnf/dev/code/hec2/gfa/test/B17bTest.dss";
        inputData.dataSetPathname = "/Back Creek/Jones Springs, WV/Flow//IR-CENTURY//";
        inputData.reportFileName = "j:/hecnf/dev/code/hec2/gfa/test/Back Creek FFA.rpt";
        inputData.xmlFileName = "j:/hecnf/dev/code/hec2/gfa/test/Back Creek FFA.xml";
        inputData.computeExpectedProbability = true;

        // Tests 3 and 4 override only the skew settings, so outlier handling and confidence levels
        // fall back to the input defaults.
        inputData.skewType = SkewType.WEIGHTED;
        inputData.regionalSkew = 0.5;
        inputData.regionalSkewMSE = 0.302;

        try
        {
            bulletin17bAnalysis.compute(inputData);
        }
        catch (GfaException e)
        {
            e.printStackTrace();
        }
    }

    public static void testCompute4()
    {
        Bulletin17bAnalysis bulletin17bAnalysis = new Bulletin17bAnalysis();
        Bulletin17bInput inputData = new Bulletin17bInput();

        inputData.analysisName = "FFA Test No. 4";
        inputData.description = "WRC Appendix 12, Example 4 - Zero flood years";
        inputData.dataSetName = "11-2745 Orestimba Creek near Newman, CA";
        inputData.dssFileName = "j:/hecnf/dev/code/hec2/gfa/test/B17bTest.dss";
        inputData.dataSetPathname = "/Orestimba Creek/Newman, CA/Flow//IR-CENTURY//";
        inputData.reportFileName = "j:/hecnf/dev/code/hec2/gfa/test/Orestimba Creek FFA.rpt";
        inputData.xmlFileName = "j:/hecnf/dev/code/hec2/gfa/test/Orestimba Creek FFA.xml";
        inputData.computeExpectedProbability = true;

        inputData.skewType = SkewType.WEIGHTED;
        inputData.regionalSkew = -0.3;
        inputData.regionalSkewMSE = 0.302;

        try
        {
            bulletin17bAnalysis.compute(inputData);
        }
        catch (GfaException e)
        {
            e.printStackTrace();
        }
    }

    public static void testCompute5()
    {
        Bulletin17bAnalysis bulletin17bAnalysis = new Bulletin17bAnalysis();
        Bulletin17bInput inputData = new Bulletin17bInput();

        inputData.analysisName = "FFA Test No. 5";
        inputData.description = "Using other confidence limits and low outlier threshold";
        inputData.dataSetName = "05-5925 Kaskaskia River at Vandalia, IL";
        inputData.dssFileName = "j:/hecnf/dev/code/hec2/gfa/test/B17bTest.dss";
        inputData.dataSetPathname = "/Kaskaskia River/Vandalia, IL/Flow//IR-CENTURY//";
        inputData.reportFileName = "j:/hecnf/dev/code/hec2/gfa/test/Kaskaskia River FFA.rpt";
        inputData.xmlFileName = "j:/hecnf/dev/code/hec2/gfa/test/Kaskaskia River FFA.xml";
        inputData.computeExpectedProbability = true;

        inputData.skewType = SkewType.WEIGHTED;
        inputData.regionalSkew = -0.4;
        inputData.regionalSkewMSE = 0.302;

        // At 0.01 and 0.99 the confidence band is wider than the 0.05 and 0.95 pair used in tests
        // 1 and 6.
        inputData.upperConfidenceLevel = 0.01;
        inputData.lowerConfidenceLevel = 0.99;

        // Field order does not matter here, because nothing reads these values until compute is
        // called.
        inputData.useLowOutlierThreshold = true;
        inputData.lowOutlierThreshold = 2000.0;

        try
        {
            bulletin17bAnalysis.compute(inputData);
        }
        catch (GfaException e)
        {
            e.printStackTrace();
        }
    }

    public static void testCompute6()
    {
        Bulletin17bAnalysis bulletin17bAnalysis = new Bulletin17bAnalysis();
        Bulletin17bInput inputData = new Bulletin17bInput();

        inputData.analysisName = "FFA Test No. 6";
        inputData.description = "Using median plot positions, historic data, and period of knowledge beyond last " +
            "year of data";
        inputData.dataSetName = "01-4765 Ridley Creek at Moylan, PA";
        inputData.dssFileName = "j:/hecnf/dev/code/hec2/gfa/test/B17bTest.dss";
        // This is the only pathname with a non-empty date part; the other five tests leave that
        // part blank.
        inputData.dataSetPathname = "/Ridley Creek/Moylan, PA/Flow/01jan1900/IR-CENTURY//";
        inputData.reportFileName = "j:/hecnf/dev/code/hec2/gfa/test/Ridley Creek FFA.rpt";
        inputData.xmlFileName = "j:/hecnf/dev/code/hec2/gfa/test/Ridley Creek FFA.xml";
        inputData.computeExpectedProbability = true;

        inputData.skewType = SkewType.WEIGHTED;
        // This is the only test that changes the plotting-position type, so it alone exercises the
        // MEDIAN case.
        inputData.plottingPositionType = PlottingPositionType.MEDIAN;
        inputData.regionalSkew = 0.4;
        inputData.regionalSkewMSE = 0.302;

        inputData.upperConfidenceLevel = 0.05;
        inputData.lowerConfidenceLevel = 0.95;

        inputData.useHistoricData = true;
        // Here the historic period is bounded by an end year rather than the start year used in
        // test 2.
        inputData.historicPeriodEndYear = 1974;
        // A new list replaces any default, so the single event added below is the only historic
        // event in the input.
        inputData.historicEventList = new EventList();
        // The HecTime string constructor parses the date text, and the event pairs that date with
        // a flow of 15000.0.
        Event event = new Event(new HecTime("5Aug1843"), 15000.0);
        inputData.historicEventList.add(event);

        try
        {
            bulletin17bAnalysis.compute(inputData);
        }
        catch (GfaException e)
        {
            e.printStackTrace();
        }
    }
}

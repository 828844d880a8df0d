package hec2.wat.plugin.hs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.hs1.command.HsHydroArtLocationCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtCorData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs2.command.HsHydroHstIncrProbCompute;
import hec2.wat.plugin.hs.hs2.command.ParseableWaterYear;
import hec2.wat.plugin.hs.hs2.model.DSSRecordEvents;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.stats.DiscreteDist;
import rma.stats.LogPearson3ClipDist;
import rma.stats.PoissonDist;
import rma.stats.UnifDist;

/**
 * The rules that the sampling rests on, each against values worked out from its input.
 */
public class HsSamplingRulesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A uniform season of days 60 to 181 with 10 days between events: the first draw at half the
	 * season's probability falls on day 120 and takes days 111 to 129 out; the second draw at
	 * half of what is left lands just past the gap, on day 130.
	 */
	@Test
	public void eventsOfAWaterYearKeepTheirSeparation()
	{
		// a partial duration rate of 2 a year gives 2 events at the median draw
		assertEquals(2, new PoissonDist(2.0).invCDF(0.5));
		// P(0) = e^-2 ≈ 0.135 is already above 0.1, so a draw of 0.1 gives no events.
		assertEquals(0, new PoissonDist(2.0).invCDF(0.1));

		UnifDist season = new UnifDist(60, 181);
		List<Integer> xInit = new ArrayList<Integer>(), xEnd = new ArrayList<Integer>();
		List<Double> pInit = new ArrayList<Double>(), pEnd = new ArrayList<Double>();
		HsHydroArtWaterYearCompute.generateSeasonCDF(xInit, xEnd, pInit, pEnd, season, 60, 181);
		// With nothing taken out yet, the season is a single segment holding all of the
		// probability.
		assertEquals(1.0, pEnd.get(0) - pInit.get(0), 1e-12);

		// 60 + 0.5 × 121 = 120.5, which falls on day 120. The 10-day gaps end the first segment at
		// day 110 and start the second at day 130.
		assertEquals(120, HsHydroArtWaterYearCompute.invPWLinExcl(xInit, xEnd, pInit, pEnd, season, 0.5, 10));
		assertEquals("[60, 130]", xInit.toString());
		assertEquals("[110, 181]", xEnd.toString());
		assertEquals(50 / 121.0, pEnd.get(0), 1e-12);
		assertEquals(70 / 121.0, pInit.get(1), 1e-12);

		// half of the 101/121 left is past the first segment's 50/121, 0.5/121 into the second
		assertEquals(130, HsHydroArtWaterYearCompute.invPWLinExcl(xInit, xEnd, pInit, pEnd, season, 0.5, 10));
		// A draw at a segment's start only moves that start on by the 10 days.
		assertEquals("[60, 140]", xInit.toString());
	}

	/**
	 * Two inflows correlated 0.6 give the Cholesky rows [1] and [0.6, 0.8], so the normal errors
	 * (1, 0.5) become (1, 1); the peak of each is its log Pearson III flow at that error, and a
	 * local flow given as a ratio of its inflow's peak takes that ratio.
	 */
	@Test
	public void localFlowsAreSampledFromTheCorrelatedErrors()
	{
		HsHydroArtCorData cor = new HsHydroArtCorData();
		cor.setCorEntry("GAGE A", "GAGE C", 0.6);
		cor.setCorEntry("GAGE C", "GAGE A", 0.6);
		double[][] chol = new double[2][];
		assertTrue(cor.cholesky(chol));
		assertEquals(1.0, chol[0][0], 1e-12);
		assertEquals(0.6, chol[1][0], 1e-12);
		assertEquals(0.8, chol[1][1], 1e-12);
		double[] uncorr = {1.0, 0.5};
		// 0.6 × 1 + 0.8 × 0.5 = 1.0.
		double corrC = chol[1][0] * uncorr[0] + chol[1][1] * uncorr[1];

		HsHydroArtFlowData infA = new HsHydroArtFlowData("GAGE A");
		HsHydroArtLocationCompute a = new HsHydroArtLocationCompute();
		a.sampleFlowPeakInf(infA, new LogPearson3ClipDist(3.0, 0.3, 0.0), uncorr[0]);
		// At error 1 the log flow is 3.0 + 0.3 × 1 = 3.3.
		assertEquals(Math.pow(10, 3.3), a.getMagnitude(), 1e-6);

		HsHydroArtLFlowData ratio = new HsHydroArtLFlowData();
		ratio.setLocType(HsHydroArtLFlowData.LocFlowType.RatioPeak);
		ratio.setRatioOfPeak(0.5);
		HsHydroArtLocationCompute b = new HsHydroArtLocationCompute();
		// A ratio location ignores the error and takes half of GAGE A's peak.
		b.sampleFlowPeakLoc(ratio, infA, a, null, corrC);
		assertEquals(0.5 * Math.pow(10, 3.3), b.getMagnitude(), 1e-6);

		HsHydroArtLFlowData curve = new HsHydroArtLFlowData();
		curve.setLocType(HsHydroArtLFlowData.LocFlowType.FreqCurve);
		HsHydroArtLocationCompute c = new HsHydroArtLocationCompute();
		// A frequency curve location uses the correlated error 1.0, so its log flow is 2.0 + 0.2 ×
		// 1.
		c.sampleFlowPeakLoc(curve, infA, a, new LogPearson3ClipDist(2.0, 0.2, 0.0), corrC);
		assertEquals(Math.pow(10, 2.2), c.getMagnitude(), 1e-6);
	}

	/** A correlation of -0.6 keeps its sign in the Cholesky rows [1] and [-0.6, 0.8]. */
	@Test
	public void negativeCorrelationsStayInTheCholeskyFactor()
	{
		HsHydroArtCorData cor = new HsHydroArtCorData();
		cor.setCorEntry("GAGE A", "GAGE C", -0.6);
		cor.setCorEntry("GAGE C", "GAGE A", -0.6);
		double[][] chol = new double[2][];
		assertTrue(cor.cholesky(chol));
		assertEquals(-0.6, chol[1][0], 1e-12);
		// 0.8 = √(1 − 0.6²), the same as for +0.6.
		assertEquals(0.8, chol[1][1], 1e-12);
	}

	/**
	 * Two historic water years and a synthetic year of exceedance probability 0.1: the synthetic
	 * year takes 1.25 times its 0.1, stolen from the historic years in proportion to the chance
	 * that one (0.18) or both (0.01) of the two years exceed it, out of the 0.19 that any does.
	 */
	@Test
	public void synthethicYearsTakeTheirShareOfTheHistoricYears()
	{
		String dss = new File(folder.getRoot(), "hist.dss").getPath();
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = dss;
		tsc.fullName = "/BASIN/GAGE A/FLOW/01OCT1989/1DAY/OBS/";
		tsc.interval = 1440;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		int days = 730;
		tsc.times = new int[days];
		tsc.values = new double[days];
		int t0 = new HecTime("01Oct1989, 1200").value();
		for (int i = 0; i < days; i++)
		{
			tsc.times[i] = t0 + 1440 * i;
			// water year 1990 peaks at 300 cfs, 1991 at 900 cfs
			tsc.values[i] = i % 365 == 100 ? (i < 365 ? 300 : 900) : 100;
		}
		tsc.numberValues = days;
		tsc.startTime = tsc.times[0];
		tsc.endTime = tsc.times[days - 1];
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));
		DSSRecordEvents hist = new DSSRecordEvents(dss, "BASIN", "GAGE A", "FLOW", "", "1DAY", "OBS", "01Oct", "30Sep");
		HsHydroHstSynthYrData synth = new HsHydroHstSynthYrData("PMF Year");
		synth.setExceedProb(0.1);
		List<HsHydroHstSynthYrData> synthList = new ArrayList<HsHydroHstSynthYrData>();
		synthList.add(synth);

		DiscreteDist<ParseableWaterYear> dist = HsHydroHstIncrProbCompute.getWaterYearComputedDistribution(hist, 1, synthList);
		assertEquals(3, dist.size());
		// Here 1991, the 900 cfs year, comes ahead of 1990.
		assertEquals("1991", dist.getValue(0).toString());
		assertEquals("1990", dist.getValue(1).toString());
		assertEquals("PMF Year", dist.getValue(2).toString());
		// 0.19 = 1 − 0.9², 0.18 = 2 × 0.1 × 0.9 and 0.01 = 0.1². The 0.125 stolen is split 0.18 :
		// 0.01, so about 0.118 comes from 1991 and 0.007 from 1990.
		double steal = 1.25 * 0.1 / 0.19;
		assertEquals(0.5 - steal * 0.18, dist.getWeight(0), 1e-12);
		assertEquals(0.5 - steal * 0.01, dist.getWeight(1), 1e-12);
		assertEquals(0.125, dist.getWeight(2), 1e-12);
		// a draw picks the first year whose cumulative weight reaches it
		assertEquals("1991", dist.invCDF(0.3).toString());
		assertEquals("1990", dist.invCDF(0.8).toString());
		assertEquals("PMF Year", dist.invCDF(0.9).toString());
	}
}

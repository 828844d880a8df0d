package hec2.wat.plugin.hs.hs2.command;

import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.hs2.model.DSSRecordEvents;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstIncrProbData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rma.stats.DiscreteDist;

public class HsHydroHstIncrProbCompute {

	/**
	 * HFA factor for increasing increment probability for synthetic years
	 */
	public final static double SYNTHETIC_CORRECTION_FACTOR = 1.25; // (means 25% increase in inc prob)
			
	/**
	 * Get increment probabilities for DSS record(s)
	 * @param histDssRecEv - historical record with events/years
	 * @param rankDur - ranking duration in days
	 * @param synthList - synthetic years
	 * @return water year distribution, or null if it cannot be computed
	 */
	public static DiscreteDist<ParseableWaterYear> getWaterYearComputedDistribution(DSSRecordEvents histDssRecEv , 
			int rankDur, List<HsHydroHstSynthYrData> synthList) {
		// Get map of historic haydrograph years, then for each period nested duration,
		// assign each hydrograph year's value as the max contiguously
		// averaged peak within it
		if (histDssRecEv == null) {
			return null;
		}
		Map<Integer, List<Integer>>histWYToEventMap = histDssRecEv.getWYtoEventMap();
		if (histWYToEventMap == null) {
			return null;
		}
		List<Double> maxDurYears = getMaxDurYears(histDssRecEv, histWYToEventMap, rankDur);
		List<ParseableWaterYear> orderedHistWYList = getOrderedHistWYList(histWYToEventMap, maxDurYears);
		// Create discrete distribution
		int totHistWY = orderedHistWYList.size();
		DiscreteDist<ParseableWaterYear> wyDist = new DiscreteDist<ParseableWaterYear>();
		for (int i=0; i<totHistWY; ++i) {
			// Every historical year starts with equal weight 1/n before synthetic years take their
			// share.
			wyDist.add(i, 1.0/(double)totHistWY, orderedHistWYList.get(i));
		}
		// Get increment and excedence probabilities of input synthetic years
		int totSYs = synthList.size();
		double[] syIncProbs = new double[totSYs];
		double[] syExcProbs = new double[totSYs];
		// Returns null when the probability arrays do not match the synthetic list size.
		if (!getSyIpsAndEps(synthList, syIncProbs, syExcProbs)) {
			return null;
		}
		// Append by stealing probability from Wyd to add Syidx year
		for (int i=0; i<totSYs; ++i) {
			HsHydroHstSynthYrData sy = synthList.get(i);
			// Null synthetic entries are skipped, but their index still reserves a slot after the
			// historical years.
			if (sy != null) {
				appendSynthToWYDist(totHistWY, i, sy, syIncProbs[i], syExcProbs[i], wyDist);
			}
		}
		return wyDist;
	}

	/**
	 * Get the maximum peak-duration value for synthetic DSS record(s)
	 * @param synthDssRecEv - synthetic
	 * @param rankDur - ranking duration in days
	 * @return maximum peak-duration value
	 */
	public static Double getMaxDurSynth(DSSRecordEvents synthDssRecEv, int rankDur) {
		if (synthDssRecEv == null) {
			// A null record gives 0, the same result as a record with no events.
			return 0.;
		}
		List<Integer> eventList = synthDssRecEv.getEventList();
		double max = getMaxDurYear(synthDssRecEv, eventList, rankDur);
		return max;
	}

	/**
	 * Get the maximum peak-duration value for historic DSS record(s)
	 * @param histDssRecEv - historical with events/years
	 * @param histWYToEventMap - historical years
	 * @param rankDur - ranking duration in days
	 * @return list of maximum peak-duration values
	 */
	private static List<Double> getMaxDurYears(DSSRecordEvents histDssRecEv, Map<Integer, List<Integer>>histWYToEventMap,
			int rankDur) {
		List<Double> maxDurYears = new ArrayList<Double>();
		// The returned series is not used.
		histDssRecEv.getTS();
		List<Integer> wyList = new ArrayList<Integer>(histWYToEventMap.keySet());
		int numWYs = wyList.size();
		for (int i=0; i<numWYs; ++i) {
			Integer wy = wyList.get(i);
			List<Integer> eventList = histWYToEventMap.get(wy);
			double max = getMaxDurYear(histDssRecEv, eventList, rankDur);
			maxDurYears.add(max);
		}
		return maxDurYears;
	}
	
	/**
	 * Get max duration average of an event or year
	 * @param dssRecEv
	 * @param eventList
	 * @param rankDur in days
	 * @return maximum duration average, 0 if none
	 */
	private static Double getMaxDurYear(DSSRecordEvents dssRecEv, List<Integer> eventList,
			int rankDur) {
		double max = 0.;
		if ((dssRecEv == null) || (eventList == null)
				|| eventList.isEmpty()) {
			return max;
		}
		Integer firstEvent = eventList.get(0);
		int yearStartIdx = dssRecEv.getEventStartIdx(firstEvent);
		Integer lastEvent = eventList.get(eventList.size()-1);
		int yearEndIdx = dssRecEv.getEventEndIdx(lastEvent);
		// The average is taken only when both event indices are non-negative; otherwise the result
		// stays 0.
		if ((yearStartIdx >= 0) && (yearEndIdx >= 0)) {
			// Average for each duration in a year
			max = getMaxDurationAverage(dssRecEv.getTS(), yearStartIdx, yearEndIdx, rankDur);
		}
		return max;
	}
	
	
	/**
	 * Get maximum for a specified duration interval within an event in a time series container
	 * @param tsc
	 * @param startIdx - start index of event
	 * @param endIdx - end index of event
	 * @param duration - ranking duration in days
	 * @return maximum average over the duration, 0 if none
	 */
	private static double getMaxDurationAverage(TimeSeriesContainer tsc, int startIdx, int endIdx,
			int duration) {
		double maxSum = 0.;
		if (tsc.interval <= 0) {
			return maxSum;
		}
		// Ranking duration in days converted to whole intervals, assuming the interval is in
		// minutes (1440 per day); e.g. 3 days at 60-minute interval gives 72 periods. Integer
		// division truncates, so a duration shorter than one interval gives 0.
		int numberPeriods = (duration * 1440) / tsc.interval;
		if (numberPeriods <= 0) {
			return maxSum;
		}
		// The end index is exclusive here, so the value at endIdx is not part of the slice.
		double[] values = Arrays.copyOfRange(tsc.values, startIdx, endIdx);
		int valuesLength = values.length;
		// Windows slide past both ends of the slice, so partial windows at the edges are summed
		// too; all sums are still divided by the full period count.
		int searchLength = valuesLength + numberPeriods - 1;
		if (tsc.type.equalsIgnoreCase("PER-AVER")) {
			for (int j = 0; j < searchLength; ++j) {
				double sum = 0.;
				for (int i = j - numberPeriods + 1; i <= j; ++i) {
					// Values equal to this sentinel are skipped and add nothing to the sum.
					if ((i >= 0) && (i < valuesLength) && (values[i] != -Float.MAX_VALUE)) {
						sum += values[i];
					}
				}
				if (sum > maxSum) {
					maxSum = sum;
				}
			}
		} else if (tsc.type.equalsIgnoreCase("INST-VAL")) {
			for (int j = 0; j < searchLength; ++j) {
				double sum = 0.;
				for (int i = j - numberPeriods + 1; i <= j; ++i) {
					if ((i >= 0) && (i < valuesLength) && (values[i] != -Float.MAX_VALUE)) {
						// Instantaneous values are averaged in adjacent pairs (trapezoid), each
						// half added to the window sum.
						sum += .5 * values[i];
					}
					if (((i+1) >= 0) && ((i+1) < valuesLength) && (values[i+1] != -Float.MAX_VALUE)) {
						sum += .5 * values[i+1];
					}	
				}
				if (sum > maxSum) {
					maxSum = sum;
				}
			}
		} else {
			return maxSum;
		}
		// Returns the best window sum divided by the period count, i.e. the maximum average.
		return (maxSum / numberPeriods);
	}
	
	/**
	 * Get ordered list of historical water year & value for max-duration averages
	 * @param histWYToEventMap - map of years & events for each year
	 * @param histWYVals - values for each year
	 * @return list in descending order, or null if an input is null
	 */
	private static List<ParseableWaterYear> getOrderedHistWYList(Map<Integer, List<Integer>>histWYToEventMap,
			List<Double> histWYVals) {
		if ((histWYToEventMap == null) || (histWYVals == null)) {
			return null;
		}
		List <ParseableWaterYear> orderedList = new ArrayList<ParseableWaterYear>();
		List<Integer> wyList = new ArrayList<Integer>(histWYToEventMap.keySet());
		int numWYs = wyList.size();
		for (int j = 0; j < numWYs; ++j) {
			// Relies on keySet iteration matching the order used when maxDurYears was built from
			// the same map.
			orderedList.add(new ParseableWaterYear(new AbstractMap.SimpleEntry<Integer, Double>(wyList.get(j), histWYVals.get(j))));
		}
		// Sorted descending, so index 0 is the largest max-duration year, matching the stealing
		// order by rank.
		Collections.sort(orderedList, Collections.reverseOrder());
		return orderedList;
	}
	
	/**
	 * Get increment and exceedence probabilities of input synthetic years
	 * @param synthList
	 * @param syIncProbs - arrays for results (contents updated)
	 * @param syExcProbs - "               " (contents updated)
	 * @return false if the result arrays do not match the list size
	 */
	private static boolean getSyIpsAndEps(List<HsHydroHstSynthYrData> synthList,
			double[] syIncProbs, double[] syExcProbs) {
		int totSYs = synthList.size();
		if ((syIncProbs == null) || (syIncProbs.length != totSYs)
				|| (syExcProbs == null) || (syExcProbs.length != totSYs)) {
			return false;
		}
		List<Integer> indexEPList = new ArrayList<Integer>();
		List<Double> sortedEPList = new ArrayList<Double>();
		List<Double> totIncProbsList = new ArrayList<Double>();
		List<Double> totWeightList = new ArrayList<Double>();
		// Fills the four lists; indexEPList maps each synthetic year to its position in the other
		// three.
		HsHydroHstSynthYrData.getSYListData(synthList, indexEPList, sortedEPList, totIncProbsList, totWeightList);
		for (int i=0; i<totSYs; ++i) {
			HsHydroHstSynthYrData syn = synthList.get(i);
			double weight = (syn == null) ? 0. : syn.getWeight();
			int idx = indexEPList.get(i);
			double totIncProb = totIncProbsList.get(idx);
			double totWeight = totWeightList.get(idx);
			// The group's total increment probability is shared among synthetic years in
			// proportion to each one's weight; a null entry gets 0.
			syIncProbs[i] = totIncProb * weight / totWeight; // Need unweighted values
			syExcProbs[i] = sortedEPList.get(idx);
		}
		return true;
	}
	
	/** 
	 * Steal probability from the ordered WY distribution to add the synthetic years
	 * @param totHistWY
	 * @param syIdx
	 * @param sy
	 * @param syIncProb
	 * @param syExcProb
	 * @param wyDist - WY distribution to have synthetic added
	 */
	private static void appendSynthToWYDist(int totHistWY, int syIdx, HsHydroHstSynthYrData sy, double syIncProb,
			double syExcProb, DiscreteDist<ParseableWaterYear> wyDist) {
		double b0 = binomialPDC(0, totHistWY, syExcProb);
		double oneMinusB0 = 1. - b0;
		// The synthetic year enters with 25% more than its computed increment probability, and
		// exactly this amount is removed from the historical years.
		double syProbToSteal = syIncProb * SYNTHETIC_CORRECTION_FACTOR;
		for (int i=0; i<totHistWY; ++i) {
			// Each historical rank i loses probability in proportion to the binomial chance of
			// exactly i+1 of the n years exceeding the synthetic year's exceedence, rescaled by
			// 1-b0 so the total taken equals syProbToSteal; e.g. n=2, p=0.5 gives b0=0.25, shares
			// 0.5/0.75 and 0.25/0.75.
			double steal = (syProbToSteal / oneMinusB0) * binomialPDC(i+1, totHistWY, syExcProb);
			double weight = wyDist.getWeight(i);
			wyDist.setWeight(i, weight-steal);
		}
		// Synthetic entries are keyed after all historical indices, in list order.
		wyDist.add(totHistWY+syIdx, syProbToSteal, new ParseableWaterYear(sy));
	}
	
	/**
	 * Binomial probability of exactly k successes in n trials, computed in log space so large n
	 * does not overflow the factorials.
	 */
	private static double binomialPDC(int k, int n, double p) {
	    return Math.exp(
	            logFactorial(n) - logFactorial(k) - logFactorial(n - k) +
	            k * Math.log(p) + (n - k) * Math.log(1.0 - p));
	}

	static double logFactorial(int n) {
		double ans = 0;
	    for (int i = 1; i <= n; i++) {
	        ans += java.lang.Math.log(i);
	    }
	    return ans;
	}
	
	/**
	 * Get distribution with incremental probabilities overriden from the input
	 * @param histDssRecEv
	 * @param rankDur
	 * @param synthList
	 * @param incrProbOverride
	 * @return water year distribution, or null if there is no year map
	 */
	public static DiscreteDist<ParseableWaterYear> getWaterYearOverrideDistribution(DSSRecordEvents histDssRecEv, 
			int rankDur, List<HsHydroHstSynthYrData> synthList, HsHydroHstIncrProbData incrProbOverride) {
		// Get map of historic hydrograph years, then for each period nested duration,
		// assign each hydrograph year's value as the max contiguously
		// averaged peak within it
		Map<Integer, List<Integer>>histWYToEventMap = histDssRecEv.getWYtoEventMap();
		if (histWYToEventMap == null) {
			return null;
		}
		List<Double> maxDurYears = getMaxDurYears(histDssRecEv, histWYToEventMap, rankDur);
		List<ParseableWaterYear> orderedHistWYList = getOrderedHistWYList(histWYToEventMap, maxDurYears);
		// Create discrete distribution with overriden probability values
		int totHistWY = orderedHistWYList.size();
		DiscreteDist<ParseableWaterYear> wyDist = new DiscreteDist<ParseableWaterYear>();
		for (int i=0; i<totHistWY; ++i) {
			ParseableWaterYear parsWY = orderedHistWYList.get(i);
			// Years with no override entry get zero probability; these weights are used as given
			// and not normalized.
			Double ip = incrProbOverride.getIncrProb(parsWY.toString());
			ip = (ip == null) ? 0. : ip;
			wyDist.add(i, ip, parsWY);
		}
		int totSYs = synthList.size();
		for (int i=0; i<totSYs; ++i) {
			HsHydroHstSynthYrData sy = synthList.get(i);
			if (sy != null) {
				ParseableWaterYear parsWY = new ParseableWaterYear(sy);
				Double ip = incrProbOverride.getIncrProb(parsWY.toString());
				ip = (ip == null) ? 0. : ip;
				wyDist.add(totHistWY+i, ip, parsWY);
			}
		}
		return wyDist;
	}

}

package hec2.gfa.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import rma.util.RMAConst;

public class BalancedHydrograph {
	private BalancedHydrographAnalysis _analysis;
	private	double _probability;
	private	double[] _durations;
	private	HecTime _startTime;
	private	HecTime _endTime;
	private	int _timeInterval;
	private	double[] _basisFlow;
	private	double[] _balancedFlow;
	private	String _parameterLabel;
	private String _unitsLabel;
	private	String _units;
	private	String _dataType;
	private	String _pathname;
	private	String _dssFileName;		
	private Map<Double, AverageFlowData> _durationFlowTable;
	private int _iterationsUsed;
	
	final static private int MINUTES_PER_DAY = 1440;
	
	/**
	 * Initializes a new instance using the specified analysis.
	 * @param analysis The analysis.
	 */
	protected BalancedHydrograph(BalancedHydrographAnalysis analysis) {
		_analysis = analysis;
		_durationFlowTable = new HashMap<Double, AverageFlowData>();
	}
	
	/**
	 * Initializes a new instance using the specified probability, durations and analysis.
	 * @param probability The probability.
	 * @param duration The durations (in days).
	 * @param analysis The analysis.
	 */
	protected BalancedHydrograph(double probability, double duration[], BalancedHydrographAnalysis analysis) {
		_analysis = analysis;
		_probability = probability;
		_durations = duration;
		_durationFlowTable = new HashMap<Double, AverageFlowData>();
		for (int i = 0; i < duration.length; i++) {
			AverageFlowData data = new AverageFlowData();
			data.setDuration(duration[i]);
			_durationFlowTable.put(duration[i], data);
		}
	}

	/**
	 * Returns the analysis.
	 */
	private BalancedHydrographAnalysis getAnalysis() {
		return _analysis;
	}

	/**
	 * Returns the start time of the hydrograph.
	 */
	public HecTime getStartTime() {
		return _startTime;
	}
	
	/**
	 * Sets the start time of the hydrograph.
	 * @param time The start time of the hydrograph.
	 */
	protected void setStartTime(HecTime time) {
		_startTime = time;
	}
	
	/**
	 * Returns the end time of the hydrograph.
	 */
	public HecTime getEndTime() {
		return _endTime;
	}
	
	/**
	 * Sets the end time of the hydrograph.
	 * @param time The end time of the hydrograph.
	 */
	protected void setEndTime(HecTime time) {
		_endTime = time;
	}
	
	/**
	 * Returns the time interval of the hydrograph.
	 */
	public int getTimeInterval() {
		return _timeInterval;
	}
	
	/**
	 * Sets the time interval of the hydrograph.
	 * @param interval The time interval of the hydrograph.
	 */
	protected void setTimeInterval(int interval) {
		_timeInterval = interval;
	}

	/**
	 * Returns the basis flow.
	 */
	private double[] getBasisFlow() {
		return _basisFlow;
	}

	/**
	 * Sets the basis flow.
	 * @param flow The basis flow.
	 */
	protected void setBasisFlow(double[] flow) {
		// The array is copied, so later changes to the caller's array do not affect the basis
		// flow.
		_basisFlow = new double[flow.length];
		System.arraycopy(flow, 0, _basisFlow, 0, flow.length);		
	}

	/**
	 * Returns the units of the basis flow.
	 */
	private String getUnits() {
		return _units;
	}

	/**
	 * Sets the units of the basis flow.
	 * @param units The units of the basis flow.
	 */
	protected void setUnits(String units) {
		_units = units;
	}

	/**
	 * Returns the data type of the basis flow.
	 */
	private String getDataType() {
		return _dataType;
	}

	/**
	 * Sets the data type of the basis flow.
	 * @param type The data type of the basis flow.
	 */
	protected void setDataType(String type) {
		_dataType = type;
	}
	
	/**
	 * Returns true if the basis flow is PER-AVER, false otherwise.
	 */
	private boolean isPeriodAverage() {
		return getDataType().equalsIgnoreCase("PER-AVER");
	}
	
	/**
	 * Returns true if the basis flow is INST_VAL, false otherwise.
	 */
	private boolean isInstantValue() {
		return getDataType().equalsIgnoreCase("INST_VAL");
	}
	
	/**
	 * Returns the DSS filename of the basis flow.
	 */	
	public String getDssFileName() {
		return _dssFileName;
	}
	
	/**
	 * Sets the DSS filename of the basis flow.
	 * @param fileName The DSS filename of the basis flow.
	 */	
	protected void setDssFileName(String fileName) {
		_dssFileName = fileName;
	}
	
	/**
	 * Returns the DSS pathname of the hydrograph.
	 */	
	public String getPathname() {
		return _pathname;
	}

	/**
	 * Sets the DSS pathname of the hydrograph.
	 * @param pathname The DSS pathname of the hydrograph.
	 */
	protected void setPathname(String pathname) {
		// The F part is replaced with the analysis name and probability. For example, an analysis
		// "A" with probability 1.0 gives "BALANCED-HYDRO A-1.0%". The analysis and probability
		// must be set first.
		DSSPathname path = new DSSPathname(pathname);
		StringBuilder fPart = new StringBuilder("BALANCED-HYDRO ");
		fPart.append(getAnalysis().getName());
		fPart.append("-");
		fPart.append(Double.toString(getProbability()));
		fPart.append("%");
		path.setFPart(fPart.toString());
		_pathname = path.toString();
	}
	
	/**
	 * Returns the probability.
	 */
	public double getProbability() {
		return _probability;
	}

	/**
	 * Sets the probability.
	 * @param probability The probability.
	 */
	private void setProbability(double probability) {
		_probability = probability;
	}
	
	/**
	 * Returns the balanced flow.
	 */	
	private double[] getBalancedFlow() {
		return _balancedFlow;
	}

	/**
	 * Sets the balanced flow.
	 * @param flow The balanced flow.
	 */
	private void setBalancedFlow(double flow[]) {
		_balancedFlow = flow;
	}
	
	protected void setDesiredAverageFlow(double duration, double flow) {
		AverageFlowData flowData = getFlowData(duration);
		if (flowData != null) {
			flowData.setDesiredAverageFlow(flow);
		}
	}
	
	AverageFlowData getFlowData(double duration) {
		return _durationFlowTable.get(duration);
	}

	private void setFlowData(double duration, AverageFlowData data) {
		_durationFlowTable.put(duration, data);
	}
	
	protected double[] getDurations() {
		return _durations;
	}
	
	private void setDurations(double durations[]) {
		_durations = durations;
	}
	
	protected int getIterationsUsed() {
		return _iterationsUsed;
	}
	
	private void setIterationsUsed(int iterations) {
		_iterationsUsed = iterations;
	}
	
	/**
	 * Checks the desired flows to make sure they do not increase
	 * with increasing duration.
	 * @throws GfaException Thrown if the desired flows are increasing.
	 */
	private void checkDesiredFlow() throws GfaException {
		double durationArray[] = getDurations();
		for (int i = 1; i < durationArray.length; i++) {
			double duration1 = durationArray[i - 1];
			AverageFlowData data1 = getFlowData(duration1);
			double desiredFlow1 = data1.getDesiredAverageFlow();
			double duration2 = durationArray[i];
			AverageFlowData data2 = getFlowData(duration2);
			double desiredFlow2 = data2.getDesiredAverageFlow();
			if (desiredFlow2 > desiredFlow1) {
				String pattern = GFAI18n.getI18n("Gfa.Balanced.Error.DurationFlowIncreasing").getText();
				Object[] arguments = new Object[4];
				arguments[0] = Double.toString(duration1);
				// Flows are shown with no fractional digits in the message.
				NumberFormat flowFormat = NumberFormat.getInstance();
				flowFormat.setMaximumFractionDigits(0);
				arguments[1] = flowFormat.format(desiredFlow1);
				arguments[2] = Double.toString(duration2);
				arguments[3] = flowFormat.format(desiredFlow2);
				String message = MessageFormat.format(pattern, arguments);
				throw new GfaException(message);
			}
		}
	}
	
	/**
	 * Computes the balanced hydrograph.
	 * @throws GfaException Thrown if the desired flows are increasing.
	 */
	protected void compute() throws GfaException {
		// Validation runs first so a non-increasing desired-flow series is guaranteed before any
		// scaling ratios are derived from it.
		checkDesiredFlow();
		double basisFlow[] = getBasisFlow();
		
		// Find the periods of maximum average flow.
		double durationArray[] = getDurations();
		// Each duration gets its peak window and original average from the unmodified basis flow;
		// applyInitialAdjustment depends on these start and end indices and original averages.
		for (double duration : durationArray) {
			AverageFlowData data = getFlowData(duration);
			findPeakAverageFlow(data, basisFlow, true);
		}
		
		int trial = 0;
		
		applyInitialAdjustment();
		boolean modified = false;
		boolean done = false;
		// Each trial reshapes the edges and then rescales the volumes. The loop ends once a trial
		// changes nothing, or after 25 trials even if the flows have not settled.
		do {
			trial++;
			done = true;
			
			modified = modifyHydrographShape(trial);
			if (modified) {
				done = false;
			}
			
			modified = adjustHydrographFlow();
			if (modified) {
				done = false;
			}
		} while (!done &&  trial < 25);
		setIterationsUsed(trial);
		
		// Re-compute the original average flow over the peak periods of the balanced hydrograph.
		for (double duration : durationArray) {
			AverageFlowData data = getFlowData(duration);
			int startIndex = data.getStartIndex();
			int endIndex = data.getEndIndex();
			double averageFlow = findAverageFlow(startIndex, endIndex, basisFlow);
			data.setOriginalAverageFlow(averageFlow);
		}
		
		// Write the balanced hydrograph to DSS.
		writeToDss();
	}

	/**
	 * Finds the period with the peak flow at the duration of the specified data.
	 * @param data The average flow data being updated.
	 * @param flow The flow at corresponding times.
	 * @param isBasisFlow True for the basis flow, false for the balanced flow.
	 */
	private void findPeakAverageFlow(AverageFlowData data, double flow[], boolean isBasisFlow) {
		double duration = data.getDuration();
		int startIndex;
		int endIndex;
		double peakFlow;
		int timeInterval = getTimeInterval();
		// Intervals per duration: the day count is converted to minutes and rounded before the
		// integer division. For example, 1 day at a 60-minute interval gives (int)(1440.5) / 60 =
		// 24.
		int intervalsPerDuration = (int)(duration * MINUTES_PER_DAY + 0.5) / timeInterval;
		
		// Leading undefined values are skipped so the first window starts at the first defined
		// value. Undefined values later in the series are not skipped.
		for (startIndex = 0; startIndex < flow.length; startIndex++) {
			if (!RMAConst.isUndefinedValue(flow[startIndex])) {
				break;
			}
		}
		
		// Period-average data uses a sliding window of count values. Each step adds the newest
		// value and drops the oldest, and the window with the largest sum is kept.
		if (isPeriodAverage()) {
			int count = Math.min(intervalsPerDuration, flow.length);
			double sum = 0.0;
			for (int i = startIndex; i < startIndex + count && i < flow.length; i++) {
				sum += flow[i];
			}
			endIndex = startIndex + count - 1;
			peakFlow = sum;
			for (int i = endIndex + 1; i < flow.length; i++) {
				sum += flow[i];
				sum -= flow[i - count];
				if (sum > peakFlow) {
					peakFlow = sum;
					endIndex = i;
				}
			}
			// The window start is derived from the winning end, so startIndex and endIndex always
			// span count values.
			peakFlow /= count;
			startIndex = endIndex - count + 1;
		}
		else {
			// For instantaneous data a one-interval duration reduces to the single largest value.
			// Because the peak starts at 0.0, a series with no positive value yields index 0.
			if (intervalsPerDuration == 1) {
				peakFlow = 0.0;
				endIndex = 0;
				for (int i = 0; i < flow.length; i++) {
					if (flow[i] > peakFlow) {
						peakFlow = flow[i];
						endIndex = i;
					}
				}
				startIndex = endIndex;
			}
			else {
				// Instantaneous data spans count points, which form count - 1 trapezoid segments.
				// For example, 24 intervals use 25 points.
				int count = Math.min(intervalsPerDuration + 1, flow.length);
				double sum = 0.0;
				for (int i = startIndex + 1; i < startIndex + count && i < flow.length; i++) {
					// Each term is the trapezoid average of two adjacent points. For example,
					// flows 100 and 120 contribute 110.
					sum += 0.5 * (flow[i - 1] + flow[i]);
				}
				endIndex = startIndex + count - 1;
				peakFlow = sum;
				for (int i = endIndex + 1; i < flow.length; i++) {
					sum += 0.5 * (flow[i - 1] + flow[i]);
					// The segment leaving the window is the one that starts at its old first
					// point.
					sum -= 0.5 * (flow[i - count] + flow[i - count + 1]);
					if (sum > peakFlow) {
						peakFlow = sum;
						endIndex = i;
					}
				}
				peakFlow /= (count - 1);
				startIndex = endIndex - count + 1;
			}
		}
		
		// Only the basis pass records the original average. Later passes on balanced flow update
		// the window indices and times only.
		if (isBasisFlow) {
			data.setOriginalAverageFlow(peakFlow);
		}
		data.setStartIndex(startIndex);
		data.setEndIndex(endIndex);

		// Find the hec time at the period of maximum average flow.
		HecTime startTime = new HecTime(getStartTime());
		startTime.addMinutes(timeInterval * startIndex);
		data.setStartTime(startTime);
		HecTime endTime = new HecTime(getStartTime());
		endTime.addMinutes(timeInterval * endIndex);
		data.setEndTime(endTime);
	}

	/**
	 * Computes the average flow for the hydrograph over a range of values.
	 * @param startIndex The start index of the hydrograph.
	 * @param endIndex  The end index of the hydrograph.
	 * @param flow The flow.
	 * @return The average flow for the hydrograph.
	 */
	private double findAverageFlow(int startIndex, int endIndex, double flow[]) {
		
		double averageFlow;
		double sum = 0.0;
		
		// The mean must use the same convention as findPeakAverageFlow. For example,
		// period-average values 10, 20, 30 average 20, while instantaneous points 10, 20, 30 give
		// segments 15 and 25, which also average 20.
		if (isPeriodAverage()) {
			for (int i = startIndex; i <= endIndex; i++) {
				sum += flow[i];
			}
			averageFlow = sum / (endIndex - startIndex + 1);
		}
		else {
			// A single instantaneous point has no segment, so the point itself is returned and
			// division by zero is avoided.
			if (startIndex == endIndex) {
				averageFlow = flow[endIndex];
			}
			else {
				for (int i = startIndex; i < endIndex; i++) {
					sum += 0.5 * (flow[i] + flow[i + 1]);
				}
				averageFlow = sum / (endIndex - startIndex);
			}
		}
		
		return averageFlow;
	}
	
	/**
	 * Performs initial adjustment on the hydrograph.
	 */
	private void applyInitialAdjustment() {
		double durationArray[] = getDurations();
		AverageFlowData data;
		double flow[] = getBasisFlow();
		double adjustedFlow[] = new double[flow.length];
		System.arraycopy(flow, 0, adjustedFlow, 0, flow.length);
		// The first (shortest) duration scales its whole window. Lead end and tail start are set
		// to the window's own end and start, so the entire window counts as lead.
		data = getFlowData(durationArray[0]);
		int startIndex = data.getLeadStartIndex();
		int endIndex = data.getTailEndIndex();
		data.setLeadEndIndex(endIndex);
		data.setTailStartIndex(startIndex);
		// If the original average is zero, the ratio is infinite or NaN.
		double ratio = data.getDesiredAverageFlow() / data.getOriginalAverageFlow();
		for (int j = startIndex; j <= endIndex; j++) {
			if (RMAConst.isValidValue(adjustedFlow[j])) {
				adjustedFlow[j] *= ratio;
			}
		}
		// Each longer duration is split into a lead part before the previous window and a tail
		// part after it. Each part is scaled by that duration's own ratio, so values already set
		// by shorter durations are untouched. This assumes each window contains the previous one.
		for (int i = 1; i < durationArray.length; i++) {
			data = getFlowData(durationArray[i]);
			// These bounds come from the previous duration's full window, so the order of
			// durationArray matters.
			data.setLeadEndIndex(startIndex - 1);
			data.setTailStartIndex(endIndex + 1);
			ratio = data.getDesiredAverageFlow() / data.getOriginalAverageFlow();
			startIndex = data.getLeadStartIndex();
			endIndex = data.getLeadEndIndex();
			for (int j = startIndex; j <= endIndex; j++) {
				if (RMAConst.isValidValue(adjustedFlow[j])) {
					adjustedFlow[j] *= ratio;
				}
			}
			startIndex = data.getTailStartIndex();
			endIndex = data.getTailEndIndex();
			for (int j = startIndex; j <= endIndex; j++) {
				if (RMAConst.isValidValue(adjustedFlow[j])) {
					adjustedFlow[j] *= ratio;
				}
			}
			// The next duration splits around this window's full extent.
			startIndex = data.getLeadStartIndex();
			endIndex = data.getTailEndIndex();
		}
		// The basis flow itself is never changed, because the scaling works on a copy.
		setBalancedFlow(adjustedFlow);
	}
	
	/**
	 * Modify the hydrograph by lowering the end points.
	 * @return True if the method modified the hydrograph, false otherwise.
	 */
	private boolean modifyHydrographShape(int trial) throws GfaException {
		boolean modified = false;
		double durationArray[] = getDurations();
		double flow[] = getBalancedFlow();
		for (double duration : durationArray) {
			AverageFlowData data = getFlowData(duration);
			int startIndex = data.getLeadStartIndex();
			int endIndex = data.getTailEndIndex();

			// Only windows whose adjusted average still exceeds the desired average are reshaped.
			if (data.getAdjustedAverageFlow() <= data.getDesiredAverageFlow()) {
				continue;
			}
			
			double startFlow = flow[startIndex];
			// Flows just before the window that are higher than its first value are lowered so the
			// window's edge stays the local high point.
			if (startIndex > 0 && flow[startIndex - 1] > startFlow) {
				int index = startIndex - 1;
				while (index >= 0 && flow[index] > startFlow) {
					index--;
				}
				while (index >= 0 && RMAConst.isUndefinedValue(flow[index])) index++;
				if (index >= 0) {
					if (flow[index] < startFlow) {
						// A linear taper runs from the first lower point up to startFlow. For
						// example, startFlow 100 at index 10 and flow 80 at index 7 give factor
						// 6.67, so index 8 becomes 86.7.
						double factor = (flow[index] - startFlow) / (index - startIndex);
						for (int i = index; i < startIndex; i++) {
							flow[i] = factor * (i - startIndex) + startFlow;
						}
					}
					else {
						// If no lower point is available, everything before the window is scaled
						// so the neighbor just before the window ends up one unit below startFlow.
						double factor = (startFlow - 1.0) / flow[startIndex - 1];
						for (int i = 0; i < startIndex; i++) {
							if (RMAConst.isValidValue(flow[i])) {
								flow[i] *= factor;
							}
						}
					}
				}
				else {
					double factor = (startFlow - 1.0) / flow[startIndex - 1];
					for (int i = 0; i < startIndex; i++) {
						if (RMAConst.isValidValue(flow[i])) {
							flow[i] *= factor;
						}
					}
				}
				modified = true;
			}
			
			double endFlow = flow[endIndex];
			// This mirrors the lead side for the tail, lowering flows after the window that exceed
			// its last value.
			if (endIndex < flow.length - 1 && flow[endIndex + 1] > endFlow) {
				int index = endIndex + 1;
				while (index < flow.length && flow[index] > endFlow) {
					index++;
				}
				while (index < flow.length && RMAConst.isUndefinedValue(flow[index])) index--;
				if (index < flow.length) {
					if (flow[index] < endFlow) {
						// Here the taper runs from endFlow down to the first lower point after the
						// window.
						double factor = (flow[index] - endFlow) / (index - endIndex);
						for (int i = endIndex + 1; i < index; i++) {
							flow[i] = factor * (i - endIndex) + endFlow;
						}
					}
					else {
						// In this branch only the values up to index are scaled. The branch below
						// scales through to the end of the series.
						double factor = (endFlow - 1.0) / flow[endIndex + 1];
						for (int i = endIndex + 1; i < index; i++) {
							if (RMAConst.isValidValue(flow[i])) {
								flow[i] *= factor;
							}
						}
					}
				}
				else {
					double factor = (endFlow - 1.0) / flow[endIndex + 1];
					for (int i = endIndex + 1; i < flow.length; i++) {
						if (RMAConst.isValidValue(flow[i])) {
							flow[i] *= factor;
						}
					}
				}
				modified = true;
			}
		}		
		if (modified) {
			setBalancedFlow(flow);
		}
		
		return modified;
	}
	
	/**
	 * Adjust the hydrograph flow.
	 * @return True if the method modified the hydrograph, false otherwise.
	 */
	private boolean adjustHydrographFlow() throws GfaException {
		boolean modified = false;
		double durationArray[] = getDurations();
		double flow[] = getBalancedFlow();
		// Ratios within 1e-5 of one are treated as converged and not applied, so the trial loop
		// can end.
		double tolerance = 1.0e-5;
		// The first duration is unbounded. Each later duration is capped by the previous window's
		// edge flows, so a longer duration never rises above the shorter one's edges.
		double leadFlowLimit = 1.0e10;
		double tailFlowLimit = 1.0e10;
		double previousDuration = 0.0;
		double previousDurationAverageFlow = 0.0;
		
		for (double duration : durationArray) {
			AverageFlowData data = getFlowData(duration);

			// The peak windows are re-found on the current balanced flow because reshaping can
			// move them.
			findPeakAverageFlow(data, flow, false);

			// Find the lead and tail indices.
			int startIndex = data.getLeadStartIndex();
			int endIndex = data.getTailEndIndex();

			double sum = 0.0;
			double averageFlow;
			double previousVolume;
			double desiredVolume;
			double volume;
			double ratio;
			averageFlow = findAverageFlow(startIndex, endIndex, flow);
			previousVolume = previousDuration * previousDurationAverageFlow;
			// The desired and current volumes are in flow times days, less the previous volume.
			// For example, a desired 80 over 3 days with no previous volume gives 240.
			desiredVolume = data.getDesiredAverageFlow() * duration - previousVolume;
			volume = averageFlow * duration - previousVolume;
			// When either volume is not positive, a volume ratio would be meaningless or flip the
			// sign, so a plain average-flow ratio is used instead.
			if (desiredVolume > 0 && volume > 0) {
				ratio = desiredVolume / volume;
			}
			else {
				ratio = data.getDesiredAverageFlow() / averageFlow;
			}
			
			// Apply the ratio adjustment if it exceeds the tolerance.
			if (Math.abs(ratio - 1.0) > tolerance) {
				int start = data.getLeadStartIndex();
				int end = data.getLeadEndIndex();
				for (int i = start; i <= end; i++) {
					double adjustedFlow;
					// Undefined values are kept as they are so the limit does not replace them.
					if (RMAConst.isUndefinedValue(flow[i])) {
						adjustedFlow = flow[i];
					}
					else {
						adjustedFlow = ratio * flow[i];
					}
					flow[i] = Math.min(adjustedFlow, leadFlowLimit);
				}
				// The tail is scaled only when it is separate from the lead. For the first
				// duration the two overlap completely and would otherwise be scaled twice.
				if (data.getTailStartIndex() > data.getLeadEndIndex()) {
					start = data.getTailStartIndex();
					end = data.getTailEndIndex();
					for (int i = start; i <= end; i++) {
						double adjustedFlow;
						if (RMAConst.isUndefinedValue(flow[i])) {
							adjustedFlow = flow[i];
						}
						else {
							adjustedFlow = ratio * flow[i];
						}
						flow[i] = Math.min(adjustedFlow, tailFlowLimit);
					}
				}
				// The average is recomputed after scaling so the stored adjusted value reflects
				// the capped flows.
				averageFlow = findAverageFlow(startIndex, endIndex, flow);
				modified = true;
			}			
			data.setAdjustedAverageFlow(averageFlow);
			
			// These edge values become the caps for the next, longer duration.
			leadFlowLimit = flow[startIndex];
			tailFlowLimit = flow[endIndex];
			previousDuration = duration;
			previousDurationAverageFlow = averageFlow;
		}
		if (modified) {
			setBalancedFlow(flow);
		}
		
		return modified;
	}
	
	/**
	 * Reads, from the DSS file, the balanced hydrograph.
	 * @return The DSS time series container with the hydrograph.
	 */
	public TimeSeriesContainer readHydrograph() {
		// Initialize the HecTimeSeries object.
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(getDssFileName());
		ts.setPathname(getPathname());
		ts.setStartTime(getStartTime());
		ts.setEndTime(getEndTime());
		ts.setInterval(getTimeInterval());
		
		// Read the time series.		
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// The time window and interval must be set before reading, or the read range is undefined.
		ts.read(tsc, true);
		
		return tsc;
	}
	
	/**
	 * Writes, to the DSS file, the balanced hydrograph.
	 */
	private void writeToDss() {
		// Initialize the HecTimeSeries object.
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(getDssFileName());
		String pathname = getPathname();
		ts.setPathname(pathname);
		ts.setStartTime(getStartTime());
		ts.setEndTime(getEndTime());
		ts.setInterval(getTimeInterval());
		ts.setUnits(getUnits());
		ts.setType(getDataType());
		// The whole balanced array is written from the hydrograph start time at the stored
		// interval.
		ts.setStoreDoubles(true);
		
		// Write the time series.
		double flow[] = getBalancedFlow();
		ts.write(flow, flow.length, true);
	}
	
	/**
	 * Writes, to the DSS file, the hydrograph where it was modified in a particular trial.
	 * @param trial The trial number.
	 */
	private void writeToDss(int trial) {
		// Initialize the HecTimeSeries object.
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(getDssFileName());
		
		// Create a pathname for the trials.
		DSSPathname pathname = new DSSPathname(getPathname());
		// The trial number is appended to the existing F part, so each trial is written under its
		// own pathname.
		String fPart = pathname.fPart() + "try-" + trial;
		pathname.setFPart(fPart);
		ts.setPathname(pathname.toString());
		ts.setStartTime(getStartTime());
		ts.setEndTime(getEndTime());
		ts.setInterval(getTimeInterval());
		ts.setUnits(getUnits());
		ts.setStoreDoubles(true);
		
		// Write the time series.
		double flow[] = getBalancedFlow();
		ts.write(flow, flow.length, true);
	}
	
	/**
	 * Returns the parameter label to use with the hydrograph.
	 */
	String getParameterLabel() {
		if (_parameterLabel != null && _parameterLabel.length() > 0) {
			return _parameterLabel;
		}
		else {
			// Without an explicit label, the C part up to its first dash is used. For example,
			// "FLOW-IN" gives "FLOW". A dash at position 0 leaves the part unchanged.
			DSSPathname pathname = new DSSPathname(getPathname());
			String label = pathname.cPart();
			int dash = label.indexOf('-');
			if (dash > 0) {
				label = label.substring(0, dash);
			}
			return label;
		}
	}
	
	/**
	 * Sets the parameter label to use with the hydrograph.
	 */
	void setParameterLabel(String label) {
		_parameterLabel = label;
	}
	
	/**
	 * Returns the units label to use with the hydrograph.
	 */
	String getUnitsLabel() {
		// An empty label falls back to the DSS units.
		if (_unitsLabel != null && _unitsLabel.length() > 0) {
			return _unitsLabel;
		}
		else {
			return getUnits();
		}
	}
	
	/**
	 * Sets the units label to use with the hydrograph.
	 */
	void setUnitsLabel(String label) {
		_unitsLabel = label;
	}
	
	/**
	 * Loads result content from an XML element.
	 * @param parent The XML element.
	 */
	void loadResultContent(Element parent) {
		Element element;
		
		element = parent.getChild("Probability");
		if (element != null) {
			double value = Double.parseDouble(element.getText());
			setProbability(value);
		}
		element = parent.getChild("DssFileName");
		if (element != null) {
			setDssFileName(element.getText());
		}
		element = parent.getChild("Pathname");
		if (element != null) {
			// The pathname is re-derived through setPathname, so the probability must be loaded
			// first. The element order here matters.
			setPathname(element.getText());
		}
		element = parent.getChild("StartTime");
		if (element != null) {
			HecTime time = new HecTime(element.getText());
			setStartTime(time);
		}
		element = parent.getChild("EndTime");
		if (element != null) {
			HecTime time = new HecTime(element.getText());
			setEndTime(time);
		}
		element = parent.getChild("TimeInterval");
		if (element != null) {
			int interval = Integer.parseInt(element.getAttributeValue("value"));
			setTimeInterval(interval);
		}
		element = parent.getChild("IterationsUsed");
		if (element != null) {
			int value = Integer.parseInt(element.getText());
			setIterationsUsed(value);
		}
		List<Element> elementList;
		elementList = parent.getChildren("Duration");
		List<Double> durationList = new ArrayList<Double>();
		// The durations follow the XML order. Lead end and tail start are not restored, only the
		// window start and end indices.
		for (Element durationElement : elementList) {
			double duration = Double.parseDouble(durationElement.getAttributeValue("value"));
			durationList.add(duration);
			AverageFlowData data = new AverageFlowData();
			data.loadResultContent(durationElement);
			setFlowData(duration, data);
		}
		double[] durations = new double[durationList.size()];
		for (int i = 0; i < durationList.size(); i++) {
			durations[i] = durationList.get(i);
		}
		setDurations(durations);
	}
	
	/**
	 * Save result content to an XML element.
	 * @param parent The XML element.
	 */
	void saveResultContent(Element parent) {
		Element element;
		
		element = new Element("Probability");
		element.addContent(Double.toString(this.getProbability()));
		parent.addContent(element);
		element = new Element("DssFileName");
		element.addContent(this.getDssFileName());
		parent.addContent(element);
		element = new Element("Pathname");
		element.addContent(this.getPathname());
		parent.addContent(element);
		element = new Element("StartTime");
		// Format 7 must match what HecTime parses in loadResultContent.
		element.addContent(this.getStartTime().dateAndTime(7));
		parent.addContent(element);
		element = new Element("EndTime");
		element.addContent(this.getEndTime().dateAndTime(7));
		parent.addContent(element);
		element = new Element("TimeInterval");
		element.setAttribute("value", Integer.toString(this.getTimeInterval()));
		element.setAttribute("units", "minute");
		parent.addContent(element);
		element = new Element("IterationsUsed");
		element.addContent(Integer.toString(this.getIterationsUsed()));
		parent.addContent(element);
		double durationArray[] = getDurations();
		for (double duration : durationArray) {
			element = new Element("Duration");
			element.setAttribute("value", Double.toString(duration));
			element.setAttribute("units", "day");
			parent.addContent(element);
			AverageFlowData data = this.getFlowData(duration);
			data.saveResultContent(element);
		}
	}
	
	/**
	 * These are per-duration results. The peak window start and end indices share storage with
	 * lead start and tail end.
	 */
	class AverageFlowData implements Comparable<AverageFlowData> {
		double _durationDays;
		double _desiredAverageFlow;
		double _originalAverageFlow;
		double _adjustedAverageFlow;
		int _leadStartIndex;
		int _leadEndIndex;
		int _tailStartIndex;
		int _tailEndIndex;
		HecTime _durationStartTime;
		HecTime _durationEndTime;

		double getDuration() {
			return _durationDays;
		}
		
		void setDuration(double duration) {
			_durationDays = duration;
		}

		double getDesiredAverageFlow() {
			return _desiredAverageFlow;
		}
		
		void setDesiredAverageFlow(double flow) {
			_desiredAverageFlow = flow;
		}

		double getOriginalAverageFlow() {
			return _originalAverageFlow;
		}
		
		void setOriginalAverageFlow(double flow) {
			_originalAverageFlow = flow;
		}
		
		double getAdjustedAverageFlow() {
			return _adjustedAverageFlow;
		}
		
		void setAdjustedAverageFlow(double flow) {
			_adjustedAverageFlow = flow;
		}
		
		HecTime getStartTime() {
			return _durationStartTime;
		}
		
		void setStartTime(HecTime time) {
			_durationStartTime = time;
		}
		
		HecTime getEndTime() {
			return _durationEndTime;
		}
		
		void setEndTime(HecTime time) {
			_durationEndTime = time;
		}

		/**
		 * Returns the index at the beginning of the period of peak average flow.
		 */
		int getStartIndex() {
			return _leadStartIndex;
		}
		
		/**
		 * Sets the index at the beginning of the period of peak average flow.
		 * @param index The index at the beginning of the period of peak average flow.
		 */
		void setStartIndex(int index) {
			_leadStartIndex = index;
		}

		/**
		 * Returns the index at the end of the period of peak average flow.
		 */		
		int getEndIndex() {
			return _tailEndIndex;
		}
		
		/**
		 * Sets the index at the end of the period of peak average flow.
		 * @param index The index at the end of the period of peak average flow.
		 */		
		void setEndIndex(int index) {
			_tailEndIndex = index;
		}

		int getLeadStartIndex() {
			return _leadStartIndex;
		}
		
		int getLeadEndIndex() {
			return _leadEndIndex;
		}
		
		void setLeadEndIndex(int index) {
			_leadEndIndex = index;
		}

		int getTailStartIndex() {
			return _tailStartIndex;
		}
		
		void setTailStartIndex(int index) {
			_tailStartIndex = index;
		}

		int getTailEndIndex() {
			return _tailEndIndex;
		}
		
		/**
		 * Compares this instance with the specified instance for order.  Returns a negative
		 * integer, zero, or a positive integer as this instance is less than, equal to,
		 * or greater than the specified instance. 
		 * @param other The other AverageFlowData.
		 * @return A negative integer, zero, or a positive integer as this instance is less than,
		 * equal to, or greater than the specified instance.
		 */
		@Override
		public int compareTo(AverageFlowData other) {
			// Ordering is by duration only, so equal durations compare as equal whatever their
			// flows.
			if (this.getDuration() < other.getDuration()) return -1;
			if (this.getDuration() > other.getDuration()) return 1;
			return 0;
		}

		/**
		 * Loads result content from an XML element.
		 * @param parent The XML element.
		 */
		void loadResultContent(Element parent) {
			String string;
			
			string = parent.getChildText("OriginalAverageFlow");
			if (string != null) {
				double value = Double.parseDouble(string);
				setOriginalAverageFlow(value);
			}
			string = parent.getChildText("DesiredAverageFlow");
			if (string != null) {
				double value = Double.parseDouble(string);
				setDesiredAverageFlow(value);
			}
			string = parent.getChildText("AdjustedAverageFlow");
			if (string != null) {
				double value = Double.parseDouble(string);
				setAdjustedAverageFlow(value);
			}
			Element element = parent.getChild("Start");
			if (element != null) {
				string = element.getAttributeValue("index");
				int index = Integer.parseInt(string);
				setStartIndex(index);
			}
			element = parent.getChild("End");
			if (element != null) {
				string = element.getAttributeValue("index");
				int index = Integer.parseInt(string);
				setEndIndex(index);
			}
		}
		
		/**
		 * Save result content to an XML element.
		 * @param parent The XML element.
		 */
		void saveResultContent(Element parent) {
			Element element;
			
			element = new Element("OriginalAverageFlow");
			element.addContent(Double.toString(this.getOriginalAverageFlow()));
			// Units come from the enclosing hydrograph.
			element.setAttribute("units", getUnits());
			parent.addContent(element);
			element = new Element("DesiredAverageFlow");
			element.addContent(Double.toString(this.getDesiredAverageFlow()));
			element.setAttribute("units", getUnits());
			parent.addContent(element);
			element = new Element("AdjustedAverageFlow");
			element.addContent(Double.toString(this.getAdjustedAverageFlow()));
			element.setAttribute("units", getUnits());
			parent.addContent(element);
			element = new Element("Start");
			element.setAttribute("index", Integer.toString(this.getStartIndex()));
			parent.addContent(element);
			element = new Element("End");
			element.setAttribute("index", Integer.toString(this.getEndIndex()));
			parent.addContent(element);
		}
	}
}

// Stand-in for the reservoir model's run: an alternative computed over a time window, its results written to a DSS file.
package hec.rss.model;

import com.rma.io.DssFileManagerImpl;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.lang.TimeStep;
import hec.model.Manager;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAConst;

/**
 * The run's file (&lt;run name&gt;.rssrun; see RSS for the entries) names the alternative's file, the
 * DSS file of the results, the run's id and output F part, its time window and step, the seeds it
 * was given, and the release decisions of each reservoir at each step.
 * <p>
 * The compute is a plain mass balance at each step of the window, from the lookback time on, the
 * elements taken from upstream down: an element's inflow is the outflow of the elements above it
 * plus its local inflows (the time series of the inputs, each step taking the first value at or
 * after its time). A reservoir releases its operation set's release (without an operation set, its
 * inflow), cut to the limit of each downstream control rule (the rule's maximum flow less the local
 * flows at the controlled junction) and to its outlet capacity; its storage changes by inflow less
 * release times the step (1 CFS for an hour is 3600/43560 AC-FT); a release that would take the
 * storage below its minimum is cut so it does not, and one that would fill it past its capacity is
 * raised to spill the rest. Its diverted outlets take their flows from the release, and the rest
 * goes downstream. A junction passes its inflow on, less what its diversions take (each its flow, as
 * far as there is flow); a reach passes its inflow on. Each output of the network is written to the
 * DSS file as //&lt;location&gt;/&lt;VARIABLE&gt;//&lt;step&gt;/&lt;output F part&gt;/.
 */
public class RssRun extends Manager
{
	/** Options handed on by the program that asked for the compute (null when none). */
	protected Object _additionalComputeOptions;
	private String _runId;
	private String _altPath;
	private RssAlt _alt;
	private RunTimeWindow _rtw = new RunTimeWindow();
	private String _dssOutputFile;
	private int _fpartMultiplier = 1;
	private int _fpartPosition;
	private int _fpartLength = -1;
	private String _outputFPart;
	private int _gmtOffset;
	private boolean _seeded;
	private double _eventRandom;
	private double _realizationRandom;
	private int _iteration;
	private final List<Entry> _decisions = new ArrayList<>();
	private transient RmiProgress _progress;
	private transient volatile boolean _canceled;

	protected void clear()
	{
		_decisions.clear();
		_alt = null;
	}

	protected void readEntry(Entry e)
	{
		switch (e.key)
		{
			case "Run":
				setName(e.value);
				break;
			case "Alternative":
				_altPath = e.value;
				break;
			case "DSSFile":
				_dssOutputFile = e.value;
				break;
			case "RunId":
				_runId = e.value;
				_outputFPart = e.get("fpart");
				_gmtOffset = (int) e.getDouble("gmtOffset", 0);
				break;
			case "TimeWindow":
				_rtw = new RunTimeWindow(new HecTime((int) e.getDouble("start", 0)), new HecTime((int) e.getDouble("end", 0)), new HecTime(Integer.parseInt(e.value)));
				_rtw.setTimeStep((int) e.getDouble("step", 1), (int) e.getDouble("increment", TimeStep.HOUR_INCREMENT));
				break;
			case "Seeded":
				_seeded = Boolean.parseBoolean(e.value);
				_eventRandom = e.getDouble("eventRandom", 0);
				_realizationRandom = e.getDouble("realizationRandom", 0);
				_iteration = (int) e.getDouble("iteration", 0);
				break;
			case "Decision":
				_decisions.add(e);
				break;
			default:
				break;
		}
	}

	protected void writeEntries(List<Entry> entries)
	{
		entries.add(new Entry("Run", getName()));
		entries.add(new Entry("Alternative", _altPath));
		entries.add(new Entry("DSSFile", _dssOutputFile));
		entries.add(new Entry("RunId", _runId).put("fpart", getOutputFPart()).put("gmtOffset", _gmtOffset));
		entries.add(new Entry("TimeWindow", _rtw.getLookbackTime().value()).put("start", _rtw.getStartTime().value()).put("end", _rtw.getEndTime().value())
			.put("step", _rtw.getTimeStep()).put("increment", _rtw.getTimeIncrement()));
		entries.add(new Entry("Seeded", isSeededCompute()).put("eventRandom", simulationEventRandomSeed()).put("realizationRandom", simulationRealizationRandomSeed())
			.put("iteration", seededIterationNumber()));
		entries.addAll(_decisions);
	}

	public String getRunId()
	{
		return _runId;
	}

	public void setRunId(String id)
	{
		_runId = id;
	}

	public void setAltPath(String path)
	{
		_altPath = path;
		_alt = null;
	}

	/** The alternative, read from its file the first time; null when it cannot be read. */
	public RssAlt getAlternative()
	{
		if (_alt == null && _altPath != null)
		{
			RssAlt alt = new RssAlt();
			alt.setWorkspace(getWorkspace());
			if (alt.readFile(new Identifier(_altPath)))
				_alt = alt;
		}
		return _alt;
	}

	public void setAlternative(RssAlt alt)
	{
		_alt = alt;
		_altPath = alt == null ? null : alt.getIdentifier().getPath();
	}

	/** The alternative's network. */
	public RssSystem getNetwork()
	{
		RssAlt alt = getAlternative();
		return alt == null ? null : alt.getSystem();
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return _rtw;
	}

	public void setRunTimeWindow(RunTimeWindow rtw)
	{
		_rtw = rtw;
	}

	public String getDSSOutputFile()
	{
		return _dssOutputFile;
	}

	public void setDSSOutputFile(String file)
	{
		_dssOutputFile = file;
	}

	/** The hours the run's times are ahead of GMT. */
	public int getGmtOffset()
	{
		return _gmtOffset;
	}

	/** The output F part is the length of the run id taken from position times multiplier. */
	public void setFpartMultiplier(int multiplier)
	{
		_fpartMultiplier = multiplier;
	}

	public void setFpartPos(int position, int length)
	{
		_fpartPosition = position;
		_fpartLength = length;
	}

	/** Takes the output F part from the run id (see setFpartMultiplier). */
	public void updateOutputFPart()
	{
		String id = _runId == null ? getName() : _runId;
		int start = _fpartPosition * _fpartMultiplier;
		if (id == null || _fpartLength < 0 || start < 0 || start + _fpartLength > id.length())
			_outputFPart = id;
		else
			_outputFPart = id.substring(start, start + _fpartLength);
	}

	/** The F part of the results. */
	public String getOutputFPart()
	{
		if (_outputFPart == null)
			updateOutputFPart();
		return _outputFPart;
	}

	/** The step of the run's window in minutes (an hour when none is set). */
	public int getStepMinutes()
	{
		int minutes = TimeStep.getMinutes(_rtw.getTimeStep(), _rtw.getTimeIncrement());
		return minutes > 0 ? minutes : 60;
	}

	/** The pathname of the results of the network's time series; the text given is added to the F part. */
	public String constructTSRecordProxyDssPath(TSRecordProxy proxy, String fpartSuffix)
	{
		RssSystem net = getNetwork();
		String name = net == null ? proxy.getName() : net.getNameForKeyString(proxy.getName());
		int minutes = getStepMinutes();
		return "//" + name + "/" + RssModelVariableSet.getVariableName(proxy.getVariableId()).toUpperCase() + "//"
			+ TimeStep.getTimeStepString(TimeStep.getTimeStep(minutes), TimeStep.getTimeIncrement(minutes)) + "/"
			+ getOutputFPart() + (fpartSuffix == null ? "" : fpartSuffix) + "/";
	}

	/** Whether the run's random values come from the program that asked for it. */
	public boolean isSeededCompute()
	{
		return _seeded;
	}

	public double simulationEventRandomSeed()
	{
		return _eventRandom;
	}

	public double simulationRealizationRandomSeed()
	{
		return _realizationRandom;
	}

	public int seededIterationNumber()
	{
		return _iteration;
	}

	public void setAdditionalComputeOptions(Object options)
	{
		_additionalComputeOptions = options;
	}

	/** The release decisions of the reservoir: entries with time, inflow, release, storage and rule. */
	public List<Entry> getDecisions(String reservoir)
	{
		List<Entry> list = new ArrayList<>();
		for (Entry e : _decisions)
			if (e.value.equals(reservoir))
				list.add(e);
		return list;
	}

	/** The results of the element's variable, read from the run's DSS file; null when there are none. */
	public TimeSeriesContainer readResults(Element elem, int variableId)
	{
		TSRecordProxy proxy = new TSRecordProxy("~" + elem.getName(), variableId);
		return DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(_dssOutputFile, constructTSRecordProxyDssPath(proxy, "")), false);
	}

	public void printMessage(String msg)
	{
		System.out.println("RssRun:" + msg);
		try
		{
			if (_progress != null)
				_progress.printMessage(msg);
		}
		catch (RemoteException e)
		{
			_progress = null;
		}
	}

	public void printLogMessage(String msg)
	{
		System.out.println("RssRun:" + msg);
		try
		{
			if (_progress != null)
				_progress.printLogMessage(msg);
		}
		catch (RemoteException e)
		{
			_progress = null;
		}
	}

	private void printError(String msg)
	{
		System.out.println("RssRun:" + msg);
		try
		{
			if (_progress != null)
				_progress.printErrorMessage(msg);
		}
		catch (RemoteException e)
		{
			_progress = null;
		}
	}

	/**
	 * The input records to read the compute's data from: copies of the set's records that read from
	 * the file given (their pathnames as they are; the F part given is for subclasses that adjust
	 * them).
	 */
	protected TSDataSet createForecastInputTSData(TSDataSet inputTSdata, String filename, String fpart)
	{
		TSDataSet ts = new TSDataSet();
		for (TSRecord rec : inputTSdata.getTSRecords())
		{
			TSRecord copy = ts.createTSRecord(rec.getName(), rec.getVariableId(), rec.getParamName());
			copy.setDSSPathname(rec.getDSSPathname());
			copy.setDSSFilename(filename);
			ts.getTSRecords().add(copy);
		}
		return ts;
	}

	/**
	 * Computes the run (see the class) and writes its results and its file; 0 when it computed, 1
	 * when it was canceled, 2 when it failed. Progress goes to the callback, which may cancel it.
	 */
	public int compute(RmiProgress progress)
	{
		_progress = progress;
		_canceled = false;
		_decisions.clear();
		try
		{
			if (progress != null)
				progress.setComputeCanceledCallback(new CancelCallback());
		}
		catch (RemoteException e)
		{
			_progress = null;
		}
		RssAlt alt = getAlternative();
		RssSystem net = getNetwork();
		if (alt == null || net == null)
		{
			printError("Run " + getName() + ": no alternative or network (" + _altPath + ")");
			return 2;
		}
		_seeded = isSeededCompute();
		_eventRandom = simulationEventRandomSeed();
		_realizationRandom = simulationRealizationRandomSeed();
		_iteration = seededIterationNumber();
		int step = getStepMinutes();
		int first = _rtw.getLookbackTime().value();
		int count = (_rtw.getEndTime().value() - first) / step + 1;
		if (count <= 0)
		{
			printError("Run " + getName() + ": empty time window " + _rtw);
			return 2;
		}
		printMessage("Computing " + getName() + " (" + alt.getName() + ", network " + net.getName() + ") from " + _rtw.getLookbackTimeString() + " to "
			+ _rtw.getEndTimeString() + ", " + count + " steps of " + step + " minutes");
		TSDataSet inputs = createForecastInputTSData(alt.getInputTSDataSet(), _dssOutputFile, getOutputFPart());
		Map<String, double[]> local = new HashMap<>();
		for (TSRecordProxy p : net.getActiveTSProxies(null, 1))
		{
			TSRecord rec = inputs.getTSRecord(p.getName(), p.getVariableId());
			double[] values = rec == null ? null : readInput(rec, first, step, count);
			if (values == null)
			{
				printError("Run " + getName() + ": no data for " + net.getNameForKeyString(p.getName()) + " "
					+ RssModelVariableSet.getVariableName(p.getVariableId()) + (rec == null ? "" : " (" + rec.getDSSFilename() + " " + rec.getDSSPathname() + ")"));
				return 2;
			}
			local.put(p.getName(), values);
		}
		List<Element> order = net.getComputeOrder();
		Map<String, double[]> results = new HashMap<>();
		Map<Element, Double> storage = new HashMap<>();
		for (ReservoirElement res : net.getElementVectorByClass(ReservoirElement.class))
			storage.put(res, alt.getInitialStorage(res));
		double af = step * 60.0 / 43560.0;
		for (int k = 0; k < count; k++)
		{
			if (_canceled)
			{
				printMessage("Run " + getName() + " canceled at step " + k);
				try
				{
					if (_progress != null)
						_progress.setCanceledComputeFinished(true);
				}
				catch (RemoteException e)
				{
				}
				return 1;
			}
			int time = first + k * step;
			Map<Element, Double> outflow = new HashMap<>();
			for (Element e : order)
			{
				double in = 0;
				for (Element up : net.getUpstreamElements(e))
					in += outflow.getOrDefault(up, 0.0);
				if (e instanceof ReservoirElement)
				{
					ReservoirElement res = (ReservoirElement) e;
					in += local.get("~" + e.getName())[k];
					double s0 = storage.get(res);
					String rule;
					double release;
					int opId = alt.getResOpSetSelection(res.getIndex());
					if (opId < 0)
					{
						release = in;
						rule = "Inflow passed on (no operation set)";
					}
					else
					{
						Entry set = res.getOpSets().get(opId);
						release = set.getDouble("release", 0);
						rule = "Release of " + set.value;
						for (OpRule r : net.getRules(res, set.value))
						{
							if (!(r instanceof DownstreamCntrlOpRule))
								continue;
							DownstreamCntrlOpRule dr = (DownstreamCntrlOpRule) r;
							double at = 0;
							Element j = net.findElement(dr.getControlJunction());
							if (j instanceof JunctionElement)
								for (String lf : ((JunctionElement) j).getLocalFlowVector())
									at += local.get("~" + j.getName() + ":" + lf)[k];
							double cap = Math.max(0, dr.getMaxFlow() - at);
							if (release > cap)
							{
								release = cap;
								rule = r.getName() + " (downstream control at " + dr.getControlJunction() + ")";
							}
						}
					}
					if (res.getMaxRelease() > 0 && release > res.getMaxRelease())
					{
						release = res.getMaxRelease();
						rule = "Outlet capacity";
					}
					double s = s0 + (in - release) * af;
					if (s < res.getMinimumStorage())
					{
						release = Math.max(0, in + (s0 - res.getMinimumStorage()) / af);
						s = s0 + (in - release) * af;
						rule = "Minimum storage";
					}
					if (s > res.getCapacity())
					{
						release = in + (s0 - res.getCapacity()) / af;
						s = res.getCapacity();
						rule = "Full pool: spill";
					}
					storage.put(res, s);
					double rest = release;
					for (DivertedOutletElement o : res.getDivertedOutlets())
					{
						double d = Math.min(o.get("flow", 0), rest);
						rest -= d;
						outflow.put(o, d);
						put(results, "~" + o.getName(), RssModelVariableSet.FLOW_DIVERTED, k, count, d);
					}
					outflow.put(res, rest);
					put(results, "~" + e.getName(), RssModelVariableSet.FLOW_IN, k, count, in);
					put(results, "~" + e.getName(), RssModelVariableSet.FLOW_OUT, k, count, release);
					put(results, "~" + e.getName(), RssModelVariableSet.STORAGE, k, count, s);
					_decisions.add(new Entry("Decision", e.getName()).put("time", time).put("inflow", in).put("release", release).put("storage", s).put("rule", rule));
				}
				else if (e instanceof JunctionElement)
				{
					for (String lf : ((JunctionElement) e).getLocalFlowVector())
						in += local.get("~" + e.getName() + ":" + lf)[k];
					for (DiversionElement d : net.getElementVectorByClass(DiversionElement.class))
					{
						if (!e.getName().equals(d.getFromName()))
							continue;
						double taken = Math.min(d.get("flow", 0), in);
						in -= taken;
						outflow.put(d, taken);
						put(results, "~" + d.getName(), RssModelVariableSet.FLOW_DIVERTED, k, count, taken);
					}
					outflow.put(e, in);
					put(results, "~" + e.getName(), RssModelVariableSet.FLOW, k, count, in);
				}
				else if (e instanceof ReachElement)
				{
					outflow.put(e, in);
					put(results, "~" + e.getName(), RssModelVariableSet.FLOW, k, count, in);
				}
			}
			if (_progress != null && count > 1 && k % Math.max(1, count / 10) == 0)
			{
				try
				{
					_progress.setProgress(100 * k / count);
				}
				catch (RemoteException ex)
				{
					_progress = null;
				}
			}
		}
		int written = 0;
		for (TSRecordProxy p : net.getActiveTSProxies(null, 0))
		{
			double[] values = results.get(p.getName() + "|" + p.getVariableId());
			if (values == null)
				continue;
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fileName = _dssOutputFile;
			tsc.fullName = constructTSRecordProxyDssPath(p, "");
			tsc.numberValues = count;
			tsc.values = values;
			tsc.times = new int[count];
			for (int k = 0; k < count; k++)
				tsc.times[k] = first + k * step;
			tsc.startTime = first;
			tsc.endTime = tsc.times[count - 1];
			tsc.interval = step;
			tsc.units = RssModelVariableSet.getUnits(p.getVariableId());
			tsc.type = RssModelVariableSet.getType(p.getVariableId());
			if (DssFileManagerImpl.getDssFileManager().write(tsc) != 0)
			{
				printError("Run " + getName() + ": failed to write " + tsc.fullName + " to " + _dssOutputFile);
				return 2;
			}
			written++;
		}
		if (!saveManager())
		{
			printError("Run " + getName() + ": failed to write the run's file " + getIdentifier().getPath());
			return 2;
		}
		printMessage("Run " + getName() + ": " + written + " time series written to " + _dssOutputFile + " with F part " + getOutputFPart());
		return 0;
	}

	private static void put(Map<String, double[]> results, String key, int var, int k, int count, double value)
	{
		results.computeIfAbsent(key + "|" + var, x -> new double[count])[k] = value;
	}

	/** The record's values at each step: the first value at or after each step's time; null when one is missing. */
	private double[] readInput(TSRecord rec, int first, int step, int count)
	{
		String file = rec.getDSSFilename();
		if (file == null || rec.getDSSPathname() == null || !new File(file).isFile())
			return null;
		TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(file, rec.getDSSPathname()), false);
		if (tsc == null || tsc.numberValues == 0)
			return null;
		double[] values = new double[count];
		int j = 0;
		for (int k = 0; k < count; k++)
		{
			int time = first + k * step;
			while (j < tsc.numberValues && tsc.times[j] < time)
				j++;
			if (j >= tsc.numberValues || !RMAConst.isValidValue(tsc.values[j]))
				return null;
			values[k] = tsc.values[j];
		}
		return values;
	}

	/** Stops the compute at its next step. */
	private class CancelCallback implements RMIComputeCanceledCallback
	{
		public void computeCanceled()
		{
			_canceled = true;
		}
	}
}

// Stand-in for the simulation host's compute options: the plug-in options with the simulation, its numbers and random seeds.
package hec2.wat.model;

import hec.model.RunTimeWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Filled by WatSimOptions for each model alternative of a simulation compute. The realization
 * number is -1 outside a risk-analysis compute, like the lifecycle and event numbers; in one
 * (FrmSimulation) realizations count from 0, lifecycles and events from 1. The random values are
 * the seeds of the realization, the lifecycle and the event.
 */
public class ComputeOptions extends hec2.plugin.model.ComputeOptions
{
	private String _simulationName;
	private RunTimeWindow _simulationTimeWindow;
	private int _currentRealizationNumber = -1;
	private int _numberLifecycles = 1;
	private int _initialLifecycleNumber = 1;
	private int _yearsInLifeCycle = 1;
	private double _realizationRandom;
	private double _lifeCycleRandom;
	private double _eventRandom;
	private List<RunTimeWindow> _eventList = new ArrayList<>();
	private boolean _modelFirstTime = true;

	public String getSimulationName()
	{
		return _simulationName;
	}

	public void setSimulationName(String name)
	{
		_simulationName = name;
	}

	/** The time window of the whole simulation (a lifecycle's window in a risk-analysis compute). */
	public RunTimeWindow getSimulationTimeWindow()
	{
		return _simulationTimeWindow;
	}

	public void setSimulationTimeWindow(RunTimeWindow rtw)
	{
		_simulationTimeWindow = rtw;
	}

	public int getCurrentRealizationNumber()
	{
		return _currentRealizationNumber;
	}

	public void setCurrentRealizationNumber(int number)
	{
		_currentRealizationNumber = number;
	}

	public int getNumberLifecycles()
	{
		return _numberLifecycles;
	}

	public void setNumberLifecycles(int number)
	{
		_numberLifecycles = number;
	}

	public int getInitialLifecycleNumber()
	{
		return _initialLifecycleNumber;
	}

	public void setInitialLifecycleNumber(int number)
	{
		_initialLifecycleNumber = number;
	}

	public int getYearsInLifeCycle()
	{
		return _yearsInLifeCycle;
	}

	public void setYearsInLifeCycle(int years)
	{
		_yearsInLifeCycle = years;
	}

	public double getRealizationRandom()
	{
		return _realizationRandom;
	}

	public double getLifeCycleRandom()
	{
		return _lifeCycleRandom;
	}

	public double getEventRandom()
	{
		return _eventRandom;
	}

	public void setRandoms(double realization, double lifeCycle, double event)
	{
		_realizationRandom = realization;
		_lifeCycleRandom = lifeCycle;
		_eventRandom = event;
	}

	/** The time windows of the events of the lifecycle, as the event sampler left them. */
	public List<RunTimeWindow> getEventList()
	{
		return _eventList;
	}

	public void setEventList(List<RunTimeWindow> events)
	{
		_eventList = events == null ? new ArrayList<>() : events;
	}

	/** Whether this is the model's first compute of the lifecycle (of the simulation, outside a risk-analysis compute). */
	public boolean isModelFirstTime()
	{
		return _modelFirstTime;
	}

	public void setModelFirstTime(boolean first)
	{
		_modelFirstTime = first;
	}

	/** Whether the model computes even when its results are newer than its inputs: always, as this host keeps no record of what is up to date. */
	public boolean shouldForceCompute()
	{
		return true;
	}

	public ComputeOptions clone()
	{
		ComputeOptions co = (ComputeOptions) super.clone();
		co._simulationTimeWindow = _simulationTimeWindow == null ? null : _simulationTimeWindow.clone();
		co._eventList = new ArrayList<>(_eventList);
		return co;
	}
}

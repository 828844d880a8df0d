// Stand-in for the host's time step of a model alternative: the step a model computes at and how many steps it looks back before the start.
package hec2.plugin.java;

public class TimeStepInfo
{
	private final int _timeStep;
	private final int _lookbackLength;

	/**
	 * @param timeStep the time step in minutes
	 * @param lookbackLength the number of time steps of the lookback
	 */
	public TimeStepInfo(int timeStep, int lookbackLength)
	{
		_timeStep = timeStep;
		_lookbackLength = lookbackLength;
	}

	/** The time step in minutes. */
	public int getTimeStep()
	{
		return _timeStep;
	}

	/** The number of time steps of the lookback. */
	public int getLookbackLength()
	{
		return _lookbackLength;
	}
}

package hec2.wat.plugin.pm.aep.model;

/**
 * One AEP location: the name of the computation point and its target stage, either given here
 * as a value or linked to a paired data record of stages per life cycle.
 */
public class AepLoc
{
	private String _locName;
	private boolean _targetStageLinked;
	private double _targetStageValue;

	public AepLoc(String locName)
	{
		_locName = locName;
		// A new location starts linked to its paired data record; its target stage value stays 0
		// until set.
		_targetStageLinked = true;
	}

	public String getLocName()
	{
		return _locName;
	}

	public boolean isTargetStageLinked()
	{
		return _targetStageLinked;
	}

	public void setTargetStageLinked(boolean linked)
	{
		_targetStageLinked = linked;
	}

	public double getTargetStageValue()
	{
		return _targetStageValue;
	}

	public void setTargetStageValue(double value)
	{
		_targetStageValue = value;
	}

	public String toString()
	{
		return _locName;
	}
}

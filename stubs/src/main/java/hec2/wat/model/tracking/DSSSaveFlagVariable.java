// Stand-in for the simulation host's save-flag variable computed from a DSS record.
package hec2.wat.model.tracking;

public class DSSSaveFlagVariable extends SaveFlagVariable
{
	private String _statistic = "Max";

	/** The statistic of the record's values the variable takes: Max, Min, Mean or Sum. */
	public String getStatistic()
	{
		return _statistic;
	}

	public void setStatistic(String statistic)
	{
		_statistic = statistic;
	}
}

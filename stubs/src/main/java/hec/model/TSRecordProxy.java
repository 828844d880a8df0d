// Stand-in for the model library's time-series record proxy: a time series that a network takes in or gives out, before it is bound to data.
package hec.model;

public class TSRecordProxy extends AbstractTSRecord
{
	public TSRecordProxy(String name, int variableId)
	{
		_name = name;
		_variableId = variableId;
	}

	public String toString()
	{
		return _name + " " + _variableId;
	}
}

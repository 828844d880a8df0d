// Stand-in for the model library's interface of a set of time-series records.
package hec.model;

import java.util.Vector;

public interface ITSDataSet
{
	Vector<TSRecord> getTSRecords();

	TSRecord getTSRecord(String name, int variableId);
}

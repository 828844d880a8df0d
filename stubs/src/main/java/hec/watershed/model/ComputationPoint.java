// Stand-in for the watershed model's computation point: a named place where the models' results are kept.
package hec.watershed.model;

import hec.model.DataStruct;

public class ComputationPoint extends DataStruct
{
	public ComputationPoint(String name)
	{
		setName(name);
	}

	public String toString()
	{
		return getName();
	}
}

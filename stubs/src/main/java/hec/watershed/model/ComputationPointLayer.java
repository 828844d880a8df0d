// Stand-in for the watershed model's layer of computation points: a named group of the points.
package hec.watershed.model;

import hec.model.DataStruct;

import java.util.ArrayList;
import java.util.List;

public class ComputationPointLayer extends DataStruct
{
	private final List<ComputationPoint> _compPts = new ArrayList<>();

	public ComputationPointLayer(String name)
	{
		setName(name);
	}

	public List<ComputationPoint> getCompPts()
	{
		return _compPts;
	}
}

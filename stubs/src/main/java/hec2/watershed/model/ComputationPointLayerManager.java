// Stand-in for the host's list of a study's computation point layers.
package hec2.watershed.model;

import hec.watershed.model.ComputationPointLayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ComputationPointLayerManager extends StudyManager
{
	public ComputationPointLayerManager()
	{
		super("ComputationPointLayer");
	}

	/** @param sorted whether in the order of their names, else as added */
	public List<ComputationPointLayer> getCompPointLayers(boolean sorted)
	{
		List<ComputationPointLayer> layers = new ArrayList<>();
		for (Object o : getObjectArray())
			layers.add((ComputationPointLayer) o);
		if (sorted)
			layers.sort(Comparator.comparing(ComputationPointLayer::getName));
		return layers;
	}
}

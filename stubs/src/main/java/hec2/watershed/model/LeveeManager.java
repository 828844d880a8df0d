// Stand-in for the host's levee list of a study: the levees by name.
package hec2.watershed.model;

import hec.watershed.model.Levee;

import java.util.ArrayList;
import java.util.List;

public class LeveeManager
{
	private final List<Levee> _levees = new ArrayList<Levee>();

	public List<Levee> getLevees()
	{
		return _levees;
	}

	/** The levee of the name, or null. */
	public Levee getLevee(String name)
	{
		for (Levee l : _levees)
			if (l.getName().equals(name))
				return l;
		return null;
	}

	public void addLevee(Levee levee)
	{
		_levees.add(levee);
	}

	public void removeLevee(Levee levee)
	{
		_levees.remove(levee);
	}
}

// Stand-in for the watershed model's condition: a named state of the watershed that plug-ins may keep alternatives for.
package hec.watershed.model;

import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

public class Condition extends NamedType
{
	private final List<Object> _projects = new ArrayList<>();

	/** The condition's projects (levees, reservoirs and the like). */
	public List getProjects()
	{
		return _projects;
	}
}

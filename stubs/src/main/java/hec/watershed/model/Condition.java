// Stand-in for the watershed model's condition: a named state of the watershed that plug-ins may keep alternatives for.
package hec.watershed.model;

import hec.model.DataStruct;

import java.util.ArrayList;
import java.util.List;

public class Condition extends DataStruct
{
	private final List<Object> _projects = new ArrayList<>();

	/** The condition's projects (levees, reservoirs and the like). */
	public List getProjects()
	{
		return _projects;
	}

	/** Whether the condition is the study's own (its base state), which has no schematic of its own; this host keeps no such condition. */
	public boolean isStudyCondition()
	{
		return false;
	}
}

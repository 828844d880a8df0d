// Stand-in for the watershed study's condition manager: the study's conditions and the one current.
package hec2.watershed.model;

import hec.watershed.model.Condition;

public class ConditionManager extends StudyManager
{
	private Condition _current;

	public ConditionManager()
	{
		super("Condition");
	}

	/** The current condition; the first when none was set; null when there is none. */
	public Condition getCurrentCondition()
	{
		if (_current == null && getObjectCount() > 0)
			return (Condition) getObjectArray()[0];
		return _current;
	}

	public void setCurrentCondition(Condition condition)
	{
		_current = condition;
	}
}

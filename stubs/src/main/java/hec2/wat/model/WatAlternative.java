// Stand-in for the simulation host's alternative of the watershed: the condition whose projects its models see.
package hec2.wat.model;

import hec.lang.NamedType;
import hec.watershed.model.Condition;

public class WatAlternative extends NamedType
{
	private final Condition _condition = new Condition();

	public Condition getCondition()
	{
		return _condition;
	}
}

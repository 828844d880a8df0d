// Stand-in for the simulation host's schematic manager: the map schematic of one condition of the watershed, on its stream alignment.
package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.StreamAlignmentContainer;

import hec.watershed.model.Condition;

import hec2.watershed.model.ConditionManager;

import org.jdom.Document;
import org.jdom.Element;

/** Its file: a Schematic element with the attributes condition and alignment (their names). */
public class SchematicManager extends AbstractXMLManager
{
	private ConditionManager _conditions;
	private Condition _condition;
	private StreamAlignmentContainer _alignment;
	private String _conditionName;

	public SchematicManager()
	{
	}

	public SchematicManager(ConditionManager conditions, Condition condition)
	{
		_conditions = conditions;
		setCondition(condition);
		setName(condition.getName());
	}

	/** The condition; found by name among the conditions when the schematic was read. */
	public Condition getCondition()
	{
		if (_condition == null && _conditions != null && _conditionName != null)
			_condition = (Condition) _conditions.getObject(_conditionName);
		return _condition;
	}

	public void setCondition(Condition condition)
	{
		_condition = condition;
		_conditionName = condition == null ? null : condition.getName();
	}

	public StreamAlignmentContainer getAlignment()
	{
		return _alignment;
	}

	public void setAlignment(StreamAlignmentContainer alignment)
	{
		_alignment = alignment;
	}

	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
			return false;
		_conditionName = doc.getRootElement().getAttributeValue("condition");
		return true;
	}

	public boolean saveData(RmaFile file)
	{
		Element root = new Element("Schematic");
		root.setAttribute("name", getName());
		if (_conditionName != null)
			root.setAttribute("condition", _conditionName);
		if (_alignment != null)
			root.setAttribute("alignment", _alignment.getName());
		return writeXMLFile(new Document(root), file);
	}
}

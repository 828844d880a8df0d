// Stand-in for the simulation host's program order manager: the order of the plug-ins' models in a simulation, kept in the project.
package hec2.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/** Its file: a ProgramOrder element holding an Item element (attribute name) for each model, in order. */
public class ProgramOrderManager extends AbstractXMLManager
{
	private final List<String> _names = new ArrayList<>();

	protected boolean loadDocument(Document doc)
	{
		_names.clear();
		if (doc == null)
			return false;
		for (Object o : doc.getRootElement().getChildren("Item"))
			_names.add(((Element) o).getAttributeValue("name"));
		return true;
	}

	public boolean saveData(RmaFile file)
	{
		Element root = new Element("ProgramOrder");
		for (String name : _names)
			root.addContent(new Element("Item").setAttribute("name", name));
		return writeXMLFile(new Document(root), file);
	}
}

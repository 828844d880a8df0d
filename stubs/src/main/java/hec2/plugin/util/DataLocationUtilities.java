// Stand-in for the host's helpers that keep a plug-in's data locations in its XML.
package hec2.plugin.util;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

import org.jdom.Element;

/**
 * The input locations are kept as DataLocation elements (each written by its toXML) in a
 * DataLocations element, the output locations in an OutputDataLocations element.
 */
public class DataLocationUtilities
{
	/** A data location of the class that the element's Class attribute names (DataLocation when it names none that can be made). */
	public static DataLocation createDataLocation(Element elem)
	{
		String cls = elem.getAttributeValue("Class");
		if (cls != null)
		{
			try
			{
				return (DataLocation) Class.forName(cls).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException | ClassCastException e)
			{
				System.out.println("createDataLocation:cannot make " + cls + ": " + e);
			}
		}
		return new DataLocation();
	}

	public static void saveDataLocations(Element parent, List<DataLocation> locations)
	{
		save(parent, "DataLocations", locations);
	}

	public static void saveOutputDataLocations(Element parent, List<DataLocation> locations)
	{
		save(parent, "OutputDataLocations", locations);
	}

	/** Adds the locations kept in the element to the list, each given the model alternative when there is one. */
	public static void loadDataLocations(Element parent, List<DataLocation> locations, ModelAlternative modelAlt)
	{
		load(parent, "DataLocations", locations, modelAlt);
	}

	public static void loadOutputDataLocations(Element parent, List<DataLocation> locations, ModelAlternative modelAlt)
	{
		load(parent, "OutputDataLocations", locations, modelAlt);
	}

	private static void save(Element parent, String name, List<DataLocation> locations)
	{
		Element elem = new Element(name);
		for (DataLocation dl : locations)
		{
			if (dl != null)
				dl.toXML(elem);
		}
		parent.addContent(elem);
	}

	private static void load(Element parent, String name, List<DataLocation> locations, ModelAlternative modelAlt)
	{
		Element elem = parent == null ? null : parent.getChild(name);
		if (elem == null)
			return;
		for (Object o : elem.getChildren("DataLocation"))
		{
			Element child = (Element) o;
			DataLocation dl = createDataLocation(child);
			if (dl.fromXML(child))
			{
				if (modelAlt != null)
					dl.setModelAlternative(modelAlt);
				locations.add(dl);
			}
		}
	}
}

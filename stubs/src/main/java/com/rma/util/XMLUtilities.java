// Stand-in for the framework's XML helpers over jdom 1.x: typed attribute reads, documents, named types.
package com.rma.util;

import com.rma.io.RmaFile;

import hec.lang.NamedType;
import hec.map.WorldLine;
import hec.map.WorldPt;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLUtilities
{
	/** The attribute as an int, or the default when it is missing or not a number. */
	public static int getAttributeValueAsInt(Element elem, String name, int defaultValue)
	{
		String value = elem == null ? null : elem.getAttributeValue(name);
		try
		{
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** The attribute as a double, or the default when it is missing or not a number. */
	public static double getAttributeValueAsDouble(Element elem, String name, double defaultValue)
	{
		String value = elem == null ? null : elem.getAttributeValue(name);
		try
		{
			return value == null ? defaultValue : Double.parseDouble(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** The text of the named child, or the default when there is no such child. */
	public static String getChildElementAsString(Element elem, String name, String defaultValue)
	{
		Element child = elem == null ? null : elem.getChild(name);
		return child == null ? defaultValue : child.getText();
	}

	/** Adds a child of the name whose text is the value; the getChildElementAs methods read it back. */
	public static void saveChildElement(Element parent, String name, String value)
	{
		Element child = new Element(name);
		child.setText(value);
		parent.addContent(child);
	}

	public static void saveChildElement(Element parent, String name, double value)
	{
		saveChildElement(parent, name, String.valueOf(value));
	}

	public static void saveChildElement(Element parent, String name, boolean value)
	{
		saveChildElement(parent, name, String.valueOf(value));
	}

	/** The text of the named child as a boolean, or the default when there is no such child. */
	public static boolean getChildElementAsBoolean(Element elem, String name, boolean defaultValue)
	{
		String value = getChildElementAsString(elem, name, null);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/** The text of the named child as an int, or the default when there is no such child or it is not a number. */
	public static int getChildElementAsInt(Element elem, String name, int defaultValue)
	{
		return (int) getChildElementAsDouble(elem, name, defaultValue);
	}

	/** The text of the named child as a double, or the default when there is no such child or it is not a number. */
	public static double getChildElementAsDouble(Element elem, String name, double defaultValue)
	{
		String value = getChildElementAsString(elem, name, null);
		try
		{
			return value == null ? defaultValue : Double.parseDouble(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** Writes the document, indented, to the file (making its folder); false when it cannot be written. */
	public static boolean saveDocument(Document doc, RmaFile file)
	{
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		try (Writer writer = new FileWriter(file))
		{
			new XMLOutputter(Format.getPrettyFormat()).output(doc, writer);
			return true;
		}
		catch (Exception e)
		{
			System.out.println("saveDocument:" + e);
			return false;
		}
	}

	/** Parses a whole XML document; null when it cannot be read or parsed. */
	public static Document loadDocument(Reader reader)
	{
		try
		{
			return new SAXBuilder().build(reader);
		}
		catch (Exception e)
		{
			System.out.println("loadDocument:" + e);
			return null;
		}
	}

	/** Writes the name as an attribute and the description as a child element. */
	public static void saveNamedType(Element elem, NamedType nt)
	{
		elem.setAttribute("Name", nt.getName() == null ? "" : nt.getName());
		Element desc = new Element("Description");
		desc.setText(nt.getDescription() == null ? "" : nt.getDescription());
		elem.addContent(desc);
	}

	/** Reads back what saveNamedType wrote. */
	public static void loadNamedType(Element elem, NamedType nt)
	{
		String name = elem.getAttributeValue("Name");
		if (name != null)
		{
			nt.setName(name);
		}
		String desc = elem.getChildText("Description");
		if (desc != null)
		{
			nt.setDescription(desc);
		}
	}

	/** The attribute as a boolean ("true" in any case), or the default when it is missing. */
	public static boolean getAttributeValueAsBoolean(Element elem, String name, boolean defaultValue)
	{
		String value = elem == null ? null : elem.getAttributeValue(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/** Parses the XML file; null when it is missing or cannot be parsed. */
	public static Document loadDocument(RmaFile file)
	{
		if (file == null || !file.isFile())
		{
			return null;
		}
		try (Reader reader = new FileReader(file))
		{
			return loadDocument(reader);
		}
		catch (Exception e)
		{
			System.out.println("loadDocument:" + e);
			return null;
		}
	}

	/** Parses a document given as XML text; null when it cannot be parsed. */
	public static Document loadDocument(String xml)
	{
		return xml == null ? null : loadDocument(new StringReader(xml));
	}

	/** Adds a child element of the name whose text is the value. */
	public static void addChildContent(Element parent, String name, Object value)
	{
		Element child = new Element(name);
		child.setText(String.valueOf(value));
		parent.addContent(child);
	}

	/** Writes the line's points as a WorldLine child of Point elements with X and Y attributes. */
	public static void saveWorldLine(Element elem, WorldLine line)
	{
		Element lineElem = new Element("WorldLine");
		for (int i = 0; line != null && i < line.pts.size(); i++)
		{
			Element pt = new Element("Point");
			pt.setAttribute("X", String.valueOf(line.pts.get(i).e));
			pt.setAttribute("Y", String.valueOf(line.pts.get(i).n));
			lineElem.addContent(pt);
		}
		elem.addContent(lineElem);
	}

	/** Adds to the line the points that saveWorldLine wrote. */
	public static void loadWorldLine(Element elem, WorldLine line)
	{
		Element lineElem = elem.getChild("WorldLine");
		if (lineElem == null)
		{
			return;
		}
		for (Object o : lineElem.getChildren("Point"))
		{
			Element pt = (Element) o;
			line.pts.add(new WorldPt(getAttributeValueAsDouble(pt, "X", 0), getAttributeValueAsDouble(pt, "Y", 0)));
		}
	}
}

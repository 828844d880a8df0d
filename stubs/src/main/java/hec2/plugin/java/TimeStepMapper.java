// Stand-in for the host's map of model alternatives to their time steps, kept in a file of the host's project.
package hec2.plugin.java;

import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec2.plugin.model.ModelAlternative;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The file is TimeStepMapping.xml in the project's folder: a TimeStepMapping element holding an
 * Alternative element (Program, Name, TimeStep in minutes, LookbackLength in steps) per alternative.
 */
public class TimeStepMapper
{
	public static final String FILENAME = "TimeStepMapping.xml";

	private final Map<String, TimeStepInfo> _mappings = new LinkedHashMap<>();
	private File _file;

	/** Reads the project's mappings; none for a null project or one without the file. */
	public void setProject(Project project)
	{
		_mappings.clear();
		_file = project == null ? null : new File(project.getProjectDirectory(), FILENAME);
		if (_file == null || !_file.exists())
		{
			return;
		}
		try (Reader r = new FileReader(_file))
		{
			Document doc = XMLUtilities.loadDocument(r);
			if (doc == null)
			{
				return;
			}
			for (Object o : doc.getRootElement().getChildren("Alternative"))
			{
				Element e = (Element) o;
				_mappings.put(key(e.getAttributeValue("Program"), e.getAttributeValue("Name")),
					new TimeStepInfo(XMLUtilities.getAttributeValueAsInt(e, "TimeStep", 0), XMLUtilities.getAttributeValueAsInt(e, "LookbackLength", 0)));
			}
		}
		catch (IOException e)
		{
			System.out.println("TimeStepMapper.setProject:" + _file + " " + e);
		}
	}

	/** The alternative's time step; null when it has none. */
	public TimeStepInfo getMapping(ModelAlternative malt)
	{
		return malt == null ? null : _mappings.get(key(malt.getProgram(), malt.getName()));
	}

	/** Null info removes the alternative's time step. */
	public void setTimeStepInfo(ModelAlternative malt, TimeStepInfo tsi)
	{
		if (tsi == null)
		{
			_mappings.remove(key(malt.getProgram(), malt.getName()));
			return;
		}
		_mappings.put(key(malt.getProgram(), malt.getName()), tsi);
	}

	/** Writes the mappings to the project's file; nothing without a project. */
	public boolean save()
	{
		if (_file == null)
		{
			return false;
		}
		Element root = new Element("TimeStepMapping");
		for (Map.Entry<String, TimeStepInfo> m : _mappings.entrySet())
		{
			String[] programName = m.getKey().split("\n", 2);
			Element e = new Element("Alternative");
			e.setAttribute("Program", programName[0]);
			e.setAttribute("Name", programName[1]);
			e.setAttribute("TimeStep", String.valueOf(m.getValue().getTimeStep()));
			e.setAttribute("LookbackLength", String.valueOf(m.getValue().getLookbackLength()));
			root.addContent(e);
		}
		try (Writer w = new FileWriter(_file))
		{
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), w);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("TimeStepMapper.save:" + _file + " " + e);
			return false;
		}
	}

	private static String key(String program, String name)
	{
		return program + "\n" + name;
	}
}

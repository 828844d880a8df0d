package hec2.wat.plugin.ras;

import com.rma.client.Browser;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.OutputVariableImpl;

import java.awt.Color;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.util.RMAIO;

/**
 * The XML messages that RasPluginClient and RasPluginServerImpl exchange. A request is a Request
 * element whose Command attribute is a RasCommandType and whose Source names the sender; its
 * children carry what the command needs (ProjectName, ProjectDirectory, ModelAlternative, ...).
 * The reply is a Response element with the same Command, the Status (a CommandStatus) and Reason,
 * and what the command answers.
 * <p>
 * The project is named by ProjectName and ProjectDirectory, the RAS folder of the project
 * (&lt;project&gt;/ras). A model alternative is a ModelAlternative element (Name and Program
 * attributes, Description and Filename children) holding its ComputeOptions when it has them.
 */
public class XmlPluginUtils
{
	/** The colour of the messages of a failed command. */
	public static final Color ERROR_COLOR = Color.RED;
	/** The folder under a project where its RAS files are. */
	private static final String RAS_DIR = "ras";

	/** The name of the program that sends the messages built here. */
	private final String _source;

	/**
	 * The source is written as the Source attribute of every request and reply built here.
	 */
	public XmlPluginUtils(String source)
	{
		_source = source;
	}

	/**
	 * Children are added by the caller; the command is taken as given, not checked against
	 * RasCommandType.
	 */
	public Document createRequestDocument(String command)
	{
		Element root = new Element("Request");
		root.setAttribute("Command", command);
		root.setAttribute("Source", _source);
		return new Document(root);
	}

	/** The reply to the request, for its command. */
	public Document createResponseDocument(Document request)
	{
		Element root = new Element("Response");
		// A request with no command gives the reply the Command text "null".
		root.setAttribute("Command", String.valueOf(getCommand(request)));
		root.setAttribute("Source", _source);
		return new Document(root);
	}

	/** The command of a request or reply; null when there is none. */
	public String getCommand(Document doc)
	{
		return doc == null ? null : doc.getRootElement().getAttributeValue("Command");
	}

	public String getXmlString(Document doc)
	{
		// Compact format puts the whole message on one line, without indentation, and normalizes
		// whitespace in text.
		return new XMLOutputter(Format.getCompactFormat()).outputString(doc);
	}

	/** Sets the reply's status and its reason, replacing those set before. */
	public void addResponseStatus(Document response, CommandStatus status, String reason)
	{
		Element root = response.getRootElement();
		// Removing both first keeps a single Status and Reason even when this is called again.
		// Reading takes only the first Status.
		root.removeChildren("Status");
		root.removeChildren("Reason");
		XMLUtilities.addChildContent(root, "Status", status);
		// Reason is always written, so a null reason reads back as "".
		XMLUtilities.addChildContent(root, "Reason", reason == null ? "" : reason);
	}

	public boolean getReturnStatusAsBoolean(Document response)
	{
		return getReturnStatusAsBoolean(response, true);
	}

	/**
	 * Whether the command succeeded; a failure's reason goes to the message area (or, with no
	 * window, to the output) when asked.
	 *
	 * @param reportFailure whether to show the reason of a failure
	 */
	public boolean getReturnStatusAsBoolean(Document response, boolean reportFailure)
	{
		if (response == null)
			return false;
		Element root = response.getRootElement();
		// Only the exact name of CommandStatus.Ok, after trimming, counts as success. A missing
		// Status or any other value is a failure.
		if (CommandStatus.Ok.name().equals(root.getChildTextTrim("Status")))
			return true;
		if (reportFailure)
		{
			String text = getCommand(response) + " failed: " + getReturnReason(response);
			// With no browser frame, as in a compute server without a window, the reason goes to
			// standard output.
			if (Browser.getBrowserFrame() != null)
				Browser.getBrowserFrame().addMessage(new Message(text, ERROR_COLOR));
			else
				System.out.println(text);
		}
		return false;
	}

	/** The reason the reply gives for its status; "" when it gives none. */
	public String getReturnReason(Document response)
	{
		// A null reply and a reply without a Reason both give "".
		String reason = response == null ? null : response.getRootElement().getChildText("Reason");
		return reason == null ? "" : reason;
	}

	/** Names the project: its name and its RAS folder. */
	public void addProject(Element root, Project proj)
	{
		XMLUtilities.addChildContent(root, "ProjectName", proj.getName());
		// The folder sent is the RAS subfolder, so a project in <dir> sends <dir>/ras.
		XMLUtilities.addChildContent(root, "ProjectDirectory", RMAIO.concatPath(proj.getProjectDirectory(), RAS_DIR));
	}

	/** Names the project that is open; nothing when none is. */
	public void addCurrentProject(Element root)
	{
		Project proj = Project.getCurrentProject();
		// A current project for which isNoProject is true is left out too.
		if (proj != null && !proj.isNoProject())
			addProject(root, proj);
	}

	public String getProjectName(Element root)
	{
		return root.getChildText("ProjectName");
	}

	/** The RAS folder of the project the request names. */
	public String getProjectDirectory(Element root)
	{
		return root.getChildText("ProjectDirectory");
	}

	/** Adds the model alternative, with its compute options when it has them. */
	public void addModelAlt(ModelAlternative modelAlt, Element root)
	{
		Element elem = new Element("ModelAlternative");
		// A null name is written as the text "null", and getModelAlt reads it back as that text.
		elem.setAttribute("Name", String.valueOf(modelAlt.getName()));
		if (modelAlt.getProgram() != null)
			elem.setAttribute("Program", modelAlt.getProgram());
		if (modelAlt.getDescription() != null)
			XMLUtilities.addChildContent(elem, "Description", modelAlt.getDescription());
		if (modelAlt.getFilename() != null)
			XMLUtilities.addChildContent(elem, "Filename", modelAlt.getFilename());
		// This is false for null options and for options of any other class, which are not sent.
		if (modelAlt.getComputeOptions() instanceof ComputeOptions)
			addComputeOptions(elem, (ComputeOptions) modelAlt.getComputeOptions());
		root.addContent(elem);
	}

	/**
	 * The model alternative of the request, with its compute options (its own, else those the
	 * request carries beside it); null when the request names none.
	 */
	public ModelAlternative getModelAlt(Element root)
	{
		Element elem = root.getChild("ModelAlternative");
		if (elem == null)
			return null;
		// A missing Program attribute leaves the program null.
		ModelAlternative modelAlt = new ModelAlternative(elem.getAttributeValue("Name"), elem.getAttributeValue("Program"));
		modelAlt.setDescription(elem.getChildText("Description"));
		modelAlt.setFilename(elem.getChildText("Filename"));
		ComputeOptions co = getComputeOptions(elem);
		// The alternative's own options win. Otherwise the ComputeOptions written beside the
		// ModelAlternative at request level are used.
		modelAlt.setComputeOptions(co != null ? co : getComputeOptions(root));
		return modelAlt;
	}

	/** Adds the options of a compute: run folder, DSS file, F part, time window and the risk-analysis numbers. */
	public void addComputeOptions(Element root, ComputeOptions co)
	{
		// Null options write no element, so getComputeOptions returns null for them.
		if (co == null)
			return;
		Element elem = new Element("ComputeOptions");
		set(elem, "RunDirectory", co.getRunDirectory());
		set(elem, "DssFilename", co.getDssFilename());
		set(elem, "Fpart", co.getFpart());
		set(elem, "SimulationName", co.getSimulationName());
		RunTimeWindow rtw = co.getRunTimeWindow();
		// The window is written only with both ends. The reader builds one only when it finds both
		// Start and End.
		if (rtw != null && rtw.getStartTime() != null && rtw.getEndTime() != null)
		{
			elem.setAttribute("Start", String.valueOf(rtw.getStartTime().value()));
			elem.setAttribute("End", String.valueOf(rtw.getEndTime().value()));
		}
		// These four are always written. The reader gives -1 for a missing count and false for a
		// missing FrmCompute.
		elem.setAttribute("FrmCompute", String.valueOf(co.isFrmCompute()));
		elem.setAttribute("Realization", String.valueOf(co.getCurrentRealizationNumber()));
		elem.setAttribute("Lifecycle", String.valueOf(co.getCurrentLifecycleNumber()));
		elem.setAttribute("Event", String.valueOf(co.getCurrentEventNumber()));
		root.addContent(elem);
	}

	private static void set(Element elem, String name, String value)
	{
		// A null value leaves the attribute out, and it then reads back as null.
		if (value != null)
			elem.setAttribute(name, value);
	}

	/** The compute options that addComputeOptions wrote under the element; null when there are none. */
	private static ComputeOptions getComputeOptions(Element parent)
	{
		Element elem = parent.getChild("ComputeOptions");
		if (elem == null)
			return null;
		ComputeOptions co = new ComputeOptions();
		co.setRunDirectory(elem.getAttributeValue("RunDirectory"));
		co.setDssFilename(elem.getAttributeValue("DssFilename"));
		co.setFpart(elem.getAttributeValue("Fpart"));
		co.setSimulationName(elem.getAttributeValue("SimulationName"));
		if (elem.getAttributeValue("Start") != null && elem.getAttributeValue("End") != null)
		{
			// A Start or End that is not an int reads as 0.
			HecTime start = new HecTime(XMLUtilities.getAttributeValueAsInt(elem, "Start", 0));
			HecTime end = new HecTime(XMLUtilities.getAttributeValueAsInt(elem, "End", 0));
			co.setRunTimeWindow(new RunTimeWindow(start, end, null));
		}
		// A missing or non-"true" attribute gives false.
		co.setFrmCompute(Boolean.parseBoolean(elem.getAttributeValue("FrmCompute")));
		co.setCurrentRealizationNumber(XMLUtilities.getAttributeValueAsInt(elem, "Realization", -1));
		co.setCurrentLifecycleNumber(XMLUtilities.getAttributeValueAsInt(elem, "Lifecycle", -1));
		co.setCurrentEventNumber(XMLUtilities.getAttributeValueAsInt(elem, "Event", -1));
		return co;
	}

	/** An OutputVariable element: Name, Description, ParamId, Units and, once computed, Value. */
	public Element storeOutputVariable(OutputVariable ovar)
	{
		Element elem = new Element("OutputVariable");
		XMLUtilities.addChildContent(elem, "Name", ovar.getName());
		if (ovar.getDescription() != null)
			XMLUtilities.addChildContent(elem, "Description", ovar.getDescription());
		// Only an OutputVariableImpl writes ParamId, Units and Value. Any other variable reads
		// back with ParamId 0 and no value.
		if (ovar instanceof OutputVariableImpl)
		{
			OutputVariableImpl impl = (OutputVariableImpl) ovar;
			XMLUtilities.addChildContent(elem, "ParamId", impl.getParamId());
			if (impl.getUnits() != null)
				XMLUtilities.addChildContent(elem, "Units", impl.getUnits());
			// Value is left out until computed, and the reader then leaves the value unset.
			if (impl.getValue() != null)
				XMLUtilities.addChildContent(elem, "Value", impl.getValue());
		}
		return elem;
	}

	/**
	 * The output variable that storeOutputVariable wrote, of the plug-in named; null for an
	 * element without a name.
	 */
	public OutputVariableImpl retrieveOutputVariable(Element elem, String pluginName)
	{
		String name = elem.getChildText("Name");
		// The name is the one required child.
		if (name == null)
			return null;
		OutputVariableImpl ovar = new OutputVariableImpl();
		ovar.setName(name);
		ovar.setDescription(elem.getChildText("Description"));
		// A missing ParamId reads as 0.
		ovar.setParamId(XMLUtilities.getChildElementAsInt(elem, "ParamId", 0));
		ovar.setUnits(elem.getChildText("Units"));
		// The plug-in name is not in the element; the caller supplies it.
		ovar.setPlugin(pluginName);
		if (elem.getChild("Value") != null)
			ovar.setValue(XMLUtilities.getChildElementAsDouble(elem, "Value", Double.NEGATIVE_INFINITY));
		return ovar;
	}
}

/*
 * Checks that messages survive a trip between a client instance and a server instance of
 * XmlPluginUtils. Each document is built by one side, written to an XML string with getXmlString,
 * parsed again with XMLUtilities.loadDocument, and read by the other side. The tests cover command
 * requests with their replies and status, model alternatives with or without compute options, and
 * output variables before and after a value is set.
 */
package hec2.wat.plugin.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.OutputVariableImpl;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;

/** The messages of client and server, each written as text and read back as the other side reads it. */
public class XmlPluginUtilsTest
{
	/**
	 * Each side is given its own name; the tests build their own documents, so the two instances
	 * share none.
	 */
	private final XmlPluginUtils _client = new XmlPluginUtils("WAT");
	private final XmlPluginUtils _server = new XmlPluginUtils("RAS");

	/** Every command's request keeps its command; its reply answers that command with its status and reason. */
	@Test
	public void eachCommandAndItsReply()
	{
		// Looping over values() means a command added to the enum is checked with no change here.
		for (RasCommandType type : RasCommandType.values())
		{
			Document request = XMLUtilities.loadDocument(_client.getXmlString(_client.createRequestDocument(type.toString())));
			assertEquals(type.toString(), _server.getCommand(request));
			Document reply = _server.createResponseDocument(request);
			// The reply gets two statuses; the assertions below read back only the second, so the
			// last status added is the one the client sees.
			_server.addResponseStatus(reply, CommandStatus.Failed, "first");
			// Even ordinals expect Ok and odd ones Failed, so both outcomes are read back: ordinal
			// 0 gives Ok, ordinal 1 gives Failed.
			boolean ok = type.ordinal() % 2 == 0;
			_server.addResponseStatus(reply, ok ? CommandStatus.Ok : CommandStatus.Failed, "because " + type);
			Document read = XMLUtilities.loadDocument(_server.getXmlString(reply));
			assertEquals(type.toString(), _client.getCommand(read));
			assertEquals(ok, _client.getReturnStatusAsBoolean(read, false));
			assertEquals("because " + type, _client.getReturnReason(read));
		}
		// With a null document the call returns false, which here is also the default passed in.
		assertFalse(_client.getReturnStatusAsBoolean(null, false));
	}

	/**
	 * A plan with the options of a risk-analysis event compute: the server reads back the
	 * alternative and the options it computes with; a request without options gives none.
	 */
	@Test
	public void modelAlternativeWithComputeOptions()
	{
		ModelAlternative alt = new ModelAlternative("High Flow", "RAS");
		alt.setDescription("15000 cfs");
		alt.setFilename("/p/ras/Creek.p02");
		ComputeOptions co = new ComputeOptions();
		co.setRunDirectory("/p/runs/Risk/Realization 1/Lifecycle 2/Event 3/RAS");
		co.setDssFilename("/p/runs/Risk/Realization 1/Risk.dss");
		co.setFpart("C:000006|Risk:RAS-High Flow");
		// Start and end are later compared by their int value(), not as HecTime objects.
		co.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000, 0100"), new HecTime("31Mar2000, 2400"), null));
		co.setFrmCompute(true);
		co.setCurrentRealizationNumber(1);
		co.setCurrentLifecycleNumber(2);
		co.setCurrentEventNumber(3);
		alt.setComputeOptions(co);
		Document request = _client.createRequestDocument(RasCommandType.Compute.toString());
		_client.addModelAlt(alt, request.getRootElement());

		Element root = XMLUtilities.loadDocument(_client.getXmlString(request)).getRootElement();
		ModelAlternative read = _server.getModelAlt(root);
		assertEquals(alt, read);
		assertEquals("15000 cfs", read.getDescription());
		assertEquals("/p/ras/Creek.p02", read.getFilename());
		ComputeOptions rco = (ComputeOptions)read.getComputeOptions();
		assertEquals(co.getRunDirectory(), rco.getRunDirectory());
		// The DSS file name is read from the alternative itself, not from its options.
		assertEquals(co.getDssFilename(), read.getDssFilename());
		assertEquals("C:000006|Risk:RAS-High Flow", read.getFpart());
		assertEquals(new HecTime("01Jan2000, 0100").value(), rco.getRunTimeWindow().getStartTime().value());
		assertEquals(new HecTime("31Mar2000, 2400").value(), rco.getRunTimeWindow().getEndTime().value());
		assertTrue(rco.isFrmCompute());
		assertEquals(1, rco.getCurrentRealizationNumber());
		assertEquals(2, rco.getCurrentLifecycleNumber());
		assertEquals(3, rco.getCurrentEventNumber());

		Document plain = _client.createRequestDocument(RasCommandType.GetDataLocations.toString());
		_client.addModelAlt(new ModelAlternative("Base", "RAS"), plain.getRootElement());
		// An alternative added without compute options reads back with null options.
		assertNull(_server.getModelAlt(XMLUtilities.loadDocument(_client.getXmlString(plain)).getRootElement()).getComputeOptions());
		// The request's root gives an alternative, but its ModelAlternative child, taken from the
		// unparsed document, gives null.
		assertNull(_server.getModelAlt(plain.getRootElement().getChild("ModelAlternative")));
	}

	/** Output variables go with their parameter and units, and come back with the value computed. */
	@Test
	public void outputVariables()
	{
		OutputVariableImpl ovar = new OutputVariableImpl();
		ovar.setName("White River Upper RS 6000-STAGE");
		ovar.setDescription("/White River Upper/6000/STAGE//1HOUR//");
		ovar.setParamId(2);
		ovar.setUnits("ft");
		// The stored element becomes the root of a new Document so it can be written as text and
		// parsed.
		Element elem = XMLUtilities.loadDocument(_client.getXmlString(new Document(_client.storeOutputVariable(ovar)))).getRootElement();
		// The plugin name is set from the argument at read time; the value stays null until
		// computed.
		OutputVariableImpl read = _server.retrieveOutputVariable(elem, "RAS");
		assertEquals(ovar.getName(), read.getName());
		assertEquals(ovar.getDescription(), read.getDescription());
		assertEquals(2, read.getParamId());
		assertEquals("ft", read.getUnits());
		assertEquals("RAS", read.getPlugin());
		assertNull(read.getValue());

		read.setValue(131.68);
		// This trip passes the element directly, with no string step.
		OutputVariableImpl back = _client.retrieveOutputVariable(_server.storeOutputVariable(read), "RAS");
		assertEquals(131.68, (Double)back.getValue(), 0);
		// An empty OutputVariable element reads as null.
		assertNull(_client.retrieveOutputVariable(new Element("OutputVariable"), "RAS"));
	}
}

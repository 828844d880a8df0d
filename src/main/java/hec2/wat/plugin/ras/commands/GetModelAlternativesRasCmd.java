/*
 * Lists the plans of the RAS project named in the request, one Alternative element each, holding
 * the plan name and its plan file name. The project is opened while the RAS lock is held, so the
 * open and the plan queries run under one lock. Once the lock is taken, it is released on every
 * path: explicitly when the project fails to open, and by the finally block otherwise.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class GetModelAlternativesRasCmd extends AbstractRasCommand
{

	public GetModelAlternativesRasCmd() {
		super(RasCommandType.GetModelAlternatives);
	}

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Element requestRoot = request.getRootElement();
		xmlUtils.getModelAlt(requestRoot);
		Document response = xmlUtils.createResponseDocument(request);
		Element responseRoot = response.getRootElement();
		List<Element> children = new ArrayList<Element>();
		SafeArray[] array = new SafeArray[1];
		try {
			// COM variant type 12 = variant
			array[0] = new SafeArray((short) 12, 0);
		} catch (ComJniException e) {
			System.out.println("getModelAlternatives(RAS): failed to generate SafeArray. Error:" + e);
			e.printStackTrace();
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
			return xmlUtils.getXmlString(response);
		}

		RasWcfUtilities rasUtility = getRasUtility();
		int[] cnt = new int[1];

		// Try to lock RAS for the duration of the command to build alternatives.
		if (!rasUtility.tryLock()) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to get RAS Lock");
			return xmlUtils.getXmlString(response);
		}

		// The project is opened only after the lock is acquired, so another command cannot switch
		// projects between the open and the plan queries.
		String prjName = xmlUtils.getProjectName(requestRoot);
		String prjDir = xmlUtils.getProjectDirectory(requestRoot);
		OpenRasProjectCmd openPrjCmd = new OpenRasProjectCmd();
		try {
			openPrjCmd.openProject(prjName, prjDir, response);
		} catch (OpenProjectException e1) {
			e1.printStackTrace();
			rasUtility.unlock();
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to open Project . Error:" + e1.getMessage());
			return xmlUtils.getXmlString(response);
		}


		int planCount = 0;
		try {
			HECRASController ras = getRas();
			try {
				ras.plan_Names(cnt, array, new boolean[] { true });
			} catch (ComJniException e) {
				System.out.println("getModelAlternatives(RAS):failed to get Plan list. Error " + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to get List of Plans. Error:" + e.getMessage());
				return xmlUtils.getXmlString(response);
			}

			String[] nameArray = new String[1];
			// The count is the size of the returned array, not cnt. It includes entries whose
			// names are null, so the "Found N Plans" message counts those too.
			planCount = array[0].getSize();
			for (int i = 0; i < planCount; i++) {
				try {
					String name = array[0].getString(i);
					// Null names are skipped and produce no Alternative element.
					if (name != null) {
						// create Alternative
						Element alternativeElement = new Element("Alternative");

						// add name element
						Element nameElement = new Element("Name");
						nameElement.setText(name);
						alternativeElement.addContent(nameElement);

						// add filename element
						nameArray[0] = name;
						String file = ras.plan_GetFilename(nameArray);

						Element filenameElement = new Element("Filename");
						filenameElement.setText(file);
						alternativeElement.addContent(filenameElement);

						// add alternative to list
						responseRoot.addContent(alternativeElement);
					}
				} catch (ComJniException e) {
					System.out.println("getModelAlternatives(RAS)failed to get Plan name. " + e);
				}
			}
		} finally {
			rasUtility.unlock();
		}

		xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Found " + planCount + " Plans");
		return xmlUtils.getXmlString(response);
	}
}

/*
 * Handles a request to show the RAS window. doCommand builds a response from the request and, when
 * the request names a model alternative, makes it the current plan. displayRas then shows the
 * window while holding the RAS utility lock and records an Ok or Failed status in the response.
 * The lock is released in a finally block whether the call succeeds or throws.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class DisplayRasCmd extends AbstractRasCommand
{
	public DisplayRasCmd()
	{
		super(RasCommandType.DisplayUserInterface);
	}
	
	/**
	 * Lets a subclass run under another command type while reusing doCommand and displayRas.
	 */
	protected DisplayRasCmd(final RasCommandType cmdType)
	{
		super(cmdType);
	}
	

	@Override
	public String doCommand(final Document request)
	{
		final XmlPluginUtils xmlUtils= getXmlUtilities();

		// create output xml doc
		final Document response= xmlUtils.createResponseDocument(request);
		final Element root= request.getRootElement();

		final ModelAlternative modelAlt = xmlUtils.getModelAlt(root);
		ComputeOptions co = null;
		if (modelAlt != null)
		{
			co = modelAlt.getComputeOptions();
		}
		if (modelAlt != null)
		{
			setCurrentPlan(modelAlt, response);
		}
		// display the model

		return displayRas(response);
	}


	protected String displayRas(final Document response)
	{
		final RasWcfUtilities  rasUtility = getRasUtility();
		final XmlPluginUtils xmlUtils= getXmlUtilities();
		// If the lock is held elsewhere, a Failed response is returned at once without touching
		// RAS, and unlock is never reached because nothing was locked.
		if (!rasUtility.tryLock())
		{
			xmlUtils.addResponseStatus(response,CommandStatus.Failed,"Failed to acquire RAS lock");
			return xmlUtils.getXmlString(response);
		}
		// HECRASController class represents the HEC-RAS controller object. 
		final HECRASController ras= getRas();
		try
		{
			ras.showRas();
			xmlUtils.addResponseStatus(response,CommandStatus.Ok,"");
		}
		catch (final ComJniException e)
		{
			System.out.println("displayApplication(RAS):ComJniException " + e);
			xmlUtils.addResponseStatus(response,CommandStatus.Failed,"Error display RAS window. Error:" + e);
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and on ComJniException alike, so the lock taken above is released
			// before the response is serialized.
			rasUtility.unlock();
		}
		return xmlUtils.getXmlString(response);
	}

}

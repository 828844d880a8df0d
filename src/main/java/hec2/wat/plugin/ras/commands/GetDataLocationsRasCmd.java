/*
 * Returns the input or output data locations of a RAS plan inside the response document. doCommand
 * reads the project name, directory, model alternative and Direction from the request, makes the
 * alternative the current plan, then calls getInputDataLocations or getOutputDataLocations to fill
 * a list through the RAS utility. That list is written under the response root by
 * DataLocationUtilities. While the plan or project file is resolved, the alternative's compute
 * options are cleared and afterwards put back. A missing or unknown direction, a failed plan
 * switch or a null result from RAS each produce a Failed status.
 */
package hec2.wat.plugin.ras.commands;

import com.rma.util.XMLUtilities;

import hec2.model.DataLocation;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class GetDataLocationsRasCmd extends AbstractRasCommand
{

	public GetDataLocationsRasCmd()
	{
		super(RasCommandType.GetDataLocations);
	}

	@Override
	public String doCommand(final Document request)
	{
		final Element root= request.getRootElement();
		final XmlPluginUtils xmlUtils= getXmlUtilities();

		// create output xml doc
		final Document response= xmlUtils.createResponseDocument(request);
		final String projName= xmlUtils.getProjectName(root);

		final String projDir= xmlUtils.getProjectDirectory(root);
		final ModelAlternative modelAlt = xmlUtils.getModelAlt(root);
		// modelAlt is dereferenced without a null check, so the request must carry a model
		// alternative.
		final ComputeOptions co = modelAlt.getComputeOptions();
		// Options are cleared while the plan is set and restored before data locations are
		// fetched.
		modelAlt.setComputeOptions(null);
		String direction = XMLUtilities.getChildElementAsString(root, "Direction",null);
		if(direction == null)
		{
			xmlUtils.addResponseStatus(response,CommandStatus.Failed,"Failed to get DataLocation Direction. Should be either 'Input' or 'Output'");
			return xmlUtils.getXmlString(response);
		}
		
		if(!setCurrentPlan(modelAlt, response))
		{
			xmlUtils.addResponseStatus(response,CommandStatus.Failed,"Failed to set Plan "+modelAlt.getName()+" as the active Plan");
			return xmlUtils.getXmlString(response);
		}
		
		
		final List<DataLocation> list= new ArrayList<DataLocation>();
		modelAlt.setComputeOptions(co);

		// The match is exact and case-sensitive, so "input" falls through to the unknown-direction
		// Failed response.
		if("Input".equals(direction))
		{
			if(getInputDataLocations(list, modelAlt, projName, projDir))
			{
				saveDataLocations(response, list,true);
				// For example, a list of 5 entries gives the message "Retrieved 5 input
				// DataLocations".
				xmlUtils.addResponseStatus(response,CommandStatus.Ok,"Retrieved "+list.size()+ " input DataLocations");
				return xmlUtils.getXmlString(response);
			}
			else
			{
				xmlUtils.addResponseStatus(response,CommandStatus.Failed,"Failed to get DataLocations");
				return xmlUtils.getXmlString(response);
			}
		}
		else if("Output".equals(direction))
		{
				if(getOutputDataLocations(list, modelAlt, projName, projDir))
				{
					saveDataLocations(response, list, false);
					xmlUtils.addResponseStatus(response,CommandStatus.Ok,"Retrieved "+list.size()+ " output DataLocations");
					return xmlUtils.getXmlString(response);
				}
				else
				{
					xmlUtils.addResponseStatus(response,CommandStatus.Failed,"Error retrieving Output Data Locations from RAS");
					return xmlUtils.getXmlString(response);
				}
		}
		else
		{
			xmlUtils.addResponseStatus(response,CommandStatus.Failed,"Unknown DataLocation Direction. Should be either 'Input' or 'Output' got:"+direction);
			return xmlUtils.getXmlString(response);
		}
	}

	/**
	 * Input and output lists go to separate DataLocationUtilities writers, and both writers
	 * receive the response root element.
	 */
	private void saveDataLocations(final Document response, final List<DataLocation> locList,boolean isInput)
	{
		final Element dataLocsElem= new Element("DataLocations");
		final Element root= response.getRootElement();
		if(isInput)
		{
			DataLocationUtilities.saveDataLocations(root, locList);
		}
		else
		{
			DataLocationUtilities.saveOutputDataLocations(root, locList);
		}
	}

	public boolean getInputDataLocations(List<DataLocation> locations, ModelAlternative modelAlt,final String projName, final String projDir)
	{
		RasPluginServerImpl plugin = getRasPlugin();
		final ComputeOptions co = modelAlt.getComputeOptions();
		modelAlt.setComputeOptions(null);
		// try/finally restores the compute options even if getProjectFile or the RAS query throws.
		try
		{
			final String pFile= plugin.getProjectFile(modelAlt,projName,projDir);
			final String[] projectFile= { pFile };
			RasWcfUtilities rasUtility = getRasUtility();
			List<DataLocation> locList = rasUtility.getInputDataLocations(pFile, modelAlt);
			// Only a null list from RAS counts as failure. An empty list succeeds, and doCommand
			// then reports "Retrieved 0 input DataLocations".
			if(locList == null)
			{
				return false;
			}
			locations.addAll(locList);
			return true;
		}
		finally
		{
			modelAlt.setComputeOptions(co);
		}
	}
	
	public boolean getOutputDataLocations(List<DataLocation> locations, ModelAlternative modelAlt,
			final String projName, final String projDir)
	{
		// A null alternative returns false before any compute options are touched.
		if (modelAlt == null)
		{
			return false;
		}
		RasWcfUtilities rasUtility = getRasUtility();
		RasPluginServerImpl plugin = getRasPlugin();
		final ComputeOptions co= modelAlt.getComputeOptions();
		modelAlt.setComputeOptions(null);
		final String pFile= plugin.getProjectFile(modelAlt, projName, projDir);
		// Options are restored before the output query, so RAS sees the alternative with its
		// options, unlike the input path.
		modelAlt.setComputeOptions(co);
		// The caller's list is passed in directly, and doCommand later writes that same list.
		// Output locations therefore reach the response only through what getOutputDataLocation
		// adds to it, and the returned list serves only as the success test.
		List<DataLocation> locList = rasUtility.getOutputDataLocation(modelAlt, locations, pFile,"");
		if (locList != null)
		{
			return true;
		}
		return false;
	}
}

/*
 * Builds the map elements for one model alternative, reaches and cross sections, from the
 * schematic geometry that the RAS controller reports over COM, and writes them into a
 * GraphicElements node of the XML response. Reaches are read and built first. Each cross section
 * then finds its reach by the reach's position in the shared element list, and it widens that
 * reach's upstream and downstream station range. All controller reads happen under the RAS lock,
 * which is released in a finally block. A fully successful read is cached per alternative, and the
 * cache is served instead when the current plan cannot be set.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;
import com.rma.util.XMLUtilities;

import hec.map.WorldLine;
import hec.map.WorldPt;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.plugin.action.OutputElement;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginI18n;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class GetGraphicElementsRasCmd extends AbstractRasCommand
{

	/**
	 * Cache of the last complete element list per model alternative. It is written only at the end
	 * of a fully successful read, read only when setCurrentPlan fails, and emptied by
	 * clearGraphicElements.
	 */
	private Map<ModelAlternative, List<GraphicElement>> _graphicElements = new HashMap<ModelAlternative, List<GraphicElement>>();

	public GetGraphicElementsRasCmd() {
		super(RasCommandType.GetGraphicElements);
	}

	@Override
	public String doCommand(Document request) {
		Element requestRoot = request.getRootElement();
		XmlPluginUtils xmlUtils = getXmlUtilities();
		RasWcfUtilities rasUtility = getRasUtility();
		HECRASController ras = getRas();

		ModelAlternative modelAlt = xmlUtils.getModelAlt(requestRoot);
		System.out.println("getGraphicElements:getting elements for '" + modelAlt + "'");

		Document responseDoc = xmlUtils.createResponseDocument(request);
		Element responseRoot = responseDoc.getRootElement();
		Element geElement = new Element("GraphicElements");
		responseRoot.addContent(geElement);

		List<GraphicElement> elements = new ArrayList<GraphicElement>();
		// When the plan cannot be made current, RAS is not queried at all. The cached list for
		// this alternative is returned with status Ok, even when nothing is cached and the
		// GraphicElements node stays empty.
		if (!setCurrentPlan(modelAlt, responseDoc)) {
			getDefaultGraphicElements(modelAlt, elements, geElement);
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "Returning default graphic elements");
			return xmlUtils.getXmlString(responseDoc);
		}

		// Try to lock RAS for the duration of this method.
		if (!rasUtility.tryLock()) {
			// Returns Failed at once when tryLock reports false, without waiting or retrying.
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Failed to acquire RAS lock");
			return xmlUtils.getXmlString(responseDoc);
		}

		// Every early return below passes through this finally block, so the lock is released on
		// each failure path as well as on success.
		try {
			int numReaches = 0;
			try {
				// If this fails, the command ends with status Failed.
				numReaches = ras.schematic_ReachCount();
			} catch (ComJniException e) {
				System.out.println("getGraphicElements: failed to get number of reaches. ComJniException " + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "failed to get number of reaches. ComJniException " + e);
				return xmlUtils.getXmlString(responseDoc);
			}

			int pointCnt = 0;
			try {
				// A failure here is only logged and leaves pointCnt at 0, so the X and Y point
				// arrays below are created with zero length.
				pointCnt = ras.schematic_ReachPointCount();
			} catch (ComJniException e) {
				System.out.println("getGraphicElements: failed to get reach point count. ComJniException " + e);
				e.printStackTrace();
			}

			// COM variant types: 8 = string, 3 = int, 5 = double
			SafeArray[] riverNames = new SafeArray[1];
			// Each one-element array acts as a by-reference parameter, so the COM call can fill or
			// replace the SafeArray held in slot 0; the code reads slot 0 afterwards.
			SafeArray[] reachNames = new SafeArray[1];
			SafeArray[] startIdx = new SafeArray[1];
			SafeArray[] reachPointCnt = new SafeArray[1];
			SafeArray[] reachXPoint = new SafeArray[1];
			SafeArray[] reachYPoint = new SafeArray[1];
			try {
				riverNames[0] = new SafeArray((short) 8, numReaches);
				reachNames[0] = new SafeArray((short) 8, numReaches);
				startIdx[0] = new SafeArray((short) 3, numReaches);
				reachPointCnt[0] = new SafeArray((short) 3, numReaches);
				reachXPoint[0] = new SafeArray((short) 5, pointCnt);
				reachYPoint[0] = new SafeArray((short) 5, pointCnt);
			} catch (ComJniException e) {
				System.out.println("getGraphicElements(RAS): failed to generate SafeArray. Error:" + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "failed to generate SafeArray. Error:" + e);
				return xmlUtils.getXmlString(responseDoc);
			}
			try {
				// Fills the arrays in parallel, one entry per reach. startIdx and reachPointCnt
				// select that reach's slice of the shared X and Y point arrays. A failure here ends
				// the command with status Failed.
				ras.schematic_ReachPoints(riverNames, reachNames, startIdx, reachPointCnt, reachXPoint, reachYPoint);
			} catch (ComJniException e) {
				System.out.println("getGraphicElements(RAS): failed to get Reach Info. ComJniException " + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "failed to get Reach Info. ComJniException " + e);
				return xmlUtils.getXmlString(responseDoc);
			}
			// The loop bound comes from the array the call returned, not from numReaches, so it
			// follows what RAS actually filled.
			int reachSize = riverNames[0].getSize();
			System.out.println("getGraphicElements:have " + reachSize + " RAS reaches");
			// setup the output elements for reaches
			String pluginName = RasPluginI18n.getI18n("Plugin.RAS").getText();
			String profPlotName = RasPluginI18n.getI18n("RasPlugin.ProfilePlot").getText();
			String profTableName = RasPluginI18n.getI18n("RasPlugin.TableProfile").getText();
			// Each output element is created once as a template. Every reach receives its own
			// clone, and the alternative is set again on each clone.
			OutputElement profPlot = new OutputElementImpl(profPlotName, pluginName, "ProfilePlot");
			profPlot.setModelAlternative(modelAlt);
			OutputElement profTable = new OutputElementImpl(profTableName, pluginName, "ProfileTable");
			profTable.setModelAlternative(modelAlt);

			// setup xyz plot for reaches
			String plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();
			OutputElement plotXYZ = new OutputElementImpl(plotName, pluginName, "PlotXYZ");
			plotXYZ.setModelAlternative(modelAlt);

			// Reaches are appended in RAS order before any cross section, so position i in
			// elements is RAS reach i. A reach that fails aborts the whole command rather than
			// being skipped, which keeps the reachIdx lookup in the cross-section loop aligned.
			for (int i = 0; i < reachSize; i++) {
				ReachElement reach = new ReachElement();
				reach.setAllowsEditing(false);
				reach.setProgramName("RAS");
				WorldLine line = new WorldLine();

				try {
					// Names are trimmed before use. For example, river "Main " and reach "Upper"
					// give stream name "Main" and the element name "Main Upper".
					String riverName = riverNames[0].getString(i).trim();
					String reachName = reachNames[0].getString(i).trim();
					// fill in stream name
					reach.setStreamName(riverName);

					// fill in name and description
					reach.setName(riverName + " " + reachName);
					reach.setDescription(riverName + " " + reachName);

					int sIdx = startIdx[0].getInt(i);
					int num = reachPointCnt[0].getInt(i);

					// Reads this reach's slice of the shared point arrays. For example, sIdx 10
					// and num 4 read points 10 through 13. A num of 0 leaves the line empty.
					for (int j = sIdx; j < (num + sIdx); j++) {
						double x = reachXPoint[0].getDouble(j);
						double y = reachYPoint[0].getDouble(j);
						WorldPt pt = new WorldPt(x, y);
						line.pts.add(pt);
					}

					// fill in the worldLine
					reach.setLine(line);

					// store model alternative in reach
					reach.setModelAlternative(modelAlt);

					// Add clones of elements to our new reach instance.
					OutputElement profPlotClone = profPlot.clone();
					profPlotClone.setModelAlternative(modelAlt);
					reach.addOutputAction(profPlotClone);

					OutputElement profTableClone = profTable.clone();
					profTableClone.setModelAlternative(modelAlt);
					reach.addOutputAction(profTableClone);

					OutputElement plotXYZClone = plotXYZ.clone();
					plotXYZClone.setModelAlternative(modelAlt);
					reach.addOutputAction(plotXYZClone);

				} catch (ComJniException e) {
					System.out.println("getGraphicElements(RAS):Error building reach. ComJniException " + e);
					e.printStackTrace();
					xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Error building reach. ComJniException " + e);
					return xmlUtils.getXmlString(responseDoc);
				}
				elements.add(reach);
			}

			int numXSections = 0;
			try {
				// Unlike the reach point count, a failure here ends the command with status Failed.
				// Reaches already built are discarded and not cached.
				numXSections = ras.schematic_XSCount();
			} catch (ComJniException e1) {
				System.out.println("getGraphicElements(RAS):error getting XSection count. ComJniException " + e1);
				e1.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Error getting XSection count. ComJniException " + e1);
				return xmlUtils.getXmlString(responseDoc);
			}

			int xsectionPointCnt = 0;
			try {
				// As with the cross-section count, a failure here ends the command with status
				// Failed.
				xsectionPointCnt = ras.schematic_XSPointCount();
			} catch (ComJniException e1) {
				System.out.println("getGraphicElements(RAS):Error getting XSection point count. ComJniException " + e1);
				e1.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Error getting XSection point count. ComJniException " + e1);
				return xmlUtils.getXmlString(responseDoc);
			}

			SafeArray[] riverStations = new SafeArray[1];
			SafeArray[] reachIndexes = new SafeArray[1];
			SafeArray[] xsStartIdx = new SafeArray[1];
			SafeArray[] xsPointCnt = new SafeArray[1];
			SafeArray[] xsXPoint = new SafeArray[1];
			SafeArray[] xsYPoint = new SafeArray[1];
			try {

				riverStations[0] = new SafeArray((short) 8, numXSections);
				reachIndexes[0] = new SafeArray((short) 3, numXSections);
				xsStartIdx[0] = new SafeArray((short) 3, numXSections);
				xsPointCnt[0] = new SafeArray((short) 3, numXSections);
				xsXPoint[0] = new SafeArray((short) 5, xsectionPointCnt);
				xsYPoint[0] = new SafeArray((short) 5, xsectionPointCnt);
			} catch (ComJniException e) {
				System.out.println("getGraphicElements(RAS): failed to generate SafeArray. Error:" + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "failed to generate SafeArray. Error:" + e);
				return xmlUtils.getXmlString(responseDoc);
			}
			try {
				ras.schematic_XSPoints(riverStations, reachIndexes, xsStartIdx, xsPointCnt, xsXPoint, xsYPoint);
			} catch (ComJniException e) {
				System.out.println("getGraphicElements(RAS): error getting XSection info. ComJniException " + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "error getting XSection info. ComJniException " + e);
				return xmlUtils.getXmlString(responseDoc);
			}

			// As with the reaches, the loop bound is the size of the returned station array.
			int xsectionsSize = riverStations[0].getSize();
			System.out.println("getGraphicElements:have " + xsectionsSize + " RAS xsections");

			// setup output elements

			// Setup cross section plot.
			plotName = RasPluginI18n.getI18n("RasPlugin.Plot").getText();
			// These are templates that each cross section clones, in the same way as the reach
			// output elements.
			OutputElement plotCrossSection = new OutputElementImpl(plotName, pluginName, "CrossSectionPlot");
			plotCrossSection.setModelAlternative(modelAlt);

			// Setup cross section table.
			plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();
			String tableName = RasPluginI18n.getI18n("RasPlugin.TableXSection").getText();
			OutputElement tableCrossSection = new OutputElementImpl(tableName, pluginName, "CrossSectionTable");
			tableCrossSection.setModelAlternative(modelAlt);

			String plotLabel = RasPluginI18n.getI18n("RasPlugin.StageFlowHydrograph").getText();
			OutputElement plotStageFlowHydro = new OutputElementImpl(plotLabel, pluginName, "StageFlowHydroGraph");
			plotStageFlowHydro.setModelAlternative(modelAlt);

			for (int i = 0; i < xsectionsSize; i++) {
				XSectionElement xsection = new XSectionElement();
				xsection.setProgramName("RAS");
				WorldLine line = new WorldLine();

				try {
					// get name
					String stationName = riverStations[0].getString(i);
					xsection.setName(stationName);
					// The station text is stored unchanged as the element name, and its parsed
					// value is used for the reach range below.
					xsection.setStreamStation(RMAIO.parseDouble(stationName));

					// get associated graphic element(s)
					int reachIdx = reachIndexes[0].getInt(i);
					// reachIdx is used as a zero-based position in elements, whose first reachSize
					// entries are the reaches in RAS order. The instanceof check leaves the cross
					// section unlinked if that position holds something other than a reach.
					GraphicElement elem = elements.get(reachIdx);
					if (elem instanceof ReachElement) {
						ReachElement reach = (ReachElement) elem;
						xsection.setReach(reach);
						xsection.setDescription("On Reach " + reach.getName());
						// Keeps the largest station as upstream and the smallest as downstream,
						// and an unset value is replaced by the first station seen. For example,
						// stations 500, 1200 and 800 leave upstream 1200 and downstream 500.
						if (!RMAConst.isValidValue(reach.getUpstreamStation()) || reach.getUpstreamStation() < xsection.getStreamStation())
							reach.setUpstreamStation(xsection.getStreamStation());
						if (!RMAConst.isValidValue(reach.getDownstreamStation()) || reach.getDownstreamStation() > xsection.getStreamStation())
							reach.setDownstreamStation(xsection.getStreamStation());
					}

					int sIdx = xsStartIdx[0].getInt(i);
					int num = xsPointCnt[0].getInt(i);

					// Uses the same start index and count slicing as the reach points, applied to
					// the cross-section arrays.
					for (int j = sIdx; j < (num + sIdx); j++) {
						double x = xsXPoint[0].getDouble(j);
						double y = xsYPoint[0].getDouble(j);
						WorldPt pt = new WorldPt(x, y);
						line.pts.add(pt);
					}

					// Set model Alt before adding output element clones so that the output elements have the proper
					// model alt pointer.
					xsection.setModelAlternative(modelAlt);

					// set the worldLine
					xsection.setLine(line);

					// Add clones of elements to our new xSection instance.
					OutputElement plotCrossSectionClone = plotCrossSection.clone();
					plotCrossSectionClone.setModelAlternative(modelAlt);
					xsection.addOutputAction(plotCrossSectionClone);

					OutputElement tableCrossSectionClone = tableCrossSection.clone();
					tableCrossSectionClone.setModelAlternative(modelAlt);
					xsection.addOutputAction(tableCrossSectionClone);

					OutputElement plotStageFlowHydroClone = plotStageFlowHydro.clone();
					plotStageFlowHydroClone.setModelAlternative(modelAlt);
					xsection.addOutputAction(plotStageFlowHydroClone);
				} catch (ComJniException e) {
					// Unlike a failing reach, a failing cross section is only skipped, and the
					// command still ends Ok. No later lookup is by cross-section position, so
					// skipping one shifts nothing.
					System.out.println("getGraphicElements(RAS):error creating XSection. ComJniException " + e);
					e.printStackTrace();
					continue;
				}
				elements.add(xsection);
			}
		} finally {
			rasUtility.unlock();
		}

		for (int i = 0; i < elements.size(); i++) {
			GraphicElement gElem = elements.get(i);
			gElem.setModelAlternative(modelAlt);
		}

		System.out.println("getGraphicElements:have " + elements.size() + " RAS graphic elements for " + modelAlt);
		// Replaces any earlier cache entry for this alternative. The same list and element objects
		// are serialized below and kept for later fallback responses.
		_graphicElements.put(modelAlt, elements);
		addGraphicElements(elements, geElement);
		xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "");
		return xmlUtils.getXmlString(responseDoc);
	}

	/**
	 * A missing cache entry yields null, which addGraphicElements treats as nothing to write.
	 */
	private void getDefaultGraphicElements(ModelAlternative modelAlt, List<GraphicElement> elements, Element geElement) {
		List<GraphicElement> elemList = _graphicElements.get(modelAlt);
		addGraphicElements(elemList, geElement);
	}

	private void addGraphicElements(List<GraphicElement> elemList, Element geElement) {
		if (elemList != null) {
			for (int i = 0; i < elemList.size(); i++) {
				GraphicElement ge = elemList.get(i);
				addGraphicElement(ge, geElement);
			}
		}
	}

	/**
	 * XSectionElement is tested first. An element of any other type adds nothing to the XML.
	 */
	private void addGraphicElement(GraphicElement ge, Element geElement) {
		if (ge instanceof XSectionElement) {
			addGraphicElement((XSectionElement) ge, geElement);
		}
		else if (ge instanceof ReachElement) {
			addGraphicElement((ReachElement) ge, geElement);
		}
	}

	/**
	 * A cross section refers to its reach by the reach's name, river and reach joined by a space,
	 * rather than by nesting. The station is written as its parsed double.
	 */
	private void addGraphicElement(XSectionElement ge, Element geElement) {
		Element xsElem = new Element("XSection");
		geElement.addContent(xsElem);
		XMLUtilities.saveNamedType(xsElem, ge);
		Element rchElem = new Element("Reach");
		rchElem.setText(ge.getReach().getName());
		xsElem.addContent(rchElem);
		Element stationElem = new Element("StreamStation");
		stationElem.setText(String.valueOf(ge.getStreamStation()));
		xsElem.addContent(stationElem);
		XMLUtilities.saveWorldLine(xsElem, ge.getLine());
	}

	/**
	 * The stations are written as String.valueOf of the doubles. A reach that no cross section
	 * referenced keeps its starting station values, because only the cross-section loop sets them.
	 */
	private void addGraphicElement(ReachElement ge, Element geElement) {
		Element reachElem = new Element("Reach");
		geElement.addContent(reachElem);
		XMLUtilities.saveNamedType(reachElem, ge);
		Element streamElem = new Element("Stream");
		streamElem.setText(ge.getStreamName());
		reachElem.addContent(streamElem);
		Element dnStreamStation = new Element("DownstreamStation");
		dnStreamStation.setText(String.valueOf(ge.getDownstreamStation()));
		reachElem.addContent(dnStreamStation);
		Element upStreamStation = new Element("UpstreamStation");
		upStreamStation.setText(String.valueOf(ge.getUpstreamStation()));
		reachElem.addContent(upStreamStation);
		XMLUtilities.saveWorldLine(reachElem, ge.getLine());
	}

	/**
	 * After clearing, the fallback path returns an empty element list until the next successful
	 * read for an alternative.
	 */
	public void clearGraphicElements() {
		_graphicElements.clear();
	}
}

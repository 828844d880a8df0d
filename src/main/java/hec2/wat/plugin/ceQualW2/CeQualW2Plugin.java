package hec2.wat.plugin.ceQualW2;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.lang.NamedType;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.model.StreamElement;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.CenteredPolygonElement;
import hec2.map.graphicElements.SegmentedReachElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.wat.factories.ModelAltContentNodeFactory;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.ceQualW2.command.CeQualW2Compute;
import hec2.wat.plugin.ceQualW2.editor.alternative.W2AltEditor;
import hec2.wat.plugin.ceQualW2.factory.CeQualW2LocationPageFactory;
import hec2.wat.plugin.ceQualW2.importer.ImportWizard;
import hec2.wat.plugin.ceQualW2.io.GeoRefFile;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.model.GeoRefBranch;
import hec2.wat.plugin.ceQualW2.model.GeoRefSegment;
import hec2.wat.plugin.ceQualW2.ui.W2ModelAltContentNode;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import rma.util.RMAIO;

public class CeQualW2Plugin extends AbstractSelfContainedWatPlugin<CeQualW2Alt>
							implements WatPlugin, DisplayableWatPlugin, SelfContainedPlugin
{
	// adding default serial ID for serializable class
	private static final long serialVersionUID = 2131946988657590286L;

	private static final String VERSION = "1.0.0";
   	private static final String DIRECTORY="CeQual-W2";
   	
   	public static final String PARSER_EXE	= "parser.exe";
   	public static final String DSSIN_EXE	= "DSSIN.exe";
   	public static final String DSSOUT_EXE	= "DSSOUT.exe";

   	
    /**
     * UTM Coordinate Reference System template in feet.
     * The central meridian is filled in with String.format.
     */
    public static final String UTM_COORDINATES_FEET = "PROJCS[\"Universal Transverse Mercator\",\n" 
      + "  GEOGCS[\"GEOCS\",\n" 
      + "    DATUM[\"Clarke 1866(NAD27)\",\n" 
      + "      SPHEROID[\"Clarke 1866\", 6378206.4, 294.9786982]],\n" 
      + "    PRIMEM[\"Greenwich\", 0.0],\n" 
      + "    UNIT[\"degree\", 0.017453292519943295],\n" 
      + "    AXIS[\"Geodetic longitude\", EAST],\n" 
      + "    AXIS[\"Geodetic latitude\", NORTH]],\n" 
      + "  PROJECTION[\"Transverse_Mercator\"],\n" 
      + "  PARAMETER[\"central_meridian\", %f],\n" 
      + "  PARAMETER[\"latitude_of_origin\", 0.0],"
      + "  PARAMETER[\"scale_factor\", 0.9996],\n" 
      + "  PARAMETER[\"false_easting\", 1640419.9475065616],\n" 
      + "  PARAMETER[\"false_northing\", 0.0],\n" 
      + "  UNIT[\"ft\", 0.3048],\n" 
      + "  AXIS[\"X\",EAST],\n" 
      + "  AXIS[\"Y\",NORTH]]";

    public static final String UTM_COORDINATES_METERS = "PROJCS[\"Universal Transverse Mercator\",\n" 
	  + "  GEOGCS[\"GEOCS\",\n" 
	  + "    DATUM[\"Clarke 1866(NAD27)\",\n" 
	  + "      SPHEROID[\"Clarke 1866\", 6378206.4, 294.9786982]],\n" 
	  + "    PRIMEM[\"Greenwich\", 0.0],\n" 
	  + "    UNIT[\"degree\", 0.017453292519943295],\n" 
	  + "    AXIS[\"Geodetic longitude\", EAST],\n" 
	  + "    AXIS[\"Geodetic latitude\", NORTH]],\n" 
	  + "  PROJECTION[\"Transverse_Mercator\"],\n" 
	  + "  PARAMETER[\"central_meridian\", %f],\n" 
	  + "  PARAMETER[\"latitude_of_origin\", 0.0],"
	  + "  PARAMETER[\"scale_factor\", 0.9996],\n" 
	  + "  PARAMETER[\"false_easting\", 500000.0],\n" 
	  + "  PARAMETER[\"false_northing\", 0.0],\n" 
	  + "  UNIT[\"m\", 1.0],\n" 
	  + "  AXIS[\"X\",EAST],\n" 
	  + "  AXIS[\"Y\",NORTH]]";

    
	// one-and-only instance of this class, used to access info without passing a reference
	private static CeQualW2Plugin _plugin;
	
	/**
	 * Runs once when the class loads, before any instance exists, so the location options page is
	 * registered even if the constructor never runs.
	 */
	static
	{
		OptionsPageFactory.addPropertyPageFactory(new CeQualW2LocationPageFactory());
	}
	
	private transient CeQualW2Alt _w2Alt;
	
	/**
	 * This is the main class of the plugin - it gets instantiated first when the plugin is loaded.
	 */
	public CeQualW2Plugin()
	{
		// Set first so getPlugin() sees this instance while the rest of the constructor runs; each
		// new instance replaces the last.
		_plugin = this;
		
		String name = W2I18n.getI18n("Plugin.Name").getText();
		String desc = W2I18n.getI18n("Plugin.Description").getText();
		String shortName = W2I18n.getI18n("Plugin.ShortName").getText();
		
		// The icon path and order values are passed straight to the program order item.
		setProgramOrderItem(new ProgramOrderItem(name, desc, false, 2, shortName, "Images/w2.gif"));

		setName(name);

		// 	register the one-and-only plugin instance
		WatPluginManager.register(this);
		
		// Needs getProgramOrderItem(), so it must come after setProgramOrderItem above.
		ModelAltContentNodeFactory.addMapping(this.getProgramOrderItem(), W2ModelAltContentNode.class);
	}
	
	/**
	 * Called when saving the project file so the plugin
	 * can persist any application data associated with the Plugin. 
	 * Saves every alternative that has been modified.
	 * @return boolean true on success
	 */
	@Override
	public boolean saveProject()
	{
		for (int i=0; i < _altList.size(); i++) 
		{
			CeQualW2Alt alt = (CeQualW2Alt) _altList.get(i);
			// Only modified alternatives are written; saveData's result is ignored, so this always
			// reports success.
			if (alt.isModified()) 
			{
				alt.saveData(alt.getFile());
			}
		}
		return true;
	}
	
	/**
	 * This method is called when your plugin is selected from the plugin menu or program order menu.
	 * It should assume that saveProject() and loadProject() will be called by the application; 
	 * it should just handle the running of its application.
	 */
	@Override
	public boolean displayApplication()
	{		
		W2AltEditor editor = new W2AltEditor(Browser.getBrowserFrame());
		editor.setSelectionList(_altList);
		// With no alternatives the editor opens with an empty form.
		if( !_altList.isEmpty()) editor.fillForm( (NamedType)_altList.get(0));
		editor.setVisible(true);
		return true;
	}
	
	/**
	 * The version of your plugin.
	 * @return String containing the version
	 */
	@Override
	public String getVersion()
	{
		return VERSION;
	}

	/**
	 * Called when user requests cancellation of compute while it is in progress.
	 * When this is called, the plugin is responsible for quickly cancelling 
	 * the computation.
	 */
	@Override
	public boolean cancelCompute()
	{
		// Null before the first compute or when the alternative was not found; then only the base
		// class cancel runs.
		if( _w2Alt != null)
		{
			_w2Alt.cancelCompute();
		}
		
		return super.cancelCompute();
	}
	
	/**
	 * Do whatever is necessary to tell the model to run the computations. This is called from
	 * a background thread and the app should NOT display any modal dialogs during this method.
	 * @param modelAlt the model alternative with all supporting data needed to run the computation
	 * @return true on success, false on failure
	 */
	@Override
	public boolean compute(ModelAlternative modelAlt)
	{
		// Reset at the start so a cancel left over from an earlier run does not stop this one.
		_cancelCompute = false;
		addComputeMessage("*** CeQualW2 loading alternative "+ modelAlt);
		// Kept in a field so cancelCompute can reach the alternative now running from another
		// thread.
		_w2Alt = (CeQualW2Alt)getAlt(modelAlt);
		if( _w2Alt == null)
		{
			addComputeErrorMessage("Failed to find CeQualW2 Alternative "+ modelAlt);
			return false;
		}

		_w2Alt.setComputeOptions((ComputeOptions)modelAlt.getComputeOptions());

		// A cancel arriving while options were being set ends the run before any listeners attach,
		// and clears the flag for the next run.
		if (_cancelCompute)
		{
			_cancelCompute = false;
			return false;
		}

		// Listeners are added to the alternative on each compute; the alternative is shared
		// between runs, so registrations can build up.
		if( _computeListeners != null && !_computeListeners.isEmpty())
		{
			for( int i=0; i < _computeListeners.size(); ++i)
			{
				_w2Alt.addComputeListener( (ComputeProgressListener) _computeListeners.get(i));
			}
		}
		
		addComputeMessage("*** CeQualW2 computing alternative "+ modelAlt);
		
		return _w2Alt.compute();		
		
	}

	/**
	 * Given an Alternative returned from getList(), return a list
	 * of all the input or output data locations for the model.
	 * @param modelAlt The ModelAlternative whose dataLocations are desired
	 * @param direction 0 means INPUT data locations, 1 means OUTPUT
	 * @return the list of data locations, may return null if Alternative not found
	 */
	@Override
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		CeQualW2Alt alt = (CeQualW2Alt)getAlt(modelAlt);
		if( alt == null)
		{
			System.out.println("getDataLocations:failed to find CeQualW2 alt for "+ modelAlt);
			return null;
		}		
		// Any direction other than 0 or 1 returns null, the same as a missing alternative.
		if (direction == 0)
		{
			return alt.getInputDataLocations(modelAlt);
		}
		if (direction == 1)
		{
			return alt.getOutputDataLocations(modelAlt);
		}
		
		return null;
	}
	
	/**
	 * Sets the DataLocations for input or the way the plugin wants. 
	 * Called when loading the project.
	 * @param modelAlt the model alternative
	 * @param dataLocations list of DataLocations
	 * @return boolean true on success
	 * @throws ModelLinkingException for error linking model properly
	 */
	@Override
	public boolean setDataLocations(ModelAlternative modelAlt,  List<DataLocation> dataLocations) throws ModelLinkingException
	{
		CeQualW2Alt alt = (CeQualW2Alt)getAlt(modelAlt);
		if( alt == null)
		{
			System.out.println("Failed to find CeQualW2 Alternative for "+ modelAlt);
			return false;
		}
		
		return alt.setDataLocations(dataLocations);
	}
	
	/**
	 * If your plugin want to display any stream network information, return it in a list 
	 * of GraphicElements. Must return null (or an empty list) if your plugin doesn't support 
	 * this feature. Normally, you should only return GraphicElements that were created by 
	 * your plugin, where GraphicElement.getProgramName() matches your plugin.
	 * Important note: keep in mind that this method will be called whenever the visual representation
	 * of the main model is being updated. For large models, this can be a frequent operation and any
	 * time spent building this list of elements will cause a slow-down.
	 * @param modelAlt the model alternative
	 * @return list if GraphicElements (may be null)
	 */
	@Override
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
	{
		List<GraphicElement> elements = new ArrayList<GraphicElement>(); // to be returned (may be empty)

		// get the CeQualW2Alt
		// Get the ModelAlternative from the passed in ModelAlternative

		if (modelAlt == null)
		{
			return elements;
		}

		CeQualW2Alt w2Alt = (CeQualW2Alt)getAlt(modelAlt);

		if (w2Alt == null)
		{
			return elements;
		}

		// run preW2 program which creates the georef data file
		if (!CeQualW2Compute.runPreW2(w2Alt.getFile().getParentFile()))
		{
			System.out.println("Error running W2-pre-processor for "+ w2Alt.getName()+ " in getGraphicElements");
			Browser.getBrowserFrame().addMessage("Error running W2-pre-processor for "+ w2Alt.getName()+ " in getGraphicElements");
			return elements;
		}
		
		// read in the lat/lons of each W2 segment
		List<GeoRefBranch> branchList = GeoRefFile.readGeoRefFile(w2Alt.getFile().getParent());
		if (branchList == null || branchList.isEmpty())
		{
			// no georef data - bail
			return elements;
		}
		
		// at least have georef data: need project coordinate system and station info

		// get both the project coordinate system and the list of stream alignments
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		CoordinateReferenceSystem projectCoordinates = proj.getCoordinateReferenceSystem();
		List<StreamAlignmentContainer> listOfStreamAlignments = proj.getManagerListForType(StreamAlignmentContainer.class);
		// Only the first stream alignment container is used; with none, no elements are drawn even
		// though georef data exists.
		if (listOfStreamAlignments.size() < 1)	// no stream info - bail
			return elements;
		// get the stream alignment info so can get new stream stationing for "graphic" elements
		StreamAlignmentContainer sa = listOfStreamAlignments.get(0);

		// sort the W2 branches by the number of segments, smallest to largest
		Collections.sort(branchList, new Comparator<GeoRefBranch>()
			{
			@Override
			public int compare(GeoRefBranch o1, GeoRefBranch o2)
			{
				// use null as less than, null equivalent to null
				if (o1 == null)
				{
					if (o2 == null)
					{
						return 0;
					} // else
					return -1;
				}	// else o1 is not null
				if (o2 == null)	// return default of "greater"
				{
					return 1;
				}
				// both not null: o1 and o2 are two non-null branches
				return o1.getNumberOfSegments()-o2.getNumberOfSegments();
			}});

		// For each branch, create a SegmentedReachElement (representing the segments as stream stations)
		// If the branch returns to an already used stream, represent its segments along a line built from their own coordinates
		
		String pluginName = W2I18n.getI18n("Plugin.Name").getText();
		Set<String> usedStreamSet = new HashSet<String>();
		for (GeoRefBranch branch : branchList)
		{
			SegmentedReachElement reach = getReachElementForBranch(branch, projectCoordinates, sa, pluginName, modelAlt, usedStreamSet);
			if (reach != null)
			{
				elements.add(reach);
			}
		}
		
		return elements;
	}
	
	/**
	 * Builds one map reach for a branch; returns null for a null or empty branch, or when a
	 * coordinate conversion fails.
	 */
	private SegmentedReachElement getReachElementForBranch(
					GeoRefBranch branch,
					CoordinateReferenceSystem projectCoordinates,
					StreamAlignmentContainer sa,
					String pluginName,
					ModelAlternative modelAlt,
					Set<String> usedStreamSet)
	{
		try
		{
			if( branch == null)
			{
				return null;
			}
			List<GeoRefSegment> segList = branch.getSegmentList();
			String branchName = branch.toString();
			int size = segList == null ? 0 : segList.size();
			if( size <= 0) return null; // bail
				
			WorldPt downstreamMapPt = null;
			WorldPt centralMapPt = null;
			WorldPt upstreamMapPt = null;
			WorldPt utmPt = null;
			int utmZone;
			WorldPt projPt;
			WorldLine line;
			
			// Per-branch caches keyed by UTM zone, so each zone's CRS and transform is built once
			// per branch even when segments span several zones.
			Map<Integer, CoordinateReferenceSystem> utmCoordinatesMap = new HashMap<Integer, CoordinateReferenceSystem>();
			Map<Integer, Transform> transformCoordinatesMap = new HashMap<Integer, Transform>();
			
			// get the downstream point (index of size-1, since indexed starting at 0)
			// convert from UTM lat-lon to project lat-lon
			utmPt = segList.get(size-1).getCenter();
			utmZone = segList.get(size-1).getUtmZone();
			downstreamMapPt = getProjectPtFromUtmPt(utmPt, utmZone, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates);
				
			// get the central point (the closest to center of the U-shaped reach)
			// convert from UTM lat-lon to project lat-lon
			utmPt = segList.get(size/2).getCenter();
			utmZone = segList.get(size/2).getUtmZone();
			centralMapPt = getProjectPtFromUtmPt(utmPt, utmZone, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates);				

			// get the upstream point
			// convert from UTM lat-lon to project lat-lon
			utmPt = segList.get(0).getCenter();
			utmZone = segList.get(0).getUtmZone();
			upstreamMapPt = getProjectPtFromUtmPt(utmPt, utmZone, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates);
																		
			WorldPt wptBest = new WorldPt();
			// look for the reach nearest to our middle point (usually the closest to center of the U-shaped reach):
			StreamElement streamElmt = sa.findNearestReach(centralMapPt, wptBest);
			String streamName = streamElmt.getName();
			// A stream already claimed by an earlier branch in this call is not stationed again,
			// so two branches never map onto the same stream stations.
			boolean returnsToRiver = usedStreamSet.contains(streamName);
			
			// create a SegmentedReachElement
			SegmentedReachElement reach = new SegmentedReachElement();
			reach.setAllowsEditing(false);
			reach.setProgramName(pluginName);
			reach.setModelAlternative(modelAlt);
			reach.setName(branchName);
			reach.setDescription("");
			reach.setCoordinateReferenceSystem(projectCoordinates);
			if( !returnsToRiver)
			{
				usedStreamSet.add(streamName);

				// get the downstream and upstream stations in the stream
				double downstreamStation = streamElmt.getStationByLocation(downstreamMapPt);
				double upstreamStation = streamElmt.getStationByLocation(upstreamMapPt);

				reach.setStreamName(streamName);
				reach.setDownstreamStation(downstreamStation);
				reach.setUpstreamStation(upstreamStation);
				
				List<CenteredPolygonElement> segElemListFromStream = getSegmentElementListForStreamBranch(branch, streamElmt, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates, pluginName, modelAlt);
				reach.setSegmentList(segElemListFromStream);
			}
			   
			else // if returns to river: set a line built from the segment centers instead of stream stations
			{
				line = new WorldLine();
					
				// add all UTM points for this branch
				// starting at the last segment
				for (int i=size-1; i >=0; --i)
				{
					GeoRefSegment seg = segList.get(i);
					utmPt = seg.getCenter();
					utmZone = seg.getUtmZone();
					projPt = getProjectPtFromUtmPt(utmPt, utmZone, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates);						
					line.pts.add(projPt);
				}

				reach.setLine(line);

				List<CenteredPolygonElement> segElemListFromLine = getSegmentElementListForLineBranch(branch, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates, pluginName, modelAlt);
				reach.setSegmentList(segElemListFromLine);	
			}
			return reach;
		}
		catch (CRSException e)
		{
			// getProjectPtFromUtmPt may throw a CRSException: display a printStackTrace and return null;
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds one polygon element per segment, downstream first, for a branch shown by stream
	 * stations; null for a null or empty branch.
	 */
	private List<CenteredPolygonElement> getSegmentElementListForStreamBranch(
					GeoRefBranch branch,
					StreamElement streamElmt,
					Map<Integer, CoordinateReferenceSystem> utmCoordinatesMap,
					Map<Integer, Transform> transformCoordinatesMap,
					CoordinateReferenceSystem projectCoordinates,
					String pluginName,
					ModelAlternative modelAlt) throws CRSException
	{
		if( branch == null)
		{
			return null;
		}
		List<GeoRefSegment> segList = branch.getSegmentList();
		int size = segList == null ? 0 : segList.size();
		if( size <= 0) return null; // bail
		
		List<CenteredPolygonElement> segElemList = new ArrayList<CenteredPolygonElement>();
		
		WorldPt utmPt;
		int utmZone;
		WorldPt projPt;
		
		for (int i=size-1; i >=0; --i)
		{
			GeoRefSegment seg = segList.get(i);
			utmPt = seg.getCenter();
			utmZone = seg.getUtmZone();
			projPt = getProjectPtFromUtmPt(utmPt, utmZone, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates);						

			// The reach point equals the segment center, so both offsets below are 0 and the
			// polygon points are placed unshifted.
			WorldPt projReachPt = projPt; // currently using the point itself
			double offsetE = projReachPt.e - projPt.e;
			double offsetN = projReachPt.n - projPt.n;

			// get the center of the segment for this stream reach:
			CenteredPolygonElement segElem = new CenteredPolygonElement();
			segElem.setCenter(projReachPt);

			List<WorldPt> utmPtList = seg.getPolygon();
			int utmPolySize = utmPtList == null ? 0 : utmPtList.size();
			WorldRegion polygon = new WorldRegion();

			for (int j=0; j < utmPolySize; ++j)	// for each point in this segment
			{
				utmPt = utmPtList.get(j);
				// Polygon vertices use the segment center's zone, so a polygon is converted in one
				// zone even if it straddles a boundary.
				projPt = getProjectPtFromUtmPt(utmPt, utmZone, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates);						
				// Shifts every polygon vertex by the same offset as the center, keeping the
				// polygon's shape around the reach point.
				WorldPt reachPt = new WorldPt(projPt.e + offsetE, projPt.n + offsetN);
				polygon.pts.add(reachPt);
			}
				
			segElem.setRegion(polygon);
			segElem.setCoordinateReferenceSystem(projectCoordinates);
			segElem.setAllowsEditing(false);
			segElem.setProgramName(pluginName);
			segElem.setModelAlternative(modelAlt);
			segElem.setName(String.valueOf(seg.getSegmentNumber()));
			segElem.setDescription("");

			segElemList.add(segElem);
		}
		
		return segElemList;
	}
	
	/**
	 * Like the stream version but with no offset step; used when the branch is drawn as its own
	 * line.
	 */
	private List<CenteredPolygonElement> getSegmentElementListForLineBranch(
					GeoRefBranch branch,
					Map<Integer, CoordinateReferenceSystem> utmCoordinatesMap,
					Map<Integer, Transform> transformCoordinatesMap,
					CoordinateReferenceSystem projectCoordinates,
					String pluginName,
					ModelAlternative modelAlt) throws CRSException
	{
		if( branch == null)
		{
			return null;
		}
		List<GeoRefSegment> segList = branch.getSegmentList();
		int size = segList == null ? 0 : segList.size();
		if( size <= 0) return null; // bail
		
		List<CenteredPolygonElement> segElemList = new ArrayList<CenteredPolygonElement>();

		WorldPt utmPt;
		int utmZone;
		WorldPt projPt;
		
		for (int i=size-1; i >=0; --i)
		{
			GeoRefSegment seg = segList.get(i);
			utmPt = seg.getCenter();
			utmZone = seg.getUtmZone();
			projPt = getProjectPtFromUtmPt(utmPt, utmZone, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates);						

			// get the center of the segment for this stream reach:
			CenteredPolygonElement segElem = new CenteredPolygonElement();
			segElem.setCenter(projPt);

			List<WorldPt> utmPtList = seg.getPolygon();
			int utmPolySize = utmPtList == null ? 0 : utmPtList.size();
			WorldRegion polygon = new WorldRegion();

			for (int j=0; j < utmPolySize; ++j)	// for each point in this segment
			{
				utmPt = utmPtList.get(j);
				projPt = getProjectPtFromUtmPt(utmPt, utmZone, utmCoordinatesMap, transformCoordinatesMap, projectCoordinates);						
				polygon.pts.add(projPt);
			}
	
			segElem.setRegion(polygon);
			segElem.setCoordinateReferenceSystem(projectCoordinates);
			segElem.setAllowsEditing(false);
			segElem.setProgramName(pluginName);
			segElem.setModelAlternative(modelAlt);
			segElem.setName(String.valueOf(seg.getSegmentNumber()));
			segElem.setDescription("");

			segElemList.add(segElem);
		}
		
		return segElemList;
	}
	
	/**
	 * Converts one UTM point into project coordinates, filling both caches for the zone on first
	 * use; CRSException propagates to the caller.
	 */
	private WorldPt getProjectPtFromUtmPt(WorldPt utmPt, int utmZone,
					Map<Integer, CoordinateReferenceSystem> utmCoordinatesMap,
					Map<Integer, Transform> transformCoordinatesMap,
					CoordinateReferenceSystem projectCoordinates)throws CRSException
	{

		CoordinateReferenceSystem utmCoordinates = utmCoordinatesMap.get(utmZone);
		if(utmCoordinates == null)
		{
			// add an entry to the utm Coordinates map
			utmCoordinates = getUTMCoordinateSystem(utmZone);
			utmCoordinatesMap.put(utmZone, utmCoordinates);
		}
		Transform transform = transformCoordinatesMap.get(utmZone);
		if(transform == null)
		{
			// add an entry to the transform Coordinates map
            transform = CRS.getDefault().findTransform(utmCoordinates, projectCoordinates, true);
			transformCoordinatesMap.put(utmZone, transform);
		}
		// A null destination array asks the transform to allocate one; coords[0] is easting and
		// coords[1] is northing.
		double coords[] = transform.transform(utmPt.e, utmPt.n, null);
		return new WorldPt(coords[0], coords[1]);
	}
    
    private CoordinateReferenceSystem getUTMCoordinateSystem(int utmZone) throws CRSException
    {
        // Zones 1..60 give central meridian 6*zone-183, e.g. zone 15 -> -93.0 and zone 1 ->
        // -177.0; zone 0 or less, or above 60, falls back to 0.0 instead of failing.
        final double centralMeridian = utmZone <= 0 ? 0.0 : utmZone > 60 ? 0.0 : 6.0 * utmZone - 183.0;
        // Always uses the meters template, so UTM coordinates read from the georef file are taken
        // to be in meters; the feet template is not used here.
        return  CRS.getDefault().parseWkt(String.format(Locale.ROOT, UTM_COORDINATES_METERS, centralMeridian));  // will throw CRSException
    }
		
	/**
	 * If your plugin supports the tabular (reports) concept of the main application,
	 * return a list of descriptions of the reports. 
	 * @param modelAlt the model alternative
	 * @return list of OutputElement (may be null)
	 */
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		List<OutputElement> reportList = new ArrayList<OutputElement>();

		// get the CeQualW2Alt
		// Get the ModelAlternative from the passed in ModelAlternative

		if (modelAlt == null)
		{
			return reportList;
		}

		CeQualW2Alt w2Alt = (CeQualW2Alt)getAlt(modelAlt);

		if (w2Alt == null)
		{
			return reportList;
		}

		String lbl = W2I18n.getI18n("Report.PostOutput.Label").getText();
		// The command string must match the "postOutput" check in displayOutput, or the report
		// does nothing when opened.
		reportList.add(new OutputElementImpl(lbl, getName(), "postOutput"));
		
		return reportList;
	}

	/**
	 * This method is called when a plugin's graphic element is double-clicked.
	 * The plugin can put up an editing dialog, do whatever it wants. 
	 * If something was changed in the dialog, return true from this method. The
	 * application will then call repaint() on the map view.
	 * The app is responsible for making sure this method isn't called if 
	 * allowsEditing() returns false for their GraphicElment.
	 * @param element the GraphicElement to edit
	 * @return whether the main app should repaint the stream network
	 */
	@Override
	public boolean displayEditor(GraphicElement element)
	{
		// TODO: show a dialog that lists the flowlines (branches), etc.
		System.out.println("displayEditor TODO implement me");
		return false;
	}
	
	/**
	 * If your plugin supports the tabular output (reports) concept,
	 * this method will be called when the plugin should display
	 * the table. The search strings would have been previously 
	 * returned from getOutputReports() and the main app will highlight
	 * a specific selection, according to what the user clicks on.
	 * @param element the output element to display
	 * @param otherAlts other model alternatives that may need to be linked to
	 * @return true when done
	 * @throws OutputException if cannot display output
	 */
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)	throws OutputException
	{
		ModelAlternative modelAlt = element.getModelAlternative();

		if (modelAlt == null)
		{
			return false;
		}

		hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();

		if (co == null)
		{
			return false;
		}

		// A null run directory means no output can be located, so nothing runs.
		String runDir = getRunDirectory(co);

		if (runDir == null)
		{
			return false;
		}
				
		String action = element.getCommand();

		// Only the postOutput command does work; any other command returns true without doing
		// anything.
		if ("postOutput".equals(action))
		{
			// Order matters: the parser runs first, then the w2l filename is read from the run
			// directory, then the post-processor uses that name; a failure at any step stops the
			// chain.
			if (!CeQualW2Compute.runParser(new File(runDir)))
			{
				System.out.println("Error running parser for "+ modelAlt.getName()+ " in displayOutput");
				Browser.getBrowserFrame().addMessage("Error running parser for "+ modelAlt.getName()+ " in displayOutput");
				return false;
			}

			String w2lFilename = CeQualW2Compute.readW2LFileName(runDir);
			// A null or empty name fails the same way, so the post-processor never runs without a
			// filename.
			if (w2lFilename == null|| w2lFilename.isEmpty())
			{
				System.out.println("Error finding w2l filename for "+ modelAlt.getName()+ " in displayOutput");
				Browser.getBrowserFrame().addMessage("Error finding finding w2l filename for "+ modelAlt.getName()+ " in displayOutput");
				return false;
			}

			if (!CeQualW2Compute.runPostW2(new File(runDir), w2lFilename))
			{
				System.out.println("Error running W2-post-processor for "+ modelAlt.getName()+ " in displayOutput");
				Browser.getBrowserFrame().addMessage("Error running W2-post-processor for "+ modelAlt.getName()+" in displayOutput");
				return false;
			}
		}  // end if postOutput

		return true;
	}

	@Override
	public List<EditAction> getEditActions(ModelAlternative modelAlt)
	{
		List<EditAction> actions = new ArrayList<EditAction>();
		// TODO implement me
		return actions;
	}

	@Override
	public void editAction(String action, ModelAlternative modelAlt)
	{
		// TODO implement me
	}

	
	// convenience methods so don't have to constantly cast to CeQualW2alt

	@Override
	public void editAlternative(CeQualW2Alt alt)
	{
		W2AltEditor editor = new W2AltEditor(Browser.getBrowserFrame());
		editor.setSelectionList(_altList);
		editor.fillForm(alt);
		editor.setVisible(true);
	}
	
	@Override
	protected CeQualW2Alt newAlternative(String fileNameNoExtension)
	{
		return new CeQualW2Alt(fileNameNoExtension);
	}
	@Override
	protected String getAltFileExtension()
	{
		// Alternative files are found and named by this extension.
		return ".w2Alt"; 
	}

	@Override
	public String getPluginDirectory()
	{
		return DIRECTORY;
	}


    @Override
    protected NewObjectFactory getAltObjectFactory()
    {
        // No factory is given for new alternatives.
        return null;
    }
    
    public static void main(String[] args)
	{
		// keep both of these lines (first tests to ensure have required app, second is call to get the 
		// one-and-only session (aka 'plugin') object instantiated.
		if( !checkForApp()) return;
		
		new CeQualW2Plugin();
	}
    
    public boolean canImport()
    {
    	return true;
    }
    
    public void importData()
    {
		ImportWizard wizard = new ImportWizard(Browser.getBrowserFrame(), true);
		wizard.setVisible(true);
    }

    public static CeQualW2Plugin getPlugin()
    {
    	return _plugin;
    }

    /**
     * Global EditActions are for menu items that will show up in the 
     * plugin menu of the main application, regardless of which alternative
     * is selected in the alternative management window. 
     * @return list of EditActions
     */
	@Override
    public List<EditAction> getGlobalEditActions()
    {
	    // Always empty, so the plugin adds no global menu items.
	    return new ArrayList<EditAction>(0);
    }

	public static BufferedReader getReader(String dir, String filename)
	{
		// Returns null when the file manager has no file for the joined path; the caller owns the
		// reader and must close it.
		String path = RMAIO.concatPath(dir, filename);
        RmaFile file = FileManagerImpl.getFileManager().getFile(path);
        if (file != null)
        {
        	return file.getBufferedReader();
        }
        return null;
	}

	public static BufferedWriter getWriter(String dir, String filename)
	{
		// Returns null when the file manager has no file for the joined path; the caller owns the
		// writer and must close it.
		String path = RMAIO.concatPath(dir, filename);
        RmaFile file = FileManagerImpl.getFileManager().getFile(path);
        if (file != null)
        {
        	return file.getBufferedWriter();
        }
        return null;
	}

	// return all the Alternatives whose file lies two folder levels below the passed in path
	
	@Override
	public List<CeQualW2Alt> getAlternativesInModelFolder(String path)
	{
		List<CeQualW2Alt> alts = this.getAlternativeList();
		List<CeQualW2Alt> altsInFolder = new ArrayList<CeQualW2Alt>();

		for (int i = 0; i < alts.size(); ++i)
		{
			RmaFile file = alts.get(i).getFile();
			if( file == null) continue;
			String parent = file.getParent(); // folder that alt resides in
			if( parent == null) continue;
			// The grandparent of the alternative file, with a separator added, is compared to the
			// path, so a match needs the alternative two folders below it.
			String granpa = new File(parent).getParent();
			if ( granpa == null) continue;
			// The separator is added so pathsEqual compares against a path given with a trailing
			// separator.
			granpa = granpa.concat(File.separator);
			if (RMAIO.pathsEqual(path, granpa))
			{
				altsInFolder.add(alts.get(i));
			}
		}
		return altsInFolder;
	}

	/**
	 * Whether the browser should call getAlternativesInModelFolder() on the child folders of the 
	 * selected folder when the button on the alternative manager page is clicked that
	 * finds all the Alternatives of this type.
	 * @return true
	 */
	@Override
	protected boolean shouldRecurseFoldersForAlts()
	{
		return true;
	}
	
	protected void setW2Preference(String paramName, String valueStr)
	{
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		Preferences w2Node = prefs.getNode("CeQualW2");
		// With no CeQualW2 preferences node the value is dropped without notice.
		if (w2Node == null)
			return;
		w2Node.put(paramName, valueStr);
	}
	

	protected String getW2Preference(String paramName)
	{
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		Preferences w2Node = prefs.getNode("CeQualW2");
		if (w2Node == null)
			return null;
		// Returns null when the key was never stored.
		String exe = w2Node.get(paramName, null);
		return exe;
	}

	/**
	 * Executables are stored as relative paths and turned back into absolute paths on read, so
	 * stored settings keep working if the base location moves.
	 */
	public void setParserExeFile(String exeFileName)	{	setW2Preference("parserExe", getRelativePath(exeFileName)); }
	public String getParserExeFileName()				{	return getAbsolutePath(getW2Preference("parserExe")); }	
	
	public void setDssInExeFile(String exeFileName)		{	setW2Preference("dssInExe", getRelativePath(exeFileName));	}
	public String getDssInExeFileName()					{	return getAbsolutePath(getW2Preference("dssInExe")); }	
	
	public void setDssOutExeFile(String exeFileName)	{	setW2Preference("dssOutExe", getRelativePath(exeFileName));	}
	public String getDssOutExeFileName()				{	return getAbsolutePath(getW2Preference("dssOutExe")); }	
	
	public void setPreW2ExeFile(String exeFileName)		{	setW2Preference("preW2Exe", getRelativePath(exeFileName));	}
	public String getPreW2ExeFileName()					{	return getAbsolutePath(getW2Preference("preW2Exe")); }	
	
	public void setW2ExeFile(String exeFileName)		{	setW2Preference("w2Exe", getRelativePath(exeFileName));	}
	public String getW2ExeFileName()					{	return getAbsolutePath(getW2Preference("w2Exe")); }	
	
	public void setPostW2ExeFile(String exeFileName)	{	setW2Preference("postW2Exe", getRelativePath(exeFileName));	}
	public String getPostW2ExeFileName()				{	return getAbsolutePath(getW2Preference("postW2Exe")); }
	
	

}

package hec2.wat.plugin.com.impl;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.hecmath.computation.ComputationException;
import hec.hecmath.functions.TimeSeriesFunctions;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.ReachElement;
import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DSSSaveFlagVariable;
import hec2.wat.model.tracking.DssOutputVariableImpl;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.PdDssConvergenceVariable;
import hec2.wat.model.tracking.PdDssSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.ras.RasWatPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class to create Output and Optimizer variable objects for showing lists of those
 * types of data as available from the RAS Plugin.
 *
 */
public class RASVariableFactory {
	
	/**
	 * Shared by every static method here and set only through setRasPlugin(). Any get or build
	 * call made before that throws a NullPointerException.
	 */
	private static RasWatPlugin _plugin;
	
	/**
	 * This method is called to get the convergence variables available for an
	 * alternative.
	 *
	 * @return a list of ConvergenceVariable objects.
	 */
	public static List<ConvergenceVariable> getConvergenceVariables(ModelAlternative mAlt) {
		
		//TODO we could cache this list, but would that work with the two instances of the RasPlugin??
		List<ConvergenceVariable> cVars = new ArrayList<ConvergenceVariable>();

		// A null element list yields an empty result rather than an error.
		List<GraphicElement> graphicElements =_plugin.getGraphicElements(mAlt);
		
		if( graphicElements == null ) {
			return cVars;
		}
		
        // TODO build these based on what is drawn on the map
		
		DSSPathname pathname = new DSSPathname();
		// One template pathname is mutated and reused for every set below. Only its A part changes
		// per reach.
		pathname.setCPart("LOCATION-ELEV");
		pathname.setEPart("MAX-STAGE");
		pathname.setFPart("*");

        int paramId = Parameter.PARAMID_ELEV;
        // Units follow the unit system of the browser's current project.
        int unitSys = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
        String units = Parameter.getUnitsStringForSystem( paramId, unitSys );
        buildConvergenceVariables( cVars, pathname, graphicElements, paramId, units );

		// Only the C part changes, so this set still uses E part "MAX-STAGE" from above. The order
		// of these steps matters.
		pathname.setCPart("LOCATION-FLOW");
		paramId = Parameter.PARAMID_FLOW;
        units = Parameter.getUnitsStringForSystem( paramId, unitSys );
        buildConvergenceVariables( cVars, pathname, graphicElements, paramId, units );

		// Keeps C part "LOCATION-FLOW" and the flow units from the previous step. Each reach
		// therefore yields up to three variables.
		pathname.setEPart("MAX FLOW");
        buildConvergenceVariables( cVars, pathname, graphicElements, paramId, units );

		return cVars;
	}

    /**
     * Makes a set of ConvergenceVariable objects given a template pathname and a
     * list of GraphicElements.  The A-Part of the pathname is set to each reach's
     * description and the resulting DSSPath is set on the variable.
     * @param cVars The list of ConvergenceVariable's that are to be added to.
     * @param pathname A DSSPathname used as a template for naming pathnames.
     * @param graphicElements A list of GraphicElement objects that link near.
     * @param paramid The WAT ParamId value for the type of data these objects link to.
     * @param units
     */
    private static void buildConvergenceVariables(List<ConvergenceVariable> cVars,
													DSSPathname pathname, List<GraphicElement> graphicElements,
													int paramid, String units) {
		// Hopefully we can derive type from the pathname to support RMA2
		String type = getType( pathname.getCPart() );

        // Only ReachElement entries produce variables; all other elements are skipped.
        for( int i = 0; i < graphicElements.size(); i++ ) {
            // This is OK, for now we are assuming only one part of global edit data
            GraphicElement element = graphicElements.get(i);
            if( element instanceof ReachElement ) {
                ReachElement reach = (ReachElement)element;
                // There is a class for doing Output DSS tables
                PdDssConvergenceVariable dssCVar = new PdDssConvergenceVariable();

                // No separator goes between the reach name and the type. Reach "R1" with type
                // "ELEV" and E part "MAX-STAGE" gives "R1ELEV MAX-STAGE".
                dssCVar.setName(reach.getName()+type+" "+pathname.getEPart());
                // this gives us the first curve # requested
                dssCVar.setYCurveNumber(0);

                dssCVar.setParamId(paramid);
                dssCVar.setUnits(units);
				dssCVar.setPlugin( _plugin.getName() );
				
				// Overwrites the A part on each pass, so the template keeps the last reach's
				// description afterwards.
				pathname.setAPart( reach.getDescription() );
				// The path must be taken right after the A part is set, before the next reach
				// overwrites it.
				dssCVar.setDssPath( pathname.getPathname() );

                cVars.add( dssCVar );
            }
		}
	}

	/**
	 * Determines the output type from a pathname's C-Part
	 * @param cPart
	 * @return The output type, the text after the first "-" or the whole C-Part.
	 */
	protected static String getType( String cPart ) {
		// cPart should look like [location]-[Type] or just [Type]
		String type;
		// Splits at the first "-" only. "LOCATION-ELEV" gives "ELEV", "A-B-C" gives "B-C", and
		// "FLOW" is returned whole. A null C part throws.
		int idx = cPart.indexOf( "-" );
		if( idx > -1 )
			type = cPart.substring( idx+1 );
		else
			type = cPart;

		return type;
	}
	
	/**
	 * Determines the output type from a pathname.  The expected pathname
	 * has a C-Part of the following format, [location]-[Type] or simply
	 * just [Type].
	 * @param pathname A DSSPathname object.
	 * @return The output type, the text after the first "-" or the whole C-Part.
	 */
	protected static String getType( DSSPathname pathname ) {
		return getType( pathname.getCPart() );
	}

    private static void buildOutputVariables( List<OutputVariable> oVars,
			DSSPathname pathname, List<DataLocation> outputLocations,
			 int unitSys, String pluginName) 
	{
		// Each kept location assigns paramId before it is used, so no value carries over between
		// entries.
		int paramId = -1;
		
		for(int i=0; i<outputLocations.size(); i++) {
			DataLocation dl = outputLocations.get(i);
			// Always true for a non-null entry, so in effect this only filters out null entries.
			if(dl instanceof DataLocation) {
				OutputVariableImpl dssOVar = new OutputVariableImpl();

				// we make name "[path.aPart] RS [path.bPart]-[type]"
				pathname.setPathname(dl.getDssPath());
				pathname.setDPart("");
				pathname.setFPart("");
				String type = getType( pathname );
				// A part "RIVER", B part "1000" and C part "LOC-STAGE" give "RIVER RS 1000-STAGE".
				dssOVar.setName( pathname.getAPart()+" RS "+pathname.getBPart()+"-"+type );
				// The description must stay a full pathname, because computeOutputVariables()
				// parses it back into one.
				dssOVar.setDescription(pathname.getPathname());
				
				// Matched ignoring case. Only stage and flow become variables.
				if( "stage".equalsIgnoreCase(type) ) {
					paramId = Parameter.PARAMID_STAGE;
				}
				else if( "flow".equalsIgnoreCase(type) ) {
					paramId = Parameter.PARAMID_FLOW;
				}
				// else unknown variable.
				else {
					// Any other type is dropped, even though its name and description were already
					// set.
					continue;
				}

				String units = Parameter.getUnitsStringForSystem( paramId, unitSys );
				dssOVar.setParamId(paramId);
				dssOVar.setUnits(units);
				dssOVar.setPlugin( pluginName );

				oVars.add( dssOVar );
			}
		}
	}

	
	/**
	 * Makes a set of OutputVariable objects given a template pathname and a
	 * list of GraphicElements.
	 * @param oVars The list of OutputVariable's that are to be added to.
	 * @param pathname A DSSPathname used as a template for naming pathnames.
	 * @param graphicElements A list of GraphicElement objects that link near.
	 * @param paramid The WAT ParamId value for the type of data these objects link to.
	 * @param units
	 * @param pluginName
	 */
	@Deprecated
	private static void buildOutputVariables( List<OutputVariable> oVars,
			DSSPathname pathname, List<GraphicElement> graphicElements, 
			int paramid, String units, String pluginName) 
	{
		// Hopefully we can derive type from the pathname to support RMA2
		String type = getType( pathname );

		for(int i = 0; i < graphicElements.size(); i++) {
			// This is OK, for now we are assuming only one part of global edit data
			GraphicElement element = graphicElements.get(i);
			// Only ReachElement entries produce variables.
			if(element instanceof ReachElement) {
				ReachElement reach = (ReachElement)element;
				OutputVariableImpl dssOVar = new OutputVariableImpl();

				// Unlike the convergence names, this name puts spaces on both sides of the type.
				dssOVar.setName(reach.getName()+" "+type+" "+pathname.getEPart());
				// Save the name of the reach in the description, the optimizer may
				// care and is building DSS paths in its own fashion.
				dssOVar.setDescription(reach.getDescription());
				dssOVar.setParamId(paramid);
				dssOVar.setUnits(units);
				dssOVar.setPlugin( _plugin.getName() );
				pathname.setAPart( reach.getDescription() );

				oVars.add( dssOVar );
			}
		}
	}
	
	/**
	 * Compute the values of a list of convergence variables.
	 * @param cVars The list of convergence variables to obtain values for.
	 * @param mAlt The alternative to find data within.
	 * @return True if variables were obtain OK, False otherwise.
	 */
	public static boolean computeConvergenceVariables(List<ConvergenceVariable> cVars, ModelAlternative mAlt) {
		System.out.println("computeConvergenceVariables TODO implement me");
		// Callers always get false from this method.
		return false;
	}
	
	/**
	 * Compute the values of a list of save flag variables.
	 * @param sVars The list of save flag variables to obtain values for.
	 * @param mAlt The alternative to find data within.
	 * @return True if variables were obtain OK, False otherwise.
	 */
	public static boolean computeSaveFlagVariables(List<SaveFlagVariable> sVars, ModelAlternative mAlt) {
		boolean retval = false;
		
		// A null alternative returns false without loading anything. A null list throws.
		if( mAlt != null ) {
			for(int i=0; i<sVars.size(); i++) {
				SaveFlagVariable sv = sVars.get(i);
				// Only DSS-backed save flags are loaded; other kinds are left untouched.
				if( sv instanceof DSSSaveFlagVariable ) {
					DSSSaveFlagVariable svi = (DSSSaveFlagVariable)sv;
					svi.load( mAlt );			
				}
			}
			// True once the alternative is non-null, regardless of how the individual loads went.
			retval = true;
		}
		
		return retval;
	}
	
	
	/**
	 * This method is called to get the save flag variables available for an
	 * alternative.
	 *
	 * @return a list of SaveFlagVariable objects.
	 */
	public static List<SaveFlagVariable> getSaveFlagVariables(ModelAlternative mAlt) {
		
		//TODO we could cache this list, but would that work with the two instances of the RasPlugin??
		
		List<SaveFlagVariable> sfVars = new ArrayList<SaveFlagVariable>();

		List<GraphicElement> graphicElements =_plugin.getGraphicElements(mAlt);
		
		if( graphicElements == null ) {
			return sfVars;
		}
		
		DSSPathname pathname = new DSSPathname();
		pathname.setCPart("LOCATION-ELEV");
		pathname.setEPart("MAX-STAGE");
		pathname.setFPart("*");

        int paramId = Parameter.PARAMID_ELEV;
        int unitSys = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
        String units = Parameter.getUnitsStringForSystem( paramId, unitSys );
		// Builds the same three sets as getConvergenceVariables(), in the same order, because each
		// step depends on the template left by the one before.
		buildSaveFlagVariables( sfVars, pathname, graphicElements, paramId, units );

		pathname.setCPart("LOCATION-FLOW");
		paramId = Parameter.PARAMID_FLOW;
        units = Parameter.getUnitsStringForSystem( paramId, unitSys );
        buildSaveFlagVariables( sfVars, pathname, graphicElements, paramId, units );

		// The C part and units carry over from the flow set above.
		pathname.setEPart("MAX FLOW");
        buildSaveFlagVariables( sfVars, pathname, graphicElements, paramId, units );

		return sfVars;
	}

    /**
     * Makes a set of SaveFlagVariable objects given a template pathname and a
     * list of GraphicElements.  The A-Part of the pathname is set to each reach's
     * description and the resulting DSSPath is set on the variable.
     * @param sfVars The list of SaveFlagVariable's that are to be added to.
     * @param pathname A DSSPathname used as a template for naming pathnames.
     * @param graphicElements A list of GraphicElement objects that link near.
     * @param paramid The WAT ParamId value for the type of data these objects link to.
     * @param units
     */
    private static void buildSaveFlagVariables(List<SaveFlagVariable> sfVars,
													DSSPathname pathname, List<GraphicElement> graphicElements,
													int paramid, String units) {
		// Hopefully we can derive type from the pathname to support RMA2
		String type = getType( pathname );

        for( int i = 0; i < graphicElements.size(); i++ ) {
            // This is OK, for now we are assuming only one part of global edit data
            GraphicElement element = graphicElements.get(i);
            if( element instanceof ReachElement ) {
                ReachElement reach = (ReachElement)element;
                // There is a class for doing Output DSS tables
                PdDssSaveFlagVariable dssSFVar = new PdDssSaveFlagVariable();

                // Same naming as the convergence variables. "R1", "FLOW" and "MAX FLOW" give
                // "R1FLOW MAX FLOW".
                dssSFVar.setName(reach.getName()+type+" "+pathname.getEPart());
				// TODO this gives us the first curve # requested,
				// not sure if Optimizer needs to know the Y pt. for max or not.
                dssSFVar.setYCurveNumber(0);

                dssSFVar.setParamId(paramid);
                dssSFVar.setUnits(units);
				dssSFVar.setPlugin( _plugin.getName() );
				
				pathname.setAPart( reach.getDescription() );
				// Taken right after the A part is set for this reach.
				dssSFVar.setDssPath( pathname.getPathname() );

                sfVars.add( dssSFVar );
            }
		}
	}

	/**
	 * Saves the reference to the plugin so we can grab data from it later on.
	 * Maybe this is overkill and we can just fetch the Plugin from the master registry.
	 * @param rasPlugin The RAS plugin to keep a reference to.
	 */
	public static void setRasPlugin( RasWatPlugin rasPlugin ) {
		// Replaces the plugin for every caller of this class, since the field is static.
		_plugin = rasPlugin;
	}

	
	/**
	 * Uses the browser's current unit system and the plugin's output data locations for the
	 * alternative.
	 */
	public static List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt) {
        int unitSys = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();

		// 1 requests the output data locations
		List<DataLocation> outputLocs = _plugin.getDataLocations(mAlt, 1);
		return getAvailOutputVariables( mAlt, unitSys, outputLocs, _plugin.getName() );

	}
	
	/**
	 * This method does the work of building the list of OutputVariables
	 * described by the alternative.
	 *
	 * @return a list of OutputVariable objects, empty if there are no output locations.
	 */
	public static List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt, 
											 int unitSys, List<DataLocation> outputLocs, String pluginName) {
		List<DataLocation> dLocs = new ArrayList<DataLocation>();
		
		List<OutputVariable> oVars = new ArrayList<OutputVariable>();

		// A null location list gives an empty list.
		if( outputLocs == null ) {
			return oVars;
		}
		
		// A fresh pathname per call, so the parts changed while building do not leak between
		// calls.
		DSSPathname pathname = new DSSPathname();
		buildOutputVariables( oVars, pathname, outputLocs, unitSys, pluginName );
		
		return oVars;
    }

    /**
	 * Compute the values of a list of output variables.
	 * @param oVars The list of output variables to obtain values for.
	 * @param mAlt The alternative to find data within.
	 * @return True if variables were obtain OK, False otherwise.
	 */
    public static boolean computeOutputVariables(List<OutputVariable> oVars,
                                                 ModelAlternative mAlt) {
		// One pathname is reused; setPathname() resets it from each variable's description.
		DSSPathname pathname = new DSSPathname();
		boolean retval = true;
		for(int i=0; i<oVars.size(); i++) {
			OutputVariable oVar = oVars.get(i);
			if( oVar instanceof OutputVariableImpl ) {
				OutputVariableImpl dssOVar = (OutputVariableImpl) oVar;

				// Read the TimeSeriesContainer for this OutputVariable
				pathname.setPathname( dssOVar.getDescription() );
				// Supplies the F part that was blanked when the variable was built.
				pathname.setFPart(mAlt.getFpart());
				
				// Null on any read error.
				TimeSeriesContainer tsc = readTimeSeriesContainer( mAlt, pathname );
				
				// TODO if not found read one container at a time from DSS and compute value.

				// Compute some variable value
				if( tsc != null && tsc.numberValues != 0 ) {
					try {
						// The value is the maximum over the alternative's run time window.
						double max = TimeSeriesFunctions.max( tsc );
						dssOVar.setValue( max );
					} catch (ComputationException e) {
						System.out.println("computeOutputVariables:error computing max on "+pathname.getPathname()+" from "+mAlt.getDssFilename()
								+" errror:"+e);
						retval = false;
					}
				}
				else {
					System.out.println("computeOutputVariables:failed to read OutputVariable "+pathname.getPathname()+" from "+mAlt.getDssFilename());
					retval = false;
				}
			}
		}
		// Returns false when any read or computation fails. A null alternative throws at
		// getFpart().
		return retval;
	}
	
		private static TimeSeriesContainer readTimeSeriesContainer(ModelAlternative mAlt,
			DSSPathname pathname) {

		DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();

		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setDSSPath(pathname.getPathname());
		dssId.setFileName(mAlt.getDssFilename());
		// Reads are limited to the alternative's run time window.
		RunTimeWindow rtw = mAlt.getComputeOptions().getRunTimeWindow();
		dssId.setTimeWindow(rtw.getStartTime(), rtw.getEndTime());

		TimeSeriesContainer tsc = null;
		try {
            // Any exception from the read is logged and turned into a null result.
            tsc = dssFileManager.readTS(dssId, true); 
        } catch (Exception e) {
            System.out.println("readTimeSeriesContainer:exception reading " + dssId + " Exception:" + e);
        }

		return tsc;
	}

    /**
     * Read a PairedDataContainer from DSS.
     *
     * @param dssFilename The filename of the dss file.
     * @param pathname The DSS record to read.
     * @return The PairedDataContainer if found or null otherwise or on error.
     */
    private static PairedDataContainer readPairedData(String dssFilename, String pathname) {

        DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();

        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setDSSPath( pathname );
        dssId.setFileName( dssFilename );

        boolean removeMissing = true; // this is never used below!!
        PairedDataContainer pdc = null;
        try {
            // Only IllegalArgumentException is caught and logged; any other exception reaches the
            // caller.
            pdc = dssFileManager.readPairedDataContainer( dssId );
        } catch( IllegalArgumentException e ) {
            Logger.getLogger(DssOutputVariableImpl.class.getName()).log(Level.WARNING,
                    "OutputVariable "+pathname+" could not retrieve the PairedDataContainer for "+dssId.toString(), e);
        }

        return pdc;
    }

	/**
	 * Find the RecordType (including Version) from a DSS file record.
	 * @param dssFilename The filename of the dss file.
     * @param pathname The DSS record to read.
	 * @return The int value as defined in heclib.dss.HecDssCatalog
	 */
	private static int getRecordType( String dssFilename, String pathname ) {
			// could/shd really pass the File in ...but
			DSSIdentifier dssId = new DSSIdentifier();
			dssId.setDSSPath( pathname );
			dssId.setFileName( dssFilename );
			
			DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
			// The record type comes straight from the DSS file manager, with no handling added
			// here.
			return dssFileManager.getRecordType( dssId );
	}

    /**
     * Creates a set of DSS Pathnames given a template pathname and a
     * list of GraphicElements.  The A-Part of the pathname is set to each
     * reach's description.
     * @param cVars The list of ConvergenceVariable's that are to be added to.
     * @param pathname A DSSPathname used as a template for naming pathnames.
     * @param graphicElements A list of GraphicElement objects that link near.
     * @param paramId
	 * @param units
     */
    private static List<String> buildDSSPathNames(List<? extends OutputVariable>cVars,
													DSSPathname pathname, List<GraphicElement> graphicElements,
													int paramId, String units) {
		// Sized for the worst case, where every element is a reach.
		List<String> dssPaths = new ArrayList<String>( graphicElements.size() );
		String type = getType( pathname );

        for( int i = 0; i < graphicElements.size(); i++ ) {
            // This is OK, for now we are assuming only one part of global edit data
            GraphicElement element = graphicElements.get( i );
            if( element instanceof ReachElement ) {
                ReachElement reach = (ReachElement)element;
				String name = reach.getName()+type+" "+pathname.getEPart();
				
				// Same A-part-per-reach rule as the build methods; the template keeps the last
				// reach's description.
				pathname.setAPart( reach.getDescription() );
				
				// One path per reach, in element order. Other element types add nothing.
				dssPaths.add( pathname.getPathname() );
			}
		}
		
		return dssPaths;
	}

}

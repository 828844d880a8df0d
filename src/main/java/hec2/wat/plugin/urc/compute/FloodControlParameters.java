/*
 * Keeps flood-control parameter time series in a table keyed by extended identifiers of the form
 * "LOCATION/PERIOD(UNITS)[TYPE]". The table is filled from text data files and, on demand, from a
 * DSS file, or derived from a location's primary forecast period. Lookups such as getFCParameter
 * first complete an identifier with the active parameter type. On a miss they call addMissingTS,
 * which reads or derives the series and caches it. Derivation uses per-location metadata, seeded
 * with built-in entries and optionally replaced from a metadata file that is loaded lazily, plus
 * optional observed flows converted to monthly KAF volumes. Shared state includes the read window
 * (startTime/endTime) and the static write window in URCParameterTimeSeries, so source files,
 * derive settings and windows must be set before the first lookup that needs them.
 */
package hec2.wat.plugin.urc.compute;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOError;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FloodControlParameters {
	/**
	 * Distinct locations and periods seen in data lines by addData, in first-seen order; setData
	 * clears both.
	 */
	protected Vector<String> locationVec = new Vector<String>();
	protected Vector<String> periodVec = new Vector<String>();
	protected String version;
	/**
	 * Types that makeExtendedIdentifier accepts; lookups register activeParameterType here before
	 * resolving, and addData registers the type token of each data line.
	 */
	protected Vector<String> knownParameterTypes;
	/**
	 * Appended as "[TYPE]" to any identifier that carries no bracketed type.
	 */
	protected String activeParameterType = "FCST";
	/**
	 * Series keyed by extended identifier, e.g. "TDA/APR-AUG(KAF)[FCST]"; holds series read from
	 * text files, series read from DSS and derived series alike.
	 */
	protected Hashtable<String, URCParameterTimeSeries> parameterTSTable;
	/**
	 * Derivation metadata per location; the constructor seeds built-in entries and a metadata file
	 * replaces entries that share a location key.
	 */
	protected Hashtable<String, forecastDeriveMetadata> forecastMetadataTable;
	/**
	 * Extended identifiers that the metadata file marks for reading from DSS instead of deriving,
	 * mapped to a DSS path or to an empty string when the path is to be inferred.
	 */
	protected Hashtable<String, String> directReadParams;
	protected String metaDataFile;
	protected String observedFlowsDssFile;
	protected String observedFlowsFpart;
	protected boolean deriveEnabled;
	protected boolean deriveMetaDataLoaded;
	/**
	 * Counts successful derivations; while it is zero, deriveForecastTimeSeries appends a note on
	 * the flow source to derivationMessage.
	 */
	protected int derivedCount;
	protected String derivationMessage;
	/**
	 * Source for series missing from the table; while the file name is empty, addMissingTS fails
	 * with a "NOT FOUND" message instead of reading.
	 */
	protected String parameterSourceDssFile;
	protected String parameterSourceDssFPart;

	// When data is read from an input file, determine the time window encompassed by the data.
	// If the time window is set explicitly (using the setTimeWindow method), then do not
	// modify these values.  If the time window is NOT set explicitly, then read in the start
	// and end times for all datasets to determine the start and end times for the time window. 
	protected boolean timeWindowLocked;
	/**
	 * Bounds every DSS read of parameters and observed flows; while the window is unlocked,
	 * addData widens them to cover all loaded series.
	 */
	protected HecTime startTime;
	protected HecTime endTime;
	/**
	 * Static, so it applies to every instance; the constructor copies it into
	 * URCParameterTimeSeries and toDss checks it to decide whether to also write a 1MON record.
	 */
	protected static boolean writeMonthlyOnOutputToDSS = true;
	
	
	public FloodControlParameters () {
		knownParameterTypes = new Vector<String>();
		parameterTSTable = new Hashtable<String, URCParameterTimeSeries>();
		forecastMetadataTable = new Hashtable<String, forecastDeriveMetadata>();
		directReadParams = new Hashtable<String,String>();
		// Built-in metadata goes in first, so derivation works for those locations even when no
		// metadata file is given.
		loadForecastMetadata();
		metaDataFile = "";
		observedFlowsDssFile = "";
		observedFlowsFpart = "";
		deriveEnabled = false;
		deriveMetaDataLoaded = false;
		derivedCount = 0;
		derivationMessage = "";
		parameterSourceDssFile = "";
		parameterSourceDssFPart = "";		
		timeWindowLocked = false;
		startTime = new HecTime();
	    endTime = new HecTime();
	    URCParameterTimeSeries.writeMonthlyTStoDSS = writeMonthlyOnOutputToDSS;
	}
	
	/**
	 * Same as the no-arg constructor followed by setData, so the time window comes from the span
	 * of the file's data.
	 */
	public FloodControlParameters (String inFileName) throws IOException, URCParameterDataException {
		this();
		setData(inFileName);
	}
	
	public void setActiveParameterType (String pType) {
		activeParameterType = pType;
		return;
	}
	
	/**
	 * Locks the window so later addData calls stop widening it. The static write window is cleared
	 * as a whole when either of its ends falls outside the new window, e.g. a new start later than
	 * the write start clears both write bounds.
	 */
	public void setTimeWindow (HecTime startTime, HecTime endTime) throws URCParameterDataException {
		// drop the output window if it no longer fits inside the new time window
		if (URCParameterTimeSeries.startTimeForWrite.isDefined() && startTime.value() > URCParameterTimeSeries.startTimeForWrite.value() ) {
			URCParameterTimeSeries.startTimeForWrite.setUndefined();
			URCParameterTimeSeries.endTimeForWrite.setUndefined();
		}
		
		if (URCParameterTimeSeries.endTimeForWrite.isDefined() && endTime.value() < URCParameterTimeSeries.endTimeForWrite.value()) {
			URCParameterTimeSeries.startTimeForWrite.setUndefined();
			URCParameterTimeSeries.endTimeForWrite.setUndefined();
		}
		
		this.startTime = startTime;
		this.endTime = endTime;
		this.timeWindowLocked = true;
	}
	
	/**
	 * Each input bound is checked only when it is defined; both problems are gathered into one
	 * message, and the static write bounds change only when neither check fails.
	 */
	public void setTimeWindowForWrite (HecTime startTime, HecTime endTime) throws URCParameterDataException {
		String message = "";
		boolean oopsie = false;

		if (this.startTime.isDefined() && this.startTime.value() > startTime.value()) {
			oopsie = true;
			message += "Start time for parameter output (" + startTime.date(2) + ") is earlier than"
					+ " start time for parameter input (" + this.startTime.date(2) + ").\n";
		}
		
		if (this.endTime.isDefined() && this.endTime.value() < endTime.value()) {
			oopsie = true;
			message += "End time for parameter output (" + endTime.date(2) + ") is later than"
					+ " end time for parameter input (" + this.endTime.date(2) + ").\n";
		}
		
		if (oopsie) {
			throw new URCParameterDataException(message);
		} else {
			URCParameterTimeSeries.startTimeForWrite.set(startTime);
			URCParameterTimeSeries.endTimeForWrite.set(endTime);
		}
		
		return;
		
	}
	
	/**
	 * Name and F part are stored before the existence check, so a missing file still leaves them
	 * set and deriveForecastTimeSeries will try to read from it.
	 */
	public void setObservedFlowsDssFile (String dssFileName, String fPart) throws URCParameterDataException {
		
		observedFlowsDssFile = dssFileName;
		observedFlowsFpart = fPart;
		
		File testfile = new File(dssFileName);
		if (!testfile.exists()) {
			String msg = "Cannot find DSS file: " + dssFileName + " for observed flows.";
			throw new URCParameterDataException(msg);
		}
		return;		
	}
	
	/**
	 * Only records and checks the file; it is read later, on the first addMissingTS or
	 * deriveForecastTimeSeries call while deriveMetaDataLoaded is false.
	 */
	public void setDeriveMetaDataFile (String fileName) throws URCParameterDataException {
		
		metaDataFile = fileName;
		
		File testfile = new File(fileName);
		if (!testfile.exists()) {
			String msg = "Cannot find Metadata file: " + fileName;
			throw new URCParameterDataException(msg);
		}
		return;		
	}
	
	public void enableDerive (boolean state) {
		deriveEnabled = state;
		return;
	}
	
	/**
	 * Records the source for later on-demand reads in addMissingTS; nothing is read here.
	 */
	public void fromDss(String fileName, String fPart) throws URCParameterDataException {

		parameterSourceDssFile = fileName;
		parameterSourceDssFPart = fPart;
		
		
		File testfile = new File(fileName);
		if (!testfile.exists()) {
			String msg = "Cannot find DSS file: " + fileName + " for URC paramter time series.";
			throw new URCParameterDataException(msg);
		}
		return;		

	}
	
	public void addParameterType (String pType) {
		// Keeps the list free of duplicates.
		if (knownParameterTypes.contains(pType)) {
			return;
		} else {
			knownParameterTypes.add(pType);
			return;
		}
		
	}
	
	public String getActiveParameterType () {
		return activeParameterType;
	}
	
	/**
	 * Clears any existing parameter time series and replaces them with
	 * the data in the new input file.
	 * @param inFileName
	 * @throws IOException
	 * @throws URCParameterDataException
	 */
	public void setData (String inFileName) throws IOException, URCParameterDataException {
		
		locationVec.clear();
		periodVec.clear();
		// Clearing the table before addData means every identifier in the new file starts a fresh
		// series.
		parameterTSTable.clear();
		
		addData (inFileName);
		
		return;
		
	}
	
	/**
	 * Adds the contents of the input file to the URCParameterTimeSeries table. Keeps existing
	 * PTS objects and appends new ones, or adds new data to existing PTS objects. Each data line
	 * starts with the identifier, followed by the parameter type. 
	 * @param inFileName
	 * @throws IOException
	 * @throws URCParameterDataException
	 */
	public void addData (String inFileName) throws IOException, URCParameterDataException {
		try {
			File absInputFile = new File(inFileName).getAbsoluteFile();
			BufferedReader reader = new BufferedReader(new FileReader(absInputFile));
			String line;
			
			while((line = reader.readLine()) != null) {
				int slashIndex = line.indexOf("/");
				int oParenIndex = line.indexOf("(");
				int cParenIndex = line.indexOf(")");
				int spaceIndex = line.indexOf(" ");
				
				// A line is treated as data only when "/", "(" and ")" all sit after position 0
				// and before the first space, with ")" after "("; a line with no space gets -1 and
				// is skipped. For "TDA/APR-AUG(KAF) FCST ..." the indices are 3, 11, 15 and 16,
				// giving location "TDA", period "APR-AUG", units "KAF" and type "FCST".
				if (slashIndex > 0 && slashIndex < spaceIndex 
					&& oParenIndex > 0 && oParenIndex < spaceIndex
					&& cParenIndex > 0 && cParenIndex < spaceIndex
					&& cParenIndex > oParenIndex ) {
					
					// At most three whitespace-separated fields are made, so fields[1] is the
					// token right after the identifier.
					String[] fields = line.split("\\s+", 3);
					String inType = fields[1];
					String inLocation = line.substring(0, slashIndex);
					String inPeriod =  line.substring(slashIndex+1, oParenIndex);
					String inUnits = line.substring(oParenIndex+1, cParenIndex);
					String inID = new StringBuilder().append(inLocation).append('/').append(inPeriod).append('(')
							.append(inUnits).append(')').append('[').append(inType).append(']').toString();
					
					if (inLocation.length() > 0 && !locationVec.contains(inLocation)) (locationVec).add(inLocation);
					if (inPeriod.length() > 0 && !periodVec.contains(inPeriod)) (periodVec).add(inPeriod);
					if (inType.length() > 0 && !knownParameterTypes.contains(inLocation)) this.addParameterType(inType);
					
					
					// Lines for an identifier already in the table are appended to that series;
					// the first line of a new identifier creates the series.
					if (parameterTSTable.containsKey(inID)) {
						try {
							parameterTSTable.get(inID).addDataLine(line);
						}
						catch (URCParameterDataException e) {
							throw e;
						}
                        if (!this.timeWindowLocked) {
                            // A bound still at -777777 is replaced outright; otherwise the bound
                            // only moves outward, to the earliest start and latest end seen.
                            if (this.startTime.value() == -777777 || parameterTSTable.get(inID).tsc.startTime < startTime.value()) {
                            	startTime.set(parameterTSTable.get(inID).tsc.startTime );
                            }
                            if (this.endTime.value() == -777777 ||  parameterTSTable.get(inID).tsc.endTime > endTime.value()) {
                            	endTime.set(parameterTSTable.get(inID).tsc.endTime );
                            }
						}
					} else {
						URCParameterTimeSeries inForecastTimeSeries = new URCParameterTimeSeries(inLocation, inPeriod, inUnits, inType);
						inForecastTimeSeries.wasReadFromDataFile = true;
						// isPrimaryForecast throws when the location has no metadata, so every
						// location in a data file needs an entry in forecastMetadataTable.
						if (this.isPrimaryForecast(inLocation, inPeriod)) inForecastTimeSeries.isPrimaryPeriod = true;
						parameterTSTable.put(inForecastTimeSeries.getIdentifier(), inForecastTimeSeries);
						try {
							inForecastTimeSeries.addDataLine(line);
						}
						catch (URCParameterDataException e) {
							throw e;
						}
                        if (!this.timeWindowLocked) {
                            if (this.startTime.value() == -777777 || inForecastTimeSeries.tsc.startTime < startTime.value()) {
                            	startTime.set(inForecastTimeSeries.tsc.startTime );
                            }
                            if (this.endTime.value() == -777777 || inForecastTimeSeries.tsc.endTime > endTime.value()) {
                            	endTime.set(inForecastTimeSeries.tsc.endTime );
                            }
						}
					}
				}
			}
			reader.close();		
		}
		catch (FileNotFoundException f) {
			throw f;
		}
		catch (IOError e) {
			throw e;
		}
		return;
	}
	
	public String getStatusMessage () {
		// E.g. after two derivations this gives "Derived 2 parameter time series." followed by the
		// accumulated notes.
		String msg = String.format("Derived %d parameter time series.\n", this.derivedCount);
		msg += this.derivationMessage;
		return msg;
	}
	
	public void toDss (String fileName, String fPart, String[] identifiers) throws URCParameterDataException {
		
		int writesFailed = 0;			
		ArrayList<String> failedIDs = new ArrayList<String>();
		
		for (int i = 0; i < identifiers.length; i++) {
			String extendedID = identifiers[i];
			
			// assume active parameter type if no type tag is in the identifier
			if (!extendedID.endsWith("]")) {
				// E.g. "TDA/APR-AUG(KAF)" with active type FCST becomes "TDA/APR-AUG(KAF)[FCST]".
				extendedID = extendedID+'['+this.activeParameterType+']';
			}
			
			// add missing parameter types to the TS table. Skip if parameter is not available
			boolean addMissingSucceeded = true;
			// Failures are collected per identifier and the loop goes on, so one missing series
			// does not stop the rest from being written.
			if (!this.parameterTSTable.containsKey(extendedID)) {
				try {
					this.addMissingTS(extendedID);
				}
				catch (Exception e) {
					failedIDs.add(writesFailed, identifiers[i]+" not available: "+e.getMessage());
					writesFailed++;
					addMissingSucceeded = false;
				}
			}
			if (!addMissingSucceeded) continue;
			
			URCParameterTimeSeries pts = this.getParameterTimeSeries(extendedID);
			String path = "";
			String cPart = "";
			if (pts.tsc.units.equalsIgnoreCase("KAF")) cPart = "VOLUME["+pts.getForecastPeriod()+"] ";
			if (pts.tsc.units.equalsIgnoreCase("%")) cPart = "%-AREA SNOW ";
			cPart = cPart + pts.getParameterType();
			// E.g. a KAF series gives "//TDA/VOLUME[APR-AUG] FCST//IR-CENTURY/<fPart>/". Units "%"
			// give the C part "%-AREA SNOW FCST", and any other units give just the type.
			path = "//" + pts.getLocation() + '/' + cPart + "//IR-CENTURY/" + fPart + "/";
			
			try {
				pts.toDss(fileName, path);	
			}
			catch (Exception e) {
				failedIDs.add(writesFailed, identifiers[i]+": write failed."+e.getMessage());
				writesFailed++;
				continue;
			}
			
			if (writeMonthlyOnOutputToDSS) {
				cPart = "";
				if (pts.tsc.units.equalsIgnoreCase("KAF")) cPart = "VOLUME["+pts.getForecastPeriod()+"]";
				if (pts.tsc.units.equalsIgnoreCase("%")) cPart = "%-AREA SNOW";
				
				
				// The monthly record puts the type in the A part, e.g.
				// "/FCST/TDA/VOLUME[APR-AUG]//1MON/<fPart>/". A failure here is recorded but does
				// not undo the record already written.
				path = "/" + pts.getParameterType() + '/' + pts.getLocation() + '/' + cPart + "//1MON/" + fPart + "/";
				try {
					pts.toDssMonthly(fileName, path);
				}
				catch (Exception e) {
					failedIDs.add(writesFailed, identifiers[i]+": write (1MON) failed."+e.getMessage());
					writesFailed++;
				}
				
			}
			
		}
		
		// All failures are reported together in one exception, after every identifier has been
		// tried.
		if (writesFailed != 0) {
			String message = "The following identifiers were not written to DSS.\n"; 
            for (int i = 0; i < writesFailed; i++) message += "  " + failedIDs.get(i)+'\n';
            throw new URCParameterDataException(message);
		}
		
	}
	
	public void toTextFile (String fileName, String[] identifiers) throws URCParameterDataException, URCProgramException {
		int writesFailed = 0;			
		ArrayList<String> failedIDs = new ArrayList<String>();
		FileWriter fileWriter;
		BufferedWriter writer;
		try {
			fileWriter = new FileWriter(fileName);
			writer = new BufferedWriter(fileWriter);
		}
		catch(Exception e) {
			// An open failure becomes URCProgramException carrying the original stack trace,
			// before any identifier is processed.
			URCProgramException u = new URCProgramException("\nUnable to write to text file \""+fileName+"\"\n"+e.getMessage());
			u.setStackTrace(e.getStackTrace());
			throw u;
		}
		
		for (int i = 0; i < identifiers.length; i++) {
			String extendedID = identifiers[i];
			
			// assume active parameter type if no type tag is in the identifier
			if (!extendedID.endsWith("]")) {
				extendedID = extendedID+'['+this.activeParameterType+']';
			}
			
			// add missing parameter types to the TS table. Skip if parameter is not available
			boolean addMissingSucceeded = true;
			if (!this.parameterTSTable.containsKey(extendedID)) {
				try {
					this.addMissingTS(extendedID);
				}
				catch (Exception e) {
					failedIDs.add(writesFailed, identifiers[i]+" not available: "+e.getMessage());
					writesFailed++;
					addMissingSucceeded = false;
				}
			}
			if (!addMissingSucceeded) continue;
			
			URCParameterTimeSeries pts = this.getParameterTimeSeries(extendedID);
			
			try {
				// Every series writes to the same writer under its extended identifier, in the
				// order given.
				pts.toTextFile(writer, extendedID);	
			}
			catch (Exception e) {
				failedIDs.add(writesFailed, identifiers[i]+": write failed."+e.getMessage());
				writesFailed++;
				continue;
			}
		}
		
		try {
			writer.close();
			fileWriter.close();
		}
		catch(Exception e) {
			URCProgramException u = new URCProgramException("\nUnable to close text file \""+fileName+"\"\n"+e.getMessage());
			u.setStackTrace(e.getStackTrace());
			throw u;
		}
	}
	
	private void addMissingTS (String identifier) throws URCParameterDataException {
		
		// Splits on the first '/', '(' and ')'; any bracketed type suffix is ignored, and new
		// series are built with activeParameterType.
		String location = identifier.substring(0,identifier.indexOf('/'));
		String period = identifier.substring(identifier.indexOf('/')+1, identifier.indexOf('('));
		String units = identifier.substring(identifier.indexOf('(')+1,identifier.indexOf(')'));
		
		// The metadata loader calls makeExtendedIdentifier, which throws unless the active type is
		// known, so the type is registered before loading.
		this.addParameterType(activeParameterType);
		
		// must load in metadata file before processing this request
		if (metaDataFile.length() > 0 && !deriveMetaDataLoaded) {
			try {
				loadForecastMetadata (metaDataFile);
			}
			catch (IOException e) {
				throw new URCParameterDataException("Failed to read metadata file: "+metaDataFile);
			}
		}
		
		// check first to see if this is a period that should be derived
		if (this.deriveEnabled && !this.isPrimaryForecast(location, period)) {
			
			String path = "";
			
			// reading directly from DSS is requested in the metadata file
			if (this.directReadParams.containsKey(identifier)) {
				path = this.directReadParams.get(identifier);
				
				// if no path is obtained from the metadata file, try to infer the path.
				if (path.isEmpty()) {
					// E.g. an empty path for "TDA/MAY-JUL(KAF)" is inferred as
					// "//TDA/VOLUME[MAY-JUL] FCST//IR-CENTURY/<parameterSourceDssFPart>/".
					String cPart = "";
	                if (units.equalsIgnoreCase("KAF")) cPart = "VOLUME["+period+"] ";
	                if (units.equalsIgnoreCase("%")) cPart = "AREA-SNOW ";
	                cPart = cPart + activeParameterType;				
					path = "//" + location + '/' + cPart + "//IR-CENTURY/" + parameterSourceDssFPart + "/";
				}
				
				URCParameterTimeSeries pts = new URCParameterTimeSeries(location, period, units, activeParameterType);
				
				boolean readOK = true;
				try {
					pts.fromDss(parameterSourceDssFile, path, startTime, endTime);
					
				}
				catch (Exception e) {
					// A failed direct read is swallowed, and control falls through to deriving the
					// period from the primary forecast.
					readOK = false;
				}
				
				if (readOK) {
					parameterTSTable.put(pts.getIdentifier(), pts);
					return;
				}
			}
			
			// if direct read was not requested, or if dss read was attempted, but failed, 
			// derive the period from the primary forecast time series
			String primaryPeriod = getPrimaryForecastPeriod(location);
			// The primary series is looked up with KAF units regardless of the requested
			// identifier's units.
			String extendedPrimaryID = new StringBuilder().append(location).append("/").append(primaryPeriod).append("(KAF)").append('[').append(activeParameterType).append(']').toString();
			
			// is the primary forecast parameter already available?
			if (parameterTSTable.containsKey(extendedPrimaryID)) {
				try {
					deriveForecastTimeSeries(location, period);
				}
				catch (URCParameterDataException e) {
					throw e;
				}
				return;
			}
			
			// primary forecast not loaded yet: read it from the DSS file, then derive
			if (parameterSourceDssFile.length() == 0) {
				throw new URCParameterDataException("NOT FOUND: DSS file name not set for reading parameters.");
			}
			
			// pull the appropriate path from the metadata table
			path = getPrimaryForecastDssPath(location);
			
			// if no path is obtained from the metadata file, try to infer the path.
			if (path.isEmpty()) {
				String cPart = "";
                if (units.equalsIgnoreCase("KAF")) cPart = "VOLUME["+primaryPeriod+"] ";
                if (units.equalsIgnoreCase("%")) cPart = "AREA-SNOW ";
                cPart = cPart + activeParameterType;
				path = "//" + location + '/' + cPart + "//IR-CENTURY/" + parameterSourceDssFPart + "/";
			}
			
			// The primary series is read with the requested units and marked primary only after a
			// successful read; any read failure is rethrown as URCParameterDataException with the
			// original stack trace.
			URCParameterTimeSeries pts = new URCParameterTimeSeries(location, primaryPeriod, units, activeParameterType);
			try {
				pts.fromDss(parameterSourceDssFile, path, startTime, endTime);
				pts.isPrimaryPeriod = true;
			}
			catch (Exception e) {
				URCParameterDataException ee = new URCParameterDataException(e.getMessage());
				ee.setStackTrace(e.getStackTrace());
				throw ee;
			}
			parameterTSTable.put(pts.getIdentifier(), pts);
			
			// finally, and only after a valid primary forecast time series has been added to the pts table, derive it!
			try {
				// Derivation needs the primary series in the table, which the put above
				// guarantees.
				deriveForecastTimeSeries(location, period);
			}
			catch (URCParameterDataException e) {
				throw e;
			}
			return;
		}
		
		if (parameterSourceDssFile.length() == 0) {
			throw new URCParameterDataException("NOT FOUND: DSS file name not set for reading parameters.");
		}
		
		// forecast should be read directly from DSS:
		// pull the appropriate path from the metadata table, if not already set
		String path = "";
		// Path priority: a direct-read entry overrides the metadata's primary forecast path, both
		// are consulted only while deriving is on, and an empty result falls back to the inferred
		// path.
		if (this.deriveEnabled && this.isPrimaryForecast(location, period))
			path = this.getPrimaryForecastDssPath(location);
		
		if (this.deriveEnabled && this.directReadParams.containsKey(identifier)) {
			path = this.directReadParams.get(identifier);
		}
		
		// if no path is obtained from the metadata file, try to infer the path.
		if (path.isEmpty()) {
			String cPart = "";
            if (units.equalsIgnoreCase("KAF")) cPart = "VOLUME["+period+"] ";
            if (units.equalsIgnoreCase("%")) cPart = "AREA-SNOW ";
            cPart = cPart + activeParameterType;
			path = "//" + location + '/' + cPart + "//IR-CENTURY/" + parameterSourceDssFPart + "/";
		}
		
		URCParameterTimeSeries pts = new URCParameterTimeSeries(location, period, units, activeParameterType);
		try {
			pts.fromDss(parameterSourceDssFile, path, startTime, endTime);
		}
		catch (Exception e) {
			URCParameterDataException ee = new URCParameterDataException(e.getMessage());
			ee.setStackTrace(e.getStackTrace());
			throw ee;
		}
		// With deriving off, every series read here counts as primary.
		if (!this.deriveEnabled || this.isPrimaryForecast(location, period))
			pts.isPrimaryPeriod = true;
		parameterTSTable.put(pts.getIdentifier(), pts);
		return;
		
	}
	
	/**
	 * Values come back in idArray order; the first lookup that fails throws and the other values
	 * are lost.
	 */
	public double[] getFCParameters (String[] idArray, int dateValue) throws URCParameterDataException {
		double[] values = new double[idArray.length];
		
		for (int i = 0; i < idArray.length; i++) {
			values[i] = getFCParameter(idArray[i], dateValue);
		}
		
		return values;
	}
	
	/**
	 * Converts the date once, then resolves each identifier like the int overload.
	 */
	public double[] getFCParameters (String[] idArray, HecTime date) throws URCParameterDataException {
		int dateValue = date.value();
		double[] values = new double[idArray.length];
		
		for (int i = 0; i < idArray.length; i++) {
			
			values[i] = getFCParameter(idArray[i], dateValue);
	        
		}		
		
		return values;
	}
	
	/**
	 * Accepts plain or bracketed identifiers but only searches the table; unlike getFCParameter it
	 * never reads from DSS or derives.
	 */
	public URCParameterTimeSeries getParameterTimeSeries (String identifier) throws URCParameterDataException{
		
		String extendedID = makeExtendedIdentifier(identifier);
	
		if (parameterTSTable.containsKey(extendedID)) {
			return parameterTSTable.get(extendedID);
		}
		else {
			throw new URCParameterDataException ("Parameter time series for identifier " + extendedID + "is not available.");
		}
	}
	
	/**
	 * Needs the primary series for the location already in the table, which addMissingTS arranges
	 * before calling. The derived series replaces any table entry with the same identifier.
	 */
	public void deriveForecastTimeSeries (String location, String period) throws URCParameterDataException {
		
		// load metadata the first time this is called
		if (metaDataFile.length() > 0 && !deriveMetaDataLoaded) {
			try {
				loadForecastMetadata (metaDataFile);
			}
			catch (IOException e) {
				throw new URCParameterDataException("Failed to read metadata file: "+metaDataFile);
			}
		}
		
		String[] locations = {location};
		
		// Observed flows are loaded only when an observed-flows file was set; each location's
		// flows are read once and then reused.
		if (observedFlowsDssFile.length() > 0) {
			try {
				getObservedFlows(observedFlowsDssFile, observedFlowsFpart, locations);
			}
			catch (IOException e) {
				
				// The message path is rebuilt by replacing the trailing part of the metadata path
				// with observedFlowsFpart, which assumes the location has metadata.
				String retrievePath = new String(forecastMetadataTable.get(location).observedFlowDssPath);
				
				if (observedFlowsFpart.length() > 0) {
					int i = retrievePath.lastIndexOf('/')-1;
					i = retrievePath.lastIndexOf('/', i);
					retrievePath = retrievePath.substring(0, i)+observedFlowsFpart+'/';
				}
				
				URCParameterDataException ue = new URCParameterDataException ("Failed to read observed flows for location "+location+".\n"+"Tried to read record "+retrievePath+"\n"+"from DSS file: "+observedFlowsDssFile);
				ue.setStackTrace(e.getStackTrace());
				throw ue;
			}
			catch (HecMathException e) {
				
				String retrievePath = new String(forecastMetadataTable.get(location).observedFlowDssPath);
				if (observedFlowsFpart.length() > 0) {
					int i = retrievePath.lastIndexOf('/')-1;
					i = retrievePath.lastIndexOf('/', i);
					retrievePath = retrievePath.substring(0, i)+observedFlowsFpart+'/';
				}
				
				URCParameterDataException ue = new URCParameterDataException ("Failed to convert observed flows to monthly volumes for location "+location+".\n"+"Data from record "+retrievePath+"\n"+"in DSS file: "+observedFlowsDssFile);
				ue.setStackTrace(e.getStackTrace());
				throw ue;
			}
			// Only the first derivation appends the source note, so getStatusMessage reports it
			// once.
			if (derivedCount == 0) {
				derivationMessage += "Derived forecasts calculated with flows from file: "+this.observedFlowsDssFile+".\n";
			}
		}
		else {
			if (derivedCount == 0) {
				derivationMessage += "Derived forecasts calculated without using observed flows.\n";
				derivationMessage += "Average monthly flows retrieved from " + metaDataFile + ".\n";
			}
		}
		
		try {
			String extendedPrimaryID = makeExtendedIdentifier(location+"/"+getPrimaryForecastPeriod(location)+"(KAF)");
			URCParameterTimeSeries primaryForecastTS = getParameterTimeSeries (extendedPrimaryID);
			URCParameterTimeSeries derivedForecastTS;
			// With observed flows loaded, the monthly KAF volumes go in with the average volumes;
			// otherwise null is passed and only the averages are used.
			if (forecastMetadataTable.get(location).observedFlowsLoaded) {
				derivedForecastTS = primaryForecastTS.deriveForecastTSFromSeasonal(period, getAverageVolumes(location), forecastMetadataTable.get(location).observedFlowsByMonth);
			}
			else {
				derivedForecastTS = primaryForecastTS.deriveForecastTSFromSeasonal(period, getAverageVolumes(location), null);
			}
			
			parameterTSTable.put(derivedForecastTS.getIdentifier(), derivedForecastTS);
		}
		catch (URCParameterDataException e) {
			throw e;
		}
		catch (Exception e) {
			String msg = "Exception type: "+e.toString()+" caught and converted.";
			URCParameterDataException ue = new URCParameterDataException (msg);
			ue.setStackTrace(e.getStackTrace());
			throw ue;
		}
		
		// Incremented only when the derived series was stored.
		derivedCount++;
	}

	/**
	 * Uses the same resolve-or-load path as getFCParameter but returns the series' change dates
	 * for powerYear; a failed load is rewrapped with the identifier, the mode and the window.
	 */
	public int [] getFCParameterChangeDates (String identifier, int powerYear) throws URCParameterDataException {
		this.addParameterType(activeParameterType);
		String extendedID = makeExtendedIdentifier(identifier);
		
		if (parameterTSTable.containsKey(extendedID)) {
			try {
				return parameterTSTable.get(extendedID).getFCParameterChangeDates(powerYear);
			}
			catch (URCParameterDataException e) {
				throw e;
			}
		}
		else {
			try {
				this.addMissingTS(extendedID);
				return parameterTSTable.get(extendedID).getFCParameterChangeDates(powerYear);
			}
			catch (URCParameterDataException e) {
				String dateMsg = ".\n";
				if (startTime.isDateDefined() && endTime.isDateDefined()) {
					dateMsg = "\nfor date range "+startTime.date(8)+" to "+endTime.date(8)+".\n"; 
				}
				URCParameterDataException ee = new URCParameterDataException("Parameter \""+identifier+"\" not found for \""+this.getActiveParameterType()+"\" mode"+dateMsg+e.getMessage());
				ee.setStackTrace(e.getStackTrace());
				throw ee;
			}
		}
	}
	

	public double getFCParameter (String identifier, HecTime hecTime) throws URCParameterDataException{
		
			return getFCParameter (identifier, hecTime.value());

	}
	
	public double getFCParameter (String identifier, int dateValue) throws URCParameterDataException {
		// Registering the active type first keeps makeExtendedIdentifier from throwing for it. On
		// a miss, addMissingTS caches the loaded series, so later calls take the fast path.
		this.addParameterType(activeParameterType);
		String extendedID = makeExtendedIdentifier(identifier);
		
		// check if the parameter is already in the TS table for this parameter type.
		if (parameterTSTable.containsKey(extendedID)) {
			try {
				return parameterTSTable.get(extendedID).getFCParameter(dateValue);
			}
			catch (URCParameterDataException e) {
				throw e;
			}
		}
		else {
			try {
				this.addMissingTS(extendedID);
				return this.getParameterTimeSeries(extendedID).getFCParameter(dateValue);
			}
			catch (URCParameterDataException e) {
				// The date range is added only when both window ends have defined dates.
				String dateMsg = ".\n";
				if (startTime.isDateDefined() && endTime.isDateDefined()) {
					dateMsg = "\nfor date range "+startTime.date(8)+" to "+endTime.date(8)+".\n"; 
				}
				URCParameterDataException ee = new URCParameterDataException("Parameter \""+identifier+"\" not found for \""+this.getActiveParameterType()+"\" mode"+dateMsg+e.getMessage());
				ee.setStackTrace(e.getStackTrace());
				throw ee;
			}
		}
	}
	
	/**
	 * The first pattern accepts "LOC/A-B(U)" with non-blank parts and a hyphen in the period, e.g.
	 * "TDA/APR-AUG(KAF)" becomes "TDA/APR-AUG(KAF)[FCST]". The second accepts the same form with a
	 * "[TYPE]" suffix whose type must be known. An identifier matching neither pattern yields an
	 * empty result.
	 */
	protected String makeExtendedIdentifier(String identifier) throws URCParameterDataException {
		String extID = new String();
		if (knownParameterTypes.contains(activeParameterType)) {
			if (identifier.matches("\\S+?\\/\\S+?\\-\\S+?\\(\\S+?\\)")) {
				extID = identifier + '[' + activeParameterType + ']';
			}
			else if (identifier.matches("\\S+?\\/\\S+?\\-\\S+?\\(\\S+?\\)\\[\\S+?\\]")) {
				String inParamType = identifier.substring(identifier.indexOf('[')+1, identifier.indexOf(']'));
				if (knownParameterTypes.contains(inParamType)) {
					extID = identifier;
				} else {
					throw new URCParameterDataException("No parameters of type "+inParamType+" are available in this instance of FloodControlParameters.");
				}
			}
		} else {
			throw new URCParameterDataException("No parameters of type "+activeParameterType+" are available in this instance of FloodControlParameters.");
		}
		
		return extID;
	}
	
	
	/**
	 * Per-location derivation data: primary period, DSS paths, month-indexed average volumes and
	 * the observed flows, held as monthly KAF once loaded.
	 */
	private class forecastDeriveMetadata {
		String location;
		String primaryPeriod;
		String observedFlowDssPath;
		String primaryForecastDssPath;
		double [] averageVolumeByMonth;
		protected TimeSeriesContainer observedFlowsByMonth;
		boolean observedFlowsLoaded;
		
		private forecastDeriveMetadata (String location, String primaryPeriod, String observedFlowDssPath, String primaryForecastDssPath, double [] averages) {
			this.location = new String(location);
			this.primaryPeriod = new String(primaryPeriod);
			this.observedFlowDssPath = new String(observedFlowDssPath);
			this.primaryForecastDssPath = new String(primaryForecastDssPath);
			this.averageVolumeByMonth = averages;
			observedFlowsLoaded = false;
		}
		
		private void loadObservedFlows (String dssFileName, String fPart, HecTime startTime, HecTime endTime) throws URCParameterDataException, IOException, HecMathException {
			// Once flows are loaded, later calls return at once, even when given another file, F
			// part or window.
			if (observedFlowsLoaded) return;
			
			HecTimeSeries ts = new HecTimeSeries();
			TimeSeriesMath tsm = new TimeSeriesMath();
			int i = 0;
			
			File dssFile = new File(dssFileName);
			if (!dssFile.exists()) {
				String msg = new String("Failed to read observed flows.\nDSS file: "+dssFileName+" not found.");
				URCParameterDataException e = new URCParameterDataException(msg);
				throw e;
			}
			
			String absPath = dssFile.getAbsolutePath();
			ts.setDSSFileName(absPath, true);

            // A window end of -777777 makes the read take all times; otherwise the read is limited
            // to the window.
            if (endTime.value() == -777777 || startTime.value() == -777777) {
            	ts.setRetrieveAllTimes(true);
            }
            else {
            	ts.setStartTime(startTime);
            	ts.setEndTime(endTime);
            }
			
			TimeSeriesContainer tscIn = new TimeSeriesContainer();
			
			String retrievePath = new String(observedFlowDssPath);
			
			// Swaps the last path part for fPart: for "/A/B/C/D/E/F/" the second search finds the
			// slash at index 10, giving "/A/B/C/D/E/X/" for fPart "X".
			if (fPart.length() > 0) {
				i = retrievePath.lastIndexOf('/')-1;
				i = retrievePath.lastIndexOf('/', i);
				retrievePath = retrievePath.substring(0, i+1)+fPart+'/';
			}
			
			tscIn.fullName = retrievePath;
			
			
			
			int status = ts.read(tscIn, true);
			ts.done();
			
			// done() is called before the status check; a non-zero status becomes an IOException
			// naming the path.
			if (status != 0) {
				throw new IOException("DSS Read Staus = "+status+" for "+retrievePath);
			}
			
			
			// A record with interval 43200 is used as it is, with name and file cleared and
			// location set. Any other interval is averaged into 1MON steps by TimeSeriesMath.
			if (tscIn.interval == 43200) {
				tscIn.fileName = "";
				tscIn.fullName = "";
				tscIn.location = location;
				
				observedFlowsByMonth = tscIn;
				observedFlowsLoaded = true;
			}
			else {
				tsm.setData(tscIn);
				
				try {
					TimeSeriesMath tsmMonth = (TimeSeriesMath)tsm.transformTimeSeries("1MON", "", "AVE");
					observedFlowsByMonth = (TimeSeriesContainer)tsmMonth.getData();
					observedFlowsLoaded = true;
				}
				catch (HecMathException e) {
					throw new URCParameterDataException("Conversion of " + retrievePath + " to monthly average failed.");
				}
			}
			
			// Start and end are taken from the first and last time stamps of the monthly series.
			observedFlowsByMonth.startTime = observedFlowsByMonth.times[0];
			observedFlowsByMonth.endTime = observedFlowsByMonth.times[observedFlowsByMonth.times.length-1];
			
			// observed flows must be in CFS
			if (!observedFlowsByMonth.units.equalsIgnoreCase("CFS")) {
				observedFlowsLoaded = false;
				throw new HecMathException("Observed flows should be in CFS.");
			}
			
			// convert data from CFS to thousands of acre-feet
			HecTime theTime = new HecTime();
			for (i = 0; i < observedFlowsByMonth.numberValues; i++) {
				theTime.set(observedFlowsByMonth.times[i]);
				// Each value is multiplied by its stamp's day() and 24, then divided by 12100.
				// E.g. 1000 CFS with day() 31 gives 1000*31*24/12100, about 61.49 KAF.
				observedFlowsByMonth.values[i] = (observedFlowsByMonth.values[i] * theTime.day() * 24.0) / 12100.0;
			}
			observedFlowsByMonth.units = "KAF";
			observedFlowsByMonth.parameter = "VOLUME";
		}
	}
	
	/**
	 * Reads "key: value" lines; blank lines and lines starting with "#" are skipped. Keys are
	 * matched without case and trimmed. "location" starts a new record; "primaryPeriod",
	 * "observedFlowDssPath", "primaryForecastDssPath" and "averageVolumesByMonth" fill the current
	 * one. "readDirectly" and "doNotDerive" blocks fill directReadParams.
	 */
	public void loadForecastMetadata (String fileName) throws IOException, URCParameterDataException {
		double[] averages = {0.0};
		String nextLocation = "";
		String location = "";
		String period = "";
		String flowPath = "";
		String forecastPath = "";
		int locationCnt = 0;
		int i = 0;
		
		try {
			File file = new File (fileName);
			String absPath  = file.getAbsolutePath();
			
			file = new File (absPath);
			BufferedReader reader;
			reader = new BufferedReader(new FileReader (file));
			String line;
			boolean noDeriveBlock = false;
			
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#") || line.length() == 0) continue;
				
				String[] fields = line.split(":",2);
				
				// Any line containing a colon ends a doNotDerive block.
				if (fields.length > 1) noDeriveBlock = false;
				
				if (fields[0].trim().equalsIgnoreCase("location")) {
					nextLocation = fields[1].trim();
					
					// Each later location line stores the record built so far before starting the
					// next, since the fields hold only one record at a time.
					if (locationCnt > 0) {
						forecastDeriveMetadata meta = new forecastDeriveMetadata (location, period, flowPath, forecastPath, averages);
						forecastMetadataTable.put(meta.location, meta);
						location = nextLocation;
						period = "";
						flowPath = "";
						forecastPath = "";
						
					} else {
						location = nextLocation;
					}
					locationCnt++;
				}
				
				if (noDeriveBlock) {
					// Inside a doNotDerive block, each line is "ID" or "ID path", split at the
					// first space or tab; the ID is extended with the active type.
					fields = line.split("[ \t]",2);
					if (fields.length == 2) {
						directReadParams.put(makeExtendedIdentifier(fields[0]), fields[1]);
					} else {
						directReadParams.put(makeExtendedIdentifier(fields[0]), "");
					}
				}
				
				if (fields[0].trim().equalsIgnoreCase("doNotDerive")) {
					noDeriveBlock = true;
				}
				
				if (fields[0].trim().equalsIgnoreCase("readDirectly")) {
					// Takes one "ID" or "ID path" entry from the text after the colon, in the same
					// format as a block line.
					String[] subFields = fields[1].trim().split("[ \t]",2);
					if (subFields.length > 0) {
						if (subFields.length == 2) {
							directReadParams.put(makeExtendedIdentifier(subFields[0]), subFields[1]);
						} else {
							directReadParams.put(makeExtendedIdentifier(subFields[0]), "");
						}
					}
				}
				
				
				
				if (fields[0].trim().equalsIgnoreCase("primaryPeriod")) period = fields[1].trim();
				if (fields[0].trim().equalsIgnoreCase("observedFlowDssPath")) flowPath = fields[1].trim();
				if (fields[0].trim().equalsIgnoreCase("primaryForecastDssPath")) forecastPath = fields[1].trim();
				if (fields[0].trim().equalsIgnoreCase("averageVolumesByMonth")) {
					// E.g. "averageVolumesByMonth: 10,20,30" sets indices 1 to 3 to 10, 20 and 30;
					// index 0 and indices 4 to 12 stay 0.0, and values past the twelfth are
					// ignored.
					averages = new double[13];
					fields = fields[1].split(",");
					averages[0] = 0.0;
					
					for (i = 1; i <= fields.length && i < 13; i++) {
						averages [i] = Double.valueOf(fields[i-1]);
					}
					
					while (i < 13) averages[i++] = 0.0;
				}
			}
			
			reader.close();
			// The last record has no following location line, so it is stored after the loop; the
			// flag then stops the lazy loaders from reading the file again.
			forecastDeriveMetadata meta = new forecastDeriveMetadata (location, period, flowPath, forecastPath, averages);
			forecastMetadataTable.put(meta.location, meta);
			deriveMetaDataLoaded = true;
			
		} catch (FileNotFoundException f) {
			// A missing file becomes URCParameterDataException with the original stack trace, so
			// callers can report it like other parameter errors.
			String msg = new String("Forecast Metadata file: "+ fileName + " not found.");
			URCParameterDataException e = new URCParameterDataException(msg);
			e.setStackTrace(f.getStackTrace());
			throw e;
		} catch (IOError ioe) {
			String msg = new String("I/O Error reading from Forecast Metadata file: "+fileName+".");
			URCParameterDataException e = new URCParameterDataException(msg);
			e.setStackTrace(ioe.getStackTrace());
			throw e;
		}
		
	}
	
	public void loadForecastMetadata () {
		// Built-in entries, each with month-indexed averages (index 0 is 0.0) and an empty primary
		// forecast path, so reads of their primary series fall back to the inferred path.
		double[] averages = {0.0, 6150.4, 6406.1, 8470.6, 13407.2, 26325.0, 28680.5, 16083.0, 8478.7, 5804.9, 5492.15, 5678.9, 6187.2};
		forecastDeriveMetadata meta = new forecastDeriveMetadata ("TDA", "APR-AUG", "/COLUMBIA/THE DALLES_IN/FLOW-LOC/01JAN1928/1DAY/NWP/", "", averages);
		forecastMetadataTable.put(meta.location, meta);
		averages = new double[]{0.0, 195.8, 232.5, 355.4, 703.0, 1056.4, 700.4, 223.2, 94.6, 72.3, 102.1, 153.6, 208.1};
		meta = new forecastDeriveMetadata ("DWR", "APR-JUL", "/CLEARWATER/DWORSHAK_IN/FLOW-IN/01JAN1928/1DAY/NWW/", "",averages);
		forecastMetadataTable.put(meta.location, meta);
		averages = new double[]{0.0, 1142.6, 1200.7, 1493.8, 1740.4, 1713.0, 1404.7, 796.5, 726.9, 802.6, 939.0, 916.9, 1033.2};
		meta = new forecastDeriveMetadata ("BRN", "APR-JUL", "/SNAKE/BROWNLEE_IN/FLOW-IN/01JAN1928/1DAY/00L/", "", averages);
		forecastMetadataTable.put(meta.location, meta);
		averages = new double[]{0.0, 196.4, 179.9, 220.2, 524.1, 1730.5, 2258.8, 1260.8, 565.8, 376.6, 340.8, 281.9, 229.1};
		meta = new forecastDeriveMetadata ("LIB", "APR-AUG", "/KOOTENAI/LIBBY_IN/FLOW-IN/01JAN1928/1DAY/NWS/", "", averages);
		forecastMetadataTable.put(meta.location, meta);
		averages = new double[]{0.0, 61.9, 58.3, 80.3, 285.3, 778.6, 725.5, 236.9, 67.3, 50.6, 67.5, 82.7, 74.6};
		meta = new forecastDeriveMetadata ("HGH", "MAY-SEP", "/FLATHEAD/HUNGRY HORSE_IN/FLOW-IN/01JAN1928/1DAY/NWS/", "", averages);
		forecastMetadataTable.put(meta.location, meta);
		averages = new double[]{0.0, 531.6, 453.4, 566.4, 1352.2, 4473.8, 6866.3, 6049.2, 3879.4, 2133.2, 1376.6, 908.0, 657.9};
		meta = new forecastDeriveMetadata ("ARDB", "APR-AUG", "/COLUMBIA/ARROW_IN/FLOW-LOC//1DAY/NWP/", "", averages);
		forecastMetadataTable.put(meta.location, meta);
		averages = new double[]{0.0, 232.6, 195.4, 226.6, 475.5, 1809.7, 3388.8, 3472.2, 2418.3, 1253.5, 685.9, 405.0, 283.3};
		meta = new forecastDeriveMetadata ("MCDB", "APR-AUG", "/COLUMBIA/MICA_IN/FLOW-IN/01JAN1928/1DAY/NWP/", "", averages);
		forecastMetadataTable.put(meta.location, meta);
		averages = new double[]{0.0, 45.0, 34.4, 41.6, 104.6, 391.4, 616.8, 573.2, 350.5, 181.7, 109.5, 70.6, 55.6};
		meta = new forecastDeriveMetadata ("DCDB", "APR-AUG", "/DUNCAN/DUNCAN_IN/FLOW-IN//1DAY/NWP/", "", averages);
		forecastMetadataTable.put(meta.location, meta);
		
		
	}

		
	/**
	 * Throws for the first name that has no metadata; names after it are not loaded. Entries
	 * already loaded return at once and still count.
	 */
	protected int getObservedFlows (String dssFileName, String fPart, String[] locationNames) throws IOException, HecMathException, URCParameterDataException {
		int loadCnt = 0;
		
		for (int i = 0; i < locationNames.length; i++) {
			if (!forecastMetadataTable.containsKey(locationNames[i])) {
				throw new URCParameterDataException ("No derivation metadata available for location: "+locationNames[i]);
			}
			try {
				forecastMetadataTable.get(locationNames[i]).loadObservedFlows (dssFileName, fPart, startTime, endTime);
				loadCnt++;
			}
			catch (IOException e) {
				throw e;
			}
			catch (HecMathException e) {
				throw e;
			}
		}
		return loadCnt;
	}
	
	protected int getObservedFlows (String dssFileName, String fPart) throws IOException, URCParameterDataException, HecMathException {
		int loadCnt = 0;
		
		Enumeration<String> keys = this.forecastMetadataTable.keys();
		// Loads flows for every metadata entry, in the Hashtable's enumeration order; the first
		// failure stops the loop.
		while (keys != null && keys.hasMoreElements ()) {
			try {
				forecastMetadataTable.get(keys.nextElement()).loadObservedFlows (dssFileName, fPart, startTime, endTime);
				loadCnt++;
			}
			catch (IOException e) {
				throw e;
			}
			catch (URCParameterDataException e) {
				throw e;
			}
			catch (HecMathException e) {
				throw e;
			} 
		}
		return loadCnt;
	}

	protected boolean isPrimaryForecast (String location, String period) throws URCParameterDataException {
		
		if (!forecastMetadataTable.containsKey(location)) {
			throw new URCParameterDataException (new StringBuilder().append("No forecast metadata available for location ").append(location).append("\n")
			.append("Check to ensure that the necessary parameter data is in the specified input file.").toString());
		}
		
		// "SNOW-COVER" always counts as primary; other periods must match the location's primary
		// period, ignoring case.
		if (!period.equalsIgnoreCase(forecastMetadataTable.get(location).primaryPeriod) && !period.equalsIgnoreCase("SNOW-COVER")) {
			return false;
		}
		else {
			return true;
		}
	}
	
	protected String getPrimaryForecastPeriod (String location) throws URCParameterDataException {
		
		String period = "";
		
		if (!forecastMetadataTable.containsKey(location)) {
			throw new URCParameterDataException (new StringBuilder().append("No forecast metadata available for location ").append(location).append("\n")
			.append("Check to ensure that the necessary parameter data is in the specified input file.").toString());
		}
		
		period = forecastMetadataTable.get(location).primaryPeriod;
		return period;
	}

	/**
	 * Returns an empty path while deriving is off, which callers treat as a request to infer the
	 * path.
	 */
	protected String getPrimaryForecastDssPath (String location) throws URCParameterDataException {
		
		String path = "";
		
		if (deriveEnabled) {
			if (!forecastMetadataTable.containsKey(location)) {
				throw new URCParameterDataException (new StringBuilder().append("No forecast metadata available for location ").append(location).append("\n")
						.append("Check to ensure that the necessary parameter data is in the specified input file.").toString());
			}
			
			path = forecastMetadataTable.get(location).primaryForecastDssPath;
		}
		
		return path;
	}
	
	private double[] getAverageVolumes (String location) throws URCParameterDataException {
		
		if (!forecastMetadataTable.containsKey(location)) {
			throw new URCParameterDataException("No forecast metadata available for location "+location);
		}
		
		// Returns the metadata's own array, so changes made by a caller affect later derivations.
		double[] averages = this.forecastMetadataTable.get(location).averageVolumeByMonth;
		
		return averages;
	}	
	
}

/*
 * Samples a breach elevation for each failure location from its fragility table on every compute,
 * stores the probability/elevation pair in a DSS paired-data record and writes a plain-text
 * report. loadDocument and saveData keep the settings and the locations in an XML document whose
 * root is "FragilityCurve". setComputeData must run before compute, because compute and
 * readPairedDataContainer use the stored ComputeOptions without a null check. compute validates
 * the locations, preloads one container per location on the initial lifecycle, and seeds one
 * generator per location from a single seed picked by the random type. It then passes control
 * through calculateLevee to calculateFailureLocation for each location. Maximum breach elevations
 * persist until the lifecycle changes, while per-compute breach elevations are cleared on each
 * call.
 */
package hec2.wat.plugin.fc;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.PairedValues;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Levee;

import hec2.model.DataLocation;
import hec2.model.GeoLocation;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.WatAlternative;
import hec2.wat.plugin.Randomizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * FragilityCurveAlt is a plugin alternative that samples breach elevations
 * from fragility curves.
 */
public class FragilityCurveAlt extends SelfContainedPluginAlt {
	/**
	 * These become the C and E parts of every pathname read, written and advertised here, so
	 * readPairedDataContainer and getOutputDataLocations depend on the same values.
	 */
	private String C_PART = "Probability-Elev";
	private String E_PART = "Breach Elevation";
	/**
	 * A new object starts at Event, but loadDocument falls back to Realization when the RandomType
	 * attribute is absent.
	 */
	private String _rdmType = RAND_TYPE_EVENT;

	public static final String RAND_TYPE_REALIZATION = "Realization";
	public static final String RAND_TYPE_LIFECYCLE = "LifeCycle";
	public static final String RAND_TYPE_EVENT = "Event";

	/**
	 * saveData writes this value. loadDocument reads 2.0 or above as a flat FailureLocations
	 * layout, and anything lower (1.0 when the element is missing) as locations nested under
	 * Levees.
	 */
	private static double VERSION = 2.0;

	private String _watAltName;
	private List<FragilityCurveFailLocation> _fcFailLocList = new ArrayList<>();
	/**
	 * Assigned only by setComputeData.
	 */
	private ComputeOptions _co;
	/**
	 * Key is Failure Location name Value is PairedDataContainer associated with
	 * the Failure Location.
	 */
	private Map<String,PairedDataContainer> _pdcMap = new HashMap<>();

	/**
	 * Key is Failure Location name. Value is maximum breach elevation in the
	 * given break location.
	 */
	private Map<String,Double> _maxBreachElevMap = new HashMap<>();
	/**
	 * Key is Failure Location name. Value is breach elevation for current
	 * LifeCycle
	 */
	private Map<String,Double> _breachElevMap = new HashMap<>();
	/**
	 * Lifecycle number seen by the previous compute. When the current number differs, compute
	 * clears _maxBreachElevMap.
	 */
	private int _lastLifecycleNumber = -1;

	/**
	 * FC_PREFIX_KEY is used as a prefix to fail loc names when using the
	 * Randomizer.
	 */
	public static final String FC_PREFIX_KEY = "FC_LOC_";

	/**
	 * getXmlFileName and getRptFileName append these to the same base path.
	 */
	private static final String DOT_XML_REPORT_EXTENSION = ".fcx";
	private static final String DOT_USR_REPORT_EXTENSION = ".fcr";

	public FragilityCurveAlt() {

	}

	public FragilityCurveAlt(String name) {
		setName(name);
	}

	public void setRandomType(String randType){
		_rdmType = randType;
	}
	
	public String getRandomType(){
		return _rdmType;
	}
	
	public void setWatAlternativeName(String watAltName) {
		_watAltName = watAltName;
	}

	public String getWatAlternativeName() {
		return _watAltName;
	}

	/**
	 * super.clone is shallow, so each collection field is replaced or rebuilt below. The clone's
	 * file sits beside this one and takes the alternative name plus ".fc".
	 */
	@Override
	public FragilityCurveAlt clone() throws CloneNotSupportedException {
		FragilityCurveAlt clonedFcAlt = (FragilityCurveAlt) super.clone();

		clonedFcAlt.setName(this.getName());
		clonedFcAlt.setDescription(this.getDescription());
		clonedFcAlt.setFile(FileManagerImpl.getFileManager().getFile(
				this.getFile().getParent() + RmaFile.separator + this.getName()
						+ ".fc"));
		clonedFcAlt.setRandomType(getRandomType());
		clonedFcAlt.setWatAlternativeName(this.getWatAlternativeName());
		List<FragilityCurveFailLocation> locs = new ArrayList<FragilityCurveFailLocation>();
		// This must be replaced before setFailureCurveLocations runs. That method clears the list
		// in place, and the shallow copy still points at this alternative's list, which would be
		// emptied.
		clonedFcAlt._fcFailLocList = new ArrayList<FragilityCurveFailLocation>();
		for (int i = 0; i < this._fcFailLocList.size(); i++) {
			// Each location is cloned, so later edits to the clone do not change this
			// alternative's locations.
			locs.add(_fcFailLocList.get(i).clone());
		}
		clonedFcAlt.setFailureCurveLocations(locs);

		clonedFcAlt._maxBreachElevMap = new HashMap<>();
		// Cached DSS containers and maxima are not shared with the clone; it builds its own on its
		// first compute.
		clonedFcAlt._pdcMap = new HashMap<>();
		return clonedFcAlt;
	}

	/**
	 * Returns false, leaving fields untouched, for a null document, a missing root or a root not
	 * named FragilityCurve. Otherwise it returns true even if no location loads.
	 */
	protected boolean loadDocument(Document doc) {

		if (doc == null) {
			return false;
		}

		// get root node.
		Element root = doc.getRootElement();
		if (root == null) {
			System.out.println("loadDocument:no root element");
			return false;
		}

		// make sure root has correct name.
		if (!"FragilityCurve".equals(root.getName())) {
			System.out.println("loadDocument:not a Fragility Curve Document");
			return false;
		}

		XMLUtilities.loadNamedType(root, this);

		setRandomType(root.getAttributeValue("RandomType",RAND_TYPE_REALIZATION));
		setWatAlternativeName(root.getAttributeValue("WatAlternative"));

		double version = XMLUtilities.getChildElementAsDouble(root, "Version",
				1.0);
		if (version >= 2.0) {
			//<FailureLocations>

			// current version
			_fcFailLocList.clear();

			// load failure locations
			Element failureLocListElement = root
					.getChild("FailureLocations");
			if (failureLocListElement != null) {
				loadFailureLocations(failureLocListElement);
			}
		} else {
			//<Levees>

			// older version(s) may have multiple Levee entries (in which case
			// multiple failure locations)
			Element leveeListElem = root.getChild("Levees");
			if (leveeListElem != null) {
				List<Element> leveeChildren = leveeListElem.getChildren();
				for (int i = 0; i < leveeChildren.size(); i++) {
					Element child = leveeChildren.get(i);
					Element failureLocListElement = child.getChild("FailureLocations");
					if (failureLocListElement != null) {
						loadFailureLocations(failureLocListElement);
					}
				}
			}
		}
		
		return true;
	}

	/**
	 * Keeps only children named FailureLocation whose loadData returns true. Each starts with an
	 * empty name that loadData is left to fill; any other child is skipped silently.
	 */
	private void loadFailureLocations(Element failureLocListElement){
		//<FailureLocation>
		List kids = failureLocListElement.getChildren();
		Element child;
		for (int i=0; i<kids.size(); ++i) {
			child = (Element) kids.get(i);
			if("FailureLocation".equals(child.getName())){
				FragilityCurveFailLocation failLoc = new FragilityCurveFailLocation("");
				if(failLoc.loadData(child)){
					_fcFailLocList.add(failLoc);
				}
			}
		}

	}
	
	/**
	 * Returns false for a null file; otherwise returns the result of writeXMLFile.
	 */
	public boolean saveData(RmaFile file) {

		if (file == null) {
			return false;
		}

		// Create root node containing version specific data.
		Element root = new Element("FragilityCurve");
		Document doc = new Document(root);

		// Store information common to all Alternatives.
		XMLUtilities.saveNamedType(root, this);
		// When the type is null the attribute is omitted, so a reload yields Realization.
		if(_rdmType != null){
			root.setAttribute("RandomType",_rdmType);
		}
		
		// Version info
		XMLUtilities.saveChildElement(root, "Version", VERSION);

		// Name of WAT Alternative used
		if(_watAltName != null){
			root.setAttribute("WatAlternative",_watAltName);
		}

		Element failureLocListElement = new Element("FailureLocations");
		for (int i=0; i<_fcFailLocList.size(); ++i) {
			FragilityCurveFailLocation failLoc = _fcFailLocList.get(i);
			Element fcFailLocElem = new Element("FailureLocation");
			if(failLoc.saveData(fcFailLocElem)){
				failureLocListElement.addContent(fcFailLocElem);
			}
		}
		// The FailureLocations element is written only if at least one location saved, and
		// loadDocument treats a missing element as an empty list.
		if(failureLocListElement.getChildren().size() > 0){
			root.addContent(failureLocListElement);
		}
		
		return writeXMLFile(doc, file);
	}

	/**
	 * Needs an array with at least one slot and returns false otherwise. Each failed check appends
	 * a message to error[0], prefixed by the location name and a colon.
	 */
	public boolean dataOK(String[] error) {

		if (error == null || error.length < 1) {
			return false;
		}

		error[0] = "";  // erase existing error messages no matter what comes
						// into this method

		boolean stageOrderOK = true;
		boolean probaOrderOK = true;
		boolean probaRangeOK = true;
		for (int j=0; j<_fcFailLocList.size(); ++j) {
			FragilityCurveFailLocation fLoc = _fcFailLocList.get(j);
			PairedValues pv = fLoc.getFragTable();
			// A location without a table has nothing to check; isComputable reports it.
			if (pv == null) {
				continue;
			}
			boolean stageOrderOKLoc = true;
			boolean probaOrderOKLoc = true;
			boolean probaRangeOKLoc = true;
			// Both axes must strictly increase. Pairs (10,0.1), (12,0.5), (12,0.9) fail the stage
			// check at k=2 because 12 > 12 is false. A table with fewer than two pairs skips this
			// loop and passes both order checks.
			for (int k = 1; k < pv.getPairCount(); k++) {
				stageOrderOKLoc = stageOrderOKLoc && (pv.getXValue(k) > pv.getXValue(k - 1));
				probaOrderOKLoc = probaOrderOKLoc && (pv.getYValue(k) > pv.getYValue(k - 1));
			}
			// Every probability must lie within 0 to 1, inclusive at both ends.
			for (int k = 0; k < pv.getPairCount(); k++) {
				probaRangeOKLoc = probaRangeOKLoc
						&& (pv.getYValue(k) >= 0.0 && pv.getYValue(k) <= 1.0);
			}

			if(!stageOrderOKLoc){
				error[0] += fLoc.getFLocName()+":"+FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr1.Messg").getText();
			}
	
			if(!probaOrderOKLoc){
				error[0] += fLoc.getFLocName()+":"+FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr2.Messg").getText();
			}

			if(!probaRangeOKLoc){
				error[0] += fLoc.getFLocName()+":"+FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr3.Messg").getText();
			}

			stageOrderOK = stageOrderOK && stageOrderOKLoc;
			probaOrderOK = probaOrderOK && probaOrderOKLoc;
			probaRangeOK = probaRangeOK && probaRangeOKLoc;
		}
		

		return stageOrderOK && probaOrderOK && probaRangeOK;
	}

	public boolean cancelCompute() {
		return false;
	}

	public String getLogFile() {
		return null;
	}

	public int getModelCount() {
		return 0;
	}

	/**
	 * Per-location checks happen in compute through each location's isComputable.
	 */
	public boolean isComputable() {
		return true;
	}

	/**
	 * Stores the options that compute reads; it must be called before compute.
	 */
	void setComputeData(ComputeOptions co) {
		_co = co;

		// Point any cached containers at the current DSS output file.
		if (_pdcMap != null) {
			Set<Map.Entry<String,PairedDataContainer>> entrySet = _pdcMap.entrySet();
			for (Map.Entry<String,PairedDataContainer> entry : entrySet) {
			    PairedDataContainer pdc = entry.getValue();
			    pdc.fileName = co.getDssFilename();
			}
		}

	}

	/**
	 * Returns false without writing a report if validation fails. Inside the try it returns true,
	 * or false after any exception.
	 */
	public boolean compute() {
		boolean anError = false;
		
		// Next validate that each failure location can be computed?
		if (!Boolean.getBoolean("FC.extrapolate")) {
			// All locations are checked before returning, so every problem is reported at once.
			for (int i = 0; i < _fcFailLocList.size(); i++) {
				FragilityCurveFailLocation fcLoc = _fcFailLocList.get(i);
				String msg = fcLoc.isComputable(this);
				if (msg != null) {
					anError = true;
					addComputeErrorMessage(msg);
				}
			}

			if (anError) {
				return false;
			}
		}
		
		// Maxima persist across the computes of one lifecycle and restart on a new lifecycle or on
		// the model's first run.
		if (_co.getCurrentLifecycleNumber() != _lastLifecycleNumber
				|| _co.isModelFirstTime()) {
			_maxBreachElevMap.clear();
			_lastLifecycleNumber = _co.getCurrentLifecycleNumber();
		}

		_breachElevMap.clear();// reset breach elevation for current LCN

		
		// Create output directory if it doesn't exist
		String dir = _co.getRunDirectory();
		if (!FileManagerImpl.getFileManager().fileExists(dir)) {
			FileManagerImpl.getFileManager().createDirectory(dir);
		}
		
		FcReport	report = new FcReport(getName());

		try {		
			// An FRM compute reports its lifecycle numbers. Any other compute reports lifecycle 0
			// of 1.
			if(_co.isFrmCompute()){
				report.lifeCycle = _co.getCurrentLifecycleNumber();
				report.totalLifeCycles = _co.getNumberLifecycles();
			}
			else{
				report.lifeCycle = 0;
				report.totalLifeCycles = 1;
			}

			// On the initial lifecycle, preload all of the paired data containers.
			if(_co.getInitialLifecycleNumber() == _co.getCurrentLifecycleNumber()
					|| _co.getCurrentLifecycleNumber() <= 0){
				_pdcMap.clear();
				int numSteps;
				if(_co.isFrmCompute()){
					numSteps = _co.getNumberLifecycles();
				}
				else{
					numSteps = 1;
				}
				for (int l=0; l<_fcFailLocList.size(); ++l) {
					FragilityCurveFailLocation fLoc = _fcFailLocList.get(l);
					String key = fLoc.getFLocName();
					PairedDataContainer pdc = readPairedDataContainer(fLoc,numSteps);
					_pdcMap.put(key,pdc);
				}
			}
	
			// Set up Randomizer so we can be sure all levees get same random number.
			Randomizer randomizer = new Randomizer(_co.isFrmCompute());
			int lifeCycleNum = _co.getCurrentLifecycleNumber();
			// Lifecycle 1 becomes index 0. A current number of 0 or below gives a negative index,
			// and calculateFailureLocation then stores nothing to DSS or to the elevation maps.
			lifeCycleNum--;//adjust for zero index

			// Any type other than Event or LifeCycle, including null, uses the realization seed.
			double rdmSeed;
			if(RAND_TYPE_EVENT.equals(getRandomType())){
				rdmSeed = _co.getEventRandom();
			} else if (RAND_TYPE_LIFECYCLE.equals(getRandomType())){
				rdmSeed = _co.getLifeCycleRandom();
			} else {
				//default RAND_TYPE_REALIZATION
				rdmSeed = _co.getRealizationRandom();
			}
			for (int l=0; l<_fcFailLocList.size(); ++l) {
				FragilityCurveFailLocation fLoc = _fcFailLocList.get(l);
				String key = fLoc.getFLocName();
				// Keys carry FC_PREFIX_KEY. calculateFailureLocation must fetch each generator
				// with the same prefixed name.
				randomizer.put(FC_PREFIX_KEY + key,rdmSeed);
			}

			//Loop through each breach location
			calculateLevee(_fcFailLocList,report,lifeCycleNum,randomizer);

			return true;

		} catch (Exception e) {
			System.out.println("compute:Exception computing " + getName() + e);
			e.printStackTrace();
			String msg = FragilityCurveI18n.getI18n( "Compute.Msg.ComputeFailed").format(new Object[] { getName(), e });
			addComputeErrorMessage(msg);
			return false;
		}
		finally{
			//Write the report
			writeReport(_co, report);

			getComputeProgressHandler().clear();
		}

	}

	/**
	 * Does nothing for an empty list. Otherwise a single report levee, named after this
	 * alternative, collects every location.
	 */
	private void calculateLevee(
					List<FragilityCurveFailLocation> fcFailLocList,
					FcReport report,
					int lifeCycleNum, 
					Randomizer rdmzr) {
		
		if(fcFailLocList.isEmpty()){
			return;
		}
		
		addComputeMessage("Computing Failure Locations ");
		
		FcReportLevee rptLevee = new FcReportLevee(getName());
		
		for (int l=0; l<fcFailLocList.size(); ++l) {
			FragilityCurveFailLocation fLoc = fcFailLocList.get(l);
			calculateFailureLocation(fLoc, report, rptLevee, lifeCycleNum,
									 rdmzr);
		}
	}

	private void calculateFailureLocation(	FragilityCurveFailLocation fLoc, 
							FcReport report, 
							FcReportLevee rptLevee,
							int lifeCycleNum,
							Randomizer rdmzr) 
	{
		
		// The same levee entry is passed for every location, so this check adds it to the report
		// only once.
		if(!report.leveeList.contains(rptLevee)){
			report.leveeList.add(rptLevee);
		}

		// Get reference to Random number generator used by this levee.
		String fLocName = fLoc.getFLocName(); 
		String key = fLocName;
		Random rdm = rdmzr.get(FC_PREFIX_KEY + key);

		//Use paired data container that corresponds to the current location
		PairedDataContainer pdc = _pdcMap.get(key);
		// A location with no cached container gets a warning and no report line.
		if (pdc == null) {
			String msg = FragilityCurveI18n.getI18n("Compute.Msg.FailedToFindData").format(key);
			addComputeWarningMessage(msg);
			return;
		}
		
		FcReportLocation	rptLocation = new FcReportLocation(fLocName);
		
		rptLevee.locations.add(rptLocation);
		
		// Look up the ComputationPoint for this failure location in the
		// current project; if it is missing, report the error and continue.
		CommonDataListContainer currentProject = (CommonDataListContainer)Project.getCurrentProject();
		CommonDataList compPtDataList = currentProject.getCommonDataList("hec.watershed.model.ComputationPoint");
		ComputationPoint ccp = (ComputationPoint)(Object)compPtDataList.getObject(fLocName);
		if (ccp == null) {
			String msg = FragilityCurveI18n.getI18n("Compute.Msg.FailedToFindCCP").format(fLocName);
			addComputeWarningMessage(msg);

			rptLocation.error = msg;

			// No sample is taken, so mark the results as missing.
			if(lifeCycleNum >= 0){
				// The marker is set only on the cached container; no DSS write happens on this
				// path.
				pdc.xOrdinates[0] = Double.NEGATIVE_INFINITY;
				pdc.yOrdinates[0][0] = Double.NEGATIVE_INFINITY;
			}

			return;
		}
		
		// fTable is a PairedValues
		PairedValues fTable = fLoc.getFragTable();
		// Random number
		double prob = rdm.nextDouble();
		rptLocation.probability = prob;

		// Sample Elevations
		int nPts = fTable.getPairCount();
		double sample = calculateSample(fTable, prob, nPts);

		rptLocation.elevation = sample;
		
		if (lifeCycleNum >= 0){
			// Only the first ordinate is filled and numberOrdinates is set to 1. Each write
			// therefore holds just the latest pair, even when the container was resized to the
			// lifecycle count.
			pdc.xOrdinates[0] = prob;
			pdc.yOrdinates[0][0] = sample;
			Double maxBreachElev = getMaxBreachElev(key);
			// If the samples in one lifecycle are 101.2 then 99.8, the maximum stays 101.2 while
			// the breach elevation becomes 99.8.
			if(maxBreachElev == null || sample > maxBreachElev){
				setMaxBreachElev(key, sample);
			}
			setBreachElev(key,sample);
			
			//write the results for current location and lifecycle
			pdc.numberOrdinates = 1;
			// The F part is replaced before each write so the record lands under the current run's
			// F part.
			updateFPart(pdc,_co);
			int rv = DssFileManagerImpl.getDssFileManager().write(pdc);
			// A failed write adds an error message, but compute still returns true.
			if(rv != 0){
				addComputeErrorMessage("Failed to write output to "+pdc.fileName + ":" +pdc.fullName);
			}
		}
	}

	private void setMaxBreachElev(String key, double sample) {
		_maxBreachElevMap.put(key, sample);
	}
	private void setBreachElev(String key, double sample) {
		_breachElevMap.put(key, sample);
	}

	/**
	 * Parses the full pathname, swaps in the run's F part and keeps version equal to it. A null
	 * argument makes it a no-op.
	 */
	private void updateFPart(PairedDataContainer pdc,ComputeOptions co) {
		if (pdc == null || co == null)
			return;
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(pdc.fullName);
		pathname.setFPart(co.getFpart());
		pdc.fullName = pathname.getPathname();
		pdc.version = pathname.getFPart();
	}

	/**
	 * Without FC.extrapolate, interpolateY maps the probability and its result becomes the
	 * elevation. With it, probabilities outside the table follow the line through the first two or
	 * the last two pairs. For pairs (100,0.2) and (102,0.6), slope = 2/0.4 = 5 and intercept = 100
	 * - 5*0.2 = 99, so probability 0.1 gives 99.5.
	 */
	private double calculateSample(PairedValues fTable, double prob, int nPts) {
		double sample;
		if (Boolean.getBoolean("FC.extrapolate")) {
			if (prob < fTable.getYValue(0)) {
				double slope = (fTable.getXValue(1) - fTable.getXValue(0))
						/ (fTable.getYValue(1) - fTable.getYValue(0));
				double intcpt = fTable.getXValue(0) - slope
						* fTable.getYValue(0);
				sample = slope * prob + intcpt;
			} else if (prob > fTable.getYValue(nPts - 1)) {
				double slope = (fTable.getXValue(nPts - 1) - fTable
						.getXValue(nPts - 2))
						/ (fTable.getYValue(nPts - 1) - fTable
								.getYValue(nPts - 2));
				double intcpt = fTable.getXValue(nPts - 1) - slope
						* fTable.getYValue(nPts - 1);
				sample = slope * prob + intcpt;
			} else {
				sample = fTable.interpolateY(prob);
			}
		} else {
			sample = fTable.interpolateY(prob);
		}
		return sample;
	}

	/**
	 * Builds one location per failure location, using empty A and D parts. For location L1 and
	 * partF RUN the path is "//L1/Probability-Elev//Breach Elevation/RUN/".
	 */
	public List<hec2.model.DataLocation> getOutputDataLocations(String simName, String partF) {

		List<hec2.model.DataLocation>	dataLocations = new ArrayList<>();


		if (simName == null) {
			simName = "";
		}
		String parameter = FragilityCurveI18n.getI18n("FailureLocation.Parameter").getText();
		
		for (int l=0; l<_fcFailLocList.size(); ++l) {
			FragilityCurveFailLocation fLoc = _fcFailLocList.get(l);
			hec2.model.DataLocation dl = new hec2.model.DataLocation();
			dl.setName(fLoc.getFLocName());
			dl.setParameter(parameter);
			if(dl.getGeoLocation() != null){
				GeoLocation geolocation = new GeoLocation(dl.getGeoLocation());
				dl.setGeoLocation(geolocation);
			}
			dl.setDssPath("//" + fLoc.getFLocName() + "/" + C_PART + "/"  + "/" + E_PART + "/" + partF + "/" );
			dataLocations.add(dl);
		}

		return dataLocations;
	}

	/**
	 * Reads the record at the B, C, E and F parts built from the location and run options. A found
	 * record with more than one curve is resized to numSteps, and a single-curve record is
	 * returned as read. For example, 3 stored ordinates with numSteps 5 copies 3 values and leaves
	 * 2 zeros.
	 */
	private PairedDataContainer readPairedDataContainer(FragilityCurveFailLocation fLoc, int numSteps) {
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(_co.getDssFilename());
		DSSPathname pathname = new DSSPathname();
		pathname.setBPart(fLoc.getFLocName());
		pathname.setCPart(C_PART);
		pathname.setEPart(E_PART);
		pathname.setFPart(_co.getFpart());
		dssId.setDSSPath(pathname.getPathname());
		PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
		addComputeMessage("Using DSS Pathname " + pathname.getPathname());
		if (pdc != null && pdc.numberOrdinates != 0) {
			if (pdc.numberCurves != 1) {
				// resize the existing ordinates to the number of steps
				double[] xValues = new double[numSteps];
				double[] yValues = new double[numSteps];
				int length = Math.min(pdc.numberOrdinates, numSteps);
				System.arraycopy(pdc.xOrdinates, 0, xValues, 0, length);
				System.arraycopy(pdc.yOrdinates[0], 0, yValues, 0, length);
				pdc.xOrdinates = xValues;
				pdc.yOrdinates[0] = yValues;
			}
		} else {
			// nothing stored yet; build an empty single-ordinate container
			pdc = new PairedDataContainer();
			pdc.fileName = _co.getDssFilename();
			pdc.fullName = pathname.getPathname();
			pdc.location = pathname.bPart();
			pdc.version = pathname.fPart();
			pdc.xparameter = "Probability";
			pdc.xunits = "";
			pdc.yparameter = "elev";
			// Y units follow the open project's unit system for the stage parameter.
			pdc.yunits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STAGE,
					Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
			pdc.ytype = "elev";
			pdc.numberCurves = 1;
			pdc.numberOrdinates = 1;
			pdc.labels = new String[] { fLoc.getFLocName() };
			pdc.labelsUsed = true;
			pdc.xOrdinates = new double[1];
			pdc.yOrdinates = new double[1][1];
			// Negative infinity marks the entry as never sampled.
			Arrays.fill(pdc.xOrdinates, Double.NEGATIVE_INFINITY);
		}
		return pdc;
	}

	/**
	 * Returns null for a location with no sample since the maxima were last cleared.
	 */
	public Double getMaxBreachElev(String flocName) {
		return _maxBreachElevMap.get(flocName);
	}

	/**
	 * Returns null for a location not sampled in the current compute.
	 */
	public Double getBreachElev(String flocName) {
		return _breachElevMap.get(flocName);
	}

	/**
	 * Returns the first levee whose name exactly equals the fragility levee's name, or null if
	 * none matches.
	 */
	private Levee findLevee(FragilityCurveLevee fcLevee, List<Levee> leveeList) {
		String leveeName = fcLevee.getLeveeName();
		int size = leveeList.size();
		for (int i = 0; i < size; i++) {
			Levee levee = leveeList.get(i);
			if (leveeName.equals(levee.getName())) {
				return levee;
			}
		}
		return null;
	}

	/**
	 * Keeps only the Levee entries among the condition's projects, in their original order.
	 */
	private List<Levee> getLevees(WatAlternative watAlt) {
		List projList = watAlt.getCondition().getProjects();
		List<Levee> leveeList = new ArrayList<>();
		for (int i = 0; i < projList.size(); i++) {
			Object proj = projList.get(i);
			if (proj instanceof Levee) {
				leveeList.add((Levee) proj);
			}
		}
		return leveeList;
	}

	@Deprecated
	private boolean writePlanFile(String planFile, List<String> lines) {
		BufferedWriter writer;
		try {
			writer = new BufferedWriter(new FileWriter(planFile));
		} catch (IOException e) {
			System.out.println("writePlanFile: Exception opening " + planFile + "Error: " + e);
			addComputeErrorMessage("Exception opening Plan file " + planFile + "Error: " + e);
			return false;
		}
		try {
			for (int i = 0; i < lines.size(); i++) {
				writer.write(lines.get(i));
				writer.newLine();
			}
		} catch (IOException e) {
			System.out.println("writePlanFile: Exception writing " + planFile + "Error: " + e);
			addComputeErrorMessage("Exception writing Plan file " + planFile + "Error: " + e);
			return false;
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	@Deprecated
	private List<String> readPlanFile(String planFile) {
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(planFile));
		} catch (FileNotFoundException e) {
			System.out.println("Error reading RAS plan file. FileNotFoundException " + e);
			addComputeErrorMessage("Error reading RAS plan file " + planFile);
			return null;
		}
		List<String> lines = new ArrayList<>();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			System.out.println("readPlanFile: Error reading plan file " + planFile + " IOException " + e);
			addComputeErrorMessage("Error reading plan file " + planFile + " IOException " + e);
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		return lines;
	}

	/**
	 * The station text is parsed once and compared with == against each location's station, so
	 * only an exact double match is returned. The river name is compared ignoring case.
	 */
	private FcReportLocation findFCLevee(FcReport report, String riverName, String stationName) {
		List<FcReportLevee> levees = report.leveeList;
		int size = levees.size();
		double station = RMAIO.parseDouble(stationName);
		for (int i = 0; i < size; i++) {
			FcReportLevee levee = levees.get(i);
			// river names are compared on at most their first 16 characters
			String name = levee.stream.substring(0, Math.min(levee.stream.length(), 16));
			if (riverName.equalsIgnoreCase(name)) {
				for (int j = 0; j < levee.locations.size(); j++) {
					FcReportLocation location = levee.locations.get(j);
					if (location.station == station) {
						return location;
					}
				}
			}
		}
		return null;
	}

	/**
	 * A null file name only logs. Parent directories are created before opening, and report write
	 * errors are handled inside FcReport.
	 */
	private void writeReport(ComputeOptions co, FcReport report) {
		String reportFileName = getRptFileName(co, getName());
		if (reportFileName == null) {
			System.out.println("writeReport:failed to get Report output file name");
			return;
		}
		BufferedWriter writer;
		try {
			File f = new File(RMAIO.getDirectoryFromPath(reportFileName));
			f.mkdirs();
			writer = new BufferedWriter(new FileWriter(reportFileName));
		} catch (IOException e) {
			System.out.println("writeReport: Exception opening " + reportFileName + "Error: " + e);
			addComputeErrorMessage("Exception opening Report file " + reportFileName + "Error: " + e);
			return;
		}
		report.writeReport(writer);
		try {
			writer.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Inner class, so toString returns the enclosing alternative's name rather than leveeName.
	 */
	class FcReportLevee
	{
		public String leveeName;
		public String stream;
		public List<FcReportLocation> locations = new ArrayList<>();
		public String error;

		public FcReportLevee(String name){
			leveeName = name;
		}

		/**
		 * A levee-level error line comes first, followed by each location's block.
		 */
		public void writeReport(BufferedWriter writer) throws IOException{
			if(error != null && error.length() > 0){
				writer.write("\t\t");
				writer.write("Error:");
				writer.write(error);
				writer.newLine();
			}
			for (int i=0; i<locations.size(); ++i) {
				FcReportLocation location = locations.get(i);
				location.writeReport(writer);
			}
		}
		
		@Override
		public String toString(){
			return FragilityCurveAlt.this._name;
		}
	}



	/**
	 * Only the name, probability, elevation and error are printed. station is read by findFCLevee.
	 */
	public static class FcReportLocation
	{
		public String locationName;
		public double station;
		public double probability;
		public double elevation;
		public String error;

		public String rasNodeName;
		public String rasReachName;
		public String rasRiverName;

		public String connectionName;
		
		public FcReportLocation(String name){
			locationName = name;
		}

		public void writeReport(BufferedWriter writer) throws IOException{
			writer.write("\t\t");
			writer.write("Failure Location:");
			writer.write(locationName);
			writer.newLine();

			writer.write("\t\t");
			writer.write("Probability:");
            // setPrecision2 with 3 gives three decimal places.
            writer.write(RMAIO.setPrecision2(probability, 3));
			writer.newLine();

			writer.write("\t\t");
			writer.write("Elevation:");
            writer.write(RMAIO.setPrecision2(elevation, 3));
			writer.newLine();

			if(error != null && error.length() > 0){
				writer.write("\t\t");
				writer.write("Error:");
				writer.write(error);
				writer.newLine();
			}
		}
		
		@Override
		public String toString(){
			return locationName;
		}
	}

	/**
	 * Writes the current date, a blank line and "LifeCycle n of m", then each levee. An
	 * IOException is logged and not rethrown.
	 */
	static class FcReport
	{
		public String modelAltName;
		public int lifeCycle;
		public int totalLifeCycles;
		public List<FcReportLevee> leveeList = new ArrayList<FcReportLevee>();
		
		public FcReport(String mAltName){
			modelAltName = mAltName;
		}
		
		public void writeReport(BufferedWriter writer){

			if(writer == null){
				return;
			}
			
			try{
				
				writer.write(new Date().toString());
				writer.newLine();
				writer.newLine();
				writer.write("LifeCycle "+lifeCycle+" of " +totalLifeCycles);
				writer.newLine();
				for (int i=0; i<leveeList.size(); ++i) {
					FcReportLevee levee = leveeList.get(i);
					levee.writeReport(writer);
				}
			}
			catch(IOException ioe){
				System.out.println("writeReport:Error writing FragilityCurve Report "+ioe);
			}
		}
	}

	public static String getXmlFileName(hec2.plugin.model.ComputeOptions co, String altName)
	{
		String dir = getGenericSimOutputFile(co, altName);
		if (dir != null) {
			return dir + DOT_XML_REPORT_EXTENSION;
		}
		else {
			return null;
		}
	}

	public static String getRptFileName(hec2.plugin.model.ComputeOptions co, String altName)
	{
		String dir = getGenericSimOutputFile(co, altName);
		if (dir != null) {
			return dir + DOT_USR_REPORT_EXTENSION;
		}
		else {
			return null;
		}
	}

	/**
	 * Returns null for null options or a null run directory. With plugin directory name D, run
	 * directory R becomes R/D/file; if R already ends in D, with or without a trailing separator,
	 * it is used as is. The file part is altName turned into a file-safe name.
	 */
	private static String getGenericSimOutputFile(hec2.plugin.model.ComputeOptions co, String altName)
	{
		if (co == null)
			return null;
		String genDir = co.getRunDirectory();
		if (genDir == null) {
			return null;
		}
		
		String fileName = RMAIO.userNameToFileName(altName);
		String fcDir = FragilityCurveI18n.getI18n("FragilityCurvePlugin.POI.Name").getText();
		if (genDir.endsWith(fcDir) || genDir.endsWith(fcDir + "/") || genDir.endsWith(fcDir + "\\")) {
			// Do nothing since the directory is already as expected.
		} else {
			genDir = RMAIO.concatPath(genDir, fcDir);
		}
		String path = RMAIO.concatPath(genDir, fileName);

		return path;
	}

	/**
	 * Clears the list in place before copying, so a null argument leaves it empty.
	 */
	public void setFailureCurveLocations(List<FragilityCurveFailLocation> fcFailLocList) {
		_fcFailLocList.clear();
		if (fcFailLocList != null) {
			_fcFailLocList.addAll(fcFailLocList);
		}
	}

	/**
	 * removeAll matches by the locations' equals, so every equal entry is removed.
	 */
	public void removeFailureCurveLocations(List<FragilityCurveFailLocation> locs2Remove) {
		if(locs2Remove != null){
			_fcFailLocList.removeAll(locs2Remove);
		}
	}

	/**
	 * Returns a copy of the list; changing it does not change this alternative's list, though the
	 * locations themselves are shared.
	 */
	public List<FragilityCurveFailLocation> getFailureCurveLocations() {
		List<FragilityCurveFailLocation> fcFailLocList = new ArrayList<>();
		fcFailLocList.addAll(_fcFailLocList);
		return fcFailLocList;
	}

}

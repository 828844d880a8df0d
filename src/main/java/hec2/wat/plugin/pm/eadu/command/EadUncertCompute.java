/*
 * Collects per-event damage for each linked model over a life cycle, keeps a running "life cycle
 * annual damage" curve for each model in DSS, and at report time turns those curves into a
 * per-realization estimated EAD, an empirical CDF/PDF, a smoothed copy of it and a histogram.
 * Every per-linkage array is indexed by the position in _linkageNames, plus one extra slot at
 * index size for the TOTAL entry. restartLifeCycleCompute must run at the start of each life cycle
 * to reset the arrays, resolve the inputs and read or create the curves; computeOneEvent then adds
 * each event's damage and rewrites the curves. generateReport rebuilds everything from the stored
 * curves in a fixed order (estimated EAD, then PDF, smoothed PDF, bins), after which
 * saveDssReport, writeReport and writeXML can output the results.
 */
package hec2.wat.plugin.pm.eadu.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressHandler;
import com.rma.util.XMLUtilities;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.pm.eadu.model.EadUncertAlt;
import hec2.wat.plugin.pm.eadu.util.EadUncertI18n;
import hec2.wat.util.WatI18n;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import rma.stats.TableDist;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class EadUncertCompute {
	
    /**
     * Taken from the compute options' years-in-life-cycle by getRealizationData, and also written
     * to and read from the XML report.
     */
    private int     _yearsInRealization;    // years in a realization
	/**
	 * One count per linkage plus the TOTAL slot; computeEstEadPdc derives it as the curve length
	 * divided by _lifeCyclesPerReal, while readXML sizes it by the number of Entry elements.
	 */
	private int[]   _numberRealizations;	// number of realizations
	private double[] _meanEAD;              // EAD Mean
	private double  _smoothParam;          	// EAD-PDF Smoothing Parameter
	private int     _numberBins;           	// EAD-Histogram number of bins
	
	/**
	 * Set by restartLifeCycleCompute; computeOneEvent refuses to run for a different life cycle,
	 * and the value becomes the x ordinate of the point updated in the annual damage curve.
	 */
	private int _lifeCycle;                 // lifeCycle number
	/**
	 * Running sum of valid event damages per linkage only; the TOTAL value is never stored here
	 * but is summed from these entries whenever it is needed.
	 */
	private double[] _lifeCycleDamage;      // lifeCycle event total damage
		
	/**
	 * Its order fixes the index used by every per-linkage array; it is replaced by the
	 * alternative's list before each allocate().
	 */
	private List<String> _linkageNames = new ArrayList<>();   // linkage names for each computed model
	/**
	 * Whole years spanned by the simulation window (see getSimYears); the divisor that turns a
	 * life cycle damage sum into an annual value, and always positive after getSimYears succeeds.
	 */
	private int     _yearsPerSim;	
	/**
	 * Ceiling of _yearsInRealization / _yearsPerSim, computed in getRealizationData; e.g. 50 years
	 * per realization and a 20-year simulation give (50+19)/20 = 3 life cycles per realization.
	 */
	private int     _lifeCyclesPerReal;		// number of lifeCycles in a realization
	
	//base data
	public static final String TOTAL_DAMAGE = "Total Damage - ";  //prefix of the event damage data location names
	/**
	 * Name returned for the extra index past the last linkage; readXML uses it to avoid adding
	 * that entry to _linkageNames.
	 */
	public static final String TOTAL = "TOTAL";
	public static final String CURR_PARAM = "Currency";
	/**
	 * Per linkage, the fixed DSS file and pathname from the linking data; a null file means the
	 * event damage is read from the simulation's own DSS file instead.
	 */
	private String[] _inputEventDamageDssFile;
	private String[] _inputEventDamageDssPath;
	

	//lifecycle data
	public static final String LIFECYCLE_ANNUAL_DAMAGE = "Cumulative Damages"; //prefix of the lifecycle damage variable names
	/**
	 * x ordinates are life cycle numbers kept sorted ascending; the first y curve holds that life
	 * cycle's damage divided by _yearsPerSim.
	 */
	private PairedDataContainer[] _annualDamagePdc;   // annual damage duration curve

	//realization data
	private static final String EST_EAD = "Estimated EAD";
	/**
	 * x is the realization counter 1..n, the single y curve the mean annual damage of that
	 * realization's life cycles.
	 */
	private PairedDataContainer[]  _estEadPdc;        // estimated expected annual damage per realization

	//summary data
	private static final String EAD = "Expected Annual Damage";
	/**
	 * x holds the estimated EADs sorted ascending; y curve 0 is the plotting-position CDF and
	 * curve 1 the finite-difference PDF.
	 */
	private PairedDataContainer[] _pdfEadPdc;         // cumulative and probability distribution 
	/**
	 * Same layout as _pdfEadPdc but with the x values smoothed; the CDF curve is carried over
	 * unchanged.
	 */
	private PairedDataContainer[] _spdfEadPdc;        // smoothed cumulative and probability distribution 
	/**
	 * x is the bin counter 1..n; the six y curves are lower limit, upper limit, frequency,
	 * cumulative frequency, cumulative and exceedance probability.
	 */
	private PairedDataContainer[] _binEadPdc;         // binned distribution

	/**
	 * Each level c is a central band: the report prints the quantiles at (1-c)/2 and (1+c)/2, e.g.
	 * 0.9 gives the 0.05 and 0.95 quantiles.
	 */
	private static final double[] CONF_LEVELS = {0.5, 0.7, 0.8, 0.9, 0.95, 0.98, 0.99};

	/**
	 * Empties the current linkage list object and drops every array, but leaves scalar settings
	 * such as _yearsInRealization, _lifeCycle, _smoothParam and _numberBins as they were.
	 */
	public void clear() {
		_linkageNames.clear();
		_numberRealizations = null;
		_meanEAD = null;
		_lifeCycleDamage = null;
		_inputEventDamageDssFile = null;
		_inputEventDamageDssPath = null;
		_annualDamagePdc = null;
		_estEadPdc = null;
		_pdfEadPdc = null;
		_spdfEadPdc = null;
		_binEadPdc = null;
	}
	
	/**
	 * Allocates the per-linkage arrays; the summary arrays hold one extra entry for the total.
	 */
	public void allocate() {
		// Must be called after _linkageNames is set, because every array length is derived from
		// it.
		int size = getNumLinkageNames();
		
		_numberRealizations = new int[size+1];
		_meanEAD = new double[size+1];
		
		// No TOTAL slot here: event damage and input locations exist only per linkage, while the
		// total is summed from them.
		_lifeCycleDamage = new double[size];
		_inputEventDamageDssFile = new String[size];
		_inputEventDamageDssPath = new String[size];
		
		_annualDamagePdc = new PairedDataContainer[size+1];
		_estEadPdc = new PairedDataContainer[size+1];
		_pdfEadPdc = new PairedDataContainer[size+1];
		_spdfEadPdc = new PairedDataContainer[size+1];
		_binEadPdc = new PairedDataContainer[size+1];
	}
	

	public int getNumLinkageNames() {
		return _linkageNames == null ? 0 : _linkageNames.size();
	}

	/**
	 * @param i
	 * @return the linkage name, or TOTAL for an index past the last linkage
	 */
	public String getLinkageName(int i) {
		// With two linkages, index 2 yields TOTAL, which gives the total slot its DSS B part, its
		// report heading and its XML entry name.
		return i < getNumLinkageNames() ? _linkageNames.get(i) : TOTAL;
	}

	/**
	 * @return the yearsInRealization
	 */
	public int getYearsInRealization() {
		return _yearsInRealization;
	}

	/**
	 * @return the numberRealizations
	 */
	public int getNumberRealizations(int i) {
		// These getters index the arrays directly, so they require allocate() or readXML to have
		// filled them and an index from 0 to the number of linkages.
		return _numberRealizations[i];
	}

	/**
	 * @return the meanEAD
	 */
	public double getMeanEAD(int i) {
		return _meanEAD[i];
	}

	/**
	 * @return the pdfEadPdc
	 */
	public PairedDataContainer getPdfEadPdc(int i) {
		return _pdfEadPdc[i];
	}

	/**
	 * @return the spdfEadPdc
	 */
	public PairedDataContainer getSPdfEadPdc(int i) {
		return _spdfEadPdc[i];
	}

	/**
	 * @return the binEadPdc
	 */
	public PairedDataContainer getBinEadPdc(int i) {
		return _binEadPdc[i];
	}

	/**
	 * Writes only the summary settings plus realization count and mean EAD per entry, so it needs
	 * generateReport to have filled _numberRealizations and _meanEAD.
	 */
	public boolean writeXML(RmaFile file) {
		if (file == null) {
			return false;
		}
        
        Element root = new Element("EadUncertReport");
        Document doc = new Document(root);
        
        // Attributes
        root.setAttribute("YearsInRealization", Integer.toString(_yearsInRealization));
        root.setAttribute("SmoothParam", Double.toString(_smoothParam));
        root.setAttribute("NumberBins", Integer.toString(_numberBins));      
        
        // Contents
        int size = getNumLinkageNames();
		    
        Element entriesElem = new Element("Entries");
        root.addContent(entriesElem);
		// Inclusive bound so the last Entry written is always the TOTAL slot.
		for (int i = 0; i <= size; i++) {  // contains total info
			Element child = new Element("Entry");
			entriesElem.addContent(child);
            child.setAttribute("EntryName", getLinkageName(i));            
			child.setAttribute("NumberRealizations", Integer.toString(_numberRealizations[i]));
			child.setAttribute("MeanEAD", Double.toString(_meanEAD[i]));
		}
        
        // The result of the save call is returned as is, so a failed write yields false.
        return XMLUtilities.saveDocument(doc, file);
	}
    

	public boolean readXML(Document doc) {
		
		// Clearing first means a rejected document still leaves the object in the cleared state,
		// with no curves; writeReport then returns false until generateReport runs again.
		clear();
		
		if (doc == null) {
			return false;
		}

        Element root = doc.getRootElement();
        if (root == null) {
            System.out.println("loadDocument:no root element");
            return false;
        }
        if (!"EadUncertReport".equals(root.getName())) {
            System.out.println("loadDocument:not an EAD with Uncertainty Report Document");
            return false;
        }
        
        // Attributes
        _yearsInRealization = XMLUtilities.getAttributeValueAsInt(root, "YearsInRealization", 0);
        // Defaults used when an attribute is absent: 0 years, smoothing 0.5 and 20 bins.
        _smoothParam = XMLUtilities.getAttributeValueAsDouble(root,"SmoothParam", 0.5);
        _numberBins = XMLUtilities.getAttributeValueAsInt(root,"NumberBins", 20);
        
        // Contents
        Element entriesElem = root.getChild("Entries");
        if (entriesElem != null) {
            List<?> kids = entriesElem.getChildren();
            // Sized to the Entry count, so with the TOTAL entry included the arrays are one longer
            // than the linkage list, matching the layout from allocate().
            _numberRealizations = new int[kids.size()];
            _meanEAD = new double[kids.size()];  
		
        	for (int i = 0; i < kids.size(); i++) {
        		Element child = (Element)kids.get(i);
                String lName = child.getAttributeValue("EntryName");
                if (!TOTAL.equals(lName)) {
                	// Inserting at index i assumes every earlier entry was a linkage, which holds
                	// when TOTAL is the last entry, as writeXML writes it.
                	_linkageNames.add(i,lName);
                }
        		_numberRealizations[i] = XMLUtilities.getAttributeValueAsInt(child,"NumberRealizations", 0);
        		_meanEAD[i] = XMLUtilities.getAttributeValueAsDouble(child,"MeanEAD", 0.);
        	}
        }
		return true;
	}
	
	
    public boolean writeReport(BufferedWriter writer) {
    
      // Requires the PDF and bin curves from generateReport; after clear() or readXML these arrays
      // are null and nothing is written.
      if (writer == null || _pdfEadPdc == null || _binEadPdc == null) {
    	  return false;
      }
      
      try {
    	// The report starts with the current wall-clock time from Date.toString().
    	writer.write((new Date()).toString());
 		writer.newLine();
 		writer.write("***EAD with Uncertainty Report***");
 		writer.newLine();  	
 		writer.write("Years in a realization: ");
 		writer.write(Integer.toString(_yearsInRealization));
 		writer.newLine();
 		writer.newLine();

 	    int size = getNumLinkageNames();
        for (int i = 0; i <= size; i++) { 
            
            // A missing entry ends the report with false, leaving whatever was already written in
            // the writer.
            if(_pdfEadPdc[i] == null || _binEadPdc[i] == null) {
            	return false;
            }
        
            if(_pdfEadPdc[i].xOrdinates == null || _pdfEadPdc[i].yOrdinates == null || 
               _pdfEadPdc[i].yOrdinates.length < 1 || _pdfEadPdc[i].yOrdinates[0] == null) {
            	return false;
            }
        
        	// These are the sorted estimated EADs from computePdfEadPdc; the TableDist built from
        	// them supplies the quantiles for the confidence table.
        	double[] pdfVals = _pdfEadPdc[i].xOrdinates;

        	TableDist table = new TableDist(pdfVals);
        
        	PairedDataContainer binEad = _binEadPdc[i];
            // All six bin curves from computeBinEadPdc must be present before any of this entry's
            // text is written.
            if(binEad.xOrdinates == null || binEad.yOrdinates == null || 
               binEad.yOrdinates.length < 6 || binEad.yOrdinates[0] == null ||
               binEad.yOrdinates[1] == null || binEad.yOrdinates[2] == null ||
               binEad.yOrdinates[3] == null || binEad.yOrdinates[4] == null ||
               binEad.yOrdinates[5] == null) {
            	return false;
            }
            
            double[] loLim = binEad.yOrdinates[0];
            double[] upLim = binEad.yOrdinates[1];
            double[] bFreq = binEad.yOrdinates[2];
            double[] cFreq = binEad.yOrdinates[3];
            double[] cProb = binEad.yOrdinates[4];
            double[] eProb = binEad.yOrdinates[5];
 
            writer.write("***Entry: ");
            writer.write(getLinkageName(i));
            writer.newLine();
            writer.write("Number of realizations: ");
            writer.write(Integer.toString(_numberRealizations[i]));
            writer.newLine();
            writer.newLine();
 		    
 		writer.write("SUMMARY OF CONFIDENCE ABOUT MEAN EAD:");
		writer.newLine();
		writer.write("Mean EAD: $");
		writer.write(String.format("%-16.2f",_meanEAD[i]));
		writer.newLine();
		writer.write("============================================");
		writer.newLine();
		writer.write("Cumul Prob  EAD Lower Bound  EAD Upper Bound");
		writer.newLine();
		writer.write("about Mean        ($)              ($)      ");
		writer.newLine();	
		writer.write("============================================");
		writer.newLine();
		double conf, condLev;
		
		for(int idx = 0; idx< CONF_LEVELS.length; idx++) {
			conf = CONF_LEVELS[idx];
			writer.write(String.format("%10.2f  ",conf));
            // Lower quantile of the central band; with conf 0.8 this is invCDF(0.1), and the next
            // one is invCDF(0.9).
            condLev = 0.5*(1. - conf);
			writer.write(String.format("%,15.0f  ",table.invCDF(condLev)));
			condLev = 0.5*(1. + conf);
			writer.write(String.format("%,15.0f",table.invCDF(condLev)));	
			writer.newLine();
		}
		writer.write("============================================");
		writer.newLine();
		writer.newLine();
		
		writer.write("SUMMARY OF EAD HISTOGRAM:");
		writer.newLine();
		writer.write("Number of Bins: ");
		writer.write(Integer.toString(_numberBins));
		writer.newLine();
		writer.write("==================================");
		writer.write("======================================");
		writer.newLine();
		writer.write("Lower Limit EAD  Upper Limit EAD  ");
		writer.write(" Frequency  Cumulative  Cumul   Exceed");
		writer.newLine();
		writer.write("      ($)              ($)        ");
		writer.write("             Frequency   Prob    Prob ");
		writer.newLine();	
		writer.write("==================================");
		writer.write("======================================");
		writer.newLine();
		// Iterates over _numberBins, which matches the bin array lengths only when
		// computeBinEadPdc ran with the same value.
		for (int j=0; j < _numberBins; j++) {
			writer.write(String.format("%,15.0f  ",loLim[j]));
			writer.write(String.format("%,15.0f  ",upLim[j]));
			// Frequencies are stored as doubles in the paired data and cast back to whole counts
			// for printing.
			writer.write(String.format("%,10d  ",(int)bFreq[j]));
			writer.write(String.format("%,10d  ",(int)cFreq[j]));
			writer.write(String.format("%5.2f   ",cProb[j]));
			writer.write(String.format("%5.2f",eProb[j]));
			writer.newLine();
		}
		writer.write("==================================");
		writer.write("======================================");
		writer.newLine();
 		writer.newLine();
            
        } // i = 0; i <= size; i++
		
		return true;
    
      } catch (IOException ioe) {
           // An I/O failure is only printed and reported as false, and the partial report remains
           // in the writer.
           System.out.println("writeReport:Error writing EAD with Uncertainty Report "+ ioe);
           return false;
      }

    }
    
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// private methods
	private boolean getSimYears(HecTime simStartTime, HecTime simEndTime) {
		// Computes _yearsPerSim as the number of years the window covers, comparing the
		// day-of-year of the start and end to decide whether the last partial year counts.
		if (simStartTime == null || simEndTime == null) {
			return false;
		}
		
		simStartTime.showTimeAsBeginningOfDay(true);
		int initYear = simStartTime.year();
		int simStartDay = simStartTime.dayOfYear();
		// Leap-year days after Feb 29 are shifted down by one so both days are compared on a
		// 365-day calendar.
		if (HecTime.isLeap(initYear) && simStartDay > 60) simStartDay--;
		
		simEndTime.showTimeAsBeginningOfDay(false);
		int endYear = simEndTime.year();
		int simEndDay = simEndTime.dayOfYear();
		// For the end time the shift also applies on day 60, so an end on Feb 29 compares like Feb
		// 28.
		if (HecTime.isLeap(endYear) && simEndDay >= 60) simEndDay--;
		
		// Example: start 1 Oct 2000 (day 275, shifted to 274) and end 30 Sep 2010 (day 273) give
		// 10 years, since 273 < 274 adds nothing; an end of 1 Oct 2010 would make it 11.
		_yearsPerSim = endYear - initYear;
		if (simEndDay >= simStartDay ) 
			_yearsPerSim++;
		if (_yearsPerSim <= 0) {
			return false;
		}
		return true;
		
	}
	
	/**
	 * Fills _yearsPerSim, _yearsInRealization and _lifeCyclesPerReal, which computeEstEadPdc needs
	 * to split the annual damage curves into realizations.
	 */
	private boolean getRealizationData(ComputeOptions co) {
		if (co == null || co.getSimulationTimeWindow() == null) {
			return false;
		}
		
		if (!getSimYears(co.getSimulationTimeWindow().getStartTime(), co.getSimulationTimeWindow().getEndTime())) return false;
		
		_yearsInRealization = co.getYearsInLifeCycle();
	    if (_yearsInRealization < 1) return false;
				
		// Integer ceiling division: a realization of 45 years with 20-year simulations needs
		// (45+19)/20 = 3 life cycles.
		_lifeCyclesPerReal = (_yearsInRealization + _yearsPerSim-1)/_yearsPerSim;
				
		
		return true;
	}
	
    
	/**
	 * Declares one input location per linkage, named TOTAL_DAMAGE plus the linkage name with the
	 * currency parameter; getInputEventDamageDssPath later matches on the same names.
	 */
	public static List<DataLocation> getInputDataLocations(List<String> linkageNames) {
		
		List<DataLocation> dlList = new ArrayList<DataLocation>();
				
		int size = linkageNames == null ? 0 : linkageNames.size();
        for (int i = 0; i < size; i++) {
            String name = TOTAL_DAMAGE.concat(linkageNames.get(i));
			dlList.add(new DataLocation(null, name, CURR_PARAM));
	    }
		
		return dlList;
	}
    
    /**
     * Looks up the linked location for linkage i and records its downstream DSS file and pathname;
     * errors are appended to error[0] so callers can report all of them.
     */
    private boolean getInputEventDamageDssPath(List<DataLocation> dataLocs, String[] error, int i) {
		
    	String linkageName = getLinkageName(i);

		// Reset first so a linkage with no match keeps null file and path, which makes
		// getInputEventDamageArray fall back to the simulation file.
		_inputEventDamageDssFile[i] = null;
		_inputEventDamageDssPath[i] = null;
		if (dataLocs == null) {
			error[0] += "AedUncert Compute: Unable to find Linking Information\n";
			return false;
		}
		
		Workspace workspace = AppDaddy.getWorkspace();

		boolean noError = true;
        for (DataLocation dataLoc : dataLocs) {
            // Names are compared ignoring case; when several locations match, the later one
            // overwrites the stored file and path.
            if (dataLoc == null || !TOTAL_DAMAGE.concat(linkageName).equalsIgnoreCase(dataLoc.getName()))
            	continue;

            DataLocation dndl = dataLoc.getDownStreamLocation();
            if (dndl == null) continue;

            // The file is stored only for DSS locations, with relative names resolved against the
            // workspace; other location types still contribute a pathname below.
            if (dndl instanceof DssDataLocation) { //store only dss input
            	String dssFile = ((DssDataLocation)dndl).get_dssFile();
            	if (!RMAIO.isFullPath(dssFile) && workspace != null) {
            		dssFile = workspace.getWorkspacePath()+"/"+dssFile;
            	}
            	_inputEventDamageDssFile[i] = dssFile;
            }

            _inputEventDamageDssPath[i] = dndl.getDssPath();
            if (_inputEventDamageDssPath[i] == null) {
            	error[0] += "AedUncert Compute: Unable to find Event Damage dss path for location:"+dndl+" Check Linking Editor\n";
            	noError = false;
            }
		
        }
        return noError;
		
	}
    
  /**
   * Returns null for an error that must stop the compute, an empty array when the record does not
   * exist or has no readable curve (the caller treats that as zero damage), and otherwise the
   * first y curve of the paired record.
   */
  private double[] getInputEventDamageArray(String fileName, String eadFPart, String[] error, int i) {

	  if(fileName == null || fileName.isEmpty() || eadFPart == null || eadFPart.isEmpty()) {
		  error[0] += "EadUncert Compute: Unable to find Event Damage file name or FPart. Check Linking Editor\n";
		  return null;
	  }
	  				
	  Workspace workspace = AppDaddy.getWorkspace();

	  if (!RMAIO.isFullPath(fileName) && workspace != null) {
		  fileName = workspace.getWorkspacePath()+"/"+fileName;
      }
	     
      boolean fixedInput = true;
      
      String dssFile = _inputEventDamageDssFile[i];

      // With no fixed file the damage comes from the current simulation file, so the linked
      // pathname's F part must be rebuilt for this run.
      if (dssFile == null) { //no fixed dss input, use the simulation file
    	  fixedInput = false;
    	  dssFile = fileName;
      }
		  
      int newFLastIdx = eadFPart.lastIndexOf(":");
      
      // With fixed input the linked pathname is used unchanged.
      DSSPathname pathname = new DSSPathname(_inputEventDamageDssPath[i]);
      if(!fixedInput) {

    	  String oldFPart = pathname.getFPart();
    	  int oldFLastIdx = oldFPart.lastIndexOf(":");
    	  		  
    	  if (newFLastIdx < 0 || oldFLastIdx < 0) {
    		  //an F part without ':' cannot be rebuilt
    		  error[0] += "EadUncert Compute: Unable to find valid Event Damage dssPath "+
    				  pathname.getPathname()+" in file "+dssFile+". Check Linking Editor\n";
    		  return null;
    	  }
    			
    	  // Keeps the run's F part up to its last ':' and the linked F part from its last ':' on;
    	  // e.g. new "A:B:C" and old "X:Y" give "A:B:Y".
    	  pathname.setFPart(eadFPart.substring(0, newFLastIdx) + 
    			  oldFPart.substring(oldFLastIdx, oldFPart.length()) );
      }
      DSSIdentifier damageDss = new DSSIdentifier(dssFile, pathname.getPathname());

	  // The record type is read before the existence check; only types from 200 up to 299 are read
	  // as paired data below.
	  int type = DssFileManagerImpl.getDssFileManager().getRecordType(damageDss);
	  boolean exist = DssFileManagerImpl.getDssFileManager().exists(damageDss);			
	  // A missing record is not an error: the empty result makes computeOneEvent warn and assume
	  // zero damage.
	  if (!exist) {
		  return new double[0];
	  }

	  PairedDataContainer damagePdc;
	  if (200 <= type && type < 300) {
		  damagePdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(damageDss);
		  if (damagePdc == null || damagePdc.yOrdinates == null || 
				  damagePdc.yOrdinates.length < 1) {
			  error[0] += "EadUncert Compute: Unable to read at least one value for Event Damage in dssData "+
					  pathname.getPathname()+" in file "+dssFile+ ". Check that linked model produced a valid output\n";
			  return new double[0];
		  }
		  //only the first curve of damagePdc is used
		  return damagePdc.yOrdinates[0];
	  } 
	  error[0] += "EadUncert Compute: Expecting paired data for Event Damage dssData "+
			  pathname.getPathname()+" in file "+dssFile+". Update Linking Editor\n";
	  return null;

  }

    /**
     * Builds the DSS identifier of the annual damage curve for one entry; the pathname does not
     * include the life cycle, so every life cycle adds points to the same record.
     */
    private DSSIdentifier getAnnualDamageDssId(ComputeOptions co, String linkageName) {
    	
    	if (co == null) {
    		return null;
    	}
    	
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(EadUncertI18n.getI18n("EADUPlugin.POI.Name").getText().concat("-").concat(linkageName));
		path.setCPart("LifeCycle-"+CURR_PARAM);
		path.setDPart("LifeCycle Damage");
		path.setEPart(LIFECYCLE_ANNUAL_DAMAGE);
		path.setFPart(getSimulationFPart(co));

		return new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
    }
    
    
	/**
	 * Leaves _annualDamagePdc[i] holding either the stored curve or, when none exists yet, an
	 * empty one-curve container with the same file and pathname, so the first life cycle starts
	 * from no points.
	 */
	private boolean readAnnualDamagePdc(ComputeOptions co, String[] error, int i) {
		
		String linkageName = getLinkageName(i);

		_annualDamagePdc[i] = null;
		DSSIdentifier annualDamageDssId = getAnnualDamageDssId(co, linkageName);
		if(annualDamageDssId == null) {
			error[0] += "EadUncert Compute: Unable to find Annual Damage paired data\n";
			return false;
		}

		int type = DssFileManagerImpl.getDssFileManager().getRecordType(annualDamageDssId);
		boolean exist = DssFileManagerImpl.getDssFileManager().exists(annualDamageDssId);
		
		if (200 <= type && type < 300 && exist) {
			_annualDamagePdc[i] = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(annualDamageDssId);			

		} else {  // not stored as paired data yet
			PairedDataContainer annualDamPdc = new PairedDataContainer();
			_annualDamagePdc[i] = annualDamPdc;
	    	annualDamPdc.fileName = annualDamageDssId.getFileName();
	    	annualDamPdc.fullName = annualDamageDssId.getDSSPath();
	    	annualDamPdc.version = "";
	    	annualDamPdc.xparameter = "LifeCycle";
	    	annualDamPdc.xunits = "";
	    	annualDamPdc.xtype = "";
	    	annualDamPdc.yparameter = CURR_PARAM;
	    	annualDamPdc.yunits = "$";
	    	annualDamPdc.ytype = Parameter.getParamString(Parameter.PARAMID_CURENCY);
	    	annualDamPdc.labels = new String[] { "Annual Damage" };
	    	annualDamPdc.labelsUsed = true;
	    	// An empty x array and a 1-by-0 y array keep the binary search and array copies in
	    	// updateAnnualDamagePdc valid for the first insertion.
	    	annualDamPdc.xOrdinates = new double[0]; //1D
	    	annualDamPdc.yOrdinates = new double[1][0]; //2D
	    	annualDamPdc.numberOrdinates = 0;
	    	annualDamPdc.numberCurves = 1;
		}
				
		// Checks both the read record and the newly built one before the compute relies on its x
		// and y arrays.
		if (_annualDamagePdc[i] == null || _annualDamagePdc[i].numberCurves <= 0 ||
				_annualDamagePdc[i].xOrdinates == null || _annualDamagePdc[i].yOrdinates == null) {
			error[0] += "EadUncert Compute: Unable to read Annual Damage paired data"+annualDamageDssId.getDSSPath()+
					" in file "+annualDamageDssId.getFileName()+"\n";
			return false;
		}
		return true;
		
	}
	
	/**
	 * Sets the point at x = _lifeCycle to the running damage divided by _yearsPerSim, inserting it
	 * in sorted position if absent and overwriting it otherwise, so repeated calls during a life
	 * cycle keep one growing value per life cycle.
	 */
	private boolean updateAnnualDamagePdc(String[] error, int i) {
		int size = getNumLinkageNames();
		if(_annualDamagePdc[i] == null) {
			error[0] += "EadUncert Compute: Undefined Annual Damage paired data\n";
			return false;
		}
		
		double[] xVals = _annualDamagePdc[i].xOrdinates; //1D
		double[] yVals = _annualDamagePdc[i].yOrdinates[0];
		if(xVals == null || yVals == null) {
			error[0] += "EadUncert Compute: Missing Annual Damage paired data "+_annualDamagePdc[i].fullName+
					" in file "+_annualDamagePdc[i].fileName+"\n";
			return false;			
		}
		
		double[] newXVals;
		double[] newYVals;
	
		int sizeN = _annualDamagePdc[i].numberOrdinates;
		// Binary search needs the x ordinates sorted ascending, which the sorted insertion below
		// maintains.
		int rIdx = Arrays.binarySearch(xVals,_lifeCycle);

		if (rIdx < 0) {  //no record with _lifeCycle x value
			// Insertion point from the negative search result; e.g. x = [1,2,4] and life cycle 3
			// give rIdx = -3, so sIdx = 2 and the new x is [1,2,3,4].
			int sIdx = -rIdx-1;
			int newSize = sizeN+1;
			newXVals = new double[newSize];
			newYVals = new double[newSize];

			System.arraycopy(xVals, 0, newXVals, 0, sIdx);
			System.arraycopy(yVals, 0, newYVals, 0, sIdx);
			
			newXVals[sIdx] = _lifeCycle;
			
			// For a linkage the value is its own damage sum; the TOTAL slot sums all linkages
			// first, e.g. sums 300 and 150 with a 20-year simulation give 22.5.
			if (i < size) {
				newYVals[sIdx] = _lifeCycleDamage[i]/_yearsPerSim; 
			} else { // add total
				double totLifeCycleDamage = 0;
				for (int ii = 0; ii < size; ii++) {
					totLifeCycleDamage += _lifeCycleDamage[ii];
				}
				newYVals[sIdx] = totLifeCycleDamage/_yearsPerSim;
			}
			
			// Copies the tail after the insertion point, shifted one place right; sizeN is taken
			// from numberOrdinates, so it must agree with the x array length.
			System.arraycopy(xVals, sIdx, newXVals, sIdx+1, sizeN- sIdx);
			System.arraycopy(yVals, sIdx, newYVals, sIdx+1, sizeN- sIdx);
			_annualDamagePdc[i].xOrdinates = newXVals;
			_annualDamagePdc[i].yOrdinates[0] = newYVals;
			_annualDamagePdc[i].numberOrdinates = newSize;
		} else {
			// An existing point is overwritten in place; the arrays are not reallocated.
			xVals[rIdx] = _lifeCycle;
			if (i < size) {					
				yVals[rIdx] = _lifeCycleDamage[i]/_yearsPerSim; 
			} else { // add total
				double totLifeCycleDamage = 0;
				for (int ii = 0; ii < size; ii++) {
					totLifeCycleDamage += _lifeCycleDamage[ii];
				}
				yVals[rIdx] = totLifeCycleDamage/_yearsPerSim;
			}
		}		

		return true;
	}
	
	
	/**
	 * A non-zero status from the DSS write is treated as failure.
	 */
	private boolean saveAnnualDamagePdc(int i) {
		
		if(_annualDamagePdc[i] == null) {
			return false;
		}

		int error = DssFileManagerImpl.getDssFileManager().write(_annualDamagePdc[i]);

		if(error != 0) return false; 

		return true;
		
	}
	
	
    /**
     * Same pathname scheme as the annual damage curve, with parts that mark the per-realization
     * estimated EAD.
     */
    private DSSIdentifier getEstEadDssId(ComputeOptions co, String linkageName) {
    	
    	if (co == null) {
    		return null;
    	}
    	
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(EadUncertI18n.getI18n("EADUPlugin.POI.Name").getText().concat("-").concat(linkageName));
		path.setCPart("Realization-"+CURR_PARAM);
		path.setDPart("Realization Damage");
		path.setEPart(EST_EAD);
		path.setFPart(getSimulationFPart(co));

		return new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
    }
    
    
    /**
     * Builds an empty, labelled container for every entry including TOTAL; computeEstEadPdc fills
     * the ordinates. Stops with false at the first entry without an identifier.
     */
    private boolean createEstEadPdc(ComputeOptions co) {
        
    	int size = getNumLinkageNames();
    	
    	for (int i = 0; i <= size; i++) { 
	
    		String linkageName = getLinkageName(i);
 
    		_estEadPdc[i] = null;

            DSSIdentifier estEadDssId = getEstEadDssId(co, linkageName);
            if (estEadDssId == null) {
            	return false;
            } 
            
            PairedDataContainer estEadPdc = new PairedDataContainer();
            _estEadPdc[i] = estEadPdc;
        	estEadPdc.fileName = estEadDssId.getFileName();
        	estEadPdc.fullName = estEadDssId.getDSSPath();
        	estEadPdc.version = "";
        	estEadPdc.xparameter = "Realization";
        	estEadPdc.xunits = "";
        	estEadPdc.xtype = "";
        	estEadPdc.yparameter = CURR_PARAM;
        	estEadPdc.yunits = "$";
        	estEadPdc.ytype = Parameter.getParamString(Parameter.PARAMID_CURENCY);
        	estEadPdc.labels = new String[] { "Estimated EAD" };
        	estEadPdc.labelsUsed = true;
        	estEadPdc.xOrdinates = new double[0];
        	estEadPdc.yOrdinates = new double[1][0];
        	estEadPdc.numberOrdinates = 0;
        	estEadPdc.numberCurves = 1;
        	
    	}
	   	return true;

    }
	
    /**
     * Splits each annual damage curve into consecutive groups of _lifeCyclesPerReal points and
     * takes each group's mean as one realization's estimated EAD, then averages them into
     * _meanEAD.
     */
    private boolean computeEstEadPdc() {
		double [] ads;
		double [] estEads;
		double [] counter;
		
		int size = getNumLinkageNames();
    	for (int i = 0; i <= size; i++) { 		
    		if (_annualDamagePdc[i] == null || _annualDamagePdc[i].yOrdinates == null || 
					_annualDamagePdc[i].yOrdinates.length <= 0 || _annualDamagePdc[i].yOrdinates[0] == null) {
				return false;
			}
		  
			// Uses the y array's length, not numberOrdinates, to count the available life cycles.
			ads = _annualDamagePdc[i].yOrdinates[0]; //first curve
			int adSize = ads.length;
		    if(_lifeCyclesPerReal <= 0) return false;
			// Integer division drops an incomplete last group: 7 points with 3 life cycles per
			// realization give 2 realizations, and the 7th point is ignored.
			_numberRealizations[i] = adSize/_lifeCyclesPerReal;
			
			counter = new double[_numberRealizations[i]];
			estEads = new double[_numberRealizations[i]];
			
			Arrays.fill(estEads, 0.0);
			double sumEstEad = 0;
	
			for (int idx=0; idx < _numberRealizations[i]; idx++) {
				double sumLifeCycleAD = 0;	
	  
				// Realization idx uses points idx*k through idx*k+k-1; with k = 3, realization 1
				// averages points 3, 4 and 5.
				for (int j=0; j<_lifeCyclesPerReal; j++) {
					sumLifeCycleAD += ads[idx*_lifeCyclesPerReal+j];
				}
				counter[idx] = idx+1;
				estEads[idx] = sumLifeCycleAD/_lifeCyclesPerReal;
	  
				sumEstEad += estEads[idx];
			}
			
			// With no complete realization the mean is NaN rather than a division by zero.
			_meanEAD[i] = _numberRealizations[i] <= 0 ? Double.NaN : sumEstEad/_numberRealizations[i]; 
	    
			if (_estEadPdc[i] == null) {
				return false;
			}
			
			// The counter 1..n becomes the x axis and the estimated EADs stay in realization
			// order.
			_estEadPdc[i].xOrdinates = counter;
			_estEadPdc[i].yOrdinates = new double[][]{estEads};
			_estEadPdc[i].numberOrdinates = _numberRealizations[i];
		}
    	return true;
	}
	
			
	/**
	 * Writes every entry in index order and stops at the first missing container or non-zero write
	 * status; earlier writes stay in the file.
	 */
	private boolean saveEstEadPdc() {
		
		int size = getNumLinkageNames();
    	for (int i = 0; i <= size; i++) { 		
    		if(_estEadPdc[i] == null) {
    			return false;
    		}

    		int error = DssFileManagerImpl.getDssFileManager().write(_estEadPdc[i]);
    		if(error != 0) return false; 
    	}

		return true;
		
	}
    
    /**
     * Pathname of the unsmoothed CDF/PDF record; only the D part differs from the smoothed one.
     */
    private DSSIdentifier getPdfEadDssId(ComputeOptions co, String linkageName) {
    	
    	if (co == null) {
    		return null;
    	}
    	
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(EadUncertI18n.getI18n("EADUPlugin.POI.Name").getText().concat("-").concat(linkageName)); 
		path.setCPart("Currency-Probability");
		path.setDPart("EAD DISTRIBUTION");
		path.setEPart(EAD);
		path.setFPart(getSimulationFPart(co));

		return new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
    }
    
    
    /**
     * Prepares two-curve containers with currency on x and probability on y for every entry
     * including TOTAL.
     */
    private boolean createPdfEadPdc(ComputeOptions co) {
        
    	int size = getNumLinkageNames();
    	
    	for (int i = 0; i <= size; i++) { 
	
    		String linkageName = getLinkageName(i);
 
    		_pdfEadPdc[i] = null;

            DSSIdentifier pdfEadDssId = getPdfEadDssId(co, linkageName);
            if (pdfEadDssId == null) {
            	return false;
            } 
            
            PairedDataContainer pdfEadPdc = new PairedDataContainer();
            _pdfEadPdc[i] = pdfEadPdc;
            pdfEadPdc.fileName = pdfEadDssId.getFileName();
            pdfEadPdc.fullName = pdfEadDssId.getDSSPath();
            pdfEadPdc.version = "";
            pdfEadPdc.xparameter = CURR_PARAM;
            pdfEadPdc.xunits = "$";
            pdfEadPdc.xtype = Parameter.getParamString(Parameter.PARAMID_CURENCY);
            pdfEadPdc.yparameter = "Probability";
            pdfEadPdc.yunits = "";
            pdfEadPdc.ytype = "";
            pdfEadPdc.labels = new String[] { "EAD CDF", "EAD PDF" };
            pdfEadPdc.labelsUsed = true;
            pdfEadPdc.xOrdinates = new double[0];
            pdfEadPdc.yOrdinates = new double[2][0];
            pdfEadPdc.numberOrdinates = 0;
            pdfEadPdc.numberCurves = 2;
            
    	}
	   	return true;

    }
    
    /**
     * Builds an empirical distribution from the sorted estimated EADs: CDF from plotting positions
     * (idx+0.5)/n and PDF from the spacing of neighbouring values.
     */
    private boolean computePdfEadPdc() {
		double [] pdfEads;
		double [] cdf;
		double [] pdf;
		
		int size = getNumLinkageNames();

    	for (int i = 0; i <= size; i++) { 
 
    		if (_estEadPdc[i] == null || _estEadPdc[i].yOrdinates == null || 
					_estEadPdc[i].yOrdinates.length <= 0 || _estEadPdc[i].yOrdinates[0] == null) {
				return false;
			}
		  
			// Sorts a clone so the estimated EAD record keeps its realization order.
			pdfEads = _estEadPdc[i].yOrdinates[0].clone();
			Arrays.sort(pdfEads);
	    
			// The sample size must match the count derived in computeEstEadPdc.
			if (_numberRealizations[i] != pdfEads.length) {
				return false;
			}
			
			cdf = new double[_numberRealizations[i]];
			pdf = new double[_numberRealizations[i]];		
	
			// One realization has no spacing, so its density is NaN; with zero realizations both
			// curves stay empty.
			if (_numberRealizations[i] == 1) { // just to avoid division by zero
				cdf[0] = 1.;
				pdf[0] = Double.NaN;
			} else if (_numberRealizations[i] > 1) {
				int idx = 0;
				// Example with n = 4: the CDF values are 0.125, 0.375, 0.625 and 0.875.
				cdf[idx] = (0.5 + idx)/_numberRealizations[i];
				// Ends use a one-sided spacing with weight 1/n; for sorted [10,20,40] the first
				// density is 1/3/10 ≈ 0.0333.
				pdf[idx] = 1. /_numberRealizations[i] /(pdfEads[idx+1]-pdfEads[idx]);     	
				for (idx=1; idx < _numberRealizations[i]-1; idx++) {		  
					cdf[idx] = (0.5 + idx)/_numberRealizations[i];
					// Interior points use the central spacing with weight 2/n; for [10,20,40] this
					// is 2/3/30 ≈ 0.0222, and the last point gives 1/3/20 ≈ 0.0167. Equal
					// neighbours make the divisor zero, which in double arithmetic yields an
					// infinite density.
					pdf[idx] = 2. /_numberRealizations[i] /(pdfEads[idx+1]-pdfEads[idx-1]);
				}
				idx = _numberRealizations[i]-1;	
				cdf[idx] = (0.5 + idx)/_numberRealizations[i];
				pdf[idx] = 1. /_numberRealizations[i] /(pdfEads[idx]-pdfEads[idx-1]);
			}
			
			if (_pdfEadPdc[i] == null) {
				return false;
			}
			
			_pdfEadPdc[i].xOrdinates = pdfEads;
			_pdfEadPdc[i].yOrdinates = new double[][]{cdf,pdf};
			_pdfEadPdc[i].numberOrdinates = _numberRealizations[i];
    	}
		
		return true;
	}
	
			
	private boolean savePdfEadPdc() {
		
		int size = getNumLinkageNames();
    	for (int i = 0; i <= size; i++) { 		
    		if(_pdfEadPdc[i] == null) {
    			return false;
    		}
    		
    		int error = DssFileManagerImpl.getDssFileManager().write(_pdfEadPdc[i]);
    		if(error != 0) return false;
    	}

		return true;
		
	}
    
  	
	
    /**
     * Pathname of the smoothed distribution record, differing from the unsmoothed one in the D
     * part.
     */
    private DSSIdentifier getSPdfEadDssId(ComputeOptions co, String linkageName) {
    	
    	if (co == null) {
    		return null;
    	}
    	
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(EadUncertI18n.getI18n("EADUPlugin.POI.Name").getText().concat("-").concat(linkageName));
		path.setCPart("Currency-Probability");
		path.setDPart("EAD SMOOTH DISTRIBUTION");
		path.setEPart(EAD);
		path.setFPart(getSimulationFPart(co));

		return new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
    }
    
    
    /**
     * Prepares two-curve containers for the smoothed CDF and PDF of every entry including TOTAL.
     */
    private boolean createSPdfEadPdc(ComputeOptions co) {
        
    	int size = getNumLinkageNames();
    	
    	for (int i = 0; i <= size; i++) { 
	
    		String linkageName = getLinkageName(i);
 
    		_spdfEadPdc[i] = null;

            DSSIdentifier pdfEadDssId = getSPdfEadDssId(co, linkageName);
            if (pdfEadDssId == null) {
            	return false;
            } 
            PairedDataContainer spdfEadPdc = new PairedDataContainer();
            _spdfEadPdc[i] = spdfEadPdc;
            spdfEadPdc.fileName = pdfEadDssId.getFileName();
            spdfEadPdc.fullName = pdfEadDssId.getDSSPath();
            spdfEadPdc.version = "";
            spdfEadPdc.xparameter = CURR_PARAM;
            spdfEadPdc.xunits = "$";
            spdfEadPdc.xtype = Parameter.getParamString(Parameter.PARAMID_CURENCY);
            spdfEadPdc.yparameter = "Probability";
            spdfEadPdc.yunits = "";
            spdfEadPdc.ytype = "";
            spdfEadPdc.labels = new String[] { "EAD CDF", "EAD PDF" };
            spdfEadPdc.labelsUsed = true;
            spdfEadPdc.xOrdinates = new double[0];
            spdfEadPdc.yOrdinates = new double[2][0];
            spdfEadPdc.numberOrdinates = 0;
            spdfEadPdc.numberCurves = 2;
            
    	}
	   	return true;

    }
    
    /**
     * Repeatedly smooths the sorted EADs from computePdfEadPdc until their roughness falls to
     * 0.5/_smoothParam, then recomputes the PDF from the smoothed values; the CDF curve is copied
     * unchanged.
     */
    private boolean computeSPdfEadPdc() {
		double [] eads;
		double [] cdf;
		double [] pdf;		
		
		int size = getNumLinkageNames();

    	for (int i = 0; i <= size; i++) { 
 
    		if (_pdfEadPdc[i] == null || _pdfEadPdc[i].yOrdinates == null || 
					_pdfEadPdc[i].yOrdinates.length <= 1 || _pdfEadPdc[i].yOrdinates[0] == null) {
				return false;
			}
		  
			eads = _pdfEadPdc[i].xOrdinates.clone(); 
			cdf  = _pdfEadPdc[i].yOrdinates[0].clone();
			pdf  = _pdfEadPdc[i].yOrdinates[1].clone();
		
	    	 		
			if (_numberRealizations[i] != eads.length) {
				return false;
			}
			
			
			// With two or fewer realizations no smoothing is done and the cloned unsmoothed values
			// are stored as they are.
			if (_numberRealizations[i] > 2) {
				double extent =  eads[_numberRealizations[i]-1]-eads[0]; 
				// A non-positive smoothing parameter gives an infinite tolerance, so the loop
				// below never runs and the data stay unsmoothed; a larger parameter means a
				// smaller tolerance and more passes.
				double roughTol = _smoothParam <= 0. ? Double.POSITIVE_INFINITY : 0.5/_smoothParam;  // inflexion tolerance
		    	// if _numberRealizations[i]=2, no smoothing
	  
				double roughness = Double.POSITIVE_INFINITY;
				// Roughness starts at infinity so at least one pass runs whenever the tolerance is
				// finite.
				while (roughness > roughTol) {
					double[] newEads = new double[_numberRealizations[i]];
					roughness = 0.;
					int idx = 0;   newEads[idx] = eads[idx];
					for (idx=1; idx < _numberRealizations[i]-1; idx++) {		  
						// Each pass is a 1-2-1 weighted average using only the previous pass's
						// values; e.g. [0,4,6,10] becomes [0,3.5,6.5,10].
						newEads[idx] = (eads[idx-1] + 2*eads[idx] + eads[idx+1])*0.25;		  
						// roughness is based on the absolute second derivative
						roughness +=  Math.abs(eads[idx-1] - 2*eads[idx] + eads[idx+1])/
								((eads[idx+1]-eads[idx-1])*(eads[idx+1]-eads[idx-1]));		  
					}
					// Endpoints are never changed, so the range used for extent stays fixed across
					// passes.
					idx = _numberRealizations[i]-1;   newEads[idx] = eads[idx];
					eads = newEads;
					// The summed curvature is scaled by range over n, making it comparable with
					// the tolerance for samples of different spread and size.
					roughness = roughness*extent/_numberRealizations[i];
				}
			
	      	// pdf
				int idx = 0;
				// Same finite-difference densities as computePdfEadPdc, but equal neighbours yield
				// NEGATIVE_INFINITY instead of a division by zero.
				pdf[idx] = eads[idx+1]==eads[idx] ? Double.NEGATIVE_INFINITY : 
					1. /_numberRealizations[i] /(eads[idx+1]-eads[idx]);     	
				for (idx=1; idx < _numberRealizations[i]-1; idx++) {		  
					pdf[idx] = eads[idx+1]==eads[idx-1] ? Double.NEGATIVE_INFINITY : 
						2. /_numberRealizations[i] /(eads[idx+1]-eads[idx-1]);
				}
				idx = _numberRealizations[i]-1;	
				pdf[idx] = eads[idx]==eads[idx-1]  ? Double.NEGATIVE_INFINITY : 
					1. /_numberRealizations[i] /(eads[idx]-eads[idx-1]);
			}
			
			if (_spdfEadPdc[i] == null) {
				return false;
			}
			
			_spdfEadPdc[i].xOrdinates = eads;
			_spdfEadPdc[i].yOrdinates = new double[][]{cdf,pdf};
			_spdfEadPdc[i].numberOrdinates = _numberRealizations[i];
    	}
		return true;
		
	}
	
			
	private boolean saveSPdfEadPdc() {
		
		int size = getNumLinkageNames();
    	for (int i = 0; i <= size; i++) { 		
    		if(_spdfEadPdc[i] == null) {
    			return false;
    		}
    		
    		int error = DssFileManagerImpl.getDssFileManager().write(_spdfEadPdc[i]);
    		if(error != 0) return false;
    	}

		return true;
		
	}
    
	
    /**
     * Pathname of the histogram record for one entry.
     */
    private DSSIdentifier getBinEadDssId(ComputeOptions co, String linkageName) {
    	
    	if (co == null) {
    		return null;
    	}
    	
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(EadUncertI18n.getI18n("EADUPlugin.POI.Name").getText().concat("-").concat(linkageName));
		path.setCPart("Bin-"+CURR_PARAM);
		path.setDPart("EAD Bins");
		path.setEPart(EAD);
		path.setFPart(getSimulationFPart(co));

		return new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
    }
    
    
    /**
     * Prepares six-curve containers for the histogram of every entry including TOTAL; the labels
     * give the curve order used by writeReport.
     */
    private boolean createBinEadPdc(ComputeOptions co) {
        
    	int size = getNumLinkageNames();
    	
    	for (int i = 0; i <= size; i++) { 
	
    		String linkageName = getLinkageName(i);
 
    		_binEadPdc[i] = null;

            DSSIdentifier binEadDssId = getBinEadDssId(co, linkageName);
            if (binEadDssId == null) {
            	return false;
            } 
            
            PairedDataContainer binEadPdc = new PairedDataContainer();
            _binEadPdc[i] = binEadPdc;

            binEadPdc.fileName = binEadDssId.getFileName();
            binEadPdc.fullName = binEadDssId.getDSSPath();
            binEadPdc.version = "";
            binEadPdc.xparameter = "Bin";
            binEadPdc.xunits = "";
            binEadPdc.xtype = "";
            binEadPdc.yparameter = "";
            binEadPdc.yunits = "";
            binEadPdc.ytype = Parameter.getParamString(Parameter.PARAMID_CURENCY);
            binEadPdc.labels = new String[] { "Lower Limit EAD", "Upper Limit EAD", "Frequency", "Cumulative Frequency", 
            		                          "Cumulative Probability", "Exceedance Probability" };
            
        	binEadPdc.labelsUsed = true;
        	binEadPdc.xOrdinates = new double[0];
        	binEadPdc.yOrdinates = new double[6][0];
        	binEadPdc.numberOrdinates = 0;
        	binEadPdc.numberCurves = 6;
            
    	}
	   	return true;

    }
 
    /**
     * Builds a histogram of _numberBins equal bins centred on the midpoint of the EAD range, with
     * a bin size rounded up to two significant digits, then derives cumulative counts and
     * probabilities.
     */
    private boolean computeBinEadPdc() {
		double [] pdfEads;
		double [] loLim;
		double [] upLim;
		double [] bFreq;
		double [] count;
		double [] cFreq;
		double [] cProb;
		double [] eProb;		
		
		int size = getNumLinkageNames();
		
    	for (int i = 0; i <= size; i++) { 
    		if (_pdfEadPdc[i] == null || _pdfEadPdc[i].yOrdinates == null || _pdfEadPdc[i].yOrdinates.length <= 0 || _pdfEadPdc[i].yOrdinates[0] == null) {
				return false;
			}
		  
			// Relies on computePdfEadPdc having stored the EADs sorted ascending, which the
			// one-pass bin filling below requires.
			pdfEads = _pdfEadPdc[i].xOrdinates;
			if (_numberRealizations[i] != pdfEads.length) {
				return false;
			}
	  
			double dataMin = _numberRealizations[i] == 0 ? 0 : pdfEads[0];
			double dataMax = _numberRealizations[i] == 0 ? 0 : pdfEads[_numberRealizations[i]-1];
			double dataCtr = (dataMin + dataMax)/2;
			// The bin width is slightly wider than range/bins; e.g. a range of 0 to 1000 with 20
			// bins gives 1000*20/399 ≈ 50.13, and any width under 2 is raised to 2.
			double dataBin = (dataMax - dataMin)*20./((_numberBins*20.-1.));
			dataBin = dataBin < 2 ? 2 : dataBin;  // bin size of at least 2

			// bin size rounded up to two significant digits
			double digit2 = 0.1*Math.pow(10., Math.floor(Math.log10(dataBin/0.99))); 
			// Continuing the example: 50.13/0.99 ≈ 50.6, so digit2 = 0.1*10^1 = 1 and the bin size
			// becomes ceil(50.13) = 51.
			double histogBinSize = digit2*Math.ceil(dataBin/digit2);

			double histogBinCtr;
			// With an even bin count, or a size that is an even number of digit2 units, the centre
			// is rounded to a multiple of digit2; otherwise it is moved half a unit so the bin
			// edges, at centre plus or minus half-sizes, fall on multiples of digit2.
			if (_numberBins % 2 == 0 || Math.rint(histogBinSize/digit2)%2 == 0) {
				histogBinCtr = digit2*Math.round(dataCtr/digit2);
			} else {
				histogBinCtr = digit2*Math.round((dataCtr-0.5*digit2)/digit2)+0.5*digit2;
			}
	  
			loLim = new double[_numberBins];
			upLim = new double[_numberBins];
		
			// Example: centre 500, size 51, 20 bins give a first lower limit of 500 - 10*51 = -10
			// and a last upper limit of 500 + 10*51 = 1010, covering 0 to 1000.
			for (int j=0; j<_numberBins; j++){           
				loLim[j] = histogBinCtr + (-0.5*_numberBins + 0 + j)*histogBinSize;
				upLim[j] = histogBinCtr + (-0.5*_numberBins + 1 + j)*histogBinSize;
			}
		    		
			bFreq = new double[_numberBins];
			Arrays.fill(bFreq, 0.0);
			int idx = 0, currentBin = 0;
			// pdfEads is sorted ascending, so one forward pass fills the bins in order. currentBin
			// only grows. A value above the last upper limit is counted in the last bin.
			while (idx < _numberRealizations[i]) {
				double ead = pdfEads[idx];
				while(true) {
					// A value equal to an upper limit goes into that bin, and values below the
					// first lower limit fall into the first bin.
					if (ead <= upLim[currentBin] || currentBin == _numberBins-1) {
						bFreq[currentBin]++;
						idx++;
						break;
					} else {
						currentBin++;
					}
				}
			}
			count = new double[_numberBins];
			cFreq = new double[_numberBins];
			cProb = new double[_numberBins];
			eProb = new double[_numberBins];
		    
			double cumFreq = 0.;
			// Cumulative probability divides by the realization count, so the last bin always
			// reaches 1; with no realizations each value is 0/0, NaN.
			for (int j=0; j<_numberBins; j++) {
				count[j] = j+1;
				cumFreq += bFreq[j];
				cFreq[j] = cumFreq;
				cProb[j] = cumFreq/_numberRealizations[i];
				eProb[j] = 1.- cProb[j];
			}

			if (_binEadPdc[i] == null) {
				return false;
			}
			
			_binEadPdc[i].xOrdinates = count;
			_binEadPdc[i].yOrdinates = new double[][]{loLim,upLim,bFreq,cFreq,cProb,eProb};
			_binEadPdc[i].numberOrdinates = _numberBins;
    	}
		return true;
		
	}
	
	
	/**
	 * Writes the histogram records in index order and stops at the first missing container or
	 * non-zero write status.
	 */
	private boolean saveBinEadPdc() {
		
		int size = getNumLinkageNames();
    	for (int i = 0; i <= size; i++) { 		
    		if(_binEadPdc[i] == null) {
    			return false;
    		}
    	
    		int error = DssFileManagerImpl.getDssFileManager().write(_binEadPdc[i]);
    		if(error != 0) return false;
    	}

		return true;
		
	}
    	
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// public methods
	
	/**
	 * Initialize for a life cycle of events
	 * @param ComputeProgressHandler cm
	 * @param ComputeOptions co
	 * @param EadUncertAlt alt
	 * @return boolean
	 */
    public boolean restartLifeCycleCompute(ComputeProgressHandler cm, ComputeOptions co, EadUncertAlt alt) {
		// Starts a life cycle: records its number, reloads the linkage list, reallocates and
		// zeroes the damage sums, computes the simulation years, resolves each linkage's input
		// location and reads or creates every annual damage curve, including the TOTAL one.
		if(co == null || alt == null) {
			return false;
		}
		clear();
		_lifeCycle = co.getCurrentLifecycleNumber(); 
		_linkageNames = alt.getLinkageNames();
		
		allocate();

		int size = getNumLinkageNames();
		// Explicitly restarts every running sum at zero for the new life cycle.
		for(int i=0; i< size; i++) {
			_lifeCycleDamage[i] = 0.;
		}
		
		if (!getSimYears(co.getSimulationTimeWindow().getStartTime(), co.getSimulationTimeWindow().getEndTime())) {
			cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErNYrs.Messg").getText());
			return false;
		}
		// A single error buffer is shared by all steps, so each message sent to the handler holds
		// every error text collected so far.
		String[] error = new String[1];
		error[0] = "";
		for(int i=0; i< size; i++) {
			// Each linkage searches the same location list for its own name.
			if (!getInputEventDamageDssPath(alt.getDataLocations(0), error, i)){
				cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErInpt.Messg").getText());
				cm.addComputeErrorMessage(error[0]);
				System.out.println(error[0]);
				return false;
			} 
			if (!readAnnualDamagePdc(co, error, i)) {
				cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErInpt.Messg").getText());
				cm.addComputeErrorMessage(error[0]);
				System.out.println(error[0]);
				return false;
			}
		}
		
		// The TOTAL curve at index size is read separately, because the loop above only covers the
		// linkages.
		if (!readAnnualDamagePdc(co, error, size)) { // keep total info
			cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErInpt.Messg").getText());
			cm.addComputeErrorMessage(error[0]);
			System.out.println(error[0]);
			return false;
		}
		return true;	
	}
		
	/**
	 * Computation executed for each event
	 * @param ComputeProgressHandler cm
	 * @param ComputeOptions co
	 * @return boolean
	 */
	public boolean computeOneEvent(ComputeProgressHandler cm, ComputeOptions co) {
		// Adds one event's damage to each linkage's running sum and rewrites that linkage's point
		// for the current life cycle, then does the same for the TOTAL curve;
		// restartLifeCycleCompute for the same life cycle must have run first.
		if (cm == null || co == null) {
			return false;
		}
		
 	    // Guards against state left over from a different life cycle, whose arrays and sums would
 	    // be wrong for this event.
 	    if (_lifeCycle != co.getCurrentLifecycleNumber()) {
			cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErLC.Messg").getText());
			return false;
		}
 	    
		String[] error = new String[1];
		error[0] = "";
		String fileName  = co.getDssFilename();
		String fPart  = co.getFpart();
		
		int size = getNumLinkageNames();
		for (int i=0; i< size; i++) {
			double[] eventDamageArr = getInputEventDamageArray(fileName, fPart, error, i);			
			if (eventDamageArr == null) {
				cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErInpt.Messg").getText());
				cm.addComputeErrorMessage(error[0]);
				System.out.println(error[0]);
				return false;
			}

			int sizeD = eventDamageArr.length;
			// An empty result is a missing record, so this event adds zero to the sum after a
			// warning.
			if (sizeD == 0) {
				cm.addComputeWarningMessage("EADUncert: Event Damage not found, possibly because of a SKIP rule. Assuming ZERO damage.");
			}
			
			double eventDamage = 0.;
			for(int idx=0; idx < sizeD; idx++) {
				double strDamage = eventDamageArr[idx];
				// Only values accepted by RMAConst.isValidValue are summed; e.g. [100, invalid,
				// 50] adds 150.
				if (RMAConst.isValidValue(strDamage)) {
					eventDamage += eventDamageArr[idx];
				}
			}
		
			// _lifeCycleDamage[i] is updated incrementally (from zero) during LifeCycle.
			_lifeCycleDamage[i] += eventDamage; 
			// The point is rewritten after every event, so the stored curve always holds the sum
			// so far divided by _yearsPerSim.
			if (!updateAnnualDamagePdc(error, i)) {
				cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErOtpt.Messg").getText());
				cm.addComputeErrorMessage(error[0]);
				System.out.println(error[0]);
				return false;
			}
			if (!saveAnnualDamagePdc(i)){        
				cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErOtpt.Messg").getText());
				return false;
			} 
		}
		// The TOTAL slot is updated only after every linkage has added this event's damage, so its
		// sum includes them all.
		if (!updateAnnualDamagePdc(error, size)) { // keep total info
			cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErOtpt.Messg").getText());
			cm.addComputeErrorMessage(error[0]);
			System.out.println(error[0]);
			return false;
		}
		if (!saveAnnualDamagePdc(size)){        
			cm.addComputeErrorMessage(EadUncertI18n.getI18n("EADUCmpt.ErOtpt.Messg").getText());
			return false;
		}
		
		return true;
		
	}
	
	
	/**
	 * Computation executed at end of realization
	 * @param ComputeOptions co
	 * @param EadUncertAlt alt
	 * @return boolean
	 */
	public boolean generateReport(ComputeOptions co, EadUncertAlt alt) {
		// Builds every report curve from the annual damage curves stored in DSS rather than from
		// in-memory sums, so it needs only the options and the alternative; nothing is written
		// until saveDssReport is called.
		if (co == null || alt == null) {
			return false;
		}
		clear();
		_linkageNames = alt.getLinkageNames();
		_smoothParam = alt.getSmoothParam();
		_numberBins = alt.getNumberBins();
				
		allocate();

		// Must run before the curves are split, since it sets _yearsPerSim and _lifeCyclesPerReal.
		if (!getRealizationData(co)) return false;

		String[] error = new String[1];
		error[0] = "";
		
		int size = getNumLinkageNames();
		for(int i=0; i<= size; i++) {       
			// Reads every curve, TOTAL included; if one is missing or has no first y curve the
			// report is abandoned.
			if (!readAnnualDamagePdc(co, error, i)|| _annualDamagePdc[i] == null || 
				_annualDamagePdc[i].yOrdinates == null || _annualDamagePdc[i].yOrdinates.length <= 0 || 
				_annualDamagePdc[i].yOrdinates[0] == null) {
				return false;
			}
		}
		
		// The order is required: the PDF sorts the estimated EADs, smoothing and binning both read
		// the PDF container.
		if (!createEstEadPdc(co) || !computeEstEadPdc()) {
			return false;
		}
		
		if (!createPdfEadPdc(co) || !computePdfEadPdc()) {
			return false;
		}
		
		if (!createSPdfEadPdc(co) || !computeSPdfEadPdc()) {
			return false;
		}
		
		if (!createBinEadPdc(co) || !computeBinEadPdc()) {
			return false;
		}
		
		return true;

	}
	
	
	/**
	 * Short-circuits at the first failed group; records already written by earlier groups stay in
	 * the file.
	 */
	public boolean saveDssReport() {
		return saveEstEadPdc() && 
	           savePdfEadPdc() &&
			   saveSPdfEadPdc() &&
			   saveBinEadPdc();
	}
	
	
    /**
     * Offers one convergence variable per linkage plus one for TOTAL, named by the prefix joined
     * directly to the name with no separator, matching the names computeConvergenceVariables looks
     * up.
     */
    public static List<ConvergenceVariable> getAvailConvVariables(List<String> linkageNames) {  
    	
        List<ConvergenceVariable> vars = new ArrayList<>();
        
        int size = linkageNames == null ? 0 : linkageNames.size();
		for (int i = 0; i < size; i++) {
		
            ConvergenceVariable var = new DoubleConvergenceVariable();
			var.setName(LIFECYCLE_ANNUAL_DAMAGE.concat(linkageNames.get(i)));
            var.setDescription("The lifeCycle annual total damage.");
			var.setParamId(Parameter.PARAMID_CURENCY);
			var.setUnits("$");
            vars.add(var);
		}
		
        // Convergence variables corresponding to total info
		ConvergenceVariable var = new DoubleConvergenceVariable();
		var.setName(LIFECYCLE_ANNUAL_DAMAGE.concat(TOTAL));
        var.setDescription("The lifeCycle annual total damage.");
		var.setParamId(Parameter.PARAMID_CURENCY);
		var.setUnits("$");
        vars.add(var);

		return vars;
	}
	
	
    /**
     * Gives each matching variable its linkage's running damage divided by _yearsPerSim, then the
     * TOTAL variable the sum of the matched linkages' damage divided the same way.
     */
    public void computeConvergenceVariables(List<ConvergenceVariable> vars) {
       
    	int size = getNumLinkageNames();
       	double totLifeCycleDamage = 0.;
		for (int i = 0; i < size; i++) {
			String varName = LIFECYCLE_ANNUAL_DAMAGE.concat(getLinkageName(i));
        	for (ConvergenceVariable var : vars) {
        		if (var == null) continue;
        		String paramVarName = var.getName();
        		if (paramVarName == null) continue;
        		// A linkage's damage enters the total only when its variable is found in vars, and
        		// once per matching entry.
        		if (varName.equals(paramVarName) && var instanceof DoubleConvergenceVariable) {
        			((DoubleConvergenceVariable) var).computeValue(_lifeCycleDamage[i]/_yearsPerSim);
        			totLifeCycleDamage += _lifeCycleDamage[i];
        		}
        	}
		}
		
		// Convergence variables corresponding to total info
		String varName = LIFECYCLE_ANNUAL_DAMAGE.concat(TOTAL);
		for (ConvergenceVariable var : vars) {
			if (var == null) continue;
			String paramVarName = var.getName();
			if (paramVarName == null) continue;
			if (varName.equals(paramVarName) && var instanceof DoubleConvergenceVariable) {
				((DoubleConvergenceVariable) var).computeValue(totLifeCycleDamage/_yearsPerSim);
			}
		}
    }  

    
    /**
     * Same naming as the convergence variables, so save flags are matched by the same prefix plus
     * linkage name or TOTAL.
     */
    public static List<SaveFlagVariable> getAvailSaveFlagVariables(List<String> linkageNames) {

    	
        List<SaveFlagVariable> vars = new ArrayList<>();
        
        int size = linkageNames == null ? 0 : linkageNames.size();
		for (int i = 0; i < size; i++) {
		
	        SaveFlagVariable var = new SaveFlagVariable();
			
			var.setName(LIFECYCLE_ANNUAL_DAMAGE.concat(linkageNames.get(i)));
	        var.setDescription("The lifeCycle cumulative total damage.");
			var.setParamId(Parameter.PARAMID_CURENCY);
			var.setUnits("$");
	        vars.add(var);
		}
	
		// Save flag variables corresponding to total info
		SaveFlagVariable var = new SaveFlagVariable();
            
		var.setName(LIFECYCLE_ANNUAL_DAMAGE.concat(TOTAL));
		var.setDescription("The lifeCycle cumulative total damage.");
		var.setParamId(Parameter.PARAMID_CURENCY);
		var.setUnits("$");
		vars.add(var);
		
		return vars;
	}
	
	
	/**
	 * Same computation as computeConvergenceVariables, but any SaveFlagVariable with a matching
	 * name is set, with no type check.
	 */
	public void computeSaveFlagVariables(List<SaveFlagVariable> vars) {
       
    	int size = getNumLinkageNames();
		
    	double totLifeCycleDamage = 0.;
		for (int i = 0; i < size; i++) {
			String varName = LIFECYCLE_ANNUAL_DAMAGE.concat(getLinkageName(i));
        	for (SaveFlagVariable var : vars) {
        		if (var == null) continue;
        		String paramVarName = var.getName();
        		if (paramVarName == null) continue;
        		// The total again counts only linkages whose variable appears in vars.
        		if (varName.equals(paramVarName)) {
        			var.setValue(_lifeCycleDamage[i]/_yearsPerSim);
        			totLifeCycleDamage += _lifeCycleDamage[i];
        		}
        	}
		}
		
		// Save flag variables corresponding to total info
		String varName = LIFECYCLE_ANNUAL_DAMAGE.concat(TOTAL);
		for (SaveFlagVariable var : vars) {
			if (var == null) continue;
			String paramVarName = var.getName();
			if (paramVarName == null) continue;
			if (varName.equals(paramVarName)) {
				var.setValue(totLifeCycleDamage/_yearsPerSim);
			}
		}
    }  

	
    /**
     * Offers one output variable per linkage plus TOTAL, named like the convergence and save flag
     * variables.
     */
    public static List<OutputVariable> getAvailOutputVariables(List<String> linkageNames) { 

        List<OutputVariable> vars = new ArrayList<>();
        
        int size = linkageNames == null ? 0 : linkageNames.size();
		for (int i = 0; i < size; i++) {
		
            OutputVariableImpl var = new OutputVariableImpl();
			
			var.setName(LIFECYCLE_ANNUAL_DAMAGE.concat(linkageNames.get(i)));
            var.setDescription("The lifeCycle cumulative total damage.");
			var.setParamId(Parameter.PARAMID_CURENCY);
			var.setUnits("$");
            vars.add(var);
		}

		// Output variables corresponding to total info
		OutputVariableImpl var = new OutputVariableImpl();
        
		var.setName(LIFECYCLE_ANNUAL_DAMAGE.concat(TOTAL));
		var.setDescription("The lifeCycle cumulative total damage.");
		var.setParamId(Parameter.PARAMID_CURENCY);
		var.setUnits("$");
		vars.add(var);
		
		return vars;
	
	}
	
	
	/**
	 * Sets matching OutputVariableImpl values to running damage over _yearsPerSim; variables of
	 * other types with a matching name are skipped and do not add to the total.
	 */
	public void computeOutputVariables(List<OutputVariable> vars) {
       
    	int size = getNumLinkageNames();
		
    	double totLifeCycleDamage = 0.;
		for (int i = 0; i < size; i++) {
			String varName = LIFECYCLE_ANNUAL_DAMAGE.concat(getLinkageName(i));
        	for (OutputVariable var : vars) {
        		if (var == null) continue;
        		String paramVarName = var.getName();
        		if (paramVarName == null) continue;
        		if (varName.equals(paramVarName) && var instanceof OutputVariableImpl) {
        			((OutputVariableImpl) var).setValue(_lifeCycleDamage[i]/_yearsPerSim);
        			totLifeCycleDamage += _lifeCycleDamage[i];
        		}
        	}
		}
		
		// Output variables corresponding to total info
		String varName = LIFECYCLE_ANNUAL_DAMAGE.concat(TOTAL);
		for (OutputVariable var : vars) {
			if (var == null) continue;
			String paramVarName = var.getName();
			if (paramVarName == null) continue;
			if (varName.equals(paramVarName) && var instanceof OutputVariableImpl) {
				((OutputVariableImpl) var).setValue(totLifeCycleDamage/_yearsPerSim);
			}
		}
    }


	/**
	 * Resolves the DSS file the report and annual damage records live in, made absolute against
	 * the workspace when relative.
	 */
	private String getSimulationFileName(ComputeOptions co) {
		String simFile;
		String fileName = co.getDssFilename();
        
		if(co.isFrmCompute()) {  
        	
        	String lifeCycleTxt  = WatI18n.getI18n("FRM.RealizationTxt").getText();
        	String simDir = RMAIO.getDirectoryFromPath(fileName);
        	String dssFile = RMAIO.getFileFromPath(fileName);
        	// In an FRM compute the directory is cut just before the last occurrence of the
        	// realization text and the file name is appended there; if the text is absent the file
        	// name is used unchanged.
        	int lastIdx = simDir.lastIndexOf(lifeCycleTxt);

        	if (lastIdx < 0) { //not a lifecycle path name, cannot parse
        		simFile = fileName;
        	} else {
        		simFile = simDir.substring(0, lastIdx) + dssFile;
        	}
        } else {
        	simFile = fileName;
        }
		Workspace workspace = AppDaddy.getWorkspace();
		if (!RMAIO.isFullPath(simFile) && workspace != null) {
			simFile = workspace.getWorkspacePath()+"/"+simFile;
        }
		return simFile;
	}
	
	/**
	 * Keeps the text after the first '|' of the run's F part, e.g. "abc|def" gives "def"; without
	 * '|' the whole F part is used.
	 */
	private String getSimulationFPart(ComputeOptions co) {
		String simFPart;
        String fPart  = co.getFpart();
        int collIdx = fPart.indexOf("|");
    	if (collIdx < 0) { //assuming alt file with no collection
    		simFPart = fPart;
    	} else {
    		simFPart = fPart.substring(collIdx+1, fPart.length());
    	}
        
		return simFPart;
	}



	/**
	 * @return the lifeCycle
	 */
	public int getLifeCycle() {
		// The life cycle number set by the last restartLifeCycleCompute.
		return _lifeCycle;
	}
	
}

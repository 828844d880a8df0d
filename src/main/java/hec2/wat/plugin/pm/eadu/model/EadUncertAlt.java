package hec2.wat.plugin.pm.eadu.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.model.OutputVariable;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.pm.AbstractPMComputeAlternative;
import hec2.wat.plugin.pm.PMComputeAlternative;
import hec2.wat.plugin.pm.PMPlugin;
import hec2.wat.plugin.pm.eadu.EadUncertPlugin;
import hec2.wat.plugin.pm.eadu.client.EadUncertMessages;
import hec2.wat.plugin.pm.eadu.command.EadUncertCompute;
import hec2.wat.plugin.pm.eadu.util.EadUncertI18n;
import hec2.wat.util.WatI18n;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAIO;

public class EadUncertAlt extends AbstractPMComputeAlternative
	implements PMComputeAlternative, Cloneable
{
	private static final long serialVersionUID = -8218469588501303648L;
	
	private EadUncertPlugin _plugin;
	
    private boolean _computeAlt;
	private double _smoothParam; 
	private int _numberBins; 
	
	private List<DataLocation> _inputDataLocs; 

	public static final double DEFAULT_SMOOTH_PARAM = 0.5;
	public static final int DEFAULT_NUMBER_BINS = 20;

	
	// Transient variables for performing compute.  Not saved.
	private transient ComputeOptions _co;
	private transient EadUncertCompute _eaduCompute;
	private transient boolean _computeCanceled;

	/* NOT SAVED IN xml file.  DERIVED from the names of the input DataLocations.
	* Used only for computing convergence and output variables
	* This list will be the same length as the original list
	* _inputDataLocs.
	* Used to name the Output variables and should not be Saved.
	*/
	private List<String> _linkageNames = new ArrayList<String>();
	
	private static final String DOT_XML_REPORT_EXTENSION = ".xml"; 
	private static final String DOT_USR_REPORT_EXTENSION = ".txt";

	public EadUncertAlt(EadUncertPlugin plugin)
	{
		super();
		_plugin = plugin;
		_computeAlt = true;
		_smoothParam = DEFAULT_SMOOTH_PARAM;
		_numberBins = DEFAULT_NUMBER_BINS;
		_inputDataLocs = new ArrayList<DataLocation>();
	}

	// A convenience method to allow _computeAlt to be visible in the Editor.
	public boolean shouldCompute()
	{
		return _computeAlt;
	}
	public void setShouldCompute(boolean compute)
	{
		_computeAlt = compute;
	}
	
	/* No validation here; values are checked by dataOK before computing.
	*/
	public void setSmoothParam(double smoothParam)
	{
		_smoothParam = smoothParam;
	}
	
	public double getSmoothParam()
	{
		return _smoothParam;
	}

	public void setNumberBins(int numberBins)
	{
		_numberBins = numberBins;
	}
	
	public int getNumberBins()
	{
		return _numberBins;
	}
	
	//=========== AbstractPMPluginAlternative =============
	
	// Initialize from XML element
	public boolean load(Element myElem, ModelAlternative mAlt)
	{
		// Verify element name
		if (myElem == null)
		{
			System.out.println("load:not a valid element");
			return false;
		}
		// Verify xml plugin name matches name space
		if (!_plugin.getName().equals(myElem.getName()))
		{
			System.out.println("load:not an EAD w Uncertainty Element");
			return false;
		}
		setShouldCompute(XMLUtilities.getChildElementAsBoolean(
			myElem, "ComputeAlt", true)); // default true
		setSmoothParam(XMLUtilities.getChildElementAsDouble(
			myElem, "SmoothParam", DEFAULT_SMOOTH_PARAM));
		setNumberBins(XMLUtilities.getChildElementAsInt(
			myElem, "NumberBins", DEFAULT_NUMBER_BINS));
		
		// Clear the list first so loading does not append duplicates.
		_inputDataLocs.clear();
		// Linkage names must be rebuilt after the locations load, since the output, convergence
		// and save-flag variables are named from them.
		loadDataLocations(myElem, _inputDataLocs, mAlt);
		
		updateLinkageNamesFromDataLocations();
		return true;
	}

	// save this to an XML element
	public Element save(Element parentElem)
	{
		Element myElem = new Element(_plugin.getName()); // namespace is plugin name
		parentElem.addContent(myElem);
		Element computeElem = new Element("ComputeAlt");	
		computeElem.setText(String.valueOf(shouldCompute()));	
		myElem.addContent(computeElem);

		Element spElem = new Element("SmoothParam");
		spElem.setText(String.valueOf(getSmoothParam())); 
		myElem.addContent(spElem);
		
		Element nbElem = new Element("NumberBins");
		nbElem.setText(String.valueOf(getNumberBins())); 
		myElem.addContent(nbElem);

		saveDataLocations(myElem, _inputDataLocs);
		
		return myElem;
	
	}

	/*
	 * Assign linkage names from the dataLocations: the text after the first '-'
	 * of each name, or a default numbered name when there is none.
	 */
	private void updateLinkageNamesFromDataLocations()
	{
		_linkageNames.clear();
		for(int i = 0; i < _inputDataLocs.size(); i++)
		{
			DataLocation dl = _inputDataLocs.get(i);
			String name = dl.getName(); // Starting name format:  I-<link_name>
			int idx = name.indexOf('-');
			if(idx > -1)
			{
				// Only the first '-' splits, so "I-A-B" gives linkage name "A-B"; a name ending in
				// '-' gives an empty linkage name.
				String linkageName = name.substring(idx + 1).trim();
				_linkageNames.add(linkageName);
			}
			else
			{
				// Numbers are one-based: the first location without a '-' formats with 1.
				String defName = 
					(EadUncertI18n.getI18n(EadUncertMessages.EADU_PANEL_LINKAGE_NAME).
						format(i+1));
				_linkageNames.add(defName);
				// This renames the DataLocation in the shared input list, so a later save writes
				// the new name.
				dl.setName(defName.concat(" - ").concat(dl.getName()));
				// The second setName overwrites the first, so the name ends as "Total Damage - "
				// plus the default name; the earlier concatenation has no lasting effect.
				dl.setName("Total Damage - ".concat(defName));
			}
		}
	}
	
	/* ====================================================================
	* Check for invalid values of the smoothing parameter and number of bins.
	* ====================================================================
	* @param error is an array where the 0th element will
	*		  be populated with an error message
	*   Returns 'true' if the inputs are alright
	*   Returns 'false' if there is an invalid input---one which derails the compute
	*/
	public boolean dataOK(String[] error)
	{
		if(error == null || error.length < 1)
		{
			return false;
		}
		// Resets the message, so dataOK must run before dataLocOK; dataLocOK only appends and
		// assumes error[0] is not null.
		error[0] = "";
		
		boolean spOK = true; // smoothing parameter
		// The smoothing parameter must lie in the closed range 0 to 1; both ends are accepted.
		if(getSmoothParam() < 0 || getSmoothParam() > 1)
		{
			spOK = false;
			// Both checks run and append, so one call can report both the smoothing and bin
			// messages together.
			error[0] += EadUncertI18n.getI18n(
				EadUncertMessages.EADU_PANE_SPERR_MESSG).getText();
		}
		boolean nbOK = true; // Number of bins
		if(getNumberBins() <= 0)
		{
			nbOK = false;
			error[0] += EadUncertI18n.getI18n(
				EadUncertMessages.EADU_PANE_NBERR_MESSG).getText();

		}
		boolean allOK = spOK && nbOK;
		return allOK; // both need to be OK or compute will fail
	}
	
	/* ====================================================================
	* Check for invalid datalocations. 
	* ====================================================================
	* @param error is an array where the 0th element will
	*		  be populated with an error message
	*   Returns 'true' if the inputs are alright
	*   Returns 'false' if there is an invalid input---one which derails the compute
	*/
	public boolean dataLocOK(String[] error)
	{
		if(error == null || error.length < 1)
		{
			return false;
		}
		for(DataLocation dataLoc : _inputDataLocs)
		{
			// Null entries are skipped rather than treated as errors.
			if(dataLoc == null)
			{
				continue;
			}
			DataLocation dndl = dataLoc.getDownStreamLocation();
			if(dndl == null)
			{
				error[0] += EadUncertI18n.getI18n(
						EadUncertMessages.EADU_PANE_DLERR_MESSG).getText();
				return false;
			}
			// Only DSS locations need a DSS file name; every location still needs a DSS path
			// below.
			if(dndl instanceof DssDataLocation)
			{
				String dssFile = ((DssDataLocation) dndl).get_dssFile();
				if(dssFile == null || dssFile.isEmpty())
				{
					error[0] += EadUncertI18n.getI18n(
						EadUncertMessages.EADU_PANE_DLERR_MESSG).getText();
					return false;
				}
			}
			String dssPath = dndl.getDssPath();
			if(dssPath == null || dssPath.isEmpty())
			{
				error[0] += EadUncertI18n.getI18n(
					EadUncertMessages.EADU_PANE_DLERR_MESSG).getText();
				return false;
			}
		}
		return true;
	}

	// Returns a new object with same values. Used for editing
	public EadUncertAlt clone() throws CloneNotSupportedException
	{
		// The superclass clone decides how the other fields are copied; the two numeric
		// settings are set again here and the two lists are copied.
		EadUncertAlt clonedAlt = (EadUncertAlt) super.clone();
		clonedAlt.setSmoothParam(this.getSmoothParam());
		clonedAlt.setNumberBins(this.getNumberBins());
		clonedAlt._inputDataLocs = new ArrayList<DataLocation>(this._inputDataLocs);
		clonedAlt._linkageNames = new ArrayList<String>(this._linkageNames);
		return clonedAlt;
	}

	public void setComputeOptions(ComputeOptions co)
	{
		_co = co;
	}
	
	public ComputeOptions getComputeOptions()
	{
		return _co;
	}

	// Cancel the running compute.
	public void cancelCompute()
	{
		_computeCanceled = true;
	}

	/* ====================================================================
	* Perform the simulation for the given ComputeOptions.
	*   For an FRM compute, do a single event; the caller loops over
	* the events.
	* ====================================================================
	* @param co ComputeOptions
	**/
	public boolean compute(final ComputeOptions co)
	{
		_computeCanceled = false;
		setComputeOptions(co);
		if(_co == null)
		{
			System.out.println("Error: Compute options not defined");
			return false;
		}
		
		String[] err = new String[1];
		
		// Short-circuit order matters: dataLocOK runs only when dataOK passed and has initialised
		// err[0].
		if(!dataOK(err) || !dataLocOK(err))
		{
			_computeListener.addComputeErrorMessage(
				EadUncertI18n.getI18n(EadUncertMessages.EADU_PANE_DATAERR_MESSG).
					getText() + err[0]);
			return false;
		}
		// Without an FRM compute nothing runs here and the call reports success.
		if (_co.isFrmCompute())
		{
			// One EadUncertCompute serves every event of a life cycle; a new one is built, and
			// restarted, at the life cycle's first event or when the life cycle number changes.
			if (_eaduCompute == null || _co.isModelFirstTime() ||
				_eaduCompute.getLifeCycle() != _co.getCurrentLifecycleNumber())
			{
				_eaduCompute = new EadUncertCompute();
				if(!_eaduCompute.restartLifeCycleCompute(_computeListener, _co, this))
				{
					return false;
				}
			}
			// Cancellation is checked once per event, before the event runs; an event that has
			// started is not interrupted.
			if(_computeCanceled || !_eaduCompute.computeOneEvent(_computeListener, _co))
			{
				return false;
			}
		}
		return true;
	}


	public EadUncertCompute getCompute()
	{
		return _eaduCompute;
	}
	
	
	/* ====================================================================
	* Read the simulation data and construct the report
	* ====================================================================
	* @param co ComputeOptions
	**/
	// Allows this to be called from GUI or programmatically
	public boolean buildTextReport(ComputeOptions co)
	{
		// Replaces any compute held for FRM events, so a report build drops that life-cycle state.
		_eaduCompute = new EadUncertCompute();
		if(!_eaduCompute.generateReport(co, this))
		{
			System.out.println("Error: Unable to generate report.");
			return false;
		}
		
		String xmlFileName = getXmlFileName(co);
		String rptFileName = getRptFileName(co);
		
		if(!saveComputeFiles(xmlFileName, rptFileName))
		{
			System.out.println("Error: Unable to save report file.");
			return false;
		}
		return true;
	}
	
	public boolean buildDssReport(ComputeOptions co)
	{
		_eaduCompute = new EadUncertCompute();
		if(!_eaduCompute.generateReport(co, this))
		{
			System.out.println("Error: Unable to generate report.");
			return false;
		}
		if(!_eaduCompute.saveDssReport())
		{
			System.out.println("Error: Unable to save dss report files.");
			System.out.println("Is there enough simulation data to generate at least one EAD estimate?");
			return false;
		}
		return true;
	}

	public static String getXmlFileName(ComputeOptions co)
	{
		String fileName = getGenericSimOutputFile(co) + 
			DOT_XML_REPORT_EXTENSION;
		return fileName;
	}
	 
	public static String getRptFileName(ComputeOptions co)
	{
		String fileName = 
			getGenericSimOutputFile(co) + DOT_USR_REPORT_EXTENSION;
		return fileName;
	}

	/* Base path (without extension) where the report files are saved:
	 *   <sim dir>/<plugin dir>/<short plugin name>
	 *   
	 * This method is called to generate the .txt and .xml file names.
	 * @param co The ComputeOptions currently used.
	 */
	private static String getGenericSimOutputFile(ComputeOptions co)
	{
		String fileName = co.getDssFilename();
		String simDir = RMAIO.getDirectoryFromPath(fileName);
		String genDir;
		
		if (co.isFrmCompute()) // For .../<blah>/Life Cycle Files <blah blah>
		{
			String lifeCycleTxt = WatI18n.getI18n(
				"FRM.LifeCycleTxt").getText(); // Life Cycle
			// Find the last instance of the life cycle text so that
			// the files are placed within the sim directory above it.
			int lastIdx = simDir.lastIndexOf(lifeCycleTxt); // if > -1
			if(lastIdx < 0)
			{
				genDir = simDir;
			}
			else
			{
				// Cuts one more character, the separator before the life cycle text, e.g.
				// "C:/sim/Life Cycle 3" gives "C:/sim". When the text is at index 0 this gives
				// substring(0, -1), which throws.
				genDir = simDir.substring(0, lastIdx-1);
			}
		}
		else
		{
			genDir = simDir;
		}
		fileName = genDir + "/" + PMPlugin.getInstance().getPluginDirectory() + 
		"/" + EadUncertI18n.getI18n(EadUncertMessages.EADU_PLUGIN_POI_SHORT).getText();
		return fileName;
	}

	/* ====================================================================
	* Save _eaduCompute xml and text report files to disk. 
	* ====================================================================
	* @param xmlFileName the .xml file name to save
	* @param rptFileName the report file name to save
	*   Returns 'true' if all is good
	*   
	*/
	private boolean saveComputeFiles(String xmlFileName, String rptFileName)
	{
		if(_eaduCompute == null)
		{
			System.out.println("saveComputeFiles Error: compute not found");
			_computeListener.addComputeErrorMessage(
				"Saving Error: compute not found");
			return false;
		}
		RmaFile xmlFile = FileManagerImpl.getFileManager().getFile(xmlFileName);
		if(!_eaduCompute.writeXML(xmlFile))
		{
			System.out.println("saveComputeFiles Error: unable to save xml compute");
			_computeListener.addComputeErrorMessage(
				"Saving Error: unable to save xml compute");
			return false;
		}
		BufferedWriter writer;
		try
		{
			// Opened outside the report step; if writeReport fails the method returns before close
			// runs.
			writer = new BufferedWriter(new FileWriter(rptFileName));
		}
		catch (IOException e)
		{
			String msg = "writeReport: Exception opening " + rptFileName + "Error: " + e;
			System.out.println(msg);
			_computeListener.addComputeErrorMessage(
				"Exception opening Report file " + rptFileName);
			return false;
		}
		if(!_eaduCompute.writeReport(writer))
		{
			System.out.println("saveComputeFiles Error: unable to save rpt compute");
			_computeListener.addComputeErrorMessage(
				"Saving Error: unable to save rpt compute");
			return false;
		}
		try
		{
			writer.close();
		}
		catch (IOException e)
		{
			// ignored
		}
		return true;
	}

	/*
	* The convergence variables
	*/
	public List<ConvergenceVariable> getAvailConvVariables()
	{
		List<ConvergenceVariable> varList = 
			EadUncertCompute.getAvailConvVariables(_linkageNames);

		// A null from the compute becomes an empty list, so callers never get null.
		if(varList == null)
		{
			return new ArrayList<ConvergenceVariable>();
		}
		return varList;
	}

	public boolean computeConvergenceVariables(List<ConvergenceVariable> vars)
	{
		if(vars == null) 
		{
			return false;
		}
		if(_eaduCompute == null)
		{
			return false; 
		}
		_eaduCompute.computeConvergenceVariables(vars);
		return true;
	}

	/*
	* The save flag variables
	*/
	public List<SaveFlagVariable> getAvailSaveFlagVariables()
	{
		List<SaveFlagVariable> varList = 
			EadUncertCompute.getAvailSaveFlagVariables(_linkageNames);

		if(varList == null)
		{
			return new ArrayList<SaveFlagVariable>();
		}
		return varList;
	}

	public boolean computeSaveFlagVariables(List<SaveFlagVariable> vars)
	{
		if(vars == null) 
		{
			return false;
		}
		if(_eaduCompute == null)
		{
			return false; 
		}
		_eaduCompute.computeSaveFlagVariables(vars);
		return true;
	}


	/** Returns the list of output variables for this alternative.
	 *  @return all outputs for this alternative
	 */
	public List<OutputVariable> getAvailOutputVariables()
	{
		List<OutputVariable> varList = 
			EadUncertCompute.getAvailOutputVariables(_linkageNames);
	
		if(varList == null)
		{
			return new ArrayList<OutputVariable>();
		}
		return varList;
	}

	public boolean computeOutputVariables(List<OutputVariable> vars)
	{
		if(vars == null) 
		{
			return false;
		}
		if(_eaduCompute == null)
		{
			// Variables are filled only after compute or a report build has created the compute
			// object.
			return false; // no compute has been created yet
		}
		_eaduCompute.computeOutputVariables(vars);
		return true;
	}

	/* Build the data locations of what is available for processing. 
	 * 
	 * @param direction 0=PM_INPUTS, 1=PM_OUTPUTS
	 * @return List<DataLocation> of the requested direction
	 * 
	 * @override 
	 */
	@Override
	public List<DataLocation> getDataLocations(int direction)
	{
		List<DataLocation> returnList = new ArrayList<DataLocation>();

		// No output locations; any direction other than 0 or 1 also gives an empty list.
		if (direction == 1) // PM_OUTPUTS
		{
			return returnList;
		}
		else if (direction == 0) // PM_INPUTS
		{
			List<DataLocation> inputLocList = _inputDataLocs;
			if(inputLocList == null)
			{
				inputLocList = new ArrayList<DataLocation> ();
			}
			// The result follows the order and count of the compute's locations. An input location
			// is reused when its name matches exactly, so its settings are kept.
			List<DataLocation> computeLocList = 
				EadUncertCompute.getInputDataLocations(_linkageNames);
			if(computeLocList == null)
			{
				computeLocList = new ArrayList<DataLocation> ();
			}
			// prefer an existing input location with the same name
			for(int idx = 0; idx < computeLocList.size(); idx++)
			{
				DataLocation dl = computeLocList.get(idx);
				if(dl == null)
				{
					continue;
				}
				String computeLocName = dl.getName();
				if(computeLocName == null)
				{
					continue;
				}
				boolean containsDataLoc = false;
				DataLocation dataLoc = null;
				for(int i = 0; i < inputLocList.size(); i++)
				{
					DataLocation inputLoc = inputLocList.get(i);
					if(computeLocName.equals(inputLoc.getName()))
					{
						containsDataLoc = true;
						dataLoc = inputLoc;
						break;
					}
				}
				if(containsDataLoc)
				{
					returnList.add(dataLoc);
				}
				else
				{
					returnList.add(dl);
				}
			}
		}
		return returnList;
	}

	/* Replaces the input DataLocations with the given list.
	* 
	* @param locList List<DataLocation>
	* 
	* @override 
	*/
	@Override
	public boolean setDataLocations(List<DataLocation> locList)
	{
		if(locList == null) 
		{
			return false;
		}
		// Keeps the caller's list itself, not a copy, and does not rebuild the linkage names.
		_inputDataLocs = locList;
		return true;
	}

	@Override
	public List<GraphicElement> getGraphicElements()
	{
		List<GraphicElement> gElements = new ArrayList<GraphicElement>();
		return gElements;
	}

	//=== ComputeAlternative()

	public String toString()
	{
		/// a name for combo boxes
		if (_plugin != null)
		{
			String pName = _plugin.getName();
			if (pName != null)
			{
				return pName;
			}
		}
		return "EAD Uncertainty";
	}

	/* Sets the linkage names used for naming the output variables and
	 * rebuilds the input data locations from them.
	 * 
	 * @param names
	 */
	public void setLinkageNames(List<String> names)
	{
		_linkageNames.clear();
		// Throws on a null list after the old names are already cleared.
		_linkageNames.addAll(names);
		
		// replace any data locations where there exist locations that match the names
		_inputDataLocs = getDataLocations(0);
	}
	
	public List<String> getLinkageNames()
	{
		// Returns the live list, so callers' changes alter the variable names.
		return _linkageNames;
	}

}

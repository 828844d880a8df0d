package hec2.wat.plugin.pm.aep.model;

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
import hec2.wat.plugin.pm.aep.AepPlugin;
import hec2.wat.plugin.pm.aep.client.AepMessages;
import hec2.wat.plugin.pm.aep.command.AepCompute;
import hec2.wat.plugin.pm.aep.util.AepI18n;
import hec2.wat.util.WatI18n;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * The AEP alternative of a PM alternative: the AEP locations with their target stages, the
 * number of AEP and LTP histogram bins, and the linked input data locations.
 */
public class AepAlt extends AbstractPMComputeAlternative
	implements PMComputeAlternative
{
	private AepPlugin _plugin;

	private boolean _computeAlt;
	private int _numberAepBins;
	private int _numberLtrBins;
	private List<AepLoc> _aepLocs;

	private List<DataLocation> _inputDataLocs;

	/**
	 * Used for a new alternative and for a bin count missing on load.
	 */
	public static final int DEFAULT_NUMBER_BINS = 20;

	// Transient variables for performing compute.  Not saved.
	private transient ComputeOptions _co;
	private transient AepCompute _aepCompute;
	private transient boolean _computeCanceled;

	private static final String DOT_XML_REPORT_EXTENSION = ".xml";
	private static final String DOT_USR_REPORT_EXTENSION = ".txt";

	public AepAlt(AepPlugin plugin)
	{
		super();
		_plugin = plugin;
		_computeAlt = true;
		_numberAepBins = DEFAULT_NUMBER_BINS;
		_numberLtrBins = DEFAULT_NUMBER_BINS;
		_aepLocs = new ArrayList<AepLoc>();
		_inputDataLocs = new ArrayList<DataLocation>();
	}

	public boolean shouldCompute()
	{
		return _computeAlt;
	}
	public void setShouldCompute(boolean compute)
	{
		_computeAlt = compute;
	}

	public int getNumberAepBins()
	{
		return _numberAepBins;
	}
	public void setNumberAepBins(int numberBins)
	{
		_numberAepBins = numberBins;
	}

	public int getNumberLtrBins()
	{
		return _numberLtrBins;
	}
	public void setNumberLtrBins(int numberBins)
	{
		_numberLtrBins = numberBins;
	}

	public List<AepLoc> getAepLocs()
	{
		return _aepLocs;
	}
	/* Replaces the locations; the input data locations follow them, keeping those of the
	 * same name.
	 */
	public void setAepLocs(List<AepLoc> aepLocs)
	{
		_aepLocs = aepLocs;
		// _aepLocs must be set first: the locations needed come from the new list, while the links
		// kept come from the old _inputDataLocs before it is replaced.
		_inputDataLocs = getDataLocations(0);
	}

	//=========== AbstractPMPluginAlternative =============

	// Initialize from XML element
	public boolean load(Element myElem, ModelAlternative mAlt)
	{
		if (myElem == null)
		{
			System.out.println("load:not a valid element");
			return false;
		}
		// Verify xml plugin name matches name space
		if (!_plugin.getName().equals(myElem.getName()))
		{
			System.out.println("load:not an AEP Element");
			return false;
		}
		// A missing child keeps its default: compute on, 20 bins each.
		setShouldCompute(XMLUtilities.getChildElementAsBoolean(myElem, "ComputeAlt", true));
		setNumberAepBins(XMLUtilities.getChildElementAsInt(myElem, "NumberAepBins", DEFAULT_NUMBER_BINS));
		setNumberLtrBins(XMLUtilities.getChildElementAsInt(myElem, "NumberLtrBins", DEFAULT_NUMBER_BINS));

		// Cleared so that loading again does not add to the locations already there.
		_aepLocs.clear();
		Element locsElem = myElem.getChild("Locations");
		if (locsElem != null)
		{
			List<?> kids = locsElem.getChildren("Location");
			for (int i = 0; i < kids.size(); i++)
			{
				Element locElem = (Element)kids.get(i);
				AepLoc loc = new AepLoc(locElem.getAttributeValue("Name"));
				// A missing attribute counts as linked; only "false" unlinks.
				loc.setTargetStageLinked(!"false".equals(locElem.getAttributeValue("TargetStageLinked")));
				// A missing or unreadable target stage reads as 0.
				loc.setTargetStageValue(XMLUtilities.getAttributeValueAsDouble(locElem, "TargetStage", 0.));
				_aepLocs.add(loc);
			}
		}

		_inputDataLocs.clear();
		loadDataLocations(myElem, _inputDataLocs, mAlt);
		return true;
	}

	// save this to an XML element
	public Element save(Element parentElem)
	{
		// The element is named for the plugin, which load checks.
		Element myElem = new Element(_plugin.getName()); // namespace is plugin name
		parentElem.addContent(myElem);
		Element computeElem = new Element("ComputeAlt");
		computeElem.setText(String.valueOf(shouldCompute()));
		myElem.addContent(computeElem);

		Element aepBinsElem = new Element("NumberAepBins");
		aepBinsElem.setText(String.valueOf(getNumberAepBins()));
		myElem.addContent(aepBinsElem);

		Element ltrBinsElem = new Element("NumberLtrBins");
		ltrBinsElem.setText(String.valueOf(getNumberLtrBins()));
		myElem.addContent(ltrBinsElem);

		Element locsElem = new Element("Locations");
		for (AepLoc loc : _aepLocs)
		{
			Element locElem = new Element("Location");
			locElem.setAttribute("Name", loc.getLocName());
			// Written as "true" or "false", matching the check in load.
			locElem.setAttribute("TargetStageLinked", String.valueOf(loc.isTargetStageLinked()));
			locElem.setAttribute("TargetStage", String.valueOf(loc.getTargetStageValue()));
			locsElem.addContent(locElem);
		}
		myElem.addContent(locsElem);

		saveDataLocations(myElem, _inputDataLocs);

		return myElem;
	}

	/* ====================================================================
	* Check for invalid numbers of bins.
	* ====================================================================
	* @param error is an array where the 0th element will
	*		  be populated with an error message
	*   Returns 'true' if the inputs are alright
	*/
	public boolean dataOK(String[] error)
	{
		if (error == null || error.length < 1)
		{
			return false;
		}
		// dataOK resets the message and dataLocOK only appends, so dataOK must run first, as
		// compute does.
		error[0] = "";

		boolean ok = true;
		// Both counts are checked, so with 0 and -3 bins both messages are joined in error[0].
		if (getNumberAepBins() <= 0)
		{
			ok = false;
			error[0] += AepI18n.getI18n(AepMessages.AEP_PANE_NAERR_MESSG).getText();
		}
		if (getNumberLtrBins() <= 0)
		{
			ok = false;
			error[0] += AepI18n.getI18n(AepMessages.AEP_PANE_NLERR_MESSG).getText();
		}
		return ok;
	}

	/* ====================================================================
	* Check for input data locations that are not linked to data.
	* ====================================================================
	* @param error is an array where the 0th element, set by dataOK, gets
	*		  the error message appended
	*   Returns 'true' if the inputs are alright
	*/
	public boolean dataLocOK(String[] error)
	{
		if (error == null || error.length < 1)
		{
			return false;
		}
		// Checks the locations the AEP locations need, taking the linked one of the same name
		// where there is one.
		for (DataLocation dataLoc : getDataLocations(0))
		{
			// A DSS location names its file; other linked locations are read from the
			// simulation's file.
			DataLocation dndl = dataLoc.getDownStreamLocation();
			String dssPath = dndl == null ? null : dndl.getDssPath();
			String dssFile = dndl instanceof DssDataLocation ? ((DssDataLocation)dndl).get_dssFile() : null;
			// && binds tighter than ||: fails when the path is missing or empty, or when a DSS
			// location names no file.
			if (dssPath == null || dssPath.isEmpty() || dndl instanceof DssDataLocation && (dssFile == null || dssFile.isEmpty()))
			{
				error[0] += AepI18n.getI18n(AepMessages.AEP_PANE_DLERR_MESSG).getText();
				// Stops at the first unlinked location, so the message is added once.
				return false;
			}
		}
		return true;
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
	* Perform the AEP compute of one event of an FRM compute; the
	* caller loops over the events.
	* ====================================================================
	* @param co ComputeOptions
	**/
	public boolean compute(final ComputeOptions co)
	{
		// Reset on each call, so a cancel stops only the compute under way.
		_computeCanceled = false;
		setComputeOptions(co);
		if (_co == null)
		{
			System.out.println("Error: Compute options not defined");
			return false;
		}

		String[] err = new String[1];
		// dataLocOK runs only when dataOK passed, so err[0] holds one kind of message.
		if (!dataOK(err) || !dataLocOK(err))
		{
			_computeListener.addComputeErrorMessage(
				AepI18n.getI18n(AepMessages.AEP_PANE_DATAERR_MESSG).getText() + err[0]);
			return false;
		}
		// Outside an FRM compute nothing is computed and the call succeeds.
		if (_co.isFrmCompute())
		{
			// A new compute for each life cycle (also at its first event, so a compute run again
			// does not add to the last run's lifecycle of the same number); its events add to it.
			if (_aepCompute == null || _co.isModelFirstTime() ||
				_aepCompute.getLifeCycle() != _co.getCurrentLifecycleNumber())
			{
				_aepCompute = new AepCompute();
				if (!_aepCompute.restartLifeCycleCompute(_computeListener, _co, this))
				{
					return false;
				}
			}
			// A cancel is checked after any life-cycle restart and before the event; a canceled
			// event returns false.
			if (_computeCanceled || !_aepCompute.computeOneEvent(_computeListener, _co))
			{
				return false;
			}
		}
		return true;
	}

	public AepCompute getCompute()
	{
		return _aepCompute;
	}

	/* ====================================================================
	* Read the simulation data and write the text and xml reports
	* ====================================================================
	* @param co ComputeOptions
	**/
	public boolean buildTextReport(ComputeOptions co)
	{
		// Replaces the compute held here, so the variable computes that follow read this report's
		// compute.
		_aepCompute = new AepCompute();
		if (!_aepCompute.generateReport(co, this))
		{
			System.out.println("Error: Unable to generate report.");
			return false;
		}
		return saveComputeFiles(getXmlFileName(co), getRptFileName(co));
	}

	public boolean buildDssReport(ComputeOptions co)
	{
		_aepCompute = new AepCompute();
		if (!_aepCompute.generateReport(co, this))
		{
			System.out.println("Error: Unable to generate report.");
			return false;
		}
		if (!_aepCompute.saveDssReport())
		{
			System.out.println("Error: Unable to save dss report files.");
			return false;
		}
		return true;
	}

	public static String getXmlFileName(ComputeOptions co)
	{
		return getGenericSimOutputFile(co) + DOT_XML_REPORT_EXTENSION;
	}

	public static String getRptFileName(ComputeOptions co)
	{
		return getGenericSimOutputFile(co) + DOT_USR_REPORT_EXTENSION;
	}

	/* Base path (without extension) where the report files are saved:
	 *   <sim dir>/<plugin dir>/<short plugin name>
	 */
	private static String getGenericSimOutputFile(ComputeOptions co)
	{
		String simDir = RMAIO.getDirectoryFromPath(co.getDssFilename());
		if (co.isFrmCompute())
		{
			// files go to the sim directory above the life cycle directories
			int lastIdx = simDir.lastIndexOf(WatI18n.getI18n("FRM.LifeCycleTxt").getText());
			// Not found (-1) or found at the very start leaves simDir unchanged; the last
			// occurrence is cut along with the one character before it.
			if (lastIdx > 0)
			{
				simDir = simDir.substring(0, lastIdx - 1);
			}
		}
		return simDir + "/" + PMPlugin.getInstance().getPluginDirectory() +
			"/" + AepI18n.getI18n(AepMessages.AEP_PLUGIN_POI_SHORT).getText();
	}

	/* Save the xml and text report files of _aepCompute.
	 */
	private boolean saveComputeFiles(String xmlFileName, String rptFileName)
	{
		RmaFile xmlFile = FileManagerImpl.getFileManager().getFile(xmlFileName);
		// The XML is written first; if it fails, the text report is not written.
		if (!_aepCompute.writeXML(xmlFile))
		{
			System.out.println("saveComputeFiles Error: unable to save xml compute");
			return false;
		}
		// The writer is closed on every return; FileWriter replaces an existing report.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(rptFileName)))
		{
			if (!_aepCompute.writeReport(writer))
			{
				System.out.println("saveComputeFiles Error: unable to save rpt compute");
				return false;
			}
		}
		catch (IOException e)
		{
			System.out.println("writeReport: Exception writing " + rptFileName + " Error: " + e);
			return false;
		}
		return true;
	}

	/*
	* The convergence variables
	*/
	public List<ConvergenceVariable> getAvailConvVariables()
	{
		return AepCompute.getAvailConvVariables(_aepLocs);
	}

	public boolean computeConvergenceVariables(List<ConvergenceVariable> vars)
	{
		// False, leaving vars untouched, until a compute or report has made _aepCompute.
		if (vars == null || _aepCompute == null)
		{
			return false;
		}
		_aepCompute.computeConvergenceVariables(vars);
		return true;
	}

	/*
	* The save flag variables
	*/
	public List<SaveFlagVariable> getAvailSaveFlagVariables()
	{
		return AepCompute.getAvailSaveFlagVariables(_aepLocs);
	}

	public boolean computeSaveFlagVariables(List<SaveFlagVariable> vars)
	{
		if (vars == null || _aepCompute == null)
		{
			return false;
		}
		_aepCompute.computeSaveFlagVariables(vars);
		return true;
	}

	/*
	* The output variables
	*/
	public List<OutputVariable> getAvailOutputVariables()
	{
		return AepCompute.getAvailOutputVariables(_aepLocs);
	}

	public boolean computeOutputVariables(List<OutputVariable> vars)
	{
		if (vars == null || _aepCompute == null)
		{
			return false;
		}
		_aepCompute.computeOutputVariables(vars);
		return true;
	}

	/* The data locations the AEP locations need, each one taken from the input data
	 * locations where one of the same name is there, so its linking is kept.
	 *
	 * @param direction 0=PM_INPUTS, 1=PM_OUTPUTS (none)
	 */
	@Override
	public List<DataLocation> getDataLocations(int direction)
	{
		List<DataLocation> returnList = new ArrayList<DataLocation>();
		if (direction != 0)
		{
			return returnList;
		}
		for (DataLocation dl : AepCompute.getInputDataLocations(_aepLocs))
		{
			DataLocation dataLoc = dl;
			for (DataLocation inputLoc : _inputDataLocs)
			{
				// The first input location with the same name is used.
				if (dl.getName().equals(inputLoc.getName()))
				{
					dataLoc = inputLoc;
					break;
				}
			}
			returnList.add(dataLoc);
		}
		return returnList;
	}

	@Override
	public boolean setDataLocations(List<DataLocation> locList)
	{
		if (locList == null)
		{
			return false;
		}
		// The list is kept, not copied; entries whose names no AEP location needs are kept but not
		// returned by getDataLocations.
		_inputDataLocs = locList;
		return true;
	}

	@Override
	public List<GraphicElement> getGraphicElements()
	{
		return new ArrayList<GraphicElement>();
	}

	public String toString()
	{
		if (_plugin != null && _plugin.getName() != null)
		{
			return _plugin.getName();
		}
		// Used when the plugin or its name is missing.
		return "AEP";
	}
}

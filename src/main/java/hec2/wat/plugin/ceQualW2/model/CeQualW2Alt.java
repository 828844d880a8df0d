/*
 * A plugin alternative for the W2 model. It holds its input data locations and five data sets
 * (initial conditions, habitat volume, auto port, initial elevation and restart), saves them to an
 * XML document and loads them from one, and runs the model through CeQualW2Compute. compute needs
 * setComputeOptions to be called first. Input and output flows come from running the parser on the
 * alternative's directory and reading the files it leaves through W2IOFlowFile; the flows are then
 * turned into DataLocation objects, and input locations are merged into the stored list.
 */
package hec2.wat.plugin.ceQualW2.model;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.ceQualW2.command.CeQualW2Compute;
import hec2.wat.plugin.ceQualW2.io.W2IOFlowFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class CeQualW2Alt extends SelfContainedPluginAlt {
	
    private final static long serialVersionUID = 9157893309115894110L;
	public static final String FILE_EXTENSION = ".w2Alt";

    /**
     * Replaced as a whole by setDataLocations and extended in place by updateInputDataLocations.
     */
    private List<DataLocation> _inputDataLocations = new ArrayList<>();
    private HabitatVolumeData _habitatVolume;
    private InitialConditionsData _initialConditions;
    private AutoPortData _autoPort;
    private InitialElevationData _initialElevation;
    private RestartData _restart;
		
	/**
	 * Transient fields are skipped by Java serialization, so a deserialized instance needs
	 * setComputeOptions again before compute.
	 */
	private transient ComputeOptions _co;
	private transient CeQualW2Compute _w2Compute;
	
	public CeQualW2Alt()
	{
	}
	
	public CeQualW2Alt(String name)
	{
		super(name);
	}	
	
	public void setHabitatVolume(HabitatVolumeData habitatVolume) {
		this._habitatVolume = habitatVolume;
	}
	
	public HabitatVolumeData getHabitatVolume() {
		return _habitatVolume;
	}
	
	public void setInitialConditions(InitialConditionsData initialConditions) {
		_initialConditions = initialConditions;
	}
	
	public InitialConditionsData getInitialConditions() {
		return _initialConditions;
	}
	
	public void setAutoPort(AutoPortData autoPort) {
		this._autoPort = autoPort;
	}
	
	public AutoPortData getAutoPort() {
		return _autoPort;
	}
	
	public void setInitialElevation(InitialElevationData initialElevation) {
		this._initialElevation = initialElevation;
	}
	
	public InitialElevationData getInitialElevation() {
		return _initialElevation;
	}
	
	public void setRestart(RestartData restart) {
		this._restart = restart;
	}
	
	public RestartData getRestart() {
		return _restart;
	}
	
	@Override
	public int getModelCount()
	{
		return 1;
	}

	@Override
	public boolean isComputable()
	{
		return true;
	}

	@Override
	public boolean compute()
	{
		// Without compute options nothing runs and the compute reports failure.
		if(_co == null)
		{
			System.out.println("Error: Compute options not defined for " + getName());
			return false;
		}
		String runDirPath = _co.getRunDirectory();
		// Creates the run directory when it is missing, before the compute starts.
		if(!FileManagerImpl.getFileManager().fileExists(runDirPath))
		{
			FileManagerImpl.getFileManager().createDirectory(runDirPath);
		}

		// A fresh compute object is made for each run and kept in the field so cancelCompute can
		// reach it.
		_w2Compute = new CeQualW2Compute();
		if(!_w2Compute.runCompute(this,_co))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public boolean cancelCompute() 
	{
		// Cancels and drops the running compute if there is one; the method reports true even when
		// nothing was running.
		if(_w2Compute != null)
		{
			_w2Compute.cancelCompute();
			_w2Compute = null;
		}
		return true;
	}

	@Override
	public void setComputeOptions(ComputeOptions co)
	{
		_co = co;
	}

	@Override
	public ComputeOptions getComputeOptions()
	{
		return _co;
	}

	@Override
	public String getLogFile()
	{
		System.out.println("getLogFile TODO implement me");
		return null;
	}

	@Override
	protected boolean loadDocument(Document doc) {
		Element root = doc.getRootElement();
		
		// The counterpart of saveNamedType in saveData.
		XMLUtilities.loadNamedType(root, this);
		
		loadDataLocations(root, _inputDataLocations);
		
		// Each data set is replaced by a new object, and the results of readData are ignored, so
		// loading always reports success.
		_initialConditions = new InitialConditionsData();
		_initialConditions.readData(root.getChild("InitialConditions"));
		
		_habitatVolume = new HabitatVolumeData();
		_habitatVolume.readData(root.getChild("HabitatVolume"));
		
		// When the AutoPort child is absent, getChild gives null and readData returns false, which
		// leaves compute off and an empty structure list.
		_autoPort = new AutoPortData();
		_autoPort.readData(root.getChild("AutoPort"));
		_initialElevation = new InitialElevationData();
		_initialElevation.readData(root.getChild("InitialElevation"));
		
		_restart = new RestartData();
		_restart.readData(root.getChild("Restart"));
		
		return true;
	}

	public boolean saveData(RmaFile file) {		
		Element root = new Element("CeQualW2Alt");
		Document doc = new Document(root);
		
		XMLUtilities.saveNamedType(root, this);
		
		saveDataLocations(root, _inputDataLocations);
		
		// A null data set is not written, and neither is one whose saveData fails; that set's
		// child element is then missing on the next load.
		if(_initialConditions != null)
		{
			Element icElement = new Element("InitialConditions");
			if(_initialConditions.saveData(icElement))
			{
				root.addContent(icElement);
			}
			
		}
		
		if(_habitatVolume != null)
		{
			Element hvElement = new Element("HabitatVolume");
			if(_habitatVolume.saveData(hvElement))
			{
				root.addContent(hvElement);
			}
		}
		
		if(_autoPort != null)
		{
			Element apElement = new Element("AutoPort");
			if(_autoPort.saveData(apElement))
			{
				root.addContent(apElement);
			}
		}
		if(_initialElevation != null)
		{
			Element ieElement = new Element("InitialElevation");
			if(_initialElevation.saveData(ieElement))
			{
				root.addContent(ieElement);
			}
			
		}
		if(_restart != null)
		{
			Element reElement = new Element("Restart");
			if(_restart.saveData(reElement))
			{
				root.addContent(reElement);
			}
			
		}
		
		return writeXMLFile(doc, file);
	}

	/**
	 * Writes the MISCELL settings, using the flags read from the control file in dir,
	 * followed by the changes of each data set to the writer.
	 */
	@Override
	public boolean writeChangesBuffer(String dir, BufferedWriter writer) 
	{
		boolean ok = writer != null;
		try {			
			// Indices 2, 3 and 4 of these flags drive ENVIRPC, AERATEC and INITUWL; if the array
			// is null or has fewer than five entries, all three are OFF.
			boolean flags[] = CeQualW2Compute.readMiscellFlags(dir);
			writer.write("\"MISCELL\",\"NDAY\",\"SELECTC\",\"HABTATC\",\"ENVIRPC\",\"AERATEC\",\"INITUWL\""); writer.newLine();
			// SELECTC follows the auto-port compute flag and HABTATC follows the habitat-volume
			// flag. For example, with auto port on, no habitat data and flags {false, false, true,
			// false, true}, the second line is ",10000,ON,OFF,ON,OFF,ON".
			String apStr = getAutoPort() != null && getAutoPort().isCompute() ? "ON" : "OFF";
			String haStr = getHabitatVolume() != null && getHabitatVolume().isCompute() ? "ON" : "OFF";
			String enStr = (flags == null || flags.length < 5 || !flags[2]) ? "OFF" : "ON";
			String aeStr = (flags == null || flags.length < 5 || !flags[3]) ? "OFF" : "ON";
			String ieStr = (flags == null || flags.length < 5 || !flags[4]) ? "OFF" : "ON";
			
			// The values follow the header's order: NDAY, then SELECTC, HABTATC, ENVIRPC, AERATEC
			// and INITUWL.
			writer.write("," + "10000" + "," + apStr + "," + haStr + "," + enStr + "," + aeStr + "," + ieStr); writer.newLine();
			if(_initialConditions != null) {
				// Because && short-circuits, once one data set fails, the sets after it are not
				// written at all.
				ok = ok && _initialConditions.writeChangesBuffer(dir, writer);
			}
			if(_habitatVolume != null) {
				ok = ok && _habitatVolume.writeChangesBuffer(dir, writer);
			}
			if(_autoPort != null) {
				ok = ok && _autoPort.writeChangesBuffer(dir, writer);
			}
			if(_initialElevation != null) {
				ok = ok && _initialElevation.writeChangesBuffer(dir, writer);
			}
			if(_restart != null) {
				ok = ok && _restart.writeChangesBuffer(dir, writer);
			}
			
		} catch (IOException e) {
			// An IOException is printed and turned into a false result.
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	@Override
	public boolean setDataLocations(List<DataLocation> locList)
	{
		// A null list is rejected and leaves the stored list unchanged.
		if(locList == null) 
		{
			return false;
		}
		_inputDataLocations = locList;
		// The alternative is saved as soon as the list is replaced.
		saveData();
		return true;
	}

	/**
	 * Runs the W2 parser on the alternative's directory and returns the input flows read from its files.
	 */
	public List<W2Flow> getInputFlows()
	{
		File altDir = getFile().getParentFile();
		// If the parser fails, the error goes to the console and the browser message area, and the
		// caller gets an empty list, not null.
		if(!CeQualW2Compute.runParser(altDir))
			{
				System.out.println("Error running W2-parser for " + getName() + " in getInputFlows");
				Browser.getBrowserFrame().addMessage("Error running W2-parser for " + getName() + " in getInputFlows");
				return new ArrayList<W2Flow>();
			}

		String dir = altDir.getAbsolutePath();
		List<W2Flow> flows = new ArrayList<>();
		// All three readers append to the same list, in the order inflow/outflow, meteorology,
		// water quality.
		W2IOFlowFile.readInflowOutflowFile(flows, dir);
		W2IOFlowFile.readMetFile(flows, dir);
		W2IOFlowFile.readWaterQualityFile(flows, dir);
		
		return flows;
	}
	
	public List<DataLocation> getInputDataLocations(ModelAlternative modelAlt)
	{
		List<W2Flow> flows = getInputFlows();
		List<DataLocation> dls = getDataLocationsFromFlows(modelAlt, flows);
		// Returns the stored list itself after merging, not the new list.
		return updateInputDataLocations(dls);
	}
	
	/**
	 * Returns a "map" of Flow/DataLocation pairs for this alternative.
	 */

	public Map<W2Flow ,DataLocation> getInputDLFlowMap(ModelAlternative modelAlt) 
	{
		List<W2Flow> flows = getInputFlows();
		Map<W2Flow ,DataLocation> map = new HashMap<>();
		
		for(int i = 0; i < flows.size(); i++)
		{
			W2Flow flow = flows.get(i);
			DataLocation idl = null;
			if(flow != null)
			{
				String dlName = flow.getName();
				String dlParm = flow.getParam();
				// Looks only in the stored list, so a flow with no stored match, or a null flow,
				// maps to null.
				idl = getInputDataLocation( dlName ,dlParm ,_inputDataLocations ) ;
			}
			map.put( flow ,idl);
		}
		return map;
	}

	private List<DataLocation> updateInputDataLocations(List<DataLocation> dls)
	{
		// add DLs not yet in the input list
		if(dls != null)
		{
			for(int j =0;j<dls.size();j++)
			{
				DataLocation dl = dls.get(j);
				if(dl != null)
				{
					String dlName = dl.getName();
					String dlParm = dl.getParameter();
					DataLocation idl = getInputDataLocation(dlName,dlParm,_inputDataLocations);
					// A location is added only when no stored entry has the same name and
					// parameter, ignoring case; for example, a stored "Inflow"/"FLOW" blocks a new
					// "inflow"/"Flow". A location with a null or empty name or parameter never
					// finds a match, so it is added each time.
					if(idl == null)
					{
						_inputDataLocations.add(dl);
					}
				}
			}
		}
		
		return _inputDataLocations;
	}
		
	public static DataLocation getInputDataLocation(String name, String parm,
			List<DataLocation> datalocations)
	{
		// With a null or empty name or parameter the list is not searched at all.
		if((name == null) || (name.isEmpty())) return null;
		if((parm == null) || parm.isEmpty()) return null;
		
		for(DataLocation dl : datalocations)
		{
			// Stored entries with a null or empty name or parameter are skipped and can never
			// match.
			if(dl == null || dl.getName() == null || dl.getParameter() == null) continue;
			String dlName = dl.getName();
			String dlParm = dl.getParameter();

			if(dlName == null || dlName.isEmpty() || dlParm == null || dlParm.isEmpty())
			{
				continue;
			}
			
			// Case-insensitive on both name and parameter; the first match in list order wins.
			if((name.equalsIgnoreCase(dlName)) && (parm.equalsIgnoreCase(dlParm)))
			{
				return dl;
			}		
		}
		return null;
	}

	public List<W2Flow> getOutputFlows()
	{
		File altDir = getFile().getParentFile(); 
		if(!CeQualW2Compute.runParser(altDir))
			{
				System.out.println("Error running W2-parser for " + getName() + " in getOutputFlows");
				Browser.getBrowserFrame().addMessage("Error running W2-parser for " + getName() + " in getOutputFlows");
				return new ArrayList<W2Flow>();
			}
		List<W2Flow> flows = new ArrayList<>();
		// Only the output file is read here.
		W2IOFlowFile.readOutputFile(flows, altDir.getAbsolutePath());
		
		return flows;
	}
		
	public List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt)
	{
		List<W2Flow> flows = getOutputFlows();
		List<DataLocation> dls = getDataLocationsFromFlows(modelAlt, flows);
		// Unlike the input side, these locations are not merged into the stored input list.
		return dls;
	}

	private List<DataLocation> getDataLocationsFromFlows(
			ModelAlternative modelAlt, List<W2Flow> flows) {
		List<DataLocation> dls = new ArrayList<>();
		for (int i = 0; i < flows.size(); i++) {
			W2Flow flow = flows.get(i);
			// One new location is made per flow, with no duplicate check, and each carries its
			// flow's DSS path.
			DataLocation dl = new DataLocation(modelAlt,
					flow.getName(), flow.getParam());
			dl.setDssPath(flow.getDssPath());
			dls.add(dl);
		}
		return dls;
	}
}

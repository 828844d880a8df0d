package hec2.wat.plugin.hs.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Hydrologic sampling alternative for the self contained plugin.
 */
public class HydrologicSamplingAlt extends SelfContainedPluginAlt
{
	private static final long serialVersionUID = 3606595880598368930L;
	
	/**
	 * Valid HS types for alternatives
	 */
	public enum HsTypeEnum 
	{ Hydrograph, 
	  Hyetograph,
	  Both };

	private HsTypeEnum _type = HsTypeEnum.Hydrograph;

	private HsHydrographAlt _hydroAlt = new HsHydrographAlt();

	private boolean _dataOK = false;

	private List<DataLocation> _inputDataLocs = new ArrayList<DataLocation>(); 

	private ComputeOptions _co;

	// _hsCompute is the object for dealing with compute variables specific to a single Self Contained alt
	private HydrologicSamplingCompute _hsCompute = null;

	/** Extension of the xml compute output */
	public static final String DOT_XML_REPORT_EXTENSION = ".hsx";

	/** Extension of the compute report */
	private static final String DOT_USR_REPORT_EXTENSION = ".hsr";
	

	public HydrologicSamplingAlt() {	
	}

	public HydrologicSamplingAlt(String name) {
		setName(name);
	}
	
	public void setType(HsTypeEnum type) {
		_type = type;
	}

	public HsTypeEnum getType() {
		return _type;
	}

	public void setHydrographAlt(HsHydrographAlt hydro) {
		_hydroAlt = hydro;
	}
	
	public HsHydrographAlt getHydrographAlt() {
		return _hydroAlt;
	}
	
	/**
	 * Return an Hydro Location by name
	 * 
	 * @param locName
	 * @return the location retrieved from the current hydro alt
	 */
	public Object getLocation(String locName) {
		if (getHydrographAlt() == null) {
			return null;
		}
		return getHydrographAlt().getLocation(locName);		
	}
	
	public void setDataOK(boolean dataOK) {
		_dataOK = dataOK;
	}
	
	public boolean getDataOK() {
		return _dataOK;
	}
	
    /**
     * Return a new Alternative that is a copy of this one.
     * @return Alternative
     */
    @Override
    public HydrologicSamplingAlt clone() throws CloneNotSupportedException 
    {
        HydrologicSamplingAlt clonedHsAlt = (HydrologicSamplingAlt)super.clone();
        clonedHsAlt.setName(getName());
        clonedHsAlt.setDescription(getDescription());
        
        /*
         * The clone gets a file named after the alternative, in the same
         * directory as this alternative's file, from the file manager.
         */
        clonedHsAlt.setFile(FileManagerImpl.getFileManager().getFile(getFile().getParent() + RmaFile.separator + getName() + ".hs"));
        clonedHsAlt.setDataOK(getDataOK());

        if ( _hydroAlt != null ) {
        	clonedHsAlt.setHydrographAlt(_hydroAlt.clone());
        }

        if ( _inputDataLocs != null ) {
        	clonedHsAlt._inputDataLocs = new ArrayList<DataLocation>(_inputDataLocs);
        }

        return clonedHsAlt;
     }
	  
    
	protected boolean loadDocument( Document doc )
	{
		if (doc == null) {
			return false;
		}
		Element root = doc.getRootElement();
		if (root == null) {
			System.out.println( "loadDocument:no root element" );
			return false;
		}
		if ( !"HydrologicSampling".equals( root.getName() ) ) {
			System.out.println( "loadDocument:not a Hydrologic Sampling Document" );
			return false;
		}
	
		// Name, description, notes, creator, date created
		XMLUtilities.loadNamedType( root, this );
		setDataOK(XMLUtilities.getAttributeValueAsBoolean(root, "DataOK", false));
		
		// The hydrograph alt is dropped first so a document without a Type attribute loads with
		// none; saveData then writes no Type and no hydrograph data for it.
		_hydroAlt = null;
		
		String typeAltName = root.getAttributeValue("Type");
		if (typeAltName != null) {
			// valueOf throws IllegalArgumentException for a name that matches no constant rather
			// than returning null, so an unknown Type attribute escapes this method as an
			// exception.
			HsTypeEnum hsType = HsTypeEnum.valueOf(typeAltName); 
			if (hsType != null) {
				setType(hsType);		
				_hydroAlt = new HsHydrographAlt();
				// When a Type is present the hydrograph data is loaded first, then the input data
				// locations are cleared and reloaded below.
				if (!_hydroAlt.loadData(root)) {
					return false;
				}
			} else {
				return false;
			}
		}

		// Cleared before loading so a reload replaces the list instead of appending duplicates.
		_inputDataLocs.clear();
		loadDataLocations(root, _inputDataLocs);
		
		return true;
	}

	public boolean saveData( RmaFile file )
	{
		if (file == null) {
			return false;
		}
		
		Element root = new Element( "HydrologicSampling" );
		Document doc = new Document(root);
		
		XMLUtilities.saveNamedType( root, this );

		root.setAttribute("DataOK", String.valueOf(getDataOK()));
		
		if ( _hydroAlt != null ) { 
			root.setAttribute("Type", getType().name()); 
			_hydroAlt.saveData(root);	
		}
		
		saveDataLocations(root, _inputDataLocs);
			
		return writeXMLFile(doc, file);
	}

	public boolean dataOK(String[] error) {
		if ((error == null) || (error.length < 1)) {
			return false;
		}
		
		error[0] = "";

		boolean hydroAltOK = true;
		
		if (getHydrographAlt() != null) {
			hydroAltOK = getHydrographAlt().dataOK(error);
		}
		
		setDataOK(hydroAltOK);
				
		return getDataOK();
	}
	
	public boolean cancelCompute() {
		if ( _hsCompute != null ) {
			_hsCompute.cancelCompute();
			_hsCompute = null;
		}
		return true;
	}
	/**
	 * Set Compute Options for alterantive
	 * 
	 * @param co 
	 */
	public void setComputeOptions(ComputeOptions co) {
		_co = co;
	}
	
	/**
	 * Get Compute Options for alterantive
	 * 
	 */
	public ComputeOptions getComputeOptions() {
		return _co;
	}
	
	public boolean compute() {		
		if (_co == null) {
			System.out.println("Error: Compute options not defined for " + getName());
			return false;
		}
		
		ComputeOptions co = _co;
		
		try {
			// First create any necessary directories
			String dir = co.getRunDirectory();
			if ( ! FileManagerImpl.getFileManager().fileExists(dir) ) {
				FileManagerImpl.getFileManager().createDirectory(dir);
			}

			// If there are no results to save, there's nothing to do
			if ((co.getFpart() == null) || (co.getDssFilename() == null))
			{
				return true;
			}			
				
			if (_hsCompute == null) {
				_hsCompute = new HydrologicSamplingCompute();
			}
			
			// The alternative file's modification time is passed in; it is 0 when no file is set.
			if ( ! _hsCompute.computeOneLifeCycle(co, this, getLastSavedTime()) ) {
				return false;
			}
						
			// The progress handler is cleared only after the XML, report and DSS output have all
			// been written.
			if (saveComputeFiles()) {
				getComputeProgressHandler().clear();
			}
			
			else {
				return false;
			}
		}
		finally {
			// Reassigns the same options reference on every exit, including the early return when
			// there is nothing to save.
			_co = co;
		}
		
		return true;
	}

	public long getLastSavedTime()
	{
		File f = getFile();
		if(f == null)
		{
			return 0L;
		}
		else
		{
			return f.lastModified();
		}
	}

	public boolean shouldRun()
	{
		// Throws NullPointerException if no compute options have been set.
		if(_co.shouldForceCompute())
		{
			return true;
		}
		
	    //  Rerun if the output is missing or older than the alternative
	    String xmlFileName = getXmlFileName(_co);
	    File f = new File(xmlFileName);
	    long xmlTime = f.lastModified();
	    long hsTime = getLastSavedTime();
	    // File.lastModified returns 0 for a missing file, so a missing output or a missing
	    // alternative file both force a rerun. Example: output at 1000 and alternative saved at
	    // 2000 means the output is stale.
	    return (xmlTime == 0 || hsTime == 0 || (xmlTime < hsTime));
	}
	
	private boolean saveComputeFiles()
	{
		if(_hsCompute == null) {
			System.out.println("saveComputeFiles Error: compute not found for " + getName());
			addComputeErrorMessage("Saving Error: compute not found for " + getName());
			return false;
		}
		
		// Add the path for the xml files if needed		
		String xmlFileName = getXmlFileName(_co);
		// Creates the output subdirectory, since getGenericSimOutputFile places results one level
		// below the DSS file's directory.
		File f = new File(RMAIO.getDirectoryFromPath(xmlFileName));
		f.mkdirs();

		RmaFile xmlFile = new RmaFile(xmlFileName);
		_hsCompute.writeXML(xmlFile);

		String reportFileName = getRptFileName(_co);
		BufferedWriter writer = null;
		try {

			// FileWriter truncates any existing report file.
			writer = new BufferedWriter(new FileWriter(reportFileName));
			_hsCompute.writeReport(writer);

		} catch (IOException e) {
			System.out.println("writeReport: Exception opening " + reportFileName + "Error: " + e);
			addComputeErrorMessage("Exception opening Report file " + reportFileName);
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				System.out.println("writeReport: Exception closing " + reportFileName + "Error: " + e);
				addComputeErrorMessage("Exception closing Report file " + reportFileName);
				e.printStackTrace();
				// Returning from finally replaces the earlier result, so a close failure reports
				// false even after a successful write.
				return false;
			}
		}

		// DSS output is written only after both the XML and the report succeed.
		return _hsCompute.writeDssOutput(_co);
	}
	
	/**
	 * Load XML results of compute into _hsCompute
	 * @return true if load is successful
	 */
	public boolean loadCompute()
	{
		// Any previously held compute is replaced, so results are always re-read from the XML
		// file.
		_hsCompute = new HydrologicSamplingCompute();
		
		// Get xml file name
		String xmlFileName = getXmlFileName(_co);
	
		RmaFile xmlFile = new RmaFile(xmlFileName);
		// A constructor never returns null, so this branch never runs; a missing file shows up as
		// a null document below.
		if (xmlFile == null) {
			System.out.println("Failed to find xml compute file " + xmlFileName + " for alternative " + getName());
			return false;
		}

		Document doc = XMLUtilities.loadDocument(xmlFile);
		if (doc == null) {
			System.out.println("Failed to read xml compute file " + xmlFileName + " for alternative " + getName());
			return false;
		}

		return _hsCompute.readXML(doc);
	}
	
	/**
     * Create Event list from compute results
     * @return true if successful
     */
    public boolean createRTWEvents()
    {
	    //  Clear out existing
        _co.getEventList().clear();

        if ( ! loadCompute() ) {
    		return false;
        }
        // Throws NullPointerException when the compute options hold no run time window.
        List<RunTimeWindow> evList =  _hsCompute.getRTWEvents(_co.getRunTimeWindow().getTimeStep(), _co.getRunTimeWindow().getTimeIncrement());
        if (evList == null) {
    		return false;
        }

        _co.setEventList(evList);

		return true;
    }
	/* 
	 * Return the xml file to be used for saving the computed result
	 */
	public static String getXmlFileName(hec2.plugin.model.ComputeOptions co) {
		return getGenericSimOutputFile( co ) 
			   + DOT_XML_REPORT_EXTENSION;		
	}

	public static String getRptFileName(hec2.plugin.model.ComputeOptions co) {
		return getGenericSimOutputFile( co ) 
			   + DOT_USR_REPORT_EXTENSION;		
	}

	/**
	 * Get the path and file part for any files
	 * @param co
	 * @return String
	 */
	private static String getGenericSimOutputFile(hec2.plugin.model.ComputeOptions co)
	{
		String fileName = co.getDssFilename();
		String genDir = RMAIO.getDirectoryFromPath(fileName) ;
		// Example: a DSS file dir/run.dss gives dir/<localized plugin name>/run, to which .hsx or
		// .hsr is appended. The folder name depends on the current localization.
		return genDir + "/"
				+ HydrologicSamplingI18n.getI18n( "HSPlugin.POI.Name" ).getText() + "/" 
				+ RMAIO.getFileNameNoExtension(fileName);
	}

	@Override
	public String getLogFile() {
		return null;
	}

	@Override
	public int getModelCount() {
		return 0;
	}

	@Override
	public boolean isComputable() {
		return true;
	}
	
	public boolean setDataLocations(List<DataLocation> locList) {
		if (locList == null) {
			return false;
		}
		
		// The caller's list is kept rather than copied, so later changes to it alter this
		// alternative, and the alternative is saved immediately.
		_inputDataLocs = locList;
		saveData();	
		return true;
	}
	
	/**
	 * Return the input data locations, or the output data locations for the given F part.
	 * 
	 * @param direction - 0 for input locations, any other value for output locations
	 * @param partF - DSS path part F used for the output locations
	 * 
	 * @return a List of data locations
	 */
	public List<DataLocation> getDataLocations(int direction, String partF) {

		// 0 requests the input locations
		if (direction == 0){
			
			if ( _inputDataLocs == null ) {
				_inputDataLocs = new ArrayList<DataLocation>();
			}
			if (getHydrographAlt() != null) {
				// New input locations derived from the hydrograph alt are appended into the held
				// list, so the returned list is the same object this alternative keeps.
				HydrologicSamplingCompute.appendNewInputDataLocations(this, _inputDataLocs);
			}
			
			return _inputDataLocs;
		}
		else {
			return HydrologicSamplingCompute.getOutputDataLocations(this, partF);
		}
	}
	  

	/**
	 * Get a List of available convergence variables
	 * 
	 * @return List of convergence variables
	 */
	public List<ConvergenceVariable> getAvailConvVariables() {
        return HydrologicSamplingCompute.getAvailConvVariables(this);
    }
	
	/**
	 * Get a List of available Save flag variables
	 * 
	 * @return List of save flag variables
	 */
	public List<SaveFlagVariable> getAvailSaveFlagVariables() {
        return HydrologicSamplingCompute.getAvailSaveFlagVariables(this);
    }
	
	/**
	 * Get a List of available output variables
	 * 
	 * @return List of output variables
	 */
	public List<OutputVariable> getAvailOutputVariables() {
        return HydrologicSamplingCompute.getAvailOutputVariables(this);
    }
	
	/**
	 * Compute the Trackable or Output variables from a list
	 * @param vars	List of variables to compute
	 * @return		true if compute was successful
	 */
	public boolean computeTrackableVariables(List<?> vars) {

		if (_co == null || _hsCompute == null) {
			return false;
		}
		
		// The current event number is 1-based; example: event 1 maps to index 0.
		int event = _co.getCurrentEventNumber() - 1;   // 0-based index
		return _hsCompute.computeTrackableVariables(vars, event);
	}
}

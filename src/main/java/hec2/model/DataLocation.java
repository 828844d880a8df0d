/*
 * Describes one named data source or target of a model alternative: a name, a parameter, an
 * optional DSS pathname, a description, a geographic location and an optional link to a location
 * in another model. Equality is loose. Names match case-insensitively by prefix, parameters match
 * ignoring case, and DSS paths are compared part by part only when both sides have one. toXML and
 * fromXML turn the fields into attributes of a "DataLocation" element, with the model alternative
 * and the linked location as nested children. Subclasses extend both methods by calling the
 * inherited version first.
 */
package hec2.model;

import com.rma.util.XMLUtilities;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.io.Serializable;

import org.jdom.Element;

public class DataLocation implements Serializable, Comparable, Cloneable
{
	static final long serialVersionUID = -948294287740639407L;

	//data location type
	public static final int INPUT_LOCATIONS = 0;
	public static final int OUTPUT_LOCATIONS = 1;

	private ModelAlternative _modelAlt;
    private String _name;
	private String _parameter;
    private String _dssPath;
    private GeoLocation _location;
    /**
     * One field serves both the deprecated downstream accessors and the linked-to accessors, so
     * setting a value through either pair changes what the other pair returns.
     */
    private DataLocation _downStreamLocation;
    private String _modelToLinkTo;
    private String _altName;
    /**
     * Read by isLinkedToPreviousModel, where a value above zero counts as linked even without a
     * model name; it defaults to 0 and is written to XML unconditionally.
     */
    private int _prevModelIndex;
    private String _description;
    /**
     * Defaults that stay in place unless a setter, a subclass or fromXML changes them.
     */
    private DataLocationType _type = DataLocationType.TIME_SERIES;
    private DataLocationComputeType _computeType = DataLocationComputeType.Computed;
	
	public DataLocation()
	{
	}
	
	public DataLocation(ModelAlternative modelAlt, String name, String parameter)
	{
		this();
		_modelAlt = modelAlt;
		_name = name;	
		_parameter = parameter;
		if(_location != null)
		  _location = new GeoLocation(_location);
	}
	    
	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}
	
	/** 
	 * Get Name - This is the name of the time series, link, or geographic location
	 * @return name string
	 */
	public String getName()
	{
		return _name;
	}
	
	/** 
	 * Get parameter - this is used for time series locations, like reservoirs, 
	 * links, cross sections, geographic locations
	 * @return parameter string
	 */
	public String getParameter()
	{
		return _parameter;
	}
	
	public void setParameter(String param)
	{
		_parameter = param;
	}
	
	/** 
	 * Set the data location down stream. This is used to find the 
	 * corresponding location in a subsequent (downstream) model.
	 */
	@Deprecated
	public void setDownstreamLocation(DataLocation dndl)
	{
		_downStreamLocation = dndl;
	}
	
	/**
	 * Set the location this data location is linked to in the
	 * Model to Link To (see setModelToLinkTo(String))
	 */
	public void setLinkedToLocation(DataLocation loc)
	{
		_downStreamLocation = loc;
	}
	
	/**
	 * Get the location this data location is linked to. 
	 */
	public DataLocation getLinkedToLocation()
	{
		return _downStreamLocation;		
	}
	
	/** 
	 * Get the location this data location is linked to - This is used to locate 
	 * an associated input location in a subsequent model for use
	 */
	@Deprecated
	public DataLocation getDownStreamLocation()
	{
		return _downStreamLocation;
	}

    public void setDescription(String description)
   {
	   _description = description;
   }

   public String getDescription()
   {
	   return _description;
   }

   public GeoLocation getGeoLocation()
   {
       return _location;
   }
   
   public void setGeoLocation(GeoLocation wpt)
   {
       _location = wpt;
   }
   
   public String toString()
   {
	   // The name alone is returned whenever it is set, and the parameter is shown only when the
	   // name is null, as " - " followed by the parameter; when both are null the result is "".
	   String name = getName();
	   String param = getParameter();
	   
	   if((name == null) && (param == null))
		   return "";
	   
	   if(name == null)
		   return " - " + param;
	   
	   if(param == null)
		   return name;
	   
	   return name;
   }
    
	public void setModelToLinkTo(String model)
	{
		_modelToLinkTo = model;
	}
	
	public String getModelToLinkTo()
	{
		return _modelToLinkTo;
	}


   public String getDssPath()
   {
       return _dssPath;
   }
   
   public void setDssPath(String path)
   {
       _dssPath = path;
   }

   public boolean equals(Object obj)
   {
       if(obj instanceof DataLocation)
       {
           // Delegates to the typed overload, so both overloads apply the same loose matching
           // rules.
           return equals((DataLocation)obj);
       }
      
       return false;
   }
   
   public boolean equals(DataLocation that)
   {
       if(that == null)
           return false;
           
       
       // Identity shortcut: the same instance is always equal to itself.
       if(super.equals(that))
           return true;
       
       // Names are compared case-insensitively, and the shorter one only has to be a prefix of the
       // longer one: "Folsom" matches "FOLSOM Res". A null name becomes "", which is a prefix of
       // every name, so it matches any name.
       int len = 0;
       String name = getName();
       String myName = "";
       if(name != null)
       {
    	   len = name.length();
    	   myName = getName().toLowerCase();
       }
       int thatLen = 0;
       String thatName = "";
       if(that.getName() != null)
       {
    	   thatLen = that.getName().length();
    	   thatName = that.getName().toLowerCase();
       }
       
       // Paths are compared only when both sides have one; if either side's path is null, paths
       // count as matching.
       boolean pathMatch = true;
       if(that._dssPath != null && _dssPath != null)
       {
           pathMatch = compareDssPaths(that._dssPath, _dssPath);
       }
       
       // A null parameter on this side is treated as "", but a null parameter on the other side
       // never matches, because equalsIgnoreCase(null) is false.
       String param = getParameter();
       if(param == null)
    	   param = "";
       
       boolean nameMatch;
       if (len < thatLen)
    	   nameMatch = thatName.startsWith(myName);
       else
    	   nameMatch = myName.startsWith(thatName);               
              
       return ( nameMatch && pathMatch && (param.equalsIgnoreCase(that.getParameter())));       
   }

   
   /**
    * Both paths are uppercased and split on "/", so "/A/B/C/D/E/F/" yields "", A, B, C, D, E, F
    * (split drops trailing empties), giving seven elements. Indices 1 to 3 (the A, B and C parts)
    * and index 5 (the E part) are compared, while the D and F parts are ignored. Example:
    * "/a/b/c/D1/e/F1/" and "/A/B/C/D2/E/F2/" compare as true.
    */
   public static boolean compareDssPaths(String pathname1, String pathname2)
   {
	   if ((pathname1 == null) || (pathname2 == null))
		   return false;
	   
	    String[] path1 = pathname1.toUpperCase().split("/");
		String[] path2 = pathname2.toUpperCase().split("/");
			   
	    // Paths with a different number of parts never match, even when all the parts that are
	    // compared agree.
	    if (path1.length != path2.length)
	    	return false;
	    
	    // With fewer than four elements, only the parts that exist are compared.
	    int len = 4;
	    if (path1.length < 4)
	    	len = path1.length;
	    
		// compare A, B and C parts	
	    for (int i = 1; i < len; i++)
	    	if (!path1[i].equals(path2[i]))
	    		return false;
					
		len = 6;
		if (path1.length < 6)
			len = path1.length;		
		
		// compare E part
		if (len < 6)
			return true;
		
		for (int i = 5; i < len; i++)
			if (!path1[i].equals(path2[i]))
				return false;
		   
       return true;	   
   }
   
   
   public int hashCode()
   {
       // Only the lowercased parameter feeds the hash, because names and paths match too loosely
       // to hash; locations that equals accepts therefore land in the same bucket.
       return (getParameter() == null ? "" : getParameter()).toLowerCase().hashCode();
   }   
   
   
   public void setModelAlternative(ModelAlternative modelAlt)
   {
	   _modelAlt = modelAlt;
   }
   
   
   public void setName(String name)
   {
	   _name = name;
   }
   
   
   public void setPrevModelIndex(int idx)
   {
	   _prevModelIndex = idx;
   }
   
   
   public int getPrevModelIndex()
   {
	   return _prevModelIndex;
   }


	/**
	 * Orders by name, case-sensitively, which is stricter than equals; any other kind of argument,
	 * or a null name on this side when comparing with a DataLocation, gives 0.
	 */
	public int compareTo(Object o)
	{
		if(o instanceof DataLocation)
		{			
			DataLocation that = (DataLocation)o;
			if((that != null) && (_name != null))
			{
				return _name.compareTo(that.getName());
			}
			return 0;
		}
		else if(o instanceof String)
		{
			return _name.compareTo(o.toString());
		}

		return 0;
	}
   
   	public void setAlternativeName(String altName)
	{
	   _altName = altName;
	}
	   
	public String getAlternativeName()
	{
	   return _altName;
	}
	
	public void setType(DataLocationType type)
	{
		_type = type;
	}
	
	/**
	 * Get this data's type
	 */
	public DataLocationType getType()
	{
		return _type;
	}
	
	/**
	 * Determine if this data location is linked to a previous model's input.
	 */
	public boolean isLinkedToPreviousModel()
	{
		//it is linked to a previous model's input if the modelToLinkTo is not empty of if it is not a Dss File
		if(("Dss File".equalsIgnoreCase(_modelToLinkTo) )  ||
		   ("Extract List".equalsIgnoreCase(_modelToLinkTo) ) ||
		  ((_modelToLinkTo == null) || _modelToLinkTo.isEmpty()))
		{
			// An unset model name, or the sentinel "Dss File" or "Extract List" in any case,
			// counts as linked only when prevModelIndex is above zero, and any other model name
			// counts as linked. Example: "Extract List" with index 0 gives false, and with index 2
			// gives true.
			if(_prevModelIndex > 0)
			   return true;
			return false;
		}
		return true;
	}
	
	public Object clone()
	{
		DataLocation clone = null;
		try
		{
			// super.clone already copies every field shallowly, including _prevModelIndex and
			// _computeType; the steps below replace the three object references with their own
			// clones so the copy shares none of them.
			clone = (DataLocation)super.clone();
			
			clone._name = _name;
			clone._description = _description;
			clone._parameter = _parameter;
			clone._dssPath = _dssPath;
			clone._modelToLinkTo = _modelToLinkTo;
			clone._altName = _altName;
			clone._type = _type;			

			clone._modelAlt = null;
			if (_modelAlt != null)
				clone._modelAlt = (ModelAlternative)_modelAlt.clone();
						
			clone._location = null;
			if (_location != null)
				clone._location = (GeoLocation)_location.clone();
			
			clone._downStreamLocation = null;
			// The linked location is cloned recursively, so a whole chain of links is copied.
			if (_downStreamLocation != null)
				clone._downStreamLocation = (DataLocation)_downStreamLocation.clone();
			
		}
		catch(CloneNotSupportedException e)
		{
			System.out.println("Caught CloneNotSupportedException");
			e.printStackTrace();
		}
		
		return clone;
	}

	public DataLocationComputeType getComputeType()
	{
		return _computeType;
	}
	
	public void setComputeType(DataLocationComputeType type)
	{
		_computeType = type;
	}
	
	/**
	 * Serialize this data location to an XML element. Should call super.toXML(parent) from inherited toXML(parent) methods
	 * in order to pickup the modelAlternative element.
	 */
	public Element toXML(Element parent)
   	{
   		Element child = new Element("DataLocation");
   		// The child is attached to the caller's element first, so subclasses get back an element
   		// that is already in the tree and only need to add content to it.
   		parent.addContent(child);
   	
   		child.setAttribute("Name", getName());
   		child.setAttribute("Class", getClass().getName());
   		
   		if (getDescription() != null)
   			child.setAttribute("Description", getDescription());
   		
   		String path = getDssPath();
   		if (path != null)
   			child.setAttribute("DssPath", path);
   		
   		DataLocationComputeType ctype = getComputeType();
   		// The compute type is stored by its enum constant name, which fromXML reads back with
   		// valueOf.
   		child.setAttribute("ComputeType", ctype.name());
   		   		
   		String model = getModelToLinkTo();
   	    if(model != null)
    		child.setAttribute("Model", model);  	    	    
   	    
   	    String param = getParameter();
   	    if (param != null)
   	    	child.setAttribute("Parameter", param);   	    
   	    
   	    String altName = getAlternativeName();
   	    if (altName != null)
   	    	child.setAttribute("AltName", altName);
   	    
   	    ModelAlternative malt = getModelAlternative();
		if(malt != null)
		{
			// Only the alternative's name and program are stored; fromXML builds a new
			// ModelAlternative from these two values.
			Element mAltElem = new Element("ModelAlternative");
			child.addContent(mAltElem);
			String name = malt.getName();
			if(name != null)
				mAltElem.setAttribute("Name", name);
			String program = malt.getProgram() ;
			if(program != null)
				mAltElem.setAttribute("Program", program);
		}
		
		child.setAttribute("PrevModelIndex", String.valueOf(getPrevModelIndex()));
	    
   	    DataLocation dndl = getLinkedToLocation();
   	    if(dndl != null)
   	    {
	   	    // The linked location is nested as a DataLocation element inside a DownStreamLocation
	   	    // wrapper by calling toXML recursively.
	   	    Element dndlElem = new Element("DownStreamLocation");
	   	    dndl.toXML(dndlElem);
	   	    child.addContent(dndlElem);
   	    }
   	    
   		return child;
   	}
	
	public boolean fromXML(Element myElement)
	{
	 	// Either element name is accepted, so the same method can read a top-level location or a
	 	// wrapper element.
	 	if (!"DataLocation".equals(myElement.getName()) && !"DownStreamLocation".equals(myElement.getName()))
		{		
	 		return false;
		}

	 	String name = myElement.getAttributeValue("Name");
	 	String path = myElement.getAttributeValue("DssPath");
	 	String model = myElement.getAttributeValue("Model");
	 	String param = myElement.getAttributeValue("Parameter");	
	 	String computeType = myElement.getAttributeValue("ComputeType");
	 	String desc = myElement.getAttributeValue("Description");
	 	String altName = myElement.getAttributeValue("AltName");
	 	// A missing PrevModelIndex attribute reads as 0.
	 	int prevModelIndex = XMLUtilities.getAttributeValueAsInt(myElement, "PrevModelIndex", 0);
	 	DataLocationComputeType ctype;

	 	// A missing or unrecognized compute type falls back to Computed instead of failing the
	 	// load.
	 	if (computeType != null)
	 	{
		 	try
		 	{
		 		ctype = DataLocationComputeType.valueOf(computeType);
		 	}
		 	catch(Exception e)
		 	{
		 		ctype = DataLocationComputeType.Computed;
		 	}
	 	}
	 	else
	 		ctype = DataLocationComputeType.Computed;
	 	
	 	setName(name);
	 	
	 	// The description is overwritten only when the attribute is present; name, parameter,
	 	// path, model and alternative name are set even when absent, which resets them to null.
	 	if (desc != null)
	 		setDescription(desc);
	 	setParameter(param);
	 	
		Element mAltElem = myElement.getChild("ModelAlternative");
		
		if (mAltElem != null)
		{
			// Reuses the local variable after setName has already run, so this doesn't change the
			// location's own name.
			name = mAltElem.getAttributeValue("Name");
			String program = mAltElem.getAttributeValue("Program");
			ModelAlternative malt = new ModelAlternative();
			malt.setName(name);
			malt.setProgram(program);
			setModelAlternative(malt);
		}
		setAlternativeName(altName);
	 	setDssPath(path);	 	
	 	setModelToLinkTo(model);	 	
	 	setComputeType(ctype);
		setPrevModelIndex(prevModelIndex);
	 	
	 	Element dndlElem = myElement.getChild("DownStreamLocation");
	 	
	 	if (dndlElem != null)
	 	{
	 		// Prefers the inner DataLocation child that toXML writes, and falls back to reading
	 		// the wrapper itself.
	 		Element dndlChild = dndlElem.getChild("DataLocation");
	 		if (dndlChild == null)
	 			dndlChild = dndlElem;
	 		// The factory creates the instance, and fromXML then fills it from the same element
	 		// before it is linked.
	 		DataLocation dndl = DataLocationUtilities.createDataLocation(dndlChild);	 		
	 		dndl.fromXML(dndlChild);
	 		setLinkedToLocation(dndl);			
	 	}	 		
	 	
	 	return true;		
	}	
}

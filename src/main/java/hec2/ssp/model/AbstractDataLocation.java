package hec2.ssp.model;

import hec.lang.NamedType;

import java.io.BufferedWriter;

/**
 * Abstract class for data storage locations.
 */
public abstract class AbstractDataLocation extends NamedType{
	
	
	/**
	 * the location of this data location
	 */
	private String _location;
	
	
	/**
	 * write this data location to the bufferedWriter
	 * @param	out the BufferedWriter to store this data location in
	 */
	public abstract void writeParameters(BufferedWriter out);
	
	
	/**
	 * add parameters to the datalocation
	 * @param	line parameter line
	 * @param	param parameters for this data location
	 */
	public abstract void addParameters(String line, String param);
	
	
	/**
	 * gets the location
	 * @return	the location
	 */
	public String getLocation(){
		return _location;
	}
	
	
	/**
	 * sets the location
	 * @param	location the location to set
	 */
	public void setLocation(String location){
		// Every call marks this object modified, even when the new location equals the old one or
		// is null; no comparison is made before flagging the change.
		_location = location; setModified(true);
	}


}

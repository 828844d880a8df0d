/*
 * Data location of type FILE that adds a filename and a flag saying whether the location comes
 * from a file. Both constructors set the FILE type. toString prefers the filename when the flag is
 * set or when the inherited text carries no name. XML adds FileName (only when set) and FromFile
 * child elements after the inherited attributes.
 */
package hec2.model;

import com.rma.util.XMLUtilities;

import hec2.plugin.model.ModelAlternative;

import org.jdom.Element;

public class FileDataLocation extends DataLocation 
{
	private static final long serialVersionUID = -8539845514464783937L;
	public static final String F_PART_MARKER = "%FPART%";

	private String _filename;
	private boolean _fromFile;
	
	public FileDataLocation()
	{
		this.setType(DataLocationType.FILE);
	}
	
	public FileDataLocation(ModelAlternative modelAlt, String name, String parameter)
	{
		super(modelAlt, name, parameter);
		this.setType(DataLocationType.FILE);
	}
	
	public String getFilename()
	{
		return _filename;
	}
	
	public void setFilename(String filename)
	{
		_filename = filename;
	}

	/**
	 * Set whether the file's location should be taken from a file.
	 */
	public void setFromFile(boolean fromFile)
	{
		_fromFile = fromFile;
	}
	
	/**
	 * Get whether the file's location should be taken from a file.
	 */
	public boolean isFromFile()
	{
		return _fromFile;
	}
	
	public String toString()
	{
		if(isFromFile())
			return _filename;
		
		String s = super.toString();
		// The inherited text is " - " when the name is null and the parameter is empty, and such
		// text is treated as no label. Example: a null name with parameter "" falls through to the
		// filename.
		if(s != null && (!s.isEmpty()) && (!" - ".equals(s)))
			return s;
		return _filename;
	}

	public Element toXML(Element parent)
	{
		Element thisElem = super.toXML(parent);
		if(_filename != null)
		{
			Element fileElem  = new Element("FileName");
		    thisElem.addContent(fileElem);
		    fileElem.setText(_filename);	
			
		}
		
		Element fromFileElem = new Element("FromFile");
		thisElem.addContent(fromFileElem);
		// FromFile is always written, as "true" or "false".
		fromFileElem.setText(String.valueOf(_fromFile));
		
		return thisElem;
	}
	
	public boolean fromXML(Element myElement)
	{
		if(super.fromXML(myElement))
		{
			// When these elements are absent, the current values are kept as defaults.
			_filename  = XMLUtilities.getChildElementAsString(myElement, "FileName", _filename);	
			_fromFile  = XMLUtilities.getChildElementAsBoolean(myElement, "FromFile", _fromFile);
	        
			return true;
		}
		return false;
	}
}

/*
 * Data location for a record in a DSS file: it adds the file path to the inherited DSS pathname.
 * The two-argument constructor requires both values and takes the location name from the
 * pathname's B part and the parameter from its C part. In XML the file is written as a DssFile
 * child element, relative to the current project when one is open, and read back as an absolute
 * path.
 */
package hec2.model;

import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.util.XMLUtilities;

import org.jdom.Element;

import rma.util.RMAIO;

public class DssDataLocation extends DataLocation 
{
	private String _dssFile;

	public DssDataLocation()
	{
	}
	
	public DssDataLocation(String dssFile, String dssPath)
	{
		// Both values are checked before any field is set, so a rejected call leaves no partly
		// built object behind.
		if(dssFile == null)
			throw new IllegalArgumentException("Cannot have a NULL DSS File Path in Dss Data Location");
		if(dssPath == null)
			throw new IllegalArgumentException("Cannot have a NULL DSS Path in Dss Data Location");
		_dssFile = dssFile;
		this.setDssPath(dssPath);
		
		//Set the location name in the dss data location
		DSSPathname pathname = new DSSPathname(dssPath);
		// Example: the pathname "/A/LOC/FLOW/D/E/F/" gives the name "LOC" and the parameter
		// "FLOW".
		this.setName(pathname.getBPart());
		this.setParameter(pathname.getCPart());
		
	}
	
	public String get_dssFile()
	{
		return _dssFile;
	}

	public void set_dssFile(String file)
	{
		_dssFile = file;
	}

	public String toString()
	{
		if((_dssFile == null) && (this.getDssPath() == null))
			return "";
		
		// Shows the bare file name and the pathname joined by ":", such as
		// "run.dss:/A/B/C/D/E/F/"; when no file name can be taken from the path, only the pathname
		// is shown.
		String file = RMAIO.getFileFromPath(_dssFile);
		if(file != null)
			return file + ":" + this.getDssPath();
		return this.getDssPath();
	}
	
	public Element toXML(Element parent)
	{
		Element myElem = super.toXML(parent);
		
		if(_dssFile != null)
		{
			Element dssFileElem = new Element("DssFile");
			String dssFile = _dssFile;
			Project proj = Project.getCurrentProject();
			if(proj != null && !proj.isNoProject())
			{
				// Stored relative to the project; fromXML turns it back into an absolute path
				// against the same current project.
				dssFile = proj.getRelativePath(dssFile);
			}
			dssFileElem.setText(dssFile);
			myElem.addContent(dssFileElem);
		}		
		return myElem;
	}
	
	public boolean fromXML(Element myElement)
	{
		if(super.fromXML(myElement))
		{
			// When the DssFile element is absent, the current _dssFile value is kept as the
			// default.
			String dssFile = XMLUtilities.getChildElementAsString(myElement,  "DssFile", true, _dssFile);	
			Project proj = Project.getCurrentProject();
			if(proj != null && !proj.isNoProject())
			{
				dssFile = proj.getAbsolutePath(dssFile);
			}
			_dssFile = dssFile;			
			return true;
		}
		return false;
	}
}

package hec2.ssp.client;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec2.ssp.model.Map;
import hec2.ssp.model.SSPProject;

import org.jdom.Element;

/**
 * Map schematic for this program that saves only the project's base map as its single manager
 * entry.
 */
public class SSPMapSchematic extends MapSchematic
{

	public SSPMapSchematic()
	{
		super("");
	}
	
	public SSPMapSchematic(String title)
	{
		super(title);
	}	
	
	/**
	 * Saves off the map managers glyphs for the project file.
	 * 
	 * @param parent - The parent node for the TreeNode that's we're
	 * saving off to disk.  The parent is the project element.
	 * @see com.rma.client.MapSchematic#saveManagerGlyphs(org.jdom.Element)
	 */
	@Override
	protected void saveManagerGlyphs(Element parent)
	{
		// idx becomes 1 after the name is built, so the node is "Manager0" and ManagerCount is
		// written as 1.
		int idx = 0;
		Element managerNode = new Element("Manager" + idx++);    	    	
		
	    // Assumes the current project is an SSPProject; any other type fails this cast.
	    SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
	    Map map = proj.getBaseMap();
	    	    
	    // No base map; fall back to the default behaviour.
	    if (map == null)
	    {
	    	super.saveManagerGlyphs(parent);
	    	return;
	    }
	    managerNode.setAttribute("ManagerName", map.getName());
    	managerNode.setAttribute(
    			"ManagerClass", 
    			map.getClass().getName());
    	parent.addContent(managerNode);    

		parent.setAttribute("ManagerCount", String.valueOf(idx));    		    
	}
	
	/**
	 * Matches the single manager that saveManagerGlyphs writes.
	 */
	protected int getManagerTitleCount()
	{
		return 1;
	}
	
}

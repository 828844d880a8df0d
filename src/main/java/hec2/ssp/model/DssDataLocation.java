package hec2.ssp.model;

import java.io.BufferedWriter;

import rma.util.RMAIO;

/**
 * Class encapsulating the DSS File & Pathname Data Location Paradigm
 */    
public class DssDataLocation extends AbstractDataLocation 
{    
    private String _pathname; 
    
    /**
     * Names are matched without regard to case. Any name other than Location or Pathname is
     * ignored without an error.
     */
    @Override
    public void addParameters(String name, String parameter)
    {
        if("Location".equalsIgnoreCase(name)) //$NON-NLS-1$
        {
            setLocation(parameter);
        }
        else if("Pathname".equalsIgnoreCase(name)) //$NON-NLS-1$
        {
            setPathname(parameter);
        }
    }
      
    /**
     * A null writer writes nothing. Otherwise three indented key:value lines are written, and a
     * null pathname appears as the text "null".
     */
    @Override
    public void writeParameters(BufferedWriter out)
    {
        if(out==null)
        {
            return;
        }
        RMAIO.fout(out,"     Type:DSS"); //$NON-NLS-1$
        RMAIO.fout(out,"     Location:" +getLocation()); //$NON-NLS-1$
        RMAIO.fout(out,"     Pathname:" + getPathname()); //$NON-NLS-1$        
    }

    /**
     * @return the _pathname
     */
    public String getPathname()
    {
        return _pathname;
    }

    /**
     * @param pathName the _pathname to set
     */
    public void setPathname(String pathName)
    {
        this._pathname = pathName;
    } 
}

package hec2.ssp.client;

import com.rma.util.XMLUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Class to convert a County code to the name.
 */
public class CountyCodeToName
{
    private static Document _doc;
    /**
     * The codes file is loaded once when the class is loaded, and all instances share it.
     */
    static
    {
        loadDocument();
    }
    
    private static void loadDocument()
    {
        // If the resource is missing, stream is null and the reader construction throws during
        // class initialisation.
        InputStream    stream  = CountyCodeToName.class.getClassLoader().getResourceAsStream("hec2/ssp/client/fipscodes.xml");
        BufferedReader reader  = new BufferedReader( new InputStreamReader( stream ));
        _doc = XMLUtilities.loadDocument(reader);     
    }
    /**
     * Function to return the county name given the state and county codes.
     * @param stateCode State Code
     * @param countyCode County Code
     * @return County name, or the county code as text if it is not found.
     */    
    public String getCountyName(int stateCode, int countyCode)
    {
        // Negative codes skip the lookup and return the county code as text.
        if(stateCode < 0 || countyCode < 0)
        {
            return String.valueOf(countyCode);
        }
        
        if(_doc == null)
        {
            System.out.println("getCountyName:No XML Document");
            return String.valueOf(countyCode);
        }
        
        Element root = _doc.getRootElement();
        List states = root.getChildren();
        int size = states.size();
        for(int i=0;i<size;i++)
        {
            Element state = (Element)states.get(i);
            // States without a readable code attribute read as -1, which never matches because
            // negative codes returned earlier. If several states share a code, each is searched in
            // document order.
            if(stateCode==XMLUtilities.getAttributeValueAsInt(state,"code",-1))
            {
                List counties = state.getChildren();
                int countyCount = counties.size();
                for(int j=0;j<countyCount;j++)
                {
                    Element county = (Element)counties.get(j);
                    if(countyCode==XMLUtilities.getAttributeValueAsInt(county,"code",-1))
                    {
                        // A matched county with no name attribute returns null rather than the
                        // code.
                        return county.getAttributeValue("name");
                    }
                }
            }
        }
            
        return String.valueOf(countyCode);
        
    }

}

/*
 * A ResSim run that takes its seed values and dynamic linkages from _additionalComputeOptions when
 * that object is a ResSimAdditionalComputeOptions, and otherwise falls back to RssRun. Building
 * the forecast input copies each input time-series record into a new data set that points at the
 * run's DSS output file. While copying, F parts with at least two colons get new leading segments
 * from the supplied fpart, and a matching DynamicLinkage may then replace the whole part. Runs
 * compare and hash by identifier.
 */
package hec2.wat.plugin.java.impl.ressim;

import hec.model.AbstractTSRecord;
import hec.model.ITSDataSet;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.rss.model.RssRun;

import hec2.plugin.DynamicLinkage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResSimPluginRun extends RssRun
{
  
  
  /**
   * Each of the four seed accessors reads the options object only when it is a
   * ResSimAdditionalComputeOptions; a null options object also falls through to the parent,
   * because instanceof is false for null.
   */
  public boolean isSeededCompute()
  {
  	if(_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
  	{
  		return ((ResSimAdditionalComputeOptions)_additionalComputeOptions).isSeededCompute;
  		
  	}
  	else
  	{
  		return super.isSeededCompute();
  	}
  }
  
  

  public double simulationEventRandomSeed()
  {
  	if(_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
  	{
  		return ((ResSimAdditionalComputeOptions)_additionalComputeOptions).simulationEventRandomSeed;
  	}
  	else
  	{
  		return super.simulationEventRandomSeed();
  	}
  }
  
  
  
  public double simulationRealizationRandomSeed()
  {
  	if(_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
  	{
  		return ((ResSimAdditionalComputeOptions)_additionalComputeOptions).simulationRealizationRandomSeed;
  	}
  	else
  	{
  		return super.simulationRealizationRandomSeed();
  	}
  }

  public int seededIterationNumber()
  {
  	if(_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
  	{
  		return ((ResSimAdditionalComputeOptions)_additionalComputeOptions).seededIterationNumber;
  	}
  	else
  	{
  		return super.seededIterationNumber();
  	}
  }

  public String getOutputFPart()
  {
    // The run id is preferred, and the run name is used only when the id is null.
    if(getRunId() == null)
    {
      return getName();
    }
    return getRunId();
  }

  protected TSDataSet createForecastInputTSData(TSDataSet inputTSdata, String filename, String fpart)
  {


    printMessage("Creating Forecast Input Timeseries. Using DSSFile=" + getDSSOutputFile());
    
    // linkages stays null unless the options object supplies them, and a null value skips the
    // linkage step below.
    List linkages = null;
  	if(_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
  	{
  		linkages = ((ResSimAdditionalComputeOptions)_additionalComputeOptions).dynLinkages;
  		printMessage("");
  		printMessage("Peforming additional pathname linkage adjustment" + linkages);
  	}
    
    TSDataSet ts = new TSDataSet();
    ts.setWorkspace(this.getWorkspace());
    ts.setProxyList(inputTSdata.getProxyList());
    ts.setName(inputTSdata.getName());
    ts.setDescription(inputTSdata.getDescription());
    ts.setIdentifier(inputTSdata.getIdentifier());
    List recvec = inputTSdata.getTSRecords();

    for(int i=0; i<recvec.size(); i++){
      TSRecord rec = (TSRecord)recvec.get(i);
      // Null records are skipped, and records without a DSS pathname are left out of the new data
      // set.
      if(rec != null)
      {
        TSRecord newrec = ts.createTSRecord(rec.getName(), rec.getVariableId(), rec.getParamName());
        String path = rec.getDSSPathname();
        
        
        if(path != null)
        {
          String[] parts = AbstractTSRecord.parseDssPath(path);
          
          //replace missing pathname parts with empty strings
          for(int j=0; j<6; j++){
            if(parts[j] == null){
              parts[j] = "";
            }
          }
          //check to see if this match wat fpart pattern
           
          if(isWatFPart(parts[5]))
          {
            // The record's F part keeps its tail from its last colon, and the prefix comes from
            // fpart up to fpart's last colon. For example, grp:alt:run1 with fpart X:Y:Z becomes
            // X:Y:run1. If fpart has no colon, the record's F part is left as it was.
            int index = parts[5].lastIndexOf(":");
            if(index >=0) {
              String tempFPart = parts[5].substring(index);
              index = fpart.lastIndexOf(":");
              if(index >= 0){
                parts[5] = fpart.substring(0, index) + tempFPart;
                if (linkages != null)
                {
                	String tmpFpart = fixupFpart(parts[5], linkages); 
                	if (tmpFpart != null)
                	{
                		printLogMessage("Changed " + path + " to have new fpart " + tmpFpart);
                		parts[5] = tmpFpart; 
                	}
                }

              }
            }
          }
          
          
          
          newrec.setDSSPathname(parts);
          // Every copied record points at the run's DSS output file, wherever its input came from.
          newrec.setDSSFilename(getDSSOutputFile());
          ts.getTSRecords().addElement(newrec);

        }
      }
    }

    printMessage("");
    return ts;
  }
	
  static Pattern _pattern;
  public static boolean isWatFPart(String fpart)
  {
  	if(_pattern == null)
  	{
  		// With find(), this accepts any string that holds two or more colons anywhere: A:B:C
  		// matches and A:B does not. The pattern is compiled once, on first use, and shared by all
  		// runs.
  		_pattern = Pattern.compile(".*:.*:.*[0-9]*"); //match at least 2 colons
  	}
  	
    Matcher matcher = _pattern.matcher(fpart);
        
  	return matcher.find();
  }
  
	
  
  
  /**
   * List entries that are not DynamicLinkage are ignored. A null return means no linkage altered
   * the part, and the caller then keeps the value it already built.
   */
  private String fixupFpart(String fpart, List linkages)  
  {
	  // first linkage that changes the fpart wins
	  for (int i=0; i<linkages.size(); i++)
	  {
		  Object obj = linkages.get(i);
		  if (obj instanceof DynamicLinkage)
		  {
			  DynamicLinkage dl = (DynamicLinkage)obj;
			  String newFpart = dl.fixPathPart(fpart);
			  if (newFpart != null)
			  {
				  return newFpart;
			  }
		  }
	  }
      return null;
  }

  
	public boolean equals(Object obj)
	{
	  // Two distinct run objects are equal when their identifiers are equal, which matches
	  // hashCode below.
	  if(!(obj instanceof ResSimPluginRun))
	  {
	    return false;
	  }
	  ResSimPluginRun thatRun = (ResSimPluginRun) obj;
	  if(thatRun == this)
	  {
	    return true;
	  }
	  return thatRun.getIdentifier().equals(this.getIdentifier());

	}

  public int hashCode()
  {
    return getIdentifier().hashCode();
  }
}

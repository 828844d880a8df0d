/*
 * Holds one synthetic year: its exceedance probability, its weight, and two tables that map each
 * location name to the DSS file and pathname parts of its hydrograph or forecast record. Readers
 * for those records are built lazily from the tables plus the water-year start and end strings,
 * cached per location, and dropped whenever a table or the water year changes, so setWYStartEnd
 * should come before any data access. dataOK clears the caches, opens each record and checks it
 * against the hydrograph and forecast settings. saveData and loadData write and read the tables as
 * XML entries with project-relative file paths, and getSYListData groups a list of synthetic years
 * by distinct exceedance probability.
 */
package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Element;

import rma.services.ServiceLookup;

// This class represents a synthetic year with all corresponding data.
// The data for each synthetic year is a hydrograph for each
// location and a corresponding forecast for each forecast location if needed.
// The hydrographs and forecasts are read from DSS records given
// per location.
public class HsHydroHstSynthYrData extends NamedType implements Cloneable
{
   private static final long serialVersionUID = -6719908073081864272L;
   
   private double _exceedProb;                          // The exceedance probability
   /**
    * New objects start at 1.0, but loadData uses 0.0 when the Weight attribute is absent.
    */
   private double _weight = 1.0;                        // The weight, default is 1.0
   
   /**
    * The D part is not stored here; the readers are always given an empty D part.
    */
   private Map<String, String[]> _locDSSHydroTable;  // The location name as the key
      // the String[]: file | apart | bpart | cpart | epart | fpart  
   private Map<String, String[]> _locDSSFcstTable;   // The location name as the key
      // the String[]: file | apart | bpart | cpart | epart | fpart 

   private transient String _wyStart;                   // Water year start date
   /**
    * Both strings are handed to every reader when it is created, and dataOK rejects the year when
    * either is null or empty.
    */
   private transient String _wyEnd;                     // Water year end date
      // readers are kept in maps with a location key and the reader as the value;
      // they are dropped whenever the water year changes
   private transient Map<String, DSSRecordEvents> _dssHydroRecEvMap = new HashMap<>();
   private transient Map<String, DSSRecordValues> _dssFcstRecValMap = new HashMap<>();

   public HsHydroHstSynthYrData()
   {
      _locDSSHydroTable = new HashMap<>();
      _locDSSFcstTable = new HashMap<>();
   }
   
   
   public HsHydroHstSynthYrData(String name)
   {
      super(name);
      _locDSSHydroTable = new HashMap<>();
      _locDSSFcstTable = new HashMap<>();
   }
   
   
   /**
    * Empties both tables in place, so callers holding the maps from the getters see them emptied
    * too.
    */
   public void clear()
   {
      _locDSSHydroTable.clear();
      _locDSSFcstTable.clear();
   }


   public void setExceedProb(double exceedProb)
   {
      _exceedProb = exceedProb;
   }


   public double getExceedProb()
   {
      return _exceedProb ;
   }


   /**
    * Converted by the settings class from the current exceedance probability, so it follows every
    * setExceedProb call.
    */
   public int getReturnPeriod()
   {
      return HsHydroHstSettHydroData.getReturnPeriodFromExceedProb(getExceedProb());
   }


   public void setWeight(double weight)
   {
      _weight = weight;
   }


   public double getWeight()
   {
      return _weight;
   }


   /**
    * Keeps the given map itself, not a copy, so later changes by the caller show through; the
    * hydrograph readers are dropped because they were built from the previous table.
    */
   public void setLocDSSHydroTable(Map<String, String[]> table)
   {
      _locDSSHydroTable = table;
      _dssHydroRecEvMap.clear();
   }


   /**
    * Returns the live table; an entry changed here is used by getHydroDSSRecEv only for a location
    * with no cached reader.
    */
   public Map<String, String[]> getLocDSSHydroTable()
   {
      return _locDSSHydroTable;
   }


   /**
    * Same as the hydrograph setter: the map is kept by reference and the forecast readers are
    * dropped.
    */
   public void setLocDSSFcstTable(Map<String, String[]> table)
   {
      _locDSSFcstTable = table;
      _dssFcstRecValMap.clear();
   }


   public Map<String, String[]> getLocDSSFcstTable()
   {
      return _locDSSFcstTable;
   }


   /**
    * Starts from the shallow copy made by super.clone, which also carries over the water-year
    * strings, then replaces each mutable part so the clone shares no changeable state with this
    * object.
    */
   public HsHydroHstSynthYrData clone() throws CloneNotSupportedException
   {
      HsHydroHstSynthYrData clonedSY = (HsHydroHstSynthYrData) super.clone();
      // The clone gets its own reader caches, which super.clone() would otherwise share with
      // this object.
      clonedSY._dssHydroRecEvMap = new HashMap<>();
      clonedSY._dssFcstRecValMap = new HashMap<>();
      clonedSY.setName(getName());
      clonedSY.setDescription(getDescription());
      clonedSY.setExceedProb(getExceedProb());
      clonedSY.setWeight(getWeight());
      // Going through the setter also clears the clone's cached readers.
      clonedSY.setLocDSSHydroTable(new HashMap<String, String[]>());
      // Each six-part array is cloned; the strings inside are immutable, so this keeps edits to
      // one object's table arrays out of the other's.
      String[] hKeyArray = getLocDSSHydroTable().keySet().toArray(new String[0]);
      for(int i = 0; i < hKeyArray.length; i++) 
      {
         clonedSY.getLocDSSHydroTable().put(hKeyArray[i], getLocDSSHydroTable().get(hKeyArray[i]).clone());
      }
      clonedSY.setLocDSSFcstTable(new HashMap<String, String[]>());
      String[] fKeyArray = getLocDSSFcstTable().keySet().toArray(new String[0]);
      for(int i = 0; i < fKeyArray.length; i++) 
      {
         clonedSY.getLocDSSFcstTable().put(fKeyArray[i], getLocDSSFcstTable().get(fKeyArray[i]).clone());
      }
      return clonedSY;
   }

   /**
    * Copies the name, description, exceedance probability, weight and the record tables of the
    * other synthetic year into this one; the tables are copies of the other's.
    */
   public void set(HsHydroHstSynthYrData other)
   {
      try
      {
         // Cloning first gives this object its own table copies; this object's water-year strings
         // are kept, and the two table setters below clear its reader caches.
         HsHydroHstSynthYrData copy = other.clone();
         setName(copy.getName());
         setDescription(copy.getDescription());
         setExceedProb(copy.getExceedProb());
         setWeight(copy.getWeight());
         setLocDSSHydroTable(copy.getLocDSSHydroTable());
         setLocDSSFcstTable(copy.getLocDSSFcstTable());
      }
      catch (CloneNotSupportedException e)
      {
         // Wrapped as an unchecked exception so set needs no throws clause.
         throw new IllegalStateException(e);
      }
   }


   /**
    * Returns true only when every check passes; each failed check appends a message such as
    * label:name:location:text to error[0], and the checks keep running so all problems are
    * reported in one call. error needs at least one slot or the method returns false at once with
    * no message. stepMap gives each hydrograph location its expected interval, hydroSett is always
    * read, and fcstSett is read only when hasForecast is true.
    */
   public boolean dataOK(String[] error, Map<String, String> stepMap, boolean hasForecast, HsHydroHstSettHydroData hydroSett, HsHydroHstSettFcstData fcstSett)
   {
      if(error == null || error.length < 1)
      {
         return false;
      }
      String syString = HydrologicSamplingI18n.getI18n("HSPanel.Label.SyntYrs").getText();
      String hyString = HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText();
      String fcString = HydrologicSamplingI18n.getI18n("HSPanel.Label.Forecasts").getText();
    
      // Dropping the readers forces each record to be reopened with the current tables and
      // water-year strings.
      _dssHydroRecEvMap.clear(); // dropping any cached readers
      _dssFcstRecValMap.clear(); // dropping any cached readers

      List<Double> excProbList = hydroSett.getExceedProbList();
      // contains compares boxed Doubles with equals, so the probability must match a settings
      // value exactly; 0.1 against 0.10000001 fails.
      boolean exceedProbOK = excProbList.contains(getExceedProb());
      if(!exceedProbOK)
      {
         error[0] += (syString + ":" + this.getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.EPErr.Messg").format(String.format("%.4f",getExceedProb())));
      }
      
      boolean weightOK = true;
      if(getWeight() < 0.)
      {
         weightOK = false;
         error[0] += (syString + ":" + this.getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.WgErr.Messg").getText());
      } 
             
      boolean wyOK = true;
      // Without water years the hydrograph checks are skipped, but the forecast checks below still
      // run.
      if(_wyStart == null || _wyEnd == null || _wyStart.isEmpty() || _wyEnd.isEmpty())
      {
         wyOK = false;
         error[0] += (syString + ":" + this.getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.WYErr.Messg").getText());
      } 
             
      boolean hydroDssOK = true;
      boolean hydroDssIStepOK = true;
      String hydroDssIStep = null;
      boolean hydroDssUnitsOK = true;
      boolean hydroDssWYOK = true;
      boolean hydroOneEventAYearOK = true;
      boolean hydroDssTimeOK = true;
      HecTime[] hydroDSTime = null;
      HecTime[] hydroDETime = null;
      // Stays -1 unless some hydrograph yields a single valid water year; when several do, the
      // last location visited wins, and the forecast year check compares against it.
      int hydroWaterYear = -1;
      if(wyOK && getLocDSSHydroTable() != null)
      {
         Set<String> hKeys = getLocDSSHydroTable().keySet();
         Iterator<String> it = hKeys.iterator();
         // HashMap order decides which location is visited first and so which one sets the
         // reference event times.
         while(it.hasNext())
         {
            String hName = it.next();
            DSSRecordEvents tsDss = getHydroDSSRecEv(hName);
            // A location fails here when no reader can be built, the record is not a time series,
            // or it does not exist; the remaining checks run only for records that pass.
            if(tsDss == null || !tsDss.isTS() || !tsDss.exist())
            {
               hydroDssOK = false;
               error[0] += (syString + ":" + hyString + ":" + this.getName() + ":" + hName + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText());
            }
            else
            {
               // getting the step of the data
               String step = null;
               if(tsDss != null)
               {
                  DSSIdentifier dssId = tsDss.getDSSId();
                  if(dssId != null)
                  {
                     // The step is the E part of the record's pathname; with no DSS id it stays
                     // null, which then fails the step check.
                     DSSPathname pathname = new DSSPathname(dssId.getDSSPath());
                     step = pathname.ePart();
                  }
               }
               // verifying the step of the data
               hydroDssIStep = stepMap.get(hName);
               // A location missing from stepMap fails; the comparison ignores case, so an
               // expected 1DAY matches an E part of 1Day.
               if(hydroDssIStep == null || !hydroDssIStep.equalsIgnoreCase(step))
               {
                  hydroDssIStepOK = false;
                  error[0] += (syString + ":" + hyString + ":" + this.getName() + ":" + hName + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSSErr.Messg").getText());
               }

               // verifying the water years of the data
               int[] wys = tsDss.getWYs();
               // The record must span exactly one water year; -1 marks a year that could not be
               // determined.
               if(wys == null || wys.length != 1 || wys[0] == -1)
               {
                  hydroDssWYOK = false;
                  error[0] += (syString + ":" + hyString + ":" + this.getName() + ":" + hName + ":" + HydrologicSamplingI18n.getI18n("HSPane.EvYErr.Messg").getText());
               }
               else
               {
                  hydroWaterYear = wys[0];
               }

               // verifying the number of possible events is correct
               if(hasForecast)
               {
                  int[] eventWYs = tsDss.getEventsWYs();
                  // Compares counts only: more event water years than record water years fails,
                  // and a null from either call fails too.
                  if(eventWYs == null || wys == null || eventWYs.length > wys.length)
                  {
                     hydroOneEventAYearOK = false;
                     error[0] += (syString + ":" + hyString + ":" + this.getName() + ":" + hName + ":" + HydrologicSamplingI18n.getI18n("HSPane.ONEErr.Messg").getText());
                  }
               }
                  
               // The first location whose start and end times are both non-null becomes the
               // reference; each later location must have the same number of events with equal
               // start and end times.
               if(hydroDSTime == null || hydroDETime == null)
               {
                  // start and end date of the data
                  hydroDSTime = tsDss.getEventStartTimes();
                  hydroDETime = tsDss.getEventEndTimes();
               }
               else if(hydroDssTimeOK) // otherwise not checking time
               {
                  // start and end date of the data
                  HecTime[] dSTimeTmp = tsDss.getEventStartTimes();
                  HecTime[] dETimeTmp = tsDss.getEventEndTimes();
                  if(dSTimeTmp != null && dETimeTmp != null) // possible null
                  {
                     int totEvTmp = dSTimeTmp.length;
                     // On a count mismatch the flag goes false before the loop, so the loop does
                     // not run and never indexes past the shorter reference array.
                     if(hydroDSTime.length != totEvTmp)
                     {
                        hydroDssTimeOK = false;
                        error[0] += (syString + ":" + hyString + ":" + this.getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.EvNErr.Messg").getText());
                     }
                     // The loop stops at the first differing event, and a false flag skips the
                     // time check for all later locations, so at most one time message is added.
                     for(int ev = 0; ev < totEvTmp && hydroDssTimeOK; ev++)
                     {
                        if(!hydroDSTime[ev].equalTo(dSTimeTmp[ev]) || !hydroDETime[ev].equalTo(dETimeTmp[ev]))
                        {
                           hydroDssTimeOK = false;
                           error[0] += (syString + ":" + hyString + ":" + this.getName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSIErr.Messg").getText());
                        }
                     }
                  }
               }
            }
         }
      }
             
      boolean fcstSyrOK = true;
             
      boolean fcstDssOK = true;
      boolean fcstDssUnitsOK = true;
      // Forecast records must carry the units string that Parameter gives for PARAMID_STORKAF in
      // the current display unit system.
      String fcstDssUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STORKAF, ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
      boolean fcstDssTimeOK = true;
      if(hasForecast)
      {
         // Locations come from the forecast settings, not from this year's own forecast table, so
         // a settings location with no entry here gets no reader and a missing-record message.
         Map<String, HsHydroHstSettFcstLoc>  fcstSettLocTable = fcstSett.getLocTable();
         if(fcstSettLocTable != null && !fcstSettLocTable.isEmpty())
         {
            Set<String> fKeys = fcstSettLocTable.keySet();
            Iterator<String> it = fKeys.iterator();
            while(it.hasNext())
            {
               String fName = it.next();
               DSSRecordValues tsDss = getFcstDSSRecVal(fName);
               if(tsDss == null || !tsDss.isTS() || !tsDss.exist())
               {
                  fcstDssOK = false;
                  error[0] += (syString + ":" + fcString + ":" + this.getName() + ":" + fName + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText());
               }
               else
               {
                  // verifying the units of the data
                  tsDss.setTimes(fcstSettLocTable.get(fName).getDates());
                  // Read after setTimes above, so the container covers the settings dates for this
                  // location; its units are then compared ignoring case.
                  TimeSeriesContainer tsData = tsDss.getTS();
                  if(!fcstDssUnits.equalsIgnoreCase(tsData.units))
                  {
                     fcstDssUnitsOK = false;
                     error[0] += (syString + ":" + fcString + ":" + this.getName() + ":" + fName + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSUErr.Messg").getText());
                  }
                  
                  // verifying the data years include the hydrograph water year;
                  // only the years are compared for the time being
                  Set<Integer> fcstWYSet = new HashSet<Integer>(tsDss.getYearList());
                  // Only calendar years are compared, per the note above; with hydroWaterYear
                  // still -1 the set is checked for -1.
                  if(!fcstWYSet.contains(hydroWaterYear))
                  {
                     fcstDssTimeOK = false;
                     error[0] += (syString + ":" + fcString + ":" + this.getName() + ":" + fName + ":" + HydrologicSamplingI18n.getI18n("HSPane.FDtErr.Messg").getText());
                  }
               }
            }
         }
      }
      
      return (exceedProbOK && weightOK && wyOK && hydroDssOK && hydroDssIStepOK  && hydroDssUnitsOK && hydroDssWYOK && hydroOneEventAYearOK && hydroDssTimeOK && fcstSyrOK && fcstDssOK && fcstDssUnitsOK && fcstDssTimeOK);
   }

    
   /**
    * Writes the name and description through XMLUtilities, the probability and weight as
    * attributes, then one Entry per location under HydrographTable and under ForecastTable; the
    * ForecastTable element is written even when its table is empty.
    */
   public boolean saveData(Element syElem, boolean hasForecast)     
   {
      XMLUtilities.saveNamedType(syElem, this);
      syElem.setAttribute("ExceedProb", String.valueOf(getExceedProb()));
      syElem.setAttribute("Weight", String.valueOf(getWeight()));
      
      Element hydroTableElem = new Element("HydrographTable");
      syElem.addContent(hydroTableElem);
      Map<String, String[]> hTable = getLocDSSHydroTable();
      String[] hcpArray = hTable.keySet().toArray(new String[0]);
      if(hcpArray != null)
      {
         // Sorting by location name gives the same entry order on every save, which HashMap
         // iteration would not.
         Arrays.sort(hcpArray);
         for(int i = 0; i < hcpArray.length; i++)
         {
            // Null or empty location names are skipped; each other value must hold at least six
            // parts.
            if(hcpArray[i] != null && hcpArray[i].length() >= 1)
            {
               String dssFile = hTable.get(hcpArray[i])[0];
               String dssA = hTable.get(hcpArray[i])[1];
               String dssB = hTable.get(hcpArray[i])[2];
               String dssC = hTable.get(hcpArray[i])[3];
               String dssE = hTable.get(hcpArray[i])[4];
               String dssF = hTable.get(hcpArray[i])[5];
               // Null parts are saved as empty strings, so loadData reads them back as empty
               // rather than null.
               if(dssFile == null)
               {
                  dssFile = "";
               }
               if(dssA == null)
               {
                  dssA = "";
               }
               if(dssB == null)
               {
                  dssB = "";
               }
               if(dssC == null)
               {
                  dssC = "";
               }
               if(dssE == null)
               {
                  dssE = "";
               }
               if(dssF == null)
               {
                  dssF = "";
               }
               
               Element entryElem = new Element("Entry");
               entryElem.setAttribute("CompPt", hcpArray[i]);
               // Stored relative to the WAT project; loadData turns it back into an absolute path.
               String relDssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(dssFile);
               entryElem.setAttribute("DSSFile", relDssFile);
               entryElem.setAttribute("DSSPartA", dssA);
               entryElem.setAttribute("DSSPartB", dssB);
               entryElem.setAttribute("DSSPartC", dssC);
               entryElem.setAttribute("DSSPartE", dssE);
               entryElem.setAttribute("DSSPartF", dssF);
               hydroTableElem.addContent(entryElem);
            }
         }
      }
         
      Map<String, String[]> fTable = getLocDSSFcstTable();
      String[] fcpArray = fTable.keySet().toArray(new String[0]);
      if(fcpArray != null)
      {
         Element fcstTableElem = new Element("ForecastTable");
         syElem.addContent(fcstTableElem);
         // Sorted for the same stable order as the hydrograph entries.
         Arrays.sort(fcpArray);
         for(int i = 0; i < fcpArray.length; i++)
         {
            if(fcpArray[i] != null && fcpArray[i].length() >= 1)
            {
               String dssFile = fTable.get(fcpArray[i])[0];
               String dssA = fTable.get(fcpArray[i])[1];
               String dssB = fTable.get(fcpArray[i])[2];
               String dssC = fTable.get(fcpArray[i])[3];
               String dssE = fTable.get(fcpArray[i])[4];
               String dssF = fTable.get(fcpArray[i])[5];
               if(dssFile == null)
               {
                  dssFile = "";
               }
               if(dssA == null)
               {
                  dssA = "";
               }
               if(dssB == null)
               {
                  dssB = "";
               }
               if(dssC == null)
               {
                  dssC = "";
               }
               if(dssE == null)
               {
                  dssE = "";
               }
               if(dssF == null)
               {
                  dssF = "";
               }
               
               Element entryElem = new Element("Entry");
               entryElem.setAttribute("CompPt", fcpArray[i]);
               String relDssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(dssFile);
               entryElem.setAttribute("DSSFile", relDssFile);
               entryElem.setAttribute("DSSPartA", dssA);
               entryElem.setAttribute("DSSPartB", dssB);
               entryElem.setAttribute("DSSPartC", dssC);
               entryElem.setAttribute("DSSPartE", dssE);
               entryElem.setAttribute("DSSPartF", dssF);
               fcstTableElem.addContent(entryElem);
            }
         }
      }
      return true;
   }


   /**
    * Replaces both tables with fresh maps, which also drops the cached readers, then fills them
    * from the Entry children; the HydrographTable child is expected to be present, while a missing
    * ForecastTable leaves the forecast table empty.
    */
   public boolean loadData(Element syElem)
   {
      XMLUtilities.loadNamedType(syElem, this);
      // A missing attribute gives 0.0 for both values, so a year saved without Weight loads with
      // weight 0 rather than 1.0.
      setExceedProb(XMLUtilities.getAttributeValueAsDouble(syElem, "ExceedProb", 0.0));
      setWeight(XMLUtilities.getAttributeValueAsDouble(syElem, "Weight", 0.0));
      
      HashMap<String, String[]> hTable = new HashMap<String, String[]>();
      // Registered before it is filled; since the setter keeps the reference, the entries put
      // below land in this object's table.
      setLocDSSHydroTable(hTable);
      Element hydroTableElem = syElem.getChild("HydrographTable");
      List<?> hydros = hydroTableElem.getChildren();
      if(hydros != null)
      {
         for(int i = 0; i < hydros.size(); i++)
         {
            Element entryElem = (Element)hydros.get(i);
            if(entryElem != null)
            {
               String compPt = entryElem.getAttributeValue("CompPt");
               String relDssFile = entryElem.getAttributeValue("DSSFile");
               String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
               String dssA = entryElem.getAttributeValue("DSSPartA");
               String dssB = entryElem.getAttributeValue("DSSPartB");
               String dssC = entryElem.getAttributeValue("DSSPartC");
               String dssE = entryElem.getAttributeValue("DSSPartE");
               String dssF = entryElem.getAttributeValue("DSSPartF");
               // Entries without CompPt are dropped, and a later entry with the same CompPt
               // replaces the earlier one.
               if(compPt != null)
               {
                  // The array order file, A, B, C, E, F matches the indices saveData and the
                  // reader getters use.
                  hTable.put(compPt, new String[]{dssFile, dssA, dssB, dssC, dssE, dssF});
               }
            }
         }
      }
      
      HashMap<String, String[]> fTable = new HashMap<String, String[]>();
      setLocDSSFcstTable(fTable);
      Element fcstTableElem = syElem.getChild("ForecastTable");
      List<?> fcsts = null;
      if(fcstTableElem != null)
      {
         fcsts = fcstTableElem.getChildren();
      }
      if(fcsts != null)
      {
         for(int i = 0; i < fcsts.size(); i++)
         {
            Element entryElem = (Element)fcsts.get(i);
            if(entryElem != null)
            {
               String compPt = entryElem.getAttributeValue("CompPt");
               String relDssFile = entryElem.getAttributeValue("DSSFile");
               String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
               String dssA = entryElem.getAttributeValue("DSSPartA");
               String dssB = entryElem.getAttributeValue("DSSPartB");
               String dssC = entryElem.getAttributeValue("DSSPartC");
               String dssE = entryElem.getAttributeValue("DSSPartE");
               String dssF = entryElem.getAttributeValue("DSSPartF");
               if(compPt != null)
               {
                  fTable.put(compPt, new String[]{dssFile, dssA, dssB, dssC, dssE, dssF});
               }
            }
         }
      }
      return true;
   }


   /**
    * Orders synthetic years by name with String.compareTo, so the order is case-sensitive; any
    * other argument type throws ClassCastException.
    */
   public int compareTo(Object anotherSY)
   {
      if(!(anotherSY instanceof HsHydroHstSynthYrData))
      {
         throw new ClassCastException("A Synth Year object expected.");
      }
      return this.getName().compareTo(((HsHydroHstSynthYrData)anotherSY).getName());
   }


   /**
    * Returns null when no reader can be built for the location; otherwise the list comes from the
    * cached reader.
    */
   public List<Integer> getHydroEventList(String hydroLoc)
   {
      DSSRecordEvents tsDss = getHydroDSSRecEv(hydroLoc);
      if(tsDss == null)
      {
         return null;
      }
      return tsDss.getEventList();
   }


   public void setWYStartEnd(String wyStart, String wyEnd)
   {
      // Readers are dropped when either new value is null or differs from the current one ignoring
      // case; because equalsIgnoreCase(null) is false, a first call made while the fields are
      // still null always clears, while repeating the same strings keeps the readers.
      if(wyStart == null || wyEnd == null || !wyStart.equalsIgnoreCase(_wyStart) || !wyEnd.equalsIgnoreCase(_wyEnd))
      {
         // drop the cached DSS readers
         _dssHydroRecEvMap.clear();
         _dssFcstRecValMap.clear();
      }
      _wyStart = wyStart;
      _wyEnd = wyEnd;
   }


   /**
    * Returns null when no reader exists for the location; evNum is passed to the reader unchanged.
    */
   public TimeSeriesContainer getHydroEventTS(String hydroLoc, int evNum)
   {
      DSSRecordEvents tsDss = getHydroDSSRecEv(hydroLoc);
      if(tsDss == null)
      {
         return null;
      }
      return tsDss.getEventTS(evNum);
   }


   /**
    * Builds the reader on first request and caches it per location; it returns null without
    * caching when the table is null, the location is absent or its array has fewer than six parts,
    * so those requests retry each time. The reader captures the water-year strings current at
    * creation, which is why the cache is cleared when they change.
    */
   public DSSRecordEvents getHydroDSSRecEv(String hydroLoc)
   {
      if(_dssHydroRecEvMap.get(hydroLoc) == null)
      {
         if(_locDSSHydroTable == null)
         {
            return null;
         }
         String[] dssData = _locDSSHydroTable.get(hydroLoc);
         if(dssData == null || dssData.length < 6)
         {
            return null;
         }
         String dssFile = dssData[0];
         String apart = dssData[1];
         String bpart = dssData[2];
         String cpart = dssData[3];
         String epart = dssData[4];
         String fpart = dssData[5];
         // Arguments are file, A, B, C, an empty D, E, F, then the water-year start and end.
         _dssHydroRecEvMap.put(hydroLoc, new DSSRecordEvents(dssFile, apart, bpart, cpart, "", epart, fpart, _wyStart, _wyEnd));
      }
      return _dssHydroRecEvMap.get(hydroLoc);
   }


   /**
    * Reads with whatever times the reader currently holds; dataOK sets them from the forecast
    * settings before its own read.
    */
   public TimeSeriesContainer getFcstTS(String fcstLoc)
   {
      DSSRecordValues tsDss = getFcstDSSRecVal(fcstLoc);
      if(tsDss == null)
      {
         return null;
      }
      return tsDss.getTS();
   }


   /**
    * Same lazy caching and null cases as getHydroDSSRecEv, but builds a values reader from the
    * forecast table.
    */
   public DSSRecordValues getFcstDSSRecVal(String fcstLoc) 
   {
      if(_dssFcstRecValMap.get(fcstLoc) == null)
      {
         if(_locDSSFcstTable == null)
         {
            return null;
         }
         String[] dssData = _locDSSFcstTable.get(fcstLoc);
         if(dssData == null || dssData.length < 6)
         {
            return null;
         }
         String dssFile = dssData[0];
         String apart = dssData[1];
         String bpart = dssData[2];
         String cpart = dssData[3];
         String epart = dssData[4];
         String fpart = dssData[5];
         _dssFcstRecValMap.put(fcstLoc, new DSSRecordValues(dssFile, apart, bpart, cpart, "", epart, fpart, _wyStart, _wyEnd));
      }
      return _dssFcstRecValMap.get(fcstLoc);
   }


   /**
    * Clears and fills the four output lists: sortedEPList gets the distinct probabilities in
    * descending order, totIncProbsList the matching incremental probabilities, indexEPList each
    * year's position in sortedEPList in input order, and totWeightList the summed weights per
    * position. For probabilities 0.1, 0.5, 0.1, 0.02 with weight 1 each: sorted 0.5, 0.1, 0.02;
    * incremental 0.4, 0.08, 0.02; indices 1, 0, 1, 2; weights 1, 2, 1.
    */
   public static void getSYListData(List<HsHydroHstSynthYrData> syList, List<Integer> indexEPList,
                                    List<Double> sortedEPList, List<Double> totIncProbsList, List<Double> totWeightList)
   {
      List<Double> repeatedEPList = getRepeatedSynthExcProbs(syList);
      indexEPList.clear();
      sortedEPList.clear();
      sortedEPList.addAll(getSortedSynthExcProbs(repeatedEPList));
      totIncProbsList.clear();
      totIncProbsList.addAll(getIncProbsFromExcProbs(sortedEPList));
      totWeightList.clear();
      int totEPs = sortedEPList.size();
      // Zero-filled first so the loop below can add into each slot by index.
      for(int i = 0; i < totEPs; i++)
      {
         totWeightList.add(0.);
      }
      int totSYs = syList.size();
      for(int i = 0; i < totSYs; i++)
      {
         HsHydroHstSynthYrData syn = syList.get(i);
         double weight = syn.getWeight();
         double ep = repeatedEPList.get(i);
         // indexOf matches with Double.equals and the TreeSet deduplicated with the consistent
         // Double.compareTo, so every value in repeatedEPList is found.
         int epIdx = sortedEPList.indexOf(ep);
         indexEPList.add(epIdx);
         totWeightList.set(epIdx, totWeightList.get(epIdx)+weight);
      }
   }
   

   /**
    * One probability per list entry in the same order; a null entry contributes 0.
    */
   private static List<Double> getRepeatedSynthExcProbs(List<HsHydroHstSynthYrData> syList)
   {
      int numSyn = syList.size();
      List<Double> reps = new ArrayList<>();
      for(int i = 0; i < numSyn; i++)
      {
         HsHydroHstSynthYrData sy = syList.get(i);
         reps.add(sy == null ? 0 : sy.getExceedProb());
      }
    
      return reps;
   }
   

   // distinct exceedance probabilities in descending order
   private static List<Double> getSortedSynthExcProbs(List<Double> reps)
   {
      // The TreeSet removes duplicates and sorts ascending; inserting each at index 0 reverses
      // that, so 0.02, 0.1, 0.5 come out as 0.5, 0.1, 0.02.
      SortedSet<Double> epSet = new TreeSet<>(reps);
      Iterator<Double> it = epSet.iterator();
      List<Double> eps = new ArrayList<>();
      while (it.hasNext())
      {
         eps.add(0,it.next());
      }
      
      return eps;
   }
   
   
   /**
    * Each incremental probability is the gap to the next smaller exceedance probability and the
    * last keeps its own value, so for descending input the results sum to the largest probability:
    * 0.5, 0.1, 0.02 give 0.4, 0.08, 0.02.
    */
   private static List<Double> getIncProbsFromExcProbs(List<Double> eps)
   {
      List<Double> ips = new ArrayList<>();
      int totEPs = eps.size();
      for(int i = 0; i < totEPs; i++)
      {
         double ep = eps.get(i);
         double ip = ep;
         if(i+1 < totEPs)
         {
            ip = ip - eps.get(i+1);
         }
         ips.add(ip);
      }
      
      return ips;
   }
   

}

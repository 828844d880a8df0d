package hec2.wat.plugin.hs.hs2.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstLoc;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.stats.NormalClipDist;
import rma.util.RMAIO;

/**
 *---------------------------------------------------------------
 * Filename:  	 HsHydroHstFcstLocCompute.java
 *
 * Purpose: 	 Wrapper class for a forecast location.
 *                Keeps track of the forecast dates and values for one location.
 *--------------------------------------------------------------- 
 */
public class HsHydroHstFcstLocCompute
{
   
   public HsHydroHstFcstLocCompute()
   {
   }
    
   public void setLocName(String locName)
   {
      _locName = locName;
   }
   public String getLocName()
   {
      return _locName;
   }
   public void setDates(String[] dates)
   {
      _dates = dates;
   }
   public String[] getDates()
   {
      return _dates;
   }
   public void setFcsts(double[] fcsts)
   {
      _fcsts = fcsts;
   }
   public double[] getFcsts()
   {
      return _fcsts;
   }
   
   
   /**
    * Length is the longer of the two arrays, so a row is written even when dates and forecasts
    * differ in length; the shorter side is padded by getDate and getFcst.
    */
   private int size()
   {
      int sizeD = (_dates==null ? 0 : _dates.length);
      int sizeF = (_fcsts==null ? 0 : _fcsts.length);
      return Math.max(sizeD, sizeF);
   }
   private String getDate(int i)
   {
      int sizeD = (_dates==null ? 0 : _dates.length);
      // Past the end of the dates array, or with no array at all, a row gets an empty date.
      return (i<sizeD ? _dates[i] : "");
   }
   private double getFcst(int i)
   {
      int sizeF = (_fcsts==null ? 0 : _fcsts.length);
      // Past the end of the forecasts array a row gets NaN, which writeXML stores as the text
      // "NaN".
      return (i<sizeF ? _fcsts[i] : Double.NaN);
   }

   
   public boolean writeXML(Element elem)
   {
      // Nothing is written without a non-empty location name, so readXML never sees a table with
      // no owner.
      if (elem == null || _locName == null || _locName.equals(""))
         return false;
      
      elem.setAttribute("Name", _locName);
      
      int size = size();
      Element fcstTable = new Element("ForecastTable");
      for (int i=0; i<size; ++i)
      {
         Element fcstEntry = new Element("Entry");
         fcstEntry.setAttribute("Date", getDate(i));
         fcstEntry.setAttribute("Forecast", String.valueOf(getFcst(i)));
         fcstTable.addContent(fcstEntry);
      }
      elem.addContent(fcstTable);
      
      return true;
   }
   /**
    * Assumes that the input Element node contains all the info 
    * for this Variable - and only for this Variable
    */
   public boolean readXML(Element elem)
   {
      if (elem == null) return false;
      _locName = elem.getAttributeValue("Name");
      
      Element fcstTable = elem.getChild("ForecastTable");
      // With no ForecastTable child, the existing dates and forecasts are kept unchanged; only the
      // name is replaced, and it may become null.
      if (fcstTable != null)
      {
         List<?> fcstEntries = fcstTable.getChildren();
         int size = fcstEntries.size();
         _dates = new String[size];
         _fcsts = new double[size];
         for (int i=0; i<size; ++i)
         {
            Element fcstEntry = (Element)(fcstEntries.get(i));
            String date = fcstEntry.getAttributeValue("Date");
            // A missing Date attribute is stored as an empty string and a missing Forecast as NaN,
            // keeping both arrays the same length.
            _dates[i] = (date == null ? "" : date);
            _fcsts[i] = XMLUtilities.getAttributeValueAsDouble(fcstEntry, "Forecast", Double.NaN);
         }
      }
      return true;
   }
	
   /**
    * writes the forecast table of this location to the report
    */
    public boolean writeReport(BufferedWriter writer) throws IOException
   {
      //line starter.
      writer.write("\t\t");
      
      //Location Name
      writer.write("Location: " + _locName);
      writer.newLine();
      
      writer.write("\t\t");
      writer.write("Forecast Table:");
      writer.newLine();
      writer.write("\t\t");
      writer.write("========================");
      writer.newLine();

      writer.write("\t\t");
      int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
      writer.write("Date        Forecast(" + Parameter.getUnitsStringForSystem(Parameter.PARAMID_STORKAF, unitSystem) + ")");
      writer.newLine();
      writer.write("\t\t");
      writer.write("========================");
      writer.newLine();
			
      //display the table.
      int size = size();
      for (int i=0; i<size; ++i)
      {
         //get the fields (String row)
         String dateStr = getDate(i);
         // Dates are cut to 10 characters and padded to 12, so the forecast column starts at the
         // same place on every row under the "Date        Forecast" heading.
         if (dateStr.length() > 10)
            dateStr = dateStr.substring(0,10);
         while (dateStr.length() < 12)
            dateStr += " ";
         String fcstStr = RMAIO.setPrecision2(getFcst(i), 0);
		 
         writer.write("\t\t");
         writer.write(dateStr + fcstStr);
         writer.newLine();
      }
   	
      //Section Separator
      if (size > 0)
      {
         writer.write("\t\t");
         writer.write("========================");
         writer.newLine();
      }
      return true;
   }



   /**
    * Computes the forecasts for one location, saves them to DSS and
    * adds them to tsFinal.
    *
    * @param wyCnt - water year count, used for the collection sequence.
    */
   public boolean computeOneFcstLocation(AbstractComputableManager cm,
                                         ComputeOptions co,
                                         Randomizer rdmzr,
                                         HecTime seasonStart,
                                         HecTime seasonEnd, 
                                         double[] fcstArray,
                                         double[] fcstRdm,
                                         HsHydroHstSettFcstLoc fcstLocData,
                                         int wyCnt,
                                         TimeSeriesMath tsFinal)
   throws HecMathException
   {
      String fileName = co.getDssFilename();
      String fPartFull = co.getFpart();
      String fPart = fPartFull;
      // Only the text after the first "|" is used as the F part; with no "|" the whole F part is
      // used.
      int pipeIdx = fPart.indexOf("|");
      if (pipeIdx > -1)
      {
         fPart = fPartFull.substring(pipeIdx + 1);
      }
      
      // make sure the indices are in the right order
      _locName = fcstLocData.getLocation();
      int[] incrDateIdxs =
            HsHydroHstSettFcstLoc.makeDateIndicesIncreasing(fcstLocData.getDateIndices());
      int dateIdxInterval = HsHydroHstSettFcstLoc.getDateIdxInterval(incrDateIdxs);
      if (dateIdxInterval <= 0)
      {
         System.out.println("computeOneFcstLoc: Error finding data interval for " + _locName);
         return false;
      }
      else
      {
         // reduce the interval to 1 or 2
         dateIdxInterval = ((dateIdxInterval - 1) % 2) + 1;
      }
      
      int size = fcstLocData.size();
      
      // secondary arrays
      String[] fcstDates = fcstLocData.getDates();
      _dates = getDateStrings(fcstDates, seasonStart);
      _fcsts = new double[size];
      
      double fcstErr = 0.0;
      
      for (int i=0; i < size; i++)
      {
        double minFcst = fcstLocData.getMinFcst(i);
        double mIntcpt = fcstLocData.getMeanIntcpt(i);
        double mSlope = fcstLocData.getMeanSlope(i);
        // The mean bias line is added to the input forecast: with forecast 100, intercept 5 and
        // slope 0.1 this gives 100 + 5 + 10 = 115.
        double givenFcst = fcstArray[i] + (mIntcpt + mSlope * fcstArray[i]);
        
        double userStErr = fcstLocData.getSErr(i);
    	// The first period has no previous error, so its lag-one correlation and previous standard
    	// error count as zero and phi is 0.
    	double userStErrPrv = (i==0 ? 0.0 : fcstLocData.getSErr(i-1) );
    	double userSerCor = (i==0 ? 0.0 : fcstLocData.getSCorr(i));
    	// A near-zero previous standard error would blow up the ratio, so phi is set to 0 instead.
    	double phi = (Math.abs(userStErrPrv) < 1.e-10
    			      ? 0.0
    			      : (userStErr / userStErrPrv) * userSerCor);
    	// Innovation spread for an AR(1) error, chosen so the total error keeps the user standard
    	// error: with error 10 and correlation 0.6, sigma = 10 * 0.8 = 8.
    	double sigma = userStErr * Math.sqrt(1.0 - userSerCor*userSerCor);

        //apply markov process and compute fcst for this type.
        NormalClipDist clipDist = new NormalClipDist(0.0, sigma);
        clipDist.getClipData().setMinClip(true);
        // The clip keeps the final forecast at or above minFcst: the new error may not fall below
        // minFcst - givenFcst - carried error.
        clipDist.getClipData().setMinVal(minFcst - givenFcst - fcstErr * phi );
        // fcstRdm[i] is fed to the inverse CDF as a probability, so each entry must lie in 0 to 1.
        double newRdmErr = clipDist.invCDF(fcstRdm[i]);
        // The error carries over to the next period scaled by phi, so fcstErr must be updated only
        // after the clip limit above has used its old value.
        fcstErr = fcstErr * phi + newRdmErr;
        _fcsts[i] = givenFcst + fcstErr;

      }
      
      // save to DSS
      
      TimeSeriesContainer tsc = new TimeSeriesContainer();
      DSSPathname pathname     = new DSSPathname();
    
      
      pathname.setAPart("Forecast");
      pathname.setBPart(_locName);
      pathname.setCPart("STOR");
      pathname.setEPart("IR-CENTURY");
      pathname.setFPart(fPart);
      // Collection sequences start at 1, so water year count 0 writes sequence 1.
      pathname.setCollectionSequence(wyCnt+1);
      tsc.fileName = fileName;
      tsc.fullName = pathname.getPathname();
      tsc.location = pathname.bPart();
      tsc.version  = pathname.fPart();
      tsc.interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());
      int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
      tsc.units    = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STORKAF, uSys);
      tsc.parameter = Parameter.getParamString(Parameter.PARAMID_STORKAF);    
      
      if (!fillAndSave(tsc, _dates, _fcsts) ) {
        System.out.println("Failed to write record to DSS");
        cm.addComputeWarningMessage("Failed to write record to DSS");
        return false;
      }

      // add to totals for one simulation
      // (if _container = null) just set tsFinal to this
      // else use mergeTimeSeries
      TimeSeriesMath tsMath = new TimeSeriesMath(tsc);
      // The first location fills tsFinal directly without the collection sequence; later ones are
      // merged into it. The merged result is copied back into tsFinal so that it reaches the
      // caller.
      if (tsFinal.getContainer() == null) {
    	// drop the collection sequence from the pathname
    	pathname.setCollectionSequence(null);
    	tsc.fullName = pathname.getPathname();
      	tsc.version  = pathname.fPart();
    	tsFinal.setData(tsc);
      } else {
        TimeSeriesMath merged = (TimeSeriesMath)tsFinal.mergeTimeSeries(tsMath);
        tsFinal.setData(merged.getContainer());
      }
  
  
      //return true, everything went fine.
      return true;
   }

   // save the forecasts as a step series
   protected boolean fillAndSave(TimeSeriesContainer tsc, String[] dates, double[] fcsts) {
     int size = dates.length;
     // define real values to end the fcst periods
     int[] dssTimes = new int[2*size];
     double[] dssValues = new double[2*size];
     
     // find the date to end 1 period after the last fcsted period.
     HecTime date = null;
     
     // add the starting date of each period
     for (int i = 0; i < size; ++i) {
       date = new HecTime(dates[i]);
       date.showTimeAsBeginningOfDay(true);
       // A date on or after the 15th is moved forward one day.
       if (date.day() >= 15)
       {
         date.addDays(1);
       }

       dssTimes[2 * i] = date.value();
       dssValues[2 * i] = fcsts[i];
     }
     
     // set last date to the start of the next month
     if (size > 0) {
       int year = date.year();
       int month = date.month();
       // The record ends on the first day of the month after the last forecast, rolling December
       // over into January of the next year.
       date.setYearMonthDay(year + (month == 12 ? 1 : 0), (month % 12) + 1, 1, 0);
       dssTimes[2 * size - 1] = date.value();
       // End values are taken from the _fcsts field, not from the fcsts parameter, so the two must
       // be the same array.
       dssValues[2 * size - 1] = _fcsts[size - 1];
     }

     // end each period just before the start of the next one
     for (int i = 0; i < size - 1; ++i) {
       // Each period ends one time unit before the next one starts, so the two points never share
       // a time.
       dssTimes[ 2 * i + 1] = dssTimes[ 2 * (i + 1)] - 1;
       dssValues[ 2 * i + 1] = _fcsts[i];
     }

     tsc.times  = dssTimes;
     tsc.values = dssValues;
     tsc.numberValues = 2 * size;
     tsc.startTime = tsc.times[0];
     // An empty dates array gives zero-length times, so this line throws for an empty forecast
     // list.
     tsc.endTime = tsc.times[2 * size - 1];

     int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
     if (saveOK != 0) {
       System.out.println("Error saving forecast event to DSS");
       return false;
     }
     
     // We now know that writing to DSS worked, return true.
     return true;
   }
   
   private String[] getDateStrings(String[] fcstDates, HecTime seasonStart) {
     if (fcstDates == null) return null;
     
     // add the year to each date.  If the date < seasonStart, then add
     // year=seasonStart+1, else year=seasonStart
     int size = fcstDates.length;
     String[] dates = new String[size];
     int year = seasonStart.year();
     HecTime guessTime;
     for (int i = 0; i < size; ++i) {
       // The year is appended straight onto each date string, so those strings must end where a
       // year can follow them to form a parseable date.
       guessTime = new HecTime(fcstDates[i] + year + " 0001");
       // Dates before the season start are put in the following year, so a season that crosses a
       // year end stays in order.
       if (guessTime.greaterThanEqualTo(seasonStart)) {
         dates[i] = fcstDates[i] + year + " 0001";
       } else {
         dates[i] = fcstDates[i] + (year + 1) + " 0001";
       }
     }
     
     return dates;
   }
   
   //the locations Name
   private String _locName;
   //Dates of the forecast
   //(date i and corresponds to fcst i).
   private String[] _dates;
   //forecast values
   private double[] _fcsts;

 
}

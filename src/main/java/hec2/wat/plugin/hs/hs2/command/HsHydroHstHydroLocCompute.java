/*
 * Builds one location's hydrograph for one event and keeps its name and peak flow.
 * computeOneHydroLocation takes the event series from historic or synthetic-year data, shifts it
 * in time, lengthens or shortens it by a leap offset, stores its maximum as the magnitude,
 * rewrites the DSS pathname, writes it, and merges it into a caller-owned running total. The name
 * and magnitude set by that method or by readXML are what writeXML, writeReport and
 * computeTrackableVar later read.
 */
package hec2.wat.plugin.hs.hs2.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 *---------------------------------------------------------------
 * Filename:  	 HsHydroHstHydroLocCompute.java
 *
 * Purpose: 	 Computes and keeps track of the hydrograph and its
 *               magnitude for one location.
 *--------------------------------------------------------------- 
 */
public class HsHydroHstHydroLocCompute 
{
   
   public HsHydroHstHydroLocCompute()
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
   public void setMagnitude(double mag)
   {
      _magnitude = mag;
   }
   public double getMagnitude()
   {
      return _magnitude;
   }
   

   
   public boolean writeXML(Element elem)
   {
      // Without a usable name nothing is added to the element and false is returned.
      if (elem == null || _locName == null || _locName.equals(""))
         return false;
      
      elem.setAttribute("Name", _locName);
      elem.setAttribute("Magnitude", String.valueOf(_magnitude));
      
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
      // A missing Magnitude attribute gives 0.0, while a missing Name leaves the name null, which
      // makes writeXML return false later.
      _magnitude = XMLUtilities.getAttributeValueAsDouble(elem, "Magnitude", 0.0);
      
      return true;
   }
   
   
   /**
    * writes a piece of the report
    */
   public boolean writeReport(BufferedWriter writer) throws IOException
   {
      // Builds a fixed-width name column: names longer than 16 characters are cut to 16, then
      // spaces pad to 17, so there is always at least one space before the magnitude; for example
      // a 6-character name gets 11 spaces.
      String locStr = _locName;
      if (locStr.length() > 16)
         locStr = locStr.substring(0,16);
      while (locStr.length() < 17)
         locStr += " ";
      writer.write(locStr);
      // The magnitude is written with two decimal places right after the padded name.
      writer.write(RMAIO.setPrecision2(_magnitude, 2));
      writer.newLine();
      
      return true;
   }
   
   
   /**
    * Computes the hydrograph for one location, saves it to DSS and
    * adds it to tsFinal.
    *
    * @param evNum - which event # is this?
    * @param eventCnt - event count, used for the collection sequence.
    */
   public boolean computeOneHydroLocation(AbstractComputableManager cm,
                                          ComputeOptions co,
                                          Randomizer rdmzr,
                                          Object hydroObj,
                                          String hydroLocName, 
                                          HecTime dateSeasonStart,
                                          HecTime dateSeasonEnd,
                                          int evNum,
                                          int eventCnt,
                                          TimeSeriesMath tsFinal,
                                          int                 timeShift,
                                          int                 timeLeapOffset)
   throws HecMathException
   {
      // The name is stored before the data lookup so failure messages can use it; it stays set
      // even when the compute returns false.
      _locName = hydroLocName;
      
      //some constants that we keep re-using.
      String fileName = co.getDssFilename();
      String fPart = co.getFpart();
      TimeSeriesContainer tsc;
      
      // event is either historic or synthetic year data - treat it differently
      if (hydroObj instanceof HsHydroHstHistHydroData)
      {
         HsHydroHstHistHydroData histData = (HsHydroHstHistHydroData)hydroObj;
         tsc = histData.getEventTS(_locName, evNum);
      }
      else if (hydroObj instanceof HsHydroHstSynthYrData)
      {
         HsHydroHstSynthYrData synthYr = (HsHydroHstSynthYrData)hydroObj;
         tsc = synthYr.getHydroEventTS(_locName, evNum);
      }
      else
      {
         System.out.println("Failed to find event Data for " + _locName);
         return false;
      }
      // An absent or empty series also ends the compute with false, leaving tsFinal unchanged.
      if (tsc == null || tsc.values == null || tsc.values.length == 0)
      {
         System.out.println("Failed to find event Data for " + _locName);
         return false;
      }
      TimeSeriesMath tsMath = new TimeSeriesMath(tsc);
      // shiftInTime returns a new object, so the reference must be reassigned or the shift would
      // be lost.
      tsMath = (TimeSeriesMath)tsMath.shiftInTime(timeShift);
      // Changes the shifted series' container in place, so the magnitude and the saved record both
      // include the leap padding.
      leapOffsetAdjust(tsMath, timeLeapOffset);

      // update
      _magnitude = tsMath.max();

      // This is the same container that onlySave writes, so the pathname changes made below reach
      // the DSS record.
      tsc = tsMath.getContainer();
      // change some parts of the pathname
      DSSPathname pathname = new DSSPathname(tsc.fullName);

      // The pathname is parsed from the event's own name, so its D and E parts are kept and only
      // A, B, C, F and the collection sequence change.
      pathname.setAPart("Hydrograph");
      pathname.setBPart(_locName);
      pathname.setCPart("FLOW");
      pathname.setFPart(fPart);
      // Each event gets its own collection member: eventCnt 0 gives sequence 1, eventCnt 1 gives
      // 2.
      pathname.setCollectionSequence(eventCnt + 1);            
      tsc.fileName = fileName;
      tsc.fullName = pathname.getPathname();
      tsc.location = pathname.bPart();
      tsc.version = pathname.fPart();
      tsc.interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());

      // A failed write is reported both to the console and as a compute warning, and the totals
      // are not updated.
      if (!onlySave(tsMath)) {
        System.out.println("Failed to write record to DSS");
        cm.addComputeWarningMessage("Failed to write record to DSS");
        return false;
      }

      // now, add to totals, if appropriate
      // (if _container = null) just set tsFinal to this
      // else use mergeTimeSeries
      if (tsFinal != null) {
        // The first event seeds the totals; because tsc is the container that was just written,
        // changing its name here changes only the totals copy, not the saved record.
        if (tsFinal.getContainer() == null) {
          // drop the collection sequence from the pathname
          pathname.setCollectionSequence(null);
          tsc.fullName = pathname.getPathname();
          tsc.version  = pathname.fPart();
          tsFinal.setData(tsc);
        } else {
           // The totals' interval is read before merging so the merged series can be snapped back
           // to it.
           int interval = tsFinal.getContainer().interval;
        	
           // The merged and snapped series is copied into tsFinal with setData, so the caller's
           // object holds the totals for every event.
           TimeSeriesMath merged = (TimeSeriesMath)tsFinal.mergeTimeSeries(tsMath);
          	
           // Snap to the same interval
           merged = (TimeSeriesMath)
                       merged.snapToRegularInterval(HecTimeSeriesBase.getEPartFromInterval(interval),
             			                    "", "0MIN", "0MIN");
           // setData copies the result into the caller's object, which is how the totals reach the
           // caller.
           tsFinal.setData(merged.getContainer());

        }
      }
  
      //return true, everything went fine.
      return true;
   }

   /**
    * Extends or trims a series by timeLeapOffset divided by the container interval. For an
    * interval of 60 and an offset of 1440, 24 values are appended, spaced 60 apart after the last
    * time and set to the last valid value; an offset of -1440 drops the last 24 values instead.
    */
   private static void leapOffsetAdjust(TimeSeriesMath tsMath, int timeLeapOffset) 
   {
     // Checks for nulls
     if (tsMath == null || timeLeapOffset == 0) return;

     TimeSeriesContainer tsc = tsMath.getContainer();
     if (tsc == null) return;

     // initialize important values
     // some dates may be added - calculate new size
     int oldSize = tsc.numberValues;
     // Integer division, so an offset smaller than one interval adds nothing, although quality
     // flags are still reset below.
     int numNewValues = timeLeapOffset/tsc.interval;
     int newSize = oldSize + numNewValues;
     
     // initialize some arrays to hold old data
     int[]    newTimes  = new int[newSize];
     double[] newValues = new double[newSize];
     // Copying at most the new size lets a negative offset truncate the arrays.
     System.arraycopy(tsc.times, 0, newTimes, 0, Math.min(oldSize,newSize));
     System.arraycopy(tsc.values, 0, newValues, 0, Math.min(oldSize,newSize));

     //  add values if necessary.
     try 
     {
       if (numNewValues > 0) 
       {
         // New times continue from the old last time, not from endTime.
         int lastTime = tsc.times[oldSize - 1];
         for (int i = 0; i < numNewValues; ++i) 
         {
           newTimes[oldSize + i] = lastTime + ((i + 1) * tsc.interval);
         }
         double lastVal = tsMath.lastValidValue();
         Arrays.fill(newValues, oldSize, newSize, lastVal);
       }
     } 
     catch (HecMathException ex) 
     {
       // The container is only changed after this block, so on failure it keeps its original data.
       return;
     }
     
     // save values back to container
     tsc.numberValues = newSize;
     // Every value, old and new, gets quality 1.
     tsc.quality = new int[newSize];
     Arrays.fill(tsc.quality, 1);
     tsc.times = newTimes;
     tsc.values = newValues;
     // Only endTime is updated, since the start of the series never moves.
     tsc.endTime = tsc.times[newSize - 1];
   }
   
   /**
    * extend the beginning & end to the season with the first & last
    * valid values, interpolate the gaps, then save.
    */
   protected boolean interpAndSave(TimeSeriesMath tsMath, 
                                   HecTime dateSeasonStart,
                                   HecTime dateSeasonEnd)
   {
      // Pads the series to cover the season with its first and last valid values, fills interior
      // gaps linearly, then writes the result to DSS.
      try
      {
         int firstTime = Integer.MAX_VALUE;
         int lastTime = Integer.MIN_VALUE;
         if (tsMath != null && tsMath.getContainer() != null)
         {
            firstTime = tsMath.firstValidDate();
            lastTime = tsMath.lastValidDate();
         }
         // A series with no valid data is not written, and this still counts as success.
         if (firstTime == Integer.MAX_VALUE &&
             lastTime  == Integer.MIN_VALUE)
            return true;
         
         // add values to the beginning & end if necessary            
         firstTime = Math.min(firstTime, dateSeasonStart.value());
         lastTime  = Math.max(lastTime,  dateSeasonEnd.value());
         
         int time = tsMath.firstValidDate();
         double value = tsMath.firstValidValue();
         TimeSeriesContainer tsc = tsMath.getContainer();
         // Counts the steps needed before the first valid time; for a first valid time of 600, a
         // season start of 0 and an interval of 60 this gives 10 values at 0 through 540, all set
         // to the first valid value.
         int numNewValues = (time - firstTime) / tsc.interval;
         int[] newTimes = new int[numNewValues + tsc.times.length];
         for (int k=0; k<numNewValues; ++k)
            newTimes[k] = firstTime + k * tsc.interval;
         System.arraycopy(tsc.times, 0, 
                          newTimes, numNewValues, 
                          tsc.times.length);
         double[] newValues = new double[numNewValues + tsc.values.length];
         Arrays.fill(newValues, 0, numNewValues, value);
         System.arraycopy(tsc.values, 0, 
                          newValues, numNewValues, 
                          tsc.values.length);
         tsc.numberValues = numNewValues + tsc.times.length;
         tsc.quality = new int[numNewValues + tsc.times.length];
         Arrays.fill(tsc.quality, 1);
         tsc.times = newTimes;
         tsc.values = newValues;
         tsc.startTime = tsc.times[0];
         
         time = tsMath.lastValidDate();
         value = tsMath.lastValidValue();
         tsc = tsMath.getContainer();
         // If the season ends before the last valid time, this count is zero or negative, and the
         // tail is left as is.
         numNewValues = (lastTime - time) / tsc.interval;
         newTimes = new int[tsc.times.length + numNewValues];
         System.arraycopy(tsc.times, 0, 
                          newTimes, 0, 
                          tsc.times.length);
         for (int k=0; k<numNewValues; ++k)           
            newTimes[tsc.times.length + numNewValues - 1 - k] = lastTime - k * tsc.interval;
         newValues = new double[numNewValues + tsc.values.length];
         System.arraycopy(tsc.values, 0, 
                          newValues, 0, 
                          tsc.values.length);
         Arrays.fill(newValues, tsc.values.length, tsc.values.length + numNewValues, value);
         tsc.numberValues = tsc.times.length + numNewValues;
         tsc.quality = new int[tsc.times.length + numNewValues];
         Arrays.fill(tsc.quality, 1);
         tsc.times = newTimes;
         tsc.values = newValues;
         tsc.endTime = tsc.times[tsc.times.length - 1];

         // fill in any other blanks by linear interpolation
         int idxGapStart = -1, idxGapEnd = -1;
         // Missing values are marked with -Float.MAX_VALUE. The scan starts at index 1 so every
         // gap has a known value before it, and a gap that runs to the end stays unfilled. For 10
         // at index 2 and 16 at index 5 the slope is 2, filling 12 and 14.
         for (int idx=1; idx<tsc.values.length; ++idx)
         {
            if (idxGapStart == -1)   // need to find start of a gap
            {
               if (tsc.values[idx] == -Float.MAX_VALUE)
               {
                  idxGapStart = idx - 1;
                  idxGapEnd = -1;
               }
            }
            else   // currently working to find end of a gap
            {
               if (tsc.values[idx] != -Float.MAX_VALUE)
               {
                  idxGapEnd = idx;   // found end of current gap
                  double slope = (tsc.values[idxGapEnd] - tsc.values[idxGapStart]) / (idxGapEnd - idxGapStart);
                  for (int k=idxGapStart + 1; k< idxGapEnd; ++k)
                  {
                     tsc.values[k] = tsc.values[idxGapStart] + (k - idxGapStart) * slope;
                  }
                  idxGapStart = -1;
                  idxGapEnd = -1;
               }
            }
         } 

         tsc = tsMath.getContainer();
         int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
         if (saveOK != 0) {
           System.out.println("Error saving hydrograph event to DSS");
           return false;
         }
         return true;
      }
      catch (HecMathException ex)
      {
         System.out.println("Exception saving event to DSS");
         ex.printStackTrace();
         return false;
      }
   }
   
   /**
    * save using DSS
    */
   protected boolean onlySave(TimeSeriesMath tsMath)
   {
      // Having nothing to write counts as success.
      if (tsMath == null || tsMath.getContainer() == null) return true;
      
      TimeSeriesContainer tsc = tsMath.getContainer();
      // The file manager returns 0 on success; any other code is treated as a failed write.
      int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
      if (saveOK != 0) {
        System.out.println("Error saving hydrograph event to DSS");
        return false;
      }
      return true;
   }
         
      /**
       * The variable's name must match the location name exactly; on a match it receives the
       * stored magnitude.
       */
      public boolean computeTrackableVar(PairedDataVariable var)
      {
         // check for null first
         if (_locName == null || var == null)
            return false;  
         String name = var.getName();
         if (_locName.equals(name))
         {
            var.setValue(_magnitude);
            return true;
         }

         return false;
      }
   
   //the locations Name
   private String _locName;
   //the magnitude of this hydrograph
   private double _magnitude;
}
